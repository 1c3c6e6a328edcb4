/*
 * Single-method callback that takes an int orientation value and returns nothing.
 */
package com.drateto.widget;

public interface OrientationController {
    void setRequestedOrientation(int orientation);
}
