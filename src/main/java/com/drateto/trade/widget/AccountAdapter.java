package com.drateto.trade.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drateto.function.LayoutRes;

/** The account names of an order page's account spinner. */
public class AccountAdapter extends ArrayAdapter<String> {

    public AccountAdapter(Context context, String[] accountNames) {
        super(context, LayoutRes.spinner_style_text, accountNames);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
