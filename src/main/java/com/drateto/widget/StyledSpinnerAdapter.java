/*
 * Spinner adapter that applies a stored text color and pixel size to both the closed and the
 * dropdown views, and gravity to the closed view only. The setters do not refresh views already on
 * screen; they take effect on the next bind. Until each setter is called its value is 0: a color
 * of 0 is fully transparent and a size of 0 is zero pixels.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class StyledSpinnerAdapter extends ArrayAdapter<String>{
	private String[] items;
	private Context context;
	private int textColor, textSize, gravity;

	public StyledSpinnerAdapter(Context context, String[] items) {
		// Resource id 0 is passed because both view methods inflate their own layouts and never
		// use it.
		super(context, 0, items);
		
		this.context = context;
		this.items = items;
	}
	
	public void setTextColor(int textColor){
		this.textColor = textColor;
	}
	
	public void setGravity(int gravity){
		this.gravity = gravity;
	}
	
	/**
	 * Treated as pixels, not sp: 42 means 42 pixels at any density.
	 */
	public void setTextSize(int textSize){
		this.textSize = textSize;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflating with the parent and false gives the row proper layout params without
			// attaching it.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		
		TextView textView = convertView.findViewById(android.R.id.text1);
		textView.setText(items[position]);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		
		TextView textView = convertView.findViewById(android.R.id.text1);
		textView.setText(items[position]);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Gravity is set only on the closed spinner view; dropdown rows keep their layout's
		// gravity.
		textView.setGravity(gravity);
		
		return convertView;
	}
}
