/*
 * Implements the account-side callbacks of BaseImplOther for one Activity, mostly by forwarding to
 * static helpers, to process-wide singletons such as Properties, ACCInfo and DebugUtil, or to the
 * activity itself when it implements AccountHost. The activity given to the constructor is the
 * only per-instance state, and the delegating overloads that take an Activity ignore their
 * argument and use it instead. The largest path, getTPTemplate, asks the push channel for a file
 * list and compares each listed date code with the one saved under a DATE_ preference key. It
 * downloads only changed files into the app's files directory, unpacks .zip and .zp archives on
 * background threads and records the new date code once a file is in place.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bumptech.glide.util.LruCache;
import com.drateto.finance.sqlite.util.AesCipher;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.accounts.AccountsUtil;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.Properties;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.AccountMenuCache;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DebugUtil;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.AccountPopup;
import com.drateto.trade.account.TendyHelper;
import com.drateto.trade.setup.BiometricSetup;
import com.drateto.trade.setup.FingerprintSetup;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.trade.BaseImplOther;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.ui.ids.DrawableIds;
import app.security.PinningHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AppImplOther extends BaseImplOther {

    /**
     * Host activity given at construction; every AccountHost and IFunction cast, preference store
     * and files-directory path in this class uses it rather than any Activity passed to a method.
     */
    private Activity activity;

    public AppImplOther(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setPreference(Context context, String s, byte[] bytes) {
        // Stores the bytes under key s through CertificateUtil; getPreference reads the same key
        // back through the same helper.
        CertificateUtil.savePreference(context, s, bytes);
    }

    @Override
    public byte[] getPreference(Context context, String s) {
        return CertificateUtil.loadPreference(context, s);
    }

    @Override
    public void setTendy(final Context context, int type, String tendyToken) {

        // A fresh helper is built on each call, so nothing is kept between calls; setup runs
        // before show.
        TendyHelper tendy = new TendyHelper();
        tendy.setup(context, 1, tendyToken);
        tendy.show();
    }

    @Override
    public void doMenuCache() {
        // Shared account icon cache; whenever it already holds entries the method returns early
        // and nothing is rebuilt.
        LruCache<String, Bitmap> mMemoryCache = AccountsUtil.getCache();
        if (mMemoryCache.getCurrentSize() > 0) return;
        java.util.Properties p = CommonUtility.getTradeIconProperties(activity);
        // The account list depends on the trade icon properties and on the global
        // isUsingAccountsV2 flag, and AccountMenuCache is then given the shared cache to build
        // into for those accounts.
        ArrayList<String> accountList = AccountsUtil.getAccountList(activity, p, CommonInfo.isUsingAccountsV2);
        new AccountMenuCache(activity).build(activity, mMemoryCache, accountList);
    }

    @Override
    public String getSecuritiesPropertiesMode() {
        // Mode and web-view URL live on the Properties singleton, so these getters and setters
        // share state with every other reader of Properties.getInstance().
        return Properties.getInstance().mode;
    }

    @Override
    public void setSecuritiesPropertiesMode(String s) {
        Properties.getInstance().mode = s;
    }

    @Override
    public String getSecuritiesPropertiesWVURL() {
        return Properties.getInstance().wvUrl;
    }

    @Override
    public void setSecuritiesPropertiesWVURL(String s) {
        Properties.getInstance().wvUrl = s;
    }

    @Override
    public Object getActiveBack(Activity activity) {
        // The Activity argument is ignored; the lookup uses the activity held by this object.
        return getActiveBack();
    }

    @Override
    public boolean activeBackNewIsShowing(Object o) {
        // Values come from getActiveBack and may be null or another type; anything that is not an
        // AccountPopup is reported as not showing.
        if (o instanceof AccountPopup) {
            AccountPopup popup = (AccountPopup) o;
            return popup.isShowing();
        }

        return false;
    }

    @Override
    public void activeBackNewMovePopupWindow(Object o, int x, int y, int w, int h) {
        // Non-AccountPopup values, including null, are ignored and nothing is moved.
        if (o instanceof AccountPopup) {
            AccountPopup popup = (AccountPopup) o;
            popup.movePopupWindow(x, y, w, h);
        }
    }

    /**
     * Passes gKind and gPrice to the host as login parameters; the activity is cast without a
     * check, so a host that is not an AccountHost throws ClassCastException here.
     */
    @Override
    public void uploadCBSGroup(String gKind, String gPrice) {
        ((AccountHost) activity).setLoginParam(gKind, gPrice);
    }


    @Override
    public boolean customOverrideUrlLoad(String s) {
        // Unchecked cast as in uploadCBSGroup, so a non-AccountHost activity fails with
        // ClassCastException.
        return ((AccountHost) activity).customOverrideUrlLoad(s);
    }

    @Override
    public String encryptByAES(String s) {
        return AesCipher.encrypt(s);
    }

    @Override
    public String decryptByAES(String s) {
        return AesCipher.decrypt(s);
    }

    /**
     * Splits a raw TP response into a fixed header and a payload: bytes 0 to 20 hold the file
     * name, bytes 21 to 35 the version, and the payload starts at offset 41. For a 141-byte
     * response fileSize is 141 - 41 = 100 and data holds bytes 41 to 140; a response of 41 bytes
     * or fewer gives fileSize 0 or less and data stays unset, which callers treat as no file.
     */
    private TPTelegramData buildTelegramData(Response response) {
        TPTelegramData telegramData = new TPTelegramData();
        telegramData.fileName = CacheUtil.readString(response.data, 0, 21);
        telegramData.version = CacheUtil.readBytes(response.data, 21, 15);
        telegramData.fileSize = response.data.length - 41;
        if (telegramData.fileSize > 0)
            telegramData.data = CacheUtil.readBytes(response.data, 41, telegramData.fileSize);
        return telegramData;
    }

    @Override
    public void getTPTemplate() {
        final Activity activity = this.activity;
        // Asks for the FILES list as a .txt for the current TP product and productORG.
        String request = TelegramBuilder.buildRequestName("FILES", "00000000000000", "COM", ".txt",
                ACCInfo.getInstance().getTPProdID(), CommonInfo.productORG);
        // Channel "TP" with type 3 is used both for this list and for each file request below; the
        // empty timeout callback means a lost reply leaves every stored date code unchanged.
        PushSender.getInstance().send("TP", (byte) 3, ACCInfo.getInstance().getTPProdID(), request, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    TPTelegramData filesTelegram = buildTelegramData(response);
                    if (filesTelegram.fileSize > 0) {
                        // The list is text lines separated by CRLF: the first holds the entry
                        // count after an @ sign, and each following line is a semicolon-separated
                        // entry whose field 0 is the date code and field 2 the file name. For
                        // example "@2\r\nd1;x;f1.zip\r\nd2;y;f2.txt" gives count 2 and entries for
                        // f1.zip and f2.txt.
                        String data = CacheUtil.toText(filesTelegram.data);
                        PreferenceStore pref = TradeUtility.getPreferenceStore(activity);
                        final String[] fields = data.split("\r\n");
                        try {
                            // A non-numeric first line, or fewer lines than the count, throws here
                            // or in the loop and lands in the catch below, which stops the loop
                            // and shows a toast; downloads already started carry on.
                            int count = Integer.valueOf(fields[0].replace("@", ""));
                            for (int i = 0; i < count; i++) {
                                String[] fileEntry = fields[i + 1].split(";");
                                // Entries with fewer than three fields are skipped because field 2
                                // supplies both the requested file name and the DATE_ key.
                                if (fileEntry.length < 3) continue;
                                // Date code saved for this file name when it was last stored; a
                                // listed code that differs from it triggers a download.
                                final String dateCode = pref.getString("DATE_" + fileEntry[2], "");
                                if (fileEntry.length > 0 && !fileEntry[0].equals(dateCode))
                                {
                                    final String[] finalFileEntry = fileEntry;
                                    // The date is recorded only after the file has been stored,
                                    // so a failed download is requested again on a later run.
                                    if (fileEntry.length > 2) {
                                        // Requests the file by its listed name with an empty
                                        // extension, reusing the product ID and productORG of the
                                        // list request.
                                        String request = TelegramBuilder.buildRequestName(
                                                finalFileEntry[2], "00000000000000", "COM", "",
                                                ACCInfo.getInstance().getTPProdID(), CommonInfo.productORG);
                                        PushSender.getInstance().send("TP", (byte) 3,
                                                ACCInfo.getInstance().getTPProdID(), request, new TelegramCallback() {
                                                    @Override
                                                    public void callback(Response response) {
                                                        // Each file reply is parsed with the same header
                                                        // layout; an empty payload writes nothing and
                                                        // records no date code.
                                                        TPTelegramData data = buildTelegramData(response);
                                                        if (data.fileSize > 0) {
                                                            try {
                                                                final File filesDir = activity.getFilesDir();
                                                                // The target name comes from the reply header rather
                                                                // than from the list entry.
                                                                final String filePath = filesDir.getPath() + "/" + data.fileName;
                                                                // A header name such as "../x" resolves outside the
                                                                // files directory, so nothing is written and no date
                                                                // code is stored.
                                                                if (!isWithinDirectory(filesDir, new File(filePath))) {
                                                                    return;
                                                                }
                                                                // For .zp archives the unpack folder is the name
                                                                // without its three-character suffix, e.g.
                                                                // "certs.zp" unpacks into filesDir/certs, and that
                                                                // folder must also resolve inside the files
                                                                // directory before anything is written.
                                                                if (filePath.endsWith(".zp") && !isWithinDirectory(filesDir,
                                                                        new File(filesDir, data.fileName.substring(0, data.fileName.length() - 3)))) {
                                                                    return;
                                                                }
                                                                // Writes the whole payload, replacing any existing
                                                                // file of that name, before any unpacking starts.
                                                                writeFile(data.data, filePath);
                                                                if (filePath.endsWith(".zip")) {
                                                                    // Unpacking runs on a new thread; the archive is
                                                                    // deleted and the date code recorded only after
                                                                    // unzipFile returns, so a failed unzip leaves the
                                                                    // stored date code as it was.
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                CommonUtility.unzipFile(filePath,
                                                                                        activity.getFilesDir().getPath() + "/");

                                                                                new File(filePath).delete();
                                                                                // A path containing billreport also initialises the
                                                                                // active-message web view through the static
                                                                                // TradeImpl.account, after unpacking and the date
                                                                                // update.
                                                                                TradeUtility.getPreferenceStore(AppImplOther.this.activity).putString("DATE_" + finalFileEntry[2], finalFileEntry[0]);
                                                                                //Billreport
                                                                                if( filePath.contains("billreport") )
                                                                                    TradeImpl.account.initActiveMessageWebView(AppImplOther.this.activity);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }).start();
                                                                } else if(filePath.endsWith(".zp")) {
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                // Same folder name as the check above, so the
                                                                                // password-protected contents land in filesDir/<name
                                                                                // without .zp>/.
                                                                                String unzipFolderName = data.fileName.substring(0, data.fileName.length() - 3);
                                                                                CommonUtility.unzipWithPassword(filePath,
                                                                                        activity.getFilesDir().getPath() + "/" + unzipFolderName + "/", PinningHelper.password);

                                                                                new File(filePath).delete();
                                                                                TradeUtility.getPreferenceStore(AppImplOther.this.activity).putString("DATE_" + finalFileEntry[2], finalFileEntry[0]);

                                                                                // PinningHelper.refresh runs last, after unpacking,
                                                                                // deleting the archive and recording the date code.
                                                                                PinningHelper.refresh(activity);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }).start();
                                                                } else {
                                                                    // Files that are neither .zip nor .zp need no
                                                                    // further step, so their date code is recorded at
                                                                    // once on the callback thread.
                                                                    TradeUtility.getPreferenceStore(activity).putString("DATE_" + finalFileEntry[2], finalFileEntry[0]);
                                                                }
                                                            } catch (Exception e) {
                                                                // Write or path-resolution failures are only logged
                                                                // and leave the stored date code unchanged.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void callbackTimeout() {
                                                    }
                                                });
                                    }
                                }
                                else
                                {
                                    // An up-to-date billreport.zip is not downloaded again, but
                                    // the active-message web view is still initialised.
                                    if (fileEntry.length > 2 && "billreport.zip".equals(fileEntry[2]))
                                    {
                                        TradeImpl.account.initActiveMessageWebView(AppImplOther.this.activity);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The toast is posted through runOnUiThread so it is shown on the main
                            // thread whichever thread runs this callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(activity, "檔案內容有誤");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Failures outside the list parsing, such as in buildTelegramData or the text
                    // conversion, are only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The separator in the
     * prefix test keeps a sibling such as /files2 from passing for base /files, and the base
     * directory itself counts as inside.
     */
    private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * The stream is closed in finally, so a failing write still releases the file handle before
     * the IOException propagates.
     */
    private void writeFile(byte[] data, String filePath) throws IOException {
        FileOutputStream os = new FileOutputStream(filePath);
        try {
            os.write(data);
        } finally {
            os.close();
        }
    }

    @Override
    public byte[] loadDataFromSQLlite(Context context, String s) {
        // Loading and saving both go through SecureByteStorage keyed by s.
        return com.drateto.finance.sqlite.util.SecureByteStorage.loadBytes(context, s);
    }

    @Override
    public void saveDataToSQLlite(Context context, String s, byte[] bytes) {
        com.drateto.finance.sqlite.util.SecureByteStorage.saveBytes(context, s, bytes);
    }

    @Override
    public Object getActiveBack() {
        // Returns null when the host is not an AccountHost; activeBackNewIsShowing then reports
        // false for it.
        Activity activity = this.activity;
        if (activity instanceof AccountHost) {
            return ((AccountHost) activity).getActiveBack(activity);
        }
        return null;
    }


    @Override
    public boolean doSecuritiesAction(String type, String data, Object target) {
        Activity activity = this.activity;
        // A host that is not an AccountHost handles no action, reported as false.
        if (activity instanceof AccountHost) {
            return ((AccountHost) activity).doSecuritiesAction(type, data, target);
        }
        return false;
    }

    @Override
    public Drawable getBackgroundDrawable(String s) {
        Activity activity = this.activity;
        if (activity instanceof AccountHost) {
            return ((AccountHost) activity).getBackgroundDrawable(s);
        }
        return null;
    }

    @Override
    public int getMaxGroupNameLength() {
        Activity activity = this.activity;
        // Cast without a check, unlike the neighbouring delegates, so a non-AccountHost host
        // throws ClassCastException.
        return ((AccountHost) activity).getMaxGroupNameLength(activity);
    }

    @Override
    public boolean receiverThirdpartyData() {
        // Applies only when ACCInfo.isInSystem is set, the product ID upper-cases to CBS (so "cbs"
        // also matches) and no user is stored at index 0. Then the host, which must implement
        // IFunction, is asked to run the CustomTpLogin event and true is returned; otherwise
        // nothing happens and false is returned.
        if (ACCInfo.getInstance().isInSystem && ACCInfo.getInstance().getTPProdID().toUpperCase().equals("CBS")
                && UserGroup.getInstance().getUser(0) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "CustomTpLogin");
            ((IFunction) activity).doFunctionEvent(bundle);
            return true;
        }

        return false;
    }

    @Override
    public boolean doIntentPage() {
        Activity activity = this.activity;
        // Short-circuits: a non-AccountHost host gives false without any cast.
        return activity instanceof AccountHost && ((AccountHost) activity).doIntentPage();
    }

    @Override
    public void setDebug(int n) {
        DebugUtil.setMode(n);
    }

    @Override
    public int getDebugMode() {
        return DebugUtil.getMode();
    }

    @Override
    public int[] getActiveMessageGuideViewList(Activity activity)
    {
        // Builds a new array on each call holding the two guide drawable IDs in a fixed order; the
        // Activity argument is not used.
        return  new int[]{ DrawableIds.active_message_guide_view_1, DrawableIds.active_message_guide_view_2 };
    }


    @Override
    public boolean getUseCustomFonts() {
        return ACCInfo.getInstance().isUseCustomFonts();
    }

    @Override
    public boolean isSecuritiesGroup(String group) {
        // True only for a single upper-case ASCII letter: "A" passes, "AB" and "a" do not, and a
        // null group throws NullPointerException.
        return group.matches("[A-Z]");
    }

    @Override
    public Bitmap getActiveMessageGuideView(Activity activity) {
        // Decodes the resource on every call, so each call returns a new Bitmap.
        return BitmapFactory.decodeResource(activity.getResources(), DrawableIds.active_message_guide_view);
    }

    @Override
    public void doMenuCache(Activity activity) {
        // Like the other delegating overloads below, the argument is ignored and the constructor's
        // activity is used.
        doMenuCache();
    }

    @Override
    public void getTPTemplate(Activity activity) {
    }

    @Override
    public int getMaxGroupNameLength(Activity activity) {
        return getMaxGroupNameLength();
    }

    @Override
    public Drawable getBackgroundDrawable(Activity activity, String s) {
        return getBackgroundDrawable(s);
    }

    @Override
    public boolean receiverThirdpartyData(Activity activity) {
        return receiverThirdpartyData();
    }

    @Override
    public boolean doIntentPage(Activity activity) {
        return doIntentPage();
    }

    @Override
    public boolean doSecuritiesAction(Activity activity, String type, String data, Object target) {
        return doSecuritiesAction(type, data, target);
    }

    @Override
    public boolean isFastDoubleClick() {
        TradeUtility.prepareFastClick();
        return TradeUtility.isFastClick();

    }

    @Override
    public boolean isFingerprintSupport() {
        // Reports support when either the fingerprint setup is available or biometric setup is
        // enabled.
        return FingerprintSetup.available || BiometricSetup.enabled;
    }

    @Override
    public boolean hasRegisteredFinger() {
        return FingerprintSetup.available || FingerprintSetup.hasRegisteredFinger();
    }
}
