/*
 * Builds a tabbed market-code browser with one SearchTypeView page per code, labelled with the
 * codes array. The constructor runs loadConfig, initData and initViews in that order, because the
 * code lists come from properties or market helpers chosen by bundle flags, and the pages are
 * built from those lists. After the pager is set up, a category load is started; when it returns,
 * every page receives the category and the first page is refreshed. Swiping or tapping a tab
 * refreshes the page that becomes current.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ContentPagerView extends View {

    Activity activity;
    IFunction function;
    Bundle bundle;

    private View rootView;
    private Properties properties;

    private ViewPager pager;

    private ArrayList<View> pageViews;
    private ArrayList<String> pageTitles;
    private SearchTypeView[] pageViewers;
    private ContentPagerAdapter pagerAdapter = null;

    private String[] names;
    private String[] codes;
    private int tabHeight;
    private int itemWidth;

    /**
     * 1 cuts the lists down to the entries kept by filterSupportedCodes; any other value keeps the
     * full lists.
     */
    private int mode = 0;

    /**
     * context must be an Activity, because it is cast for the inflater and for runOnUiThread;
     * bundle must not be null, because initData reads it.
     */
    public ContentPagerView(Context context, IFunction function, Bundle bundle, int mode) {
        super(context);

        activity = (Activity) context;
        this.bundle = bundle;
        this.function = function;
        this.mode = mode;

        loadConfig();
        initData();
        initViews();
    }

    /**
     * Same identity-keyed adapter over prebuilt views as in the category pager; getCount follows
     * the titles list.
     */
    private class ContentPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;
        private ArrayList<String> pageTitles;

        public ContentPagerAdapter(ArrayList<View> pageViews, ArrayList<String> pageTitles) {

            this.pageViews = pageViews;
            this.pageTitles = pageTitles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            if (pageViews == null)
                return 0;
            else
                return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Keeps only the entries whose names value is in the fixed set, and drops the same index from
     * codes so both arrays stay aligned and in their original order. For example, names {01, 05,
     * HT} with codes {A, B, C} become {01, HT} and {A, C}. codes must be at least as long as
     * names, or codeList.get(i) throws.
     */
    private void filterSupportedCodes() {
        String[] filterNames = {"01", "02", "06", "HT", "42", "43", "44"};

        List<String> filter = Arrays.asList(filterNames);
        List<String> nameList = Arrays.asList(names);
        List<String> codeList = Arrays.asList(codes);

        List<String> filterNameList = new ArrayList<>();
        List<String> filterCodeList = new ArrayList<>();

        for (int i = 0, s = nameList.size(); i < s; i++) {
            if (filter.contains(nameList.get(i))) {
                filterNameList.add(nameList.get(i));
                filterCodeList.add(codeList.get(i));
            }
        }

        names = filterNameList.toArray(new String[filterNameList.size()]);
        codes = filterCodeList.toArray(new String[filterCodeList.size()]);
    }

    /**
     * The page index is passed through as the view's own list index.
     */
    private void refreshPage(int currentPosition) {
        pageViewers[currentPosition].refreshList(currentPosition);
    }

    /**
     * May be called off the UI thread, so the work is posted back to it. Every page receives the
     * same category, but only page 0 is refreshed here; the others refresh when they are selected.
     */
    private void onCategoryLoaded(AACat category) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pageViewers.length; i++) {
                    pageViewers[i].setCategory(category);
                }
                pageViewers[0].refreshList(0);
            }
        });
    }

    /**
     * Here the properties field keeps the config properties, which hold the TW_*_Invest keys read
     * in initData; the message properties result is discarded.
     */
    private void loadConfig() {
        CommonUtility.loadMessageProperties(activity);
        this.properties = CommonUtility.getConfigProperties(activity);
    }

    private void initData() {
        // Screen width minus six 5dp gaps, split into four columns. For example, 1080px wide at 3x
        // density gives (1080 - 90) / 4 = 247px per item.
        int viewWidthInPixel = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 5) * 6.0f);

        int pagerHeight = DisplayUtil.dpToPx(activity, 48);

        itemWidth = viewWidthInPixel / 4;

        tabHeight = DisplayUtil.dpToPx(activity, 30);

        // getBoolean returns false when the key is absent, so the default path uses the market
        // helpers. The invest path needs both property keys present, or trim() throws on null.
        if(bundle.getBoolean("FromInvestAdd")){
            names = properties.getProperty("TW_Code_Invest").trim().split(",");
            codes = properties.getProperty("TW_Name_Invest").trim().split(",");
        }else {
            String[] allCodeNames;
            // The null check comes first, so a missing event name falls through to the list that
            // includes futures.
            if (bundle.getString("EventTypeName") != null && bundle.getString("EventTypeName").equals("ALERT_CONDITION_SETTING")){
                allCodeNames = StockDetailHelper.getTwMarketCodes(activity);
            }else{
                allCodeNames = StockDetailHelper.getMarketCodesWithFutures(activity);
            }
            // Element 0 and element 1 are comma-separated lists split the same way, so they are
            // expected to line up entry for entry.
            names = allCodeNames[0].split(",");
            codes = allCodeNames[1].split(",");
        }
        if (mode == 1)
            filterSupportedCodes();

        int length = names.length;
        String[][] subCodeNames = new String[length][];
        String[][] subCodes = new String[length][];
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(LayoutRes.type_content_v3, null);

        // The page count comes from codes, not names; after filtering, both arrays have the same
        // length.
        int length = codes.length;
        int[] codeNameLengths = new int[length];
        for (int i = 0; i < length; i++) {
            codeNameLengths[i] = codes[i].length();
        }

        pager = (ViewPager) rootView.findViewById(ViewIds.viewpager);

        pageViews = new ArrayList<View>();
        pageViewers = new SearchTypeView[codes.length];
        for (int i = 0; i < length; i++) {
            // Each page receives its position as its index, matching the order of codes.
            pageViewers[i] = new SearchTypeView(activity, function, bundle, i);
            View item = pageViewers[i].getView();

            pageViews.add(item);
        }

        pageTitles = new ArrayList<String>();
        for (int i = 0; i < codes.length; i++) {
            pageTitles.add(codes[i]);
        }

        pagerAdapter = new ContentPagerAdapter(pageViews, pageTitles);

        pager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabs = rootView.findViewById(ViewIds.tabs);

        tabs.setViewPager(pager);

        tabs.setTextSize(14);

        // A page is refreshed when it is selected and again when the scroll settles, so a single
        // swipe can refresh the same page twice.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    refreshPage(pager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // runOnUiThread runs the block at once when the caller is already on the UI thread; the
        // load's result is then handed to onCategoryLoaded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MarketCategoryUtil.getInstance().loadTWWithFutures(activity, new MarketCategoryUtil.CategoryCallback() {
                    @Override
                    public void onLoaded(AACat category) {
                        onCategoryLoaded(category);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }
        });
    }
    /**
     * Returns the inflated root that holds the pager and tabs; the content is not drawn by the
     * View this class extends.
     */
    public View getView() {
        return rootView;
    }
}
