package com.drateto.variable.object.news;

/**
 * A row of the bundled channel table (an asset, read by Gson): the channel id and the time its
 * bundled icon was made (compared as text with the stored version).
 */
public class ChannelTableItem
{
    public String ChannelId;
    public String IconUpdateAt;
}
