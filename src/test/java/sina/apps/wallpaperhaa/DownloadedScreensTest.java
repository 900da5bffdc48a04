/*
 * Robolectric tests for the downloaded-wallpapers grid and the wallpaper changer. The grid tests
 * check which files in the download directory are listed, and the popup that sets a picture as
 * wallpaper or opens it elsewhere. The changer test starts ChangerSevice from its settings screen,
 * waits until a wallpaper is set, checks that a repeated start keeps the single worker thread, and
 * checks that destroying the service ends that thread. Wallpaper changes are observed through the
 * WallpaperManager shadow.
 */
package sina.apps.wallpaperhaa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import sina.download.util.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadedScreensTest {
	private Application app;

	@Before
	public void setUp() {
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
	}

	private Bitmap wallpaper() {
		// The system wallpaper that was last set, or null before any has been set.
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void gridShowsDownloadedPicturesAndOffersSetOrOpenWith() throws Exception {
		TestEnv.downloaded("a.jpg");
		TestEnv.downloaded("b.jpeg");
		// A temp_wallpaperhaa.jpg file and a non-picture file are expected to stay out of the
		// grid.
		TestEnv.downloaded("temp_wallpaperhaa.jpg");
		TestEnv.downloaded("notes.txt");
		// Robolectric's legacy graphics decode any bytes, so the picture that fails to load is a folder.
		new File(StorageUtils.downloadDir + "broken.jpg").mkdir();
		ActivityDownloaded a = Robolectric.buildActivity(ActivityDownloaded.class).setup().get();
		GridView grid = a.gridView;
		// broken.jpg is listed until its thumbnail fails to load.
		TestEnv.waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpeg")), new HashSet<>(a.adapter.files));

		// The grid's order is not fixed, so the position is taken from the adapter's file list.
		int b = a.adapter.files.indexOf("b.jpeg");
		grid.performItemClick(grid.getChildAt(b), b, 0);
		assertTrue(shadowOf(a.popupMenu).isShowing());
		assertNull(wallpaper());
		// Menu item 0 sets the wallpaper in the background, so the result is awaited.
		a.popupMenu.getMenu().performIdentifierAction(0, 0);
		TestEnv.waitUntil(() -> wallpaper() != null);

		// Menu item 1 starts ATTACH_DATA for a JPEG, and the file's absolute path reaches
		// TestEnv.LegacyMediaStore.
		a.popupMenu.getMenu().performIdentifierAction(1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, open.getAction());
		assertEquals("image/jpeg", open.getType());
		assertEquals(new File(StorageUtils.downloadDir + "b.jpeg").getAbsolutePath(), TestEnv.LegacyMediaStore.data);
	}

	@Test
	public void changerSetsADownloadedWallpaperUntilStopped() throws Exception {
		TestEnv.downloaded("c.jpg");
		ActivityChangerSettings a = Robolectric.buildActivity(ActivityChangerSettings.class).setup().get();
		a.findViewById(R.id.changer_start).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ChangerSevice.class.getName(), start.getComponent().getClassName());
		ServiceController<ChangerSevice> service = Robolectric.buildService(ChangerSevice.class, start).create().startCommand(0, 1);
		TestEnv.waitUntil(() -> wallpaper() != null);
		Thread changer = service.get().changer;
		service.startCommand(0, 2); // a second start keeps the one thread
		assertSame(changer, service.get().changer);

		a.findViewById(R.id.changer_stop).performClick();
		Intent stop = shadowOf(app).getNextStoppedService();
		assertEquals(ChangerSevice.class.getName(), stop.getComponent().getClassName());
		// The stop click only records the stop, so the service is destroyed here; its thread must
		// then end within 10 seconds.
		service.destroy();
		changer.join(10000);
		assertFalse(changer.isAlive());
	}
}
