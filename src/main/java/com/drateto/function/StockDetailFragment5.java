/*
 * Shows a stock detail frame with three parts: a header with the name, time, price, change and
 * range of one STKItem; a ViewPager with one StockDetailFragment4 page per entry of stkItems; and
 * a popup list for jumping between entries. The item, list, position and shortcut code are read
 * from StockDetailHelper's shared function bundle. Each page switch (by swipe, by popup click, or
 * by the post in onViewCreated) writes the new position and item back into that bundle and sends
 * request 104 to the parent fragment. Observer events and refreshes go through messageHandler.
 * Pushes, refreshes and item updates are forwarded to the page at currentIndex.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.classical.StockColorHelper;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.FinanceUtils;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;

import java.util.ArrayList;

/**
 * Implements ObserverCallback so the registry can deliver STOCK_CHANGE and
 * NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL events to onObserverEvent. The registration is made in
 * onCreateView and removed in onDestroyView, once per view lifetime.
 */
public class StockDetailFragment5 extends BaseFragment2 implements ObserverCallback {
    private DratetoViewPager viewPager;
    private DratetoTextView timeText, dealText, updnText, rangeText;
    private TextView stockNameText;
    private StockPagerAdapter pagerAdapter;
    private View rootView;
    private int screenHeight;
    private ImageView dayTradeIcon;
    private View timeLine, dealLine, updnRangeLine;
    /**
     * Item bound to the header views. It is replaced on each page change, set to a copy by
     * setSTKItem, and set to null by changeStock.
     */
    private STKItem stkItem;
    /**
     * Lets message 8 skip its parent notification the first time it runs. It is saved under the
     * key First, so a recreated fragment keeps the value it had.
     */
    private boolean firstLoad = true;
    /**
     * Set by every page selection. Message 8 consumes it to send request 104 to the parent a
     * second time and to clear pageChanged.
     */
    private boolean pendingParentNotify = false;

    /**
     * The pager adapter holds this same list reference, and the popup adapter reads this field
     * directly. A slot replaced by setSTKItem is therefore seen by both.
     */
    private ArrayList<STKItem> stkItems;
    /**
     * Index into stkItems of the shown item. It is kept in step with the pager by onPageSelected
     * and by the popup click handler.
     */
    private int currentIndex;
    private boolean pageChanged;
    /** Shown as a page of another pager (never set here: the stock is always saved). */
    boolean embedded;
    private ImageView menuIcon;
    /**
     * Last scroll state reported by the pager; it is only written here.
     */
    private int scrollState;
    /**
     * When false, onDestroyView keeps the stored price scroll value instead of resetting it to 0,
     * then sets this back to true. Request 102 sets it to false.
     */
    private boolean savePriceScroll = true;
    /**
     * Same rule as savePriceScroll, for STOCKINFO_TAB; request 103 sets it to false.
     */
    private boolean saveDealScroll = true;

    /**
     * Zoom level loaded in onCreate from the preference NewStockDetail_RTDigram_Zoom and copied to
     * RTD_STATUS; request 101 overwrites it with its result code.
     */
    private int digramZoom = 0;
    /**
     * True while the popup list is open. The menu icon toggles it, and the dismiss listener resets
     * it.
     */
    private boolean listShowing = false;
    /**
     * Shortcut function code from the function bundle. It reaches the page at currentIndex either
     * when getItem builds that page (which then clears it) or as request 1010 in onResume.
     */
    protected String pendingCode;
    protected StockListAdapter popupAdapter;
    private ListPopupWindow stockListPopup;
    private Button settingButton;

    /**
     * Adapter for the popup stock list. It reads the outer stkItems and currentIndex, so calling
     * notifyDataSetChanged before show refreshes both the rows and the highlight.
     */
    private class StockListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if(stkItems == null) return 0;
            return stkItems.size();
        }

        @Override
        public Object getItem(int position) {
            if(stkItems == null) return null;
            return stkItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView;
            ItemViewHolder holder;
            // A new row is inflated with a fixed 48dp height, and its holder is stored as the view
            // tag; a recycled row reuses that holder.
            if(convertView == null) {
                holder = new ItemViewHolder();
                resultView = activity.getLayoutInflater().inflate(LayoutRes.list_stock_detail_popup, parent, false);

                holder.nameView = (DratetoTextView) resultView.findViewWithTag("TextName");
                holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                holder.nameView.setGravity(Gravity.CENTER);
                holder.nameView.setStkItemKey("NAME");

                resultView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));
                resultView.setTag(holder);
            }else {
                resultView = convertView;
                holder = (ItemViewHolder) resultView.getTag();
            }
            // The key is reset to NAME because a recycled row may still carry CODE from the item
            // it showed before.
            holder.nameView.setStkItemKey("NAME");
            // the current item is highlighted in yellow
            holder.nameView.applyTextColor(position == currentIndex ? 0xFFFFFF00 : Color.WHITE, true);
            // The row shows the code when the item has no name, when its marketType is 11, 12 or
            // 13, or when the checks throw. A named item with any other marketType shows the name.
            // A named item whose marketType is null keeps NAME from the reset above.
            try{
                if(((STKItem)getItem(position)).name == null) {//無股名的都顯示商品代號ex期貨
                    holder.nameView.setStkItemKey("CODE");
                } else {
                    if(((STKItem)getItem(position)).marketType != null) {
                        if(((STKItem)getItem(position)).marketType.equals("11")
                                || ((STKItem)getItem(position)).marketType.equals("12")
                                || ((STKItem)getItem(position)).marketType.equals("13")){
                            holder.nameView.setStkItemKey("CODE");
                        } else {
                            holder.nameView.setStkItemKey("NAME");
                        }
                    }
                }
            }catch (Exception e){
                holder.nameView.setStkItemKey("CODE");
            }
            // Bound after the key is chosen, so the row draws the chosen field of this item.
            holder.nameView.setSTKItem(((STKItem)getItem(position)));
            holder.nameView.invalidate();
            return resultView;
        }

        public void setItems(ArrayList<STKItem> items) {

        }

        class ItemViewHolder {
            DratetoTextView nameView;
        }
    }

    /**
     * FragmentPagerAdapter that builds a new StockDetailFragment4 for each position. The page is
     * given only its index through itemsIndex, not the STKItem itself.
     */
    private class StockPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private ArrayList<STKItem> items;
        private FragmentManager fragmentManager;

        public StockPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            if(items == null) return 0;
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            StockDetailFragment4 fragment = new StockDetailFragment4();
            fragment.embedded = true;
            // Only the page built for currentIndex receives pendingCode, which is then cleared.
            // Through this path the code is applied at most once, and pages built later start
            // without it.
            if (position == currentIndex && pendingCode != null && pendingCode.length() > 0) {
                fragment.setShortcutFunction(pendingCode);
                pendingCode = null;
            }
            bundle.putInt("itemsIndex",position);
            fragment.fragmentArgs = bundle;

            return fragment;
        }

        public BaseFragment2 findFragment(FragmentManager fragmentManager, int position) {
            // Uses FragmentPagerAdapter's tag format, android:switcher:<pager id>:<position>, to
            // find a page that has already been added. It returns null for a position whose page
            // is not present, for example position -1 when currentIndex - 1 is asked at the first
            // page.
            return (BaseFragment2) fragmentManager.findFragmentByTag("android:switcher:" + ViewIds.viewpager + ":" + position);
        }

        public void setItems(ArrayList<STKItem> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The base class only detaches a page that leaves the offscreen range. This
            // transaction removes the page completely, so findFragment then returns null for it
            // and getItem builds a new page when it comes back. commitNowAllowingStateLoss runs
            // the removal at once, even after state has been saved.
            super.destroyItem(container, position, object);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove((Fragment) object);
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: a swipe from page 2 to page 3 stores 3 under COMPOSITE_ITEM_POSITION and
            // stkItems.get(3) under COMPOSITE_ITEM_DATA, then calls parent.onActivityResult(104,
            // 3, null). pendingParentNotify makes message 8 send the same request again later.
            pageChanged = true;
            currentIndex = position;
            stkItem = stkItems.get(currentIndex);
            updateNameText();
            Bundle functionBundle = StockDetailHelper.getLastFunctionBundle();
            functionBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
            STKItem curStkItem = stkItems.get(currentIndex);
            functionBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, curStkItem);
            pendingParentNotify = true;
            Fragment pFragment = getParentFragment();
            if (pFragment != null) {
                pFragment.onActivityResult(104, currentIndex, null);
            }
        }


    };

    /**
     * Funnels header updates through one handler. Messages that arrive after destruction are
     * dropped by the destroyed check, and onDestroyView removes any still pending.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // destroyed comes from the base class; once it is set, every message returns false
            // without touching any view.
            if (destroyed) return false;
            switch (message.what){
                case 0:
                    break;
                // Paging follows the IsScroll flag, which defaults to true. When
                // CommonInfo.enableNewMinutePrice is on and either the LargeTraderFragment or the
                // InOutDiff open-price-line flag is set, paging is turned off whatever IsScroll
                // says.
                case 2:     //NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL
                    Bundle bundle = (Bundle)message.obj;
                    viewPager.setPagingEnabled(bundle.getBoolean("IsScroll", true));
                {
                    if(CommonInfo.enableNewMinutePrice){
                        boolean isOpenPriceLine = FinanceUtils.readFlag(activity, LargeTraderFragment.class.getSimpleName() + "_OpenPriceLine");
                        if (FinanceUtils.readFlag(activity, InOutDiff.class.getSimpleName() + "_OpenPriceLine") || isOpenPriceLine){
                            viewPager.setPagingEnabled(false);
                        }
                    }
                    break;
                }
                // Flashes the underline of each field whose push flag is set.
                case 5:
                    applyPushFlags();
                    break;
                case 7:
                    break;
                // Rebuilds and rebinds the header. On its first run it only clears firstLoad and
                // stops. Later runs also send request 104 to the parent if a page selection is
                // still pending.
                case 8: //將所有更新合併於此
                    initTextViews();
                    updateNameText();

                    if (firstLoad) {
                        firstLoad = false;
                        break;
                    }
                    if (pendingParentNotify) {
                        pageChanged = false;
                        pendingParentNotify = false;
                        Fragment pFragment = getParentFragment();
                        if(pFragment != null) {
                            pFragment.onActivityResult(104, currentIndex, null);
                        }
                    }

                    FinanceUtils.readNsdLeaveFlag(activity);
                    break;
                // Order matters here. The four value views are first unbound from the old item,
                // then rebound to the current stkItem by initTextViews, and only then can
                // applyPushFlags flash changed fields on views that exist.
                case 10:
                    clearItemViews();
                    updateNameText();
                    initTextViews();
                    applyPushFlags();
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * The null checks cover calls made before initTextViews has assigned the views.
     */
    private void clearItemViews() {
        if(timeText != null)
            timeText.setSTKItem(null);
        if(dealText != null)
            dealText.setSTKItem(null);
        if(updnText != null)
            updnText.setSTKItem(null);
        if(rangeText != null)
            rangeText.setSTKItem(null);
    }

    /**
     * Looks up and styles the header views from rootView, then binds each DratetoTextView to
     * stkItem with a field key: DATE, DEAL, UPDN_PRICE or RANGE. It runs from onCreateView and
     * again for messages 8 and 10, so it must stay repeatable. When isLoginInTelecom is set it
     * reads stkItem.code, so stkItem must not be null in that case.
     */
    private void initTextViews() {
        if(properties == null)
            properties = CommonUtility.getMessageProperties(activity);
        ConstraintLayout.LayoutParams layoutParams;

        //時 tv_time
        dayTradeIcon = rootView.findViewById(ViewIds.daytrade_icon);
        layoutParams = (ConstraintLayout.LayoutParams) dayTradeIcon.getLayoutParams();
        layoutParams.width = DisplayUtil.dpToPx(activity, 10);
        layoutParams.height = DisplayUtil.dpToPx(activity, 10);
        StockStatusHelper.setDayTradeIcon(stkItem, dayTradeIcon);

        stockNameText = rootView.findViewById(ViewIds.stock_detail_name_code);
        stockNameText.setSingleLine(true);
        stockNameText.setMovementMethod(new ScrollingMovementMethod());
        stockNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        updateNameColor();

        TextView textView = rootView.findViewById(ViewIds.tv_time_title);
        // Each title is fitted to one twelfth of the screen width, with 16dp passed as the text
        // size bound.
        DisplayUtil.fitText(textView, properties.getProperty("OPTION_TIME", "時:"), DisplayUtil.getScreenWidth(activity) / 12, DisplayUtil.dpToPx(activity, 16));
        textView = rootView.findViewById(ViewIds.tv_deal_title);
        DisplayUtil.fitText(textView, properties.getProperty("OPTION_PRICE", "價:"), DisplayUtil.getScreenWidth(activity) / 12, DisplayUtil.dpToPx(activity, 16));

        timeText = rootView.findViewById(ViewIds.tv_time);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextSize(DisplayUtil.dpToPx(activity, 16));
        timeText.setStkItemKey("DATE");
        timeText.setSTKItem(stkItem);
        timeText.setTextColor(0xFF9CA6AA);
        //時 END

        //價 tv_deal
        dealText = (DratetoTextView) rootView.findViewById(ViewIds.tv_deal);
        dealText.setGravity(Gravity.CENTER);
        dealText.setTextSize(DisplayUtil.dpToPx(activity, 16));
        dealText.setStkItemKey("DEAL");
        dealText.setSTKItem(stkItem);
        //價 END

        //漲跌 tv_updn
        updnText = (DratetoTextView) rootView.findViewById(ViewIds.tv_updn);
        updnText.setGravity(Gravity.RIGHT);
        updnText.setTextSize(DisplayUtil.dpToPx(activity, 16));
        updnText.setStkItemKey("UPDN_PRICE");
        updnText.setSTKItem(stkItem);
        //漲跌 END

        //幅度 tv_range
        rangeText = (DratetoTextView) rootView.findViewById(ViewIds.tv_range);
        rangeText.setGravity(Gravity.RIGHT);
        rangeText.setTextSize(DisplayUtil.dpToPx(activity, 16));
        rangeText.setStkItemKey("RANGE");
        rangeText.setSTKItem(stkItem);
        rangeText.setIsShowLeftRightRect(true);
        //幅度 END
        if (CommonInfo.isLoginInTelecom && stkItem.code.contains("DJI")){
            timeText.setSTKItem(null);
            dealText.setSTKItem(null);
            updnText.setSTKItem(null);
            rangeText.setSTKItem(null);
        }

        // Redraws all four views so the new bindings show at once.
        timeText.invalidate();
        dealText.invalidate();
        updnText.invalidate();
        rangeText.invalidate();

        timeLine = rootView.findViewById(ViewIds.tv_time_line);
        dealLine = rootView.findViewById(ViewIds.tv_deal_line);
        updnRangeLine = rootView.findViewById(ViewIds.tv_updn_range_line);
        new STKItem();
    }

    /**
     * Each field group flashes its underline and redraws only when its pushFlag entry is true. The
     * entry is then reset to false, so one push is flashed once. The UPDN_PRICE flag drives both
     * the change view and the range view, which share updnRangeLine. The views and lines must
     * already be set by initTextViews.
     */
    private void applyPushFlags() {
        if (stkItem == null)
            return;

        //for 時、價、漲跌、幅度 Bottom Lines
        String time = stkItem.hour + ":" + stkItem.minute + ":" + stkItem.second;
        //時 tv_time
        if (stkItem.pushFlag != null && stkItem.pushFlag.getBoolean("TIME")) {
            StockDetailHelper.showViewTemporarily(activity, timeLine, AnimRes.push_fade_in_out);
            stkItem.pushFlag.putBoolean("TIME", false);
            timeText.setSTKItem(stkItem);
            timeText.invalidate();
        }
        //價 tv_deal
        if (stkItem.pushFlag != null && stkItem.pushFlag.getBoolean("DEAL")) {
            StockDetailHelper.showViewTemporarily(activity, dealLine, AnimRes.push_fade_in_out);
            stkItem.pushFlag.putBoolean("DEAL", false);
            dealText.setSTKItem(stkItem);
            dealText.invalidate();
        }
        //漲跌 // 幅度
        if (stkItem.pushFlag != null && stkItem.pushFlag.getBoolean("UPDN_PRICE")) {
            StockDetailHelper.showViewTemporarily(activity, updnRangeLine, AnimRes.push_fade_in_out);
            stkItem.pushFlag.putBoolean("UPDN_PRICE", false);
            updnText.setSTKItem(stkItem);
            updnText.invalidate();
            rangeText.setSTKItem(stkItem);
            rangeText.invalidate();
        }
    }

    /**
     * Shows "name(code)", or only the code when the name is null; for example, name ABC with code
     * 1234 gives ABC(1234). It does nothing until stockNameText and stkItem are both set.
     */
    private void updateNameText() {
        if(stockNameText!=null && stkItem != null) {
            try {
                if (stkItem.name == null)
                    stockNameText.setText(stkItem.code);
                else
                    stockNameText.setText(stkItem.name + "(" + stkItem.code + ")");
            } catch (Exception e){
                stockNameText.setText(stkItem.code);
            }
            stockNameText.invalidate();
        }
    }

    /**
     * Restores the stock color after the popup has turned the name blue. With no item, it clears
     * the text and uses white. stockNameText must already be assigned.
     */
    private void updateNameColor(){
        if (stkItem != null) {
            updateNameText();
            stockNameText.setTextColor(StockColorHelper.getStockColor(stkItem));
        }else {
            stockNameText.setText("");
            stockNameText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Events are passed to messageHandler instead of changing views here. WINDOW_TOUCH is posted
     * as what 3, with args as its data. NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL is posted as what 2,
     * and only when the data bundle carries a FRAME string.
     */
    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle data, Bundle args) {
        Message message;

        if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
            message = new Message();
            message.what = 3;
            message.setData(args);
            messageHandler.sendMessage(message);
        } else if (type == EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL) {
            if(data.getString("FRAME") == null) return;
            message = new Message();
            message.what = 2;
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Only sets stkItem to null. Until something rebinds the header, updateNameText and
     * applyPushFlags do nothing.
     */
    @Override
    public void changeStock() {
        stkItem = null;// reset STKItem
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getSupportActionBar() != null)
            activity.invalidateOptionsMenu();
    }

    /**
     * Requests 100 and 1006 are relayed as 101 and 1005, with the same result code, to the pages
     * on both sides of currentIndex. Example: at index 0, positions -1 and 1 are looked up; -1
     * gives null and is skipped. Request 101 stores the result code as digramZoom. Requests 102
     * and 103 keep the matching stored scroll state through the next onDestroyView. pagerAdapter
     * is only set once onCreateView has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 100)
        {
            Fragment fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex - 1);
            if (fragment != null) {
                fragment.onActivityResult(101, resultCode, null);
            }
            fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex + 1);
            if (fragment != null) {
                fragment.onActivityResult(101, resultCode, null);
            }
        }
        else if(requestCode == 101)
        {
            digramZoom = resultCode;
        }
        else if(requestCode == 102) savePriceScroll = false;
        else if(requestCode == 103) saveDealScroll = false;
        else if(requestCode == 1006)
        {
            Fragment fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex - 1);
            if (fragment != null) {
                fragment.onActivityResult(1005, resultCode, null);
            }
            fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex + 1);
            if (fragment != null) {
                fragment.onActivityResult(1005, resultCode, null);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a global flag in CommonInfo that stays set after this fragment is gone.
        CommonInfo.NewStockDetailMode = true;
        if(savedInstanceState != null) {
            firstLoad = savedInstanceState.getBoolean("First", true);
        }

        // Reads the composite item, shortcut code, list and position from the shared function
        // bundle. If either list read throws, the stack trace is printed and the fields that were
        // not yet read keep their earlier values.
        Bundle functionBundle = StockDetailHelper.getLastFunctionBundle();

        stkItem = functionBundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
        pendingCode = functionBundle.getString(BundleKeys.PreferenceKeys.COMPOSITE_SHORTCUT_FUNCTION);

        try {
            stkItems = functionBundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
            currentIndex = functionBundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Loads the stored zoom level (0 when absent) and copies it into AppConfig.preferences
        // under RTD_STATUS.
        PreferenceStore cache = new PreferenceStore(activity);
        cache.load();
        digramZoom = cache.getInt("NewStockDetail_RTDigram_Zoom", 0);
        AppConfig.preferences.putInt(BundleKeys.PreferenceKeys.RTD_STATUS, digramZoom);

        // Both open-price-line flags are reset when the fragment is created, so message 2 follows
        // IsScroll until one of the flags is written true again.
        if(CommonInfo.enableNewMinutePrice){
            FinanceUtils.writeFlag(activity, LargeTraderFragment.class.getSimpleName() + "_OpenPriceLine", false);
            FinanceUtils.writeFlag(activity, InOutDiff.class.getSimpleName() + "_OpenPriceLine", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCustomView = true;
        super.onCreateView(inflater, container, savedInstanceState);
        // A composite frame reads the item and list from the function bundle again, so the view
        // uses the bundle's values as they are at view creation. Otherwise the single item comes
        // from fragmentArgs on first creation, or from the stkItem saved by onSaveInstanceState.
        if(isComposite){
            Bundle functionBundle = StockDetailHelper.getLastFunctionBundle();

            stkItem = functionBundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);

            try {
                stkItems = functionBundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                currentIndex = functionBundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        else {
            if (savedInstanceState == null)
                stkItem = (STKItem) fragmentArgs.getParcelable("stkItem");
            else
                stkItem = savedInstanceState.getParcelable("stkItem");
        }
        // Registered here and removed in onDestroyView, so each view lifetime adds one
        // registration.
        AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.STOCK_CHANGE);
        AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        rootView = inflater.inflate(LayoutRes.fragment_new_stock_detail_frame_v2, container, false);
        rootView.setBackgroundColor(Color.BLACK);

        DisplayUtil.getScreenWidth(activity);
        screenHeight = DisplayUtil.getScreenHeight(activity);

        {
        menuIcon = rootView.findViewById(ViewIds.stock_detail_name_code_menu);
        menuIcon.setContentDescription("詳細商品列表按鈕");
        settingButton = rootView.findViewById(ViewIds.btn_setting);
        settingButton.setContentDescription("詳細編輯");
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings button sends request 108 to the parent fragment.
                getParentFragment().onActivityResult(108, 0, null);
            }
        });

        // The header is bound before the pager and its adapter are created.
        initTextViews();
        updateNameText();

        viewPager = rootView.findViewById(ViewIds.viewpager);
        // The pager does not save or restore its own position; the position is restored from
        // currentIndex in onViewCreated.
        viewPager.setSaveEnabled(false);

        pagerAdapter = new StockPagerAdapter(getChildFragmentManager());
        pagerAdapter.setItems(stkItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The popup adapter is created once per fragment instance and survives view recreation,
        // while the ListPopupWindow is rebuilt for each view.
        if(popupAdapter == null){
            popupAdapter = new StockListAdapter();
            popupAdapter.setItems(stkItems);
        }
        stockListPopup = new ListPopupWindow(activity);
        stockListPopup.setAdapter(popupAdapter);
        stockListPopup.setModal(true);
        stockListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the item already shown does nothing and leaves the popup open. Picking
                // another item closes the popup, stores the choice in the function bundle and
                // moves the pager, which fires onPageSelected. Paging is turned back on first, in
                // case message 2 had turned it off.
                if(currentIndex != position) {
                    stockListPopup.dismiss();

                    currentIndex = position;
                    stkItem = stkItems.get(currentIndex);

                    Bundle functionBundle = StockDetailHelper.getLastFunctionBundle();
                    functionBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
                    STKItem curStkItem = stkItems.get(currentIndex);
                    functionBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, curStkItem);
                    viewPager.setPagingEnabled(true);
                    viewPager.setCurrentItem(position);
                }
            }
        });
        ColorDrawable colorDrawable = new ColorDrawable(0xF0505050);
        stockListPopup.setBackgroundDrawable(colorDrawable);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening turns the name blue, swaps the icon and shows the list over the right
                // third of the screen, anchored to guideline_h1. Example: on a screen 1080px wide,
                // the list is 360px wide at a horizontal offset of 720px. Closing restores the
                // color and the icon.
                listShowing = !listShowing;
                if(listShowing){
                    stockNameText.setTextColor(0xFF0C8BCF);
                    menuIcon.setImageResource(DrawableIds.btn_tbar_itemlist_pressed);
                    popupAdapter.notifyDataSetChanged();
                    if(stockListPopup != null)
                    {
                        stockListPopup.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2f/3f));
                        stockListPopup.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3f));
                        stockListPopup.setAnchorView(rootView.findViewById(ViewIds.guideline_h1));
                        stockListPopup.show();

                        // ListPopupWindow.getListView returns a list only once the popup is
                        // showing, so the selection and styling are applied after show.
                        stockListPopup.getListView().setSelection(currentIndex);
                        stockListPopup.getListView().setDivider(new ColorDrawable(Color.BLACK));
                        stockListPopup.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
                        stockListPopup.getListView().setCacheColorHint(0);
                        stockListPopup.getListView().setPadding(DisplayUtil.dpToPx(activity, 5), 0, DisplayUtil.dpToPx(activity, 5), 0);
                    }
                }else{
                    updateNameColor();
                    menuIcon.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
                    stockListPopup.dismiss();
                }

            }
        });
        // Dismissal by an outside touch or by an item click also resets listShowing and the icon,
        // so the next tap on the icon opens the list again.
        stockListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listShowing = false;
                updateNameColor();
                menuIcon.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
            }
        });
        }
        return rootView;
    }

    /**
     * Resets the stored SCROLL_VALUE and STOCKINFO_TAB to 0 unless request 102 or 103 asked to
     * keep them; such a request covers only one destruction. It then removes pending messages,
     * observer registrations and the page listener, so nothing reaches the old views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(savePriceScroll){
            AppConfig.preferences.putInt(BundleKeys.PreferenceKeys.SCROLL_VALUE, 0);
        }
        else
            savePriceScroll = true;

        if(saveDealScroll){
            AppConfig.preferences.putInt(BundleKeys.PreferenceKeys.STOCKINFO_TAB, 0);
        }
        else
            saveDealScroll = true;

        messageHandler.removeCallbacksAndMessages(null);
        AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.STOCK_CHANGE);
        AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // pendingCode is still set only when the page at currentIndex was not built through
        // getItem(). In that case it is handed to the existing page as request 1010. It is not
        // cleared here, so it is sent on every resume while it stays set.
        if(pendingCode != null && pendingCode.length() > 0) {
            Fragment fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex);
            if(fragment != null){
                Intent intent = new Intent();
                intent.putExtra(BundleKeys.PreferenceKeys.COMPOSITE_SHORTCUT_FUNCTION, pendingCode);
                fragment.onActivityResult(1010, 0, intent);
            }
        }

        // When FinanceUtils reports the leave flag as set, the page at currentIndex receives
        // request 1011.
        if(pagerAdapter != null){
            PreferenceStore prefs = new PreferenceStore(activity);
            prefs.load();
            boolean isLeave = FinanceUtils.readNsdLeaveFlag(activity);

            Fragment fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex);
            if (fragment != null && isLeave) {
                fragment.onActivityResult(1011, 0, null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(!embedded)
            outState.putParcelable("stkItem", stkItem);
        // Keeps firstLoad across recreation, so message 8 follows the same first-load rule after a
        // restore.
        outState.putBoolean("First", firstLoad);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At index 0 the pager's first page is already current, so setCurrentItem would not fire
        // onPageSelected. The listener is therefore called directly through post, which stores the
        // bundle data and notifies the parent just as a swipe would. For any other index,
        // setCurrentItem fires the listener itself.
        if(currentIndex == 0){
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(currentIndex);
                }
            });
        } else {
            viewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void pushStockContent(String content) {
        // Parses the push into the header's stkItem, then passes the same raw content to the
        // visible page. This method does not redraw the header itself.
        RDXParser.parseStockContent(stkItem, content);

        BaseFragment2 fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex);
        if(fragment != null)
            fragment.pushStockContent(content);
    }

    @Override
    public void refreshData() {
        if(!isAdded()) return;
        // Queues message 10, which rebinds the header on the handler, and refreshes the visible
        // page directly.
        messageHandler.sendEmptyMessage(10);

        BaseFragment2 fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex);
        if(fragment != null)
            fragment.refreshData();
    }

    @Override
    public void setSTKItem(STKItem stkItem) {
        try {
            // Matches the incoming item by code. On a match, the header gets a copy while the list
            // slot takes the incoming object. Example: with codes A, B, C and an incoming B, slot
            // 1 is replaced. With no match, or when stkItems or a code is null (the exception is
            // swallowed), stkItem stays unchanged.
            for(int i=0; i < stkItems.size(); i++){
                if(stkItem.code.equals(stkItems.get(i).code)) {
                    this.stkItem = new STKItem();
                    StockItemUtil.copy(this.stkItem, stkItem);
                    stkItems.set(i, stkItem);
                    break;
                }
            }
        }catch(Exception e){

        }
        // Whether or not a match was found, the visible page receives this.stkItem.
        if(pagerAdapter != null) {
            BaseFragment2 fragment = pagerAdapter.findFragment(getChildFragmentManager(), currentIndex);
            if (fragment != null)
                fragment.setSTKItem(this.stkItem);
        }
    }
}
