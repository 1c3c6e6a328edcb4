/*
 * Checks how the warrant table sorts: number columns order by value with empty cells last, the
 * name key orders as text, and a clone keeps its own order.
 */
package com.drateto.widget.object;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WarrantTableTest {

    /**
     * Only the name and columns 2 and 4 are filled, and those are the only columns the tests sort
     * on.
     */
    private static WarrantTable.Item warrant(String name, String price, String change) {
        WarrantTable.Item item = new WarrantTable.Item();
        item.name = name;
        item.columns[2] = price;
        item.columns[4] = change;
        return item;
    }

    private static String names(WarrantTable table) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < table.getCount(); i++) {
            sb.append(table.getName(i)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void columnsSortAsNumbersAndEmptyCellsGoLast() {
        WarrantTable table = new WarrantTable();
        table.add(warrant("A", "10.5", "1.2%"));
        table.add(warrant("B", "-", "-0.5%"));
        table.add(warrant("C", "9", "12%"));
        table.add(warrant("D", "1,200", ""));
        // A second argument of 0 is expected to sort ascending: 9 < 10.5 < 1,200, with the comma
        // read as a thousands separator. The "-" cell sorts last in both directions.
        table.sort(2, 0);
        assertEquals("C A D B", names(table));
        table.sort(2, 1);
        assertEquals("D A C B", names(table));
        // The percent signs are ignored, giving 12 > 1.2 > -0.5. The empty cell of D still comes
        // last.
        table.sort(4, 1);
        assertEquals("C A B D", names(table));
    }

    @Test
    public void nameKeySortsAsTextAndCloneKeepsItsOwnOrder() {
        WarrantTable table = new WarrantTable();
        table.add(warrant("b", "1", "1"));
        table.add(warrant("a", "2", "2"));
        // The clone is taken before the sort, so it must still list "b a".
        WarrantTable copy = table.clone();
        table.sort(0, 0);
        assertEquals("a b", names(table));
        assertEquals("b a", names(copy));
    }
}
