package com.drateto.function;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.variable.object.STKItem;

/**
 * A quote table that StockDetailFragment3 shows (DetailQuotePage): row texts and the STKItem keys
 * of their values are handed in, then the page redraws all rows or one changed row.
 */
public interface QuotePanel {

	View createView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	void refreshViews(Context context);

	void refreshRow(int index);

	void setItemKeys(String[] itemKeys);

	void setTexts(String[] texts);

	void setStkItem(STKItem stkItem);
}
