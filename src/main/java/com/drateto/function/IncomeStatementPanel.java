package com.drateto.function;

import android.content.Context;

import com.drateto.telegram.RDXTelegram;

/**
 * The income statement table of a stock (stock-info financial pages, PopupDialogs.showFinancialReport),
 * built on SolvencyFragment (same columns and menu): one column per period (yq), rows titled by
 * INCOME_STATEMENT_ROW, the current-quarter or accumulated figures picked from the menu. Its data comes
 * from SpNewFinIS for commandCode.
 */
public class IncomeStatementPanel extends SolvencyFragment {

	public IncomeStatementPanel(Context context, String commandCode) {
		super(context, commandCode);
	}

	@Override
	protected String[] getRowtitle() {
		return labels.getProperty("INCOME_STATEMENT_ROW", "").split(",");
	}

	@Override
	protected String get_header() {
		return labels.getProperty("INCOME_STATEMENT", "");
	}

	@Override
	protected String getcommend() {
		return RDXTelegram.buildStkUrl("SpNewFinIS", commandCode);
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
