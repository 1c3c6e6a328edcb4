/*
 * Receives the outcome of one category download. A downloaded file is read whole, parsed into an
 * AACat, and stored in the cache with its version, then handed to the request's callback and the
 * owner's memory cache. Each failure path becomes a reportError call on the owning
 * MarketCategoryUtil.
 */
package com.drateto.util;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.AACat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class DownloadCallback implements DownloadTreeAsyncTask.DownloadListener2 {

	final CategoryDownloadTask owner;

	DownloadCallback(CategoryDownloadTask task) {
		this.owner = task;
	}

	@Override
	public void onFileDownloaded(File file) {
		// A null file means the download produced nothing usable.
		if (file == null)
		{
			owner.owner.reportError("download fail", owner.callback);
			return;
		}
		try
		{
			FileInputStream inputFile = new FileInputStream(file.toString());
			byte[] bs;
			try
			{
				// available() is taken as the whole size of the local file, which is read in one
				// call.
				bs = new byte[inputFile.available()];
				inputFile.read(bs);
			}
			finally
			{
				inputFile.close();
			}
			String value = ByteUtil.bytesToString(bs);
			AACat aaCat = RDXParser.parseAACat(value);
			// File and version are stored before the parse result is checked, so an unparseable
			// file is cached under the new version. The next load with that version fails to parse
			// it and downloads again.
			CacheUtil.writeData(owner.context, "CatFile" + owner.func, bs);
			CacheUtil.writeData(owner.context, "CatVersion" + owner.func, ByteUtil.toBytes(owner.version));
			if (aaCat != null)
			{
				if (owner.callback != null)
				{
					AppLog.debug("loadCompleted:download:" + owner.func);
					owner.callback.onLoaded(aaCat);
				}
				// The memory cache is filled only after the callback returns.
				owner.owner.cache.put(owner.func, aaCat);
			}
			else
			{
				owner.owner.reportError("parseAACat null", owner.callback);
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			owner.owner.reportError("file not found", owner.callback);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			owner.owner.reportError("file read fail", owner.callback);
		}
	}

	@Override
	public void onFilePrepared(File file) {
		AppLog.debug("MarketCategoryUtility:onFileCreated" + file.getName().toString());
	}

	@Override
	public void onProgress(int size, int readed) {
	}

	@Override
	public void onError(int code, String message) {
		AppLog.debug("MarketCategoryUtility:onFailed:" + message);
		owner.owner.reportError("onFailed:" + message, owner.callback);
	}

}
