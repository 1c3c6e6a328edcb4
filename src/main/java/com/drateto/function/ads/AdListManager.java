/*
 * Keeps a local cache of ad packages in step with an ad list fetched over HTTP. startUpdate starts
 * a background fetch of "/v1/getADFileList?<stored list version>" from the current server, moving
 * to the next server on failure, and passes the body to handleResponse. handleResponse acts on the
 * list's "code": it either syncs the folders under filesDir/ads/<id>/ against the list and queues
 * new or changed zips, or wipes them all. Queued zips are downloaded and unzipped by downloadAd
 * and unzipAd, and the list version and ids are saved in preferences and published through
 * CommonInfo. init must run before the others, because every path and preference call goes through
 * the Activity and store it sets.
 */
package com.drateto.function.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.ads.DratetoAdItem;
import com.drateto.variable.utility.MD5Util;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding the Activity, the preference store, the server list and the fetch
 * state that the background thread and handleResponse share.
 */
public class AdListManager
{
    /**
     * When true, logs the list code, deleted folders, recorded zip versions, the request URL and
     * the raw response under the tag "GetMdsUtility".
     */
    public static boolean debug;

    /**
     * Set by init; supplies the files directory for every ad path and the context for toasts, so
     * file methods throw a NullPointerException before init has run.
     */
    private Activity activity;
    /**
     * Opened in init and again in startUpdate; holds mdsServerPos, mdsListVersion, activeMdsId,
     * activeMdsMId, mdsOldData and CheckAd.
     */
    private PreferenceStore storage;

    /**
     * Appended straight to the files directory path; the slashes on both sides let "path +
     * adsDirName + id" form filesDir/ads/<id>.
     */
    public String adsDirName = "/ads/"; // 廣告資料夾

    /**
     * Default list, replaced in init by the comma-separated MDS_SER_URL preference when MDS_ENABLE
     * is set.
     */
    private String[] servers = {
            "http://10.99.0.70:8506"
    };

    /**
     * Index into servers, saved as mdsServerPos and always reduced modulo servers.length before
     * use.
     */
    private int serverPos = 0;
    /**
     * Guard that lets startUpdate launch only one fetch at a time; set by startUpdate and cleared
     * when a response is handled or the retries run out.
     */
    private boolean fetching = false;


    private static AdListManager instance;
    /**
     * Created lazily; synchronized so that two threads calling this first still share one
     * instance.
     */
    public static synchronized AdListManager getInstance()
    {
        if (instance == null)
            instance = new AdListManager();
        return instance;
    }

    /**
     * Takes the first 8 characters of StockDetailHelper's timestamp string, built from the network
     * manager's timeout value; httpGet hashes it into the MT header, so the header value changes
     * whenever these 8 characters do.
     */
    private String getDateString()
    {
        String ts = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout()).substring(0, 8);
        return ts;
    }

    // md5 of the locally stored zip of an ad
    private String readAdFile(String[] adInfo)
    {
        // adInfo[0] is the ad id and adInfo[2] its version, which locate
        // filesDir/ads/<id>/<id>_<version>.zip; any exception yields "", and an empty result never
        // matches a non-empty server md5, so handleResponse then downloads again.
        try {
            String path = activity.getFilesDir().getPath() +
                    adsDirName + adInfo[0];

            File file = new File(path, adInfo[0] + "_" + adInfo[2] + ".zip");

            MD5Util util = new MD5Util();
            return util.getFileMd5(file);
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * adInfo is {id, url, timestamp, md5}; streams the URL into
     * filesDir/ads/<id>/<id>_<timestamp>.zip and extracts it there, returning true once the zip is
     * written and unzipAd has run, whatever unzipAd returns, and false after any exception.
     */
    public boolean downloadAd(String[] adInfo)
    {
        OutputStream output = null;
        InputStream input = null;
        String folderPath = null;
        try {
            String id, MId, url;
            id = adInfo[0];
            url = adInfo[1];
            MId = adInfo[2];

            // The stream is opened before any folder is made, so an unreachable URL or a non-2xx
            // reply throws while folderPath is still null and the cleanup below deletes nothing.
            input = openUrlStream(url);

            folderPath = activity.getFilesDir().getPath() +
                    adsDirName + id;

            File folder = new File(folderPath);
            if(!folder.exists()){
                folder.mkdirs();
            }

            // The name joins id and version with a single underscore; handleResponse splits it on
            // "_" and needs exactly two parts to read the version back, so an id or timestamp
            // containing "_" is never recorded as stored.
            File file = new File(folderPath + "/" + id + "_" + MId + ".zip");
            output = new FileOutputStream(file);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            // Flushed and closed before unzipping so unzipAd reads the complete file; the second
            // close in finally then has nothing left to do.
            output.flush();
            output.close();

            unzipAd(activity, adInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            // On failure, shows a toast with the ad id and deletes the plain files in the ad
            // folder, including any partial zip, so a later list pass finds no stored version and
            // downloads the ad again.
            try {
                String toast = adInfo != null && adInfo.length > 0 ? adInfo[0] : "";
                String speakString = toast + " MD取得失敗。";
                ToastUtil.show(activity, speakString);

                // mkdirs comes before the isDirectory check so listFiles runs on an existing
                // folder.
                if(folderPath != null){
                    File folder = new File(folderPath);
                    if(!folder.exists()){
                        folder.mkdirs();
                    }
                    if(folder.isDirectory()){
                        File[] files = folder.listFiles();
                        for(File file : files){
                            file.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            try {
                if (input != null)
                    input.close();

                if (output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Extracts the stored zip for adInfo into the same ad folder as the zip; returns true when
     * every entry has been read and false after any exception.
     */
    private boolean unzipAd(Context context, String[] adInfo)
    {
        ZipInputStream zin = null;
        try {
            String id;
            id = adInfo[0];

            String path = activity.getFilesDir().getPath() +
                    adsDirName + id;

            File file = new File(path, id + "_" + adInfo[2] + ".zip");
            FileInputStream fin = new FileInputStream(file);
            zin = new ZipInputStream(fin);

            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                String zipPath = ze.getName();
                // Skips entry names containing "../" and names whose path, resolved beneath the
                // zip file's own path, leaves it; getNextEntry then moves past a skipped entry's
                // data.
                if(zipPath.contains("../") == false &&
                        (new File(file, zipPath).getCanonicalPath().startsWith(file.getCanonicalPath()))) {
                    // Directory entries create folders, but file entries are written to path/name
                    // without making parent folders, so the archive must list a folder before the
                    // files in it; otherwise FileOutputStream throws and the catch below empties
                    // the ad folder.
                    if (ze.isDirectory()) {
                        // directory
                        File folder = new File(path, zipPath);
                        if (folder.exists() == false)
                            folder.mkdirs();
                    } else {
                        // file
                        {
                            File f = new File(path, zipPath);

                            FileOutputStream fout = new FileOutputStream(f);
                            try {
                                final int BUFFER = 1024;
                                byte[] buffer = new byte[BUFFER];
                                int len = 0;
                                // read returns -1 at the end of the current entry, not of the
                                // whole archive, so each loop copies exactly one entry.
                                while ((len = zin.read(buffer)) != -1) {
                                    fout.write(buffer, 0, len);
                                    fout.flush();
                                }

                            } finally {
                                fout.close();
                            }
                        }
                    }
                }
            }

            // Closed here on success; the close in finally then has nothing left to do.
            zin.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            // On failure, toasts the id and deletes the plain files in the ad folder, zip
            // included; with fewer than two files left, handleResponse records no stored version
            // for this ad and downloads it again.
            try {
                String toast = adInfo != null && adInfo.length > 0 ? adInfo[0] : "";
                String speakString = toast + " MD解壓縮失敗。";
                ToastUtil.show(activity, speakString);

                String path = activity.getFilesDir().getPath() +
                        adsDirName + adInfo[0];

                if(path != null){
                    File folder = new File(path);
                    if(!folder.exists()){
                        folder.mkdirs();
                    }
                    if(folder.isDirectory()){
                        File[] files = folder.listFiles();
                        for(File f : files){
                            f.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            try {
                if (zin != null)
                    zin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Joins the "id" values of the "ad" array with commas, skipping entries without an id; for ids
     * "7" and "12" the loop builds ",7,12" and the leading comma is cut to give "7,12". A missing
     * "ad" array yields "".
     */
    public String getIds(JSONObject jsonObject)
    {
        String ret = "";
        try{
            JSONArray jsonArray = jsonObject.getJSONArray("ad");

            for(int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);
                if(object.has("id"))
                {
                    ret += "," + object.getString("id");
                }
            }

            if(ret.startsWith(","))
                ret = ret.substring(1);
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }

        return ret;
    }

    /**
     * Like getIds but also gathers each entry's "mid", returning {ids, mids}; an entry with an id
     * but no mid makes getString throw, so the whole result is null.
     */
    public String[] getIdsAndMids(JSONObject jsonObject)
    {
        String[] ret = null;
        try{
            JSONArray jsonArray = jsonObject.getJSONArray("ad");

            String ids = "", mids = "";
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("id")) {
                    ids += "," + object.getString("id");
                    mids += "," + object.getString("mid");
                }
            }

            if(ids.startsWith(","))
                ids = ids.substring(1);

            if(mids.startsWith(","))
                mids = mids.substring(1);

            ret = new String[2];
            ret[0] = ids;
            ret[1] = mids;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Opens a default HttpURLConnection request and returns its body stream, which the caller must
     * close; HttpURLConnection throws IOException from getInputStream for error status codes.
     */
    public InputStream openUrlStream(String url)
            throws IOException
    {
        URL mURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
        return connection.getInputStream();
    }

    /**
     * Replaces CommonInfo.adsFullPublishItems with a fresh list before parsing, so a bad or
     * missing "ad" array leaves it empty rather than stale; each entry is mapped with Gson on its
     * own and entries that fail to map are skipped.
     */
    public void parseAdItems(JSONObject json)
    {
        CommonInfo.adsFullPublishItems = new ArrayList<>();
        try {
            JSONArray jsonArray = json.getJSONArray("ad");

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                try {
                    DratetoAdItem item = gson.fromJson(object.toString(), DratetoAdItem.class);

                    CommonInfo.adsFullPublishItems.add(item);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the Activity, opens the preference store and, when MDS_ENABLE is set, loads the
     * server list from MDS_SER_URL and the saved position.
     */
    public void init(Activity activity)
    {
        this.activity = activity;
        storage = new PreferenceStore(activity);
        storage.open();

        if(AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.MDS_ENABLE, false)){
            String urlStr = AppConfig.AppPreferences.getString(BundleKeys.PreferenceKeys.MDS_SER_URL);
            servers = urlStr.split(",");
            serverPos = storage.getInt("mdsServerPos", 0);
            // Keeps a saved index valid if the list has shrunk: with "a,b,c" giving 3 servers and
            // a stored position of 4, 4 % 3 selects index 1.
            serverPos = serverPos %servers.length;
        }
    }

    /**
     * Deletes depth-first so each folder is emptied before its own delete; listFiles returns null
     * for a plain file, which ends the recursion.
     */
    private void deleteTree(File f)
    {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /**
     * Applies a list response: code "1" is a new list, code "2" reuses the list saved as
     * mdsOldData, code "3" clears everything. For "1" and "2" it queues ads whose stored zip
     * version differs from the list's timestamp, or whose md5 no longer matches. It downloads the
     * queue, then saves version, ids and mids and sets CommonInfo.adIsReady.
     */
    public void handleResponse(String response)
    {
        // These defaults drive the failure path: for unparsable JSON or an unknown code, the later
        // block writes an empty mdsListVersion, then ids[0] on the empty array throws, leaving
        // adIsReady false; the next fetch then asks with the all-zero version.
        String code = "-1";
        String timestamp = "";
        JSONObject json = new JSONObject();
        String[] ids = new String[0];
        ArrayList<String[]> downloadAdIds = new ArrayList<>();
        ArrayList<String[]> oldZips = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            code = jsonObject.getString("code");

            if(debug)
            Log.d("GetMdsUtility", "清單狀態:code = " + code);

            if(code.equals("1")) {
                json = jsonObject;
                String adIds = getIds(json);

                String basePath = activity.getFilesDir().getPath() +
                        adsDirName;

                File folder = new File(basePath);
                if(!folder.exists()){
                    folder.mkdirs();
                }
                if(folder.isDirectory()){
                    for(File sub : folder.listFiles()){
                        // Wrapping the id list in commas forces whole-id matches: with adIds
                        // "7,12", folder "1" is checked as ",1," against ",7,12," and removed,
                        // whereas a plain contains("1") would match "12".
                        if(!("," + adIds + ",").contains("," + sub.getName() + ",")){
                            // ad no longer listed: remove its folder
                            File[] files = sub.listFiles();
                            // listFiles is null for a plain file here, so a non-folder entry in
                            // the ads folder throws and sends the whole response to the catch.
                            for(File file : files){
                                deleteTree(file);
                            }
                            if(debug)
                                Log.d("GetMdsUtility", "delete " + sub.getName());
                            sub.delete();
                        } else if(sub.listFiles().length > 1) {
                            // remember the version of the zip already stored
                            for(File file : sub.listFiles()){
                                if(file.getName().endsWith(".zip")){
                                    // For "7_v3.zip" the split gives "7" and "v3.zip", recorded as
                                    // id 7 with version v3; only folders holding more than one
                                    // file, the zip plus extracted content, are checked, so a
                                    // folder with just a zip is downloaded again.
                                    String[] spl = file.getName().split("_");
                                    if(spl.length == 2){
                                        oldZips.add(new String[]{spl[0], spl[1].replace(".zip", "")});
                                        if(debug)
                                            Log.d("GetMdsUtility", "oldZipVersion.add " + spl[0] + ":"
                                                    + spl[1].replace(".zip", ""));
                                    }
                                }
                            }
                        }
                    }
                }

                // Both the "ad" array and a top-level "timestamp" are required; a missing one
                // throws JSONException and the catch clears the stored list keys.
                JSONArray ary = json.getJSONArray("ad");
                timestamp = json.getString("timestamp");
                for(int i = 0; i < ary.length(); i++){
                    JSONObject adJson = ary.getJSONObject(i);
                    String oldMid = "";
                    for(int j = 0; j < oldZips.size(); j++){
                        String[] pair = oldZips.get(j);
                        if(adJson.getString("id").equals(pair[0])){
                            oldMid = pair[1];
                            break;
                        }
                    }
                    // oldMid stays "" when no zip is recorded for this id, so any non-empty
                    // timestamp is treated as a new version; on a match the ad is fetched again
                    // only if the server's md5 is non-empty and differs from the stored zip's.
                    if(adJson.getString("timestamp").equals(oldMid)){
                        // same version: download again only when the md5 differs
                        String localMd5 = readAdFile(new String[]{adJson.getString("id"),
                                adJson.getString("url"),
                                adJson.getString("timestamp"),
                                adJson.optString("md5")});
                        if(adJson.optString("md5").length() > 0 &&
                                !adJson.optString("md5").equals(localMd5)){
                            // Files are deleted before the folder because File.delete fails on a
                            // non-empty folder; if extracted subfolders remain, the folder stays
                            // and downloadAd writes into it.
                            String adPath = basePath +
                                    adJson.getString("id") + "/";
                            File f = new File(adPath);

                            if(f.isDirectory()) {
                                File[] adFiles = f.listFiles();
                                for (File adFile : adFiles) {
                                    adFile.delete();
                                }
                                f.delete();
                            }

                            downloadAdIds.add(new String[]{adJson.getString("id"),
                                    adJson.getString("url"),
                                    adJson.getString("timestamp"),
                                    adJson.optString("md5")});
                        }
                    }else{
                        // Version differs or none was stored: the ad folder is cleared and the ad
                        // is queued for download.
                        String adPath = basePath +
                                adJson.getString("id") + "/";
                        File f = new File(adPath);

                        if(f.isDirectory()) {
                            File[] adFiles = f.listFiles();
                            for (File adFile : adFiles) {
                                adFile.delete();
                            }
                            f.delete();
                        }

                        downloadAdIds.add(new String[]{adJson.getString("id"),
                                adJson.getString("url"),
                                adJson.getString("timestamp"),
                                adJson.optString("md5")});
                    }
                }

                // ids feeds the preference writes after the downloads; parseAdItems publishes the
                // list's items for display.
                ids = getIdsAndMids(json);
                parseAdItems(json);
            }else if(code.equals("2")){
                // Code "2" reuses the last saved list; the default {"ad":[]} has no "timestamp",
                // so with nothing saved, getString below throws and the catch clears the stored
                // keys.
                String oldDataStr = storage.getString("mdsOldData", "{\"ad\":[]}");
                json = new JSONObject(oldDataStr);
                getIds(json);

                String basePath = activity.getFilesDir().getPath() +
                        adsDirName;

                File folder = new File(basePath);
                if(!folder.exists()){
                    folder.mkdirs();
                }
                if(folder.isDirectory()){
                    // Unlike code "1", no folders are removed here, and only the first well-formed
                    // zip in each folder is recorded before the break.
                    File[] subs = folder.listFiles();
                    for(File sub : subs){
                        // remember the version of the zip already stored
                        if(sub.listFiles().length > 1) {
                            File[] files = sub.listFiles();
                            for(File file : files){
                                String fn = file.getName();
                                if(fn.endsWith(".zip")){
                                    String[] spl = file.getName().split("_");
                                    if(spl.length == 2){
                                        String mid = spl[1];
                                        mid = mid.replace(".zip", "");
                                        oldZips.add(new String[]{spl[0], mid});
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                JSONArray ary = json.getJSONArray("ad");
                timestamp = json.getString("timestamp");
                for(int i = 0; i < ary.length(); i++){
                    JSONObject adJson = ary.getJSONObject(i);
                    String oldMid = "";
                    for(int j = 0; j < oldZips.size(); j++){
                        String[] pair = oldZips.get(j);
                        if(adJson.getString("id").equals(pair[0])){
                            oldMid = pair[1];
                            break;
                        }
                    }
                    if(adJson.getString("timestamp").equals(oldMid)){
                        // same version: download again only when the md5 differs
                        String localMd5 = readAdFile(new String[]{adJson.getString("id"),
                                adJson.getString("url"),
                                adJson.getString("timestamp"),
                                adJson.optString("md5")});
                        if(adJson.optString("md5").length() > 0 &&
                                !adJson.optString("md5").equals(localMd5)){
                            String adPath = basePath +
                                    adJson.getString("id") + "/";
                            File f = new File(adPath);

                            if(f.isDirectory()) {
                                File[] adFiles = f.listFiles();
                                for (File adFile : adFiles) {
                                    adFile.delete();
                                }
                                f.delete();
                            }

                            downloadAdIds.add(new String[]{adJson.getString("id"),
                                    adJson.getString("url"),
                                    adJson.getString("timestamp"),
                                    adJson.optString("md5")});
                        }
                    }else{
                        String adPath = basePath +
                                adJson.getString("id") + "/";
                        File f = new File(adPath);

                        if(f.isDirectory()) {
                            File[] adFiles = f.listFiles();
                            for (File adFile : adFiles) {
                                adFile.delete();
                            }
                            f.delete();
                        }

                        downloadAdIds.add(new String[]{adJson.getString("id"),
                                adJson.getString("url"),
                                adJson.getString("timestamp"),
                                adJson.optString("md5")});
                    }
                }

                // Same bookkeeping as code "1", built from the saved list rather than the
                // response.
                ids = getIdsAndMids(json);
                parseAdItems(json);
            }else if(code.equals("3")){
                // clear saved list and all ad files
                storage.remove("mdsListVersion");
                storage.remove("activeMdsId");
                storage.remove("activeMdsMId");
                storage.remove("mdsOldData");

                String basePath = activity.getFilesDir().getPath() +
                        adsDirName;

                File folder = new File(basePath);
                if(!folder.exists()){
                    folder.mkdirs();
                }
                if(folder.isDirectory()){
                    for(File sub : folder.listFiles()){
                        // Every entry under the ads folder is assumed to be a folder; a plain file
                        // makes listFiles return null and the loop throw.
                        File[] files = sub.listFiles();
                        for(File file : files){
                            deleteTree(file);
                        }
                        sub.delete();
                    }
                }
                // Returning here skips the download loop and the preference writes, so adIsReady
                // and adsCount keep their earlier values.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Clearing the saved list makes the next fetch ask with the all-zero version and
            // leaves code "2" with nothing to reuse.
            storage.remove("mdsListVersion");
            storage.remove("activeMdsId");
            storage.remove("activeMdsMId");
            storage.remove("mdsOldData");
        }

        // Runs after the catch as well, so ads queued before an exception are still downloaded;
        // downloads run one after another on the calling thread.
        if(downloadAdIds.size() > 0) {
            for (int i = 0; i < downloadAdIds.size(); i++) {
                downloadAd(downloadAdIds.get(i));
            }
        }

        try {
            // Only code "1" saves the whole response as mdsOldData, which a later code "2" reply
            // reads back; the other codes keep the earlier saved list.
            if(code.equals("1")){
                storage.putString("mdsListVersion", timestamp);
                storage.putString("activeMdsId", ids[0]);
                storage.putString("activeMdsMId", ids[1]);
                storage.putString("mdsOldData", response);
            }else{
                storage.putString("mdsListVersion", timestamp);
                storage.putString("activeMdsId", ids[0]);
                storage.putString("activeMdsMId", ids[1]);
            }

            // Reached only when every write above succeeds; adsCount mirrors the size of the list
            // set by parseAdItems, or 0 when it is null.
            CommonInfo.adIsReady = true;

            ArrayList<DratetoAdItem> adItemList = CommonInfo.adsFullPublishItems;
            CommonInfo.adsCount = adItemList == null ? 0 : adItemList.size();

        } catch (Exception e) {
            // A null ids, or the empty default array, makes ids[0] throw, so no ads are marked
            // ready.
            CommonInfo.adIsReady = false;
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET through HttpClient with gzip headers and an MT header; returns the body only for
     * HTTP 200 and null otherwise, which the fetch loop counts as a failed attempt.
     */
    public String httpGet(String url)
    {
        // 以下使用 HttpClient 執行 Get 方法

        String retStr = null;

        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = url;
        request.requestMode = 0;
        request.responseMode = 2;

        String[][] headers = new String[3][2];
        headers[0][0] = "Accept-Encoding";
        headers[0][1] = "gzip";
        headers[1][0] = "Content-Encoding";
        headers[1][1] = "gzip";
        headers[2][0] = "MT";
        MD5Util util = new MD5Util();
        String s = "<MT_HEADER_SALT>";
        // The MT value is the MD5 of a fixed string followed by getDateString, so it changes
        // whenever those 8 characters do.
        headers[2][1] = util.getMd5(s + getDateString());

        request.headers = headers;
        request.postData = null;

        HttpClient http = new HttpClient();
        HttpResult result = http.execute(request);

        if(result.resultCode == HttpURLConnection.HTTP_OK)
        {
            // ok
            retStr = result.body;
        }

        return retStr;
    }

    /**
     * Only its Runnable is used: startUpdate wraps it in a new Thread each time, so the retries
     * count is shared across runs.
     */
    private Thread fetchThread = new Thread(new Runnable() {

        int retries = 0;
        // switch to the next server and fetch again, at most 5 times
        public void retry()
        {
            try {
                // Five requests at most per run: run makes the first with retries at 1, this
                // method makes the next with retries at 2 to 5, and the call that brings it to 6
                // stops and clears fetching.
                retries++;

                if (retries <= 5) {
                    // Each retry moves to the next server and saves the index, so the next
                    // startUpdate begins with the server tried last.
                    serverPos++;

                    serverPos = serverPos % servers.length;
                    storage.putInt("mdsServerPos", serverPos);

                    // An absent key gives the all-zero version; an empty value, left by a failed
                    // handleResponse, is replaced by the same zeros before the request.
                    String savedAd = storage.getString("mdsListVersion", "00000000000000");

                    String jsonString = null;
                    if(savedAd.isEmpty())
                    {
                        String url = servers[serverPos] + "/v1/getADFileList?" + "00000000000000";
                        jsonString = httpGet(url);
                    }
                    else
                    {
                        String url = servers[serverPos] + "/v1/getADFileList?" + savedAd;
                        jsonString = httpGet(url);
                    }

                    if(jsonString == null)
                    {
                        // Recursive: each failed request calls retry again until the count passes
                        // 5.
                        retry();
                    }
                    else
                    {
                        // Reset before handling so the next startUpdate gets its full set of
                        // attempts.
                        retries = 0;
                        handleResponse(jsonString);
                        fetching = false;
                    }
                }
                else
                {
                    retries = 0;
                    fetching = false;
                }
            }catch (Exception e){
                // Exceptions from the request or handling count as a failed attempt and move on to
                // the next server.
                e.printStackTrace();
                retry();
            }
        }

        @Override
        public void run() {
            try{
                // Counts this first request, so retry allows four more requests before it stops.
                retries++;
                String savedAd = storage.getString("mdsListVersion", "00000000000000");
                String jsonString = null;
                if(savedAd.isEmpty())
                {
                    String url = servers[serverPos] + "/v1/getADFileList?" + "00000000000000";
                    jsonString = httpGet(url);
                }
                else
                {
                    String url = servers[serverPos] + "/v1/getADFileList?" + savedAd;
                    jsonString = httpGet(url);
                }

                long time = System.currentTimeMillis();
                // Records when the first request was made, whether or not it succeeded; retries do
                // not update it.
                storage.putLong("CheckAd", time);

                if(debug) {
                    Log.d("GetMdsUtility", servers[serverPos] + "/v1/getADFileList?" + savedAd);
                    Log.d("GetMdsUtility", jsonString == null ? "back Data null!" : jsonString);
                }
                if(jsonString == null)
                {
                    retry();
                }
                else
                {
                    retries = 0;
                    handleResponse(jsonString);
                    fetching = false;
                }
            }catch (Exception e){
                e.printStackTrace();
                retry();
            }
        }
    });

    /**
     * Reopens the preference store, then starts a background fetch only when MDS_ENABLE is set,
     * the network manager reports telecom type 0 and no fetch is running.
     */
    public void startUpdate()
    {
        storage = new PreferenceStore(activity);
        storage.open();

        if(AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.MDS_ENABLE, false)){
            if(NetworkManager.peekInstance().getTelecomType() == 0){
                if(!fetching) {
                    fetching = true;

                    // A Thread object can be started only once, so each update wraps the shared
                    // fetchThread Runnable in a new Thread.
                    Thread thread = new Thread(fetchThread);
                    thread.start();
                }
            }
        }
    }
}
