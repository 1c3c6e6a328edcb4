/*
 * Shows a scrollable table of per-broker figures for one stock, with a fixed name column on the
 * left and nineteen data columns that scroll sideways. Two menu dialogs drive it: a
 * broker-attribute menu sets selectedMenuIndex and a period menu sets dataType. Both feed
 * getcommend for the query and rebuildColumns for column order and formatting. Each change goes
 * through onMenuSelected, which refreshes the period button and sends a new request. Tapping a row
 * fires a chart event through the hosting activity, then closes the parent popup after a short
 * delay. An info icon opens a local HTML page in a full-screen popup that can close itself through
 * a JSON command.
 */
package com.drateto.function;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.telegram.RDXTelegram;
import com.drateto.function.object.AppConfig;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.FinancialItem;
import com.drateto.variable.object.nativeafter.StockinfoFinancialObject;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextViewV2;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DialogFactory;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Builds on FinanceBaseView, which supplies the shared list, scroller, labels, menu state and the
 * request cycle; the overrides here adjust that cycle for broker figures.
 */
public class AftermarketChipsPage extends FinanceBaseView {

    /**
     * Labels for the period dialog; dataType indexes this array, and getcommend sends dataType + 1
     * as a one-based period number.
     */
    private String[] periodNames = {"近日", "5日", "10日", "20日", "60日",
                                    "120日", "240日"};

    /**
     * Holds at most one help popup; showWebPopup dismisses the old one before it makes a new one,
     * and handler2 message 1 closes it.
     */
    protected PopupWindow menuPopup;
    /**
     * Stays null when the activity does not implement IFunction; the row click calls it without a
     * null check.
     */
    protected IFunction functionCallback;

    /**
     * Field codes for the data columns; columnOrders holds indexes into this array and into the
     * three flag arrays below, so all four must keep the same length of nineteen.
     */
    private final String[] columnCodes = {"c", "d", "e", "f", "g", "h", "i",
                                          "j", "k", "l", "m", "n", "o", "p", "q",
                                          "r", "s", "t", "u"};

    /**
     * Per-code flag passed to FinanceTextViewV2.setColumnFinanceColor; it is true for codes at
     * indexes 0, 3, 8 and 11.
     */
    private final boolean[] colorColumnDefaults = new boolean[] {true, false,
            false, true, false, false, false, false, true, false, false, true,
            false, false, false, false, false, false, false};
    /**
     * Per-code flag passed to setColumnAddPercent; it is true only for indexes 3, 4 and 5.
     */
    private final boolean[] addPercentDefaults = new boolean[] {false, false,
            false, true, true, true, false, false, false, false, false, false,
            false, false, false, false, false, false, false};
    /**
     * Per-code flag passed to setColumnFormat together with a "#,###" DecimalFormat.
     */
    private final boolean[] formatDefaults = new boolean[] {true, true, true,
            false, false, false, false, false, true, true, true, true, false,
            false, true, true, true, true, true};

    /**
     * There are four column layouts, and each is a permutation of 0 to 18. Layout 1 moves codes 8
     * to 11 to the front, layout 2 puts code 18 first, and layout 3 puts code 11 first.
     */
    private int[][] columnOrders = new int[][] {
            new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
                16, 17, 18},
            new int[] {8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 12, 13, 14, 15,
                16, 17, 18},
            new int[] {18, 1, 2, 0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17},
            new int[] {11, 0, 6, 7, 1, 2, 3, 4, 5, 8, 9, 10, 12, 13, 14, 15,
                16, 17, 18}};

    /**
     * Maps a broker-menu index (0 to 13) to one of the four columnOrders layouts and to the
     * matching CM_POINT_ROW label row. A selectedMenuIndex of 14 or more would throw here.
     */
    private int[] orderByFType = {0, 0, 0, 0, 1, 1, 2, 3, 3, 0, 0, 3, 3, 2};

    /** 統計天數選單的索引 **/
    private int dataType;
    private TextView subLeftButton;
    private TextView infoText;
    private ImageView infoIcon;
    /**
     * Created once on the first updatePeriodButton call and reused. It is attached only while the
     * broker menu index is below 9.
     */
    private View.OnClickListener periodClickListener;

    /**
     * Column settings in display order. rebuildColumns rebuilds all four arrays together, and
     * every row bind passes them to its data view.
     */
    private String[] columnKeys;
    private boolean[] columnColorFlags;
    private boolean[] columnAddPercentFlags;
    private boolean[] columnFormatFlags;

    /**
     * A black WebView for the help popup. A page can ask to close the popup by sending a JSON
     * command.
     */
    protected class WebPopupView extends JsWebView {

        public WebPopupView(Context context) {
            super(context);
            this.setBackgroundColor(Color.BLACK);
            // Returns true only for the command goto with page back, which counts as handled. Any
            // other JSON, a null, or an exception returns false.
            JsonCallback callback = new JsonCallback() {
                @Override
                public boolean onResult(JSONObject json) {
                    try {
                        if (json != null) {
                            String cmd = json.optString("cmd", "");
                            String type = json.optString("page", "");
                            if ("goto".equals(cmd) && "back".equals(type)) {
                                // Goes through handler2 instead of dismissing directly, so the
                                // dismiss happens in the handler's callback and not inside the web
                                // callback.
                                handler2.sendEmptyMessage(1);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };
            this.init(activity, callback);
        }
    }

    /**
     * Private and set to false on the first row tap, so later taps on any row of this page skip
     * the whole click handler.
     */
    private boolean clickEnabled = true;
    /**
     * Message 0 dismisses the parent popup, and a row click sends it 300 ms late. Message 1
     * dismisses the help popup and is sent by the web page's back command. Other message codes
     * return false and are not consumed.
     */
    private Handler handler2 = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (parentPopup != null) {
                        parentPopup.dismiss();
                    }
                    return true;
                case 1:
                    if (menuPopup != null) {
                        menuPopup.dismiss();
                    }
                    return true;
            }
            return false;
        }
    });

    /**
     * Leaves stockItem null, so onFinancialData always marks the title with the default tip.
     */
    public AftermarketChipsPage(Context context, String commandCode,
            Intent intent) {
        super(context, commandCode, intent);
    }

    /**
     * Supplies the year, month and day that onFinancialData compares with the data date.
     */
    private STKItem stockItem;

    public AftermarketChipsPage(Context context, STKItem stockItem,
            String commandCode, Intent intent) {
        super(context, commandCode, intent);
        this.stockItem = stockItem;
    }

    /**
     * Each group is one broker row and there are no children, so the child methods return zeros or
     * the view they were given.
     */
    public class FinanceListAdapter extends FinanceAdapter {

        private FinancialItem[] items;
        /**
         * Used only for its length when sizing a new row. setColumnKeys replaces it, so the width
         * follows the latest key count.
         */
        private String[] columnNames = {"c", "d", "e", "f", "g", "h", "i", "j",
                                        "k", "l", "m", "n", "o", "p", "q", "r",
                                        "s", "t", "u"};

        public FinanceListAdapter() {
            super();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null when no items are set. getGroupCount then reports 0, so no row binds.
            return items == null ? null : items[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Inflates and sizes a row only when no view is recycled and caches its views in a
         * ColumnViewHolder. It then rebinds colours, text, column settings, scroll position and a
         * click listener on every call.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            FinancialItem finance = (FinancialItem) getGroup(groupPosition);
            ColumnViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        LayoutRes.list_item_finance, parent, false);
                // The content descriptions keep the group position from inflation and are not
                // updated when the view is recycled for another position.
                convertView.setContentDescription("Column" + groupPosition);
                FinanceRowLayout rowLayout = (FinanceRowLayout) convertView
                        .findViewById(ViewIds.finance_list_item_row_layout);
                // The row width is nameColumnWidth plus one dataColumnWidth per column. For
                // example, at 225 px for the name column, 213 px per column and 19 columns, the
                // row is 213 * 19 + 225 = 4272 px.
                rowLayout.getLayoutParams().width = convertView
                        .getLayoutParams().width = dataColumnWidth * columnNames.length
                        + nameColumnWidth;
                rowLayout.getLayoutParams().height = convertView
                        .getLayoutParams().height = DisplayUtil.dpToPx(
                        activity, 40);

                holder = new ColumnViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(ViewIds.text_name);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameText
                        .getLayoutParams();
                params.width = nameColumnWidth;
                // The name cell is list_data_height2 dp minus 3 dp high, so it sits a little
                // shorter than the 40 dp row.
                params.height = (int) (DisplayUtil.dpToPx(activity, activity.getResources()
                        .getInteger(DimenIds.list_data_height2))
                        - DisplayUtil.dpToPx(activity, 3));
                holder.nameText.setLayoutParams(params);
                holder.nameText.setGravity(Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtil.dpToPx(activity, 14));
                FinanceDataLayout dataLayout = (FinanceDataLayout) convertView
                        .findViewById(ViewIds.right_data);
                dataLayout.setContentDescription("RightColumn" + groupPosition);
                // Every row's data layout shares the base view's scroller, which keeps all rows
                // scrolled to the same horizontal offset.
                dataLayout.setScroller(scroller);
                dataLayout.getLayoutParams().height = DisplayUtil.dpToPx(
                        activity, 40);

                holder.dataView = (FinanceTextViewV2) dataLayout
                        .findViewById(ViewIds.right_data_textview);
                holder.dataView.setColumnWidth(dataColumnWidth);

                convertView.setTag(holder);

            } else {
                holder = (ColumnViewHolder) convertView.getTag();
            }
            // set background color
            if (groupPosition % 2 > 0) {
                holder.nameText.setBackgroundColor(0xff171b1e);
                holder.dataView.setBackgroundColor(0xff171b1e);
            } else {
                holder.nameText.setBackgroundColor(0xff111416);
                holder.dataView.setBackgroundColor(0xff111416);
            }
            holder.nameText.setText(finance.name);
            // The stock or broker code travels in the name view's tag; the click handler reads it
            // back as the point value.
            holder.nameText.setTag(finance.code);
            holder.nameText.invalidate();
            holder.dataView.setTag(groupPosition);
            // The data view takes the outer column arrays as they are now; rebuildColumns must run
            // before binding, which setItems ensures.
            holder.dataView.setData(finance);
            holder.dataView.setColumnKey(columnKeys);
            holder.dataView.setColumnFinanceColor(columnColorFlags);
            holder.dataView.setColumnAddPercent(columnAddPercentFlags);
            holder.dataView.setColumnFormat(columnFormatFlags, new DecimalFormat("#,###"));
            holder.dataView.invalidate();
            // If scrollOffset is 0 or differs from the scroller's current x, the row scrolls to
            // that x. The last branch runs only when the two are equal, so every branch ends at
            // the scroller's position.
            if (scrollOffset == 0) {
                convertView.findViewById(ViewIds.right_data).scrollTo(
                        scroller.getCurrX(), 0);
            } else if (scrollOffset != scroller.getCurrX()) {
                convertView.findViewById(ViewIds.right_data).scrollTo(
                        scroller.getCurrX(), 0);
            } else {
                convertView.findViewById(ViewIds.right_data).scrollTo(
                        scrollOffset, 0);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 只處理第一次點擊
                    if (clickEnabled) {
                        clickEnabled = false;
                        // Before the chart opens, the base view's custom listener gets the current
                        // period, broker menu index and first visible row. A
                        // CHILDFRAGMENT_NOTIFY_FRAM notice with needPopback set is sent first.
                        if (customClickListener != null) {
                            Bundle notice = new Bundle();
                            notice.putBoolean("ResetFragment", false);
                            notice.putBoolean("needPopback", true);
                            notice.putString("idCode", commandCode);
                            AppConfig.ObserverRegistry.dispatch(
                                            EnumSet.ObserverType.CHILDFRAGMENT_NOTIFY_FRAM,
                                            notice, null);
                            customClickListener.onCustomClick(dataType,
                                    selectedMenuIndex,
                                    listView.getFirstVisiblePosition());
                        }
                        // v is the row view itself, whose tag is the holder set at inflation. It
                        // is not the holder captured in the outer method.
                        ColumnViewHolder holder = (ColumnViewHolder) v.getTag();
                        Bundle event = new Bundle();
                        event.putString("FunctionType", "EventManager");
                        event.putString("FunctionEvent", "TechniqueDiagramAfter");
                        Bundle config = new Bundle();
                        // The chart config carries the same dataType and selectedMenuIndex that
                        // setIntent reads back as popDType and popFType.
                        config.putParcelable("stkItem", new STKItem(
                                commandCode));
                        config.putInt("d_type", dataType);
                        config.putInt("f_type", selectedMenuIndex);
                        config.putString("point",
                                (String) holder.nameText.getTag());
                        config.putBoolean("NewStockDetail", true);

                        event.putBundle("Config", config);
                        functionCallback.doFunctionEvent(event);

                        // The 300 ms delay lets the chart event start before message 0 closes the
                        // parent popup.
                        handler2.sendEmptyMessageDelayed(0, 300);

                    }

                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Replaces the rows and then rebuilds the column arrays for the current broker menu index,
         * so a later menu change takes effect when its data arrives.
         */
        @Override
        public void setItems(FinancialItem[] items) {
            this.items = items;
            rebuildColumns();
        }

        /**
         * Changes only the key count used for row width. The display keys come from
         * rebuildColumns.
         */
        @Override
        public void setColumnKeys(String[] keys) {
            this.columnNames = keys;
        }

        /**
         * Looks up the layout for the current menu index and copies the code and three flags for
         * each position. For example, index 4 maps to layout 1, whose first entry is 8, so the
         * first column gets code "k" with colour on, percent off and format on.
         */
        public void rebuildColumns() {
            int order[] = columnOrders[orderByFType[selectedMenuIndex]];
            columnKeys = new String[order.length];
            columnColorFlags = new boolean[order.length];
            columnAddPercentFlags = new boolean[order.length];
            columnFormatFlags = new boolean[order.length];
            for (int i = 0; i < order.length; i++) {
                columnKeys[i] = columnCodes[order[i]];
                columnColorFlags[i] = colorColumnDefaults[order[i]];
                columnAddPercentFlags[i] = addPercentDefaults[order[i]];
                columnFormatFlags[i] = formatDefaults[order[i]];
            }
        }

    }

    /**
     * Broker menu indexes below 9 leave the period selectable. From 9 up, the button is dimmed,
     * loses its icon and click listener, and dataType is forced to 5.
     */
    private void updatePeriodButton() {
        if (selectedMenuIndex < 9) {
            subLeftButton.setAlpha(1.0f);
            subLeftButton.setCompoundDrawables(null, null, unusedIconA, null);
            DisplayUtil.fitText(subLeftButton, periodNames[dataType],
                    DisplayUtil.dpToPx(activity, 80), DisplayUtil.dpToPx(activity, 13));
            if (periodClickListener == null) {
                periodClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The index is checked again when tapped, because the listener is reused
                        // and selectedMenuIndex can change after it was attached.
                        if (selectedMenuIndex < 9) {
                            Bundle data = new Bundle();
                            data.putString("title", "統計天數");
                            data.putStringArray("menu", periodNames);
                            // The dialog is stored in the shared dialog field so the item callback
                            // can dismiss it. Picking an item sets dataType and calls
                            // onMenuSelected with the period index.
                            dialog = DialogFactory.createMenuDialog(activity, data,true,
                                            new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {
                                            dialog.dismiss();
                                            DisplayUtil.fitText(subLeftButton,
                                                                            periodNames[position],
                                                                            DisplayUtil.dpToPx(activity, 80),
                                                                            DisplayUtil.dpToPx(activity, 12));
                                            dataType = position;
                                            onMenuSelected(dataType);
                                        }

                                    });
                            dialog.show();
                            // The dismiss listener puts back the closed-state icon and the normal
                            // text colour, undoing the open-state styling set just below.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    subLeftButton
                                            .setCompoundDrawables(
                                                    null,
                                                    null,
                                                    unusedIconA,
                                                    null);
                                    subLeftButton.setTextColor(0xffe1e1e1);
                                }
                            });
                        }
                        // The open-state icon and colour are applied after the dialog is shown,
                        // and also when the index check fails.
                        subLeftButton.setCompoundDrawables(null, null,
                                unusedIconB, null);
                        subLeftButton.setTextColor(0xff0c8bcf);
                    }
                };
            }
            subLeftButton.setOnClickListener(periodClickListener);
        } else {
            subLeftButton.setAlpha(0.5f);
            // This matches getcommend, which sends no period for indexes 9 and above, so the fixed
            // label is shown only for display.
            dataType = 5;
            subLeftButton.setCompoundDrawables(null, null, null, null);
            DisplayUtil.fitText(subLeftButton, periodNames[dataType],
                    DisplayUtil.dpToPx(activity, 80), DisplayUtil.dpToPx(activity, 13));
            subLeftButton.setOnClickListener(null);
        }
    }

    /**
     * 顯示說明小視窗
     */
    protected void showWebPopup(String name) {
        // The popup fills the screen and takes focus. Outside touches do not dismiss it, so only
        // the page's back command or a later call closes it.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        menuPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(false);
        WebView webView = new WebPopupView(activity);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setFocusable(true);
        try {
            // Loads name from the web folder under the app's files directory; a failure to build
            // or load the URL is only logged.
            String fullPath = activity.getFilesDir().getPath() + "/web/";
            webView.loadUrl("file://" + fullPath + name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The popup anchors to rootView, so this must run after initLayout has inflated it.
        menuPopup.setContentView(webView);
        menuPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Picks the title row by the same orderByFType layout that rebuildColumns uses, so the titles
     * follow the column order. Since the table holds only 0 to 3, the last branch is a fallback.
     */
    @Override
    protected void fillColumnTitles(FinancialItem[] items) {
        if (orderByFType[selectedMenuIndex] == 0) {
            columnNames = labels.getProperty("CM_POINT_ROW1").split(",");
        } else if (orderByFType[selectedMenuIndex] == 1) {
            columnNames = labels.getProperty("CM_POINT_ROW2").split(",");
        } else if (orderByFType[selectedMenuIndex] == 2) {
            columnNames = labels.getProperty("CM_POINT_ROW3").split(",");
        } else if (orderByFType[selectedMenuIndex] == 3) {
            columnNames = labels.getProperty("CM_POINT_ROW4").split(",");
        } else {
            columnNames = labels.getProperty("CM_POINT_ROW1").split(",");
        }
        // The name header is set to the same width as the name cells before the base class lays
        // out the data titles.
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) titleNameView
                .getLayoutParams();
        titleNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameParams.width = nameColumnWidth;
        titleNameView.setBackgroundColor(0xff182125);
        DisplayUtil.setFitText(titleNameView, "券商", nameColumnWidth,
                DisplayUtil.dpToPx(activity, 12), 0xffa3aeb2);
        super.fillColumnTitles(items);
    }

    /**
     * Builds the info line from data.date and adds a tip. The tip is "(今)" when the stock's own
     * date matches the data date and "(昨)" otherwise. The base class then fills the list.
     */
    @Override
    protected void onFinancialData(StockinfoFinancialObject data) {
        String dateString = "券商明細 " + data.date;
        SpannableStringBuilder ssbTitle = new SpannableStringBuilder(dateString);
        String tip = "(昨)";
        if (stockItem != null && stockItem.year != null && stockItem.month != null && stockItem.day != null) {
            // The match needs the same text format: year, month and day joined by slashes with the
            // same padding as data.date.
            String current = String.format("%1$s/%2$s/%3$s",stockItem.year,stockItem.month,stockItem.day);
            if (current.equals(data.date)) {
                tip = "(今)";
            }
        }
        ssbTitle.append(tip);
        // The first span covers the heading and date, and the second covers only the tip, so the
        // tip shows in its own colour.
        ssbTitle.setSpan(new ForegroundColorSpan(0x99ffffff), 0, ssbTitle.length() - tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbTitle.setSpan(new ForegroundColorSpan(0xffffb600), ssbTitle.length() - tip.length(), ssbTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        infoText.setText(ssbTitle);
        super.onFinancialData(data);
    }

    /**
     * Reads the broker menu from appConfig and loads four 12 dp icons. It then sets up both menu
     * buttons, and the period button is handled through updatePeriodButton.
     */
    @Override
    protected void initMenu() {
        // When the property is missing, the default is an empty string, which splits into one
        // empty item, so the single-item branch runs.
        menuItems = appConfig.getProperty("STOCK_CM_POINT_ITEM", "").split(",");

        // These bounds replace the 15 by 12 dp bounds that initLayout gave the same icons.
        openIcon = getResources().getDrawable(
                DrawableIds.stockinfo_btn_open);
        openIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 12),
                DisplayUtil.dpToPx(activity, 12));
        closeIcon = getResources().getDrawable(
                DrawableIds.stockinfo_btn_close);
        closeIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 12),
                DisplayUtil.dpToPx(activity, 12));
        unusedIconA = getResources().getDrawable(
                DrawableIds.stockinfo_btn_open1);
        unusedIconA.setBounds(0, 0, DisplayUtil.dpToPx(activity, 12),
                DisplayUtil.dpToPx(activity, 12));
        unusedIconB = getResources().getDrawable(
                DrawableIds.stockinfo_btn_close1);
        unusedIconB.setBounds(0, 0, DisplayUtil.dpToPx(activity, 12),
                DisplayUtil.dpToPx(activity, 12));

        if (menuItems.length > 1) {
            int dp5 = DisplayUtil.dpToPx(activity, 5);
            spinnerText.setPadding(dp5, 0, dp5, 0);
            spinnerText.setBackgroundColor(0xff2c3235);
            spinnerText.setTextColor(0xffe1e1e1);
            spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DisplayUtil.dpToPx(activity, 12));
            spinnerText.setCompoundDrawables(null, null, openIcon, null);
            spinnerText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 100);
            // selectedMenuIndex, which setIntent may have restored, must be a valid index into
            // menuItems.
            DisplayUtil.fitText(spinnerText, menuItems[selectedMenuIndex],
                    DisplayUtil.dpToPx(activity, 75),
                    DisplayUtil.dpToPx(activity, 12));
            spinnerText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("title", "券商屬性");
                    data.putStringArray("menu", menuItems);
                    dialog = DialogFactory.createMenuDialog(activity, data,true,
                                    new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                    dialog.dismiss();
                                    DisplayUtil.fitText(spinnerText,
                                                                    menuItems[position],
                                                                    DisplayUtil.dpToPx(activity, 75),
                                                                    DisplayUtil.dpToPx(activity, 12));
                                    // Changing the broker index also changes which of the four
                                    // column layouts rebuildColumns picks on the next setItems.
                                    selectedMenuIndex = position;
                                    onMenuSelected(position);
                                }
                            });
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            spinnerText.setCompoundDrawables(null, null,
                                    openIcon, null);
                            spinnerText.setTextColor(0xffe1e1e1);
                        }
                    });
                    spinnerText.setCompoundDrawables(null, null, closeIcon,
                            null);
                    spinnerText.setTextColor(0xff0c8bcf);
                }
            });
        } else {
            // With one item, no click listener is attached, so the spinner only shows the item as
            // a label.
            spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DisplayUtil.dpToPx(activity, 12));
            DisplayUtil.fitText(spinnerText, menuItems[0],
                    DisplayUtil.dpToPx(activity, 75),
                    DisplayUtil.dpToPx(activity, 12));
            spinnerText.setTextColor(0xffe1e1e1);
            spinnerText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 100);
        }

        // periodNames always has seven entries in this class, so the styled branch with
        // updatePeriodButton runs.
        if (periodNames.length > 1) {
            int dp5 = DisplayUtil.dpToPx(activity, 5);
            subLeftButton.setPadding(dp5, 0, dp5, 0);
            subLeftButton.setBackgroundColor(0xff2c3235);
            subLeftButton.setTextColor(0xffe1e1e1);
            subLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DisplayUtil.dpToPx(activity, 12));
            subLeftButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 100);
            updatePeriodButton();
        } else {
            subLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DisplayUtil.dpToPx(activity, 12));
            subLeftButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 100);
            subLeftButton.setTextColor(0xffe1e1e1);
            DisplayUtil.fitText(subLeftButton, menuItems[0],
                    DisplayUtil.dpToPx(activity, 80),
                    DisplayUtil.dpToPx(activity, 12));
        }

    }

    /**
     * The base class uses this adapter, so its setItems and setColumnKeys are the ones above.
     */
    @Override
    protected FinanceAdapter getAdapter() {
        return new FinanceListAdapter();
    }

    @Override
    protected String get_header() {
        return labels.getProperty("CM_POINT_TITLE");
    }

    /**
     * Both menu values are sent one-based. For example, broker index 2 with period 3 sends "3" and
     * "4". From index 9 up, the URL has no period.
     */
    @Override
    protected String getcommend() {
        if (selectedMenuIndex >= 9) {
            return RDXTelegram.buildStksQueryUrl("SpCMPoint", commandCode,
                    String.valueOf(selectedMenuIndex + 1));
        } else {
            return RDXTelegram.buildStksQueryWithDateUrl("SpCMPoint", commandCode,
                    String.valueOf(selectedMenuIndex + 1),
                    String.valueOf(dataType + 1));
        }

    }

    /**
     * Sets up sizes before the layout is built. Four data columns fit on screen beside a 75 dp
     * name column.
     */
    @Override
    public void initSizes() {
        scrollCallbackEnabled = true;
        visibleColumns = 4;
        periodNames = new String[] {"近日", "5日", "10日", "20日", "60日",
                "120日", "240日"};
        float screenWidth = DisplayUtil.getScreenWidth(activity);
        float screenHeight = DisplayUtil.getScreenHeight(activity);
        FinanceRowLayout.initScreenSize(activity, screenWidth, screenHeight);
        FinanceDataLayout.initScreenSize(activity, screenWidth, screenHeight);
        FinanceTextViewV2.initScreenSize(activity, screenWidth, screenHeight,
                visibleColumns);
        nameColumnWidth = DisplayUtil.dpToPx(activity, 75);
        // For example, a 1080 px screen with a 225 px name column gives (1080 - 225) / 4 = 213.75,
        // which is cut to 213 px.
        dataColumnWidth = (int) ((DisplayUtil.getScreenWidth(activity) - nameColumnWidth) / visibleColumns);
        try {
            // The cast fails when the activity does not implement IFunction, and then
            // functionCallback is left null.
            functionCallback = (IFunction) activity;
        } catch (ClassCastException e) {
            functionCallback = null;
        }
    }

    /**
     * Inflates the base layout and binds the header, spinner, info line and help icon.
     * subLeftButton must be found before initMenu, which styles it.
     */
    @Override
    public void initLayout() {
        rootView = activity.getLayoutInflater().inflate(
                LayoutRes.stockinfo_financial_base2, null);
        DratetoButton rightButton = (DratetoButton) rootView
                .findViewById(ViewIds.BtnRight);
        rightButton.setText(labels.getProperty("CLOSE"));
        TextView headerName = rootView.findViewById(ViewIds.headerName);
        headerName.setText(get_header());
        spinnerText = (TextView) rootView
                .findViewById(ViewIds.spinner_item_text);
        openIcon = getResources().getDrawable(
                DrawableIds.stockinfo_btn_open);
        openIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15),
                DisplayUtil.dpToPx(activity, 12));
        closeIcon = getResources().getDrawable(
                DrawableIds.stockinfo_btn_close);
        closeIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15),
                DisplayUtil.dpToPx(activity, 12));

        // Fixes the sub action bar at 38 dp so the 100 dp wide menu buttons fit in it.
        rootView.findViewById(ViewIds.sub_actionbar_layout).getLayoutParams().height = DisplayUtil.dpToPx(activity, 38);

        infoText = (TextView) rootView.findViewById(ViewIds.info_text);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity,13));
        infoIcon = (ImageView) rootView.findViewById(ViewIds.info_icon);
        infoIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity,20);
        infoIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity,20);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebPopup("aftermarket_chips_01.html");
            }
        });

        subLeftButton = (TextView) rootView.findViewById(ViewIds.SubBtnLeft);
        initMenu();
        // initViews comes last, after the menus are set up on the inflated views.
        initViews();
    }

    /**
     * Called with either a broker-menu index or a period index. The column-key reset therefore
     * runs for the first broker item and also for the first period.
     */
    @Override
    protected void onMenuSelected(int position) {
        if (position == 0) {
            // Puts back the full list of nineteen codes, the same as the adapter's default, so the
            // row width counts every column again.
            adapter.setColumnKeys(new String[]{"c", "d", "e", "f", "g", "h", "i",
                    "j", "k", "l", "m",
                    "n", "o", "p", "q", "r",
                    "s", "t", "u"});
        }
        updatePeriodButton();
        // The period button is refreshed before the request, so a broker index of 9 or more forces
        // dataType to 5 before getcommend reads it.
        sendRequest();
    }

    /**
     * Restores the broker index, period and scroll row from extras, each defaulting to 0. It must
     * run before initLayout, since initMenu reads selectedMenuIndex.
     */
    @Override
    public void setIntent(Intent intent) {
        if (intent != null) {
            selectedMenuIndex = intent.getIntExtra("popFType", 0);
            dataType = intent.getIntExtra("popDType", 0);
            pendingScrollGroup = intent.getIntExtra("popPosition", 0);

        }
    }

    /**
     * Caches the two views of an inflated row so a recycled row is rebound without searching its
     * views again.
     */
    private class ColumnViewHolder {

        TextView nameText;
        FinanceTextViewV2 dataView;

    }

}
