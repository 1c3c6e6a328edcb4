package com.drateto.function.object;

import android.os.Bundle;

import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;

/**
 * An observer of ObserverRegistry (AppConfig.ObserverRegistry): window changes and touches,
 * stock changes, notifications, with a request and a response bundle. The registry calls
 * onNotify; an observer overrides onNotify or one of the names the pages use for it (each
 * receives the event once, the others keep their empty bodies). The stock pages also get the
 * current item and quote pushes through it.
 */
public interface ObserverCallback {

    default void onNotify(EnumSet.ObserverType type, Bundle request, Bundle response) {
        onObserverEvent(type, request, response);
        onObserverChanged(type, request, response);
        onObserverNotify(type, request, response);
        onWindowEvent(type, request, response);
        onWindowChange(type, request, response);
    }

    default void onObserverEvent(EnumSet.ObserverType type, Bundle request, Bundle response) {}

    default void onObserverChanged(EnumSet.ObserverType type, Bundle request, Bundle response) {}

    default void onObserverNotify(EnumSet.ObserverType type, Bundle request, Bundle response) {}

    default void onWindowEvent(EnumSet.ObserverType type, Bundle request, Bundle response) {}

    default void onWindowChange(EnumSet.ObserverType type, Bundle request, Bundle response) {}

    default void setSTKItem(STKItem item) {}

    default void refreshData() {}

    default void changeStock() {}

    default void pushStock(STKItem item, STKItem previous) {}

    default void pushStockContent(String content) {}
}
