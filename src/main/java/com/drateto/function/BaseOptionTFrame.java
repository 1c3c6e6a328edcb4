/*
 * Shows an options chain as a T table: call quotes on the left, strike prices in the middle column
 * and put quotes mirrored on the right, under a header with the underlying's time, price and
 * change, in portrait or landscape. queryOptionData requests the chain for the chosen product and
 * month, merges the quote items into optionData and drives mainHandler. Its messages reload
 * subclass views, build OptionListAdapter and scroll the list to the strike nearest the
 * underlying. Pushed quotes reach pushListener, are merged into the same optionData and flash the
 * changed cells through callUpdateHandler and putUpdateHandler. Subclasses supply colours, title
 * views and per-month loading.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ScrollerCompat;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.OptionData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.OptionTFrameRowView;
import com.drateto.widget.DialogFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

/**
 * 選擇權T字報價的畫面基底類別。
 */
public abstract class BaseOptionTFrame extends BaseFragment2 {
    private static final String TAG = "BaseOptionTFrame";
    /**
     * A static boolean defaults to false, so every Log.d call guarded by it is skipped unless the
     * flag is set to true.
     */
    private static boolean D;
    //目前月份
    protected String month = "";
    //產品代碼的index
    protected int productIndex = 0;
    //選擇權表頭資料
    private String[] columnTitles;
    private FinanceListExpanableListView optionListView;
    /**
     * List position scrolled to the top after the adapter is set. findNearestStrikeIndex derives
     * it from atmIndex, a few rows above it, so the nearest strike does not sit at the very top.
     */
    private int balancePosition = 0;
    //標題欄位的英文
    private String[] columnKeys;
    /**
     * columnKeys in reverse order. Put rows get this array, so the put side mirrors the call side
     * around the strike column.
     */
    private String[] reversedColumnKeys;
    protected boolean isPortrait = true;
    /**
     * Header title strips for the call side and the put side. While sliding, their horizontal
     * offset moves together with the data of every visible row.
     */
    private FinanceDataLayout leftColumnLayout;
    private FinanceDataLayout rightColumnLayout;
    private String stockName;
    /**
     * Set by handlePush when a pushed call or put value differs from the stored one. Cleared once
     * message 5 has queued the row's redraws, even if the row is off screen.
     */
    private boolean callChanged;
    private boolean putChanged;
    /**
     * True when the last push named a known option or the target, false otherwise.
     * updateTargetPrices flashes the header underlines only while it is set.
     */
    private boolean itemValid = false;
    /**
     * Number of quote columns on each side, fixed in onCreate from the filtered column keys and
     * used by every width and scroll calculation.
     */
    private int columnCount;
    /**
     * Product ids indexed by productIndex. The query URLs are built from the selected entry, and
     * the list size decides whether the previous and next product controls can be used.
     */
    protected ArrayList<String> functionIds;
    private ArrayList<String> functionNames;
    /**
     * X position of the last touch-down. The slide and fling callbacks use it to decide whether
     * the call side, the put side or neither scrolls.
     */
    private float touchDownX;
    private float touchUpX;
    /**
     * Chain state shared by the adapter, the handlers and the push listener. A successful query
     * replaces the whole object, while pushes update its items in place.
     */
    protected OptionData optionData;
    /**
     * Replaced by a fresh adapter in messages 3 and 4 each time the list is rebound.
     */
    private OptionListAdapter optionAdapter;
    private STKItem selectedStock;
    private Bundle mCodePosition;
    /**
     * Saved and restored with the instance state. getGroup looks up a row's code here, keyed by
     * the row position as text.
     */
    private Bundle mPositionCode;
    /**
     * Display names of the months from the last reply, each with MONTH_NAME appended. The month
     * dialog rewrites starred entries in place.
     */
    protected String[] monthNames;
    /**
     * 底線的顏色
     */
    private int underlineColor;
    /**
     * 底線的高度.
     */
    private int underlineHeight = 3;
    /**
     * Column width in landscape: one seventh of the longer screen side, so three call columns, the
     * strike and three put columns fill the width.
     */
    private int horizontalColumnWidth;
    private RelativeLayout verticalTitleLayout;
    private RelativeLayout horizontalTitleLayout;
    //以成交價推算出的最接近履約價索引
    private int atmIndex;
    /**
     * Strike prices as text, in row order. findNearestStrikeIndex parses them with
     * Float.parseFloat, and each row shows its own entry in the middle column.
     */
    private String[] exercisePrices;
    private int halfCount = 0;
    private int optionCount;
    /**
     * Last known previous close of the underlying. updateTargetPrices falls back to it when an
     * item arrives without one, and stores each new value here.
     */
    protected String previousClose = "";
    /**
     * Maps an option code to a Bundle that holds, under the same code, the delay of the redraw
     * being delivered. The update handlers write it, and the row view receives it.
     */
    private Bundle updateTime;
    /**
     * Maps an option code to a Bundle whose keys are the column keys that changed in the last push
     * for that code. Message 5 hands it to the row view, so only those cells animate.
     */
    private Bundle recordUpdateKey;
    private Bundle updateTag;
    /**
     * Delay in milliseconds for the next queued redraw. Message 5 starts it at 0 and steps it by
     * 250. callUpdateHandler overwrites it with each delivered message's arg1.
     */
    private int callDelay = 0;
    private int putDelay = 0;
    /**
     * Horizontal offset of the put data, tracked through slides and flings. getGroupView uses it
     * to place newly bound rows at the same offset; zero means unscrolled.
     */
    private int scrollX = 0;
    /**
     * Columns hidden on each side: columnCount minus the visible ones (2 in portrait, 3 in
     * landscape). The largest scroll in pixels is this value times the column width. For example,
     * 6 columns in portrait at width 216 give 4 × 216 = 864.
     */
    private int scrollColumn = 0;
    /**
     * Formats the underlying's change with two decimals; 10.5 becomes "10.50" and -3 becomes
     * "-3.00".
     */
    private DecimalFormat priceFormat = null;
    private TextView timeValueView;
    private TextView priceValueView;
    private TextView upDnValueView;
    protected TextView monthTextView;
    protected View optionView;
    protected View actionBarView;
    /**
     * initScrollers creates the three scrollers once and reuses them after each rotation. The left
     * and right scrollers drive the call and put data, the title scroller drives the header row
     * and each list row.
     */
    private ScrollerCompat leftScroller;
    private ScrollerCompat rightScroller;
    private ScrollerCompat titleScroller;
    /**
     * Column width in portrait: a fifth of the screen width, so two call columns, the strike and
     * two put columns fill the screen.
     */
    private int verticalColumnWidth;
    private int rowHeight;
    private int valueTextSize = 0;
    protected int titleTextSize = 0;
    private int rowTextSize = 0;
    protected int subTitleTextSize = 0;
    private int sideMargin = 0;
    private int rotateButtonHeight = 0;
    private int horizontalButtonWidth = 0;
    private int navButtonHeight = 0;
    protected int navTextSize = 0;
    /**
     * A new dialog is assigned each time the month list opens, and the item click dismisses it.
     */
    protected MessageDialog monthDialog;
    protected ImageButton verticalRotateButton;
    protected ImageButton horizontalRotateButton;
    protected DratetoButton horizontalUpButton;
    protected DratetoButton horizontalDownButton;
    protected DratetoButton horizontalMonthButton;
    protected TextView verticalSubTitle;
    protected TextView horizontalSubTitle;
    protected View prevColumnButton;
    protected View nextColumnButton;
    /**
     * While set, queries prefix the month with "*" to request all months. The month dialog sets it
     * from the chosen entry, and the product arrows clear it.
     */
    protected boolean allMonthSelected = false;

    /**
     * Runs on the looper of the thread that created the fragment, so it shares that thread with
     * the push handling posted by pushListener. After destroyed is set, every message is refused.
     * Codes: 2 and then 0 follow a query, 3 rebinds the list, 4 follows a rotation, 5 follows a
     * pushed option, 6 follows a pushed target.
     */
    protected Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (destroyed) {
                return false;
            }
            switch (message.what) {
                // Sent right after message 2 by the query callback. Reloads subclass views, writes
                // the portrait subtitle as name(code), refreshes the title bar and product arrows,
                // then schedules the list rebuild.
                case 0:
                    progressHelper.showProgressDialog();
                    loadOptionData(functionNames.get(productIndex), month, isPortrait);
                    DisplayUtil.setFitText(verticalSubTitle,
                            String.format("%s%s", stockName, "(" + optionData.getTarget().code + ")"),
                            (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 24)),
                            subTitleTextSize,
                            Color.YELLOW);
                    refreshTitleBar();
                    if (D)
                        Log.d(TAG, "HANDLER_CALL_BACK_OPTEX optionProductsIndex=" + productIndex);
                    updateNavButtons(productIndex);
                    progressHelper.dismissProgressDialog();
                    // Message 3 rebuilds the adapter half a second later and dismisses the
                    // progress dialog again.
                    mainHandler.sendEmptyMessageDelayed(3, 500L);
                    return true;
                // Shows the BEFORE_MATCH label in the strike header cell while
                // optionData.beforeMatch is set, otherwise hides it. Then reloads subclass views
                // and the subtitle for the current orientation; a failure there is logged, and the
                // header prices are still redrawn.
                case 2:
                    if (optionData.beforeMatch) {
                        DisplayUtil.setFitText((TextView) optionView.findViewById(ViewIds.option_t_frame_dvprice),
                                properties.getProperty("BEFORE_MATCH"),
                                isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                                DisplayUtil.dpToPx(activity, 16),
                                Color.WHITE);
                        // The label cell is one column of the current orientation wide.
                        optionView.findViewById(ViewIds.option_t_frame_dvprice).getLayoutParams().width = (isPortrait ? verticalColumnWidth : horizontalColumnWidth);
                        optionView.findViewById(ViewIds.option_t_frame_dvprice).setVisibility(View.VISIBLE);
                    } else {
                        optionView.findViewById(ViewIds.option_t_frame_dvprice).setVisibility(View.GONE);
                    }
                    try {
                        loadOptionData(functionNames.get(productIndex), month, isPortrait);
                        DisplayUtil.setFitText(isPortrait ? verticalSubTitle : horizontalSubTitle,
                                String.format("%s%s", stockName, "(" + optionData.getTarget().code + ")"),
                                (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 24)),
                                subTitleTextSize,
                                Color.YELLOW);
                        refreshTitleBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateTargetPrices(optionData.getTarget());
                    return true;
                // Rebuilds the list with a fresh adapter. The header strips return to their start
                // offsets (left at its largest, right at zero) and scrollX is cleared, so rows
                // bound next sit at the unscrolled position too.
                case 3:
                    if (D) Log.d(TAG, "SET_ADTAPTER");
                    optionAdapter = new OptionListAdapter();
                    optionView.findViewById(ViewIds.option_t_frame_expanablelistview).setVisibility(View.VISIBLE);
                    optionListView.setAdapter(optionAdapter);
                    leftColumnLayout.scrollTo(scrollColumn * ((isPortrait) ? verticalColumnWidth : horizontalColumnWidth), 0);
                    rightColumnLayout.scrollTo(0, 0);
                    scrollX = 0;
                    optionAdapter.notifyDataSetChanged();
                    // Recomputed here so balancePosition fits the current exercisePrices and
                    // orientation before the posted runnable below reads it.
                    findNearestStrikeIndex();
                    // Posted, so the selection is applied on a later pass of the queue, after the
                    // list has received the new adapter.
                    optionListView.post(new Runnable() {
                        @Override
                        @SuppressLint("NewApi")
                        public void run() {
                            optionListView.setSelectionFromTop(balancePosition, 0);
                            if (D)
                                Log.d(TAG, "HANDLER_CALL_BACK_OPTEX optionProductsIndex=" + productIndex);
                            updateNavButtons(productIndex);
                        }
                    });
                    progressHelper.dismissProgressDialog();
                    return true;
                // Sent after each rotation. The bottom menu works only in portrait. Subclass views
                // are reloaded for the new orientation, the strike header cell is resized, the
                // header prices are redrawn and the list is rebuilt as in message 3, without the
                // 500 ms wait.
                case 4:
                    progressHelper.showProgressDialog();
                    if (isPortrait) {
                        progressHelper.setBottomMenuEnable(true);
                    } else {
                        progressHelper.setBottomMenuEnable(false);
                    }
                    loadOptionData(functionNames.get(productIndex), month, isPortrait);
                    if (isPortrait) {
                        optionView.findViewById(ViewIds.option_t_frame_dvprice).getLayoutParams().width = verticalColumnWidth;
                    } else {
                        optionView.findViewById(ViewIds.option_t_frame_dvprice).getLayoutParams().width = horizontalColumnWidth;
                    }
                    DisplayUtil.setFitText(isPortrait ? verticalSubTitle : horizontalSubTitle,
                            String.format("%s%s", stockName, "(" + optionData.getTarget().code + ")"),
                            (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 24)),
                            subTitleTextSize,
                            Color.YELLOW);
                    refreshTitleBar();
                    updateTargetPrices(optionData.getTarget());
                    leftColumnLayout.scrollTo(scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), 0);
                    rightColumnLayout.scrollTo(0, 0);
                    scrollX = 0;
                    optionAdapter = new OptionListAdapter();
                    optionView.findViewById(ViewIds.option_t_frame_expanablelistview).setVisibility(View.VISIBLE);
                    optionListView.setAdapter(optionAdapter);
                    optionAdapter.notifyDataSetChanged();
                    findNearestStrikeIndex();
                    optionListView.post(new Runnable() {
                        @Override
                        @SuppressLint("NewApi")
                        public void run() {
                            optionListView.setSelectionFromTop(balancePosition, 0);
                            updateNavButtons(productIndex);
                        }
                    });
                    progressHelper.dismissProgressDialog();
                    return true;
                // Sent by handlePush with the pushed code as obj. The code is looked up first
                // among the calls, then among the puts. The row view tagged with it (getGroupView
                // tags views by code) gets the new item and its changed keys. A code with no view
                // on screen queues nothing.
                case 5: {
                    String callOptionId = "";
                    if (message.obj != null) {
                        callOptionId = message.obj.toString();
                    }
                    if (!callOptionId.equals("")) {
                        if (optionData.getCallPositionByCode(callOptionId) >= 0) {
                            OptionTFrameRowView callView = (OptionTFrameRowView) optionListView.findViewWithTag(callOptionId);
                            if (callView != null && recordUpdateKey != null) {
                                callDelay = 0;
                                Bundle current = new Bundle();
                                // A fresh delay Bundle for this code replaces the previous one
                                // before any redraw is queued.
                                updateTime.putBundle(callOptionId, current);
                                try {
                                    // Only callDelay changes inside the loop, so a non-empty
                                    // change set queues six redraws, at 0, 250, 500, 750, 1000 and
                                    // 1250 ms, and stops when callDelay reaches 1500, the
                                    // animation time set on the row view. An empty change set
                                    // queues none.
                                    while (recordUpdateKey != null && recordUpdateKey.containsKey(callOptionId) && recordUpdateKey.getBundle(callOptionId) != null && recordUpdateKey.getBundle(callOptionId).size() > 0 && callDelay < 1500) {
                                        if (optionData.getOptionById(callOptionId) != null) {
                                            callView.setStkItem(optionData.getOptionById(callOptionId));
                                        }
                                        if (D) {
                                            Log.d(TAG, "call set update key==" + recordUpdateKey.getBundle(callOptionId));
                                        }
                                        callView.setUpdateColumnKey(recordUpdateKey.getBundle(callOptionId));
                                        Message msg = Message.obtain();
                                        msg.what = 0;
                                        msg.obj = callView;
                                        msg.arg1 = callDelay;
                                        callUpdateHandler.sendMessageDelayed(msg, callDelay);
                                        callDelay = callDelay + 250;
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                            callChanged = false;
                        } else if (optionData.getPutPositionByCode(callOptionId) >= 0) {
                            // Puts follow the same six-step schedule through putUpdateHandler,
                            // with putDelay as the counter.
                            OptionTFrameRowView putView = (OptionTFrameRowView) optionListView.findViewWithTag(callOptionId);
                            if (putView != null) {
                                putDelay = 0;
                                Bundle current = new Bundle();
                                updateTime.putBundle(callOptionId, current);
                                while (recordUpdateKey.containsKey(callOptionId) && recordUpdateKey.getBundle(callOptionId) != null && recordUpdateKey.getBundle(callOptionId).size() > 0 && putDelay < 1500) {
                                    if (optionData.getOptionById(callOptionId) != null) {
                                        putView.setStkItem(optionData.getOptionById(callOptionId));
                                    }
                                    if (D) {
                                        Log.d(TAG, "put set update key==" + recordUpdateKey.getBundle(callOptionId));
                                    }
                                    putView.setUpdateColumnKey(recordUpdateKey.getBundle(callOptionId));
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = putView;
                                    msg.arg1 = putDelay;
                                    putUpdateHandler.sendMessageDelayed(msg, putDelay);
                                    putDelay = putDelay + 250;
                                }
                            }
                            putChanged = false;
                        }
                    }
                    // The label is refreshed after every pushed option, because handlePush may
                    // have flipped optionData.beforeMatch. properties is loaded again when it is
                    // null.
                    if (optionData.beforeMatch) {
                        if (properties == null)
                            properties = CommonUtility.loadMessageProperties(activity);

                        DisplayUtil.setFitText((TextView) optionView.findViewById(ViewIds.option_t_frame_dvprice),
                                properties.getProperty("BEFORE_MATCH"),
                                isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                                DisplayUtil.dpToPx(activity, 16),
                                Color.WHITE);
                        optionView.findViewById(ViewIds.option_t_frame_dvprice).setVisibility(View.VISIBLE);
                    } else {
                        optionView.findViewById(ViewIds.option_t_frame_dvprice).setVisibility(View.GONE);
                    }
                }
                return true;
                // Sent after a pushed target; redraws the header time, price and change from the
                // merged target.
                case 6:
                    updateTargetPrices(optionData.getTarget());
                    return true;
            }
            return false;
        }
    });
    /**
     * Delivers one staged redraw queued by message 5 for a call row. It stores the message's delay
     * under the row's code, hands that Bundle to the view and invalidates it. A code with no delay
     * Bundle throws, and the exception is logged and ignored.
     */
    protected Handler callUpdateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0)
                return false;

            OptionTFrameRowView callView = (OptionTFrameRowView) msg.obj;
            // The shared counter takes the delivered delay. Message 5 resets it to 0 before it
            // builds its next schedule.
            callDelay = msg.arg1;
            if (callView != null) {
                try {
                    String code = callView.getTag().toString();
                    updateTime.getBundle(code).putInt(code, callDelay);
                    callView.setUpdateTime(updateTime.getBundle(code));
                    callView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });
    /**
     * Same as callUpdateHandler for put rows, with putDelay as the shared counter.
     */
    protected Handler putUpdateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0)
                return false;

            OptionTFrameRowView putView = (OptionTFrameRowView) msg.obj;
            putDelay = msg.arg1;
            if (putView != null) {
                try {
                    updateTime.getBundle(putView.getTag().toString()).putInt(putView.getTag().toString(), putDelay);
                    putView.setUpdateTime(updateTime.getBundle(putView.getTag().toString()));
                    putView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });
    //點選選擇權的月份來切換
    private View.OnClickListener monthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (D)
                Log.d(TAG, "\u6a6b\u5f0f\u5207\u63db\u6708\u4efd");
            // Starred names are rewritten once, in place: the star is removed and ALL_NAME
            // appended. Later openings find no star, and the dialog shows the all-month entry as
            // text.
            for (int i = 0; i < monthNames.length; i++) {
                if (monthNames[i].contains("*")) {
                    monthNames[i] = monthNames[i].replace("*", "") + properties.getProperty("ALL_NAME");
                }
            }
            monthDialog = DialogFactory.createListDialog(activity, monthNames, properties.getProperty("CHANGE_MONTH_DIALOG_TITLE", "\u5207\u63db\u6708\u4efd"), true, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (D)
                        Log.d(TAG, "which=" + i);
                    // The ALL_NAME suffix marks the all-month entry. queryOptionData puts the "*"
                    // back in front of the requested month while allMonthSelected is set.
                    if (monthNames[i].contains(properties.getProperty("ALL_NAME"))) {
                        allMonthSelected = true;
                    } else {
                        allMonthSelected = false;
                    }
                    // Keeps the text before the first split character as the month. A name without
                    // that character is kept whole.
                    month = monthNames[i].split("\u6708")[0];
                    reloadData();
                    monthDialog.dismiss();
                }
            });
            monthDialog.show();
        }
    };
    /**
     * Receives pushed quote bytes from the network layer. queryOptionData registers it and
     * onDestroyView removes it. Each push is posted to mainHandler, so parsing and every change to
     * optionData run on the same thread as the adapter and the handlers.
     */
    private DataListener pushListener = new DataListener() {

        @Override
        public void onData(String tag, String destHost, final byte[] data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePush(data);
                }
            });
        }

        // Parses one push and uses only its first item. A code naming a loaded option updates the
        // before-match flag, records which columns changed, merges the item and sends message 5.
        // The target's code updates the header instead and sends message 6. Any other code only
        // clears itemValid.
        private void handlePush(byte[] data) {
            ParseResult pushItem = RDXParser.parseStkItems(RDXParser.ParserType.PUSH, CommonUtility.bytesToString(data));
            STKItem opt = pushItem.items.get(0);
            if (optionData.getOptionById(opt.code) != null) {
                if (opt != null) {
                    if (opt.productStatus != null) {
                        try {
                            Long.parseLong(opt.productStatus);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (opt.stockActiveFlags != null) {
                        // Index 4 of the pushed item's active flags decides optionData.beforeMatch
                        // for the whole chain.
                        if (opt.stockActiveFlags[4]) {
                            optionData.beforeMatch = true;
                        } else {
                            optionData.beforeMatch = false;
                        }
                    }
                    itemValid = true;
                    Bundle current = new Bundle();
                    boolean isCall = optionData.getCallPositionByCode(opt.code) >= 0;
                    try {
                        // A column counts as changed when the pushed value is present, not "0",
                        // and differs from the stored one. For example, stored DEAL "12.5" and
                        // pushed "13" marks DEAL. The comparison must run before updateItem below;
                        // after the merge, the stored value would already equal the pushed one.
                        for (int i = 0; i < columnCount; i++) {
                            if (StockItemUtil.getValue(opt, columnKeys[i]) != null && !StockItemUtil.getValue(opt, columnKeys[i]).equals("0") && !StockItemUtil.getValue(opt, columnKeys[i]).equals(StockItemUtil.getValue(optionData.getOptionById(opt.code), columnKeys[i]))) {
                                if (isCall) {
                                    callChanged = true;
                                } else {
                                    putChanged = true;
                                }
                                current.putString(columnKeys[i], columnKeys[i]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The change set is stored even when empty. Message 5 then queues no animation
                    // for a push that changed nothing.
                    recordUpdateKey.putBundle(opt.code, current);
                    StockItemUtil.updateItem(optionData.getOptionById(opt.code), opt);
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = opt.code;
                    mainHandler.sendMessage(msg);
                } else {
                    itemValid = false;
                    if (D)
                        Log.d(TAG, "option=null");
                }
            } else if (optionData.getTarget().code.equals(opt.code)) {
                STKItem target = pushItem.items.get(0);
                if (target != null) {
                    StockItemUtil.updateItem(optionData.getTarget(), target);
                    itemValid = true;
                    // A target without a market type takes the first two characters of the chain's
                    // category id. Otherwise the pushed item takes the stored type.
                    if (optionData.getTarget().marketType == null && optionData.getCatID() != null) {
                        optionData.getTarget().marketType = optionData.getCatID().substring(0, 2);
                    } else {
                        target.marketType = optionData.getTarget().marketType;
                    }
                    // A pushed name replaces the subtitle name. Without one, the product name from
                    // the arguments fills it only if no name is known yet.
                    if (target.name != null) {
                        stockName = target.name;
                        updateTitleText();
                    } else if (stockName == null) {
                        stockName = functionNames.get(productIndex);
                        updateTitleText();
                    }
                    if (target.yClose != null) {
                        previousClose = target.yClose;
                    }
                    // findNearestStrikeIndex reads the merged deal price, so the highlighted
                    // strike and balancePosition follow the underlying as it moves.
                    optionData.setTarget(optionData.getTarget());
                    findNearestStrikeIndex();
                    mainHandler.sendEmptyMessage(6);
                } else {
                    itemValid = false;
                    if (D)
                        Log.d(TAG, "target=null");
                }
            } else {
                itemValid = false;
                if (D)
                    Log.d(TAG, "optionData.getOptionById(idCode)==null");
            }
        }
    };

    /**
     * Clamps productIndex at the ends of functionIds and sets which product arrows work in the
     * current orientation. Previous is off on the first product and next is off on the last. With
     * a single product, both are off and hidden. In between, both work and productIndex is left as
     * it is.
     */
    protected void updateNavButtons(int productItemIndex) {
        if (D)
            Log.d(TAG, "switchRightUpBtnStatus=" + productItemIndex);
        if (productItemIndex == 0) {
            productIndex = 0;
            if (isPortrait) {
                if (functionIds.size() > 1) {
                    prevColumnButton.setClickable(false);
                    prevColumnButton.setEnabled(false);
                    nextColumnButton.setClickable(true);
                    nextColumnButton.setEnabled(true);
                } else {
                    prevColumnButton.setClickable(false);
                    prevColumnButton.setEnabled(false);
                    nextColumnButton.setClickable(false);
                    nextColumnButton.setEnabled(false);
                    prevColumnButton.setVisibility(View.INVISIBLE);
                    nextColumnButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (functionIds.size() > 1) {
                    horizontalUpButton.setClickable(false);
                    horizontalUpButton.setEnabled(false);
                    horizontalDownButton.setClickable(true);
                    horizontalDownButton.setEnabled(true);
                } else {
                    horizontalUpButton.setClickable(false);
                    horizontalUpButton.setEnabled(false);
                    horizontalDownButton.setClickable(false);
                    horizontalDownButton.setEnabled(false);
                    horizontalUpButton.setVisibility(View.INVISIBLE);
                    horizontalDownButton.setVisibility(View.INVISIBLE);
                }
            }
        } else if (productItemIndex >= (functionIds.size() - 1)) {
            if (D)
                Log.d(TAG, "switchRightUpBtnStatus:" + productIndex);
            // This branch also catches an index past the end and pulls it back to the last product
            // before the arrows are set.
            productIndex = functionIds.size() - 1;
            if (isPortrait) {
                if (functionIds.size() > 1) {
                    prevColumnButton.setClickable(true);
                    prevColumnButton.setEnabled(true);
                    nextColumnButton.setClickable(false);
                    nextColumnButton.setEnabled(false);
                } else {
                    prevColumnButton.setClickable(false);
                    prevColumnButton.setEnabled(false);
                    nextColumnButton.setClickable(false);
                    nextColumnButton.setEnabled(false);
                    prevColumnButton.setVisibility(View.INVISIBLE);
                    nextColumnButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (functionIds.size() > 1) {
                    horizontalUpButton.setClickable(true);
                    horizontalUpButton.setEnabled(true);
                    horizontalDownButton.setClickable(false);
                    horizontalDownButton.setEnabled(false);
                } else {
                    horizontalUpButton.setClickable(false);
                    horizontalUpButton.setEnabled(false);
                    horizontalDownButton.setClickable(false);
                    horizontalDownButton.setEnabled(false);
                    horizontalUpButton.setVisibility(View.INVISIBLE);
                    horizontalDownButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (D)
                Log.d(TAG, "switchRightUpBtnStatus:" + productIndex);
            if (isPortrait) {
                if (functionIds.size() > 1) {
                    prevColumnButton.setClickable(true);
                    prevColumnButton.setEnabled(true);
                    nextColumnButton.setClickable(true);
                    nextColumnButton.setEnabled(true);
                } else {
                    prevColumnButton.setClickable(false);
                    prevColumnButton.setEnabled(false);
                    nextColumnButton.setClickable(false);
                    nextColumnButton.setEnabled(false);
                }
            } else {
                if (functionIds.size() > 1) {
                    horizontalUpButton.setClickable(true);
                    horizontalUpButton.setEnabled(true);
                    horizontalDownButton.setClickable(true);
                    horizontalDownButton.setEnabled(true);
                } else {
                    horizontalUpButton.setClickable(false);
                    horizontalUpButton.setEnabled(false);
                    horizontalDownButton.setClickable(false);
                    horizontalDownButton.setEnabled(false);
                }
            }
        }
        // The rotate and month controls of the current orientation are re-enabled on every call,
        // undoing the lock set in onCreateView.
        if (isPortrait) {
            verticalRotateButton.setEnabled(true);
            verticalRotateButton.setClickable(true);
        } else {
            horizontalRotateButton.setEnabled(true);
            horizontalRotateButton.setClickable(true);
        }
        if (isPortrait) {
            monthTextView.setEnabled(true);
            monthTextView.setClickable(true);
        } else {
            horizontalMonthButton.setEnabled(true);
            horizontalMonthButton.setClickable(true);
        }
    }

    /**
     * Locks only the product arrows of the current orientation; passing false changes nothing. The
     * updateNavButtons call that follows the reload unlocks them.
     */
    protected void disableNavButtons(boolean disableNavButtons) {
        if (disableNavButtons) {
            if (isPortrait) {
                prevColumnButton.setClickable(false);
                prevColumnButton.setEnabled(false);
                nextColumnButton.setClickable(false);
                nextColumnButton.setEnabled(false);
            } else {
                horizontalUpButton.setClickable(false);
                horizontalUpButton.setEnabled(false);
                horizontalDownButton.setClickable(false);
                horizontalDownButton.setEnabled(false);
            }
        }
    }

    /**
     * Posts to the UI thread through the activity and writes only the portrait subtitle, as
     * name(code), fitted to the screen width minus 24 dp.
     */
    private void updateTitleText() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayUtil.setFitText(verticalSubTitle,
                        String.format("%s%s", stockName, ("(" + optionData.getTarget().code + ")")),
                        (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 24)),
                        subTitleTextSize,
                        Color.YELLOW);
            }
        });
    }

    private void refreshTitleBar() {
        updateTitleBar();
    }

    /**
     * Draws the underlying's time, price and change in the header. A missing previous close comes
     * from previousClose; without both deal and previous close nothing is drawn. A deal of "-"
     * counts as 0. Each field is redrawn only when its text changes, and its underline flashes
     * only while itemValid is set.
     */
    private void updateTargetPrices(STKItem opt) {
        if (opt.yClose == null && !previousClose.equals("")) {
            opt.yClose = previousClose;
        }
        if (opt.deal == null || opt.yClose == null) {
            return;
        }
        previousClose = opt.yClose;
        String deal = opt.deal.equals("-") ? null : opt.deal;
        float target = Float.parseFloat(deal == null ? "0" : deal);
        String yClose = opt.yClose.equals("-") ? null : opt.yClose;
        float close = Float.parseFloat(yClose != null ? yClose : "0");
        float UpDn = target - close;
        String time = String.format("%s:%s:%s", opt.hour, opt.minute, opt.second);
        // The time is shown as hour:minute:second from the item. It is skipped when all three
        // parts are null.
        if (!timeValueView.getText().equals(time) && (opt.hour != null || opt.minute != null || opt.second != null)) {
            DisplayUtil.setFitText(timeValueView, time, (DisplayUtil.getScreenWidth(activity)) / 4, valueTextSize, Color.WHITE);
            if (itemValid) {
                optionView.findViewById(ViewIds.option_t_frame_title_time_val_under_line).getLayoutParams().width = timeValueView.getWidth();
                flashUnderline(optionView.findViewById(ViewIds.option_t_frame_title_time_val_under_line));
            }
        }
        String temp = PriceFormatter.format(activity, opt, opt.deal);
        if (!priceValueView.getText().equals(temp)) {
            // The price colour compares deal with the previous close: red when above, green when
            // below, yellow when equal.
            int color;
            if (target > close) {
                color = Color.RED;
            } else if (target < close) {
                color = Color.GREEN;
            } else {
                color = Color.YELLOW;
            }
            try {
                // A deal that is zero, or that does not parse (such as "-"), shows the previous
                // close instead.
                if (Float.parseFloat(opt.deal) == 0) {
                    DisplayUtil.setFitText(priceValueView, opt.yClose, (DisplayUtil.getScreenWidth(activity)) / 4, valueTextSize, color);
                } else {
                    DisplayUtil.setFitText(priceValueView, opt.deal, (DisplayUtil.getScreenWidth(activity)) / 4, valueTextSize, color);
                }
            } catch (Exception e) {
                DisplayUtil.setFitText(priceValueView, opt.yClose, (DisplayUtil.getScreenWidth(activity)) / 4, valueTextSize, color);
            }
            if (itemValid) {
                optionView.findViewById(ViewIds.option_t_frame_title_price_val_under_line).getLayoutParams().width = priceValueView.getWidth();
                flashUnderline(optionView.findViewById(ViewIds.option_t_frame_title_price_val_under_line));
            }
        }
        // The change is deal minus previous close with two decimals; 10510 against 10500 gives
        // "10.00" in red. No deal price, or no change, shows "--" in white.
        int color;
        if (target > 0) {
            temp = priceFormat.format(UpDn);
            if (UpDn > 0) {
                color = Color.RED;
            } else if (UpDn < 0) {
                color = Color.GREEN;
            } else {
                temp = "--";
                color = Color.WHITE;
            }
        } else {
            temp = "--";
            color = Color.WHITE;
        }
        if (!upDnValueView.getText().toString().equals(temp)) {
            DisplayUtil.setFitText(upDnValueView, temp, (DisplayUtil.getScreenWidth(activity)) / 4, valueTextSize, color);
            if (itemValid) {
                optionView.findViewById(ViewIds.option_t_frame_up_dn_price_val_under_line).getLayoutParams().width = upDnValueView.getWidth();
                flashUnderline(optionView.findViewById(ViewIds.option_t_frame_up_dn_price_val_under_line));
            }
        }
    }

    /**
     * Sets atmIndex, the strike nearest the underlying's price, and balancePosition. The price is
     * deal, or the previous close when deal is "-" or zero. Strikes are scanned in list order up
     * to the first one at or above the price. The lower neighbour wins only if strictly closer, so
     * a tie picks the higher strike. Example: strikes 10400, 10500, 10600 and price 10530 give 30
     * < 70, so atmIndex is 1. A price above every strike, a target error or a missing previous
     * close leaves 0.
     */
    private void findNearestStrikeIndex() {
        if (D)
            Log.d(TAG, "findBalancePrice");
        int index = 0;
        if (optionData == null || optionData.getTarget() == null || optionData.getTarget().deal == null) {
            return;
        }
        if (optionData.getTarget() != null && optionData.getTarget().error == null && optionData.getTarget().deal != null && optionData.getTarget().yClose != null) {
            String close = optionData.getTarget().deal;
            float strike = Float.parseFloat(optionData.getTarget().deal.equals("-") ? "0" : close);
            if (strike == 0 && optionData.getTarget().yClose != null) {
                strike = Float.parseFloat(optionData.getTarget().yClose);
            }
            if (exercisePrices != null) {
                for (int i = 0; i < exercisePrices.length; i++) {
                    float price = Float.parseFloat(exercisePrices[i]);
                    if (strike == price) {
                        index = i;
                        break;
                    } else if (strike < price) {
                        if (i == 0) {
                            index = i;
                            break;
                        }
                        if ((strike - Float.parseFloat(exercisePrices[i - 1])) < (price - strike)) {
                            index = i - 1;
                            break;
                        } else {
                            index = i;
                            break;
                        }
                    }
                }
            }
        }
        atmIndex = index;
        // From index 3 on, the list starts 3 rows above the nearest strike in portrait and 2 in
        // landscape. Lower indexes are used unchanged. Example: atmIndex 7 gives balancePosition 4
        // in portrait and 5 in landscape.
        if (index - 3 >= 0) {
            if (isPortrait) {
                index = index - 3;
            } else {
                index = index - 2;
            }
        }
        balancePosition = index;
    }

    // 顯示底線, 800ms 後再隱藏
    private void flashUnderline(View updateView) {
        // A matching HideViewTask makes the view INVISIBLE 800 ms later. Repeated calls each post
        // their own hide.
        updateView.setVisibility(View.VISIBLE);
        updateView.postDelayed(new HideViewTask(updateView), 800L);
    }

    /**
     * The host's side-drawer swipe: on in portrait, off in landscape, where the T table scrolls
     * sideways under the finger.
     */
    private final SwipeController swipeController = new SwipeController();

    private SwipeController getSwipeController() {
        return swipeController;
    }

    private class SwipeController {
        void enable() {
            setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        void disable() {
            setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        /**
         * The helper or its side drawer may be null; in that case the lock mode is left unchanged.
         */
        private void setDrawerLockMode(int mode) {
            if (progressHelper != null && progressHelper.getSimpleSideDrawer() != null) {
                progressHelper.getSimpleSideDrawer().setDrawerLockMode(mode);
            }
        }
    }

    /**
     * Builds the portrait header. Subclass prepareVerticalLayout and initVerticalTitleViews run
     * first. This class never assigns prevColumnButton, nextColumnButton or monthTextView, so
     * those hooks must set them before updateNavButtons runs at the end.
     */
    private void setupVerticalLayout() {
        getSwipeController().enable();
        prepareVerticalLayout();
        horizontalTitleLayout.setVisibility(View.GONE);
        initVerticalTitleViews();
        // sub title
        verticalSubTitle = (TextView) optionView.findViewById(ViewIds.option_t_frame_vertical_sub_title);
        DisplayUtil.setFitText(verticalSubTitle,
                "--",
                (int) (DisplayUtil.getScreenWidth(activity) - sideMargin),
                subTitleTextSize,
                Color.YELLOW);

        // 直式顯示的旋轉螢幕按鈕
        verticalRotateButton = (ImageButton) optionView.findViewById(ViewIds.option_t_frame_vertical_rotate_btn);
        verticalRotateButton.setImageResource(DrawableIds.ic_screen_rotate);
        verticalRotateButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.BUTTON_BACKGROUND));
        verticalRotateButton.setContentDescription("\u6a6b\u5f0f\u65cb\u8f49\u9215");
        verticalRotateButton.getLayoutParams().height = rotateButtonHeight;
        // The rotate button is a tenth of the screen width wide and rotateButtonHeight tall.
        verticalRotateButton.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) / 10f);

        // Switches to landscape. isPortrait flips before the column math, scrollColumn becomes the
        // columns hidden when three are visible, and scrollers, titles and the landscape header
        // are rebuilt. The list stays hidden until message 4 reloads and rebinds it.
        verticalRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (D)
                    Log.d(TAG, "\u76f4\u5f0f\u65cb\u8f49");
                isPortrait = !isPortrait;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                scrollColumn = columnCount - 3;
                initScrollers();
                createColumnTitles();
                setupHorizontalLayout();
                optionView.findViewById(ViewIds.option_t_frame_expanablelistview).setVisibility(View.GONE);
                mainHandler.sendEmptyMessage(4);
            }
        });
        updateNavButtons(productIndex);
    }

    /**
     * Rebuilds both header title strips for the current orientation. Each title is one pixel
     * narrower than a column and sits beside a one-pixel divider, so title and divider fill one
     * column. Call titles follow columnKeys order from left to right. Put titles are added in
     * reverse, so both sides show the last key next to the strike column.
     */
    private void createColumnTitles() {
        if (D)
            Log.d(TAG, "createColumnTitle");
        if (((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_left_title)).getChildCount() > 0) {
            ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_left_title)).removeAllViews();
        }
        ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_left_title)).setIsTitle(true);
        LinearLayout.LayoutParams leftTitleParams = new LinearLayout.LayoutParams(((isPortrait) ? verticalColumnWidth : horizontalColumnWidth) - 1, DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_title_height)));
        LinearLayout.LayoutParams midTitleParams = new LinearLayout.LayoutParams(1, DisplayUtil.dpToPx(activity, 32));

        for (int i = 0; i < columnCount; i++) {
            //左半邊的column title(call)
            TextView leftTitle = new TextView(activity);
            leftTitle.setBackgroundColor(getTitleBgColor());
            leftTitle.setGravity(Gravity.CENTER);
            DisplayUtil.setFitText(leftTitle,
                    columnTitles[i],
                    ((isPortrait) ? verticalColumnWidth : horizontalColumnWidth),
                    titleTextSize,
                    getTitleTextColor());
            leftTitle.setTag("left_" + i);
            leftTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (D)
                        Log.d(TAG, "v=" + v.getTag().toString());
                }
            });

            //column title 之間的分隔線
            View divider = new View(activity);
            divider.setBackgroundColor(Color.BLACK);

            ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_left_title)).addView(leftTitle, leftTitleParams);

            if (i < (columnCount - 1)) {
                ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_left_title)).addView(divider, midTitleParams);
            }
        }

        // The strike column title sits between the strips, one column wide, showing
        // COMPLIANCE_TITLE or the built-in default.
        View centerTitle = optionView.findViewById(ViewIds.option_t_frame_column_middle_title);
        centerTitle.setBackgroundColor(getTitleBgColor());
        centerTitle.getLayoutParams().width = (isPortrait ? verticalColumnWidth
                : horizontalColumnWidth);
        centerTitle.getLayoutParams().height = DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_title_height));
        centerTitle.setTag("COMPLIANCE_TITLE");
        centerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (D)
                    Log.d(TAG, "v=" + v.getTag().toString());
            }
        });

        DisplayUtil.setFitText(((TextView) centerTitle),
                properties.getProperty("COMPLIANCE_TITLE", "\u5c65\u7d04\u50f9"),
                isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                titleTextSize,
                getTitleTextColor());

        if (((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_right_title)).getChildCount() > 0) {
            ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_right_title)).removeAllViews();
        }
        ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_right_title)).setIsTitle(true);

        for (int i = columnCount - 1; i >= 0; i--) {
            TextView rightTitle = new TextView(activity);
            rightTitle.setBackgroundColor(getTitleBgColor());
            rightTitle.setGravity(Gravity.CENTER);

            DisplayUtil.setFitText(rightTitle,
                    columnTitles[i],
                    ((isPortrait) ? verticalColumnWidth : horizontalColumnWidth),
                    titleTextSize,
                    getTitleTextColor());

            rightTitle.setTag("right_" + i);
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (D)
                        Log.d(TAG, "v=" + v.getTag().toString());
                }
            });

            View divider = new View(activity);
            divider.setBackgroundColor(Color.BLACK);

            if (i >= 0) {
                ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_right_title)).addView(divider, midTitleParams);
            }

            //右半邊的column title(put)
            ((FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_right_title)).addView(rightTitle, leftTitleParams);
        }
    }

    /**
     * Builds the landscape header. The month button gets the month listener unless the list has
     * one entry or fewer; a null list still gets it. The product arrows clear the all-month
     * choice, step productIndex within bounds and empty month before reloading. The reply then
     * sets month to its current month.
     */
    private void setupHorizontalLayout() {
        getSwipeController().disable();
        verticalTitleLayout.setVisibility(View.GONE);
        horizontalTitleLayout.setVisibility(View.VISIBLE);
        //月份按鈕
        horizontalMonthButton = (DratetoButton) horizontalTitleLayout.findViewById(ViewIds.option_t_frame_change_month_btn);
        horizontalMonthButton.getLayoutParams().height = navButtonHeight;
        loadOptionData(functionNames.get(productIndex), month, isPortrait);
        if (monthNames != null && monthNames.length <= 1) {
            horizontalMonthButton.setOnClickListener(null);
        } else {
            horizontalMonthButton.setOnClickListener(monthClickListener);
            StockDetailHelper.applyActionBarStyle(horizontalTitleLayout);
        }
        // sub title
        horizontalSubTitle = (TextView) horizontalTitleLayout.findViewById(ViewIds.option_t_frame_horizental_sub_title);
        DisplayUtil.setFitText(horizontalSubTitle,
                "--",
                (int) (DisplayUtil.getScreenWidth(activity) - sideMargin),
                subTitleTextSize,
                Color.YELLOW);

        // 橫式顯示的旋轉螢幕按鈕
        horizontalRotateButton = (ImageButton) horizontalTitleLayout.findViewById(ViewIds.option_t_frame_horizental_rotate_btn);
        horizontalRotateButton.setImageResource(DrawableIds.ic_screen_rotate);
        horizontalRotateButton.setContentDescription("\u9078\u64c7\u6b0a\u65cb\u8f49");
        horizontalRotateButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.BUTTON_BACKGROUND));
        horizontalRotateButton.getLayoutParams().height = navButtonHeight;
        horizontalRotateButton.getLayoutParams().width = horizontalButtonWidth;

        // Back to portrait, with the same steps as the landscape entry: two columns visible, so
        // scrollColumn is columnCount − 2.
        horizontalRotateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (D)
                    Log.d(TAG, "\u6a6b\u5f0f\u65cb\u8f49");
                isPortrait = !isPortrait;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                scrollColumn = columnCount - 2;
                initScrollers();
                createColumnTitles();
                setupVerticalLayout();
                optionView.findViewById(ViewIds.option_t_frame_expanablelistview).setVisibility(View.GONE);
                mainHandler.sendEmptyMessage(4);
            }
        });

        horizontalUpButton = (DratetoButton) horizontalTitleLayout.findViewById(ViewIds.option_t_frame_horizental_up_btn);
        horizontalUpButton.getLayoutParams().width = horizontalButtonWidth;
        horizontalUpButton.getLayoutParams().height = navButtonHeight;
        DisplayUtil.setFitText(horizontalUpButton,
                this.getResources().getString(StringResourceIds.BtnPageUp),
                horizontalButtonWidth - navTextSize,
                navTextSize,
                Color.WHITE);

        horizontalUpButton.setVisibility(View.VISIBLE);
        horizontalUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (D)
                    Log.d(TAG, "\u6a6b\u5f0f\u66f4\u63db\u4e0a\u4e00\u6a94");
                // The arrows stay locked until the reload reaches message 0 or 3, which call
                // updateNavButtons.
                disableNavButtons(true);
                allMonthSelected = false;
                if (productIndex <= 0) {
                    productIndex = 0;
                } else {
                    productIndex--;
                }
                month = "";
                reloadData();
            }
        });

        horizontalDownButton = (DratetoButton) horizontalTitleLayout.findViewById(ViewIds.option_t_frame_horizental_dn_btn);
        horizontalDownButton.getLayoutParams().width = horizontalButtonWidth;
        horizontalDownButton.getLayoutParams().height = navButtonHeight;

        DisplayUtil.setFitText(horizontalDownButton,
                this.getResources().getString(StringResourceIds.BtnPageDown),
                horizontalButtonWidth - navTextSize,
                navTextSize,
                Color.WHITE);
        horizontalDownButton.setVisibility(View.VISIBLE);
        horizontalDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (D)
                    Log.d(TAG, "\u6a6b\u5f0f\u66f4\u63db\u4e0b\u4e00\u6a94");
                disableNavButtons(true);
                allMonthSelected = false;
                if (productIndex >= (functionIds.size() - 1)) {
                    productIndex = functionIds.size() - 1;
                } else {
                    productIndex++;
                }
                month = "";
                reloadData();
            }
        });
        updateNavButtons(productIndex);
    }

    /**
     * Creates each scroller on first use, recomputes the landscape column width and sizes the
     * header. Each side strip shows 2 columns in portrait or 3 in landscape, and the main title
     * row is 2 × columnCount + 1 columns wide; width 216 and 6 columns give 13 × 216 = 2808 px.
     * The left strip ends scrolled to its largest offset, showing its columns next to the strike.
     */
    private void initScrollers() {
        if (D)
            Log.d(TAG, "initScroller");
        if (leftScroller == null) {
            leftScroller = ScrollerCompat.create(activity);
        }
        // Using the longer side gives the same width whether or not the requested orientation has
        // taken effect yet.
        horizontalColumnWidth = (int) (Math.max(DisplayUtil.getScreenWidth(activity), DisplayUtil.getScreenHeight(activity)) / 7f);

        leftColumnLayout = (FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_left_title);
        leftColumnLayout.setScroller(leftScroller);
        leftColumnLayout.initLayout();
        leftColumnLayout.getLayoutParams().width = isPortrait ? ((verticalColumnWidth) * 2)
                : ((horizontalColumnWidth) * 3);
        if (rightScroller == null) {
            rightScroller = ScrollerCompat.create(activity);
        }
        rightColumnLayout = (FinanceDataLayout) optionView.findViewById(ViewIds.option_t_frame_column_right_title);
        rightColumnLayout.setScroller(rightScroller);
        rightColumnLayout.initLayout();
        rightColumnLayout.getLayoutParams().width = (isPortrait ? ((verticalColumnWidth) * 2)
                : ((horizontalColumnWidth) * 3));
        if (titleScroller == null) {
            titleScroller = ScrollerCompat.create(activity);
        }
        FinanceRowLayout mainTitle = optionView.findViewById(ViewIds.option_t_frame_column_main_title);
        mainTitle.setScroller(titleScroller);
        mainTitle.setIsTitle(true);
        mainTitle.initLayout();
        ((LinearLayout.LayoutParams) optionView.findViewById(ViewIds.option_t_frame_column_main_title).getLayoutParams()).width =
                ((isPortrait) ? verticalColumnWidth : horizontalColumnWidth) * columnCount * 2
                        + ((isPortrait) ? verticalColumnWidth : horizontalColumnWidth);
        optionView.findViewById(ViewIds.option_t_frame_column_main_title).setBackgroundColor(getTitleBgColor());
        if (D)
            Log.d(TAG, "scrollTo=" + scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth)
                    + ":scrollerMaxColumn=" + (scrollColumn) + ":verticalColumnWidth="
                    + (verticalColumnWidth) + ":horizentalColumnWidth=" + (horizontalColumnWidth));
        leftColumnLayout.scrollTo(scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), 0);
    }

    /**
     * Port 0 from the named host starts a query. Port 0 from another host does nothing. Any other
     * port only closes the progress dialog.
     */
    @Override
    protected void onNetworkStatus(Endpoint endpoint) {
        if (endpoint.port == 0) {
            if (endpoint.host.equals("TACO")) {
                queryOptionData();
            }
        } else {
            progressHelper.dismissProgressDialog();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The side drawer's swipe follows the restored orientation: unlocked in portrait, locked
        // closed in landscape.
        if (isPortrait) {
            getSwipeController().enable();
        } else {
            getSwipeController().disable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 101 adds every call and put of the shown month to a custom list. Names are the
        // month text plus the strike plus C or P, for example month text + "10500" + "C". A
        // code without a loaded option is listed without a market type.
        if (requestCode == 101) {
            if (optionData != null && optionData.getExercisePriceList() != null && optionData.getExercisePriceList().length > 0) {
                ArrayList<STKItem> favoriteItems = new ArrayList<STKItem>();
                Bundle event = new Bundle();
                String selectedMonth = getMonthTextView().getText().toString();
                for (int i = 0; i < optionData.getExercisePriceList().length; i++) {
                    STKItem call = new STKItem();
                    STKItem put = new STKItem();
                    call.code = optionData.getCallCodes()[i];
                    call.name = selectedMonth + optionData.getExercisePriceList()[i] + "C";
                    if (optionData.getOptionById(call.code) != null) {
                        call.marketType = optionData.getOptionById(call.code).marketType;
                    }
                    favoriteItems.add(call);
                    put.code = optionData.getPutCodes()[i];
                    put.name = selectedMonth + optionData.getExercisePriceList()[i] + "P";
                    if (optionData.getOptionById(put.code) != null) {
                        put.marketType = optionData.getOptionById(put.code).marketType;
                    }
                    favoriteItems.add(put);
                }
                event.putString("FunctionType", "EventManager");
                event.putString("FunctionEvent", "AddCustomList");
                Bundle config = new Bundle();
                config.putParcelableArrayList("ItemSet", favoriteItems);
                event.putBundle("Config", config);
                progressHelper.doFunctionEvent(event);
            } else {
                ToastUtil.show(activity, properties.getProperty("DATA_LOADING_PLEASE_WAIT"));
            }
        }
        // Every request code, including 101, is passed on to the base class afterwards.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads arguments and any saved state, then fixes the column set and all pixel sizes.
     * onCreateView relies on columnCount, the key arrays and the widths set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (D)
            Log.d(TAG, "onCreate");
        float w = DisplayUtil.getScreenWidth(activity);
        float h = DisplayUtil.getScreenHeight(activity);
        // Both layout classes receive the screen size before any of their instances is built.
        FinanceRowLayout.initScreenSize(activity, w, h);
        FinanceDataLayout.initScreenSize(activity, w, h);
        properties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        functionIds = args.getStringArrayList("functionIDs");
        functionNames = args.getStringArrayList("functionNames");
        args.getBoolean("isOSF", false);
        boolean isReleateProduct = args.getBoolean("isReleateProduct", false);
        // A related-product launch may preset month from its "Month" argument, keeping the text
        // before the split character. Without saved state, other launches clear it below.
        if (isReleateProduct) {
            if (!"".equals(args.getString("Month", ""))) {
                month = args.getString("Month", "").split("\u6708")[0];
            }
        }
        // Saved state takes precedence over arguments for month, product, orientation, the chain
        // and the push bookkeeping. Without it, everything starts empty on the selected product,
        // in portrait.
        if (savedInstanceState != null) {
            mCodePosition = savedInstanceState.getBundle("mCodePosition");
            mPositionCode = savedInstanceState.getBundle("mPositionCode");
            month = savedInstanceState.getString("inMonth");
            productIndex = savedInstanceState.getInt("optionProductsIndex");
            isPortrait = savedInstanceState.getBoolean("isPortrait");
            optionData = (OptionData) savedInstanceState.getParcelable("optionData");
            selectedStock = (STKItem) savedInstanceState.getParcelable("stkItem");
            recordUpdateKey = savedInstanceState.getBundle("recordUpdateKey");
            updateTime = savedInstanceState.getBundle("updateTime");
            updateTag = savedInstanceState.getBundle("updateFlag");
        } else {
            mCodePosition = new Bundle();
            mPositionCode = new Bundle();
            if (!isReleateProduct) {
                month = "";
            }
            productIndex = args.getInt("selected");
            isPortrait = true;
            optionData = new OptionData();
            selectedStock = new STKItem();
            recordUpdateKey = new Bundle();
            updateTime = new Bundle();
            updateTag = new Bundle();
        }
        priceFormat = new DecimalFormat("#0.00");
        columnTitles = StockItemUtil.getColumnKeys(activity, 0);
        ArrayList<String> newColumnTitles = new ArrayList<String>();
        for (int i = 0; i < columnTitles.length; i++) {
            String columnTitle = columnTitles[i];
            // Keeps the keys that occur within this comma-separated text, in the order
            // getColumnKeys returns them. The kept list is then reversed, so the first kept key
            // ends up last in columnKeys, next to the strike column.
            if ("DATE,YCLOSE,OPEN,LOW,HI,VOLUME,STARTDAY,SELL,BUY,RANGE,UPDN_PRICE,DEAL".contains(columnTitle)) {
                newColumnTitles.add(columnTitle);
            }
        }
        Collections.reverse(newColumnTitles);
        columnTitles = new String[newColumnTitles.size()];
        for (int i = 0; i < columnTitles.length; i++) {
            // Titles are the labels of the kept keys, looked up in the message properties.
            columnTitles[i] = properties.getProperty(newColumnTitles.get(i));
        }

        columnKeys = new String[newColumnTitles.size()];
        for (int i = 0; i < newColumnTitles.size(); i++) {
            columnKeys[i] = newColumnTitles.get(i);
        }
        columnCount = newColumnTitles.size();

        // For example, keys A, B, C give reversedColumnKeys C, B, A; put rows use this order.
        reversedColumnKeys = new String[newColumnTitles.size()];
        for (int i = columnCount - 1, j = 0; i >= 0; i--, j++) {
            reversedColumnKeys[j] = columnKeys[i];
        }
        if (D)
            Log.d(TAG, "width=" + DisplayUtil.getScreenWidth(activity) + ":hight=" + DisplayUtil.getScreenHeight(activity));
        // Sizes are computed once, in pixels; a screen 1080 px wide gives a portrait column of 216
        // px.
        verticalColumnWidth = (int) (DisplayUtil.getScreenWidth(activity) / 5f);
        rowHeight = DisplayUtil.dpToPx(activity, 32);
        valueTextSize = DisplayUtil.dpToPx(activity, 18);
        titleTextSize = DisplayUtil.dpToPx(activity, 18);
        rowTextSize = DisplayUtil.dpToPx(activity, 18);
        subTitleTextSize = DisplayUtil.dpToPx(activity, 18);
        sideMargin = DisplayUtil.dpToPx(activity, 12);
        rotateButtonHeight = DisplayUtil.dpToPx(activity, 24);
        horizontalButtonWidth = DisplayUtil.dpToPx(activity, 36);
        navButtonHeight = DisplayUtil.dpToPx(activity, 24);
        navTextSize = DisplayUtil.dpToPx(activity, 12);
        underlineColor = SkinColorUtility.getSkinColor(ThemeColors.UNDERLINE);
    }

    /**
     * Inflates the chain screen for the current orientation and wires the slide handling. The
     * product, rotate and month controls start locked; updateNavButtons unlocks them once the
     * first reply has been shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);
        if (D)
            Log.d(TAG, "onCreateView");
        progressHelper.setBottomMenuEnable(true);
        // showMode 3 selects a different action bar layout. Both layouts get the same style.
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);
        } else {
            actionBarView = inflater.inflate(LayoutRes.actionbar_option_t_frame, container,
                    false);
        }
        StockDetailHelper.applyActionBarStyle(actionBarView);
        optionView = inflater.inflate(LayoutRes.fragment_option_t_frame_v2, container, false);
        StockDetailHelper.setupRootView(activity, optionView);
        verticalTitleLayout = (RelativeLayout) optionView.findViewById(ViewIds.option_t_frame_vertical_sub_title_main_layout);
        horizontalTitleLayout = (RelativeLayout) optionView.findViewById(ViewIds.option_t_frame_horizental_sub_title_main_layout);
        // scrollColumn is the number of hidden columns on each side: all but 2 in portrait, all
        // but 3 in landscape.
        if (isPortrait) {
            scrollColumn = columnCount - 2;
            setupVerticalLayout();
        } else {
            scrollColumn = columnCount - 3;
            setupHorizontalLayout();
            StockDetailHelper.applyActionBarStyle(horizontalTitleLayout);
        }
        optionView.findViewById(ViewIds.option_t_frame_call_put_layout).getLayoutParams().height = getCallPutLayoutHeight();

        TextView call = optionView.findViewById(ViewIds.option_t_frame_call);
        DisplayUtil.setFitText(call,
                properties.getProperty("OPTION_CALL"),
                isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                DisplayUtil.dpToPx(activity, 16),
                Color.WHITE);
        TextView put = optionView.findViewById(ViewIds.option_t_frame_put);
        DisplayUtil.setFitText(put,
                properties.getProperty("OPTION_PUT"),
                isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                DisplayUtil.dpToPx(activity, 16),
                Color.WHITE);
        TextView time = optionView.findViewById(ViewIds.option_t_frame_title_time);
        DisplayUtil.setFitText(time,
                properties.getProperty("OPTION_TIME"),
                isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                DisplayUtil.dpToPx(activity, 16),
                Color.WHITE);
        TextView priceTitle = optionView.findViewById(ViewIds.option_t_frame_title_price);
        DisplayUtil.setFitText(priceTitle,
                properties.getProperty("OPTION_PRICE"),
                isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                DisplayUtil.dpToPx(activity, 16),
                Color.WHITE);

        timeValueView = (TextView) optionView.findViewById(ViewIds.option_t_frame_title_time_val);

        // Each header value has an underline, GONE until flashUnderline shows it, a quarter of the
        // screen wide and underlineHeight pixels tall.
        optionView.findViewById(ViewIds.option_t_frame_title_time_val_under_line).setVisibility(View.GONE);
        optionView.findViewById(ViewIds.option_t_frame_title_time_val_under_line).setBackgroundColor(underlineColor);
        optionView.findViewById(ViewIds.option_t_frame_title_time_val_under_line).getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 4;
        optionView.findViewById(ViewIds.option_t_frame_title_time_val_under_line).getLayoutParams().height = underlineHeight;

        priceValueView = (TextView) optionView.findViewById(ViewIds.option_t_frame_title_price_val);
        optionView.findViewById(ViewIds.option_t_frame_title_price_val_under_line).setVisibility(View.GONE);
        optionView.findViewById(ViewIds.option_t_frame_title_price_val_under_line).setBackgroundColor(underlineColor);
        optionView.findViewById(ViewIds.option_t_frame_title_price_val_under_line).getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 4;
        optionView.findViewById(ViewIds.option_t_frame_title_price_val_under_line).getLayoutParams().height = underlineHeight;

        upDnValueView = (TextView) optionView.findViewById(ViewIds.option_t_frame_up_dn_price_val);
        optionView.findViewById(ViewIds.option_t_frame_up_dn_price_val_under_line).setVisibility(View.GONE);
        optionView.findViewById(ViewIds.option_t_frame_up_dn_price_val_under_line).setBackgroundColor(underlineColor);
        optionView.findViewById(ViewIds.option_t_frame_up_dn_price_val_under_line).getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 4;
        optionView.findViewById(ViewIds.option_t_frame_up_dn_price_val_under_line).getLayoutParams().height = underlineHeight;
        // The scrollers must exist before the titles and the adapter attach them to their layouts.
        initScrollers();
        createColumnTitles();

        optionListView = (FinanceListExpanableListView) optionView.findViewById(ViewIds.option_t_frame_expanablelistview);
        // Horizontal slides move the quote columns of the header and of every visible row
        // together. The call and put sides move in opposite directions, so they stay mirrored.
        optionListView
                .setOnSlideListener(activity, new FinanceListExpanableListView.OnSlideListener() {
                    @Override
                    public void onDown(float x, float y) {
                        touchDownX = x;
                    }

                    // Only touches that start over the call band or the put band scroll; each band
                    // is 2 columns wide in portrait and 3 in landscape. On the call band the
                    // distance is negated. Touches on the strike column are ignored.
                    @Override
                    public void onSliding(int distanceX) {
                        if (D)
                            Log.d(TAG, "moveDistanceX=" + distanceX);

                        // 只在左右兩側的資料區域內水平捲動
                        if (touchDownX <= (isPortrait ? ((verticalColumnWidth) * 2) : ((horizontalColumnWidth) * 3))) {
                            distanceX = -distanceX;
                        } else if (touchDownX >= DisplayUtil.getScreenWidth(activity) - (isPortrait ? ((verticalColumnWidth) * 2) : ((horizontalColumnWidth) * 3))) {

                        } else {
                            return;
                        }

                        // Three cases, based on the put header offset. At 0 or below while moving
                        // back, everything snaps to the start. Past the largest offset while
                        // moving forward, everything snaps to it. Otherwise each part scrolls by
                        // the distance. With a largest offset of 864, an offset of 860 plus a drag
                        // of 10 reaches 870, and the next forward drag snaps to 864.
                        if (rightColumnLayout.getScrollX() <= 0 && distanceX < 0) {
                            for (int i = 0; i < optionListView.getChildCount(); i++) {
                                if (optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data) != null) {
                                    optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data).scrollTo(0, 0);
                                    optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_left_column_data).scrollTo(0, 0);
                                }
                            }
                            leftColumnLayout.scrollTo(scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), 0);
                            rightColumnLayout.scrollTo(0, 0);
                            scrollX = 0;
                        } else if (rightColumnLayout.getScrollX() > scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth) && distanceX > 0) {
                            for (int i = 0; i < optionListView.getChildCount(); i++) {
                                if (optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data) != null) {
                                    optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data).scrollTo(scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), 0);
                                    optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_left_column_data).scrollTo(-scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), 0);
                                }
                            }

                            leftColumnLayout.scrollTo(0, 0);

                            rightColumnLayout.scrollTo(scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), 0);
                            scrollX = (scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth));
                        } else {
                            for (int i = 0; i < optionListView.getChildCount(); i++) {
                                if (optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data) != null) {
                                    optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data).scrollBy(distanceX, 0);
                                    optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_left_column_data).scrollBy(-distanceX, 0);
                                }
                            }

                            leftColumnLayout.scrollBy(-distanceX, 0);
                            rightColumnLayout.scrollBy(distanceX, 0);
                            scrollX = scrollX + distanceX;
                        }
                        if (D)
                            Log.d(TAG, "onSliding scrollXPos=" + scrollX);
                    }

                    @Override
                    public void onSlideStart() {

                    }

                    @Override
                    public void onUp(float x, float y) {
                        touchUpX = x;
                    }

                    // Flings both sides from their current offsets with opposite velocities, with
                    // scrollColumn columns as the upper X bound. The put side's end position is
                    // recorded as scrollX. Touches on the strike column are ignored, and visible
                    // rows are invalidated to redraw.
                    @Override
                    public void onFling(int mAbsoluteScrollY, int scrollY, int velocityX, int velocityY, int minimumVelocityY, int maximumVelocityY, int deltaY, int barTop, int barBottom, int rangeY) {
                        if (touchDownX <= (isPortrait ? ((verticalColumnWidth) * 2) : ((horizontalColumnWidth) * 3))) {
                            if (D)
                                Log.d(TAG, "fling \u5de6\u908a==" + leftColumnLayout.getScrollX() + "==" + rightColumnLayout.getScrollX());

                            rightScroller.fling(rightColumnLayout.getScrollX(), scrollY, -velocityX, velocityY, minimumVelocityY, scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), deltaY, barTop, barBottom, rangeY);
                            rightColumnLayout.invalidate();
                            leftScroller.fling(leftColumnLayout.getScrollX(), scrollY, velocityX, velocityY, minimumVelocityY, scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), deltaY, barTop, barBottom, rangeY);
                            leftColumnLayout.invalidate();
                            scrollX = rightScroller.getFinalX();
                        } else if (touchDownX >= DisplayUtil.getScreenWidth(activity) - (isPortrait ? ((verticalColumnWidth) * 2) : ((horizontalColumnWidth) * 3))) {
                            if (D)
                                Log.d(TAG, "fling \u53f3\u908a==" + leftColumnLayout.getScrollX() + "==" + rightColumnLayout.getScrollX());
                            rightScroller.fling(rightColumnLayout.getScrollX(), scrollY, velocityX, velocityY, minimumVelocityY, scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), deltaY, barTop, barBottom, rangeY);
                            rightColumnLayout.invalidate();
                            leftScroller.fling(leftColumnLayout.getScrollX(), scrollY, -velocityX, velocityY, minimumVelocityY, scrollColumn * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), deltaY, barTop, barBottom, rangeY);
                            leftColumnLayout.invalidate();
                            if (D)
                                Log.d(TAG, (scrollColumn) * (verticalColumnWidth) + "===" + barBottom);
                            scrollX = rightScroller.getFinalX();
                        } else {
                            return;
                        }

                        for (int i = 0; i < optionListView.getChildCount(); i++) {
                            if (optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data) != null) {
                                optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_right_column_data).invalidate();
                                optionListView.getChildAt(i).findViewById(ViewIds.list_item_option_t_left_column_data).invalidate();
                            }
                        }
                        if (D)
                            Log.d(TAG, "onFling scrollXPos=" + scrollX + ":velocityX=" + velocityX);
                    }

                    @Override
                    public void onSlideEnd() {

                    }

                    @Override
                    public void onFirstVisibleItem(int firstVisibleItem, String strFirstVisibleItem) {

                    }

                    @Override
                    public void onLastVisibleItem(int lastVisibleItem, String lastFirstVisibleItem) {

                    }

                    @Override
                    public void onFlingEnd() {

                    }
                });
        // Rows have no children and no group indicator, so the expandable list behaves as a flat
        // list of strikes.
        optionListView.setGroupIndicator(null);
        optionListView.setCacheColorHint(Color.TRANSPARENT);
        optionListView.setOnGroupExpandListener(null);
        if (isPortrait) {
            prevColumnButton.setEnabled(false);
            prevColumnButton.setClickable(false);
            nextColumnButton.setEnabled(false);
            nextColumnButton.setClickable(false);
            verticalRotateButton.setEnabled(false);
            verticalRotateButton.setClickable(false);
            monthTextView.setEnabled(false);
            monthTextView.setClickable(false);
        } else {
            horizontalUpButton.setEnabled(false);
            horizontalUpButton.setClickable(false);
            horizontalDownButton.setEnabled(false);
            horizontalDownButton.setClickable(false);
            horizontalRotateButton.setEnabled(false);
            horizontalRotateButton.setClickable(false);
            horizontalMonthButton.setEnabled(false);
            horizontalMonthButton.setClickable(false);
        }
        // As in message 4, the bottom menu works only in portrait.
        if (isPortrait) {
            progressHelper.setBottomMenuEnable(true);
        } else {
            progressHelper.setBottomMenuEnable(false);
        }
        return (optionView);
    }

    /**
     * Stops the push stream, unregisters the listener and drops every queued message, so no
     * handler runs against the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RDXTelegram.sendPushReset();
        NetworkManager.peekInstance().removeMonitorListener(pushListener);
        progressHelper.dismissProgressDialog();
        mainHandler.removeCallbacksAndMessages(null);
        callUpdateHandler.removeCallbacksAndMessages(null);
        putUpdateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving from portrait resets pushes and clears every handler before going back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPortrait) {
                RDXTelegram.sendPushReset();
                mainHandler.removeCallbacksAndMessages(null);
                callUpdateHandler.removeCallbacksAndMessages(null);
                putUpdateHandler.removeCallbacksAndMessages(null);
                activity.onBackPressed();
            } else {
                // From landscape, back returns to portrait with the same steps as the landscape
                // rotate button instead of leaving the screen.
                isPortrait = !isPortrait;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                scrollColumn = columnCount - 2;
                initScrollers();
                createColumnTitles();
                setupVerticalLayout();
                optionView.findViewById(ViewIds.option_t_frame_expanablelistview).setVisibility(View.GONE);
                mainHandler.sendEmptyMessage(4);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries only when the socket to the named host is already connected. Otherwise
        // onNetworkStatus starts the query when that host reports.
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            queryOptionData();
        }
    }

    /**
     * Saves under the same keys onCreate restores, including the push bookkeeping Bundles. The
     * product lists are saved too, although onCreate reads them from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("mCodePosition", mCodePosition);
        outState.putBundle("mPositionCode", mPositionCode);
        outState.putString("inMonth", month);
        outState.putInt("optionProductsIndex", productIndex);
        outState.putBoolean("isPortrait", isPortrait);
        outState.putParcelable("optionData", optionData);
        outState.putParcelable("stkItem", selectedStock);
        outState.putBundle("recordUpdateKey", recordUpdateKey);
        outState.putBundle("updateTime", updateTime);
        outState.putBundle("updateFlag", updateTag);
        outState.putStringArrayList("functionIDs", functionIds);
        outState.putStringArrayList("functionNames", functionNames);
    }

    /**
     * Any change of product or month reloads by querying the whole chain again.
     */
    protected void reloadData() {
        queryOptionData();
    }

    /**
     * Registers pushListener once and drops queued main messages, so steps queued by an earlier
     * load cannot run after this request. Then it asks for the chain of the current product and
     * month. A negative message id is shown as a toast and closes the progress dialog.
     */
    protected void queryOptionData() {
        if (D)
            Log.d(TAG, "queryOptExRDX");
        if (!NetworkManager.peekInstance().hasMonitorListener(pushListener)) {
            NetworkManager.peekInstance().addMonitorListener(pushListener);
        } else {
            if (D)
                Log.d(TAG, "pushOptEx hasObserver");
        }
        mainHandler.removeCallbacksAndMessages(null);
        String requestMonth = month;
        // All months are requested by prefixing "*", unless the month already starts with one.
        if (allMonthSelected) {
            if (!requestMonth.contains("*"))
                requestMonth = "*" + requestMonth;
        }
        int messageID = RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildOptionQueryUrl(functionIds.get(productIndex), requestMonth), new TelegramCallback() {
            @Override
            public void callback(Response data) {
                // A reply is parsed only when both errorCode and status are 0. Other replies show
                // their message as a toast.
                if (data.errorCode == 0 && data.status == 0) {
                    optionData = RDXParser.parseOptionData(data.text);
                    if (optionData != null) {
                        ParseResult parseResult = RDXParser.parseStkItems(RDXParser.ParserType.QUERY, CommonUtility.bytesToString(data.data));
                        if (parseResult != null) {
                            // Quote items are merged into options already known by code, and
                            // the underlying's into the target (the header's time and price), as
                            // their pushes are. Other codes are dropped.
                            for (int i = 0; i < parseResult.items.size(); i++) {
                                STKItem opt = parseResult.items.get(i);
                                if (optionData.getOptionById(opt.code) != null) {
                                    StockItemUtil.updateItem(optionData.getOptionById(opt.code), opt);
                                } else if (optionData.getTarget().code.equals(opt.code)) {
                                    StockItemUtil.updateItem(optionData.getTarget(), opt);
                                }
                            }
                        }
                        // Month names are the reply's month list with MONTH_NAME appended. The
                        // month pickers are wired only when there is more than one month.
                        halfCount = optionData.getOptionList().size() / 2;
                        String[] monthList = optionData.getMonthList();
                        monthNames = new String[monthList.length];
                        for (int i = 0; i < monthList.length; i++) {
                            monthNames[i] = monthList[i] + properties.getProperty("MONTH_NAME");
                        }

                        if (monthNames.length > 1) {
                            monthTextView.setOnClickListener(getMonthClickListener());
                        } else {
                            monthTextView.setOnClickListener(null);
                        }
                        if (!isPortrait) {

                            if (monthNames.length > 1) {
                                horizontalMonthButton.setOnClickListener(monthClickListener);
                            } else {
                                horizontalMonthButton.setOnClickListener(null);
                            }
                        }
                        exercisePrices = optionData.getExercisePriceList();
                        // The reply's current month replaces the requested one, so an empty
                        // request resolves to that month.
                        month = optionData.getCurrentMonth();
                        optionCount = halfCount * 2;
                        String[] keys = optionData.getOptionList().keySet().toArray(new String[0]);
                        String[] codes = new String[keys.length + 1];
                        for (int i = 0; i < keys.length + 1; i++) {
                            if (i == 0) {
                                codes[0] = optionData.getTarget().code;
                            } else {
                                codes[i] = keys[i - 1];
                            }
                        }

                        // The subtitles use the underlying's name from the reply, or the product
                        // name when the reply has none.
                        if (optionData.getTarget().name != null) {
                            stockName = optionData.getTarget().name;
                        } else {
                            stockName = functionNames.get(productIndex);
                        }
                        findNearestStrikeIndex();
                        String requestMonth = month;
                        if (allMonthSelected) {
                            if (!requestMonth.contains("*"))
                                requestMonth = "*" + requestMonth;
                        }
                        // A second telegram with the read URL for the same product and month is
                        // sent, with no callback.
                        RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildOptionReadUrl(functionIds.get(productIndex), requestMonth), null);
                        // Message 2 is queued before 0, so the header prices are drawn before
                        // message 0 schedules the list rebuild.
                        mainHandler.sendEmptyMessage(2);
                        mainHandler.sendEmptyMessage(0);
                    } else {
                        ToastUtil.show(activity, data.message);
                        progressHelper.dismissProgressDialog();
                    }
                } else {
                    ToastUtil.show(activity, "PJopt :" + data.message);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.show(activity, "PJopt :" + properties.getProperty("QUERY_DATA_TIMEOUT"));
            }
        });
        if (messageID < 0) {
            ToastUtil.show(activity, String.valueOf(messageID));
            progressHelper.dismissProgressDialog();
        }
    }

    /**
     * Background colour of every header title cell and of the main title row.
     */
    public abstract int getTitleBgColor();

    /**
     * Text colour of every header title cell, the strike column title included.
     */
    public abstract int getTitleTextColor();

    /**
     * Called by setupVerticalLayout, right after prepareVerticalLayout, to build the portrait
     * title views.
     */
    public abstract void initVerticalTitleViews();

    /**
     * Called from messages 0, 2 and 4 and from setupHorizontalLayout with the product name, month
     * and orientation, to refresh subclass views.
     */
    public abstract void loadOptionData(String productID, String month, boolean isPortrait);

    /**
     * Called through refreshTitleBar after each load from messages 0, 2 and 4.
     */
    public abstract void updateTitleBar();

    /**
     * Set on monthTextView after a query when the reply lists more than one month.
     */
    public abstract View.OnClickListener getMonthClickListener();

    /**
     * Always reports swipe support. SwipeController locks or unlocks the drawer itself, depending
     * on orientation.
     */
    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Its text is the month prefix of the names built for request 101.
     */
    public abstract TextView getMonthTextView();

    /**
     * Height in pixels given to the call/put label row in onCreateView.
     */
    public abstract int getCallPutLayoutHeight();

    /**
     * Background resource of every strike cell.
     */
    public abstract int getSelectedBgRes();

    /**
     * Strike text colour for every row except atmIndex; getSelectedTextColor colours the atmIndex
     * row.
     */
    public abstract int getNormalTextColor();

    public abstract int getSelectedTextColor();

    /**
     * First step of setupVerticalLayout, run before the horizontal header is hidden.
     */
    public abstract void prepareVerticalLayout();

    // 延遲隱藏底線
    private class HideViewTask implements Runnable {
        View view;

        public HideViewTask(View updateView) {
            view = updateView;
        }

        /**
         * Hides with INVISIBLE, so after the first flash the underline keeps its space in the
         * layout.
         */
        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Views of one bound row, stored as the row view's tag so a matching recycled row skips the
     * setup.
     */
    private class RowHolder {
        TextView strikePriceView;
        OptionTFrameRowView callRowView;
        OptionTFrameRowView putRowView;
        RelativeLayout leftEmptyLayout;
        RelativeLayout rightEmptyLayout;
    }

    /**
     * Shows one group per strike and no children. Group ids are all 0 and not stable, so rows are
     * matched to the chain only by position, through getCallCodes, getPutCodes and exercisePrices.
     */
    private class OptionListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Looks up the code by the position as text in mPositionCode, then returns the option
            // stored under it.
            Object code = mPositionCode.get(Integer.toString(groupPosition));
            return optionData.getOptionList().get(code);
        }

        @Override
        public int getGroupCount() {
            // The row count is the chain's count. A null chain shows no rows.
            if (optionData != null) {
                return optionData.getCount();
            } else {
                return 0;
            }
        }

        /**
         * Binds the row for one strike. A recycled row is reused only if its call and put areas
         * show data exactly where this strike has loaded options. Otherwise a new row is inflated
         * and set up, with a placeholder for a missing side. The views are then tagged with their
         * codes, which message 5 uses, and scrolled to the current offset.
         */
        @SuppressLint("RtlHardcoded")
        @Override
        public View getGroupView(final int position, final boolean isExpand, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null || !rowMatches(convertView, position)) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.item_option_t_frame,
                        parent, false);
                holder = new RowHolder();
                FinanceRowLayout row = convertView.findViewById(ViewIds.list_item_option_t_frame_column_row);
                row.setScroller(titleScroller);
                row.setIsOption(true);
                row.setIsTitle(false);
                // Row width is columnCount call columns, the strike column and columnCount put
                // columns.
                row.getLayoutParams().width = ((isPortrait ? verticalColumnWidth : horizontalColumnWidth) * columnCount * 2)
                        + (isPortrait ? verticalColumnWidth : horizontalColumnWidth);
                row.getLayoutParams().height = rowHeight;
                row.scrollTo(scrollColumn
                        * (isPortrait ? verticalColumnWidth : horizontalColumnWidth), 0);
                holder.leftEmptyLayout = (RelativeLayout) convertView
                        .findViewById(ViewIds.left_layout_empty);
                FinanceDataLayout leftData = (FinanceDataLayout) convertView
                        .findViewById(ViewIds.list_item_option_t_left_column_data);
                holder.callRowView = (OptionTFrameRowView) leftData
                        .findViewById(ViewIds.llist_item_option_t_left_data_textview);

                leftData.getLayoutParams().width = (isPortrait ? verticalColumnWidth : horizontalColumnWidth) * columnCount;
                if (optionData.getOptionById(optionData.getCallCodes()[position]) == null) {

                    holder.leftEmptyLayout.setVisibility(View.VISIBLE);
                    holder.callRowView.setVisibility(View.GONE);
                } else {

                    holder.leftEmptyLayout.setVisibility(View.GONE);
                    holder.callRowView.setVisibility(View.VISIBLE);
                    leftData.setScroller(leftScroller);
                    leftData.setTotalRowWidth((isPortrait ? verticalColumnWidth : horizontalColumnWidth) * scrollColumn);
                    leftData.setIsOption(true);
                    leftData.setLeftSide(true);
                    leftData.initLayout();
                    // Content descriptions name the nearest-strike row apart from the numbered
                    // other rows.
                    if (atmIndex == position) {
                        leftData.setContentDescription("CDVleftDataLayout");
                    } else {
                        leftData.setContentDescription("leftDataLayout" + position);
                    }
                    holder.callRowView
                            .setColumnWidth(isPortrait ? verticalColumnWidth : horizontalColumnWidth);
                    holder.callRowView.setColumnHeight(rowHeight);
                    // Call rows use columnKeys and put rows reversedColumnKeys, so each key sits
                    // at the same distance from the strike on both sides.
                    holder.callRowView.setColumnKey(columnKeys);
                    holder.callRowView.setFontSize(rowTextSize);
                    holder.callRowView
                            .setTextPadding(0, DisplayUtil.dpToPx(activity, 5));

                    // 1500 ms is also the limit of the redraw schedule in message 5.
                    holder.callRowView.setTotalAnimationTime(1500);
                    holder.callRowView.setCallCodes(optionData.getCallCodes());
                    holder.callRowView.setGravity(Gravity.RIGHT);
                }

                holder.strikePriceView = (TextView) convertView
                        .findViewById(ViewIds.list_item_option_t_middle_column_data);
                holder.strikePriceView.getLayoutParams().width = (isPortrait ? verticalColumnWidth : horizontalColumnWidth);
                holder.strikePriceView.setBackgroundResource(getSelectedBgRes());

                holder.rightEmptyLayout = (RelativeLayout) convertView
                        .findViewById(ViewIds.right_layout_empty);

                FinanceDataLayout rightData = (FinanceDataLayout) convertView
                        .findViewById(ViewIds.list_item_option_t_right_column_data);
                holder.putRowView = (OptionTFrameRowView) rightData
                        .findViewById(ViewIds.llist_item_option_t_right_data_textview);

                rightData.getLayoutParams().width = (isPortrait ? verticalColumnWidth : horizontalColumnWidth) * columnCount;
                if (optionData.getOptionById(optionData.getPutCodes()[position]) == null) {
                    holder.rightEmptyLayout.setVisibility(View.VISIBLE);
                    holder.putRowView.setVisibility(View.GONE);
                } else {
                    holder.rightEmptyLayout.setVisibility(View.GONE);
                    holder.putRowView.setVisibility(View.VISIBLE);
                    rightData.setScroller(rightScroller);
                    rightData.setTotalRowWidth((isPortrait ? verticalColumnWidth : horizontalColumnWidth) * scrollColumn);
                    rightData.setIsOption(true);
                    rightData.setLeftSide(false);
                    rightData.initLayout();
                    if (atmIndex == position) {
                        rightData.setContentDescription("CDVrightDataLayout");
                    } else {
                        rightData.setContentDescription("rightDataLayout" + position);
                    }
                    holder.putRowView
                            .setColumnWidth(isPortrait ? verticalColumnWidth : horizontalColumnWidth);
                    holder.putRowView.setColumnHeight(rowHeight);
                    holder.putRowView.setColumnKey(reversedColumnKeys);
                    holder.putRowView.setFontSize(rowTextSize);
                    holder.putRowView
                            .setTextPadding(0, DisplayUtil.dpToPx(activity, 5));

                    holder.putRowView.setTotalAnimationTime(1500);
                    holder.putRowView.setCallCodes(optionData.getPutCodes());
                    holder.putRowView.setGravity(Gravity.RIGHT);
                }
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            // Tags are set on every bind, so a recycled row answers findViewWithTag with its new
            // codes.
            if (position < optionData.getCallCodes().length) {
                holder.callRowView.setTag(optionData.getCallCodes()[position]);
            }
            holder.strikePriceView.setTag(position);
            if (position < optionData.getPutCodes().length) {
                holder.putRowView.setTag(optionData.getPutCodes()[position]);
            }
            // Tapping a loaded call opens its detail with the whole call list and this row's
            // position. From landscape, it first switches to portrait. The put view below does the
            // same with the put codes.
            holder.callRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (D)
                        Log.d(TAG, "leftData=" + position);
                    if (optionData.getOptionById(optionData.getCallCodes()[position]) == null) {
                        return;
                    }
                    if (!isPortrait) {
                        getSwipeController().enable();
                        isPortrait = !isPortrait;
                        scrollColumn = columnCount - 2;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    Bundle event = new Bundle();
                    event.putString("FunctionType", "EventManager");
                    event.putString("FunctionEvent", "StockDetail");
                    Bundle config = new Bundle();
                    ArrayList<STKItem> stkItems = new ArrayList<STKItem>();
                    for (int i = 0; i < optionData.getCallCodes().length; i++) {
                        stkItems.add(optionData.getOptionById(optionData.getCallCodes()[i]));
                    }

                    config.putParcelableArrayList("ItemSet", stkItems);
                    config.putInt("ItemPosition", position);
                    event.putBundle("Config", config);
                    progressHelper.doFunctionEvent(event);
                }
            });
            holder.putRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (D)
                        Log.d(TAG, "rightData=" + position);
                    if (optionData.getOptionById(optionData.getPutCodes()[position]) == null) {
                        return;
                    }
                    if (!isPortrait) {
                        getSwipeController().enable();
                        isPortrait = !isPortrait;
                        scrollColumn = columnCount - 2;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    Bundle event = new Bundle();
                    event.putString("FunctionType", "EventManager");
                    event.putString("FunctionEvent", "StockDetail");
                    Bundle config = new Bundle();
                    ArrayList<STKItem> stkItems = new ArrayList<STKItem>();
                    for (int i = 0; i < optionData.getPutCodes().length; i++) {
                        stkItems.add(optionData.getOptionById(optionData.getPutCodes()[i]));
                    }
                    config.putParcelableArrayList("ItemSet", stkItems);
                    config.putInt("ItemPosition", position);
                    event.putBundle("Config", config);
                    progressHelper.doFunctionEvent(event);
                }
            });
            holder.strikePriceView.setText("");

            if (optionData.getOptionById(optionData.getCallCodes()[position]) != null) {
                holder.callRowView.setStkItem(optionData.getOptionById(optionData.getCallCodes()[position]));
            }
            holder.callRowView.invalidate();

            // The nearest strike is drawn in the selected text colour, the others in the normal
            // colour.
            DisplayUtil.setFitText(holder.strikePriceView,
                    exercisePrices[position],
                    isPortrait ? verticalColumnWidth : horizontalColumnWidth,
                    rowTextSize,
                    (atmIndex != position) ? getNormalTextColor() : getSelectedTextColor());
            if (optionData.getOptionById(optionData.getPutCodes()[position]) != null) {
                holder.putRowView.setStkItem(optionData.getOptionById(optionData.getPutCodes()[position]));
            }

            holder.putRowView.invalidate();
            // Rows bound after a slide take the put header's offset, with the call data at its
            // negative, so they line up with the rows already on screen.
            if (scrollX != 0) {
                convertView.findViewById(ViewIds.list_item_option_t_right_column_data).scrollTo(rightColumnLayout.getScrollX(), 0);
                convertView.findViewById(ViewIds.list_item_option_t_left_column_data).scrollTo(-rightColumnLayout.getScrollX(), 0);
            } else {
                convertView.findViewById(ViewIds.list_item_option_t_right_column_data).scrollTo(0, 0);
                convertView.findViewById(ViewIds.list_item_option_t_left_column_data).scrollTo(0, 0);
            }
            return convertView;
        }

        /**
         * Reuse requires that visible call and put data match where this position has loaded
         * options. A mismatch forces a fresh inflate, because setup differs for empty sides.
         */
        private boolean rowMatches(View convertView, int position) {
            RowHolder holder = (RowHolder) convertView.getTag();
            boolean hasCall = optionData.getOptionById(optionData.getCallCodes()[position]) != null;
            boolean hasPut = optionData.getOptionById(optionData.getPutCodes()[position]) != null;
            return (holder.callRowView.getVisibility() == View.VISIBLE) == hasCall
                    && (holder.putRowView.getVisibility() == View.VISIBLE) == hasPut;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
