/*
 * Turns taps on a row's Pause, Continue and Delete buttons into download service requests and
 * shows each one in the list at once. Each request is an intent with a type code and the row's
 * url, and the adapter's row data and the holder's buttons are then updated without waiting for
 * the service.
 */
package sina.download.adapter;

import android.content.Intent;
import android.view.View;

import sina.apps.wallpaperhaa.R;
import sina.download.services.DownloadService;

class DownloadClickListener implements View.OnClickListener {
	
	/**
	 * Supplies both the context that starts the service and the row data that is changed.
	 */
	final DownloadListAdapter adapter;
	
	private DownloadItemHolder holder;
	private String url;

	public DownloadClickListener(DownloadListAdapter adapter,String url,DownloadItemHolder holder) {
		this.adapter = adapter;
		this.url = url;
		this.holder=holder;
	}

	@Override
	public void onClick(View view) {
		// The service is reached by action string, and the type extra tells the three requests
		// apart.
		Intent intent = new Intent("sina.download.services.IDownloadService");
		switch (view.getId()) {
		case R.id.btn_pause:
			intent.putExtra("type", DownloadService.TYPE_PAUSE);
			intent.putExtra("url", url);
			adapter.context.startService(intent);
			// The item and the buttons change at once, without waiting for the service to act.
			adapter.setPaused(url, true);
			holder.continueButton.setVisibility(View.VISIBLE);
			holder.pauseButton.setVisibility(View.GONE);
			break;
		case R.id.btn_continue:
			intent.putExtra("type", DownloadService.TYPE_CONTINUE);
			intent.putExtra("url", url);
			adapter.context.startService(intent);
			adapter.setPaused(url, false);
			holder.continueButton.setVisibility(View.GONE);
			holder.pauseButton.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_delete:
			intent.putExtra("type", DownloadService.TYPE_DELETE);
			intent.putExtra("url", url);
			adapter.context.startService(intent);
			adapter.removeItem(url);
			break;
		default:
			break;
		}
	}
}
