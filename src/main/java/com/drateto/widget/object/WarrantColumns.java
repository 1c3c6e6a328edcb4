package com.drateto.widget.object;

/**
 * Titles of the warrant list's data columns, in display order after the name column: index i
 * is the title of a row's values[i + 1] (index 6 the underlying, whose cell opens its quote).
 */
public final class WarrantColumns {

    public static final String[] titles = {
            "類型", "成交價", "漲跌", "漲跌幅", "買價", "成交量", "標的", "標的價", "標的漲跌",
            "履約價", "剩餘天數", "價內外", "實質槓桿", "隱含波動率", "買賣價差比", "流通在外", "行使比例",
    };

    private WarrantColumns() {
    }
}
