package com.drateto.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 證券觸價單 page of the V2 order screens: the shared order form (OrderTicket), sent as W2001. */
public class TouchOrderV2Fragment extends StockTrade {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return OrderTicket.inflate(inflater, container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        super.onCreateView(inflater, container, instanceState);
        return OrderTicket.setUp(this);
    }

    @Override
    public PageOrderType getPageOrderType() {
        return PageOrderType.Stock;
    }

    @Override
    public void onConfirm() {
        OrderTicket.confirm(this);
    }

    @Override
    public void doOrder() {
        OrderTicket.send(this, "W2001");
    }
}
