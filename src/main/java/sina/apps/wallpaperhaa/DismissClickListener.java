/*
 * Negative-button handler for the new-version dialog. onClick has no body, and the AlertDialog
 * button closes the dialog by itself.
 */
package sina.apps.wallpaperhaa;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final VersionCheckHandler handler;

    DismissClickListener(VersionCheckHandler versionCheckHandler) {

        handler = versionCheckHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
