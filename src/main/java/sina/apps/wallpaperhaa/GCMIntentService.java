/*
 * Receives push messages through the GCM base service and posts a status-bar notification for
 * those that pass a language and version filter. onMessage reads every field from the intent
 * extras and compares the message version "v" with the installed
 * WallpaperHaaApplication.versionCode, using the rule chosen by "vt". Messages that pass go to
 * showNotification, which builds the tap target from the message type and holds a wake lock while
 * posting. The registration callbacks pass the registration id on to ServerRegistrar. Errors and
 * deleted-message counts are ignored.
 */
package sina.apps.wallpaperhaa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);

    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String type = intent.getExtras().getString("type");
        String body = intent.getExtras().getString("body");
        String title = intent.getExtras().getString("title");
        String action = intent.getExtras().getString("action");
        String uri = intent.getExtras().getString("uri");
        // Bundle.getBoolean returns false and getInt returns 0 when a key is absent, so a message
        // without "l" passes the language check and a message without "vt" uses the at-most rule
        // below.
        boolean lang = intent.getExtras().getBoolean("l");
        int version = intent.getExtras().getInt("v");
        int type_version = intent.getExtras().getInt("vt");
        int current_version = WallpaperHaaApplication.versionCode;


        // "vt" picks the comparison: 0 shows when the message version is at most the installed
        // one, 1 only on an exact match, and 2 when it is at least the installed one; any other
        // value shows nothing. Example with installed version 12 and v=10: shown under 0, skipped
        // under 1 and 2. A message with "l" set is never shown.
        switch (type_version) {
            case 0:
                if (!lang && version <= current_version) {
                    showNotification(context, type, body, title, action, uri);
                }
                break;
            case 1:
                if (!lang && version == current_version) {
                    showNotification(context, type, body, title, action, uri);
                }
                break;
            case 2:
                if (!lang && version >= current_version) {
                    showNotification(context, type, body, title, action, uri);
                }
                break;
        }


    }

    /**
     * Type "1" builds an intent from the message's action and uri, so whatever app handles them
     * opens on tap; every other type opens MainActivity.
     */
    private static void showNotification(final Context context, String type, String body, String title, String action, String uri) {
        WakeLockHelper.acquire(context);
        final NotificationManager nm = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent webIntent = null;
        if (type.equals("1"))
            webIntent = new Intent(action,
                    Uri.parse(uri));
        else if (type.equals("2"))
            webIntent = new Intent(context, MainActivity.class);
        else
            webIntent = new Intent(context, MainActivity.class);

        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already at the top instead of
        // stacking a new copy.
        webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, webIntent, 0);


        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(body).setContentText(body)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_stat_wallpaperha)
                .setContentIntent(contentIntent).setAutoCancel(true)
                .build();

        // The notification id is always 0, so each new message replaces the one still showing from
        // the previous message.
        nm.notify(0, notification);

        WakeLockHelper.release();
    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

        ServerRegistrar.unregister(context, registrationId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The new registration id goes to ServerRegistrar.register, the counterpart of the
        // unregister call above.
        ServerRegistrar.register(context, registrationId);
    }
}
