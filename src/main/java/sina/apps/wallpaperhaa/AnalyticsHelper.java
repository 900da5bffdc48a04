package sina.apps.wallpaperhaa;

import android.app.Activity;

public class AnalyticsHelper{
	private WallpaperHaaApplication app;
	private com.google.b.a.a.ao analytics;
	private com.google.b.a.a.bm tracker;
	private com.google.b.a.a.n analyticsInstance;
	
	/**
	 * Needs WallpaperHaaApplication to be initialised before construction, since everything is
	 * built from that instance.
	 */
	public AnalyticsHelper(){
		this.app = WallpaperHaaApplication.getInstance();
		analytics = com.google.b.a.a.ao.a(app);
		tracker = analytics.a("UA-00000000-0");
		analyticsInstance = com.google.b.a.a.n.a();
	}
	
	public void reportStart(Activity activity){
		analyticsInstance.a(activity);
	}
	
	public void reportStop(Activity activity){
		analyticsInstance.b(activity);
	}
	
	/**
	 * Passes all four values through unchanged.
	 */
	public void sendEvent(String category, String action, String label, Long value){
		tracker.a(category, action, label, value);
	}
}
