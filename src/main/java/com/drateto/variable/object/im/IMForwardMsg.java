package com.drateto.variable.object.im;

/** One message forwarded to another room or member (request 1709). */
public class IMForwardMsg {
    public String msg;
    public byte msgType;
}
