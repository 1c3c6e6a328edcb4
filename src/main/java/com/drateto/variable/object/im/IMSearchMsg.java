package com.drateto.variable.object.im;

/** A message found by a room search (1719), with the speaker's name and picture. */
public class IMSearchMsg {
    public String name = "";
    public String pic = "";
    public IMChatMsg msgInfo;
}
