package com.drateto.variable.object.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news channel (news API, read by Gson): id, name, icon and the time the icon last changed
 * (compared as text, yyyy-MM-dd HH:mm:ss), and its second-level categories.
 */
public class Channels implements Parcelable
{
    public String ChannelID;
    public String Name;
    public String IconUrl;
    public String IconUpdateAt;
    public Categories[] Categories_2;

    public Channels()
    {
    }

    protected Channels(Parcel in)
    {
        ChannelID = in.readString();
        Name = in.readString();
        IconUrl = in.readString();
        IconUpdateAt = in.readString();
        Categories_2 = in.createTypedArray(Categories.CREATOR);
    }

    public static final Creator<Channels> CREATOR = new Creator<Channels>()
    {
        @Override
        public Channels createFromParcel(Parcel in)
        {
            return new Channels(in);
        }

        @Override
        public Channels[] newArray(int size)
        {
            return new Channels[size];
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
        out.writeString(ChannelID);
        out.writeString(Name);
        out.writeString(IconUrl);
        out.writeString(IconUpdateAt);
        out.writeTypedArray(Categories_2, flags);
    }
}
