package sina.apps.wallpaperhaa;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.a_2;

class BigImageLoadListener implements com.d.a.b.a.d {
    final ActivityWallpaperBig activity;

    BigImageLoadListener(ActivityWallpaperBig activity) {
        this.activity = activity;
    }

    @Override
    public void b(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view,
                  a_2 failReason) {
        activity.showNoConnection();
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        activity.hideLoading();
    }

}
