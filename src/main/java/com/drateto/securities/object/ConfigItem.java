package com.drateto.securities.object;

/**
 * One row of an amount table: its key, the values as digits, and per value its scale (how many
 * of the digits are decimals, "0" for none).
 */
public class ConfigItem {
    public String key;
    public String[] values;
    public String[] scales;
}
