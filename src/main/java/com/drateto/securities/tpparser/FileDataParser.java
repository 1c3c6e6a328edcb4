/*
 * Decodes a binary file record: an optional 11-byte header, a 21-byte name, a 15-byte version, a
 * length read at offset 36, and that many data bytes starting at offset 41.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.util.ByteUtil;

public class FileDataParser extends TpParser {

	@Override
	public boolean parseBytes(Context context, TPTelegramData data, byte msg[]) {
		// 略過前 11 個位元組
		if (hasHeader) {
			msg = ByteUtil.subBytes(msg, 11, msg.length - 11);
		}
		data.fileName = ByteUtil.readString(msg, 0, 21);
		data.version = ByteUtil.subBytes(msg, 21, 15);
		int len = ByteUtil.readInt(msg, 36);
		data.data = ByteUtil.subBytes(msg, 41, len);
		return true;
	}
}
