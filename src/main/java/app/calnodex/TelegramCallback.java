/*
 * Callback contract: callback receives a Response; callbackTimeout takes nothing.
 */
package app.calnodex;

public interface TelegramCallback {

    void callback(Response response);

    void callbackTimeout();

}
