package com.drateto.securities.phone.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.utility.CertificateUtil;

/**
 * The trading-account login dialog: branch spinner (filled by LoginHandler from the branch reply),
 * account, password and a "save password" check box. Login hands the form to the login helper
 * (ITPLoginHelper.submitLoginForm); leaving it tells the helper DIALOG_EXIT in single-securities
 * mode and returns to the account selection in multi-securities mode. Subclasses
 * (kzh.pwdcenter.PasswordLoginDialog) change the extra view, the dialog frame and the input type.
 */
public class TPLoginDialog {

    /** Taps closer together than this are dropped (isRepeatedClick). */
    private static final long CLICK_INTERVAL_MS = 1000;

    private static long lastClickTime;
    private static boolean dialogShowing;
    private static boolean loginInProgress;

    protected final ITPLoginHelper loginHelper;
    protected final Context context;
    protected final ACCInfo accInfo;
    protected final LoginResult loginResult;
    protected final ITPNotification notification;
    protected final FingerTouchHelper fingerTouchHelper;
    /** The device fields sent with the login (serial, IMEI, model, clock margin). */
    protected final TPLoginInfo telegram;
    protected final LoginHandler handler;

    /** 0 the app's login, 1 adding a user, 2 logging in from the account list. */
    protected int loginMode;
    protected int iconId;
    protected UserInfo userInfo;
    protected String userKey = "";
    protected boolean fromAccountList;

    protected AlertDialog alertDialog;
    protected TextView accountText;
    protected EditText passwordInput;
    protected Spinner bidSpinner;
    protected CheckBox savePasswordBox;
    /** Branch codes of the branch reply, column 0 the code (see LoginHandler what 2). */
    protected String[][] bidTable;
    protected boolean bidsLoaded;
    protected String statusMessage = "";

    public TPLoginDialog(ITPLoginHelper loginHelper, LoginResult loginResult, ITPNotification notification,
                         TPLoginInfo loginInfo, FingerTouchHelper fingerTouchHelper) {
        this.loginHelper = loginHelper;
        this.context = loginHelper.getActivity();
        this.accInfo = ACCInfo.getInstance();
        this.loginResult = loginResult;
        this.notification = notification;
        this.telegram = loginInfo;
        this.fingerTouchHelper = fingerTouchHelper;
        this.iconId = loginHelper.mapErrorCode(200001);
        this.handler = new LoginHandler(this);
    }

    /** True when the tap comes within CLICK_INTERVAL_MS of the previous one. */
    public static synchronized boolean isRepeatedClick() {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = now - lastClickTime < CLICK_INTERVAL_MS;
        lastClickTime = now;
        return repeated;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    public static boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * The certificate kept for login id of product prodId, as a login telegram carries it:
     * {serial, CN (the issuer kept with it), expiry date}; "" for each part not kept.
     */
    public static String[] getCAInfo(Context context, String prodId, String id) {
        return new String[]{CertificateUtil.getCertNo(context, prodId, id),
                CertificateUtil.getCaProvider(context, prodId, id),
                CertificateUtil.getCertExpiry(context, prodId, id)};
    }

    public void setDialogType(int type) {
        this.loginMode = type;
    }

    public void setUserKey(String key) {
        this.userKey = key == null ? "" : key;
    }

    public void setFromAccountList(boolean fromAccountList) {
        this.fromAccountList = fromAccountList;
    }

    /** The account manager row the login is for: its account fills the account field. */
    protected com.drateto.securities.object.AccountInfo accountInfo;

    public void setAccountInfo(com.drateto.securities.object.AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        loginHelper.setUserInfo(userInfo);
    }

    public void showDialog() {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        bidSpinner = new Spinner(context);
        form.addView(bidSpinner);
        accountText = new EditText(context);
        accountText.setSingleLine();
        accountText.setHint(ACCInfo.getMessage("LOGIN_ACCOUNT"));
        if (userInfo != null) {
            accountText.setText(userInfo.getAccountId());
        } else if (accountInfo != null) {
            accountText.setText(accountInfo.getAccountId());
        }
        form.addView(accountText);
        passwordInput = new EditText(context);
        passwordInput.setSingleLine();
        passwordInput.setInputType(getInputType());
        passwordInput.setHint(ACCInfo.getMessage("LOGIN_PASSWORD"));
        form.addView(passwordInput);
        View extra = createView();
        if (extra != null) {
            form.addView(extra);
        }
        savePasswordBox = new CheckBox(context);
        savePasswordBox.setText(ACCInfo.getMessage("MSG_SAVEPWD"));
        savePasswordBox.setOnClickListener(new SavePasswordClickListener(this, context, savePasswordBox));
        form.addView(savePasswordBox);
        alertDialog = createDialog(form, false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        alertDialog.show();
        dialogShowing = true;
    }

    /** A view added under the password field; none by default. */
    public View createView() {
        return null;
    }

    protected AlertDialog createDialog(ViewGroup view, final boolean showPin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(iconId)
                .setTitle(accInfo.getMULTI_SECURITIES() ? accInfo.getSecuritiesName() : ACCInfo.getMessage("LOGIN_OK"))
                .setView(view)
                .setPositiveButton(ACCInfo.getMessage("LOGIN_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doLogin(showPin);
                    }
                })
                .setNegativeButton(ACCInfo.getMessage("LOGIN_CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leave();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        leave();
                    }
                });
        AlertDialog dialog = builder.create();
        setupDialog(dialog);
        return dialog;
    }

    protected void setupDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
    }

    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    /**
     * Hands branch, account, password and the save-password choice to the login (its
     * notification, what 3), which sends them. An empty
     * account or password is refused with a message (LoginHandler what 4), nothing is sent and
     * isLoginInProgress is false.
     */
    protected void doLogin(boolean showPin) {
        String account = accountText.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (account.length() == 0 || password.length() == 0) {
            loginInProgress = false;
            handler.sendMessage(handler.obtainMessage(4, ACCInfo.getMessage("LOGIN_EMPTY")));
            return;
        }
        String bid = "";
        if (bidTable != null && bidSpinner.getSelectedItemPosition() >= 0
                && bidSpinner.getSelectedItemPosition() < bidTable.length) {
            bid = bidTable[bidSpinner.getSelectedItemPosition()][0];
        }
        loginInProgress = true;
        loginHelper.setLoginAccount(account);
        notification.notification(android.os.Message.obtain(null, 3, new String[]{bid, account, password,
                savePasswordBox != null && savePasswordBox.isChecked() ? "1" : "0"}));
    }

    /** Ends the login this dialog started and lets the helper drop it. */
    public void cancelLogin() {
        loginInProgress = false;
        loginHelper.onLoginCancelled();
    }

    /** Clears the password so that the user can type it again. */
    public void resetFields() {
        loginInProgress = false;
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /** Multi-securities mode: closes the dialog and goes back to choosing a broker account. */
    public void returnToAccountSelect() {
        cancelLogin();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    boolean isPadLayout() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void leave() {
        if (!accInfo.getMULTI_SECURITIES() && loginMode == 0) {
            loginHelper.saveCredentials("DIALOG_EXIT", ACCInfo.getMessage("LOGIN_EXIT"));
        } else {
            returnToAccountSelect();
        }
    }
}
