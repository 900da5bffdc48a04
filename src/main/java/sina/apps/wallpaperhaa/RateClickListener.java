/*
 * Submits the star rating from the rating dialog. It reads the RatingBar value and prepares a
 * progress dialog on the activity. A rating above zero shows that dialog and runs a JsonTask
 * against the rate endpoint with a RateCallback; a zero rating only shows a toast.
 */
package sina.apps.wallpaperhaa;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

class RateClickListener implements View.OnClickListener {
    final ActivityWallpaperBig activity;
    final Dialog dialog;

    RateClickListener(ActivityWallpaperBig activity,Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        float rate = ((RatingBar) dialog
                .findViewById(R.id.user_ratingBar)).getRating();
        // Stored on the activity so RateCallback can dismiss it through activity.progressDialog
        // when the request ends.
        activity.progressDialog = new ProgressDialog(
                activity);
        activity.progressDialog.setTitle(activity.getApplicationContext().getText(
                R.string.rate_title));
        activity.progressDialog.setMessage(activity.getApplicationContext().getText(
                R.string.rate_submitting));

        if (rate > 0) {
            activity.progressDialog.show();
            ResponseHandler callback = new RateCallback(this);
            // The URL carries the wallpaper's file name, the rating and the device's android id.
            // The rating is a float, so 4 stars is sent as rate=4.0.
            JsonTask task = new JsonTask(
                    callback, WallpaperHaaApplication.primaryUrl + "wallpaperha/rate.php?url="
                    + WallpaperUtils
                    .getFileName(activity.wallpaper.getUrl()) + "&rate=" + rate
                    + "&id=" + WallpaperHaaApplication.androidId,
                    RequestCodes.RATE_REQUEST);
            task.execute();
        } else {
            Toast.makeText(activity,
                    activity.getApplicationContext().getText(
                    R.string.rate_zero), Toast.LENGTH_SHORT).show();
        }
    }
}
