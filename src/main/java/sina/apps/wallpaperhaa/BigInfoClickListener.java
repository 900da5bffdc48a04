/*
 * Click handler that opens the activity's rating dialog by calling showRateDialog.
 */
package sina.apps.wallpaperhaa;

import android.view.View;

class BigInfoClickListener implements View.OnClickListener {
    final ActivityWallpaperBig activity;

    BigInfoClickListener(ActivityWallpaperBig activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showRateDialog();
    }
}
