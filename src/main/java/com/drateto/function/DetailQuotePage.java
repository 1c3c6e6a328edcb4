/*
 * Fills a fixed grid of 15 label/value rows, found by the view tags nameN, valueN and lineN, from
 * caller-supplied labels, item field keys and a shared STKItem. Callers set texts, itemKeys and
 * stkItem, call createView once, then call refreshViews for a full redraw or refreshRow to update
 * one value and briefly flash its line. Rows beyond the number of labels are blanked and hidden.
 */
package com.drateto.function;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTextView;

public class DetailQuotePage implements QuotePanel {

	private View contentView;

	/**
	 * 股票項目
	 */
	private STKItem stkItem;

	/**
	 * 文字
	 */
	private String[] texts;

	/**
	 * 股票欄位
	 */
	private String[] itemKeys;

	@Override
	public View createView(Context context, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		contentView = LayoutInflater.from(context).inflate(
				LayoutRes.fragment_detail_quote_old, container, false);

		// The layout must hold all 15 tagged name/value pairs, since each lookup result is used
		// without a null check.
		for (int i = 0; i < 15; i++) {
			DratetoTextView textTV = (DratetoTextView) contentView
					.findViewWithTag("name" + i);
			DratetoTextView valueTV = (DratetoTextView) contentView
					.findViewWithTag("value" + i);

			textTV.setTextMargin(DisplayUtil.dpToPx(context, 4));
			valueTV.setTextMargin(DisplayUtil.dpToPx(context, 4));
		}

		return contentView;
	}

	@Override
	public void refreshViews(Context context) {
		for (int i = 0; i < 15; i++) {
			DratetoTextView textTV = (DratetoTextView) contentView
					.findViewWithTag("name" + i);
			DratetoTextView valueTV = (DratetoTextView) contentView
					.findViewWithTag("value" + i);
			View line = contentView.findViewWithTag("line" + i);

			textTV.setTextSize(DisplayUtil.dpToPx(context, 16));
			textTV.setGravity(Gravity.LEFT);

			valueTV.setTextSize(DisplayUtil.dpToPx(context, 16));
			valueTV.setGravity(Gravity.RIGHT);

			// Row i is shown only when a label exists for it. itemKeys must be at least as long as
			// texts, because the same index reads both arrays.
			if (i < texts.length) {
				if (textTV.getVisibility() != View.VISIBLE)
					textTV.setVisibility(View.VISIBLE);
				textTV.setText(texts[i]);

				if (valueTV.getVisibility() != View.VISIBLE)
					valueTV.setVisibility(View.VISIBLE);
				valueTV.setSTKItem(stkItem);
				valueTV.setStkItemKey(itemKeys[i]);

				applyRowColor(i, textTV);
				applyRowColor(i, valueTV);
			} else {
				textTV.setText(null);
				textTV.setVisibility(View.INVISIBLE);
				valueTV.setSTKItem(null);
				valueTV.setStkItemKey(null);
				valueTV.setVisibility(View.INVISIBLE);
			}

			textTV.invalidate();
			valueTV.invalidate();

			if (line.getVisibility() != View.VISIBLE)
				line.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void refreshRow(int index) {
		DratetoTextView valueTV = (DratetoTextView) contentView
				.findViewWithTag("value" + index);

		// The tag lookups here tolerate an index that has no row or no line.
		if (valueTV != null) {
			applyRowColor(index, valueTV);
			valueTV.setSTKItem(stkItem);
			valueTV.invalidate();
		}

		View line = contentView.findViewWithTag("line" + index);
		if (line != null) {
			flashLine(line);
		}
	}

	@Override
	public void setItemKeys(String[] itemKeys) {
		if (itemKeys == null) {
			this.itemKeys = null;
		} else {
			// Copied so that later changes to the caller's array do not alter the panel; a null
			// input clears the field.
			this.itemKeys = new String[itemKeys.length];
			System.arraycopy(itemKeys, 0, this.itemKeys, 0, itemKeys.length);
		}
	}

	@Override
	public void setTexts(String[] texts) {
		if (texts == null) {
			this.texts = null;
		} else {
			this.texts = new String[texts.length];
			System.arraycopy(texts, 0, this.texts, 0, texts.length);
		}
	}

	@Override
	public void setStkItem(STKItem stkItem) {
		this.stkItem = stkItem;
	}

	private void flashLine(View line) {
		line.setVisibility(View.VISIBLE);
		// The line stays visible for 800 ms, then HideViewTask hides it again on the UI thread.
		line.postDelayed(new HideViewTask(line), 800);
	}

	/**
	 * Three fixed labels get translucent red, green or yellow backgrounds. Other rows alternate in
	 * bands of three: i = 4 gives 4 / 3 = 1, which is odd, so black, while rows 0 to 2 and 6 to 8
	 * get dark gray.
	 */
	private void applyRowColor(int i, DratetoTextView textTV) {
		if (texts[i].equals("漲停"))
			textTV.setBackgroundColor(Color.argb(70, 255, 0, 0));
		else if (texts[i].equals("跌停"))
			textTV.setBackgroundColor(Color.argb(70, 0, 255, 0));
		else if (texts[i].equals("參考"))
			textTV.setBackgroundColor(Color.argb(110, 255, 255, 0));
		else if (((i / 3) % 2) == 0)
			textTV.setBackgroundColor(0xFF232323);
		else
			textTV.setBackgroundColor(Color.BLACK);
	}

	private class HideViewTask implements Runnable {

		View view;

		public HideViewTask(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
