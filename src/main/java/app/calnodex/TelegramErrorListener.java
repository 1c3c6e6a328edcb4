/*
 * Listener with two handlers, callback and exception, each receiving an HttpResult.
 */
package app.calnodex;

public interface TelegramErrorListener {

    void callback(HttpResult errorResult);

    void exception(HttpResult errorResult);

}
