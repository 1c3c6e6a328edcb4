/*
 * Shows a per-price volume table for one stock and keeps it current from its tick history and
 * pushed ticks. A load runs requestDetailData, then requestPriceQuery, then dealCallback.
 * dealCallback fills priceItems from the reply and then either merges the item's own ticks or
 * calls requestDealQuery, whose volumeCallback sets volumeFloor, merges the tick history and
 * subscribes to pushes. Pushed ticks arrive through the listeners, pushStock or pushStockContent,
 * are cut at volumeFloor and folded in by mergeTickRows, which adds each trade's volume to the row
 * with the same price. All view changes go through the handler's numbered messages, and
 * PriceAdapter draws each row with a volume bar scaled to maxVolume.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.drateto.widget.DialogFactory;
import com.drateto.widget.FinanceTickView;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

/**
 * Implements ObserverCallback so a sub fragment can receive window events. The fields below are
 * shared by the network callbacks, the listeners and the handler, so a change to one path must
 * keep volumeFloor, tickList, pendingTick and priceItems consistent for the others.
 */
public class DealVolumeFragment2 extends BaseFragment2 implements ObserverCallback {
    // region Fields
    protected STKItem stkItem;
    protected ListView listView;
    protected PriceAdapter adapter;
    /**
     * Newest tick row seen, taken from the history reply and from each push, and handed to the
     * push parsers as context. It is null after a reset, and while it is null pushTickListener
     * ignores data.
     */
    private String[] lastTick;//最後一筆成交明細
    protected double openPrice;
    protected double highPrice;
    protected double lowPrice;
    protected double dealPrice;
    protected double yClosePrice;
    protected double upLimitPrice;//漲停價
    protected double downLimitPrice;//跌停價
    /**
     * Cumulative volume (field 4) of the newest tick already merged, scaled by the unit, or by
     * 1000 when the unit is null, for market "06". mergeTickRows and the push handlers drop any
     * row at or below it, so a trade that arrives again is not counted twice.
     */
    long volumeFloor;
    long lastVolume;
    String lastTimeKey;
    /**
     * Day's total volume shown in the combined column of the row whose price equals the current
     * deal. It is set from the item's start-day field, from pendingVolume, or by
     * recalcVolumeTotals.
     */
    double startDayVolume;
    /**
     * The acv value from the price-volume reply. volumeCallback moves it into startDayVolume and
     * zeroes it; otherwise recalcVolumeTotals adds it for the oldest counted row.
     */
    double pendingVolume = 0.0;
    /**
     * Largest row volume, used as the bar maximum in getView. It is -1 until rows exist, and
     * mergeTickRows only ever raises it.
     */
    double maxVolume = -1.0;

    String[] sortNames;

    boolean hasError = false;
    /**
     * Row cap for the NewStockDetail page. getCount shows one extra row past it, which getView
     * turns into a link to the full page.
     */
    private int maxDetailItems = 100;
    /**
     * Added to the list position in getView when the NewStockDetail argument is set; the shown
     * code never assigns it, so it stays 0.
     */
    private int listOffset;

    /**
     * Height in pixels of each list row, set in onCreate as screen height / 20.
     */
    int rowHeight;

    protected RelativeLayout errorLayout;
    protected RelativeLayout mainLayout;
    protected RelativeLayout progressLayout;
    protected View rootView;

    /**
     * Either "D" or "d". applySortChange flips it on each sort choice, and requestPriceQuery sends
     * "p" for "d" and "P" for anything else.
     */
    String sortTypeCode = "D";
    /**
     * savedSort and savedSortType are the values written to instance state. onCreate copies them
     * back into sortMode and sortTypeCode.
     */
    String savedSortType;
    protected int savedSort;
    /**
     * One of the SORT_ constants below, set by the sort dialog and read by sortPriceRows.
     */
    protected int sortMode = 0;
    protected MessageDialog sortDialog;
    /**
     * scrollPos and scrollTop are the first visible row and its top offset, kept by the scroll
     * listener so the list can be restored after recreation.
     */
    protected int scrollPos;
    protected int scrollTop;

    /**
     * False until volumeCallback has stored the tick history, and set false again by setSTKItem.
     * While it is false, pushed rows are only staged in pendingTick, not added to tickList or
     * merged.
     */
    private boolean initialized = false;
    TickData tickData;
    /**
     * Tick rows, newest first. Pushes are inserted at index 0, and recalcVolumeTotals may replace
     * the list with only the rows of the current day.
     */
    protected ArrayList<String[]> tickList = new ArrayList<>();
    /**
     * Rows shown by the adapter. The adapter holds a shallow copy, so adding or removing rows
     * needs setPriceList, while changes to row fields show at once.
     */
    protected ArrayList<PriceItem> priceItems = new ArrayList<>();

    /**
     * Tick rows waiting for mergeTickRows; the push paths overwrite its tick list with each new
     * batch.
     */
    protected TickData pendingTick;
    /**
     * The value -999 means no request is outstanding. The callbacks ignore any reply whose
     * requestId differs, so changeStock resets both ids to drop late replies for the previous
     * stock.
     */
    protected int dealRequestId = -999;
    protected int volumeRequestId = -999;

    protected String[] headerTexts;
    protected int[] columnWidths;
    protected LinearLayout headerLayout;

    protected View stockInfoView;
    protected TextView stockIdText;
    protected LinearLayout firstView;

    //時間跟價格/漲跌
    protected DratetoTextView timeText;
    protected DratetoTextView dealText;
    protected DratetoTextView updnText;

    //用於推送閃爍特效
    protected View timeUnderline;
    protected View dealUnderline;
    protected View updnUnderline;
    /**
     * lastTimeText and lastStockItem hold the header values last shown; refreshPriceTexts compares
     * the item against them to decide what to flash.
     */
    protected String lastTimeText = "";
    protected STKItem lastStockItem;

    /**
     * Height in pixels of each flash underline in the classic header.
     */
    private int underlineHeight = 5;

    protected boolean isOddLot = false;
    // endregion

    //region implements function
    //判斷有無成交量權限
    private boolean hasDealVolPermission(){
        try {
            String[] funcID = CommonUtility.getStockDetailMenuCode(activity,
                    stkItem.type,
                    stkItem.marketType,
                    stkItem.code);

            if( funcID != null ){
                for( int i=0 ; i<funcID.length ; i++ ){
                    if( funcID[i].equals("100030") ){
                        return true;
                    }
                }
                return false;
            }
        }
        catch( Exception e ){
        }

        return false;
    }

    /**
     * Detaches the three header texts from any item and replaces priceItems with an empty list.
     * The adapter keeps drawing its own copy until setPriceList is called again.
     */
    private void clearPriceTexts(){
        timeText.setSTKItem(null);
        dealText.setSTKItem(null);
        updnText.setSTKItem(null);
        priceItems = new ArrayList<PriceItem>();
    }

    /**
     * Fetches the deal-by-deal history, passing 100, 0, 1 and the odd-lot flag to the URL builder,
     * with volumeCallback handling the reply. When no market code can be resolved it shows a toast
     * and sends message 0 so loading ends instead of hanging.
     */
    private void requestDealQuery(){
        int mc = MarketCodes.resolveMarketCode(stkItem.code, "AAlist");
        if( mc == -1 ){
            ToastUtil.show(activity, "無此報價權限");

            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            return;
        }

        // A negative id means the send did not go out; its value is shown in the toast and message
        // 0 ends loading.
        volumeRequestId = RDXTelegram.sendGetRequestWithType(mc, RDXTelegram.buildStkListWithTypeUrl(stkItem.code, 100, 0, 1, isOddLot ? 1 : 0), volumeCallback);
        if (volumeRequestId < 0) {
            ToastUtil.show(activity, String.valueOf(volumeRequestId));

            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void initStockInfoViews() {
        stockInfoView = rootView.findViewById(R.id.view_stock_info);
        stockInfoView.setVisibility(View.VISIBLE);
        stockIdText = (TextView) stockInfoView.findViewWithTag("TextStockID");
        stockIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));

        firstView = (LinearLayout) rootView.findViewById(R.id.layout_firstview);
        firstView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.scaleSize(activity, 25)));
        firstView.setBackgroundResource(R.drawable.shape_first_view_classic);
        firstView.setVisibility(View.VISIBLE);
        firstView.invalidate();

        ((TextView) rootView.findViewById(R.id.tv_time_title)).setText(messageProperties.getProperty("OPTION_TIME", "時:"));
        ((TextView) rootView.findViewById(R.id.tv_deal_title)).setText(messageProperties.getProperty("OPTION_PRICE", "價:"));

        timeText = (DratetoTextView) rootView.findViewById(R.id.tv_time);
        timeText.setGravity(Gravity.CENTER_VERTICAL);
        timeText.setTextSize(DisplayUtil.scaleSize(activity, 16));
        timeText.setStkItemKey("DATE");
        timeText.setSTKItem(stkItem);
        timeText.setTextColor(Color.WHITE);

        dealText = (DratetoTextView) rootView.findViewById(R.id.tv_deal);
        dealText.setGravity(Gravity.RIGHT);
        dealText.setTextSize(DisplayUtil.scaleSize(activity, 16));
        dealText.setStkItemKey(isOddLot ? "ODD_INTRA_DEAL" : "DEAL");
        dealText.setSTKItem(stkItem);

        updnText = (DratetoTextView) rootView.findViewById(R.id.tv_updn);
        updnText.setGravity(Gravity.RIGHT);
        updnText.setTextSize(DisplayUtil.scaleSize(activity, 16));
        updnText.setStkItemKey(isOddLot ? "ODD_INTRA_UPDN_PRICE" : "UPDN_PRICE");
        updnText.setSTKItem(stkItem);

        timeText.invalidate();
        dealText.invalidate();
        updnText.invalidate();

        timeUnderline = firstView.findViewById(R.id.transaction_detail_title_time_val_under_line);
        timeUnderline.setVisibility(View.INVISIBLE);
        timeUnderline.setBackgroundColor(0xFFFF23FF);
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
                DisplayUtil.getScreenWidth(activity) / 4, underlineHeight);
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The time underline sits right of the time title; the deal and change underlines are
        // aligned to the right edges of their texts.
        timeParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_time_title);
        timeUnderline.setLayoutParams(timeParams);
        timeUnderline.invalidate();

        dealUnderline = firstView.findViewById(R.id.transaction_detail_title_deal_val_under_line);
        dealUnderline.setVisibility(View.INVISIBLE);
        dealUnderline.setBackgroundColor(0xFFFF23FF);
        RelativeLayout.LayoutParams dealParams = new RelativeLayout.LayoutParams(
                DisplayUtil.getScreenWidth(activity) / 4, underlineHeight);
        dealParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dealParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_deal);
        dealUnderline.setLayoutParams(dealParams);
        dealUnderline.invalidate();

        updnUnderline = firstView.findViewById(R.id.transaction_detail_title_updnl_val_under_line);
        updnUnderline.setVisibility(View.INVISIBLE);
        updnUnderline.setBackgroundColor(0xFFFF23FF);
        RelativeLayout.LayoutParams updnParams = new RelativeLayout.LayoutParams(
                DisplayUtil.getScreenWidth(activity) / 4, underlineHeight);
        updnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        updnParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_updn);
        updnUnderline.setLayoutParams(updnParams);
        updnUnderline.invalidate();

        lastStockItem = new STKItem();
    }

    /**
     * Compares the item's time, deal and change with the values last shown. For each one that
     * changed, it plays the fade animation on its underline and rebinds the text. lastTimeText
     * starts as "", so the first call always flashes the time. Deal and change flash only once
     * lastStockItem holds a non-null earlier value; for example a deal going from "50.1" to "50.2"
     * flashes. The current values are stored after the checks so the next call compares against
     * them.
     */
    private void refreshPriceTexts() {
        if (stkItem != null && lastStockItem != null) {
            String timeKey = String.format("%s:%s:%s", stkItem.hour, stkItem.minute, stkItem.second);
            if (!lastTimeText.equals(timeKey) && timeText != null) {
                StockDetailHelper.startAnimation(activity, timeUnderline, R.anim.push_fade_in_out);
                timeText.setSTKItem(stkItem);
                timeText.invalidate();
            }
            if (lastStockItem.deal != null && !lastStockItem.deal.equals(stkItem.deal) && dealText != null) {
                StockDetailHelper.startAnimation(activity, dealUnderline, R.anim.push_fade_in_out);
                dealText.setSTKItem(stkItem);
                dealText.invalidate();
            }
            if (lastStockItem.upDnPrice != null && !lastStockItem.upDnPrice.equals(stkItem.upDnPrice) && updnText != null) {
                StockDetailHelper.startAnimation(activity, updnUnderline, R.anim.push_fade_in_out);
                updnText.setSTKItem(stkItem);
                updnText.invalidate();
            }
            lastTimeText = timeKey;
            lastStockItem.deal = stkItem.deal;
            lastStockItem.upDnPrice = stkItem.upDnPrice;
        }
    }

    /**
     * Market code 0 shows the code alone. Items that are not overseas, TW option or OS option show
     * "name(code)". The remaining items show only the name.
     */
    private void updateStockIdText() {
        if (stockIdText != null && stkItem != null) {
            if (RDXTelegram.getMarketCode(stkItem.code) == 0) {
                if (stkItem.code != null) {
                    stockIdText.setText(stkItem.code);
                }
            } else if (!STKItem.isOverseasItem(stkItem) && !STKItem.isTWOption(stkItem) && !STKItem.isOSOption(stkItem)) {
                stockIdText.setText(stkItem.name + "(" + stkItem.code + ")");
            } else {
                stockIdText.setText(stkItem.name);
            }
        }
    }

    /**
     * Rebinds the three header texts to the current item and redraws them; setSTKItem calls it
     * after the item is replaced.
     */
    private void resetTextStkItems(){
        timeText.setSTKItem(stkItem);
        dealText.setSTKItem(stkItem);
        updnText.setSTKItem(stkItem);

        timeText.invalidate();
        dealText.invalidate();
        updnText.invalidate();
    }

    /**
     * Passes the value through zeroIfEmpty and parses the result. Any exception, for example from
     * a non-numeric string, returns 0, so handler message 5 never throws on a bad price.
     */
    private double parsePriceOrZero(String value) {
        try {
            return Double.parseDouble(CommonUtility.zeroIfEmpty(value));
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Appends row i of priceList as a new PriceItem unless its price is null or was marked "NO" by
     * mergeTickRows. Market "06" volume is multiplied by 1000 and truncated, so "1.25" gives 1250.
     * Other markets must give a whole number, or parseLong throws to the caller. price and vol
     * hold display text, while deal and volume hold the numbers used for matching, sorting and the
     * bars.
     */
    protected void addPriceRow(String[][] priceList, int i){
        if ((priceList[i][0] == null) || priceList[i][0].equals("NO")) {
            return;
        }

        String vol;
        if (stkItem.marketType.equals("06")) {
            //成交量單位為k
            vol = String.valueOf((int) (1000 * Double.parseDouble(priceList[i][1])));
        }
        else {
            vol = String.valueOf(Long.parseLong(priceList[i][1]));
        }
        PriceItem priceItem = new PriceItem();
        priceItem.price = PriceFormatter.formatPrice(activity, stkItem, priceList[i][0]);
        priceItem.vol = PriceFormatter.formatVolume(activity, stkItem.marketType, vol);
        priceItem.deal = Double.parseDouble(priceList[i][0]);
        priceItem.volume = Double.parseDouble(vol);

        priceItems.add(priceItem);
    }

    /**
     * Swaps all four fields of rows index and index+1 instead of swapping the objects. Because the
     * adapter shares these PriceItem objects through its shallow copy, it sees the new order
     * without setPriceList. The caller must keep index+1 inside the list; the size check only
     * guards an empty list.
     */
    protected void swapPriceRow(int index){
        if( priceItems.size() > 0 ){
            String pTmp;

            pTmp = priceItems.get(index + 1).price;
            priceItems.get(index + 1).price = priceItems.get(index).price;
            priceItems.get(index).price = pTmp;

            pTmp = priceItems.get(index + 1).vol;
            priceItems.get(index + 1).vol = priceItems.get(index).vol;
            priceItems.get(index).vol = pTmp;

            double dTmp = 0;
            dTmp = priceItems.get(index + 1).deal;
            priceItems.get(index + 1).deal = priceItems.get(index).deal;
            priceItems.get(index).deal = dTmp;

            dTmp = priceItems.get(index + 1).volume;
            priceItems.get(index + 1).volume = priceItems.get(index).volume;
            priceItems.get(index).volume = dTmp;
        }
    }

    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle preData, Bundle postData) {
        if (type != EnumSet.ObserverType.WINDOW_CHANGE) {
            if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
                Message msg = new Message();
                msg.what = 6;
                msg.setData(postData);
                handler.sendMessage(msg);
            }
        }
    }
    //endregion

    protected void requestDetailData() {
        if (stkItem == null)   return;

        if (stkItem.error != null) {
            showErrorMessage("ERROR");

            // Only classic mode uses the parent's progress dialog, so only then is it dismissed
            // here.
            if (CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot) {
                ((BaseFragment2) getParentFragment()).host.dismissProgressDialog();
            }
            return;
        }

        // Same reset as handler message 10, but no request is sent afterwards.
        if (RDXTelegram.getMarketCode(stkItem.code) == 0) {
            lastTick = null;
            maxVolume = -1;
            tickList.clear();
            tickData = new TickData();
            pendingTick = new TickData();
            volumeFloor = 0;
            startDayVolume = 0;
            pendingVolume = 0;

            if (priceItems != null)     priceItems.clear();
            adapter.setPriceList(priceItems);
            adapter.notifyDataSetChanged();
        }
        else if ((stkItem.type != null) && stkItem.type.equals("ZZ")) {
            if (CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot) {
                ((BaseFragment2) getParentFragment()).host.dismissProgressDialog();
            }

            showErrorMessage("05");
        }
        else if ((stkItem.marketType != null) && stkItem.marketType.equals("05")) {
            if (stkItem.marketType.equals("05")) {
                if( CommonInfo.showMode == 0 ){
                    ((BaseFragment2) getParentFragment()).host.dismissProgressDialog();
                }

                showErrorMessage("05");
            }
        }
        else if( isSubFragment ) {
            // The permission check applies only to the NewStockDetail page; the other sub fragment
            // views query without it.
            if (isNewStockDetail && !hasDealVolPermission()) {
                showErrorMessage(null);
            }
            else {
                parsePriceFields();
                requestPriceQuery();
            }
        }
        else {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns without any message when the "TACO" socket is not connected. Otherwise it shows
     * progress outside classic mode, resolves a market code for "AApv", and sends the price-volume
     * URL with the sort letter and odd-lot flag. dealCallback handles the reply, matched by
     * dealRequestId.
     */
    protected void requestPriceQuery(){
        if( !NetworkManager.peekInstance().isSocketConnected("TACO") ){
            return;
        }

        if( CommonInfo.showMode != 0 || isNewStockDetail ){
            //顯示讀取中
            Message msg1 = new Message();
            msg1.what = 1;
            handler.sendMessage(msg1);
        }

        if (stkItem != null) {
            if (stkItem.code != null && stkItem.marketType != null) {
                // For example, after one sort change sortTypeCode is "d", so this query asks with
                // "p"; after a second change it is "D" again and asks with "P".
                String szSortType = sortTypeCode.equals( "d" ) ? "p" : "P";

                int mc = MarketCodes.resolveMarketCode(stkItem.code, "AApv");
                if( mc == -1 ){
                    ToastUtil.show(activity, "無此報價權限");

                    Message msg1 = new Message();
                    msg1.what = 0;
                    handler.sendMessage(msg1);
                    return;
                }

                //撈分價量表
                dealRequestId = RDXTelegram.sendGetRequestWithType(mc, RDXTelegram.buildPvUrl(stkItem.code, szSortType, isOddLot ? 1 : 0), dealCallback);
                if( dealRequestId < 0 ){
                    ToastUtil.show(activity, String.valueOf(dealRequestId));

                    Message msg1 = new Message();
                    msg1.what = 0;
                    handler.sendMessage(msg1);
                }
            }
            else {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
        else {
            showErrorMessage(null);
            if (CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot) {
                ((BaseFragment2) getParentFragment()).host.dismissProgressDialog();
            }
        }
    }

    /**
     * Returns to price high-to-low order with letter "D" and scrolls the list back to the top;
     * changeStock calls it.
     */
    protected void resetState() {
        savedSort = 0;
        sortMode = 0;
        savedSortType = "D";
        sortTypeCode = "D";
        scrollPos = 0;
        scrollTop = 0;
    }

    /**
     * Runs from handler message 9 after the sort dialog has set sortMode. It stores the mode for
     * instance state, flips the letter used by the next price query, re-sorts priceItems and
     * rebinds the adapter on the UI thread.
     */
    protected void applySortChange() {
        savedSort = sortMode;
        sortTypeCode = "D".equals(sortTypeCode) ? "d" : "D";
        savedSortType = sortTypeCode;
        //在排序後新的priceItems資料
        sortPriceRows();
        activity.runOnUiThread(new Runnable(){
            public void run(){
                adapter.setStockItem(stkItem);
                adapter.setPriceList(priceItems);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A row at or above upLimitPrice gets the limit text colour, and a row at or below
     * downLimitPrice gets the same colour, each only when the item's limit string is set and is
     * not "0". Other rows are coloured by PriceFormatter from yClose and the row's price text.
     * With upLimitPrice 55.0, a row dealing at 55.0 takes the up branch, while 54.9 falls through
     * to the yClose comparison. Any exception gives text colour 0.
     */
    protected void applyPriceColor(STKItem stkItem, PriceItem priceItem, DratetoTextView priceText) {
        if( stkItem == null )    return;

        int textColor;
        int bgColor;
        try {
            if (priceItem.deal >= upLimitPrice && stkItem.upPrice != null && !stkItem.upPrice.equals("0")) {//漲停價
                textColor = SkinColorUtility.getSkinColor(ThemeColors.limitText);
                bgColor = 0xFF990000;
            } else if (priceItem.deal <= downLimitPrice && stkItem.downPrice != null && !stkItem.downPrice.equals("0")) {//跌停價
                textColor = SkinColorUtility.getSkinColor(ThemeColors.limitText);
                bgColor = 0xFF009900;
            } else {
                textColor = PriceFormatter.getPriceColor(stkItem.yClose, priceItem.price);
                bgColor = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            textColor = 0;
            bgColor = 0;
        }

        priceText.setTextColor(textColor);
        if( bgColor != -999 )
            priceText.setBackgroundColor(Color.TRANSPARENT);
    }

    //region for summary
    protected void sortPriceRows() {
        if (priceItems.size() == 0)
            return;

        switch (sortMode) {
            case SORT_H_L:
            case SORT_L_H:
                for (int i = 0; i < priceItems.size() - 1; i++) {
                    for (int j = 0; j < priceItems.size() - i - 1; j++) {
                        if ((sortMode == SORT_H_L) && (priceItems.get(j + 1).deal > priceItems.get(j).deal)) {
                            swapPriceRow(j);
                        } else if ((sortMode == SORT_L_H) && (priceItems.get(j + 1).deal < priceItems.get(j).deal)) {
                            swapPriceRow(j);
                        }
                    }
                }
                break;
            // Labels 2 and 3 equal SORT_VOL_H_L and SORT_VOL_L_H, and each body tests sortMode
            // again to choose the direction.
            case 2:{
                for (int i = 0; i < priceItems.size() - 1; i++) {
                    for (int j = 0; j < priceItems.size() - i - 1; j++) {
                        if ((sortMode == SORT_VOL_H_L) && (priceItems.get(j + 1).volume > priceItems.get(j).volume)) {
                            swapPriceRow(j);
                        } else if ((sortMode == SORT_VOL_L_H) && (priceItems.get(j + 1).volume < priceItems.get(j).volume)) {
                            swapPriceRow(j);
                        }
                    }
                }
            }
            break;
            case 3:{
                for (int i = 0; i < priceItems.size() - 1; i++) {
                    for (int j = 0; j < priceItems.size() - i - 1; j++) {
                        if ((sortMode == SORT_VOL_H_L) && (priceItems.get(j + 1).volume > priceItems.get(j).volume)) {
                            swapPriceRow(j);
                        } else if ((sortMode == SORT_VOL_L_H) && (priceItems.get(j + 1).volume < priceItems.get(j).volume)) {
                            swapPriceRow(j);
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Rebuilds priceItems from the parsed price-volume reply, one row per TickItem in reply order.
     * Display text comes from Deal and Vol, and the numbers from OrginalDeal and OrginalVol.
     * maxVolume is taken from the reply's minutePriceMaxVolume, not from the rows. When the reply
     * has no items, maxVolume stays -1 and priceItems is left unchanged.
     */
    protected void buildPriceRows() {
        if (tickData == null)   return;
        maxVolume = -1;

        if (tickData.TickItems.size() > 0) {
            if (priceItems == null) {
                priceItems = new ArrayList<PriceItem>();
            } else {
                priceItems.clear();
            }

            String vol;
            PriceItem priceItem;
            TickItem tkitem;
            int total = tickData.TickItems.size();
            for (int i = 0; i < total; i++) {
                priceItem = new PriceItem();
                tkitem = tickData.TickItems.get(i);
                priceItem.price = tkitem.Deal;
                vol = tkitem.Vol;
                priceItem.vol = vol;
                priceItem.deal = Double.parseDouble(tkitem.OrginalDeal);
                priceItem.volume = Double.parseDouble(tkitem.OrginalVol);
                priceItems.add(priceItem);
            }

            maxVolume = tickData.minutePriceMaxVolume;
        }
    }

    /**
     * Each price is parsed separately, so one bad value only zeroes that price; odd-lot mode reads
     * the odd-intra open, high and low. startDayVolume changes only when the start-day field is
     * present and not "-", and otherwise keeps its earlier value.
     */
    protected void parsePriceFields(){
        if (stkItem == null)
            return;

        try {
            openPrice = Double.parseDouble(isOddLot ? stkItem.oddIntraOpen : stkItem.open);
        } catch (Exception ex) {
            openPrice = 0;
        }

        try {
            highPrice = Double.parseDouble(isOddLot ? stkItem.oddIntraHi : stkItem.hi);
        } catch (Exception ex) {
            highPrice = 0;
        }

        try {
            lowPrice = Double.parseDouble(isOddLot ? stkItem.oddIntraLow : stkItem.low);
        } catch (Exception ex) {
            lowPrice = 0;
        }

        try {
            yClosePrice = Double.parseDouble(stkItem.yClose);
        } catch (Exception ex) {
            yClosePrice = 0;
        }

        try {
            upLimitPrice = Double.parseDouble(stkItem.upPrice);
        } catch (Exception ex) {
            upLimitPrice = 0;
        }

        try {
            downLimitPrice = Double.parseDouble(stkItem.downPrice);
        } catch (Exception ex) {
            downLimitPrice = 0;
        }

        if (isOddLot) {
            if(stkItem !=null && stkItem.oddIntraStartDay!=null && !stkItem.oddIntraStartDay.equals("-")){
                startDayVolume = Double.parseDouble(stkItem.oddIntraStartDay);
            }
        } else {
            if(stkItem !=null && stkItem.startDay!=null && !stkItem.startDay.equals("-")){
                startDayVolume = Double.parseDouble(stkItem.startDay);
            }
        }
    }

    private void recalcVolumeTotals() {
        // With no rows the total is taken from stkItem.startDay when present and not "-", in
        // board-lot and odd-lot mode alike.
        if ((tickList == null) || tickList.isEmpty()) {
            if (stkItem.startDay != null && !stkItem.startDay.equals("-")) {
                startDayVolume = Double.parseDouble(stkItem.startDay);
            }
        } else {
            // Walks from the newest row while field 3 matches the first row's and field 4 is not
            // "--". It sums the drop in field 4 from each row to the next, which turns cumulative
            // counts into per-trade volumes, and the oldest row adds pendingVolume instead. For
            // field 4 values 300, 250, 100 that is 50 + 150 = 200 plus pendingVolume, with total2
            // = 3 rows covered.
            int i;
            String currentDay = tickList.get(0)[3];
            int total = tickList.size();
            int total2 = 0;
            double volumeTotal = 0;
            for (i = 0; i < total; i++) {
                if (!currentDay.equals(tickList.get(i)[3])) {
                    break;
                }
                if (tickList.get(i)[4].equals("--")) {
                    break;
                }

                if (i == (total - 1)) {
                    volumeTotal += pendingVolume;
                } else if (!tickList.get(i + 1)[4].equals("--")) {
                    volumeTotal += (Double.parseDouble(tickList.get(i)[4]) - Double.parseDouble(tickList.get(i + 1)[4]));
                    total2 = i + 2;
                }
            }
            startDayVolume = volumeTotal;
            //只保留當天的明細
            if((tickList.size() > 100) && tickList.size()>total2) {
                ArrayList<String[]> todayRows = new ArrayList<String[]>(tickList.subList(0, total2));
                tickList.clear();
                tickList = new ArrayList<String[]>(todayRows);

                todayRows.clear();
            }
        }

        // Message 7 redraws the list and the header after every recalculation, including when the
        // list is empty.
        handler.sendEmptyMessage(7);
    }

    /**
     * Merges the newest ticks staged in pendingTick into priceItems. It counts the leading rows
     * whose TICK_Vol field is above volumeFloor and stops at the first one that is not, since rows
     * come newest first. Those rows become priceList pairs of formatted price (field 3) and
     * TICK_NO volume. volumeFloor then moves to the first row's field 4. Each pair either adds its
     * volume to the row with the same deal or becomes a new row through addPriceRow, and message 7
     * redraws.
     */
    protected void mergeTickRows(){
        if ((pendingTick == null) || (pendingTick.tick == null))    return;

        int count = 0;

        // A field 4 of "--" or "-" is rewritten to "0" in place, so the later parses of that field
        // see a number.
        for (int i = 0; i < pendingTick.tick.size(); i++) {
            if (pendingTick.tick.get(i)[4].equals("--") ||
                    pendingTick.tick.get(i)[4].equals("-")) {
                pendingTick.tick.get(i)[4] = "0";
            }
            // For market "06", field 4 is scaled by 1000 before it is cut to a whole number.
            // "12.5" gives 12500, which is then compared with a floor such as 12500.
            if (stkItem.marketType.equals("06")) {
                if ((i < pendingTick.tick.size()) && (pendingTick.tick.get(i).length > 4)
                        && ((long) (Double.parseDouble(pendingTick.tick.get(i)[TickData.TICK_Vol]) * 1000L) <= volumeFloor)) {
                    break;
                }
            } else if ((i < pendingTick.tick.size()) && (pendingTick.tick.get(i).length > 4)
                    && (Long.parseLong(pendingTick.tick.get(i)[TickData.TICK_Vol]) <= volumeFloor)) {
                break;
            }
            count++;
        }
        if (count > 0) {
            String[][] priceList = new String[count][2]; // [0] DEAL; [1] volume
            for (int i = 0; i < count; i++) {
                if(i <= pendingTick.tick.size() - 1){
                    priceList[i][0] = PriceFormatter.formatPrice(activity, stkItem, pendingTick.tick.get(i)[3]);

                    // A "NO" volume ends the merge at once, before volumeFloor or priceItems
                    // change and without sending message 7.
                    priceList[i][1] = pendingTick.tick.get(i)[TickData.TICK_NO];
                    if (priceList[i][1].equals("NO")){
                        return;
                    }
                    // Parsed only so that a non-numeric volume throws here, before any state
                    // changes.
                    Double.parseDouble(priceList[i][1]);
                }
            }

            // For market "06" with a null unit, field 4 "12.5" sets volumeFloor to 12500; with
            // unit "100" it becomes 1250.
            if (stkItem.marketType.equals("06"))    volumeFloor = (int) (Double.parseDouble(pendingTick.tick.get(0)[4]) * (stkItem.unit == null ? 1000 : Integer.parseInt(stkItem.unit)));
            else    volumeFloor = Integer.parseInt(pendingTick.tick.get(0)[4]);

            if( isOddLot ){
                String oddIntraStartDay = stkItem.oddIntraStartDay;
            }
            else{
                String startDay = stkItem.startDay;
            }

            // When the list is null, the first pair starts it, and each later pair is matched by
            // parsing the row's price text back to a number.
            if (priceItems == null) {
                priceItems = new ArrayList<PriceItem>();

                PriceItem priceItem = new PriceItem();
                priceItem.price = PriceFormatter.formatPrice(activity, stkItem, priceList[0][0]);
                priceItem.vol = priceList[0][1];
                priceItem.deal = Double.parseDouble(priceList[0][0]);
                priceItem.volume = Double.parseDouble(priceList[0][1]);
                priceItems.add(priceItem);

                int len = priceList.length;
                for (int i = 1; i < len; i++) {
                    int priceListLen = priceItems.size();
                    int indexFound = -1;
                    for (int j = 0; j < priceListLen; j++) {
                        if (priceList[i][0] != null) {
                            if (Double.parseDouble(priceList[i][0]) == Double.parseDouble(priceItems.get(j).price)) {
                                indexFound = j;
                                break;
                            }
                        }
                    }
                    if (indexFound >= 0) {
                        long itemVol = 0;
                        if( stkItem.marketType.equals("06") )
                            itemVol = (int) (Double.parseDouble(priceList[i][1]) * (stkItem.unit == null ? 1000 : Integer.parseInt(stkItem.unit)));
                        else
                            itemVol = Integer.parseInt(priceList[i][1]);

                        priceItems.get(indexFound).volume += itemVol;
                        priceItems.get(indexFound).vol = Double.toString(priceItems.get(indexFound).volume);
                        // Marking the pair "NO" makes addPriceRow skip it, so a price already
                        // merged is not also added as a new row.
                        priceList[i][0] = "NO";
                    }
                    addPriceRow(priceList, i);
                }
            } else {
                int newinsert = -1;
                int len = priceList.length;
                for (int i = 0; i < len; i++) {
                    int priceListLen = priceItems.size();
                    newinsert = -1;
                    for (int j = 0; j < priceListLen; j++) {
                        // This path matches on the numeric deal. For example, a pair at 50.5 with
                        // volume 3 and an existing 50.5 row of 120 gives 123, and the vol text
                        // becomes "123.0" from Double.toString.
                        if (Double.parseDouble(priceList[i][0]) == priceItems.get(j).deal) {
                            newinsert = j;
                            break;
                        }
                    }
                    if (newinsert >= 0) {
                        long itemVol = 0;
                        if( stkItem.marketType.equals("06") )
                            itemVol = (int) (Double.parseDouble(priceList[i][1]) * (stkItem.unit == null ? 1000 : Integer.parseInt(stkItem.unit)));
                        else
                            itemVol = Integer.parseInt(priceList[i][1]);

                        if (newinsert <= (priceItems.size() - 1)) {
                            priceItems.get(newinsert).volume += itemVol;
                            priceItems.get(newinsert).vol = Double.toString(priceItems.get(newinsert).volume);
                        } else {
                            PriceItem priceItem = new PriceItem();
                            priceItem.volume = priceItems.get(newinsert).volume + itemVol;
                            priceItem.vol = Double.toString(priceItem.volume);
                            priceItems.add(priceItem);
                        }
                        priceList[i][0] = "NO";
                    }
                    addPriceRow(priceList, i);
                }
            }
            // maxVolume only grows here; it falls back only when buildPriceRows or a reset sets it
            // again.
            for (int i = 0; i < priceItems.size(); i++) {
                if (maxVolume < priceItems.get(i).volume) {
                    maxVolume = priceItems.get(i).volume;
                }
            }
        }
        handler.sendEmptyMessage(7);
    }

    /**
     * Needs a list view, an adapter and at least one row. It re-sorts in the current sortMode and
     * rebinds on the UI thread. On the NewStockDetail page it reports the list height to the
     * parent as request code 102; 101 rows of height 96 give 9696 plus scaleSize(5) plus 10.
     */
    protected void refreshPriceAdapter(){
        if ( (listView != null) && (adapter != null) && (priceItems.size() > 0) ){
            sortPriceRows();
            activity.runOnUiThread(new Runnable(){
                public void run(){
                    adapter.setStockItem(stkItem);
                    adapter.setPriceList(priceItems);
                    adapter.notifyDataSetChanged();

                    if (isNewStockDetail) {
                        int height = adapter.getCount() * rowHeight + DisplayUtil.scaleSize(activity, 5) + 10;
                        Fragment owner2 = (BaseFragment2) getParentFragment();
                        if (owner2 != null) {
                            owner2.onActivityResult(102, height, null);
                        }
                    }
                }
            });
        }
    }
    //endregion

    //region variable
    protected final static int
    		SORT_H_L = 0,
		    SORT_L_H = 1,
            SORT_VOL_H_L = 2,
            SORT_VOL_L_H = 3;
    // endregion

    //region telegram callback
    private TelegramCallback dealCallback = new TelegramCallback() {
        @Override
        public void callback(Response r) {
            // Replies to an older or cancelled request are ignored.
            if (r.requestId != dealRequestId) return;

            String host = RDXParser.parseStatusCode(r.text);
            // Success needs gateway status 0, error code 0 and a reply status of "000".
            if ((r.status == 0) && (r.errorCode == 0) && host.equals("000")) {
                TickData tick = RDXParser.parseTickData(activity, r.text, stkItem);
                // When there are no rows, the no-data message is posted after 500 ms and the deal
                // history is requested as well.
                if ((tick == null) || (tick.count <= 0)) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = "QUERY_DEAL_NO_DATA";
                    handler.sendMessageDelayed(msg, 500);

                    //取成交明細
                    requestDealQuery();
                    return;
                }

                // acv is kept in pendingVolume for volumeCallback or recalcVolumeTotals; an empty
                // value leaves the earlier one.
                if( tick.acv != null && !tick.acv.equals("") ){
                    pendingVolume = Double.parseDouble(tick.acv);
                }

                tickData = tick;
                buildPriceRows();
                // Ticks already on the item are merged at once; without them progress is shown and
                // the deal history is fetched.
                if (stkItem != null && stkItem.tick != null) {
                    pendingTick.tick = stkItem.tick;
                    mergeTickRows();
                }else{
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                    //取成交明細
                    requestDealQuery();
                }
            }else{
                String szErrorMsg = String.format(
                        "gatewayCode=%s\npeterCode=%s",
                        Integer.toString(r.status),
                        Integer.toString(r.errorCode)
                );
                // When transport and gateway succeeded but the reply status was not "000", the
                // not-supported text replaces the raw codes.
                if( (r.status==0) &&
                        (r.errorCode==0)							){
                    szErrorMsg = messageProperties.getProperty("FUNCTION_NOT_SUPPORT_2");
                }

                Message msg = new Message();
                msg.what = 8;
                msg.obj = szErrorMsg;
                handler.sendMessage(msg);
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

    private TelegramCallback volumeCallback = new TelegramCallback() {
        @Override
        public void callback(Response r) {
            // Message 0 is sent before the id check, so even a stale reply ends the loading view.
            Message msg1 = new Message();
            msg1.what = 0;
            handler.sendMessage(msg1);

            if (r.requestId != volumeRequestId)   return;

            if ((r.errorCode == 0) && (r.status == 0)) {
                TickData tick = RDXParser.parseTickData(r.text, stkItem);
                // The newest row becomes lastTick and sets volumeFloor from its field 4: "2000"
                // gives 2000, and for market "06" with no unit "3.5" gives 3500.
                if (tick.tick.size() > 0) {
                    lastTick = tick.tick.get(0);

                    int stratDayV;
                    if (stkItem.marketType.equals("06")) {
                        stratDayV = (int) (Double.parseDouble(lastTick[4]) * (stkItem.unit == null ? 1000 : Integer.parseInt(stkItem.unit)));
                    } else {
                        stratDayV = Integer.parseInt(lastTick[4]);
                    }
                    volumeFloor = stratDayV;
                }

                if( tick != null ) {
                    pendingTick = tick;
                    // A copy of the history is kept in tickList for recalcVolumeTotals and the
                    // push paths.
                    tickList = new ArrayList<String[]>(pendingTick.tick);//暫存歷史明細

                    // A pendingVolume from the price-volume reply wins over summing the history.
                    // It is then zeroed so a later recalculation adds nothing for the oldest row.
                    if (pendingVolume == 0) {
                        recalcVolumeTotals();
                    } else {
                        startDayVolume = pendingVolume;

                        pendingVolume = 0;
                    }

                    // From here on, pushed rows are merged instead of only staged.
                    initialized = true;
                    hasError = false;
                    mergeTickRows();
                }

                // Index items, the odd-lot view and other items subscribe with different field
                // code lists, which are sent as they stand.
                String szTTList;
                if( MarketType.isTWIndexItem(stkItem) ){
                    szTTList = RDXTelegram.buildPushReadUrl(
                            stkItem.code,
                            "0602,0604,0613,0614,0615,0619,0632,0633,0634,0635,0636,0637,0638"
                    );
                }
                else
                if( isOddLot ){
                    szTTList = RDXTelegram.buildPushReadUrl(
                            stkItem.code,
                            "1401,1402,1403,1404,1405,1406,1407,1408,1409,1410"
                    );
                }
                else{
                    szTTList = RDXTelegram.buildPushReadUrl(
                            stkItem.code,
                            "0601,0602,0604,0607,0610,0613,0614,0615,0619,0632,0638"
                    );
                }

                // Without a market code the subscription is skipped.
                int mc = MarketCodes.resolveMarket(stkItem.code);
                if( mc == -1 )
                    return;

                RDXTelegram.sendPush(mc, szTTList, null, null);

                // Listeners are added only when missing, so repeat replies don't register them
                // twice; quoteListener is used by a standalone fragment only.
                if( !NetworkManager.peekInstance().hasDataListener(pushListener) ){
                    NetworkManager.peekInstance().addDataListener(pushListener);
                }

                if( !isSubFragment && !NetworkManager.peekInstance().hasMonitorListener(quoteListener) ){
                    NetworkManager.peekInstance().addMonitorListener(quoteListener);
                }
            }
            else{
                String errorMsg = String.format(
                        "gatewayCode=%s\npeterCode=%s",
                        Integer.toString(r.status),
                        Integer.toString(r.errorCode)
                );

                Message msg2 = new Message();
                msg2.what = 8;
                msg2.obj = errorMsg;
                handler.sendMessage(msg2);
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
    //endregion

    // 接收即時報價
    private DataListener quoteListener = new DataListener() {
 		@Override
 		public void onData(String topic, String subtopic, byte[] data) {
 			if (stkItem != null && stkItem.code.equals(subtopic)
 			        && !stkItem.marketType.equals("05")) {
                handlePushTick(data);
            }
        }
 	};

    /**
     * Same filter as quoteListener, also skipping null data.
     */
    private MessageListener pushListener = new MessageListener() {
 		@Override
        public void onMessage(String topic, String subtopic, byte[] data) {
            if (stkItem.code.equals(subtopic)) {
                if (stkItem.marketType != null && !stkItem.marketType.equals("05") && data != null) {
                    handlePushTick(data);
                }
            }
        }
 	};

    /**
     * Callbacks change views only by posting these codes. 0 ends loading, 1 shows progress, 4
     * reloads, 5 re-reads prices, 6 is ignored, 7 redraws rows and shows the list, 8 shows the
     * error in msg.obj, 9 applies the chosen sort, 10 resets and reloads, and 11 brings the list
     * to the front.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 0 : {
                    // In classic mode the parent's progress dialog is dismissed. The
                    // NewStockDetail page shows the not-supported text, while other views show the
                    // list.
                    if( CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot ){
                        ((BaseFragment2) getParentFragment()).host.dismissProgressDialog();
                    }

                    if( isNewStockDetail ){
                        showErrorMessage(null);
                    }
                    else {
                        mainLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }

                    progressLayout.setVisibility(View.GONE);
                    return true;
                }
                case 1 : {
                    // The NewStockDetail page keeps its current view while loading.
                    if (isNewStockDetail) {
                        return true;
                    }

                    mainLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    return true;
                }
                case 4 : {
                    requestDetailData();
                    return true;
                }
                case 5 : {
                    // Values go through toNumberString before parsing, a value that does not parse
                    // becomes 0, and all prices are skipped while the item carries an error.
                    if (stkItem.error == null) {
                        openPrice = parsePriceOrZero(isOddLot ? stkItem.oddIntraOpen : stkItem.open);
                        highPrice = parsePriceOrZero(isOddLot ? stkItem.oddIntraHi : stkItem.hi);
                        lowPrice = parsePriceOrZero(isOddLot ? stkItem.oddIntraLow : stkItem.low);
                        dealPrice = parsePriceOrZero(isOddLot ? stkItem.oddIntraDeal : stkItem.deal);
                        yClosePrice = parsePriceOrZero(stkItem.yClose);
                        upLimitPrice = parsePriceOrZero(stkItem.upPrice);
                        downLimitPrice = parsePriceOrZero(stkItem.downPrice);
                    }
                    if( CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot ){
                        refreshPriceTexts();
                    }
                    return true;
                }
                case 6 : {
                    return true;
                }
                case 7 : {
                    refreshPriceAdapter();

                    if( CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot ){
                        refreshPriceTexts();
                    }

                    mainLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    return true;
                }
                case 8 : {
                    if( CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot ){
                        ((BaseFragment2) getParentFragment()).host.dismissProgressDialog();
                    }

                    showErrorMessage(msg.obj != null ? msg.obj.toString() : "");

                    progressLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                case 9 : {
                    applySortChange();
                    return true;
                }
                case 10 : {
                    // Clears all tick state, the rows and the adapter, then reloads. It is sent on
                    // a new trade day or when setSTKItem sees another code.
                    lastTick = null;
                    lastVolume = 0;

                    maxVolume = -1;

                    tickList.clear();

                    tickData = new TickData();
                    pendingTick = new TickData();

                    volumeFloor = 0;
                    lastVolume = 0;
                    lastTimeKey = "";
                    startDayVolume = 0;
                    pendingVolume = 0;
                    if (priceItems != null)    priceItems.clear();
                    adapter.setPriceList(priceItems);
                    adapter.notifyDataSetChanged();

                    requestDetailData();
                    return true;
                }
                case 11 : {
                    mainLayout.setVisibility(View.VISIBLE);
                    mainLayout.bringToFront();//確保mainLayout在前面
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    return true;
                }
            }

            return false;
        }
    }) ;

    /**
     * Parses a pushed tick from a copy of the bytes, with lastTick as context; index items use the
     * index parser. Any row brings the list forward. Outside the error state, only rows above
     * volumeFloor are staged. Once the history has arrived they are prepended to tickList and
     * merged, prices are re-read 500 ms later and totals are recomputed. In the error state the
     * whole push goes to handleTickBytes instead.
     */
    private void handlePushTick(byte[] data) {
        if( data == null )
            return;

        TickData tick;
        if( MarketType.isTWIndexItem(stkItem) ){
            tick = RDXParser.parseIndexPushTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTick);
        }
        else {
            tick = RDXParser.parsePushTick(ByteUtil.bytesToString(CommonUtility.copyBytes(data)), lastTick, isOddLot);
        }

        if (tick.tick.size() > 0) {
            handler.sendEmptyMessage(11);

            if( !hasError ){
                lastTick = tick.tick.get(0);

                ArrayList<String[]> newRows = new ArrayList<String[]>();
                if (!tick.tick.isEmpty()) {
                    for (int i = 0; i < tick.tick.size(); i++) {
                        try {
                            String[] row = tick.tick.get(i);
                            // Only rows newer than volumeFloor are kept, and a row whose field 4
                            // does not parse is dropped. Market "06" scales the decimal field 4
                            // the same way as volumeFloor before comparing.
                            if ( stkItem.marketType.equals("06") ) {
                                // With a null unit, a row of "12.5" scales to 12500 and is kept
                                // only when volumeFloor is below 12500.
                                if( Double.parseDouble(row[4]) * (stkItem.unit == null ? 1000 : Integer.parseInt(stkItem.unit)) > volumeFloor )
                                    newRows.add(row);
                            } else {
                                if (Long.parseLong(row[4]) > volumeFloor)
                                    newRows.add(row);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                pendingTick.tick = newRows;
                if (initialized) {//已經收過明細資料
                    tickList.addAll(0, newRows);
                    mergeTickRows();
                    handler.sendEmptyMessageDelayed(5, 500);
                    recalcVolumeTotals();
                }
            }
            else if( stkItem.marketType!=null && !stkItem.marketType.equals("05") ){
                // Leaving the error state here means the next push takes the filtered path again.
                hasError = false;

                handleTickBytes(data);
            }
        }
	}

	/**
	 * Parses the raw bytes without copying them. When rows exist it stages them all without the
	 * volumeFloor filter, prepends them to tickList, merges, schedules message 5 and recomputes
	 * totals. mergeTickRows still stops at volumeFloor. With no rows it only redraws through
	 * message 7.
	 */
	private void handleTickBytes(byte[] bytes){
        if (bytes == null)  return;

        TickData tick;
        if( MarketType.isTWIndexItem(stkItem) ){
            tick = RDXParser.parseIndexPushTick(ByteUtil.bytesToString(bytes), lastTick);
        }
        else {
            tick = RDXParser.parsePushTick(ByteUtil.bytesToString(bytes), lastTick, isOddLot);
        }

        if( tick.tick.size() > 0 ){
            lastTick = tick.tick.get(0);

            pendingTick = tick;

            tickList.addAll(0, tick.tick);
            mergeTickRows();
            handler.sendEmptyMessageDelayed(5, 500);
            recalcVolumeTotals();
        }
        else{
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Sets hasError, which sends later pushes through handleTickBytes, and shows the error layout.
     * The text is chosen by code: null, "ERROR" for the item's own error, "05" and "11" to "13"
     * for unsupported items, the timeout, the no-data case, or any other text shown as given. A
     * failure while setting the text is only printed.
     */
    private void showErrorMessage(String errorMsg) {
        hasError = true;
        mainLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        try {
            TextView tvMsg = (TextView)errorLayout.getChildAt(0);
            if( null == errorMsg ){
                if (isNewStockDetail) {
                    DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("STOCK_DETAIL_NOT_SUPPORT"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                } else {
                    DisplayUtil.setFitText(tvMsg, errorMsg + messageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
            }
            else if( errorMsg.equals("ERROR") ){
                DisplayUtil.setFitText(tvMsg, stkItem.error + messageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
            }
            else if( errorMsg.equals("05") ) {
                if( isNewStockDetail ){
                    DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
                else{
                    DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("DEAL_VOL_NO_SUPPORT_PRODUCT_FUNCTION", ""), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
            }
            else if (errorMsg.equals("11") ||
                    errorMsg.equals("12") ||
                    errorMsg.equals("13")
            ) {
                if( isNewStockDetail ){
                    DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
                else{
                    DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("DEAL_VOL_NO_SUPPORT_PRODUCT_FUNCTION", ""), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
            }
            else if( errorMsg.equals("HANDLER_CALLBACK_TIMEOUT") ){
                DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", ""), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
            }
            else if( errorMsg.equals("QUERY_DEAL_NO_DATA") ){
                // In showMode 0 the no-data text depends on whether the stock has function
                // "100030"; otherwise the unsupported text for the page type is shown.
                if(CommonInfo.showMode == 0 ) {
                    if( com.drateto.function.util.FinanceUtils.checkFunction(activity, stkItem, "100030") ){
                        DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("DEAL_VOL_NO_DATA", ""), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                    }
                    else if (isNewStockDetail) {
                        DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                    } else {
                        DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("DEAL_VOL_NO_SUPPORT_PRODUCT_FUNCTION", ""), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                    }
                }
                else{
                    DisplayUtil.setFitText(tvMsg, messageProperties.getProperty("DEAL_VOL_NO_DATA", ""), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
            }
            else if( errorMsg.equals("HANDLER_CALLBACK_PETER_CODE_ERROR") ){
                DisplayUtil.setFitText(tvMsg, errorMsg + "\n" + messageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
            }
            else {
                if( isNewStockDetail ){
                    DisplayUtil.setFitText(tvMsg, errorMsg, DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
                else{
                    DisplayUtil.setFitText(tvMsg, errorMsg + messageProperties.getProperty("DEAL_VOL_EXTRA_TITLE"), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                }
            }
        }
        catch( Exception ex ){   ex.printStackTrace();   }

        // The NewStockDetail page paints the error area black and reports height -1 to the parent
        // as request code 102.
        if( isNewStockDetail ){
            errorLayout.setBackgroundColor(Color.BLACK);

            Fragment f = (BaseFragment2) getParentFragment();
            if (f != null) {
                f.onActivityResult(102, -1, null);
            }
        }
    }

    //region handle permission callback
    @Override
    protected void onTelegramResponse(Endpoint endpoint) {
        // Code 0 from "TACO" calls refreshData, which does nothing here, and a standalone fragment
        // subscribes to the stock's pushes; any other code ends loading.
        if( endpoint.port == 0 ){
            if( endpoint.host.equals("TACO") )
                refreshData();
            if( endpoint.host.equals("TACO") && !isSubFragment )
                RDXTelegram.sendPushSingle(stkItem.code);
        }
        else {
            Message msg1= new Message();
            msg1.what = 0;
            handler.sendMessage(msg1);
        }
    }
    //endregion

    protected void createViewBase(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCustomView = true;
        super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            if( isSubFragment ){
                stkItem = (STKItem) StockDetailHelper.getSharedBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            }
            else {
                stkItem = (STKItem) fragmentArgs.getParcelable("stkItem");
            }

            savedSort = 0;
            savedSortType = "D";

            scrollPos = 0;
            scrollTop = 0;

            isNewStockDetail = fragmentArgs.getBoolean("NewStockDetail");
            isOddLot = fragmentArgs.getBoolean("IsOddLotView", false);
        } else {
            if( isSubFragment ){
                stkItem = (STKItem) StockDetailHelper.getSharedBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);

                savedSort = savedInstanceState.getInt("tmpSort");
                savedSortType = savedInstanceState.getString("tmpSortType");

                scrollPos = savedInstanceState.getInt("scrollPos");
                scrollTop = savedInstanceState.getInt("scrollTop");

                isOddLot = savedInstanceState.getBoolean("IsOddLotView", false);
            }
            else {
                stkItem = (STKItem) savedInstanceState.getParcelable("stkItem");

                savedSort = savedInstanceState.getInt("tmpSort");
                savedSortType = savedInstanceState.getString("tmpSortType");

                scrollPos = savedInstanceState.getInt("scrollPos");
                scrollTop = savedInstanceState.getInt("scrollTop");

                isNewStockDetail = savedInstanceState.getBoolean("NewStockDetail");
                isOddLot = savedInstanceState.getBoolean("IsOddLotView", false);
            }
        }

        sortMode = savedSort;
        sortTypeCode = savedSortType;

        tickData = new TickData();
        pendingTick = new TickData();

        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        // Labels in the order of the SORT_ constants, so a dialog position equals the mode it
        // selects.
        sortNames = new String[]{
                messageProperties.getProperty("DEAL_VOL_PRICE_H_L", "價 大->小"),
                messageProperties.getProperty("DEAL_VOL_PRICE_L_H", "價 小->大"),
                messageProperties.getProperty("DEAL_VOL_VOL_H_L", "量 大->小"),
                messageProperties.getProperty("DEAL_VOL_VOL_L_H", "量 小->大")
        };

        rowHeight = (int)(DisplayUtil.getScreenHeight(activity) / 20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        if( !isSubFragment ){
            createViewBase(inflater, container, savedInstanceState);
        }

        if( isSubFragment ){
            // Observers are registered only for a sub fragment and are removed in onDestroyView.
            AppConfig.ObserverRegistry.addObserver(
                    this,
                    EnumSet.ObserverType.WINDOW_CHANGE
            );
            AppConfig.ObserverRegistry.addObserver(
                    this,
                    EnumSet.ObserverType.WINDOW_TOUCH
            );
        }

        rootView = inflater.inflate(R.layout.fragment_deal_vol, container, false);

        if( CommonUtility.isTestMode(activity) ){
            CommonUtility.setTestTag("BaseMinutePrice", rootView);
        }

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.minute_price_main);

        initDealViews();

        progressLayout = (RelativeLayout) rootView.findViewById(R.id.minute_price_progress);

        errorLayout = (RelativeLayout) rootView.findViewById(R.id.minute_price_error);

        // columnWidths must exist before new PriceAdapter, whose constructor fills it under the
        // same classic-mode condition.
        if (CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot) {
            headerTexts = new String[]{
                    messageProperties.getProperty("CLASSIC_DEAL_VOL_PRICE", "成價"),
                    " ",
                    " ",
                    messageProperties.getProperty("CLASSIC_DEAL_VOL_VOL", "成量"),
            };

            columnWidths = new int[headerTexts.length];
        }

        listView = (ListView) rootView.findViewById(R.id.minute_price_listview);
        listView.requestFocus();

        listView.setClipChildren(false);
        listView.setDividerHeight(0);

        adapter = new PriceAdapter();
        adapter.setStockItem(stkItem);
        adapter.setPriceList(priceItems);

        listView.setAdapter(adapter);
        listView.setSelectionFromTop(scrollPos, scrollTop);
        // On idle the first visible position is saved, and on each state change the first child's
        // top offset, for onSaveInstanceState.
        listView.setOnScrollListener(new ListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                if (scrollState == SCROLL_STATE_IDLE) {
                    scrollPos = listView.getFirstVisiblePosition();
                }
                if (priceItems != null) {
                    View v = listView.getChildAt(0);
                    scrollTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){}
        });

        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.null_list_selector);

        final GestureDetector gestureDetector = new GestureDetector(
                activity,
                new DetailGestureListener()
        );

        // The sort dialog and double-tap gestures are wired only outside classic mode; getView
        // also skips them for classic rows.
        if (CommonInfo.showMode != 0 || isNewStockDetail || isOddLot) {
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }

        listView.setSelectionFromTop(scrollPos, scrollTop);

        // The classic header is built after the list, which the adapter needs in place first.
        if (CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot) {
            initClassicViews();
            initStockInfoViews();
            updateStockIdText();
        }

        if( isNewStockDetail ){
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if( isSubFragment ){
            AppConfig.ObserverRegistry.removeObserver(
                    this,
                    EnumSet.ObserverType.WINDOW_CHANGE
            );
            AppConfig.ObserverRegistry.removeObserver(
                    this,
                    EnumSet.ObserverType.WINDOW_TOUCH
            );
        }

        NetworkManager.peekInstance().removeMonitorListener(
                pushTickListener
        );
        NetworkManager.peekInstance().removeMonitorListener(
                quoteListener
        );
        NetworkManager.peekInstance().removeDataListener(pushListener);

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

    @Override
    public void onResume() {
        super.onResume();

        if( (!isSubFragment || (CommonInfo.showMode == 0) || fragmentArgs.getBoolean("Reload")) && !isNewStockDetail && !isOddLot ){
            if( fragmentArgs.containsKey("Reload") ){
                fragmentArgs.putBoolean("Reload", false);
            }

            if (stkItem != null) {
                try {
                    if( CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot ){
                        initStockInfoViews();
                    }
                }
                catch( Exception ex ){
                    ex.printStackTrace();
                }
            }

            if( NetworkManager.peekInstance().isSocketConnected("TACO") ){
                if (CommonInfo.showMode != 0) {
                    requestDetailData();
                }
            }
            else{
                requestDetailData();
            }
        }

        if( ((CommonInfo.showMode == 0) && isSubFragment && (!isNewStockDetail)) || isOddLot ){
            getParentFragment().onActivityResult(105, 0, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("tmpSort", savedSort);
        outState.putString("tmpSortType", savedSortType);
        outState.putInt("scrollPos", scrollPos);
        outState.putInt("scrollTop", scrollTop);
        outState.putBoolean("NewStockDetail", isNewStockDetail);

        if( !isSubFragment ){
            outState.putParcelable("stkItem", stkItem);
        }

        outState.putBoolean("IsOddLotView", isOddLot);
    }

    @Override
    public void pushStock(STKItem data, STKItem pushStk) {
        if (!hasError && data.tick != null) {
            ArrayList<String[]> newRows = new ArrayList<String[]>();
            if (!data.tick.isEmpty()) {
                for (int i = 0; i < data.tick.size(); i++) {
                    try {
                        String[] row = data.tick.get(i);
                        if (Long.parseLong(row[4]) > volumeFloor) {
                            newRows.add(row);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            pendingTick.tick = newRows;
            stkItem = data;

            if (initialized) {
                tickList.addAll(0, newRows);
                mergeTickRows();
                handler.sendEmptyMessage(5);
                recalcVolumeTotals();
            }
        }
        else if (data.marketType != null && !data.marketType.equals("05")) {
            stkItem = data;
            handleTickBytes(pushStk.pushAlarmContent);
        }
    }

    @Override
    public void pushStockContent(String pushAlarmContent) {
        RDXParser.updateStockItem(stkItem, pushAlarmContent);

        if( stkItem.marketType != null && !stkItem.marketType.equals("05"))  {
            handlePushTick( CacheUtil.toBytes(pushAlarmContent) );
        }
        if (stkItem.pushFlag.getBoolean("TRADE_DAY", false)) {
            stkItem.pushFlag.remove("TRADE_DAY");
            handler.sendEmptyMessage(10);
        }else{
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void setSTKItem(STKItem stk) {
        if( CommonInfo.showMode == 0 &&
            !((stkItem!=null && stkItem.code!=null) &&
              (stk.code==null || stkItem.code.equals(stk.code))) ){

            handler.removeCallbacksAndMessages(null);

            if( priceItems != null )    priceItems.clear();

            handler.sendEmptyMessage(10);
        }

        stkItem = new STKItem();
        StockItemUtil.copy(stkItem, stk);

        if(stkItem !=null && stkItem.error == null){
            // All prices are parsed in one try, so the first bad value leaves the remaining prices
            // at their earlier values.
            try {
                if(isOddLot){
                    if(stkItem.oddIntraOpen !=null){
                        openPrice = Double.parseDouble(stkItem.oddIntraOpen);
                    }
                    if(stkItem.oddIntraDeal !=null) {
                        dealPrice = Double.parseDouble(stkItem.oddIntraDeal);
                    }
                    if(stkItem.oddIntraHi !=null){
                        highPrice = Double.parseDouble(stkItem.oddIntraHi);
                    }
                    if(stkItem.oddIntraLow !=null){
                        lowPrice = Double.parseDouble(stkItem.oddIntraLow);
                    }
                }else{
                    if(stkItem.open !=null){
                        openPrice = Double.parseDouble(stkItem.open);
                    }
                    if(stkItem.deal !=null){
                        dealPrice = Double.parseDouble(stkItem.deal);
                    }
                    if(stkItem.hi !=null){
                        highPrice = Double.parseDouble(stkItem.hi);
                    }
                    if(stkItem.low !=null){
                        lowPrice = Double.parseDouble(stkItem.low);
                    }
                }

                if(stkItem.yClose !=null){
                    yClosePrice = Double.parseDouble(stkItem.yClose);
                }
                if(stkItem.upPrice!=null){
                    upLimitPrice = Double.parseDouble(stkItem.upPrice);
                }
                if(stkItem.downPrice!=null){
                    downLimitPrice = Double.parseDouble(stkItem.downPrice);
                }
            }
            catch (Exception ex) {
            }
        }

        // Until the next history reply, pushes only stage their rows.
        initialized = false;

        if( CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot ) {
            updateStockIdText();

            clearPriceTexts();

            refreshPriceTexts();

            resetTextStkItems();
        }

        // The request starts at once; a posted message 10 will call requestDetailData again when
        // it is handled.
        requestDetailData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            NetworkManager.peekInstance().removeDataListener(pushListener);
        }
    }

    /**
     * Does nothing here; onCreateView calls it after mainLayout has been found.
     */
    void initDealViews() {
    }

    /**
     * On double tap in showMode 2 or on the NewStockDetail page, it broadcasts
     * NOTIFICATION_WINDOW_CHANGE with the FRAME argument, doing nothing when FRAME is absent. A
     * single tap opens the sort dialog.
     */
    protected class DetailGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if( CommonInfo.showMode == 2 ||
                isNewStockDetail                                          ){
                String frame = fragmentArgs.getString("FRAME");
                if( frame == null )     return true;

                Bundle postData = new Bundle();
                postData.putString("FRAME", frame);

                AppConfig.ObserverRegistry.notifyObservers(
                        EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE,
                        postData,
                        null
                );
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //選擇排序方式
            try {
                sortDialog = DialogFactory.DialogBuilder.createListDialog(
                        activity,
                        sortNames,
                        messageProperties.getProperty("DEAL_VOL_PLEASE_SELECT_SORT_TYPE", ""),
                        true,
                        messageProperties.getProperty("CANCEL", ""),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                sortDialog.dismiss();
                                // Each position sets its SORT_ constant and posts message 9, which
                                // re-sorts and redraws.
                                switch (position) {
                                    case 0:
                                        sortMode = SORT_H_L;
                                        handler.sendEmptyMessage(9);
                                        break;
                                    case 1:
                                        sortMode = SORT_L_H;
                                        handler.sendEmptyMessage(9);
                                        break;
                                    case 2:
                                        sortMode = SORT_VOL_H_L;
                                        handler.sendEmptyMessage(9);
                                        break;
                                    case 3:
                                        sortMode = SORT_VOL_L_H;
                                        handler.sendEmptyMessage(9);
                                        break;
                                }
                            }
                        });

                sortDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }

    /**
     * Keeps a shallow copy of priceItems, so adding or clearing rows needs setPriceList and
     * notifyDataSetChanged, while field swaps show at once.
     */
    private class PriceAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private GestureDetector gestureDetector = null;
        private ArrayList<PriceItem> priceList;

        /**
         * Outside classic mode, the screen width minus scaleSize(25) is split into ninths: 2 for
         * price, 1 for status and 4 for volume.
         */
        private int priceColumnWidth = (int)((DisplayUtil.getScreenWidth(activity) - DisplayUtil.scaleSize(activity, 25))*2.0F/9.0F);
        private int statusColumnWidth = (int)((DisplayUtil.getScreenWidth(activity) - DisplayUtil.scaleSize(activity, 25))/9.0F);
        private int volumeColumnWidth = (int)((DisplayUtil.getScreenWidth(activity) - DisplayUtil.scaleSize(activity, 25))*4.0F/9.0F);
        protected STKItem stkItem;

        public PriceAdapter(){
            inflater = LayoutInflater.from(activity);

            // Classic widths use the whole screen. At 1080 pixels that is price 240, status 120
            // and volume 480, and the fourth header column repeats the price width, for a total of
            // 1080.
            if (CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot) {
                priceColumnWidth = (int)(DisplayUtil.getScreenWidth(activity)/9.0F*2.0F);
                statusColumnWidth = (int)(DisplayUtil.getScreenWidth(activity)/9.0F);
                volumeColumnWidth = (int)(DisplayUtil.getScreenWidth(activity)/9.0F*4.0F);

                columnWidths[0] = priceColumnWidth;
                columnWidths[1] = statusColumnWidth;
                columnWidths[2] = volumeColumnWidth;
                columnWidths[3] = priceColumnWidth;
            }
        }

        public void setStockItem(STKItem item) {
            stkItem = item;
        }

        public void setPriceList(ArrayList<PriceItem> items) {
            if (items != null) {
                priceList = (ArrayList<PriceItem>) items.clone();
            }
        }

        @Override
        public int getCount() {
            if(stkItem == null) {
                return 0;
            }
            if(priceList == null) {
                return 0;
            }

            if( fragmentArgs.getBoolean("NewStockDetail") ){
                if( priceList.size() > maxDetailItems ){
                    return maxDetailItems + 1;
                }
                else{
                    return priceList.size();
                }
            }

            return priceList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View currentView = convertView;
            int priceListItemPosition = fragmentArgs.getBoolean("NewStockDetail") ? listOffset + position : position;
            if (currentView == null) {
                if (CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot) {
                    currentView = inflater.inflate(R.layout.minute_price_list_item_classic, parent, false);
                }
                else{
                    currentView = inflater.inflate(R.layout.minute_price_list_item, parent, false);
                }

                holder = new ViewHolder();
                holder.mainLayout = (LinearLayout) currentView.findViewById(R.id.minute_price_main);
                holder.mainLayout.setLayoutParams( new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        rowHeight));

                holder.dealText = (DratetoTextView) currentView.findViewById(R.id.minute_price_dealText);
                holder.dealText.setStkItemKey("DEAL_MINUTE");
                holder.dealText.setLayoutParams( new LinearLayout.LayoutParams(
                        priceColumnWidth,
                        rowHeight));
                holder.dealText.setTextMargin(0);
                holder.dealText.setGravity(Gravity.RIGHT);
                holder.dealText.setTextSize(DisplayUtil.scaleSize(activity, 16));

                holder.statusText = (DratetoTextView) currentView.findViewById(R.id.minute_price_statusText);
                holder.statusText.setLayoutParams( new LinearLayout.LayoutParams(
                        statusColumnWidth,
                        rowHeight));
                holder.statusText.setTextMargin(0);
                holder.statusText.setGravity(Gravity.CENTER);
                holder.statusText.setTextSize(DisplayUtil.scaleSize(activity, 16));

                holder.progressLayout = (FrameLayout)currentView.findViewById(R.id.progressBarLayout);
                holder.progressLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        volumeColumnWidth,
                        rowHeight-DisplayUtil.scaleByDensity(activity, 4, true)));

                holder.volumeBar = (ProgressBar) currentView.findViewById(R.id.volumeProgressBar);
                holder.volumeBar.setLayoutParams(new FrameLayout.LayoutParams(
                        volumeColumnWidth,
                        rowHeight-DisplayUtil.scaleByDensity(activity, 4, true)));

                holder.singleVolumeLayout = (LinearLayout)currentView.findViewById(R.id.singleVolumeLayout);
                holder.singleVolumeLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        volumeColumnWidth,
                        rowHeight-DisplayUtil.scaleByDensity(activity, 4, true)));

                holder.combineVolumeText = (FinanceTickView) currentView.findViewById(R.id.minute_price_combine_volumeText);
                holder.combineVolumeText.setColumnKey(isOddLot?"ODD_COMBINE_VOLUME":"COMBINE_VOLUME");
                holder.combineVolumeText.setIsNewStockDetail(isNewStockDetail);
                holder.combineVolumeText.setIsOddLotView(isOddLot);
                holder.combineVolumeText.setGravity(Gravity.LEFT);
                holder.combineVolumeText.setTextSize(DisplayUtil.scaleSize(activity, 16));

                holder.volumeText = (FinanceTickView) currentView.findViewById(R.id.minute_price_volumeText);
                // In showMode 0, except on the NewStockDetail page without odd-lot, the volume
                // text is scaleSize(5) narrower than the price column.
                if(CommonInfo.showMode == 0 && (!isNewStockDetail || isOddLot))
                    holder.volumeText.setLayoutParams( new LinearLayout.LayoutParams(
                                    priceColumnWidth-DisplayUtil.scaleSize(activity, 5),
                                    rowHeight
                            )
                    );
                else
                    holder.volumeText.setLayoutParams( new LinearLayout.LayoutParams(
                            priceColumnWidth,
                            rowHeight)
                    );

                holder.volumeText.setColumnKey("SIMPLE_VOLUME");
                holder.volumeText.setGravity(Gravity.RIGHT);
                holder.volumeText.setTextSize(DisplayUtil.scaleSize(activity, 16));

                setVolumeColor(holder.volumeText);

                currentView.setTag(holder);
            }
            else {
                holder = (ViewHolder) currentView.getTag();
            }

            if( fragmentArgs.getBoolean("NewStockDetail") ){
                // The row at position maxDetailItems becomes a full-width link that opens the full
                // function when the parent is StockDetailFragment4.
                if( position == maxDetailItems ){
                    holder.dealText.setStkItemKey(null);
                    holder.dealText.setLayoutParams( new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            rowHeight)
                    );
                    holder.dealText.setTextMargin(0);
                    holder.dealText.setTextColor(Color.WHITE);
                    holder.dealText.setGravity(Gravity.CENTER);
                    holder.dealText.setTextSize(DisplayUtil.scaleSize(activity, 16));
                    holder.dealText.setText("資料多於100則，查看更多 >>");
                    currentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        if( getParentFragment() != null && getParentFragment() instanceof StockDetailFragment4 ){
                            ((StockDetailFragment4)getParentFragment()).openDealVolumeFunction();
                        }
                        }
                    });
                    return currentView;
                }
                else {
                    // A recycled view may have been the link row, so normal rows restore the key,
                    // width and gravity and clear the click listener.
                    holder.dealText.setStkItemKey("DEAL_MINUTE");
                    holder.dealText.setLayoutParams( new LinearLayout.LayoutParams(
                            priceColumnWidth,
                            rowHeight)
                    );
                    holder.dealText.setTextMargin(0);
                    holder.dealText.setGravity(Gravity.RIGHT);
                    holder.dealText.setTextSize(DisplayUtil.scaleSize(activity, 16));

                    currentView.setOnClickListener(null);
                }
            }

            holder.volumeText.setSTKItem(stkItem);
            holder.combineVolumeText.setSTKItem(stkItem);
            holder.dealText.setSTKItem(stkItem);

            // A failure while setting the price text is ignored, and the row still gets its colour
            // and volume.
            try {
                holder.dealText.setText(priceList.get(priceListItemPosition).price);
            } catch (Exception ex) {

            }

            applyPriceColor(stkItem, priceList.get(priceListItemPosition), holder.dealText);
            holder.dealText.invalidate();

            styleStatusText(priceList.get(priceListItemPosition),
                    holder.statusText,
                    statusColumnWidth);

            ProgressBar pBar = holder.volumeBar;

            // The bar's maximum is maxVolume and its progress is the row's volume, both truncated
            // to int.
            pBar.setMax((int) maxVolume);
            pBar.setProgress((int) ((double) priceList.get(priceListItemPosition).volume));
            if( CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot ){
                pBar.setPadding(0,
                        DisplayUtil.scaleByDensity(activity, 2, true),
                        0,
                        DisplayUtil.scaleByDensity(activity, 2, true));
            }

            styleVolumeBar(priceListItemPosition, pBar);

            // The row whose deal equals the current deal (the odd-lot deal in the odd-lot view)
            // gets the "現" label and the day total; a current deal that does not parse counts as
            // 0. For market-ten items the row deal is passed through convertSpecialPrice before
            // comparing.
            double qtDeal;
            try {
                qtDeal = Double.parseDouble(isOddLot ? stkItem.oddIntraDeal : stkItem.deal);
            } catch (Exception ex) {
                ex.printStackTrace();
                qtDeal = 0;
            }
            double curDeal;
            if( !Double.isNaN(priceList.get(priceListItemPosition).deal) ) {
                curDeal = (CommonUtility.isMarketTen(activity, DealVolumeFragment2.this.stkItem) ? Double.parseDouble(StockItemUtil.convertSpecialPrice(DealVolumeFragment2.this.stkItem.specialTag, String.valueOf(priceList.get(priceListItemPosition).deal))) : priceList.get(priceListItemPosition).deal);
            }
            else
                curDeal = 0;

            if( (curDeal - qtDeal) == 0 ) {
                holder.combineVolumeText.setText(String.valueOf((long) startDayVolume));

                holder.statusText.setText(messageProperties.getProperty("DEAL_VOL_DEAL_NAME", "現"));
                if( CommonInfo.showMode == 0 && (!isNewStockDetail) && !isOddLot ) {
                    holder.statusText.setTextColor(Color.WHITE);
                }
                else {
                    holder.statusText.setTextColor(0xffffff00);
                }

                holder.statusText.invalidate();

            } else {
                // Other rows clear the status only when it still holds the current-price label
                // left by a recycled view, so other status text stays.
                if( holder.statusText.getText().equals(messageProperties.getProperty("DEAL_VOL_DEAL_NAME", "現")) )
                    holder.statusText.setText("");

                holder.combineVolumeText.setText(null);
            }

            holder.volumeText.setText(priceList.get(priceListItemPosition).vol);

            holder.volumeText.invalidate();
            holder.combineVolumeText.invalidate();

            // Classic rows return without a touch listener, so taps on them open no sort dialog.
            if( CommonInfo.showMode == 0 && !isNewStockDetail && !isOddLot ){
                return currentView;
            }

            // One detector, built on first use, serves every row.
            if( gestureDetector == null ){
                gestureDetector = new GestureDetector(activity, new DetailGestureListener());
            }

            currentView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });

            return currentView;
        }

        class ViewHolder {
            private LinearLayout mainLayout;
            private DratetoTextView dealText;
            private DratetoTextView statusText;
            private FrameLayout progressLayout;
            private ProgressBar volumeBar;
            private LinearLayout singleVolumeLayout;
            private FinanceTickView volumeText;
            private FinanceTickView combineVolumeText;
        }
    }

    @Override
    public void refreshData() {}

    @Override
    public void changeStock() {
        dealRequestId = -999;
        volumeRequestId = -999;
        hasError = false;

        resetState();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ((CommonInfo.showMode == 0 || isNewStockDetail) && getSupportActionBar() != null) {
            activity.invalidateOptionsMenu();
        }
    }

    void initClassicViews() {
    }

    void setVolumeColor(FinanceTickView tvVolume) {
        tvVolume.setTextColor(Color.WHITE);
    }

    void styleVolumeBar(int rowIndex, ProgressBar volumeBar) {
    }

    void styleStatusText(PriceItem priceItem, DratetoTextView statusText, int width) {
    }

    /**
     * Acts only when market is not "05", the data text contains "0132" and lastTick is set. It
     * then handles the bytes and posts message 5 at once; onDestroyView removes this listener.
     */
    protected DataListener pushTickListener = new DataListener() {
        @Override
        public void onData(String host, String path, byte[] data) {
            if (!stkItem.marketType.equals("05")
                    && data!=null  &&
                    ByteUtil.bytesToString(data).contains("0132") && lastTick!=null) {
                handleTickBytes(data);
                handler.sendEmptyMessage(5);
            }
        }
    };

}
