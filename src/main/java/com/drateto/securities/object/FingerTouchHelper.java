package com.drateto.securities.object;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Fingerprint / biometric login as the login dialog sees it. The host supplies the implementation
 * (trade.account.TPLibAdapter.caOperator routes it to the device's fingerprint and biometric
 * set-ups); results reach the listener given to setLoginListener.
 */
public abstract class FingerTouchHelper {

    /** Initialises the enabled set-ups for this context before a login dialog is built. */
    public abstract void setFingerCallback(Context context);

    public abstract void setLoginListener(LoginListener listener);

    /** Starts a biometric check for the two user labels; false when none was started. */
    public abstract boolean authenticate(String byuser, String byuser2);

    public abstract void showDialog(Dialog dialog);

    public abstract void showSetup();

    public abstract void hideSetup();

    public abstract void openSetup(FragmentActivity activity);

    public abstract void cancel();

    public abstract boolean isFingerEnabled();

    public abstract void setFingerEnabled(boolean enabled);

    public abstract boolean isFingerReady();

    public abstract void setFingerReady(boolean ready);

    public abstract boolean isFingerActive();

    public abstract boolean hasRegisteredFinger();

    public abstract void clearFinger();

    public abstract void resetFinger();
}
