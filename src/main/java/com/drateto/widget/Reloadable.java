/*
 * Single-method contract whose one call, refresh, takes no arguments and returns nothing.
 */
package com.drateto.widget;

public interface Reloadable {
    void refresh();
}
