/*
 * Shows the intraday odd-lot quote screen for one stock. It has a title row with a popup list for
 * switching items, a status line, four tabs plus an info icon, and a child fragment area for the
 * chosen tab. onCreate reads the item from the shared composite bundle or from the arguments, and
 * restores the last tab from PreferenceStore. onCreateView builds the views and adds the child for
 * that tab. refreshData and observer events post messages to the handler, which switches between
 * the quote content and a not-supported panel based on oddIntraflag, and can notify the parent
 * fragment. Push data is parsed into the shared stkItem before it is forwarded to the current
 * child.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.classical.StockColorHelper;
import com.drateto.function.object.keys.PreferenceKeys;
import com.drateto.function.object.ObserverEventListener;
import com.drateto.function.object.UserListObservable;
import com.drateto.function.util.BundleUtil;
import com.drateto.function.util.PopupDialogs;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

/**
 * Implements ObserverEventListener so WINDOW_CHANGE events reach onObserverEvent, which hands the
 * work to the handler instead of touching views directly.
 */
public class OddLotFragment extends BaseFragment2 implements ObserverEventListener {

    /**
     * Window status put into every child argument bundle under "STATUS"; it starts at 0 and is
     * changed only by handler message 3.
     */
    private int status;
    private TextView statusText;
    private STKItem stkItem;
    /**
     * Set when the current item lacks oddIntraflag; pushStockContent drops data and
     * updateOddLotVisibility skips the status and child refresh while it is true.
     */
    protected boolean isNotSupported = false;
    private RelativeLayout viewNotSupport;
    private View contentView;
    /**
     * Position of the shown item in stockList; its popup row is drawn yellow, and it is sent to
     * the parent as the result code of request 104.
     */
    private int selectedIndex;
    private View stockInfoView;
    private TextView stockNameText;
    private ImageView menuButton;
    /**
     * Filled only in composite mode from the composite bundle; when it stays null the adapter
     * reports zero rows.
     */
    private ArrayList<STKItem> stockList;
    protected OddLotPopupAdapter adapter;
    private ListPopupWindow popupWindow;
    /**
     * Tracks the menu button toggle; the dismiss listener resets it so the next tap reopens the
     * popup after an outside tap or an item choice closed it.
     */
    private boolean isPopupShowing = false;
    /**
     * Array order is the tab index. Indices 0 to 3 map to OddLotBestFiveFragment,
     * TransactionDetailFragment, DetailQuoteFrameFragment and MinutePriceFragment2, both in the tab
     * click handler and in onCreateView, so reordering titles means changing both mappings.
     */
    private String [] tabTitles = new String[]{"五檔", "明細", "走勢", "分價" };
    private int titleTextSize;
    private TextView [] tabViews;
    private int padding;
    private LinearLayout tabLayout;
    private ScrollView scrollView;
    // 目前切換的fragment
    private BaseFragment2 currentFrame;
    /**
     * Index into tabTitles and tabViews, restored from ODD_LOT_TAB_POS and saved on each tab
     * click, so the stored value must stay within 0 to 3 for tabViews[tabPosition] to be valid.
     */
    private int tabPosition = 0;
    /**
     * Loaded in onCreate and used by tab clicks, refreshData, the guide dismiss listener and
     * onDestroyView, so it must exist before the view is built.
     */
    private PreferenceStore settings;
    private LinearLayout fragmentFrame;

    /**
     * Holds the name view of a popup row in the row's tag, so recycled rows skip the
     * findViewWithTag lookup.
     */
    private class ViewHolder {
        DratetoTextView nameView;
    }

    /**
     * Reads the fragment's stockList field on every call, so a call to notifyDataSetChanged picks
     * up the current list without copying it.
     */
    private class OddLotPopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return stockList == null ? 0 : stockList.size();
        }

        @Override
        public Object getItem(int position) {

            return stockList == null ? null : stockList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Rows have no stable ids; every position reports 0.
            return 0;
        }

        public void setItems(ArrayList<STKItem> stks) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View v = null;

            // A row is inflated and configured only when there is no recycled view to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                v = activity.getLayoutInflater().inflate(LayoutRes.list_stock_detail_popup, parent, false);
                // 商品名稱
                viewHolder.nameView = v.findViewWithTag("TextName");
                viewHolder.nameView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                viewHolder.nameView.setGravity(Gravity.CENTER);
                viewHolder.nameView.setStkItemKey("NAME");

                // Each popup row has a fixed height of 48dp and fills the popup width.
                v.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(activity, 48)));
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            // The key is reset on every bind because a recycled row may still carry "CODE" from
            // the item it showed before.
            viewHolder.nameView.setStkItemKey("NAME");
            viewHolder.nameView.applyTextColor(position == selectedIndex ? Color.YELLOW : Color.WHITE, true);

            // Chooses which field the row shows. It shows the code when the name is null or when
            // marketType is "11", "12" or "13", and the name otherwise. For example, an item with
            // a name and marketType "12" shows its code. Any exception while reading the item
            // falls back to the code.
            try {
                if (((STKItem) getItem(position)).name == null) {
                    viewHolder.nameView.setStkItemKey("CODE");
                } else if (((STKItem) getItem(position)).marketType != null && (((STKItem) getItem(position)).marketType.equals("11") || ((STKItem) getItem(position)).marketType.equals("12") || ((STKItem) getItem(position)).marketType.equals("13"))) {
                    viewHolder.nameView.setStkItemKey("CODE");
                } else {
                    viewHolder.nameView.setStkItemKey("NAME");
                }
            } catch (Exception e) {
                viewHolder.nameView.setStkItemKey("CODE");
            }

            // The item is set after the key is chosen so the view renders the selected field.
            viewHolder.nameView.setSTKItem((STKItem) getItem(position));
            viewHolder.nameView.invalidate();

            return v;
        }
    }

    /**
     * Runs from handler message 5 and needs stkItem and viewNotSupport, so it is valid only after
     * onCreate and onCreateView. It shows either the quote views or the not-supported panel, then
     * updates the title, and for supported items also the status text and the child.
     */
    private void updateOddLotVisibility() {

        if (stkItem.oddIntraflag) {
            isNotSupported = false;
            viewNotSupport.setVisibility(View.GONE);
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
            }
            if (stockInfoView != null) {
                stockInfoView.setVisibility(View.VISIBLE);
            }
            if (scrollView != null) {
                scrollView.setVisibility(View.VISIBLE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Unsupported items hide the status, scroll area and tabs but leave stockInfoView as
            // it is, so the title row stays visible.
            isNotSupported = true;
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
            if (scrollView != null) {
                scrollView.setVisibility(View.GONE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            viewNotSupport.setVisibility(View.VISIBLE);
            // With no error, the panel shows ERROR_ITEM followed by the odd-lot label in
            // parentheses; with an error, FUNCTION_NOT_SUPPORT_1 is formatted with the label. The
            // label falls back to "零股" when the property is missing.
            if (stkItem.error == null) {
                TextView textView = viewNotSupport.findViewWithTag("Text");
                textView.setText(String.format(getMessageProperties(activity).getProperty("ERROR_ITEM") + "(%s)", getMessageProperties(activity).getProperty("Simple_OddLot", "零股")));
            } else {
                TextView textView = viewNotSupport.findViewWithTag("Text");
                textView.setText(String.format(getMessageProperties(activity).getProperty("FUNCTION_NOT_SUPPORT_1"), getMessageProperties(activity).getProperty("Simple_OddLot", "零股")));
            }
        }

        // The title row exists only in showMode 0; updateStockTitle also returns early when it was
        // never built.
        if (CommonInfo.showMode == 0) {
            updateStockTitle();
        }

        // The title above is still refreshed for an unsupported item, but the status text and
        // child refresh are skipped.
        if (isNotSupported) {
            return;
        }

        updateStatusText();
        if (currentFrame != null) {
            currentFrame.refreshData();
        }
    }

    /**
     * Reads oddIntraProductStatus as a decimal number of bit flags: bit value 2 shows the
     * slow-fall text in green, and bit value 4 shows the slow-rise text in red. Bit 2 is tested
     * first, so "6" gives 6 & 2 = 2 and shows 零股緩跌. A null status leaves the text unchanged, and a
     * non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    private void updateStatusText() {

        if (stkItem != null && stkItem.oddIntraProductStatus != null) {
            // 零股緩跌
            if ((Long.valueOf(stkItem.oddIntraProductStatus) & 2) > 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("零股緩跌");
                statusText.setTextColor(Color.rgb(0, 175, 0));
            } else if ((Long.valueOf(stkItem.oddIntraProductStatus) & 4) > 0) {
                // 零股緩漲
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("零股緩漲");
                statusText.setTextColor(Color.rgb(175, 0, 0));
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overseas items and option items show the name alone. Other items show "name(code)", such as
     * "ABC(1234)", only when both fields are non-null; otherwise the old text stays. The color is
     * applied in every case that passes the null guard.
     */
    private void updateStockTitle() {


        if (stockNameText == null || stkItem == null) {
            return;
        }

        if (STKItem.isOverseasItem(stkItem) || STKItem.isTWOption(stkItem) || STKItem.isOSOption(stkItem)) {
            stockNameText.setText(stkItem.name);
        } else if (stkItem.name != null && stkItem.code != null) {
            stockNameText.setText(stkItem.name + "(" + stkItem.code + ")");
        }
        stockNameText.setTextColor(StockColorHelper.getStockColor(stkItem));
    }

    /**
     * Only WINDOW_CHANGE is handled, and only by posting message 3; every other observer type is
     * ignored.
     */
    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle data, Bundle arg) {

        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isComposite) {
            if (CommonInfo.showMode != 0) {
                getUserVisibleHint();
            }
        }
    }

    /**
     * Handles request codes sent by related fragments. 105 pushes the current item into the child
     * and refreshes it, 200 starts an odd-lot order at the last odd deal price, and 1031 is
     * accepted with no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 105: // 改變詳報價單品
                if (currentFrame != null) {
                    currentFrame.setSTKItem(stkItem);
                    currentFrame.refreshData();
                }
                break;

            case 200: // 點選點價格 跳下單畫面
                // Outside trade mode, this builds a nested "Config" bundle with order type 17 and
                // price oddIntraDeal and shows the order dialog. In trade mode it places the order
                // directly with the same type and price.
                if (!CommonInfo.isTrade) {
                    Bundle bundle = new Bundle();
                    Bundle b = new Bundle();
                    b.putParcelable("STKITEM", stkItem);
                    b.putBoolean("HASORDERTYPE", true);
                    b.putInt("ORDERTYPE", 17);
                    b.putString("PRICE", stkItem.oddIntraDeal);
                    bundle.putBundle("Config", b);
                    TradeImpl.change.showOrderDialog(activity, progressHelper, bundle);
                } else {
                    TradeImpl.order.order(activity, stkItem, 17, stkItem.oddIntraDeal);
                }
                break;
            case 1031:
                break;
        }
    }

    /**
     * In composite mode the item, list and position come from the shared composite bundle; a
     * failure reading the list or position is only logged, leaving stockList null and
     * selectedIndex 0. Otherwise the item comes from the arguments on first creation and from the
     * saved state on recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isComposite) {
            stkItem = BundleUtil.getCompositeBundle().getParcelable(PreferenceKeys.COMPOSITE_ITEM_DATA);
            try {
                stockList = BundleUtil.getCompositeBundle().getParcelableArrayList(PreferenceKeys.COMPOSITE_ITEM_LIST);
                selectedIndex = BundleUtil.getCompositeBundle().getInt(PreferenceKeys.COMPOSITE_ITEM_POSITION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (savedInstanceState == null) {
                stkItem = fragmentArgs.getParcelable("stkItem");
            } else {
                stkItem = savedInstanceState.getParcelable("stkItem");
            }
        }

        settings = new PreferenceStore(activity);
        settings.load();
        // With nothing stored, the screen opens on tab 0, the best-five view.
        tabPosition = settings.getInt(SharePreferenceKey.ODD_LOT_TAB_POS, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewWithTag and findViewById below depends on tags and ids inside this layout.
        contentView = inflater.inflate(LayoutRes.odd_lot_layout, container, false);

        viewNotSupport = contentView.findViewWithTag("ViewNotSupport");
        TextView textView = viewNotSupport.findViewWithTag("Text");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        statusText = contentView.findViewById(ViewIds.odd_lot_status);
        // A width of -1 is MATCH_PARENT; the status line is fixed at 16dp high.
        statusText.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(activity, 16)));
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 10));
        // The title row and popup are built only in showMode 0; in other modes stockInfoView,
        // stockNameText, menuButton and popupWindow stay null, and the shown code that touches
        // them checks for that first.
        if (CommonInfo.showMode == 0) {
            stockInfoView = contentView.findViewById(ViewIds.view_stock_info);
            stockInfoView.setVisibility(View.VISIBLE);
            stockInfoView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 28);
            stockNameText = stockInfoView.findViewWithTag("TextStockID");
            stockNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            menuButton = contentView.findViewById(ViewIds.stock_detail_name_code_menu);
            menuButton.setContentDescription("詳細商品列表按鈕");
            // The adapter is a field, so it survives view recreation and is created only once.
            if (adapter == null) {
                adapter = new OddLotPopupAdapter();
                adapter.setItems(stockList);
            }
            popupWindow = new ListPopupWindow(activity);
            popupWindow.setAdapter(adapter);
            popupWindow.setModal(true);
            // Tapping the row that is already selected does nothing and leaves the popup open. Any
            // other row dismisses the popup, moves the selection, and writes the position and item
            // into the composite bundle shared with other screens. Message 4 then updates the
            // title and tells the parent.
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (selectedIndex != position) {
                        popupWindow.dismiss();
                        selectedIndex = position;
                        stkItem = stockList.get(selectedIndex);
                        Bundle bundle = BundleUtil.getCompositeBundle();
                        bundle.putInt(PreferenceKeys.COMPOSITE_ITEM_POSITION, selectedIndex);   //儲存選取的第幾個商品
                        // This local shadows the stkItem field but refers to the same list element
                        // assigned just above.
                        STKItem stkItem = stockList.get(selectedIndex);
                        bundle.putParcelable(PreferenceKeys.COMPOSITE_ITEM_DATA, stkItem);
                        handler.sendEmptyMessage(4);
                    }
                }
            });

            // The popup background is dark gray with alpha F0, so it is almost opaque.
            ColorDrawable colorDrawable = new ColorDrawable(0xF0505050);
            popupWindow.setBackgroundDrawable(colorDrawable);
            menuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // One button both opens and closes the popup; the flag decides which branch
                    // runs.
                    isPopupShowing = !isPopupShowing;
                    if (isPopupShowing) {
                        stockNameText.setTextColor(Color.rgb(12, 138, 207));
                        menuButton.setImageResource(DrawableIds.btn_tbar_itemlist_pressed);
                        adapter.notifyDataSetChanged();
                        if (popupWindow != null) {
                            // 設置 起點
                            popupWindow.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2.0f / 3.0f));
                            // 設置 listview的 寬度
                            popupWindow.setWidth((int) (DisplayUtil.getScreenWidth(activity) / 3.0f));
                            // 設置 依據的 view
                            popupWindow.setAnchorView(contentView.findViewById(ViewIds.stock_detail_name_code_menu));
                            // 設置 listview

                            popupWindow.show();
                            // After show, the shown item is found in stockList by code so the
                            // highlight follows it even if selectedIndex is stale. If no code
                            // matches, the old index is kept. The list view is styled only after
                            // show because ListPopupWindow creates it there.
                            for (int ii = 0; stockList != null && ii < stockList.size(); ii++) {
                                if (stockList.get(ii).code.equals(stkItem.code)) {
                                    selectedIndex = ii;
                                    break;
                                }
                            }

                            popupWindow.getListView().setSelection(selectedIndex);
                            popupWindow.getListView().setDivider(new ColorDrawable(Color.BLACK));
                            popupWindow.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1));
                            popupWindow.getListView().setCacheColorHint(0);
                            popupWindow.getListView().setPadding(
                                    DisplayUtil.dpToPx(activity, 5), 0,
                                    DisplayUtil.dpToPx(activity, 5), 0);
                        }
                    } else {
                        // Closing through the button restores the plain title color and icon
                        // before dismissing.
                        stockNameText.setTextColor(Color.WHITE);
                        updateStockTitle();
                        menuButton.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
                        popupWindow.dismiss();
                    }
                }
            });

            // The popup is modal, so this also runs for outside taps and item choices; it keeps
            // the flag and icon consistent with the closed popup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    isPopupShowing = false;
                    updateStockTitle();
                    menuButton.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
                }
            });
            updateStockTitle();
        }

        // Tab text size and spacing are converted from dp once and reused for every tab.
        titleTextSize = DisplayUtil.dpToPx(activity, 14);
        padding = DisplayUtil.dpToPx(activity, 5);
        int lineWidth = DisplayUtil.dpToPx(activity, 1);

        // Tab Layout
        tabLayout = contentView.findViewById(ViewIds.tabs);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The tab bar is 32dp high, which is the same 32dp later subtracted from the window height
        // for the child area.
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 32));
        tabLayout.setLayoutParams(linearLayoutParams);
        tabLayout.setPadding(padding, lineWidth, padding, lineWidth);

        // Builds one equal-weight TextView per title and stores its index as the tag, which the
        // click handler reads back to pick the tab.
        tabViews = new TextView[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            tabViews[i] = new TextView(activity);
            tabViews[i].setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
            tabViews[i].setGravity(Gravity.CENTER);
            tabViews[i].setTag(i);
            tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            tabViews[i].setText(tabTitles[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // All tabs are reset to the unselected style first, so exactly one tab is
                    // highlighted after a click.
                    for (int i = 0; i < tabViews.length; i++) {
                        tabViews[i].setBackgroundResource(DrawableIds.shp_odd_lot_title_middle);
                        tabViews[i].setTextColor(0xFF777E81);
                    }
                    int tabIndex = (int) v.getTag();
                    tabPosition = tabIndex;
                    settings.putInt(SharePreferenceKey.ODD_LOT_TAB_POS, tabPosition);

                    tabViews[tabPosition].setBackgroundResource(DrawableIds.shp_odd_lot_title_middle_select);
                    tabViews[tabPosition].setTextColor(0xFFF2F2F2);

                    // If the current child is already the class for this tab, it is only refreshed
                    // and kept. Otherwise a new child replaces it, so its own state is lost.
                    if (tabIndex == 0) {
                        if (currentFrame != null && currentFrame instanceof OddLotBestFiveFragment) {
                            ((OddLotBestFiveFragment) currentFrame).refreshData();
                            return;
                        }
                        currentFrame = new OddLotBestFiveFragment();
                        ((OddLotBestFiveFragment) currentFrame).setFunctionCode("OddLotBestFiveFrame");
                    } else if (tabIndex == 1) {
                        if (currentFrame != null && currentFrame instanceof TransactionDetailFragment) {
                            ((TransactionDetailFragment) currentFrame).refreshData();
                            return;
                        }
                        currentFrame = new TransactionDetailFragment();
                    } else if (tabIndex == 2) {
                        if (currentFrame != null && currentFrame instanceof DetailQuoteFrameFragment) {
                            ((DetailQuoteFrameFragment) currentFrame).refreshData();
                            return;
                        }
                        currentFrame = new DetailQuoteFrameFragment();
                    } else if (tabIndex == 3) {
                        if (currentFrame != null && currentFrame instanceof MinutePriceFragment2) {
                            ((MinutePriceFragment2) currentFrame).refreshData();
                            return;
                        }
                        currentFrame = new MinutePriceFragment2();
                    }

                    if (currentFrame != null) {
                        // A window height of 0 means unknown, and 0 is passed on unchanged. A
                        // known height loses the 32dp tab bar; at density 2, 800 px becomes 800 -
                        // 64 = 736.
                        int fragmentHeight = UserListObservable.windowState.getInt(PreferenceKeys.WINDOWS_HEIGHT);

                        if (fragmentHeight != 0) {
                            // 扣除頁籤列高度
                            int layoutPadding = DisplayUtil.dpToPx(activity, 32);
                            fragmentHeight = fragmentHeight - layoutPadding;
                        }

                        // Marks the child as a composite child of the odd-lot view and copies
                        // FRAME from this fragment's arguments. These keys match the initial add
                        // below, so both must change together.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Composite", true);
                        bundle.putBoolean("CompositeChild", true);
                        bundle.putInt("STATUS", status);
                        bundle.putParcelable("stkItem", stkItem);
                        bundle.putInt("MEDIUM_HEIGHT", fragmentHeight);
                        // 表示是零股畫面
                        bundle.putBoolean("IsOddLotView", true);
                        bundle.putString("FRAME", fragmentArgs.getString("FRAME"));
                        currentFrame.setArguments(bundle);
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        // The class name is the tag; commitAllowingStateLoss lets a tab switch go
                        // through even after the state has been saved.
                        ft.replace(ViewIds.fragment, currentFrame, currentFrame.getClass().getName());
                        ft.commitAllowingStateLoss();
                    }
                }
            });
            tabLayout.addView(tabViews[i]);
        }

        // An 18dp info icon after the tabs opens a three-page guide on odd-lot trading rules.
        ImageView tabResource = new ImageView(activity);
        linearLayoutParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(activity, 18),
                DisplayUtil.dpToPx(activity, 18));
        linearLayoutParams.setMargins(padding, padding, 0, padding);
        tabResource.setLayoutParams(linearLayoutParams);
        tabResource.setImageResource(DrawableIds.bk_icon_info_20_n);

        tabResource.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               int[] tabImages = new int[]{
                                            DrawableIds.odd_trade_rule_hint_1,
                                            DrawableIds.odd_trade_rule_hint_2,
                                            DrawableIds.odd_trade_rule_hint_3
                                               };

                                               PopupDialogs.showGuideScrollView(activity, tabImages, "盤中零股交易制度");
                                           }
                                       }
        );
        tabLayout.addView(tabResource);

        // Applies the initial highlight to the restored tab, since no click has run yet.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setBackgroundResource(DrawableIds.shp_odd_lot_title_middle);
            tabViews[i].setTextColor(0xFF777E81);
        }

       tabViews[tabPosition].setBackgroundResource(DrawableIds.shp_odd_lot_title_middle_select);
       tabViews[tabPosition].setTextColor(0xFFF2F2F2);
       tabViews[tabPosition].setTextColor(0xFFF2F2F2);

        int fragmentHeight = UserListObservable.windowState.getInt(PreferenceKeys.WINDOWS_HEIGHT);

        if (fragmentHeight != 0) {
            // 扣除頁籤列高度
            int layoutPadding = DisplayUtil.dpToPx(activity, 32);
            fragmentHeight = fragmentHeight - layoutPadding;
        }

        scrollView = contentView.findViewById(ViewIds.scroll_view);
        // In showMode 0 the scroll area fills its parent height with zero weight instead of
        // sharing space by weight.
        if (CommonInfo.showMode == 0) {
            ((View)scrollView).getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams)scrollView.getLayoutParams()).weight = 0;
        }

        fragmentFrame = contentView.findViewById(ViewIds.fragment_frame);
        // When the window height is known, the scroll area and the child frame are both fixed to
        // that height minus the tab bar.
        if (fragmentHeight != 0) {
            scrollView.getLayoutParams().height = fragmentHeight;
            fragmentFrame.getLayoutParams().height = fragmentHeight;
        }

        // On recreation the child fragment manager restores the previous child, so a new one is
        // added only when none exists; a restored child is kept even if tabPosition changed.
        currentFrame = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.fragment);
        if (currentFrame == null) {
            if (tabPosition == 0) {
                currentFrame = new OddLotBestFiveFragment();
                ((OddLotBestFiveFragment) currentFrame).setFunctionCode("OddLotBestFiveFrame");
            } else if (tabPosition == 1) {
                currentFrame = new TransactionDetailFragment();
            } else if (tabPosition == 2) {
                currentFrame = new DetailQuoteFrameFragment();
            } else  if (tabPosition == 3) {
                currentFrame = new MinutePriceFragment2();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("Composite", true);
            bundle.putBoolean("CompositeChild", true);
            bundle.putInt("STATUS", status);
            bundle.putParcelable("stkItem", stkItem);
            bundle.putInt("MEDIUM_HEIGHT", fragmentHeight);
            bundle.putBoolean("IsOddLotView", true);
            bundle.putString("FRAME", fragmentArgs.getString("FRAME"));
            currentFrame.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(ViewIds.fragment, currentFrame, currentFrame.getClass().getName());
            ft.commitAllowingStateLoss();
        }

        return contentView;
    }

    /**
     * Unregisters from window-change events and clears the stored transaction title date index
     * each time the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        UserListObservable.observable.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
        settings.remove(SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_DATE_INDEX);
    }

    /**
     * Each time the screen resumes, the parent fragment, if any, gets an onActivityResult call
     * with request code 119.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getParentFragment() != null) {
            getParentFragment().onActivityResult(119, 0, null);
        }
    }

    /**
     * Unsupported items ignore pushes. The data is parsed into the shared stkItem before the raw
     * string is forwarded, so the child sees the updated fields. A child must already exist.
     */
    @Override
    public void pushStockContent(String result) {
        if (isNotSupported) {
            return;
        }

        RDXParser.parsePushData(stkItem, result);
        currentFrame.pushStockContent(result);
    }

    /**
     * For product type 100001 with odd quotes enabled and the guide not yet dismissed, message 6
     * is queued before 5. Both run later on the handler, so the guide shows before the visibility
     * update.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        if (CommonInfo.productType == 100001)
        {
            if (CommonInfo.enableOddQuote) {
                if (settings.getBoolean(SharePreferenceKey.NEED_ODD_LOT_GUIDE_VIEW, true)) {
                    handler.sendEmptyMessage(6);
                }
            }
        }
        handler.sendEmptyMessage(5);
    }

    /**
     * Mirrors the visibility switch of updateOddLotVisibility and passes the new item to the
     * child. Unlike that method, it neither updates the title nor refreshes the child;
     * viewNotSupport must already exist.
     */
    @Override
    public void setSTKItem(STKItem item) {
        stkItem = item;

        if (stkItem.oddIntraflag) {
            isNotSupported = false;
            viewNotSupport.setVisibility(View.GONE);
            if (currentFrame != null) {
                currentFrame.setSTKItem(stkItem);
            }
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
            }
            if (stockInfoView != null) {
                stockInfoView.setVisibility(View.VISIBLE);
            }
            if (scrollView != null) {
                scrollView.setVisibility(View.VISIBLE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            updateStatusText();
        } else {
            isNotSupported = true;

            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
            if (scrollView != null) {
                scrollView.setVisibility(View.GONE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            viewNotSupport.setVisibility(View.VISIBLE);
            if (stkItem.error != null) {
                TextView textView = viewNotSupport.findViewWithTag("Text");
                textView.setText(String.format(getMessageProperties(activity).getProperty("FUNCTION_NOT_SUPPORT_1"), getMessageProperties(activity).getProperty("Simple_OddLot", "零股")));
            } else {
                TextView textView = viewNotSupport.findViewWithTag("Text");
                textView.setText(String.format(getMessageProperties(activity).getProperty("ERROR_ITEM") + "(%s)", getMessageProperties(activity).getProperty("Simple_OddLot", "零股")));
            }
        }
    }

    /**
     * Each message first drops pending messages with the same what, so bursts of refresh or window
     * events collapse into one run. Unknown codes return false so the message is reported as not
     * handled.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            handler.removeMessages(message.what);
            switch (message.what) {
                // Copies the window status into the field; the new value reaches children only
                // through argument bundles built on later tab switches.
                case 3: { // 即時更新狀態
                    if (status == 0 || status == 1) {
                        status = UserListObservable.windowState.getInt(PreferenceKeys.WINDOWS_STATUS);
                    } else if (status == 2) {
                        status = UserListObservable.windowState.getInt(PreferenceKeys.WINDOWS_STATUS);
                    } else if (status == 1) {
                        status = UserListObservable.windowState.getInt(PreferenceKeys.WINDOWS_STATUS);
                    }
                }
                break;

                case 4:
                    updateStockTitle();
                    // 通知父畫面更新
                    Fragment fragment = getParentFragment();
                    if (fragment != null) {
                        fragment.onActivityResult(104, selectedIndex, null);
                    }
                    break;
                case 5:
                    updateOddLotVisibility();
                    break;

                case 6:
                    // Dismissing the guide stores false under NEED_ODD_LOT_GUIDE_VIEW, so
                    // refreshData stops queuing it.
                    View.OnClickListener dismissListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            settings.putBoolean(SharePreferenceKey.NEED_ODD_LOT_GUIDE_VIEW, false);
                        }
                    };
                    int[] tabImages = new int[]{
                            DrawableIds.odd_hint_1,
                            DrawableIds.odd_hint_2
                    };
                    // Shows a two-page hint pager over contentView, so the view must already be
                    // built.
                    PopupDialogs.showHintPager(activity, tabImages, contentView, dismissListener, true);
                    break;
                default:
                    return false;
            }
            return true;
        }
    });
}
