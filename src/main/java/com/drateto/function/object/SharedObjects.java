/*
 * Both fields are the AppConfig instances themselves, so writes made here reach every other name
 * for them.
 */
package com.drateto.function.object;

import android.os.Bundle;

/** DetailQuoteFragment's names for AppConfig.AppPreferences and AppConfig.ObserverRegistry. */
public class SharedObjects {
    public static final Bundle preferences = AppConfig.AppPreferences;
    public static final com.drateto.function.ObserverRegistry observers = AppConfig.ObserverRegistry;
}
