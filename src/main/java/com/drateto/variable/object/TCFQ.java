/*
 * Holds a code, a message and a list of TCFQItem entries, with a toString that needs item to be
 * non-null.
 */
package com.drateto.variable.object;

import java.util.ArrayList;

public class TCFQ {

    public String code;
    public String msg;
    public ArrayList<TCFQItem> item;

    @Override
    public String toString() {
        return "TCFQ{" +
                "\ncode='" + code + '\'' +
                "\n, msg='" + msg + '\'' +
                "\n, item=" + item.toString() +
                '}';
    }

}
