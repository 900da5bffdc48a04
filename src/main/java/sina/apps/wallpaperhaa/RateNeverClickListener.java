/*
 * Handles the never button by recording the app as rated without opening the store, the same flag
 * the rate button sets.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.content.DialogInterface;

final class RateNeverClickListener implements
 DialogInterface.OnClickListener {
final Context context;

RateNeverClickListener(Context context) {
 this.context = context;
}

public void onClick(DialogInterface dialog, int which) {
 RateDialogs.setRated(context, true);
}
}
