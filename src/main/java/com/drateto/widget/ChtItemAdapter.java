/*
 * Supplies list rows from two parallel string arrays: the row count and getItem come from items,
 * while the text shown comes from labels at the same position. Because of that, labels must hold
 * at least items.length entries, or getView throws ArrayIndexOutOfBoundsException. Each row is
 * inflated once and its TextView is cached in an ItemHolder tag. On every bind the text is set to
 * black with a density-dependent size.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.variable.utility.DisplayUtil;
import com.drateto.function.LayoutRes;

public class ChtItemAdapter extends BaseAdapter {
	private String[] labels;
	private String[] items;
	private Context context;

    /** Constructor */
	public ChtItemAdapter(Context context, String[] labels, String[] items) {
		super();
		this.labels = labels;
		this.items = items;
		this.context = context;
	
		int screenWidth = ((WindowManager)context.
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Kept in the row's tag so that a recycled row reuses its TextView without another
	 * findViewById.
	 */
	class ItemHolder {
		TextView text;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(LayoutRes.list_cht_ui_item1, null);
			holder = new ItemHolder();

			holder.text = (TextView) convertView.findViewById(ViewIds.androidcht_ui_listitem1_text);
			ImageView image = convertView.findViewById(ViewIds.androidcht_ui_listitem1_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		holder.text.setText(labels[position]);
		holder.text.setTextColor(Color.BLACK);
		int textSize = 18;
		// Screens with density 1 or lower (for example 0.75 or 1.0) use DisplayUtil.scaleSize of
		// 16 instead of the default 18. The context is cast to Activity here, so a non-Activity
		// context throws ClassCastException on such screens.
		if(context.getResources().getDisplayMetrics().density <= 1)
			textSize = DisplayUtil.scaleSize((Activity) context, 16);
		// The size is set in sp on every bind, so a recycled row never keeps a size from its
		// previous position.
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		return convertView;
	}
}
