/*
 * Builds a horizontal row that holds a price-type spinner, filled from PRICE_TYPES, and a check
 * box. Spinner selections go to one listener that can be replaced at any time. The listener gets
 * only the raw spinner position, so callers map it back in the same order as PRICE_TYPES.
 * isChecked reads the box directly instead of keeping a copy of its state.
 */
package com.drateto.trade.speedorder.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.drateto.trade.speedorder.helper.SpeedOrderHelper;

/**
 * The overseas futures order condition area: the price type (the PATS order types LMT, MKT,
 * STP, STL) and the day-trade box (isChecked).
 */
public class OrderConditionView extends LinearLayout {
    /** PATS order types, in PatsUtil's I_E0 order. */
    private static final String[] PRICE_TYPES = {"LMT", "MKT", "STP", "STL"};

    public interface OnOrderPriceTypeSelectListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

    private final SpeedOrderHelper helper;
    private final Spinner priceTypeSpinner;
    private final CheckBox conditionBox;
    private OnOrderPriceTypeSelectListener listener;

    public OrderConditionView(Context context, SpeedOrderHelper helper) {
        super(context);
        this.helper = helper;
        setOrientation(HORIZONTAL);
        priceTypeSpinner = new Spinner(context);
        // Position i of this adapter is PRICE_TYPES[i], so a reported position of 2 means "STP"
        // and 0 means "LMT"; reordering the array changes what every listener position means.
        priceTypeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, PRICE_TYPES));
        conditionBox = new CheckBox(context);
        conditionBox.setText("\u7576\u6c96");
        // Zero width with weight 1 lets the spinner take all the width the box leaves over.
        addView(priceTypeSpinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(conditionBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        priceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made before a listener is set, or after it is set to null, are
                // dropped, not queued.
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOrderPriceTypeSelectListener(OnOrderPriceTypeSelectListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return conditionBox.isChecked();
    }
}
