/*
 * Runs one socket whose server type the caller chooses, with 30-second request and connect
 * timeouts. Each incoming frame starts with the bytes '%','9','(','@' and a 12-byte little-endian
 * header holding request id, body length and message type. dispatch then routes it by type to echo
 * handling, pushes or the pending request's Response. With TLS chosen in createSocket, frames in
 * both directions are also wrapped in a '!@#$' marker and a 4-byte length. logStatus sends an echo
 * while the state is 2, and the echo reply moves the state to 3 and announces readiness.
 */
package app.calnodex;

import android.text.TextUtils;
import android.util.Log;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.util.ByteUtil;
import com.drateto.util.CipherUtil;
import com.drateto.util.PacketCodec;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.zip.DataFormatException;

public class TpSocket extends SocketConnection {

    private String key;
    private String suffix;
    private String prefix;
    private boolean useSsl;
    private TlsSocketFactory sslFactory;

    public TpSocket(SocketEvents callback, byte serverType) {
        super(serverType, callback);
        requestTimeout = 30 * 1000;
        connectTimeout = 30 * 1000;
    }

    /**
     * Builds the Response for a matched reply from a 4-byte status and, when status is 0, a body
     * that is either taken raw from byte 8 (type 110100) or inflated. In that body, bytes 0-9 hold
     * a NUL-terminated securities id and byte 10 chooses between an error record and data.
     */
    private Response parseTelegram(int[] id, byte[] res) {
        if (debug) Log.d("DratetoSocket", "TPSocket:getTelegramData()");

        Response er = new Response();
        int recvSize = res.length;
        er.requestId = id[0];
        er.status = ByteUtil.readInt(res, 0);//status
        if (er.status == 0) {
            byte[] body = null;
            if (id[2] == 110100) {//不需解壓縮
                body = ByteUtil.subBytes(res, 8, recvSize - 8);
            } else {
                try {
                    // Inflate failure returns at once with error code -8888, leaving securitiesId
                    // and data unset.
                    body = inflate(res);
                } catch (Exception e) {
                    er.errorCode = -8888;
                    er.message = "(" + er.errorCode + ")" + label + "電文解壓縮失敗!";
                    return er;
                }
            }
            // The id is cut at the first NUL among the first 10 bytes, e.g. "ABC" then NUL gives
            // "ABC"; with no NUL there, securitiesId stays null.
            for (int i = 0; i < 10; i++) {
                if (body[i] == 0) {
                    er.securitiesId = ByteUtil.readString(body, 0, i);
                    break;
                }
            }
            // Byte 10 equal to 0 marks an error, with code at 11, message length at 15 and text
            // from 19, shown as "(code)text"; otherwise everything from byte 11 is data.
            if (body[10] == 0) {
                er.errorCode = ByteUtil.readInt(body, 11);
                int messageLength = ByteUtil.readInt(body, 15);
                er.message = "(" + er.errorCode + ")" + ByteUtil.readString(body,19, messageLength);
            } else {
                er.data = ByteUtil.subBytes(body, 11, body.length - 11);
            }
        }
        else{
            er.message = "(" + er.status + ")" + ByteUtil.readString(res, 4,  res.length - 4);
        }
        Logger.log("Received content == " + CacheUtil.toText(er.data));
        return er;
    }

    private byte[] inflate(byte[] res) throws DataFormatException {
        int oSize = ByteUtil.readInt(res, 4);
        byte[] buf = ByteUtil.subBytes(res, 8, res.length - 8);
        return PacketCodec.inflate(buf, oSize);
    }

    /**
     * Without TLS there is no outer wrapper; with TLS a wrong marker makes readPacket skip this
     * frame without disconnecting.
     */
    private boolean checkHeader(InputStream in) {
        if(useSsl){
            byte[] buf = readFully(in, 4);
            if (buf[0] == '!' && buf[1] == '@' && buf[2] == '#' && buf[3] == '$') {
                // The four bytes after the marker are the length written by send, read here only
                // to skip them.
                buf = readFully(in, 4);
                return true;
            }else
                return false;
        }
        else
            return true;
    }

    private String trimNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            char c[] = str.toCharArray();
            StringBuffer out = new StringBuffer();
            for (int i = 0; i < c.length; ++i) {
                if (c[i] == 0x00)
                    break;
                out.append(c[i]);
            }
            return out.toString();
        }
    }



    @Override
    protected void readPacket(InputStream in){
        if (checkHeader(in)) {
            if (readByte(in) == '%' && readByte(in) == '9' && readByte(in) == '(' && readByte(in) == '@') {
                int[] header = null;
                // The three ints are little-endian, unlike the big-endian length in the TLS
                // wrapper.
                ByteBuffer b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).put(readFully(in, 12));
                ((Buffer) b).flip();
                header = new int[3];
                header[0] = b.getInt();
                header[1] = b.getInt();
                header[2] = b.getInt();
                ((Buffer) b).clear();
                byte[] content = readFully(in, header[1]);
                dispatch(header, content);
            }
        }
    }

    @Override
    protected Socket createSocket(String useTls) throws IOException{
        if (!TextUtils.isEmpty(useTls) && useTls.equals("1")) {
            useSsl = true;
            if(sslFactory == null)sslFactory = new TlsSocketFactory();
            return sslFactory.createSocket();
        }else{
            useSsl = false;
            return new Socket();
        }
    }

    @Override
    public boolean send(byte[] data) {
        if (debug) AppLog.log("DratetoSocket",  label + "==write==" + data.length + "==" + state);
        // Nothing is queued while the state is 1, and the caller gets false.
        if(state.get() == 1)return false;
        if (useSsl) {
            int dataSize = data.length;
            byte[] b = new byte[dataSize+8];
            b[0] = '!';
            b[1] = '@';
            b[2] = '#';
            b[3] = '$';
            // The length is written big-endian, e.g. a 300-byte packet gets 00 00 01 2C.
            b[4] = (byte) ((dataSize>>24)&0xFF);//為Network Byte Order
            b[5] = (byte) ((dataSize>>16)&0xFF);
            b[6] = (byte) ((dataSize>>8)&0xFF);
            b[7] = (byte) (dataSize&0xFF);
            System.arraycopy(data, 0, b, 8, dataSize);

            // send only queues the packet; the return value is the queue's offer result.
            return sendQueue.offer(b);
        }
        else{
            return sendQueue.offer(data);
        }
    }

    protected void dispatch(int[] id, byte[] recvData) {
        if(recvData != null)listener.onStatus(recvData.length);

        Response er = null;
        CalnodexRequest request = null;
        String requestIdStr = Integer.toString(id[0]);
        if (id[2] == 1999) {//echo
            if (debug) Log.d("DratetoSocket","TPSocket:p() == received echo!");
            enabled = true;
            if (recvData == null) return;
            char lastToken = 0;
            int lastPos = 0;
            // The echo body is scanned for fields: 'T', 'I' or 'P' starts a field and byte 2 ends
            // it, and only the 'I' field is used, as idle timeout seconds turned into
            // milliseconds. For "I30" followed by byte 2, idleTimeout becomes 30000; non-numeric
            // text makes parseInt throw.
            for (int i = 0; i < recvData.length; ++i) {
                if (recvData[i] == 'T' || recvData[i] == 'I' || recvData[i] == 'P') {
                    lastToken = (char) recvData[i];
                    lastPos = i + 1;
                } else if (recvData[i] == 2) {
                    if (lastToken == 'I') {//'I' 之後為閒置逾時秒數
                        idleTimeout = Integer.parseInt(ByteUtil.readString(recvData, lastPos, i - lastPos));
                        idleTimeout *= 1000;
                        lastToken = 0;
                    }
                }
            }
            // Readiness is announced only when the echo finds the state at 2, moving it to 3.
            if(state.get() == 2){
                state.set(3);
                listener.onSocketReady(this);
            }

        } else if (id[2] == 103 || id[2] == 101) {
            //不處理
        } else if (id[2] == 107) {//推播
            // The push body holds an 11-byte securities id, the id length at 11, the message
            // length at 15, the id from 19 and the message right after it; each text is cut at its
            // first NUL.
            int idLen = ByteUtil.readInt(recvData, 11);
            int msgLen = ByteUtil.readInt(recvData, 15);

            HashMap<String, String> msgHashMap = new HashMap<>();
            msgHashMap.put("ServerName", label);
            msgHashMap.put("SecuritiesID", trimNull(ByteUtil.readString(recvData, 0, 11)));
            msgHashMap.put("ID", trimNull(ByteUtil.readString(recvData, 19, idLen)));
            msgHashMap.put("MSG", trimNull(ByteUtil.readString(recvData, 19 + idLen, msgLen)));

            IncomingMessage message = new IncomingMessage();
            message.id = label;
            message.msgType = type;
            message.data = msgHashMap;

            Logger.log("[TP]PUSH == serverName=" + msgHashMap.get("ServerName") + " ,SecuritiesID=" + msgHashMap.get("SecuritiesID") + " ,ID=" + msgHashMap.get("ID")+", MSG="+ msgHashMap.get("MSG"));
            listener.onPush(message);
        } else {
            // Any other type is a reply: it is matched by request id and parsed only if a pending
            // request exists, otherwise it is dropped.
            if(callbacks.containsKey(requestIdStr)){
                request = callbacks.get(requestIdStr);
                callbacks.remove(requestIdStr);
            }
            if(request != null){
                er = parseTelegram(id, recvData);
                er.callback = request.callback;
                listener.onResponse(er);
            }
        }
    }

    public boolean sendCommand(String securitiesId, String command, int len) {
        byte[] data = PacketCodec.encodeMessage(securitiesId, command, len);
        if (data == null || !send(data))return false;
        listener.onStatus(data.length);
        return true;
    }

    @Override
    public boolean sendHeartbeat() {
        createdTime = System.currentTimeMillis();
        enabled = false;
        if (debug) Log.d("DratetoSocket", "TP send echo==" + createdTime + "==" + label);
        byte[] data = PacketCodec.encodeHeader(-1);
        if (data == null || !send(data))return false;
        listener.onStatus(data.length);
        return true;
    }

    @Override
    public int submit(CalnodexRequest request) {
        String command;
        int packageNo = nextSequence();
        request.packageNo = packageNo;
        command = "";
        // When key, suffix and prefix are all set, the telegram is encrypted and replaced on the
        // request by "%ETH" + prefix + suffix + ciphertext. An encryption error returns -4 and an
        // encoding error -1, both before anything is stored.
        if (key != null && suffix != null && prefix != null) {
            try {
                String encrypted = CipherUtil.encrypt(key, request.telegram);
                command = "%ETH"+prefix+suffix+encrypted;
                request.telegram = command;
            } catch (Exception e) {
                return -4;
            }
        }
        byte[] packet;
        try {
            packet = PacketCodec.encodeRequest(request,requestTimeout);
        } catch (Exception e) {
            return -1;
        }
        request.sendTime = System.currentTimeMillis();
        // Every request is stored here, callback or not; a failed send withdraws it and returns
        // -2, and success returns the sequence number.
        callbacks.put(Integer.toString(request.packageNo), request);
        if (packet == null || !send(packet)) {
            callbacks.remove(Integer.toString(request.packageNo));
            return -2;
        }
        listener.onStatus(packet.length);
        return request.packageNo;
    }

    @Override
    protected void logStatus(){
        super.logStatus();
        // The echo sent in state 2 is what moves the connection to state 3 when its reply arrives.
        if(state.get() == 2)sendHeartbeat();
    }
}
