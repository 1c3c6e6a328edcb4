/*
 * Default ITradeOrder in which getOrderMenu is the only working method; it builds the order-menu
 * labels from message properties. Every order overload returns false, and the other hooks either
 * do nothing or return empty values.
 */
package com.drateto.variable.object.trade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;

public class BaseImplOrder implements ITradeOrder {

	@Override
	public void doOrder(Activity activity) {

	}

	@Override
	public void showAsDropDownForOrderSetup(Activity activity, View me) {

	}

	@Override
	public String[] getOrderMenu(Context context) {
		// Labels are joined with commas and split apart at the end, so a property value that
		// contains a comma yields extra entries.
		StringBuilder result_builder = new StringBuilder();
		// When getORDER_VOICE is true, the voice label goes first, followed by a separator. With
		// the base account info and neither key present, the result is {"語音下單", "營業員電話下單"}.
		if(TradeImpl.accInfo.getORDER_VOICE()) {
			// The properties are loaded again for each label; the second argument of getProperty
			// is the fallback used when the key is absent.
			String ORDER_VOICE = CommonUtility.loadMessageProperties(context).getProperty("ORDER_VOICE","語音下單");
			result_builder.append(ORDER_VOICE);
			result_builder.append(",");
		}
		String ORDER_SALES = CommonUtility.loadMessageProperties(context).getProperty("ORDER_SALES","營業員電話下單");
		result_builder.append(ORDER_SALES);
		// Without the voice entry, the split returns a single-element array holding only the sales
		// label.
		return result_builder.toString().split(",");
	}

	@Override
	public boolean isSupportOrder(STKItem stk) {
		return false;
	}

	@Override
	public boolean isIgnoreCheckVolume(String BorS, boolean isOddTrade, boolean specifyForExtraMarket, STKItem stk) {
		return false;
	}

	@Override
	public void setPriceClickListenerByDratetoTextView(View convertView, STKItem item, String aGroup,
			int position) {

	}

	@Override
	public String[] getGOOrderStr(STKItem item, String colorSign, String BorS, String bestTxtStr){
		return new String[0];
	}

	@Override
	public void actionOrder(final IFunction function, final Activity activity, final int action) {

	}

	@Override
	public String getOrderTypeString(STKItem stkItem) {
		return "";
	}

	@Override
	public void setMultiTradeLogout() {

	}

	@Override
	public boolean order(STKItem stk, int BorS, String orderMenu) {
		return false;
	}

	@Override
	public boolean order(STKItem stk, int BorS, String orderMenu, boolean specifyForOddLot) {
		return false;
	}

	@Override
	public boolean order(Context context, STKItem stk, int BorS, String orderMenu) {
		return false;
	}

	@Override
	public boolean order(Context context, STKItem stk, int BorS, String orderMenu, boolean specifyForExtraMarket) {
		return false;
	}

	@Override
	public boolean order(Context context, STKItem stk, int BorS, String orderMenu, boolean specifyForExtraMarket, Bundle bundle) {
		return false;
	}


}
