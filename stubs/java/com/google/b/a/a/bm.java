// Stand-in for the Google Analytics event tracker the app calls: events are only written
// to the log.
package com.google.b.a.a;

import android.util.Log;

public class bm {
	private static final String TAG = "Analytics";
	private final String trackingId;

	bm(String trackingId) {
		this.trackingId = trackingId;
	}

	public void a(String category, String action, String label, Long value) {
		Log.d(TAG, "event [" + trackingId + "] category=" + category + " action=" + action
				+ " label=" + label + " value=" + value);
	}
}
