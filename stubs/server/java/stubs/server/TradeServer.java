/*
 * Stand-in (see StubServers) for the TP trade server (app.calnodex.TpSocket, util.PacketCodec).
 *   frame   '%9(@' | index int | length int | id int | body        (little-endian ints)
 *   echo    id 1999, body "0"; reply id 1999 "T<yyyyMMddHHmmss>\2I<idle seconds>\2" (first echo
 *           makes the socket ready)
 *   request body [profession][bsid length][raw length int][deflated length int][1][bsid\0]
 *           [deflated "telegram\0"] (see decode); the telegram is "KEY=value" items split by ';', FUN=<function
 *           id> first (securities.object.TelegramBuilder)
 *   reply   same id and index; body [status int 0][raw length int][deflated: function id in 10
 *           bytes, then 1 + text, or 0 + error code int + message length int + message]
 * Functions: W7003/W7005 login (wrong password refused with ERR_PASSWORD), W2001/W2002/W2011/W2012
 * order of the logged-in user's ID (W2001 a stock's, W2002 a future's or option's; a price, or M / N
 * at market; accepted, its message echoing order no, code, side, quantity@price; then listed on W1001's order page with the price and quantity sent, and by the speed-order
 * list S/F/E3085), W3099 inventory, W8001 the holdings page,
 * W1234 the user's account page (accounts, menu, trade parameters), GETFILE the trade template files (none),
 * OTP W7014 (where a code can go) -> W7015 (a code sent, logged; guid) -> W7016 (CODE=0 for the
 * code sent under that guid, CODE=1 otherwise).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

final class TradeServer implements StubServers.Handler {

    static final int ECHO = 1999;
    static final int IDLE_SECONDS = 60;
    static final int ERR_PASSWORD = 7001, ERR_NOT_LOGGED_IN = 7002, ERR_OTP = 7015, ERR_ORDER = 2001, ERR_FUNCTION = 9999;
    static final String TAG = "|>";

    private final StubServers servers;

    TradeServer(StubServers servers) {
        this.servers = servers;
    }

    @Override
    public void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        boolean loggedIn = false;
        while (true) {
            byte[] h = StubServers.readFully(in, 16);
            if (h[0] != '%' || h[1] != '9' || h[2] != '(' || h[3] != '@') throw new IOException("bad frame lead");
            int index = StubServers.intLE(h, 4);
            int length = StubServers.intLE(h, 8);
            int id = StubServers.intLE(h, 12);
            byte[] body = StubServers.readFully(in, length);
            if (id == ECHO) {
                String echo = "T" + StubData.now("yyyyMMddHHmmss") + "\u0002I" + IDLE_SECONDS + "\u0002";
                write(out, index, ECHO, echo.getBytes(StandardCharsets.US_ASCII));
                continue;
            }
            if (id == 1 || id == 3) continue; // one-way commands (PacketCodec.encodeMessage)
            String telegram = decode(body);
            Map<String, String> t = parse(telegram);
            String fun = t.getOrDefault("FUN", "");
            StubServers.log("tp", "index " + index + " " + telegram);
            Reply r;
            if (fun.equals("W7003") || fun.equals("W7005")) {
                r = login(t);
                loggedIn = r.ok;
            } else if (fun.equals("GETFILE")) { // the product's files, asked before a login too
                r = file(fun, t);
            } else if (!loggedIn) {
                r = Reply.error(fun, ERR_NOT_LOGGED_IN, "請先登入");
            } else if (fun.matches("W20(01|02|11|12)")) {
                r = order(fun, t);
            } else if (fun.equals("W1001")) {
                r = orderReport(fun);
            } else if (fun.matches("[SFE]3085")) {
                r = orderList(fun, t);
            } else if (fun.matches("W701[456]")) {
                r = otp(fun, t);
            } else if (fun.equals("W9904")) {  // certificate check (W9904Parser: 0 code, 1 message, 3 check code)
                String state = servers.data.account.certificateState;
                r = Reply.ok(fun, TAG + "0" + state + TAG + "1" + (state.equals("101") ? "憑證有效" : "尚未申請憑證") + TAG + "3" + checkCode());
            } else if (fun.equals("W1234")) {
                r = accounts(fun, t);
            } else if (fun.equals("W3099")) {
                r = inventory(fun);
            } else if (fun.equals("W8001")) {
                r = holdingsPage(fun, t);
            } else {
                r = Reply.error(fun, ERR_FUNCTION, fun + " 不提供");
            }
            write(out, index, id, reply(r));
        }
    }

    private Reply login(Map<String, String> t) {
        StubData.Account a = servers.data.account;
        String user = first(t, "ID", "UID", "ACC", "ACCOUNT", "BID");
        String pwd = first(t, "PWD", "PASSWORD", "PW");
        String fun = t.get("FUN");
        if (user == null || !(user.equalsIgnoreCase(a.loginId) || user.equals(a.account)))
            return Reply.error(fun, ERR_PASSWORD, "帳號或密碼錯誤");
        if (pwd == null || !pwd.equals(a.password)) return Reply.error(fun, ERR_PASSWORD, "帳號或密碼錯誤");
        return Reply.ok(fun, TAG + "0" + a.loginId + TAG + "1" + a.name + TAG + "2" + checkCode()
                + "\r\n" + a.broker + "," + a.account + ",S," + a.name
                + "\r\n" + a.broker + "," + a.account + ",F," + a.name); // stock and futures account
    }

    private Reply order(String fun, Map<String, String> t) {
        String code = first(t, "STK", "STOCK", "CODE", "SYMBOL");
        String price = first(t, "PRICE", "PRC");
        String qty = first(t, "QTY", "QUANTITY", "VOL");
        String side = first(t, "BS", "SIDE");
        String user = first(t, "ID");
        if (user == null || !user.equalsIgnoreCase(servers.data.account.loginId)) return Reply.error(fun, ERR_NOT_LOGGED_IN, "查無帳戶 " + user);
        StubData.Stock s = code == null ? null : servers.data.stocks.get(code);
        boolean market = "M".equals(price) || "N".equals(price); // a market order: 市價 M, 範圍市價 N (no price)
        long quantity;
        double p;
        try {
            quantity = Long.parseLong(qty);
            p = market ? 0 : Double.parseDouble(price);
        } catch (RuntimeException e) {
            return Reply.error(fun, ERR_ORDER, "委託價量有誤");
        }
        if (s == null) return Reply.error(fun, ERR_ORDER, "查無商品 " + code);
        boolean futures = s.marketType.matches("03|04|10"); // W2002 orders futures and options, W2001 stocks
        if (fun.equals("W2002") != futures && (fun.equals("W2001") || fun.equals("W2002"))) return Reply.error(fun, ERR_ORDER, "商品類別與委託不符 " + code);
        if (quantity <= 0 || !market && p <= 0) return Reply.error(fun, ERR_ORDER, "委託價量有誤");
        StubData.Order o = servers.data.placeOrder(code, side == null ? "B" : side.toUpperCase(Locale.US), price, quantity);
        return Reply.ok(fun, TAG + "0" + o.no + TAG + "1" + o.code + TAG + "2" + o.side + TAG + "3" + o.price
                + TAG + "4" + o.quantity + TAG + "5" + o.time + TAG + "6委託成功 " + o.no + " " + o.code + " " + (o.side.equals("S") ? "賣出 " : "買進 ") + o.quantity + "@" + o.price);
    }

    /** Tagged as the tpparser classes W7014, OtpParser and OtpVerifyParser read them (TelegramBuilder). */
    private Reply otp(String fun, Map<String, String> t) {
        StubData.Account a = servers.data.account;
        if (fun.equals("W7014"))
            return Reply.ok(fun, TAG + "0" + checkCode() + "\r\n" + TAG + "1" + a.name + TAG + "2" + a.account
                    + TAG + "3" + a.broker + "-" + a.account + TAG + "4" + a.phone + TAG + "5" + a.mail + TAG + "7" + a.loginId);
        if (fun.equals("W7015")) {
            String to = t.getOrDefault("PHONE", "").isEmpty() ? t.getOrDefault("MAIL", "") : t.get("PHONE");
            if (!to.equals(a.phone) && !to.equals(a.mail)) return Reply.error(fun, ERR_OTP, "無此接收方式 " + to);
            String guid = Integer.toHexString((to + System.nanoTime()).hashCode());
            String code = String.format(Locale.US, "%06d", Math.abs(guid.hashCode()) % 1000000);
            a.otps.put(guid, code);
            StubServers.log("tp", "OTP " + code + " sent to " + to + " (guid " + guid + ")");
            return Reply.ok(fun, TAG + "0" + checkCode() + TAG + "1" + guid + TAG + "4" + guid.substring(0, 2).toUpperCase(Locale.US));
        }
        String sent = a.otps.get(t.getOrDefault("GUID", ""));
        boolean ok = sent != null && sent.equals(t.get("CODE"));
        if (ok) a.otps.remove(t.get("GUID"));
        return Reply.ok(fun, "CODE=" + (ok ? "0" : "1") + "\r\nCHKCODE=" + checkCode());
    }

    /**
     * The account page of the user asked (W1234, TpParser.parseAccounts): the head line (title and
     * page text name the user), one "|>A" line per account of the user (branch, account, name,
     * type S stock / F futures), the "|>M" menu lines (code, name, command, menu type SO/FO) and
     * the order pages' report tabs and OPEN_TRADE as trade parameters; another user's id is refused.
     */
    private Reply accounts(String fun, Map<String, String> t) {
        StubData.Account a = servers.data.account;
        String user = first(t, "ID");
        if (user == null || !(user.equalsIgnoreCase(a.loginId) || user.equals(a.account)))
            return Reply.error(fun, ERR_NOT_LOGGED_IN, "查無帳戶 " + user);
        StringBuilder sb = new StringBuilder(TAG + "0" + TAG + "1" + a.name + " 帳務" + TAG + "2" + TAG + "3"
                + TAG + "4<p>" + a.name + " " + a.broker + "-" + a.account + "</p>");
        for (String type : new String[]{"S", "F"})
            sb.append("\r\n" + TAG + "A").append(a.broker).append(TAG + "1").append(a.account).append(TAG + "2").append(a.name)
                    .append(TAG + "3").append(type);
        for (String type : new String[]{"SO", "FO"})
            sb.append("\r\n" + TAG + "M").append(type.charAt(0)).append("01" + TAG + "1委託查詢" + TAG + "2FUN=W1001;ID=")
                    .append(a.loginId).append(";AC=").append(a.account).append(TAG + "3").append(type);
        sb.append("\r\n" + TAG + "MS02" + TAG + "1庫存查詢" + TAG + "2FUN=W8001;ID=").append(a.loginId).append(";AC=")
                .append(a.account).append(TAG + "3SO");
        sb.append("\r\nSTOCK_TABS=委託查詢:W1001\r\nFUTURE_TABS=委託查詢:W1001");
        sb.append("\r\nOPEN_TRADE=Y"); // the account trades: the 帳務 tile (MENU_I11) opens its account page
        // the position kinds (label:code) of the futures and options speed orders
        sb.append("\r\nFUTURES_POSITION_TYPES=自動,新倉,平倉,當沖\r\nFUTURES_POSITION_TYPE_MAP=自動:,新倉:0,平倉:1,當沖:2"
                + "\r\nTRADE_TYPE_CODES=自動,新倉,平倉\r\nTRADE_TYPE_MAP=自動:,新倉:0,平倉:1");
        return Reply.ok(fun, sb.toString());
    }

    /**
     * The order inquiry (W1001, an account function like W8001: its reply is an account page,
     * AccountsParser, whose "|>4" HTML the accounts page opens as AccountsDetail): one table row
     * per order of the day, with its number, code, name, side, price, quantity, time and state.
     */
    private Reply orderReport(String fun) {
        StringBuilder html = new StringBuilder("<table><tr><th>委託書號</th><th>代碼</th><th>名稱</th><th>買賣</th><th>價格</th>"
                + "<th>數量</th><th>時間</th><th>狀態</th></tr>");
        synchronized (servers.data.account.orders) {
            for (StubData.Order o : servers.data.account.orders) {
                StubData.Stock s = servers.data.stocks.get(o.code);
                html.append("<tr><td>").append(o.no).append("</td><td>").append(o.code).append("</td><td>").append(s == null ? "" : s.name)
                        .append("</td><td>").append(o.side.equals("S") ? "賣出" : "買進").append("</td><td>").append(o.price).append("</td><td>")
                        .append(o.quantity).append("</td><td>").append(o.time).append("</td><td>委託成功</td></tr>");
            }
        }
        return Reply.ok(fun, TAG + "0" + TAG + "1委託查詢" + TAG + "2" + TAG + "3" + TAG + "4" + html + "</table>");
    }

    /**
     * The speed-order list (S/F/E3085, tpparser.speedorder.OrderListResponse): the orders of the
     * contract asked (codes starting with TYPE; every order when TYPE is empty), one line each
     * "|>0no|>1side|>2price|>3quantity|>4time|>5state|>6sequence" (all still working).
     */
    private Reply orderList(String fun, Map<String, String> t) {
        String type = t.getOrDefault("TYPE", "");
        StringBuilder sb = new StringBuilder();
        synchronized (servers.data.account.orders) {
            for (StubData.Order o : servers.data.account.orders) {
                if (!o.code.startsWith(type)) continue;
                if (sb.length() > 0) sb.append("\r\n");
                sb.append(TAG + "0" + o.no + TAG + "1" + o.side + TAG + "2" + o.price + TAG + "3" + o.quantity
                        + TAG + "4" + o.time + TAG + "5委託成功" + TAG + "6" + o.no);
            }
        }
        return Reply.ok(fun, sb.toString());
    }

    /**
     * The holdings page of the account asked (W8001, an account function: its reply is an account
     * page, AccountsParser, whose "|>4" HTML the accounts page opens as AccountsDetail): one table
     * row per stock held, with its name, shares and average cost.
     */
    private Reply holdingsPage(String fun, Map<String, String> t) {
        StubData.Account a = servers.data.account;
        if (!a.account.equals(t.get("AC"))) return Reply.error(fun, ERR_NOT_LOGGED_IN, "查無帳戶 " + t.get("AC"));
        StringBuilder html = new StringBuilder("<table><tr><th>代碼</th><th>名稱</th><th>股數</th><th>成本均價</th></tr>");
        for (Map.Entry<String, long[]> h : a.holdings.entrySet()) {
            StubData.Stock s = servers.data.stocks.get(h.getKey());
            html.append("<tr><td>").append(h.getKey()).append("</td><td>").append(s == null ? "" : s.name).append("</td><td>")
                    .append(h.getValue()[0]).append("</td><td>").append(String.format(Locale.US, "%.2f", h.getValue()[1] / 100.0)).append("</td></tr>");
        }
        return Reply.ok(fun, TAG + "0" + TAG + "1庫存查詢" + TAG + "2" + TAG + "3" + TAG + "4" + html + "</table>");
    }

    /** Tagged as InventoryTelegramParser reads it: 0 count, 1 first code, 2 check code, then one item per further code. */
    private Reply inventory(String fun) {
        Map<String, long[]> h = servers.data.account.holdings;
        StringBuilder sb = new StringBuilder(TAG + "0" + h.size());
        boolean first = true;
        for (String code : h.keySet()) {
            sb.append(TAG).append(first ? "1" : "3").append(code);
            if (first) sb.append(TAG).append("2").append(checkCode());
            first = false;
        }
        if (first) sb.append(TAG).append("1,").append(TAG).append("2").append(checkCode());
        return Reply.ok(fun, sb.toString());
    }

    /**
     * GETFILE (TelegramBuilder.buildFileQuery): the stand-in holds no trade template files, so the
     * list (NAME=FILES) counts none ("@0") and a named file is not found. The reply is binary: the
     * name in 21 bytes, the version asked in 15, the content length (int) at 36, content from 41.
     */
    private Reply file(String fun, Map<String, String> t) {
        String name = t.getOrDefault("NAME", "");
        if (!name.equals("FILES")) return Reply.error(fun, ERR_FUNCTION, "查無檔案 " + name);
        byte[] content = "@0\r\n".getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[41 + content.length];
        byte[] n = name.getBytes(StandardCharsets.US_ASCII), v = t.getOrDefault("VER", "").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(n, 0, b, 0, Math.min(21, n.length));
        System.arraycopy(v, 0, b, 21, Math.min(15, v.length));
        StubServers.putIntLE(b, 36, content.length);
        System.arraycopy(content, 0, b, 41, content.length);
        return new Reply(fun, true, 0, new String(b, StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
    }

    private String checkCode() {
        return Integer.toHexString((servers.data.account.loginId + StubData.now("yyyyMMdd")).hashCode());
    }

    // ------------------------------------------------------------------ framing

    static final class Reply {
        final String fun, text;
        final boolean ok;
        final int code;
        final java.nio.charset.Charset charset; // of text's bytes: UTF-8, or ISO-8859-1 for a binary reply

        private Reply(String fun, boolean ok, int code, String text, java.nio.charset.Charset charset) {
            this.fun = fun == null ? "" : fun;
            this.ok = ok;
            this.code = code;
            this.text = text;
            this.charset = charset;
        }

        static Reply ok(String fun, String text) {
            return new Reply(fun, true, 0, text, StandardCharsets.UTF_8);
        }

        static Reply error(String fun, int code, String message) {
            return new Reply(fun, false, code, message, StandardCharsets.UTF_8);
        }
    }

    static byte[] reply(Reply r) {
        byte[] text = r.text.getBytes(r.charset);
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        byte[] fun = new byte[10];
        byte[] f = r.fun.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(f, 0, fun, 0, Math.min(9, f.length));
        t.write(fun, 0, 10);
        if (r.ok) {
            t.write(1);
            t.write(text, 0, text.length);
        } else {
            byte[] n = new byte[8];
            StubServers.putIntLE(n, 0, r.code);
            StubServers.putIntLE(n, 4, text.length);
            t.write(0);
            t.write(n, 0, 8);
            t.write(text, 0, text.length);
        }
        byte[] raw = t.toByteArray();
        byte[] deflated = deflate(raw);
        byte[] body = new byte[8 + deflated.length];
        StubServers.putIntLE(body, 0, 0);
        StubServers.putIntLE(body, 4, raw.length);
        System.arraycopy(deflated, 0, body, 8, deflated.length);
        return body;
    }

    private static void write(OutputStream out, int index, int id, byte[] body) throws IOException {
        byte[] h = {'%', '9', '(', '@', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        StubServers.putIntLE(h, 4, index);
        StubServers.putIntLE(h, 8, body.length);
        StubServers.putIntLE(h, 12, id);
        synchronized (out) {
            out.write(h);
            out.write(body);
            out.flush();
        }
    }

    /**
     * The telegram text of a PacketCodec.encodeRequest body. Its deflated data starts right after
     * the bsid as the class comment lays it out (11 + bsid length), or one byte earlier where
     * encodePacket copies it (10 + bsid length, over the bsid's last byte); both are read.
     */
    static String decode(byte[] body) throws IOException {
        if (body.length < 11) throw new IOException("short telegram body");
        int bsidLength = body[1] & 0xFF;
        int raw = StubServers.intLE(body, 2);
        IOException failure = null;
        for (int start : new int[]{10 + bsidLength, 11 + bsidLength}) {
            Inflater inflater = new Inflater();
            inflater.setInput(body, start, body.length - start);
            byte[] out = new byte[raw];
            try {
                int n = inflater.inflate(out);
                int end = n;
                while (end > 0 && out[end - 1] == 0) end--;
                return new String(out, 0, end, StandardCharsets.UTF_8);
            } catch (DataFormatException | RuntimeException e) {
                failure = new IOException("telegram not deflated", e);
            } finally {
                inflater.end();
            }
        }
        throw failure;
    }

    static byte[] deflate(byte[] input) {
        Deflater d = new Deflater();
        d.setInput(input);
        d.finish();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) o.write(buf, 0, d.deflate(buf));
        d.end();
        return o.toByteArray();
    }

    /** The items of a request text (securities.object.TelegramBuilder: "KEY=value;...", %25 %3B %3D). */
    static Map<String, String> parse(String telegram) {
        Map<String, String> t = new LinkedHashMap<>();
        for (String item : telegram.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0) t.put(item.substring(0, eq).trim().toUpperCase(Locale.US),
                    item.substring(eq + 1).replace("%3D", "=").replace("%3B", ";").replace("%25", "%"));
        }
        return t;
    }

    private static String first(Map<String, String> t, String... keys) {
        for (String k : keys) {
            String v = t.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }
}
