/*
 * Callback that is handed a byte payload with the host and path it belongs to.
 */
package app.calnodex;

public interface DataListener {
    void onData(String host, String path, byte[] data);
}
