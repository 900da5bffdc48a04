/*
 * Clears the owning activity's traffic statistics when the attached view is tapped.
 */
package sina.apps.wallpaperhaa;

import android.view.View;

class TrafficStatClickListener implements View.OnClickListener{
	final TrafficStatActivity activity;
	TrafficStatClickListener(TrafficStatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.clearStats();
	}
}
