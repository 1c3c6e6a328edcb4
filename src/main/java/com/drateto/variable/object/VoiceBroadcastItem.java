package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * The stocks of one watch-list group whose price is read out aloud.
 */
public class VoiceBroadcastItem
{
    public String gid;
    public ArrayList<String> soundCodeids;

    public VoiceBroadcastItem(String gid, ArrayList<String> soundCodeids)
    {
        this.gid = gid;
        this.soundCodeids = soundCodeids;
    }
}
