package com.drateto.function.object;

/** A page that takes quote pushes (pushStockContent) and window events as an ObserverCallback. */
public interface StockPushListener extends ObserverCallback {
}
