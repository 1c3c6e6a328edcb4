/*
 * Named int constants, one per configured integer, used only as keys for lookups. There are 83 of
 * them, listed in name order, and each value is exactly one above the one before it, from
 * 2131361792 up to 2131361874. The class is final and holds nothing but these static fields, so it
 * is never instantiated or subclassed; callers refer to the fields directly, such as
 * DimenIds.charge_setting_frame_spinner_text_size. Because each field is a static final int set to
 * a literal, Java inlines its value into every caller at compile time, so changing a value here
 * only takes effect in classes that are recompiled too.
 */
package com.drateto.function;

/**
 * Integer ids passed to StockDetailHelper.getActivityInteger together with an activity to read a
 * configured integer. The fragments here scale some of the values they read with
 * DisplayUtil.scaleSize.
 */
public final class DimenIds {
    /**
     * Every value here is a literal, not computed, so the one-apart sequence holds only as long as
     * each edit keeps it. Nothing in the class checks it or relies on it.
     */
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int alert_condition_setting_btn_num = 2131361794;
    public static final int alert_condition_setting_no_item_text_size = 2131361795;
    public static final int alert_condition_setting_stk_name_text_size = 2131361796;
    public static final int alert_condition_setting_subtitle_text_size = 2131361797;
    public static final int alert_condition_setting_tab_text_size = 2131361798;
    public static final int alert_condition_setting_title_text_size = 2131361799;
    public static final int app_bar_elevation_anim_duration = 2131361800;
    public static final int bottom_sheet_slide_duration = 2131361801;
    public static final int cancel_button_image_alpha = 2131361802;
    /**
     * AutoLogoutSettingFragment reads this in onCreate and stores it as choiceTitleTextSize. It
     * then scales it with DisplayUtil.scaleSize before fitting the choice title text to the screen
     * width.
     */
    public static final int charge_setting_frame_choice_title_text_size = 2131361803;
    /**
     * AutoLogoutSettingFragment passes this id to StockDetailHelper.getActivityInteger in
     * onCreate.
     */
    public static final int charge_setting_frame_content_text_size = 2131361804;
    /**
     * AutoLogoutSettingFragment reads this in onCreate as spinnerTextSize. It then scales it with
     * DisplayUtil.scaleSize and applies it to the spinner adapter's text size.
     */
    public static final int charge_setting_frame_spinner_text_size = 2131361805;
    public static final int config_tooltipAnimTime = 2131361806;
    public static final int deal_vol_frame_deal_status_single_vol_text_size = 2131361807;
    public static final int deal_vol_frame_title_text_size = 2131361808;
    public static final int design_snackbar_text_max_lines = 2131361809;
    public static final int design_tab_indicator_anim_duration_ms = 2131361810;
    public static final int detail_quote_text_size = 2131361811;
    public static final int dmn_chart_jdk1_textsize = 2131361812;
    public static final int finance_list_viewpager_column_text_size = 2131361813;
    public static final int finance_list_viewpager_name_text_size = 2131361814;
    public static final int finance_list_viewpager_sub_name_text_size = 2131361815;
    public static final int finance_list_viewpager_title_text_size = 2131361816;
    public static final int google_play_services_version = 2131361817;
    public static final int hide_password_duration = 2131361818;
    public static final int list_Alert_Pic_size = 2131361819;
    public static final int list_data_height = 2131361820;
    public static final int list_data_height2 = 2131361821;
    public static final int list_font_size = 2131361822;
    public static final int list_title_height = 2131361823;
    public static final int list_two_line_font_size = 2131361824;
    public static final int mobile_authorize_change_edittext_text_size = 2131361825;
    public static final int mobile_authorize_change_number_button_text_size = 2131361826;
    public static final int mobile_authorize_change_number_sample_text_size = 2131361827;
    public static final int mobile_authorize_change_number_subtitle_text_size = 2131361828;
    public static final int mobile_authorize_setting_button_text_size = 2131361829;
    public static final int mobile_authorize_setting_content_text_size = 2131361830;
    public static final int mobile_authorize_setting_decription_title_text_size = 2131361831;
    public static final int mobile_authorize_setting_title_text_size = 2131361832;
    public static final int mtrl_badge_max_character_count = 2131361833;
    public static final int mtrl_btn_anim_delay_ms = 2131361834;
    public static final int mtrl_btn_anim_duration_ms = 2131361835;
    public static final int mtrl_calendar_header_orientation = 2131361836;
    public static final int mtrl_calendar_selection_text_lines = 2131361837;
    public static final int mtrl_calendar_year_selector_span = 2131361838;
    public static final int mtrl_card_anim_delay_ms = 2131361839;
    public static final int mtrl_card_anim_duration_ms = 2131361840;
    public static final int mtrl_chip_anim_duration = 2131361841;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361842;
    /**
     * RiskAgreementFragment passes this id to StockDetailHelper.getActivityInteger in its
     * onCreate.
     */
    public static final int offline_push_description_context_text_size = 2131361843;
    public static final int option_t_frame_call_put_text_size = 2131361844;
    public static final int option_t_frame_flash_time = 2131361845;
    public static final int option_t_frame_horizontal_column_num = 2131361846;
    public static final int option_t_frame_horizontal_column_text_size = 2131361847;
    public static final int option_t_frame_horizontal_subtitle_rotate_btn_size = 2131361848;
    public static final int option_t_frame_horizontal_subtitle_text_size = 2131361849;
    public static final int option_t_frame_horizontal_title_price_balance_text_size = 2131361850;
    public static final int option_t_frame_horizontal_title_text_size = 2131361851;
    public static final int option_t_frame_horizontal_up_dn_size = 2131361852;
    public static final int option_t_frame_time_price_up_dn_text_size = 2131361853;
    public static final int option_t_frame_vertical_column_num = 2131361854;
    public static final int option_t_frame_vertical_column_text_size = 2131361855;
    public static final int option_t_frame_vertical_subtitle_rotate_btn_size = 2131361856;
    public static final int option_t_frame_vertical_subtitle_text_size = 2131361857;
    public static final int option_t_frame_vertical_title_price_balance_text_size = 2131361858;
    public static final int option_t_frame_vertical_title_text_size = 2131361859;
    public static final int option_t_frame_vertical_up_dn_size = 2131361860;
    public static final int patent_frame_context_text_size = 2131361861;
    public static final int preference_fragment_scrollbarStyle = 2131361862;
    public static final int quote_price_frame_font_size = 2131361863;
    public static final int quote_price_frame_font_size_2 = 2131361864;
    public static final int quote_price_frame_font_size_3 = 2131361865;
    public static final int quote_price_frame_font_size_4 = 2131361866;
    public static final int quote_price_frame_font_size_5 = 2131361867;
    public static final int show_password_duration = 2131361868;
    public static final int status_bar_notification_info_maxnum = 2131361869;
    public static final int stock_detail_layout_edit_item_font_size = 2131361870;
    public static final int system_setting_custom_hint_text_size = 2131361871;
    public static final int system_setting_custom_main_text_size = 2131361872;
    public static final int system_version_frame_context_text_size = 2131361873;
    /**
     * The highest value, 2131361874, is still below Integer.MAX_VALUE, which is 2147483647, so it
     * fits in the int type these lookups take.
     */
    public static final int title_height = 2131361874;

}
