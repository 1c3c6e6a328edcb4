package com.drateto.function.aftermarket;

/**
 * Broker page of a warrant ("S11"; BrokerPagerFragment gives it to every warrant): the branches
 * that bought and sold the warrant most, as BrokerBaseFragment shows them for a stock.
 */
public class WarrantDetailFragment extends BrokerBaseFragment {
}
