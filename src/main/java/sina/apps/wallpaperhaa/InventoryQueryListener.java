/*
 * Handles the billing inventory answer. A failure is only logged. A success stores in the store's
 * billingReady whether the inventory holds the checked purchase, then logs the resulting status.
 */
package sina.apps.wallpaperhaa;

import android.util.Log;

import sina.billing.IabResult;
import sina.billing.Inventory;
import sina.billing.InventoryListener;

class InventoryQueryListener implements InventoryListener{
    final ActivityStore owner;

    InventoryQueryListener(ActivityStore store){
        owner = store;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("Billing", "Query inventory finished.");
        if (result.isFailure()) {
            Log.d("Billing", "Failed to query inventory: " + result);
            return;
        }
        Log.d("Billing", "Query inventory was successful.");

        // When the query fails, the early return skips this line, so billingReady keeps its
        // earlier value.
        owner.billingReady = inventory.hasPurchase(" ");
        Log.d("Billing", "User is "
                + (owner.billingReady ? "PREMIUM" : "NOT PREMIUM"));

        Log.d("Billing", "Initial inventory query finished; enabling main UI.");

    }
}
