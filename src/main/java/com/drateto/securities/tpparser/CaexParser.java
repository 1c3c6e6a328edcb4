/*
 * Scans |>-separated fields, each starting with a one-digit tag. Tag 0 gives the type, 1 the
 * number, and 2 a Base64 value decoded into data.ca; other tags are ignored, and a repeated tag
 * overwrites the earlier value.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

import com.fs.util.Base64Utils;

public class CaexParser extends TpParser {
	@Override
	public boolean parse(Context context, TPTelegramData data, String msg) {
		String items[] = msg.split("[|]>");
		for (int i = 0; i < items.length; i++) {
			if (items[i].startsWith("0")) {
				data.catype = items[i].replaceFirst("0", "");
			} else if (items[i].startsWith("1")) {
				data.CAEXNO = items[i].replaceFirst("1", "");
			} else if (items[i].startsWith("2")) {
				data.ca = Base64Utils.decode(items[i].replaceFirst("2", ""));
			}
		}
		data.parse_funcID = "CAEX";
		return true;
	}
}
