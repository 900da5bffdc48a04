/*
 * Background loop for changing the wallpaper. Each pass lists the downloaded wallpapers, starts a
 * WallpaperSetTask on a random one if any exist, and sleeps 15 minutes. An interrupt during the
 * sleep ends the loop.
 */
package sina.apps.wallpaperhaa;

import java.util.ArrayList;

class WallpaperChangeTask implements Runnable {
	final ChangerSevice service;

	WallpaperChangeTask(ChangerSevice service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {

			ArrayList<String> files = DownloadStore.listWallpapers();
			// Math.random() stays below 1, so the index is always 0 to size minus 1; with 3 files
			// it is 0, 1 or 2.
			if (files.size() > 0)
				new WallpaperSetTask(files.get((int) (Math.random() * files
						.size())), false, false).execute();
			try {
				Thread.sleep(15 * 60 * 1000);
			} catch (InterruptedException e) {
				return;
			}

		}

	}
}
