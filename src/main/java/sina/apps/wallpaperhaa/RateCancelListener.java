/*
 * When the rating dialog is dismissed without a choice, the prompt is deferred through
 * RateDialogs.remindLater, as with the later button.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnCancelListener {
	final Context context;

	RateCancelListener(Context context) {
		this.context = context;
	}

	public void onCancel(DialogInterface dialog) {
		RateDialogs.remindLater(context);
	}
}
