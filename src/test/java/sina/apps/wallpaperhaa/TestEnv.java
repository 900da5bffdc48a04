package sina.apps.wallpaperhaa;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import sina.backend.StubBackend;
import sina.download.util.StorageUtils;

/**
 * What the tests need of the host: the stand-in backend, mounted storage, a media store, waiting
 * for work.
 */
public final class TestEnv {
	private static StubBackend backend;

	/**
	 * One backend for the run: ServerUrls keeps the first gcm URL it sees. The device's storage
	 * starts each test with an empty download folder and room to spare.
	 */
	public static StubBackend backend() {
		if (backend == null)
			backend = new StubBackend().start();
		WallpaperHaaApplication.primaryUrl = backend.baseUrl();
		WallpaperHaaApplication.fallbackUrl = backend.baseUrl();
		WallpaperHaaApplication.gcmUrl = backend.baseUrl() + "gcm/";
		ShadowEnvironment.setExternalStorageState("mounted");
		new File(StorageUtils.downloadDir).mkdirs();
		for (File f : new File(StorageUtils.downloadDir).listFiles())
			f.delete();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		return backend;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Marks every network connected or disconnected. */
	static void connected(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Puts one of the backend's images into the download folder under the given name. */
	static File downloaded(String name) throws IOException {
		File file = new File(StorageUtils.downloadDir + name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(Files.readAllBytes(new File("stubs/backend/data/a.jpg").toPath()));
		out.close();
		return file;
	}

	/**
	 * A device running an app that targets SDK 19 accepts implicit service intents (it only logs);
	 * Robolectric 4.18.1 refuses them whatever the target, so the app's startService calls would throw.
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class Target19ContextImpl extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	/**
	 * The media store of a device, where an app that targets SDK 19 may write _data; Robolectric's
	 * own refuses that. Keeps the last _data inserted.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		public static String data;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		@Override public Uri insert(Uri u, ContentValues v) {
			data = v.getAsString(MediaStore.MediaColumns.DATA);
			return ContentUris.withAppendedId(u, 1);
		}
	}
}
