/*
 * Stand-in for the app's servers, for tests and local runs only. It is NOT the real service: it
 * serves, on 127.0.0.1 only, plain frames (no TLS, no compression, no encryption) of the protocols
 * the app's own client code speaks:
 *   mtf       tfb/MTF config socket (framed JSON, api 1/2/101/124/201-229)      JsonFrameServer
 *   calnodex  member socket (same framing, api 102/103/104/106/108/134/135/138)  JsonFrameServer
 *   taco, us, hk, cn, if   quote sessions (RDX frames, Push/AAtick telegrams)    QuoteServer
 *   tp        trade server (PacketCodec frames, telegram texts)                    TradeServer
 *   im        chat (msgpack frames)                                                ChatServer
 *   ai        AI session (PacketCodec frames: handshake, session info, echo)      AiServer
 *   http      news API (/encrypt/*), tf host (/v1/*), CDN files (/files/*)       WebServer
 * Ports come from one properties file (stubs/server/stub-servers.properties, by file path or class
 * path); a port of 0 picks a free one. Answers are computed from each request and from the little
 * data of StubData (a member, a trading account with holdings, a few stocks, a news list).
 */
package stubs.server;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServers implements Closeable {

    public static final String CONFIG_PATH = "stubs/server/stub-servers.properties";
    /** Every socket and HTTP server the stand-in runs, in start order. */
    public static final String[] NAMES = {"mtf", "calnodex", "taco", "us", "hk", "cn", "if", "tp", "im", "ai", "http"};

    public final StubData data = new StubData();
    final String host;
    private final Properties config;
    private final Map<String, Integer> ports = new LinkedHashMap<>();
    private final List<ServerSocket> listeners = new CopyOnWriteArrayList<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private WebServer web;
    private volatile boolean closed;

    interface Handler {
        void serve(Socket socket) throws IOException;
    }

    private StubServers(Properties config) {
        this.config = config;
        this.host = config.getProperty("host", "127.0.0.1");
        if (!InetAddressCheck.isLoopback(host))
            throw new IllegalArgumentException("stand-in servers bind to loopback only: " + host);
    }

    /** Starts every server with the ports of stub-servers.properties. */
    public static StubServers start() throws IOException {
        return start(loadConfig(null));
    }

    /** Starts every server with the given settings (keys host, port.NAME). */
    public static StubServers start(Properties config) throws IOException {
        StubServers s = new StubServers(config);
        try {
            s.listen("mtf", new JsonFrameServer(s, "mtf"));
            s.listen("calnodex", new JsonFrameServer(s, "calnodex"));
            for (String market : new String[]{"taco", "us", "hk", "cn", "if"})
                s.listen(market, new QuoteServer(s, market.toUpperCase()));
            s.listen("tp", new TradeServer(s));
            s.listen("im", new ChatServer(s));
            s.listen("ai", new AiServer(s));
            s.web = new WebServer(s);
            s.ports.put("http", s.web.start(s.host, s.configuredPort("http")));
        } catch (IOException | RuntimeException e) {
            s.close();
            throw e;
        }
        return s;
    }

    /**
     * Reads the settings from the given file, else the file named by -Dstub.servers.config, else
     * stubs/server/stub-servers.properties under the working folder, else the same name on the class
     * path. -Dstub.port.NAME overrides one port.
     */
    public static Properties loadConfig(String path) throws IOException {
        Properties p = new Properties();
        if (path == null) path = System.getProperty("stub.servers.config");
        File f = new File(path != null ? path : CONFIG_PATH);
        InputStream in = f.isFile() ? new FileInputStream(f)
                : StubServers.class.getClassLoader().getResourceAsStream(path != null ? path : CONFIG_PATH);
        if (in == null) throw new IOException("no stand-in settings at " + f.getAbsolutePath());
        try (InputStream i = in) {
            p.load(i);
        }
        for (String name : NAMES) {
            String v = System.getProperty("stub.port." + name);
            if (v != null) p.setProperty("port." + name, v);
        }
        return p;
    }

    private int configuredPort(String name) {
        String v = config.getProperty("port." + name);
        if (v == null) throw new IllegalArgumentException("stub-servers.properties has no port." + name);
        return Integer.parseInt(v.trim());
    }

    /** The port a server listens on (the real one when the settings asked for 0). */
    public int port(String name) {
        Integer p = ports.get(name);
        if (p == null) throw new IllegalArgumentException("no stand-in server " + name);
        return p;
    }

    /** "127.0.0.1:port", the form the app's socket host lists use. */
    public String address(String name) {
        return host + ":" + port(name);
    }

    /** "http://127.0.0.1:port", the form of the app's HTTP host lists. */
    public String httpBase() {
        return "http://" + host + ":" + port("http");
    }

    private void listen(final String name, final Handler handler) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), configuredPort(name)));
        listeners.add(server);
        ports.put(name, server.getLocalPort());
        Thread t = new Thread(() -> {
            while (!closed) {
                final Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    return;
                }
                connections.add(socket);
                Thread c = new Thread(() -> {
                    try {
                        handler.serve(socket);
                    } catch (IOException | RuntimeException e) {
                        if (!closed) log(name, "connection ended: " + e);
                    } finally {
                        connections.remove(socket);
                        quietClose(socket);
                    }
                }, "stub-" + name + "-conn");
                c.setDaemon(true);
                c.start();
            }
        }, "stub-" + name);
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() {
        closed = true;
        for (ServerSocket s : listeners) quietClose(s);
        for (Socket s : new ArrayList<>(connections)) quietClose(s);
        if (web != null) web.stop();
    }

    static void quietClose(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    static void log(String server, String text) {
        if (!Boolean.getBoolean("stub.quiet")) System.out.println("[stub " + server + "] " + text);
    }

    // ---- byte helpers shared by the protocol classes ----

    static byte[] readFully(InputStream in, int n) throws IOException {
        if (n < 0 || n > (64 << 20)) throw new IOException("bad length " + n);
        byte[] b = new byte[n];
        int got = 0;
        while (got < n) {
            int r = in.read(b, got, n - got);
            if (r < 0) throw new IOException("peer closed");
            got += r;
        }
        return b;
    }

    static int intLE(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    static void putIntLE(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    /** Runs the stand-ins until the process is stopped. Argument: an optional properties file. */
    public static void main(String[] args) throws Exception {
        StubServers s = start(loadConfig(args.length > 0 ? args[0] : null));
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        for (String name : NAMES) log(name, "listening on " + s.host + ":" + s.port(name));
        log("all", "manual-server setting: socket list " + s.httpBase() + ", TACO/tfb list " + s.address("mtf")
                + ", calnodex list " + s.address("calnodex") + " (type 2, plain sockets)");
        Thread.currentThread().join();
    }

    private static final class InetAddressCheck {
        static boolean isLoopback(String host) {
            try {
                return InetAddress.getByName(host).isLoopbackAddress();
            } catch (IOException e) {
                return false;
            }
        }
    }
}
