/*
 * Receives the result of an in-app purchase for the store screen. On failure it logs the result
 * under the Billing tag and returns before the item's SKU is examined.
 */
package sina.apps.wallpaperhaa;

import android.util.Log;

import sina.billing.IabResult;
import sina.billing.Purchase;
import sina.billing.PurchaseListener;

class PurchaseFinishedListener implements PurchaseListener {
    final ActivityStore owner;

    PurchaseFinishedListener(ActivityStore store){
        owner = store;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isFailure()) {
            Log.d("Billing", "Error purchasing: " + result);
            return;
        }

        if (purchase.getSku().equals(" ")) {
        }

    }
}
