/*
 * Shows after-hours data as tabbed lists: each section code read from the config becomes one
 * ViewPager page holding a ListView of function names, and the section names become the tab
 * titles. onCreate reads the section codes, section names and per-section name arrays, then
 * restores the last tab index from PreferenceStore. onCreateView builds the pages and wires the
 * tab strip to selectTab. selectTab loads the chosen section's code and item arrays, moves the
 * pager and saves the index. The item click handler reads those per-tab arrays, so it relies on
 * selectTab having run for the visible tab, while subclasses supply colors, row layout and
 * dividers through the abstract hooks.
 */
package com.drateto.function;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public abstract class AfterMarketInfoFragment extends BaseFragment2 {

    private View rootView = null;

    /**
     * Config keys of the comma-separated section name and section code lists; onCreate overwrites
     * both before they are read.
     */
    private String nameKey="";
    private String codeKey="";
    private String[] sectionCodes = null;
    private String[] sectionNames = null;
    /**
     * functionNames[i] holds the row labels of section i; each TabListAdapter reads its own row,
     * and the click handler reads the row at currentIndex.
     */
    private String[][] functionNames = null;

    /**
     * Hold only the selected section's items and codes, replaced by every selectTab call, so index
     * i here lines up with functionNames[currentIndex][i].
     */
    private String[] functionItems = null;
    private String[] functionCodes = null;
    /**
     * Selected tab, restored from preferences and forced into 0..sectionCodes.length-1 by onCreate
     * before any view uses it.
     */
    private int currentIndex=0;

    protected ArrayList<View> pages = null;
    private ViewPager viewPager = null;
    private ArrayList<String> tabTitles = null;
    private SectionPagerAdapter pagerAdapter = null;
    private ArrayList<TabListAdapter> tabAdapters = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nameKey = "AFTER_HOUR_DATA_MENU_NAME";
        codeKey = "AFTER_HOUR_DATA_MENU_CODE";


        // If either key is missing from getProperty, both lists fall back to the raw get() value
        // cast to String and split on commas.
        if (appConfig.getProperty("AFTER_HOUR_DATA_MENU_CODE") != null && appConfig.getProperty(nameKey) != null) {
            sectionCodes = appConfig.getProperty(codeKey).split(",");
            sectionNames = appConfig.getProperty(nameKey).split(",");
        } else {
            sectionCodes = ((String) appConfig.get(codeKey)).split(",");
            sectionNames = ((String) appConfig.get(nameKey)).split(",");
        }

        functionNames = new String[sectionNames.length][];
        for(int i=0;i<sectionNames.length;i++){
            String[] functionName=null;
            try {
                // When the _Name property is missing, getProperty yields null and split throws, so
                // the catch falls back to a String[] stored under the same key.
                functionName=appConfig.getProperty(sectionCodes[i]+"_Name").split(",");
            }catch (Exception e){
                functionName = (String[]) appConfig.get(sectionCodes[i]+"_Name");
            }
            functionNames[i]=functionName;
        }

        //讀取上次進入的index

        PreferenceStore store = new PreferenceStore(activity);
        store.open();
        currentIndex = store.getInt("AFTER_MARKET_INFO_TAB_INDEX", 0);

        tabAdapters = new ArrayList<TabListAdapter>();
        // A stored index that no longer fits is reset, e.g. a saved 4 with three sections becomes
        // 0.
        if (currentIndex < 0 || currentIndex >= sectionCodes.length) currentIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressHelper.setBottomMenuEnable(true);
        rootView = inflater.inflate(LayoutRes.fragment_common_list, container, false);
        viewPager = (ViewPager) rootView.findViewById(ViewIds.viewpager);
        pages = new ArrayList<View>();
        // One ListView and one adapter are built per section in the same order, so
        // tabAdapters.get(i) always serves page i, which selectTab depends on.
        for (int i = 0; i < sectionCodes.length; i++) {
            ListView listView = new ListView(activity);
            listView.setCacheColorHint(Color.TRANSPARENT);
            TabListAdapter tabAdapter = new TabListAdapter();
            tabAdapter.setSection(i);
            listView.setDivider(getDividerDrawable());
            listView.setDividerHeight(getDividerHeight());

            tabAdapters.add(tabAdapter);
            listView.setAdapter(tabAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "WebAfterViewV2");
                    Bundle config = new Bundle();
                    config.putString("functionItem", functionItems[position]);
                    config.putString("functionID", functionCodes[position]);
                    // The label comes from the selected tab's names, matching the functionItems
                    // and functionCodes that selectTab loaded for that same tab.
                    config.putString("functionName", functionNames[currentIndex][position]);
                    config.putString("eventFrom", "BaseAfterMarketInfo");
                    bundle.putBundle("Config", config);
                    progressHelper.doFunctionEvent(bundle);
                }
            });
            listView.setContentDescription("ListView");
            pages.add(listView);
        }

        tabTitles = new ArrayList<String>();
        for (int i = 0; i < sectionNames.length; i++) {
            tabTitles.add(sectionNames[i]);
        }
        pagerAdapter = new SectionPagerAdapter(pages, tabTitles);

        viewPager.setAdapter(pagerAdapter);
        PagerSlidingTabStrip tabs = rootView.findViewById(ViewIds.tabs);
        tabs.setViewPager(viewPager);
        // Each page change goes through selectTab so the per-tab arrays and the saved index follow
        // the visible page.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AfterMarketInfoFragment.this.selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //預設選取 tab
        selectTab(currentIndex);

        return rootView;

    }


    private void selectTab(int position) {
        this.currentIndex = position;

        try {
            // Same fallback as in onCreate: a null property makes split throw and the catch reads
            // a String[] instead; _Item below works the same way.
            functionCodes = appConfig.getProperty(sectionCodes[position] + "_Code").split(",");
        } catch (Exception e) {
            functionCodes = (String[]) appConfig.get(sectionCodes[position] + "_Code");
        }

        try {
            functionItems = appConfig.getProperty(sectionCodes[position] + "_Item").split(",");
        } catch (Exception e) {
            functionItems = (String[]) appConfig.get(sectionCodes[position] + "_Item");
        }

        // 改變tab
        viewPager.setCurrentItem(position);
        // Only the selected tab's adapter is refreshed; the other lists keep their last drawn
        // rows.
        tabAdapters.get(position).notifyDataSetChanged();
        //已改變，保存最新訊息
        PreferenceStore store = new PreferenceStore(this.activity);
        store.open();
        // Saving the index lets the next onCreate reopen this tab.
        store.putInt("AFTER_MARKET_INFO_TAB_INDEX", position);

    }

    private class SectionPagerAdapter extends PagerAdapter {
        private ArrayList<View> pages = null;
        private ArrayList<String> tabTitles = null;

        /**
         * Keeps references to the page and title lists built in onCreateView rather than copies.
         */
        public SectionPagerAdapter(ArrayList<View> pages, ArrayList<String> tabTitles) {
            this.pages = pages;
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            // The count follows the title list once pages exist, so a page is shown only for each
            // title.
            if (this.pages == null) {
                return 0;
            } else {
                return this.tabTitles.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached from the container but stays in pages, so instantiateItem can
            // add it again later.
            container.removeView(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt, so instantiation only attaches the stored view and returns that
            // view as the page key, which isViewFromObject matches by identity.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }
    }


    private class TabListAdapter extends BaseAdapter {

        /**
         * Section this list shows, set once in onCreateView and never changed, so each adapter
         * stays bound to a single tab.
         */
        private int selectedSection = 0;

        public void setSection(int section) {
            this.selectedSection = section;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (functionNames != null) {
                // Row count is the number of names in this adapter's section, or zero before the
                // names are loaded.
                count = functionNames[selectedSection].length;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return functionNames[selectedSection][position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when no recycled row is supplied; recycled rows are
            // restyled below in full.
            if (convertView == null) {
                int itemLayoutRes=getItemLayoutRes();
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(itemLayoutRes, parent, false);
                convertView.setLayoutParams(getItemLayoutParams());
            }

            DratetoTextView nameView = convertView.findViewById(ViewIds.item);
            // Label and arrow sizes are set in dp and converted to pixels for the current screen
            // density.
            nameView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextColor(getTitleTextColor());
            nameView.setBackgroundColor(getTitleBackgroundColor(position));
            // The integer resource is treated as dp and converted to pixels before being passed as
            // the text size.
            nameView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));

            nameView.setText((String) getItem(position));

            ImageView arrowView=convertView.findViewById(ViewIds.arrow);
            arrowView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
            arrowView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);

            convertView.setBackgroundColor(getRowBackgroundColor(position));

            nameView.invalidate();

            return convertView;
        }
    }

    protected abstract int getRowBackgroundColor(int position);

    protected abstract int getTitleTextColor();

    protected abstract int getTitleBackgroundColor(int position);

    protected abstract int getItemLayoutRes();

    protected abstract AbsListView.LayoutParams getItemLayoutParams();

    protected abstract Drawable getDividerDrawable();

    protected abstract int getDividerHeight();

}
