package com.drateto.trade.classic.order;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Feeds the rows of OrderBestBidAskView (the best five bid/ask prices of the order page): one
 * row view per price level, plus the bar that draws the bid/ask volume ratio above the rows.
 * Changes reach the view through notifyDataSetChanged.
 */
public abstract class BestBidAskAdapter extends BaseAdapter {

    /** The view drawing the bid/ask volume ratio; redrawn when the rows change. */
    public abstract View getRatioBarView();
}
