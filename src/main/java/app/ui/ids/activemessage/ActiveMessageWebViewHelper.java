package app.ui.ids.activemessage;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The web view the active (order/deal report) pop messages are shown in: made once per activity
 * when the host starts, so a report can be shown at once when it arrives.
 */
public class ActiveMessageWebViewHelper {
    private static ActiveMessageWebViewHelper instance;

    private WebView webView;
    private Activity owner;

    public static synchronized ActiveMessageWebViewHelper getInstance() {
        if (instance == null) {
            instance = new ActiveMessageWebViewHelper();
        }
        return instance;
    }

    /** Makes the web view for activity (again only when the activity changed). */
    public void initWebView(Activity activity) {
        if (webView == null || owner != activity) {
            owner = activity;
            webView = new WebView(activity);
        }
    }
}
