/*
 * Holds one entry of the stk list as twenty-two string fields with no JSON annotations, so Gson
 * fills each field from the key of the same name; the fields are parcelled as strings in
 * declaration order.
 */
package com.drateto.parser.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No toString is defined here, so AEget's toString shows each element in the default Object form,
 * the class name and a hash code.
 */
public class AEgetStkItem implements Parcelable {


    /**
     * Field names double as JSON keys, so renaming a field changes which key Gson reads unless a
     * SerializedName annotation is added.
     */
    public String price;
    public String sprice;
    public String date1;
    public String date2;
    public String date3;
    public String date4;
    public String date5;
    public String date6;
    public String rate;
    public String market;
    public String pid;
    public String unit;
    public String maxunit;
    public String btype;
    public String deposit;
    public String treatment;
    public String commission;
    public String date7;
    public String date8;
    public String minbid;
    public String maxbid;
    public String validbit;


    /**
     * Reads the twenty-two strings in exactly the order writeToParcel writes them. Both methods
     * place date7 and date8 after commission, not after date6, so a new field has to go at the
     * same position in each.
     */
    protected AEgetStkItem(Parcel in) {
        price = in.readString();
        sprice = in.readString();
        date1 = in.readString();
        date2 = in.readString();
        date3 = in.readString();
        date4 = in.readString();
        date5 = in.readString();
        date6 = in.readString();
        rate = in.readString();
        market = in.readString();
        pid = in.readString();
        unit = in.readString();
        maxunit = in.readString();
        btype = in.readString();
        deposit = in.readString();
        treatment = in.readString();
        commission = in.readString();
        date7 = in.readString();
        date8 = in.readString();
        minbid = in.readString();
        maxbid = in.readString();
        validbit = in.readString();
    }

    public static final Creator<AEgetStkItem> CREATOR = new Creator<AEgetStkItem>() {
        @Override
        public AEgetStkItem createFromParcel(Parcel in) {
            return new AEgetStkItem(in);
        }

        @Override
        public AEgetStkItem[] newArray(int size) {
            return new AEgetStkItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(sprice);
        dest.writeString(date1);
        dest.writeString(date2);
        dest.writeString(date3);
        dest.writeString(date4);
        dest.writeString(date5);
        dest.writeString(date6);
        dest.writeString(rate);
        dest.writeString(market);
        dest.writeString(pid);
        dest.writeString(unit);
        dest.writeString(maxunit);
        dest.writeString(btype);
        dest.writeString(deposit);
        dest.writeString(treatment);
        dest.writeString(commission);
        dest.writeString(date7);
        dest.writeString(date8);
        dest.writeString(minbid);
        dest.writeString(maxbid);
        dest.writeString(validbit);
    }
}
