package com.drateto.function.object;

/** A no-argument callback (PopupDialogs' close and dismiss callbacks). */
public interface Callback {
    void call();
}
