package com.drateto.trade.order;

import android.os.Bundle;

import com.drateto.securities.object.TradeInfo;

/** 零股下單 (ODDLOT_Order): the stock order form in odd-lot mode, sent as W2011. */
public class OrderFragment extends BaseStockOrder {
    /** The account list came from the caller's SYDATA (NewOrderFrame). */
    public boolean useOddSyData;
    /** The order the confirmation shows (buildOrder's, which is also the one sent). */
    protected TradeInfo orderData;
    /** Prices are checked against the product's limits before the confirmation (checkPriceValid). */
    protected boolean needPriceCheck = true;
    /** The page has an account to order on; without one a confirmation only resets the form. */
    protected boolean isReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oddLotMode = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        isReady = userInfo != null;
    }

    @Override
    protected String orderFunction() {
        return "W2011";
    }

    @Override
    public void refreshOrderInfo() {
        showOrderConfirm();
    }

    /** The confirm button of the odd-lot page: the form is checked and sent when the page is ready. */
    public void showOrderConfirm() {
        if (!isReady) {
            resetOrderView();
            return;
        }
        super.refreshOrderInfo();
    }

    /** Nothing goes out: the confirm button comes back for the next order. */
    protected void resetOrderView() {
        resetConfirmButton();
    }
}
