/*
 * Shows the mobile number bound to the account, with one button that removes the binding and
 * another that binds or changes a number. onCreate reads the fragment arguments and dimension
 * sizes, and onCreateView builds the action bar and the body from them. Removing the binding
 * clears the stored phone and several local stores first. Then, unless productType is 100001, it
 * logs in again under an identity chosen from the now-cleared state, resets the network sessions,
 * empties the back stack and opens the menu. Changing the number sets a static flag and dispatches
 * a change-number event.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.aftermarket.BrokerChipsFragment;
import com.drateto.function.mtksmart.SmartSettingsLoader;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.calnodex.Response_104;
import com.drateto.variable.utility.ActivityHelper;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;

import app.account.AccountState;
import app.calnodex.NetworkManager;
import app.calnodex.RdxSession;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import skin.theme.color.data.constants.ThemeColors;

public class MobileAuthorizeSettingFragment extends BaseFragment2 {

    private View rootView = null;
    private View actionBarView = null;
    private View backView;
    private TextView titleView;
    private TextView phoneNumberView;
    private DratetoButton leftButton;
    private DratetoButton rightButton;
    private TextView descriptionTitleView;
    private TextView descriptionContentView;
    /**
     * Comes from the fragment arguments. It is used as the action bar title and passed on to the
     * change-number screen.
     */
    private String functionName;

    /**
     * These four sizes are dimension values truncated to int. They are later passed to dpToPx, so
     * they act as dp counts.
     */
    private int buttonTextSize;
    private int titleTextSize;
    private int contentTextSize;
    private int descriptionTitleTextSize;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        functionName =  fragmentArgs.getString("functionName");
        fragmentArgs.getString("functionID");

        // Must run before onCreateView, which reads these sizes.
        loadTextSizes();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When showMode is 3, the alternate action bar layout is used, and its back view and
        // "Text"-tagged title are wired here. Both branches set backView, which the shared
        // listener below needs.
        if(CommonInfo.showMode == 3){
            actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, container, false);
            backView = actionBarView.findViewById(R.id.left);
            backView.setBackgroundResource(R.drawable.btn_back_2);
            TextView title = actionBarView.findViewWithTag("Text");
            title.setTextColor(Color.WHITE);
            title.setText(functionName);
        }
        else {
            actionBarView = inflater.inflate(R.layout.actionbar_style_simple, container, false);
            StockDetailHelper.setActionbarColor(actionBarView);

            DratetoActionBarButton actionbarLeft = actionBarView.findViewById(R.id.actionbar_left);
            actionbarLeft.setText(languageProperties.getProperty("BACK", ""));
            ((IVariableFunction) activity).setActionbarBack(actionbarLeft);
            backView = actionbarLeft;


            DratetoTextView actionbarTitle = actionBarView.findViewById(R.id.actionbar_title);
            actionbarTitle.setTextSize(DisplayUtil.dpToPx(activity, 20));
            actionbarTitle.setGravity(Gravity.CENTER);
            actionbarTitle.setText(functionName);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go back to the previous page
                getFragmentManager().popBackStack();
            }
        });
        // show actionBarView in the action bar
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        rootView = inflater.inflate(R.layout.fragment_mobile_authorize_setting, container, false);
        rootView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.backgroundColor));

        titleView = rootView.findViewById(R.id.mobile_authorize_setting_title);
        // The width argument is a quarter of the screen width; on a 1080 px screen that is 270 px.
        // The height argument is titleTextSize converted from dp.
        DisplayUtil.fitText(titleView, languageProperties.getProperty("MOBILE_NO"), (int) (DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, titleTextSize));
        titleView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));

        phoneNumberView = rootView.findViewById(R.id.mobile_authorize_phone_number);
        String text = AccountState.getPhone();
        if (text == null || text.length() == 0) {
            // With no phone stored, a not-synced message is shown in place of the number.
            text = getLanguageProperties(activity).getProperty("AUTHORIZE_MOBILE_NOT_SYNC", "");
        }
        DisplayUtil.fitText(phoneNumberView, text, (int) (DisplayUtil.getScreenWidth(activity) / 2.0F), DisplayUtil.dpToPx(activity, 18));
        phoneNumberView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));

        leftButton = rootView.findViewById(R.id.mobile_authorize_setting_left_button);
        leftButton.setContentDescription("雲端同步左按鈕");
        DisplayUtil.fitText(leftButton, languageProperties.getProperty("DEL_MOBILE_AUTHORIZE"), (int) (DisplayUtil.getScreenWidth(activity) / 2.0F), DisplayUtil.dpToPx(activity, buttonTextSize));
        leftButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.leftButtonColor));
        leftButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneNumberView.setText("");
                // The phone is cleared before loginCalnodex runs, so that method reads an empty
                // phone. Outside the trade case it therefore logs in with the IMEI as type "HW".
                AccountState.clearPhone(activity);

                //Reset local data
                GroupItemUtil.clearGroupItems(activity);
                CustomListUtil.clearCustomList();
                ActivityHelper.clearActivities(activity);
                ActivityHelper.clearHistory(activity);

                PreferenceStore sp = new PreferenceStore(activity);
                // clearAll runs before removeKey. The explicit removal of the self-chosen group
                // key is kept alongside it as well.
                sp.clearAll();
                sp.removeKey(SmartSettingsLoader.KEY_SelfChooseGroup);
                MtfPortfolioStore.clearLocalPortfolio();
                CacheUtil.removeCache(activity, "NM-CORE-10010", true);

                // For productType 100001, local data is cleared but no new login or navigation
                // follows, and the screen stays open.
                if (CommonInfo.productType != 100001) {
                    loginCalnodex();
                }
            }
        });
        rightButton = rootView.findViewById(R.id.mobile_authorize_setting_right_button);
        rightButton.setContentDescription("雲端同步右按鈕");
        DisplayUtil.fitText(rightButton, languageProperties.getProperty("CHANGE_MOBILE_NO"), (int) (DisplayUtil.getScreenWidth(activity) / 2.0F), DisplayUtil.dpToPx(activity, buttonTextSize));

        rightButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.rightButtonColor));
        rightButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Static flag set before the event is dispatched.
                AppConfig.changeNumber = true;

                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "MobileAuthorizeChangeNumber");
                Bundle config = new Bundle();
                config.putString("functionName", functionName);

                bundle.putBundle("Config",config);
                progressHelper.doFunctionEvent(bundle);
            }
        });

        // This block overrides the label set on the right button above. With no phone, the left
        // button is disabled and the right one reads AUTHORIZE_MOBILE_NO; otherwise it reads
        // CHANGE_MOBILE_NO.
        String phoneNumber = AccountState.getPhone();
        if (phoneNumber == null || phoneNumber.length() == 0) {
            leftButton.setEnabled(false);
            DisplayUtil.fitText(rightButton, languageProperties.getProperty("AUTHORIZE_MOBILE_NO"), (int) (DisplayUtil.getScreenWidth(activity) / 2.0F), DisplayUtil.dpToPx(activity, buttonTextSize));
        } else {
            leftButton.setEnabled(true);
            DisplayUtil.fitText(rightButton, languageProperties.getProperty("CHANGE_MOBILE_NO"), (int) (DisplayUtil.getScreenWidth(activity) / 2.0F), DisplayUtil.dpToPx(activity, buttonTextSize));
        }

        descriptionTitleView = rootView.findViewById(R.id.mobile_authorize_setting_description_title);
        descriptionTitleView.setText(languageProperties.getProperty("DESCRIPTION"));
        // The text passed to fitText has a colon appended, unlike the text set on the line before.
        DisplayUtil.fitText(descriptionTitleView, languageProperties.getProperty("DESCRIPTION") + ":", (int) (DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, descriptionTitleTextSize));
        descriptionTitleView.setTextColor(Color.WHITE);

        descriptionContentView = rootView.findViewById(R.id.mobile_authorize_setting_description_content);
        DisplayUtil.fitText(descriptionContentView, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, contentTextSize));
        // Each item starts with two full-width spaces as an indent, and the two items are joined
        // by a newline.
        descriptionContentView.setText("　　" + languageProperties.getProperty("MOBILE_AUTHORIZE_DESCRIPTION_ITEM1") + "\n" + "　　" + languageProperties.getProperty("MOBILE_AUTHORIZE_DESCRIPTION_ITEM2"));
        descriptionContentView.setTextColor(Color.WHITE);

        setContentVisible(true);
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed here and routed to the activity. Every other key goes
                // to the base class.
                activity.onBackPressed();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void loadTextSizes(){
        // getDimension returns a float, and the cast drops any fraction; for example, 15.5 becomes
        // 15.
        buttonTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_setting_button_text_size);
        titleTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_setting_title_text_size);
        contentTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_setting_content_text_size);
        descriptionTitleTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_setting_decription_title_text_size);
    }

    private void loginCalnodex() {
        //Login Calnodex
        String userId = null;
        String userType = "";
        // Identity choice: trade mode with productType not 100005 always sends the phone as "SEC",
        // even when it is empty. Otherwise an empty phone sends the IMEI as "HW", and a stored
        // phone is sent as "MOB".
        if (CommonInfo.isTrade && CommonInfo.productType != 100005) {
            userId = AccountState.getPhone();
            userType = "SEC";
        } else {
            if (TextUtils.isEmpty(AccountState.getPhone())) {
                userId = PhoneInfo.imei;
                userType = "HW";
            } else {
                userId = AccountState.getPhone();
                userType = "MOB";
            }
        }

        // userId is reassigned above, so this final copy is what the anonymous callback captures.
        final String finalUserId = userId;
        Calnodex.login(activity, userId, userType, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                Gson gson = new Gson();
                // The response text is parsed as a Response_104 and then stored together with the
                // id used for this login.
                Response_104 login_resp = gson.fromJson(response.text, Response_104.class);
                Calnodex.setLoginData(activity, login_resp, finalUserId);

                NetworkManager NM = NetworkManager.peekInstance();
                // All sockets are dropped, and the "TACO" session gets the current token while
                // disconnected. connectAll then reopens them.
                NM.disconnectAll();
                RdxSession rdxSession = (RdxSession) NM.findSocket("TACO");
                if (rdxSession != null) {
                    rdxSession.setAuthToken(CommonInfo.token);
                }
                NM.connectAll();

                MarketCategoryUtil.getInstance().cache.clear();
                // clear the fragment back stack
                ((FragmentActivity) activity).getSupportFragmentManager().popBackStack(null, 1);

                PreferenceStore preferenceStore = new PreferenceStore(activity);
                preferenceStore.clearPrefs("NativeAfterSP");
                preferenceStore.removeKey("commonFourSeasonTimeIndex");
                preferenceStore.removeKey(BrokerChipsFragment.class.getSimpleName()+"frequencyIndex");
                //Go to Function List
                Bundle event = new Bundle();
                Bundle config = new Bundle();
                // "Back" is false because the stack was just emptied.
                config.putBoolean("Back", false);
                event.putBundle("Config", config);

                event.putString("FunctionType", "EventManager");
                event.putString("FunctionEvent", "Menu");
                progressHelper.doFunctionEvent(event);
            }

            @Override
            public void callbackTimeout() {
                // On timeout only a toast is shown. The local data cleared in the click handler
                // stays cleared, and the screen stays open.
                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
            }
        });
    }


    /** Shows (or hides) the page's content. */
    private void setContentVisible(boolean visible) {
        // INVISIBLE hides the content but keeps its layout space, unlike GONE.
        rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
