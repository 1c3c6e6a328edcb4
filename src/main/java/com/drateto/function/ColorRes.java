/*
 * Gives code one place to name colour resource ids: each constant holds the R.color id of the same
 * name, not a colour value.
 */
package com.drateto.function;

/**
 * Colour resource ids (res/values/colors.xml; cht_tab_intent_indicator_text is a state list in res/color).
 */
public final class ColorRes {
    public static final int DIALOG_DIVIDER_COLOR = R.color.DIALOG_DIVIDER_COLOR;
    /**
     * A state list: read it with getColorStateList, since getColor gives only its default colour.
     */
    public static final int cht_tab_intent_indicator_text = R.color.cht_tab_intent_indicator_text;
    public static final int deep_gray = R.color.deep_gray;
    public static final int system_setting_custom_new_version_text_color = R.color.system_setting_custom_new_version_text_color;
    public static final int version_color = R.color.version_color;
    public static final int white = R.color.white;
}
