package com.drateto.securities.tpparser;

import android.content.Context;

public class BidAccountParser extends TpParser {

	@Override
	protected boolean parse(Context context, TPTelegramData data, String msg) {
		String lines0[] = msg.split("\r\n");
		String tmp[] = lines0[0].split("\\|>");
		String result[] = new String[2];
		result[0] = tmp[1].substring(1);
		result[1] = tmp[2].substring(1);
		data.tp = result.clone();
		data.parse_funcID = data.funcID;
		return true;
	}

}
