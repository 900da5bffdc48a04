/*
 * Handles the ad request's result. It parses the "ad" array from the JSON response, then either
 * calls the activity's loadAd and hides adView, or shows the ad image in adView and attaches an
 * AdClickListener2 for that array.
 */
package sina.apps.wallpaperhaa;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdResponseCallback extends ResponseHandler {
    final ActivityWallpaperBig activity;

    AdResponseCallback(ActivityWallpaperBig activity){
        this.activity = activity;
    }

    @Override
    public void onResult(String result, int kind, int requestCode) {
        // Loading and failure notices are skipped, as are results for other request codes, so only
        // a finished ad response is parsed.
        if (kind != AppConstants.KIND_LOADING && kind != AppConstants.KIND_FAILURE
                && requestCode == RequestCodes.AD) {
            try {
                JSONArray jsonArray = new JSONObject(result)
                        .getJSONArray("ad");
                // Column 3 of the first row picks the branch. The value "o" goes to loadAd;
                // anything else displays the image URL found in column 0.
                if (jsonArray.getJSONArray(0).getString(3)
                        .equals("o")) {
                    activity.loadAd();
                    activity.adView
                            .setVisibility(View.GONE);
                } else {
                    activity.imageLoader.displayImage(
                            jsonArray.getJSONArray(0).getString(0),
                            activity.adView);
                    activity.adView
                            .setOnClickListener(new AdClickListener2(activity,jsonArray));
                }
            } catch (JSONException e) {
            }
        }
    }
}
