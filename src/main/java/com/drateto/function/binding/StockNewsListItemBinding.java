/*
 * Finds the nine views of a stock news list row under a ConstraintLayout root and exposes eight of
 * them as final fields. inflate creates the row detached from the parent, adds it when
 * attachToParent is true, and calls bind. bind looks up channel, date, guideline_vertical1,
 * isRead, snapshot, status_count, status_text, title and type in that order; the first null result
 * breaks out of the labelled block and raises a NullPointerException naming that id.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class StockNewsListItemBinding {

    public final TextView channel;

    public final TextView date;

    /**
     * Filled from the isRead id; the field and id names differ.
     */
    public final ImageView isReadIcon;

    public final ImageView snapshot;

    public final TextView statusCount;

    /**
     * Filled from the status_text id through the constructor's stockNewListStatusText parameter.
     */
    public final TextView statusText;

    public final TextView title;

    public final ImageView type;

    private final ConstraintLayout rootView;

    /**
     * The guideline must be present for bind to succeed, but the constructor keeps no reference to
     * it.
     */
    private StockNewsListItemBinding(ConstraintLayout rootView, TextView channel, TextView date,
        Guideline guidelineVertical1, ImageView isRead, ImageView snapshot, TextView statusCount,
        TextView stockNewListStatusText, TextView title, ImageView type) {
        this.rootView = rootView;
        this.channel = channel;
        this.date = date;
        this.isReadIcon = isRead;
        this.snapshot = snapshot;
        this.statusCount = statusCount;
        this.statusText = stockNewListStatusText;
        this.title = title;
        this.type = type;
    }

    public static StockNewsListItemBinding bind(View rootView) {
        int id;
        // Only a null return from findViewById falls through to the break; a view of the wrong
        // type fails at its assignment with ClassCastException instead.
        missingId: {
            id = ViewIds.channel;
            TextView channel = rootView.findViewById(id);
            if (channel != null) {
                id = ViewIds.date;
                TextView date = rootView.findViewById(id);
                if (date != null) {
                    id = ViewIds.guideline_vertical1;
                    Guideline guidelineVertical1 = rootView.findViewById(id);
                    if (guidelineVertical1 != null) {
                        id = ViewIds.isRead;
                        ImageView isRead = rootView.findViewById(id);
                        if (isRead != null) {
                            id = ViewIds.snapshot;
                            ImageView snapshot = rootView.findViewById(id);
                            if (snapshot != null) {
                                id = ViewIds.status_count;
                                TextView statusCount = rootView.findViewById(id);
                                if (statusCount != null) {
                                    id = ViewIds.status_text;
                                    TextView stockNewListStatusText = rootView.findViewById(id);
                                    if (stockNewListStatusText != null) {
                                        id = ViewIds.title;
                                        TextView title = rootView.findViewById(id);
                                        if (title != null) {
                                            id = ViewIds.type;
                                            ImageView type = rootView.findViewById(id);
                                            if (type != null) {
                                                // The root is cast last, after all nine children are
                                                // found; argument order must match the constructor,
                                                // where the guideline sits third.
                                                return new StockNewsListItemBinding(
                                                    (ConstraintLayout) rootView, channel, date, guidelineVertical1,
                                                    isRead, snapshot, statusCount, stockNewListStatusText, title, type);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // If, for instance, snapshot is missing, id was last set to ViewIds.snapshot, so its
        // resource name is what the message reports.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static StockNewsListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Inflated without attaching so the row itself is returned; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutRes.item_stock_news_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
