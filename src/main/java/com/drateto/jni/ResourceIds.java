/*
 * Exposes app string resource ids so jni code can read the native library name and version.
 */
package com.drateto.jni;

import com.drateto.kzh.R;

public final class ResourceIds {
    public static final int app_name = R.string.app_name;
    public static final int so_name = R.string.so_name;
    public static final int so_ver = R.string.so_ver;
}
