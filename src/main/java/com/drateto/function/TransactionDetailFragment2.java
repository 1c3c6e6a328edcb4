/*
 * Shows a trade-by-trade tick list for one stock, with an optional header of live price fields, an
 * after-hours odd-lot panel and a title row that scrolls sideways together with every list row.
 * requestTickData sends a list request through RDXTelegram; tickCallback checks the reply,
 * subscribes push fields, registers the push listeners and hands the parsed TickData to the
 * handler, which feeds TickAdapter on the handler's thread. Pushed telegrams reach appendTickData
 * or pushStock, are parsed against lastTick, and come back through handler message 12 into
 * handleTickList and mergeTicks, which keep at most 101 rows with the newest at index 0.
 * loadColumns must run before setupTitleRow, and setupTitleRow rebuilds the list adapter, so
 * message _REFRESHUI runs them in that order before each request. In TODAY mode, firstIndex,
 * lastIndex, currentPage, listCount and totalCount drive paging from bottom buttons or a header
 * popup menu.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crash.CrashLogger;
import app.calnodex.DataListener;
import app.market.code.MarketCodes;
import app.calnodex.MessageListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.classical.FinanceTickListView;
import com.drateto.function.classical.FinanceTickRowLayout;
import com.drateto.function.classical.PageRefreshListener;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.Oddlot;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FinanceTickView;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Implements ObserverCallback so window change and window touch events registered in onCreateView
 * arrive in onWindowEvent. Fields used here but not declared here, such as activity, fragmentArgs,
 * isComposite, isMultiWindow, destroyed, progressHelper, languageProperties and configProperties,
 * come from BaseFragment2.
 */
public class TransactionDetailFragment2
extends BaseFragment2
implements ObserverCallback {
    /**
     * Handler code that reloads the columns, rebuilds the title row and list,
     * and sends a new request. The page buttons send it after changing firstIndex.
     */
    private static final int _REFRESHUI = 7;
    /**
     * Pixel height of the three underlines that setupFirstView places under the time, price and
     * change values and that refreshPriceTexts flashes on change.
     */
    private int underLineHeight = 5;
    /**
     * Set to 1 when onCreateView builds the TODAY paging bar, saved and restored with the instance
     * state, and read there to choose between a visible and an invisible page view.
     */
    private int transactionState = 0;
    private int listPosition = 0;
    private int listY = 0;
    /**
     * Row position reported as tickData.number by the latest successful reply; the page-down
     * button and the Next menu entry derive the next firstIndex from it. It is -1 until a reply
     * arrives.
     */
    private int lastIndex;
    /**
     * Start position passed to the list request. It starts at -1, which requestTickData clamps to
     * 0 before sending, and the paging handlers move it by listCount or set it from lastIndex or
     * totalCount.
     */
    private int firstIndex;
    /**
     * Zero-based page shown in TODAY mode; updatePageButtons prints it plus one and compares it
     * with the last page index to enable the buttons.
     */
    private int currentPage = 0;
    /**
     * Rows asked for per request, read from the config key "ListCount"; after each request it is
     * replaced by limitCount when that is positive. It is a divisor in every page calculation, so
     * it must be nonzero whenever totalCount is above zero.
     */
    private int listCount;
    /**
     * Total rows reported as tickData.total by the latest reply; zero makes updatePageButtons show
     * "--/--" and disable both page buttons.
     */
    private int totalCount = 0;
    private LinearLayout.LayoutParams columnLayoutParams;
    private boolean restoreFlag = true;
    /**
     * Row limit from the fragment argument "LimitCount", 0 when absent. A positive value selects a
     * compact mode: the stock header and price strip are hidden, rows take a fifth of the list
     * height, replies are stored directly through message 11, and an empty list shows three
     * placeholder rows.
     */
    private int limitCount = 0;
    private FinanceTickListView listView;
    private TickAdapter tickAdapter;
    /**
     * Data shared by tickCallback, the handler, mergeTicks and TickAdapter. Index 0 holds the
     * newest row, since mergeTicks inserts newer rows at the front and the head is also kept as
     * lastTick.
     */
    private TickData tickData;
    /**
     * Id returned by the latest sendGetRequestWithType; tickCallback drops any successful reply
     * whose id differs, so only the most recent request can update the list.
     */
    private int requestId;
    private MessageDialog popupDialog;
    private boolean landscape;
    private LinearLayout stockInfoLayout;
    private TextView nameText;
    /**
     * Static, so one listener is shared by every instance and the last call to setPageListener
     * wins; the landscape previous and next buttons forward to it.
     */
    private static PageRefreshListener pageListener;
    private Button pageUpButton;
    private Button pageDownButton;
    private TextView pageCountText;
    private View rootView;
    private View pageView;
    private View bottomView;
    private RelativeLayout progressBar;
    /**
     * Cleared when a request is sent and set again by every reply or timeout; handleTickList
     * ignores pushed rows while it is false so they cannot be merged into a list that is about to
     * be replaced.
     */
    private boolean dataReceived;
    /**
     * Set by loadColumns: true only for the index column set. It picks the date column compared in
     * mergeTicks, the index request URL in requestTickData and the index point flag passed to each
     * FinanceTickView.
     */
    private boolean isTwIndex;
    /**
     * Taken from the "TODAY" argument or saved state. When true the paging bar and popup menu
     * exist, and pushed ticks are not appended to the list.
     */
    private boolean today = false;
    /**
     * Column keys in display order; key 0 is drawn in the fixed left cell of each row and all
     * others in the horizontally scrolling right block. The title text for each key comes from
     * languageProperties.
     */
    private String[] columns;
    private STKItem stock;
    private LinearLayout firstViewLayout;
    private DratetoTextView timeText;
    private DratetoTextView dealText;
    private DratetoTextView updnText;
    private View timeUnderLine;
    private View dealUnderLine;
    private View updnUnderLine;
    /**
     * Holds the deal and change values last shown so refreshPriceTexts flashes only the fields
     * that changed; setupFirstView replaces it with an empty item.
     */
    private STKItem previousStock;
    /**
     * Newest known tick row, passed to the push parsers as the previous row and replaced with the
     * head of each non-empty parse or reply.
     */
    private String[] lastTick;
    /**
     * Last shown "hour:minute:second" text; starts empty so the first refreshPriceTexts call
     * always flashes the time underline.
     */
    private String lastTimeKey = "";
    /**
     * Written by TickAdapter.getCount and read by getItem and getView, so it reflects the count
     * most recently computed; it is true only in limited mode when there are no rows.
     */
    private boolean emptyPage = false;
    private String[] emptyRow;
    private RelativeLayout notSupportView;
    private FinanceTickRowLayout titleRow;
    private int scrollYPos = 0;
    private int scrollYTop = 0;
    private int scrollXPos = 0;
    private boolean isScrollTo = false;
    /**
     * One scroller shared by the title row and every row's right_data block so their horizontal
     * positions move together; setupListView creates a fresh one on each call.
     */
    private androidx.core.widget.ScrollerCompat scroller;
    /**
     * Columns beyond those visible at once, four in portrait and six in landscape; multiplied by
     * the column width it gives the largest horizontal scroll. Example: 8 columns in portrait on a
     * 1080 px wide screen gives 4 × 270 = 1080 px.
     */
    private int maxScrollPages = 0;
    /**
     * Items passed in with the stock; only its size is read here, and more than one item adds the
     * landscape previous and next buttons to the header.
     */
    private ArrayList<STKItem> itemSet;
    private int itemPosition;
    private ListView oddlotListView;
    private TextView hintText;
    private View oddlotNotSupportView;
    private OddlotAdapter oddlotAdapter;
    /**
     * True while the odd-lot panel replaces the title row and tick list; each toggle rebuilds the
     * header so it shows the matching button, and onDestroyView resets it.
     */
    private boolean oddlotShown = false;
    /**
     * Receives the reply or timeout for each requestTickData call. It never touches views itself
     * apart from the page buttons: progress, dialogs, adapter updates and panel visibility are all
     * posted to the handler.
     */
    private TelegramCallback tickCallback = new TelegramCallback(){

        @Override
        public void callback(Response response) {
            // Set on success and failure alike, so pushed rows are accepted again even after a
            // failed request.
            TransactionDetailFragment2.this.dataReceived = true;
            // In composite mode message 1 dismisses the parent's progress dialog and hides the
            // inline progress bar as soon as any reply arrives.
            if (TransactionDetailFragment2.this.isComposite) {
                TransactionDetailFragment2.this.handler.sendEmptyMessage(1);
            }
            // The reply code is read before the status checks because the error branch also needs
            // it for the toast text.
            String replyCode = RDXParser.parseReplyCode(response.text);
            Message message = null;
            if (response.status == 0 && response.errorCode == 0 && replyCode.equals("000")) {
                // A reply whose id is not the latest request id is dropped here, before any
                // subscription or list change, so an older page cannot overwrite a newer one.
                if (response.requestId != requestId) {
                    return;
                }
                // Push subscription for the shown code; index items and other items ask for
                // different fixed field lists.
                String protocol = MarketType.isTWIndexItem(TransactionDetailFragment2.this.stock) ? RDXTelegram.buildPushReadUrl(TransactionDetailFragment2.this.stock.code, "0602,0604,0613,0614,0615,0619,0632,0633,0634,0635,0636,0637,0638") : RDXTelegram.buildPushReadUrl(TransactionDetailFragment2.this.stock.code, "0601,0602,0604,0607,0610,0613,0614,0615,0619,0632,0638");
                // Resolves the push channel from the code; for -1 the rest of this reply is
                // skipped, including parsing its ticks.
                int pushCallBack = MarketCodes.resolveMarket(TransactionDetailFragment2.this.stock.code);
                if (pushCallBack == -1) {
                    return;
                }
                RDXTelegram.sendTelegram(pushCallBack, protocol, null, null);
                // Only markets "01" and "02" with a known type other than "ZZ" also subscribe the
                // 0201 to 0207 fields and post message 15 with TRUE, which shows the odd-lot list;
                // every other item posts FALSE, which shows the odd-lot not-supported view.
                // tickListener treats telegrams that carry 0201 and 0202 as odd-lot updates.
                if (TransactionDetailFragment2.this.stock.marketType.equals("01") || TransactionDetailFragment2.this.stock.marketType.equals("02")) {
                    if (TransactionDetailFragment2.this.stock.type != null && !TransactionDetailFragment2.this.stock.type.equals("ZZ")) {
                        RDXTelegram.sendTelegram(pushCallBack, RDXTelegram.buildPushReadUrl(TransactionDetailFragment2.this.stock.code, "0201,0202,0203,0204,0205,0206,0207"), null, null);
                        message = TransactionDetailFragment2.this.handler.obtainMessage(15, Boolean.TRUE);
                    } else {
                        message = TransactionDetailFragment2.this.handler.obtainMessage(15, Boolean.FALSE);
                    }
                } else {
                    message = TransactionDetailFragment2.this.handler.obtainMessage(15, Boolean.FALSE);
                }
                TransactionDetailFragment2.this.handler.sendMessage(message);
                // Registering only when absent keeps a single tickListener however many requests
                // succeed; onDestroyView removes it.
                if (!NetworkManager.peekInstance().hasMonitorListener(TransactionDetailFragment2.this.tickListener)) {
                    NetworkManager.peekInstance().addMonitorListener(TransactionDetailFragment2.this.tickListener);
                }
                // Rows are parsed relative to the stock; a null result or a null tick list leaves
                // the list, counters and lastTick untouched.
                TickData tickData = RDXParser.parseTickData(response.text, TransactionDetailFragment2.this.stock);
                if (tickData != null && tickData.tick != null) {
                    // lastIndex and totalCount feed the page calculations in updatePageButtons and
                    // the page-down and Next handlers.
                    TransactionDetailFragment2.this.lastIndex = tickData.number;
                    TransactionDetailFragment2.this.totalCount = tickData.total;
                    // The head of the reply becomes lastTick so the next pushed telegram is parsed
                    // against it.
                    if (tickData.tick.size() > 0) {
                        TransactionDetailFragment2.this.lastTick = tickData.tick.get(0);
                    }
                    // In normal mode message 4 replaces the adapter's data and updates the page
                    // bar in TODAY mode, and message 6, half a second later, refreshes the header
                    // name and flashing price texts.
                    if (TransactionDetailFragment2.this.limitCount == 0) {
                        message = new Message();
                        message.what = 4;
                        message.obj = tickData;
                        TransactionDetailFragment2.this.handler.sendMessage(message);
                        TransactionDetailFragment2.this.handler.sendEmptyMessageDelayed(6, 500L);
                    } else {
                        TransactionDetailFragment2.this.tickData = tickData;
                        TransactionDetailFragment2.this.handler.sendEmptyMessage(11);
                    }
                    // Outside TODAY mode oddlotCallback is also registered once; it appends pushed
                    // ticks for the shown code.
                    if (!TransactionDetailFragment2.this.today && !NetworkManager.peekInstance().hasDataListener(TransactionDetailFragment2.this.oddlotCallback)) {
                        NetworkManager.peekInstance().addDataListener(TransactionDetailFragment2.this.oddlotCallback);
                    }
                }
            } else {
                // On failure a non-composite fragment shows a dialog with the response message,
                // while the toast with the text for the reply code appears in both modes.
                if (!TransactionDetailFragment2.this.isComposite) {
                    message = new Message();
                    message.what = 3;
                    message.obj = response.message;
                    TransactionDetailFragment2.this.handler.sendMessage(message);
                }
                ToastUtil.showToast(activity, RDXParser.getErrorMessage(replyCode));
            }
            // Whenever a reply reaches this point, the page buttons that exist are made clickable
            // again.
            if (pageUpButton != null) {
                pageUpButton.setClickable(true);
            }
            if (pageDownButton != null) {
                pageDownButton.setClickable(true);
            }
        }

        @Override
        public void callbackTimeout() {
            // A timeout counts as a finished request, so pushed rows are accepted again.
            TransactionDetailFragment2.this.dataReceived = true;
            // Composite mode just hides progress; otherwise a dialog shows the localized
            // server-timeout text.
            if (TransactionDetailFragment2.this.isComposite) {
                TransactionDetailFragment2.this.handler.sendEmptyMessage(1);
            } else {
                Message message = new Message();
                message.what = 3;
                message.obj = TransactionDetailFragment2.this.languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                TransactionDetailFragment2.this.handler.sendMessage(message);
            }
            // the page buttons only exist in today's paging mode
            if (pageUpButton != null) {
                pageUpButton.setClickable(true);
            }
            if (pageDownButton != null) {
                pageDownButton.setClickable(true);
            }
        }
    };
    /**
     * Registered by tickCallback outside TODAY mode. Messages for market "05", null payloads and
     * other codes are ignored; matching ones are converted to a string and appended as ticks.
     */
    private MessageListener oddlotCallback = new MessageListener(){

        @Override
        public void onMessage(String marketType, String stockCode, byte[] message) {
            // This reads stock.marketType without a null check, so it relies on a market type
            // being set on the stock.
            if (TransactionDetailFragment2.this.stock.marketType.equals("05") || message == null) {
                return;
            }
            if (TransactionDetailFragment2.this.stock.code.equals(stockCode)) {
                TransactionDetailFragment2.this.appendTickData(ByteUtil.bytesToString(CommonUtility.copyBytes(message)));
            }
        }
    };
    /**
     * Monitor messages play two roles. Outside TODAY mode, ticks for the shown code are appended.
     * A telegram for the shown code carrying both the 0201 and 0202 field tags is also parsed as
     * an odd-lot update (message 14).
     */
    private DataListener tickListener = new DataListener(){

        // Both checks below can fire for the same telegram: it may be appended as ticks and also
        // parsed as an odd-lot update.
        @Override
        public void onData(String marketType, String stockCode, byte[] message) {
            if (TransactionDetailFragment2.this.stock.marketType == null || TransactionDetailFragment2.this.stock.marketType.equals("05") || message == null) {
                return;
            }
            // The payload is converted to a string once and reused for the tick append and the
            // field-tag test.
            String oriTelegram = ByteUtil.bytesToString(message);
            if (!TransactionDetailFragment2.this.today && TransactionDetailFragment2.this.stock != null && TransactionDetailFragment2.this.stock.code.equals(stockCode)
                    && TransactionDetailFragment2.this.stock.marketType != null && !TransactionDetailFragment2.this.stock.marketType.equals("05")) {
                TransactionDetailFragment2.this.appendTickData(oriTelegram);
            }
            // Odd-lot telegrams are recognised by containing both field tags as substrings; the
            // parsed Oddlot is merged on the handler thread through message 14.
            if (TransactionDetailFragment2.this.stock.code.equals(stockCode) && oriTelegram.contains("0202") && oriTelegram.contains("0201")) {
                Oddlot o = RDXParser.parseOddlot(ByteUtil.bytesToString(message));
                Message msg = handler.obtainMessage(14, o);
                handler.sendMessage(msg);
            }
        }

    };
    /**
     * Created with the Looper of the constructing thread, so every case below runs there. Network
     * callbacks post here instead of touching views or the adapter directly; codes 1 to 3 handle
     * progress and errors, 4, 8, 11, 12 and 13 handle the list, 5 and _REFRESHUI request data, 6
     * refreshes the header, 10 handles touches, and 14 and 15 handle the odd-lot panel.
     */
    private Handler handler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            // Once the base class marks the fragment destroyed every message is refused, so late
            // network callbacks cannot reach released views.
            if (destroyed) {
                return false;
            }
            switch (msg.what) {
                case 0: {
                    int beforeStatus = msg.arg1;
                    int afterStatus = msg.arg2;
                }
                return true;
                // Hides progress in both places; the parent fragment must be a BaseFragment2 or
                // the cast fails.
                case 1: {
                    ((BaseFragment2)TransactionDetailFragment2.this.getParentFragment()).progressHelper.dismissProgressDialog();
                    progressBar.setVisibility(View.GONE);
                }
                return true;
                case 2: {
                    progressBar.setVisibility(View.VISIBLE);
                }
                return true;
                case 3: {
                    DialogFactory.createMessageDialog(TransactionDetailFragment2.this.activity, (String)msg.obj, null).show();
                }
                return true;
                // The page bar is updated before the new data is bound, so its text matches the
                // totalCount and currentPage already set by tickCallback or the paging handlers.
                case 4: {
                    if (TransactionDetailFragment2.this.today) {
                        TransactionDetailFragment2.this.updatePageButtons();
                    }
                    tickData = (TickData)msg.obj;
                    tickAdapter.setTickData(tickData);
                    tickAdapter.notifyDataSetChanged();
                }
                return true;
                // Sent by the popup page menu after it changes firstIndex; unlike _REFRESHUI it
                // keeps the current columns and title row.
                case 5: {
                    TransactionDetailFragment2.this.requestTickData();
                }
                return true;
                case 6: {
                    if (CommonInfo.showMode == 0) {
                        updateNameText();
                        refreshPriceTexts();
                    }
                }
                return true;
                // Columns are read again each time, so a changed saved order or a switch between
                // index and normal items takes effect. setupTitleRow needs the new columns and
                // itself posts message 13 to rebind the adapter, so the request goes out only
                // after both.
                case _REFRESHUI: {
                    if (stock != null && TransactionDetailFragment2.this.stock.type != null && stock.marketType != null && TransactionDetailFragment2.this.stock.type.equals("ZZ") && (TransactionDetailFragment2.this.stock.marketType.equals("01") || TransactionDetailFragment2.this.stock.marketType.equals("02"))) {
                        TransactionDetailFragment2.this.loadColumns(true);
                    } else {
                        TransactionDetailFragment2.this.loadColumns(false);
                    }
                    TransactionDetailFragment2.this.setupTitleRow();
                    TransactionDetailFragment2.this.requestTickData();
                }
                return true;
                // Empties the shared list in place and redraws; the TickData object stays the
                // same, so the adapter keeps the same reference.
                case 8: {
                    if (tickData != null && tickData.tick != null) {
                        tickData.tick.clear();
                        tickAdapter.setTickData(tickData);
                        tickAdapter.notifyDataSetChanged();
                    }
                }
                return true;
                // Composite mode writes the timeout text into the inline not-supported view; a
                // standalone fragment shows it in a dialog instead.
                case 9: {
                    if (isComposite) {
                        ((TextView)notSupportView.findViewWithTag("Text")).setText(TransactionDetailFragment2.this.languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", "\u8207\u4f3a\u670d\u5668\u4ea4\u63db\u8cc7\u6599\u903e\u6642!"));
                        notSupportView.findViewWithTag("Text").setBackgroundColor(Color.BLACK);
                        notSupportView.findViewWithTag("Text").setVisibility(View.VISIBLE);
                    } else {
                        DialogFactory.createMessageDialog(TransactionDetailFragment2.this.activity, TransactionDetailFragment2.this.languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", "\u8207\u4f3a\u670d\u5668\u4ea4\u63db\u8cc7\u6599\u903e\u6642!"), null).show();
                    }
                }
                return true;
                // Only acts when this fragment's "PAGE " argument differs from the frame's current
                // tab index: a "TOUCH_DOWN " value hides the root view and any other value shows
                // it. Both keys end with a space and must match exactly, and the bundle must
                // contain "TOUCH ".
                case 10: {
                    if (TransactionDetailFragment2.this.fragmentArgs.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(TransactionDetailFragment2.this.fragmentArgs)) {
                        if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootView.setVisibility(View.GONE);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return true;
                // Redraw after tickData was replaced or changed in place by limited-mode replies
                // or by handleTickList.
                case 11: {
                    if (tickAdapter != null) {
                        tickAdapter.setTickData(tickData);
                    }
                    tickAdapter.notifyDataSetChanged();
                }
                return true;
                // Pushed rows are merged here on the handler thread, so tickData is changed on the
                // same thread that the adapter reads it from; the header texts are then refreshed.
                case 12: {
                    ArrayList list = (ArrayList)msg.obj;
                    TransactionDetailFragment2.this.handleTickList(list);
                    TransactionDetailFragment2.this.refreshPriceTexts();
                }
                return true;
                // A new adapter is bound to the current tickData; setupListView posts this, so
                // every title-row rebuild also replaces the adapter.
                case 13: {
                    tickAdapter = TransactionDetailFragment2.this.new TickAdapter(tickData);
                    TransactionDetailFragment2.this.listView.setAdapter(tickAdapter);
                }
                return true;
                // The first update is stored as it arrives; later ones are merged field by field
                // through copyOddlot, since fields missing from a push must keep their previous
                // values. The adapter is attached to the list on the first update and only redrawn
                // afterwards.
                case 14: {
                    if (oddlotAdapter == null) {
                        oddlotAdapter = new OddlotAdapter();
                    }
                    Oddlot oddlot = oddlotAdapter.getOddlot();
                    if (oddlot == null) {
                        oddlotAdapter.setOddlot((Oddlot)msg.obj);
                    } else {
                        OddlotAdapter adapter = oddlotAdapter;
                        oddlot = TransactionDetailFragment2.this.copyOddlot(oddlot, (Oddlot)msg.obj);
                        adapter.setOddlot(oddlot);
                    }
                    if (oddlotListView.getAdapter() != null) {
                        ((OddlotAdapter)oddlotListView.getAdapter()).notifyDataSetChanged();
                    } else {
                        oddlotListView.setAdapter(oddlotAdapter);
                    }
                }
                return true;
                // Shows the odd-lot list and hint, or the not-supported view, as tickCallback
                // decided from the item's market and type.
                case 15: {
                    TransactionDetailFragment2.this.setOddlotVisible((Boolean)msg.obj);
                }
                return true;
            }
            return false;
        }
    });

    /**
     * Puts pushed rows newer than the current head at the front. Both lists are newest first; the
     * scan starts at the oldest pushed row and stops at the first whose date column is greater
     * than the head's. Example: head 105, pushed [108, 107, 106, 105, 104]: index 4 and 3 are
     * skipped, startLoc is 2, and inserting indices 2, 1, 0 at the front gives [108, 107, 106, 105
     * …].
     */
    private void mergeTicks(ArrayList<String[]> tickList) {
        // Index items and other items keep the compared value in different columns of the row
        // array.
        int col = this.isTwIndex ? TickData.TICK_POW_Dno : TickData.TICK_Dno;
        long lastDateTime = 0L;
        int dataSize = this.tickData.tick.size();
        // With an empty list the threshold stays 0, so any positive pushed value is accepted; the
        // "NewStockDetail" argument lowers it to -1 so 0 is accepted too.
        if (dataSize > 0) {
            String[] lastData = this.tickData.tick.get(0);
            if (lastData != null) {
                // An unreadable head value is logged with the whole row and the stock, and the
                // threshold stays at 0.
                try {
                    lastDateTime = Long.parseLong(lastData[col]);
                }
                catch (Exception e) {
                    StringBuilder dataLog = new StringBuilder();
                    for (String d : lastData) {
                        dataLog.append(d);
                        dataLog.append(",");
                    }
                    CrashLogger.logExceptionWithMessage(activity, e, "Data :" + dataLog.toString() + "stk :" + stock.toSTKString());
                }
            }
        } else if (this.fragmentArgs.getBoolean("NewStockDetail")) {
            // Only reached when the list is empty and the argument is set.
            lastDateTime = -1L;
        }
        // newest position in the pushed list that is later than the current first tick
        int startLoc = -1;
        if (!tickList.isEmpty()) {
            for (int i = tickList.size() - 1; i >= 0; --i) {
                // Pushed rows whose value cannot be parsed are skipped and the scan goes on to the
                // next newer row.
                try {
                    if (Long.parseLong(tickList.get(i)[col]) <= lastDateTime) continue;
                    startLoc = i;
                    break;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // Inserting from startLoc down to 0, each at index 0, keeps the newest pushed row first.
        if (startLoc >= 0) {
            for (int i = startLoc; i >= 0; --i) {
                if (i >= tickList.size()) continue;
                this.tickData.tick.add(0, tickList.get(i));
            }
        }
        // Trims from the tail, the oldest rows, down to 101 entries; handleTickList uses the same
        // cap when a push is large enough to replace the list.
        if (this.tickData.tick.size() > 101) {
            for (int i = this.tickData.tick.size() - 1; i >= 101; --i) {
                this.tickData.tick.remove(i);
            }
        }
    }

    /**
     * Detaches the stock from the three header values; setSTKItem calls this before
     * refreshPriceTexts, which binds each value again only when it changed.
     */
    private void clearStockViews() {
        this.timeText.setSTKItem(null);
        this.dealText.setSTKItem(null);
        this.updnText.setSTKItem(null);
    }

    /**
     * Rebuilds the header row from nothing each time it is called, after rotation, stock change or
     * odd-lot toggle. For a normal item it adds the odd-lot toggle when allowed, then settings,
     * the page menu in TODAY mode and rotate, or only a close button while the odd-lot panel is
     * shown. An item with an error gets just the close button while the panel is shown, otherwise
     * only the name.
     */
    private void refreshStockInfo() {
        if (this.stockInfoLayout.getChildCount() != 0) {
            this.stockInfoLayout.removeAllViews();
        }
        LinearLayout topLayout = new LinearLayout(this.activity);
        topLayout.setOrientation(0);
        // Full width and half of 60 dp high; at a density of 3 that is 180 / 2 = 90 px.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(this.activity, 60) / 2));
        LinearLayout.LayoutParams nameLayout = new LinearLayout.LayoutParams(-2, -2);
        nameLayout.gravity = 19;
        nameLayout.weight = 1.0f;
        nameLayout.leftMargin = 5;
        StringBuffer stockNameCode = new StringBuffer();
        stockNameCode.append(this.stock.name);
        // The code is appended in parentheses for every market except "10".
        if (this.stock != null && this.stock.marketType != null && !this.stock.marketType.equals("10")) {
            stockNameCode.append("(");
            stockNameCode.append(this.stock.code);
            stockNameCode.append(")");
        }
        this.nameText = DisplayUtil.createTextView(this.activity, stockNameCode.toString(), 18, true, this.landscape ? 2 : 1, -1, false, -999, 3);
        this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 16));
        topLayout.addView(this.nameText, nameLayout);
        // Half of 90 dp wide and right-aligned; createPageButtons reuses this object, so it must
        // be set before that call later in this method.
        this.columnLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this.activity, 90) / 2, -2);
        this.columnLayoutParams.gravity = 21;
        int defaultSize = DisplayUtil.dpToPx(this.activity, 25);
        LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(defaultSize, defaultSize);
        selectParams.gravity = 16;
        selectParams.rightMargin = DisplayUtil.dpToPx(this.activity, 10);
        // A null error marks an item whose data is usable.
        if (this.stock.error == null) {
            if (!this.oddlotShown) {
                // The odd-lot toggle is added only while the requested orientation is portrait (1)
                // and CommonUtility.isWarrantItem accepts the stock.
                if (this.activity.getRequestedOrientation() == 1 && CommonUtility.isWarrantItem(this.activity, this.stock)) {
                    Button oddlotButton = new Button(this.activity);
                    oddlotButton.setBackgroundResource(DrawableIds.oddlot_btn_bg);
                    oddlotButton.setPadding(0, 0, 0, 0);
                    oddlotButton.setGravity(Gravity.CENTER);
                    oddlotButton.setTextColor(Color.BLACK);
                    oddlotButton.setTextSize(14.0f);
                    oddlotButton.setText(this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT", "\u96f6\u80a1"));
                    oddlotButton.setSingleLine(true);
                    // Three quarters of the icon size, and one and a half times that wide.
                    // Example: 25 dp at density 2 is 50 px, so the button is 55 × 37 px.
                    int btnWidth = defaultSize * 3 / 4;
                    LinearLayout.LayoutParams selectParams2 = new LinearLayout.LayoutParams((int)(btnWidth * 1.5), btnWidth);
                    selectParams2.gravity = 16;
                    selectParams2.rightMargin = DisplayUtil.dpToPx(this.activity, 10);
                    topLayout.addView(oddlotButton, selectParams2);
                    oddlotButton.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Swaps the tick list and title row for the odd-lot layout, or back,
                            // then rebuilds the header so the close button replaces this one.
                            TransactionDetailFragment2.this.oddlotShown = !TransactionDetailFragment2.this.oddlotShown;
                            if (TransactionDetailFragment2.this.oddlotShown) {
                                TransactionDetailFragment2.this.rootView.findViewById(ViewIds.layout_listview).setVisibility(View.GONE);
                                TransactionDetailFragment2.this.rootView.findViewById(ViewIds.title_layout).setVisibility(View.GONE);
                                TransactionDetailFragment2.this.rootView.findViewById(ViewIds.oddlots_layout).setVisibility(View.VISIBLE);
                            } else {
                                TransactionDetailFragment2.this.rootView.findViewById(ViewIds.layout_listview).setVisibility(View.VISIBLE);
                                TransactionDetailFragment2.this.rootView.findViewById(ViewIds.title_layout).setVisibility(View.VISIBLE);
                                TransactionDetailFragment2.this.rootView.findViewById(ViewIds.oddlots_layout).setVisibility(View.GONE);
                            }
                            TransactionDetailFragment2.this.refreshStockInfo();
                        }
                    });
                }
                // The settings button is added in every non-odd-lot header for a normal item.
                Button select = new Button(this.activity);
                select.setBackgroundResource(DrawableIds.btn_tbar_setting);
                select.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Raises the column-setting event with the stock attached; the chosen
                        // order is read later by loadColumns from the saved preference.
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "ClassicTransactionDetailColumnSetting");
                        Bundle config = new Bundle();
                        config.putParcelable("stkItem", TransactionDetailFragment2.this.stock);
                        bundle.putBundle("Config", config);
                        EnumSet.EventType eventType = EnumSet.EventType.TRANSACTIONDETAIL_COLUMN_SETTING;
                        TransactionDetailFragment2.this.progressHelper.doFunctionEvent(bundle);
                    }

                });
                topLayout.addView(select, selectParams);
                // The page menu exists only in TODAY mode, where paging state is kept.
                if (this.today) {
                    Button pop = new Button(this.activity);
                    pop.setBackgroundResource(DrawableIds.bk_navibar_popup);
                    pop.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Titles and keys are built as two comma-joined strings in step, so
                            // after splitting, a list position picks the key for the same title.
                            // Translated titles must not contain commas or the two arrays fall out
                            // of step.
                            StringBuilder menuTitle = new StringBuilder();
                            StringBuilder menuKey = new StringBuilder();
                            menuTitle.append(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_PAGE_FIRST", "\u7b2c\u4e00\u9801"));
                            menuTitle.append(",");
                            menuKey.append("First");
                            menuKey.append(",");
                            // "Previous" is offered only after the first page.
                            if (TransactionDetailFragment2.this.currentPage != 0) {
                                menuTitle.append(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_PAGE_UP", "\u4e0a\u4e00\u9801"));
                                menuTitle.append(",");
                                menuKey.append("Previous");
                                menuKey.append(",");
                            }
                            // The last page index is totalCount divided by listCount, rounded up,
                            // minus one. Example: 250 rows at 100 per page gives 2 + 1 − 1 = 2, so
                            // "Next" is hidden on page 2.
                            if (TransactionDetailFragment2.this.currentPage != TransactionDetailFragment2.this.totalCount / TransactionDetailFragment2.this.listCount + (TransactionDetailFragment2.this.totalCount % TransactionDetailFragment2.this.listCount == 0 ? 0 : 1) - 1) {
                                menuTitle.append(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_PAGE_DOWN", "\u4e0b\u4e00\u9801"));
                                menuTitle.append(",");
                                menuKey.append("Next");
                                menuKey.append(",");
                            }
                            menuTitle.append(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_PAGE_LAST", "\u6700\u5f8c\u4e00\u9801")).append(",");
                            menuKey.append("Last").append(",");
                            menuTitle.append(TransactionDetailFragment2.this.languageProperties.getProperty("BACK", "\u8fd4\u56de"));
                            menuKey.append("Back");
                            // The keys array, not the titles, drives the choice below, so the menu
                            // works in any language.
                            final String[] titles = String.valueOf(menuTitle).split(",");
                            final String[] keys = String.valueOf(menuKey).split(",");
                            TransactionDetailFragment2.this.popupDialog = DialogFactory.createListDialog(TransactionDetailFragment2.this.activity, titles, TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_PAGE_SELECT", "\u9801\u9762\u9078\u64c7"), false, new AdapterView.OnItemClickListener(){

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Every entry that changes page dismisses the dialog, resets
                                    // the saved list position, shows progress, updates the page
                                    // bar and posts message 5 to request data with the current
                                    // columns.
                                    if (keys[position].equals("First")) {
                                        TransactionDetailFragment2.this.popupDialog.dismiss();
                                        TransactionDetailFragment2.this.listPosition = 0;
                                        TransactionDetailFragment2.this.listY = 0;
                                        progressBar.setVisibility(View.VISIBLE);
                                        TransactionDetailFragment2.this.currentPage = 0;
                                        TransactionDetailFragment2.this.firstIndex = 0;
                                        TransactionDetailFragment2.this.updatePageButtons();
                                        TransactionDetailFragment2.this.handler.sendEmptyMessage(5);
                                    } else if (keys[position].equals("Previous")) {
                                        TransactionDetailFragment2.this.popupDialog.dismiss();
                                        TransactionDetailFragment2.this.listPosition = 0;
                                        TransactionDetailFragment2.this.listY = 0;
                                        progressBar.setVisibility(View.VISIBLE);
                                        --TransactionDetailFragment2.this.currentPage;
                                        if (TransactionDetailFragment2.this.currentPage == 0) {
                                            TransactionDetailFragment2.this.firstIndex = TransactionDetailFragment2.this.totalCount - TransactionDetailFragment2.this.listCount * TransactionDetailFragment2.this.currentPage - 1;
                                        } else {
                                            TransactionDetailFragment2.this.firstIndex+=TransactionDetailFragment2.this.listCount;
                                        }
                                        TransactionDetailFragment2.this.updatePageButtons();
                                        TransactionDetailFragment2.this.handler.sendEmptyMessage(5);
                                    } else if (keys[position].equals("Next")) {
                                        TransactionDetailFragment2.this.popupDialog.dismiss();
                                        TransactionDetailFragment2.this.listPosition = 0;
                                        TransactionDetailFragment2.this.listY = 0;
                                        progressBar.setVisibility(View.VISIBLE);
                                        ++TransactionDetailFragment2.this.currentPage;
                                        if (TransactionDetailFragment2.this.lastIndex == 0) {
                                            TransactionDetailFragment2.this.firstIndex = TransactionDetailFragment2.this.listCount - 1;
                                        } else {
                                            TransactionDetailFragment2.this.firstIndex = TransactionDetailFragment2.this.lastIndex;
                                        }
                                        TransactionDetailFragment2.this.updatePageButtons();
                                        TransactionDetailFragment2.this.handler.sendEmptyMessage(5);
                                    } else if (keys[position].equals("Last")) {
                                        TransactionDetailFragment2.this.popupDialog.dismiss();
                                        TransactionDetailFragment2.this.listPosition = 0;
                                        TransactionDetailFragment2.this.listY = 0;
                                        progressBar.setVisibility(View.VISIBLE);
                                        TransactionDetailFragment2.this.currentPage = TransactionDetailFragment2.this.totalCount / TransactionDetailFragment2.this.listCount + (TransactionDetailFragment2.this.totalCount % TransactionDetailFragment2.this.listCount == 0 ? 0 : 1) - 1;
                                        TransactionDetailFragment2.this.firstIndex = TransactionDetailFragment2.this.listCount - 1;
                                        TransactionDetailFragment2.this.updatePageButtons();
                                        TransactionDetailFragment2.this.handler.sendEmptyMessage(5);
                                    } else {
                                        TransactionDetailFragment2.this.popupDialog.dismiss();
                                    }
                                }
                            });
                            TransactionDetailFragment2.this.popupDialog.show();
                        }
                    });
                    topLayout.addView(pop, selectParams);
                }
                // Rotation toggles the requested orientation between landscape (0) and portrait
                // (1), disables the bottom menu in landscape and rebuilds the header straight
                // away; onConfigurationChanged rebuilds it again when the new configuration
                // arrives.
                Button rotateButton = new Button(this.activity);
                rotateButton.setBackgroundResource(DrawableIds.bk_navibar_rotate);
                rotateButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if (!TransactionDetailFragment2.this.landscape) {
                            TransactionDetailFragment2.this.landscape = true;
                            TransactionDetailFragment2.this.activity.setRequestedOrientation(0);
                            TransactionDetailFragment2.this.progressHelper.setBottomMenuEnable(false);
                            TransactionDetailFragment2.this.refreshStockInfo();
                        } else {
                            TransactionDetailFragment2.this.landscape = false;
                            TransactionDetailFragment2.this.activity.setRequestedOrientation(1);
                            TransactionDetailFragment2.this.progressHelper.setBottomMenuEnable(true);
                            TransactionDetailFragment2.this.refreshStockInfo();
                        }
                    }

                });
                topLayout.addView(rotateButton, selectParams);
            } else {
                LinearLayout.LayoutParams selRotParams = new LinearLayout.LayoutParams((int)(defaultSize * 2.5), defaultSize);
                selRotParams.gravity = 16;
                selRotParams.rightMargin = DisplayUtil.dpToPx(this.activity, 10);
                topLayout.addView(this.createCloseButton(), selRotParams);
            }
            // Previous and next item buttons appear only in landscape and only when more than one
            // item was passed in.
            if (true == this.landscape && this.itemSet != null && this.itemSet.size() > 1) {
                topLayout.addView(this.createPageButtons());
            }
        } else if (this.oddlotShown) {
            // An item with an error still gets a close button while the odd-lot panel is open.
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams((int)(defaultSize * 2.5), defaultSize);
            closeParams.gravity = 16;
            closeParams.rightMargin = DisplayUtil.dpToPx(this.activity, 10);
            topLayout.addView(this.createCloseButton(), closeParams);
        }
        this.stockInfoLayout.addView(topLayout);
    }

    /**
     * Builds the landscape previous and next buttons; the one labelled from menu_header_pre calls
     * onRefresh and the one from menu_header_next calls onReset. Clicks are ignored while the
     * progress dialog shows or when no listener was set.
     */
    private LinearLayout createPageButtons() {
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(0);
        Button sellButton = new Button(this.activity);
        this.styleButton(sellButton);
        sellButton.setTextColor(Color.WHITE);
        DisplayUtil.setFitText(sellButton, this.getResources().getString(StringResourceIds.menu_header_pre), DisplayUtil.dpToPx(this.activity, 78), DisplayUtil.dpToPx(this.activity, 14), -1);
        sellButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (!TransactionDetailFragment2.this.progressHelper.isProgressDialogShowing() && pageListener != null) {
                    pageListener.onRefresh();
                }
            }

        });
        Button buyButton = new Button(this.activity);
        this.styleButton(buyButton);
        buyButton.setTextColor(Color.WHITE);
        DisplayUtil.setFitText(buyButton, this.getResources().getString(StringResourceIds.menu_header_next), DisplayUtil.dpToPx(this.activity, 78), DisplayUtil.dpToPx(this.activity, 14), -1);
        buyButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (!TransactionDetailFragment2.this.progressHelper.isProgressDialogShowing() && pageListener != null) {
                    pageListener.onReset();
                }
            }

        });
        layout.addView(sellButton, this.columnLayoutParams);
        layout.addView(buyButton, this.columnLayoutParams);
        return layout;
    }

    /**
     * Builds the close button shown while the odd-lot panel is open; its handler toggles the same
     * state as the odd-lot button, so a click returns to the tick list and rebuilds the header.
     */
    private Button createCloseButton() {
        Button button = new Button(this.activity);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(-15954993);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16.0f);
        button.setText(this.languageProperties.getProperty("CLOSE", "\u95dc\u9589"));
        button.setSingleLine(true);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                TransactionDetailFragment2.this.oddlotShown = !TransactionDetailFragment2.this.oddlotShown;
                if (TransactionDetailFragment2.this.oddlotShown) {
                    TransactionDetailFragment2.this.rootView.findViewById(ViewIds.layout_listview).setVisibility(View.GONE);
                    TransactionDetailFragment2.this.rootView.findViewById(ViewIds.title_layout).setVisibility(View.GONE);
                    TransactionDetailFragment2.this.rootView.findViewById(ViewIds.oddlots_layout).setVisibility(View.VISIBLE);
                } else {
                    TransactionDetailFragment2.this.rootView.findViewById(ViewIds.layout_listview).setVisibility(View.VISIBLE);
                    TransactionDetailFragment2.this.rootView.findViewById(ViewIds.title_layout).setVisibility(View.VISIBLE);
                    TransactionDetailFragment2.this.rootView.findViewById(ViewIds.oddlots_layout).setVisibility(View.GONE);
                }
                TransactionDetailFragment2.this.refreshStockInfo();
            }

        });
        return button;
    }

    /**
     * Fills columns and sets isTwIndex. The index set comes from the saved "_ZZ_OLD" order or its
     * config default. Otherwise a saved order or config default is used; when the flag computed
     * below is set, "STARTDAY" and "ODD_STARTDAY" are dropped and "VOLUME" becomes
     * "SIMPLE_TOTAL_DEAL_MONEY". Example: saved
     * "DATE,BUY,SELL,DEAL,STARTDAY,UPDN_PRICE,RANGE,VOLUME" with the flag set gives
     * DATE,BUY,SELL,DEAL,UPDN_PRICE,RANGE,SIMPLE_TOTAL_DEAL_MONEY.
     */
    private void loadColumns(boolean isZZ) {
        int n;
        String colWithoutTotalDealMoney;
        String colWithoutStartday;
        String[] result;
        // Saved preference keys are prefixed with CommonInfo.prodID.
        if (isZZ) {
            this.isTwIndex = true;
            colWithoutStartday = PreferenceUtil.readString(this.activity, CommonInfo.prodID + "_TRANSACTIONDETAIL_COLUMN_ORDER_ZZ_OLD");
            if (colWithoutStartday == null || colWithoutStartday.equals("")) {
                // This fallback has no default value, so the config must contain the key;
                // configProperties is loaded in onCreate before any call.
                colWithoutStartday = this.configProperties.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ_OLD");
                this.columns = colWithoutStartday.split(",");
            } else {
                result = colWithoutStartday.split(",");
                this.columns = null;
                this.columns = new String[result.length];
                for (n = 0; n < result.length; ++n) {
                    this.columns[n] = result[n];
                }
            }
        } else {
            this.isTwIndex = false;
            boolean bl = false;
            // The flag is set for market "05" with type "02" or "03", and for type "ZZ" in markets
            // "07", "08" or "09".
            if (this.stock != null && this.stock.marketType != null && this.stock.type != null && (this.stock.marketType.equals("05") && (this.stock.type.equals("02") || this.stock.type.equals("03")) || this.stock.type.equals("ZZ") && (this.stock.marketType.equals("07") || this.stock.marketType.equals("08") || this.stock.marketType.equals("09")))) {
                bl = true;
            }
            colWithoutStartday = PreferenceUtil.readString(this.activity, CommonInfo.prodID + "_TRANSACTIONDETAIL_COLUMN_ORDER_OLD");
            if (colWithoutStartday != null && !colWithoutStartday.equals("")) {
                result = colWithoutStartday.split(",");
                n = 0;
                // The counting pass must skip exactly what the filling pass skips; "VOLUME" is
                // counted here because it is kept under its new key.
                if (bl) {
                    for (int i = 0; i < result.length; ++i) {
                        if (result[i].equals("STARTDAY") || result[i].equals("ODD_STARTDAY")) continue;
                        ++n;
                    }
                } else {
                    n = result.length;
                }
                this.columns = null;
                this.columns = new String[n];
                n = 0;
                // Filtered rows advance n separately from i, so skipped keys leave no gaps;
                // unfiltered rows copy by the same index.
                for (int i = 0; i < result.length; ++i) {
                    if (bl) {
                        if (result[i].equals("VOLUME")) {
                            this.columns[n] = "SIMPLE_TOTAL_DEAL_MONEY";
                        } else {
                            if (result[i].equals("STARTDAY") || result[i].equals("ODD_STARTDAY")) continue;
                            this.columns[n] = result[i];
                        }
                        ++n;
                        continue;
                    }
                    this.columns[i] = result[i];
                }
            } else {
                // configProperties is loaded here when it is still null.
                if (this.configProperties == null) {
                    this.configProperties = CommonUtility.getConfigProperties(this.activity);
                }
                // Defaults used when no order has been saved; the flagged default already leaves
                // out STARTDAY and uses SIMPLE_TOTAL_DEAL_MONEY.
                if (bl) {
                    colWithoutTotalDealMoney = this.configProperties.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ_OLD_TW", "DATE,BUY,SELL,DEAL,UPDN_PRICE,RANGE,SIMPLE_TOTAL_DEAL_MONEY");
                    this.columns = colWithoutTotalDealMoney.split(",");
                } else {
                    colWithoutTotalDealMoney = this.configProperties.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_OLD", "DATE,BUY,SELL,DEAL,STARTDAY,UPDN_PRICE,RANGE,VOLUME");
                    this.columns = colWithoutTotalDealMoney.split(",");
                }
            }
        }
    }

    /**
     * Creates a new shared scroller, posts message 13 to bind a fresh adapter, and wires the
     * list's horizontal scroll callbacks to the title row and each visible row's right_data block.
     * Column width is a quarter of the screen width in portrait and a sixth otherwise, matching
     * setupTitleRow and getView.
     */
    private void setupListView() {
        this.scroller = androidx.core.widget.ScrollerCompat.create(this.activity);
        this.listView = this.rootView.findViewById(ViewIds.listView1);
        // The adapter is bound later on the handler, not inside this method.
        this.handler.sendEmptyMessage(13);
        int width = 0;
        if (this.activity.getRequestedOrientation() == 1) {
            width = DisplayUtil.getScreenWidth(this.activity) / 4;
            this.maxScrollPages = this.columns.length - 4;
        } else {
            width = DisplayUtil.getScreenWidth(this.activity) / 6;
            this.maxScrollPages = this.columns.length - 6;
        }
        final int finalWidth = width;
        this.listView.setup(this.activity, new FinanceTickListView.OnTickScrollListener(){

            // When the scroller has an offset, abortAnimation moves it to its final position, and
            // the title and every visible row jump there together, so a fling lands in one step.
            // Rows without a right_data block are skipped.
            @Override
            public void onComputeScroll(float x, float y) {
                if (TransactionDetailFragment2.this.scroller.computeScrollOffset()) {
                    TransactionDetailFragment2.this.scroller.abortAnimation();
                    TransactionDetailFragment2.this.titleRow.scrollTo(TransactionDetailFragment2.this.scroller.getCurrX(), 0);
                    TransactionDetailFragment2.this.titleRow.invalidate();
                    for (int index = 0; index < TransactionDetailFragment2.this.listView.getChildCount(); ++index) {
                        if (TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data) == null) continue;
                        TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data).scrollTo(TransactionDetailFragment2.this.scroller.getCurrX(), 0);
                        TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data).invalidate();
                    }
                }
            }

            // Three cases: dragging left while already at or before 0 pins everything to 0,
            // dragging right while past the maximum pins everything to the maximum, and any other
            // move shifts the title and rows by the distance. Example: width 270 and
            // maxScrollPages 4 give a maximum of 1080. scrollXPos follows each case so rows bound
            // later start at the same offset.
            @Override
            public void onScrollBy(int distance) {
                int index;
                if (TransactionDetailFragment2.this.titleRow.getScrollX() <= 0 && distance < 0) {
                    for (index = 0; index < TransactionDetailFragment2.this.listView.getChildCount(); ++index) {
                        if (TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data) == null) continue;
                        TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data).scrollTo(0, 0);
                    }
                    TransactionDetailFragment2.this.titleRow.scrollTo(0, 0);
                    TransactionDetailFragment2.this.scrollXPos = 0;
                    TransactionDetailFragment2.this.isScrollTo = true;
                } else if (TransactionDetailFragment2.this.titleRow.getScrollX() > TransactionDetailFragment2.this.maxScrollPages * finalWidth && distance > 0) {
                    for (index = 0; index < TransactionDetailFragment2.this.listView.getChildCount(); ++index) {
                        if (TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data) == null) continue;
                        TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data).scrollTo(TransactionDetailFragment2.this.maxScrollPages * finalWidth, 0);
                    }
                    TransactionDetailFragment2.this.titleRow.scrollTo(TransactionDetailFragment2.this.maxScrollPages * finalWidth, 0);
                    TransactionDetailFragment2.this.scrollXPos = TransactionDetailFragment2.this.maxScrollPages * finalWidth;
                    TransactionDetailFragment2.this.isScrollTo = true;
                } else {
                    for (index = 0; index < TransactionDetailFragment2.this.listView.getChildCount(); ++index) {
                        if (TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data) == null) continue;
                        TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data).scrollBy(distance, 0);
                    }
                    TransactionDetailFragment2.this.titleRow.scrollBy(distance, 0);
                    TransactionDetailFragment2.this.scrollXPos = TransactionDetailFragment2.this.scrollXPos + distance;
                    TransactionDetailFragment2.this.isScrollTo = false;
                }
            }

            @Override
            public void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
                // The fling starts from the title row's position, and its maximum X is replaced by
                // maxScrollPages × width, so it cannot pass the last column.
                TransactionDetailFragment2.this.scroller.fling(TransactionDetailFragment2.this.titleRow.getScrollX(), startY, velocityX, velocityY, minX, TransactionDetailFragment2.this.maxScrollPages * finalWidth, minY, maxY, overX, overY);
                TransactionDetailFragment2.this.titleRow.invalidate();
                for (int index = 0; index < TransactionDetailFragment2.this.listView.getChildCount(); ++index) {
                    if (TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data) == null) continue;
                    TransactionDetailFragment2.this.listView.getChildAt(index).findViewById(ViewIds.right_data).invalidate();
                }
                // The fling's end position is stored at once, so rows bound during the fling open
                // where it will stop.
                TransactionDetailFragment2.this.scrollXPos = TransactionDetailFragment2.this.scroller.getFinalX();
            }

            @Override
            public void onTouchMove(float x, float y) {
            }

        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });
    }

    /**
     * Calls setupListView first, which creates the scroller this method hands to the title row,
     * then rebuilds title cells for columns 1 onward. Column 0's title is a separate fixed view
     * beside the scrolling row, matching the fixed left cell of each list row. columns must
     * already be loaded and non-empty.
     */
    private void setupTitleRow() {
        this.setupListView();
        this.titleRow = this.rootView.findViewById(ViewIds.title_column);
        if (this.titleRow.getChildCount() != 0) {
            this.titleRow.removeAllViews();
        }
        this.titleRow.setScroller(this.scroller);
        this.titleRow.setIsTitle(true);
        int viewWidth = 0;
        if (this.activity.getRequestedOrientation() == 1) {
            viewWidth = DisplayUtil.getScreenWidth(this.activity) / 4;
        } else {
            viewWidth = DisplayUtil.getScreenWidth(this.activity) / 6;
        }
        TextView timeTitle = this.rootView.findViewById(ViewIds.first_tick_title);
        timeTitle.setTextColor(Color.WHITE);
        timeTitle.setGravity(Gravity.CENTER);
        // The title text comes from languageProperties by column key, fitted to the column width
        // at 16 dp, and the key is kept as the view's tag.
        DisplayUtil.fitText(timeTitle, this.languageProperties.getProperty(this.columns[0], ""), viewWidth, DisplayUtil.dpToPx(this.activity, 16));
        timeTitle.setTag(this.columns[0]);
        timeTitle.setBackgroundResource(DrawableIds.title_bar);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(viewWidth, -1);
        viewParams.setMargins(0, 0, 1, 0);
        timeTitle.setLayoutParams(viewParams);
        int padding = DisplayUtil.dpToPx(this.activity, 5);
        // Right-aligned with a 5 dp right padding, matching the right-aligned values in each row
        // below.
        for (int column = 1; column < this.columns.length; ++column) {
            TextView column_view = new TextView(this.activity);
            column_view.setTextColor(Color.WHITE);
            column_view.setGravity(Gravity.RIGHT);
            column_view.setPadding(0, 0, padding, 0);
            DisplayUtil.fitText(column_view, this.languageProperties.getProperty(this.columns[column], ""), viewWidth, DisplayUtil.dpToPx(this.activity, 16));
            column_view.setTag(this.columns[column]);
            LinearLayout.LayoutParams p_params = new LinearLayout.LayoutParams(viewWidth, -1);
            p_params.setMargins(0, 0, 1, 0);
            column_view.setLayoutParams(p_params);
            column_view.setCompoundDrawables(null, null, null, null);
            column_view.setBackgroundResource(DrawableIds.title_bar);
            this.titleRow.addView(column_view);
        }
        // A rebuilt title row starts unscrolled and scrollXPos is reset with it, so rows bound
        // afterwards line up.
        this.titleRow.scrollTo(0, 0);
        this.scrollXPos = 0;
    }

    /**
     * Parses one pushed telegram against lastTick, using the index parser for index items.
     * lastTick moves to the new head on the calling thread, while the rows are merged later on the
     * handler through message 12; an empty parse changes nothing.
     */
    private void appendTickData(String oriTelegram) {
        TickData tickData = MarketType.isTWIndexItem(this.stock) ? RDXParser.parseIndexPushTick(oriTelegram, this.lastTick) : RDXParser.parsePushTick(oriTelegram, this.lastTick);
        if (tickData.tick.size() > 0) {
            this.lastTick = tickData.tick.get(0);
            this.handler.obtainMessage(12, tickData.tick).sendToTarget();
        }
    }

    /**
     * Sends the list request for the current page and records its id. Index items use the
     * "AAlistidx" permission and the index URL; others use "AAlist" and the stock URL with
     * listMode = indexFlag ^ 1, which is 1 for stocks. An item that is null or has an error gets
     * no request: the odd-lot views are hidden and the not-supported text is shown.
     */
    private void requestTickData() {
        int marketCode;
        if (this.stock != null && this.stock.error == null) {
            // Pushed rows are ignored until this request is answered.
            this.dataReceived = false;
            this.notSupportView.setVisibility(View.GONE);
            String marketType = this.stock.marketType == null ? "" : this.stock.marketType;
            String itemType = this.stock.type == null ? "" : this.stock.type;
            if (itemType.equals("ZZ") && !marketType.equals("01")) {
                marketType.equals("02");
            }
            int indexFlag = this.isTwIndex ? 1 : 0;
            int listMode = indexFlag ^ 1;
            // The initial -1 becomes 0 for the first request.
            if (this.firstIndex < 0) {
                this.firstIndex = 0;
            }
            // The index request always passes 1 as its last argument.
            if (indexFlag != 0) {
                marketCode = MarketCodes.resolveMarketCode(this.stock.code, "AAlistidx");
                if (marketCode == -1) {
                    ToastUtil.showToast(this.activity, "\u7121\u6b64\u5831\u50f9\u6b0a\u9650");
                    this.progressHelper.dismissProgressDialog();
                    this.handler.sendEmptyMessage(1);
                    return;
                }
                this.requestId = RDXTelegram.sendGetRequestWithType(marketCode, RDXTelegram.buildListIndexUrl(this.stock.code, this.listCount, this.firstIndex, 1), this.tickCallback);
            } else {
                // A -1 market code means the permission is missing: a fixed toast is shown and
                // progress is hidden instead of sending.
                marketCode = MarketCodes.resolveMarketCode(this.stock.code, "AAlist");
                if (marketCode == -1) {
                    ToastUtil.showToast(this.activity, "\u7121\u6b64\u5831\u50f9\u6b0a\u9650");
                    this.handler.sendEmptyMessage(1);
                    return;
                }
                this.requestId = RDXTelegram.sendGetRequestWithType(marketCode, RDXTelegram.buildStkListUrl(this.stock.code, this.listCount, this.firstIndex, listMode), this.tickCallback);
            }
            // A negative id means the send failed; its number is shown as the toast text.
            if (this.requestId < 0) {
                ToastUtil.showToast(this.activity, String.valueOf(this.requestId));
                this.handler.sendEmptyMessage(1);
            }
            // This runs after the send, so the first request uses the config ListCount and later
            // ones use limitCount. Example: ListCount 100 and LimitCount 5 ask for 100 rows first,
            // then 5.
            if (this.limitCount > 0) {
                this.listCount = this.limitCount;
            }
        } else {
            // Hides progress and shows the not-supported message filled with the localized
            // function name.
            this.handler.sendEmptyMessage(1);
            this.oddlotListView.setVisibility(View.GONE);
            this.hintText.setVisibility(View.GONE);
            this.oddlotNotSupportView.findViewWithTag("ViewNotSupport").setVisibility(View.VISIBLE);
            ((TextView)this.notSupportView.findViewWithTag("Text")).setText(String.format(this.languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), this.languageProperties.getProperty("TRANSACTION_DETAIL")));
            this.notSupportView.findViewWithTag("Text").setBackgroundColor(Color.BLACK);
            this.notSupportView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the three header values to the "DATE", "DEAL" and "UPDN_PRICE" fields of the stock and
     * sets up their hidden underlines. previousStock is replaced with an empty item, so the next
     * refreshPriceTexts flashes only the time, since a null previous deal or change is never
     * compared.
     */
    private void setupFirstView() {
        this.firstViewLayout = this.rootView.findViewById(ViewIds.layout_firstview);
        this.firstViewLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(this.activity, 25)));
        this.firstViewLayout.setBackgroundResource(DrawableIds.shape_first_view_classic);
        this.firstViewLayout.invalidate();
        ((TextView)this.rootView.findViewById(ViewIds.tv_time_title)).setText(this.languageProperties.getProperty("OPTION_TIME", "\u6642:"));
        ((TextView)this.rootView.findViewById(ViewIds.tv_deal_title)).setText(this.languageProperties.getProperty("OPTION_PRICE", "\u50f9:"));
        this.timeText = this.rootView.findViewById(ViewIds.tv_time);
        this.timeText.setGravity(Gravity.CENTER_VERTICAL);
        this.timeText.setTextSize(DisplayUtil.dpToPx(this.activity, 16));
        this.timeText.setStkItemKey("DATE");
        this.timeText.setSTKItem(this.stock);
        this.timeText.applyTextColor(-1, true);
        this.dealText = this.rootView.findViewById(ViewIds.tv_deal);
        this.dealText.setGravity(Gravity.RIGHT);
        this.dealText.setTextSize(DisplayUtil.dpToPx(this.activity, 16));
        this.dealText.setStkItemKey("DEAL");
        this.dealText.setSTKItem(this.stock);
        this.updnText = this.rootView.findViewById(ViewIds.tv_updn);
        this.updnText.setGravity(Gravity.RIGHT);
        this.updnText.setTextSize(DisplayUtil.dpToPx(this.activity, 16));
        this.updnText.setStkItemKey("UPDN_PRICE");
        this.updnText.setSTKItem(this.stock);
        this.timeText.invalidate();
        this.dealText.invalidate();
        this.updnText.invalidate();
        // Each underline starts invisible; refreshPriceTexts shows it briefly with a fade
        // animation when its value changes.
        this.timeUnderLine = this.firstViewLayout.findViewById(ViewIds.transaction_detail_title_time_val_under_line);
        this.timeUnderLine.setVisibility(View.INVISIBLE);
        this.timeUnderLine.setBackgroundColor(-56321);
        // The time underline spans the width and sits at the parent's bottom (rule 12) to the
        // right of the time title (rule 1).
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(-1, this.underLineHeight);
        lineParams.addRule(12, -1);
        lineParams.addRule(1, ViewIds.tv_time_title);
        this.timeUnderLine.setLayoutParams(lineParams);
        this.timeUnderLine.invalidate();
        this.dealUnderLine = this.firstViewLayout.findViewById(ViewIds.transaction_detail_title_deal_val_under_line);
        this.dealUnderLine.setVisibility(View.INVISIBLE);
        this.dealUnderLine.setBackgroundColor(-56321);
        // The price and change underlines are a quarter of the screen wide, bottom-aligned, with
        // their right edges aligned (rule 7) to their value texts.
        lineParams = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this.activity) / 4, this.underLineHeight);
        lineParams.addRule(12, -1);
        lineParams.addRule(7, ViewIds.tv_deal);
        this.dealUnderLine.setLayoutParams(lineParams);
        this.dealUnderLine.invalidate();
        this.updnUnderLine = this.firstViewLayout.findViewById(ViewIds.transaction_detail_title_updnl_val_under_line);
        this.updnUnderLine.setVisibility(View.INVISIBLE);
        this.updnUnderLine.setBackgroundColor(-56321);
        lineParams = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this.activity) / 4, this.underLineHeight);
        lineParams.addRule(12, -1);
        lineParams.addRule(7, ViewIds.tv_updn);
        this.updnUnderLine.setLayoutParams(lineParams);
        this.updnUnderLine.invalidate();
        this.previousStock = new STKItem();
    }

    /**
     * Static: the listener is shared by every instance and replaced by each call.
     */
    public static void setPageListener(PageRefreshListener pListener) {
        pageListener = pListener;
    }

    /**
     * Shows either the odd-lot list with its hint or the tagged not-supported view, never both.
     */
    private void setOddlotVisible(boolean show) {
        if (show) {
            this.oddlotListView.setVisibility(View.VISIBLE);
            this.hintText.setVisibility(View.VISIBLE);
            this.oddlotNotSupportView.findViewWithTag("ViewNotSupport").setVisibility(View.GONE);
        } else {
            this.oddlotListView.setVisibility(View.GONE);
            this.hintText.setVisibility(View.GONE);
            this.oddlotNotSupportView.findViewWithTag("ViewNotSupport").setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates orig in place and returns it; null fields in the new update keep their old values.
     * Example: orig deal "10", new deal null and vol "200" leaves deal "10" and sets vol "200".
     */
    private Oddlot copyOddlot(Oddlot orig, Oddlot newOddlot) {
        if (newOddlot.date != null) {
            orig.date = newOddlot.date;
        }
        if (newOddlot.time != null) {
            orig.time = newOddlot.time;
        }
        if (newOddlot.deal != null) {
            orig.deal = newOddlot.deal;
        }
        if (newOddlot.vol != null) {
            orig.vol = newOddlot.vol;
        }
        if (newOddlot.sell != null) {
            orig.sell = newOddlot.sell;
        }
        if (newOddlot.buy != null) {
            orig.buy = newOddlot.buy;
        }
        return orig;
    }

    /**
     * Writes "page/total pages", with total pages being totalCount divided by listCount rounded
     * up, and enables the buttons from the position. Example: totalCount 250, listCount 100 gives
     * 3 pages; page 0 shows "1/3" with up disabled and down enabled. Only called in TODAY mode,
     * where the page views exist.
     */
    private void updatePageButtons() {
        if (this.totalCount > 0) {
            // Formatted with Locale.TAIWAN.
            this.pageCountText.setText(String.format(Locale.TAIWAN, "%d/%d", this.currentPage + 1, this.totalCount / this.listCount + (this.totalCount % this.listCount == 0 ? 0 : 1)));
            if (this.currentPage == 0) {
                this.pageUpButton.setEnabled(false);
                // A single page, totalCount at most listCount, disables both buttons.
                if (this.totalCount > this.listCount) {
                    this.pageDownButton.setEnabled(true);
                } else {
                    this.pageDownButton.setEnabled(false);
                }
            } else {
                // On the last page only page up is enabled; in between both are.
                if (this.currentPage == this.totalCount / this.listCount + (this.totalCount % this.listCount == 0 ? 0 : 1) - 1) {
                    this.pageUpButton.setEnabled(true);
                    this.pageDownButton.setEnabled(false);
                } else {
                    this.pageUpButton.setEnabled(true);
                    this.pageDownButton.setEnabled(true);
                }
            }
        } else {
            this.pageCountText.setText("--/--");
            this.pageUpButton.setEnabled(false);
            this.pageDownButton.setEnabled(false);
        }
    }

    /**
     * Flashes an underline and rebinds a value only when it changed: time is compared as an
     * "hour:minute:second" string, price and change against previousStock. The current values are
     * stored afterwards for the next call.
     */
    private void refreshPriceTexts() {
        if (this.stock != null) {
            String timeKey = String.format("%s:%s:%s", this.stock.hour, this.stock.minute, this.stock.second);
            // lastTimeKey starts empty, so the first call after creation always flashes the time.
            if (!this.lastTimeKey.equals(timeKey)) {
                StockDetailHelper.showViewTemporarily(this.activity, this.timeUnderLine, AnimRes.push_fade_in_out);
                this.timeText.setSTKItem(this.stock);
                this.timeText.invalidate();
            }
            // A null previous value, as right after setupFirstView, skips the flash for that
            // field.
            if (this.previousStock.deal != null && !this.previousStock.deal.equals(this.stock.deal)) {
                StockDetailHelper.showViewTemporarily(this.activity, this.dealUnderLine, AnimRes.push_fade_in_out);
                this.dealText.setSTKItem(this.stock);
                this.dealText.invalidate();
            }
            if (this.previousStock.upDnPrice != null && !this.previousStock.upDnPrice.equals(this.stock.upDnPrice)) {
                StockDetailHelper.showViewTemporarily(this.activity, this.updnUnderLine, AnimRes.push_fade_in_out);
                this.updnText.setSTKItem(this.stock);
                this.updnText.invalidate();
            }
            // Stored after the comparisons so the next call compares against what is now
            // displayed.
            this.lastTimeKey = timeKey;
            this.previousStock.deal = this.stock.deal;
            this.previousStock.upDnPrice = this.stock.upDnPrice;
        }
    }

    /**
     * Runs on the handler thread through message 12. Nothing happens while a request is
     * outstanding; a push of more than 101 rows replaces the list with its first 101, and smaller
     * pushes are merged. Example: 150 pushed rows keep indices 0 to 100 and drop all old rows.
     */
    private void handleTickList(ArrayList<String[]> tickList) {
        if (!this.dataReceived) {
            return;
        }
        if (tickList != null) {
            if (tickList.size() > 101) {
                this.tickData.tick.clear();
                for (int i = 0; i < 101; ++i) {
                    this.tickData.tick.add(tickList.get(i));
                }
            } else {
                this.mergeTicks(tickList);
            }
        }
        // The redraw is posted even when the list was null.
        this.handler.sendEmptyMessage(11);
    }

    /**
     * A market code of 0 shows only the code; overseas items and options show only the name; all
     * others show "name(code)". refreshStockInfo uses a different rule, adding the code for every
     * market except "10".
     */
    private void updateNameText() {
        if (this.nameText != null && this.stock != null) {
            if (RDXTelegram.getMarketCode(this.stock.code) == 0) {
                if (this.stock.code != null) {
                    this.nameText.setText(this.stock.code);
                }
            } else if (!STKItem.isOverseasItem(this.stock) && !STKItem.isTWOption(this.stock) && !STKItem.isOSOption(this.stock)) {
                this.nameText.setText(this.stock.name + "(" + this.stock.code + ")");
            } else {
                this.nameText.setText(this.stock.name);
            }
        }
    }

    /**
     * Window changes outside multi-window mode are forwarded as message 0 with the before and
     * after states; touches are forwarded as message 10 carrying the item bundle, which must
     * include the "TOUCH " key.
     */
    @Override
    public void onWindowEvent(EnumSet.ObserverType event, Bundle data, Bundle item) {
        if (event == EnumSet.ObserverType.WINDOW_CHANGE) {
            if (this.isMultiWindow) {
                data.getInt("AFTER_STATUS");
            } else {
                Message message = new Message();
                message.what = 0;
                message.arg1 = data.getInt("BEFORE_STATUS");
                message.arg2 = data.getInt("AFTER_STATUS");
                this.handler.sendMessage(message);
            }
        } else if (event == EnumSet.ObserverType.WINDOW_TOUCH) {
            // The touch bundle is attached as the message data for case 10 to read.
            Message touchMessage = new Message();
            touchMessage.what = 10;
            touchMessage.setData(item);
            this.handler.sendMessage(touchMessage);
        }
    }

    /**
     * Tablets get a larger text size and a different background selector.
     */
    public void styleButton(Button btn) {
        if (StockDetailHelper.isTabletMode(this.activity)) {
            btn.setTextSize(DisplayUtil.dpToPx(this.activity, 12));
            btn.setBackgroundResource(DrawableIds.phn_btn_selector_transparent_3);
        } else {
            btn.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
        }
    }

    /**
     * Resets paging to the state of a fresh start for a new stock.
     */
    @Override
    public void changeStock() {
        // Cancels all pending messages, including a delayed header refresh for the previous stock.
        this.handler.removeCallbacksAndMessages(null);
        this.listPosition = 0;
        this.listY = 0;
        // A new empty TickData; the adapter keeps its old reference until message 4, 11 or 13
        // hands it the new one.
        this.tickData = new TickData();
        this.firstIndex = -1;
        this.lastIndex = -1;
        // listCount goes back to the config value, so a limitCount applied after earlier requests
        // no longer applies until the next request.
        this.listCount = Integer.parseInt(CommonUtility.getConfigProperties(this.activity).getProperty("ListCount"));
        this.currentPage = 0;
        this.totalCount = 0;
        // Clearing the odd-lot data makes the next message 14 store the update as is instead of
        // merging it into the old stock's values.
        if (this.oddlotAdapter != null) {
            this.oddlotAdapter.setOddlot(null);
        }
    }

    /**
     * The first data request happens here, after the view exists, through _REFRESHUI.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.handler.sendEmptyMessage(_REFRESHUI);
    }

    /**
     * Rebuilds the header, header values and title row and list for the new layout; it neither
     * reloads columns nor sends a request.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // landscape is derived from the requested orientation, not from newConfig.
        if (this.activity.getRequestedOrientation() != 1) {
            this.progressHelper.setBottomMenuEnable(false);
            this.landscape = true;
        } else {
            this.progressHelper.setBottomMenuEnable(true);
            this.landscape = false;
        }
        this.refreshStockInfo();
        this.setupFirstView();
        this.setupTitleRow();
    }

    /**
     * Loads properties and either starts fresh or restores paging, scroll and tick data from saved
     * state. In composite mode the stock, item list and position always come from the last
     * function bundle, even when restoring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.languageProperties = CommonUtility.loadMessageProperties(this.activity);
        this.configProperties = CommonUtility.getConfigProperties(this.activity);
        this.isScrollTo = false;
        this.scrollYPos = 0;
        this.scrollYTop = 0;
        this.scrollXPos = 0;
        // Only a positive "LimitCount" argument switches on limited mode.
        if (this.fragmentArgs.getInt("LimitCount") > 0) {
            this.limitCount = this.fragmentArgs.getInt("LimitCount");
        }
        this.today = this.fragmentArgs.getBoolean("TODAY");
        // A fresh start takes the stock, item list and position from the arguments and starts
        // paging from scratch.
        if (savedInstanceState == null) {
            this.tickData = new TickData();
            this.firstIndex = -1;
            this.lastIndex = -1;
            // Integer.parseInt throws if the config lacks "ListCount".
            this.listCount = Integer.parseInt(this.configProperties.getProperty("ListCount"));
            this.currentPage = 0;
            this.totalCount = 0;
            if (this.isComposite) {
                this.stock = (STKItem)StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                this.itemSet = StockDetailHelper.getLastFunctionBundle().getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                this.itemPosition = StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            } else {
                this.stock = (STKItem)this.fragmentArgs.getParcelable("stkItem");
                this.itemSet = this.fragmentArgs.getParcelableArrayList("ItemSet");
                this.itemPosition = this.fragmentArgs.getInt("ItemPosition");
            }
            this.today = this.fragmentArgs.getBoolean("TODAY");
        } else {
            // Restore repeats the fresh-start field reads from the bundle, then takes paging and
            // tick data from the saved state.
            if (this.isComposite) {
                this.stock = (STKItem)StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                this.itemSet = StockDetailHelper.getLastFunctionBundle().getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                this.itemPosition = StockDetailHelper.getLastFunctionBundle().getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                this.listPosition = savedInstanceState.getInt("ListviewPosition", 0);
                this.listY = savedInstanceState.getInt("ListviewY", 0);
                this.transactionState = savedInstanceState.getInt("TransactionState", 0);
                // currentPage defaults to 1 if missing, unlike a fresh start at 0.
                this.currentPage = savedInstanceState.getInt("PageCount", 1);
                this.totalCount = savedInstanceState.getInt("PageTotal", 0);
                this.tickData = (TickData)savedInstanceState.getParcelable("TransactionData");
                this.restoreFlag = this.isComposite || savedInstanceState.getBoolean("Flag");
                this.firstIndex = savedInstanceState.getInt("FirstIndex");
                this.lastIndex = savedInstanceState.getInt("LastIndex");
                // The saved listCount replaces the config value, so a limitCount applied before
                // saving survives.
                this.listCount = savedInstanceState.getInt("ListCount");
                // landscape and limitCount are saved only in showMode 0, so they are restored only
                // then.
                if (CommonInfo.showMode == 0) {
                    this.landscape = savedInstanceState.getBoolean("LandscapeMode");
                    this.limitCount = savedInstanceState.getInt("LimitCount");
                }
            } else {
                this.stock = (STKItem)savedInstanceState.getParcelable("stkItem");
                this.itemSet = savedInstanceState.getParcelableArrayList("ItemSet");
                this.itemPosition = savedInstanceState.getInt("ItemPosition");
                this.listPosition = savedInstanceState.getInt("ListviewPosition", 0);
                this.listY = savedInstanceState.getInt("ListviewY", 0);
                this.transactionState = savedInstanceState.getInt("TransactionState", 0);
                this.currentPage = savedInstanceState.getInt("PageCount", 1);
                this.totalCount = savedInstanceState.getInt("PageTotal", 0);
                this.tickData = (TickData)savedInstanceState.getParcelable("TransactionData");
                this.restoreFlag = this.isComposite || savedInstanceState.getBoolean("Flag");
                this.firstIndex = savedInstanceState.getInt("FirstIndex");
                this.lastIndex = savedInstanceState.getInt("LastIndex");
                this.listCount = savedInstanceState.getInt("ListCount");
                if (CommonInfo.showMode == 0) {
                    this.landscape = savedInstanceState.getBoolean("LandscapeMode");
                    this.limitCount = savedInstanceState.getInt("LimitCount");
                }
            }
            this.isScrollTo = savedInstanceState.getBoolean("isScrollTo");
            this.scrollYPos = savedInstanceState.getInt("scrollYPos");
            this.scrollYTop = savedInstanceState.getInt("scrollYTop");
            this.scrollXPos = savedInstanceState.getInt("scrollXPos");
            // On restore the saved "TODAY" value replaces the argument read above.
            this.today = savedInstanceState.getBoolean("TODAY");
        }
    }

    /**
     * Builds the view in a fixed order: load columns, inflate, set up progress and the
     * not-supported view, build the TODAY paging bar, the stock header in showMode 0, the title
     * row and list, then the odd-lot views. The title row needs columns, so loadColumns must come
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // In showMode 2 a composite fragment registers for window changes, and for touches only
        // outside multi-window mode; onDestroyView removes the same registrations.
        if (this.isComposite) {
            if (CommonInfo.showMode == 2) {
                AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
                if (!this.isMultiWindow) {
                    AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
                }
            }
            // A composite fragment reads its stock again from the last function bundle.
            this.stock = (STKItem)StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
        }
        // The index column set is used only for type "ZZ" in markets "01" or "02", the same test
        // _REFRESHUI uses.
        if (this.stock != null && this.stock.marketType != null && this.stock.type != null && this.stock.type.equals("ZZ") && (this.stock.marketType.equals("01") || this.stock.marketType.equals("02"))) {
            this.loadColumns(true);
        } else {
            this.loadColumns(false);
        }
        float screenHeight = DisplayUtil.getScreenHeight(this.activity);
        int isSpecialSize = screenHeight < 1334.0f ? -1 : (screenHeight == 1334.0f ? 0 : 1);
        this.rootView = inflater.inflate(LayoutRes.fragment_transaction_detail_old, container, false);
        this.rootView.setBackgroundColor(Color.BLACK);
        this.progressBar = this.rootView.findViewWithTag("ProgressBar");
        this.notSupportView = this.rootView.findViewWithTag("ViewNotSupport");
        this.notSupportView.setBackgroundColor(Color.BLACK);
        ((TextView)this.notSupportView.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 16));
        this.notSupportView.findViewWithTag("Text").setBackgroundColor(Color.BLACK);
        // A single-window composite gives the progress bar small margins on all four sides.
        if (this.isComposite && !this.isMultiWindow) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.progressBar.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(this.activity, 5);
            params.bottomMargin = DisplayUtil.dpToPx(this.activity, 5);
            params.leftMargin = DisplayUtil.dpToPx(this.activity, 10);
            params.rightMargin = DisplayUtil.dpToPx(this.activity, 10);
            this.progressBar.setLayoutParams(params);
        }
        this.bottomView = this.rootView.findViewWithTag("ViewBottom");
        // Outside TODAY mode the paging bar is hidden.
        if (!this.today) {
            this.bottomView.setVisibility(View.GONE);
        }
        // TODAY mode starts at the first page with no totals and progress shown until the first
        // reply.
        if (this.bottomView != null && this.today) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.bottomView.getLayoutParams();
            params.height = DisplayUtil.dpToPx(this.activity, 35);
            this.bottomView.setLayoutParams(params);
            this.currentPage = 0;
            this.totalCount = 0;
            this.firstIndex = -1;
            this.lastIndex = -1;
            this.listPosition = 0;
            this.listY = 0;
            this.progressBar.setVisibility(View.VISIBLE);
            this.transactionState = 1;
            this.pageView = this.rootView.findViewWithTag("ViewPage");
            this.pageView.setVisibility(View.VISIBLE);
            this.pageUpButton = this.bottomView.findViewWithTag("BtnPageUp");
            params = (LinearLayout.LayoutParams)this.pageUpButton.getLayoutParams();
            params.width = DisplayUtil.dpToPx(this.activity, 50);
            this.pageUpButton.setLayoutParams(params);
            // Paging up raises firstIndex by listCount and lowers currentPage, then posts
            // _REFRESHUI, which reloads the columns and rebuilds the list before requesting.
            // Example: firstIndex 99 and listCount 100 gives 199.
            this.pageUpButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    TransactionDetailFragment2.this.listPosition = 0;
                    TransactionDetailFragment2.this.listY = 0;
                    // No lower bound is checked here; updatePageButtons disables this button on
                    // page 0.
                    TransactionDetailFragment2.this.firstIndex+=TransactionDetailFragment2.this.listCount;
                    TransactionDetailFragment2.this.progressBar.setVisibility(View.VISIBLE);
                    --TransactionDetailFragment2.this.currentPage;
                    TransactionDetailFragment2.this.updatePageButtons();
                    TransactionDetailFragment2.this.handler.sendEmptyMessage(TransactionDetailFragment2._REFRESHUI);
                }

            });
            this.pageDownButton = this.bottomView.findViewWithTag("BtnPageDown");
            params = (LinearLayout.LayoutParams)this.pageDownButton.getLayoutParams();
            params.width = DisplayUtil.dpToPx(this.activity, 50);
            this.pageDownButton.setLayoutParams(params);
            // Paging down starts one before the latest lastIndex, or at 1 when lastIndex is 1.
            // Example: lastIndex 200 gives firstIndex 199.
            this.pageDownButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    TransactionDetailFragment2.this.listPosition = 0;
                    TransactionDetailFragment2.this.listY = 0;
                    if (TransactionDetailFragment2.this.lastIndex == 1) {
                        TransactionDetailFragment2.this.firstIndex = TransactionDetailFragment2.this.lastIndex;
                    } else {
                        TransactionDetailFragment2.this.firstIndex = TransactionDetailFragment2.this.lastIndex - 1;
                    }
                    TransactionDetailFragment2.this.progressBar.setVisibility(View.VISIBLE);
                    ++TransactionDetailFragment2.this.currentPage;
                    TransactionDetailFragment2.this.updatePageButtons();
                    TransactionDetailFragment2.this.handler.sendEmptyMessage(TransactionDetailFragment2._REFRESHUI);
                }

            });
            this.pageCountText = this.bottomView.findViewWithTag("TextPageCount");
            params = (LinearLayout.LayoutParams)this.pageCountText.getLayoutParams();
            params.width = DisplayUtil.dpToPx(this.activity, 50);
            this.pageCountText.setLayoutParams(params);
            this.pageCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 16));
            // transactionState was set to 1 above, so the page view is visible here.
            this.pageView.setVisibility(this.transactionState == 1 ? View.VISIBLE : View.INVISIBLE);
            this.updatePageButtons();
        }
        // showMode 0 shows the stock header and price strip, reads landscape from the current
        // requested orientation and hides the bottom paging bar; paging there goes through the
        // header's popup menu.
        if (CommonInfo.showMode == 0) {
            // Without a row limit the not-supported view fills the height and is brought in front
            // of the list.
            if (this.limitCount == 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.notSupportView.getLayoutParams();
                params.height = -1;
                this.notSupportView.setLayoutParams(params);
                this.notSupportView.bringToFront();
            }
            this.landscape = this.getActivity().getRequestedOrientation() == 0;
            this.stockInfoLayout = this.rootView.findViewById(ViewIds.view_stock_info);
            this.stockInfoLayout.setVisibility(View.VISIBLE);
            if (this.bottomView != null && this.today) {
                this.pageView.setVisibility(View.GONE);
                this.bottomView.setVisibility(View.GONE);
            }
            this.refreshStockInfo();
            this.setupFirstView();
            this.updateNameText();
        }
        // Limited mode hides the header and the price strip.
        if (this.limitCount > 0) {
            this.stockInfoLayout = this.rootView.findViewById(ViewIds.view_stock_info);
            this.stockInfoLayout.setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.layout_firstview).setVisibility(View.GONE);
        }
        // The title row and list are built here and built again when _REFRESHUI runs from
        // onActivityCreated.
        this.setupTitleRow();
        // Outside showMode 0 the TODAY paging bar is shown.
        if (this.today && CommonInfo.showMode != 0) {
            this.bottomView.setVisibility(View.VISIBLE);
        }
        this.oddlotListView = rootView.findViewById(ViewIds.oddlot_listview);
        this.hintText = this.rootView.findViewById(ViewIds.hint_tv);
        this.hintText.setText(this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_HINT"));
        this.oddlotNotSupportView = this.rootView.findViewById(ViewIds.oddlot_notsupport);
        this.oddlotNotSupportView.setBackgroundColor(Color.BLACK);
        TextView oddlotTextView = this.oddlotNotSupportView.findViewWithTag("Text");
        oddlotTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 16));
        oddlotTextView.setText(String.format(this.languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), this.languageProperties.getProperty("PiecemealDeal")));
        oddlotTextView.setBackgroundColor(Color.BLACK);
        // The view starts on the tick list with the odd-lot layout hidden, which matches
        // oddlotShown being false.
        this.rootView.findViewById(ViewIds.layout_listview).setVisibility(View.VISIBLE);
        this.rootView.findViewById(ViewIds.title_layout).setVisibility(View.VISIBLE);
        this.rootView.findViewById(ViewIds.oddlots_layout).setVisibility(View.GONE);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Window mode under showMode 2 also unregisters the window observers. In both cases the
     * network listeners are removed and resources released, and the list is detached.
     */
    @Override
    public void onDestroyView() {
        // The removals match the registrations made in tickCallback and onCreateView, and clearing
        // the handler drops pending list and header updates.
        super.onDestroyView();
        // The network listeners are removed in both branches.
        if (this.isComposite && CommonInfo.showMode == 2) {
            NetworkManager.peekInstance().removeMonitorListener(this.tickListener);
            NetworkManager.peekInstance().removeDataListener(this.oddlotCallback);
            this.handler.removeCallbacksAndMessages(null);
            AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            if (!this.isMultiWindow) {
                AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
            }
        } else {
            NetworkManager.peekInstance().removeMonitorListener(this.tickListener);
            NetworkManager.peekInstance().removeDataListener(this.oddlotCallback);
            this.handler.removeCallbacksAndMessages(null);
        }
        // listView was set by setupListView, which onCreateView always reaches, so it is not null
        // here.
        this.rootView.setOnTouchListener(null);
        this.listView.setOnTouchListener(null);
        this.listView.setAdapter(null);
        this.listView.setOnScrollListener(null);
        // Resetting the toggle keeps it in step with onCreateView, which shows the tick list when
        // the view is rebuilt.
        this.oddlotShown = false;
    }

    /**
     * In showMode 0 a visible composite fragment notifies its parent with request code 105 on each
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CommonInfo.showMode == 0 && this.isComposite && !this.isHidden()) {
            this.getParentFragment().onActivityResult(105, 0, null);
        }
    }

    /**
     * Keys here mirror those read in onCreate, so renaming one side breaks restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ListviewPosition", this.listPosition);
        outState.putInt("ListviewY", this.listY);
        outState.putInt("TransactionState", this.transactionState);
        outState.putInt("PageCount", this.currentPage);
        outState.putInt("PageTotal", this.totalCount);
        outState.putParcelable("TransactionData", this.tickData);
        outState.putBoolean("Flag", this.restoreFlag);
        outState.putInt("FirstIndex", this.firstIndex);
        outState.putInt("LastIndex", this.lastIndex);
        outState.putInt("ListCount", this.listCount);
        outState.putBoolean("isScrollTo", this.isScrollTo);
        outState.putInt("scrollYPos", this.scrollYPos);
        outState.putInt("scrollYTop", this.scrollYTop);
        outState.putInt("scrollXPos", this.scrollXPos);
        outState.putBoolean("TODAY", this.today);
        // Saved only in showMode 0, matching the restore condition.
        if (CommonInfo.showMode == 0) {
            outState.putBoolean("LandscapeMode", this.landscape);
            outState.putInt("LimitCount", this.limitCount);
        }
        // A composite fragment reads its stock and item list from the last function bundle
        // instead, so they are not saved.
        if (!this.isComposite) {
            outState.putParcelable("stkItem", this.stock);
            outState.putInt("ItemPosition", this.itemPosition);
            outState.putParcelableArrayList("ItemSet", this.itemSet);
        }
    }

    /**
     * Replaces the stock with the pushed one (market 05 ignored). Outside TODAY mode, any alarm
     * content is parsed as ticks against lastTick and merged through message 12.
     */
    @Override
    public void pushStock(STKItem pushStk, STKItem oriStk) {
        // pushStk replaces the shown stock; oriStk supplies the raw alarm bytes that are parsed.
        if (pushStk.marketType != null && !pushStk.marketType.equals("05")) {
            this.stock = pushStk;
            // lastTick moves to the parsed head here, while the rows are merged later on the
            // handler.
            if (!this.today && oriStk.pushAlarmContent != null) {
                TickData tickData = MarketType.isTWIndexItem(pushStk) ? RDXParser.parseIndexPushTick(ByteUtil.bytesToString(oriStk.pushAlarmContent), this.lastTick) : RDXParser.parsePushTick(ByteUtil.bytesToString(oriStk.pushAlarmContent), this.lastTick);
                if (tickData.tick.size() > 0) {
                    this.lastTick = tickData.tick.get(0);
                    this.handler.obtainMessage(12, tickData.tick).sendToTarget();
                }
            }
        }
    }

    /**
     * Parses the content into the current stock; when the result carries an error the message is
     * shown on the UI thread. The two errors matched against RDX_ERROR_103 and RDX_ERROR_101 are
     * shown followed by the function name in parentheses; any other error, or a null stock, shows
     * the general not-supported text.
     */
    @Override
    public void pushStockContent(String indexDataString) {
        RDXParser.parseStockContent(this.stock, indexDataString);
        // A usable stock returns without changing the view.
        if (this.stock != null && this.stock.error == null) {
            return;
        }
        // The view is updated through runOnUiThread, and the check inside skips it if the view was
        // never built.
        this.activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if (notSupportView == null) {
                    return;
                }
                if (stock != null && stock.error != null && (stock.error.equals(TransactionDetailFragment2.this.getLanguageProperties(TransactionDetailFragment2.this.activity).getProperty("RDX_ERROR_103")) || stock.error.equals(TransactionDetailFragment2.this.getLanguageProperties(TransactionDetailFragment2.this.activity).getProperty("RDX_ERROR_101")))) {
                    ((TextView)notSupportView.findViewWithTag("Text")).setText(TransactionDetailFragment2.this.stock.error + "(" + TransactionDetailFragment2.this.getLanguageProperties(TransactionDetailFragment2.this.activity).getProperty("TRANSACTION_DETAIL") + ")");
                    TransactionDetailFragment2.this.notSupportView.setVisibility(View.VISIBLE);
                    return;
                }
                ((TextView)TransactionDetailFragment2.this.notSupportView.findViewWithTag("Text")).setText(String.format(TransactionDetailFragment2.this.getLanguageProperties(TransactionDetailFragment2.this.activity).getProperty("FUNCTION_NOT_SUPPORT_1"), TransactionDetailFragment2.this.getLanguageProperties(TransactionDetailFragment2.this.activity).getProperty("TRANSACTION_DETAIL")));
                TransactionDetailFragment2.this.notSupportView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Replaces the stock and, in showMode 0, rebuilds the header and price strip for it. It always
     * posts _REFRESHUI, so the columns are chosen again and data is requested for the new item.
     */
    @Override
    public void setSTKItem(STKItem stock) {
        this.stock = stock;
        // The bottom menu follows the orientation in the same way as onConfigurationChanged.
        if (CommonInfo.showMode == 0) {
            if (this.landscape) {
                this.progressHelper.setBottomMenuEnable(false);
            } else {
                this.progressHelper.setBottomMenuEnable(true);
            }
            // The header is rebuilt only for a non-null stock without a row limit; limited mode
            // hides it instead.
            if (this.stock != null && this.limitCount == 0) {
                this.refreshStockInfo();
            }
            if (this.limitCount > 0) {
                this.stockInfoLayout = this.rootView.findViewById(ViewIds.view_stock_info);
                this.stockInfoLayout.setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.layout_firstview).setVisibility(View.GONE);
            } else {
                this.updateNameText();
                this.clearStockViews();
                this.refreshPriceTexts();
            }
            if (this.stock != null) {
                // Exceptions from the price-strip setup are printed and swallowed, so the refresh
                // below is still posted.
                try {
                    this.setupFirstView();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.handler.sendEmptyMessage(_REFRESHUI);
    }

    @Override
    public void refreshData() {
    }

    /**
     * Adapter for the tick list; it reads listCount, limitCount, columns, stock and the scroll
     * position from the fragment. getCount sets emptyPage, which getItem and getView then read.
     */
    public class TickAdapter
    extends BaseAdapter {
        TickData tickData;

        public TickAdapter(TickData tickData) {
            this.tickData = tickData;
        }

        public void setTickData(TickData tickData) {
            this.tickData = tickData;
        }

        /**
         * Caps the rows at limitCount in limited mode, otherwise at listCount. Examples: limit 5
         * with 101 rows gives 5; listCount 100 with 101 rows gives 100; 40 rows give 40; limited
         * mode with no rows gives 3 placeholder rows.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (this.tickData != null && this.tickData.tick != null) {
                if (TransactionDetailFragment2.this.limitCount > 0 && this.tickData.tick.size() > TransactionDetailFragment2.this.limitCount) {
                    count = TransactionDetailFragment2.this.limitCount;
                    TransactionDetailFragment2.this.emptyPage = false;
                } else if (this.tickData.tick.size() > TransactionDetailFragment2.this.listCount) {
                    count = TransactionDetailFragment2.this.listCount;
                } else {
                    count = this.tickData.tick.size();
                    if (TransactionDetailFragment2.this.limitCount > 0 && count == 0) {
                        // show placeholder rows when a limited list has no data
                        TransactionDetailFragment2.this.emptyPage = true;
                        return 3;
                    }
                    TransactionDetailFragment2.this.emptyPage = false;
                }
            } else if (TransactionDetailFragment2.this.limitCount > 0) {
                TransactionDetailFragment2.this.emptyPage = true;
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * In limited mode with no data, every position gets a new row filled with "--" for each
         * column.
         */
        @Override
        public Object getItem(int position) {
            if (TransactionDetailFragment2.this.limitCount > 0 && TransactionDetailFragment2.this.emptyPage) {
                TickData tickData = new TickData();
                TransactionDetailFragment2.this.emptyRow = new String[TransactionDetailFragment2.this.columns.length];
                for (int index = 0; index < TransactionDetailFragment2.this.emptyRow.length; ++index) {
                    TransactionDetailFragment2.this.emptyRow[index] = "--";
                }
                tickData.tick.add(0, TransactionDetailFragment2.this.emptyRow);
                return tickData.tick.get(0);
            }
            // Otherwise rows are read by position from the adapter's own TickData reference.
            return this.tickData.tick.get(position);
        }

        @SuppressLint(value={"RtlHardcoded"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows keep their height and scroller; new rows are 30 dp high, or a fifth of
            // the list height in limited mode so five rows fill it, and share the fragment's
            // scroller for horizontal scrolling.
            if (view == null) {
                view = TransactionDetailFragment2.this.activity.getLayoutInflater().inflate(LayoutRes.item_transaction_detail_classic, parent, false);
                if (TransactionDetailFragment2.this.limitCount == 0) {
                    view.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtil.dpToPx(TransactionDetailFragment2.this.activity, 30)));
                } else {
                    view.setLayoutParams(new AbsListView.LayoutParams(-1, TransactionDetailFragment2.this.listView.getHeight() / 5));
                }
                ((FinanceTickRowLayout)view.findViewById(ViewIds.right_data)).setScroller(TransactionDetailFragment2.this.scroller);
                ((FinanceTickRowLayout)view.findViewById(ViewIds.right_data)).setIsTitle(false);
            }
            // The row array is indexed by tick field; the column keys below choose which fields
            // each cell shows.
            String[] tick = (String[])this.getItem(position);
            FinanceTickView leftTick = view.findViewById(ViewIds.first_tick_column);
            leftTick.setColumnKey(TransactionDetailFragment2.this.columns[0]);
            leftTick.setIsTWIndexPoint(TransactionDetailFragment2.this.isTwIndex);
            leftTick.setTickData(tick);
            leftTick.setSTKItem(TransactionDetailFragment2.this.stock);
            leftTick.setTextSize(DisplayUtil.dpToPx(TransactionDetailFragment2.this.activity, 16));
            leftTick.setDateTextSize(DisplayUtil.dpToPx(TransactionDetailFragment2.this.activity, 16));
            leftTick.setGravity(Gravity.RIGHT);
            leftTick.bringToFront();
            // Each row receives the volume in field 4 of the next, older row; the last row of a
            // list no longer than listCount gets 0. The text goes through BigDecimal so exponent
            // forms parse, and a fractional value is cut at the decimal point. Example: "1.2E3"
            // gives 1200 and "12.5" gives 12.
            if (TransactionDetailFragment2.this.emptyPage) {
                leftTick.setLastVolume(0L);
            } else if (this.tickData.tick.size() <= TransactionDetailFragment2.this.listCount && position == this.tickData.tick.size() - 1) {
                leftTick.setLastVolume(0L);
            } else if (!this.tickData.tick.get(position + 1)[4].equals("--") && !this.tickData.tick.get(position + 1)[4].equals("-")) {
                String volume = new BigDecimal(this.tickData.tick.get(position + 1)[4]).toPlainString();
                try {
                    leftTick.setLastVolume(Long.parseLong(volume));
                }
                catch (NumberFormatException nfEx) {
                    nfEx.printStackTrace();
                    leftTick.setLastVolume(Long.parseLong(volume.substring(0, volume.indexOf("."))));
                }
            }
            int width = 0;
            if (TransactionDetailFragment2.this.activity.getRequestedOrientation() == 1) {
                width = DisplayUtil.getScreenWidth(TransactionDetailFragment2.this.activity) / 4;
            } else {
                width = DisplayUtil.getScreenWidth(TransactionDetailFragment2.this.activity) / 6;
            }
            leftTick.setLayoutParams(new RelativeLayout.LayoutParams(width, -1));
            FinanceTickView rightTick = view.findViewById(ViewIds.tick_column);
            // every column key except the first one
            String[] columnKeys = Arrays.toString(TransactionDetailFragment2.this.columns).split(", ", 2)[1].split("]")[0].split(", ");
            // Example of the key derivation above: columns [DATE, BUY, SELL] print as "[DATE, BUY,
            // SELL]", which yields BUY and SELL. columns needs at least two keys, and no key may
            // contain ", " or "]".
            rightTick.setColumnKey(columnKeys);
            rightTick.setIsTWIndexPoint(TransactionDetailFragment2.this.isTwIndex);
            rightTick.setTickData(tick);
            rightTick.setSTKItem(TransactionDetailFragment2.this.stock);
            rightTick.setTextSize(DisplayUtil.dpToPx(TransactionDetailFragment2.this.activity, 16));
            rightTick.setDateTextSize(DisplayUtil.dpToPx(TransactionDetailFragment2.this.activity, 16));
            rightTick.setGravity(Gravity.RIGHT);
            if (TransactionDetailFragment2.this.emptyPage) {
                rightTick.setLastVolume(0L);
            } else if (this.tickData.tick.size() <= TransactionDetailFragment2.this.listCount && position == this.tickData.tick.size() - 1) {
                rightTick.setLastVolume(0L);
            } else if (!this.tickData.tick.get(position + 1)[4].equals("--") && !this.tickData.tick.get(position + 1)[4].equals("-")) {
                String edVolume = new BigDecimal(this.tickData.tick.get(position + 1)[4]).toPlainString();
                try {
                    rightTick.setLastVolume(Long.parseLong(edVolume));
                }
                catch (NumberFormatException nfEx) {
                    nfEx.printStackTrace();
                    rightTick.setLastVolume(Long.parseLong(edVolume.substring(0, edVolume.indexOf("."))));
                }
            }
            // The scrolling block is one column width per right-hand column. Example: 8 columns in
            // portrait on a 1080 px screen gives 7 × 270 = 1890 px.
            int rightWidth = ((RelativeLayout.LayoutParams)((FinanceTickRowLayout)view.findViewById(ViewIds.right_data)).getLayoutParams()).width = width * (TransactionDetailFragment2.this.columns.length - 1);
            ((LinearLayout.LayoutParams)rightTick.getLayoutParams()).width = rightWidth;
            leftTick.invalidate();
            rightTick.invalidate();
            // A newly bound row takes the stored horizontal offset, or the scroller's current
            // position when that is 0, so it lines up with the title row.
            if (TransactionDetailFragment2.this.scrollXPos != 0) {
                view.findViewById(ViewIds.right_data).scrollTo(TransactionDetailFragment2.this.scrollXPos, 0);
            } else {
                view.findViewById(ViewIds.right_data).scrollTo(TransactionDetailFragment2.this.scroller.getCurrX(), 0);
            }
            view.setBackgroundColor(Color.BLACK);
            return view;
        }

    }

    /**
     * Cached views of one odd-lot row, stored as the row view's tag so recycled rows skip the
     * lookups.
     */
    class OddlotViewHolder {
        private TextView tagText;
        private TextView valueText;
        private View bottomLine;
    }

    /**
     * Shows a fixed five-row odd-lot panel once an Oddlot is set. Buy, sell and deal are colored
     * against the stock's yClose.
     */
    private class OddlotAdapter
    extends BaseAdapter {
        Oddlot oddlot;
        int textSize;
        int rowHeight;

        public Oddlot getOddlot() {
            return this.oddlot;
        }

        /**
         * Text size and row height are computed here, so they are set before getView can run,
         * because getCount stays 0 until an Oddlot is set.
         */
        public void setOddlot(Oddlot oddlot) {
            this.oddlot = oddlot;
            this.textSize = DisplayUtil.dpToPx(TransactionDetailFragment2.this.activity, 15);
            this.rowHeight = DisplayUtil.dpToPx(TransactionDetailFragment2.this.activity, 40);
        }

        /**
         * Returns -1 for "-" or for values that cannot be parsed, and otherwise one of three
         * colors: one when the value is below the reference, one when equal and one when above.
         * Example: reference "50" with value "49.5" takes the below color.
         */
        private int parseColor(String stockrefPrice, String priceValue) {
            if (priceValue.equals("-")) {
                return -1;
            }
            try {
                Double orig = Double.valueOf(stockrefPrice);
                Double add = Double.valueOf(priceValue);
                if (orig > add) {
                    return -16711936;
                }
                if (orig.equals(add)) {
                    return -18944;
                }
                return -65536;
            }
            catch (Exception e) {
                return -1;
            }
        }

        /**
         * Five rows once data exists: time, buy, sell, deal and volume.
         */
        @Override
        public int getCount() {
            if (this.oddlot == null) {
                return 0;
            }
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its views on first use, then fills the label, value and color
         * for the position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OddlotViewHolder holder;
            View view;
            // New rows are set to rowHeight before the holder is cached.
            if (convertView == null) {
                view = TransactionDetailFragment2.this.activity.getLayoutInflater().inflate(LayoutRes.transactiondetailodd, parent, false);
                view.getLayoutParams().height = this.rowHeight;
                holder = new OddlotViewHolder();
                holder.tagText = (TextView)view.findViewById(ViewIds.tag_tv);
                holder.valueText = (TextView)view.findViewById(ViewIds.value_mtv);
                holder.tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                holder.valueText.setTextColor(Color.WHITE);
                holder.bottomLine = view.findViewById(ViewIds.bottom_line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (OddlotViewHolder)view.getTag();
            }
            // The divider is hidden first because recycled rows may have shown it; only the volume
            // row turns it on.
            holder.bottomLine.setVisibility(View.GONE);
            int color;
            switch (position) {
                case 0: {
                    holder.tagText.setText(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_TIME", "\u76e4\u5f8c\u96f6\u80a1\u6642\u9593"));
                    holder.valueText.setTextColor(Color.WHITE);
                    holder.valueText.setText(this.oddlot.time);
                    break;
                }
                // Buy, sell and deal use parseColor with the stock's yClose as the reference.
                case 1: {
                    holder.tagText.setText(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_BUY", "\u76e4\u5f8c\u96f6\u80a1\u8cb7\u50f9"));
                    color = this.parseColor(TransactionDetailFragment2.this.stock.yClose, this.oddlot.buy);
                    holder.valueText.setTextColor(color);
                    holder.valueText.setText(this.oddlot.buy);
                    break;
                }
                case 2: {
                    holder.tagText.setText(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_SELL", "\u76e4\u5f8c\u96f6\u80a1\u8ce3\u50f9"));
                    color = this.parseColor(TransactionDetailFragment2.this.stock.yClose, this.oddlot.sell);
                    holder.valueText.setTextColor(color);
                    holder.valueText.setText(this.oddlot.sell);
                    break;
                }
                case 3: {
                    holder.tagText.setText(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_DEAL", "\u76e4\u5f8c\u96f6\u80a1\u6210\u4ea4"));
                    color = this.parseColor(TransactionDetailFragment2.this.stock.yClose, this.oddlot.deal);
                    holder.valueText.setTextColor(color);
                    holder.valueText.setText(this.oddlot.deal);
                    break;
                }
                case 4: {
                    holder.tagText.setText(TransactionDetailFragment2.this.languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_VOLUM", "\u6210\u4ea4\u80a1\u6578"));
                    // Volume is shown with -1 when it is "-", and otherwise with the same color
                    // parseColor uses for an equal price.
                    if (this.oddlot.vol.equals("-")) {
                        holder.valueText.setTextColor(Color.WHITE);
                    } else {
                        holder.valueText.setTextColor(-18944);
                    }
                    holder.valueText.setText(this.oddlot.vol);
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

}
