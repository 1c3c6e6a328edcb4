/*
 * Lets the user pick a skin by paging through preview images, one page per skin id listed in the
 * SKIN_SETTING_ENABLE config property. onCreate reads the id list. onCreateView builds the action
 * bar, inflates one page per id and marks the tab whose id matches the stored SKIN_SETTING
 * preference. Each page view's id is set to its skin id, so the tab listener and the finish
 * listener both read the chosen skin from pageViews.get(selectedIndex).getId(). Selecting a tab
 * saves that id and recolors the action bar. In fromMode a Finish button logs the choice, clears
 * the first-launch flag and opens the Menu page.
 */
package com.drateto.function;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTabLayoutV2;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinSettingFragment extends BaseFragment2 {

    private View contentView;
    private DratetoViewPager viewPager;
    private DratetoTabLayoutV2 tabLayout;

    /**
     * Parallel lists, filled together in onCreateView: entry i of each list belongs to skin id
     * skinIds[i].
     */
    private ArrayList<String> pageTitles;
    private ArrayList<View> pageViews;

    private SkinPageAdapter pageAdapter;

    /**
     * Skin ids as decimal strings, in tab order. Each must be a bare integer, because it is parsed
     * to become a view id and to be compared with the stored preference.
     */
    private String[] skinIds;
    /**
     * True when the fragment is opened with the fromMode argument. The left button then reads BACK
     * instead of OK, and the Finish button is shown.
     */
    private Boolean fromMode = false;

    /**
     * Position of the chosen tab. It is set in onCreateView and on every tab selection, and the
     * finish listener reads it.
     */
    private int selectedIndex;

    /**
     * Bound to the Finish button only in fromMode. A JSONException only drops the extra field, and
     * the event is still logged. The first-run system setting flag is cleared before the Menu page
     * opens.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            JSONObject extra = new JSONObject();
            try {
                extra.put("showMode", CommonInfo.showMode);
                // Logs the skin id held by the chosen page's view id.
                extra.put("theme", pageViews.get(selectedIndex).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BehaviorUtility.getInstance().logEventWithExtra("First_ShowModeAndTheme", extra);

            PreferenceStore preferenceStore = new PreferenceStore(activity);
            preferenceStore.open();
            preferenceStore.putBoolean(SharePreferenceKey.IS_FIRST_INTO_APP_COME_TO_SYSTEM_SETTING, false);

            openPage("Menu", new Bundle());
        }
    };

    /**
     * Only onTabSelected acts. Unselect and reselect do nothing, so tapping the current tab again
     * writes nothing.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            PreferenceStore preferenceStore = new PreferenceStore(activity);
            preferenceStore.open();

            selectedIndex = tab.getPosition();

            tabLayout.setTabCheckIcon(selectedIndex, DrawableIds.ic_rect_check_normal, DrawableIds.ic_rect_check_pressed);
            // Stores the skin id, not the tab position; onCreateView matches this value against
            // skinIds on the next visit.
            preferenceStore.putInt(SharePreferenceKey.SKIN_SETTING, pageViews.get(selectedIndex).getId());
            StockDetailHelper.setActionbarColorTheme(pageViews.get(selectedIndex).getId());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: with the property unset, the default gives skinIds {"2","1","3","0"}, so there
        // are four tabs in that order. Entries are used as they are, without trimming.
        skinIds = CommonUtility.getConfigProperties(activity).getProperty("SKIN_SETTING_ENABLE", "2,1,3,0").split(",");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View actionbarView = inflater.inflate(LayoutRes.actionbar_mode, container, false);
        StockDetailHelper.setActionbarColor(actionbarView);

        // fromMode decides both the left label below and whether the Finish button is wired.
        fromMode = fragmentArgs.getBoolean("fromMode", false);

        TextView actionbarLeft = actionbarView.findViewById(ViewIds.actionbar_left);
        actionbarLeft.setVisibility(View.VISIBLE);
        actionbarLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), 16));
        actionbarLeft.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonText));
        if (fromMode) {
            actionbarLeft.setText(languageProperties.getProperty("BACK", ""));
        } else {
            actionbarLeft.setText(languageProperties.getProperty("OK", ""));
        }

        Drawable backDrawable = this.activity.getResources().getDrawable(DrawableIds.stockinfo_back_btn);
        backDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 25), DisplayUtil.dpToPx(activity, 25));
        actionbarLeft.setCompoundDrawables(backDrawable, null, null, null);

        ((BaseActivity) activity).setActionbarBack(actionbarLeft);
        // The left button only pops the back stack and saves nothing here, because each tab
        // selection has already stored the skin.
        actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getFragmentManager() != null){
                    getFragmentManager().popBackStack();
                }
            }
        });

        DratetoTextView actionbarTitle = actionbarView.findViewById(ViewIds.actionbar_title);
        actionbarTitle.setTextSize(DisplayUtil.dpToPx(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setText(languageProperties.getProperty("SKIN_SETTING_TITLE"));

        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which setCustomView needs for the custom view to be
        // displayed.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionbarView);

        if (fromMode) {
            DratetoActionBarButton actionbarRight = actionbarView.findViewById(ViewIds.actionbar_right);
            actionbarRight.setText(languageProperties.getProperty("FINISH", ""));
            actionbarRight.setVisibility(View.VISIBLE);
            actionbarRight.setOnClickListener(finishListener);
        }

        progressHelper.setBottomMenuEnable(false);

        contentView = inflater.inflate(LayoutRes.fragment_skin_setting, container, false);

        contentView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.pageBackground));

        viewPager = contentView.findViewById(ViewIds.viewpager);
        tabLayout = contentView.findViewById(ViewIds.tabs);

        // An empty adapter is bound first and its tabs are cleared. The lists are filled below,
        // and the adapter is bound again afterwards.
        pageViews = new ArrayList<>();
        pageTitles = new ArrayList<>();
        pageAdapter = new SkinPageAdapter(pageViews, pageTitles);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.removeAllTabs();

        PreferenceStore store = new PreferenceStore(activity);
        store.open();
        // Default skin id when nothing is stored: 0 if CommonInfo.noSkinSetting is set, otherwise
        // 2.
        int currSkinID = store.getInt(SharePreferenceKey.SKIN_SETTING, CommonInfo.noSkinSetting ? 0 : 2);
        selectedIndex = 0;
        // Example: with skinIds {"2","1","3","0"} and a stored id of 3, selectedIndex becomes 2.
        // If no id matches, the first tab stays selected; if an id appears twice, the last match
        // wins.
        for (int i = 0; i < skinIds.length; i++) {

            if (Integer.parseInt(skinIds[i]) == currSkinID) {
                selectedIndex = i;
            }

            View pageView = LayoutInflater.from(activity).inflate(LayoutRes.item_skin_setting_page, null);
            ImageView iv_image = pageView.findViewById(ViewIds.image);
            iv_image.setScaleType(ImageView.ScaleType.FIT_XY);

            // Ids outside 0 to 3 still get a page, with a generic info icon as the preview.
            if (skinIds[i].equals("0"))
                Glide.with(activity).load(DrawableIds.skin_original).into(iv_image);
            else if (skinIds[i].equals("1"))
                Glide.with(activity).load(DrawableIds.skin_rich).into(iv_image);
            else if (skinIds[i].equals("2"))
                Glide.with(activity).load(DrawableIds.skin_clear).into(iv_image);
            else if(skinIds[i].equals("3"))
                Glide.with(activity).load(DrawableIds.skin_simple).into(iv_image);
            else
                Glide.with(activity).load(android.R.drawable.ic_dialog_info).into(iv_image);


            // The skin id becomes the view id, and both listeners read it back from there.
            pageView.setId(Integer.parseInt(skinIds[i]));
            // The title key is SKIN_SETTING_ plus the id, for example SKIN_SETTING_2.
            pageTitles.add(languageProperties.getProperty("SKIN_SETTING_" + skinIds[i]));
            pageViews.add(pageView);
        }

        // Rebinding with the filled lists lets setupWithViewPager build one tab per title.
        pageAdapter = new SkinPageAdapter(pageViews, pageTitles);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager, true);

        tabLayout.setTabTextSize(DisplayUtil.dpToPx(activity, 14));
        
        contentView.findViewById(ViewIds.tabsLayout).getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 56));

        tabLayout.setTabIconSize((int) (DisplayUtil.dpToPx(activity, 24)),
                (int) (DisplayUtil.dpToPx(activity, 24)));
        tabLayout.setTabCheckIcon(selectedIndex, DrawableIds.ic_rect_check_normal, DrawableIds.ic_rect_check_pressed);
        viewPager.setCurrentItem(selectedIndex);
        // The listener is attached last, so the initial setCurrentItem above does not rewrite the
        // preference or the action bar theme.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        return contentView;
    }

    /**
     * Serves the prebuilt page views directly and creates none itself, so the same view object is
     * added and removed as pages come and go.
     */
    private class SkinPageAdapter extends PagerAdapter {

        private ArrayList<View> pageViews;
        private ArrayList<String> pageTitles;

        public SkinPageAdapter(ArrayList<View> pageViews, ArrayList<String> pageTitles) {

            this.pageViews = pageViews;
            this.pageTitles = pageTitles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            // The count comes from pageTitles, which is filled in step with pageViews, so both
            // lists have the same size.
            if(pageViews == null) {
                return 0;
            }else{
                return pageTitles.size();
            }
        }

        @Override
        public CharSequence getPageTitle(int position){
            return pageTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The view itself is returned as the page key, and isViewFromObject then matches it by
            // identity.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
}
