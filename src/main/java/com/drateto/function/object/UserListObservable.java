package com.drateto.function.object;

import android.os.Bundle;

/** OddLotFragment's names for the shared window state (AppConfig.AppPreferences) and registry. */
public class UserListObservable {
    public static final Bundle windowState = AppConfig.AppPreferences;
    public static final com.drateto.function.ObserverRegistry observable = AppConfig.ObserverRegistry;
}
