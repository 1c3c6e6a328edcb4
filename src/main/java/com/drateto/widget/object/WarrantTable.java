package com.drateto.widget.object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The warrant list of one reply: one Item per warrant, in the server's order until sort() is
 * called. A row's cells are numbered as the list shows them: key 0 the name, 1 the type
 * (call/put), 2..17 the data columns (7 the underlying's name), the order of
 * WarrantColumns.titles.
 */
public class WarrantTable implements Cloneable {

    /** One warrant as the server sends it. */
    public static class Item {
        public String code = "";
        public String name = "";
        public String displayName = "";
        public String type = "";
        public String underlyingCode = "";
        public String underlyingName = "";
        /** the data columns 2..17; index 7 is the underlying's name */
        public final String[] columns = new String[18];

        public String getCode() { return code; }
        public String getUnderlyingCode() { return underlyingCode; }
        public String getUnderlyingName() { return underlyingName; }
        public String getColumn2() { return columns[2]; }
        public String getColumn3() { return columns[3]; }
        public String getColumn4() { return columns[4]; }
        public String getColumn5() { return columns[5]; }
        public String getColumn6() { return columns[6]; }
        public String getColumn8() { return columns[8]; }
        public String getColumn9() { return columns[9]; }
        public String getColumn10() { return columns[10]; }
        public String getColumn11() { return columns[11]; }
        public String getColumn12() { return columns[12]; }
        public String getColumn13() { return columns[13]; }
        public String getColumn14() { return columns[14]; }
        public String getColumn15() { return columns[15]; }
        public String getColumn16() { return columns[16]; }
        public String getColumn17() { return columns[17]; }

        /** The cell shown under the given key (0 name, 1 type, 7 underlying name, else a column). */
        String cell(int key) {
            switch (key) {
            case 0:
                return name;
            case 1:
                return type;
            case 7:
                return underlyingName;
            default:
                return key > 1 && key < columns.length ? columns[key] : null;
            }
        }
    }

    private ArrayList<Item> items = new ArrayList<>();

    public void add(Item item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public String getName(int index) {
        return items.get(index).name;
    }

    public String getDisplayName(int index) {
        return items.get(index).displayName;
    }

    public String getType(int index) {
        return items.get(index).type;
    }

    /**
     * Sorts the rows by the cell under key; direction 0 ascending, 1 descending. Two numeric
     * cells (commas and a trailing % allowed) compare as numbers, otherwise as text; empty and
     * "-" cells go last either way. The sort is stable.
     */
    public void sort(final int key, final int direction) {
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                String x = a.cell(key);
                String y = b.cell(key);
                boolean xEmpty = isEmpty(x);
                boolean yEmpty = isEmpty(y);
                if (xEmpty || yEmpty) {
                    return xEmpty == yEmpty ? 0 : (xEmpty ? 1 : -1);
                }
                Double dx = toNumber(x);
                Double dy = toNumber(y);
                int result = (dx != null && dy != null) ? Double.compare(dx, dy) : x.compareTo(y);
                return direction == 0 ? result : -result;
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || s.trim().equals("-");
    }

    private static Double toNumber(String s) {
        String t = s.replace(",", "").trim();
        if (t.endsWith("%")) {
            t = t.substring(0, t.length() - 1);
        }
        try {
            return Double.valueOf(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A copy with its own row order (the items themselves are shared). */
    @Override
    public WarrantTable clone() {
        WarrantTable copy = new WarrantTable();
        copy.items = new ArrayList<>(items);
        return copy;
    }
}
