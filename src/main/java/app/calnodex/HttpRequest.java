package app.calnodex;

import java.util.LinkedHashMap;

/**
 * One HTTP call for HttpClient. url and method ("GET"/"POST") are required. Query or form values
 * go in arguments and params; a raw POST body goes
 * in body (or postData). With a listener (listener, callback or onResultListener: a
 * TelegramErrorListener or TelegramCallback) the call runs in the background and reports there;
 * without one, HttpClient returns the result. The mode/type fields tell how the caller reads the
 * result; HttpResult always carries both the text and the raw bytes.
 */
public class HttpRequest {
    public String url;
    public String method = "GET";
    public String[][] headers;
    public String[][] requestHeaders;
    public LinkedHashMap<String, String> arguments;
    /** Further query/form pairs {name, value}, sent after arguments. */
    public String[][] params;
    public byte[] body;
    public byte[] postData;

    public Object listener;
    public Object callback;
    public Object onResultListener;

    /** Attempts after a failed one (retryCount, retry and maxAttempts name the same limit). */
    public int retryCount;
    public int retry;
    public int maxAttempts;
    public int attempt;
    /** Timeout in seconds; 0 uses the client's default. */
    public int timeout;

    public int requestMode;
    public int requestType;
    public int responseType;
    public int responseMode;
    public int resultType;
    public int mode;
    public int type;
    public int bodyType;
    public int protocol;
    public int cacheMode;
    public int cache;
    public int level;
    public int priority;
    /** Caller data handed back in HttpResult.extra. */
    public Object extra;

    LinkedHashMap<String, String> values() {
        LinkedHashMap<String, String> all = new LinkedHashMap<>();
        if (arguments != null) {
            all.putAll(arguments);
        }
        if (params != null) {
            for (String[] pair : params) {
                if (pair != null && pair.length >= 2) {
                    all.put(pair[0], pair[1]);
                }
            }
        }
        return all;
    }

    byte[] rawBody() {
        return body != null ? body : postData;
    }

    String[][] allHeaders() {
        return headers != null ? headers : requestHeaders;
    }

    Object resultListener() {
        return listener != null ? listener : (callback != null ? callback : onResultListener);
    }

    int attempts() {
        return 1 + Math.max(Math.max(retryCount, retry), Math.max(maxAttempts - 1, 0));
    }
}
