package com.drateto.variable.object;

import java.util.HashMap;

/**
 * The overseas catalogs of the OVERSEA page: two downloaded files, ELIST (exchanges) and PLIST
 * (products), each a list of catalogs with, per catalog, its products' codes, names and market
 * types. One shared instance; the page picks the file it reads (setCurrentEOFile) before reading
 * by catalog position. The flags tell whether each file has been downloaded; until then the page
 * asks for the download and the lists are empty.
 */
public class EOCatalogHelper
{
    public static boolean hasDownloadEList = false;
    public static boolean hasDawnloadPList = false;

    private static EOCatalogHelper instance;

    /** One catalog: its name and its products. */
    static class Catalog
    {
        String name;
        String[] codes = new String[0];
        String[] names = new String[0];
        String[] marketTypes = new String[0];
    }

    private final HashMap<String, Catalog[]> files = new HashMap<String, Catalog[]>();
    private String currentFile = "ELIST";

    public static synchronized EOCatalogHelper getInstance()
    {
        if (instance == null)
            instance = new EOCatalogHelper();
        return instance;
    }

    public void setCurrentEOFile(String type)
    {
        this.currentFile = type;
    }

    private Catalog[] current()
    {
        Catalog[] catalogs = files.get(currentFile);
        return catalogs == null ? new Catalog[0] : catalogs;
    }

    private Catalog at(int index)
    {
        Catalog[] catalogs = current();
        return index >= 0 && index < catalogs.length ? catalogs[index] : new Catalog();
    }

    /** The catalog names of the current file. */
    public String[] getCatalogNameList()
    {
        Catalog[] catalogs = current();
        String[] names = new String[catalogs.length];
        for (int i = 0; i < catalogs.length; i++)
            names[i] = catalogs[i].name;
        return names;
    }

    public String[] getCatalogProductNameListByIndex(int index)
    {
        return at(index).names;
    }

    public String[] getCatalogProductIdCodeListByIndex(int index)
    {
        return at(index).codes;
    }

    public String[] getCatalogProductMarketTypeListByIndex(int index)
    {
        return at(index).marketTypes;
    }
}
