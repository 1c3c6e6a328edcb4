package com.drateto.variable.object.trade;

/**
 * The trading side of the app, one implementation per role. The defaults are the BaseImpl*
 * classes of a product without trading; app.account.setup.TradeInitializer installs the real
 * ones (app.account2) when trading is on, and MyDrateto installs the behaviour hooks.
 */
public class TradeImpl {
    public static ITradeAccInfo accInfo = new BaseImplAccInfo();
    public static ITradeAccount account;
    public static IFunctionBehavior behavior = new BaseImplBehavior();
    public static ITradeChange change = new BaseImplChange();
    public static ITradeLogin login = new BaseImplLogin();
    public static ITradeOrder order = new BaseImplOrder();
    public static ITradeOther other = new BaseImplOther();
}
