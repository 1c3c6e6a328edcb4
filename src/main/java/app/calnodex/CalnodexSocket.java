/*
 * Drives a socket connection for request/response APIs. When logStatus runs in state 2, it sends a
 * handshake that also derives the session key; a code 00000 reply to API code 1 marks the socket
 * ready. submit numbers each request and keeps those with callbacks in the shared callbacks map
 * under that number. readPacket checks a four-byte marker, and readPacket2 reads the header,
 * removes the matching request, decompresses, decrypts mode 3 and passes the text to the listener.
 * createSocket can return a TLS socket pinned to keys from cached files.
 */
package app.calnodex;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.util.AesUtil;
import com.drateto.util.PacketCodec;
import com.drateto.util.Zstd;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_221;
import com.drateto.variable.utility.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalnodexSocket extends SocketConnection {
    /**
     * Is 64 until the handshake reply succeeds (65) or fails to parse (66); logStatus resets it to
     * 64 in state 1.
     */
    private byte handshakeState;
    /**
     * Set by sendHandshake and used to AES-decrypt bodies in encryption mode 3.
     */
    private byte[] sessionKey;
    private String userId;
    private String deviceId;
    private String clientId;
    private String token;
    private boolean useCustomSocket;
    private TlsSocketFactory socketFactory;

    private Context context;

    public CalnodexSocket(Context context, String userId, String clientId, String token, String account, String custNo, String deviceId, String tokenid, boolean useCustomSocket, SocketEvents callback) {
        super((byte) 6, callback);
        this.context = context;
        this.userId = userId;
        this.deviceId = clientId;
        this.clientId = token;
        this.token = tokenid;
        this.useCustomSocket = useCustomSocket;
        // Starts at 64, so the first logStatus call in state 2 sends the handshake.
        handshakeState = (byte) 64;
    }

    /**
     * Returns an empty list for a null response or list, so a missing or unparsable key file adds
     * no pins.
     */
    private List<String> toKeyList(Response_221 response_221) {
        List<String> keys = new ArrayList<>();
        if (response_221 != null && response_221.getList() != null) {
            for (Response_221.List list : response_221.list) {
                keys.add(list.getKey());
            }
        }
        return keys;
    }

    private void readPacket2(InputStream inputStream) {
        // The 10-byte big-endian header holds request ID (4 bytes), compression method (1),
        // encryption mode (1) and body length (4).
        ByteBuffer buffer = ByteBuffer.allocate(14).put(readFully(inputStream, 10));
        buffer.flip();
        final int requestId = buffer.getInt();
        final byte compressionMethod = buffer.get();
        final byte encryptionMode = buffer.get();
        final int bodyLength = buffer.getInt();
        buffer.clear();

        byte[] bodyData = readFully(inputStream, bodyLength);
        // An empty body returns before any request is matched, so its callback stays registered.
        if (bodyData.length == 0) {
            return ;
        }
        listener.onStatus(bodyData.length);

        CalnodexRequest telegramRequest = null;
        String requestIdKey = Integer.toString(requestId);
        // The reply's request ID equals the packageNo that submit used as the key; removing the
        // entry means each request is answered once.
        if(callbacks.containsKey(requestIdKey)) {
            telegramRequest = callbacks.get(requestIdKey);
            callbacks.remove(requestIdKey);
        }

        // Decompression runs before decryption: 1 is gzip, 2 is Zstd, and any other value leaves
        // the bytes as they are.
        if (compressionMethod == 1) {
            bodyData = PacketCodec.gunzip(bodyData);
        } else if (compressionMethod == 2) {
            bodyData = Zstd.decompress(bodyData);
        }

        if (encryptionMode == 1) {

        } else if (encryptionMode == 2) {

        } else if (encryptionMode == 3) {
            bodyData = AesUtil.decrypt(sessionKey, bodyData);
        }
        final String encodeString = CacheUtil.toText(bodyData);
        if (debug) {
            Log.d("CALNODEXSocket", label+"==" + bodyData);
        }

        // Stays -1 when no registered request matches; the default branch then ignores the reply.
        int apiCode = -1;
        if (null != telegramRequest) {
            apiCode = telegramRequest.apiRequest.apiCode;
        }
        try {
            if (debug)
                Log.d("CALNODEXSocket", "receive==" + apiCode + "==" + encodeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (apiCode) {
            default: {
                if (null != telegramRequest) {
                    Response telegramResponse = new Response();
                    telegramResponse.requestId = requestId;
                    telegramResponse.text = encodeString;
                    telegramResponse.callback = telegramRequest.callback;
                    listener.onResponse(telegramResponse);
                }
                break;
            }
            // A JSON reply with code 00000 sets handshakeState to 65, and logStatus moves state 2
            // to 3 before onSocketReady fires. Unparsable JSON sets 66, which logStatus also maps
            // to 3, but onSocketReady is not called. Any other code changes nothing, and the reply
            // is still forwarded.
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(encodeString);

                    String code = jsonObject.optString("code", "MTFS");
                    if(code.equals("00000")) {
                        handshakeState =  (byte) 65;
                        logStatus();
                        listener.onSocketReady(this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    handshakeState = (byte) 66;
                    logStatus();
                }

                if (null != telegramRequest) {
                    Response telegramResponse = new Response();
                    telegramResponse.requestId = requestId;
                    telegramResponse.text = encodeString;
                    telegramResponse.callback = telegramRequest.callback;
                    listener.onResponse(telegramResponse);
                }
                break;
            case 0:
            case 2: {

                try {
                    JSONObject jsonObject = new JSONObject(CacheUtil.toText(bodyData));
                    String code = jsonObject.optString("code", "MTFS");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void readPacket(InputStream inputStream) {
        // A marker match re-enables the socket, which sendHeartbeat disabled, and the packet is
        // read; any other four bytes disconnect.
        byte[] header = readFully(inputStream, 4);
        if (header[0] == (byte) 0x88 && header[1] == 0x02 &&
                header[2] == 0x52 && header[3] == 0x52) {
            enabled = true;
            readPacket2(inputStream);
            return;
        }
        disconnect();
    }

    @Override
    protected Socket createSocket(String address) throws IOException {
        // A manual server IP of type 2 gets a plain socket with no pinning.
        if (CommonInfo.isManualServerIP && CommonInfo.manualServerIPType == 2)
            return new Socket();

        if(useCustomSocket) {
            if (socketFactory == null) {
                socketFactory = new TlsSocketFactory();
            }
            List<String> pinnedKeys = new ArrayList<>();
            Response_221 response_221 = null;
            // Product type 100001 reads pk.txt as bytes and retries it as text if that yields no
            // object; other products read pkey.txt.
            if (CommonInfo.productType == 100001) {
                byte[] contentBytes = CacheUtil.loadBytes(context, "pk.txt");
                String content = CacheUtil.toText(contentBytes);
                response_221 = (new Gson()).fromJson(content, Response_221.class);
                if (response_221 == null) {
                    String contentStr = CacheUtil.loadText(context, "pk.txt");
                    response_221 = (new Gson()).fromJson(contentStr, Response_221.class);
                }
            } else {
                String contentStr = CacheUtil.loadText(context, "pkey.txt");
                response_221 = (new Gson()).fromJson(contentStr, Response_221.class);
            }
            pinnedKeys.addAll(toKeyList(response_221));

            byte[] tlsCheckBytes = CacheUtil.loadBytes(context, MTF.getApiFileContent(MTF.Api.TlsCheck));

            Response_221 tlsCheckResponse = (new Gson()).fromJson(CacheUtil.toText(tlsCheckBytes), Response_221.class);
            pinnedKeys.addAll(toKeyList(tlsCheckResponse));

            // Pins are set through a static method, not on this factory instance, and are set
            // again on each socket creation.
            TlsSocketFactory.setPinnedKeys(pinnedKeys);
            return socketFactory.createSocket();
        }
        return new Socket();
    }

    public int sendHandshake() {
        if (debug)
            Log.d("CALNODEXSocket", "CALNODEX getKey==" + label);

        Calnodex.Api api = Calnodex.Api.HandShake;
        final CalnodexRequest.ApiRequest apiRequest = new CalnodexRequest.ApiRequest(api.getCode(), api.getVersion());
        String times = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        final String hashString = this.userId + "@" + this.clientId + "@" + this.token + "@" + times + "@" + this.deviceId;

        String mdString = new MD5Util().md5(hashString);
        // The last digit of times picks the index. For a digit of 7, the first and last 7
        // characters of the MD5 string swap ends, giving last7 + middle + first7; a 0 leaves the
        // string unchanged. Bytes use the default charset.
        int index = Integer.parseInt(times.substring(times.length() - 1));
        String head = mdString.substring(0, index);
        String body = mdString.substring(index, mdString.length() - index);
        String tail = mdString.substring(mdString.length() - index, mdString.length());
        sessionKey = (tail + body + head).getBytes();


        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", CommonInfo.prodID);
            jsonObject.put("app", CommonInfo.packageName);
            jsonObject.put("ver", CommonInfo.versionCode);
            jsonObject.put("platform", CommonInfo.platform);
            jsonObject.put("device", CommonInfo.device);
            jsonObject.put("hid", PhoneInfo.imei);
            jsonObject.put("os", String.valueOf(Build.VERSION.SDK_INT));
            jsonObject.put("times", times);

            apiRequest.requestBody = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            apiRequest.requestBody = null;
        }

        CalnodexRequest telegramRequest2 = new CalnodexRequest();
        telegramRequest2.serverName = label;
        telegramRequest2.serverType = (byte) 6;
        telegramRequest2.apiRequest = apiRequest;

        telegramRequest2.callback = new TelegramCallback() {
            @Override
            public void callback(Response telegramResponse) {
            }

            @Override
            public void callbackTimeout() {
                // A handshake that times out drops the connection.
                disconnect();
            }
        };
        // Returns the sequence number, or -2 if sending failed.
        return submit(telegramRequest2);
    }

    @Override
    public boolean sendHeartbeat() {
        // Clears enabled until readPacket next sees a valid marker.
        createdTime = System.currentTimeMillis();
        boolean success = false;
        enabled = false;
        if (debug)
            Log.d("CALNODEXSocket", "CALNODEX echo==" + createdTime + "==" + label);

        byte[] data = Calnodex.getHeartbeatCommandWrap();
        if (data != null && send(data)) {
            listener.onStatus(data.length);
            success = true;
        }
        return success;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 連線處理
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 送出 Telegram。
     */
    @Override
    public int submit(CalnodexRequest telegramRequest) {
        if (debug)
            Log.d("CALNODEXSocket", "send==" + telegramRequest.apiRequest.apiCode + "==" + telegramRequest.apiRequest.requestBody);

        int packageNo = nextSequence();
        telegramRequest.packageNo = packageNo;
        byte[] data = Calnodex.generatePacket(telegramRequest.apiRequest.apiCode, telegramRequest.apiRequest.apiVersion, telegramRequest.apiRequest.requestBody, packageNo, (byte) 0, (byte) 0);
        // The request is registered before sending, so a fast reply finds it. Requests without a
        // callback are never registered, and their replies are ignored. On a send failure the
        // entry is removed.
        if (telegramRequest.callback != null) {
            telegramRequest.sendTime = System.currentTimeMillis();
            callbacks.put(Integer.toString(telegramRequest.packageNo), telegramRequest);
        }
        if (data != null && send(data)) {
            listener.onStatus(data.length);
            return telegramRequest.packageNo;
        }
        callbacks.remove(Integer.toString(telegramRequest.packageNo));
        return -2;
    }

    @Override
    protected void logStatus() {
       // In state 2, handshakeState 64 sends the handshake and any other value moves state to 3.
       // In state 1 it resets to 64, so a handshake runs again.
       if (state.get() == 2) {
            switch (handshakeState) {
                case 64:
                    sendHandshake();
                    break;
                case 65:
                    state.set(3);
                    break;
                default:
                    state.set(3);
                    break;
            }
        } else if (state.get() == 1)
            handshakeState = (byte) 64;
    }
}
