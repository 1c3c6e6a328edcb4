package com.drateto.securities.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One price band of a tick table: prices from min up to max move by tick. Values are kept as the
 * decimal strings the server sends.
 */
public class TickInfo implements Parcelable {
    public String min;
    public String max;
    public String tick;

    public TickInfo(String min, String max, String tick) {
        this.min = min;
        this.max = max;
        this.tick = tick;
    }

    protected TickInfo(Parcel in) {
        min = in.readString();
        max = in.readString();
        tick = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(min);
        dest.writeString(max);
        dest.writeString(tick);
    }

    public static final Creator<TickInfo> CREATOR = new Creator<TickInfo>() {
        @Override
        public TickInfo createFromParcel(Parcel in) {
            return new TickInfo(in);
        }

        @Override
        public TickInfo[] newArray(int size) {
            return new TickInfo[size];
        }
    };

    /** A step up from price leaves this band (price + tick reaches max). */
    public boolean isUpperEdge(String price) {
        return new java.math.BigDecimal(price).add(new java.math.BigDecimal(tick)).compareTo(new java.math.BigDecimal(max)) >= 0;
    }

    /** A step down from price leaves this band (price is at or below min). */
    public boolean isLowerEdge(String price) {
        return new java.math.BigDecimal(price).compareTo(new java.math.BigDecimal(min)) <= 0;
    }

    /** price is at or above this band's top (no step up within the band). */
    public boolean isAtMaxPrice(String price) {
        return new java.math.BigDecimal(price).compareTo(new java.math.BigDecimal(max)) >= 0;
    }

    /** price is at or below this band's bottom (no step down within the band). */
    public boolean isAtMinPrice(String price) {
        return isLowerEdge(price);
    }
}
