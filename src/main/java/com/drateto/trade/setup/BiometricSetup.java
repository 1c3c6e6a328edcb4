package com.drateto.trade.setup;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * The system biometric prompt (face or fingerprint) as the trading-account login uses it, beside
 * FingerprintSetup: init turns it on when the device can authenticate (API 29+); authenticate
 * shows the prompt with the two user labels, and its outcome goes to the callback; openSetup
 * opens the system page where the user enrolls.
 */
public class BiometricSetup {

    public static boolean enabled;

    private static Context appContext;
    private static FingerprintSetup.Callback callback;

    public static void init(Context context) {
        appContext = context;
        enabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager manager = context.getSystemService(BiometricManager.class);
            enabled = manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
    }

    public static void setCallback(FingerprintSetup.Callback cb) {
        callback = cb;
    }

    /** Shows the biometric prompt titled with the user's labels. */
    public static void authenticate(String title, String subtitle) {
        if (!enabled || appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(appContext)
                .setTitle(title == null ? "" : title)
                .setSubtitle(subtitle)
                .setNegativeButton(appContext.getString(android.R.string.cancel), appContext.getMainExecutor(),
                        (dialog, which) -> {
                            if (callback != null) callback.onCancel();
                        })
                .build();
        prompt.authenticate(new CancellationSignal(), appContext.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (callback != null) callback.onFailure();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        if (callback != null) callback.onCancel();
                    }
                });
    }

    /** Opens the system page where a face or fingerprint is enrolled. */
    public static void openSetup(FragmentActivity activity) {
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new Intent(Settings.ACTION_BIOMETRIC_ENROLL) : new Intent(Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivity(intent);
    }
}
