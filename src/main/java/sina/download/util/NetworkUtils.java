package sina.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetworkUtils {

	/**
	 * CONNECTING counts as available, so this can be true before any data flows. A missing
	 * connectivity service gives false.
	 */
	public static boolean isNetworkAvailable(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (localConnectivityManager == null)
			return false;
		NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager
				.getAllNetworkInfo();
		if (arrayOfNetworkInfo != null)
			for (int i = 0; i < arrayOfNetworkInfo.length; ++i)
				if ((arrayOfNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED)
						|| (arrayOfNetworkInfo[i].getState() == NetworkInfo.State.CONNECTING))
					return true;
		return false;
	}

	public static String getFileName(String paramString) {
		String str = null;

		int index = paramString.lastIndexOf('?');
		if (index > 1)
			str = paramString.substring(1 + paramString.lastIndexOf('/', index),
					paramString.lastIndexOf('?'));
		else
			str = paramString
					.substring(1 + paramString.lastIndexOf('/'));
		// A blank name, such as from a URL ending in '/', falls back to a random UUID plus ".apk".
		if ((str == null) || ("".equals(str.trim()))) {
			str = UUID.randomUUID() + ".apk";
		}
		return str;
	}
}
