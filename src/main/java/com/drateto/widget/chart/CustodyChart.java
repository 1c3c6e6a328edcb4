/*
 * Turns the root.item array of a JSON payload into one left-axis series for the inherited
 * ChartView2. It fills the shared items, itemCount and labels fields and builds value and validity
 * arrays in reversed item order. It then hands those arrays to setLeftData. A null payload, or one
 * without root.item, leaves the chart state untouched.
 */
package com.drateto.widget.chart;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CustodyChart extends ChartView2 {
    public CustodyChart(Context context) {
        super(context);
        this.context = context;
    }

    public void setChartData(JSONObject data, int[] leftColor) {
        if (data == null) {
            return;
        }
        try {
            if (data.has("root") && data.getJSONObject("root").has("item")) {
                items = data.getJSONObject("root").getJSONArray("item");
                // Only the first columnCount items are used: with 20 items and a columnCount of
                // 15, items 0 to 14 are read.
                itemCount = items.length() > columnCount ? columnCount : items.length();

                labels = new String[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    // Item i fills slot itemCount-1-i, so with three items, item 0 goes to slot 2.
                    // Labels drop the first five characters of "a".
                    labels[itemCount - 1 - i] = items.getJSONObject(i).getString("a").substring(5);
                    // Only labels ending in "-1" are kept, and one leading zero is removed: a
                    // remainder "07-1" shows as "7-1", while "07-15" becomes blank.
                    if (!labels[itemCount - 1 - i].endsWith("-1")) {
                        labels[itemCount - 1 - i] = "";
                    } else {
                        if (labels[itemCount - 1 - i].startsWith("0")) {
                            labels[itemCount - 1 - i] = labels[itemCount - 1 - i].substring(1);
                        }
                    }
                }
                leftSeriesCount = 1;
                float[][] leftData = new float[leftSeriesCount][itemCount];

                leftValid = new boolean[leftSeriesCount][itemCount];

                for (int i = 0; i < itemCount; i++) {
                    JSONObject item = items.getJSONObject(i);

                    // A "-" value leaves the slot invalid with its data at 0. Commas are stripped
                    // before parsing, so "1,234" becomes 1234.
                    if (!getJsonString(item, "b").equals("-")) {
                        leftValid[0][itemCount - 1 - i] = true;
                        leftData[0][itemCount - 1 - i] = Float.parseFloat(item.getString("b").replace(",", ""));
                    }
                }

                setLeftData(leftData, leftColor, 2, 6, 0, "集保張數");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
