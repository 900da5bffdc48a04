// Stand-in for the app store billing library's purchase callback the app implements.
package sina.billing;

public interface PurchaseListener {
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
