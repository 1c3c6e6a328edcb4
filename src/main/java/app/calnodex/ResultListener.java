/*
 * Callback that is handed an Endpoint value through its single method onReply.
 */
package app.calnodex;

public interface ResultListener {
    void onReply(Endpoint msg);
}
