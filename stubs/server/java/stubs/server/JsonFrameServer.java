/*
 * Stand-in (see StubServers) for the tfb/MTF config socket and the calnodex member socket, which
 * share one framing (app.calnodex.MtfSocket / CalnodexSocket, variable.object.mtf.MTF /
 * calnodex.Calnodex):
 *   request  88 02 52 52 | packetId int | 0 | 0 | apiCode int | apiVersion short | bodyLen int | UTF-8 JSON
 *   reply    88 02 52 52 | packetId int | compression 0 | encryption 0 | bodyLen int | UTF-8 JSON
 * (big-endian). Api 1 is the handshake, api 2 (packet 0) the heartbeat; both sockets answer every
 * api code of both sets, so either port may be given for either list.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class JsonFrameServer implements StubServers.Handler {

    static final String OK = "00000", NOT_DATA = "80005", NOT_UPDATE = "80009", NO_ANNOUNCEMENT = "80036";
    static final String RELOGIN = "90074", ADD_MEMBER = "90085", BAD_OTP = "90011", BAD_KEY = "90012", NO_MEMBER = "90013";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Api versions the client sends (MTF.Api / Calnodex.Api); another version is refused. */
    private static final Map<Integer, Integer> VERSIONS = new LinkedHashMap<>();

    static {
        int[][] v = {{1, 1}, {2, 1}, {101, 5}, {124, 3}, {201, 2}, {202, 2}, {203, 2}, {206, 2}, {207, 2}, {208, 4},
                {210, 2}, {212, 2}, {214, 3}, {215, 2}, {216, 2}, {221, 2}, {222, 2}, {223, 3}, {224, 3}, {225, 2},
                {226, 1}, {228, 1}, {229, 1}, {102, 2}, {103, 2}, {104, 5}, {106, 5}, {108, 2}, {134, 2}, {135, 2},
                {138, 1}};
        for (int[] p : v) VERSIONS.put(p[0], p[1]);
    }

    /** The versioned config lists: api code -> name of the version field in the request. */
    private static final Map<Integer, String> VERSION_FIELDS = new LinkedHashMap<>();

    static {
        VERSION_FIELDS.put(124, "ver");
        VERSION_FIELDS.put(201, "param_ver");
        VERSION_FIELDS.put(203, "file_ver");
        VERSION_FIELDS.put(206, "ver");
        VERSION_FIELDS.put(207, "tree_ver");
        VERSION_FIELDS.put(208, "ver");
        VERSION_FIELDS.put(210, "warrant_ver");
        VERSION_FIELDS.put(212, "ver");
        VERSION_FIELDS.put(215, "ver");
        VERSION_FIELDS.put(216, "ver");
        VERSION_FIELDS.put(223, "ver");
        VERSION_FIELDS.put(224, "ver");
    }

    /** Files the CDN serves under /files/ and the file list (203) names. */
    static final Map<String, String> FILES = new LinkedHashMap<>();
    /** Files the CDN serves zipped as /files/web.zip (listed too), which the app unzips into its web folder. */
    static final Map<String, String> WEB_FILES = new LinkedHashMap<>();

    static byte[] webZip() throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> f : WEB_FILES.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(f.getKey()));
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    static {
        FILES.put("pkey.txt", "{\"code\":\"00000\",\"list\":[]}");
        // the page style and the finance-analysis template (SidecWebFragment: '#' is dropped, each
        // key between two 0x1F marks is filled from the quote server's ADTDdata reply)
        FILES.put("CSS.lst", "<head><style>body{color:white;background:black}td{padding:4px}</style></head><body>");
        FILES.put("S17.lst", "<h3>\u001fNAME\u001f(\u001fCODE\u001f)</h3><table>"
                + "<tr><td>股價</td><td>\u001fPRICE\u001f</td></tr>"
                + "<tr><td>近四季EPS</td><td>\u001fEPS_Q1\u001f / \u001fEPS_Q2\u001f / \u001fEPS_Q3\u001f / \u001fEPS_Q4\u001f</td></tr>"
                + "<tr><td>近四季EPS合計</td><td>\u001fEPS_4Q\u001f</td></tr>"
                + "<tr><td>本益比</td><td>\u001fPER\u001f</td></tr>"
                + "<tr><td>現金股利</td><td>\u001fCASH_DIVIDEND\u001f</td></tr>"
                + "<tr><td>殖利率</td><td>\u001fYIELD\u001f</td></tr></table>");
        // the popular warrants' page (WebContentFragment, item H_5COLS): the top five of the quote
        // server's ACrank answer, its keys row by row
        StringBuilder rank = new StringBuilder("<table><tr><td>權證</td><td>成交價</td><td>漲跌幅</td><td>成交量</td><td>實質槓桿</td></tr>");
        for (int i = 1; i <= 5; i++) rank.append(String.format("<tr><td>\u001fN%1$d\u001f</td><td>\u001fP%1$d\u001f</td><td>\u001fR%1$d\u001f</td><td>\u001fV%1$d\u001f</td><td>\u001fL%1$d\u001f</td></tr>", i));
        FILES.put("H_5COLS.lst", rank.append("</table>").toString());
        // the after-market pages (MarketInfoWebFragment, AHD_1_Item), read from the web folder: '#'
        // is dropped and the key result is filled with the quote server's JSON answer to ADTwAnaly
        // / ADCorpRank, which the page's script lays out; a stock's link "02,code" opens its detail
        String page = "<html><head><meta charset=\"utf-8\"><style>body{color:white;background:black}td{padding:4px}a{color:yellow}</style></head>"
                + "<body><div id=\"p\"></div><script>var r=\u001fresult\u001f.root, h='<h3>'+r.date+'</h3><table>';";
        WEB_FILES.put("ADTwAnaly.lst", page + "for(var i=0;i<r.result.length;i++)h+='<tr><td>'+r.result[i].n+'</td><td>'+r.result[i].v+'</td></tr>';"
                + "document.getElementById('p').innerHTML=h+'</table>';</script></body></html>");
        WEB_FILES.put("ADCorpRank.lst", page + "h+='<tr><td>'+r.result+'</td><td>外資</td><td>投信</td><td>自營商</td><td>合計</td></tr>';"
                + "for(var i=0;i<r.item.length;i++){var t=r.item[i];h+='<tr><td><a href=\"02,'+t.stk.split(' ')[0]+'\">'+t.stk+'</a></td><td>'+t.f+'</td><td>'+t.t+'</td><td>'+t.d+'</td><td>'+t.s+'</td></tr>';}"
                + "document.getElementById('p').innerHTML=h+'</table>';</script></body></html>");
        // the branch map (config Sec_Map_Code, class mode): a line of areas "id;name", then one line
        // per area "id$code;name;phone;address;longitude;latitude$..." (trade.secarea.BranchList)
        FILES.put("SecMapBranch.txt", "N;北部$S;南部\r\n"
                + "N$101;台北分公司;02-2345-6789;台北市信義路一段1號;121.5654;25.0330$102;新竹分公司;03-512-3456;新竹市光復路二段2號;120.9969;24.7961\r\n"
                + "S$201;高雄分公司;07-334-5678;高雄市中正四路3號;120.3014;22.6273");
    }

    /**
     * Category trees the CDN serves under /files/ (named by the tree list, api 207), by market func:
     * AB the international markets, one category per market type of StubData's foreign products;
     * TW the Taiwan categories (StubData.TW_TREE); FUT and OPT the futures and options categories
     * (StubData.FUTURES, OPTIONS).
     */
    static final Map<String, String> CATEGORY_FILES = new LinkedHashMap<>();

    static {
        CATEGORY_FILES.put("AB.tree", "{\"root\":{\"ver\":\"" + StubData.CONFIG_VERSION + "\",\"L1\":["
                + "{\"id\":\"11\",\"name\":\"美股\"},{\"id\":\"12\",\"name\":\"港股\"},"
                + "{\"id\":\"13\",\"name\":\"陸股\"},{\"id\":\"10\",\"name\":\"外匯\"}]}}");
        CATEGORY_FILES.put("TW.tree", StubData.treeJson(StubData.TW_TREE));
        // FUT/OPT: the futures and options categories of StubData (tabs L1, categories L2)
        CATEGORY_FILES.put("FUT.tree", StubData.derivativeTree(StubData.FUTURES));
        CATEGORY_FILES.put("OPT.tree", StubData.derivativeTree(StubData.OPTIONS));
    }

    private final StubServers servers;
    private final String name;

    JsonFrameServer(StubServers servers, String name) {
        this.servers = servers;
        this.name = name;
    }

    @Override
    public void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            byte[] h = StubServers.readFully(in, 20);
            if ((h[0] & 0xFF) != 0x88 || h[1] != 2 || h[2] != 'R' || h[3] != 'R')
                throw new IOException("bad frame lead");
            ByteBuffer b = ByteBuffer.wrap(h, 4, 16);
            int packetId = b.getInt();
            b.get();
            b.get();
            int api = b.getInt();
            int version = b.getShort();
            int len = b.getInt();
            String body = new String(StubServers.readFully(in, len), StandardCharsets.UTF_8);
            String reply = answer(api, version, body);
            byte[] data = reply.getBytes(StandardCharsets.UTF_8);
            ByteBuffer r = ByteBuffer.allocate(14 + data.length);
            r.put((byte) 0x88).put((byte) 2).put((byte) 'R').put((byte) 'R');
            r.putInt(packetId).put((byte) 0).put((byte) 0).putInt(data.length).put(data);
            out.write(r.array());
            out.flush();
        }
    }

    /** The JSON answer to one request. */
    String answer(int api, int version, String body) {
        Integer expected = VERSIONS.get(api);
        if (expected == null) return result(NOT_DATA, "unknown api " + api);
        if (expected != version) return result(NOT_DATA, "api " + api + " version " + version + " not served");
        JsonObject req;
        try {
            JsonElement e = body.isEmpty() || api == 2 ? new JsonObject() : JsonParser.parseString(body);
            req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return result(NOT_DATA, "request is not JSON");
        }
        if (api != 2) StubServers.log(name, "api " + api + " " + body);
        String field = VERSION_FIELDS.get(api);
        if (field != null && StubData.CONFIG_VERSION.equals(str(req, field)))
            return result(NOT_UPDATE, "no update");
        switch (api) {
            case 1: return result(OK, "handshake ok");
            case 2: return result(OK, "alive");
            case 101: return getInfo();
            case 124: return ok("uri", "/sound", "sn", "1", "ver", StubData.CONFIG_VERSION,
                    "data", list(map("fn", "deal", "text", "成交")));
            case 201: return paramList();
            case 202: return params(req);
            case 203: return fileList();
            case 206: return alertConditions();
            case 207: return ok("ver", StubData.CONFIG_VERSION, "path", "/files/", "list",
                    categoryTrees());
            case 208: return jumpPoints();
            case 210: return ok("ver", StubData.CONFIG_VERSION, "L1", list(map("catid", "01", "n", "上市"), map("catid", "02", "n", "上櫃")));
            case 212: return quoteFormat();
            case 214: return ok("list", new ArrayList<>());
            case 215: return ok("ver", StubData.CONFIG_VERSION, "list", list(map("code", "001", "area", "台北", "name", "總公司",
                    "address", "台北市信義區測試路1號", "tel", "02-0000-0000", "fax", "02-0000-0001", "x", "121.56", "y", "25.03", "seq", "1", "option", "")));
            case 216: return ok("ver", StubData.CONFIG_VERSION, "list", new ArrayList<>());
            case 221: return ok("list", new ArrayList<>());
            case 222: case 225: return ok("ver", StubData.CONFIG_VERSION, "list", new ArrayList<>());
            case 223: return ok("ver", StubData.CONFIG_VERSION, "list", list(map("acc", servers.data.account.account, "n", "TP",
                    "passtype", "0", "ver", StubData.CONFIG_VERSION, "enable", "Y", "rec", "N", "arrival", "0", "pid", str(req, "pid"), "seq", "1",
                    "pk", "TP", "icon", servers.httpBase() + "/files/" + str(req, "pid") + ".png", "iconVer", StubData.CONFIG_VERSION)));
            case 224: return ok("ver", StubData.CONFIG_VERSION, "list", list(map("pid", str(req, "pid"), "n", "TP", "text", "線上開立證券戶<br>約10分鐘",
                    "url", "https://open.web.invalid/account?pid=" + str(req, "pid"), "pk", "TP", "schema", "", "ver", StubData.CONFIG_VERSION,
                    "enable", "Y", "rec", "N", "arrival", "N", "seq", "1", "icon", servers.httpBase() + "/files/open_" + str(req, "pid") + ".png",
                    "iconVer", StubData.CONFIG_VERSION))); // the online account opening of the broker (OnlineOpenFragment)
            case 226: return apiCheck(req);
            case 228: return announcements(req);
            case 229: return announcement(str(req, "mbid"));
            case 102: return getOtp(req);
            case 103: return verifyOtp(req);
            case 104: return login(req);
            case 138: return addMember(req);
            case 106: return setPortfolio(req);
            case 108: return ok("rsn", StubData.CONFIG_VERSION);
            case 134: return brokerLogin(req);
            case 135: return orderSign(req);
            default: return result(NOT_DATA, "api " + api + " not served");
        }
    }

    // ------------------------------------------------------------------ MTF

    private String getInfo() {
        String sl = "LO";
        List<Object> quote = new ArrayList<>();
        for (String m : new String[]{"TACO", "US", "HK", "CN", "IF"})
            quote.add(map("name", m, "ip", list(servers.address(m.toLowerCase()))));
        return ok("server_location", sl, "ck", "",
                "quote", quote,
                "tf", list(map("ip", servers.httpBase(), "sl", sl)),
                "tfb", list(map("ip", servers.address("mtf"), "sl", sl)),
                "calnodex", list(servers.address("calnodex")),
                "cdn", list(servers.httpBase()),
                "news", list(map("ip", servers.httpBase(), "sl", sl)),
                "im", list(servers.address("im")),
                "ai", list(servers.address("ai")),
                "yk", list(map("ip", servers.httpBase() + "/yk/", "sl", sl)), // the chat's file host (WebServer /yk/)
                "trade", list(map("name", "TP", "ip", servers.address("tp"), "ct", "0")));
    }

    /** The config items (201), each with the version the client compares with its cached one. */
    private String paramList() {
        List<Object> items = new ArrayList<>();
        for (String key : servers.data.paramItems.keySet()) items.add(map("key", key, "ver", StubData.CONFIG_VERSION));
        items.add(map("key", WebServer.CONFIG_ITEM, "ver", StubData.CONFIG_VERSION));
        return ok("ck", "", "ver", StubData.CONFIG_VERSION, "list", items);
    }

    /**
     * The items asked for (202 list of {key, ver}: the version the client holds), each not yet
     * held in the served version as {key, data: JSON text of its key/value pairs, ver}.
     */
    private String params(JsonObject req) {
        List<Object> out = new ArrayList<>();
        JsonArray asked = req.has("list") && req.get("list").isJsonArray() ? req.getAsJsonArray("list") : new JsonArray();
        for (JsonElement a : asked) {
            if (!a.isJsonObject()) continue;
            String key = str(a.getAsJsonObject(), "key");
            Map<String, String> item = key == null ? null : WebServer.CONFIG_ITEM.equals(key) ? WebServer.config(servers) : servers.data.paramItems.get(key);
            if (item != null && !StubData.CONFIG_VERSION.equals(str(a.getAsJsonObject(), "ver")))
                out.add(map("key", key, "data", GSON.toJson(item), "ver", StubData.CONFIG_VERSION));
        }
        return ok("list", out);
    }

    /**
     * The login announcements (228: id, k kind, c 2 shown once, p product, t title, sdt date) to a
     * device a member logged in from (its hid); another device gets none, as a first start asks
     * before its member login.
     */
    private String announcements(JsonObject req) {
        List<Object> list = new ArrayList<>();
        for (StubData.Member m : servers.data.members.values()) {
            if (m.hid == null || !m.hid.equals(str(req, "hid"))) continue;
            for (StubData.Mail a : servers.data.announcements) list.add(map("id", a.id, "k", a.cat, "c", "2", "p", str(req, "pid"), "t", a.title, "sdt", a.stamp));
            break;
        }
        return ok("list", list);
    }

    /** An announcement's text (229 by mbid: t, sdt, d its HTML, url none), else 80036. */
    private String announcement(String id) {
        for (StubData.Mail a : servers.data.announcements)
            if (a.id.equals(id)) return ok("k", a.cat, "t", a.title, "sdt", a.stamp, "d", a.content, "url", "");
        return result(NO_ANNOUNCEMENT, "no announcement " + id);
    }

    private String fileList() {
        List<Object> files = new ArrayList<>();
        for (String f : FILES.keySet()) files.add(map("name", f, "ver", StubData.CONFIG_VERSION));
        files.add(map("name", "web.zip", "ver", StubData.CONFIG_VERSION));
        return ok("path", "/files/", "ver", StubData.CONFIG_VERSION, "list", files);
    }

    private String alertConditions() {
        // the 價格 group for each market and type of the Taiwan stocks and ETFs quoted (listed 01, OTC 02; not their indexes, ZZ)
        Map<String, Object> markets = new LinkedHashMap<>();
        for (StubData.Stock s : servers.data.stocks.values())
            if ((s.marketType.equals("01") || s.marketType.equals("02")) && !s.type.equals("ZZ"))
                markets.put(s.marketType + s.type, map("mid", s.marketType, "mt", s.type, "group", list(map("name", "價格", "code", "1", "items", list("1", "2")))));
        return ok("ver", StubData.CONFIG_VERSION,
                "markets", new ArrayList<>(markets.values()),
                "notify", list(map("def", "1", "desc", "推播通知", "display", "Y", "value", "Y")),
                "condition", list(map("id", "1", "desc", "成交價大於等於", "name", "成交價≧", "code", "1", "unit", "元", "it", "c"),
                        map("id", "2", "desc", "成交價小於等於", "name", "成交價≦", "code", "2", "unit", "元", "it", "c")));
    }

    private String jumpPoints() {
        // the TWSE ladder the quote server rounds with (StubData.Stock.step)
        String[][] ladder = {{"0.01", "10"}, {"0.05", "50"}, {"0.1", "100"}, {"0.5", "500"}, {"1", "1000"}, {"5", null}};
        List<Object> rules = new ArrayList<>();
        for (String[] l : ladder) rules.add(l[1] == null ? map("u", l[0], "c", ">=", "s", "1000") : map("u", l[0], "c", "<", "s", l[1], "v", l[1]));
        return ok("ver", StubData.CONFIG_VERSION, "data", list(map("market", "1", "type", "01", "id", "1", "rule", rules),
                map("market", "11", "type", "01", "id", "2", "rule", list(map("u", "0.01", "c", ">=", "s", "0")))));
    }

    /** The tree list (api 207): one entry per CATEGORY_FILES file, func its name before ".tree". */
    private static List<Object> categoryTrees() {
        List<Object> trees = new ArrayList<>();
        for (String file : CATEGORY_FILES.keySet())
            trees.add(map("func", file.substring(0, file.length() - ".tree".length()), "ver", StubData.CONFIG_VERSION, "fileName", file));
        return trees;
    }

    private String quoteFormat() {
        return ok("ver", StubData.CONFIG_VERSION, "list", list(
                map("market", "1", "type", "01", "id", "1", "rule", list(map("price", "0", "compare", ">=", "decimal", "2", "show", "1", "seq", "1"))),
                map("market", "10", "type", "01", "id", "2", "rule", list(map("price", "0", "compare", ">=", "decimal", "3", "show", "1", "seq", "1")))));
    }

    private String apiCheck(JsonObject req) {
        List<Object> out = new ArrayList<>();
        JsonArray asked = req.has("api") && req.get("api").isJsonArray() ? req.getAsJsonArray("api") : new JsonArray();
        for (JsonElement a : asked) {
            int code;
            try {
                code = Integer.parseInt(a.getAsString());
            } catch (RuntimeException e) {
                continue;
            }
            if (VERSIONS.containsKey(code)) out.add(map("k", a.getAsString(), "v", StubData.CONFIG_VERSION));
        }
        return ok("message", "OK", "list", out);
    }

    // ------------------------------------------------------------------ calnodex

    private String getOtp(JsonObject req) {
        String mobile = str(req, "mobile");
        if (mobile == null || !mobile.matches("09\\d{8}")) return result(BAD_OTP, "手機號碼格式錯誤");
        String otp = String.format("%06d", new Random().nextInt(1000000));
        servers.data.otps.put(mobile, otp);
        servers.data.lastSms = otp;
        StubServers.log(name, "OTP for " + mobile + ": " + otp);
        return result(OK, "驗證碼已發送");
    }

    private String verifyOtp(JsonObject req) {
        String mobile = str(req, "mobile");
        String otp = servers.data.otps.get(mobile == null ? "" : mobile);
        if (otp == null || !otp.equals(str(req, "otp"))) return result(BAD_OTP, "驗證碼錯誤");
        servers.data.otps.remove(mobile);
        StubData.Member m = servers.data.members.get(mobile);
        if (m == null) m = servers.data.addMember(mobile);
        m.hid = str(req, "hid");
        return result(OK, "驗證成功");
    }

    /**
     * Member login: a known uid logs in from its bound device (an unbound member binds to the
     * first); another device gets RELOGIN (the client then re-verifies the phone by OTP); an
     * unknown uid gets ADD_MEMBER with the ktime/kid that api 138 must sign.
     */
    private String login(JsonObject req) {
        String uid = str(req, "uid");
        String hid = str(req, "hid");
        if (uid == null || uid.isEmpty()) return result(NO_MEMBER, "缺少會員帳號");
        StubData.Member m = servers.data.members.get(uid);
        if (m == null) {
            String ktime = StubData.now("yyyyMMddHHmmssSSS");
            String kid = StubData.md5(uid + ktime).substring(0, 16);
            servers.data.pendingKeys.put(uid, new String[]{ktime, kid});
            return GSON.toJson(map("code", ADD_MEMBER, "message", "新會員", "ktime", ktime, "kid", kid));
        }
        if (m.hid == null) m.hid = hid;
        else if (!m.hid.equals(hid)) return result(RELOGIN, "此帳號已在其他裝置登入，請重新驗證");
        return GSON.toJson(memberFields(m, str(req, "gsn"), str(req, "rsn")));
    }

    private String addMember(JsonObject req) {
        String uid = str(req, "uid");
        String[] keys = uid == null ? null : servers.data.pendingKeys.get(uid);
        if (keys == null || !keys[0].equals(str(req, "ktime")) || !keys[1].equals(str(req, "kid")))
            return result(BAD_KEY, "註冊資料有誤");
        String ak = StubData.md5(keys[1] + keys[0].substring(keys[0].length() - 4));
        if (!ak.equalsIgnoreCase(str(req, "ak"))) return result(BAD_KEY, "註冊驗證碼錯誤");
        servers.data.pendingKeys.remove(uid);
        StubData.Member m = servers.data.addMember(uid);
        m.hid = str(req, "hid");
        return GSON.toJson(memberFields(m, str(req, "gsn"), str(req, "rsn")));
    }

    private Map<String, Object> memberFields(StubData.Member m, String gsn, String rsn) {
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<String>> g : m.groups.entrySet())
            groups.add(map("id", g.getKey(), "name", m.groupNames.getOrDefault(g.getKey(), ""), "stks", g.getValue()));
        // a portfolio newer than the one the client holds is sent, else NOT_UPDATE
        Object portfolio = gsn != null && gsn.compareTo(m.gsn) >= 0
                ? map("code", NOT_UPDATE, "gsn", m.gsn, "list", new ArrayList<>())
                : map("code", OK, "gsn", m.gsn, "list", groups);
        Object robot = rsn != null && rsn.compareTo(StubData.CONFIG_VERSION) >= 0
                ? map("code", NOT_UPDATE, "rsn", StubData.CONFIG_VERSION, "list", new ArrayList<>())
                : map("code", OK, "rsn", StubData.CONFIG_VERSION, "list", list(map("c", "101101101,101101104", "name", "強勢股"))); // SmartPick's 今日上漲, 站上五日均線
        List<Object> authority = new ArrayList<>();
        for (String mid : new String[]{"1", "2", "9", "7", "11", "10"}) authority.add(map("mid", mid, "push", "R"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", OK);
        r.put("message", "登入成功");
        r.put("uid", m.uid);
        r.put("mem", m.mem);
        r.put("token", m.token);
        r.put("drateto_token", m.dratetoToken);
        r.put("aeskey", "");
        r.put("email", "");
        r.put("mobile", m.uid.matches("09\\d{8}") ? m.uid : "");
        r.put("status", "1");
        r.put("login_status", "1");
        r.put("description", "");
        r.put("permissions", "");
        r.put("photo", "");
        r.put("nickName", m.nickName);
        r.put("time", StubData.now("yyyyMMddHHmmss"));
        r.put("authority", authority);
        r.put("portfolio", portfolio);
        r.put("robotPortfolio", robot);
        return r;
    }

    private String setPortfolio(JsonObject req) {
        StubData.Member m = servers.data.memberByMem(str(req, "mem"));
        if (m == null) return result(NO_MEMBER, "查無會員");
        JsonArray list = req.has("list") && req.get("list").isJsonArray() ? req.getAsJsonArray("list") : null;
        if (list != null) {
            synchronized (m) {
                m.groups.clear();
                for (JsonElement e : list) {
                    if (!e.isJsonObject()) continue;
                    JsonObject g = e.getAsJsonObject();
                    List<String> stks = new ArrayList<>();
                    if (g.has("stks") && g.get("stks").isJsonArray())
                        for (JsonElement s : g.getAsJsonArray("stks")) stks.add(s.getAsString());
                    m.groups.put(str(g, "id"), stks);
                    if (str(g, "name") != null) m.groupNames.put(str(g, "id"), str(g, "name"));
                }
                m.gsn = StubData.now("yyyyMMddHHmmss");
            }
        }
        return ok("gsn", m.gsn);
    }

    /** Multi-broker login: the broker's own member record, keyed by the broker pid and uid. */
    private String brokerLogin(JsonObject req) {
        String uid = str(req, "uid");
        String pid = str(req, "pid");
        if (uid == null || uid.isEmpty() || pid == null) return result(NO_MEMBER, "缺少券商帳號");
        StubData.Member main = servers.data.members.get(str(req, "main_uid") == null ? "" : str(req, "main_uid"));
        String key = pid + ":" + uid;
        StubData.Member m = servers.data.members.get(key);
        if (m == null) m = servers.data.addMember(key);
        Map<String, Object> r = memberFields(m, str(req, "gsn"), null);
        r.put("uid", uid);
        r.put("name", servers.data.account.name);
        r.put("main_mem", main == null ? "" : main.mem);
        return GSON.toJson(r);
    }

    private String orderSign(JsonObject req) {
        if (servers.data.memberByMem(str(req, "mem")) == null) return result(NO_MEMBER, "查無會員");
        return result(OK, "簽署完成");
    }

    // ------------------------------------------------------------------ helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String result(String code, String message) {
        return GSON.toJson(map("code", code, "message", message));
    }

    static String ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return GSON.toJson(m);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
