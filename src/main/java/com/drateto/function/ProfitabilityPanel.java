package com.drateto.function;

import android.content.Context;

import com.drateto.telegram.RDXTelegram;

/**
 * The profitability ratio (the first of the SpNewFinRatio tables; 2 is solvency, 3 management capacity) table of a stock (stock-info financial pages, PopupDialogs.showFinancialReport),
 * built on SolvencyFragment (same columns and menu): one column per period (yq), rows titled by
 * PROFITABILITY_ROW, the current-quarter or accumulated figures picked from the menu. Its data comes
 * from SpNewFinRatio1 for commandCode.
 */
public class ProfitabilityPanel extends SolvencyFragment {

	public ProfitabilityPanel(Context context, String commandCode) {
		super(context, commandCode);
	}

	@Override
	protected String[] getRowtitle() {
		return labels.getProperty("PROFITABILITY_ROW", "").split(",");
	}

	@Override
	protected String get_header() {
		return labels.getProperty("PROFITABILITY", "");
	}

	@Override
	protected String getcommend() {
		return RDXTelegram.buildStkUrl("SpNewFinRatio1", commandCode);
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
