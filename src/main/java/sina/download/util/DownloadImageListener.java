/*
 * Receives the result of loading a finished download's image and turns it into the finished
 * notification. It stores the built notification in its DownloadNotifier and posts it under that
 * notifier's id, so it replaces the same download's earlier notification. The start, failure and
 * cancel callbacks do nothing, so a file that fails to load gets no finished notification.
 */
package sina.download.util;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

import sina.apps.wallpaperhaa.MainActivity;
import sina.apps.wallpaperhaa.R;
import sina.apps.wallpaperhaa.WallpaperHaaApplication;

class DownloadImageListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
	
	/**
	 * Gives the id to post under and the field that holds the notification last built.
	 */
	final DownloadNotifier notifier;

	DownloadImageListener(DownloadNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	// Image ready: show the finished notification with a preview that opens the file
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		Application localApp = WallpaperHaaApplication
				.getInstance();
		String str = localApp.getResources().getString(
				R.string.notif_finished);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				localApp.getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_stat_wallpaperha)
				.setContentTitle(
						localApp.getResources().getString(R.string.notif_finished))
				.setContentText(
						localApp.getResources().getString(R.string.notif_finished_see))
				.setNumber(1).setLargeIcon(

						BitmapFactory.decodeResource(localApp.getResources(),
								R.drawable.ic_stat_wallpaperha)).setTicker(str)
				.setAutoCancel(true);
		
		Intent localIntent = new Intent();
		localIntent.setAction(Intent.ACTION_VIEW);
		// Tapping opens the loaded image's uri in an app that views images.
		localIntent.setDataAndType(Uri.parse(imageUri), "image/*");

		TaskStackBuilder localTaskStackBuilder = TaskStackBuilder
				.create(localApp);
		// Places the parents declared for MainActivity beneath the viewer intent in the task's
		// back stack.
		localTaskStackBuilder.addParentStack(MainActivity.class);
		localTaskStackBuilder.addNextIntent(localIntent);
		builder.setContentIntent(localTaskStackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT));

		NotificationCompat.BigPictureStyle localBigPictureStyle = new NotificationCompat.BigPictureStyle();
		localBigPictureStyle.setBigContentTitle(localApp.getResources()
				.getString(R.string.notif_finished));
		localBigPictureStyle.bigPicture(loadedImage);
		// Attaching the style to the builder makes the expanded notification show the loaded image
		// when build runs next.
		localBigPictureStyle.setBuilder(builder);

		notifier.notification = builder.build();
		NotificationManager localNotificationManager = (NotificationManager) localApp
				.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.notify(notifier.notificationId,
				notifier.notification);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
