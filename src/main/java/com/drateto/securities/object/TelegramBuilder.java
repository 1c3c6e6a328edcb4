package com.drateto.securities.object;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the request texts of the TP trade server. The TP trade protocol, as this app speaks it:
 * <p>
 * Request: a text sent through PushSender/TpSocket (PacketCodec frames it): items split by ';',
 * each "KEY=value", the first always "FUN=function id". In a value '%', ';' and '=' are written
 * as %25, %3B and %3D (decode with {@link #parse}). Most requests also carry SN (sequence: "G:" +
 * product id + serial), IMEI and MARGIN (the clock margin in ms), and APP (the package name given
 * to {@link #init}) once set.
 * <p>
 * Reply: the TP header's 10-byte slot holds the function id answered; the body is UTF-8 text of
 * lines split by "\r\n", each line of items split by "|>", each item a one-character tag and its
 * value (so a line reads "|>0...|>1..."). com.drateto.trade.account.TelegramDataParser reads it
 * with the parser of its function:
 * <ul>
 * <li>W7008 (check): "|>0Y" on success (W7008Parser).</li>
 * <li>W7002 (a user id's branches and accounts, {@link #createQueryTelegram}): BidAccountListParser.</li>
 * <li>W7014 (OTP receivers, {@link #buildBasic}): first line "|>0check code[|>6extra]", then one
 * line per receiver "|>1name|>2description|>3value|>4phone,phone|>5mail,mail|>7key" (W7014).</li>
 * <li>W7015 (send OTP, {@link #build}): "|>0check code|>1guid|>4previous code" (OtpParser).</li>
 * <li>W7016 (verify OTP, {@link #buildVerify}): lines "CODE=0" (0 = verified) and
 * "CHKCODE=check code" (OtpVerifyParser).</li>
 * <li>WT0002 (futures assets): summary line then one line per contract (WT0002).</li>
 * <li>W3099 (inventory): "|>0count|>1id|>2check code" (InventoryTelegramParser).</li>
 * <li>W1234 / W1111 (account page / account list): "|>0css|>1login title|>2login HTML|>3HTML
 * parameters|>4page HTML", then "|>A..." account lines, "|>M..." menu lines, "KEY=value" trade
 * parameters (TpParser.parseAccounts, AccountsObject).</li>
 * <li>W9904 (TWCA certificate check): "|>0code (100 none, 101 applied, 102 past protection, 104
 * registered, 105 to apply again; negative: refused)|>1certificate message|>2message to show|>3check
 * code" (W9904Parser, parse id CACHK).</li>
 * <li>CHCACHK / CHCAAPPLY / CHCARENEW / CHCAREGCA (CHT certificate check, apply, renew,
 * register): "|>0code|>1certificate message|>2status|>3message to show|>4renewal notice|>5Y when
 * the id is asked|>6check dialog setting|>7certificate text" (ChtCaParser).</li>
 * <li>CAEX (certificate): "|>0ca type|>1serial|>2Base64 certificate" (CaexParser).</li>
 * <li>F3083 / F3087 / F3184 (futures/options unclosed positions, equity, offsets; OrderQueryBuilder, sent through
 * {@link #buildTelegram}): rows read by tpparser.speedorder FOUnclosedPositionsResponse / FOEquityResponse /
 * FOOffsetResponse; E3083 / E3087 / E3084 (overseas) by OpenPositionItem / EquityItem / OffsetItem; S/F/E3085 is the
 * speed order list (SpeedOrderTimer).</li>
 * <li>GETFILE (file, {@link #buildFileQuery}): binary: name in 21 bytes (NUL padded), version in
 * 15, content length as a 4-byte little-endian int at 36, content from byte 41; the name FILES
 * gives the list "@count" then "date;size;name" lines (FileDataParser).</li>
 * </ul>
 * Any other function's reply is an account function's: read as an account page reply (AccountsParser;
 * TPTelegramData.tp an AccountsObject, .body the text). A failed reply carries
 * the error code and message in the header instead of a body.
 */
public class TelegramBuilder {
    private static String packageName = "";

    public static void init(String appPackageName) {
        packageName = appPackageName == null ? "" : appPackageName;
    }

    /** Downloads a file (or, with fileName "FILES", the list of files) of a product. */
    public static String buildFileQuery(String fileName, String version, String directory, String extension,
            String prodId, String org) {
        return compose("GETFILE", "NAME", fileName, "VER", version, "DIR", directory, "EXT", extension,
                "PROD", prodId, "ORG", org);
    }

    /** The same request as buildFileQuery, named by the file asked for. */
    public static String buildRequestName(String fileName, String version, String directory, String extension,
            String prodId, String org) {
        return buildFileQuery(fileName, version, directory, extension, prodId, org);
    }

    /** W7014: asks which phones and mail addresses the user's OTP can be sent to. */
    public static String buildBasic(UserInfo user, String seqNo, String imei, Long margin, String chkCode) {
        return compose("W7014", "ID", user.getAccountId(), "SN", seqNo, "IMEI", imei, "MARGIN", str(margin),
                "CHKCODE", chkCode);
    }

    /** W7015: sends an OTP to the phone or mail address given (the other left empty). */
    public static String build(UserInfo user, String seqNo, String imei, Long margin, String phone, String mail,
            String branch, String account1, String type1, String account2, String type2, String account3,
            String type3, String account4, String type4) {
        return compose("W7015", "ID", user.getAccountId(), "SN", seqNo, "IMEI", imei, "MARGIN", str(margin),
                "PHONE", phone, "MAIL", mail, "BID", branch, "AC1", account1, "TYPE1", type1, "AC2", account2,
                "TYPE2", type2, "AC3", account3, "TYPE3", type3, "AC4", account4, "TYPE4", type4);
    }

    /** W7016: checks the OTP code the user typed against the one sent under guid. */
    public static String buildVerify(UserInfo user, String seqNo, String imei, Long margin, String code,
            String type, String guid) {
        return compose("W7016", "ID", user.getAccountId(), "SN", seqNo, "IMEI", imei, "MARGIN", str(margin),
                "CODE", code, "TYPE", type, "GUID", guid);
    }

    /** W3099: lists the stocks held in an account (InventoryTelegramParser reads the reply). */
    public static String buildStockListQuery(String id, String password, String accountType, String branchId,
            String account, String key, String seqNo, String prodId, String imei, Object margin) {
        return compose("W3099", "ID", id, "PWD", password, "TYPE", accountType, "BID", branchId, "AC", account,
                "KEY", key, "SN", seqNo, "PROD", prodId, "IMEI", imei, "MARGIN", str(margin));
    }

    /** CHCACHK: asks the state of the account's CHT certificate (and what an order needs). */
    public static String buildCaCheck(String apid, String channel, String appCode, String deviceId, String accountId,
            String key, String caParam, String birthday, String caMsg, String caKey) {
        return compose("CHCACHK", "APID", apid, "CHANNEL", channel, "APPCODE", appCode, "DEVICE", deviceId,
                "ID", accountId, "KEY", key, "PARAM", caParam, "BIRTHDAY", birthday, "CAMSG", caMsg, "CAKEY", caKey);
    }

    /** CHCAREGCA: registers the certificate just installed for the account with the broker. */
    public static String buildCaApply(String apid, String appCode, String channel, String deviceId, String accountId,
            String key, String caMsg, String birthday) {
        return compose("CHCAREGCA", "APID", apid, "APPCODE", appCode, "CHANNEL", channel, "DEVICE", deviceId,
                "ID", accountId, "KEY", key, "CAMSG", caMsg, "BIRTHDAY", birthday);
    }

    /**
     * An order (W2001 stock, W2011 odd lot, W2002 futures/options, W2012 foreign): the account
     * (branch-account), product, side B/S, price and quantity. Reply body "|>0order no|>1code|>2side
     * |>3price|>4quantity|>5time|>6message" (OrderReplyParser); a refused order carries the error
     * code and message in the header.
     */
    public static String buildOrder(String fun, String id, String account, String stock, String side, String price,
            String quantity, String tpPassword, String seqNo, String imei, Object margin) {
        return compose(fun, "ID", id, "AC", account, "STK", stock, "BS", side, "PRICE", price, "QTY", quantity,
                "TPWD", tpPassword, "SN", seqNo, "IMEI", imei, "MARGIN", str(margin));
    }

    /**
     * A cancel (S2001 stock, F2001 futures/options, E2001 overseas): the working order orderNo of
     * the account (branch-account) for product stock, side B/S, quantity to cancel. Reply: the header
     * carries the result (the speed order page counts the answers of a batch).
     */
    public static String buildCancel(String fun, String id, String account, String stock, String side, String orderNo,
            String quantity, String seqNo, String imei, Object margin) {
        return compose(fun, "ID", id, "AC", account, "STK", stock, "BS", side, "ORDNO", orderNo, "QTY", quantity,
                "SN", seqNo, "IMEI", imei, "MARGIN", str(margin));
    }

    /**
     * WTMSGT: the trading session of a TW futures/options product code ("*" + kind for none) in
     * market "3" futures or "4" options; type "3" asks the session times.
     */
    public static String getTradeTime(String code, String market, String type) {
        return compose("WTMSGT", "STK", code, "MKT", market, "TYPE", type);
    }

    /** W1001: the account's orders of the day; reply an account page (AccountsParser) whose HTML lists them. */
    public static String buildOrderReport(String id, String account, String seqNo, String imei, Object margin) {
        return compose("W1001", "ID", id, "AC", account, "SN", seqNo, "IMEI", imei, "MARGIN", str(margin));
    }

    /**
     * W1234: the account page of logged-in user id (reply: the head line, "|>A" account lines,
     * "|>M" menu lines and "KEY=value" trade parameters, TpParser.parseAccounts).
     */
    public static String buildAccounts(String id, String seqNo, String imei, Object margin) {
        return compose("W1234", "ID", id, "SN", seqNo, "IMEI", imei, "MARGIN", str(margin));
    }

    /**
     * W7003: the trading-account login of user id with password, at branch bid ("" when the
     * broker has none), with the phone's serial, IMEI, model and clock margin. Reply read by
     * LoginReplyParser; a refused login carries the error code and message in the header.
     */
    public static String buildLogin(String id, String password, String bid, String seqNo, String imei, String model,
            Object margin) {
        return compose("W7003", "ID", id, "PWD", password, "BID", bid, "SN", seqNo, "IMEI", imei, "MODEL", model,
                "MARGIN", str(margin));
    }

    /**
     * W7003 as the multi-broker login page sends it (MTK_BrokerLoginFrame): the login of user id
     * (or, by account, branch bid and account) with password and its type (V voice, N web), the
     * certificate's serial, CN and date when one is kept, the product, the user's keys, the
     * account's var and the accounts already logged in (";" between them).
     */
    public static String buildLogin(String id, String bid, String account, String password, String passwordType,
            String caSerial, String caCn, String caDate, String seqNo, String imei, long margin, String prodId,
            String userKeys, String var, String loginAccounts) {
        return compose("W7003", "ID", id, "BID", bid, "AC", account, "PWD", password, "PWDTYPE", passwordType,
                "CASN", caSerial, "CACN", caCn, "CADATE", caDate, "SN", seqNo, "IMEI", imei, "MARGIN", str(margin),
                "PROD", prodId, "KEY", userKeys, "VAR", var, "ACCS", loginAccounts);
    }

    /** buildLogin's W7003 with the product kinds (S, F, G) of the sub-accounts kept for the user. */
    public static String buildLoginWithProducts(String id, String bid, String account, String password,
            String passwordType, String caSerial, String caCn, String caDate, String seqNo, String imei, long margin,
            String prodId, String userKeys, String var, String loginAccounts, String products) {
        return buildLogin(id, bid, account, password, passwordType, caSerial, caCn, caDate, seqNo, imei, margin,
                prodId, userKeys, var, loginAccounts) + ";PRODUCTS=" + encode(products);
    }

    /**
     * W7003 by branch and account: bid, account and password may each list several accounts
     * joined by ";" in the same order (one login for them all).
     */
    public static String buildBidLogin(String bid, String account, String password, String seqNo, String imei,
            long margin, String prodId) {
        return compose("W7003", "BID", bid, "AC", account, "PWD", password, "SN", seqNo, "IMEI", imei,
                "MARGIN", str(margin), "PROD", prodId);
    }

    /**
     * W7005: the login of several user ids at once; id, password and passwordType list them
     * joined by ";" in the same order. The reply reads as W7003's (LoginReplyParser).
     */
    public static String buildMultiAccountLogin(String id, String password, String seqNo, String imei, long margin,
            String prodId, String passwordType) {
        return compose("W7005", "ID", id, "PWD", password, "SN", seqNo, "IMEI", imei, "MARGIN", str(margin),
                "PROD", prodId, "PWDTYPE", passwordType);
    }

    /**
     * W7002: the branches and accounts of user id (the multi-broker login's ID search). Reply
     * read by BidAccountListParser: a first line, an optional "|>3check code" line, then one
     * "|>1branch|>2account" line per account (TPTelegramData.bids / accounts).
     */
    public static String createQueryTelegram(String id, String seqNo, String imei, long margin) {
        return compose("W7002", "ID", id, "SN", seqNo, "IMEI", imei, "MARGIN", str(margin));
    }

    /** CAEX: downloads the user's certificate (reply read by CaexParser). */
    public static String buildCertificate(String id, String password, String key, String prodId) {
        return compose("CAEX", "ID", id, "PWD", password, "KEY", key, "PROD", prodId);
    }

    /** W9904: asks the state of the user's TWCA certificate (reply read by W9904Parser). */
    public static String buildTwcaCheck(String id, String password, String prodId) {
        return compose("W9904", "ID", id, "PWD", password, "PROD", prodId);
    }

    /**
     * W9904 with the device's TWCA certificate (serial, authorization code, expiry): asks its state
     * for the user id of app key (reply read by W9904Parser, parse id CACHK).
     */
    public static String buildLoginTelegram(String id, String certNo, String authCode, String expiry, String seqNo,
            String ip, String imei, Object margin, String key) {
        return compose("W9904", "ID", id, "CANO", certNo, "AUTH", authCode, "EXPIRY", expiry, "SN", seqNo, "IP", ip,
                "IMEI", imei, "MARGIN", str(margin), "KEY", key);
    }

    /** CAEX with the certificate password the user typed (user.getCaMp()): downloads the user's certificate. */
    public static String buildPasswordTelegram(UserInfo user, String seqNo, String prodId, String imei, Object margin) {
        return compose("CAEX", "ID", user.getAccountId(), "PWD", user.getCaMp(), "KEY", user.getKey(), "PROD", prodId,
                "SN", seqNo, "IMEI", imei, "MARGIN", str(margin));
    }

    /**
     * FSCACHK: asks the state of the account's FS (PKCS) certificate, sending the device's
     * certificate type, start, number and expiry; reply "|>0code|>1state|>2certificate number
     * |>3certificate date|>4revoke state|>5message|>6password type" (FsCaParser, parse id FSCACHK).
     */
    public static String buildCheckTelegram(String id, String key, String certType, String certStart, String certNo,
            String certExpiry, String seqNo, String imei, Object margin) {
        return compose("FSCACHK", "ID", id, "KEY", key, "TYPE", certType, "START", certStart, "CANO", certNo,
                "EXPIRY", certExpiry, "SN", seqNo, "IMEI", imei, "MARGIN", str(margin));
    }

    /** CAUPLOAD: keeps the device's certificate (number and text) on the server for the user's other devices. */
    public static String buildCaUpload(String id, String certNo, String certData, String prodId) {
        return compose("CAUPLOAD", "ID", id, "CANO", certNo, "CERT", certData, "PROD", prodId);
    }

    /**
     * A password change run as a login function: command 100103 changes the login password of
     * user id, 100104 the futures order password of account (branch bid); the function code is
     * the request's FUN. A refused change carries the error code and message in the header.
     */
    public static String buildChangePassword(int command, String id, String bid, String account, String oldPassword,
            String newPassword, String seqNo, String imei, String model, Object margin) {
        return compose(String.valueOf(command), "ID", id, "BID", bid, "AC", account, "OLDPWD", oldPassword,
                "NEWPWD", newPassword, "SN", seqNo, "IMEI", imei, "MODEL", model, "MARGIN", str(margin));
    }

    /**
     * Sends a query built elsewhere (e.g. OrderQueryBuilder) on behalf of the logged-in user id at
     * branch bid and account; checkFlag "Y" asks the server to check that the account belongs to the
     * user. The query's items stay first (FUN leads).
     */
    public static String buildTelegram(String id, String bid, String account, String checkFlag, String query) {
        return query + ";LID=" + encode(id) + ";LBID=" + encode(bid) + ";LAC=" + encode(account) + ";CHK=" + encode(checkFlag);
    }

    /** Splits a request text back into its items, FUN first, values decoded. */
    public static Map<String, String> parse(String telegram) {
        Map<String, String> items = new LinkedHashMap<>();
        if (telegram == null || telegram.isEmpty()) {
            return items;
        }
        for (String item : telegram.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                items.put(item.substring(0, eq), decode(item.substring(eq + 1)));
            }
        }
        return items;
    }

    static String compose(String fun, String... keyValues) {
        StringBuilder b = new StringBuilder("FUN=").append(fun);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            b.append(';').append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
        }
        if (!packageName.isEmpty()) {
            b.append(";APP=").append(encode(packageName));
        }
        return b.toString();
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("%", "%25").replace(";", "%3B").replace("=", "%3D");
    }

    private static String decode(String value) {
        return value.replace("%3D", "=").replace("%3B", ";").replace("%25", "%");
    }
}
