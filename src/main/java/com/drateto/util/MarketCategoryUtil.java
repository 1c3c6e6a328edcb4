/*
 * Loads market category trees (AACat) keyed by a market code such as "TW" or "US". loadCategory
 * parses the cached tree index once and finds the entry whose func matches. saveCatToFile then
 * picks a source: the in-memory cache, the cached file, or a fresh download when the stored
 * version differs or the data is missing. Downloads run through a CategoryDownloadTask posted to
 * the UI thread and finish in DownloadCallback, which writes the file and version to CacheUtil and
 * fills the shared cache map. Failures at each step reach the caller's onError through
 * reportError.
 */
package com.drateto.util;

import android.app.Activity;
import android.content.Context;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.mtf.MTF;

import app.calnodex.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketCategoryUtil
{
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static MarketCategoryUtil instance = null;

	/**
	 * path and list come from the cached tree JSON and are parsed only once, and later calls reuse
	 * them; a failed parse leaves list null, so the next call tries again.
	 */
	private String path = null;

	private JSONArray list = null;

	private ArrayList<AACat> categories = new ArrayList<AACat>();
	/**
	 * Parsed categories by market code, filled here from the cached file and by DownloadCallback
	 * after a download.
	 */
	public HashMap<String, AACat> cache = null;

	/**
	 * When no tree entry matches the requested code, neither method is called.
	 */
	public interface CategoryCallback
	{
		void onLoaded(AACat aacat);

		void onError(String message);
	}

	public MarketCategoryUtil()
	{
		for(int i = 0; i < 12; i++)
			categories.add(null);

		cache = new HashMap<String, AACat>();
		ArrayList<String> arrayList = new ArrayList<String>();
	}

	public static MarketCategoryUtil getInstance()
	{
		if(instance == null)
			instance = new MarketCategoryUtil();

		return instance;
	}

	public void loadCN(Activity activity, CategoryCallback callback)
	{
		loadCategory(activity, "CN", callback);
	}

	public void loadFUT(Context context, CategoryCallback callback)
	{
		loadCategory(context, "FUT", callback);
	}

	public void loadHK(Context context, CategoryCallback callback)
	{
		loadCategory(context, "HK", callback);
	}

	public void loadAB(Context context, CategoryCallback callback)
	{
		loadCategory(context, "AB", callback);
	}

	/**
	 * Last Taiwan tree delivered by loadTWWithCallback; cleared at the start of each call.
	 */
	AACat taiwanCat = null;

	public void loadTWWithCallback(final Activity activity, final boolean hasFutures, final CategoryCallback callback)
	{
		taiwanCat = null;
		loadCategory(activity, "TW", new CategoryCallback()
		{

			@Override
			public void onLoaded(AACat aacat)
			{
				taiwanCat = aacat;
				if (callback != null)
					callback.onLoaded(aacat);
			}

			// A failed load is reported as an empty AACat through onLoaded, so the caller's
			// onError is not reached.
			@Override
			public void onError(String message)
			{
				taiwanCat = new AACat();
				callback.onLoaded(taiwanCat);
			}
		});
	}

	public void loadOPT(Context context, CategoryCallback callback)
	{
		loadCategory(context, "OPT", callback);
	}

	/**
	 * Builds a fresh AACat with its own level-one list, so the entries appended here do not change
	 * the cached tree's list. When route state 0 is nonzero, two categories with codes 03 and 04
	 * are appended.
	 */
	public void loadTWWithFutures(final Activity activity, final CategoryCallback callback) {
		loadCategory(activity, "TW", new CategoryCallback() {

			@Override
			public void onLoaded(AACat aACat)
			{
				AACat ret = new AACat();
				ret.L1 = new ArrayList<AACat.Cat>();

				ret.L1.addAll(aACat.L1);
				NetworkManager networkManager = NetworkManager.peekInstance();
				if (networkManager.getRouteState(0) != 0) {
					AACat.Cat futuresCat = new AACat.Cat("03", "期貨");
					ret.L1.add(futuresCat);
					AACat.Cat optionCat = new AACat.Cat("04", "選擇權");
					ret.L1.add(optionCat);
				}
				if (callback != null)
					callback.onLoaded(ret);
			}

			@Override
			public void onError(String errorMessage) {
				taiwanCat = new AACat();
				callback.onLoaded(taiwanCat);
			}
		});
	}

	public void loadTW(Context context, CategoryCallback callback)
	{
		loadCategory(context, "TW", callback);
	}

	public void loadUS(Context context, CategoryCallback callback)
	{
		loadCategory(context, "US", callback);
	}

	public void loadCategory(Context context, String func, CategoryCallback callback)
	{
		if (list == null)
		{
			// The tree index comes from the cached response of the GetTree API; this method does
			// not fetch it.
			byte[] treeData = CacheUtil.readData(context, MTF.getApiFileContent(MTF.Api.GetTree));
			String treeJsonString = ByteUtil.bytesToString(treeData);
			JSONObject treeJsonObject;
			try
			{
				treeJsonObject = new JSONObject(treeJsonString);
				path = treeJsonObject.getString("path");
				list = treeJsonObject.getJSONArray("list");
			}
			catch (JSONException e)
			{
				reportError("JSONException:" + e.getMessage(), callback);
				e.printStackTrace();
				return;
			}
		}

		// Only the first entry with a matching func is used, and a malformed entry stops the scan.
		for (int i = 0; i < list.length(); i++)
		{
			try
			{
				JSONObject treeObject = list.getJSONObject(i);
				String treeFunc = treeObject.getString("func");
				if (treeFunc.equals(func))
				{
					AppLog.debug("MarketCategoryUtility:match: " + func);
					saveCatToFile(context, func, path, treeObject, callback);
					break;
				}
			}
			catch (JSONException e)
			{
				reportError("JSONException:" + e.getMessage(), callback);
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Chooses where a category comes from. With no stored version, or one that differs numerically
	 * from the tree's ver, it downloads. For example, tree ver 12 against stored 11 downloads.
	 * With 12 against 12 it tries the memory cache, then the cached file, and downloads only if
	 * that file is absent or fails to parse. Both versions go through Long.parseLong, so they must
	 * be numeric strings.
	 */
	void saveCatToFile(final Context ctx, final String func, String path, final JSONObject treeObject,
			final CategoryCallback callback)
	{
		byte[] versionData = CacheUtil.readData(ctx, "CatVersion" + func);
		String version = ByteUtil.bytesToString(versionData);
		try
		{
			final String treeVer = treeObject.getString("ver");
			if (version == null)
				downloadCategory(ctx, func, path, treeObject, callback, treeVer);
			else
			{
				long tree = Long.parseLong(treeVer);
				long serv = Long.parseLong(version);
				if (tree != serv)
				{
					downloadCategory(ctx, func, path, treeObject, callback, treeVer);
				}
				else
				{
					AACat aaCat = cache.get(func);
					if (aaCat != null)
					{
						if (callback != null)
						{
							AppLog.debug("loadCompleted:memory:" + func);
							callback.onLoaded(aaCat);
						}
					}
					else
					{
						byte[] bs = CacheUtil.readData(ctx, "CatFile" + func);
						if (bs != null)
						{
							aaCat = RDXParser.parseAACat(ByteUtil.bytesToString(bs));
							if (aaCat != null)
							{
								cache.put(func, aaCat);
								if (callback != null)
								{
									AppLog.debug("loadCompleted:file:" + func);
									callback.onLoaded(aaCat);
								}
							}
							else
							{
								downloadCategory(ctx, func, path, treeObject, callback, treeVer);
							}
						}
						else
						{
							downloadCategory(ctx, func, path, treeObject, callback, treeVer);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			reportError("JSONException:" + e.getMessage(), callback);
			e.printStackTrace();
		}
	}

	/**
	 * ctx is cast to Activity so the task can be posted to its UI thread. The path argument, not
	 * the field, goes into the URL.
	 */
	private void downloadCategory(final Context ctx, final String func, String path, final JSONObject treeObject,
			final CategoryCallback callback, final String treeVer)
	{
		try
		{
			final String file = treeObject.getString("fileName");
			Activity activity = (Activity) ctx;
			activity.runOnUiThread(new CategoryDownloadTask(this, ctx, callback, func, treeVer,path,file));
		}
		catch (JSONException e)
		{
			reportError("JSONException:" + e.getMessage(), callback);
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the message to onError only when a callback was given.
	 */
	final void reportError(String error, CategoryCallback callback)
	{
		AACat errorCat = new AACat();
		errorCat.ver = "0";
		if (callback != null)
			callback.onError(error);
	}
}
