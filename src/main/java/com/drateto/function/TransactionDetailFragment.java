/*
 * Shows a stock's trade-by-trade tick list in three modes: realtime (0), all with paging (1) and
 * first page (2). requestData picks the column set, builds a list URL from firstIndex and
 * listCount, and sends it over RDXTelegram. tickCallback then subscribes to pushes, parses the
 * reply and posts it to the handler, which installs it in TransactionAdapter and registers the
 * push listeners. Later pushes go through parsePushData and handler message 5 into appendTicks and
 * mergeTicks, which prepend only newer ticks by sequence number and cap the list. Odd-lot views
 * add a header row, fed by oddLotPushListener and merged field by field, with columns from a 2x2
 * table indexed by the persisted dateIndex and spreadIndex. UI work goes through the handler, and
 * the mode and paging fields are shared by the buttons, requestData and the callback.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crash.CrashLogger;
import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.MessageListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.Oddlot;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.TickData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FinanceTickView;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DialogFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ObserverCallback so onObserverEvent receives WINDOW_CHANGE events once onCreateView
 * registers the fragment in composite mode; onDestroyView unregisters it under the same condition.
 */
public class TransactionDetailFragment extends BaseFragment2 implements ObserverCallback {
    private View rootView;
    private TransactionAdapter adapter;
    private ListView listView;
    private TextView pageCountText;
    private Button realtimeButton;
    private Button allButton;
    private Button firstButton;
    private Button prevPageButton;
    private Button nextPageButton;
    private View bottomBar;
    private View pageBar;
    /**
     * Read from the "IsOddLotView" argument in onCreate, or from saved state. It switches the
     * title source to titlesTable, adds the header row labels, changes the push codes requested
     * and changes the list URL type. It must be set before TransactionAdapter is built, because
     * the adapter fixes its header label at construction.
     */
    private boolean isOddLot = false;
    /**
     * Kept as a field so the page list's item click listener can dismiss the dialog that owns it.
     */
    private MessageDialog pageDialog;

    /**
     * Column keys used both for the title row, where each key is looked up in languageProperties,
     * and for every tick row through FinanceTickView.setColumnKey. requestData, setSTKItem and the
     * odd-lot popup replace it, and handler message 11 rebuilds the title views when the column
     * count changes.
     */
    private String[] titles;
    /**
     * Odd-lot column sets indexed as [dateIndex][spreadIndex]; built only in onCreateView when
     * isOddLot is true, so reading it in any other mode would hit a null array.
     */
    private String[][][] titlesTable;
    /**
     * Odd-lot date choice, persisted in settingsDb. With 0 the list URL gets type 1 and the 14xx
     * push codes are read; any other value gives type 2, the 15xx codes, and (when it is 1) skips
     * the 02xx header subscription.
     */
    private int dateIndex;
    /**
     * Odd-lot last-column choice: with 0 the header row shows headerOddlot.vol, with any other
     * value it shows headerOddlot.spread and uses the matching columnKeys row.
     */
    private int spreadIndex;
    private PreferenceStore settingsDb;

    private STKItem stkItem;
    private TickData tickData;
    /**
     * 0 = realtime, 1 = all (paged), 2 = first page. It drives the button highlight, the adapter's
     * row order and header handling, and whether appendTicks accepts pushed ticks.
     */
    private int transactionState = 0;
    /**
     * Newest tick seen, handed to the push parsers as the previous tick so a pushed tick can be
     * built relative to it; set from the first entry of each response and each accepted push.
     */
    private String[] lastTick;

    private RelativeLayout progressBar;
    private RelativeLayout notSupportView;
    /**
     * Zero-based page shown in "all" mode; shown one-based in pageCountText, and appendTicks
     * ignores pushes while it is above 0.
     */
    private int pageIndex = 0;
    /**
     * Total tick count reported by the server in result.total; the page count is derived as
     * ceil(totalCount / listCount).
     */
    private int totalCount = 0;
    /**
     * Scroll position saved when the list goes idle and restored by handler message 6 and in
     * onCreateView; every mode switch resets it and listY to 0.
     */
    private int listPosition = 0;
    private int listY = 0;
    private LinearLayout titleLayout;
    private TextView[] titleViews;
    /**
     * Only saved and restored through the instance state, and forced true in composite mode.
     */
    private boolean flag = true;

    /**
     * Text colour for the highlighted "first" button; normalColor is used for the highlighted
     * realtime and all buttons.
     */
    private int selectedColor = 0xFF006F92;
    private int normalColor = 0xFFFFFFFF;

    /**
     * Set true by the next-page button and false by the previous-page button.
     */
    private boolean pageForward;
    /**
     * Start offset sent in the list URL. -1 means reset and requestData clamps it to 0;
     * showFirstPage sets 100; the paging buttons and page dialog move it relative to lastIndex,
     * listCount or totalCount.
     */
    private int firstIndex;
    /**
     * result.number from the latest list response; the next-page button derives the following
     * page's firstIndex from it.
     */
    private int lastIndex;

    /**
     * True for the index column layout. It picks the index list URL, the TICK_POW_Dno column used
     * by mergeTicks, the index push parser is chosen separately by MarketType, and FinanceTickView
     * formats rows as index points.
     */
    private boolean isIndexPoint;

    /**
     * When positive, caps TransactionAdapter.getCount after the header and listCount limits are
     * applied.
     */
    private int limitCount = 0;

    int padding;

    /**
     * oddLotPushListener feeds the odd-lot header and tickPushListener forwards tick pushes; both
     * are monitor listeners. pushListener is a data listener and is removed and re-added as stocks
     * change.
     */
    private DataListener oddLotPushListener;
    private DataListener tickPushListener;
    private MessageListener pushListener;

    /**
     * Created on each tap of an odd-lot title cell; the popup adapter's click handler dismisses
     * it.
     */
    private ListPopupWindow columnPopup;

    /**
     * 每頁取得的tick筆數
     */
    private int listCount;
    /**
     * 伺服器請求ID
     */
    private int requestId;

    /**
     * 收到伺服器回應或逾時後設為true
     */
    private boolean callbackReceived;

    /**
     * Builds the three push listeners here, so they exist before any view or request. Each one
     * filters on stkItem.code and hands matching payloads to the handler or to parsePushData.
     */
    public TransactionDetailFragment() {
        new ColorDrawable(Color.parseColor("#0E0E0E"));
        new ColorDrawable(Color.parseColor("#161616"));

        // Odd-lot quote push. Only payloads for the shown stock containing "0202" are parsed, and
        // quotes whose time is "-" are dropped. The result goes to handler message 12 so the header
        // row is merged and redrawn on the handler thread.
        oddLotPushListener = new DataListener() {

            @Override
            public void onData(String host, String key, byte[] data) {
                if (data == null) {
                    return;
                }

                // The payload is read as text; only pushes for the current code whose text
                // contains the "0202" marker are parsed as an odd-lot quote.
                if (stkItem.code.equals(key) && ByteUtil.bytesToString(data).contains("0202")) {
                    final Oddlot oddlot = RDXParser.parseOddlot(ByteUtil.bytesToString(data));

                    if (oddlot.time.equals("-")) {
                        return;
                    }

                    Message message = handler.obtainMessage(12, oddlot);
                    handler.sendMessage(message);
                }
            }
        };

        // Data-listener path for tick pushes. Items with no marketType, or with market "05", are
        // ignored, so for them the list changes only by re-requesting pages.
        pushListener = new MessageListener() {

            @Override
            public void onMessage(String host, String key, byte[] data) {
                if (stkItem.marketType != null && !stkItem.marketType.equals("05")) {
                    if (data != null) {
                        if (stkItem.code.equals(key)) {
                            parsePushData(data);
                        }
                    }
                }
            }
        };

        // Monitor-listener path with the same filter as pushListener plus a null check on stkItem;
        // handler message 4 registers it only when the fragment is not composite.
        tickPushListener = new DataListener() {

            @Override
            public void onData(String host, String key, byte[] data) {
                if (stkItem != null) {
                    if (stkItem.code.equals(key)) {
                        if (stkItem.marketType != null && !stkItem.marketType.equals("05")) {
                            parsePushData(data);
                        }
                    }
                }
            }
        };
    }

    /**
     * Switches to first-page mode (state 2). Scroll and lastIndex are reset and firstIndex is set
     * to 100 as the request start. totalCount and the list visibility are left as they are, and
     * the page bar is hidden because this mode does not page.
     */
    private void showFirstPage() {
        lastIndex = 0;
        listPosition = 0;
        listY = 0;
        progressBar.setVisibility(View.VISIBLE);
        pageIndex = 0;
        firstIndex = 100;
        // In state 2 the adapter reads ticks from the end of the list backwards, and appendTicks
        // stops taking pushes once 100 ticks are held.
        transactionState = 2;
        pageBar.setVisibility(View.INVISIBLE);
        realtimeButton.setBackgroundResource(R.drawable.btn_dgray);
        firstButton.setBackgroundResource(R.drawable.btn_lgray);
        allButton.setBackgroundResource(R.drawable.btn_dgray);

        realtimeButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
        firstButton.setTextColor(selectedColor);
        allButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));

        requestData();
    }

    /**
     * Switches to realtime mode (state 0): clears every paging value, hides the list until handler
     * message 6 shows it again after the reply, highlights the realtime button and requests the
     * newest page.
     */
    private void showRealtime() {
        pageIndex = 0;
        totalCount = 0;
        firstIndex = -1;
        lastIndex = -1;
        listPosition = 0;
        listY = 0;
        progressBar.setVisibility(View.VISIBLE);
        // The list stays invisible until the delayed message 6 posted by tickCallback, so a stale
        // list is not shown while the new page loads.
        listView.setVisibility(View.INVISIBLE);
        transactionState = 0;
        realtimeButton.setBackgroundResource(R.drawable.btn_lgray);
        firstButton.setBackgroundResource(R.drawable.btn_dgray);
        allButton.setBackgroundResource(R.drawable.btn_dgray);

        realtimeButton.setTextColor(normalColor);
        firstButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
        allButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));

        pageBar.setVisibility(View.INVISIBLE);
        requestData();
    }

    /**
     * Switches to "all" mode (state 1) and shows the page bar. Because totalCount was just reset,
     * updatePageButtons shows "--/--" and disables both arrows until the response arrives and
     * message 4 recomputes them.
     */
    private void showAll() {
        pageIndex = 0;
        totalCount = 0;
        firstIndex = -1;
        lastIndex = -1;
        listPosition = 0;
        listY = 0;
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        transactionState = 1;
        allButton.setBackgroundResource(R.drawable.btn_lgray);
        firstButton.setBackgroundResource(R.drawable.btn_dgray);
        realtimeButton.setBackgroundResource(R.drawable.btn_dgray);

        realtimeButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
        firstButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
        allButton.setTextColor(normalColor);

        firstButton.setVisibility(View.VISIBLE);
        pageBar.setVisibility(View.VISIBLE);
        updatePageButtons();
        requestData();
        // Clickable is restored here in case an earlier page tap cleared it; whether the arrows
        // respond still depends on the enabled state set by updatePageButtons.
        prevPageButton.setClickable(true);
        nextPageButton.setClickable(true);
    }

    /**
     * Re-applies the current mode after a stock change. It clears the odd-lot header first, then
     * either requests directly (no bottom bar), forces paged mode for market "05" items other than
     * POW00, or replays showRealtime, showAll or showFirstPage from transactionState.
     */
    private void refreshView() {
        updateBottomBarVisibility();

        if (adapter != null) {
            if (adapter.getOddlot() != null) {
                // Clears the previous stock's odd-lot header so it is not drawn above the new
                // stock's ticks before the new header push arrives.
                adapter.setOddlot(null);
            }
        }

        // Layouts without a bottom bar have no mode buttons, so the current mode is kept and data
        // is requested directly, provided the fragment is attached to an activity.
        if (bottomBar == null) {
            if (activity != null) {
                listView.setVisibility(View.INVISIBLE);
                requestData();
            }
        } else if (stkItem != null &&
                stkItem.marketType != null && stkItem.marketType.equals("05") &&
                stkItem.code != null && !stkItem.code.equals("POW00")) {
            // Market "05" items other than POW00 are always shown paged: state 1, paging values
            // reset, page bar shown and the three mode buttons removed. The new stock-detail view
            // skips the request here.
            transactionState = 1;
            pageIndex = 0;
            totalCount = 0;
            firstIndex = -1;
            lastIndex = -1;
            listPosition = 0;
            listY = 0;
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            transactionState = 1;
            pageBar.setVisibility(View.VISIBLE);
            realtimeButton.setVisibility(View.GONE);
            allButton.setVisibility(View.GONE);
            firstButton.setVisibility(View.GONE);

            if (!isNewStockDetail) {
                requestData();
            }
        } else {
            // For every other item the current mode is replayed, which also resets paging and
            // sends a fresh request.
            switch (transactionState) {
                case 0:
                    showRealtime();
                    break;
                case 1:
                    showAll();
                    break;
                case 2:
                    showFirstPage();
                    break;
            }
        }

        // In showMode 2, market "05" items other than POW00 keep state 1, so a later refresh stays
        // in paged mode.
        if (CommonInfo.showMode == 2) {
            if (isComposite) {
                if (stkItem != null && stkItem.marketType != null
                        && stkItem.marketType.equals("05")) {
                    if (stkItem.code != null && !stkItem.code.equals("POW00")) {
                        transactionState = 1;
                    }
                }
            } else {
                if (stkItem != null && stkItem.marketType != null && stkItem.marketType.equals("05")) {
                    if (stkItem.code != null && !stkItem.code.equals("POW00")) {
                        transactionState = 1;
                        return;
                    }
                }
                AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            }
        }
    }

    /**
     * Sends one page request for the current stock. It checks support, picks the column titles and
     * index flag from type and market, posts message 11 to rebuild the title row, and resolves a
     * market id. It then builds the index or stock list URL from listCount and firstIndex and
     * stores the returned requestId, which tickCallback compares to drop stale replies.
     */
    private void requestData() {
        // No item, or an item carrying an error, shows the not-supported panel instead of sending
        // a request.
        if (stkItem == null || stkItem.error != null) {
            ((TextView) notSupportView.findViewWithTag("Text")).setText(String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), languageProperties.getProperty("TRANSACTION_DETAIL")));
            notSupportView.setVisibility(View.VISIBLE);
            return;
        }

        if (isComposite) {
            if (notSupportView != null) {
                // The composite new stock-detail view can be marked unsupported through the
                // "isSupport" argument, which defaults to supported.
                if (isNewStockDetail && !fragmentArgs.getBoolean("isSupport", true)) {
                    notSupportView.setVisibility(View.VISIBLE);
                    ((TextView) notSupportView.findViewWithTag("Text")).setText(String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), languageProperties.getProperty("TRANSACTION_DETAIL")));
                    return;
                } else {
                    notSupportView.setVisibility(View.GONE);
                }
            }
        } else {
            if(notSupportView != null)
                notSupportView.setVisibility(View.INVISIBLE);
        }

        // A missing marketType becomes "", so the null check below rejects only a missing type; in
        // that case the progress indicator or dialog is dismissed and nothing is sent.
        String type = stkItem.type;
        String market = stkItem.marketType != null ? stkItem.marketType : "";
        if (type == null || market == null) {
            if(isComposite) {
                if (progressBar != null) {
                    handler.sendEmptyMessage(1);
                }
            }else{
                progressDialogHelper.dismissProgressDialog();
            }
            return;
        }

        // Odd-lot views take titles from the 2x2 table; otherwise TW index items (type "ZZ" in
        // market 01 or 02) get the index columns and isIndexPoint, and non-TW indices and market
        // "05" options get the NOT_TW column set.
        if(isOddLot){
            titles = titlesTable[dateIndex][spreadIndex];
        }else{
            if (isNewStockDetail){
                // The new stock-detail view uses a fixed four-column index layout instead of the
                // configured ZZ columns.
                if (type.equals("ZZ") && (market.equals("01") || market.equals("02"))) {
                    isIndexPoint = true;
                    titles = new String[]{"DATE", "INDEX_PRICE", "UPDN_PRICE", "SIMPLE_TOTAL_DEAL_MONEY"};
                } else {
                    isIndexPoint = false;
                    titles = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME").split(",");
                }
            }else if (type.equals("ZZ") && (market.equals("01") || market.equals("02"))) {
                isIndexPoint = true;
                titles = CommonUtility.getConfigProperties(activity).getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ", "").split(",");
            } else if ((stkItem.marketType.equals("05") && (stkItem.type.equals("02") || stkItem.type.equals("03"))) ||
                    (stkItem.type.equals("ZZ") && (stkItem.marketType.equals("07") || stkItem.marketType.equals("08") || stkItem.marketType.equals("09")))) {
                isIndexPoint = false;
                titles = CommonUtility.getConfigProperties(activity).getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ_NOT_TW").split(",");
            } else {
                isIndexPoint = false;
                titles = CommonUtility.getConfigProperties(activity).getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME", "").split(",");
            }
        }
        // The title row is rebuilt on the handler thread because titles may have changed column
        // count for this stock.
        if (titleLayout != null) {
            handler.sendEmptyMessage(11);
        }

        // -1 marks a reset position; requests never send a negative start.
        if (firstIndex < 0) {
            firstIndex = 0;
        }

        // hisTicks is 1 whenever the stock URL is built, because that branch only runs for
        // non-index items.
        boolean isPOW00 = isIndexPoint;
        int hisTicks = isPOW00 ? 0 : 1;
        if (isPOW00) {
            int marketid = MarketCodes.resolveMarketCode(stkItem.code, "AAlistidx");
            // A market id of -1 means the code cannot be routed; a no-permission toast is shown
            // and no request is sent.
            if (marketid == -1) {
                ToastUtil.showMessage(activity, "無此報價權限");
                progressDialogHelper.dismissProgressDialog();
                return;
            }
            String url = RDXTelegram.buildListIndexUrl(stkItem.code, listCount, firstIndex, 0);
            requestId = RDXTelegram.sendGetRequestWithType(marketid, url, tickCallback);
        } else {
            int marketid = MarketCodes.resolveMarketCode(stkItem.code, "AAlist");
            if (marketid == -1) {
                ToastUtil.showMessage(activity, "無此報價權限");
                progressDialogHelper.dismissProgressDialog();
                return;
            }
            // 零股依成交日/試撮日取不同清單
            String url = RDXTelegram.buildStkListWithTypeUrl(
                    stkItem.code,
                    listCount,
                    firstIndex,
                    hisTicks,
                    isOddLot ? (dateIndex == 0 ? 1 : 2) : 0);
            // The odd-lot list type is 1 for dateIndex 0 and 2 otherwise; regular lots send 0. For
            // example, an odd-lot view with dateIndex 1 sends type 2.
            requestId = RDXTelegram.sendGetRequestWithType(marketid, url, tickCallback);
        }

        // A negative id means the send failed; its numeric value is shown in a toast and the
        // progress dialog is dismissed.
        if (requestId < 0) {
            ToastUtil.showMessage(activity, String.valueOf(requestId));
            progressDialogHelper.dismissProgressDialog();
        }

        // When logged in through the telecom route, codes containing "DJI" show the unavailable
        // panel over the list; the request above has already been sent.
        if(CommonInfo.isLoginInTelecom){
            if(stkItem.code.contains("DJI")){
                ((TextView) notSupportView.findViewWithTag("Text")).setText("券商帳號暫無法提供");
                notSupportView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the pushed bytes and parses them as text into ticks relative to lastTick, with the
     * index parser for TW index items and the stock parser otherwise (odd-lot flag and dateIndex
     * == 0 passed through). When at least one tick results, the first one becomes lastTick and the
     * list goes to handler message 5.
     */
    private void parsePushData(byte[] data) {
        if (data == null) {
            return;
        }
        if(MarketType.isTWIndexItem(stkItem)) {
            TickData tick = RDXParser.parseIndexPushTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTick);
            if (tick.tick.size() > 0) {
                lastTick = tick.tick.get(0);
                handler.obtainMessage(5, tick.tick).sendToTarget();
            }
        }else{
            TickData tick = RDXParser.parsePushTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTick, isOddLot, dateIndex == 0);
            if (tick.tick.size() > 0) {
                lastTick = tick.tick.get(0);
                handler.obtainMessage(5, tick.tick).sendToTarget();
            }
        }
    }

    /**
     * Decides whether the mode and paging bar is shown. An odd-lot view inside OddLotFragment with
     * window status 1 always shows it. Otherwise it depends on showMode: 1 shows it unless
     * composite outside OddLotFragment, 0 shows it only inside OddLotFragment, and other modes
     * show it only when window status is 0. Null bottom bars are skipped.
     */
    private void updateBottomBarVisibility() {
        if (isOddLot && AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS) == 1 && getParentFragment() instanceof OddLotFragment) {
            if(bottomBar == null) return;
            bottomBar.setVisibility(View.VISIBLE);
        } else if(bottomBar == null) {
            return;
        } else if (CommonInfo.showMode == 1) {
            if (isComposite) {
                if (getParentFragment() != null && getParentFragment() instanceof OddLotFragment) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else if (CommonInfo.showMode == 0) {
            if (getParentFragment() != null && getParentFragment() instanceof OddLotFragment) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else if (AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS) == 0) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Two-entry chooser shown in the odd-lot title popup. selectedIndex starts from the current
     * dateIndex or spreadIndex, and prefKey tells which of the two the choice updates.
     */
    private class OddLotPopupAdapter extends BaseAdapter {
        String[] items;
        int selectedIndex;
        String prefKey;

        public OddLotPopupAdapter(String[] items, String prefKey, int selectIndex) {
            this.items = items;
            this.selectedIndex = selectIndex;
            this.prefKey = prefKey;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows are re-bound on every call: text size, label, a highlight colour for the selected
         * entry, and a click handler bound to this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.listpopup_item, parent, false);
            }
            TextView text = convertView.findViewById(R.id.textview_item);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            text.setText(items[position]);
            if (position == selectedIndex) {
                convertView.setBackgroundColor(0xFF0C8BCE);
            } else {
                convertView.setBackgroundColor(0xFF2D3236);
            }

            // A new choice is stored under prefKey and copied into dateIndex or spreadIndex. The
            // title set is then re-picked from titlesTable, the title row rebuilt (message 11),
            // the adapter emptied (message 14) and the list re-requested with the new type.
            // Picking the already-selected entry only closes the popup.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        settingsDb.putInt(prefKey, selectedIndex);

                        if (prefKey.equals(SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_DATE_INDEX)) {
                            dateIndex = selectedIndex;
                            settingsDb.putInt(SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_DATE_INDEX, dateIndex);
                        } else if (prefKey.equals(SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_STARTDAY_SPREAD_INDEX)) {
                            spreadIndex = selectedIndex;
                        }

                        titles = titlesTable[dateIndex][spreadIndex];

                        updateBottomBarVisibility();


                        // Messages 11 and 14 are handled in order on the handler thread after this
                        // click returns, while requestData runs at once; the reply's message 4 is
                        // queued behind them, so the cleared adapter is refilled rather than wiped
                        // afterwards.
                        handler.sendEmptyMessage(11);
                        handler.sendEmptyMessage(14);
                        requestData();
                    }
                    // Dismissed whether or not the choice changed.
                    columnPopup.dismiss();
                }
            });

            return convertView;
        }
    }

    /**
     * Prepends only ticks newer than the current newest one. lastDno comes from the first stored
     * tick (the Dno or TICK_POW_Dno column); the scan runs from the end of data toward 0 and stops
     * at the first entry with a larger number. With both lists newest first, entries index..0 are
     * the new ones. Example: stored front 105, data 108,107,106,105,104 gives index 2, and
     * prepending 106, 107, 108 yields 108,107,106,105,...
     */
    private void mergeTicks(ArrayList<String[]>data){
        int start = isIndexPoint ? TickData.TICK_POW_Dno : TickData.TICK_Dno;
        long lastDno = 0;

        int lastDnoIndex = 0;
        if (tickData.tick.size() > 0) {
            String[] last = tickData.tick.get(lastDnoIndex);
            if (last != null){
                // An unparsable stored number is logged together with the whole tick and the
                // stock; lastDno stays 0, so every incoming tick with a positive number is treated
                // as new.
                try {
                    lastDno = Long.parseLong(last[start]);
                }catch(Exception e){
                    StringBuilder sb = new StringBuilder();
                    for (String s:last) {
                        sb = sb.append(s).append(",");
                    }
                    CrashLogger.logExceptionWithMessage(activity, e, "Data :" + sb.toString() + "stk :" + stkItem.toSTKString());
                }
            }
        }else if(fragmentArgs.getBoolean("NewStockDetail")){
            // With nothing stored, the new stock-detail view uses -1 so a tick numbered 0 still
            // passes the comparison; otherwise 0 is used.
            lastDno = -1;
        }

        // 由舊到新找出第一筆序號大於目前最新一筆的tick
        int index = -1;
        int startIndex = data.size() - 1;
        if (!data.isEmpty()) {
            for (int i = startIndex; i >= 0; i--) {
                try {
                    long dno = Long.parseLong(data.get(i)[start]);
                    if (dno > lastDno) {
                        index = i;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each entry is inserted at position 0 going from index down to 0, so their order is kept
        // and data[0] ends up first.
        if (index >= 0) {
            for (int i = index; i >= 0; i--) {
                if (i < data.size()) {
                    tickData.tick.add(0, data.get(i));
                }
            }
        }

        // Trims from the oldest end so at most MAX_LIST_ITEM (101) ticks are kept.
        if (tickData.tick.size() > TransactionAdapter.MAX_LIST_ITEM) {
            for (int i = tickData.tick.size() - 1; i >= TransactionAdapter.MAX_LIST_ITEM; i--)
                tickData.tick.remove(i);
        }
    }

    /**
     * Applies pushed ticks according to the mode. First-page mode merges only while fewer than 100
     * ticks are held. Paged mode ignores pushes on any page but the first. A batch longer than
     * MAX_LIST_ITEM replaces the list with its first 101 entries. Anything else is merged by
     * sequence number. The adapter is notified in every case, including a null batch.
     */
    private void appendTicks(ArrayList<String[]> data) {
        if(data != null){
            if (transactionState == 2) {
                if (tickData.tick.size() >= 100) return;
                mergeTicks(data);
            } else if(transactionState == 1 && pageIndex > 0){
                return;
            }else if (data.size() > TransactionAdapter.MAX_LIST_ITEM) {
                tickData.tick.clear();
                for (int i = 0; i < TransactionAdapter.MAX_LIST_ITEM; i++) {
                    tickData.tick.add(data.get(i));
                }
            } else {
                mergeTicks(data);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Feeds the ListView from tickData plus an optional odd-lot header row. It holds its own
     * tickData reference, which handler messages 4, 13 and 14 replace; the fragment's field is
     * kept in step by message 4 and 13.
     */
    private class TransactionAdapter extends BaseAdapter {
        /**
         * 標頭
         */
        private Oddlot headerOddlot;
        /**
         * tick資料來源
         */
        private TickData tickData;

        /**
         * Created lazily on the first data row; both use the same colour in showMode 3, so
         * alternate rows only differ in other modes.
         */
        private ColorDrawable bgColor1;
        private ColorDrawable bgColor2;

        /**
         * 標頭列第一欄文字
         */
        private String lableOdd;

        /**
         * The header's first-column label is fixed here from isOddLot, so the adapter must be
         * built after onCreate has set that flag.
         */
        public TransactionAdapter() {
            super();

            if(isOddLot){
                lableOdd = languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_ODD", "盤後");
            }else {
                lableOdd = languageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_ODDLOT_ODD_1", "盤後零股");
            }
        }

        /**
         * 取得標頭內容
         * @return odd
         */
        public Oddlot getOddlot() {
            return headerOddlot;
        }

        /**
         * 塞入標頭內容
         *
         * @param ddo odd
         */
        public void setOddlot(Oddlot ddo) {
            headerOddlot = ddo;
        }

        /**
         * 塞入tick data
         * @param tickData tickData
         */
        public void setTickData(TickData tickData) {
            this.tickData = tickData;
        }

        /**
         * Shows at most listCount ticks, plus one header row in states 0 and 1 when a header
         * exists, and then caps the result at limitCount when that is set. Example: 30 ticks,
         * listCount 20, header present in state 0 gives 21, and limitCount 10 lowers it to 10.
         */
        @Override
        public int getCount() {
            if (tickData != null && tickData.tick != null) {
                int count;
                if(headerOddlot != null && (transactionState == 0 || transactionState == 1)) {
                    count = tickData.tick.size() > listCount ? listCount : tickData.tick.size();
                    count += 1;
                }else {
                    count = tickData.tick.size() > listCount ? listCount : tickData.tick.size();
                }
                if (limitCount > 0 && count > limitCount) {
                    count = limitCount;
                }
                return count;
            }
            return 0;
        }

        /**
         * In state 2 rows read from the end of the list, so position 0 is the last stored tick;
         * both branches index the same way. In states 0 and 1 a present header shifts positions by
         * one, and getView draws position 0 itself instead of calling this.
         */
        @Override
        public Object getItem(int position) {
            if (transactionState == 2) {
                return headerOddlot != null ? tickData.tick.get(tickData.tick.size()-1-(position)) : tickData.tick.get(tickData.tick.size() -1-position);
            }

            return headerOddlot != null ? tickData.tick.get(position - 1) : tickData.tick.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Header-row column keys indexed by spreadIndex: the first ends in volume, the second in
         * spread.
         */
        final String[][] columnKeys = {
                new String[]{"ODDLOT_TITLE", "ODDLOT_BUY", "ODDLOT_SELL", "ODDLOT_DEAL", "ODDLOT_VOLUME"},
                new String[]{"ODDLOT_TITLE", "ODDLOT_BUY", "ODDLOT_SELL", "ODDLOT_DEAL", "ODDLOT_SPREAD"}
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FinanceTickView view;

            // A row is the header when a header exists and either it is position 0 outside state
            // 2, or in state 2 the list is shorter than listCount and the position equals the tick
            // count. Every other position is drawn as a tick row.
            if (!((transactionState != 2 && position == 0 || tickData.tick.size() < listCount && transactionState == 2 && position == tickData.tick.size()) && headerOddlot != null)) {
                // Row height is chosen only when a view is first inflated (32, 24, 28 or 32 dp by
                // mode); recycled views keep the height they were created with.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.list_transaction_detail_row, parent, false);
                    if (isOddLot) {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 32)));
                    } else if (CommonInfo.showMode == 2 && isComposite ) {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 24)));
                    } else if (CommonInfo.showMode == 1 && isComposite && getParentFragment() instanceof BestFiveFrameFragment) {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 24)));
                    } else if (isNewStockDetail) {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 28)));
                    } else {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 32)));
                    }
                }

                view = (FinanceTickView) convertView.findViewById(R.id.view_root);
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
                view.setColumnKey(titles);
                view.setIsTWIndexPoint(isIndexPoint);

                String[] tick = (String[]) getItem(position);
                view.setTickData(tick);
                view.setSTKItem(stkItem);
                view.setIsNewStockDetail(isNewStockDetail);
                // In first-page order the row above shows the neighbouring tick, so its volume
                // column (index 4) becomes this row's previous volume, with "--" or "-" read as 0
                // and the first row given 0.
                if (transactionState == 2) {
                    if (position == 0) {
                        view.setLastVolume(0);
                    } else {
                        String pVolume = ((String[]) getItem(position - 1))[4];
                        if (((String[]) getItem(position - 1))[4].equals("--") || ((String[]) getItem(position - 1))[4].equals("-")) {
                            pVolume = "0";
                        }
                        BigDecimal n = new BigDecimal(pVolume);
                        String plainText = n.toPlainString();
                        try {
                            // Long.parseLong rejects a decimal plain string such as "1200.5"; the
                            // fallback keeps the text before the point and parses "1200".
                            view.setLastVolume(Long.parseLong(plainText));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            view.setLastVolume(Long.parseLong(plainText.substring(0, plainText.indexOf("."))));
                        }
                    }
                } else {
                    // The header shift is undone so position indexes tickData.tick, and the
                    // following entry (position + 1) supplies the previous volume.
                    if(headerOddlot != null) {
                        position -= 1;
                    }
                    // When the whole list fits on the page, the last row has no following tick and
                    // gets 0.
                    if (tickData.tick.size() <= listCount && position == tickData.tick.size() - 1) {
                        view.setLastVolume(0);
                    } else {
                        String pVolume = ((String[]) tickData.tick.get(position + 1))[4];
                        if (tickData.tick.get(position + 1)[4].equals("--") || tickData.tick.get(position + 1)[4].equals("-") || tickData.tick.get(position + 1)[4].equals("")) {
                            pVolume = "0";
                        }
                        BigDecimal n = new BigDecimal(pVolume);
                        String plainText = n.toPlainString();
                        try {
                            // The fraction is cut before parsing here, e.g. "300.0" becomes "300",
                            // so the catch branch is reached only by other parse failures.
                            if (plainText.contains(".")) {
                                plainText = plainText.substring(0, plainText.indexOf("."));
                            }
                            view.setLastVolume(Long.parseLong(plainText));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            view.setLastVolume(Long.parseLong(plainText.substring(0, plainText.indexOf("."))));
                        }
                    }

                }
                if (bgColor1 == null) {
                    if (CommonInfo.showMode == 3) {
                        bgColor1 = new ColorDrawable(Color.parseColor("#111416"));
                    } else {
                        bgColor1 = new ColorDrawable(Color.parseColor("#0E0E0E"));
                    }
                }
                if (bgColor2 == null) {
                    if (CommonInfo.showMode == 3) {
                        bgColor2 = new ColorDrawable(Color.parseColor("#111416"));
                    } else {
                        bgColor2 = new ColorDrawable(Color.parseColor("#161616"));
                    }
                }
                // Rows alternate backgrounds by position parity; in states 0 and 1 the position
                // has already been shifted past the header. setBackgroundDrawable is used below
                // API 16, where setBackground does not exist.
                if(position%2 == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(bgColor1);
                    } else {
                        view.setBackground(bgColor1);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(bgColor2);
                    } else {
                        view.setBackground(bgColor2);
                    }
                }
            } else {
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.list_transaction_detail_row, parent, false);
                    if(isOddLot){
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 32)));
                    }else if(CommonInfo.showMode == 2 && isComposite){
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 24)));
                    } else if(CommonInfo.showMode == 1 && isComposite && getParentFragment() instanceof BestFiveFrameFragment) {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 24)));
                    }else if(isNewStockDetail) {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 28)));
                    }else {
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 32)));
                    }
                }

                view = (FinanceTickView) convertView.findViewById(R.id.view_root);
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
                // The header row is built as a five-column array from headerOddlot; odd-lot views
                // end it with vol or spread according to spreadIndex, other views always use vol
                // and the first key row.
                String[] tick = new String[]{
                        lableOdd,
                        headerOddlot.buy,
                        headerOddlot.sell,
                        headerOddlot.deal,
                        headerOddlot.vol
                };
                if(isOddLot){
                    if(spreadIndex == 0){
                        tick = new String[]{
                                lableOdd,
                                headerOddlot.buy,
                                headerOddlot.sell,
                                headerOddlot.deal,
                                headerOddlot.vol
                        };
                    }else{
                        tick = new String[]{
                                lableOdd,
                                headerOddlot.buy,
                                headerOddlot.sell,
                                headerOddlot.deal,
                                headerOddlot.spread
                        };
                    }
                    view.setColumnKey(columnKeys[spreadIndex]);
                }else{
                    view.setColumnKey(columnKeys[0]);
                }

                view.setTickData(tick);
                view.setIsTWIndexPoint(isIndexPoint);
                view.setSTKItem(stkItem);
                view.setBackgroundResource(R.drawable.oddlot_bg);
            }
            // Text sizes are set on every bind because recycled views may come from either row
            // kind: 14 dp in composite showMode 2 (non-odd-lot), in the new stock-detail view or
            // under BestFiveFrameFragment, and 16 dp otherwise.
            if (CommonInfo.showMode == 2 && isComposite && !isOddLot) {
                view.setTextSize(DisplayUtil.dpToPx(activity, 14));
                view.setDateTextSize(DisplayUtil.dpToPx(activity, 13));
            } else {
                if (isNewStockDetail || getParentFragment() instanceof BestFiveFrameFragment) {
                    view.setTextSize(DisplayUtil.dpToPx(activity, 14));
                } else {
                    view.setTextSize(DisplayUtil.dpToPx(activity, 16));
                }
                view.setDateTextSize(DisplayUtil.dpToPx(activity, 13));
            }

            view.setIsOddLotView(isOddLot);
            view.invalidate();
            return convertView;
        }

        /**
         * Cap on stored ticks, used by mergeTicks for trimming and by appendTicks as the replace
         * threshold.
         */
        private static final int MAX_LIST_ITEM = 101;
    }

    /**
     * Turns a double tap into a NOTIFICATION_WINDOW_CHANGE broadcast carrying the "FRAME"
     * argument; without a frame name the tap is consumed and nothing is sent.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            String frameName = fragmentArgs.getString("FRAME");
            if (frameName == null) {
                return true;
            }

            Bundle data = new Bundle();
            data.putString("FRAME", frameName);
            AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, data, null);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }
    /**
     * Handles the list reply. On success with the current requestId it subscribes to tick pushes
     * (and the header push where allowed), parses the ticks, records lastIndex, totalCount and
     * lastTick, and posts message 4 and a delayed message 6. Failures show a toast, and a dialog
     * when not composite.
     */
    private TelegramCallback tickCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            // Set on both reply and timeout.
            callbackReceived = true;
            if (isComposite) {
                if (progressBar != null) {
                    handler.sendEmptyMessage(1);
                }
            }
            // Success needs status 0, error code 0 and result code "000"; any other combination
            // goes to the error branch.
            String tl = RDXParser.parseResultCode(response.text);
            if (response.status == 0 && response.errorCode == 0 && tl.equals("000")) {
                // Replies to an older request are dropped before any subscription or parsing, so a
                // quick mode or page switch does not show the previous page.
                if (response.requestId != requestId)
                    return;
                int marketid = MarketCodes.resolveMarket(stkItem.code);
                if (marketid == -1)
                    return;
                // Push subscriptions differ by item kind: TW index items, odd-lot views (14xx or
                // 15xx by dateIndex) and regular stocks each get their own code list.
                if (MarketType.isTWIndexItem(stkItem)) {
                    String url = RDXTelegram.buildPushCmdBUrl(stkItem.code, "0602,0604,0613,0614,0615,0619,0632,0633,0634,0635,0636,0637,0638");
                    RDXTelegram.sendTelegram(marketid, url, null, null);
                } else if (isOddLot) {
                    if (dateIndex == 0) {
                        String url = RDXTelegram.buildPushReadUrl(stkItem.code, "1401,1402,1403,1404,1405,1406,1407,1408,1409,1410");
                        RDXTelegram.sendTelegram(marketid, url, null, null);
                    } else {
                        String url = RDXTelegram.buildPushReadUrl(stkItem.code, "1501,1502,1503,1504,1505,1506,1507,1508,1509");
                        RDXTelegram.sendTelegram(marketid, url, null, null);
                    }
                } else {
                    String url = RDXTelegram.buildPushCmdBUrl(stkItem.code, "0601,0602,0604,0607,0610,0613,0614,0615,0619,0632,0638");
                    RDXTelegram.sendTelegram(marketid, url, null, null);
                }

                // Outside the new stock-detail view, market 01 and 02 items also subscribe to the
                // 02xx quote codes and add oddLotPushListener once; an odd-lot view with dateIndex
                // 1 skips this.
                if (!isNewStockDetail) {
                    if (stkItem.marketType.equals("01") || stkItem.marketType.equals("02")) {
                        if (!isOddLot || dateIndex != 1) {
                            String url = RDXTelegram.buildPushReadUrl(stkItem.code, "0201,0202,0203,0204,0205,0206,0207");
                            RDXTelegram.sendTelegram(marketid, url, null, null);

                            if (!NetworkManager.peekInstance().hasMonitorListener(oddLotPushListener)) {
                                NetworkManager.peekInstance().addMonitorListener(oddLotPushListener);
                            }
                        }
                    }
                }

                // result.number becomes lastIndex for the next-page offset, result.total drives
                // the page count, and the first tick becomes lastTick so later pushes are parsed
                // relative to it.
                TickData result = RDXParser.parseTickData(response.text, stkItem);
                if (result != null && result.tick != null) {
                    lastIndex = result.number;
                    totalCount = result.total;

                    if (result.tick.size() > 0) {
                        lastTick = result.tick.get(0);
                    }

                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = result;
                    handler.sendMessage(msg);
                    // The list is shown 500 ms after message 4 and scrolled back to the saved
                    // position, giving the adapter time to bind the new data first.
                    handler.sendEmptyMessageDelayed(6, 500);
                }
            } else {
                // Composite views show only the toast; others also get a dialog with the response
                // message.
                if(!isComposite) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = response.message;
                    handler.sendMessage(msg);
                }
                ToastUtil.showMessage(activity, RDXParser.getErrorMessage(tl));
            }

            // The page arrows become clickable again after any reply, since the click handlers
            // cleared this to block double requests.
            if (prevPageButton != null)
                prevPageButton.setClickable(true);
            if (nextPageButton != null)
                nextPageButton.setClickable(true);
        }

        // A timeout also marks the callback as received. Composite views just hide the progress
        // bar; others show the timeout text in a dialog. The arrows are re-enabled as on a reply.
        @Override
        public void callbackTimeout() {
            callbackReceived = true;
            if (isComposite) {
                if (progressBar != null) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                handler.sendMessage(msg);
            }
            if (prevPageButton != null)
                prevPageButton.setClickable(true);
            if (nextPageButton != null)
                nextPageButton.setClickable(true);
        }
    };

    /**
     * 於主執行緒處理畫面更新的Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            View v;
            // Message codes: 0 window change, 1 hide progress, 2 show progress, 3 dialog, 4
            // install list, 5 append pushes, 6 show list, 8 clear, 9 timeout text, 10 touch
            // visibility, 11 title row, 12 odd-lot header, 13 trade-day reset, 14 empty adapter.
            switch (msg.what) {
                case 1:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    if (!isNewStockDetail) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    DialogFactory.createMessageDialog(activity, (String) msg.obj, null).show();
                    break;
                case 4:
                    // Page controls are refreshed only where the bottom bar is wired up:
                    // non-composite views, or composite odd-lot views.
                    if (!isComposite || isOddLot && isComposite) {
                        updatePageButtons();
                    }
                    // The fragment and adapter both switch to the parsed result, replacing any
                    // earlier ticks.
                    tickData = (TickData) msg.obj;
                    adapter.setTickData(tickData);
                    adapter.notifyDataSetChanged();
                    // The has-checks keep each push listener registered once, even though message
                    // 4 arrives with every page reply.
                    if (!NetworkManager.peekInstance().hasDataListener(pushListener)) {
                        NetworkManager.peekInstance().addDataListener(pushListener);
                    }
                    if (!isComposite) {
                        if (!NetworkManager.peekInstance().hasMonitorListener(tickPushListener)) {
                            NetworkManager.peekInstance().addMonitorListener(tickPushListener);
                        }
                    }
                    break;
                case 5:
                    appendTicks((ArrayList<String[]>) msg.obj);
                    break;
                case 6:
                    TransactionDetailFragment.this.listView.setVisibility(View.VISIBLE);
                    TransactionDetailFragment.this.listView.setSelectionFromTop(listPosition, listY);
                    break;
                case 7:
                    break;
                case 8:
                    if (tickData != null && tickData.tick != null) {
                        tickData.tick.clear();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 9:
                    if (isComposite) {
                        ((TextView) notSupportView.findViewWithTag("Text")).setText(languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", "與伺服器交換資料逾時!"));
                        notSupportView.findViewWithTag("Text").setVisibility(View.VISIBLE);
                    } else {
                        DialogFactory.createMessageDialog(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", "與伺服器交換資料逾時!"), null).show();
                    }
                    break;
                // Touch events for the current frame tab are ignored; otherwise the root view is
                // hidden while the "TOUCH " value is "TOUCH_DOWN " and shown again on any other
                // value. The keys include trailing spaces and must match the sender exactly.
                case 10:
                    if (fragmentArgs.getInt("PAGE ") == StockDetailHelper.getFrameTabIndex(fragmentArgs))
                        return true;
                    Bundle bundle = msg.getData();
                    if (bundle.getString("TOUCH ").equals("TOUCH_DOWN ")) {
                        TransactionDetailFragment.this.rootView.setVisibility(View.GONE);
                    } else {
                        TransactionDetailFragment.this.rootView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 11:
                    // Title views are recreated only when the column count changed; "DSWHO" gets a
                    // zero-size slot so indexes still match titles.
                    if (titles.length != titleLayout.getChildCount()) {
                        titleLayout.removeAllViews();
                        titleViews = new TextView[titles.length];
                        for (int i = 0; i < titles.length; i++) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            TextView text = new TextView(activity);
                            titleViews[i] = text;
                            // DSWHO欄位不顯示
                            if (titles[i].equals("DSWHO")) {
                                titleLayout.addView(text, new LinearLayout.LayoutParams(0,0));
                            } else {
                                titleLayout.addView(text, params);
                            }
                        }
                    }

                    final int padding = DisplayUtil.dpToPx(activity, 5);
                    for (int i = 0; i < titles.length; i++) {
                        v = titleViews[i];
                        final int fontR = CommonInfo.showMode == 1 && isComposite && getParentFragment() instanceof BestFiveFrameFragment ? DisplayUtil.dpToPx(activity, 14) : DisplayUtil.dpToPx(activity, 16);
                        final int fontG = CommonInfo.showMode == 3 ? Color.parseColor("#ff777E81") : 0xFFFFFFFF;
                        // Before layout a view's width is 0, so an equal share of the screen width
                        // is used instead; 7 dp per side is then taken off as the fitting width.
                        int fontW = v.getWidth();
                        if (fontW == 0) {
                            fontW = (int) (DisplayUtil.getScreenWidth(activity) / titleViews.length);
                        }
                        fontW = fontW - DisplayUtil.dpToPx(activity, 7) * 2;

                        if (i == 0 && isOddLot) {
                            String text = languageProperties.getProperty(titles[i]);
                            SpannableString ss = new SpannableString(text);
                            ForegroundColorSpan gs = new ForegroundColorSpan(0xFF0C8BCF);
                            // The first odd-lot title is coloured from its third character to the
                            // end.
                            ss.setSpan(gs, 2, ss.length(), 0);
                            DisplayUtil.setFitText(titleViews[i], ss, fontW, fontR, fontG);
                        } else {
                            DisplayUtil.setFitText((TextView) v, languageProperties.getProperty(titles[i]), fontW, fontR, fontG);
                        }

                        if(isOddLot){
                            if(i == titles.length - 1 || i == 0){
                                v.setBackgroundColor(0xFF2C3235);
                                ((TextView)v).setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
                            }else{
                                v.setBackgroundColor(0xFF1A2125);
                                ((TextView)v).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                            }
                        }else {
                            if(i == 0){
                                ((TextView)v).setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
                            }else {
                                ((TextView)v).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                                v.setPadding(0, 0, padding, 0);
                            }
                        }
                        v.invalidate();
                    }
                    break;
                // The first odd-lot quote becomes the header as is; later ones are merged into it
                // through mergeOddlot so fields missing from a push keep their earlier values.
                case 12:
                    Oddlot oddlot = adapter.getOddlot();
                    if(oddlot == null){
                        adapter.setOddlot((Oddlot) msg.obj);
                    }else {
                        oddlot = mergeOddlot(oddlot,(Oddlot)msg.obj);
                        adapter.setOddlot(oddlot);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Sent when a push carries the TRADE_DAY flag: clears paging and scroll and gives
                // both the fragment and adapter a fresh empty TickData.
                case 13:
                    pageIndex = 0;
                    totalCount = 0;
                    firstIndex = -1;
                    lastIndex = -1;
                    listPosition = 0;
                    listY = 0;
                    tickData = new TickData();
                    adapter.setTickData(tickData);
                    adapter.notifyDataSetChanged();
                    break;
                // Empties the adapter completely, header included, and invalidates the list so no
                // recycled rows from the old column layout remain.
                case 14:
                    adapter.setTickData(null);
                    adapter.setOddlot(null);
                    adapter.notifyDataSetInvalidated();
                    break;
                case 0:
                    int before = msg.arg1;
                    int after = msg.arg2;

                    // Only a real status change acts. Entering status 2 hides the bar and switches
                    // to paged mode for market "05" items other than POW00, or to realtime for
                    // everything else; any other status shows the bar.
                    if(before != after) {
                        if (after == 2) {
                            if (stkItem != null && stkItem.marketType != null && stkItem.marketType.equals("05") && stkItem.code != null && !stkItem.code.equals("POW00")) {
                                allButton.setBackgroundResource(R.drawable.btn_lgray);
                                showAll();
                            } else {
                                realtimeButton.setBackgroundResource(R.drawable.btn_lgray);
                                showRealtime();
                            }
                            bottomBar.setVisibility(View.GONE);
                        } else {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * Forwards window status changes to handler message 0. Composite views forward them only when
     * shown as an odd-lot view inside OddLotFragment; touch events go to message 10 with the touch
     * bundle.
     */
    @Override
    public void onObserverEvent(EnumSet.ObserverType eventType, Bundle data, Bundle touchData) {
        if (eventType == EnumSet.ObserverType.WINDOW_CHANGE) {
            if (isComposite) {
                if (isOddLot && getParentFragment() != null && getParentFragment() instanceof OddLotFragment) {
                    Message msgWindowChanga = new Message();
                    msgWindowChanga.what = 0;
                    msgWindowChanga.arg1 = data.getInt("BEFORE_STATUS");
                    msgWindowChanga.arg2 = data.getInt("AFTER_STATUS");
                    handler.sendMessage(msgWindowChanga);
                }
            } else {
                Message msgWindowChanga = new Message();
                msgWindowChanga.what = 0;
                msgWindowChanga.arg1 = data.getInt("BEFORE_STATUS");
                msgWindowChanga.arg2 = data.getInt("AFTER_STATUS");
                handler.sendMessage(msgWindowChanga);
            }
        } else if (eventType == EnumSet.ObserverType.WINDOW_TOUCH) {
            Message msgWindowChanga = new Message();
            msgWindowChanga.what = 10;
            msgWindowChanga.setData(touchData);
            handler.sendMessage(msgWindowChanga);
        }
    }

    /**
     * A status for port 0 on host "TACO" triggers refreshData only when window status is 2; any
     * other endpoint hides the progress bar.
     */
    @Override
    protected void onServerStatus(Endpoint endpoint) {
        if (endpoint.port == 0 && endpoint.host.equals("TACO")) {
            if (AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS) == 2) {
                this.refreshData();
            }
        } else {
            if (progressBar != null)
                handler.sendEmptyMessage(1);
        }
    }

    /**
     * Resets all paging and scroll state for a new stock and re-reads the page size from the
     * "ListCount" property; Integer.parseInt throws if that property is missing or not a number.
     * Pending and delayed handler messages are dropped so replies and pushes already queued for
     * the old stock are not applied.
     */
    @Override
    public void changeStock() {
        listPosition = 0;
        listY = 0;
        tickData = new TickData();

        firstIndex = -1;
        lastIndex = -1;
        listCount = Integer.parseInt(CommonUtility.getConfigProperties(activity).getProperty("ListCount"));
        pageIndex = 0;
        totalCount = 0;
        if (adapter != null)
            adapter.notifyDataSetChanged();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only showMode 0 registers the stock code for pushes here; stkItem must already be set by
     * onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (CommonInfo.showMode == 0) {
            RDXTelegram.sendPushAdd(stkItem.code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with BehaviorUtility.seedValue as request code is logged as a
        // TransactionDetail event.
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, "TransactionDetail", BehaviorUtility.seedValue);
        }
    }

    /**
     * On first creation it takes the stock from the composite bundle or the "stkItem" argument,
     * the mode from "Transactionstate" (absent gives 0, negative leaves 0), and the odd-lot and
     * limit arguments. On re-creation it restores everything onSaveInstanceState wrote. The
     * odd-lot column indexes are read from settingsDb in both cases.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);

        if (savedInstanceState == null) {   // In first time
            this.tickData = new TickData();
            firstIndex = -1;
            lastIndex = -1;
            if (isNewStockDetail) {
                // The new stock-detail view fixes a five-tick page; other views use the configured
                // "ListCount".
                listCount = 5;
            } else {
                listCount = Integer.parseInt(appConfig.getProperty("ListCount"));
            }
            pageIndex = 0;
            totalCount = 0;
            if (isComposite) {
                this.stkItem = StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            }else {
                this.stkItem = fragmentArgs.getParcelable("stkItem");
            }
            int defaultState = fragmentArgs.getInt("Transactionstate");

            if (defaultState >= 0) {
                transactionState = defaultState;
            }

            isOddLot = fragmentArgs.getBoolean("IsOddLotView",false);
            if (fragmentArgs.getInt("LimitCount", 0) > 0){
                limitCount = fragmentArgs.getInt("LimitCount");
            }
        } else {   // Save bundle
            if (isComposite) {
                this.stkItem = StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                listPosition = savedInstanceState.getInt("ListviewPosition", 0);
                listY = savedInstanceState.getInt("ListviewY", 0);
                transactionState = savedInstanceState.getInt("TransactionState", 0);
                // A missing saved page defaults to 1, while a fresh start uses 0.
                pageIndex = savedInstanceState.getInt("PageCount", 1);
                totalCount = savedInstanceState.getInt("PageTotal", 0);
                tickData = savedInstanceState.getParcelable("TransactionData");
                flag = isComposite || savedInstanceState.getBoolean("Flag");
                firstIndex = savedInstanceState.getInt("FirstIndex");
                lastIndex = savedInstanceState.getInt("LastIndex");
                listCount = savedInstanceState.getInt("ListCount");
                isOddLot = savedInstanceState.getBoolean("IsOddLotView",false);
                if (savedInstanceState.getInt("LimitCount", 0) > 0){
                    limitCount = savedInstanceState.getInt("LimitCount");
                }
            } else {
                this.stkItem = savedInstanceState.getParcelable("stkItem");
                listPosition = savedInstanceState.getInt("ListviewPosition", 0);
                listY = savedInstanceState.getInt("ListviewY", 0);
                transactionState = savedInstanceState.getInt("TransactionState", 0);
                pageIndex = savedInstanceState.getInt("PageCount", 1);
                totalCount = savedInstanceState.getInt("PageTotal", 0);
                tickData = savedInstanceState.getParcelable("TransactionData");
                flag = isComposite || savedInstanceState.getBoolean("Flag");
                firstIndex = savedInstanceState.getInt("FirstIndex");
                lastIndex = savedInstanceState.getInt("LastIndex");
                listCount = savedInstanceState.getInt("ListCount");
                isOddLot = savedInstanceState.getBoolean("IsOddLotView",false);
                if (savedInstanceState.getInt("LimitCount", 0) > 0){
                    limitCount = savedInstanceState.getInt("LimitCount");
                }
            }
        }

        // The preference store is opened here and kept for the popup adapter, which writes the
        // odd-lot choices back through it.
        settingsDb = new PreferenceStore(activity);
        settingsDb.open();
        dateIndex = settingsDb.getInt(SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_DATE_INDEX,0);
        spreadIndex = settingsDb.getInt(SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_STARTDAY_SPREAD_INDEX,0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);

        // Read before titles are chosen, because it selects the fixed four-column layouts below.
        isNewStockDetail = fragmentArgs.getBoolean("NewStockDetail");

        if (!isComposite) {
            viewCreated = true;
            super.onCreateView(inflater, container, savedInstanceState);
        }

        if (isComposite) {
            AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
            if (!isComposite) {
                AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
            }
        }

        // Picks the initial column titles. Odd-lot views load all four combinations and index
        // them. The new stock-detail view treats every "ZZ" item as an index, and without full
        // item data falls back to four fixed columns. Other views mirror requestData's ZZ / NOT_TW
        // / default split.
        if (isOddLot) {

            titlesTable = new String[2][2][];
            titlesTable[0][0] = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ODD_LOT_DATE_DEAL_STARTDAY").split(",");
            titlesTable[0][1] = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ODD_LOT_DATE_DEAL_SPREAD").split(",");
            titlesTable[1][0] = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ODD_LOT_DATE_TRY_STARTDAY").split(",");
            titlesTable[1][1] = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ODD_LOT_DATE_TRY_SPREAD").split(",");
            titles = titlesTable[dateIndex][spreadIndex];
        }else if(isNewStockDetail){
            if (stkItem != null && stkItem.marketType != null && stkItem.type != null) {
                if (stkItem.type.equals("ZZ")) {
                    isIndexPoint = true;
                    titles = new String[]{"DATE", "INDEX_PRICE", "UPDN_PRICE", "SIMPLE_TOTAL_DEAL_MONEY"};
                } else {
                    isIndexPoint = false;
                    titles = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME").split(",");
                }
            } else {
                isIndexPoint = false;
                titles = new String[]{"DATE", "DEAL", "VOLUME", "UPDN_PRICE"};
            }
        } else {

            if (stkItem != null && stkItem.marketType != null && stkItem.type != null) {
                if (stkItem.type.equals("ZZ") && (stkItem.marketType.equals("01") || stkItem.marketType.equals("02"))) {
                    isIndexPoint = true;
                    titles = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ").split(",");
                } else if ((stkItem.marketType.equals("05") && (stkItem.type.equals("02") || stkItem.type.equals("03"))) ||
                        (stkItem.type.equals("ZZ") && (stkItem.marketType.equals("07") || stkItem.marketType.equals("08") || stkItem.marketType.equals("09")))) {
                    isIndexPoint = false;
                    titles = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ_NOT_TW").split(",");
                } else {
                    isIndexPoint = false;
                    titles = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME").split(",");
                }
            } else {
                isIndexPoint = false;
                titles = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME").split(",");
            }
        }
        // Composite views use the simple layouts (classical for the new stock-detail view); others
        // use the full layout that includes the bottom bar.
        if (isComposite) {
            if (isNewStockDetail) {
                rootView = inflater.inflate(R.layout.fragment_transaction_detail_classical_simple, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_transaction_detail_simple, container, false);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_transaction_detail, container, false);
        }
        if (CommonUtility.isShowLayoutResponseDebug(activity)) {
            CommonUtility.logLayoutTime("TransactionDetail", rootView);
        }

        padding = DisplayUtil.dpToPx(activity, 5);

        // The colour set here is replaced by the shape_black background in every showMode except
        // 3.
        rootView.setBackgroundColor(isComposite ? Color.TRANSPARENT : Color.BLACK);
        if (CommonInfo.showMode != 3) {
            rootView.setBackgroundResource(R.drawable.shape_black);
        }
        progressBar = rootView.findViewWithTag("ProgressBar");
        notSupportView = rootView.findViewWithTag("ViewNotSupport");
        if (notSupportView != null) {
            ((TextView) notSupportView.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        }

        if(CommonInfo.showMode != 3 && isComposite && !isComposite){
            RelativeLayout.LayoutParams ctrl = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            ctrl.topMargin = DisplayUtil.dpToPx(activity, 5);
            ctrl.bottomMargin = DisplayUtil.dpToPx(activity, 5);
            ctrl.leftMargin = DisplayUtil.dpToPx(activity, 10);
            ctrl.rightMargin = DisplayUtil.dpToPx(activity, 10);
            progressBar.setLayoutParams(ctrl);
        }

        // Mode and paging controls are wired only when the layout has a bottom bar; otherwise the
        // button fields stay null, and refreshView and requestData take their no-bar paths.
        bottomBar = rootView.findViewById(R.id.viewBottom);
        if (bottomBar != null){
            bottomBar.getLayoutParams().height = DisplayUtil.dpToPx(activity, 35);
            realtimeButton = bottomBar.findViewWithTag("BtnRealTime");
            realtimeButton.setContentDescription("即時");
            realtimeButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
            realtimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            realtimeButton.setText(languageProperties.getProperty("TRANSACTION_DETAIL_REALTIME", ""));
            realtimeButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
            realtimeButton.setBackgroundResource(R.drawable.btn_lgray);
            realtimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionDetailFragment.this.showRealtime();
                }
            });
            allButton = bottomBar.findViewWithTag("BtnAll");
            allButton.setContentDescription("全部");
            allButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
            allButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            allButton.setText(languageProperties.getProperty("TRANSACTION_DETAIL_ALL", ""));
            allButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
            allButton.setBackgroundResource(R.drawable.btn_lgray);
            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping "all" while already in paged mode does nothing, so the current page
                    // is not reset.
                    if (transactionState != 1) {
                        TransactionDetailFragment.this.showAll();
                    }
                }
            });
            firstButton = bottomBar.findViewById(R.id.btn_first);
            firstButton.setContentDescription("首筆");
            firstButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
            firstButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            firstButton.setText(languageProperties.getProperty("TRANSACTION_DETAIL_FIRST", ""));
            firstButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
            firstButton.setBackgroundResource(R.drawable.btn_lgray);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionDetailFragment.this.showFirstPage();
                }
            });
            pageBar = rootView.findViewWithTag("ViewPage");

            // The initial highlight follows the restored or argument mode; any state other than 0
            // or 2 highlights "all".
            if(transactionState == 0) {
                realtimeButton.setTextColor(normalColor);
                realtimeButton.setBackgroundResource(R.drawable.btn_dgray);
            }else if(transactionState == 2) {
                firstButton.setTextColor(selectedColor);
                firstButton.setBackgroundResource(R.drawable.btn_dgray);
            }else{
                allButton.setTextColor(normalColor);
                allButton.setBackgroundResource(R.drawable.btn_dgray);
            }
            prevPageButton = bottomBar.findViewWithTag("BtnPageUp");
            prevPageButton.setContentDescription("PrePageBtn");
            prevPageButton.setBackgroundResource(R.drawable.btn_previous_page);
            prevPageButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 30);
            prevPageButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
            // Moves one page back toward the newest ticks by adding listCount to the start offset.
            // Both arrows are made unclickable until tickCallback or its timeout restores them, so
            // repeated taps cannot stack requests.
            prevPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listPosition = 0;
                    listY = 0;

                    firstIndex = firstIndex+ listCount;
                    progressBar.setVisibility(View.VISIBLE);
                    pageIndex--;
                    updatePageButtons();
                    prevPageButton.setClickable(false);
                    nextPageButton.setClickable(false);
                    pageForward = false;
                    requestData();
                }
            });
            nextPageButton = bottomBar.findViewWithTag("BtnPageDown");
            nextPageButton.setContentDescription("NextPageBtn");
            nextPageButton.setBackgroundResource(R.drawable.btn_next_page);
            // Starts disabled; updatePageButtons enables it once a total larger than one page is
            // known.
            nextPageButton.setEnabled(false);
            nextPageButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 30);
            nextPageButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
            nextPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listPosition = 0;
                    listY = 0;
                    // The next page starts one below the previous reply's number, except when that
                    // number is 1, which is used unchanged. Example: lastIndex 101 gives
                    // firstIndex 100.
                    if(lastIndex == 1){
                        firstIndex = lastIndex;
                    }else{
                        firstIndex = lastIndex-1;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    pageIndex++;
                    updatePageButtons();
                    prevPageButton.setClickable(false);
                    nextPageButton.setClickable(false);
                    pageForward = true;
                    requestData();
                }
            });
            pageCountText = bottomBar.findViewWithTag("TextPageCount");
            pageCountText.setContentDescription("PageCountBtn");
            pageCountText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 84);
            pageCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            pageCountText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.skinKey));
            pageCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Page count is the ceiling of totalCount / listCount: 250 ticks at 50 per
                    // page give 5, and 251 give 6. A zero total gives an empty menu.
                    final int total = totalCount / listCount + (totalCount % listCount == 0 ? 0 : 1);
                    String[] pageStrings = new String[total];

                    for (int i = 0; i < total; i++) {
                        pageStrings[i] = String.valueOf(i + 1);
                    }

                    Bundle params = new Bundle();
                    params.putString("title", TransactionDetailFragment.this.languageProperties.getProperty("PAGE_DOALOG_TITLE", ""));
                    params.putString("back", TransactionDetailFragment.this.languageProperties.getProperty("CLOSE", ""));
                    params.putStringArray("menu", pageStrings);
                    pageDialog = DialogFactory.createListDialog(activity, params, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    pageDialog.dismiss();

                                    listPosition = 0;
                                    listY = 0;
                                    progressBar.setVisibility(View.VISIBLE);
                                    pageIndex = position;
                                    // Page offsets count down from the total: with totalCount 250
                                    // and listCount 50, choosing the third entry (position 2) sets
                                    // pageIndex 2 and firstIndex 150.
                                    firstIndex = totalCount - listCount * position;
                                    updatePageButtons();
                                    requestData();
                                }
                            }, pageIndex
                    );

                    pageDialog.show();
                }
            });
            // Only paged mode shows the page bar at start.
            pageBar.setVisibility((transactionState == 1) ? View.VISIBLE : View.INVISIBLE);
            updatePageButtons();
        }
        titleLayout = rootView.findViewById(R.id.view_transaction_detail_title);
        if (titleLayout != null) {
            // The title layout's parent is a RelativeLayout in the composite layouts and a
            // LinearLayout otherwise, so the params class must match; the height is 20 dp under
            // BestFiveFrameFragment in showMode 1 and 24 dp otherwise.
            if(isComposite) {
                if(isComposite) {
                    if (CommonInfo.showMode == 1 && getParentFragment() instanceof BestFiveFrameFragment) {
                        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 20)));
                    } else {
                        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 24)));
                    }
                }else{
                    titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 30)));
                }
            }else{
                titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 30)));
            }
            // Each title gets a weighted TextView. In odd-lot views the first and last titles are
            // wrapped in a tappable cell holding a small marker image, while titleViews keeps the
            // inner TextView, so later colour and gravity calls style the text rather than the
            // cell.
            titleViews = new TextView[titles.length];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < titles.length; i++) {
                if (isOddLot && (i == titles.length - 1 || i == 0)) {
                    RelativeLayout view = new RelativeLayout(activity);
                    view.setBackgroundColor(0xFF2C3235);
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OddLotPopupAdapter adapter;
                            // The cell's tag is its column index: 0 opens the date chooser and the
                            // last column opens the start-day/spread chooser, each seeded with the
                            // current selection.
                            int index = (int) view.getTag();
                            if (index == 0) {
                                adapter = new OddLotPopupAdapter(new String[]{
                                        languageProperties.getProperty("ODD_DATE_DEAL"),
                                        languageProperties.getProperty("ODD_DATE_TRY")
                                }, SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_DATE_INDEX, dateIndex);
                            } else {
                                adapter = new OddLotPopupAdapter(new String[]{
                                        languageProperties.getProperty("ODD_STARTDAY"),
                                        languageProperties.getProperty("SPREAD")
                                }, SharePreferenceKey.ODD_LOT_TRANSACTION_TITLE_STARTDAY_SPREAD_INDEX, spreadIndex);
                            }

                            columnPopup = new ListPopupWindow(activity);
                            // The popup is one fifth of the screen wide and modal, anchored under
                            // the tapped cell.
                            columnPopup.setWidth(DisplayUtil.getScreenWidth(activity)/5);
                            columnPopup.setModal(true);
                            columnPopup.setAnchorView(view);
                            columnPopup.setAdapter(adapter);
                            columnPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                            columnPopup.show();
                        }
                    });

                    TextView text = new TextView(activity);
                    titleViews[i] = text;
                    view.addView(text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    ImageView img = new ImageView(activity);
                    if (i == 0) {
                        img.setImageResource(R.drawable.b_btn_more_small_p);
                    } else {
                        img.setImageResource(R.drawable.b_btn_more_small_n);
                    }
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(activity,7), DisplayUtil.dpToPx(activity,7));
                    imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    view.addView(img, imgParams);

                    titleLayout.addView(view, params);
                } else {
                    TextView text = new TextView(activity);
                    // DSWHO欄位不顯示
                    if (titles[i].equals("DSWHO")) {
                        titleViews[i] = text;
                        titleLayout.addView(text, new LinearLayout.LayoutParams(0,0));
                    } else {
                        titleViews[i] = text;
                        titleLayout.addView(text, params);
                    }
                }
            }

            for (int i = 0; i < titles.length; i++) {
                final int fontR = CommonInfo.showMode == 2 && isComposite ? DisplayUtil.dpToPx(activity, 14) : (CommonInfo.showMode == 1 && isComposite && getParentFragment() instanceof BestFiveFrameFragment ? DisplayUtil.dpToPx(activity, 14) : DisplayUtil.dpToPx(activity, 16));
                final int fontG = CommonInfo.showMode == 3 ? Color.parseColor("#ff777E81") : (isOddLot ? 0xFFA3AEB2 : 0xFFFFFFFF);
                TextView view = titleViews[i];
                int fontW;
                // "DSWHO" is laid out with zero size, so it gets a fitting width of 0.
                if (titles[i].equals("DSWHO")) {
                    fontW = 0;
                } else {
                    fontW = view.getWidth();

                    if (fontW == 0) {
                        fontW = (int) (DisplayUtil.getScreenWidth(activity) / titleViews.length);
                    }

                    fontW = fontW - DisplayUtil.dpToPx(activity, 7) * 2;
                }

                if (i == 0 && isOddLot) {
                    String text = CommonUtility.loadMessageProperties(activity).getProperty(titles[i], "");
                    SpannableString ss = new SpannableString(text);
                    ForegroundColorSpan gs = new ForegroundColorSpan(0xFF0C8BCF);
                    ss.setSpan(gs, 2, ss.length(), 0);
                    DisplayUtil.setFitText(titleViews[i], ss, fontW, fontR, fontG);
                } else {
                    DisplayUtil.setFitText(titleViews[i], CommonUtility.loadMessageProperties(activity).getProperty(titles[i], ""), fontW, fontR, fontG);
                }

                if(isOddLot){
                    if(i == titles.length - 1 || i == 0){
                        view.setBackgroundColor(0xFF2C3235);
                        ((TextView)view).setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
                    }else{
                        view.setBackgroundColor(0xFF1A2125);
                        ((TextView)view).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                    }
                }else {
                    if (i == 0) {
                        ((TextView)view).setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                    } else {
                        ((TextView)view).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        view.setPadding(0, 0, padding, 0);
                    }
                }
                view.invalidate();
            }
        }

        // The adapter is created only once and survives view re-creation; a new one starts with no
        // data and shows nothing until handler message 4 installs a reply.
        updateBottomBarVisibility();
        if (adapter == null) {
            adapter = new TransactionAdapter();
            adapter.setTickData(null);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView = rootView.findViewWithTag("ListView");
        listView.setContentDescription("ListBaseView");
        listView.setAdapter(adapter);
        // Restores the scroll saved by the idle listener or the instance state.
        listView.setSelectionFromTop(listPosition, listY);
        if (CommonInfo.showMode == 3) {
            listView.setDivider(activity.getApplication().getResources().getDrawable(R.drawable.bg_sepa_hori));
        }
        if (!isNewStockDetail) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Position and pixel offset are captured only when scrolling stops, so
                    // mid-fling positions are not stored.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        listPosition = listView.getFirstVisiblePosition();
                        View v = listView.getChildAt(0);
                        listY = v != null ? listView.getChildAt(0).getTop() : 0;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }else{
            // The new stock-detail list is display only: it takes no focus or touches.
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
            listView.setEnabled(false);
        }

        // 移除ViewMain的左右邊距
        if(CommonInfo.showMode != 3 && isComposite && !isComposite){
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rootView.findViewWithTag("ViewMain").getLayoutParams();
            params1.leftMargin = 0;
            params1.rightMargin = 0;
            rootView.findViewWithTag("ViewMain").setLayoutParams(params1);
            rootView.findViewWithTag("ViewMain").setBackgroundDrawable(null);
        }
        // Composite views hide the bar in showMode 2 when window status is 2, and route both root
        // and list touches through the double-tap detector. Non-composite views always show the
        // bar, which their layout must contain.
        if (isComposite) {
            if (CommonInfo.showMode == 2 && bottomBar != null) {
                if (AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS) == 2) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }

            final GestureDetector scrollDetector = new GestureDetector(activity, new DoubleTapListener());
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return scrollDetector.onTouchEvent(event);
                }
            });
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return scrollDetector.onTouchEvent(event);
                }
            });
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }

        // The new stock-detail view shows rows without the title row.
        if (isNewStockDetail){
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * Undoes what the view set up: observer registration (composite) or the push reset
     * (otherwise), the push listeners, the touch and scroll listeners, the adapter and pending
     * handler messages. It then reports the current mode to the parent with request code 1010, so
     * a parent fragment must exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isComposite) {
            AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
            if (!isComposite) {
                AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
            }
        } else {
            RDXTelegram.sendPushReset();
        }

        NetworkManager.peekInstance().removeMonitorListener(oddLotPushListener);
        NetworkManager.peekInstance().removeDataListener(pushListener);
        if (!isComposite) {
            NetworkManager.peekInstance().removeMonitorListener(tickPushListener);
        }

        rootView.setOnTouchListener(null);
        listView.setOnTouchListener(null);
        listView.setAdapter(null);
        listView.setOnScrollListener(null);
        handler.removeCallbacksAndMessages(null);

        // 將目前的成交明細狀態回傳給上層
        Intent intent = new Intent();
        intent.putExtra("TransactionState", transactionState);
        getParentFragment().onActivityResult(1010, 0, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when the base class flags it or the "Reload" argument is set; the argument is
        // cleared first so the next resume does not reload again. The request is sent only while
        // the "TACO" socket is connected and outside the new stock-detail view.
        if(needsLoad || fragmentArgs.getBoolean("Reload")) {
            if(fragmentArgs.containsKey("Reload")){
                fragmentArgs.putBoolean("Reload", false);
            }

            if (NetworkManager.peekInstance().isSocketConnected("TACO") && !isNewStockDetail) {
                requestData();
            }
        }

        // Odd-lot views notify the parent with request code 105 on every resume.
        if(isOddLot){
            getParentFragment().onActivityResult(105, 0,null);
        }
    }

    /**
     * The keys written here are the ones onCreate restores. stkItem is saved only outside
     * composite mode, because composite views reload it from StockDetailHelper's bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("ListviewPosition", listPosition);
        outState.putInt("ListviewY", listY);
        outState.putInt("TransactionState", transactionState);
        outState.putInt("PageCount", pageIndex);
        outState.putInt("PageTotal", totalCount);
        outState.putParcelable("TransactionData", tickData);
        outState.putBoolean("Flag", flag);
        outState.putInt("FirstIndex", firstIndex);
        outState.putInt("LastIndex", lastIndex);
        outState.putInt("ListCount", listCount);
        outState.putBoolean("IsOddLotView", isOddLot);
        outState.putInt("LimitCount",limitCount);

        if (!isComposite) {
            outState.putParcelable("stkItem", this.stkItem);
        }
    }

    @Override
    public void pushStockContent(String rawData) {
        // The pushed quote updates stkItem first, then goes through the tick parser for items
        // outside market "05".
        super.pushStockContent(rawData);
        RDXParser.updatePushStock(stkItem, rawData);
        if (stkItem.marketType != null && !stkItem.marketType.equals("05")) {
            parsePushData(CacheUtil.stringToBytes(rawData));
        }
        // The TRADE_DAY flag is removed as soon as it is seen, so each flagged push triggers the
        // message 13 reset only once.
        if (stkItem.pushFlag.getBoolean("TRADE_DAY", false)) {
            stkItem.pushFlag.remove("TRADE_DAY");
            handler.sendEmptyMessage(13);
        }
    }

    /**
     * Copies the given item into a fresh STKItem and resets paging. pushListener is dropped here;
     * message 4 re-adds it after the next reply. The new stock-detail view also re-picks its
     * titles and seeds the list from the item's own ticks. refreshView then re-requests in the
     * current mode.
     */
    @Override
    public void setSTKItem(STKItem stkItem) {
        NetworkManager.peekInstance().removeDataListener(pushListener);

        this.stkItem = new STKItem();
        StockItemUtil.copyItem(this.stkItem, stkItem);
        pageIndex = 0;
        totalCount = 0;
        firstIndex = -1;
        lastIndex = -1;
        listPosition = 0;
        listY = 0;


        if (isNewStockDetail){
            if (this.stkItem != null && this.stkItem.marketType != null && this.stkItem.type != null) {
                if (this.stkItem.type.equals("ZZ")) {
                    isIndexPoint = true;
                    titles = new String[]{"DATE", "INDEX_PRICE", "UPDN_PRICE", "SIMPLE_TOTAL_DEAL_MONEY"};
                } else {
                    isIndexPoint = false;
                    titles = appConfig.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME").split(",");
                }
            } else {
                isIndexPoint = false;
                titles = new String[]{"DATE", "DEAL", "VOLUME", "UPDN_PRICE"};
            }

            // The seeded list replaces whatever ticks the previous stock left behind.
            if (tickData.tick != null && tickData.tick.size() > 0){
                tickData.tick.clear();
            }

            if (tickData.tick != null) {
                // Seeding is skipped in paged mode, where the page reply fills the list.
                if (transactionState != 1) {
                    if (isComposite && stkItem != null) {
                        if (stkItem.tick != null && stkItem.tick.size() > 0) {
                            ArrayList<String[]> list = new ArrayList<>();
                            for (int i = 0; i < stkItem.tick.size(); i ++) {
                                try {
                                    String[] tick = stkItem.tick.get(i);
                                    // 非台股的指數或期權商品，成交價與量的欄位位置互換
                                    if (this.stkItem.marketType != null && this.stkItem.type != null) {
                                        // Non-TW indices and market "05" options swap the price
                                        // and volume columns so the configured columns line up; an
                                        // entry that throws, such as one shorter than five fields,
                                        // is skipped.
                                        if ((this.stkItem.type.equals("ZZ") && (this.stkItem.marketType.equals("07") || this.stkItem.marketType.equals("08") || this.stkItem.marketType.equals("09")))
                                                || (this.stkItem.marketType.equals("05") && (this.stkItem.type.equals("02") || this.stkItem.type.equals("03")))) {
                                            String temp = tick[1];
                                            tick[1] = tick[4];
                                            tick[4] = temp;
                                        }
                                    }
                                    list.add(tick);
                                } catch (Exception e) {

                                }
                            }
                            // appendTicks merges the seed by sequence number; since the list was
                            // just cleared and NewStockDetail sets lastDno to -1, every seed tick
                            // with a parsable number is taken.
                            appendTicks(list);
                        }
                    }
                }
            }
        }

        refreshView();
    }

    /**
     * Shows "current/total" pages zero-padded to three digits: pageIndex 0 with totalCount 250 and
     * listCount 50 shows "001/005". Previous is disabled on the first page, next on the last page,
     * and both when the total is unknown; a single page disables both.
     */
    private void updatePageButtons() {
        if (totalCount > 0) {
            pageCountText.setText(String.format(Locale.TAIWAN, "%03d/%03d", pageIndex + 1, (totalCount / listCount + (totalCount % listCount == 0 ? 0 : 1))));

            if (pageIndex == 0) {
                prevPageButton.setEnabled(false);
                if (totalCount > listCount) {
                    nextPageButton.setEnabled(true);
                } else {
                    nextPageButton.setEnabled(false);
                }
            } else if (pageIndex == totalCount / listCount + (totalCount % listCount == 0 ? 0 : 1) - 1) {
                prevPageButton.setEnabled(true);
                nextPageButton.setEnabled(false);
            } else {
                prevPageButton.setEnabled(true);
                nextPageButton.setEnabled(true);
            }
        } else {
            pageCountText.setText("--/--");
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hidden pages stop taking data-listener pushes; message 4 re-registers the listener after
        // the next list reply.
        if (!isVisibleToUser) {
            NetworkManager.peekInstance().removeDataListener(pushListener);
        }
    }

    /**
     * Copies every non-null field of the push ddo onto the stored header and returns the stored
     * object. Example: a header with deal "10.5" and a push holding only vol "300" keeps deal
     * "10.5" and changes vol to "300".
     */
    private Oddlot mergeOddlot(Oddlot oddlot, Oddlot ddo) {

        if (ddo.date != null) {
            oddlot.date = ddo.date;
        }
        if (ddo.time != null) {
            oddlot.time = ddo.time;
        }
        if (ddo.deal != null) {
            oddlot.deal = ddo.deal;
        }
        if (ddo.vol != null) {
            oddlot.vol = ddo.vol;
        }
        if (ddo.sell != null) {
            oddlot.sell = ddo.sell;
        }
        if (ddo.buy != null) {
            oddlot.buy = ddo.buy;
        }
        if (ddo.spread != null) {
            oddlot.spread = ddo.spread;
        }
        return oddlot;
    }

}
