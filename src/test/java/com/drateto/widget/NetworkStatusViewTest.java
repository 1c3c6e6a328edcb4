/*
 * Sets the query and trade connection labels on a NetworkStatusView. The view is expected to be
 * hidden when neither label is set and otherwise to show the set labels joined by "、".
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bar names the connections that are down and hides when all are up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStatusViewTest
{
    @Test
    public void namesTheDownConnectionsAndHidesWhenAllAreUp()
    {
        NetworkStatusView bar = new NetworkStatusView(RuntimeEnvironment.getApplication());
        // Hidden on construction, before any label is set.
        assertEquals(View.GONE, bar.getVisibility());
        bar.setStrQuery("報價");
        bar.setStrTP("交易");
        // With both labels set, the query label comes first and the trade label second, separated
        // by the ideographic comma.
        assertEquals("報價、交易", bar.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setStrQuery(null);
        bar.setStrTP(null);
        // Setting both back to null must hide the bar again.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
