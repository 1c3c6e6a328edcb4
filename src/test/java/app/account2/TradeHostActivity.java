/*
 * Gives the trade pages a host activity they can cast to both interfaces. Only two members act:
 * onCreate installs a plain Toolbar as the support action bar, and the one-Bundle doFunctionEvent
 * appends to the public events list that tests read afterwards. Every other override has an empty
 * body or returns false, null or 0, so nothing is opened, shown or changed through them.
 */
package app.account2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drateto.variable.object.IFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host for the trade pages: an AppCompatActivity with its own toolbar as action bar (as
 * MainActivity) that is the IFunction and AccountHost the pages cast their activity to. It
 * records the function events the pages send and answers every other host call with nothing.
 */
public class TradeHostActivity extends AppCompatActivity implements IFunction, AccountHost {
    /**
     * Holds each Bundle passed to the one-argument doFunctionEvent, in call order. The Bundle
     * object itself is stored, so later changes to it by the sender show up here. The list is
     * never cleared, so it grows for the activity's whole life and a test must look past entries
     * added before it acts.
     */
    public final List<android.os.Bundle> events = new ArrayList<>();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // The NoActionBar theme has to be set before super.onCreate, because with a
        // window-provided action bar AppCompat's setSupportActionBar below throws
        // IllegalStateException.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        // The Toolbar is never added to a layout; it only makes getSupportActionBar return a bar
        // instead of null.
        setSupportActionBar(new Toolbar(this));
    }

    @Override
    public void doFunctionEvent(android.os.Bundle a0) {
        events.add(a0);
    }

    /**
     * Unlike the one-Bundle form, this overload and the other doFunctionEvent overloads below do
     * nothing, so events sent with a FragmentManager or a target Fragment never reach events.
     */
    @Override
    public void doFunctionEvent(android.os.Bundle a0, androidx.fragment.app.FragmentManager a1, int a2, int a3, androidx.fragment.app.Fragment a4) {
    }

    @Override
    public void doFunctionEvent(android.os.Bundle a0, androidx.fragment.app.FragmentManager a1, int a2) {
    }

    /**
     * Dialog events are dropped in the same way, not recorded.
     */
    @Override
    public void doDialogFunctionEvent(androidx.fragment.app.FragmentManager a0, android.os.Bundle a1) {
    }

    /**
     * Reports every menu action as unhandled.
     */
    @Override
    public boolean doMenuAction(java.lang.String a0, java.lang.String a1, android.os.Bundle a2) {
        return false;
    }

    /**
     * Always null: the host tracks no current fragment, even if pages add fragments to its
     * FragmentManager.
     */
    @Override
    public androidx.fragment.app.Fragment getCurrentFragment() {
        return null;
    }

    @Override
    public androidx.fragment.app.Fragment getCustomFragment(java.lang.String a0) {
        return null;
    }

    /**
     * Null for every name, as with getCustomFragment above.
     */
    @Override
    public com.drateto.variable.object.EnumSet.EventType getCustomFragmentEventType(java.lang.String a0) {
        return null;
    }

    @Override
    public androidx.fragment.app.Fragment getCustomMenu() {
        return null;
    }

    /**
     * Does nothing for any activity passed in; the login test learns that the flow was handed back
     * through ITradeLoginCallBack.intoMenu, not through this method.
     */
    @Override
    public void intoMenu(android.app.Activity a0) {
    }

    /**
     * The progress-dialog calls keep no state, so isProgressDialogShowing reports false even right
     * after showProgressDialog.
     */
    @Override
    public void showProgressDialog() {
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public boolean isProgressDialogShowing() {
        return false;
    }

    @Override
    public android.widget.LinearLayout getButtonMenu() {
        return null;
    }

    @Override
    public void setBottomMenu() {
    }

    @Override
    public void setBottomMenuEnable(boolean a0) {
    }

    @Override
    public void refreshBottomLayoutOld() {
    }

    /**
     * Neither a navigation view nor a drawer exists in this host.
     */
    @Override
    public android.view.ViewGroup getNavigationView() {
        return null;
    }

    @Override
    public androidx.drawerlayout.widget.DrawerLayout getSimpleSideDrawer() {
        return null;
    }

    /**
     * Returns null instead of a view, and removeShareView has nothing to remove.
     */
    @Override
    public android.view.View addShareView() {
        return null;
    }

    @Override
    public void removeShareView() {
    }

    /**
     * A relogin request shows no dialog, so it does not change what
     * ShadowAlertDialog.getLatestAlertDialog returns.
     */
    @Override
    public void showReloginDialog() {
    }

    @Override
    public android.view.View getLoginView() {
        return null;
    }

    /**
     * These four checks all answer false for any input.
     */
    @Override
    public boolean checkAppWidgetIntoAP() {
        return false;
    }

    @Override
    public boolean checkOfficialAccount(android.os.Bundle a0) {
        return false;
    }

    @Override
    public boolean checkUrlToApp() {
        return false;
    }

    @Override
    public boolean isNotificationIntoAP(boolean a0) {
        return false;
    }

    @Override
    public android.os.Bundle getTempAlertData() {
        return null;
    }

    @Override
    public void doAlertAction(android.os.Bundle a0) {
    }

    @Override
    public void doFunctionEvent(android.os.Bundle a0, int a1, androidx.fragment.app.Fragment a2) {
    }

    /**
     * Neither progress call shows anything, whatever text is passed.
     */
    @Override
    public void showProgressDialogImmediately() {
    }

    @Override
    public void showFullScreenProgress(java.lang.CharSequence a0) {
    }

    @Override
    public android.view.View getBottomView() {
        return null;
    }

    @Override
    public void getBottomLayout() {
    }

    @Override
    public void refreshBottomLayout() {
    }

    @Override
    public void switchBottomLayoutByFragment(boolean a0) {
    }

    @Override
    public void changeOddBottom() {
    }

    @Override
    public void switchDelayHint(boolean a0) {
    }

    @Override
    public void switchPrePrice(java.lang.String a0, java.lang.String a1) {
    }

    @Override
    public android.view.View getBaseLine() {
        return null;
    }

    @Override
    public android.graphics.drawable.Drawable getLogo() {
        return null;
    }

    /**
     * Rejects every input: false for any three strings, nulls included.
     */
    @Override
    public boolean checkInputWord(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return false;
    }

    /**
     * Declared by one of the host interfaces; it starts nothing and does not override the
     * framework startActivity(Intent), which keeps its normal behaviour.
     */
    @Override
    public void startActivity(androidx.fragment.app.FragmentActivity a0, androidx.fragment.app.Fragment a1, android.os.Bundle a2, int a3) {
    }

    @Override
    public void initLeftMenu() {
    }

    @Override
    public void setLeftMenuAccount() {
    }

    @Override
    public void setLeftMenuCode(java.lang.String a0) {
    }

    @Override
    public void switchLeftMenu() {
    }

    /**
     * Leaves the activity running; finish is not called.
     */
    @Override
    public void doExitApp() {
    }

    @Override
    public void setPushMessage(android.app.Activity a0, java.lang.String a1) {
    }

    /**
     * Save errors are swallowed: the exception and the message are neither logged nor rethrown.
     */
    @Override
    public void fileSave_Error(java.lang.Exception a0, java.lang.String a1) {
    }

    @Override
    public void setBackData(int a0, android.os.Bundle a1) {
    }

    @Override
    public void initTradeImpl() {
    }

    /**
     * No BaseTrade for any event type.
     */
    @Override
    public com.drateto.trade.order.BaseTrade getTradeForEvent(com.drateto.variable.object.EnumSet.EventType a0) {
        return null;
    }

    /**
     * Returns null, not an empty list.
     */
    @Override
    public java.util.List<java.lang.String> listAccountNames() {
        return null;
    }

    /**
     * Reports that no login is required.
     */
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * Refuses every account.
     */
    @Override
    public boolean canSelectAccount(com.drateto.securities.object.UserDetailInfo a0) {
        return false;
    }

    /**
     * The login result is dropped; the tests read the logged-in user from UserGroup instead.
     */
    @Override
    public void onLoginComplete(com.drateto.variable.object.trade.LoginData a0) {
    }

    @Override
    public com.drateto.securities.certificate.ICAOrder.WindowCallback getCaOrderSetting() {
        return null;
    }

    @Override
    public com.drateto.securities.certificate.ICAOrder.OrderCallback getCaOrderConfig() {
        return null;
    }

    /**
     * Returns null instead of a TPLoginDialog; the tests find the login form they fill in through
     * ShadowAlertDialog, not through this factory.
     */
    @Override
    public com.drateto.securities.phone.login.TPLoginDialog createLoginDialog(com.drateto.securities.phone.login.ITPLoginHelper a0, com.drateto.securities.phone.login.LoginResult a1, com.drateto.securities.phone.login.ITPNotification a2, com.drateto.securities.phone.login.TPLoginInfo a3, com.drateto.securities.object.FingerTouchHelper a4) {
        return null;
    }

    @Override
    public void onLogout() {
    }

    @Override
    public android.graphics.drawable.Drawable getBackgroundDrawable(java.lang.String a0) {
        return null;
    }

    @Override
    public com.drateto.securities.phone.login.LoginEventListener createLoginFlow(com.drateto.securities.phone.login.ITPLoginHelper a0, com.drateto.securities.phone.login.TPLoginInfo a1, com.drateto.securities.object.UserInfo a2, com.drateto.securities.object.FingerTouchHelper a3) {
        return null;
    }

    /**
     * A maximum group-name length of 0 for any activity.
     */
    @Override
    public int getMaxGroupNameLength(android.app.Activity a0) {
        return 0;
    }

    @Override
    public android.os.Bundle getPageParams(java.lang.String a0) {
        return null;
    }

    @Override
    public boolean doSecuritiesAction(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {
        return false;
    }

    /**
     * Denies every page name.
     */
    @Override
    public boolean isPageAllowed(java.lang.String a0) {
        return false;
    }

    @Override
    public android.app.Dialog getLoginDialog() {
        return null;
    }

    /**
     * Messages are dropped, so a test cannot observe them through this host.
     */
    @Override
    public void showMessage(java.lang.String a0) {
    }

    @Override
    public com.drateto.securities.model.TPLoginAction getLoginAction() {
        return null;
    }

    @Override
    public void setLoginParam(java.lang.String a0, java.lang.String a1) {
    }

    /**
     * Leaves every stock click unhandled.
     */
    @Override
    public boolean handleStockClick(android.view.View a0, java.lang.String[] a1, com.drateto.variable.object.STKItem a2, java.lang.Object a3, int a4) {
        return false;
    }

    @Override
    public com.drateto.trade.account.AccountPopup getActiveBack(android.app.Activity a0) {
        return null;
    }

    @Override
    public boolean doIntentPage() {
        return false;
    }

    @Override
    public boolean handleAction(android.content.Context a0, java.lang.String a1, int a2, android.os.Bundle a3) {
        return false;
    }

    /**
     * Never takes over loading for any URL.
     */
    @Override
    public boolean customOverrideUrlLoad(java.lang.String a0) {
        return false;
    }
}
