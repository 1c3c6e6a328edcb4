/*
 * Shows two tabs of menu lists in a ViewPager, one for the ELIST catalog and one for PLIST, both
 * read through the shared EOCatalogHelper singleton. Selecting a tab, and the first tab once the
 * activity exists, posts a message whose handler fills that tab's list adapter with catalog names.
 * Tapping a row re-points the helper at that tab's file, collects the product lists for the row
 * and opens the OverSeaSubMenu function with them. Depending on CommonInfo.showMode, the action
 * bar has either a button that toggles the left menu or a back button that pops the back stack.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EOCatalogHelper;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * <pre>
 * 國外期貨
 * 
 * </pre>
 */
public class OverSeaFragment extends BaseFragment2 {

  private View actionBarView;

  private View leftButton;

  private View titleView;

  private View frameView;

  private ViewPager viewPager;

  private ArrayList<View> pageViews;

  private ArrayList<String> tabTitles;

  private TabPagerAdapter pagerAdapter;

  /**
   * Created on the thread that constructs the fragment, so the names are applied on that thread's
   * looper after loadCatalog returns. The File key routes ELIST to page 0 and any other value to
   * page 1, and the size checks skip pages that are gone, for example after onDestroyView cleared
   * the list.
   */
  private Handler messageHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(final Message msg) {
      Bundle bundle = msg.getData();

      if (bundle.getString("File").equals("ELIST")) {
        if (!pageViews.isEmpty()) {
          MenuListAdapter adapter = (MenuListAdapter) ((ListView) pageViews.get(0)).getAdapter();

          adapter.setMenuNames(bundle.getStringArray("MenuName"));
          adapter.notifyDataSetChanged();
        }

      } else {
        if (pageViews.size() > 1) {
          MenuListAdapter adapter = (MenuListAdapter) ((ListView) pageViews.get(1)).getAdapter();

          adapter.setMenuNames(bundle.getStringArray("MenuName"));
          adapter.notifyDataSetChanged();
        }
      }

      return true;
    }
  });

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    progressHelper.setBottomMenuEnable(true);
    this.languageProperties = CommonUtility.loadMessageProperties(activity);
    this.configProperties = CommonUtility.getConfigProperties(activity);

    // Mode 3 uses the menu-style bar with a white title; any other mode uses the simple bar with a
    // back button.
    if (CommonInfo.showMode == 3) {
      actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);

      leftButton = actionBarView.findViewById(ViewIds.left);
      leftButton.setBackgroundResource(DrawableIds.btn_menu);
      titleView = actionBarView.findViewById(ViewIds.text);

      leftButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(android.view.View view) {
          progressHelper.switchLeftMenu();
        }
      });

      ((TextView) titleView).setTextColor(Color.WHITE);
      ((TextView) titleView).setText(languageProperties.getProperty("OVERSEAS_FUTURES", ""));
    } else {
      actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
      leftButton = actionBarView.findViewById(ViewIds.actionbar_left);
      ((DratetoActionBarButton) leftButton).setText(languageProperties.getProperty(
          "BACK", ""));

      titleView = actionBarView.findViewById(ViewIds.actionbar_title);

      leftButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(android.view.View view) {
          getFragmentManager().popBackStack();
        }
      });

      ((DratetoTextView) titleView).setText(languageProperties.getProperty("OVERSEAS_FUTURES", ""));
      ((DratetoTextView) titleView).setTextSize(DisplayUtil.dpToPx(activity, 20));
      ((DratetoTextView) titleView).setGravity(Gravity.CENTER);
    }

    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    getSupportActionBar().setCustomView(actionBarView);

    frameView = inflater.inflate(LayoutRes.fragment_over_sea_frame, container, false);

    viewPager = frameView.findViewById(ViewIds.viewpager);

    pageViews = new ArrayList<View>();
    // Exactly two list pages are built, index 0 for ELIST and index 1 for PLIST, matching the
    // handler's routing.
    for (int i = 0; i < 2; i++) {
      ListView listView = new ListView(activity);
      listView.setCacheColorHint(00000000);
      listView.setAdapter(new MenuListAdapter());

      // Captured so that each click listener knows which tab it belongs to.
      final int tabIndex = i;

      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          EOCatalogHelper helper = EOCatalogHelper.getInstance();

          // Both tabs share the helper, so its current file is set to this tab's list before
          // reading; otherwise the rows could come from whichever catalog was loaded last.
          if (tabIndex == 0) {
            helper.setCurrentEOFile("ELIST");
          } else {
            helper.setCurrentEOFile("PLIST");
          }

          // The three arrays for the clicked row are passed under Name, Value and Market.
          String[] productCodes = helper.getCatalogProductNameListByIndex(position);
          String[] productNames = helper.getCatalogProductIdCodeListByIndex(position);
          String[] productMarketType = helper.getCatalogProductMarketTypeListByIndex(position);

          Bundle bundle = new Bundle();
          bundle.putStringArray("Name", productCodes);
          bundle.putStringArray("Value", productNames);
          bundle.putStringArray("Market", productMarketType);
          // TitleName is added only when the catalog name list has an entry at that position.
          if (helper.getCatalogNameList() != null && helper.getCatalogNameList().length > position) {
            bundle.putString("TitleName", helper.getCatalogNameList()[position]);
          }

          openFunction("OverSeaSubMenu", bundle);
        }
      });

      pageViews.add(listView);
    }

    tabTitles = new ArrayList<String>();
    // Tab titles come from a comma-separated property, so "A,B" gives two tabs. The adapter's page
    // count follows this list, so each title needs a page view at the same index.
    String[] tabTitleStrings = languageProperties.getProperty("OVER_SEA_TAB_BAR_TITLE").split(",");
    for (int i = 0; i < tabTitleStrings.length; i++) {
      tabTitles.add(tabTitleStrings[i]);
    }

    pagerAdapter = new TabPagerAdapter(pageViews, tabTitles);
    viewPager.setAdapter(pagerAdapter);

    PagerSlidingTabStrip tabs = frameView.findViewById(ViewIds.tabs);
    tabs.setViewPager(viewPager);
    // Only page selection is handled: switching tabs reloads that tab's catalog names.
    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        selectTab(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    return frameView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    EOCatalogHelper helper = EOCatalogHelper.getInstance();
    // The first tab is shown at start, so ELIST is selected and its names are loaded once the
    // activity exists.
    helper.setCurrentEOFile("ELIST");
    selectTab(0);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The pager adapter holds this same list, so clearing it also drops the adapter's page
    // references.
    if (pageViews != null) pageViews.clear();
  }

  /**
   * Indexes other than 0 and 1 are ignored.
   */
  private void selectTab(int index) {
    switch (index) {
      case 0:
        loadCatalog("ELIST");
        break;
      case 1:
        loadCatalog("PLIST");
        break;
    }
  }

  /**
   * 根據現在選取的TAB載入選單文字
   *
   * @param type 檔名，ELIST或PLIST
   */
  private void loadCatalog(String type) {
    // Names are posted only when the matching downloaded flag is set. In that case the helper is
    // switched to that file and its name list is sent to messageHandler.
    boolean needDownload = false;

    if (type.equals("ELIST") && !EOCatalogHelper.hasDownloadEList) {
      needDownload = true;
    } else if (type.equals("PLIST") && !EOCatalogHelper.hasDawnloadPList) {
      needDownload = true;
    }

    if (needDownload) {
      String targetPath = "PCOMS\\" + CommonInfo.prodID;
    } else {
      EOCatalogHelper helper = EOCatalogHelper.getInstance();
      helper.setCurrentEOFile(type);

      Message msg = new Message();
      Bundle bundle = new Bundle();
      bundle.putString("File", type);
      bundle.putStringArray("MenuName", helper.getCatalogNameList());
      msg.setData(bundle);
      messageHandler.sendMessage(msg);
    }
  }

  /**
   * Menu List Adapter
   *
   */
  private class MenuListAdapter extends BaseAdapter {
    /**
     * Null until the handler supplies names; getCount treats null as an empty list.
     */
    private String[] menuNames;

    public void setMenuNames(String[] menuNames) {
      this.menuNames = menuNames;
    }

    @Override
    public int getCount() {
      return menuNames == null ? 0 : menuNames.length;
    }

    @Override
    public Object getItem(int position) {
      return menuNames[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Row views are recycled, so every attribute below is set again on each call.
      if (convertView == null) {
        convertView = activity.getLayoutInflater()
            .inflate(LayoutRes.item_menu_common, parent, false);
      }

      DratetoTextView textTV = ((DratetoTextView) convertView
          .findViewById(ViewIds.item));

      textTV.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
      textTV.setGravity(Gravity.CENTER);
      textTV.setTextSize(DisplayUtil.dpToPx(
          activity, getResources().getInteger(DimenIds.list_font_size)));

      textTV.setTextColor(Color.BLACK);
      textTV.setBackgroundColor(Color.LTGRAY);

      textTV.setText(menuNames[position]);
      textTV.invalidate();

      return convertView;
    }
  }

  private class TabPagerAdapter extends PagerAdapter {

    private ArrayList<View> pageViews;

    private ArrayList<String> tabTitles;

    public TabPagerAdapter(ArrayList<View> pageViews, ArrayList<String> tabTitles) {
      this.pageViews = pageViews;
      this.tabTitles = tabTitles;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as its key, so identity is the match.
      return view == object;
    }

    @Override
    public int getCount() {
      if (pageViews == null) {
        return 0;
      } else {
        return tabTitles.size();
      }
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The page view is inserted at index 0 of the container; destroyItem removes the same view
      // by position.
      container.addView(pageViews.get(position), 0);
      return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(pageViews.get(position));
    }
  }
}
