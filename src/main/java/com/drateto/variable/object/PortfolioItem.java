package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One watch-list group: id, name, type, the securities-account key of a broker's group
 * (multiSecId, "<prodId>_..."), its stock codes, and per stock the name/market/read-out details.
 */
public class PortfolioItem implements Parcelable
{
    /** What the app knows of one stock of the group. */
    public static class StkSimpleInfo
    {
        public String stockId;
        public String stockName;
        public String marketType;
        public boolean enableTTS;

        public StkSimpleInfo()
        {
        }

        public StkSimpleInfo(String stockId)
        {
            this.stockId = stockId;
        }
    }

    public String id;
    public String name;
    /** -1 not yet classed, 0 the app's own group, 1 a broker's group. */
    public int type;
    public String multiSecId;
    public String[] stks;
    public List<StkSimpleInfo> simpleInfo;

    /** A broker's (securities) group: it carries the account key it belongs to. */
    public boolean isSecuritiesGroup()
    {
        return multiSecId != null && !multiSecId.isEmpty();
    }

    /** The app's own group, kept by the member server. */
    public boolean isMtkGroup()
    {
        return !isSecuritiesGroup();
    }

    public List<StkSimpleInfo> newSimpleInfoList()
    {
        return new ArrayList<>();
    }

    /** Adds or replaces the details of info.stockId. */
    public void addInfo(StkSimpleInfo info)
    {
        if (simpleInfo == null)
            simpleInfo = new ArrayList<>();
        for (int i = 0; i < simpleInfo.size(); i++)
        {
            if (simpleInfo.get(i).stockId != null && simpleInfo.get(i).stockId.equals(info.stockId))
            {
                simpleInfo.set(i, info);
                return;
            }
        }
        simpleInfo.add(info);
    }

    public boolean hasInfo(String stockId)
    {
        return getInfo(stockId) != null;
    }

    /** The details of stockId in this group, or null. */
    public StkSimpleInfo getInfo(String stockId)
    {
        if (simpleInfo == null || stockId == null)
            return null;
        for (StkSimpleInfo info : simpleInfo)
            if (stockId.equals(info.stockId))
                return info;
        return null;
    }

    public PortfolioItem()
    {
    }

    /** Pages hand a group to each other (and keep it in their saved state) as a Parcelable. */
    protected PortfolioItem(Parcel in)
    {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        multiSecId = in.readString();
        stks = in.createStringArray();
        int count = in.readInt();
        if (count >= 0)
        {
            simpleInfo = new ArrayList<>();
            for (int i = 0; i < count; i++)
            {
                StkSimpleInfo info = new StkSimpleInfo(in.readString());
                info.stockName = in.readString();
                info.marketType = in.readString();
                info.enableTTS = in.readInt() != 0;
                simpleInfo.add(info);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(multiSecId);
        dest.writeStringArray(stks);
        dest.writeInt(simpleInfo == null ? -1 : simpleInfo.size());
        if (simpleInfo != null)
        {
            for (StkSimpleInfo info : simpleInfo)
            {
                dest.writeString(info.stockId);
                dest.writeString(info.stockName);
                dest.writeString(info.marketType);
                dest.writeInt(info.enableTTS ? 1 : 0);
            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<PortfolioItem> CREATOR = new Creator<PortfolioItem>()
    {
        @Override
        public PortfolioItem createFromParcel(Parcel in)
        {
            return new PortfolioItem(in);
        }

        @Override
        public PortfolioItem[] newArray(int size)
        {
            return new PortfolioItem[size];
        }
    };
}
