/*
 * Base Handler that reads the "message" string, kind and request code from a message's data
 * Bundle. It passes them to onResult, which subclasses override.
 */
package sina.apps.wallpaperhaa;

import android.os.Handler;
import android.os.Message;

public class ResponseHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {

		onResult(msg.getData().getString("message"),
				msg.getData().getInt(AppConstants.KIND_KEY),
				msg.getData().getInt(RequestCodes.REQUEST_CODE_KEY));
	}

	public void onResult(String response, int kind, int requestCode) {

	}
}
