package sina.apps.wallpaperhaa;

/**
 * Fields are public and not final, so any code can reassign them.
 */
public class AppConstants {
	public static String resDir = "res";
	/**
	 * The KIND values are compared against a response's kind in ServerConfigCallback.
	 */
	public static int KIND_FIRST = 0;
	public static int KIND_SECOND = 1;
	public static int KIND_THIRD = 2;
}
