/*
 * Two-hook callback contract; an implementer supplies onPrepare and onFinish, neither taking
 * arguments.
 */
package com.drateto.widget;

public interface ActionListener {
    void onPrepare();
    void onFinish();
}
