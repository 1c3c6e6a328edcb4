/*
 * Splits an inventory telegram body on the "|>" separator and routes each segment by its leading
 * tag character. Tag 0 supplies the record count, which goes first in the collected list and into
 * data.counts. Tag 1 supplies the value placed second, and tag 2 replaces the shared ACCInfo check
 * code. Any other tag is logged and its value appended. The list is joined with commas, saved
 * under INVENTORY_ID in a PreferenceStore, and returned as data.stocks.
 */
package com.drateto.securities.tpparser;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import app.calnodex.Logger;

import java.util.ArrayList;
import java.util.List;

public class InventoryTelegramParser extends TpParser {
    @Override
    public boolean parse(Context c, TPTelegramData data, String body) {
        // The regex matches the literal two-character "|>", so a body that begins with it yields
        // an empty first segment, which the isEmpty check skips.
        String[] bodyStr = body.split("[|]>");
        String[] str = new String[bodyStr.length];
        List<String> list = new ArrayList<>();
        for (int i = 0; i < bodyStr.length; i++) {
            if (!TextUtils.isEmpty(bodyStr[i])) {
                if (bodyStr[i].startsWith("0")) {
                    // Removes only the leading tag character, e.g. "012" becomes "12".
                    str[i] = bodyStr[i].replaceFirst("0", "");
                    list.add(0, str[i]);
                    try
                    {
                        data.counts = Integer.parseInt(str[i]);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        data.counts = 0;
                    }

                } else if (bodyStr[i].startsWith("1")) {
                    str[i] = bodyStr[i].replaceFirst("1", "");

                    if (str[i].equals(",")) {
                        str[i] = "";
                    }
                    list.add(1, str[i]);

                } else if (bodyStr[i].startsWith("2")) {
                    //ServerCHKCODE
                    ACCInfo.getInstance().ServerCHKCODE = bodyStr[i].replaceFirst("2", "");

                } else {
                    try {
                        Logger.log("[W3099] unexpected tag == " + bodyStr[i]);
                        str[i] = bodyStr[i];
                        // The tag character is dropped when something follows it, e.g. "9AB" is
                        // kept as "AB", while a lone "9" is kept as "9".
                        list.add(str[i].length() > 1 ? str[i].substring(1, str[i].length()) : str[i]);

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }

        String inventoryId = TextUtils.join(",", list.toArray(new String[]{}));
        PreferenceStore preferenceStore = new PreferenceStore(c);
        preferenceStore.open();
        preferenceStore.put("INVENTORY_ID", inventoryId);

        data.stocks = list.toArray(new String[]{});
        return true;
    }
}
