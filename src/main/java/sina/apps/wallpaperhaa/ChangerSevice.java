package sina.apps.wallpaperhaa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs WallpaperChangeTask on a thread of its own while the service is started.
 */
public class ChangerSevice extends Service {
	Thread changer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (changer == null) {
			changer = new Thread(new WallpaperChangeTask(this));
			changer.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (changer != null)
			changer.interrupt();
		super.onDestroy();
	}
}
