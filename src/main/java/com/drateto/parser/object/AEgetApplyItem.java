/*
 * One entry in the apply list, with short JSON keys mapped to readable field names and a status
 * string that is compared against the three constants declared here; it parcels ten strings in a
 * fixed order.
 */
package com.drateto.parser.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AEgetApplyItem implements Parcelable {


    /**
     * JSON keys: "stk" fills code, "n" name, "type" status, "d" deal and "chg" change; price,
     * date, unit, total and premium use their own names.
     */
    @SerializedName("stk")
    public String code;
    @SerializedName("n")
    public String name;
    public String price;
    public String date;

    /**
     * Values that status takes: "1" not started, "2" can buy, "3" end, compared as strings.
     */
    public static String CAN_BUY = "2";
    public static String NOT_STARTED = "1";
    public static String END = "3";

    @SerializedName("type")
    public String status;
    public String unit;
    public String total;
    @SerializedName("d")
    public String deal;
    @SerializedName("chg")
    public String change;
    public String premium;


    /**
     * Reads in the same order writeToParcel writes: code, name, price, date, status, unit, total,
     * deal, change, premium.
     */
    protected AEgetApplyItem(Parcel in) {
        code = in.readString();
        name = in.readString();
        price = in.readString();
        date = in.readString();
        status = in.readString();
        unit = in.readString();
        total = in.readString();
        deal = in.readString();
        change = in.readString();
        premium = in.readString();
    }

    public static final Creator<AEgetApplyItem> CREATOR = new Creator<AEgetApplyItem>() {
        @Override
        public AEgetApplyItem createFromParcel(Parcel in) {
            return new AEgetApplyItem(in);
        }

        @Override
        public AEgetApplyItem[] newArray(int size) {
            return new AEgetApplyItem[size];
        }
    };

    @Override
    public String toString() {
        // Each field is on its own line and the text ends with a newline, so AEget's
        // Arrays.toString shows one block per item.
        return "AEgetApplyItem{" +
                "\ncode='" + code + '\'' +
                "\n, name='" + name + '\'' +
                "\n, price='" + price + '\'' +
                "\n, date='" + date + '\'' +
                "\n, status='" + status + '\'' +
                "\n, unit='" + unit + '\'' +
                "\n, total='" + total + '\'' +
                "\n, deal='" + deal + '\'' +
                "\n, change='" + change + '\'' +
                "\n, premium='" + premium + '\'' +
                "\n}" + "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(date);
        dest.writeString(status);
        dest.writeString(unit);
        dest.writeString(total);
        dest.writeString(deal);
        dest.writeString(change);
        dest.writeString(premium);
    }
}
