package com.drateto.variable.object.trade;

/**
 * Base of the product's account implementation (app.account2.AccountImpl). A product without
 * trading installs none, so TradeImpl.account stays null there.
 */
public abstract class BaseImplAccount implements ITradeAccount {
}
