/*
 * Brings the app up against a local StubBackend and polls until the main screen has subtitles and
 * a filled grid on its current page. It then prints the action bar, the drawer rows and each grid
 * cell's url and download count. shownGrid finds the current page's grid through
 * SortPagerAdapter.fragments.
 */
package sina.apps.wallpaperhaa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import sina.backend.StubBackend;

/**
 * The start: Android here is Robolectric. It starts the stand-in backend on 127.0.0.1, points the
 * app at it, launches the launcher activity and prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubBackend backend = new StubBackend().start();
		// Both urls point at the same backend, so a request sent to the fallback reaches it too.
		WallpaperHaaApplication.primaryUrl = backend.baseUrl();
		WallpaperHaaApplication.fallbackUrl = backend.baseUrl();
		ShadowEnvironment.setExternalStorageState("mounted");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 15 s: each round runs 100 ms of main-looper time for posted work and sleeps
		// 50 ms of real time so background threads can answer.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end && (activity.subtitles.isEmpty() || shownGrid(activity) == null
				|| shownGrid(activity).adapter.getCount() == 0)) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}

		System.out.println("Title: " + activity.actionBar.getTitle());
		System.out.println("Subtitle: " + activity.actionBar.getSubtitle());
		System.out.println("Drawer:");
		ListView drawer = activity.drawerList;
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			// A drawer row shows its text under one of two ids.
			TextView text = (TextView) row.findViewById(R.id.drawer_item_title);
			if (text == null)
				text = (TextView) row.findViewById(R.id.catname);
			System.out.println("  " + text.getText());
		}
		WallpaperGridFragment grid = shownGrid(activity);
		System.out.println("Grid \"" + activity.pagerAdapter.getPageTitle(activity.viewPager.getCurrentItem()) + "\":");
		if (grid != null) {
			for (int i = 0; i < grid.adapter.getCount(); i++) {
				View cell = grid.adapter.getView(i, null, grid.gridView);
				System.out.println("  " + grid.adapter.wallpapers.get(i).getUrl() + "  downloads "
						+ ((TextView) cell.findViewById(R.id.wallpaperDownload)).getText());
			}
		}
		backend.stop();
	}

	/**
	 * Returns null until the pager has made fragments and the current one has its adapter, which
	 * the wait loop relies on.
	 */
	private static WallpaperGridFragment shownGrid(MainActivity activity) {
		if (SortPagerAdapter.fragments.isEmpty())
			return null;
		WallpaperGridFragment grid = (WallpaperGridFragment) SortPagerAdapter.fragments.get(activity.viewPager.getCurrentItem());
		return grid.adapter == null ? null : grid;
	}
}
