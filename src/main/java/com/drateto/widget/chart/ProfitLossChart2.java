/*
 * Maps a list of items into three left-axis series for the inherited ChartView2, using the same
 * reversed column order as the other charts here. It sets the shared selection and label fields
 * and builds value and validity arrays from each item's data strings. It then hands them to
 * setLeftData. Any exception along the way is printed, and setLeftData is then not reached.
 */
package com.drateto.widget.chart;

import android.content.Context;

import com.drateto.variable.object.nativeafter.NativeProfitLossItem;

import java.util.ArrayList;

public class ProfitLossChart2 extends ChartView2 {
    public ProfitLossChart2(Context context) {
        super(context);
        this.context = context;
    }

    public void setProfitLossData(ArrayList<NativeProfitLossItem> items, int[] lineColors) {
        // A null list returns before hasData or any other field is changed.
        if (items == null) {
            return;
        }

        try {
            hasData = true;
            itemCount = items.size() > columnCount ? columnCount : items.size();
            showSelected = true;
            selectedLine = -1;
            labels = new String[itemCount];
            for (int i = 0; i < itemCount; i++) {
                // Slot s = itemCount-1-i is labelled only when s is even. With 5 items, slots 0, 2
                // and 4 get labels while 1 and 3 stay blank.
                if (i % 2 == (itemCount - 1) % 2) {
                    try {
                        // A quarter "wxyz" becomes "yz-w". A value too short for substring(2)
                        // falls back to the raw quarter.
                        labels[itemCount - 1 - i] = items.get(i).quarter.substring(2) + "-" + items.get(i).quarter.substring(0, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        labels[itemCount - 1 - i] = items.get(i).quarter;
                    }
                } else {
                    labels[itemCount - 1 - i] = "";
                }
            }

            leftSeriesCount = 3;
            highlightLeft = true;

            lineCounts = new int[3];
            float[][] leftData = new float[leftSeriesCount][itemCount];
            leftValid = new boolean[leftSeriesCount][itemCount];

            for (int i = 0; i < itemCount; i++) {
                String[] datas = items.get(i).data;
                // Items with null data, or with a data length other than 3, leave their slots
                // invalid at 0.
                if (datas == null) {
                    continue;
                }

                // 目前預設每個item的data的個數為3
                if (datas.length == 3) {
                    for (int k = 0; k < leftSeriesCount; k++) {
                        // The index is offset by rightSeriesCount, which this method does not set,
                        // so the inherited value decides which strings feed each series. Null,
                        // empty or "-" strings are skipped.
                        if (datas[k + rightSeriesCount] != null &&
                                datas[k + rightSeriesCount].length() > 0 &&
                                !datas[k + rightSeriesCount].equals("-")) {
                            leftValid[k][itemCount - 1 - i] = true;
                            leftData[k][itemCount - 1 - i] = Float.parseFloat(datas[k + rightSeriesCount].replace(",", ""));
                        }
                    }
                }
            }

            setLeftData(leftData, lineColors, 2, 7, 3, "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
