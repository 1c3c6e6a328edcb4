package com.drateto.function.classical;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;

import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.DiagramNC;
import com.drateto.widget.OrientationController;

/**
 * The classical trend page's line chart (markets outside range mode): the intraday trend drawn by
 * DiagramNC in its classical style. Like TickChartView, in portrait a touch asks the page for
 * landscape (orientation 0); in landscape touches go to the chart.
 */
public class LineChartView extends DiagramNC {
    private final OrientationController orientationHost;
    private boolean orientationLocked;

    public LineChartView(Context context, OrientationController orientationHost) {
        super(context);
        this.orientationHost = orientationHost;
        setIsDrawClassical(true);
    }

    public void initData(STKItem stkItem, NCData data) {
        setItem(stkItem);
        setNCData(data);
    }

    /** Redraws the chart (after a push changed the item); may be called off the UI thread. */
    public void refresh() {
        postInvalidate();
    }

    /** Orientation 1 (portrait) lets a touch ask for landscape; any other value keeps touches on the chart. */
    public void changeOrientation(int orientation) {
        orientationLocked = orientation != 1;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!orientationLocked && event.getAction() == MotionEvent.ACTION_DOWN) {
            orientationLocked = true;
            orientationHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
