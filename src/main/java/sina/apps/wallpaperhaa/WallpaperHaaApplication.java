/*
 * Application-wide setup and static state that other classes read directly: server URLs, language,
 * screen and column widths, version info and feature flags. onCreate runs crash reporting,
 * analytics, language, version lookup, width calculation, image loader setup, device id and
 * download directory in that order, so these fields are filled before any activity starts.
 * instance is set in both the constructor and onCreate, so getInstance works as soon as the object
 * exists.
 */
package sina.apps.wallpaperhaa;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.sender.HttpSender;

import sina.download.util.StorageUtils;

@org.acra.annotation.ReportsCrashes(formUri = "http://reports.example/acra-app/_design/acra-storage/_update/report", resToastText = R.string.exception, mode = ReportingInteractionMode.TOAST, formKey = "", formUriBasicAuthPassword = "YOUR_ACRA_PASSWORD", formUriBasicAuthLogin = "YOUR_ACRA_LOGIN", httpMethod = HttpSender.Method.PUT, reportType = HttpSender.Type.JSON, customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
		ReportField.ANDROID_VERSION, ReportField.PACKAGE_NAME, ReportField.REPORT_ID, ReportField.BUILD, ReportField.STACK_TRACE })
public class WallpaperHaaApplication extends Application {
	public static int columnWidth;
	public static int screenWidth;
	public static String androidId;

	public static String versionName;
	public static int versionCode;

	static WallpaperHaaApplication instance;
	public static String primaryUrl = "http://primary.example/";
	public static String fallbackUrl = "http://fallback.example/";
	// Computed once at class initialization from primaryUrl, so later changes to primaryUrl do not
	// change it.
	public static String gcmUrl = WallpaperHaaApplication.primaryUrl + "gcm/";

	public static String getPrimaryUrl() {
		return primaryUrl;
	}

	public static String getFallbackUrl() {
		return fallbackUrl;
	}

	// Stores the current time and the URL in the preferences file named after the package, then
	// replaces fallbackUrl in memory; it needs instance to be set already.
	public static void saveServerUrl(String url) {
		SharedPreferences prefs = instance.getSharedPreferences(instance.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putLong("DSBTIME", System.currentTimeMillis()).commit();
		prefs.edit().putString("DSB", url).commit();
		fallbackUrl = url;
	}

	public static String language = "fa";
	public static boolean serverChecked = false;
	public static boolean adRemoved = false;
	public static boolean debugEnabled = false;

	// The response goes to ServerConfigCallback under the SERVER_INFO request code; the query
	// carries the installed versionCode.
	public static void requestServerInfo() {
		JsonFetcher.fetchJson(new ServerConfigCallback(), primaryUrl + "wallpaperha/getserver.php?v=" + versionCode,
				RequestCodes.SERVER_INFO);
	}

	// Reads "language" with "fa" as the default, applies it as the resources locale, and mirrors
	// it in the static language field that is appended to the server queries.
	public static void applyLanguage(Context context) {
		SharedPreferences sp = WallpaperUtils.getPreferences();
		Configuration config = new Configuration();
		config.locale = new Locale(sp.getString("language", "fa"));
		context.getResources().updateConfiguration(config, null);
		language = sp.getString("language", "fa");
	}

	public static int getColumnWidth() {
		return columnWidth;
	}

	public WallpaperHaaApplication() {
		instance = this;
	}

	public static WallpaperHaaApplication getInstance() {
		return instance;
	}

	public static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).handler(new Handler()).build();
		ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

		// One 32nd of the app's memory class, in bytes
		int memoryCacheSize = 1024 * 1024 * manager.getMemoryClass() / 32;

		// Example: a memory class of 64 gives an LRU memory cache of 64 MB / 32 = 2 MB. The disk
		// cache in the app cache directory has no size limit and names its files by hash code, and
		// four threads serve requests in FIFO order.
		ImageLoaderConfiguration
			config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(4)
				.threadPriority(1)
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(memoryCacheSize))
				.discCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache(new File(context.getCacheDir().getPath())))
				.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
				.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context.getApplicationContext()))
				.imageDecoder(new com.nostra13.universalimageloader.core.decode.BaseImageDecoder(false))
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		com.nostra13.universalimageloader.utils.L.disableLogging();
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().handleSlowNetwork(true);
	}

	public static int getScreenWidth(Context context) {
		WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		// Above API 13 the width comes from Display.getSize; if that throws an Error, the width
		// from getWidth is used instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			try {
				Point size = new Point();

				d.getSize(size);
				return size.x;
			} catch (Error e) {
				return d.getWidth();
			}
		} else {
			return d.getWidth();
		}
	}

	// Example: 1080 pixels at density 3.0 gives 360 dp; the cast drops any fraction.
	public static int getScreenWidthDp(Context context) {
		WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dm.widthPixels / density);
	}

	public static String getGcmUrl() {
		return gcmUrl;
	}

	private AnalyticsHelper tracker;

	// Creates the helper on first use in case it is asked for before onCreate has set it.
	public AnalyticsHelper getTracker() {
		if (tracker == null)
			tracker = new AnalyticsHelper();
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
		tracker = new AnalyticsHelper();

		applyLanguage(getApplicationContext());

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, versionCode 0 is what the server queries and the
			// push-message version checks use.
			versionName = "error";
			versionCode = 0;
		}

		instance = this;
		// Integer division of the screen width by grid_columns, then clamped by
		// WallpaperUtils.clampSize; for example, 1080 pixels over 3 columns gives 360 before
		// clamping.
		columnWidth = WallpaperUtils.clampSize(getScreenWidth(getApplicationContext())
				/ getResources().getInteger(R.integer.grid_columns));

		screenWidth = WallpaperUtils.clampSize(getScreenWidth(getApplicationContext()));

		initImageLoader(getApplicationContext());

		androidId = android.provider.Settings.Secure.getString(
				getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		File downloadDir = new File(StorageUtils.downloadDir);
		// File.mkdir creates only the last directory level, so the parent of downloadDir must
		// already exist.
		if (!downloadDir.exists())
			downloadDir.mkdir();
	}

	// Applies the app's stored language again so that resources keep it after a configuration
	// change from the system.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Configuration config = new Configuration();
		config.locale = new Locale(language);
		getApplicationContext().getResources().updateConfiguration(config, null);
	}
}
