package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (the library is not served to this build): only the
 * breadcrumb log the app writes, kept in the device log under the tag "Crashlytics".
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Records a breadcrumb that a crash report would carry. */
    public void log(String message) {
        Log.i("Crashlytics", message);
    }
}
