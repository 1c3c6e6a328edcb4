package com.drateto.securities.certificate;

import android.os.Bundle;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.CaUtility;

import app.vote.config.ResourceHolder;

/**
 * The FS (PKCS) certificate of one user on the account detail page. performAction runs what the
 * page's buttons ask: "apply_pkcsca" and "renew_pkcsca" go to the issuer library
 * (app.vote.config.ResourceHolder's CaProvider), whose reply (callback) installs the certificate,
 * keeps it in the certificate store and ends the order (OrderCallback.onOrderDone, then the
 * FinishListener); "upload_pkcsca" sends the device's certificate to the server (CAUPLOAD), whose
 * reply goes to the page. The page keeps the last FS check's answer here (fsState, the server's
 * certificate number and date, revoke state, the issuer's password type, a pending apply/renew).
 * With no provider set, an apply or renew ends with GET_CSR_FAIL.
 */
public class PkcsCertManager implements ICACallBack {
    public boolean pendingApply;
    public boolean pendingRenew;
    public final CertificateInfo certInfo;
    public String revokeState = "";
    public String caDate = "";
    public String caNumber = "";
    public String passType = "";
    public String fsState = "";

    protected final CaHost host;
    private final ICACallBack page;
    protected final UserInfo user;
    private ICAOrder.OrderCallback orderCallback;
    private ICAOrder.WindowCallback windowCallback;
    private FinishListener finishListener;
    private CaData caData;

    public PkcsCertManager(CaHost host, ICACallBack page, UserInfo user, CertificateInfo certInfo) {
        this.host = host;
        this.page = page;
        this.user = user;
        this.certInfo = certInfo;
    }

    public void setOrderCallback(ICAOrder.OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    public void setWindowCallback(ICAOrder.WindowCallback windowCallback) {
        this.windowCallback = windowCallback;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /** Runs action ("apply_pkcsca", "renew_pkcsca" or "upload_pkcsca"); param is the PIN, extra unused. */
    public void performAction(String action, String param, Bundle extra) {
        if (orderCallback != null && orderCallback.onOrderStart(ICAOrder.Status.showCaDialog)) {
            return;
        }
        caData = CaData.load(host.getActivity(), certInfo.brokerId, user.getAccountId());
        caData.caType = "PKCS";
        caData.caSerial = caNumber;
        if ("upload_pkcsca".equals(action)) {
            host.showProgress("");
            host.sendCertificateRequest(page != null ? page : this, TelegramBuilder.buildCaUpload(user.getAccountId(),
                    caData.caSerial, caData.caCertData, ACCInfo.getInstance().getTPProdID()));
            return;
        }
        Bundle window = new Bundle();
        window.putString("action", action);
        ICAOrder.Status status = "renew_pkcsca".equals(action) ? ICAOrder.Status.showCaUpdateDialog : ICAOrder.Status.showCaDialog;
        if (windowCallback != null && windowCallback.onStatusChange(status, this, window)) {
            return;
        }
        CaProvider provider = ResourceHolder.resourceIds;
        if (provider == null) {
            fail(ACCInfo.getMessage("GET_CSR_FAIL"));
            return;
        }
        String pin = param == null ? "" : param;
        caData.password = pin;
        host.showProgress("憑證申請中,請稍候...");
        if ("renew_pkcsca".equals(action)) {
            provider.renew(user.getAccountId(), pin, caData, certInfo, user, ACCInfo.getInstance(), host, this, host.getActivity());
        } else {
            provider.apply(user.getAccountId(), pin, caData, certInfo, user, ACCInfo.getInstance(), host, this, host.getActivity());
        }
    }

    /** The issuer's (or the server's) reply: a TPTelegramData carrying the certificate text, or an error. */
    @Override
    public void callback(Object obj) {
        host.dismissProgress();
        TPTelegramData data = (TPTelegramData) obj;
        if (orderCallback != null && orderCallback.onOrderData(data, null)) {
            return;
        }
        if (data.peterCode != 0 || data.gatewayCode != 0) {
            fail(data.message);
            return;
        }
        if ("CAUPLOAD".equals(data.funcID)) {
            done();
            return;
        }
        caData.caCertData = data.ca == null ? data.body : new String(data.ca);
        CaProvider provider = ResourceHolder.resourceIds;
        if (provider != null && provider.install(this, caData.caCertData, caData.password, caData, host)) {
            CaUtility.writeCaData(host.getActivity(), caData);
            pendingApply = false;
            pendingRenew = false;
            done();
        } else {
            fail(ACCInfo.getMessage("GET_CSR_FAIL"));
        }
    }

    protected void done() {
        if (orderCallback != null) {
            orderCallback.onOrderDone();
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    protected void fail(String message) {
        if (orderCallback == null || !orderCallback.onOrderError(ICAOrder.Status.showCaDialog, message)) {
            host.showMessage(message);
        }
    }

    /** Told when an order of the manager has finished (the page then shows the new state). */
    public interface FinishListener {
        void onFinish();
    }
}
