/*
 * Accept-button handler. It logs an "Exit", "Rate", "yes" event and opens a store page built from
 * the app's package name with an ACTION_EDIT intent.
 */
package sina.apps.wallpaperhaa;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateYesListener implements DialogInterface.OnClickListener {

    final ExitActivity activity;

    RateYesListener(ExitActivity activity) {

        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.tracker.sendEvent("Exit", "Rate", "yes", 0L);
        final String packageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("http://cafebazaar.ir/app/"
                + packageName));
        activity.startActivity(intent);
        // The rated flag is set only after startActivity returns; if no app handles the intent,
        // startActivity throws and the flag stays unset.
        RateDialogs.setRated(activity.getApplicationContext(), true);
    }
}
