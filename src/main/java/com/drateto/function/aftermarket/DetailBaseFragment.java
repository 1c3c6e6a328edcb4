/*
 * Base fragment for aftermarket detail pages. It restores group and page positions, the detail
 * flags and the stock item from its arguments on first creation, or from saved state after
 * recreation, and writes them back on save. It calls the onReady hook when a server message
 * arrives on port 0 with host "TACO". Stored booleans and ints go through one PreferenceStore,
 * created on first use, with some int reads reset to their default when out of range.
 * showPopupPage opens a full-screen popup WebView on a local page, and a JavaScript "goto"/"back"
 * command closes that popup through a handler message.
 */
package com.drateto.function.aftermarket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.Endpoint;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.JsonCallback;

import org.json.JSONObject;

public class DetailBaseFragment extends BaseFragment2 {
    /**
     * Both positions are -1 only until onCreate runs; after that they come from the bundle and
     * default to 0 when the key is absent.
     */
    protected int groupPos = -1;
    protected int pagePos = -1;

    protected TextView titleView;

    protected int defaultTextSize = 12;
    protected boolean showHeader = true;

    protected View contentView;
    protected PopupWindow popupWindow;

    protected boolean newStockDetail = false;

    protected boolean seeMore = false;

    protected STKItem stockItem;
    protected PreferenceStore storage;

    @Override
    protected void onServerMessage(Endpoint ep) {
        // Only this port and host pair reaches onReady; every other server message is ignored
        // here.
        if (ep.port == 0 && ep.host.equals("TACO")) {
            onReady();
        }
    }

    /**
     * Empty hook for subclasses, run when the matching server message arrives or when a subclass
     * calls it directly.
     */
    protected void onReady() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (newStockDetail) {
            // Request code 101 with result 0 and no data is sent to the parent fragment only when
            // this page was opened as a new stock detail.
            getParentFragment().onActivityResult(101, 0, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation, so values come from the arguments; otherwise they
        // come from what onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            groupPos = getArguments().getInt("NativeGroupPos", 0);
            // The key "PAGE " includes a trailing space and must match the key written in
            // onSaveInstanceState exactly.
            pagePos = getArguments().getInt("PAGE ", 0);
            newStockDetail = getArguments().getBoolean("NewStockDetail", newStockDetail);

            isComposite = getArguments().getBoolean("isComposite", true);
            seeMore = getArguments().getBoolean("isSeeMore", false);
            stockItem = getArguments().getParcelable("stkItem");
        } else {
            groupPos = savedInstanceState.getInt("NativeGroupPos", 0);
            pagePos = savedInstanceState.getInt("PAGE ", 0);
            newStockDetail = savedInstanceState.getBoolean("NewStockDetail", false);

            isComposite = savedInstanceState.getBoolean("isComposite", true);
            seeMore = savedInstanceState.getBoolean("isSeeMore", false);
            stockItem = savedInstanceState.getParcelable("stkItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set before the base class builds the view.
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both property sets are loaded only when still null, so later resumes reuse them.
        if (LanguageProperties == null) {
            LanguageProperties = CommonUtility.loadMessageProperties(activity);
        }

        if (configProperties == null) {
            configProperties = CommonUtility.getConfigProperties(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Group and page positions and isComposite are saved with their current values. A
        // recreated fragment therefore comes back with those values.
        outState.putInt("NativeGroupPos", groupPos);
        // Keys mirror the ones read in onCreate, so any rename has to be made in both places.
        outState.putInt("PAGE ", pagePos);
        outState.putBoolean("NewStockDetail", newStockDetail);
        outState.putBoolean("isComposite", isComposite);
        outState.putBoolean("isSeeMore", seeMore);
        outState.putParcelable("stkItem", stockItem);
    }

    protected boolean getStoredBoolean(String key, boolean defaultValue) {
        if (storage == null) {
            initStorage();
        }
        return storage.getBoolean(key, defaultValue);
    }

    protected int getStoredInt(String key, int defaultValue) {
        // Reads with a ceiling of 99999; a stored 100000 is rewritten to the default, which is
        // then returned.
        return getStoredIntCapped(key, defaultValue, 99999);
    }

    @Deprecated
    protected int getStoredIntCapped(String key, int defaultValue, int maximum) {
        if (storage == null) {
            initStorage();
        }
        // A value above the maximum is written back as the default, so the bad value is gone for
        // later reads too.
        int result = storage.getInt(key, defaultValue);
        if (result > maximum) {
            storage.putInt(key, defaultValue);
            result = defaultValue;
        }
        return result;
    }

    /*值達到上限時重設為預設值*/
    protected int getStoredIntAtLeast(String key, int defaultValue, int limit) {
        if (storage == null) {
            initStorage();
        }
        int result = storage.getInt(key, defaultValue);
        // Unlike getStoredIntCapped, the comparison is >=, so the limit itself resets: with limit
        // 5, a stored 5 returns and stores the default.
        if (result >= limit) {
            storage.putInt(key, defaultValue);
            result = defaultValue;
        }
        return result;
    }

    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);
        // A local copy is kept so onSaveInstanceState can parcel the item under "stkItem".
        stockItem = item;
    }

    protected void putStoredBoolean(String key, boolean value) {
        if (storage == null) {
            initStorage();
        }
        storage.putBoolean(key, value);
    }

    protected void putStoredInt(String key, int value) {
        if (storage == null) {
            initStorage();
        }
        storage.putInt(key, value);
    }

    protected void initStorage() {
        // Every stored getter and putter in this class reads and writes this one table.
        storage = new PreferenceStore(activity);
        storage.setTableName("NativeAfterSP");
    }

    @Override
    public int softKeyBoardLockScreen() {
        return 0;
    }

    /**
     * The JavaScript callback only sends message 0 here, so the dismissal runs on this handler's
     * looper and not inside the callback.
     */
    private Handler dismissHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    return true;
            }
            // Other message codes are not handled and fall through to false.
            return false;
        }
    });

    protected void showPopupPage(String pageName) {
        // Any earlier popup is closed first, so at most one popup page is open at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // contentView is only the initial content; setContentView below replaces it with the
        // WebView.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        WebView webView = new JsWebView(activity);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setFocusable(true);
        try {
            String storagePath = activity.getFilesDir().getPath() + "/web/";
            webView.loadUrl("file://" + storagePath + pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupWindow.setContentView(webView);
        popupWindow.showAtLocation(webView, Gravity.NO_GRAVITY, 0, 0);

    }

    protected class JsWebView extends com.drateto.widget.JsWebView {


        public JsWebView(Context context) {
            super(context);
            // Opaque black background behind the loaded page.
            setBackgroundColor(0xFF000000);

            JsonCallback jsonCallback = new JsonCallback() {

                @Override
                public boolean onResult(JSONObject obj) {
                    try {
                        if (obj != null) {
                            // Only {"cmd":"goto","page":"back"} is consumed and returns true; any
                            // other object, a null, or an exception returns false.
                            String cmd = obj.optString("cmd", "");
                            if (cmd.equals("goto")) {
                                String page = obj.optString("page", "");
                                if (page.equals("back")) {
                                    DetailBaseFragment.this.dismissHandler.sendEmptyMessage(0);
                                    return true;
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };
            // Registers the callback with the owning fragment's activity.
            init(DetailBaseFragment.this.activity, jsonCallback);
        }

    }
}
