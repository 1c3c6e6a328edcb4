package com.drateto.function.object;

/**
 * A popup menu row was chosen: its function code and row index. PopupDialogs calls
 * onItemSelected; the pages implement it or one of its other names (onMenuSelected,
 * onMenuItemClick), which it hands on to.
 */
public interface MenuCallback {

    default void onItemSelected(String code, int index) {
        onMenuSelected(code, index);
        onMenuItemClick(code, index);
    }

    default void onMenuSelected(String code, int index) {}

    default void onMenuItemClick(String code, int index) {}
}
