package com.drateto.finance.chart;

/**
 * Colours of the technical chart: the cursor line through the selected bar (and the value box on
 * it), and the line colours of an indicator by line index. TV mode (CommonInfo.isTV) uses colours
 * that keep their contrast on a television.
 */
public final class ChartColors
{
    /** Line colours of an indicator, line 0 first. */
    public static final int[] themeColors = {
            0xFFFFFFFF, 0xFFFFD700, 0xFFFF66CC, 0xFF33CC33, 0xFF3399FF, 0xFFFF8C00, 0xFF9966FF, 0xFF00CCCC, 0xFFCC3333 };
    public static final int[] tvThemeColors = {
            0xFFF0F0F0, 0xFFFFE040, 0xFFFF80D0, 0xFF50E050, 0xFF60B0FF, 0xFFFFA040, 0xFFB090FF, 0xFF40E0E0, 0xFFE05050 };
    /** Bars and areas drawn in two tones: primary for rising or positive, secondary for the rest. */
    public static final int[] primaryColors = { 0xFFFF3B3B, 0xFFFF8080, 0xFFFFC000 };
    public static final int[] secondaryColors = { 0xFF14B814, 0xFF80D080, 0xFF3399FF };

    private static int cursorColor = 0xFFB4B4B4;

    private ChartColors()
    {
    }

    /**
     * Whether a setting row of input kind paramType (IndicatorParams.getParamType) applies to a
     * parameter set of the given period type (IndicatorParams.type, 1 = day): rows of kind 3 are
     * day-only, every other kind applies to every period.
     */
    public static boolean isSupported(int periodType, int paramType)
    {
        return paramType != 3 || periodType == 1;
    }

    /** The note shown on a row that isSupported refuses: the day-only text for kind 3, else "". */
    public static String getUnsupportedMessage(int paramType, java.util.Properties texts)
    {
        return paramType == 3 ? texts.getProperty("CHART_NOT_SUPPORT_DAY_ONLY", "") : "";
    }

    public static int getCursorColor()
    {
        return cursorColor;
    }

    public static void setCursorColor(int color)
    {
        cursorColor = color;
    }
}
