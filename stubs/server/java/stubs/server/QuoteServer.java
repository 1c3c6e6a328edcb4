/*
 * Stand-in (see StubServers) for a quote session: TACO and the US/HK/CN/IF sessions
 * (app.calnodex.RdxSession, telegram.RDXTelegram). Frames both ways are a little-endian int length
 * and that many bytes.
 *   client: [01 00] auth text "token&pid=..." | [00 80 08] handshake | [00 80 04] heartbeat |
 *           [nn 80 02] session connect nn | [type 00][packageNo int] telegram (type 2,5,7.. push
 *           commands "Push?cmd=q&stks=..", "PJquery?stks=..&fields=.." (as cmd=q), type 3,4,6.. "GET /AAtick?... HTTP/1.1")
 *   server: one frame holding [len int][command ushort][data] blocks: command 1 auth reply
 *           {"root":{"rc":"000"}} (rc 001: token not issued by the member socket); 0x8000 [04]
 *           "t\3<yyyyMMddHHmmssSS>\2hb\3<ms>" time and heartbeat interval; 0x8000+n [06 02 00 00];
 *           type 2.. [sno ushort][0 0] "q\3<record>" per product, then "q\3" "9900\3" "1" (a
 *           category list PJlist adds "9900\3<total>\2" "9901\3<start>" before that; another
 *           telegram: "j\3{"root":{"rc":"999"}}");
 *           type 3.. "Func: X\r\nSno: n\r\n\r\n{json}"; after each heartbeat, type 2 [0 0][0 0]
 *           "p\3<record>" for every subscribed (cmd=r/b/a) product whose quote moved.
 * Quote records: items "FFFF\3value" joined by \2, the first item 0001 the code, records joined by
 * \1 (field ids: StubData.quote). Every session answers every product of StubData, so a request
 * routed to TACO for a foreign product is answered too.
 * IPO subscription area: AEget (offers and an offer's detail), CAaset/CAaget (a member's alerts), IpoData.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class QuoteServer implements StubServers.Handler {

    static final char FIELD = 1, RECORD = 2, KEY = 3;
    static final int HEARTBEAT_MS = 15000;

    private final StubServers servers;
    private final String market;
    private final IpoData ipos = new IpoData();

    QuoteServer(StubServers servers, String market) {
        this.servers = servers;
        this.market = market;
    }

    @Override
    public void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        boolean authorized = false;
        Set<String> subscribed = new LinkedHashSet<>();
        Map<String, String> lastPushed = new LinkedHashMap<>();
        while (true) {
            int len = StubServers.intLE(StubServers.readFully(in, 4), 0);
            byte[] p = StubServers.readFully(in, len);
            if (len < 2) continue;
            int command = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
            if (command == 1) {
                String text = new String(p, 2, len - 2, StandardCharsets.UTF_8);
                String token = text.contains("&") ? text.substring(0, text.indexOf('&')) : text;
                authorized = servers.data.memberByToken(token) != null;
                StubServers.log(market, "auth " + (authorized ? "ok" : "refused") + " for token " + token);
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                block(frame, 1, ("{\"root\":{\"rc\":\"" + (authorized ? "000" : "001") + "\"}}").getBytes(StandardCharsets.UTF_8));
                if (authorized) block(frame, 0x8000, timeBlock());
                send(out, frame);
            } else if (command >= 0x8000) {
                int kind = len > 2 ? p[2] : 0;
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                if (kind == 8) block(frame, 0x8000, new byte[]{6, 8, 0, 0});            // handshake
                else if (kind == 4) {                                                   // heartbeat
                    block(frame, 0x8000, timeBlock());
                    if (authorized) pushChanges(frame, subscribed, lastPushed);
                }
                else if (kind == 2) block(frame, command, new byte[]{6, 2, 0, 0});      // session connect
                else continue;
                send(out, frame);
            } else if (len >= 6) {
                int sno = StubServers.intLE(p, 2);
                String telegram = new String(p, 6, len - 6, StandardCharsets.UTF_8);
                if (!authorized) {
                    StubServers.log(market, "request before auth dropped: " + telegram);
                    continue;
                }
                StubServers.log(market, "type " + command + " sno " + sno + ": " + telegram.trim());
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                if (command == 2 || command >= 5 && command % 2 == 1) push(frame, command, sno, telegram, subscribed, lastPushed);
                else reply(frame, command, sno, telegram);
                if (frame.size() > 0) send(out, frame); // a subscription (cmd=a) has no answer: an empty frame would read as a broken packet
            }
        }
    }

    private byte[] timeBlock() {
        return ("\u0004t" + KEY + StubData.now("yyyyMMddHHmmssSS") + RECORD + "hb" + KEY + HEARTBEAT_MS)
                .getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Push commands: q/r/b answer the quote records of the products asked; r and a subscribe, r
     * and b then push the asked products' whole quotes at once (as a heartbeat pushes moved ones).
     */
    private void push(ByteArrayOutputStream frame, int command, int sno, String telegram, Set<String> subscribed, Map<String, String> lastPushed) {
        String func = (telegram.contains("?") ? telegram.substring(0, telegram.indexOf('?')) : telegram).replace("/", "");
        if (func.equals("PJlist")) {
            list(frame, command, sno, query(telegram));
            return;
        }
        if (func.equals("PJidx")) { // funds flow: a market's index and sector indexes
            indexes(frame, command, sno, query(telegram), subscribed);
            return;
        }
        if (func.equals("PJfut") || func.equals("PJopt")) { // futures lists and option chains
            derivative(frame, command, sno, func, query(telegram), subscribed);
            return;
        }
        if (func.startsWith("SpNew")) { // the financial tables the app sends as type-2 telegrams (RDXTelegram.sendTelegram): the JSON record, then the end mark
            block(frame, command, message(sno, "j" + KEY + answer(telegram)[1]));
            block(frame, command, message(sno, "q" + KEY + "9900" + KEY + "1"));
            return;
        }
        if (!func.equals("Push") && !func.equals("PJquery")) { // answered as an error record ("j"); PJquery (a watch list's snapshot) as Push cmd=q
            block(frame, command, message(sno, "j" + KEY + "{\"root\":{\"rc\":\"999\",\"msg\":\"" + func.replace("\"", "")
                    + " not served by the stand-in\"}}"));
            return;
        }
        Map<String, String> q = query(telegram);
        String cmd = q.getOrDefault("cmd", "q");
        List<String> codes = new ArrayList<>();
        for (String c : q.getOrDefault("stks", "").split(",")) if (!c.trim().isEmpty()) codes.add(c.trim());
        if (cmd.equals("a")) {
            if (codes.contains("reset")) subscribed.clear();
            else subscribed.addAll(codes);
            return;
        }
        if (cmd.equals("r") || cmd.equals("b")) {
            if ("1".equals(q.get("reset"))) subscribed.clear();
            subscribed.addAll(codes);
        }
        Set<String> fields = new LinkedHashSet<>();
        for (String f : q.getOrDefault("fields", "").split(",")) if (!f.trim().isEmpty() && !f.equals("null")) fields.add(f.trim()); // "null": no list sent
        for (String code : codes) {
            StubData.Stock s = servers.data.stocks.get(code);
            if (s == null) continue;
            block(frame, command, message(sno, "q" + KEY + record(s, fields)));
        }
        block(frame, command, message(sno, "q" + KEY + "9900" + KEY + "1"));
        if (cmd.equals("r") || cmd.equals("b")) pushChanges(frame, new LinkedHashSet<>(codes), lastPushed);
    }

    /**
     * PJidx?cmd=q|r&mid=1|2: the "j" list {rc, stk [{code, name}]} of the market's index and its
     * sector indexes (StubData.marketIndexes of market 01 or 02; rc 001 for another), then their
     * quote records and the end mark; cmd=r also subscribes them.
     */
    private void indexes(ByteArrayOutputStream frame, int command, int sno, Map<String, String> q, Set<String> subscribed) {
        List<StubData.Stock> all = servers.data.marketIndexes(String.format(java.util.Locale.US, "%02d", parse(q.getOrDefault("mid", ""), 0)));
        List<Object> listed = new ArrayList<>();
        for (StubData.Stock s : all) listed.add(JsonFrameServer.map("code", s.code, "name", s.name));
        block(frame, command, message(sno, "j" + KEY + new Gson().toJson(JsonFrameServer.map("root", JsonFrameServer.map("rc", all.isEmpty() ? "001" : "000", "stk", listed)))));
        for (StubData.Stock s : all) block(frame, command, message(sno, "q" + KEY + record(s, Collections.<String>emptySet())));
        block(frame, command, message(sno, "q" + KEY + "9900" + KEY + "1"));
        if ("r".equals(q.get("cmd"))) for (StubData.Stock s : all) subscribed.add(s.code);
    }

    /**
     * A category list (PJlist?catid=..): the members of the TW category catid (StubData.TW_TREE;
     * an odd-lot ranking sorted by its field, StubData.ODD_RANKS), a market's indexes for
     * catid market + "ZZ" (01ZZ: StubData.marketIndexes),
     * else the products (not indexes) whose market type is catid, a page of them
     * (page from 1, pagecnts a page, default 20): first the list as JSON ("j", the reply's text:
     * rc 000, or 001 for an empty category, total, start the page asked, stk [{code, name}]), then
     * the page's quote records (the reply's data), then a record 9900 total / 9901 the page asked.
     */
    private void list(ByteArrayOutputStream frame, int command, int sno, Map<String, String> q) {
        List<StubData.Stock> all = new ArrayList<>();
        StubData.Category category = StubData.twCategory(q.getOrDefault("catid", ""));
        String catid = q.getOrDefault("catid", "");
        if (catid.length() == 4 && catid.endsWith("ZZ")) all.addAll(servers.data.marketIndexes(catid.substring(0, 2)));
        else for (StubData.Stock s : servers.data.stocks.values())
            if (category != null ? category.allMembers().contains(s.code) : s.marketType.equals(catid) && !s.type.equals("ZZ")) all.add(s);
        int rank = java.util.Arrays.asList(StubData.ODD_RANKS).indexOf(q.getOrDefault("catid", ""));
        if (rank >= 0) { // an odd-lot ranking: high first by its field
            String key = StubData.ODD_RANK_FIELDS[rank];
            all.sort((a, b) -> Double.compare(Double.parseDouble(servers.data.oddLotQuote(b).get(key)), Double.parseDouble(servers.data.oddLotQuote(a).get(key))));
        }
        page(frame, command, sno, q, all);
    }

    /** A page of the products of a list (PJlist, PJfut) as list() answers it. */
    private void page(ByteArrayOutputStream frame, int command, int sno, Map<String, String> q, List<StubData.Stock> all) {
        Set<String> fields = new LinkedHashSet<>();
        for (String f : q.getOrDefault("fields", "").split(",")) if (!f.trim().isEmpty() && !f.equals("null")) fields.add(f.trim()); // "null": no list sent
        int size = Math.max(1, parse(q.get("pagecnts"), 20));
        int start = Math.max(0, (parse(q.get("page"), 1) - 1) * size);
        String total = "9900" + KEY + all.size() + RECORD + "9901" + KEY + parse(q.get("page"), 1);
        List<Object> listed = new ArrayList<>();
        for (int i = start; i < Math.min(all.size(), start + size); i++) listed.add(JsonFrameServer.map("code", all.get(i).code, "name", all.get(i).name));
        block(frame, command, message(sno, "j" + KEY + new Gson().toJson(JsonFrameServer.map("root", JsonFrameServer.map("rc", all.isEmpty() ? "001" : "000",
                "total", all.size(), "start", parse(q.get("page"), 1), "stk", listed)))));
        for (int i = start; i < Math.min(all.size(), start + size); i++)
            block(frame, command, message(sno, "q" + KEY + record(all.get(i), fields)));
        block(frame, command, message(sno, "q" + KEY + total));
        block(frame, command, message(sno, "q" + KEY + "9900" + KEY + "1"));
    }

    /**
     * PJfut?catid=..: a page of the category's futures contracts (StubData.futures), answered as
     * list() answers. PJopt?catid=..&mw=yyyyMM: the category's option chain of month mw (the front
     * month when mw names no listed month; a leading "*", all months, is read as that month) as
     * the "j" record {rc, catid, month, months, stk, name, rows: [strike, call code, put code]}
     * (RDXParser.parseOptionData), then the quote records of the underlying and of every call
     * and put. cmd=r also subscribes the products. A catid of no category: rc 001 (no products).
     */
    private void derivative(ByteArrayOutputStream frame, int command, int sno, String func, Map<String, String> q, Set<String> subscribed) {
        String catid = q.getOrDefault("catid", "");
        StubData.Derivative option = null;
        for (StubData.Derivative d : StubData.OPTIONS) if (d.id.equals(catid)) option = d;
        List<StubData.Stock> products = func.equals("PJfut") ? servers.data.futures(catid) : option == null ? null : new ArrayList<>();
        if (products == null) {
            block(frame, command, message(sno, "j" + KEY + "{\"root\":{\"rc\":\"001\",\"msg\":\"no products in category " + catid.replace("\"", "") + "\"}}"));
            return;
        }
        if (option != null) {
            List<String> months = StubData.contractMonths();
            String month = q.getOrDefault("mw", "").replace("*", "");
            if (!months.contains(month)) month = months.get(0);
            StubData.Stock underlying = servers.data.stocks.get(option.underlying);
            products.add(underlying);
            List<Object> rows = new ArrayList<>();
            for (String[] row : servers.data.chain(option, month)) {
                rows.add(java.util.Arrays.asList(row));
                products.add(servers.data.stocks.get(row[1]));
                products.add(servers.data.stocks.get(row[2]));
            }
            Map<String, Object> root = JsonFrameServer.map("rc", "000", "catid", catid, "month", month, "stk", underlying.code, "name", underlying.name);
            root.put("months", months);
            root.put("rows", rows);
            block(frame, command, message(sno, "j" + KEY + new Gson().toJson(JsonFrameServer.map("root", root))));
            for (StubData.Stock p : products)
                block(frame, command, message(sno, "q" + KEY + record(p, Collections.<String>emptySet())));
            block(frame, command, message(sno, "q" + KEY + "9900" + KEY + "1"));
        } else {
            page(frame, command, sno, q, products);
        }
        if ("r".equals(q.get("cmd")))
            for (StubData.Stock p : products) subscribed.add(p.code);
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** On each heartbeat: a "p" record of every subscribed product whose quote moved since last sent. */
    private void pushChanges(ByteArrayOutputStream frame, Set<String> subscribed, Map<String, String> lastPushed) {
        for (String code : subscribed) {
            StubData.Stock s = servers.data.stocks.get(code);
            if (s == null) continue;
            String record = record(s, Collections.<String>emptySet());
            if (record.equals(lastPushed.put(code, record))) continue;
            block(frame, 2, message(0, "p" + KEY + record));
        }
    }

    private String record(StubData.Stock s, Set<String> fields) {
        StringBuilder record = new StringBuilder();
        for (Map.Entry<String, String> f : servers.data.quote(s).entrySet()) {
            // the code always leads; other fields only when asked (all when no list was sent)
            if (!f.getKey().equals("0001") && !fields.isEmpty() && !fields.contains(f.getKey())) continue;
            if (record.length() > 0) record.append(RECORD);
            record.append(f.getKey()).append(KEY).append(f.getValue());
        }
        return record.toString();
    }

    private static byte[] message(int sno, String content) {
        byte[] c = content.getBytes(StandardCharsets.UTF_8);
        byte[] m = new byte[4 + c.length];
        m[0] = (byte) sno;
        m[1] = (byte) (sno >> 8);
        System.arraycopy(c, 0, m, 4, c.length);
        return m;
    }

    /** HTTP-like telegrams: AAtick (K-line of the product and period asked), ADNews*, ...; others not served. */
    private void reply(ByteArrayOutputStream frame, int command, int sno, String telegram) {
        String[] answer = answer(telegram);
        block(frame, command, ("Func: " + answer[0] + "\r\nSno: " + sno + "\r\n\r\n" + answer[1]).getBytes(StandardCharsets.UTF_8));
    }

    /** The function a telegram asks for and the JSON answer to it. */
    /** The product the query's stk names; null, the reply refused (rc 002), when there is none. */
    private StubData.Stock product(Map<String, Object> root, Map<String, String> q) {
        StubData.Stock s = servers.data.stocks.get(q.getOrDefault("stk", ""));
        if (s == null) {
            root.put("rc", "002");
            root.put("msg", "no such product " + q.get("stk"));
        }
        return s;
    }

    private String[] answer(String telegram) {
        String line = telegram.split("\r\n", 2)[0].trim();
        if (line.startsWith("GET ") || line.startsWith("POST ")) line = line.substring(line.indexOf(' ') + 1);
        if (line.endsWith(" HTTP/1.1") || line.endsWith(" HTTP/1.0")) line = line.substring(0, line.length() - 9);
        while (line.startsWith("/")) line = line.substring(1);
        String func = line.contains("?") ? line.substring(0, line.indexOf('?')) : line;
        Map<String, String> q = query(line);
        Map<String, Object> root = new LinkedHashMap<>();
        if (func.equals("AAtick")) {
            StubData.Stock s = product(root, q);
            if (s != null) {
                int count = 0;
                try {
                    count = Integer.parseInt(q.getOrDefault("cnts", "0"));
                } catch (NumberFormatException ignored) {
                }
                List<Object> ticks = new ArrayList<>();
                for (StubData.Bar b : servers.data.bars(s, q.getOrDefault("type", "6"), count))
                    ticks.add(JsonFrameServer.map("t", Long.toString(b.time), "o", s.fmt(b.open), "h", s.fmt(b.high),
                            "l", s.fmt(b.low), "c", s.fmt(b.close), "v", Long.toString(b.volume)));
                root.put("rc", "000");
                root.put("stk", s.code);
                root.put("tick", ticks);
            }
        } else if (func.equals("AAtrend") || func.equals("AApv") || func.equals("AAlist") || func.equals("AAlistidx")
                || func.equals("AAio") || func.equals("AAdswho")) {
            StubData.Stock s = product(root, q);
            if (s != null) {
                root.put("rc", "000");
                root.put("stk", s.code);
                intraday(root, func, s, q);
            }
        } else if (func.equals("AAsn2stk")) {
            search(root, q);
        } else if (func.equals("AAfind")) {
            find(root, q);
        } else if (func.equals("CAset2") || func.equals("CAget2") || func.equals("CAdel2") || func.equals("CAdel2a")) {
            alerts(root, func, q);
        } else if (func.startsWith("SpNewFin") || func.equals("SpNewRev")) {
            StubData.Stock s = product(root, q);
            if (s != null) {
                root.put("rc", "000");
                root.put("date", StubData.now("yyyy/MM/dd"));
                root.put("item", financial(func, s));
            }
        } else if (func.equals("ADNewsCat") || func.equals("ADNewsExp")) {
            news(root, func, q);
        } else if (func.equals("BAmsg") || func.equals("BAsno")) {
            mail(root, func, q);
        } else if (func.equals("ACfilter") || func.equals("AClist")) {
            warrants(root, func, q);
        } else if (func.startsWith("ACtree")) { // "ACtree////{"tree":[{tid, ver}..]}": the lists asked
            root.put("rc", "000");
            root.put("tree", acTree(line.substring(line.indexOf('{') < 0 ? line.length() : line.indexOf('{'))));
            func = "ACtree";
        } else if (func.equals("AEget")) {
            ipos.aeget(root, q);
        } else if (func.equals("CAaget")) {
            ipos.caaget(root, q);
        } else if (func.equals("CAaset")) {
            ipos.caaset(root, q);
        } else if (func.equals("AAjb")) {
            root.put("rc", "000");
            root.put("tick", breadth(q.getOrDefault("mid", "1")));
        } else if (func.equals("ADTDdata")) {
            StubData.Stock s = product(root, q);
            if (s != null) {
                root.put("rc", "000");
                root.putAll(analysis(s));
            }
        } else if (func.equals("ADTwAnaly") || func.equals("ADCorpRank")) { // the after-market pages (MarketInfoWebFragment)
            root.put("rc", "000");
            root.put("date", StubData.now("yyyy/MM/dd"));
            if (func.equals("ADTwAnaly")) root.put("result", marketAnalysis());
            else corpRank(root);
        } else if (func.equals("SpCMETF")) { // an ETF's net worth (NetWorthFragment)
            StubData.Stock s = product(root, q);
            if (s != null) {
                root.put("rc", "000");
                root.putAll(netWorth(s));
            }
        } else if (func.equals("ADFOCorp")) { // 三大法人 (LegalPersonFragment)
            legalPersons(root, q);
        } else if (func.equals("SpNewExInter")) {
            StubData.Stock s = product(root, q);
            if (s != null) {
                root.put("rc", "000");
                root.put("stk", s.code);
                root.put("item", dividends(s));
            }
        } else if (func.equals("ACrank")) { // the popular warrants (WebContentFragment): key=value lines, not JSON
            return new String[]{func, warrantRank(parse(q.get("type"), 1))};
        } else {
            root.put("rc", "999");
            root.put("msg", func + " not served by the stand-in");
        }
        return new String[]{func, new Gson().toJson(JsonFrameServer.map("root", root))};
    }

    /**
     * ACrank, the popular warrants of group type (1-3 the calls, 4-6 the puts, by volume, change
     * in percent, leverage): the top five, one key=value line per cell of JsonFrameServer's
     * H_5COLS.lst (row i: Ni name and code, Pi price, Ri change %, Vi volume, Li leverage).
     */
    private String warrantRank(int type) {
        String key = new String[]{"volume", "range", "leverage"}[Math.floorMod(type - 1, 3)];
        List<Map<String, String>> rows = new ArrayList<>();
        for (StubData.Warrant w : servers.data.warrants) {
            if (w.call != type <= 3) continue;
            Map<String, String> q = servers.data.warrantQuote(w);
            q.put("name", w.name + " " + w.code);
            rows.add(q);
        }
        rows.sort((a, b) -> Double.compare(Double.parseDouble(b.get(key)), Double.parseDouble(a.get(key))));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < Math.min(5, rows.size()); i++) {
            Map<String, String> r = rows.get(i);
            text.append("N").append(i + 1).append('=').append(r.get("name")).append("\nP").append(i + 1).append('=').append(r.get("deal"))
                    .append("\nR").append(i + 1).append('=').append(r.get("range")).append("%\nV").append(i + 1).append('=').append(r.get("volume"))
                    .append("\nL").append(i + 1).append('=').append(r.get("leverage")).append('\n');
        }
        return text.toString();
    }

    /**
     * Today's trade of a product from its minute bars (one trade per minute, at the bar's close;
     * a bar closing below its open traded at the bid, inside, else at the ask, outside):
     * AAtrend the bars with the session range; AApv one row per traded price (ordr P by price,
     * V by volume, high first); AAlist/AAlistidx the trades newest first (AAlist dtype=1 the
     * odd-lot trades, StubData.oddLots), cnts per page, those
     * numbered below edno when given, rows [HHMMSS, price, volume, side 1 outside / 2 inside,
     * accumulated volume, trade number]; AAio inside/outside volume per minute with running totals;
     * AAdswho large-trader / small-investor net volume per minute with running totals.
     */
    private void intraday(Map<String, Object> root, String func, StubData.Stock s, Map<String, String> q) {
        List<StubData.Bar> bars = servers.data.intraday(s);
        if (func.equals("AAtrend")) {
            List<Object> ticks = new ArrayList<>();
            for (StubData.Bar b : bars)
                ticks.add(JsonFrameServer.map("t", Long.toString(b.time), "o", s.fmt(b.open), "h", s.fmt(b.high),
                        "l", s.fmt(b.low), "c", s.fmt(b.close), "v", Long.toString(b.volume)));
            root.put("range", Collections.singletonList("09001330"));
            root.put("tick", ticks);
            return;
        }
        if (func.equals("AApv")) {
            Map<String, long[]> byPrice = new LinkedHashMap<>(); // price -> {volume, inside, outside}
            for (StubData.Bar b : bars) {
                long[] v = byPrice.computeIfAbsent(s.fmt(b.close), k -> new long[3]);
                v[0] += b.volume;
                v[b.close < b.open ? 1 : 2] += b.volume;
            }
            List<Map.Entry<String, long[]>> rows = new ArrayList<>(byPrice.entrySet());
            boolean byVolume = "V".equalsIgnoreCase(q.get("ordr"));
            rows.sort((a, b) -> byVolume ? Long.compare(b.getValue()[0], a.getValue()[0])
                    : Double.compare(Double.parseDouble(b.getKey()), Double.parseDouble(a.getKey())));
            List<Object> pv = new ArrayList<>();
            for (Map.Entry<String, long[]> r : rows)
                pv.add(JsonFrameServer.map("p", r.getKey(), "v", Long.toString(r.getValue()[0]),
                        "i", Long.toString(r.getValue()[1]), "o", Long.toString(r.getValue()[2])));
            root.put("cnt", Integer.toString(pv.size()));
            root.put("pv", pv);
            return;
        }
        if (func.equals("AAdswho")) {
            // A minute's trade counts for the large traders from 100 lots up, else for the small
            // investors; bought at the ask (close not below open) it is a net buy, else a net sell.
            List<Object> tick = new ArrayList<>();
            long dhv = 0, shv = 0;
            for (StubData.Bar b : bars) {
                long net = b.close < b.open ? -b.volume : b.volume;
                long dhcv = b.volume >= 100 ? net : 0, shcv = b.volume >= 100 ? 0 : net;
                dhv += dhcv;
                shv += shcv;
                tick.add(JsonFrameServer.map("t", Long.toString(b.time), "k", b.volume > 0 ? "1" : "0",
                        "dhv", Long.toString(dhv), "dhcv", Long.toString(dhcv), "shv", Long.toString(shv), "shcv", Long.toString(shcv)));
            }
            root.put("cnt", Integer.toString(tick.size()));
            root.put("tick", tick);
            return;
        }
        if (func.equals("AAio")) {
            List<Object> pv = new ArrayList<>();
            long it = 0, ot = 0;
            for (StubData.Bar b : bars) {
                boolean inside = b.close < b.open;
                if (inside) it += b.volume;
                else ot += b.volume;
                pv.add(JsonFrameServer.map("i", inside ? Long.toString(b.volume) : "0", "o", inside ? "0" : Long.toString(b.volume),
                        "it", Long.toString(it), "ot", Long.toString(ot), "k", b.volume > 0 ? "1" : "0"));
            }
            root.put("cnt", Integer.toString(pv.size()));
            root.put("pv", pv);
            return;
        }
        List<String[]> trades = new ArrayList<>();
        long acc = 0;
        // dtype=1: the intraday odd-lot trades (shares; below the minute's board-lot close at the bid, else at the ask)
        List<StubData.Bar> odd = "1".equals(q.get("dtype")) && func.equals("AAlist") ? servers.data.oddLots(s) : null;
        for (int i = 0; i < bars.size(); i++) {
            StubData.Bar b = bars.get(i), t = odd != null ? odd.get(i) : b;
            boolean inside = odd != null ? t.close < b.close : b.close < b.open;
            acc += t.volume;
            trades.add(0, new String[]{String.format(Locale.US, "%06d", b.time % 10000L * 100), s.fmt(t.close), Long.toString(t.volume),
                    inside ? "2" : "1", Long.toString(acc), Integer.toString(i + 1)});
        }
        int page = parse(q.get("cnts"), 50);
        int below = parse(q.get("edno"), 0);
        List<String[]> rows = new ArrayList<>();
        for (String[] t : trades) {
            if (rows.size() >= page) break;
            if (below <= 0 || Integer.parseInt(t[5]) < below) rows.add(t);
        }
        root.put("cnt", Integer.toString(rows.size()));
        root.put("total", Integer.toString(trades.size()));
        root.put("no", rows.isEmpty() ? "0" : rows.get(rows.size() - 1)[5]);
        root.put("acv", Long.toString(acc));
        root.put("tick", rows);
    }

    /**
     * AAfind (the search page's find as the user types): the products whose code or name holds sn,
     * as dataArray {code, name, marketType, Type}, page (from 1) of pagecnts; marketType the first's.
     */
    private void find(Map<String, Object> root, Map<String, String> q) {
        search(root, q);
        List<Object> found = new ArrayList<>();
        for (Object o : (List<?>) root.remove("stk")) {
            @SuppressWarnings("unchecked") Map<String, Object> s = (Map<String, Object>) o;
            found.add(JsonFrameServer.map("code", s.get("code"), "name", s.get("name"), "marketType", s.get("marketType"), "Type", s.get("type")));
        }
        root.put("marketType", found.isEmpty() ? "" : ((Map<?, ?>) found.get(0)).get("marketType"));
        root.put("dataArray", found);
    }

    /**
     * AAsn2stk: the products (code, name, marketType, type, deal the last price) whose code or name holds sn, of the market types in mids
     * (a comma list) when given (type is a search kind, "0": no market filter); page (from 1) of pagecnts rows. count rows here, total matches.
     */
    private void search(Map<String, Object> root, Map<String, String> q) {
        String sn = q.getOrDefault("sn", "").trim();
        String types = q.getOrDefault("mids", "").trim();
        List<String> wanted = new ArrayList<>();
        // market ids as the member's authority lists them (mids "1,9,") or market types ("01"): same number
        for (String t : types.split(",")) if (!t.trim().isEmpty()) wanted.add(t.trim().replaceFirst("^0+(?=.)", ""));
        List<Object> found = new ArrayList<>();
        for (StubData.Stock s : servers.data.stocks.values()) {
            if (!sn.isEmpty() && !s.code.contains(sn) && !s.name.contains(sn)) continue;
            if (!wanted.isEmpty() && !wanted.contains(s.marketType.replaceFirst("^0+(?=.)", ""))) continue;
            found.add(JsonFrameServer.map("code", s.code, "name", s.name, "marketType", s.marketType, "type", s.type, "deal", servers.data.quote(s).get("0101")));
        }
        int size = Math.max(1, parse(q.get("pagecnts"), 50));
        int page = Math.max(1, parse(q.get("page"), 1));
        int from = Math.min(found.size(), (page - 1) * size);
        List<Object> rows = found.subList(from, Math.min(found.size(), from + size));
        root.put("rc", "000");
        root.put("count", Integer.toString(rows.size()));
        root.put("total", Integer.toString(found.size()));
        root.put("stk", new ArrayList<>(rows));
    }

    /**
     * News over the quote session: ADNewsCat the categories (name/code pairs, one per news source
     * of StubData.news, code "NEWS_CAT_<its 1-based position>": the app splits a code at "_" and
     * logs part 2 as the type); ADNewsExp rows [time, guid, title] newest first
     * of the category type (all when empty) and of the products in stks (all when empty), at most
     * pagecnts; with guid the one article [time, guid, title, body].
     */
    private void news(Map<String, Object> root, String func, Map<String, String> q) {
        List<String> sources = new ArrayList<>();
        for (StubData.News n : servers.data.news) if (!sources.contains(n.source)) sources.add(n.source);
        root.put("rc", "000");
        if (func.equals("ADNewsCat")) {
            List<String> codes = new ArrayList<>();
            for (int i = 1; i <= sources.size(); i++) codes.add("NEWS_CAT_" + i);
            root.put("name", sources);
            root.put("code", codes);
            return;
        }
        String type = q.getOrDefault("type", ""), stks = q.getOrDefault("stks", ""), guid = q.getOrDefault("guid", "");
        int max = Integer.MAX_VALUE;
        try {
            max = Integer.parseInt(q.getOrDefault("pagecnts", ""));
        } catch (NumberFormatException ignored) {
        }
        List<Object> rows = new ArrayList<>();
        for (StubData.News n : servers.data.news) {
            if (!guid.isEmpty()) {
                if (n.id.equals(guid)) rows.add(java.util.Arrays.asList(n.time, n.id, n.title, n.content));
                continue;
            }
            if (!type.isEmpty() && !type.equals("NEWS_CAT_" + (sources.indexOf(n.source) + 1))) continue;
            if (!stks.isEmpty() && !("," + stks + ",").contains("," + n.stocks + ",")) continue;
            if (rows.size() < max) rows.add(java.util.Arrays.asList(n.time, n.id, n.title));
        }
        if (!guid.isEmpty() && rows.isEmpty()) {
            root.put("rc", "002");
            root.put("msg", "no such news " + guid);
        }
        root.put("content", rows);
    }

    /**
     * The mail center: BAmsg a page (Page from 1, PageCnts a page) of the messages of category Cat,
     * newest first, with the total tcnts, each {cat, msgid, stamp, Title, mark}; BAsno the HTML
     * body of message SerialNo as content (rc 002 when there is none).
     */
    private void mail(Map<String, Object> root, String func, Map<String, String> q) {
        root.put("rc", "000");
        if (func.equals("BAsno")) {
            for (StubData.Mail m : servers.data.mails) if (m.id.equals(q.get("SerialNo"))) root.put("content", m.content);
            if (!root.containsKey("content")) {
                root.put("rc", "002");
                root.put("msg", "no such message " + q.get("SerialNo"));
            }
            return;
        }
        int page = 1, size = 20;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("Page", "1")));
            size = Math.max(1, Integer.parseInt(q.getOrDefault("PageCnts", "20")));
        } catch (NumberFormatException ignored) {
        }
        List<StubData.Mail> of = new ArrayList<>();
        for (StubData.Mail m : servers.data.mails) if (m.cat.equals(q.getOrDefault("Cat", ""))) of.add(m);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(of.size(), page * size); i++) {
            StubData.Mail m = of.get(i);
            Map<String, Object> item = JsonFrameServer.map("cat", m.cat, "msgid", m.id, "stamp", m.stamp, "Title", m.title);
            item.put("mark", false);
            items.add(item);
        }
        root.put("page", page);
        root.put("tcnts", of.size());
        root.put("itemArrayList", items);
    }

    /**
     * Price alerts of a member (uid): CAset2 keeps one condition per product and funcid (val,
     * xcnts, division, multiple; xcnts 0 removes it), CAget2 lists those of the products in stks (all when empty),
     * CAdel2 drops every condition of the products in stks, CAdel2a those of stk named in funcids.
     */
    private void alerts(Map<String, Object> root, String func, Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        Map<String, Map<String, Map<String, String>>> mine = servers.data.alerts.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        root.put("rc", "000");
        synchronized (mine) {
            switch (func) {
                case "CAset2": {
                    String code = q.getOrDefault("stk", "");
                    if (!servers.data.stocks.containsKey(code) || q.getOrDefault("funcid", "").isEmpty()) {
                        root.put("rc", "002");
                        root.put("msg", "no such product or condition");
                        return;
                    }
                    if ("0".equals(q.get("xcnts"))) { // a count of 0 removes the condition (the alert form's delete)
                        Map<String, Map<String, String>> of = mine.get(code);
                        if (of != null) of.remove(q.get("funcid"));
                        if (of != null && of.isEmpty()) mine.remove(code);
                        return;
                    }
                    Map<String, String> c = new LinkedHashMap<>();
                    for (String k : new String[]{"funcid", "val", "xcnts", "division", "multiple"})
                        if (q.containsKey(k)) c.put(k, q.get(k));
                    mine.computeIfAbsent(code, k -> new LinkedHashMap<>()).put(q.get("funcid"), c);
                    return;
                }
                case "CAget2": {
                    String stks = q.getOrDefault("stks", "");
                    List<Object> items = new ArrayList<>();
                    for (Map.Entry<String, Map<String, Map<String, String>>> e : mine.entrySet()) {
                        if (!stks.isEmpty() && !("," + stks + ",").contains("," + e.getKey() + ",")) continue;
                        for (Map<String, String> c : e.getValue().values()) {
                            Map<String, Object> item = JsonFrameServer.map("code", e.getKey(), "name", servers.data.stocks.get(e.getKey()).name);
                            item.putAll(c);
                            items.add(item);
                        }
                    }
                    root.put("item", items);
                    return;
                }
                case "CAdel2":
                    for (String code : q.getOrDefault("stks", "").split(",")) mine.remove(code.trim());
                    return;
                default: { // CAdel2a
                    Map<String, Map<String, String>> of = mine.get(q.getOrDefault("stk", ""));
                    if (of != null) for (String id : q.getOrDefault("funcids", "").split(",")) of.remove(id.trim());
                }
            }
        }
    }

    /**
     * Financial tables (SpNewFinIS/BS/CF/Ratio1-3: the last eight quarters "yyyyQn"; SpNewRev: the
     * last twelve months "yyyy/MM"), newest first, as FinancialItem rows: yq and the figures a..h,
     * derived from the product's price level and the period so each table and period differ;
     * SpNewRev's row: a the month, b its revenue, c the month before's, d/e the change from the
     * month before / the year before (%), f the year's revenue to that month, g its change from
     * the year before's (%).
     */
    private List<Object> financial(String func, StubData.Stock s) {
        List<Object> items = new ArrayList<>();
        java.util.Calendar c = StubData.today();
        boolean monthly = func.equals("SpNewRev");
        if (monthly) { // the last 12 months, newest first, as MonthlyIncomeFragment reads them
            for (int i = 0; i < 12; i++) {
                c.add(java.util.Calendar.MONTH, -1);
                int y = c.get(java.util.Calendar.YEAR), m = c.get(java.util.Calendar.MONTH) + 1;
                double rev = servers.data.revenue(s, y, m), before = m == 1 ? servers.data.revenue(s, y - 1, 12) : servers.data.revenue(s, y, m - 1), sum = 0, sumBefore = 0;
                for (int k = 1; k <= m; k++) {
                    sum += servers.data.revenue(s, y, k);
                    sumBefore += servers.data.revenue(s, y - 1, k);
                }
                items.add(JsonFrameServer.map("yq", String.format(Locale.US, "%d/%02d", y, m), "a", String.format(Locale.US, "%d/%02d", y, m),
                        "b", String.format(Locale.US, "%.0f", rev), "c", String.format(Locale.US, "%.0f", before),
                        "d", String.format(Locale.US, "%.2f", (rev / before - 1) * 100),
                        "e", String.format(Locale.US, "%.2f", (rev / servers.data.revenue(s, y - 1, m) - 1) * 100),
                        "f", String.format(Locale.US, "%.0f", sum), "g", String.format(Locale.US, "%.2f", (sum / sumBefore - 1) * 100)));
            }
            return items;
        }
        for (int i = 0; i < (monthly ? 12 : 8); i++) {
            c.add(java.util.Calendar.MONTH, monthly ? -1 : -3);
            String period = monthly ? String.format(Locale.US, "%d/%02d", c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1)
                    : c.get(java.util.Calendar.YEAR) + "Q" + (c.get(java.util.Calendar.MONTH) / 3 + 1);
            java.util.Random r = new java.util.Random((s.code + func + period).hashCode());
            Map<String, Object> row = JsonFrameServer.map("yq", period);
            for (char k = 'a'; k <= 'h'; k++)
                row.put(String.valueOf(k), String.format(Locale.US, "%.2f", s.base * (0.5 + r.nextDouble()) * (k - 'a' + 1)));
            items.add(row);
        }
        return items;
    }

    /**
     * AAjb: the market's trading per minute today (mid 1: the listed stocks of TACO, type 01;
     * mid 2: the others, ETFs), oldest first: t HHMM, c volume (lots), n trades (one per 50 lots
     * of a stock's minute, at least one), a lots per trade; nd/cd/ad the change from the minute
     * before.
     */
    private List<Object> breadth(String mid) {
        List<List<StubData.Bar>> days = new ArrayList<>();
        for (StubData.Stock s : servers.data.stocksOf("TACO"))
            if (s.marketType.equals("01") && !s.type.equals("ZZ") && s.type.equals("01") == "1".equals(mid)) days.add(servers.data.intraday(s));
        List<Object> ticks = new ArrayList<>();
        int minutes = days.isEmpty() ? 0 : days.get(0).size();
        long lastN = 0, lastC = 0;
        double lastA = 0;
        for (int m = 0; m < minutes; m++) {
            long n = 0, c = 0;
            for (List<StubData.Bar> day : days) {
                if (m >= day.size()) continue;
                c += day.get(m).volume;
                n += Math.max(1, (day.get(m).volume + 49) / 50);
            }
            double a = n == 0 ? 0 : (double) c / n;
            String t = String.format(Locale.US, "%04d", (9 + m / 60) * 100 + m % 60);
            ticks.add(JsonFrameServer.map("t", t, "n", Long.toString(n), "nd", Long.toString(m == 0 ? 0 : n - lastN),
                    "c", Long.toString(c), "cd", Long.toString(m == 0 ? 0 : c - lastC),
                    "a", String.format(Locale.US, "%.2f", a), "ad", String.format(Locale.US, "%.2f", m == 0 ? 0 : a - lastA)));
            lastN = n;
            lastC = c;
            lastA = a;
        }
        return ticks;
    }

    /**
     * The warrant trees (ACtree) asked by tid: 254 the warrant issuers (StubData.ISSUERS), 255
     * the underlyings' industries (the TW tree's listed-stock categories); entries {l tid, c code,
     * n name}, common to every product (no pid).
     */
    private static List<Object> acTree(String body) {
        List<Object> entries = new ArrayList<>();
        com.google.gson.JsonObject asked;
        try {
            asked = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return entries;
        }
        if (!asked.has("tree") || !asked.get("tree").isJsonArray()) return entries;
        for (com.google.gson.JsonElement t : asked.getAsJsonArray("tree")) {
            String tid = t.isJsonObject() && t.getAsJsonObject().has("tid") ? t.getAsJsonObject().get("tid").getAsString() : "";
            if (tid.equals("254"))
                for (String[] issuer : StubData.ISSUERS) entries.add(JsonFrameServer.map("l", tid, "c", issuer[0], "n", issuer[1]));
            if (tid.equals("255"))
                for (StubData.Category c : StubData.twCategory("01").subs) entries.add(JsonFrameServer.map("l", tid, "c", c.id, "n", c.name));
        }
        return entries;
    }

    /**
     * Warrant lists: ACfilter (pid the issuer, catid the underlying's industry (ACtree 255, a TW
     * category), type 0 all / 1 calls / 2 puts, page from 1,
     * pagecnts, 50 when none or 0; the other filters, 0 = any, are not narrowed here) and AClist (kind 1
     * catid the issuer, kind 2 catid the underlying stock's code or name). root.item: one row per
     * warrant [code, name, 認購/認售, underlying code, underlying name, then the list's data
     * columns 成交價, 漲跌, 漲跌幅, 買價, 成交量, 標的, 標的價, 標的漲跌, 履約價, 剩餘天數, 價內外,
     * 實質槓桿, 隱含波動率, 買賣價差比, 流通在外, 行使比例], then a row [the number of pages].
     */
    private void warrants(Map<String, Object> root, String func, Map<String, String> q) {
        String issuer = func.equals("ACfilter") ? q.getOrDefault("pid", "") : "1".equals(q.get("kind")) ? q.getOrDefault("catid", "") : "";
        String underlying = func.equals("AClist") && "2".equals(q.get("kind")) ? q.getOrDefault("catid", "") : "";
        int type = parse(q.get("type"), 0);
        StubData.Category industry = func.equals("ACfilter") ? StubData.twCategory(q.getOrDefault("catid", "")) : null;
        List<StubData.Warrant> found = new ArrayList<>();
        for (StubData.Warrant w : servers.data.warrants) {
            StubData.Stock u = servers.data.stocks.get(w.underlying);
            if (!issuer.isEmpty() && !issuer.equals(w.issuer)) continue;
            if (!underlying.isEmpty() && !underlying.equals(u.code) && !underlying.equals(u.name)) continue;
            if (type == 1 && !w.call || type == 2 && w.call) continue;
            if (industry != null && !industry.allMembers().contains(w.underlying)) continue;
            found.add(w);
        }
        int size = parse(q.get("pagecnts"), 50) <= 0 ? 50 : parse(q.get("pagecnts"), 50);
        int page = Math.max(1, parse(q.get("page"), 1));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            StubData.Warrant w = found.get(i);
            StubData.Stock u = servers.data.stocks.get(w.underlying);
            Map<String, String> wq = servers.data.warrantQuote(w);
            rows.add(java.util.Arrays.asList(w.code, w.name, w.call ? "認購" : "認售", u.code, u.name,
                    wq.get("deal"), wq.get("updn"), wq.get("range"), wq.get("bid"), wq.get("volume"), u.name, wq.get("uprice"),
                    wq.get("uupdn"), u.fmt(w.strike), Integer.toString(w.days), wq.get("moneyness"), wq.get("leverage"),
                    wq.get("volatility"), wq.get("spread"), "5000", String.format(Locale.US, "%.3f", w.ratio)));
        }
        rows.add(java.util.Collections.singletonList(Integer.toString(Math.max(1, (found.size() + size - 1) / size))));
        root.put("rc", found.isEmpty() ? "001" : "000");
        if (found.isEmpty()) root.put("msg", "no warrant");
        root.put("item", rows);
    }

    /** The last three years' dividends of a product (cash from earnings; none from reserves). */
    private static List<Object> dividends(StubData.Stock s) {
        List<Object> items = new ArrayList<>();
        int year = Integer.parseInt(StubData.now("yyyy"));
        for (int i = 1; i <= 3; i++) {
            double cash = s.type.equals("ZZ") ? 0 : Math.round(s.base * (0.02 - i * 0.002) * 100) / 100.0;
            String c = String.format(Locale.US, "%.2f", cash);
            items.add(JsonFrameServer.map("date", (year - i) + "/07/15", "cash", c, "surplus", "0.00", "reserve", "0.00", "total", c));
        }
        return items;
    }

    /**
     * SpCMETF: an ETF's net worth on its last ten trading days before today, newest first: a the
     * date, b the net worth (the day's close), c/d its change and change in percent from the day
     * before, e the fund's net assets (100 million), f the units issued and g their change from the
     * day before (thousands; 1,000,000 thousand units plus 0-1,000 per day and product); pri the
     * newest net worth, n the code, title the name, and the fund's class, currency, dividend
     * frequency and leverage.
     */
    private Map<String, Object> netWorth(StubData.Stock s) {
        List<StubData.Bar> days = servers.data.bars(s, "6", 12);
        days = days.subList(0, days.size() - 1); // today's bar is still trading
        List<Object> items = new ArrayList<>();
        for (int i = days.size() - 1; i > 0 && items.size() < 10; i--) {
            StubData.Bar day = days.get(i), before = days.get(i - 1);
            long units = units(s, day), change = units - units(s, before);
            String date = Long.toString(day.time / 10000L);
            items.add(JsonFrameServer.map("a", date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6),
                    "b", s.fmt(day.close), "c", s.fmt(day.close - before.close),
                    "d", String.format(Locale.US, "%.2f", (day.close - before.close) * 100 / before.close),
                    "e", String.format(Locale.US, "%.2f", day.close * units / 100000.0),
                    "f", Long.toString(units), "g", Long.toString(change)));
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("n", s.code);
        root.put("title", s.name);
        root.put("pri", s.fmt(days.get(days.size() - 1).close));
        root.put("cls", "股票型");
        root.put("cur", "新台幣");
        root.put("div", "半年配");
        root.put("mul", "1");
        root.put("item", items);
        return root;
    }

    /**
     * ADFOCorp: 三大法人 of a futures (t=F) or options (t=O) class, stk its code root (empty: every
     * class of that kind summed, as a stock's page asks), over the last d months
     * (StubData.institutional): name the class's name (期貨 / 選擇權 for all), item the range's total
     * first, named 近{d}月 (the nets summed, the newest open interest, close and the close's change
     * over the range), then the days newest first, in LegalPersonItem's members: date MM/dd, the
     * groups' net lots and their total, open interest as the nets summed from the range's first
     * day, the product's close and change percent ("-" for all classes).
     */
    private void legalPersons(Map<String, Object> root, Map<String, String> q) {
        String stk = q.getOrDefault("stk", ""), t = q.getOrDefault("t", "");
        List<StubData.Derivative> classes = new ArrayList<>();
        for (StubData.Derivative d : t.equals("F") ? StubData.FUTURES : t.equals("O") ? StubData.OPTIONS : new StubData.Derivative[0])
            if (stk.isEmpty() || d.root.equals(stk)) classes.add(d);
        int months = q.getOrDefault("d", "").matches("[1-9][0-9]?") ? Integer.parseInt(q.get("d")) : 0;
        if (classes.isEmpty() || months == 0) {
            root.put("rc", "002");
            root.put("msg", "no such class " + stk + " of " + t + " or range " + q.get("d"));
            return;
        }
        List<long[]> days = new ArrayList<>();
        for (StubData.Derivative d : classes) {
            List<long[]> one = servers.data.institutional(d, months);
            for (int i = 0; i < one.size(); i++) {
                if (days.size() <= i) days.add(new long[4]);
                days.get(i)[0] = one.get(i)[0];
                for (int k = 1; k < 4; k++) days.get(i)[k] += one.get(i)[k];
            }
        }
        StubData.Stock product = classes.size() == 1 ? servers.data.classProduct(classes.get(0)) : null;
        Map<Long, Double> closes = new LinkedHashMap<>();
        if (product != null) for (StubData.Bar b : servers.data.bars(product, "6", months * 23 + 3)) closes.put(b.time / 10000L, b.close);
        List<Long> dates = new ArrayList<>(closes.keySet());
        long[] sum = new long[4], open = new long[4];
        List<Object> items = new ArrayList<>();
        for (int i = days.size() - 1; i >= 0; i--) {
            long[] day = days.get(i);
            for (int k = 1; k < 4; k++) {
                sum[k] += day[k];
                open[k] += day[k];
            }
            String date = Long.toString(day[0]);
            items.add(0, legalPersonItem(date.substring(4, 6) + "/" + date.substring(6), day, open, product, closes.get(day[0]),
                    product == null ? null : closes.get(dates.get(dates.indexOf(day[0]) - 1))));
        }
        Double first = product == null ? null : closes.get(dates.get(dates.indexOf(days.get(days.size() - 1)[0]) - 1));
        items.add(0, legalPersonItem("近" + months + "月", sum, open, product, product == null ? null : closes.get(days.get(0)[0]), first));
        root.put("rc", "000");
        root.put("name", product == null ? (t.equals("F") ? "期貨" : "選擇權") : classes.get(0).name);
        root.put("item", items);
    }

    private static Map<String, Object> legalPersonItem(String date, long[] net, long[] open, StubData.Stock product, Double close, Double before) {
        Map<String, Object> item = JsonFrameServer.map("date", date,
                "closePrice", product == null ? "-" : product.fmt(close),
                "range", product == null ? "-" : String.format(Locale.US, "%.2f", (close - before) * 100 / before),
                "volumeByTotal", Long.toString(net[1] + net[2] + net[3]), "volumeByForeignInvestors", Long.toString(net[1]),
                "volumeByInvestmentTrust", Long.toString(net[2]), "volumeByDealer", Long.toString(net[3]));
        item.put("openInterestByTotal", Long.toString(open[1] + open[2] + open[3]));
        item.put("openInterestByForeignInvestors", Long.toString(open[1]));
        item.put("openInterestByInvestmentTrust", Long.toString(open[2]));
        item.put("openInterestByDealer", Long.toString(open[3]));
        return item;
    }

    private static long units(StubData.Stock s, StubData.Bar day) {
        return 1000000L + new java.util.Random((s.code + day.time).hashCode()).nextInt(1001);
    }

    /**
     * ADTDdata: the finance-analysis figures of a product, the field keys its page template
     * (JsonFrameServer.FILES S17.lst) names: the last four quarters' EPS (EPS_Q1 newest) and their
     * sum EPS_4Q, the price (today's deal), PER = price / EPS_4Q, last year's cash dividend and
     * its yield (percent of the price).
     */
    private Map<String, String> analysis(StubData.Stock s) {
        Map<String, String> f = new LinkedHashMap<>();
        double price = Double.parseDouble(servers.data.quote(s).get("0101"));
        f.put("NAME", s.name);
        f.put("CODE", s.code);
        f.put("PRICE", s.fmt(price));
        java.util.Calendar c = StubData.today();
        double sum = 0;
        for (int i = 1; i <= 4; i++) {
            c.add(java.util.Calendar.MONTH, -3);
            String period = c.get(java.util.Calendar.YEAR) + "Q" + (c.get(java.util.Calendar.MONTH) / 3 + 1);
            double eps = Math.round(s.base * 0.01 * (0.5 + new java.util.Random((s.code + "EPS" + period).hashCode()).nextDouble()) * 100) / 100.0;
            sum += eps;
            f.put("EPS_Q" + i, String.format(Locale.US, "%.2f", eps));
        }
        f.put("EPS_4Q", String.format(Locale.US, "%.2f", sum));
        f.put("PER", String.format(Locale.US, "%.2f", price / sum));
        String cash = (String) ((Map<?, ?>) dividends(s).get(0)).get("cash");
        f.put("CASH_DIVIDEND", cash);
        f.put("YIELD", String.format(Locale.US, "%.2f%%", Double.parseDouble(cash) * 100 / price));
        return f;
    }

    /** The listed stocks and ETFs (market 01) of the TW session. */
    private List<StubData.Stock> listed() {
        List<StubData.Stock> out = new ArrayList<>();
        for (StubData.Stock s : servers.data.stocksOf("TACO"))
            if (s.marketType.equals("01") && (s.type.equals("01") || s.type.equals("03"))) out.add(s);
        return out;
    }

    /**
     * ADTwAnaly (大盤分析): rows {n name, v value} of the index POW00 now (deal, change, change %,
     * volume) and how many listed stocks are up, down and unchanged from yesterday's close.
     */
    private List<Object> marketAnalysis() {
        StubData.Stock index = servers.data.stocks.get("POW00");
        Map<String, String> q = servers.data.quote(index);
        int up = 0, down = 0, flat = 0;
        for (StubData.Stock s : listed()) {
            Map<String, String> sq = servers.data.quote(s);
            int c = Double.compare(Double.parseDouble(sq.get("0101")), Double.parseDouble(sq.get("0102")));
            if (c > 0) up++;
            else if (c < 0) down++;
            else flat++;
        }
        return new ArrayList<>(java.util.Arrays.asList(JsonFrameServer.map("n", index.name, "v", q.get("0101")),
                JsonFrameServer.map("n", "漲跌", "v", index.fmt(Double.parseDouble(q.get("0101")) - Double.parseDouble(q.get("0102")))), JsonFrameServer.map("n", "漲跌幅(%)", "v", q.get("0113")),
                JsonFrameServer.map("n", "成交量", "v", q.get("0106")), JsonFrameServer.map("n", "上漲家數", "v", Integer.toString(up)),
                JsonFrameServer.map("n", "下跌家數", "v", Integer.toString(down)), JsonFrameServer.map("n", "平盤家數", "v", Integer.toString(flat))));
    }

    /**
     * ADCorpRank (法人買賣超排行): one list (stks) of the listed stocks, item {stk "code name",
     * f foreign, t trust, d dealer, s their sum, in lots}, highest sum first. The institutions
     * trade the day's move: the day's volume (lots) times the change in percent over 10, capped
     * at 20% either way, split 60/25/15.
     */
    private void corpRank(Map<String, Object> root) {
        List<long[]> nets = new ArrayList<>();
        List<StubData.Stock> stocks = listed();
        for (StubData.Stock s : stocks) {
            Map<String, String> q = servers.data.quote(s);
            double share = Math.max(-0.2, Math.min(0.2, Double.parseDouble(q.get("0113")) / 10));
            long lots = Long.parseLong(q.get("0106"));
            long f = Math.round(lots * share * 0.6), t = Math.round(lots * share * 0.25), d = Math.round(lots * share * 0.15);
            nets.add(new long[]{stocks.indexOf(s), f, t, d, f + t + d});
        }
        nets.sort((a, b) -> Long.compare(b[4], a[4]));
        List<Object> items = new ArrayList<>();
        for (long[] n : nets) {
            StubData.Stock s = stocks.get((int) n[0]);
            items.add(JsonFrameServer.map("stk", s.code + " " + s.name, "f", Long.toString(n[1]), "t", Long.toString(n[2]),
                    "d", Long.toString(n[3]), "s", Long.toString(n[4])));
        }
        root.put("result", "三大法人買賣超(張)");
        root.put("stks", JsonFrameServer.list("三大法人買賣超"));
        root.put("item", items);
    }

    static Map<String, String> query(String text) {
        Map<String, String> q = new LinkedHashMap<>();
        String s = text.contains("?") ? text.substring(text.indexOf('?') + 1) : text;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            try {
                q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                q.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        return q;
    }

    private static void block(ByteArrayOutputStream frame, int command, byte[] data) {
        byte[] h = new byte[6];
        StubServers.putIntLE(h, 0, data.length + 2);
        h[4] = (byte) command;
        h[5] = (byte) (command >> 8);
        frame.write(h, 0, 6);
        frame.write(data, 0, data.length);
    }

    private static void send(OutputStream out, ByteArrayOutputStream frame) throws IOException {
        byte[] body = frame.toByteArray();
        byte[] h = new byte[4];
        StubServers.putIntLE(h, 0, body.length); // top two bits 0: plain, not compressed
        synchronized (out) {
            out.write(h);
            out.write(body);
            out.flush();
        }
    }
}
