package com.drateto.securities.utility;

import android.os.Bundle;

import java.util.Hashtable;
import java.util.Map;

/**
 * Puts the tables of ACCInfo into a Bundle and reads them back. A table is stored as a nested
 * Bundle under its key, one entry per table key; a string matrix (String[][]) as a nested Bundle
 * of rows "0".."n-1". A null table is not stored, and reading a key that is absent gives null.
 */
public class BundleUtil {
    /** Shared bundle handing the selected composite (odd-lot) item and its list between pages. */
    private static final Bundle compositeBundle = new Bundle();

    public static Bundle getCompositeBundle() {
        return compositeBundle;
    }

    public static void putStringHashtable(Bundle bundle, String key, Map<String, String> table) {
        if (table == null) {
            return;
        }
        Bundle b = new Bundle();
        for (Map.Entry<String, String> e : table.entrySet()) {
            b.putString(e.getKey(), e.getValue());
        }
        bundle.putBundle(key, b);
    }

    /** Same form as putStringHashtable. */
    public static void putStringMap(Bundle bundle, String key, Map<String, String> table) {
        putStringHashtable(bundle, key, table);
    }

    /** The id translation table (FOIDTRAN): same form as putStringHashtable. */
    public static void putIdTranslation(Bundle bundle, String key, Map<String, String> table) {
        putStringHashtable(bundle, key, table);
    }

    public static Hashtable<String, String> getStringTable(Bundle bundle, String key) {
        Bundle b = bundle == null ? null : bundle.getBundle(key);
        if (b == null) {
            return null;
        }
        Hashtable<String, String> table = new Hashtable<>();
        for (String k : b.keySet()) {
            String v = b.getString(k);
            if (v != null) {
                table.put(k, v);
            }
        }
        return table;
    }

    public static void putIntegerHashtable(Bundle bundle, String key, Map<String, Integer> table) {
        if (table == null) {
            return;
        }
        Bundle b = new Bundle();
        for (Map.Entry<String, Integer> e : table.entrySet()) {
            b.putInt(e.getKey(), e.getValue());
        }
        bundle.putBundle(key, b);
    }

    public static Hashtable<String, Integer> getIntegerTable(Bundle bundle, String key) {
        Bundle b = bundle == null ? null : bundle.getBundle(key);
        if (b == null) {
            return null;
        }
        Hashtable<String, Integer> table = new Hashtable<>();
        for (String k : b.keySet()) {
            table.put(k, b.getInt(k));
        }
        return table;
    }

    public static void putStringMatrix(Bundle bundle, String key, String[][] matrix) {
        if (matrix == null) {
            return;
        }
        bundle.putBundle(key, matrixBundle(matrix));
    }

    /** The branch cities: a string matrix, as putStringMatrix. */
    public static void putBranchCity(Bundle bundle, String key, String[][] matrix) {
        putStringMatrix(bundle, key, matrix);
    }

    public static String[][] getStringMatrix(Bundle bundle, String key) {
        return bundle == null ? null : readMatrix(bundle.getBundle(key));
    }

    public static String[][] getBranchCity(Bundle bundle, String key) {
        return getStringMatrix(bundle, key);
    }

    public static void putStringArrayTable(Bundle bundle, String key, Map<String, String[][]> table) {
        if (table == null) {
            return;
        }
        Bundle b = new Bundle();
        for (Map.Entry<String, String[][]> e : table.entrySet()) {
            if (e.getValue() != null) {
                b.putBundle(e.getKey(), matrixBundle(e.getValue()));
            }
        }
        bundle.putBundle(key, b);
    }

    /** The branch tables (branch code -> rows): same form as putStringArrayTable. */
    public static void putBranchTable(Bundle bundle, String key, Map<String, String[][]> table) {
        putStringArrayTable(bundle, key, table);
    }

    public static Hashtable<String, String[][]> getStringMatrixTable(Bundle bundle, String key) {
        Bundle b = bundle == null ? null : bundle.getBundle(key);
        if (b == null) {
            return null;
        }
        Hashtable<String, String[][]> table = new Hashtable<>();
        for (String k : b.keySet()) {
            String[][] m = readMatrix(b.getBundle(k));
            if (m != null) {
                table.put(k, m);
            }
        }
        return table;
    }

    public static Hashtable<String, String[][]> getBranchInfo(Bundle bundle, String key) {
        return getStringMatrixTable(bundle, key);
    }

    private static Bundle matrixBundle(String[][] matrix) {
        Bundle b = new Bundle();
        b.putInt("size", matrix.length);
        for (int i = 0; i < matrix.length; i++) {
            b.putStringArray(String.valueOf(i), matrix[i]);
        }
        return b;
    }

    private static String[][] readMatrix(Bundle b) {
        if (b == null) {
            return null;
        }
        String[][] matrix = new String[b.getInt("size")][];
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = b.getStringArray(String.valueOf(i));
        }
        return matrix;
    }
}
