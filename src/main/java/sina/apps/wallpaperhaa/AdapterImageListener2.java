package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.b.a.a_2;

class AdapterImageListener2 implements com.d.a.b.a.d {
    final DownloadStore adapter;
    AdapterImageListener2(DownloadStore adapter){
        this.adapter = adapter;
    }
    @Override
    public void b(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String fileName, View v,
                  a_2 failReason) {
        adapter.files.remove(WallpaperUtils.getFileName(fileName));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void a(String imageUri, View v, Bitmap loadedImage) {
        v.setVisibility(View.VISIBLE);

        ((ViewGroup) v.getParent())
                .findViewById(R.id.image_loading_progress).setVisibility(
                View.GONE);
    }

}
