// Stand-in for the app store billing library's setup callback the app implements.
package sina.billing;

public interface SetupListener {
	void onIabSetupFinished(IabResult result);
}
