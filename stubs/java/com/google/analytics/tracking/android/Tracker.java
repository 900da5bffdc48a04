// Stand-in for the Google Analytics event tracker the app calls: events are only written
// to the log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private static final String TAG = "Analytics";
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d(TAG, "event [" + trackingId + "] category=" + category + " action=" + action
				+ " label=" + label + " value=" + value);
	}
}
