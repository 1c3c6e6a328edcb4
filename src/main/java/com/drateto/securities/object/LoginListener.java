package com.drateto.securities.object;

/**
 * Result of a fingerprint or biometric check made for a trading-account login: the finger was
 * accepted, refused, or the user cancelled the prompt.
 */
public interface LoginListener {
    void onSuccess();

    void onFailure();

    void onCancel();
}
