package com.drateto.function;

import android.content.Context;

import com.drateto.telegram.RDXTelegram;

/**
 * The cash flow table of a stock (stock-info financial pages, PopupDialogs.showFinancialReport),
 * built on SolvencyFragment (same columns and menu): one column per period (yq), rows titled by
 * CASHFLOW_ROW, the current-quarter or accumulated figures picked from the menu. Its data comes
 * from SpNewFinCF for commandCode.
 */
public class CashFlowPanel extends SolvencyFragment {

	public CashFlowPanel(Context context, String commandCode) {
		super(context, commandCode);
	}

	@Override
	protected String[] getRowtitle() {
		return labels.getProperty("CASHFLOW_ROW", "").split(",");
	}

	@Override
	protected String get_header() {
		return labels.getProperty("CASHFLOW", "");
	}

	@Override
	protected String getcommend() {
		return RDXTelegram.buildStkUrl("SpNewFinCF", commandCode);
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
