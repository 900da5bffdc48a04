/*
 * Handles the response to the SERVER_INFO request. It parses the text as JSON and saves its server
 * field as the app's server URL.
 */
package sina.apps.wallpaperhaa;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerConfigCallback extends ResponseHandler{
	@Override
	public void onResult(String text, int kind, int code) {
		// Only kinds other than KIND_LOADING and KIND_FAILURE are handled.
		if(kind != AppConstants.KIND_LOADING && kind != AppConstants.KIND_FAILURE){
			if(code == RequestCodes.SERVER_INFO){
				try {
					// Text that is not JSON or that lacks the server field is ignored, and nothing
					// is saved.
					JSONObject config = new JSONObject(text);
					WallpaperHaaApplication.saveServerUrl(config.getString("server"));
				} catch (JSONException e) {}
			}
		}
	}
}
