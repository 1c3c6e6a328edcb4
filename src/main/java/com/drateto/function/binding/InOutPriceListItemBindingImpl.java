/*
 * Binds the in/out price list item layout by collecting its id-bearing views into an array and
 * handing them, cast to their types, to the base constructor. The layout has no variables or
 * observed fields, so the dirty-flag cycle only tracks whether a pass is pending: invalidateAll
 * sets a flag and requests a rebind, and executeBindings clears it without touching any view. The
 * constructor ends with invalidateAll, so one such pass is scheduled after creation.
 */
package com.drateto.function.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.drateto.function.ViewIds;

public class InOutPriceListItemBindingImpl extends InOutPriceListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root view, so
     * the seven ids take slots 1 to 7 and the array needs 8 entries.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.minute_price_dealText, 1);
        sViewsWithIds.put(ViewIds.minute_price_statusText, 2);
        sViewsWithIds.put(ViewIds.progressBarLayout, 3);
        sViewsWithIds.put(ViewIds.volumeProgressBar, 4);
        sViewsWithIds.put(ViewIds.pressure_support_layout, 5);
        sViewsWithIds.put(ViewIds.pressure_support_Text, 6);
        sViewsWithIds.put(ViewIds.minute_price_volumeText, 7);
    }
    private long mDirtyFlags = -1L;

    public InOutPriceListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private InOutPriceListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass parameter order, not slot order: for example
        // dealText is slot 1, but volumeText, slot 7, comes fourth.
        super(bindingComponent, root, 0
            , (com.drateto.widget.DratetoTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (com.drateto.widget.DratetoTextView) bindings[2]
            , (com.drateto.widget.DratetoTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            );
        this.rootView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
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
