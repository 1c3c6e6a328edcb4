/*
 * Builds a full-screen category browser: a tab strip and ViewPager hold one CommonSearchView page
 * per category, and the action-bar title follows the selected page. When a page reports a sub-item
 * selection through subListener, the main content is hidden, and a second tab strip and pager are
 * built from the sub-codes inside the same inflated layout. The inflated root is kept in a static
 * field, so closeSubPage() can switch from the sub pager back to the main pager without an
 * instance. Each new instance replaces the root that the static methods see. The constructor loads
 * properties before it builds views, because the close button label is read from them.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.object.OnSearchListener;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Properties;

import skin.theme.color.data.constants.ThemeColors;

public class CategoryPagerView extends View {

    // Static so that closeSubPage() can reach the sub-page views
    private static View sharedView;

    protected Activity activity;
    protected IFunction function;
    protected Bundle bundle;
    protected Properties properties;

    private TextView titleView;
    private DratetoButton closeButton;
    private ViewPager pager;

    private ArrayList<View> pageViews;
    private ArrayList<String> pageTitles;
    private CommonSearchView[] itemViews;
    private ViewListAdapter pagerAdapter = null;

    private ArrayList<View> subPageViews;
    private ArrayList<String> subPageTitles;
    private CommonSearchView[] subItemViews = null;
    private ViewPager subPager;

    private boolean fromSearch;

    /**
     * Index into categories of the page shown in the main pager. It starts at the constructor's
     * category argument and is the only index updateTitleTask reads.
     */
    private int currentIndex = 0;
    /**
     * Built with no Looper argument, so posted tasks run on the looper of the thread that
     * constructed this view; title updates go through it after each page change.
     */
    private Handler handler = new Handler();

    private FrameLayout progressBarLayout;

    private ArrayList<AACat.Cat> categories;

    /**
     * Position in the sub pager, written by the sub-item listener and by selectSubPage.
     */
    private int subCurrentIndex = 0;

    /**
     * Redraws the action-bar title from categories[currentIndex], fitted into half the screen
     * width at 16dp text. It reads only the main index, so while the sub pager is showing, the
     * title keeps the main category's name.
     */
    private Runnable updateTitleTask = new Runnable() {
        @Override
        public void run() {
            String title = categories.get(currentIndex).name;

            DisplayUtil.setFitText(titleView,
                    title,
                    (int) (DisplayUtil.getScreenWidth(activity) / 2.0f),
                    DisplayUtil.dpToPx(activity, 16),
                    SkinColorUtility.getSkinColor(ThemeColors.TITLE_TEXT));
        }
    };

    /**
     * category must be a valid index into categories: initViews reads categories.get(category) for
     * the first title and selects that page, so an empty list fails there.
     */
    public CategoryPagerView(Activity activity, IFunction function,
                             Bundle bundle, ArrayList<AACat.Cat> categories, int category,
                             boolean fromSearch) {
        super(activity);

        this.activity = activity;
        this.function = function;
        this.bundle = bundle;
        this.currentIndex = category;
        this.fromSearch = fromSearch;
        this.categories = categories;

        loadProperties();
        initViews();
    }

    /**
     * Called by any CommonSearchView page, main or sub, when a sub-item is chosen. It swaps the
     * visible section from content to subcontent and rebuilds the sub pager from scratch each
     * time, with one page per sub-code. Each sub page gets the whole subCodes and subCodeNames
     * arrays and the chosen index, and receives this same listener, so a sub page can trigger
     * another rebuild.
     */
    private CommonSearchView.OnSubItemSelectedListener subListener = new CommonSearchView.OnSubItemSelectedListener() {
        @Override
        public void onSubItemSelected(String[] subCodes, String[] subCodeNames,
                                      int currentIndex) {
            sharedView.findViewById(ViewIds.content).setVisibility(View.GONE);

            subCurrentIndex = currentIndex;

            int subLength = subCodes.length;

            subPager = (ViewPager) sharedView.findViewById(ViewIds.subviewpager);
            sharedView.findViewById(ViewIds.subcontent).setVisibility(View.VISIBLE);

            subPageViews = new ArrayList<View>();
            // subCodes and subCodeNames are treated as parallel arrays; only the length of
            // subCodes sets the page count.
            subItemViews = new CommonSearchView[subCodes.length];

            for (int i = 0; i < subLength; i++) {
                subItemViews[i] = new CommonSearchView(activity, function, bundle,
                        subCodeNames, subCodes, currentIndex, fromSearch,
                        subListener);
                View item = subItemViews[i].getView();

                subPageViews.add(item);
            }

            // Tab labels are the raw sub-codes, not their names.
            subPageTitles = new ArrayList<String>();
            for (int i = 0; i < subCodes.length; i++) {
                subPageTitles.add(subCodes[i]);
            }

            // This reuses the pagerAdapter field, so after the first sub selection the field no
            // longer refers to the main pager's adapter; the main pager keeps its own reference.
            pagerAdapter = new ViewListAdapter(subPageViews, subPageTitles);

            subPager.setAdapter(pagerAdapter);
            // The adapter is set first so setCurrentItem has pages to choose from; ViewPager
            // clamps an index past the last page to the last page.
            subPager.setCurrentItem(subCurrentIndex);

            PagerSlidingTabStrip subTabs = sharedView.findViewById(ViewIds.subtabs);

            subTabs.setViewPager(subPager);

            subTabs.setTextSize(14);

            subTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectSubPage(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Called directly because the page-change listener is attached after setCurrentItem,
            // so the first sub page would otherwise never get selectCategory.
            selectSubPage(subCurrentIndex);
            subTabs.setCurrentPage(subCurrentIndex);
        }
    };

    /**
     * Keeps subCurrentIndex in step with the sub pager and tells the page actually on screen which
     * entry to highlight. The argument is replaced by subPager.getCurrentItem(), so the pager's
     * position wins over what the caller passed. For example, an argument of 3 while the pager
     * sits on 1 selects subItemViews[1] with index 1. The title update is posted rather than run
     * inline.
     */
    private void selectSubPage(int currentPosition) {
        subCurrentIndex = currentPosition;

        // 保存左右移動時產生的位置
        currentPosition = subPager.getCurrentItem();

        CommonSearchView commonSearch = subItemViews[currentPosition];
        commonSearch.selectCategory(currentPosition);

        subCurrentIndex = currentPosition;

        handler.post(updateTitleTask);
    }

    /**
     * Same steps as selectSubPage, applied to the main pager: currentIndex ends up as
     * pager.getCurrentItem(). For example, opening with category 2 calls
     * itemViews[2].selectCategory(2), and the posted title task then shows categories[2].name.
     */
    private void selectPage(int currentPosition) {
        currentIndex = currentPosition;

        // 保存左右移動時產生的位置
        currentPosition = pager.getCurrentItem();

        CommonSearchView commonSearch = itemViews[currentPosition];
        commonSearch.selectCategory(currentPosition);

        currentIndex = currentPosition;

        handler.post(updateTitleTask);
    }

    /**
     * Adapter over a fixed list of prebuilt views. Each page's key object is the View itself, so
     * isViewFromObject is an identity check, and no views are created or recycled.
     */
    private class ViewListAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;
        private ArrayList<String> pageTitles;

        public ViewListAdapter(ArrayList<View> pageViews, ArrayList<String> pageTitles) {

            this.pageViews = pageViews;
            this.pageTitles = pageTitles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            // The count comes from the titles list, so views and titles must be the same length or
            // instantiateItem indexes past the views.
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
            // The view must not already have a parent when it is added; destroyItem detaches it
            // again when the page leaves the pager's offscreen window.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Handles a back action for the shared layout. If the sub pager section is visible, it is
     * hidden, the main content is shown again and false is returned. In every other case,
     * including before any instance has been built, it changes nothing and returns true.
     */
    public static boolean closeSubPage() {
        if (sharedView != null) {
            if (sharedView.findViewById(ViewIds.subcontent).getVisibility() == View.VISIBLE) {
                sharedView.findViewById(ViewIds.subcontent).setVisibility(View.GONE);
                sharedView.findViewById(ViewIds.content).setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    /**
     * The properties field keeps the message properties, which supply the CLOSE label; the result
     * of the config properties call is not kept.
     */
    private void loadProperties() {
        CommonUtility.getConfigProperties(activity);
        this.properties = CommonUtility.loadMessageProperties(activity);
    }

    /**
     * Builds the whole main UI into the static root. The order matters: titleView must be assigned
     * before selectPage runs, because the posted title task writes to it, and the page arrays must
     * exist before the tab listener can fire.
     */
    private void initViews() {
        sharedView = activity.getLayoutInflater().inflate(LayoutRes.type_list_viewpager_v3, null);
        sharedView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BACKGROUND));

        // The progress overlay gets a semi-transparent background and a 36dp spinner; only its
        // look is set here, not its visibility.
        progressBarLayout = (FrameLayout) sharedView.findViewById(ViewIds.progress_bar_layout);
        progressBarLayout.setBackgroundColor(Color.parseColor("#77000000"));
        progressBarLayout.findViewById(ViewIds.progress_bar).getLayoutParams().width = DisplayUtil.dpToPx(activity, 36);
        progressBarLayout.findViewById(ViewIds.progress_bar).getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);

        View actionbar = sharedView.findViewById(ViewIds.actionbar);
        StockDetailHelper.setActionbarColor(actionbar);

        DratetoButton mb = actionbar.findViewById(ViewIds.actionbar_icon);
        mb.getLayoutParams().width = DisplayUtil.dpToPx(activity, 32);
        mb.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
        mb.setBackgroundResource(DrawableIds.btn_back_2);
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        titleView = (TextView) actionbar.findViewById(ViewIds.actionbar_title);
        // The first title is set synchronously; later changes go through updateTitleTask.
        String title = categories.get(currentIndex).name;

        DisplayUtil.setFitText(titleView,
                title,
                (int) (DisplayUtil.getScreenWidth(activity) / 2.0f),
                DisplayUtil.dpToPx(activity, 16),
                SkinColorUtility.getSkinColor(ThemeColors.TITLE_TEXT));

        closeButton = (DratetoButton) actionbar.findViewById(ViewIds.actionbar_back);
        // The close label is fitted into a quarter of the screen width at 14dp text.
        DisplayUtil.setFitText(closeButton,
                properties.getProperty("CLOSE"),
                (int) (DisplayUtil.getScreenWidth(activity) / 4.0f),
                DisplayUtil.dpToPx(activity, 14),
                SkinColorUtility.getSkinColor(ThemeColors.TITLE_TEXT));
        closeButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        int length = categories.size();

        pager = (ViewPager) sharedView.findViewById(ViewIds.viewpager);

        pageViews = new ArrayList<View>();
        // Builds one CommonSearchView per category. Each gets its own index i and the full list,
        // and all share subListener, so any page can open the sub pager.
        itemViews = new CommonSearchView[categories.size()];
        for (int i = 0; i < length; i++) {
            itemViews[i] = new CommonSearchView(activity, function, bundle, categories, i, fromSearch, subListener);
            View item = itemViews[i].getView();

            pageViews.add(item);
        }

        pageTitles = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            pageTitles.add(categories.get(i).name);
        }

        pagerAdapter = new ViewListAdapter(pageViews, pageTitles);

        pager.setAdapter(pagerAdapter);
        // Set before the tabs and their listener are wired, so no page-change callback fires for
        // this first position.
        pager.setCurrentItem(currentIndex);

        PagerSlidingTabStrip tabs = sharedView.findViewById(ViewIds.tabs);

        tabs.setViewPager(pager);

        tabs.setTextSize(14);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Applies the first selection by hand for that reason, then moves the tab strip to the
        // same page.
        selectPage(currentIndex);
        tabs.setCurrentPage(currentIndex);
    }

    /**
     * Returns the static root, which belongs to the most recently constructed instance.
     */
    public View getView() {
        return sharedView;
    }

    public static void setListener(OnSearchListener listener) {
    }
}
