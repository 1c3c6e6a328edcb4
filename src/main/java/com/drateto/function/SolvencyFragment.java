package com.drateto.function;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.nativeafter.FinancialItem;
import com.drateto.variable.utility.DisplayUtil;

/**
 * Solvency table built on FinanceBaseView. Its data comes from SpNewFinRatio2 for commandCode.
 */
public class SolvencyFragment extends FinanceBaseView {

	public SolvencyFragment(Context context, String commandCode) {
		super(context, commandCode);
	}

	/**
	 * fill column title
	 *
	 * @param items
	 */
	@Override
	protected void fillColumnTitles(FinancialItem[] items) {
		// columnNames is allocated when missing or when the item count changes, and reused otherwise.
		// Each item gives one column, titled by its yq.
		if (columnNames == null || columnNames.length != items.length) {
			columnNames = new String[items.length];
		}

		for (int i = 0; i < items.length; i++) {
			columnNames[i] = items[i].yq;
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleNameView.getLayoutParams();
		titleNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		layoutParams.width = dataColumnWidth;

		titleNameView.setBackgroundColor(0xff090a0b);
		DisplayUtil.setFitText(titleNameView, "科目", dataColumnWidth, DisplayUtil.dpToPx(activity, 12), 0xffa3aeb2);


		// The base call runs after the title cell is styled. The adapter's column keys are set
		// after it.
		super.fillColumnTitles(items);
		adapter.setColumnKeys(new String[]{"a", "b", "c"});
	}

	/**
	 * init menu setting
	 */
	@Override
	protected void initMenu() {
		// init menu type
		menuItems = super.appConfig.getProperty("STOCK_PROFIT_LOSS_ITEM", "當季合併,累計合併").split(",");
		super.initMenu();
	}

	@Override
	protected String[] getRowtitle() {
		String itemlist = labels.getProperty("SOLVENCY_ROW", "");
		return itemlist.split(",");
	}

	@Override
	protected String get_header() {
		return labels.getProperty("SOLVENCY");
	}


	@Override
	protected String getcommend() {
		return RDXTelegram.buildStkUrl("SpNewFinRatio2", commandCode);
	}

	@Override
	protected void onMenuSelected(int position) {
		// pick data according to selected menu
		if (position == 0) {
			adapter.setItems(stockItems);
		} else {
			adapter.setItems(otherStockItems);
		}

		super.onMenuSelected(position);
	}
}
