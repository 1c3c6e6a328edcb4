package com.drateto.function;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.nativeafter.FinancialItem;
import com.drateto.variable.utility.DisplayUtil;

/**
 * The income statement table of a stock (stock-info financial pages, PopupDialogs.showFinancialReport),
 * built on FinanceBaseView as SolvencyFragment is: one column per period (yq), rows titled by
 * INCOME_STATEMENT_ROW, the current-quarter or accumulated figures picked from the menu. Its data comes
 * from SpNewFinIS for commandCode.
 */
public class IncomeStatementPanel extends FinanceBaseView {

	public IncomeStatementPanel(Context context, String commandCode) {
		super(context, commandCode);
	}

	@Override
	protected void fillColumnTitles(FinancialItem[] items) {
		if (columnNames == null) {
			columnNames = new String[items.length];
		}
		for (int i = 0; i < items.length; i++) {
			columnNames[i] = items[i].yq;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleNameView.getLayoutParams();
		titleNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		layoutParams.width = dataColumnWidth;
		titleNameView.setBackgroundColor(0xff090a0b);
		DisplayUtil.setText(titleNameView, "科目", dataColumnWidth, DisplayUtil.dpToPx(activity, 12), 0xffa3aeb2);
		super.fillColumnTitles(items);
		adapter.setColumnKeys(new String[]{"a", "b", "c"});
	}

	@Override
	protected void initMenu() {
		menuItems = super.appConfig.getProperty("STOCK_PROFIT_LOSS_ITEM", "當季合併,累計合併").split(",");
		super.initMenu();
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
