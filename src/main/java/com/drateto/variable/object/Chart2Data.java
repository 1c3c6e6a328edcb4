package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bar data of a day/month/year chart: one entry per bar, held in parallel lists sharing its index
 * (date parts, close/high/low with the close text, volume). count is the number of bar slots the
 * chart is laid out for.
 */
public class Chart2Data implements Serializable, Parcelable {
    /** Code of the item the bars belong to. */
    public String itemCode;
    public int count;
    public ArrayList<String> year = new ArrayList<String>();
    public ArrayList<String> month = new ArrayList<String>();
    public ArrayList<String> day = new ArrayList<String>();
    public ArrayList<String> hour = new ArrayList<String>();
    public ArrayList<String> minute = new ArrayList<String>();
    public ArrayList<Float> close = new ArrayList<Float>();
    public ArrayList<String> closeText = new ArrayList<String>();
    public ArrayList<Float> high = new ArrayList<Float>();
    public ArrayList<String> highText = new ArrayList<String>();
    public ArrayList<Float> low = new ArrayList<Float>();
    public ArrayList<String> lowText = new ArrayList<String>();
    public ArrayList<Long> volume = new ArrayList<Long>();
    public long maxVolume;
    public float maxPrice;
    public float minPrice;
    public String maxPriceText;
    public String minPriceText;
    /** Number of bars in each month / each year, in order, for placing the period labels. */
    public ArrayList<Integer> diffMonthCount = new ArrayList<Integer>();
    public ArrayList<Integer> diffYearCount = new ArrayList<Integer>();

    @Override
    public int describeContents() {
        return 0;
    }

    /** The bars are written as one serialized value (all members are plain lists and numbers). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<Chart2Data> CREATOR = new Creator<Chart2Data>() {
        @Override
        public Chart2Data createFromParcel(Parcel in) {
            return (Chart2Data) in.readSerializable();
        }

        @Override
        public Chart2Data[] newArray(int size) {
            return new Chart2Data[size];
        }
    };
}
