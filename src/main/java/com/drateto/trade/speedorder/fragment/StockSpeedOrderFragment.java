package com.drateto.trade.speedorder.fragment;

import com.drateto.trade.order.BaseStockOrder;

/** 證券閃電下單 (STOCK_SPEED_ORDER): the stock order form, sent at once as a whole-lot order. */
public class StockSpeedOrderFragment extends BaseStockOrder {
}
