/*
 * Finishes a rating request. Loading notices are ignored, and any other result closes both the
 * progress dialog and the rating dialog. Only a non-failure result also records the rated file
 * through RateDbHelper and shows a success toast.
 */
package sina.apps.wallpaperhaa;

import android.widget.Toast;

class RateCallback extends ResponseHandler {
    final RateClickListener listener;
    RateCallback(RateClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onResult(String result, int kind, int requestCode) {
        if (kind != AppConstants.KIND_LOADING) {
            if (kind == AppConstants.KIND_FAILURE) {
                listener.activity.progressDialog.dismiss();
                listener.dialog
                        .dismiss();
            } else {
                listener.activity.progressDialog.dismiss();
                listener.dialog
                        .dismiss();

                // The file name comes from the shown wallpaper's URL, the same name
                // RateClickListener sends to the server.
                RateDbHelper.addRate(WallpaperUtils.getFileName(listener.activity.wallpaper
                        .getUrl()));
                Toast.makeText(listener.activity,
                        listener.activity.getApplicationContext().getText(R.string.rate_success),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
