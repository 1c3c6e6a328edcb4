package com.drateto.variable.object.im;

/** A member of a chat room. ban is 1 while the member may not speak. */
public class IMMemberInfo {
    public long userID;
    public String name = "";
    public String pic = "";
    public byte type;
    public byte ban;
}
