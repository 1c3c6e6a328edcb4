package com.drateto.securities.certificate;

import android.widget.Button;

import com.drateto.securities.object.UserInfo;

/**
 * The TSS-store certificate of one user (brokers on the old FS store, ACCInfo.isUseNewFsCaDb
 * false): the same apply, renew and upload as PkcsCertManager, with the page's buttons driven
 * through its ICACallBack.Callback (setButtons enables them, onViewEnabled) and a finished order
 * reported as a status update (onStatusUpdate), on which the page refreshes.
 */
public class TssCertManager extends PkcsCertManager {
    private ICACallBack.Callback callback;

    public TssCertManager(CaHost host, UserInfo user, CertificateInfo certInfo) {
        super(host, null, user, certInfo);
    }

    public void setCallback(ICACallBack.Callback callback) {
        this.callback = callback;
    }

    /** Enables each button as its flag says (through the callback, so on the page's thread). */
    public void setButtons(Button[] buttons, boolean[] enabled) {
        for (int i = 0; i < buttons.length && i < enabled.length; i++) {
            if (callback != null && buttons[i] != null) {
                callback.onViewEnabled(buttons[i], buttons[i].getId(), enabled[i]);
            } else if (buttons[i] != null) {
                buttons[i].setEnabled(enabled[i]);
            }
        }
    }

    @Override
    protected void done() {
        super.done();
        if (callback != null) {
            callback.onStatusUpdate("");
        } else {
            host.refreshView();
        }
    }

    @Override
    protected void fail(String message) {
        super.fail(message);
        if (callback != null) {
            callback.onStatusText(message);
        }
    }
}
