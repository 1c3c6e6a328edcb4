/*
 * A source/key/value record with an optional map of string pairs, which can be passed between
 * Android components through a Parcel and is also marked Serializable. The Parcel constructor
 * reads fields back in exactly the order writeToParcel writes them. The map is handled by
 * ParcelableMaps.
 */
package com.drateto.api.trade.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateto.api.util.parcel.ParcelableMaps;

import java.io.Serializable;
import java.util.Map;

public class RawData
        implements Serializable, Parcelable {
    private static final long serialVersionUID = -6009411860536749540L;
    /**
     * CREATOR rebuilds each instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<RawData> CREATOR = new Parcelable.Creator<RawData>() {
        public RawData createFromParcel(Parcel parcel) {
            return new RawData(parcel);
        }

        public RawData[] newArray(int size) {
            return new RawData[size];
        }
    };

    public final String source;

    public String key;

    public String value;

    public Map<String, String> rawMap;

    /**
     * Must read in the same order writeToParcel writes: source, key, value, then the
     * count-prefixed map; a map written as null comes back null.
     */
    public RawData(Parcel
                           parcel) {
        this.source = parcel.readString();
        this.key = parcel.readString();
        this.value = parcel.readString();
        this.rawMap =

                ParcelableMaps.readHashtable(parcel, String.class, String.class);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.source);
        parcel.writeString(this.key);
        parcel.writeString(this.value);
        ParcelableMaps.writeMap(parcel, flags, this.rawMap);
    }
}
