/*
 * Wraps a CustomDatePicker in an AlertDialog: the constructor sets the picker's start date and
 * wires OK to read the picker's current year, month and day back into the listener, while Cancel
 * has no listener and only dismisses.
 */
package com.drateto.securities.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a CustomDatePicker starting at the given date (month 0-11); OK hands the picked
 * date to the listener, Cancel closes it.
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(CustomDatePicker view, int year, int month, int day);
    }

    public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day) {
        super(context);
        final CustomDatePicker picker = new CustomDatePicker(context);
        picker.updateDate(year, month, day);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing focus commits a value still being typed into the picker before it is
                // read; with a null listener OK only closes the dialog.
                picker.clearFocus();
                if (listener != null) {
                    listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
