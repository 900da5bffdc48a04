/*
 * Retry handler: tapping its view makes the activity run loadWallpaper again.
 */
package sina.apps.wallpaperhaa;

import android.view.View;

class BigRefreshClickListener implements View.OnClickListener {
    final ActivityWallpaperBig activity;

    BigRefreshClickListener(ActivityWallpaperBig activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadWallpaper();
    }
}
