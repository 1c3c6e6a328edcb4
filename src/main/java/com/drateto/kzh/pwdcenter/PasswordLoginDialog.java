/*
 * Customises the base login dialog with a title, a row of cancel, password-centre and login
 * buttons, and a password field with an eye icon that reveals the text while it is held down. The
 * password-centre button is added only when ACCInfo's password-centre setting is "Y", and it opens
 * PasswordCenterDialog as a fragment dialog on the hosting MainActivity. createDialog assigns
 * accInfo before it calls buildButtonLayout, and the button row and the cancel handlers rely on
 * that order. Cancelling by button or by the dialog's cancel event either saves a DIALOG_EXIT
 * entry through the helper or cancels the login, depending on multi-securities mode and loginMode.
 */
package com.drateto.kzh.pwdcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drateto.function.kernal.MainActivity;
import com.drateto.kzh.R;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.phone.login.LoginResult;

public class PasswordLoginDialog extends TPLoginDialog {
    private ACCInfo accInfo;
    private Dialog dialog;
    private ITPLoginHelper loginHelper ;

    public PasswordLoginDialog (ITPLoginHelper helper, LoginResult result, ITPNotification
            iTPNotification, TPLoginInfo TPLoginInfo, FingerTouchHelper fingerTouchHelper) {
        super(helper, result, iTPNotification, TPLoginInfo, fingerTouchHelper);
        loginHelper = helper;
    }

    /**
     * The buttons are added left to right as cancel, password centre, login, each with weight 1,
     * so they share the row width equally.
     */
    private LinearLayout buildButtonLayout (final boolean showPin) {
        LinearLayout buttonLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1.0F;

        Button loginButton = new Button(this.context);
        loginButton.setText(ACCInfo.getMessage("LOGIN_OK"));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, loginHelper.getTextSize("TEXT_SIZE"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(TPLoginDialog.isRepeatedClick()) {
                    return;
                } else {
                    PasswordLoginDialog.this.doLogin(showPin);
                    // a form doLogin refused (empty field) stays for the user to fill
                    if (TPLoginDialog.isLoginInProgress()) PasswordLoginDialog.this.alertDialog.dismiss();
                }
            }
        });
        // 密碼中心按鈕
        Button pwdButton = new Button(this.context);
        pwdButton.setText("密碼專區");
        pwdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, loginHelper.getTextSize("TEXT_SIZE"));
        pwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TPLoginDialog.isRepeatedClick()) {
                    return;
                }
                showPasswordCenter();
            }
        });
        Button cancelButton = new Button(this.context);
        cancelButton.setText(ACCInfo.getMessage("LOGIN_CANCEL"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, loginHelper.getTextSize("TEXT_SIZE"));
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // In single-securities mode with loginMode 0, the exit is recorded through
                // saveCredentials and this code does not dismiss the dialog. Otherwise the login
                // is cancelled when loginMode is 0, or in multi-securities mode when loginMode is
                // not 1, and the dialog is then dismissed.
                if ((!PasswordLoginDialog.this.accInfo.getMULTI_SECURITIES()) && (PasswordLoginDialog.this.loginMode == 0))
                {
                    PasswordLoginDialog.this.loginHelper.saveCredentials("DIALOG_EXIT", ACCInfo.getMessage("LOGIN_EXIT"));
                }
                else
                {
                    if (PasswordLoginDialog.this.loginMode == 0) {
                        PasswordLoginDialog.this.cancelLogin();
                    }
                    if ((PasswordLoginDialog.this.accInfo.getMULTI_SECURITIES()) && (PasswordLoginDialog.this.loginMode != 1)) {
                        PasswordLoginDialog.this.cancelLogin();
                    }
                    if (PasswordLoginDialog.this.alertDialog != null) {
                        PasswordLoginDialog.this.alertDialog.dismiss();
                    }
                }
            }
        });
        buttonLayout.addView(cancelButton, buttonParams);
        // 密碼中心按鈕設定是否顯示
        if(accInfo.getPasswordCenter().equalsIgnoreCase("Y")){
            buttonLayout.addView(pwdButton, buttonParams);
        }
        buttonLayout.addView(loginButton, buttonParams);

        return buttonLayout;
    }
    // 密碼專區dialog
    private void showPasswordCenter() {
        //設定obtain to fragmentManager
        FragmentManager fm = ((MainActivity)loginHelper.getActivity()).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        //判斷dialog是否已經顯示(一組dialog)
        if (prev != null) {
            transaction.remove(prev);
        }
        // Because the transaction is on the back stack, popping it removes the new dialog and
        // restores any removed one.
        transaction.addToBackStack(null);
        PasswordCenterDialog passwordCenterDialog = new PasswordCenterDialog();
        passwordCenterDialog.show(transaction, "dialog");
    }
    @Override
    public View createView () {
        // Supplies the eye icon: pressing it shows the password as visible text, and releasing it
        // masks the password again.
        View showMpDialogView = View.inflate(context, R.layout.kzh_et_show_mp_eye, null);
        final ImageView imageView = showMpDialogView.findViewById(R.id.imv_show_mp);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The cursor position is read before the input type changes and set again
                // afterwards, so the cursor stays where the user left it.
                int selectionIndex = passwordInput.getSelectionStart();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imageView.setBackground(context.getDrawable(R.drawable.pw_visible));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imageView.setBackground(context.getDrawable(R.drawable.pw_invisible));
                }
                passwordInput.setSelection(selectionIndex);
                return true;
            }
        });

        return showMpDialogView;
    }

    @Override
    protected AlertDialog createDialog (ViewGroup view, boolean showPin) {
        this.dialog = null;
        // accInfo is set here because buildButtonLayout and both cancel handlers read it.
        this.accInfo = ACCInfo.getInstance();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.context);
        builder.setIcon(iconId);
        TextView title = new TextView(this.context);
        title.setPadding(10, 20, 0, 20);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, loginHelper.getTextSize("TEXT_SIZE"));
          title.setText(this.context.getString(R.string.app_name) + "登入");

        // Title priority: the securities name in multi-securities mode, then "新增使用者" for loginMode
        // 1, otherwise the app name followed by 登入.
        if (this.accInfo.getMULTI_SECURITIES()) {
            title.setText(this.accInfo.getSecuritiesName() + "登入");
        } else if (this.loginMode == 1) {
            title.setText("新增使用者");
        } else {
            title.setText(this.context.getString(R.string.app_name) + "登入");
        }
        builder.setCustomTitle(title);

        view.addView(buildButtonLayout(showPin));
        builder.setView(view);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog)
            {
                // Multi-securities mode cancels the login; otherwise only loginMode 0 acts, by
                // saving DIALOG_EXIT, and other modes do nothing on cancel.
                if (PasswordLoginDialog.this.accInfo.getMULTI_SECURITIES()) {
                    PasswordLoginDialog.this.cancelLogin();
                } else if (PasswordLoginDialog.this.loginMode == 0) {
                    if (!PasswordLoginDialog.this.accInfo.getMULTI_SECURITIES()) {
                        PasswordLoginDialog.this.loginHelper.saveCredentials("DIALOG_EXIT", ACCInfo.getMessage("LOGIN_EXIT"));
                    } else {
                        PasswordLoginDialog.this.cancelLogin();
                    }
                }
            }
        });
        this.dialog = builder.create();
        setupDialog(this.dialog);
        return (AlertDialog)this.dialog;
    }

    @Override
    protected int getInputType () {
        return InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
