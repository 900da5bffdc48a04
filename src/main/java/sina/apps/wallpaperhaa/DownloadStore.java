/*
 * List adapter over the wallpaper image files in the download folder. The file names are read
 * once, when the adapter is created. Each row shows a thumbnail: the cached column-width version
 * if the image loader's disc cache holds it, otherwise the full file from the download folder.
 * AdapterImageListener2 removes entries whose thumbnail fails to load.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import sina.download.util.StorageUtils;

public class DownloadStore extends BaseAdapter {

	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();

	/** Files. */
	ArrayList<String> files = listWallpapers();
	LayoutInflater inflater = (LayoutInflater) WallpaperHaaApplication
			.getInstance().getApplicationContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	/**
	 * Collects names ending in jpg or jpeg, skipping temp_wallpaperhaa.jpg. Names are added in the
	 * reverse of the order File.list returns. Any exception, such as a null array when the folder
	 * is absent, returns what was collected so far, which may be empty.
	 */
	public static ArrayList<String> listWallpapers() {

		ArrayList<String> files = new ArrayList<String>();

		try {
			File folder = new File(StorageUtils.downloadDir);
			String[] fileList = folder.list();
			for (int i = fileList.length - 1; i > -1; i--) {

				if ((fileList[i].endsWith("jpg") || fileList[i]
						.endsWith("jpeg"))
						&& !fileList[i]
								.equals("temp_wallpaperhaa.jpg"))

					files.add(fileList[i]);

			}
		} catch (Exception e) {

		}
		return files;

	}

	/**
	 * Same scan as listWallpapers, but a name matches if it contains jpg or jpeg anywhere. For
	 * example, "a.jpg.part" is kept here but not in listWallpapers. The result is a set.
	 */
	public static HashSet<String> listWallpaperSet() {
		HashSet<String> files = new HashSet<String>();

		try {
			File folder = new File(StorageUtils.downloadDir);
			String[] fileList = folder.list();
			for (int i = fileList.length - 1; i > -1; i--) {

				if ((fileList[i].contains("jpg") || fileList[i]
						.contains("jpeg"))
						&& !fileList[i]
								.equals("temp_wallpaperhaa.jpg"))
					files.add(fileList[i]);

			}
		} catch (Exception e) {

		}
		return files;

	}

	@Override
	public int getCount() {
		return files.size();

	}

	/**
	 * Rows are not identified through getItem or getItemId: they return null and 0 for every
	 * position.
	 */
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
		View listItemView = convertView;

		// Only a newly inflated row hides the rating bar; recycled rows keep that state.
		if (convertView == null) {
			listItemView = inflater.inflate(R.layout.wallpaperitem, parent,
					false);
			listItemView.findViewById(R.id.wallpaperRating).setVisibility(
					View.GONE);
		}
		ImageView imageOfItem = (ImageView) listItemView
				.findViewById(R.id.item_image);
		// Clearing the old image and showing the spinner keeps a recycled row from showing an
		// earlier thumbnail while the new one loads.
		imageOfItem.setImageDrawable(null);
		listItemView.findViewById(R.id.image_loading_progress).setVisibility(
				View.VISIBLE);

		if (imageLoader
				.getDiscCache()
				.get(WallpaperUtils.getWallpaperPath(files.get(position),
						WallpaperHaaApplication.getColumnWidth())).exists()) {

			imageLoader.displayImage(WallpaperUtils.getWallpaperPath(
					files.get(position),
					WallpaperHaaApplication.getColumnWidth()), imageOfItem,
					new AdapterImageListener2(this));
		} else {

			imageLoader.displayImage("file://"
					+ StorageUtils.downloadDir
					+ files.get(position), imageOfItem,
					new AdapterImageListener(this));
		}

		return listItemView;
	}
}
