package com.drateto.variable.object;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The host activity as pages see it (BaseActivity, MainActivity): page navigation through
 * FunctionEvent bundles, the progress dialog, the bottom bar and side menu, and the hooks the
 * login flow calls once the main screen is up. CommonInfo.function holds the current host.
 */
public interface IFunction
{
    // ---- navigation ----
    void doFunctionEvent(Bundle variable);

    void doFunctionEvent(Bundle variable, FragmentManager fm, int resId, int initValue, Fragment level);

    void doFunctionEvent(Bundle variable, FragmentManager fm, int resId);

    void doDialogFunctionEvent(FragmentManager fm, Bundle variable);

    boolean doMenuAction(String action, String ename, Bundle param);

    Fragment getCurrentFragment();

    Fragment getCustomFragment(String eventName);

    EnumSet.EventType getCustomFragmentEventType(String eventName);

    Fragment getCustomMenu();

    void intoMenu(Activity activity);

    // ---- progress dialog ----
    void showProgressDialog();

    void dismissProgressDialog();

    boolean isProgressDialogShowing();

    // ---- bottom bar, side menu, share view ----
    LinearLayout getButtonMenu();

    void setBottomMenu();

    void setBottomMenuEnable(boolean enable);

    void refreshBottomLayoutOld();

    ViewGroup getNavigationView();

    DrawerLayout getSimpleSideDrawer();

    View addShareView();

    void removeShareView();

    void showReloginDialog();

    // ---- start-up hooks of the login flow ----
    /** The view the login flow shows behind its steps (its text view 1100 takes the step messages), or null. */
    View getLoginView();

    boolean checkAppWidgetIntoAP();

    boolean checkOfficialAccount(Bundle bundle);

    boolean checkUrlToApp();

    boolean isNotificationIntoAP(boolean fromNotification);

    Bundle getTempAlertData();

    void doAlertAction(Bundle alertData);

    // ---- further host services of BaseActivity ----
    void doFunctionEvent(Bundle variable, int initValue, Fragment level);

    void showProgressDialogImmediately();

    void showFullScreenProgress(CharSequence text);

    View getBottomView();

    void getBottomLayout();

    void refreshBottomLayout();

    void switchBottomLayoutByFragment(boolean isOn);

    void changeOddBottom();

    void switchDelayHint(boolean isShow);

    void switchPrePrice(String marketCode, String prePriceCode);

    View getBaseLine();

    Drawable getLogo();

    boolean checkInputWord(String input, String maxLength, String pattern);

    void startActivity(FragmentActivity activity, Fragment fragment, Bundle arguments, int requestCode);

    void initLeftMenu();

    void setLeftMenuAccount();

    void setLeftMenuCode(String code);

    void switchLeftMenu();

    void doExitApp();

    void setPushMessage(Activity activity, String message);

    void fileSave_Error(Exception e, String message);

    void setBackData(int initValue, Bundle data);

    /** Builds the trading objects (TradeImpl) anew for the current product type (the trading host does it). */
    void initTradeImpl();
}
