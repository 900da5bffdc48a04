/*
 * Delayed task that asks the adapter to load the given URL. loadUrl ignores the call while a
 * request is in flight.
 */
package sina.apps.wallpaperhaa;

class ReloadRunnable implements Runnable {

    final WallpaperAdapter adapter;
    String url;

    ReloadRunnable(WallpaperAdapter owner, String response) {

        adapter = owner;
        url = response;
    }

    @Override
    public void run() {

        adapter.loadUrl(url);
    }
}
