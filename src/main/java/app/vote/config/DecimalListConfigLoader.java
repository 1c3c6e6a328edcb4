/*
 * Reads CRLF lines of the form key=count,digits:scale,..., where each value carries its own scale,
 * and fills decimalMap and displayMap with one array per key. Unlike the asterisk-aware loader it
 * accepts every line, so each line needs an = and a value part.
 */
package app.vote.config;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.securities.model.BaseConfigLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 設定檔載入時, 需要作轉換為金額數值的檔案使用的對應解析器
 */
public class DecimalListConfigLoader extends BaseConfigLoader {

	public DecimalListConfigLoader(Context context, String tableId) {
		super(context, tableId);
	}

	@Override
	public void parse() {
		String[] name = getContent().split("\r\n");
		for (int i = 0; i < name.length; i++) {
			String[] value = name[i].split("=");
			keys.add(value[0]);
			
			String[] ListName = value[1].split(",");
			
			List<BigDecimal> decimalList = new ArrayList<BigDecimal>();
			List<String> displayList = new ArrayList<String>();
			
			// String.split drops trailing empty strings, so a line ending in empty slots yields
			// fewer than count+1 fields and the lookup below runs past the array. Empty slots in
			// the middle are skipped instead.
			for (int ix = 0; ix < Integer.parseInt(ListName[0]); ++ix) {
				if (TextUtils.isEmpty(ListName[ix+1])) {
					continue;
				}
				String[] subValue = ListName[ix+1].split(":");
				displayList.add(subValue[0]);
				
				if (subValue[1].equals("0")) {
					decimalList.add(new BigDecimal(subValue[0]));
				} else {
					StringBuilder sb = new StringBuilder(subValue[0]);
					// Scale 0 takes the digits as they are, while scale 1 turns "250" into 25.0.
					sb.insert(sb.length() - Integer.parseInt(subValue[1]), ".");
					decimalList.add(new BigDecimal(sb.toString()));
				}
			}
			
			// keys.get(i) relies on every line adding exactly one key and on keys starting empty.
			decimalMap.put(keys.get(i), decimalList.toArray(new BigDecimal[0]));
			displayMap.put(keys.get(i), displayList.toArray(new String[0]));
		}
	}

}
