package sina.download.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import sina.download.util.PreferenceStore;

/**
 * While running, adds the app's traffic to "rx_wifi"/"tx_wifi" or "rx_mobile"/"tx_mobile" of
 * PreferenceStore every COUNT_INTERVAL_MS, by the type of the active network, and keeps
 * "operator_name" up to date.
 */
public class TrafficCounterService extends Service {

	public static final long COUNT_INTERVAL_MS = 5000;

	private Handler handler;
	private int uid;
	/**
	 * Counters at the last look. -1 means no baseline yet, so the next look only records one.
	 */
	private long lastRx = -1;
	private long lastTx = -1;

	private final Runnable counter = new Runnable() {
		@Override
		public void run() {
			count();
			handler.postDelayed(this, COUNT_INTERVAL_MS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		uid = android.os.Process.myUid();
		handler = new Handler(Looper.getMainLooper());
		// The first look, right away, only records the baseline.
		counter.run();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(counter);
		super.onDestroy();
	}

	void count() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			String operator = telephony.getNetworkOperatorName();
			if (operator != null
					&& !operator.equals(PreferenceStore.getString(this, "operator_name")))
				PreferenceStore.putString(this, "operator_name", operator);
		}

		// TrafficStats answers -1 when it has no figures for the uid.
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		String network = getNetworkName();
		if (network != null) {
			addDelta("rx_" + network, rx, lastRx);
			addDelta("tx_" + network, tx, lastTx);
		}
		lastRx = rx < 0 ? -1 : rx;
		lastTx = tx < 0 ? -1 : tx;
	}

	private void addDelta(String key, long now, long last) {
		if (now >= 0 && last >= 0 && now > last)
			PreferenceStore.addLong(this, key, now - last);
	}

	/**
	 * "wifi" or "mobile" for the active network, null when there is none or it is of another
	 * type.
	 */
	private String getNetworkName() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (info == null)
			return null;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "mobile";
		return null;
	}
}
