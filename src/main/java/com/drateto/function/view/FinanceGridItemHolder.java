/*
 * Binds one stock into a dark grid cell and routes taps on it. The cell has a name and code
 * header, price, change and range, status tags, a small trend chart, and error or "not provided"
 * overlays. The main constructor finds the cell's views, sets sizes, margins and colors, and adds
 * the trend chart. If CommonInfo.isPaidAfter is set, that chart is a SmallTrendView2 whose touch
 * listener records which half was pressed. bindItem redraws the whole cell on every bind, and
 * updateTrend refreshes only the chart. onClick reads the recorded touch side to choose between a
 * shortcut and a plain item click, reporting through ItemListener. A Bundle passed in by the owner
 * holds stock codes whose flash animation is still owed; bindItem plays it and removes the code.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.AnimRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.GraphView;
import com.drateto.widget.KBar;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SmallTrendView;
import com.drateto.widget.SmallTrendView2;
import app.calnodex.NetworkManager;
import skin.theme.color.data.constants.ThemeColors;
import shared.list.adapter.holder.BaseViewHolder;
import lib.list.expandable.model.ListItem;

import java.util.ArrayList;

/**
 * 金融網格項目使用的Holder
 *
 * @see StockRow
 */
public class FinanceGridItemHolder extends BaseViewHolder implements View.OnLongClickListener {
    /**
     * 與delay或副圖區塊相交對齊用的margin
     */
    private int margin = 0;
    /**
     * Background of the header area, holding the name and code; bindItem resets its color on every
     * branch.
     */
    private View titleView;
    private View itemView;
    private ItemListener listener;
    private DratetoTextView stockNameView;
    private DratetoTextView stockCodeView;
    private LinearLayout statusLayout;
    private DratetoTextView priceView;
    private DratetoTextView changePriceView;
    private DratetoTextView rangeView;
    private GraphView changeStatusGraph;
    private ImageView voiceIcon;
    private View underLine;
    private DratetoTextView delayView;
    private View bodyView;
    private LinearLayout diagramLayout;
    private SmallTrendView trendView;
    private DratetoTextView errorView;
    // 代表點到右邊或左邊 ，0是左邊，1是右邊
    private int touchSide = -1;
    /**
     * Adapter position from the last bindItem call, reported to every ItemListener callback.
     */
    private int position;

    // 字體大小
    private float nameTextSize;
    private float codeTextSize;
    private float priceTextSize;
    private float changePriceTextSize;
    private float rangeTextSize;
    private float errorTextSize;
    private float delayTextSize;
    private float hintTextSize;
    private float graphRadius;

    private Activity activity;

    private TextView delayMessageView;

    private TextView notProvidedView;
    private ImageView dayTradeIcon;
    private KBar kBar;

    /**
     * 尚未播放推送動畫的股票代碼，在bind時補上動畫
     */
    private Bundle pendingPushFlags;

    /**
     * Callbacks for the main constructor's cells; onShortcutClick receives a Bundle whose
     * "DetailFunctionShortCut" string names the target screen.
     */
    public interface ItemListener {
        public void onItemClick(int position);

        public void onShortcutClick(int position, Bundle data);

        public void onItemLongPress(int position, ImageView voiceButton);
    }

    /**
     * Builds the hint and delay-message row rather than a stock cell. No listener or activity is
     * stored, so only setDelayMessageVisible applies to it. Message texts fall back to "" when the
     * keys are missing.
     */
    public FinanceGridItemHolder(View itemView, Activity activity, Boolean isDelayMessageVisible) {
        super(itemView);
        itemView.findViewById(ViewIds.notification_patent_layout).setBackgroundColor(Color.TRANSPARENT);
        itemView.findViewById(ViewIds.notification_patent_text).setVisibility(View.GONE);
        TextView hintView = itemView.findViewById(ViewIds.hint_message);
        hintView.setText(CommonUtility.loadMessageProperties(activity).getProperty("SWIPE_HINT", ""));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        delayMessageView = (TextView) itemView.findViewById(ViewIds.delay_message);
        delayMessageView.setBackgroundColor(Color.TRANSPARENT);
        delayMessageView.setText(CommonUtility.loadMessageProperties(activity).getProperty("DELAY_MESSAGE", ""));
        delayMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        // GONE instead of INVISIBLE, so a hidden message takes no room in the row.
        if (isDelayMessageVisible) delayMessageView.setVisibility(View.VISIBLE);
        else delayMessageView.setVisibility(View.GONE);
    }

    /** A row that is none of the stock rows (the grid's ad row): no row view is looked up. */
    protected FinanceGridItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Builds a stock cell. All of the cell's view lookups and styling happen once here, so
     * bindItem only changes texts, colors and visibility.
     */
    public FinanceGridItemHolder(View itemView, Activity activity, ItemListener listener, Bundle pendingPushFlags) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;
        this.pendingPushFlags = pendingPushFlags;
        // 1dp can round to 0px on low-density screens, and the result is clamped to 1 so the gaps
        // between panels never vanish.
        if ((margin = DisplayUtil.dpToPx(activity, 1)) < 1) {
            margin = 1;
        }
        nameTextSize = DisplayUtil.dpToPx(activity, 17);
        codeTextSize = DisplayUtil.dpToPx(activity, 13);
        final float statusTextSize = DisplayUtil.dpToPx(activity, 12);
        priceTextSize = DisplayUtil.dpToPx(activity, 32);
        changePriceTextSize = DisplayUtil.dpToPx(activity, 17);

        rangeTextSize = DisplayUtil.dpToPx(activity, 17);
        errorTextSize = DisplayUtil.dpToPx(activity, 17);
        delayTextSize = DisplayUtil.dpToPx(activity, 17);

        hintTextSize = DisplayUtil.dpToPx(activity, 17);


        graphRadius = DisplayUtil.dpToPx(activity, 5);
        final float dayTradeTextSize = DisplayUtil.dpToPx(activity, 2);
        this.itemView = itemView;
        itemView.setOnLongClickListener(this);
        titleView = itemView.findViewById(ViewIds.item_finance_grid_title);
        stockNameView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_name);
        stockCodeView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_code);
        statusLayout = (LinearLayout) itemView.findViewById(ViewIds.item_finance_grid_stock_status);
        //盤前試搓
        TextView stockPreviewView = itemView.findViewById(ViewIds.before_match);
        TextView stockPreviewView1 = itemView.findViewById(ViewIds.before_match1);
        priceView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_price);
        changeStatusGraph = (GraphView) itemView.findViewById(ViewIds.item_finance_grid_stock_change_status);
        changePriceView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_change_price);
        rangeView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_range);
        voiceIcon = (ImageView) itemView.findViewById(ViewIds.item_finance_grid_stock_voice);
        underLine = itemView.findViewById(ViewIds.item_finance_grid_under_line);
        bodyView = itemView.findViewById(ViewIds.item_finance_grid_body);

        diagramLayout = (LinearLayout) itemView.findViewById(ViewIds.diagram_layout);

        errorView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_error);
        delayView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_delay);

        notProvidedView = (TextView) itemView.findViewById(ViewIds.tv_not_provided);
        dayTradeIcon = (ImageView) itemView.findViewById(ViewIds.daytrade_icon);
        // Width and height both become 10dp through a chained assignment.
        dayTradeIcon.getLayoutParams().width = dayTradeIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 10);

        kBar = (KBar) itemView.findViewById(ViewIds.view_kbar);

        // Each panel is inset by margin on the sides where it borders another panel or the cell
        // edge, leaving thin gaps where the cell's own background (0xFF5B6164, set in bindItem)
        // shows as divider lines.
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        titleParams.setMargins(margin, margin, 0, 0);
        titleView.setLayoutParams(titleParams);

        ViewGroup.MarginLayoutParams delayParams = (ViewGroup.MarginLayoutParams) delayView.getLayoutParams();
        delayParams.setMargins(0, margin, margin, 0);
        delayView.setLayoutParams(delayParams);

        ViewGroup.MarginLayoutParams bodyParams = (ViewGroup.MarginLayoutParams) bodyView.getLayoutParams();
        bodyParams.setMargins(margin, 0, 0, margin);
        bodyView.setLayoutParams(bodyParams);

        ViewGroup.MarginLayoutParams errorParams = (ViewGroup.MarginLayoutParams) errorView.getLayoutParams();
        // The error text is inset five times wider on both sides; with margin = 1 that is 5px left
        // and right.
        errorParams.setMargins(margin * 5, 0, margin * 5, margin);
        errorView.setLayoutParams(errorParams);

        ViewGroup.MarginLayoutParams diagramParams = (ViewGroup.MarginLayoutParams) diagramLayout.getLayoutParams();
        diagramParams.setMargins(0, margin, margin, margin);
        diagramLayout.setLayoutParams(diagramParams);

        titleView.setBackgroundColor(0xFF292B2D);
        bodyView.setBackgroundColor(0xFF111416);
        stockNameView.setTextColor(0xFFE1E1E1);
        stockNameView.setGravity(Gravity.LEFT);
        stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);


        stockCodeView.setTextColor(0xFFA3AEB2);
        stockCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, codeTextSize);


        priceView.setGravity(Gravity.CENTER);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);

        changePriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, changePriceTextSize);

        rangeView.setGravity(Gravity.LEFT);
        rangeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rangeTextSize);

        errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorTextSize);

        delayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, delayTextSize);

        notProvidedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        notProvidedView.setGravity(Gravity.CENTER);


        changeStatusGraph.setRadius(graphRadius);
        // Only the SmallTrendView2 variant tracks touch sides, so touchSide stays -1 when the
        // plain SmallTrendView is used.
        if (CommonInfo.isPaidAfter) {
            trendView = new SmallTrendView2(activity);
            ((SmallTrendView2) trendView).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A view that is not laid out (width 0) is ignored, so touchSide keeps its
                    // previous value.
                    if (v != null) {
                        int width = v.getWidth();
                        if (width > 0) {

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    int touchX = (int) event.getX();
                                    // Strictly past the midpoint counts as right: with width 300,
                                    // x = 151 gives 1 while x = 150 gives 0.
                                    if (touchX > (width / 2)) {
                                        touchSide = 1;
                                    } else {
                                        touchSide = 0;
                                    }
                                    break;
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the normal click handling
                    // still runs and onClick can read the side just recorded.
                    return false;
                }
            });
        } else {
            trendView = new SmallTrendView(activity);
        }
        diagramLayout.addView(trendView);


        errorView.setText(CommonUtility.loadMessageProperties(activity).getProperty("ERROR_ITEM", "無此商品或停止交易"));
        errorView.setTextColor(Color.RED);
        errorView.setGravity(Gravity.CENTER);

        //delay message
        delayView.setTextColor(0xFFFF6200);
        delayView.setText(CommonUtility.loadMessageProperties(activity).getProperty("DELAY_TEXT2", "延遲15分鐘"));
        errorView.setTextColor(Color.RED);
        errorView.setGravity(Gravity.CENTER);

    }

    /**
     * Redraws every part of the cell from the StockRow, because the holder is reused for other
     * rows and any field left unset would show the previous stock. Voice and push state are
     * applied last, over the branches for normal, unsupported and error stocks.
     */
    public void bindItem(ListItem item, final String voiceLocalKey, final int position, boolean isVisible, ArrayList<Boolean> pushMessageEnabledList) {
        this.position = position;
        StockRow stockRow = (StockRow) item;
        STKItem stock = stockRow.stkItem;
        // A row without an STKItem returns before any view is touched.
        if (stock == null) return;
        stockCodeView.setText(stock.code);
        if (stock.name != null) {
            if ((stock.marketType != null)
                    && (stock.marketType.equals("11") || stock.marketType.equals("12") || stock.marketType.equals("13"))) {
                stockNameView.setText(stock.code);
            } else {
                stockNameView.setText(stock.name);
            }
        } else {
            stockNameView.setText(stock.code);
        }
        trendView.setItem(stock);
        trendView.setSmallTrendData(stockRow.getSmallTrendData());

        if (CommonInfo.isPaidAfter) {
            if (trendView instanceof SmallTrendView2) {
                ((SmallTrendView2) trendView).setCMPointTrendData(stockRow.getCMPointTrendData());
            }
        }
        trendView.invalidate();
        // A running animation on a disabled symbol with a nonzero market code is left to finish
        // and is hidden once it has ended. Every other case hides the label at once, and symbols
        // that are not disabled also have their animation cleared.
        if (NetworkManager.peekInstance().isSymbolDisabled(stock.code) && RDXTelegram.getMarketCode(stock.code) != 0) {
            if (delayView.getAnimation() != null) {
                if (delayView.getAnimation().hasEnded()) {
                    delayView.setVisibility(View.INVISIBLE);
                    delayView.clearAnimation();
                }
            } else {
                delayView.setVisibility(View.INVISIBLE);
            }
        } else {
            delayView.setVisibility(View.INVISIBLE);
            delayView.clearAnimation();
        }
        stockNameView.setVisibility(View.VISIBLE);
        if (stock.error == null) {

            errorView.setVisibility(View.INVISIBLE);
            notProvidedView.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            changeStatusGraph.setVisibility(View.VISIBLE);
            rangeView.setVisibility(View.VISIBLE);
            changePriceView.setVisibility(View.VISIBLE);

            int textColor = 0xFFE1E1E1;
            if (stock.marketType != null) {
                if (stock.marketType.equals("05")) {
                    textColor = SkinColorUtility.getSkinColor(ThemeColors.MARKET_NAME_TEXT);
                } else if (stock.marketType.equals("04")) {
                    textColor = SkinColorUtility.getSkinColor(ThemeColors.ACCENT_TEXT);
                }
            }

            // A classes value that is null or not numeric makes Long.parseLong throw, and the
            // catch keeps the color chosen so far.
            if (stock.isRealDisposal() || stock.isWarning()) {
                textColor = Color.RED;
            } else {
                try {
                    long longClasses = Long.parseLong(stock.classes);
                    // Bits of classes are read as flags: 8 for warning, 9 for disposal and 12 for
                    // separately settled stocks. For example, "256" sets bit 8 (red) and "4096"
                    // sets only bit 12 (white under isNewLaw, else yellow).
                    boolean warnning = ((longClasses >> 8) & 1) > 0;
                    boolean realDisposal = ((longClasses >> 9) & 1) > 0;
                    boolean paySeparately = ((longClasses >> 12) & 1) > 0;
                    if (warnning || realDisposal) {
                        textColor = Color.RED;
                    } else if (paySeparately) {//交割股票
                        if (CommonInfo.isNewLaw) {
                            textColor = Color.WHITE;
                        } else {
                            textColor = Color.YELLOW;
                        }
                    }
                } catch (Exception ex) {

                }
            }
            stockNameView.setTextColor(textColor);

            itemView.setBackgroundColor(0xFF5B6164);
            int color = 0;
            String s = stock.upDnFlag;
            // Branches on upDnFlag: "+"/"*" show an up arrow in red, "-"/"/" a down arrow in
            // green, "=" an unchanged mark, and null or any other value hides the graph. "*" and
            // "/" also tint the body dark red or dark green. The chosen color is applied to the
            // texts below.
            if (s == null) {
                changeStatusGraph.setVisibility(View.INVISIBLE);
                changePriceView.setText("--");
                rangeView.setText("--");
                titleView.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);
                color = Color.WHITE;
            } else if (s.equals("+") || s.equals("*")) {
                changeStatusGraph.setVisibility(View.VISIBLE);
                changeStatusGraph.setType(GraphView.TYPE_DIRECTIONAL);
                changeStatusGraph.setDirection(GraphView.DIRECTION_UP);
                changePriceView.setText(PriceFormatter.formatPrice(activity, stock, stock.upDnPrice));
                rangeView.setText(stock.range);
                titleView.setBackgroundColor(0xFF292B2D);
                if (stock.upDnFlag.equals("*")) {
                    bodyView.setBackgroundColor(0xFF7B0000);
                } else {
                    bodyView.setBackgroundColor(0xFF111416);
                }
                color = Color.RED;
            } else if (s.equals("-") || s.equals("/")) {
                changeStatusGraph.setType(GraphView.TYPE_DIRECTIONAL);
                changeStatusGraph.setVisibility(View.VISIBLE);
                // Read but not used afterwards.
                int changePriceViewVisibility = changePriceView.getVisibility();
                changeStatusGraph.setDirection(GraphView.DIRECTION_DOWN);
                changePriceView.setText(PriceFormatter.formatPrice(activity, stock, stock.upDnPrice));
                rangeView.setText(stock.range);
                titleView.setBackgroundColor(0xFF292B2D);
                if (stock.upDnFlag.equals("/")) {
                    bodyView.setBackgroundColor(0xFF005900);
                } else {
                    bodyView.setBackgroundColor(0xFF111416);
                }
                color = Color.GREEN;
            } else if (s.equals("=")) {
                // Unchanged stocks are white when deal is "0" and amber (0xFFFFB600) otherwise.
                if (stock.deal != null && stock.deal.equals("0")) {
                    color = 0xFFFFFFFF;
                } else {
                    color = 0xFFFFB600;
                }
                changeStatusGraph.setType(GraphView.TYPE_UNCHANGED);
                changeStatusGraph.setVisibility(View.VISIBLE);
                changePriceView.setText("--");
                rangeView.setText("--");
                titleView.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);
            } else {
                changeStatusGraph.setVisibility(View.INVISIBLE);
                changePriceView.setText("--");
                rangeView.setText("--");
                titleView.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);
                color = Color.WHITE;
            }
            String deal = PriceFormatter.formatPrice(activity, stock, stock.deal);
            //有成交資料
            if (deal != null && !deal.equals("--")) {
                //有漲跌資料
                if (stock.upDnFlag != null) {
                    // Over the tinted body of "*" and "/" the price texts switch to white instead
                    // of red or green. Without a deal, every price text is white.
                    if (stock.upDnFlag.equals("*") || stock.upDnFlag.equals("/")) {
                        priceView.setTextColor(Color.WHITE);
                        changeStatusGraph.setColor(Color.WHITE);
                        changePriceView.setTextColor(Color.WHITE);
                        rangeView.setTextColor(Color.WHITE);
                    } else {
                        priceView.setTextColor(color);
                        changeStatusGraph.setColor(color);
                        changePriceView.setTextColor(color);
                        rangeView.setTextColor(color);
                        notProvidedView.setTextColor(color);
                    }
                } else {
                    priceView.setTextColor(color);
                    changeStatusGraph.setColor(color);
                    changePriceView.setTextColor(color);
                    rangeView.setTextColor(color);
                    notProvidedView.setTextColor(color);
                }
            } else {
                priceView.setTextColor(Color.WHITE);
                changeStatusGraph.setColor(Color.WHITE);
                changePriceView.setTextColor(Color.WHITE);
                rangeView.setTextColor(Color.WHITE);
            }

            // "0", "-", "--" and null all show "--" instead of a price.
            if (deal == null || deal.equals("0") || deal.equals("--") || deal.equals("-")) {
                priceView.setText("--");

            } else {
                priceView.setText(deal);
            }

            voiceIcon.setVisibility(View.INVISIBLE);
            StockStatusHelper.updateStockTag(activity, stock, statusLayout, kBar, dayTradeIcon, isVisible);

            // Codes with market code 0, and DJI codes while logged in through telecom, get a red
            // notice chosen by code suffix (.HK, .US, .SH/.SZ, DJI, .IF). The notice is empty when
            // no suffix matches, and the whole price block is hidden.
            if ((CommonInfo.isLoginInTelecom && stock.code.contains("DJI")) || RDXTelegram.getMarketCode(stock.code) == 0) {
                String tip = "";
                if (stock.code.contains(".HK")) {
                    tip = "不支援港股報價";
                } else if (stock.code.contains(".US")) {
                    tip = "不支援美股報價";
                } else if (stock.code.contains(".SH") || stock.code.contains(".SZ")) {
                    tip = "不支援陸股報價";
                } else if (stock.code.contains("DJI")) {
                    tip = "券商帳號\n暫無法提供";
                } else if (stock.code.contains(".IF")) {
                    tip = "不支援海期報價";
                }

                notProvidedView.setText(tip);
                notProvidedView.setTextColor(Color.RED);
                notProvidedView.setVisibility(View.VISIBLE);

                itemView.setBackgroundColor(0xFF5B6164);
                titleView.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);

                priceView.setVisibility(View.INVISIBLE);
                changePriceView.setVisibility(View.INVISIBLE);
                changeStatusGraph.setVisibility(View.INVISIBLE);
                rangeView.setVisibility(View.INVISIBLE);
                voiceIcon.setVisibility(View.INVISIBLE);
                statusLayout.setVisibility(View.INVISIBLE);
                kBar.setVisibility(View.INVISIBLE);
                dayTradeIcon.setVisibility(View.INVISIBLE);
            } else {
                notProvidedView.setTextColor(color);
            }


        } else {
            // A non-null stock.error replaces the default error text and hides the price block.
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(stock.error);
            notProvidedView.setVisibility(View.INVISIBLE);

            itemView.setBackgroundColor(0xFF5B6164);
            titleView.setBackgroundColor(0xFF292B2D);
            bodyView.setBackgroundColor(0xFF111416);

            priceView.setVisibility(View.INVISIBLE);
            changePriceView.setVisibility(View.INVISIBLE);
            changeStatusGraph.setVisibility(View.INVISIBLE);
            rangeView.setVisibility(View.INVISIBLE);
            voiceIcon.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.INVISIBLE);
            kBar.setVisibility(View.INVISIBLE);
            dayTradeIcon.setVisibility(View.INVISIBLE);
        }

        // The voice icon shows only when sound play is enabled and a voice code for this stock is
        // stored under voiceLocalKey. This overrides the INVISIBLE set in each branch above, error
        // branch included.
        if (CommonInfo.isOpenSoundPlay == true) {
            final boolean found = MtfPortfolioStore.hasLocalVoiceCode(activity, voiceLocalKey, stock.code);
            if (found == true) {
                voiceIcon.setVisibility(View.VISIBLE);
                voiceIcon.setImageResource(CommonInfo.isSoundPlayOn ? DrawableIds.ic_voice_on : DrawableIds.ic_voice_off);
            } else {
                voiceIcon.setVisibility(View.INVISIBLE);
            }

        } else {
            voiceIcon.setVisibility(View.INVISIBLE);
        }

        stockNameView.invalidate();
        stockCodeView.invalidate();
        priceView.invalidate();
        changePriceView.invalidate();
        rangeView.invalidate();
        changeStatusGraph.invalidate();
        errorView.invalidate();
        notProvidedView.invalidate();

        underLine.setVisibility(View.INVISIBLE);
        boolean dataPush = false;
        if (stock.pushFlag != null) {
            // Removing "DEAL" from the stock's pushFlag means the underline flash plays for one
            // bind per push, not again when the row is rebound without new data.
            if (stock.pushFlag.containsKey("DEAL")) {
                dataPush = true;
                stock.pushFlag.remove("DEAL");
                //此次成交推送，直接移除flag
            }
        }

        //fade in/out manually
        if (dataPush && pushMessageEnabledList != null && pushMessageEnabledList.get(position)) {
            StockDetailHelper.showViewTemporarily(activity, underLine, AnimRes.push_fade_in_out);
        }

        //補上先前未播放的推送動畫
        if (pendingPushFlags != null) {
            // The code must have a nonzero market code, and clearAnimation runs first so that a
            // flash already in progress restarts from the beginning.
            if (pendingPushFlags.containsKey(stock.code) && RDXTelegram.getMarketCode(stock.code) != 0) {
                pendingPushFlags.remove(stock.code);
                delayView.clearAnimation();
                StockDetailHelper.flashView(activity, delayView, AnimRes.push_fade_in_out_v2);
            }
        }
    }

    /**
     * Only valid on holders from the hint-row constructor, the only one that assigns
     * delayMessageView.
     */
    public void setDelayMessageVisible(boolean isVisible) {
        if (isVisible) delayMessageView.setVisibility(View.VISIBLE);
        else delayMessageView.setVisibility(View.GONE);
    }

    /**
     * Refreshes just the trend chart for new trend data, leaving the texts and colors from the
     * last bindItem untouched.
     */
    public void updateTrend(ListItem item) {
        StockRow stockRow = (StockRow) item;
        STKItem stk = stockRow.stkItem;
        trendView.setItem(stk);
        trendView.setSmallTrendData(stockRow.getSmallTrendData());

        if (CommonInfo.isPaidAfter) {
            if (trendView instanceof SmallTrendView2) {
                ((SmallTrendView2) trendView).setCMPointTrendData(stockRow.getCMPointTrendData());
            }
        }

        trendView.invalidate();

    }

    @Override
    public void onClick(View v) {
        // A press on the right half opens the "StockInfoMenu" shortcut when after-data is
        // supported, and the left half opens "SmartTrend" when trend data is supported. Anything
        // else, including touchSide -1, is a plain item click.
        if (touchSide == 1 && ((SmallTrendView2) trendView).getAfterIsSupport()) {
            Bundle bundle = new Bundle();
            bundle.putString("DetailFunctionShortCut", "StockInfoMenu");
            listener.onShortcutClick(position, bundle);
        } else if (touchSide == 0 && ((SmallTrendView2) trendView).getTrendIsSupport()) {
            Bundle bundle = new Bundle();
            bundle.putString("DetailFunctionShortCut", "SmartTrend");
            listener.onShortcutClick(position, bundle);
        } else {
            listener.onItemClick(position);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongPress(position, voiceIcon);
        }
        // Returning true consumes the long press, so no click follows it; the cell view and the
        // voice icon are passed on to the listener.
        return true;
    }

}
