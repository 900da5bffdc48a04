/*
 * Holds the result key name and the kind codes that tell loading, result and failure responses
 * apart.
 */
package sina.apps.wallpaperhaa;

public class AppConstants {
	public static String KIND_KEY = "res";
	public static int KIND_LOADING = 0;
	public static int KIND_RESULT = 1;
	public static int KIND_FAILURE = 2;
}
