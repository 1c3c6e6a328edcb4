package com.drateto.securities.phone.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.drateto.function.LayoutRes;
import com.drateto.kzh.R;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;

/**
 * A password change run as a login function of the trade server (command 100103 the login
 * password, 100104 the futures order password of the account set by setDetail): execute shows the
 * form (createContentView: old, new and repeated password), checks that the new password was typed
 * the same twice, and sends the change through the login helper; the server's answer is shown.
 * A changed login password becomes the user's password, and the fingerprint login, which keeps the
 * old one, is offered for setting up again.
 */
public class ChangePasswordView {
    protected final ITPLoginHelper handler;
    protected final TPLoginInfo loginParam;
    protected final UserInfo user;
    protected final FingerTouchHelper fingerTouchHelper;
    protected ACCInfo accInfo = ACCInfo.getInstance();
    private int command;
    private UserDetailInfo detail;

    public ChangePasswordView(ITPLoginHelper handler, TPLoginInfo loginParam, UserInfo user, FingerTouchHelper fingerTouchHelper) {
        this.handler = handler;
        this.loginParam = loginParam;
        this.user = user;
        this.fingerTouchHelper = fingerTouchHelper;
    }

    /** The login function the change runs as (100103 login password, 100104 futures order password). */
    public void setCommand(int command) {
        this.command = command;
    }

    /** The account whose password changes (the futures order password's account). */
    public void setDetail(UserDetailInfo detail) {
        this.detail = detail;
    }

    /** The form: old, new and repeated password (and the hint lines, hidden). */
    protected View createContentView(Context activity) {
        return LayoutInflater.from(activity).inflate(LayoutRes.change_pw, null);
    }

    /** Shows the form; OK sends the change. */
    public void execute() {
        Activity activity = handler.getActivity();
        final View view = createContentView(activity);
        new AlertDialog.Builder(activity).setView(view)
                .setNegativeButton(ACCInfo.getMessage("CANCEL"), null)
                .setPositiveButton(ACCInfo.getMessage("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oldPassword = ((EditText) view.findViewById(R.id.ET_Oldpw)).getText().toString().trim();
                        String newPassword = ((EditText) view.findViewById(R.id.ET_Newpw)).getText().toString().trim();
                        String repeat = ((EditText) view.findViewById(R.id.ET_Comfirmpw)).getText().toString().trim();
                        submit(oldPassword, newPassword, repeat);
                    }
                }).show();
    }

    /** Shows message over the helper's activity (on its UI thread; replies come on the network's). */
    protected void showMessage(final String message) {
        final Activity activity = handler.getActivity();
        if (activity == null || message == null || message.isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(message)
                        .setPositiveButton(ACCInfo.getMessage("OK"), null).show();
            }
        });
    }

    /** Checks the typed passwords and sends the change; false when it was not sent. */
    protected boolean submit(String oldPassword, final String newPassword, String repeat) {
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            showMessage(ACCInfo.getMessage("CA_DL_PWD_W"));
            return false;
        }
        if (!newPassword.equals(repeat)) {
            showMessage(ACCInfo.getMessage("TWCA_ERR_COMPARE"));
            return false;
        }
        String telegram = TelegramBuilder.buildChangePassword(command, user.getAccountId(),
                detail == null ? "" : detail.getBid(), detail == null ? "" : detail.getAccount(), oldPassword, newPassword,
                loginParam.SN, loginParam.PhoneIMEI, loginParam.PhoneModel, loginParam.TimeMargin);
        handler.sendNotification(new TelegramCallback() {
            @Override
            public void onTelegramReceived(TPTelegramData reply) {
                if (reply.peterCode != 0 || reply.gatewayCode != 0) {
                    showMessage(reply.message);
                    return;
                }
                if (command == 100103) {
                    user.setMp(newPassword);
                    if (fingerTouchHelper != null && fingerTouchHelper.isFingerEnabled()) {
                        fingerTouchHelper.showSetup();
                    }
                }
                showMessage(reply.message.isEmpty() ? ACCInfo.getMessage("TWCA_CHANGE_SUCCESS") : reply.message);
            }

            @Override
            public void onAlert(String title, String message) {
                showMessage(message);
            }
        }, telegram);
        return true;
    }
}
