/*
 * Declares an abstract data-binding base for the minute-price layout that concrete subclasses of
 * ViewDataBinding extend. It forwards the binding component, root and local field count straight
 * to ViewDataBinding and keeps three of the many child views it receives.
 */
package com.drateto.function.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.drateto.widget.DratetoTextView;

/**
 * Being abstract, it is instantiated only through a concrete subclass, which supplies every view
 * to the constructor.
 */
public abstract class MinutePriceBinding extends ViewDataBinding {

    public final View firstView;

    public final View secondView;

    public final View thirdView;

    /**
     * Only firstView, secondView and thirdView are stored; the other views are accepted without
     * being kept, and none are null-checked here.
     */
    protected MinutePriceBinding(
        final Object bindingComponent,
        final View root,
        final int localFieldCount,
        final TextView lastDate,
        final TextView lastTime,
        final TextView lastVolume,
        final LinearLayout lastVolumeLayout,
        final RelativeLayout layout,
        final ListView listview,
        final RelativeLayout mainLayout,
        final RelativeLayout progressLayout,
        final ProgressBar progressbar,
        final LinearLayout titleLayout,
        final View firstView,
        final View secondView,
        final View thirdView,
        final DratetoTextView tvDeal,
        final TextView tvDealTitle,
        final DratetoTextView tvTime,
        final TextView tvTimeTitle,
        final DratetoTextView tvUpdn,
        final RelativeLayout viewStockInfo) {
        // Java requires the superclass to be set up before anything else, so this call comes
        // before the three view fields are assigned.
        super(bindingComponent, root, localFieldCount);
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }
}
