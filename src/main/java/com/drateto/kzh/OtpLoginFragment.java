/*
 * Binds actions to buttons on a certificate detail screen. The change-PIN button starts a login
 * with command 100103 through ChangePwdHintLoginView. For every account except one fixed id, the
 * order and update buttons open the "OTP" custom fragment as a dialog, passing status "1" or "2".
 */
package com.drateto.kzh;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.drateto.function.object.AppConfig;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.trade.account.CaDetailFragment;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PhoneInfo;

public class OtpLoginFragment extends CaDetailFragment {

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            libAdapter.loginHelper.setLoginAccount(userInfo.getID());

            TPLoginInfo logInfo = new TPLoginInfo();
            // SN is "G:" followed by the product id and the simple SN; the device model, IMEI and
            // time margin come from global info classes.
            logInfo.SN = "G:" + accInfo.getTPProdID() + CommonInfo.getSimpleSN();
            logInfo.TimeMargin = CommonInfo.margin;
            logInfo.PhoneModel = PhoneInfo.model; // 裝置型號
            logInfo.PhoneIMEI = PhoneInfo.imei;

            ChangePwdHintLoginView loginView = new ChangePwdHintLoginView(libAdapter.loginHelper, logInfo, userInfo, libAdapter.caOperator);
            loginView.setCommand(100103);
            loginView.execute();
        }
    };

    private View.OnClickListener otpStatusOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens when the "OTP" fragment is not a DialogFragment.
            Fragment f = ((IFunction)activity).getCustomFragment("OTP");

            if (f instanceof DialogFragment) {
                // set 參數
                Bundle bundle = new Bundle();
                bundle.putString("status", "1");
                bundle.putBoolean("isClildAccount", true);
                bundle.putSerializable("user", userInfo);
                // The same bundle goes both to AppConfig.globalBundle under "otpBundle" and to the
                // fragment's arguments, so each click replaces the shared copy.
                AppConfig.globalBundle.putBundle("otpBundle", bundle);
                //設定 bundle
                f.setArguments(bundle);
                ((DialogFragment)f).show(getParentFragmentManager(), "OTP");
            }
        }
    };

    private View.OnClickListener otpStatusTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment f = ((IFunction)activity).getCustomFragment("OTP");
            if (f instanceof DialogFragment) {
                // set 參數
                Bundle bundle = new Bundle();
                bundle.putString("status", "2");
                bundle.putBoolean("isClildAccount", true);
                bundle.putSerializable("user", userInfo);
                AppConfig.globalBundle.putBundle("otpBundle", bundle);
                //設定 bundle
                f.setArguments(bundle);
                ((DialogFragment)f).show(getParentFragmentManager(), "OTP");
            }
        }
    };

    @Override
    protected void bindCaViews() {
        // The listeners are set after super.bindCaViews, so they replace any that call put on the
        // same buttons.
        super.bindCaViews();

        changePinButton.setOnClickListener(loginClickListener);
        // For the account id "N999999999", only the change-PIN listener is set here.
        if (!userInfo.getAccountId().equals("N999999999")) {
            caOrderButton.setOnClickListener(otpStatusOneListener);
            caUpdateButton.setOnClickListener(otpStatusTwoListener);
        }
    }
}
