/*
 * Shows a grid of quote fields for one STKItem on a detail page and keeps the grid current from
 * pushed data. buildColumns picks a key grid, a flat label list, a row count and a columnType,
 * based on the item's type, market type, code, odd-lot flag, window status and display mode.
 * renderRows then fills the inflated row views according to that columnType and tags each cell
 * with its key. Pushed content is merged into the item by handler message 14, and message 13 runs
 * updatePushedValues, which finds cells by tag, rewrites values and flashes changed cells. All
 * view work goes through one Handler, so pending work can be dropped at once with
 * removeCallbacksAndMessages; errors, a zero market code and timeouts hide the grid behind
 * notSupportView's text.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import app.calnodex.Endpoint;

import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.object.SharedObjects;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * A fragment that also observes window-status changes (ObserverCallback), which matter only for
 * composite odd-lot pages, the only case in which it registers.
 */
public class DetailQuoteFragment extends BaseFragment2 implements ObserverCallback {
    /**
     * Static switch shared by every instance; when true, the layout and column choices are written
     * to Log.d under the "DetailQuote" tag.
     */
    public static boolean debugEnabled;

    /**
     * Translucent red (alpha 70 of 255) painted behind the cell whose label text equals the
     * UP_PRICE label.
     */
    private int upColor = Color.argb(70, 255, 0, 0);

    /**
     * Translucent green (alpha 70) painted behind the cell whose label equals the DOWN_PRICE
     * label.
     */
    private int downColor = Color.argb(70, 0, 255, 0);

    /**
     * Translucent yellow with a higher alpha (110) for the cell labelled as YCLOSE_2; that cell
     * also gets a right margin, unlike the other two.
     */
    private int referenceColor = Color.argb(110, 255, 255, 0);

    /**
     * The quote being displayed. setSTKItem replaces it with a fresh copy, and handler message 14
     * merges pushed content into it in place, so every renderer reads whatever this object holds
     * at the time.
     */
    private STKItem item = null;
    private LinearLayout mainLayout = null;
    /**
     * The six row views of the grid, found by id in onCreateView; row6 is shown only for six-row
     * layouts, and the odd-lot layouts hide rows 3 to 6 or 5 to 6.
     */
    private LinearLayout row1 = null, row2 = null, row3 = null, row4 = null, row5 = null, row6 = null;
    private View rootView;
    /**
     * Container tagged "ViewNotSupport" whose child tagged "Text" carries the error, timeout or
     * notice message while mainLayout is hidden.
     */
    private RelativeLayout notSupportView;

    /**
     * Last notice text shown in notSupportView; initData resets it to null before a rebuild.
     */
    private String statusText;
    /**
     * Set from the "IsOddLotView" argument (or saved state) and selects the odd-lot key sets in
     * buildColumns and the window-change handling.
     */
    private boolean oddLotMode = false;
    private String lastCode;

    /**
     * Margin in pixels around the limit-price and reference tinted cells; onCreate sets 2 on
     * screens denser than the default density and 4 otherwise.
     */
    private int padding;
    /**
     * Labels in reading order, three per row: the cell at row j, column i uses index j * 3 + i,
     * and any cell whose index falls past the end of this array is hidden.
     */
    private String[] columnLabels;
    /**
     * Grid of field keys, one array per row. Each key is both the cell's view tag and the name
     * used for binding and push flags; "NO" marks an empty cell.
     */
    private String[][] columnKeys;
    /**
     * Selects the renderer in renderRows and updatePushedValues: "OTHER", "070809", "POW00OTC00",
     * or "GENERAL", which both switches handle in their default branch.
     */
    private String columnType;
    /**
     * Saved and restored with instance state under "initialScreen"; no shown code reads it
     * otherwise.
     */
    private boolean initialScreen = true;
    /**
     * Number of key columns and rows actually drawn; rowCount can be smaller than
     * columnKeys.length, as in the odd-lot grids that declare six rows but draw two or four.
     */
    private int columnCount = 0;
    private int rowCount = 0;
    /**
     * Row index whose "InOutBar"-tagged view gets updateInOutBar during push refreshes; initData
     * resets it to -1, which matches no row.
     */
    private int inOutRowIndex = -1;

    /**
     * Window status read from preferences; the value 2 selects the two-row odd-lot layout and
     * hides rows 3 to 6.
     */
    private int windowStatus;

    /**
     * Stays false until the first pushStockContent call; until then updatePushedValues does
     * nothing, so refreshData before any push does not touch the grid.
     */
    private boolean pushReceived = false;
    /**
     * Raw integer read from resources in loadTextSize and passed through DisplayUtil.scaleSize at
     * each use.
     */
    private int textSize;

    /**
     * A Handler built with a Callback runs on the Looper of the thread that constructed the
     * fragment, so all message cases below touch views from that thread in the order they were
     * queued.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // destroyed comes from the base class; once it is set, every message is ignored and
            // reported as unhandled.
            if (destroyed) {
                return false;
            }

            switch (msg.what) {
                case 0:
                    // product paused: show a notice dialog
                    final String title = getProperties(activity).getProperty("DETAIL_QUOTE_PAUSE_DEAL", "此商品暫停交易");
                    // msg.obj must be non-null here, since its toString() becomes the dialog body;
                    // both buttons only dismiss the dialog.
                    String message = msg.obj.toString();
                    String postive = getProperties(activity).getProperty("CONFIRM", "確定");
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    String negative = getProperties(activity).getProperty("CANCEL", "取消");
                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    DialogFactory.createConfirmDialog(activity,
                            android.R.drawable.ic_dialog_alert, title, message,
                            postive, positiveListener, negative,
                            negativeListener).show();
                    return true;

                case 9:
                    // data exchange timeout
                    progressDialogHelper.dismissProgressDialog();
                    // Dropping every queued message here also discards pending push merges and
                    // refreshes, so nothing redraws the grid over the timeout notice.
                    handler.removeCallbacksAndMessages(null);
                    statusText = getProperties(activity).getProperty(
                            "WITH_SERVER_EXCHANGE_DATA_TIMEOUT", "")
                            + "(詳細報價)";
                    // The grid is hidden and the notice shown through the same notSupportView
                    // child that updateView uses for errors.
                    mainLayout.setVisibility(View.GONE);
                    ((TextView) notSupportView.findViewWithTag("Text"))
                            .setText(statusText);
                    notSupportView.setVisibility(View.VISIBLE);
                    notSupportView.findViewWithTag("Text")
                            .setVisibility(View.VISIBLE);
                    return true;

                case 14:
                    // msg.obj is the raw string posted by pushStockContent; RDXParser merges it
                    // into item on this looper, before any later message 13 reads the item.
                    String stkID = (String) msg.obj;
                    RDXParser.mergePushContent(item, stkID);
                    return true;

                case 13:
                    // Posted by refreshData; redraws only cells affected by pushes and does not
                    // rebuild the layout.
                    updatePushedValues();
                    return true;

                case 12:
                    // Rebuilds the columns and redraws everything from the current item.
                    initData();
                    return true;

                case 6:
                    ((LinearLayout) msg.obj).setVisibility(View.VISIBLE);
                    return true;

                case 7:
                    ((LinearLayout) msg.obj).setVisibility(View.INVISIBLE);

                    return true;

                case 15:
                    // window status changed
                    windowStatus = SharedObjects.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);

                    // arg1 and arg2 carry the statuses before and after the change; when they are
                    // equal, or outside odd-lot mode, nothing is rebuilt.
                    if (msg.arg1 != msg.arg2 && oddLotMode) {
                        // buildColumns must run before the row visibility changes, because the
                        // odd-lot branch reads windowStatus to choose two rows or four.
                        buildColumns();
                        // Status 2 matches buildColumns' two-row odd-lot grid; any other status
                        // matches its four-row grid, so the visible rows line up with rowCount.
                        if (windowStatus == 2) {
                            row1.setVisibility(View.VISIBLE);
                            row2.setVisibility(View.VISIBLE);
                            row3.setVisibility(View.GONE);
                            row4.setVisibility(View.GONE);
                            row5.setVisibility(View.GONE);
                            row6.setVisibility(View.GONE);
                        } else {
                            row1.setVisibility(View.VISIBLE);
                            row2.setVisibility(View.VISIBLE);
                            row3.setVisibility(View.VISIBLE);
                            row4.setVisibility(View.VISIBLE);
                            row5.setVisibility(View.GONE);
                            row6.setVisibility(View.GONE);
                        }
                        // updateView ends in renderRows, which redraws the new key grid into the
                        // rows just made visible.
                        updateView();
                    }
                    return true;
                case 16:
                    initData();
                    return true;
            }
            // Any other message code is not handled here.
            return false;
        }

    });

    /**
     * Shows a cell's flash strip (child 2) for 800 ms to mark a changed value, but only in
     * showMode 1, or in showMode 0 outside the new detail page; in other modes pushed values
     * update without a flash.
     */
    private void flashView(View view) {
        if ((CommonInfo.showMode == 1)
                || (CommonInfo.showMode == 0 && !isNewStockDetail)) {
            view.setVisibility(View.VISIBLE);
            // View.postDelayed queues on the view's own message queue, not on this fragment's
            // handler, so removeCallbacksAndMessages on the handler does not cancel a pending
            // hide.
            view.postDelayed(new HideViewTask(view), 800);
        }
    }


    /**
     * Runnable that returns a flashed strip to INVISIBLE; it keeps a strong reference to the view
     * until it runs.
     */
    private class HideViewTask implements Runnable {
        View view;

        public HideViewTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks columnKeys, columnLabels, columnCount, rowCount and columnType for the current item.
     * The first test is the type "ZZ", then market type 05, then 07/08/09, then the codes
     * POW00/OTC00, and finally every other item; within each branch, tablet mode, showMode,
     * isNewOneMode, isNewStockDetail and odd-lot mode choose the exact grid. item.code must be
     * non-null whenever the earlier tests fall through to the code comparisons.
     */
    private void buildColumns() {
        if (debugEnabled) {
            Log.d("DetailQuote", "getColumn : " + item.code + " mItemData.type : " + item.type + "mItemData.marketType : " + item.marketType);
        }
        // A null type skips this whole branch and is handled by the market-type tests below.
        if (item.type != null && item.type.equals("ZZ")) {

            // For "ZZ" items, market types 07, 08 and 09 use the 070809 renderer with a nine-label
            // grid whose last two rows are all "NO".
            if (item.marketType.equals("07") || item.marketType.equals("08") || item.marketType.equals("09")) {
                columnKeys = new String[][]{
                        {"DEAL", "UPDN_PRICE", "RANGE"},
                        {"STARTDAY", "VOLUME", "FLAP"},
                        {"LOW", "HI", "OPEN"},
                        {"NO", "NO", "NO"},
                        {"NO", "NO", "NO"}
                };
                columnLabels = new String[]{
                        getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                        getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FLAP", "振幅"),
                        getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤"),
                };
                columnCount = 3;
                rowCount = 5;
                columnType = "070809";
            } else if (item.code.equals("POW00") || item.code.equals("OTC00")) {

                // These two codes share the defaults of buildDefaultColumns, which also set the
                // row count.
                buildDefaultColumns();
                columnType = "POW00OTC00";
            } else {
                // The tablet grid uses buy/sell/deal volume and average keys; the BUY_ADV label
                // has no fallback text, so its text depends entirely on the properties file.
                if (isTabletMode()) {
                    columnKeys = new String[][]{
                            {"DEAL", "UPDN_PRICE", "RANGE"},
                            {"YCLOSE", "STARTDAY", "VOLUME"},
                            {"CB_VOLUME", "BUY_ADV", "HI"},
                            {"CS_VOLUME", "SELL_ADV", "LOW"},
                            {"DEAL_VOLUME", "DEAL_ADV", "OPEN"},
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                            getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                            getProperties(activity).getProperty("CB_VOLUME", "買量"), getProperties(activity).getProperty("BUY_ADV"), getProperties(activity).getProperty("HI", "最高"),
                            getProperties(activity).getProperty("CS_VOLUME", "賣量"), getProperties(activity).getProperty("SELL_ADV", "賣均"), getProperties(activity).getProperty("LOW", "最低"),
                            getProperties(activity).getProperty("DEAL_VOLUME_1", "成量"), getProperties(activity).getProperty("DEAL_ADV", "成均"), getProperties(activity).getProperty("OPEN", "開盤"),
                    };
                } else if (CommonInfo.showMode != 2 && !isNewStockDetail
                        && (CommonInfo.showMode != 1 || !CommonInfo.isNewOneMode)) {
                    // Reached only outside tablet mode, off the new detail page, and when showMode
                    // is neither 2 nor 1 with isNewOneMode. showMode 0 gets the full five-row
                    // grid; any other mode gets the compact seven-label grid.
                    if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                        // Same keys as the tablet grid except that LOW and HI swap rows.
                        columnKeys = new String[][]{
                                {"DEAL", "UPDN_PRICE", "RANGE"},
                                {"YCLOSE", "STARTDAY", "VOLUME"},
                                {"CB_VOLUME", "BUY_ADV", "LOW"},
                                {"CS_VOLUME", "SELL_ADV", "HI"},
                                {"DEAL_VOLUME", "DEAL_ADV", "OPEN"}
                        };
                        columnLabels = new String[]{
                                getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                                getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                                getProperties(activity).getProperty("CB_VOLUME", "買量"), getProperties(activity).getProperty("BUY_ADV"), getProperties(activity).getProperty("LOW", "最低"),
                                getProperties(activity).getProperty("CS_VOLUME", "賣量"), getProperties(activity).getProperty("SELL_ADV", "賣均"), getProperties(activity).getProperty("HI", "最高"),
                                getProperties(activity).getProperty("DEAL_VOLUME"), getProperties(activity).getProperty("DEAL_ADV", "成均"), getProperties(activity).getProperty("OPEN", "開盤"),
                        };
                    } else {
                        // Compact grid: seven labels fill row 0, row 1 and the first cell of row
                        // 2; the remaining cells go past the label array or carry "NO", and both
                        // cases hide them.
                        columnKeys = new String[][]{
                                {"OPEN", "LOW", "HI"},
                                {"STARTDAY", "VOLUME", "YCLOSE"},
                                {"FLAP", "NO", "NO"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"}
                        };
                        columnLabels = new String[]{
                                getProperties(activity).getProperty("OPEN", "開盤"), getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"),
                                getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("YCLOSE", "昨收"),
                                getProperties(activity).getProperty("FLAP", "振幅")
                        };
                    }
                } else {
                    // The new detail page, or showMode 2 or 1 with isNewOneMode: nine labels over
                    // three rows, the last two rows empty.
                    columnKeys = new String[][]{
                            {"DEAL", "UPDN_PRICE", "RANGE"},
                            {"STARTDAY", "VOLUME", "FLAP"},
                            {"LOW", "HI", "OPEN"},
                            {"NO", "NO", "NO"},
                            {"NO", "NO", "NO"}
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                            getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FLAP", "振幅"),
                            getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤")
                    };
                }

                // Every "ZZ" layout outside 07/08/09 and the two default codes uses the OTHER
                // renderer.
                columnCount = 3;
                rowCount = 5;
                columnType = "OTHER";
            }
        } else if (item.marketType != null && (item.marketType.equals("05") && CommonInfo.showMode == 0 && !isNewStockDetail)) {
            // Market type 05 in showMode 0 outside the new detail page gets the full five-row
            // buy/sell grid and the 070809 renderer.
            columnKeys = new String[][]{
                    {"DEAL", "UPDN_PRICE", "RANGE"},
                    {"YCLOSE", "STARTDAY", "VOLUME"},
                    {"BUY", "SELL", "FLAP"},
                    {"LOW", "HI", "ADV_PRICE"},
                    {"INSIDE", "OUTSIDE", "OPEN"}
            };
            columnLabels = new String[]{
                    getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                    getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                    getProperties(activity).getProperty("BUY", "買進"), getProperties(activity).getProperty("SELL", "賣出"), getProperties(activity).getProperty("FLAP", "振幅"),
                    getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("ADV_PRICE", "均價"),
                    getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("OPEN", "開盤")
            };
            columnCount = 3;
            rowCount = 5;
            columnType = "070809";
        } else if (item.marketType != null && item.marketType.equals("05")) {
            // Any other market-type-05 item gets the compact nine-label grid, also drawn by the
            // 070809 renderer.
            columnKeys = new String[][]{
                    {"DEAL", "UPDN_PRICE", "RANGE"},
                    {"STARTDAY", "VOLUME", "FLAP"},
                    {"LOW", "HI", "OPEN"},
                    {"NO", "NO", "NO"},
                    {"NO", "NO", "NO"}
            };
            columnLabels = new String[]{
                    getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                    getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FLAP", "振幅"),
                    getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤")
            };
            columnCount = 3;
            rowCount = 5;
            columnType = "070809";
        } else if (item.marketType != null && (item.marketType.equals("07") || item.marketType.equals("08") || item.marketType.equals("09"))) {
            if (isTabletMode()) {
                // Tablet grid for market types 07, 08 and 09: fourteen labels, so the last cell of
                // row 4, whose key is "NO", is hidden.
                columnKeys = new String[][]{
                        {"BUY", "SELL", "ADV_PRICE"},
                        {"CB_VOLUME", "CS_VOLUME", "OPEN"},
                        {"LOW", "HI", "YCLOSE"},
                        {"STARTDAY", "VOLUME", "FLAP"},
                        {"INSIDE", "OUTSIDE", "NO"}
                };
                columnLabels = new String[]{
                        getProperties(activity).getProperty("BUY", "買進"), getProperties(activity).getProperty("SELL", "賣出"), getProperties(activity).getProperty("ADV_PRICE", "均價"),
                        getProperties(activity).getProperty("CB_VOLUME", "買量"), getProperties(activity).getProperty("CS_VOLUME", "賣量"), getProperties(activity).getProperty("OPEN", "開盤"),
                        getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("YCLOSE", "昨收"),
                        getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FLAP", "振幅"),
                        getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤")
                };
            } else if (CommonInfo.showMode != 2 && !isNewStockDetail
                    && (CommonInfo.showMode != 1 || !CommonInfo.isNewOneMode)) {
                if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                    columnKeys = new String[][]{
                            {"DEAL", "UPDN_PRICE", "RANGE"},
                            {"YCLOSE", "STARTDAY", "VOLUME"},
                            {"BUY", "SELL", "FLAP"},
                            {"LOW", "HI", "ADV_PRICE"},
                            {"INSIDE", "OUTSIDE", "OPEN"}
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                            getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                            getProperties(activity).getProperty("BUY", "買進"), getProperties(activity).getProperty("SELL", "賣出"), getProperties(activity).getProperty("FLAP", "振幅"),
                            getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("ADV_PRICE", "均價"),
                            getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("OPEN", "開盤")
                    };
                    // Repeats the row and column counts that are set again after the branch, so
                    // both inner branches end with three columns and five rows.
                    columnCount = 3;
                    rowCount = 5;
                } else {
                    // Compact seven-label grid, the same as the one used for "ZZ" items in this
                    // mode.
                    columnKeys = new String[][]{
                            {"OPEN", "LOW", "HI"},
                            {"STARTDAY", "VOLUME", "YCLOSE"},
                            {"FLAP", "NO", "NO"},
                            {"NO", "NO", "NO"},
                            {"NO", "NO", "NO"}
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("OPEN", "開盤"), getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"),
                            getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("YCLOSE", "昨收"),
                            getProperties(activity).getProperty("FLAP", "振幅")
                    };
                }
            } else {
                // The new detail page adds the limit prices and the reference price in row 3.
                // renderRows tints these three cells by their labels and fills them directly
                // instead of binding them by key.
                columnKeys = new String[][]{
                        {"DEAL", "UPDN_PRICE", "RANGE"},
                        {"STARTDAY", "VOLUME", "ADV_PRICE"},
                        {"INSIDE", "OUTSIDE", "FLAP"},
                        {"DOWN_PRICE", "UP_PRICE", "YCLOSE_2"},
                        {"LOW", "HI", "OPEN"}
                };
                columnLabels = new String[]{
                        getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                        getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("ADV_PRICE", "均價"),
                        getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("FLAP", "振幅"),
                        getProperties(activity).getProperty("DOWN_PRICE", "跌停"), getProperties(activity).getProperty("UP_PRICE", "漲停"), getProperties(activity).getProperty("YCLOSE_2", "參考"),
                        getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤")
                };
            }
            columnCount = 3;
            rowCount = 5;
            columnType = "070809";
        } else if (item.code.equals("POW00") || item.code.equals("OTC00")) {
            // For non-"ZZ" items these codes also take the default grids.
            buildDefaultColumns();
            columnType = "POW00OTC00";
        } else {
            // Odd-lot mode comes first, so it overrides the tablet and showMode choices below.
            if (oddLotMode) {
                if (windowStatus == 2) {
                    // odd-lot in the small window: two rows only
                    if (item.oddIntraProductStatus != null && Long.parseLong(item.oddIntraProductStatus) >> 4 <= 0) {
                        // oddIntraProductStatus is parsed as a long and shifted right four bits. A
                        // result of zero or less picks ODD_INTRA_STARTDAY for the second cell (for
                        // example "5" shifts to 0), while a larger result, or a null status, picks
                        // ODD_TRY_STARTDAY (for example "48" shifts to 3). The status must be
                        // plain decimal text, since Long.parseLong throws otherwise.
                        columnKeys = new String[][]{
                                {"ODD_INTRA_ADV_PRICE", "ODD_INTRA_STARTDAY", "ODD_INTRA_VOLUME"},
                                {"ODD_INTRA_INSIDE", "ODD_INTRA_OUTSIDE", "ODD_INTRA_FLAP"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"}
                        };
                    } else {
                        columnKeys = new String[][]{
                                {"ODD_INTRA_ADV_PRICE", "ODD_TRY_STARTDAY", "ODD_INTRA_VOLUME"},
                                {"ODD_INTRA_INSIDE", "ODD_INTRA_OUTSIDE", "ODD_INTRA_FLAP"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"}
                        };
                    }

                    // Six labels for the two drawn rows; the second-cell label stays the same
                    // whichever startday key was chosen.
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("ODD_INTRA_ADV_PRICE", "均價"),
                            getProperties(activity).getProperty("QUOTE_ODD_INTRA_STARTDAY", "單(股)"),
                            getProperties(activity).getProperty("QUOTE_ODD_INTRA_VOLUME", "總(股)"),

                            getProperties(activity).getProperty("ODD_INTRA_INSIDE", "內盤"),
                            getProperties(activity).getProperty("ODD_INTRA_OUTSIDE", "外盤"),
                            getProperties(activity).getProperty("ODD_INTRA_FLAP", "振幅"),
                    };
                    columnCount = 3;
                    // Only two of the six declared key rows are drawn, matching the two rows that
                    // the window-status handling leaves visible.
                    rowCount = 2;
                } else {
                    if (item.oddIntraProductStatus != null && Long.parseLong(item.oddIntraProductStatus) >> 4 <= 0) {
                        // Four-row odd-lot grid; the startday key in row 1 follows the same status
                        // test as the two-row grid.
                        columnKeys = new String[][]{
                                {"ODD_INTRA_DEAL", "ODD_INTRA_UPDN_PRICE", "ODD_INTRA_RANGE"},
                                {"ODD_INTRA_STARTDAY", "ODD_INTRA_VOLUME", "ODD_INTRA_ADV_PRICE"},
                                {"ODD_INTRA_INSIDE", "ODD_INTRA_OUTSIDE", "ODD_INTRA_FLAP"},
                                {"ODD_INTRA_LOW", "ODD_INTRA_HI", "ODD_INTRA_OPEN"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"}
                        };
                    } else {
                        columnKeys = new String[][]{
                                {"ODD_INTRA_DEAL", "ODD_INTRA_UPDN_PRICE", "ODD_INTRA_RANGE"},
                                {"ODD_TRY_STARTDAY", "ODD_INTRA_VOLUME", "ODD_INTRA_ADV_PRICE"},
                                {"ODD_INTRA_INSIDE", "ODD_INTRA_OUTSIDE", "ODD_INTRA_FLAP"},
                                {"ODD_INTRA_LOW", "ODD_INTRA_HI", "ODD_INTRA_OPEN"},
                                {"NO", "NO", "NO"},
                                {"NO", "NO", "NO"}
                        };
                    }

                    // Twelve labels, exactly filling the four drawn rows.
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("QUOTE_ODD_INTRA_DEAL", "成交"),
                            getProperties(activity).getProperty("QUOTE_ODD_INTRA_UPDN_PRICE", "漲跌"),
                            getProperties(activity).getProperty("QUOTE_ODD_INTRA_RANGE", "幅度"),
                            getProperties(activity).getProperty("QUOTE_ODD_INTRA_STARTDAY", "單(股)"),
                            getProperties(activity).getProperty("QUOTE_ODD_INTRA_VOLUME", "總(股)"),
                            getProperties(activity).getProperty("ODD_INTRA_ADV_PRICE", "均價"),
                            getProperties(activity).getProperty("ODD_INTRA_INSIDE", "內盤"),
                            getProperties(activity).getProperty("ODD_INTRA_OUTSIDE", "外盤"),
                            getProperties(activity).getProperty("ODD_INTRA_FLAP", "振幅"),
                            getProperties(activity).getProperty("ODD_INTRA_LOW", "最低"),
                            getProperties(activity).getProperty("ODD_INTRA_HI", "最高"),
                            getProperties(activity).getProperty("ODD_INTRA_OPEN", "開盤")
                    };
                    columnCount = 3;
                    rowCount = 4;
                }
            } else if (isTabletMode()) {
                if (item.marketType != null &&
                        (item.marketType.equals("04") || item.marketType.equals("03"))) {
                    // Tablet grid for market types 04 and 03 adds a sixth row. Its first key,
                    // NOFFSET, takes the HOLD_VOLUME label at index 15, and the two "NO" cells
                    // after it are past the sixteen labels and so hidden.
                    columnKeys = new String[][]{
                            {"DEAL", "UPDN_PRICE", "RANGE"},
                            {"YCLOSE", "STARTDAY", "VOLUME"},
                            {"BUY", "SELL", "FLAP"},
                            {"LOW", "HI", "ADV_PRICE"},
                            {"INSIDE", "OUTSIDE", "OPEN"},
                            {"NOFFSET", "NO", "NO"}
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                            getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                            getProperties(activity).getProperty("BUY", "買進"), getProperties(activity).getProperty("SELL", "賣出"), getProperties(activity).getProperty("FLAP", "振幅"),
                            getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"),
                            getProperties(activity).getProperty("ADV_PRICE", "均價"), getProperties(activity).getProperty("INSIDE", "內盤"),
                            getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("OPEN", "開盤"),
                            getProperties(activity).getProperty("HOLD_VOLUME", "未平")
                    };
                    columnCount = 3;
                    // A six-row count makes renderRows show row6.
                    rowCount = 6;
                } else {
                    // Tablet grid for every other market type: five rows of fifteen labels.
                    columnKeys = new String[][]{
                            {"DEAL", "UPDN_PRICE", "RANGE"},
                            {"YCLOSE", "STARTDAY", "VOLUME"},
                            {"BUY", "SELL", "FLAP"},
                            {"LOW", "HI", "ADV_PRICE"},
                            {"INSIDE", "OUTSIDE", "OPEN"}
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                            getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                            getProperties(activity).getProperty("BUY", "買進"), getProperties(activity).getProperty("SELL", "賣出"), getProperties(activity).getProperty("FLAP", "振幅"),
                            getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"),
                            getProperties(activity).getProperty("ADV_PRICE", "均價"), getProperties(activity).getProperty("INSIDE", "內盤"),
                            getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("OPEN", "開盤"),

                    };
                    columnCount = 3;
                    rowCount = 5;
                }
            } else if (CommonInfo.showMode != 2 && !isNewStockDetail
                    && (CommonInfo.showMode != 1 || !CommonInfo.isNewOneMode)) {
                if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                    if (item.marketType != null &&
                            (item.marketType.equals("04") || item.marketType.equals("03"))) {
                        // showMode 0 for market types 04 and 03: six rows, with BS_DIFFERENCE in
                        // row 4 and NOFFSET, labelled with HOLD_VOLUME, in row 5.
                        columnKeys = new String[][]{
                                {"DEAL", "UPDN_PRICE", "RANGE"},
                                {"YCLOSE", "STARTDAY", "VOLUME"},
                                {"BUY", "SELL", "FLAP"},
                                {"LOW", "HI", "OPEN"},
                                {"INSIDE", "OUTSIDE", "BS_DIFFERENCE"},
                                {"NOFFSET", "NO", "NO"}
                        };
                        columnLabels = new String[]{
                                getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                                getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                                getProperties(activity).getProperty("BUY", "買進"), getProperties(activity).getProperty("SELL", "賣出"), getProperties(activity).getProperty("FLAP", "振幅"),
                                getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤"),
                                getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("BS_DIFFERENCE", "盤差"),
                                getProperties(activity).getProperty("HOLD_VOLUME", "未平")
                        };
                        columnCount = 3;
                        rowCount = 6;
                    } else {
                        // showMode 0 for all other market types: the five-row grid with ADV_PRICE
                        // in place of the difference column.
                        columnKeys = new String[][]{
                                {"DEAL", "UPDN_PRICE", "RANGE"},
                                {"YCLOSE", "STARTDAY", "VOLUME"},
                                {"BUY", "SELL", "FLAP"},
                                {"LOW", "HI", "ADV_PRICE"},
                                {"INSIDE", "OUTSIDE", "OPEN"}
                        };
                        columnLabels = new String[]{
                                getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                                getProperties(activity).getProperty("YCLOSE", "昨收"), getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"),
                                getProperties(activity).getProperty("BUY", "買進"), getProperties(activity).getProperty("SELL", "賣出"), getProperties(activity).getProperty("FLAP", "振幅"),
                                getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("ADV_PRICE", "均價"),
                                getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("OPEN", "開盤")
                        };
                        columnCount = 3;
                        rowCount = 5;
                    }
                } else {
                    if (item.marketType != null &&
                            (item.marketType.equals("04") || item.marketType.equals("03"))) {
                        // Compact grid for 04 and 03: eleven labels, so the third cell of row 3
                        // and all of row 4 are hidden.
                        columnKeys = new String[][]{
                                {"OPEN", "LOW", "HI"},
                                {"STARTDAY", "VOLUME", "YCLOSE"},
                                {"ADV_PRICE", "FLAP", "NOFFSET"},
                                {"INSIDE", "OUTSIDE", "NO"},
                                {"NO", "NO", "NO"}
                        };
                        columnLabels = new String[]{
                                getProperties(activity).getProperty("OPEN", "開盤"), getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"),
                                getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("YCLOSE", "昨收"),
                                getProperties(activity).getProperty("ADV_PRICE", "均價"), getProperties(activity).getProperty("FLAP", "振幅"), getProperties(activity).getProperty("HOLD_VOLUME", "未平"),
                                getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤")
                        };
                    } else {
                        // The same compact grid with DEAL in place of NOFFSET.
                        columnKeys = new String[][]{
                                {"OPEN", "LOW", "HI"},
                                {"STARTDAY", "VOLUME", "YCLOSE"},
                                {"ADV_PRICE", "FLAP", "DEAL"},
                                {"INSIDE", "OUTSIDE", "NO"},
                                {"NO", "NO", "NO"}
                        };
                        columnLabels = new String[]{
                                getProperties(activity).getProperty("OPEN", "開盤"), getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"),
                                getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("YCLOSE", "昨收"),
                                getProperties(activity).getProperty("ADV_PRICE", "均價"), getProperties(activity).getProperty("FLAP", "振幅"), getProperties(activity).getProperty("DEAL", "成交"),
                                getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤")
                        };
                    }
                    columnCount = 3;
                    rowCount = 5;
                }
            } else if (MarketType.isWarrantItem(activity, item.type)) {
                // Items for which MarketType.isWarrantItem is true get the limit-price and
                // reference row, as market types 07, 08 and 09 do on the new page.
                columnKeys = new String[][]{
                        {"DEAL", "UPDN_PRICE", "RANGE"},
                        {"STARTDAY", "VOLUME", "ADV_PRICE"},
                        {"INSIDE", "OUTSIDE", "FLAP"},
                        {"DOWN_PRICE", "UP_PRICE", "YCLOSE_2"},
                        {"LOW", "HI", "OPEN"}
                };
                columnLabels = new String[]{
                        getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                        getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("ADV_PRICE", "均價"),
                        getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("FLAP", "振幅"),
                        getProperties(activity).getProperty("DOWN_PRICE", "跌停"), getProperties(activity).getProperty("UP_PRICE", "漲停"), getProperties(activity).getProperty("YCLOSE_2", "參考"),
                        getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤")
                };
                columnCount = 3;
                rowCount = 5;
            } else {
                if (item.marketType != null && (item.marketType.equals("04") || item.marketType.equals("03") || item.marketType.equals("10"))) {
                    // Market types 04, 03 and 10 on the new page show BS_DIFFERENCE, RECKON and
                    // NOFFSET; the GENERAL renderer fills RECKON and NOFFSET straight from the
                    // item.
                    columnKeys = new String[][]{
                            {"DEAL", "UPDN_PRICE", "RANGE"},
                            {"STARTDAY", "VOLUME", "FLAP"},
                            {"INSIDE", "OUTSIDE", "BS_DIFFERENCE"},
                            {"RECKON", "NOFFSET", "YCLOSE_2"},
                            {"LOW", "HI", "OPEN"}
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                            getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FLAP", "振幅"),
                            getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("BS_DIFFERENCE", "盤差"),
                            getProperties(activity).getProperty("RECKON", "結算"), getProperties(activity).getProperty("HOLD_VOLUME", "未平"), getProperties(activity).getProperty("YCLOSE_2", "參考"),
                            getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤")
                    };
                    columnCount = 3;
                    rowCount = 5;
                } else {
                    // All remaining items on the new page use the limit-price grid.
                    columnKeys = new String[][]{
                            {"DEAL", "UPDN_PRICE", "RANGE"},
                            {"STARTDAY", "VOLUME", "ADV_PRICE"},
                            {"INSIDE", "OUTSIDE", "FLAP"},
                            {"DOWN_PRICE", "UP_PRICE", "YCLOSE_2"},
                            {"LOW", "HI", "OPEN"}
                    };
                    columnLabels = new String[]{
                            getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                            getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("ADV_PRICE", "均價"),
                            getProperties(activity).getProperty("INSIDE", "內盤"), getProperties(activity).getProperty("OUTSIDE", "外盤"), getProperties(activity).getProperty("FLAP", "振幅"),
                            getProperties(activity).getProperty("DOWN_PRICE", "跌停"), getProperties(activity).getProperty("UP_PRICE", "漲停"), getProperties(activity).getProperty("YCLOSE_2", "參考"),
                            getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("OPEN", "開盤")
                    };
                    columnCount = 3;
                    rowCount = 5;
                }
            }
            // Odd-lot, tablet, showMode and new-page grids all draw with the GENERAL renderer,
            // which is the default branch in both renderRows and updatePushedValues.
            columnType = "GENERAL";
        }
        if (debugEnabled) {
            Log.d("DetailQuote", "columnType:" + columnType);
        }
    }

    /**
     * Grids for the codes POW00 and OTC00, chosen by tablet mode and showMode in the same way as
     * buildColumns; the caller sets columnType, and this method sets the counts.
     */
    private void buildDefaultColumns() {
        if (isTabletMode()) {
            columnKeys = new String[][]{
                    {"DEAL", "UPDN_PRICE", "RANGE"},
                    {"STARTDAY", "VOLUME", "FORECAST"},
                    {"CB_VOLUME", "BUY_ADV", "HI"},
                    {"CS_VOLUME", "SELL_ADV", "LOW"},
                    {"DEAL_VOLUME", "DEAL_ADV", "OPEN"},
                    {"YCLOSE", "NO", "NO"}
            };
            // The tablet labels end with the literal strings "NO", but those two cells also have
            // "NO" keys, so the renderer hides them either way.
            columnLabels = new String[]{
                    getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                    getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FORECAST", "估量"),
                    getProperties(activity).getProperty("CB_VOLUME", "買量"), getProperties(activity).getProperty("BUY_ADV"), getProperties(activity).getProperty("HI", "最高"),
                    getProperties(activity).getProperty("CS_VOLUME", "賣量"), getProperties(activity).getProperty("SELL_ADV", "賣均"), getProperties(activity).getProperty("LOW", "最低"),
                    getProperties(activity).getProperty("DEAL_VOLUME_1", "成量"), getProperties(activity).getProperty("DEAL_ADV", "成均"), getProperties(activity).getProperty("OPEN", "開盤"),
                    getProperties(activity).getProperty("YCLOSE", "昨收"), "NO", "NO"
            };
            columnCount = 3;
            rowCount = 6;
        } else if (CommonInfo.showMode != 2 && !isNewStockDetail
                && (CommonInfo.showMode != 1 || !CommonInfo.isNewOneMode)) {
            if (CommonInfo.showMode == 0) {
                // Six rows in showMode 0, ending with a YCLOSE row of one visible cell.
                columnKeys = new String[][]{
                        {"DEAL", "UPDN_PRICE", "RANGE"},
                        {"STARTDAY", "VOLUME", "FORECAST"},
                        {"CB_VOLUME", "BUY_ADV", "HI"},
                        {"CS_VOLUME", "SELL_ADV", "LOW"},
                        {"DEAL_VOLUME", "DEAL_ADV", "OPEN"},
                        {"YCLOSE", "NO", "NO"}
                };
                columnLabels = new String[]{
                        getProperties(activity).getProperty("DEAL", "成交"), getProperties(activity).getProperty("UPDN_PRICE", "漲跌"), getProperties(activity).getProperty("RANGE", "幅度"),
                        getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FORECAST"),
                        getProperties(activity).getProperty("CB_VOLUME", "買量"), getProperties(activity).getProperty("BUY_ADV"), getProperties(activity).getProperty("HI", "最高"),
                        getProperties(activity).getProperty("CS_VOLUME", "賣量"), getProperties(activity).getProperty("SELL_ADV", "賣均"), getProperties(activity).getProperty("LOW", "最低"),
                        getProperties(activity).getProperty("DEAL_VOLUME"), getProperties(activity).getProperty("DEAL_ADV", "成均"), getProperties(activity).getProperty("OPEN", "開盤"),
                        getProperties(activity).getProperty("YCLOSE", "昨收")
                };
                columnCount = 3;
                rowCount = 6;
            } else {
                // Compact grid: seven labels, and OPEN, HI, LOW in that order, unlike the other
                // compact grids that list OPEN, LOW, HI.
                columnKeys = new String[][]{
                        {"OPEN", "HI", "LOW"},
                        {"STARTDAY", "VOLUME", "YCLOSE"},
                        {"FLAP", "NO", "NO"},
                        {"NO", "NO", "NO"},
                        {"NO", "NO", "NO"}
                };
                columnLabels = new String[]{
                        getProperties(activity).getProperty("OPEN", "開盤"), getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("LOW", "最低"),
                        getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("YCLOSE", "昨收"),
                        getProperties(activity).getProperty("FLAP", "振幅")
                };
                columnCount = 3;
                rowCount = 5;
            }
        } else {
            // New-page grid for these codes; its keys include CAPITAL and the CB/CS order keys
            // that only the POW00OTC00 branch of updatePushedValues handles.
            columnKeys = new String[][]{
                    {"STARTDAY", "CAPITAL", "FORECAST"},
                    {"CB_VOLUME", "CS_VOLUME", "DEAL_VOLUME"},
                    {"CB_ORDER_ZZ", "CS_ORDER_ZZ", "ALL_VOLUME"},
                    {"BUY_ADV", "SELL_ADV", "DEAL_ADV"},
                    {"HI", "LOW", "OPEN"}
            };
            // Labels match cells only by position (row * 3 + column), so a cell can show a label
            // named differently from its key; here CAPITAL sits under the VOLUME label and
            // CB_ORDER_ZZ under C_BUY.
            columnLabels = new String[]{
                    getProperties(activity).getProperty("STARTDAY", "單量"), getProperties(activity).getProperty("VOLUME", "總量"), getProperties(activity).getProperty("FORECAST"),
                    getProperties(activity).getProperty("CB_VOLUME_ZZ"), getProperties(activity).getProperty("CS_VOLUME_ZZ"), getProperties(activity).getProperty("DEAL_VOLUME_ZZ"),
                    getProperties(activity).getProperty("C_BUY"), getProperties(activity).getProperty("C_SELL"), getProperties(activity).getProperty("DEAL_COUNT"),
                    getProperties(activity).getProperty("BUY_ADV"), getProperties(activity).getProperty("SELL_ADV", "賣均"), getProperties(activity).getProperty("DEAL_ADV", "成均"),
                    getProperties(activity).getProperty("HI", "最高"), getProperties(activity).getProperty("LOW", "最低"), getProperties(activity).getProperty("OPEN", "開盤")
            };
            columnCount = 3;
            rowCount = 5;
        }
    }

    /**
     * Full rebuild: it clears the notice and the in/out row, rebuilds the columns unless the item
     * carries an error, and redraws through updateView. A null item leaves the screen unchanged.
     */
    private void initData() {
        if (debugEnabled) {
            Log.d("DetailQuote", "init");
        }
        statusText = null;

        if (item != null) {
            inOutRowIndex = -1;
            if (item.error == null) {
                // With an error the previous column fields stay, but updateView returns early on
                // the error, so they are not drawn.
                buildColumns();
            }
            updateView();
        }
    }

    /**
     * Draws the whole grid from columnKeys and columnLabels according to columnType. It expects
     * mainLayout's first rowCount children to be row LinearLayouts, and each row's children to be
     * PercentRelativeLayout cells holding label (child 0), value (child 1) and flash strip (child
     * 2).
     */
    @SuppressLint("RtlHardcoded")
    private void renderRows() {
        if (debugEnabled) {
            Log.d("DetailQuote", "initView columnType : " + columnType);
        }

        // Without an attached activity the resources, text sizes and colours cannot be resolved,
        // so nothing is drawn.
        if (activity == null) {
            return;
        }

        if (rowCount == 6) {
            row6.setVisibility(View.VISIBLE);
        } else {
            row6.setVisibility(View.GONE);
        }

        // Cells are reused between layouts, so tint, margins and visibility left by a previous
        // grid must be cleared before any branch paints its own.
        for (int j = 0; j < rowCount; j++) {
            LinearLayout rowView = (LinearLayout) mainLayout.getChildAt(j);
            for (int i = 0; i < rowView.getChildCount(); i++) {
                resetCell((PercentRelativeLayout) rowView.getChildAt(i));
            }
        }

        // "GENERAL" has no case of its own and is drawn by the default branch.
        switch (columnType) {
            case "OTHER":
                if (debugEnabled) {
                    Log.d("DetailQuote", "OTHER");
                }

                for (int j = 0; j < rowCount; j++) {
                    LinearLayout tempView = (LinearLayout) mainLayout.getChildAt(j);
                    DratetoTextView tempTextLabel = null;
                    DratetoTextView tempTextValue = null;

                    // Row backgrounds: in showMode 0 every row is black. Otherwise odd rows are
                    // black, row 0 and row 4 use the first and last line drawables, and row 2 is
                    // deep gray.
                    if (CommonInfo.showMode == 0) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j % 2 == 1) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j == 0) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_one);
                    } else if (j == 4) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_last);
                    } else {
                        tempView.setBackgroundColor(StockDetailHelper.getActivityColor(activity, ColorRes.deep_gray));
                    }

                    int count = tempView.getChildCount();

                    // The loop runs over the row's child views and indexes columnKeys[j][i], so a
                    // row view must not have more cells than its key row has entries (three).
                    for (int i = 0; i < count; i++) {
                        int labelIndex = 0;
                        if (j > 0) {
                            // labelIndex plus i gives the flat label position; for example row 2,
                            // column 1 reads columnLabels[7].
                            labelIndex = j * 3;
                        }

                        int column = i;
                        PercentRelativeLayout keyValueView = (PercentRelativeLayout) tempView.getChildAt(i);
                        // The key becomes the cell's tag, which is how updatePushedValues finds
                        // the cell again with findViewWithTag.
                        keyValueView.setTag(columnKeys[j][column]);

                        tempTextLabel = (DratetoTextView) keyValueView.getChildAt(0);
                        tempTextLabel.setTextColor(Color.WHITE);
                        tempTextLabel.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextLabel.setGravity(Gravity.RIGHT);
                        // A cell beyond the label list is hidden even if its key is a real field.
                        if (labelIndex + i < columnLabels.length) {
                            tempTextLabel.setText(columnLabels[labelIndex + i]);
                        } else {
                            keyValueView.setVisibility(View.INVISIBLE);
                        }

                        tempTextValue = (DratetoTextView) keyValueView.getChildAt(1);
                        tempTextValue.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextValue.setGravity(Gravity.RIGHT);
                        // Clears the text and any key binding left by the previous layout before
                        // this cell's own branch sets it.
                        tempTextValue.setText(null);
                        tempTextValue.setStkItemKey(null);
                        tempTextValue.setSTKItem(null);

                        // ADV_PRICE is recalculated on the item before display and drawn in
                        // yellow, but only when advDeal already exists.
                        if (columnKeys[j][column].equals("ADV_PRICE") && item.advDeal != null) {
                            StockItemUtil.calculateAdvPrice(item);
                            tempTextValue.setText(item.advDeal);
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else if (columnKeys[j][column].equals("INSIDE") && item.insideVolume != null) {
                            tempTextValue.setText(item.insideVolume);
                            tempTextValue.setTextColor(Color.GREEN);
                        } else if (columnKeys[j][column].equals("OUTSIDE") && item.outsideVolume != null) {
                            tempTextValue.setText(item.outsideVolume);
                            tempTextValue.setTextColor(Color.RED);
                        } else if (columnKeys[j][column].equals("FORECAST") && item.forecast != null) {
                            StockItemUtil.calculateForecast(activity, item);
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.forecast));
                            tempTextValue.setTextColor(Color.CYAN);
                        } else if (columnKeys[j][column].equals("DEAL_VOLUME") && item.volume != null) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.volume));
                            if (CommonInfo.showMode == 0 && !isNewStockDetail && tempTextValue.getText().equals("--")) {
                                tempTextValue.setTextColor(Color.WHITE);
                            } else {
                                tempTextValue.setTextColor(Color.YELLOW);
                            }
                        } else if (columnKeys[j][column].equals("VOLUME") && item.buy != null) {
                            // In showMode 0 outside the new page, the VOLUME cell shows the item's
                            // buy field formatted as a volume; in other modes it binds the VOLUME
                            // key to the view.
                            if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                                tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.buy));
                                tempTextValue.setTextColor(Color.WHITE);
                            } else {
                                tempTextValue.setStkItemKey(columnKeys[j][column]);
                                tempTextValue.setSTKItem(item);
                            }
                        } else if (columnKeys[j][column].equals("STARTDAY")) {
                            tempTextValue.setStkItemKey(columnKeys[j][column]);
                            tempTextValue.setSTKItem(item);
                        } else if (columnKeys[j][column].equals("NO")) {
                            keyValueView.setVisibility(View.INVISIBLE);
                        } else {
                            // Any other key binds the view to the item by key; bindPriceClick adds
                            // a trade listener only for DEAL, BUY, SELL, HI and LOW.
                            tempTextValue.setStkItemKey(columnKeys[j][column]);
                            tempTextValue.setSTKItem(item);

                            bindPriceClick(tempTextValue, item, columnKeys[j][column]);
                        }
                        tempTextLabel.invalidate();
                        tempTextValue.invalidate();

                        // The flash strip is coloured but kept invisible until flashView shows it
                        // for a pushed change.
                        LinearLayout keyValueSpace = (LinearLayout) keyValueView.getChildAt(2);
                        keyValueSpace.setBackgroundColor(0xFFFF23FF);
                        keyValueSpace.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case "070809":
                if (debugEnabled) {
                    Log.d("DetailQuote", "070809");
                }

                for (int j = 0; j < rowCount; j++) {
                    LinearLayout tempView = (LinearLayout) mainLayout.getChildAt(j);
                    DratetoTextView tempTextLabel = null;
                    DratetoTextView tempTextValue = null;
                    // Unlike OTHER, the all-black rows here also require that this is not the new
                    // detail page.
                    if ((CommonInfo.showMode == 0 && !isNewStockDetail)) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j % 2 == 1) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j == 0) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_one);
                    } else if (j == 4) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_last);
                    } else {
                        tempView.setBackgroundColor(StockDetailHelper.getActivityColor(activity, ColorRes.deep_gray));
                    }

                    int count = tempView.getChildCount();

                    for (int i = 0; i < count; i++) {
                        int labelIndex = 0;
                        if (j > 0) {
                            labelIndex = j * 3;
                        }

                        int column = i;
                        PercentRelativeLayout keyValueView = (PercentRelativeLayout) tempView.getChildAt(i);
                        LinearLayout.LayoutParams keyValueViewParam = (LinearLayout.LayoutParams) keyValueView.getLayoutParams();
                        keyValueView.setTag(columnKeys[j][column]);

                        tempTextLabel = (DratetoTextView) keyValueView.getChildAt(0);
                        tempTextLabel.setTextColor(Color.WHITE);
                        tempTextLabel.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextLabel.setGravity(Gravity.RIGHT);
                        if (labelIndex + i < columnLabels.length) {
                            tempTextLabel.setText(columnLabels[labelIndex + i]);
                            // Tinting is decided by comparing the label text with the localized
                            // UP_PRICE, DOWN_PRICE and YCLOSE_2 labels, so the tint follows the
                            // label at this position and not the key.
                            if (columnLabels[labelIndex + i].equals(getProperties(activity).getProperty("UP_PRICE", "漲停"))) {
                                keyValueView.setBackgroundColor(upColor);
                                // The margin of padding pixels on three sides shows the row
                                // background around the tinted cell; resetCell sets the margins
                                // back to zero on the next render.
                                keyValueViewParam.leftMargin = keyValueViewParam.topMargin = keyValueViewParam.bottomMargin = padding;
                                keyValueView.setLayoutParams(keyValueViewParam);
                            } else if (columnLabels[labelIndex + i].equals(getProperties(activity).getProperty("DOWN_PRICE", "跌停"))) {
                                keyValueView.setBackgroundColor(downColor);
                                keyValueViewParam.leftMargin = keyValueViewParam.topMargin = keyValueViewParam.bottomMargin = padding;
                                keyValueView.setLayoutParams(keyValueViewParam);
                            } else if (columnLabels[labelIndex + i].equals(getProperties(activity).getProperty("YCLOSE_2", "參考"))) {
                                keyValueView.setBackgroundColor(referenceColor);
                                keyValueViewParam.leftMargin = keyValueViewParam.topMargin = keyValueViewParam.bottomMargin = keyValueViewParam.rightMargin = padding;
                                keyValueView.setLayoutParams(keyValueViewParam);
                            }
                        } else {
                            keyValueView.setVisibility(View.INVISIBLE);
                        }

                        tempTextValue = (DratetoTextView) keyValueView.getChildAt(1);
                        tempTextValue.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextValue.setGravity(Gravity.RIGHT);
                        tempTextValue.setText(null);

                        switch (columnKeys[j][column]) {
                            case "UP_PRICE":
                                // Limit prices are shown only when MarketType.hasUpAndDownPrice
                                // accepts the item; otherwise the cell reads "--".
                                if (MarketType.hasUpAndDownPrice(item)) {
                                    tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.upPrice));
                                } else {
                                    tempTextValue.setText("--");
                                }
                                tempTextValue.setTextColor(Color.WHITE);
                                break;
                            case "DOWN_PRICE":
                                if (MarketType.hasUpAndDownPrice(item)) {
                                    tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.downPrice));
                                } else {
                                    tempTextValue.setText("--");
                                }
                                tempTextValue.setTextColor(Color.WHITE);
                                break;
                            // The reference cell shows yClose, formatted as a price for this item.
                            case "YCLOSE_2":
                                tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.yClose));
                                tempTextValue.setTextColor(Color.WHITE);
                                break;
                            case "NO":
                                keyValueView.setVisibility(View.INVISIBLE);
                                break;
                            // All other keys are bound to the view by key, with a price-click
                            // listener where bindPriceClick accepts the key.
                            default:
                                tempTextValue.setStkItemKey(columnKeys[j][column]);
                                tempTextValue.setSTKItem(item);

                                bindPriceClick(tempTextValue, item, columnKeys[j][column]);
                                break;
                        }
                        tempTextLabel.invalidate();
                        tempTextValue.invalidate();

                        LinearLayout keyValueSpace = (LinearLayout) keyValueView.getChildAt(2);
                        keyValueSpace.setBackgroundColor(0xFFFF23FF);
                        keyValueSpace.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case "POW00OTC00":
                if (debugEnabled) {
                    Log.d("DetailQuote", "POW00OTC00");
                }

                for (int j = 0; j < rowCount; j++) {
                    LinearLayout tempView = (LinearLayout) mainLayout.getChildAt(j);
                    DratetoTextView tempTextLabel = null;
                    DratetoTextView tempTextValue = null;

                    // As in OTHER, showMode 0 paints every row black, whatever isNewStockDetail
                    // is.
                    if (CommonInfo.showMode == 0) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j % 2 == 1) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j == 0) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_one);
                    } else if (j == 4) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_last);
                    } else {
                        tempView.setBackgroundColor(StockDetailHelper.getActivityColor(activity, ColorRes.deep_gray));
                    }

                    int count = tempView.getChildCount();

                    for (int i = 0; i < count; i++) {
                        int labelIndex = 0;
                        if (j > 0) {
                            labelIndex = j * 3;
                        }

                        int column = i;
                        PercentRelativeLayout keyValueView = (PercentRelativeLayout) tempView.getChildAt(i);
                        LinearLayout.LayoutParams keyValueViewParam = (LinearLayout.LayoutParams) keyValueView.getLayoutParams();
                        keyValueView.setTag(columnKeys[j][column]);

                        tempTextLabel = (DratetoTextView) keyValueView.getChildAt(0);
                        tempTextLabel.setTextColor(Color.WHITE);
                        tempTextLabel.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextLabel.setGravity(Gravity.RIGHT);
                        if (labelIndex + i < columnLabels.length) {
                            tempTextLabel.setText(columnLabels[labelIndex + i]);
                        } else {
                            keyValueView.setVisibility(View.INVISIBLE);
                        }

                        tempTextValue = (DratetoTextView) keyValueView.getChildAt(1);
                        tempTextValue.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextValue.setGravity(Gravity.RIGHT);
                        tempTextValue.setText(null);

                        // FORECAST is recalculated on the item each render before it is formatted
                        // as a volume; unlike OTHER, there is no null check first.
                        if (columnKeys[j][column].equals("FORECAST")) {
                            StockItemUtil.calculateForecast(activity, item);
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.forecast));
                            tempTextValue.setTextColor(Color.CYAN);
                        } else if (columnKeys[j][column].equals("DEAL_ADV") && item.volume != null && item.allVolume != null) {
                            StockItemUtil.calculateDealAdv(item);
                            if (item.advDeal == null || item.advDeal.equals("0") || item.advDeal.equals("0.0")) {
                                tempTextValue.setText("--");
                            } else {
                                tempTextValue.setText(item.advDeal);
                            }
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else if (columnKeys[j][column].equals("BUY_ADV") && item.buyAdv != null) {
                            StockItemUtil.calculateBuyAdv(item);
                            tempTextValue.setText(String.format(Locale.TAIWAN, "%1.2f", Float.parseFloat(item.buyAdv)));
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else if (columnKeys[j][column].equals("SELL_ADV") && item.sellAdv != null) {
                            StockItemUtil.calculateSellAdv(item);
                            tempTextValue.setText(String.format(Locale.TAIWAN, "%1.2f", Float.parseFloat(item.sellAdv)));
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else if (columnKeys[j][column].equals("C_BUY") && (item.marketType != null && item.indexCBuy != null)) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.indexCBuy));
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else if (columnKeys[j][column].equals("C_SELL") && (item.marketType != null && item.indexCSell != null)) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.indexCSell));
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else if (columnKeys[j][column].equals("NO")) {
                            keyValueView.setVisibility(View.INVISIBLE);
                        } else if (columnKeys[j][column].equals("DEAL_VOLUME") && item.volume != null) {
                            tempTextValue.setStkItemKey(null);
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.volume));
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else if (columnKeys[j][column].equals("VOLUME")) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.capital));
                            tempTextValue.setTextColor(Color.WHITE);
                        } else if (columnKeys[j][column].equals("STARTDAY")) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.allVolumeSingle));
                            tempTextValue.setTextColor(Color.YELLOW);
                        } else {
                            tempTextValue.setStkItemKey(columnKeys[j][column]);
                            tempTextValue.setSTKItem(item);

                            bindPriceClick(tempTextValue, item, columnKeys[j][column]);
                        }
                        tempTextLabel.invalidate();
                        tempTextValue.invalidate();

                        LinearLayout keyValueSpace = (LinearLayout) keyValueView.getChildAt(2);
                        keyValueSpace.setBackgroundColor(0xFFFF23FF);
                        keyValueSpace.setVisibility(View.INVISIBLE);

                    }
                }
                break;

            default:
                // 一般股票
                if (debugEnabled) {
                    Log.d("DetailQuote", "一般股票");
                }
                mainLayout.getChildCount();

                for (int j = 0; j < rowCount; j++) {
                    LinearLayout tempView = (LinearLayout) mainLayout.getChildAt(j);
                    DratetoTextView tempTextLabel = null;
                    DratetoTextView tempTextValue = null;

                    // Same row background rule as the 070809 renderer.
                    if ((CommonInfo.showMode == 0 && !isNewStockDetail)) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j % 2 == 1) {
                        tempView.setBackgroundColor(Color.BLACK);
                    } else if (j == 0) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_one);
                    } else if (j == 4) {
                        tempView.setBackgroundResource(DrawableIds.bg_detail_quote_row_gray_line_last);
                    } else {
                        tempView.setBackgroundColor(StockDetailHelper.getActivityColor(activity, ColorRes.deep_gray));
                    }

                    int count = tempView.getChildCount();

                    for (int i = 0; i < count; i++) {
                        int labelIndex = 0;
                        if (j > 0) {
                            labelIndex = j * 3;
                        }

                        int column = i;
                        PercentRelativeLayout keyValueView = (PercentRelativeLayout) tempView.getChildAt(i);
                        LinearLayout.LayoutParams keyValueViewParam = (LinearLayout.LayoutParams) keyValueView.getLayoutParams();
                        keyValueView.setTag(columnKeys[j][column]);

                        tempTextLabel = (DratetoTextView) keyValueView.getChildAt(0);
                        tempTextLabel.setTextColor(Color.WHITE);
                        tempTextLabel.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextLabel.setGravity(Gravity.RIGHT);
                        if (labelIndex + i < columnLabels.length) {
                            tempTextLabel.setText(columnLabels[labelIndex + i]);
                            // The limit-price and reference cells are tinted here too, again by
                            // label text, so odd-lot and tablet grids without those labels draw no
                            // tint.
                            if (columnLabels[labelIndex + i].equals(getProperties(activity).getProperty("UP_PRICE", "漲停"))) {
                                keyValueView.setBackgroundColor(upColor);
                                keyValueViewParam.leftMargin = keyValueViewParam.topMargin = keyValueViewParam.bottomMargin = padding;
                                keyValueView.setLayoutParams(keyValueViewParam);
                            } else if (columnLabels[labelIndex + i].equals(getProperties(activity).getProperty("DOWN_PRICE", "跌停"))) {
                                keyValueView.setBackgroundColor(downColor);
                                keyValueViewParam.leftMargin = keyValueViewParam.topMargin = keyValueViewParam.bottomMargin = padding;
                                keyValueView.setLayoutParams(keyValueViewParam);
                            } else if (columnLabels[labelIndex + i].equals(getProperties(activity).getProperty("YCLOSE_2", "參考"))) {
                                keyValueView.setBackgroundColor(referenceColor);
                                keyValueViewParam.rightMargin = keyValueViewParam.leftMargin = keyValueViewParam.topMargin = keyValueViewParam.bottomMargin = padding;
                                keyValueView.setLayoutParams(keyValueViewParam);
                            }
                        } else {
                            keyValueView.setVisibility(View.INVISIBLE);
                        }

                        tempTextValue = (DratetoTextView) keyValueView.getChildAt(1);
                        tempTextValue.setTextSize(DisplayUtil.scaleSize(activity, textSize));
                        tempTextValue.setGravity(Gravity.RIGHT);
                        tempTextValue.setText(null);

                        switch (columnKeys[j][column]) {
                            // A null advDeal shows "--" in yellow. Any value other than "-" or
                            // "--" is coloured by StockItemUtil.getUpDownColor against yClose.
                            case "ADV_PRICE": {
                                String advDeal = item.advDeal;
                                if (advDeal == null) {
                                    tempTextValue.setTextColor(Color.YELLOW);
                                    advDeal = "--";
                                }
                                tempTextValue.setText(advDeal);
                                if (!advDeal.equals("-") && !advDeal.equals("--")) {
                                    tempTextValue.setTextColor(StockItemUtil.getUpDownColor(item.yClose, item.advDeal));
                                }

                                break;
                            }
                            // RECKON and NOFFSET are shown as raw text from the item, with no
                            // formatting; NOFFSET is drawn in yellow.
                            case "RECKON":
                                tempTextValue.setText(item.reckon);
                                break;
                            case "NOFFSET":
                                tempTextValue.setText(item.nOffset);
                                tempTextValue.setTextColor(Color.YELLOW);
                                break;
                            case "UP_PRICE":
                                if (MarketType.hasUpAndDownPrice(item)) {
                                    tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.upPrice));
                                } else {
                                    tempTextValue.setText("--");
                                }
                                tempTextValue.setTextColor(Color.WHITE);
                                break;
                            case "DOWN_PRICE":
                                if (MarketType.hasUpAndDownPrice(item)) {
                                    tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.downPrice));
                                } else {
                                    tempTextValue.setText("--");
                                }
                                tempTextValue.setTextColor(Color.WHITE);
                                break;
                            case "NO":
                                keyValueView.setVisibility(View.INVISIBLE);
                                break;
                            // FORECAST is computed and formatted here, and any key binding is
                            // removed so the cell shows exactly this text.
                            case "FORECAST":
                                StockItemUtil.calculateForecast(activity, item);
                                tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.forecast));
                                tempTextValue.setTextColor(Color.CYAN);
                                tempTextValue.setStkItemKey(null);
                                tempTextValue.setSTKItem(null);
                                break;
                            // CAPITAL is formatted as a volume without a colour change, so it
                            // keeps the value view's current text colour.
                            case "CAPITAL":
                                tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.capital));
                                break;
                            // STARTDAY is bound by key without a price-click listener.
                            case "STARTDAY":
                                tempTextValue.setStkItemKey(columnKeys[j][column]);
                                tempTextValue.setSTKItem(item);
                                break;
                            // Everything else, including the odd-lot keys, is bound by key, and
                            // bindPriceClick adds a listener only for the five trade keys.
                            default:
                                tempTextValue.setStkItemKey(columnKeys[j][column]);
                                tempTextValue.setSTKItem(item);

                                bindPriceClick(tempTextValue, item, columnKeys[j][column]);
                        }
                        tempTextLabel.invalidate();
                        tempTextValue.invalidate();

                        LinearLayout keyValueSpace = (LinearLayout) keyValueView.getChildAt(2);
                        keyValueSpace.setBackgroundColor(0xFFFF23FF);
                        keyValueSpace.setVisibility(View.INVISIBLE);
                    }
                }

        }
    }

    /**
     * This is a raw dimension integer, and each use scales it with DisplayUtil.scaleSize.
     */
    private void loadTextSize() {
        textSize = StockDetailHelper.getActivityInteger(activity, DimenIds.detail_quote_text_size);
    }

    /**
     * Clears the visibility, tint and margins a previous layout may have left on a reused cell.
     */
    private void resetCell(PercentRelativeLayout cell) {
        cell.setVisibility(View.VISIBLE);
        // The value child is made visible again too, because some push refresh branches hide the
        // value view itself instead of the whole cell.
        cell.getChildAt(1).setVisibility(View.VISIBLE);
        // Resource 0 removes the translucent tint a limit-price or reference cell may have
        // received.
        cell.setBackgroundResource(0);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) cell.getLayoutParams();
        param.leftMargin = param.topMargin = param.bottomMargin = param.rightMargin = 0;
        cell.setLayoutParams(param);
    }

    /**
     * Makes a value clickable for trading only for DEAL, BUY, SELL, HI and LOW. The action type
     * passed along is 2 for BUY, 3 for SELL and 1 for the rest; other keys get no listener.
     */
    private void bindPriceClick(DratetoTextView textView, STKItem item, String key) {
        if (key.equals("DEAL") || key.equals("BUY") || key.equals("SELL")
                || key.equals("HI") || key.equals("LOW")) {

            // 1: default, 2: buy, 3: sell
            int tradeActionType = 1;
            if (key.equals("BUY")) {
                tradeActionType = 2;
            } else if (key.equals("SELL")) {
                tradeActionType = 3;
            }

            TradeImpl.order.setPriceClickListenerByDratetoTextView(textView, item, key, tradeActionType);
        }
    }

    /**
     * Fills the inside/outside ratio bar and its two percentage labels from the item's inside and
     * outside volumes. All arithmetic is in BigDecimal, and the percentages are rounded down to
     * two decimal places of the ratio.
     */
    private void updateInOutBar(View view) {
        BigDecimal bdIn = null;
        BigDecimal bdOut = null;
        BigDecimal allV = null;
        BigDecimal bdInPrecent = null;
        BigDecimal bdOutPrecent = null;


        try {
            // A null item, a null volume or non-numeric text all throw inside the try, and the
            // catch turns that side into 0.
            bdIn = new BigDecimal(item.insideVolume);
        } catch (Exception e) {
            bdIn = new BigDecimal("0");
        }

        try {
            bdOut = new BigDecimal(item.outsideVolume);
        } catch (Exception e) {
            bdOut = new BigDecimal("0");
        }

        allV = bdIn.add(bdOut);

        // The ratio is floored to two decimals and then multiplied by 100. For example, 300 inside
        // and 700 outside give 0.30, so 30 for inside and 70 for outside; a total of 0 throws
        // ArithmeticException and yields 0.
        try {
            bdInPrecent = bdIn.divide(allV, 2, RoundingMode.FLOOR).multiply(new BigDecimal("100"));
        } catch (Exception e) {
            bdInPrecent = new BigDecimal("0");
        }
        // Outside is 100 minus inside. The bar's progress is the percentage times 100 (30 becomes
        // 3000), and the secondary progress is 10000 whenever the inside part is nonzero.
        bdOutPrecent = new BigDecimal("100").subtract(bdInPrecent);

        ((ProgressBar) view.findViewById(ViewIds.best_five_frame_view_progress_bar_in_out)).setProgress(bdInPrecent.multiply(new BigDecimal("100")).intValue());
        ((ProgressBar) view.findViewById(ViewIds.best_five_frame_view_progress_bar_in_out)).setSecondaryProgress(bdInPrecent.multiply(new BigDecimal("100")).intValue() == 0 ? 0 : 10000);

        // A null item reaches this line with both volumes set to 0 by the catches, so the bar is
        // already cleared when the method returns.
        if (item == null) {
            return;
        }

        // Null market type or type become empty strings, so the comparisons below cannot throw.
        String marketType = item.marketType == null ? "" : item.marketType;
        String type = item.type == null ? "" : item.type;

        // "ZZ" items in market types 01 and 02, and every market-type-05 item, show "--%" on both
        // sides; other items show "--" only for a side whose volume is null or empty.
        if ((marketType.equals("01") || marketType.equals("02")) && type.equals("ZZ")) {
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_in)).setText(String.format("%s%%", "--"));
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_out)).setText(String.format("%s%%", "--"));
        } else if (marketType.equals("05")) {
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_in)).setText(String.format("%s%%", "--"));
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_out)).setText(String.format("%s%%", "--"));
        } else {
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_in)).setText(String.format("%s%%", item.insideVolume != null && !item.insideVolume.equals("") ? String.valueOf(bdInPrecent.intValue()) : "--"));
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_out)).setText(String.format("%s%%", item.outsideVolume != null && !item.outsideVolume.equals("") ? String.valueOf(bdOutPrecent.intValue()) : "--"));
        }


        // The caption is set only when the view has it and properties are available, using a
        // 12-unit size scaled and applied in pixels.
        if (view.findViewById(ViewIds.best_five_frame_view_text_in_out) != null && getProperties(activity) != null) {
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_in_out)).setText(getProperties(activity).getProperty("BEST_FIVE_INOUT", ""));
            ((TextView) view.findViewById(ViewIds.best_five_frame_view_text_in_out)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        }
    }

    /**
     * Redraws after a push without rebuilding the layout. Each renderer finds cells by the key
     * tags that renderRows set, rewrites values, and for keys whose push flag is set, clears the
     * flag and flashes the cell once. Nothing runs before the first push, without an item, or when
     * the item carries an error.
     */
    private void updatePushedValues() {
        if (item == null) {
            return;
        }

        if (!pushReceived) {
            return;
        }
        if (item.error != null) {
            return;
        }


        // The branches mirror renderRows, so the columnType and key grid from the last
        // buildColumns must still match the drawn cells.
        switch (columnType) {
            case "OTHER":
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        DratetoTextView tempTextValue = null;
                        // OTHER touches only flagged keys; unflagged cells keep their text from
                        // the last render.
                        if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                            item.pushFlag.putBoolean(columnKeys[row][col], false);

                            // findViewWithTag returns the first match in the tree, so every "NO"
                            // entry resolves to the same cell.
                            PercentRelativeLayout keyValueView = (PercentRelativeLayout) mainLayout.findViewWithTag(columnKeys[row][col]);
                            tempTextValue = (DratetoTextView) keyValueView.getChildAt(1);
                            tempTextValue.setText(null);

                            switch (columnKeys[row][col]) {
                                case "ADV_PRICE":
                                    tempTextValue.setText(item.advDeal);
                                    tempTextValue.setTextColor(StockItemUtil.getUpDownColor(item.yClose, item.advDeal));
                                    flashView(keyValueView.getChildAt(2));
                                    break;
                                case "VOLUME":
                                    // columnType OTHER is set only for "ZZ" items, so here the
                                    // VOLUME cell shows capital in yellow rather than the
                                    // mode-dependent value used at render time.
                                    if (item.type.equals("ZZ")) {
                                        tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.capital));
                                        tempTextValue.setTextColor(Color.YELLOW);

                                    } else if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                                        tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.buy));
                                        tempTextValue.setTextColor(Color.WHITE);
                                    } else {
                                        tempTextValue.setStkItemKey(columnKeys[row][col]);
                                        tempTextValue.setSTKItem(item);

                                    }
                                    break;

                                case "STARTDAY":
                                    if (item.type.equals("ZZ")) {
                                        tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.allVolumeSingle));
                                        tempTextValue.setTextColor(Color.YELLOW);

                                    } else {
                                        tempTextValue.setStkItemKey(columnKeys[row][col]);
                                        tempTextValue.setSTKItem(item);
                                        flashView(keyValueView.getChildAt(2));
                                    }
                                    break;
                                case "INSIDE":
                                    tempTextValue.setText(item.insideVolume);
                                    tempTextValue.setTextColor(Color.GREEN);
                                    flashView(keyValueView.getChildAt(2));
                                    break;
                                case "OUTSIDE":
                                    tempTextValue.setText(item.outsideVolume);
                                    tempTextValue.setTextColor(Color.RED);
                                    flashView(keyValueView.getChildAt(2));

                                    break;

                                // This hides only the value view; resetCell makes it visible again
                                // on the next full render.
                                case "NO":
                                    tempTextValue.setVisibility(View.INVISIBLE);
                                    break;

                                default:
                                    try {
                                        tempTextValue.setStkItemKey(columnKeys[row][col]);
                                        tempTextValue.setSTKItem(item);

                                        flashView(keyValueView.getChildAt(2));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                            }
                            tempTextValue.invalidate();
                        }
                    }
                }
                break;

            case "070809":
                // Unlike OTHER, every cell is rebound on each refresh, and only the flash depends
                // on the push flag.
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        PercentRelativeLayout keyValueView = (PercentRelativeLayout) mainLayout.findViewWithTag(columnKeys[row][col]);
                        // A key with no tagged cell is skipped, and the loop goes on to the next
                        // cell.
                        if (keyValueView == null) {
                            continue;
                        }

                        DratetoTextView textValue = (DratetoTextView) keyValueView.getChildAt(1);

                        if (columnKeys[row][col].equals("NO")) {
                            keyValueView.setVisibility(View.INVISIBLE);
                        } else {
                            textValue.setStkItemKey(columnKeys[row][col]);
                            textValue.setSTKItem(item);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        }
                        textValue.invalidate();
                    }
                    // Only the row matching inOutRowIndex refreshes its "InOutBar" view.
                    if (row == inOutRowIndex) {
                        View view = mainLayout.findViewWithTag("InOutBar" + row);

                        if (view != null) {
                            updateInOutBar(view);
                        }
                    }
                }
                break;

            case "POW00OTC00":
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        PercentRelativeLayout keyValueView = (PercentRelativeLayout) mainLayout.findViewWithTag(columnKeys[row][col]);
                        // A missing cell returns from the whole method, so cells after it get no
                        // refresh in this pass.
                        if (keyValueView == null) {
                            return;
                        }
                        DratetoTextView tempTextValue = (DratetoTextView) keyValueView.getChildAt(1);

                        // The text is cleared before each branch, so a branch that sets no text
                        // leaves the cell blank until the next render or push.
                        tempTextValue.setText(null);

                        if (columnKeys[row][col].equals("ADV_PRICE")) {

                            tempTextValue.setText(item.advDeal);
                            tempTextValue.setTextColor(StockItemUtil.getUpDownColor(item.yClose, item.advDeal));
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        } else if (columnKeys[row][col].equals("CS_ORDER_ZZ")) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.indexCSell));
                            tempTextValue.setTextColor(Color.YELLOW);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }

                        } else if (columnKeys[row][col].equals("NO")) {
                            tempTextValue.setVisibility(View.INVISIBLE);

                        } else if (columnKeys[row][col].equals("DEAL_VOLUME")) {
                            tempTextValue.setStkItemKey(null);
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.volume));
                            tempTextValue.setTextColor(Color.YELLOW);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }

                        } else if (columnKeys[row][col].equals("BUY_ADV")) {
                            if (item.buyAdv == null) {
                                tempTextValue.setText("--");
                                tempTextValue.setTextColor(Color.YELLOW);
                            } else {
                                tempTextValue.setText(item.buyAdv);
                                tempTextValue.setTextColor(Color.YELLOW);
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            }

                        } else if (columnKeys[row][col].equals("FORECAST")) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.forecast));
                            tempTextValue.setTextColor(Color.CYAN);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        } else if (columnKeys[row][col].equals("CAPITAL")) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.capital));
                            tempTextValue.setTextColor(Color.YELLOW);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        } else if (columnKeys[row][col].equals("STARTDAY")) {
                            // With a null allVolumeSingle the cell stays blank, because its text
                            // was cleared above.
                            if (item.allVolumeSingle != null) {
                                tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.allVolumeSingle));
                                tempTextValue.setTextColor(Color.YELLOW);
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            }

                        } else if (columnKeys[row][col].equals("DEAL_ADV")) {
                            if (item.advDeal == null) {
                                tempTextValue.setText("--");
                                tempTextValue.setTextColor(Color.YELLOW);

                            } else {
                                tempTextValue.setText(item.advDeal);
                                tempTextValue.setTextColor(Color.YELLOW);
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            }

                        } else if (columnKeys[row][col].equals("SELL_ADV")) {
                            if (item.sellAdv == null) {
                                tempTextValue.setText("--");
                                tempTextValue.setTextColor(Color.YELLOW);
                            } else {
                                tempTextValue.setText(item.sellAdv);
                                tempTextValue.setTextColor(Color.YELLOW);
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            }

                        } else if (columnKeys[row][col].equals("CB_ORDER_ZZ")) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.indexCBuy));
                            tempTextValue.setTextColor(Color.YELLOW);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }

                        } else if (columnKeys[row][col].equals("ORDER_VOLUME")) {
                            tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.allVolume));
                            tempTextValue.setTextColor(Color.YELLOW);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        } else {
                            tempTextValue.setStkItemKey(columnKeys[row][col]);
                            tempTextValue.setSTKItem(item);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        }
                        tempTextValue.invalidate();
                    }
                }
                break;
            default:

                // inside/outside changes also refresh the difference column
                if ((item.pushFlag.containsKey("OUTSIDE")) || item.pushFlag.containsKey("INSIDE")) {
                    // Setting the difference flag makes a BS_DIFFERENCE cell flash whenever inside
                    // or outside volumes are among the pushed keys.
                    item.pushFlag.putBoolean("BS_DIFFERENCE", true);
                }

                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        PercentRelativeLayout keyValueView = (PercentRelativeLayout) mainLayout.findViewWithTag(columnKeys[row][col]);
                        // As in POW00OTC00, a missing cell ends the whole refresh instead of
                        // skipping to the next one.
                        if (keyValueView == null) {
                            return;
                        }
                        DratetoTextView tempTextValue = (DratetoTextView) keyValueView.getChildAt(1);
                        // The text is cleared before branching; branches that only flash rely on
                        // the view's existing key binding to show the value.
                        tempTextValue.setText(null);

                        if (columnKeys[row][col].equals("ADV_PRICE")) {
                            String advDeal = item.advDeal;
                            if (advDeal == null) {
                                tempTextValue.setTextColor(Color.YELLOW);
                                advDeal = "--";
                            }
                            tempTextValue.setText(advDeal);
                            if (!advDeal.equals("-") && !advDeal.equals("--")) {
                                tempTextValue.setTextColor(StockItemUtil.getUpDownColor(item.yClose, item.advDeal));
                            }
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        } else if (columnKeys[row][col].equals("NOFFSET")) {
                            if (item.nOffset != null && !item.nOffset.equals("")) {
                                tempTextValue.setText(item.nOffset);
                                tempTextValue.setTextColor(item.nOffset.equals("--") ? Color.WHITE : Color.YELLOW);
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            }
                        } else if (columnKeys[row][col].equals("RECKON")) {
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                tempTextValue.setText(item.reckon);
                                flashView(keyValueView.getChildAt(2));
                            } else {
                                tempTextValue.setText(item.reckon);
                            }
                        } else if (columnKeys[row][col].equals("CAPITAL")) {
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                tempTextValue.setText(PriceFormatter.formatVolume(activity, item.marketType, item.capital));
                                flashView(keyValueView.getChildAt(2));
                            }

                        } else if (columnKeys[row][col].equals("INSIDE")) {
                            if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                                tempTextValue.setText(item.insideVolume);
                                tempTextValue.setTextColor(item.insideVolume != null && !item.insideVolume.equals("0") ? Color.GREEN : Color.WHITE);

                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }

                            } else {
                                tempTextValue.setText(item.insideVolume);
                                tempTextValue.setTextColor(item.insideVolume != null && !item.insideVolume.equals("0") ? Color.GREEN : Color.WHITE);

                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            }
                        } else if (columnKeys[row][col].equals("OUTSIDE")) {
                            if (CommonInfo.showMode == 0 && !isNewStockDetail) {
                                tempTextValue.setText(item.outsideVolume);
                                tempTextValue.setTextColor(item.outsideVolume != null && !item.outsideVolume.equals("0") ? Color.RED : Color.WHITE);
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            } else {
                                tempTextValue.setText(item.outsideVolume);
                                tempTextValue.setTextColor(item.outsideVolume != null && !item.outsideVolume.equals("0") ? Color.RED : Color.WHITE);
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    flashView(keyValueView.getChildAt(2));
                                }
                            }
                        } else if (columnKeys[row][col].equals("STARTDAY")) {
                            tempTextValue.setStkItemKey(columnKeys[row][col]);
                            tempTextValue.setSTKItem(item);
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        } else if (columnKeys[row][col].equals("UP_PRICE")) {
                            if (MarketType.hasUpAndDownPrice(item)) {
                                tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.upPrice));
                            } else {
                                tempTextValue.setText("--");
                            }
                            tempTextValue.setTextColor(Color.WHITE);
                        } else if (columnKeys[row][col].equals("DOWN_PRICE")) {
                            if (MarketType.hasUpAndDownPrice(item)) {
                                tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.downPrice));
                            } else {
                                tempTextValue.setText("--");
                            }
                            tempTextValue.setTextColor(Color.WHITE);
                        } else if (columnKeys[row][col].equals("YCLOSE_2")) {
                            tempTextValue.setText(PriceFormatter.formatPrice(activity, item, item.yClose));
                            tempTextValue.setTextColor(Color.WHITE);
                        } else if (CommonInfo.showMode == 0 && !isNewStockDetail && !columnKeys[row][col].equals("--")) {
                            if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                item.pushFlag.putBoolean(columnKeys[row][col], false);
                                flashView(keyValueView.getChildAt(2));
                            }
                        } else if (columnKeys[row][col].equals("NO")) {
                            // Empty cells in the GENERAL layout get "--" text, although renderRows
                            // already hid them.
                            tempTextValue.setText("--");
                        } else {
                            if (!columnKeys[row][col].equals("--")) {
                                // Outside showMode 0, a flagged key is bound again to the item
                                // before its strip flashes.
                                if (item.pushFlag.getBoolean(columnKeys[row][col])) {
                                    item.pushFlag.putBoolean(columnKeys[row][col], false);
                                    tempTextValue.setStkItemKey(columnKeys[row][col]);
                                    tempTextValue.setSTKItem(item);

                                    flashView(keyValueView.getChildAt(2));
                                }
                            }
                            if (columnKeys[row][col].equals("UP_PRICE") && item.upPrice == null) {
                                tempTextValue.setText("--");
                            } else {
                                if (columnKeys[row][col].equals("DOWN_PRICE") && item.downPrice == null) {
                                    tempTextValue.setText("--");
                                }
                            }
                        }
                        try {
                            tempTextValue.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Same in/out bar refresh as in the 070809 branch.
                    if (row == inOutRowIndex) {
                        View view = mainLayout.findViewWithTag("InOutBar" + row);

                        if (view != null) {
                            updateInOutBar(view);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Decides between the grid and the notice view, then redraws the grid. An error, a telecom
     * login viewing a code containing "DJI", or a zero market code from RDXTelegram each hide the
     * grid and show notSupportView instead.
     */
    private void updateView() {
        if (item == null) {
            return;
        }

        if (debugEnabled) {
            Log.d("DetailQuote", "updateView");
        }

        // The error text and the DETAIL_QUOTE_TEXT property are joined into the notice; returning
        // here skips renderRows completely.
        if (item.error != null) {
            statusText = item.error + getProperties(activity).getProperty(
                    "DETAIL_QUOTE_TEXT");
            mainLayout.setVisibility(View.GONE);
            ((TextView) notSupportView.findViewWithTag("Text"))
                    .setText(statusText);
            notSupportView.setVisibility(View.VISIBLE);
            notSupportView.findViewWithTag("Text")
                    .setVisibility(View.VISIBLE);
            return;
        }

        // isLoginInTelecom and the "DJI" substring test together replace the grid with a fixed
        // notice.
        if (CommonInfo.isLoginInTelecom && item.code.contains("DJI")) {
            mainLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
            ((TextView) notSupportView.findViewWithTag("Text"))
                    .setText("券商帳號暫無法提供");
            notSupportView.findViewWithTag("Text").setVisibility(View.VISIBLE);

        } else if (RDXTelegram.getMarketCode(item.code) == 0) {
            // A market code of 0 shows the notice container with empty text.
            mainLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
            ((TextView) notSupportView.findViewWithTag("Text")).setText("");
            notSupportView.findViewWithTag("Text").setVisibility(View.VISIBLE);

        } else {
            mainLayout.setVisibility(View.VISIBLE);
            notSupportView.setVisibility(View.GONE);

        }

        // Rows are still rendered after the notice branches, while hidden, so a later change of
        // visibility shows current cells; a null market type skips rendering.
        if (item.marketType != null) {
            renderRows();
        }

    }

    @Override
    public int softKeyBoardLockScreen() {
        // Always 0 for this fragment.
        return 0;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Only tablet mode and showMode 0 outside the new page react to rotation: landscape hides
        // the grid, and portrait shows it and queues a push refresh.
        if (isTabletMode() || (CommonInfo.showMode == 0 && !isNewStockDetail)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mainLayout != null) {
                    mainLayout.setVisibility(View.GONE);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mainLayout != null) {
                    mainLayout.setVisibility(View.VISIBLE);

                    // refreshData only queues message 13, so the refresh runs after this callback
                    // returns.
                    refreshData();
                }
            }
        }

    }

    /**
     * Gets called when window STATUS has changed
     */
    @Override
    public void onWindowChange(EnumSet.ObserverType type, Bundle data, Bundle metaData) {
        // Other observer types, and window changes outside odd-lot mode, are ignored.
        if (type == EnumSet.ObserverType.WINDOW_CHANGE && oddLotMode) {
            Message message = new Message();
            message.what = 15;
            message.arg1 = data.getInt("BEFORE_STATUS");
            message.arg2 = data.getInt("AFTER_STATUS");


            // The new status is stored at once, but the handler reads it again from preferences
            // before rebuilding.
            windowStatus = message.arg2;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onRequestResult(Endpoint endpoint) {
        // The progress dialog is dismissed only for endpoints with a nonzero port.
        if (endpoint.port != 0) {
            progressDialogHelper.dismissProgressDialog();
        }
    }

    @Override
    public void changeStock() {
        // Discards queued push merges and refreshes for the previous stock; a later setSTKItem
        // posts a fresh rebuild.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In showMode 0, showSimpleMode hides the grid if the page opens in landscape outside the
        // new detail page, matching the rule onConfigurationChanged applies on rotation.
        if (CommonInfo.showMode == 0) {
            getDetailFrame().showSimpleMode();
        }

        // The "IsDetailQuoteHide" argument hides the grid from the start, with no matching show
        // call anywhere in this class.
        boolean isHideDetail = fragmentArgs.getBoolean("IsDetailQuoteHide");
        if (isHideDetail) {
            getDetailFrame().hideDetailQuote();
        }

    }

    /**
     * The page's detail table (mainLayout) as its frame shows it. Classic mode's simple layout
     * keeps the table to portrait, as onConfigurationChanged does on rotation; a page opened with
     * "IsDetailQuoteHide" (the chat room's quote) shows it hidden.
     */
    private DetailFrame getDetailFrame() {
        return new DetailFrame();
    }

    /**
     * Holds no state; each getDetailFrame call creates a new one that acts on the outer fragment's
     * mainLayout, and both methods do nothing while mainLayout is null.
     */
    private class DetailFrame {
        void showSimpleMode() {
            if (!isNewStockDetail && mainLayout != null
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainLayout.setVisibility(View.GONE);
            }
        }

        void hideDetailQuote() {
            if (mainLayout != null) {
                mainLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the item and flags before any view exists. A first start copies from the last function
     * bundle on composite pages or reads the "stkItem" argument; a restart reads either the same
     * bundle again (composite) or the saved state. Properties, padding, text size and
     * isNewStockDetail must be set here because buildColumns and renderRows read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            if (isComposite) {
                // Composite pages copy the shared composite item into their own STKItem rather
                // than keeping the bundle's object.
                item = new STKItem();

                Bundle bundle = StockDetailHelper.getLastFunctionBundle();
                STKItem composite = (STKItem) bundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                StockItemUtil.copy(item, composite);

            } else {
                item = new STKItem();

                // The fresh STKItem on the line before is replaced at once by the parcelable
                // argument.
                item = (STKItem) fragmentArgs.getParcelable("stkItem");
            }

            initialScreen = true;
            // The odd-lot flag from the arguments uses the same key under which
            // onSaveInstanceState stores it.
            oddLotMode = fragmentArgs.getBoolean("IsOddLotView");
        } else {
            if (isComposite) {
                Bundle bundle = StockDetailHelper.getLastFunctionBundle();
                // On restart a composite page reads the item from the last function bundle, not
                // from the saved state, since onSaveInstanceState saves only LastCode for
                // composite pages.
                item = (STKItem) bundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);

                initialScreen = savedInstanceState.getBoolean("initialScreen");
            } else {
                item = (STKItem) savedInstanceState.getParcelable("stkItem");
                initialScreen = savedInstanceState.getBoolean("initialScreen");
            }
            oddLotMode = savedInstanceState.getBoolean("IsOddLotView");
        }

        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        // densityDpi above DENSITY_DEFAULT (160) gives 2 px, otherwise 4 px; for example a 320 dpi
        // screen uses 2.
        padding = (activity.getResources()
                .getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_DEFAULT ? 2 : 4);
        loadTextSize();
        // Read after the item so that buildColumns, called later from onCreateView, sees the
        // new-page flag.
        isNewStockDetail = fragmentArgs.getBoolean("NewStockDetail");
    }

    /**
     * Inflates the layout, caches the six rows and the notice view, styles them for the display
     * mode, and ends with initData, which needs all of these references. Composite odd-lot pages
     * also read the window status and register for window changes, and onDestroyView unregisters
     * under the same condition.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Non-composite pages mark the view as created and run the base class setup; composite
        // pages skip both.
        if (!isComposite) {
            viewCreated = true;
            super.onCreateView(inflater, container, savedInstanceState);
        }

        if (isComposite) {
            if (!isComposite || oddLotMode) {
                // Registration happens only for composite odd-lot pages, the same condition
                // onDestroyView checks before unregistering.
                windowStatus = SharedObjects.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                SharedObjects.observers.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
            }
        }

        rootView = inflater.inflate(LayoutRes.activity_empty, container, false);

        if (CommonUtility.isShowLayoutResponseDebug(activity)) {
            CommonUtility.logLayoutTime("DetailQuote", rootView);
        }
        // The cells are found inside this root by tag and child position in all later rendering.
        mainLayout = (LinearLayout) rootView.findViewById(ViewIds.view_main);

        // Both modes use black backgrounds; outside showMode 0 (or on the new page) the grid also
        // gets the shape_black drawable.
        if (CommonInfo.showMode == 0 && !isNewStockDetail) {
            rootView.setBackgroundColor(Color.BLACK);
            mainLayout.setBackgroundColor(Color.BLACK);
            rootView.setBackgroundResource(0);
            mainLayout.setBackgroundResource(0);

        } else {
            rootView.setBackgroundColor(Color.BLACK);
            mainLayout.setBackgroundColor(Color.BLACK);
            mainLayout.setBackgroundResource(DrawableIds.shape_black);
        }

        row1 = (LinearLayout) mainLayout.findViewById(ViewIds.row1);
        row2 = (LinearLayout) mainLayout.findViewById(ViewIds.row2);
        row3 = (LinearLayout) mainLayout.findViewById(ViewIds.row3);
        row4 = (LinearLayout) mainLayout.findViewById(ViewIds.row4);
        row5 = (LinearLayout) mainLayout.findViewById(ViewIds.row5);
        row6 = (LinearLayout) mainLayout.findViewById(ViewIds.row6);

        // row6 starts hidden and is shown only by renderRows for six-row grids.
        row6.setVisibility(View.GONE);

        // Initial row visibility for odd-lot pages uses the same status rule as the window-change
        // handler: two rows for status 2, otherwise four.
        if (oddLotMode) {
            if (windowStatus == 2) {
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
            } else {
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
                row4.setVisibility(View.VISIBLE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
            }
        }

        // The notice view is found by tag and hidden at first; its "Text" child gets a size of 16
        // scaled units in pixels.
        notSupportView = (RelativeLayout) rootView.findViewWithTag("ViewNotSupport");
        notSupportView.setVisibility(View.GONE);
        ((TextView) notSupportView.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));

        // The first render happens here, synchronously, rather than through the handler.
        initData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration made in onCreateView for composite odd-lot pages.
        if (isComposite && oddLotMode) {
            SharedObjects.observers.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
        }

        // Drops pending handler work so that no queued message touches the destroyed views.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Saving Quote Info.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Composite pages save only "LastCode" and rebuild the item from the shared bundle; other
        // pages save the whole item under the "stkItem" key that onCreate restores.
        if (isComposite) {
            outState.putString("LastCode", lastCode);
        } else {
            outState.putParcelable("stkItem", item);
        }
        outState.putBoolean("initialScreen", initialScreen);

        // Saved under "IsOddLotView", the same key that onCreate reads back on restart.
        outState.putBoolean("IsOddLotView", oddLotMode);
    }

    /**
     * Gets called when STK contents are pushed
     */
    @Override
    public void pushStockContent(String stockContent) {
        // Merging is posted to the handler, so the item changes on the handler's looper and not on
        // the caller's thread.
        handler.obtainMessage(14, stockContent).sendToTarget();
        // Enables updatePushedValues; the flag stays true for the fragment's lifetime.
        pushReceived = true;
    }

    @Override
    public void refreshData() {
        // Posts message 13, which redraws only pushed values through updatePushedValues.
        handler.sendEmptyMessage(13);
    }

    @Override
    public void setSTKItem(STKItem item) {
        // Copies the given item into a new STKItem, so later changes to the caller's object do not
        // reach this fragment, then posts message 16 for a full rebuild.
        this.item = new STKItem();
        StockItemUtil.copy(this.item, item);

        handler.sendEmptyMessage(16);
    }

}
