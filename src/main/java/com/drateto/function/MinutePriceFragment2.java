/*
 * Shows how much of a stock traded at each price, as a sortable list built from a price-volume
 * query and kept current by ticks that arrive later. queryDealVol sends the first request.
 * dealCallback turns the reply into priceItems, then takes ticks either from stockItem or from a
 * tick query answered by tickCallback, which also registers for pushes. Incoming ticks arrive
 * through pushStock, pushStockContent and three listeners, pass through handleTickBytes or
 * appendTickBytes, and are merged by updateTickData, which adds each new tick's amount to the row
 * with the same price or appends a new row. currentVolume marks the newest tick already merged,
 * and dataLoaded holds back merging until a tick baseline exists. Callbacks mostly report by
 * posting numbered messages to handler, whose cases switch between the loading, content and error
 * layouts, reset state or redraw the list.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.MessageListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.ObserverRegistry;
import com.drateto.function.object.PriceItem;
import com.drateto.function.object.StockPushListener;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;
import com.drateto.variable.object.TickItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StockPushListener, so pushStock and pushStockContent are the entry points through
 * which an owner feeds quote updates. The inherited members used throughout, such as activity,
 * fragmentArgs, languageProperties, isComposite and isNewStockDetail, come from BaseFragment2,
 * since none of them is declared here.
 */
public class MinutePriceFragment2 extends BaseFragment2 implements StockPushListener {

    protected final String TAG = MinutePriceFragment2.class.getSimpleName();

    /**
     * The quote being shown. setSTKItem replaces it with a new STKItem filled from the caller's
     * item, and pushStock replaces it with the item passed in. Every query, merge and header
     * refresh reads it.
     */
    STKItem stockItem;
    /**
     * Last parsed price-volume reply. updateDealVolData rebuilds priceItems from its TickItems,
     * and message 10 swaps in an empty one.
     */
    TickData dealVolData;
    /**
     * Ticks waiting to be merged, newest first. updateTickData reads rows from here and stops at
     * the first row whose volume column is at or below currentVolume.
     */
    protected TickData tickData;
    /**
     * Running tick history with the newest rows at index 0, because pushes prepend with addAll(0,
     * ...). updateBaseVolume sums the run at its head and trims the list once it holds more than
     * 100 rows.
     */
    protected ArrayList<String[]> tickRows = new ArrayList<>();

    protected MinutePriceAdapter2 adapter;
    protected View rootView;
    protected ListView listView;
    /**
     * First visible row and the pixel offset of its top. The scroll listener keeps them up to
     * date, onSaveInstanceState stores them, and onCreateView hands them to setSelectionFromTop to
     * restore the list position.
     */
    protected int scrollPos;
    protected int scrollTop;
    /**
     * Highlight bars under the time, deal and up/down header values. refreshChangedViews flashes
     * one of them when its value changes.
     */
    protected View timeUnderline;
    protected View dealUnderline;
    protected View updnUnderline;


    /**
     * Sort choice as saved to state under tmpSort. switchPeriod copies sortSelection into it, and
     * onCreate copies it back into sortSelection.
     */
    protected int sortMode;
    /**
     * Order used by sortData: 0 is price high to low, 1 price low to high, 2 volume high to low
     * and 3 volume low to high. These match the positions of sortOptions in the sort dialog.
     */
    protected int sortSelection = 0;

    /**
     * One row per traded price. deal and volume hold numbers for sorting and merging; price and
     * vol hold the display text the adapter shows.
     */
    protected ArrayList<PriceItem> priceItems = new ArrayList<>();
    String[] sortOptions;
    /**
     * First row of the last parsed tick batch. It is handed back to the parser with the next push,
     * and message 10 clears it.
     */
    private String[] lastTick;
    /**
     * Saved under tmpSortType and copied into periodType by onCreate, so the period survives
     * recreation.
     */
    String sortTypeName;
    protected MessageDialog sortDialog;
    protected String[] classicTitles;

    /**
     * Largest volume among priceItems, given to the adapter as its max. -1 means no value has been
     * found yet.
     */
    double maxMinuteVolume = -1.0;
    /**
     * Given to the adapter as the deal volume. It comes from the start-day field, from the acv
     * field of the price-volume reply, or from the sum in updateBaseVolume.
     */
    double baseVolume;
    /**
     * acv from the price-volume reply. tickCallback moves it into baseVolume and zeroes it.
     * updateBaseVolume adds it when its run of same-price rows reaches the last row.
     */
    double accumulatedVolume = 0.0;

    /**
     * Volume column of the newest tick already merged; incoming rows at or below it are dropped.
     * For market type 06 it holds the value scaled by the unit, on the same scale as the compared
     * tick volumes.
     */
    long currentVolume;
    /**
     * Toggled between D and d by switchPeriod. queryDealVol sends p for d and P for anything else.
     */
    String periodType = "D";

    /**
     * List row height in pixels, a twentieth of the screen height, e.g. 96 on a 1920 px tall
     * screen. updateView multiplies it by the row count to get the height it reports to the
     * parent.
     */
    int itemWidth;

    /**
     * Serials of the latest price-volume and tick requests. Replies carrying another serial are
     * ignored. The value is -999 until the first request, and a negative value returned by the
     * send means it failed.
     */
    protected int dealRequestId = -999;
    protected int tickRequestId = -999;

    /**
     * Set each time showErrorMessage runs. While it is set, pushes take the appendTickBytes path.
     * A successful tick query or a push that recovers clears it.
     */
    protected boolean notSupported = false;

    /**
     * True once a tick baseline exists, either from stockItem's ticks in dealCallback or from a
     * tick query reply. Until then, pushed ticks only replace tickData and are not merged into the
     * list. setSTKItem clears it.
     */
    private boolean dataLoaded = false;


    /**
     * Parsed from stockItem by message 5, using the odd-lot fields when isOddLot is set.
     */
    protected double openPrice;
    protected double highPrice;
    protected double lowPrice;
    protected double dealPrice;
    protected double yClosePrice;
    protected double upPrice;
    protected double downPrice;

    protected RelativeLayout contentLayout;
    protected RelativeLayout loadingLayout;
    protected RelativeLayout errorLayout;

    protected View stockInfoView;
    protected TextView stockNameView;
    protected LinearLayout firstView;
    protected DratetoTextView timeView;
    protected DratetoTextView dealView;
    protected DratetoTextView updnView;

    /**
     * Deal and up/down values last shown, which refreshChangedViews compares against. The one
     * created by initStockInfoView starts with null fields, so the first values seen after it are
     * recorded without a flash.
     */
    protected STKItem lastStockSnapshot;
    /**
     * The hour:minute:second string last shown in the time view.
     */
    protected String lastTimeKey = "";

    /**
     * Underline thickness in pixels.
     */
    private int underlineHeight = 5;
    /**
     * Switches quote fields and header keys to their odd-lot variants, sends flag 1 in both
     * queries, and selects the odd-lot push tags.
     */
    protected boolean isOddLot = false;

    /**
     * Gesture handling for the list: a double tap asks for a window change, and a confirmed single
     * tap opens the sort dialog.
     */
    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Acts only in show mode 2 or the new stock detail. The FRAME argument is sent to
            // observers as a NOTIFICATION_WINDOW_CHANGE. Without FRAME, the tap is consumed with
            // no effect.
            if (CommonInfo.showMode == 2 || isNewStockDetail) {
                String funcName = fragmentArgs.getString("FRAME");
                if (funcName == null) {
                    return true;
                }

                Bundle content = new Bundle();
                content.putString("FRAME", funcName);
                ObserverRegistry.instance.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, content, null);
            }

            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Opens a list dialog of sortOptions. Picking a row stores its position in sortSelection
         * and posts message 9, so the sorting and the adapter refresh run through the handler in
         * switchPeriod.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed");

            try {
                sortDialog = DialogFactory.DialogBuilder.createListDialog(
                        activity,
                        sortOptions,
                        languageProperties.getProperty("DEAL_VOL_PLEASE_SELECT_SORT_TYPE", ""),
                        true,
                        languageProperties.getProperty("CANCEL", ""),
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                sortDialog.dismiss();

                                // Positions 0 to 3 map one to one onto sortSelection. A cancel
                                // leaves the current order.
                                switch (position) {
                                    case 0:
                                        sortSelection = 0;
                                        handler.sendEmptyMessage(9);
                                        break;
                                    case 1:
                                        sortSelection = 1;
                                        handler.sendEmptyMessage(9);
                                        break;
                                    case 2:
                                        sortSelection = 2;
                                        handler.sendEmptyMessage(9);
                                        break;
                                    case 3:
                                        sortSelection = 3;
                                        handler.sendEmptyMessage(9);
                                        break;
                                }

                            }
                        });

                sortDialog.show();


            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return true;
        }

        /**
         * Returning true consumes the rest of the double-tap gesture, including the up event.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

    }

    /**
     * True when the stock detail menu codes for this item's type, market and code contain 100030.
     * A null list or any exception gives false. loadData uses it to block composite new-detail
     * views that lack the right.
     */
    private boolean hasPermission() {
        boolean hasPerm = false;

        try {
            String[] permissions = CommonUtility.getStockDetailMenuCode(
                    activity, stockItem.type,
                    stockItem.marketType, stockItem.code);

            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals("100030")) {
                        return true;
                    }
                }
                return hasPerm;
            }
        } catch (Exception e) {

        }

        return hasPerm;
    }

    /**
     * Unbinds the three header views and starts a new empty priceItems list. setSTKItem calls it
     * before binding the new item, so stale values do not show under the new stock.
     */
    private void clearViews() {
        timeView.setSTKItem(null);
        dealView.setSTKItem(null);
        updnView.setSTKItem(null);
        priceItems = new ArrayList<>();

    }


    /**
     * Requests the tick list for stockItem. The reply goes to tickCallback and is matched through
     * tickRequestId. dealCallback calls this when stockItem carries no ticks and when the
     * price-volume reply is empty.
     */
    private void queryTickData() {
        int apCode = MarketCodes.resolveMarketCode(stockItem.code, "AAlist");
        // A market code of -1 means there is no quote right for this code. The user gets a toast,
        // and message 0 takes the view out of the loading state.
        if (apCode == -1) {
            ToastUtil.show(activity, "無此報價權限");
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            return;
        }

        tickRequestId =
                RDXTelegram.sendGetRequestWithType(apCode,
                        RDXTelegram.buildStkListWithTypeUrl(stockItem.code,
                                100, 0, 1, isOddLot ? 1 : 0), tickCallback);

        // A negative serial means the send failed; the toast shows the number itself.
        if (tickRequestId < 0) {
            ToastUtil.show(activity, String.valueOf(tickRequestId));

            // 執行錯誤
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds the classic header: the name, then time, deal and up/down views bound to stockItem by
     * key, each with a hidden underline. It runs from onCreateView and again from onResume, and
     * each run rebinds the views and replaces lastStockSnapshot.
     */
    @SuppressLint("RtlHardcoded")
    private void initStockInfoView() {
        stockInfoView = rootView.findViewById(ViewIds.view_stock_info);
        stockInfoView.setVisibility(View.VISIBLE);

        stockNameView = (TextView) stockInfoView
                .findViewWithTag("TextStockID");
        stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.scaleSize(activity, 16));

        firstView = rootView.findViewById(ViewIds.layout_firstview);
        firstView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.scaleSize(activity, 25)));
        firstView.setBackgroundResource(DrawableIds.shape_first_view_classic);
        firstView.setVisibility(View.VISIBLE);
        firstView.invalidate();

        ((TextView) rootView.findViewById(ViewIds.tv_time_title)).setText(languageProperties.getProperty("OPTION_TIME", "時:")
        );
        ((TextView) rootView.findViewById(ViewIds.tv_deal_title)).setText(languageProperties.getProperty("OPTION_PRICE", "價:")
        );

        timeView = rootView.findViewById(ViewIds.tv_time);
        timeView.setGravity(Gravity.CENTER_VERTICAL);
        timeView.setTextSize(DisplayUtil.scaleSize(activity, 16));
        timeView.setStkItemKey("DATE");
        timeView.setSTKItem(stockItem);
        timeView.setTextColor(Color.WHITE);

        dealView = rootView.findViewById(ViewIds.tv_deal);
        dealView.setGravity(Gravity.RIGHT);
        dealView.setTextSize(DisplayUtil.scaleSize(activity, 16));
        // The odd-lot view reads the odd-lot intraday keys in place of the regular deal and
        // up/down keys.
        dealView.setStkItemKey(
                isOddLot ? "ODD_INTRA_DEAL" : "DEAL");
        dealView.setSTKItem(stockItem);


        updnView = rootView.findViewById(ViewIds.tv_updn);
        updnView.setGravity(Gravity.RIGHT);
        updnView.setTextSize(DisplayUtil.scaleSize(activity, 16));
        updnView.setStkItemKey(
                isOddLot ? "ODD_INTRA_UPDN_PRICE" : "UPDN_PRICE");
        updnView.setSTKItem(stockItem);


        timeView.invalidate();
        dealView.invalidate();
        updnView.invalidate();

        timeUnderline = firstView
                .findViewById(ViewIds.transaction_detail_title_time_val_under_line);
        // Each underline starts invisible and is only shown briefly by showViewTemporarily in
        // refreshChangedViews.
        timeUnderline.setVisibility(View.INVISIBLE);
        timeUnderline.setBackgroundColor(0xFFFF23FF);
        // Each underline is a quarter of the screen wide, e.g. 270 px on a 1080 px wide screen,
        // and underlineHeight tall, pinned to the bottom of the header row.
        RelativeLayout.LayoutParams timeView_lp =
                new RelativeLayout.LayoutParams(
                        DisplayUtil.getScreenWidth(activity) / 4, underlineHeight);
        timeView_lp
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        timeView_lp.addRule(RelativeLayout.RIGHT_OF,
                ViewIds.tv_time_title);
        timeUnderline.setLayoutParams(timeView_lp);
        timeUnderline.invalidate();

        dealUnderline = firstView
                .findViewById(ViewIds.transaction_detail_title_deal_val_under_line);
        dealUnderline.setVisibility(View.INVISIBLE);
        dealUnderline.setBackgroundColor(0xFFFF23FF);
        RelativeLayout.LayoutParams dealView_lp =
                new RelativeLayout.LayoutParams(
                        DisplayUtil.getScreenWidth(activity) / 4, underlineHeight);
        dealView_lp
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dealView_lp
                .addRule(RelativeLayout.ALIGN_RIGHT, ViewIds.tv_deal);
        dealUnderline.setLayoutParams(dealView_lp);
        dealUnderline.invalidate();

        updnUnderline = firstView
                .findViewById(ViewIds.transaction_detail_title_updnl_val_under_line);
        updnUnderline.setVisibility(View.INVISIBLE);
        updnUnderline.setBackgroundColor(0xFFFF23FF);
        RelativeLayout.LayoutParams updnView_lp =
                new RelativeLayout.LayoutParams(
                        DisplayUtil.getScreenWidth(activity) / 4, underlineHeight);
        updnView_lp
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        updnView_lp
                .addRule(RelativeLayout.ALIGN_RIGHT, ViewIds.tv_updn);
        updnUnderline.setLayoutParams(updnView_lp);
        updnUnderline.invalidate();

        lastStockSnapshot = new STKItem();


    }

    /**
     * Switches to the error layout and picks its text from message. null, ERROR, the codes 05 and
     * 11 to 13, timeout, no data and the code error each get a text of their own, and anything
     * else is shown as given. It also sets notSupported, which changes how later pushes are
     * handled.
     */
    private void showErrorMessage(String message) {

        Log.d(TAG, "setNotSupportView=" + notSupported + "=" + message);
        notSupported = true;

        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        try {
            // Takes the error layout's first child as its TextView. Any failure while setting the
            // text is logged, and the error layout stays visible.
            TextView textView = (TextView) errorLayout.getChildAt(0);

            // A null message comes from loadData and queryDealVol, and from message 0 in the new
            // stock detail.
            if (message == null) {
                if (isNewStockDetail) {
                    DisplayUtil.setFitText(textView,
                            languageProperties.getProperty("STOCK_DETAIL_NOT_SUPPORT"),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                } else {
                    DisplayUtil.setFitText(
                            textView,
                            message
                                    + languageProperties
                                    .getProperty("DEAL_VOL_EXTRA_TITLE"),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                }
            } else if (message.equals("ERROR")) {
                // ERROR shows the item's own error text from stockItem.error, followed by the
                // extra title.
                DisplayUtil.setFitText(
                        textView,
                        stockItem.error
                                + languageProperties
                                .getProperty("DEAL_VOL_EXTRA_TITLE"),
                        DisplayUtil.getScreenWidth(activity),
                        DisplayUtil.scaleSize(activity, 16),
                        Color.WHITE);
            } else if (message.equals("05")) {
                // 05 comes from loadData for item type ZZ and for market type 05.
                if (isNewStockDetail) {
                    DisplayUtil.setFitText(textView,
                            languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                } else {
                    DisplayUtil
                            .setFitText(textView,
                                    languageProperties
                                            .getProperty(
                                                    "DEAL_VOL_NO_SUPPORT_PRODUCT_FUNCTION",
                                                    ""),
                                    DisplayUtil.getScreenWidth(activity),
                                    DisplayUtil.scaleSize(activity, 16),
                                    Color.WHITE);
                }

            } else if (message.equals("11") || message.equals("12") || message.equals("13")) {

                if (isNewStockDetail) {
                    DisplayUtil.setFitText(textView,
                            languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                } else {
                    DisplayUtil.setFitText(textView,
                            languageProperties.getProperty("DEAL_VOL_NO_SUPPORT_PRODUCT_FUNCTION", ""),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                }

            } else if (message.equals("HANDLER_CALLBACK_TIMEOUT")) {
                DisplayUtil.setFitText(
                        textView,
                        languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", ""),
                        DisplayUtil.getScreenWidth(activity),
                        DisplayUtil.scaleSize(activity, 16),
                        Color.WHITE);
            } else if (message.equals("QUERY_DEAL_NO_DATA")) {
                // In show mode 0, an empty reply reads as no data only when FinanceUtils confirms
                // right 100030. Without that right, the function is shown as not supported.
                if (CommonInfo.showMode == 0) {
                    if (com.drateto.function.util.FinanceUtils.checkFunction(activity, // 有權限
                            stockItem, "100030")) {

                        DisplayUtil
                                .setFitText(textView,
                                        languageProperties.getProperty("DEAL_VOL_NO_DATA", ""),
                                        DisplayUtil.getScreenWidth(activity),
                                        DisplayUtil.scaleSize(activity, 16),
                                        Color.WHITE);
                    } else {
                        if (isNewStockDetail) {
                            DisplayUtil.setFitText(textView,
                                    languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"),
                                    DisplayUtil.getScreenWidth(activity),
                                    DisplayUtil.scaleSize(activity, 16),
                                    Color.WHITE);
                        } else {
                            DisplayUtil
                                    .setFitText(textView,
                                            languageProperties
                                                    .getProperty(
                                                            "DEAL_VOL_NO_SUPPORT_PRODUCT_FUNCTION",
                                                            ""), DisplayUtil.getScreenWidth(activity),
                                            DisplayUtil.scaleSize(activity, 16),
                                            Color.WHITE);
                        }

                    }
                } else {
                    DisplayUtil.setFitText(textView,
                            languageProperties.getProperty("DEAL_VOL_NO_DATA", ""),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                }

            } else if (message.equals("HANDLER_CALLBACK_PETER_CODE_ERROR")) {
                DisplayUtil.setFitText(textView,
                        message + "\n" + languageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"),
                        DisplayUtil.getScreenWidth(activity),
                        DisplayUtil.scaleSize(activity, 16),
                        Color.WHITE);
            } else {
                // Any other text, such as the gatewayCode/peterCode lines the callbacks build, is
                // shown as is. Outside the new stock detail the extra title is appended.
                if (isNewStockDetail) {
                    DisplayUtil.setFitText(textView,
                            message,
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                } else {
                    DisplayUtil.setFitText(textView,
                            message
                                    + languageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.scaleSize(activity, 16),
                            Color.WHITE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // In the new stock detail the parent is told through request 102 with RESULT_OK.
        // updateView uses the same request code to report content height.
        if (isNewStockDetail) {
            errorLayout.setBackgroundColor(Color.BLACK);

            Fragment parentFragment = (BaseFragment2) getParentFragment();
            if (parentFragment != null) {
                parentFragment.onActivityResult(102, Activity.RESULT_OK, null);
            }
        }
    }

    /**
     * Parses tick bytes from a push and keeps only rows newer than currentVolume before merging.
     * It parses a copy of the bytes, while the recovery branch passes the original array to
     * appendTickBytes.
     */
    private void handleTickBytes(byte[] original) {
        TickData tick;
        byte[] data = CommonUtility.copyBytes(original);
        if (MarketType.isTWIndexItem(stockItem)) {
            tick = RDXParser.parseIndexPushTick(ByteUtil.bytesToString(data), lastTick);
        } else {
            tick = RDXParser.parsePushTick(ByteUtil.bytesToString(data), lastTick, isOddLot);
        }

        // Any parsed row brings the content layout forward through message 11, before the merge
        // decides what to keep.
        if (tick.tick.size() > 0) {
            handler.sendEmptyMessage(11);
            if (!notSupported) {
                lastTick = tick.tick.get(0);
                ArrayList<String[]> strTicks = new ArrayList<String[]>();
                if (!tick.tick.isEmpty()) {
                    for (int i = 0; i < tick.tick.size(); i++) {
                        try {
                            String[] tickRow = tick.tick.get(i);
                            // For market type 06 the volume column is scaled by stockItem.unit, or
                            // by 1000 when there is no unit, so 2.5 becomes 2500. Other markets
                            // parse it as a whole number. A row that fails to parse is logged and
                            // skipped.
                            long volume = "06".equals(stockItem.marketType) ? (long) (Double.parseDouble(tickRow[4]) * (stockItem.unit == null ? 1000 : Integer.parseInt(stockItem.unit))) : Long.parseLong(tickRow[4]);

                            // Keeps only rows above the last merged volume. With currentVolume
                            // 5000, rows at 5030 and 5010 pass, while rows at 5000 and 4990 are
                            // dropped.
                            if (volume > currentVolume) {
                                strTicks.add(tickRow);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                tickData.tick = strTicks;

                // Rows are merged only after a baseline exists. Message 5 is delayed by 500 ms,
                // then reparses the header prices and flashes changed values.
                if (dataLoaded) {
                    tickRows.addAll(0, strTicks);
                    updateTickData();
                    handler.sendEmptyMessageDelayed(5, 500);
                    updateBaseVolume();
                }

            } else {
                // After an error, a push for any market type other than 05 clears notSupported and
                // reparses the original bytes with no volume filter.
                if (stockItem.marketType != null && !stockItem.marketType.equals("05")) {
                    notSupported = false;
                    appendTickBytes(original);
                }
            }

        }
    }

    /**
     * Flashes and rebinds each header view whose value differs from the one last shown, then
     * records the current values. The time string is compared on every call. Deal and up/down are
     * compared only once a previous value has been recorded.
     */
    private void refreshChangedViews() {
        if (stockItem == null) return;
        if (lastStockSnapshot == null) return;

        // 處理 time 欄位
        String currentTimeString = String.format("%s:%s:%s",
                stockItem.hour, stockItem.minute, stockItem.second);
        // A change in the time string, e.g. from 9:30:1 to 9:30:2, flashes the time underline and
        // rebinds the time view.
        if (!lastTimeKey.equals(currentTimeString)) {
            if (timeView != null) {
                StockDetailHelper.showViewTemporarily(activity, timeUnderline, AnimRes.push_fade_in_out);
                timeView.setSTKItem(stockItem);
                timeView.invalidate();
            }
        }

        // 處理 deal 欄位
        if (lastStockSnapshot.deal != null &&
                !lastStockSnapshot.deal.equals(stockItem.deal)) {
            if (dealView != null) {
                StockDetailHelper.showViewTemporarily(activity, dealUnderline, AnimRes.push_fade_in_out);
                dealView.setSTKItem(stockItem);
                dealView.invalidate();
            }
        }

        // 處理 updn 欄位
        if (lastStockSnapshot.upDnPrice != null &&
                !lastStockSnapshot.upDnPrice.equals(stockItem.upDnPrice)) {
            if (updnView != null) {
                StockDetailHelper.showViewTemporarily(activity, updnUnderline, AnimRes.push_fade_in_out);
                updnView.setSTKItem(stockItem);
                updnView.invalidate();
            }
        }

        lastTimeKey = currentTimeString;
        lastStockSnapshot.deal = stockItem.deal;
        lastStockSnapshot.upDnPrice = stockItem.upDnPrice;
    }

    /**
     * Reparses tick bytes with no volume filter, replaces tickData with the result, and prepends
     * every row to tickRows. It is used when recovering from an error and by pushCallback. Null
     * bytes do nothing, and an empty parse only posts message 7 to redraw.
     */
    private void appendTickBytes(byte[] original) {

        if (original != null) {
            TickData tick;
            byte[] data = original;
            if (MarketType.isTWIndexItem(stockItem)) {
                tick = RDXParser.parseIndexPushTick(ByteUtil.bytesToString(data), lastTick);
            } else {
                tick = RDXParser.parsePushTick(ByteUtil.bytesToString(data), lastTick, isOddLot);
            }
            if (tick.tick.size() > 0) {
                lastTick = tick.tick.get(0);
                tickData = tick;
                tickRows.addAll(0, tick.tick);
                updateTickData();
                handler.sendEmptyMessageDelayed(5, 500);
                updateBaseVolume();
            } else {
                handler.sendEmptyMessage(7);
            }
        }

    }

    /**
     * Overseas items and options show only their name. Other items show the name followed by the
     * code in parentheses, e.g. name(1234).
     */
    private void updateStockName() {
        if (stockNameView == null || stockItem == null) return;
        String text;
        if (STKItem.isOverseasItem(stockItem) || STKItem.isTWOption(stockItem) || STKItem.isOSOption(stockItem)) {
            text = stockItem.name;
        } else {
            text = stockItem.name + "(" + stockItem.code + ")";
        }
        stockNameView.setText(text);
    }

    /**
     * Rebinds the three header views to the current stockItem and redraws them, without the change
     * flashes that refreshChangedViews adds.
     */
    private void refreshTextViews() {
        timeView.setSTKItem(stockItem);
        dealView.setSTKItem(stockItem);
        updnView.setSTKItem(stockItem);
        timeView.invalidate();
        dealView.invalidate();
        updnView.invalidate();
    }

    /**
     * Sums the volume of the run of rows at the head of tickRows that share the first row's column
     * 3 value, taking differences of column 4 between neighbours, and stores the sum in
     * baseVolume. Example: column 3 values 10.5, 10.5, 10.4 with column 4 values 300, 250, 200 add
     * 50 and then 50, giving 100 with index 3. The third row then ends the loop. With no rows, the
     * start-day field is used.
     */
    private void updateBaseVolume() {
        if (tickRows != null && !tickRows.isEmpty()) {
            double total = 0.0;
            String startTimeBase = tickRows.get(0)[3];
            int tickRowsSize = tickRows.size();
            int index = 0;

            for (int i = 0; i < tickRowsSize; i++) {
                // Stops at the first row outside the run, or at a column 4 value of --, which
                // would not parse.
                if (!startTimeBase.equals(tickRows.get(i)[3]) || tickRows.get(i)[4].equals("--")) {
                    break;
                }
                // The last row has no neighbour to subtract, so accumulatedVolume is added for it.
                if (i == tickRowsSize - 1) {
                    total += accumulatedVolume;
                } else {
                    if (!tickRows.get(i + 1)[4].equals("--")) {
                        total += Double.parseDouble(tickRows.get(i)[4]) - Double.parseDouble(tickRows.get(i + 1)[4]);
                        // index ends two past the last row whose difference was counted, and marks
                        // how many rows to keep.
                        index = i + 2;
                    }
                }
            }

            baseVolume = total;

            // Once tickRows holds more than 100 rows it is cut to its first index rows, e.g. 3 in
            // the example above. When index is 0 the list becomes empty.
            if (tickRows.size() > 100 && tickRows.size() > index) {
                List<String[]> subList = tickRows.subList(0, index);
                ArrayList<String[]> newTickRows = new ArrayList<>(subList);
                tickRows.clear();
                tickRows = new ArrayList<>(newTickRows);
                newTickRows.clear();
            }
        } else {
            // With no rows the base falls back to stockItem.startDay parsed as a number, when it
            // holds a value.
            if (stockItem.startDay != null && !stockItem.startDay.equals("-"))
                baseVolume = Double.parseDouble(stockItem.startDay);
        }

        // Message 7 redraws the list and shows the content layout.
        handler.sendEmptyMessage(7);
    }

    /**
     * Swaps the contents of rows i and i+1 field by field, leaving the PriceItem objects in place.
     * i+1 must be a valid index. An empty list is left alone.
     */
    protected void swapItems(int i) {

        if (priceItems.size() > 0) {
            String temp = priceItems.get(i + 1).price;
            priceItems.get(i + 1).price = priceItems.get(i).price;
            priceItems.get(i).price = temp;

            temp = priceItems.get(i + 1).vol;
            priceItems.get(i + 1).vol = priceItems.get(i).vol;
            priceItems.get(i).vol = temp;

            double temp2 = priceItems.get(i + 1).deal;
            priceItems.get(i + 1).deal = priceItems.get(i).deal;
            priceItems.get(i).deal = temp2;

            temp2 = priceItems.get(i + 1).volume;
            priceItems.get(i + 1).volume = priceItems.get(i).volume;
            priceItems.get(i).volume = temp2;
        }

    }

    /**
     * Decides from stockItem whether to show an error or to start loading. Items with an error,
     * type ZZ or market type 05 get the matching error text. Composite views query the
     * price-volume data, unless the new stock detail lacks right 100030. Non-composite views only
     * show the loading layout here, and a null stockItem does nothing.
     */
    protected void loadData() {

        Log.d(TAG, "init");
        if (stockItem != null) {
            Log.d(TAG, "mItemData!=null");
            if (stockItem.error != null) {
                Log.d(TAG, "ERROR!=null");
                showErrorMessage("ERROR");
                // Only classic views that are neither new detail nor odd lot have a parent
                // progress dialog to close. The parent fragment is cast to BaseFragment2 for this.
                if (CommonInfo.showMode == 0
                        && !isNewStockDetail
                        && !isOddLot) {
                    BaseFragment2 activity = (BaseFragment2) getParentFragment();
                    activity.progressDialogHelper.dismissProgressDialog();
                }
            } else {
                if (stockItem.type != null && stockItem.type.equals("ZZ")) {
                    if (CommonInfo.showMode == 0
                            && !isNewStockDetail
                            && !isOddLot) {
                        BaseFragment2 activity = (BaseFragment2) getParentFragment();
                        activity.progressDialogHelper.dismissProgressDialog();
                    }
                    showErrorMessage("05");

                } else {
                    if (stockItem.marketType != null && stockItem.marketType
                            .equals("05")) {
                        Log.d(TAG, "屬於國際金融、美、港股");

                        if (stockItem.marketType.equals("05")) {

                            if (CommonInfo.showMode == 0) {
                                BaseFragment2 activity = (BaseFragment2) getParentFragment();
                                activity.progressDialogHelper
                                        .dismissProgressDialog();
                            }
                            showErrorMessage("05");
                        }

                    } else {
                        Log.d(TAG, "isComposite=" + isComposite);
                        if (isComposite) {
                            if (isNewStockDetail && !hasPermission()) {
                                showErrorMessage(null);
                            } else {
                                // updateStockData sets baseVolume from the start-day field first.
                                // The tick reply or updateBaseVolume may replace it later.
                                updateStockData();
                                queryDealVol();
                            }

                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "else");
        }

    }


    /**
     * Only WINDOW_TOUCH events get through. They become message 6, which the handler accepts
     * without further work.
     */
    @Override
    public void onObserverEvent(EnumSet.ObserverType type,
                                Bundle what, Bundle content) {
        if (type != EnumSet.ObserverType.WINDOW_CHANGE && type == EnumSet.ObserverType.WINDOW_TOUCH) {
            Message msg = new Message();
            msg.what = 6;
            msg.setData(content);
            handler.sendMessage(msg);
        }


    }

    /**
     * Marks the view as created and runs the base class onCreateView. The view it returns is
     * discarded, because onCreateView inflates its own layout.
     */
    protected void initBaseView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;

        super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sends the price-volume request for stockItem, answered by dealCallback. It returns at once
     * while the TACO socket is down. Other failures post message 0, or show the error layout when
     * there is no item.
     */
    protected void queryDealVol() {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }

        Log.d(TAG, "queryDealVol mItemData=" + stockItem);

        // Outside show mode 0, and in the new stock detail, the loading layout is shown before the
        // request goes out.
        if (CommonInfo.showMode != 0
                || isNewStockDetail) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        if (stockItem != null) {
            Log.d(TAG, "queryDealVol mItemData="
                    + stockItem.code + "="
                    + stockItem.marketType);
            if (stockItem.code != null && stockItem.marketType != null) {
                // A periodType of d sends p; anything else sends P.
                String h = periodType.equals("d") ? "p" : "P";

                int apCode = MarketCodes.resolveMarketCode(stockItem.code, "AApv");
                if (apCode == -1) {
                    ToastUtil.show(activity, "無此報價權限");
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    return;
                }

                dealRequestId =
                        RDXTelegram
                                .sendGetRequestWithType(apCode,
                                        RDXTelegram.buildPvUrl(
                                                stockItem.code,
                                                h, isOddLot ? 1 : 0), dealCallback);
                // A negative serial means the send failed; the toast shows the number, and message
                // 0 leaves the loading state.
                if (dealRequestId < 0) {
                    ToastUtil.show(activity, String.valueOf(dealRequestId));

                    //執行錯誤
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            } else {
                // 執行錯誤
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

        } else {
            //發生錯誤
            showErrorMessage(null);
            // With no item the error layout is shown and, in the classic view, the parent's
            // progress dialog is closed.
            if (CommonInfo.showMode == 0
                    && !isNewStockDetail
                    && !isOddLot) {
                BaseFragment2 activity = (BaseFragment2) getParentFragment();
                activity.progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    /**
     * Runs for message 9 after a sort choice. It records sortSelection as sortMode, toggles
     * periodType between D and d, sorts, and hands the list to the adapter on the UI thread. The
     * toggle changes which letter the next queryDealVol sends.
     */
    protected void switchPeriod() {
        sortMode = sortSelection;
        periodType = ("D".equals(periodType) ? "d" : "D");
        sortTypeName = periodType;
        sortData();

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.setStkItem(stockItem);
                adapter.setPriceItems(priceItems);
                adapter.notifyDataSetChanged();
            }
        });
    }

    void setBlackBackground() {

        contentLayout.setBackgroundColor(Color.BLACK);
    }

    /**
     * Bubble sorts priceItems in place by sortSelection, swapping neighbours through swapItems.
     * Codes 0 and 1 order by deal, 2 and 3 by volume. Example for 0: deals 10.4, 10.6, 10.5 become
     * 10.6, 10.5, 10.4 after the first pass. Equal values are never swapped, so tied rows keep
     * their order, and an empty list returns at once.
     */
    protected void sortData() {
        if (priceItems.size() == 0) return;

        Log.d(TAG, "sortData");
        Log.d(TAG, "sort=" + sortSelection);
        if (sortSelection == 0 || sortSelection == 1) {
            for (int i = 0; i < priceItems.size() - 1; i++) {

                for (int j = 0; j < priceItems.size() - i - 1; j++) {

                    if (sortSelection == 0) {
                        if (priceItems.get(j + 1).deal > priceItems.get(j).deal) {
                            swapItems(j);
                        }
                    } else if (sortSelection == 1) {

                        if (priceItems.get(j + 1).deal < priceItems.get(j).deal) {
                            swapItems(j);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < priceItems.size() - 1; i++) {

                for (int j = 0; j < priceItems.size() - i - 1; j++) {
                    if (sortSelection == 2) {
                        if (priceItems.get(j + 1).volume > priceItems.get(j).volume) {
                            swapItems(j);
                        }
                    } else if (sortSelection == 3) {
                        if (priceItems.get(j + 1).volume < priceItems.get(j).volume) {
                            swapItems(j);
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds priceItems from the price-volume reply: display strings from Deal and Vol, numbers
     * from OrginalDeal and OrginalVol. maxMinuteVolume takes the reply's minutePriceMaxVolume.
     * With no items it stays -1 and priceItems is left as it was. A value that fails to parse
     * throws to the caller.
     */
    protected void updateDealVolData() {
        if (dealVolData == null)
            return;
        maxMinuteVolume = -1;
        Log.d(TAG, "updateDealVolData");

        if (dealVolData.TickItems.size() > 0) {
            if (priceItems == null) {
                priceItems = new ArrayList<>();
            } else {
                priceItems.clear();
            }

            for (int i = 0, j = dealVolData.TickItems.size(); i < j; i++) {
                PriceItem vo = new PriceItem();
                TickItem atkItem = dealVolData.TickItems.get(i);
                vo.price = atkItem.Deal;
                vo.vol = atkItem.Vol;

                vo.deal = Double.parseDouble(atkItem.OrginalDeal);
                vo.volume = Double.parseDouble(atkItem.OrginalVol);

                priceItems.add(vo);
            }
            maxMinuteVolume = dealVolData.minutePriceMaxVolume;
        }

    }

    /**
     * Reads the start-day volume into baseVolume before a price-volume query.
     */
    protected void updateStockData() {
        if (stockItem == null)
            return;
        Log.d(TAG, "updateStockData");

        try {
            Double.parseDouble(isOddLot ? stockItem.oddIntraOpen
                    : stockItem.open);
        } catch (Exception ex) {
        }

        try {
            Double.parseDouble(isOddLot ? stockItem.oddIntraHi
                    : stockItem.hi);
        } catch (Exception ex) {
        }

        try {
            Double.parseDouble(isOddLot ? stockItem.oddIntraLow
                    : stockItem.low);
        } catch (Exception ex) {
        }

        try {
            Double.parseDouble(stockItem.yClose);
        } catch (Exception ex) {
        }

        try {
            Double.parseDouble(stockItem.upPrice);
        } catch (Exception ex) {
        }

        try {
            Double.parseDouble(stockItem.downPrice);
        } catch (Exception ex) {
        }
        // Uses the odd-lot or the regular start-day field, unless it is null or -. A value that
        // fails to parse throws to the caller.
        if (isOddLot) {
            if (stockItem != null && stockItem.oddIntraStartDay != null && !stockItem.oddIntraStartDay.equals("-"))
                baseVolume = Double.parseDouble(stockItem.oddIntraStartDay);
        } else {
            if (stockItem != null && stockItem.startDay != null && !stockItem.startDay.equals("-"))
                baseVolume = Double.parseDouble(stockItem.startDay);
        }

    }

    /**
     * Merges the newest rows of tickData into priceItems. It counts the leading rows whose volume
     * is above currentVolume, and takes each one's price from column 3 and the amount to add from
     * its TICK_NO column. It then moves currentVolume to the first row's volume and adds each
     * amount to the row with the same price, or appends a new row through appendData. Finally it
     * recomputes maxMinuteVolume and posts message 7.
     */
    protected void updateTickData() {
        if (tickData != null && tickData.tick != null) {

            Log.d(TAG, "updateTickData=" + tickData.tick.size() + "=currentVolume=" + currentVolume);

            int updateIndex = 0;
            for (int i = 0; i < tickData.tick.size(); i++) {
                Log.d(TAG, "updateTickData mTickData.tick.get(i)[4]="
                        + tickData.tick.get(i)[4] + "=currentVolume=" + currentVolume);
                // Volumes of -- or - become 0, so such rows count as already merged while
                // currentVolume is zero or more.
                if (tickData.tick.get(i)[4].equals("--") || tickData.tick.get(i)[4].equals("-")) {
                    tickData.tick.get(i)[4] = "0";
                }

                // stop at the first tick whose volume was already counted
                boolean reached;
                // For market type "06" the tick volume is scaled by stockItem.unit, or 1000 if there
                // is none, before comparing, so it is on the same scale as currentVolume.
                if (stockItem.marketType.equals("06")) {
                    reached = i < tickData.tick.size() && tickData.tick.get(i).length > 4
                            && (long) (Double.parseDouble(tickData.tick.get(i)[TickData.TICK_Vol]) * (stockItem.unit == null ? 1000 : Integer.parseInt(stockItem.unit))) <= currentVolume;
                } else {
                    reached = i < tickData.tick.size() && tickData.tick.get(i).length > 4
                            && Long.parseLong(tickData.tick.get(i)[TickData.TICK_Vol]) <= currentVolume;
                }
                // Rows are newest first, so the first row at or below currentVolume ends the new
                // part. With currentVolume 5000 and volumes 5030, 5010, 5000, updateIndex is 2.
                if (reached) {
                    break;
                }
                updateIndex++;
            }


            Log.d(TAG, "updateTickData updateIndex=" + updateIndex);
            String[][] tick = null;
            if (updateIndex > 0) {
                tick = new String[updateIndex][2];

                for (int i = 0; i < updateIndex; i++) {
                    if (i <= tickData.tick.size() - 1) {

                        tick[i][0] = PriceFormatter.formatPrice(activity, stockItem,
                                tickData.tick.get(i)[3]);

                        tick[i][1] = tickData.tick.get(i)[TickData.TICK_NO];
                        Log.d(TAG, "tick[i][1]=" + tick[i][1]);

                        // A TICK_NO value of NO ends the merge at once, without moving
                        // currentVolume or posting message 7.
                        if (tick[i][1].equals("NO")) {
                            return;
                        }
                        Double.parseDouble(tick[i][1]);


                    }
                }

                // currentVolume moves to the newest row's volume, scaled for market type 06 as
                // above, so the same rows are not merged again by a later push.
                long currentTemp = stockItem.marketType.equals("06") ? (int) (Double.parseDouble(tickData.tick.get(0)[4]) * (stockItem.unit == null ? 1000 : Integer.parseInt(stockItem.unit))) : Integer.parseInt(tickData.tick.get(0)[4]);

                currentVolume = currentTemp;


                // When there is no list, the first tick becomes its first row, and the remaining
                // ticks are matched against the rows built so far.
                if (priceItems == null) {
                    priceItems = new ArrayList<PriceItem>();
                    PriceItem vo = new PriceItem();
                    vo.price = PriceFormatter.formatPrice(activity, stockItem, tick[0][0]);
                    vo.vol = tick[0][1];
                    vo.deal = Double.parseDouble(tick[0][0]);
                    vo.volume = Double.parseDouble(tick[0][1]);
                    priceItems.add(vo);

                    for (int i = 1, j = tick.length; i < j; i++) {
                        int size = priceItems.size();

                        for (int k = 0; k < size; k++) {

                            // Prices are compared as parsed numbers, so display text such as 10.50
                            // still matches a tick price of 10.5.
                            if (tick[i][0] != null && Double.parseDouble(tick[i][0]) == Double.parseDouble(priceItems.get(k).price)) {
                                // For market type 06 the amount is scaled by stockItem.unit, or by
                                // 1000 when there is no unit, so an amount of 3 adds 3000. Other
                                // markets add the amount as is.
                                long tickVolume = stockItem.marketType.equals("06") ? (int) (Double.parseDouble(tick[i][1]) * (stockItem.unit == null ? 1000 : Integer.parseInt(stockItem.unit))) : Integer.parseInt(tick[i][1]);
                                priceItems.get(k).volume = priceItems.get(k).volume + tickVolume;
                                priceItems.get(k).vol =
                                        PriceFormatter.formatVolume(activity, stockItem.marketType, String.valueOf((long) priceItems.get(k).volume));
                                // NO marks the tick as merged so that appendData skips it. Ticks
                                // with no matching price become new rows.
                                tick[i][0] = "NO";
                                break;
                            }
                        }
                        appendData(tick, i);
                    }
                } else {
                    Log.d(TAG, "tick.length=" + tick.length);
                    for (int i = 0, j = tick.length; i < j; i++) {

                        int size = priceItems.size();
                        for (int k = 0; k < size; k++) {
                            Log.d(TAG, Double.parseDouble(tick[i][0]) +
                                    "===" + priceItems.get(k).deal);
                            // This branch matches each tick's price against the numeric deal of
                            // each existing row.
                            if (Double.parseDouble(tick[i][0]) == priceItems.get(k).deal) {
                                long tickVolume = stockItem.marketType.equals("06") ? (int) (Double.parseDouble(tick[i][1]) * (stockItem.unit == null ? 1000 : Integer.parseInt(stockItem.unit))) : Integer.parseInt(tick[i][1]);

                                if (k <= priceItems.size() - 1) {
                                    priceItems.get(k).volume = priceItems.get(k).volume + tickVolume;
                                    priceItems.get(k).vol =
                                            PriceFormatter.formatVolume(activity, stockItem.marketType, String.valueOf((long) priceItems.get(k).volume));
                                } else {
                                    PriceItem vo = new PriceItem();
                                    vo.volume = priceItems.get(k).volume + tickVolume;
                                    vo.vol =
                                            Double.toString(vo.volume);

                                    priceItems.add(vo);
                                }
                                tick[i][0] = "NO";
                                break;
                            }
                        }
                        appendData(tick, i);
                    }

                }
                // Within this method the max only grows; updateDealVolData and message 10 are what
                // reset it.
                for (int i = 0; i < priceItems.size(); i++) {
                    if (maxMinuteVolume < priceItems.get(i).volume) {
                        maxMinuteVolume = priceItems.get(i).volume;
                    }
                }
            }

            handler.sendEmptyMessage(7);
        } else {
            Log.d(TAG, "mTickData == null || mTickData.tick == null");
        }

    }

    /**
     * Sorts priceItems, then hands them, the max volume and baseVolume to the adapter on the UI
     * thread. An empty list leaves the adapter untouched.
     */
    protected void updateView() {
        Log.d(TAG, "updateView");
        if (listView != null && adapter != null) {
            if (adapter != null) {

                if (priceItems.size() > 0) {
                    sortData();

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setStkItem(stockItem);
                            adapter.setPriceItems(priceItems);
                            adapter.setMaxVolume(maxMinuteVolume);
                            adapter.setDealVolume(baseVolume);
                            adapter.notifyDataSetChanged();

                            if (isNewStockDetail) {
                                // report the content height to the parent
                                int itemHeight = adapter.getCount() * itemWidth + 10;
                                // With 12 rows of 96 px, the reported height is 12 * 96 + 10 =
                                // 1162, sent as the result code of request 102.
                                Fragment parentFragment = (BaseFragment2) getParentFragment();

                                if (parentFragment != null) {
                                    parentFragment.onActivityResult(102, itemHeight, null);
                                }

                            }


                        }
                    });

                }
            }
        }

    }


    @Override
    protected void onTelegramResult(Endpoint endpoint) {
        // Port 0 with host TACO runs refreshData, which only logs. Any non-zero port posts message
        // 0 to leave the loading state.
        if (endpoint.port == 0) {
            if (endpoint.host.equals("TACO")) {
                refreshData();

            } else {
                if (endpoint.host.equals("TACO")) {
                    if (!isComposite) {
                        RDXTelegram.sendPushAdd(stockItem.code);
                    }
                }

            }
        } else {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Hides the action bar in show mode 0 and in the new stock detail. The new stock detail also
     * sends its container view's id to the parent under request 1003.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if ((CommonInfo.showMode == 0 || isNewStockDetail) &&
                getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Intent intent = new Intent();
        if (isNewStockDetail) {
            intent.putExtra(
                    "container_id",
                    ((ViewGroup) getView().getParent()).getId());
            getParentFragment().onActivityResult(1003, 0, intent);
        }
    }

    /**
     * Logs a behavior event when the request code equals BehaviorUtility.seedValue. Other codes
     * only reach the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, TAG, BehaviorUtility.seedValue);
        }
    }


    /**
     * Picks up the item and the view flags, from the arguments on first creation or from saved
     * state, and prepares the sort labels and the row height. Composite views always take the item
     * from StockDetailHelper's last function bundle, because onSaveInstanceState stores no item
     * for them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        if (savedInstanceState == null) {
            if (isComposite) {
                Bundle compositeBundle = StockDetailHelper.getLastFunctionBundle();
                stockItem = (STKItem) compositeBundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            } else {
                stockItem = (STKItem) fragmentArgs.getParcelable("stkItem");
            }

            // A fresh view starts with price high to low, period D, and the list at its top.
            sortMode = 0;
            sortTypeName = "D";
            scrollPos = 0;
            scrollTop = 0;
            isNewStockDetail = fragmentArgs.getBoolean("NewStockDetail");
            isOddLot = fragmentArgs.getBoolean("IsOddLotView", false);
        } else {
            if (isComposite) {
                Bundle compositeBundle = StockDetailHelper.getLastFunctionBundle();
                stockItem = (STKItem) compositeBundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                sortMode = savedInstanceState.getInt("tmpSort");
                sortTypeName = savedInstanceState.getString("tmpSortType");
                scrollPos = savedInstanceState.getInt("scrollPos");
                scrollTop = savedInstanceState.getInt("scrollTop");
                isOddLot = savedInstanceState.getBoolean("IsOddLotView", false);
            } else {
                stockItem = (STKItem) savedInstanceState.getParcelable("stkItem");
                sortMode = savedInstanceState.getInt("tmpSort");
                sortTypeName = savedInstanceState.getString("tmpSortType");
                scrollPos = savedInstanceState.getInt("scrollPos");
                scrollTop = savedInstanceState.getInt("scrollTop");
                isNewStockDetail = savedInstanceState.getBoolean("NewStockDetail");
                isOddLot = savedInstanceState.getBoolean("IsOddLotView", false);
            }
        }

        // The restored sort and period become the working values.
        sortSelection = sortMode;
        periodType = sortTypeName;

        dealVolData = new TickData();
        tickData = new TickData();

        languageProperties =
                CommonUtility.loadMessageProperties(activity);
        configProperties =
                CommonUtility.getConfigProperties(activity);

        // The dialog turns positions 0 to 3 into sortSelection, so this label order follows
        // sortData's codes.
        sortOptions = new String[] {
                languageProperties.getProperty("DEAL_VOL_PRICE_H_L", "價 大->小"),
                languageProperties.getProperty("DEAL_VOL_PRICE_L_H", "價 小->大"),
                languageProperties.getProperty("DEAL_VOL_VOL_H_L", "量 大->小"),
                languageProperties.getProperty("DEAL_VOL_VOL_L_H", "量 小->大"),
        };

        itemWidth =
                (int) (DisplayUtil.getScreenHeight(activity) / 20f);

    }

    /**
     * Inflates the list layout and wires the adapter, gestures and scroll tracking. In the classic
     * view it also builds the stock header. Composite views register here for window change and
     * touch events and unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        languageProperties =
                CommonUtility.loadMessageProperties(activity);
        configProperties =
                CommonUtility.getConfigProperties(activity);

        if (!isComposite)
            initBaseView(inflater, container, savedInstanceState);

        if (isComposite) {

            ObserverRegistry.instance.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
            ObserverRegistry.instance.register(this, EnumSet.ObserverType.WINDOW_TOUCH);

        }

        rootView = inflater
                .inflate(LayoutRes.fragment_new_deal_vol, container, false);
        if (CommonUtility.isTestMode(activity)) {
            CommonUtility.setTestTag(TAG, rootView);
        }
        contentLayout = (RelativeLayout) rootView
                .findViewById(ViewIds.minute_price_main);

        setBlackBackground();

        loadingLayout = (RelativeLayout) rootView
                .findViewById(ViewIds.minute_price_progress);

        errorLayout = (RelativeLayout) rootView
                .findViewById(ViewIds.minute_price_error);

        if (CommonInfo.showMode == 0
                && !isNewStockDetail && !isOddLot) {
            classicTitles = new String[]{
                    languageProperties.getProperty("CLASSIC_DEAL_VOL_PRICE", "成價"),
                    " ",
                    " ",
                    languageProperties.getProperty("CLASSIC_DEAL_VOL_VOL", "成量")
            };


            int gravity[] = new int[classicTitles.length];

        }

        listView = (ListView) rootView
                .findViewById(ViewIds.minute_price_listview);
        listView.requestFocus();
        listView.setClipChildren(false);
        listView.setDividerHeight(0);

        adapter = new MinutePriceAdapter2(
                getContext(), itemWidth);

        GestureDetector gestureDetector =
                new GestureDetector(activity, new GestureListener());
        // The adapter gets its own detector; the touch listener below uses a second one.
        adapter.setGestureDetector(gestureDetector);
        adapter.setOddLot(isOddLot);
        adapter.setNewStockDetail(isNewStockDetail);
        adapter.setMode(CommonInfo.showMode);
        adapter.setStkItem(stockItem);
        adapter.setPriceItems(priceItems);
        listView.setAdapter(adapter);

        listView.setSelectionFromTop(scrollPos,
                scrollTop);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is idle, so the first visible row is saved only when scrolling stops.
                // The top offset is updated on every state change.
                if (scrollState == 0) {
                    scrollPos = listView.getFirstVisiblePosition();
                }
                if (priceItems != null) {
                    View v = listView.getChildAt(0);
                    scrollTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });

        listView.setVerticalScrollBarEnabled(false);

        listView.setSelector(DrawableIds.null_list_selector);
        final GestureDetector detector = new GestureDetector(activity, new GestureListener());

        // Outside show mode 0, and in the new stock detail, every touch goes to the gesture
        // detector, and events it consumes do not reach the list's own handling.
        if (CommonInfo.showMode != 0
                || isNewStockDetail) {
            listView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return detector.onTouchEvent(event);

                }
            });
        }

        listView.setSelectionFromTop(scrollPos,
                scrollTop);


        // Only the classic, non-new-detail, non-odd-lot view has the stock header.
        if (CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot) {
            initStockInfoView();
            updateStockName();
        }
        // Lists in the new stock detail never take focus.
        if (isNewStockDetail) {
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
        }


        return rootView;
    }

    /**
     * Removes the push listeners and drops queued handler messages, so that no pending message
     * runs against the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");
        if (isComposite) {

            ObserverRegistry.instance.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
            ObserverRegistry.instance.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }

        NetworkManager.peekInstance().removeMonitorListener(
                pushCallback);
        if (!isComposite) {
            NetworkManager.peekInstance().removeMonitorListener(stockPushCallback);
        }
        NetworkManager.peekInstance().removeDataListener(dealPushCallback);
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads in non-composite views, in show mode 0, or when the Reload argument is set, but
     * never in the new stock detail or the odd-lot view.
     */
    @Override
    public void onResume() {

        super.onResume();

        Log.d(TAG, "onResume");
        if ((!isComposite
                || CommonInfo.showMode == 0 || fragmentArgs
                .getBoolean("Reload"))
                && !isNewStockDetail
                && !isOddLot) {

            if (fragmentArgs
                    .containsKey("Reload")) {
                // Reload is set back to false so that later resumes do not reload because of it.
                fragmentArgs.putBoolean("Reload", false);
            }
            if (stockItem != null) {
                try {
                    if (CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot) {
                        initStockInfoView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // With the socket up, only non-classic modes load here. With it down, loadData runs
            // anyway, and a composite query then stops in queryDealVol.
            if (NetworkManager.peekInstance().isSocketConnected(
                    "TACO")) {
                if (CommonInfo.showMode != 0) {
                    loadData();
                }
            } else {
                loadData();
            }

        }

        // Classic composite views outside the new stock detail, and every odd-lot view, notify the
        // parent through request 105.
        if ((CommonInfo.showMode == 0 && isComposite && !isNewStockDetail
        || isOddLot )) {

            getParentFragment().onActivityResult(105, 0, null);
        }

    }

    /**
     * Saves the sort, the period name, the scroll position and the view flags. The item itself is
     * saved only for non-composite views, and onCreate restores it from there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("tmpSort", sortMode);
        outState.putString("tmpSortType", sortTypeName);
        outState.putInt("scrollPos", scrollPos);
        outState.putInt("scrollTop", scrollTop);
        outState.putBoolean("NewStockDetail",
                isNewStockDetail);

        Log.d(TAG, "tmpSort=" + sortMode + ":tmpSortType="
                + sortTypeName + ":scrollPos=" + scrollPos
                + ":scrollTop=" + scrollTop);

        if (!isComposite) {

            outState.putParcelable("stkItem", stockItem);

        }
        outState.putBoolean("IsOddLotView", isOddLot);
    }

    /**
     * Merges the ticks carried by the first argument, which also becomes stockItem. Rows above
     * currentVolume are prepended to tickRows and merged once dataLoaded is set, and message 5
     * refreshes the header without the delay handleTickBytes uses. While notSupported is set, or
     * when the item carries no ticks, the second argument's pushAlarmContent goes through
     * appendTickBytes instead, except for market type 05.
     */
    @Override
    public void pushStock(STKItem oldStock, STKItem newStock) {

        if (notSupported || oldStock.tick == null) {

            if (oldStock.marketType != null && !oldStock.marketType.equals("05")) {

                stockItem = oldStock;
                appendTickBytes(newStock.pushAlarmContent);
            }

            return;
        } else {

            ArrayList<String[]> strTicks = new ArrayList<String[]>();
            if (!oldStock.tick.isEmpty()) {
                for (int i = 0; i < oldStock.tick.size(); i++) {
                    try {
                        String[] tickRow = oldStock.tick.get(i);
                        // Same scaling and filtering as in handleTickBytes, but using the incoming
                        // item's market type and unit.
                        long volume = "06".equals(oldStock.marketType) ? (long) (Double.parseDouble(tickRow[4]) * (oldStock.unit == null ? 1000 : Integer.parseInt(oldStock.unit))) : Long.parseLong(tickRow[4]);

                        if (volume > currentVolume) {
                            strTicks.add(tickRow);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            tickData.tick = strTicks;

            stockItem = oldStock;

            if (!tickData.tick.isEmpty())
                Log.d(TAG, "pushStock mTickData.tick="
                        + tickData.tick.get(0)[4] + "=size=" + tickData.tick.size() + "==" + tickData.tick);
            Log.d(TAG, tickData.tick.size() + "====" + stockItem.tick.size() + "=" + tickData.tick);

            if (dataLoaded) {
                tickRows.addAll(0, strTicks);
                updateTickData();
                handler.sendEmptyMessage(5);
                updateBaseVolume();

            }

        }

    }

    /**
     * Applies the pushed text to stockItem, then feeds the same text as bytes through
     * handleTickBytes. A TRADE_DAY flag is consumed and posts message 10, which wipes the tick and
     * price state and reloads. Otherwise message 5 refreshes the header prices.
     */
    @Override
    public void pushStockContent(String content) {
        RDXParser.parsePushContent(stockItem, content);

        if (content != null) {
            handleTickBytes(CacheUtil.toBytes(content));
        }

        if(stockItem.pushFlag.getBoolean("TRADE_DAY", false)) {
            stockItem.pushFlag.remove("TRADE_DAY");
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Only logs. onTelegramResult calls it when the TACO connection reports port 0.
     */
    @Override
    public void refreshData() {

        Log.d(TAG, "refreshData");
    }

    /**
     * Takes a new quote. In show mode 0, a changed code first drops pending messages and queues a
     * full reset with message 10. The fragment then keeps its own STKItem, clears dataLoaded so
     * pushes wait for a fresh baseline, rebinds the classic header and calls loadData.
     */
    @Override
    public void setSTKItem(STKItem stockItem) {

        if (CommonInfo.showMode == 0) {

            // A first item, a current item without a code, or a different non-null code counts as
            // a change. The same code keeps the current list.
            if (this.stockItem == null || this.stockItem.code == null
                    || (stockItem.code != null && !this.stockItem.code.equals(stockItem.code))) {
                handler.removeCallbacksAndMessages(null);
                if (priceItems != null)
                    priceItems.clear();
                handler.sendEmptyMessage(10);
            }
        }

        this.stockItem = new STKItem();
        StockItemUtil.copy(this.stockItem, stockItem);

        if (this.stockItem != null && this.stockItem.error == null) {
            try {
                if (isOddLot) {
                    if (this.stockItem.oddIntraOpen != null)
                        Double.parseDouble(this.stockItem.oddIntraOpen);
                    if (this.stockItem.oddIntraDeal != null)
                        Double.parseDouble(this.stockItem.oddIntraDeal);
                    if (this.stockItem.oddIntraHi != null)
                        Double.parseDouble(this.stockItem.oddIntraHi);
                    if (this.stockItem.oddIntraLow != null)
                        Double.parseDouble(this.stockItem.oddIntraLow);
                } else {
                    if (this.stockItem.open != null)
                        Double.parseDouble(this.stockItem.open);
                    if (this.stockItem.deal != null)
                        Double.parseDouble(this.stockItem.deal);
                    if (this.stockItem.hi != null)
                        Double.parseDouble(this.stockItem.hi);
                    if (this.stockItem.low != null)
                        Double.parseDouble(this.stockItem.low);
                }
                if (this.stockItem.yClose != null)
                    Double.parseDouble(this.stockItem.yClose);
                if (this.stockItem.upPrice != null)
                    Double.parseDouble(this.stockItem.upPrice);
                if (this.stockItem.downPrice != null)
                    Double.parseDouble(this.stockItem.downPrice);
            } catch (Exception ex) {
            }

        }

        dataLoaded = false;

        if (CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot) {
            updateStockName();
            clearViews();
            refreshChangedViews();
            refreshTextViews();
        }

        loadData();
    }

    /**
     * Hiding the page stops ticks arriving through dealPushCallback. tickCallback adds it back
     * after the next successful tick query.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            NetworkManager.peekInstance()
                    .removeDataListener(dealPushCallback);
        }
    }

    /**
     * Appends tick i as a new price row, unless its price is null or marked NO. For market type 06
     * the amount is multiplied by 1000 and truncated, so 2.5 gives 2500. Other markets parse it as
     * a whole number.
     */
    protected void appendData(String[][] tick, int i) {
        Log.d(TAG, "appendData tick[i][0]=" + tick[i][0]);
        if (tick[i][0] == null || tick[i][0].equals("NO"))
            return;
        String volume;
        if (stockItem.marketType.equals("06")) {
            double rawVolume = Double.parseDouble(tick[i][1]);

            rawVolume *= 1000;
            volume = String.valueOf((int) rawVolume);
        } else {
            volume = String.valueOf(Long.parseLong(tick[i][1]));
        }
        PriceItem vo = new PriceItem();

        vo.price = PriceFormatter.formatPrice(activity, stockItem, tick[i][0]);
        vo.vol = PriceFormatter.formatVolume(activity, stockItem.marketType, volume);

        vo.deal = Double.parseDouble(tick[i][0]);
        vo.volume = Double.parseDouble(volume);

        priceItems.add(vo);

    }

    /**
     * Handles the price-volume reply. It drops stale serials and shows errors through message 8.
     * Otherwise it builds priceItems and then takes ticks from stockItem or from a tick query.
     */
    private TelegramCallback dealCallback = new TelegramCallback() {

        @Override
        public void callback(Response response) {
            if (response.requestId != dealRequestId) {
                Log.d(TAG, response.requestId + "!=" + dealRequestId);
                return;
            }
            String extraCode = RDXParser.parseReturnCode(response.text);
            // A non-zero gateway status, a non-zero peter error code, or a return code other than
            // 000 is treated as an error.
            if (response.status != 0 || response.errorCode != 0
                    || !extraCode.equals("000")) {

                StringBuilder msg = new StringBuilder();
                msg.append(String.format("gatewayCode=%s\npeterCode=%s",
                        Integer.toString(response.status),
                        Integer.toString(response.errorCode)));

                // When both codes are zero only the return code failed, so the text becomes the
                // not-supported message instead of the codes.
                if (response.status == 0 && response.errorCode == 0) {
                    msg =
                            new StringBuilder(
                                    languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));

                }


                Message message = new Message();
                message.what = 8;
                message.obj = msg.toString();

                handler.sendMessage(message);

                return;
            }


            TickData dealVolData = RDXParser.parseTickData(
                    activity, response.text, stockItem);

            // A missing or empty reply shows the no-data error after 500 ms and still queries the
            // ticks.
            if (dealVolData == null || dealVolData.count <= 0) {
                Message msg = new Message();
                msg.what = 8;
                msg.obj = "QUERY_DEAL_NO_DATA";
                handler.sendMessageDelayed(msg, 500);
                queryTickData();
                return;
            }

            // acv, when present, becomes accumulatedVolume, which tickCallback then uses as
            // baseVolume.
            if (dealVolData.acv != null && !dealVolData.acv.equals("")) {
                accumulatedVolume = Double.parseDouble(dealVolData.acv);
            }

            MinutePriceFragment2.this.dealVolData = dealVolData;

            updateDealVolData();

            // Ticks already carried by stockItem are used directly, and the ticks pushStock brings
            // are merged from then on. Otherwise the loading layout is shown and a tick query is
            // sent.
            if (stockItem != null && stockItem.tick != null) {

                // stockItem's ticks become the baseline, and updateTickData merges those above
                // currentVolume. After a reset currentVolume is 0, so every row with a positive
                // volume is merged.
                tickData.tick = stockItem.tick;
                dataLoaded = true;
                updateTickData();

            } else {

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                Log.d(TAG, "stk 不包含tick，自己查");
                queryTickData();

            }


        }

        // A timeout shows the server exchange timeout text through message 8.
        @Override
        public void callbackTimeout() {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = "HANDLER_CALLBACK_TIMEOUT";
            handler.sendMessage(msg);
        }
    };
    /**
     * Handles the tick query reply. It sets the volume baseline, works out baseVolume, marks the
     * data as loaded and registers for pushes.
     */
    private TelegramCallback tickCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            // Outside the new stock detail, message 0 is posted before the serial check, so even a
            // stale reply hides the loading layout.
            Message msg = new Message();
            msg.what = 0;

            if (!isNewStockDetail)
                handler.sendMessage(msg);

            if (response.requestId != tickRequestId) {
                return;
            }

            if (response.errorCode == 0 && response.status == 0) {

                TickData tick = RDXParser.parseTickData(
                        response.text, stockItem);

                // currentVolume jumps to the newest row's volume. The updateTickData call below
                // therefore finds no new rows and only redraws: with a first row of 5000, every
                // row is at or below it.
                if (tick.tick.size() > 0) {
                    lastTick = tick.tick.get(0);
                    long volume = stockItem.marketType.equals("06") ? (int) (Double.parseDouble(lastTick[4]) * (stockItem.unit == null ? 1000 : Integer.parseInt(stockItem.unit))) : Integer.parseInt(lastTick[4]);
                    currentVolume = volume;
                }
                if (tick != null) {
                    tickData = tick;
                    tickRows = new ArrayList<String[]>(tickData.tick);
                    // Without acv, the base comes from updateBaseVolume. With acv, it is used once
                    // and zeroed, so a later updateBaseVolume adds nothing for the last row.
                    if (accumulatedVolume == 0) {
                        updateBaseVolume();
                    } else {
                        baseVolume = accumulatedVolume;
                        accumulatedVolume = 0;

                    }

                    dataLoaded = true;
                    notSupported = false;
                    updateTickData();
                }

                // Index items (MarketType.isTWIndexItem), odd-lot views and regular quotes each
                // read their own set of push tags.
                String pushTags;
                if (MarketType.isTWIndexItem(stockItem)) {
                    pushTags = RDXTelegram.buildPushReadUrl(stockItem.code,
                            "0602,0604,0613,0614,0615,0619,0632,0633,0634,0635,0636,0637,0638");
                } else {
                    pushTags = isOddLot
                            ? RDXTelegram.buildPushReadUrl(stockItem.code, "1401,1402,1403,1404,1405,1406,1407,1408,1409,1410")
                            : RDXTelegram.buildPushReadUrl(stockItem.code, "0601,0602,0604,0607,0610,0613,0614,0615,0619,0632,0638");
                }

                RDXTelegram.getMarketCode(stockItem.code);

                int apCode = MarketCodes.resolveMarket(stockItem.code);

                // Without a market code, no push is registered and no listener is added.
                if (apCode == -1) {
                    return;
                }
                RDXTelegram.registerPush(
                        apCode,
                        pushTags, null,
                        null);
                // Listeners are added only when absent, so repeated tick queries do not register
                // them twice.
                if (!NetworkManager.peekInstance().hasDataListener(dealPushCallback)) {
                    NetworkManager.peekInstance().addDataListener(dealPushCallback);
                }

                if (!isComposite
                        && !NetworkManager.peekInstance().hasMonitorListener(stockPushCallback)) {
                    NetworkManager.peekInstance().addMonitorListener(stockPushCallback);
                }
            } else {
                // A failed reply shows both codes in the gatewayCode/peterCode form through
                // message 8.
                String message = String.format("gatewayCode=%s\npeterCode=%s",
                        Integer.toString(response.status),
                        Integer.toString(response.errorCode));
                Message errorMsg = new Message();
                errorMsg.what = 8;
                errorMsg.obj = message;
                handler.sendMessage(errorMsg);
            }


        }

        @Override
        public void callbackTimeout() {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = "HANDLER_CALLBACK_TIMEOUT";
            handler.sendMessage(msg);
        }
    };

    /**
     * Data for the shown code goes to handleTickBytes, except for market type 05. This listener is
     * only added for non-composite views.
     */
    private DataListener stockPushCallback = new DataListener() {

        @Override
        public void onData(String telegramKey, String itemCode, byte[] data) {
            if (stockItem != null && stockItem.code.equals(itemCode)) {
                if (!stockItem.marketType.equals("05"))
                    handleTickBytes(data);
            }
        }
    };

    /**
     * Routes messages for the shown code to handleTickBytes, skipping market type 05 and null
     * data. It is removed when the page is hidden or destroyed.
     */
    private MessageListener dealPushCallback = new MessageListener() {

        @Override
        public void onMessage(String telegramCode, String itemCode, byte[] data) {

            if (stockItem.code.equals(itemCode)) {

                if (stockItem.marketType != null
                        && !stockItem.marketType.equals("05")
                        && data != null) {
                    handleTickBytes(data);
                }

            }
        }
    };


    /**
     * Sends each packet to handleTickBytes, except for market type 05. When the decoded text
     * contains 0132 and a previous tick exists, the packet is also appended unfiltered through
     * appendTickBytes, and message 5 refreshes the header.
     */
    protected DataListener pushCallback = new DataListener() {

        @Override
        public void onData(String telegramCode, String itemCode, byte[] data) {

            Log.d(TAG, "pushStock idCode=" + itemCode);

            if (!stockItem.marketType.equals("05")) {
                handleTickBytes(data);
                if (data != null && ByteUtil.bytesToString(data).contains("0132") && lastTick != null) {
                    appendTickBytes(data);
                    handler.sendEmptyMessage(5);
                }
            }

        }
    };


    /**
     * Created during construction, so it runs messages on the looper of the thread that built the
     * fragment. Codes: 0 leaves loading, 1 shows loading, 4 runs loadData, 5 reparses prices, 6
     * does nothing, 7 redraws, 8 shows an error, 9 applies a sort, 10 resets and reloads, 11 shows
     * the content. Other codes return false.
     */
    protected Handler handler =
            new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // In the new stock detail, message 0 shows the error text. Elsewhere it
                        // shows the content layout.
                        case 0:
                            if (CommonInfo.showMode == 0
                                    && !isNewStockDetail && !isOddLot) {
                                BaseFragment2 activity = (BaseFragment2) getParentFragment();
                                activity.progressDialogHelper
                                        .dismissProgressDialog();
                            }

                            if (isNewStockDetail) {
                                showErrorMessage(null);
                            } else {
                                contentLayout.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                            }
                            loadingLayout.setVisibility(View.GONE);
                            break;

                        // The new stock detail never shows the loading layout.
                        case 1:
                            if (isNewStockDetail) {
                                return true;
                            }
                            contentLayout.setVisibility(View.GONE);
                            loadingLayout
                                    .setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            break;

                        case 4:
                            loadData();
                            break;

                        case 5:
                            // Prices are read from the odd-lot or the regular fields after
                            // zeroIfEmpty. An item with an error keeps the previous values.
                            if (stockItem.error == null) {
                                openPrice =
                                        Double.parseDouble(
                                                CommonUtility.zeroIfEmpty(
                                                        isOddLot ? stockItem.oddIntraOpen
                                                                : stockItem.open));

                                highPrice =
                                        Double.parseDouble(
                                                CommonUtility.zeroIfEmpty(
                                                        isOddLot ? stockItem.oddIntraHi
                                                                : stockItem.hi));

                                lowPrice =
                                        Double.parseDouble(
                                                CommonUtility.zeroIfEmpty(
                                                        isOddLot ? stockItem.oddIntraLow
                                                                : stockItem.low));

                                dealPrice =
                                        Double.parseDouble(
                                                CommonUtility.zeroIfEmpty(
                                                        isOddLot ? stockItem.oddIntraDeal
                                                                : stockItem.deal));

                                yClosePrice =
                                        Double.parseDouble(CommonUtility.zeroIfEmpty(stockItem.yClose));

                                upPrice =
                                        Double.parseDouble(CommonUtility.zeroIfEmpty(stockItem.upPrice));

                                downPrice =
                                        Double.parseDouble(
                                                CommonUtility.zeroIfEmpty(stockItem.downPrice));
                            }
                            if (CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot)
                                refreshChangedViews();
                            break;

                        case 6:
                            break;

                        case 7:

                            updateView();
                            if (CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot) {
                                refreshChangedViews();
                            }
                            contentLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            break;

                        case 8:

                            if (CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot) {
                                BaseFragment2 activity = (BaseFragment2) getParentFragment();
                                activity.progressDialogHelper
                                        .dismissProgressDialog();
                            }

                            //發生錯誤
                            String message = msg.obj != null
                                    ? msg.obj.toString() : "";

                            // A null obj becomes an empty message, which falls to the last branch
                            // of showErrorMessage.
                            showErrorMessage(message);


                            loadingLayout
                                    .setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            break;

                        case 9:

                            switchPeriod();

                            break;

                        // Returns the tick, volume and price state to its starting values, hands
                        // the empty state to the adapter, and calls loadData.
                        case 10:
                            lastTick = null;
                            maxMinuteVolume = -1;

                            tickRows.clear();
                            dealVolData = new TickData();
                            tickData = new TickData();
                            currentVolume = 0;
                            baseVolume = 0;
                            accumulatedVolume = 0;
                            if (priceItems != null) {
                                priceItems.clear();
                            }
                            adapter.setPriceItems(priceItems);
                            adapter.setDealVolume(baseVolume);
                            adapter.setMaxVolume(maxMinuteVolume);
                            adapter.notifyDataSetChanged();
                            loadData();

                            break;
                        case 11:

                            // bringToFront raises the content layout among its siblings, after a
                            // push has produced ticks.
                            contentLayout.setVisibility(View.VISIBLE);
                            contentLayout.bringToFront();
                            loadingLayout
                                    .setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            break;

                        // Unhandled codes return false, so Handler's own handleMessage gets them.
                        default:
                            return false;
                    }
                    return true;
                }
            });
}
