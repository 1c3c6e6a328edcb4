package com.drateto.securities.utility;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.securities.object.UserDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Parcel forms of the tables ACCInfo and UserInfo carry. Each table is written as its size (-1
 * for null) followed by its entries, and each read method reads exactly what the matching write
 * method wrote:
 * writeHashtable / readHashtable (plain keys and values), writeCollection / readMap(Class, Class)
 * (tables of string matrices), writeList / readList (one string matrix), writeMap /
 * readMap(Class, Creator, boolean) (lists of Parcelables by key).
 */
public class ParcelUtil {

    public static void writeHashtable(Parcel dest, int flags, Map<?, ?> table) {
        if (table == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(table.size());
        for (Map.Entry<?, ?> e : table.entrySet()) {
            dest.writeValue(e.getKey());
            dest.writeValue(e.getValue());
        }
    }

    public static <K, V> Hashtable<K, V> readHashtable(Parcel in, Class<K> keyClass, Class<V> valueClass) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        Hashtable<K, V> table = new Hashtable<>();
        ClassLoader loader = ParcelUtil.class.getClassLoader();
        for (int i = 0; i < size; i++) {
            K key = keyClass.cast(in.readValue(loader));
            V value = valueClass.cast(in.readValue(loader));
            if (key != null && value != null) {
                table.put(key, value);
            }
        }
        return table;
    }

    /** A table of string matrices (branch code -> rows). */
    public static void writeCollection(Parcel dest, int flags, Map<String, String[][]> table) {
        if (table == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(table.size());
        for (Map.Entry<String, String[][]> e : table.entrySet()) {
            dest.writeString(e.getKey());
            writeList(dest, e.getValue());
        }
    }

    /**
     * Reads what writeCollection wrote: keys of keyClass, each with a matrix of cellClass
     * (String) cells.
     */
    public static <K> Hashtable<K, String[][]> readMap(Parcel in, Class<K> keyClass, Class<String> cellClass) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        Hashtable<K, String[][]> table = new Hashtable<>();
        for (int i = 0; i < size; i++) {
            K key = keyClass.cast(in.readString());
            String[][] value = readList(in);
            if (key != null && value != null) {
                table.put(key, value);
            }
        }
        return table;
    }

    public static void writeList(Parcel dest, String[][] matrix) {
        if (matrix == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(matrix.length);
        for (String[] row : matrix) {
            dest.writeStringArray(row);
        }
    }

    public static String[][] readList(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        String[][] matrix = new String[size][];
        for (int i = 0; i < size; i++) {
            matrix[i] = in.createStringArray();
        }
        return matrix;
    }

    /** Lists of Parcelables by key (keys written with writeValue). */
    public static <K, T extends Parcelable> void writeMap(Parcel dest, int flags, Map<K, List<T>> map) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<K, List<T>> e : map.entrySet()) {
            dest.writeValue(e.getKey());
            dest.writeTypedList(e.getValue());
        }
    }

    /**
     * Reads what writeMap wrote. A map written as null comes back null when nullable, else as an
     * empty map.
     */
    public static <K, T extends Parcelable> Map<K, List<T>> readMap(Parcel in, Class<K> keyClass,
            Parcelable.Creator<T> creator, boolean nullable) {
        int size = in.readInt();
        if (size < 0) {
            return nullable ? null : new HashMap<K, List<T>>();
        }
        Map<K, List<T>> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            K key = keyClass.cast(in.readValue(ParcelUtil.class.getClassLoader()));
            ArrayList<T> list = in.createTypedArrayList(creator);
            map.put(key, list);
        }
        return map;
    }

    /** The per-kind current accounts (slots may be null). */
    public static void writeUserDetailInfoArray(Parcel dest, UserDetailInfo[] array) {
        dest.writeTypedArray(array, 0);
    }

    public static UserDetailInfo[] readUserDetailInfoArray(Parcel in) {
        return in.createTypedArray(UserDetailInfo.CREATOR);
    }
}
