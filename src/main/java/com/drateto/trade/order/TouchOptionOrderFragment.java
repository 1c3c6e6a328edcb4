package com.drateto.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 選擇權觸價單 (touch-price order) page: the shared order form (OrderTicket), sent as W2002. */
public class TouchOptionOrderFragment extends OptionsTrade {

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
        return PageOrderType.Options;
    }

    @Override
    public void onConfirm() {
        OrderTicket.confirm(this);
    }

    @Override
    public void doOrder() {
        OrderTicket.send(this, "W2002");
    }
}
