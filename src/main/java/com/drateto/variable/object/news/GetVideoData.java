package com.drateto.variable.object.news;

/**
 * One video of a news video list (news API, read by Gson): id, title, time, channel, category,
 * picture, link id and the state badge shown on the list.
 */
public class GetVideoData
{
    public String VideoID;
    public String Title;
    public String VideoTime;
    public String ChannelName;
    public String CategoryName;
    public String ImageUrl;
    public String UrlID;
    public GetNewsData.NewsViewState ViewState;
}
