/*
 * Holds the registration endpoint, built once from the GCM base URL when the class loads.
 */
package sina.apps.wallpaperhaa;

public final class ServerUrls {

  static final String registerUrl = WallpaperHaaApplication.getGcmUrl() + "register.php";
}
