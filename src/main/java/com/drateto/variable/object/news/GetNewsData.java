package com.drateto.variable.object.news;

/**
 * One article of a news list (news API, read by Gson): id, title, time, channel, link, its type
 * (2 and 3 are video kinds) and how the list shows its state.
 */
public class GetNewsData
{
    /** The state badge of an article: Status 1..3, with its text and colour. */
    public static class NewsViewState
    {
        public int Status;
        public String ShowStr;
        public String ShowColor;
    }

    public String NewsID;
    public String Title;
    public String NewsTime;
    public String ChannelName;
    public String Url;
    public int NewsType;
    public NewsViewState ViewState;
}
