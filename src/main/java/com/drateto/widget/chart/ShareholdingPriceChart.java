/*
 * Plots up to 15 items from a JSON root.item array as two left-axis series and one right-axis
 * series on the inherited ChartView2. Each item i is written into column itemCount-1-i. The shared
 * labels, items and validity arrays are filled first, then the value arrays go to setLeftData and
 * setRightData. A null payload, or one missing root.item, changes nothing.
 */
package com.drateto.widget.chart;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareholdingPriceChart extends ChartView2 {
    public ShareholdingPriceChart(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initDefaults() {
        // Limits setChartData to the first 15 items through the columnCount cap.
        columnCount = 15;
        initLayout();
    }

    public void setChartData(JSONObject data, int[] leftColor, int[] rightColor) {
        if (data == null) {
            return;
        }
        try {
            if (data.has("root") && data.getJSONObject("root").has("item")) {
                items = data.getJSONObject("root").getJSONArray("item");
                itemCount = items.length() > columnCount ? columnCount : items.length();

                labels = new String[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    // Labels are "a" without its first three characters, placed in reversed column
                    // order.
                    labels[itemCount - 1 - i] = items.getJSONObject(i).getString("a").substring(3);
                }

                leftSeriesCount = 2;
                rightSeriesCount = 1;
                float[][] leftData = new float[leftSeriesCount][itemCount];
                leftValid = new boolean[leftSeriesCount][itemCount];

                float[][] rightData = new float[rightSeriesCount][itemCount];
                rightValid = new boolean[rightSeriesCount][itemCount];

                for (int i = 0; i < itemCount; i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Keys e and f feed the two left series. A "-" value leaves the slot invalid
                    // with value 0, and commas are removed before parsing.
                    if (!getJsonString(item, "e").equals("-")) {
                        leftValid[0][itemCount - 1 - i] = true;
                        leftData[0][itemCount - 1 - i] = Float.parseFloat(item.getString("e").replace(",", ""));
                    }

                    if (!getJsonString(item, "f").equals("-")) {
                        leftValid[1][itemCount - 1 - i] = true;
                        leftData[1][itemCount - 1 - i] = Float.parseFloat(item.getString("f").replace(",", ""));
                    }

                    if (!getJsonString(item, "h").equals("-")) {
                        rightValid[0][itemCount - 1 - i] = true;
                        // The right series from key h is parsed without removing commas.
                        rightData[0][itemCount - 1 - i] = Float.parseFloat(item.getString("h"));
                    }
                }

                setLeftData(leftData, leftColor, 2, 7, 0, "張");

                // rightUnitColor is not set here before setRightData.
                setRightData(rightData, rightColor, 3, 6, 1, "股價");
            }
        } catch (JSONException e) {
            // On a JSONException the series setters are skipped, but labels, items and itemCount
            // may already be replaced.
            e.printStackTrace();
        }
    }

}
