package com.drateto.securities.certificate;

import android.os.Bundle;

import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;

/**
 * One certificate order (apply, renew or check a CA certificate) run against a CaHost. The
 * setters return the order so that they chain.
 */
public interface ICAOrder {

    ICAOrder init(CaHost host, UserInfo userInfo, CertificateInfo certificateInfo);

    ICAOrder setOrderCallback(OrderCallback orderCallback);

    ICAOrder setWindowCallback(WindowCallback windowCallback);

    ICAOrder setAccountRe(int accountRe);

    ICAOrder setHideSucPasswordDialog(boolean hideSucPasswordDialog);

    ICAOrder setLoginAction(TPLoginAction action);

    void showWindow(String window);

    /** The windows an order asks its host to show, and the telegram reply it hands on. */
    enum Status {
        showCaDialog,
        showCaUpdateDialog,
        onCaTelegramCallback
    }

    /** Asked before the order shows a window; true means the host showed it itself. */
    interface WindowCallback {
        boolean onStatusChange(Status status, Object param, Bundle extra);
    }

    /** Steps of the order; a true return means the step was handled by the callback. */
    interface OrderCallback {
        boolean onOrderStart(Status status);

        boolean onOrderData(TPTelegramData data, ICAOrder order);

        boolean onOrderStop(Status status);

        void onOrderDone();

        boolean onOrderError(Status status, String error);
    }
}
