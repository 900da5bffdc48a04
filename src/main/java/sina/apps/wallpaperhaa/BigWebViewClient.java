/*
 * Web view client that sends image-link loads to an outside viewer instead of loading them in the
 * view.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BigWebViewClient extends WebViewClient {
    final ActivityWallpaperBig activity;

    BigWebViewClient(ActivityWallpaperBig activity){
        this.activity=activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // When the web view's hit test reports an image inside a link, the loaded URL is opened
        // with ACTION_VIEW and loading in the view stops.
        if (view.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            view.stopLoading();

        }
    }

}
