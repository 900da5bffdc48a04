/*
 * Popup-menu counterpart of BigDialogListener. Item id 0 calls setWallpaper, id 1 calls openWith,
 * and other ids do nothing.
 */
package sina.apps.wallpaperhaa;

import android.view.MenuItem;
import android.widget.PopupMenu;

class BigMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ActivityWallpaperBig activity;

    BigMenuListener(ActivityWallpaperBig activity){
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == 0)
            activity.setWallpaper();
        else if (item.getItemId() == 1)
            activity.openWith();
        // Returning false reports the click as not consumed.
        return false;
    }

}
