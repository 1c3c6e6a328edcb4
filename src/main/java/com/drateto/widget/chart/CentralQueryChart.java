/*
 * Fills a two-axis chart from one of three query result parcels, each with its own source columns
 * for the left series, the right price series and the short x-axis labels. fillCentralChart clears
 * earlier series and picks a branch by fileType together with the parcel's runtime class. It then
 * caps the rows at columnCount, writes each row into a mirrored slot, and passes the arrays to
 * setLeftData and setRightData. Any exception is printed and ends the fill.
 */
package com.drateto.widget.chart;

import android.content.Context;
import android.os.Parcelable;

import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery1Item;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery1Object;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery5Item;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery5Object;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery6Item;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery6Object;

public class CentralQueryChart extends ChartView2 {
	// 文件类型
	private final static int cve_central_sql1 = 0;

	private final static int cve_central_sql5 = 2;

	private final static int cve_central_sql6 = 3;

	public CentralQueryChart(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void initDefaults() {
		// Caps each fill at 30 rows: with 45 rows, only rows[0] through rows[29] are plotted.
		columnCount = 30;

		initLayout();

		labelAlign = 1;
	}

	public void fillCentralChart(Parcelable CMMCentralData, int magin[],
			int textColor[], int fileType) {
		// A non-numeric cell other than "-", a label source under two characters or a null row
		// throws here. The catch only prints it, so itemCount, labels and the validity arrays keep
		// what was already assigned, while setLeftData and setRightData are skipped.
		try {
			// Runs before the null check, so a null parcel still empties the chart.
			clearSeries();

			boolean data = (CMMCentralData != null);
			if (data) {
				hasData = true;

				// A parcel whose class does not match fileType, or whose item array is null,
				// enters no branch and leaves the cleared chart with hasData set to true.
				if (fileType == cve_central_sql1
						&& CMMCentralData instanceof SpCMCentralQuery1Object
						&& ((SpCMCentralQuery1Object) CMMCentralData).item != null) {
					SpCMCentralQuery1Item[] rows = ((SpCMCentralQuery1Object) CMMCentralData).item;

					itemCount = rows.length > columnCount ? columnCount : rows.length;
					labels = new String[itemCount];
					backgroundStyle = 0;
					showPointRing = false;

					for (int index = 0; index < itemCount; index++) {
						// Items are stored mirrored: with 3 items, rows[0] goes to slot 2 and
						// rows[2] to slot 0. A data2 (the date) shorter than two characters throws here and
						// aborts the fill.
						labels[itemCount - 1 - index] = rows[index].data2.substring(0, 2);
					}

					leftSeriesCount = 2;
					leftSeriesCount = 1;
					rightSeriesCount = 1;

					// New float and boolean arrays start at 0 and false, so a null or "-" cell
					// leaves an invalid zero in its slot.
					float[][] leftValues = new float[leftSeriesCount][itemCount];
					leftValid = new boolean[leftSeriesCount][itemCount];
					float[][] rightValues = new float[rightSeriesCount][itemCount];
					rightValid = new boolean[rightSeriesCount][itemCount];

					// valueIndex stays 0, so each row writes into the single left series and the
					// single right series.
					int valueIndex = 0;
					for (int index = 0; index < itemCount; index++) {

						// data0 goes to the left series and data4 to the right price series, both
						// at the same mirrored slot as the row's label.
						if (rows[index].data0 != null
								&& !rows[index].data0.equals("-")) {
							leftValid[valueIndex][itemCount - 1 - index] = true;
							leftValues[valueIndex][itemCount - 1 - index] = Float
									.parseFloat(rows[index].data0);
						}

						if (rows[index].data4 != null
								&& !rows[index].data4.equals("-")) {
							rightValid[valueIndex][itemCount - 1 - index] = true;
							rightValues[valueIndex][itemCount - 1 - index] = Float
									.parseFloat(rows[index].data4);
						}
					}

					setLeftData(leftValues, magin, 7, 7, 1, "大戶%");

					setRightData(rightValues, textColor, 5, 6, 1, "股價");
				}
				else if (fileType == cve_central_sql5
						&& CMMCentralData instanceof SpCMCentralQuery5Object
						&& ((SpCMCentralQuery5Object) CMMCentralData).item != null) {
					SpCMCentralQuery5Item[] rows = ((SpCMCentralQuery5Object) CMMCentralData).item;

					itemCount = rows.length > columnCount ? columnCount : rows.length;
					labels = new String[itemCount];
					backgroundStyle = 1;
					showPointRing = true;

					for (int index = 0; index < itemCount; index++) {
						// Labels in this branch are the first two characters of data6.
						labels[itemCount - 1 - index] = rows[index].data6.substring(0, 2);
					}

					leftSeriesCount = 1;
					rightSeriesCount = 1;

					float[][] leftValues = new float[leftSeriesCount][itemCount];
					leftValid = new boolean[leftSeriesCount][itemCount];
					float[][] rightValues = new float[rightSeriesCount][itemCount];
					rightValid = new boolean[rightSeriesCount][itemCount];

					int valueIndex = 0;
					// Here the left series reads data0 and the right price series reads data2.
					for (int index = 0; index < itemCount; index++) {
						if (rows[index].data0 != null
								&& !rows[index].data0.equals("-")) {
							leftValid[valueIndex][itemCount - 1 - index] = true;
							leftValues[valueIndex][itemCount - 1 - index] = Float
									.parseFloat(rows[index].data0);
						}

						if (rows[index].data2 != null
								&& !rows[index].data2.equals("-")) {
							rightValid[valueIndex][itemCount - 1 - index] = true;
							rightValues[valueIndex][itemCount - 1 - index] = Float
									.parseFloat(rows[index].data2);
						}
					}

					setLeftData(leftValues, magin, 6, 7, 1, "張");

					setRightData(rightValues, textColor, 5, 6, 1, "股價");
				}
				else if (fileType == cve_central_sql6
						&& CMMCentralData instanceof SpCMCentralQuery6Object
						&& ((SpCMCentralQuery6Object) CMMCentralData).item != null) {
					SpCMCentralQuery6Item[] rows = ((SpCMCentralQuery6Object) CMMCentralData).item;

					itemCount = rows.length > columnCount ? columnCount : rows.length;
					labels = new String[itemCount];
					backgroundStyle = 1;
					showPointRing = true;

					for (int index = 0; index < itemCount; index++) {
						// Labels in this branch come from data5.
						labels[itemCount - 1 - index] = rows[index].data5.substring(0, 2);
					}

					leftSeriesCount = 1;
					rightSeriesCount = 1;

					float[][] leftValues = new float[leftSeriesCount][itemCount];
					leftValid = new boolean[leftSeriesCount][itemCount];
					float[][] rightValues = new float[rightSeriesCount][itemCount];
					rightValid = new boolean[rightSeriesCount][itemCount];

					int valueIndex = 0;
					for (int index = 0; index < itemCount; index++) {

						if (rows[index].data0 != null
								&& !rows[index].data0.equals("-")) {
							leftValid[valueIndex][itemCount - 1 - index] = true;
							// Only data0 has its commas removed, so "1,250" parses as 1250; data1
							// is parsed as it stands.
							leftValues[valueIndex][itemCount - 1 - index] = Float
									.parseFloat(rows[index].data0.replace(",",
											""));
						}

						// validity is taken from e, the plotted value from d
						if (rows[index].data1 != null
								&& !rows[index].data1.equals("-")) {
							rightValid[valueIndex][itemCount - 1 - index] = true;
							rightValues[valueIndex][itemCount - 1 - index] = Float
									.parseFloat(rows[index].data1);
						}
					}

					setLeftData(leftValues, magin, 6, 6, 0, "人");

					setRightData(rightValues, textColor, 5, 6, 1, "股價");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
