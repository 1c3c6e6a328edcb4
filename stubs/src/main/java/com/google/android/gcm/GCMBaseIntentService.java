package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the old Google Cloud Messaging client library's base service (not served by any
 * registry; push is not rebuilt here). It dispatches the intents it is started with to the
 * app's handlers under the library's short names: g message, i registered, j unregistered,
 * e deleted messages (count), f error, h recoverable error (true: retry).
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private final String[] senderIds;

    protected GCMBaseIntentService(String[] senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    public String[] getSenderIds() {
        return senderIds;
    }

    public abstract void e(Context context, int total);

    public abstract void f(Context context, String errorId);

    public abstract void g(Context context, Intent intent);

    public abstract boolean h(Context context, String errorId);

    public abstract void i(Context context, String registrationId);

    public abstract void j(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String id = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (id != null) {
                i(context, id);
            } else if (intent.getStringExtra("unregistered") != null) {
                j(context, intent.getStringExtra("unregistered"));
            } else if (error != null && !h(context, error)) {
                f(context, error);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                e(context, intent.getIntExtra("total_deleted", 0));
            } else {
                g(context, intent);
            }
        }
    }
}
