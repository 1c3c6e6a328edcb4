package com.drateto.variable.object.trade;

/**
 * A watch-list page as the menu actions see it: its market, and whether it shows overseas
 * futures, a broker's (securities) group, or the WLS view.
 */
public interface ICloudGroupAssistant {
    String getMarket();

    boolean isOverseasFuturesPage();

    boolean isSecuritiesGroup();

    boolean isWlsMode();
}
