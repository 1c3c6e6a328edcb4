package com.drateto.trade.setup;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * The device's fingerprint reader as the trading-account login uses it (through
 * trade.account.TPLibAdapter.caOperator). init finds the reader; showSetup shows the dialog set
 * with setDialog and listens for a finger, whose outcome goes to the callback (success also marks
 * the login verified); hideSetup and cancel stop listening. available: the device has a reader;
 * active: it is listening now; verified: a finger was recognised since the last reset.
 */
@SuppressWarnings("deprecation")
public class FingerprintSetup {

    /** The outcome of one fingerprint check. */
    public interface Callback {
        void onFailure();

        void onCancel();

        void onSuccess();
    }

    public static boolean available;
    public static boolean active;
    public static boolean verified;

    private static boolean enabled = true;
    private static FingerprintManager manager;
    private static CancellationSignal signal;
    private static Callback callback;
    private static Dialog dialog;

    public static void init(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        available = manager != null && manager.isHardwareDetected();
    }

    /** A finger is enrolled on the device. */
    public static boolean hasRegisteredFinger() {
        return available && manager.hasEnrolledFingerprints();
    }

    /** The reader can take a finger now: found, enrolled and not switched off. */
    public static boolean isReady() {
        return enabled && hasRegisteredFinger();
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** Who hears the outcome; null stops telling anyone (same as setCallback). */
    public static void setObserver(Callback observer) {
        callback = observer;
    }

    public static void setDialog(Dialog d) {
        dialog = d;
    }

    /** Shows the fingerprint dialog and listens for a finger. */
    public static void showSetup() {
        if (!isReady()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        signal = new CancellationSignal();
        active = true;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                active = false;
                verified = true;
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback != null) callback.onFailure();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                active = false;
                if (callback != null) callback.onCancel();
            }
        }, null);
    }

    /** Closes the dialog and stops listening. */
    public static void hideSetup() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        cancel();
    }

    /** Stops listening for a finger. */
    public static void cancel() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
        active = false;
    }

    /** Forgets the last check and stops listening. */
    public static void reset() {
        cancel();
        verified = false;
    }
}
