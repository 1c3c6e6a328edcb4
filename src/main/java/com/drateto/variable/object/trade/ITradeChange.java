package com.drateto.variable.object.trade;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFunction;

/**
 * Pages and menu actions of the trading side (TradeImpl.change): order dialogs and trade
 * fragments opened from quote pages.
 */
public interface ITradeChange
{
    void showOrderDialog(Activity activity, IFunction function, Bundle bundle);

    boolean doMenuAction(Activity activity, String firStr, String secStr, IFunction function, Bundle back);

    Fragment getFragment(Activity activity, EnumSet.EventType type);

    void notifyFloatIconChangeView();
}
