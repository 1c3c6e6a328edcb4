/*
 * Holds a flat table of named int constants and nothing else: no methods, no changing state and no
 * logic. Every field is public, static, final and set from a literal, so each is a compile-time
 * constant that the language copies into every class that reads it, and a changed number only
 * reaches classes that are compiled again. The declarations form two runs, each listed in strictly
 * rising value order, and the two runs interleave with no value held by two names. The smallest
 * value is 2131755008 and the largest is 2131755799.
 */
package com.drateto.function;

/**
 * Declared final, so it cannot be subclassed; it declares no constructor, so the language supplies
 * a public no-argument one, though an instance adds nothing since every member is static. Because
 * every value is distinct, any of these constants can sit together as case labels in one switch
 * statement without a duplicate-label error.
 */
public final class StringResourceIds {
    /**
     * The first run starts here at 2131755014 and rises without repeats down to
     * xlistview_header_last_time. Values in its gaps, such as 2131755015 between CHT_KEY and
     * DEBUG_LOG, belong to names in the second run (Circle in that case), so a new value must be
     * checked against both runs and not only against its neighbours here.
     */
    public static final int CHT_KEY = 2131755014;
    public static final int DEBUG_LOG = 2131755016;
    /**
     * DEBUG_LOG (2131755016) gets the smaller value than Dash (2131755017), matching ASCII order
     * of the names: upper-case E (69) sorts before lower-case a (97).
     */
    public static final int Dash = 2131755017;
    public static final int FORMULA_NAME_CLOSE_LINE = 2131755019;
    public static final int FORMULA_NAME_OHLC = 2131755020;
    public static final int FUND = 2131755021;
    /**
     * FUND (2131755021) jumps to NEW_PHONE (2131755030); three of the eight values between them,
     * 2131755022, 2131755024 and 2131755026, are held by HONGKANG_STOCK, INTERNATIONAL and Invited
     * in the second run.
     */
    public static final int NEW_PHONE = 2131755030;
    public static final int PRO = 2131755032;
    public static final int Phone_Style = 2131755033;
    public static final int PreloadUpdateDate = 2131755034;
    public static final int QUERY = 2131755035;
    public static final int SED = 2131755038;
    public static final int Star = 2131755041;
    public static final int TP = 2131755043;
    public static final int UAT = 2131755048;
    public static final int USDD = 2131755049;
    public static final int Web = 2131755051;
    /**
     * The 27 abc_ constants form one unbroken block, 2131755052 through 2131755078, one value per
     * line, and accept_invitation takes 2131755079 right after it, so there is no free value
     * inside or directly after the block.
     */
    public static final int abc_action_bar_home_description = 2131755052;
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
    public static final int accept_invitation = 2131755079;
    public static final int accept_invitation_hint = 2131755080;
    /**
     * app_activity at 2131755094 is followed by app_name through app_sn (2131755095 to 2131755098)
     * in the second run, and the values here resume at 2131755099.
     */
    public static final int app_activity = 2131755094;
    /**
     * From app_widget_charge to appwidget_y_close the 52 constants take every value from
     * 2131755099 to 2131755150 in order: 2131755150 minus 2131755099 plus one is 52, matching the
     * count of lines.
     */
    public static final int app_widget_charge = 2131755099;
    public static final int app_widget_customstock_database_mode = 2131755100;
    public static final int appbar_scrolling_view_behavior = 2131755101;
    public static final int appwidget_bal = 2131755102;
    public static final int appwidget_billion = 2131755103;
    public static final int appwidget_charge_data = 2131755104;
    public static final int appwidget_data_loading = 2131755105;
    public static final int appwidget_dialog_color_alpha = 2131755106;
    public static final int appwidget_dialog_color_black = 2131755107;
    public static final int appwidget_dialog_color_theme = 2131755108;
    public static final int appwidget_dialog_color_title = 2131755109;
    public static final int appwidget_dialog_color_white = 2131755110;
    public static final int appwidget_dialog_data_title_charge = 2131755111;
    public static final int appwidget_dialog_data_title_group = 2131755112;
    public static final int appwidget_dialog_data_title_stock = 2131755113;
    public static final int appwidget_dialog_new_color_alpha = 2131755114;
    public static final int appwidget_dialog_new_color_theme = 2131755115;
    public static final int appwidget_dialog_new_color_title = 2131755116;
    public static final int appwidget_dnp = 2131755117;
    public static final int appwidget_down_price = 2131755118;
    public static final int appwidget_hundred = 2131755119;
    public static final int appwidget_loading = 2131755120;
    public static final int appwidget_million = 2131755121;
    public static final int appwidget_minus = 2131755122;
    public static final int appwidget_one_ten = 2131755123;
    public static final int appwidget_setting_click_function_left = 2131755124;
    public static final int appwidget_setting_click_function_right = 2131755125;
    public static final int appwidget_setting_click_function_title = 2131755126;
    public static final int appwidget_setting_click_function_top = 2131755127;
    public static final int appwidget_setting_color = 2131755128;
    public static final int appwidget_setting_color_group = 2131755129;
    public static final int appwidget_setting_data = 2131755130;
    public static final int appwidget_setting_data_charge = 2131755131;
    public static final int appwidget_setting_data_group = 2131755132;
    public static final int appwidget_setting_data_index = 2131755133;
    public static final int appwidget_setting_data_stock = 2131755134;
    public static final int appwidget_setting_detail_price = 2131755135;
    public static final int appwidget_setting_no_group = 2131755136;
    public static final int appwidget_setting_sound_price = 2131755137;
    public static final int appwidget_setting_title = 2131755138;
    public static final int appwidget_setting_update_price = 2131755139;
    public static final int appwidget_stkgroup_help = 2131755140;
    public static final int appwidget_stkgroup_info = 2131755141;
    public static final int appwidget_stkgroup_updatetime = 2131755142;
    public static final int appwidget_stkgroup_updatetime_onlytime = 2131755143;
    public static final int appwidget_ten = 2131755144;
    public static final int appwidget_thousand = 2131755145;
    public static final int appwidget_trillion = 2131755146;
    public static final int appwidget_two = 2131755147;
    public static final int appwidget_up_price = 2131755148;
    public static final int appwidget_upp = 2131755149;
    public static final int appwidget_y_close = 2131755150;
    public static final int authorization_statement = 2131755151;
    public static final int back_button_label = 2131755153;
    /**
     * billion (2131755156) and appwidget_billion (2131755103) are separate constants with
     * different values, so code that passes one never reads the other; the same holds for million
     * (2131755440) and appwidget_million (2131755121).
     */
    public static final int billion = 2131755156;
    /**
     * block_hint in the second run holds 2131755157, the one value between billion and
     * bolckedlist, in line with ASCII order, since l (108) in bloc sorts before o (111) in bolc.
     */
    public static final int bolckedlist = 2131755158;
    public static final int bottom_sheet_behavior = 2131755159;
    /**
     * cancel 2131755182, cancel_Invite 2131755183 in the second run, cancel_all 2131755184 and
     * canceled_invite 2131755185 show how the runs interleave: upper-case I (73) sorts before
     * lower-case a (97), and underscore (95) before e (101), and the values rise in that same
     * order.
     */
    public static final int cancel = 2131755182;
    public static final int cancel_all = 2131755184;
    public static final int character_counter_content_description = 2131755186;
    public static final int character_counter_overflowed_content_description = 2131755187;
    public static final int character_counter_pattern = 2131755188;
    public static final int chat_hint = 2131755191;
    public static final int chat_search = 2131755192;
    public static final int chip_text = 2131755197;
    public static final int clear_text_end_icon_content_description = 2131755198;
    /**
     * These 18 constants are consecutive from 2131755203 to 2131755220; collection_search_hint in
     * the second run sits two below them at 2131755201.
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
     * The edge_ values run from 2131755241 to 2131755248 without a gap, with develop_show_mode
     * (2131755240) from the second run directly below.
     */
    public static final int edge_deal = 2131755241;
    public static final int edge_label_group = 2131755242;
    public static final int edge_label_index = 2131755243;
    public static final int edge_label_news = 2131755244;
    public static final int edge_no_group = 2131755245;
    public static final int edge_no_item1 = 2131755246;
    public static final int edge_no_item2 = 2131755247;
    public static final int edge_volume = 2131755248;
    public static final int error_icon_content_description = 2131755279;
    public static final int exposed_dropdown_menu_content_description = 2131755281;
    public static final int fab_transformation_scrim_behavior = 2131755282;
    public static final int fab_transformation_sheet_behavior = 2131755283;
    public static final int fcm_fallback_notification_channel_label = 2131755284;
    /**
     * friend_invitation at 2131755375 and friend_search_hint at 2131755376 are adjacent values
     * that sit in different runs.
     */
    public static final int friend_invitation = 2131755375;
    public static final int hello = 2131755396;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755398;
    public static final int icon_content_description = 2131755400;
    public static final int import_contacts = 2131755404;
    public static final int import_contacts_hint = 2131755405;
    public static final int item_view_role_description = 2131755415;
    public static final int linkMsgtou = 2131755425;
    public static final int longpress_use_message = 2131755428;
    public static final int material_slider_range_end = 2131755432;
    public static final int material_slider_range_start = 2131755433;
    public static final int million = 2131755440;
    /**
     * The mtrl_ block is 35 consecutive values, 2131755444 to 2131755478, and
     * msg_screen_capture_notify in the second run holds 2131755443 just below it.
     */
    public static final int mtrl_badge_numberless_content_description = 2131755444;
    public static final int mtrl_chip_close_icon_content_description = 2131755445;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131755446;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131755447;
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
    public static final int next_button_label = 2131755480;
    public static final int nomember = 2131755483;
    public static final int not_updated_yet = 2131755484;
    /**
     * password_toggle_content_description and the four path_password_ names hold 2131755538 to
     * 2131755542; owner_alert (2131755535) and photo_selected (2131755543) from the second run
     * bracket them.
     */
    public static final int password_toggle_content_description = 2131755538;
    public static final int path_password_eye = 2131755539;
    public static final int path_password_eye_mask_strike_through = 2131755540;
    public static final int path_password_eye_mask_visible = 2131755541;
    public static final int path_password_strike_through = 2131755542;
    public static final int product_type = 2131755551;
    public static final int pull_to_refresh = 2131755554;
    public static final int record_exception = 2131755563;
    public static final int refreshing = 2131755564;
    public static final int refuse_invitation_hint = 2131755565;
    public static final int release_to_refresh = 2131755566;
    public static final int report_fail = 2131755567;
    public static final int report_hint = 2131755568;
    public static final int report_hint1 = 2131755569;
    public static final int reported = 2131755571;
    /**
     * s1 through s7 take seven consecutive values, 2131755575 to 2131755581, so s7 minus s1 is 6.
     */
    public static final int s1 = 2131755575;
    public static final int s2 = 2131755576;
    public static final int s3 = 2131755577;
    public static final int s4 = 2131755578;
    public static final int s5 = 2131755579;
    public static final int s6 = 2131755580;
    public static final int s7 = 2131755581;
    public static final int search_etf_btn = 2131755584;
    public static final int search_menu_title = 2131755586;
    public static final int search_rate_btn = 2131755587;
    public static final int search_stock_btn = 2131755588;
    public static final int search_value_btn = 2131755589;
    public static final int setting_directory = 2131755594;
    public static final int show_select_charge = 2131755595;
    public static final int skip_button_label = 2131755599;
    /**
     * so_name (2131755602) and so_ver (2131755606) are four apart; startchat from the second run
     * sits just above so_ver at 2131755607.
     */
    public static final int so_name = 2131755602;
    public static final int so_ver = 2131755606;
    public static final int status_bar_notification_info_overflow = 2131755608;
    public static final int stkchart_widget_name = 2131755610;
    public static final int stkgroup_widget_name = 2131755611;
    public static final int stkgroupfull_widget_name = 2131755612;
    public static final int stkquote_widget_name = 2131755613;
    public static final int sure = 2131755620;
    public static final int switching_notice = 2131755621;
    /**
     * system_msg0 to system_msg2 hold 2131755622 to 2131755624, and the series goes on in the
     * second run, so system_msg0 plus 4 equals system_msg4 (2131755622 + 4 = 2131755626).
     */
    public static final int system_msg0 = 2131755622;
    public static final int system_msg1 = 2131755623;
    public static final int system_msg2 = 2131755624;
    /**
     * All 21 test_ip_ constants are consecutive, 2131755630 to 2131755650, with
     * tag_imchatmsg_file_url from the second run directly below at 2131755629.
     */
    public static final int test_ip_editor_button_clear_adserver_ip = 2131755630;
    public static final int test_ip_editor_button_clear_getserver_ip = 2131755631;
    public static final int test_ip_editor_button_clear_tp_redirect_ip = 2131755632;
    public static final int test_ip_editor_button_erease = 2131755633;
    public static final int test_ip_editor_hint_osf_push = 2131755634;
    public static final int test_ip_editor_hint_osf_query = 2131755635;
    public static final int test_ip_editor_hint_push = 2131755636;
    public static final int test_ip_editor_hint_query = 2131755637;
    public static final int test_ip_editor_hint_tp = 2131755638;
    public static final int test_ip_editor_hint_ws = 2131755639;
    public static final int test_ip_editor_title_ad_ip = 2131755640;
    public static final int test_ip_editor_title_getserver_ip = 2131755641;
    public static final int test_ip_editor_title_osfpush = 2131755642;
    public static final int test_ip_editor_title_osfquery = 2131755643;
    public static final int test_ip_editor_title_password = 2131755644;
    public static final int test_ip_editor_title_push = 2131755645;
    public static final int test_ip_editor_title_query = 2131755646;
    public static final int test_ip_editor_title_tp = 2131755647;
    public static final int test_ip_editor_title_tp_proxyip = 2131755648;
    public static final int test_ip_editor_title_ws = 2131755649;
    public static final int test_ip_text_rdx = 2131755650;
    public static final int time_error = 2131755659;
    public static final int updated_at = 2131755680;
    public static final int updated_just_now = 2131755681;
    /**
     * version_com_drateto_finance_chart (2131755687) is followed by widget_cancel (2131755792), a
     * jump of 105; web_msg at 2131755789 in the second run is the only name in this class between
     * them.
     */
    public static final int version_com_drateto_finance_chart = 2131755687;
    public static final int widget_cancel = 2131755792;
    public static final int widget_ok = 2131755793;
    /**
     * The xlistview_ constants end the first run, and xlistview_header_last_time at 2131755799 is
     * the largest value in the class.
     */
    public static final int xlistview_footer_hint_normal = 2131755794;
    public static final int xlistview_footer_hint_ready = 2131755795;
    public static final int xlistview_header_hint_loading = 2131755796;
    public static final int xlistview_header_hint_normal = 2131755797;
    public static final int xlistview_header_hint_ready = 2131755798;
    public static final int xlistview_header_last_time = 2131755799;
    /**
     * The second run starts here with the smallest value, 2131755008, and rises without repeats to
     * web_msg; its names fill gaps of the first run rather than continuing after it.
     */
    public static final int Blockade = 2131755008;
    public static final int Blockade1 = 2131755009;
    public static final int BtnPageDown = 2131755010;
    public static final int BtnPageUp = 2131755011;
    public static final int BtnZoomDown = 2131755012;
    public static final int BtnZoomUp = 2131755013;
    public static final int Circle = 2131755015;
    public static final int HONGKANG_STOCK = 2131755022;
    public static final int INTERNATIONAL = 2131755024;
    public static final int Invited = 2131755026;
    public static final int OVERSEAS_FUTURES = 2131755031;
    public static final int SKString = 2131755039;
    public static final int Square = 2131755040;
    /**
     * Startchat (2131755042) and startchat (2131755607) are two different fields, since Java names
     * are case-sensitive; they differ by 565, so picking the wrong case still compiles but yields
     * the other value.
     */
    public static final int Startchat = 2131755042;
    public static final int TW_FUTURES = 2131755044;
    public static final int TW_OPTIONS = 2131755045;
    public static final int TriangleDown = 2131755046;
    public static final int TriangleUp = 2131755047;
    public static final int UnBlockade = 2131755050;
    public static final int add_friend = 2131755086;
    public static final int add_friend1 = 2131755087;
    public static final int add_mem = 2131755088;
    public static final int addmember = 2131755089;
    /**
     * app_name through app_sn hold 2131755095 to 2131755098, filling the gap between app_activity
     * (2131755094) and app_widget_charge (2131755099) in the first run.
     */
    public static final int app_name = 2131755095;
    public static final int app_name_short = 2131755096;
    public static final int app_pid = 2131755097;
    public static final int app_sn = 2131755098;
    public static final int block_hint = 2131755157;
    public static final int btn_screen_capture_notify_negative = 2131755161;
    public static final int btn_screen_capture_notify_positive = 2131755162;
    public static final int cancel_Invite = 2131755183;
    public static final int canceled_invite = 2131755185;
    public static final int chat_friends = 2131755189;
    public static final int chat_group = 2131755190;
    public static final int chat_search_f = 2131755193;
    public static final int chat_search_m = 2131755194;
    public static final int chat_search_p = 2131755195;
    public static final int chatfunction = 2131755196;
    public static final int collection_search_hint = 2131755201;
    public static final int customize_sort = 2131755228;
    public static final int debug_level = 2131755230;
    public static final int default_function = 2131755233;
    public static final int develop_show_mode = 2131755240;
    public static final int exitmsg = 2131755280;
    /**
     * fileMsg and fileMsgtou are neighbours here (2131755285 and 2131755286), while linkMsg
     * (2131755424) here and linkMsgtou (2131755425) in the first run are neighbours split across
     * the two runs.
     */
    public static final int fileMsg = 2131755285;
    public static final int fileMsgtou = 2131755286;
    public static final int file_deadline = 2131755287;
    public static final int file_size = 2131755288;
    public static final int finance_list_mode = 2131755289;
    public static final int fo_rule_msg_content = 2131755310;
    public static final int fo_rule_msg_title = 2131755311;
    public static final int friend_search_hint = 2131755376;
    public static final int has_app_widget = 2131755395;
    public static final int imgMsg = 2131755402;
    public static final int imgMsgtou = 2131755403;
    public static final int information_security_alert_message = 2131755406;
    public static final int invite1 = 2131755409;
    public static final int invite2 = 2131755410;
    public static final int invite_hint = 2131755411;
    public static final int inviteu = 2131755412;
    public static final int isOnline = 2131755413;
    public static final int isfriend = 2131755414;
    public static final int kickout_hint = 2131755418;
    public static final int leaveroom = 2131755421;
    public static final int linkMsg = 2131755424;
    public static final int lockmsg = 2131755426;
    /**
     * memberCount and the four menu_header_ constants are consecutive, 2131755434 to 2131755438,
     * between material_slider_range_start (2131755433) and million (2131755440) of the first run.
     */
    public static final int memberCount = 2131755434;
    public static final int menu_header_left = 2131755435;
    public static final int menu_header_next = 2131755436;
    public static final int menu_header_pre = 2131755437;
    public static final int menu_header_right = 2131755438;
    public static final int msg_screen_capture_notify = 2131755443;
    public static final int nickname_hint = 2131755481;
    public static final int owner_alert = 2131755535;
    public static final int photo_selected = 2131755543;
    public static final int private_account = 2131755550;
    /**
     * recommend and its four numbered variants take 2131755558 to 2131755562, directly below
     * record_exception (2131755563) in the first run.
     */
    public static final int recommend = 2131755558;
    public static final int recommend_member1 = 2131755559;
    public static final int recommend_member2 = 2131755560;
    public static final int recommend_room1 = 2131755561;
    public static final int recommend_room2 = 2131755562;
    public static final int report_success = 2131755570;
    public static final int root_detect_negative_button = 2131755572;
    public static final int root_detect_positive_button = 2131755573;
    public static final int root_detect_warring_message = 2131755574;
    public static final int search_hint_m = 2131755585;
    public static final int securities_msg_screen_capture_notify = 2131755590;
    public static final int select_all = 2131755591;
    public static final int send_invite = 2131755592;
    public static final int startchat = 2131755607;
    /**
     * system_msg3 and system_msg4 continue the series begun by system_msg0 to system_msg2 in the
     * first run, one value apart from each other.
     */
    public static final int system_msg3 = 2131755625;
    public static final int system_msg4 = 2131755626;
    /**
     * The three tag_imchatmsg constants hold 2131755627 to 2131755629, sitting right after
     * system_msg4 and right before the first test_ip_ value.
     */
    public static final int tag_imchatmsg = 2131755627;
    public static final int tag_imchatmsg_file_name = 2131755628;
    public static final int tag_imchatmsg_file_url = 2131755629;
    /**
     * unique_id (2131755677) and unknow (2131755679) leave 2131755678 without a name in this
     * class; updated_at at 2131755680 from the first run follows.
     */
    public static final int unique_id = 2131755677;
    public static final int unknow = 2131755679;
    /**
     * The usage_permission and usb_debug constants take the consecutive values 2131755682 to
     * 2131755686. They sit directly below version_com_drateto_finance_chart at 2131755687 in the
     * first run.
     */
    public static final int usage_permission_descriptionfo_msg_content = 2131755682;
    public static final int usage_permission_descriptionfo_msg_title = 2131755683;
    public static final int usb_debug_negative_button = 2131755684;
    public static final int usb_debug_positive_button = 2131755685;
    public static final int usb_debug_warring_message = 2131755686;
    /**
     * web_msg at 2131755789 is the last and largest value of the second run, still below
     * widget_cancel (2131755792) near the end of the first.
     */
    public static final int web_msg = 2131755789;
}
