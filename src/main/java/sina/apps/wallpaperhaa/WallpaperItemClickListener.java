/*
 * Opens the full-size wallpaper screen for a tapped grid item. Its url, rate and downloads are
 * passed as extras, taken from the fragment adapter's list at the tapped position.
 */
package sina.apps.wallpaperhaa;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class WallpaperItemClickListener implements AdapterView.OnItemClickListener{
	final WallpaperGridFragment fragment;
	WallpaperItemClickListener(WallpaperGridFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent wallIntent = new Intent(fragment.getActivity(), ActivityWallpaperBig.class);
		wallIntent.putExtra("url", fragment.adapter.wallpapers.get(position).getUrl());
		wallIntent.putExtra("rate", fragment.adapter.wallpapers.get(position).getRate());
		wallIntent.putExtra("downloads", fragment.adapter.wallpapers.get(position).getDownloads());
		// Above JELLY_BEAN the screen opens with a scale-up animation that grows from a rectangle
		// at the tapped cell's top-left corner, half the cell's width and height. Older versions
		// open without it.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			Bundle options;
			options = ActivityOptions.makeScaleUpAnimation(view, 0,
					0, 
	                view.getWidth()/2, view.getHeight()/2).toBundle();
	        fragment.getActivity().startActivity(wallIntent, options);
		}
		else{
			fragment.getActivity().startActivity(wallIntent);
		}
	}
	
}
