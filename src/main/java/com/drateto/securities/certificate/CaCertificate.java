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
    /** build's action that renews the certificate; any other applies for one. */
    public static final int RENEW = 3;
    /** What CaOrderFactory.build made the order for (RENEW or an apply). */
    int action;
    /** The server's certificate message (W9904 CAMSG) the issuer gets with the order. */
    public String caMessage = "";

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
        caData.caMsg = caMessage == null ? "" : caMessage;
        if (action == RENEW) {
            provider.renew(user.getAccountId(), pinCode, caData, info, user, ACCInfo.getInstance(), host, this,
                    host.getActivity());
        } else {
            provider.apply(user.getAccountId(), pinCode, caData, info, user, ACCInfo.getInstance(), host, this,
                    host.getActivity());
        }
    }

    /** Starts the order from step (0: the start): the page's certificate dialog asks the PIN. */
    public void startOrder(int step) {
        showWindow(String.valueOf(step));
    }

    /** Starts the order with the certificate message set in caMessage (window names the dialog, null the default). */
    public void execute(String window) {
        showWindow(window);
    }

    /** Starts the order the default way: the page's certificate dialog, else at once. */
    public void startDefault() {
        execute(null);
    }

    /**
     * Makes the certificate at once with a known PIN: "LOGINPW" the user's login password, any
     * other ("CAPW") the password the present certificate is kept with.
     */
    public void startWithPassword(String source) {
        pinCode = "LOGINPW".equals(source) ? user.getMp()
                : com.drateto.securities.utility.CertificateUtil.getCertPassword(host.getActivity(), info.brokerId, user.getAccountId());
        confirmWithPin();
    }

    /** Makes the certificate at once keyed by the user's login password and birthday. */
    public void startGenkey() {
        caData.caBirthday = user.getBirthday();
        startWithPassword("LOGINPW");
    }

    /** Starts the order with the user's birthday for the issuer to check. */
    public void startBirthday() {
        caData.caBirthday = user.getBirthday();
        startDefault();
    }

    /**
     * Asks the certificate's state first (W9904): applied (101) or past protection (102) go on
     * with the order; any other answer ends it with the server's message.
     */
    public void startCheck() {
        host.showProgress("");
        host.sendCertificateRequest(new ICACallBack() {
            @Override
            public void callback(Object obj) {
                host.dismissProgress();
                TPTelegramData data = (TPTelegramData) obj;
                if ("101".equals(data.CACODE) || "102".equals(data.CACODE)) {
                    startDefault();
                } else {
                    fail(data.message.isEmpty() ? data.CAMSG : data.message);
                }
            }
        }, com.drateto.securities.object.TelegramBuilder.buildTwcaCheck(user.getAccountId(), "", ACCInfo.getInstance().getTPProdID()));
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
