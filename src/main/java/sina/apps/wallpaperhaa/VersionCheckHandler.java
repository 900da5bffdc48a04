/*
 * Handles the latest-version reply, ignoring the loading and failure kinds. For a LATEST_VERSION
 * reply the body is read as a plain integer version code. If that code is above the running
 * versionCode, a dialog offers an update or a dismissal.
 */
package sina.apps.wallpaperhaa;

import android.app.AlertDialog;

class VersionCheckHandler extends ResponseHandler {

    final MainActivity activity;

    VersionCheckHandler(MainActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onResult(String response, int kind, int requestCode) {

        if (kind == AppConstants.KIND_LOADING) {

            return;
        }
        else if (kind == AppConstants.KIND_FAILURE) {

            return;
        }

        if (requestCode == RequestCodes.LATEST_VERSION) {

            int ver = WallpaperHaaApplication.versionCode;
            try {

                // A body that is not an integer leaves ver equal to the current code, so no dialog
                // appears. For example, "42" against versionCode 40 shows the dialog.
                ver = Integer.parseInt(response);
            } catch (NumberFormatException e) {
            }

            if (WallpaperHaaApplication.versionCode < ver) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setTitle(R.string.new_ver_dialog_title);
                builder1.setMessage(R.string.new_ver_dialog_message);
                builder1.setPositiveButton(R.string.new_ver_dialog_ok, new UpdateClickListener(this));
                builder1.setNegativeButton(R.string.new_ver_dialog_no, new DismissClickListener(this));
                AlertDialog dialog = builder1.create();
                dialog.show();
            }
        }
    }
}
