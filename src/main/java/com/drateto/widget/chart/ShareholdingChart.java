/*
 * Shows up to 15 entries of a JSON root.item array as three left-axis series and one right-axis
 * series on the inherited ChartView2. The order is reversed, so the first item lands in the last
 * column. setChartData fills the shared label, value and validity fields, then calls setLeftData
 * and setRightData. Touch handling is passed to a GestureDetector supplied from outside.
 */
package com.drateto.widget.chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareholdingChart extends ChartView2 {
    /**
     * Null until setGestureDetector is called.
     */
    private GestureDetector gestureDetector;

    public ShareholdingChart(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initDefaults() {
        // setChartData takes the smaller of the item count and columnCount, so at most 15 items
        // are read.
        columnCount = 15;
        initLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no detector the event is not consumed; with one, the detector's result is returned.
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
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
                    // Item i fills column itemCount-1-i, and each label is "a" without its first
                    // three characters.
                    labels[itemCount - 1 - i] = items.getJSONObject(i).getString("a").substring(3);
                }

                leftSeriesCount = 3;
                float[][] leftData = new float[leftSeriesCount][itemCount];
                leftValid = new boolean[leftSeriesCount][itemCount];

                rightSeriesCount = 1;
                float[][] rightData = new float[rightSeriesCount][itemCount];
                rightValid = new boolean[rightSeriesCount][itemCount];

                // Keys f, h and j feed left series 0 to 2, and m feeds the right series. A "-"
                // value leaves that slot invalid at 0, and commas are stripped, so "12,500"
                // becomes 12500.
                for (int i = 0; i < itemCount; i++) {
                    JSONObject item = items.getJSONObject(i);

                    if (!getJsonString(item, "f").equals("-")) {
                        leftValid[0][itemCount - 1 - i] = true;
                        leftData[0][itemCount - 1 - i] = Float.parseFloat(item.getString("f").replace(",", ""));
                    }

                    if (!getJsonString(item, "h").equals("-")) {
                        leftValid[1][itemCount - 1 - i] = true;
                        leftData[1][itemCount - 1 - i] = Float.parseFloat(item.getString("h").replace(",", ""));
                    }

                    if (!getJsonString(item, "j").equals("-")) {
                        leftValid[2][itemCount - 1 - i] = true;
                        leftData[2][itemCount - 1 - i] = Float.parseFloat(item.getString("j").replace(",", ""));
                    }

                    if (!getJsonString(item, "m").equals("-")) {
                        rightValid[0][itemCount - 1 - i] = true;
                        rightData[0][itemCount - 1 - i] = Float.parseFloat(item.getString("m").replace(",", ""));
                    }
                }

                setLeftData(leftData, leftColor, 2, 7, 0, "張");

                // rightColor needs at least one entry: its first colour also becomes
                // rightUnitColor before setRightData runs.
                rightUnitColor = rightColor[0];
                setRightData(rightData, rightColor, 3, 6, 1, "股價");
            }
        } catch (JSONException e) {
            // A JSONException is printed and the series setters are skipped, though labels, items
            // and itemCount may already be replaced.
            e.printStackTrace();
        }

    }

}
