/*
 * Hosts a swipeable pager with one page per stock from a list, plus tabs and previous/next buttons
 * in a custom action bar. The list, start position and an extra bundle come from
 * StockDetailHelper's last function bundle or from saved state. createPage and getTitle, which
 * subclasses override, decide each stock's fragment and the bar title. When a swipe or button move
 * settles, the listener gives the shown page its stock, refreshes it, and writes the position and
 * stock back into the last function bundle. Child pages report back through onActivityResult to
 * lock paging or to prod the neighbouring pages.
 */
package com.drateto.function.aftermarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.BaseFragment2;
import com.drateto.function.LayoutRes;
import com.drateto.function.LegalPersonFragment;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTabLayout;
import com.drateto.widget.DratetoViewPager;

import java.util.ArrayList;

public class StockDetailPagerFragment extends BaseFragment2{
    View rootView;
    /**
     * Stocks shown as pages, one per index; its size becomes the pager count.
     */
    private ArrayList<STKItem> items;
    /**
     * Index of the page in front. The buttons and settled swipes move it, and it is saved under
     * "ItemPosition".
     */
    private int currentPosition;
    private Bundle extraBundle;
    /**
     * Raised by onPageSelected and cleared on the next idle state, so a page is refreshed once per
     * settled change.
     */
    private boolean userScrolling = false;
    private DratetoViewPager viewPager;
    private StockDetailPagerAdapter pagerAdapter;
    private DratetoTabLayout tabLayout;
    /**
     * Read from the "fun_id" argument; the base createPage uses it to choose the page type.
     */
    private String funId;

    /**
     * Wraps around: with 3 items, position 2 moves to 0. With one item or none the position stays.
     */
    private void nextItem() {
        if(items.size() > 1) {
            currentPosition = (currentPosition == items.size() - 1) ? 0 : currentPosition + 1;
        }
    }

    private void previousItem() {
        if (items.size() > 1) {
            // Wraps backwards: with 3 items, position 0 becomes 3 - 1 = 2, and any other position
            // drops by one.
            currentPosition = ((currentPosition == 0) ? items.size() : currentPosition) - 1;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener =  new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // onPageSelected sets userScrolling. Once it is set and the state is SCROLL_STATE_IDLE, the page
            // shown gets its item and a refresh, and the position and item are stored in the last
            // function bundle.
            if (state == ViewPager.SCROLL_STATE_IDLE && userScrolling) {
                userScrolling = false;
                // If this page's fragment is not found, currentPosition and the bundle stay
                // unchanged, although the flag is already cleared.
                BaseFragment2 fragment = pagerAdapter.getExistingFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    currentPosition = viewPager.getCurrentItem();
                    fragment.setSTKItem(items.get(currentPosition));
                    fragment.refreshData();
                    Bundle bundle = StockDetailHelper.getLastFunctionBundle();
                    bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentPosition);
                    STKItem item = items.get(currentPosition);
                    bundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);
                    tabLayout.setSelectedTab(currentPosition);
                }
            }
        }

        // 在整個 ViewPager 換頁過程中實時進行調用
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // DO NOTHING
        }

        @Override
        public void onPageSelected(int position) {
            userScrolling = true;
        }
    };

    /**
     * Sends request code 1001 with result 0 to the pages on either side. A side with no created
     * fragment, such as index -1 at the first page, is skipped.
     */
    protected void notifyAdjacentPages() {
        Fragment before = pagerAdapter.getExistingFragment(currentPosition - 1);
        if (before != null) {
            before.onActivityResult(1001, 0, null);
        }

        Fragment next = pagerAdapter.getExistingFragment(currentPosition + 1);
        if (next != null) {
            next.onActivityResult(1001, 0, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 carries a result of 1 to allow swiping; any other result stops it.
        if (requestCode == 100) {
            boolean enabled = resultCode == 1;
            viewPager.setPagingEnabled(enabled);
        } else if (requestCode == 101) {
            notifyAdjacentPages();
        } else if (resultCode == 102) {
            refreshAdjacentPages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh start reads the list, position and extra bundle from the shared last function
        // bundle. An exception there is only printed, and the reads stop at that point.
        if (savedInstanceState == null) {
            Bundle b = StockDetailHelper.getLastFunctionBundle();
            try {
                items = b.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                currentPosition = b.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                extraBundle = b.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            items = savedInstanceState.getParcelableArrayList("ItemSet");
            currentPosition = savedInstanceState.getInt("ItemPosition");
            extraBundle = savedInstanceState.getBundle("ItemTable");
        }
        this.funId = fragmentArguments.getString("fun_id");

        rootView = inflater.inflate(LayoutRes.newstockdetail_nativestockinfo_v2, container, false);

        View actionBarView = inflater.inflate(LayoutRes.actionbar_new_normal, container,false);
        Button button = (DratetoButton) actionBarView.findViewById(ViewIds.BtnLeft);
        button.setText(getMessageProperties(context).getProperty("BACK"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        TextView title = actionBarView.findViewById(ViewIds.headerName);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setText(getTitle());
        actionBarView.findViewById(ViewIds.BtnRight).setVisibility(View.GONE);
        actionBarView.findViewWithTag("PageControlBar").setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) actionBarView
                .findViewWithTag("PageControlBar").getLayoutParams();
        // Pins the page control bar to the right edge of the action bar.
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        DratetoButton pageUp = (DratetoButton) actionBarView.findViewWithTag("BtnPageUp");
        pageUp.setText(getResources().getString(StringResourceIds.menu_header_left));
        pageUp.setTextColor(Color.WHITE);
        pageUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentPosition moves first and the pager follows it. The listener refreshes the
                // new page once the scroll is idle.
                previousItem();
                viewPager.setCurrentItem(currentPosition);
            }
        });
        DratetoButton pageDown = (DratetoButton) actionBarView.findViewWithTag("BtnPageDown");
        pageDown.setText(getResources().getString(StringResourceIds.menu_header_right));
        pageDown.setTextColor(Color.WHITE);
        pageDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextItem();
                viewPager.setCurrentItem(currentPosition);
            }
        });
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so the inflated actionBarView replaces the standard
        // title area.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);
        progressHelper.setBottomMenuEnable(false);
        viewPager = rootView.findViewById(ViewIds.stock_info_viewpage);
        pagerAdapter = new StockDetailPagerAdapter(getChildFragmentManager());
        // The count is set before setAdapter, since the adapter reports it to the pager when
        // attached.
        pagerAdapter.setCount(items.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = rootView.findViewById(ViewIds.stock_detail_frame_tab);
        tabLayout.setTabTextSize(DisplayUtil.dpToPx(context, 20));
        tabLayout.setTabMode(0);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setSelectedTab(currentPosition);
        // Registered before the delayed jump below so that onPageSelected sees the move to the
        // saved position.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The jump to the saved position is posted 100 ms later instead of made here; the tab was
        // already marked above.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(currentPosition);
            }
        }, 100);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewPager is null if onCreateView never reached its lookup.
        if(viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ItemSet", items);
        outState.putInt("ItemPosition",currentPosition);
        outState.putBundle("ItemTable", extraBundle);
    }
    /**
     * Only neighbours that are LegalPersonFragment pages reload their toggle states; other page
     * types and missing fragments are skipped.
     */
    protected void refreshAdjacentPages() {
        BaseFragment2 before = pagerAdapter.getExistingFragment(currentPosition - 1);
        if (before != null && before instanceof LegalPersonFragment) {
            ((LegalPersonFragment) before).loadToggleStates();
        }

        BaseFragment2 next = pagerAdapter.getExistingFragment(currentPosition + 1);
        if (next != null && next instanceof LegalPersonFragment) {
            ((LegalPersonFragment) next).loadToggleStates();
        }
    }

    /**
     * Default title key; subclasses override it to label their own pager.
     */
    protected String getTitle() {
        return getMessageProperties(context).getProperty("MAIN_ENTRY_EXIT");
    }

    /**
     * Subclasses override this. The base version gives the chips page for fun_id "paid04" and the
     * dealer chart page otherwise.
     */
    protected BaseFragment2 createPage(STKItem item) {
        if (funId != null && funId.equals("paid04")) {
            return new AfterMarketChipsFragment();
        }
        return new DealerChartFragment();
    }

    private class StockDetailPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Page count, fixed by setCount rather than read from items.
         */
        private int count = 0;
        private FragmentManager fragmentManager;

        public StockDetailPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The name, padded with a full-width space on each side, labels the tab; without a
            // name the stock code is used.
            if (items.get(position).name != null){
                return "　" + items.get(position).name + "　";
            } else {
                return "　" + items.get(position).code + "　";
            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored under the page's
            // tag. Each new page gets its stock code, the stock item and an isSeeMore flag as
            // arguments.
            Fragment fragment = createPage(items.get(position));
            Bundle args = new Bundle();
            args.putString("stkID", items.get(position).code);
            args.putBoolean("isSeeMore", true);
            args.putParcelable("stkItem", items.get(position));
            fragment.setArguments(args);
            return fragment;
        }



        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove((Fragment) object);
            fragmentTransaction.commitNowAllowingStateLoss();
        }

        /**
         * Looks up the tag FragmentPagerAdapter gives a page, built from the pager's view id and
         * the position. It returns null when that page has not been created or was removed.
         */
        public BaseFragment2 getExistingFragment(int pos) {
            return (BaseFragment2) fragmentManager.findFragmentByTag("android:switcher:" + ViewIds.stock_info_viewpage + ":" + pos);
        }

        /**
         * Must be called before the adapter is set on the pager.
         */
        public void setCount(int count) {
            this.count = count;
        }
    }
}
