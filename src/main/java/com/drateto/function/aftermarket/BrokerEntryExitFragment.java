package com.drateto.function.aftermarket;

/**
 * The full broker entry/exit page (NewStockDetail_NativeSpBroker without the paid report): every
 * branch of both sides, unlike BrokerFragment's five-row summary.
 */
public class BrokerEntryExitFragment extends BrokerBaseFragment {
}
