// Stand-in for the app store billing library's inventory the app queries: the stand-in
// helper always answers with an empty one.
package sina.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	/** For tests only: records a purchase. Nothing in the app or the stand-in calls this. */
	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
