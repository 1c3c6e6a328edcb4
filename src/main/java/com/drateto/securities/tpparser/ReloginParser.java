/*
 * Turns a |>-separated relogin reply into a title, a message and a status, writes them to
 * data.reloginmsg, and updates the shared check code from tag 3.
 */
package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.securities.object.ACCInfo;

public class ReloginParser extends TpParser {

	/**
	 * The status is 0 when tag 2 is Y and 2 otherwise. These fields persist between calls, so a
	 * missing tag keeps the previous call's value.
	 */
	private int reloginStatus = 2;
	private String reloginTitle = "";
	private String reloginMessage = "";

	@Override
	public boolean parse(Context context,TPTelegramData data,String msg){
		String[] strlines = msg.split("\\|>");
		for(int i = 0; i < strlines.length; i++){
			if(strlines[i].startsWith("0")){
				// An empty title or message is ignored and the earlier text is kept.
				if(!strlines[i].substring(1).equals("")&&strlines[i].substring(1)!=null){
					reloginTitle=strlines[i].substring(1);
				}
			}else if(strlines[i].startsWith("1")){
				if(!strlines[i].substring(1).equals("")&&strlines[i].substring(1)!=null){
					reloginMessage=strlines[i].substring(1);
				}
			}else if(strlines[i].startsWith("2")){
				if (strlines[i].substring(1).equals("Y")){
					reloginStatus = 0;
				} else {
					reloginStatus = 2;
				}
			}else if(strlines[i].startsWith("3")){
				ACCInfo.getInstance().ServerCHKCODE = strlines[i].substring(1);
			}else{
				// A field without a recognised tag digit becomes the message exactly as it is,
				// even when it is empty.
				reloginMessage = strlines[i];
			}
		}
		// Writes into the caller's existing array, which must have at least three slots.
		String[] reloginMsg = data.reloginmsg;
		reloginMsg[0]=reloginTitle;
		reloginMsg[1]=reloginMessage;
		reloginMsg[2]=""+reloginStatus;
		data.parse_funcID = data.funcID;
		return true;
	}

}
