package com.drateto.variable.object.im;

/**
 * JSON body of a system message. action "0" kick, "1" join, "2" leave, "3" invite, "4" invite
 * cancelled, "5" owner change.
 */
public class IMMsgTypeSystem {
    public String action = "";
    public String senderName;
    public String targetName;
}
