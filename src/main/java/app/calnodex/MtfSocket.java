/*
 * Runs one socket of server type 5 that must complete a handshake before it is ready. While the
 * state is 2, logStatus sends the handshake, which also derives the decryption key. readResponse
 * decompresses and decrypts each reply and matches it to a pending request by id; a handshake
 * reply with code 00000 sets state3 to 65 and announces readiness. Requests with a callback wait
 * in the shared callbacks map until their reply removes them, and createSocket can build a TLS
 * socket whose pinned keys come from files read through CacheUtil.
 */
package app.calnodex;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.util.AesUtil;
import com.drateto.util.PacketCodec;
import com.drateto.util.Zstd;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_221;
import com.drateto.variable.utility.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MtfSocket extends SocketConnection {

    private String userId, appId, deviceId, token;
    private byte[] key;
    private byte state3;// 64:未握手 65:握手成功 66:握手失敗
    private boolean useTls;
    private Context context;
    private TlsSocketFactory sslFactory;

    public MtfSocket(Context c, String userId, String appId, String deviceId, String language, String abbreviation, String id, String token, boolean useTls, SocketEvents callback) {
        super((byte) 5, callback);
        this.context = c;
        this.userId = userId;
        this.appId = appId;
        this.deviceId = deviceId;
        this.token = token;
        this.useTls = useTls;
        state3 = 64;
    }

    /**
     * A null response or a null list yields an empty list, so a missing key file adds no keys.
     */
    private List<String> extractKeys(Response_221 res) {
        List<String> out = new ArrayList<String>();
        if (res != null && res.getList() != null) {
            for (Response_221.List l : res.list)
                out.add(l.getKey());
        }
        return out;
    }

    private void readResponse(InputStream in) {
        // The 10-byte header, big-endian, holds a 4-byte request id, a compression byte, an
        // encryption byte and a 4-byte body size.
        ByteBuffer b = ByteBuffer.allocate(14).put(readFully(in, 10));
        ((Buffer) b).flip();
        int cc = 0, ee = 0;
        Response crm = new Response();
        crm.requestId = b.getInt();
        cc = b.get();
        ee = b.get();
        int dataSize = b.getInt();
        ((Buffer) b).clear();

        CalnodexRequest request = null;
        byte[] content = readFully(in, dataSize);

        // An empty body returns before the callback lookup, leaving any pending entry for this id
        // in the map.
        if (content.length == 0)return;
        listener.onStatus(content.length);
        String s_sequence = Integer.toString(crm.requestId);
        if(callbacks.containsKey(s_sequence)){
            request = callbacks.get(s_sequence);
            callbacks.remove(s_sequence);
        }

        // Decompression runs before decryption, so a body with both flags must have been encrypted
        // first and compressed afterwards; other compression values leave it unchanged.
        if (cc == 1) {
            // 解壓縮 gzip
            content = PacketCodec.gunzip(content);
        } else if (cc == 2) {
            // 解壓縮 zstd
            content = Zstd.decompress(content);
        }

        // The key is the one derived in the latest sendHandshake; before any handshake the field
        // is null.
        if (ee == 3) {
            // 解密 aes
            byte[] out = AesUtil.decrypt(key, content);
            content = out;
        }

        String text = CacheUtil.toText(content);
        int apiCode = -1;
        // The api code comes from the matched request, not from the packet; with no pending
        // request it stays -1 and falls to default, which then delivers nothing.
        if(request != null)apiCode = request.apiRequest.apiCode;
        try {
            AppLog.log("MTFSocket", "receive==" + apiCode + "==" + text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (apiCode) {
            case 1://handshake
                try {
                    String successCode = new JSONObject(text).optString("code", "MTFS");
                    // Only code 00000 sets state3 to 65, and logStatus then moves the state from 2
                    // to 3 before onSocketReady fires. Any other code, or a missing one (read as
                    // MTFS), leaves state3 at 64.
                    if (successCode.equals("00000")) {
                        state3 = 65;
                        logStatus();
                        listener.onSocketReady(this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON marks the handshake failed (66); logStatus still
                    // moves the state from 2 to 3, but onSocketReady is not called.
                    state3 = 66;
                    logStatus();
                }
                // The handshake reply still reaches the listener with its callback, whatever its
                // code.
                if(request != null) {
                    Response er = new Response();
                    er.requestId = crm.requestId;
                    er.text = text;
                    er.callback = request.callback;
                    listener.onResponse(er);
                }
                return;
            case 0:
            case 2:
                break;
            default:
                if(request != null) {
                    Response er = new Response();
                    er.requestId = crm.requestId;
                    er.text = text;
                    er.callback = request.callback;
                    listener.onResponse(er);
                }
                return;
        }
        String _c = CacheUtil.toText(content);
        String successCode = "";
        try {
            successCode = new JSONObject(_c).optString("code", "MTFS");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void readPacket(InputStream in){
        byte[] prefix = readFully(in, 4);
        // Every reply must start with these four bytes; a match marks the link alive, and any
        // other prefix disconnects.
        if (prefix[0] == (byte) (0x88) && prefix[1] == 0x02 && prefix[2] == 0x52 && prefix[3] == 0x52) {
            enabled = true;
            readResponse(in);
        }else
            disconnect();
    }

    @Override
    protected Socket createSocket(String data) throws IOException{
        // A manual server of type 2 always gets a plain socket, whatever the TLS setting.
        if(CommonInfo.isManualServerIP && CommonInfo.manualServerIPType == 2)return new Socket();
        if(useTls){
            if(sslFactory == null)sslFactory = new TlsSocketFactory();
            List<String> keys = new ArrayList<String>();
            Response_221 res = null;

            // Product type 100001 first parses pk.txt from its raw file bytes and falls back to
            // the text reader when that yields no object; other products read pkey.txt.
            if (CommonInfo.productType == 100001) {
                res = new Gson().fromJson(CacheUtil.toText(CacheUtil.readFile(context, "pk.txt")), Response_221.class);
                if (res == null)
                    res = new Gson().fromJson(CacheUtil.readText(context, "pk.txt"), Response_221.class);
            } else {
                res = new Gson().fromJson(CacheUtil.readText(context, "pkey.txt"), Response_221.class);
            }
            keys.addAll(extractKeys(res));

            // Keys from the TLS-check api file are appended, so the pinned list holds keys from
            // both sources.
            res = new Gson().fromJson(CacheUtil.toText(CacheUtil.readFile(context, MTF.getApiFileContent(MTF.Api.TlsCheck))), Response_221.class);
            keys.addAll(extractKeys(res));
            TlsSocketFactory.setPinnedKeys(keys);
            return sslFactory.createSocket();
        }else
            return new Socket();
    }

    public int sendHandshake() {
        CalnodexRequest.ApiRequest request = new CalnodexRequest.ApiRequest(MTF.Api.HandShake.getCode(), MTF.Api.HandShake.getVersion());
        // 由時間與使用者資料衍生 key
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        // The same timestamp feeds the key hash and is sent as "times" in the body.
        String param = userId + "@" + deviceId + "@" + token + "@" + time + "@" + appId;
        String md5 = new MD5Util().hash(param);
        // The last digit of the timestamp, 0 to 9, sets how many characters move: the hash is
        // split into head, body and tail and rejoined as tail+body+head. For a hash "0123456789"
        // and digit 2: head "01", body "234567", tail "89", key "8923456701"; digit 0 leaves the
        // hash unchanged.
        int index = Integer.parseInt(time.substring(time.length() - 1));
        String head = md5.substring(0, index);
        String body = md5.substring(index, md5.length() - index);
        String tail = md5.substring(md5.length() - index, md5.length());
        key = (tail + body + head).getBytes();

        // 生成 handshake body
        try {
            JSONObject obj = new JSONObject();
            obj.put("pid", CommonInfo.prodID);
            obj.put("app", CommonInfo.packageName);
            obj.put("ver", CommonInfo.versionCode);
            obj.put("platform", CommonInfo.platform);
            obj.put("device", CommonInfo.device);
            obj.put("hid", PhoneInfo.imei);
            obj.put("os", String.valueOf(Build.VERSION.SDK_INT));
            obj.put("times", time);
            request.requestBody = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            request.requestBody = null;
        }

        CalnodexRequest r = new CalnodexRequest();
        r.serverName = label;
        r.serverType = 5;
        r.apiRequest = request;
        r.callback = new TelegramCallback() {
            @Override
            public void callbackTimeout() {
                // A handshake that times out drops the connection; a reply needs no handling here.
                disconnect();
            }

            @Override
            public void callback(Response response) {

            }
        };
        return submit(r);
    }

    @Override
    public boolean sendHeartbeat() {
        createdTime = System.currentTimeMillis();
        enabled = false;
        byte[] data = MTF.getHeartbeatCommandWrap();
        if(data == null || !send(data))return false;
        listener.onStatus(data.length);
        return true;
    }

    @Override
    public int submit(CalnodexRequest request) {
        int packageNo = nextSequence();
        request.packageNo = packageNo;

        byte flag = 0;
        byte encoding = 0;
        CalnodexRequest.ApiRequest taiwanRequest = request.apiRequest;
        byte[] buf = MTF.generatePacket(taiwanRequest.apiCode, taiwanRequest.apiVersion, taiwanRequest.requestBody, packageNo, flag, encoding);
        if (request.callback != null) { // kept before the send: the reply may come before send returns
            request.sendTime = System.currentTimeMillis();
            callbacks.put(Integer.toString(request.packageNo), request);
        }
        // On failure the callback is withdrawn and -2 returned; success returns the sequence
        // number.
        if(buf == null || !send(buf)){ callbacks.remove(Integer.toString(packageNo)); return -2; }
        listener.onStatus(buf.length);
        return request.packageNo;
    }

    @Override
    protected void logStatus(){
        // In state 2 an unhandshaken socket (64) starts the handshake, and after success (65) or
        // failure (66) the state moves to 3. In state 1, state3 resets to 64 so the next
        // connection handshakes again.
        if(state.get() == 2){
            if(state3 == 64)sendHandshake();
            else if(state3 == 65){
                state.set(3);
            }
            else{
                state.set(3);
            }
        }
        else if(state.get() == 1)state3 = 64;
    }
}
