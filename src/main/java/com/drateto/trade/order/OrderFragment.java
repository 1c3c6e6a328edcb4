package com.drateto.trade.order;

import android.os.Bundle;

/** 零股下單 (ODDLOT_Order): the stock order form in odd-lot mode, sent as W2011. */
public class OrderFragment extends BaseStockOrder {
    /** The account list came from the caller's SYDATA (NewOrderFrame). */
    public boolean useOddSyData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oddLotMode = true;
    }

    @Override
    protected String orderFunction() {
        return "W2011";
    }
}
