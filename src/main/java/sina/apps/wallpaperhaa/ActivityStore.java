/*
 * Store screen that offers one in-app purchase. onCreate creates a BillingHelper and starts its
 * setup asynchronously, with the result reported to BillingSetupListener. The inventory and
 * purchase callbacks live in separate listener objects that hold this activity. Tapping the
 * purchase item launches the flow, its activity result is routed back to the helper in
 * onActivityResult, and onDestroy disposes of the helper. Screen starts and stops are reported to
 * the shared analytics tracker.
 */
package sina.apps.wallpaperhaa;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import sina.billing.BillingHelper;
import sina.billing.InventoryListener;
import sina.billing.PurchaseListener;

public class ActivityStore extends ActionBarActivity implements OnClickListener {

	BillingHelper billingHelper;
	/**
	 * Stays false until the asynchronous setup started below reports back through
	 * BillingSetupListener.
	 */
	boolean billingReady = false;
	public AnalyticsHelper tracker;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Resolved once when the class loads, not once per activity instance.
	 */
	private static final WallpaperHaaApplication app = WallpaperHaaApplication.getInstance();

	// Listener that's called when the inventory query finishes
	InventoryListener inventoryListener = new InventoryQueryListener(this);

	/* Callback for when a purchase is finished */
	PurchaseListener purchaseListener = new PurchaseFinishedListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF2d2d2d));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tracker = app.getTracker();

		setContentView(R.layout.activity_store);

		findViewById(R.id.remove_add_item).setOnClickListener(this);

		billingHelper = new BillingHelper(this, "");
		Log.d("Billing", "Starting setup.");
		billingHelper.startSetup(new BillingSetupListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Billing", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("Billing", "onActivityResult handled by IABUtil.");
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
	public void onDestroy() {
		super.onDestroy();

		if (billingHelper != null)
			billingHelper.dispose();
		// Nulled after dispose; the null check above stops a second call from disposing the helper
		// again.
		billingHelper = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.remove_add_item:
				// The purchase outcome reaches purchaseListener after the flow's activity result
				// has passed through onActivityResult.
				billingHelper.launchPurchaseFlow(this, " ", 1, purchaseListener, "payload-string");
				break;

		}
	}

}
