package com.drateto.securities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/** The date picker of the trade pages' date dialog (DatePickerDialog). */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
