/*
 * Plots up to 15 items from a JSON root.item array as three left-axis series and one right-axis
 * series on the inherited ChartView2. Item i is written into column itemCount-1-i, so the first
 * item is drawn last. Labels, validity flags and values are filled first, then passed to
 * setLeftData and setRightData. Touch events go to a GestureDetector supplied from outside.
 */
package com.drateto.widget.chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareholdingTrendChart extends ChartView2 {
    /**
     * Set through setGestureDetector; until then, onTouchEvent returns false.
     */
    private GestureDetector gestureDetector;

    public ShareholdingTrendChart(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initDefaults() {
        // A columnCount of 15 caps how many items setChartData reads.
        columnCount = 15;
        initLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
                    // Each label is "a" without its first three characters.
                    labels[itemCount - 1 - i] = items.getJSONObject(i).getString("a").substring(3);
                }

                leftSeriesCount = 3;
                rightSeriesCount = 1;
                float[][] leftData = new float[leftSeriesCount][itemCount];
                leftValid = new boolean[leftSeriesCount][itemCount];

                float[][] rightData = new float[rightSeriesCount][itemCount];
                rightValid = new boolean[rightSeriesCount][itemCount];

                // Keys b, c and d fill left series 0 to 2, and m fills the right series. A "-"
                // value leaves a slot invalid at 0, and "1,200" parses as 1200 after the commas
                // are removed.
                for (int i = 0; i < itemCount; i++) {
                    JSONObject item = items.getJSONObject(i);

                    if (!getJsonString(item, "b").equals("-")) {
                        leftValid[0][itemCount - 1 - i] = true;
                        leftData[0][itemCount - 1 - i] = Float.parseFloat(item.getString("b").replace(",", ""));
                    }

                    if (!getJsonString(item, "c").equals("-")) {
                        leftValid[1][itemCount - 1 - i] = true;
                        leftData[1][itemCount - 1 - i] = Float.parseFloat(item.getString("c").replace(",", ""));
                    }

                    if (!getJsonString(item, "d").equals("-")) {
                        leftValid[2][itemCount - 1 - i] = true;
                        leftData[2][itemCount - 1 - i] = Float.parseFloat(item.getString("d").replace(",", ""));
                    }

                    if (!getJsonString(item, "m").equals("-")) {
                        rightValid[0][itemCount - 1 - i] = true;
                        rightData[0][itemCount - 1 - i] = Float.parseFloat(item.getString("m").replace(",", ""));
                    }
                }

                // The same call as in ShareholdingChart except the third argument is 1 instead of
                // 2. rightUnitColor is not set before setRightData.
                setLeftData(leftData, leftColor, 1, 7, 0, "張");

                setRightData(rightData, rightColor, 3, 6, 1, "股價");
            }
        } catch (JSONException e) {
            // On a JSONException the series setters are skipped, but labels, items and itemCount
            // may already be replaced.
            e.printStackTrace();
        }
    }

}
