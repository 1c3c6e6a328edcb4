/*
 * Shows a monthly income table as a list of rows, each with a fixed name column and a horizontally
 * scrolling data area. The fragment gives its base view the menu, header, request URL and adapter.
 * It keeps an integer mode that picks both the column-title set and the adapter's column keys.
 * Choosing a menu entry stores the mode, rebuilds the titles, swaps the keys and asks the list to
 * redraw. The nested adapter then sizes each row to the current key count and aligns its data area
 * with the shared scroller.
 */
package com.drateto.function;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.nativeafter.FinancialItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextViewV2;

public class MonthlyIncomeFragment extends FinanceBaseView {

	/**
	 * Index of the selected menu entry: 0 uses the first title and key set, any other value uses
	 * the second. fillColumnTitles reads it, so it must be updated before the titles are rebuilt.
	 */
	private int mode = 0;

	public MonthlyIncomeFragment(Context context, String commandCode) {
		super(context, commandCode);

	}

	@Override
	protected void fillColumnTitles(FinancialItem[] freshData) {

		// Titles come from a comma-separated labels property, and mode decides which property is
		// used.
		if (mode == 0)
			columnNames = labels.getProperty("MONTH_INCOME_COLUMN").split(",");
		else
			columnNames = labels.getProperty("MONTH_INCOME_COLUMN1").split(",");

		// The corner cell above the name column is sized to one data column and given fixed text,
		// before the base method is called.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleNameView.getLayoutParams();
		titleNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.width = dataColumnWidth;
		titleNameView.setBackgroundColor(0xff182125);
		DisplayUtil.setFitText(titleNameView, "月別", dataColumnWidth,
				DisplayUtil.scaleSize(activity, 12), 0xffa3aeb2);

		super.fillColumnTitles(freshData);
	}

	@Override
	protected void initMenu() {
		// Menu entries are a comma-separated config value, empty when the key is absent, and they
		// are assigned before the base setup runs.
		menuItems = appConfig
				.getProperty("STOCK_INCOME_STATEMENT","").split(",");

		super.initMenu();
	}

	@Override
	protected FinanceAdapter getAdapter() {
		return new MonthlyIncomeAdapter();
	}

	@Override
	protected String get_header() {
		return labels.getProperty("MONTH_INCOME");
	}

	@Override
	protected String getcommend() {
		// The request URL is built from a fixed service name plus this view's command code.
		return RDXTelegram.buildStkUrl("SpNewRev",commandCode);
	}

	public class MonthlyIncomeAdapter extends FinanceAdapter {

		private FinancialItem[] items;
		/**
		 * These defaults match menu entry 0, so rows drawn before any menu choice use that set.
		 */
		private String[] columnKeys = { "b", "d", "e", "f" };

		@Override
		public void setItems(FinancialItem[] items) {
			this.items = items;
		}

		@Override
		public void setColumnKeys(String[] columnKeys) {
			this.columnKeys = columnKeys;
		}

		private class ViewHolder {
			TextView nameView;
			FinanceTextViewV2 dataView;
		}

		/**
		 * Rows have no children: getChildrenCount is zero, so the child methods only return fixed
		 * values.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {

			// getGroupCount reports 0 while items is null, so the list never asks getGroupView for
			// a row in that state.
			if (items == null)
				return null;

			return items[groupPosition];
		}

		@Override
		public int getGroupCount() {

			if (items == null)
				return 0;

			return items.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			FinancialItem item = (FinancialItem) getGroup(groupPosition);

			// A row is inflated only when there is nothing to recycle. Its sizes, text size and
			// scroller hookup are set once, and the holder is cached in the view's tag.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						LayoutRes.list_item_finance, parent, false);
				view.setContentDescription("Column" + groupPosition);

				FinanceRowLayout ll = view
						.findViewById(IdRes2.finance_list_item_row_layout);
				// Row width is one name column plus one column per key: four keys give 5 ×
				// dataColumnWidth, and three keys give 4 ×.
				ll.getLayoutParams().width = view.getLayoutParams().width = (1 + columnKeys.length)
						* dataColumnWidth;
				ll.getLayoutParams().height = view.getLayoutParams().height = (int) DisplayUtil
						.scaleSize(activity,40);

				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(IdRes2.text_name);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.nameView.getLayoutParams();
				lp.width = dataColumnWidth;
				lp.height = (int)(DisplayUtil.scaleSize(activity, activity.getResources().getInteger(DimenIds.list_data_height2)) - DisplayUtil.scaleSize(activity, 3));
				holder.nameView.setLayoutParams(lp);
				holder.nameView.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtil
						.scaleSize(activity, 14));

				FinanceDataLayout fl = view.findViewById(
						IdRes2.right_data);
				fl.setContentDescription("RightColumn" + groupPosition);
				fl.setScroller(scroller);
				fl.getLayoutParams().height = (int) DisplayUtil
						.scaleSize(activity, 40);
				holder.dataView = (FinanceTextViewV2) fl.findViewById(IdRes2.right_data_textview);
				holder.dataView.setColumnWidth(dataColumnWidth);

				view.setTag(holder);
			} else {
				// A recycled row may come from before a menu switch changed the key count, so its
				// width is recomputed and a layout pass is requested.
				holder = (ViewHolder) view.getTag();
				FinanceRowLayout rl = view
						.findViewById(IdRes2.finance_list_item_row_layout);
				rl.getLayoutParams().width = view.getLayoutParams().width = (1 + columnKeys.length)
						* dataColumnWidth;
				rl.requestLayout();
			}

			// Odd and even positions get two different fills, so adjacent rows are striped.
			if (groupPosition % 2 > 0) {
				holder.nameView.setBackgroundColor(0xff171b1e);
				holder.dataView.setBackgroundColor(0xff171b1e);
			} else {
				holder.nameView.setBackgroundColor(0xff111416);
				holder.dataView.setBackgroundColor(0xff111416);
			}

			holder.nameView.setText(item.a);
			holder.nameView.setTag(Integer.valueOf(groupPosition));
			holder.nameView.invalidate();

			holder.dataView.setTag(Integer.valueOf(groupPosition));
			// The data view gets both the item and the key list on every bind, so a recycled row
			// shows the current item in the current columns.
			holder.dataView.setData(item);
			holder.dataView.setColumnKey(columnKeys);
			holder.dataView.invalidate();

			// In each branch the data area ends at the scroller's current x. The last branch runs
			// only when scrollOffset already equals that value. This keeps every newly bound row
			// aligned with the rows already on screen.
			if (scrollOffset == 0)
				view.findViewById(IdRes2.right_data).scrollTo(
						scroller.getCurrX(), 0);
			else if (scrollOffset != scroller.getCurrX())
				view.findViewById(IdRes2.right_data).scrollTo(
						scroller.getCurrX(), 0);
			else
				view.findViewById(IdRes2.right_data).scrollTo(
						scrollOffset, 0);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	protected void onMenuSelected(int index) {

		// Mode is stored first because fillColumnTitles reads it to choose the titles.
		mode = index;

		if (index == 0) {
			fillColumnTitles(null);
			// Keys must line up with the chosen title set: entry 0 restores the four default keys,
			// and any other index uses three.
			adapter.setColumnKeys(new String[] { "b", "d", "e", "f" });
		} else {
			fillColumnTitles(null);
			adapter.setColumnKeys(new String[] { "c", "g", "f" });
		}
		// The redraw rebinds the visible rows, and their width recalculation picks up the new key
		// count.
		adapter.notifyDataSetChanged();
	}
}
