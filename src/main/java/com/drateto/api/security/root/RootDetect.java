package com.drateto.api.security.root;

import android.os.Build;

import java.io.File;

/**
 * Root check the login flow runs when the broker enables it (ACCInfo enableRootDetect): a
 * test-keys build, or an su binary or superuser app in the usual places, counts as rooted.
 */
public class RootDetect {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su", "/system/app/Superuser.apk"
    };

    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys"))
            return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }
}
