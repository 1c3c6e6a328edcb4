package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stock's ticks (AAtick / deal-volume replies, RDXParser): tick holds one row per trade,
 * newest first, indexed by the TICK_* columns; TickItems the per-price volumes of the
 * minute-price page. count is the rows in this reply, total all rows the server has, number the
 * last row's sequence; acv the accumulated volume and minutePriceMaxVolume the largest
 * per-price volume.
 */
public class TickData implements Serializable, Parcelable
{
    /** Row columns: 0 time, then price, tick volume, bid/ask side, accumulated volume, side of the pushed row. */
    public static final int TICK_Deal = 1;
    public static final int TICK_NO = 2;
    public static final int TICK_Dno = 3;
    public static final int TICK_Vol = 4;
    public static final int TICK_POW_Dno = 5;

    public ArrayList<String[]> tick = new ArrayList<>();
    public ArrayList<TickItem> TickItems;
    public int count;
    public int total;
    public int number;
    public String acv;
    public int minutePriceMaxVolume;

    @Override
    public int describeContents()
    {
        return 0;
    }

    /** The ticks are written as one serialized value (rows of strings, TickItems, numbers). */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(this);
    }

    public static final Creator<TickData> CREATOR = new Creator<TickData>()
    {
        @Override
        public TickData createFromParcel(Parcel in)
        {
            return (TickData) in.readSerializable();
        }

        @Override
        public TickData[] newArray(int size)
        {
            return new TickData[size];
        }
    };
}
