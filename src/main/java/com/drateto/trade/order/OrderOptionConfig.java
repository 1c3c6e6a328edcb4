/*
 * Mutable settings for one order option, all in public fields: its options, default value, display
 * and input limits, and numeric and string value arrays keyed by string. indexOf finds an option's
 * position in options.
 */
package com.drateto.trade.order;

import com.drateto.trade.widget.PopOption;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

public class OrderOptionConfig {
    public String name;
    public String label;
    public String[] options;
    public String defaultValue;
    public boolean multiSelect;

    /**
     * LinkedHashMap keeps the keys in insertion order when iterated.
     */
    public LinkedHashMap<String, BigDecimal[]> numericValues = new LinkedHashMap<>();
    public LinkedHashMap<String, String[]> stringValues = new LinkedHashMap<>();
    public String tip;

    public PopOption.StyleType style;
    public boolean visible;
    public boolean enabled;
    public boolean required;
    public int maxLength;
    public int minLength;
    public String placeholder;
    /**
     * These three start as empty strings rather than null.
     */
    public String prefix = "";
    public String suffix = "";
    public String separator = "";
    public String unit;

    /**
     * Linear scan using equals that returns the first match, or -1 if there is none; for example,
     * options {"A","B"} with "B" gives 1. The options array must be set first.
     */
    public int indexOf(String option) {
        for (int i = 0; i < options.length; ++i) {
            String o = options[i];
            if (o.equals(option))
                return i;
        }

        return -1;
    }

}
