/*
 * Helpers that check connectivity and take a file name from a url.
 */
package sina.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return false;
		NetworkInfo[] networks = connectivityManager
				.getAllNetworkInfo();
		// A network still connecting counts as available.
		if (networks != null)
			for (int i = 0; i < networks.length; ++i)
				if ((networks[i].getState() == NetworkInfo.State.CONNECTED)
						|| (networks[i].getState() == NetworkInfo.State.CONNECTING))
					return true;
		return false;
	}

	public static String getFileName(String url) {
		String str = null;

		int index = url.lastIndexOf('?');
		if (index > 1)
			str = url.substring(1 + url.lastIndexOf('/', index),
					url.lastIndexOf('?'));
		else
			str = url
					.substring(1 + url.lastIndexOf('/'));
		// An empty name, as for a url ending in '/', becomes a random UUID with ".apk" added.
		if ((str == null) || ("".equals(str.trim()))) {
			str = UUID.randomUUID() + ".apk";
		}
		return str;
	}
}
