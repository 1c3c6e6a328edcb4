package com.drateto.variable.object.news;

/**
 * A video channel of the news page (news API): its id and name, and the client command that asks
 * for its videos ({{selected_channelid}} stands for the id).
 */
public class VideoChannel
{
    public String ChannelID;
    public String Name;
    public String ClientCmd;
}
