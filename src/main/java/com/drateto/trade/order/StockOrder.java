package com.drateto.trade.order;

/** 整股下單: the stock order page NewOrderFrame opens when its host gives none (SO_Order). */
public class StockOrder extends BaseStockOrder {
}
