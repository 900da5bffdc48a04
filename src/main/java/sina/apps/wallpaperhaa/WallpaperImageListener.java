package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.b.a.a_2;

class WallpaperImageListener implements com.d.a.b.a.d {

    final WallpaperAdapter adapter;

    WallpaperImageListener(WallpaperAdapter owner) {

        adapter = owner;
    }

    @Override
    public void a(String s, View view) {

    }

    @Override
    public void a(String s, View view, a_2 failReason) {

    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {

        ((ViewGroup) view.getParent()).findViewById(R.id.image_loading_progress).setVisibility(View.GONE);
    }

    @Override
    public void b(String s, View view) {

    }
}
