/*
 * Turns a CRLF-separated reply into two parallel arrays, data.bids and data.accounts, with one
 * entry per account line. When the second line starts with 3, it carries a server check code and
 * the account lines begin one row later.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.ACCInfo;

public class BidAccountListParser extends TpParser {

	@Override
	public boolean parse(Context context,TPTelegramData data,String msg){

        if(msg != null && msg.length() > 0){
			String strlines[] = msg.split("\r\n");
			if(strlines.length > 2 && strlines[1].startsWith("3")){
				ACCInfo.getInstance().ServerCHKCODE = strlines[1].substring(1, strlines[1].length());
				data.bids = new String[strlines.length - 2];
				data.accounts = new String[strlines.length - 2];
				for(int i = 0; i < strlines.length - 2; i++){
					String items[] = strlines[i + 2].split("[|]>");
					// Fields 1 and 2 each lose their first character, a one-character tag, leaving
					// the bid and the account.
					data.bids[i] = items[1].substring(1, items[1].length());
					data.accounts[i] = items[2].substring(1, items[2].length());
				}
			}
			else if(strlines.length > 1){
				data.bids = new String[strlines.length - 1];
				data.accounts = new String[strlines.length - 1];
                for(int i = 0; i < strlines.length - 1; i++){
                    String items[] = strlines[i + 1].split("[|]>");
                    data.bids[i] = items[1].substring(1, items[1].length());
                    data.accounts[i] = items[2].substring(1, items[2].length());
                }
			}

		}
		return true;
	}

}
