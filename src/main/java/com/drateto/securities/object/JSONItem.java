package com.drateto.securities.object;

/** One table row of a JSONCollection: per column its text, type, colours and click command. */
public class JSONItem {
    public String[] text;
    public String[] type;
    public String[] color;
    public String[] bgcolor;
    public String[] command;

    public JSONItem(int columns) {
        text = new String[columns];
        type = new String[columns];
        color = new String[columns];
        bgcolor = new String[columns];
        command = new String[columns];
    }
}
