package com.drateto.trade.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drateto.function.LayoutRes;

/**
 * The account list that drops down under an order page's account title: one row per account;
 * a tap reports the row to the item click listener.
 */
public class AccountMenu {
    private final Activity activity;
    private final PopupWindow popup;
    private final ListView listView;

    /** count: number of accounts the menu will list. */
    public AccountMenu(Activity activity, int count) {
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.DKGRAY);
        popup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void setItems(String[] names) {
        listView.setAdapter(new ArrayAdapter<>(activity, LayoutRes.spinner_textview_white, names));
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
