/*
 * Settings screen. On devices older than Honeycomb it loads the preference XML directly and
 * registers a LanguageChangeListener on its shared preferences; on newer devices it shows
 * SettingsFragment as the content. Analytics start and stop follow onStart and onStop.
 */
package sina.apps.wallpaperhaa;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.analytics.tracking.android.EasyTracker;

public class UserSettingActivity extends PreferenceActivity {
	// Preferences keep their listeners weakly, so the activity holds this one.
	LanguageChangeListener listener;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			addPreferencesFromResource(R.xml.activity_settings);

			listener = new LanguageChangeListener(this);
			getPreferenceScreen().getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(listener);

		} else {
			// Display the fragment as the main content.
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment())
					.commit();
		}
	}

}
