/*
 * Keeps one process-wide list of Pats records and uses it to tag stock items. getPats parses the
 * "PatsIF" cache entry when present and otherwise starts loadPats. loadPats scans the cached tree
 * index for type "0" entries; each whose stored version differs or whose cached data is missing is
 * downloaded on ThreadPool and replaces the list. applyPatsTag derives a product code from a stock
 * code and copies the matching record's flags into the item's specialTag.
 */
package com.drateto.util;

import android.content.Context;
import android.os.Bundle;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.Pats;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.mtf.MTF;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramErrorListener;
import app.calnodex.ThreadPool;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatsUtil
{
	/**
	 * Written by ThreadPool workers and read by callers on other threads, so volatile makes each
	 * new list reference visible. Each finished download replaces the whole list, so with several
	 * type 0 entries the last to finish wins.
	 */
	private static volatile List<Pats> pats = null;

	/**
	 * When loadPats has only started a download, this returns null, and the parsed list appears on
	 * a later call.
	 */
	public static List<Pats> getPats(Context context)
	{
		if(pats == null)
		{
			byte[] patsBytes = CacheUtil.readData(context, "PatsIF");
			if(patsBytes == null)
				loadPats(context);
			else
				pats = RDXParser.parsePats(ByteUtil.bytesToString(patsBytes));
		}

		return pats;
	}

	/**
	 * Drops the last six characters of the code when the fifth character from the end is a digit,
	 * otherwise the last five. For example, "ABCD12345" has "1" there and yields "ABC", while
	 * "ABCDEF1234" has "F" and yields "ABCDE".
	 */
	public static STKItem applyPatsTag(STKItem stk)
	{
		String patsCode = "";
		String stkCode = stk.code;
		String fifthFromEnd = stkCode.substring(stkCode.length() - 5, stk.code.length() - 4);
		Pattern p = Pattern.compile("[0-9]*"); //判斷該位置是否為數字
		Matcher m = p.matcher(fifthFromEnd);
		if(m.matches())
		{
			stkCode = stk.code;
			patsCode = stkCode.substring(0, stk.code.length() - 6);
		}
		else
		{
			stkCode = stk.code;
			patsCode = stkCode.substring(0, stk.code.length() - 5);
		}

		// The first record whose mtkid equals the derived code wins; with no match the item is
		// returned unchanged.
		for(int i = 0 ; i < pats.size() ; i++)
		{
			Pats currentPats = pats.get(i);
			if(patsCode.equals(currentPats.mtkid))
			{
				stk.specialTag = new Bundle();
				stk.specialTag.putString("I_1", currentPats.mtkid);
				// Each enabled order type is followed by a comma, so MKT and STP give "MKT,STP,".
				StringBuilder sb = new StringBuilder();
				if(currentPats.ifMKT.equals("Y"))
				{
					sb.append("MKT");
					sb.append(",");
				}
				if(currentPats.ifLMT.equals("Y"))
				{
					sb.append("LMT");
					sb.append(",");
				}
				if(currentPats.ifSTP.equals("Y"))
				{
					sb.append("STP");
					sb.append(",");
				}
				if(currentPats.ifSTL.equals("Y"))
				{
					sb.append("STL");
					sb.append(",");
				}
				stk.specialTag.putString("I_E0",sb.toString());
				stk.specialTag.putString("I_E1",currentPats.ifDAYTRADE);
				stk.specialTag.putString("I_E3",currentPats.showPriceMultiple);
				stk.cBuy = currentPats.showPriceDenominator;
				break;
			}
		}

		return stk;
	}

	/**
	 * Sends a GET with the app's User-Agent on ThreadPool. Only result code 200 reaches callback,
	 * and every other code goes to exception.
	 */
	private static void requestAsync(final String url, TelegramErrorListener listener) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpRequest request = new HttpRequest();
				request.url = url;
				request.method = "GET";
				request.headers = new String[][]{{"User-Agent", CommonInfo.userAgent}};
				request.timeout = 1;
				request.retryCount = 2;
				request.body = null;

				HttpResult r = new HttpClient().send(request);
				if (r.resultCode == 200) {
					listener.callback(r);
				} else {
					listener.exception(r);
				}
			}
		});
	}

	public static void loadPats(final Context context) {
		byte[] treeJsonData = CacheUtil.readData(context, MTF.getApiFileContent(MTF.Api.GetTree));
		String json = ByteUtil.bytesToString(treeJsonData);
		String path = "";
		JSONArray list = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			path = jsonObject.getString("path");
			list = jsonObject.getJSONArray("list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A cached tree that fails to parse leaves list null, and nothing is loaded.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			try {
				JSONObject jsonObject = list.getJSONObject(i);
				final String func = jsonObject.getString("func");
				String type = jsonObject.getString("type");
				String fileName = jsonObject.getString("fileName");

				if (type.equals("0")) {
					byte[] versionBytes = CacheUtil.readData(context, "PatsVersion" + func);
					String version = ByteUtil.bytesToString(versionBytes);

					String ver = jsonObject.getString("ver");

					NetworkManager networkManager = NetworkManager.peekInstance();
					String dfsHost = networkManager.getCdnHost();

					// Versions are compared as strings here, so "7" and "07" count as different.
					if (version == null || !version.equals(ver)) {
						requestAsync(dfsHost + path + fileName, new TelegramErrorListener() {
							@Override
							public void callback(HttpResult result) {
								CacheUtil.writeData(context, "PatsVersion" + func, CacheUtil.stringToBytes(ver));
								CacheUtil.writeData(context, "Pats" + func, CacheUtil.stringToBytes(result.body));
								pats = RDXParser.parsePats(result.body);
							}

							@Override
							public void exception(HttpResult result) {
								AppLog.log("OverSeaPatsUtility", "loadpats  : " + result.errorMessage);
							}
						});
					} else {
						byte[] patsBytes = CacheUtil.readData(context, "PatsFile" + func);
						if (patsBytes != null) {
							String body = ByteUtil.bytesToString(patsBytes);
							pats = RDXParser.parsePats(body);
						} else {
							requestAsync(dfsHost + path + fileName, new TelegramErrorListener() {
								@Override
								public void callback(HttpResult result) {
									CacheUtil.writeData(context, "PatsVersion" + func, CacheUtil.stringToBytes(ver));
									CacheUtil.writeData(context, "Pats" + func, CacheUtil.stringToBytes(result.body));
									pats = RDXParser.parsePats(result.body);
								}

								@Override
								public void exception(HttpResult result) {
								}
							});
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
