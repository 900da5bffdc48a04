package sina.apps.wallpaperhaa;

/**
 * Codes that tell the responses of JsonTask apart, and the Bundle key they travel under.
 */
public class RequestCodes {
	public static final String REQUEST_CODE_KEY = "request_code";
	public static final int CATEGORIES = 1;
	public static final int WALLPAPERS = 2;
	public static final int LATEST_VERSION = 3;
	public static final int SERVER_INFO = 4;
	public static final int AD = 5;
	public static final int RATE_REQUEST = 6;
}
