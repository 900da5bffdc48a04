/*
 * Runs on a background thread and replaces the shared static downloadedNames set with the result
 * of DownloadStore.listWallpaperSet().
 */
package sina.apps.wallpaperhaa;

class DownloadedSetLoader implements Runnable {

    final WallpaperAdapter adapter;

    DownloadedSetLoader(WallpaperAdapter owner) {

        adapter = owner;
    }

    @Override
    public void run() {

        WallpaperAdapter.downloadedNames = DownloadStore.listWallpaperSet();
    }
}
