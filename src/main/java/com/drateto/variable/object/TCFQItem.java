/*
 * Holds two string fields that both start empty, so toString prints empty quotes, not null, when
 * they are unset.
 */
package com.drateto.variable.object;

public class TCFQItem {
    public String i = "";
    public String s = "";

    @Override
    public String toString() {
        return "TCFQItem{" +
                "\ni='" + i + '\'' +
                "\n, s='" + s + '\'' +
                "\n}" +
                "\n";
    }
}
