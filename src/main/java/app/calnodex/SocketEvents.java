/*
 * Receiver of socket events: byte counts, readiness, matched responses and pushed messages.
 */
package app.calnodex;

public interface SocketEvents {
    void onStatus(int state);
    void onMessage(Object message);
    void onSocketReady(Connection socket);
    void onResponse(Response response);
    void onPush(IncomingMessage message);
}
