/*
 * Stand-in (see StubServers) for the app's HTTP hosts, plain http on 127.0.0.1:
 *   /encrypt/news_getnewslist?clientCmd=..&lastNewsID=..  a page of the news list after lastNewsID
 *        (request.news.NewsListRequest; "Cmd::id" filters by stock for GetStkNewsList-style commands)
 *   /encrypt/news_getnewsinfo?newsID=..                   one article
 *   /encrypt/news_getinitdata, news_getsearchtop, ...     channel data, hot searches
 *   /v1/mobileUpdateUser (tf host, app.account.HttpApi)   nickname update; 90033 when taken or empty
 *   /files/<name>  (CDN; names of the file list, api 203) the file; web.zip the page templates
 *        of JsonFrameServer.WEB_FILES, which the app unzips into its web folder; another .png (the
 *        brokers' icons the lists 223/224 name) a placeholder icon
 *   /encrypt/longterm_mix/list?stockID=..&lastNewsID=..&limit=..  one stock's news, each with the Url
 *        of its page /news/<NewsID> (request.news.LongTermMixRequest, StockNewsListV2)
 *   /yk/uploadImage?name=.., /yk/uploadFile?name=..  the chat's file host (GetInfo "yk", loginflow.object.UploadFile):
 *        keeps the posted multipart body's file under its name (StubData.uploads) and answers
 *        {"data":{"url":..,"preview":..}}, both /yk/file?encfile=<name>, which serves it back
 *   /membersvc/AuthCS?serviceId=..  telecom A's subscriber-id service (app.account.HttpApi.verifySubscriber,
 *        reached through the setting SubscriberIdHost): the device's subscriber number for a service it
 *        holds (StubData.subscriberServices), result fail for any other
 *   /web/<page>?..  the config's web pages (WebServer.config, served to the app as the MTF param
 *        item Web): a plain page naming the page and the parameters it was asked with
 *   /web/radio/v1/getBroadcastSettings?type=..  the broadcast server (RADIO_SER_URL, RadioManager): code 0 and
 *        the stream's address for the live type, asked with an MT header (md5 hex), else code 1 (off air);
 *        /web/radio/v1/getBroadcastDescription  the station and its show at this hour;
 *        /web/radio/live?type=..  the live type's stream: a computed WAV tone (StubData.radioSeconds)
 * Every news reply is {"root":{"rc":"000","item":[...]}}; an unknown news api gets rc 404.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WebServer {

    static final int PAGE = 5;
    static final String NICKNAME_TAKEN = "90033";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final StubServers servers;
    private HttpServer http;

    WebServer(StubServers servers) {
        this.servers = servers;
    }

    int start(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    void stop() {
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = QuoteServer.query(query == null ? "" : "?" + query);
            byte[] posted = readAll(ex.getRequestBody());
            StubServers.log("http", ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/encrypt/")) {
                if (ex.getRequestHeaders().getFirst("request-time") == null) {
                    send(ex, 403, "text/plain", "missing request-time");
                    return;
                }
                send(ex, 200, "application/json", news(path.substring(9), q));
            } else if (path.equals("/files/web.zip")) {
                send(ex, 200, "application/zip", JsonFrameServer.webZip());
            } else if (path.startsWith("/files/") && path.endsWith(".png") && !JsonFrameServer.FILES.containsKey(path.substring(7))) { // a broker's icon the lists 223/224 name
                send(ex, 200, "image/png", icon());
            } else if (path.startsWith("/files/")) {
                String file = JsonFrameServer.FILES.getOrDefault(path.substring(7), JsonFrameServer.CATEGORY_FILES.get(path.substring(7)));
                if (file == null) send(ex, 404, "text/plain", "no file " + path);
                else send(ex, 200, "application/octet-stream", file);
            } else if (path.startsWith("/news/")) { // an article's page, the Url of the stock news list's items
                String body = null;
                for (StubData.News n : servers.data.news) if (n.id.equals(path.substring(6))) body = "<html><body><h3>" + n.title + "</h3><p>" + n.content + "</p></body></html>";
                if (body == null) send(ex, 404, "text/plain", "no article " + path);
                else send(ex, 200, "text/html", body);
            } else if (path.equals("/membersvc/AuthCS")) { // telecom A's subscriber-id service
                String service = q.getOrDefault("serviceId", "");
                servers.data.subscriberAsks.add(service);
                send(ex, 200, "text/xml", servers.data.subscriberServices.contains(service)
                        ? "<auth><result>success</result><subno>" + servers.data.subscriberNo + "</subno></auth>"
                        : "<auth><result>fail</result><subno></subno></auth>");
            } else if (path.startsWith("/web/radio/v1/")) { // the broadcast server
                servers.data.radioAsks.add(path + (query == null ? "" : "?" + query));
                send(ex, 200, "application/json", radio(path.substring(14), q, ex.getRequestHeaders().getFirst("MT")));
            } else if (path.equals("/web/radio/live") && servers.data.radioLiveType.equals(q.get("type"))) { // the stream
                send(ex, 200, "audio/wav", tone(servers.data.radioSeconds));
            } else if (path.startsWith("/web/")) { // a web page of the config (fund information, channel, partner area)
                StringBuilder body = new StringBuilder("<html><body><h3>" + path.substring(5) + "</h3>");
                for (Map.Entry<String, String> e : new java.util.TreeMap<>(q).entrySet()) body.append("<p>").append(e.getKey()).append(" = ").append(e.getValue()).append("</p>");
                send(ex, 200, "text/html", body.append("</body></html>").toString());
            } else if (path.equals("/yk/uploadImage") || path.equals("/yk/uploadFile")) { // the chat's file host (UploadFile.post)
                String name = q.getOrDefault("name", "");
                servers.data.uploads.put(name, part(posted, ex.getRequestHeaders().getFirst("Content-Type")));
                String url = servers.httpBase() + "/yk/file?encfile=" + java.net.URLEncoder.encode(name, "UTF-8");
                send(ex, 200, "application/json", GSON.toJson(JsonFrameServer.map("data", JsonFrameServer.map("url", url, "preview", url))));
            } else if (path.equals("/yk/file") && servers.data.uploads.containsKey(q.getOrDefault("encfile", ""))) { // a posted picture or file, served back
                String type = java.net.URLConnection.guessContentTypeFromName(q.get("encfile"));
                send(ex, 200, type == null ? "application/octet-stream" : type, servers.data.uploads.get(q.get("encfile")));
            } else if (path.equals("/v1/mobileUpdateUser")) {
                send(ex, 200, "application/json", updateUser(new String(posted, StandardCharsets.UTF_8)));
            } else {
                send(ex, 404, "text/plain", "not served: " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The MTF param item that carries the web pages' addresses, pointed at this server. */
    static final String CONFIG_ITEM = "Web";

    /** The config keys of the app's web pages (the app merges param items into its config), on this server's /web/. */
    static Map<String, String> config(StubServers servers) {
        Map<String, String> c = new java.util.LinkedHashMap<>();
        c.put("FUNDATION_URL2", servers.httpBase() + "/web/fundinfo?pid=");
        c.put("WebClubUrl", servers.httpBase() + "/web/channel");
        c.put("COOP_PARTNER", servers.httpBase() + "/web/partner");
        c.put("RADIO_SER_URL", servers.httpBase() + "/web/radio");
        return c;
    }

    /** The broadcast server's answer to api (getBroadcastSettings / getBroadcastDescription). */
    private String radio(String api, Map<String, String> q, String mt) {
        StubData d = servers.data;
        if (api.equals("getBroadcastSettings")) {
            boolean onAir = mt != null && mt.matches("[0-9a-f]{32}") && d.radioLiveType.equals(q.get("type"));
            return GSON.toJson(onAir ? JsonFrameServer.map("code", "0", "url", servers.httpBase() + "/web/radio/live?type=" + d.radioLiveType)
                    : JsonFrameServer.map("code", "1"));
        }
        if (api.equals("getBroadcastDescription")) {
            int hour = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Taipei")).getHour();
            return GSON.toJson(JsonFrameServer.map("code", "0", "content", d.radioStation + " " + d.radioShows.floorEntry(hour).getValue()));
        }
        return GSON.toJson(JsonFrameServer.map("code", "-1"));
    }

    /** A placeholder icon (PNG, 48 px): a solid blue disc on a clear ground. */
    private static byte[] icon() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 48; x++) if ((x - 23.5) * (x - 23.5) + (y - 23.5) * (y - 23.5) <= 22 * 22) image.setRGB(x, y, 0xff3a7bd5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A 440 Hz tone, seconds long, as a WAV file (8 kHz, 8-bit mono PCM). */
    private static byte[] tone(int seconds) {
        int n = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }

    /** The tf host's member update: 90033 for an empty nickname or one another member uses. */
    private String updateUser(String body) {
        com.google.gson.JsonObject o;
        try {
            o = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return JsonFrameServer.result(JsonFrameServer.NOT_DATA, "request is not JSON");
        }
        StubData.Member m = servers.data.memberByMem(String.valueOf(JsonFrameServer.str(o, "mem")));
        if (m == null) return JsonFrameServer.result(JsonFrameServer.NO_MEMBER, "查無會員");
        String nick = JsonFrameServer.str(o, "nickname");
        if (nick == null || nick.trim().isEmpty()) return JsonFrameServer.result(NICKNAME_TAKEN, "暱稱不可空白");
        for (StubData.Member other : servers.data.members.values())
            if (other != m && nick.equals(other.nickName)) return JsonFrameServer.result(NICKNAME_TAKEN, "暱稱已被使用");
        m.nickName = nick;
        return JsonFrameServer.result(JsonFrameServer.OK, "更新成功");
    }

    private String news(String api, Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        String rc = "000";
        switch (api) {
            case "news_getnewslist": {
                String cmd = q.getOrDefault("clientCmd", "");
                String stock = cmd.contains("::") ? cmd.substring(cmd.lastIndexOf("::") + 2) : "";
                boolean byStock = cmd.contains("Stk") && servers.data.stocks.containsKey(stock);
                String last = q.get("lastNewsID");
                boolean past = last == null || last.isEmpty();
                for (StubData.News n : servers.data.news) {
                    if (!past) {
                        past = n.id.equals(last);
                        continue;
                    }
                    if (byStock && !n.stocks.equals(stock)) continue;
                    if (items.size() < PAGE) items.add(item(n, false));
                }
                break;
            }
            case "longterm_mix/list": { // one stock's news (request.news.LongTermMixRequest), after lastNewsID, at most limit
                String last = q.getOrDefault("lastNewsID", "");
                boolean past = last.isEmpty();
                int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : PAGE;
                for (StubData.News n : servers.data.news) {
                    if (!past) {
                        past = n.id.equals(last);
                        continue;
                    }
                    if (!n.stocks.equals(q.getOrDefault("stockID", "")) || items.size() >= limit) continue;
                    @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) item(n, false);
                    m.put("Url", servers.httpBase() + "/news/" + n.id); // the article page (below)
                    items.add(m);
                }
                break;
            }
            case "news_getnewsinfo":
                for (StubData.News n : servers.data.news) if (n.id.equals(q.get("newsID"))) items.add(item(n, true));
                if (items.isEmpty()) rc = "404";
                break;
            case "news_getinitdata":
                // GetInitData: categories, video channels, channels with their categories, declarations
                items.add(JsonFrameServer.map(
                        "MtkCates_2", JsonFrameServer.list(
                                JsonFrameServer.map("CategoryID", "1", "Name", "頭條", "ClientCmd", "Cate::1"),
                                JsonFrameServer.map("CategoryID", "2", "Name", "台股", "ClientCmd", "Cate::2")),
                        "VideoChannel_2", JsonFrameServer.list(
                                JsonFrameServer.map("ChannelID", "11", "Name", "影音", "ClientCmd", "Video::11")),
                        "Channels_2", JsonFrameServer.list(
                                JsonFrameServer.map("ChannelID", "1", "Name", "財經新聞", "IconUrl", servers.httpBase() + "/files/pkey.txt",
                                        "IconUpdateAt", StubData.CONFIG_VERSION, "Categories_2", JsonFrameServer.list(
                                                JsonFrameServer.map("CategoryID", "1", "Name", "頭條"),
                                                JsonFrameServer.map("CategoryID", "2", "Name", "台股")))),
                        "Declarations_2", JsonFrameServer.list(
                                JsonFrameServer.map("Content", "本資訊僅供參考(站內測試資料)", "ClientOrder", "1"))));
                break;
            case "news_getsearchtop":
                for (StubData.Stock s : servers.data.stocksOf("TACO")) items.add(JsonFrameServer.map("Keyword", s.name, "StockID", s.code));
                break;
            case "news_postevent":
            case "news_clickvideo":
                break;
            default:
                rc = "404";
        }
        return GSON.toJson(JsonFrameServer.map("root", JsonFrameServer.map("rc", rc, "item", items)));
    }

    /**
     * A news item as GetNewsData reads it (Source 1 would be a video, 0 a web article; NewsType 1
     * an article) and GetNewsInfo reads the article: Stocks [{StockID, ShowName}], its Content.
     */
    private Object item(StubData.News n, boolean content) {
        Map<String, Object> m = JsonFrameServer.map("NewsID", n.id, "Title", n.title, "NewsTime", n.time,
                "ChannelName", n.source, "Source", 0, "NewsType", 1);
        List<Object> stocks = new ArrayList<>();
        StubData.Stock s = servers.data.stocks.get(n.stocks);
        if (s != null) stocks.add(JsonFrameServer.map("StockID", s.code, "ShowName", s.name));
        m.put("Stocks", stocks);
        if (content) m.put("Content", n.content);
        return m;
    }

    /** The file a multipart body carries: after its first part's blank line, up to the closing boundary (UploadFile.post sends one part). */
    private static byte[] part(byte[] body, String type) {
        if (type == null || !type.contains("boundary=")) return body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4, end = text.lastIndexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9));
        return start < 4 || end < start ? body : java.util.Arrays.copyOfRange(body, start, end);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) o.write(b, 0, n);
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
