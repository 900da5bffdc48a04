/*
 * Decline-button handler that sends an "Exit", "Rate", "no" event with value 0 through the
 * activity's tracker.
 */
package sina.apps.wallpaperhaa;

import android.content.DialogInterface;

class RateNoListener implements DialogInterface.OnClickListener {

    final ExitActivity activity;

    RateNoListener(ExitActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.tracker.sendEvent("Exit", "Rate", "no", 0L);}
}
