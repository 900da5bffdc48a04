/*
 * Turns a message's boolean loading flag into showing or hiding the list spinner, but only when
 * the fragment's host is a MainActivity.
 */
package sina.apps.wallpaperhaa;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler{
	final WallpaperGridFragment fragment;
	LoadingHandler(WallpaperGridFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		// A message without the flag reads as false, so it hides the spinner.
		boolean loading = msg.getData().getBoolean("loading");
		if(!loading){
			if(fragment.getActivity() instanceof MainActivity)
				((MainActivity)fragment.getActivity()).hideListLoading();
		}
		else{
			if(fragment.getActivity() instanceof MainActivity)
				((MainActivity)fragment.getActivity()).showListLoading();
		}

	}
}
