/*
 * Holds int identifiers as named static constants, grouped loosely by name prefix. Across the file
 * the values rise with the names sorted by character code, upper case before lower case; for
 * example, CHT_KEY is 2131755014 and Circle is 2131755015. Most are constant expressions fixed
 * where they are declared. A smaller set are blank finals filled in by the static block, which
 * changes how Java compiles code that reads them.
 */
package com.drateto.widget;

/**
 * final only prevents subclassing; no constructor is declared, so the default public one still
 * exists.
 */
public final class ResourceIds {
    /**
     * Blank final: javac requires exactly one assignment to it in the static block below. Because
     * it is not a constant expression, it cannot serve as a switch case label, and callers read it
     * at run time instead of having it copied into their own code.
     */
    public static final int Circle;
    /**
     * A constant expression, so it can be used as a case label. javac copies the value into each
     * class that reads it, so changing it here needs those classes recompiled.
     */
    public static final int CHT_KEY = 2131755014;
    /**
     * Values here are not contiguous (2131755022 then 2131755024), so one id cannot be derived
     * from its neighbour by adding one.
     */
    public static final int HONGKANG_STOCK = 2131755022;
    public static final int INTERNATIONAL = 2131755024;
    public static final int OVERSEAS_FUTURES = 2131755031;
    public static final int PreloadUpdateDate = 2131755034;
    /**
     * Another blank final. Its value, 2131755033, falls just below PreloadUpdateDate above, which
     * matches sorted-name order rather than declaration order.
     */
    public static final int Phone_Style;
    public static final int Square = 2131755040;
    public static final int TW_FUTURES = 2131755044;
    public static final int TW_OPTIONS = 2131755045;
    /**
     * TriangleDown and TriangleUp get 2131755046 and 2131755047, directly after TW_OPTIONS, even
     * though they are assigned in the static block.
     */
    public static final int TriangleDown;
    public static final int TriangleUp;
    public static final int isOnline = 2131755413;
    /**
     * pull_to_refresh, refreshing and release_to_refresh are also blank finals, so code branching
     * on these three needs if/else rather than switch cases.
     */
    public static final int pull_to_refresh;
    public static final int refreshing;
    public static final int release_to_refresh;
    public static final int so_name = 2131755602;
    public static final int so_ver = 2131755606;
    public static final int switching_notice = 2131755621;
    public static final int time_error = 2131755659;
    public static final int updated_at = 2131755680;
    public static final int updated_just_now = 2131755681;
    /**
     * The five hint constants take 2131755794 to 2131755798 in the static block.
     * xlistview_header_last_time continues that run inline at 2131755799.
     */
    public static final int xlistview_footer_hint_normal;
    public static final int xlistview_footer_hint_ready;
    public static final int xlistview_header_hint_loading;
    public static final int xlistview_header_hint_normal;
    public static final int xlistview_header_hint_ready;
    public static final int xlistview_header_last_time = 2131755799;
    /**
     * 2131755052 opens the abc_ run, which resumes at abc_action_bar_up_description with
     * 2131755053.
     */
    public static final int abc_action_bar_home_description = 2131755052;

    /**
     * The two fab_ values and the fcm_ value are consecutive, running from 2131755282 to
     * 2131755284.
     */
    public static final int fab_transformation_scrim_behavior = 2131755282;
    public static final int fab_transformation_sheet_behavior = 2131755283;
    public static final int fcm_fallback_notification_channel_label = 2131755284;
    public static final int hello = 2131755396;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755398;
    public static final int icon_content_description = 2131755400;

    /**
     * A consecutive pair; the end value comes before the start value because 'e' sorts before 's'.
     */
    public static final int material_slider_range_end = 2131755432;
    public static final int material_slider_range_start = 2131755433;

    /**
     * Thirty-one picker constants, each one above the last, running from 2131755448 to 2131755478.
     * They directly follow the mtrl_ badge and chip run, which ends at 2131755447.
     */
    public static final int mtrl_picker_a11y_next_month = 2131755448;
    public static final int mtrl_picker_a11y_prev_month = 2131755449;
    public static final int mtrl_picker_announce_current_selection = 2131755450;
    public static final int mtrl_picker_cancel = 2131755451;
    public static final int mtrl_picker_confirm = 2131755452;
    public static final int mtrl_picker_date_header_selected = 2131755453;
    public static final int mtrl_picker_date_header_title = 2131755454;
    public static final int mtrl_picker_date_header_unselected = 2131755455;
    public static final int mtrl_picker_day_of_week_column_header = 2131755456;
    public static final int mtrl_picker_invalid_format = 2131755457;
    public static final int mtrl_picker_invalid_format_example = 2131755458;
    public static final int mtrl_picker_invalid_format_use = 2131755459;
    public static final int mtrl_picker_invalid_range = 2131755460;
    public static final int mtrl_picker_navigate_to_year_description = 2131755461;
    public static final int mtrl_picker_out_of_range = 2131755462;
    public static final int mtrl_picker_range_header_only_end_selected = 2131755463;
    public static final int mtrl_picker_range_header_only_start_selected = 2131755464;
    public static final int mtrl_picker_range_header_selected = 2131755465;
    public static final int mtrl_picker_range_header_title = 2131755466;
    public static final int mtrl_picker_range_header_unselected = 2131755467;
    public static final int mtrl_picker_save = 2131755468;
    public static final int mtrl_picker_text_input_date_hint = 2131755469;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755470;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755471;
    public static final int mtrl_picker_text_input_day_abbr = 2131755472;
    public static final int mtrl_picker_text_input_month_abbr = 2131755473;
    public static final int mtrl_picker_text_input_year_abbr = 2131755474;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755475;
    public static final int mtrl_picker_toggle_to_day_selection = 2131755476;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755477;
    public static final int mtrl_picker_toggle_to_year_selection = 2131755478;

    /**
     * app_name (2131755095) comes before appbar_scrolling_view_behavior (2131755101) because '_'
     * sorts before 'b'.
     */
    public static final int app_name = 2131755095;
    public static final int appbar_scrolling_view_behavior = 2131755101;
    public static final int bottom_sheet_behavior = 2131755159;
    public static final int character_counter_content_description = 2131755186;
    public static final int character_counter_overflowed_content_description = 2131755187;
    public static final int character_counter_pattern = 2131755188;
    public static final int chip_text = 2131755197;
    public static final int clear_text_end_icon_content_description = 2131755198;

    /**
     * 2131755415 sits between isOnline (2131755413) and material_slider_range_end (2131755432).
     */
    public static final int item_view_role_description = 2131755415;

    /**
     * Four consecutive values, 2131755444 to 2131755447.
     */
    public static final int mtrl_badge_numberless_content_description = 2131755444;
    public static final int mtrl_chip_close_icon_content_description = 2131755445;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131755446;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131755447;

    /**
     * password_toggle_content_description (2131755538) is followed by the four path_password_
     * values, 2131755539 to 2131755542.
     */
    public static final int not_updated_yet = 2131755484;
    public static final int password_toggle_content_description = 2131755538;
    public static final int path_password_eye = 2131755539;
    public static final int path_password_eye_mask_strike_through = 2131755540;
    public static final int path_password_eye_mask_visible = 2131755541;
    public static final int path_password_strike_through = 2131755542;
    public static final int search_menu_title = 2131755586;
    public static final int status_bar_notification_info_overflow = 2131755608;

    /**
     * The abc_ entries continue one apart up to abc_toolbar_collapse_description at 2131755078,
     * making 27 values counting the one at 2131755052.
     */
    public static final int abc_action_bar_up_description = 2131755053;
    public static final int abc_action_menu_overflow_description = 2131755054;
    public static final int abc_action_mode_done = 2131755055;
    public static final int abc_activity_chooser_view_see_all = 2131755056;
    public static final int abc_activitychooserview_choose_application = 2131755057;
    public static final int abc_capital_off = 2131755058;
    public static final int abc_capital_on = 2131755059;
    public static final int abc_menu_alt_shortcut_label = 2131755060;
    public static final int abc_menu_ctrl_shortcut_label = 2131755061;
    public static final int abc_menu_delete_shortcut_label = 2131755062;
    public static final int abc_menu_enter_shortcut_label = 2131755063;
    public static final int abc_menu_function_shortcut_label = 2131755064;
    public static final int abc_menu_meta_shortcut_label = 2131755065;
    public static final int abc_menu_shift_shortcut_label = 2131755066;
    public static final int abc_menu_space_shortcut_label = 2131755067;
    public static final int abc_menu_sym_shortcut_label = 2131755068;
    public static final int abc_prepend_shortcut_label = 2131755069;
    public static final int abc_search_hint = 2131755070;
    public static final int abc_searchview_description_clear = 2131755071;
    public static final int abc_searchview_description_query = 2131755072;
    public static final int abc_searchview_description_search = 2131755073;
    public static final int abc_searchview_description_submit = 2131755074;
    public static final int abc_searchview_description_voice = 2131755075;
    public static final int abc_shareactionprovider_share_with = 2131755076;
    public static final int abc_shareactionprovider_share_with_application = 2131755077;
    public static final int abc_toolbar_collapse_description = 2131755078;
    /**
     * The common_ run is consecutive from 2131755203 to 2131755220. The updating_ entry comes
     * after update_title because 'e' sorts before 'i'.
     */
    public static final int common_google_play_services_enable_button = 2131755203;
    public static final int common_google_play_services_enable_text = 2131755204;
    public static final int common_google_play_services_enable_title = 2131755205;
    public static final int common_google_play_services_install_button = 2131755206;
    public static final int common_google_play_services_install_text = 2131755207;
    public static final int common_google_play_services_install_title = 2131755208;
    public static final int common_google_play_services_notification_channel_name = 2131755209;
    public static final int common_google_play_services_notification_ticker = 2131755210;
    public static final int common_google_play_services_unknown_issue = 2131755211;
    public static final int common_google_play_services_unsupported_text = 2131755212;
    public static final int common_google_play_services_update_button = 2131755213;
    public static final int common_google_play_services_update_text = 2131755214;
    public static final int common_google_play_services_update_title = 2131755215;
    public static final int common_google_play_services_updating_text = 2131755216;
    public static final int common_google_play_services_wear_update_text = 2131755217;
    public static final int common_open_on_phone = 2131755218;
    public static final int common_signin_button_text = 2131755219;
    public static final int common_signin_button_text_long = 2131755220;

    /**
     * error_icon_content_description and exposed_dropdown_menu_content_description are two apart.
     * widget_cancel and widget_ok are consecutive, at 2131755792 and 2131755793.
     */
    public static final int error_icon_content_description = 2131755279;
    public static final int exposed_dropdown_menu_content_description = 2131755281;
    public static final int widget_cancel = 2131755792;
    public static final int widget_ok = 2131755793;

    static {
        // Each blank final above receives its single assignment here when the class initialises; a
        // missing or repeated assignment is a compile error.
        Circle = 2131755015;
        Phone_Style = 2131755033;
        TriangleDown = 2131755046;
        TriangleUp = 2131755047;
        pull_to_refresh = 2131755554;
        refreshing = 2131755564;
        release_to_refresh = 2131755566;
        xlistview_footer_hint_normal = 2131755794;
        xlistview_footer_hint_ready = 2131755795;
        xlistview_header_hint_loading = 2131755796;
        xlistview_header_hint_normal = 2131755797;
        xlistview_header_hint_ready = 2131755798;
    }
}
