/*
 * Checks that DratetoTextView picks a field of an STKItem by a string key and colours it against
 * yesterday's close, which is 100 in the shared fixture. stock() builds one item whose whole-lot
 * deal is below that close and whose odd-lot deal is above it. Each test sets the key and the item
 * in its own order.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A stock field shown by key, coloured against yesterday's close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DratetoTextViewTest
{
    /**
     * Fixture: deal 98.5 is below yClose 100 and oddIntraDeal 101 is above it. The change and
     * range fields carry the matching signs.
     */
    private static STKItem stock()
    {
        STKItem item = new STKItem();
        item.name = "TSMC";
        item.yClose = "100";
        item.deal = "98.5";
        item.upDnPrice = "-1.5";
        item.range = "-1.50%";
        item.oddIntraDeal = "101";
        item.oddIntraUpDnPrice = "+1";
        item.oddIntraRange = "1.00%";
        return item;
    }

    @Test
    public void aPriceBelowYesterdaysCloseIsGreenAndTheLabelStandsBeforeIt()
    {
        DratetoTextView view = new DratetoTextView(RuntimeEnvironment.getApplication());
        view.setStkItemKey("PRICELINE_DEAL");
        // The expected text puts the label directly before the value.
        view.setLabel("價:", 3, true);
        view.setSTKItem(stock());
        assertEquals("價:98.5", view.getText().toString());
        // 98.5 is below 100, so the down colour is expected.
        assertEquals(DratetoTextView.DOWN_COLOR, view.getCurrentTextColor());
    }

    @Test
    public void oddLotChangeAndRangeAreJoinedAndColouredBySign()
    {
        DratetoTextView view = new DratetoTextView(RuntimeEnvironment.getApplication());
        // The key joins the change and the range as "change (range)", and "+1" is expected to give
        // the up colour.
        view.setStkItemKey("ODD_INTRA_UPDN_PRICE_RANGE");
        view.setSTKItem(stock());
        assertEquals("+1 (1.00%)", view.getText().toString());
        assertEquals(DratetoTextView.UP_COLOR, view.getCurrentTextColor());

        // Changing the key after the item is set is expected to redraw the text without another
        // setSTKItem call.
        view.setStkItemKey("NAME");
        assertEquals("TSMC", view.getText().toString());
    }

    @Test
    public void aPriceBackAtYesterdaysCloseLosesTheUpColour()
    {
        DratetoTextView view = new DratetoTextView(RuntimeEnvironment.getApplication());
        // Read before any item is set, this is the plain colour the view should return to.
        int flat = view.getCurrentTextColor();
        view.setStkItemKey("DEAL");
        STKItem item = stock();
        item.deal = "101";
        view.setSTKItem(item);
        assertEquals(DratetoTextView.UP_COLOR, view.getCurrentTextColor());
        // The same item object is changed and passed again. At 100, equal to yClose, the up colour
        // from the previous call must be cleared, not kept.
        item.deal = "100";
        view.setSTKItem(item);
        assertEquals("100", view.getText().toString());
        assertEquals(flat, view.getCurrentTextColor());
    }
}
