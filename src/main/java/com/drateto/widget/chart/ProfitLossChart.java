/*
 * Fills a left-axis chart with four value columns per quarter from a list of NativeProfitLossItem,
 * capped at twelve items and stored mirrored, with labels on every other slot.
 */
package com.drateto.widget.chart;

import android.content.Context;

import com.drateto.variable.object.nativeafter.NativeProfitLossItem;

import java.util.ArrayList;

public class ProfitLossChart extends ChartView2 {

	public ProfitLossChart(Context context) {
		super(context);
		this.context = context;
		columnCount = 12;
	}

	public void fillProfitLossChart(ArrayList<NativeProfitLossItem> data,
			int magin[]) {
		// Returns before any field is touched, so null data keeps whatever the chart held.
		if (data == null) {
			return;
		}
		try {
			hasData = true;

			itemCount = Math.min(data.size(), columnCount);
			labels = new String[itemCount];

			selectedLine = -1;

			// only every other label is shown, the rest stay empty
			for (int index = 0; index < itemCount; index++) {

				// Labels land on even slots only: with 5 items, indices 4, 2 and 0 fill slots 0, 2
				// and 4.
				if ((index % 2) == ((itemCount - 1) % 2)) {
					try {
						// A quarter "abcd" becomes "cd-a". If that throws, as for null or strings
						// under two characters, the raw quarter is stored instead.
						labels[itemCount - 1 - index] = data.get(index).quarter
								.substring(2)
								+ "-"
								+ data.get(index).quarter.substring(0, 1);
					} catch (Exception e) {
						e.printStackTrace();
						labels[itemCount - 1 - index] = data.get(index).quarter;
					}
				} else {
					labels[itemCount - 1 - index] = "";
				}
			}

			leftSeriesCount = 4;
			lineCounts = new int[4];

			float[][] leftValues = new float[leftSeriesCount][itemCount];
			leftValid = new boolean[leftSeriesCount][itemCount];

			for (int row = 0; row < itemCount; row++) {

				String[] columnData = data.get(row).data;

				if (columnData != null) {

					for (int column = 0; column < leftSeriesCount; column++) {
						// Empty, null or "-" cells stay invalid; commas are removed, so "1,234"
						// parses as 1234.
						if (columnData[column] != null
								&& columnData[column].length() > 0
								&& !columnData[column].equals("-")) {
							leftValid[column][itemCount - 1 - row] = true;
							leftValues[column][itemCount - 1 - row] = Float
									.parseFloat(columnData[column].replace(",",
											""));
						}
					}
				}
			}

			setLeftData(leftValues, magin, 2, 6, 0, "百萬");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
