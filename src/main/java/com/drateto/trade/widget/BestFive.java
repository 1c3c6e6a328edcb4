package com.drateto.trade.widget;

/**
 * Page and market kinds of the futures/option order pages' best-five panel: the buy and sell
 * order pages (FoOrderPage.isBlockedCode) and the futures/options market of a product
 * (SpeedOrderBaseFragment.isFullMarketProduct: "FOE_F" / "FOE_O" of CommonInfo.FOE_Bundle).
 */
public final class BestFive {
    public static final int TYPE_BUY = 0;
    public static final int TYPE_SELL = 1;
    public static final int TYPE_FUTURES = 2;
    public static final int TYPE_OPTIONS = 3;

    private BestFive() {
    }
}
