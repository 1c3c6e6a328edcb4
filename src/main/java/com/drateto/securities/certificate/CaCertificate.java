package com.drateto.securities.certificate;

import android.os.Bundle;

import com.drateto.securities.model.TPLoginAction;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;

import app.vote.config.ResourceHolder;

/**
 * A TWCA certificate order (apply or renew) for one user. showWindow asks the window callback to
 * show the certificate dialog with this order (Status.showCaDialog); the page answers with
 * confirm(), or confirmWithPin() after setting pinCode. The certificate is then made through the
 * issuer library (app.vote.config.ResourceHolder's CaProvider); its reply (callback) installs the
 * certificate and ends the order (OrderCallback.onOrderDone), or reports the error. With no
 * provider set, the order ends with GET_CSR_FAIL.
 */
public class CaCertificate implements ICAOrder, ICACallBack {
    /** The PIN the certificate is protected with (confirmWithPin). */
    public String pinCode = "";

    private CaHost host;
    private UserInfo user;
    private CertificateInfo info;
    private CaData caData;
    private WindowCallback windowCallback;
    private OrderCallback orderCallback;
    private TPLoginAction loginAction;

    @Override
    public ICAOrder init(CaHost host, UserInfo userInfo, CertificateInfo certificateInfo) {
        this.host = host;
        this.user = userInfo;
        this.info = certificateInfo;
        this.caData = CaData.create(host.getActivity(), certificateInfo.brokerId, userInfo.getAccountId(), "TWCA");
        return this;
    }

    @Override
    public ICAOrder setOrderCallback(OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
        return this;
    }

    @Override
    public ICAOrder setWindowCallback(WindowCallback windowCallback) {
        this.windowCallback = windowCallback;
        return this;
    }

    @Override
    public ICAOrder setAccountRe(int accountRe) {
        return this;
    }

    @Override
    public ICAOrder setHideSucPasswordDialog(boolean hideSucPasswordDialog) {
        return this;
    }

    @Override
    public ICAOrder setLoginAction(TPLoginAction action) {
        this.loginAction = action;
        return this;
    }

    /** Starts the order: the page shows the certificate dialog for it, else it goes on at once. */
    @Override
    public void showWindow(String window) {
        if (orderCallback != null && orderCallback.onOrderStart(Status.showCaDialog)) {
            return;
        }
        if (windowCallback == null || !windowCallback.onStatusChange(Status.showCaDialog, this, new Bundle())) {
            confirm();
        }
    }

    /** Makes the certificate with the PIN set in pinCode. */
    public void confirmWithPin() {
        caData.password = pinCode;
        confirm();
    }

    /** Makes the certificate through the issuer library. */
    public void confirm() {
        CaProvider provider = ResourceHolder.resourceIds;
        if (provider == null) {
            fail(ACCInfo.getMessage("GET_CSR_FAIL"));
            return;
        }
        host.showProgress("憑證申請中,請稍候...");
        provider.apply(user.getAccountId(), pinCode, caData, info, user, ACCInfo.getInstance(), host, this,
                host.getActivity());
    }

    /** The issuer's reply: a TPTelegramData carrying the certificate text, or an error. */
    @Override
    public void callback(Object obj) {
        host.dismissProgress();
        TPTelegramData data = (TPTelegramData) obj;
        if (orderCallback != null && orderCallback.onOrderData(data, this)) {
            return;
        }
        if (data.peterCode != 0 || data.gatewayCode != 0) {
            fail(data.message);
            return;
        }
        CaProvider provider = ResourceHolder.resourceIds;
        caData.caCertData = data.ca == null ? data.body : new String(data.ca);
        if (provider != null && provider.install(this, caData.caCertData, caData.password, caData, host)) {
            if (orderCallback != null) {
                orderCallback.onOrderDone();
            }
        } else {
            fail(ACCInfo.getMessage("GET_CSR_FAIL"));
        }
    }

    private void fail(String message) {
        if (orderCallback == null || !orderCallback.onOrderError(Status.showCaDialog, message)) {
            host.showMessage(message);
        }
    }
}
