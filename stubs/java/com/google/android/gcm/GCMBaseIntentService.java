// Stand-in for the GCM client's base intent service the app extends: turns the push
// service's RECEIVE and REGISTRATION intents into the callbacks the app overrides.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService(String... senderIds) {
		super(name(senderIds));
	}

	private static String name(String[] senderIds) {
		StringBuilder sb = new StringBuilder("GCMIntentService");
		if (senderIds != null)
			for (String id : senderIds)
				sb.append('-').append(id);
		return sb.toString();
	}

	/** A push message arrived. */
	protected abstract void onMessage(Context context, Intent intent);

	/** The server deleted {@code total} pending messages. */
	protected void onDeletedMessages(Context context, int total) {
	}

	/** A recoverable error happened; true means retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/** Registration or unregistration failed with {@code errorId}. */
	protected abstract void onError(Context context, String errorId);

	/** The device was registered with {@code regId}. */
	protected abstract void onRegistered(Context context, String regId);

	/** The device was unregistered; {@code regId} is the value reported. */
	protected abstract void onUnregistered(Context context, String regId);

	private static int totalDeleted(Intent intent) {
		Object value = intent.getExtras() != null ? intent.getExtras().get("total_deleted") : null;
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value != null) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				// fall through
			}
		}
		return 0;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		Context context = this;
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context, totalDeleted(intent));
			} else {
				onMessage(context, intent);
			}
		} else if (ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (regId != null)
				onRegistered(context, regId);
			else if (unregistered != null)
				onUnregistered(context, unregistered);
			else if (error != null)
				onError(context, error);
		}
	}
}
