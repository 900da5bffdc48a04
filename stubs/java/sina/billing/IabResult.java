// Stand-in for the app store billing library's result type the app reads: a response
// code (0 = success) and a message.
package sina.billing;

public class IabResult {
	public static final int OK = 0;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
