/*
 * Maps the picked dialog item to an action. Index 0 calls setWallpaper, index 1 calls openWith,
 * and any other index does nothing.
 */
package sina.apps.wallpaperhaa;

import android.content.DialogInterface;

class BigDialogListener implements DialogInterface.OnClickListener{
    final ActivityWallpaperBig activity;
    BigDialogListener(ActivityWallpaperBig activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            activity.setWallpaper();
        else if (which == 1)
            activity.openWith();
    }
}
