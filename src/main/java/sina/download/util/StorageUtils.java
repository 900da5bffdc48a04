/*
 * Reports the state and free space of external storage, creates the download folder under its root
 * and formats byte counts.
 */
package sina.download.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class StorageUtils {

	private static final String externalRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/";
	/**
	 * Computed once when the class loads; the trailing slash lets callers append file names
	 * directly.
	 */
	public static final String downloadDir = externalRoot + "WallpaperHaa/";

	public static boolean isMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getAvailableBytes() {       
		String path = Environment.getExternalStorageDirectory().toString();
		long result = 0;
		try { 
			StatFs stat = new StatFs(path); 
			long availableBlocks = stat.getAvailableBlocks(); 
			// Free space is available blocks times block size; if StatFs throws, the result stays
			// 0.
			result = stat.getBlockSize() * availableBlocks;

		} catch(RuntimeException e) { 
			// no storage available 
		} 
		return result; 
	}

	public static boolean isWritable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void ensureDirectory() throws IOException {
		File directory = new File(downloadDir);
		if ((!directory.exists()) || (!directory.isDirectory()))
			directory.mkdir();
	}

	public static String formatSize(long size) {
		// One MB or more shows up to two decimals, so 1572864 gives 1.5MB; from 1 KB the count is
		// truncated, so 2047 gives 1KB; below that, bytes.
		if (size / 1024 / 1024 > 0) {
			DecimalFormat format = new DecimalFormat("#.##");
			return format.format(size / 1048576.0F) + "MB";
		}
		if (size / 1024 > 0)
			return size / 1024 + "KB";
		return size + "B";
	}
}
