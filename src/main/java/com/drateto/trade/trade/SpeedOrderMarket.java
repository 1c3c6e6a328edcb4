/*
 * Maps text market codes to five market kinds, each with a distinct power-of-two value so that
 * kinds can be ORed into a mask without overlap. A parcel stores the ordinal, not that value, and
 * is read back by indexing values(), so reordering the constants would break parcels already
 * written.
 */
package com.drateto.trade.trade;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public enum SpeedOrderMarket implements Parcelable {

    STOCK(0x1),
    TW_FUTURES(0x2),
    TW_OPTIONS(0x4),
    OSTOCK(0x8),
    OVERSEAS_FUTURES(0x10);

    private int value;

    SpeedOrderMarket(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Null, empty or unlisted codes give null. For example, "06" gives STOCK and "09" gives
     * OSTOCK.
     */
    public static SpeedOrderMarket fromCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        if (code.equals("01") || code.equals("02") || code.equals("06")) {
            return STOCK;
        } else if (code.equals("03")) {
            return TW_FUTURES;
        } else if (code.equals("04")) {
            return TW_OPTIONS;
        } else if (code.equals("10")) {
            return OVERSEAS_FUTURES;
        } else if (code.equals("07") || code.equals("08") || code.equals("11") || code.equals("12") || code.equals("13") || code.equals("09")) {
            return OSTOCK;
        }

        return null;
    }

    public static final Parcelable.Creator<SpeedOrderMarket> CREATOR = new Parcelable.Creator<SpeedOrderMarket>() {
        @Override
        public SpeedOrderMarket createFromParcel(Parcel source) {
            // The int read is an ordinal, so a value outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            return SpeedOrderMarket.values()[source.readInt()];
        }

        @Override
        public SpeedOrderMarket[] newArray(int size) {
            return new SpeedOrderMarket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
