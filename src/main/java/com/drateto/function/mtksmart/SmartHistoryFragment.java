/*
 * Shows a pager of history pages under a custom action bar, with one page per entry in the
 * SMART_HISTORY_CODE config list and tab titles from SMART_HISTORY_NAME. Every tab change, from a
 * swipe or from onActivityCreated, goes through selectTab, which records currentTab and posts
 * message 3 to refresh that page. The first scroll-state callback after that posts message 5,
 * which passes the selected item and the entry flags to the current page through its
 * onActivityResult. Pages can replace the tab titles through listener, which posts message 6. The
 * handler runs all three messages on its looper after the posting call returns.
 */
package com.drateto.function.mtksmart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.PagerSlidingTabStrip;

import app.calnodex.Endpoint;

import java.util.ArrayList;

public class SmartHistoryFragment extends BaseFragment2 {

    private View rootView;
    private DratetoViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ArrayList<Fragment> pageFragments;
    private ArrayList<String> tabTitles;
    private SmartPagerAdapter pageAdapter;

    private PopupWindow popupWindow;

    private String[] historyNames;
    private String[] historyCodes;

    /** current selected tab **/
    private int currentTab = -1;
    /**
     * Set by selectTab and cleared by the first onPageScrollStateChanged callback after it, so each tab change sends
     * message 5 once.
     */
    private boolean pendingTabChange = false;

    private boolean otherPageEnter = false;// 是否由其他頁面進入
    private boolean onChangeGroup = false;// 是否在切換群組

    /**
     * Filled in onCreate from the arguments or from the saved state; message 5 passes it to the
     * page only when it is non-null.
     */
    private SmartFace smartItem;

    /**
     * Every page gets this listener from createPageFragment. It does not touch the adapter
     * directly: it posts the new titles as message 6, so the adapter and tab strip are updated on
     * the handler's looper.
     */
    private StrValidator.OnTitlesChangedListener listener = new StrValidator.OnTitlesChangedListener() {

        @Override
        public void onListChanged(ArrayList<String> title) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = title;

            handler.sendMessage(msg);
        }
    };

    /**
     * Message 3 is posted rather than handled here, so the strip and the page refresh only after
     * setCurrentItem returns. Setting the flag arms the single message 5 that the next
     * scroll-state callback sends.
     */
    private void selectTab(int position) {
        currentTab = position;

        pendingTabChange = true;
        viewPager.setCurrentItem(position, true);
        handler.sendEmptyMessage(3);
    }

    /**
     * Each page gets its position as dateIndex, not the config code at that position; for example,
     * the third page gets 2 whatever the third code is.
     */
    private BaseFragment2 createPageFragment(int index) {
        StrValidator fmt = new StrValidator();
        fmt.setOnTitlesChangedListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("dateIndex", index);
        fmt.setArguments(bundle);
        return fmt;
    }

    @Override
    protected void handleResponse(Endpoint response) {
        int code = response.port;
    }

    /**
     * Message 3 moves the strip to currentTab and refreshes that page, message 5 delivers the
     * entry data to it, and message 6 installs new titles. Page lookups go through getFragmentAt,
     * which returns null until the pager has created that page, so the null checks skip pages that
     * are not built yet.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    tabStrip.setCurrentPage(currentTab);
                    if (pageAdapter != null && pageAdapter.getFragmentAt(currentTab) != null)
                        pageAdapter.getFragmentAt(currentTab).refreshData();
                    break;
                case 5: {
                    Bundle bundle = new Bundle();
                    if (smartItem != null)
                        bundle.putParcelable("SmartItem", smartItem);
                    bundle.putBoolean("SMART_OTHER_PAGE_ENTER", otherPageEnter);
                    bundle.putBoolean("isOnChangeGroup", onChangeGroup);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    // The data is delivered as if it were an activity result, with request code 10
                    // and result code 100.
                    if (pageAdapter != null && pageAdapter.getFragmentAt(currentTab) != null)
                        pageAdapter.getFragmentAt(currentTab).onActivityResult(
                                10,
                                100, intent);
                    return true;
                }
                // The list from the page replaces the adapter's titles, so getCount follows its
                // size, capped at the page count, from here on.
                case 6: {
                    ArrayList<String> title = (ArrayList<String>) msg.obj;
                    if (pageAdapter != null) {
                        pageAdapter.setTitles(title);
                        pageAdapter.notifyDataSetChanged();
                    }
                    if (tabStrip != null)
                        tabStrip.updateTabs();
                    return true;
                }
                default:
                    break;
            }
            return false;
        }
    });

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe ends here, so the user's choice takes the same path as a tab chosen in code.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // ViewPager reports several state changes for one scroll. The flag lets only the first
            // one after a selection post message 5.
            if (pendingTabChange) {
                pendingTabChange = false;
                handler.sendEmptyMessage(5);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Always starts on the first tab. Message 5 is sent directly because onPageScrollStateChanged may not be called
        // here; pendingTabChange is cleared so a later onPageScrollStateChanged does not send it again.
        selectTab(0);
        pendingTabChange = false;

        handler.sendEmptyMessage(5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start, the entry data comes from the arguments. On a restart, it comes from
        // the keys onSaveInstanceState wrote, and those key names differ from the argument keys,
        // so the two sets must be changed together.
        if (savedInstanceState == null) {
            Bundle bundle = fragmentArgs;
            smartItem = bundle.getParcelable("SmartItem");
            if (bundle.containsKey("SMART_OTHER_PAGE_ENTER"))
                otherPageEnter = bundle.getBoolean("SMART_OTHER_PAGE_ENTER", false);

            onChangeGroup = bundle.getBoolean("isOnChangeGroup", false);
        } else {
            currentTab = savedInstanceState.getInt("RecordedUserLastTab");
            smartItem = savedInstanceState.getParcelable("SaveItem");
            otherPageEnter = savedInstanceState.getBoolean("otherPageClickBool", false);
            onChangeGroup = savedInstanceState.getBoolean("isOnChangeGroup", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        useCustomActionBar = true;
        super.onCreateView(inflater, container, savedInstanceState);

        View customActionBar = inflater.inflate(LayoutRes.actionbar_style_simple2, container, false);
        StockDetailHelper.applyActionBarStyle(customActionBar);

        ImageView back = customActionBar.findViewById(ViewIds.iv_order_back);
        back.setBackgroundResource(DrawableIds.btn_back_2);
        ((IVariableFunction) context).setActionbarBack(back);
        // Back pops the top entry of the fragment back stack.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        TextView title = customActionBar.findViewById(ViewIds.actionbar_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 15));
        title.setTextColor(-1973791);
        title.setGravity(Gravity.CENTER);
        title.setText("歷史紀錄");
        LinearLayout rightLayout = (LinearLayout) customActionBar
                .findViewById(ViewIds.btn_layout_right);
        rightLayout.setVisibility(View.INVISIBLE);

        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view set next is shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(customActionBar);

        functionHost.setBottomMenu();
        functionHost.setBottomMenuEnable(false);

        messageProperties = CommonUtility.loadMessageProperties(context);
        configProperties = CommonUtility.getConfigProperties(context);
        // Both values are comma-separated lists; the defaults give five names and five codes, so
        // five pages.
        String name = CommonUtility.getConfigProperties(context).getProperty(
                "SMART_HISTORY_NAME", "--/--,--/--,--/--,--/--,--/--");
        historyNames = name.split(",");
        String code = CommonUtility.getConfigProperties(context).getProperty(
                "SMART_HISTORY_CODE", "0,1,2,3,4");
        historyCodes = code.split(",");
        rootView = inflater.inflate(LayoutRes.smart_choose_main_layout, container, false);
        viewPager = rootView.findViewById(ViewIds.smartchoose_viewpager);
        pageFragments = new ArrayList<Fragment>();
        tabStrip = rootView.findViewById(ViewIds.tabs);
        tabStrip.setTextSize(14);
        // One page is made per code and one title per name, and the adapter shows the smaller
        // count; with 4 names and 5 codes, only 4 tabs appear.
        for (int i = 0; i < historyCodes.length; i++) {
            pageFragments.add(createPageFragment(i));
        }
        tabTitles = new ArrayList<String>();
        for (int i = 0; i < historyNames.length; i++) {
            tabTitles.add(historyNames[i]);
        }
        // The adapter holds these lists by reference; message 6 later swaps tabTitles for a new
        // list instead of editing it.
        pageAdapter = new SmartPagerAdapter(getChildFragmentManager(), pageFragments, tabTitles);
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        // The listener is added on each view creation and removed in onDestroyView, so a rebuilt
        // view does not collect extra listeners.
        viewPager.addOnPageChangeListener(pageChangeListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only to close a popup that is showing; in every other case the
                // base class decides.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in the restore branch of onCreate.
        outState.putInt("RecordedUserLastTab", currentTab);
        outState.putParcelable("SaveItem", smartItem);
        outState.putBoolean("otherPageClickBool", otherPageEnter);
        outState.putBoolean("isOnChangeGroup", onChangeGroup);
    }

    /**
     * Pager adapter over a fixed list of page fragments and a title list that can be replaced.
     */
    private class SmartPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;
        private ArrayList<Fragment> fragments;
        private FragmentManager fragmentManager;

        public SmartPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments,
                ArrayList<String> titles) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Returns the title count, capped at the fragment count so no position lacks a fragment.
         */
        @Override
        public int getCount() {
            // For example, with 5 fragments and a page that reports 3 titles, the pager shows 3
            // tabs.
            if (fragments == null)
                return 0;
            else
                return Math.min(titles.size(), fragments.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored under the page's
            // tag, so the list entry is used the first time a position is shown.
            return fragments.get(position);
        }

        /**
         * Rebuilds the tag FragmentPagerAdapter stores each page under, from the pager's view id
         * and the position. It finds a page only after the pager has added it, and returns null
         * before that.
         */
        public BaseFragment2 getFragmentAt(int pos) {
            return (BaseFragment2) fragmentManager.findFragmentByTag("android:switcher:"
                    + ViewIds.smartchoose_viewpager + ":" + pos);
        }

        /**
         * Only the list reference is replaced; the caller must then call notifyDataSetChanged, as
         * message 6 does.
         */
        public void setTitles(ArrayList<String> title) {
            this.titles = title;
        }
    }
}
