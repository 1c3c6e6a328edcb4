/*
 * Runs one client session over a socket: it reads length-prefixed packets, decompresses them when
 * the header asks, splits them into command frames and drives a handshake, authorize and ready
 * sequence through nextStatus and logStatus. Requests from submit are kept in the inherited
 * callbacks map under their sequence number. A reply with that number completes the request,
 * either as one header+JSON reply or as chunks gathered in partialChunks until an end marker. Push
 * frames are merged per channel during one readPacket call and handed to the listener after all
 * frames are read. Connect packets are guarded by per-index timers that disconnect when they
 * expire.
 */
package app.calnodex;

import android.util.Log;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.util.Lz4;
import com.drateto.util.PacketCodec;
import com.drateto.util.Zstd;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RdxSession extends SocketConnection {

	private final static String FIELD_SEPARATOR = String.valueOf((char) 1);		// 欄位分隔字元
	private final static String RECORD_SEPARATOR = String.valueOf((char) 2);	// 記錄分隔字元
	private final static String KEY_SEPARATOR = String.valueOf((char) 3);		// 主鍵分隔字元
	/**
	 * Body of a "q" frame that marks a chunked reply as complete; any other "q" body is appended
	 * as one more chunk.
	 */
	private final static String ACK_BODY = "9900" + KEY_SEPARATOR + "1";

	/**
	 * Connect timers keyed by connect index; sendWithTimeout adds one, and a reply on command
	 * 32768 plus that index cancels and removes it.
	 */
	private Hashtable<Integer, Timer> timeouts;
	private String authToken;
	/**
	 * Zstandard dictionary, used only for packets whose header mode is -1.
	 */
	private byte[] dictionary;
	/**
	 * Starts at 50, but logStatus rewinds it to 48 while state is 1; readPacket moves it to 50 or
	 * 51 from server replies.
	 */
	private byte nextStatus;	// 要進行的連線階段(目的), 因為連線是非同步

	// 連線分段資料處理
	private ConcurrentHashMap<String, IncomingMessage> pendingPackets; 	// 將要回傳的封包collection, Key=主鍵
	/**
	 * Chunks are joined per request key until the ACK_BODY frame hands them to the callback; an
	 * entry is removed only when a callback was found for it.
	 */
	private ConcurrentHashMap<String, String> partialChunks;	// 分段(完整)collection, Key=sno

	/**
	 * Body of the latest "j" frame whose rc was "000"; it becomes the text of the response built
	 * when the matching "q" end frame arrives.
	 */
	private String jsonBody;
	private String pendingBody;	// Temporary packet data storage
	private byte connectIndex;

	/**
	 * Passes 1 to the superclass and starts at stage 50; serviceConnectParam must be non-null
	 * because its length is read.
	 */
	public RdxSession(byte[] dictionary, String authToken, byte[] serviceConnectParam, SocketEvents listener) {
		super((byte) 1, listener);
		this.timeouts = new Hashtable<Integer, Timer>();
		this.dictionary = dictionary;
		this.authToken = authToken;
		this.nextStatus = 50;	// 身份認證
		this.pendingPackets = new ConcurrentHashMap<String, IncomingMessage>();
       	this.partialChunks = new ConcurrentHashMap<String, String>();
       	
		// 尋找參數中的分隔字元(2), 結果未使用
		int i = 0;
		while (i < serviceConnectParam.length) {
			if (serviceConnectParam[i] == 2 ) {
				break;
			} else {
				i++;
			}
		}
	}

	/**
	 * 對Server進行身份認證
	 */
	private boolean authorize() {
		// No callback is registered: the server's answer arrives as command 1 and is handled
		// directly in readPacket. Returns false, with no status reported, when encoding yields
		// null or send fails.
		CalnodexRequest callback = new CalnodexRequest();
		callback.serverName = this.label;
		callback.serverType = 1;
		// 身份認証token
		callback.telegram = this.authToken + "&pid=" + CommonInfo.prodID
				+ "&device=" + CommonInfo.device + "&hid=" + PhoneInfo.imei + "&platform=" + CommonInfo.platform+
				"&name="+ CommonInfo.packageName;
		if (debug)
			AppLog.log("authorize token:" , callback.telegram);

		callback.packageNo = nextSequence();

		byte[] encodeData = RDXTelegram.encodeBinaryPacket(callback);
		if (encodeData != null && send(encodeData)) {
			this.listener.onStatus(encodeData.length);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解析回傳封包: 標頭中的 Func 與 Sno, 以及後面的 json 內容
	 */
	private Response parseResponse(byte[] newData) {
		Response response = new Response();

		String newContentType = ByteUtil.decodeText(newData);
		if (debug)
			AppLog.log("DratetoSocket", "D2Q==" + newContentType);

		// The first '{' splits header text from JSON. Its character index is also used as a byte
		// offset for gunzip, which lines up only when the header decodes to one character per
		// byte.
		int jsonIndex = newContentType.indexOf("{");

		if (jsonIndex >= 0) {
			// Get content type
			String filterHeader = newContentType.substring(0, jsonIndex);
			String[] headers = filterHeader.split("\r\n");
			String jsonString = "";
			try {
				for (int i=0, len=headers.length; i<len; i++) {

					// Only the first two ':' parts are used, so a value that contains ':' is cut
					// at it.
					String[] headerParts = headers[i].trim().split(":");
					if (headerParts.length >=2) {
						if (headerParts[0].equals("Func")) {
							response.securitiesId = headerParts[1].trim();
						} else if (headerParts[0].equals("Sno")) {
							int sno = Integer.parseInt(headerParts[1].trim());
							response.requestId = sno;
						}

						// 判斷是否有gzip,有的話解壓資料
						if ( headerParts[0].equals("Content-Encoding")
								&& headerParts[1].trim().equals("gzip")) {
							// Content-Encoding gzip replaces any JSON text an earlier line set;
							// otherwise the raw text from '{' is taken once, on the first line
							// that has a colon.
							jsonString = ByteUtil.decodeText(PacketCodec.gunzip(Arrays.copyOfRange(newData, jsonIndex, newData.length)));

						} else if (jsonString.length() == 0) {
							jsonString = newContentType.substring(jsonIndex);
						}
					}
				}

				response.text = jsonString;

			} catch (Exception e) {
				// A bad Sno number or a gunzip failure leaves text unset but keeps any Func or Sno
				// already parsed.
				e.printStackTrace();
			}
		} else {
			// Without JSON the text needs "Func:" followed by a CRLF-ended "Sno:" line; e.g.
			// "Func: 12\r\nSno: 7\r\n" gives securitiesId "12", requestId 7 and the whole string
			// as text. A missing CRLF makes substring throw, and that is not caught here.
			if (newContentType.contains("Func:") && newContentType.contains("Sno")) {
				int startFuncIndex = newContentType.indexOf("Func:");
				int endFuncIndex = startFuncIndex + 5;
				String strLastFunc = newContentType.substring(endFuncIndex);
				int funcIndex = strLastFunc.indexOf("\r\n");
				String strFuncNo = strLastFunc.substring(0, funcIndex);
				response.securitiesId = strFuncNo.trim();

				String preSno   = strLastFunc.substring(funcIndex+2);
				int endSnoIndex  = preSno.indexOf("\r\n");
				int startSnoIndex = preSno.indexOf("Sno:") + 4;
				String strSno = preSno.substring(startSnoIndex, endSnoIndex);
				int sno = Integer.parseInt(strSno.trim());
				response.requestId = sno;

				String responseStr = newContentType;
				response.text = responseStr;
			}
		}

		return response;
	}

	/**
	 * 送出handShark封包
	 */
	private boolean handShake() {
		if (debug)
			AppLog.log("DratetoSocket", "handShark");
		// The callback is registered under its sequence number, with sendTime stamped, only after
		// send succeeds.
		CalnodexRequest callback = new CalnodexRequest();
		callback.serverName = this.label;
		callback.serverType = 1;
		callback.telegram = "zstd170125";
		callback.packageNo = nextSequence();
		byte[] encodeData = RDXTelegram.encodeStringPacket(callback.telegram);
		if (encodeData != null && send(encodeData)) {
			this.listener.onStatus(encodeData.length);
			callback.sendTime = System.currentTimeMillis();
			this.callbacks.put(Integer.toString(callback.packageNo), callback);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 解讀recv封包內容
	 * */
	private void handleMessage(byte[] data) {
		// 分離key與value資料
		String key = Integer.toString(ByteUtil.readUnsignedShort(data, 0));
		// Bytes 0-1 hold the request sequence used as the callback key, and the text starts at
		// byte 4. The text must contain KEY_SEPARATOR, which splits control code from body;
		// without it substring(0, -1) throws.
		String content = ByteUtil.readString(data, 4, data.length - 4);
		if (debug)
			AppLog.log("DratetoSocket", content);

		String controlCode = content;
        String body = controlCode.substring(controlCode.indexOf(KEY_SEPARATOR) +1);		
		controlCode = controlCode.substring(0, controlCode.indexOf(KEY_SEPARATOR) );    //-- 指令

		// An rc other than "000" completes the callback at once with null data and the JSON as
		// text. With "000" the body stays in jsonBody for the later "q" end frame.
		if(controlCode.equals("j")){
			pendingBody = null;
			jsonBody = null;
			jsonBody = body;

			try {
				JSONObject root = new JSONObject(body);
				JSONObject jsonObject2 =  root.getJSONObject("root");
				Object rc = jsonObject2.get("rc");

				if (!rc.equals("000")) {
					CalnodexRequest callback = this.callbacks.get(key);

					if (callback != null) {
						this.callbacks.remove(key);

						Response response = new Response();
						response.requestId = Integer.parseInt(key);
						response.data = null;
						response.remark = callback.telegram;
						response.account = callback.sessionId;

						response.callback = callback.callback;
						response.text = jsonBody;
						this.listener.onResponse(response);
					}
					jsonBody = null;
					pendingBody = null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (controlCode.equals("q")) {   
			// 指令代碼 - q , -- finished
			if (body.equals(ACK_BODY)) {
				
				// The callback gets all joined chunks as data and the last "j" JSON as text.
				// Chunks are removed only in this branch, so they remain when no callback matches.
				CalnodexRequest callback = this.callbacks.get(key);

				if (callback != null) {
					this.callbacks.remove(key);

					if (debug)
						AppLog.log("DratetoSocket", "Q整個回傳內容==" + this.partialChunks.get(key));

					Response response = new Response();
					response.requestId = Integer.parseInt(key);

					response.data = ByteUtil.toBytes(this.partialChunks.get(key));

					response.remark = callback.telegram;
					response.account = callback.sessionId;

					response.callback = callback.callback;
					response.text = jsonBody;
					this.listener.onResponse(response);

					this.partialChunks.remove(key); //--finished remove

				}
				jsonBody = null;
				pendingBody = null;

			} else {

				// A chunk is appended after the stored ones with FIELD_SEPARATOR; e.g. "A" then
				// "B" gives "A", char 1, "B".
				pendingBody = this.partialChunks.get(key);

				if (pendingBody == null) {
					this.partialChunks.put(key, body);
				} else {
					this.partialChunks.put(key, pendingBody
							+ FIELD_SEPARATOR + body);
				}
			}
		} else if(controlCode.equals("p") || controlCode.equals("b") || controlCode.equals("m")) {
			IncomingMessage message;
			// The channel key is the text between the first KEY_SEPARATOR and the first
			// RECORD_SEPARATOR of the first field; e.g. "x", char 3, "K1", char 2 gives "K1". If
			// either separator is missing, substring throws.
			String[] fields = body.split(FIELD_SEPARATOR);
			int tempIndex = fields[0].indexOf(KEY_SEPARATOR) + 1;
			int endIndex = fields[0].indexOf(RECORD_SEPARATOR);
			String tempKey = fields[0].substring(tempIndex, endIndex);

			if (this.pendingPackets.containsKey(tempKey)) {
				message = this.pendingPackets.get(tempKey);
				// A later frame for the same channel in the same packet is appended: "b" joins
				// with FIELD_SEPARATOR, while "p" and "m" join with KEY_SEPARATOR. The message
				// keeps the first frame's category.
				message.payload = message.payload + ( controlCode.equals("b")
						? FIELD_SEPARATOR : KEY_SEPARATOR ) + body;
			} else {
				message = new IncomingMessage();
				message.id = this.label;
				message.msgType = this.type;
				message.channel = tempKey;
				message.category = controlCode;
				message.payload = body;
			}
			this.pendingPackets.put(tempKey, message);
		}
	}

	/**
	 * 依據登入序號送出連線封包至Server
	 */
	private boolean sessionConnect(int connectIndex) {
		if (debug)
			AppLog.log("DratetoSocket", "sessionConnect==" + connectIndex);

		// The reply arrives as command 32768 plus this index; readPacket uses that sum to find and
		// cancel the timer.
		byte[] encodeData = RDXTelegram.buildCodePacket(connectIndex);

		if ( encodeData != null && sendWithTimeout(encodeData, connectIndex)) {
			this.listener.onStatus(encodeData.length);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 執行 send 並設定連線逾時計時器
	 */
	private boolean sendWithTimeout(byte[] encodeData, int connectIndex) {
		// The timer is armed before sending, so it exists before any reply can cancel it. An older
		// timer for the same index is cancelled and replaced. If send fails, the new timer is
		// cancelled and removed, so nothing fires.
		Timer timeout = new Timer();
		timeout.schedule(new TimeoutTask(), this.requestTimeout);
		Timer previous = this.timeouts.put(connectIndex, timeout);
		if (previous != null) {
			previous.cancel();
		}
		if (send(encodeData)) {
			return true;
		}
		timeout.cancel();
		this.timeouts.remove(connectIndex);
		return false;
	}

	/**
	 * Read socket packet
	 */
	@Override
	protected void readPacket(InputStream is) {
		// The top two bits of the fourth header byte hold the mode. The signed shift gives 1
		// (gzip), -1 (zstd with dictionary), -2 (LZ4) or 0 (no decompression); e.g. 0xC5 gives -1.
		// These bits are masked off before the header is read as the body length.
		byte[] head = readFully(is, 4);

		int mode = head[3] >> 6;
		head[3] = (byte) (head[3] & 0x3f);

		int bodyLength = ByteUtil.readInt(head, 0);
		byte[] body = readFully(is, bodyLength);

		if (mode == 1) {
			body = PacketCodec.gunzip(body);
		} else if (mode == -1) {
			body = Zstd.decompressUsingDict(body, this.dictionary);
		} else if (mode == -2) {
			body = Lz4.decompress(body);
		}

		// If decompression returns null, the whole packet is skipped.
		if(body != null) {
			try {
				// Cleared for each packet, so push frames merge only within one readPacket call.
				this.pendingPackets.clear();

				int len = 0;
				// Each frame is a 4-byte length L, a 2-byte command and L-2 payload bytes. For
				// example, L=10 at offset 0 puts the command at bytes 4-5, the payload at 6-13 and
				// the next frame at 14. A frame with L=0 is skipped. Because this is a do-while,
				// continue jumps to the len check and goes on with the next frame.
				do {
					bodyLength = ByteUtil.readInt(body, len);
					int nextLevelCommand = ByteUtil.readUnsignedShort(body, len + 4);
					len += 4 + bodyLength;

					if(bodyLength > 0) {
						byte[] response = new byte[bodyLength - 2];
						System.arraycopy(body, len - bodyLength + 2, response, 0, response.length);

						// On command 32768, a payload starting 6,8 restarts authorization (stage
						// 50). A payload starting with 4 enables the session and applies its
						// key/value records.
						if (nextLevelCommand == 32768) {  //-- RDXTelegram.RDX_TACO_ID

							if (debug)
								AppLog.log("DratetoSocket", "RDXTelegram.RDX_TACO_ID==" + response[0] + "==" + response[1]);

							if(response[0]==6 && response[1]==8){
								int retcode = ByteUtil.readUnsignedShort(response, 2);

								if (debug)
									Log.d("DratetoSocket", "RDX retcode==" + retcode);

								nextStatus = 50;	// 身份認證
								logStatus();
								continue;
							}else if(response[0]==4){
								enabled = true;

								String[] array = ByteUtil.readString(response, 1,response.length-1).split(RECORD_SEPARATOR);
								for (int i = 0, len2 = array.length; i < len2; i++) {
									String[] item = array[i].split(KEY_SEPARATOR);
									if (item[0].equals("t")) {
										// "t" takes the first 16 characters as the app id and sets
										// the timeout to the time parsed from it minus now; a
										// shorter value makes substring throw. "hb" sets
										// idleTimeout.
										NetworkManager.peekInstance().setAppId(item[1].substring(0, 16));
										NetworkManager.peekInstance().setTimeoutMillis(PacketCodec.parseTime(NetworkManager.peekInstance().getAppId()) - System.currentTimeMillis());
									} else if (item[0].equals("hb")) {
										this.idleTimeout = Integer.parseInt(item[1]);
									}
								}
								continue;
							}
						} else if (nextLevelCommand != 1) {
							// Commands above 32768 answer a connect packet. Subtracting 32768
							// gives the connect index (e.g. 32769 gives 1), and that index's timer
							// is cancelled and removed.
							if (nextLevelCommand >= 32768) {
								if (debug)
									AppLog.log("DratetoSocket", "RDXTelegram.RDX_TACO_ID==" + response[0]);

								// 取消等待連線回傳
								nextLevelCommand = nextLevelCommand - 32768;

								Timer timeout = this.timeouts.get(nextLevelCommand);
								if (timeout != null) {
									timeout.cancel();
									timeout.purge();
								}

								this.timeouts.remove(nextLevelCommand); // finished remove

								// A leading 3 disconnects and drops the rest of the packet,
								// including pushes not yet delivered.
								if (response[0] == 3) {
									disconnect();
									return; //-- OTHER
								}else if(response[0]==6){
									if (debug)
										AppLog.log("DratetoSocket", "RDXTelegram.RDX_TACO_ID==" + response[0] +"=="+ response[1]);

									if(response[1] == 2  ){
										int retcode = ByteUtil.readUnsignedShort(response, 2);
										if (debug)
											AppLog.log("DratetoSocket", "RDX retcode==" + retcode);

										// Return code 0 sends index 1 to authorization (50) and
										// any other index to ready (51); a non-zero code
										// disconnects.
										if(retcode == 0) {
											if (nextLevelCommand == 1) {
												nextStatus = 50;	// 身份認證
											} else {
												nextStatus = 51;	// 連線完成
											}
											logStatus();
											continue;

										}else{
											disconnect();
											return;
										}
									}
								}
							} else if (nextLevelCommand == 3 || nextLevelCommand == 6 || nextLevelCommand == 8
									|| nextLevelCommand == 10 || nextLevelCommand == 12 || nextLevelCommand == 14
									|| nextLevelCommand == 16 || nextLevelCommand == 4) {
								// 一般回應, 交給對應的 callback
								Response parsed = parseResponse(response);
								// The reply reaches the listener only when its Sno matches a
								// registered request with a non-null callback, and that entry is
								// then removed.
								String key = Integer.toString(parsed.requestId);
								CalnodexRequest callback = this.callbacks.get(key);
								if (callback != null && callback.callback != null) {
									this.callbacks.remove(key);
									parsed.remark = callback.telegram;
									parsed.account = callback.sessionId;
									parsed.callback = callback.callback;
									this.listener.onResponse(parsed);
								}
							} else if (nextLevelCommand == 2 || nextLevelCommand == 5 || nextLevelCommand == 7
									|| nextLevelCommand == 9 || nextLevelCommand == 11 || nextLevelCommand == 13
									|| nextLevelCommand == 15) {
								// These commands are routed by their control code in
								// handleMessage, as chunked replies or push data.
								handleMessage(response);
							}
						} else { //-- 身份認證的回覆資料
							try {
								// Authorization answer: rc "000" moves to ready, "001" sets
								// lastErrorCode 3 before disconnecting, and any other rc or a
								// parse failure also disconnects.
								String jsonString  = new String(response);
								if (debug)
									AppLog.log("DratetoSocket", "RDX auth code==" + jsonString);

								JSONObject root = new JSONObject(jsonString);
								JSONObject jsonObject2 =  root.getJSONObject("root");
								String rc = jsonObject2.getString("rc");

								//-- 判斷源碼是否驗証通過
								if ( !rc.equals("000")) {
									if(rc.equals("001")) {
										lastErrorCode = 3;
										disconnect();
										return;
									}else{
										disconnect();
										return;
									}
								}else{
									nextStatus = 51;	// 連線完成
									logStatus();
								}
							}catch (Exception e){
								e.printStackTrace();
								disconnect();
								return;
							}
						}
					}
				} while( len < body.length);

				// Pushes are delivered only after every frame is read; each payload string is
				// turned into bytes and then cleared.
				if(!this.pendingPackets.isEmpty()) {  //--有值的話才進行處理
					for (Map.Entry<String, IncomingMessage> entry : this.pendingPackets.entrySet()) {
						IncomingMessage message = entry.getValue();
						message.body = ByteUtil.toBytes(message.payload);
						message.payload = null;
						this.listener.onPush(message);
					}
					this.pendingPackets.clear();
				}
			} catch (Exception e) {
				// Any exception drops the remaining frames and the merged pushes not yet
				// delivered.
				e.printStackTrace();
			}
		}
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/**
	 * send heart beat to keep connection of socket
	 */
	@Override
	public boolean sendHeartbeat() {
		// Clears enabled, which readPacket sets again when a 32768 frame starting with 4 arrives.
		// Returns false if encoding yields null or send fails.
		this.createdTime = System.currentTimeMillis();
		boolean result = false;
		this.enabled = false;

		if (debug)
			AppLog.log("DratetoSocket", "RDX " + this.label + "==echo==" + this.createdTime + "==" + this.label);

		byte[] encodeData = RDXTelegram.buildFlagsPacket();
		if (encodeData != null && send(encodeData)) {
			this.listener.onStatus(encodeData.length);
			result = true;
		}

		return result;
	}

	/**
	 * Send a request to a server
	 */
	@Override
	public int submit(CalnodexRequest callback) {
		byte[] encodeData = null;
		int result = -2;

		// retryCount picks the encoder. 3, 4, 6, 8, 10, 12, 14 and 16 use encodeTelegramWithId,
		// the same numbers readPacket treats as single replies. 2, 5, 7, 9, 11, 13 and 15 use
		// encodeTelegram, matching the commands passed to handleMessage. Any other value sends
		// nothing and returns -2.
		if (callback.retryCount == 3
				|| callback.retryCount == 6
				|| callback.retryCount == 8
				|| callback.retryCount == 10
				|| callback.retryCount == 12
				|| callback.retryCount == 14
				|| callback.retryCount == 16
				|| callback.retryCount == 4)
		{
			callback.packageNo = nextSequence();
			encodeData = RDXTelegram.encodeTelegramWithId(callback);
			callback.sendTime = System.currentTimeMillis();

			if (callback.callback != null) {
				// Registered before sending, so a reply read right after the send can find it. A
				// failed send removes it and returns -2. Requests with no callback are sent but
				// not tracked.
				this.callbacks.put(Integer.toString(callback.packageNo), callback);
			}

			if (encodeData != null && send(encodeData)) {
				this.listener.onStatus(encodeData.length);
				result = callback.packageNo;
			} else {
				this.callbacks.remove(Integer.toString(callback.packageNo));
			}
		} else if (callback.retryCount == 2
				|| callback.retryCount == 5
				|| callback.retryCount == 7
				|| callback.retryCount == 9
				|| callback.retryCount == 11
				|| callback.retryCount == 13
				|| callback.retryCount == 15)
		{
			callback.packageNo = nextSequence();
			encodeData = RDXTelegram.encodeTelegram(callback);
			callback.sendTime = System.currentTimeMillis();

			if (callback.callback != null) {
				this.callbacks.put(Integer.toString(callback.packageNo), callback);
			}

			if (encodeData != null && send(encodeData)) {
				this.listener.onStatus(encodeData.length);
				result = callback.packageNo;
			} else {
				this.callbacks.remove(Integer.toString(callback.packageNo));
			}
		}
		
		return result;
	}

	/** 
	 * 依據傳入的連線階段(nextStatus) 送出對應封包至Server
	 */
	@Override
	protected void logStatus() {
		if (debug)
			AppLog.log("DratetoSocket", "changeStatus==" + this.state + "==" + (int)nextStatus); 

		// Acts only while state is 2, sending the packet for the current stage. In state 1 it only
		// rewinds the stage to 48, so the next run starts with the handshake.
		if (this.state.get() == 2) {
			if (nextStatus == 48) { // handshake
				handShake();
			} else if (nextStatus == 49) { // anonymous
				sessionConnect(1);
			} else if (nextStatus == 50) { // authorize
				authorize();
			} else if (nextStatus == 51) { // ready
				if (debug)
					AppLog.log("DratetoSocket", "serviceConnectIndex==" + (int) connectIndex);

				// State 3 is set before the listener is told, and a heartbeat follows.
				this.state.set(3);

				this.listener.onSocketReady(this);
				this.sendHeartbeat();
			}
		} else if (this.state.get() == 1) {
			nextStatus = 48; // handshake
		}
	}

	/**
	 * Runs when any connect timer expires. It cancels every pending connect timer while holding
	 * the Hashtable's own lock, so no put can interleave, then disconnects.
	 */
	private class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			synchronized (timeouts) {
				for (Timer t : timeouts.values()) {
					t.cancel();
				}
				timeouts.clear();
			}
			disconnect();
		}

	}

}
