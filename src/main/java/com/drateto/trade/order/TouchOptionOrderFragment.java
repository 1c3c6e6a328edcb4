package com.drateto.trade.order;

/** 選擇權觸價單 (touch-price order) page: OptionOrder's order form (OrderTicket), sent as W2002. */
public class TouchOptionOrderFragment extends OptionOrder {
}
