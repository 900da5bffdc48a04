/*
 * Download list screen. When the storage checks pass, it ensures the download directory exists,
 * fills the list through DownloadListAdapter and wires the pause-all and delete-all buttons. It
 * then starts TrafficCounterService, sends a TYPE_START intent to the download service and
 * registers DownloadListReceiver for the download broadcast action. When either storage check
 * fails, only a toast and the bare layout appear.
 */
package sina.apps.wallpaperhaa;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;

import sina.download.adapter.DownloadListAdapter;
import sina.download.services.DownloadService;
import sina.download.services.TrafficCounterService;
import sina.download.util.StorageUtils;

/**
 * Activity that shows the downloads list.
 */

public class DownloadListActivity extends Activity {

	ListView downloadList;
	private Button pauseAllButton;
	private Button deleteAllButton;
	DownloadListAdapter listAdapter;
	private DownloadListReceiver receiver;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.download_list_activity);
		// Make sure we have a sdcard mounted
		if (!StorageUtils.isWritable()) {
			Toast.makeText(this, "error: No SD card", Toast.LENGTH_LONG).show();
		} else if (!StorageUtils.isMounted()) {
			Toast.makeText(this, "error: SD card not writable", Toast.LENGTH_LONG).show();
		} else {

			try {
				StorageUtils.ensureDirectory();
			} catch (IOException e) {
				// a failure to create the directory is ignored
			}
			downloadList = (ListView) findViewById(R.id.download_list);
			listAdapter = new DownloadListAdapter(this);
			downloadList.setAdapter(listAdapter);
			
			pauseAllButton = (Button) findViewById(R.id.btn_pause_all);
			deleteAllButton = (Button) findViewById(R.id.btn_delete_all);
			
			pauseAllButton.setOnClickListener(new PauseAllClickListener(this));
			deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
			
			// Traffic counting is started first, then the download service receives TYPE_START.
			startService(new Intent(this, TrafficCounterService.class));
			Intent downloadIntent = new Intent("sina.download.services.IDownloadService");
			downloadIntent.putExtra("type", DownloadService.TYPE_START);
			startService(downloadIntent);
			// This receiver is removed only in onDestroy.
			receiver = new DownloadListReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("sina.download.activities.DownloadListActivity");
			registerReceiver(receiver, filter);
		}

	}

	@Override
	protected void onDestroy() {
		// the receiver is only registered when storage was available
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	
	@Override
	  public void onStart() {
	    super.onStart();
	    // Start and stop are reported straight to EasyTracker.
	    EasyTracker.getInstance().activityStart(this);
	  }
	
	@Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }

}
