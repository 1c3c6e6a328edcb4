/*
 * Holds one parsed inquiry reply and carries it between pages as an Android Bundle. toBundle
 * stores the JSON parts as their text and flattens each row into five string arrays keyed by
 * column kind plus row index; fromBundle reads back exactly those keys. A collection rebuilt by
 * fromBundle therefore matches what toBundle wrote, as long as each JSON text parses.
 */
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

    /** The collection as a Bundle (PassArguments carries it to the next page): JSON parts as text, rows per column array. */
    public android.os.Bundle toBundle() {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("FUN", FUN);
        b.putString("SNO", SNO);
        b.putString("RET", RET);
        b.putString("ERRMSG", ERRMSG);
        b.putInt("PAGECOUNT", PAGECOUNT);
        b.putInt("COUNTS", COUNTS);
        b.putInt("fixedCount", fixedCount);
        b.putInt("nonFixedColumnCount", nonFixedColumnCount);
        // A missing part is stored as null text, so fromBundle gives back null instead of trying
        // to parse it.
        b.putString("information", mInformationObject == null ? null : mInformationObject.toString());
        b.putString("count", mCountObject == null ? null : mCountObject.toString());
        b.putString("buttons", mButtonArray == null ? null : mButtonArray.toString());
        b.putString("header", mHeaderArray == null ? null : mHeaderArray.toString());
        b.putString("table", mTableObject == null ? null : mTableObject.toString());
        // Two rows, for example, write "rows"=2 and the keys "text0".."command0" and
        // "text1".."command1". With no row array, "rows" is never written, so fromBundle leaves
        // JSONItemArray as it was.
        if (JSONItemArray != null) {
            b.putInt("rows", JSONItemArray.length);
            for (int i = 0; i < JSONItemArray.length; i++) {
                JSONItem item = JSONItemArray[i];
                b.putStringArray("text" + i, item.text);
                b.putStringArray("type" + i, item.type);
                b.putStringArray("color" + i, item.color);
                b.putStringArray("bgcolor" + i, item.bgcolor);
                b.putStringArray("command" + i, item.command);
            }
        }
        return b;
    }

    /**
     * A null bundle changes nothing and leaves every field as it was.
     */
    public void fromBundle(android.os.Bundle b) {
        if (b == null) {
            return;
        }
        // Missing string keys fall back to "", the same as the field initialisers; missing int
        // keys read as 0.
        FUN = b.getString("FUN", "");
        SNO = b.getString("SNO", "");
        RET = b.getString("RET", "");
        ERRMSG = b.getString("ERRMSG", "");
        PAGECOUNT = b.getInt("PAGECOUNT");
        COUNTS = b.getInt("COUNTS");
        fixedCount = b.getInt("fixedCount");
        nonFixedColumnCount = b.getInt("nonFixedColumnCount");
        // The parts are parsed in order. A JSONException stops the assignments at the failing part
        // and sets only mInformationObject to null.
        try {
            mInformationObject = b.getString("information") == null ? null : new JSONObject(b.getString("information"));
            mCountObject = b.getString("count") == null ? null : new JSONObject(b.getString("count"));
            mButtonArray = b.getString("buttons") == null ? null : new JSONArray(b.getString("buttons"));
            mHeaderArray = b.getString("header") == null ? null : new JSONArray(b.getString("header"));
            mTableObject = b.getString("table") == null ? null : new JSONObject(b.getString("table"));
        } catch (org.json.JSONException e) {
            mInformationObject = null;
        }
        if (b.containsKey("rows")) {
            JSONItemArray = new JSONItem[b.getInt("rows")];
            for (int i = 0; i < JSONItemArray.length; i++) {
                String[] text = b.getStringArray("text" + i);
                // The row is first sized from its text column count (0 when absent). Its arrays
                // are then replaced by the stored ones, so the column counts follow what was
                // saved.
                JSONItem item = new JSONItem(text == null ? 0 : text.length);
                item.text = text;
                item.type = b.getStringArray("type" + i);
                item.color = b.getStringArray("color" + i);
                item.bgcolor = b.getStringArray("bgcolor" + i);
                item.command = b.getStringArray("command" + i);
                JSONItemArray[i] = item;
            }
        }
    }
}
