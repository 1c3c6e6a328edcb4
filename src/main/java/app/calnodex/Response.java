/*
 * Reply handed to SocketEvents.onResponse; the socket copies the pending request's callback into
 * it so the reply can reach its requester.
 */
package app.calnodex;

public class Response {
    public TelegramCallback callback;
    public int requestId, status, errorCode;
    public String securitiesId, message, text, tag, account, remark, trace;
    public byte[] data;
    public MsgCode msgType;

    /**
     * Both codes must be zero; TpSocket fills status from the packet's first four bytes and
     * errorCode from the body.
     */
    public boolean isSuccess() {
        return errorCode == 0 && status == 0;
    }

    public static class MsgCode {
        public int code;
        public MsgCode(int code) {
            this.code = code;
        }
    }
}
