/*
 * Builds the same two maps as the text-based loaders, but from already split ConfigItem objects
 * handed to the constructor instead of from a file. Each item's key goes into keys, and values[ix]
 * is paired with scales[ix] to make one BigDecimal and one display string.
 */
package app.vote.config;

import android.content.Context;

import com.drateto.securities.model.BaseConfigLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 設定檔載入時, 需要作轉換為金額數值的資料使用的對應解析器
 */
public class DecimalItemLoader extends BaseConfigLoader {

    public DecimalItemLoader(Context context,
                             ArrayList<com.drateto.securities.object.ConfigItem> item) {
        super(context, item);
    }

    @Override
    public void parse() {
        ArrayList<com.drateto.securities.object.ConfigItem> item = getItems();
        for (int i = 0; i < item.size(); i++) {
            keys.add(item.get(i).key);
            List<BigDecimal> decimalList = new ArrayList<BigDecimal>();
            List<String> displayList = new ArrayList<String>();

            String[] name = item.get(i).values;
            String[] type = item.get(i).scales;
            // scales must be at least as long as values, since it is indexed with the same ix.
            for (int ix = 0; ix < item.get(i).values.length; ++ix){
                displayList.add(name[ix]);
                if (type[ix].equals("0")) {
                    decimalList.add(new BigDecimal(name[ix]));
                } else {
                    StringBuilder sb = new StringBuilder(name[ix]);
                    // For the value "5000" with scale "3" the point goes in at index 1, giving
                    // 5.000. A scale longer than the digit string gives a negative index and
                    // StringIndexOutOfBoundsException.
                    sb.insert(sb.length() - Integer.parseInt(type[ix]), ".");
                    decimalList.add(new BigDecimal(sb.toString()));
                }

            }
            // keys.get(i) is the key added at the top of this pass only when keys started empty.
            decimalMap.put(keys.get(i), decimalList.toArray(new BigDecimal[0]));
            displayMap.put(keys.get(i), displayList.toArray(new String[0]));

        }

    }

}
