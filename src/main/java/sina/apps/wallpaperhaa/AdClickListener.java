/*
 * Opens an ad when its view is tapped. The first inner array of ads gives the intent action at
 * index 1 and the target URI at index 2. The click is logged before the launch.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

public class AdClickListener implements View.OnClickListener {
	final MainActivity activity;
	JSONArray ads;
	public AdClickListener(MainActivity activity, JSONArray ads) {
		this.activity = activity;
		this.ads = ads;
	}
	@Override
	public void onClick(View view) {
		// Any JSON error, for example on an empty ads array, silently skips both the event and the
		// launch.
		try {
			activity.tracker.sendEvent("SinaAd",
					"clicked",
					ads.getJSONArray(0).getString(2), 0L);
		Intent adClickIntent = new Intent(ads.getJSONArray(0).getString(1),Uri.parse(ads.getJSONArray(0).getString(2)));
		activity.startActivity(adClickIntent);}
		catch(JSONException e){}
	}
}
