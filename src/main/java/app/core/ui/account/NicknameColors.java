package app.core.ui.account;

import android.content.Context;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;

/**
 * The colour an account's nickname is shown in: the one the user picked on the account detail
 * page (preference "<type>-<uniqueKey>_nickNameColor", as CaDetailFragment saves it), else the
 * first of the broker's nickname colours (ACCInfo), else white.
 */
public class NicknameColors {

    public static String getColor(Context context, String uniqueKey, String type) {
        String[] colors = ACCInfo.getInstance().getCustomDisplayAccNameColors();
        String fallback = colors != null && colors.length > 0 ? colors[0] : "#FFFFFF";
        PreferenceStore store = new PreferenceStore(context);
        store.open();
        String color = store.getString(type + "-" + uniqueKey + "_nickNameColor", fallback);
        return color == null || color.isEmpty() ? fallback : color;
    }
}
