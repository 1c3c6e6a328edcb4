/*
 * Holds two kinds of shared state for the chart code: a fixed table of int constants, and two
 * Properties objects that are filled later. The constants are plain numbers with no behavior.
 * Eleven of them get their values in a static block and the rest in their own declarations. The
 * texts come from two raw resources that initData reads as UTF-8; it also keeps an application
 * context in a static field and marks loading as done. init, getProperties(Context) and
 * getBaseProps all go through initData, while getProperties() only returns what is already loaded.
 * Callers must pass a context to initData or getProperties(Context) first; until then every getter
 * returns the same empty objects.
 */
package com.drateto.finance.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Final, with only static members, so all state is class-wide: one set of constants, one pair of
 * Properties, one stored context and one loaded flag for the whole class loader. Touching any
 * member that is not a compile-time constant runs class initialization. That includes the eleven
 * static-block fields and any method. Initialization runs in textual order: first the static
 * block, then the creation of the two Properties objects.
 */
public final class ChartResources {
    /**
     * This field and the ten below it are blank finals, and the language requires each to be
     * assigned exactly once, which the static block does. Their values come from a static block
     * rather than a constant initializer, so they are not compile-time constants. Other classes
     * therefore read them at run time, and they cannot be used as case labels in a switch.
     */
    public static final int slt_seg_standard_btn;
    public static final int img_ico_line1;
    public static final int img_ico_line2;
    public static final int img_ico_line3;
    public static final int img_ico_line4;
    public static final int img_ico_line5;
    public static final int img_ico_line6;
    public static final int slt_seg_standard_left;
    public static final int slt_seg_standard_middle;
    public static final int slt_seg_standard_right;
    public static final int bk_navibar_info_normal;

    static {
        // Each value set in this block falls into a gap in the ascending sequence of the declared
        // constants below, so none of the eleven repeats a value from that list. For example,
        // 2131233034 sits after slt_seg_chart_right (2131233033) and before
        // slt_sma_share_holding_adv_forien (2131233038).
        slt_seg_standard_btn = 2131233034;
        // The six line values run from 2131232338 to 2131232343 in steps of one. That is exactly
        // the gap between img_ico_left_n (2131232337) and img_ico_list_h_n (2131232344). A seventh
        // value in the same run would equal img_ico_list_h_n.
        img_ico_line1 = 2131232338;
        img_ico_line2 = 2131232339;
        img_ico_line3 = 2131232340;
        img_ico_line4 = 2131232341;
        img_ico_line5 = 2131232342;
        img_ico_line6 = 2131232343;
        // Together with slt_seg_standard_btn, these three take 2131233034 to 2131233037. They fill
        // all four free values before slt_sma_share_holding_adv_forien at 2131233038, so this run
        // cannot grow without a collision.
        slt_seg_standard_left = 2131233035;
        slt_seg_standard_middle = 2131233036;
        slt_seg_standard_right = 2131233037;
        // This value lies between bk_navibar_downarrow_n (2131231283) and bk_navibar_list_close_f
        // (2131231302), so it does not clash with the declared list. Repeat that check whenever
        // one of these eleven numbers changes.
        bk_navibar_info_normal = 2131231298;
    }

    /**
     * From here to the end, each constant has a literal initializer, which makes it a compile-time
     * constant. The compiler copies the value into every class that reads it, so a changed number
     * takes effect elsewhere only after those classes are recompiled. Values strictly increase
     * down the list, from 2131230727 here to 2131233337 at the end, so no two entries share a
     * value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * The step from abc_vector_test (2131230812) to this entry (2131230910) skips 97 values. Gaps
     * like this appear throughout the list, so a constant's value cannot be worked out from its
     * neighbour.
     */
    public static final int arrow_down_pull_refresh = 2131230910;
    public static final int avd_hide_password = 2131230911;
    public static final int avd_show_password = 2131230912;
    public static final int b_btn_chk_round_chk_small_n = 2131230914;
    public static final int b_btn_chk_round_dot_small_n = 2131230916;
    public static final int b_btn_chk_round_empty_small_n = 2131230917;
    public static final int background_checkbox = 2131230979;
    public static final int background_checkbox_black = 2131230980;
    public static final int background_checkbox_white = 2131230982;
    public static final int background_tab = 2131230983;
    public static final int bg_btn_d = 2131231001;
    public static final int bg_btn_n = 2131231002;
    public static final int bg_btn_p = 2131231003;
    public static final int bg_btn_tech_setup_main_sub_formula_selected = 2131231007;
    public static final int bg_btn_tech_setup_main_sub_formula_text_color = 2131231008;
    public static final int bg_btn_tech_setup_main_sub_formula_unselected = 2131231009;
    public static final int bg_common_popwindow_head_v3 = 2131231012;
    public static final int bg_edittext_cursor_black = 2131231022;
    public static final int bg_edittext_cursor_white = 2131231023;
    public static final int bg_item_common_add_custom = 2131231035;
    public static final int bg_item_common_add_custom_normal = 2131231036;
    public static final int bg_item_common_add_custom_pressed = 2131231037;
    public static final int bg_option_t_frame_v3_title = 2131231061;
    public static final int bg_shadow = 2131231075;
    public static final int bg_spinner = 2131231079;
    public static final int bg_tab_d = 2131231080;
    public static final int bg_tab_n = 2131231081;
    public static final int bg_tab_p = 2131231082;
    public static final int bg_titlebar = 2131231084;
    public static final int bk_icon_arrow_down_hollow_12_n = 2131231091;
    public static final int bk_icon_arrow_up_hollow_12_n = 2131231101;
    public static final int bk_icon_chart_3range_n = 2131231109;
    public static final int bk_icon_chart_3range_p = 2131231110;
    public static final int bk_icon_chart_cdp_n = 2131231111;
    public static final int bk_icon_chart_cdp_p = 2131231112;
    public static final int bk_icon_chart_pivot_n = 2131231113;
    public static final int bk_icon_chart_pivot_p = 2131231114;
    public static final int bk_icon_chart_trend_n = 2131231115;
    public static final int bk_icon_chart_trend_p = 2131231116;
    public static final int bk_icon_close_20_n = 2131231124;
    public static final int bk_icon_close_round_20_n = 2131231127;
    public static final int bk_icon_drag_small_n = 2131231138;
    public static final int bk_icon_favorite_20_n = 2131231139;
    public static final int bk_icon_info_20_n = 2131231147;
    public static final int bk_icon_linech_blueb = 2131231153;
    public static final int bk_icon_linech_green = 2131231155;
    public static final int bk_icon_linech_red = 2131231162;
    public static final int bk_icon_notify_read = 2131231207;
    public static final int bk_icon_round_check_20_n = 2131231219;
    public static final int bk_icon_round_dot_20_n2 = 2131231220;
    public static final int bk_icon_round_empty_20_n2 = 2131231222;
    public static final int bk_icon_trend_green = 2131231245;
    public static final int bk_icon_trend_pressure = 2131231246;
    public static final int bk_icon_trend_red = 2131231247;
    public static final int bk_icon_trend_support = 2131231248;
    public static final int bk_icon_trend_yellow = 2131231249;
    public static final int bk_navibar_downarrow_n = 2131231283;
    public static final int bk_navibar_list_close_f = 2131231302;
    public static final int bk_navibar_list_close_n = 2131231303;
    public static final int bk_navibar_list_open_f = 2131231306;
    public static final int bk_navibar_list_open_n = 2131231307;
    public static final int bk_navibar_uparrow_n = 2131231339;
    public static final int bk_pic_technology = 2131231340;
    public static final int blue_btn_n = 2131231358;
    public static final int btn_black_disable = 2131231398;
    public static final int btn_black_disabled = 2131231399;
    public static final int btn_black_normal = 2131231400;
    public static final int btn_black_pressed = 2131231402;
    public static final int btn_checkbox_checked_mtrl = 2131231445;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231446;
    public static final int btn_checkbox_unchecked_mtrl = 2131231447;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231448;
    public static final int btn_common = 2131231455;
    public static final int btn_common_disabled = 2131231456;
    public static final int btn_common_normal = 2131231457;
    public static final int btn_common_pressed = 2131231458;
    public static final int btn_radio_off_mtrl = 2131231702;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231703;
    public static final int btn_radio_on_mtrl = 2131231704;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231705;
    public static final int btn_share_view_normal = 2131231732;
    public static final int btn_switch_ball = 2131231801;
    public static final int btn_switch_ball2 = 2131231802;
    public static final int btn_switch_ball3 = 2131231803;
    public static final int btn_switch_ball3_title = 2131231804;
    public static final int btn_switch_lock_ball3 = 2131231805;
    public static final int btn_switch_off = 2131231806;
    public static final int btn_switch_off2 = 2131231807;
    public static final int btn_switch_off3 = 2131231808;
    public static final int btn_switch_off3_locked = 2131231809;
    public static final int btn_switch_on = 2131231810;
    public static final int btn_switch_on2 = 2131231811;
    public static final int btn_switch_on3 = 2131231812;
    public static final int btn_switch_on3_locked = 2131231813;
    public static final int btn_sync_border = 2131231814;
    public static final int btn_tab_add = 2131231819;
    public static final int btn_tab_add_normal = 2131231820;
    public static final int btn_tab_add_pressed = 2131231821;
    public static final int can_buy = 2131231904;
    public static final int chat_edit_bg = 2131231916;
    public static final int cht_btn_black = 2131231944;
    public static final int cht_btn_blue = 2131231945;
    public static final int cht_btn_green = 2131231947;
    public static final int cht_btn_red = 2131231948;
    public static final int common_full_open_on_phone = 2131231966;
    public static final int common_google_signin_btn_icon_dark = 2131231967;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231968;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231969;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231970;
    public static final int common_google_signin_btn_icon_disabled = 2131231971;
    public static final int common_google_signin_btn_icon_light = 2131231972;
    public static final int common_google_signin_btn_icon_light_focused = 2131231973;
    public static final int common_google_signin_btn_icon_light_normal = 2131231974;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231975;
    public static final int common_google_signin_btn_text_dark = 2131231976;
    public static final int common_google_signin_btn_text_dark_focused = 2131231977;
    public static final int common_google_signin_btn_text_dark_normal = 2131231978;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231979;
    public static final int common_google_signin_btn_text_disabled = 2131231980;
    public static final int common_google_signin_btn_text_light = 2131231981;
    public static final int common_google_signin_btn_text_light_focused = 2131231982;
    public static final int common_google_signin_btn_text_light_normal = 2131231983;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231984;
    public static final int design_bottom_navigation_item_background = 2131231993;
    public static final int design_fab_background = 2131231994;
    public static final int design_ic_visibility = 2131231995;
    public static final int design_ic_visibility_off = 2131231996;
    public static final int design_password_eye = 2131231997;
    public static final int design_snackbar_background = 2131231998;
    public static final int end = 2131232011;
    public static final int finance_widget_button = 2131232025;
    public static final int finance_widget_default_button = 2131232026;
    public static final int finance_widget_default_button_left = 2131232027;
    public static final int finance_widget_default_button_right = 2131232028;
    public static final int forward = 2131232034;
    public static final int func_nxt_n = 2131232041;
    public static final int func_nxt_p = 2131232042;
    public static final int func_rarr_n = 2131232044;
    public static final int googleg_disabled_color_18 = 2131232061;
    public static final int googleg_standard_color_18 = 2131232062;
    public static final int gray_btn_n = 2131232063;
    public static final int had_end = 2131232088;
    public static final int horn_off = 2131232091;
    public static final int horn_on = 2131232092;
    public static final int ic_arrow_down = 2131232113;
    public static final int ic_arrow_up = 2131232120;
    public static final int ic_check_black_d = 2131232127;
    public static final int ic_check_black_n = 2131232128;
    public static final int ic_check_blue_n = 2131232129;
    public static final int ic_check_n = 2131232130;
    public static final int ic_check_p = 2131232133;
    public static final int ic_check_white_p = 2131232134;
    public static final int ic_launcher = 2131232169;
    public static final int ic_mtrl_checked_circle = 2131232179;
    public static final int ic_mtrl_chip_checked_black = 2131232180;
    public static final int ic_mtrl_chip_checked_circle = 2131232181;
    public static final int ic_mtrl_chip_close_circle = 2131232182;
    public static final int ic_tabbar_empty = 2131232238;
    public static final int ic_wod = 2131232248;
    public static final int ic_wod_one = 2131232249;
    public static final int icon_cht_arrow_right = 2131232253;
    public static final int icon_function_next = 2131232260;
    public static final int icon_left_normal = 2131232263;
    public static final int icon_list_v_normal = 2131232265;
    public static final int icon_list_v_selected = 2131232266;
    public static final int icon_right_normal = 2131232276;
    public static final int img_bg_chartfull = 2131232284;
    public static final int img_bg_title = 2131232285;
    public static final int img_bg_white = 2131232286;
    public static final int img_btn_blue_d = 2131232287;
    public static final int img_btn_blue_n = 2131232288;
    public static final int img_btn_blue_p = 2131232289;
    public static final int img_btn_func_n = 2131232290;
    public static final int img_btn_func_p = 2131232291;
    public static final int img_btn_red_d = 2131232292;
    public static final int img_btn_red_n = 2131232293;
    public static final int img_btn_red_p = 2131232294;
    public static final int img_btn_standard_d = 2131232295;
    public static final int img_btn_standard_n = 2131232296;
    public static final int img_btn_standard_p = 2131232297;
    public static final int img_btn_title_n = 2131232298;
    public static final int img_btn_title_normal = 2131232299;
    public static final int img_btn_title_s = 2131232300;
    public static final int img_btn_title_selected = 2131232301;
    public static final int img_btn_types_black_n = 2131232302;
    public static final int img_btn_types_d = 2131232303;
    public static final int img_btn_types_n = 2131232304;
    public static final int img_btn_types_p = 2131232305;
    public static final int img_finance_edit_set_switch_off = 2131232311;
    public static final int img_finance_edit_set_switch_off_locked = 2131232312;
    public static final int img_finance_edit_set_switch_on = 2131232314;
    public static final int img_finance_edit_set_switch_on_locked = 2131232315;
    public static final int img_ico_check_n = 2131232322;
    public static final int img_ico_check_s = 2131232323;
    public static final int img_ico_close_n = 2131232324;
    public static final int img_ico_close_p = 2131232325;
    public static final int img_ico_del = 2131232326;
    public static final int img_ico_down = 2131232327;
    public static final int img_ico_extend_n = 2131232328;
    public static final int img_ico_extend_p = 2131232329;
    public static final int img_ico_flat = 2131232330;
    public static final int img_ico_hide_n = 2131232331;
    public static final int img_ico_hide_p = 2131232332;
    public static final int img_ico_inquiry = 2131232333;
    public static final int img_ico_layout1 = 2131232334;
    public static final int img_ico_layout2 = 2131232335;
    public static final int img_ico_layout3 = 2131232336;
    public static final int img_ico_left_n = 2131232337;
    public static final int img_ico_list_h_n = 2131232344;
    public static final int img_ico_list_h_s = 2131232345;
    public static final int img_ico_list_v_n = 2131232346;
    public static final int img_ico_list_v_s = 2131232347;
    public static final int img_ico_mini_n = 2131232348;
    public static final int img_ico_mini_p = 2131232349;
    public static final int img_ico_navi = 2131232350;
    public static final int img_ico_navi_top = 2131232351;
    public static final int img_ico_next_n = 2131232352;
    public static final int img_ico_plus = 2131232353;
    public static final int img_ico_pre_n = 2131232354;
    public static final int img_ico_right_n = 2131232355;
    public static final int img_ico_select_blue = 2131232356;
    public static final int img_ico_select_n = 2131232357;
    public static final int img_ico_select_red = 2131232358;
    public static final int img_ico_setup_black = 2131232359;
    public static final int img_ico_setup_white = 2131232360;
    public static final int img_ico_shrink_n = 2131232361;
    public static final int img_ico_shrink_p = 2131232362;
    public static final int img_ico_tick_black = 2131232363;
    public static final int img_ico_tick_white = 2131232364;
    public static final int img_ico_up = 2131232365;
    /**
     * The six dn values run from 2131232366 to 2131232371, and the six up values continue from
     * 2131232372 to 2131232377. Each run is consecutive, so img_ico_value_dn1 + 2 equals
     * img_ico_value_dn3, and likewise for up.
     */
    public static final int img_ico_value_dn1 = 2131232366;
    public static final int img_ico_value_dn2 = 2131232367;
    public static final int img_ico_value_dn3 = 2131232368;
    public static final int img_ico_value_dn4 = 2131232369;
    public static final int img_ico_value_dn5 = 2131232370;
    public static final int img_ico_value_dn6 = 2131232371;
    public static final int img_ico_value_up1 = 2131232372;
    public static final int img_ico_value_up2 = 2131232373;
    public static final int img_ico_value_up3 = 2131232374;
    public static final int img_ico_value_up4 = 2131232375;
    public static final int img_ico_value_up5 = 2131232376;
    public static final int img_ico_value_up6 = 2131232377;
    public static final int img_ico_zoom_in_n = 2131232378;
    public static final int img_ico_zoom_out_n = 2131232379;
    public static final int img_inout_bar = 2131232381;
    public static final int img_seg_blue_left_n = 2131232388;
    public static final int img_seg_blue_left_p = 2131232389;
    public static final int img_seg_blue_right_n = 2131232390;
    public static final int img_seg_blue_right_p = 2131232391;
    public static final int img_seg_chart_left_n = 2131232392;
    public static final int img_seg_chart_left_p = 2131232393;
    public static final int img_seg_chart_left_s = 2131232394;
    public static final int img_seg_chart_middle_n = 2131232395;
    public static final int img_seg_chart_middle_p = 2131232396;
    public static final int img_seg_chart_middle_s = 2131232397;
    public static final int img_seg_chart_right_n = 2131232398;
    public static final int img_seg_chart_right_p = 2131232399;
    public static final int img_seg_chart_right_s = 2131232400;
    public static final int img_seg_standard_btn_d = 2131232401;
    public static final int img_seg_standard_btn_n = 2131232402;
    public static final int img_seg_standard_btn_p = 2131232403;
    public static final int img_seg_standard_btn_s = 2131232404;
    public static final int img_seg_standard_left_n = 2131232405;
    public static final int img_seg_standard_left_p = 2131232406;
    public static final int img_seg_standard_left_s = 2131232407;
    public static final int img_seg_standard_middle_n = 2131232408;
    public static final int img_seg_standard_middle_p = 2131232409;
    public static final int img_seg_standard_middle_s = 2131232410;
    public static final int img_seg_standard_right_n = 2131232411;
    public static final int img_seg_standard_right_p = 2131232412;
    public static final int img_seg_standard_right_s = 2131232413;
    public static final int img_tab_normal_h_n = 2131232427;
    public static final int img_tab_normal_h_s = 2131232428;
    public static final int img_tab_normal_v_n = 2131232429;
    public static final int img_tab_normal_v_s = 2131232430;
    public static final int list_divider = 2131232459;
    public static final int listview_border_shape_gray_bg_white_v3 = 2131232463;
    public static final int lock = 2131232482;
    public static final int lottery_icon_gif = 2131232487;
    public static final int lottery_pop_icon_gif = 2131232488;
    public static final int material_ic_calendar_black_24dp = 2131232501;
    public static final int material_ic_clear_black_24dp = 2131232502;
    public static final int material_ic_edit_black_24dp = 2131232503;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232504;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232505;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232506;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232507;
    /**
     * The entries prefixed drateto_ break the alphabetical order of the names, coming after
     * material_ and before mtrl_. They still keep the ascending value order: 2131232528 follows
     * 2131232507, and the block ends at 2131232572, just before 2131232579. The list is ordered by
     * value, not by name.
     */
    public static final int drateto_button_bg = 2131232528;
    public static final int drateto_button_bg_disable = 2131232529;
    public static final int drateto_button_bg_normal = 2131232530;
    public static final int drateto_button_bg_pressed = 2131232531;
    public static final int drateto_button_blue = 2131232532;
    public static final int drateto_button_blue_disabled = 2131232533;
    public static final int drateto_button_blue_normal = 2131232534;
    public static final int drateto_button_blue_pressed = 2131232535;
    public static final int drateto_button_dkgray = 2131232536;
    public static final int drateto_button_dkgray_disabled = 2131232537;
    public static final int drateto_button_dkgray_normal = 2131232538;
    public static final int drateto_button_dkgray_pressed = 2131232539;
    public static final int drateto_button_gray = 2131232540;
    public static final int drateto_button_gray_disabled = 2131232541;
    public static final int drateto_button_gray_normal = 2131232542;
    public static final int drateto_button_gray_pressed = 2131232543;
    public static final int drateto_button_green = 2131232544;
    public static final int drateto_button_green_disabled = 2131232545;
    public static final int drateto_button_green_normal = 2131232546;
    public static final int drateto_button_green_pressed = 2131232547;
    public static final int drateto_button_ltgray = 2131232548;
    public static final int drateto_button_ltgray_disabled = 2131232549;
    public static final int drateto_button_ltgray_normal = 2131232550;
    public static final int drateto_button_ltgray_pressed = 2131232551;
    public static final int drateto_button_red = 2131232552;
    public static final int drateto_button_red_disabled = 2131232553;
    public static final int drateto_button_red_normal = 2131232554;
    public static final int drateto_button_red_pressed = 2131232555;
    public static final int drateto_button_white_gray = 2131232556;
    public static final int drateto_button_white_gray_disabled = 2131232557;
    public static final int drateto_button_white_gray_normal = 2131232558;
    public static final int drateto_button_white_gray_pressed = 2131232559;
    public static final int drateto_dialog_bg = 2131232560;
    public static final int drateto_dialog_button_bg = 2131232561;
    public static final int drateto_dialog_button_color = 2131232562;
    public static final int drateto_dialog_button_rounded = 2131232563;
    public static final int drateto_dialog_listview_divider = 2131232564;
    public static final int drateto_dialog_title_bg = 2131232565;
    public static final int drateto_edit_text = 2131232566;
    public static final int drateto_edit_text_box = 2131232567;
    public static final int drateto_edit_text_cursor = 2131232568;
    public static final int drateto_edittext9 = 2131232569;
    public static final int drateto_edittext92 = 2131232570;
    public static final int drateto_edittext93 = 2131232571;
    public static final int drateto_edittext_disable9 = 2131232572;
    public static final int mtrl_dialog_background = 2131232579;
    public static final int mtrl_dropdown_arrow = 2131232580;
    public static final int mtrl_ic_arrow_drop_down = 2131232581;
    public static final int mtrl_ic_arrow_drop_up = 2131232582;
    public static final int mtrl_ic_cancel = 2131232583;
    public static final int mtrl_ic_error = 2131232584;
    public static final int mtrl_popupmenu_background = 2131232585;
    public static final int mtrl_popupmenu_background_dark = 2131232586;
    public static final int mtrl_tabs_default_indicator = 2131232587;
    public static final int navigation_empty_icon = 2131232595;
    public static final int not_started = 2131232621;
    public static final int notification_action_background = 2131232623;
    public static final int notification_bg = 2131232624;
    public static final int notification_bg_low = 2131232625;
    public static final int notification_bg_low_normal = 2131232626;
    public static final int notification_bg_low_pressed = 2131232627;
    public static final int notification_bg_normal = 2131232628;
    public static final int notification_bg_normal_pressed = 2131232629;
    public static final int notification_icon_background = 2131232630;
    public static final int notification_template_icon_bg = 2131232631;
    public static final int notification_template_icon_low_bg = 2131232632;
    public static final int notification_tile_bg = 2131232633;
    public static final int notify_panel_notification_icon_bg = 2131232634;
    public static final int phn_btn_default_pressed = 2131232685;
    public static final int phn_btn_default_selected = 2131232688;
    public static final int phn_btn_default_transparent_normal = 2131232691;
    public static final int phn_btn_selector_transparent = 2131232696;
    public static final int phone_alarm_d = 2131232701;
    public static final int phone_alarm_n = 2131232702;
    public static final int popup_close_round = 2131232714;
    public static final int popup_close_round_n = 2131232715;
    public static final int popup_close_round_p = 2131232716;
    public static final int popup_dialog_bg = 2131232717;
    public static final int popup_tips_left = 2131232718;
    public static final int popup_tips_right = 2131232719;
    public static final int popup_tips_up_left = 2131232720;
    public static final int popup_tips_up_right = 2131232721;
    /**
     * The eight pretag values are consecutive, from 2131232728 to 2131232735. So pretag_00 + i
     * equals pretag_0i for i from 0 to 7, and pretag_07 + 1 is no constant in this list.
     */
    public static final int pretag_00 = 2131232728;
    public static final int pretag_01 = 2131232729;
    public static final int pretag_02 = 2131232730;
    public static final int pretag_03 = 2131232731;
    public static final int pretag_04 = 2131232732;
    public static final int pretag_05 = 2131232733;
    public static final int pretag_06 = 2131232734;
    public static final int pretag_07 = 2131232735;
    public static final int progressbar_in_out = 2131232749;
    public static final int puchase = 2131232752;
    public static final int recyclerview_divider = 2131232778;
    public static final int referenceline_detail = 2131232782;
    public static final int referenceline_select_dialog_bg = 2131232783;
    public static final int search_type_opt_fearture_btn = 2131232815;
    public static final int search_type_opt_feature_type = 2131232816;
    public static final int search_type_opt_feature_unfocused = 2131232817;
    public static final int selector_blue_type01 = 2131232874;
    public static final int selector_btn_ios_black = 2131232876;
    public static final int selector_btn_ios_white = 2131232879;
    public static final int selector_btn_ios_white_groups = 2131232880;
    public static final int selector_btn_tech_setup_main_sub_formula = 2131232881;
    public static final int shape_black_2 = 2131232902;
    public static final int shape_blue_type01_normal = 2131232906;
    public static final int shape_blue_type01_pressed = 2131232907;
    public static final int shape_btn_ios_black = 2131232913;
    public static final int shape_btn_ios_black_pressed = 2131232914;
    public static final int shape_btn_ios_white = 2131232919;
    public static final int shape_btn_ios_white_groups = 2131232920;
    public static final int shape_btn_ios_white_groups_pressed = 2131232921;
    public static final int shape_btn_ios_white_pressed = 2131232922;
    public static final int shape_frame = 2131232925;
    public static final int shape_frame_dialog_params = 2131232926;
    public static final int shape_mobile_desc = 2131232933;
    public static final int shape_oval_gray_a8a8a8 = 2131232936;
    public static final int shape_oval_lightgray = 2131232937;
    public static final int shape_popup_background_01 = 2131232938;
    public static final int shape_priceline = 2131232944;
    public static final int shape_sma_share_holding_adv = 2131232946;
    public static final int shape_sma_share_holding_adv_selected_forien = 2131232947;
    public static final int shape_sma_share_holding_adv_selected_invest = 2131232948;
    public static final int shape_sma_share_holding_adv_selected_kbar = 2131232949;
    public static final int shape_sma_share_holding_adv_selected_ma1 = 2131232950;
    public static final int shape_sma_share_holding_adv_selected_ma2 = 2131232951;
    public static final int shape_sma_share_holding_adv_selected_ma3 = 2131232952;
    public static final int shape_sma_share_holding_adv_selected_ma4 = 2131232953;
    public static final int shape_sma_share_holding_adv_selected_ma5 = 2131232954;
    public static final int shape_sma_share_holding_adv_selected_ma6 = 2131232955;
    public static final int shape_sma_share_holding_adv_selected_main_force = 2131232956;
    public static final int shp_bg_databar = 2131232960;
    public static final int shp_bg_stock_down = 2131232961;
    public static final int shp_bg_stock_flat = 2131232962;
    public static final int shp_bg_stock_select = 2131232963;
    public static final int shp_bg_stock_up = 2131232964;
    public static final int shp_chart_container = 2131232965;
    public static final int shp_chart_container_frequency_outer = 2131232966;
    public static final int shp_chart_container_frequency_selected = 2131232967;
    public static final int shp_chart_container_frequency_state = 2131232968;
    public static final int shp_chart_container_frequency_text_color = 2131232969;
    public static final int shp_chart_container_frequency_unselected = 2131232970;
    public static final int shp_chart_container_h = 2131232971;
    public static final int shp_chart_container_v = 2131232972;
    public static final int shp_chart_list_body = 2131232973;
    public static final int shp_chart_list_head = 2131232974;
    public static final int shp_divider_line = 2131232975;
    public static final int shp_divider_line_v2 = 2131232976;
    public static final int shp_frame_body_gray = 2131232977;
    public static final int shp_frame_body_white_dark = 2131232978;
    public static final int shp_frame_gray = 2131232979;
    public static final int shp_frame_gray_light = 2131232980;
    public static final int shp_frame_head_gray = 2131232981;
    public static final int shp_frame_head_gray_light = 2131232982;
    public static final int shp_frame_headv_gray_light = 2131232983;
    public static final int shp_frame_headv_white = 2131232984;
    public static final int shp_frame_white = 2131232985;
    public static final int shp_frame_white_dark = 2131232986;
    public static final int slt_bg_title = 2131233007;
    public static final int slt_btn_blue = 2131233008;
    public static final int slt_btn_func = 2131233009;
    public static final int slt_btn_func_black = 2131233010;
    public static final int slt_btn_func_blue = 2131233011;
    public static final int slt_btn_red = 2131233012;
    public static final int slt_btn_standard = 2131233013;
    public static final int slt_btn_title = 2131233014;
    public static final int slt_btn_types = 2131233015;
    public static final int slt_btn_types_black = 2131233016;
    public static final int slt_ico_check = 2131233017;
    public static final int slt_ico_close = 2131233018;
    public static final int slt_ico_extend = 2131233019;
    public static final int slt_ico_left = 2131233020;
    public static final int slt_ico_list_h = 2131233021;
    public static final int slt_ico_list_v = 2131233022;
    public static final int slt_ico_mini = 2131233023;
    public static final int slt_ico_right = 2131233024;
    public static final int slt_ico_select_accept = 2131233025;
    public static final int slt_ico_select_accept_v2_check = 2131233026;
    public static final int slt_ico_select_accept_v2_dot = 2131233027;
    public static final int slt_ico_shrink = 2131233028;
    public static final int slt_seg_blue_left = 2131233029;
    public static final int slt_seg_blue_right = 2131233030;
    public static final int slt_seg_chart_left = 2131233031;
    public static final int slt_seg_chart_middle = 2131233032;
    public static final int slt_seg_chart_right = 2131233033;
    public static final int slt_sma_share_holding_adv_forien = 2131233038;
    public static final int slt_sma_share_holding_adv_invest = 2131233039;
    public static final int slt_sma_share_holding_adv_kbar = 2131233040;
    public static final int slt_sma_share_holding_adv_ma1 = 2131233041;
    public static final int slt_sma_share_holding_adv_ma2 = 2131233042;
    public static final int slt_sma_share_holding_adv_ma3 = 2131233043;
    public static final int slt_sma_share_holding_adv_ma4 = 2131233044;
    public static final int slt_sma_share_holding_adv_ma5 = 2131233045;
    public static final int slt_sma_share_holding_adv_ma6 = 2131233046;
    public static final int slt_sma_share_holding_adv_main_force = 2131233047;
    public static final int slt_tab_normal_h = 2131233048;
    public static final int slt_tab_normal_v = 2131233049;
    public static final int slt_tab_normal_v2 = 2131233050;
    public static final int smart_tab_txt_background_focus = 2131233062;
    public static final int smart_tab_txt_background_unfocus = 2131233063;
    public static final int start = 2131233085;
    public static final int subscribe_item_bg = 2131233113;
    public static final int subscription_head_icon = 2131233114;
    public static final int switch_ball = 2131233118;
    public static final int switch_off = 2131233120;
    public static final int switch_on = 2131233121;
    public static final int sync_border = 2131233122;
    public static final int tab_selector = 2131233140;
    public static final int test_custom_background = 2131233166;
    public static final int tooltip_frame_dark = 2131233194;
    public static final int tooltip_frame_light = 2131233195;
    public static final int transparent = 2131233230;
    /**
     * This is the last and largest value of the declared list. A constant added after it needs a
     * value above 2131233337 to keep the list ascending.
     */
    public static final int xlistview_arrow = 2131233337;

    /*
     * Chart texts. The indicators read their names and labels from one Properties object, the
     * raw resource chart_message (UTF-8). It exists from the start and is filled once a context
     * is known (initData), so texts read before that are null.
     */
    private static final Properties properties = new Properties();
    /**
     * Second Properties object, filled from the raw resource config and handed out by
     * getBaseProps. It is kept apart from properties, so a key that appears in both files keeps
     * its own value in each object.
     */
    private static final Properties baseProperties = new Properties();
    /**
     * Context used by init for later loading; it stays null until the first initData call. It is
     * replaced on every initData call, even after loading is done, so it holds the context from
     * the most recent caller.
     */
    private static Context appContext;
    /**
     * Becomes true once initData has run both loads, and stops the files from being read twice. It
     * is set even when a load only logged an error, so a missing or unreadable resource is not
     * tried again while the class stays loaded.
     */
    private static boolean loaded;

    /** Loads the chart texts and the chart config (raw config) for the application. */
    public static synchronized void initData(Context context)
    {
        // Keeps the application context when one is available, since a static field lives as long
        // as the class. If getApplicationContext returns null, the given context is stored
        // instead. A null context throws NullPointerException here, before anything is loaded or
        // stored.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Checked after the context update, so a repeat call still refreshes appContext but
        // returns without touching either Properties object.
        if (loaded)
        {
            return;
        }
        // Texts load first, then config. Both go through the same helper, which only logs the
        // failures it catches, so a failed read of the texts does not stop the config from
        // loading.
        load(appContext, ChartStringIds.chart_message, properties);
        // Properties.load adds to whatever the object already holds. This line runs only while
        // loaded is false, so in normal runs each object receives its file once.
        load(appContext, ChartStringIds.config, baseProperties);
        // Set only after both loads return. An exception that load does not catch leaves the flag
        // false, so the next initData reads both files again and overwrites any keys already
        // present.
        loaded = true;
    }

    /** Loads the texts if a context was given before and they are not loaded yet. */
    public static void init()
    {
        // Does nothing before the first initData call, because there is no context to read with;
        // callers then get the empty objects. This check is made without the class lock, but
        // initData takes the lock and checks loaded again. Two threads passing this test together
        // therefore still load only once.
        if (!loaded && appContext != null)
        {
            // Goes through initData so loading happens under the class lock. The stored context is
            // passed back in and already came from getApplicationContext or its fallback.
            initData(appContext);
        }
    }

    /**
     * Returns the shared texts object as it is, with no loading attempt, so it stays empty until
     * some initData call has finished. Every caller gets this same instance, so a put by one
     * caller is seen by all.
     */
    public static Properties getProperties()
    {
        return properties;
    }

    /**
     * Loads on first use with the given context, then returns the same shared object as
     * getProperties(). Every call still goes through initData, so it takes the class lock and
     * replaces the stored context even when the texts are already loaded.
     */
    public static Properties getProperties(Context context)
    {
        initData(context);
        return properties;
    }

    /** The chart config: names of the indicator groups. */
    public static Properties getBaseProps()
    {
        // Loads through the stored context if there is one. With no earlier initData call, it
        // returns the config object still empty.
        init();
        return baseProperties;
    }

    /**
     * Reads one raw resource, written as key=value lines, into the given object. Failures reported
     * as IOException or Resources.NotFoundException are logged and swallowed, leaving into with
     * whatever pairs were read before the error.
     */
    private static void load(Context context, int rawId, Properties into)
    {
        // try-with-resources closes the reader, and with it the raw resource stream, on normal
        // return and on exception alike. Decoding as UTF-8 keeps non-ASCII text intact, whereas
        // Properties.load(InputStream) would read ISO-8859-1.
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(rawId), StandardCharsets.UTF_8))
        {
            into.load(reader);
        }
        catch (IOException | Resources.NotFoundException e)
        {
            // The resource id is logged in hexadecimal to show which file failed; an id of 26, for
            // example, would appear as 1a. The exception goes along as the third argument, so its
            // stack trace is logged too.
            Log.e("ChartResources", "cannot read chart texts " + Integer.toHexString(rawId), e);
        }
    }
}
