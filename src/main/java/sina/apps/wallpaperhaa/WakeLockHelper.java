/*
 * Holds a single static wake lock that turns the screen on. acquire releases any earlier lock
 * before taking a new one, and release also clears the reference.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {

	private static PowerManager.WakeLock wakeLock = null;

	public static void acquire(Context context) {

		if (wakeLock != null) {

			wakeLock.release();
		}
	    PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
		// ON_AFTER_RELEASE keeps it on briefly after release.
		wakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}

	public static void release() {

		if (wakeLock != null) {

			wakeLock.release();
		}
		wakeLock = null;
	}
	
}
