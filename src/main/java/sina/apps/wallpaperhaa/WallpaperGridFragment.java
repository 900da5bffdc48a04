/*
 * Shows one category of wallpapers in a grid, in the sort order given by the fragment's arguments.
 * onCreateView inflates the layout and makes an adapter whose LoadingHandler passes the loading
 * state to the host. It then requests the first 50 items and attaches the adapter and a click
 * listener. The column count comes from screen width and is reset on orientation changes.
 */
package sina.apps.wallpaperhaa;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

@SuppressLint("ValidFragment")
public class WallpaperGridFragment extends Fragment{
	WallpaperAdapter adapter;
	public GridView gridView;
	ImageView loadingView;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        View rootView = inflater.inflate(
                R.layout.fragment_wallpapers, container, false);
        // The fragment must be created with arguments; a missing key reads as 0.
        int category = getArguments().getInt("planet_number");
        int sort = getArguments().getInt("sort_method");
        loadingView = (ImageView) rootView.findViewById(R.id.loadinglist);
        gridView = (GridView)rootView.findViewById(R.id.gridView1);
        adapter = new WallpaperAdapter(getActivity().getApplicationContext(), new LoadingHandler(this));
        // The same offset 0 and limit 50 are stored on the adapter and passed to the first load.
        adapter.setParams(0, 50, category, sort);
        loadWallpapers(0, 50, category, sort,adapter);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        	gridView.setDrawSelectorOnTop(false);
		gridView.setAdapter(adapter);
        // One column per 220 dp, plus one: a 360 dp screen gives 360/220+1 = 2 columns, and a 600
        // dp screen gives 3.
        int columns = (WallpaperHaaApplication.getScreenWidthDp(getActivity())/220) + 1;
        gridView.setNumColumns(columns);
        gridView.setOnItemClickListener(new WallpaperItemClickListener(this));

        return rootView;
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the fixed counts 2 and 3 replace the width formula.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	gridView.setNumColumns(2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	gridView.setNumColumns(3);
        }
    }

    private boolean loadWallpapers(int offset, int limit,
                                   int category, int sort, WallpaperAdapter adapter) {
        adapter.loadPage(offset, limit, category, sort);
        return false;
    }


}
