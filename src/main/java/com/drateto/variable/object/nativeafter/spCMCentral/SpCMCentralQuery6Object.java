/*
 * Wraps the weekly items of the query=6 reply in one array, so the whole reply can travel in an
 * Intent or Bundle as a single Parcelable. Parceling writes and reads only that typed array,
 * through SpCMCentralQuery6Item.CREATOR.
 */
package com.drateto.variable.object.nativeafter.spCMCentral;

import android.os.Parcel;
import android.os.Parcelable;

public class SpCMCentralQuery6Object implements Parcelable {
    public SpCMCentralQuery6Item[] item;

    public SpCMCentralQuery6Object() {
    }

    protected SpCMCentralQuery6Object(Parcel in) {
        // A null array written by writeTypedArray reads back as null, so readers must still check
        // item for null.
        item = in.createTypedArray(SpCMCentralQuery6Item.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(item, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpCMCentralQuery6Object> CREATOR = new Creator<SpCMCentralQuery6Object>() {
        @Override
        public SpCMCentralQuery6Object createFromParcel(Parcel in) {
            return new SpCMCentralQuery6Object(in);
        }

        @Override
        public SpCMCentralQuery6Object[] newArray(int size) {
            return new SpCMCentralQuery6Object[size];
        }
    };
}
