package com.drateto.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drateto.function.object.ObserverCallback;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;

import java.util.Properties;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.ResultListener;

/**
 * Base of the function pages (BaseActivity hands keys to it, FunctionRouter opens it with its
 * Config bundle as arguments). Shares BaseFragment's role for plain Fragments: on attach it keeps
 * the host activity, the host's IFunction, the arguments (never null), the message and config
 * properties, and the composite/new-detail flags; while created it listens to NetworkManager's
 * connection states and hands each one to the subclass on the main thread.
 *
 * It is an ObserverCallback (the stock pages register with AppConfig.ObserverRegistry), whose
 * stock hooks it implements for all pages.
 *
 * The subclasses reach the same members under several names (written apart over the years); each
 * group of names below holds the same object, or does the same thing.
 */
public class BaseFragment2 extends Fragment implements ObserverCallback, com.drateto.variable.object.IFragmentEvent {

    /** The host activity (set in onAttach). */
    public Activity activity;
    protected Activity hostActivity;
    protected Activity context;

    /** The host as IFunction: progress dialog, bottom menu, function events. Null when the host is not one. */
    protected IFunction host;
    protected IFunction function;
    protected IFunction functionHost;
    protected IFunction functionCallback;
    protected IFunction progressHelper;
    protected IFunction progressDialogHelper;
    protected IFunction progressDialog;
    protected IFunction mainFunction;
    protected IFunction functionHelper;
    protected IFunction eventHelper;

    /** The page's arguments (the routed Config bundle); an empty bundle when none were set. */
    protected Bundle fragmentArgs;
    protected Bundle fragmentArguments;
    protected Bundle functionArgs;
    protected Bundle argumentBundle;
    protected Bundle args;
    protected Bundle arguments;
    protected Bundle FragmentArgs;

    /** UI text (message properties). */
    protected Properties languageProperties;
    protected Properties messageProperties;
    protected Properties properties;
    protected Properties LanguageProperties;
    /** The app's config properties. */
    protected Properties appConfig;
    protected Properties configProperties;
    protected Properties ConfigProperties;

    /** Shown as one pane of a composite page (argument "Composite"). */
    protected boolean isComposite;
    protected boolean composite;
    protected boolean isMultiWindow;
    protected boolean isSubFragment;
    /** Opened from the new stock detail page (argument "NewStockDetail"). */
    protected boolean isNewStockDetail;
    /** The quote session (TACO) is ready: read on create, then follows its connection states. */
    protected boolean isReady;
    /** Set by pages that defer their load until the quote session is ready. */
    protected boolean needsLoad;
    /** Set by subclasses once their view is built. */
    protected boolean viewCreated;
    /** True from onDestroyView until the view is made again (a page back from the back stack). */
    protected boolean destroyed;
    /** Set by subclasses that put their own view into the action bar. */
    protected boolean useCustomActionBar;
    protected boolean isCustomView;
    /**
     * Set by a page before super.onCreateView when it inflates its own action bar view; the page
     * then hides the host's action bar (show mode 0) in onActivityCreated.
     */
    protected boolean hasActionBar;

    /** This page's answer to the bottom menu's order item and custom-list add item. */
    protected boolean orderActionEnabled;
    protected boolean customListAddEnabled;
    /** The shortcut function this page runs when it is shown (see setShortcutFunction). */
    protected String shortcutFunction;
    /** A name the page gives itself for behaviour logs. */
    protected String functionTag;

    private ResultListener networkListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        // The fields are set first, so a subclass's onAttach(Activity), called from super, sees them.
        if (context instanceof Activity) {
            activity = (Activity) context;
            hostActivity = activity;
        }
        this.context = activity;
        IFunction fn = context instanceof IFunction ? (IFunction) context : null;
        host = fn;
        function = fn;
        functionHost = fn;
        functionCallback = fn;
        progressHelper = fn;
        progressDialogHelper = fn;
        progressDialog = fn;
        mainFunction = fn;
        functionHelper = fn;
        eventHelper = fn;

        Bundle b = getArguments() == null ? new Bundle() : getArguments();
        fragmentArgs = b;
        fragmentArguments = b;
        functionArgs = b;
        argumentBundle = b;
        args = b;
        arguments = b;
        FragmentArgs = b;
        isComposite = b.getBoolean("Composite", false);
        composite = isComposite;
        isMultiWindow = isComposite;
        isSubFragment = isComposite;
        isNewStockDetail = b.getBoolean("NewStockDetail", false);

        Properties message = CommonUtility.loadMessageProperties(context);
        languageProperties = message;
        messageProperties = message;
        properties = message;
        LanguageProperties = message;
        Properties config = CommonUtility.getConfigProperties(context);
        appConfig = config;
        configProperties = config;
        ConfigProperties = config;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        NetworkManager nm = NetworkManager.peekInstance();
        isReady = nm != null && nm.isSocketConnected("TACO");
        subscribe();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyed = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** Also for pages whose onCreateView makes the view without calling this class's (the alert form back from its condition picker dropped every handler message). */
    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        destroyed = false;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        if (tendyButton != null && tendyButton.getParent() != null)
            getActivity().getWindowManager().removeView(tendyButton);
        tendyButton = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unsubscribe();
        super.onDestroy();
    }

    /**
     * Listens under this fragment's toString() key; an earlier listener of this fragment is
     * dropped first. Nothing is done before NetworkManager exists.
     */
    protected void subscribe() {
        unsubscribe();
        NetworkManager nm = NetworkManager.peekInstance();
        if (nm == null)
            return;
        networkListener = new ResultListener() {
            @Override
            public void onReply(final Endpoint endpoint) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (networkListener != null && activity != null)
                            onNetworkEvent(endpoint);
                    }
                });
            }
        };
        nm.putNetworkListener(this.toString(), networkListener);
    }

    /** True when a listener was registered and is now removed. */
    protected boolean unsubscribe() {
        if (networkListener == null)
            return false;
        networkListener = null;
        NetworkManager nm = NetworkManager.peekInstance();
        if (nm != null)
            nm.removeNetworkListener(this.toString());
        return true;
    }

    /**
     * A connection state from NetworkManager (host = server name, port 0 secure/ready, 2 ready,
     * 1 connecting with the retry count in priority). Each subclass overrides one of the names
     * below; the others keep their empty bodies, so the state reaches the page once.
     */
    protected void onNetworkEvent(Endpoint endpoint) {
        if ("TACO".equals(endpoint.host))
            isReady = endpoint.port == 0;
        onNetworkStatus(endpoint);
        onNetworkStatusChanged(endpoint);
        onConnectionChanged(endpoint);
        onConnectionStateChanged(endpoint);
        onServerStatus(endpoint);
        onSessionEvent(endpoint);
        onEventReceived(endpoint);
        onSubscribeEvent(endpoint);
        onProductEvent(endpoint);
        onPushEvent(endpoint);
        onPushMessage(endpoint);
        onRequestResult(endpoint);
        onQueryResult(endpoint);
        onQueryResponse(endpoint);
        onPacketResult(endpoint);
        onResponseError(endpoint);
        onTelegramResult(endpoint);
        onTelegramResponse(endpoint);
        onTelegramReply(endpoint);
        onTelegramData(endpoint);
        onTacoResult(endpoint);
        onServerMessage(endpoint);
        onServerData(endpoint);
        onServerResponse(endpoint);
        onDataResponse(endpoint);
        onDataResult(endpoint);
        onDataReceived(endpoint);
        onLoginResult(endpoint);
        onResponse(endpoint);
        handleResponse(endpoint);
        handleResult(endpoint);
    }

    protected void onNetworkStatus(Endpoint endpoint) {}
    protected void onNetworkStatusChanged(Endpoint endpoint) {}
    protected void onConnectionChanged(Endpoint endpoint) {}
    protected void onConnectionStateChanged(Endpoint endpoint) {}
    protected void onServerStatus(Endpoint endpoint) {}
    protected void onSessionEvent(Endpoint endpoint) {}
    protected void onEventReceived(Endpoint endpoint) {}
    protected void onSubscribeEvent(Endpoint endpoint) {}
    protected void onProductEvent(Endpoint endpoint) {}
    protected void onPushEvent(Endpoint endpoint) {}
    protected void onPushMessage(Endpoint endpoint) {}
    protected void onRequestResult(Endpoint endpoint) {}
    protected void onQueryResult(Endpoint endpoint) {}
    protected void onQueryResponse(Endpoint endpoint) {}
    protected void onPacketResult(Endpoint endpoint) {}
    protected void onResponseError(Endpoint endpoint) {}
    protected void onTelegramResult(Endpoint endpoint) {}
    protected void onTelegramResponse(Endpoint endpoint) {}
    protected void onTelegramReply(Endpoint endpoint) {}
    protected void onTelegramData(Endpoint endpoint) {}
    protected void onTacoResult(Endpoint endpoint) {}
    protected void onServerMessage(Endpoint endpoint) {}
    protected void onServerData(Endpoint endpoint) {}
    protected void onServerResponse(Endpoint endpoint) {}
    protected void onDataResponse(Endpoint endpoint) {}
    protected void onDataResult(Endpoint endpoint) {}
    protected void onDataReceived(Endpoint endpoint) {}
    protected void onLoginResult(Endpoint endpoint) {}
    protected void onResponse(Endpoint endpoint) {}
    protected void handleResponse(Endpoint endpoint) {}
    protected void handleResult(Endpoint endpoint) {}

    // ---- stock pages: the container hands the current item and quote pushes to its panes ----

    public void setSTKItem(STKItem item) {}

    public void refreshData() {}

    public void changeStock() {}

    public void pushStock(STKItem item, STKItem previous) {}

    public void pushStockContent(String content) {}

    /** BaseActivity hands key presses to the current page first; true means handled. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Data a later page sends back (IFunction.setBackData): delivered as onActivityResult with
     * the data as the intent's extras.
     */
    public void onBackData(int initValue, Bundle data) {
        Intent intent = new Intent();
        if (data != null)
            intent.putExtras(data);
        onActivityResult(initValue, Activity.RESULT_OK, intent);
    }

    /** The bundle this page was opened with (for the behaviour log on going back). */
    public Bundle getFunctionBundle() {
        return fragmentArgs != null ? fragmentArgs : getArguments();
    }

    public boolean isOrderActionEnabled() {
        return orderActionEnabled;
    }

    public boolean isCustomListAddEnabled() {
        return customListAddEnabled;
    }

    // ---- menu code of the page (for shortcuts) ----

    public String getMenuId() {
        return null;
    }

    public String getMenuCode() {
        return null;
    }

    /** The menu code an empty shortcut cell takes for this page; null when the page has none. */
    public String getShortCutCode() {
        String code = getMenuId();
        return code != null ? code : getMenuCode();
    }

    public void setShortcutFunction(String code) {
        shortcutFunction = code;
    }

    public void setFunctionTag(String tag) {
        functionTag = tag;
    }

    public int softKeyBoardLockScreen() {
        return 0;
    }

    public boolean useCustomTitle() {
        return false;
    }

    public boolean hasCustomTitle() {
        return false;
    }

    public boolean interceptKeyDown() {
        return false;
    }

    public boolean canGoBack() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    public void onPageDown() {}

    protected void setupTendyButton() {}

    /** The floating info button (tendy info) over the page, and where the window puts it. */
    protected ImageView tendyButton;
    protected WindowManager.LayoutParams windowParams;

    /**
     * Shows the floating info button once, over this page's window until the view goes: the page
     * gives it its picture, click and place in setupTendyButton.
     */
    protected void showTendyInfo() {
        if (tendyButton != null || getActivity() == null)
            return;
        tendyButton = new ImageView(getActivity());
        windowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        setupTendyButton();
        getActivity().getWindowManager().addView(tendyButton, windowParams);
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A tablet-sized screen (smallest width 600dp or more) on a build that is not phone-only. */
    protected boolean isTabletMode() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600 && !CommonInfo.isPhone;
    }

    protected boolean isLargeLayout() {
        return isTabletMode();
    }

    /** Shown on its own, not as a pane of a composite page. */
    protected boolean isStandalone() {
        return !isComposite;
    }

    // ---- opening other functions: FunctionRouter reads FunctionType, FunctionEvent, Config ----

    /** Opens the EventManager function event with config as the new page's arguments. */
    protected void openFunction(String functionEvent, Bundle config) {
        openFunction("EventManager", functionEvent, config, false, 0, null);
    }

    /**
     * Sends a function event to the host. dialog: shown by the host as a dialog page; requestCode
     * and target reach the opened page's target fragment.
     */
    protected void openFunction(String functionType, String functionEvent, Bundle config, boolean dialog, int requestCode, Fragment target) {
        IFunction fn = host != null ? host : (getActivity() instanceof IFunction ? (IFunction) getActivity() : null);
        if (fn == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", functionType);
        bundle.putString("FunctionEvent", functionEvent);
        if (config != null)
            bundle.putBundle("Config", config);
        if (dialog)
            fn.doDialogFunctionEvent(getFragmentManager(), bundle);
        else if (target != null || requestCode != 0)
            fn.doFunctionEvent(bundle, requireActivity().getSupportFragmentManager(), ViewIds.content_frame, requestCode, target);
        else
            fn.doFunctionEvent(bundle);
    }

    protected void openPage(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void openFragment(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void startFunction(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void switchToFunction(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void switchToFragment(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void switchToPage(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void switchPage(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void switchFragment(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void goToFunction(String functionEvent, Bundle config) { openFunction(functionEvent, config); }
    protected void gotoFunction(String functionEvent, Bundle config) { openFunction(functionEvent, config); }

    protected void openPage(String functionType, String functionEvent, Bundle config, boolean dialog, int requestCode, Fragment target) {
        openFunction(functionType, functionEvent, config, dialog, requestCode, target);
    }

    protected void startFunction(String functionType, String functionEvent, Bundle config, boolean dialog, int requestCode, Fragment target) {
        openFunction(functionType, functionEvent, config, dialog, requestCode, target);
    }

    protected void startEventFragment(String functionType, String functionEvent, Bundle config, boolean dialog, int requestCode, Fragment target) {
        openFunction(functionType, functionEvent, config, dialog, requestCode, target);
    }

    protected void sendEvent(String functionType, String functionEvent, Bundle config, boolean dialog, int requestCode, Fragment target) {
        openFunction(functionType, functionEvent, config, dialog, requestCode, target);
    }

    // ---- properties ----

    /** UI text (message properties) for the given context. */
    public Properties getLanguageProperties(Context ctx) { return CommonUtility.loadMessageProperties(ctx); }
    public Properties getMessageProperties(Context ctx) { return CommonUtility.loadMessageProperties(ctx); }
    public Properties getProperties(Context ctx) { return CommonUtility.loadMessageProperties(ctx); }
    public Properties getTextProperties(Context ctx) { return CommonUtility.loadMessageProperties(ctx); }
    public Properties loadMessageProperties(Context ctx) { return CommonUtility.loadMessageProperties(ctx); }

    /** The app's config properties for the given context. */
    public Properties getConfigProperties(Context ctx) { return CommonUtility.getConfigProperties(ctx); }

    /** A comma-separated config value as an array; no entries when the key is missing or empty. */
    protected String[] getConfigArray(String key) {
        Properties config = CommonUtility.getConfigProperties(context != null ? context : getActivity());
        String value = config == null ? null : config.getProperty(key);
        if (value == null || value.length() == 0)
            return new String[0];
        return value.split(",");
    }

    protected String[] getPropertyArray(String key) { return getConfigArray(key); }
    protected String[] readStringArray(String key) { return getConfigArray(key); }
    protected String[] getStringArray(String key) { return getConfigArray(key); }

    // ---- the host's action bar ----

    /** The host's support action bar; null when the host is not an AppCompatActivity or has none. */
    protected ActionBar getSupportActionBar() {
        Activity a = activity != null ? activity : getActivity();
        if (a instanceof AppCompatActivity)
            return ((AppCompatActivity) a).getSupportActionBar();
        return null;
    }

    protected void setActionBarVisible(boolean visible) {
        ActionBar bar = getSupportActionBar();
        if (bar == null)
            return;
        if (visible)
            bar.show();
        else
            bar.hide();
    }
}
