package com.drateto.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drateto.variable.object.STKItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Quote records as the quote sessions send them, and the JSON return codes. */
@RunWith(RobolectricTestRunner.class)
public class RDXParserTest {

    private static String record(String... items) {
        return String.join("\u0002", items);
    }

    @Test
    public void queryReplyGivesOneItemPerRecordAndTheListTotal() {
        String reply = "q\u0003" + record("0001\u00032330", "0002\u0003台積電", "0101\u0003600.00")
                + "\u0001q\u0003" + record("0001\u00030050", "0101\u0003190.10")
                + "\u0001q\u0003" + record("9900\u00037");
        ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY, reply);
        assertEquals(2, result.count);
        assertEquals(7, result.total);
        assertEquals("2330", result.items.get(0).code);
        assertEquals("台積電", result.items.get(0).name);
        assertEquals("190.10", result.items.get(1).deal);
    }

    @Test
    public void pushIsMergedOnlyIntoItsOwnProduct() {
        STKItem item = new STKItem();
        item.code = "2330";
        item.deal = "600.00";
        item.name = "台積電";
        RDXParser.mergePushContent(item, "p\u0003" + record("0001\u00030050", "0101\u0003191.00"));
        assertEquals("600.00", item.deal);
        RDXParser.mergePushContent(item, "p\u0003" + record("0001\u00032330", "0101\u0003601.00"));
        assertEquals("601.00", item.deal);
        assertEquals("台積電", item.name);
    }

    @Test
    public void pushParserCompletesAPushFromTheLastQuote() {
        RDXParser.PushParser parser = new RDXParser.PushParser();
        parser.reset(RDXParser.parse(RDXParser.ParserType.QUERY,
                record("0001\u00032330", "0002\u0003台積電", "0101\u0003600.00")));
        ParseResult pushed = parser.parse("0", "q", record("0001\u00032330", "0101\u0003602.00"));
        assertEquals("602.00", pushed.items.get(0).deal);
        assertEquals("台積電", pushed.items.get(0).name);
    }

    @Test
    public void returnCodeIsReadBehindTheTelegramHeaders() {
        String text = "Func: SpNewRev\r\nSno: 3\r\n\r\n{\"root\":{\"rc\":\"999\",\"msg\":\"not served\"}}";
        assertEquals("999", RDXParser.parseReturnCode(text));
        assertEquals("not served", RDXParser.parseMessage(text));
        assertEquals("", RDXParser.parseReturnCode("no json"));
    }

    @Test
    public void alertConditionsAreGroupedByProduct() {
        String text = "{\"root\":{\"rc\":\"000\",\"alert\":[{\"code\":\"2330\",\"type\":\"1\"},"
                + "{\"code\":\"2330\",\"type\":\"2\"},{\"stk\":\"0050\",\"type\":\"1\"}]}}";
        android.os.Bundle alerts = RDXParser.parseAlertConditions(text);
        assertEquals(2, ((ArrayList<?>) alerts.getSerializable("2330")).size());
        assertEquals(1, ((ArrayList<?>) alerts.getSerializable("0050")).size());
        assertNull(alerts.getSerializable("2317"));
    }
}
