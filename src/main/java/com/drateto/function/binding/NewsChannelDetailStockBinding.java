/*
 * Finds the six views of the news channel detail stock row under a ConstraintLayout root and
 * exposes each as a final field. inflate creates the row detached from the parent, adds it only
 * when attachToParent is true, and passes the result to bind. bind searches the views in
 * declaration order: arrow, error, name, price, range, up_down_value; each check must pass before
 * the next runs, so the exception always names the first missing id, never a later one.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoTextView;

public final class NewsChannelDetailStockBinding {

    public final ImageView arrow;

    public final TextView error;

    public final DratetoTextView name;

    public final DratetoTextView price;

    public final DratetoTextView range;

    public final DratetoTextView upDownValue;

    private final ConstraintLayout rootView;

    private NewsChannelDetailStockBinding(ConstraintLayout rootView, ImageView arrow, TextView error,
        DratetoTextView name, DratetoTextView price, DratetoTextView range,
        DratetoTextView upDownValue) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.error = error;
        this.name = name;
        this.price = price;
        this.range = range;
        this.upDownValue = upDownValue;
    }

    public static NewsChannelDetailStockBinding bind(View rootView) {
        // Holds the id searched last; after the break it is the one whose lookup returned null.
        int id;
        missingId: {
            id = ViewIds.arrow;
            ImageView arrow = rootView.findViewById(id);
            if (arrow != null) {
                id = ViewIds.error;
                TextView error = rootView.findViewById(id);
                if (error != null) {
                    id = ViewIds.name;
                    DratetoTextView name = rootView.findViewById(id);
                    if (name != null) {
                        id = ViewIds.price;
                        DratetoTextView price = rootView.findViewById(id);
                        if (price != null) {
                            id = ViewIds.range;
                            DratetoTextView range = rootView.findViewById(id);
                            if (range != null) {
                                id = ViewIds.up_down_value;
                                DratetoTextView upDownValue = rootView.findViewById(id);
                                if (upDownValue != null) {
                                    // The root is cast only once every child has been found; a
                                    // root of another type raises ClassCastException instead of
                                    // the missing-view message.
                                    return new NewsChannelDetailStockBinding((ConstraintLayout) rootView,
                                        arrow, error, name, price, range, upDownValue);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NewsChannelDetailStockBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Inflating with attachToRoot false lets the parent supply layout parameters while
        // returning the row itself; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutRes.item_news_channel_detail_stock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
