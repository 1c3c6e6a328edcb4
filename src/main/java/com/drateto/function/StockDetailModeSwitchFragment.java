/*
 * Lets the user pick a stock-detail display mode from swipeable preview images, one page per value
 * in CommonInfo.showMultiMode, with a tab strip under the pager. onCreateView builds the pages and
 * tabs and selects the tab matching CommonInfo.showMode. Each tab selection then writes that
 * page's mode to the "ShowMode" preference and to CommonInfo.showMode at once. Finish, the back
 * key, the back button and the next-step button each log a changeShowMode event and then move on,
 * and mode 3 is routed into the SystemSettingCustom event. Page view IDs carry the mode values,
 * which is how a selected position maps back to a mode.
 */
package com.drateto.function;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTabLayoutV2;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StockDetailModeSwitchFragment extends BaseFragment2 {

    private String[] tabNames;
    private DratetoTabLayoutV2 tabLayout;
    private ModePagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private ArrayList<String> tabTitles;
    /**
     * Position of the selected page in pageViews, used as an index into it; onCreateView
     * recomputes it from CommonInfo.showMode and the tab listener updates it on each selection.
     */
    private int tabIndex;
    private PreferenceStore settingsStore;
    private int[] defaultShowMultiMode;
    private View rootView;
    /**
     * From the isSystemSettingCome argument; on Finish with mode 3 it decides between popping one
     * entry and popping two entries before firing SystemSettingCustom.
     */
    private boolean isSystemSettingCome;
    /**
     * Overwritten in onCreateView from the SelectedTheme argument (default false). False shows the
     * left confirm/back label and clears the first-entry flag on exit. True shows the right
     * next-step label instead.
     */
    private boolean selectedTheme = true;
    private DratetoViewPager viewPager;
    private int originalShowMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.configProperties = CommonUtility.getConfigProperties(activity);
        this.messageProperties = CommonUtility.loadMessageProperties(activity);
        // retrieve settingsStore
        settingsStore = new PreferenceStore(activity);
        settingsStore.open();

        // On a fresh start the values come from config, preferences and arguments; after
        // recreation each one comes from the bundle written by onSaveInstanceState, so the keys in
        // both places must match.
        if (savedInstanceState == null) {
            // SYSTEM_SETTING_CUSTOM is a comma-separated list, so "a,b" yields two tab names.
            tabNames = this.configProperties.getProperty("SYSTEM_SETTING_CUSTOM").split(",");
            // Get the last choice.
            tabIndex = settingsStore.getInt("ShowMode", 2);
            defaultShowMultiMode = new int[] {
                    0,
                    1,
                    2,
                    3
            };
            isSystemSettingCome = fragmentArguments.getBoolean("isSystemSettingCome", false);
        }else{
            tabNames = savedInstanceState.getStringArray("tabNames");
            tabIndex = savedInstanceState.getInt("tabIndex");
            tabTitles = savedInstanceState.getStringArrayList("tabTitles");
            defaultShowMultiMode = savedInstanceState.getIntArray("defaultShowMultiMode");
            isSystemSettingCome = savedInstanceState.getBoolean("isSystemSettingCome");
        }

        // This is taken on a fresh start and restored after recreation. Every changeShowMode
        // event logs it as "from" and the current CommonInfo.showMode as "to".
        originalShowMode = savedInstanceState == null ? CommonInfo.showMode
                : savedInstanceState.getInt("originalShowMode", CommonInfo.showMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View actionBarView = inflater.inflate(LayoutRes.actionbar_mode, container, false);// Inflate actionBar content.
        StockDetailHelper.setActionbarColor(actionBarView);
        selectedTheme = fragmentArguments.getBoolean("SelectedTheme", false);

        if (!selectedTheme) {
            TextView actionbarLeft = actionBarView.findViewById(R.id.actionbar_left);
            actionbarLeft.setVisibility(View.VISIBLE);
            // The size is already converted to pixels, so the PX unit keeps TextView from scaling
            // it a second time.
            actionbarLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), 16));
            actionbarLeft.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.actionBarText));
            actionbarLeft.setText(messageProperties.getProperty("CONFIRM", ""));
            Drawable drawable = activity.getResources().getDrawable(R.drawable.stockinfo_back_btn);
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set to a 25dp square first; without bounds the icon would not be drawn at that size.
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 25), DisplayUtil.dpToPx(activity, 25));
            actionbarLeft.setCompoundDrawables(drawable, null, null, null);
            ((IVariableFunction) activity).setActionbarBack(actionbarLeft);
            actionbarLeft.setOnClickListener(backClickListener);
        } else {
            TextView actionbarRight = actionBarView.findViewById(R.id.actionbar_right_tv);
            actionbarRight.setVisibility(View.VISIBLE);
            actionbarRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), 16));
            actionbarRight.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.actionBarText));
            actionbarRight.setText(messageProperties.getProperty("NEXT_STEP", ""));
            Drawable drawable = activity.getResources().getDrawable(R.drawable.actionbar_next_btn);
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 25), DisplayUtil.dpToPx(activity, 25));
            actionbarRight.setCompoundDrawables(null, null, drawable, null);
            // The next-step label opens skin settings rather than closing this page; see
            // skinSettingListener.
            actionbarRight.setOnClickListener(skinSettingListener);
        }

        DratetoActionBarButton right = actionBarView.findViewById(R.id.actionbar_right);
        right.setText(messageProperties.getProperty("FINISH", ""));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore prefStore = new PreferenceStore(activity);
                prefStore.open();
                // The page's view ID is its mode value, so with showMultiMode {0, 2, 3} and
                // tabIndex 1 this saves and publishes mode 2.
                prefStore.putInt("ShowMode", pageViews.get(tabIndex).getId());
                CommonInfo.showMode = pageViews.get(tabIndex).getId();
                ToastUtil.show(activity, messageProperties.getProperty("STOCK_DETAIL_MODE_SWITCH_TITLE") + messageProperties.getProperty("FINISH"));

                JSONObject from_to = new JSONObject();
                try {
                    from_to.put("from", originalShowMode);
                    from_to.put("to", CommonInfo.showMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BehaviorUtility.getInstance().logEventWithExtra("changeShowMode", from_to);

                // Mode 3 continues into the custom system-settings flow. Coming from system
                // settings, only this page is popped. Otherwise two entries are popped and
                // SystemSettingCustom is requested through mainFunction. popBackStack only queues
                // each pop, so the event request is made before the pops run.
                if (CommonInfo.showMode == 3) {
                    if (isSystemSettingCome) {
                        getFragmentManager().popBackStack();
                    } else {
                        getFragmentManager().popBackStack();

                        getFragmentManager().popBackStack();

                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "SystemSettingCustom");
                        mainFunction.doFunctionEvent(bundle);
                    }
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        //for title text
        DratetoTextView actionbarTitle = actionBarView.findViewById(R.id.actionbar_title);
        actionbarTitle.setTextSize(DisplayUtil.dpToPx(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setText(messageProperties.getProperty("STOCK_DETAIL_MODE_SWITCH_TITLE"));

        // show the custom view in the action bar (16 = DISPLAY_SHOW_CUSTOM)
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        // Disables the bottom menu as this page is built.
        mainFunction.setBottomMenuEnable(false);
        rootView = inflater.inflate(LayoutRes.fragment_stock_detail_mode_switch, container, false);
        rootView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.pageBackground));
        rootView.findViewById(R.id.notification_patent_layout).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.noticeBackground));
        TextView dratetoNotification = rootView.findViewById(R.id.notification_patent_text);
        dratetoNotification.setText(getProperties(activity).getProperty("PERSONAL_MESSAGE_PATENT_2", ""));
        dratetoNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);

        // Rebuilt on every view creation, so titles restored in onCreate are replaced by ones
        // derived from the current CommonInfo.showMultiMode.
        pageViews = new ArrayList<>();
        tabTitles = new ArrayList<>();

        // One full-size preview ImageView per entry of CommonInfo.showMultiMode, in that order, so
        // page i shows mode showMultiMode[i].
        for (int i = 0, size = CommonInfo.showMultiMode.length; i < size; i++) {
            ImageView modeImage = new ImageView(activity);
            modeImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // Modes 0 to 2 have their own preview drawable; mode 3 and any other value use the
            // platform info icon.
            if (CommonInfo.showMultiMode[i] == 0) {
                modeImage.setImageResource(R.drawable.ic_mode_switch_preview_0);
            } else if (CommonInfo.showMultiMode[i] == 1) {
                modeImage.setImageResource(R.drawable.ic_mode_switch_preview_1);
            } else if (CommonInfo.showMultiMode[i] == 2) {
                modeImage.setImageResource(R.drawable.ic_mode_switch_preview_2);
            } else if (CommonInfo.showMultiMode[i] == 3) {
                modeImage.setImageResource(android.R.drawable.ic_dialog_info);
            } else {
                modeImage.setImageResource(android.R.drawable.ic_dialog_info);
            }

            // The mode value doubles as the view ID, and every later lookup of the selected mode
            // reads pageViews.get(tabIndex).getId().
            modeImage.setId(CommonInfo.showMultiMode[i]);
            // Titles come from message keys ShowMode_<mode>, e.g. ShowMode_2; a missing key gives
            // a null title from Properties.getProperty.
            tabTitles.add(messageProperties.getProperty("ShowMode_" + CommonInfo.showMultiMode[i]));
            modeImage.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            pageViews.add(modeImage);
        }

        // With more than one mode, weighted spacers are separated by 1dp by 40dp lines: n modes
        // give n equal Spaces and n - 1 lines, e.g. 3 modes give Space, line, Space, line, Space.
        if (CommonInfo.showMultiMode.length > 1) {
            LinearLayout spaceLayout = rootView.findViewById(R.id.space_layout);
            spaceLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 1),
                    DisplayUtil.dpToPx(activity, 40));
            lineLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            spaceLayout.addView(new Space(activity), spaceLayoutParams);
            for (int i = 1, size = CommonInfo.showMultiMode.length; i < size; i++) {
                final View line = new View(activity);
                line.setBackgroundColor(0xff777e81);
                spaceLayout.addView(line, lineLayoutParams);
                spaceLayout.addView(new Space(activity), spaceLayoutParams);
            }
        }

        // The adapter holds these same list objects rather than copies, so both lists are filled
        // before it is created.
        pagerAdapter = new ModePagerAdapter(pageViews, tabTitles);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setVisibility(View.VISIBLE);
        // Passing true for autoRefresh makes the tab layout rebuild its tabs whenever the adapter
        // reports a data change.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabTextSize(DisplayUtil.dpToPx(activity, 14));
        View tabsLayout = rootView.findViewById(R.id.tabsLayout);
        LinearLayout.LayoutParams tabsLayoutParams = ((LinearLayout.LayoutParams) tabsLayout.getLayoutParams());
        tabsLayoutParams.height = DisplayUtil.dpToPx(activity, 56);
        tabLayout.setTabIconSize(DisplayUtil.dpToPx(activity, 24), DisplayUtil.dpToPx(activity, 24));

        // Change tab selection based on the last adapter choice.
        for (int i = 0, size = CommonInfo.showMultiMode.length; i < size; i++) {
            if (CommonInfo.showMode == CommonInfo.showMultiMode[i]) {
                tabIndex = i;
                break;
            }
            // Reached only when entry i did not match. If no entry equals showMode, the loop ends
            // with tabIndex 0, e.g. showMode 5 over {0, 1, 2} selects the first page.
            tabIndex = 0;
        }
        // Set the last choice in preferences.
        PreferenceStore prefStore = new PreferenceStore(activity);
        prefStore.open();
        // Aligns the stored preference with the page actually shown, including the fallback to
        // page 0.
        prefStore.putInt("ShowMode", pageViews.get(tabIndex).getId());
        // Marks the selected tab with the check icon pair; tabSelectedListener repeats this for
        // every later selection.
        tabLayout.setTabCheckIcon(tabIndex, R.drawable.ic_rect_check_normal, R.drawable.ic_rect_check_pressed);
        viewPager.setCurrentItem(tabIndex);

        // Added last, so the initial setCurrentItem cannot reach tabSelectedListener; the initial
        // state is written directly above instead.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Handles the hardware back key the same way backClickListener handles the on-screen button,
     * and consumes it by returning true; any other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!selectedTheme) {
                // Switch the flag to false before exiting the page.
                PreferenceStore pref = new PreferenceStore(activity);
                pref.open();
                pref.putBoolean(SharePreferenceKey.IS_FIRST_INTO_APP_COME_TO_SYSTEM_SETTING, false);
            }

            JSONObject from_to = new JSONObject();
            try {
                from_to.put("from", originalShowMode);
                from_to.put("to", CommonInfo.showMode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BehaviorUtility.getInstance().logEventWithExtra("changeShowMode", from_to);

            // The single & evaluates both operands; the named pop runs only when the IsFromSetting
            // argument is true and the current mode is 3.
            if (fragmentArguments.getBoolean("IsFromSetting")
                    & CommonInfo.showMode == 3) {
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named
                // SYSTEM_SETTING_CUSTOM is popped along with everything above it before that flow
                // is requested again.
                getFragmentManager().popBackStack(EnumSet.EventType.SYSTEM_SETTING_CUSTOM.name(), 1);
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "SystemSettingCustom");
                mainFunction.doFunctionEvent(bundle);
            } else {
                getFragmentManager().popBackStack();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("tabNames", tabNames);
        outState.putInt("tabIndex", tabIndex);
        outState.putStringArrayList("tabTitles", tabTitles);
        outState.putIntArray("defaultShowMultiMode", defaultShowMultiMode);
        outState.putBoolean("isSystemSettingCome", isSystemSettingCome);
        outState.putInt("originalShowMode", originalShowMode);
    }

    /**
     * Provide the page views.
     */
    private class ModePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<View> views;
        private ArrayList<String> titles;

        public ModePagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // The count follows titles, which onCreateView fills in step with views, one entry per
            // mode.
            return views == null ? 0 : titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Each page object is the prebuilt view itself: it is added to the pager here, removed in
         * destroyItem, and matched in isViewFromObject by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Each selection commits immediately: tabIndex, the check icon, the ShowMode preference and
     * CommonInfo.showMode all change, so the back paths log the new mode even without Finish.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            PreferenceStore prefStore = new PreferenceStore(activity);
            prefStore.open();
            tabIndex = tab.getPosition();
            tabLayout.setTabCheckIcon(tabIndex, R.drawable.ic_rect_check_normal, R.drawable.ic_rect_check_pressed);
            prefStore.putInt("ShowMode", pageViews.get(tabIndex).getId());
            CommonInfo.showMode = pageViews.get(tabIndex).getId();

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Requests the skin-setting flow with Config.fromMode set to true, then logs the event,
     * without popping this page. A JSONException from either put skips the skin-setting request,
     * since it shares that try block.
     */
    private View.OnClickListener skinSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            JSONObject from_to = new JSONObject();
            try {
                from_to.put("from", originalShowMode);
                from_to.put("to", CommonInfo.showMode);

                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "SkinSetting");
                Bundle config = new Bundle();
                config.putBoolean("fromMode", true);
                bundle.putBundle("Config", config);
                mainFunction.doFunctionEvent(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BehaviorUtility.getInstance().logEventWithExtra("changeShowMode", from_to);
        }
    };

    /**
     * Same steps as onKeyDown for the back key: clear the first-entry flag when selectedTheme is
     * false, log, then pop and route mode 3 onward.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!selectedTheme) {
                // Switch the flag to false before exiting the page.
                PreferenceStore pref = new PreferenceStore(activity);
                pref.open();
                pref.putBoolean(SharePreferenceKey.IS_FIRST_INTO_APP_COME_TO_SYSTEM_SETTING, false);
            }

            JSONObject from_to = new JSONObject();
            try {
                from_to.put("from", originalShowMode);
                from_to.put("to", CommonInfo.showMode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BehaviorUtility.getInstance().logEventWithExtra("changeShowMode", from_to);

            if (fragmentArguments.getBoolean("IsFromSetting")
                    & CommonInfo.showMode == 3) {
                getFragmentManager().popBackStack(EnumSet.EventType.SYSTEM_SETTING_CUSTOM.name(), 1);
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "SystemSettingCustom");
                mainFunction.doFunctionEvent(bundle);
            } else {
                getFragmentManager().popBackStack();
            }
        }
    };
}
