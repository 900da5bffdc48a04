/*
 * Robolectric tests of the app's start, the language setting, the exit screen with its recommend
 * and rate buttons, and the store screen. Each test builds an activity or reruns the application's
 * onCreate, acts through views or listeners, and checks statics, preferences, started intents,
 * toasts and dialogs. Work posted to the main looper runs only when idle drains it, so tests call
 * it after actions whose effect is posted.
 */
package sina.apps.wallpaperhaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sina.billing.IabResult;
import sina.billing.Inventory;
import sina.billing.Purchase;
import sina.download.util.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** The statics outlive earlier tests of the run, so they are cleared and onCreate runs again. */
	@Test
	public void startReadsVersionMakesFolderInitsLoaderAndAppliesSavedLanguage() {
		WallpaperHaaApplication app = (WallpaperHaaApplication) RuntimeEnvironment.getApplication();
		// the real start, with nothing saved: the default language
		assertEquals("fa", app.getResources().getConfiguration().locale.getLanguage());

		// Zeroed and destroyed so that the asserts below show onCreate sets each of them again.
		WallpaperHaaApplication.versionCode = 0;
		WallpaperHaaApplication.versionName = null;
		WallpaperHaaApplication.columnWidth = WallpaperHaaApplication.screenWidth = 0;
		ImageLoader.getInstance().destroy();
		File dir = new File(StorageUtils.downloadDir);
		dir.getParentFile().mkdirs(); // the device's storage root (the host's part)
		// Removing the download folder, which works only while it is empty, lets the isDirectory
		// check prove that onCreate makes it.
		dir.delete();
		// A saved "en" is what onCreate should apply over the default "fa".
		WallpaperUtils.getPreferences().edit().putString("language", "en").commit();
		app.onCreate();

		assertEquals(40, WallpaperHaaApplication.versionCode);
		assertEquals("4.0", WallpaperHaaApplication.versionName);
		assertTrue(dir.isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());
		int width = WallpaperHaaApplication.getScreenWidth(app);
		// Column width is the screen width split over the grid_columns resource, passed through
		// clampSize like the screen width.
		assertEquals(WallpaperUtils.clampSize(width / app.getResources().getInteger(R.integer.grid_columns)),
				WallpaperHaaApplication.columnWidth);
		assertEquals(WallpaperUtils.clampSize(width), WallpaperHaaApplication.screenWidth);
		assertEquals(800, WallpaperUtils.clampSize(800));
		assertEquals("en", WallpaperHaaApplication.language);
		assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
		app.onConfigurationChanged(new Configuration()); // a rotation keeps the saved language
		assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void settingsShowLanguageAndToastOnlyForItsChange() {
		UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		idle();
		// The settings fragment sits in the activity's content view.
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(android.R.id.content);
		ListPreference language = (ListPreference) fragment.findPreference("language");
		assertEquals(Arrays.asList("fa", "en"), Arrays.asList(language.getEntryValues()));
		assertEquals("fa", language.getValue());

		// Writing the value fires the listener that SettingsFragment registered, and the toast
		// shows once the looper is drained.
		language.setValue("en");
		idle();
		assertEquals(activity.getString(R.string.language_change_toast), ShadowToast.getTextOfLatestToast());
		assertEquals("en", WallpaperUtils.getPreferences().getString("language", null));

		ShadowToast.reset();
		// A change of any other key still reaches the listener but must show no toast.
		language.getSharedPreferences().edit().putBoolean("other", true).commit();
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Recommend shares and switches the layout; exit returns RESULT_OK. */
	@Test
	public void exitScreenRecommendSwitchesLayoutAndExitReturnsOk() {
		ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
		assertEquals(activity.getString(R.string.recommend_first), buttonText(activity));

		// The first recommend click is remembered beyond the activity: a new ExitActivity shows
		// the plain recommend text.
		activity.findViewById(R.id.btn_recommend).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));

		ExitActivity next = Robolectric.buildActivity(ExitActivity.class).setup().get();
		assertEquals(next.getString(R.string.recommend), buttonText(next));
		next.findViewById(R.id.btn_exit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		assertTrue(next.isFinishing());
	}

	/** Rate's no only closes; its yes opens the store page and ends the rate prompt. */
	@Test
	public void exitScreenRateNoOnlyClosesYesOpensStoreAndMarksRated() {
		ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
		// Launches reach LAUNCHES_UNTIL_PROMPT, so showRateDialogIfNeeded below has a reason to
		// prompt.
		for (int i = 0; i < RateDialogs.LAUNCHES_UNTIL_PROMPT; i++)
			RateDialogs.onAppLaunched(activity);

		AlertDialog no = clickRate(activity, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(no.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A fresh dialog shows that no did not mark the app as rated.
		RateDialogs.showRateDialogIfNeeded(activity);
		assertNotSame(no, ShadowAlertDialog.getLatestAlertDialog());

		AlertDialog yes = clickRate(activity, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, store.getAction());
		assertTrue(store.getDataString().endsWith("/app/" + activity.getPackageName()));
		// The latest dialog staying the same proves that no new prompt follows yes.
		RateDialogs.showRateDialogIfNeeded(activity);
		assertSame(yes, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void storeReportsNotPremiumAndPurchaseEndsUnpaid() {
		ActivityStore store = Robolectric.buildActivity(ActivityStore.class).setup().get();
		assertFalse(store.billingReady);

		// With billing not ready, the remove-ads click starts nothing and leaves ads on.
		store.findViewById(R.id.remove_add_item).performClick();
		idle();
		assertFalse(store.billingReady);
		assertFalse(WallpaperHaaApplication.adRemoved);
		assertNull(shadowOf(store).getNextStartedActivity());

		// the query's answer is what sets it: an owned remove-ads item would report premium
		Inventory owned = new Inventory();
		owned.addPurchase(new Purchase(" "));
		store.inventoryListener.onQueryInventoryFinished(new IabResult(IabResult.OK, ""), owned);
		assertTrue(store.billingReady);
	}

	private static String buttonText(Activity activity) {
		return ((Button) activity.findViewById(R.id.btn_recommend)).getText().toString();
	}

	/**
	 * Opens the rate dialog with the exit screen's button, checks its title, presses the given
	 * button and drains the looper so its listener's effects land.
	 */
	private static AlertDialog clickRate(Activity activity, int which) {
		activity.findViewById(R.id.btn_rate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rta_dialog_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(which).performClick();
		idle();
		return dialog;
	}

	/**
	 * Runs every task queued on the main looper whose time has come, without moving the clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
