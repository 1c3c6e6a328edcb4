package com.drateto.trade.mtkorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.SQLiteHelperFactory;
import com.drateto.finance.sqlite.util.AesCipher;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.TPLoginCallbackData;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.phone.login.TPLoginProcess;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.MTF;
import com.drateto.variable.object.Response_224;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.draw.DialogBuilder;

import app.calnodex.Endpoint;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.ui.ids.ViewIds;

public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
    private View layout = null;
    /**
     * These broker fields are static, so every instance of this class shares them.
     */
    public static String brokerPid = "";
    public static String brokerName = "";
    public static String brokerCode = "";

    private PreferenceStore sharePreferenceManager;

    private Boolean userCheckId = true;
    private Boolean userCheckAcc = true;
    private int companyPosition = -1;
    private TextView companySearch;
    protected String userKeyInUID;

    private EditText etLoginIdInput;

    private EditText etLoginPwdInput;
    private String[] ForeignParm = {"", ""};
    protected String userKeyInPWD;
    private String userKeyInACC;
    protected String PWDTYPE = "";
    public String tpLoginTelegram;

    protected TPLoginInfo tpLogininfo;
    protected ITPLoginHelper itlHelper;

    private String userKeyInBID = "";
    protected FinanceDatabase financeDatabase;

    protected Dialog fingerDialog;
    protected boolean isShowFingerTouch;
    protected FingerTouchHelper fingerTouchHelper;
    protected int fingerTouchFailCount = 0;

    private TPLoginCallbackData mTPLoginCallbackData;

    private String userShowID;
    private Handler handler;
    private String esunIDLoginBID = "";//另一個證券開戶號、分公司、帳號
    private String esunIDLoginAC = "";
    private String esunIDLoginCompanyName = "";
    private String lastLoginMode = "";
    private static int loginStep;

    protected TextView fingerText;

    private EditText accLoginIdInput;
    private EditText accLoginPwdInput;
    private boolean isAccountLogin;

    protected Dialog createFingerDialog(Context context) {
        ACCInfo accInfo = ACCInfo.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(String.format("將指紋辨識用於「%s」", accInfo.getSecuritiesName() + "登入"));
        builder.setCancelable(false);
        fingerText = new TextView(context);
        fingerText.setText("請進行指紋辨識");
        fingerText.setGravity(Gravity.CENTER);
        fingerText.setTextColor(Color.WHITE);
        fingerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        builder.setView(fingerText);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (fingerDialog != null && fingerDialog.isShowing()) {
                    fingerDialog.dismiss();
                }
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Every way of closing the dialog ends here: the cancel button, a restored password
            // and the third failure. Listening always stops and the fail count resets. Inside
            // onDismiss, isShowing is already false, so the dismiss in resetFingerTouch is not
            // called again.
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetFingerTouch();
            }
        });
        final AlertDialog dialog = builder.create();
        if (Build.VERSION.SDK_INT > 7) {
            // Resets the prompt so a reopened dialog does not still show the earlier failure text.
            // setOnShowListener needs API level 8, hence the version check.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    fingerText.setText("請進行指紋辨識");
                }
            });
        }
        return dialog;
    }

    public void submitLogin() {
        // Returns while a login is still running, so a second tap cannot start a duplicate login.
        if (TPLoginDialog.isLoginInProgress()) {
            return;
        }

        TradeImpl.behavior.addToQueueWithInfo("MULTI_BROKER_LOGIN", "dealer", brokerName);

        if (isAccountMode()) userKeyInPWD = accLoginPwdInput.getText().toString().trim();
        else userKeyInPWD = etLoginPwdInput.getText().toString().trim();

        //檢查密碼長度
        if (ACCInfo.getInstance().LOGIN_PW_LIMIT) {
            int loop = ACCInfo.getInstance().LOGIN_PW_LIMIT_MIN;
            int loop2 = ACCInfo.getInstance().LOGIN_PW_LIMIT_MAX;
            // A limit of 0 means it is not set. With only MIN 6 set, a 5-character password fails;
            // if both are 0, no length check is made.
            if (loop == 0 || loop2 == 0) {//該值未設定時
                if (loop == 0 && loop2 != 0) {
                    if (userKeyInPWD.length() > loop2) {// 密碼長度超過或小於設定值
                        handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_PW_LIMIT_MAX_MSG")));

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    } else {
                        startLogin(false);

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    }
                } else if (loop != 0 && loop2 == 0) {//該值未設定時
                    if (userKeyInPWD.length() < loop) {// 密碼長度超過或小於設定值
                        handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_PW_LIMIT_MIN_MSG")));

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    } else {
                        startLogin(false);

                        if (isAccountMode()) accLoginPwdInput.setText("");
                        else etLoginPwdInput.setText("");
                    }
                } else {
                    startLogin(false);

                    if (isAccountMode()) accLoginPwdInput.setText("");
                    else etLoginPwdInput.setText("");
                }
            } else {
                // Both limits are set, so the length must lie in [MIN, MAX]; with MIN 6 and MAX
                // 12, a 5- or 13-character password is rejected. The password field is cleared on
                // every path, whether rejected or submitted.
                if (userKeyInPWD.length() > loop2 || userKeyInPWD.length() < loop) {// 密碼長度超過或小於設定值
                    handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_PW_LIMIT_MSG")));

                    if (isAccountMode()) accLoginPwdInput.setText("");
                    else etLoginPwdInput.setText("");
                } else {
                    startLogin(false);

                    if (isAccountMode()) accLoginPwdInput.setText("");
                    else etLoginPwdInput.setText("");
                }
            }
        } else {
            startLogin(false);

            if (isAccountMode()) accLoginPwdInput.setText("");
            else etLoginPwdInput.setText("");
        }
    }

    protected void resetFingerTouch() {
        fingerTouchFailCount = 0;
        if (fingerDialog != null && fingerDialog.isShowing()) {
            fingerDialog.dismiss();
        }
        fingerTouchHelper.setListening(false);

        fingerTouchHelper.setCanceled(true);
        fingerTouchHelper.cancel();
    }

    protected void onFingerTouchFailed() {
        fingerTouchFailCount++;
        fingerText.setText("辨識失敗，請重新辨識");
        // Dismissing on the third failure fires the dialog's dismiss listener, which runs
        // resetFingerTouch and sets the count back to 0 for the next attempt.
        if (fingerTouchFailCount >= 3) {
            fingerDialog.dismiss();
            fingerTouchHelper.cancel();
        } else {
            if (fingerTouchHelper != null) {
                fingerTouchHelper.startListening();
            }
        }
    }

    protected void restoreSavedPassword() {
        FinanceDatabase db = getFinanceDatabase();
        // The token key is the encrypted user string: "BID-ACC" in account mode, the ID otherwise.
        // It must match the form used when the token was stored.
        String user = isAccountMode() ? userKeyInBID + "-" + userKeyInACC : userKeyInUID;

        user = AesCipher.encrypt(user);
        String previousToken = AesCipher.decrypt(db.getToken(user, ACCInfo.getInstance().getTPProdID()));
        if (isAccountMode()) accLoginPwdInput.setText(previousToken);
        else etLoginPwdInput.setText(previousToken);
        // This dismiss also runs resetFingerTouch through the dismiss listener.
        fingerDialog.dismiss();
    }

    protected void loadSavedLoginInfo() {
        if (brokerPid.isEmpty()) {
            userKeyInUID = "";
            userKeyInACC = "";
            userCheckId = sharePreferenceManager.getBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ID, true);
            userCheckAcc = sharePreferenceManager.getBoolean(SharePreferenceKey.MULTIPLE_REMEMBER_ACCOUNT, true);
        } else {
            String idLoginId = "";
            String accLoginID = "";

            // All cached login files are keyed by the brokerPid prefix, so each broker keeps its
            // own last ID, account and mode.
            byte[] TempID = CacheUtil.loadFile(activity, brokerPid + "_mtklast_id_login", true);
            byte[] TempACC = CacheUtil.loadFile(activity, brokerPid + "_mtklast_acc_login", true);

            if (TempID != null) {
                // The remember flags are set to true only when a cached file exists. If none
                // exists, the previous value stays.
                userCheckId = true;
                idLoginId = CacheUtil.bytesToString(TempID);
                // ESUN ID login also needs the branch, account and company name picked earlier.
                // These keys have no underscore after the prefix.
                if (brokerPid.equals("ESUN")) {//另一個證券帳號、分公司、開戶號
                    esunIDLoginBID = CacheUtil.bytesToString(CacheUtil.loadFile(activity, brokerPid + "esun_login_bid", true));
                    esunIDLoginAC = CacheUtil.bytesToString(CacheUtil.loadFile(activity, brokerPid + "esun_login_ac", true));
                    esunIDLoginCompanyName = CacheUtil.bytesToString(CacheUtil.loadFile(activity, brokerPid + "esun_login_company_name", true));
                }
            }


            if (TempACC != null) {
                userCheckAcc = true;
                accLoginID = CacheUtil.bytesToString(TempACC);
            }

            if (isAccountLogin) {
                userKeyInACC = accLoginID;
                userShowID = maskAccountId(accLoginID);
                // The field shows the masked account, while userKeyInACC keeps the full value for
                // the login.
                accLoginIdInput.setText(maskAccountId(accLoginID));

                TempACC = CacheUtil.loadFile(activity, brokerPid + "_mtk_lastBID", true);
                if (TempACC != null) {
                    // The cached file must hold a decimal integer; otherwise parseInt throws
                    // NumberFormatException.
                    companyPosition = Integer.parseInt(CacheUtil.bytesToString(TempACC));
                }

                TempACC = CacheUtil.loadFile(activity, brokerPid + "_pwdType", true);
                if (TempACC != null) {
                    PWDTYPE = CacheUtil.bytesToString(TempACC);
                }
            } else {
                if (!TextUtils.isEmpty(idLoginId)) {
                    userKeyInUID = idLoginId;
                    userShowID = maskAccountId(idLoginId);
                    etLoginIdInput.setText(maskAccountId(idLoginId));
                } else {
                    userKeyInUID = "";
                }

            }

            TempID = CacheUtil.loadFile(activity, brokerPid + "_mtkLoginMode", true);
            if (TempID != null) {
                lastLoginMode = CacheUtil.bytesToString(TempID);
            }
        }
    }

    protected FinanceDatabase getFinanceDatabase() {
        // Created on first use, then cached in financeDatabase.
        if (financeDatabase == null)
            financeDatabase = (FinanceDatabase) SQLiteHelperFactory.getHelper(
                    activity, SQLiteHelperFactory.Database.FinanceDatabase);
        return financeDatabase;
    }


    public void updateOpenAccountFile() {
        MTF.getSecOpenAccount(activity, true, new TelegramCallback() {

            @Override
            public void callback(Response response) {
                Response_224 api_224 = new Gson().fromJson(response
                        .content, Response_224.class);
                // Content and version are cached only on code "00000". The refresh runs whatever
                // the result.
                if (api_224.getCode().equals("00000")) {
                    CacheUtil.saveFile(activity, MTF.getApiFileContent(MTF.Api.SecOpenAccount), CacheUtil.stringToBytes(response
                            .content));
                    CacheUtil.saveFile(activity, MTF.getApiFileVersion(MTF.Api.SecOpenAccount), CacheUtil.stringToBytes(api_224
                            .getVer()));
                }
                refreshAfterOpenAccount();
            }

            @Override
            public void callbackTimeout() {
                // Dialogs must be shown on the UI thread, so the timeout alert is posted there.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogBuilder.createAlertDialog(
                                activity, CommonUtility.loadMessageProperties(activity).getProperty(
                                        "ERROR_PUBLISH_TIMEOUT"), null).show();
                    }
                });
            }
        });
    }


    public String maskAccountId(String accId) {
        String maskedAccId = null;

        // Account mode keeps the first 3 characters and masks the rest for lengths 4 to 7, so
        // "1234567" becomes "123****". Any other length is returned as is. A null accId throws.
        if (isAccountLogin) {//證券帳號遮罩
            if (accId.length() == 4) {
                maskedAccId = accId.substring(0, 3) + "*";
            } else if (accId.length() == 5) {
                maskedAccId = accId.substring(0, 3) + "**";
            } else if (accId.length() == 6) {
                maskedAccId = accId.substring(0, 3) + "***";
            } else if (accId.length() == 7) {
                maskedAccId = accId.substring(0, 3) + "****";
            } else {
                maskedAccId = accId;
            }
        } else { //身分證字號遮罩
            // ID mode keeps the first 6 characters. Lengths 7 to 9 mask the rest, so "A12345678"
            // becomes "A12345***". Length 10 or more always gives 6 characters plus "****", so a
            // 12-character ID shows as 10. Fewer than 7 characters are returned unmasked.
            if (accId.length() == 7) {
                maskedAccId = accId.substring(0, 6) + "*";
            } else if (accId.length() == 8) {
                maskedAccId = accId.substring(0, 6) + "**";
            } else if (accId.length() == 9) {
                maskedAccId = accId.substring(0, 6) + "***";
            } else if (accId.length() >= 10) {
                maskedAccId = accId.substring(0, 6) + "****";
            } else {
                maskedAccId = accId;
            }
        }
        return maskedAccId;
    }

    @Override
    public void onTpEvent(Endpoint endpoint) {
        // Only for the TP endpoint on port 0, for ESUN, once the company search view exists and a
        // branch account is known. Pending message 13 is removed before it is re-posted, so a
        // burst of events gives one message 300 ms after the last.
        if (endpoint.host.equals("TP") && endpoint.port == 0 && !TextUtils.isEmpty(brokerPid)
                && brokerPid.equals("ESUN") && companySearch != null) {
            if (!TextUtils.isEmpty(esunIDLoginAC)) {
                handler.removeMessages(13);
                handler.sendEmptyMessageDelayed(13, 300L);
            }
        }
    }

    protected boolean validateLoginInputs(String bid, String ac, String uid, int pwdVersion) {
        ACCInfo accInfo = ACCInfo.getInstance();
        // Checks run in this order, and only the first failure is reported, through message 2.
        if (!isBrokerCodeValid(bid)) {
            handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_ERR_BID")));
            return false;
        } else if (!isAccountValid(ac)) {
            handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_ERR_AC")));
            return false;
        } else if (!isUidValid(uid)) {
            handler.sendMessage(handler.obtainMessage(2, ACCInfo.getMessage("LOGIN_ERR_PWD")));
            return false;
        } else if (brokerPid.equals("ESUN") & !isAccountMode()) {
            // In ESUN ID mode a branch must be chosen first. The placeholder text means no search
            // has been done yet.
            TextView esunCompanyData = (TextView) layout.findViewById(ViewIds.esun_company_data);
            if (esunCompanyData.getText().toString().equals("*請先按查詢")) {
                handler.sendMessage(handler.obtainMessage(2, "請先按查詢，選擇分公司"));
                return false;
            }
        }

        return true;
    }

    protected boolean isAccountMode() {
        return isAccountLogin;
    }

    protected boolean hasValidLoginId() {
        EditText input = (isAccountMode()) ? accLoginIdInput : etLoginIdInput;
        String loginID = input.getText().toString();
        boolean isSuccess = (isAccountMode() && !TextUtils.isEmpty(loginID));
        // Checks the field text, which may be the masked form. A masked 10-character ID is still
        // 10 characters long, so it passes.
        boolean isRegistered = !TextUtils.isEmpty(loginID) && loginID.length() == 10;
        boolean isAccountRegistered = !TextUtils.isEmpty(loginID) && loginID.length() == 8;
        return isRegistered || isSuccess || isAccountRegistered;
    }

    protected void clearLoginInput() {
        startLogin(false);
    }

    public void startTpLogin() {
        mTPLoginCallbackData = new TPLoginCallbackData();

        mTPLoginCallbackData.owner = this;
        mTPLoginCallbackData.loginType = 0;

        // ESUN is always sent as an account login. In ID mode it uses the branch and account from
        // the company search, not the typed ID.
        if (brokerPid.equals("ESUN")) {
            if (isAccountMode()) {
                mTPLoginCallbackData.bid = userKeyInBID;
                mTPLoginCallbackData.account = userKeyInACC;
            } else {
                mTPLoginCallbackData.bid = esunIDLoginBID;
                mTPLoginCallbackData.account = esunIDLoginAC;//另一個證券開戶號、分公司、帳號
            }
            mTPLoginCallbackData.isAccountLogin = true;
        } else {
            mTPLoginCallbackData.bid = userKeyInBID;
            mTPLoginCallbackData.account = isAccountLogin ? userKeyInACC : userKeyInUID;
            mTPLoginCallbackData.isAccountLogin = isAccountLogin;
        }

        mTPLoginCallbackData.password = userKeyInPWD;
        mTPLoginCallbackData.passwordType = PWDTYPE;
        // The remember flag follows the current mode: the account flag for account login, the ID
        // flag otherwise.
        mTPLoginCallbackData.rememberId = isAccountLogin ? userCheckAcc : userCheckId;
        mTPLoginCallbackData.autoLogin = false;
        mTPLoginCallbackData.foreignParams = ForeignParm;

        mTPLoginCallbackData.notifier = new ITPNotification() {
            @Override
            public void notification(Message msg) {
                switch (msg.what) {
                    // Every status code is shown as message 2. Code 0 also turns off the
                    // finger-touch prompt. Other codes are ignored.
                    case 0:
                        isShowFingerTouch = false;
                        handler.sendMessage(handler.obtainMessage(2, msg.obj));
                        break;
                    case 1:
                        handler.sendMessage(handler.obtainMessage(2, msg.obj));
                        break;
                    case 2:
                        handler.sendMessage(handler.obtainMessage(2, msg.obj));
                        break;
                }
            }
        };

        TPLoginProcess loginProcess = new TPLoginProcess(itlHelper, mTPLoginCallbackData, tpLogininfo, null);
        loginProcess.setListener(null);
        loginProcess.setTelegram(tpLoginTelegram);

        // Stops fingerprint listening while the login runs.
        if (fingerTouchHelper != null) {
            fingerTouchHelper.setListening(false);
        }
    }
}
