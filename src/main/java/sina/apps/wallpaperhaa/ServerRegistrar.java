/*
 * Sends this device's push registration id to the app's server, or a removal request, and records
 * the outcome with GCMRegistrar. Registration also sends the device name, SDK level, OS release
 * and app version, and retries with doubling delays. Unregistering tries once and ignores network
 * errors. Both go through postForm, which builds a URL-encoded form body and turns any non-200
 * status into an IOException.
 */
package sina.apps.wallpaperhaa;

import android.content.Context;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class ServerRegistrar {

  private static final Random random = new Random();

    
  /**
   * Register this account/device pair within the server.
   */
  public static void register(Context context, String regId) {

    String serverUrl = ServerUrls.registerUrl;
    Map<String, String> params = new HashMap<String, String>();
    params.put("regId", regId);
    params.put("device", getDeviceName());
    params.put("sdk", Build.VERSION.SDK_INT + "");
    params.put("release", Build.VERSION.RELEASE);
    params.put("version", WallpaperHaaApplication.versionName);
    // The first delay is random, between 2000 and 2999 ms.
    long backoff = 2000 + random.nextInt(1000);
    
    // Up to five attempts with four waits between them. For example, a starting delay of 2500 ms
    // gives waits of 2500, 5000, 10000 and 20000 ms.
    for (int i = 1; i <= 5; i++) {

      try {

        ServerRegistrar.postForm(serverUrl, params);
        // Only a successful post marks the device as registered on the server.
        GCMRegistrar.setRegisteredOnServer(context, true);
        return;
      } catch (IOException e) {

        // After the fifth failure the loop ends without sleeping, and the registered flag is left
        // unchanged.
        if (i == 5) {

          break;
        }
        try {

          Thread.sleep(backoff);
        } catch (InterruptedException e1) {

          // Activity finished before we complete - exit.
          Thread.currentThread().interrupt();
          // Restores the interrupt status for the caller and makes no further attempts.
          return;
        }
        backoff *= 2;
      }
    }
  }

  public static void unregister(Context context, String regId) {

    String serverUrl = WallpaperHaaApplication.getGcmUrl() + "/unregister";
    Map<String, String> params = new HashMap<String, String>();
    params.put("regId", regId);

    try {

      ServerRegistrar.postForm(serverUrl, params);
      GCMRegistrar.setRegisteredOnServer(context, false);
    } catch (IOException ignore) {

    }
  }

  /**
   * Issue a POST request to the server.
   *
   * @param endpoint POST address.
   * @param params request parameters.
   *
   * @throws IOException propagated from POST.
   */
  private static void postForm(String endpoint, Map<String, String> params) throws IOException {

    URL url;
    try {

      url = new URL(endpoint);
    } catch (MalformedURLException e) {

      // A malformed endpoint surfaces as an unchecked IllegalArgumentException, not as the
      // IOException the callers catch.
      throw new IllegalArgumentException("invalid url: " + endpoint);
    }
    StringBuilder bodyBuilder = new StringBuilder();
    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
    // constructs the POST body using the parameters
    while (iterator.hasNext()) {

      Map.Entry<String, String> param = iterator.next();
      bodyBuilder.append(param.getKey()).append('=')
          .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
      // The separator goes only between pairs, giving a body such as regId=abc&sdk=19, in HashMap
      // iteration order.
      if (iterator.hasNext()) {

        bodyBuilder.append('&');
      }
    }
    String body = bodyBuilder.toString();
    byte[] bytes = body.getBytes();
    HttpURLConnection conn = null;
    try {

      conn = (HttpURLConnection) url.openConnection();
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      // Fixed-length mode sends the body with a known Content-Length instead of buffering it
      // first.
      conn.setFixedLengthStreamingMode(bytes.length);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      // post the request
      OutputStream out = conn.getOutputStream();
      out.write(bytes);
      out.close();
      // handle the response
      int status = conn.getResponseCode();
      if (status != 200) {
        
      throw new IOException("Post failed with error code " + status);
      }
    } finally {

      // Runs after success, after an error status and after any IOException, so the connection is
      // always released.
      if (conn != null) {

        conn.disconnect();
      }
    }
  }

  public static String getDeviceName() {

    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // Avoids repeating the maker's name: maker "acme" with model "acme X1" gives "Acme X1", and
    // with model "X1" gives "Acme X1".
    if (model.startsWith(manufacturer)) {

      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }

  private static String capitalize(String s) {

    if (s == null || s.length() == 0) {

      return "";
    }
    char first = s.charAt(0);
    // Only the first character is changed, and a string that already starts upper-case is returned
    // as is.
    if (Character.isUpperCase(first)) {

      return s;
    } else {
      return Character.toUpperCase(first) + s.substring(1);
    }
  }


}
