package com.drateto.trade.account;

import android.content.Context;

import com.drateto.securities.tpparser.AccountListParser;
import com.drateto.securities.tpparser.AccountsParser;
import com.drateto.securities.tpparser.BidAccountListParser;
import com.drateto.securities.tpparser.CaexParser;
import com.drateto.securities.tpparser.ChtCaParser;
import com.drateto.securities.tpparser.FileDataParser;
import com.drateto.securities.tpparser.InventoryTelegramParser;
import com.drateto.securities.tpparser.OtpParser;
import com.drateto.securities.tpparser.OtpVerifyParser;
import com.drateto.securities.tpparser.LoginReplyParser;
import com.drateto.securities.tpparser.OrderReplyParser;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.tpparser.TpParser;
import com.drateto.securities.tpparser.W7008Parser;
import com.drateto.securities.tpparser.W9904Parser;
import com.drateto.securities.tpparser.W7014;
import com.drateto.securities.tpparser.WT0002;
import com.drateto.securities.tpparser.speedorder.equity.EquityItem;
import com.drateto.securities.tpparser.speedorder.equity.FOEquityResponse;
import com.drateto.securities.tpparser.speedorder.offset.FOOffsetResponse;
import com.drateto.securities.tpparser.speedorder.offset.OffsetItem;
import com.drateto.securities.tpparser.speedorder.position.OpenPositionItem;
import com.drateto.securities.tpparser.speedorder.unclosed.FOUnclosedPositionsResponse;

import java.nio.charset.StandardCharsets;

import app.calnodex.Response;

/**
 * Turns a reply of the TP trade server (app.calnodex.Response from TpSocket: securitiesId is the
 * function id, data the body after the 11-byte header) into a TPTelegramData, reading the body
 * with the parser of its function (table in parserFor; the request side and the whole format are
 * described in com.drateto.securities.object.TelegramBuilder). A failed reply gives its codes and
 * message and no parsed body; the reply of a function with no parser of its own is an account
 * function's, read as an account page reply (AccountsParser: tp an AccountsObject, body the text).
 */
public class TelegramDataParser {

    public static TPTelegramData parse(Context context, Response response) {
        TPTelegramData data = new TPTelegramData();
        if (response == null) {
            return data;
        }
        data.funcID = response.securitiesId == null ? "" : response.securitiesId.trim();
        data.peterCode = response.errorCode;
        data.gatewayCode = response.status;
        if (!response.isSuccess()) {
            data.message = response.message == null ? "" : response.message;
            return data;
        }
        TpParser parser = parserFor(data.funcID);
        if (parser == null) {
            // an account function's reply (the account pages, order pages and CertificateHelper
            // read its tp as the AccountsObject of an account page reply)
            parser = new AccountsParser();
        }
        parser.parseBytes(context, data, response.data);
        return data;
    }

    /** The reader of each function's reply; null for a function read by its page itself. */
    static TpParser parserFor(String funcID) {
        switch (funcID) {
            case "W7008":
                return new W7008Parser();
            case "W7002":
                return new BidAccountListParser();
            case "W7014":
                return new W7014();
            case "W7015":
                return new OtpParser();
            case "W7016":
                return new OtpVerifyParser();
            case "WT0002":
                return new WT0002();
            case "W3099":
                return new InventoryTelegramParser();
            case "CAEX":
                return new CaexParser();
            case "GETFILE":
                return new FileDataParser();
            case "CHCACHK":
            case "CHCAAPPLY":
            case "CHCARENEW":
            case "CHCAREGCA":
                return new ChtCaParser();
            case "W9904":
                return new W9904Parser();
            case "FSCACHK":
                return new com.drateto.securities.tpparser.FsCaParser();
            case "W1234":
                return new AccountsParser();
            case "W1111":
                return new AccountListParser();
            case "W2001":
            case "W2002":
            case "W2011":
            case "W2012":
                return new OrderReplyParser();
            case "W7003":
            case "W7005":
                return new LoginReplyParser();
            case "F3083":
                return new FOUnclosedPositionsResponse();
            case "F3087":
                return new FOEquityResponse();
            case "F3184":
                return new FOOffsetResponse();
            case "S3085":
            case "F3085":
            case "E3085":
                return new com.drateto.securities.tpparser.speedorder.OrderListResponse();
            case "E3083":
                return new OpenPositionItem();
            case "E3087":
                return new EquityItem();
            case "E3084":
                return new OffsetItem();
            default:
                return null;
        }
    }
}
