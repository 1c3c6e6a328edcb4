/*
 * Gathers the views of one ConstraintLayout-rooted layout into an immutable holder of typed
 * references, so callers reach them without repeated lookups. inflate inflates the layout without
 * attaching, optionally adds the root to the parent, and passes it to bind. bind looks up every
 * required id in a fixed order, casts the root for leftWingView, and wraps three included views in
 * their own binding classes before calling the private constructor. The first missing id aborts
 * with a NullPointerException naming it, so callers get either a binding with all public fields
 * set or no binding at all.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;

public final class NewLargeTraderBinding {
    /**
     * The root handed to bind; getRoot returns it, and it is the same object stored in
     * leftWingView, since both come from casting that one view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnInvestorTime;

    @NonNull
    public final TextView btnInvestorTotalTime;

    @NonNull
    public final TextView btnTime;

    @NonNull
    public final TextView btnTotalTime;

    @NonNull
    public final FrameLayout diagramNC1;

    @NonNull
    public final RelativeLayout diagramNCInvestorVol;

    @NonNull
    public final RelativeLayout diagramNCVol;

    @NonNull
    public final ConstraintLayout iInvestorLTraderBarMain;

    /**
     * Not the included view itself but a LyoValueBinding built over it, so its inner views are
     * reached through this object's fields.
     */
    @NonNull
    public final LyoValueBinding iInvestorQueryView;

    @NonNull
    public final ImageView imgInfoBtn;

    @NonNull
    public final ImageView imgInvestor;

    @NonNull
    public final ImageView imgLargeTrader;

    @NonNull
    public final LinearLayout largeTraderMain;

    @NonNull
    public final LyoValueBinding largeTraderQueryView;

    /**
     * Filled by casting the root in bind rather than by an id lookup, so it never differs from
     * getRoot().
     */
    @NonNull
    public final ConstraintLayout leftWingView;

    @NonNull
    public final LinearLayout lyoInInvestorBlock;

    @NonNull
    public final LinearLayout lyoInOutMain;

    @NonNull
    public final LinearLayout lyoInvestorMain;

    @NonNull
    public final LinearLayout lyoLargeTraderBlock;

    @NonNull
    public final TextView notSupport;

    @NonNull
    public final LinearLayout statusMain;

    @NonNull
    public final ConstraintLayout titleBarMain;

    @NonNull
    public final TextView tvDisposal;

    @NonNull
    public final TextView tvInOutTitle;

    @NonNull
    public final TextView tvInOutUnit;

    @NonNull
    public final TextView tvInOutValue;

    @NonNull
    public final TextView tvInvestorInOutTitle;

    @NonNull
    public final TextView tvInvestorInOutUnit;

    @NonNull
    public final TextView tvInvestorInOutValue;

    @NonNull
    public final TextView tvQueryLineTime;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvVolIInvestors;

    @NonNull
    public final TextView tvVolLTrader;

    @NonNull
    public final View viewDivide;

    /**
     * A StockTransactionDetailBinding over the included stock-info view, the same nested type
     * MinutePriceMainBinding builds for its own include.
     */
    @NonNull
    public final StockTransactionDetailBinding viewStockInfoMain;

    @NonNull
    public final ProgressBar volumeProgressBar;

    /**
     * Private, so instances come only from bind after every lookup has passed. Parameters follow
     * the lookup order in bind, and many neighbours share TextView, LinearLayout or
     * ConstraintLayout types, so a swapped pair still compiles; adding a view means keeping the
     * field, parameter, lookup and call argument in step.
     */
    private NewLargeTraderBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnInvestorTime, @NonNull TextView btnInvestorTotalTime,
            @NonNull TextView btnTime, @NonNull TextView btnTotalTime,
            @NonNull FrameLayout diagramNC1, @NonNull RelativeLayout diagramNCInvestorVol,
            @NonNull RelativeLayout diagramNCVol, @NonNull ConstraintLayout iInvestorLTraderBarMain,
            @NonNull LyoValueBinding iInvestorQueryView, @NonNull ImageView imgInfoBtn,
            @NonNull ImageView imgInvestor, @NonNull ImageView imgLargeTrader,
            @NonNull LinearLayout largeTraderMain, @NonNull LyoValueBinding largeTraderQueryView,
            @NonNull ConstraintLayout leftWingView, @NonNull LinearLayout lyoInInvestorBlock,
            @NonNull ConstraintLayout lyoInOut, @NonNull LinearLayout lyoInOutMain,
            @NonNull ConstraintLayout lyoInvestorInOut, @NonNull LinearLayout lyoInvestorMain,
            @NonNull LinearLayout lyoLargeTraderBlock, @NonNull TextView notSupport,
            @NonNull LinearLayout progressBarMain, @NonNull LinearLayout statusMain,
            @NonNull ConstraintLayout titleBarMain, @NonNull TextView tvDisposal,
            @NonNull TextView tvInOutTitle, @NonNull TextView tvInOutUnit,
            @NonNull TextView tvInOutValue, @NonNull AppCompatTextView tvInvestor,
            @NonNull TextView tvInvestorInOutTitle,
            @NonNull TextView tvInvestorInOutUnit,
            @NonNull TextView tvInvestorInOutValue,
            @NonNull AppCompatTextView tvLTrader, @NonNull TextView tvQueryLineTime,
            @NonNull TextView tvStatus, @NonNull TextView tvVolIInvestors,
            @NonNull TextView tvVolLTrader, @NonNull View viewDivide,
            @NonNull StockTransactionDetailBinding viewStockInfoMain,
            @NonNull ProgressBar volumeProgressBar) {
        this.rootView = rootView;
        this.btnInvestorTime = btnInvestorTime;
        this.btnInvestorTotalTime = btnInvestorTotalTime;
        this.btnTime = btnTime;
        this.btnTotalTime = btnTotalTime;
        this.diagramNC1 = diagramNC1;
        this.diagramNCInvestorVol = diagramNCInvestorVol;
        this.diagramNCVol = diagramNCVol;
        this.iInvestorLTraderBarMain = iInvestorLTraderBarMain;
        this.iInvestorQueryView = iInvestorQueryView;
        this.imgInfoBtn = imgInfoBtn;
        this.imgInvestor = imgInvestor;
        this.imgLargeTrader = imgLargeTrader;
        this.largeTraderMain = largeTraderMain;
        this.largeTraderQueryView = largeTraderQueryView;
        this.leftWingView = leftWingView;
        this.lyoInInvestorBlock = lyoInInvestorBlock;
        this.lyoInOutMain = lyoInOutMain;
        this.lyoInvestorMain = lyoInvestorMain;
        this.lyoLargeTraderBlock = lyoLargeTraderBlock;
        this.notSupport = notSupport;
        this.statusMain = statusMain;
        this.titleBarMain = titleBarMain;
        this.tvDisposal = tvDisposal;
        this.tvInOutTitle = tvInOutTitle;
        this.tvInOutUnit = tvInOutUnit;
        this.tvInOutValue = tvInOutValue;
        this.tvInvestorInOutTitle = tvInvestorInOutTitle;
        this.tvInvestorInOutUnit = tvInvestorInOutUnit;
        this.tvInvestorInOutValue = tvInvestorInOutValue;
        this.tvQueryLineTime = tvQueryLineTime;
        this.tvStatus = tvStatus;
        this.tvVolIInvestors = tvVolIInvestors;
        this.tvVolLTrader = tvVolLTrader;
        this.viewDivide = viewDivide;
        this.viewStockInfoMain = viewStockInfoMain;
        this.volumeProgressBar = volumeProgressBar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewLargeTraderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and adds the view itself, so bind always gets the layout's
        // own root rather than the parent; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(LayoutRes.fragment_new_large_trader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Views inflated here and views inflated elsewhere go through the same bind, so both get
        // exactly the same checks.
        return bind(root);
    }

    @NonNull
    public static NewLargeTraderBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the first missing view is reported by resource name.
        int id;
        // Each failed lookup breaks out of this labeled block to the error code after it; every
        // path through the block ends in a break or the return, so the code below it runs only for
        // a missing view.
        missingId: {
            id = ViewIds.btn_investor_time;
            // findViewById searches the root and its descendants, and its generic result is cast
            // to TextView on assignment, so a view of another class under this id throws
            // ClassCastException instead of reaching the null check; the same holds for every
            // typed lookup below.
            TextView btnInvestorTime = rootView.findViewById(id);
            if (btnInvestorTime == null) {
                break missingId;
            }

            id = ViewIds.btn_investor_total_time;
            TextView btnInvestorTotalTime = rootView.findViewById(id);
            if (btnInvestorTotalTime == null) {
                break missingId;
            }

            id = ViewIds.btn_time;
            TextView btnTime = rootView.findViewById(id);
            if (btnTime == null) {
                break missingId;
            }

            id = ViewIds.btn_total_time;
            TextView btnTotalTime = rootView.findViewById(id);
            if (btnTotalTime == null) {
                break missingId;
            }

            id = ViewIds.diagramNC1;
            FrameLayout diagramNC1 = rootView.findViewById(id);
            if (diagramNC1 == null) {
                break missingId;
            }

            // diagramNC_investor_vol and diagramNC_vol must be RelativeLayouts and diagramNC1 a
            // FrameLayout; changing a container's class in the layout means changing the local
            // type, field and parameter together.
            id = ViewIds.diagramNC_investor_vol;
            RelativeLayout diagramNCInvestorVol = rootView.findViewById(id);
            if (diagramNCInvestorVol == null) {
                break missingId;
            }

            id = ViewIds.diagramNC_vol;
            RelativeLayout diagramNCVol = rootView.findViewById(id);
            if (diagramNCVol == null) {
                break missingId;
            }

            id = ViewIds.i_investor_l_trader_bar_main;
            ConstraintLayout iInvestorLTraderBarMain = rootView.findViewById(id);
            if (iInvestorLTraderBarMain == null) {
                break missingId;
            }

            id = ViewIds.i_investor_query_view;
            View iInvestorQueryView = rootView.findViewById(id);
            if (iInvestorQueryView == null) {
                break missingId;
            }
            // The found view is the root of an included layout and is passed to
            // LyoValueBinding.bind, so the field stores that binding rather than a View.
            LyoValueBinding binding_iInvestorQueryView = LyoValueBinding.bind(iInvestorQueryView);

            id = ViewIds.img_info_btn;
            ImageView imgInfoBtn = rootView.findViewById(id);
            if (imgInfoBtn == null) {
                break missingId;
            }

            id = ViewIds.img_investor;
            ImageView imgInvestor = rootView.findViewById(id);
            if (imgInvestor == null) {
                break missingId;
            }

            id = ViewIds.img_large_trader;
            ImageView imgLargeTrader = rootView.findViewById(id);
            if (imgLargeTrader == null) {
                break missingId;
            }

            id = ViewIds.large_trader_main;
            LinearLayout largeTraderMain = rootView.findViewById(id);
            if (largeTraderMain == null) {
                break missingId;
            }

            id = ViewIds.large_trader_query_view;
            View largeTraderQueryView = rootView.findViewById(id);
            if (largeTraderQueryView == null) {
                break missingId;
            }
            // A second LyoValueBinding, separate from the first, built over the root of a
            // different include found under large_trader_query_view.
            LyoValueBinding binding_largeTraderQueryView = LyoValueBinding.bind(largeTraderQueryView);

            // The root is cast rather than looked up, and this cast sits between id lookups, so a
            // root that is not a ConstraintLayout throws ClassCastException only after the views
            // above were found, with id left unchanged.
            ConstraintLayout leftWingView = (ConstraintLayout) rootView;

            id = ViewIds.lyo_in_investor_block;
            LinearLayout lyoInInvestorBlock = rootView.findViewById(id);
            if (lyoInInvestorBlock == null) {
                break missingId;
            }

            // lyo_in_out, like lyo_investor_in_out, progress_bar_main, tv_investor and
            // tv_l_trader, must exist for bind to succeed, yet no public field exposes it;
            // removing any of these ids from the layout makes bind throw.
            id = ViewIds.lyo_in_out;
            ConstraintLayout lyoInOut = rootView.findViewById(id);
            if (lyoInOut == null) {
                break missingId;
            }

            id = ViewIds.lyo_in_out_main;
            LinearLayout lyoInOutMain = rootView.findViewById(id);
            if (lyoInOutMain == null) {
                break missingId;
            }

            id = ViewIds.lyo_investor_in_out;
            ConstraintLayout lyoInvestorInOut = rootView.findViewById(id);
            if (lyoInvestorInOut == null) {
                break missingId;
            }

            id = ViewIds.lyo_investor_main;
            LinearLayout lyoInvestorMain = rootView.findViewById(id);
            if (lyoInvestorMain == null) {
                break missingId;
            }

            id = ViewIds.lyo_large_trader_block;
            LinearLayout lyoLargeTraderBlock = rootView.findViewById(id);
            if (lyoLargeTraderBlock == null) {
                break missingId;
            }

            id = ViewIds.not_support;
            TextView notSupport = rootView.findViewById(id);
            if (notSupport == null) {
                break missingId;
            }

            id = ViewIds.progress_bar_main;
            LinearLayout progressBarMain = rootView.findViewById(id);
            if (progressBarMain == null) {
                break missingId;
            }

            id = ViewIds.status_main;
            LinearLayout statusMain = rootView.findViewById(id);
            if (statusMain == null) {
                break missingId;
            }

            id = ViewIds.title_bar_main;
            ConstraintLayout titleBarMain = rootView.findViewById(id);
            if (titleBarMain == null) {
                break missingId;
            }

            id = ViewIds.tv_disposal;
            TextView tvDisposal = rootView.findViewById(id);
            if (tvDisposal == null) {
                break missingId;
            }

            id = ViewIds.tv_in_out_title;
            TextView tvInOutTitle = rootView.findViewById(id);
            if (tvInOutTitle == null) {
                break missingId;
            }

            id = ViewIds.tv_in_out_unit;
            TextView tvInOutUnit = rootView.findViewById(id);
            if (tvInOutUnit == null) {
                break missingId;
            }

            id = ViewIds.tv_in_out_value;
            TextView tvInOutValue = rootView.findViewById(id);
            if (tvInOutValue == null) {
                break missingId;
            }

            // Declared as AppCompatTextView, so the view under tv_investor, and under tv_l_trader
            // below, must be that class or a subclass at runtime or the assignment cast fails.
            id = ViewIds.tv_investor;
            AppCompatTextView tvInvestor = rootView.findViewById(id);
            if (tvInvestor == null) {
                break missingId;
            }

            id = ViewIds.tv_investor_in_out_title;
            TextView tvInvestorInOutTitle = rootView.findViewById(id);
            if (tvInvestorInOutTitle == null) {
                break missingId;
            }

            id = ViewIds.tv_investor_in_out_unit;
            TextView tvInvestorInOutUnit = rootView.findViewById(id);
            if (tvInvestorInOutUnit == null) {
                break missingId;
            }

            id = ViewIds.tv_investor_in_out_value;
            TextView tvInvestorInOutValue = rootView.findViewById(id);
            if (tvInvestorInOutValue == null) {
                break missingId;
            }

            id = ViewIds.tv_l_trader;
            AppCompatTextView tvLTrader = rootView.findViewById(id);
            if (tvLTrader == null) {
                break missingId;
            }

            id = ViewIds.tv_query_line_time;
            TextView tvQueryLineTime = rootView.findViewById(id);
            if (tvQueryLineTime == null) {
                break missingId;
            }

            id = ViewIds.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = ViewIds.tv_vol_i_investors;
            TextView tvVolIInvestors = rootView.findViewById(id);
            if (tvVolIInvestors == null) {
                break missingId;
            }

            id = ViewIds.tv_vol_l_trader;
            TextView tvVolLTrader = rootView.findViewById(id);
            if (tvVolLTrader == null) {
                break missingId;
            }

            // Held as a plain View, so the layout may use any view class under view_divide.
            id = ViewIds.view_divide;
            View viewDivide = rootView.findViewById(id);
            if (viewDivide == null) {
                break missingId;
            }

            id = ViewIds.view_stock_info_main;
            View viewStockInfoMain = rootView.findViewById(id);
            if (viewStockInfoMain == null) {
                break missingId;
            }
            // The stock-info include is wrapped before the last lookup, the same way
            // MinutePriceMainBinding binds it.
            StockTransactionDetailBinding binding_viewStockInfoMain = StockTransactionDetailBinding.bind(viewStockInfoMain);

            // Checked last, after the stock-info binding has already been built, so a missing
            // volumeProgressBar discards that nested binding and still throws.
            id = ViewIds.volumeProgressBar;
            ProgressBar volumeProgressBar = rootView.findViewById(id);
            if (volumeProgressBar == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root is cast again here for rootView,
            // giving the same object as leftWingView.
            return new NewLargeTraderBinding((ConstraintLayout) rootView, btnInvestorTime,
                    btnInvestorTotalTime, btnTime, btnTotalTime, diagramNC1, diagramNCInvestorVol,
                    diagramNCVol, iInvestorLTraderBarMain, binding_iInvestorQueryView, imgInfoBtn,
                    imgInvestor, imgLargeTrader, largeTraderMain, binding_largeTraderQueryView,
                    leftWingView, lyoInInvestorBlock, lyoInOut, lyoInOutMain, lyoInvestorInOut,
                    lyoInvestorMain, lyoLargeTraderBlock, notSupport, progressBarMain, statusMain,
                    titleBarMain, tvDisposal, tvInOutTitle, tvInOutUnit, tvInOutValue,
                    tvInvestor, tvInvestorInOutTitle, tvInvestorInOutUnit, tvInvestorInOutValue,
                    tvLTrader, tvQueryLineTime, tvStatus, tvVolIInvestors, tvVolLTrader,
                    viewDivide, binding_viewStockInfoMain, volumeProgressBar);
        }
        // Reached only by a break, so id holds the id that failed. Example: if every view through
        // tv_status is found but tv_vol_i_investors is missing, the message names
        // tv_vol_i_investors and view_divide onward are never looked up. getResourceName gives the
        // package:type/entry form of the name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
