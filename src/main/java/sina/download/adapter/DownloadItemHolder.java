/*
 * Wraps the views of one download row and fills them from a row map keyed 0 to 3: url, speed text,
 * progress percent and paused flag as text. The adapter builds these maps with createMap and
 * passes them to bind, while update and bindDefault set title, speed and progress straight from
 * strings. A holder built from a null view stays unbound, and every method then does nothing.
 */
package sina.download.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import sina.apps.wallpaperhaa.R;
import sina.download.util.NetworkUtils;

public class DownloadItemHolder {
	public ProgressBar progressBar;
	public TextView titleView;
	public TextView speedView;
	public Button pauseButton;
	public Button deleteButton;
	public Button continueButton;
	/**
	 * True only when the constructor was given a view; it guards every method against null view
	 * fields.
	 */
	private boolean bound = false;

	public DownloadItemHolder(View view) {
		if (view != null) {
			titleView = (TextView) view.findViewById(R.id.title);
			speedView = (TextView) view.findViewById(R.id.speed);
			progressBar = (ProgressBar) view
					.findViewById(R.id.progress_bar);
			pauseButton = (Button) view.findViewById(R.id.btn_pause);
			deleteButton = (Button) view.findViewById(R.id.btn_delete);
			continueButton = (Button) view.findViewById(R.id.btn_continue);
			bound = true;
		}
	}

	// URL,speed,progress,paused
	public static HashMap<Integer, String> createMap(String url,
			String speed, String progress, String paused) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, url);
		map.put(1, speed);
		map.put(2, progress);
		map.put(3, paused);
		return map;
	}

	public void bind(HashMap<Integer, String> item) {
		if (bound) {
			titleView.setText(NetworkUtils.getFileName(item.get(0)));
			speedView.setText(item.get(1));
			String str = item.get(2);
			// Empty or null progress shows 0; otherwise the text must be a whole number, so "42"
			// sets the bar to 42 and text such as "4.2" makes parseInt throw.
			if (TextUtils.isEmpty(str))
				progressBar.setProgress(0);
			else
				progressBar.setProgress(Integer.parseInt(str));
			// A paused item shows Continue, a running one Pause, whatever the recycled view showed.
			boolean paused = Boolean.parseBoolean(item.get(3));
			pauseButton.setVisibility(paused ? View.GONE : View.VISIBLE);
			continueButton.setVisibility(paused ? View.VISIBLE : View.GONE);
		}
	}

	public void showPausedState() {
		if (bound) {
			pauseButton.setVisibility(View.GONE);
			continueButton.setVisibility(View.VISIBLE);
		}
	}

	public void bindDefault(String url, String speed, String progress) {
		this.update(url, speed, progress, "false");
	}

	public void update(String url, String speed, String progress, String paused) {
		if (bound) {
			// update leaves the buttons as they are; showPausedState or bind changes them.
			HashMap<Integer, String> map = createMap(url, speed, progress,
					paused);
			titleView.setText(NetworkUtils.getFileName(map.get(0)));
			speedView.setText(speed);
			if (TextUtils.isEmpty(progress))
				progressBar.setProgress(0);
			else
				progressBar.setProgress(Integer.parseInt(map.get(2)));
		}
	}
}
