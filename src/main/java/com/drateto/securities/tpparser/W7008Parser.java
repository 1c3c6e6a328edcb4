/*
 * Sets data.isW7008Success to true only when the second |>-separated field is exactly 0Y;
 * otherwise the flag keeps its earlier value.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

public class W7008Parser extends TpParser {

	@Override
	public boolean parse(Context context,TPTelegramData data,String msg){
		if(msg != null && msg.length() > 0){
			String[] lines =  msg.split("[|]>");
			if(lines.length > 1 && lines[1].equals("0Y")){
				data.isW7008Success = lines[1].equals("0Y");
			}
		}
		return true;

	}
}
