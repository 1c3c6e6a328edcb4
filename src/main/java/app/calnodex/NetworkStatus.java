package app.calnodex;

/**
 * A connection state of one server: status 0 = connected/ready, 1 = disconnected.
 */
public class NetworkStatus {
    public String serverName = "";
    public int status;
}
