package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * A market's category tree (AACat reply of the quote server, read by Gson): L1 the top
 * categories, each Cat with its sub-categories in L2 (nested as deep as the market has them);
 * itemList the market's function items; ver the tree version that the cache compares.
 */
public class AACat
{
    /** One category: id and display name, with its sub-categories. */
    public static class Cat
    {
        public String id;
        public String name;
        public ArrayList<Cat> L2 = new ArrayList<>();

        public Cat()
        {
        }

        public Cat(String id, String name)
        {
            this.id = id;
            this.name = name;
        }
    }

    public String ver;
    public ArrayList<Cat> L1 = new ArrayList<>();
    public ArrayList<Cat> itemList = new ArrayList<>();
}
