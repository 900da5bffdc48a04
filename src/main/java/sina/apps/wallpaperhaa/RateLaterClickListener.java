/*
 * Handles the later button of the rating dialog by passing the context to RateDialogs.remindLater,
 * the same path a cancelled dialog takes.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.content.DialogInterface;

final class RateLaterClickListener implements
		DialogInterface.OnClickListener {
 final Context context;

 RateLaterClickListener(Context context) {
	 this.context = context;
 }

 public void onClick(DialogInterface dialog, int which) {
	 RateDialogs.remindLater(context);
 }
}
