/*
 * Handles the rate button of the rating dialog. It opens the store page built from this app's
 * package name, then records the app as rated through RateDialogs.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateAppClickListener implements
		DialogInterface.OnClickListener {
 final Context context;

 RateAppClickListener(Context context) {
	 this.context = context;
 }

 public void onClick(DialogInterface dialog, int which) {
	 String link = context.getPackageName();
	 // The store page is picked by package name alone.
	 Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("http://cafebazaar.ir/app/" + link));
	 context.startActivity(intent);
	 RateDialogs.setRated(context, true);
 }
}
