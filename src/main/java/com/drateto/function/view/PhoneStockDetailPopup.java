package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;

/**
 * The add-to-group popup of the tablet layout (show mode 3): AccountSelectPopup's groups and
 * look, with the rows left-aligned and no count button (layout mode GONE).
 */
public class PhoneStockDetailPopup extends AccountSelectPopup {

    public PhoneStockDetailPopup(Activity activity, IFunction function, Bundle bundle, STKItem item) {
        super(activity, function, bundle, item);
    }

    @Override
    protected int getLayoutMode() {
        return View.GONE;
    }
}
