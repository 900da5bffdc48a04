/*
 * Main screen: a ViewPager holding three wallpaper-grid pages for one category, each under a
 * different sort method, plus a side drawer, a spinning loading image and an optional ad banner.
 * onCreate fills the fixed drawer entries, builds the pager and drawer, and then calls
 * loadCategories. On a connection, loadCategories sends the category request and the
 * latest-version request through JsonFetcher, with CategoryResponseHandler and VersionCheckHandler
 * receiving the results; without one, it switches to the retry view. selectCategory replaces the
 * static fragment list of SortPagerAdapter and refreshes the pager. The back button first returns
 * to the first category, then opens ExitActivity and finishes once that screen reports RESULT_OK.
 */
package sina.apps.wallpaperhaa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.espiandev.showcaseview.ShowcaseView;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements
        ShowcaseView.OnShowcaseEventListener {
    public AnalyticsHelper tracker;
    private static final WallpaperHaaApplication app = WallpaperHaaApplication
            .getInstance();

    SortPagerAdapter pagerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    ListView drawerList;
    DrawerLayout drawerLayout;
    Button tryAgainButton;
    ImageView sinaAd;
    Handler uiHandler;
    ImageView loadingImage, loadingListImage;
    /**
     * Guards showLoading and hideLoading so that repeated calls neither restart the spinner nor
     * clear it twice.
     */
    boolean loading = false;
    boolean enabled = true;
    /**
     * Index into categoryIds and subtitles for the current drawer choice; 0 is the state in which
     * the back button leads to the exit screen.
     */
    int selectedIndex = 0;
    int connectionFailures = 0;
    /**
     * Parallel lists read by index: titles, intents and icons get their first two entries in
     * onCreate, and onBackPressed reads categoryIds and subtitles at the same index.
     */
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<Integer> icons = new ArrayList<Integer>();
    ArrayList<Intent> intents = new ArrayList<Intent>();
    ArrayList<String> subtitles = new ArrayList<String>();
    ArrayList<String> categoryIds = new ArrayList<String>();
    boolean introduced;
    boolean isLegacySdk;
    ShowcaseView showcaseView;
    ViewPager viewPager;
    ActionBar actionBar;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private final int requestCode = 1000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fixed entries are added in the same order to titles, intents and icons, so index 0
        // opens ActivityDownloaded and index 1 opens UserSettingActivity.
        titles.add(getString(R.string.menu_downloaded));
        titles.add(getString(R.string.menu_settings));
        intents.add(new Intent(this, ActivityDownloaded.class));
        intents.add(new Intent(this, UserSettingActivity.class));
        icons.add(R.drawable.ic_action_images);
        icons.add(R.drawable.ic_action_settings);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        tracker = app.getTracker();


        SharedPreferences sp = WallpaperUtils.getPreferences();
        introduced = sp.getBoolean("introduced", false);
        // The stored language is applied before setContentView, so strings in the inflated layout
        // come from that locale.
        WallpaperHaaApplication.applyLanguage(getApplicationContext());

        isLegacySdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(0xFF222222));

        actionBar.setTitle(getApplicationContext().getString(R.string.app_name));
        setContentView(R.layout.activity_main);

        sinaAd = (ImageView) findViewById(R.id.sina_ad);
        // WallpaperHaaApplication.adRemoved is read only here, so a change to it shows up the next
        // time the activity is created.
        if (!WallpaperHaaApplication.adRemoved) {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(
                    R.layout.adad_ad, null);
            FrameLayout flayout = (FrameLayout) findViewById(R.id.adWrapper);

            flayout.addView(v);
        }

        pagerAdapter = new SortPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every page in memory whichever one is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The ad fetch runs 1000 ms later on a Handler created here on the main thread, after
        // onCreate has returned.
        new Handler().postDelayed(new AdFetchRunnable(this), 1000);

        // uiHandler receives the category response, so it must exist before loadCategories passes
        // it to JsonFetcher.
        uiHandler = new CategoryResponseHandler(this);
        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingListImage = (ImageView) findViewById(R.id.loadinglist);

        // Tablets (xlarge screens) keep the drawer permanently visible
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // On xlarge screens drawerLayout stays null, and every later use of it or of
            // drawerToggle checks for null.
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        if (drawerLayout != null) {
            drawerToggle = new DrawerToggle(this, this, drawerLayout,
                    R.drawable.ic_drawer, R.string.drawer_open,
                    R.string.drawer_close);
            drawerLayout.setDrawerListener(drawerToggle);
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setupDrawer();
        // The spinner starts even without a connection, in which case showNoConnection hides it
        // again; the showLoading call inside loadCategories does nothing because loading is
        // already true.
        showLoading();
        loadCategories();
        RateDialogs.onAppLaunched(this);
        RateDialogs.showRateDialogIfNeeded(this);


    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.reportStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.reportStop(this);
    }

    /**
     * Example query: with language "fa" and versionCode 12, the category URL ends in
     * wallpaperha/getcats.php?l=fa&v=12 after the primary URL.
     */
    final void loadCategories() {
        if (WallpaperUtils.isNetworkConnected(getApplicationContext())) {
            showPager();
            showLoading();
            WallpaperHaaApplication.requestServerInfo();
            JsonFetcher.fetchJson(
                    uiHandler,
                    WallpaperHaaApplication.getPrimaryUrl() + "wallpaperha/getcats.php?l="
                            + WallpaperHaaApplication.language + "&v="
                            + WallpaperHaaApplication.versionCode,
                    RequestCodes.CATEGORIES);

            // Category 0 is shown at once with an empty subtitle, without waiting for the category
            // response.
            selectCategory(0, "");

            JsonFetcher.fetchJson(
                    new VersionCheckHandler(this),
                    WallpaperHaaApplication.getPrimaryUrl()
                            + "wallpaperha/latver.php",
                    RequestCodes.LATEST_VERSION);
            selectCategory(0, "");


        } else {
            showNoConnection();
        }

    }

    /**
     * Counts the failure, hides the pager, shows the retry panel and stops the spinner; each call
     * sets a new MenuClickListener on the retry button, which replaces the old one.
     */
    final void showNoConnection() {
        connectionFailures++;
        findViewById(R.id.pager).setVisibility(View.GONE);
        findViewById(R.id.no_connection).setVisibility(View.VISIBLE);
        hideLoading();
        Toast.makeText(getApplicationContext(), "no internet", Toast.LENGTH_SHORT).show();
        tryAgainButton = (Button) findViewById(R.id.button_try_again);
        tryAgainButton.setOnClickListener(new MenuClickListener(this));


    }

    final void showPager() {
        findViewById(R.id.pager).setVisibility(View.VISIBLE);
        findViewById(R.id.no_connection).setVisibility(View.GONE);
    }

    /**
     * Syncing after the restore step of onCreate makes the drawer indicator match the drawer's
     * restored open or closed state.
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }


    /**
     * Returns true for every item, so the event counts as handled whether or not the drawer toggle
     * used it.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            ;

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Builds three WallpaperGridFragment pages for the same category with sort methods 1, 2 and 3,
     * stored in pager order 2, 1, 3. Sort method 1 therefore sits on the middle page that
     * setCurrentItem(1) shows. The new list replaces SortPagerAdapter.fragments before
     * notifyDataSetChanged so that the adapter reads the new pages.
     */
    final void selectCategory(final int position, final String categoryName) {
        // The event label is the category position as text, with a value of 1.
        tracker.sendEvent("Category", position + "", "",1L);


        actionBar.setSubtitle(categoryName);

        final WallpaperGridFragment fragment = new WallpaperGridFragment();
        final Bundle args = new Bundle();
        args.putInt("planet_number", position);
        args.putInt("sort_method", 1);
        fragment.setArguments(args);

        final WallpaperGridFragment fragment2 = new WallpaperGridFragment();
        final Bundle args2 = new Bundle();
        args2.putInt("planet_number", position);
        args2.putInt("sort_method", 2);
        fragment2.setArguments(args2);

        final WallpaperGridFragment fragment3 = new WallpaperGridFragment();
        final Bundle args3 = new Bundle();
        args3.putInt("planet_number", position);
        args3.putInt("sort_method", 3);
        fragment3.setArguments(args3);

        final ArrayList<Fragment> list = new ArrayList<Fragment>();
        list.add(fragment2);
        list.add(fragment);
        list.add(fragment3);

        SortPagerAdapter.fragments = list;
        viewPager.setCurrentItem(1);
        pagerAdapter.notifyDataSetChanged();
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerList);
        }

    }

    public void showLoading() {
        if (!loading) {
            loading = true;
            loadingImage.setVisibility(View.VISIBLE);
            // The animation turns the image 0 to 360 degrees about its centre once every 1000 ms
            // and repeats without end.
            final RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            loadingImage.startAnimation(anim);
        }
    }

    /**
     * Acts only while loading is set and clears the flag, so the next showLoading starts the
     * spinner again.
     */
    public void hideLoading() {
        if (loading) {
            loading = false;
            if (loadingImage.getVisibility() != View.GONE) {
                loadingImage.clearAnimation();
                loadingImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the main spinner first so that only the list spinner turns; unlike showLoading it has
     * no guard and restarts its animation on every call.
     */
    public void showListLoading() {
        hideLoading();
        loadingListImage.setVisibility(View.VISIBLE);
        final RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        loadingListImage.startAnimation(anim);
    }

    public void hideListLoading() {
        if (loadingListImage.getVisibility() != View.GONE) {
            loadingListImage.setVisibility(View.GONE);
            loadingListImage.clearAnimation();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }


    /**
     * The subtitle comes from the first category only if subtitles is already filled; during
     * onCreate the list is still empty, so nothing is set then.
     */
    final void setupDrawer() {
        drawerList.setAdapter(new DrawerAdapter(this));
        drawerList.setItemsCanFocus(false);
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (selectedIndex == 0) {
            if (subtitles.size() > 0)
                actionBar.setSubtitle(subtitles.get(0));
        }
    }


    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onBackPressed() {
        // From the first category, back opens ExitActivity with request code 1, which
        // onActivityResult checks. From any other category it resets selectedIndex to 0, refreshes
        // the drawer so its highlight moves, and loads that category.
        if (selectedIndex == 0) {
            startActivityForResult(new Intent(this, ExitActivity.class), 1);

        } else {
            selectedIndex = 0;
            ((BaseAdapter) (drawerList.getAdapter())).notifyDataSetChanged();
            selectCategory(Integer.parseInt(categoryIds.get(selectedIndex)),
                    subtitles.get(selectedIndex));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity finishes only when the exit screen returns RESULT_OK for request code 1;
        // any other result keeps it open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                this.finish();
            }
        }

    }
}
