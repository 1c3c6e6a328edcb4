/*
 * Carries one week of the holder-count reply as five text fields. It moves between Android
 * components as a Parcelable, and writes and reads the fields in declaration order.
 */
package com.drateto.variable.object.nativeafter.spCMCentral;

import android.os.Parcel;
import android.os.Parcelable;

/** One week of holder count (query=6): data0 count, data1 price, data2 change, data4 volume, data5 date. */
public class SpCMCentralQuery6Item implements Parcelable {
    public String data0;
    public String data1;
    public String data2;
    /**
     * There is no data3 field; data4 follows data2 directly, both as a field and in the parcel.
     */
    public String data4;
    public String data5;

    public SpCMCentralQuery6Item() {
    }

    /**
     * The read order must match writeToParcel field for field; a mismatch silently swaps values,
     * for example the price into the count.
     */
    protected SpCMCentralQuery6Item(Parcel in) {
        data0 = in.readString();
        data1 = in.readString();
        data2 = in.readString();
        data4 = in.readString();
        data5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data0);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data4);
        dest.writeString(data5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpCMCentralQuery6Item> CREATOR = new Creator<SpCMCentralQuery6Item>() {
        @Override
        public SpCMCentralQuery6Item createFromParcel(Parcel in) {
            return new SpCMCentralQuery6Item(in);
        }

        @Override
        public SpCMCentralQuery6Item[] newArray(int size) {
            return new SpCMCentralQuery6Item[size];
        }
    };
}
