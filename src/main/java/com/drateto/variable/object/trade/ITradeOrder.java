/*
 * Declares the ordering contract held in the static TradeImpl.order, which is a BaseImplOrder
 * until reassigned; the five order overloads each take an STKItem, a BorS side and an order menu
 * string, and each returns a boolean.
 */
package com.drateto.variable.object.trade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;

/**
 * Placing orders from quote pages (TradeImpl.order).
 */
public interface ITradeOrder
{
    void doOrder(Activity activity);

    void showAsDropDownForOrderSetup(Activity activity, View me);

    String[] getOrderMenu(Context context);

    boolean isSupportOrder(STKItem stk);

    /**
     * Here BorS is a String, while the order overloads take it as an int.
     */
    boolean isIgnoreCheckVolume(String BorS, boolean isOddTrade, boolean specifyForExtraMarket, STKItem stk);

    void setPriceClickListenerByDratetoTextView(View convertView, STKItem item, String aGroup, int position);

    String[] getGOOrderStr(STKItem item, String colorSign, String BorS, String bestTxtStr);

    void actionOrder(IFunction function, Activity activity, int action);

    String getOrderTypeString(STKItem stkItem);

    void setMultiTradeLogout();

    boolean order(STKItem stk, int BorS, String orderMenu);

    /**
     * The trailing boolean here is specifyForOddLot, but the Context overloads put
     * specifyForExtraMarket in that spot, so only the presence of the Context argument decides
     * which flag is meant.
     */
    boolean order(STKItem stk, int BorS, String orderMenu, boolean specifyForOddLot);

    boolean order(Context context, STKItem stk, int BorS, String orderMenu);

    boolean order(Context context, STKItem stk, int BorS, String orderMenu, boolean specifyForExtraMarket);

    boolean order(Context context, STKItem stk, int BorS, String orderMenu, boolean specifyForExtraMarket, Bundle bundle);
}
