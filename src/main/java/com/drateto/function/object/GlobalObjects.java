/*
 * Both fields refer to the same instances AppConfig holds, so a value put through one is seen
 * through every other name.
 */
package com.drateto.function.object;

import android.os.Bundle;

/** OddLotBestFiveFragment's names for AppConfig.AppPreferences and AppConfig.ObserverRegistry. */
public class GlobalObjects {
    public static final Bundle appPreferences = AppConfig.AppPreferences;
    public static final com.drateto.function.ObserverRegistry observerRegistry = AppConfig.ObserverRegistry;
}
