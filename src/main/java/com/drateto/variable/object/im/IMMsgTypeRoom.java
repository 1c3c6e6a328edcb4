package com.drateto.variable.object.im;

/** JSON body of a room card message (types 7 and 12). */
public class IMMsgTypeRoom {
    public String senderName;
    public String roomID;
    public String roomName;
    public String pic;
}
