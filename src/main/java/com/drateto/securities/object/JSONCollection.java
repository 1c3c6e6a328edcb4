package com.drateto.securities.object;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON account-inquiry reply of the trade server as WebJsonLoader reads it: function id, serial,
 * result and error text, page count, the information and count blocks, the buttons, the table's
 * fixed-row and free-column counts, its header, and its rows (JSONItemArray, one JSONItem per
 * row, one cell per header column).
 */
public class JSONCollection {
    public String FUN = "";
    public String SNO = "";
    public String RET = "";
    public String ERRMSG = "";
    public int PAGECOUNT;
    public int COUNTS;
    public int fixedCount;
    public int nonFixedColumnCount;
    public JSONObject mInformationObject;
    public JSONObject mCountObject;
    public JSONArray mButtonArray;
    public JSONArray mHeaderArray;
    public JSONObject mTableObject;
    public JSONItem[] JSONItemArray;
}
