/*
 * Keeps the download list screen in step with download-service broadcasts. The status type in each
 * intent decides what happens to the row: it is removed on completion, redrawn with speed and
 * progress, added when queued, or shown as paused on error. Rows on screen are found through their
 * url tag, while list entries are kept in the activity's listAdapter.
 */
package sina.apps.wallpaperhaa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import sina.download.adapter.DownloadItemHolder;
import sina.download.services.DownloadService;

/**
 * Broadcast receiver that receives broadcasts about download progress.
 */
public class DownloadListReceiver extends BroadcastReceiver {
	final DownloadListActivity activity;

	public DownloadListReceiver(DownloadListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null
				&& intent
						.getAction()
						.equals("sina.download.activities.DownloadListActivity")) {
			int status = intent.getIntExtra("type", -1);
			String url = "";
			View v;
			// status type sent with the download broadcast
			switch (status) {
			// A finished download is dropped from the adapter; an empty url is skipped.
			case DownloadService.TYPE_COMPLETE:
				url = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(url)) {
					activity.listAdapter.removeItem(url);
				}
				break;
			case DownloadService.TYPE_PROGRESS:
				url = intent.getStringExtra("url");
				// The row is found by its url tag, so only a row currently in the list can be
				// redrawn. Speed and progress are passed on as strings.
				v = activity.downloadList.findViewWithTag(url);
				new DownloadItemHolder(v).bindDefault(url,
						intent.getStringExtra("process_speed"),
						intent.getStringExtra("process_progress"));
				break;
			case DownloadService.TYPE_ADD:
		    	url = intent.getStringExtra("url");
				
				// A queued item is treated as not paused unless the broadcast says otherwise.
				boolean isPaused = intent.getBooleanExtra("is_paused", false);
				if (!TextUtils.isEmpty(url)) {
					activity.listAdapter.addItem(url, isPaused);
				}
				break;
			case DownloadService.TYPE_ERROR:
		    	url = intent.getStringExtra("url");
		    	// The service has paused the task; its row shows that as after its own Pause.
		    	if (!TextUtils.isEmpty(url)) {
		    		activity.listAdapter.setPaused(url, true);
		    		new DownloadItemHolder(activity.downloadList.findViewWithTag(url))
		    				.showPausedState();
		    	}
		    	break;
			default:
				break;
			}
		}
	}
}
