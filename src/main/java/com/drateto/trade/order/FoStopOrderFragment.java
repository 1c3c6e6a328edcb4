package com.drateto.trade.order;

/** 期權停損單 (stop order) page: FutureOrder's order form (OrderTicket), sent as W2002. */
public class FoStopOrderFragment extends FutureOrder {
}
