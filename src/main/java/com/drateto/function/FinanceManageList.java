/*
 * Shows management-capacity figures as an expandable grid with three groups. Group and child row
 * labels come from comma-separated label properties, and column titles come from each item's yq.
 * ManageListAdapter turns the item array into per-group lists of value columns. The menu swaps the
 * adapter between stockItems and otherStockItems and redraws it. Group and child rows take their
 * widths from dataColumnWidth, share the scroller and scroll their data area to scrollOffset, so
 * all rows line up horizontally.
 */
package com.drateto.function;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.nativeafter.FinancialItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextViewV3;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

public class FinanceManageList extends FinanceBaseView {

	/**
	 * Group header labels; the length of this array is the group count the adapter reports.
	 */
	String[] groupRows;
	/**
	 * Child labels for groups 0, 1 and 2 in turn. Their lengths set getChildrenCount, and
	 * getRowTitle indexes them by child position.
	 */
	String[] childRows1;
	String[] childRows2;
	String[] childRows3;

	public FinanceManageList(Context context, String code) {
		super(context, code);
		// Each property is split on commas, so a value such as "x,y,z" yields three rows.
		groupRows = labels.getProperty("MANAGE_GROUP_ROW").split(",");
		childRows1 = labels.getProperty("MANAGE_CHILD_ROW_1").split(",");
		childRows2 = labels.getProperty("MANAGE_CHILD_ROW_2").split(",");
		childRows3 = labels.getProperty("MANAGE_CHILD_ROW_3").split(",");
	}

	@Override
	protected void fillColumnTitles(FinancialItem[] items) {
		// The array is allocated when missing or when the item count changes, and reused otherwise.
		if (columnNames == null || columnNames.length != items.length)
			columnNames = new String[items.length];
		// Column titles follow item order, one per FinancialItem, taken from its yq field.
		for (int i = 0; i < items.length; i++) {
			columnNames[i] = items[i].yq;
		}
		// The row-title cell gets the width of one data column, is left-aligned and shows a fixed
		// label.
		LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) (titleNameView.getLayoutParams());
		titleNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleLp.width = dataColumnWidth;
		titleNameView.setBackgroundColor(0xFF090A0B);
		DisplayUtil.setFitText(titleNameView, "科目", dataColumnWidth, DisplayUtil.dpToPx(activity, 12), 0xFFA3AEB2);
		// The superclass is called only after columnNames has been filled for the current items.
		super.fillColumnTitles(items);
	}

	@Override
	protected void initMenu() {
		// Menu entries come from STOCK_PROFIT_LOSS_ITEM, with a two-entry default when the key is
		// missing.
		String itemString = appConfig.getProperty("STOCK_PROFIT_LOSS_ITEM", "當季合併,累計合併");
		menuItems = itemString.split(",");
		super.initMenu();
	}

	@Override
	protected FinanceAdapter getAdapter() {
		return new ManageListAdapter();
	}

	@Override
	protected String[] getRowtitle() {
		return super.getRowtitle();
	}

	@Override
	protected String get_header() {
		return labels.getProperty("MANAGEMENT_CAPACITY");
	}

	@Override
	protected String getcommend() {
		// The request URL is built for "SpNewFinRatio3" with the current commandCode.
		return RDXTelegram.buildStkUrl("SpNewFinRatio3", commandCode);
	}

	@Override
	protected void onMenuSelected(int position) {
		// Position 0 selects stockItems and any other position selects otherStockItems. setItems
		// rebuilds the groups, and the notify call redraws the list with them.
		if (0 == position) {
			adapter.setItems(stockItems);
		} else {
			adapter.setItems(otherStockItems);
		}
		adapter.notifyDataSetChanged();
	}

	private class GroupHolder {
		DratetoTextView nameView;
	}

	private class ChildHolder {
		TextView nameView;
		FinanceTextViewV3 dataView;
	}

	public class ManageListAdapter extends FinanceAdapter {

		/**
		 * One entry per group; each entry is a list of columns, and each column lists one field's
		 * values across all items.
		 */
		private ArrayList groups2;
		private ArrayList children;
		/**
		 * The keys name the FinancialItem fields behind each child row: child i of group 0 reads
		 * the field named by firstKeys[i], and likewise for the other two arrays.
		 */
		private String[] firstKeys = new String[] { "a", "b", "c", "d" };
		private String[] secondKeys = new String[] { "f", "g", "h", "i" };
		private String[] thirdKeys = new String[] { "j", "k" };

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// Builds one list of value columns per group, each column holding one field across all items
		private void buildGroups(FinancialItem[] items) {
			// Existing lists are cleared and reused rather than reallocated on every setItems
			// call.
			if (groups2 == null) {
				groups2 = new ArrayList();
			} else {
				groups2.clear();
			}
			if (children == null) {
				children = new ArrayList();
			} else {
				children.clear();
			}
			// With 3 items, group 0 gets 4 columns of 3 values each, group 1 also gets 4, and
			// group 2 gets 2.
			for (int i = 0; i < firstKeys.length; i++) {
				ArrayList column = new ArrayList();
				for (int j = 0; j < items.length; j++) {
					// The key is mapped to the matching item field; a key that matches none adds
					// an empty string.
					column.add(firstKeys[i].equals("a") ? items[j].a : firstKeys[i].equals("b") ? items[j].b
							: firstKeys[i].equals("c") ? items[j].c : firstKeys[i].equals("d") ? items[j].d : "");
				}
				children.add(column);
			}
			groups2.add(children);
			// A fresh list is needed here, because groups2 already holds the previous one. Without
			// it, the next group's columns would be appended into group 0.
			children = new ArrayList();
			for (int i = 0; i < secondKeys.length; i++) {
				ArrayList column = new ArrayList();
				for (int j = 0; j < items.length; j++) {
					column.add(secondKeys[i].equals("f") ? items[j].f : secondKeys[i].equals("g") ? items[j].g
							: secondKeys[i].equals("h") ? items[j].h : secondKeys[i].equals("i") ? items[j].i : "");
				}
				children.add(column);
			}
			groups2.add(children);
			children = new ArrayList();
			for (int i = 0; i < thirdKeys.length; i++) {
				ArrayList column = new ArrayList();
				for (int j = 0; j < items.length; j++) {
					column.add(thirdKeys[i].equals("j") ? items[j].j : thirdKeys[i].equals("k") ? items[j].k : "");
				}
				children.add(column);
			}
			groups2.add(children);
		}

		/**
		 * Groups 0 and 1 use their own label arrays, and every other group position falls through
		 * to childRows3.
		 */
		private String getRowTitle(int groupPosition, int childPosition) {
			if (groupPosition == 0) {
				return childRows1[childPosition];
			} else if (groupPosition == 1) {
				return childRows2[childPosition];
			} else {
				return childRows3[childPosition];
			}
		}

		@Override
		public void setItems(FinancialItem[] items) {
			buildGroups(items);
		}

		@Override
		public void setColumnKeys(String[] keys) {
			super.setColumnKeys(keys);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns a column list of one field's values across all items, which getChildView
			// hands to dataView.setColumn.
			return ((ArrayList) groups2.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every id is 0, which goes together with hasStableIds returning false.
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ArrayList child = (ArrayList) getChild(groupPosition, childPosition);
			ChildHolder holder = null;
			// Sizing and holder setup happen only for newly inflated views; a recycled view keeps
			// the width it was first given.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(LayoutRes.list_item_finance_v2, parent, false);
				convertView.setContentDescription("Column" + groupPosition);
				FinanceRowLayout row = convertView.findViewById(ViewIds.finance_list_item_row_layout);
				// The width holds one name cell plus one cell per value, so 4 items at a column
				// width of 100 px give 500 px.
				row.getLayoutParams().width = dataColumnWidth * (child.size() + 1);
				row.getLayoutParams().width = convertView.getLayoutParams().width = dataColumnWidth
						* (child.size() + 1);
				row.getLayoutParams().height = convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);
				holder = new ChildHolder();
				holder.nameView = (TextView) convertView.findViewById(ViewIds.text_name);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
				lp.width = dataColumnWidth;
				holder.nameView.setLayoutParams(lp);
				holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
				FinanceDataLayout dataLayout = convertView.findViewById(ViewIds.right_data);
				dataLayout.setContentDescription("RightColumn" + groupPosition);
				dataLayout.setScroller(scroller);
				dataLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40);
				holder.dataView = (FinanceTextViewV3) dataLayout.findViewById(ViewIds.right_data_textview);
				holder.dataView.setColumnWidth(dataColumnWidth);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			// Odd child positions get the lighter background and even ones the darker, which
			// stripes alternate rows.
			if ((childPosition % 2) > 0) {
				holder.nameView.setBackgroundColor(0xFF171B1E);
				holder.dataView.setBackgroundColor(0xFF171B1E);
			} else {
				holder.nameView.setBackgroundColor(0xFF111416);
				holder.dataView.setBackgroundColor(0xFF111416);
			}
			holder.nameView.setText(getRowTitle(groupPosition, childPosition));

			holder.nameView.setTag(childPosition);
			holder.nameView.invalidate();
			holder.dataView.setTag(childPosition);
			holder.dataView.setColumn(child);
			holder.dataView.invalidate();
			// Keep the data columns at scrollOffset, in step with the header and the other rows
			convertView.findViewById(ViewIds.right_data).scrollTo(scrollOffset, 0);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Counts come from the label arrays, not from the columns built in buildGroups, and
			// any group beyond index 2 reports no children.
			if (groupPosition == 0) {
				return childRows1.length;
			} else if (groupPosition == 1) {
				return childRows2.length;
			} else if (groupPosition == 2) {
				return childRows3.length;
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// With no group labels, getGroup returns null and getGroupCount returns 0.
			if (groupRows == null)
				return null;
			return groupRows[groupPosition];
		}

		@Override
		public int getGroupCount() {
			if (groupRows == null)
				return 0;
			return groupRows.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String group = getGroup(groupPosition).toString();
			GroupHolder holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(LayoutRes.list_item_finance_group, parent, false);
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				// The row height is half of list_data_height2, which is treated as dp and
				// converted to pixels.
				lp.height = DisplayUtil.dpToPx(activity,
						activity.getResources().getInteger(DimenIds.list_data_height2)) / 2;
				convertView.setBackgroundColor(0xFF182125);
				FinanceRowLayout row = convertView.findViewById(ViewIds.finance_list_item_row_layout);
				row.setIsTitle(false);
				// The width is taken from the first child column of this group, so groups2 must
				// already be built when a group view is created.
				row.getLayoutParams().width = convertView.getLayoutParams().width = dataColumnWidth
						* (((ArrayList) getChild(groupPosition, 0)).size() + 1);
				row.getLayoutParams().height = convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity,
						activity.getResources().getInteger(DimenIds.list_data_height2)) / 2;

				holder = new GroupHolder();
				holder.nameView = (DratetoTextView) convertView.findViewById(ViewIds.text_name);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
				lp1.width = dataColumnWidth;
				// The name cell is 3 dp shorter than the half-height row.
				lp1.height = (int) (DisplayUtil.dpToPx(activity,
						activity.getResources().getInteger(DimenIds.list_data_height2)) / 2F
						- DisplayUtil.dpToPx(activity, 3));
				holder.nameView.setLayoutParams(lp1);
				holder.nameView.setGravity(Gravity.LEFT);
				holder.nameView.setTextSize(DisplayUtil.dpToPx(activity,
						activity.getResources().getInteger(DimenIds.system_setting_custom_hint_text_size)));

				FinanceDataLayout dataLayout = convertView.findViewById(ViewIds.right_data);
				dataLayout.setContentDescription("RightColumn" + groupPosition);
				dataLayout.setScroller(scroller);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.nameView.setText(group);
			holder.nameView.setTextColor(0xFFA3AEB2);
			holder.nameView.setTag(groupPosition);
			holder.nameView.invalidate();
			// Group rows are scrolled to the same offset as child rows, so the data area stays
			// aligned across the whole list.
			convertView.findViewById(ViewIds.right_data).scrollTo(scrollOffset, 0);
			return convertView;
		}
	}
}
