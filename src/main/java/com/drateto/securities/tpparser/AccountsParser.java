/*
 * Splits the reply on CRLF and passes the lines to the inherited parseAccounts, along with a new
 * accounts holder and the shared parameters. It then marks the current function id as parsed.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.utility.TPParameters;

public class AccountsParser extends TpParser {

	@Override
	public boolean parse(Context context,TPTelegramData data,String msg){
		String strlines[] = msg.split("\r\n");
		AccountsObject accounts = new AccountsObject();
		parseAccounts(context,data,strlines,accounts,TPParameters.getInstance());
		data.parse_funcID = data.funcID;
		return true;
	}

}
