package com.google.android.gcm;

import android.content.Context;

/**
 * STAND-IN for the old GCM client library's registrar (GCMRegistrar, short name a). Registration
 * with Google is not possible here: j records the sender ids a registration was asked for, so
 * the app's flow runs; no registration id is ever delivered.
 */
public final class a {
    private static String[] requestedSenders;

    private a() {
    }

    /** Asks for registration with these sender ids. */
    public static void j(Context context, String... senderIds) {
        requestedSenders = senderIds;
    }

    public static String[] requestedSenders() {
        return requestedSenders;
    }
}
