package app.core.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.securities.object.ACCInfo;

/** Small helpers of the order pages: stored-value keys and account colours. */
public final class TradeHelper {
    private TradeHelper() {
    }

    /** The key a per-user value (e.g. "TWPD" the trade password) is stored under: prefix_id. */
    public static String buildKey(String prefix, String id) {
        return prefix + "_" + id;
    }

    /**
     * The colour text ("#RRGGBB") of an account title: the message text under textKey, else the
     * one under bgKey, else white.
     */
    public static String getColorValue(Context context, String textKey, String bgKey) {
        String value = ACCInfo.getMessage(textKey);
        if (TextUtils.isEmpty(value)) {
            value = ACCInfo.getMessage(bgKey);
        }
        return TextUtils.isEmpty(value) ? "#FFFFFF" : value;
    }
}
