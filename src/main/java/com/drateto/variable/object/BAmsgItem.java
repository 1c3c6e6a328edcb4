package com.drateto.variable.object;

/**
 * One personal message of the mail center list: category, id, time stamp, title and whether it
 * was read.
 */
public class BAmsgItem {

    public String cat;

    public String msgid;

    public String stamp;

    public String Title;

    public boolean mark;
}
