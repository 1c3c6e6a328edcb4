package com.drateto.function.object;

import android.os.Bundle;

/** MyDrateto's name for the hand-over bundle (AppInfo.info): it leaves "otpBundle" there. */
public class GlobalParams {
    public static final Bundle bundle = AppInfo.info;
}
