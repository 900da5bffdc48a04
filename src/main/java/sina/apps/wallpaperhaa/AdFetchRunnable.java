/*
 * Clears the activity's enabled flag, then starts an asynchronous request for the main ad. The
 * JSON reply goes to an AdResponseHandler, tagged with RequestCodes.AD.
 */
package sina.apps.wallpaperhaa;

class AdFetchRunnable implements Runnable {

    final MainActivity activity;

    AdFetchRunnable(MainActivity activity) {

        this.activity = activity;
    }


    @Override
    public void run() {

        activity.enabled = false;
        JsonFetcher.fetchJson(new AdResponseHandler(this), WallpaperHaaApplication.primaryUrl +
                "sinaad/getadmain.php?v=" + WallpaperHaaApplication.versionCode, RequestCodes.AD);
    }
}
