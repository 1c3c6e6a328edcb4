/*
 * Checks that the news channel progress row contains its progress bar and exposes only the row's
 * ConstraintLayout root. inflate creates the row detached, optionally adds it to the parent, then
 * calls bind, which throws a NullPointerException naming the progress id when the bar is missing.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class NewsChannelProgressBinding {

    private final ConstraintLayout rootView;

    /**
     * The progress bar is required by bind, but no reference to it is kept, so callers reach it
     * only through getRoot.
     */
    private NewsChannelProgressBinding(ConstraintLayout rootView, ProgressBar progress) {
        this.rootView = rootView;
    }

    public static NewsChannelProgressBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.progress;
            ProgressBar progress = rootView.findViewById(id);
            if (progress != null) {
                return new NewsChannelProgressBinding((ConstraintLayout) rootView, progress);
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NewsChannelProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.item_news_channel_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
