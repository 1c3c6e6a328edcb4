/*
 * Parses CRLF lines of the form key=scale,count,v1,v2,..., where one scale applies to every value
 * on the line. Under each key it stores an array of BigDecimal values in decimalMap and the
 * untouched strings in displayMap.
 */
package app.vote.config;

import android.content.Context;

import com.drateto.securities.model.BaseConfigLoader;

import java.math.BigDecimal;

/**
 * 設定檔載入時, 需要作轉換為金額數值的檔案使用的對應解析器
 */
public class DecimalConfigLoader extends BaseConfigLoader {

	public DecimalConfigLoader(Context context, String tableId) {
		super(context, tableId);
	}

	@Override
	public void parse() {

		String[] name = getContent().split("\r\n");
		for (int i = 0; i < name.length; i++) {
			String[] value = name[i].split("=");
			keys.add(value[0]);
			String[] ListName = value[1].split(",");
			// The second field fixes both array sizes, so the line must carry at least count
			// values after it or the loop below throws ArrayIndexOutOfBoundsException.
			BigDecimal[] Decimal = new BigDecimal[Integer.parseInt(ListName[1])];
			String[] DecimalString = new String[Integer.parseInt(ListName[1])];
			if (ListName[0].equals("0")) {
				for (int ix = 0; ix < Decimal.length; ix++) {
					DecimalString[ix] = ListName[ix + 2];
					Decimal[ix] = new BigDecimal(DecimalString[ix]);
				}
			} else {
				for (int ix = 0; ix < Decimal.length; ix++) {
					DecimalString[ix] = ListName[ix + 2];
					StringBuilder sb = new StringBuilder(DecimalString[ix]);
					// With scale 2, "1000" gets a point at index 2 and becomes 10.00.
					sb.insert(sb.length() - Integer.parseInt(ListName[0]), ".");
					Decimal[ix] = new BigDecimal(sb.toString());
				}
			}
			// Indexing keys by i assumes keys held nothing before parse ran.
			decimalMap.put(keys.get(i), Decimal);
			displayMap.put(keys.get(i), DecimalString);
		}
	}

}
