package com.drateto.function.object;

/** StockChartFragment's name for the app's observer registry (AppConfig.ObserverRegistry). */
public class NotificationCenter {
    public static final com.drateto.function.ObserverRegistry instance = AppConfig.ObserverRegistry;
}
