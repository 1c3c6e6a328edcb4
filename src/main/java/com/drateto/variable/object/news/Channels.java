package com.drateto.variable.object.news;

/**
 * A news channel (news API, read by Gson): id, name, icon and the time the icon last changed
 * (compared as text, yyyy-MM-dd HH:mm:ss), and its second-level categories.
 */
public class Channels
{
    public String ChannelID;
    public String Name;
    public String IconUrl;
    public String IconUpdateAt;
    public Categories[] Categories_2;
}
