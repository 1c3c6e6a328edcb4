package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;

import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;

/**
 * Long-click menu of a stock in the tablet layout (show mode 3). The menu itself (codes from the config, title, add-to-list and close
 * buttons) is PopupMenuView's, the popup look StockMenuPopup's.
 */
public class TabletStockMenuPopup extends StockMenuPopup {

    public TabletStockMenuPopup(Activity activity, STKItem item, IFunction function, Bundle bundle) {
        super(activity, item, function, bundle);
    }
}
