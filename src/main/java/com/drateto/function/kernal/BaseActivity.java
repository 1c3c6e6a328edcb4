/*
 * Serves as the base activity that hosts function fragments in the content frame and handles the
 * screen chrome around them: a progress overlay, a full-screen blocking progress layer, a
 * configurable bottom button menu, a ten-slot shortcut toolbar stored in preferences, a floating
 * share icon, and the delay hint. Function requests arrive as Bundles and are handed to
 * FunctionRouter on the UI thread, either directly or through a Handler message. A second Handler
 * runs three self-rescheduling checks: ad refresh, a daily member re-login, and a trade re-login.
 * These start in onStart and are cleared in finish and onDestroy. The back key goes to the side
 * drawer first, then to the current fragment, and otherwise opens the exit dialog. getBottomLayout
 * must run before refreshBottomLayout has any effect, and setButtonMenuLayout must run before the
 * bottom-menu methods.
 */
package com.drateto.function.kernal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.Menu;
import com.drateto.function.MultiAnnouncementDetailFragment;
import com.drateto.function.MultiAnnouncementFragment;
import com.drateto.function.ViewIds;
import com.drateto.function.ads.AdListManager;
import com.drateto.function.ads.BehaviorLogger;
import com.drateto.function.kotlin.login.LoginFlow;
import com.drateto.function.object.FunctionCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.FunctionRouter;
import com.drateto.function.util.MenuActions;
import com.drateto.function.util.OnFinishService;
import com.drateto.function.util.ShapeDrawables;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.kotlin.login.LoginFlowViewModel;
import com.drateto.kotlin.login.LoginStep;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.calnodex.Response_104;
import com.drateto.variable.object.calnodex.Response_134;
import com.drateto.variable.object.trade.ITradeFragmentEvent;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ScreenCaptureUtility;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.CellToolBar;
import com.drateto.widget.CellToolBarV2;
import com.drateto.widget.FloatingIconView;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DialogFactory;

import app.account.AccountState;
import app.account.Defaults;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.crash.CrashLogger;
import skin.theme.color.data.constants.ThemeColors;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both function interfaces, so fragments can reach this activity as CommonInfo.function
 * (assigned in onCreate) to route events, show progress and change the bottom area. Subclasses
 * supply the layout that holds the view ids looked up here.
 */
public abstract class BaseActivity extends AppCompatActivity implements IFunction, IVariableFunction {

    /**
     * Static, so a single callback is shared by every BaseActivity instance. It is given every
     * activity result except the share-chooser request 9901.
     */
    private static FunctionCallback functionCallback;
    /**
     * Back-stack size seen at the previous change. onBackStackChanged compares it with the new
     * size to detect a pop, where the new count is smaller.
     */
    private int lastBackStackCount = 0;
    /**
     * Computed in onStop and written under "IsOpenBottom" by onSaveInstanceState. It stays false
     * until onStop finds both buttonMenu and toolBar non-null.
     */
    private boolean bottomOpen;
    /**
     * Created and loaded lazily on the first periodic-handler message, then reused for all later
     * checks.
     */
    private PreferenceStore preferenceStore;
    private FloatingIconView shareView;
    private View progressBar;
    private TextView delayHintView;
    /**
     * Whether the shortcut toolbar is in its tall EXPAND mode. It chooses the Up or Down icon for
     * the "More" cell whenever the cell list is rebuilt.
     */
    private boolean moreExpanded;
    /**
     * Set by switchBottomLayoutByFragment. While true, tapping "More" hands the toolbar back
     * instead of toggling expand and collapse.
     */
    private boolean bottomByFragment;
    /**
     * When null, setBottomMenuEnable only changes the menu's visibility and leaves the content
     * size as it is.
     */
    private Guideline bottomGuideline;
    private CellToolBar toolBar;
    private CellToolBar toolBarAlt;
    private CellToolBarV2 toolBarV2;
    /**
     * Replaces the static callback for all instances. Passing null stops result forwarding in
     * onActivityResult.
     */
    public static void setFunctionCallback(FunctionCallback functionCallback) {
        BaseActivity.functionCallback = functionCallback;
    }

    /**
     * Drives uiHandler. Message 0 routes the Bundle in msg.obj into the content frame with no
     * level fragment and initValue 0. Message 1 shows the progress bar and message 2 hides it. Any
     * other code returns false, so the message is left unhandled.
     */
    private Handler.Callback progressBarCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // msg.obj must be a Bundle, or the cast throws ClassCastException.
            case 0:
                Bundle bundle = (Bundle) msg.obj;
                FunctionRouter.routeFunction(BaseActivity.this, getSupportFragmentManager(), ViewIds.content_frame, bundle, null, 0);
                return true;
            case 1:
                showProgressBar();
                return true;
            // The view is looked up lazily, the same way as in showProgressBar, so a hide that
            // comes before any show still finds it.
            case 2:
                if (progressBar == null) {
                    progressBar = findViewById(ViewIds.activity_progress_bar);
                }
                if (progressBar != null) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        // INVISIBLE rather than GONE keeps the bar's layout space reserved.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Each case re-posts its own message before doing any work, so the check repeats at a fixed
     * interval until stopPeriodicChecks clears the queue. An exception later in the case still
     * leaves the next run scheduled.
     */
    private Handler periodicHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The preference store is built only once, here, so every later check reads from this
            // same loaded instance.
            if(preferenceStore == null) {
                preferenceStore = new PreferenceStore(getApplicationContext());
                preferenceStore.load();
            }

            // One timestamp is shared by every comparison in this run.
            long currentTimeMillis = System.currentTimeMillis();

            switch (msg.what) {
                // 廣告檢查
                case 1: {
                    // Rescheduled every 600,000 ms (10 minutes), but the ad list is refreshed only
                    // when more than 3,600,000 ms (1 hour) have passed since the stored "CheckAd"
                    // time. A missing key reads as 0, so the first check always refreshes.
                    periodicHandler.sendEmptyMessageDelayed(1, 10 * 60 * 1000);

                    if(currentTimeMillis - preferenceStore.getLong("CheckAd", 0) > 60 * 60 * 1000) {
                        AdListManager.getInstance().init(BaseActivity.this);
                        AdListManager.getInstance().startUpdate();
                    }
                    return true;
                }

                // 登入狀態檢查
                case 2: {
                    // Runs every 180,000 ms. The comparison is by calendar day in yyyyMMdd form,
                    // so the re-login fires once the stored day differs from today, however many
                    // hours have passed.
                    periodicHandler.sendEmptyMessageDelayed(2, 3 * 60 * 1000);

                    // Locale.TAIWAN only fixes the digit style. The day boundary follows the
                    // device's default time zone, because SimpleDateFormat uses it.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
                    String lastDate = preferenceStore.getString("CheckMember", "");
                    String curDate = simpleDateFormat.format(new Date());

                    // An empty "CheckMember" value skips the re-login entirely. The check
                    // therefore starts only after some other code has saved a first date.
                    if(!lastDate.isEmpty() && !curDate.equals(lastDate)) {
                        final String loginId;
                        final String loginType;

                        // Chooses the login identity. Trade mode on any product except 100005 uses
                        // the bound account with type "SEC". Otherwise an empty binding falls back
                        // to the device IMEI with type "HW", and a non-empty binding uses it with
                        // type "MOB". For example, a non-trade session with no binding logs in as
                        // the IMEI with "HW".
                        if (CommonInfo.isTrade && CommonInfo.productType != 100005) {
                            loginId = AccountState.bindingAccount;
                            loginType = "SEC";
                        } else if(TextUtils.isEmpty(AccountState.bindingAccount)) {
                            loginId = PhoneInfo.imei;
                            loginType = "HW";
                        } else {
                            loginId = AccountState.bindingAccount;
                            loginType = "MOB";
                        }

                        // Asynchronous. Both timeout callbacks here do nothing, so a timed-out
                        // login leaves the previous login data in place and the next 3-minute run
                        // tries again.
                        Calnodex.login(BaseActivity.this, loginId, loginType, new TelegramCallback() {
                            public void callback(Response loginResponse) {
                                // The raw response text is parsed as Response_104 JSON and stored,
                                // together with the id actually used for the login.
                                Response_104 response_104 = new Gson().fromJson(loginResponse.text, Response_104.class);
                                Calnodex.setLoginData(BaseActivity.this, response_104, loginId);

                                // Product 100005 with a selected broker also needs a securities
                                // login, chained only after the member login has answered.
                                if (CommonInfo.productType == 100005 && CommonInfo.mySelectedBroker != null) {
                                    final String tpProdID = TradeImpl.accInfo.getTPProdID();
                                    final String uniqueId = TradeImpl.accInfo.getTPUniqueID();
                                    // For an account-style login, the last account saved in the
                                    // cache under "<tpProdID>_mtklast_acc_login" is read and
                                    // decoded. Otherwise the personal id is used.
                                    final String accountId = TradeImpl.account.isAccountLogin()
                                            ? CacheUtil.decode(CacheUtil.read(BaseActivity.this, tpProdID + "_mtklast_acc_login", true)) : TradeImpl.account.getPersonalID();

                                    // When this second login answers, its Response_134 data is
                                    // stored, and then the "calnodex" and "tfb" sockets are
                                    // removed from the NetworkManager.
                                    Calnodex.secLogin(BaseActivity.this, CommonInfo.mySelectedBroker, uniqueId, accountId, new TelegramCallback() {
                                        public void callback(Response connResponse) {
                                            Response_134 response_134 = new Gson().fromJson(connResponse.text, Response_134.class);
                                            Calnodex.setSecLoginData(BaseActivity.this, response_134, tpProdID, uniqueId);

                                            NetworkManager.peekInstance().removeSocket("calnodex");
                                            NetworkManager.peekInstance().removeSocket("tfb");
                                        }

                                        public void callbackTimeout() {
                                        }
                                    });
                                }
                            }

                            public void callbackTimeout() {
                            }

                        });
                    }
                    return true;
                }

                // 交易登入狀態檢查
                case 3: {
                    periodicHandler.sendEmptyMessageDelayed(3, 3 * 60 * 1000);

                    // 如果登入時間超過 22 小時就重新登入一次
                    if(preferenceStore.contains("CheckLogin") && currentTimeMillis - preferenceStore.getLong("CheckLogin", 0) > 22 * 60 * 60 * 1000) {
                        // Fires only when "CheckLogin" has been stored and more than 79,200,000 ms
                        // (22 hours) have passed since then. The full login pipeline is rebuilt,
                        // and its steps run in the listed order, from the network check through
                        // DisconnectMtfStep.
                        LoginFlowViewModel loginFlowViewModel = new LoginFlowViewModel(getApplication());
                        loginFlowViewModel.setFlowSteps(new LoginStep[] {
                                new LoginStep.CheckNetworkStatusStep(),
                                new LoginStep.GetInfoInitStep(),
                                new LoginStep.ApiCheckStep(),
                                new LoginStep.GetTlsKeyStep(),
                                new LoginStep.GetInfoStep(false, null, null, null, false),
                                new LoginStep.CalnodexLoginStep(0),
                                new LoginStep.GetParamsListStep(),
                                new LoginStep.GetParamsStep(),
                                new LoginStep.GetAlertDetailStep(),
                                new LoginStep.GetTreeDetailStep(),
                                new LoginStep.GetFileListStep(),
                                new LoginStep.GetFileStep(),
                                new LoginStep.GetSoundStep(),
                                new LoginStep.GetQuoteFormatStep(),
                                new LoginStep.GetWarrantsPublishDealerStep(),
                                new LoginStep.JumpPointStep(),
                                new LoginStep.SecBranchStep(),
                                new LoginStep.OptionStrategyStep(),
                                new LoginStep.DisconnectMtfStep()
                        });
                        // A new view model is created on each qualifying run. It is not kept in a
                        // field, so nothing here waits on or cancels the flow.
                        loginFlowViewModel.start();
                    }
                    return true;
                }
            }

            // Any other message code is reported as unhandled.
            return false;
        }
    });

    /**
     * Called from onStart. The hasMessages checks keep each check to a single pending message, so
     * a restart does not double the rate.
     */
    private void startPeriodicChecks() {
        // 廣告檢查
        if(!periodicHandler.hasMessages(1)) {
            // The first ad check runs 10 minutes after the start.
            periodicHandler.sendEmptyMessageDelayed(1, 10 * 60 * 1000);
        }

        // 登入狀態檢查
        if(!periodicHandler.hasMessages(2)) {
            // On a first start, the member check waits 3 minutes like the others.
            periodicHandler.sendEmptyMessageDelayed(2, 3 * 60 * 1000);
        } else {
            // If a member check is already pending, for example after a stop and restart, it is
            // pulled forward and runs at once.
            periodicHandler.removeMessages(2);
            periodicHandler.sendEmptyMessage(2);
        }

        // 交易
        if(!periodicHandler.hasMessages(3)) {
            // The trade re-login check first runs 3 minutes after the start.
            periodicHandler.sendEmptyMessageDelayed(3, 3 * 60 * 1000);
        }
    }

    /**
     * Passing null removes every pending message of all three kinds, which ends the
     * self-rescheduling chain.
     */
    private void stopPeriodicChecks() {
        periodicHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns whatever fragment currently sits in the content frame, or null. The back-key
     * handling, shortcut saving and login forwarding all go through it.
     */
    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
    }

    /**
     * Writes the flag computed in onStop. On platform versions where this runs before onStop, the
     * previous value is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IsOpenBottom", bottomOpen);
    }

    /**
     * Reports true only when the progress bar has already been looked up and is visible. Before
     * the first show or hide the field is null, and the result is false.
     */
    @Override
    public boolean isProgressDialogShowing() {
        if (progressBar != null)
            if (progressBar.getVisibility() == View.VISIBLE)
                return true;
            else
                return false;
        return false;
    }

    /**
     * Posted as message 1 to uiHandler, so it can be called from any thread and takes effect on
     * the handler's thread.
     */
    @Override
    public void showProgressDialog() {
        uiHandler.sendEmptyMessage(1);
    }

    public void progressbarClick(View v) {
    }

    /**
     * Must run on the UI thread. bringToFront keeps the bar above content that was added later.
     */
    protected void showProgressBar() {
        if (progressBar == null)
            progressBar = findViewById(ViewIds.activity_progress_bar);
        if (progressBar != null) {
            // Showing an already visible bar does nothing, so repeated calls do not re-raise it.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posted as message 2, the counterpart of showProgressDialog.
     */
    @Override
    public void dismissProgressDialog() {
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Calls showProgressBar directly with no Handler hop, so it must be called on the UI thread.
     */
    @Override
    public void showProgressDialogImmediately() {
        showProgressBar();
    }
    
    /**
     * Shows the full-screen progress layout on the UI thread. Its text is replaced only when a
     * non-empty message is given.
     */
    @Override
    public void showFullScreenProgress(final CharSequence text) {        
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                ViewGroup layout = findViewById(ViewIds.activity_full_screen_progress_bar);
                TextView message = layout.findViewById(ViewIds.full_screen_progress_text);
                // Null or empty text keeps whatever message the layout already shows.
                if (!TextUtils.isEmpty(text)) {
                    message.setText(text);
                }
                layout.setVisibility(View.VISIBLE);
                // Consuming every touch stops taps from reaching the views underneath while the
                // layer is visible.
                layout.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // consume all touch events, and no one can touch things behind this view
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Routes to the content frame with initValue 0 and no level fragment.
     */
    @Override
    public void doFunctionEvent(Bundle variable) {
        doFunctionEvent(variable, 0, null);
    }

    /**
     * The general form that every other overload ends in. Routing is posted with runOnUiThread,
     * which runs it at once when already on the UI thread and otherwise queues it.
     */
    @Override
    public void doFunctionEvent(final Bundle variable, final FragmentManager fm, final int resId, final int initValue, Fragment level) {
        // 必須為UI執行緒
        runOnUiThread(new Runnable() {
            public void run() {
                // The variables are captured as finals, so the Bundle is routed as it stands when
                // the Runnable runs.
                FunctionRouter.routeFunction(BaseActivity.this, fm, resId, variable, level, initValue);
            }
        });
    }

    /**
     * Targets a caller-supplied manager and container with the defaults initValue 0 and level
     * null.
     */
    @Override
    public void doFunctionEvent(Bundle variable, FragmentManager fm, int resId) {
        doFunctionEvent(variable, fm, resId, 0, null);
    }

    /**
     * Targets the activity's own manager and content frame.
     */
    @Override
    public void doFunctionEvent(Bundle variable, int initValue, Fragment level) {
        doFunctionEvent(variable, getSupportFragmentManager(), ViewIds.content_frame, initValue, level);
    }

    /**
     * Shows an announcement dialog chosen by the "FunctionEvent" string, with the "Config"
     * sub-bundle as its arguments. A null or unknown event does nothing.
     */
    @Override
    public void doDialogFunctionEvent(FragmentManager fm, Bundle variable) {
        String event = variable.getString("FunctionEvent");
        // switch on a String throws on null, so this check is required.
        if (event != null) {
            switch (event) {
            case "MULTI_ANNOUNCEMENT_DETAIL":
                MultiAnnouncementDetailFragment multiAnnouncementDetailFragment = new MultiAnnouncementDetailFragment();
                // If "Config" is missing, the fragment receives null arguments.
                Bundle config = variable.getBundle("Config");
                multiAnnouncementDetailFragment.setArguments(config);
                multiAnnouncementDetailFragment.show(fm,
                        "MultiAnnouncementDetail");
                break;
            case "MULTI_ANNOUNCEMENT":
                MultiAnnouncementFragment multiAnnouncementFragment = new MultiAnnouncementFragment();
                Bundle config2 = variable.getBundle("Config");
                multiAnnouncementFragment.setArguments(config2);
                multiAnnouncementFragment.show(fm,
                        "MULTI_ANNOUNCEMENT");
                break;
            }
        }
    }

    /**
     * Results are handled in order: share re-display, the static callback, then either the pending
     * fragment or the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // shareView clicked
        if (requestCode == 9901) {
            // 9901 is the request code of the share chooser started from the floating icon. The
            // icon was detached before the screen capture, so it is attached again here and
            // nothing else sees this result.
            addShareView();
            return;
        }

        // The static callback sees every non-share result, whether or not a pending fragment
        // consumes it afterwards.
        if (functionCallback != null)
            functionCallback.onResult(requestCode, resultCode, data);

        // A pending fragment receives the result once and is then cleared. A later result goes to
        // super again.
        if (pendingFragment != null) {
            pendingFragment.onActivityResult(requestCode, resultCode, data);
            pendingFragment = null;
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the floating share icon on first use and attaches it to the WindowManager. Later
     * calls only re-attach it when it has been detached, so repeated calls from onResume do not
     * add it twice.
     */
    @Override
    public View addShareView() {
        final WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Creation happens only once per activity. The layout parameters live in a static field of
        // FloatingIconView, so they are shared by every icon and set again here.
        if (shareView == null) {
            // A system-alert window that cannot take focus and lets outside touches pass, so the
            // icon floats above the app without blocking input elsewhere.
            FloatingIconView.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            FloatingIconView.layoutParams.format = PixelFormat.RGBA_8888;
            FloatingIconView.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            FloatingIconView.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Places the icon near the bottom-right corner, measured from the top-left gravity.
            // For example, a 1080×1920 px screen where 40 dp is 120 px gives x = 1080 − 180 = 900
            // and y = 1920 − 240 = 1680.
            FloatingIconView.layoutParams.x = (int) (DisplayUtil.getScreenWidth(BaseActivity.this) - (DisplayUtil.dpToPx(BaseActivity.this, 40) * 3 / 2));
            FloatingIconView.layoutParams.y = (int) (DisplayUtil.getScreenHeight(BaseActivity.this) - (DisplayUtil.dpToPx(BaseActivity.this, 40) * 2));
            // A 40 dp square icon.
            FloatingIconView.layoutParams.width = DisplayUtil.dpToPx(BaseActivity.this, 40);
            FloatingIconView.layoutParams.height = DisplayUtil.dpToPx(BaseActivity.this, 40);
            // The content description is the localized "COMMUNITY_SHARE" message, with the
            // built-in Chinese text as its fallback.
            shareView = new FloatingIconView(BaseActivity.this);
            shareView.setScaleType(ImageView.ScaleType.FIT_XY);
            shareView.setBackgroundResource(DrawableIds.btn_share_view_normal);
            shareView.setContentDescription(CommonUtility.loadMessageProperties(BaseActivity.this).getProperty("COMMUNITY_SHARE", "社群分享")); // the icon's word

            shareView.setIconOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The icon is removed synchronously before the capture so that it does not
                    // appear in the screenshot. onActivityResult puts it back when the chooser
                    // returns with 9901.
                    wm.removeViewImmediate(shareView);
                    // The screenshot is written as a full-quality PNG named "<prodID>share.png" in
                    // the external storage root. Sharing the same product id again overwrites it.
                    Bitmap bitmap = ScreenCaptureUtility.capture(BaseActivity.this);
                    try {
                        // Writing to external storage can fail, for example without storage
                        // permission. Any exception, including a null bitmap, lands in the catch
                        // below.
                        File file = new File(Environment.getExternalStorageDirectory(), CommonInfo.prodID + "share.png");
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        Uri uri = Uri.fromFile(file);
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_SEND);
                        it.putExtra(Intent.EXTRA_STREAM, uri);
                        it.setType("image/*");
                        startActivityForResult(Intent.createChooser(it, CommonUtility.loadMessageProperties(BaseActivity.this).getProperty("COMMUNITY_SHARE", "社群分享")), 9901);
                    } catch (Exception e) {
                        // On failure, a short toast is shown.
                        e.printStackTrace();
                        ToastUtil.show(BaseActivity.this, "分享失敗");
                    }
                }
            });

            // Attaching happens only on creation or after a detach, which keeps the view from
            // being added to the window twice.
            wm.addView(shareView, FloatingIconView.layoutParams);
        } else if (shareView.getParent() == null) {
            // Handles the case where the icon exists but was removed, either by the share click or
            // by removeShareView.
            wm.addView(shareView, FloatingIconView.layoutParams);
        }

        return shareView;
    }

    /**
     * Detaches the icon only when it is attached. The view object is kept so that addShareView can
     * attach it again.
     */
    @Override
    public void removeShareView() {
        if (shareView != null) {
            // A parent check avoids calling WindowManager.removeView on a view that is not
            // attached.
            if (shareView.getParent() != null) {
                ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE)).removeView(shareView);
            }
        }
    }

    /**
     * A one-shot flag. changeOddBottom and the "BUTTOM_B52" branch of refreshBottomLayoutOld both
     * clear it after reading it.
     */
    public boolean oddLotMode = false;

    /**
     * Only product 100001 is affected. It rewrites the label of the fifth bottom button, at child
     * index 4, whose second child must be a TextView, the same child layout refreshBottomLayoutOld
     * expects.
     */
    @Override
    public void changeOddBottom() {
        if (CommonInfo.productType == 100001) {
            // When the flag is set, the odd-lot order label is shown and the flag is cleared.
            // Otherwise the regular order label is shown and the flag stays false.
            if (oddLotMode == true) {
                ((TextView) ((ViewGroup) buttonMenu.getChildAt(4)).getChildAt(1)).setText("零股下單");
                oddLotMode = false;
            } else {
                ((TextView) ((ViewGroup) buttonMenu.getChildAt(4)).getChildAt(1)).setText("委託下單");
            }
        }
    }

    /**
     * The bottom button bar, supplied by a subclass through setButtonMenuLayout or replaced in
     * refreshBottomLayoutOld. Most bottom-menu methods return early or throw while it is null.
     */
    protected LinearLayout buttonMenu;

    @Override
    public LinearLayout getButtonMenu() {
        return buttonMenu;
    }

    @Override
    public View getBottomView() {
        return buttonMenu;
    }

    /**
     * Must be called before setBottomMenu or refreshBottomLayoutOld, which both work on this
     * layout.
     */
    public void setButtonMenuLayout(LinearLayout layout) {
        this.buttonMenu = layout;
    }

    /**
     * Shows or hides the button menu, and in both cases hides the shortcut toolbar if it is
     * visible. Does nothing while buttonMenu is null.
     */
    @Override
    public void setBottomMenuEnable(boolean enable) {
        if (buttonMenu == null)
            return;

        // The two bottom bars are not shown together: turning the menu either on or off closes
        // toolBarV2.
        if (toolBarV2 != null && toolBarV2.getVisibility() == View.VISIBLE) {
            toolBarV2.setVisibility(View.GONE);
        }

        if (enable) {
            // At 0.92 the guideline leaves the bottom 8% of the parent for the menu. For example,
            // on a 2000 px tall parent it sits at 1840 px and leaves 160 px.
            buttonMenu.setVisibility(View.VISIBLE);
            if (bottomGuideline != null)
                bottomGuideline.setGuidelinePercent(0.92F);
        } else {
            // At 1.0 the guideline moves to the very bottom, so the content takes the full height
            // before the menu is hidden.
            if (bottomGuideline != null)
                bottomGuideline.setGuidelinePercent(1.0F);
            buttonMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public Drawable getLogo() {
        return getResources().getDrawable(DrawableIds.logo);
    }

    /**
     * Counts bytes for each char position as the number of non-zero bytes in the code point
     * starting there. Only if the total is within maxLength is the whole input matched against the
     * regex. input must be non-null, and maxLength must parse as an int or NumberFormatException
     * is thrown.
     */
    @Override
    public boolean checkInputWord(String input, String maxLength, String pattern) {
        // Example: "A中" gives 1 for 'A' (0x41) and 2 for '中' (0x4E2D), a total of 3. With
        // maxLength "3" the pattern is then tested; with "2" the result is false. A supplementary
        // character is counted at both of its char indices.
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            int cp = Character.codePointAt(input, i);
            // Each shift drops one byte, so the loop counts how many bytes it takes to reach zero.
            // A U+0000 char adds nothing.
            while (cp > 0) {
                cp = cp >> 8;
                count++;
            }
        }
        // The pattern is compiled on every call, and matches() requires the whole input to match,
        // not just a part of it.
        if (count <= Integer.parseInt(maxLength)) {
            Pattern ps = Pattern.compile(pattern);
            Matcher ms = ps.matcher(input);
            return ms.matches();
        } else
            return false;
    }

    /**
     * Receives the next non-share activity result, once, in onActivityResult.
     */
    private Fragment pendingFragment;

    @Override
    public void startActivity(FragmentActivity activity, Fragment fragment, Bundle arguments, int requestCode) {
    }

    @Override
    public void initLeftMenu() {
    }

    @Override
    public void setLeftMenuAccount() {
    }

    @Override
    public void setLeftMenuCode(String code) {
    }

    @Override
    public void switchLeftMenu() {
    }

    /**
     * Asks before exiting. The "OPEN_RELOGIN" config key decides whether a re-login choice is
     * offered: any value other than "N" adds it, while a missing key or "N" gives a plain confirm
     * dialog.
     */
    @Override
    public void doExitApp() {
        Properties properties = CommonUtility.loadMessageProperties(BaseActivity.this);

        // The config properties are fetched twice, once for the null check and once for the
        // comparison.
        if (CommonUtility.getConfigProperties(this).getProperty("OPEN_RELOGIN") != null && !CommonUtility.getConfigProperties(this).getProperty("OPEN_RELOGIN").equals("N")) {
            DialogFactory.createThreeButtonDialog(BaseActivity.this,
                    properties.getProperty("EXIT_APP_ASK"),
                    properties.getProperty("CONFIRM"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Session end and saved behaviors are flushed before System.exit,
                            // because the exit ends the process and any pending buffers would be
                            // lost.
                            BehaviorUtility.getInstance().sendSessionEnd();
                            BehaviorUtility.getInstance().saveBehaviors();
                            BehaviorLogger.getInstance().flush();

                            // The after-service is started before the exit when CommonInfo enables
                            // it.
                            if (CommonInfo.enableAfterService) {
                                Intent service = new Intent(getApplicationContext(), OnFinishService.class);
                                startService(service);
                            }
                            // finish() also stops the periodic checks. System.exit(0) then
                            // terminates the whole process, not just this activity.
                            finish();
                            System.exit(0);
                        }
                    },
                    properties.getProperty("RELOGIN"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-login keeps the process alive: it closes the dialog and restarts
                            // the trading login.
                            dialog.dismiss();
                            // Status 2 is set before disconnecting, and the account data is
                            // cleared before the new login flow, in that order.
                            CommonInfo.setStatus(2);
                            // 中斷連線
                            NetworkManager.peekInstance().disconnectTp();
                            // Account clearing and the login restart are both skipped when no
                            // trade account exists.
                            if (TradeImpl.account != null)
                                TradeImpl.account.ClearAllUserAndTPParametersData();

                            // The global flag is set to 39 before runTPLoginFlow(1, null) starts.
                            Defaults.flag = 39;
                            if (TradeImpl.account != null) {
                                TradeImpl.account.runTPLoginFlow(1, null);
                            }
                        }
                    },
                    properties.getProperty("CANCEL"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Without re-login, the confirm path matches the three-button version. Cancelling, by
            // button or by dismissing the dialog, only closes it.
            DialogFactory.createConfirmDialog(BaseActivity.this,
                    properties.getProperty("EXIT_APP_ASK"),
                    properties.getProperty("CONFIRM"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BehaviorUtility.getInstance().sendSessionEnd();
                            BehaviorUtility.getInstance().saveBehaviors();
                            BehaviorLogger.getInstance().flush();

                            if (CommonInfo.enableAfterService) {
                                Intent service = new Intent(getApplicationContext(), OnFinishService.class);
                                startService(service);
                            }
                            finish();
                            System.exit(0);
                        }
                    },
                    properties.getProperty("CANCEL"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void setPushMessage(Activity activity, String message) {
    }

    /**
     * Shows or hides the market status hint for the given market and pre-price codes. The text
     * comes from StockStatusHelper, which also decides whether the hint is visible.
     */
    @Override
    public void switchPrePrice(String marketCode, String prePriceCode) {
        if(delayHintView == null)
            delayHintView = (TextView) findViewById(ViewIds.activity_delay_hint);

        // Text size is 12 dp converted to pixels and applied in px units, so the size is not
        // scaled a second time.
        delayHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this, 12));
        // The helper writes the status text into the view and returns whether the hint should be
        // shown.
        final boolean isShowHint = StockStatusHelper.setStatusText(this, marketCode, prePriceCode, delayHintView);
        // Clears the delay icon that switchDelayHint may have added, so the status text stands
        // alone.
        delayHintView.setCompoundDrawables(null, null, null, null);

        // Only the visibility change is posted to the UI thread. The text and size changes above
        // run on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delayHintView.setVisibility(isShowHint ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public View getBaseLine() {
        return findViewById(ViewIds.activity_baseline);
    }

    /**
     * Builds the ten-slot shortcut toolbar: it styles the title row, loads the saved shortcut
     * codes or seeds them from config, and wires up taps and edits. Must run before
     * refreshBottomLayout, because it assigns toolBarV2.
     */
    @Override
    public void getBottomLayout() {
        // Colors and texts come from the skin and message properties. The edit label opens the
        // shortcut editor through the normal function routing.
        findViewById(ViewIds.short_cut_title).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.shortCutTitleBackground));
        TextView titleText = findViewById(ViewIds.short_cut_title_text);
        titleText.setText(CommonUtility.loadMessageProperties(this).getProperty("SHORT_CUT_TITLE"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this, 12));
        titleText.setTextColor(Color.WHITE);
        TextView editText = findViewById(ViewIds.short_cut_title_edit);
        editText.setText(CommonUtility.loadMessageProperties(this).getProperty("SHORT_CUT_EDIT"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this, 12));
        editText.setTextColor(Color.WHITE);
        Drawable settingIcon = getResources().getDrawable(DrawableIds.btn_actionbar_setting);
        settingIcon.setBounds(0, 0, DisplayUtil.dpToPx(this, 15), DisplayUtil.dpToPx(this, 15));
        editText.setCompoundDrawables(settingIcon, null, null, null);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "ShortCutEditManager");
                doFunctionEvent(bundle);
            }
        });
        // Assigned only here. Until this runs, refreshBottomLayout, setBottomMenuEnable and
        // switchBottomLayoutByFragment skip the shortcut toolbar.
        toolBarV2 = (CellToolBarV2) findViewById(ViewIds.main_cell_toolbar);
        toolBarV2.setTextSize(DisplayUtil.dpToPx(this, 12));
        toolBarV2.setIconSize(DisplayUtil.dpToPx(this, 35), DisplayUtil.dpToPx(this, 20));
        toolBarV2.refresh();
        // The comma-separated shortcut list is stored under "SHORT_CUT_LIST_2". The first time,
        // the "SHORT_CUT_TOOLBAR" config value is copied into it, so later reads find the
        // preference.
        PreferenceStore prefs = new PreferenceStore(this);
        prefs.load();
        String[] shortCutList;
        // contains() is used rather than an empty default, so a stored empty string is kept as it
        // is and is not replaced by the config list.
        if (prefs.contains("SHORT_CUT_LIST_2")) {
            shortCutList = prefs.getString("SHORT_CUT_LIST_2", "").split(",");
        } else {
            shortCutList = CommonUtility.getConfigProperties(this).getProperty("SHORT_CUT_TOOLBAR").split(",");
            prefs.putString("SHORT_CUT_LIST_2", CommonUtility.getConfigProperties(this).getProperty("SHORT_CUT_TOOLBAR"));
        }
        // The "More" cell takes an Up or Down icon by moreExpanded and cannot be edited. The token
        // "Empty" becomes a cell with a null code. Any other code gets its menu icon.
        ArrayList<CellToolBar.Cell> shortCellList = new ArrayList<>();
        for (int i = 0; i < shortCutList.length; i++) {
            CellToolBar.Cell cell = new CellToolBar.Cell();
            cell.code = shortCutList[i];
            // For example, "More" with moreExpanded false asks for the "More_Down" icon.
            if (cell.code.equals("More")) {
                cell.icon = getResources().getDrawable(StockDetailHelper.getMenuIcon(shortCutList[i] + "_" + (moreExpanded ? "Up" : "Down")));
                cell.editable = false;
            } else if (cell.code.equals("Empty")) {
                cell.code = null;
            } else {
                cell.icon = getResources().getDrawable(StockDetailHelper.getMenuIcon(shortCutList[i]));
            }
            // Each cell, including an open slot, takes its name from the original token.
            cell.name = StockDetailHelper.getShortCutName(this, shortCutList[i]);
            shortCellList.add(cell);
        }
        // This first list is replaced at once by refreshBottomLayout at the end, which rebuilds
        // exactly ten cells from the same preference.
        toolBarV2.setCellList(shortCellList);
        toolBarV2.refresh();
        // A null-code tap saves a shortcut, "More" toggles or hands back the toolbar, and any
        // other code routes to its function.
        toolBarV2.setClickListener(new CellToolBarV2.OnCellClickListener() {
            @Override
            public void onCellClick(View view, int position, CellToolBar.Cell cell) {
                String code = cell.code;
                // A page can only be pinned when the current fragment is a BaseFragment2 that
                // reports a non-null shortcut code. Otherwise the tap does nothing.
                if (code == null) {
                    // an empty cell takes the current function as a new shortcut
                    Fragment fragment = getCurrentFragment();
                    BaseFragment2 currentFragment = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
                    if (currentFragment != null) {
                        String shortCutCode = currentFragment.getShortCutCode();
                        if (shortCutCode != null) {
                            PreferenceStore prefs = new PreferenceStore(BaseActivity.this);
                            prefs.load();
                            // The stored list is rewritten so that slot position holds the new
                            // code. The saved list must then have at least ten entries, or
                            // indexing past its end throws.
                            String saved = prefs.getString("SHORT_CUT_LIST_2", "");
                            StringBuilder builder = new StringBuilder();
                            // Example: stored "A,B,Empty,…" with a tap on position 2 for code "X"
                            // is saved as "A,B,X,…", and only the first ten entries are written
                            // back.
                            if (saved.length() > 0) {
                                String[] codes = saved.split(",");
                                for (int j = 0; j < 10; j++) {
                                    codes[position] = shortCutCode;
                                }
                                for (int j = 0; j < 10; j++) {
                                    builder.append(codes[j]);
                                    if (j != 9) {
                                        builder.append(",");
                                    }
                                }
                            } else {
                                // With nothing stored, ten entries are written, "Empty" everywhere
                                // except the tapped slot. For example, position 1 gives
                                // "Empty,X,Empty,…".
                                for (int j = 0; j < 10; j++) {
                                    if (j == position) {
                                        builder.append(shortCutCode);
                                    } else {
                                        builder.append("Empty");
                                    }
                                    if (j != 9) {
                                        builder.append(",");
                                    }
                                }
                            }
                            // Saving comes first, then refreshBottomLayout reloads the ten cells
                            // from the preference so the new shortcut appears.
                            prefs.putString("SHORT_CUT_LIST_2", String.valueOf(builder));
                            refreshBottomLayout();
                        }
                    }
                } else if (code.equals("More")) {
                    // While a fragment controls the toolbar, "More" hands it back. The fragment is
                    // told through onActivityResult with request code 108, result 0 and no data.
                    if (bottomByFragment) {
                        bottomByFragment = false;
                        switchBottomLayoutByFragment(false);
                        Fragment currentFragment = getCurrentFragment();
                        if (currentFragment != null) {
                            currentFragment.onActivityResult(108, 0, null);
                        }
                    } else {
                        // Otherwise expand and collapse toggle: the title row shows only while
                        // expanded, and the toolbar height switches between the two toolbar
                        // dimensions.
                        moreExpanded = !moreExpanded;
                        findViewById(ViewIds.short_cut_title).setVisibility(moreExpanded ? View.VISIBLE : View.GONE);
                        // The existing layout params are changed in place and set again, which
                        // makes the new height take effect.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolBarV2.getLayoutParams();
                        if (moreExpanded) {
                            cell.icon = getResources().getDrawable(StockDetailHelper.getMenuIcon(cell.code + "_" + "Up"));
                            toolBarV2.setViewMode(CellToolBarV2.ViewMode.EXPAND);
                            layoutParams.height = getResources().getDimensionPixelSize(DimenRes.toolbar_height_2);
                        } else {
                            cell.icon = getResources().getDrawable(StockDetailHelper.getMenuIcon(cell.code + "_" + "Down"));
                            toolBarV2.setViewMode(CellToolBarV2.ViewMode.COLLAPSE);
                            layoutParams.height = getResources().getDimensionPixelSize(DimenRes.toolbar_height);
                        }
                        toolBarV2.setLayoutParams(layoutParams);
                    }
                    toolBarV2.refresh();
                } else {
                    // Choosing a function while expanded first collapses the toolbar by clicking
                    // child 9, the tenth cell, which is expected to be "More".
                    if (moreExpanded) {
                        // performClick runs this same listener on the "More" cell, so collapsing
                        // reuses the toggle code above.
                        toolBarV2.getChildAt(9).performClick();
                    }
                    Bundle bundle = new Bundle();
                    // The function Bundle is built from the cell code with "Back" set to false,
                    // then routed into the content frame.
                    bundle.putBoolean("Back", false);
                    doFunctionEvent(MenuActions.createFunctionBundle(BaseActivity.this, cell.code, bundle));
                }
            }

            // Called after the toolbar's own editing. It saves the new order in the same comma
            // format that refreshBottomLayout reads.
            @Override
            public void onCellListChanged(ArrayList<CellToolBar.Cell> cells) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < cells.size(); i++) {
                    String code = cells.get(i).code;
                    // Null codes are written back as "Empty", so open slots survive a save and
                    // reload.
                    if (code == null) {
                        builder.append("Empty");
                    } else {
                        builder.append(code);
                    }
                    if (i < cells.size() - 1) {
                        builder.append(",");
                    }
                }
                // A fresh store is loaded before writing, so the value is written into the current
                // preference contents.
                PreferenceStore prefs = new PreferenceStore(BaseActivity.this);
                prefs.load();
                prefs.putString("SHORT_CUT_LIST_2", String.valueOf(builder));
            }
        });
        // Rebuilds from preferences, so the toolbar always shows the stored ten-slot list.
        refreshBottomLayout();
    }

    public ViewGroup getContentFrame() {
        return (ViewGroup) findViewById(ViewIds.content_frame);
    }

    /**
     * Sends the exception to the crash logger, prefixed with "FileSave_Error :" and the caller's
     * message.
     */
    @Override
    public void fileSave_Error(Exception e, String messag) {
        CrashLogger.logExceptionWithMessage(this, e, "FileSave_Error :" + messag);
    }

    /**
     * Looked up once and cached. A layout without nav_view yields null, and the back-key handling
     * then passes null to the drawer.
     */
    private ViewGroup navigationView;
    @Override
    public ViewGroup getNavigationView() {
        // The lookup repeats on each call while the result is null.
        if(navigationView == null)
            navigationView = (ViewGroup) findViewById(ViewIds.nav_view);
        return navigationView;
    }
    /**
     * Cached the same way. onKeyDown calls it on every back key, so a layout without drawerLayout
     * throws there.
     */
    private DrawerLayout sideDrawer;
    @Override
    public DrawerLayout getSimpleSideDrawer() {
        if (sideDrawer == null)
            sideDrawer = (DrawerLayout) findViewById(ViewIds.drawerLayout);
        return sideDrawer;
    }
    
    /**
     * Passes data to the next-to-last fragment in the manager's list, if it is a BaseFragment2.
     * This lets a page send a result to the page below it. With fewer than two fragments nothing
     * happens.
     */
    @Override
    public void setBackData(int initValue, Bundle data) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null && fragments.size() > 1){
            // Index size−2 is the entry just before the last one in the manager's list.
            Fragment fragment = fragments.get(fragments.size()-2);
            if(fragment instanceof BaseFragment2){
                ((BaseFragment2)fragment).onBackData(initValue, data);
            }                    
        }
    }
    
    /**
     * Turns the given view into the standard back button: it clears any text, makes it a 25 dp
     * square and sets the back background.
     */
    @Override
    public void setActionbarBack(Object obj) {
        // A null argument does nothing. A non-null object that is not a View throws
        // ClassCastException at the sizing step, and the view must already have layout params.
        if(obj != null){
            // The Drateto buttons are checked before Button, and Button before TextView. Only plain
            // text views also lose their compound drawables. obj must be a View for the sizing
            // below.
            if(obj instanceof DratetoActionBarButton){
                ((DratetoActionBarButton)obj).setText("");
            }else if(obj instanceof DratetoButton){
                ((DratetoButton)obj).setText("");
            }else if(obj instanceof Button){
                ((Button)obj).setText("");
            }else if(obj instanceof TextView){
                ((TextView)obj).setCompoundDrawables(null, null, null, null);
                ((TextView)obj).setText("");
            }
            ((View)obj).getLayoutParams().height = ((View)obj).getLayoutParams().width = DisplayUtil.dpToPx(this, 25);
            ((View)obj).setBackgroundResource(DrawableIds.actionbar_back);
        }
    }
    
    /**
     * Back key handling goes in this order: close an open drawer, then let the fragment act or
     * exit at the root, then go to the menu from the official-account page. All other keys, and
     * any back key not handled there, go to the current fragment's handlers and finally to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment currentFragment = getCurrentFragment();
        // Only the back key takes this branch. Every other key goes straight to the fragment
        // checks below.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // An open drawer is closed and the key is consumed, so one press never both closes the
            // drawer and navigates.
            if(getSimpleSideDrawer().isDrawerOpen(getNavigationView())){
                getSimpleSideDrawer().closeDrawer(getNavigationView());
                return true;
            }else{
                // With an empty back stack this is the root page: the fragment may take the key,
                // and otherwise the exit dialog is shown. The key is consumed in both cases, so
                // super never finishes the activity here.
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backStackCount == 0) {
                    if (currentFragment != null) {
                        // BaseFragment2 is asked before ITradeFragmentEvent. The first one that
                        // returns true stops the exit.
                        if (currentFragment instanceof BaseFragment2 && ((BaseFragment2) currentFragment).onKeyDown(keyCode, event))
                            return true;
                        if(currentFragment instanceof ITradeFragmentEvent && ((ITradeFragmentEvent)currentFragment).onKeyDown(keyCode, event))
                            return true;
                        // No fragment handled the key at the root, so the exit confirmation is
                        // shown instead of finishing the activity.
                        doExitApp();
                        return true;
                    } else {
                        doExitApp();
                        return true;
                    }
                } else if (backStackCount == 1 && getSupportFragmentManager().getBackStackEntryAt(0).getName().equals(EnumSet.EventType.MENU.name())) {
                    // Over a single "MENU" entry, the fragment may handle back only while it is a
                    // Menu with an ad touch pending. Otherwise the exit dialog is shown.
                    if(currentFragment instanceof Menu && ((Menu)currentFragment).adTouchPending) {
                        if (currentFragment instanceof BaseFragment2 && ((BaseFragment2) currentFragment).onKeyDown(keyCode, event))
                            return true;
                    }
                    doExitApp();
                    return true;
                } else if(backStackCount == 1 && CommonInfo.officialAccount != null && getSupportFragmentManager().getBackStackEntryAt(0).getName().toString().trim().equals(CommonInfo.officialAccount.getRegisterFragmentClassName().trim())){                                                                
                    // When the only entry is the official-account registration fragment, matched
                    // by its class name after trimming, back routes to the Menu event with "Back"
                    // false instead of popping.
                    Bundle bundle = new Bundle();
                    Bundle config = new Bundle();
                    config.putBoolean("Back", false);
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "Menu");
                    bundle.putBundle("Config", config);
                    doFunctionEvent(bundle);
                    return true;
                }
            }
        }

        // Also reached for back presses that none of the cases above handled, for example with two
        // or more back-stack entries. BaseFragment2, ITradeFragmentEvent and BaseFragment are
        // tried in that order.
        if(currentFragment != null) {
            if (currentFragment instanceof BaseFragment2 && ((BaseFragment2) currentFragment).onKeyDown(keyCode, event))
                return true;
            if (currentFragment instanceof ITradeFragmentEvent && ((ITradeFragmentEvent) currentFragment).onKeyDown(keyCode, event))
                return true;
            if (currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).onKeyDown(keyCode, event))
                return true;
        }
        // If no fragment consumes the key, the default activity behavior applies.
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Registers this activity as the global function handler and records navigation when fragments
     * are popped off the back stack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static CommonInfo.function points to the most recently created instance, and
        // fragments reach the activity through it.
        CommonInfo.function = this;
        // The listener tells pops from pushes by comparing the new count with lastBackStackCount.
        // Only pops, where the count drops, are logged.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            
            @Override
            public void onBackStackChanged() {
                // After a pop, the fragment now showing decides what is logged: a Menu logs the
                // "Menu" key, and a BaseFragment2 re-sends its own function bundle to the behavior
                // log.
                Fragment fragmentContent = getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
                int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
                // Menu is tested before BaseFragment2. A Menu that is also a BaseFragment2 is
                // therefore logged only by key.
                if(fragmentContent instanceof Menu){
                    if(lastBackStackCount > backstackCount){
                        BehaviorUtility.getInstance().logKey("Menu");
                    }
                }else if(fragmentContent instanceof BaseFragment2){
                    if(lastBackStackCount > backstackCount){
                        Bundle bundle = ((BaseFragment2)fragmentContent).getFunctionBundle();
                        BehaviorUtility.getInstance().dispatchFunctionEvent(BaseActivity.this, null, fragmentContent, bundle);
                    }
                }
                // Updated after every change, push or pop, so the next comparison starts from the
                // current size.
                lastBackStackCount = getSupportFragmentManager().getBackStackEntryCount();
                if(fragmentContent != null && fragmentContent.getTag() != null){
                    fragmentContent.getTag().equals("MENU");
                }
            }
        });
    }
    
    /**
     * Detaches the floating icon so it does not stay in the window after the activity is gone, and
     * clears any pending periodic checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the window attachment is undone. The view object itself stays in the field.
        removeShareView();
        stopPeriodicChecks();
    }
    
    /**
     * The share icon follows the community-share setting each time the activity resumes, so a
     * changed setting takes effect on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // addShareView adds nothing when the icon is already attached, so resuming repeatedly
        // keeps one icon.
        if (CommonUtility.isCommunityShareEnabled(this)) {
            // 顯示分享按鈕
            addShareView();
        } else {
            // 隱藏分享按鈕
            removeShareView();
        }
    }

    /**
     * Starts the periodic checks each time the activity becomes visible. startPeriodicChecks
     * avoids duplicate messages.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A restart also runs the member check at once when one was already pending.
        startPeriodicChecks();
    }

    /**
     * Records whether either bottom bar was visible. The state is saved only when both references
     * exist; otherwise bottomOpen keeps its last value.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Either bar being visible counts as open.
        if(buttonMenu != null && toolBar != null) {
            if (buttonMenu.getVisibility() == View.VISIBLE || toolBar.getVisibility() == View.VISIBLE) {
                bottomOpen = true;
            } else {
                bottomOpen = false;
            }
        }
    }

    /**
     * Clears the periodic messages as soon as finishing begins, so no check fires between finish
     * and onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        // The stop runs after super.finish(), and onDestroy stops them again; removing messages
        // twice is harmless.
        stopPeriodicChecks();
    }

    /**
     * Builds the bottom button menu once, while it has no children yet.
     */
    @Override
    public void setBottomMenu() {
        if(buttonMenu != null && buttonMenu.getChildCount() == 0) {
            buildBottomMenu();
        }
    }

    /**
     * Builds one ImageView per "BUTTON_Code" entry except the last, loads each icon from a
     * "<code>.png" in app-private files, and sends clicks to MenuActions with the slot's code.
     */
    private void buildBottomMenu() {
        // The config key must exist, or split is called on null.
        String buttonNames[] = CommonUtility.getConfigProperties(this).getProperty("BUTTON_Code").split(",");
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        menuParams.weight = 1;
        Drawable norImgs[] = new Drawable[buttonNames.length];
        // Only length−1 buttons are made. The last code is used only as the fifth button for some
        // product types below.
        ImageView menuImgs[] = new ImageView[buttonNames.length - 1];
        for (int i = 0; i < buttonNames.length; i++) {
            // A missing or unreadable icon file becomes a plain black drawable, so a button is
            // still shown.
            try (FileInputStream fis = openFileInput(buttonNames[i] + ".png")) {
                norImgs[i] = Drawable.createFromStream(fis, buttonNames[i] + ".png");
            } catch (IOException e) {
                norImgs[i] = new ColorDrawable(Color.BLACK);
            }
        }

        // Example: codes A,B,C,D,E,F give buttons A–E on most products. On products 100003, 100004
        // and 100005 the fifth slot shows F instead, giving A,B,C,D,F, which needs at least six
        // codes.
        for (int i = 0; i < buttonNames.length - 1; i++) {
            menuImgs[i] = new ImageView(this);
            menuImgs[i].setScaleType(ImageView.ScaleType.FIT_XY);

            menuImgs[i].setContentDescription(buttonNames[i]);

            // Slot index 4 takes the icon, tag and action of code index 5 on these products.
            if ((CommonInfo.productType == 100003 || CommonInfo.productType == 100004 || CommonInfo.productType == 100005) && i == 4) {
                menuImgs[i].setImageDrawable(norImgs[5]);
                menuImgs[i].setTag(buttonNames[5]);
                final String code = buttonNames[5];
                menuImgs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuActions.handleMenuAction(BaseActivity.this, code, null, BaseActivity.this, null);
                    }
                });
            } else {
                menuImgs[i].setImageDrawable(norImgs[i]);
                menuImgs[i].setTag(buttonNames[i]);
                final String code = buttonNames[i];
                menuImgs[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MenuActions.handleMenuAction(BaseActivity.this, code, null, BaseActivity.this, null);
                    }
                });
            }

            // Every button gets the same weight of 1, so they share the bar width equally.
            buttonMenu.addView(menuImgs[i], menuParams);
        }
    }

    // 自訂底部選單，先導
    @Override
    public void refreshBottomLayout() {
        // Rebuilds exactly ten shortcut cells from "SHORT_CUT_LIST_2". Does nothing until
        // getBottomLayout has assigned toolBarV2.
        if (toolBarV2 != null) {
            final PreferenceStore prefs = new PreferenceStore(this);
            prefs.load();
            // A missing key reads as empty, which gives ten open slots.
            String shortCutListString = prefs.getString("SHORT_CUT_LIST_2", "");
            ArrayList<CellToolBar.Cell> shortCellList = new ArrayList<>();
            // A non-empty list must have at least ten entries, because the loop indexes 0 to 9.
            // Entries after the tenth are ignored.
            if (shortCutListString.length() > 0) {
                String[] shortCutList = shortCutListString.split(",");
                for (int i = 0; i < 10; i++) {
                    CellToolBar.Cell cell = new CellToolBar.Cell();
                    // "More" is rebuilt with the Up or Down icon matching moreExpanded and cannot
                    // be edited, the same as in getBottomLayout.
                    if (shortCutList[i].equals("More")) {
                        cell.code = shortCutList[i];
                        if (moreExpanded)
                            cell.icon = getResources().getDrawable(StockDetailHelper.getMenuIcon(shortCutList[i] + "_" + "Up"));
                        else
                            cell.icon = getResources().getDrawable(StockDetailHelper.getMenuIcon(shortCutList[i] + "_" + "Down"));
                        cell.name = StockDetailHelper.getShortCutName(BaseActivity.this, shortCutList[i]);
                        cell.editable = false;
                        shortCellList.add(cell);
                    } else if (!shortCutList[i].equals("Empty")){
                        cell.code = shortCutList[i];
                        int iconId = StockDetailHelper.getMenuIcon(shortCutList[i]);
                        // An icon id of −1 means no icon, so the cell keeps a code and name but no
                        // icon.
                        if (iconId == -1) {
                            cell.icon = null;
                        } else {
                            cell.icon = getResources().getDrawable(iconId);
                        }
                        cell.name = StockDetailHelper.getShortCutName(BaseActivity.this, shortCutList[i]);
                        shortCellList.add(cell);
                    } else {
                        // "Empty" becomes a blank cell with a null code. The click handler treats
                        // such a cell as an open slot.
                        shortCellList.add(cell);
                    }
                }
            } else {
                // No stored list: ten blank cells.
                for (int i = 0; i < 10; i++) {
                    CellToolBar.Cell cell = new CellToolBar.Cell();
                    shortCellList.add(cell);
                }
            }
            // The toolbar gets the new list and redraws.
            toolBarV2.setCellList(shortCellList);
            toolBarV2.refresh();
        }
    }
    
    // 自訂底部選單，舊版
    @Override
    public void refreshBottomLayoutOld() {
        // Product 100001 uses the odd-lot variant: the bar is rebound to content_bottom_menu with
        // a dark background, and several buttons use alternate icons and a white label color.
        boolean isOddPlan = CommonInfo.productType == 100001;
        if (isOddPlan) {
            // This local shadows the field, and setButtonMenuLayout stores it, so the loop below
            // works on the new bar.
            LinearLayout buttonMenu = findViewById(ViewIds.content_bottom_menu);
            buttonMenu.setBackgroundColor(Color.rgb(34, 40, 44));
            setButtonMenuLayout(buttonMenu);
        }

        String buttonCode[];
        String buttonName[];
        // Trade button lists are used in trade mode, except on product 100003 when not logged in
        // through the telecom path, which falls back to the default lists.
        if (CommonInfo.isTrade && !(CommonInfo.productType == 100003 && !CommonInfo.isLoginInTelecom)) {
            buttonCode = CommonUtility.getConfigProperties(this).getProperty("BUTTON_CODE_V1_DEFAULT_TRADE").split(",");
            buttonName = CommonUtility.getConfigProperties(this).getProperty("BUTTON_NAME_V1_DEFAULT_TRADE").split(",");
        } else {
            buttonCode = CommonUtility.getConfigProperties(this).getProperty("BUTTON_CODE_V1_DEFAULT").split(",");
            buttonName = CommonUtility.getConfigProperties(this).getProperty("BUTTON_NAME_V1_DEFAULT").split(",");
        }

        // Works on children that already exist. Each child must be a ViewGroup with an ImageView
        // at index 0 and a TextView at index 1, and the code and name lists must have at least as
        // many entries as there are children.
        for (int i = 0; i < buttonMenu.getChildCount(); i++) {
            // The button's code and name are chosen by the child's position.
            ViewGroup child = (ViewGroup) buttonMenu.getChildAt(i);
            ImageView Button_Icon = (ImageView) child.getChildAt(0);
            Button_Icon.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            Button_Icon.getLayoutParams().height = DisplayUtil.dpToPx(this, 26);
            Button_Icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView ButtonText = (TextView) child.getChildAt(1);
            ButtonText.setGravity(Gravity.CENTER);
            ButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this, 10));
            // Pressed and focused states use blue. The default color is white in the odd-lot
            // variant and dark grey otherwise.
            ButtonText.setTextColor(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            }, new int[]{
                    0xFF1B7EE4,
                    0xFF1B7EE4,
                    isOddPlan ? 0xFFFFFFFF : 0xFF414A4C
            }));

            // Each known code gets its own icon set and label. An unknown code falls through to an
            // icon loaded from app files.
            if (buttonCode[i].equals("BUTTOM_B1")) {
                // With a selected broker on product 100005, the home button shows that broker's
                // tab icon by pid. A pid that is empty or "MTK" uses the home icon, and an
                // unlisted pid leaves the icon unchanged.
                if (CommonInfo.productType == 100005 && CommonInfo.mySelectedBroker != null) {
                    String pid = CommonInfo.mySelectedBroker.getPid();
                    if (TextUtils.isEmpty(pid) || pid.equals("MTK")) {
                        Button_Icon.setImageResource(DrawableIds.btn_short_home);
                    } else if (pid.equals("PSC")) {
                        Button_Icon.setImageResource(DrawableIds.bk_tabbar_psc);
                    } else if (pid.equals("MLS")) {
                        Button_Icon.setImageResource(DrawableIds.bk_tabbar_mls);
                    } else if (pid.equals("ESUN")) {
                        Button_Icon.setImageResource(DrawableIds.bk_tabbar_esun);
                    } else if (pid.equals("WLS")) {
                        Button_Icon.setImageResource(DrawableIds.bk_tabbar_wls);
                    }
                    // The array and index are captured as finals so the click listener can read
                    // this slot's code later.
                    final String[] codeCopy = buttonCode;
                    final int position = i;
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                            MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                        }
                    });
                    ButtonText.setText(CommonInfo.mySelectedBroker.getName());
                } else {
                    // Without a broker, the home button uses a state drawable: the pressed image
                    // for pressed and focused, and the normal image otherwise.
                    Button_Icon.setImageDrawable(ShapeDrawables.createStateDrawable(
                            new int[]{
                                    android.R.attr.state_pressed,
                                    android.R.attr.state_focused,
                                    0
                            },
                            new Drawable[]{
                                    getResources().getDrawable(DrawableIds.bk_tabbar_index1_p),
                                    getResources().getDrawable(DrawableIds.bk_tabbar_index1_p),
                                    getResources().getDrawable(isOddPlan
                                            ? DrawableIds.btn_short_home_normal
                                            : DrawableIds.bk_tabbar_index1_n)
                            }
                    ));
                    final String[] codeCopy = buttonCode;
                    final int position = i;
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                        }
                    });
                }
                ButtonText.setText(buttonName[i]);
            } else if (buttonCode[i].equals("BUTTOM_B2")) {
                Button_Icon.setImageDrawable(ShapeDrawables.createStateDrawable(
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_focused, 0},
                        new Drawable[]{
                                getResources().getDrawable(DrawableIds.bk_tabbar_index2_p),
                                getResources().getDrawable(DrawableIds.bk_tabbar_index2_p),
                                getResources().getDrawable(isOddPlan
                                        ? DrawableIds.btn_short_chooseprice2_normal
                                        : DrawableIds.bk_tabbar_index2_n)
                        }
                ));
                ButtonText.setText(buttonName[i]);
                final String[] codeCopy = buttonCode;
                final int position = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                        MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B3")) {
                Button_Icon.setImageDrawable(ShapeDrawables.createStateDrawable(
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_focused, 0},
                        new Drawable[]{
                                getResources().getDrawable(DrawableIds.bk_tabbar_index3_p),
                                getResources().getDrawable(DrawableIds.bk_tabbar_index3_p),
                                getResources().getDrawable(isOddPlan
                                        ? DrawableIds.btn_short_intfinance_normal
                                        : DrawableIds.bk_tabbar_index3_n)
                        }
                ));
                ButtonText.setText(buttonName[i]);
                final String[] codeCopy = buttonCode;
                final int position = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                        MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B4")) {
                Button_Icon.setImageDrawable(ShapeDrawables.createStateDrawable(
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_focused, 0},
                        new Drawable[]{
                                getResources().getDrawable(DrawableIds.bk_tabbar_index4_p),
                                getResources().getDrawable(DrawableIds.bk_tabbar_index4_p),
                                getResources().getDrawable(isOddPlan
                                        ? DrawableIds.btn_short_addchoose_normal
                                        : DrawableIds.bk_tabbar_index4_n)
                        }
                ));
                ButtonText.setText(buttonName[i]);
                final String[] codeCopy = buttonCode;
                final int position = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                        MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B51")) {
                Button_Icon.setImageDrawable(ShapeDrawables.createStateDrawable(
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_focused, 0},
                        new Drawable[]{
                                getResources().getDrawable(DrawableIds.bk_tabbar_index5_p),
                                getResources().getDrawable(DrawableIds.bk_tabbar_index5_p),
                                getResources().getDrawable(isOddPlan
                                        ? DrawableIds.btn_short_voicebuy_normal
                                        : DrawableIds.bk_tabbar_index5_n)
                        }
                ));
                ButtonText.setText(buttonName[i]);
                final String[] codeCopy = buttonCode;
                final int position = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                        MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B52")) {
                ButtonText.setText(buttonName[i]);
                // The order button's icon depends on the product id "MTK", then on the odd-lot
                // variant, and otherwise uses the default buy icon.
                if (CommonInfo.prodID.equals("MTK")) {
                    Button_Icon.setImageResource(DrawableIds.btn_short_voicebuy);
                } else if(isOddPlan) {
                    Button_Icon.setImageDrawable(ShapeDrawables.createStateDrawable(
                            new int[]{android.R.attr.state_pressed, android.R.attr.state_focused, 0},
                            new Drawable[]{
                                    getResources().getDrawable(DrawableIds.bk_tabbar_index5_p),
                                    getResources().getDrawable(DrawableIds.bk_tabbar_index5_p),
                                    getResources().getDrawable(DrawableIds.btn_short_voicebuy_normal)
                            }
                    ));
                } else {
                    Button_Icon.setImageResource(DrawableIds.btn_short_buy);
                }

                // oddLotMode is consumed here. When set, it switches the label once and is
                // then cleared.
                if (oddLotMode) {
                    ButtonText.setText("零股下單");
                }
                oddLotMode = false;

                final String[] codeCopy = buttonCode;
                final int position = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                        MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B11")) {
                Button_Icon.setImageResource(DrawableIds.btn_short_tradecheck);
                ButtonText.setText(buttonName[i]);
                final String[] codeCopy = buttonCode;
                final int position = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                        MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                    }
                });
            } else {
                Drawable drawable;
                // A code with no built-in icon loads "<code>.png" from app-private files.
                try (FileInputStream fis = openFileInput(buttonCode[i] + ".png")) {
                    drawable = Drawable.createFromStream(fis, buttonCode[i] + ".png");
                } catch (IOException e) {
                    // A missing file becomes a black square rather than an empty button.
                    drawable = new ColorDrawable(Color.BLACK);
                }
                Button_Icon.setImageDrawable(drawable);
                ButtonText.setText(buttonName[i]);
                final String[] codeCopy = buttonCode;
                final int position = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(BaseActivity.this, codeCopy[position], position);
                        MenuActions.handleMenuAction(BaseActivity.this, codeCopy[position], null, BaseActivity.this, null);
                    }
                });
            }

        }
    }

    /**
     * Field initializers run in declaration order, so progressBarCallback is already assigned when
     * this Handler is built. The Handler uses the looper of the thread that constructs the
     * activity, and the progress messages are handled there.
     */
    private Handler uiHandler = new Handler(progressBarCallback);

    /**
     * Forwards to the current fragment only when it is a LoginFlow. Otherwise the call does
     * nothing.
     */
    public void resetLoginState() {
        if (getCurrentFragment() instanceof LoginFlow) {
            ((LoginFlow) getCurrentFragment()).resetLoginState();
        }
    }
    /**
     * Advances the login flow shown in the content frame. Does nothing on any other page.
     */
    public void proceed() {
        if (getCurrentFragment() instanceof LoginFlow) {
            ((LoginFlow) getCurrentFragment()).proceed();
        }
    }

    /**
     * Asks the current LoginFlow fragment to refresh its login. Does nothing on other pages.
     */
    public void requestLoginRefresh() {
        if (getCurrentFragment() instanceof LoginFlow) {
            ((LoginFlow) getCurrentFragment()).requestLoginRefresh();
        }
    }

    /**
     * Once set, setBottomMenuEnable moves this guideline to resize the content.
     */
    public void setBottomGuideline(Guideline bottomGuideline) {
        this.bottomGuideline = bottomGuideline;
    }

    @Override
    public void switchBottomLayoutByFragment(boolean isOn) {
        // Also read by the "More" tap, which calls this method with false to hand the toolbar
        // back.
        bottomByFragment = isOn;

        if (toolBarV2 != null) {
            toolBarV2.setVisibility(isOn ? View.VISIBLE : View.GONE);
        }

        if (toolBarAlt != null) {
            toolBarAlt.setVisibility(isOn ? View.VISIBLE : View.GONE);
        }

        // The shortcut title row follows the same on/off state, and the view must exist in the
        // layout.
        findViewById(ViewIds.short_cut_title).setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void switchDelayHint(boolean isShow) {
        // delayHintView is shared with switchPrePrice. Whichever method runs first does the
        // lookup, so this styling, with a fitted orange text and a 12 dp delay icon, happens only
        // when this method looks the view up first.
        if(delayHintView == null) {
            delayHintView = (TextView) findViewById(ViewIds.activity_delay_hint);
            // The text is fitted to the screen width, starting from a 12 dp size. A missing
            // message key gives empty text.
            DisplayUtil.setFitText(delayHintView, CommonUtility.loadMessageProperties(this).getProperty("FINANCE_LIST_DELAY_HINT", ""), DisplayUtil.getScreenWidth(this), DisplayUtil.dpToPx(this, 12), Color.parseColor("#FF5500"));
            Drawable drawable = getResources().getDrawable(DrawableIds.ic_delay);
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(this, 12), DisplayUtil.dpToPx(this, 12));
            delayHintView.setCompoundDrawables(drawable, null, null, null);
        }
        // Only the visibility change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delayHintView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

}
