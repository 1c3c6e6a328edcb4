/*
 * Spinner that reports when its dropdown opens and closes, and raises the item-selected callback
 * again when the current position is selected a second time. performClick marks it open and
 * notifies the listener. Closing is inferred when the window regains focus while the spinner is
 * marked open, which calls closePopup.
 */
package com.drateto.trade.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomGetPriceSpinner extends Spinner {

    /**
     * Set only in performClick and cleared only in closePopup.
     */
    private boolean opened = false;
    private SpinnerEventsListener listener;


    public CustomGetPriceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface SpinnerEventsListener
    {

        void onSpinnerOpened();


        void onSpinnerClosed();
    }


    public boolean isOpened() {
        return opened;
    }


    public void closePopup()
    {
        opened = false;
        if (listener != null)
            listener.onSpinnerClosed();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);


        // The dropdown takes window focus while it is shown, so focus returning while marked open
        // means it was dismissed.
        if (isOpened() && hasFocus)
            closePopup();
    }


    @Override
    public boolean performClick()
    {
        opened = true;
        if (listener != null)
            listener.onSpinnerOpened();
        return super.performClick();
    }


    @Override
    public void setSelection(int position, boolean animate)
    {
        // AdapterView fires onItemSelected only when the position changes, so equality is checked
        // before super and the listener is called by hand. Reselecting therefore needs an
        // item-selected listener to be set.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected)
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
    }


    public void setSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener)
    {
        listener = onSpinnerEventsListener;
    }


    @Override
    public void setSelection(int position)
    {
        // Same reselect handling as the two-argument overload, for calls without animation.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected)
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
    }

}
