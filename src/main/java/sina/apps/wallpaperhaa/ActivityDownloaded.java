/*
 * Lists downloaded wallpapers in a grid backed by DownloadStore, with taps going to
 * ListItemClickListener. It offers two ways to apply a file from the download directory.
 * openWithViewer asks another app to handle the file through ACTION_ATTACH_DATA, and
 * onActivityResult then runs WallpaperSetTask on the image-path that app returns. setWallpaper
 * runs WallpaperSetTask on the file name at once.
 */
package sina.apps.wallpaperhaa;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.GridView;
import android.widget.PopupMenu;

import java.io.File;

import sina.download.util.StorageUtils;

/**
 * Grid of wallpapers already in the download directory. Tapping one goes to
 * ListItemClickListener.
 */
public class ActivityDownloaded extends ActionBarActivity {
	PopupMenu popupMenu;
	GridView gridView;
	AlertDialog confirmDialog;
	int selectedIndex;
	DownloadStore adapter;
	final private int defaultCode  = 0;
	final private int altCode  = 1;
	/**
	 * Sent with the ACTION_ATTACH_DATA request; onActivityResult drops any result carrying a
	 * different code.
	 */
	private int requestCode = altCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaded);
		getSupportActionBar().setTitle(getString(R.string.menu_downloaded));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF2d2d2d));
		gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new DownloadStore();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ListItemClickListener(this));
	}


	/**
	 * The name is appended to StorageUtils.downloadDir as given, so it must be a bare file name;
	 * the media Uri is looked up or created for that absolute path.
	 */
	final void openWithViewer(final String name) {
		Uri fileUri = WallpaperUtils.getOrCreateMediaUri(this,
				new File(StorageUtils.downloadDir + name).getAbsolutePath());
		Log.d("test", fileUri.toString());
		Intent viewIntent = new Intent(Intent.ACTION_ATTACH_DATA);
		viewIntent.setDataAndType(fileUri, "image/jpeg");
		viewIntent.putExtra("mimeType", "image/jpeg");
		startActivityForResult(viewIntent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != this.requestCode)
			return;
		if (resultCode != RESULT_OK)
			return;
		if (data == null)
			return;

		// If the other app returns no image-path extra, nothing is set.
		String path = data.getStringExtra("image-path");
		if (path != null)
			new WallpaperSetTask(path, true, true).execute();

	}


	final void setWallpaper(final String name) {
		new WallpaperSetTask(name, false, true).execute();
	}

}
