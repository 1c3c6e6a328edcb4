/*
 * Wraps the app's network calls, each ending in an HttpCallback's onSuccess or exception. Uploads
 * go through UploadFile. updateUser and queryResult run postWithRetry and getWithRetry on the
 * ThreadPool, which try NetworkManager hosts in turn until a 200 reply or until the host count is
 * used up. verifySubscriber queries a carrier service on its own thread and records the subscriber
 * number. downloadIcons fetches icons asynchronously and caches them per theme.
 */
package app.account;

import android.content.Context;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.loginflow.object.UploadFile;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.theme.GroupsItem;
import com.drateto.variable.object.theme.IconsItem;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramErrorListener;
import app.calnodex.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {
	private final static Pattern sIP = Pattern
			.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

	/**
	 * Uses the first occurrence of each tag, returning null when either tag is absent or close
	 * starts before open ends. For "<a>x</a>", start is 0 and end is 4, giving "x", while
	 * "<a></a>" gives an empty string.
	 */
	private static String between(String s, String open, String close) {
		int start = s.indexOf(open), end = s.indexOf(close);
		if (start < 0 || end < start + open.length()) {
			return null;
		}
		return s.substring(start + open.length(), end);
	}

	public interface HttpCallback {
		abstract void onSuccess(HttpResult rs);

		abstract void exception(HttpResult rs);
	}

	/**
	 * uploadFile and uploadImage only adapt the listener to HttpCallback; they differ in the path,
	 * /uploadFile versus /upload3.
	 */
	public static void uploadFile(File file, final Context context, String uid,
								  final HttpCallback callback) {
		new UploadFile().post("/uploadFile", file, context, uid, new TelegramErrorListener() {
			@Override
			public void callback(HttpResult r) {
				callback.onSuccess(r);
			}

			@Override
			public void exception(HttpResult r) {
				callback.exception(r);
			}
		});
	}

	public static void uploadImage(File file, final Context context, String uid,
								   final HttpCallback callback) {
		UploadFile.post("/upload3", file, context, uid, new TelegramErrorListener() {
			@Override
			public void callback(HttpResult r) {
				callback.onSuccess(r);
			}

			@Override
			public void exception(HttpResult r) {
				callback.exception(r);
			}
		});
	}

	private static void getWithRetry(String path, final TelegramErrorListener listener) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				NetworkManager nm = NetworkManager.peekInstance();
				int errorCount = 0;
				// Each failure rotates to the next host. With a host count of 3 there are at most
				// 3 attempts, and the third failing reply is the one passed to exception.
				while (true) {
					HttpRequest r = new HttpRequest();
					r.url = nm.getIpHost() + path;
					AppLog.log("TwistedFate", "MTF get==" + r.url);
					r.method = "GET";
					r.headers = new String[][]{
							{"User-Agent", CommonInfo.userAgent}
					};
					r.requestMode = 1;
					r.responseType = 2;
					r.listener = null;
					// send is used synchronously here, returning the result directly, which is why
					// the listener is left null.
					HttpResult rslt = new HttpClient().send(r);
					AppLog.log("TwistedFate", "(" + rslt.resultCode + ")" + rslt.body);
					if (rslt.resultCode == 200) {
						listener.callback(rslt);
						break;
					} else {
						if (++errorCount >= nm.getTfHostCount()) {
							listener.exception(rslt);
							break;
						}
						nm.rotateTfIndex();
					}
				}
			}
		});
	}

	public static void verifySubscriber(final Context cxt, final HttpCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The ids are tried in order, and the loop bound 4 must match this array's length.
				String[] id = {"P007", "P008", "P011", "P014"};
				// the carrier's service host; the setting SubscriberIdHost (a test host) takes its place
				String host = new PreferenceStore(cxt).open().getString("SubscriberIdHost", "https://online.emome.net");
				for (int j = 0; j < 4; j++) {
					HttpRequest hr = new HttpRequest();
					hr.url = host + "/membersvc/AuthCS?serviceId=" + id[j];
					hr.method = "GET";
					hr.requestMode = 1;
					hr.responseType = 2;
					hr.listener = null;
					HttpResult r = new HttpClient().send(hr);
					boolean fail = true;
					if (r.resultCode == 200) {
						String xml = r.body;
						String state = between(xml, "<result>", "</result>");
						if ("success".equals(state)) {
							String subno = between(xml, "<subno>", "</subno>");
							// A number ending in * counts as a failure, so a reply whose subno is
							// 12** moves on to the next id.
							if (subno != null && subno.length() > 0 && !subno.endsWith("*")) {
								fail = false;
								NetworkManager.peekInstance().onTelecomRent(subno);
								// After handing the number to NetworkManager.onTelecomRent, the
								// cached uid is removed and the method returns, so later ids are
								// not tried.
								CacheUtil.remove(cxt, "uid");
								callback.onSuccess(r);
								return;
							}
						}
					}
					// Only the last id's failure is reported, carrying that last reply.
					if (fail && j + 1 >= 4) {
						callback.exception(r);
						break;
					}
				}
			}
		}).start();
	}

	public static void downloadIcons(final Context context, GroupsItem group,
									 ArrayList<IconsItem> icons, final HttpCallback callback) {
		String[] cdn = CommonInfo.getCdnip();
		String filelistPath = CommonInfo.getFilelistPath();
		// Without a CDN address or file list path, nothing is requested.
		if (cdn == null || filelistPath == null) {
			return;
		}
		final String url = cdn[0] + filelistPath;
		final String theme = group.getTheme();
		for (int i = 0, l = icons.size(); i < l; i++) {
			HttpRequest r = new HttpRequest();
			r.url = url + icons.get(i).getPath() + ".png";
			final IconsItem icon = icons.get(i);
			r.method = "GET";
			// In mode 0 results arrive through the listener, and send's return value is not used.
			r.requestMode = 0;
			r.responseType = 3;
			r.listener = new TelegramErrorListener() {
				@Override
				public void callback(HttpResult r) {
					// Each icon is saved as <iconid>.png in the theme's folder beside an
					// <iconid>_Version file holding its timestamp. onSuccess fires once per icon,
					// so five icons can call back five times.
					String fn = CacheUtil.getFilePath(context, theme, icon.getIconid() + ".png");
					CacheUtil.writeFile(fn, r.rawBody);
					String id = CacheUtil.getFilePath(context, theme, icon.getIconid() + "_Version");
					CacheUtil.writeFile(id, icon.getTimestamp().getBytes());
					callback.onSuccess(r);
				}

				@Override
				public void exception(HttpResult r) {
					callback.exception(r);
				}
			};
			new HttpClient().send(r);
		}
	}

	public static void updateUser(String nickname, String description, String photo,
								  final HttpCallback callback) {
		// A JSONException is only logged, so the post still goes out with whatever fields were
		// put.
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", nickname);
			json.put("description", description);
			json.put("photo", photo);
			json.put("mem", CommonInfo.mem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postWithRetry("/v1/mobileUpdateUser", json.toString(), new TelegramErrorListener() {
			@Override
			public void callback(HttpResult r) {
				callback.onSuccess(r);
			}

			@Override
			public void exception(HttpResult r) {
				callback.exception(r);
			}
		});
	}

	private static void postWithRetry(String path, final String json,
									  final TelegramErrorListener listener) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				NetworkManager nm = NetworkManager.peekInstance();
				int errorCount = 0;
				while (true) {
					HttpRequest r = new HttpRequest();
					// The request is rebuilt on each pass, so the URL uses the host NetworkManager
					// gives after rotateTfIndex.
					r.url = nm.getTfHost() + path;
					AppLog.log("TwistedFate", "MTF post==" + r.url);
					r.method = "POST";
					r.headers = new String[][]{
							{"User-Agent", CommonInfo.userAgent}
					};
					r.requestMode = 1;
					r.responseType = 2;
					r.postData = CacheUtil.stringToBytes(json);
					AppLog.log("TwistedFate", json);
					r.listener = null;
					HttpResult rslt = new HttpClient().send(r);
					AppLog.log("TwistedFate", "(" + rslt.resultCode + ")" + rslt.body);
					if (rslt.resultCode == 200) {
						listener.callback(rslt);
						break;
					} else {
						if (++errorCount >= nm.getTfHostCount()) {
							listener.exception(rslt);
							break;
						}
						nm.rotateTfIndex();
					}
				}
			}
		});
	}

	/**
	 * Only a 200 reply gets parsed; host retries and the final failure come from getWithRetry.
	 */
	public static void queryResult(String path, final HttpCallback callback) {
		getWithRetry(path, new TelegramErrorListener() {
			@Override
			public void callback(HttpResult r) {
				// A body lacking either tag goes to exception. The parsed pair is
				// handed on as extra {code, reason}.
				String code = between(r.body, "<code>", "</code>");
				String reason = between(r.body, "<message>", "</message>");
				if (code == null || reason == null) {
					callback.exception(r);
					return;
				}
				r.extra = new String[]{
						code, reason
				};
				callback.onSuccess(r);
			}

			@Override
			public void exception(HttpResult r) {
				callback.exception(r);
			}
		}
	);
	}
}
