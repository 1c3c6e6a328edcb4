/*
 * Holds one entry of a news video list and parcels it so it can be passed between screens. It
 * writes seven strings in declaration order, then the ViewState badge as a nested Parcelable. The
 * badge type is GetNewsData.NewsViewState, which news articles share, so the badge's own parcel
 * order governs that last part.
 */
package com.drateto.variable.object.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a news video list (news API, read by Gson): id, title, time, channel, category,
 * picture, link id and the state badge shown on the list.
 */
public class GetVideoData implements Parcelable
{
    public String VideoID;
    public String Title;
    public String VideoTime;
    public String ChannelName;
    public String CategoryName;
    public String ImageUrl;
    public String UrlID;
    public GetNewsData.NewsViewState ViewState;

    public GetVideoData()
    {
    }

    protected GetVideoData(Parcel in)
    {
        VideoID = in.readString();
        Title = in.readString();
        VideoTime = in.readString();
        ChannelName = in.readString();
        CategoryName = in.readString();
        ImageUrl = in.readString();
        UrlID = in.readString();
        // readParcelable needs the class loader of NewsViewState to find its CREATOR; a null
        // ViewState written by writeParcelable comes back as null.
        ViewState = in.readParcelable(GetNewsData.NewsViewState.class.getClassLoader());
    }

    public static final Creator<GetVideoData> CREATOR = new Creator<GetVideoData>()
    {
        @Override
        public GetVideoData createFromParcel(Parcel in)
        {
            return new GetVideoData(in);
        }

        @Override
        public GetVideoData[] newArray(int size)
        {
            return new GetVideoData[size];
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
        out.writeString(VideoID);
        out.writeString(Title);
        out.writeString(VideoTime);
        out.writeString(ChannelName);
        out.writeString(CategoryName);
        out.writeString(ImageUrl);
        out.writeString(UrlID);
        // Written last, to match the constructor, which reads it after UrlID.
        out.writeParcelable(ViewState, flags);
    }
}
