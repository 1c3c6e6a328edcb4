/*
 * Reads the |>-separated tagged fields of the OTP reply into an OtpInfo: tag 0 is the check code,
 * 1 the GUID and 4 the previous code. The check code also goes to the shared ACCInfo and
 * data.checkCode, and the same OtpInfo object is stored in both data.tp and data.w7015OtpItem.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.ACCInfo;

public class OtpParser extends TpParser {

	@Override
	public boolean parse(Context context,TPTelegramData data,String msg){
		if(msg != null && msg.length() > 0){
			String lines[] = msg.split("[|]>");
			// Field 2 is first taken as the GUID, and a tag-1 field in the loop overwrites it. The
			// reply needs at least three fields.
			data.getOtpGUID = lines[2].substring(1,lines[2].length()).trim();
			OtpInfo tp = new OtpInfo();
			for(String line : lines){
				if(line.startsWith("0")){
					tp.code = line.substring(1);
					ACCInfo.getInstance().ServerCHKCODE = tp.code;
				}else if(line.startsWith("1")){
					tp.guid = line.substring(1);
					data.getOtpGUID = tp.guid;
				}else if(line.startsWith("2")){
					line.substring(1);
				}else if(line.startsWith("3")){
					line.substring(1);
				}else if(line.startsWith("4")){
					tp.prevCode = line.substring(1);
					data.getOtpPREVCODE = tp.prevCode;
				}
			}
			data.checkCode = tp.code;
			data.tp = tp;
			data.w7015OtpItem = tp;

		}

		return true;
	}

	/**
	 * Fields default to empty strings, so a missing tag leaves an empty value rather than null.
	 */
	public static class OtpInfo{
		public String code = "";
		public String guid = "";
		public String prevCode="";
	}

}
