package sina.apps.wallpaperhaa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowEnvironment;

import sina.backend.StubBackend;
import sina.download.util.StorageUtils;

/** What the tests need of the host: the stand-in backend, mounted storage, waiting for work. */
public final class TestEnv {
	private static StubBackend backend;

	/** One backend for the run: ServerUrls keeps the first gcm URL it sees. */
	public static StubBackend backend() {
		if (backend == null)
			backend = new StubBackend().start();
		WallpaperHaaApplication.primaryUrl = backend.baseUrl();
		WallpaperHaaApplication.fallbackUrl = backend.baseUrl();
		WallpaperHaaApplication.gcmUrl = backend.baseUrl() + "gcm/";
		ShadowEnvironment.setExternalStorageState("mounted");
		new File(StorageUtils.downloadDir).mkdirs();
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

	/** Puts one of the backend's images into the download folder under the given name. */
	static File downloaded(String name) throws IOException {
		File file = new File(StorageUtils.downloadDir + name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(Files.readAllBytes(new File("stubs/backend/data/a.jpg").toPath()));
		out.close();
		return file;
	}
}
