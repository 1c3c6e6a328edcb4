/*
 * Reads CRLF lines of key=value pairs. CODE=0 means the verification succeeded and any other CODE
 * value means it failed; CHKCODE supplies the check code.
 */
package com.drateto.securities.tpparser;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.securities.object.ACCInfo;

public class OtpVerifyParser extends TpParser {

	@Override
	public boolean parse(Context context,TPTelegramData data,String msg){
		if(!TextUtils.isEmpty(msg)){
			String lines[] = msg.split("\r\n");
			for(String line : lines){
				if(line.startsWith("CODE=")){
					data.isOtpVerificationSuccess = line.equals("CODE=0");
				}else if(line.startsWith("CHKCODE=")){
					data.checkCode = line.substring(8);
				}
			}
			// Runs even without a CHKCODE line, in which case ACCInfo receives whatever
			// data.checkCode already held.
			ACCInfo.getInstance().ServerCHKCODE = data.checkCode;
		}

		return true;

	}

}
