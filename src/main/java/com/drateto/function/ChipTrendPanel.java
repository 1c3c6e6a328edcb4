package com.drateto.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drateto.telegram.RDXTelegram;

/**
 * The chip-trend table of a stock (stock-info financial page "cm_chip_trend", PopupDialogs and
 * StockFinancialFragment), built on FinanceBaseView from the SpCMChipTrend reply (query 1, as the
 * after-market chip chart asks it). The page that rebuilds it on rotation hands back, through
 * the Bundle or the Intent's extras, what was shown: "mainName" (the main index), "sunType" (the
 * sub index picked in the menu) and "FirstPos" (the first visible row).
 */
public class ChipTrendPanel extends FinanceBaseView {

	private String mainIndexName;
	private int firstPosition;

	public ChipTrendPanel(Context context, String commandCode, Intent intent) {
		super(context, commandCode, intent);
	}

	public ChipTrendPanel(Context context, String commandCode, Bundle bundle) {
		super(context, commandCode, bundle);
	}

	@Override
	public void setIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			setBundle(intent.getExtras());
		}
	}

	@Override
	public void setBundle(Bundle bundle) {
		if (bundle != null) {
			mainIndexName = bundle.getString("mainName");
			selectedMenuIndex = bundle.getInt("sunType", 0);
			firstPosition = bundle.getInt("FirstPos", 0);
		}
	}

	@Override
	protected void initMenu() {
		menuItems = super.appConfig.getProperty("STOCK_CHIP_TREND_ITEM", labels.getProperty("CM_CHIP_TREND", "")).split(",");
		if (selectedMenuIndex >= menuItems.length) {
			selectedMenuIndex = 0;
		}
		super.initMenu();
	}

	@Override
	protected String get_header() {
		return labels.getProperty("CM_CHIP_TREND", "");
	}

	@Override
	protected String getcommend() {
		return RDXTelegram.buildBaseStkUrl("SpCMChipTrend", commandCode, "&query=1");
	}

	@Override
	protected void onMenuSelected(int position) {
		adapter.setItems(position == 0 ? stockItems : otherStockItems);
		adapter.notifyDataSetChanged();
	}

	/** The main index shown: the one handed back on a rebuild, else the page's header. */
	public String getMainIndexName() {
		return mainIndexName != null ? mainIndexName : get_header();
	}

	public int getSubIndex() {
		return selectedMenuIndex;
	}

	/** The first visible row: the list's, once it shows rows, else the one handed back. */
	public int getFirstVisiblePosition() {
		return listView != null && listView.getChildCount() > 0 ? listView.getFirstVisiblePosition() : firstPosition;
	}
}
