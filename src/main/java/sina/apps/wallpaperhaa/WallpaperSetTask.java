/*
 * Sets the device wallpaper on a background thread, either from a full file path or from a name
 * inside the download directory. When showToast is set, a running toast appears before the work,
 * and a success toast appears after it only if the result is Boolean.TRUE.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class WallpaperSetTask extends AsyncTask<Object, Object, Object>
{
	String filePath;
	Context context;
	boolean fromFile = false;
	boolean showToast;

	public WallpaperSetTask(String filePath, boolean fromFile, boolean showToast){
		this.filePath = filePath;
		this.context = WallpaperHaaApplication.getInstance().getApplicationContext();
		this.fromFile = fromFile;
		this.showToast = showToast;
		}

	@Override
	protected void onPreExecute(){
		// Toast errors are swallowed so they never stop the task.
		try{ if(showToast)
			Toast.makeText(context, context.getString(R.string.set_running), Toast.LENGTH_LONG).show();}
		catch(Exception e){}
		super.onPreExecute();
	}

	protected Object doInBackground(Object...objects){
		if(fromFile)
			return WallpaperUtils.setWallpaperFromFile(filePath);
		else
			return WallpaperUtils.setWallpaperFromDownload(filePath);
	}

	protected void onPostExecute(Object object){
		try{
			if(showToast && Boolean.TRUE.equals(object))
				Toast.makeText(context, context.getString(R.string.set_successful), Toast.LENGTH_LONG).show();}
		catch(Exception e){}
		super.onPostExecute(object);
	}
	}
