package com.drateto.trade.order;

/** 海外選擇權下單 page: OverseasFutureOrder's order form (OrderTicket), sent as W2002. */
public class OverseasOptionOrderFragment extends OverseasFutureOrder {
}
