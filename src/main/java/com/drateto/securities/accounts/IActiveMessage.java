package com.drateto.securities.accounts;

/**
 * A trade page that takes the active reports (order and deal reports) the TP pushes while it is
 * shown: notified first, then asked to show the report (switching to its report tab/account).
 */
public interface IActiveMessage {

    enum ActiveType {
        /** 委託回報 */
        ORDER,
        /** 成交回報 */
        DEAL
    }

    void notifyActiveMessage(ActiveType type, Object object);

    void showActiveMessage(ActiveType type, Object object);

    /** Whether the page can take a report now (its views are up). */
    boolean isReady();
}
