package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the old Google Cloud Messaging client library's base service (not served by any
 * registry; push is not rebuilt here). It dispatches the intents it is started with to the
 * app's handlers: onMessage, onRegistered, onUnregistered, onDeletedMessages (count), onError,
 * onRecoverableError (true: retry).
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

    public abstract void onDeletedMessages(Context context, int total);

    public abstract void onError(Context context, String errorId);

    public abstract void onMessage(Context context, Intent intent);

    public abstract boolean onRecoverableError(Context context, String errorId);

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context, String registrationId);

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
                onRegistered(context, id);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else if (error != null && !onRecoverableError(context, error)) {
                onError(context, error);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
            } else {
                onMessage(context, intent);
            }
        }
    }
}
