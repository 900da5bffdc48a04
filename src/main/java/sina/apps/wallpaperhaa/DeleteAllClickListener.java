/*
 * Clears every download at once when its view is clicked, empties the shown list and stops the
 * traffic counter.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.view.View;

import sina.download.services.DownloadService;
import sina.download.services.TrafficCounterService;

class DeleteAllClickListener implements View.OnClickListener {
    final DownloadListActivity activity;

    DeleteAllClickListener(DownloadListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // No url extra is put, which DownloadService takes as an order to delete every task, with
        // its partial file, notification and saved url.
        Intent intent = new Intent("sina.download.services.IDownloadService");
        intent.putExtra("type", DownloadService.TYPE_DELETE);
        activity.startService(intent);
        activity.listAdapter.clear();
        Intent trafficIntent = new Intent(activity,
                TrafficCounterService.class);
        activity.stopService(trafficIntent);
    }
}
