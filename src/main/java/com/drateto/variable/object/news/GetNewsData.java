package com.drateto.variable.object.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One article of a news list (news API, read by Gson): id, title, time, channel, link, its type
 * (2 and 3 are video kinds), its source and how the list shows its state.
 */
public class GetNewsData implements Parcelable
{
    /** The state badge of an article: Status 1..3, with its text and colour. */
    public static class NewsViewState implements Parcelable
    {
        public int Status;
        public String ShowStr;
        public String ShowColor;

        public NewsViewState()
        {
        }

        protected NewsViewState(Parcel in)
        {
            ShowStr = in.readString();
            Status = in.readInt();
            ShowColor = in.readString();
        }

        public static final Creator<NewsViewState> CREATOR = new Creator<NewsViewState>()
        {
            @Override
            public NewsViewState createFromParcel(Parcel in)
            {
                return new NewsViewState(in);
            }

            @Override
            public NewsViewState[] newArray(int size)
            {
                return new NewsViewState[size];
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
            out.writeString(ShowStr);
            out.writeInt(Status);
            out.writeString(ShowColor);
        }
    }

    public String NewsID;
    public String Title;
    public String NewsTime;
    public String ChannelName;
    public String Url;
    public int NewsType;
    /** Where the article comes from: 1 is a video (Url holds its id), other values a web page. */
    public int Source;
    public NewsViewState ViewState;

    public GetNewsData()
    {
    }

    protected GetNewsData(Parcel in)
    {
        NewsID = in.readString();
        Title = in.readString();
        NewsTime = in.readString();
        ChannelName = in.readString();
        Url = in.readString();
        NewsType = in.readInt();
        Source = in.readInt();
        ViewState = in.readParcelable(NewsViewState.class.getClassLoader());
    }

    public static final Creator<GetNewsData> CREATOR = new Creator<GetNewsData>()
    {
        @Override
        public GetNewsData createFromParcel(Parcel in)
        {
            return new GetNewsData(in);
        }

        @Override
        public GetNewsData[] newArray(int size)
        {
            return new GetNewsData[size];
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
        out.writeString(NewsID);
        out.writeString(Title);
        out.writeString(NewsTime);
        out.writeString(ChannelName);
        out.writeString(Url);
        out.writeInt(NewsType);
        out.writeInt(Source);
        out.writeParcelable(ViewState, flags);
    }
}
