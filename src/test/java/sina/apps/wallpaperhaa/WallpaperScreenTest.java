/*
 * Exercises ActivityWallpaperBig against StubBackend. The tests cover the small image followed by
 * the big one, the rating dialog, the use button that either asks DownloadService for the file or
 * offers set and open-with, sharing and up navigation, image and web ads, and the no-connection
 * view. setUp resets the backend's ad kind, turns debugging off, resumes ImageLoader and clears
 * its memory cache, so every image arrives asynchronously. Tests then pump the main looper through
 * TestEnv.waitUntil until the expected view state appears. The UpActivity shadow records the up
 * intent so that navigation can be checked.
 */
package sina.apps.wallpaperhaa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.ServerSocket;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import sina.backend.StubBackend;
import sina.download.util.StorageUtils;

/**
 * The shadow applies to every activity built in this class, so any activity can be cast to
 * UpActivity through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperScreenTest.UpActivity.class)
public class WallpaperScreenTest {
	/** Keeps the intent given to navigateUpTo, which Robolectric 4.18.1 drops without a trace. */
	@Implements(Activity.class)
	public static class UpActivity extends ShadowActivity {
		Intent up;

		@Implementation
		protected boolean navigateUpTo(Intent upIntent) {
			up = upIntent;
			// Returning true reports the navigation as done. Nothing is started, so the intent can
			// only be read from up.
			return true;
		}
	}

	private StubBackend backend;
	private Application app;

	@Before
	public void setUp() {
		backend = TestEnv.backend();
		backend.setAdKind("i");
		app = RuntimeEnvironment.getApplication();
		WallpaperHaaApplication.debugEnabled = false;
		ImageLoader.getInstance().resume();
		ImageLoader.getInstance().clearMemoryCache(); // so every load is asynchronous
	}

	@After
	public void tearDown() {
		// imageAdOpensItsIntentAndWebAdReplacesIt switches the kind to "o", so it is put back for
		// the tests that follow. ImageLoader is resumed in case a test left it paused.
		backend.setAdKind("i");
		ImageLoader.getInstance().resume();
	}

	private ActivityWallpaperBig open(String name, float rate, int downloads) {
		// The extras are the file name, rate and downloads. setup() takes the activity through
		// create, start and resume.
		return Robolectric.buildActivity(ActivityWallpaperBig.class, new Intent(app, ActivityWallpaperBig.class)
				.putExtra("url", name).putExtra("rate", rate).putExtra("downloads", downloads)).setup().get();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private void assertStars(Activity a, int... drawables) {
		// Star i + 1 must show the bitmap of drawables[i]. Bitmaps are compared with sameAs
		// because an ImageView keeps no resource id.
		int[] stars = { R.id.Star1, R.id.Star2, R.id.Star3, R.id.Star4, R.id.Star5 };
		for (int i = 0; i < 5; i++)
			assertTrue("star " + (i + 1), ((BitmapDrawable) a.getDrawable(drawables[i])).getBitmap()
					.sameAs(((BitmapDrawable) ((ImageView) a.findViewById(stars[i])).getDrawable()).getBitmap()));
	}

	/** True when the view shows the stand-in's picture (all 8 px wide; the error image is 48). */
	private static boolean showsServed(ImageView view, String file) {
		// The served file is decoded to get its width, so the check follows whatever image the
		// backend serves.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth()
				== BitmapFactory.decodeFile("stubs/backend/data/" + file).getWidth();
	}

	private android.graphics.Bitmap wallpaper() {
		// Stays null until the app sets a system wallpaper.
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void showsSmallThenBigImageWithStarsAndDownloads() throws Exception {
		// With the loader paused, the state before the big image arrives can be inspected.
		ImageLoader.getInstance().pause();
		ActivityWallpaperBig a = open("b.jpg", 3.5f, 40);
		assertEquals(View.VISIBLE, visibility(a, R.id.wallpaperSmall));
		assertEquals(View.VISIBLE, visibility(a, R.id.loading));
		assertEquals(View.GONE, visibility(a, R.id.wallpaperBig));
		assertEquals("40", ((TextView) a.findViewById(R.id.wallpaperDownload)).getText().toString());
		int on = R.drawable.rate_star_small_on_holo_dark, half = R.drawable.rate_star_small_half_holo_dark,
				off = R.drawable.rate_star_small_off_holo_dark;
		// A rate of 3.5 gives three full stars, one half star for the .5, and one empty star.
		assertStars(a, on, on, on, half, off);
		ImageLoader.getInstance().resume();
		// Once the loader is resumed the big image loads, and the loading view is hidden when it
		// is done.
		TestEnv.waitUntil(() -> visibility(a, R.id.loading) == View.GONE);
		assertEquals(View.GONE, visibility(a, R.id.wallpaperSmall));
		assertEquals(View.VISIBLE, visibility(a, R.id.wallpaperBig));
		assertTrue(showsServed((ImageView) a.findViewById(R.id.wallpaperBig), "b.jpg"));

		// A share link: the last path segment names the file, the stats are zero.
		ActivityWallpaperBig link = Robolectric.buildActivity(ActivityWallpaperBig.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://primary.example/share/c.jpg"))).setup().get();
		// A link carries no extras, so it shows 0 downloads and 0 stars.
		assertEquals("0", ((TextView) link.findViewById(R.id.wallpaperDownload)).getText().toString());
		assertStars(link, off, off, off, off, off);
		TestEnv.waitUntil(() -> visibility(link, R.id.loading) == View.GONE); // c.jpg was found
	}

	@Test
	public void useButtonAsksForDownloadThenOffersSetOrOpenWith() throws Exception {
		ActivityWallpaperBig a = open("e.jpg", 4.5f, 0);
		a.findViewById(R.id.useButton).performClick();
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals("sina.download.services.IDownloadService", service.getAction());
		// 6 is DownloadService.TYPE_ADD. With is_paused true, the service adds the task without
		// starting it.
		assertEquals(6, service.getIntExtra("type", 0));
		assertEquals(WallpaperUtils.getFullWallpaperPath("e.jpg"), service.getStringExtra("url"));
		assertTrue(service.getBooleanExtra("is_paused", false));
		assertEquals(a.getString(R.string.download_set_toast), ShadowToast.getTextOfLatestToast());

		// Once the file is in the download folder the same button offers the menu.
		TestEnv.downloaded("e.jpg");
		a.findViewById(R.id.useButton).performClick();
		PopupMenu menu = a.useMenu;
		assertTrue(shadowOf(menu).isShowing());
		// Once the file exists, the second click only shows the menu and starts no service.
		assertNull(shadowOf(a).getNextStartedService());
		assertNull(wallpaper());
		// Item 0 sets the wallpaper on a background task, so the test waits for the bitmap.
		menu.getMenu().performIdentifierAction(0, 0);
		TestEnv.waitUntil(() -> wallpaper() != null);

		menu.getMenu().performIdentifierAction(1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, open.getAction());
		// Open-with passes the media store uri of the inserted row. LegacyMediaStore always
		// answers with id 1 and records the file's path.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), open.getData());
		assertEquals(new File(StorageUtils.downloadDir + "e.jpg").getAbsolutePath(), TestEnv.LegacyMediaStore.data);
	}

	@Test
	public void starsRateOnceThroughServerAndLocalStore() throws Exception {
		ActivityWallpaperBig a = open("d.jpg", 2.5f, 25);
		// The backend's ratings list is shared across the run, so only entries added after this
		// count.
		int before = backend.ratings().size();

		// The server cannot be reached: the dialog closes and nothing is stored.
		String primary = WallpaperHaaApplication.primaryUrl;
		ServerSocket closed = new ServerSocket(0);
		WallpaperHaaApplication.primaryUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		// The port was bound and then released, so connections to it are refused and the rating
		// request fails.
		closed.close();
		a.findViewById(R.id.wallpaperRating).performClick();
		Dialog failing = ShadowDialog.getLatestDialog();
		((RatingBar) failing.findViewById(R.id.user_ratingBar)).setRating(3);
		failing.findViewById(R.id.dialogButtonOK).performClick();
		TestEnv.waitUntil(() -> !failing.isShowing());
		// Restored so the next rating reaches the backend.
		WallpaperHaaApplication.primaryUrl = primary;
		assertFalse(RateDbHelper.hasRate("d.jpg"));

		a.findViewById(R.id.wallpaperRating).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotSame(failing, dialog);
		dialog.findViewById(R.id.dialogButtonOK).performClick(); // no stars chosen
		assertEquals(a.getString(R.string.rate_zero), ShadowToast.getTextOfLatestToast());
		// Confirming with zero stars shows a toast and keeps the dialog open.
		assertTrue(dialog.isShowing());
		((RatingBar) dialog.findViewById(R.id.user_ratingBar)).setRating(4);
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		TestEnv.waitUntil(() -> !dialog.isShowing());
		assertEquals(a.getString(R.string.rate_success), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, backend.ratings().size());
		// The backend stores a rating as file name, rating and androidId, joined by commas.
		assertEquals("d.jpg,4.0," + WallpaperHaaApplication.androidId, backend.ratings().get(before));
		assertTrue(RateDbHelper.hasRate("d.jpg"));

		// Rated before: only a toast, no dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.wallpaperRating).performClick();
		// Once d.jpg has a local rating, a click opens no new dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(a.getString(R.string.rate_rated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsLinkAndUpGoesToMain() {
		ActivityWallpaperBig a = open("f.jpg", 3f, 60);
		// Set after the activity opened. The share text takes its link from this value at click
		// time.
		WallpaperHaaApplication.primaryUrl = "http://primary.example/"; // not the image host
		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_share));
		// The started activity is a chooser, and the send intent travels inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://primary.example/share/f.jpg"));

		assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), ((UpActivity) shadowOf(a)).up.getComponent().getClassName());
	}

	@Test
	public void imageAdOpensItsIntentAndWebAdReplacesIt() throws Exception {
		ActivityWallpaperBig a = open("a.jpg", 4f, 10);
		ImageView ad = (ImageView) a.findViewById(R.id.sina_ad);
		// The wait also covers the click listener, since the image can appear before the listener
		// is set.
		TestEnv.waitUntil(() -> ad.getDrawable() != null && ad.hasOnClickListeners());
		assertTrue(showsServed(ad, "ad.jpg"));
		assertEquals(View.GONE, visibility(a, R.id.anetwork));
		ad.performClick();
		Intent click = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, click.getAction());
		assertEquals("http://ads.example/x", click.getDataString());

		// With ad kind "o", the web ad view becomes visible and the image ad stays hidden.
		backend.setAdKind("o");
		ActivityWallpaperBig web = open("a.jpg", 4f, 10);
		TestEnv.waitUntil(() -> visibility(web, R.id.anetwork) == View.VISIBLE);
		assertEquals(View.GONE, visibility(web, R.id.sina_ad));
	}

	@Test
	public void noConnectionViewRetriesOnceConnected() throws Exception {
		// Every network is marked down before the activity opens, so it shows the no-connection
		// view right away.
		TestEnv.connected(false);
		ActivityWallpaperBig a = open("a.jpg", 4f, 10);
		assertEquals(View.VISIBLE, visibility(a, R.id.no_connection));
		assertEquals(View.GONE, visibility(a, R.id.main_content));

		TestEnv.connected(true);
		a.findViewById(R.id.button_try_again).performClick();
		// The switch back to content happens within the click, with no looper run needed.
		assertEquals(View.VISIBLE, visibility(a, R.id.main_content));
		assertEquals(View.GONE, visibility(a, R.id.no_connection));
		TestEnv.waitUntil(() -> visibility(a, R.id.loading) == View.GONE);

		// An image the server does not have also ends in the no-connection view.
		ActivityWallpaperBig missing = open("missing.jpg", 0f, 0);
		TestEnv.waitUntil(() -> visibility(missing, R.id.no_connection) == View.VISIBLE);
		assertEquals(View.GONE, visibility(missing, R.id.main_content));
	}

	@Test
	public void openWithResultCarryingImagePathSetsWallpaper() throws Exception {
		// With a.jpg already downloaded, the use button opens the menu instead of asking for a
		// download.
		TestEnv.downloaded("a.jpg");
		ActivityWallpaperBig a = open("a.jpg", 4f, 10);
		String path = TestEnv.downloaded("picked.jpg").getAbsolutePath();
		a.findViewById(R.id.useButton).performClick();
		a.useMenu.getMenu().performIdentifierAction(1, 0); // open with
		Intent openWith = shadowOf(a).getNextStartedActivityForResult().intent;
		// The toast count below then reflects only the results delivered after this point.
		ShadowToast.reset();
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("image-path", path));
		shadowOf(a).receiveResult(openWith, Activity.RESULT_CANCELED, new Intent().putExtra("image-path", path));
		shadowOf(a).receiveResult(openWith, Activity.RESULT_OK, new Intent());
		shadowOf(a).receiveResult(openWith, Activity.RESULT_OK, null);
		// None of the four results starts a set task: the direct call with request code 2, the
		// cancelled result, the OK result with no image-path, and the OK result with no data.
		assertEquals(0, ShadowToast.shownToastCount()); // no set task was started
		assertNull(wallpaper());

		// Only an OK result that carries image-path sets the wallpaper, which is followed by the
		// set_successful toast.
		shadowOf(a).receiveResult(openWith, Activity.RESULT_OK, new Intent().putExtra("image-path", path));
		TestEnv.waitUntil(() -> wallpaper() != null);
		assertEquals(a.getString(R.string.set_successful), ShadowToast.getTextOfLatestToast());
	}
}
