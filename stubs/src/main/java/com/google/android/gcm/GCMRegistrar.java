package com.google.android.gcm;

import android.content.Context;

/**
 * STAND-IN for the old GCM client library's registrar, GCMRegistrar. Registration with Google is
 * not possible here: register records the sender ids a registration was asked for, so
 * the app's flow runs; no registration id is ever delivered.
 */
public final class GCMRegistrar {
    private static String[] requestedSenders;

    private GCMRegistrar() {
    }

    /** Asks for registration with these sender ids. */
    public static void register(Context context, String... senderIds) {
        requestedSenders = senderIds;
    }

    public static String[] requestedSenders() {
        return requestedSenders;
    }
}
