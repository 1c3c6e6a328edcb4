/*
 * Sets up the trading layer for one activity. It first obtains the TPLibAdapter for that activity,
 * then fills six static TradeImpl slots with new implementations built on the same activity.
 */
package app.account.setup;

import android.app.Activity;

import app.account2.AccountImpl;
import app.account2.AccountInfoImpl;
import app.account2.AppImplOther;
import app.account2.LoginImpl;
import app.account2.OrderImpl;
import app.account2.TradeMenuHandler;

import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.object.trade.TradeImpl;

/** 交易介面初始化 */
public class TradeInitializer {

    public static void initTrade(Activity activity) {
        TPLibAdapter.getInstanceWithActivity(activity); // 初始化證券交易介面

        // Each call replaces any earlier objects in these static slots, so they hold the last
        // activity passed in.
        TradeImpl.accInfo = new AccountInfoImpl(activity); // 交易平台登入回傳參數相關
        TradeImpl.order = new OrderImpl(activity);         // 交易平台下單相關
        TradeImpl.account = new AccountImpl(activity);   // 交易平台帳戶操作相關
        TradeImpl.other = new AppImplOther(activity);
        TradeImpl.change = new TradeMenuHandler(activity);
        TradeImpl.login = new LoginImpl(activity);
    }


}
