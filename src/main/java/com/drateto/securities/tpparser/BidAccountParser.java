/*
 * Splits the first CRLF line of the reply on |>, strips the one-character tag from fields 1 and 2,
 * and stores that pair as a two-element array in data.tp.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

public class BidAccountParser extends TpParser {

	@Override
	protected boolean parse(Context context, TPTelegramData data, String msg) {
		String lines[] = msg.split("\r\n");
		String fields[] = lines[0].split("\\|>");
		String result[] = new String[2];
		result[0] = fields[1].substring(1);
		result[1] = fields[2].substring(1);
		data.tp = result.clone();
		data.parse_funcID = data.funcID;
		return true;
	}

}
