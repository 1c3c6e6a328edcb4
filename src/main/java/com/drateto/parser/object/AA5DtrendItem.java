/*
 * One tick of a trend series: time plus open, high, low, close and volume as strings, with four
 * extra display fields, all parcelled as ten strings in a fixed order.
 */
package com.drateto.parser.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AA5DtrendItem implements Parcelable {
    /**
     * The single-letter JSON keys t, o, h, l, c and v map to the named fields; td, timeFormat,
     * dayFormat and range have no annotation, so Gson matches them by field name.
     */
    @SerializedName("t")
    public String time;
    @SerializedName("o")
    public String open;
    @SerializedName("h")
    public String high;
    @SerializedName("l")
    public String low;
    @SerializedName("c")
    public String close;
    @SerializedName("v")
    public String volume;

    public String td;
    public String timeFormat;
    public String dayFormat;
    public String range;

    /**
     * Public no-argument constructor for building items in code; the Parcel constructor below is
     * protected and is reached through CREATOR.
     */
    public AA5DtrendItem() {}

    @Override
    public String toString() {
        return "AA5DtrendItem{" +
                "time='" + time + '\'' +
                ", open='" + open + '\'' +
                ", high='" + high + '\'' +
                ", low='" + low + '\'' +
                ", close='" + close + '\'' +
                ", volume='" + volume + '\'' +
                ", td='" + td + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", dayFormat='" + dayFormat + '\'' +
                ", range='" + range + '\'' +
                '}';
    }

    /**
     * This order must mirror writeToParcel field for field, because Parcel strings are positional
     * and one mismatch shifts every later value.
     */
    protected AA5DtrendItem(Parcel in) {
        time = in.readString();
        open = in.readString();
        high = in.readString();
        low = in.readString();
        close = in.readString();
        volume = in.readString();
        td = in.readString();
        timeFormat = in.readString();
        dayFormat = in.readString();
        range = in.readString();
    }

    public static final Creator<AA5DtrendItem> CREATOR = new Creator<AA5DtrendItem>() {
        @Override
        public AA5DtrendItem createFromParcel(Parcel in) {
            return new AA5DtrendItem(in);
        }

        @Override
        public AA5DtrendItem[] newArray(int size) {
            return new AA5DtrendItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(open);
        dest.writeString(high);
        dest.writeString(low);
        dest.writeString(close);
        dest.writeString(volume);
        dest.writeString(td);
        dest.writeString(timeFormat);
        dest.writeString(dayFormat);
        dest.writeString(range);
    }
}
