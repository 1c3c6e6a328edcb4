/*
 * Adapter for a popup list of stocks, drawing one centered, 48dp-high text row per item. Each row
 * binds its STKItem to a DratetoTextView and chooses whether the view shows the item's code or its
 * name. The row at selectedIndex is drawn yellow and all others white. setItems and
 * setSelectedIndex only store values for later getView calls.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

public class StockPopupAdapter extends BaseAdapter {
	Activity activity;
	private ArrayList<STKItem> items;
	int selectedIndex;

	public StockPopupAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setItems(ArrayList<STKItem> items) {
		this.items = items;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items == null?null:items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// New rows are inflated and set up once, with the holder kept in the view's tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(LayoutRes.list_stock_detail_popup, parent, false);
			holder.nameView = (DratetoTextView) view.findViewWithTag("TextName");
			holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, 16));
			holder.nameView.setGravity(Gravity.CENTER);
			holder.nameView.setStkItemKey("NAME");
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(activity, 48));
			view.setLayoutParams(lp);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.nameView.setStkItemKey("NAME");
		holder.nameView.applyTextColor(position == selectedIndex ? Color.YELLOW : Color.WHITE, true);
		// The code is shown instead of the name when the name is null, when marketType is "11",
		// "12" or "13", or when any of these checks throws, for example on a null marketType.
		try{
			if(((STKItem) getItem(position)).name == null){
				holder.nameView.setStkItemKey("CODE");
			}else if(((STKItem) getItem(position)).marketType.equals("11")
					|| ((STKItem) getItem(position)).marketType.equals("12")
					|| ((STKItem) getItem(position)).marketType.equals("13")){
				holder.nameView.setStkItemKey("CODE");
			}else{
				holder.nameView.setStkItemKey("NAME");
			}
		}catch (Exception e){
			holder.nameView.setStkItemKey("CODE");
		}
		holder.nameView.setSTKItem((STKItem) getItem(position));
		holder.nameView.invalidate();

		return view;
	}

	private class ViewHolder {
		DratetoTextView nameView;
	}

}
