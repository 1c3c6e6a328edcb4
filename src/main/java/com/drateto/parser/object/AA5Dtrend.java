/*
 * Holds a trend response that Gson fills from JSON: a header of string fields and an array of
 * per-period tick items. As a Parcelable it can travel between Android components. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, starting with rc
 * inherited from ResponseData and ending with the tick array, which goes through
 * AA5DtrendItem.CREATOR.
 */
package com.drateto.parser.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.drateto.api.common.model.ResponseData;

public class AA5Dtrend extends ResponseData implements Parcelable {
    public String cnts;
    /**
     * The JSON key "stk" fills code and "c" fills close; the other fields use their own names as
     * keys.
     */
    @SerializedName("stk")
    public String code;
    public AA5DtrendItem[] tick;
    @SerializedName("c")
    public String close;
    public String tt;
    public String tt5;
    public String td5;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field has to go at
     * the same position in both methods.
     */
    protected AA5Dtrend(Parcel in) {
        rc = in.readString();
        cnts = in.readString();
        code = in.readString();
        close = in.readString();
        tt = in.readString();
        tt5 = in.readString();
        td5 = in.readString();
        tick = in.createTypedArray(AA5DtrendItem.CREATOR);
    }

    public static final Creator<AA5Dtrend> CREATOR = new Creator<AA5Dtrend>() {
        @Override
        public AA5Dtrend createFromParcel(Parcel in) {
            return new AA5Dtrend(in);
        }

        @Override
        public AA5Dtrend[] newArray(int size) {
            return new AA5Dtrend[size];
        }
    };

    @Override
    public String toString() {
        String result = "AA5Dtrend{" +
                "rc='" + rc + '\'' +
                ", cnts='" + cnts + '\'' +
                ", code='" + code + '\'' +
                ", close='" + close + '\'' +
                ", tt='" + tt + '\'' +
                ", td5='" + td5 + '\'' +
                ", tick=";
        // A null tick array and an empty one both print as "null"; two items print as
        // "{\n[0]=...\n[1]=...}\n".
        if (tick != null && tick.length > 0) {
            result += "{";
            for (int i = 0; i < tick.length; i++)
                result += "\n[" + i + "]=" + tick[i].toString();
            result += "}\n";
        } else
            result += "null";

        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rc);
        dest.writeString(cnts);
        dest.writeString(code);
        dest.writeString(close);
        dest.writeString(tt);
        dest.writeString(tt5);
        dest.writeString(td5);
        dest.writeTypedArray(tick, flags);
    }
}
