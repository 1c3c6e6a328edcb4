/*
 * Feeds IPO subscription replies, written as telegram headers followed by JSON, to RDXParser and
 * checks how they are shaped for the pages. ALERTS is shared by the alert tests. Its items that
 * have a stock code are grouped per stock, and its item with an empty code drives the new-product
 * flag. The detail tests build one stock through stock(), parse it as a purchase or an auction,
 * and check which rows hold which values and alert function ids.
 */
package com.drateto.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateto.parser.object.AEgetStkItem;
import com.drateto.variable.object.SubscriptionPrefectureAlert;
import com.drateto.variable.object.SubscriptionPrefectureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IPO subscription pages' replies: alert terms grouped by stock, detail rows with their alert ids. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionReplyTest {

    /**
     * Four items: two for one stock, one for another, and one with an empty code that belongs to
     * no stock.
     */
    private static final String ALERTS = "Func: CAaget\r\nSno: 4\r\n\r\n{\"root\":{\"rc\":\"000\",\"retcode\":\"200\","
            + "\"state\":\"ok\",\"item\":["
            + "{\"code\":\"6901\",\"funcid\":\"35\",\"val\":\"1\",\"expire\":\"20261220\",\"xcnts\":\"1\"},"
            + "{\"code\":\"6902\",\"funcid\":\"36\",\"val\":\"1\",\"expire\":\"20261221\",\"xcnts\":\"1\"},"
            + "{\"code\":\"6901\",\"funcid\":\"37\",\"val\":\"1\",\"expire\":\"20261222\",\"xcnts\":\"0\"},"
            + "{\"code\":\"\",\"funcid\":\"34\",\"val\":\"1\",\"expire\":\"\",\"xcnts\":\"1\"}]}}";

    /** One IPO as the AEget reply carries it (the detail page reads stocks[0]). */
    private static AEgetStkItem stock(String json) {
        // The headers end at the blank line, so the parser has to find the JSON behind them. The
        // wrapped array holds one stock, which is stocks[0].
        return RDXParser.parseAEget("Func: AEget\r\nSno: 2\r\n\r\n{\"root\":{\"rc\":\"000\",\"stk\":[" + json + "]}}")
                .getStkItem()[0];
    }

    @Test
    public void alertTermsAreGroupedByStockInFirstSeenOrder() {
        // 6901 is seen first, so it is group 0 and holds its 35 and 37 terms in reply order. 6902
        // is group 1, and the empty-code item forms no group, which gives 2.
        SubscriptionPrefectureAlert alert = RDXParser.parseSubscriptionPrefectureAlert(ALERTS, true);
        assertEquals("200", alert.retcode);
        assertEquals(2, alert.data.size());
        assertEquals("6901", alert.data.get(0).get(0).code);
        assertEquals(2, alert.data.get(0).size());
        assertEquals("37", alert.data.get(0).get(1).functionId);
        assertEquals("6902", alert.data.get(1).get(0).code);
        // the page removes a term by this text: function_value_expire_0
        assertEquals("35_1_20261220_0", alert.data.get(0).get(0).getRemoveTermsText());
    }

    @Test
    public void newProductTermOnlySetsItsFlagWhenAskedFor() {
        // Read with true, the empty-code item sets hasOnNewProductStatus and is left out of item,
        // so 4 - 1 = 3.
        SubscriptionPrefectureAlert alertPage = RDXParser.parseSubscriptionPrefectureAlert(ALERTS, true);
        assertTrue(alertPage.hasOnNewProductStatus);
        assertEquals(3, alertPage.item.size());

        // Read with false, the same reply keeps all four items and the flag stays off.
        SubscriptionPrefectureAlert detailPage = RDXParser.parseSubscriptionAlert(ALERTS, false);
        assertFalse(detailPage.hasOnNewProductStatus);
        assertEquals(4, detailPage.item.size());
    }

    @Test
    public void purchaseDetailRowsCarryTheirAlertIds() {
        AEgetStkItem stk = stock("{\"price\":\"50\",\"unit\":\"1000\",\"date1\":\"20261220\"}");
        // With type "0" the row count must match allKey.
        SubscriptionPrefectureDetail detail = RDXParser.parseSubscriptionDetail("0", stk);
        assertEquals(SubscriptionPrefectureDetail.allKey.length, detail.totalColumn);
        assertEquals("50", detail.rowData.get(0).content);
        assertFalse(detail.rowData.get(0).hasAlertIcon);
        // the first date of a purchase carries alert 35, off until the alert reply turns it on
        assertEquals("20261220", detail.rowData.get(2).content);
        assertEquals("35", detail.rowData.get(2).functionId);
        assertTrue(detail.rowData.get(2).hasAlertIcon);
        assertTrue(detail.terms.containsKey("35"));
        assertFalse(detail.terms.getBoolean("35"));
        assertEquals("--", detail.rowData.get(3).content);
    }

    @Test
    public void auctionDetailHasTheCalculatorColumnsFirst() {
        AEgetStkItem stk = stock("{\"minbid\":\"88\",\"unit\":\"1000\",\"maxunit\":\"5000\",\"deposit\":\"20\"}");
        // With type "1" the layout is sized by allKeyAuction instead.
        SubscriptionPrefectureDetail detail = RDXParser.parseSubscriptionDetail("1", stk);
        assertEquals(SubscriptionPrefectureDetail.allKeyAuction.length, detail.totalColumn);
        // what the auction calculator takes: 0 lowest price, 1/2 volumes, 4 deposit percent
        assertEquals("88", detail.rowData.get(0).content);
        assertEquals("1000", detail.rowData.get(1).content);
        assertEquals("5000", detail.rowData.get(2).content);
        assertEquals("20", detail.rowData.get(4).content);
        // Row 7 carries alert function 42.
        assertEquals("42", detail.rowData.get(7).functionId);
    }
}
