/*
 * Finds the ten views of the stock news list screen under a ConstraintLayout root and exposes each
 * as a final field, with the root reachable through getRoot. inflate creates the screen without
 * attaching it, adds it to the parent only when attachToParent is true, and passes it to bind.
 * bind searches the ids in a fixed order, from bg_top to view_not_support, nesting each search
 * inside the success of the one before. The id variable always holds the id being searched, so
 * when a search returns null the labelled block ends and the exception names that id's resource.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class StockNewsListBinding {

    public final View bgTop;

    public final ImageView btnMinus;

    public final ImageView btnPlus;

    /**
     * A ConstraintLayout Group sets visibility for the views it references as a set rather than
     * holding them as children.
     */
    public final Group groupTitle;

    public final View line;

    public final FrameLayout newsDetail;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout swipeRefreshLayout;

    public final TextView title;

    public final TextView viewNotSupport;

    private final ConstraintLayout rootView;

    private StockNewsListBinding(ConstraintLayout rootView, View bgTop, ImageView btnMinus, ImageView btnPlus,
        Group groupTitle, View line, FrameLayout newsDetail, RecyclerView recyclerView,
        SwipeRefreshLayout swipeRefreshLayout, TextView title, TextView viewNotSupport) {
        this.rootView = rootView;
        this.bgTop = bgTop;
        this.btnMinus = btnMinus;
        this.btnPlus = btnPlus;
        this.groupTitle = groupTitle;
        this.line = line;
        this.newsDetail = newsDetail;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.title = title;
        this.viewNotSupport = viewNotSupport;
    }

    public static StockNewsListBinding bind(View rootView) {
        // Holds the id searched last; if, say, recycler_view is missing, id equals
        // ViewIds.recycler_view when the block breaks, and that name is reported.
        int id;
        missingId: {
            id = ViewIds.bg_top;
            View bgTop = rootView.findViewById(id);
            if (bgTop != null) {
                id = ViewIds.btn_minus;
                ImageView btnMinus = rootView.findViewById(id);
                if (btnMinus != null) {
                    id = ViewIds.btn_plus;
                    ImageView btnPlus = rootView.findViewById(id);
                    if (btnPlus != null) {
                        id = ViewIds.group_title;
                        Group groupTitle = rootView.findViewById(id);
                        if (groupTitle != null) {
                            id = ViewIds.line;
                            View line = rootView.findViewById(id);
                            if (line != null) {
                                id = ViewIds.news_detail;
                                FrameLayout newsDetail = rootView.findViewById(id);
                                if (newsDetail != null) {
                                    id = ViewIds.recycler_view;
                                    RecyclerView recyclerView = rootView.findViewById(id);
                                    if (recyclerView != null) {
                                        id = ViewIds.swipeRefreshLayout;
                                        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
                                        if (swipeRefreshLayout != null) {
                                            id = ViewIds.title;
                                            TextView title = rootView.findViewById(id);
                                            if (title != null) {
                                                id = ViewIds.view_not_support;
                                                TextView viewNotSupport = rootView.findViewById(id);
                                                if (viewNotSupport != null) {
                                                    // The casts and argument order must match the
                                                    // constructor; the root is cast only after all ten
                                                    // children are found, so a root of another type
                                                    // raises ClassCastException instead.
                                                    return new StockNewsListBinding((ConstraintLayout) rootView, bgTop,
                                                        btnMinus, btnPlus, groupTitle, line, newsDetail, recyclerView,
                                                        swipeRefreshLayout, title, viewNotSupport);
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
            break missingId;
        }
        // getResourceName yields a package:type/entry string and throws
        // Resources.NotFoundException for an id with no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static StockNewsListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the screen's own root while still taking layout
        // parameters from parent; a null parent is allowed only with attachToParent false.
        View root = inflater.inflate(LayoutRes.fragment_stock_news_list_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
