package com.drateto.variable.object.im;

import java.util.ArrayList;

/** Room history reply: the messages, oldest first. */
public class IMRoomHistoryMsg {
    public ArrayList<IMChatMsg> histMsg = new ArrayList<>();
}
