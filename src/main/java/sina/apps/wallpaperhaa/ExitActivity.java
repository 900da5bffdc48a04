/*
 * Exit screen that offers rating, recommending the app, social page links and a real exit. A
 * boolean in the sharethisapp preferences picks the layout: the recommend layout until the user
 * has tapped recommend, and the plain exit layout afterwards. Each view found in the layout gets
 * this activity as its click listener. onClick tracks every tap except exit before acting on it.
 * Exiting sets RESULT_OK and finishes, so an activity that started this one for a result can tell
 * that exit was chosen.
 */
package sina.apps.wallpaperhaa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class ExitActivity extends Activity implements OnClickListener {
	Button rateButton, recommendButton, exitButton;
	ImageView gpImage, igImage, fbImage;
	SharedPreferences prefs;
	final String prefsName = "sharethisapp";
	final String shareKey = "share";
	AnalyticsHelper tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = WallpaperHaaApplication.getInstance().getTracker();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		boolean shareThisApp = prefs.getBoolean(shareKey, false);

		// Both layouts must contain all six views looked up below, because each one is
		// dereferenced without a null check.
		if (!shareThisApp)
			setContentView(R.layout.activity_exit_recom);
		else
			setContentView(R.layout.activity_exit);

		rateButton = (Button) findViewById(R.id.btn_rate);
		recommendButton = (Button) findViewById(R.id.btn_recommend);
		exitButton = (Button) findViewById(R.id.btn_exit);

		gpImage = (ImageView) findViewById(R.id.gp_image);
		igImage = (ImageView) findViewById(R.id.ig_image);
		fbImage = (ImageView) findViewById(R.id.fb_image);

		gpImage.setOnClickListener(this);
		igImage.setOnClickListener(this);
		fbImage.setOnClickListener(this);

		rateButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		tracker.reportStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		tracker.reportStop(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fb_image:
				tracker.sendEvent("Exit", "Facebook", "", 0L);
				// Each social link logs an Exit event with an empty label and value 0 before
				// opening its page in a viewer.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.example/app-page/")));
				break;
			case R.id.ig_image:
				tracker.sendEvent("Exit", "Instagram", "", 0L);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.example/p/app-post/")));
				break;
			case R.id.gp_image:
				tracker.sendEvent("Exit", "GooglePlus", "", 0L);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.example/+AppPage/")));

				break;
			case R.id.btn_rate:
				tracker.sendEvent("Exit", "Rate", "open", 0L);
				// The dialog's answers go to RateYesListener and RateNoListener, both given this
				// activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.rta_dialog_title);
				builder.setMessage(R.string.rta_dialog_message);
				builder.setPositiveButton(R.string.rta_dialog_ok, new RateYesListener(this));
				builder.setNegativeButton(R.string.rta_dialog_no, new RateNoListener(this));
				builder.create().show();
				break;
			case R.id.btn_recommend:
				// The flag is written with commit before sharing, so the next exit screen shows
				// the plain layout even if the user cancels the share.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(shareKey, true);
				editor.commit();
				tracker.sendEvent("Exit", "Recommend", "", 0L);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body));
				startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_chooser)));
				break;
			case R.id.btn_exit:
				setResult(RESULT_OK);
				finish();
				break;

		}

	}
}
