package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * One page of the personal messages of the mail center (RDXParser.parseBAmsg): the page number,
 * the total number of messages and the messages of this page.
 */
public class BAmsg {

    public int page;

    public int tcnts;

    public ArrayList<BAmsgItem> itemArrayList;
}
