/*
 * Opens a chooser for a tapped downloaded wallpaper. It stores the tapped position in the
 * activity's selectedIndex. Platforms before Honeycomb then get an AlertDialog list, and newer
 * ones a PopupMenu anchored on the tapped row. Both show the set_auto and set_manual labels and
 * pass the choice to ChoiceDialogListener or ChoiceMenuListener, which read selectedIndex back.
 */
package sina.apps.wallpaperhaa;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

class ListItemClickListener implements AdapterView.OnItemClickListener{
    final ActivityDownloaded owner;

    ListItemClickListener(ActivityDownloaded owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Must be set before the chooser opens, since both choice listeners use it to pick the
        // file.
        owner.selectedIndex = position;
        // PopupMenu is available from Honeycomb on, so older versions use the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            String[] choices = new String[2];
            choices[0] = owner.getResources().getString(R.string.set_auto);
            choices[1] = owner.getResources().getString(R.string.set_manual);

            owner.confirmDialog = new AlertDialog.Builder(owner)
                    .setTitle(owner.getResources().getString(R.string.set))
                    .setItems(choices, new ChoiceDialogListener(this))
                    .setInverseBackgroundForced(true).create();
            owner.confirmDialog.show();
        } else {
            owner.popupMenu = new PopupMenu(owner, view);
            // Ids 0 and 1 here must match the ids that ChoiceMenuListener checks.
            owner.popupMenu.getMenu().add(0, 0, 0,
                    owner.getResources().getString(R.string.set_auto));
            owner.popupMenu.getMenu().add(0, 1, 0,
                    owner.getResources().getString(R.string.set_manual));
            owner.popupMenu.setOnMenuItemClickListener(new ChoiceMenuListener(this));
            owner.popupMenu.show();

        }
    }
}
