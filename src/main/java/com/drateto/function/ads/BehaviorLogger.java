/*
 * Queues behavior events as JSON objects in memory and, on flush, moves them into the stored
 * preference list "MdsBehaviorList", together with a device-info snapshot and the server base URL.
 * addBehavior and the persisting part of flush both lock the single instance. Both do nothing
 * unless the MDS_ENABLE preference is true. Device info is built once and cached statically, and
 * only its ip field is refreshed when it is reused. sendEventLog is a separate static POST helper
 * that adds an MD5 header which changes each day.
 */
package com.drateto.function.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;

import com.drateto.finance.chart.ChartConfig;
import com.drateto.function.StringResourceIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.MD5Util;
import com.drateto.variable.utility.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorLogger {

	/** What an ad's getStatus reports: no body, body collapsed, body expanded. */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_COLLAPSED = 1;
	public static final int STATUS_EXPANDED = 2;
	private static JSONObject deviceInfoCache = null;
	private static volatile BehaviorLogger instance = null;
	private String baseUrl = ("https://203.0.113.120:9671/v1/");
	/**
	 * Holds the events added since the last successful flush. It is created on the first add and
	 * replaced with an empty array after each successful flush.
	 */
	private JSONArray pendingBehaviors;
	public static int mode = 0;

	public static int MODE_NORMAL = 1;
	public static int MODE_IMMEDIATE = 2;

	/**
	 * Read once when the singleton is constructed, so later changes to ChartConfig.application are
	 * not seen here.
	 */
	private Context context = ChartConfig.application;
	private UploadTask uploadTask;

	/**
	 * Appends every element of arr2 onto arr1 in place and returns arr1. If arr1 is null it
	 * returns arr2, and if arr2 is null it returns arr1, so two nulls give null. If an element of
	 * arr2 is not a JSONObject, arr2 is returned, and arr1 may already hold the elements copied
	 * before it.
	 */
	private JSONArray mergeArrays(JSONArray arr1, JSONArray arr2) {

		try {
			if(arr1 != null && arr2 != null) {
				int len2 = arr2.length();
				for(int i = 0; i<len2; i++)
					arr1.put(arr2.getJSONObject(i));
			}else
			{
				if(arr2 != null)
					return arr2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return arr2;
		}

		return arr1;
	}

	public static String sendEventLog(String baseUrl, String string) {
		HttpRequest request = new HttpRequest();
		request.method = "POST";
		request.url = baseUrl + "eventLog";
		request.timeout = 0;
		request.retryCount = 2;
		request.headers = new String[][] {
				{"Content-Type", "application/x-www-form-urlencoded"},
				{"Accept-Encoding", "gzip"},
				{"Content-Encoding", "gzip"},
				{"MT", new MD5Util().getMD5("<LOG_EVENT_SALT>" + currentDate())}
		};
		request.body = string.getBytes();
		request.listener = null;

		HttpResult responseResult = new HttpClient().execute(request);
		// Only a 200 response returns the body; every other status returns null.
		if(responseResult.resultCode == 200)
			return responseResult.body;

		return null;
	}

	/**
	 * Gives a fourteen-digit local time stamp, written into each event's dt field. A new
	 * SimpleDateFormat is made on each call because that class is not thread-safe.
	 */
	private static String currentTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	public static BehaviorLogger getInstance() {
		if (instance == null) {
			synchronized (BehaviorLogger.class) {
				if (instance == null) {
					instance = new BehaviorLogger();
				}
			}
		}

		return instance;
	}

	private static String currentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Stamps the caller's own object with dt and queues that same object, so later changes to it
	 * also change the queued entry. A null event is dropped silently, and so is every event while
	 * collection is disabled.
	 */
	public synchronized void addBehavior(JSONObject behavior) {
		if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.MDS_ENABLE, false)) {
			return;
		}
		
		if(behavior == null)
			return;
		
		if(pendingBehaviors == null)
			pendingBehaviors = new JSONArray();

		try {
			behavior.put("dt", currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		pendingBehaviors.put(behavior);
	}

	public JSONObject getDeviceInfo(Context context) {
		PackageInfo info = null;

		if(deviceInfoCache != null && deviceInfoCache.length() > 0)  // 如果之前已产生过，则直接使用cache的资料
		{
			try {
				// On reuse only ip is refreshed; every other field keeps its value from the first
				// build. If this put throws, the code falls through and rebuilds the whole object.
				deviceInfoCache.put("ip", (PhoneInfo.clientIp == null)?"":PhoneInfo.clientIp);
				return deviceInfoCache;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try
		{
			int deviceWidth = 0;
			int deviceHeight = 0;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			Point size = new Point();
			display.getSize(size);

			deviceWidth = size.x;
			deviceHeight = size.y;

			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			JSONObject result = new JSONObject();
			result.put("pid", context.getString(StringResourceIds.app_pid));
			result.put("org", "GPHONE");
			result.put("uid", (CommonInfo.uniqueID == null)?"":CommonInfo.uniqueID);

			result.put("vc", info != null?""+info.versionCode:"0");
			result.put("vn", (info != null && info.versionName != null)?info.versionName:"");
			result.put("sn", context.getString(StringResourceIds.app_sn));
			result.put("model", (Build.MODEL == null)?"":Build.MODEL);
			result.put("hid", (PhoneInfo.imei == null)?"":PhoneInfo.imei);
			result.put("os_ver", (Build.VERSION.SDK_INT + ""));
			result.put("app_key", context.getPackageName());
			result.put("res", deviceWidth+"x"+deviceHeight);
			result.put("ip", (PhoneInfo.clientIp == null)?"":PhoneInfo.clientIp);
			// The object is cached only after every field was put, so a partly built object is
			// never reused.
			deviceInfoCache = result;

			return result;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// On any failure an empty object is returned and nothing is cached, so the next call tries
		// the full build again.
		return new JSONObject();
	}

	public void flush() {
		synchronized (this) {
			if (!AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.MDS_ENABLE, false)) {
				return;
			}

			switch (NetworkManager.peekInstance().getTelecomType())
			{
				case 0:
					// When an upload task is set, its execute runs instead and the in-memory
					// events stay pending.
					if(uploadTask != null)
					{
						uploadTask.execute();
						break;
					}

					try {
						String queue = PreferenceUtil.load(context, "MdsBehaviorList");
						if(queue != null && queue.length() > 0)
						{
							// Pending events are appended after the stored ones, so the saved list
							// keeps arrival order. If pendingBehaviors is null, the stored list is
							// saved back unchanged.
							JSONArray arr = new JSONArray(queue);
							arr = mergeArrays(arr, pendingBehaviors);
							PreferenceUtil.save(context, "MdsBehaviorList", arr.toString());
						}else
						{
							if(pendingBehaviors != null && pendingBehaviors.length() > 0)
								PreferenceUtil.save(context, "MdsBehaviorList", pendingBehaviors.toString());
						}

						JSONObject metrics = getDeviceInfo(context);
						PreferenceUtil.save(context, "MdsBehaviorMetrics", metrics.toString());
						PreferenceUtil.save(context, "MdsBehaviorIP", baseUrl);
						// The queue is reset only after all saves succeed. If anything throws, the
						// exception is swallowed and the events stay pending for the next flush.
						pendingBehaviors = new JSONArray();
					}catch (Exception ex) {

					}
					break;
			}
		}
	}

	public abstract class UploadTask implements Runnable {
		public void execute() {

		}
	}
}
