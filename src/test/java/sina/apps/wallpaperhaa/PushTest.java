/*
 * Drives GCMIntentService the way the push service would start it, through Robolectric's
 * IntentService controller, and checks what each intent leaves behind: notifications in the
 * NotificationManager, and the register and unregister calls recorded by StubBackend. setUp points
 * the app at the backend through TestEnv.backend before any intent is handled. Each message check
 * clears all notifications first, so the count it reads comes from that message alone. The backend
 * lives for the whole run, so its counters and lists are read relative to their values before the
 * call under test.
 */
package sina.apps.wallpaperhaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import sina.backend.StubBackend;

/** GCMIntentService as the push service starts it, with the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private StubBackend backend;
	private Application app;
	private NotificationManager manager;

	@Before
	public void setUp() {
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void messageShowsNotificationByVersionRule() {
		int current = WallpaperHaaApplication.versionCode;
		// The version cases below use current - 1, current and current + 1, so this line makes a
		// changed versionCode fail here rather than in a confusing case further down.
		assertEquals(40, current);
		// vt 0: not above the app's version
		assertShown(true, message(0, current, false));
		assertShown(false, message(0, current + 1, false));
		// vt 1: equal
		assertShown(true, message(1, current, false));
		assertShown(false, message(1, current + 1, false));
		assertShown(false, message(1, current - 1, false));
		// vt 2: not below
		assertShown(true, message(2, current, false));
		assertShown(false, message(2, current - 1, false));
		// "l" set: none even when the version fits
		assertShown(false, message(0, current, true));

		manager.cancelAll();
		// Swapping type "2" for "1" yields a notification with id 0 that shows the title and body,
		// and whose content intent carries the message's action and uri.
		Intent opening = message(1, current, false).putExtra("type", "1");
		handle(opening);
		Notification shown = shadowOf(manager).getNotification(0);
		assertEquals("Title", shadowOf(shown).getContentTitle().toString());
		assertEquals("Body", shadowOf(shown).getContentText().toString());
		Intent target = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, target.getAction());
		assertEquals("http://primary.example/share/a.jpg", target.getDataString());
	}

	@Test
	public void registrationRetriesAndMarksRegisteredThenUnregistrationClears() {
		// The count is read before the call because earlier tests may already have registered with
		// the shared backend.
		int attempts = backend.registerAttempts();
		backend.failNextRegisters(1);
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));

		// One refused register plus its retry gives exactly two new attempts.
		assertEquals(attempts + 2, backend.registerAttempts());
		List<Map<String, String>> posted = backend.registrations();
		// The last entry posted is the one this intent caused.
		Map<String, String> fields = posted.get(posted.size() - 1);
		assertEquals("reg-1", fields.get("regId"));
		assertEquals(ServerRegistrar.getDeviceName(), fields.get("device"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), fields.get("sdk"));
		assertEquals(Build.VERSION.RELEASE, fields.get("release"));
		assertEquals("4.0", fields.get("version"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "reg-1"));
		List<Map<String, String>> gone = backend.unregistrations();
		assertEquals("reg-1", gone.get(gone.size() - 1).get("regId"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	/**
	 * Title, body, action and uri are fixed. Only the type, the version ("v"), the version rule
	 * ("vt") and the "l" flag vary between messages.
	 */
	private static Intent message(int versionType, int version, boolean lang) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "2").putExtra("body", "Body")
				.putExtra("title", "Title").putExtra("action", Intent.ACTION_VIEW)
				.putExtra("uri", "http://primary.example/share/a.jpg").putExtra("l", lang)
				.putExtra("v", version).putExtra("vt", versionType);
	}

	private void assertShown(boolean shown, Intent message) {
		manager.cancelAll();
		handle(message);
		ShadowNotificationManager shadow = shadowOf(manager);
		// On failure, the message names the extras of the case, so the failing rule can be seen
		// without a debugger.
		assertEquals("vt " + message.getIntExtra("vt", -1) + " v " + message.getIntExtra("v", -1)
				+ " l " + message.getBooleanExtra("l", false), shown ? 1 : 0, shadow.size());
	}

	private static void handle(Intent intent) {
		// Each call creates a fresh service and handles the intent synchronously on the test
		// thread.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}
}
