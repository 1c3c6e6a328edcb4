/*
 * Contract for one managed server connection, covering lifecycle calls (connect, reset,
 * disconnect, shutdown), status and credential queries, configuration setters, heartbeat and
 * request submission. In the socket classes shown, submit returns the request's sequence number or
 * a negative failure code.
 */
package app.calnodex;

public interface Connection {
    void connect();
    void reset();
    void shutdown();
    boolean isReady();
    boolean isAuthorized();
    void disconnect();
    boolean sendHeartbeat();
    boolean isConnected();
    int getStatus();
    int getRetryCount();
    int getSessionCount();
    long getTimestamp();
    boolean isSecure();
    String getServerName();
    String getUser();
    String getPassword();
    byte getFlags();
    void setKeepAlive(boolean alive);
    void setLoginToken(String token);
    void setAddressList(String[] addresses);
    void setAddresses(String[] addresses);
    void setBackupAddresses(String[] addresses);
    void setLogEnabled(boolean enabled);
    void setTimeout(int seconds);
    int submit(CalnodexRequest request);
}
