package com.drateto.function;

import android.content.Context;

import com.drateto.telegram.RDXTelegram;

/**
 * The balance sheet table of a stock (stock-info financial pages, PopupDialogs.showFinancialReport),
 * built on SolvencyFragment (same columns and menu): one column per period (yq), rows titled by
 * BALANCE_SHEET_ROW, the current-quarter or accumulated figures picked from the menu. Its data comes
 * from SpNewFinBS for commandCode.
 */
public class BalanceSheetPanel extends SolvencyFragment {

	public BalanceSheetPanel(Context context, String commandCode) {
		super(context, commandCode);
	}

	@Override
	protected String[] getRowtitle() {
		return labels.getProperty("BALANCE_SHEET_ROW", "").split(",");
	}

	@Override
	protected String get_header() {
		return labels.getProperty("BALANCE_SHEET", "");
	}

	@Override
	protected String getcommend() {
		return RDXTelegram.buildStkUrl("SpNewFinBS", commandCode);
	}

	@Override
	protected void onMenuSelected(int position) {
		if (position == 0) {
			adapter.setItems(stockItems);
		} else {
			adapter.setItems(otherStockItems);
		}
		adapter.notifyDataSetChanged();
	}
}
