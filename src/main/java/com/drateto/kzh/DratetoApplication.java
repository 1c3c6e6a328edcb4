/*
 * Application entry point that prepares process-wide state before any screen runs. onCreate sets
 * the WebView data directory suffix and fills CommonInfo from string resources, the default
 * WebView user agent and package info. It then turns on a fixed set of ACCInfo features, sets log
 * levels and loads the native libraries. A missing native library ends startup with a
 * RuntimeException, while ordinary exceptions during loading are only printed.
 */
package com.drateto.kzh;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.finance.sqlite.util.SecureByteStorage;
import com.drateto.jni.NativeLoader;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.utility.SecuritiesLog;
import com.drateto.util.Lz4;
import com.drateto.util.Zstd;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SharePreferenceKey;

import app.calnodex.Logger;

public class DratetoApplication extends MultiDexApplication {

    private void setWebViewProcessSuffix() {
        // On API 28 and later, any process not named "com.mtk" gets its own WebView data directory
        // suffix; older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!"com.mtk".equals(processName)) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the WebView created below, since the data directory suffix can only be
        // set before the first WebView in the process.
        setWebViewProcessSuffix();
        CommonInfo.prodID = getString(R.string.app_pid);
        CommonInfo.platform = "ANDROID";
        CommonInfo.device = "PHONE";

        CommonInfo.productName = getString(R.string.app_name);
        CommonInfo.productNameShort = getString(R.string.app_name_short);

        CommonInfo.settingDirectory = getString(R.string.setting_directory);
        // The product_type string must hold an integer; any other text throws
        // NumberFormatException here and stops startup.
        CommonInfo.productType = Integer.parseInt(getString(R.string.product_type));
        CommonInfo.setSecSN(getString(R.string.app_sn));
        CommonInfo.developShowMode = getString(R.string.develop_show_mode);

        CommonInfo.isUsingOrderScreenV2 = true;

        // A throwaway WebView is built only to read the default user agent string.
        WebView webview = new WebView(this);
        WebSettings settings = webview.getSettings();
        CommonInfo.userAgent = settings.getUserAgentString();

        try {
            // If the package lookup fails, the exception is swallowed and the three package fields
            // are not assigned.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            CommonInfo.packageName = pInfo.packageName;
            CommonInfo.versionName = pInfo.versionName;
            CommonInfo.versionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Only product type 100001 turns trading on; other types leave isTrade and the trade flag
        // untouched.
        if (CommonInfo.productType == 100001) {
            CommonInfo.isTrade = true;
            ACCInfo.getInstance().setTradeEnabled(true);
        }
        ACCInfo.getInstance().setTPProdID(CommonInfo.prodID);
        ACCInfo.getInstance().setMultiAccountManage(true);
        ACCInfo.getInstance().setQuickOrderEnabled(true);
        ACCInfo.getInstance().setActivity(this);
        ACCInfo.getInstance().setOrderConfirmEnabled(true);
        ACCInfo.getInstance().setFastLoginEnabled(true);
        ACCInfo.getInstance().setWhitelistStockEnabled(true);
        ACCInfo.getInstance().setAddStockToTopByContract(true);
        ACCInfo.getInstance().setStockTopSortEnabled(true);
        ACCInfo.getInstance().setContractSortEnabled(true);
        ACCInfo.getInstance().setAgreementMode(2);
        ACCInfo.getInstance().setAccountSystemFlag("Y");
        ACCInfo.getInstance().setOpenOddLotTrading(true);
        ACCInfo.getInstance().setOddLotOrderEnabled(true);
        ACCInfo.getInstance().setOddLotQueryEnabled(true);
        ACCInfo.getInstance().setPushEnabled(true);
        ACCInfo.getInstance().setGroupOrderEnabled(true);
        ACCInfo.getInstance().setFINGER_TOUCH(true);

        PreferenceStore preference = new PreferenceStore(this);
        preference.load();
        // Stores false under NEED_ODD_LOT_GUIDE_VIEW on every launch, after the store has been
        // loaded.
        preference.putBoolean(
                SharePreferenceKey.NEED_ODD_LOT_GUIDE_VIEW,
                false
        );

        ACCInfo.getInstance().setOddLotGuideEnabled(true);
        ACCInfo.getInstance().setSecuritiesName("示範公司");

        Logger.level = 3;
        AppLog.setLogLevel(Log.DEBUG);
        SecuritiesLog.setLogLevel(Log.DEBUG);

        // Read before the native load and passed to SecureByteStorage.init below.
        boolean encrypt = getResources().getBoolean(R.bool.encrypt);

        try {
            // loadNativeLibrary reports failures other than Errors by returning false, which is
            // ignored here; an UnsatisfiedLinkError becomes a RuntimeException so startup fails.
            NativeLoader.loadNativeLibrary(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            throw new RuntimeException("Load JNI ERROR");
        }

        SecureByteStorage.init(this, encrypt);

        try {
            // The Lz4 and Zstd loaders follow the same pattern.
            Lz4.ensureLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            throw new RuntimeException("Load Lz4 JNI ERROR");
        }

        try {
            Zstd.ensureLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            throw new RuntimeException("Load Zstd JNI ERROR");
        }


    }
}
