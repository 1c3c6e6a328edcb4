/*
 * Splits the loaded text into CRLF lines of the form key=count,digits:scale,... and turns each
 * digits:scale pair into a BigDecimal plus its raw display string. Both arrays are stored under
 * the key in decimalMap and displayMap. Lines whose key starts with an asterisk are passed over.
 */
package app.vote.config;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.securities.model.BaseConfigLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommentAwareDecimalConfigLoader extends BaseConfigLoader {

	public CommentAwareDecimalConfigLoader(Context context, String tableId) {
		super(context, tableId);
	}

	@Override
	public void parse() {
		String[] name = getContent().split("\r\n");
		// Counts only accepted lines, so validLineCount - 1 points at the key just added even
		// after skipped lines; this holds only if keys was empty when parse began.
		int validLineCount = 0;
		for (int i = 0; i < name.length; i++) {
			String[] value = name[i].split("=");
			// lines whose key starts with '*' are skipped
			if (value[0].startsWith("*")) {
				continue;
			}

			keys.add(value[0]);
			validLineCount++;
			String[] ListName = value[1].split(",");

			// The leading count says how many slots follow. Empty slots are still counted but add
			// nothing, so the stored arrays can be shorter than count.
			int count = Integer.parseInt(ListName[0]);
			List<BigDecimal> decimalList = new ArrayList<BigDecimal>();
			List<String> displayList = new ArrayList<String>();
			for (int ix = 0; ix < count; ++ix) {
				if (TextUtils.isEmpty(ListName[ix + 1])) {
					continue;
				}
				String[] values = ListName[ix + 1].split(":");
				displayList.add(values[0]);
				if (values[1].equals("0")) {
					decimalList.add(new BigDecimal(values[0]));
				} else {
					StringBuilder sb = new StringBuilder(values[0]);
					// The scale places the point that many digits from the right, e.g. 12345:2
					// inserts at index 3 to give 123.45.
					sb.insert(sb.length() - Integer.parseInt(values[1]), ".");
					decimalList.add(new BigDecimal(sb.toString()));
				}
			}
			decimalMap.put(keys.get(validLineCount - 1), decimalList.toArray(new BigDecimal[0]));
			displayMap.put(keys.get(validLineCount - 1), displayList.toArray(new String[0]));
		}
	}
}
