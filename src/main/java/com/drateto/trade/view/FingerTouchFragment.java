/*
 * A dialog fragment that offers fingerprint or biometric login to the current user.
 * accInfo.isBiometric, read when the fragment is constructed, picks the mode: biometric shows an
 * enable button, while fingerprint shows a switch that reflects the stored state. Every exit goes
 * through sendResultAndDismiss, which posts an empty "FingerTouch" result to the parent fragment
 * manager and closes the dialog. The setting lives in FinanceDatabase under an AES-encrypted
 * identity plus the TP product ID. Enabling, or tapping "no more show", clears the
 * FINGER_TOUCH_SHOW preference.
 */
package com.drateto.trade.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.util.AesCipher;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SwitchButton;

import skin.theme.color.data.constants.ThemeColors;
import com.drateto.function.LayoutRes;
import app.ui.ids.Style;
import app.ui.ids.ViewIds;

import java.util.List;
import java.util.Properties;

public class FingerTouchFragment extends DialogFragment
{
    private IFunction function;
    protected Activity activity;
    protected Bundle arguments;
    protected Properties properties;
    private View actionBarView;
    private View dialogView;
    /**
     * These three are read once, when the fragment object is created. userInfo must be non-null,
     * since several methods call isAccountLogin on it.
     */
    protected ACCInfo accInfo = ACCInfo.getInstance();
    protected UserInfo userInfo = UserGroup.getInstance().getCurrentUser();
    private boolean biometric = accInfo.isBiometric();
    protected TextView idText;
    private DratetoButton ignoreButton;
    private DratetoButton noMoreShowButton;
    private DratetoButton enableButton;
    private SwitchButton fingerSwitch;


    @Override
    public int getTheme() {
        return Style.DialogTheme;
    }

    protected void sendResultAndDismiss()
    {
        Bundle bundle = new Bundle();
        // The bundle is empty, so a listener learns only that the dialog closed, not what the user
        // chose.
        getParentFragmentManager().setFragmentResult("FingerTouch", bundle);
        dismiss();
    }

    /**
     * Returns "1" or "0". Only the current account's stored setting decides the result. With no
     * stored setting the result is "0". Keys must be built the way setFingerTouchEnabled saves
     * them, or the lookup misses.
     */
    private String getFingerTouchState()
    {
        FinanceDatabase financeDatabase = new FinanceDatabase(activity);

        String back_state = "0";
        List<UserInfo> account_list = UserGroup.getInstance().getUserList();
        String[] keys = new String[3];
        // Walks every user and rebuilds keys[0] on each pass. Only the entry equal to userInfo
        // that also has a stored fingerprint can change the result.
        for(int index=0; index< account_list.size(); index++)  //所有帳號的顯示狀態list
        {
            if(account_list.get(index).isAccountLogin())
            {
                ACCInfo accInfo = ACCInfo.getInstance();
                // Account-login entries are keyed by the branch and account from ACCInfo, not from
                // the list entry itself.
                keys[0] = AesCipher.encrypt(accInfo.getKeyInBID() + "-" + accInfo.getKeyInAC());
            }
            else
            {
                // Uses the decoded personal ID, or the account ID when that is empty. In
                // multi-finger mode it uses branch plus account instead, so branch "123" and
                // account "456" encrypt "123-456".
                String id = account_list.get(index).getDecodedPersonalID();
                if(id == null || id.length() == 0)
                {
                    id = account_list.get(index).getAccountId();
                }
                if (accInfo.isMuitiFinger())
                {
                    String bid =accInfo.getKeyInBID();
                    id = bid+"-"+ account_list.get(index).getAccountId();
                }

                keys[0] = AesCipher.encrypt(id);
            }
            if(account_list.get(index).equals(userInfo) && financeDatabase.hasFingerprint(keys[0],  ACCInfo.getInstance().getTPProdID()))
            {
                // A record marked as skipped reports "0" even though it exists.
                back_state =  !financeDatabase.isFingerprintSkipped(keys[0],  ACCInfo.getInstance().getTPProdID())? "1" :"0";
            }
        }
        return back_state;
    }

    private void setFingerTouchEnabled(boolean enabled)
    {
        // 1 = set, 0 = cancel
        FinanceDatabase financeDatabase = new FinanceDatabase(activity);
        // Builds the identity the same way getFingerTouchState does, but reads it from
        // TradeImpl.account instead of the user list.
        String id_number;
        if(userInfo.isAccountLogin())
        {
            id_number = AesCipher.encrypt(accInfo.getKeyInBID() + "-" + accInfo.getKeyInAC());
        }
        else
        {
            String personalID = TradeImpl.account.getPersonalID();
            id_number = AesCipher.encrypt(TextUtils.isEmpty(personalID) ?  TradeImpl.account.getID() : personalID);
            if (accInfo.isMuitiFinger())
                id_number = AesCipher.encrypt(accInfo.getKeyInBID() + "-" + TradeImpl.account.getID());
        }
        String password = AesCipher.encrypt(TradeImpl.account.getPWD());
        PreferenceStore prefs = new PreferenceStore(activity);
        prefs.load();
        String status = "";
        if (enabled)
        {
            status = "1";
            // The last argument is "0" when enabling and "1" when disabling, which is what
            // getFingerTouchState's skipped check reads back.
            financeDatabase.saveFingerprint(id_number, password, accInfo.getTPProdID(), status.equals("1") ? "0" : "1");
            // Only enabling clears the prompt preference; disabling leaves it as it was.
            prefs.putBoolean(SharePreferenceKey.FINGER_TOUCH_SHOW, false);

        }
        else
        {
            status = "0";
            financeDatabase.saveFingerprint(id_number, password, accInfo.getTPProdID(), status.equals("1") ? "0" : "1");
        }

        // Either direction shows a toast and then closes the dialog, so one toggle of the switch
        // ends the dialog.
        String message = buildResultMessage(status);

        Toast.makeText(activity, message , Toast.LENGTH_SHORT).show();
        sendResultAndDismiss();
    }

    protected void updateIdText()
    {
        // The account is masked so that only its first two and last two characters show. For
        // example, "1234567" becomes "12***67", and an account of four characters or fewer is
        // shown whole.
        StringBuilder sb = new StringBuilder();
        if(userInfo.isAccountLogin())
        {
            String keyInAC = accInfo.getKeyInAC();
            int acLength = keyInAC.length();
            sb.append(accInfo.getKeyInBID()).append("-");
            for(int index=0;index<acLength;index++)
            {
                if(index>1 && index <acLength -2)
                {
                    sb.append("*");
                }
                else
                {
                    sb.append(keyInAC.substring(index, index + 1));
                }
            }
            idText.setText(String.format("分公司+帳號 %s", String.valueOf(sb)));
        }
        else
        {
            String IDNO;
            // Reads the current user again; with none, the ID shown is empty.
            UserInfo userInfo = UserGroup.getInstance().getCurrentUser();
            if(userInfo == null)
            {
                IDNO = "";
            }
            else
            {
                IDNO = DialogUtil.formatDisplayID(userInfo.getDecodedPersonalID());
            }
            // The label key follows the biometric mode and has the formatted ID appended after a
            // space.
            idText.setText(String.format(properties.getProperty(biometric ? "BIOMETRIC_DIALOG_ID" : "FINGER_TOUCH_DIALOG_ID")+" %s", IDNO));
        }
    }

    protected String buildResultMessage(String status)
    {
        StringBuilder sb = new StringBuilder();
        // Uses the same masking as updateIdText. The non-account branch takes its ID from
        // TradeImpl.account rather than the current user.
        if(userInfo.isAccountLogin())
        {
            String keyInAC = accInfo.getKeyInAC();
            sb.append("分公司+帳號  ").append(accInfo.getKeyInBID()).append("-");
            for (int index = 0; index < keyInAC.length(); index++)
            {
                if (index > 1 && index < keyInAC.length()-2)
                {
                    sb.append("*");
                }
                else
                {
                    sb.append(keyInAC.substring(index, index + 1));
                }
            }
        }
        else
        {
            String id = TradeImpl.account.getPersonalID() ;
            sb.append("身分證號  ").append(TradeImpl.account.getDisplayPersonalID(id));
        }
        sb.append("\n");
        // Only "1" produces the enabled text; any other status reports the feature as turned off.
        if (status.equals("1"))
        {
            sb.append("已啟動指紋辨識功能");
        }
        else
        {
            sb.append("已關閉指紋辨識功能");
        }
        return sb.toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity that implements IFunction, or these casts throw. The
        // arguments are captured here for onCreateView.
        this.activity = (Activity) context;
        function = (IFunction) activity;
        this.arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(arguments!=null && arguments.containsKey("LOGIN_TO"))
        {
            String target = arguments.getString("LOGIN_TO");
        }
        function.setBottomMenuEnable(false);

        // The properties must be loaded before any text is set, including in updateIdText.
        properties = CommonUtility.loadMessageProperties(activity);

        actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        actionBarView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BAR_BACKGROUND));

        actionBarView.findViewById(ViewIds.actionbar_left).setVisibility(View.INVISIBLE);
        DratetoTextView title = actionBarView.findViewById(ViewIds.actionbar_title);
        title.setTextSize(DisplayUtil.getTextSizePx(activity,20));
        title.setGravity(Gravity.CENTER);
        title.setText(properties.getProperty(biometric ? "BIOMETRIC_DIALOG_TITLE" : "FINGER_TOUCH_DIALOG_TITLE"));

        // Replaces the activity's action bar content with this title bar; the activity must be an
        // AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarView);
        actionBar.show();

        dialogView = inflater.inflate(LayoutRes.dialog_finger_touch, container, false);
        dialogView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.PAGE_BACKGROUND));
        TextView description = dialogView.findViewById(ViewIds.dialog_finger_touch_description);
        description.setText(properties.getProperty(biometric ? "BIOMETRIC_DIALOG_DESCRIPTION" : "FINGER_TOUCH_DIALOG_DESCRIPTION"));

        idText = dialogView.findViewById(ViewIds.dialog_finger_touch_id);
        // In biometric mode, the biometric illustration replaces the fingerprint one.
        if(biometric)
        {
            dialogView.findViewById(ViewIds.dialog_finger_touch_fingerprint).setVisibility(View.GONE);
            dialogView.findViewById(ViewIds.dialog_finger_touch_biometric).setVisibility(View.VISIBLE);
        }
        // Runs only after idText is bound and properties are loaded.
        updateIdText();

        ignoreButton = dialogView.findViewById(ViewIds.dialog_finger_touch_button_ignore);
        noMoreShowButton = dialogView.findViewById(ViewIds.dialog_finger_touch_button_no_more_show);
        ignoreButton.setText(properties.getProperty(biometric ? "BIOMETRIC_DIALOG_IGNORE" : "FINGER_TOUCH_DIALOG_IGNORE"));
        noMoreShowButton.setText(properties.getProperty(biometric ? "BIOMETRIC_DIALOG_NO_MORE_SHOW" : "FINGER_TOUCH_DIALOG_NO_MORE_SHOW"));

        ignoreButton.setOnClickListener(new View.OnClickListener() { //按钮 忽略
            @Override
            public void onClick(View v) {
                sendResultAndDismiss();
            }
        });
        noMoreShowButton.setOnClickListener(new View.OnClickListener() { //按钮 不再显示
            @Override
            public void onClick(View view) {
                // "No more show" clears the prompt preference without changing the stored
                // fingerprint setting.
                PreferenceStore prefs = new PreferenceStore(activity);
                prefs.load();
                prefs.putBoolean(SharePreferenceKey.FINGER_TOUCH_SHOW,false);
                ToastUtil.makeToast(activity,properties.getProperty(biometric ? "BIOMETRIC_TOAST_NO_MORE_SHOW" : "FINGER_TOUCH_TOAST_NO_MORE_SHOW"), 1).show();

                sendResultAndDismiss();
            }
        });

        if(biometric)
        {
            dialogView.findViewById(ViewIds.dialog_finger_touch_layout_switch).setVisibility(View.GONE);
            enableButton = dialogView.findViewById(ViewIds.dialog_finger_touch_button_enable);
            enableButton.setVisibility(View.VISIBLE);
            enableButton.setBackgroundColor(0xFF0C8BCE);
            enableButton.setText(properties.getProperty("BIOMETRIC_DIALOG_SWITCH"));
            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFingerTouchEnabled(true);
                }
            });
        }
        else
        {
            dialogView.findViewById(ViewIds.dialog_finger_touch_layout_switch).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BAR_BACKGROUND));
            TextView switchOn = dialogView.findViewById(ViewIds.dialog_finger_touch_switch_on);
            switchOn.setText(properties.getProperty("FINGER_TOUCH_DIALOG_SWITCH"));
            fingerSwitch = dialogView.findViewById(ViewIds.dialog_finger_touch_switch_button);
            // The initial state is set before any listener is attached, so this call cannot
            // trigger setFingerTouchEnabled.
            if(getFingerTouchState().equals("1"))
            {
                fingerSwitch.switchToOn();
            }
            else{
                fingerSwitch.switchToOff();
            }

            fingerSwitch.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean on) {
                    // Any toggle saves the new state and then closes the dialog.
                    setFingerTouchEnabled(on);
                }
            });
        }

        return dialogView;
    }
}
