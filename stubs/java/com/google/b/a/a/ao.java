// Stand-in for the Google Analytics service entry point the app calls: one instance per
// process, handing out event trackers by tracking id. Nothing is sent anywhere.
package com.google.b.a.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ao {
	private static ao instance;
	private final Map<String, bm> trackers = new HashMap<String, bm>();

	private ao() {
	}

	public static synchronized ao a(Context context) {
		if (instance == null)
			instance = new ao();
		return instance;
	}

	public synchronized bm a(String trackingId) {
		bm tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new bm(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
