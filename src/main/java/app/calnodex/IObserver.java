package app.calnodex;

/**
 * Receiver of pushed data: the server the push came over, the id code it is for (the stock code a
 * page subscribed) and the raw push body.
 */
public interface IObserver {
    void pushAlarm(String serverName, String idCode, byte[] data);
}
