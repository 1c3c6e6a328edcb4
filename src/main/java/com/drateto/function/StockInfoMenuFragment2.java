/*
 * Shows a per-stock function menu as tabbed pages of lists, built from configuration properties,
 * and opens the chosen function when a row is tapped. rebuildMenu reads page codes and names for
 * the current stkItem, checks through hasStockInfoMenu that the stock's market offers this menu,
 * and then fills the parallel functionNames, functionIds and functionItems arrays, indexed by page
 * and then by row. Rebuilds and page selection go through the handler, so stock switches from
 * onItemSelected, changeStock and refreshData run in queue order. In show mode 0 with a native
 * menu, a header with a popup stock list lets the user switch stocks. currentPage, isOld and
 * isSupportStockInfoMenu survive recreation through onSaveInstanceState and onCreate.
 */
package com.drateto.function;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drateto.function.object.keys.PreferenceKeys;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class StockInfoMenuFragment2 extends BaseStockDetailFragment {

    /**
     * Prefix for the property keys that list the pages, read as menuKeyPrefix + "_Code" and +
     * "_Name"; no shown code reassigns it.
     */
    private String menuKeyPrefix = "DETAIL_MENU_V3";
    /**
     * Reset to "DETAIL_MENU" on each rebuild, then given a version suffix; the page keys below are
     * read through menuKeyPrefix, not through this field.
     */
    private String menuType = "DETAIL_MENU";
    /**
     * True only when the current stock is a warrant; passed to opened functions as "IsOld" and
     * saved across recreation.
     */
    protected boolean isOld;
    private String[] pageCodes, pageNames;
    /**
     * Indexed as [page][row]; a tapped row reads all three at the same indices, so each page's id
     * and item arrays need at least as many entries as its names array.
     */
    protected String[][] functionNames, functionIds, functionItems;
    private DratetoViewPager viewPager;
    private MenuPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * One ListView per page, in the same order as pageTitles; the pager adapter takes its page
     * count from the titles, not from this list.
     */
    private ArrayList<View> pageViews;
    private ArrayList<String> pageTitles;
    private ArrayList<MenuListAdapter> menuAdapters;
    private View viewNotSupport, rootView;
    private ImageView stockMenuButton;
    private ListPopupWindow stockListPopup2;
    private TextView stockNameText;
    protected STKItem stkItem;
    /**
     * Read from config as a string; every check uses "true".equals, so null or any other value
     * behaves like "false".
     */
    private String nativeMode = "false";
    private StockListAdapter stockListAdapter;
    /**
     * Toggled by the header button and forced back to false by the popup's dismiss listener, so
     * the button and the popup stay in step.
     */
    private boolean stockListOpen = false;

    /**
     * Selected tab, used both by the pager and as the first index into the function arrays;
     * rebuildMenu resets it to 0 when it is past the last page.
     */
    protected int currentPage;
    private boolean isSupportStockInfoMenu;

    // 0: rebuild the menu, 1: show the current page
    private Handler handler = new Handler(new Handler.Callback() {
        // Returning true marks the message as handled; unknown codes return false and are left to
        // the handler's default processing.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    rebuildMenu();
                    return true;
                }
                case 1: {
                    selectPage(currentPage);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    });

    /**
     * Jumps without animation, used when a rebuild or a stock switch restores the saved tab.
     */
    private void selectPage(int page) {
        moveToPage(page, false);
    }

    private void moveToPage(int page, boolean animate) {
        viewPager.setCurrentItem(page, animate);
    }

    /**
     * Returns true when there is a stock, its market code is nonzero, and its right-menu codes
     * contain "StockInfoMenu" or "100054". For example, codes {"A", "StockInfoMenu"} set the flag
     * false at "A", then true, and stop. An empty array skips the loop and leaves the flag true
     * from its initial assignment. The result is also stored in isSupportStockInfoMenu, which is
     * saved with the instance state.
     */
    private boolean hasStockInfoMenu() {
        String[] pages = null;
        if (stkItem != null) {
            isSupportStockInfoMenu = true;

            // A market code of 0 skips the lookup, so pages stays null and the stock is reported
            // as unsupported.
            if (RDXTelegram.getMarketCode(stkItem.code) != 0) {
                pages = StockDetailHelper.getRightMenuCodes(activity, stkItem.marketType, stkItem.type, stkItem.code);
            }
            if (pages == null) {
                isSupportStockInfoMenu = false;
                return isSupportStockInfoMenu;
            }

            for (String page : pages) {
                if (page.equals("StockInfoMenu") || page.equals("100054")) { // the classic menu's code for it
                    isSupportStockInfoMenu = true;
                    break;
                } else {
                    isSupportStockInfoMenu = false;
                }
            }
        } else {
            isSupportStockInfoMenu = false;
        }

        return isSupportStockInfoMenu;
    }

    /**
     * Clears the old lists, picks the menu version and nativeMode, loads and rotates the page
     * list, then either builds one list per page or shows the not-supported view. It runs
     * synchronously from onCreateView and later through handler message 0.
     */
    private void rebuildMenu() {
        menuType = "DETAIL_MENU";
        // Emptying the existing adapters first means the old rows are not shown while the new
        // pages are built.
        try {
            if (menuAdapters != null) {
                int size = menuAdapters.size();
                for (int i = 0; i < size; i++) {
                    menuAdapters.get(i).setItems(null);
                    menuAdapters.get(i).notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only when a pager adapter already exists, which is not the case on the first build.
            // The replacement adapter has null titles, so its count is 0, and the pager drops the
            // old page views before the new ones are attached.
            if (pagerAdapter != null && viewPager != null) {
                pagerAdapter = new MenuPagerAdapter(pageViews, null);
                viewPager.setAdapter(pagerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Warrants take the old menu and read nativeMode without changing menuType. Other stocks
        // use the version rules only when detailMenuVersion is above 1.
        if (stkItem != null && stkItem.type != null && MarketType.isWarrantItem(activity, stkItem.type)) {
            isOld = true;
            nativeMode = configProperties.getProperty("IS_NATIVE_STOCK_INFO", "true");
        } else if (com.drateto.function.object.AppConfig.detailMenuVersion > 1) {
            isOld = false;
            String[] shelfPage = getPropertyArray("LoginType");

            nativeMode = configProperties.getProperty("IS_NATIVE_STOCK_INFO", "true");
            // Suffix choice: a LoginType whose first entry is "Y" together with nativeMode "false"
            // gives "DETAIL_MENU_V2". nativeMode "true" gives "_V3". Otherwise the configured
            // version is used, for example 4 gives "DETAIL_MENU_V4".
            if (shelfPage != null && shelfPage.length > 0
                    && shelfPage[0].equals("Y") && "false".equals(nativeMode)) {
                menuType += "_V2";
            } else if ("true".equals(nativeMode)) {
                menuType += "_V3";
            } else {
                menuType += "_V" + Integer.toString(com.drateto.function.object.AppConfig.detailMenuVersion);
            }
        } else {
            isOld = false;
        }

        // The keys pass through getItemPropertyKey with the stock, so the page list can differ by
        // item. The rotation below reads names at every code index, so names needs at least as
        // many entries as codes.
        String[] codes = getPropertyArray(StockDetailHelper.getItemPropertyKey(stkItem, menuKeyPrefix + "_Code", activity));
        String[] names = getPropertyArray(StockDetailHelper.getItemPropertyKey(stkItem, menuKeyPrefix + "_Name", activity));

        pageCodes = new String[codes.length];
        pageNames = new String[codes.length];
        // Pages are rotated so the first configured page goes last: codes A, B, C become B, C, A,
        // and names move the same way. Every configured code must have a matching name.
        if (codes.length == 1) {
            pageCodes[0] = codes[0];
            pageNames[0] = names[0];
        } else {
            // The first configured page is shown last
            for (int i = 0; i < codes.length; i++) {
                pageCodes[i] = codes[(i + 1) % codes.length];
                pageNames[i] = names[(i + 1) % codes.length];
            }
        }

        // For example, a saved page 3 with only two configured pages falls back to page 0 instead
        // of indexing past the arrays.
        if (currentPage >= pageCodes.length) {
            currentPage = 0;
        }

        if (hasStockInfoMenu()) {
            pageTitles = new ArrayList<String>();
            viewPager.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
            viewNotSupport.setVisibility(View.GONE);
            // Paid users get the "_PAID_" variants. For a page code X, the keys become
            // X_PAID_Name, X_PAID_Code and X_PAID_Item instead of X_Name, X_Code and X_Item.
            if (CommonInfo.isPaidAfter) {
                String key;
                functionNames = new String[pageCodes.length][];
                functionIds = new String[pageCodes.length][];
                functionItems = new String[pageCodes.length][];

                for (int i = 0; i < pageCodes.length; i++) {
                    key = StockDetailHelper.getItemPropertyKey(stkItem, pageCodes[i] + "_PAID_Name", activity);
                    functionNames[i] = getPropertyArray(key);
                    key = StockDetailHelper.getItemPropertyKey(stkItem, pageCodes[i] + "_PAID_Code", activity);
                    functionIds[i] = getPropertyArray(key);
                    key = StockDetailHelper.getItemPropertyKey(stkItem, pageCodes[i] + "_PAID_Item", activity);
                    functionItems[i] = getPropertyArray(key);
                }
            } else {
                String key;
                functionNames = new String[pageCodes.length][];
                functionIds = new String[pageCodes.length][];
                functionItems = new String[pageCodes.length][];

                for (int i = 0; i < pageCodes.length; i++) {
                    key = StockDetailHelper.getItemPropertyKey(stkItem, pageCodes[i] + "_Name", activity);
                    functionNames[i] = getPropertyArray(key);
                    key = StockDetailHelper.getItemPropertyKey(stkItem, pageCodes[i] + "_Code", activity);
                    functionIds[i] = getPropertyArray(key);
                    key = StockDetailHelper.getItemPropertyKey(stkItem, pageCodes[i] + "_Item", activity);
                    functionItems[i] = getPropertyArray(key);
                }
            }

            pageViews = new ArrayList<View>();
            menuAdapters = new ArrayList<MenuListAdapter>();
            // Each page gets a fresh ListView and adapter, all sharing itemClickListener, which
            // tells the pages apart through currentPage rather than through the list view.
            for (int i = 0, size = pageCodes.length; i < size; i++) {
                ListView listview = new ListView(activity);
                // A cache color hint of 0 lets the list draw over the skin's row colors without a
                // solid scrolling cache.
                listview.setCacheColorHint(0);
                listview.setDividerHeight(0);
                MenuListAdapter adapter = new MenuListAdapter();
                adapter.setItems(functionNames[i]);
                listview.setAdapter(adapter);
                menuAdapters.add(adapter);
                setItemClickListener(listview);
                pageViews.add(listview);

                pageTitles.add(pageNames[i]);
            }

            // Titles are non-null here, so the adapter count equals the number of configured
            // pages.
            pagerAdapter = new MenuPagerAdapter(pageViews, pageTitles);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            // Tab changes update currentPage, which the row click listener depends on to pick the
            // right function arrays.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    currentPage = i;
                    moveToPage(i, true);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });

            // Applies the currentPage that was restored or clamped above.
            selectPage(currentPage);
        } else {
            // Unsupported stocks get only the not-supported text; the pager and tabs are hidden
            // rather than emptied.
            if (pageTitles != null) {
                pageTitles.clear();
            }
            viewNotSupport.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the given stock and rebuilds the menu.
     *
     * @param stkItem
     */
    @Override
    public void onItemSelected(STKItem stkItem) {
        // Drops any pending rebuild or select so a stale one cannot run for the previous stock.
        // Page 0 is queued (message 1) before refreshData queues the rebuild (message 0), and
        // rebuildMenu then selects currentPage, which is still 0. refreshData dismisses the
        // progress dialog immediately after queueing.
        handler.removeCallbacksAndMessages(null);
        this.stkItem = stkItem;
        currentPage = 0;
        handler.sendEmptyMessage(1);
        progressHelper.showProgressDialog();
        refreshData();
    }

    private class StockViewHolder {
        DratetoTextView nameView;
    }

    /**
     * Backs the stock popup straight from the fragment's stockItems and currentIndex, so
     * notifyDataSetChanged is enough to refresh the highlight after a switch.
     */
    private class StockListAdapter extends BaseAdapter {
        public void setStocks(ArrayList<STKItem> items) {
        }

        @Override
        public int getCount() {
            return (stockItems == null) ? 0 : stockItems.size();
        }

        @Override
        public Object getItem(int i) {
            return (stockItems == null) ? null : stockItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated once and recycled through the tag, so everything that depends on
            // the position is set again on every bind below.
            StockViewHolder viewHolder = null;

            if (view == null) {
                viewHolder = new StockViewHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.list_stock_detail_popup, viewGroup, false);
                viewHolder.nameView = (DratetoTextView) view.findViewWithTag("TextName");
                viewHolder.nameView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                viewHolder.nameView.setGravity(Gravity.CENTER);
                viewHolder.nameView.setStkItemKey("NAME");
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, DisplayUtil.dpToPx(activity, 48));
                view.setLayoutParams(lp);
                view.setTag(viewHolder);
            } else {
                viewHolder = (StockViewHolder) view.getTag();
            }
            viewHolder.nameView.setStkItemKey("NAME");
            // The current stock's row is yellow and all others are white; this has to be reapplied
            // because a recycled row may have been the highlighted one.
            viewHolder.nameView.applyTextColor((i == currentIndex) ? Color.YELLOW : Color.WHITE, true);

            // Shows the code instead of the name when the name is null or the market type is "11",
            // "12" or "13". Any exception, such as a null marketType, also falls back to the code.
            try {
                if (((STKItem) getItem(i)).name == null) {
                    viewHolder.nameView.setStkItemKey("CODE");
                } else {
                    if (((STKItem) getItem(i)).marketType.equals("11") ||
                            ((STKItem) getItem(i)).marketType.equals("12") ||
                            ((STKItem) getItem(i)).marketType.equals("13")) {

                        viewHolder.nameView.setStkItemKey("CODE");
                    } else {
                        viewHolder.nameView.setStkItemKey("NAME");
                    }
                }
            } catch (Exception ex) {
                viewHolder.nameView.setStkItemKey("CODE");
            }
            viewHolder.nameView.setSTKItem((STKItem) getItem(i));
            viewHolder.nameView.invalidate();
            return view;
        }
    }

    public void setItemClickListener(ListView list) {
        list.setOnItemClickListener(itemClickListener);
    }

    /**
     * Reads the tapped row from the arrays at [currentPage][position], logs the function id, and
     * sends the function id, item, name, stock code and isOld. In show mode 0, a native menu goes
     * through progressHelper.doFunctionEvent with the arguments nested under "Config", and a web
     * menu is shown through FragmentNavigator in the classic stock main container. Other show
     * modes call openFunction with the native or web view name.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BehaviorUtility.getInstance().logStockInfoView(activity, functionIds[currentPage][position]);
            Bundle argument = new Bundle();
            argument.putString("functionItem", functionItems[currentPage][position]);
            argument.putString("functionID", functionIds[currentPage][position]);
            argument.putString("functionName", functionNames[currentPage][position]);
            argument.putString("stkID", stkItem.code);
            argument.putBoolean("IsOld", isOld);
            // Only the native view gets the page and row indices, so it can locate the same entry
            // in its own copy of the menu.
            if ("true".equals(nativeMode)) {
                argument.putInt("NativeCurrentPage", currentPage);
                argument.putInt("NativePosition", position);
            }

            if (CommonInfo.showMode == 0) {
                if ("true".equals(nativeMode)) {
                    Bundle data = new Bundle();
                    data.putString("FunctionEvent", "NewStockDetail_NativeAfterViewV2");
                    data.putString("FunctionType", "EventManager");

                    argument.putBoolean("back", true);
                    argument.putBoolean("isNeedCreateSlidingView", false);
                    argument.putBoolean("isshowStockmenu", true);
                    data.putBundle("Config", argument);

                    progressHelper.doFunctionEvent(data);
                } else {
                    EnumSet.EventType event = EnumSet.EventType.WEB_AFTER_VIEW_V2;
                    argument.putString("FunctionEvent", "WebAfterViewV2");
                    argument.putString("FunctionType", "EventManager");
                    argument.putBoolean("Composite", composite);
                    FragmentNavigator.showEvent(activity, getFragmentManager(), event, argument, ViewIds.classic_stock_main_fragment);
                }
            } else {
                if ("true".equals(nativeMode)) {
                    openFunction("NativeAfterViewV2", argument);
                } else {
                    openFunction("WebAfterViewV2", argument);
                }
            }
        }
    };

    @Override
    public void changeStock() {
        // The popup listener has already set stkItem before calling this, so onItemSelected
        // rebuilds for the new stock. stockNameText is assigned only in the header branch of
        // onCreateView, which is also where that popup is built.
        onItemSelected(stkItem);
        stockNameText.setText(stkItem.name + "(" + stkItem.code + ")");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In show mode 0 the action bar is hidden.
        if (CommonInfo.showMode == 0) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start opens the first tab; a restore reopens the saved tab once rebuildMenu
        // runs.
        if (savedInstanceState == null) {
            currentPage = 0;
            isOld = false;
            isSupportStockInfoMenu = false;
        } else {
            currentPage = savedInstanceState.getInt("currentPage");
            isOld = savedInstanceState.getBoolean("isOld");
            isSupportStockInfoMenu = savedInstanceState.getBoolean("isSupportStockInfoMenu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnFunctionCode = "StockInfoMenu";
        menuType = "DETAIL_MENU";
        // Inside a stock detail frame, the base view setup runs first and the stock comes from
        // stockItems at currentIndex. Otherwise the last function bundle supplies either the
        // composite item itself or the index into stockItems.
        if (fragmentArgs.getBoolean("IsStockDetailFrame")) {
            super.initEnabled = true;
            super.onCreateView(inflater, container, savedInstanceState);
            stkItem = stockItems.get(currentIndex);
        } else {
            if (composite) {
                stkItem = (STKItem) StockDetailHelper.getLastFunctionBundle()
                        .getParcelable(PreferenceKeys.COMPOSITE_ITEM_DATA);
            } else {
                currentIndex = StockDetailHelper.getLastFunctionBundle()
                        .getInt(PreferenceKeys.COMPOSITE_ITEM_POSITION);
                stkItem = stockItems.get(currentIndex);
            }
        }
        rootView = inflater.inflate(LayoutRes.fragment_stock_info_v2, null);
        tabStrip = rootView.findViewById(ViewIds.tabs);
        viewPager = rootView.findViewById(ViewIds.viewpager);
        viewNotSupport = rootView.findViewById(ViewIds.view_not_support);

        ((TextView) viewNotSupport.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        ((TextView) viewNotSupport.findViewById(ViewIds.text)).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));

        // The header check below reads nativeMode, which only rebuildMenu assigns, so this build
        // has to come first.
        rebuildMenu();

        if (CommonInfo.showMode == 0 && "true".equals(nativeMode)) {
            ((RelativeLayout) rootView.findViewById(ViewIds.stock_detail_name_code_root)).setVisibility(View.VISIBLE);
            // The header is 6.3% of screen height and the menu button is a 4.2% square. For
            // example, a 1920 px screen gives a 120 px header and an 80 px button after
            // truncation.
            int stockDetailStockCodeNameHeight = (int) (DisplayUtil.getScreenHeight(activity) * 0.042f * 1.5f);
            rootView.findViewById(ViewIds.stock_detail_name_code_root).getLayoutParams().height = stockDetailStockCodeNameHeight;

            stockNameText = rootView.findViewById(ViewIds.stock_detail_name_code);
            stockNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            stockNameText.setText(stkItem.name + "(" + stkItem.code + ")");
            stockMenuButton = rootView.findViewById(ViewIds.stock_detail_name_code_menu);
            ViewGroup.LayoutParams params = stockMenuButton.getLayoutParams();
            params.width = (int) (DisplayUtil.getScreenHeight(activity) * 0.042f);
            params.height = (int) (DisplayUtil.getScreenHeight(activity) * 0.042f);

            // Created once per fragment instance and reused when the view is recreated.
            if (stockListAdapter == null) {
                stockListAdapter = new StockListAdapter();
                stockListAdapter.setStocks(stockItems);
            }

            stockListPopup2 = new ListPopupWindow(activity);
            stockListPopup2.setAdapter(stockListAdapter);
            stockListPopup2.setModal(true);
            stockListPopup2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the stock already shown does nothing. Otherwise the index and item
                    // are written back to the last function bundle, so a later recreation through
                    // the composite path opens the same stock.
                    if (currentIndex != position) {

                        stockListPopup2.dismiss();
                        currentIndex = position;
                        stkItem = stockItems.get(position);
                        StockDetailHelper.getLastFunctionBundle().putInt(
                                PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
                        STKItem item = stockItems.get(currentIndex);
                        StockDetailHelper.getLastFunctionBundle().putParcelable(
                                PreferenceKeys.COMPOSITE_ITEM_DATA, item);

                        changeStock();
                    }
                }
            });

            ColorDrawable colorDrawable = new ColorDrawable(0xf0505050);
            stockListPopup2.setBackgroundDrawable(colorDrawable);

            stockMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the state. Opening refreshes the highlight and shows the
                    // popup; closing dismisses it, and the dismiss listener then resets the state
                    // again.
                    stockListOpen = !stockListOpen;
                    if (stockListOpen) {
                        stockNameText.setTextColor(0xff0c8bcf);
                        stockMenuButton.setImageResource(DrawableIds.btn_tbar_itemlist_pressed);
                        stockListAdapter.notifyDataSetChanged();
                        if (stockListPopup2 != null) {
                            // The popup fills the right third of the screen; for example, a 1080
                            // px width gives a 720 px offset and a 360 px width.
                            stockListPopup2.setHorizontalOffset((int) (2.0f * DisplayUtil.getScreenWidth(activity) / 3.0f));
                            stockListPopup2.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3.0f));
                            stockListPopup2.setAnchorView(rootView.findViewById(ViewIds.stock_detail_name_code_root));
                            stockListPopup2.show();
                            // ListPopupWindow creates its list view in show(), so the selection
                            // and divider styling can only be applied after that call.
                            stockListPopup2.getListView().setSelection(currentIndex);
                            stockListPopup2.getListView().setDivider(new ColorDrawable(Color.BLACK));
                            stockListPopup2.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
                            stockListPopup2.getListView().setCacheColorHint(0);
                            stockListPopup2.getListView().setPadding(DisplayUtil.dpToPx(activity, 5), 0, DisplayUtil.dpToPx(activity, 5), 0);
                        }
                    } else {
                        stockNameText.setTextColor(Color.WHITE);
                        stockMenuButton.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
                        stockListPopup2.dismiss();
                    }
                }
            });

            // Also covers dismissals from outside taps on the modal popup, so the next button tap
            // opens the popup instead of trying to close it.
            stockListPopup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    stockListOpen = false;
                    stockNameText.setTextColor(Color.WHITE);
                    stockMenuButton.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
                }
            });
        } else {
            ((RelativeLayout) rootView.findViewById(ViewIds.stock_detail_name_code_root)).setVisibility(View.GONE);
        }

        // In show mode 0 inside a composite, the parent's title is set from "FunctionName"; any
        // exception, such as a parent of another type, is ignored.
        if (CommonInfo.showMode == 0 && composite) {
            try {
                if (fragmentArgs.containsKey("FunctionName")) {
                    ((com.drateto.function.classical.StockDetailFragment) getParentFragment()).setTitleText(
                            fragmentArgs.getString("FunctionName"));
                }

            } catch (Exception e) {
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are read back in onCreate.
        outState.putInt("currentPage", currentPage);
        outState.putBoolean("isOld", isOld);
        outState.putBoolean("isSupportStockInfoMenu", isSupportStockInfoMenu);
    }

    @Override
    public void refreshData() {
        handler.sendEmptyMessage(0);
        progressHelper.dismissProgressDialog();
    }

    /**
     * Page count follows pageTitles, so an adapter built with null titles shows no pages while
     * still holding the views.
     */
    private class MenuPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<View> pageViews;
        private ArrayList<String> pageTitles;

        public MenuPagerAdapter(ArrayList<View> pageViews, ArrayList<String> pageTitles) {
            this.pageViews = pageViews;
            this.pageTitles = pageTitles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return (pageTitles == null) ? 0 : pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page's view is its own key object, which is what the identity check in
            // isViewFromObject expects.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Feeds one page's function names; a null array yields an empty list.
     */
    private class MenuListAdapter extends BaseAdapter {
        private String[] items;
        private int count;

        public void setItems(String[] items) {
            this.items = items;
            if (items == null) {
                count = 0;
            } else {
                count = items.length;
            }
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : count;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder holder = null;
            if (convertView == null) {
                holder = new MenuItemViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.item_menu_common_v3, parent, false);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, DisplayUtil.dpToPx(activity, 48));
                convertView.setLayoutParams(lp);
                holder.textView = (TextView) convertView.findViewById(ViewIds.item);
                holder.textView.setTextColor(SkinColorUtility.getSkinColor(skin.theme.color.data.constants.ThemeColors.menuItemText));

                holder.arrowView = ((ImageView) convertView.findViewById(ViewIds.arrow));
                holder.arrowView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
                holder.arrowView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                holder.arrowView.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) convertView.getTag();
            }
            // Clearing first keeps a recycled row from showing its old label before fitText sets
            // the new one.
            holder.textView.setText("");
            // Fits the label to half the screen width minus 10 dp, using the configured list font
            // size; for example, a 1080 px screen where 10 dp is 30 px allows 510 px.
            DisplayUtil.fitText(holder.textView, (String) getItem(position), (int) (DisplayUtil.getScreenWidth(activity) / 2.0f - DisplayUtil.dpToPx(activity, 10)),
                    DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
            // Even and odd rows alternate skin colors, set on both the text and the row so that no
            // gap shows the other color.
            if (position % 2 == 0) {
                holder.textView.setBackgroundColor(SkinColorUtility.getSkinColor(skin.theme.color.data.constants.ThemeColors.listEvenRow));
                convertView.setBackgroundColor(SkinColorUtility.getSkinColor(skin.theme.color.data.constants.ThemeColors.listEvenRow));
            } else {
                holder.textView.setBackgroundColor(SkinColorUtility.getSkinColor(skin.theme.color.data.constants.ThemeColors.listOddRow));
                convertView.setBackgroundColor(SkinColorUtility.getSkinColor(skin.theme.color.data.constants.ThemeColors.listOddRow));
            }
            return convertView;
        }
    }

    private class MenuItemViewHolder {
        TextView textView;
        ImageView arrowView;
    }

    @Override
    public void setSTKItem(STKItem item) {
        stkItem = item;
    }
}
