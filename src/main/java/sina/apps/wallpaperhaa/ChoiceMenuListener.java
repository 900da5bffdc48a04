/*
 * Popup-menu version of ChoiceDialogListener. Item ids 0 and 1 either set the selected downloaded
 * file as wallpaper or open it with openWithViewer.
 */
package sina.apps.wallpaperhaa;

import android.view.MenuItem;
import android.widget.PopupMenu;

class ChoiceMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ListItemClickListener owner;

    ChoiceMenuListener(ListItemClickListener owner){
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == 0)
            owner.owner.setWallpaper(owner.owner.adapter.files.get(owner.owner.selectedIndex));
        else if (item.getItemId() == 1)
            owner.owner.openWithViewer(owner.owner.adapter.files
                    .get(owner.owner.selectedIndex));
        // Returns false so the click is reported as not consumed, although the action has already
        // run.
        return false;
    }
}
