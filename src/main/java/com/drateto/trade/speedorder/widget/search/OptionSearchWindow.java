/*
 * Builds an AlertDialog with three text fields and a call/put radio pair, and turns a press of the
 * confirm button into an OptionItem for the listener. The confirm handler trims the fields,
 * upper-cases the commodity, and builds the quote code from commodity, month, strike and the
 * CallPut code. The cancel button and cancelling the dialog both report onCancel.
 * setSelectedOption refills the form, typically before show.
 */
package com.drateto.trade.speedorder.widget.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drateto.securities.utility.StockCodeUtility;

/**
 * The TW options speed-order page's contract picker: commodity (e.g. TXO), month (YYYYMM), strike
 * and call/put; OK hands the option (with its quote code, StockCodeUtility.buildOptionCode) to the
 * listener with status 0, cancel calls onCancel.
 */
public class OptionSearchWindow {

    public enum CallPut {
        Call("C"), Put("P");

        /**
         * The one-letter code passed to buildOptionCode: "C" for Call, "P" for Put.
         */
        private final String code;

        CallPut(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /** One option contract. */
    public static class OptionItem {
        /**
         * The fields start empty and callPut starts as Call, so a new item matches the untouched
         * form's defaults.
         */
        public String productCode = "";
        public String month = "";
        public String strikePrice = "";
        public CallPut callPut = CallPut.Call;
        public String stockCode = "";
    }

    public interface OnOptionSelectListener {
        void onOptionSelected(int status, OptionItem option);

        void onCancel();
    }

    private final AlertDialog dialog;
    private final EditText productView;
    private final EditText monthView;
    private final EditText strikeView;
    private final RadioButton callView;
    private final RadioButton putView;

    public OptionSearchWindow(Context context, final OnOptionSelectListener listener) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        productView = field(context, "\u5546\u54c1", InputType.TYPE_CLASS_TEXT);
        monthView = field(context, "\u6708\u4efd YYYYMM", InputType.TYPE_CLASS_NUMBER);
        strikeView = field(context, "\u5c65\u7d04\u50f9", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The buttons share a RadioGroup, so checking one unchecks the other.
        RadioGroup callPut = new RadioGroup(context);
        callPut.setOrientation(RadioGroup.HORIZONTAL);
        callView = new RadioButton(context);
        callView.setText("Call");
        putView = new RadioButton(context);
        putView.setText("Put");
        callPut.addView(callView);
        callPut.addView(putView);
        // Call is checked from the start, so a form the user never touched reads as Call.
        callView.setChecked(true);
        form.addView(productView);
        form.addView(monthView);
        form.addView(strikeView);
        form.addView(callPut);
        dialog = new AlertDialog.Builder(context)
                .setView(form)
                .setPositiveButton("\u78ba\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        OptionItem option = new OptionItem();
                        // Upper-casing with the default locale lets "abc" and "ABC" produce the
                        // same code.
                        option.productCode = productView.getText().toString().trim().toUpperCase();
                        option.month = monthView.getText().toString().trim();
                        option.strikePrice = strikeView.getText().toString().trim();
                        // Anything other than Put being checked counts as Call, including the case
                        // where neither button is checked.
                        option.callPut = putView.isChecked() ? CallPut.Put : CallPut.Call;
                        option.stockCode = StockCodeUtility.buildOptionCode(option.productCode, option.month,
                                option.strikePrice, option.callPut.getCode());
                        // The status is always 0 here, and no field is validated, so empty fields
                        // arrive as empty strings and the code is built from them.
                        listener.onOptionSelected(0, option);
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    private static EditText field(Context context, String hint, int inputType) {
        EditText view = new EditText(context);
        view.setHint(hint);
        view.setInputType(inputType);
        return view;
    }

    public void show() {
        dialog.show();
    }

    /** Fills the form with the option picked before. */
    public void setSelectedOption(OptionItem option) {
        // option must be non-null; each field is overwritten, so earlier input is lost.
        productView.setText(option.productCode);
        monthView.setText(option.month);
        strikeView.setText(option.strikePrice);
        // A callPut of null checks neither button, and a later confirm then reads it as Call.
        callView.setChecked(option.callPut == CallPut.Call);
        putView.setChecked(option.callPut == CallPut.Put);
    }
}
