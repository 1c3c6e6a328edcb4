package com.drateto.variable.object.im;

import java.util.ArrayList;

/**
 * A chat room. type: 1 private chat, 2 group, 3 official, 6 official group. privateStatus 1 means
 * a password is needed to join; uCheck is empty when the member has not passed the room's check.
 */
public class IMRoomInfo {
    public long RoomId;
    public String RoomName = "";
    public String pic = "";
    public byte type;
    public long owner;
    public String ownerName = "";
    public byte ownerLv;
    /** Number of members. */
    public int Limit;
    public byte privateStatus;
    /** 1 when notifications of the room are on. */
    public byte notice;
    public String uCheck = "";
    /** Introduction shown on the room entry page. */
    public String description = "";
    public IMChatMsg lastMsg;
    public ArrayList<IMMemberInfo> members = new ArrayList<>();
}
