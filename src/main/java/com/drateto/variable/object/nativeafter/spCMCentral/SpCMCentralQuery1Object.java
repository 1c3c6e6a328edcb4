/*
 * Holds the holding-ratio reply, with its two summary texts and its day items, and parcels it. It
 * writes max, then min, then the item array through writeTypedArray, which hands each element to
 * SpCMCentralQuery1Item.writeToParcel.
 */
package com.drateto.variable.object.nativeafter.spCMCentral;

import android.os.Parcel;
import android.os.Parcelable;

/** Holding ratio reply: the change summaries of major (max) and retail (min) holders and the days. */
public class SpCMCentralQuery1Object implements Parcelable {
    public String max;
    public String min;
    public SpCMCentralQuery1Item[] item;

    public SpCMCentralQuery1Object() {
    }

    protected SpCMCentralQuery1Object(Parcel in) {
        max = in.readString();
        min = in.readString();
        // Must mirror writeTypedArray on the write side; a null array written there reads back as
        // null, not as an empty array.
        item = in.createTypedArray(SpCMCentralQuery1Item.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(max);
        dest.writeString(min);
        dest.writeTypedArray(item, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpCMCentralQuery1Object> CREATOR = new Creator<SpCMCentralQuery1Object>() {
        @Override
        public SpCMCentralQuery1Object createFromParcel(Parcel in) {
            return new SpCMCentralQuery1Object(in);
        }

        @Override
        public SpCMCentralQuery1Object[] newArray(int size) {
            return new SpCMCentralQuery1Object[size];
        }
    };
}
