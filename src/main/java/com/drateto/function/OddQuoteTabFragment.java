/*
 * Builds a two-page pager of single-column menus. Page 0 pairs codes and names from the appConfig
 * keys "<marketCode>_Code" and "<marketCode>_Name". Page 1 lists custom groups from GroupItemUtil
 * or, when it has none, from the CUSTOMER_ keys. onCreate loads the properties and marketCode that
 * onCreateView needs; onCreateView restores its arguments, installs a custom action bar, builds
 * the grids and pager, and routes tab taps and page swipes through selectTab. Tapping a row posts
 * a "FinanceListManager" event through progressHelper with a Config bundle filled according to the
 * page.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 零股報價分頁，分為零股排行與自選報價的商品兩頁
 */
public class OddQuoteTabFragment extends BaseFragment2 {
    private View rootView = null;
    private TextView noteView;
    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * tabId starts as "TW", but onCreateView always replaces it from the arguments or saved state.
     * It is passed on as treeID in each row event.
     */
    private String tabId = "TW", marketType, functionName;
    /**
     * Both arrays come from the arguments, not from the market menu map. A tap on row pos of page
     * 0 indexes them directly, so they must hold at least as many entries as that page has rows,
     * in the same order.
     */
    private String[] marketMenuCodes, marketMenuNames;
    /**
     * Index i here, defaultMenuNames[i], and the i-th grid and adapter all describe the same page.
     * The length, two, sets how many pages buildGridViews makes.
     */
    private String[] menuTypes = {"OdRanking", "FinanceList"};
    private String[] defaultMenuNames = {"\u96f6\u80a1\u6392\u884c", "\u81ea\u9078\u5831\u50f9\u7684\u5546\u54c1"};
    //市場代碼, appConfig 對應的市場商品 key 前綴, ex: OD_Code or OD_Name
    private String marketCode;
    //自選群組代碼與名稱
    private String[] customerCodes, customerNames;
    private List<String> tabTitles;
    private ArrayList<View> gridViews;
    private ArrayList<MenuAdapter> gridAdapters;
    private int currentTab;

    public OddQuoteTabFragment() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are loaded before onCreateView because buildMarketMap and buildCustomerMap read
        // appConfig while the grids are built.
        languageProperties = CommonUtility.loadMessageProperties(this.activity);
        this.appConfig = CommonUtility.getConfigProperties(this.activity);

        currentTab = 0;
        String currentType = menuTypes[currentTab];

        Map<String, String> menuItemCodeNameMap = new HashMap<String, String>();
        Map<String, String> customTableItems = new HashMap<String, String>();

        gridViews = new ArrayList<View>();
        // Arrays.asList gives a fixed-size view of defaultMenuNames, so the tab titles are always
        // those two names.
        tabTitles = Arrays.asList(defaultMenuNames);
        gridAdapters = new ArrayList<MenuAdapter>();

        // marketCode survives recreation through the "MarketCode" key. On first creation it falls
        // back to "OD", which makes buildMarketMap read "OD_Name" and "OD_Code".
        if (savedInstanceState != null) {
            this.marketCode = savedInstanceState.getString("MarketCode");
        } else {
            this.marketCode = fragmentArgs.getString("MarketType", "OD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        progressHelper.setBottomMenuEnable(true);

        rootView = inflater.inflate(LayoutRes.fragment_odd_section_tab_page, container, false);

        StockDetailHelper.setupRootView(activity, rootView);
        this.noteView = this.rootView.findViewById(ViewIds.note);

        // onSaveInstanceState writes the same five keys, so a recreated view keeps the values it
        // was first given.
        if (savedInstanceState == null) {
            this.tabId = fragmentArgs.getString("tabID");
            this.marketType = fragmentArgs.getString("MarketType");
            this.functionName = fragmentArgs.getString("FunctionName");
            this.marketMenuCodes = fragmentArgs.getStringArray("marketMenuCodes");
            this.marketMenuNames = fragmentArgs.getStringArray("marketMenuNames");
        } else {
            this.tabId = savedInstanceState.getString("tabID");
            this.marketType = savedInstanceState.getString("MarketType");
            this.functionName = savedInstanceState.getString("FunctionName");
            this.marketMenuCodes = savedInstanceState.getStringArray("marketMenuCodes");
            this.marketMenuNames = savedInstanceState.getStringArray("marketMenuNames");
        }

        final View actionbar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        DratetoActionBarButton actionbarLeft = actionbar.findViewById(ViewIds.actionbar_left);
        actionbarLeft.setText(getLanguageProperties(activity).getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(actionbarLeft);
        StockDetailHelper.setupActionBar(actionbar);

        final DratetoTextView actionbarTitle = actionbar.findViewById(ViewIds.actionbar_title);
        actionbarTitle.setTextSize(DisplayUtil.scaleSize(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setText(functionName);
        // Back pops the fragment back stack rather than finishing the activity; the log line only
        // records the localized BACK label.
        actionbarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("OddQuoteTabPageFrame", getLanguageProperties(activity).getProperty("BACK", ""));

                getFragmentManager().popBackStack();
            }
        });
        // 16: DISPLAY_SHOW_CUSTOM
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionbar);

        // Must run before setAdapter, because buildGridViews assigns this.pager through
        // findViewById and fills gridViews and gridAdapters; without it, pager would still be null
        // here.
        buildGridViews();

        this.pagerAdapter = new TabPagerAdapter(gridViews, tabTitles);
        pager.setAdapter(this.pagerAdapter);

        PagerSlidingTabStrip tabs = rootView.findViewById(ViewIds.tabs);

        tabs.setOnTabListener(new PagerSlidingTabStrip.OnTabListener() {

            @Override
            public void onTabClick(int position) {
                selectTab(position);

            }
        });

        tabs.setViewPager(pager);
        // Tab taps and page swipes both end in selectTab, so either way the note view, the adapter
        // and the stored tab follow the visible page.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Every view creation starts on page 0, whatever tab selectTab last stored in preferences.
        selectTab(0);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns true for every key, so no key event passes on. Only BACK has an effect, and it pops
     * the back stack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getFragmentManager().popBackStack();
        }

        return true;
    }

    /**
     * tab must be 0 or 1 because it indexes menuTypes, gridViews and gridAdapters. The note view
     * shows only on page 1, the custom-group page. Each call writes the chosen index to the
     * default PreferenceStore table under "OddQuoteTabPageFrameTAB".
     */
    private void selectTab(int tab) {
        currentTab = tab;
        String currentType = menuTypes[currentTab];

        this.pager.setCurrentItem(tab);

        ((GridView) this.gridViews.get(tab)).setNumColumns(1);
        ((GridView) this.gridViews.get(tab)).setAdapter(this.gridAdapters.get(tab));

        if (tab == 1)
            this.noteView.setVisibility(View.VISIBLE);
        else {
            this.noteView.setVisibility(View.GONE);
        }

        this.gridAdapters.get(tab).notifyDataSetChanged();

        PreferenceStore pref = new PreferenceStore(activity);
        pref.useDefaultTable();
        pref.putInt("OddQuoteTabPageFrameTAB", tab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabID", this.tabId);
        outState.putString("MarketType", this.marketType);
        outState.putString("FunctionName", this.functionName);
        outState.putStringArray("marketMenuCodes", this.marketMenuCodes);
        outState.putStringArray("marketMenuNames", this.marketMenuNames);
        outState.putString("MarketCode", this.marketCode);
    }

    /**
     * Builds one GridView and MenuAdapter per entry in menuTypes, taking the i-th map from
     * buildPageMaps, so that list's order must match menuTypes. It also looks up the pager, which
     * onCreateView relies on.
     */
    private void buildGridViews() {
        List<LinkedHashMap<String, String>> menuItemLists = buildPageMaps();
        this.pager = this.rootView.findViewById(ViewIds.viewpager);
        this.gridViews = new ArrayList<View>();
        this.gridAdapters = new ArrayList<MenuAdapter>();

        for (int i = 0; i < this.menuTypes.length; i++) {
            GridView gridView = new GridView(this.activity);
            gridView.setContentDescription("GridView");
            gridView.setCacheColorHint(0);
            MenuAdapter gridAdapter = new MenuAdapter(menuItemLists.get(i));
            this.gridAdapters.add(gridAdapter);
            gridView.setNumColumns(1);
            gridView.setAdapter(gridAdapter);
            // A final copy of i lets each listener know which page it belongs to.
            final int indexofPage = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");

                    Bundle config = new Bundle();
                    config.putString("treeID", OddQuoteTabFragment.this.tabId);
                    // Page 0 forwards the chosen market code and name plus the full arrays. Page 1
                    // forwards the custom group arrays with Custom set and a 1-based position, so
                    // a tap on row 0 sends "1".
                    if (!TextUtils.isEmpty(menuTypes[indexofPage])) {
                        if (menuTypes[indexofPage].equals("OdRanking")) {
                            config.putString("MarketType", marketMenuCodes[pos]);
                            config.putString("FunctionName", marketMenuNames[pos]);
                            config.putStringArray("marketMenuCodes", marketMenuCodes);
                            config.putStringArray("marketMenuNames", marketMenuNames);
                        }
                        else if (menuTypes[indexofPage].equals("FinanceList")) {
                            // customerCodes and customerNames are assigned only in
                            // buildCustomerMap's fallback branch. When GroupItemUtil supplies
                            // names, they keep their earlier value, which is null on the first
                            // build.
                            config.putStringArray("marketMenuCodes", customerCodes);
                            config.putStringArray("marketMenuNames", customerNames);
                            config.putBoolean("Custom", true);
                            //因應群組編號是從1開始, pos 從0開始，所以做了+1
                            config.putString("position", (pos + 1) + "");
                        }
                    }

                    // FunctionType and FunctionEvent are the same for both pages; only the nested
                    // Config differs.
                    bundle.putBundle("Config", config);
                    bundle.putString("FunctionEvent", "FinanceListManager");
                    progressHelper.doFunctionEvent(bundle);
                }
            });
            this.gridViews.add(gridView);
        }
    }

    protected List<LinkedHashMap<String, String>> buildPageMaps() {
        List<LinkedHashMap<String, String>> menuItemLists = new ArrayList<LinkedHashMap<String, String>>();
        LinkedHashMap<String, String> menuItemCodeNameMap = buildMarketMap();
        LinkedHashMap<String, String> customTableItems = buildCustomerMap();
        menuItemLists.add(menuItemCodeNameMap);
        menuItemLists.add(customTableItems);
        return menuItemLists;
    }

    /**
     * A null or empty group bundle falls back to the comma lists CUSTOMER_Name and CUSTOMER_Code,
     * with codes defaulting to 1 to 5. Names pair with codes by index, so fewer names than codes
     * throws ArrayIndexOutOfBoundsException. A repeated code keeps its first position but takes
     * the later name: codes "1,1" with names "A,B" give one row named B.
     */
    protected LinkedHashMap<String, String> buildCustomerMap() {
        LinkedHashMap<String, String> customTableItems = new LinkedHashMap<String, String>();
        Bundle groupName = GroupItemUtil.getGroupNames(this.activity);
        if (groupName == null || groupName.isEmpty()) {
            this.customerNames = this.appConfig.getProperty("CUSTOMER_Name", "\u81ea\u9078\u7fa4\u7d44\u4e00,\u81ea\u9078\u7fa4\u7d44\u4e8c,\u81ea\u9078\u7fa4\u7d44\u4e09,\u81ea\u9078\u7fa4\u7d44\u56db,\u81ea\u9078\u7fa4\u7d44\u4e94").split(",");
            this.customerCodes = this.appConfig.getProperty("CUSTOMER_Code", "1,2,3,4,5").split(",");

            for (int i = 0; i < this.customerCodes.length; i++) {
                customTableItems.put(this.customerCodes[i], this.customerNames[i]);
            }
        } else {
            // Otherwise each bundle key becomes a code and its string value the row name, in the
            // order keySet returns.
            for (String key : groupName.keySet()) {
                customTableItems.put(key, groupName.getString(key));
            }
        }

        return customTableItems;
    }

    /**
     * Reads comma lists from "<marketCode>_Name" and "<marketCode>_Code". With marketCode "OD" and
     * no config entries, codes "0,1,2,3" pair by index with the four default names, giving four
     * rows in that order. There must be at least as many names as codes.
     */
    protected LinkedHashMap<String, String> buildMarketMap() {
        LinkedHashMap<String, String> menuItemCodeNameMap = new LinkedHashMap();
        String menuNames = this.appConfig.getProperty(this.marketCode + "_Name", "\u76e4\u4e2d\u96f6\u80a1\u55ae\u91cf\u6392\u884c,\u76e4\u4e2d\u96f6\u80a1\u7e3d\u91cf\u6392\u884c,\u76e4\u4e2d\u96f6\u80a1\u6210\u4ea4\u50f9\u5dee\u6392\u884c,\u76e4\u4e2d\u96f6\u80a1\u6210\u4ea4\u50f9\u5dee%\u6392\u884c");
        String menuCodes = this.appConfig.getProperty(this.marketCode + "_Code", "0,1,2,3");
        String[] menuCodeAry = menuCodes.split(",");
        String[] menuNameAry = menuNames.split(",");

        for (int i = 0; i < menuCodeAry.length; i++) {
            menuItemCodeNameMap.put(menuCodeAry[i], menuNameAry[i]);
        }

        return menuItemCodeNameMap;
    }

    /**
     * Flattens the map into two parallel lists in its iteration order, so row position p shows the
     * p-th inserted name.
     */
    private class MenuAdapter extends BaseAdapter {
        private List<String> displayNames;
        private List<String> codes;

        public MenuAdapter(LinkedHashMap<String, String> menuItemMap) {
            this.displayNames = new ArrayList<String>();
            this.codes = new ArrayList<String>();

            for (Map.Entry<String, String> entry : menuItemMap.entrySet()) {
                String key = entry.getKey();
                this.displayNames.add(entry.getValue());
                this.codes.add(key);
            }
        }

        @Override
        public int getCount() {
            return this.displayNames == null ? 0 : this.displayNames.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end yields an empty string instead of throwing, and getView
            // shows it as blank text.
            return (this.displayNames != null) && (position < this.displayNames.size()) ? this.displayNames.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Colours, gravity, size and text are set on every
            // call, so nothing carries over from the row it showed before.
            View view = convertView;
            if (convertView == null) {
                view = OddQuoteTabFragment.this.activity.getLayoutInflater().inflate(LayoutRes.item_menu_common_v2, parent, false);
            }

            DratetoTextView textView = view.findViewById(ViewIds.item);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.LTGRAY);
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams param = textView.getLayoutParams();
            param.height = DisplayUtil.scaleSize(OddQuoteTabFragment.this.activity, 36);
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;

            textView.setTextSize(DisplayUtil.scaleSize(OddQuoteTabFragment.this.activity, OddQuoteTabFragment.this.getResources().getInteger(DimenIds.list_font_size)));

            String text = (String) getItem(position);
            textView.setText(text);
            textView.invalidate();

            return view;
        }
    }

    /**
     * Serves prebuilt views rather than creating pages. instantiateItem adds the view at index 0
     * of the container and returns it as the page key, isViewFromObject compares by identity, and
     * destroyItem removes the same view so it can be added again later.
     */
    private class TabPagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<String> titles;

        public TabPagerAdapter(ArrayList<View> views, List<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) this.views.get(position));
        }

        @Override
        public int getCount() {
            return this.views == null ? 0 : this.views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = (View) this.views.get(position);
            container.addView(view, 0);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
