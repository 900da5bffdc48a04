/*
 * Holds the download list's rows in memory as maps built by DownloadItemHolder.createMap and
 * supplies them to a ListView. Each getView binds a fresh holder to the row view and attaches
 * click listeners that carry the row's url, so button taps come back to setPaused and removeItem
 * here. Rows are matched by their url, key 0.
 */
package sina.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import sina.apps.wallpaperhaa.R;

public class DownloadListAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so that DownloadClickListener can start the service with it.
	 */
	Context context;
	private ArrayList<HashMap<Integer, String>> items;

	public DownloadListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<HashMap<Integer, String>>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(String url, boolean isPaused) {
		// A new row starts with empty speed and progress, which bind shows as blank text and a bar
		// at 0.
		items.add(DownloadItemHolder.createMap(url, "", "", String.valueOf(isPaused)));
		notifyDataSetChanged();
	}

	public void removeItem(String url) {
		for (int i = 0; i < items.size(); ++i) {
			if (!items.get(i).get(0).equals(url))
				continue;
			items.remove(i);
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets the paused flag, key 3, of the row with this url, or of every row when url is null. The
	 * caller shows it on the row's view; bind shows it on the views the list hands on.
	 */
	public void setPaused(String url, boolean paused) {
		for (HashMap<Integer, String> item : items)
			if (url == null || url.equals(item.get(0)))
				item.put(3, String.valueOf(paused));
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused; bind resets title, speed, progress and button visibility, so
		// nothing from the view's previous row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.download_list_item, null);
		}
		HashMap<Integer, String> currentMap =items.get(position);
		String url =currentMap.get(0);
		convertView.setTag(url);
		
		DownloadItemHolder holder = new DownloadItemHolder(convertView);
		holder.bind(currentMap);

		holder.continueButton.setOnClickListener(new DownloadClickListener(this,url,holder));
		holder.pauseButton.setOnClickListener(new DownloadClickListener(this,url,holder));
		holder.deleteButton.setOnClickListener(new DownloadClickListener(this,url,holder));
		return convertView;
	}
}
