/*
 * Checks ChartFactory's id-to-object mapping, and that ChartView paints something once it is given
 * a layer list and a ChartDataSet and is measured and laid out. The drawing check renders into a
 * bitmap with native graphics and counts sampled pixels that differ from the top-left one.
 */
package com.drateto.finance.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.indicator.LegalRatioChart;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.BBandParams;
import com.drateto.finance.chart.indicator2.CciIndicator;
import com.drateto.finance.chart.indicator2.CciParams;
import com.drateto.finance.chart.indicator2.KdIndicator;
import com.drateto.finance.chart.indicator2.RsiIndicator;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 13: the technical chart draws the layers it is handed from the bars it is handed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest
{
    @Test
    public void factoryIdsBuildTheNamedIndicatorsAndTheirParams()
    {
        assertTrue(ChartFactory.create(103) instanceof RsiIndicator);
        assertTrue(ChartFactory.create(203) instanceof CciIndicator);
        assertTrue(ChartFactory.create(310) instanceof LegalRatioChart);
        // Id 114 maps to nothing: create returns null rather than throwing.
        assertNull(ChartFactory.create(114));
        assertTrue(ChartFactory.createRenderer(203) instanceof CciParams);
        assertTrue(ChartFactory.createRenderer(102) instanceof BBandParams);
        // createRenderer(202) gives params keyed ParamKD, the same id the drawing test passes to
        // create for its KD layer.
        assertEquals("ParamKD", ChartFactory.createRenderer(202).getKey());
    }

    @Test
    public void kdLayerIsDrawnOverTheBars()
    {
        ChartDataSet bars = new ChartDataSet(ChartData.Frequency.Day, "2330", 2);
        for (int i = 0; i < 40; i++)
        {
            // A sine wave around 100 with a period of about 25 bars and a 4-wide high-low span
            // gives the oscillator ups and downs to plot over 40 bars.
            double close = 100 + 10 * Math.sin(i / 4.0);
            bars.addTick(20261101L + i, close, close, close + 2, close - 2, 1000 + i);
        }
        ChartView view = new ChartView(RuntimeEnvironment.getApplication(), null);
        ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();
        AbstractIndicator kd = ChartFactory.create(202);
        layers.add(kd);
        view.setLayers(layers);
        view.setData(bars);
        // Exact 400x300 specs plus layout give the view a real size; without them its width and
        // height stay 0 and draw has no area to fill.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);

        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Every fourth pixel in each direction is sampled, 100 x 75 = 7500 points in all. More
        // than 20 that differ from the corner pixel counts as drawn.
        int colours = 0;
        int first = bitmap.getPixel(0, 0);
        for (int x = 0; x < 400; x += 4)
        {
            for (int y = 0; y < 300; y += 4)
            {
                if (bitmap.getPixel(x, y) != first)
                {
                    colours++;
                }
            }
        }
        assertTrue("nothing drawn", colours > 20);
        // getLayers still reports the single layer that was set before setData.
        assertEquals(1, view.getLayers().size());
    }
}
