package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;

import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;

/**
 * Menu popup of a subscription (IPO) item. The menu itself (codes from the config, title, add-to-list and close
 * buttons) is PopupMenuView's, the popup look StockMenuPopup's.
 */
public class SubscriptionMenuPopup extends StockMenuPopup {

    public SubscriptionMenuPopup(Activity activity, STKItem item, IFunction function, Bundle bundle) {
        super(activity, item, function, bundle);
    }
}
