package com.drateto.securities.accounts;

import com.drateto.variable.object.trade.LoginData;

/** The account pages' certificate (CA) steps report to their AccountsCallBack. */
public class AccountsHelper {

    public interface AccountsCallBack {
        /** A step asks for the trade request txcode (caJson: the certificate data it goes with). */
        void onRequest(String txcode, String caJson);

        void onNotify(String title, String message);

        void onError(String message);

        /** The certificate is in place: its JSON and the signed and plain check texts. */
        void onCaCompleted(String caJson, String encry, String decry);

        void onLoginResult(LoginData loginData);
    }
}
