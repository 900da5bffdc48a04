package sina.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

import sina.apps.wallpaperhaa.WallpaperUtils;
import sina.download.util.PreferenceStore;
import sina.download.util.StorageUtils;

/**
 * Downloads full-size wallpapers, started with action sina.download.services.IDownloadService and
 * the int extra "type". It reports on broadcasts with action
 * sina.download.activities.DownloadListActivity. The urls of unfinished downloads are saved, so
 * they come back paused when the service is created again.
 */
public class DownloadService extends Service {

	public static final String ACTION = "sina.download.services.IDownloadService";
	public static final String BROADCAST_ACTION = "sina.download.activities.DownloadListActivity";

	// Broadcast types
	public static final int TYPE_PROGRESS = 0;
	public static final int TYPE_COMPLETE = 1;
	public static final int TYPE_ERROR = 9;
	// Command types; TYPE_ADD is also the broadcast that announces a task
	public static final int TYPE_START = 2;
	public static final int TYPE_PAUSE = 3;
	public static final int TYPE_DELETE = 4;
	public static final int TYPE_CONTINUE = 5;
	public static final int TYPE_ADD = 6;
	public static final int TYPE_STOP = 7;

	/**
	 * Number of PreferenceStore url slots, "url0" to "url19". A task added while all are taken
	 * still downloads but is not kept across restarts.
	 */
	public static final int MAX_TASKS = 20;

	/**
	 * Changed on the main thread only.
	 */
	private final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
		for (int i = 0; i < MAX_TASKS; ++i) {
			String url = PreferenceStore.getString(this, "url" + i);
			if (!TextUtils.isEmpty(url) && findTask(url) == null)
				tasks.add(new DownloadTask(this, url, i));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return START_NOT_STICKY;
		String url = intent.getStringExtra("url");
		DownloadTask task = TextUtils.isEmpty(url) ? null : findTask(url);
		switch (intent.getIntExtra("type", -1)) {
		case TYPE_ADD:
			boolean paused = intent.getBooleanExtra("is_paused", false);
			if (!TextUtils.isEmpty(url) && task == null)
				addTask(url, paused);
			else if (task != null && task.paused && !paused)
				task.start();
			break;
		case TYPE_PAUSE:
			if (task != null)
				task.stop();
			break;
		case TYPE_CONTINUE:
			if (task != null && task.paused)
				task.start();
			break;
		case TYPE_DELETE:
			if (task != null) {
				deleteTask(task);
			} else if (TextUtils.isEmpty(url)) {
				while (!tasks.isEmpty())
					deleteTask(tasks.get(0));
			}
			break;
		case TYPE_START:
			for (int i = 0; i < tasks.size(); ++i)
				sendAdded(tasks.get(i).url, tasks.get(i).paused);
			break;
		case TYPE_STOP:
			stopAll();
			stopSelf();
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopAll();
		super.onDestroy();
	}

	private DownloadTask findTask(String url) {
		for (int i = 0; i < tasks.size(); ++i)
			if (tasks.get(i).url.equals(url))
				return tasks.get(i);
		return null;
	}

	private int freeSlot() {
		for (int i = 0; i < MAX_TASKS; ++i) {
			boolean used = false;
			for (int j = 0; j < tasks.size(); ++j)
				if (tasks.get(j).id == i)
					used = true;
			if (!used)
				return i;
		}
		return -1;
	}

	private void addTask(String url, boolean paused) {
		DownloadTask task = new DownloadTask(this, url, freeSlot());
		if (task.id >= 0)
			PreferenceStore.saveUrl(this, task.id, url);
		tasks.add(task);
		sendAdded(url, paused);
		if (!paused)
			task.start();
	}

	private void deleteTask(DownloadTask task) {
		task.stop();
		tasks.remove(task);
		task.getTempFile().delete();
		task.notifier.cancelNotification();
		if (task.id >= 0)
			PreferenceStore.clearUrl(this, task.id);
	}

	private void stopAll() {
		for (int i = 0; i < tasks.size(); ++i)
			tasks.get(i).stop();
	}

	/**
	 * Called on the transfer's thread once the file has its final name.
	 */
	void onTaskComplete(final DownloadTask task) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A task deleted meanwhile is not announced.
				if (!tasks.remove(task))
					return;
				WallpaperUtils.scanImageFile(StorageUtils.downloadDir, task.fileName);
				task.notifier.downloadImage(task.fileName);
				if (task.id >= 0)
					PreferenceStore.clearUrl(DownloadService.this, task.id);
				sendBroadcast(newBroadcast(TYPE_COMPLETE, task.url));
			}
		});
	}

	/**
	 * Called on the transfer's thread. The task stays, paused, with its partial file, so it can
	 * be continued.
	 */
	void onTaskError(final DownloadTask task, final Thread worker) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Ignored when the task was paused, continued or deleted since.
				if (task.paused || task.thread != worker || !tasks.contains(task))
					return;
				task.paused = true;
				task.notifier.showErrorNotification();
				sendBroadcast(newBroadcast(TYPE_ERROR, task.url));
			}
		});
	}

	/**
	 * Called on the transfer's thread. percent is whole and speed is in kb/s.
	 */
	void sendProgress(String url, int percent, long speed) {
		Intent intent = newBroadcast(TYPE_PROGRESS, url);
		intent.putExtra("process_progress", String.valueOf(percent));
		intent.putExtra("process_speed", speed + "kb/s");
		sendBroadcast(intent);
	}

	private void sendAdded(String url, boolean paused) {
		Intent intent = newBroadcast(TYPE_ADD, url);
		intent.putExtra("is_paused", paused);
		sendBroadcast(intent);
	}

	private static Intent newBroadcast(int type, String url) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		return intent;
	}
}
