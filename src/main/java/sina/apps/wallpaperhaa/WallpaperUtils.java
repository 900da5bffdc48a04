/*
 * Static helpers for wallpapers. They build server URLs for sized and full images, set the system
 * wallpaper from a stored file, register saved images with the media store, check the download
 * folder and the network, and reach the default preferences. URLs are the fallback base with paths
 * appended directly, so the base needs its trailing slash.
 */
package sina.apps.wallpaperhaa;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import sina.download.util.StorageUtils;

/**
 * Wallpaper manipulation utilities
 * */
public class WallpaperUtils {
	
	/**
	 * quality becomes one path segment: quality 300 with link a.jpg gives base +
	 * wallpaperha/wallpapers/300/a.jpg.
	 */
	public static String getWallpaperPath(String link, int quality){
		return WallpaperHaaApplication.getFallbackUrl() + "wallpaperha/wallpapers/" + quality + "/" +  link;
	}
	
	public static String getFullWallpaperPath(String link){
		return WallpaperHaaApplication.getFallbackUrl() + "wallpaperha/wallpapers/full/" +  link;
	}
	
	/**
	 * Returns the text after the last slash, or the whole link when there is none, because
	 * lastIndexOf then gives -1 and substring starts at 0.
	 */
	public static String getFileName(String link){
		return link.substring(link.lastIndexOf('/')+1);
	}
	
	/**
	 * Sizes up to 72 map to 72 and sizes from 800 map to 800. Anything in between rounds up to the
	 * next hundred, for example 73 gives 100 and 150 gives 200.
	 */
	public static int clampSize(int logicalSize){
		// An exact hundred still rounds up: 200 gives (2+1)*100 = 300.
		if(logicalSize <= 72)
			return 72;
		else if(logicalSize >= 800)
			return 800;
		else
			return (logicalSize/100+1)*100;
	}

	/**
	 * Broadcasts a scan of path, then inserts a media record for path+name, so path must end with
	 * a separator.
	 */
	public static void scanImageFile(String path, String name){
		Uri uri = Uri.fromFile(new File(path));
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
		WallpaperHaaApplication.getInstance().getApplicationContext().sendBroadcast(scanIntent);
		insertMediaRecord(path+name);
	}
	
	private static void insertMediaRecord(String path){
	    ContentValues v = new ContentValues();
	    v.put(MediaStore.Images.Media.DATA, path);
	    // The MIME type is always stored as JPEG, whatever the file holds.
	    v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    ContentResolver cr = WallpaperHaaApplication.getInstance().getContentResolver();
	    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,v );
	}


	/**
	 * Compares link exactly, case included, with file names in the download directory. A missing
	 * directory gives false.
	 */
	public static boolean isDownloaded(String link){
		File download = new File(StorageUtils.downloadDir);
		File[] files = download.listFiles();
		if(download.exists())
			for (int i = 0; i < files.length; i++) {
				if(files[i].getName().equals(link))
					return true;
			}
		return false;
	}

	/**
	 * link is appended to downloadDir with no separator. Any exception, from the manager or the
	 * file, returns false.
	 */
	public static boolean setWallpaperFromDownload(String link){
		try
		{	WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperHaaApplication.getInstance().getApplicationContext());
			// The current wallpaper is cleared first, so a failure later in the method leaves the
			// system default in place.
			wallpaperManager.clear();
			wallpaperManager.getDesiredMinimumWidth();
			wallpaperManager.getDesiredMinimumHeight();

			File wallpaperFile = new File(StorageUtils.downloadDir +link);
			FileInputStream in = new FileInputStream(wallpaperFile);
			try {
				wallpaperManager.setStream(in);
			} finally {
				in.close();
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Takes a full path rather than a download name. Only file and I/O errors return false; any
	 * other exception reaches the caller.
	 */
	public static boolean setWallpaperFromFile(String link) {
		try
		{	WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperHaaApplication.getInstance().getApplicationContext());
			wallpaperManager.clear();
			wallpaperManager.getDesiredMinimumWidth();
			wallpaperManager.getDesiredMinimumHeight();

			File wallpaperFile = new File(link);
			FileInputStream in = new FileInputStream(wallpaperFile);
			try {
				wallpaperManager.setStream(in);
			} finally {
				in.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
    /**
     * Gives true as soon as any network reports CONNECTED. A missing manager or info array gives
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean mResult = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if((connectivityManager != null)) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if(info != null) {
                for(int i = 0; i < info.length; i++) {
                    if(info[i].getState() == NetworkInfo.State.CONNECTED) {
                        mResult = true;
                        break;
                    }
                }
            }
        }
        return mResult;
    }

    /**
     * Returns the media store URI for deviceLocation, reusing a row whose DATA column matches or
     * inserting a new row. An empty path with no match gives null.
     */
    public static Uri getOrCreateMediaUri(Context context, String deviceLocation) {
        Uri mediaUri = null;
        ContentResolver contentResolver = context.getContentResolver();
 
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { BaseColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { deviceLocation }, null);
 
        if (cursor != null && cursor.moveToFirst()) {
            int idIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    Integer.toString(cursor.getInt(idIdx)));
        }
        else if (!deviceLocation.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, deviceLocation);
            mediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null)
            cursor.close();
 
        return mediaUri;
    }

	public static SharedPreferences getPreferences(){
		return PreferenceManager.getDefaultSharedPreferences(WallpaperHaaApplication.getInstance());
	}
}
