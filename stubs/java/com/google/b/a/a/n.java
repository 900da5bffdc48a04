// Stand-in for the Google Analytics activity-session reporter the app calls from
// onStart/onStop: starts and stops are only written to the log.
package com.google.b.a.a;

import android.app.Activity;
import android.util.Log;

public class n {
	private static final String TAG = "Analytics";
	private static n instance;

	private n() {
	}

	public static synchronized n a() {
		if (instance == null)
			instance = new n();
		return instance;
	}

	public void a(Activity activity) {
		Log.d(TAG, "activity start: " + activity.getClass().getName());
	}

	public void b(Activity activity) {
		Log.d(TAG, "activity stop: " + activity.getClass().getName());
	}
}
