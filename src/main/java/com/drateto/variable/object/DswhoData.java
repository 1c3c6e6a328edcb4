package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * The large-trader / individual-investor flow of a stock by minute (AAdswho reply, read by
 * RDXParser.parseDswhoData): entry i of every list is minute i + 1 of the session.
 */
public class DswhoData {
    /** Rows in the reply; negative when the server has none. */
    public int count;
    public ArrayList<String> timeList = new ArrayList<>();
    /** "true" where a trade fell in the minute. */
    public ArrayList<String> isTickList = new ArrayList<>();
    /** Large traders' accumulated net volume. */
    public ArrayList<String> dhvList = new ArrayList<>();
    /** Large traders' net volume of the minute. */
    public ArrayList<String> dhcvList = new ArrayList<>();
    /** Individual investors' accumulated net volume. */
    public ArrayList<String> shvList = new ArrayList<>();
    /** Individual investors' net volume of the minute. */
    public ArrayList<String> shcvList = new ArrayList<>();
}
