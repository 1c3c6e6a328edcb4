/*
 * Carries one day of the holding-ratio reply as six text fields and lets Android pass it between
 * components as a Parcelable. writeToParcel writes data0 through data5 in order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.drateto.variable.object.nativeafter.spCMCentral;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of holding ratio (SpCMCentral query=1): data0 major holders' ratio, data1 its change,
 * data2 the date, data3 retail ratio, data4 the close, data5 the price change.
 */
public class SpCMCentralQuery1Item implements Parcelable {
    public String data0;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;

    public SpCMCentralQuery1Item() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering only one side shifts every value
     * into the wrong field, for example the date into the ratio.
     */
    protected SpCMCentralQuery1Item(Parcel in) {
        data0 = in.readString();
        data1 = in.readString();
        data2 = in.readString();
        data3 = in.readString();
        data4 = in.readString();
        data5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data0);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data4);
        dest.writeString(data5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * SpCMCentralQuery1Object uses this creator with createTypedArray to rebuild its item array.
     */
    public static final Creator<SpCMCentralQuery1Item> CREATOR = new Creator<SpCMCentralQuery1Item>() {
        @Override
        public SpCMCentralQuery1Item createFromParcel(Parcel in) {
            return new SpCMCentralQuery1Item(in);
        }

        @Override
        public SpCMCentralQuery1Item[] newArray(int size) {
            return new SpCMCentralQuery1Item[size];
        }
    };
}
