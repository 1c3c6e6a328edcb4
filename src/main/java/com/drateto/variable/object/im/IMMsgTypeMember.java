package com.drateto.variable.object.im;

/** JSON body of a member card message (type 8). */
public class IMMsgTypeMember {
    public String senderName;
    public String userID;
    public String userName;
    public String pic;
}
