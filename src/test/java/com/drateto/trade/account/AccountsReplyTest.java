/*
 * Checks that TelegramDataParser turns an accounts reply into the AccountsObject behind the
 * account pages, and that a failed reply yields only its message. The reply helper builds a
 * Response whose securitiesId names the function and whose data is the UTF-8 body. Each test
 * parses it with the Robolectric application as context. The success case also depends on the
 * TPParameters singleton, which the parse updates.
 */
package com.drateto.trade.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.TPParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.calnodex.Response;

/**
 * Job 35's account page data: the TP accounts reply (W1234) read by TelegramDataParser into the
 * AccountsObject the account pages show (head items, one entry per account and menu line, trade
 * parameters); a failed reply carries its message and no page data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsReplyTest {

    /**
     * The body is encoded as UTF-8, so the Chinese titles in the assertions can only match if the
     * parser reads it back the same way.
     */
    private static Response reply(String fun, String body) {
        Response r = new Response();
        r.securitiesId = fun;
        r.data = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    @Test
    public void accountsReplyGivesThePageData() {
        // The assertions tie the head line's |>0, |>1 and |>4 fields to the CSS name, login title
        // and page HTML. The |>A line becomes one account array with the account number at index 1
        // and the type at index 3. The |>M line becomes a menu entry with its title at index 1.
        String body = "|>0DARK|>1帳務|>2<p>login</p>|>3a=1|>4<p>page</p>\r\n"
                + "|>A9A00|>10123456|>2測試帳戶|>3S\r\n"
                + "|>MSA|>1庫存查詢\r\n"
                + "ACCOUNT_MODE=2";
        TPTelegramData data = TelegramDataParser.parse(RuntimeEnvironment.getApplication(), reply("W1234", body));
        AccountsObject ao = (AccountsObject) data.tp;
        assertEquals("DARK", ao.getCssName());
        assertEquals("帳務", ao.getLoginHtmlTitle());
        assertEquals("<p>page</p>", ao.getHtmlData());
        assertEquals(1, ao.getAccountList().size());
        assertEquals("0123456", ao.getAccountList().get(0)[1]);
        assertEquals("S", ao.getAccountList().get(0)[3]);
        assertEquals("庫存查詢", ao.getMenuList().get(0)[1]);
        // The trailing ACCOUNT_MODE line is not stored in the AccountsObject; it is checked on the
        // TPParameters singleton instead.
        assertEquals(2, TPParameters.getInstance().getAccountMode());
    }

    @Test
    public void failedReplyCarriesItsMessageOnly() {
        // An empty body with a nonzero errorCode marks the failure; the parser must pass the
        // message through and leave tp null rather than build an empty page object.
        Response r = reply("W1234", "");
        r.errorCode = 7002;
        r.message = "請先登入";
        TPTelegramData data = TelegramDataParser.parse(RuntimeEnvironment.getApplication(), r);
        assertEquals("請先登入", data.message);
        assertTrue(data.tp == null);
    }
}
