/*
 * Reacts to preference changes made on the settings screen. Only a change to the key named
 * language shows a short toast with the language-change text; every other key is ignored.
 */
package sina.apps.wallpaperhaa;

import android.content.SharedPreferences;
import android.widget.Toast;

class LanguageChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener{
	final UserSettingActivity activity;
	LanguageChangeListener(UserSettingActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals("language")){
		Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getResources().getText(R.string.language_change_toast), Toast.LENGTH_SHORT).show();
		}
	}
}
