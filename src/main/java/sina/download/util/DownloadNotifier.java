/*
 * Shows the system notifications for one download under a single id: preparing, progress updates,
 * finished with the image, and error. Each new notifier takes the next id from a static counter
 * starting at 100, and each show call replaces whatever notification already has that id.
 * downloadImage hands the work to DownloadImageListener, which posts the finished notification
 * once the file's image has loaded. cancelNotification removes whichever of these is showing.
 */
package sina.download.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;

import sina.apps.wallpaperhaa.DownloadListActivity;
import sina.apps.wallpaperhaa.MainActivity;
import sina.apps.wallpaperhaa.R;
import sina.apps.wallpaperhaa.WallpaperHaaApplication;
import sina.apps.wallpaperhaa.WallpaperUtils;

public class DownloadNotifier {

	/**
	 * Counter shared by all notifiers; it starts again at 100 in a new process.
	 */
	private static int nextId = 100;
	int notificationId;
	/**
	 * Notification last built; DownloadImageListener also writes it.
	 */
	Notification notification;

	public DownloadNotifier() {
		this.notificationId = getNextId();
	}

	private int getNextId() {
		return nextId++;
	}

	public void showStartNotification() {
		Application localApp = WallpaperHaaApplication
				.getInstance();
		String str = localApp.getResources().getString(R.string.notif_download);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				localApp.getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_stat_wallpaperha)
				.setContentTitle(
						localApp.getResources().getString(
								R.string.notif_preparing_title))
				.setContentText(
						localApp.getResources().getString(
								R.string.notif_download_title)).setNumber(1)
				.setProgress(100, 0, true)
				.setLargeIcon(
						BitmapFactory.decodeResource(localApp.getResources(),
								R.drawable.ic_stat_wallpaperha)).setTicker(str)
				.setAutoCancel(true);

		Intent localIntent = new Intent(localApp, DownloadListActivity.class);
		TaskStackBuilder localTaskStackBuilder = TaskStackBuilder
				.create(localApp);
		localTaskStackBuilder.addParentStack(MainActivity.class);
		localTaskStackBuilder.addNextIntent(localIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes notifiers reuse the matching pending
		// intent, updated in place.
		builder.setContentIntent(localTaskStackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT));

		notification = builder.build();
		NotificationManager localNotificationManager = (NotificationManager) localApp
				.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.notify(this.notificationId, notification);
	}

	/**
	 * percent should lie in 0..100 to match the bar maximum; taskSpeed goes into the text as kb/s,
	 * so 42 and 128 give "42% <title> (128kb/s)".
	 */
	public void showProgressNotification(int percent, long taskSpeed,
			long downloadSize) {
		Application localApp = WallpaperHaaApplication
				.getInstance();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				localApp.getApplicationContext());

		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(
						localApp.getResources().getString(
								R.string.notif_download_title))
				.setContentText(
						percent
								+ "% "
								+ localApp.getResources().getString(
										R.string.notif_download_title) + " "
								+ "(" + taskSpeed + "kb/s)").setNumber(1)
				.setProgress(100, percent, false)
				.setLargeIcon(
						BitmapFactory.decodeResource(localApp.getResources(),
								R.drawable.ic_stat_wallpaperha)).setAutoCancel(
						true);

		Intent localIntent = new Intent(localApp.getApplicationContext(),
				DownloadListActivity.class);
		// Unlike the other notifications, this one opens the download list directly, with no
		// parent back stack.
		PendingIntent localPendingIntent = PendingIntent.getActivity(
				WallpaperHaaApplication.getInstance().getApplicationContext(),
				0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(localPendingIntent);

		notification = builder.build();
		NotificationManager localNotificationManager = (NotificationManager) localApp
				.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.notify(this.notificationId, notification);
	}

	// Loads the downloaded file; the listener then shows the finished notification
	public void downloadImage(String path) {
		// Loads a file uri made of the download directory plus the name WallpaperUtils.getFileName
		// takes from path; until that load completes, the earlier notification stays up.
		ImageLoader.getInstance().loadImage(
				"file://" + StorageUtils.downloadDir
						+ WallpaperUtils.getFileName(path),
				new DownloadImageListener(this));
	}

	public void showErrorNotification() {
		Application localApp = WallpaperHaaApplication
				.getInstance();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				localApp.getApplicationContext());

		builder.setSmallIcon(R.drawable.ic_stat_wallpaperha)
				.setContentTitle(
						localApp.getResources().getString(R.string.notif_error))
				.setContentText(
						localApp.getResources().getString(
								R.string.notif_download_see_manager))
				.setNumber(1)
				.setLargeIcon(
						BitmapFactory.decodeResource(localApp.getResources(),
								R.drawable.ic_stat_wallpaperha)).setAutoCancel(
						true);

		Intent localIntent = new Intent(localApp, DownloadListActivity.class);
		TaskStackBuilder localTaskStackBuilder = TaskStackBuilder
				.create(localApp);
		localTaskStackBuilder.addParentStack(MainActivity.class);
		localTaskStackBuilder.addNextIntent(localIntent);
		builder.setContentIntent(localTaskStackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT));

		notification = builder.build();
		NotificationManager localNotificationManager = (NotificationManager) localApp
				.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.notify(this.notificationId, notification);
	}

	public void cancelNotification() {
		NotificationManager localNotificationManager = (NotificationManager) WallpaperHaaApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// All of this notifier's notifications share the one id, so this removes whichever is
		// shown.
		localNotificationManager.cancel(this.notificationId);
	}
}
