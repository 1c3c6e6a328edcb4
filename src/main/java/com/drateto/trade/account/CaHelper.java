package com.drateto.trade.account;

import android.app.Activity;

import com.drateto.securities.accounts.AccountsHelper;
import com.drateto.securities.object.TelegramBuilder;

import java.util.HashMap;

/**
 * The certificate (CA) steps of the trade login: asks the trade server for the user's
 * certificate (CAEX) or its state (W9904) through the callback's onRequest, which sends the
 * request and receives the reply (TPLibAdapter).
 */
public class CaHelper {
    private Activity activity;
    private final AccountsHelper.AccountsCallBack callBack;
    /** The certificate servers the network layer announced (name to address). */
    private final HashMap<String, String> serverMap = new HashMap<>();
    /** SKIS only: whether the user may fetch a certificate now (cleared when a fetch starts). */
    public boolean skisCanGetCA = true;
    /** Skip the certificate state check after the next fetch. */
    public boolean skipCertCheck;

    public CaHelper(Activity activity, AccountsHelper.AccountsCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void updateServerMap(HashMap<String, String> data) {
        if (data != null) {
            serverMap.putAll(data);
        }
    }

    /** Fetches the certificate of user id (password pw, certificate key caKey) for product prodId. */
    public void startCa(AccountsHelper.AccountsCallBack callback, String id, String pw, String caKey, String prodId) {
        callback.onRequest(TelegramBuilder.buildCertificate(id, pw, caKey, prodId), null);
    }

    /** The page showing the certificate state (CaDetailFragment), told when a certificate is done. */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Asks the state of the user's certificate once a certificate is done (the listening page is
     * told first); with skipCertCheck set, the check is left out once.
     */
    public void startCaCheck(String id, String pw, String prodId) {
        if (listener != null) {
            listener.onCaStatusChanged();
        }
        if (skipCertCheck) {
            skipCertCheck = false;
            return;
        }
        callBack.onRequest(TelegramBuilder.buildTwcaCheck(id, pw, prodId), null);
    }

    /** Told when the user's certificate changed (fetched or installed). */
    public interface Listener {
        void onCaStatusChanged();
    }
}
