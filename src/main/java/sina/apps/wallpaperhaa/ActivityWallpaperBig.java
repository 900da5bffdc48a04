/*
 * Shows one wallpaper at full size with its rating and download count, and lets the user download,
 * pause, set or share it. onCreate builds a WallpaperItem either from the last path segment of a
 * deep-link Uri or from the intent extras. onResume then calls bindViews, which finds the views,
 * loads the image, wires the buttons and registers BigDownloadReceiver; onPause unregisters that
 * receiver. Downloads and pauses are sent as intents to the download service. Setting runs
 * WallpaperSetTask either directly or on the image-path another app returns.
 */
package sina.apps.wallpaperhaa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import sina.download.services.DownloadService;
import sina.download.util.StorageUtils;

public class ActivityWallpaperBig extends ActionBarActivity implements OnClickListener {

	ImageView bigImageView;
	ScaleImageView smallImageView;
	ImageView adView;
	TextView downloadCountView;
	ProgressBar downloadProgress;
	Button useButton;
	Button pauseButton;
	Button downloadButton;
	PopupMenu useMenu;
	ImageView loadingView;
	StarRatingView ratingView;
	private AlertDialog setDialog;
	boolean downloaded;
	WallpaperItem wallpaper;
	/**
	 * Created and registered anew in bindViews on each resume and unregistered in onPause, so each
	 * resume/pause pair adds and removes one receiver.
	 */
	private BigDownloadReceiver receiver;
	String wallpaperPath;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	WebView adWebView;
	Context context;
	ProgressDialog progressDialog;
	public AnalyticsHelper tracker;
	private static final WallpaperHaaApplication app = WallpaperHaaApplication.getInstance();
	/**
	 * Used only as the group id of the auto-set menu item.
	 */
	private final int unsetCode = 0;
	private final int manualCode = 1;
	/**
	 * Request code of the openWith hand-off; onActivityResult ignores results with any other code.
	 */
	private int requestCode = manualCode;

	/**
	 * Keeps a Context reference to this activity, used for startService in onClick and for the
	 * rate dialog.
	 */
	public ActivityWallpaperBig() {
		context = this;
	}
	
	/**
	 * Grows a view from zero to its natural height. It measures the view at exactly the parent's
	 * width with unbounded height to find the target, collapses it to height 0 and makes it
	 * visible. Each frame then sets the height to the interpolated fraction of the target and
	 * re-lays the view out.
	 */
	public static void expand(final View v) {
	    v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    final int targetHeight = v.getMeasuredHeight();

	    v.getLayoutParams().height = 0;
	    v.setVisibility(View.VISIBLE);
	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // On the last frame the height becomes WRAP_CONTENT instead of the measured
	            // pixels, so later content changes can still resize the view.
	            v.getLayoutParams().height = interpolatedTime == 1
	                    ? ViewGroup.LayoutParams.WRAP_CONTENT
	                    : (int)(targetHeight * interpolatedTime);
	                    v.requestLayout();
	        }
	    };

	    // Expansion speed of 1dp/ms
	    a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
	    v.startAnimation(a);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF2d2d2d));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tracker = app.getTracker();

		setContentView(R.layout.activity_wallpaper_big);

		// The ad container is filled only while ads have not been removed.
		if (!WallpaperHaaApplication.adRemoved) {
			FrameLayout adWrapper = (FrameLayout) findViewById(R.id.adWrapper);
			adWrapper.addView(getLayoutInflater().inflate(R.layout.adad_ad, null));
		}

		// A deep link carries only the file name, taken from the last path segment. Rating,
		// downloads, size and dimensions are all zero, so the count and stars start at zero.
		Uri data = getIntent().getData();
		if (data != null) {
			List<String> params = data.getPathSegments();
			wallpaper = new WallpaperItem(params.get(params.size() - 1), 0, 0, 0, 0, 0);
		} else {
			// Without a Uri the intent must carry extras, because getExtras is dereferenced
			// directly.
			Bundle extras = getIntent().getExtras();
			wallpaper = new WallpaperItem(extras.getString("url"), extras.getFloat("rate"), extras.getInt("downloads"), extras.getInt("height"), extras.getInt("width"), extras.getInt("size"));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		tracker.reportStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		tracker.reportStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.big_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and share are consumed here; any other item is left to the superclass.
		boolean inSuper;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Respond to the action bar's Up/Home button
				NavUtils.navigateUpFromSameTask(this);
				inSuper = true;
				break;
			case R.id.menu_share:
				// wallpaperPath is assigned in bindViews, so sharing relies on onResume having
				// run.
				shareWallpaper(wallpaperPath);
				inSuper = true;
				break;
			default:
				inSuper = super.onOptionsItemSelected(item);
		}

		return inSuper;
	}

	/** Shares the wallpaper's link as text. */
	private void shareWallpaper(String path) {
		// The text is the share body string followed by the primary URL, then share/, then the
		// file name taken from the given path.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_wallpaper_body)+ WallpaperHaaApplication.getPrimaryUrl()+"share/"+WallpaperUtils.getFileName(path));
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_chooser)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	/**
	 * Shows the ad WebView with JavaScript enabled and BigWebViewClient handling navigation. It
	 * then loads the ad page scaled so that its 728px-wide content fits the screen width.
	 */
	final void loadAd() {
		adWebView = (WebView) findViewById(R.id.anetwork);
		adWebView.setVisibility(View.VISIBLE);
		adWebView.getSettings().setJavaScriptEnabled(true);

		adWebView.setWebViewClient(new BigWebViewClient(this));

		double sinaAdScreenWidthPx, sinaAdImageWidthPx;
		Double screenResize;
		sinaAdScreenWidthPx = 0;
		sinaAdImageWidthPx = 728;
		sinaAdScreenWidthPx = WallpaperHaaApplication.getScreenWidth(this);

		// scale the 728px wide ad to the screen width
		screenResize = (sinaAdScreenWidthPx / sinaAdImageWidthPx) * 100;

		adWebView.setPadding(0, 0, 0, 0);
		// The initial scale is a percentage: a 1080px screen gives 1080 / 728 * 100 ≈ 148.35,
		// truncated to 148.
		adWebView.setInitialScale(screenResize.intValue());
		adWebView.setHorizontalScrollBarEnabled(false);
		adWebView.loadUrl("http://ads.example/sinaad/anet.php");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Asks the download service to pause this wallpaper's full-size URL, then swaps the
			// pause button and progress bar out for the use and download buttons.
			case R.id.pauseButton:
				Intent intent = new Intent("sina.download.services.IDownloadService");
				intent.putExtra("type", DownloadService.TYPE_PAUSE);
				intent.putExtra("url", WallpaperUtils.getFullWallpaperPath(wallpaper.getUrl()));
				context.startService(intent);
				pauseButton.setVisibility(View.GONE);
				useButton.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.GONE);
				break;
			case R.id.downloadButton:
				// Queues an unpaused download only when the file is not already on disk; otherwise
				// the user is only told that it is downloaded.
				if (!downloaded) {
					tracker.sendEvent("Download", "dl_btn", WallpaperUtils.getFileName(wallpaper.getUrl()), 2L);
					// Re-reads the disk state before queueing, and later taps test the flag set
					// here.
					downloaded = WallpaperUtils.isDownloaded(WallpaperUtils.getFileName(wallpaper.getUrl()));
					Intent downloadIntent = new Intent("sina.download.services.IDownloadService");
					downloadIntent.putExtra("type", DownloadService.TYPE_ADD);
					downloadIntent.putExtra("url", WallpaperUtils.getFullWallpaperPath(wallpaper.getUrl()));
					downloadIntent.putExtra("is_paused", false);
					startService(downloadIntent);
				} else {
					Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.useButton:
				// Refreshes from disk because the file may have finished downloading since
				// bindViews ran.
				if (!downloaded)
					downloaded = WallpaperUtils.isDownloaded(WallpaperUtils.getFileName(wallpaper.getUrl()));
				if (downloaded) {
					// This is the same SDK check as in bindViews, so the dialog or menu shown here
					// is the one that was created.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						setDialog.show();
					} else {
						useMenu.show();
					}

				} else {
					// If the file is not yet on disk, the download is queued with is_paused true
					// and the user is told by a toast.
					Intent downloadIntent = new Intent("sina.download.services.IDownloadService");
					downloadIntent.putExtra("type", DownloadService.TYPE_ADD);
					downloadIntent.putExtra("url", WallpaperUtils.getFullWallpaperPath(wallpaper.getUrl()));
					downloadIntent.putExtra("is_paused", true);
					startService(downloadIntent);
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.download_set_toast), Toast.LENGTH_LONG).show();

					tracker.sendEvent("Download", "use_btn", WallpaperUtils.getFileName(wallpaper.getUrl()), 2L);
				}
				break;

			case R.id.button_try_again:
				loadWallpaper();
				break;
		}
	}

	private void bindViews() {
		// Runs on every resume, so the downloaded state, views, listeners, menus and receiver are
		// all rebuilt each time the activity returns.
		downloaded = WallpaperUtils.isDownloaded(WallpaperUtils.getFileName(wallpaper.getUrl()));
		bigImageView = (ImageView) findViewById(R.id.wallpaperBig);
		smallImageView = (ScaleImageView) findViewById(R.id.wallpaperSmall);
		adView = (ImageView) findViewById(R.id.sina_ad);
		loadingView = (ImageView) findViewById(R.id.loading);
		downloadCountView = (TextView) findViewById(R.id.wallpaperDownload);
		ratingView = new StarRatingView(findViewById(R.id.wallpaperRating));
		findViewById(R.id.wallpaperRating).setOnClickListener(new BigInfoClickListener(this));

		findViewById(R.id.big_image_wrapper).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		downloadProgress = ((ProgressBar) findViewById(R.id.download_progress));
		// The full image is requested at the screen width, while showLoading uses the column width
		// for a quick placeholder.
		wallpaperPath = WallpaperUtils.getWallpaperPath(wallpaper.getUrl(), WallpaperHaaApplication.screenWidth);

		loadWallpaper();

		downloadCountView.setText(String.valueOf(wallpaper.getDownloads()));
		ratingView.setRating(wallpaper.getRate());

		pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(this);
		downloadButton = (Button) findViewById(R.id.downloadButton);

		// An already downloaded wallpaper gets a disabled, hidden download button with no click
		// listener.
		if (downloaded) {
			downloadButton.setEnabled(false);
			downloadButton.setText(getApplicationContext().getString(R.string.downloaded));
			downloadButton.setVisibility(View.GONE);
		} else {
			downloadButton.setOnClickListener(this);
		}
		useButton = (Button) findViewById(R.id.useButton);
		useButton.setOnClickListener(this);
		// Before Honeycomb a list dialog is built; otherwise a PopupMenu is anchored on the use
		// button. Only one of setDialog and useMenu is created on a given device.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			String[] items = { getResources().getString(R.string.set_auto), getResources().getString(R.string.set_manual) };
			setDialog = new AlertDialog.Builder(ActivityWallpaperBig.this).setTitle(getResources().getString(R.string.set)).setItems(items, new BigDialogListener(this)).setInverseBackgroundForced(true).create();
		} else {
			useMenu = new PopupMenu(this, useButton);

			// Item id 0 is auto set and item id 1 is manual set; clicks on both go to
			// BigMenuListener.
			useMenu.getMenu().add(unsetCode, 0, 0, getResources().getString(R.string.set_auto));
			useMenu.getMenu().add(0, 1, 0, getResources().getString(R.string.set_manual));

			useMenu.setOnMenuItemClickListener(new BigMenuListener(this));
		}

		findViewById(R.id.button_try_again).setOnClickListener(this);
		receiver = new BigDownloadReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The action is the same one that DownloadListActivity's receiver listens for.
		filter.addAction("sina.download.activities.DownloadListActivity");
		registerReceiver(receiver, filter);
	}

	/**
	 * Shows the rating dialog unless RateDbHelper already records a rating for this file name, in
	 * which case only a toast appears. The dialog's OK button is handled by RateClickListener,
	 * which is given the dialog.
	 */
	final void showRateDialog() {
		if (RateDbHelper.hasRate(WallpaperUtils.getFileName(wallpaper.getUrl()))) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.rate_rated), Toast.LENGTH_SHORT).show();
			return;
		}

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.rate_dialog);
		dialog.setTitle(getApplicationContext().getText(R.string.rate_title));

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new RateClickListener(this, dialog));

		dialog.show();
	}

	/**
	 * When online, loads the big image and requests an ad. When offline, shows the no-connection
	 * panel, stops the spinner and shows a toast.
	 */
	final void loadWallpaper() {
		if (!WallpaperUtils.isNetworkConnected(getApplicationContext())) {
			showNoConnection();
			hideLoading();
			Toast.makeText(getApplicationContext(), "no internet", Toast.LENGTH_SHORT).show();
			// Replaces the try-again listener set in bindViews with one that calls loadWallpaper
			// directly, which has the same effect.
			findViewById(R.id.button_try_again).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadWallpaper();
				}
			});
		} else {
			showMainContent();
			showLoading();
			// BigImageLoadListener receives the outcome of the full-size load; the spinner from
			// showLoading stays up until hideLoading runs.
			imageLoader.displayImage(wallpaperPath, bigImageView, new BigImageLoadListener(
								this));
			int code = RequestCodes.AD;
			AdResponseCallback callback = new AdResponseCallback(this);
			// The ad JSON is fetched only when debugEnabled is false. The request is tagged with
			// RequestCodes.AD and carries the app's version code for AdResponseCallback.
			if (!WallpaperHaaApplication.debugEnabled)
				JsonFetcher.fetchJson(callback, WallpaperHaaApplication.primaryUrl+"sinaad/getad.php?v=" + WallpaperHaaApplication.versionCode, code);
		}
	}

	/**
	 * Shows the column-width thumbnail and a spinner in place of the big image. The spinner turns
	 * once a second around its own centre and repeats until hideLoading clears it.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		smallImageView.setVisibility(View.VISIBLE);
		bigImageView.setVisibility(View.GONE);
		imageLoader.displayImage(WallpaperUtils.getWallpaperPath(wallpaper.getUrl(), WallpaperHaaApplication.getColumnWidth()), smallImageView);
		Animation a = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setRepeatCount(Animation.INFINITE);
		a.setDuration(1000);
		a.setRepeatCount(Animation.INFINITE);
		loadingView.startAnimation(a);
	}

	/**
	 * Brings back the big image. The fade-out and hiding are skipped for views that are already
	 * gone, so a second call does no extra work.
	 */
	final void hideLoading() {
		bigImageView.setVisibility(View.VISIBLE);
		if (loadingView.getVisibility() != View.GONE) {
			Animation a = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
			loadingView.setAnimation(a);
			loadingView.setVisibility(View.GONE);
			loadingView.clearAnimation();
		}
		if (smallImageView.getVisibility() != View.GONE) {
			smallImageView.setVisibility(View.GONE);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A wrong request code, a non-OK result or missing data each end handling here.
		if (requestCode != this.requestCode)
			return;
		if (resultCode != RESULT_OK)
			return;
		if (data == null)
			return;

		String path = data.getStringExtra("image-path");
		// The path returned by the other app goes to WallpaperSetTask with its first flag true,
		// while setWallpaper passes a bare file name with that flag false.
		if (path != null)
			new WallpaperSetTask(path, true, true).execute();

	}

	final void openWith() {
		// The file is looked up in the download directory under the name taken from the wallpaper
		// URL, and the media Uri is found or created for it.
		Uri fileUri = WallpaperUtils.getOrCreateMediaUri(this,
				new File(StorageUtils.downloadDir + WallpaperUtils.getFileName(wallpaper.url)).getAbsolutePath());
		Log.d("test", fileUri.toString());
		Intent viewIntent = new Intent(Intent.ACTION_ATTACH_DATA);
		viewIntent.setDataAndType(fileUri, "image/jpeg");
		viewIntent.putExtra("mimeType", "image/jpeg");
		startActivityForResult(viewIntent, requestCode);
	}

	final void setWallpaper() {
		new WallpaperSetTask(WallpaperUtils.getFileName(wallpaper.url), false, true).execute();
		tracker.sendEvent("Set", "auto", WallpaperUtils.getFileName(wallpaper.url), 3L);
	}

	final void showNoConnection() {
		findViewById(R.id.main_content).setVisibility(View.GONE);
		findViewById(R.id.no_connection).setVisibility(View.VISIBLE);
	}

	private void showMainContent() {
		findViewById(R.id.main_content).setVisibility(View.VISIBLE);
		findViewById(R.id.no_connection).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// bindViews runs here instead of in onCreate, so its work repeats each time the activity
		// comes back.
		bindViews();
	}

}
