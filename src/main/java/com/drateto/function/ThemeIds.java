package com.drateto.function;

/**
 * Style resource ids: the dialog theme and the window animations of bottom and right slide-in dialogs.
 */
public final class ThemeIds {
    public static final int DialogTheme = R.style.DialogTheme;
    public static final int phone_Animation_Dialog_BottomIn300 = R.style.phone_Animation_Dialog_BottomIn300;
    public static final int phone_Animation_Dialog_RightIn300 = R.style.phone_Animation_Dialog_RightIn300;
}
