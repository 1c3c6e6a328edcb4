/*
 * Carries one week of the average-shares-per-holder reply as five text fields and parcels them in
 * declaration order: data0 to data3, then data6.
 */
package com.drateto.variable.object.nativeafter.spCMCentral;

import android.os.Parcel;
import android.os.Parcelable;

/** One week of average shares per holder (query=5); data6 is the date. */
public class SpCMCentralQuery5Item implements Parcelable {
    public String data0;
    public String data1;
    public String data2;
    public String data3;
    /**
     * There are no data4 or data5 fields; the date sits in data6 and comes last in the parcel
     * order.
     */
    public String data6;

    public SpCMCentralQuery5Item() {
    }

    /**
     * Must read in the same order writeToParcel writes (data0, data1, data2, data3, data6), or
     * values land in the wrong fields without any error.
     */
    protected SpCMCentralQuery5Item(Parcel in) {
        data0 = in.readString();
        data1 = in.readString();
        data2 = in.readString();
        data3 = in.readString();
        data6 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data0);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpCMCentralQuery5Item> CREATOR = new Creator<SpCMCentralQuery5Item>() {
        @Override
        public SpCMCentralQuery5Item createFromParcel(Parcel in) {
            return new SpCMCentralQuery5Item(in);
        }

        @Override
        public SpCMCentralQuery5Item[] newArray(int size) {
            return new SpCMCentralQuery5Item[size];
        }
    };
}
