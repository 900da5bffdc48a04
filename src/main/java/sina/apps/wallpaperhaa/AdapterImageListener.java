package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.b.a.a_2;

/**
 * Keeps the DownloadStore whose fileNames list backs the rows, so a row can be dropped from it.
 */
class AdapterImageListener implements com.d.a.b.a.d {

    final DownloadStore adapter;

    AdapterImageListener(DownloadStore adapter) {

        this.adapter = adapter;
    }

    @Override
    public void a(String s, View view) {

    }

    /**
     * Drops this image's file name from fileNames and refreshes, so that row disappears.
     */
    @Override
    public void a(String s, View view, a_2 failReason) {

        adapter.fileNames.remove(WallpaperUtils.getFileName(s));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {

        // The view's parent must contain image_loading_progress.
        view.setVisibility(View.VISIBLE);
        ((ViewGroup) view.getParent()).findViewById(R.id.image_loading_progress).setVisibility(View.GONE);
    }

    @Override
    public void b(String s, View view) {

    }
}
