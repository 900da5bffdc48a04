// Stand-in for the Google Analytics activity-session reporter the app calls from
// onStart/onStop: starts and stops are only written to the log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "Analytics";
	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance() {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "activity start: " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "activity stop: " + activity.getClass().getName());
	}
}
