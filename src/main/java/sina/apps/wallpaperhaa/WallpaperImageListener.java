/*
 * Image-loader callback for grid thumbnails. When a load finishes, it hides the progress indicator
 * found in the image's parent view. Start, failure and cancel leave the row untouched, so the
 * indicator stays visible after a failed load.
 */
package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;

class WallpaperImageListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {

    final WallpaperAdapter adapter;

    WallpaperImageListener(WallpaperAdapter owner) {

        adapter = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

        ((ViewGroup) view.getParent()).findViewById(R.id.image_loading_progress).setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
