/*
 * Collects the required views of the minute-price main layout into an immutable holder of typed
 * references. inflate builds the view tree, optionally attaches it, and passes the root to bind.
 * bind finds each required view and wraps the included stock-info view in its own binding. It then
 * builds the holder, or throws naming the first missing id, so a binding only exists once every
 * view was found.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class MinutePriceMainBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout fragmentFrame;

    @NonNull
    public final LinearLayout minutePriceMenuTab;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout newMinutePriceTabLayout;

    @NonNull
    public final TextView notSupport;

    @NonNull
    public final StockTransactionDetailBinding viewStockInfoMain;

    private MinutePriceMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout fragmentFrame, @NonNull LinearLayout minutePriceMenuTab,
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout newMinutePriceTabLayout, @NonNull TextView notSupport,
            @NonNull StockTransactionDetailBinding viewStockInfoMain) {
        this.rootView = rootView;
        this.fragmentFrame = fragmentFrame;
        this.minutePriceMenuTab = minutePriceMenuTab;
        this.rootLayout = rootLayout;
        this.newMinutePriceTabLayout = newMinutePriceTabLayout;
        this.notSupport = notSupport;
        this.viewStockInfoMain = viewStockInfoMain;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MinutePriceMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and adds the view itself, so bind always gets the layout's
        // own root rather than the parent; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(LayoutRes.fragment_new_minute_price_main_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MinutePriceMainBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the first missing view is reported by resource name.
        int id;
        missingId: {
            id = ViewIds.fragment_frame;
            FrameLayout fragmentFrame = rootView.findViewById(id);
            if (fragmentFrame == null) {
                break missingId;
            }

            id = ViewIds.minute_price_menu_tab;
            LinearLayout minutePriceMenuTab = rootView.findViewById(id);
            if (minutePriceMenuTab == null) {
                break missingId;
            }

            // The root is used as rootLayout with no id lookup, so it must be a ConstraintLayout
            // or this cast throws ClassCastException; rootView and rootLayout end up as the same
            // object.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = ViewIds.new_minute_price_tab_layout;
            ConstraintLayout newMinutePriceTabLayout = rootView.findViewById(id);
            if (newMinutePriceTabLayout == null) {
                break missingId;
            }

            id = ViewIds.not_support;
            TextView notSupport = rootView.findViewById(id);
            if (notSupport == null) {
                break missingId;
            }

            id = ViewIds.view_stock_info_main;
            View viewStockInfoMain = rootView.findViewById(id);
            if (viewStockInfoMain == null) {
                break missingId;
            }
            // The included view is passed to its own binding class, so its inner views are reached
            // through viewStockInfoMain rather than as fields here.
            StockTransactionDetailBinding binding_viewStockInfoMain = StockTransactionDetailBinding.bind(viewStockInfoMain);

            return new MinutePriceMainBinding(rootLayout, fragmentFrame,
                    minutePriceMenuTab, rootLayout, newMinutePriceTabLayout, notSupport,
                    binding_viewStockInfoMain);
        }
        // Reached only by a break, so id still holds the failed id: with fragment_frame found but
        // minute_price_menu_tab absent, the message names minute_price_menu_tab and no later view
        // is looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
