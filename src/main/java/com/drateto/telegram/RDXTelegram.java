/*
 * Builds the text telegrams the app sends to its quote and service servers, such as
 * `AAtick?stk=...` or `Push?cmd=q&stks=...`, and hands them to NetworkManager inside a
 * CalnodexRequest. The build* and create* methods only put strings together from their arguments
 * and static app state (CommonInfo, PhoneInfo, AccountState), with no URL encoding, and none of
 * them sends anything. The send* methods fill a request's server session, retryCount and callback,
 * then end in `NetworkManager.peekInstance().sendRequest` and return its int: sendRequest first
 * wraps the telegram in an HTTP request line, while sendTelegram passes it unchanged.
 * serverOfMarket maps a request type to one of five session names, the same five that cancelAll
 * clears. The encode* and build*Packet methods frame data as byte arrays behind a four-byte
 * little-endian length.
 */
package com.drateto.telegram;

import android.os.Build;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.SubscriptionPrefectureAlertDetail;
import com.drateto.variable.object.SubscriptionPrefectureDetail;
import com.drateto.variable.object.WarrantParameter;

import app.account.AccountState;
import app.calnodex.CalnodexRequest;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RDXTelegram {
	/**
	 * Two header bytes that buildFlagsPacket writes after its length prefix.
	 */
	private static final byte[] idFlagA = new byte[]{0x00, (byte) 0x80};
	/**
	 * Two header bytes that encodeStringPacket writes after the length; they hold the same values
	 * as idFlagA but are kept as a separate constant.
	 */
	private static final byte[] idFlagB = new byte[]{0x00, (byte) 0x80};
	/**
	 * Two header bytes that encodeBinaryPacket writes after the length.
	 */
	private static final byte[] idFlagC = new byte[]{0x01, (byte) 0x00};


	public enum MarketName {
		TW, HK, CN, OF,US
	}
	
	/**
	 * Returns the route state NetworkManager reports for the market that a code's suffix points
	 * to. The suffix checks run in order: `.SH` or `.SZ` give slot 2, `.HK` slot 1, `.US` slot 3,
	 * `.IF` or `.IO` slot 4, and anything else slot 0. For example, "600000.SH" reads
	 * `getRouteState(2)`, and "2330" has no dot so it reads slot 0. A null market returns 1
	 * without touching NetworkManager.
	 */
	public static byte getMarketCode(String market) {
		
		if(market==null)
			return 1;

		// This starting value of 1 is overwritten on every non-null path; only the null check
		// above returns 1 directly.
		byte retCode = 1;
		NetworkManager instance = NetworkManager.peekInstance();
		
		//　市場別
		if(market.indexOf(".") > -1){
			//上海或深圳證券
			if(market.indexOf(".SH") > -1 || market.indexOf(".SZ") > -1){
				retCode = instance.getRouteState(2);
			}
			//香港證券
			else if(market.indexOf(".HK") > -1){
				retCode = instance.getRouteState(1);
			}
			//美股
			else if(market.indexOf(".US") > -1){
				retCode = instance.getRouteState(3);
			}
			else if(market.indexOf(".IF") > -1 ){
				retCode = instance.getRouteState(4);
			}
			else if(market.indexOf(".IO") > -1 ){
				retCode = instance.getRouteState(4);
			}
			else{
				retCode = instance.getRouteState(0);
			}
		}
		else{
			retCode = instance.getRouteState(0);
		}
		
		return retCode;
	}

	/**
	 * Splits codes into five fixed rows of {group code, comma-joined codes, "NO"} using the same
	 * suffix tests as getMarketCode. Row 0 ("01") takes codes with no recognised suffix, row 1
	 * ("07") `.SH`/`.SZ`, row 2 ("09") `.HK`, row 3 ("11") `.US` and row 4 ("10") `.IF`/`.IO`. For
	 * example, {"2330", "0700.HK"} leaves "2330," in row 0 and "0700.HK," in row 2. Every code
	 * keeps a trailing comma, a row with no codes stays "", and the third column is never changed
	 * here.
	 */
	public static String[][] groupCodesByMarket(String[] codes) {
		String[][] datas = {
				{"01", "", "NO"},
				{"07", "", "NO"},
				{"09", "", "NO"},
				{"11","", "NO"},
				{"10","", "NO"}
		};

		for(int i = 0 ; i < codes.length ; i++) {
			// Null entries are skipped, so a null slot in the array never adds "null," to a row.
			if (codes[i] != null) {
				//  市場別
				if(codes[i].indexOf(".") > -1){
					//上海或深圳證券
					if(codes[i].indexOf(".SH") > -1 || codes[i].indexOf(".SZ") > -1){
						datas[1][1] += codes[i]+",";
					}
					//香港證券
					else if(codes[i].indexOf(".HK") > -1){
						datas[2][1] += codes[i]+",";
					}
					//美股
					else if(codes[i].indexOf(".US") > -1){
						datas[3][1] += codes[i]+",";
					}
					else if(codes[i].indexOf(".IF") > -1 || codes[i].indexOf(".IO") > -1){
						datas[4][1] += codes[i]+",";
					}
					else{
						datas[0][1] += codes[i]+",";
					}
				}
				else{
					datas[0][1] += codes[i]+",";
				}
			}
		}
		return datas;
	}

	/**
	 * @param stk 	商品代碼
	 * @param t		資訊類別
	 * @param d		日期
	 * @return	URL字串
	 */
	public static String buildFocusCorpUrl(String stk,String t,String d){

		StringBuilder telegram= new StringBuilder();

		// Arguments go in as given, so any escaping is the caller's job.
		telegram.append("ADFOCorp").append("?")
				.append("stk=").append(stk)
				.append("&t=").append(t)
				.append("&d=").append(d);
		return telegram.toString();
	}

	public static String buildAeGetUrl(String stk, String type) {
		// A null stk becomes an empty `stk=` value instead of the text "null".
		return "AEget?type=" + type + "&stk=" + (stk == null ? "" : stk);
	}

	public static String buildContractOptionUrl(String contractId) {
		return "ATopt?contractid=" + contractId;
	}


	/**
	 * POST to TACO with retryCount 4. The telegram must be in the "URL////BODY" form that
	 * sendRequest splits.
	 */
	public static int sendPostRequest(String telegram, TelegramCallback callback) {
		return sendRequest(4, telegram, "POST", false, callback);
	}

	/**
	 * GET to TACO with a caller-chosen retryCount; -1 is turned into 4 by sendRequest.
	 */
	public static int sendGetRequest(int retryCount, String telegram, TelegramCallback callback) {
		return sendRequest(retryCount, telegram, "GET", false, callback);
	}

	public static int sendGetRequest(String telegram, TelegramCallback callback) {
		return sendRequest(4, telegram, "GET", false, callback);
	}

	/**
	 * Sends to the TACO session; the full overload below does the work.
	 */
	public static int sendRequest(int retryCount, String telegram, String method, boolean http10, TelegramCallback callback) {
		return sendRequest("TACO", retryCount, telegram, method, http10, callback);
	}

	/** As sendRequest, to the quote session serverName (TACO, US, HK, CN, IF). */
	public static int sendRequest(String serverName, int retryCount, String telegram, String method, boolean http10, TelegramCallback callback) {

		// serverType is always 1 in this class; retryCount and telegram are set below once the
		// HTTP text is built.
		CalnodexRequest request = new CalnodexRequest();
		request.serverName = serverName;
		request.serverType = 1;
		request.callback = callback;

		StringBuilder urlBuilder = new StringBuilder();
		int lastIndexOfQ = 0;
		// method is compared exactly, so only "POST" takes the body path; any other string,
		// including "post", builds a GET.
		if(method.equals("POST")) {
			// 格式為 "URL////BODY"
			String[] urls = telegram.split("////");
			// Precondition: the telegram must contain "////", otherwise `urls[1]` throws
			// ArrayIndexOutOfBoundsException. buildTreeUrl produces this form, for example
			// "ACtree////{...}".
			String url = urls[0];
			String json = urls[1];

			urlBuilder.append("POST /").append(url);
			if(http10) urlBuilder.append(" HTTP/1.0\r\n");
			else urlBuilder.append(" HTTP/1.1\r\n");
			// Content-Length counts the bytes ByteUtil.toBytes gives for the body, not its
			// characters. A blank line then separates the headers from the body.
			urlBuilder.append("Content-Length:").append(ByteUtil.toBytes(json).length)
					.append("\r\n").append("\r\n").append(json);
		} else {
			lastIndexOfQ = telegram.contains("?") ? telegram.indexOf("?") : telegram.length();
			String telegramNoArgs = telegram.substring(0, lastIndexOfQ);
			// A GET carries the whole telegram, query string included, after "GET /". The request
			// line ends with an empty line, so no headers follow.
			urlBuilder.append("GET /").append(telegram);
			if (http10) urlBuilder.append(" HTTP/1.0\r\n\r\n");
			else urlBuilder.append(" HTTP/1.1\r\n\r\n");
		}

		request.telegram = urlBuilder.toString();

		// -1 selects the default of 4. Any other value, including the market request types passed
		// by sendGetRequestWithType, is stored unchanged.
		if(retryCount == -1) request.retryCount = 4;
		else request.retryCount = retryCount;

		AppLog.log("RDXTelegram", "TACO==RDX==" + request.retryCount + "==" + request.telegram);

		// The returned int is whatever NetworkManager.sendRequest returns; this class does not
		// inspect it.
		return NetworkManager.peekInstance().sendRequest(request);
	}

	/**
	 * Seven bytes: a little-endian length of 3, then the 3 bytes that follow (idFlagA's two bytes
	 * and a trailing 4).
	 */
	public static byte[] buildFlagsPacket() {
		return new byte[] {
				(byte) 3, (byte) 0, (byte) 0, (byte) 0,
				idFlagA[0], idFlagA[1],
				(byte) 4
		};
	}

	/**
	 * Same seven-byte layout as buildFlagsPacket. Only the low byte of packageNo is kept, so 300
	 * is written as 44 (300 & 0xFF).
	 */
	public static byte[] buildCodePacket(int packageNo) {
		return new byte[] {
				(byte) 3, (byte) 0, (byte) 0, (byte) 0,
				(byte) ( packageNo & 0xFF),
				(byte) 0x80,
				(byte) 2
		};
	}


	/**
	 * Frames a request as [size:4 LE][retryCount low byte][0][packageNo:4 LE][telegram bytes].
	 * size counts everything after the length prefix, so a 20-byte telegram gives size 26 and a
	 * 30-byte array. Returns null when ByteUtil.toBytes gives null.
	 */
	public static byte[] encodeTelegramWithId(CalnodexRequest request) {
		byte[] data = ByteUtil.toBytes(request.telegram);
		if (data == null) {
			return null;
		}

		// The 6 added to the data length covers the retry byte, the zero byte and the four
		// packageNo bytes.
		int size = data.length + 4 + 2;
		byte[] b = new byte[size + 4];

		b[0] = (byte) (size & 0xFF);
		b[1] = (byte) ((size >> 8) & 0xFF);
		b[2] = (byte) ((size >> 16) & 0xFF);
		b[3] = (byte) ((size >> 24) & 0xFF);

		// Only the low 8 bits of retryCount are kept; for example, 300 would be written as 44.
		b[4] = (byte) request.retryCount;
		b[5] = 0;

		int packageNo = request.packageNo;
		b[6] = (byte) (packageNo & 0xFF);
		b[7] = (byte) ((packageNo >> 8) & 0xFF);
		b[8] = (byte) ((packageNo >> 16) & 0xFF);
		b[9] = (byte) ((packageNo >> 24) & 0xFF);

		System.arraycopy(data, 0, b, 10, data.length);
		return b;
	}

	/**
	 * Produces byte for byte the same layout as encodeTelegramWithId: length, retry byte, zero,
	 * packageNo, then the telegram starting at index 10.
	 */
	public static byte[] encodeTelegram(CalnodexRequest request) {
		byte[] data = ByteUtil.toBytes(request.telegram);
		if (data == null) {
			return null;
		}
		int size = data.length + 4 + 2;
		byte[] b = new byte[size + 4];

		b[0] = (byte) (size & 0xFF);
		b[1] = (byte) ((size >> 8) & 0xFF);
		b[2] = (byte) ((size >> 16) & 0xFF);
		b[3] = (byte) ((size >> 24) & 0xFF);

		b[4] = (byte) request.retryCount;
		b[5] = 0;

		int packageNo = request.packageNo;
		b[6] = (byte) (packageNo & 0xFF);
		b[7] = (byte) ((packageNo >> 8) & 0xFF);
		b[8] = (byte) ((packageNo >> 16) & 0xFF);
		b[9] = (byte) ((packageNo >> 24) & 0xFF);

		System.arraycopy(data, 0, b, 10, data.length);

		return b;
	}



	/**
	 * Frames a request as [size:4 LE][idFlagC two bytes][telegram bytes]. It has no retry or
	 * packageNo fields, so size is the data length plus 2; a 10-byte telegram gives size 12 in a
	 * 16-byte array.
	 */
	public static byte[] encodeBinaryPacket(CalnodexRequest request) {
		byte[] data = ByteUtil.toBytes(request.telegram);

		int size = data.length + 2;
		byte[] b = new byte[size + 4];

		b[0] = (byte) (size & 0xFF);
		b[1] = (byte) ((size >> 8) & 0xFF);
		b[2] = (byte) ((size >> 16) & 0xFF);
		b[3] = (byte) ((size >> 24) & 0xFF);

		b[4] = idFlagC[0];
		b[5] = idFlagC[1];

		System.arraycopy(data, 0, b, 6, data.length);
		return b;
	}

	/**
	 * Frames a bare string as [size:4 LE][idFlagB two bytes][8][string bytes]. The data starts at
	 * index 7 and size is the data length plus 3; for example, 5 data bytes give size 8 in a
	 * 12-byte array.
	 */
	public static byte[] encodeStringPacket(String telegram) {
		byte[] data = ByteUtil.toBytes(telegram);

		int size = data.length + 2 + 1;
		byte[] b = new byte[size + 4];

		b[0] = (byte) (size & 0xFF);
		b[1] = (byte) ((size >> 8) & 0xFF);
		b[2] = (byte) ((size >> 16) & 0xFF);
		b[3] = (byte) ((size >> 24) & 0xFF);

		b[4] = idFlagB[0];
		b[5] = idFlagB[1];
		b[6] = (byte) 8;

		System.arraycopy(data, 0, b, 7, data.length);
		return b;
	}



	/**
	 * A quote query for several products: codes comma-separated (groupCodesByMarket keeps them
	 * per market), fields the record field ids to return (e.g. "0001,0009").
	 */
	public static String createQueryTelegram(String codes, String fields) {
		// Unlike most telegrams here, this one starts with a slash.
		return "/PJquery?stks=" + codes + "&fields=" + fields;
	}

	/**
	 * Sends a quote telegram with the default retry count and no function id.
	 */
	public static int sendTelegram(String telegram, TelegramCallback callback) {
		// Goes through sendTypeTwoDefault and sendTypeTwo to `sendTelegram("TACO", 2, telegram,
		// null, callback)`. The telegram is sent as it is, without an HTTP request line.
		return sendTypeTwoDefault(telegram, callback);
	}

	public static int sendTypeTwo(String telegram, String functionId, TelegramCallback callback) {
		// Fixes the request type (retryCount) at 2 and routes to TACO.
		return sendTelegram(2, telegram, functionId, callback);
	}

	public static int sendTypeTwoDefault(String telegram, TelegramCallback callback) {
		return sendTypeTwo(telegram, null, callback);
	}

	/**
	 * A GET telegram (AA* functions) to the quote server of the type MarketCodes.resolveMarketCode
	 * gives for the product: sendGetRequestWithType.
	 */
	public static int send(int type, String telegram, TelegramCallback callback) {
		// type is used both as the request type and, through serverOfMarket, to pick the session.
		return sendGetRequestWithType(type, telegram, callback);
	}

	public static int sendTelegram(int retryCount, String telegram, String functionId, TelegramCallback callback) {
		return sendTelegram("TACO", retryCount, telegram, functionId, callback);
	}

	/** As sendTelegram, to the quote session serverName (TACO, US, HK, CN, IF). */
	public static int sendTelegram(String serverName, int retryCount, String telegram, String functionId, TelegramCallback callback) {
		// Unlike sendRequest, the telegram is stored untouched, and functionId is kept in
		// sessionId. A null functionId, as passed by sendTypeTwoDefault, is stored as null.
		CalnodexRequest request = new CalnodexRequest();
		request.serverName = serverName;
		request.serverType = 1;
		request.retryCount = retryCount;
		request.telegram = telegram;
		request.sessionId = functionId;
		request.callback = callback;
		AppLog.log("RDXTelegram","TACO==RDX=="+request.retryCount+"=="+request.telegram);
		return NetworkManager.peekInstance().sendRequest(request);
	}

	// ---- sends to the quote session of a market ----
	// The number is the request type the quote session reads from CalnodexRequest.retryCount:
	// MarketCodes.resolveMarketCode gives the GET form of a market (3/4 TW, 6/8 US, 10/12 HK, 14 CN,
	// 16 IF), MarketCodes.resolveMarketNumber its Push form (2 TW, 5/7 US, 9/11 HK, 13 CN, 15 IF).

	/** The quote session of a request type: CN, HK, US, IF, any other TACO. */
	public static String serverOfMarket(int marketCode) {
		// For example, 10 (an HK GET type) returns "HK", and 3 or 4 (TW) fall through to "TACO".
		// Any value outside the listed cases, negative ones included, also goes to TACO.
		switch (marketCode) {
			case 13:
			case 14:
				return "CN";
			case 9:
			case 10:
			case 11:
			case 12:
				return "HK";
			case 5:
			case 6:
			case 7:
			case 8:
				return "US";
			case 15:
			case 16:
				return "IF";
			default:
				return "TACO";
		}
	}

	/** A GET telegram (AAtick, AAlist, AApv, AAtrend...) of the GET request type marketCode, to its session. */
	public static int sendGetRequestWithType(int marketCode, String telegram, TelegramCallback callback) {
		// Wraps the telegram as an HTTP/1.1 GET. marketCode becomes request.retryCount unchanged,
		// because only -1 is remapped in sendRequest.
		return sendRequest(serverOfMarket(marketCode), marketCode, telegram, "GET", false, callback);
	}

	/** A Push command (Push?cmd=q/r/b/u/e) of the Push request type marketCode, sent as it is to its session. */
	public static int sendMarketQuery(int marketCode, String telegram, String functionId, TelegramCallback callback) {
		// No HTTP wrapping here: the Push text goes as it is to the session serverOfMarket picks,
		// and marketCode is stored as retryCount.
		return sendTelegram(serverOfMarket(marketCode), marketCode, telegram, functionId, callback);
	}

	/**
	 * Same call as sendMarketQuery, with the same routing.
	 */
	public static int sendPush(int marketCode, String telegram, String functionId, TelegramCallback callback) {
		return sendMarketQuery(marketCode, telegram, functionId, callback);
	}

	/**
	 * Same call as sendMarketQuery; this name sets up nothing extra.
	 */
	public static int registerPush(int marketCode, String telegram, String functionId, TelegramCallback callback) {
		return sendMarketQuery(marketCode, telegram, functionId, callback);
	}

	/** A quote query (Push?cmd=q) to TACO. */
	public static int sendQuery(String telegram, TelegramCallback callback) {
		// Always goes to TACO with request type 2, whatever market the telegram's codes belong to.
		return sendTelegram(telegram, callback);
	}

	public static int sendStockQuery(String telegram, TelegramCallback callback) {
		return sendTelegram(telegram, callback);
	}

	/** A warrant list or filter telegram (AClist, ACfilter): a GET to TACO. */
	public static int sendWarrantQuery(String telegram, TelegramCallback callback) {
		// Goes through sendGetRequest, so it is an HTTP GET to TACO with retryCount 4.
		return sendGetRequest(telegram, callback);
	}

	/**
	 * Builds a request that has only a session, a type and packageNo (no telegram or callback) and
	 * passes it to NetworkManager.cancelRequest. Nothing is sent from this method.
	 */
	public static void sendRequestIdPacket(int packageNo) {
		CalnodexRequest request = new CalnodexRequest();
		request.serverName = "TACO";
		request.serverType = 1;
		request.packageNo = packageNo;
		NetworkManager.peekInstance().cancelRequest(request);
	}


	/**
	 * Mixes the caller's arguments with static app and device state (CommonInfo ids,
	 * PhoneInfo.imei, AccountState.getPhone(), the SDK level). Reset is always sent with an empty
	 * value, and a null argument appears as the text "null".
	 */
	public static String buildRegisterUrl(String pushID, String status, String channel, String accID) {
		StringBuffer URl = new StringBuffer();
		URl.append("BAreg").append("?");
		URl.append("uid=").append(CommonInfo.uniqueID);
		URl.append("&hid=").append(PhoneInfo.imei);
		URl.append("&pid=").append(CommonInfo.prodID);
		URl.append("&Product=").append(CommonInfo.productName);
		URl.append("&device=").append("PHONE");
		URl.append("&Platform=").append("ANDROID");
		URl.append("&OsVersion=").append(Integer.toString(Build.VERSION.SDK_INT));
		URl.append("&name=").append(CommonInfo.packageName);
		URl.append("&ver=").append(CommonInfo.versionCode);
		URl.append("&AccID=").append(accID);
		URl.append("&Mobile=").append(AccountState.getPhone());
		URl.append("&PushID=").append(pushID);
		URl.append("&Status=").append(status);
		URl.append("&Channel=").append(channel);
		URl.append("&Reset=");
		URl.append("&MemID=").append(CommonInfo.mem);
		return URl.toString();
	}

	public static String buildSerialNoUrl(String serialNo, String uid) {
		return "BAsno?uid=" + uid + "&SerialNo=" + serialNo;
	}

	/**
	 * Values are joined as given; a null becomes the text "null".
	 */
	public static String buildFindUrl(String pid, String sn, String m){
		return "AAfind?pid=" + pid + "&sn=" + sn + "&m=" + m;
	}
	/**
	 * tab is left out when it equals ""; it must not be null, since `tab.equals` is called on it.
	 */
	public static String buildFindPagedUrl(String pid, String sn, String m, String tab, String page, String pageCnts){
		StringBuilder builder = new StringBuilder();
		builder.append("AAfind?");
		builder.append("pid=").append(pid);
		builder.append("&sn=").append(sn);
		builder.append("&m=").append(m);
		if ( !tab.equals("") )
			builder.append("&tab=").append(tab);
		builder.append("&page=").append(page);
		builder.append("&pagecnts=").append(pageCnts);
		return builder.toString();
	}

	public static String buildMessageListUrl(String uid, String cat, int page, int pageCnts, String hid){
		// page and pageCnts are ints, so they always appear as decimal numbers.
		return "BAmsg?uid=" + uid + "&hid=" + hid + "&Cat=" + cat + "&Page=" + page + "&PageCnts=" + pageCnts ;
	}
	/**
	 * Sends either type or mids, never both: a non-empty type wins, and mids is used only when
	 * type is "". type must not be null.
	 */
	public static String buildSerialToStockUrl(String pid, String sn, String type, String mids, int page, int pageCnts) {
		StringBuilder builder = new StringBuilder();
		builder.append("AAsn2stk?");
		builder.append("pid=").append(pid);
		builder.append("&sn=").append(sn);
		if ( !type.equals("") )
			builder.append("&type=").append(type);
		else
		  	builder.append("&mids=").append(mids);
		builder.append("&page=").append(page);
		builder.append("&pagecnts=").append(pageCnts);
		builder.append("&charseturl=UTF-8");
		return builder.toString();
	}
	/**
	 * cat is left out when empty and must not be null. msgids goes in as given.
	 */
	public static String buildMessageDeleteUrl(String cat, String msgids, String uid, String hid ){
		StringBuilder builder = new StringBuilder();
		builder.append("BAdel?");
		builder.append("uid=").append(uid);
		builder.append("&hid=").append(hid);
		builder.append("&msgids=").append(msgids);
		if ( !cat.isEmpty() )
			builder.append("&cat=").append(cat);
		return builder.toString();
	}
	/**
	 * A null or empty stk leaves `stk=` with an empty value, so the parameter is always present.
	 */
	public static String buildSubscriptionGetUrl(String stk, String uid, String type){
		StringBuilder builder = new StringBuilder();
		builder.append("CAaget?sid=PUSHALERT");
		builder.append("&uid=").append(uid);
		builder.append("&stk=");
		if (stk != null && stk.length()>0)
			builder.append(stk);
		builder.append("&type=").append(type);
		return builder.toString();
	}
	/**
	 * A non-empty stk is written under the plural name `stks`. With no stk, the query carries only
	 * sid, uid and an empty staff.
	 */
	public static String buildSubscriptionDeleteUrl(String stk, String uid, String stks){
		StringBuilder builder = new StringBuilder();
		builder.append("CAdel2?");
		builder.append("sid=PUSHALERT");
		builder.append("&uid=").append(uid);
		if (stk != null && stk.length() > 0) {
			builder.append("&stks=").append(stk);
		}
		builder.append("&staff=");
		return builder.toString();
	}
	public static String buildSubscriptionFunctionDeleteUrl(String stk, String uid, String type, String funcIds){
		return "CAdel2a?sid=PUSHALERT" + "&uid=" + uid + "&stk=" + stk + "&funcids=" + funcIds + "&staff=";
	}
	public static String buildSubscriptionListUrl(String stks, String uid){
		return "CAget2?sid=PUSHALERT" + "&uid=" + uid + "&stks=" + stks;
	}
	/**
	 * uid comes from CommonInfo.uniqueID, not from an argument. For funcId "10", a value in "H:M"
	 * form is sent as total minutes: "09:30" becomes 9*60+30 = 570. division and multiple are left
	 * out when null or "1".
	 */
	public static String buildSubscriptionFunctionSetUrl(String stk, String funcId, String value, String xcnts, String division, String multiple){
		StringBuilder builder = new StringBuilder();
		builder.append("CAset2?");
		builder.append("sid=PUSHALERT");
		builder.append("&uid=").append(CommonInfo.uniqueID);
		builder.append("&stk=").append(stk);
		builder.append("&funcid=").append(funcId);
		if (funcId.equals("10") && value.contains(":")) {
			// 時間格式 "時:分" 轉為分鐘數
			String[] time = value.split(":");
			// Both parts must be plain integers, or Integer.parseInt throws NumberFormatException.
			// Extra ":" parts beyond the second are ignored.
			int hours = Integer.parseInt(time[0]);
			int minutes = Integer.parseInt(time[1]);
			builder.append("&val=").append(hours * 60 + minutes);
		} else {
			builder.append("&val=").append(value);
		}
		if (division != null && !division.equals("1")) {
			builder.append("&division=").append(division);
		}
		if (multiple != null && !multiple.equals("1")) {
			builder.append("&multiple=").append(multiple);
		}
		builder.append("&xcnts=").append(xcnts);
		builder.append("&staff=");
		return builder.toString();
	}
	public static String buildSubscriptionSetUrl(String stk, String uid, SubscriptionPrefectureAlertDetail detail, String type){
		StringBuilder builder = new StringBuilder();
		builder.append("CAaset?sid=PUSHALERT");
		builder.append("&uid=").append(uid);
		builder.append("&stk=").append(stk);
		builder.append("&type=").append(type);
		String functionId =detail.functionId;
		String value = detail.val;
		String expire = detail.expire;
		String xcnts = detail.xcnts;
		// One term is the four fields joined by underscores; for example, functionId "3", val
		// "100", expire "0" and xcnts "1" give "3_100_0_1".
		builder.append("&terms=").append(functionId+"_"+value+"_"+expire+"_"+xcnts);
		builder.append("&staff=");
		return builder.toString();
	}
	public static String buildSubscriptionSetSimpleUrl(String stk, String uid, String term, String type){
		return "CAaset?sid=PUSHALERT"+"&uid="+uid+"&stk="+stk+"&type="+type+"&terms="+term+"&staff=";
	}
	/**
	 * Builds comma-joined terms of the form key_content_contentWithDashes_flag for each column
	 * below totalColumn. A column is skipped when its key equals funcionIdEmpty or its content is
	 * "--". For example, key "5", content "1/2" and a true flag give "5_1/2_1-2_1".
	 */
	public static String buildSubscriptionTermsUrl(String stk, String uid, String type, SubscriptionPrefectureDetail subscriptionPrefectureDetail){
		StringBuilder eventTerms = new StringBuilder();
		String[] key;
		// type "0" selects allKey and any other type selects allKeyAuction. The chosen array needs
		// at least totalColumn entries.
		if (type.equals("0")) key = SubscriptionPrefectureDetail.allKey;
		else key = SubscriptionPrefectureDetail.allKeyAuction;

		for (int i=0; i<subscriptionPrefectureDetail.totalColumn; ++i) {
			if(!key[i].equals(SubscriptionPrefectureAlertDetail.funcionIdEmpty) &&
					!subscriptionPrefectureDetail.rowData.get(i).content.equals("--")) {
				eventTerms.append(key[i]);
				eventTerms.append("_");
				eventTerms.append(subscriptionPrefectureDetail.rowData.get(i).content);
				eventTerms.append("_");
				eventTerms.append(subscriptionPrefectureDetail.rowData.get(i).content.replace("/", "-"));
				eventTerms.append("_");
				// The flag is 1 or 0 from the terms JSON, read by key; `getBoolean` throws
				// JSONException if the key is missing or not a boolean.
				eventTerms.append(subscriptionPrefectureDetail.terms.getBoolean(key[i]) ? "1" : "0");
				eventTerms.append(",");
			}
		}
		// The substring drops the trailing comma. At least one column must pass the filter,
		// because with an empty builder `substring(0, -1)` throws StringIndexOutOfBoundsException.
		return "CAaset?sid=PUSHALERT"+"&uid="+uid+"&stk="+stk+"&type="+type+"&terms="+eventTerms.toString().substring(0, eventTerms.toString().length()-1)+"&staff=";
	}

	public static String buildSetUserStocksUrl(String stocks, String groupSerial) {
		StringBuffer URl = new StringBuffer();
		// Identity comes from CommonInfo, PhoneInfo and AccountState. ORG is fixed at "GPHONE",
		// and the stock list goes into GSTKS as given.
		URl.append("qsSetUserStks").append("?PID=").append(CommonInfo.prodID);
		URl.append("&ID=").append(CommonInfo.uniqueID);
		URl.append("&ORG=").append("GPHONE");
		URl.append("&HID=").append(PhoneInfo.imei);
		URl.append("&CPNO=").append(AccountState.getPhone());
		URl.append("&GSN=").append(groupSerial);
		URl.append("&GSTKS=").append(stocks);
		URl.append("&charseturl=utf8");
		return URl.toString();
	}

	/**
	 * The "?" is always added, so an empty type gives "url?" with no parameters. type must not be
	 * null.
	 */
	public static String buildTypeUrl(String url, String type) {
		StringBuilder builder = new StringBuilder();
		builder.append(url).append("?");
		if (!type.equals(""))
			builder.append("type=").append(type);
		return builder.toString();
	}

	public static String buildStkUrl(String urlPrefix, String stk) {
		return urlPrefix+ "?stk=" + stk;
	}

	/**
	 * Passes pageCnts 0, so this form never adds a pagecnts parameter.
	 */
	public static String buildFutureListUrl(String stk, String temp, String page, boolean isBrowse) {
		return buildFutureListUrl(stk, temp, page, isBrowse, 0);
	}

	/**
	 * Only the exact prefixes STK, Stk and stk are cut off, so "STK123" becomes "123" but "sTK123"
	 * stays unchanged. cmd=q is used for browsing and cmd=r otherwise. A non-null temp is sent as
	 * `temp` instead of the default `fields` list.
	 */
	public static String buildFutureListUrl(String stk, String temp, String page, boolean isBrowse, int pageCnts) {
		if (stk.startsWith("STK") || stk.startsWith("Stk") || stk.startsWith("stk"))
			stk = stk.substring(3, stk.length());

		StringBuilder builder = new StringBuilder();
		if(isBrowse){
			builder.append("/PJfut?cmd=q");
			builder.append("&catid=").append(stk);
			builder.append("&page=").append(page);
			builder.append(temp != null ? "&temp=" : "&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
			// pagecnts is added only when positive; 0 or a negative value leaves the server
			// default.
			if (pageCnts > 0) {
				builder.append("&pagecnts=").append(pageCnts);
			}
		}
		else{
			builder.append("/PJfut?cmd=r");
			builder.append("&catid=").append(stk);
			builder.append("&page=").append(page);
			builder.append(temp != null ? "&temp=" : "&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
			if (pageCnts > 0) {
				builder.append("&pagecnts=").append(pageCnts);
			}
			// Only the cmd=r form can carry reset=1, and only when CommonInfo.isTV is false.
			if(!CommonInfo.isTV) {
				builder.append("&reset=1");
			}
		}
		return builder.toString();
	}

	/**
	 * Returns null when MarketCodes does not know market. Otherwise market only acts as this check
	 * and does not appear in the URL. Unlike the future and quote lists, reset=1 is always added
	 * in the cmd=r form, whatever CommonInfo.isTV says.
	 */
	public static String buildMarketListUrl(String market, String stk, String temp, String page, boolean isBrowse) {
		if (MarketCodes.indexOf(market) == -1) {
			return null;
		}
		if (stk.startsWith("STK") || stk.startsWith("Stk") || stk.startsWith("stk"))
			stk = stk.substring(3, stk.length());

		StringBuilder builder = new StringBuilder();
		if(isBrowse){
			builder.append("/PJlist?cmd=q");
			builder.append("&catid=").append(stk);
			builder.append("&page=").append(page);
			builder.append(temp != null ? "&temp=" : "&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
		}
		else{
			builder.append("/PJlist?cmd=r");
			builder.append("&catid=").append(stk);
			builder.append("&page=").append(page);
			builder.append(temp != null ? "&temp=" : "&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
			builder.append("&reset=1");
		}
		return builder.toString();
	}

	/**
	 * The codes HT50 to HT53 are marked isHTSOddProduct, and that test runs only when no STK
	 * prefix was cut. When that flag or CommonInfo.enableOddQuote is set, temp is ignored and the
	 * default field list plus the extra 0019/0207–0246 block is sent.
	 */
	public static String buildQuoteListUrl(String stk, String temp, String page, boolean isBrowse) {

		boolean isHTSOddProduct = false;
		if (stk.startsWith("STK") || stk.startsWith("Stk") || stk.startsWith("stk"))
			stk = stk.substring(3, stk.length());
		else if (stk.equals("HT50") || stk.equals("HT51")||stk.equals("HT52") || stk.equals("HT53"))
			isHTSOddProduct = true;

		StringBuilder builder = new StringBuilder();
		if(isBrowse){
			builder.append("/PJlist?cmd=q");
			builder.append("&catid=").append(stk);
			builder.append("&page=").append(page);
			// In the usual case, a non-null temp is sent as `temp`; otherwise the default field
			// list is sent as `fields`.
			if (!isHTSOddProduct && !CommonInfo.enableOddQuote) {
				if (temp != null) {
					builder.append("&temp=");
				} else {
					builder.append("&fields=");
				}
				builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
			}else {
				builder.append("&fields=");
				builder.append("0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
				builder.append(",0019,0207,0208,0209,0210,0211,0212,0213,0214,0215,0216,0217,0218,0219,0220,0221,0222,0223,0224,0225,0226,0227,0228,0229,0230,0231,0232,0233,0234,0235,0236,0237,0238,0239,0240,0241,0242,0243,0244,0245,0246");
			}
		}
		else{
			builder.append("/PJlist?cmd=r");
			builder.append("&catid=").append(stk);
			builder.append("&page=").append(page);
			if (!isHTSOddProduct && !CommonInfo.enableOddQuote) {
				if (temp != null) {
					builder.append("&temp=");
				} else {
					builder.append("&fields=");
				}
				builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
			}
			else {
				builder.append("&fields=");
				builder.append("0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
				builder.append(",0019,0207,0208,0209,0210,0211,0212,0213,0214,0215,0216,0217,0218,0219,0220,0221,0222,0223,0224,0225,0226,0227,0228,0229,0230,0231,0232,0233,0234,0235,0236,0237,0238,0239,0240,0241,0242,0243,0244,0245,0246");
			}
			if(!CommonInfo.isTV) {
				builder.append("&reset=1");
			}
		}
		return builder.toString();
	}

	/**
	 * Always cmd=q. A non-null temp replaces the default list but is still sent under `fields`,
	 * not `temp`. pagecnts is added only when positive.
	 */
	public static String buildQuoteQueryUrl(String stk, String temp, int page, int pageCnts) {
		String catid = stk.startsWith("STK") || stk.startsWith("Stk") || stk.startsWith("stk") ? stk.substring(3, stk.length()) : stk;
		StringBuilder builder = new StringBuilder();
		builder.append("/PJlist?cmd=q");
		builder.append("&catid=").append(catid);
		builder.append("&page=").append(page);
		if (pageCnts > 0) {
			builder.append("&pagecnts=").append(pageCnts);
		}
		builder.append("&fields=");
		builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
		return builder.toString();
	}

	public static String buildFiveDayTrendUrl(String stk) {
		return "AA5Dtrend?stk=" + stk;
	}
	/**
	 * r equal to "N" sends r=0 and any other value sends r=1; r must not be null. A pageCnts that
	 * is non-empty and not "0" sends cnts; otherwise st=startPage is sent, so exactly one of the
	 * two appears.
	 */
	public static String buildTickUrl(String stk, String type, String r, String startPage, String pageCnts ){
		StringBuilder builder = new StringBuilder();
		builder.append("AAtick?");
		builder.append("stk=").append(stk);
		builder.append("&type=").append(type);

		if(!r.equals("N")){
			builder.append("&r=1");
		}
		else{
			builder.append("&r=0");
		}
		if(pageCnts != null && pageCnts.length() > 0 && !pageCnts.equals("0")) {
			builder.append("&cnts=").append(pageCnts);
		}
		else{
			builder.append("&st=").append(startPage);
		}

		return builder.toString();
	}
	public static String buildTrendUrlDefault(String stk){
		// Uses type 0.
		return buildTrendUrl(stk,0);
	}
	public static String buildTrendUrl(String stk, int dtype){
		return "AAtrend?stk=" + stk + "&type=" + dtype;
	}


	public static String buildIoUrl(String stk){
		return "AAio?stk=" + stk;
	}
	public static String buildDealerWhoUrl(String stk){
		return "AAdswho?stk=" + stk;
	}
	public static String buildMatrixUrl(String stk){
		return "AAmatrix?stk=" + stk;
	}

	/**
	 * queryString is appended as given, so it must bring its own leading "&" to form a valid
	 * parameter.
	 */
	public static String buildBaseStkUrl(String url, String stk, String queryString){
		StringBuilder builder=new StringBuilder();
		builder.append(url).append("?")			// URL
				.append("stk=").append(stk);		// 股票代號
		if(queryString!=null&&queryString.length()>0)
			builder.append(queryString);
		return builder.toString();
	}

	public static String buildCalcAdvancedUrl(String stk, String type, String value, String vv, String r, String t){
		// type is sent as p1 and value as p2; the fixed type=1 in the URL is separate from the
		// type argument.
		return "ACcalc?type=1&stk=" + stk +	"&p1=" + type +	"&p2=" + value + "&v=" + vv + "&r=" + r + "&t=" + t;
	}
	/**
	 * The finance-analysis (SIDEC) data of a stock, its first set of fields: a JSON root whose
	 * members are the field keys the analysis page fills in (RDXParser.parseTDData).
	 */
	public static String createPrimaryQuery(String stk){
		return "ADTDdata?stk=" + stk + "&type=0";
	}
	/** As createPrimaryQuery, the second set of fields. */
	public static String createSecondaryQuery(String stk){
		return "ADTDdata?stk=" + stk + "&type=1";
	}
	/** Drops the replies still awaited from every quote session (a page leaving its queries). */
	public static void cancelAll(){
		NetworkManager manager = NetworkManager.peekInstance();
		// These are the same five session names serverOfMarket and the send methods use. A session
		// added elsewhere would need to be listed here too to be cleared.
		for (String session : new String[]{"TACO", "US", "HK", "CN", "IF"}) {
			manager.cancelAllRequests(session);
		}
	}

	/**
	 * How a code's quotes arrive: 2 delayed (the symbol is served late), 1 real time (its
	 * market's quote route is open), 3 neither.
	 */
	public static int getReportType(String code){
		NetworkManager manager = NetworkManager.peekInstance();
		// The disabled check comes first, so a disabled symbol reports 2 even when its market has
		// a route.
		if (manager.isSymbolDisabled(code)) {
			return 2;
		}
		return MarketCodes.resolveMarketNumber(code) != -1 ? 1 : 3;
	}

	public static String buildCalcUrl(String stk){
		return "ACcalc?type=0&stk=" + stk;
	}


	public static String buildPvDefaultUrl(String stk, String ordr){
		// Uses type 0.
		return buildPvUrl(stk, ordr, 0);
	}
	public static String buildPvUrl(String stk, String ordr, int pDtype){
		return "AApv?stk=" + stk + "&ordr=" + ordr + "&type=" + pDtype;
	}


	public static String buildStkTypeUrl(String urlPrefix, String stk,String t){
		return urlPrefix+"?stk="+stk+"&t="+t;
	}


	public static String buildStksQueryUrl(String oUrl,String oStks,String oQuery) {
		return oUrl+ "?stks=" + oStks + "&query=" + oQuery;
	}

	public static String buildStkQueryUrl(String urlPrefix, String stk, String stkQuery) {
		return urlPrefix+ "?stk=" + stk+"&query="+stkQuery;
	}

	/**
	 * @param stk		代號
	 * @param cnts		頁面Row數
	 * @param edno		編號
	 * @param tabid		頁籤
	 * @return
	 */
	public static String buildStkListUrl(String stk,int cnts,int edno,int tabid) {
		// Passes dtype 0. tabid is sent as the `type` parameter.
		return buildStkListWithTypeUrl(stk,cnts,edno,tabid,0);
	}
	public static String buildStkListWithTypeUrl(String stk,int cnts,int edno,int tabid,int dtype) {
		return "AAlist?stk="+stk+"&cnts="+cnts+"&edno="+edno+"&type="+tabid+"&dtype="+dtype;
	}

	public static String buildListIndexUrl(String stk, int cnts, int edno, int dtype) {
		return "AAlistidx?stk=" + stk +	"&cnts=" + cnts + "&edno=" + edno + "&type=" + dtype;
	}

	public static String buildStksQueryWithDateUrl(String urlPrefix, String stk, String stkQuery, String d){
		return urlPrefix+ "?stks=" + stk + "&query=" + stkQuery + "&d=" + d;
	}
	public static String buildPushQueryTempCustomUrl(String stk, String temp) {
		return "Push?cmd=q&stks=" + stk + "&temp=" + temp;
	}

	public static String buildPushQueryTempUrl(String stk) {
		// Fixes temp at 999.
		return "Push?cmd=q&stks=" + stk + "&temp=999";
	}

	/**
	 * POW00 and OTC00 (exact matches) get the default list with a 0011/0132–0137/0142/0143 tail.
	 * Every other value, including null, gets the default list with the 0019/0207–0246 tail. A
	 * non-null temp replaces either list.
	 */
	public static String buildPushQueryFieldsUrl(String stocks, String temp) {
		StringBuilder builder = new StringBuilder();
		if(stocks != null && (stocks.equals("POW00") || stocks.equals("OTC00"))) {
			builder.append("Push?cmd=q&stks=")
					.append(stocks).append("&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807,0011,0132,0133,0134,0135,0136,0137,0142,0143");
		}else{
			builder.append("Push?cmd=q&stks=")
					.append(stocks).append("&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807,0019,0207,0208,0209,0210,0211,0212,0213,0214,0215,0216,0217,0218,0219,0220,0221,0222,0223,0224,0225,0226,0227,0228,0229,0230,0231,0232,0233,0234,0235,0236,0237,0238,0239,0240,0241,0242,0243,0244,0245,0246");
		}
		return builder.toString();
	}

	public static String buildPushQueryFieldsForList(String[] stocks, String temp) {
			StringBuilder builder = new StringBuilder();
			// Each code is followed by a comma, so a one-element list such as {"POW00"} becomes
			// "POW00," and gets the second field set in buildPushQueryFieldsUrl.
			for (String stk : stocks) {
				builder.append(stk);
				builder.append(",");
			}
		return buildPushQueryFieldsUrl(builder.toString(), temp);
	}

	/**
	 * Same field choice as buildPushQueryFieldsUrl but with cmd=r. stocks must not be null here,
	 * because `stocks.equals` is called on it.
	 */
	public static String buildPushReadUrl(String stocks, String temp) {
		StringBuilder builder = new StringBuilder();
		if(stocks.equals("POW00") || stocks.equals("OTC00")) {
		builder.append("Push?cmd=r&stks=")
					.append(stocks).append("&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807,0011,0132,0133,0134,0135,0136,0137,0142,0143");
		}else {
			builder.append("Push?cmd=r&stks=")
					.append(stocks).append("&fields=");
						builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807,0019,0207,0208,0209,0210,0211,0212,0213,0214,0215,0216,0217,0218,0219,0220,0221,0222,0223,0224,0225,0226,0227,0228,0229,0230,0231,0232,0233,0234,0235,0236,0237,0238,0239,0240,0241,0242,0243,0244,0245,0246");
		}
		return builder.toString();
	}
	/**
	 * Browse push (cmd=b) of stocks' fields: the server answers on the "b" category, which
	 * NetworkManager hands to its data listeners (order pages' five-level/tick updates).
	 */
	public static String buildPushBrowseUrl(String stocks, String fields) {
		return "Push?cmd=b&stks=" + stocks + "&fields=" + fields;
	}

	/**
	 * Each code, including the last, is followed by a comma before the joined text goes to
	 * buildPushReadUrl.
	 */
	public static String buildPushReadUrlForList(String[] stocks, String temp){
		StringBuilder builder = new StringBuilder();
		for (String stk : stocks) {
			builder.append(stk);
			builder.append(",");
		}
		return buildPushReadUrl(builder.toString(), temp);
	}
	/**
	 * Here ordinary codes get the default list with no tail, and only POW00 and OTC00 get the
	 * 0011/0132–0143 tail; no branch adds the 0019/0207–0246 block.
	 */
	public static String buildPushCmdBUrl(String stocks, String temp) {
		StringBuilder builder = new StringBuilder();
		if(!stocks.equals("POW00") && !stocks.equals("OTC00")) {
			builder.append("Push?cmd=b&stks=")
					.append(stocks).append("&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807");
		}else {
			builder.append("Push?cmd=b&stks=")
					.append(stocks).append("&fields=");
			builder.append(temp != null ? temp : "0009,0005,0001,0101,0102,0010,0011,0107,0110,0104,0116,0115,0105,0106,0112,0113,0002,0003,0004,0103,0108,0111,0124,0125,0143,0114,0206,0109,0119,0120,0121,0122,0006,0301,0302,0008,0123,0138,0139,0140,0141,0131,0130,0132,0126,0127,0128,0129,0007,0018,0149,0150,0151,1801,1802,1803,1804,1805,1806,1807,0011,0132,0133,0134,0135,0136,0137,0142,0143");
		}
		return builder.toString();
	}
	public static String buildPushCmdEUrl(String stocks, String fields) {
		return "Push?cmd=e&stks=" + stocks + "&fields=" + fields;
	}
	public static String buildPushCmdUUrl(String stocks, String fields) {
		return "Push?cmd=u&stks=" + stocks + "&fields=" + fields;
	}
	/**
	 * Sends a one-code Push read through sendPushQuery.
	 */
	public static int sendPushSingle(String stkId) {
		String[] stks = new String[1];
		stks[0] = stkId;
		return sendPushQuery(stks);
	}
	/**
	 * A null array returns 0 with nothing sent, and null codes inside it are skipped. The telegram
	 * has no fields. For example, {"2330", null, "2317"} on a non-TV device gives
	 * "Push?cmd=r&stks=2330,2317,&reset=1". It goes to TACO as request type 2 with no callback
	 * set.
	 */
	public static int sendPushQuery(String[] stocks) {
		if (stocks != null) {
			CalnodexRequest request = new CalnodexRequest();
			request.serverName = "TACO";
			request.serverType = 1;
			request.retryCount = 2;
			StringBuilder builder = new StringBuilder();
			builder.append("Push?cmd=r&");
			builder.append("stks=");
			for (String stk : stocks) {
				if (stk != null) {
					builder.append(stk);
					builder.append(",");
				}
			}
			if(!CommonInfo.isTV) {
				builder.append("&reset=1");
			}
			request.telegram = builder.toString();
			return NetworkManager.peekInstance().sendRequest(request);
		}
		return 0;
	}
	private static String buildPushAddUrl(String stks) {
		// Null or empty stks send the reset form instead of an empty stock list.
		if (stks == null || stks.length() == 0)
			return buildPushResetUrl();
		return "Push?cmd=a&stks=" + stks;
	}

	private static String buildPushResetUrl(){
		return "Push?cmd=a&stks=reset";
	}
	/**
	 * Passing null makes sendPushAdd send "Push?cmd=a&stks=reset".
	 */
	public static int sendPushReset(){
		return sendPushAdd(null);
	}
	/**
	 * Both null and "" end in the reset telegram; "" reaches it through buildPushAddUrl. The
	 * callback is null, so no reply is passed back to the caller.
	 */
	public static int sendPushAdd(String stk) {
		CalnodexRequest request = new CalnodexRequest();
		request.serverName = "TACO";
		request.serverType = 1;
		request.retryCount = 2;
		request.telegram = (stk == null) ? buildPushResetUrl() : buildPushAddUrl(stk);
		request.callback = null;
		return NetworkManager.peekInstance().sendRequest(request);
	}

	public static String buildCmetfUrl(String stk){
		return "SpCMETF?stk=" + stk;
	}

	public static String buildJbUrl(String mid, String jbtype){
		return "AAjb?mid=" + mid + "&type=" + jbtype;
	}

	public static String buildIndexReadUrl(String mid){
		return "/PJidx?cmd=r&mid=" + mid;
	}

	public static String buildIndexQueryUrl(String mid){
		return "/PJidx?cmd=q&mid=" + mid;
	}

	/**
	 * page is sent as `mw` only when it is not ""; it must not be null. The temp and sfields
	 * values are fixed.
	 */
	public static String buildOptionReadUrl(String category, String page){
		StringBuilder builder=new StringBuilder();
		builder.append("/PJopt?cmd=r&catid=").append(category);
		builder.append("&temp=2&sfields=0002,0102,0104,0009");
		if(!page.equals(""))
			builder.append("&mw=").append(page);
		return builder.toString();
	}

	public static String buildOptionQueryUrl(String category, String page){
		StringBuilder builder=new StringBuilder();
		builder.append("/PJopt?cmd=q&catid=").append(category);
		builder.append("&temp=2&sfields=0002,0102,0104,0009");
		if(!page.equals(""))
			builder.append("&mw=").append(page);
		return builder.toString();
	}

	/**
	 * subject "1" to "5" each adds its own field list. Any other subject sends no fields
	 * parameter, and subject must not be null.
	 */
	public static String buildSubjectUrl(String stk, String subject){
		StringBuilder builder=new StringBuilder();
		builder.append("/PJsubject?cmd=q").append("&stk=").append(stk).append("&type=").append(subject);

		if(subject.equals("2")){
			builder.append("&fields=").append("0009,0005,0001,0002,0104,0138");
		}
		else if(subject.equals("3") || subject.equals("4") || subject.equals("5")){
			builder.append("&fields=").append("0001,0009,0002,0113,0110,0107,0104,0138,0139");
		}
		else if(subject.equals("1")){
			builder.append("&fields=").append("0001,0009,0002,0138,0139,0104");
		}

		return builder.toString();
	}

	public static String buildCorpQuery(String stk, String queryType, String start, String end, String cnt){
		StringBuilder builder=new StringBuilder();
		builder.append("AGCorp?")                // URL
				.append("stk=").append(stk)		// 股票代號
				.append("&querytype=").append(queryType)    // 查詢類型
				.append("&start=").append(start)              // 起始日期
				.append("&end=").append(end);                        // 結束日期
		// cnt is left out when null. The other arguments are always written, so a null one appears
		// as "null".
		if(cnt != null){
			builder.append("&cnt=").append(cnt);
		}
		return builder.toString();
	}

	/**
	 * @param stk 		商品代碼
	 * @param queryType	查詢方式
	 * @param type		類型
	 * @param start		開始查詢日期
	 * @param end		結束查詢日期
	 * @return	URL字串
	 */
	public static String buildHistoryUrl(String stk, String queryType, String type,  String start, String end){
		StringBuilder builder = new StringBuilder();
		builder.append("AGhistory?stk=").append(stk);                               // 股票代號
		builder.append("&querytype=").append(queryType);
		builder.append("&type=").append(type);
		builder.append("&start=").append(start);                                    // 開始查詢時間
		builder.append("&end=").append(end);                                        // 結束查詢時間
		return builder.toString();
	}

	/**
	 * @param field	查詢的trend type
	 * @return
	 */
	public static String buildStrendsUrl(String field) {
		return "AAstrends?cmd=" + field;
	}

	/**
	 * Produces "ACtree////" followed by JSON {"tree":[{"tid":..,"ver":..},...]}, the URL////BODY
	 * form that sendRequest splits for POST. verCache must have at least as many entries as
	 * treeCache, since the two lists are read at the same index.
	 */
	public static String buildTreeUrl(ArrayList<Integer> treeCache, ArrayList<Integer> verCache) {
		StringBuilder telegramURL = new StringBuilder();
		telegramURL.append("ACtree").append("////");
		try {
			JSONObject telegram = new JSONObject();
			JSONArray treeList = new JSONArray();
			for (int i = 0; i < treeCache.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("tid", treeCache.get(i));
				obj.put("ver", verCache.get(i));
				treeList.put(obj);
			}
			telegram.put("tree", treeList);
			telegramURL.append(telegram.toString());
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return telegramURL.toString();
	}

	public static String buildWarrantFilterUrl(WarrantParameter warrantParameter){
		// The parameter's page is zero-based and is sent one-based: getPage() 0 goes out as
		// page=1.
		return "ACfilter?pid=" + warrantParameter.getSecurities() + "&catid=" + warrantParameter.getProductMarketType() + "&type=" + warrantParameter.getType() + "&side=" + warrantParameter.getSide() + "&days=" + warrantParameter.getDays() + "&ratio=" + warrantParameter.getRatio() + "&lever=" + warrantParameter.getLeverage() + "&page=" + (warrantParameter.getPage() + 1) + "&pagecnts=" + warrantParameter.getPCNT();
	}

	public static String buildWarrantListUrl(WarrantParameter warrantParameter,String kind){
		StringBuilder telegram = new StringBuilder();
		// catid defaults to the product market type, or "" when that is null. kind "1" replaces it
		// with the securities value and kind "2" with the query stock name. kind must not be null.
		String catid = warrantParameter.getProductMarketType() == null ? "" : warrantParameter.getProductMarketType();
		if(kind.equals("1")){
			catid = warrantParameter.getSecurities();
		}else if(kind.equals("2")){
			catid = warrantParameter.getQueryStockName();
		}
		telegram.append("AClist?")
				.append("&kind=").append(kind)
				.append("&catid=").append(catid)
				.append("&type=").append(warrantParameter.getType())
				.append("&pagecnts=").append(warrantParameter.getPCNT() <= 0 ? 50 : warrantParameter.getPCNT())
				.append("&page=").append(warrantParameter.getPage() <= 0 ? 1 : warrantParameter.getPage());
		return telegram.toString();
	}

	public static String buildMidUrl(String mid) {
		return "ADMT?mid=" + mid;
	}

	public static String buildNewsCategoryUrl() {
		return "ADNewsCat?" ;
	}

	// 搜尋分類
	public static String buildCategoryOptionQuery(String pid, String temp) {
		StringBuilder builder = new StringBuilder();
		builder.append("/PJopt?cmd=r&catid=").append(pid);

		// Field define
		String fields = "0009,0005,0001,0101,0102,0110,0107,0104,0105,0106,0113,0002,0003,0004,0103,0114,0119,0123";

		// Sub field define
		String sfields = "0009,0005,0001,0101,0102,0104,0002,0003,0004,0123";

		builder.append("&fields=").append(fields);
		builder.append("&sfields=").append(sfields);

		// temp is sent as `mw` only when non-null and non-empty; buildCategoryQueryDefault passes
		// null, so it leaves it out.
		if (temp != null && temp.length() > 0) {
			builder.append("&mw=").append(temp);
		}

		return builder.toString();
	}

	public static String buildCategoryQueryDefault(String pid) {
		return buildCategoryOptionQuery(pid, null);
	}

	/**
	 * @param type News type
	 * @param pid News category id
	 * @param stks Stock product codes
	 * @param pagecnts Page cnt
	 * @param guid guid
	 * @return URL string
	 */
	public static String buildNewsExportHtmlUrl(String type, String pid, String stks, String pagecnts, String guid) {
		return buildNewsExportUrl(type, pid, stks, pagecnts, guid, true);
	}
	/**
	 * @param type News type
	 * @param pid News category id
	 * @param stks Stock product codes
	 * @param pagecnts Page cnt
	 * @param guid guid
	 * @param html yes or no
	 * @return URL string
	 */
	public static String buildNewsExportUrl(String type, String pid, String stks, String pagecnts, String guid, boolean html) {
		StringBuilder telegram = new StringBuilder();
		telegram.append("ADNewsExp?");
		telegram.append("pid=").append(pid);
		telegram.append("&type=").append(type);
		telegram.append("&stks=").append(stks);
		telegram.append("&pagecnts=").append(pagecnts);
		telegram.append("&guid=").append(guid);
		// The boolean is sent as html=Y or html=N, so the parameter is always present.
		if( html )
			telegram.append("&html=Y");
		else
			telegram.append("&html=N");
		return telegram.toString();
	}

	public static String buildDcDiagUrl(String stk){
		return "ADCDiag?&stk=" + stk;
	}
	public static String buildDcCrossUrl(String type){
		return "ADCross?type=" + type;
	}
	public static String buildDcTrendUrl(String stk){
		return "ADCTrend?&stk=" + stk;
	}

	public static String buildDiagUrl(String type,String stk){
		return "ADDiag?type=" + type + "&stk=" + stk;
	}
}
