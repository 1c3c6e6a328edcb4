package com.drateto.trade.order;

/** 期貨觸價單 (touch-price order) page: FutureOrder's order form (OrderTicket), sent as W2002. */
public class TouchFuturesOrderFragment extends FutureOrder {
}
