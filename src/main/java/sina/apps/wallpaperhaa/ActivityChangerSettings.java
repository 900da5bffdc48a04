/*
 * Sets up the wallpaper changer settings screen. It gives the action bar the app's dark
 * background, an up arrow and an inflated on/off switch view, then hands the start and stop
 * buttons to ChangerStartListener and StopServiceClickListener, each holding this activity.
 */
package sina.apps.wallpaperhaa;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class ActivityChangerSettings extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changer_settings);
		getSupportActionBar().setTitle(getString(R.string.changer_title));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF2d2d2d));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.switch_on_off, null));

		findViewById(R.id.changer_start).setOnClickListener(new ChangerStartListener(this));
		findViewById(R.id.changer_stop).setOnClickListener(new StopServiceClickListener(this));

	}

}
