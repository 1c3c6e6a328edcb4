package com.drateto.function.aftermarket;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.variable.object.STKItem;

/**
 * Basic-data tab ("n20", 基本資料) of the chat room's stock panel: the quote figures of the current
 * stock in a two-pair grid (label, value, label, value). setSTKItem, called on every quote push,
 * refreshes the values; a figure the server has not sent shows "--".
 */
public class FinanceGridItem extends BaseFragment2 {

    /** Labels, in grid order, of the STKItem figures shown. */
    private static final String[] LABELS = {"成交", "昨收", "開盤", "漲跌", "最高", "幅度", "最低", "總量", "漲停", "買進", "跌停", "賣出"};

    private TextView[] values;
    private STKItem item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(4);
        grid.setBackgroundColor(0xFF111416);
        values = new TextView[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            grid.addView(cell(LABELS[i], 0xFFA3AEB2));
            values[i] = cell("--", 0xFFE1E1E1);
            grid.addView(values[i]);
        }
        bind();
        return grid;
    }

    private TextView cell(String text, int color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);
        this.item = item;
        bind();
    }

    /** The figures in LABELS order. */
    static String[] figures(STKItem item) {
        return new String[]{item.deal, item.yClose, item.open, item.upDnPrice, item.hi, item.range,
                item.low, item.volume, item.upPrice, item.buy, item.downPrice, item.sell};
    }

    private void bind() {
        if (values == null || item == null) {
            return;
        }
        String[] figures = figures(item);
        for (int i = 0; i < values.length; i++) {
            String v = figures[i];
            values[i].setText(v == null || v.isEmpty() ? "--" : v);
        }
        // The change and its percentage take the rise/fall colour of the change.
        int color = changeColor(item.upDnPrice, item.upDnFlag);
        values[3].setTextColor(color);
        values[5].setTextColor(color);
    }

    static int changeColor(String change, String flag) {
        if (change == null || change.isEmpty() || change.equals("0") || change.matches("[+-]?0+(\\.0+)?")) {
            return 0xFFE1E1E1;
        }
        // the change comes unsigned (0112): the up/down flag (- or / down) gives the direction
        return change.startsWith("-") || "-".equals(flag) || "/".equals(flag) ? Color.rgb(0, 0xC8, 0) : Color.rgb(0xFF, 0x33, 0x33);
    }
}
