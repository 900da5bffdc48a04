/*
 * Reads and writes strings and longs in one private shared-preferences file; each write commits
 * before returning, and missing keys read as "" or 0.
 */
package sina.download.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("sina.download", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null)
			return preferences.getString(key, "");
		return "";
	}

	public static void putString(Context context, String key,
			String value) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}


	public static void saveUrl(Context context, int downloadId,
			String url) {
		// The key is "url" followed by the id, so id 7 uses the key url7.
		putString(context, "url" + downloadId, url);
	}
	

	public static void clearUrl(Context context, int downloadId) {
		// Stores "" instead of removing the key, so getString returns "" either way.
		putString(context, "url" + downloadId, "");
	}

	public static long getLong(Context context, String key) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null)
			return preferences.getLong(key, 0);
		return 0;
	}

	public static void putLong(Context context, String key,
			long value) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public static void addLong(Context context, String key,
			long amount) {
		// A key never set reads as 0, so a first addLong of 5 stores 5 and a second stores 10.
		long l = getLong(context, key);
		putLong(context, key, l + amount);
	}
}
