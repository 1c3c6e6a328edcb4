package com.drateto.function;

/**
 * Holds named int ids. The fields given a literal are compile-time constants, so Java copies the
 * number into every class that reads them. After a value here changes, those readers keep the old
 * number until they are recompiled too. Fields without a literal are not constant variables.
 * Readers fetch them at run time, and they cannot serve as switch case labels or annotation
 * arguments.
 */
public final class IdRes2 {
    public static final int system_info_item16;
    public static final int system_info_item17;
    public static final int system_info_item18;
    public static final int system_info_item19;
    public static final int system_info_item2;
    public static final int system_info_item3;
    public static final int system_info_item4;
    /**
     * This is the only entry in the system_info_item group with a literal value. It alone may
     * appear as a case label, and it is inlined into its readers while its neighbours are not.
     */
    public static final int system_info_item5 = 2131301718;
    public static final int system_info_item6;
    public static final int system_info_item7;
    public static final int system_info_item8;
    public static final int system_info_item9;
    /**
     * Literal values rise strictly in declaration order, and declaration order follows the names.
     * Here 2131301723 through 2131301726 run consecutively for the four system_setting_custom_v2
     * entries. No two literals in this class are equal.
     */
    public static final int system_setting_custom_v2_all_tab = 2131301723;
    public static final int system_setting_custom_v2_body = 2131301724;
    public static final int system_setting_custom_v2_preference_tab = 2131301725;
    public static final int system_setting_custom_v2_scrollview = 2131301726;
    public static final int system_setting_editText;
    public static final int system_setting_summary_textView1;
    public static final int tab;
    /**
     * Names sort by character code, so uppercase letters come before underscore. That puts
     * tabLayout (2131301733) and tabMode (2131301734) ahead of tab_0, and the literals still
     * increase along that order.
     */
    public static final int tabLayout = 2131301733;
    public static final int tabMode = 2131301734;
    public static final int tabSearchThirdLeft;
    public static final int tabSearchThirdLeftCount;
    public static final int tabSearchThirdLeftLayout = 2131301740;
    public static final int tabSearchThirdRight;
    public static final int tabSearchThirdRightCount;
    public static final int tabSearchThirdRightLayout = 2131301743;
    public static final int tabWarrentLeft;
    public static final int tabWarrentRight;
    public static final int tab_0;
    public static final int tab_1;
    public static final int tab_2;
    public static final int tab_a = 2131301749;
    public static final int tab_analysis;
    public static final int tab_average_vol;
    public static final int tab_b = 2131301752;
    public static final int tab_bargaining_chip = 2131301753;
    public static final int tab_buy;
    public static final int tab_buy_sell;
    public static final int tab_c = 2131301756;
    public static final int tab_concentrate;
    public static final int tab_custom;
    public static final int tab_detail;
    public static final int tab_finance;
    public static final int tab_focus;
    public static final int tab_frequency;
    public static final int tab_future;
    public static final int tab_holder_count;
    public static final int tab_inout;
    public static final int tab_item_count = 2131301766;
    public static final int tab_layer;
    public static final int tab_layer_list = 2131301768;
    public static final int tab_layer_preferred = 2131301769;
    public static final int tab_layout;
    public static final int tab_left = 2131301771;
    public static final int tab_left_right_layout;
    public static final int tab_money;
    /**
     * tab_one through tab_one_underline take six consecutive values, 2131301774 to 2131301779.
     * tab_two is 2131301813, 39 higher, and the entries declared between them account for part of
     * that gap.
     */
    public static final int tab_one = 2131301774;
    public static final int tab_one_text = 2131301775;
    public static final int tab_one_twenty_down = 2131301776;
    public static final int tab_one_twenty_layout = 2131301777;
    public static final int tab_one_twenty_up = 2131301778;
    public static final int tab_one_underline = 2131301779;
    public static final int tab_option;
    public static final int tab_param;
    public static final int tab_param_day;
    public static final int tab_param_fifteen_minute;
    public static final int tab_param_five_minute;
    public static final int tab_param_minute;
    public static final int tab_param_month;
    public static final int tab_param_sixty_minute;
    public static final int tab_param_thirty_minute;
    public static final int tab_param_three_minute;
    public static final int tab_param_week;
    public static final int tab_price_vol = 2131301791;
    public static final int tab_pyramid;
    public static final int tab_pyramid_date0;
    public static final int tab_pyramid_date1;
    public static final int tab_pyramid_date2;
    public static final int tab_pyramid_date3;
    public static final int tab_pyramid_date4;
    public static final int tab_rank;
    public static final int tab_ratio;
    public static final int tab_record;
    public static final int tab_right = 2131301801;
    public static final int tab_search;
    public static final int tab_sell;
    public static final int tab_sixty_down = 2131301804;
    public static final int tab_sixty_layout = 2131301805;
    public static final int tab_sixty_up = 2131301806;
    public static final int tab_strength;
    public static final int tab_trend;
    public static final int tab_twenty_down = 2131301810;
    public static final int tab_twenty_layout = 2131301811;
    public static final int tab_twenty_up = 2131301812;
    public static final int tab_two = 2131301813;
    public static final int tab_two_fourty_down = 2131301814;
    public static final int tab_two_fourty_layout = 2131301815;
    public static final int tab_two_fourty_up = 2131301816;
    public static final int tab_two_scrollview;
    public static final int tab_two_text = 2131301818;
    public static final int tab_two_underline = 2131301819;
    public static final int tab_type;
    public static final int tab_under_line = 2131301821;
    public static final int tab_warrant;
    public static final int tabcontent_01;
    public static final int tabcontent_02;
    public static final int tabcontent_03;
    public static final int tabs;
    /**
     * tabs1 through tabs4 are consecutive, 2131301842 to 2131301845. tabs_list is 2131301847, so
     * one value lies between tabs4 and tabs_list. The only entry declared between them,
     * tabsLayout, has no literal.
     */
    public static final int tabs1 = 2131301842;
    public static final int tabs2 = 2131301843;
    public static final int tabs3 = 2131301844;
    public static final int tabs4 = 2131301845;
    public static final int tabsLayout;
    public static final int tabs_list = 2131301847;
    public static final int tabslayout = 2131301848;
    public static final int tabsmartLayout = 2131301849;
    public static final int taco = 2131301859;
    public static final int taco_maunal;
    public static final int tag_accessibility_actions = 2131301865;
    public static final int tag_accessibility_clickable_spans = 2131301866;
    public static final int tag_accessibility_heading = 2131301867;
    public static final int tag_accessibility_pane_title = 2131301868;
    public static final int tag_screen_reader_focusable = 2131301869;
    public static final int tag_transition_group = 2131301870;
    public static final int tag_tv;
    public static final int tag_unhandled_key_event_manager = 2131301872;
    public static final int tag_unhandled_key_listeners = 2131301873;
    public static final int target_img;
    public static final int td_layout = 2131301875;
    public static final int teb_layout;
    public static final int tech_prdouct_frequency = 2131301877;
    public static final int tech_product_close = 2131301878;
    public static final int tech_product_close_txt = 2131301879;
    public static final int tech_product_high = 2131301880;
    public static final int tech_product_high_txt = 2131301881;
    public static final int tech_product_low = 2131301882;
    public static final int tech_product_low_txt = 2131301883;
    public static final int tech_product_name = 2131301884;
    public static final int tech_product_open = 2131301885;
    public static final int tech_product_open_txt = 2131301886;
    public static final int tech_product_time = 2131301887;
    public static final int telephone_number_edittext = 2131301888;
    public static final int telephone_number_title = 2131301889;
    public static final int telephone_text = 2131301890;
    public static final int testTV;
    public static final int test_checkbox_android_button_tint = 2131301893;
    public static final int test_checkbox_app_button_tint = 2131301894;
    /**
     * The test_ip entries form one consecutive run from 2131301895 to 2131301942. The run is
     * broken only where entries without a literal sit: between 2131301911 and 2131301914, and
     * between 2131301927 and 2131301930.
     */
    public static final int test_ip_adserver = 2131301895;
    public static final int test_ip_cn_delay_push = 2131301896;
    public static final int test_ip_cn_delay_push_port = 2131301897;
    public static final int test_ip_cn_delay_query = 2131301898;
    public static final int test_ip_cn_delay_query_port = 2131301899;
    public static final int test_ip_cn_push = 2131301900;
    public static final int test_ip_cn_push_port = 2131301901;
    public static final int test_ip_cn_query = 2131301902;
    public static final int test_ip_cn_query_port = 2131301903;
    public static final int test_ip_dhkpush = 2131301904;
    public static final int test_ip_dhkpush_port = 2131301905;
    public static final int test_ip_dhkquery = 2131301906;
    public static final int test_ip_dhkquery_port = 2131301907;
    public static final int test_ip_editor_clear_adserver_btn = 2131301908;
    public static final int test_ip_editor_clear_getserver_btn = 2131301909;
    public static final int test_ip_editor_clear_tp_redirect_btn = 2131301910;
    public static final int test_ip_editor_erease_button = 2131301911;
    public static final int test_ip_enable_log;
    public static final int test_ip_enable_new_phone;
    public static final int test_ip_enable_nginx_test_server = 2131301914;
    public static final int test_ip_getserver = 2131301915;
    public static final int test_ip_hkpush = 2131301916;
    public static final int test_ip_hkpush_port = 2131301917;
    public static final int test_ip_hkquery = 2131301918;
    public static final int test_ip_hkquery_port = 2131301919;
    public static final int test_ip_osfpush = 2131301920;
    public static final int test_ip_osfpush_port = 2131301921;
    public static final int test_ip_osfquery = 2131301922;
    public static final int test_ip_osfquery_port = 2131301923;
    public static final int test_ip_push = 2131301924;
    public static final int test_ip_push_port = 2131301925;
    public static final int test_ip_query = 2131301926;
    public static final int test_ip_query_port = 2131301927;
    public static final int test_ip_securities_webview_url_selector;
    public static final int test_ip_securities_webview_url_title;
    public static final int test_ip_tp = 2131301930;
    public static final int test_ip_tp_port = 2131301931;
    public static final int test_ip_tp_proxy = 2131301932;
    public static final int test_ip_us_delay_push = 2131301933;
    public static final int test_ip_us_delay_push_port = 2131301934;
    public static final int test_ip_us_delay_query = 2131301935;
    public static final int test_ip_us_delay_query_port = 2131301936;
    public static final int test_ip_us_push = 2131301937;
    public static final int test_ip_us_push_port = 2131301938;
    public static final int test_ip_us_query = 2131301939;
    public static final int test_ip_us_query_port = 2131301940;
    public static final int test_ip_ws = 2131301941;
    public static final int test_ip_ws_port = 2131301942;
    public static final int test_radiobutton_android_button_tint = 2131301943;
    public static final int test_radiobutton_app_button_tint = 2131301944;
    public static final int text;
    public static final int text1 = 2131301965;
    public static final int text2;
    public static final int text3 = 2131301967;
    public static final int textContent = 2131301968;
    public static final int textInput;
    public static final int textSpacerNoButtons = 2131301971;
    public static final int textSpacerNoTitle = 2131301972;
    public static final int textTitle = 2131301974;
    public static final int textView0;
    public static final int textView01;
    public static final int textView1;
    public static final int textView14 = 2131301984;
    public static final int textView15 = 2131301985;
    public static final int textView18 = 2131301988;
    public static final int textView19 = 2131301989;
    public static final int textView2;
    public static final int textView3;
    public static final int textView4;
    /**
     * textWatcher is 2131302044 while textView19 is 2131301989, a gap of 55. The textView entries
     * declared without a literal account for only part of it, so the numbers are not dense across
     * this boundary.
     */
    public static final int textWatcher = 2131302044;
    public static final int text_about = 2131302045;
    public static final int text_add_attention = 2131302046;
    public static final int text_addr = 2131302047;
    public static final int text_address = 2131302048;
    public static final int text_alert;
    public static final int text_alert_date;
    public static final int text_alert_name;
    public static final int text_alert_status;
    public static final int text_all = 2131302053;
    public static final int text_answer = 2131302054;
    public static final int text_attention = 2131302055;
    public static final int text_attention_num = 2131302056;
    public static final int text_author = 2131302057;
    public static final int text_bar_age = 2131302058;
    public static final int text_bar_name = 2131302059;
    public static final int text_bg;
    public static final int text_birthday = 2131302061;
    public static final int text_birthday_ex = 2131302062;
    public static final int text_cash;
    public static final int text_change_date;
    public static final int text_chg_page = 2131302066;
    public static final int text_close;
    public static final int text_code;
    public static final int text_collect = 2131302069;
    public static final int text_condition_denominator;
    public static final int text_condition_numerator;
    public static final int text_condition_unit = 2131302072;
    public static final int text_coupon_frequency;
    public static final int text_creationdate = 2131302074;
    public static final int text_currency;
    public static final int text_data;
    public static final int text_date;
    public static final int text_delay = 2131302078;
    public static final int text_delay_bubble;
    public static final int text_describe;
    public static final int text_description = 2131302081;
    public static final int text_discuss = 2131302082;
    public static final int text_discuss_number = 2131302083;
    public static final int text_dr_date;
    public static final int text_error;
    public static final int text_estimate_net_worth;
    public static final int text_estimate_price;
    public static final int text_estimate_range;
    public static final int text_fans = 2131302089;
    public static final int text_fans_num = 2131302090;
    public static final int text_fans_number = 2131302091;
    public static final int text_finish;
    public static final int text_first_user_name = 2131302093;
    public static final int text_forget_pw = 2131302094;
    public static final int text_friend_content = 2131302095;
    public static final int text_friend_hit = 2131302096;
    public static final int text_friend_name = 2131302097;
    public static final int text_good_numbers = 2131302098;
    public static final int text_gubarage = 2131302099;
    public static final int text_hot = 2131302100;
    public static final int text_icon;
    public static final int text_id;
    public static final int text_input_end_icon = 2131302103;
    public static final int text_input_start_icon = 2131302104;
    public static final int text_item = 2131302105;
    public static final int text_item_circle;
    public static final int text_item_name = 2131302107;
    public static final int text_itemq1;
    public static final int text_itemq2;
    public static final int text_itemq3;
    public static final int text_job = 2131302111;
    public static final int text_jornal_title;
    public static final int text_jornal_value;
    public static final int text_lauds = 2131302114;
    public static final int text_law;
    public static final int text_layout;
    public static final int text_leverage;
    public static final int text_line_closebar;
    public static final int text_line_kbar;
    public static final int text_line_usbar;
    public static final int text_lock_account = 2131302121;
    public static final int text_mail = 2131302122;
    public static final int text_main_title;
    public static final int text_man;
    public static final int text_mobile = 2131302125;
    public static final int text_mode = 2131302126;
    public static final int text_money;
    public static final int text_more = 2131302128;
    public static final int text_name;
    public static final int text_name_sub_1;
    public static final int text_name_sub_2;
    public static final int text_name_sub_layout;
    public static final int text_nickname = 2131302133;
    public static final int text_no_alert_data;
    public static final int text_no_data;
    public static final int text_no_setting;
    public static final int text_number;
    public static final int text_old_password = 2131302138;
    public static final int text_page_number = 2131302139;
    public static final int text_password = 2131302140;
    public static final int text_password2 = 2131302141;
    public static final int text_photo = 2131302142;
    public static final int text_photo_ex = 2131302143;
    public static final int text_port = 2131302144;
    public static final int text_post_content = 2131302145;
    public static final int text_post_title = 2131302146;
    public static final int text_pre_trade_day_net_worth;
    public static final int text_price;
    public static final int text_privacy = 2131302149;
    public static final int text_privacy_ex = 2131302150;
    public static final int text_pw = 2131302151;
    public static final int text_pw2 = 2131302152;
    public static final int text_qq = 2131302153;
    public static final int text_question = 2131302154;
    public static final int text_read = 2131302155;
    public static final int text_reg_dec1 = 2131302156;
    public static final int text_remind_add_fans = 2131302157;
    public static final int text_remind_add_fans_ex = 2131302158;
    public static final int text_remind_comment = 2131302159;
    public static final int text_remind_comment_ex = 2131302160;
    public static final int text_remind_talk_me = 2131302161;
    public static final int text_remind_talk_me_ex = 2131302162;
    public static final int text_reply = 2131302163;
    public static final int text_replys = 2131302164;
    public static final int text_report = 2131302165;
    public static final int text_report_effect = 2131302166;
    public static final int text_reserve;
    public static final int text_revers_number;
    public static final int text_revers_stock;
    public static final int text_reverser;
    public static final int text_search_result;
    public static final int text_sel = 2131302172;
    public static final int text_sel_num = 2131302173;
    public static final int text_select_all;
    public static final int text_set_number;
    public static final int text_set_stock;
    public static final int text_sex = 2131302177;
    public static final int text_sex_ex = 2131302178;
    public static final int text_sort = 2131302179;
    public static final int text_stock_bar = 2131302180;
    public static final int text_stock_friend = 2131302181;
    public static final int text_surplus;
    public static final int text_tab_about = 2131302183;
    public static final int text_tab_addr = 2131302184;
    public static final int text_tab_bar_age = 2131302185;
    public static final int text_tab_birthday = 2131302186;
    public static final int text_tab_creationdate = 2131302187;
    public static final int text_tab_mail = 2131302188;
    public static final int text_tab_mobile = 2131302189;
    public static final int text_tab_nickname = 2131302190;
    public static final int text_tab_qq = 2131302191;
    public static final int text_tab_sex = 2131302192;
    public static final int text_tab_weibo = 2131302193;
    public static final int text_the_page = 2131302194;
    public static final int text_title;
    public static final int text_top_date = 2131302196;
    public static final int text_top_tab = 2131302197;
    public static final int text_top_title = 2131302198;
    public static final int text_topic_bar = 2131302199;
    public static final int text_total;
    public static final int text_tottal_page = 2131302201;
    public static final int text_trans = 2131302202;
    public static final int text_trans_page = 2131302203;
    public static final int text_type;
    public static final int text_value;
    /**
     * text_view_0 through text_view_sub_1 run consecutively from 2131302206 to 2131302213. Their
     * values follow name order, including the underscore suffixes.
     */
    public static final int text_view_0 = 2131302206;
    public static final int text_view_0_0 = 2131302207;
    public static final int text_view_0_icon = 2131302208;
    public static final int text_view_0_tts_indicator = 2131302209;
    public static final int text_view_1_icon = 2131302210;
    public static final int text_view_sub = 2131302211;
    public static final int text_view_sub_0 = 2131302212;
    public static final int text_view_sub_1 = 2131302213;
    public static final int text_warrant_name = 2131302214;
    public static final int text_weibo = 2131302215;
    public static final int text_year_title;
    /**
     * The textinput entries take six consecutive values, 2131302217 to 2131302222, in declaration
     * order.
     */
    public static final int textinput_counter = 2131302217;
    public static final int textinput_error = 2131302218;
    public static final int textinput_helper_text = 2131302219;
    public static final int textinput_placeholder = 2131302220;
    public static final int textinput_prefix_text = 2131302221;
    public static final int textinput_suffix_text = 2131302222;
    public static final int textview_item;
    public static final int tgroup;
    public static final int the_all;
    public static final int the_cash;
    public static final int the_income;
    public static final int the_month;
    public static final int the_soundplay_layout = 2131302232;
    public static final int the_year;
    public static final int theme_balck_icon = 2131302234;
    public static final int theme_color_insidetitle = 2131302235;
    public static final int theme_color_layout = 2131302236;
    public static final int theme_divide = 2131302237;
    public static final int theme_each_layout = 2131302238;
    public static final int theme_each_txt = 2131302239;
    public static final int theme_white_icon = 2131302240;
    public static final int third;
    public static final int third_colum = 2131302242;
    public static final int third_layout = 2131302243;
    public static final int third_stage_line = 2131302244;
    public static final int third_stage_line_txt = 2131302245;
    public static final int third_title;
    public static final int third_tv;
    public static final int three;
    public static final int tick_column;
    public static final int time;
    public static final int timeBar = 2131302253;
    public static final int time_tv;
    public static final int tips_left;
    public static final int tips_right = 2131302258;
    public static final int tips_text;
    public static final int title;
    public static final int title1;
    public static final int title2;
    public static final int titleDividerNoCustom = 2131302264;
    public static final int titleLayout = 2131302265;
    public static final int title_0;
    public static final int title_1;
    public static final int title_2 = 2131302268;
    public static final int title_3 = 2131302269;
    public static final int title_Bottom;
    public static final int title_age_old = 2131302272;
    public static final int title_arrow;
    public static final int title_bar_main;
    public static final int title_bottom_layout;
    public static final int title_button_buy = 2131302276;
    public static final int title_button_sell = 2131302277;
    public static final int title_center = 2131302279;
    public static final int title_column;
    public static final int title_column_add;
    public static final int title_column_code;
    public static final int title_column_data;
    public static final int title_column_description;
    public static final int title_column_description_arrow;
    public static final int title_column_description_layout;
    public static final int title_column_layout = 2131302288;
    public static final int title_column_name;
    public static final int title_column_name1;
    public static final int title_column_name2;
    public static final int title_column_name_arrow;
    public static final int title_column_name_layout;
    public static final int title_column_nowprice;
    public static final int title_column_other_price;
    public static final int title_column_selfchoose;
    public static final int title_date;
    public static final int title_image = 2131302299;
    public static final int title_layout;
    public static final int title_layout_2;
    public static final int title_layout_data = 2131302302;
    public static final int title_left;
    public static final int title_list1;
    public static final int title_list2;
    public static final int title_list3;
    public static final int title_name = 2131302308;
    public static final int title_one;
    public static final int title_price_screen = 2131302311;
    public static final int title_price_update = 2131302312;
    public static final int title_right;
    public static final int title_root;
    public static final int title_source = 2131302317;
    public static final int title_stock_name = 2131302318;
    public static final int title_stock_time = 2131302319;
    public static final int title_template = 2131302321;
    public static final int title_text = 2131302322;
    public static final int title_theme_color = 2131302323;
    public static final int title_topic = 2131302324;
    public static final int title_two;
    public static final int title_type = 2131302326;
    public static final int title_update = 2131302327;
    public static final int title_view;
    public static final int titlelayout = 2131302329;
    public static final int titlemethod = 2131302330;
    /**
     * A gap of five separates titlemethod (2131302330) from today_productdata (2131302335), with
     * no entries declared in between. Consecutive declarations therefore do not always get
     * consecutive values.
     */
    public static final int today_productdata = 2131302335;
    public static final int today_productname = 2131302336;
    public static final int today_productprice = 2131302337;
    public static final int today_productrange = 2131302338;
    public static final int today_productupdn = 2131302339;
    public static final int todaytrend_rowlayout = 2131302340;
    public static final int top;
    public static final int topLefttouchLayout = 2131302344;
    public static final int topLine = 2131302345;
    public static final int topPanel = 2131302346;
    public static final int top_conditition_layout;
    public static final int top_conditition_textview;
    public static final int top_frame_layout = 2131302350;
    public static final int top_header_ll = 2131302351;
    public static final int top_layout;
    public static final int top_stkitem_info_layout = 2131302354;
    public static final int top_the_add_stocklayout = 2131302355;
    public static final int top_title = 2131302356;
    public static final int topaddgroupLayout = 2131302357;
    public static final int topcontent_detail_layout = 2131302358;
    public static final int topic_column_layout = 2131302359;
    public static final int topic_date = 2131302360;
    public static final int topic_guba_tab = 2131302361;
    public static final int topic_image = 2131302362;
    public static final int topic_name = 2131302363;
    public static final int topic_source = 2131302364;
    public static final int toprefreshLayout = 2131302365;
    public static final int totalTitle;
    public static final int totalVol;
}
