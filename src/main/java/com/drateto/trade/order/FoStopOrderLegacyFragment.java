package com.drateto.trade.order;

/** 期權停損單 page of the older order screens: FutureOrder's order form (OrderTicket), sent as W2002. */
public class FoStopOrderLegacyFragment extends FutureOrder {
}
