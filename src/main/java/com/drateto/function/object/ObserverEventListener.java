package com.drateto.function.object;

/** A page registered with the ObserverRegistry for window events and quote pushes. */
public interface ObserverEventListener extends ObserverCallback {
}
