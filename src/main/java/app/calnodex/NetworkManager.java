/*
 * Keeps one shared registry of socket connections and routes requests, replies and pushed data
 * between those sockets and registered listeners. Host lists come from cached server configuration
 * (loadRouteConfig, loadTradeConfig) or from built-in defaults. Sockets are created by the
 * buildSocket variants and keyed by a server name; connect opens them, and sendRequest or
 * sendToType writes to the matching one. Each socket reports back through a SocketEvents listener
 * that only enqueues work, and loops started by start drain those queues and call the listeners,
 * while TickLoop sends heartbeats and closes stalled sockets. init, reached through getInstance,
 * must run before any listener is added, because start creates the listener collections.
 */
package app.calnodex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.loginflow.object.ServiceIP;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkManager {

    /**
     * Passed to the type 5 and type 6 socket constructors in buildSocketFull; changing it affects
     * only sockets built afterwards.
     */
    public static boolean            sslEnabled          = true;
    private static NetworkManager    instance;
    /**
     * Raw resource id read into keyBytes, both in the background task of start and on demand when
     * a type 1 socket is built before that task has finished.
     */
    public final static int          certResId           = StringIds.zstd170125;
    /**
     * Fallback list for getTfHost and getIpHost when telecom type is 0 and nothing is cached under
     * the product override or the applied configuration keys.
     */
    public final static String[]     defaultSocketHosts  = new String[] { "https://node0.example:8516", "https://node4.example:8516", "https://node3.example:8516",
                                                             "https://node2.example:8516", "https://node1.example:8516" };
    public final static String[]     defaultTacoHosts    = new String[] { "node0.example:8531", "node4.example:8531", "node3.example:8531",
                                                             "node2.example:8531", "node1.example:8531" };
    /**
     * The three single-entry lists cmHosts, istyleUrls and apbUrls are chosen by telecom types 1,
     * 2 and 3 in the host getters, in place of the cached or default lists used for type 0.
     */
    public final static String[]     cmHosts             = new String[] { "http://auth.example/AndroidAuthcs3.asp" };
    public final static String[]     istyleUrls          = new String[] { "http://wap.example/istyle/svc1/s9.asp" };
    public final static String[]     apbUrls             = new String[] { "http://wap.example/APB/s2.asp" };
    public final static String[]     defaultCalnodexHosts  = new String[] { "node0.example:8531", "node4.example:8531", "node3.example:8531",
                                                            "node2.example:8531", "node1.example:8531" };
    /**
     * Every socket built by buildSocketFull. The array is replaced rather than edited whenever a
     * socket is added or removed, so a loop holding the old array keeps iterating a fixed set.
     */
    private Connection[]             sockets;
    private TickLoop tickLoop;

    /**
     * Loaded from cache key NM-CORE-10005 in start (0 when absent) and saved by saveTelecomType.
     * It selects the host lists in the getters and decides whether connect enables socket logging.
     */
    private byte                     telecomType;

    /**
     * Set on the first getTfHost call so the host list is resolved only once; ipHostsLoaded does
     * the same for getIpHost.
     */
    private boolean                  hostsLoaded;

    private boolean                  ipHostsLoaded;

    private String[]                 tfHosts;

    private String[]                 tacoHosts;

    private String[]                 calnodexHosts;

    private String[]                 ipHosts;
    private int                      tfIndex;
    private int                      ipIndex;
    private int                      cdnIndex;
    private String[]                 cdnHosts;
    private String[]                 baHosts;
    private int                      baIndex;
    private String[]                 proxyHosts;
    private String[]                 tacoManualHosts;
    private String[]                 usHosts;
    private String[]                 cnHosts;
    private String[]                 hkHosts;
    private String[]                 ifHosts;
    private String[]                 aiHosts;
    private String[]                 imHosts;
    private String[]                 ykHosts;
    private boolean                  ready;
    /**
     * Six route states indexed by market, each 0, 1 or 2, written from the "c", "r" and "d"
     * letters in NM-CORE-10009. isSymbolDisabled treats only 1 as enabled, and type 1 sockets
     * receive this same array.
     */
    private byte                     routeStates[];
    /**
     * Pairs of {function code, session token} and {function code with optional [accountType],
     * server name}, searched by sendRequest for type 3 requests.
     */
    private String[][]               funcRemaps;
    private String[][]               bracketRemaps;
    private byte[]                   keyBytes;
    private boolean                  disconnected;
    private String                   appId;
    private String                   token;
    private boolean                  quotePermitted;
    private boolean                  wifiOnly;
    /**
     * Keyed by caller-chosen names. NotifyLoop calls the entry under "MainNetworkListener" first
     * and then every other entry, and connect checks that key when deciding on logging.
     */
    private Hashtable<String, ResultListener> networkListeners;
    private volatile boolean         running;
    private long                     sentBytes;
    private Context                  context;

    private Vector<DataListener>     monitorListeners;
    private Vector<MessageListener>  dataListeners;
    private Vector<BundleListener>   bundleListeners;

    private boolean                  paused;

    private MapListener              responseHandler;
    /**
     * Maps a FUN code to a server name; resolveMappedHost uses it only when a socket with that
     * name exists.
     */
    private HashMap<String, String>  hostMap;
    private ErrorCodeListener        statusListener;
    private long                     timeoutMillis;

    /**
     * Time the app last went to the background, or -1 when no disconnect is pending; the first
     * tick listener compares it against a 15000 ms limit.
     */
    private long                     lastDisconnectTime = -1;

    /**
     * Filled by socket threads through SocketEvents and drained by CallbackLoop, ReceiveLoop and
     * NotifyLoop. The concurrent queues let producers and consumers run on different threads
     * without locking.
     */
    private ConcurrentLinkedQueue<Response>          outgoingQueue;
    private ConcurrentLinkedQueue<IncomingMessage>   incomingQueue;
    private Vector<PacketListener>   pushListeners;
    private Vector<PacketListener>   stateListeners;
    private ConcurrentLinkedQueue<Endpoint>     notifyQueue;

    private boolean                  debug = false;
    /**
     * Trade server name to its ordered list of ip and carrier entries, rebuilt by loadRouteConfig
     * from "trade" and by loadTradeConfig from "tradeM" or "trade". LinkedHashMap keeps the
     * configuration order, so sockets are built in that order.
     */
    private LinkedHashMap<String, List<ServiceIP>>  serviceIpMap;

    private NetworkManager() {}

    /**
     * Replaces any existing instance, sets debug from bit value 2 of the AppLog flags, and starts
     * the worker loops before returning.
     */
    public static synchronized void init(Context context) {
        instance = new NetworkManager();
        instance.context = context;
        instance.setDebug((AppLog.getFlags() & 2) > 0);
        instance.start();
    }

    /**
     * Reads the whole resource through a 1 KB buffer into memory. An IOException from read leaves
     * both streams unclosed and propagates to the caller.
     */
    private byte[] loadRawResource(int id) throws IOException {
        InputStream is = context.getResources().openRawResource(id);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len; (len = is.read(buffer)) != -1; ) {
            baos.write(buffer, 0, len);
        }
        byte[] bytes = baos.toByteArray();
        baos.close();
        is.close();
        return bytes;
    }

    /**
     * Joins the list with commas and drops the final comma, so {"a","b"} is saved as "a,b" under
     * NM-CORE-10011, the key getIpHost reads. A null or empty list saves nothing, which leaves any
     * earlier cached value in place.
     */
    private void logGetInfo(String[] hosts) {
        if (hosts == null || hosts.length <= 0)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i != hosts.length; i++) {
            sb.append(hosts[i]);
            sb.append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        CacheUtil.save(context, "NM-CORE-10011",
                CacheUtil.toBytes(sb.toString()));
    }

    /**
     * Same join as logGetInfo, stored under NM-CORE-10012, the key getTacoHosts reads for telecom
     * type 0.
     */
    private void logGetInfoSocket(String[] hosts) {
        if (hosts == null || hosts.length <= 0)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i != hosts.length; i++) {
            sb.append(hosts[i]);
            sb.append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        CacheUtil.save(context, "NM-CORE-10012",
                CacheUtil.toBytes(sb.toString()));
    }

    /**
     * Stores tfHosts under NM-CORE-10001 for the next first call of getTfHost. It returns false
     * without saving when the list is null or empty.
     */
    private boolean logTfList() {
        // cache the tf host list
        if (tfHosts == null || tfHosts.length <= 0)
            return false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tfHosts.length; i++) {
            sb.append(tfHosts[i]);
            sb.append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        CacheUtil.save(context, "NM-CORE-10001",
                CacheUtil.toBytes(sb.toString()));
        return true;
    }

    public static NetworkManager peekInstance() {
        return instance;
    }

    /**
     * Lazy accessor: the context given here is used only when no instance exists yet. After finish
     * clears the instance, the next call creates and starts a new one.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null)
            init(context);
        return instance;
    }

    /**
     * Generic form of the comma-join used by the two log methods above, saving under whichever
     * cache key prefName names.
     */
    private void logHostsWithKey(String[] hosts, String prefName) {
        if (hosts == null || hosts.length <= 0)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i != hosts.length; i++) {
            sb.append(hosts[i]);
            sb.append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        CacheUtil.save(context, prefName,
                CacheUtil.toBytes(sb.toString()));
    }

    public LinkedHashMap<String, List<ServiceIP>> getServiceIpMap() {
        return serviceIpMap;
    }

    /**
     * Returns the third and fourth dot-separated labels, so "a.b.c.d.e" gives "c.d". Names with
     * fewer than four labels, and null, give "".
     */
    public String shortHostName(String host) {
        String hostName = "";
        if (host != null && host.contains(".")) {
            String[] labels = host.split("[.]");
            if (labels.length > 3)
                hostName = labels[2] + "." + labels[3];
        }
        return hostName;
    }

    /**
     * Returns -5 when no socket exists or when no connected socket has the request's final
     * serverName; otherwise it returns the socket's submit result.
     */
    public int sendRequest(CalnodexRequest request) {
        if (sockets == null) {
            return -5;
        }
        // Only type 3 requests have their server and session token chosen from the FUN code in the
        // telegram; other types go straight to the socket whose name equals request.serverName.
        if (request.serverType == 3) {
            if (CommonInfo.prodID.equals("MTK")) {
                request.telegram = withMtkPid(request.telegram);
            }
            // The FUN code is parsed after the optional PID rewrite. A hostMap hit replaces
            // serverName only when a socket with the mapped name exists; an empty result keeps the
            // caller's serverName.
            String funCode = parseFuncParam(request.telegram);
            String funCodeHost = resolveMappedHost(funCode);
            request.serverName = TextUtils.isEmpty(funCodeHost) ? request.serverName : funCodeHost;

            if (debug)
                AppLog.log("NetworkManager", "[" + request.serverName + "]" + request.telegram);

			/*remap*/
            String mappedName = null;
            // The first funcRemaps entry whose code equals the FUN code, ignoring case, supplies
            // the request's session token.
            if (funCode != null && funcRemaps != null) {
                for (int i = 0; i < funcRemaps.length; i++) {
                    if (funcRemaps[i][0].equalsIgnoreCase(funCode)) {
                        mappedName = funcRemaps[i][1];
                        break;
                    }
                }
            }
            if (mappedName != null)
                request.sessionToken = mappedName;
			/*remap end*/

			/*remap for complicated scenario*/
            String newHost = null;
            // The lookup key gains the account type in brackets, so FUN "Q5" with accountType "M"
            // is looked up as "Q5[M]". A match here overrides any server chosen through hostMap,
            // because it is applied last.
            if (funCode != null && bracketRemaps != null) {
                if (!TextUtils.isEmpty(request.accountType)) {
                    funCode += "[" + request.accountType + "]";
                }
                for (int i = 0; i < bracketRemaps.length; i++) {
                    if (funCode.equalsIgnoreCase(bracketRemaps[i][0])) {
                        newHost = bracketRemaps[i][1];
                        break;
                    }
                }
            }
            if (newHost != null)
                request.serverName = newHost;
			/*remap for complicated scenario end*/

        }

        // Only the first connected socket whose name matches receives the request; a matching
        // socket that is not connected is skipped and the search continues.
        for (Connection s : sockets) {
            if (debug)
                AppLog.log("NetworkManager", "[" + s.getPassword() + "]:write() == " + request.toString());
            if (s.isSecure() && s.getPassword().equals(request.serverName)) {
                return s.submit(request);
            }
        }
        return -5;
    }

    public String[] getUsHosts() {
        if (usHosts != null)
            return usHosts;
        return null;
    }

    public boolean connectTp(String serverName, String data, int uiPort) {
        return sendToType(serverName, data, "TP", uiPort);
    }

    public void setStatusListener(ErrorCodeListener statusListener) {
        this.statusListener = statusListener;
    }

    public String[] getYkHosts() {
        if (ykHosts != null)
            return ykHosts;
        return null;
    }

    /**
     * send a command through the first trade socket of the given type
     * ("TP", or "IPX" for any IP socket).
     * @param serverName
     * @param commandString
     * @param connTp
     * @return result of the send, false if no matching socket
     */
    public boolean sendToType(String serverName, String commandString, String connTp, int uiPort) {
        // A null or empty type falls back to "TP". "IPX" selects any socket whose name matches the
        // IP pattern.
        if (TextUtils.isEmpty(connTp))
            connTp = "TP";
        boolean isIpConn = connTp.equals("IPX");
        TpSocket tcpSocket = null;
        if (sockets == null)
            return false;
        // The loop returns on the first match, so only one socket ever receives the command. A
        // matching socket that is not a TpSocket fails the cast with a ClassCastException.
        for (Connection conn : sockets) {
            String fcode = conn.getPassword();
            if (isIpConn) {
                // String.matches tests the whole name, so only three-character names such as "IPA"
                // qualify; "IPAB" does not.
                if (fcode.matches("^IP[A-Za-z0-9]")) {
                    tcpSocket = (TpSocket) conn;
                }
            } else {
                if (fcode.equals(connTp)) {
                    tcpSocket = (TpSocket) conn;
                }
            }
            if (tcpSocket != null) {
                return tcpSocket.sendCommand(serverName, commandString, uiPort);
            }
        }
        return false;
    }

    public void addTickListener(VoidListener listener) {
        if (debug)
            AppLog.log("NetworkManager", "addMonitorListener==" + listener);
        tickLoop.addListener(listener);
    }

    /**
     * True when the trade configuration lists at least one three-character IP server name, whether
     * or not its socket has been built.
     */
    public boolean hasIpSockets() {
        if (serviceIpMap == null)
            return false;
        for (Map.Entry<String, List<ServiceIP>> entry : serviceIpMap.entrySet()) {
            if (entry.getKey().matches("^IP[A-Za-z0-9]"))
                return true;
        }
        return false;
    }

    public void addMonitorListener(DataListener listener) {
        monitorListeners.add(listener);
    }

    public boolean hasMonitorListener(DataListener listener) {
        if (monitorListeners == null)
            return false;
        return monitorListeners.contains(listener);
    }

    public void addDataListener(MessageListener listener) {
        dataListeners.add(listener);
    }

    public boolean hasDataListener(MessageListener listener) {
        if (dataListeners == null)
            return false;
        return dataListeners.contains(listener);
    }

    public void addStateListener(PacketListener listener) {
        stateListeners.add(listener);
    }

    public boolean hasStateListener(PacketListener listener) {
        if (stateListeners == null)
            return false;
        return stateListeners.contains(listener);
    }

    public void addPushListener(PacketListener listener) {
        pushListeners.add(listener);
    }

    public boolean hasPushListener(PacketListener listener) {
        if (pushListeners == null)
            return false;
        return pushListeners.contains(listener);
    }

    public void putNetworkListener(String key, ResultListener listener) {
        networkListeners.put(key, listener);
    }

    public boolean hasSocket(String serverName) {
        if (debug)
            AppLog.log("NetworkManager", "hasSocke==" + serverName);
        if (sockets != null) {
            for (Connection s : sockets) {
                if (s.getPassword().equals(serverName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * build a socket of the given type, using the TACO hosts for type 5 and
     * the calnodex hosts for type 6
     *
     * @param serverName password for secure socket
     * @param type       socket type
     * @return result of buildSocket
     */
    public int buildSocketAuto(String serverName, byte type) {
        // Types other than 5 and 6 get no host list, so buildSocketFull returns -6 for them and
        // builds nothing.
        String[] baIp = null;
        if (type == 5) {
            baIp = getTacoHosts();
        } else if (type == 6) {
        	baIp = getCalnodexHosts();
        }
        return buildSocket(serverName, type, baIp, proxyHosts);
    }

    /**
     * initialize socket listener for future use.
     */
    public void start() {
        if (debug)
            AppLog.log("NetworkManager", "NetworkManager==" + context);
        // Key material, telecom type and quote permission are loaded off the caller's thread. Code
        // running before this finishes sees telecomType 0, quotePermitted false and keyBytes null,
        // which buildSocketFull covers by loading the key itself.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    keyBytes = loadRawResource(certResId);
                    byte[] bufferIt = CacheUtil.load(context, "NM-CORE-10005");
                    if (bufferIt != null) {
                        telecomType = bufferIt[0];
                    } else {
                        telecomType = 0;
                    }
                    if (debug)
                        AppLog.log("NetworkManager", "telecom==" + telecomType);

                    bufferIt = CacheUtil.load(context, "NM-CORE-10004");
                    if (bufferIt != null) {
                        String socketFlag = CacheUtil.toText(bufferIt);
                        // Only a cached "Y" permits quotes; a missing entry defaults to permitted.
                        quotePermitted = socketFlag.equals("Y");
                    } else {
                        quotePermitted = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // These collections are created here and not in the constructor, so the add and remove
        // listener methods throw if called before start has run.
        networkListeners = new Hashtable<String, ResultListener>();
        monitorListeners = new Vector<DataListener>();
        dataListeners = new Vector<MessageListener>();
        bundleListeners = new Vector<BundleListener>();
        pushListeners = new Vector<PacketListener>();
        stateListeners = new Vector<PacketListener>();
        // Six slots, indexes 0 to 5, matching the entries written by saveRouteStates; an index
        // outside this range in NM-CORE-10009 makes loadRouteConfig throw.
        routeStates = new byte[6];

        tickLoop = new TickLoop();

        outgoingQueue = new ConcurrentLinkedQueue<Response>();
        incomingQueue = new ConcurrentLinkedQueue<IncomingMessage>();
        notifyQueue = new ConcurrentLinkedQueue<Endpoint>();

        // running must be true before the loops start, or each would exit at once; finish sets it
        // false to end them.
        running = true;
        Thread callbackThread = new Thread(new CallbackLoop());
        Thread recvThread = new Thread(new ReceiveLoop());
        Thread notifyThread = new Thread(new NotifyLoop());

        ThreadPool.execute(callbackThread);
        ThreadPool.execute(recvThread);
        ThreadPool.execute(notifyThread);

        // Runs about every 10 ms. Fifteen seconds after onAppLifecycle records a background time,
        // it disconnects every socket, marks the manager paused and clears the time, so this fires
        // once per trip to the background.
        tickLoop.addListener(new VoidListener() {
            public void onEvent() {
                if (lastDisconnectTime > -1 && System.currentTimeMillis() - lastDisconnectTime > 15000) {
                    disconnectAll();
                    paused = true;
                    lastDisconnectTime = -1;
                }
            }
        });
        // For each connected socket, sends a heartbeat once the time since the socket's timestamp
        // exceeds the interval that socket reports from getSessionCount.
        tickLoop.addListener(new VoidListener() {
            public void onEvent() {
                if (sockets != null) {
                    for (Connection socket : sockets) {
                        if (socket.isSecure()) {
                            if (System.currentTimeMillis() - socket.getTimestamp() > socket.getSessionCount()) {
                                socket.sendHeartbeat();
                                if (debug)
                                    Log.d("NetworkManager", socket.getPassword() + "==echo");
                            }
                        }
                    }
                }
            }
        });
        // A socket that reports isSecure but not isConnected is disconnected once more than
        // getStatus milliseconds have passed since its timestamp.
        tickLoop.addListener(new VoidListener() {
            public void onEvent() {
                if (sockets != null) {
                    for (Connection socket : sockets) {
                        if (socket.isSecure()) {
                            if (socket.isConnected() == false && System.currentTimeMillis() - socket.getTimestamp() > socket.getStatus()) {
                                socket.disconnect();
                            }
                        }
                    }
                }
            }
        });
        // Every socket is reset on every tick, whether or not it is connected.
        tickLoop.addListener(new VoidListener() {
            public void onEvent() {
                if (sockets != null) {
                    for (Connection socket : sockets) {
                        socket.reset();
                    }
                }
            }
        });

        ThreadPool.execute(tickLoop);

    }

    /**
     * Splits the ServiceIP list into parallel address and carrier arrays; entry i of each belongs
     * to the same server. A null or empty list leaves both arrays null, which buildSocketFull
     * rejects with -6.
     */
    public int buildSocketWithServiceIps(String type, byte serverType, List<ServiceIP> serviceIps, String[] proxy) {
        String[] einps = null;
        String[] carriers = null;

        if (serviceIps != null && !serviceIps.isEmpty()) {
            einps = new String[serviceIps.size()];
            carriers = new String[serviceIps.size()];
            for (int i = 0; i < serviceIps.size(); i++) {
                ServiceIP serviceIp = serviceIps.get(i);
                einps[i] = serviceIp.ip;
                carriers[i] = serviceIp.ct;
            }
        }

        return buildSocketFull(type, serverType, einps, carriers, proxy);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * initialize socket connection. call connect() after this method to start
     * connect
     *
     * @param serverName password for secure socket
     * @param type       socket type (1 RDX, 2 RD2, 3 TP, 4 IM, 5 TACO, 6 calnodex, 7 IP)
     * @param ips        host locations, e.g. host.example:9090
     * @return 0 built or already present, -6 no hosts, -7 unknown type
     */
    public int buildSocket(String serverName, byte type, String[] ips,
                           String[] proxies) {
        // The carrier array has the same length as ips but holds only nulls, so these sockets
        // carry no carrier information.
        String[] carrierTypes = null;
        if (ips != null) {
            carrierTypes = new String[ips.length];
        }
        return buildSocketFull(serverName, type, ips, carrierTypes, proxies);
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * Returns -6 for a null or empty host list and 0 when a socket with this name already exists,
     * without changing that socket. It returns -7 for a type outside 1 to 7, and 0 after adding a
     * new socket.
     */
    public int buildSocketFull(String serverName, byte type, String[] ips, String[] carriers, String[] proxies) {
        int currentVersion = Build.VERSION.SDK_INT;
        if (debug)
            AppLog.log("NetworkManager", "build==" + serverName + "==" + type + "==" + ips + "==" + proxies);
        if (ips == null || ips.length == 0) {
            return -6;
        }
        
        if(findSocket(serverName) != null){
        	return 0;
        }
        // Every callback only records or enqueues data, so the socket's own thread never runs
        // application listeners; the worker loops do that.
        SocketEvents socketViewListener = new SocketEvents() {

            @Override
            public void onSocketReady(Connection connection) {
                // Endpoint.port carries the connection state seen by network listeners: 0 for a
                // connected socket, 2 for one that reports isReady, and 1 otherwise. In the last
                // case priority carries the retry count.
                Endpoint state = new Endpoint();
                state.host = connection.getPassword();
                connection.getFlags();
                if (connection.isSecure()) {
                    state.port = 0;
                    // When the "ai" session connects, its session id, token and response are
                    // copied into TelegramRequest's static fields, and the response is parsed
                    // there.
                    if (connection.getPassword().equals("ai")) {
                        Rd2Session rd2Session = (Rd2Session) connection;
                        TelegramRequest.sessionId = rd2Session.getSessionId();
                        rd2Session.getChannel();
                        TelegramRequest.token = rd2Session.getToken();
                        TelegramRequest.response = rd2Session.getResponse();
                        TelegramRequest.readSessionInfo(TelegramRequest.response);
                    }
                } else {
                    if (connection.isReady()) {
                        state.port = 2;
                    } else {
                        state.priority = connection.getRetryCount();
                        state.port = 1;
                    }
                }
                notifyQueue.offer(state);
            }

            @Override
            public void onMessage(Object msgItem) {
                // The message must be a String array. For "ai", elements 1 and 2 are cached as
                // "token,channel" under NM-CORE-10007 and element 3 under NM-CORE-10008; the "ai"
                // branch below reads them back in that order.
                String[] channelDataList = (String[]) msgItem;
                if (channelDataList[0].equals("ai")) {
                    CacheUtil.save(context, "NM-CORE-10007",
                                    CacheUtil.toBytes(channelDataList[1] + "," + channelDataList[2]));
                    CacheUtil.save(context, "NM-CORE-10008",
                                    CacheUtil.toBytes(channelDataList[3]));
                }
            }

            @Override
            public void onStatus(int count) {
                // Accumulates the counts the sockets report; the total is never reset in this
                // class.
                sentBytes += count;
            }

            @Override
            public void onPush(IncomingMessage msgItem) {
                incomingQueue.offer(msgItem);
            }

            @Override
            public void onResponse(Response message) {
                outgoingQueue.offer(message);
            }
        };
        SocketConnection conn = null;

        // Type 1 uses key material and a token. When no token was set through setToken,
        // CommonInfo.token is used, and it stays in the field for later type 1 sockets.
        if (type == 1) {
            if (token == null) {
                token = CommonInfo.token;
            }
            if (keyBytes == null) {
                try {
                    keyBytes = loadRawResource(certResId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            conn = new RdxSession(keyBytes, token, routeStates, socketViewListener);
        } else if (type == 4) {
            conn = new ImSocket(CommonInfo.mem, socketViewListener);
        } else if (type == 5) {
            conn = new MtfSocket(context, CommonInfo.prodID, CommonInfo.packageName, CommonInfo.versionCode, CommonInfo.platform, CommonInfo.device, PhoneInfo.imei, String.valueOf(currentVersion), sslEnabled, socketViewListener);
        } else if (type == 6) {
            conn = new CalnodexSocket(context, CommonInfo.prodID, CommonInfo.packageName, CommonInfo.versionCode, CommonInfo.platform, CommonInfo.device, CommonInfo.device, String.valueOf(currentVersion), sslEnabled, socketViewListener);
        } else if (type == 3 || type == 7) {
            // Types 3 and 7 share TpSocket and differ only in the type byte passed in; sendToType
            // relies on this when it casts any matching socket to TpSocket.
            conn = new TpSocket(socketViewListener, type);
        } else if (type == 2) {
            conn = new Rd2Session(CommonInfo.prodID, CommonInfo.uniqueID, CommonInfo.platform, CommonInfo.device, CommonInfo.versionCode, socketViewListener);
        } else {
            return -7;
        }

        // Every lookup in this class matches a socket by comparing getPassword() with a server
        // name, so the name passed here is the key findSocket, sendRequest and removeSocket use.
        conn.setLoginToken(serverName);
        conn.setKeepAlive(debug);

        // A socket named "ai" is cast to Rd2Session, so it must be built with type 2, as
        // loadRouteConfig does. Cached token, channel and response from an earlier session are
        // restored before it connects.
        if (serverName.equals("ai")) {
            Rd2Session rd2Session = (Rd2Session) conn;
            byte[] bufferIt = CacheUtil.load(context, "NM-CORE-10007");
            if (bufferIt != null) {
                String[] value = CacheUtil.toText(bufferIt).split(
                        ",");
                rd2Session.setToken(value[0]);
                rd2Session.setChannel(Integer.parseInt(value[1]));
            }

            bufferIt = CacheUtil.load(context, "NM-CORE-10008");
            if (bufferIt != null) {
                String value = CacheUtil.toText(bufferIt);
                rd2Session.setResponse(value);
            }
        }
        // Primary hosts, carriers and proxy hosts are handed over before the socket joins the
        // array, so a tick never meets a socket without addresses.
        conn.setAddresses(ips);
        conn.setAddressList(carriers);
        conn.setBackupAddresses(proxies);
        // A new array is assigned instead of growing the old one in place. A loop already
        // iterating the previous array, such as the tick listeners, keeps a consistent view of it.
        // It is filled before it is assigned, so no loop meets an empty slot.
        if (sockets == null) {
            sockets = new SocketConnection[] { conn };
        } else {
            Connection[] tempSockets = sockets;
            Connection[] newSockets = new SocketConnection[tempSockets.length + 1];
            System.arraycopy(tempSockets, 0, newSockets, 0, tempSockets.length);
            newSockets[tempSockets.length] = conn;
            sockets = newSockets;
        }

        return 0;
    }

    /**
     * Reports isSecure of the first socket with this name, the same state sendRequest requires,
     * and false when no such socket exists.
     */
    public boolean isSocketConnected(String serverName) {
        if (sockets != null) {
            for (Connection s : sockets) {
                if (s.getPassword().equals(serverName)) {
                    return s.isSecure();
                }
            }
        }
        return false;
    }

    /**
     * Checks are made in this order, so ".SH" and ".SZ" use index 2, ".HK" index 1, ".US" index 3,
     * and ".IF" and ".IO" index 4. A symbol is disabled unless its state is exactly 1; a symbol
     * without a dot or without a listed suffix is never disabled.
     */
    public boolean isSymbolDisabled(String symbol) {
        if (symbol.contains(".")) {
            if (symbol.contains(".SH") || symbol.contains(".SZ")) {
                return routeStates[2] != 1;
            } else if (symbol.contains(".HK")) {
                return routeStates[1] != 1;
            } else if (symbol.contains(".US")) {
                return routeStates[3] != 1;
            } else if (symbol.contains(".IF") || symbol.contains(".IO")) {
                return routeStates[4] != 1;
            }
        }
        return false;
    }

    /** Drops every reply still awaited from the session serverName (see SocketConnection.cancelAll). */
    public void cancelAllRequests(String serverName) {
        if (sockets != null) {
            for (Connection conn : sockets) {
                if (conn instanceof SocketConnection && serverName.equals(conn.getPassword())) {
                    ((SocketConnection) conn).cancelAll();
                }
            }
        }
    }

    /**
     * Only the first socket with the request's server name is given the request's package number;
     * later sockets with the same name are not touched.
     */
    public void cancelRequest(CalnodexRequest request) {
        if (debug)
            AppLog.log("NetworkManager", "cancel==" + request.serverName);
       
        if (sockets != null) {
            for (Connection conn : sockets) {
                if (conn.getPassword().equals(request.serverName)) {
                    conn.setTimeout(request.packageNo);
                    return;
                }
            }
        }
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    /**
     * Pre-increment and modulo wrap the index: with three CDN hosts, index 2 becomes 3 % 3 = 0. It
     * throws when cdnHosts is null.
     */
    public void rotateCdnIndex() {
        cdnIndex = ++cdnIndex % cdnHosts.length;
    }

    /**
     * Falls back to the WiMAX network only when the active network is missing or not connected.
     * Any exception, such as a missing connectivity service, leaves the result false.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isOk = false;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    isOk = true;
                }
            }
            if (isOk == false) {
                NetworkInfo wimaxInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                if (wimaxInfo != null && wimaxInfo.isConnected()) {
                    isOk = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Wraps like rotateCdnIndex: with five hosts, index 4 becomes 0. The next getTfHost returns
     * the new entry.
     */
    public void rotateTfIndex() {
        tfIndex = ++tfIndex % tfHosts.length;
    }

    /**
     * Wi-Fi counts only when the active network is available, connected and of type TYPE_WIFI; no
     * active network gives false.
     */
    public boolean isWifiConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo2();
        return ((null != networkInfo) && networkInfo.isAvailable() && networkInfo.isConnected() && (ConnectivityManager.TYPE_WIFI == networkInfo.getType()));
    }

    /**
     * Uses "," as the delimiter when the text contains a comma, otherwise ";". "FUN=Q1,PID=AB,X=1"
     * becomes "FUN=Q1,PID=MTK,X=1", and "FUN=Q1;X=1" becomes "PID=MTK;FUN=Q1;X=1". Null or empty
     * text gives "".
     */
    public String withMtkPid(String funCode) {
        if (!TextUtils.isEmpty(funCode)) {
            String delimiter = ",";
            if (!funCode.contains(","))
                delimiter = ";";
            if (funCode.contains("PID=")) {
                String[] funType = funCode.split("PID=");
                String currentVal = funType[1];
                String lowerVal = currentVal.split(delimiter)[0];
                funCode = funCode.replace("PID=" + lowerVal, "PID=MTK");
            } else
                funCode = "PID=MTK" + delimiter + funCode;
        } else {
            funCode = "";
        }
        return funCode;
    }

    /** True when functions (or accounts) are mapped to servers of their own (setHostMap). */
    public boolean isAccountMapping() {
        return hostMap != null && !hostMap.isEmpty();
    }

    /** The function id of a TP request text ("FUN=W3099;..." gives "W3099"), the key of hostMap. */
    public String getTelegramKey(String telegram) {
        if (telegram == null || !telegram.startsWith("FUN=")) {
            return "";
        }
        int end = telegram.indexOf(';');
        return end < 0 ? telegram.substring(4) : telegram.substring(4, end);
    }

    /**
     * Gives the mapped server name only if a socket with that name is already built; otherwise "",
     * which sendRequest reads as "keep the request's own server".
     */
    public String resolveMappedHost(String funCode) {
        if (hostMap != null && hostMap.size() > 0 && hostMap.containsKey(funCode)) {
            String hostName = hostMap.get(funCode);
            if (hasSocket(hostName)) {
                return hostName;
            }
        }
        return "";
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * clear all registered network listener
     */
    public boolean clearNetworkListeners() {
        if (debug)
            AppLog.log("NetworkManager", "clearNetworkListener");
        if (networkListeners == null)
            return false;
        networkListeners.clear();
        return true;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * @param serverName password for secure connection
     * @return -3 no socket instance, 1 socket not authorized, 2 connecting
     */
    public int connect(String serverName) {
        if (debug)
            AppLog.log("NetworkManager", "connect==" + serverName);
        // Clearing this flag first means a connect on any single socket also ends the disconnected
        // state that disconnectAll set.
        disconnected = false;
        Connection sc = findSocket(serverName);
        if (sc != null) {
            if (sc.isAuthorized() == false) {
                return 1;
            }
            // Telecom type 0 turns socket logging off. Types 1, 2 and 3 turn it off only on Wi-Fi
            // with a main network listener registered and on otherwise, and any other type leaves
            // the socket's setting unchanged.
            if (telecomType == 0) {
                sc.setLogEnabled(false);
            } else if (telecomType == 3) {
                boolean logEnabled = false;
                boolean hasMainListener = true;
                hasMainListener = networkListeners
                        .get("MainNetworkListener") != null;
                if (isWifiConnected() && hasMainListener)
                    logEnabled = false;
                else {
                    logEnabled = true;
                }
                sc.setLogEnabled(logEnabled);
            } else if (telecomType == 1) {
                boolean logEnabled = false;
                boolean hasMainListener = true;
                hasMainListener = networkListeners
                        .get("MainNetworkListener") != null;
                if (isWifiConnected() && hasMainListener)
                    logEnabled = false;
                else {
                    logEnabled = true;
                }
                sc.setLogEnabled(logEnabled);
            } else if (telecomType == 2) {
                boolean logEnabled = false;
                boolean hasMainListener = true;
                hasMainListener = networkListeners
                        .get("MainNetworkListener") != null;
                if (isWifiConnected() && hasMainListener)
                    logEnabled = false;
                else {
                    logEnabled = true;
                }
                sc.setLogEnabled(logEnabled);
            }
            // Returns 2 as soon as connect is started; the connected state arrives later through
            // onSocketReady and NotifyLoop.
            sc.connect();
        } else {
            return -3;
        }

        return 2;
    }

    /**
     * Runs each bundle listener on the caller's thread, in the order they were added.
     */
    public void dispatchBundle(Bundle data) {
        for (Enumeration<BundleListener> e = bundleListeners.elements(); e
                .hasMoreElements(); ) {
            BundleListener l = e.nextElement();
            l.onBundle(data);
        }
    }

    /**
     * connect all socket connections
     */
    public void connectAll() {
        if (debug)
            AppLog.log("NetworkManager", "connectAll");
        disconnected = false;
        if (sockets != null) {
            for (Connection s : sockets) {
                connect(s.getPassword());
            }
        }
    }

    /**
     * Going to the background only records the time, and the first tick listener disconnects
     * everything 15 s later. Coming back cancels that pending disconnect.
     */
    public void onAppLifecycle(boolean foreground, boolean reconn, int socketType) {
        if (debug)
            AppLog.log("NetworkManager", "notifyAppLifecycle==" + foreground + "==" + reconn);
        if (foreground) {
            lastDisconnectTime = -1;
            // With reconn set, every socket is connected again. Any exception thrown while doing
            // so is reported to the status listener as code 0 and stops the remaining connects.
            if (reconn) {
                try {
                    for (Connection conn : sockets) {
                        connect(conn.getPassword());
                    }
                } catch (Exception e) {
                    if (statusListener != null)
                        statusListener.onCode(0);
                }
            } else {
                // Without reconn, only the first socket whose flags are 1 or 5 is connected, and
                // the loop stops there.
                if (sockets != null) {
                    int trySocketType = 0;
                    for (int i = 0; i < sockets.length; i++) {
                        trySocketType = sockets[i].getFlags();
                        if (trySocketType == 1 || trySocketType == 5) {
                            connect(sockets[i].getPassword());
                            break;
                        }
                    }
                }
            }
        } else {
            lastDisconnectTime = System.currentTimeMillis();
        }
    }

    public void connectTradeAll() {
        if (debug)
            AppLog.log("NetworkManager", "connectTradeAll");
        disconnected = false;
        if (sockets != null) {
            for (Connection s : sockets) {

                // Connects only trade sockets, flags 3 or 7, that are not already connected, so
                // ones already in use are not restarted.
                if (s.getFlags() == 7 && !s.isSecure()) {
                    connect(s.getPassword());
                } else if (s.getFlags() == 3 && !s.isSecure()) {
                    connect(s.getPassword());
                }
            }
        }
    }

    /**
     * make one-time connection for a request: the socket is built and
     * connected, the request is sent once connected, and the socket and its
     * listener are removed when the callback fires.
     *
     * @param request
     */
    public void connectOnce(final CalnodexRequest request) {
        // System.nanoTime makes the key unique per call, so several one-time requests can wait at
        // the same time without replacing each other's listener.
        final String key = System.nanoTime() + "ONCEKEY";
        final TelegramCallback packageNotifyListener = request.callback;
        // The wrapper removes the listener and the socket before calling the original callback, on
        // both the reply path and the timeout path. The original callback must not be null.
        request.callback = new TelegramCallback() {
            @Override
            public void callback(Response connection) {
                removeNetworkListener(key);
                removeSocket(request.serverName);
                packageNotifyListener.callback(connection);
            }

            @Override
            public void callbackTimeout() {
                removeNetworkListener(key);
                removeSocket(request.serverName);
                packageNotifyListener.callbackTimeout();
            }
        };
        // buildSocketAuto supplies hosts only for types 5 and 6. If a socket with this name
        // already exists it is reused, and the wrapper above removes it after the reply.
        buildSocketAuto(request.serverName, request.serverType);
        // The request is sent only when the notification for its own server reports port 0, the
        // connected state set in onSocketReady.
        putNetworkListener(key, new ResultListener() {
            @Override
            public void onReply(Endpoint stateItem) {
                if (stateItem.host.equals(request.serverName)) {
                    if (stateItem.port == 0)
                        sendRequest(request);
                }
            }

        });
        System.out.println("once==啟動連線");
        // The listener is registered before connecting, so a connection that completes at once is
        // still seen by NotifyLoop.
        connect(request.serverName);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void clearMonitorListeners() {
        monitorListeners.removeAllElements();
    }

    /**
     * Sockets remain in the array after this and can be connected again; removeSocket or finish is
     * needed to drop them.
     */
    public void disconnectAll() {
        if (debug)
            AppLog.log("NetworkManager", "disconnectAll");
        disconnected = true;
        if (sockets != null) {
            for (Connection s : sockets) {
                s.disconnect();
            }
        }
    }

    public boolean removeNetworkListener(String key) {
        if (debug)
            AppLog.log("NetworkManager", "removeNetworkListener==" + key);
        if (networkListeners == null)
            return false;
        networkListeners.remove(key);
        return true;
    }

    public int getAiHostCount() {
        if (aiHosts != null) {
            return aiHosts.length;
        }
        return 0;
    }

    /**
     * The for-each keeps iterating the original array while sockets is replaced. pos counts only
     * the sockets kept so far, so it is the index of the current socket in the newest array: with
     * [TP, X, IPA], TP goes at pos 0, X moves pos to 1, and IPA is then cut from [X, IPA] at index
     * 1.
     */
    public void removeTradeSockets() {
        if (sockets != null) {
            Connection[] temp = null;
            int pos = 0;
            for (Connection socket : sockets) {
                if (socket.getFlags() == 3
                        || socket.getFlags() == 7) {
                    socket.disconnect();
                    temp = sockets;
                    sockets = new SocketConnection[temp.length - 1];
                    System.arraycopy(temp, 0, sockets, 0, pos);
                    System.arraycopy(temp, pos + 1, sockets, pos, temp.length
                            - pos - 1);
                } else {
                    pos++;
                }
            }
        }
    }

    public void removeMonitorListener(DataListener l) {
        monitorListeners.remove(l);
    }

    public int getCdnHostCount() {
        if (cdnHosts != null) {
            return cdnHosts.length;
        }
        return 0;
    }

    public void disconnectTp() {
        if (debug)
            AppLog.log("NetworkManager", "disconnectTP");
        if (sockets != null) {
            for (Connection s : sockets) {
                if (s.getFlags() == 3)
                    s.disconnect();
            }
        }
    }

    public void removeDataListener(MessageListener l) {
        dataListeners.remove(l);
    }

    public int getImHostCount() {
        if (imHosts != null) {
            return imHosts.length;
        }
        return 0;
    }

    /**
     * Ends the three queue loops and the tick loop, drops pending replies, disconnects and shuts
     * down every socket, and clears the singleton so getInstance builds a new manager.
     */
    public void finish() {
        if (debug)
            AppLog.log("NetworkManager", "finish");
        running = false;
        outgoingQueue.clear();
        disconnectAll();
        if (sockets != null) {
            for (Connection s : sockets) {
                s.shutdown();
            }
        }
        tickLoop.stop();
        instance = null;
    }

    public void removeStateListener(PacketListener l) {
        stateListeners.remove(l);
    }

    public int getTfHostCount() {
        if (tfHosts != null)
            return tfHosts.length;
        return 0;
    }

    public String[] getAiHosts() {
        if (aiHosts != null)
            return aiHosts;
        return null;
    }

    public void removePushListener(PacketListener l) {
        pushListeners.remove(l);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Connection[] getSockets() {
        if (sockets != null)
            return sockets;
        return null;
    }

    /**
     * Removes every socket with this name after disconnecting it. index counts the sockets kept,
     * so it stays valid in the shortened array, as in removeTradeSockets.
     */
    public void removeSocket(String serverName) {

        if (sockets != null) {
            Connection[] temp = null;
            int index = 0;
            for (Connection s : sockets) {
                if (s.getPassword().equals(serverName)) {
                    s.disconnect();
                    temp = sockets;
                    sockets = new SocketConnection[temp.length - 1];
                    System.arraycopy(temp, 0, sockets, 0, index);
                    System.arraycopy(temp, index + 1, sockets, index,
                            temp.length - index - 1);
                } else {
                    index++;
                }
            }
        }
    }

    public byte getRouteState(int index) {
        return routeStates[index];
    }

    public String getBaHost() {
        if (baHosts != null)
            return baHosts[baIndex];
        return null;
    }

    /**
     * NM-CORE-10009 holds entries such as "0,c@1,r@2,d@", written by saveRouteStates: each index
     * gets 0 for "c", 1 for "r" and 2 for any other letter.
     */
    public void loadRouteConfig() {
        byte[] bufferIt = CacheUtil.load(context, "NM-CORE-10009");
        if (bufferIt != null) {
            String flagValue = CacheUtil.toText(bufferIt);
            String[] settings = flagValue.split("@");
            for (int i = 0; i < settings.length; i++) {
                String[] entry = settings[i].split(",");
                if (entry[1].equals("c")) {
                    routeStates[Integer.parseInt(entry[0])] = 0;
                } else if (entry[1].equals("r")) {
                    routeStates[Integer.parseInt(entry[0])] = 1;
                } else {
                    routeStates[Integer.parseInt(entry[0])] = 2;
                }
            }
        }

        // The configuration JSON comes from NM-CORE-10006, written by logJsonConfig. Any failure
        // to parse or apply it, or a code other than "00000", deletes the cached copy so it is not
        // tried again.
        bufferIt = CacheUtil.load(context, "NM-CORE-10006");
        String dnsName = "";
        try {
            JSONObject root = new JSONObject(
                    CacheUtil
                            .toText(bufferIt));
            String code = root.optString("code", "99999");
            if (code.equalsIgnoreCase("00000")) {
                // Keys are handled in this order, and later keys may read lists that earlier ones
                // put into config; for example, a "yk" item can append to a list stored under a
                // "quote" server name.
                String[] jsonKeys = { "tf", "quote", "cdn", "ma", "ad", "ai", "multi_ann", "ba", "pp", "im", "proxy", "trade", "yk", "tfb", "calnodex" };
                LinkedHashMap<String, String[]> config = new LinkedHashMap<String, String[]>();
                String[] hostNames = null;
                JSONArray array = null, temp = null;
                for (int i = 0; i < jsonKeys.length; i++) {
                    if (root.has(jsonKeys[i])) {
                        array = root.getJSONArray(jsonKeys[i]);
                        if (array != null && array.length() > 0) {
                            // Each "quote" item becomes its own entry keyed by its name, so names
                            // such as "TACO", "US", "CN", "HK", "IF", "ai" and "im" come from here
                            // and are read by applyConfig and the socket builds below.
                            if (jsonKeys[i].equals("quote")) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject item = array.getJSONObject(j);
                                    String serverName = item.getString("name");
                                    temp = item.getJSONArray("ip");
                                    hostNames = new String[temp.length()];
                                    for (int k = 0; k < temp.length(); k++) {
                                        hostNames[k] = temp.optString(k, "");
                                    }
                                    config.put(serverName, hostNames);
                                }
                            } else if (jsonKeys[i].equals("tf")) {
                                List<String> infoList = new ArrayList<String>();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject item = array.getJSONObject(j);
                                    String serverName = item.getString("sl");
                                    dnsName = item.getString("ip");
                                    infoList.add(dnsName);
                                    if (config.containsKey(serverName)) {
                                        String[] pendingList = config.get(serverName);
                                        List<String> duplicateList = new ArrayList<String>(Arrays.asList(pendingList));
                                        duplicateList.add(dnsName);
                                        hostNames = (String[]) duplicateList.toArray(new String[duplicateList.size()]);
                                        config.put(serverName, hostNames);
                                    } else {
                                        hostNames = new String[] { dnsName };
                                    }
                                    config.put(jsonKeys[i], infoList.toArray(new String[infoList.size()]));
                                }
                                hostNames = (String[]) infoList.toArray(new String[infoList.size()]);
                                config.put("getinfo", hostNames);
                            } else if (jsonKeys[i].equals("tfb")) {
                                List<String> tempList = new ArrayList<String>();
                                for (int j = 0; j < array.length(); j++) {
                                    tempList.add(array.getJSONObject(j).getString("ip"));
                                }
                                hostNames = (String[]) tempList.toArray(new String[tempList.size()]);
                                config.put("tfb", hostNames);
                            } else if (jsonKeys[i].equals("trade")) {
                                List<ServiceIP> ipList = null;
                                JSONObject ipObj = null;
                                ServiceIP serviceItem = null;
                                serviceIpMap = new LinkedHashMap<String, List<ServiceIP>>();
                                for (int k = 0; k < array.length(); k++) {
                                    ipObj = array.optJSONObject(k);
                                    String serverName = ipObj.optString("name", "");
                                    String serviceIp = ipObj.optString("ip", "");
                                    String carrier = ipObj.optString("ct", "0");
                                    serviceItem = new ServiceIP();
                                    serviceItem.ip = serviceIp;
                                    serviceItem.ct = carrier;

                                    if (serviceIpMap.containsKey(serverName)) {
                                        serviceIpMap.get(serverName).add(serviceItem);
                                    } else {
                                        ipList = new ArrayList<ServiceIP>();
                                        ipList.add(serviceItem);
                                        serviceIpMap.put(serverName, ipList);
                                    }
                                }

                            } else if (jsonKeys[i].equals("yk")) {
                                List<String> tempList = new ArrayList<String>();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject item = array.getJSONObject(j);
                                    String serverName = item.optString("sl");
                                    String dnsEntry = item.optString("ip");
                                    tempList.add(dnsEntry);
                                    if (config.containsKey(serverName)) {
                                        String[] pendingList = config.get(serverName);
                                        List<String> duplicateList = new ArrayList<String>(Arrays.asList(pendingList));
                                        duplicateList.add(dnsEntry);
                                        hostNames = (String[]) duplicateList.toArray(new String[duplicateList.size()]);
                                        config.put(serverName, hostNames);
                                    } else {
                                        hostNames = new String[] { dnsEntry };
                                    }
                                    config.put("yk", tempList.toArray(new String[tempList.size()]));
                                }
                            } else {
                                hostNames = new String[array.length()];
                                for (int j = 0; j < array.length(); j++) {
                                    hostNames[j] = array.optString(j, "");
                                }
                                config.put(jsonKeys[i], hostNames);
                            }
                        }
                    }
                }
                // applyConfig runs first so the proxy list and host fields are in place. The
                // "TACO" build is attempted even when that entry is absent, in which case
                // buildSocket returns -6 and nothing is added.
                applyConfig(config);
                String[] proxy = config.get("proxy");
                buildSocket("TACO", (byte) 1, config.get("TACO"), proxy);
                String[] multiIps = config.get("US");
                if (multiIps != null) {
                    buildSocket("US", (byte) 1, multiIps, proxy);
                }
                multiIps = config.get("CN");
                if (multiIps != null) {
                    buildSocket("CN", (byte) 1, multiIps, proxy);
                }
                multiIps = config.get("HK");
                if (multiIps != null) {
                    buildSocket("HK", (byte) 1, multiIps, proxy);
                }
                multiIps = config.get("IF");
                if (multiIps != null) {
                    buildSocket("IF", (byte) 1, multiIps, proxy);
                }
                multiIps = config.get("ai");
                if (multiIps != null) {
                    buildSocket("ai", (byte) 2, multiIps, proxy);
                }
                multiIps = config.get("im");
                if (multiIps != null) {
                    buildSocket("im", (byte) 4, multiIps, proxy);
                }
                // Only "TP" and three-character IP names get sockets: type 3 for TP and type 7 for
                // the IP names; any other trade name is ignored.
                if (serviceIpMap != null) {
                    for (Map.Entry<String, List<ServiceIP>> entry : serviceIpMap.entrySet()) {
                        if (entry.getKey().equals("TP")) {
                            buildSocketWithServiceIps(entry.getKey(), (byte) 3, entry.getValue(), proxy);
                        } else if (entry.getKey().matches("^IP[A-Za-z0-9]")) {
                            buildSocketWithServiceIps(entry.getKey(), (byte) 7, entry.getValue(), proxy);
                        }
                    }
                }

                // A "telecom" object with "rent" equal to "1" passes its "sno" value, or null, to
                // onTelecomRent, which does nothing in this class.
                JSONObject telecom = root.optJSONObject("telecom");
                if (telecom != null) {
                    if (telecom.optString("rent", "0").equals("1")) {
                        onTelecomRent(telecom.optString("sno", null));
                    }
                }

            } else {
                CacheUtil.remove(context, "NM-CORE-10006");
            }
        } catch (Exception e) {
            CacheUtil.remove(context, "NM-CORE-10006");
        }
    }

    public void onTelecomRent(String seq){

    }
    public void onTelecomNotice(String notice){

    }

    public void setRouteState(int index, byte state) {
        routeStates[index] = state;
    }

    public String[] getCalnodexHosts() {
        if (calnodexHosts != null)
            return calnodexHosts;
        // Lookup order is the product-prefixed override, then for type 0 the list cached from
        // "calnodex" by applyConfig, then the defaults. Other telecom types leave this null. A
        // non-null result is kept in the field, so later cache changes are not seen; a null result
        // is looked up again on the next call.
        byte[] bufferIt = CacheUtil.load(context, CommonInfo.prodID + "NM-CORE-10016");
        String flagValue = null;
        if (bufferIt != null) {
            flagValue = CacheUtil.toText(bufferIt);
        }
        if (flagValue == null || flagValue.equals("")) {
            if (telecomType == 0) {
                bufferIt = CacheUtil.load(context, "NM-CORE-10015");
                if (bufferIt != null) {
                    flagValue = CacheUtil.toText(bufferIt);
                    calnodexHosts = flagValue.split(",");
                } else {
                    calnodexHosts = defaultCalnodexHosts;
                }
            }
        } else {
            calnodexHosts = flagValue.split(",");
        }

        return calnodexHosts;
    }
    
    /**
     * Same route-state parsing as loadRouteConfig, followed by trade-only configuration from
     * NM-CORE-10017 as written by logTradeConfig. A failure or a code other than "00000" deletes
     * that entry.
     */
    public void loadTradeConfig() {
        byte[] bufferIt = CacheUtil.load(context, "NM-CORE-10009");
        if (bufferIt != null) {
            String flagValue = CacheUtil.toText(bufferIt);
            String[] settings = flagValue.split("@");
            for (int i = 0; i < settings.length; i++) {
                String[] entry = settings[i].split(",");
                if (entry[1].equals("c")) {
                    routeStates[Integer.parseInt(entry[0])] = 0;
                } else if (entry[1].equals("r")) {
                    routeStates[Integer.parseInt(entry[0])] = 1;
                } else {
                    routeStates[Integer.parseInt(entry[0])] = 2;
                }
            }
        }

        bufferIt = CacheUtil.load(context, "NM-CORE-10017");

        try {
            JSONObject root = new JSONObject(
                    CacheUtil
                            .toText(bufferIt));
            String code = root.optString("code", "99999");
            if (code.equalsIgnoreCase("00000")) {
                String[] jsonKeys = { "TP", "IPX" };
                LinkedHashMap<String, String[]> config = new LinkedHashMap<String, String[]>();
                if (root.toString().contains("\\")) {
                    root.toString().replace("\\", "");
                } else {
                    root.toString();
                }
                for (int i = 0; i < jsonKeys.length; i++) {
                    if (root.has(jsonKeys[i])) {
                        root.getJSONArray(jsonKeys[i]);
                    }
                }
                
                List<ServiceIP> ipList = null;
                JSONObject ipObj = null;
                ServiceIP serviceItem = null;
                
                JSONArray tradeM = null;
                
                // Trade sockets use the proxy list from the last applyConfig, which is null before
                // any route configuration was applied.
                String[] multiIps = proxyHosts;

                // "tradeM" takes precedence, and "trade" is read only when "tradeM" is absent. An
                // empty array leaves the existing serviceIpMap untouched.
                if (root.has("tradeM")) {
                	tradeM = root.getJSONArray("tradeM");
				} else if (root.has("trade")) {
					tradeM = root.getJSONArray("trade");
				}
                
                if (tradeM != null && tradeM.length() > 0) {
                    serviceIpMap = new LinkedHashMap<String, List<ServiceIP>>();
                    for (int k = 0; k < tradeM.length(); k++) {
                        ipObj = tradeM.optJSONObject(k);
                        String serverName = ipObj.optString("name", "");
                        String serviceIp = ipObj.optString("ip", "");
                        String carrier = ipObj.optString("ct", "0");
                        serviceItem = new ServiceIP();
                        serviceItem.ip = serviceIp;
                        serviceItem.ct = carrier;

                        if (serviceIpMap.containsKey(serverName)) {
                            serviceIpMap.get(serverName).add(serviceItem);
                        } else {
                            ipList = new ArrayList<ServiceIP>();
                            ipList.add(serviceItem);
                            serviceIpMap.put(serverName, ipList);
                        }
                    }

                    for (Map.Entry<String, List<ServiceIP>> entry : serviceIpMap.entrySet()) {
                        if (entry.getKey().equals("TP")) {
                            buildSocketWithServiceIps(entry.getKey(), (byte) 3, entry.getValue(), multiIps);
                        } else if (entry.getKey().matches("^IP[A-Za-z0-9]")) {
                            buildSocketWithServiceIps(entry.getKey(), (byte) 7, entry.getValue(), multiIps);
                        }
                    }
                }

                JSONObject telecom = root.optJSONObject("telecom");
                if (telecom != null) {
                    if (telecom.optString("rent", "0").equals("1")) {
                        onTelecomRent(telecom.optString("sno", null));
                    }
                }
            } else {
                CacheUtil.remove(context, "NM-CORE-10017");
            }
        } catch (Exception e) {
            CacheUtil.remove(context, "NM-CORE-10017");
        }
    }
    
    public String getCdnHost() {
        if (cdnHosts != null)
            return cdnHosts[cdnIndex];
        return null;
    }

    public String[] getCnHosts() {
        if (cnHosts != null)
            return cnHosts;
        return null;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public long getTimeout() {
        return timeoutMillis;
    }

    /**
     * Writes one "index,letter@" entry per slot: states {0,1,2,0,0,0} give
     * "0,c@1,r@2,d@3,c@4,c@5,c@". Any value other than 0 or 1 is stored as "d", which loads back
     * as 2.
     */
    public void saveRouteStates() {
        if (routeStates != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < routeStates.length; i++) {
                sb.append(Integer.toString(i));
                sb.append(",");
                if (routeStates[i] == 0) {
                    sb.append("c");
                } else if (routeStates[i] == 1) {
                    sb.append("r");
                } else {
                    sb.append("d");
                }
                sb.append("@");
            }
            CacheUtil.save(context, "NM-CORE-10009",
                            CacheUtil.toBytes(sb.toString()));
        }
    }

    /**
     * 找出funcName 中FUN的值
     *
     * @param funcName 內容含有FUN=
     */
    public String parseFuncParam(String funcName) {
        if (TextUtils.isEmpty(funcName) || funcName.contains("FUN=") == false)
            return null;
        // Worked example: for "A=1;FUN=Q5,B=2", indexOf gives 4 and startPos is 8. The scan stops
        // at the ',' with funcIndex 2, so endPos is 10 and the result is "Q5". If no ';' or ','
        // follows FUN=, endPos stays at the end of the text and the result is the rest of the
        // text.
        int startPos = funcName.indexOf("FUN=") + 4;
        char[] buf = funcName.substring(startPos).toCharArray();
        int funcIndex = 0;
        int endPos = funcName.length();
        for (char c : buf) {
            if (c == ';' || c == ',') {
                endPos = funcIndex + startPos;
                break;
            }
            funcIndex++;
        }
        return funcName.substring(startPos, endPos);
    }

    public void logJsonConfig(String content) {
        CacheUtil.save(context, "NM-CORE-10006",
                        CacheUtil.toBytes(content));
    }

    public String[] getHkHosts() {
        if (hkHosts != null)
            return hkHosts;
        return null;
    }

    public void logSocketFlag(boolean supportQuote) {
        CacheUtil.save(context, "NM-CORE-10004",
                        CacheUtil.toBytes(supportQuote ? "Y" : "N"));
    }

    public String[] getIfHosts() {
        if (ifHosts != null)
            return ifHosts;
        return null;
    }

    public void logTradeConfig(String content) {
        CacheUtil.save(context, "NM-CORE-10017",
                        CacheUtil.toBytes(content));
    }

    public String[] getImHosts() {
        if (imHosts != null)
            return imHosts;
        return null;
    }

    /**
     * Persists the current telecom type as a single byte, which start reads back as the first byte
     * on the next launch.
     */
    public boolean saveTelecomType() {
        return CacheUtil.save(context, "NM-CORE-10005",
                        new byte[] { telecomType });
    }

    /**
     * The list is chosen once per instance. A product-specific override under prodID +
     * NM-CORE-10003, the same key getTfHost reads, wins. Telecom type 0 then uses the cached
     * "getinfo" list and falls back to defaultSocketHosts, and types 1 to 3 use their fixed lists.
     */
    public String getIpHost() {
        if (!ipHostsLoaded) {
            ipHostsLoaded = true;
            byte[] bufferIt = CacheUtil.load(context, CommonInfo.prodID + "NM-CORE-10003");
            String flagValue = null;
            if (bufferIt != null) {
                flagValue = CacheUtil.toText(bufferIt);
            }
            // The index always starts at 0 here. An unknown telecom type with no override leaves
            // ipHosts null, and the method returns null.
            ipIndex = 0;
            if (flagValue != null && !flagValue.equals("")) {
                ipHosts = flagValue.split(",");
            } else if (telecomType == 0) {
                bufferIt = CacheUtil.load(context, "NM-CORE-10011");
                if (bufferIt != null) {
                    ipHosts = CacheUtil.toText(bufferIt).split(",");
                } else {
                    ipHosts = defaultSocketHosts;
                }
            } else if (telecomType == 1) {
                ipHosts = cmHosts;
            } else if (telecomType == 2) {
                ipHosts = istyleUrls;
            } else if (telecomType == 3) {
                ipHosts = apbUrls;
            }
        }
        if (ipHosts != null)
            return ipHosts[ipIndex];
        return null;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setResponseHandler(MapListener responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setHostMap(HashMap<String, String> hostMap) {
        this.hostMap = hostMap;
    }

    /**
     * Resolved once per instance in the same order as getIpHost, except that telecom type 0 reads
     * the "tf" list cached by logTfList and restores the last index. Later changes to the cache
     * take effect only through applyConfig or a new instance.
     */
    public String getTfHost() {
        if (!hostsLoaded) {
            hostsLoaded = true;
            byte[] bufferIt = CacheUtil.load(context, CommonInfo.prodID + "NM-CORE-10003");
            String flagValue = null;
            if (bufferIt != null) {
                flagValue = CacheUtil.toText(bufferIt);
            }
            tfIndex = 0;
            if (flagValue != null && !flagValue.equals("")) {
                tfHosts = flagValue.split(",");
            } else if (telecomType == 0) {
                bufferIt = CacheUtil.load(context, "NM-CORE-10001");
                if (bufferIt != null) {
                    tfHosts = CacheUtil.toText(bufferIt).split(",");
                } else {
                    tfHosts = defaultSocketHosts;
                }
                // last used index, reset when out of range
                bufferIt = CacheUtil.load(context, "NM-CORE-10002");
                if (bufferIt != null) {
                    tfIndex = Integer.parseInt(CacheUtil.toText(bufferIt));
                    if (tfIndex >= tfHosts.length)
                        tfIndex = 0;
                }
            } else if (telecomType == 1) {
                tfHosts = cmHosts;
            } else if (telecomType == 2) {
                tfHosts = istyleUrls;
            } else if (telecomType == 3) {
                tfHosts = apbUrls;
            }
        }
        if (tfHosts != null)
            return tfHosts[tfIndex];
        return null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String[] getTacoHosts() {
        if (tacoHosts != null)
            return tacoHosts;
        // Same order as getCalnodexHosts, using the list cached in NM-CORE-10012 for type 0. A
        // non-null result is kept for later calls.
        byte[] bufferIt = CacheUtil.load(context, CommonInfo.prodID + "NM-CORE-10013");
        String flagValue = null;
        if (bufferIt != null) {
            flagValue = CacheUtil.toText(bufferIt);
        }
        if (flagValue != null && !flagValue.equals("")) {
            tacoHosts = flagValue.split(",");
        } else if (telecomType == 0) {
            bufferIt = CacheUtil.load(context, "NM-CORE-10012");
            if (bufferIt != null) {
                tacoHosts = CacheUtil.toText(bufferIt).split(",");
            } else {
                tacoHosts = defaultTacoHosts;
            }
        } else if (telecomType == 1) {
            tacoHosts = cmHosts;
        } else if (telecomType == 2) {
            tacoHosts = istyleUrls;
        } else if (telecomType == 3) {
            tacoHosts = apbUrls;
        }
        return tacoHosts;
    }

    public NetworkInfo getActiveNetworkInfo2() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Every field is overwritten, with null where the key is absent, so a configuration without
     * "cdn" clears cdnHosts. The lists cached here are read back by the getters for telecom type 0
     * on their next lookup.
     */
    public void applyConfig(LinkedHashMap<String, String[]> config) {
        tfHosts = config.get("tf");
        logTfList();
        logGetInfo(config.get("getinfo"));
        logGetInfoSocket(config.get("getinfoSocket"));
        cdnHosts = config.get("cdn");
        String[] adHosts = config.get("ad");
        String[] maHosts = config.get("ma");
        String[] annyHosts = config.get("multi_ann");
        baHosts = config.get("ba");
        String[] ppHosts = config.get("pp");        
        proxyHosts = config.get("proxy");
        tacoManualHosts = config.get("TACO");
        usHosts = config.get("US");
        cnHosts = config.get("CN");
        hkHosts = config.get("HK");
        ifHosts = config.get("IF");
        aiHosts = config.get("ai");
        imHosts = config.get("im");
        // "tfb" feeds getTacoHosts through NM-CORE-10012, and "calnodex" feeds getCalnodexHosts
        // through NM-CORE-10015.
        logHostsWithKey(config.get("tfb"), "NM-CORE-10012");
   
        logHostsWithKey(config.get("calnodex"), "NM-CORE-10015");
        ykHosts = config.get("yk");

    }

    public String[] getProxyHosts() {
        if (proxyHosts != null)
            return proxyHosts;
        return null;
    }

    /**
     * LinkedHashMap.clone copies only the map, so the ServiceIP lists are shared with the caller.
     * A null argument keeps the current map.
     */
    public void setServiceIpMap(LinkedHashMap<String, List<ServiceIP>> serviceIpMap) {
        if (serviceIpMap != null)
            this.serviceIpMap = (LinkedHashMap<String, List<ServiceIP>>) serviceIpMap.clone();
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQuotePermitted() {
        return quotePermitted;
    }

    /**
     * Returns the first socket with this name, or null; buildSocketFull uses it to avoid building
     * a second socket with the same name.
     */
    public Connection findSocket(String serverName) {
        if (sockets != null) {
            if (debug)
                AppLog.log("NetworkManager", "getSocket==" + serverName);
            for (Connection s : sockets) {
                if (s.getPassword().equals(serverName)) {
                    return s;
                }
            }
        }
        return null;
    }

    public byte getTelecomType() {
        return telecomType;
    }

    /**
     * A non-empty "TACOManualIP" preference wins and is stored in tacoManualHosts, so it is still
     * returned after the preference is cleared. Otherwise the "TACO" list from the last
     * applyConfig is returned.
     */
    public String[] getTacoManualHosts() {
        PreferenceStore storeDao = new PreferenceStore(context);
        storeDao.load();
        if (storeDao.contains("TACOManualIP")) {
            String tacoIp = storeDao.getString("TACOManualIP", "");
            if (!TextUtils.isEmpty(tacoIp))
                return tacoManualHosts = new String[] { tacoIp };
        }

        if (tacoManualHosts != null)
            return tacoManualHosts;
        return null;
    }

    public void setTelecomType(byte telecomType) {
        this.telecomType = telecomType;
    }

    /**
     * Lists the trade names that get sockets, "TP" and three-character IP names, in configuration
     * order; it returns an empty list when no trade configuration has been loaded.
     */
    public ArrayList<String> getIpTypeList() {
        ArrayList<String> ipTypeList = new ArrayList<String>();
        if (serviceIpMap == null)
            return ipTypeList;
        for (Map.Entry<String, List<ServiceIP>> entry : serviceIpMap.entrySet()) {
            if (entry.getKey().equals("TP") || entry.getKey().matches("^IP[A-Za-z0-9]")) {
                ipTypeList.add(entry.getKey());
            }
        }
        return ipTypeList;
    }

    /**
     * Runs its listeners in the order they were added, then sleeps 10 ms. The listener list is not
     * synchronized, and listeners are added from start and addTickListener.
     */
    private class TickLoop implements Runnable {

        private ArrayList<VoidListener> tickListeners;
        private volatile boolean        stopped;

        public TickLoop() {
            tickListeners = new ArrayList<VoidListener>(5);
        }

        public void addListener(VoidListener listener) {
            tickListeners.add(listener);
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            VoidListener listener;
            while (!stopped) {
                try {
                    if (tickListeners != null) {
                        for (int i = 0; i < tickListeners.size(); i++) {
                            listener = (VoidListener) tickListeners.get(i);
                            if (listener != null)
                                listener.onEvent();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drains incomingQueue one message at a time, sleeping 10 ms when it is empty, and calls
     * listeners on this background-priority thread.
     */
    private class ReceiveLoop implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (running) {
                IncomingMessage msgItem = null;
                try {
                    msgItem = incomingQueue.poll();
                    if (msgItem == null) {
                        TimeUnit.MILLISECONDS.sleep(10);
                        continue;
                    }
                    // Type 1 goes to data listeners when its category is "b" and to monitor
                    // listeners otherwise; type 2 goes to push listeners, type 4 to state
                    // listeners and type 3 to the response handler. Other types are dropped. An
                    // exception from one listener stops that message from reaching the rest.
                    byte messageType = msgItem.msgType;
                    if (messageType == 1) {
                        if (msgItem.category.equals("b")) {
                            if (dataListeners != null) {
                                MessageListener dataListener = null;
                                for (Enumeration<MessageListener> e = dataListeners.elements(); e.hasMoreElements(); ) {
                                    dataListener = e.nextElement();
                                    if (dataListener != null)
                                        dataListener.onMessage(msgItem.id, msgItem.channel,
                                                msgItem.body);
                                }
                            }
                        } else {
                            if (monitorListeners != null) {
                                DataListener monitor = null;

                                for (Enumeration<DataListener> e = monitorListeners.elements(); e
                                        .hasMoreElements(); ) {
                                    monitor = e.nextElement();
                                    if (monitor != null)
                                        monitor.onData(msgItem.id, msgItem.channel,
                                                msgItem.body);
                                }
                            }
                        }
                    } else if (messageType == 2) {
                        if (pushListeners != null) {
                            PacketListener dataListener = null;
                            for (Enumeration<PacketListener> e = pushListeners.elements(); e
                                    .hasMoreElements(); ) {
                                dataListener = e.nextElement();
                                dataListener.onPacket(msgItem.id, msgItem.code,
                                        msgItem.body);
                            }
                        }
                    } else if (messageType == 4) {
                        if (stateListeners != null) {
                            PacketListener stateListener = null;
                            for (Enumeration<PacketListener> e = stateListeners.elements(); e
                                    .hasMoreElements(); ) {
                                stateListener = e.nextElement();
                                stateListener.onPacket(msgItem.id, msgItem.code,
                                        msgItem.body);
                            }
                        }
                    } else if (messageType == 3) {
                        if (responseHandler != null)
                            responseHandler.onMap(msgItem.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs each reply's callback on this thread, so a slow callback delays all later replies.
     */
    private class CallbackLoop implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (running) {
                Response result = null;
                try {
                    // The queue is emptied completely before the 10 ms sleep, and an exception
                    // from one callback does not stop the others.
                    while ((result = outgoingQueue.poll()) != null) {
                        try {
                            result.callback.callback(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delivers each connection-state Endpoint from onSocketReady to the network listeners, one
     * item at a time, sleeping 10 ms when the queue is empty.
     */
    private class NotifyLoop implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (running) {
                Endpoint stateItem = null;
                stateItem = notifyQueue.poll();
                if (stateItem == null) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                
                if (debug)
                    AppLog.log("NetworkManager", "NetworkManager:NetworkNotify-->[" + stateItem.host + "]==" + stateItem.port);

                // The "MainNetworkListener" entry always hears a state first. The others follow in
                // Hashtable key order, which is unspecified, and each failure is contained to its
                // own listener.
                if (networkListeners != null && networkListeners.size() > 0) {
                    ResultListener listener = networkListeners.get("MainNetworkListener");
                    if (listener != null) {
                        try {
                            listener.onReply(stateItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The main listener is skipped here by a case-insensitive comparison, so a key
                    // that differs from "MainNetworkListener" only in case is not called in this
                    // loop.
                    for (Enumeration<String> keys = networkListeners.keys(); keys
                            .hasMoreElements(); ) {
                        String key = keys.nextElement();
                        if (!key.equalsIgnoreCase("MainNetworkListener")) {
                            listener = networkListeners.get(key);
                            try {
                                listener.onReply(stateItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

}
