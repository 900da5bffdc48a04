/*
 * Positive-button handler of the new-version dialog. It opens the store page built from the app's
 * package name with an ACTION_VIEW intent started from the activity.
 */
package sina.apps.wallpaperhaa;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateClickListener implements DialogInterface.OnClickListener {

    final VersionCheckHandler handler;

    UpdateClickListener(VersionCheckHandler versionCheckHandler) {

        handler = versionCheckHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        final String packageName = handler.activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/"
                + packageName));
        handler.activity.startActivity(intent);
    }
}
