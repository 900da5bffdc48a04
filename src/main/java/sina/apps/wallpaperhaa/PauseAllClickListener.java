/*
 * Pauses all downloads. It sends a stop request to the download service, marks the adapter entries
 * paused with a null url, redraws each visible row in the paused state, and stops the traffic
 * counter service.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.view.View;

import sina.download.adapter.DownloadItemHolder;
import sina.download.services.DownloadService;
import sina.download.services.TrafficCounterService;

class PauseAllClickListener implements View.OnClickListener {
    final DownloadListActivity activity;
    PauseAllClickListener(DownloadListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent("sina.download.services.IDownloadService");
        intent.putExtra("type", DownloadService.TYPE_STOP);
        activity.startService(intent);
        activity.listAdapter.setPaused(null, true);
        // The loop covers only the child views currently in the list; rows off screen are not
        // touched here.
        for (int i = 0; i < activity.downloadList.getChildCount(); ++i)
            new DownloadItemHolder(activity.downloadList.getChildAt(i)).showPausedState();
        Intent trafficIntent = new Intent(activity,
                TrafficCounterService.class);
        activity.stopService(trafficIntent);
    }
}
