/*
 * Gives a concrete appearance to the invest-calculation screen whose views and inherited fields
 * come from BaseInvestCalculatingFrame. Each method overrides a base hook: one builds the action
 * bar, one shows the stock code and name, one colours the buy/sell toggle and trade panel, one
 * sets text colours and sizes, and one loads label texts from properties.
 */
package com.drateto.function;

import android.graphics.Color;
import com.drateto.function.R.id;
import com.drateto.function.R.layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import skin.theme.color.data.constants.ThemeColors;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;

public class InvestCalculatingFrame extends BaseInvestCalculatingFrame {
	@Override
	protected void initActionBar(LayoutInflater inflater, ViewGroup container) {
        // The layout has a simple action-bar style with a visible right button. The left button is
        // labelled from BACK (empty when missing) and is registered as the back button, which
        // requires the activity to implement IVariableFunction.
        actionBarView = inflater.inflate(layout.actionbar_style_simple, container, false);
        StockDetailHelper.applyActionBarStyle(actionBarView);
        titleView = actionBarView.findViewById(id.actionbar_title);
        leftButton = actionBarView.findViewById(id.actionbar_left);
        rightButton = actionBarView.findViewById(id.actionbar_right);
        rightButton.setVisibility(View.VISIBLE);
        ((DratetoActionBarButton) leftButton).setText(properties.getProperty("BACK", ""));
		((IVariableFunction) activity).setActionbarBack(leftButton);
	}

	@Override
	protected void showStockItem(STKItem item) {
		// Code and name are shown only when the item and both fields are non-null. Otherwise both
		// are cleared, so a partial item never shows only one of them.
		if (item != null && item.code != null && item.name != null) {
			codeText.setText(item.code);
			nameText.setText(item.name);
		} else {
			codeText.setText("");
			nameText.setText("");
		}
	}

	@Override
	protected void setBuySellState(int state) {
	    // Both toggles get the toggle text colour first. State 1 marks buy with red buttons and
	    // panel, state 2 marks sell with blue. Any other state changes only the text colour.
	    buyButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.toggleText));
	    sellButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.toggleText));
		if (state == 1) {
			buyButton.setBackgroundResource(DrawableIds.btn_toggle_blue_toggled);
			sellButton.setBackgroundResource(DrawableIds.btn_toggle_black_selector);
			tradePanel.setBackgroundColor(Color.parseColor("#FF9797"));
			primaryButton.setBackgroundResource(DrawableIds.cht_btn_red);
			secondaryButton.setBackgroundResource(DrawableIds.cht_btn_red);
		} else if (state == 2) {
			buyButton.setBackgroundResource(DrawableIds.btn_toggle_black_selector);
			sellButton.setBackgroundResource(DrawableIds.btn_toggle_blue_toggled);
			tradePanel.setBackgroundColor(Color.parseColor("#99FF99"));
			primaryButton.setBackgroundResource(DrawableIds.cht_btn_blue);
			secondaryButton.setBackgroundResource(DrawableIds.cht_btn_blue);
		}
	}

	@Override
	protected void applyTextColors() {
		productTitleText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.defaultText));
	    buySellTitleText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.defaultText));	    
	    priceTitleText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.defaultText));
	    stockCountTitleText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.defaultText));
	    
	    // Each toggle takes a quarter of the screen width, for example 270 px on a 1080 px screen,
	    // with the fraction truncated.
	    buyButton.getLayoutParams().width = (int)(DisplayUtil.getScreenWidth(activity) / 4.0F);
	    sellButton.getLayoutParams().width = (int)(DisplayUtil.getScreenWidth(activity) / 4.0F);
	    buyButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.defaultText));
	    sellButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.defaultText));
	    
	    arrowView.setBackgroundResource(DrawableIds.ic_arrow_right);
	    // The arrow is made a 32 dp square.
	    arrowView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 32);
	    arrowView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
	}

	@Override
	protected void setLabelTexts() {
		// Each label comes from its own properties key.
		productTitleText.setText(properties.getProperty("INVESTCALCULATING_PRODUCT_TITLE"));
		buySellTitleText.setText(properties.getProperty("INVESTCALCULATING_BUY_SELL_BUTTON"));
		priceTitleText.setText(properties.getProperty("INVESTCALCULATING_PRICE_TITLE"));
		stockCountTitleText.setText(properties.getProperty("INVESTCALCULATING_STOCK_COUNT_TITLE"));
	}
}
