/*
 * Data-binding implementation of MinutePriceBinding for a layout that declares no variables or
 * observed fields. A static table maps view IDs to slot indices. mapBindings fills a 20-slot array
 * from the tree, and the constructor hands the slots to the superclass by position. mDirtyFlags
 * records whether a rebind is pending. executeBindings only clears it, since no view values depend
 * on data.
 */
package com.drateto.function.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.drateto.function.ViewIds;
import com.drateto.widget.DratetoTextView;

public class MinutePriceBinding2 extends MinutePriceBinding {

    /**
     * Null means the layout has no included layouts for mapBindings to track.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the array that mapBindings fills. Indices run 1 to 19, and
     * slot 0 is left for the root layout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.view_stock_info, 1);
        sViewsWithIds.put(ViewIds.TextStockID, 2);
        sViewsWithIds.put(ViewIds.TextStockTime, 3);
        sViewsWithIds.put(ViewIds.layout_firstview, 4);
        sViewsWithIds.put(ViewIds.tv_time_title, 5);
        sViewsWithIds.put(ViewIds.tv_time, 6);
        sViewsWithIds.put(ViewIds.transaction_detail_title_time_val_under_line, 7);
        sViewsWithIds.put(ViewIds.tv_deal_title, 8);
        sViewsWithIds.put(ViewIds.tv_deal, 9);
        sViewsWithIds.put(ViewIds.transaction_detail_title_deal_val_under_line, 10);
        sViewsWithIds.put(ViewIds.tv_updn, 11);
        sViewsWithIds.put(ViewIds.transaction_detail_title_updnl_val_under_line, 12);
        sViewsWithIds.put(ViewIds.minute_price_title, 13);
        sViewsWithIds.put(ViewIds.minute_price_main, 14);
        sViewsWithIds.put(ViewIds.minute_price_listview, 15);
        sViewsWithIds.put(ViewIds.minute_price_progress, 16);
        sViewsWithIds.put(ViewIds.minute_price_progress_bar, 17);
        sViewsWithIds.put(ViewIds.minute_price_error, 18);
        sViewsWithIds.put(ViewIds.error, 19);
    }

    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    public MinutePriceBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 20 covers slot 0 for the root plus the 19 table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private MinutePriceBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of locally observed fields, which matches onFieldChange always
        // returning false. Casts follow the superclass parameter order, not slot order, so
        // bindings[2] comes first and bindings[1] last.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[19]
                , (LinearLayout) bindings[4]
                , (RelativeLayout) bindings[18]
                , (ListView) bindings[15]
                , (RelativeLayout) bindings[14]
                , (RelativeLayout) bindings[16]
                , (ProgressBar) bindings[17]
                , (LinearLayout) bindings[13]
                , (View) bindings[10]
                , (View) bindings[7]
                , (View) bindings[12]
                , (DratetoTextView) bindings[9]
                , (TextView) bindings[8]
                , (DratetoTextView) bindings[6]
                , (TextView) bindings[5]
                , (DratetoTextView) bindings[11]
                , (RelativeLayout) bindings[1]
        );
        // Slot 0 holds the root layout, which is why the table never uses index 0.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, so the binding can later be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Starts at -1, so a binding reports pending work until the first executeBindings
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, because nothing finer-grained is tracked.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flag without writing to any view, since the layout has no bound
            // expressions.
            mDirtyFlags = 0;
        }
    }


    /** The layout declares no variables, so none is taken. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
