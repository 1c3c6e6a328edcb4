/*
 * Wraps the weekly items of the query=5 reply in one array, so the whole reply can travel in an
 * Intent or Bundle as a single Parcelable. Parceling writes and reads only that typed array,
 * through SpCMCentralQuery5Item.CREATOR.
 */
package com.drateto.variable.object.nativeafter.spCMCentral;

import android.os.Parcel;
import android.os.Parcelable;

public class SpCMCentralQuery5Object implements Parcelable {
    public SpCMCentralQuery5Item[] item;

    public SpCMCentralQuery5Object() {
    }

    protected SpCMCentralQuery5Object(Parcel in) {
        // A null array written by writeTypedArray reads back as null, so readers must still check
        // item for null.
        item = in.createTypedArray(SpCMCentralQuery5Item.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(item, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpCMCentralQuery5Object> CREATOR = new Creator<SpCMCentralQuery5Object>() {
        @Override
        public SpCMCentralQuery5Object createFromParcel(Parcel in) {
            return new SpCMCentralQuery5Object(in);
        }

        @Override
        public SpCMCentralQuery5Object[] newArray(int size) {
            return new SpCMCentralQuery5Object[size];
        }
    };
}
