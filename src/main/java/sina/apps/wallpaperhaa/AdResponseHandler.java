/*
 * Handles the reply to the ad request. For an AD reply it shows the first string of the first
 * inner array of the "ad" array in the activity's sinaAd view. It then gives the whole array to an
 * AdClickListener for taps.
 */
package sina.apps.wallpaperhaa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdResponseHandler extends ResponseHandler {

    final AdFetchRunnable runnable;

    AdResponseHandler(AdFetchRunnable adFetchRunnable) {

        runnable = adFetchRunnable;
    }

    @Override
    public void onResult(String response, int kind, int requestCode) {

        // Both KIND_LOADING and KIND_FAILURE are ignored, so nothing changes while loading or on
        // failure.
        if (kind == AppConstants.KIND_LOADING) {

            return;
        }
        else if (kind == AppConstants.KIND_FAILURE) {

            return;
        }
        else if (requestCode == RequestCodes.AD) {

            try {

                JSONObject jobj = new JSONObject(response);
                JSONArray jar = jobj.getJSONArray("ad");
                // An empty "ad" array, or a first entry that is not an array, throws
                // JSONException, which the catch below only logs.
                runnable.activity.imageLoader.displayImage(jar.getJSONArray(0).getString(0), runnable.activity.sinaAd);
                runnable.activity.sinaAd.setOnClickListener(new AdClickListener(runnable.activity, jar));
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }
}
