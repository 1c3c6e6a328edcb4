/*
 * Shows one stock's detail screens as up to three group buttons above a tab strip and a ViewPager
 * of child fragments, with a popup list for switching between the stocks in stockItems.
 * loadMenuData reads property arrays into jagged [group][page] tables of names, codes and items.
 * loadPageLists finds functionId in those tables to pick currentPage (the group) and
 * nativePosition (the page), then copies that group's row into lists. setupMenuButtons and
 * setupPager build the buttons, adapter, tabs and listeners from those lists, and must run in that
 * order. Every page switch, tab sync and child-fragment refresh goes through messageHandler3, so
 * they run one at a time and share nativePosition, functionId and stkItem.
 */
package com.drateto.function;

import android.content.Intent;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.aftermarket.AfterMarketChipsFragment;
import com.drateto.function.aftermarket.BrokerChipsFragment;
import com.drateto.function.aftermarket.ChipFragment;
import com.drateto.function.aftermarket.ChildChartFragment;
import com.drateto.function.aftermarket.CmCentralFragment;
import com.drateto.function.aftermarket.CorpFragment;
import com.drateto.function.aftermarket.DealerChartFragment;
import com.drateto.function.aftermarket.DepositChartFragment;
import com.drateto.function.aftermarket.N02Fragment;
import com.drateto.function.aftermarket.N04Fragment;
import com.drateto.function.aftermarket.N07Fragment;
import com.drateto.function.aftermarket.N09Fragment;
import com.drateto.function.aftermarket.N10Fragment;
import com.drateto.function.aftermarket.N11Fragment;
import com.drateto.function.aftermarket.BrokerFragment;
import com.drateto.function.aftermarket.N14Fragment;
import com.drateto.function.aftermarket.MonthlyRevenueFragment;
import com.drateto.function.aftermarket.N16Fragment;
import com.drateto.function.aftermarket.N17Fragment;
import com.drateto.function.aftermarket.N18Fragment;
import com.drateto.function.aftermarket.N19Fragment;
import com.drateto.function.aftermarket.FinanceGridItem;
import com.drateto.function.aftermarket.N22Fragment;
import com.drateto.function.aftermarket.N23Fragment;
import com.drateto.function.aftermarket.N25Fragment;
import com.drateto.function.aftermarket.N27Fragment;
import com.drateto.function.aftermarket.S8Fragment;
import com.drateto.function.aftermarket.DividendFragment;
import com.drateto.function.aftermarket.NativeInvestInfoFragment;
import com.drateto.function.aftermarket.NativeSupportPressFragment;
import com.drateto.function.aftermarket.ShareholderTabFragment;
import com.drateto.function.aftermarket.SpNewCorpFragment;
import com.drateto.function.aftermarket.SpNewWPriceFragment;
import com.drateto.function.aftermarket.WarrantDetailFragment;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTabLayout;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps a two-level position: currentPage picks a row of pageCodes and nativePosition picks a page
 * in that row, which is also the tab index and pager item. Both values can be set from fragment
 * arguments, button taps, tab taps, pager swipes and loadPageLists. The last writer before a
 * handler message runs decides which page is shown and refreshed.
 */
public class StockDetailFragment2 extends BaseStockDetailFragment {

    // Handler 訊息種類
    private static final int MESSAGE_ITEM_SELECTED = 0;
    private static final int MESSAGE_PAGE_CHANGED = 1;
    /**
     * Every sender posts this with a 100 ms delay. The lookup by tag finds nothing when the pager
     * has not yet added the page's fragment, and in that case the refresh is skipped without
     * error.
     */
    private static final int MESSAGE_SELECT_FRAGMENT = 2;
    private static final int MESSAGE_REFRESH_TAB = 3;

    /**
     * Group index, used as the first index of pageCodes, pageNames and pageItems. The three group
     * buttons set it to 0, 1 or 2, and loadPageLists recomputes it from functionId.
     */
    private int currentPage = 0;// 切換底下的階層
    /**
     * Page index inside the current group. It is read as the pager item, the tab index and the
     * index into the page lists, so it must stay below the current group's page count. setupPager
     * resets it to 0 when it does not.
     */
    private int nativePosition = 0; // 原生Native小階層定位
    private DetailPagerAdapter pagerAdapter;// 下面FrameLayout的內容器
    private DratetoViewPager viewPager; // 下面FrameLayout

    /**
     * The three tables are parallel: entry [i][j] of each describes the same page. loadMenuData
     * replaces all three together with one row per group.
     */
    private String[][] pageNames;// 頁面名稱
    private String[][] pageCodes;// 頁面ID
    private String[][] pageItems;// 頁面Item
    /**
     * Name, id and item of the page being shown. onPageSelected keeps them in step with the pager.
     * functionId is also the key that loadPageLists searches for to rebuild the group and page,
     * and it is saved in instance state.
     */
    private String functionItem;
    private String functionName;
    private String functionId;
    private View rootView;

    private DratetoTabLayout tabLayout;
    private TabLayout.Tab selectedTab;// 目前選取的Tab
    /**
     * Copies of the current group's row from the three tables. loadPageLists replaces them with
     * new lists on each call, and onPageSelected indexes them by pager position.
     */
    private ArrayList<String> pageIdList;// 頁面ID
    private ArrayList<String> pageNameList;// 頁面名稱
    private ArrayList<String> pageItemList;// 頁面Item

    private String stkId = "";

    private STKItem stkItem;
    private String[] menuNames; // 選單標題，為Property中設定的名稱

    /**
     * Set only by result 1031 and cleared by the next MESSAGE_ITEM_SELECTED, so exactly one queued
     * item selection is dropped.
     */
    private boolean nativeBackPending = false; // 由其他頁返回時，略過一次切換
    /**
     * Set by result 1032 together with popDType, popFType and popPosition. The next
     * BrokerChipsFragment built by getItem receives these values as arguments and then clears the
     * flag.
     */
    private boolean showPopupOnce = false;
    private int popDType;
    private int popFType;
    private int popPosition;

    /**
     * Written by the page-change listener and read by MESSAGE_PAGE_CHANGED. A refresh happens only
     * when a page was selected and scrollState has returned to 0, which is
     * ViewPager.SCROLL_STATE_IDLE.
     */
    private boolean pageChanged;
    private int scrollState;
    private int lastPagerPosition;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private boolean popupShowing = false; // 記錄PopupWindow顯示隱藏
    private boolean showStockMenu = true; // 是否顯示股票資訊選單
    private DratetoButton bargainingChipButton;// 籌碼鍵
    private DratetoButton financeButton;// 財務鍵
    private DratetoButton baseButton;// 基本鍵
    private TextView nameCodeText; // Title股票中文名稱
    private ImageView menuImage; // Title目錄鍵
    /**
     * Index in stockItems of the stock on screen. It highlights the matching row of the popup list
     * and sets where that list scrolls to on open. refreshData resynchronises it by matching stock
     * codes.
     */
    private int selectedIndex; // stockitems index

    private ListPopupWindow itemPopup; // PopupWindow
    private StockListAdapter popupAdapter2; // 股票清單PopupWindow Adapter

    View notSupportView;

    /**
     * One-shot flag, set by result 1099. onDestroyView reads it to decide whether to keep the
     * broker-chip frequency preference, then clears it.
     */
    boolean keepFrequencyIndex = false;

    /**
     * Called with a newly chosen stock. It reloads the menu tables for that stock and then either
     * rebuilds the buttons, tabs and pager or shows the not-supported view. It calls setupPager
     * directly instead of posting MESSAGE_ITEM_SELECTED, so a pending nativeBackPending is not
     * consumed here.
     */
    @Override
    protected void onItemSelected(STKItem item) {
        /*
         * 先記住 stkItem，loadMenuData 會依此重新載入選單。
         */
        stkItem = item;
        loadMenuData();

        // A stock is handled only when its default function list from StockDetailHelper contains
        // "StockInfoMenu". refreshData applies the same test.
        if (Arrays.asList(
                StockDetailHelper.getDetailDefaultFunctions(activity, stkItem))
                .contains("StockInfoMenu")) {
            loadPageLists();
            setupMenuButtons();
            setupPager();

            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            notSupportView.setVisibility(View.GONE);
            messageHandler3.sendEmptyMessageDelayed(MESSAGE_SELECT_FRAGMENT, 100);
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serialises the four kinds of page work on the handler's looper, so listener callbacks that
     * change nativePosition never interleave with a rebuild or refresh. Returning true marks a
     * message as handled; an unknown what value returns false.
     */
    Handler messageHandler3 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                // msg.obj must be an Integer page index; the buttons send 0 and refreshData sends
                // nativePosition.
                case MESSAGE_ITEM_SELECTED:
                    // 由其他頁返回，略過這一次
                    if (nativeBackPending) {
                        nativeBackPending = false;
                        result = true;
                        break;
                    }

                    // 切換Tab
                    nativePosition = (Integer) msg.obj;
                    setupPager();
                    // If this moves the pager, onPageSelected also schedules a
                    // MESSAGE_PAGE_CHANGED check. The delayed MESSAGE_SELECT_FRAGMENT below
                    // refreshes the page at nativePosition even when the position does not change
                    // and no page callback fires.
                    viewPager.setCurrentItem(nativePosition);
                    messageHandler3.sendEmptyMessageDelayed(
                            MESSAGE_SELECT_FRAGMENT,
                            100);
                    result = true;
                    break;
                case MESSAGE_PAGE_CHANGED:

                    // 處理pager滾動頁面，停止滾動後刷新目前頁面並同步Tab
                    if (scrollState == 0 && pageChanged) {
                        pageChanged = false;
                        // nativePosition already holds the settled page here, because
                        // onPageSelected set it before this check was queued.
                        BaseFragment2 fragment = pagerAdapter
                                .findFragment(getChildFragmentManager(),
                                        nativePosition);
                        if (fragment != null) {
                            fragment.setSTKItem(stkItem);
                            fragment.refreshData();
                        }

                        // The tab layout is driven only when no tab has been recorded yet or the
                        // recorded tab's getPosition() differs from nativePosition. This avoids
                        // re-selecting a tab the user just tapped.
                        if (selectedTab == null
                                || selectedTab.getPosition() != nativePosition) {
                            tabLayout.getTabAt(nativePosition).select();
                            tabLayout.setSelectedTab(nativePosition);
                        }
                    }

                    result = true;
                    break;
                case MESSAGE_SELECT_FRAGMENT:
                    // Refreshes only the fragment at nativePosition. The new stkItem is set on it
                    // before refreshData, so the child reloads for the current stock.
                    BaseFragment2 fragment = pagerAdapter.findFragment(
                            getChildFragmentManager(), nativePosition);
                    if (fragment != null) {
                        // 為了避免fragment因為轉到stkdetail卻無法取得stkitem，所以在這邊設一次
                        fragment.setSTKItem(stkItem);
                        fragment.refreshData();
                    }
                    result = true;
                    break;

                case MESSAGE_REFRESH_TAB:
                    // Queued without delay at the end of setupPager, so it runs after the tabs
                    // rebuilt by setTabsFromPagerAdapter exist and then marks the tab at
                    // nativePosition as selected in both TabLayout and DratetoTabLayout.
                    tabLayout.getTabAt(nativePosition).select();
                    tabLayout.setSelectedTab(nativePosition);
                    tabLayout.invalidate();
                    result = true;
                    break;
                default:
                    break;
            }
            return result;
        }
    });

    /**
     * View holder stored as each popup row's tag, so a recycled row reuses its text view instead
     * of searching for it again.
     */
    private class PopupItemHolder {
        DratetoTextView textView;
    }

    /**
     * Builds or rebuilds the pager and tab strip for the current group. On the first call it wraps
     * the lists already produced by loadPageLists. On later calls it reloads those lists from
     * functionId itself. Callers must have run loadMenuData, and for the first call loadPageLists,
     * before this method.
     */
    private void setupPager() {
        // The first call copies the lists into a new adapter. Later calls reuse the adapter, give
        // it freshly loaded lists and resync the three function fields to the page chosen.
        if (pagerAdapter == null) {
            pagerAdapter = new DetailPagerAdapter(getChildFragmentManager(),
                    pageIdList, pageNameList);
        } else {
            loadPageLists();
            pagerAdapter.updateLists(pageIdList, pageNameList);

            // Guards against a group with fewer pages. For example, leaving page 5 of a six-page
            // group for a four-page group gives nativePosition 5 >= 4, so it becomes 0.
            if (nativePosition >= pageItemList.size()) {
                nativePosition = 0;
            }
            functionItem = pageItemList.get(nativePosition);
            functionName = pageNameList.get(nativePosition);
            functionId = pageIdList.get(nativePosition);
        }

        // The views are looked up again on every call. Setting the adapter each time makes the
        // pager destroy its current pages through destroyItem and build them again through
        // getItem, so every rebuild gives fresh child fragments.
        viewPager = rootView.findViewById(ViewIds.viewpager);

        viewPager.setAdapter(pagerAdapter);

        tabLayout = rootView.findViewById(ViewIds.drateto_tabs);
        // Sizes are converted from dp to pixels: the strip is 28 dp high and tab text is 16 dp.
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 28);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setTabTextSize(DisplayUtil.dpToPx(activity, 16));
        // Tab 填滿寬度 (GRAVITY_FILL)
        tabLayout.setTabGravity(0);

        // 可捲動的Tab (MODE_SCROLLABLE)
        tabLayout.setTabMode(0);

        tabLayout.setTabTextColors(0xFFA3AEB2, 0xFF0C8BCF);

        // Removing the previous listener before adding the new one keeps exactly one page listener
        // after repeated rebuilds. On the first call pageChangeListener is still null.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                messageHandler3.removeMessages(MESSAGE_PAGE_CHANGED);
                messageHandler3.sendEmptyMessageDelayed(MESSAGE_PAGE_CHANGED, 0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates nativePosition and the function fields as soon as a page is selected, so
                // saved state and a later loadPageLists restore this page even before the refresh
                // runs.
                pageChanged = true;
                lastPagerPosition = position;
                nativePosition = position;
                functionItem = pageItemList.get(nativePosition);
                functionName = pageNameList.get(nativePosition);
                functionId = pageIdList.get(nativePosition);

                messageHandler3.removeMessages(MESSAGE_PAGE_CHANGED);
                messageHandler3.sendEmptyMessageDelayed(MESSAGE_PAGE_CHANGED, 0);
            }

        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // onTabSelected is overridden without calling super, so this code drives the pager itself.
        // Calling select() on a tab that is already selected is dispatched by TabLayout as a
        // reselection, so the select() inside the handler does not loop back into onTabSelected.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Recording the tapped tab lets MESSAGE_PAGE_CHANGED see that selectedTab already
                // matches nativePosition and skip selecting it again.
                nativePosition = tab.getPosition();
                selectedTab = tab;
                viewPager.setCurrentItem(nativePosition);
                tabLayout.getTabAt(nativePosition).select();
                tabLayout.setSelectedTab(nativePosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });

        messageHandler3.sendEmptyMessage(MESSAGE_REFRESH_TAB);
    }

    /**
     * One child fragment per page id. Fragments are removed rather than detached when the pager
     * drops them, and every item reports POSITION_NONE. As a result, each rebuild creates new
     * fragments with new arguments instead of reusing old ones.
     */
    private class DetailPagerAdapter extends
            androidx.fragment.app.FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<String> pageIds;
        private ArrayList<String> titles;

        /**
         * The constructor copies both lists element by element. updateLists keeps the references
         * it receives, and those are the lists that loadPageLists has just created.
         */
        public DetailPagerAdapter(FragmentManager fm, ArrayList<String> pageIds,
                                  ArrayList<String> titles) {
            super(fm);
            fragmentManager = fm;
            this.titles = new ArrayList<String>();
            for (int i = 0; i < titles.size(); i++) {
                String title = titles.get(i);
                this.titles.add(title);
            }
            this.pageIds = new ArrayList<String>();
            for (int i = 0; i < pageIds.size(); i++) {
                String pageId = pageIds.get(i);
                this.pageIds.add(pageId);
            }
        }

        public void updateLists(ArrayList<String> pageIds,
                                ArrayList<String> titles) {
            this.pageIds = pageIds;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // The page count follows the id list. getPageTitle indexes the title list with the
            // same positions, so both lists must have the same length.
            return pageIds.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Unknown ids fall back to N19Fragment, so the number of pages always equals
            // pageIds.size() even for an unmapped code.
            Fragment fragment = createPageFragment(pageIds.get(position));

            // NativeGroupPos records nativePosition at the moment the fragment is built, not the
            // position argument. For example, when the pager builds the neighbouring page 1 while
            // page 0 is shown, that fragment gets position 1 but NativeGroupPos 0.
            Bundle data = new Bundle();
            data.putBoolean("Composite", true);
            data.putString("FRAME", "FRAME_DOWN ");
            data.putInt("PAGE ", position);
            data.putBoolean("IsFirst", true);
            data.putInt("NativeGroupPos", nativePosition);

            // Only a BrokerChipsFragment receives the popup values from result 1032. The flag is
            // cleared after the first such fragment is built, so fragments built later get false.
            if (fragment instanceof BrokerChipsFragment) {
                data.putBoolean("needShowCMPintPop", showPopupOnce);
                data.putInt("CMPintPopDType", popDType);
                data.putInt("CMPintPopFType", popFType);
                data.putInt("CMPintPopPosition", popPosition);
                showPopupOnce = false; // 這次通知過就設回非顯示狀態
            }

            fragment.setArguments(data);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                      Object object) {
            // commitNow removes the fragment before the pager continues, so a later getItem for
            // the same position does not meet the old fragment under the same tag. The state-loss
            // variant lets this run even after the fragment manager has saved its state.
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove((Fragment) object);
            transaction.commitNowAllowingStateLoss();
        }

        // 依ViewPager自動產生的tag取得頁面Fragment
        public BaseFragment2 findFragment(
                FragmentManager manager, int position) {
            return (BaseFragment2) manager.findFragmentByTag("android:switcher:"
                    + ViewIds.viewpager + ":" + position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }
    }

    // 根據fragmentId建立出不同類別的fragment
    private BaseFragment2 createPageFragment(String fragmentId) {
        // A null or unmatched id falls through to N19Fragment. Some ids share a class: n24
        // and paid03 both give ShareholderTabFragment, and n19 and paid02 both give
        // N19Fragment.
        if ("n20".equals(fragmentId)) {
            // Matching uses equals on literal ids, so it is exact and case-sensitive. "S2" gives
            // SpNewWPriceFragment, but "s2" or "S2 " reaches the N19Fragment fallback at the end.
            return new FinanceGridItem();
        } else if ("n04".equals(fragmentId)) {
            return new N04Fragment();
        } else if ("n01".equals(fragmentId)) {
            return new NativeSupportPressFragment();
        } else if ("n02".equals(fragmentId)) {
            return new N02Fragment();
        } else if ("n03".equals(fragmentId)) {
            return new DividendFragment();
        } else if ("n25".equals(fragmentId)) {
            return new N25Fragment();
        } else if ("n05".equals(fragmentId)) {
            return new NativeInvestInfoFragment();
        } else if ("n24".equals(fragmentId)) {
            return new ShareholderTabFragment();
        } else if ("paid03".equals(fragmentId)) {
            return new ShareholderTabFragment();
        } else if ("n15".equals(fragmentId)) {
            return new MonthlyRevenueFragment();
        } else if ("n16".equals(fragmentId)) {
            return new N16Fragment();
        } else if ("n17".equals(fragmentId)) {
            return new N17Fragment();
        } else if ("n18".equals(fragmentId)) {
            return new N18Fragment();
        } else if ("n19".equals(fragmentId)) {
            return new N19Fragment();
        } else if ("paid02".equals(fragmentId)) {
            return new N19Fragment();
        } else if ("n22".equals(fragmentId)) {
            return new N22Fragment();
        } else if ("n23".equals(fragmentId)) {
            return new N23Fragment();
        } else if ("n26".equals(fragmentId)) {
            return new ChipFragment();
        } else if ("n26paid".equals(fragmentId)) {
            return new ChildChartFragment();
        } else if ("n06".equals(fragmentId)) {
            return new SpNewCorpFragment();
        } else if ("n07".equals(fragmentId)) {
            return new N07Fragment();
        } else if ("n13".equals(fragmentId)) {
            return new BrokerFragment();
        } else if ("paid01".equals(fragmentId)) {
            return new BrokerChipsFragment();
        } else if ("n08".equals(fragmentId)) {
            return new DealerChartFragment();
        } else if ("paid04".equals(fragmentId)) {
            return new AfterMarketChipsFragment();
        } else if ("paid05".equals(fragmentId)) {
            return new CmCentralFragment();
        } else if ("n21".equals(fragmentId)) {
            return new DepositChartFragment();
        } else if ("n27".equals(fragmentId)) {
            return new N27Fragment();
        } else if ("n14".equals(fragmentId)) {
            return new N14Fragment();
        } else if ("n09".equals(fragmentId)) {
            return new N09Fragment();
        } else if ("n10".equals(fragmentId)) {
            return new N10Fragment();
        } else if ("n11".equals(fragmentId)) {
            return new N11Fragment();
        } else if ("S2".equals(fragmentId)) {
            return new SpNewWPriceFragment();
        } else if ("S5".equals(fragmentId)) {
            return new CorpFragment();
        } else if ("S8".equals(fragmentId)) {
            return new S8Fragment();
        } else if ("S11".equals(fragmentId)) {
            return new WarrantDetailFragment();
        }

        return new N19Fragment();
    }

    /*
     * 設定上方分類按鈕
     */
    private void setupMenuButtons() {
        // A single menu name gives one full-width button. Any other count sets up three buttons
        // that read menuNames[0] to menuNames[2], so that branch needs at least three names. Each
        // button's width is a third of the screen minus 10 px: on a 1080 px screen, 1080 / 3 - 10
        // = 350.
        if (menuNames.length == 1) {
            // 隱藏另外兩個
            bargainingChipButton = rootView
                    .findViewById(ViewIds.btn_bargaining_chip);
            bargainingChipButton.setVisibility(View.GONE);
            financeButton = rootView.findViewById(ViewIds.btn_finance);
            financeButton.setVisibility(View.GONE);

            baseButton = rootView.findViewById(ViewIds.btn_base);
            baseButton
                    .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            baseButton.setTextColor(0xFFA3AEB2);
            // Screen width minus 10 px: for example, 1070 px on a 1080 px wide screen.
            baseButton.getLayoutParams().width = (int) (DisplayUtil
                    .getScreenWidth(activity) - 10);
            baseButton.getLayoutParams().height = DisplayUtil.dpToPx(activity,
                    30);
            baseButton.setText(menuNames[0]);

            // This second background call replaces the first, so the lone button always appears
            // pressed.
            baseButton
                    .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            baseButton.setTextColor(0xFFE1E1E1);

            baseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    baseButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                    baseButton.setTextColor(0xFFE1E1E1);
                    financeButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    financeButton.setTextColor(0xFFA3AEB2);

                    bargainingChipButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    bargainingChipButton.setTextColor(0xFFA3AEB2);

                    currentPage = 0;
                    // Setting functionId to the group's first page code is what steers the
                    // rebuild. The handler's setupPager runs loadPageLists, which recomputes
                    // currentPage and nativePosition by finding this code.
                    functionId = pageCodes[currentPage][0];

                    nativePosition = 0; // 點選後階層會回到0
                    Message myMessage = messageHandler3.obtainMessage();
                    myMessage.what = MESSAGE_ITEM_SELECTED;
                    myMessage.obj = 0;
                    messageHandler3.sendMessage(myMessage);

                }
            });
        } else {
            // 三個自行填入

            bargainingChipButton = rootView
                    .findViewById(ViewIds.btn_bargaining_chip);
            // The buttons map to groups in this order: the chip button to group 0, finance to 1
            // and base to 2. Because loadMenuData moves the first configured group to the end,
            // property groups [A, B, C] appear as chip B, finance C and base A.
            bargainingChipButton.setVisibility(View.VISIBLE);
            bargainingChipButton
                    .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            bargainingChipButton.setTextColor(0xFFA3AEB2);
            bargainingChipButton.getLayoutParams().width = (int) (DisplayUtil
                    .getScreenWidth(activity) / 3 - 10);
            bargainingChipButton.getLayoutParams().height = (int) DisplayUtil
                    .dpToPx(activity, 30);
            bargainingChipButton.setText(menuNames[0]);

            bargainingChipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bargainingChipButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                    bargainingChipButton.setTextColor(0xFFE1E1E1);
                    financeButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    financeButton.setTextColor(0xFFA3AEB2);

                    baseButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    baseButton.setTextColor(0xFFA3AEB2);

                    currentPage = 0;
                    functionId = pageCodes[currentPage][0];

                    nativePosition = 0; // 點選後階層會回到0
                    Message myMessage = messageHandler3.obtainMessage();
                    myMessage.what = MESSAGE_ITEM_SELECTED;
                    myMessage.obj = 0;
                    messageHandler3.sendMessage(myMessage);
                }
            });

            financeButton = rootView.findViewById(ViewIds.btn_finance);
            financeButton.setVisibility(View.VISIBLE);
            financeButton
                    .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            financeButton.setTextColor(0xFFA3AEB2);
            financeButton.getLayoutParams().width = (int) (DisplayUtil
                    .getScreenWidth(activity) / 3 - 10);
            financeButton.getLayoutParams().height = DisplayUtil.dpToPx(
                    activity, 30);
            financeButton.setText(menuNames[1]);

            financeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    financeButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                    financeButton.setTextColor(0xFFE1E1E1);
                    bargainingChipButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    bargainingChipButton.setTextColor(0xFFA3AEB2);
                    baseButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    baseButton.setTextColor(0xFFA3AEB2);
                    currentPage = 1;
                    functionId = pageCodes[currentPage][0];

                    nativePosition = 0; // 點選後階層會回到0
                    Message myMessage = messageHandler3.obtainMessage();
                    myMessage.what = MESSAGE_ITEM_SELECTED;
                    myMessage.obj = 0;
                    messageHandler3.sendMessage(myMessage);
                }
            });

            baseButton = rootView.findViewById(ViewIds.btn_base);
            baseButton
                    .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            baseButton.setTextColor(0xFFA3AEB2);
            baseButton.getLayoutParams().width = (int) (DisplayUtil
                    .getScreenWidth(activity) / 3 - 10);
            baseButton.getLayoutParams().height = DisplayUtil.dpToPx(activity,
                    30);
            baseButton.setText(menuNames[2]);

            baseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    baseButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                    baseButton.setTextColor(0xFFE1E1E1);
                    financeButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    financeButton.setTextColor(0xFFA3AEB2);
                    bargainingChipButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                    bargainingChipButton.setTextColor(0xFFA3AEB2);
                    currentPage = 2;
                    functionId = pageCodes[currentPage][0];

                    nativePosition = 0; // 點選後階層會回到0
                    Message myMessage = messageHandler3.obtainMessage();
                    myMessage.what = MESSAGE_ITEM_SELECTED;
                    myMessage.obj = 0;
                    messageHandler3.sendMessage(myMessage);
                }
            });

            // Marks the button of the group currently loaded. A currentPage outside 0 to 2 leaves
            // all three unpressed.
            switch (currentPage) {
                case 0:
                    bargainingChipButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                    bargainingChipButton.setTextColor(0xFFE1E1E1);
                    break;
                case 1:
                    financeButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                    financeButton.setTextColor(0xFFE1E1E1);
                    break;
                case 2:
                    baseButton
                            .setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                    baseButton.setTextColor(0xFFE1E1E1);
                    break;
            }

        }
    }

    // 根據functionId找出現在在哪一頁，並快取tab的設定
    private void loadPageLists() {
        // Scans every group for functionId. The break leaves only the inner loop, so if the same
        // code appears in two groups, the later group wins. With no match, for example when
        // functionId is null, currentPage and nativePosition keep their previous values.
        for (int i = 0; i < pageCodes.length; i++) {
            for (int j = 0; j < pageCodes[i].length; j++) {
                if (pageCodes[i][j].equals(functionId)) {
                    currentPage = i;
                    nativePosition = j;
                    break;
                }
            }
        }

        // Only the upper bound is checked. With three groups, a stored currentPage of 3 becomes 0.
        currentPage = currentPage <= pageCodes.length - 1 ? currentPage : 0;

        // Fresh lists copied from the chosen row, so later changes to these lists do not touch the
        // tables.
        pageIdList = new ArrayList<String>(Arrays.asList(pageCodes[currentPage]));
        pageNameList = new ArrayList<String>(Arrays.asList(pageNames[currentPage]));
        pageItemList = new ArrayList<String>(Arrays.asList(pageItems[currentPage]));
    }

    /*
     * 從Property載入分類代碼與名稱，再依各分類載入頁面的名稱、代碼與Item
     */
    private void loadMenuData() {

        String defSubMenu = "DETAIL_MENU";

        if (AppConfig.menuVersion > 1) {
            getPropertyArray("LoginType");
            defSubMenu = "DETAIL_MENU" + "_V3";
        }

        // A null type means stkItem holds only a code, as when onCreate builds a blank item. It is
        // replaced by the first stockItems entry with the same code, so key resolution receives
        // the full item. If no entry matches, the code-only item is kept.
        if (stkItem.type == null) {
            for (int i = 0; i < stockItems.size(); i++) {
                if (stockItems.get(i).code.equals(stkItem.code)) {
                    stkItem = stockItems.get(i);
                    break;
                }
            }
        }

        String groupCoderPropertyKey = StockDetailHelper.getItemPropertyKey(
                stkItem, defSubMenu + "_Code", activity);

        String groupNamePropertyKey = StockDetailHelper.getItemPropertyKey(
                stkItem, defSubMenu + "_Name", activity);

        String[] groupCodes = getPropertyArray(groupCoderPropertyKey);
        String[] groupNames = getPropertyArray(groupNamePropertyKey);

        // 第一個分類移到最後
        ArrayList<String> itemGroupCodes = new ArrayList<String>(
                Arrays.asList(groupCodes));
        // Rotation example: codes [A, B, C] become [B, C, A]. The array must be non-empty, because
        // groupCodes[0] is read.
        itemGroupCodes.add(groupCodes[0]);
        itemGroupCodes.remove(0);
        groupCodes = itemGroupCodes.toArray(new String[itemGroupCodes.size()]);
        itemGroupCodes.clear();

		/*
		 * 基本、籌碼、等三個屬性
		 */
        ArrayList<String> itemGroupName = new ArrayList<String>(
                Arrays.asList(groupNames));
        // Names are rotated in the same way, so menuNames[k] stays the label of groupCodes[k] and
        // of row k in the page tables.
        itemGroupName.add(groupNames[0]);
        itemGroupName.remove(0);
        menuNames = new String[itemGroupName.size()];

        menuNames = itemGroupName.toArray(menuNames);

        pageNames = new String[groupCodes.length][];
        pageCodes = new String[groupCodes.length][];
        pageItems = new String[groupCodes.length][];

        // The paid flag chooses the key suffixes. For group code X, the keys passed on are
        // "X_PAID_Name", "X_PAID_Code" and "X_PAID_Item" instead of "X_Name", "X_Code" and
        // "X_Item".
        if (CommonInfo.isPaidAfter) {
            for (int i = 0; i < groupCodes.length; i++) {
                String itemPageNamePropertyKey = StockDetailHelper
                        .getItemPropertyKey(stkItem, groupCodes[i]
                                + "_PAID_Name", activity);
                String itemPageCodePropertyKey = StockDetailHelper
                        .getItemPropertyKey(stkItem, groupCodes[i]
                                + "_PAID_Code", activity);
                String itemPageItemPropertyKey = StockDetailHelper
                        .getItemPropertyKey(stkItem, groupCodes[i]
                                + "_PAID_Item", activity);

                pageNames[i] = getPropertyArray(itemPageNamePropertyKey);
                pageCodes[i] = getPropertyArray(itemPageCodePropertyKey);
                pageItems[i] = getPropertyArray(itemPageItemPropertyKey);
            }
        } else {
            for (int i = 0; i < groupCodes.length; i++) {
                String itemPageNamePropertyKey = StockDetailHelper
                        .getItemPropertyKey(stkItem, groupCodes[i] + "_Name",
                                activity);
                String itemPageCodePropertyKey = StockDetailHelper
                        .getItemPropertyKey(stkItem, groupCodes[i] + "_Code",
                                activity);
                String itemPageItemPropertyKey = StockDetailHelper
                        .getItemPropertyKey(stkItem, groupCodes[i] + "_Item",
                                activity);

                pageNames[i] = getPropertyArray(itemPageNamePropertyKey);
                pageCodes[i] = getPropertyArray(itemPageCodePropertyKey);
                pageItems[i] = getPropertyArray(itemPageItemPropertyKey);
            }
        }
    }

    /**
     * Backs the stock popup and reads the stockItems field on every call, so the list reflects
     * that field whenever notifyDataSetChanged runs. The menu tap calls it before showing the
     * popup.
     */
    private class StockListAdapter extends BaseAdapter {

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
            // Every row reports id 0. The click listener works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            PopupItemHolder h = null;
            // A new row is inflated, sized to 48 dp high and tagged with its holder. A recycled
            // row only reads the holder back.
            if (view == null) {
                h = new PopupItemHolder();
                view = activity.getLayoutInflater().inflate(
                        LayoutRes.list_stock_detail_popup, parent, false);

                h.textView = (DratetoTextView) view.findViewWithTag("TextName");
                h.textView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                h.textView.setGravity(Gravity.CENTER);
                h.textView.setStkItemKey("NAME");
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil
                        .dpToPx(activity, 48)));
                view.setTag(h);
            } else {
                h = (PopupItemHolder) view.getTag();
            }

            // 目前選取的股票以黃色顯示
            h.textView.setStkItemKey("NAME");
            h.textView
                    .applyTextColor(
                            position == selectedIndex ? 0xFFFFFF00
                                    : 0xFFFFFFFF, true);

            // Chooses which field the row shows: the code when the name is null, when marketType
            // is "11", "12" or "13", or when any exception occurs, such as a null marketType;
            // otherwise the name.
            try {
                if (((STKItem) getItem(position)).name == null) {
                    h.textView.setStkItemKey("CODE");
                } else if (((STKItem) getItem(position)).marketType
                        .equals("11")
                        || ((STKItem) getItem(position)).marketType
                        .equals("12")
                        || ((STKItem) getItem(position)).marketType
                        .equals("13")) {
                    h.textView.setStkItemKey("CODE");
                } else {
                    h.textView.setStkItemKey("NAME");
                }
            } catch (Exception ex) {
                h.textView.setStkItemKey("CODE");
            }

            // The item is set after the display key has been chosen, so the text view renders the
            // chosen field of this row's stock.
            h.textView.setSTKItem((STKItem) getItem(position));
            h.textView.invalidate();

            return view;
        }

        public void setItems(ArrayList<STKItem> items) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            stkItem = savedInstanceState.getParcelable("stkItem");
            functionItem = savedInstanceState.getString("functionItem");
            functionName = savedInstanceState.getString("functionName");
            functionId = savedInstanceState.getString("functionID");
            stkId = savedInstanceState.getString("stkID");
        } else {
            // Any exception while reading the bundle, such as a null bundle, is caught and
            // printed, and stockItems, selectedIndex and itemTable keep their earlier values.
            Bundle bundle = StockDetailHelper.getLastFunctionBundle();
            try {
                stockItems = bundle
                        .getParcelableArrayList(BundleKeys.PreferenceKeys.STOCK_LIST);
                selectedIndex = bundle.getInt(BundleKeys.PreferenceKeys.STOCK_INDEX);
                itemTable = bundle
                        .getBundle(BundleKeys.PreferenceKeys.ITEM_BUNDLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fragmentArgs.getString("functionID");
        // A blank item gets only its code from the arguments. Its null type later makes
        // loadMenuData look up the full item in stockItems.
        if (stkItem == null) {
            stkItem = new STKItem();
        }
        stkItem.code = fragmentArgs.getString("stkID");
        stkId = fragmentArgs.getString("stkID");

        currentPage = fragmentArgs.getInt("NativeCurrentPage");
        nativePosition = fragmentArgs.getInt("NativePosition");

        initEnabled = fragmentArgs.getBoolean("isNeedCreateSlidingView", true);
        showStockMenu = fragmentArgs.getBoolean("isshowStockmenu", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the reads in onCreate and onCreateView. The stock list and
        // selectedIndex are not saved here.
        outState.putParcelable("stkItem", stkItem);
        outState.putString("functionItem", functionItem);
        outState.putString("functionName", functionName);
        outState.putString("functionID", functionId);
        outState.putString("stkID", stkId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        // Request codes: 1002 and 1003 differ only in the flag passed to setCurrentItem. 1004
        // switches stock. 1031 skips one pager rebuild. 1032 arms the broker-chip popup. 1099
        // keeps the frequency preference.
        if (requestCode == 1002) {
            setCurrentItem(resultCode, true);
        } else if (requestCode == 1003) {
            setCurrentItem(resultCode, false);
        } else if (requestCode == 1004) {
            // Switches to the stock at the returned position, which defaults to 0, and refreshes
            // the current child fragment after the usual 100 ms delay.
            int itemPosition = returnIntent.getIntExtra("ItemPosition", 0);
            selectedIndex = itemPosition;
            stkItem = stockItems.get(itemPosition);

            messageHandler3.sendEmptyMessageDelayed(MESSAGE_SELECT_FRAGMENT, 100);
        } else if (requestCode == 1031) {
            nativeBackPending = true;
            returnIntent.getIntExtra("NativeBackGroup", 0);
            returnIntent.getIntExtra("NativeBackIndex", 0);
        } else if (requestCode == 1032) {
            showPopupOnce = true;
            // These values wait in fields until getItem next builds a BrokerChipsFragment.
            popFType = returnIntent.getIntExtra("popFType", 0);
            popDType = returnIntent.getIntExtra("popDType", 0);
            popPosition = returnIntent.getIntExtra("popPosition", 0);
        } else if (requestCode == 1099) {
            keepFrequencyIndex = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The superclass view is built only when the isNeedCreateSlidingView argument, which
        // defaults to true, allows it. Its return value is not used, because rootView is what this
        // method returns.
        if (initEnabled) {
            super.onCreateView(inflater, container, savedInstanceState);
        }

        if (savedInstanceState != null) {
            stkItem = savedInstanceState.getParcelable("stkItem");
            functionItem = savedInstanceState.getString("functionItem");
            functionName = savedInstanceState.getString("functionName");
            functionId = savedInstanceState.getString("functionID");
            stkId = savedInstanceState.getString("stkID");
        } else {
            // Repeats the onCreate restore, so the setup below reads the stock list and
            // selectedIndex from the shared bundle when there is no saved state.
            Bundle bundle = StockDetailHelper.getLastFunctionBundle();
            try {
                stockItems = bundle
                        .getParcelableArrayList(BundleKeys.PreferenceKeys.STOCK_LIST);
                selectedIndex = bundle.getInt(BundleKeys.PreferenceKeys.STOCK_INDEX);
                itemTable = bundle
                        .getBundle(BundleKeys.PreferenceKeys.ITEM_BUNDLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getSupportActionBar().show();
        DisplayUtil.dpToPx(activity, 14);

        rootView = inflater.inflate(LayoutRes.stockinfo_native_fullscreen,
                container, false);

        // The name bar is 1.5 times 4.2 % of the screen height: for a 1920 px screen, 1920 * 0.042
        // * 1.5 = 120.96, truncated to 120 px.
        rootView.findViewById(ViewIds.stock_detail_name_code_root)
                .getLayoutParams().height = (int) (DisplayUtil.getScreenHeight(activity) * 0.042f * 1.5f);

        // The bar starts hidden. onActivityCreated shows it when CommonInfo.showMode is 0.
        rootView.findViewById(ViewIds.stock_detail_name_code_root)
                .setVisibility(View.GONE);

        nameCodeText = rootView
                .findViewById(ViewIds.stock_detail_name_code);
        nameCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.dpToPx(activity, 16));
        // Reads stockItems at selectedIndex, so the stock list must already be loaded and the
        // index in range.
        nameCodeText.setText(stockItems.get(selectedIndex).name + "(" + stockItems.get(selectedIndex).code + ")");

        progressHelper.setBottomMenuEnable(true);

        menuImage = rootView
                .findViewById(ViewIds.stock_detail_name_code_menu);

        if (showStockMenu) {
            menuImage.setVisibility(View.VISIBLE);
        } else {
            menuImage.setVisibility(View.GONE);
        }

        // The menu icon is a square 4.2 % of the screen height on each side, for example 80 px on
        // a 1920 px screen.
        menuImage.getLayoutParams().width = (int) (DisplayUtil.getScreenHeight(activity) * 0.042f);
        menuImage.getLayoutParams().height = (int) (DisplayUtil.getScreenHeight(activity) * 0.042f);


        // The adapter outlives view recreation, while the popup window is rebuilt on every
        // onCreateView.
        if (popupAdapter2 == null) {
            popupAdapter2 = new StockListAdapter();
            popupAdapter2.setItems(stockItems);
        }

        itemPopup = new ListPopupWindow(activity);
        itemPopup.setAdapter(popupAdapter2);
        itemPopup.setModal(true);
        itemPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the stock already shown does nothing. Otherwise the popup closes, the
                // shared last-function bundle is updated with the new index and item so later
                // reads of it see this stock, and the screen is refreshed both through refreshData
                // and through a delayed fragment refresh.
                if (selectedIndex != position) {
                    itemPopup.dismiss();
                    selectedIndex = position;
                    stkItem = stockItems.get(selectedIndex);
                    Bundle item = StockDetailHelper
                            .getLastFunctionBundle();
                    item.putInt(BundleKeys.PreferenceKeys.STOCK_INDEX, selectedIndex);
                    STKItem stockItem = stockItems
                            .get(selectedIndex);
                    item.putParcelable(BundleKeys.PreferenceKeys.STOCK_ITEM, stockItem);

                    messageHandler3.sendEmptyMessageDelayed(
                            MESSAGE_SELECT_FRAGMENT, 100);

                    refreshData();
                }
            }
        });

        ColorDrawable e = new ColorDrawable(0xF0505050);
        itemPopup.setBackgroundDrawable(e);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the popup: the open state turns the name blue and shows the pressed
                // icon, and the closed state restores white text and the normal icon.
                popupShowing = !popupShowing;
                if (popupShowing) {
                    nameCodeText.setTextColor(0xFF0C8BCF);
                    menuImage
                            .setImageResource(DrawableIds.btn_tbar_itemlist_pressed);
                    popupAdapter2.notifyDataSetChanged();

                    if (itemPopup != null) {
                        // The popup takes the right third of the screen under the name bar: on a
                        // 1080 px screen, the offset is 720 px and the width is 360 px.
                        itemPopup
                                .setHorizontalOffset((int) (DisplayUtil
                                        .getScreenWidth(activity) * 2 / 3F));
                        itemPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3F));
                        itemPopup
                                .setAnchorView(rootView
                                        .findViewById(ViewIds.stock_detail_name_code_root));

                        itemPopup.show();
                        // The list view exists only after show(), so selection, divider and
                        // padding are applied after showing.
                        itemPopup.getListView().setSelection(selectedIndex);
                        itemPopup.getListView().setDivider(
                                new ColorDrawable(0xFF000000));
                        itemPopup.getListView().setDividerHeight(
                                DisplayUtil.dpToPx(activity, 1));

                        // 用來處理 listview 捲動之後會出現白邊的問題
                        itemPopup.getListView().setCacheColorHint(
                                Color.TRANSPARENT);

                        // 設定左右間距
                        itemPopup.getListView().setPadding(
                                DisplayUtil.dpToPx(activity, 5), 0,
                                DisplayUtil.dpToPx(activity, 5), 0
                        );
                    }
                } else {
                    nameCodeText.setTextColor(0xFFFFFFFF);
                    menuImage
                            .setImageResource(DrawableIds.btn_tbar_itemlist_normal);

                    itemPopup.dismiss();
                }
            }
        });

        // Resets the toggle when the popup closes by any means, such as a tap outside, so the next
        // menu tap opens it again.
        itemPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                nameCodeText.setTextColor(0xFFFFFFFF);
                menuImage.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
            }
        });

        // The order matters. loadMenuData fills the tables, loadPageLists picks the group and
        // fills the lists, setupMenuButtons reads menuNames and currentPage, and setupPager reads
        // the lists.
        loadMenuData();
        loadPageLists();

        notSupportView = rootView.findViewById(ViewIds.view_not_support);
        ((TextView) notSupportView.findViewById(ViewIds.text))
                .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtil.dpToPx(activity, 16)
                );
        ((TextView) notSupportView.findViewById(ViewIds.text))
                .setText(CommonUtility.loadMessageProperties(activity).getProperty("STOCK_DETAIL_NOT_SUPPORT"));

        setupMenuButtons();

        new ArrayList<STKItem>();

        setupPager();

        // Moving to a page above 0 fires onPageSelected, which schedules the refresh itself. Page
        // 0 is already the current item, so no callback fires and the refresh is posted directly.
        if (nativePosition > 0) {
            viewPager.setCurrentItem(nativePosition);
        } else {
            messageHandler3.sendEmptyMessageDelayed(MESSAGE_SELECT_FRAGMENT, 100);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In showMode 0, the action bar shown in onCreateView is hidden again and the stock name
        // bar is shown instead.
        if (CommonInfo.showMode == 0) {
            if (hasActionBar) {
                getSupportActionBar().hide();
            }
        }

        if (CommonInfo.showMode == 0) {
            rootView.findViewById(ViewIds.stock_detail_name_code_root)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.stock_detail_name_code_root)
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 清除圖表設定
        PreferenceStore prefs = new PreferenceStore(activity);
        prefs.openPreference("NativeAfterSP");
        prefs.remove("commonFourSeasonTimeIndex");

        if (keepFrequencyIndex) {
            keepFrequencyIndex = false;
        } else {
            prefs.remove(BrokerChipsFragment.class
                    .getSimpleName() + "frequencyIndex");
        }
    }

    @Override
    public void refreshData() {
        loadMenuData();
        nameCodeText.setText(stkItem.name + "(" + stkItem.code + ")");

        if (Arrays.asList(
                StockDetailHelper.getDetailDefaultFunctions(activity, stkItem))
                .contains("StockInfoMenu")) {
            loadPageLists();
            setupMenuButtons();

            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            notSupportView.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
            return;
        }

        // 更新選取的股票位置
        for (int i = 0; i < stockItems.size(); i++) {
            if (stkItem != null && stkItem.code != null
                    && stkItem.code.equals(stockItems.get(i).code)) {
                selectedIndex = i;
                break;
            }
        }

        Message myMessage = messageHandler3.obtainMessage();
        myMessage.what = MESSAGE_ITEM_SELECTED;
        // The handler uses this as a starting point; loadPageLists inside setupPager may replace
        // it with the position of functionId.
        myMessage.obj = nativePosition;
        messageHandler3.sendMessage(myMessage);
    }

    @Override
    public void setSTKItem(STKItem item) {
        stkItem = item;
        stkId = item.code;
    }
}
