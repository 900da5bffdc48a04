/*
 * Robolectric tests of the main screen against the stub backend. They cover the drawer's
 * categories, the three sorted grids and WallpaperAdapter paging and retry, the no-connection
 * view, the version prompt, the image host, the ad, the first-run tutorial, the rate prompt and
 * the exit screen. Static state shared across activities is reset in setUp. That state includes
 * the ad flag, the downloaded-names cache and SortPagerAdapter.fragments, which tab() reads. Most
 * tests call start(), which waits for the background loads, before they look at the screen.
 */
package sina.apps.wallpaperhaa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.github.espiandev.showcaseview.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sina.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private StubBackend backend;
	private Context app;

	@Before
	public void setUp() {
		backend = TestEnv.backend();
		// Version 40 equals the app's own version, so no update prompt appears unless a test
		// raises it.
		backend.setLatestVersion(40);
		app = RuntimeEnvironment.getApplication();
		WallpaperHaaApplication.adRemoved = false;
		WallpaperAdapter.downloadedNames = null;
		// Marking the tutorial as seen keeps its overlay away, except in the test that clears this
		// flag.
		WallpaperUtils.getPreferences().edit().putBoolean("introduced", true).commit();
	}

	/** Starts the main screen and waits for the drawer's categories and all three grids. */
	private MainActivity start() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The drawer is ready when four subtitles exist and each grid has loaded.
		TestEnv.waitUntil(() -> a.subtitles.size() == 4 && loaded(0) && loaded(1) && loaded(2));
		return a;
	}

	private static WallpaperGridFragment tab(int i) {
		return (WallpaperGridFragment) SortPagerAdapter.fragments.get(i);
	}

	private static boolean loaded(int i) {
		// A grid counts as loaded when it has an adapter that has reached its end and is not
		// loading.
		return tab(i).adapter != null && tab(i).adapter.endReached && !tab(i).adapter.loading;
	}

	private static List<String> urls(WallpaperAdapter a) {
		List<String> out = new ArrayList<>();
		for (WallpaperItem w : a.wallpapers)
			out.add(w.getUrl());
		return out;
	}

	private static View drawerRow(MainActivity a, int position) {
		// This builds a fresh row view through the adapter rather than reading ListView children.
		return a.drawerList.getAdapter().getView(position, null, a.drawerList);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	private static void assertCategory(MainActivity a, int id, String name) throws Exception {
		for (int i = 0; i < 3; i++)
			assertEquals(id, tab(i).getArguments().getInt("planet_number"));
		assertEquals(name, a.getSupportActionBar().getSubtitle());
		TestEnv.waitUntil(() -> loaded(0) && loaded(1) && loaded(2));
	}

	@Test
	public void categoriesFillTheDrawerAndReloadTheGrids() throws Exception {
		// Even with a failed first request, the retry is expected to fill the drawer.
		backend.dropNext("/wallpaperha/getcats.php"); // the first try fails, its retry answers
		MainActivity a = start();
		// Waiting for the pool to go idle ensures that no retry is still in flight.
		TestEnv.waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		assertEquals(View.GONE, a.findViewById(R.id.no_connection).getVisibility());
		// Rows 0 and 1 open Downloaded and Settings. Rows 3 and 4 map to categories 1 and 2.
		assertEquals(6, a.drawerList.getAdapter().getCount());
		assertEquals("All", a.getSupportActionBar().getSubtitle());

		drawerRow(a, 3).performClick(); // row of 1@Nature
		assertCategory(a, 1, "Nature");
		assertEquals(Arrays.asList("d.jpg", "a.jpg"), urls(tab(1).adapter));

		drawerRow(a, 4).findViewById(R.id.catRadioBtn).performClick(); // radio of 2@Cities
		assertCategory(a, 2, "Cities");
		assertEquals(Arrays.asList("e.jpg", "b.jpg"), urls(tab(1).adapter));

		// With a category chosen, back returns to category 0 instead of opening the exit screen.
		a.onBackPressed();
		assertCategory(a, 0, "All");
		assertEquals(6, tab(1).adapter.getCount());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void threeSortedGridsMarkDownloadedWallpapers() throws Exception {
		TestEnv.downloaded("b.jpg");
		start();
		// tab 0: most downloaded, tab 1: newest, tab 2: best rated
		List<WallpaperItem> byDownloads = tab(0).adapter.wallpapers, byRate = tab(2).adapter.wallpapers;
		// Tabs 0 and 2 must be non-increasing by downloads and by rate.
		assertEquals(6, byDownloads.size());
		assertEquals(6, byRate.size());
		for (int i = 1; i < 6; i++) {
			assertTrue(byDownloads.get(i - 1).getDownloads() >= byDownloads.get(i).getDownloads());
			assertTrue(byRate.get(i - 1).getRate() >= byRate.get(i).getRate());
		}
		WallpaperAdapter recent = tab(1).adapter;
		assertEquals(Arrays.asList("f.jpg", "e.jpg", "d.jpg", "c.jpg", "b.jpg", "a.jpg"), urls(recent));

		// The downloaded names fill asynchronously. Only b.jpg, at position 4 of the newest tab,
		// was downloaded, so only its cell shows the marker.
		TestEnv.waitUntil(() -> WallpaperAdapter.downloadedNames != null);
		GridView grid = tab(1).gridView;
		assertEquals(View.VISIBLE, recent.getView(4, null, grid).findViewById(R.id.item_downloaded).getVisibility());
		assertEquals(View.GONE, recent.getView(5, null, grid).findViewById(R.id.item_downloaded).getVisibility());
	}

	@Test
	public void gridPagesByOffsetStopsAfterAShortPageAndRetriesAfterAFailure() throws Exception {
		WallpaperAdapter a = new WallpaperAdapter(app, new Handler(Looper.getMainLooper()));
		GridView parent = new GridView(app);
		a.setParams(0, 2, 0, 1);
		a.loadPage(0, 2, 0, 1);
		TestEnv.waitUntil(() -> !a.loading);
		assertEquals(Arrays.asList("f.jpg", "e.jpg"), urls(a));
		assertTrue(a.endReached);

		// The first call returned f and e and set endReached.
		a.endReached = false; // as if that page had been a full one
		a.getView(1, null, parent); // near the end: asks for the next page
		TestEnv.waitUntil(() -> !a.loading);
		// The next page is appended at offset 2.
		assertEquals(Arrays.asList("f.jpg", "e.jpg", "d.jpg", "c.jpg"), urls(a));
		a.getView(3, null, parent); // short page seen: no further request
		assertFalse(a.loading);

		WallpaperAdapter b = new WallpaperAdapter(app, new Handler(Looper.getMainLooper()));
		// This marks b as busy as if a request were in flight, then hands it a failure for
		// category 3.
		b.loading = true;
		Message failed = new Message();
		Bundle data = new Bundle();
		data.putString("message", backend.baseUrl() + "wallpaperha/getlisturl.php?off=0&count=50&cat=3&s=1");
		data.putInt(AppConstants.KIND_KEY, AppConstants.KIND_FAILURE);
		data.putInt(RequestCodes.REQUEST_CODE_KEY, RequestCodes.WALLPAPERS);
		failed.setData(data);
		b.responseHandler.sendMessage(failed);
		idle(1900); // nothing is asked again before 2 s
		// A failure clears the loading flag at once and schedules the retry.
		assertFalse(b.loading);
		assertEquals(0, b.getCount());
		idle(200);
		TestEnv.waitUntil(() -> b.getCount() > 0);
		// The retry after 2 s loads category 3, whose answer is f.jpg and c.jpg.
		assertEquals(Arrays.asList("f.jpg", "c.jpg"), urls(b));
	}

	@Test
	public void tappingACellOpensTheWallpaperScreen() throws Exception {
		MainActivity a = start();
		GridView grid = tab(1).gridView;
		// Position 1 of the newest tab is e.jpg, whose rate and downloads must travel as extras.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityWallpaperBig.class.getName(), i.getComponent().getClassName());
		assertEquals("e.jpg", i.getStringExtra("url"));
		assertEquals(backend.rateOf("e.jpg"), i.getFloatExtra("rate", -1), 0.001);
		assertEquals(backend.downloadsOf("e.jpg"), i.getIntExtra("downloads", -1));
	}

	@Test
	public void drawerFixedRowsOpenDownloadedAndSettings() throws Exception {
		MainActivity a = start();
		drawerRow(a, 0).performClick();
		assertEquals(ActivityDownloaded.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		drawerRow(a, 1).performClick();
		assertEquals(UserSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noConnectionShowsTryAgainWhichReloads() throws Exception {
		// With no connection the screen shows the no-connection view instead of the pager, along
		// with a toast.
		TestEnv.connected(false);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_connection).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pager).getVisibility());
		assertEquals("no internet", ShadowToast.getTextOfLatestToast());

		TestEnv.connected(true);
		a.findViewById(R.id.button_try_again).performClick();
		TestEnv.waitUntil(() -> a.subtitles.size() == 4 && loaded(0) && loaded(1) && loaded(2));
		assertEquals(View.GONE, a.findViewById(R.id.no_connection).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pager).getVisibility());
	}

	@Test
	public void newerVersionOffersTheStorePageEqualOneDoesNot() throws Exception {
		start(); // latver 40, the app's own version; the grids load after latver's answer
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		backend.setLatestVersion(41);
		MainActivity a = start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the posted click handling run.
		idle(0);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://cafebazaar.ir/app/" + a.getPackageName(), store.getDataString());
	}

	@Test
	public void serverInfoBecomesTheImageHost() throws Exception {
		// A preset fallback is replaced by the server's base url, which is also stored under
		// "DSB".
		WallpaperHaaApplication.fallbackUrl = "http://fallback.example/";
		start();
		assertEquals(backend.baseUrl(), WallpaperHaaApplication.getFallbackUrl());
		assertEquals(backend.baseUrl(), app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
				.getString("DSB", null));
		assertTrue(WallpaperUtils.getWallpaperPath("a.jpg", 100).startsWith(backend.baseUrl()));
	}

	@Test
	public void mainAdShowsAfterASecondAndOpensItsIntent() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The ad has no click listener until its load finishes.
		assertFalse(a.sinaAd.hasOnClickListeners());
		TestEnv.waitUntil(() -> a.sinaAd.hasOnClickListeners() && a.sinaAd.getDrawable() != null
				&& loaded(0) && loaded(1) && loaded(2));
		a.sinaAd.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://ads.example/x", i.getDataString());
	}

	private static ShowcaseView overlay(View v) {
		// Depth-first search that returns the first ShowcaseView found, or null.
		if (v instanceof ShowcaseView)
			return (ShowcaseView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ShowcaseView found = overlay(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Collects every TextView's text depth-first into out.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void tutorialShowsOverTheDrawerOnlyOnFirstRun() throws Exception {
		WallpaperUtils.getPreferences().edit().putBoolean("introduced", false).commit();
		MainActivity a = start();
		View content = a.findViewById(android.R.id.content);
		TestEnv.waitUntil(() -> overlay(content) != null);
		List<String> shown = texts(overlay(content), new ArrayList<>());
		assertTrue(shown.contains(a.getString(R.string.tut_drawer_title)));
		assertTrue(shown.contains(a.getString(R.string.tut_drawer_desc)));
		assertTrue(WallpaperUtils.getPreferences().getBoolean("introduced", false));

		MainActivity again = start();
		// Idling past 1.1 s gives any delayed tutorial time to show; none may appear on this
		// second run.
		idle(1100);
		assertNull(overlay(again.findViewById(android.R.id.content)));
	}

	private static AlertDialog launch(Activity a) {
		// Resetting the dialogs makes the result this launch's dialog, or null when no prompt
		// appears.
		ShadowAlertDialog.reset();
		RateDialogs.onAppLaunched(a);
		RateDialogs.showRateDialogIfNeeded(a);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Launches n times; only the last one shows the prompt, which is returned. */
	private static AlertDialog promptAfter(Activity a, int n) {
		for (int i = 1; i < n; i++)
			assertNull("launch " + i, launch(a));
		AlertDialog d = launch(a);
		assertNotNull("launch " + n, d);
		return d;
	}

	@Test
	public void ratePromptPastItsThresholdUntilRatedOrNever() throws Exception {
		MainActivity a = start(); // launch 1
		// start() was launch 1, so LAUNCHES_UNTIL_PROMPT - 1 more launches reach the threshold.
		promptAfter(a, RateDialogs.LAUNCHES_UNTIL_PROMPT - 1).cancel(); // cancel counts as later
		idle(0);
		for (int round = 0; round < 2; round++) { // after cancel, then after later: the count starts again
			promptAfter(a, RateDialogs.LAUNCHES_UNTIL_PROMPT).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			idle(0);
		}
		// Backdating the first launch by DAYS_UNTIL_PROMPT days, at 86400000 ms per day, makes the
		// very next launch prompt.
		a.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE).edit()
				.putLong("first_launch", System.currentTimeMillis() - RateDialogs.DAYS_UNTIL_PROMPT * 86400000L).commit();
		promptAfter(a, 1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // never
		idle(0);
		// After "never", no prompt appears and no store page is opened.
		assertNull(launch(a));
		assertNull(shadowOf(a).getNextStartedActivity());

		// Clearing the rated flag re-enables the prompt for the "rate" path.
		RateDialogs.setRated(a, false);
		promptAfter(a, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // rate
		idle(0);
		assertEquals("http://cafebazaar.ir/app/" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
		assertNull(launch(a));
	}

	@Test
	public void backOpensExitScreenWhoseOkResultFinishes() throws Exception {
		MainActivity a = start();
		ShadowActivity sa = shadowOf(a);
		a.onBackPressed();
		ShadowActivity.IntentForResult exit = sa.getNextStartedActivityForResult();
		assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
		// The exit screen uses request code 1; a canceled result keeps the activity open and an OK
		// result finishes it.
		assertEquals(1, exit.requestCode);
		sa.receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
		assertFalse(a.isFinishing());

		a.onBackPressed();
		exit = sa.getNextStartedActivityForResult();
		sa.receiveResult(exit.intent, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}
}
