package sina.apps.wallpaperhaa;

/**
 * One wallpaper of a list: its file name and the figures the server gives for it.
 */
public class WallpaperItem {
	String url;
	float rate;
	int downloads;
	int height;
	int width;
	int size;

	public WallpaperItem(String url, float rate, int downloads, int height, int width, int size) {
		this.url = url;
		this.rate = rate;
		this.downloads = downloads;
		this.height = height;
		this.width = width;
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public float getRate() {
		return rate;
	}

	public int getDownloads() {
		return downloads;
	}
}
