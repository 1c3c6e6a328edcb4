/*
 * Packs one category download request into a Runnable, whose run joins the current CDN host, the
 * tree path and the file name into a URL and starts a DownloadTreeAsyncTask; its DownloadCallback
 * reads this task's fields back.
 */
package com.drateto.util;

import android.content.Context;

import app.calnodex.NetworkManager;

class CategoryDownloadTask implements Runnable {

	final MarketCategoryUtil owner;
	final Context context;
	final MarketCategoryUtil.CategoryCallback callback;
	final String func;
	final String version;
	final String path;
	final String fileName;

	CategoryDownloadTask(MarketCategoryUtil markCatUtil, Context ctx, MarketCategoryUtil.CategoryCallback cb, String fun, String ver,String p,String file)
	{
		owner = markCatUtil;
		context = ctx;
		callback = cb;
		func = fun;
		version = ver;
		path = p;
		fileName = file;
	}

	@Override
	public void run() {
		// The CDN host is read when the task runs, not when it is built.
		NetworkManager networkManager = NetworkManager.peekInstance();
		String dfsHost = networkManager.getCdnHost();
		new DownloadTreeAsyncTask(context, new DownloadCallback(this))
				.execute(new String[]{dfsHost + path + fileName, "tree"});
	}

}
