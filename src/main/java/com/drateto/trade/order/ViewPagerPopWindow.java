/*
 * Full-screen popup with one tab per title, each holding a list of rows. The constructor builds
 * valueBundle from the parallel keys and values arrays, then creates the view; createPopup depends
 * on that order, because rows look up their text in valueBundle. Row keys come from items2, whose
 * outer index matches the tab index. Tapping a row passes that row's key, taken from the current
 * page's items2 list, to the callback and dismisses the popup. currentPage is shared between the
 * tab listener, which updates it, and the row click handler, which reads it.
 */
package com.drateto.trade.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import skin.theme.color.data.constants.ThemeColors;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Properties;

public class ViewPagerPopWindow
{
  /**
   * Host activity
   */
  private Activity activity;

  /**
   * (Parameter) PopupWindow
   */
  private PopupWindow popupWindow;

  /**
   * Pager holding one item list per tab
   */
  private ViewPager viewPager;

  /**
   * Item display values, parallel to keys.
   */
  private String[] values;

  /**
   * Item keys, mapped to their display values.
   */
  private String[] keys;

  /**
   * Item tab titles.
   */
  private String[] titles;

  /**
   * A listener notified when an item is selected.
   */
  private OnOptionSelectListener callback;

  /**
   * Serves pageViews and titleList by the same index.
   */
  private TabPagerAdapter pagerAdapter;

  private ArrayList<View> pageViews;

  private ArrayList<String> titleList;

  private Properties properties;

  /**
   * Item adapters, associated with pageView
   */
  private ArrayList<OptionListAdapter> listAdapters;

  /**
   * Item key value mapping table, such as {key:value}
   */
  private Bundle valueBundle;

  /**
   * Current page number
   */
  private int currentPage = 0;

  /**
   * The outer list is indexed like titles, with one inner list of item keys per tab; the adapters,
   * the click handler and getItemsByKey all read it.
   */
  private ArrayList<ArrayList<String>> items2;

  public ViewPagerPopWindow(Activity activity, StockType stockType, String[] titles,
                            String[] values, String[] keys, ArrayList<ArrayList<String>> list, ArrayList<ArrayList<String>> items2)
  {
    this.activity = activity;
    this.properties = CommonUtility.loadMessageProperties(activity);

    CommonUtility.getConfigProperties(activity);
    this.values = values;
    this.keys = keys;
    this.titles = titles;

    this.items2 = new ArrayList<>();
    new ArrayList<>();
    this.items2 = items2;

    initData(stockType);
    createPopup();
  }

  private void createPopup()
  {
    // Focusable and MATCH_PARENT in both dimensions, so it covers the screen.
    popupWindow = new PopupWindow(createView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
  }

  /**
   * Create all item views.
   *
   * @return View
   */
  private View createView()
  {
    View view = activity.getLayoutInflater().inflate(LayoutRes.option_frame_list, null);

    ImageView iv = view.findViewById(ViewIds.iv_order_back);
    iv.setBackgroundResource(DrawableIds.btn_back);
    iv.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (popupWindow != null) {
          popupWindow.dismiss();
        }
      }
    });
    ((TextView) view.findViewById(ViewIds.actionbar_title)).setText(properties.getProperty("SELECT_PLEASE", "請選擇"));


    listAdapters = new ArrayList();
    viewPager = ((ViewPager) view.findViewById(ViewIds.viewpager));
    pageViews = new ArrayList();
    // Builds one ListView and adapter per title; groupIndex k makes that adapter read
    // items2.get(k).
    int j = titles.length;
    for (int k = 0; k < j; k++)
    {
      ListView listView = new ListView(activity);
      listView.setCacheColorHint(Color.TRANSPARENT);
      listView.setDividerHeight(0);
      OptionListAdapter adapter = new OptionListAdapter();
      adapter.setGroupIndex(k);
      listAdapters.add(adapter);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (callback != null) {
            // Reads from currentPage rather than the list that was tapped; because onPageSelected
            // keeps it current, tapping row 2 on tab 1 sends items2.get(1).get(2), which is a key,
            // not display text.
            callback.onSelect(items2.get(currentPage).get(position));
          }
          if (popupWindow != null){
            popupWindow.dismiss();
          }
        }
      });
      listView.setContentDescription("ListView");
      pageViews.add(listView);
    }
    titleList = new ArrayList<String>();

    for (int i = 0; i < titles.length; i++) {
      titleList.add(titles[i]);
    }
    pagerAdapter = new TabPagerAdapter(pageViews, titleList);
    viewPager.setAdapter(pagerAdapter);
    PagerSlidingTabStrip tabs = view.findViewById(ViewIds.tabs);
    tabs.setVisibility(View.VISIBLE);
    tabs.setViewPager(viewPager);
    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }
      public void onPageSelected(int position) {
        setCurrentPage(position);
      }
      public void onPageScrollStateChanged(int state) {
      }
    });
    // Brings the pager to currentPage, which is 0 unless clampPage has changed it.
    setCurrentPage(currentPage);


    return view;
  }

  /**
   * Maps item keys to their display values.
   *
   * @see StockType
   * @param stockType Product contains Option and Future
   */
  private void initData(StockType stockType) {
    // keys and values are parallel, and values must be at least as long as keys. The keys "03FF"
    // and "03NN" get no entry, so getItem returns null for them.
    int len = keys.length;
    valueBundle = new Bundle();
    for (int i = 0; i < len; i++) {
      if ((!keys[i].equals("03FF")) && (!keys[i].equals("03NN"))) {
        valueBundle.putString(keys[i], values[i]);
      }
    }
    // Only Future runs the clamp; Option leaves currentPage as it is.
    if (stockType == StockType.Future)
      clampPage();
  }

  /**
   * Resets the current page when it is out of range.
   */
  private void clampPage() {
    // For example, with 3 titles a page of 3 resets to 0.
    if (currentPage >= titles.length) {
      currentPage = 0;
    }
  }

  /**
   * Set the layout parameter of a line item, height equal dp48
   *
   * @return LayoutParams
   */
  private AbsListView.LayoutParams createItemLayoutParams() {
    return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.scaleSize(activity, 48));
  }

  /**
   * Alternates the row background color by position.
   */
  private void setRowBackground(View row, int position) {
    // Even positions (0, 2, …) take the even-row skin color, and odd positions take the odd-row
    // color.
    if (position % 2 == 0) {
      row.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.listRowEvenBackground));
    } else {
      row.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.listRowOddBackground));
    }
  }

  /**
   * Get the item content according to the title
   *
   * @param title the tab title
   * @return data collection
   */
  public ArrayList<String> getItemsByKey(String title) {
    // Returns the items2 list at the index of the first matching title, as the same list object;
    // it returns null when there are no titles or no title matches.
    if ((titles != null) && (titles.length > 0)) {
      for (int i = 0; i < titles.length; i++) {
        if (titles[i].equals(title)) {
          return items2.get(i);
        }
      }
    }
    return null;
  }

  /**
   * Set the current PageView
   *
   * @param page page number
   */
  private void setCurrentPage(int page) {
    // The field is updated first so a tap that follows reads the new page; onPageSelected also
    // routes through here.
    currentPage = page;
    viewPager.setCurrentItem(page);
  }

  public void setCallback(OnOptionSelectListener listener)
  {
    callback = listener;
  }

  /**
   * Shows the popup over the given anchor view.
   */
  public void show(View anchor) {
    if (popupWindow != null) {
      // Shown with no gravity at offsets 0,0 over the anchor's window.
      popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }
  }

  /**
   * PageViews adapters
   */
  private class TabPagerAdapter extends PagerAdapter
  {
    private ArrayList<View> views;
    private ArrayList<String> titles;

    public TabPagerAdapter(ArrayList<View> views, ArrayList<String> titles)
    {
      this.views = views;
      this.titles = titles;
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // Removes the same view that instantiateItem added for this position.
      container.removeView(this.views.get(position));
    }

    /**
     * Uses the title count whenever views exist; createView builds both lists with one entry per
     * title, so the counts agree.
     */
    public int getCount() {
      if (this.views == null)
      {
        return 0;
      }
      return this.titles.size();
    }

    public CharSequence getPageTitle(int position)
    {
      return this.titles.get(position);
    }

    public Object instantiateItem(ViewGroup container, int position) {
      // The page view itself serves as the page key, which the identity check in isViewFromObject
      // relies on.
      container.addView(this.views.get(position), 0);
      return this.views.get(position);
    }

    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
  }

  /**
   * Item base adapter
   */
  protected class OptionListAdapter extends BaseAdapter
  {
    /** The group Index */
    private int groupIndex = 0;

    public OptionListAdapter()
    {
    }

    public void setGroupIndex(int index) {
      groupIndex = index;
    }

    public int getCount() {
      // The row count is the size of this tab's key list, or 0 when items2 is null.
      return items2 == null ? 0 : items2.get(groupIndex).size();
    }

    public Object getItem(int position)
    {
      // Turns the row's key into its display value through valueBundle; skipped or unknown keys
      // give null.
      return valueBundle.getString(items2.get(groupIndex).get(position));
    }

    public long getItemId(int position)
    {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewPagerPopWindow.OptionViewHolder holder;
      // Inflates and finds the child views only once per recycled row, keeping them in the view's
      // tag.
      if (convertView == null)
      {
        holder = new ViewPagerPopWindow.OptionViewHolder();
        convertView = activity.getLayoutInflater().inflate(LayoutRes.item_menu_v3, parent, false);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.scaleSize(activity, 48)));

        holder.itemText = ((TextView)convertView.findViewById(ViewIds.item));
        holder.itemText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.listItemText));

        holder.arrowImage = ((ImageView)convertView.findViewById(ViewIds.arrow));
        holder.arrowImage.getLayoutParams().height = DisplayUtil.scaleSize(activity, 16);
        holder.arrowImage.getLayoutParams().width = DisplayUtil.scaleSize(activity, 16);
        holder.arrowImage.setVisibility(View.GONE);

        convertView.setTag(holder);
      }
      else {
        holder = (ViewPagerPopWindow.OptionViewHolder)convertView.getTag();
      }

      convertView.setVisibility(View.VISIBLE);
      // Cleared first so a recycled row never keeps the previous text. It then fits into half the
      // screen width minus scaled 10, for example 540 px minus scaled 10 on a 1080 px screen.
      holder.itemText.setText("");
      DisplayUtil.fitText(holder.itemText, (String)getItem(position), (int) (DisplayUtil.getScreenWidth(activity) / 2.0F - DisplayUtil.scaleSize(activity, 10)), DisplayUtil.scaleSize(activity, 18));

      holder.itemText.setBackgroundColor(Color.TRANSPARENT);
      setRowBackground(convertView, position);
      // Reapplied on each bind so every row is MATCH_PARENT wide and scaled 48 high.
      convertView.setLayoutParams(createItemLayoutParams());

      return convertView;
    }
  }

  /**
   * Item ViewHolder
   */
  private class OptionViewHolder
  {
    TextView itemText;
    ImageView arrowImage;
  }

  public static enum StockType
  {
    Future,
    Option;

    private StockType() {
    }
  }

  /**
   * onSelect receives the item key from items2, not the text shown in the row.
   */
  public static abstract interface OnOptionSelectListener
  {
    public abstract void onSelect(String key);
  }
}
