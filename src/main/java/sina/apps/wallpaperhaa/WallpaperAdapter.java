/*
 * Backs the paged wallpaper grid, whose rows show a thumbnail, rating, download count and a mark
 * for wallpapers already downloaded. Pages are requested through JsonFetcher, and
 * WallpaperListHandler appends the parsed items to wallpapers and loadedFlags. getView asks for
 * the next page when it draws a row near the end. The loading and endReached flags decide whether
 * a request goes out. Loading changes are posted to the caller's Handler as a boolean "loading" in
 * the message data.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

public class WallpaperAdapter extends BaseAdapter {

	ArrayList<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
	/**
	 * Parallel to wallpapers, with one entry per item that becomes true once the row has played
	 * its entry animation. Both lists must grow together.
	 */
	ArrayList<Boolean> loadedFlags = new ArrayList<Boolean>();

	Handler uiHandler;
	/**
	 * Set while a request is in flight, so only one page request runs at a time.
	 */
	boolean loading;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	Handler responseHandler;

	int limit;
	int offset;
	int category;
	int sort;
	/**
	 * Set by WallpaperListHandler when a page returns fewer than 50 items. After that, no further
	 * pages are requested.
	 */
	boolean endReached = false;

	/**
	 * Shared by all adapters and filled on a background thread. It is null until that thread
	 * finishes, which is why getView checks for null.
	 */
	static HashSet<String> downloadedNames;

	/**
	 * A row drawn within this many positions of the end triggers the next page.
	 */
	int threshold = 10;
	private Context context;
	

	public WallpaperAdapter(Context context, Handler handler) {

		// A loader thread is started only while the shared set is still null.
		if (WallpaperAdapter.downloadedNames == null) {
			
			new Thread(new DownloadedSetLoader(this)).start();
		}
		this.context = context;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		uiHandler = handler;
		responseHandler = new WallpaperListHandler(this);
	}
	
	public void setParams(int offset, int limit, int category, int sort) {

		this.offset = offset;
		this.limit = limit;
		this.category = category;
		this.sort = sort;
	}
	
	protected void hideLoading() {
		
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("loading", false);
		msg.setData(b);
		uiHandler.sendMessage(msg);
	}
	
	protected void showLoading() {
		
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("loading", true);
		msg.setData(b);
		uiHandler.sendMessage(msg);
	}
	
	@Override
	public int getCount() {

		return wallpapers.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.wallpaperitem, parent, false);
		}
		LinearLayout itemLayout = (LinearLayout) convertView;
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
		// Clears the recycled view's previous image so it is not shown while the new one loads.
		imageView.setImageDrawable(null);
		TextView tv = (TextView) convertView.findViewById(R.id.wallpaperDownload);
		new StarRatingView(convertView.findViewById(R.id.wallpaperRating), wallpapers.get(position).getRate());
		itemLayout.findViewById(R.id.image_loading_progress).setVisibility(View.VISIBLE);
		imageLoader.displayImage(WallpaperUtils.getWallpaperPath(wallpapers.get(position).getUrl(),
				WallpaperHaaApplication.getColumnWidth()), imageView, new WallpaperImageListener(this));
		tv.setText(String.valueOf(wallpapers.get(position).getDownloads()));
		if ((downloadedNames != null) && (downloadedNames.contains(wallpapers.get(position).getUrl()))) {

			convertView.findViewById(R.id.item_downloaded).setVisibility(View.VISIBLE);
		} else {
			
			convertView.findViewById(R.id.item_downloaded).setVisibility(View.GONE);
		}
		// For example, with 40 items and a threshold of 10, drawing position 31 or later triggers
		// this branch.
		if (position > wallpapers.size() - threshold) {

			if (!endReached) {
				
				// The next page starts right after the items already held.
				loadPage(offset + wallpapers.size(), limit, category, sort);
			} else {
				
				// Once the end of the data is reached, the indicator is hidden instead.
				hideLoading();
			}
		}
		// Each row animates in once, the first time it is drawn.
		if (!loadedFlags.get(position)) {
			
			loadedFlags.set(position, true);
			itemLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(context));
		}
		return itemLayout;
	}

	public void loadPage(int offset, int limit, int category, int sort) {

		// Prevents overlapping requests. WallpaperListHandler clears the flag when a reply or a
		// failure arrives.
		if (!loading) {

			loading = true;
			JsonFetcher.fetchJson(responseHandler, WallpaperHaaApplication.primaryUrl +
					"wallpaperha/getlisturl.php?off=" + offset + "&count=" + limit +
					"&cat=" + category +"&s=" + sort + "&v=" + WallpaperHaaApplication.versionCode, RequestCodes.WALLPAPERS);
		}
	}

	/**
	 * Same guard as loadPage, but for a full URL, such as the one ReloadRunnable passes after a
	 * failure.
	 */
	public void loadUrl(String url) {

		if (!loading) {

			loading = true;
			JsonFetcher.fetchJson(responseHandler, url, RequestCodes.WALLPAPERS);
		}
	}
}
