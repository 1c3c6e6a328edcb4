package com.drateto.variable.object.im;

/** Acknowledgement of a sent message: the client index it answers, the server id and time. */
public class IMRoomSendMsg {
    public long msgIndex;
    public long messageID;
    public String timestamp;
}
