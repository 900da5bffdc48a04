// Stand-in for the app store billing library's purchase record the app reads: only the SKU.
package sina.billing;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
