/*
 * Writes maps to a Parcel as a count followed by alternating keys and values, with -1 standing for
 * a null map, and reads them back into Hashtables. Keys always go through writeValue/readValue.
 * Values either do the same or, when they are Parcelable, go through
 * writeParcelable/readParcelable. Each reader must therefore be paired with its matching writer,
 * or the stream falls out of step.
 */
package com.drateto.api.util.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;
import java.util.Map;

public class ParcelableMaps {
    public static <K, V> Hashtable<K, V> readHashtable(Parcel parcel, Class<K> keyClass, Class<V> valueClass) {
        int i = parcel.readInt();
        // -1 is the null marker written by writeMap; any other count sizes the table and bounds
        // the read loop.
        if (i == -1) {
            return null;
        }
        return (Hashtable) readMap(parcel, new Hashtable(i), i, keyClass, valueClass);
    }

    private static <K, V> Map<K, V> readMap(Parcel parcel, Map<K, V> map, int count, Class<K> keyClass, Class<V> valueClass) {
        for (int i = 0; i < count; i++) {
            // Each value read is cast to the requested class, so a parcel holding other types
            // throws ClassCastException here.
            map.put(keyClass.cast(parcel.readValue(keyClass.getClassLoader())), valueClass.cast(parcel.readValue(valueClass.getClassLoader())));
        }
        return map;
    }

    public static <K, V extends Parcelable> Hashtable<K, V> readParcelableHashtable(Parcel parcel, Class<K> keyClass, Class<V> valueClass) {
        int i = parcel.readInt();
        Hashtable hashtable = null;
        if (i != -1) {
            hashtable = new Hashtable(i);
            for (int j = 0; j < i; j++) {
                // Values are stored without a cast; whatever type readParcelable returns goes into
                // the table.
                hashtable.put(keyClass.cast(parcel.readValue(keyClass.getClassLoader())), parcel.readParcelable(valueClass.getClassLoader()));
            }
        }
        return hashtable;
    }

    public static <K, V> void writeMap(Parcel parcel, int flags, Map<K, V> map) {
        if (map == null) {
            parcel.writeInt(-1);
            return;
        }
        // The size comes first so the reader knows how many pairs follow; an empty map writes 0
        // and no pairs.
        parcel.writeInt(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            parcel.writeValue(entry.getKey());
            parcel.writeValue(entry.getValue());
        }
    }

    public static <K, V extends Parcelable> void writeParcelableMap(Parcel parcel, int flags, Map<K, V> map) {
        if (map == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            parcel.writeValue(entry.getKey());
            parcel.writeParcelable(entry.getValue(), flags);
        }
    }
}
