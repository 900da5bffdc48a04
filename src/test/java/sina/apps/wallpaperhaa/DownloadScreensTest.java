/*
 * Robolectric tests that drive the download screens against the stub backend and the real
 * DownloadService and TrafficCounterService: the single-wallpaper screen, the download list and
 * the traffic screen. Screens send their commands as started-service intents. The tests read these
 * back from the application shadow and feed them to a service built by Robolectric, because
 * Robolectric starts no service by itself. Service reports arrive as broadcasts on ACTION, which
 * broadcast() also sends directly so the screens can be checked alone. Background work is awaited
 * with TestEnv.waitUntil, and main-looper work by idling the looper's shadow.
 */
package sina.apps.wallpaperhaa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.*;
import android.os.*;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import sina.backend.StubBackend;
import sina.download.services.DownloadService;
import sina.download.services.TrafficCounterService;
import sina.download.util.PreferenceStore;
import sina.download.util.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
	/**
	 * Action of the broadcasts that broadcast() sends; the tests expect the screens to react to
	 * it.
	 */
	private static final String ACTION = "sina.download.activities.DownloadListActivity";
	private Application app;
	/**
	 * Stub server from TestEnv; its response hold is switched around the pause test and its
	 * recorded Range headers are checked afterwards.
	 */
	private StubBackend backend;

	/** The device's per-uid traffic figures, which Robolectric's own shadow cannot set. */
	@Implements(TrafficStats.class)
	public static class UidTrafficStats {
		/**
		 * Per-uid counters that tests set before each tick; both start at -1.
		 */
		static long rx = -1, tx = -1;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// The figure is returned only for this process's uid; any other uid gets -1.
			return uid == Process.myUid() ? rx : -1;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return uid == Process.myUid() ? tx : -1;
		}
	}

	@Before
	public void setUp() {
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void wallpaperDownloadButtonRunsTheServiceAndTheScreenFollowsIt() throws Exception {
		final ActivityWallpaperBig screen = openWallpaper("e.jpg");
		screen.downloadButton.performClick();
		// openWallpaper cleared the services started while the screen was created, so this is the
		// intent sent by the click.
		Intent add = shadowOf(app).getNextStartedService();
		assertEquals(6, add.getIntExtra("type", -1));
		assertEquals(WallpaperUtils.getFullWallpaperPath("e.jpg"), add.getStringExtra("url"));
		assertFalse(add.getBooleanExtra("is_paused", true));

		// The captured intent runs in a service built here with start id 1. The download finishes
		// off the main thread, so the screen is polled rather than checked at once.
		Robolectric.buildService(DownloadService.class, add).create().startCommand(0, 1);
		TestEnv.waitUntil(() -> screen.downloadButton.getVisibility() == View.GONE
				&& screen.useButton.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.downloadProgress.getVisibility());
		assertEquals(View.GONE, screen.pauseButton.getVisibility());
		// The finished file keeps its plain name in the download directory.
		assertTrue(new File(StorageUtils.downloadDir + "e.jpg").exists());
	}

	@Test
	public void wallpaperDownloadAfterPauseContinuesFromThePartialFile() throws Exception {
		final ActivityWallpaperBig screen = openWallpaper("c.jpg");
		// The unfinished download lives beside the final file with a ".tmp" suffix.
		final File part = new File(StorageUtils.downloadDir + "c.jpg.tmp");
		// The test expects the download to stall part way with this hold on, so that it can be
		// paused. The finally block lifts the hold again even when an assertion fails.
		backend.holdSecondHalves(true);
		try {
			screen.downloadButton.performClick();
			// Later commands go to this same instance through onStartCommand, with start ids 2 and
			// 3.
			DownloadService service = runNextCommand();
			final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// This waits until the pause button shows, some bytes sit in the partial file and the
			// first notification reports a progress above zero.
			TestEnv.waitUntil(() -> screen.pauseButton.getVisibility() == View.VISIBLE && part.length() > 0
					&& !shadowOf(notifications).getAllNotifications().isEmpty()
					&& shadowOf(notifications).getAllNotifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) > 0);
			Bundle shown = shadowOf(notifications).getAllNotifications().get(0).extras;
			// The notification text starts with the progress percent: a progress of 37 gives text
			// beginning "37% ".
			assertTrue(shown.getCharSequence(Notification.EXTRA_TEXT).toString()
					.startsWith(shown.getInt(Notification.EXTRA_PROGRESS) + "% ")); // the percent, not the bytes
			screen.pauseButton.performClick();
			service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
			// Pausing removes the progress notification.
			TestEnv.waitUntil(() -> shadowOf(notifications).getAllNotifications().isEmpty());

			screen.downloadButton.performClick();
			service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
			TestEnv.waitUntil(() -> screen.downloadButton.getVisibility() == View.GONE
					&& screen.useButton.getVisibility() == View.VISIBLE);
		} finally {
			backend.holdSecondHalves(false);
		}
		// The finished file must equal the backend's source byte for byte, so the resumed request
		// must have appended to the partial file.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/c.jpg").toPath()),
				Files.readAllBytes(new File(StorageUtils.downloadDir + "c.jpg").toPath()));
		List<String> ranges = backend.rangeHeaders();
		// The last request must ask for an open range starting past byte zero, such as
		// "bytes=4096-". The header is also the failure message.
		assertTrue(ranges.get(ranges.size() - 1), ranges.get(ranges.size() - 1).matches("bytes=[1-9]\\d*-"));
	}

	@Test
	public void wallpaperBroadcastsDriveProgressAndPauseReachesTheService() {
		ActivityWallpaperBig screen = openWallpaper("d.jpg");
		String url = WallpaperUtils.getFullWallpaperPath("d.jpg");
		// With no progress extras, the screen is expected to show pause and an indeterminate bar.
		broadcast(6, url, null);
		assertEquals(View.VISIBLE, screen.pauseButton.getVisibility());
		assertEquals(View.GONE, screen.downloadButton.getVisibility());
		assertEquals(View.GONE, screen.useButton.getVisibility());
		assertTrue(screen.downloadProgress.isIndeterminate());
		// The progress extra is a string; "42" becomes a determinate bar at 42.
		broadcast(0, url, "42");
		assertEquals(42, screen.downloadProgress.getProgress());
		assertFalse(screen.downloadProgress.isIndeterminate());
		// A report for another url leaves this screen as it was.
		broadcast(1, WallpaperUtils.getFullWallpaperPath("c.jpg"), null);
		assertEquals(View.VISIBLE, screen.pauseButton.getVisibility());

		screen.pauseButton.performClick();
		// Pause sends type 3 with this screen's url, and it restores the download button without
		// waiting for the service.
		Intent pause = shadowOf(app).getNextStartedService();
		assertEquals(3, pause.getIntExtra("type", -1));
		assertEquals(url, pause.getStringExtra("url"));
		assertEquals(View.VISIBLE, screen.downloadButton.getVisibility());
		assertEquals(View.GONE, screen.downloadProgress.getVisibility());

		broadcast(6, url, null);
		// Type 9 following type 6 leaves the use button showing and the pause button hidden.
		broadcast(9, url, null);
		assertEquals(View.GONE, screen.pauseButton.getVisibility());
		assertEquals(View.VISIBLE, screen.useButton.getVisibility());
	}

	@Test
	public void downloadListShowsTheServiceTasksAndContinueRunsThemToTheEnd() throws Exception {
		String url = WallpaperUtils.getFullWallpaperPath("f.jpg");
		// is_paused true makes the service keep the task without downloading it until it is
		// continued.
		Intent add = new Intent(DownloadService.ACTION).putExtra("type", 6).putExtra("url", url)
				.putExtra("is_paused", true);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, add)
				.create().startCommand(0, 1);
		final DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		// Creating the list starts TrafficCounterService first and then sends a type 2 command.
		// Feeding that command to the service is what makes the row appear.
		assertEquals(TrafficCounterService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent announce = shadowOf(app).getNextStartedService();
		assertEquals(2, announce.getIntExtra("type", -1));
		service.get().onStartCommand(announce, 0, 2);

		View row = row(list, url);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_continue).getVisibility());
		row.findViewById(R.id.btn_continue).performClick();
		// Continue goes to the same service; the list empties once the download ends.
		service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
		TestEnv.waitUntil(() -> list.listAdapter.getCount() == 0);
		assertTrue(new File(StorageUtils.downloadDir + "f.jpg").exists());
	}

	@Test
	public void downloadListRowsAndButtonsSendTheirCommandsAndStorageIsChecked() throws Exception {
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		// This drops what creating the list started, so assertCommand sees only the clicks.
		shadowOf(app).clearStartedServices();
		String a = WallpaperUtils.getFullWallpaperPath("a.jpg"), b = WallpaperUtils.getFullWallpaperPath("b.jpg");
		String c = WallpaperUtils.getFullWallpaperPath("c.jpg"), d = WallpaperUtils.getFullWallpaperPath("d.jpg");
		// The rows for a, b and c come from these broadcasts alone; no service runs here.
		broadcast(6, a, null);
		broadcast(6, b, null);
		broadcast(6, c, null);
		View row = row(list, a);
		broadcast(0, a, "42");
		assertEquals(42, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
		// broadcast() always pairs progress with the speed "7kb/s", which the row shows as given.
		assertEquals("7kb/s", ((TextView) row.findViewById(R.id.speed)).getText().toString());

		row.findViewById(R.id.btn_pause).performClick();
		assertCommand(3, a);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_continue).getVisibility());
		row.findViewById(R.id.btn_continue).performClick();
		assertCommand(5, a);
		row(list, b).findViewById(R.id.btn_pause).performClick();
		assertCommand(3, b);
		row.findViewById(R.id.btn_delete).performClick();
		// Delete sends type 4, and the row count falls to 2 at once.
		assertCommand(4, a);
		assertEquals(2, list.listAdapter.getCount());
		// The list hands a's view on to b and b's to c; each shows its own download's state.
		final ListView rows = list.downloadList;
		// Rows are found by their url tag. A recycled view must therefore drop a's tag before b's
		// and c's rows can be trusted.
		TestEnv.waitUntil(() -> rows.findViewWithTag(a) == null);
		assertShowsPaused(row(list, b), true);
		assertShowsPaused(row(list, c), false);
		// Type 9 turns c's row to the paused look.
		broadcast(9, c, null);
		assertShowsPaused(row(list, c), true);
		// Type 1 for b removes its row, leaving one.
		broadcast(1, b, null);
		assertEquals(1, list.listAdapter.getCount());

		// Pause all keeps the saved downloads and their partial files; delete all drops them.
		broadcast(6, d, null);
		row(list, d);
		// Partial files for c and d, created through TestEnv.
		File partC = TestEnv.downloaded("c.jpg.tmp"), partD = TestEnv.downloaded("d.jpg.tmp");
		PreferenceStore.saveUrl(app, 0, c);
		PreferenceStore.saveUrl(app, 1, d);
		list.findViewById(R.id.btn_pause_all).performClick();
		// No service exists here, so the pause-all command runs in a fresh one.
		runNextCommand();
		for (int i = 0; i < rows.getChildCount(); ++i)
			assertShowsPaused(rows.getChildAt(i), true);
		assertTrue(partC.exists() && partD.exists());
		// Concatenation checks both keys in order; for example url0=c and url1=d gives c + d.
		assertEquals(c + d, PreferenceStore.getString(app, "url0") + PreferenceStore.getString(app, "url1"));
		// Pause all also stops the traffic counter.
		assertEquals(TrafficCounterService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		list.findViewById(R.id.btn_delete_all).performClick();
		runNextCommand();
		assertEquals(0, list.listAdapter.getCount());
		assertFalse(partC.exists() || partD.exists());
		// Both keys must read back empty, because the concatenation of two strings equals "" only
		// if each one is empty.
		assertEquals("", PreferenceStore.getString(app, "url0") + PreferenceStore.getString(app, "url1"));
		assertEquals(TrafficCounterService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// With storage "removed", a new list screen shows a toast starting with "error". It builds
		// no adapter and starts no service, not even the traffic counter.
		ShadowEnvironment.setExternalStorageState("removed");
		list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error"));
		assertNull(list.listAdapter);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	@Config(shadows = UidTrafficStats.class)
	public void trafficCounterAddsTheAppsBytesToTheActiveNetworkKeys() {
		// The operator name set here is expected to be copied into the preferences.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Op");
		UidTrafficStats.rx = 1000;
		UidTrafficStats.tx = 100;
		// create() takes 1000/100 as its baseline. The tick then adds 1500-1000=500 and 130-100=30
		// to the _mobile keys under Robolectric's default network.
		ServiceController<TrafficCounterService> counter = Robolectric.buildService(TrafficCounterService.class).create();
		UidTrafficStats.rx = 1500;
		UidTrafficStats.tx = 130;
		tick();
		assertEquals(500, PreferenceStore.getLong(app, "rx_mobile"));
		assertEquals(30, PreferenceStore.getLong(app, "tx_mobile"));
		assertEquals("Op", PreferenceStore.getString(app, "operator_name"));

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once the active network is wifi, the next tick adds 1600-1500=100 and 140-130=10 to the
		// _wifi keys. The mobile figure stays at 500, so the baseline moves on with each tick.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		UidTrafficStats.rx = 1600;
		UidTrafficStats.tx = 140;
		tick();
		assertEquals(100, PreferenceStore.getLong(app, "rx_wifi"));
		assertEquals(10, PreferenceStore.getLong(app, "tx_wifi"));
		assertEquals(500, PreferenceStore.getLong(app, "rx_mobile"));

		// After destroy, the jump to 9000 is never counted.
		counter.destroy();
		UidTrafficStats.rx = 9000;
		tick();
		assertEquals(100, PreferenceStore.getLong(app, "rx_wifi"));
	}

	@Test
	public void trafficScreenShowsTheStoredFiguresAndClearsThem() {
		// Expected rendering: 2048 becomes "2KB", 3*1024*1024 becomes "3MB", 5*1024 becomes "5KB"
		// and 7 becomes "7B". In each text the rx figure comes before the tx figure.
		PreferenceStore.putLong(app, "rx_mobile", 2048);
		PreferenceStore.putLong(app, "tx_mobile", 3 * 1024 * 1024);
		PreferenceStore.putLong(app, "rx_wifi", 5 * 1024);
		PreferenceStore.putLong(app, "tx_wifi", 7);
		TrafficStatActivity screen = Robolectric.buildActivity(TrafficStatActivity.class).setup().get();
		String gprs = text(screen, R.id.app_gprs_text), wifi = text(screen, R.id.app_wifi_text);
		assertTrue(gprs, gprs.indexOf("2KB") >= 0 && gprs.indexOf("2KB") < gprs.indexOf("3MB"));
		assertTrue(wifi, wifi.indexOf("5KB") >= 0 && wifi.indexOf("5KB") < wifi.indexOf("7B"));

		// Clear zeroes all four keys and redraws the texts without KB.
		screen.findViewById(R.id.btn_clear).performClick();
		for (String key : new String[] { "rx_mobile", "tx_mobile", "rx_wifi", "tx_wifi" })
			assertEquals(key, 0, PreferenceStore.getLong(app, key));
		assertFalse(text(screen, R.id.app_gprs_text).contains("KB"));
	}

	private ActivityWallpaperBig openWallpaper(String name) {
		// rate and downloads are the extras that a grid cell sends when tapped.
		Intent intent = new Intent(app, ActivityWallpaperBig.class).putExtra("url", name)
				.putExtra("rate", 4f).putExtra("downloads", 3);
		ActivityWallpaperBig screen = Robolectric.buildActivity(ActivityWallpaperBig.class, intent).setup().get();
		// This drops services started while creating the screen, so callers see only the command
		// from their next click.
		shadowOf(app).clearStartedServices();
		return screen;
	}

	private void broadcast(int type, String url, String progress) {
		Intent intent = new Intent(ACTION).putExtra("type", type).putExtra("url", url);
		// The progress extras are added only when a progress is given, and the speed is always
		// "7kb/s".
		if (progress != null)
			intent.putExtra("process_progress", progress).putExtra("process_speed", "7kb/s");
		app.sendBroadcast(intent);
		// Idling the main looper makes the receivers run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(final DownloadListActivity list, final String url) throws Exception {
		// The list fills asynchronously, so the row is awaited by its url tag.
		TestEnv.waitUntil(() -> list.downloadList.findViewWithTag(url) != null);
		return list.downloadList.findViewWithTag(url);
	}

	/** Runs the next command the screens sent in a newly created service, as Android does when none runs. */
	private DownloadService runNextCommand() {
		// Each call builds a new service with start id 1 and returns it, so that later commands
		// can reach that instance.
		return Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).get();
	}

	private static void assertShowsPaused(View row, boolean paused) {
		// A paused row hides pause and shows continue; a running row is the reverse.
		assertEquals(paused ? View.GONE : View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());
		assertEquals(paused ? View.VISIBLE : View.GONE, row.findViewById(R.id.btn_continue).getVisibility());
	}

	private void assertCommand(int type, String url) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.ACTION, intent.getAction());
		assertEquals(type, intent.getIntExtra("type", -1));
		assertEquals(url, intent.getStringExtra("url"));
	}

	private static void tick() {
		// Advances the main looper by exactly one counting interval, so each call gives one count.
		shadowOf(Looper.getMainLooper()).idleFor(TrafficCounterService.COUNT_INTERVAL_MS, TimeUnit.MILLISECONDS);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
