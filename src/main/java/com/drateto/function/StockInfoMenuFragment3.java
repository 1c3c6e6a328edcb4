/*
 * Shows a stock's function menu as a three-column RecyclerView grid, built from configuration
 * arrays and, for paid users, enriched with values from a SpCMMenu server reply. setSTKItem picks
 * a config key prefix and calls buildMenu. buildMenu reads the top-level groups and each group's
 * entries, fills both a flat list and per-group arrays, and installs a fresh MenuAdapter. The
 * request callback, WINDOW_CHANGE observer events and the native-back flow all post messages to
 * one handler. That handler swaps the adapter between the flat list and the selected tab's group,
 * and a tapped entry is passed to the parent fragment through onActivityResult with request code
 * 1025. buildMenu uses tabLayout, recyclerView and prefs, so onCreateView must run before it.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMMenu;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import skin.theme.color.data.constants.DefaultThemeColors;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives WINDOW_CHANGE events through ObserverCallback; the registration is added in
 * onCreateView and removed in onDestroyView.
 */
public class StockInfoMenuFragment3 extends BaseFragment2 implements ObserverCallback {

    private View rootView;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Recreated by every buildMenu call; the tab listener, the handler and the tap code all act on
     * whichever instance is current.
     */
    private MenuAdapter adapter;
    /**
     * Its getSpacing value is reused for divider margins in MenuViewHolder and for the PAID cell
     * width, so item offsets and those measurements stay consistent.
     */
    private SpacingItemDecoration spacingDecoration;

    /**
     * Flat list built by buildMenu: each group's header entry followed by that group's entries.
     * The three lists stay index-aligned, and menuItems holds "" for headers, which getItemType
     * turns into a header type.
     */
    private ArrayList<String> menuNames;
    private ArrayList<String> menuCodes;
    private ArrayList<String> menuItems;

    /**
     * Children are looked up by index, matching selectedTab and the group index in buildMenu, so
     * child order must follow the group order.
     */
    private PercentRelativeLayout tabLayout;
    private TextView tab0;
    private TextView tab1;
    private TextView tab2;

    private STKItem stkItem;
    /**
     * Base config key prefix; setSTKItem may append _V2, _V3 or _V<menuVersion>, and buildMenu
     * then appends _Code or _Name to form the lookup keys.
     */
    private String menuPrefix = "DETAIL_MENU";

    /**
     * One row per top-level group. Each row holds that group's entries plus a final back entry
     * whose code and item are empty. The three arrays are index-aligned row by row.
     */
    private String[][] subMenuNames;
    private String[][] subMenuCodes;
    private String[][] subMenuItems;

    /**
     * Pixel sizes computed in onCreateView from 14dp and 3dp; this spacing is a layout margin,
     * separate from the 4dp SpacingItemDecoration value.
     */
    private int textSize;
    private int spacing;

    /**
     * Index of the active group and tab. buildMenu resets it to 0 when it is out of range for the
     * current groups, and onCreateView sets it to nativeBackGroup when a native back is pending.
     */
    private int selectedTab = 0;
    /**
     * Copy of the WINDOWS_STATUS preference. Mode 2 shows the tabs and per-group lists. Other
     * modes hide the tabs, although mode 1 still uses per-group data in buildMenu and in the
     * handler's message 0.
     */
    private int displayMode;

    /**
     * Latest parsed SpCMMenu reply, passed into the adapter for the PAID cells. It is set to null
     * in setSTKItem, so those cells render blank until a new reply arrives.
     */
    private NativeCMMenu nativeMenu;
    /**
     * Opened on the "NativeAfterSP" store in onCreateView; holds the saved scroll position and the
     * per-code clicked flags for the new-function badge.
     */
    PreferenceStore prefs;

    /**
     * Kept as a string and compared with "true" and "false" in setSTKItem; read from
     * IS_NATIVE_STOCK_INFO with "true" as the default.
     */
    private String nativeInfoFlag = "false";
    /**
     * Set in onCreate from the fragment arguments, read by buildMenu to post message 4, and
     * cleared at the end of openFunctionAt.
     */
    private boolean showNativeBack = false;   // 是否顯示NativeBack

    /**
     * Group and entry to reopen on native back; filled from arguments in onCreate or from a 1031
     * result, and forwarded in openFunctionAt's bundle.
     */
    private int nativeBackGroup = 0;
    private int nativeBackIndex = 0;
    /**
     * First visible position at the last scroll stop, also saved as info_position so the next
     * buildMenu can restore it.
     */
    private int scrollPosition = 0;
    /**
     * Kept so buildMenu can detach the previous listener before adding a new one, leaving a single
     * position saver across rebuilds.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Returns a new array one element longer, with value at the end; for example ["A","B"] plus
     * "C" gives ["A","B","C"], and the input array itself is not modified.
     */
    private String[] appendToArray(String[] array, String value) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(array)); // 先轉成 ArrayList
        list.add(value);                                                // 再新增一個值
        return list.toArray(new String[list.size()]);                   // 再轉回 String[]
    }

    /**
     * Puts all three tabs into the unselected colours. Callers then repaint only the chosen tab,
     * so this call must come first.
     */
    private void resetTabColors() {
        tab0.setBackgroundColor(0xFF111416);
        tab1.setBackgroundColor(0xFF111416);
        tab2.setBackgroundColor(0xFF111416);
        tab0.setTextColor(0xFF777E81);
        tab1.setTextColor(0xFF777E81);
        tab2.setTextColor(0xFF777E81);
    }


    /**
     * Each tab's tag holds its index as text. A click highlights that tab and loads the adapter
     * with that group's entries in mode 2, or with the flat list otherwise.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            resetTabColors();

            // The tag must parse as an int within range, because it indexes both tabLayout's
            // children and the sub-menu arrays.
            selectedTab = Integer.parseInt(v.getTag().toString());
            TextView tab = (TextView) tabLayout.getChildAt(selectedTab);
            tab.setBackgroundColor(0xFF1A2125);
            tab.setTextColor(0xFFFFFFFF);

            if (displayMode == 2) {
                adapter.setDataArrays(subMenuNames[selectedTab], subMenuCodes[selectedTab], subMenuItems[selectedTab], nativeMenu);
            } else {
                adapter.setData(menuNames, menuCodes, menuItems, nativeMenu);
            }
            // setData and setDataArrays only replace references, so this call is what makes the
            // grid redraw.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Sends the SpCMMenu request only while the "TACO" socket is connected; otherwise nothing is
     * sent and nativeMenu keeps its value.
     */
    private void requestNativeMenu() {
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            int ret = RDXTelegram.sendGetRequest(RDXTelegram.buildStkUrl("SpCMMenu", stkItem.code), menuCallback);
            // A negative return means the send failed. The number is shown as a toast and the
            // progress dialog is closed here rather than in menuCallback.
            if (ret < 0) {
                ToastUtil.showMessage(context, String.valueOf(ret));
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    /**
     * Passes results to the handler instead of touching views directly: message 0 installs a menu
     * reply and message 5 shows a toast text.
     */
    private TelegramCallback menuCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            progressDialogHelper.dismissProgressDialog();

            // Success needs status 0, errorCode 0 and return code "000". On any other result the
            // body is still parsed, so the PAID cells can show the message for its rc, and then
            // the error toast is posted.
            String rc = RDXParser.parseReturnCode(response.text);
            if (response.status == 0 && response.errorCode == 0 && rc.equals("000")) {
                NativeCMMenu result = RDXParser.parseNativeCMMenu(response.text);

                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);

            } else {
                // show error
                NativeCMMenu result = RDXParser.parseNativeCMMenu(response.text);

                // Message 0 is queued before message 5 on the same handler, so the list refresh
                // runs before the toast appears.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);

                msg = handler.obtainMessage();
                msg.what = 5;
                msg.obj = RDXParser.getErrorMessage(rc);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void callbackTimeout() {
            // show error
            NativeCMMenu result = new NativeCMMenu();
            // A new menu with rc "404" goes through the normal path. Because its rc is not "000",
            // the PAID cells show RDXParser's message for it instead of values.
            result.rc = "404";
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = result;
            handler.sendMessage(msg);

            msg = handler.obtainMessage();
            msg.what = 5;
            // The timeout text comes from messageProperties under
            // WITH_SERVER_EXCHANGE_DATA_TIMEOUT.
            msg.obj = messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
            handler.sendMessage(msg);
        }
    };

    /**
     * Created with the Callback-only constructor, so it runs on the looper of the thread that
     * built the fragment. Message 0 installs a menu reply, 3 reacts to a window change, 4 reopens
     * the remembered entry, and 5 shows a toast. Any other code returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 0: // setNativeInfo
                    // A null obj keeps the previous menu but still rebinds the list.
                    if (msg.obj != null) {
                        nativeMenu = (NativeCMMenu) msg.obj;
                    }
                    // Mode 1 uses per-group data here, matching buildMenu's choice for modes 1 and
                    // 2.
                    if(displayMode == 2 || displayMode == 1) {
                        adapter.setDataArrays(subMenuNames[selectedTab], subMenuCodes[selectedTab], subMenuItems[selectedTab], nativeMenu);
                    }else {
                        adapter.setData(menuNames, menuCodes, menuItems, nativeMenu);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                // Re-reads WINDOWS_STATUS but applies layout changes only when entering mode 2
                // from 0 or 1, or when going from 2 to 0. For example, going from 2 to 1 only
                // updates displayMode, leaving the tabs visible and the adapter unchanged.
                case 3:
                    if (displayMode == 0 || displayMode == 1) {
                        displayMode = AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                        if (displayMode == 2) {
                            tabLayout.setVisibility(View.VISIBLE);

                            recyclerView.setBackgroundColor(0xFF1A2125);
                            ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, spacing);
                            // adapter is null only when buildMenu has not run yet, in which case
                            // only the layout is changed.
                            if (adapter != null) {
                                adapter.setDataArrays(subMenuNames[selectedTab], subMenuCodes[selectedTab], subMenuItems[selectedTab], nativeMenu);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (displayMode == 2) {
                        displayMode = AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                        if (displayMode == 0) {
                            recyclerView.setBackgroundColor(0xFF111416);
                            tabLayout.setVisibility(View.GONE);
                            ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);

                            if (adapter != null) {
                                adapter.setData(menuNames, menuCodes, menuItems, nativeMenu);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (displayMode == 1) {
                        displayMode = AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                    }
                    break;
                // Restores the selected tab's highlight and group in mode 2, or the flat list
                // otherwise, then opens the entry at nativeBackIndex within the list just
                // installed.
                case 4: // showNativeBack
                    if (displayMode == 2) {
                        resetTabColors();
                        TextView tab = (TextView) tabLayout.getChildAt(selectedTab);
                        tab.setBackgroundColor(0xFF1A2125);
                        tab.setTextColor(0xFFFFFFFF);
                        adapter.setDataArrays(subMenuNames[selectedTab], subMenuCodes[selectedTab], subMenuItems[selectedTab], nativeMenu);
                        adapter.notifyDataSetChanged();
                        // openFunctionAt clears showNativeBack, so later buildMenu calls do not
                        // post message 4 again.
                        adapter.openFunctionAt(nativeBackIndex);
                    } else {
                        adapter.setData(menuNames, menuCodes, menuItems, nativeMenu);
                        adapter.notifyDataSetChanged();
                        adapter.openFunctionAt(nativeBackIndex);
                    }
                    break;
                case 5: // show error message
                    if(msg.obj != null) {
                        ToastUtil.showMessage(context, (String)msg.obj);
                    }
                    break;

                default:
                    return false;
            }
            return true;
        }
    });

    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle in, Bundle out) {

        // Only WINDOW_CHANGE is handled; it is forwarded as message 3 so the layout work runs
        // through the handler rather than inside the notification call.
        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    /**
     * Sets the item, picks menuPrefix, rebuilds the menu and, for paid users, requests the native
     * menu values.
     */
    @Override
    public void setSTKItem(STKItem stkItem) {
        this.stkItem = stkItem;

        nativeMenu = null;
        nativeInfoFlag = configProperties.getProperty("IS_NATIVE_STOCK_INFO", "true");
        // Reset on every call so that suffixes from a previous item never accumulate on the
        // prefix.
        menuPrefix = "DETAIL_MENU";
        // A suffix is added only when menuVersion is above 1 and the item is not a warrant with
        // the flag "false". Flag "false" with LoginType "Y" adds _V2, flag "true" adds _V3, and
        // anything else adds _V<menuVersion>. For example, menuVersion 3 with flag "true" gives
        // DETAIL_MENU_V3.
        if ((stkItem == null || stkItem.type == null || !MarketType.isWarrantItem(context, stkItem.type) || !"false".equals(nativeInfoFlag)) && AppConfig.menuVersion > 1) {
            String[] loginType = getConfigArray("LoginType");
            if (loginType != null && loginType.length > 0 && loginType[0].equals("Y") && "false".equals(nativeInfoFlag)) {
                menuPrefix = menuPrefix + "_V2";
            } else if ("true".equals(nativeInfoFlag)) {
                menuPrefix = menuPrefix + "_V3";
            } else {
                menuPrefix = menuPrefix + "_V" + Integer.toString(AppConfig.menuVersion);
            }
        }

        // Built before the request, so the grid shows at once and the reply later refreshes it
        // through handler message 0.
        buildMenu();

        if (CommonInfo.isPaidAfter) {
            requestNativeMenu();
        }
    }

    /**
     * Reads the top-level codes and names for menuPrefix, resolved per item by StockDetailHelper,
     * and moves the first entry to the end. It then loads each group's names, codes and items,
     * using _PAID_ keys for paid users. Finally it fills the flat and per-group data, creates the
     * adapter and layout manager, labels the tabs, restores the scroll position, and posts message
     * 4 if a native back is pending.
     */
    public void buildMenu() {
        String itemKey = menuPrefix + "_Code";
        String[] mainMenuCodes = getConfigArray(StockDetailHelper.getItemPropertyKey(stkItem, itemKey, context));
        String itemNameKey = menuPrefix + "_Name";
        String[] mainMenuNames = getConfigArray(StockDetailHelper.getItemPropertyKey(stkItem, itemNameKey, context));

        // 第一個項目移到最後
        ArrayList<String> _mainMenuCodes = new ArrayList<>(Arrays.asList(mainMenuCodes));
        // Needs at least one configured code. For example, codes [A,B,C] become [B,C,A], and the
        // names get the same rotation so indexes still match.
        _mainMenuCodes.add(mainMenuCodes[0]);
        _mainMenuCodes.remove(0);

        mainMenuCodes = _mainMenuCodes.toArray(new String[_mainMenuCodes.size()]);
        _mainMenuCodes.clear();

        ArrayList<String> _mainMenuNames = new ArrayList<>(Arrays.asList(mainMenuNames));
        _mainMenuNames.add(mainMenuNames[0]);
        _mainMenuNames.remove(0);

        // Rotated names, used as group headers in the flat list and as tab labels.
        String[] mainMenuNames_with_tab = _mainMenuNames.toArray(new String[_mainMenuNames.size()]);

        String nameKey;
        String codeKey;
        String itemKeyA;
        // Sized by the number of codes; the names array is read with the same index, so it needs
        // at least as many entries.
        subMenuNames = new String[mainMenuCodes.length][];
        subMenuCodes = new String[mainMenuCodes.length][];
        subMenuItems = new String[mainMenuCodes.length][];
        for (int i = 0; i < mainMenuCodes.length; i++) {
            // Paid users read keys with a _PAID_ infix. For example, group code B gives
            // B_PAID_Name, B_PAID_Code and B_PAID_Item, while other users read B_Name, B_Code and
            // B_Item.
            if (CommonInfo.isPaidAfter) {
                nameKey = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_PAID_Name", context);
                subMenuNames[i] = getConfigArray(nameKey);
                codeKey = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_PAID_Code", context);
                subMenuCodes[i] = getConfigArray(codeKey);
                itemKeyA = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_PAID_Item", context);
                subMenuItems[i] = getConfigArray(itemKeyA);
            } else {
                nameKey = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_Name", context);
                subMenuNames[i] = getConfigArray(nameKey);
                codeKey = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_Code", context);
                subMenuCodes[i] = getConfigArray(codeKey);
                itemKeyA = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_Item", context);
                subMenuItems[i] = getConfigArray(itemKeyA);
            }
        }

        menuNames = new ArrayList<>();
        menuCodes = new ArrayList<>();
        menuItems = new ArrayList<>();
        // Each group header, with an empty item, is followed by that group's entries. For example,
        // group B with [b1,b2] and group C with [c1] give B, b1, b2, C, c1.
        for (int i = 0; i < mainMenuCodes.length; i++) {
            menuNames.add(mainMenuNames_with_tab[i]);
            menuCodes.add(mainMenuCodes[i]);
            menuItems.add("");
            // Loops over the names length, so each group's code and item arrays need at least as
            // many entries as its names.
            for (int j = 0; j < subMenuNames[i].length; j++) {
                menuNames.add(subMenuNames[i][j]);
                menuCodes.add(subMenuCodes[i][j]);
                menuItems.add(subMenuItems[i][j]);
            }
            // 加 返回
            subMenuNames[i] = appendToArray(subMenuNames[i], getMessageProperties(context).getProperty("DOUBLE_TAP_ZOOM_OUT"));
            subMenuCodes[i] = appendToArray(subMenuCodes[i], "");
            subMenuItems[i] = appendToArray(subMenuItems[i], "");
        }

        // Modes 1 and 2 start on the selected group's list; an index left over from a menu with
        // more groups falls back to 0.
        if(displayMode == 2 || displayMode == 1) {
            if(selectedTab >= subMenuNames.length)
                selectedTab = 0;
        	adapter = new MenuAdapter(subMenuNames[selectedTab], subMenuCodes[selectedTab], subMenuItems[selectedTab], nativeMenu);
        }else {
        	adapter = new MenuAdapter(menuNames, menuCodes, menuItems, nativeMenu);
        }
        gridLayoutManager = new GridLayoutManager(context, 3);
        // Three columns; type 0 and type 3 cells span the whole row, and every other cell takes
        // one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemType(position) == 0) {
                    return gridLayoutManager.getSpanCount();
                } else if (adapter.getItemType(position) == 3) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        // Group i labels tabLayout child i and gets the shared click listener and pixel text size.
        for (int i = 0; i < mainMenuCodes.length; i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setText(mainMenuNames_with_tab[i]);
            tab.setOnClickListener(tabClickListener);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Restores the first visible position that the scroll listener below saved.
        recyclerView.getLayoutManager().scrollToPosition(prefs.getInt("info_position", 0));
        // Detaching the old listener before adding a new one keeps a single saver attached across
        // repeated buildMenu calls.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Saving only on SCROLL_STATE_IDLE writes the position once per scroll, not on
                // every scroll step.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getLayoutManager() != null) {
                        scrollPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        prefs.putInt("info_position", scrollPosition);
                    }

                }
            }
        });

        // Deferred through the handler, so the reopen runs after this method returns and the new
        // adapter is installed.
        if (showNativeBack) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Finds a group whose code list contains menuCode and clicks its tab, which loads that group's
     * entries. It reads the _V3 prefix whenever menuVersion is above 1, regardless of menuPrefix,
     * and repeats buildMenu's rotation so group indexes match the tabs. If no group contains the
     * code, nothing changes.
     */
    public void selectMenuByCode(String menuCode) {
        String _menuPrefix = "DETAIL_MENU";
        if(AppConfig.menuVersion > 1) {
            _menuPrefix += "_V3";
        }
        String codeKey;
        String[] mainMenuCodes = getConfigArray(StockDetailHelper.getItemPropertyKey(stkItem, _menuPrefix + "_Code", context));
        String[] mainMenuNames = getConfigArray(StockDetailHelper.getItemPropertyKey(stkItem, _menuPrefix + "_Name", context));

        ArrayList<String> _mainMenuCodes = new ArrayList<>(Arrays.asList(mainMenuCodes));
        _mainMenuCodes.add(mainMenuCodes[0]);
        _mainMenuCodes.remove(0);

        mainMenuCodes = _mainMenuCodes.toArray(new String[_mainMenuCodes.size()]);
        _mainMenuCodes.clear();

        ArrayList<String> _mainMenuNames = new ArrayList<>(Arrays.asList(mainMenuNames));
        _mainMenuNames.add(mainMenuNames[0]);
        _mainMenuNames.remove(0);
        // Only the codes are needed here, chosen with the same _PAID_ rule as buildMenu.
        String[][] tabCodes = new String[mainMenuCodes.length][];
        for (int i = 0; i < mainMenuCodes.length; i++) {
            if (CommonInfo.isPaidAfter) {
                codeKey = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_PAID_Code", context);
                tabCodes[i] = getConfigArray(codeKey);
            } else {
                codeKey = StockDetailHelper.getItemPropertyKey(stkItem, mainMenuCodes[i] + "_Code", context);
                tabCodes[i] = getConfigArray(codeKey);
            }
        }

        // The break leaves only the inner loop, so the scan continues through later groups and a
        // later match clicks its tab too.
        for(int i = 0; i < tabCodes.length; i++) {
            for(int j = 0; j < tabCodes[i].length; j++) {
                if(tabCodes[i][j].equals(menuCode)) {
                    selectedTab = i;
                    // performClick runs tabClickListener, which re-reads the index from the tag,
                    // recolours the tabs and swaps the adapter data.
                    tabLayout.getChildAt(i).performClick();
                    break;
                }
            }
        }
    }

    /**
     * Holds three index-aligned lists plus the menu reply. The item string decides each cell's
     * view type, and the code identifies the function on tap.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        private ArrayList<String> names;
        private ArrayList<String> codes;
        private ArrayList<String> items;
        private NativeCMMenu nativeMenu;

        /**
         * Keeps the given lists by reference, so later changes to the fragment's flat lists appear
         * here after a notifyDataSetChanged.
         */
        public MenuAdapter(ArrayList<String> names, ArrayList<String> codes, ArrayList<String> items, NativeCMMenu nativeMenu) {
            this.names = names;
            this.codes = codes;
            this.items = items;
            this.nativeMenu = nativeMenu;
        }

        /**
         * Copies the arrays into new lists, so changes made through the adapter never touch the
         * per-group arrays.
         */
        public MenuAdapter(String[] names, String[] codes, String[] items, NativeCMMenu nativeMenu) {
            this.names = new ArrayList<>(Arrays.asList(names));
            this.codes = new ArrayList<>(Arrays.asList(codes));
            this.items = new ArrayList<>(Arrays.asList(items));
            this.nativeMenu = nativeMenu;
        }

        /**
         * Swaps data without notifying; every caller follows with notifyDataSetChanged.
         */
        public void setData(ArrayList<String> names, ArrayList<String> codes, ArrayList<String> items, NativeCMMenu nativeMenu) {
            this.names = names;
            this.codes = codes;
            this.items = items;
            this.nativeMenu = nativeMenu;
        }

        public void setDataArrays(String[] names, String[] codes, String[] items, NativeCMMenu nativeMenu) {
            this.names = new ArrayList<>(Arrays.asList(names));
            this.codes = new ArrayList<>(Arrays.asList(codes));
            this.items = new ArrayList<>(Arrays.asList(items));
            this.nativeMenu = nativeMenu;
        }

		/**
		 * Type 0 is a full-row header, 1 a normal entry, 2 an empty-item entry in tab mode, and 3
		 * a full-row PAID summary. An empty item gives 0 in displayMode 0 or showMode 1, and 2 in
		 * displayMode 2 with showMode 2. Items starting with PAID and ending in 01, 02 or 03 give
		 * 3 in those cases, and every other combination gives 1. For example, displayMode 1 with
		 * showMode 2 gives 1 for every item.
		 */
		public int getItemType(int position) {
			if (displayMode == 0 || CommonInfo.showMode == 1) {
                if(items.get(position).isEmpty()) {
					return 0;
                }
                else if(items.get(position).startsWith("PAID") && (items.get(position).endsWith("01") || items.get(position).endsWith("02") || items.get(position).endsWith("03"))) {
                    return 3;
                }
                else {
                    return 1;
                }
			} else if (displayMode == 2 && CommonInfo.showMode == 2) {
                if(items.get(position).isEmpty()) {
					return 2;
                }
                else if(items.get(position).startsWith("PAID") && (items.get(position).endsWith("01") || items.get(position).endsWith("02") || items.get(position).endsWith("03"))) {
                    return 3;
                }
                else {
                    return 1;
                }
			} else {
				return 1;
			}
		}

        @Override
        public int getItemCount() {
            // A null names list gives an empty grid.
            return names == null ? 0 : names.size();
        }

		@Override
		public int getItemViewType(int position) {
			// The view type equals the item type, so MenuViewHolder can style each holder once,
			// when it is created.
			return getItemType(position);
		}

        /**
         * Sets the label and the new-function badge, then configures the cell by type. Types 1 and
         * 3 centre the label and attach tap handling, and type 3 also fills the PAID values. Types
         * 0 and 2 centre the label vertically with a start margin and get no listener.
         */
        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            String content = names.get(position);
            holder.nameText.setText(content);
            holder.nameText.setContentDescription(content);

            // Hidden first because holders are recycled and may still carry another row's badge.
            holder.iconView.setVisibility(View.GONE);

            // The setting is a comma-separated list of codes. For example, "X1,X2" badges X1 and
            // X2 until BASE_AFTER_SHOW_ONETIME_CLICKED_<code> becomes "Y", and an empty setting
            // disables the badge.
            String[] showOneTimeNewFunc = (configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).length() > 0 ?
            		(configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).split(",") : null;
            if (showOneTimeNewFunc != null) {
                for (int i = 0; i < showOneTimeNewFunc.length; i++) {
                    if (showOneTimeNewFunc[i].equals(codes.get(position))) {
                        if (!prefs.getString("BASE_AFTER_SHOW_ONETIME_CLICKED_" + codes.get(position), "N").equals("Y")) {
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.iconView.setImageResource(DrawableRes2.icon_new_mid);
                        }
                        break;
                    }
                }
            }

            if (getItemType(position) == 1) {
                ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).setMarginStart(0);
                // In showMode 2, taps go through a GestureDetector so single and double taps are
                // told apart; the touch listener consumes every event.
                if (CommonInfo.showMode == 2) {
                    final GestureDetector gestureDetector = new GestureDetector(context, new TapGestureListener(stkItem, position, names, codes, items));
                    holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            gestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
                } else {
                    ((LinearLayout.LayoutParams) holder.textLayout.getLayoutParams()).weight = 1;
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds the bundle the parent reads in onActivityResult with code
                            // 1025: item, code, name, stock code and the stock item itself.
                            Bundle bundle = new Bundle();
                            if (displayMode == 0) {
                                bundle.putString("functionItem", items.get(position));
                                bundle.putString("functionID", codes.get(position));
                                bundle.putString("functionName", names.get(position));
                                bundle.putString("stkID", stkItem.code);
                            } else {
                                bundle.putString("functionItem", items.get(position));
                                bundle.putString("functionID", codes.get(position));
                                bundle.putString("functionName", names.get(position));
                                bundle.putString("stkID", stkItem.code);
                            }
                            bundle.putParcelable("stkItem", stkItem);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            // Logs the opened function by its code before handing off to the
                            // parent.
                            BehaviorUtility.getInstance().logStockInfoView(getOuter().context, codes.get(position));
                            getParentFragment().onActivityResult(1025, 0, intent);
                            // 移除 show one time view.
                            String[] showOneTimeNewFunc = (configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).length() > 0 ?
                            		(configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).split(",") : null;
                            if (showOneTimeNewFunc != null) {
                                for (int i = 0; i < showOneTimeNewFunc.length; i++) {
                                    if (showOneTimeNewFunc[i].equals(codes.get(position))) {
                                        prefs.putString("BASE_AFTER_SHOW_ONETIME_CLICKED_" + codes.get(position), "Y");
                                        // Redraws the list so the badge disappears after the first
                                        // tap on a listed code.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                }
            } else if (getItemType(position) == 3) {
                ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).setMarginStart(0);
                ((LinearLayout.LayoutParams) holder.textLayout.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) holder.textLayout.getLayoutParams()).width = (int) ((DisplayUtil.getScreenWidth(context)) - gridLayoutManager.getSpanCount() * 2 * spacingDecoration.getSpacing()) / gridLayoutManager.getSpanCount() - holder.divider.getWidth();

                // The width set just above is the screen width minus two decoration spacings per
                // column, divided by the column count, minus the divider width. For example, at
                // 1080 px with 11 px spacing: (1080 − 66) / 3 = 338, minus the divider.
                if (nativeMenu != null) {
                    // Only rc "000" shows the PAID values; any other rc puts RDXParser's message
                    // for it into descText and clears the value.
                    if (nativeMenu.rc.equals("000")) {
                        // PAID01 shows the main force value after the reply date; colour index 1,
                        // -1 and any other value each pick a different text colour.
                        if (items.get(position).equalsIgnoreCase("PAID01")) {
                            holder.descText.setText(nativeMenu.date + " 主力籌碼 ");
                            if (nativeMenu.mainForceColorIndex == 1) {
                                holder.contentText.setTextColor(0xFFAF0000);
                            } else if (nativeMenu.mainForceColorIndex == -1) {
                                holder.contentText.setTextColor(0xFF008400);
                            } else {
                                holder.contentText.setTextColor(0xFFA87800);
                            }
                            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 19));
                            holder.contentText.setText(nativeMenu.mainForce);
                        } else if (items.get(position).equalsIgnoreCase("PAID02")) {
                            holder.descText.setText(nativeMenu.quoter + " 累計EPS ");
                            holder.contentText.setTextColor(0xFFFF0000);
                            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 19));
                            holder.contentText.setText(nativeMenu.EPS);
                        } else if (items.get(position).equalsIgnoreCase("PAID03")) {
                            // Splits on ':'. For example, "A:B" shows A as the label and B as the
                            // value, while any split that does not give exactly two parts shows
                            // the first part with an empty value.
                            String[] importantDate = nativeMenu.importantDate.split(":");
                            if (importantDate.length == 2) {
                                holder.descText.setText(importantDate[0] + " ");
                                holder.contentText.setTextColor(0xFFFFB600);
                                holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 19));
                                holder.contentText.setText(importantDate[1]);
                            } else {
                                holder.descText.setText(importantDate[0]);
                                holder.contentText.setTextColor(0xFFE1E1E1);
                                holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 19));
                                holder.contentText.setText("");
                            }
                        }
                    } else {
                        holder.descText.setText(RDXParser.getErrorMessage(nativeMenu.rc));
                        holder.contentText.setText("");
                    }
                } else {
                    // No reply yet, so both texts are blanked to stop recycled holders showing old
                    // values.
                    holder.descText.setText("");
                    holder.contentText.setText("");
                }

                // Same tap handling as type 1 cells: a gesture detector in showMode 2, a plain
                // click listener otherwise.
                if (CommonInfo.showMode == 2) {
                    final GestureDetector gestureDetector = new GestureDetector(context, new TapGestureListener(stkItem, position, names, codes, items));
                    holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            gestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
                } else {
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            if (displayMode == 0) {
                                bundle.putString("functionItem", items.get(position));
                                bundle.putString("functionID", codes.get(position));
                                bundle.putString("functionName", names.get(position));
                                bundle.putString("stkID", stkItem.code);
                            } else {
                                bundle.putString("functionItem", items.get(position));
                                bundle.putString("functionID", codes.get(position));
                                bundle.putString("functionName", names.get(position));
                                bundle.putString("stkID", stkItem.code);
                            }
                            bundle.putParcelable("stkItem", stkItem);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            BehaviorUtility.getInstance().logStockInfoView(getOuter().context, codes.get(position));
                            getParentFragment().onActivityResult(1025, 0, intent);

                            // 移除 show one time view.
                            String[] showOneTimeNewFunc = (configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).length() > 0 ?
                            		(configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).split(",") : null;
                            if (showOneTimeNewFunc != null) {
                                for (int i = 0; i < showOneTimeNewFunc.length; i++) {
                                    if (showOneTimeNewFunc[i].equals(codes.get(position))) {
                                        prefs.putString("BASE_AFTER_SHOW_ONETIME_CLICKED_" + codes.get(position), "Y");
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).removeRule(RelativeLayout.CENTER_IN_PARENT);
                ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
                ((RelativeLayout.LayoutParams) holder.nameText.getLayoutParams()).setMarginStart((int) getResources().getDimension(DimenRes.margin_5));
            }
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Passes the view type on, so styling happens once per holder rather than on every
            // bind.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.stockinfomenu_item, viewGroup, false);
        	return new MenuViewHolder(view, i);
        }

        /**
         * In showMode 2, sends the entry at position to the parent like a tap, adding the
         * native-back fields and the selected tab. A position past the end falls back to 0, so
         * index 7 in a five-entry list opens entry 0. In other modes it only clears
         * showNativeBack.
         */
        public void openFunctionAt(int position) {
            if (CommonInfo.showMode == 2) {
                Bundle bundle = new Bundle();
                if (items.size() <= position) {
                    position = 0;
                }
                bundle.putString("functionItem", items.get(position));
                bundle.putString("functionID", codes.get(position));
                bundle.putString("functionName", names.get(position));
                bundle.putString("stkID", stkItem.code);
                bundle.putParcelable("stkItem", stkItem);
                // showNativeBack is still true here, because it is cleared only at the end of this
                // method.
                bundle.putBoolean("needShowNativeBackView", showNativeBack);
                bundle.putInt("nativeBackGroup", nativeBackGroup);
                bundle.putInt("nativeBackIndex", nativeBackIndex);
                bundle.putInt("selectIndex", selectedTab);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                BehaviorUtility.getInstance().logStockInfoView(context, codes.get(position));
                getParentFragment().onActivityResult(1025, 0, intent);
                // 移除 show one time view.
                String[] showOneTimeNewFunc = (configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).length() > 0 ?
                		(configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).split(",") : null;
                if (showOneTimeNewFunc != null) {
                    for (int i = 0; i < showOneTimeNewFunc.length; i++) {
                        if (showOneTimeNewFunc[i].equals(codes.get(position))) {
                            prefs.putString("BASE_AFTER_SHOW_ONETIME_CLICKED_" + codes.get(position), "Y");
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            showNativeBack = false;
        }

        StockInfoMenuFragment3 getOuter() {
			return StockInfoMenuFragment3.this;
		}
    }

    /**
     * Per-cell instances capture the position and the lists in use at bind time. The no-argument
     * instance used in onCreateView has a null stkItem, so its single tap does nothing and only
     * its double tap acts.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        private STKItem stkItem = null;
        private int index = -1;
        private ArrayList<String> names = null;
        private ArrayList<String> codes = null;
        private ArrayList<String> items = null;

        public TapGestureListener() {

        }

        public TapGestureListener(STKItem mstkItem, int mIndex, ArrayList<String> names, ArrayList<String> codes, ArrayList<String> items) {
            this.stkItem = mstkItem;
            this.index = mIndex;
            this.names = names;
            this.codes = codes;
            this.items = items;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // don't return false here or else none of the other
            // gestures will work
            return true;
        }

        /**
         * The listener's own stkItem serves only as a guard; the bundle uses the fragment's
         * current stkItem and, unlike the plain click path, includes selectIndex.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (stkItem != null) {
                Bundle bundle = new Bundle();
                if (displayMode == 0) {
                    bundle.putString("functionItem", items.get(index));
                    bundle.putString("functionID", codes.get(index));
                    bundle.putString("functionName", names.get(index));
                    bundle.putString("stkID", StockInfoMenuFragment3.this.stkItem.code);
                } else {
                    bundle.putString("functionItem", items.get(index));
                    bundle.putString("functionID", codes.get(index));
                    bundle.putString("functionName", names.get(index));
                    bundle.putString("stkID", StockInfoMenuFragment3.this.stkItem.code);
                }
                bundle.putInt("selectIndex", selectedTab);
                bundle.putParcelable("stkItem", StockInfoMenuFragment3.this.stkItem);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                BehaviorUtility.getInstance().logStockInfoView(context, codes.get(index));
                getParentFragment().onActivityResult(1025, 0, intent);

                // 移除 show one time view.
                String[] showOneTimeNewFunc = (configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).length() > 0 ?
                		(configProperties.getProperty("BASE_AFTER_SHOW_ONETIME_NEW_FUNC", "")).split(",") : null;
                if (showOneTimeNewFunc != null) {
                    for (int i = 0; i < showOneTimeNewFunc.length; i++) {
                        if (showOneTimeNewFunc[i].equals(codes.get(index))) {
                            prefs.putString("BASE_AFTER_SHOW_ONETIME_CLICKED_" + codes.get(index), "Y");
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            // Without a FRAME argument nothing is broadcast, but the double tap is still consumed.
            String frame = argumentBundle.getString("FRAME");
            if (frame == null) {
                return true;
            }

            Bundle outBundle = new Bundle();
            outBundle.putString("FRAME", frame);
            // Other observers receive this fragment's FRAME with NOTIFICATION_WINDOW_CHANGE.
            AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, outBundle, null);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }

    /**
     * Styles each holder once by view type. Type 0 gets the section title colour, left-aligned
     * text and a clear background; type 2 gets grey centred text with vertical padding; type 3
     * shows the extra layout for PAID values. Row height is fixed at 30dp and the icon at 14dp.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public RelativeLayout textLayout;
        public ImageView iconView;
        public TextView nameText;
        public View divider;
        public TextView descText;
        public TextView contentText;

        public MenuViewHolder(View itemView, int type) {
            super(itemView);
            itemLayout = itemView;
            itemLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 30);
            this.textLayout = itemView.findViewById(IdRes2.text_layout);
            this.nameText = itemView.findViewById(IdRes2.text);
            this.iconView = itemView.findViewById(IdRes2.text_icon);
            this.iconView.getLayoutParams().width = DisplayUtil.dpToPx(context, 14);
            this.iconView.getLayoutParams().height = DisplayUtil.dpToPx(context, 14);
            this.divider = itemView.findViewById(IdRes2.divider);
            ((LinearLayout.LayoutParams) divider.getLayoutParams()).setMargins(0, spacingDecoration.getSpacing(), 0, spacingDecoration.getSpacing());
            this.descText = itemView.findViewById(IdRes2.extra_description);
            this.descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.descText.setGravity(Gravity.CENTER);
            this.contentText = itemView.findViewById(IdRes2.extra_content);
            this.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.contentText.setGravity(Gravity.CENTER);

            // The extra layout is hidden for every type except 3, which turns it back on below.
            itemView.findViewById(IdRes2.extra_layout).setVisibility(View.GONE);
            if (type == 0) {
            	nameText.setTextColor(DefaultThemeColors.sectionTitleColor);
                nameText.setGravity(Gravity.LEFT | Gravity.CENTER);
                itemView.setBackgroundColor(0x00000000);
            } else if (type == 2) {
                nameText.setTextColor(0xFF8B8B8B);
                nameText.setGravity(Gravity.CENTER);
                nameText.setPadding(0, spacingDecoration.getSpacing(), 0, spacingDecoration.getSpacing());
                itemView.setBackgroundColor(0x00000000);
            } else if (type == 3) {
                nameText.setTextColor(0xFFE1E1E1);
                nameText.setGravity(Gravity.CENTER);
                itemView.findViewById(IdRes2.extra_layout).setVisibility(View.VISIBLE);
            } else {
                nameText.setTextColor(0xFFE1E1E1);
                nameText.setGravity(Gravity.CENTER);
            }
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the addObserver call in onCreateView.
        AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and sizes the tab strip to a sixth of WINDOWS_HEIGHT; for example, a
        // height of 600 gives 100 px after integer division.
        rootView = inflater.inflate(LayoutRes.stockinfo_layout, container, false);

        textSize = DisplayUtil.dpToPx(context, 14);
        spacing = DisplayUtil.dpToPx(context, 3);

        recyclerView = rootView.findViewById(IdRes2.recycler_view);
        tabLayout = rootView.findViewById(IdRes2.tabs);
        tabLayout.getLayoutParams().height = AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_HEIGHT) / 6;
        ((LinearLayout.LayoutParams) tabLayout.getLayoutParams()).setMargins(0, spacing, 0, 0);
        tab0 = rootView.findViewById(IdRes2.tab_0);
        tab1 = rootView.findViewById(IdRes2.tab_1);
        tab2 = rootView.findViewById(IdRes2.tab_2);

        spacingDecoration = new SpacingItemDecoration();
        recyclerView.addItemDecoration(spacingDecoration);

        // Initial layout: mode 2 shows the tabs with a bottom margin on the list, and other modes
        // hide the tabs and remove that margin.
        displayMode = AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        if (displayMode == 2) {
            // When returning through native back, the fragment opens on the remembered group
            // instead of the first one.
            selectedTab = showNativeBack ? nativeBackGroup : 0;
            tabLayout.setVisibility(View.VISIBLE);
            recyclerView.setBackgroundColor(0xFF1A2125);
            ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, spacing);
        } else {
            tabLayout.setVisibility(View.GONE);
            recyclerView.setBackgroundColor(0xFF111416);
            ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
        if (CommonInfo.showMode == 2) {
            // One detector serves the root, the tabs and the list, so a double tap on any of them
            // broadcasts the window change.
            final GestureDetector gestureDetector = new GestureDetector(context, new TapGestureListener());
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            tabLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }

        // prefs is created here, and buildMenu, the scroll listener and the adapter all read or
        // write it.
        prefs = new PreferenceStore(context);
        prefs.open("NativeAfterSP");

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1031 is handled, storing the group and entry to reopen; data must be
        // non-null for that code.
        if (requestCode == 1031) {
            nativeBackGroup = data.getIntExtra("NativeBackGroup", 0);
            nativeBackIndex = data.getIntExtra("NativeBackIndex", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start with needShowNativeBackView arms the native-back reopen; a restored
        // fragment skips it.
        if (savedInstanceState == null && getArguments().getBoolean("needShowNativeBackView", false)) {
            showNativeBack = true;
            nativeBackGroup = getArguments().getInt("nativeGroupPos", 0);
            nativeBackIndex = getArguments().getInt("nativeIndexPos", 0);
        }
        // In landscape the item comes from the last function bundle; otherwise it comes from the
        // arguments or the saved state.
        if (isLandscape()) {
            stkItem = (STKItem) StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
        } else {
            if (savedInstanceState == null) {
                stkItem = (STKItem) argumentBundle.getParcelable("stkItem");
            } else {
                stkItem = (STKItem) savedInstanceState.getParcelable("stkItem");

            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isLandscape()) {
            // In landscape, refreshes only when showMode is not 0 and the fragment is visible to
            // the user.
            if (CommonInfo.showMode != 0 && getUserVisibleHint()) {
                refreshData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only in portrait, matching onCreate, which reads it back from the saved state only
        // there.
        if (!isLandscape()) {
            outState.putParcelable("stkItem", stkItem);
        }
    }

    /**
     * Adds 4dp on every side of each item, so adjacent cells sit 8dp apart; getSpacing shares the
     * value with the holders and the PAID width calculation.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration() {
            this.spacing = DisplayUtil.dpToPx(context, 4);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing, spacing, spacing, spacing);
        }

        public int getSpacing() {
            return this.spacing;
        }
    }
}
