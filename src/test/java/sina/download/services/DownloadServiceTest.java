package sina.download.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import sina.apps.wallpaperhaa.R;
import sina.apps.wallpaperhaa.TestEnv;
import sina.apps.wallpaperhaa.WallpaperUtils;
import sina.backend.StubBackend;
import sina.download.util.PreferenceStore;
import sina.download.util.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private StubBackend backend;
	private Application app;
	private ServiceController<DownloadService> controller;

	@Before
	public void setUp() {
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void addedDownloadRunsToTheWholeFileWithBroadcastsAndNotification() throws Exception {
		String url = url("a.jpg") + "?from=grid/1";
		Intent add = command(6, url).putExtra("is_paused", false);
		assertEquals(DownloadService.class.getName(),
				app.getPackageManager().resolveService(add, 0).serviceInfo.name);
		start(add);
		TestEnv.waitUntil(() -> !broadcasts(1).isEmpty());

		assertEquals(url, broadcasts(1).get(0).getStringExtra("url"));
		assertEquals("100", broadcasts(0).get(broadcasts(0).size() - 1).getStringExtra("process_progress"));
		assertArrayEquals(bytes("stubs/backend/data/a.jpg"), bytes(StorageUtils.downloadDir + "a.jpg"));
		assertFalse(new File(StorageUtils.downloadDir + "a.jpg.tmp").exists());
		assertEquals("", PreferenceStore.getString(app, "url0"));
		TestEnv.waitUntil(() -> notification(R.string.notif_finished) != null);
		assertTrue(notification(R.string.notif_finished).extras.containsKey(Notification.EXTRA_PICTURE));
	}

	@Test
	public void pausedTaskWaitsThenContinuesFromItsPartialFile() throws Exception {
		byte[] whole = bytes("stubs/backend/data/b.jpg");
		write(StorageUtils.downloadDir + "b.jpg.tmp", Arrays.copyOf(whole, 100));
		int requests = backend.rangeHeaders().size();
		start(command(6, url("b.jpg")).putExtra("is_paused", true));
		TestEnv.waitUntil(() -> !broadcasts(6).isEmpty());
		assertTrue(broadcasts(6).get(0).getBooleanExtra("is_paused", false));
		assertEquals(url("b.jpg"), PreferenceStore.getString(app, "url0"));
		assertEquals(requests, backend.rangeHeaders().size());
		assertTrue(broadcasts(0).isEmpty());

		send(command(5, url("b.jpg")));
		TestEnv.waitUntil(() -> !broadcasts(1).isEmpty());
		assertEquals("bytes=100-", backend.rangeHeaders().get(requests));
		assertArrayEquals(whole, bytes(StorageUtils.downloadDir + "b.jpg"));
	}

	@Test
	public void savedTasksComeBackPausedOnStartAndDeleteDropsThemWithTheirFiles() throws Exception {
		PreferenceStore.saveUrl(app, 4, url("c.jpg"));
		PreferenceStore.saveUrl(app, 7, url("d.jpg"));
		File partC = write(StorageUtils.downloadDir + "c.jpg.tmp", new byte[50]);
		File partD = write(StorageUtils.downloadDir + "d.jpg.tmp", new byte[50]);
		start(command(2, null));
		assertEquals(2, broadcasts(6).size());
		assertTrue(broadcasts(6).get(0).getBooleanExtra("is_paused", false));

		send(command(4, url("c.jpg")));
		send(command(2, null));
		assertEquals(url("d.jpg"), broadcasts(6).get(2).getStringExtra("url"));
		assertEquals(3, broadcasts(6).size());
		assertFalse(partC.exists());
		assertEquals("", PreferenceStore.getString(app, "url4"));

		send(command(4, null));
		send(command(2, null));
		assertEquals(3, broadcasts(6).size());
		assertFalse(partD.exists());
		assertEquals("", PreferenceStore.getString(app, "url7"));
	}

	@Test
	public void refusedUrlOrTooLittleSpaceEndsInTheErrorBroadcastAndNotification() throws Exception {
		start(command(6, url("missing.jpg")));
		TestEnv.waitUntil(() -> !broadcasts(9).isEmpty());
		assertEquals(url("missing.jpg"), broadcasts(9).get(0).getStringExtra("url"));
		assertNotNull(notification(R.string.notif_error));
		assertFalse(new File(StorageUtils.downloadDir + "missing.jpg").exists());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		send(command(6, url("e.jpg")));
		TestEnv.waitUntil(() -> broadcasts(9).size() == 2);
		assertEquals(url("e.jpg"), broadcasts(9).get(1).getStringExtra("url"));
		assertFalse(new File(StorageUtils.downloadDir + "e.jpg").exists());
	}

	private static String url(String name) {
		return WallpaperUtils.getFullWallpaperPath(name);
	}

	/** An intent as the app's screens send it. */
	private static Intent command(int type, String url) {
		return new Intent(DownloadService.ACTION).putExtra("type", type).putExtra("url", url);
	}

	private void start(Intent intent) {
		controller = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	private void send(Intent intent) {
		controller.get().onStartCommand(intent, 0, 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> broadcasts(int type) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (DownloadService.BROADCAST_ACTION.equals(intent.getAction())
					&& intent.getIntExtra("type", -1) == type)
				found.add(intent);
		return found;
	}

	private Notification notification(int title) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications())
			if (app.getString(title).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
				return n;
		return null;
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private static File write(String path, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
		return new File(path);
	}
}
