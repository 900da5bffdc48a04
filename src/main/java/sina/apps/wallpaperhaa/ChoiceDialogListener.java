/*
 * Applies the choice from the downloaded-wallpaper dialog to the file at the activity's
 * selectedIndex. Item 0 calls setWallpaper and item 1 calls openWithViewer.
 */
package sina.apps.wallpaperhaa;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final ListItemClickListener owner;

    ChoiceDialogListener(ListItemClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ListItemClickListener stores selectedIndex before the dialog opens, and it indexes the
        // adapter's files list.
        if (which == 0)
            owner.owner.setWallpaper(owner.owner.adapter.files.get(owner.owner.selectedIndex));
        else if (which == 1)
            owner.owner.openWithViewer(owner.owner.adapter.files
                    .get(owner.owner.selectedIndex));
    }
}
