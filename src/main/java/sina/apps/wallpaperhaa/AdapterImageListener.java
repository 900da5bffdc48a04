package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Keeps the DownloadStore whose files list backs the rows, so a row can be dropped from it.
 */
class AdapterImageListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {

    final DownloadStore adapter;

    AdapterImageListener(DownloadStore adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Drops this image's file name from files and refreshes, so that row disappears.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        adapter.files.remove(WallpaperUtils.getFileName(imageUri));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

        // The view's parent must contain image_loading_progress.
        view.setVisibility(View.VISIBLE);
        ((ViewGroup) view.getParent()).findViewById(R.id.image_loading_progress).setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
