package com.drateto.trade.speedorder.model;

import com.drateto.securities.tpparser.speedorder.ActiveReport;
import com.drateto.trade.speedorder.helper.SpeedOrderHelper;
import com.drateto.variable.object.STKItem;

/**
 * The bottom panel of a speed-order page (a View: the page adds it to its bottom area): it shows
 * the item's quote in the bottom display mode (BottomQuotationDisplayMode value), and the last
 * single order report once bound; its centre button re-centres the ladder.
 */
public interface SpeedOrderPanel {

    interface OnCenterClickListener {
        void onCenterClick();
    }

    /** Clears the report and quote shown. */
    void reset();

    /** The item's quote and, when not null, the report to show. */
    void bind(STKItem item, ActiveReport report);

    /** Redraws what was bound. */
    void refresh();

    /** The ladder the panel reads counts and formats from. */
    void setPresenter(SpeedOrderHelper helper);

    /** The bottom display mode (BottomQuotationDisplayMode.getValue()). */
    void setDefaultValue(int mode);

    void setOnCenterClickListener(OnCenterClickListener listener);
}
