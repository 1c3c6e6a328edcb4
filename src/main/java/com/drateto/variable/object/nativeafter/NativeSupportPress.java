package com.drateto.variable.object.nativeafter;

import java.util.ArrayList;

/** Support and pressure prices of a stock at date; isDeal marks the level of the last deal. */
public class NativeSupportPress {
    public String date;
    public ArrayList<Item> item;

    public static class Item {
        public String value;
        public String describe;
        public boolean isDeal;
    }
}
