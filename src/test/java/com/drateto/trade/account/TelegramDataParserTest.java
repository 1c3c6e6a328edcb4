/*
 * Checks that TelegramDataParser reads a reply according to its function id. A W7016 reply yields
 * OTP fields, a W8001 body in the account page format yields an AccountsObject plus the raw body
 * and parse function id, and a failed reply yields only its code and message. Each test builds a
 * Response through reply and parses it with the application context.
 */
package com.drateto.trade.account;

import com.drateto.securities.tpparser.TPTelegramData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.calnodex.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TelegramDataParserTest {

    private static Response reply(String funcID, String body) {
        Response r = new Response();
        r.securitiesId = funcID;
        r.data = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    @Test
    public void replyIsReadByTheParserOfItsFunction() {
        // The body holds one key=value pair per CRLF line: CODE=0 is read as a successful OTP
        // check and CHKCODE goes into checkCode.
        TPTelegramData data = TelegramDataParser.parse(RuntimeEnvironment.getApplication(),
                reply("W7016", "CODE=0\r\nCHKCODE=K9"));
        assertEquals("W7016", data.funcID);
        assertTrue(data.isOtpVerificationSuccess);
        assertEquals("K9", data.checkCode);
    }

    @Test
    public void anAccountFunctionsReplyIsReadAsAnAccountPage() {
        // Fields 0 to 3 are empty but keep their markers, so the HTML still lands in field 4. The
        // unparsed body is kept unchanged in data.body.
        TPTelegramData data = TelegramDataParser.parse(RuntimeEnvironment.getApplication(), reply("W8001", "|>0|>1|>2|>3|>4<p>inventory</p>"));
        assertEquals("<p>inventory</p>", ((com.drateto.securities.object.AccountsObject) data.tp).getHtmlData());
        assertEquals("|>0|>1|>2|>3|>4<p>inventory</p>", data.body);
        assertEquals("W8001", data.parse_funcID);
    }

    @Test
    public void failedReplyCarriesCodeAndMessageOnly() {
        Response r = reply("W7015", "");
        // The errorCode comes back as peterCode; with an empty body, tp stays null.
        r.errorCode = 12;
        r.message = "(12)busy";
        TPTelegramData data = TelegramDataParser.parse(RuntimeEnvironment.getApplication(), r);
        assertEquals(12, data.peterCode);
        assertEquals("(12)busy", data.message);
        assertNull(data.tp);
    }
}
