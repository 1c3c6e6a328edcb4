package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One smart-pick strategy group as the smart pages list it: its id (uniqueId) and group id, the
 * title, its type, how many stocks match it now (conformCount, text) and whether the user
 * ticked it (isCheck 1).
 */
public class SmartFace implements Parcelable
{
    public String uniqueId;
    public int gid;
    public String grouptitle;
    public String type;
    public String conformCount;
    public int isCheck;

    public SmartFace()
    {
    }

    protected SmartFace(Parcel in)
    {
        uniqueId = in.readString();
        gid = in.readInt();
        grouptitle = in.readString();
        type = in.readString();
        conformCount = in.readString();
        isCheck = in.readInt();
    }

    public static final Creator<SmartFace> CREATOR = new Creator<SmartFace>()
    {
        @Override
        public SmartFace createFromParcel(Parcel in)
        {
            return new SmartFace(in);
        }

        @Override
        public SmartFace[] newArray(int size)
        {
            return new SmartFace[size];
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
        out.writeString(uniqueId);
        out.writeInt(gid);
        out.writeString(grouptitle);
        out.writeString(type);
        out.writeString(conformCount);
        out.writeInt(isCheck);
    }
}
