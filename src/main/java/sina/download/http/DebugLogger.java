/*
 * Logs lines through Android's Log; isEnabled returns false, so callers that check it never log.
 */
package sina.download.http;

import android.util.Log;

class DebugLogger {
	private String tag;
	private int priority;

	// Request logging is always disabled
	final boolean isEnabled() {
		return false;
	}

	final void log(String message) {
		Log.println(priority, tag, message);
	}
}
