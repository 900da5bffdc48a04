package sina.apps.wallpaperhaa;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings that UserSettingActivity shows from API 11.
 */
public class SettingsFragment extends PreferenceFragment {
	// Preferences keep their listeners weakly, so the fragment holds this one.
	LanguageChangeListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.activity_settings);

		listener = new LanguageChangeListener((UserSettingActivity) getActivity());
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
	}
}
