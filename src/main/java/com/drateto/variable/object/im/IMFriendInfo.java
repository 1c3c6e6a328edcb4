package com.drateto.variable.object.im;

/** A friend of the member: [userId, name, photo, tel, cdt] on the wire. */
public class IMFriendInfo {
    public long userId;
    public String name = "";
    public String photo = "";
    public String tel = "";
    public String cdt = "";
}
