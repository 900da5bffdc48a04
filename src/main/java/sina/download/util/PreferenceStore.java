package sina.download.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	public static SharedPreferences getPreferences(Context paramContext) {
		return paramContext.getSharedPreferences("sina.download", Context.MODE_PRIVATE);
	}

	public static String getString(Context paramContext, String key) {
		SharedPreferences localSharedPreferences = getPreferences(paramContext);
		// A missing key reads as an empty string, never null.
		if (localSharedPreferences != null)
			return localSharedPreferences.getString(key, "");
		return "";
	}

	public static void putString(Context paramContext, String key,
			String value) {
		SharedPreferences localSharedPreferences = getPreferences(paramContext);
		if (localSharedPreferences != null) {
			SharedPreferences.Editor localEditor = localSharedPreferences.edit();
			localEditor.putString(key, value);
			// commit() writes synchronously, so the value is stored before this returns.
			localEditor.commit();
		}
	}


	public static void saveUrl(Context paramContext, int downloadId,
			String url) {
		// Keys are "url" plus the id; for example, id 7 is stored under "url7".
		putString(paramContext, "url" + downloadId, url);
	}
	

	/**
	 * Writes an empty string rather than removing the key, so getString reads the same value
	 * either way.
	 */
	public static void clearUrl(Context paramContext, int downloadId) {
		putString(paramContext, "url" + downloadId, "");
	}

	public static long getLong(Context paramContext, String key) {
		SharedPreferences localSharedPreferences = getPreferences(paramContext);
		// A missing key reads as 0.
		if (localSharedPreferences != null)
			return localSharedPreferences.getLong(key, 0);
		return 0;
	}

	public static void putLong(Context paramContext, String key,
			long value) {
		SharedPreferences localSharedPreferences = getPreferences(paramContext);
		if (localSharedPreferences != null) {
			SharedPreferences.Editor localEditor = localSharedPreferences.edit();
			localEditor.putLong(key, value);
			localEditor.commit();
		}
	}

	public static void addLong(Context paramContext, String key,
			long amount) {
		// Reads and adds before writing back. For example, a stored 500 plus 250 commits 750, and
		// a missing key starts from 0.
		long l = getLong(paramContext, key);
		putLong(paramContext, key, l + amount);
	}
}
