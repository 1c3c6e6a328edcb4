package pinning.cert.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import android.util.Base64;

/**
 * Stand-in for the vendor's WebView certificate-pinning helper (no registry serves it). Only the
 * members the app calls. A host is pinned by the SHA-256 (Base64) of its certificates' public
 * keys (addPin); a request to a pinned https host is allowed only when the server's chain holds
 * one of them, any other request is allowed. The last failed URL and the failure dialog's mode
 * ("Y" = offer a retry) and text ("{@Server}" stands for the host) are kept for the caller.
 */
public class PinningHelper {

    public interface PinningCallback {
        /** The request passed the check. */
        void onReject();

        /** The request failed the check and was blocked. */
        void onAccept();
    }

    private static final Map<String, Set<String>> pins = new HashMap<>();
    private static String currentUrl;
    private static String[] pinningInfo = {"Y", "{@Server}"};

    public static synchronized void addPin(String host, String sha256Base64) {
        Set<String> set = pins.get(host);
        if (set == null) {
            set = new HashSet<>();
            pins.put(host, set);
        }
        set.add(sha256Base64);
    }

    public static void setPinningInfo(String mode, String message) {
        pinningInfo = new String[]{mode, message};
    }

    /** {mode, message} of the failure dialog. */
    public static String[] getPinningInfo() {
        return pinningInfo.clone();
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public static void recordFailedUrl(String url, String reason) {
        currentUrl = url;
    }

    public static boolean isAllowed(WebView view, WebResourceRequest request) {
        return isAllowed(request.getUrl().toString());
    }

    /**
     * Null (the WebView loads the request itself) when it passes, with callback.onReject(); an
     * empty response when it fails, with callback.onAccept().
     */
    public static WebResourceResponse handlePinning(WebView view, WebResourceRequest request, PinningCallback callback) {
        if (isAllowed(request.getUrl().toString())) {
            if (callback != null) {
                callback.onReject();
            }
            return null;
        }
        if (callback != null) {
            callback.onAccept();
        }
        return new WebResourceResponse(null, null, null);
    }

    static boolean isAllowed(String url) {
        Set<String> expected;
        try {
            URL u = new URL(url);
            synchronized (PinningHelper.class) {
                expected = pins.get(u.getHost());
            }
            if (expected == null || expected.isEmpty()) {
                return true;
            }
            if (!"https".equals(u.getProtocol())) {
                return false;
            }
            HttpsURLConnection connection = (HttpsURLConnection) u.openConnection();
            try {
                connection.connect();
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                for (Certificate certificate : connection.getServerCertificates()) {
                    String hash = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), Base64.NO_WRAP);
                    if (expected.contains(hash)) {
                        return true;
                    }
                }
                return false;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
