package com.drateto.function.object;

import android.os.Bundle;

/**
 * The process-wide hand-over bundle: alert data kept for after login (ALERT_TEMP_DATA), IM
 * message data (IM_MSG_DATA), the OTP arguments MyDrateto leaves for the login flow
 * ("otpBundle"). The same bundle is AppConfig.AppPreferences and GlobalParams.bundle.
 */
public class AppInfo {
    public static final Bundle info = new Bundle();
}
