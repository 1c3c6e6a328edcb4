package com.drateto.securities.tpparser;

import java.util.ArrayList;

/**
 * One reply of the TP trade server as TelegramDataParser hands it to the pages: the function id
 * it answers (funcID), the id of the parser that filled it (parse_funcID), the reply's result
 * codes, and what the parser for that function read from the body. Fields a reply does not carry
 * keep their defaults.
 */
public class TPTelegramData implements java.io.Serializable {
    /** Function id of the reply (the 10-byte slot of the TP header), e.g. "W7003". */
    public String funcID = "";
    /** Set by the parser that read the body (most set it to funcID); "" when none did. */
    public String parse_funcID = "";
    /** Server error code and gateway status of a failed reply (0 and 0 when it succeeded). */
    public int peterCode;
    public int gatewayCode;
    /** Error text of a failed reply, "" otherwise. */
    public String message = "";
    /** The body as text (every reply). */
    public String body = "";
    /** The parser's result object (OtpInfo, W7014Result, String[] ...), or the body text. */
    public Object tp;
    public String checkCode = "";

    // login / accounts
    public String[] bids;
    public String[] accounts;
    public String[][] userAccount;
    public String[] reloginmsg = new String[3];
    public boolean isW7008Success;

    // OTP (W7014 media list, W7015 request, W7016 verify)
    public ArrayList<String> receiveOTPList;
    public String getOtpGUID = "";
    public String getOtpPREVCODE = "";
    public OtpParser.OtpInfo w7015OtpItem;
    public boolean isOtpVerificationSuccess;

    // speed order pages' replies (F3083, F3087, F3184, E3083, E3087, E3084)
    public com.drateto.securities.tpparser.speedorder.SpeedOrderResponse wTmsgParserItem;

    // inventory (W3099) and futures assets (WT0002)
    public int counts;
    public String[] stocks;
    public WT0002.AccountSummary wt0002Result;

    // certificate exchange (CAEX)
    public String catype = "";
    public String CAEXNO = "";
    public byte[] ca;

    // TWCA certificate check reply (W9904, parse_funcID "CACHK")
    public String CACODE = "";
    public String CAMSG = "";
    public String SHOWMSG = "";

    // FS (PKCS) certificate check reply (FSCACHK, parse id FSCACHK): code, state (-1 none to check,
    // 0 none, 1 applied, 2 open, 3 registered, 5 to open, 6/8 apply/renew pending, 7/9 applied with
    // apply/renew pending), the certificate number and date the server has, its revoke state, a
    // message to show and the password type the issuer asks
    public String FS_CODE = "";
    public String FS_state = "";
    public String FS_CACN = "";
    public String FS_CADATE = "";
    public String FS_REVOKE = "";
    public String FS_MESSAGE = "";
    public String FS_PASSTYPE = "";

    // CHT certificate replies (CHCACHK check, CHCAAPPLY apply, CHCARENEW renew, CHCAREGCA register)
    public String CHT_CODE = "";
    public String CHT_CA_MSG = "";
    public String CHT_SIMPLE_STATUS = "";
    public String CHT_SHOW_MSG = "";
    public String CHT_RENEW_MSG = "";
    public String CHT_NEED_ID = "";
    public String CHT_CA_PARAM = "";
    public String CHT_CA_DATA = "";

    // file download (FILES): name, 15-byte version, content
    public String fileName = "";
    public byte[] version;
    public byte[] data;
    /** Bytes of the file content (the reply's length less its 41-byte head). */
    public int fileSize;
}
