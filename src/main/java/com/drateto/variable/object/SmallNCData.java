/*
 * Mutable holder with public fields for one item's code, a start date and its year, month and day,
 * range labels, index, close and minute lists, and price bounds. Its only logic is toString.
 */
package com.drateto.variable.object;

import java.util.ArrayList;

public class SmallNCData {
	public int Type;
	public String itemCode;
	public String startDate;
	public int startDateOfYear, startDateOfMonth, startDateOfDay;
	public int rangeCount;
	public ArrayList <String> range;
	/**
	 * Both bounds start at 0.0f, so until a caller sets them they read as zero, not as any real
	 * extreme.
	 */
	public float maxPrice = 0.0f;
	public float minPrice = 0.0f;
	public ArrayList <Integer> idx;
	public ArrayList <Float> close;
	public ArrayList <Integer> minute;
	public int totalMinute;
	public String hi;
	public String low;
	public String centerPrice;

	@Override
	public String toString() {
		// Each field is printed on its own line. Null strings or lists appear as the text null
		// through string concatenation.
		return "SmallNCData{" +
				"\nType=" + Type +
				"\n, itemCode='" + itemCode + '\'' +
				"\n, startDate='" + startDate + '\'' +
				"\n, startDateOfYear=" + startDateOfYear +
				"\n, startDateOfMonth=" + startDateOfMonth +
				"\n, startDateOfDay=" + startDateOfDay +
				"\n, rangeCount=" + rangeCount +
				"\n, range=" + range +
				"\n, maxPrice=" + maxPrice +
				"\n, minPrice=" + minPrice +
				"\n, idx=" + idx +
				"\n, close=" + close +
				"\n, minute=" + minute +
				"\n, totalMinute=" + totalMinute +
				"\n, hi='" + hi + '\'' +
				"\n, low='" + low + '\'' +
				"\n, centerPrice='" + centerPrice + '\'' +
				"\n}\n";
	}
}
