/*
 * Runs when in-app billing setup ends. It logs the outcome, then starts an asynchronous inventory
 * query that reports to the store's inventoryListener.
 */
package sina.apps.wallpaperhaa;

import android.util.Log;

import sina.billing.IabResult;
import sina.billing.SetupListener;

class BillingSetupListener implements SetupListener{
    final ActivityStore owner;

    BillingSetupListener(ActivityStore store){
        owner = store;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d("Billing", "Setup finished.");

        // A failed setup is only logged; the inventory query below still runs.
        if (!result.isSuccess()) {
            Log.d("Billing", "Problem setting up In-app Billing: " + result);
        }
        // Query the inventory of owned items.
        owner.billingHelper.queryInventoryAsync(owner.inventoryListener);
    }
}
