package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.finance.sqlite.util.ByteUtils;

public class FileDataParser extends TpParser {

	@Override
	public boolean parseBytes(Context context, TPTelegramData data, byte msg[]) {
		// 略過前 11 個位元組
		if (hasHeader) {
			msg = ByteUtils.subBytes(msg, 11, msg.length - 11);
		}
		data.fileName = ByteUtils.readString(msg, 0, 21);
		data.version = ByteUtils.subBytes(msg, 21, 15);
		int len = ByteUtils.readInt(msg, 36);
		data.data = ByteUtils.subBytes(msg, 41, len);
		return true;
	}
}
