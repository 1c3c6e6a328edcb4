/*
 * Builds a scrollable financial table: a fixed left column of row titles from getRowtitle and a
 * horizontally scrolling strip of data cells under header labels from columnNames. sendRequest
 * sends the command from getcommend with telegramCallback, which checks the return code, parses
 * the response and posts it to handler; handler then loads the items into a new FinanceAdapter,
 * rebuilds the header strip and expands every group. The shared scroller and scrollOffset keep the
 * header strip and every row's right_data panel at one horizontal position: scrollCallback moves
 * them together and getGroupView places each new or recycled row at scrollOffset. Each constructor
 * runs initSizes before initLayout, and initLayout runs initMenu and then initViews. Subclasses
 * supply menuItems, columnNames and the overridable hooks.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.nativeafter.FinancialItem;
import com.drateto.variable.object.nativeafter.StockinfoFinancialObject;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextViewV2;
import com.drateto.widget.FinanceTextViewV3;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoButton;

import java.util.ArrayList;
import java.util.Properties;

public class FinanceBaseView extends View {
    /**
     * Number of data columns that fit beside the name column; initSizes splits the screen width
     * into visibleColumns + 1 equal shares.
     */
    protected int visibleColumns = 3;
    /**
     * Set by fillColumnTitles to columnNames.length - visibleColumns; multiplied by
     * dataColumnWidth it gives the largest horizontal scroll, e.g. 8 names and 3 visible give 5 *
     * 270 = 1350 px on a 1080 px screen.
     */
    protected int scrollableColumns = 0;
    /**
     * Filled by handler with the items whose t is "A"; otherStockItems gets the rest, and
     * selectedMenuIndex picks which one is shown.
     */
    protected FinancialItem[] stockItems;
    protected FinancialItem[] otherStockItems;
    /**
     * Header texts; fillColumnTitles reads its length, so it must be set before the first data
     * message arrives.
     */
    protected String[] columnNames;
    /**
     * Both widths are screen width / (visibleColumns + 1), e.g. 1080 / 4 = 270 px.
     */
    protected int nameColumnWidth;
    protected int dataColumnWidth;
    protected Activity activity;
    /**
     * Horizontal offset last applied to the rows; getGroupView places new rows at it.
     */
    protected int scrollOffset = 0;
    protected PopupWindow parentPopup;
    protected Properties appConfig;
    protected Properties labels;
    protected String commandCode;
    protected MessageDialog dialog;
    protected String[] menuItems;
    protected Drawable openIcon;
    protected Drawable closeIcon;
    protected Drawable unusedIconA;
    protected Drawable unusedIconB;
    /**
     * Index into menuItems; 0 selects stockItems when handler splits the items, any other value
     * selects otherStockItems.
     */
    protected int selectedMenuIndex = 0;
    /**
     * Group to select after the next successful load; only values above 0 and below the group
     * count take effect, and it is reset to 0 once applied.
     */
    protected int pendingScrollGroup;
    protected TextView titleNameView;
    protected FinanceDataLayout dataLayout;
    protected FinanceListExpanableListView listView;
    protected TextView spinnerText;
    /**
     * While true, horizontal scroll and fling events are ignored; onRelease also passes it to
     * listView.setIsTouchName.
     */
    private boolean namesTouchable = false;
    /**
     * When true, handler skips the split by t and shows all items as one set.
     */
    protected boolean scrollCallbackEnabled = false;
    /**
     * Layout inflated in initLayout that holds every widget this class uses; getView returns it.
     */
    View rootView;
    /**
     * Replaced with a new adapter from getAdapter on every handler message, success or error.
     */
    protected FinanceAdapter adapter;
    // 控制List上下左右滑動範圍的類別
    protected androidx.core.widget.ScrollerCompat scroller;
    protected CustomClickListener customClickListener;

    /**
     * Receives the list view's gestures; only release, horizontal scroll and fling change state,
     * and each moves the header strip and the visible rows' right_data panels by the same amount.
     */
    protected FinanceListExpanableListView.ScrollCallback scrollCallback = new FinanceListExpanableListView.ScrollCallback() {
        @Override
        public void onVerticalScroll() {
        }

        @Override
        public void onRelease(float x, float y) {
            // Only acts while a fling is still running: it stops the animation and pins the header
            // and every visible row to the scroller's current X, so they all stop at one offset.
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (listView.getChildAt(i).findViewById(ViewIds.right_data) != null) {
                        listView.getChildAt(i).findViewById(ViewIds.right_data).scrollTo(scroller.getCurrX(), 0);
                        listView.getChildAt(i).findViewById(ViewIds.right_data).invalidate();
                    }
                }
                dataLayout.scrollTo(scroller.getCurrX(), 0);
                dataLayout.invalidate();
                // Stored so rows bound later by getGroupView use the same stop position.
                scrollOffset = scroller.getCurrX();
                listView.setIsTouchName(namesTouchable);
            }
        }

        @Override
        public void onTouchDown() {
        }

        @Override
        public void onLongClick(int x, String key) {
        }

        @Override
        public void onClick(int x, String key) {
        }

        // 往左右滑動資料時
        @Override
        public void onHorizontalScroll(int v) {
            // Horizontal movement is ignored while the name column is being touched.
            if (namesTouchable) return;

            // 在開始處繼續往左滑
            if (dataLayout.getScrollX() <= 0 && v < 0) {
                scrollOffset = 0;
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (listView.getChildAt(i).findViewById(ViewIds.right_data) != null) {
                        listView.getChildAt(i).findViewById(ViewIds.right_data).scrollTo(0, 0);
                    }
                }
                dataLayout.scrollTo(0, 0);
                return;
            }
            // 在結尾處繼續往右滑
            if (dataLayout.getScrollX() >= scrollableColumns * dataColumnWidth && v > 0) {
                scrollOffset = scrollableColumns * dataColumnWidth;
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (listView.getChildAt(i).findViewById(ViewIds.right_data) != null) {
                        listView.getChildAt(i).findViewById(ViewIds.right_data).scrollTo(scrollableColumns * dataColumnWidth, 0);
                    }
                }
                dataLayout.scrollTo(scrollableColumns * dataColumnWidth, 0);
                return;
            }
            // Inside the range, every visible row and the header move by v and scrollOffset
            // follows, keeping new rows aligned.
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (listView.getChildAt(i).findViewById(ViewIds.right_data) != null) {
                    listView.getChildAt(i).findViewById(ViewIds.right_data).scrollBy(v, 0);
                }
            }
            dataLayout.scrollBy(v, 0);
            scrollOffset = scrollOffset + v;
        }

        @Override
        public void onFling(int startX, int startY, int velocityX, int velocityY, int minX,
                            int maxX,
                            int minY, int maxY, int overX, int overY) {
            if (namesTouchable) return;
            // The horizontal range is limited to the scrollable columns
            scroller.fling(dataLayout.getScrollX(), startY, velocityX, velocityY, minX, scrollableColumns * dataColumnWidth, minY, maxY, overX, overY);
            // Invalidating the header and every row lets the layouts that share this scroller
            // redraw at its new position.
            dataLayout.invalidate();
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (listView.getChildAt(i).findViewById(ViewIds.right_data) != null) {
                    listView.getChildAt(i).findViewById(ViewIds.right_data).invalidate();
                }
            }
            // Takes the fling's end position at once, so rows bound while it runs are placed where
            // it will stop.
            scrollOffset = scroller.getFinalX();
        }

        @Override
        public void onNameColumnScroll() {
        }

        @Override
        public void onTouch(float x, float y) {
        }
    };
    private RcErrorListener rcErrorListener;
    /**
     * Created with the constructing thread's Looper, so widget updates from telegramCallback
     * happen there. what 1 carries a parsed StockinfoFinancialObject (possibly null) and what 2 an
     * error text; any other value is not handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    FinancialItem[] items = null;
                    StockinfoFinancialObject data = (StockinfoFinancialObject) msg.obj;
                    if (data != null) {
                        // The null check leaves items null for a null data object, which then
                        // leads to the no-data toast.
                        items = data.item;
                    }
                    adapter = getAdapter();
                    if (items != null && items.length > 0) {
                        ArrayList<FinancialItem> typeAItems = new ArrayList<>();
                        ArrayList<FinancialItem> otherItems = new ArrayList<>();
                        // Only the first item's t is tested for null, but equals is then called on
                        // every item's t, so all items need a non-null t on this path.
                        if (items[0].t != null && !scrollCallbackEnabled) {
                            for (int i = 0; i < items.length; i++) {
                                if (items[i].t.equals("A")) {
                                    typeAItems.add(items[i]);
                                } else {
                                    otherItems.add(items[i]);
                                }
                            }
                            stockItems = new FinancialItem[typeAItems.size()];
                            // toArray fills the sized array, so both arrays keep the response
                            // order.
                            stockItems = typeAItems.toArray(stockItems);

                            otherStockItems = new FinancialItem[otherItems.size()];
                            otherStockItems = otherItems.toArray(otherStockItems);

                            if (selectedMenuIndex == 0) {
                                fillColumnTitles(stockItems);
                                adapter.setItems(stockItems);
                            } else {
                                fillColumnTitles(otherStockItems);
                                adapter.setItems(otherStockItems);
                            }
                        } else {
                            // Unsplit path; the onFinancialData hook runs before the header and
                            // adapter are filled.
                            onFinancialData(data);
                            fillColumnTitles(items);
                            adapter.setItems(items);
                        }


                    } else {
                        // Null data or null or empty items leave the new adapter empty, with no groups.
                        ToastUtil.showMessage(activity, "查無資料");
                    }
                    // Set even for empty data, so rows from an earlier load are cleared.
                    listView.setAdapter(adapter);
                    // 暫時取消可點選狀態
                    listView.setOnGroupClickListener(null);
                    // 預設展開左右滑動表格
                    int groupCount = adapter.getGroupCount();
                    // Every group is expanded in turn; this adapter reports no children, so only
                    // the group rows show.
                    for (int i = 0; i < groupCount; i++) {
                        listView.expandGroup(i);
                    }
                    // Returning true consumes the click, so a tap on a row cannot collapse its
                    // group.
                    listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            v.setClickable(true);
                            return true;
                        }
                    });
                    // Scroll to pending group
                    if (pendingScrollGroup > 0 && adapter.getGroupCount() > pendingScrollGroup) {
                        // Posted so the selection happens after the list has laid out the new
                        // adapter.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(pendingScrollGroup);
                                pendingScrollGroup = 0;
                            }
                        });
                    }
                    break;
                // Error path: shows the return code and message, then clears the list with an
                // empty adapter.
                case 2:
                    String errorMessage = (String) msg.obj;
                    ToastUtil.showMessage(activity, "查無資料 " + errorMessage);
                    adapter = getAdapter();
                    listView.setAdapter(adapter);
                    listView.setOnGroupClickListener(null);
                    break;
                default:
                    return false;
            }
            return true;
        }
    });
    /**
     * Success requires status 0, errorCode 0 and return code "000". Return code "005" goes
     * straight to rcErrorListener when one is set, without passing through handler; every other
     * failure is sent to handler as message 2 with text "rc message".
     */
    protected TelegramCallback telegramCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            try {
                String rc = RDXParser.parseReturnCode(response.text);
                if (response.status != 0 || response.errorCode != 0 || !rc.equals("000")) {
                    if (rcErrorListener != null && rc.equals("005")) {
                        rcErrorListener.onRcError(rc, response.message);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.obj = rc + " " + response.message;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    return;
                }
                StockinfoFinancialObject item = null;
                // A view of type AlternateFinanceView parses with a different RDXParser method;
                // every other view uses parseFinancial.
                if (FinanceBaseView.this instanceof AlternateFinanceView) {
                    item = RDXParser.parseAlternateFinancial(response.text);
                } else {
                    item = RDXParser.parseFinancial(response.text);
                }
                Message msg = handler.obtainMessage();
                msg.obj = item;
                msg.what = 1;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showMessage(activity, response.message);
            }
        }

        @Override
        public void callbackTimeout() {

        }
    };

    /**
     * initSizes must come first because initLayout sizes its views from the column widths.
     */
    public FinanceBaseView(Context context, String commandCode) {
        super(context);
        activity = (Activity) context;
        this.commandCode = commandCode;
        appConfig = CommonUtility.getConfigProperties(context);
        labels = CommonUtility.getMessageProperties(context);
        initSizes();
        initLayout();
    }

    public FinanceBaseView(Context context, String commandCode, Intent intent) {
        super(context);
        activity = (Activity) context;
        this.commandCode = commandCode;
        appConfig = CommonUtility.getConfigProperties(context);
        labels = CommonUtility.getMessageProperties(context);
        initSizes();
        // setIntent runs before initLayout so an override can read its input before get_header and
        // initMenu are used.
        setIntent(intent);
        initLayout();
    }

    public FinanceBaseView(Context context, String commandCode, Bundle bundle) {
        super(context);
        activity = (Activity) context;
        this.commandCode = commandCode;
        appConfig = CommonUtility.getConfigProperties(context);
        labels = CommonUtility.getMessageProperties(context);
        initSizes();
        setBundle(bundle);
        initLayout();
    }

    /**
     * Hook called only on the path where items are not split by t; the default does nothing.
     */
    protected void onFinancialData(StockinfoFinancialObject data) {

    }

    public void setIntent(Intent intent) {

    }

    public void setBundle(Bundle bundle) {

    }


    /**
     * Text placed in the headerName view by initLayout; defaults to empty.
     */
    protected String get_header() {
        return "";
    }

    /**
     * getGroupView indexes this array by group position, so it needs one title per group, which is
     * one per entry in the adapter's columnKeys.
     */
    protected String[] getRowtitle() {
        return new String[0];
    }

    /**
     * Rebuilds the header strip with one right-aligned label per column name, each dataColumnWidth
     * wide at the strip's height, and recomputes the scroll limit. The items argument is not read;
     * titles come from columnNames.
     */
    protected void fillColumnTitles(FinancialItem[] items) {
        scrollableColumns = columnNames.length - visibleColumns;

        int h = dataLayout.getLayoutParams().height;
        dataLayout.removeAllViews();
        for (int i = 0; i < columnNames.length; i++) {
            TextView tv = new TextView(activity);
            tv.setTextColor(0xFFA3AEB2);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setBackgroundColor(0xFF182125);

            // fitText is given the column width and a 12 dp text size.
            DisplayUtil.fitText(tv, columnNames[i], dataColumnWidth, DisplayUtil.dpToPx(activity, 12));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dataColumnWidth, h);
            tv.setLayoutParams(layoutParams);


            // Each label is tagged with its column name.
            tv.setTag(columnNames[i]);
            dataLayout.addView(tv);
        }
    }

    /**
     * The scroller is created once and shared by the header strip, the list callbacks and every
     * row's data panel, so all follow one fling.
     */
    protected void initViews() {
        if (scroller == null) {
            scroller = androidx.core.widget.ScrollerCompat.create(activity);
        }

        // Left and right of title
        ((FinanceDataLayout) rootView.findViewById(ViewIds.title_column_data)).setScroller(scroller);

        titleNameView = (TextView) rootView.findViewById(ViewIds.title_column_name);
        titleNameView.getLayoutParams().width = nameColumnWidth;
        titleNameView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 20);
        dataLayout = (FinanceDataLayout) rootView.findViewById(ViewIds.title_column_data);
        // Header strip width is visibleColumns data widths, e.g. 3 * 270 = 810 px, which with the
        // 270 px name column fills a 1080 px screen.
        dataLayout.getLayoutParams().width = dataColumnWidth * visibleColumns;
        dataLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 20);

        // List

        listView = (FinanceListExpanableListView) rootView.findViewById(ViewIds.expanablelistview);
        listView.setColumnNameWidth(nameColumnWidth);
        // Connects the gesture callbacks that drive horizontal scrolling.
        listView.setScrollCallback(activity, scrollCallback);
        listView.setSelected(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listView != null) {
                    listView.getChildAt(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });
        // Pull-down refresh is turned off and its distance set to 0.
        listView.setMaxPullDownDistance(0);
        listView.setPullDownEnable(false);
        // Removes the default expand or collapse arrow from group rows.
        listView.setGroupIndicator(null);
        listView.setCacheColorHint(Color.TRANSPARENT);

        listView.setOnGroupExpandListener(null);


    }

    /**
     * Replaces the icons created in initLayout with 12 x 12 dp versions. With more than one menu
     * entry the label becomes a dropdown that opens a menu dialog; with one entry it is a plain
     * label. menuItems must hold at least one entry and selectedMenuIndex must be inside it.
     */
    protected void initMenu() {
        openIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 12), DisplayUtil.dpToPx(activity, 12));
        closeIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 12), DisplayUtil.dpToPx(activity, 12));

        if (menuItems.length > 1) {

            int padding = DisplayUtil.dpToPx(activity, 5);
            spinnerText.setPadding(padding, 0, padding, 0);
            spinnerText.setBackgroundColor(0xFF2C3235);
            spinnerText.setTextColor(0xFFE1E1E1);
            spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            spinnerText.setCompoundDrawables(null, null, openIcon, null);
            spinnerText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 100);

            DisplayUtil.fitText(spinnerText, menuItems[selectedMenuIndex], DisplayUtil.dpToPx(activity, 75),DisplayUtil.dpToPx(activity, 12));

            spinnerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", labels.getProperty("COMBINE_TITLE", ""));
                    bundle.putStringArray("menu", menuItems);
                    // The dialog is kept in a field so the item listener can dismiss it.
                    dialog = DialogFactory.createMenuDialog(activity, bundle, true, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();

                            DisplayUtil.fitText(spinnerText, menuItems[position], DisplayUtil.dpToPx(activity, 75), DisplayUtil.dpToPx(activity, 12));

                            // selectedMenuIndex is updated before onMenuSelected, so the hook sees
                            // the new index.
                            selectedMenuIndex = position;
                            onMenuSelected(position);
                        }
                    });
                    dialog.show();
                    // On dismiss the open icon and normal color come back; while the dialog is
                    // shown the close icon and highlight color are used.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            spinnerText.setCompoundDrawables(null, null, openIcon, null);
                            spinnerText.setTextColor(0xFFE1E1E1);
                        }
                    });
                    spinnerText.setCompoundDrawables(null, null, closeIcon, null);
                    spinnerText.setTextColor(0xFF0C8BCF);
                }
            });
        } else {
            spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            DisplayUtil.fitText(spinnerText, menuItems[0],DisplayUtil.dpToPx(activity, 75),DisplayUtil.dpToPx(activity, 12));
            spinnerText.setTextColor(0xFFE1E1E1);
            spinnerText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 100);
        }
    }

    /**
     * Hook for menu changes; the default does nothing.
     */
    protected void onMenuSelected(int position) {

    }

    /**
     * Called for every handler message, so each load gets a new adapter; an override can return
     * one with different keys.
     */
    protected FinanceAdapter getAdapter() {
        return new FinanceAdapter();
    }

    /**
     * Command sent by sendRequest; defaults to empty.
     */
    protected String getcommend() {
        return "";
    }

    public View getView() {
        return rootView;
    }

    /**
     * Passes screen size to the row, strip and text-view classes, then sets both column widths to
     * one share each, e.g. 1080 / (3 + 1) = 270 px.
     */
    public void initSizes() {

        float winWidth = DisplayUtil.getScreenWidth(activity);
        float winHeight = DisplayUtil.getScreenHeight(activity);

        FinanceRowLayout.initScreenSize(activity, winWidth, winHeight);
        FinanceDataLayout.initScreenSize(activity, winWidth, winHeight);

        // textViewV2
        FinanceTextViewV2.initScreenSize(activity, winWidth, winHeight, visibleColumns);

        nameColumnWidth = (int) (DisplayUtil.getScreenWidth(activity) / (visibleColumns + 1));
        dataColumnWidth = (int) (DisplayUtil.getScreenWidth(activity) / (visibleColumns + 1));
    }

    /**
     * Inflates the base layout and sets the close button and header texts; initMenu must follow
     * because it uses spinnerText.
     */
    public void initLayout() {
        rootView = activity.getLayoutInflater().inflate(LayoutRes.stockinfo_financial_base, null);
        ((DratetoButton) rootView.findViewById(ViewIds.BtnRight)).setText(labels.getProperty("CLOSE"));
        ((TextView) rootView.findViewById(ViewIds.headerName)).setText(get_header());
        spinnerText = (TextView) rootView.findViewById(ViewIds.spinner_item_text);

        openIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));

        closeIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));

        initMenu();
        initViews();
    }

    public void setParentPopup(PopupWindow parentPopup) {
        this.parentPopup = parentPopup;
    }

    public void requestData() {
        sendRequest();
    }

    /**
     * A negative code from sendTelegram is shown as its number; otherwise the result arrives later
     * through telegramCallback.
     */
    public void sendRequest() {
        int rc = RDXTelegram.sendTelegram(getcommend(), telegramCallback);
        if (rc < 0) {
            String error = String.valueOf(rc);
            ToastUtil.showMessage(activity, error);
        }
    }

    public void setCustomOnClickListener(CustomClickListener customOnClickListener) {
        customClickListener = customOnClickListener;
    }

    /**
     * Only consulted for return code "005".
     */
    public void setRcErrorListener(RcErrorListener rcErrorListener) {
        this.rcErrorListener = rcErrorListener;
    }

    public interface RcErrorListener {
        void onRcError(String rc, String message);
    }

    public interface CustomClickListener {
        void onCustomClick(int currentIndex, int x, int y);
    }


    /**
     * Transposes the items: each group is one key from columnKeys, holding that field from every
     * item in order. With 4 items and the 10 default keys there are 10 groups, each a row with 4
     * cells.
     */
    public class FinanceAdapter extends BaseExpandableListAdapter {
        private ArrayList groups;
        private String[] columnKeys = new String[]{"a", "b", "c", "e", "f", "g", "h", "i", "j", "k"};

        /**
         * Reuses the list after the first call. Keys a to r map to the item fields of the same
         * name; any other key gives "" for every cell.
         */
        private void buildGroups(FinancialItem[] items) {
            if (groups == null) {
                groups = new ArrayList();
            } else {
                groups.clear();
            }

            for (int column = 0; column < columnKeys.length; column++) {
                ArrayList columnValues = new ArrayList();
                for (int row = 0; row < items.length; row++) {
                    columnValues.add(
                            columnKeys[column].equals("a") ? items[row].a :
                                    (columnKeys[column].equals("b") ? items[row].b :
                                            (columnKeys[column].equals("c") ? items[row].c :
                                                    (columnKeys[column].equals("d") ? items[row].d :
                                                            (columnKeys[column].equals("e") ? items[row].e :
                                                                    (columnKeys[column].equals("f") ? items[row].f :
                                                                            (columnKeys[column].equals("g") ? items[row].g :
                                                                                    (columnKeys[column].equals("h") ? items[row].h :
                                                                                            (columnKeys[column].equals("i") ? items[row].i :
                                                                                                    (columnKeys[column].equals("j") ? items[row].j :
                                                                                                            (columnKeys[column].equals("k") ? items[row].k :
                                                                                                                    (columnKeys[column].equals("l") ? items[row].l :
                                                                                                                            (columnKeys[column].equals("m") ? items[row].m :
                                                                                                                                    (columnKeys[column].equals("n") ? items[row].n :
                                                                                                                                            (columnKeys[column].equals("o") ? items[row].o :
                                                                                                                                                    (columnKeys[column].equals("p") ? items[row].p :
                                                                                                                                                            (columnKeys[column].equals("q") ? items[row].q :
                                                                                                                                                                    (columnKeys[column].equals("r") ? items[row].r :
                                                                                                                                                                            ""))))))))))))))))));
                }

                groups.add(columnValues);
            }
        }

        public void setItems(FinancialItem[] items) {
            buildGroups(items);
        }

        /**
         * Takes effect at the next setItems.
         */
        public void setColumnKeys(String[] columnKeys) {
            this.columnKeys = columnKeys;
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
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Before setItems there is no list, so getGroup returns null and getGroupCount returns
            // 0.
            if (groups == null) {
                return null;
            }
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (groups == null) {
                return 0;
            }
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * A new row is inflated only when no recycled view is given; its width covers the name
         * column plus one data width per cell, e.g. 270 + 4 * 270 = 1350 px, and its holder is
         * stored in the tag for reuse.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ArrayList column = (ArrayList) getGroup(groupPosition);
            ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.list_item_finance_v2, parent, false);
                convertView.setContentDescription("Column" + groupPosition);
                FinanceRowLayout rowLayout = convertView.findViewById(ViewIds.finance_list_item_row_layout);

                rowLayout.getLayoutParams().width = convertView.getLayoutParams().width = dataColumnWidth * column.size() + nameColumnWidth;
                rowLayout.getLayoutParams().height = convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);

                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(ViewIds.text_name);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                layoutParams.width = nameColumnWidth;
                holder.nameView.setLayoutParams(layoutParams);
                holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));

                FinanceDataLayout dataLayout = convertView.findViewById(ViewIds.right_data);
                dataLayout.setContentDescription("RightColumn" + groupPosition);
                // Each row's data panel shares the scroller so it follows flings with the header.
                dataLayout.setScroller(scroller);
                dataLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);
                holder.dataView = (FinanceTextViewV3) dataLayout.findViewById(ViewIds.right_data_textview);
                holder.dataView.setColumnWidth(dataColumnWidth);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows alternate between two background colors by odd or even position.
            if (groupPosition % 2 > 0) {
                holder.nameView.setBackgroundColor(0xFF171B1E);
                holder.dataView.setBackgroundColor(0xFF171B1E);
            } else {
                holder.nameView.setBackgroundColor(0xFF111416);
                holder.dataView.setBackgroundColor(0xFF111416);
            }
            holder.nameView.setText(getRowtitle()[groupPosition]);
            holder.nameView.setTag(groupPosition);
            holder.nameView.invalidate();

            holder.dataView.setTag(groupPosition);
            // Supplies this group's values as the row's cells.
            holder.dataView.setColumn(column);

            holder.dataView.invalidate();

            // The row is put at scrollOffset, so rows that scroll into view or are recycled match
            // the others.
            convertView.findViewById(ViewIds.right_data).scrollTo(scrollOffset, 0);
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
         * Caches the name and data views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView nameView;
            FinanceTextViewV3 dataView;
        }
    }
}
