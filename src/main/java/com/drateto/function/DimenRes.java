/*
 * Names dimension resource ids after their entries in dimens.xml; each constant is only an id, so
 * a size in pixels always comes from Resources.
 */
package com.drateto.function;

/**
 * Dimension resource ids (res/values/dimens.xml), read through getDimension/getDimensionPixelSize.
 */
public final class DimenRes {
    /**
     * getDimension gives the size in pixels as a float; getDimensionPixelSize rounds it to an int
     * and keeps any non-zero size at least one pixel.
     */
    public static final int actionbar_button_height = R.dimen.actionbar_button_height;
    public static final int actionbar_button_width = R.dimen.actionbar_button_width;
    public static final int actionbar_height = R.dimen.actionbar_height;
    public static final int actionbar_stock_name_text_size = R.dimen.actionbar_stock_name_text_size;
    public static final int actionbar_title_name_text_size = R.dimen.actionbar_title_name_text_size;
    public static final int diagram_nc_time_text_range = R.dimen.diagram_nc_time_text_range;
    public static final int dmn_pnl_chart_full_height = R.dimen.dmn_pnl_chart_full_height;
    public static final int dmn_pnl_chart_sub_height = R.dimen.dmn_pnl_chart_sub_height;
    public static final int dmn_pnl_height = R.dimen.dmn_pnl_height;
    public static final int dmn_txt_textsize = R.dimen.dmn_txt_textsize;
    public static final int margin_5 = R.dimen.margin_5;
    /**
     * Each constant needs a resource of the same name, so removing an entry from dimens.xml stops
     * this class from compiling.
     */
    public static final int toolbar_height = R.dimen.toolbar_height;
    public static final int toolbar_height_2 = R.dimen.toolbar_height_2;
}
