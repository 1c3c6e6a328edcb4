/*
 * Fills a two-axis chart from one of three dealer data lists held in a NativeCMMDealerTotalData,
 * chosen by fileType: in/out volume, concentration percentages or ratio percentages. Each branch
 * caps the list at columnCount, takes labels from the row dates and parses string cells into
 * mirrored slots. It then passes the left values and the close prices to setLeftData and
 * setRightData. The in/out branch also adds a ten-day series through addSeries. Any exception is
 * printed and ends the fill.
 */
package com.drateto.widget.chart;

import android.content.Context;

import com.drateto.variable.object.nativeafter.NativeCMMDealerConcentrateData;
import com.drateto.variable.object.nativeafter.NativeCMMDealerInoutData;
import com.drateto.variable.object.nativeafter.NativeCMMDealerRatioData;
import com.drateto.variable.object.nativeafter.NativeCMMDealerTotalData;

import java.util.ArrayList;

public class DealerChart extends ChartView2 {

	public DealerChart(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void initDefaults() {
		// Caps each fill at 15 rows: with 20 rows, only rows 0 through 14 are plotted.
		columnCount = 15;

		initLayout();
	}

	public void fillDealerChart(NativeCMMDealerTotalData data, int magin[],
			int textColor[], int fileType) {
		// Parse failures, dates shorter than three characters, null rows or out-of-range percent
		// indexes throw. The catch only prints them, so already assigned fields such as itemCount
		// and labels stay in place and the later set calls are skipped.
		try {
			// Cleared before the null check, so null data still empties the chart.
			clearSeries();

			if (data != null) {
				hasData = true;

				/**
				 * 進出資料 (inoutData)
				 */
				if (fileType == 0) {
					ArrayList<NativeCMMDealerInoutData> rows = data.inoutData;

					if (rows != null) {
						itemCount = rows.size() > columnCount ? columnCount : rows
								.size();
						labels = new String[itemCount];

						for (int index = 0; index < itemCount; index++) {
							// Drops the first three characters of the date, so "abcdefg" becomes
							// "defg". Labels are mirrored like the values, with row 0 in the
							// highest slot.
							labels[itemCount - 1 - index] = rows.get(index).date
									.substring(3);
						}

						leftSeriesCount = 1;
						rightSeriesCount = 1;

						float[][] leftValues = new float[leftSeriesCount][itemCount];
						leftValid = new boolean[leftSeriesCount][itemCount];
						float[][] rightValues = new float[rightSeriesCount][itemCount];
						rightValid = new boolean[rightSeriesCount][itemCount];
						// The ten-day series has its own value and validity arrays, separate from
						// leftValid, and these are handed straight to addSeries.
						float[][] inoutTenDayValues = new float[1][itemCount];
						boolean[][] inoutTenDayValid = new boolean[1][itemCount];

						for (int index = 0; index < itemCount; index++) {
							NativeCMMDealerInoutData countData = rows
									.get(index);

							// A null or "-" cell leaves its slot at 0 and marked invalid; the same
							// rule holds for close and inoutTenDay.
							if (countData.inout != null
									&& !countData.inout.equals("-")) {
								leftValid[0][itemCount - 1 - index] = true;
								leftValues[0][itemCount - 1 - index] = Float
										.parseFloat(countData.inout);
							}

							if (countData.close != null
									&& !countData.close.equals("-")) {
								rightValid[0][itemCount - 1 - index] = true;
								rightValues[0][itemCount - 1 - index] = Float
										.parseFloat(countData.close);
							}

							if (countData.inoutTenDay != null
									&& !countData.inoutTenDay.equals("-")) {
								inoutTenDayValid[0][itemCount - 1 - index] = true;
								inoutTenDayValues[0][itemCount - 1 - index] = Float
										.parseFloat(countData.inoutTenDay);
							}

						}

						setLeftData(leftValues, magin, 1, 7, 0, "張");

						setRightData(rightValues, textColor, 3, 6, 1, "股價");

						// Adds the ten-day values as a further series with their own validity
						// flags, after the left and right data are set.
						addSeries(
								0,
								1,
								inoutTenDayValues,
								new int[] { -1684162 }, // color
								2,
								2,
								0,
								inoutTenDayValid);
					}
				}

				/**
				 * 集中度資料 (concentrateData)
				 */
				else if (fileType == 1) {
					ArrayList<NativeCMMDealerConcentrateData> rows = data.concentrateData;

					if (rows != null) {
						itemCount = rows.size() > columnCount ? columnCount : rows
								.size();
						labels = new String[itemCount];

						for (int index = 0; index < itemCount; index++) {
							labels[itemCount - 1 - index] = rows.get(index).date
									.substring(3);
						}

						leftSeriesCount = 2;
						rightSeriesCount = 1;

						float[][] leftValues = new float[leftSeriesCount][itemCount];
						leftValid = new boolean[leftSeriesCount][itemCount];
						float[][] rightValues = new float[rightSeriesCount][itemCount];
						rightValid = new boolean[rightSeriesCount][itemCount];

						for (int index = 0; index < itemCount; index++) {
							NativeCMMDealerConcentrateData countData = rows
									.get(index);

							// Only the array is null-checked, not the element at
							// concentrateIndex1. A null element throws on equals, and an index
							// past the array end throws as well.
							if (countData.inoutConcentratePercent != null
									&& !countData.inoutConcentratePercent[data.concentrateIndex1]
											.equals("-")) {
								leftValid[0][itemCount - 1 - index] = true;
								leftValues[0][itemCount - 1 - index] = Float
										.parseFloat(countData.inoutConcentratePercent[data.concentrateIndex1]);
							}

							// The second left series reads the same row's array at
							// concentrateIndex2, so both percentages share one axis and one slot
							// per date.
							if (countData.inoutConcentratePercent != null
									&& !countData.inoutConcentratePercent[data.concentrateIndex2]
											.equals("-")) {
								leftValid[1][itemCount - 1 - index] = true;
								leftValues[1][itemCount - 1 - index] = Float
										.parseFloat(countData.inoutConcentratePercent[data.concentrateIndex2]);
							}

							if (countData.close != null
									&& !countData.close.equals("-")) {
								rightValid[0][itemCount - 1 - index] = true;
								rightValues[0][itemCount - 1 - index] = Float
										.parseFloat(countData.close);
							}

						}

						setLeftData(leftValues, magin, 2, 7, 1, "%");

						setRightData(rightValues, textColor, 3, 6, 1, "股價");
					}
				}

				/**
				 * 比率資料 (ratioData)
				 */
				else if (fileType == 2) {
					ArrayList<NativeCMMDealerRatioData> rows = data.ratioData;

					if (rows != null) {
						itemCount = rows.size() > columnCount ? columnCount : rows
								.size();
						labels = new String[itemCount];

						for (int index = 0; index < itemCount; index++) {
							labels[itemCount - 1 - index] = rows.get(index).date
									.substring(3);
						}

						leftSeriesCount = 2;
						rightSeriesCount = 1;

						float[][] leftValues = new float[leftSeriesCount][itemCount];
						leftValid = new boolean[leftSeriesCount][itemCount];
						float[][] rightValues = new float[rightSeriesCount][itemCount];
						rightValid = new boolean[rightSeriesCount][itemCount];

						for (int index = 0; index < itemCount; index++) {
							NativeCMMDealerRatioData countData = rows
									.get(index);

							// Same pattern as the concentration branch, with radioIndex1 and
							// radioIndex2 choosing the two entries of ratioDayPercent.
							if (countData.ratioDayPercent != null
									&& !countData.ratioDayPercent[data.radioIndex1]
											.equals("-")) {
								leftValid[0][itemCount - 1 - index] = true;
								leftValues[0][itemCount - 1 - index] = Float
										.parseFloat(countData.ratioDayPercent[data.radioIndex1]);
							}

							if (countData.ratioDayPercent != null
									&& !countData.ratioDayPercent[data.radioIndex2]
											.equals("-")) {
								leftValid[1][itemCount - 1 - index] = true;
								leftValues[1][itemCount - 1 - index] = Float
										.parseFloat(countData.ratioDayPercent[data.radioIndex2]);
							}

							if (countData.close != null
									&& !countData.close.equals("-")) {
								rightValid[0][itemCount - 1 - index] = true;
								rightValues[0][itemCount - 1 - index] = Float
										.parseFloat(countData.close);
							}

						}

						setLeftData(leftValues, magin, 2, 7, 1, "%");

						setRightData(rightValues, textColor, 3, 6, 1, "股價");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
