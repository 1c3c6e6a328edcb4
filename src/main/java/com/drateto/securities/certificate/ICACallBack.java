package com.drateto.securities.certificate;

import android.view.View;

/**
 * Receives the trade server's reply to a certificate (CA) telegram sent through
 * CaHost.sendCertificateRequest: the parsed TPTelegramData arrives in callback.
 */
public interface ICACallBack {

    void callback(Object obj);

    /** The certificate authority that issues the order's certificate. */
    enum CAType {
        TWCA
    }

    /** Progress of a certificate manager, replayed by the page on its own thread. */
    interface Callback {
        void onViewEnabled(View view, int viewId, boolean enabled);

        void onStatusText(String text);

        void onStatusUpdate(String text);
    }
}
