/*
 * Lays out a vertical stack: a bid/deal/ask row, then an info line, then a report line. bind and
 * reset only store the item and report; nothing on screen changes until refresh reads them along
 * with the display mode, so callers bind first and then refresh. The centre button only forwards
 * clicks to the listener given through setOnCenterClickListener.
 */
package com.drateto.trade.speedorder.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.securities.tpparser.speedorder.ActiveReport;
import com.drateto.trade.speedorder.helper.SpeedOrderHelper;
import com.drateto.trade.speedorder.model.BottomQuotationDisplayMode;
import com.drateto.trade.speedorder.model.SpeedOrderPanel;
import com.drateto.variable.object.STKItem;

/**
 * The futures/options speed-order bottom panel: best bid, the deal price (the centre button,
 * which re-centres the ladder) and best ask; under them the volume, or the reference price in
 * mode showReferenceAvgPriceAndQuotationsVolume; and the last single order report bound.
 */
public class SpeedOrderKeypad extends LinearLayout implements SpeedOrderPanel {
    private final TextView bidView;
    private final Button centerButton;
    private final TextView askView;
    private final TextView infoView;
    private final TextView reportView;
    private SpeedOrderHelper helper;
    /**
     * The starting mode; setDefaultValue replaces it from an int, and the change shows at the next
     * refresh.
     */
    private BottomQuotationDisplayMode mode = BottomQuotationDisplayMode.showBestOrderAndDealVolume;
    private STKItem item;
    private ActiveReport report;
    private OnCenterClickListener centerListener;

    public SpeedOrderKeypad(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout quote = new LinearLayout(context);
        quote.setOrientation(HORIZONTAL);
        bidView = cell(context);
        centerButton = new Button(context);
        askView = cell(context);
        // Three equal weights with zero widths split the row into thirds, whatever the lengths of
        // the texts.
        quote.addView(bidView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        quote.addView(centerButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        quote.addView(askView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(quote);
        infoView = cell(context);
        addView(infoView);
        reportView = cell(context);
        addView(reportView);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerListener != null) {
                    centerListener.onCenterClick();
                }
            }
        });
    }

    private static TextView cell(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void reset() {
        // Clears the held data only; the labels keep their old text until refresh runs and shows
        // the placeholders.
        item = null;
        report = null;
    }

    @Override
    public void bind(STKItem item, ActiveReport report) {
        this.item = item;
        // A null report keeps the previous one, so the report line stays until reset. The item, by
        // contrast, is replaced even by null, which blanks the quote on the next refresh.
        if (report != null) {
            this.report = report;
        }
    }

    @Override
    public void refresh() {
        bidView.setText(item == null ? "--" : "\u8cb7 " + text(item.buy));
        centerButton.setText(item == null ? "--" : text(item.deal));
        askView.setText(item == null ? "--" : "\u8ce3 " + text(item.sell));
        if (item == null) {
            infoView.setText("");
        } else if (mode == BottomQuotationDisplayMode.showReferenceAvgPriceAndQuotationsVolume) {
            // Reference mode shows yClose as the reference price beside the volume; every other
            // mode shows the volume alone.
            infoView.setText("\u53c3\u8003\u50f9 " + text(item.yClose) + "  \u91cf " + text(item.volume));
        } else {
            infoView.setText("\u6210\u4ea4\u91cf " + text(item.volume));
        }
        // Only side "B" gets the bid view's prefix; any other side, null included, gets the ask
        // view's prefix. For example, price "100", quantity 2 and state "S" read as that prefix
        // followed by "100 x2 S".
        reportView.setText(report == null ? "" : ("B".equals(report.side) ? "\u8cb7 " : "\u8ce3 ") + report.price
                + " x" + report.quantity + " " + report.state);
    }

    private static String text(String value) {
        // Null and empty fields both show "--", the same placeholder used when there is no item.
        return value == null || value.isEmpty() ? "--" : value;
    }

    @Override
    public void setPresenter(SpeedOrderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void setDefaultValue(int mode) {
        this.mode = BottomQuotationDisplayMode.fromValue(mode);
    }

    @Override
    public void setOnCenterClickListener(OnCenterClickListener listener) {
        this.centerListener = listener;
    }
}
