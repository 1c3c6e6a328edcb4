/*
 * Holds the id and name of a news sub-category and parcels them as two strings, CategoryID then
 * Name. Channels uses CREATOR with createTypedArray to carry its Categories_2 array through a
 * Parcel.
 */
package com.drateto.variable.object.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-category of a news channel (news API): its id (the key of its news list) and name.
 */
public class Categories implements Parcelable
{
    public String CategoryID;
    public String Name;

    public Categories()
    {
    }

    /**
     * Reads CategoryID before Name, the same order writeToParcel uses; swapping either side alone
     * exchanges id and name.
     */
    protected Categories(Parcel in)
    {
        CategoryID = in.readString();
        Name = in.readString();
    }

    public static final Creator<Categories> CREATOR = new Creator<Categories>()
    {
        @Override
        public Categories createFromParcel(Parcel in)
        {
            return new Categories(in);
        }

        @Override
        public Categories[] newArray(int size)
        {
            return new Categories[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(CategoryID);
        out.writeString(Name);
    }
}
