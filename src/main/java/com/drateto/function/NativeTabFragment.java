/*
 * Shows a stock's detail functions as a two-level menu: a drop-down of menu groups above a
 * scrollable tab strip and pager of function pages. The function list is built from string-array
 * properties keyed by the stock; the group and tab are chosen by matching the current function id
 * against the codes. Page changes, rebuilds and refreshes all go through a message handler, so a
 * page refreshes only after scrolling has settled. setFragmentBundle or a saved state must supply
 * the stock and function id before the view is created, because building the menu reads both.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.drateto.function.aftermarket.DividendFragment;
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
import com.drateto.function.aftermarket.NativeInvestInfoFragment;
import com.drateto.function.aftermarket.NativeSupportPressFragment;
import com.drateto.function.aftermarket.S8Fragment;
import com.drateto.function.aftermarket.ShareholderTabFragment;
import com.drateto.function.aftermarket.SpNewCorpFragment;
import com.drateto.function.aftermarket.SpNewWPriceFragment;
import com.drateto.function.aftermarket.WarrantDetailFragment;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTabLayout;
import com.drateto.widget.DratetoViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 個股詳細畫面 Native Tab
 */
public class NativeTabFragment extends BaseFragment2 {
    /**
     * selectedMenuIndex indexes the group arrays and menuNames; selectedTabIndex is a position
     * inside the current group and is also the pager page.
     */
    private int selectedMenuIndex = 0;
    private int selectedTabIndex = 0;

    private ArrayList<String> tabNames;
    /**
     * tabNameGroups, tabCodeGroups and tabItemGroups are parallel arrays filled by loadMenuData,
     * one row per menu group; [i][j] in each describes the same tab.
     */
    private String[][] tabNameGroups;
    private ArrayList<String> tabIds;
    private String[][] tabCodeGroups;
    /**
     * Copies of the current group's rows from the three group arrays, rebuilt by updateTabData.
     */
    private ArrayList<String> tabItems;
    private String[][] tabItemGroups;

    /**
     * Group titles, rotated the same way as the group codes so that index i names group i.
     */
    private String[] menuNames;

    private View leftButton;
    private RelativeLayout actionLayout;
    private TextView centerBar;
    private TextView noSupportText;
    private DratetoTabLayout tabLayout;
    private DratetoViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private View rootView;
    private ListPopupWindow popupWindow;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private MenuPopupAdapter menuAdapter;
    private Drawable arrowOpenDrawable, arrowCloseDrawable;
    private TabLayout.Tab selectedTab;

    // 功能相關變數
    private int scrollState;
    private boolean pageChanged; // pageChanged 和 scrollState 用來判斷切換完成後才換頁
    private int pendingPosition;
    /**
     * Pixel size for 14dp, used for the center bar and the drop-down rows.
     */
    private int textSize;
    /**
     * Guards setupViewPager; callers reset it to false just before a rebuild and it is set back
     * afterwards.
     */
    private boolean tabsInitialized = false;
    /**
     * Set by refreshData so the page-change handling does not refresh the page; message 2
     * refreshes it and clears the flag.
     */
    private boolean refreshing = false;

    // 複合畫面相關變數
    private STKItem stkItem;
    private String functionItem;
    private String functionName;
    private String functionId;
    private String stkCode = "";
    /** The page state setFragmentBundle was handed. */
    private Bundle fragmentBundle;

    /**
     * Pending pop-up options passed only to the next BrokerChipsFragment that getItem creates; the
     * show flag is then cleared so later pages do not repeat it.
     */
    private boolean needShowCMPintPop = false;
    private int cmpIntPopDType = 0;
    private int cmpIntPopFType = 0;
    private int cmpIntPopPosition = 0;

    // 由 1099 返回時, onDestroyView 保留頻率設定不刪除
    private boolean returnedFromSettings = false;

    /**
     * Takes the stock and the function to open; functionId later decides which group and tab are
     * selected when updateTabData runs.
     */
    public void setFragmentBundle(Bundle bundle) {
        this.fragmentBundle = bundle;
        stkItem = bundle.getParcelable("stkItem");
        functionItem = bundle.getString("functionItem");
        functionName = bundle.getString("functionName");
        functionId = bundle.getString("functionID");
        stkCode = bundle.getString("stkID");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For 1031 the current group and tab indices plus the function id are added to the result
        // and passed up to the parent with result code 0; 1099 only marks that the frequency
        // preference should survive the next onDestroyView.
        switch(requestCode){
            case 1031:
                data.putExtra("NativeBackGroup", selectedMenuIndex);
                data.putExtra("NativeBackIndex", selectedTabIndex);
                // 供 Native Back 使用
                data.putExtra("functionID", functionId);

                if(getParentFragment() != null){
                    getParentFragment().onActivityResult(1031, 0, data);
                }
                break;

            case 1032:
                break;
            case 1099:
                returnedFromSettings = true;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the same keys that onSaveInstanceState writes, so the menu can be rebuilt after
        // process recreation without setFragmentBundle.
        if (savedInstanceState != null) {
            stkItem = savedInstanceState.getParcelable("stkItem");
            functionItem = savedInstanceState.getString("functionItem");
            functionName = savedInstanceState.getString("functionName");
            functionId = savedInstanceState.getString("functionID");
            stkCode = savedInstanceState.getString("stkID");

            boolean needShowNativeBackView = savedInstanceState.getBoolean("needShowNativeBackView", false);
            if(needShowNativeBackView == true){
                savedInstanceState.getInt("needShowNativeBackView", 0);
                savedInstanceState.getInt("nativeBackIndex", 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        selectedTab = null;
        super.onCreateView(inflater, container, savedInstanceState);

        // Menu data is loaded and the selection resolved before any view uses menuNames or
        // selectedMenuIndex below.
        textSize = DisplayUtil.dpToPx(activity, 14);
        rootView = inflater.inflate(LayoutRes.stockinfo_nativer_viewpager, container, false);

        actionLayout = rootView.findViewById(ViewIds.action_layout);
        noSupportText = rootView.findViewById(ViewIds.function_no_support);
        noSupportText.setText(properties.getProperty("FUNCTION_NOT_SUPPORT_2"));

        loadMenuData();
        updateTabData();

        /** Set UI - action layout */
        actionLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 28);

        /** Set UI - left button */
        leftButton = rootView.findViewById(ViewIds.Btn_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 點擊上一層按鈕回傳至父層 Tab */
                getParentFragment().onActivityResult(1026, 0, null);
            }
        });

        /** Set UI - center bar */
        centerBar = rootView.findViewById(ViewIds.center_bar);

        // Both arrows get fixed 15dp bounds because setCompoundDrawables draws only with bounds
        // already set; the open arrow is swapped for the close arrow while the pop-up is showing.
        arrowOpenDrawable = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        arrowOpenDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
        arrowCloseDrawable = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        arrowCloseDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));

        centerBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        centerBar.setText(menuNames[selectedMenuIndex]);
        centerBar.setCompoundDrawables(null, null, arrowOpenDrawable, null);
        centerBar.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));

        centerBar.setOnClickListener(new View.OnClickListener() {   //跳出頂端彈出式選單
            @Override
            public void onClick(View v) {
                // The offset is recomputed at show time since centerBar may still have zero width
                // when the pop-up is first built. With a 1080px screen, a 300px bar and 15dp =
                // 45px: 150 + 45 - 360 = -165, so the 720px-wide pop-up is centered 45px right of
                // the bar's center.
                popupWindow.setHorizontalOffset(centerBar.getWidth() / 2 + DisplayUtil.dpToPx(activity, 15) - (DisplayUtil.getScreenWidth(activity)) / 3);
                popupWindow.show();
                centerBar.setCompoundDrawables(null, null, arrowCloseDrawable, null);
            }
        });

        /** bulid pop-up menu */
        popupWindow = new ListPopupWindow(activity);
        // Two thirds of the screen wide; the offset formula subtracts one third (half of this
        // width) to center it.
        popupWindow.setWidth((DisplayUtil.getScreenWidth(activity)) * 2 / 3);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setModal(true);
        popupWindow.setAnchorView(centerBar);
        popupWindow.setHorizontalOffset(centerBar.getWidth() / 2 + DisplayUtil.dpToPx(activity, 15) - (DisplayUtil.getScreenWidth(activity)) / 3);

        menuAdapter = new MenuPopupAdapter(menuNames);
        popupWindow.setAdapter(menuAdapter);
        // Dismissing the pop-up, by choosing a row or by touching outside, restores the open
        // arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                centerBar.setCompoundDrawables(null, null, arrowOpenDrawable, null);
            }
        });

        new ArrayList<String>();

        // The flag is cleared first so the guard in setupViewPager lets this initial build run.
        tabsInitialized = false;
        setupViewPager();
        tabsInitialized = true;

        // A non-zero tab is shown by moving the pager, which leads to the page-change refresh; for
        // tab 0 the page is already current, so message 2 refreshes it directly after 100 ms.
        if (selectedTabIndex > 0) {
            viewPager.setCurrentItem(selectedTabIndex);
        } else {
            handler.sendEmptyMessageDelayed(2, 100);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the per-screen preferences each time the view goes away; the broker frequency
        // index is kept only once, after a return from request 1099, and the flag is reset so the
        // following destroy clears it.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.clear("NativeAfterSP");
        preferenceStore.remove("commonFourSeasonTimeIndex");
        if(returnedFromSettings == true){
            returnedFromSettings = false;
        }else{
            preferenceStore.remove(BrokerChipsFragment.class.getSimpleName() + "frequencyIndex");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("stkItem", stkItem);
        outState.putString("functionItem", functionItem);
        outState.putString("functionName", functionName);
        outState.putString("functionID", functionId);
        outState.putString("stkID", stkCode);
    }

    /**
     * On the first call the adapter is built from copies of the tab lists. On later calls the tab
     * data is re-read, an out-of-range tab index falls back to 0, the adapter receives the new
     * lists, and the function fields follow the selected tab.
     */
    private void setupViewPager() {
        if (tabsInitialized) {
            return;
        }

        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabIds, tabNames);
        } else {
            updateTabData();
            if (selectedTabIndex >= tabItems.size()) {
                selectedTabIndex = 0;
            }
            pagerAdapter.updateData(tabIds, tabNames);

            functionItem = tabItems.get(selectedTabIndex);
            functionName = tabNames.get(selectedTabIndex);
            functionId = tabIds.get(selectedTabIndex);
        }

        // Listeners attached by an earlier build are still in place while tabs are re-added and
        // may overwrite selectedTabIndex, so the chosen index is saved and put back afterwards.
        int tabIndexBackup = selectedTabIndex;
        viewPager = rootView.findViewById(ViewIds.viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = rootView.findViewById(ViewIds.drateto_tabs);
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 22);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setTabTextSize(DisplayUtil.dpToPx(activity, 13));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(-6050126, -15954993);

        // 還原Adapter內容
        selectedTabIndex = tabIndexBackup;

        // 切換Tab
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll state change reposts message 1 after 10 ms; it acts only once the
                // state is idle (0) and a page was selected.
                scrollState = state;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 10);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page records it and posts message 1 at once; the refresh still waits
                // until scrolling is idle.
                pageChanged = true;
                pendingPosition = position;

                // 供 Native Back 使用
                selectedTabIndex = position;

                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 0);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Tapping a tab moves the pager, which triggers onPageSelected and the page-change flow;
        // selectedTab is kept so message 1 can tell whether the strip already shows the selected
        // tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTabIndex = tab.getPosition();
                selectedTab = tab;

                viewPager.setCurrentItem(selectedTabIndex);
                tabLayout.getTabAt(selectedTabIndex).select();
                tabLayout.setSelectedTab(selectedTabIndex);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });

        viewPager.setCurrentItem(selectedTabIndex);
        tabLayout.setSelectedTab(selectedTabIndex);
    }

    /**
     * Maps a tab code to a new page fragment; some codes share a class, and any unmatched code
     * gets an N19Fragment, so the result is never null.
     */
    private BaseFragment2 createPageFragment(String id) {
        BaseFragment2 fragment = null;

        if ("n20".equals(id)) {
            fragment = new FinanceGridItem();
        } else if ("n04".equals(id)) {
            fragment = new N04Fragment();
        } else if ("n01".equals(id)) {
            fragment = new NativeSupportPressFragment();
        } else if ("n02".equals(id)) {
            fragment = new N02Fragment();
        } else if ("n03".equals(id)) {
            fragment = new DividendFragment();
        } else if ("n25".equals(id)) {
            fragment = new N25Fragment();
        } else if ("n05".equals(id)) {
            fragment = new NativeInvestInfoFragment();
        } else if ("n24".equals(id)) {
            fragment = new ShareholderTabFragment();
        } else if ("paid03".equals(id)) {
            fragment = new ShareholderTabFragment();
        } else if ("n15".equals(id)) {
            fragment = new MonthlyRevenueFragment();
        } else if ("n16".equals(id)) {
            fragment = new N16Fragment();
        } else if ("n17".equals(id)) {
            fragment = new N17Fragment();
        } else if ("n18".equals(id)) {
            fragment = new N18Fragment();
        } else if ("n19".equals(id)) {
            fragment = new N19Fragment();
        } else if ("paid02".equals(id)) {
            fragment = new N19Fragment();
        } else if ("n22".equals(id)) {
            fragment = new N22Fragment();
        } else if ("n23".equals(id)) {
            fragment = new N23Fragment();
        } else if ("n26".equals(id)) {
            fragment = new ChipFragment();
        } else if ("n26paid".equals(id)) {
            fragment = new ChildChartFragment();
        } else if ("n06".equals(id)) {
            fragment = new SpNewCorpFragment();
        } else if ("n07".equals(id)) {
            fragment = new N07Fragment();
        } else if ("n13".equals(id)) {
            fragment = new BrokerFragment();
        } else if ("paid01".equals(id)) {
            fragment = new BrokerChipsFragment();
        } else if ("n08".equals(id)) {
            fragment = new DealerChartFragment();
        } else if ("paid04".equals(id)) {
            fragment = new AfterMarketChipsFragment();
        } else if ("paid05".equals(id)) {
            fragment = new CmCentralFragment();
        } else if ("n21".equals(id)) {
            fragment = new DepositChartFragment();
        } else if ("n27".equals(id)) {
            fragment = new N27Fragment();
        } else if ("n14".equals(id)) {
            fragment = new N14Fragment();
        } else if ("n09".equals(id)) {
            fragment = new N09Fragment();
        } else if ("n10".equals(id)) {
            fragment = new N10Fragment();
        } else if ("n11".equals(id)) {
            fragment = new N11Fragment();
        } else if ("S2".equals(id)) {
            fragment = new SpNewWPriceFragment();
        } else if ("S5".equals(id)) {
            fragment = new CorpFragment();
        } else if ("S8".equals(id)) {
            fragment = new S8Fragment();
        } else if ("S11".equals(id)) {
            fragment = new WarrantDetailFragment();
        } else {
            fragment = new N19Fragment();
        }

        return fragment;
    }

    /**
     * Finds functionId in the code groups; break leaves only the inner loop, so if the id appears
     * in several groups the last match wins, and if it is missing the previous indices stay. The
     * group index is then bounded, though the tab index is checked later by setupViewPager.
     * Example: codes [[a,b],[c,d]] and id "d" give group 1, tab 1.
     */
    private void updateTabData() {
        for (int i = 0; i < tabCodeGroups.length; i++) {
            for (int j = 0; j < tabCodeGroups[i].length; j++) {
                if (tabCodeGroups[i][j].equals(functionId)) {
                    selectedMenuIndex = i;
                    selectedTabIndex = j;
                    break;
                }
            }
        }

        // Keeps the group index within the group arrays, for example after loadMenuData returned
        // fewer groups than before.
        selectedMenuIndex = (selectedMenuIndex < tabCodeGroups.length) ? selectedMenuIndex : 0;
        tabIds = new ArrayList<String>(Arrays.asList(tabCodeGroups[selectedMenuIndex]));
        tabNames = new ArrayList<String>(Arrays.asList(tabNameGroups[selectedMenuIndex]));
        tabItems = new ArrayList<String>(Arrays.asList(tabItemGroups[selectedMenuIndex]));
    }

    /**
     * Serves one fragment per tab code; tags follow the pager's "android:switcher:viewId:position"
     * form, which findFragmentAt relies on to reach the live page.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private ArrayList<String> tabTitles;
        private ArrayList<String> pageIds;
        private FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fragmentManager, ArrayList<String> pageIds, ArrayList<String> tabTitles) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            // The constructor copies both lists, while updateData later keeps the lists it is
            // given.
            this.tabTitles = new ArrayList<String>();
            for (int i = 0; i < tabTitles.size(); i++) {
                String tabTitleTrack = tabTitles.get(i);
                this.tabTitles.add(tabTitleTrack);
            }
            this.pageIds = new ArrayList<String>();
            for (int i = 0; i < pageIds.size(); i++) {
                String pageId = pageIds.get(i);
                this.pageIds.add(pageId);
            }
        }

        /*
        移除某一個已經在TabPagerAdapter中的物件
        */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page fragment is removed rather than detached, so a page that returns later is
            // rebuilt by getItem and gets fresh arguments.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove((Fragment) object);
            ft.commitNowAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return pageIds.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page receives the same composite flags plus its position and the tab index
            // selected at the moment it was created.
            Fragment fragment = createPageFragment(pageIds.get(position));
            Bundle bundle = new Bundle();
            /** 複合式的String */
            bundle.putBoolean("Composite", true);
            bundle.putString("FRAME", "FRAME_DOWN ");
            bundle.putInt("PAGE ", position);
            bundle.putBoolean("IsFirst", true);
            bundle.putInt("NativeGroupPos", selectedTabIndex);

            if(fragment instanceof BrokerChipsFragment){
                bundle.putBoolean("needShowCMPintPop", needShowCMPintPop);
                bundle.putInt("CMPintPopDType", cmpIntPopDType);
                bundle.putInt("CMPintPopFType", cmpIntPopFType);
                bundle.putInt("CMPintPopPosition", cmpIntPopPosition);
                needShowCMPintPop = false;
            }

            fragment.setArguments(bundle);
            return fragment;
        }

        /** 查找指定位置的 Fragment 引用 */
        public BaseFragment2 findFragmentAt(FragmentManager fragmentManager, int position) {
            // Returns null when no fragment for that position has been added yet; both handler
            // paths check for this.
            return (BaseFragment2) fragmentManager.findFragmentByTag("android:switcher:" + ViewIds.viewpager + ":" + position);
        }

        /**
         * Called after the lists were rebuilt; the tab strip is rebuilt from the adapter in
         * setupViewPager right after.
         */
        public void updateData(ArrayList<String> pageIds, ArrayList<String> tabTitles) {
            this.pageIds = pageIds;
            this.tabTitles = tabTitles;
        }
    }

    /** 下拉選單的選項 */
    private class MenuPopupAdapter extends BaseAdapter {
        String[] items;

        public MenuPopupAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        /**
         * refreshData swaps in new names and then invalidates the list so rows redraw.
         */
        public void updateItems(String[] items) {
            this.items = items;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }

            TextView textView = convertView.findViewById(ViewIds.textview_item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText(items[position]);

            // The row of the current group is highlighted; other rows use the normal background.
            if (position == selectedMenuIndex) {
                textView.setBackgroundColor(-15954994);
            } else {
                textView.setBackgroundColor(-13815242);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a different group points functionId at its first tab, reloads the
                    // menu, resets to tab 0 and posts message 3 to rebuild the pager on page 0;
                    // choosing the current group only closes the pop-up.
                    if (selectedMenuIndex != position) {
                        // menuNames may hold more entries than there are code groups, so such rows
                        // fall back to group 0.
                        if(position >= tabCodeGroups.length){
                            // 選單數量大於分頁群組時, 避免超出範圍
                            selectedMenuIndex = 0;
                            functionId = tabCodeGroups[0][0];
                            centerBar.setText(menuNames[0]);
                        }else{
                            // 更新點選的 position
                            selectedMenuIndex = position;
                            functionId = tabCodeGroups[position][0];
                            centerBar.setText(menuNames[position]);
                        }

                        loadMenuData();
                        updateTabData();
                        selectedTabIndex = 0;

                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = 0;
                        handler.sendMessage(msg);
                    }
                    popupWindow.dismiss();
                }
            });

            return convertView;
        }
    }

    /**
     * Builds the group list from property arrays whose keys depend on the stock. Each code array
     * must have at least one entry, since its first element is moved to the end. Group i's tab
     * names, codes and items are then read with keys from code i, and paid users get keys with
     * "_PAID".
     */
    private void loadMenuData() {

        // 載入 Menu
        String subfix = "DETAIL_MENU";
        if (AppConfig.menuVersion > 1) {
            readStringArray("LoginType");
            subfix = "DETAIL_MENU" + "_V3";
        }

        // Menu.Code
        String itemMenuCodeKey = StockDetailHelper.getItemPropertyKey(stkItem, subfix + "_Code", activity);
        String[] itemMenuCodeValues = readStringArray(itemMenuCodeKey);

        // Menu.Name
        String itemMenuNameKey = StockDetailHelper.getItemPropertyKey(stkItem, subfix + "_Name", activity);
        String[] itemMenuNameValues = readStringArray(itemMenuNameKey);

        // 將第一個項目移到最後
        //Menu.Code
        ArrayList<String> tmpCode = new ArrayList<String>(Arrays.asList(itemMenuCodeValues));
        tmpCode.add(itemMenuCodeValues[0]);
        tmpCode.remove(0);
        itemMenuCodeValues = tmpCode.toArray(new String[tmpCode.size()]);
        tmpCode.clear();

        //Menu.Name
        ArrayList<String> tmpName = new ArrayList<String>(Arrays.asList(itemMenuNameValues));
        tmpName.add(itemMenuNameValues[0]);
        tmpName.remove(0);
        menuNames = tmpName.toArray(menuNames = new String[tmpName.size()]);

        // 設置 Menu.Code 與 Menu.Name 到 Sub Menu.Code 與 Sub Menu.Name
        int menu_count = itemMenuCodeValues.length;
        tabNameGroups = new String[menu_count][];
        tabCodeGroups = new String[menu_count][];
        tabItemGroups = new String[menu_count][];
        if( CommonInfo.isPaidAfter) {
            for (int i = 0; i < menu_count; i++) {
                String subfix_Name = StockDetailHelper.getItemPropertyKey(stkItem, itemMenuCodeValues[i] + "_PAID_Name", activity);// 設置 Sub Menu.Name
                tabNameGroups[i] = readStringArray(subfix_Name);
                String subfix_Code = StockDetailHelper.getItemPropertyKey(stkItem, itemMenuCodeValues[i] + "_PAID_Code", activity);// 設置 Sub Menu.Code
                tabCodeGroups[i] = readStringArray(subfix_Code);
                String subfix_Item = StockDetailHelper.getItemPropertyKey(stkItem, itemMenuCodeValues[i] + "_PAID_Item", activity);// 設置 Sub Menu.Item
                tabItemGroups[i] = readStringArray(subfix_Item);
            }
        }else {
            for (int i = 0; i < menu_count; i++) {
                String subfix_Name = StockDetailHelper.getItemPropertyKey(stkItem, itemMenuCodeValues[i] + "_Name", activity);// 設置 Sub Menu.Name
                tabNameGroups[i] = readStringArray(subfix_Name);
                String subfix_Code = StockDetailHelper.getItemPropertyKey(stkItem, itemMenuCodeValues[i] + "_Code", activity);// 設置 Sub Menu.Code
                tabCodeGroups[i] = readStringArray(subfix_Code);
                String subfix_Item = StockDetailHelper.getItemPropertyKey(stkItem, itemMenuCodeValues[i] + "_Item", activity);// 設置 Sub Menu.Item
                tabItemGroups[i] = readStringArray(subfix_Item);
            }
        }
    }

    @Override
    public void refreshData() {
        loadMenuData();
        String strDefaultFunctions[] = StockDetailHelper.getDetailDefaultFunctions(activity,stkItem);
        List<String> listFunctions = Arrays.asList(strDefaultFunctions);
        boolean findStockInfoMenu = listFunctions.contains("StockInfoMenu");
        if (findStockInfoMenu) {
            updateTabData();
            tabsInitialized = false;
            setupViewPager();
            menuAdapter.updateItems(menuNames);
            centerBar.setText(menuNames[selectedMenuIndex]);
            centerBar.invalidate();
            menuAdapter.notifyDataSetInvalidated();
            centerBar.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            noSupportText.setVisibility(View.GONE);

            // The rebuild may fire page-change events; with refreshing set, message 1 skips the
            // page refresh, and message 0 then schedules message 2, which refreshes once and
            // clears the flag.
            refreshing = true;
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = selectedTabIndex;
            handler.sendMessage(msg);
        } else {
            centerBar.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            noSupportText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSTKItem(STKItem item) {
        stkItem = item;
        stkCode = item.code;
    }

    /**
     * Runs on the thread that created the fragment, so page switches and rebuilds posted from
     * listeners and menu clicks run after the current event finishes.
     */
    Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 切換到指定頁
                case 0:
                    // Moves to the given page, then refreshes it 100 ms later through message 2.
                    int index = (Integer)msg.obj;
                    selectedTabIndex = index;
                    viewPager.setCurrentItem(selectedTabIndex);
                    handler.sendEmptyMessageDelayed(2, 100);
                    return true;

                // 重建分頁後切換到指定頁
                case 3:
                    index = (Integer)msg.obj;
                    // Clears the guard so setupViewPager rebuilds for the newly chosen group
                    // before the pager moves to the given page.
                    tabsInitialized = false;
                    setupViewPager();
                    selectedTabIndex = index;
                    viewPager.setCurrentItem(selectedTabIndex);
                    handler.sendEmptyMessageDelayed(2, 100);
                    return true;

                // 滑動停止且已換頁時更新頁面
                case 1:
                    // Runs only when scrolling is idle and a new page was selected, so a swipe
                    // refreshes once at its end rather than on every state change.
                    if (scrollState == 0 && pageChanged) {
                        pageChanged = false;
                        // The fragment may already be detached when the delayed message arrives;
                        // then nothing is touched.
                        if (isAdded() == false) {
                            return false;
                        }
                        BaseFragment2 fragment = pagerAdapter.findFragmentAt(getChildFragmentManager(), selectedTabIndex);
                        if (fragment != null && refreshing == false) {
                            fragment.setSTKItem(stkItem);
                            fragment.refreshData();
                        }
                        // Keeps the tab strip in line with a page reached by swiping, since then
                        // no tab was tapped.
                        if (selectedTab == null || selectedTab.getPosition() != selectedTabIndex) {
                            tabLayout.getTabAt(selectedTabIndex).select();
                            tabLayout.setSelectedTab(selectedTabIndex);
                        }

                        // The current function id follows the visible tab, so a later rebuild or
                        // result passed up the chain reopens the same page.
                        functionId = tabIds.get(selectedTabIndex);
                    }
                    return true;

                // 刷新目前頁面
                case 2:
                    if (isAdded() == false) {
                        return false;
                    }
                    // Refreshes the current page with the stock, reselects its tab and ends a
                    // refresh started by refreshData.
                    BaseFragment2 fragRefresh = pagerAdapter.findFragmentAt(getChildFragmentManager(), selectedTabIndex);
                    if (fragRefresh != null) {
                        fragRefresh.setSTKItem(stkItem);
                        fragRefresh.refreshData();
                    }
                    tabLayout.getTabAt(selectedTabIndex).select();
                    tabLayout.setSelectedTab(selectedTabIndex);
                    tabLayout.invalidate();
                    refreshing = false;
                    return true;
            }
            return false;
        }
    });
}
