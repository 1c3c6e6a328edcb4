package com.drateto.variable.object.im;

/** Room detail reply (1557): the room, its picture menu, or the server's error text. */
public class IMRoomData {
    public IMRoomInfo roomInfo;
    public IMImageMenuInfo imImageMenuInfo;
    public String errorMsg;
}
