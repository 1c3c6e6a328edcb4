package com.drateto.variable.object.im;

import java.util.ArrayList;

/** Shared content of a room of one message type (1721: pictures, links or files). */
public class IMShareContent {
    public byte msgType;
    public ArrayList<IMChatMsg> msgs = new ArrayList<>();
}
