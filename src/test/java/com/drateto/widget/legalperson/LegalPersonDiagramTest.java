/*
 * Checks that the legal-person diagram actually paints when given data: it builds forty days of
 * investor figures, turns on the close and total lines, lays the view out at 480×320 and draws it
 * into a bitmap under Robolectric's native graphics. It passes only if enough sampled pixels
 * differ from the top-left corner.
 */
package com.drateto.widget.legalperson;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drateto.variable.object.legal.LegalPersonItem;
import com.drateto.variable.object.legal.LegalPersonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 21: the institutional-investors diagram draws the days handed to it (it shows 20 bars, so it is given more), close line included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegalPersonDiagramTest
{
    @Test
    public void drawsTheDaysItIsGiven()
    {
        LegalPersonItem[] days = new LegalPersonItem[40];
        for (int i = 0; i < days.length; i++)
        {
            days[i] = new LegalPersonItem();
            days[i].date = "2026/11/" + (10 + i);
            days[i].closePrice = String.valueOf(100 + i * 2);
            // The total alternates in sign and grows with i (1000, -2000, 3000, …), so the bars go
            // both above and below zero.
            days[i].volumeByTotal = String.valueOf((i % 2 == 0 ? 1 : -1) * 1000 * (i + 1));
            days[i].volumeByDealer = "100";
            days[i].volumeByInvestmentTrust = "-50";
            // Foreign-investor volume falls by 300 a day (500, 200, -100, …), so it crosses zero
            // at the third day.
            days[i].volumeByForeignInvestors = String.valueOf(500 - i * 300);
        }
        LegalPersonDiagram diagram = new LegalPersonDiagram(RuntimeEnvironment.getApplication(), null);
        diagram.setIsDrawClose(true);
        diagram.setIsDrawTotal(true);
        diagram.setItem(new LegalPersonObject("TSMC", days));
        // Exact measure specs and a layout are both needed before draw; without them the view
        // keeps zero size and paints nothing.
        diagram.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        diagram.layout(0, 0, 480, 320);
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        diagram.draw(new Canvas(bitmap));

        // The top-left pixel is taken as the background. Every fourth pixel in each direction is
        // sampled, which gives 120 × 80 = 9600 checks.
        int first = bitmap.getPixel(0, 0);
        int differing = 0;
        for (int x = 0; x < 480; x += 4)
        {
            for (int y = 0; y < 320; y += 4)
            {
                if (bitmap.getPixel(x, y) != first)
                {
                    differing++;
                }
            }
        }
        assertTrue("nothing drawn", differing > 20);
    }
}
