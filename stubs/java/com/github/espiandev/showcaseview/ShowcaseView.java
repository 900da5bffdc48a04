// Stand-in for the tutorial (showcase) overlay view of the outside UI library the app calls:
// a translucent dark layer over the activity with a title, a detail text and a marker that
// can be animated between two points. A tap dismisses it.
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends FrameLayout implements View.OnClickListener {
	private static final int MARKER_DP = 40;

	/** The overlay's options. */
	public static class ConfigOptions {
		/** Whether the overlay blocks touches to the app under it. */
		public boolean block = true;
	}

	/** Told when the overlay has been dismissed. */
	public interface OnShowcaseEventListener {
		void onShowcaseViewHide(ShowcaseView showcaseView);
	}

	private final ConfigOptions options;
	private final TextView titleView;
	private final TextView detailView;
	private final View marker;
	private final int markerSize;
	private OnShowcaseEventListener listener;
	private boolean hidden;

	ShowcaseView(Context context, ConfigOptions options) {
		super(context);
		this.options = options != null ? options : new ConfigOptions();
		setBackgroundColor(0xCC000000);
		setClickable(true);
		setOnClickListener(this);

		float density = context.getResources().getDisplayMetrics().density;
		markerSize = (int) (MARKER_DP * density);
		int pad = (int) (24 * density);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, pad, pad, pad);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(titleView);

		detailView = new TextView(context);
		detailView.setTextColor(Color.WHITE);
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		texts.addView(detailView);

		addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0x99FFFFFF);
		dot.setStroke((int) (2 * density), Color.WHITE);
		marker = new View(context);
		marker.setBackgroundDrawable(dot);
		addView(marker, new FrameLayout.LayoutParams(markerSize, markerSize));
	}

	/** Creates the overlay over the activity's content and shows it. */
	public static ShowcaseView insertShowcaseView(int x, int y, Activity activity, String title, String detail,
			ConfigOptions options) {
		ShowcaseView view = new ShowcaseView(activity, options);
		view.titleView.setText(title);
		view.detailView.setText(detail);
		view.moveMarker(x, y);
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		if (root == null)
			root = (ViewGroup) activity.getWindow().getDecorView();
		root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
		this.listener = listener;
	}

	/** Animates the marker from (x1, y1) to (x2, y2). */
	public void animateGesture(int x1, int y1, int x2, int y2) {
		moveMarker(x1, y1);
		TranslateAnimation move = new TranslateAnimation(0, x2 - x1, 0, y2 - y1);
		move.setDuration(1200);
		move.setStartOffset(300);
		move.setRepeatCount(2);
		move.setRepeatMode(Animation.RESTART);
		move.setFillAfter(true);
		marker.startAnimation(move);
	}

	private void moveMarker(int x, int y) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) marker.getLayoutParams();
		lp.leftMargin = Math.max(0, x - markerSize / 2);
		lp.topMargin = Math.max(0, y - markerSize / 2);
		marker.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		hide();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!options.block) {
			// Not blocking: dismiss on the first touch and let it reach the app underneath.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				post(new Runnable() {
					@Override
					public void run() {
						hide();
					}
				});
			}
			return false;
		}
		return super.onTouchEvent(event);
	}

	/** Hides and detaches the overlay, then tells the listener. */
	void hide() {
		if (hidden)
			return;
		hidden = true;
		marker.clearAnimation();
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
		if (listener != null)
			listener.onShowcaseViewHide(this);
	}
}
