/*
 * Shows one account as a table row: its number, its name, its certificate (CA) state and a
 * sign-in/sign-out button. setAccountInfo stores the record, inflates the row's views on its first
 * call, and then fills each field. The number masking, the CA messages and the button visibility
 * depend on flags read from the shared ACCInfo and UserGroup singletons. Callers must bind an
 * account before calling the listener or text-size setters, because those use the views without a
 * null check.
 */
package com.drateto.trade.account;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.ids.StringIds;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.TextViewStyler;
import com.drateto.securities.utility.DialogUtil;

public class AccountRow extends TableRow {

    /**
     * The record currently shown. It is also set as the button's tag so that a shared click
     * listener can tell which account was pressed.
     */
    private AccountInfo accountInfo;

    /**
     * Stays null until the first bindViews call and guards it, so the layout is inflated only once
     * per row.
     */
    private ViewGroup container;

    private TextView accountNumberView;
    private TextView accountNameView;
    private TextView caStateView;
    private Button signInButton;

    private Context context;

    public AccountRow(Context context) {
        this(context, null);
    }

    public AccountRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    private void bindViews() {
        if (container == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because attachToRoot is true, inflate returns this row itself, and the looked-up
            // views become its children.
            container = (ViewGroup) inflater.inflate(LayoutRes.account_tablerow, this, true);

            accountNumberView = (TextView) container.findViewById(ViewIds.account_number);
            accountNameView = (TextView) container.findViewById(ViewIds.account_name);
            caStateView = (TextView) container.findViewById(ViewIds.account_ca_state);
            signInButton = (Button) container.findViewById(ViewIds.account_sign_in_button);
        }
        // Set on every call, not only on the first, so a row that is rebound to another account
        // tags its button with the new record.
        signInButton.setTag(accountInfo);
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo data) {
        accountInfo = data;

        bindViews();

        // A prefix is shown unmasked, for example prefix "A1" and number "12345" give "A1-12345".
        // Without a prefix, the number is masked only when the hide-personal-ID flag is set.
        if (data.getAccountPrefix() != null) {
            setAccountNumber( data.getAccountPrefix() + "-" + data.getAccountNumber());
        }
        else {
            setAccountNumber(ACCInfo.getInstance().isHidePersonalId() ? DialogUtil.formatDisplayID(data.getAccountNumber()) : data.getAccountNumber());
        }

        setAccountName(data.getAccountName());
        setCAState(data.getCaState());
        setSignInState(data.getSignInState());
    }

    public String getAccountName() {
        return accountInfo.getAccountName();
    }

    public String getAccountNumber() {
        return accountInfo.getAccountNumber();
    }

    public String getCaState() {
        return accountInfo.getCaState();
    }

    public int getUserInfoIndex() {
        return this.accountInfo.getUserInfoIndex();
    }

    public void setAccountName(String text) {
        if (accountNameView != null) {
            accountNameView.setText(text);
            TextViewStyler.applyStyle(context, accountNameView);
        }
    }

    public void setAccountNumber(String text) {
        if (accountNumberView != null) {
            accountNumberView.setTextColor(Color.YELLOW);
            accountNumberView.setText(text);
        }
    }

    public void setCAState(String text) {
        if (caStateView != null) {
            caStateView.setTextColor(Color.RED);
            // Maps the one-letter codes N, E, R, D and Y to messages. Any other code leaves the
            // old text in place, now colored red.
            if (text.equals("N")) {
                if (ACCInfo.getInstance().getMultiAccountManage_CAP() && !ACCInfo.getInstance().getTPProdID().equals("CTY")) {
                    // With multi-account management on and a product ID other than "CTY", a
                    // sub-account row shows no state when more than one user is listed. A main
                    // account uses the message from ACCInfo rather than the resource string.
                    if (!accountInfo.getSubAccount().equals("") && UserGroup.getInstance().getUserList().size() > 1) {
                        caStateView.setText("");//子帳號不顯示憑證狀態
                    } else {
                        caStateView.setText(ACCInfo.getInstance().getMessage("CA_NULL"));
                    }
                } else {
                    caStateView.setText(context.getString(StringIds.ca_null));
                }
            } else if (text.equals("E")) {
                caStateView.setText(context.getString(StringIds.ca_overdue));
            } else if (text.equals("R")) {
                caStateView.setText(context.getString(StringIds.ca_recorded));
            } else if (text.equals("D")) {
                caStateView.setText(context.getString(StringIds.ca_short_life));
            } else if (text.equals("Y")) {
                // Only a valid certificate is shown in white; every other state stays red.
                caStateView.setTextColor(Color.WHITE);
                if (ACCInfo.getInstance().getMultiAccountManage_CAP()) {
                    caStateView.setText(ACCInfo.getInstance().getMessage("CA_OK"));
                } else {
                    caStateView.setText(context.getString(StringIds.ca_ok));
                }
            }
        }
    }

    /**
     * 设置登入/登出按紐的点击监听器
     * @param listener
     */
    public void setSignInButtonOnClickListener (OnClickListener listener) {
        // Needs a prior setAccountInfo, since signInButton is created there.
        signInButton.setOnClickListener(listener);
    }

    public void setSignInState(boolean signOff) {
        if (signInButton != null) {
            // A signed-off account shows a disabled sign-in label. In multi-account mode on a
            // non-"CTY" product, a main account's button is hidden but keeps its space in the row.
            // A visibility set here is not reset when signOff is false.
            if (signOff) {
                signInButton.setText(context.getString(StringIds.sign_in));
                signInButton.setEnabled(false);
                if (ACCInfo.getInstance().getMultiAccountManage_CAP() && !ACCInfo.getInstance().getTPProdID().equals("CTY") && accountInfo.getSubAccount().equals("")) {
                    signInButton.setVisibility(View.INVISIBLE);
                }
            } else {
                signInButton.setText(context.getString(StringIds.sign_out));
            }
        }
    }

    /**
     * 以指定单位设置所有字段的字体大小
     * @param unit 字体大小单位
     * @param size 字体大小
     */
    public void setTextSizes(int unit, int size) {
        // The unit is a TypedValue complex unit. All four views must already be bound.
        accountNumberView.setTextSize(unit, size);
        accountNameView.setTextSize(unit, size);
        caStateView.setTextSize(unit, size);
        signInButton.setTextSize(unit, size);
    }

    public void setSignInButton_size(int size) {
        if (signInButton != null) {
            // Applies only to the button, in the default scaled-pixel unit, and does nothing
            // before binding.
            signInButton.setTextSize(size);
        }
    }

    public void setTextSize(int fontSize) {
        // Same as setTextSizes but always in scaled pixels. It needs bound views.
        accountNumberView.setTextSize(fontSize);
        accountNameView.setTextSize(fontSize);
        caStateView.setTextSize(fontSize);
        signInButton.setTextSize(fontSize);
    }
}
