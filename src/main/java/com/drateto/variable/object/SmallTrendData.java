/*
 * Holds a serial number, an item code, a no-data flag and interval arrays, and prints itself for
 * debugging.
 */
package com.drateto.variable.object;

import java.math.BigInteger;

public class SmallTrendData {
	public BigInteger sno;
	public String itemCode;
	public boolean noData = false;
	public int[] intervalValue;
	public String[] intervalName;

	@Override
	public String toString() {
		// Joins intervalValue with a trailing space: {3, 5} becomes "3 5 ". A null array gives an
		// empty string.
		String values = "";
		if(intervalValue != null) {
			for (int i = 0; i < intervalValue.length; i++) {
				values += intervalValue[i] + " ";
			}
		}
		return "itemCode: '" + itemCode + "', '" + values + "', '" + noData + "'";
	}
}
