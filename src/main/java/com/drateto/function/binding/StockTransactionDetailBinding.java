/*
 * Binds the stock transaction detail view, whose root is a LinearLayout. It exposes the three
 * views under the transaction_detail_title_*_val_under_line IDs, plus the root itself as
 * firstView. There is no inflate method and no getRoot: callers pass an existing view to bind.
 * bind checks twelve child IDs in order, throws on the first one missing, and otherwise builds the
 * binding.
 */
package com.drateto.function.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoTextView;

/**
 * The constructor is private, so instances come only from bind and all four public fields are
 * non-null once constructed.
 */
public final class StockTransactionDetailBinding {

    /**
     * The three underline fields are plain View instances, looked up under the deal, time and
     * updnl underline IDs.
     */
    @NonNull
    public final View dealValUnderline;

    @NonNull
    public final View timeValUnderline;

    @NonNull
    public final View updnlValUnderline;

    /**
     * Holds the root view itself, not the child found under ViewIds.layout_firstview; that child
     * must be present but is passed only to the constructor.
     */
    @NonNull
    public final LinearLayout firstView;

    /**
     * Takes fourteen arguments: the root first, the twelve children in lookup order, and the root
     * again last as firstView. Only the three underlines and that last argument are stored.
     */
    private StockTransactionDetailBinding(
        @NonNull final LinearLayout root,
        @NonNull final TextView textStockId,
        @NonNull final TextView textStockTime,
        @NonNull final LinearLayout layoutFirstview,
        @NonNull final View dealValUnderline,
        @NonNull final View timeValUnderline,
        @NonNull final View updnlValUnderline,
        @NonNull final DratetoTextView tvDeal,
        @NonNull final TextView tvDealTitle,
        @NonNull final DratetoTextView tvTime,
        @NonNull final TextView tvTimeTitle,
        @NonNull final DratetoTextView tvUpdn,
        @NonNull final RelativeLayout viewStockInfo,
        @NonNull final LinearLayout firstView) {
        this.dealValUnderline = dealValUnderline;
        this.timeValUnderline = timeValUnderline;
        this.updnlValUnderline = updnlValUnderline;
        this.firstView = firstView;
    }

    /**
     * Expects rootView to be the LinearLayout root. findViewById also matches descendants, so an
     * ancestor view would pass the lookups but fail the cast.
     */
    @NonNull
    public static StockTransactionDetailBinding bind(@NonNull final View rootView) {
        // id holds the ID of the latest lookup, so a null result reports that view; for example,
        // if TextStockID and TextStockTime exist but layout_firstview does not, the message names
        // layout_firstview and the later IDs go unchecked.
        int id = ViewIds.TextStockID;
        TextView textStockId = rootView.findViewById(id);
        if (textStockId != null) {
            id = ViewIds.TextStockTime;
            TextView textStockTime = rootView.findViewById(id);
            if (textStockTime != null) {
                id = ViewIds.layout_firstview;
                LinearLayout layoutFirstview = rootView.findViewById(id);
                if (layoutFirstview != null) {
                    id = ViewIds.transaction_detail_title_deal_val_under_line;
                    View dealValUnderline = rootView.findViewById(id);
                    if (dealValUnderline != null) {
                        id = ViewIds.transaction_detail_title_time_val_under_line;
                        View timeValUnderline = rootView.findViewById(id);
                        if (timeValUnderline != null) {
                            id = ViewIds.transaction_detail_title_updnl_val_under_line;
                            View updnlValUnderline = rootView.findViewById(id);
                            if (updnlValUnderline != null) {
                                id = ViewIds.tv_deal;
                                // tv_deal, tv_time and tv_updn are cast to DratetoTextView on
                                // assignment, so the layout must declare that class or a subclass
                                // there; their titles only need to be TextViews.
                                DratetoTextView tvDeal = rootView.findViewById(id);
                                if (tvDeal != null) {
                                    id = ViewIds.tv_deal_title;
                                    TextView tvDealTitle = rootView.findViewById(id);
                                    if (tvDealTitle != null) {
                                        id = ViewIds.tv_time;
                                        DratetoTextView tvTime = rootView.findViewById(id);
                                        if (tvTime != null) {
                                            id = ViewIds.tv_time_title;
                                            TextView tvTimeTitle = rootView.findViewById(id);
                                            if (tvTimeTitle != null) {
                                                id = ViewIds.tv_updn;
                                                DratetoTextView tvUpdn = rootView.findViewById(id);
                                                if (tvUpdn != null) {
                                                    id = ViewIds.view_stock_info;
                                                    RelativeLayout viewStockInfo = rootView.findViewById(id);
                                                    if (viewStockInfo != null) {
                                                        // The cast sits inside the innermost check, so a
                                                        // root that is not a LinearLayout throws
                                                        // ClassCastException only after all twelve children
                                                        // are found.
                                                        LinearLayout firstView = (LinearLayout) rootView;
                                                        // firstView is passed twice, as the root and as the
                                                        // firstView parameter, so the firstView field ends
                                                        // up holding the root.
                                                        return new StockTransactionDetailBinding(
                                                            firstView,
                                                            textStockId,
                                                            textStockTime,
                                                            layoutFirstview,
                                                            dealValUnderline,
                                                            timeValUnderline,
                                                            updnlValUnderline,
                                                            tvDeal,
                                                            tvDealTitle,
                                                            tvTime,
                                                            tvTimeTitle,
                                                            tvUpdn,
                                                            viewStockInfo,
                                                            firstView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a failed lookup reaches here; getResourceName gives the readable name used in the
        // message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
