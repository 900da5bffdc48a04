package sina.apps.wallpaperhaa;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WallpaperListHandler extends ResponseHandler {

    final WallpaperAdapter adapter;

    WallpaperListHandler(WallpaperAdapter owner) {

        adapter = owner;
    }


	@Override
	public void onResult(String response, int kind, int requestCode) {

		// KIND_LOADING only shows the indicator and leaves loading set.
		if (kind == AppConstants.KIND_LOADING) {

			adapter.showLoading();
			return;
		} else if (kind == AppConstants.KIND_FAILURE ) {


			// For KIND_FAILURE the response is used as the URL to load again after 2 s; loading is
			// cleared so that loadUrl proceeds.
			new Handler().postDelayed(new ReloadRunnable(adapter, response), 2000);
			adapter.loading = false;
			return;
		}
		else {

			adapter.hideLoading();
		}

		try {

			JSONObject jObject = new JSONObject(response);
			JSONArray jArray = jObject.getJSONArray("walls");
			for (int i = 0; i < jArray.length(); i++) {

				// Each "wall" value is itself a JSON string and is parsed again.
				jObject = new JSONObject(jArray.getJSONObject(i).getString("wall"));
				adapter.wallpapers.add(new WallpaperItem(jObject.getString("url"),
						(float) jObject.getDouble("rate"), jObject.getInt("downloads"),
						jObject.getInt("height"), jObject.getInt("width"), jObject.getInt("size")));
				adapter.loadedFlags.add(false);
			}
			// A page under 50 items ends paging, whatever limit was requested.
			if (jArray.length() < 50) {

				adapter.endReached = true;
			}
		} catch (JSONException e) {

		}
		adapter.notifyDataSetChanged();
		adapter.loading = false;
	}
}
