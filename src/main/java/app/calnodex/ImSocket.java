/*
 * Runs one socket of server type 4: submit and sendHeartbeat write packets, and readMessage reads
 * each framed reply and routes it by message number. Requests with a callback wait in the shared
 * callbacks map under their sequence number until the reply with that sequence removes them. While
 * the state is 2, logStatus sends login(); a parsed 1103 reply then sets state 3 and announces
 * readiness through onSocketReady.
 */
package app.calnodex;

import android.util.Log;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImSocket extends SocketConnection {

    private int protocolId;

    public ImSocket(String protocolId, SocketEvents callback) {
        super((byte) 4, callback);
        this.protocolId = Integer.parseInt(protocolId);
    }

    private void readMessage(InputStream in) {
        int msgNo = 0;
        int size = 0;
        int sequence = 0;
        int programId = 0;
        int appId = 0;
        int subSize = 0;

        // The 23-byte header is big-endian, the ByteBuffer default: 2-byte program id, 4-byte app
        // id, 4-byte message number, 1-byte sub size, 4-byte body size, 4 skipped bytes, then the
        // 4-byte sequence (2+4+4+1+4+4+4 = 23).
        ByteBuffer b = ByteBuffer.allocate(23).put(readFully(in, 23));
        ((Buffer) b).flip();
        programId = b.getShort();
        appId = b.getInt();

        msgNo = b.getInt();
        subSize = b.get();
        size = b.getInt();
        b.getInt();
        sequence = b.getInt();
        CalnodexRequest request = null;
        byte[] content = readFully(in, size);
        // An empty body returns before the callback lookup, so a pending entry for this sequence
        // stays in the map.
        if (content.length == 0)return;
        listener.onStatus(content.length);
        String s_sequence = Integer.toString(sequence);
        // The entry is removed whatever the message number, so a reply whose number is not in the
        // list below clears its request without reaching onResponse.
        if(callbacks.containsKey(s_sequence)){
            request = callbacks.get(s_sequence);
            callbacks.remove(s_sequence);
        }
        AppLog.log("DratetoSocket", "read : "+msgNo);
        if(msgNo == 1105){//echo
            // enabled was cleared by sendHeartbeat and is set again only when the echo body
            // reports success.
            if(TelegramPacketFactory.isSuccess(content))enabled = true;
        }
        else if(msgNo == 1103){//login
            if(TelegramPacketFactory.parseFriendList(content)){
                // Readiness is announced only on the 2-to-3 transition, so a repeated 1103 reply
                // does not announce it again.
                if(state.get() == 2){
                    state.set(3);
                    listener.onSocketReady(this);
                }
            }
        }
        else if(msgNo == 1563||msgNo == 1126||msgNo == 1127){//message
            Log.d("DratetoSocket", "IM broadcastmsg sync=="+content.length);

            IncomingMessage newMessage = new IncomingMessage();
            newMessage.id = label;
            newMessage.msgType = type;
            newMessage.code = msgNo;
            newMessage.body = content;
            listener.onPush(newMessage);
        }
        else {
            switch (msgNo) {
                case 1999:
                case 1579:
                case 1581:
                case 1597:
                case 1609:
                case 1704:
                case 1706:
                case 1708:
                case 1710:
                case 1712:
                case 1714:
                case 1716:
                case 1718:
                case 1720:
                case 1722:
                case 1725:
                case 1108:
                case 1115:
                case 1117:
                case 1119:
                case 1121:
                case 1552:
                case 1554:
                case 1556:
                case 1558:
                case 1560:
                case 1562:
                case 1565:
                case 1567:
                case 1569:
                case 1702:
                case 1727:
                case 1729:
                    // These numbers yield a Response only when a pending request was found; the
                    // request's callback is copied into it so the listener can reach it.
                    if(request != null) {
                        Response er = new Response();
                        er.requestId = sequence;
                        er.msgType = new Response.MsgCode(msgNo);
                        er.data = content;
                        er.callback = request.callback;
                        listener.onResponse(er);
                    }
                    break;
            }
        }
    }

    private void login() {
        CalnodexRequest request = new CalnodexRequest();
        request.serverName = "im";
        request.serverType = 4;
        request.rawPacket = TelegramPacketFactory.buildRequest1102(CommonInfo.mem, CommonInfo.drateto_token);
        request.callback = new TelegramCallback() {
            @Override
            public void callbackTimeout() {

            }

            @Override
            public void callback(Response response) {
                // 1999 is one of the numbers readMessage turns into a Response carrying this
                // callback; a reply with any other code leaves the connection open.
                if(response.msgType.code == 1999){
                    Log.w("DratetoSocket", "imlogin:error  "    + response.msgType.code + " " + CacheUtil.toText(response.data));
                    disconnect();
                }
            }
        };
        submit(request);
    }

    @Override
    protected void readPacket(InputStream in) {
        readMessage(in);
    }

    @Override
    public boolean sendHeartbeat(){
        // createdTime marks when the echo left; enabled stays false until a successful 1105 reply
        // sets it again.
        createdTime = System.currentTimeMillis();
        enabled = false;
        if (debug) Log.d("DratetoSocket", "IM echo==" + createdTime + "==" + label);
        byte[] data = TelegramPacketFactory.buildEncodedPairRequest(protocolId, CommonInfo.prodID, createdTime);
        if (data == null || !send(data))return false;
        listener.onStatus(data.length);
        return true;
    }

    @Override
    public int submit(CalnodexRequest request) {
        int packageNo = nextSequence();
        request.packageNo = packageNo;
        CalnodexRequest.RawPacket packet = request.rawPacket;
        byte[] data = TelegramPacketFactory.wrapPacket(packet.packetId, packet.payload, packageNo, false);
        // Only requests with a callback are stored, so replies to the others find no request and
        // yield no Response; storing comes before send so a fast reply still finds it.
        if(request.callback != null) {
            request.sendTime = System.currentTimeMillis();
            callbacks.put(Integer.toString(request.packageNo), request);
        }
        // A failed build or send undoes the registration and returns -2; success returns the
        // sequence number.
        if (data == null || !send(data)){
            callbacks.remove(Integer.toString(request.packageNo));
            return -2;
        }
        listener.onStatus(data.length);
        return request.packageNo;
    }

    @Override
    protected void logStatus(){
        if(state.get() == 2)login();
    }
}
