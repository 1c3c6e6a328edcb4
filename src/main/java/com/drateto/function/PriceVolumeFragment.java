/*
 * Builds a per-price volume breakdown for one stock: PriceItem entries, each a price with its
 * traded volume, go to MinutePriceView, and three label columns show the entries at the three
 * indexes it reports. loadStock requests a snapshot whose reply fills the list through message 7
 * and then requests a tick list; that reply merges ticks via appendTicks and subscribes to pushes,
 * which handleTickBytes merges the same way. totalVolume, the shared cumulative-volume mark, keeps
 * ticks from being counted twice, and two request ids discard replies to superseded requests. UI
 * changes go through handler message codes.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.DataListener;
import app.market.code.MarketCodes;
import app.calnodex.MessageListener;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.finance.sqlite.util.CacheUtil;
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
import com.drateto.function.object.PriceItem;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.TickData;
import com.drateto.variable.object.TickItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MinutePriceView;

import java.util.ArrayList;

public class PriceVolumeFragment extends BaseFragment2 implements ObserverCallback{
    protected View view;
    STKItem stock;
    /**
     * One entry per distinct traded price. appendTicks adds a tick's volume to the entry whose
     * price parses to the same double, or appends a new entry. loadTickData replaces the whole
     * list from a snapshot.
     */
    ArrayList<PriceItem> priceItems= new ArrayList<>();
    /**
     * -999 marks no request in flight. Each callback compares the response's requestId with these
     * and ignores any other, so replies to requests issued before changeStock or a reload are
     * dropped.
     */
    protected int dealRequestId=-999,priceRequestId=-999;

    /**
     * Set by showStatus once the error panel is shown. While it is set, handleTickBytes parses
     * pushed ticks but appends none. The first later push with ticks for a marketType other than
     * null or "05" clears it.
     */
    protected boolean showingError = false;

    protected LinearLayout mainLayout;
    protected RelativeLayout progressLayout;
    protected RelativeLayout errorLayout;
    protected LinearLayout dataLayout;
    protected MinutePriceView minutePriceView;
    protected TextView pressureLineTitle;
    protected TextView pressureLinePrice;
    protected TextView pressureLineVolume;
    protected TextView nowPriceTitle;
    protected TextView nowPricePrice;
    protected TextView nowPriceVolume;
    protected TextView supportLineTitle;
    protected TextView supportLinePrice;
    protected TextView supportLineVolume;
    private int columnWidth;
    private int textSizeDp;

    protected int[] linePositions;
    /**
     * Previous close that setPriceColor uses as the benchmark. It keeps its old value when the
     * stock's yClose is null or "-", and stays 0.0 until it is first parsed.
     */
    protected double yClose;

    /**
     * onCreate sets viewReady. A refreshData call made earlier only records refreshPending, and
     * onCreate replays it.
     */
    private boolean viewReady = false;
    private boolean refreshPending = false;
    /**
     * Cumulative volume already counted, in scaled units for marketType "06". Ticks whose
     * cumulative volume is not above it are treated as already included. The snapshot total sets
     * it first; after that, the newest tick's cumulative volume moves it forward.
     */
    long totalVolume;
    /**
     * Most recent tick row, passed to both push parsers as the prior tick. It is set from the
     * first row of the tick-list reply and from the first row of each accepted push.
     */
    private String[] lastTick;

    /**
     * Handles the snapshot request sent by requestTickData. When rows arrive it posts message 7
     * and only then sends the tick-list request, so the tick list is merged on top of the snapshot
     * and its totalVolume.
     */
    private TelegramCallback dealCallback = new TelegramCallback()
    {
        public void callback(Response response) {
            // Replies to any request other than the latest snapshot request are ignored.
            if (response.requestId != PriceVolumeFragment.this.dealRequestId) {
                return;
            }
            String text = RDXParser.parseStatusCode(response.text);

            // Success needs a zero gateway status, a zero error code and a "000" status parsed
            // from the body. Any other combination goes to the error branch, which reports the two
            // numeric codes.
            if ((response.status == 0) && (response.errorCode == 0) && (text.equals("000"))) {
                TickData data = RDXParser.parseTickData(PriceVolumeFragment.this.activity, response.text, PriceVolumeFragment.this.stock);
                if (data != null && data.count > 0)
                {
                    // Sums OrginalVol across the snapshot rows, truncating to long after each
                    // addition. For "300" and "450.5", the total goes to 300, then (long)750.5 =
                    // 750. This total is the baseline that decides which later ticks count as new.
                    PriceVolumeFragment.this.totalVolume = 0L;
                    for (int i = 0; i < data.TickItems.size(); i++) {
                        PriceVolumeFragment.this.totalVolume = ((long)(PriceVolumeFragment.this.totalVolume + Double.parseDouble(data.TickItems.get(i).OrginalVol)));
                    }
                    // The parsed snapshot goes to the handler as message 7, which rebuilds
                    // priceItems and redraws the labels.
                    Message mes = PriceVolumeFragment.this.handler.obtainMessage();
                    mes.obj = data;
                    mes.what = 7;
                    PriceVolumeFragment.this.handler.sendMessage(mes);

                    // This is sent after totalVolume is set from the snapshot, so appendTicks in
                    // the tick-list callback compares ticks against that total.
                    PriceVolumeFragment.this.requestDealData();
                }
                else
                {
                    // A successful reply with no rows becomes "QUERY_DEAL_NO_DATA". showStatus
                    // words it according to FinanceUtils.checkFunction for this stock.
                    Message mes = new Message();
                    mes.what = 8;
                    mes.obj = "QUERY_DEAL_NO_DATA";
                    PriceVolumeFragment.this.handler.sendMessage(mes);
                }
            }
            else
            {
                // Non-zero codes are shown as two-line text through the default branch of
                // showStatus.
                String errorMsg = String.format("gatewayCode=%s\npeterCode=%s", new Object[] { Integer.toString(response.status), Integer.toString(response.errorCode) });

                Message msg = new Message();
                msg.what = 8;
                msg.obj = errorMsg;
                PriceVolumeFragment.this.handler.sendMessage(msg);
            }
        }

        // A timeout maps to the server-exchange timeout wording in showStatus.
        public void callbackTimeout() {
            Message mes = new Message();
            mes.what = 8;
            mes.obj = "HANDLER_CALLBACK_TIMEOUT";
            PriceVolumeFragment.this.handler.sendMessage(mes);
        }
    };
    /**
     * Handles the tick-list request from requestDealData. It merges the returned ticks into
     * priceItems, then subscribes to push updates for the stock, so later ticks arrive through the
     * listeners below.
     */
    private TelegramCallback priceCallback = new TelegramCallback()
    {
        public void callback(Response response) {
            if (response.requestId != PriceVolumeFragment.this.priceRequestId)
                return;
            if ((response.errorCode == 0) && (response.status == 0))
            {
                TickData data = RDXParser.parseTickData(response.text, PriceVolumeFragment.this.stock);


                if(data != null && data.tick.size() >0)
                {

                    // The first row becomes the prior tick for push parsing.
                    PriceVolumeFragment.this.lastTick = data.tick.get(0);
                }

                if (data != null) {
                    // A copy of the list is passed, and showingError is cleared, so that pushes
                    // after this reply are appended again.
                    ArrayList<String[]> temArray = new ArrayList<String[]>(data.tick);
                    PriceVolumeFragment.this.showingError = false;
                    PriceVolumeFragment.this.appendTicks(temArray);
                }

                String queryStr = "";

                // Items that MarketType.isTWIndexItem accepts subscribe to a different push field
                // list than all other stocks. The field codes are passed through unchanged.
                if(MarketType.isTWIndexItem(PriceVolumeFragment.this.stock)) {
                    queryStr = RDXTelegram.buildPushQueryFieldsUrl(PriceVolumeFragment.this.stock.code ,"0602,0604,0613,0614,0615,0619,0632,0633,0634,0635,0636,0637,0638");
                } else {
                    queryStr = RDXTelegram.buildPushQueryFieldsUrl(PriceVolumeFragment.this.stock.code ,"0601,0602,0604,0607,0610,0613,0614,0615,0619,0632,0638");
                }

                int marketCode = MarketCodes.resolveMarket(PriceVolumeFragment.this.stock.code);

                // If the market cannot be resolved, no push query is sent and no listener is
                // registered. priceItems then holds only the snapshot and the tick list.
                if (marketCode == -1) {
                    return;
                }
                RDXTelegram.sendTelegram(marketCode,  queryStr, null, null);

                // The has-checks stop a listener that is already registered from being added again
                // when this callback runs another time.
                if (!NetworkManager.peekInstance().hasDataListener(PriceVolumeFragment.this.dealPushCallback)) {
                    NetworkManager.peekInstance().addDataListener(PriceVolumeFragment.this.dealPushCallback);
                }

                // Only standalone fragments listen for monitor data. onDestroyView removes this
                // listener under the same condition.
                if (!isComposite) {
                    if (!NetworkManager.peekInstance().hasMonitorListener(PriceVolumeFragment.this.pushCallback)) {
                        NetworkManager.peekInstance().addMonitorListener(PriceVolumeFragment.this.pushCallback);
                    }
                }
            }
            else
            {
                // A failed tick-list request is reported the same way as a failed snapshot,
                // through message 8.
                String errorMsg = String.format("gatewayCode=%s\npeterCode=%s", new Object[] { Integer.toString(response.status), Integer.toString(response.errorCode) });

                Message msg = new Message();
                msg.what = 8;
                msg.obj = errorMsg;
                PriceVolumeFragment.this.handler.sendMessage(msg);
                return;
            }
        }

        public void callbackTimeout() {
            Message mes = new Message();
            mes.what = 8;
            mes.obj = "HANDLER_CALLBACK_TIMEOUT";
            PriceVolumeFragment.this.handler.sendMessage(mes);
        }
    };

    /**
     * Monitor-data listener for standalone fragments. It accepts only data for the current stock
     * code and skips marketType "05", which loadStock already routes to an unsupported-product
     * message.
     */
    private DataListener pushCallback = new DataListener()
    {
        public void onData(String source, String code, byte[] data)
        {
            if ((PriceVolumeFragment.this.stock != null) && (PriceVolumeFragment.this.stock.code.equals(code)) && (!PriceVolumeFragment.this.stock.marketType.equals("05")))
            {
                PriceVolumeFragment.this.handleTickBytes(data);
            }
        }
    };
    /**
     * Listener for pushed deal messages. It also filters on the stock code, and it needs a
     * non-null marketType other than "05" and non-null bytes before parsing.
     */
    private MessageListener dealPushCallback = new MessageListener()
    {
        public void onMessage(String source, String code, byte[] data)
        {
            if (PriceVolumeFragment.this.stock.code.equals(code))
            {
                String marketCodeId = PriceVolumeFragment.this.stock.marketType;
                if ((marketCodeId != null) && (!marketCodeId.equals("05")) && (data != null))
                {
                    PriceVolumeFragment.this.handleTickBytes(data);
                }
            }
        }
    };

    /**
     * Parses one pushed payload into tick rows and appends the rows that are newer than
     * totalVolume. The bytes are copied and decoded to text first. Index items and other stocks
     * use different parsers, and each parser gets lastTick as context.
     */
    private void handleTickBytes(byte[] bytes)
    {
        TickData tickData;
        if (MarketType.isTWIndexItem(this.stock))
        {
            tickData = RDXParser.parseIndexPushTick(ByteUtil.decodeText(CommonUtility.copyBytes(bytes)), lastTick);
        }
        else
        {
            tickData = RDXParser.parsePushTick(ByteUtil.decodeText(CommonUtility.copyBytes(bytes)), lastTick, false);
        }

        if (tickData.tick.size() > 0)
        {
            // Nothing is appended while an error is shown. The else branch below shows how the
            // flag is cleared.
            if (!this.showingError)
            {
                lastTick = tickData.tick.get(0);

                ArrayList<String[]> newTickArray = new ArrayList<String[]>();

                if(!tickData.tick.isEmpty())
                {

                    for(int i = 0; i < tickData.tick.size(); i++)
                    {
                        try
                        {
                            String[] item = tickData.tick.get(i);

                            // only ticks whose accumulated volume is past the last known total are new
                            if (this.stock.marketType.equals("06"))
                            {
                                // For marketType "06", cell 4 is scaled by the stock's unit, which
                                // defaults to 1000. "1.25" with no unit gives 1250, and with unit
                                // "500" gives 625. Other markets compare cell 4 as a whole number
                                // directly.
                                if (Double.parseDouble(item[4]) * (stock.unit == null ? 1000 : Integer.parseInt(stock.unit)) > totalVolume)
                                {
                                    newTickArray.add(item);
                                }
                            }
                            else
                            {
                                if (Long.parseLong(item[4]) > totalVolume)
                                {
                                    newTickArray.add(item);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // A row whose volume cell or unit does not parse is skipped, and the
                            // remaining rows are still checked.
                            e.printStackTrace();
                        }
                    }
                }

                if (newTickArray.size() > 0)
                {
                    appendTicks(newTickArray);
                }
            }
            else if ((this.stock.marketType == null) || (this.stock.marketType.equals("05"))) {
            }else
            {
                // The first push that carries ticks after an error clears the flag, for markets
                // other than null or "05". The ticks of that push are not appended, but those of
                // the next push are.
                this.showingError = false;
            }
        }
    }

    /**
     * Merges tick rows into priceItems. Rows are treated as newest first, with TICK_Vol as
     * cumulative volume. Rows are taken while that volume exceeds totalVolume, and the scan stops
     * at the first row that does not; totalVolume is then set from the first row. Example:
     * totalVolume 1200 and cumulative volumes 1250, 1230, 1200, 1180 take the first two rows and
     * leave totalVolume at 1250. Each taken row's own volume, TICK_NO, is then added at its price.
     */
    private void appendTicks(ArrayList<String[]> ticks)
    {
        if ((ticks != null) && (ticks.size() > 0))
        {
            ArrayList newTicks = new ArrayList();
            for (int i = 0; i < ticks.size(); i++)
            {
                String[] tick = ticks.get(i);
                // Placeholder cells "--" and "-" at index 4 are rewritten to "0" inside the
                // caller's row, so a numeric parse of that cell does not fail on them.
                if ((tick[4].equals("--")) || (tick[4].equals("-"))) {
                    tick[4] = "0";
                }
                if (this.stock.marketType.equals("06"))
                {
                    if (((long) (Double.parseDouble(tick[TickData.TICK_Vol]) * (stock.unit == null ? 1000 : Integer.parseInt(stock.unit))) > this.totalVolume)){
                        newTicks.add(tick);
                    }else{
                        break;
                    }
                }
                else if (Long.parseLong(tick[TickData.TICK_Vol]) > this.totalVolume)
                {
                    newTicks.add(tick);
                } else {
                    break;
                }
            }

            // totalVolume becomes the first row's cumulative volume, scaled the same way as in the
            // loop, even when that row was not newer. An int cast is used, so "2.5" with unit
            // "1000" gives 2500.
            int j = 0;
            if (this.stock.marketType.equals("06"))
            {
                if(stock.unit == null) {
                    j = (int) (Double.parseDouble(ticks.get(0)[TickData.TICK_Vol]) * 1000);
                }else{
                    j = (int) (Double.parseDouble(ticks.get(0)[TickData.TICK_Vol]) * Integer.parseInt(stock.unit));
                }
            }
            else {
                j = Integer.parseInt(ticks.get(0)[TickData.TICK_Vol]);
            }

            this.totalVolume = j;

            if (this.priceItems == null) {
                this.priceItems = new ArrayList();
            }
            // add each new tick's volume to the entry with the same price, or create one
            for (int k = 0; k < newTicks.size(); k++)
            {
                String[] tick = (String[])newTicks.get(k);
                boolean exist = false;
                for (int m = 0; m < this.priceItems.size(); m++) {
                    // Prices are matched as numbers, so a deal of "101.5" joins an entry stored as
                    // "101.50". A row with a null deal matches no entry.
                    if (tick[TickData.TICK_Deal] != null && Double.compare(Double.valueOf(tick[TickData.TICK_Deal]), Double.valueOf((this.priceItems.get(m)).price)) == 0)
                    {
                        // The row's own traded volume, scaled for "06" like the cumulative figure:
                        // "0.3" with no unit adds 300. vol is rewritten from the double, so it
                        // reads like "1550.0".
                        int n = 0;
                        if (this.stock.marketType.equals("06"))
                        {
                            if(stock.unit == null) {
                                n = (int) (Double.parseDouble(tick[TickData.TICK_NO]) * 1000);
                            }else{
                                n = (int) (Double.parseDouble(tick[TickData.TICK_NO]) * Integer.parseInt(stock.unit));
                            }
                        }
                        else {
                            n = Integer.parseInt(tick[TickData.TICK_NO]);
                        }

                        (this.priceItems.get(m)).volume = ((this.priceItems.get(m)).volume + n);
                        (this.priceItems.get(m)).vol = Double.toString((this.priceItems.get(m)).volume);
                        exist = true;
                        break;
                    }

                }

                // A price not seen before gets a new entry. Its display strings come from
                // PriceFormatter, and its deal and volume hold the parsed numbers;
                // updatePriceLabels passes deal to setPriceColor.
                if (!exist)
                {
                    PriceItem priceItem = new PriceItem();

                    String m = "";

                    if(this.stock.marketType.equals("06")) {
                        m = String.valueOf((int)(Double.parseDouble(tick[TickData.TICK_NO]) * (stock.unit == null ? 1000 : Integer.parseInt(stock.unit))));
                    } else {
                        m = tick[TickData.TICK_NO];
                    }

                    priceItem.price = PriceFormatter.formatPrice(activity, stock, tick[TickData.TICK_Deal]);
                    priceItem.vol = PriceFormatter.formatVolume(activity, stock.marketType, m);

                    priceItem.deal = Double.parseDouble(tick[TickData.TICK_Deal]);
                    priceItem.volume = Double.parseDouble(m);
                    this.priceItems.add(priceItem);
                }
            }
        }
    }

    /**
     * Sends the tick-list request after the snapshot arrives. If the market cannot be resolved for
     * the "AAlist" type, it shows the no-permission toast and sends nothing, leaving the snapshot
     * on screen.
     */
    private void requestDealData()
    {
        int i = MarketCodes.resolveMarketCode(this.stock.code, "AAlist");
        if (i == -1) {
            ToastUtil.show(this.activity, "無此報價權限");
            return;
        }
        this.priceRequestId = RDXTelegram.sendGetRequestWithType(i, RDXTelegram.buildStkListWithTypeUrl(this.stock.code, 100, 0, 1,0), this.priceCallback);

        // A negative id is treated as a failed send. The id is shown in a toast, and message 0
        // keeps the data layout visible.
        if (this.priceRequestId < 0)
        {
            ToastUtil.show(this.activity, String.valueOf(this.priceRequestId));
            Message message = new Message();
            message.what = 0;
            this.handler.sendMessage(message);
        }
    }

    // 0: show data, 1: show progress, 4: reload stock, 5: refresh after push,
    // 6: window touch, 7: price-volume data loaded, 8: error
    protected Handler handler = new Handler(new Handler.Callback()
    {
        // Dispatches UI updates by message code. It returns true for every code it handles and
        // false for unknown codes.
        public boolean handleMessage(Message msg)
        {
            // Messages that arrive after the fragment is destroyed are dropped without touching
            // any views.
            if (PriceVolumeFragment.this.destroyed) {
                return false;
            }
            switch (msg.what)
            {
                // Reload for a new trading day. loadStock sends a fresh snapshot request, and
                // priceItems is emptied straight away; the snapshot reply fills it again.
                case 4:
                {
                    PriceVolumeFragment.this.loadStock();
                    if (PriceVolumeFragment.this.priceItems != null) {
                        PriceVolumeFragment.this.priceItems.clear();
                    }
                    return true;
                }
                // The snapshot has arrived: the list is rebuilt from it, the labels are redrawn,
                // and the data layout replaces the progress and error panels.
                case 7:
                {
                    PriceVolumeFragment.this.loadTickData((TickData)msg.obj);
                    PriceVolumeFragment.this.updatePriceLabels();
                    if (PriceVolumeFragment.this.mainLayout != null) {
                        PriceVolumeFragment.this.mainLayout.setVisibility(View.VISIBLE);
                    }
                    if (PriceVolumeFragment.this.progressLayout != null) {
                        PriceVolumeFragment.this.progressLayout.setVisibility(View.GONE);
                    }
                    if (PriceVolumeFragment.this.errorLayout != null) {
                        PriceVolumeFragment.this.errorLayout.setVisibility(View.GONE);
                    }
                    return true;
                }case 5:
                {
                    // pushStockContent has just applied the push to the stock, so yClose is read
                    // again before the labels are recoloured against it.
                    PriceVolumeFragment.this.updateYClose();
                    PriceVolumeFragment.this.updatePriceLabels();
                    if (PriceVolumeFragment.this.mainLayout != null) {
                        PriceVolumeFragment.this.mainLayout.setVisibility(View.VISIBLE);
                    }
                    if (PriceVolumeFragment.this.progressLayout != null) {
                        PriceVolumeFragment.this.progressLayout.setVisibility(View.GONE);
                    }
                    if (PriceVolumeFragment.this.errorLayout != null) {
                        PriceVolumeFragment.this.errorLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
                // Window touches forwarded by onObserverEvent are consumed with no visible effect.
                case 6:
                    return true;

                // Shows the data layout. requestTickData and failed sends post this code, so the
                // screen does not stay on the progress panel.
                case 0:
                {
                    if (PriceVolumeFragment.this.progressLayout != null) {
                        PriceVolumeFragment.this.progressLayout.setVisibility(View.GONE);
                    }
                    if (PriceVolumeFragment.this.mainLayout != null) {
                        PriceVolumeFragment.this.mainLayout.setVisibility(View.VISIBLE);
                    }
                    if (PriceVolumeFragment.this.errorLayout != null) {
                        PriceVolumeFragment.this.errorLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
                // Shows only the progress panel. Nothing in this class sends code 1.
                case 1:
                {
                    if (PriceVolumeFragment.this.mainLayout != null) {
                        PriceVolumeFragment.this.mainLayout.setVisibility(View.GONE);
                    }
                    if (PriceVolumeFragment.this.progressLayout != null) {
                        PriceVolumeFragment.this.progressLayout.setVisibility(View.VISIBLE);
                    }
                    if (PriceVolumeFragment.this.errorLayout != null) {
                        PriceVolumeFragment.this.errorLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
                case 8:
                {
                    // A null payload becomes an empty string, which showStatus handles like any
                    // other unrecognised text.
                    String statusMsg = msg.obj != null ? msg.obj.toString() : "";

                    PriceVolumeFragment.this.showStatus(statusMsg);


                    if (PriceVolumeFragment.this.progressLayout != null) {
                        PriceVolumeFragment.this.progressLayout.setVisibility(View.GONE);
                    }
                    if (PriceVolumeFragment.this.mainLayout != null) {
                        PriceVolumeFragment.this.mainLayout.setVisibility(View.VISIBLE);
                    }
                    if (PriceVolumeFragment.this.errorLayout != null) {
                        PriceVolumeFragment.this.errorLayout.setVisibility(View.GONE);
                    }
                    return true;
                }

            }
            return false;
        }
    });


    /**
     * Shows the error panel, with wording chosen from msg. msg is a marketType code from
     * loadStock, "ERROR", one of the HANDLER_ or QUERY_ keywords, or free-form code text from a
     * failed response. Text comes from languageProperties, and the built-in Chinese defaults are
     * used when a key is missing.
     */
    private void showStatus(String msg)
    {
        if (this.languageProperties == null){
            this.languageProperties = CommonUtility.loadMessageProperties(this.activity);

        }
        // From here on, handleTickBytes stops appending pushed ticks until a later push clears the
        // flag.
        this.showingError = true;
        if (this.progressLayout != null){
            this.progressLayout.setVisibility(View.GONE);
        }
        if (this.mainLayout != null){
            this.mainLayout.setVisibility(View.GONE);
        }
        if (this.errorLayout != null)
        {
            this.errorLayout.setVisibility(View.VISIBLE);
            // The error text view must be the first child of the error panel.
            TextView textView = (TextView)this.errorLayout.getChildAt(0);
            // requestTickData passes null when there is no stock.
            if (msg == null)
            {
                DisplayUtil.setFitText(textView, msg + this.languageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
            }
            else if (msg.equals("ERROR"))
            {

                // loadStock sends "ERROR" when the stock carries error text, and that text is
                // shown here.
                DisplayUtil.setFitText(textView, this.stock.error + this.languageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
            }
            else if (msg.equals("05"))
            {
                DisplayUtil.setFitText(textView, this.languageProperties.getProperty("DEAL_VOL_INTERNATIONAL_NO_SUPPORT_PRODUCT_FUNCTION", "國際金融商品不支援此功能(分價統計)"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
            }
            else if (msg.equals("09"))
            {
                DisplayUtil.setFitText(textView, this.languageProperties.getProperty("DEAL_VOL_HK_NO_SUPPORT_PRODUCT_FUNCTION", "港股商品不支援此功能(分價統計)"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
            }
            else if ((msg.equals("11")) || (msg.equals("12")) || (msg.equals("13")))
            {
                // loadStock sends "11" for marketTypes "11", "12" and "13" alike, and all three
                // get the US wording.
                DisplayUtil.setFitText(textView, this.languageProperties.getProperty("DEAL_VOL_US_NO_SUPPORT_PRODUCT_FUNCTION", "美股商品不支援此功能(分價統計)"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
            }
            else if (msg.equals("HANDLER_CALLBACK_TIMEOUT"))
            {
                DisplayUtil.setFitText(textView, this.languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", "與伺服器交換逾時!(分價統計)"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
            }
            else if (msg.equals("QUERY_DEAL_NO_DATA"))
            {
                // An empty snapshot is worded as no data when FinanceUtils.checkFunction accepts
                // this stock for the given function code, and as an unsupported product otherwise.
                if (com.drateto.function.util.FinanceUtils.checkFunction(this.activity, this.stock, "100054")) {
                    DisplayUtil.setFitText(textView, this.languageProperties.getProperty("DEAL_VOL_NO_DATA", "查無資料(分價統計)"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
                }else
                {
                    DisplayUtil.setFitText(textView, this.languageProperties.getProperty("DEAL_VOL_NO_SUPPORT_PRODUCT_FUNCTION", "本商品不支援此功能(分價統計)"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);
                }
            }else if (msg.equals("HANDLER_CALLBACK_PETER_CODE_ERROR"))
            {
                // Nothing in this class sends this keyword. The keyword itself is shown above the
                // extra title.
                DisplayUtil.setFitText(textView,msg+"\n"+ this.languageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);


            }else {
                // Reached by the gatewayCode/peterCode text from failed responses and by an empty
                // message.
                DisplayUtil.setFitText(textView, msg + this.languageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 16), -1);

            }
        }
    }

    /**
     * Replaces priceItems with the server's per-price totals. Deal and Vol keep the display
     * strings, while OrginalDeal and OrginalVol are parsed into the numeric fields. A negative
     * count leaves the list untouched. A null list is recreated; otherwise the same list object is
     * cleared and reused.
     */
    protected void loadTickData(TickData data)
    {
        if (data == null){
            return;
        }

        if (data.count >= 0)
        {
            if (this.priceItems == null) {
                this.priceItems = new ArrayList<>();
            } else {
                this.priceItems.clear();
            }

            for (int i = 0, size = data.TickItems.size(); i < size; i++)
            {
                PriceItem item = new PriceItem();
                TickItem tickItem = data.TickItems.get(i);

                item.price = tickItem.Deal;
                item.vol = tickItem.Vol;
                item.deal = Double.parseDouble(tickItem.OrginalDeal);
                item.volume = Double.parseDouble(tickItem.OrginalVol);
                this.priceItems.add(item);
            }
        }
    }

    /**
     * Refreshes yClose from the stock's text. A null or "-" value keeps the previous yClose. Text
     * that does not parse resets it to 0.0, and prices are then coloured against zero.
     */
    protected void updateYClose()
    {
        if (this.stock == null){
            return;
        }
        if(stock != null){
            try
            {
                if ((this.stock.yClose != null) && (!this.stock.yClose.equals("-"))){
                    this.yClose = Double.parseDouble(this.stock.yClose);
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                this.yClose = 0.0D;
            }
        }
    }

    /**
     * Observer entry point, registered in onCreateView for composite screens. A window change
     * redraws the labels unless the stock has an error. A touch is forwarded as message 6 with the
     * second bundle attached.
     */
    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle bundle, Bundle bundle1)
    {

        if (type == EnumSet.ObserverType.WINDOW_CHANGE)
        {
            if (this.stock.error == null) {
                updatePriceLabels();
            }
        }
        else if (type == EnumSet.ObserverType.WINDOW_TOUCH)
        {
            Message message = new Message();
            message.what = 6;
            message.setData(bundle1);

            this.handler.sendMessage(message);
        }
    }

    /**
     * Gesture handling shared by the main layout and MinutePriceView. onDown returns true, so the
     * detector keeps getting the rest of each gesture and can recognise double taps. Single taps
     * are consumed without any action.
     */
    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
        protected GestureListener() {
        }

        /**
         * A double tap announces NOTIFICATION_WINDOW_CHANGE with the fragment's FRAME argument.
         * Without that argument, the tap is just consumed.
         */
        public boolean onDoubleTap(MotionEvent e) {
            String WindowNo = PriceVolumeFragment.this.fragmentArgs.getString("FRAME");

            if (WindowNo == null) {
                return true;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("FRAME", WindowNo);
                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
                return true;
            }
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    }

    /**
     * Redraws MinutePriceView and the three label columns. The view is given priceItems and
     * reports three indexes into that list, for the pressure, current-price and support columns. A
     * negative index shows "--" in white. The method returns early until the views and stock
     * exist, and also when the market code is 0.
     */
    protected void updatePriceLabels()
    {
        if (this.minutePriceView == null ){
            return;
        }

        if (this.dataLayout == null ){
            return;
        }

        if (this.stock == null){
            return;
        }

        if(RDXTelegram.getMarketCode(this.stock.code) == 0){
            return;
        }

        this.languageProperties = CommonUtility.loadMessageProperties(this.activity);
        this.minutePriceView.setData(this.stock, this.priceItems);
        // linePositions must hold at least three entries. Each non-negative value is used directly
        // as an index into priceItems.
        this.linePositions = this.minutePriceView.getAllLinePositions();

        DisplayUtil.setFitText(this.pressureLineTitle, this.languageProperties.getProperty("MINUTE_PRICE_PRESSURE_TITLE"), this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);

        if (this.linePositions[0] >= 0)
        {
            // For isMarketTen stocks, the price goes through StockItemUtil.formatSpecialPrice with
            // the stock's specialTag before it is shown. The colour is then taken from that
            // formatted value, not from deal.
            if (CommonUtility.isMarketTen(this.activity, stock))
            {
                setPriceColor(this.pressureLinePrice, Double.parseDouble(StockItemUtil.formatSpecialPrice(this.stock.specialTag, (this.priceItems.get(this.linePositions[0])).price)), this.yClose);
                DisplayUtil.fitText(this.pressureLinePrice, StockItemUtil.formatSpecialPrice(this.stock.specialTag, (this.priceItems.get(this.linePositions[0])).price), this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp));
            }
            else
            {
                setPriceColor(this.pressureLinePrice, (this.priceItems.get(this.linePositions[0])).deal, this.yClose);
                DisplayUtil.fitText(this.pressureLinePrice, (this.priceItems.get(this.linePositions[0])).price, this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp));
            }

            // For "06", the stored vol text is parsed and turned back into a double string before
            // formatting, so "1250" and "1250.0" reach PriceFormatter in the same form. The volume
            // text is fitted to the column width less 5 dp.
            if ("06".equals(this.stock.marketType))
            {
                DisplayUtil.setFitText(this.pressureLineVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":" + PriceFormatter.formatVolume(this.activity, this.stock.marketType, String.valueOf(Double.parseDouble((this.priceItems.get(this.linePositions[0])).vol))), (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
            }
            else
            {
                DisplayUtil.setFitText(this.pressureLineVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":" + PriceFormatter.formatVolume(this.activity, this.stock.marketType, (this.priceItems.get(this.linePositions[0])).vol), (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
            }
        }
        else
        {
            // There is no entry for this line, so price and volume fall back to "--".
            this.pressureLinePrice.setTextColor(Color.WHITE);
            DisplayUtil.setFitText(this.pressureLinePrice, "--", this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);

            DisplayUtil.setFitText(this.pressureLineVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":--", (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
        }

        DisplayUtil.setFitText(this.nowPriceTitle, this.languageProperties.getProperty("MINUTE_PRICE_NOWPRICE_TITLE"), this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);

        // The current-price column follows the same rules, using linePositions[1].
        if (this.linePositions[1] >= 0)
        {
            if (CommonUtility.isMarketTen(this.activity, stock))
            {
                setPriceColor(this.nowPricePrice, Double.parseDouble(StockItemUtil.formatSpecialPrice(this.stock.specialTag, (this.priceItems.get(this.linePositions[1])).price)), this.yClose);
                DisplayUtil.fitText(this.nowPricePrice, StockItemUtil.formatSpecialPrice(this.stock.specialTag, (this.priceItems.get(this.linePositions[1])).price), this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp));
            }
            else
            {
                setPriceColor(this.nowPricePrice, (this.priceItems.get(this.linePositions[1])).deal, this.yClose);
                DisplayUtil.fitText(this.nowPricePrice, (this.priceItems.get(this.linePositions[1])).price, this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp));
            }

            if (this.stock.marketType.equals("06"))
            {
                DisplayUtil.setFitText(this.nowPriceVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":" + PriceFormatter.formatVolume(this.activity, this.stock.marketType, String.valueOf(Double.parseDouble((this.priceItems.get(this.linePositions[1])).vol))), (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
            }
            else
            {
                DisplayUtil.setFitText(this.nowPriceVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":" + PriceFormatter.formatVolume(this.activity, this.stock.marketType, (this.priceItems.get(this.linePositions[1])).vol), (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
            }
        }
        else
        {
            this.nowPricePrice.setTextColor(Color.WHITE);
            DisplayUtil.setFitText(this.nowPricePrice, "--", this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);

            DisplayUtil.setFitText(this.nowPriceVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":--", (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
        }

        DisplayUtil.setFitText(this.supportLineTitle, this.languageProperties.getProperty("MINUTE_PRICE_SUPPORT_TITLE"), this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);

        // The support column follows the same rules, using linePositions[2].
        if (this.linePositions[2] >= 0)
        {
            if (CommonUtility.isMarketTen(this.activity, stock))
            {
                setPriceColor(this.supportLinePrice, Double.parseDouble(StockItemUtil.formatSpecialPrice(this.stock.specialTag, (this.priceItems.get(this.linePositions[2])).price)), this.yClose);
                DisplayUtil.fitText(this.supportLinePrice, StockItemUtil.formatSpecialPrice(this.stock.specialTag, (this.priceItems.get(this.linePositions[2])).price), this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp));
            }
            else
            {
                setPriceColor(this.supportLinePrice, (this.priceItems.get(this.linePositions[2])).deal, this.yClose);
                DisplayUtil.fitText(this.supportLinePrice, (this.priceItems.get(this.linePositions[2])).price, this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp));
            }

            if (this.stock.marketType.equals("06"))
            {
                DisplayUtil.setFitText(this.supportLineVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":" +
                       PriceFormatter.formatVolume(this.activity, this.stock.marketType, String.valueOf(Double.parseDouble((this.priceItems.get(this.linePositions[2])).vol))), (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
            }
            else
            {
                DisplayUtil.setFitText(this.supportLineVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":" + PriceFormatter.formatVolume(this.activity, this.stock.marketType, (this.priceItems.get(this.linePositions[2])).vol), (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
            }
        }
        else
        {
            this.supportLinePrice.setTextColor(Color.WHITE);
            DisplayUtil.setFitText(this.supportLinePrice, "--", this.columnWidth, DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);

            DisplayUtil.setFitText(this.supportLineVolume, this.languageProperties.getProperty("VOLUME_NAME") + ":--", (int)(this.columnWidth - DisplayUtil.dpToPx(this.activity, 5)), DisplayUtil.dpToPx(this.activity, this.textSizeDp), -1);
        }
    }

    /**
     * Prepares for a different stock. Resetting both ids makes every outstanding callback ignore
     * its reply, and queued handler messages for the old stock are discarded.
     */
    @Override
    public void changeStock()
    {
        this.dealRequestId = -999;
        this.priceRequestId = -999;
        this.showingError = false;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks the stock. Standalone fragments read "stkItem" from their arguments on first creation
     * and from the saved state after that. Composite fragments always read the shared
     * StockDetailHelper bundle, which matches what onSaveInstanceState stores.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (!this.isComposite)
                this.stock = ((STKItem)this.fragmentArgs.getParcelable("stkItem"));
            else
            {
                this.stock = ((STKItem)StockDetailHelper.getDataBundle().getParcelable(BundleKeys.Info.STOCK_ITEM));
            }
        }else{
            if (this.isComposite){
                this.stock = ((STKItem)StockDetailHelper.getDataBundle().getParcelable(BundleKeys.Info.STOCK_ITEM));
            } else {
                this.stock = ((STKItem) savedInstanceState.getParcelable("stkItem"));
            }
        }
        this.languageProperties = CommonUtility.loadMessageProperties(this.activity);
        appConfig = CommonUtility.getConfigProperties(this.activity);
        // Any refreshData call made before this point is replayed now.
        this.viewReady = true;
        if (this.refreshPending) {
            refreshData();
        }
    }

    /**
     * Builds the layout, caches every label and panel, and routes touches on the main layout and
     * the chart through one GestureDetector. Standalone fragments build the base view first.
     * Composite fragments subscribe to window change and window touch events unless showMode is 3.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (!this.isComposite){
            createBaseView(inflater, container, savedInstanceState);
        }
        if (this.isComposite)
        {
            if (CommonInfo.showMode != 3)
            {
                AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
                AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
            }
        }
        this.languageProperties = CommonUtility.loadMessageProperties(this.activity);
        this.view = inflater.inflate(R.layout.fragment_minute_price_stage3, container, false);


        if (CommonUtility.isTestMode(this.activity)) {
            CommonUtility.setTestTag("MinutePriceStage3", this.view);
        }
        this.mainLayout = ((LinearLayout)this.view.findViewById(R.id.mainLayout));
        this.mainLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BACKGROUND));
        this.dataLayout = ((LinearLayout)this.view.findViewById(R.id.dataLayout));

        this.pressureLineTitle = ((TextView)this.dataLayout.findViewById(R.id.pressureLineTitle));
        this.pressureLinePrice = ((TextView)this.dataLayout.findViewById(R.id.pressureLinePrice));
        this.pressureLineVolume = ((TextView)this.dataLayout.findViewById(R.id.pressureLineVolume));

        this.nowPriceTitle = ((TextView)this.dataLayout.findViewById(R.id.nowPriceTitle));
        this.nowPricePrice = ((TextView)this.dataLayout.findViewById(R.id.nowPricePrice));
        this.nowPriceVolume = ((TextView)this.dataLayout.findViewById(R.id.nowPriceVolume));

        this.supportLineTitle = ((TextView)this.dataLayout.findViewById(R.id.supportLineTitle));
        this.supportLinePrice = ((TextView)this.dataLayout.findViewById(R.id.supportLinePrice));
        this.supportLineVolume = ((TextView)this.dataLayout.findViewById(R.id.supportLineVolume));

        this.minutePriceView = ((MinutePriceView)this.view.findViewById(R.id.MinutePriceView));

        // Each of the three label columns gets a third of the screen width: 1080 px gives 360.
        // Labels are fitted at 14 dp.
        this.columnWidth =(int) (DisplayUtil.getScreenWidth(this.activity) / 3.0F);
        this.textSizeDp = 14;

        this.progressLayout = ((RelativeLayout)this.view.findViewById(R.id.minute_price_progress));

        this.errorLayout = ((RelativeLayout)this.view.findViewById(R.id.minute_price_error));

        final GestureDetector gestureDetector = new GestureDetector(this.activity, new PriceVolumeFragment.GestureListener());

        this.mainLayout.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
        this.minutePriceView.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
        return this.view;
    }

    /**
     * Undoes the observer registration from onCreateView and removes the push listeners added in
     * the tick-list callback. It also drops queued messages, so nothing touches the released
     * views.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (this.isComposite)
        {
            AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }
        this.handler.removeCallbacksAndMessages(null);
        NetworkManager.peekInstance().removeDataListener(this.dealPushCallback);
        // pushCallback is only ever added for standalone fragments, so it is only removed for
        // them.
        if (!this.isComposite) {
            NetworkManager.peekInstance().removeMonitorListener(this.pushCallback);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only standalone fragments save the stock. Composite fragments restore it from
     * StockDetailHelper in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (!this.isComposite){
            outState.putParcelable("stkItem", this.stock);
        }
    }

    /**
     * Standalone fragments start loading once the view exists, but only while the "TACO" socket
     * reports connected. Otherwise nothing is requested here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if (!this.isComposite)
        {
            if (NetworkManager.peekInstance().isSocketConnected("TACO")){
                loadStock();
            }
        }
    }

    /**
     * Applies a pushed quote text to the stock, feeds the same text to handleTickBytes as bytes,
     * then redraws. The TRADE_DAY flag is removed before message 4 is posted, so each time the
     * flag is set it triggers a single full reload. Otherwise message 5 recolours the labels and
     * redraws them.
     */
    @Override
    public void pushStockContent(String msg)
    {
        RDXParser.updatePushData(this.stock, msg);
        if (msg != null) {
            handleTickBytes(CacheUtil.toBytes(msg));
        }
        if (this.stock.pushFlag.getBoolean("TRADE_DAY", false))
        {
            this.stock.pushFlag.remove("TRADE_DAY");
            this.handler.sendEmptyMessage(4);
        }
        else
        {
            this.handler.sendEmptyMessage(5);
        }
    }

    /**
     * Only tracks readiness. Before onCreate the request is remembered; after it, the pending flag
     * is cleared and nothing else happens.
     */
    @Override
    public void refreshData() {
        if (!this.viewReady) {
            this.refreshPending = true;
            return;
        }
        this.refreshPending = false;
    }

    /**
     * Replaces the stock and starts loading it straight away.
     */
    @Override
    public void setSTKItem(STKItem stock)
    {
        if (this.stock != null){
            this.stock.code.equals(stock.code);
        }
        this.stock = stock;
        loadStock();
    }

    /**
     * Chooses between an error panel and a data request. A stock carrying error text shows that
     * text. MarketTypes "05", "09", "11", "12" and "13" show an unsupported-product message. Any
     * other stock has yClose refreshed and a snapshot requested.
     */
    protected void loadStock()
    {
        if (this.stock == null){
            return;
        }
        if (this.stock.error != null)
        {
            showStatus("ERROR");
            return;
        }
        if ((this.stock.marketType != null) && ((this.stock.marketType.equals("05")) || (this.stock.marketType.equals("09")) || (this.stock.marketType.equals("11")) || (this.stock.marketType.equals("12")) || (this.stock.marketType.equals("13"))))
        {
            if (this.stock.marketType.equals("05")){
                showStatus("05");
            } else if (this.stock.marketType.equals("09")){
                showStatus("09");
            } else {
                // "12" and "13" are reported as "11", which showStatus words the same way.
                showStatus("11");

            }
        }
        else
        {
            updateYClose();
            requestTickData();
        }
    }

    /**
     * Marks the base view as created and runs the base class view setup. The view that setup
     * returns is not used, because onCreateView inflates its own layout.
     */
    protected void createBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Starts the snapshot request. Message 0 is posted first, so the data layout is visible while
     * waiting. A missing stock shows the error panel, and a missing code or marketType sends
     * nothing. An unresolvable "AApv" market or a negative id shows a toast and leaves the data
     * layout up.
     */
    protected void requestTickData()
    {
        Message message = new Message();
        message.what = 0;
        this.handler.sendMessage(message);
        if (this.stock != null)
        {
            if ((this.stock.code == null) || (this.stock.marketType == null)){
                return;
            }
            int marketCodeId = MarketCodes.resolveMarketCode(this.stock.code, "AApv");
            if (marketCodeId == -1)
            {
                ToastUtil.show(this.activity, "無此報價權限");
                Message errorMessage = new Message();
                errorMessage.what = 0;
                this.handler.sendMessage(errorMessage);
                return;
            }

            // Requests the default price-volume snapshot with type "P". dealCallback accepts only
            // replies that carry this id.
            this.dealRequestId = RDXTelegram.sendGetRequestWithType(marketCodeId, RDXTelegram.buildPvDefaultUrl(this.stock.code, "P"), this.dealCallback);

            if (this.dealRequestId < 0)
            {
                ToastUtil.show(this.activity, String.valueOf(this.dealRequestId));
                Message errorMessage = new Message();
                errorMessage.what = 0;
                this.handler.sendMessage(errorMessage);
            }
        }
        else
        {
            showStatus(null);
        }
    }

    /**
     * Colours a price against a benchmark, using the skin's up, down and flat colours. If either
     * value is NaN, none of the comparisons holds and the colour is left unchanged.
     */
    protected void setPriceColor(TextView view, double now, double bench)
    {
        if (now > bench)
            view.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.PRICE_UP));
        else if (now < bench)
            view.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.PRICE_DOWN));
        else if (now == bench)
            view.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.PRICE_FLAT));
    }
}
