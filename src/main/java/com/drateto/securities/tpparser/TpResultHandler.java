/*
 * A handler both parses raw reply bytes into TPTelegramData and is told through onResult whether
 * the request succeeded.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

public interface TpResultHandler {

	boolean parseBytes(Context context, TPTelegramData data, byte parseB[]);
	
	public void onResult(boolean success);
}
