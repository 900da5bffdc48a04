/*
 * Keeps the full-size wallpaper screen's download controls in step with the download service. Each
 * broadcast on the download-list action carries a url and a status type. When the url equals the
 * full path of the shown wallpaper, the status decides which of the use, download and pause
 * buttons and the progress bar are visible. Broadcasts for other files leave the screen unchanged.
 */
package sina.apps.wallpaperhaa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import sina.download.services.DownloadService;

/**
 * Broadcast receiver that receives download progress broadcasts for the shown wallpaper.
 */
public class BigDownloadReceiver extends BroadcastReceiver {
	final ActivityWallpaperBig activity;
	public BigDownloadReceiver(ActivityWallpaperBig activity){
		super();
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(intent);
	}
	private void handleIntent(Intent intent) {
		if (intent != null
				&& intent
				.getAction()
				.equals("sina.download.activities.DownloadListActivity")) {
			// A missing "type" extra reads as -1.
			int status = intent.getIntExtra("type", -1);
			String url = intent.getStringExtra("url");

			if (!TextUtils.isEmpty(url)) {
				// The full path is built from the shown wallpaper's URL, so progress for other
				// downloads does not touch these controls.
				if (url.equals(WallpaperUtils.getFullWallpaperPath(activity.wallpaper.getUrl()))) {
					// status type sent with the download broadcast
					switch (status) {
					// On error the use button comes back and pause is hidden, while the progress
					// bar stays visible.
					case DownloadService.TYPE_ERROR:
						activity.downloadProgress.setVisibility(View.VISIBLE);
						activity.useButton.setVisibility(View.VISIBLE);
						activity.pauseButton.setVisibility(View.GONE);
						break;
					case DownloadService.TYPE_PROGRESS:
						activity.useButton.setVisibility(View.GONE);
						activity.downloadButton.setVisibility(View.GONE);
						activity.pauseButton.setVisibility(View.VISIBLE);
						activity.pauseButton.setText(activity.getText(R.string.pause));
						activity.downloadProgress.setVisibility(View.VISIBLE);
						// Progress arrives as a string extra and is parsed to an int. The bar
						// becomes determinate, so a value of "42" shows 42.
						activity.downloadProgress.setIndeterminate(false);
						activity.downloadProgress.setProgress(Integer.parseInt(intent
								.getStringExtra("process_progress")));
						break;
					case DownloadService.TYPE_COMPLETE:
						activity.useButton.setVisibility(View.VISIBLE);
						activity.pauseButton.setVisibility(View.GONE);
						activity.downloadButton.setVisibility(View.GONE);
						activity.downloadProgress.setVisibility(View.GONE);
						break;
					// A newly queued download shows the pause button and an indeterminate bar
					// until a progress broadcast sets a value.
					case DownloadService.TYPE_ADD:
						activity.useButton.setVisibility(View.GONE);
						activity.downloadButton.setVisibility(View.GONE);
						activity.pauseButton.setVisibility(View.VISIBLE);

						activity.downloadProgress.setVisibility(View.VISIBLE);
						activity.downloadProgress.setIndeterminate(true);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
