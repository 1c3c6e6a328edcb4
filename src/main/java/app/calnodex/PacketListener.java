/*
 * Callback that is handed raw bytes with the host and port they belong to.
 */
package app.calnodex;

public interface PacketListener {
    void onPacket(String host, int port, byte[] data);
}
