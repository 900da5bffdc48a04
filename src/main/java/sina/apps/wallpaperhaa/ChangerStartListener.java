/*
 * Click listener that starts ChangerSevice through the application context of the settings
 * activity it was built with.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.view.View;

class ChangerStartListener implements View.OnClickListener {

	final ActivityChangerSettings settings;

	ChangerStartListener(ActivityChangerSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(settings.getApplicationContext(), ChangerSevice.class);
		settings.getApplicationContext().startService(intent);

	}

}
