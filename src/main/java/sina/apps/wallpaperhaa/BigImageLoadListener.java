/*
 * Passes the outcome of loading the big wallpaper image to the activity. A failure calls
 * showNoConnection and a success calls hideLoading; start and cancel notices are ignored.
 */
package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class BigImageLoadListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    final ActivityWallpaperBig activity;

    BigImageLoadListener(ActivityWallpaperBig activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                  FailReason failReason) {
        // Every failure reason leads to the same no-connection state.
        activity.showNoConnection();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.hideLoading();
    }

}
