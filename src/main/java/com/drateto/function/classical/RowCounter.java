/*
 * Contract for objects that report a column count as an int.
 */
package com.drateto.function.classical;

public abstract interface RowCounter {
    public abstract int getColumnCount();
}
