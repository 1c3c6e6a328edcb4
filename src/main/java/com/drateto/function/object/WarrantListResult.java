package com.drateto.function.object;

import com.drateto.parser.RDXParser;
import com.drateto.widget.object.WarrantTable;

/**
 * A warrant list reply (AClist / ACfilter) read into the list page's table: the telegram's rows,
 * each code, name, type (call/put), underlying code, underlying name, then the data columns 2 to
 * 17 in the order of WarrantColumns.titles (column 7 repeats the underlying's name); the last
 * row may be a single value, the number of pages.
 */
public class WarrantListResult {

    private final WarrantTable table = new WarrantTable();
    private int pageCount = 1;

    public WarrantListResult(String text) {
        for (String[] row : RDXParser.parseTable(text)) {
            if (row.length == 1) {
                try {
                    pageCount = Integer.parseInt(row[0].trim());
                } catch (NumberFormatException e) {
                    // a row of one value that is not a number carries nothing for the table
                }
                continue;
            }
            if (row.length < 5) {
                continue;
            }
            WarrantTable.Item item = new WarrantTable.Item();
            item.code = row[0];
            item.name = row[1];
            item.displayName = row[1];
            item.type = row[2];
            item.underlyingCode = row[3];
            item.underlyingName = row[4];
            for (int column = 2; column < item.columns.length && column + 3 < row.length; column++) {
                item.columns[column] = row[column + 3];
            }
            table.add(item);
        }
    }

    public WarrantTable getTable() {
        return table;
    }

    public int getPageCount() {
        return pageCount;
    }
}
