// Stand-in for the app store billing library's inventory-query callback the app implements.
package sina.billing;

public interface InventoryListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
