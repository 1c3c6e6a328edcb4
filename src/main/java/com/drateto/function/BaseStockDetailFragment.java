/*
 * Builds the shared stock detail screen. It sets up a custom action bar that shows the current
 * item's name, with arrows and a dropdown list for stepping through a set of items. It also fills
 * a side drawer with a search entry and a function menu, and handles back navigation by unwinding
 * the fragment back stack according to CommonInfo.showMode. The item set, current position and
 * item table come from StockDetailHelper's last function bundle, or from the saved instance state.
 * Every change of item writes the new position and item back into that bundle before the title,
 * the default page maps and the menu are refreshed. The upFunctionPages and downFunctionPages
 * bundles map function codes to page indexes in the upper and lower windows, and subclasses
 * receive the resulting page requests through the empty hook methods.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.view.BaseSearchView;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.SpPdasn2sid2Detail;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SlidingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Abstract base for stock detail pages. onCreate must run before onCreateView, because onCreate
 * creates the two page bundles that onCreateView then fills from the item's default function
 * lists.
 */
public abstract class BaseStockDetailFragment extends BaseFragment2 {

    /**
     * The inflated custom action bar. onDestroyView sets it to null, so a message 0 that arrives
     * after the view is gone skips showing the dropdown.
     */
    protected View actionBarView;

    /**
     * The list inside the side drawer, backed by rightMenuAdapter. Its taps go to
     * functionItemClickListener, and onDestroyView detaches both the listener and the adapter.
     */
    protected ListView menuListView;

    /**
     * Set to GONE in onCreateView but still given the current name by updateTitle. The dropdown's
     * dismiss listener resets it.
     */
    protected SlidingView titleSlidingView;

    protected DratetoTextView titleTextView;

    protected DratetoActionBarButton titleBottomButton;

    protected ImageView titleLeftArrow;

    protected ImageView titleRightArrow;

    protected SlidingView slidingView = null;

    /**
     * The modal dropdown that lists every item in stockItems under the action bar. Message 0 of
     * messageHandler positions and shows it.
     */
    protected ListPopupWindow stockListPopup;

    /**
     * When false, onCreateView does no setup and returns only what the superclass produced, and
     * the back key is consumed without navigating.
     */
    protected boolean initEnabled = true;

    /** When false, onCreateView does not run BaseFragment2's (a subclass has already). */
    protected boolean callSuperOnCreateView = true;

    /** A stateless page saves no item set and keeps the side drawer swipeable in show modes 1 and 2. */
    protected boolean isStateless;

    /** Markets whose products are not ordered from the detail page: 07, 08, 09, 11, 12 and 13. */
    public static boolean isRestrictedMarket(String marketType) {
        return "07".equals(marketType) || "08".equals(marketType) || "09".equals(marketType)
                || "11".equals(marketType) || "12".equals(marketType) || "13".equals(marketType);
    }

    /** True makes the function menu a dialog in every show mode (not only show mode 0). */
    protected boolean useDialogMenu() {
        return false;
    }

    /**
     * When it is non-null and a target fragment exists, sendFunctionCode returns it to the target
     * under "FUNCTION_CODE" with request code 200.
     */
    protected String returnFunctionCode = null;

    /**
     * The item set being browsed. currentIndex indexes into it, and most callers use
     * get(currentIndex) directly, so the index has to stay within zero and size minus one.
     */
    protected ArrayList<STKItem> stockItems;

    /**
     * Read from COMPOSITE_ITEM_TABLE or the saved state, and written back in onSaveInstanceState
     * under "ItemTable".
     */
    protected Bundle itemTable;

    /**
     * Position of the shown item within stockItems. showNextItem and showPreviousItem wrap it
     * around both ends of the set.
     */
    protected int currentIndex;

    protected RightMenuAdapter rightMenuAdapter;

    protected PopupMenuAdapter popupAdapter;

    /**
     * Taken from COMPOSITE_SHORTCUT_FUNCTION on first creation only. It is not part of the saved
     * instance state.
     */
    protected String pageName;

    /**
     * Maps a function code to its index in the upper window's default function list. Entries named
     * "Null" are skipped but still take up an index, so for the list RTDiagram, Null, X the result
     * is RTDiagram to 0 and X to 2.
     */
    protected Bundle upFunctionPages;

    /**
     * The lower window counterpart of upFunctionPages, filled the same way from the down default
     * functions property.
     */
    protected Bundle downFunctionPages;

    protected String pendingCode = null;

    /**
     * A one-shot flag. When it is true, the next drawer-closing branch in
     * functionItemClickListener leaves the drawer open and sets the flag back to false.
     */
    protected boolean suppressDrawerClose;

    /**
     * Built anew by every call to showDetailInfoDialog. Its own item click listener dismisses it.
     */
    private MessageDialog detailInfoDialog;

    /**
     * Title text color used while the dropdown is open. The dismiss listener sets the title back
     * to white.
     */
    protected int highlightColor = 0xFF0C8BCF;

    /**
     * Assigned when the search row in the drawer is tapped. Both search result callbacks dismiss
     * it after starting the new detail event.
     */
    private PopupWindow searchPopup;

    /**
     * A Handler created without an explicit Looper, so it runs on the looper of the thread that
     * constructs the fragment. Message 0 opens the item dropdown, and message 1 asks observers to
     * re-enable view pager scrolling. Any other message returns false, so it is left unhandled by
     * this callback.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    popupAdapter.setStockItems(stockItems);
                    popupAdapter.notifyDataSetChanged();
                    if (stockListPopup != null && actionBarView != null) {
                        // The popup is offset by two thirds of the screen width and is one third
                        // wide, so it covers the right third. For example, on a 1080 pixel wide
                        // screen the offset is 720 and the width is 360.
                        stockListPopup.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2.0f / 3.0f));
                        stockListPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3.0f));
                        stockListPopup.setAnchorView(actionBarView);
                        stockListPopup.show();
                        titleTextView.setTextColor(highlightColor);
                        // The title is redrawn after the color change so that it shows the current
                        // item in highlightColor while the list is open.
                        updateTitle(stockItems.get(currentIndex));
                        titleBottomButton.setBackgroundResource(R.drawable.bk_icon_arrow_up_solid_5_p);
                        // ListPopupWindow creates its ListView only in show(), so focus,
                        // selection, divider and padding can only be applied after the call above.
                        // setSelection scrolls the list to the current item.
                        stockListPopup.getListView().requestFocus();
                        stockListPopup.getListView().setSelection(currentIndex);
                        stockListPopup.getListView().setDivider(new ColorDrawable(Color.BLACK));
                        stockListPopup.getListView().setDividerHeight((int) (DisplayUtil.dpToPx(activity, 1)));
                        stockListPopup.getListView().setCacheColorHint(Color.TRANSPARENT);
                        stockListPopup.getListView().setPadding(DisplayUtil.dpToPx(activity, 5), 0, DisplayUtil.dpToPx(activity, 5), 0);
                    }
                    break;
                case 1:
                    try {
                        // In show mode 1 with the new one mode, the broadcast carries only
                        // IsScroll. In show mode 2 it is sent only when the fragment arguments
                        // hold a FRAME name, which is passed along with the flag. Any exception is
                        // printed and the message still counts as handled.
                        if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                            Bundle extra = new Bundle();
                            extra.putBoolean("IsScroll", true);
                            AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, extra, null);
                        } else if (CommonInfo.showMode == 2) {
                            String frame = fragmentArgs.getString("FRAME");
                            if (frame != null) {
                                Bundle extra = new Bundle();
                                extra.putString("FRAME", frame);
                                extra.putBoolean("IsScroll", true);
                                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL, extra, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    return false;
            }
            return true;
        }
    });


    /**
     * Handles both action bar back buttons. It chooses among three branches: an empty back stack,
     * show mode 0, and every other show mode.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // When getBackStackEntryCount() is 0 the menu is opened instead of navigating back,
                // and the guide view flag is cleared so the guide does not reappear.
                if (getFragmentManager().getBackStackEntryCount() == 0) { // 選單

                    // With nothing left on the back stack, the menu function is opened with Back
                    // set to false instead of popping.
                    Bundle extra = new Bundle();
                    extra.putBoolean("Back", false);
                    openFunction("Menu", extra);
                    // The store is opened before writing, and the guide flag is turned off so the
                    // guide is not shown again.
                    PreferenceStore p = new PreferenceStore(activity);
                    p.open();
                    p.putBoolean(SharePreferenceKey.NEED_GUIDE_VIEW, false);

                } else if (CommonInfo.showMode == 0) {
                    // A standalone page pops only its own entry and does not search for an earlier
                    // entry.
                    if (isStandalone()) {
                        getFragmentManager().popBackStack();
                    } else {

                        // The lookup index is clamped at 0. For example a back stack count of 5
                        // reads entry 2, and a count of 1 or 2 reads entry 0.
                        String fgName = getFragmentManager().getBackStackEntryAt(Math.max(getFragmentManager().getBackStackEntryCount() - 3, 0)).getName();
                        // popBackStack with a name and flag 0 pops every entry above the named one
                        // and keeps the named entry, which returns to that page.
                        if (!fgName.equals(EnumSet.EventType.FINANCE_LIST_MANAGER.name())) {
                            getFragmentManager().popBackStack(fgName, 0);
                        } else {

                            // When the target is the finance list manager, a single entry is
                            // popped directly. Otherwise the stack is unwound to the finance list
                            // entry, and the action bar is shown again afterwards.
                            if (getFragmentManager().getBackStackEntryCount() == 1) {
                                getFragmentManager().popBackStack();
                            } else {
                                getFragmentManager().popBackStack(EnumSet.EventType.FINANCE_LIST_MANAGER.name(), 0);
                            }

                            getSupportActionBar().show();
                        }
                    }
                } else {
                    // In show modes other than 0, the guide flag is cleared and the function code
                    // is sent to the target before anything is popped, so the target still exists
                    // when it receives the code.
                    PreferenceStore p = new PreferenceStore(activity);
                    p.open();
                    p.putBoolean(SharePreferenceKey.NEED_GUIDE_VIEW, false);

                    sendFunctionCode();

                    // Without a target, one entry is popped. With a target, a stack that holds a
                    // single entry opens the menu instead of emptying itself, and a deeper stack
                    // is unwound to the STOCK_DETAIL entry.
                    if (getTargetFragment() == null) {
                        getFragmentManager().popBackStack();
                    } else {
                        if (getFragmentManager().getBackStackEntryCount() == 1) {
                            Bundle extra = new Bundle();
                            extra.putBoolean("Back", false);
                            openFunction("Menu", extra);
                        } else {
                            getFragmentManager().popBackStack(EnumSet.EventType.STOCK_DETAIL.name(), 0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the item chosen in the search popup. The current entry is replaced by a new
     * StockDetail event whose item set holds only the chosen item, at position 0.
     */
    private CommonSearchInterface commonSearchInterface = new CommonSearchInterface() {

        @Override
        public void onStkItem(STKItem stkItem, int block) {
            try {
                // The selection is ignored in show mode 1 while the activity is locked to
                // landscape.
                if (CommonInfo.showMode == 1 && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    return;
                }
                getFragmentManager().popBackStack();

                Bundle extra = new Bundle();
                extra.putString("FunctionType", "EventManager");
                extra.putString("FunctionEvent", "StockDetail");

                Bundle config = new Bundle();
                ArrayList<STKItem> items = new ArrayList<>();
                items.add(stkItem);
                config.putParcelableArrayList("ItemSet", items);
                config.putInt("ItemPosition", 0);
                extra.putBundle("Config", config);
                progressHelper.doFunctionEvent(extra);

                // The popup is dismissed and the drawer at the END edge is closed only after the
                // new event has been started.
                searchPopup.dismiss();
                progressHelper.getSimpleSideDrawer().closeDrawer(Gravity.END);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onStkItem(STKItem stkItem, SpPdasn2sid2Detail simachi, int block) {
            return false;
        }
    };

    /**
     * Handles taps in the title dropdown. Tapping the item that is already shown changes nothing
     * except hiding the keyboard.
     */
    protected AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (currentIndex != position) { //點選目前股號不更新

                // dismiss runs the dismiss listener, which redraws the title for the old index.
                // The updateTitle call further down then shows the newly chosen item.
                stockListPopup.dismiss();

                currentIndex = position;

                // Writing the position and item into the last function bundle keeps a later
                // recreation of the page on the chosen item.
                Bundle lastBundle = StockDetailHelper.getLastFunctionBundle(); // 同步 lastBundle 中的 COMPOSITE_ITEM_POSITION
                lastBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);

                STKItem item = stockItems.get(currentIndex);
                lastBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);

                updateTitle(item);

                Fragment targetFragment = getTargetFragment();

                // Only in show mode 2 is the target told about the new position, through request
                // code 1004 with the extra ItemPosition.
                if (targetFragment != null && CommonInfo.showMode == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("ItemPosition", currentIndex);

                    targetFragment.onActivityResult(1004, 0, intent);
                }

                // The subclass hook runs first. The page maps are then reloaded and the menu is
                // rebuilt, because both depend on the new item's market and type.
                onItemChanged(item);

                loadDefaultFunctions();

                refreshRightMenu();
            }

            StockDetailHelper.hideKeyboard(activity, view);
        }

    };

    /**
     * Handles taps in the side drawer function menu. It logs the tapped code, runs onListRefresh,
     * then branches on show mode and on which back stack entry is on top, and it works on copies
     * of the adapter's code and flag arrays.
     */
    private AdapterView.OnItemClickListener functionItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            String[] fcodes = Arrays.copyOf(rightMenuAdapter.getFunctionCodes(), rightMenuAdapter.getFunctionCodes().length);
            BehaviorUtility.getInstance().logRightMenuClick(fcodes[position]);  // 右方選單埋點

            String[] flags = Arrays.copyOf(rightMenuAdapter.getFlags(), rightMenuAdapter.getFlags().length);

            String fgName = null;

            // fgName is the name of the top back stack entry. An empty stack makes the index -1,
            // the lookup throws, and fgName stays null.
            try {
                fgName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            } catch (Exception e) {
                fgName = null;
            }

            onListRefresh();
            // This whole branch handles show mode 1 with the new one mode, and it ends with a
            // return.
            if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {

                // The property is a comma-separated list of function codes that open in a new
                // window rather than as a page of the frame.
                String option = appConfig.getProperty("STOCK_DETAIL_FRAME_V1_NEW_OPEN_NEW_WINDOW");
                String[] titles = option.split(",");

                String[] functions = StockDetailHelper.getDetailDefaultFunctions(activity, stockItems.get(currentIndex));

                int page = -1;

                // page becomes the index of the tapped code in the item's default function list,
                // or stays -1 when it is not found. A code starting with BestFiveFrame matches
                // either best five entry, so for the list RTDiagram, BestFiveFrame2 a tap on
                // BestFiveFrame gives page 1.
                for (int i = 0; i < functions.length; i++) {

                    if (fcodes[position].startsWith("BestFiveFrame")) { // 一檔一五檔均打勾

                        if (functions[i].equals("BestFiveFrame") || functions[i].equals("BestFiveFrame2")) {
                            page = i;
                            break;
                        }

                    } else if (fcodes[position].equals(functions[i])) {
                        page = i;
                        break;
                    }
                }

                HashSet<String> codes = new HashSet<>();
                for (int i = 0; i < titles.length; i++) {
                    codes.add(titles[i]);
                }

                boolean isWindowFunction = codes.contains(fcodes[position]);

                // A top entry other than STOCK_DETAIL means another page is stacked above the
                // detail frame.
                if (fgName != null && !fgName.equalsIgnoreCase(EnumSet.EventType.STOCK_DETAIL.name())) {

                    if (suppressDrawerClose) {
                        suppressDrawerClose = false;
                    } else {
                        progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                    }

                    if (isWindowFunction) { // CREATE NEW WINDOW

                        // IS_FULL_BACK is set before the event starts. The new window gets the
                        // full item set, the current position and item, and this fragment as its
                        // target with request code 100.
                        AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);

                        Bundle extras = new Bundle();
                        extras.putString("FunctionType", "EventManager");
                        extras.putString("FunctionEvent", fcodes[position]);

                        Bundle config = new Bundle();
                        config.putParcelableArrayList("ItemSet", stockItems);
                        config.putInt("ItemPosition", currentIndex);
                        config.putParcelable("stkItem", stockItems.get(currentIndex));
                        config.putBoolean("IsStockDetailFrame", true);

                        extras.putBundle("Config", config);

                        progressHelper.doFunctionEvent(extras, 100, BaseStockDetailFragment.this);

                    } else { // BACK TO FULL FRAME

                        // Otherwise the fragment in the content frame passes IsNeedChangePage and
                        // TempPage to its own target, the page hook runs, and the stack is unwound
                        // back to the detail frame.
                        Fragment f = getFragmentManager().findFragmentById(ViewIds.content_frame);

                        if (f.getTargetFragment() != null) {

                            Intent it = new Intent();
                            it.putExtra("IsNeedChangePage", true);
                            it.putExtra("TempPage", page);

                            f.getTargetFragment().onActivityResult(f.getTargetRequestCode(), 0, it);
                        }

                        onPageChangeRequested(page);

                        // A stack with a single entry pops it. A deeper stack pops everything
                        // above the STOCK_DETAIL entry and keeps that entry.
                        if (getFragmentManager().getBackStackEntryCount() == 1) {
                            getFragmentManager().popBackStack();
                        } else {
                            getFragmentManager().popBackStack(EnumSet.EventType.STOCK_DETAIL.name(), 0);
                        }

                    }

                } else {

                    // Here the detail frame is on top, or the stack is empty.
                    if (isWindowFunction) { // NEW WINDOW FUNCTION

                        if (suppressDrawerClose) {
                            suppressDrawerClose = false;
                        } else {
                            progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                        }

                        AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);

                        Bundle extras = new Bundle();

                        extras.putString("FunctionType", "EventManager");
                        extras.putString("FunctionEvent", fcodes[position]);

                        Bundle config = new Bundle();

                        config.putParcelableArrayList("ItemSet", stockItems);
                        config.putInt("ItemPosition", currentIndex);
                        config.putParcelable("stkItem", stockItems.get(currentIndex));
                        config.putBoolean("IsStockDetailFrame", true);
                        extras.putBundle("Config", config);

                        progressHelper.doFunctionEvent(extras, 100, BaseStockDetailFragment.this);

                    } else { // STOCK DETAIL FRAME MAIN

                        // A page of the frame itself is switched in place. This path closes the
                        // drawer without consulting suppressDrawerClose.
                        onPageChangeRequested(page);

                        progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());

                    }

                }

                return;
            }

            // Outside the new one mode, this branch handles the case where another page sits above
            // the detail frame.
            if (fgName != null && !fgName.equalsIgnoreCase(EnumSet.EventType.STOCK_DETAIL.name())) {

                // && binds tighter than ||, so the two code and page pairs are tested separately.
                // Tapping the function that is already on top only closes the drawer.
                if (fgName.equals(EnumSet.EventType.TECHNIQUE_DIAGRAM.name()) && fcodes[position].equals("TechniqueDiagram") || fgName.equals(EnumSet.EventType.STOCK_INFO_MENU.name()) && fcodes[position].equals("StockInfoMenu")) {
                    progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                    return;
                }

                if (suppressDrawerClose) {
                    suppressDrawerClose = false;
                } else {
                    progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                }

                // Flag "1" opens the function as a new window. Unlike the other new-window paths,
                // it passes this fragment's own target rather than this fragment, and sets Back to
                // false.
                if (flags[position].equals("1")) {

                    AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);

                    Bundle extras = new Bundle();
                    extras.putString("FunctionType", "EventManager");
                    extras.putString("FunctionEvent", fcodes[position]);
                    Bundle config = new Bundle();

                    config.putParcelableArrayList("ItemSet", stockItems);
                    config.putInt("ItemPosition", currentIndex);
                    config.putParcelable("stkItem", stockItems.get(currentIndex));
                    config.putBoolean("IsStockDetailFrame", true);
                    config.putBoolean("Back", false);
                    extras.putBundle("Config", config);
                    progressHelper.doFunctionEvent(extras, 100, getTargetFragment());

                } else {

                    // Otherwise the upper page, lower page and window status are written to the
                    // preference store, so the detail frame can come back on them when the stack
                    // is popped down to it.
                    PreferenceStore p = new PreferenceStore(activity);
                    p.open();

                    int openUpper = 0;
                    int openLower = 0;

                    // For these two codes both windows open: the upper window shows the RTDiagram
                    // page, and the lower window shows whichever best five page exists.
                    if (fcodes[position].equalsIgnoreCase("BestFiveDiagram") || fcodes[position].equalsIgnoreCase("DiagramDetail")) { // 五檔,五日分時 上下視窗皆須開啟
                        p.putInt("StockDetailFrameUpCurrentPage", upFunctionPages.getInt("RTDiagram"));

                        if (downFunctionPages.containsKey("BestFiveFrame")) {
                            p.putInt("StockDetailFrameDownCurrentPage", downFunctionPages.getInt("BestFiveFrame"));
                        } else if (downFunctionPages.containsKey("BestFiveFrame2")) {
                            p.putInt("StockDetailFrameDownCurrentPage", downFunctionPages.getInt("BestFiveFrame2"));
                        }

                        openUpper = 1;
                        openLower = 1;

                    } else {

                        if (upFunctionPages.containsKey(fcodes[position])) {
                            p.putInt("StockDetailFrameUpCurrentPage", upFunctionPages.getInt(fcodes[position]));
                            openUpper = 1;
                        }

                        if (downFunctionPages.containsKey(fcodes[position])) {
                            p.putInt("StockDetailFrameDownCurrentPage", downFunctionPages.getInt(fcodes[position]));
                            openLower = 1;
                        }
                    }

                    // openUpper and openLower record whether the tapped code has a page in the upper
                    // or lower window. Their combination decides the window status written below.
                    int ws = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);

                    // Both windows give status 2, upper only gives 0 and lower only gives 1. The
                    // status is written only when it differs, so with a current status of 0 a code
                    // found in both maps stores 2 in both stores.
                    if (openUpper != 0 || openLower != 0) {

                        new Bundle();

                        if (openUpper != 0 && openLower != 0 && ws != 2) { // 兩個視窗都開

                            ws = 2;
                            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, ws);
                            p.putInt("StockDetailFrameWindowStatus", ws);

                        } else if (openUpper != 0 && openLower == 0 && ws != 0) { // 只開上視窗

                            ws = 0;
                            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, ws);
                            p.putInt("StockDetailFrameWindowStatus", ws);

                        } else if (openUpper == 0 && openLower != 0 && ws != 1) { // 只開下視窗

                            ws = 1;
                            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, ws);
                            p.putInt("StockDetailFrameWindowStatus", ws);
                        }
                    }

                    if (getFragmentManager().getBackStackEntryCount() == 1) {

                        getFragmentManager().popBackStack();

                    } else {

                        getFragmentManager().popBackStack(EnumSet.EventType.STOCK_DETAIL.name(), 0);
                    }
                }

                return;
            }

            // With the detail frame on top or an empty stack, flag "1" starts a new window. The
            // length checks keep a position beyond either array from reaching this path.
            if (position < flags.length && position < fcodes.length && flags[position].equals("1")) { // CREATE NEW WINDOW

                if (suppressDrawerClose) {
                    suppressDrawerClose = false;
                } else {
                    progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                }

                try {
                    AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);

                    Bundle extras = new Bundle();

                    extras.putString("FunctionType", "EventManager");
                    extras.putString("FunctionEvent", fcodes[position]);

                    Bundle config = new Bundle();

                    config.putParcelableArrayList("ItemSet", stockItems);
                    config.putInt("ItemPosition", currentIndex);
                    config.putParcelable("stkItem", stockItems.get(currentIndex));
                    config.putBoolean("IsStockDetailFrame", true);
                    extras.putBundle("Config", config);
                    progressHelper.doFunctionEvent(extras, 100, BaseStockDetailFragment.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            if (position < fcodes.length) {
                /*****上下歸屬****/
                boolean isUpFunction = false;
                // The remaining path changes pages within the frame. A code counts as upper or
                // lower when its page map contains it, and the two special codes count as both.
                boolean isDownFunction = false;
                boolean opensBoth = false;

                if (fcodes[position].equalsIgnoreCase("BestFiveDiagram") || fcodes[position].equalsIgnoreCase("DiagramDetail")) {  //五檔 五日分時上下皆開
                    isUpFunction = true;
                    isDownFunction = true;
                    opensBoth = true;
                } else {
                    isUpFunction = upFunctionPages.containsKey(fcodes[position]);
                    isDownFunction = downFunctionPages.containsKey(fcodes[position]);
                }

                // The subclass learns which windows are involved before it receives any page index
                // from the hooks below.
                onFunctionsChanged(isUpFunction, isDownFunction);

                if (isUpFunction) {
                    if (opensBoth) {
                        // For the codes that open both windows, the upper page is always the one
                        // mapped to RTDiagram.
                        onPageChangeRequested(upFunctionPages.getInt("RTDiagram"));
                    } else {
                        onPageChangeRequested(upFunctionPages.getInt(fcodes[position]));
                    }
                }

                /*****設定下tab到指定項目****/

                if (isDownFunction) {

                    // DiagramDetail opens the DetailQuoteFrame page below, and BestFiveDiagram
                    // opens BestFiveFrame or BestFiveFrame2. Bundle.getInt returns 0 for a missing
                    // key, so an unmapped code selects the first page.
                    if (opensBoth) { // 五檔五日分時例外
                        if (fcodes[position].equalsIgnoreCase("DiagramDetail")) {
                            onDetailPageRestored(downFunctionPages.getInt("DetailQuoteFrame"));
                        } else {
                            if (downFunctionPages.containsKey("BestFiveFrame")) {
                                onDetailPageRestored(downFunctionPages.getInt("BestFiveFrame"));
                            } else if (downFunctionPages.containsKey("BestFiveFrame2")) {
                                onDetailPageRestored(downFunctionPages.getInt("BestFiveFrame2"));
                            }
                        }
                    } else {

                        onDetailPageRestored(downFunctionPages.getInt(fcodes[position]));
                    }
                }

                progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());

            }

            // Only the branches that fall through reach this line. The earlier returns leave the
            // keyboard as it is.
            StockDetailHelper.hideKeyboard(activity, view);
        }
    };

    /**
     * Lists the item set in the title dropdown. It reads the outer stockItems field directly and
     * reports a count of 0 while that field is null.
     */
    protected class PopupMenuAdapter extends BaseAdapter {

        private class ViewHolder {
            DratetoTextView nameView;
        }

        public void setStockItems(ArrayList<STKItem> stockItemsOwner) {
        }

        @Override
        public int getCount() {
            return stockItems == null ? 0 : stockItems.size();
        }

        @Override
        public Object getItem(int position) {
            return stockItems == null ? null : stockItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;

            // A new row is inflated and configured only when there is no view to recycle. A
            // recycled row takes its ViewHolder back from the tag.
            if (convertView == null) {
                vh = new ViewHolder();

                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(LayoutRes.list_stock_detail_popup, parent, false);

                vh.nameView = ((DratetoTextView) convertView.findViewWithTag("TextName"));
                vh.nameView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                vh.nameView.setGravity(Gravity.CENTER);
                vh.nameView.setStkItemKey("NAME");

                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Each row gets a content description ending in its position, for example
            // TitlePopupWindowList3.
            convertView.setContentDescription("TitlePopupWindowList" + position);
            vh.nameView.setStkItemKey("NAME");
            // The current item is drawn in yellow and the others in white.
            vh.nameView.setItemTextColor(position == currentIndex ? Color.YELLOW : Color.WHITE, true);

            try {
                // The row shows the code when the name is missing or the market type is 11, 12 or
                // 13, and the name otherwise. Any exception, such as a null item, also falls back
                // to the code.
                if (((STKItem) getItem(position)).name == null) {
                    vh.nameView.setStkItemKey("CODE");
                } else {
                    if (((STKItem) getItem(position)).marketType != null && (((STKItem) getItem(position)).marketType.equals("11") || ((STKItem) getItem(position)).marketType.equals("12") || ((STKItem) getItem(position)).marketType.equals("13"))) {
                        vh.nameView.setStkItemKey("CODE");
                    } else {
                        vh.nameView.setStkItemKey("NAME");
                    }
                }
            } catch (Exception e) {
                vh.nameView.setStkItemKey("CODE");
            }

            vh.nameView.setSTKItem((STKItem) getItem(position));
            vh.nameView.invalidate();

            return convertView;
        }


    }

    /**
     * Holds three parallel arrays, display titles, function codes and new window flags, where
     * index i of each describes the same menu row. functionItemClickListener depends on that
     * alignment.
     */
    protected class RightMenuAdapter extends BaseAdapter {

        private String datas[];
        private String functionCode[];
        private String flags[];

        public String[] getFunctionCodes() {
            return functionCode;
        }

        public String[] getFlags() {
            return flags;
        }

        /**
         * Removes the first row whose code matches from all three arrays, so they stay aligned.
         * For codes A, OddLot, B the result is A, B, and titles and flags also lose index 1. It
         * does nothing when any array is null or the code is absent.
         */
        public void removeItem(String functionCode){

            if(this.functionCode ==null || datas==null || flags == null)
                return;

            int deletePosition=-1;
            for(int i=0;i<this.functionCode.length;i++){
                if(this.functionCode[i].equals(functionCode)){
                    deletePosition = i;
                    break;
                }
            }

            if(deletePosition < 0)
                return;

            ArrayList<String> functionCodes = new ArrayList<String>(Arrays.asList(this.functionCode));
            ArrayList<String> datas = new ArrayList<String>(Arrays.asList(this.datas));
            ArrayList<String> flags = new ArrayList<String>(Arrays.asList(this.flags));

            functionCodes.remove(deletePosition);
            datas.remove(deletePosition);
            flags.remove(deletePosition);

            this.functionCode = new String[functionCodes.size()];
            this.datas = new String[functionCodes.size()];
            this.flags = new String[functionCodes.size()];

            for(int i=0;i<functionCodes.size();i++){
                this.functionCode[i] = functionCodes.get(i);
                this.datas[i] = datas.get(i);
                this.flags[i] = flags.get(i);
            }


        }

        public void setFunctionCodes(String[] functionCode) {
            this.functionCode = functionCode;
        }

        public void setDisplayTitles(String[] datas) {
            this.datas = datas;
        }

        public void setFlags(String[] flags) {
            this.flags = flags;
        }

        @Override
        public int getCount() {
            // In the new one mode the row count follows the code array, and otherwise it follows
            // the title array.
            if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                return functionCode != null ? functionCode.length : 0;
            } else {
                return datas != null ? datas.length : 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // A row's item is its display title, which getView shows as both text and content
            // description.
            return datas[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Margin, text size and row height are set only on newly inflated rows. Recycled rows
            // keep them, and only the text is updated on every call.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(LayoutRes.list_stock_detail_right_menu, parent, false);

                TextView name = (TextView) convertView.findViewWithTag("Text");

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) name.getLayoutParams();
                lp.leftMargin = DisplayUtil.dpToPx(activity, 20);
                name.setLayoutParams(lp);
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 20));

                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));
            }

            ((TextView) convertView.findViewWithTag("Text")).setText((String) getItem(position));
            ((TextView) convertView.findViewWithTag("Text")).setContentDescription((String) getItem(position));
            return convertView;
        }

        /**
         * The constructor sets only the titles. initSlidingMenu then supplies the flags and codes
         * through the setters.
         */
        private RightMenuAdapter(String targetDatas[]) {
            this.datas = targetDatas;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page bundles are created here, before onCreateView or loadDefaultFunctions put
        // entries into them.
        upFunctionPages = new Bundle();
        downFunctionPages = new Bundle();

        // Adds the concrete class name to the Crashlytics log.
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(getClass().getName());
        // On first creation, a STOCK_DETAIL event first records its arguments in the item-set
        // history, and the fields are then read from the last function bundle. A failure while
        // reading is printed and leaves the fields unchanged.
        if (savedInstanceState == null) { // init by item set history

            if (fragmentArgs.getInt("EventType") == EnumSet.EventType.STOCK_DETAIL.ordinal()) {
                StockDetailHelper.saveItemSetHistory(fragmentArgs);
            }

            Bundle lastBundle = StockDetailHelper.getLastFunctionBundle();

            try {

                stockItems = lastBundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                currentIndex = lastBundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                itemTable = lastBundle.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
                pageName = lastBundle.getString(BundleKeys.PreferenceKeys.COMPOSITE_SHORTCUT_FUNCTION);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else { // by saved instance

            // On recreation, the saved state is recorded in the history instead. The fields come
            // from the keys written by onSaveInstanceState, and pageName is not restored.
            if (fragmentArgs.getInt("EventType") == EnumSet.EventType.STOCK_DETAIL.ordinal()) {
                StockDetailHelper.saveItemSetHistory(savedInstanceState);
            }

            stockItems = savedInstanceState.getParcelableArrayList("ItemSet");
            currentIndex = savedInstanceState.getInt("ItemPosition");
            itemTable = savedInstanceState.getBundle("ItemTable");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // When callSuperOnCreateView is false, view stays null unless a subclass supplies its own.
        if (callSuperOnCreateView) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        if (initEnabled) {
            // The item set is read again here because a fragment whose view is rebuilt when
            // returning from the back stack gets onCreateView without a new onCreate.
            if (savedInstanceState == null) { // init by item set history
                Bundle lastBundle = StockDetailHelper.getLastFunctionBundle();
                stockItems = lastBundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                currentIndex = lastBundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                itemTable = lastBundle.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);

            } else { // by saved instance
                stockItems = savedInstanceState.getParcelableArrayList("ItemSet");
                currentIndex = savedInstanceState.getInt("ItemPosition");
                itemTable = savedInstanceState.getBundle("ItemTable");
            }

            appConfig = CommonUtility.getConfigProperties(activity);
            // A null or empty item set falls back to a new default STKItem when looking up the
            // property.
            String[] upFunctions = StockDetailHelper.getItemPropertyValues(activity, (stockItems != null && !stockItems.isEmpty()) ? stockItems.get(currentIndex) : new STKItem(),
                    "STOCK_DETAIL_FRAME_V2_NEW_UP_DEFAULT_FUNCTIONS");

            // Existing keys are overwritten by the index from this item's list. For example,
            // RTDiagram, Null, BestFiveDiagram maps RTDiagram to 0 and BestFiveDiagram to 2.
            for (int i = 0; i < upFunctions.length; i++) {
                if (!upFunctions[i].equals("Null")) {
                    upFunctionPages.putInt(upFunctions[i], i);
                }
            }

            String[] downFunctions = StockDetailHelper.getItemPropertyValues(activity, (stockItems != null && !stockItems.isEmpty()) ? stockItems.get(currentIndex) : new STKItem(),
                    "STOCK_DETAIL_FRAME_V2_NEW_DOWN_DEFAULT_FUNCTIONS");

            for (int i = 0; i < downFunctions.length; i++) {
                if (!downFunctions[i].equals("Null")) {
                    downFunctionPages.putInt(downFunctions[i], i);
                }
            }

            /**
             * actionbar
             */
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            // The standard title is hidden and the background removed, so only the custom action
            // bar view inflated below is shown.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            getSupportActionBar().setBackgroundDrawable(null);

            actionBarView = inflater.inflate(LayoutRes.actionbar_stock_detail, container, false);

            StockDetailHelper.setActionbarColor(actionBarView);

            titleSlidingView = (SlidingView) actionBarView.findViewWithTag("SlidingView");

            titleSlidingView.setVisibility(View.GONE);

            titleTextView = ((DratetoTextView) actionBarView.findViewById(ViewIds.actionbar_title));

            titleBottomButton = ((DratetoActionBarButton) actionBarView.findViewById(ViewIds.title_Bottom));

            titleLeftArrow = (ImageView) actionBarView.findViewById(ViewIds.title_left);

            titleRightArrow = (ImageView) actionBarView.findViewById(ViewIds.title_right);

            // The title is one third of the shorter screen side, so both a 1080 by 1920 and a 1920
            // by 1080 screen give 360.
            if (DisplayUtil.getScreenWidth(activity) > DisplayUtil.getScreenHeight(activity)) {
                titleTextView.getLayoutParams().width = DisplayUtil.getScreenHeight(activity) / 3;
            } else {
                titleTextView.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 3;
            }

            titleTextView.setTextSize(activity.getResources().getDimensionPixelSize(DimenRes.actionbar_stock_name_text_size));
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextColor(Color.WHITE);

            // The small arrow under the title is an 8 dp square, and it points down while the
            // dropdown is closed.
            titleBottomButton.getLayoutParams().width = titleBottomButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 8);
            titleBottomButton.setBackgroundResource(R.drawable.bk_icon_arrow_down_solid_5_p);

            // The arrows, their wider tap areas and the title tap that opens the dropdown exist
            // only when the set holds more than one item. A single item hides the arrows and the
            // dropdown indicator.
            if (stockItems != null && stockItems.size() > 1) {

                titleLeftArrow.getLayoutParams().width = titleRightArrow.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);

                titleLeftArrow.setImageResource(R.drawable.bk_icon_arrow_left_solid_20_n);
                titleRightArrow.setImageResource(R.drawable.bk_icon_arrow_right_solid_20_n);

                titleLeftArrow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showPreviousItem();
                    }
                });

                titleRightArrow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showNextItem();
                    }
                });

                actionBarView.findViewById(ViewIds.left_root).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showPreviousItem();
                    }
                });

                actionBarView.findViewById(ViewIds.right_root).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showNextItem();
                    }
                });

                titleTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The title tap posts message 0 instead of showing the dropdown directly,
                        // so the popup opens on a later pass of the looper.
                        messageHandler.sendEmptyMessage(0);
                    }

                });

            } else {
                titleLeftArrow.setVisibility(View.GONE);
                titleRightArrow.setVisibility(View.GONE);
                titleBottomButton.setVisibility(View.GONE);
            }

            if (stockItems != null && !stockItems.isEmpty()) {
                updateTitle(stockItems.get(currentIndex));
            }

            Button back = (Button) actionBarView.findViewWithTag("BtnBack");
            // In show mode 0 the back button becomes a transparent text button and the second back
            // button is hidden. In trade mode, when productType is not 100005, it is also one
            // sixth of the screen wide.
            if (CommonInfo.showMode == 0) {
                back.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
                back.setText(languageProperties.getProperty("BACK", ""));

                if (CommonInfo.isTrade && CommonInfo.productType != 100005) {
                    back.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 6;
                }

                actionBarView.findViewWithTag("BtnBack2").setVisibility(View.GONE);
            }

            ((IVariableFunction) activity).setActionbarBack(back);

            // Both back buttons share one listener, so they behave the same.
            back.setOnClickListener(backClickListener);
            actionBarView.findViewWithTag("BtnBack2").setOnClickListener(backClickListener);

            Button menu = (Button) actionBarView.findViewWithTag("BtnMenu");
            // In show mode 0 the menu button gets a transparent background, a text label and a
            // width of one sixth of the screen.
            if (CommonInfo.showMode == 0) {
                menu.setBackgroundResource(R.drawable.phn_btn_selector_transparent);
                menu.setText("功能");
                menu.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 6;
            }

            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The dialog menu is used when useDialogMenu returns true or in show mode 0.
                    // Otherwise the button toggles the side drawer, or shows a toast when the item
                    // has no right menu codes.
                    if (useDialogMenu() || CommonInfo.showMode == 0) {
                        STKItem item = stockItems.get(currentIndex);
                        showDetailInfoDialog((FragmentActivity) activity, item);
                    } else {
                        STKItem item = stockItems.get(currentIndex);
                        String[] functions = StockDetailHelper.getRightMenuCodes(activity, item.marketType, item.type, item.code);

                        if (functions == null) {
                            ToastUtil.showToast(activity, languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2", ""));
                        } else {
                            if (progressHelper.getSimpleSideDrawer().isDrawerOpen(progressHelper.getNavigationView())) {
                                progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                            } else {
                                progressHelper.getSimpleSideDrawer().openDrawer(progressHelper.getNavigationView());
                                progressHelper.getNavigationView().requestFocus();
                            }
                        }

                    }
                }
            });

            // A standalone page hides the menu button.
            if (isStandalone()) {
                menu.setVisibility(View.GONE);
            }

            getSupportActionBar().setCustomView(actionBarView);

            // The adapter is created before initSlidingMenu runs. The sliding menu also needs
            // actionBarView to be inflated already, because it reads the menu button's width.
            popupAdapter = new PopupMenuAdapter();
            popupAdapter.setStockItems(stockItems);

            initSlidingMenu();

            /**
             * title popup list
             */

            stockListPopup = new ListPopupWindow(activity);
            // The dropdown is modal and sends taps to menuItemClickListener.
            stockListPopup.setAdapter(popupAdapter);
            stockListPopup.setModal(true);
            stockListPopup.setOnItemClickListener(menuItemClickListener);

            stockListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    // On dismiss the arrow points down again, the title returns to white and shows
                    // the current item.
                    titleSlidingView.reset();
                    titleBottomButton.setBackgroundResource(R.drawable.bk_icon_arrow_down_solid_5_p);
                    titleTextView.setTextColor(Color.WHITE);
                    updateTitle(stockItems.get(currentIndex));
                }
            });

            ColorDrawable popColor = new ColorDrawable(0xF0505050);

            stockListPopup.setBackgroundDrawable(popColor);
        }

        return view;
    }

    /**
     * Builds the side drawer content: a search row and the function menu list for the current
     * item. It then replaces the navigation view's children with this content.
     */
    private void initSlidingMenu() {

        float screenWidth = DisplayUtil.getScreenWidth(activity);
        float screenHeight = DisplayUtil.getScreenHeight(activity);
        float margin_5 = DisplayUtil.scaleSize(screenWidth, screenHeight, 5, true);
        float margin_10 = DisplayUtil.scaleSize(screenWidth, screenHeight, 10, true);
        float drawable_size = DisplayUtil.scaleSize(screenWidth, screenHeight, 16, true);
        View slidingMenu = LayoutInflater.from(this.activity).inflate(LayoutRes.sliding_menu_stock_detail, null);
        // The drawer width is the screen width minus the menu button width minus a scaled margin.
        // For example, 1080 minus 180 minus 8 gives 892 pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(((int) (screenWidth - actionBarView.findViewWithTag("BtnMenu").getLayoutParams().width - margin_5)), ViewGroup.LayoutParams.MATCH_PARENT);

        menuListView = (ListView) slidingMenu.findViewWithTag("ListView");
        menuListView.setContentDescription("MenuListView");
        menuListView.setDivider(activity.getApplication().getResources().getDrawable(R.drawable.bg_sepa_hori));
        menuListView.setOnItemClickListener(functionItemClickListener);

        // With no items, the list keeps its click listener but gets no adapter, and the navigation
        // view's content is not replaced.
        if (stockItems == null || stockItems.size() == 0) {
            return;
        }

        String marketType = stockItems.get(currentIndex).marketType;
        String type = stockItems.get(currentIndex).type;
        String code = stockItems.get(currentIndex).code;

        slidingMenu.findViewById(ViewIds.search_icon).getLayoutParams().width = (int) drawable_size;
        slidingMenu.findViewById(ViewIds.search_icon).getLayoutParams().height = (int) drawable_size;
        ((LinearLayout.LayoutParams) slidingMenu.findViewById(ViewIds.search_layout_2).getLayoutParams()).leftMargin = (int) margin_10;
        ((LinearLayout.LayoutParams) slidingMenu.findViewById(ViewIds.search_layout_2).getLayoutParams()).topMargin = (int) margin_5;
        ((LinearLayout.LayoutParams) slidingMenu.findViewById(ViewIds.search_layout_2).getLayoutParams()).rightMargin = (int) margin_10;
        ((LinearLayout.LayoutParams) slidingMenu.findViewById(ViewIds.search_layout_2).getLayoutParams()).bottomMargin = (int) margin_5;
        DisplayUtil.setFitText((TextView) slidingMenu.findViewById(ViewIds.search_text), languageProperties.getProperty("SEARCH"), (int) (screenWidth - DisplayUtil.scaleSize(screenWidth, screenHeight, 40, true)), DisplayUtil.scaleSize(screenWidth, screenHeight, 14, true), 0xFF777E81);

        slidingMenu.findViewById(ViewIds.search_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The popup receives commonSearchInterface, and BaseSearchView gets a second
                // listener that does the same work but closes the drawer through the navigation
                // view.
                searchPopup = PopupDialogs.showSearchPopupDefault(activity, progressHelper, fragmentArgs, commonSearchInterface);
                BaseSearchView.setListener(new CommonSearchInterface() {

                    @Override
                    public void onStkItem(STKItem stkItem, int block) {
                        try {
                            // As in commonSearchInterface, a result is ignored in show mode 1
                            // while the activity is landscape.
                            if (CommonInfo.showMode == 1 && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                return;
                            }

                            getFragmentManager().popBackStack();

                            Bundle extra = new Bundle();
                            extra.putString("FunctionType", "EventManager");
                            extra.putString("FunctionEvent", "StockDetail");

                            Bundle config = new Bundle();

                            ArrayList<STKItem> items = new ArrayList<>();
                            items.add(stkItem);

                            config.putParcelableArrayList("ItemSet", items);
                            config.putInt("ItemPosition", 0);
                            extra.putBundle("Config", config);

                            progressHelper.doFunctionEvent(extra);

                            searchPopup.dismiss();
                            progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onStkItem(STKItem item, SpPdasn2sid2Detail simachi, int id) {
                        return false;
                    }
                });
            }
        });

        // The titles and the codes are taken from the same mode's lookups, so rows and codes line
        // up. The flags always come from the new window code lookup.
        if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
            rightMenuAdapter = new RightMenuAdapter(StockDetailHelper.getDetailRightMenuNames(activity, marketType, type, code));
        } else {
            rightMenuAdapter = new RightMenuAdapter(StockDetailHelper.getRightMenuNames(activity, marketType, type, code));
        }

        rightMenuAdapter.setFlags(StockDetailHelper.getRightMenuNewWindowCodes(activity, marketType, type, code));

        if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
            rightMenuAdapter.setFunctionCodes(StockDetailHelper.getDetailRightMenuCodes(activity, marketType, type, code));
        } else {
            rightMenuAdapter.setFunctionCodes(StockDetailHelper.getRightMenuCodes(activity, marketType, type, code));
        }

        menuListView.setAdapter(rightMenuAdapter);

        // In show modes 1 and 2 a page that is not stateless locks the drawer closed, so only the
        // menu button opens it.
        if ((CommonInfo.showMode == 1 || CommonInfo.showMode == 2) && !isStateless) {
            progressHelper.getSimpleSideDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // The drawer is closed and cleared before the new content is added.
        progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
        progressHelper.getNavigationView().removeAllViews();
        progressHelper.getNavigationView().addView(slidingMenu, layoutParams);
    }

    @Override
    public void onDestroyView() {

        // actionBarView is set to null, and the list listeners and adapter are detached, so
        // callbacks that arrive after the view is gone find nothing to update.
        super.onDestroyView();
        actionBarView = null;

        if (stockListPopup != null) {
            stockListPopup.setOnItemClickListener(null);
        }

        if (menuListView != null) {
            menuListView.setOnItemClickListener(null);
            menuListView.setAdapter(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Only a STOCK_DETAIL event removes the last item set, matching the history that onCreate
        // saved for that event type.
        if (fragmentArgs.getInt("EventType") == EnumSet.EventType.STOCK_DETAIL.ordinal()) {
            StockDetailHelper.removeLastItemSet();
        }

        stockItems = null;
        rightMenuAdapter = null;
    }

    /**
     * Every back-key path returns true. An open drawer is only closed, and a closed drawer
     * navigates much like the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                StockDetailHelper.hideKeyboard(activity, actionBarView);

                // With setup disabled, the key is consumed but no navigation takes place.
                if (!initEnabled) {
                    return true;
                }

                if (!(progressHelper.getSimpleSideDrawer().isDrawerOpen(progressHelper.getNavigationView()))) {
                    if (getFragmentManager().getBackStackEntryCount() == 0) { // 選單

                        Bundle extra = new Bundle();
                        extra.putBoolean("Back", false);
                        openFunction("Menu", extra);
                    } else if (CommonInfo.showMode == 0) {

                        if (isStandalone()) {
                            getFragmentManager().popBackStack();
                        } else {
                            // Same clamped lookup as the back button: a back stack count of 4 reads
                            // entry 1, and a count of 2 reads entry 0.
                            String fgName = getFragmentManager().getBackStackEntryAt(Math.max(getFragmentManager().getBackStackEntryCount() - 3, 0)).getName();
                            // The finance list branch shows the action bar before unwinding to the
                            // finance list entry.
                            if (!fgName.equals(com.drateto.variable.object.EnumSet.EventType.FINANCE_LIST_MANAGER.name())) {
                                getFragmentManager().popBackStack(fgName, 0);
                            } else {
                                getSupportActionBar().show();
                                getFragmentManager().popBackStack(com.drateto.variable.object.EnumSet.EventType.FINANCE_LIST_MANAGER.name(), 0);
                            }
                        }
                    } else {

                        // After the function code is sent, a subclass that returns true from
                        // hasCustomBack is left to do its own navigation.
                        sendFunctionCode();

                        if (!hasCustomBack()) {
                            if (getTargetFragment() == null) {
                                getFragmentManager().popBackStack();
                            } else {
                                if (getFragmentManager().getBackStackEntryCount() == 1) {
                                    Bundle extra = new Bundle();
                                    extra.putBoolean("Back", false);
                                    openFunction("Menu", extra);
                                } else {
                                    getFragmentManager().popBackStack(EnumSet.EventType.STOCK_DETAIL.name(), 0);
                                }
                            }
                        }
                    }
                } else {
                    progressHelper.getSimpleSideDrawer().closeDrawer(progressHelper.getNavigationView());
                }

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Rebuilds the drawer menu for the current item on the UI thread. Flags, titles and codes are
     * fetched again, the OddLot row is removed when the item's oddIntraflag is false, and the list
     * is then redrawn.
     */
    protected void refreshRightMenu() {
        try {

            if (rightMenuAdapter != null) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String marketType = stockItems.get(currentIndex).marketType;
                        String type = stockItems.get(currentIndex).type;
                        String code = stockItems.get(currentIndex).code;

                        rightMenuAdapter.setFlags(StockDetailHelper.getRightMenuNewWindowCodes(activity, marketType, type, code));

                        if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) {
                            rightMenuAdapter.setDisplayTitles(StockDetailHelper.getDetailRightMenuNames(activity, marketType, type, code));

                            rightMenuAdapter.setFunctionCodes(StockDetailHelper.getDetailRightMenuCodes(activity, marketType, type, code));
                        } else {
                            rightMenuAdapter.setDisplayTitles(StockDetailHelper.getRightMenuNames(activity, marketType, type, code));

                            rightMenuAdapter.setFunctionCodes(StockDetailHelper.getRightMenuCodes(activity, marketType, type, code));
                        }

                        if(stockItems.get(currentIndex)!=null && !stockItems.get(currentIndex).oddIntraflag){
                            rightMenuAdapter.removeItem("OddLot");
                        }

                        rightMenuAdapter.notifyDataSetChanged();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新載入上下視窗的預設功能頁
     */
    protected void loadDefaultFunctions() {

        // Only show mode 2 reloads the page maps. With a null item set, a default STKItem is used
        // for the lookup.
        if (CommonInfo.showMode == 2) {

            String[] upFunctions = StockDetailHelper.getItemPropertyValues(activity, stockItems == null ? new STKItem() : stockItems.get(currentIndex),
                    "STOCK_DETAIL_FRAME_V2_NEW_UP_DEFAULT_FUNCTIONS");

            for (int i = 0; i < upFunctions.length; i++) {
                if (!upFunctions[i].equals("Null")) {
                    upFunctionPages.putInt(upFunctions[i], i);
                }
            }

            String[] downFunctions = StockDetailHelper.getItemPropertyValues(activity, stockItems == null ? new STKItem() : stockItems.get(currentIndex),
                    "STOCK_DETAIL_FRAME_V2_NEW_DOWN_DEFAULT_FUNCTIONS");

            for (int i = 0; i < downFunctions.length; i++) {
                if (!downFunctions[i].equals("Null")) {
                    downFunctionPages.putInt(downFunctions[i], i);
                }
            }

        }
    }

    /**
     * By default this only forwards to onItemSelected. Subclasses can override it to react to
     * arrow and dropdown changes differently from other selections.
     */
    protected void onItemChanged(STKItem item) {

        onItemSelected(item);
    }

    /**
     * Moves to a position, syncs the last function bundle, redraws the title and calls
     * onItemSelected. It does not notify the target, reload the page maps or rebuild the menu.
     */
    public void selectItem(int position) {

        currentIndex = position;
        Bundle lastBundle = StockDetailHelper.getLastFunctionBundle(); // 同步 lastBundle 中的 COMPOSITE_ITEM_POSITION
        lastBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
        STKItem item = stockItems.get(currentIndex);
        lastBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);

        updateTitle(item);

        onItemSelected(item);
    }

    /**
     * Besides syncing the bundle, it writes the item's name straight into both title views without
     * a code fallback. It then notifies the target in show mode 2, reloads the maps, rebuilds the
     * menu and hides the keyboard.
     */
    protected void selectItemAt(int position) {
        currentIndex = position;

        Bundle lastBundle = StockDetailHelper.getLastFunctionBundle(); // 同步 lastBundle 中的 COMPOSITE_ITEM_POSITION
        lastBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
        STKItem item = stockItems.get(currentIndex);
        lastBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);

        if (titleSlidingView!=null)
            titleSlidingView.setTextName(stockItems.get(currentIndex).name);

        if (titleTextView!=null)
            titleTextView.setText(stockItems.get(currentIndex).name);

        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null && CommonInfo.showMode == 2) {
            Intent intent = new Intent();
            intent.putExtra("ItemPosition", currentIndex);
            targetFragment.onActivityResult(1004, 0, intent);
        }

        onItemSelected(item);

        loadDefaultFunctions();

        refreshRightMenu();

        StockDetailHelper.hideKeyboard(activity, actionBarView);
    }

    protected void onItemSelected(STKItem item) {
    }

    /**
     * Steps forward through a set of two or more items and wraps the index, so with three items
     * index 2 becomes 0.
     */
    protected void showNextItem() {

        if (stockItems != null && stockItems.size() > 1) {

            currentIndex = (currentIndex == stockItems.size() - 1) ? 0 : currentIndex + 1;

            Bundle lastBundle = StockDetailHelper.getLastFunctionBundle(); // 同步 lastBundle 中的 COMPOSITE_ITEM_POSITION
            lastBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);

            STKItem item = stockItems.get(currentIndex);
            lastBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, stockItems.get(currentIndex));

            updateTitle(item);

            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null && CommonInfo.showMode == 2) {
                Intent intent = new Intent();
                intent.putExtra("ItemPosition", currentIndex);
                targetFragment.onActivityResult(1004, 0, intent);
            }

            onItemChanged(item);

            loadDefaultFunctions();

            refreshRightMenu();

            StockDetailHelper.hideKeyboard(activity, actionBarView);
        }
    }

    protected void showPreviousItem() {

        if (stockItems != null && stockItems.size() > 1) {

            // Index 0 is replaced by the size before subtracting 1, so with three items index 0
            // becomes 2 and index 2 becomes 1.
            currentIndex = ((currentIndex == 0) ? stockItems.size() : currentIndex) - 1;

            Bundle lastBundle = StockDetailHelper.getLastFunctionBundle(); // 同步 lastBundle 中的 COMPOSITE_ITEM_POSITION
            lastBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);

            STKItem item = stockItems.get(currentIndex);
            lastBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);

            updateTitle(item);

            Fragment targetFragment = getTargetFragment();

            if (targetFragment != null && CommonInfo.showMode == 2) {
                Intent intent = new Intent();
                intent.putExtra("ItemPosition", currentIndex);

                targetFragment.onActivityResult(1004, 0, intent);
            }

            onItemChanged(item);

            loadDefaultFunctions();

            refreshRightMenu();

            StockDetailHelper.hideKeyboard(activity, actionBarView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A stateless page saves nothing, so recreation falls back to whatever onCreate and
        // onCreateView find in the saved state.
        if (!isStateless) {
            outState.putParcelableArrayList("ItemSet", stockItems);
            outState.putBundle("ItemTable", itemTable);
            outState.putInt("ItemPosition", currentIndex);
        }
    }

    public void sendFunctionCode() {

        // Nothing is sent unless both the target fragment and returnFunctionCode are present.
        // Delivery failures are printed.
        if (getTargetFragment() != null && returnFunctionCode != null) {
            Bundle extra = new Bundle();
            extra.putString("FUNCTION_CODE", returnFunctionCode);
            try {
                getTargetFragment().onActivityResult(200, 0, new Intent().putExtras(extra));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to be call when the item in ListView is clicked
     */
    protected void onListRefresh() {
        // overwrite
    }


    /**
     * Method to be call when use press back button
     * @return
     */
    protected boolean hasCustomBack() { // overwrite
        return false;
    }

    /**
     * Method to be call when the lower window page is selected
     */
    protected void onDetailPageRestored(int page) {
        // overwrite
    }


    /**
     * Method to be call when changing the page
     * @param page: The page index
     */
    protected void onPageChangeRequested(int page) {
        // overwrite
    }

    /**
     * Method to be call when user click list item
     * @param isUpFunction
     * @param isDownFunction
     */
    protected void onFunctionsChanged(boolean isUpFunction, boolean isDownFunction) {
        // overwrite
    }

    public void updateTitle(STKItem stkItem) {
        // Does nothing until the action bar views exist.
        if (titleSlidingView == null || titleTextView == null) return;

        // The code is shown when the current item has no name, when the given item's market type
        // is 11, 12 or 13, or when the given item has no name. Otherwise the name is shown.
        if (stockItems.get(currentIndex).name == null) {
            titleSlidingView.setTextName(stkItem.code);
            titleTextView.setText(stkItem.code);
        } else {
            if (stkItem.marketType != null && (stkItem.marketType.equals("11") || stkItem.marketType.equals("12") || stkItem.marketType.equals("13"))) {
                titleSlidingView.setTextName(stkItem.code);
                titleTextView.setText(stkItem.code);
            } else {
                if (stkItem.name == null) {
                    titleSlidingView.setTextName(stkItem.code);
                    titleTextView.setText(stkItem.code);
                } else {
                    titleSlidingView.setTextName(stkItem.name);
                    titleTextView.setText(stkItem.name);
                }

            }
        }
    }

    /**
     * Like selectItem, except that onItemSelected runs only when invokeEvent is true. This lets a
     * caller move the title without triggering the subclass.
     */
    void setCurrentItem(int position, boolean invokeEvent) {

        currentIndex = position;

        Bundle lastBundle = StockDetailHelper.getLastFunctionBundle(); // 同步 lastBundle 中的 COMPOSITE_ITEM_POSITION

        lastBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
        STKItem item = stockItems.get(currentIndex);
        lastBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);

        updateTitle(item);

        if (invokeEvent) {
            onItemSelected(item);
        }
    }

    /**
     * Shows the item's detail menu as a dialog. A tap maps the chosen menu code to a FunctionEvent
     * name and an EventType, and some codes show a progress dialog first.
     */
    public void showDetailInfoDialog(FragmentActivity activity, STKItem stkItem) {

            String type = stkItem.type;
            String marketType = stkItem.marketType;
            String code = stkItem.code;

            String[] menuManes = CommonUtility.getStockDetailMenuName(activity, type, marketType, code);
            String[] menuCodes = CommonUtility.getStockDetailMenuCode(activity, type, marketType, code);

            detailInfoDialog = DialogFactory.DialogBuilder.createDialog(activity, menuManes, CommonUtility.loadMessageProperties(activity).getProperty("DETAIL_INFO_TITLE"), false, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String fcode = menuCodes[position];
                    Bundle extra = new Bundle();

                    EnumSet.EventType event = null;

                    extra.putString("FunctionType", "EventManager");

                    // 100028 opens the same TransactionDetail event as 100027 but adds TODAY set
                    // to true. 100030 picks the new or old minute price event depending on
                    // CommonInfo.enableNewMinutePrice.
                    if (fcode.equals("100023")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "NewsList");
                        event = EnumSet.EventType.STOCK_NEWS_LIST;
                    } else if (fcode.equals("100024")) {
                        extra.putString("FunctionEvent", "DetailQuoteFrame");
                        event = EnumSet.EventType.DETAIL_QUOTE_FRAME;
                    } else if (fcode.equals("100025")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "TechniqueDiagram");
                        event = EnumSet.EventType.TECHNIQUE_DIAGRAM;
                    } else if (fcode.equals("100026")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "BestFiveFrame");
                        event = EnumSet.EventType.BEST_FIVE_FRAME;
                    } else if (fcode.equals("100027")) {
                        extra.putString("FunctionEvent", "TransactionDetail");
                        event = EnumSet.EventType.TRANSACTIONDETAIL;
                    } else if (fcode.equals("100028")) {
                        extra.putString("FunctionEvent", "TransactionDetail");
                        extra.putBoolean("TODAY", true);
                        event = EnumSet.EventType.TRANSACTIONDETAIL;
                    } else if (fcode.equals("100030")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "DealVolFrame");
                        event = CommonInfo.enableNewMinutePrice ? EnumSet.EventType.NEW_MINUTE_PRICE : EnumSet.EventType.MINUTE_PRICE;
                    } else if (fcode.equals("100054")) {
                        extra.putString("FunctionEvent", "StockInfoMenu");
                        event = EnumSet.EventType.STOCK_INFO_MENU;
                    } else if (fcode.equals("100130")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "AlertNotification");
                        event = EnumSet.EventType.ALERT_NOTIFICATION;
                    } else if (fcode.equals("U55") || fcode.equals("S16")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "TrendAnalysis");
                        event = EnumSet.EventType.TREND_ANALYSIS;
                    } else if (fcode.equals("U56") || fcode.equals("S17")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "FinanceAnalysis");
                        event = EnumSet.EventType.FINANCE_ANALYSIS;
                    } else if (fcode.equals("OddLot")) {
                        progressHelper.showProgressDialog();
                        extra.putString("FunctionEvent", "OddLotDetail");
                        event = EnumSet.EventType.ODD_LOT_DETAIL;
                    } else if (fcode.equals("999999")) {
                        detailInfoDialog.dismiss();
                        return;
                    }

                    // In show mode 0, the choice goes back to the target with request code 100 and
                    // result code 100, carrying the code, the menu index and the item position.
                    // This page is then popped.
                    if (CommonInfo.showMode == 0) {
                        Fragment targetFragment = getTargetFragment();
                        Intent intent = new Intent();
                        intent.putExtra("SelectCode", fcode);
                        intent.putExtra("Index", position);
                        intent.putExtra("ItemPosition", currentIndex);
                        targetFragment.onActivityResult(100, 100, intent);
                        getFragmentManager().popBackStack();
                        detailInfoDialog.dismiss();
                    } else {
                        // In other show modes, the event opens in this fragment's child fragment
                        // manager inside the old stock detail container, with Composite set to
                        // true, and the progress dialog is dismissed.
                        extra.putBoolean("Composite", true);
                        FragmentNavigator.showEvent(activity, getChildFragmentManager(), event, extra, ViewIds.fragment_stock_detail_old);
                        progressHelper.dismissProgressDialog();
                        detailInfoDialog.dismiss();
                    }
                }
            });

            detailInfoDialog.show();
    }

}
