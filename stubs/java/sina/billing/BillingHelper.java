// Stand-in for the app store in-app billing helper the app calls. It never talks to a store
// and never charges: setup succeeds, the inventory is always empty (unpaid) and every
// purchase attempt fails. Callbacks are delivered directly.
package sina.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingHelper {
	private static final String TAG = "Billing";
	/** Response code answered for every purchase attempt. */
	public static final int BILLING_UNAVAILABLE = 3;

	public BillingHelper(Context context, String key) {
	}

	public void startSetup(SetupListener listener) {
		Log.d(TAG, "stand-in setup");
		if (listener != null)
			listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public void queryInventoryAsync(InventoryListener listener) {
		if (listener != null)
			listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."),
					new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseListener listener, String payload) {
		Log.d(TAG, "stand-in purchase refused: " + sku);
		if (listener != null)
			listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE,
					"Billing is not available."), null);
	}

	/** The stand-in starts no activity, so no result is ever its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
