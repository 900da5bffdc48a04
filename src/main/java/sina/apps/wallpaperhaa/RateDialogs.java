/*
 * Decides when to show the rate prompt from three values kept in private preferences: a launch
 * count, the time of the first counted launch and a rated flag. onAppLaunched feeds the first two,
 * showRateDialogIfNeeded reads all three, setRated sets the flag, and remindLater restarts both
 * counts so prompting waits again.
 */
package sina.apps.wallpaperhaa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate-the-app prompt. It shows once the app has been launched often enough or used for
 * long enough, until the user rates it or says never.
 */
public class RateDialogs {
	static final int LAUNCHES_UNTIL_PROMPT = 7;
	static final int DAYS_UNTIL_PROMPT = 3;
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
	private static final String PREFS_NAME = "rate_dialog";
	private static final String RATED_KEY = "rated";
	private static final String LAUNCHES_KEY = "launches";
	private static final String FIRST_LAUNCH_KEY = "first_launch";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void onAppLaunched(Context context) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(LAUNCHES_KEY, prefs.getInt(LAUNCHES_KEY, 0) + 1);
		// 0 means unset, so the first launch time is written once and kept until remindLater
		// replaces it.
		if (prefs.getLong(FIRST_LAUNCH_KEY, 0) == 0)
			editor.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
		editor.commit();
	}

	public static void showRateDialogIfNeeded(Context context) {
		SharedPreferences prefs = getPreferences(context);
		// Once rated, nothing else is checked.
		if (prefs.getBoolean(RATED_KEY, false))
			return;
		// With no first launch saved this comes to 0 days. The integer division floors: 3.5 days,
		// 302400000 ms, gives 3, which is enough to prompt.
		long days = (System.currentTimeMillis() - prefs.getLong(FIRST_LAUNCH_KEY, System.currentTimeMillis())) / DAY_MILLIS;
		// Either count alone is enough, so the 7th launch prompts even on day 0.
		if (prefs.getInt(LAUNCHES_KEY, 0) >= LAUNCHES_UNTIL_PROMPT || days >= DAYS_UNTIL_PROMPT) {
			new AlertDialog.Builder(context).setTitle(R.string.rta_dialog_title).setMessage(R.string.rta_dialog_message)
					.setPositiveButton(R.string.rta_dialog_ok, new RateAppClickListener(context))
					.setNeutralButton(R.string.rta_dialog_later, new RateLaterClickListener(context))
					.setNegativeButton(R.string.rta_dialog_no, new RateNeverClickListener(context))
					.setOnCancelListener(new RateCancelListener(context)).show();
		}
	}

	public static void setRated(Context context, boolean rated) {
		getPreferences(context).edit().putBoolean(RATED_KEY, rated).commit();
	}

	/**
	 * Starts the count of launches and days again.
	 */
	public static void remindLater(Context context) {
		getPreferences(context).edit().putInt(LAUNCHES_KEY, 0).putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis()).commit();
	}
}
