package com.drateto.trade.order;

/** 證券觸價單 page of the V2 order screens: TouchOrderFragment's order form (OrderTicket), sent as W2001. */
public class TouchOrderV2Fragment extends TouchOrderFragment {
}
