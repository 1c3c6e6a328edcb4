/*
 * Builds a tabbed pager with one QuoteListView page per stored portfolio group, each tab titled
 * from the saved group names. Construction runs in a fixed order. initProperties loads the message
 * properties whose CUSTOM_GROUP entry initGroups needs, initGroups fills titles, and initViews
 * sizes the pages and tabs from titles.length. Each page receives its tab position as its group
 * index and rebuilds the group lists itself, so both classes must read the stores in the same
 * order for titles and page contents to line up. Selecting a tab calls setCurrentIndex on that
 * page, which sends a fresh quote request.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceConstants;
import com.drateto.function.ViewIds;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.widget.PagerSlidingTabStrip;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Properties;

public class GroupTabView extends View {
    IFunction function;
    Activity activity;
    Bundle arguments;
    private Properties properties;

    private String[] titles;
    private Bundle groupBundle;
    private int rowHeight;
    private int columnWidth;
    private ArrayList<View> pageViews;
    private ArrayList<String> pageTitles;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private int viewMode = 0;
    private View contentView;

    private QuoteListView[] pages;
    private String[] groupIds;
    private String[][] stockCodes;

    private String customGroup;
    /**
     * context must be an Activity. handlerType is passed on to every page as viewMode.
     */
    public GroupTabView(Context context, IFunction function, Bundle args, int handlerType){
        super(context);
        this.activity = (Activity)context;
        this.arguments = args;
        this.function = function;
        viewMode = handlerType;

        initProperties();
        initGroups();
        initViews();
    }

    /**
     * Page 0 queries in its own constructor, so this call is what loads every other page. It also
     * re-queries a page each time its tab is selected again.
     */
    private void notifyPage(int position) {
            pages[position].setCurrentIndex(position);
    }

    private void initProperties() {
        properties = CommonUtility.loadMessageProperties(activity);
        CommonUtility.getConfigProperties(activity);
    }
    private void initGroups() {
        // The screen width, less six 5 dp gaps, is split into four columns. For example, a 1080 px
        // screen at 3 px per dp gives (1080 - 90) / 4 = 247 px.
        int tableWidth = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 5) * 6);
        DisplayUtil.dpToPx(activity, 48);
        int columnCount = 4;
        columnWidth = tableWidth / columnCount;
        rowHeight = DisplayUtil.dpToPx(activity, 30);
        String[] localGroupIds = null;
        String[] tpGroupIds = null;
        String[] allGroupIds = null;
        PortfolioItem[] localGroupItems = null;
        PortfolioItem[] tpGroupItems = null;
        PortfolioItem[] allGroupItems = null;
        ArrayList<String> localIds;
        ArrayList<String> tpIds;

        // When product type is 100005, the tabs cover local groups followed by TP groups; in every
        // other case they cover local groups only.
        if (CommonInfo.productType == 100005) {
            groupBundle = MtfPortfolioStore.getItemNamesBundle(activity);
            localIds = MtfPortfolioStore.getLocalItemIds(activity);
            tpIds = MtfPortfolioStore.getTpGroupIds(activity);

            localGroupIds = localIds.toArray(new String[localIds.size()]);
            tpGroupIds = tpIds.toArray(new String[tpIds.size()]);

            allGroupIds = new String[localGroupIds.length + tpGroupIds.length];
            String[] groupNames = new String[localGroupIds.length + tpGroupIds.length];
            allGroupItems = new PortfolioItem[localGroupIds.length + tpGroupIds.length];
            tpGroupItems = MtfPortfolioStore.getTpPortfolioItems(activity);
            localGroupItems = MtfPortfolioStore.getLocalPortfolioItems(activity);
            int index = 0;

            for (int i = 0; i < localGroupIds.length; i++) {
                // Name-bundle keys are the owning product id, an underscore and the group id:
                // product "P" with local id "2" gives "P_2". TP groups use the TP product id
                // instead.
                allGroupIds[index] = CommonInfo.getProdId() + "_" + localGroupIds[i];
                allGroupItems[index] = localGroupItems[i];
                // index was already advanced, so index - 1 reads back the key written just above.
                groupNames[index++] = groupBundle.getString(allGroupIds[index - 1]);
            }
            for (int i = 0; i < tpGroupIds.length; i++) {
                allGroupIds[index] = TradeImpl.accInfo.getTPProdID() + "_" + tpGroupIds[i];
                allGroupItems[index] = tpGroupItems[i];
                groupNames[index++] = groupBundle.getString(allGroupIds[index - 1]);
            }

            titles = new String[localGroupIds.length + tpGroupIds.length];
            this.stockCodes = new String[localGroupIds.length + tpGroupIds.length][];

            customGroup = properties.getProperty("CUSTOM_GROUP");
            String brokerPid = CommonInfo.mySelectedBroker.getPid();
            String brokerName = CommonInfo.mySelectedBroker.getName();

            // A broker name longer than two characters loses its last two, so "ABCDE" becomes
            // "ABC"; shorter names stay whole.
            if (brokerName.length() > 2) {
                brokerName = brokerName.substring(0, brokerName.length() - 2);
            }
            // Each title becomes the first two characters of CUSTOM_GROUP plus the last character
            // of the stored group name. The broker name follows in brackets when the group's
            // multiSecId starts with the broker pid and an underscore, and the short product name
            // follows otherwise. With CUSTOM_GROUP "ABCD", name "List3" and broker "ABC", the
            // result is "AB3(ABC)". CUSTOM_GROUP needs at least two characters and each stored
            // name at least one.
            for (index = 0; index < titles.length; index++) {
                titles[index] = groupNames[index];
                if ((allGroupItems.length > index)
                        && (allGroupItems[index] != null)
                        && (allGroupItems[index].multiSecId.startsWith(brokerPid + "_"))) {
                    titles[index] = this.customGroup.substring(0, 2) + titles[index].substring(titles[index].length() - 1, titles[index].length()) + "(" + brokerName + ")";
                } else {
                    titles[index] = this.customGroup.substring(0, 2) + titles[index].substring(titles[index].length() - 1, titles[index].length()) + "(" + CommonInfo.productNameShort + ")";
                }
            }
        } else {
            // Only local groups appear here, and their ids serve as bundle keys without a product
            // prefix.
            groupBundle = MtfPortfolioStore.getLocalItemNamesBundle(activity);
            localIds = MtfPortfolioStore.getLocalItemIds(activity);
            groupIds = localIds.toArray(new String[localIds.size()]);
            int len = groupIds.length;
            titles = new String[len];
            stockCodes = new String[len][];

            customGroup = properties.getProperty("CUSTOM_GROUP");
            for (int groupNameIndex = 0; groupNameIndex < len; groupNameIndex++) {
                titles[groupNameIndex] = groupBundle.getString(groupIds[groupNameIndex]);
                stockCodes[groupNameIndex] = GroupItemUtil.getGroupStocksBundle(activity).getStringArray(groupIds[groupNameIndex]);

                // Only titles that contain CUSTOM_GROUP are rewritten; other saved names are shown
                // as stored.
                if (titles[groupNameIndex].contains(customGroup)) {
                    if (activity.getResources().getBoolean(ResourceConstants.IsOpenEditGroupName)) {
						if (GroupItemUtil.hasEditedGroupNames(activity)) {
                            // The edited-names string is split on "@" and read at the group's own
                            // position, so its entries must follow the order of the local ids.
                            String[] filteredGroupIds = GroupItemUtil.getGroupNameSetting(this.activity).getGroupNameString(false).split("@");
                            int index_first = filteredGroupIds[groupNameIndex].indexOf(":");
                            // This shortened form stays as the title if the decoding below throws.
                            titles[groupNameIndex] = this.customGroup.substring(0, 2) + titles[groupNameIndex].substring(titles[groupNameIndex].length() - 1, titles[groupNameIndex].length());
                            try {
                                // Each entry is a key, a colon and a URL-encoded name, and only
                                // the text after the first colon is decoded; "g1:My%20List" gives
                                // "My List".
                                titles[groupNameIndex] = URLDecoder.decode(filteredGroupIds[groupNameIndex].substring(index_first + 1, filteredGroupIds[groupNameIndex].length()), "UTF-8");
                            }catch (UnsupportedEncodingException e){
                                e.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(CommonInfo.productType == 100001){
                            titles[groupNameIndex] = titles[groupNameIndex];
                        }else{
                            titles[groupNameIndex] = this.customGroup.substring(0, 2) + titles[groupNameIndex].substring(titles[groupNameIndex].length() - 1, titles[groupNameIndex].length());
                        }

                    } else {
                        titles[groupNameIndex] = this.customGroup.substring(0, 2) + titles[groupNameIndex].substring(titles[groupNameIndex].length() - 1, titles[groupNameIndex].length());
                    }
                }
            }
        }
    }
    private void initViews(){
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(LayoutRes.custom_content_v3, null);
        int len = titles.length;
        int[] columnCount = new int[len];
        for (int tabIndex = 0; tabIndex < len; tabIndex++) {
            columnCount[tabIndex] = titles[tabIndex].length();
        }
        viewPager = contentView.findViewById(ViewIds.viewpager);
        pageViews = new ArrayList<>();
        // Builds one page per title up front, and each page keeps its own views and adapter.
        pages = new QuoteListView[titles.length];
        for (int i = 0; i< len; i++){
            // The loop index becomes the page's group index and must match the title at the same
            // position.
            pages[i] = new QuoteListView(activity, function, arguments, i, viewMode);
            View pageView = pages[i].getView();
            pageViews.add(pageView);
        }
        pageTitles = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) { // 將資料傳進 arraylist
            pageTitles.add(titles[i]);
        }

        pagerAdapter = new TabPagerAdapter(pageViews, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        PagerSlidingTabStrip tabs = contentView.findViewById(ViewIds.tabs);
        tabs.setViewPager(viewPager);
        tabs.setTextSize(14);
        // Only page selection is acted on; it is routed to notifyPage.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                notifyPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    public View getView(){
        return contentView;
    }

    private class TabPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;
        private ArrayList<String> titles;
        public TabPagerAdapter(ArrayList<View> pages, ArrayList<String> titles) {
            this.pageViews = pages;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // initViews fills pageViews and titles to the same length, so the title count equals
            // the page count.
            return pageViews == null ? 0 : titles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. The QuoteListView and its loaded rows survive, and the
            // same view is added back when the page returns.
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position),0);
            return pageViews.get(position);
        }
    }

}
