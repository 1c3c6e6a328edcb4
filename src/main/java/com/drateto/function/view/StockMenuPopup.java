package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;

import com.drateto.function.DrawableIds;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.SkinColorUtility;

import skin.theme.color.data.constants.ThemeColors;

/**
 * Long-click menu of a stock on a phone list page. The menu itself (codes from the config, title, add-to-list and close
 * buttons) is PopupMenuView's; this gives it the popup look, which the other stock menu popups share.
 */
public class StockMenuPopup extends PopupMenuView {

    public StockMenuPopup(Activity activity, STKItem item, IFunction function, Bundle bundle) {
        super(activity, item, function, bundle);
    }

    public StockMenuPopup(Activity activity, STKItem item, IFunction function, Bundle bundle, boolean customMode) {
        super(activity, item, function, bundle, customMode);
    }

    @Override
    protected int getPopupBackground() {
        return DrawableIds.shape_popup_background_01;
    }

    @Override
    protected int getAddButtonBackground() {
        return DrawableIds.selector_btn_ios_black;
    }

    @Override
    protected int getCloseButtonBackground() {
        return DrawableIds.selector_btn_ios_black;
    }

    @Override
    protected int getListBackground() {
        return DrawableIds.shape_popup_background_01;
    }

    @Override
    protected int getItemBackground() {
        return DrawableIds.shape_popup_background_white;
    }

    @Override
    protected int getItemTextColor() {
        return SkinColorUtility.getSkinColor(ThemeColors.POPUP_TEXT);
    }
}
