/*
 * Lets a Bundle carry a String array as one Parcelable value: writeToParcel writes the array, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads it back.
 */
package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A String[] that can travel in a Bundle as one Parcelable value.
 */
public class ParcelStringArray implements Parcelable
{
    /**
     * Null until setStringArray or a parcel fills it; getStringArray returns this same array, not
     * a copy.
     */
    private String[] values;

    public ParcelStringArray()
    {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a new field needs matching
     * steps in both.
     */
    protected ParcelStringArray(Parcel in)
    {
        values = in.createStringArray();
    }

    public String[] getStringArray()
    {
        return values;
    }

    public void setStringArray(String[] values)
    {
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeStringArray(values);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ParcelStringArray> CREATOR = new Creator<ParcelStringArray>()
    {
        @Override
        public ParcelStringArray createFromParcel(Parcel in)
        {
            return new ParcelStringArray(in);
        }

        @Override
        public ParcelStringArray[] newArray(int size)
        {
            return new ParcelStringArray[size];
        }
    };
}
