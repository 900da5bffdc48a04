/*
 * Handles a tap on the ad image. It sends a "SinaAd" clicked event, then opens the ad's target
 * through an intent built from the first row of the ad JSON array.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

public class AdClickListener2 implements View.OnClickListener {
    final ActivityWallpaperBig activity;
    /**
     * The ad rows from the ad response. Only row 0 is read: index 1 gives the intent action and
     * index 2 the URI, which is also used as the event label.
     */
    JSONArray ad;

    public AdClickListener2(ActivityWallpaperBig activity, JSONArray jsonArray){
        this.activity = activity;
        this.ad = jsonArray;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.tracker
                    .sendEvent(
                            "SinaAd",
                            "clicked",
                            ad.getJSONArray(
                                    0).getString(2), 1L);
            // If a column is missing, JSONException is thrown and caught below, so no activity is
            // started.
            Intent intent = new Intent(ad
                    .getJSONArray(0)
                    .getString(1), Uri
                    .parse(ad.getJSONArray(0)
                            .getString(2)));
            activity.startActivity(intent);
        } catch (JSONException e) {
        }

    }
}
