package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;

import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;

/**
 * Menu popup of the stock detail header. The menu itself (codes from the config, title, add-to-list and close
 * buttons) is PopupMenuView's, the popup look StockMenuPopup's.
 */
public class StockDetailPopup extends StockMenuPopup {

    public StockDetailPopup(Activity activity, STKItem item, IFunction function, Bundle bundle, boolean flag) {
        super(activity, item, function, bundle, flag);
    }
}
