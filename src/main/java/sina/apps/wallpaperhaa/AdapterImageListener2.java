/*
 * Image-loading callback for rows built by DownloadStore. A failed load removes that file from the
 * adapter's list and refreshes the list. A completed load makes the image visible and hides the
 * row's progress view.
 */
package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;

class AdapterImageListener2 implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    final DownloadStore adapter;
    AdapterImageListener2(DownloadStore adapter){
        this.adapter = adapter;
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View v,
                  FailReason failReason) {
        // Removal goes by the name getFileName derives from the URL, so it only drops an entry
        // when that name matches a name in the files list.
        adapter.files.remove(WallpaperUtils.getFileName(imageUri));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
        // The progress view is looked up by id in the image view's parent, so the layout must keep
        // both under the same parent.
        v.setVisibility(View.VISIBLE);

        ((ViewGroup) v.getParent())
                .findViewById(R.id.image_loading_progress).setVisibility(
                View.GONE);
    }

}
