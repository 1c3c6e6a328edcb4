/*
 * Feeds fixed reply bodies straight into the TP parsers, with no network. read builds a
 * TPTelegramData with the function ID set, then passes the body to parseBytes as UTF-8 bytes. Each
 * test then checks the fields the parser filled.
 */
package com.drateto.securities.tpparser;

import com.drateto.securities.object.ACCInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TpParserTest {

    private TPTelegramData read(TpParser parser, String funcID, String body) {
        TPTelegramData data = new TPTelegramData();
        data.funcID = funcID;
        parser.parseBytes(RuntimeEnvironment.getApplication(), data, body.getBytes(StandardCharsets.UTF_8));
        return data;
    }

    @Test
    public void otpSendReplyGivesGuidAndCheckCode() {
        // Each field starts with "|>" and an index. Here index 0 is the check code, 1 the guid and
        // 4 the previous code.
        TPTelegramData data = read(new OtpParser(), "W7015", "|>0CHK01|>1GUID-7|>4PREV");
        assertEquals("GUID-7", data.getOtpGUID);
        assertEquals("CHK01", data.checkCode);
        assertEquals("PREV", data.getOtpPREVCODE);
        // OtpParser also copies the check code into ACCInfo's shared ServerCHKCODE.
        assertEquals("CHK01", ACCInfo.getInstance().ServerCHKCODE);
    }

    @Test
    public void otpVerifyReplySucceedsOnlyOnCodeZero() {
        // The verify reply is key=value lines split by CRLF. CODE=0 marks success, while CODE=3
        // fails but still stores its CHKCODE.
        assertTrue(read(new OtpVerifyParser(), "W7016", "CODE=0\r\nCHKCODE=C1").isOtpVerificationSuccess);
        TPTelegramData failed = read(new OtpVerifyParser(), "W7016", "CODE=3\r\nCHKCODE=C2");
        assertFalse(failed.isOtpVerificationSuccess);
        assertEquals("C2", failed.checkCode);
    }

    @Test
    public void headerIsSkippedOnlyWhenAsked() {
        W7008Parser parser = new W7008Parser();
        parser.setHasHeader(true);
        // With the header on, the five characters "W7008" and the six bytes after them are
        // dropped, leaving body "|>0Y". The Y in field 0 sets isW7008Success.
        TPTelegramData data = read(parser, "W7008", "W7008\0\0\0\0\0\1|>0Y");
        assertTrue(data.isW7008Success);
        assertEquals("|>0Y", data.body);
    }

    @Test
    public void futuresAssetWholePriceKeepsItsZeros() {
        // The first line is a header. The row after it gives contract TXF with field H "100",
        // which keeps its zeros, and field I "18250.50", which comes back as "18250.5".
        TPTelegramData data = read(new WT0002(), "WT0002", "|>01|>11\r\n|>ATXF|>H100|>I18250.50");
        WT0002.Contract contract = data.wt0002Result.contracts.get(0);
        assertEquals("100", contract.dealPrice);
        assertEquals("18250.5", contract.purchasePrice);
    }

    @Test
    public void fileReplyGivesNameAndContent() {
        byte[] content = "@1\r\n20261214;12;PWD.zip".getBytes(StandardCharsets.UTF_8);
        // The layout is a name from offset 0 padded with zero bytes, a length from offset 36, and
        // the content from offset 41. This content is under 256 bytes, so only the low length byte
        // is set.
        byte[] body = new byte[41 + content.length];
        byte[] name = "FILES".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, body, 0, name.length);
        body[36] = (byte) content.length; // little-endian length
        System.arraycopy(content, 0, body, 41, content.length);

        TPTelegramData data = new TPTelegramData();
        new FileDataParser().parseBytes(RuntimeEnvironment.getApplication(), data, body);
        assertEquals("FILES", data.fileName);
        assertEquals("@1\r\n20261214;12;PWD.zip", new String(data.data, StandardCharsets.UTF_8));
    }

    @Test
    public void otpReceiverReplyListsTheUsersPhonesAndMails() {
        // The second line's fields land in userAccount[1] at their own indexes: 4 is the phone, 5
        // the mail and 7 is "K1".
        TPTelegramData data = read(new W7014(), "W7014", "|>0C7\r\n|>1Lin|>2main|>3A123|>40912345678|>5a@b.c|>7K1");
        assertEquals("C7", data.checkCode);
        assertEquals("0912345678", data.userAccount[1][4]);
        assertEquals("a@b.c", data.userAccount[1][5]);
        assertEquals("K1", data.userAccount[1][7]);
    }
}
