package app.calnodex;

/**
 * Receiver of pushed data: the server the push came over, the id code it is for (the stock code a
 * page subscribed) and the raw push body.
 */
public interface IObserver extends DataListener {
    void pushAlarm(String serverName, String idCode, byte[] data);

    /** As a NetworkManager monitor listener: a quote record of a session (host) for its key (path). */
    @Override
    default void onData(String host, String path, byte[] data) {
        pushAlarm(host, path, data);
    }
}
