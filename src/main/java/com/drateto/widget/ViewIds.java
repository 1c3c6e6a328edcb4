/*
 * Holds a flat table of named int constants and nothing else: there are no methods, no instance
 * state, and no value changes once the class is initialised. The fields come in two kinds that
 * read alike but compile differently. Those with an initializer are constant variables, and the
 * Java compiler copies their values into every class that uses them. The blank finals get their
 * values in the static initializer at the bottom, and callers read them from this class at run
 * time. Both kinds draw on one shared numbering, so a field's value usually falls between those of
 * its neighbours in the list, whichever kind it is.
 */
package com.drateto.widget;

/**
 * Declared final, so no subclass can add to it. Every member is static, so callers reach a value
 * through the class name, as in ViewIds.title. An instance would carry no data of its own.
 */
public final class ViewIds {
    /**
     * Upper-case names sort ahead of lower-case ones in plain character order. That is why these
     * four corner names lead the list and hold the lowest values: BOTTOM_END is 2131296258,
     * against 2131297104 for the first lower-case name, accessibility_action_clickable_span.
     */
    public static final int BOTTOM_END = 2131296258;
    public static final int BOTTOM_START = 2131296259;
    /**
     * TOP_END is 534 above BOTTOM_START (2131296793 against 2131296259), so the corner values are
     * not evenly spaced. Treat each one as an opaque value; none can be computed from another.
     */
    public static final int TOP_END = 2131296793;
    public static final int TOP_START = 2131296794;
    public static final int accessibility_action_clickable_span = 2131297104;
    /**
     * The numeric suffixes do not index the values, because the names are numbered in text order,
     * where _10 to _19 sort between _1 and _2. Tracing it: _0 is 2131297105, _1 is 2131297106 and
     * _10 is 2131297107, while _2 only arrives at 2131297117. So the value of action N is not the
     * value of _0 plus N.
     */
    public static final int accessibility_custom_action_0 = 2131297105;
    public static final int accessibility_custom_action_1 = 2131297106;
    public static final int accessibility_custom_action_10 = 2131297107;
    public static final int accessibility_custom_action_11 = 2131297108;
    public static final int accessibility_custom_action_12 = 2131297109;
    public static final int accessibility_custom_action_13 = 2131297110;
    public static final int accessibility_custom_action_14 = 2131297111;
    public static final int accessibility_custom_action_15 = 2131297112;
    public static final int accessibility_custom_action_16 = 2131297113;
    public static final int accessibility_custom_action_17 = 2131297114;
    public static final int accessibility_custom_action_18 = 2131297115;
    public static final int accessibility_custom_action_19 = 2131297116;
    /**
     * The single-digit suffixes resume here. _2 is 2131297117, one above _19 at 2131297116, and
     * _20 follows at 2131297118. Code that walks actions 0 to 31 in numeric order has to name each
     * field; stepping a counter from one value to the next will not work.
     */
    public static final int accessibility_custom_action_2 = 2131297117;
    public static final int accessibility_custom_action_20 = 2131297118;
    public static final int accessibility_custom_action_21 = 2131297119;
    public static final int accessibility_custom_action_22 = 2131297120;
    public static final int accessibility_custom_action_23 = 2131297121;
    public static final int accessibility_custom_action_24 = 2131297122;
    public static final int accessibility_custom_action_25 = 2131297123;
    public static final int accessibility_custom_action_26 = 2131297124;
    public static final int accessibility_custom_action_27 = 2131297125;
    public static final int accessibility_custom_action_28 = 2131297126;
    public static final int accessibility_custom_action_29 = 2131297127;
    public static final int accessibility_custom_action_3 = 2131297128;
    public static final int accessibility_custom_action_30 = 2131297129;
    public static final int accessibility_custom_action_31 = 2131297130;
    /**
     * _4 through _9 close the run at 2131297131 to 2131297136, after _31 at 2131297130. The
     * highest suffix therefore does not hold the highest value, and the run as a whole covers 32
     * consecutive values.
     */
    public static final int accessibility_custom_action_4 = 2131297131;
    public static final int accessibility_custom_action_5 = 2131297132;
    public static final int accessibility_custom_action_6 = 2131297133;
    public static final int accessibility_custom_action_7 = 2131297134;
    public static final int accessibility_custom_action_8 = 2131297135;
    public static final int accessibility_custom_action_9 = 2131297136;
    /**
     * action0 and the action_ names take rising values from 2131297187, but the sequence is not
     * gap-free, so a range check between the first and last of them would also admit values no
     * field here holds.
     */
    public static final int action0 = 2131297187;
    public static final int action_bar = 2131297188;
    public static final int action_bar_activity_content = 2131297189;
    public static final int action_bar_container = 2131297190;
    public static final int action_bar_root = 2131297191;
    public static final int action_bar_spinner = 2131297192;
    public static final int action_bar_subtitle = 2131297193;
    public static final int action_bar_title = 2131297194;
    public static final int action_container = 2131297195;
    public static final int action_context_bar = 2131297196;
    public static final int action_divider = 2131297197;
    public static final int action_image = 2131297198;
    /**
     * No field in this class holds 2131297199, which lies between action_image (2131297198) and
     * action_menu_divider (2131297200). This is one of several gaps that rule out deriving one
     * value from another by offset.
     */
    public static final int action_menu_divider = 2131297200;
    public static final int action_menu_linearlayout = 2131297201;
    public static final int action_menu_listview1 = 2131297202;
    public static final int action_menu_presenter = 2131297203;
    public static final int action_mode_bar = 2131297204;
    public static final int action_mode_bar_stub = 2131297205;
    public static final int action_mode_close_button = 2131297206;
    public static final int action_text = 2131297207;
    public static final int actionbar_img_lottery = 2131297223;
    /**
     * First of the blank finals. It has no initializer here and gets 2131297225 in the static
     * block. Because it is not a constant expression, it cannot serve as a case label in a switch.
     * Callers read the field at run time instead of holding a copy, so changing its assignment
     * reaches them without recompiling them. The initialised fields around it are copied into
     * callers, so changing one of those means rebuilding every class that uses it.
     */
    public static final int actionbar_left;
    public static final int actionbar_link;
    /**
     * actionbar_radio is initialised inline at 2131297233, which falls between actionbar_link
     * (2131297226) and actionbar_right (2131297235), both set in the static block. Whether a field
     * is set inline or in the static block says nothing about where its value falls.
     */
    public static final int actionbar_radio = 2131297233;
    public static final int actionbar_right;
    public static final int actionbar_subtitle = 2131297247;
    public static final int actionbar_textTitle = 2131297248;
    public static final int actionbar_title;
    /**
     * actionbar_zoom_left and actionbar_zoom_right are consecutive, 2131297257 and 2131297258, and
     * both are compile-time constants, so either can appear as a switch case label.
     */
    public static final int actionbar_zoom_left = 2131297257;
    public static final int actionbar_zoom_right = 2131297258;
    public static final int actions = 2131297261;
    public static final int activity_chooser_view_content = 2131297269;
    public static final int add = 2131297286;
    public static final int adjust_height = 2131297319;
    public static final int adjust_width = 2131297320;
    public static final int advPrice = 2131297321;
    public static final int advPriceSimple = 2131297322;
    public static final int alertTitle = 2131297338;
    /**
     * Every field from here through androidcht_ui_listitem1_text is a blank final. In the static
     * block they form three tight bands: 2131297381 to 2131297382, 2131297413 to 2131297432, and
     * 2131297442 to 2131297443. Within each band, neighbouring names are neighbours in value.
     */
    public static final int androidcht_ui_calculating_tabcontent2_listitem_result;
    public static final int androidcht_ui_calculating_tabcontent2_listitem_title;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_amount;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_btn_cancel;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_btn_confirm;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_net_price;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_productname;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_title;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_type;
    public static final int androidcht_ui_invest_calculating_fee_setting_btn_cancel;
    public static final int androidcht_ui_invest_calculating_fee_setting_btn_confirm;
    public static final int androidcht_ui_invest_calculating_fee_setting_btn_resetdefault;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount_rail;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount_title;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_fee;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_fee_title;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_loan;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_loan_title;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_title;
    public static final int androidcht_ui_invest_calculating_fee_setting_title;
    public static final int androidcht_ui_listitem1_image;
    public static final int androidcht_ui_listitem1_text;
    /**
     * arrow and arrow_down are adjacent at 2131297461 and 2131297462, but arrow_up is 2131297467.
     * Code that pairs the two arrows by value difference would get 1 for one pair and 6 for the
     * other.
     */
    public static final int arrow;
    public static final int arrow_down;
    public static final int arrow_up;
    public static final int async = 2131297473;
    public static final int auto = 2131297512;
    public static final int base_ll = 2131297540;
    public static final int bestPrice = 2131297558;
    public static final int blocking = 2131297603;
    public static final int body;
    /**
     * bottom (inline, 2131297619) and bottomLayout (static block, 2131297620) hold consecutive
     * values yet belong to different kinds, so only bottom is copied into callers at compile time.
     */
    public static final int bottom = 2131297619;
    public static final int bottomLayout;
    /**
     * bottom_close_button and buttom_close_btn further down are two separate fields with different
     * values, 2131297623 and 2131297827. Using one where the other is meant compiles without
     * complaint and yields the other number.
     */
    public static final int bottom_close_button = 2131297623;
    public static final int bottom_close_button_layout = 2131297624;
    public static final int bottom_close_button_layout_underline = 2131297625;
    public static final int bottom_linearlayout = 2131297631;
    public static final int btn_add = 2131297693;
    public static final int btn_close = 2131297723;
    public static final int btn_layout_left = 2131297755;
    public static final int btn_layout_right = 2131297756;
    public static final int btn_note_cancel;
    public static final int btn_note_finish;
    public static final int buttom_close_btn = 2131297827;
    /**
     * button01 to button05 take the consecutive values 2131297830 to 2131297834. Because each
     * suffix carries a leading zero, text order and numeric order agree here, unlike the
     * accessibility_custom_action_ run.
     */
    public static final int button01;
    public static final int button02;
    public static final int button03;
    public static final int button04;
    public static final int button05;
    public static final int buttonPanel = 2131297840;
    public static final int button_layout;
    public static final int button_title_tv = 2131297852;
    public static final int buy = 2131297853;
    public static final int buyAdv = 2131297854;
    public static final int buySimple = 2131297856;
    public static final int cancel_action = 2131297872;
    public static final int cancel_button = 2131297873;
    public static final int category_func_btn = 2131297878;
    /**
     * cbVolume and cbVolumeSimple sit one apart (2131297883, 2131297884), as do several other base
     * and Simple pairs, but not all of them. date is 2131298229 while dateSimple is 2131298233,
     * and volume is 2131303057 while volumeSimple is 2131303059, so a Simple value cannot be taken
     * as the base value plus one.
     */
    public static final int cbVolume = 2131297883;
    public static final int cbVolumeSimple = 2131297884;
    public static final int cdp_line;
    public static final int cdp_line_txt;
    public static final int center = 2131297898;
    public static final int checkbox = 2131298020;
    public static final int checked = 2131298022;
    public static final int chip = 2131298025;
    /**
     * chip1 to chip3 follow chip at 2131298025 with 2131298026 to 2131298028. Unlike name and
     * name2, this suffix does match an offset from the base value.
     */
    public static final int chip1 = 2131298026;
    public static final int chip2 = 2131298027;
    public static final int chip3 = 2131298028;
    public static final int chip_group = 2131298029;
    public static final int chronometer = 2131298043;
    public static final int clear_text = 2131298055;
    public static final int close_btn;
    public static final int close_img;
    public static final int code = 2131298074;
    public static final int condition_dialog_content = 2131298116;
    public static final int confirm_button = 2131298120;
    public static final int container = 2131298125;
    public static final int content = 2131298126;
    public static final int contentPanel = 2131298134;
    public static final int content_center;
    public static final int content_layout;
    public static final int content_left;
    public static final int content_left_layout;
    public static final int content_right;
    public static final int content_right_layout;
    public static final int coordinator = 2131298158;
    public static final int count = 2131298161;
    public static final int coverflow = 2131298168;
    public static final int csVolume = 2131298185;
    public static final int csVolumeSimple = 2131298186;
    public static final int custom = 2131298190;
    public static final int customPanel = 2131298191;
    public static final int custom_function = 2131298197;
    public static final int custom_function_content = 2131298198;
    public static final int custom_list_func_btn = 2131298205;
    public static final int cut = 2131298209;
    public static final int dark = 2131298210;
    public static final int date = 2131298229;
    public static final int dateSimple = 2131298233;
    public static final int date_picker_actions = 2131298236;
    /**
     * deal is set in the static block to 2131298248, while dealAdv, dealLand, dealLandGrid and
     * dealMinute follow inline at 2131298249 to 2131298252. This family straddles both kinds with
     * no gap in value.
     */
    public static final int deal;
    public static final int dealAdv = 2131298249;
    public static final int dealLand = 2131298250;
    public static final int dealLandGrid = 2131298251;
    public static final int dealMinute = 2131298252;
    public static final int deal_tv;
    public static final int decor_content_parent = 2131298274;
    public static final int default_activity_button = 2131298279;
    public static final int description;
    public static final int design_bottom_sheet = 2131298300;
    public static final int design_menu_item_action_area = 2131298301;
    public static final int design_menu_item_action_area_stub = 2131298302;
    public static final int design_menu_item_text = 2131298303;
    public static final int design_navigation_view = 2131298304;
    public static final int detail_title;
    /**
     * dialog_button is initialised inline at 2131298321, and the five dialog_button_ names after
     * it take 2131298322 to 2131298326 from the static block. Of this group, only dialog_button
     * can appear as a switch case label.
     */
    public static final int dialog_button = 2131298321;
    public static final int dialog_button_cancel;
    public static final int dialog_button_center;
    public static final int dialog_button_confirm;
    public static final int dialog_button_divider;
    public static final int dialog_button_divider2;
    public static final int dropdown_menu = 2131298382;
    public static final int edit_query = 2131298490;
    public static final int end = 2131298514;
    public static final int end_padder = 2131298515;
    public static final int expand_activities_button = 2131298636;
    public static final int expanded_menu = 2131298641;
    public static final int fade = 2131298678;
    public static final int fill = 2131298685;
    public static final int filled = 2131298688;
    public static final int fixed = 2131298739;
    public static final int flap = 2131298740;
    public static final int flapSimple = 2131298741;
    public static final int floating = 2131298745;
    public static final int fo_item_title_text_center_3 = 2131298751;
    public static final int fo_item_title_text_left_3 = 2131298752;
    public static final int fo_item_title_text_right_3 = 2131298753;
    public static final int forever = 2131298774;
    public static final int fragment_container_view_tag = 2131298787;
    public static final int func_bar = 2131298819;
    public static final int function_layout = 2131298820;
    public static final int ghost_view = 2131298832;
    public static final int ghost_view_holder = 2131298833;
    public static final int glide_custom_view_target_tag = 2131298834;
    public static final int gone = 2131298899;
    public static final int grid = 2131298902;
    public static final int group_divider = 2131298908;
    public static final int head;
    public static final int head_back_button = 2131298982;
    public static final int head_close_button = 2131298985;
    public static final int head_layout = 2131298988;
    public static final int head_text = 2131298991;
    public static final int head_title = 2131298992;
    public static final int hi = 2131298998;
    public static final int hiSimple = 2131298999;
    public static final int hint_detail_title;
    public static final int history_func_btn = 2131299011;
    public static final int home = 2131299019;
    public static final int horn_img = 2131299030;
    public static final int icon = 2131299045;
    public static final int icon_group = 2131299064;
    public static final int icon_only = 2131299067;
    /**
     * image (static block, 2131299075) and img (inline, 2131299109) are unrelated fields 34 values
     * apart. The shorter name is not an alias for the longer one.
     */
    public static final int image;
    public static final int img = 2131299109;
    public static final int imgUpDn;
    public static final int img_close;
    public static final int img_icon;
    public static final int img_read = 2131299141;
    public static final int img_type = 2131299147;
    public static final int info = 2131299173;
    public static final int info_image;
    public static final int inside = 2131299194;
    public static final int insideSimple = 2131299195;
    public static final int italic = 2131299214;
    public static final int item_imageview = 2131299279;
    public static final int item_touch_helper_previous_elevation = 2131299323;
    public static final int iv_order_back = 2131299355;
    public static final int iv_order_menu = 2131299356;
    public static final int labeled = 2131299375;
    public static final int largeLabel = 2131299376;
    /**
     * The three layout_dialog_title_ fields are numbered in alphabetical order: one is 2131299454,
     * three is 2131299455 and two is 2131299456. The field named three therefore sits below the
     * one named two.
     */
    public static final int layout_dialog_title_one;
    public static final int layout_dialog_title_three;
    public static final int layout_dialog_title_two;
    public static final int left = 2131299604;
    public static final int light = 2131299715;
    public static final int line1 = 2131299720;
    public static final int line3 = 2131299727;
    /**
     * line_four, line_one, line_three and line_two likewise rise in alphabetical order, from
     * 2131299739 to 2131299750. line_one is not the smallest of them, and the steps between them
     * are uneven.
     */
    public static final int line_four;
    public static final int line_one;
    public static final int line_three;
    public static final int line_two;
    public static final int listMode = 2131299776;
    public static final int list_item = 2131299780;
    public static final int list_left;
    public static final int list_right;
    public static final int listitem4_image;
    public static final int listitem4_textv01;
    public static final int listitem4_textv02;
    public static final int listview;
    public static final int loading_spinner = 2131299854;
    public static final int lock_off_bg;
    public static final int lock_on_bg;
    public static final int login_keep_id = 2131299865;
    public static final int login_keep_password = 2131299866;
    public static final int low = 2131299880;
    public static final int lowSimple = 2131299881;
    public static final int main;
    public static final int main_layout = 2131299936;
    public static final int main_table;
    public static final int masked = 2131299951;
    public static final int media_actions = 2131299952;
    public static final int message = 2131299969;
    public static final int message_layout = 2131299972;
    public static final int mini = 2131299979;
    /**
     * These eleven blank finals are declared between mini and month_grid rather than with the
     * other names that start with d. Their values, 2131299998 to 2131300008, also fall between
     * mini (2131299979) and month_grid (2131300031), so here value order follows position in the
     * list rather than the spelling of the name.
     */
    public static final int drateto_dialog_context;
    public static final int drateto_dialog_context_divider;
    public static final int drateto_dialog_context_message;
    public static final int drateto_dialog_layout_button;
    public static final int drateto_dialog_layout_title;
    public static final int drateto_dialog_title;
    public static final int drateto_dialog_title2_left;
    public static final int drateto_dialog_title2_right;
    public static final int drateto_dialog_title3_center;
    public static final int drateto_dialog_title3_left;
    public static final int drateto_dialog_title3_right;
    public static final int month_grid = 2131300031;
    public static final int month_navigation_bar = 2131300034;
    public static final int month_navigation_fragment_toggle = 2131300035;
    public static final int month_navigation_next = 2131300036;
    public static final int month_navigation_previous = 2131300037;
    public static final int month_title = 2131300039;
    /**
     * The mtrl_ names run without a gap from 2131300059 to 2131300079, one value per field in
     * declaration order, and all are initialised inline.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131300059;
    public static final int mtrl_calendar_days_of_week = 2131300060;
    public static final int mtrl_calendar_frame = 2131300061;
    public static final int mtrl_calendar_main_pane = 2131300062;
    public static final int mtrl_calendar_months = 2131300063;
    public static final int mtrl_calendar_selection_frame = 2131300064;
    public static final int mtrl_calendar_text_input_frame = 2131300065;
    public static final int mtrl_calendar_year_selector_frame = 2131300066;
    public static final int mtrl_card_checked_layer_id = 2131300067;
    public static final int mtrl_child_content_container = 2131300068;
    public static final int mtrl_internal_children_alpha_tag = 2131300069;
    public static final int mtrl_motion_snapshot_view = 2131300070;
    public static final int mtrl_picker_fullscreen = 2131300071;
    public static final int mtrl_picker_header = 2131300072;
    public static final int mtrl_picker_header_selection_text = 2131300073;
    public static final int mtrl_picker_header_title_and_selection = 2131300074;
    public static final int mtrl_picker_header_toggle = 2131300075;
    public static final int mtrl_picker_text_input_date = 2131300076;
    public static final int mtrl_picker_text_input_range_end = 2131300077;
    public static final int mtrl_picker_text_input_range_start = 2131300078;
    public static final int mtrl_picker_title_text = 2131300079;
    public static final int multiply = 2131300080;
    public static final int name = 2131300084;
    /**
     * name2 is 45 above name (2131300129 against 2131300084), so its suffix is not an offset from
     * the base field.
     */
    public static final int name2 = 2131300129;
    public static final int navigation_header_container = 2131300156;
    public static final int nearMonth = 2131300157;
    public static final int negativeButton = 2131300159;
    public static final int noffset = 2131300228;
    public static final int none = 2131300230;
    public static final int normal;
    public static final int normal_txt;
    public static final int notification_background = 2131300244;
    public static final int notification_main_column = 2131300245;
    public static final int notification_main_column_container = 2131300246;
    public static final int off = 2131300300;
    /**
     * off is inline at 2131300300, and off_ball to off_text follow at 2131300301 to 2131300304
     * from the static block. The on_ group is laid out differently: on is 2131300310, but on_ball
     * to on_text start at 2131300313. Mapping an off_ field to its on_ partner therefore takes a
     * fixed step of 12 from field to field, not from base to base (on is only 10 above off).
     */
    public static final int off_ball;
    public static final int off_bg;
    public static final int off_layout;
    public static final int off_text;
    public static final int on = 2131300310;
    public static final int on_ball;
    public static final int on_bg;
    public static final int on_layout;
    public static final int on_text;
    public static final int open = 2131300361;
    public static final int openSimple = 2131300362;
    public static final int order_layout_title = 2131300435;
    public static final int outSide = 2131300470;
    public static final int outSideSimple = 2131300471;
    public static final int outline = 2131300472;
    public static final int page_indicators = 2131300488;
    public static final int parallax = 2131300497;
    public static final int parentPanel = 2131300501;
    public static final int parent_layout;
    public static final int parent_matrix = 2131300504;
    public static final int password_toggle = 2131300505;
    public static final int percentlayout = 2131300511;
    public static final int pin = 2131300527;
    public static final int pivot_line;
    public static final int pivot_line_txt;
    public static final int positiveButton = 2131300596;
    public static final int priceDiff = 2131300621;
    public static final int progress_bar;
    public static final int progress_circular = 2131300740;
    public static final int progress_horizontal = 2131300742;
    public static final int pull_to_refresh_head = 2131300749;
    public static final int pw = 2131300753;
    public static final int pw_label = 2131300754;
    public static final int radio = 2131300795;
    public static final int range = 2131300811;
    public static final int rangeSimple = 2131300812;
    public static final int reckon = 2131300840;
    public static final int recommendNote = 2131300845;
    public static final int record_function = 2131300848;
    public static final int record_function_content = 2131300849;
    public static final int right = 2131300927;
    public static final int right_icon = 2131300942;
    public static final int right_side = 2131300954;
    public static final int rl_subscribe = 2131300979;
    public static final int rootlayout;
    public static final int rounded = 2131301001;
    public static final int row_index_key = 2131301008;
    public static final int save_non_transition_alpha = 2131301033;
    public static final int save_overlay_view = 2131301035;
    public static final int scale = 2131301038;
    public static final int screen = 2131301039;
    public static final int scrollIndicatorDown = 2131301043;
    public static final int scrollIndicatorUp = 2131301044;
    public static final int scrollView = 2131301045;
    /**
     * scrollView (inline, 2131301045) and scroll_view (static block, 2131301052) are distinct
     * fields. Java names are case- and underscore-sensitive, so the two spellings are never
     * interchangeable.
     */
    public static final int scroll_view;
    public static final int scrollable = 2131301055;
    public static final int scroller;
    public static final int search_badge = 2131301068;
    public static final int search_bar = 2131301069;
    public static final int search_btn = 2131301071;
    public static final int search_button = 2131301072;
    public static final int search_close_btn = 2131301075;
    public static final int search_edit_frame = 2131301080;
    public static final int search_edit_text = 2131301081;
    public static final int search_func_btn = 2131301083;
    public static final int search_function = 2131301084;
    public static final int search_function_content = 2131301085;
    public static final int search_go_btn = 2131301087;
    public static final int search_listview = 2131301097;
    public static final int search_mag_icon = 2131301098;
    public static final int search_plate = 2131301099;
    public static final int search_result_linearlayout = 2131301102;
    public static final int search_src_text = 2131301105;
    public static final int search_voice_btn = 2131301117;
    public static final int select_dialog_listview = 2131301165;
    public static final int selected = 2131301167;
    public static final int sell = 2131301175;
    public static final int sellAdv = 2131301176;
    public static final int sellSimple = 2131301178;
    public static final int share_view_icon = 2131301215;
    public static final int short_cut_line;
    public static final int shortcut = 2131301224;
    public static final int simplePrice = 2131301237;
    public static final int simplePriceText = 2131301238;
    public static final int simpleUpdnPrice = 2131301239;
    public static final int simpleVolume = 2131301240;
    public static final int singleName = 2131301242;
    public static final int slide = 2131301247;
    public static final int smallLabel = 2131301255;
    public static final int smart_stock_countshow_layout;
    public static final int snackbar_action = 2131301281;
    public static final int snackbar_text = 2131301282;
    public static final int spacer = 2131301323;
    public static final int special_effects_controller_view_tag = 2131301325;
    public static final int split_action_bar = 2131301489;
    public static final int src_atop = 2131301498;
    public static final int src_in = 2131301499;
    public static final int src_over = 2131301500;
    public static final int standard = 2131301515;
    public static final int start = 2131301516;
    public static final int startDay = 2131301523;
    public static final int startDaySimple = 2131301524;
    public static final int status_bar_latest_event_content = 2131301532;
    public static final int stretch = 2131301633;
    public static final int submenuarrow = 2131301668;
    public static final int submit_area = 2131301669;
    public static final int switch_layout;
    public static final int sync_button;
    public static final int sync_button_layout;
    public static final int tabMode = 2131301734;
    public static final int tab_item_count;
    /**
     * The tag_ fields span 2131301865 to 2131301873 but skip 2131301871, so eight fields cover a
     * range of nine values. Their count cannot be taken from the first and last values.
     */
    public static final int tag_accessibility_actions = 2131301865;
    public static final int tag_accessibility_clickable_spans = 2131301866;
    public static final int tag_accessibility_heading = 2131301867;
    public static final int tag_accessibility_pane_title = 2131301868;
    public static final int tag_screen_reader_focusable = 2131301869;
    public static final int tag_transition_group = 2131301870;
    public static final int tag_unhandled_key_event_manager = 2131301872;
    public static final int tag_unhandled_key_listeners = 2131301873;
    public static final int test_checkbox_android_button_tint = 2131301893;
    public static final int test_checkbox_app_button_tint = 2131301894;
    public static final int test_radiobutton_android_button_tint = 2131301943;
    public static final int test_radiobutton_app_button_tint = 2131301944;
    /**
     * text is set to 2131301962 in the static block, while text2 is initialised inline to
     * 2131301966. The two are four apart and differ in kind, so only text2 is fixed into callers
     * at compile time.
     */
    public static final int text;
    public static final int text2 = 2131301966;
    public static final int textSpacerNoButtons = 2131301971;
    public static final int textSpacerNoTitle = 2131301972;
    public static final int text_input_end_icon = 2131302103;
    public static final int text_input_start_icon = 2131302104;
    public static final int text_item;
    public static final int text_item_name;
    public static final int text_warrant_name;
    public static final int textinput_counter = 2131302217;
    public static final int textinput_error = 2131302218;
    public static final int textinput_helper_text = 2131302219;
    public static final int textinput_placeholder = 2131302220;
    public static final int textinput_prefix_text = 2131302221;
    public static final int textinput_suffix_text = 2131302222;
    public static final int textview_item = 2131302226;
    public static final int third_stage_line;
    public static final int third_stage_line_txt;
    public static final int time;
    public static final int time_tv;
    public static final int tips_left = 2131302257;
    public static final int tips_right = 2131302258;
    public static final int tips_text = 2131302259;
    public static final int title = 2131302261;
    public static final int titleDividerNoCustom = 2131302264;
    /**
     * title_button_buy through title_right and title_text are blank finals, while title,
     * titleDividerNoCustom and title_template in this stretch are inline. The list alternates
     * between the two kinds, and this shows only in whether a line has an initializer.
     */
    public static final int title_button_buy;
    public static final int title_button_sell;
    public static final int title_center;
    public static final int title_layout;
    public static final int title_left;
    public static final int title_right;
    public static final int title_template = 2131302321;
    public static final int title_text;
    public static final int top = 2131302342;
    public static final int topPanel = 2131302346;
    public static final int totalVolume = 2131302368;
    public static final int touch_outside = 2131302376;
    public static final int trade_function;
    public static final int transition_current_scene = 2131302392;
    public static final int transition_layout_save = 2131302393;
    public static final int transition_position = 2131302394;
    public static final int transition_scene_layoutid_cache = 2131302395;
    public static final int transition_transform = 2131302396;
    public static final int triangleAndUpdnPrice = 2131302412;
    public static final int tv_date = 2131302525;
    public static final int tv_title;
    public static final int type_function = 2131302868;
    public static final int type_function_content = 2131302869;
    public static final int uid = 2131302880;
    public static final int uid_label = 2131302881;
    public static final int unchecked = 2131302882;
    public static final int uniform = 2131302891;
    public static final int unlabeled = 2131302892;
    public static final int up = 2131302894;
    /**
     * upDnPrice (static block, 2131302897) and updnPrice (inline, 2131302911) differ only in
     * letter case, and Java treats them as unrelated fields. Only updnPrice is a compile-time
     * constant.
     */
    public static final int upDnPrice;
    public static final int updnPrice = 2131302911;
    public static final int updnPriceAndRange = 2131302912;
    public static final int updnPriceLand = 2131302913;
    public static final int updnPriceLandGrid = 2131302914;
    public static final int upper_ll = 2131302922;
    public static final int view_column;
    public static final int view_name = 2131303017;
    public static final int view_offset_helper = 2131303019;
    public static final int view_tree_lifecycle_owner = 2131303032;
    public static final int view_tree_saved_state_registry_owner = 2131303033;
    public static final int view_tree_view_model_store_owner = 2131303034;
    public static final int visible = 2131303048;
    public static final int visible_removing_fragment_view_tag = 2131303049;
    public static final int vol = 2131303055;
    public static final int vol_tv;
    public static final int volume = 2131303057;
    public static final int volumeSimple = 2131303059;
    public static final int wide = 2131303136;
    public static final int withinBounds = 2131303143;
    public static final int wrap_content = 2131303146;
    /**
     * The xlistview_ fields all come from the static block except xlistview_header_text, which is
     * initialised inline to 2131303158. It sits between xlistview_header_progressbar (2131303157)
     * and xlistview_header_time (2131303159).
     */
    public static final int xlistview_footer_content;
    public static final int xlistview_footer_hint_textview;
    public static final int xlistview_footer_progressbar;
    public static final int xlistview_header_arrow;
    public static final int xlistview_header_content;
    public static final int xlistview_header_hint_textview;
    public static final int xlistview_header_progressbar;
    public static final int xlistview_header_text = 2131303158;
    public static final int xlistview_header_time;
    public static final int yClose = 2131303160;
    public static final int yClose2 = 2131303161;
    public static final int yCloseSimple = 2131303162;
    /**
     * zero_corner_chip holds the largest value in the class, 2131303172, which matches its place
     * at the end of the name order.
     */
    public static final int zero_corner_chip = 2131303172;

    static {
        // Runs once, when the class is initialised, assigning the blank finals one after another.
        // Java rejects the class at compile time if a blank final is left unassigned or assigned
        // twice, so a new field without an initializer needs exactly one line here. Code in other
        // classes that reads one of these fields makes the JVM finish this block first. Reading
        // only the inline constants does not, because their values are already copied into the
        // caller.
        actionbar_left = 2131297225;
        actionbar_link = 2131297226;
        actionbar_right = 2131297235;
        actionbar_title = 2131297249;
        androidcht_ui_calculating_tabcontent2_listitem_result = 2131297381;
        androidcht_ui_calculating_tabcontent2_listitem_title = 2131297382;
        androidcht_ui_invest_calculating_adjust_stocks_amount = 2131297413;
        androidcht_ui_invest_calculating_adjust_stocks_btn_cancel = 2131297414;
        androidcht_ui_invest_calculating_adjust_stocks_btn_confirm = 2131297415;
        androidcht_ui_invest_calculating_adjust_stocks_net_price = 2131297416;
        androidcht_ui_invest_calculating_adjust_stocks_productname = 2131297417;
        androidcht_ui_invest_calculating_adjust_stocks_title = 2131297418;
        androidcht_ui_invest_calculating_adjust_stocks_type = 2131297419;
        androidcht_ui_invest_calculating_fee_setting_btn_cancel = 2131297420;
        androidcht_ui_invest_calculating_fee_setting_btn_confirm = 2131297421;
        androidcht_ui_invest_calculating_fee_setting_btn_resetdefault = 2131297422;
        androidcht_ui_invest_calculating_fee_setting_edit_discount = 2131297423;
        androidcht_ui_invest_calculating_fee_setting_edit_discount_rail = 2131297424;
        androidcht_ui_invest_calculating_fee_setting_edit_discount_title = 2131297425;
        androidcht_ui_invest_calculating_fee_setting_edit_fee = 2131297426;
        androidcht_ui_invest_calculating_fee_setting_edit_fee_title = 2131297427;
        androidcht_ui_invest_calculating_fee_setting_edit_tax = 2131297428;
        androidcht_ui_invest_calculating_fee_setting_edit_tax_loan = 2131297429;
        androidcht_ui_invest_calculating_fee_setting_edit_tax_loan_title = 2131297430;
        androidcht_ui_invest_calculating_fee_setting_edit_tax_title = 2131297431;
        androidcht_ui_invest_calculating_fee_setting_title = 2131297432;
        androidcht_ui_listitem1_image = 2131297442;
        androidcht_ui_listitem1_text = 2131297443;
        // The assignments keep the declaration order, which lets each line be matched with its
        // field. Java itself does not require any order, since no assignment here reads another
        // field.
        arrow = 2131297461;
        arrow_down = 2131297462;
        arrow_up = 2131297467;
        body = 2131297608;
        bottomLayout = 2131297620;
        btn_note_cancel = 2131297770;
        btn_note_finish = 2131297771;
        button01 = 2131297830;
        button02 = 2131297831;
        button03 = 2131297832;
        button04 = 2131297833;
        button05 = 2131297834;
        button_layout = 2131297846;
        cdp_line = 2131297891;
        cdp_line_txt = 2131297892;
        close_btn = 2131298064;
        close_img = 2131298065;
        content_center = 2131298140;
        content_layout = 2131298144;
        content_left = 2131298145;
        content_left_layout = 2131298146;
        content_right = 2131298149;
        content_right_layout = 2131298150;
        deal = 2131298248;
        deal_tv = 2131298267;
        description = 2131298298;
        detail_title = 2131298308;
        dialog_button_cancel = 2131298322;
        dialog_button_center = 2131298323;
        dialog_button_confirm = 2131298324;
        dialog_button_divider = 2131298325;
        dialog_button_divider2 = 2131298326;
        head = 2131298980;
        hint_detail_title = 2131299003;
        image = 2131299075;
        imgUpDn = 2131299114;
        img_close = 2131299122;
        img_icon = 2131299128;
        info_image = 2131299180;
        // These three values confirm the alphabetical numbering: three gets 2131299455 and two
        // gets 2131299456.
        layout_dialog_title_one = 2131299454;
        layout_dialog_title_three = 2131299455;
        layout_dialog_title_two = 2131299456;
        line_four = 2131299739;
        line_one = 2131299741;
        line_three = 2131299748;
        line_two = 2131299750;
        list_left = 2131299812;
        list_right = 2131299814;
        listitem4_image = 2131299823;
        listitem4_textv01 = 2131299824;
        listitem4_textv02 = 2131299825;
        listview = 2131299826;
        lock_off_bg = 2131299855;
        lock_on_bg = 2131299856;
        main = 2131299911;
        main_table = 2131299943;
        // The eleven drateto_ fields receive the consecutive values 2131299998 to 2131300008. A
        // change to one of them stays local to this block and to the callers that read it at run
        // time.
        drateto_dialog_context = 2131299998;
        drateto_dialog_context_divider = 2131299999;
        drateto_dialog_context_message = 2131300000;
        drateto_dialog_layout_button = 2131300001;
        drateto_dialog_layout_title = 2131300002;
        drateto_dialog_title = 2131300003;
        drateto_dialog_title2_left = 2131300004;
        drateto_dialog_title2_right = 2131300005;
        drateto_dialog_title3_center = 2131300006;
        drateto_dialog_title3_left = 2131300007;
        drateto_dialog_title3_right = 2131300008;
        normal = 2131300231;
        normal_txt = 2131300232;
        off_ball = 2131300301;
        off_bg = 2131300302;
        off_layout = 2131300303;
        off_text = 2131300304;
        on_ball = 2131300313;
        on_bg = 2131300314;
        on_layout = 2131300315;
        on_text = 2131300316;
        parent_layout = 2131300503;
        pivot_line = 2131300528;
        pivot_line_txt = 2131300529;
        progress_bar = 2131300737;
        rootlayout = 2131300993;
        scroll_view = 2131301052;
        scroller = 2131301056;
        short_cut_line = 2131301220;
        smart_stock_countshow_layout = 2131301277;
        switch_layout = 2131301689;
        sync_button = 2131301697;
        sync_button_layout = 2131301698;
        tab_item_count = 2131301766;
        text = 2131301962;
        text_item = 2131302105;
        text_item_name = 2131302107;
        text_warrant_name = 2131302214;
        third_stage_line = 2131302244;
        third_stage_line_txt = 2131302245;
        time = 2131302251;
        time_tv = 2131302255;
        title_button_buy = 2131302276;
        title_button_sell = 2131302277;
        title_center = 2131302279;
        title_layout = 2131302300;
        title_left = 2131302303;
        title_right = 2131302315;
        title_text = 2131302322;
        trade_function = 2131302383;
        tv_title = 2131302702;
        // This is the static-block half of the upDnPrice and updnPrice pair. Its value,
        // 2131302897, is 14 below the inline updnPrice.
        upDnPrice = 2131302897;
        view_column = 2131303005;
        vol_tv = 2131303056;
        xlistview_footer_content = 2131303151;
        xlistview_footer_hint_textview = 2131303152;
        xlistview_footer_progressbar = 2131303153;
        xlistview_header_arrow = 2131303154;
        xlistview_header_content = 2131303155;
        xlistview_header_hint_textview = 2131303156;
        xlistview_header_progressbar = 2131303157;
        // The last assignment gives xlistview_header_time 2131303159, one above the inline
        // xlistview_header_text. The end of this block is where class initialisation completes and
        // the blank finals become readable by other classes.
        xlistview_header_time = 2131303159;
    }
}
