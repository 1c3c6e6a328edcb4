/*
 * Runs a two-step phone verification dialog: the user enters a mobile number and requests a
 * one-time code, then submits that code to be checked. Button handlers check input on the main
 * thread and hand server calls to ThreadPool through Calnodex. Those callbacks report back only by
 * posting numbered messages to uiHandler, which locks or unlocks each step and shows dialogs. On a
 * verified code the phone and a derived unique ID are saved. The flow then either returns an empty
 * "MobileAuthorize" fragment result (already logged in) or logs in again and dispatches to the
 * chat or menu screen, while back and close both go through exitApp, which either pops one
 * back-stack entry or ends the process.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.ads.BehaviorLogger;
import com.drateto.function.mtksmart.SmartSettingsLoader;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.OnFinishService;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StringLengthUtils;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.calnodex.Response_104;
import com.drateto.variable.object.im.IMOwnRoomsData;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.ActivityHelper;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.TooltipPopup;
import com.drateto.widget.draw.DialogBuilder;

import app.account.AccountState;
import app.calnodex.TelegramCallback;
import app.calnodex.Response;
import app.calnodex.ThreadPool;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown as a non-cancelable dialog styled by DialogTheme; activity, args, preferences and
 * functionHost come from BaseFragment and are used here without null checks.
 */
public class MobileAuthorizeFragment extends BaseFragment {

    /**
     * Set in onCreateView; uiHandler and the reset button look up views through it, so it must be
     * inflated before any message reaches the handler.
     */
    private View rootView = null;
    private DratetoEditText mobileInput;
    private DratetoTextView sendButton;
    /**
     * Both belong to the second step and are locked and unlocked together by messages 3 and 4.
     */
    private DratetoTextView resetButton, sendConfirmCodeButton;
    private View closeButton;
    private DratetoEditText confirmCodeInput;
    private TextView sampleTitleView, sampleContent1View, sampleContent2View, sampleContent3View, subTitleView;
    /**
     * Read from the "ChatLobby" argument; after a fresh login it decides whether routing goes to a
     * chat screen or to the main menu.
     */
    private boolean fromChatLobby = false;
    /**
     * Read from the "isLogin" argument; it chooses between the title bar inside the layout and the
     * host action bar, and whether success only returns a result or performs a new login.
     */
    private boolean loggedIn = false;
    /**
     * Code length from the AUTHORIZE_CONFIRM_CODE_LENGTH setting; only message 7 uses it, to
     * accept an autofilled code of exactly this length.
     */
    private int confirmCodeLength;
    /**
     * Raw dimension values read once in onCreate and passed through DisplayUtil.scaleSize whenever
     * they are applied.
     */
    private int subTitleTextSize, buttonTextSize, sampleTextSize, editTextSize;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * background callbacks post numbered messages here instead of touching views. Codes: 0 shows
     * step two, 1 and 2 lock and unlock step one, 3 and 4 lock and unlock step two, 5 reports
     * success, 7 autofills the code, 8 reports a timeout.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (0 == message.what) {
                // Code request succeeded: step two becomes visible and any earlier code is cleared
                // so it cannot be submitted against the new request.
                rootView.findViewById(R.id.inputConfirmCode).setVisibility(View.VISIBLE);
                confirmCodeInput.setText("");
            } else if (8 == message.what) {
                // Besides closing the progress dialog, removing all pending callbacks and messages
                // stops a queued unlock or dialog from an earlier request from running after the
                // timeout toast.
                functionHost.dismissProgressDialog();
                uiHandler.removeCallbacksAndMessages(null);
                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            } else if (1 == message.what) {
                // Step one is locked while a code request is in flight, so the number can neither
                // be edited nor sent twice.
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                mobileInput.setFocusableInTouchMode(false);
                mobileInput.setFocusable(false);
            } else if (2 == message.what) {
                // Unlocks step one; a non-null obj carries a server or timeout text to show, while
                // a null obj (reset button, unparsable reply) unlocks without any dialog.
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
                mobileInput.setFocusableInTouchMode(true);
                mobileInput.setFocusable(true);
                if (message.obj != null) {
                    DialogBuilder.createAlertDialog(activity, message.obj.toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else if (3 == message.what) {
                // Step two is locked during verification; only message 4 reopens it, so after a
                // successful check it stays locked.
                resetButton.setEnabled(false);
                sendConfirmCodeButton.setEnabled(false);
                confirmCodeInput.setFocusableInTouchMode(false);
                confirmCodeInput.setFocusable(false);
            } else if (4 == message.what) {
                // Reopens step two and always shows a dialog: the message text when given,
                // otherwise the generic timeout text.
                resetButton.setEnabled(true);
                sendConfirmCodeButton.setEnabled(true);
                confirmCodeInput.setFocusableInTouchMode(true);
                confirmCodeInput.setFocusable(true);
                if (message.obj != null) {
                    DialogBuilder.createAlertDialog(activity, message.obj.toString(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Reached when obj is null, as after a JSON parse failure; the property
                    // defaults to an empty string if it is absent.
                    DialogBuilder.createAlertDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", ""), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else if (5 == message.what) {
                // On confirm, an already logged-in user gets an empty "MobileAuthorize" result for
                // the parent and this dialog closes; otherwise loginAndEnter builds a new session.
                DialogBuilder.createDialog(activity, -999, CommonUtility.loadMessageProperties(activity).getProperty("HINT", ""), CommonUtility.loadMessageProperties(activity).getProperty("PHONE_NUMBER_AUTHORIZE_SUCCESS", ""), CommonUtility.loadMessageProperties(activity).getProperty("OK", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (loggedIn) {
                            Bundle bundle = new Bundle();
                            getParentFragmentManager().setFragmentResult("MobileAuthorize", bundle);
                            dismiss();
                        } else {
                            loginAndEnter();
                        }
                    }
                }, false).show();
            } else if (7 == message.what) {
                // Autofill accepts only text of exactly confirmCodeLength characters; with a
                // length of 6, "12345" is ignored and "123456" fills the field, and a null obj
                // becomes empty and is ignored.
                String confirmCode = "";
                if (message.obj != null) {
                    confirmCode = message.obj.toString();
                }
                if (confirmCode != null && confirmCode.length() == confirmCodeLength) {
                    confirmCodeInput.setText(confirmCode);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtility.loadMessageProperties(activity);
        // These config properties supply the code length read below.
        preferences = CommonUtility.getConfigProperties(activity);
        args.getString("functionName");
        // Dimensions are truncated to int here and scaled later at each use.
        subTitleTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_change_number_subtitle_text_size);
        buttonTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_change_number_button_text_size);
        sampleTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_change_number_sample_text_size);
        editTextSize = (int) StockDetailHelper.getDimension(activity, R.dimen.mobile_authorize_change_edittext_text_size);
        fromChatLobby = args.getBoolean("ChatLobby", false);
        try {
            // The entry is first read as a raw String; if it is missing or not a String, the cast
            // or Integer.parseInt throws and getProperty is tried, which also consults defaults. A
            // failure there propagates out of onCreate.
            confirmCodeLength = Integer.parseInt((String) preferences.get("AUTHORIZE_CONFIRM_CODE_LENGTH"));
        } catch (Exception e) {
            confirmCodeLength = Integer.parseInt(preferences.getProperty("AUTHORIZE_CONFIRM_CODE_LENGTH"));
        }
        loggedIn = args.getBoolean("isLogin", false);
    }

    @Override
    public int getTheme() {
        // Gives the fragment the dialog style used for this screen.
        return R.style.DialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup groups, Bundle savedInstanceState) {

        functionHost.setBottomMenuEnable(false);
        rootView = inflater.inflate(R.layout.fragment_mobile_authorize_change_number_v2, groups, false);
        View actionBar;
        // Not cancelable, so back presses and outside touches do not dismiss it; leaving goes
        // through the close, ignore or success paths.
        setCancelable(false);
        // Logged-in users see the title bar inside the layout; otherwise a simple custom view goes
        // into the host action bar. Either view must contain actionbar_title and actionbar_right
        // for the lookups below.
        if (loggedIn) {
            actionBar = rootView.findViewById(R.id.title);
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar = inflater.inflate(R.layout.actionbar_style_simple, groups, false);
            getActionBarCompat().setDisplayOptions(16);
            getActionBarCompat().setCustomView(actionBar);
            getActionBarCompat().show();
        }
        actionBar.setBackgroundColor(0xFFF2F2F2);
        DratetoTextView titleTextView = actionBar.findViewById(R.id.actionbar_title);
        titleTextView.setTextSize(DisplayUtil.scaleSize(activity, 20));
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_PHONE_TITLE", ""));

        closeButton = actionBar.findViewById(R.id.actionbar_right);
        closeButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.outlineBackground));
        ((DratetoActionBarButton) closeButton).setText(CommonUtility.loadMessageProperties(activity).getProperty("CLOSE", "關閉"));
        // Close and ignore take opposite visibility from AppConfig.canGoBack, so exactly one of
        // the two is shown.
        closeButton.setVisibility(AppConfig.canGoBack ? View.VISIBLE : View.INVISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before exitApp may pop the fragment or finish the
                // activity.
                StockDetailHelper.hideSoftInput(activity, mobileInput);
                exitApp();
            }
        });

        rootView.setBackgroundColor(0XFFF2F2F2);
        rootView.findViewById(R.id.line).setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.outlineBackground));
        rootView.findViewById(R.id.line).setClickable(false);
        ((TextView) rootView.findViewById(R.id.description)).setText(Html.fromHtml(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_PHONE_DESCRIPTION", "")));
        ((TextView) rootView.findViewById(R.id.authorizeText)).setText(CommonUtility.loadMessageProperties(activity).getProperty("AUTHORIZE_TITLE", ""));
        ((TextView) rootView.findViewById(R.id.authorizeDescText)).setText(CommonUtility.loadMessageProperties(activity).getProperty("AUTHORIZE_DESCRIPTION", ""));
        ((TextView) rootView.findViewById(R.id.description)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, subTitleTextSize));

        //第一步：行動電話號碼
        subTitleView = (TextView) rootView.findViewById(R.id.subTitle);
        // The label is fitted into a third of the screen width at the scaled subtitle size.
        DisplayUtil.fitText(subTitleView, CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_PHONE_NO", ""), (int) (DisplayUtil.getScreenWidth(activity) / 3f), DisplayUtil.scaleSize(activity, subTitleTextSize));
        mobileInput = rootView.findViewById(R.id.mobile);
        mobileInput.setHint(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_PHONE_HINT", ""));
        mobileInput.setHintTextColor(0xFF000000);
        mobileInput.setTextColor(Color.BLACK);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Starts empty and fits typed text into three quarters of the screen width.
        DisplayUtil.setFitText(mobileInput, "", (int) (DisplayUtil.getScreenWidth(activity) * 0.75f), DisplayUtil.scaleSize(activity, editTextSize), Color.BLACK);

        sendButton = rootView.findViewById(R.id.send);
        sendButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
        sendButton.setText(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_OK_SEND", ""));
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextSize(DisplayUtil.scaleSize(activity, buttonTextSize));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step one is locked before validation. Every rejection dialog sends 2 from its
                // button to reopen it, and a successful request leaves it locked until reset.
                uiHandler.sendEmptyMessage(1);
                StockDetailHelper.hideSoftInput(activity, v);
                String mobileNumber = mobileInput.getText().toString();
                // Negated character class: m.matches() succeeds only if the whole non-empty number
                // avoids every listed symbol. Inside the brackets ")-+" is a range from ')' to
                // '+', and the trailing '-' is literal, so "0912345678" passes while "0912-345"
                // fails.
                Pattern p = Pattern.compile("[^~@#$%^&*()-+=|/\\\\\"|!\\[#$-]+");
                Matcher m = p.matcher(mobileNumber);
                // Length is checked before the pattern, and both failures show the same
                // MOBILE_AUTHORIZE_PHONE_NO_ERROR dialog.
                if (!StringLengthUtils.isLongerThanNine(mobileNumber)) {
                    DialogBuilder.createAlertDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_PHONE_NO_ERROR", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uiHandler.sendEmptyMessage(2);
                            dialog.dismiss();
                        }
                    }).show();
                } else if (m.matches() && !containsInvalidChar(mobileNumber)) {
                    // Only this branch leaves step one locked without a dialog; the result comes
                    // back as message 0 or 2.
                    requestOtp(mobileNumber);
                } else {
                    DialogBuilder.createAlertDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_PHONE_NO_ERROR", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uiHandler.sendEmptyMessage(2);
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        //說明
        sampleTitleView = rootView.findViewById(R.id.sample_title);
        // The sample heading gets a fifth of the screen width and each sample line the full width,
        // all at the scaled sample size.
        DisplayUtil.fitText(sampleTitleView, CommonUtility.loadMessageProperties(activity).getProperty("SAMPLE", ""), (int) (DisplayUtil.getScreenWidth(activity) / 5f), DisplayUtil.scaleSize(activity, sampleTextSize));
        sampleContent1View = (TextView) rootView.findViewById(R.id.sample_content1);
        DisplayUtil.fitText(sampleContent1View, CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_SAMPLE_CONTENT1", ""), (int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.scaleSize(activity, sampleTextSize));
        sampleContent2View = (TextView) rootView.findViewById(R.id.sample_content2);
        DisplayUtil.fitText(sampleContent2View, CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_SAMPLE_CONTENT2", ""), (int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.scaleSize(activity, sampleTextSize));
        sampleContent3View = (TextView) rootView.findViewById(R.id.sample_content3);
        DisplayUtil.fitText(sampleContent3View, CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_SAMPLE_CONTENT3", ""), (int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.scaleSize(activity, sampleTextSize));

        ImageView infobtn = rootView.findViewById(R.id.info);
        // The info icon is sized to a scaled 25 in both directions before its click shows a
        // tooltip anchored to it.
        infobtn.getLayoutParams().width = DisplayUtil.scaleSize(activity, 25);
        infobtn.getLayoutParams().height = DisplayUtil.scaleSize(activity, 25);
        infobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDetailHelper.hideSoftInput(activity, mobileInput);
                TooltipPopup tooltipPopup = new TooltipPopup(activity);
                tooltipPopup.show(v);
            }
        });
        resetButton = rootView.findViewById(R.id.resetMobile);
        resetButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.outlineBackground));
        resetButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        resetButton.setGravity(Gravity.CENTER);
        resetButton.setText(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_RESET_PHONE_NO", ""));
        resetButton.setTextSize(DisplayUtil.scaleSize(activity, buttonTextSize));
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDetailHelper.hideSoftInput(activity, v);
                // Reset re-enables sending directly and hides step two, then message 2 with no obj
                // restores focus without a dialog. A code already typed stays in the field until
                // message 0 clears it.
                rootView.findViewById(R.id.send).setEnabled(true);
                rootView.findViewById(R.id.send).setClickable(true);
                rootView.findViewById(R.id.inputConfirmCode).setVisibility(View.GONE);
                uiHandler.sendEmptyMessage(2);
            }
        });

        //第二步：驗證碼
        confirmCodeInput = rootView.findViewById(R.id.confirmCode);
        confirmCodeInput.setTextColor(Color.BLACK);
        // Numeric input only, while the phone field uses the phone keypad.
        confirmCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        confirmCodeInput.setHint(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_HINT", ""));
        confirmCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, editTextSize));

        sendConfirmCodeButton = (DratetoTextView) rootView.findViewById(R.id.sendConfirmCode);
        sendConfirmCodeButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
        sendConfirmCodeButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        sendConfirmCodeButton.setGravity(Gravity.CENTER);
        sendConfirmCodeButton.setText(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_OK_SEND", ""));
        sendConfirmCodeButton.setTextSize(DisplayUtil.scaleSize(activity, buttonTextSize));
        sendConfirmCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDetailHelper.hideSoftInput(activity, v);
                String confirmCode = confirmCodeInput.getText().toString();
                // A code shorter than four characters is rejected locally before any request; this
                // fixed minimum is separate from confirmCodeLength, which governs only autofill.
                if (confirmCode.length() < 4) {
                    DialogBuilder.createAlertDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_CODE_ERROR", ""), new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongViewCast")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LinearLayout progressLayout = activity.findViewById(R.id.progress1);
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Step two is locked before the request and reopened only by message 4. The
                    // number is read again from mobileInput, which step one keeps locked after a
                    // successful request.
                    uiHandler.sendEmptyMessage(3);
                    verifyOtp(mobileInput.getText().toString(), confirmCode);
                }
            }
        });

        Button ignore = (DratetoButton) rootView.findViewById(R.id.ignore);
        // Shown only when close is hidden, so the user always has one way out of the screen.
        ignore.setVisibility(AppConfig.canGoBack ? View.INVISIBLE : View.VISIBLE);
        ignore.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
        ignore.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, buttonTextSize));
        ignore.setText(CommonUtility.loadMessageProperties(activity).getProperty("MOBILE_AUTHORIZE_IGNORE", ""));
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping writes the same FIRST_INTO_MOBILE_AUTHORIZE=false flag that success
                // writes, then sends the parent the same empty "MobileAuthorize" result used after
                // a logged-in success.
                PreferenceStore store = new PreferenceStore(activity);
                store.open();
                store.putBoolean(SharePreferenceKey.FIRST_INTO_MOBILE_AUTHORIZE, false);
                Bundle bundle = new Bundle();
                getParentFragmentManager().setFragmentResult("MobileAuthorize", bundle);
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to exitApp, so it either pops one entry or ends the
        // app; other keys fall through to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitApp();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on the verify callback's thread after a "00000" code. It stores the first-entry flag,
     * builds the unique ID from the phone field ("0912345678" becomes "CPNO0912345678"), and saves
     * both through AccountState. The success dialog is then left to the UI thread through message
     * 5.
     */
    private void showAuthorizeSuccess() {
        PreferenceStore store = new PreferenceStore(activity);
        store.open();
        store.putBoolean(SharePreferenceKey.FIRST_INTO_MOBILE_AUTHORIZE, false);
        CommonInfo.uniqueID = "CPNO" + mobileInput.getText().toString();
        AccountState.savePhone(activity, mobileInput.getText().toString(), CommonInfo.uniqueID);
        uiHandler.sendEmptyMessage(5);
    }

    /**
     * Sends phone and code from a pool thread, and every outcome ends in one message: success goes
     * through showAuthorizeSuccess (5), any other code sends 4 with the server text, an unparsable
     * reply sends 4 with no text, and a timeout sends 4 with ERROR_PUBLISH_TIMEOUT.
     */
    private void verifyOtp(final String phone, final String code) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Calnodex.verifyOTP(phone, code, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        try {
                            JSONObject json = new JSONObject(response.text);
                            String verifyCode = json.optString("code", "");
                            // "00000" is the only code treated as success; a missing code defaults
                            // to empty and counts as failure, and a missing message then shows an
                            // empty dialog.
                            if (verifyCode.equals("00000")) {
                                showAuthorizeSuccess();
                            } else {
                                String errorMessage = json.optString("message", "");
                                sendErrorMessage(errorMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uiHandler.sendEmptyMessage(4);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        sendErrorMessage(CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
                    }
                });
            }
        });
    }

    /**
     * Requests a code from a pool thread: success sends 0, and any other code sends 2 with the
     * server text. An unparsable reply sends 2 with no text, so the step unlocks silently, and a
     * timeout sends 2 with the timeout text, so step one reopens on every failure.
     */
    private void requestOtp(final String phone) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Calnodex.getOTP(phone, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        try {
                            JSONObject json = new JSONObject(response.text);
                            String code = json.optString("code", "");
                            if (code.equals("00000")) {
                                uiHandler.sendEmptyMessage(0);
                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = json.optString("message", "");
                                uiHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uiHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT");
                        uiHandler.sendMessage(msg);
                    }
                });
            }
        });
    }

    // Characters outside the XML character ranges, except '\0'
    private boolean isInvalidXmlChar(char ch) {
        // True when ch is not tab, line feed or carriage return and lies in none of the allowed
        // ranges, while '\0' counts as valid. 'A' (0x41) is valid, but 0x01 and 0xFFFE are
        // invalid, and each half of a surrogate pair is invalid too.
        return ch != 0x0 && ch != 0x9 && ch != 0xA && ch != 0xD
                && (ch < 0x20 || ch > 0xD7FF)
                && (ch < 0xE000 || ch > 0xFFFD)
                && (ch < 0x10000 || ch > 0x10FFFF);
    }

    private boolean containsInvalidChar(String str) {
        // Scans UTF-16 units one at a time and returns at the first invalid one; an empty string
        // yields false.
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (isInvalidXmlChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private void loginAndEnter() {
        // Runs after success for a user who was not logged in: cached and stored data, the
        // self-chosen group and the local portfolio are cleared before the login request is sent.
        CacheUtil.removeCache(activity, "NM-CORE-10010", true);
        ActivityHelper.clearCache(activity);
        ActivityHelper.clearData(activity);
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        preferenceStore.remove(SmartSettingsLoader.KEY_SelfChooseGroup);
        MtfPortfolioStore.clearLocalPortfolio();
        String loginId = "";
        String loginType = "";
        // Trading builds whose product type is not 100005 log in with the saved phone as "SEC".
        // Otherwise an empty saved phone falls back to the device IMEI as "HW", and a saved phone
        // logs in as "MOB".
        if (CommonInfo.isTrade && CommonInfo.productType != 100005) {
            loginId = AccountState.getPhone();
            loginType = "SEC";
        } else if (TextUtils.isEmpty(AccountState.getPhone())) {
            loginId = PhoneInfo.imei;
            loginType = "HW";
        } else {
            loginId = AccountState.getPhone();
            loginType = "MOB";
        }
        // Final copy so the callback passes the same login id to setLoginData.
        final String phone = loginId;
        Calnodex.login(activity, loginId, loginType, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                Gson gson = new Gson();
                // The reply is parsed with Gson into Response_104 and stored with the login id
                // before any routing.
                Response_104 data = gson.fromJson(response.text, Response_104.class);
                Calnodex.setLoginData(activity, data, phone);
                if (fromChatLobby) {
                    // The chat route first fetches the own-rooms list with request 1566 so it is
                    // stored before a chat screen opens.
                    TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1566(), new TelegramCallback() {
                        @Override
                        public void callback(Response response) {
                            IMOwnRoomsData ownRoomsData = ResponseParser.parseOwnRoomsData(response.data);
                            ArrayList<IMRoomInfo> ownRooms = ownRoomsData.myrooms;
                            // A present room list is sorted; a null one is replaced by an empty
                            // list so setOwnRoomsData always receives a list.
                            if (ownRooms != null) {
                                IMUtility.sort(ownRooms);
                            } else {
                                ownRoomsData.myrooms = new ArrayList<>();
                            }
                            IMUtility.setOwnRoomsData(ownRoomsData.myrooms, activity);
                            // The event dispatch is wrapped in runOnUiThread so it runs on the
                            // main thread rather than in the packet callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle dataBundle = new Bundle();
                                    dataBundle.putString("FunctionType", "EventManager");
                                    // A nickname starting with "#" routes to ChatMain and any
                                    // other to ChatLobby, with Back=false passed in Config.
                                    if (CommonInfo.nickname.startsWith("#"))
                                        dataBundle.putString("FunctionEvent", "ChatMain");
                                    else dataBundle.putString("FunctionEvent", "ChatLobby");
                                    Bundle configBundle = new Bundle();
                                    configBundle.putBoolean("Back", false);
                                    dataBundle.putBundle("Config", configBundle);
                                    functionHost.doFunctionEvent(dataBundle);
                                }
                            });
                        }

                        @Override
                        public void callbackTimeout() {

                        }
                    });
                } else {
                    // Otherwise the whole back stack, this screen included, is popped before the
                    // Menu event is dispatched with Back=false.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Bundle dataBundle = new Bundle();
                    Bundle configBundle = new Bundle();
                    configBundle.putBoolean("Back", false);
                    dataBundle.putBundle("Config", configBundle);
                    dataBundle.putString("FunctionType", "EventManager");
                    dataBundle.putString("FunctionEvent", "Menu");
                    functionHost.doFunctionEvent(dataBundle);
                }

            }

            @Override
            public void callbackTimeout() {
                // A login timeout only shows a toast; the success dialog is already gone, so the
                // user stays on this screen.
                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
            }
        });
    }

    /**
     * Wraps an error text as message 4, which reopens step two and shows the text; a null text
     * shows the generic timeout message instead.
     */
    private void sendErrorMessage(String errorMessage) {
        Message msg = new Message();
        msg.what = 4;
        msg.obj = errorMessage;
        uiHandler.sendMessage(msg);
    }

    private void exitApp() {
        // With AppConfig.canGoBack set, the flag is cleared and one back-stack entry popped,
        // leaving the process running.
        if (AppConfig.canGoBack) {
            AppConfig.canGoBack = false;
            getFragmentManager().popBackStack();
            return;
        }
        // Behaviors are saved and the logger flushed before System.exit, because exit ends the
        // process without further lifecycle callbacks.
        BehaviorUtility.getInstance().saveBehaviors();
        BehaviorLogger.getInstance().flush();
        // The service runs only when CommonInfo.enableAfterService is set, and it is started
        // before the activity finishes.
        if (CommonInfo.enableAfterService)
            activity.startService(new Intent(activity, OnFinishService.class));
        activity.finish();
        System.exit(0);
    }

}
