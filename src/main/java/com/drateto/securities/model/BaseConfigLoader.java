package com.drateto.securities.model;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.object.ConfigItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the readers of the amount tables of the config files (app.vote.config): each reads
 * its source, a cached config table by id (getContent) or items already split (getItems), into
 * the keys in file order, each key's amounts (decimalMap) and the same values as shown
 * (displayMap).
 */
public abstract class BaseConfigLoader {
    protected final Context context;
    private final String tableId;
    private final ArrayList<ConfigItem> items;

    protected final ArrayList<String> keys = new ArrayList<>();
    protected final HashMap<String, BigDecimal[]> decimalMap = new HashMap<>();
    protected final HashMap<String, String[]> displayMap = new HashMap<>();

    public BaseConfigLoader(Context context, String tableId) {
        this.context = context;
        this.tableId = tableId;
        this.items = new ArrayList<>();
    }

    public BaseConfigLoader(Context context, ArrayList<ConfigItem> items) {
        this.context = context;
        this.tableId = null;
        this.items = items;
    }

    /** Reads the source into keys, decimalMap and displayMap. */
    public abstract void parse();

    /** The text of the cached config table, "" when it is not cached. */
    protected String getContent() {
        String text = tableId == null ? null : CacheUtil.readText(context, tableId);
        return text == null ? "" : text;
    }

    protected ArrayList<ConfigItem> getItems() {
        return items;
    }
}
