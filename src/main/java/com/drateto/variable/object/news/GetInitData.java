package com.drateto.variable.object.news;

/**
 * The news page's start data (news API init reply, read by Gson): the text categories, the video
 * channels, the news channels and the declarations shown under the info button.
 */
public class GetInitData
{
    public MtkCates[] MtkCates_2;
    public VideoChannel[] VideoChannel_2;
    public Channels[] Channels_2;
    public Declarations[] Declarations_2;
}
