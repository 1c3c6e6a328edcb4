/*
 * Process-wide singleton holding RawData records by string key, which can be written to a Parcel
 * as one map. Reading it back does not build a new object. Instead, the unparcelled table is
 * stored into the singleton's dataMap, and that same instance is returned.
 */
package com.drateto.api.trade.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.api.util.parcel.ParcelableMaps;

import java.util.Hashtable;

public class RawDataHelper
        implements Parcelable {
    public static final Parcelable.Creator<RawDataHelper> CREATOR = new Parcelable.Creator<RawDataHelper>() {
        public RawDataHelper createFromParcel(Parcel parcel) {
            RawDataHelper rawDataHelper = RawDataHelper.getInstance();
            // This replaces the shared map, so every caller of getInstance sees the unparcelled
            // entries; a map that was written as null leaves dataMap null.
            rawDataHelper.dataMap = ParcelableMaps.readParcelableHashtable(parcel, String.class, RawData.class);
            return rawDataHelper;
        }

        public RawDataHelper[] newArray(int size) {
            return new RawDataHelper[size];
        }
    };
    private static RawDataHelper instance = null;

    public Hashtable<String, RawData> dataMap = new Hashtable<>();

    private RawDataHelper() {
    }

    public static RawDataHelper getInstance() {
        // Locking on the class stops two threads from each creating their own instance.
        synchronized (RawDataHelper.class) {
            if (instance == null) {
                instance = new RawDataHelper();
            }
            return instance;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ParcelableMaps.writeParcelableMap(parcel, flags, this.dataMap);
    }
}
