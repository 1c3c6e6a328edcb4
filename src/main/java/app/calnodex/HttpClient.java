/*
 * Each call goes from send to run, which repeats once until it gets an answer below 500, and then,
 * when a listener is set, to deliver on a new thread. Every attempt opens, uses and disconnects
 * its own connection. No state is kept between calls, so one client can serve many requests. The
 * only thing requests share is the class-wide lock on deliver.
 */
package app.calnodex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs HttpRequests over HttpURLConnection. send and execute are the same call: with a listener
 * on the request it runs on a background thread and reports there, one report at a time (TelegramErrorListener:
 * callback for HTTP 2xx, exception otherwise; TelegramCallback: callback with the body as
 * Response.text/data, callbackTimeout on failure) and returns null; without one it blocks and
 * returns the result. A failed attempt (no answer, or HTTP 5xx) is retried up to the request's
 * limit. resultCode is the HTTP status, or -1 when no answer came.
 */
public class HttpClient {
    /**
     * Used for both the connect and the read timeout when the request's timeout is 0 or negative.
     */
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    public HttpResult send(final HttpRequest request) {
        // The first non-null of listener, callback and onResultListener wins.
        final Object listener = request.resultListener();
        if (listener == null) {
            return run(request);
        }
        // Each background call gets a new thread of its own, named "HttpClient"; the retries run
        // on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(listener, HttpClient.this.run(request));
            }
        }, "HttpClient").start();
        return null;
    }

    public HttpResult execute(HttpRequest request) {
        return send(request);
    }

    private HttpResult run(HttpRequest request) {
        HttpResult result = null;
        // attempts() is always at least 1, so result is set once the loop ends. For example,
        // retryCount 2 or maxAttempts 3 both give 3 attempts.
        for (int i = 0; i < request.attempts(); i++) {
            result = once(request);
            // Any status from 1 to 499 ends the retries, so a 404 is not retried. A 503, or -1
            // when no answer came, tries again until the attempts run out.
            if (result.resultCode > 0 && result.resultCode < 500) {
                break;
            }
        }
        // Only the last attempt's result carries the caller's extra.
        result.extra = request.extra;
        return result;
    }

    private static synchronized void deliver(Object listener, HttpResult result) {
        // A 3xx status or -1 counts as a failure here, the same as a 4xx or 5xx.
        boolean ok = result.resultCode >= 200 && result.resultCode < 300;
        if (listener instanceof TelegramErrorListener) {
            if (ok) {
                ((TelegramErrorListener) listener).callback(result);
            } else {
                ((TelegramErrorListener) listener).exception(result);
            }
        } else if (listener instanceof TelegramCallback) {
            if (ok) {
                Response response = new Response();
                response.status = 0;
                response.errorCode = 0;
                response.text = result.body;
                response.data = result.rawBody;
                ((TelegramCallback) listener).callback(response);
            } else {
                ((TelegramCallback) listener).callbackTimeout();
            }
        }
    }

    private HttpResult once(HttpRequest request) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            // Any method other than POST, in any letter case, is sent as GET.
            boolean post = "POST".equalsIgnoreCase(request.method);
            String query = encode(request.values());
            byte[] payload = request.rawBody();
            String url = request.url;
            if (!post && query.length() > 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            } else if (post && payload == null && query.length() > 0) {
                payload = query.getBytes(StandardCharsets.UTF_8);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Seconds become milliseconds, so a timeout of 10 gives 10000.
            int timeout = request.timeout > 0 ? request.timeout * 1000 : DEFAULT_TIMEOUT_MS;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(post ? "POST" : "GET");
            String[][] headers = request.allHeaders();
            if (headers != null) {
                for (String[] h : headers) {
                    // Entries that are short or hold a null are skipped without an error.
                    if (h != null && h.length >= 2 && h[0] != null && h[1] != null) {
                        connection.setRequestProperty(h[0], h[1]);
                    }
                }
            }
            if (post && payload != null) {
                connection.setDoOutput(true);
                // Set only for a body built from the values. Because it comes after the caller's
                // headers, it replaces any Content-Type they gave. A raw body keeps the caller's
                // own Content-Type.
                if (request.rawBody() == null) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload);
                }
            }
            result.resultCode = connection.getResponseCode();
            // An HTTP 400 or higher is read from the error stream. That stream can be null, and
            // then the body is left empty.
            InputStream in = result.resultCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.rawBody = in == null ? new byte[0] : readAll(in);
            // The text is always decoded as UTF-8, whatever charset the response declares.
            result.body = new String(result.rawBody, StandardCharsets.UTF_8);
            List<String[]> pairs = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line, so it is left out of keyValues.
                if (e.getKey() != null) {
                    for (String v : e.getValue()) {
                        pairs.add(new String[]{e.getKey(), v});
                    }
                }
            }
            result.keyValues = pairs.toArray(new String[0][]);
        } catch (IOException | RuntimeException e) {
            result.resultCode = -1;
            // String.valueOf turns a missing message into the text "null".
            result.errorMessage = String.valueOf(e.getMessage());
        } finally {
            // Runs on success and on failure, so each attempt frees its connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String encode(Map<String, String> values) {
        // A null map gives no query and no form body.
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty one, so "a" with null gives "a=". URLEncoder
                // writes spaces as '+'.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The try closes the stream after reading, whichever stream it was.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes read each time are copied, until read returns -1.
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
