package com.drateto.variable.object;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Category tree from the TACO AcTree query (RDXParser.parseAcTree): for each list code (e.g. the
 * warrant issuer list "254", the industry list "255") the codes and names of its entries, in
 * server order. Lists are held per product id; a list the product has none of is read from the
 * lists given without a product.
 */
public class ACTree
{
    private final LinkedHashMap<String, ArrayList<String[]>> lists = new LinkedHashMap<>();

    /** Adds one entry (code, name) to a list; prodId may be null for lists common to all products. */
    public void add(String prodId, String listCode, String code, String name)
    {
        String key = key(prodId, listCode);
        ArrayList<String[]> list = lists.get(key);
        if (list == null)
        {
            list = new ArrayList<>();
            lists.put(key, list);
        }
        list.add(new String[]{code, name});
    }

    public String[] getListCode(String prodId, String listCode)
    {
        return column(find(prodId, listCode), 0);
    }

    public String[] getListName(String prodId, String listCode)
    {
        return column(find(prodId, listCode), 1);
    }

    /** The code of the entry named name in listCode (any product), or null. */
    public String getCodeByName(String listCode, String name)
    {
        for (String key : lists.keySet())
        {
            if (!key.endsWith("/" + listCode))
                continue;
            for (String[] entry : lists.get(key))
                if (entry[1].equals(name))
                    return entry[0];
        }
        return null;
    }

    private ArrayList<String[]> find(String prodId, String listCode)
    {
        ArrayList<String[]> list = lists.get(key(prodId, listCode));
        return list != null ? list : lists.get(key(null, listCode));
    }

    private static String key(String prodId, String listCode)
    {
        return (prodId == null ? "" : prodId) + "/" + listCode;
    }

    private static String[] column(ArrayList<String[]> list, int index)
    {
        if (list == null)
            return new String[0];
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = list.get(i)[index];
        return out;
    }
}
