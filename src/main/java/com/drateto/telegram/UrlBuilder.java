/*
 * Builds request URLs for stock-data and stock-image endpoints. buildUrl picks a host from the
 * provider id, appends the API path and query parameters, and passes the result to appendAuth,
 * which adds a timestamp and a DES-based signature. The widget and SpStks builders first send a
 * login log through LoginLogger. buildWidgetUrl clamps the image size and fills in a default theme
 * before handing off to buildImageUrl.
 */
package com.drateto.telegram;

import android.content.Context;
import android.text.TextUtils;

import app.info.AppConstants;
import app.info.LoginLogger;
import com.drateto.util.DesCipher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class UrlBuilder {

    public static String appendAuth(Context ctx, String url) {
        try {
            // The timestamp is always taken in Asia/Taipei time as 14 digits, yyyyMMddHHmmss.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

            String timestamp = sdf.format(new Date());
            // Characters 10 to 13 are the minutes and seconds digits, so the cipher key changes
            // every second along with the timestamp.
            String mod = timestamp.substring(10, 14) + "YOUR_KEY_SUFFIX";
            // SDX is computed over the same timestamp, product and SN sent in the clear below, so
            // all three values must stay in step.
            String sdx = DesCipher.encryptDes(timestamp + "YOUR_PRODUCT_ID" + "com.example.app", mod, true);

            StringBuffer sb = new StringBuffer(url);
            // The separator depends on whether the URL already has a query part.
            if (url.indexOf("?") < 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            // All auth parameters are appended without URL encoding.
            return sb.append("old=1")
                    .append("&").append("timestamp=").append(timestamp)
                    .append("&").append("product=").append("YOUR_PRODUCT_ID")
                    .append("&").append("SN=").append("com.example.app")
                    .append("&").append("SDX=").append(sdx)
                    .append("&").append("SMX=").append("EASY")
                    .append("&").append("KEY=").append("YOUR_API_KEY")
                    .append("&").append("charset=utf8")
                    .toString();
        } catch (Exception e) {
            // On any failure the URL comes back unsigned, with no auth parameters.
            return url;
        }
    }

    public static String buildImageUrl(Context ctx, String providerId, String menuId, String stkId, int w, int h, String theme, int useBg, int alpha) {
        // Because a HashMap is used, parameter order in the final URL is not fixed.
        Map<String, String> p = new HashMap<String, String>();
        p.put("CT", menuId);
        p.put("ID", stkId);
        p.put("W", String.valueOf(w));
        p.put("H", String.valueOf(h));
        p.put("BC", String.valueOf(useBg));

        if (theme != null) {
            p.put("C", theme);
        }

        // ALPHA is sent only for values 0 to 255, so -1 leaves it out.
        if (alpha >= 0x0 && alpha <= 0xFF) {
            p.put("ALPHA", String.valueOf(alpha));
        }

        return buildUrl(ctx, providerId, "stkimg_android_mtk.asp", p);
    }

    public static String buildSpStksUrl(Context context, String uid, String sn, String providerId, String[] stks, String[] fields, String srcIP) {
        LoginLogger.getInstance().sendLoginLog(context, uid, sn, AppConstants.widgetCode, AppConstants.appCode, providerId, srcIP, "");

        Map<String, String> p = new HashMap<String, String>();
        // Fields are optional here, unlike in buildSpStksFieldsUrl.
        p.put("stks", TextUtils.join(",", stks));

        if (fields != null && fields.length > 0) {
            p.put("fields", TextUtils.join(",", fields));
        }
        return buildUrl(context, providerId, "SpStks_mtk", p);
    }

    public static String buildSpStksFieldsUrl(Context context, String uid, String sn, String providerId, String[] stks, String[] fields, String srcIP) {
        LoginLogger.getInstance().sendLoginLog(context, uid, sn, AppConstants.widgetCode, AppConstants.appCode, providerId, srcIP, "");

        Map<String, String> p = new HashMap<String, String>();
        p.put("stks", TextUtils.join(",", stks));
        // fields must be non-null here, because it is joined without a check.
        p.put("fields", TextUtils.join(",", fields));
        return buildUrl(context, providerId, "SpStks_mtk", p);
    }

    public static String buildUrl(Context ctx, String providerId, String api, Map<String, String> p) {
        StringBuilder sb = new StringBuilder();

        // Only "CHT" and "FET" select dedicated hosts; any other id, including null, uses the
        // default host.
        if (providerId != null) {
            if (providerId.equals("CHT")) {
                sb.append("https://carrier-a.example/");
            } else if (providerId.equals("FET")) {
                sb.append("https://carrier-b.example/");
            } else {
                sb.append("https://default-host.example/");
            }
        } else {
            sb.append("https://default-host.example/");
        }

        sb.append(api);

        // A null map adds no "?", leaving appendAuth to add one, while an empty map yields "api?"
        // and then "api?&old=1...".
        if (p != null) {
            List<String> params = new ArrayList<String>();
            for (Map.Entry<String, String> entry : p.entrySet()) {
                // Keys and values are inserted without URL encoding.
                params.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
            }

            sb.append("?");
            sb.append(TextUtils.join("&", params));
        }

        return appendAuth(ctx, sb.toString());
    }

    public static String buildWidgetUrl(Context context, String uid, String sn, String providerId, String stkID, int width, int height, String theme, int useBg, int alpha, String srcIP) {
        LoginLogger.getInstance().sendLoginLog(context, uid, sn, AppConstants.widgetCode, AppConstants.appCode, providerId, srcIP, "");

        // A width outside 1 to 480 becomes 480 (for example, 0 or 600), and a height outside 1 to
        // 300 becomes 300.
        if (width < 0x1 || width > 0x1e0) {
            width = 0x1e0;
        }

        if (height < 0x1 || height > 0x12c) {
            height = 0x12c;
        }

        // This default means buildImageUrl always receives a theme from the widget path.
        if (theme == null) {
            theme = "DAYTICK";
        }

        return buildImageUrl(context, providerId, "widget", stkID, width, height, theme, useBg, alpha);
    }
}
