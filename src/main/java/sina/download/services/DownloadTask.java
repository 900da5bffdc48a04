package sina.download.services;

import android.os.SystemClock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sina.download.exception.DownloadException;
import sina.download.exception.DownloadStorageException;
import sina.download.exception.DownloadTaskException;
import sina.download.http.DownloadHttpClient;
import sina.download.util.DownloadNotifier;
import sina.download.util.NetworkUtils;
import sina.download.util.StorageUtils;

/**
 * One download of the service. It writes to fileName + ".tmp" in the download directory and
 * renames the file to fileName once it is whole. start, stop and the fields other than those the
 * transfer sets are used on the main thread only.
 */
class DownloadTask {

	/**
	 * Progress is reported at most this often, and on the first chunk.
	 */
	static final long PROGRESS_INTERVAL_MS = 500;
	private static final int BUFFER_SIZE = 8192;

	final DownloadService service;
	final String url;
	/**
	 * Slot the url is saved under with PreferenceStore.saveUrl, or -1 when every slot was taken
	 * and the task is not kept across restarts.
	 */
	final int id;
	/**
	 * Worked out once: NetworkUtils.getFileName gives a random name for a url without one.
	 */
	final String fileName;
	final DownloadNotifier notifier;
	/**
	 * True while no transfer should run. The copy loop stops as soon as it sees it.
	 */
	volatile boolean paused = true;
	/**
	 * The current transfer. A transfer on any other thread has been superseded and stops.
	 */
	volatile Thread thread;
	private volatile HttpGet request;

	DownloadTask(DownloadService service, String url, int id) {
		this.service = service;
		this.url = url;
		this.id = id;
		this.fileName = NetworkUtils.getFileName(url);
		this.notifier = new DownloadNotifier();
	}

	File getFile() {
		return new File(StorageUtils.downloadDir + fileName);
	}

	/**
	 * Not ending in jpg, so DownloadStore does not list a partial file.
	 */
	File getTempFile() {
		return new File(StorageUtils.downloadDir + fileName + ".tmp");
	}

	/**
	 * Starts a transfer on a new thread. It first waits for the one before it to end, so two
	 * threads never write the partial file at once.
	 */
	void start() {
		final Thread previous = thread;
		paused = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (previous != null) {
					try {
						previous.join();
					} catch (InterruptedException e) {
						return;
					}
				}
				transfer();
			}
		}, "download-" + fileName);
		thread.start();
	}

	/**
	 * Ends the running transfer, if any, keeping the partial file.
	 */
	void stop() {
		paused = true;
		HttpGet current = request;
		if (current != null)
			current.abort();
	}

	private boolean isCurrent() {
		return !paused && thread == Thread.currentThread();
	}

	private void transfer() {
		DownloadHttpClient client = null;
		HttpGet get = null;
		File tempFile = getTempFile();
		boolean reported = false;
		try {
			if (!NetworkUtils.isNetworkAvailable(service))
				throw new DownloadTaskException("no network");
			if (!StorageUtils.isMounted() || !StorageUtils.isWritable())
				throw new DownloadStorageException("storage not writable");
			StorageUtils.ensureDirectory();
			notifier.showStartNotification();

			long done = tempFile.exists() ? tempFile.length() : 0;
			try {
				get = new HttpGet(url);
			} catch (IllegalArgumentException e) {
				throw new DownloadTaskException("bad url: " + url);
			}
			if (done > 0)
				get.addHeader("Range", "bytes=" + done + "-");
			request = get;
			if (!isCurrent())
				return;
			client = new DownloadHttpClient();
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			// 416: the partial file is no prefix of the file, so the next try starts anew.
			if (status == 416)
				tempFile.delete();
			if (status < 200 || status >= 300)
				throw new DownloadTaskException("HTTP status " + status);
			// A server that ignores the range sends the whole file again with 200.
			if (status != 206)
				done = 0;
			HttpEntity entity = response.getEntity();
			if (entity == null)
				throw new DownloadTaskException("no response body");
			long length = entity.getContentLength();
			if (length > StorageUtils.getAvailableBytes())
				throw new DownloadStorageException("not enough space: " + length);
			long total = length < 0 ? -1 : done + length;

			copy(entity.getContent(), tempFile, done, total);
			if (!isCurrent())
				return;
			if (total >= 0 && tempFile.length() != total)
				throw new DownloadTaskException("incomplete: " + tempFile.length() + " of " + total);
			if (!tempFile.renameTo(getFile()))
				throw new DownloadStorageException("cannot rename " + tempFile);
			reported = true;
			service.onTaskComplete(this);
		} catch (DownloadException | IOException e) {
			// An IOException is also what an abort from stop() ends in, which is no error.
			reported = isCurrent();
			if (reported)
				service.onTaskError(this, Thread.currentThread());
		} finally {
			request = null;
			// Closing the body of a response cut short would read the rest of it, so the
			// connection is aborted instead, which does no harm once it is read to the end.
			if (get != null)
				get.abort();
			if (client != null)
				client.close();
			// A transfer paused or superseded takes its notification with it, after its last
			// update; the next transfer of the task waits for this one to end.
			if (!reported)
				notifier.cancelNotification();
		}
	}

	/**
	 * Appends when done is above 0, else starts the file anew. Returns early when the task is
	 * paused or superseded. in is left open for the caller to abort.
	 */
	private void copy(InputStream in, File tempFile, long done, long total)
			throws IOException {
		FileOutputStream out = new FileOutputStream(tempFile, done > 0);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			long lastTime = SystemClock.elapsedRealtime();
			long lastDone = done;
			boolean first = true;
			int read;
			while (isCurrent() && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				long now = SystemClock.elapsedRealtime();
				if (first || now - lastTime >= PROGRESS_INTERVAL_MS) {
					long elapsed = Math.max(1, now - lastTime);
					long speed = (done - lastDone) * 1000 / elapsed / 1024;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					notifier.showProgressNotification(percent, speed, done);
					service.sendProgress(url, percent, speed);
					lastTime = now;
					lastDone = done;
					first = false;
				}
			}
		} finally {
			out.close();
		}
	}
}
