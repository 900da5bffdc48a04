/*
 * Drives the category request. While loading it shows the pager and a spinner, and on failure it
 * swaps the spinner for a no-connection view. On a CATEGORIES reply it fills the activity's
 * subtitles and categoryIds lists and builds the drawer.
 */
package sina.apps.wallpaperhaa;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryResponseHandler extends ResponseHandler {

    final MainActivity activity;

    CategoryResponseHandler(MainActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onResult(String response, int kind, int requestCode) {

        if (kind == AppConstants.KIND_LOADING) {

            activity.showPager();
            activity.showLoading();
            return;
        }
        else if (kind == AppConstants.KIND_FAILURE) {

            activity.hideLoading();
            activity.showNoConnection();
            return;
        }

        if (requestCode == RequestCodes.CATEGORIES) {

            try {

                JSONObject jObject = new JSONObject(response);
                JSONArray jArray = jObject.getJSONArray("cats");
                for (int i = 0; i < jArray.length(); i++) {

                    // Each entry has the form "id@subtitle". For example, "7@Nature" adds "Nature"
                    // to subtitles and "7" to categoryIds at the same index, so the two lists stay
                    // aligned.
                    activity.subtitles.add(jArray.getString(i).split("@")[1]);
                    activity.categoryIds.add(jArray.getString(i).split("@")[0]);
                }
                activity.setupDrawer();
            } catch (JSONException e) {
            }
            // The first-run tutorial is scheduled one second later, whether or not parsing
            // succeeded.
            if (!activity.introduced) {

                new Handler().postDelayed(new TutorialRunnable(this), 1000);
            }
        }
    }
}
