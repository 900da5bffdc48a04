/*
 * Wraps Google Analytics for the app. A tracker bound to one fixed property id sends custom
 * events, while the shared EasyTracker records activity starts and stops. The constructor takes
 * its context from the application singleton, so every helper built this way reports to the same
 * tracker setup.
 */
package sina.apps.wallpaperhaa;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsHelper{
	private WallpaperHaaApplication app;
	private GoogleAnalytics analytics;
	private Tracker tracker;
	private EasyTracker easyTracker;
	
	public AnalyticsHelper(){
		this.app = WallpaperHaaApplication.getInstance();
		analytics = GoogleAnalytics.getInstance(app);
		tracker = analytics.getTracker("UA-00000000-0");
		easyTracker = EasyTracker.getInstance();
	}
	
	public void reportStart(Activity activity){
		easyTracker.activityStart(activity);
	}
	
	public void reportStop(Activity activity){
		easyTracker.activityStop(activity);
	}
	
	public void sendEvent(String category, String action, String label, Long value){
		tracker.sendEvent(category, action, label, value);
	}
}
