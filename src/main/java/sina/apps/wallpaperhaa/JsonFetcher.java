/*
 * Starts a JsonTask that reports to the given Handler under requestCode. Exceptions from starting
 * it are caught, and the method returns null in every case.
 */
package sina.apps.wallpaperhaa;

import android.os.Handler;

import org.json.JSONObject;

public class JsonFetcher {
	
	public static JSONObject fetchJson(Handler responseHandler, String url, int requestCode) {
		
		try {
			
			new JsonTask(responseHandler, url, requestCode).execute();
			
		} catch (Exception e) {
			
		}

		return null;
	}
}
