/*
 * Lists drawable resource ids under the names of their files, so code reaches each drawable
 * through one constant equal to its R.drawable id. A constant is only an id: the image itself
 * comes from Resources.getDrawable or ContextCompat.getDrawable with a Context. Ids are
 * regenerated by each build, so they can be passed around in memory but should not be stored.
 */
package com.drateto.function;

/**
 * Drawable resource ids (res/drawable) read by name from code.
 */
public final class DrawableRes2 {
    public static final int bg_news_channel_popupwindow_selected = R.drawable.bg_news_channel_popupwindow_selected;
    public static final int bg_news_channel_popwindow_normal = R.drawable.bg_news_channel_popwindow_normal;
    public static final int bk_icon_vol_bear_13 = R.drawable.bk_icon_vol_bear_13;
    public static final int bk_icon_vol_bull_13 = R.drawable.bk_icon_vol_bull_13;
    public static final int bk_img_banner_official_one_1 = R.drawable.bk_img_banner_official_one_1;
    public static final int bk_tabbar_esun = R.drawable.bk_tabbar_esun;
    /**
     * The tab bar icons come in _n and _p pairs for indices one to five; the two files of a pair
     * are separate resources with separate ids.
     */
    public static final int bk_tabbar_index1_n = R.drawable.bk_tabbar_index1_n;
    public static final int bk_tabbar_index1_p = R.drawable.bk_tabbar_index1_p;
    public static final int bk_tabbar_index2_n = R.drawable.bk_tabbar_index2_n;
    public static final int bk_tabbar_index2_p = R.drawable.bk_tabbar_index2_p;
    public static final int bk_tabbar_index3_n = R.drawable.bk_tabbar_index3_n;
    public static final int bk_tabbar_index3_p = R.drawable.bk_tabbar_index3_p;
    public static final int bk_tabbar_index4_n = R.drawable.bk_tabbar_index4_n;
    public static final int bk_tabbar_index4_p = R.drawable.bk_tabbar_index4_p;
    public static final int bk_tabbar_index5_n = R.drawable.bk_tabbar_index5_n;
    public static final int bk_tabbar_index5_p = R.drawable.bk_tabbar_index5_p;
    public static final int bk_tabbar_mls = R.drawable.bk_tabbar_mls;
    public static final int bk_tabbar_psc = R.drawable.bk_tabbar_psc;
    public static final int bk_tabbar_wls = R.drawable.bk_tabbar_wls;
    /**
     * Ids are plain ints with no type check, so passing one of these where a colour or dimension
     * id is expected compiles but fails when the resource is read.
     */
    public static final int btn_back_2 = R.drawable.btn_back_2;
    public static final int btn_more_down_normal = R.drawable.btn_more_down_normal;
    public static final int btn_short_buy = R.drawable.btn_short_buy;
    public static final int btn_short_home = R.drawable.btn_short_home;
    public static final int btn_short_tradecheck = R.drawable.btn_short_tradecheck;
    public static final int btn_short_voicebuy = R.drawable.btn_short_voicebuy;
    public static final int icon_new_mid = R.drawable.icon_new_mid;
    public static final int new_minute_price_hint = R.drawable.new_minute_price_hint;
    public static final int null_list_selector = R.drawable.null_list_selector;
    public static final int phn_btn_selector_transparent = R.drawable.phn_btn_selector_transparent;
    public static final int refernceline_hint = R.drawable.refernceline_hint;
    /**
     * Each name must match a file in res/drawable exactly; renaming the file means renaming the
     * constant, or the build stops here.
     */
    public static final int shape_black = R.drawable.shape_black;
    public static final int stockinfo_btn_close = R.drawable.stockinfo_btn_close;
    public static final int stockinfo_btn_open = R.drawable.stockinfo_btn_open;
    public static final int tech_button_arrow2 = R.drawable.tech_button_arrow2;
}
