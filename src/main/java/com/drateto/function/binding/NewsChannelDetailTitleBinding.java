/*
 * Finds the refresh icon, time and title views of the news channel detail title row under a
 * ConstraintLayout root. inflate creates the row without attaching it, adds it to the parent on
 * request, and calls bind. bind checks the three ids in that order and, at the first missing one,
 * breaks out to throw a NullPointerException carrying that id's resource name.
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

public final class NewsChannelDetailTitleBinding {

    public final ImageView refresh;

    public final TextView time;

    public final TextView title;

    private final ConstraintLayout rootView;

    private NewsChannelDetailTitleBinding(ConstraintLayout rootView, ImageView refresh, TextView time,
        TextView title) {
        this.rootView = rootView;
        this.refresh = refresh;
        this.time = time;
        this.title = title;
    }

    public static NewsChannelDetailTitleBinding bind(View rootView) {
        int id;
        // The labelled block gives every failed check one shared exit; success returns from inside
        // it, so the code after it runs only on failure.
        missingId: {
            id = ViewIds.refresh;
            ImageView refresh = rootView.findViewById(id);
            if (refresh != null) {
                id = ViewIds.time;
                TextView time = rootView.findViewById(id);
                if (time != null) {
                    id = ViewIds.title;
                    TextView title = rootView.findViewById(id);
                    if (title != null) {
                        return new NewsChannelDetailTitleBinding((ConstraintLayout) rootView, refresh,
                            time, title);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NewsChannelDetailTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // With attachToParent true, a null parent makes addView throw.
        View root = inflater.inflate(LayoutRes.item_news_channel_detail_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
