/*
 * Holds named int id values that other classes read by name; nothing here computes anything or
 * changes state after the class is initialized. Fields given a literal in their declaration are
 * compile-time constants, so callers' compiled code carries a copy of the number instead of
 * reading this class. Fields declared without a value are blank finals that the static initializer
 * assigns, so reading one from elsewhere first runs that initializer. Within each of the three
 * declaration blocks the values rise in the same order as the names sort as strings. No two fields
 * in this file share a value.
 */
package com.drateto.function;

/**
 * The final modifier stops subclassing, and every member is static, so the class is only ever used
 * through its field names and never needs an instance.
 */
public final class IdRes2 {
    /**
     * Blank final, assigned in the static block. Names sort as strings, so item16 through item19
     * take 2131301711 to 2131301714 before item2 gets 2131301715, and item9 ends the run at
     * 2131301722.
     */
    public static final int system_info_item16;
    public static final int system_info_item17;
    public static final int system_info_item18;
    public static final int system_info_item19;
    public static final int system_info_item2;
    public static final int system_info_item3;
    public static final int system_info_item4;
    /**
     * Unlike its neighbours, item5 has its value in the declaration and is a constant variable, so
     * it can be a switch case label. The neighbours cannot: item4 (2131301717) and item6
     * (2131301719) are assigned in the static block, and putting either in a case label fails to
     * compile.
     */
    public static final int system_info_item5 = 2131301718;
    public static final int system_info_item6;
    public static final int system_info_item7;
    public static final int system_info_item8;
    public static final int system_info_item9;
    /**
     * The four custom_v2 fields hold consecutive values 2131301723 to 2131301726. The all_tab,
     * body, preference_tab and scrollview suffixes sort in that order, which fixes which field
     * gets which number.
     */
    public static final int system_setting_custom_v2_all_tab = 2131301723;
    public static final int system_setting_custom_v2_body = 2131301724;
    public static final int system_setting_custom_v2_preference_tab = 2131301725;
    public static final int system_setting_custom_v2_scrollview = 2131301726;
    /**
     * Blank final set to 2131301727 in the static block, directly after the custom_v2 scrollview's
     * 2131301726.
     */
    public static final int system_setting_editText;
    public static final int system_setting_summary_textView1;
    /**
     * Blank final set to 2131301729, while tabLayout is 2131301733, so the numbers jump by four
     * between these adjacent declarations.
     */
    public static final int tab;
    /**
     * Uppercase letters sort before the underscore, so tabLayout, tabMode, tabSearch… and
     * tabWarrent… all come before tab_0 and take lower values than any tab_ name.
     */
    public static final int tabLayout = 2131301733;
    public static final int tabMode = 2131301734;
    /**
     * The Left trio runs Left 2131301738, Count 2131301739, Layout 2131301740, and the Right trio
     * mirrors it at 2131301741 to 2131301743. In each trio the first two are blank finals and only
     * Layout is a compile-time constant.
     */
    public static final int tabSearchThirdLeft;
    public static final int tabSearchThirdLeftCount;
    public static final int tabSearchThirdLeftLayout = 2131301740;
    public static final int tabSearchThirdRight;
    public static final int tabSearchThirdRightCount;
    public static final int tabSearchThirdRightLayout = 2131301743;
    /**
     * These are separate identifiers from tab_warrant further down. The values differ too:
     * 2131301744 and 2131301745 here against 2131301822 for tab_warrant.
     */
    public static final int tabWarrentLeft;
    public static final int tabWarrentRight;
    /**
     * tab_0, tab_1 and tab_2 are blank finals with consecutive values 2131301746 to 2131301748.
     * Digits sort before letters, so tab_a follows at 2131301749.
     */
    public static final int tab_0;
    public static final int tab_1;
    public static final int tab_2;
    /**
     * The single-letter names interleave with longer ones because of spelling order. tab_a is
     * 2131301749, tab_analysis 2131301750, tab_average_vol 2131301751, and only then tab_b at
     * 2131301752.
     */
    public static final int tab_a = 2131301749;
    public static final int tab_analysis;
    public static final int tab_average_vol;
    public static final int tab_b = 2131301752;
    public static final int tab_bargaining_chip = 2131301753;
    /**
     * tab_buy and tab_buy_sell are blank finals at 2131301754 and 2131301755. tab_sell sorts much
     * later and sits at 2131301803.
     */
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
    /**
     * A compile-time constant at 2131301766, between the blank finals tab_inout (2131301765) and
     * tab_layer (2131301767).
     */
    public static final int tab_item_count = 2131301766;
    public static final int tab_layer;
    /**
     * tab_layer_list and tab_layer_preferred are constants at 2131301768 and 2131301769, right
     * after the blank tab_layer at 2131301767.
     */
    public static final int tab_layer_list = 2131301768;
    public static final int tab_layer_preferred = 2131301769;
    public static final int tab_layout;
    public static final int tab_left = 2131301771;
    public static final int tab_left_right_layout;
    public static final int tab_money;
    /**
     * The tab_one fields fill 2131301774 to 2131301779 with no gaps, and each one is a constant.
     * Within the twenty trio, spelling order puts down at 2131301776, layout at 2131301777 and up
     * at 2131301778.
     */
    public static final int tab_one = 2131301774;
    public static final int tab_one_text = 2131301775;
    public static final int tab_one_twenty_down = 2131301776;
    public static final int tab_one_twenty_layout = 2131301777;
    public static final int tab_one_twenty_up = 2131301778;
    public static final int tab_one_underline = 2131301779;
    public static final int tab_option;
    public static final int tab_param;
    /**
     * The nine tab_param_ fields are numbered by spelling, not by period length. Day is
     * 2131301782, fifteen_minute 2131301783, five_minute 2131301784, minute 2131301785, month
     * 2131301786, sixty_minute 2131301787, thirty_minute 2131301788, three_minute 2131301789 and
     * week 2131301790. Comparing these numbers therefore does not order the periods by duration.
     */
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
    /**
     * date0 to date4 hold the consecutive values 2131301793 to 2131301797, one above tab_pyramid's
     * 2131301792. So dateN equals 2131301793 plus N for N from 0 to 4.
     */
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
    /**
     * The sixty trio uses down 2131301804, layout 2131301805 and up 2131301806. The list then
     * skips 2131301807 before tab_strength at 2131301808.
     */
    public static final int tab_sixty_down = 2131301804;
    public static final int tab_sixty_layout = 2131301805;
    public static final int tab_sixty_up = 2131301806;
    public static final int tab_strength;
    public static final int tab_trend;
    /**
     * The twenty trio follows the same down, layout, up spelling order at 2131301810, 2131301811
     * and 2131301812.
     */
    public static final int tab_twenty_down = 2131301810;
    public static final int tab_twenty_layout = 2131301811;
    public static final int tab_twenty_up = 2131301812;
    public static final int tab_two = 2131301813;
    /**
     * The two_fourty trio takes 2131301814 to 2131301816, directly after tab_two at 2131301813.
     */
    public static final int tab_two_fourty_down = 2131301814;
    public static final int tab_two_fourty_layout = 2131301815;
    public static final int tab_two_fourty_up = 2131301816;
    /**
     * A blank final at 2131301817, set between the constants 2131301816 and 2131301818. Those
     * neighbours can appear in case labels, but this field cannot.
     */
    public static final int tab_two_scrollview;
    public static final int tab_two_text = 2131301818;
    public static final int tab_two_underline = 2131301819;
    public static final int tab_type;
    public static final int tab_under_line = 2131301821;
    public static final int tab_warrant;
    /**
     * tabcontent_01 to tabcontent_03 are 2131301825 to 2131301827. After tab_warrant's 2131301822
     * the list skips two numbers, and after tabcontent_03 it jumps to 2131301841.
     */
    public static final int tabcontent_01;
    public static final int tabcontent_02;
    public static final int tabcontent_03;
    /**
     * tabs is a blank final at 2131301841. tabs1 to tabs4 follow as constants at 2131301842 to
     * 2131301845.
     */
    public static final int tabs;
    public static final int tabs1 = 2131301842;
    public static final int tabs2 = 2131301843;
    public static final int tabs3 = 2131301844;
    public static final int tabs4 = 2131301845;
    /**
     * Java names are case sensitive, so tabsLayout (blank, 2131301846) and tabslayout (constant,
     * 2131301848) are two separate fields. tabs_list sits between them at 2131301847 because the
     * underscore sorts between L and l.
     */
    public static final int tabsLayout;
    public static final int tabs_list = 2131301847;
    public static final int tabslayout = 2131301848;
    public static final int tabsmartLayout = 2131301849;
    /**
     * taco is a constant at 2131301859. taco_maunal, spelled as it stands, is a blank final at
     * 2131301860.
     */
    public static final int taco = 2131301859;
    public static final int taco_maunal;
    /**
     * The tag_accessibility_ fields take 2131301865 to 2131301868, with screen_reader at
     * 2131301869 and transition_group at 2131301870. Then comes the blank tag_tv at 2131301871 and
     * the two unhandled_key fields at 2131301872 and 2131301873.
     */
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
    /**
     * td_layout (2131301875), the blank teb_layout (2131301876) and tech_prdouct_frequency
     * (2131301877) are consecutive. As spelled, prdouct sorts before product, so it precedes the
     * tech_product_ run.
     */
    public static final int td_layout = 2131301875;
    public static final int teb_layout;
    public static final int tech_prdouct_frequency = 2131301877;
    /**
     * Each tech_product_ price field has a _txt partner one higher: close 2131301878 with
     * 2131301879, high 2131301880 with 2131301881, low 2131301882 with 2131301883.
     * tech_product_name at 2131301884 falls between low and open by spelling.
     */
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
    /**
     * The three telephone fields are consecutive constants, 2131301888 to 2131301890.
     */
    public static final int telephone_number_edittext = 2131301888;
    public static final int telephone_number_title = 2131301889;
    public static final int telephone_text = 2131301890;
    /**
     * A blank final at 2131301892. Because uppercase T sorts before the underscore, it comes ahead
     * of test_checkbox_android_button_tint at 2131301893.
     */
    public static final int testTV;
    public static final int test_checkbox_android_button_tint = 2131301893;
    public static final int test_checkbox_app_button_tint = 2131301894;
    /**
     * Each test_ip_ host field is followed by its _port field one value higher. For example,
     * cn_delay_push is 2131301896 and cn_delay_push_port is 2131301897, and cn_query is 2131301902
     * with its port at 2131301903.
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
    /**
     * The four test_ip_editor_ fields take 2131301908 to 2131301911, directly after dhkquery_port
     * at 2131301907.
     */
    public static final int test_ip_editor_clear_adserver_btn = 2131301908;
    public static final int test_ip_editor_clear_getserver_btn = 2131301909;
    public static final int test_ip_editor_clear_tp_redirect_btn = 2131301910;
    public static final int test_ip_editor_erease_button = 2131301911;
    /**
     * enable_log and enable_new_phone are blank finals at 2131301912 and 2131301913.
     * enable_nginx_test_server, next in spelling order, is a constant at 2131301914.
     */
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
    /**
     * Both securities_webview fields are blank finals, at 2131301928 and 2131301929, between
     * query_port (2131301927) and the constant test_ip_tp (2131301930).
     */
    public static final int test_ip_securities_webview_url_selector;
    public static final int test_ip_securities_webview_url_title;
    /**
     * test_ip_tp is 2131301930, tp_port 2131301931 and tp_proxy 2131301932, since port sorts
     * before proxy.
     */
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
    /**
     * test_ip_ws at 2131301941 and its port at 2131301942 keep the same plus-one pairing as the
     * other test_ip_ hosts.
     */
    public static final int test_ip_ws = 2131301941;
    public static final int test_ip_ws_port = 2131301942;
    public static final int test_radiobutton_android_button_tint = 2131301943;
    public static final int test_radiobutton_app_button_tint = 2131301944;
    /**
     * A blank final at 2131301962. The list jumps to it from test_radiobutton_app_button_tint at
     * 2131301944, so the numbers 2131301945 through 2131301961 are skipped here.
     */
    public static final int text;
    /**
     * text1 (2131301965) and text3 (2131301967) are constants, but text2 between them is a blank
     * final at 2131301966. Only text1 and text3 can be used as case labels.
     */
    public static final int text1 = 2131301965;
    public static final int text2;
    public static final int text3 = 2131301967;
    public static final int textContent = 2131301968;
    public static final int textInput;
    public static final int textSpacerNoButtons = 2131301971;
    public static final int textSpacerNoTitle = 2131301972;
    public static final int textTitle = 2131301974;
    /**
     * textView0 (2131301976), textView01 (2131301977) and textView1 (2131301978) are blank finals.
     * A shorter name that is a prefix of a longer one sorts first, which is why textView0 precedes
     * textView01.
     */
    public static final int textView0;
    public static final int textView01;
    public static final int textView1;
    public static final int textView14 = 2131301984;
    public static final int textView15 = 2131301985;
    /**
     * String order puts textView18 (2131301988) and textView19 (2131301989) before textView2
     * (2131301990), so a higher digit suffix does not mean a higher value.
     */
    public static final int textView18 = 2131301988;
    public static final int textView19 = 2131301989;
    /**
     * textView2, textView3 and textView4 are blank finals at 2131301990, 2131302002 and
     * 2131302013, with wide gaps between them in this list.
     */
    public static final int textView2;
    public static final int textView3;
    public static final int textView4;
    /**
     * A constant at 2131302044, the first value after textView4's 2131302013 in this list.
     * Uppercase W sorts before the underscore, so it precedes text_about at 2131302045.
     */
    public static final int textWatcher = 2131302044;
    public static final int text_about = 2131302045;
    public static final int text_add_attention = 2131302046;
    public static final int text_addr = 2131302047;
    public static final int text_address = 2131302048;
    /**
     * The four text_alert fields are blank finals at consecutive values 2131302049 to 2131302052,
     * all assigned in the static block.
     */
    public static final int text_alert;
    public static final int text_alert_date;
    public static final int text_alert_name;
    public static final int text_alert_status;
    public static final int text_all = 2131302053;
    public static final int text_answer = 2131302054;
    public static final int text_attention = 2131302055;
    public static final int text_attention_num = 2131302056;
    public static final int text_author = 2131302057;
    /**
     * text_bar_age (2131302058) and text_bar_name (2131302059) are different fields from
     * text_tab_bar_age at 2131302185.
     */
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
    /**
     * denominator and numerator are blank finals at 2131302070 and 2131302071, while
     * text_condition_unit is a constant at 2131302072. It is also distinct from TextConditionUnit,
     * which is 2131297042.
     */
    public static final int text_condition_denominator;
    public static final int text_condition_numerator;
    public static final int text_condition_unit = 2131302072;
    public static final int text_coupon_frequency;
    public static final int text_creationdate = 2131302074;
    public static final int text_currency;
    public static final int text_data;
    public static final int text_date;
    public static final int text_delay = 2131302078;
    /**
     * text_delay (constant, 2131302078) and text_delay_bubble (blank, 2131302079) are adjacent.
     * Only the first can appear in a case label.
     */
    public static final int text_delay_bubble;
    public static final int text_describe;
    public static final int text_description = 2131302081;
    public static final int text_discuss = 2131302082;
    public static final int text_discuss_number = 2131302083;
    public static final int text_dr_date;
    public static final int text_error;
    /**
     * The three text_estimate_ fields are blank finals at 2131302086 to 2131302088, set in the
     * static block in spelling order: net_worth, price, range.
     */
    public static final int text_estimate_net_worth;
    public static final int text_estimate_price;
    public static final int text_estimate_range;
    /**
     * text_fans is 2131302089, text_fans_num 2131302090 and text_fans_number 2131302091. The
     * prefix rule places num before number.
     */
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
    /**
     * end_icon at 2131302103 precedes start_icon at 2131302104 only because e sorts before s.
     */
    public static final int text_input_end_icon = 2131302103;
    public static final int text_input_start_icon = 2131302104;
    public static final int text_item = 2131302105;
    public static final int text_item_circle;
    public static final int text_item_name = 2131302107;
    /**
     * text_itemq1 to text_itemq3 are blank finals at 2131302108 to 2131302110, right after
     * text_item_name at 2131302107.
     */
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
    /**
     * closebar, kbar and usbar are blank finals at 2131302118, 2131302119 and 2131302120.
     */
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
    /**
     * text_password (2131302140) and text_password2 (2131302141) are separate from text_pw
     * (2131302151) and text_pw2 (2131302152).
     */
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
    /**
     * Each text_remind_ field has an _ex partner one higher: add_fans 2131302157 with 2131302158,
     * comment 2131302159 with 2131302160, talk_me 2131302161 with 2131302162.
     */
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
    /**
     * reserve, revers_number, revers_stock and reverser are blank finals at 2131302167 to
     * 2131302170, with names as spelled.
     */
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
    /**
     * The eleven text_tab_ fields fill 2131302183 to 2131302193 with no gaps, from about through
     * weibo in spelling order.
     */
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
     * The text_view_ fields run 2131302206 to 2131302213 with no gaps. text_view_1_icon
     * (2131302210) directly follows text_view_0_tts_indicator (2131302209).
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
     * The six textinput_ fields are consecutive constants, 2131302217 to 2131302222, from counter
     * through suffix_text.
     */
    public static final int textinput_counter = 2131302217;
    public static final int textinput_error = 2131302218;
    public static final int textinput_helper_text = 2131302219;
    public static final int textinput_placeholder = 2131302220;
    public static final int textinput_prefix_text = 2131302221;
    public static final int textinput_suffix_text = 2131302222;
    /**
     * A blank final at 2131302226. The list skips 2131302223 to 2131302225 after
     * textinput_suffix_text.
     */
    public static final int textview_item;
    public static final int tgroup;
    /**
     * the_all, the_cash, the_income, the_month and the_year are blank finals.
     * the_soundplay_layout, which sorts between month and year, is the only constant here, at
     * 2131302232.
     */
    public static final int the_all;
    public static final int the_cash;
    public static final int the_income;
    public static final int the_month;
    public static final int the_soundplay_layout = 2131302232;
    public static final int the_year;
    /**
     * The seven theme_ fields are consecutive constants, 2131302234 to 2131302240. The underscore
     * sorts before m, so every the_ name precedes every theme_ name.
     */
    public static final int theme_balck_icon = 2131302234;
    public static final int theme_color_insidetitle = 2131302235;
    public static final int theme_color_layout = 2131302236;
    public static final int theme_divide = 2131302237;
    public static final int theme_each_layout = 2131302238;
    public static final int theme_each_txt = 2131302239;
    public static final int theme_white_icon = 2131302240;
    /**
     * third is a blank final at 2131302241. third_colum to third_stage_line_txt are constants at
     * 2131302242 to 2131302245, and third_title and third_tv are blank at 2131302246 and
     * 2131302247.
     */
    public static final int third;
    public static final int third_colum = 2131302242;
    public static final int third_layout = 2131302243;
    public static final int third_stage_line = 2131302244;
    public static final int third_stage_line_txt = 2131302245;
    public static final int third_title;
    public static final int third_tv;
    public static final int three;
    public static final int tick_column;
    /**
     * time is 2131302251, timeBar 2131302253 and time_tv 2131302255. Uppercase B sorts before the
     * underscore, so timeBar comes ahead of time_tv.
     */
    public static final int time;
    public static final int timeBar = 2131302253;
    public static final int time_tv;
    public static final int tips_left;
    public static final int tips_right = 2131302258;
    public static final int tips_text;
    /**
     * title (2131302261), title1 and title2 are blank finals. These are separate from title_1
     * (2131302267) and from the uppercase Title_1 (2131297056).
     */
    public static final int title;
    public static final int title1;
    public static final int title2;
    public static final int titleDividerNoCustom = 2131302264;
    public static final int titleLayout = 2131302265;
    /**
     * title_0 and title_1 are blank finals at 2131302266 and 2131302267, while title_2 and title_3
     * are constants at 2131302268 and 2131302269. So only the last two can serve as case labels.
     */
    public static final int title_0;
    public static final int title_1;
    public static final int title_2 = 2131302268;
    public static final int title_3 = 2131302269;
    /**
     * title_Bottom (blank, 2131302270) sorts before title_age_old (2131302272) because uppercase B
     * comes before lowercase a. It is a separate field from title_bottom_layout at 2131302275.
     */
    public static final int title_Bottom;
    public static final int title_age_old = 2131302272;
    public static final int title_arrow;
    public static final int title_bar_main;
    public static final int title_bottom_layout;
    public static final int title_button_buy = 2131302276;
    public static final int title_button_sell = 2131302277;
    public static final int title_center = 2131302279;
    /**
     * The title_column_ fields run from 2131302281 to 2131302296. title_column_layout at
     * 2131302288 is the only one given a value in its declaration.
     */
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
     * The five today_product fields and todaytrend_rowlayout are consecutive constants, 2131302335
     * to 2131302340.
     */
    public static final int today_productdata = 2131302335;
    public static final int today_productname = 2131302336;
    public static final int today_productprice = 2131302337;
    public static final int today_productrange = 2131302338;
    public static final int today_productupdn = 2131302339;
    public static final int todaytrend_rowlayout = 2131302340;
    /**
     * A blank final at 2131302342. The uppercase-named topLefttouchLayout, topLine and topPanel
     * follow at 2131302344 to 2131302346, before the top_ names.
     */
    public static final int top;
    public static final int topLefttouchLayout = 2131302344;
    public static final int topLine = 2131302345;
    public static final int topPanel = 2131302346;
    /**
     * conditition_layout and conditition_textview, spelled as they stand, are blank finals at
     * 2131302348 and 2131302349.
     */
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
    /**
     * totalTitle (2131302366) and totalVol (2131302367) are blank finals and end the first block
     * with its highest values.
     */
    public static final int totalTitle;
    public static final int totalVol;

    /**
     * Every field in this block has a value in its declaration, so all are compile-time constants.
     * The block starts at 2131296283, below every other value in the file. Uppercase-initial names
     * come first because they sort before lowercase ones.
     */
    public static final int BtnConditionValue = 2131296283;
    public static final int BtnLeft = 2131296285;
    public static final int BtnRight = 2131296286;
    public static final int Btn_Alert_Add = 2131296290;
    public static final int Btn_left = 2131296292;
    public static final int EditConditionValue = 2131296401;
    /**
     * Func_1 to Func_9 are consecutive, 2131296410 to 2131296418, so Func_n equals 2131296409 plus
     * n for n from 1 to 9.
     */
    public static final int Func_1 = 2131296410;
    public static final int Func_2 = 2131296411;
    public static final int Func_3 = 2131296412;
    public static final int Func_4 = 2131296413;
    public static final int Func_5 = 2131296414;
    public static final int Func_6 = 2131296415;
    public static final int Func_7 = 2131296416;
    public static final int Func_8 = 2131296417;
    public static final int Func_9 = 2131296418;
    public static final int MinutePriceView = 2131296544;
    public static final int Recyclerview = 2131296674;
    public static final int StockDetailContent = 2131296762;
    public static final int StockDetailScrollView = 2131296763;
    public static final int Stock_type_list = 2131296769;
    public static final int SubBtnLeft = 2131296773;
    /**
     * The three TextCondition fields take 2131297039, 2131297041 and 2131297042; 2131297040 is
     * skipped in this list.
     */
    public static final int TextConditionCountSelect = 2131297039;
    public static final int TextConditionSelect = 2131297041;
    public static final int TextConditionUnit = 2131297042;
    public static final int TextNotificationCondition = 2131297045;
    public static final int TextNotificationCount = 2131297046;
    public static final int TextNotificationValue = 2131297047;
    public static final int TextStockID = 2131297048;
    public static final int TextStockTime = 2131297049;
    public static final int Text_Back = 2131297055;
    /**
     * Title_1 to Title_9 are consecutive, 2131297056 to 2131297064. Names are case sensitive, so
     * these are separate from title_1 (2131302267) and title_2 (2131302268).
     */
    public static final int Title_1 = 2131297056;
    public static final int Title_2 = 2131297057;
    public static final int Title_3 = 2131297058;
    public static final int Title_4 = 2131297059;
    public static final int Title_5 = 2131297060;
    public static final int Title_6 = 2131297061;
    public static final int Title_7 = 2131297062;
    public static final int Title_8 = 2131297063;
    public static final int Title_9 = 2131297064;
    /**
     * The eight View fields fill 2131297081 to 2131297088 in spelling order, from ViewAddAlert to
     * ViewValue.
     */
    public static final int ViewAddAlert = 2131297081;
    public static final int ViewCount = 2131297082;
    public static final int ViewNotify = 2131297083;
    public static final int ViewShowAlert = 2131297084;
    public static final int ViewShowAlertList = 2131297085;
    public static final int ViewSubTitleAddAlert = 2131297086;
    public static final int ViewSubTitleShowAlert = 2131297087;
    public static final int ViewValue = 2131297088;
    /**
     * ZoomBtnStage3Right at 2131297093 is the last uppercase name. ability at 2131297094 starts
     * the lowercase run that follows.
     */
    public static final int ZoomBtnStage3Right = 2131297093;
    public static final int ability = 2131297094;
    public static final int action_layout = 2131297199;
    /**
     * actionbar is 2131297209 and actionbar_back 2131297210, while action_layout is 2131297199,
     * because the underscore sorts before b.
     */
    public static final int actionbar = 2131297209;
    public static final int actionbar_back = 2131297210;
    public static final int actionbar_close = 2131297215;
    public static final int actionbar_edit = 2131297216;
    public static final int actionbar_icon = 2131297219;
    public static final int actionbar_img_lottery = 2131297223;
    public static final int actionbar_left = 2131297225;
    public static final int actionbar_mode = 2131297228;
    public static final int actionbar_radio = 2131297233;
    public static final int actionbar_right = 2131297235;
    public static final int actionbar_right_tv = 2131297238;
    /**
     * The four actionbar_smart_ fields take 2131297242 to 2131297245, with addnewcondition_home
     * one above addnewcondition by the prefix rule.
     */
    public static final int actionbar_smart_addnewcondition = 2131297242;
    public static final int actionbar_smart_addnewcondition_home = 2131297243;
    public static final int actionbar_smart_condition_edit = 2131297244;
    public static final int actionbar_smart_edit = 2131297245;
    public static final int actionbar_textTitle = 2131297248;
    public static final int actionbar_title = 2131297249;
    public static final int actionbar_title_sub = 2131297254;
    /**
     * The four actionbar_zoom_ fields are consecutive, 2131297257 to 2131297260, in the order
     * left, right, smart_left, smart_right.
     */
    public static final int actionbar_zoom_left = 2131297257;
    public static final int actionbar_zoom_right = 2131297258;
    public static final int actionbar_zoom_smart_left = 2131297259;
    public static final int actionbar_zoom_smart_right = 2131297260;
    public static final int activity_baseline = 2131297268;
    public static final int activity_delay_hint = 2131297270;
    public static final int activity_full_screen_progress_bar = 2131297271;
    public static final int activity_progress_bar = 2131297273;
    public static final int activity_root = 2131297274;
    public static final int activity_toolbar = 2131297275;
    /**
     * ad_ names (2131297276 to 2131297281) precede adapter_ names (2131297282 to 2131297285)
     * because the underscore sorts before a. The add run starts after them at 2131297286.
     */
    public static final int ad_app_icon = 2131297276;
    public static final int ad_body = 2131297278;
    public static final int ad_headline = 2131297279;
    public static final int ad_notification_view = 2131297280;
    public static final int ad_template = 2131297281;
    public static final int adapter_nowprice_textview = 2131297282;
    public static final int adapter_otherprice_textview = 2131297283;
    public static final int adapter_range_textview = 2131297284;
    public static final int adapter_selfchoose_textview = 2131297285;
    public static final int add = 2131297286;
    public static final int add_btn = 2131297287;
    public static final int add_condition = 2131297288;
    public static final int add_custom = 2131297289;
    public static final int add_custom_checkbox = 2131297290;
    public static final int add_custom_dialog_content_edit_text = 2131297291;
    public static final int add_custom_dialog_content_title = 2131297292;
    public static final int add_custom_list_cancelall_btn = 2131297293;
    public static final int add_custom_list_gridiew = 2131297294;
    public static final int add_custom_list_group_btn = 2131297295;
    public static final int add_custom_list_selectall_btn = 2131297296;
    public static final int add_delete_news_imgview = 2131297298;
    public static final int add_excute__listview = 2131297299;
    public static final int add_icon_title = 2131297301;
    public static final int add_layout = 2131297302;
    public static final int add_new_tabs = 2131297303;
    public static final int add_remove_icon = 2131297305;
    public static final int add_remove_icon_title = 2131297306;
    public static final int add_smartchoose_viewpager = 2131297307;
    public static final int addfriend = 2131297310;
    public static final int addition_news_count = 2131297313;
    public static final int addstock_bottom_codition = 2131297314;
    public static final int addstock_bottom_confirm = 2131297315;
    public static final int addstock_bottom_know = 2131297316;
    public static final int addstock_bottom_sureconfirm = 2131297317;
    public static final int adjornal_listview = 2131297318;
    public static final int adview = 2131297323;
    public static final int adview_root = 2131297324;
    public static final int agree = 2131297327;
    public static final int agree_content1 = 2131297328;
    public static final int agree_content3 = 2131297329;
    public static final int agree_ok = 2131297330;
    public static final int alarm_setting_number_imgview = 2131297336;
    public static final int alert = 2131297337;
    public static final int alert_name_layout = 2131297342;
    public static final int all_list = 2131297350;
    public static final int all_list_title = 2131297351;
    public static final int allcol = 2131297352;
    public static final int already_choose_condition_count = 2131297353;
    public static final int already_confirm_condition_count = 2131297354;
    public static final int analysis_listview = 2131297357;
    public static final int analysis_top_title_layout = 2131297358;
    /**
     * The five androidcht_ fields span 2131297366 to 2131297371, with 2131297370 skipped between
     * reference_price and stock_dividends.
     */
    public static final int androidcht_ui_calculating_tabcontent1_calculating = 2131297366;
    public static final int androidcht_ui_calculating_tabcontent1_cash_dividends = 2131297367;
    public static final int androidcht_ui_calculating_tabcontent1_last_closing_price = 2131297368;
    public static final int androidcht_ui_calculating_tabcontent1_reference_price = 2131297369;
    public static final int androidcht_ui_calculating_tabcontent1_stock_dividends = 2131297371;

    // Ids whose fields are declared in the class's other parts

    static {

        // Assignments run once, in this order, when the class is initialized; reading any of these
        // fields from another class triggers that. The compiler requires each blank final to be
        // assigned exactly once here: a removed line is a compile error, and so is a duplicate.
        // The values rise in step with the declarations above.
        system_info_item16 = 2131301711;
        system_info_item17 = 2131301712;
        system_info_item18 = 2131301713;
        system_info_item19 = 2131301714;
        system_info_item2 = 2131301715;
        system_info_item3 = 2131301716;
        system_info_item4 = 2131301717;
        system_info_item6 = 2131301719;
        system_info_item7 = 2131301720;
        system_info_item8 = 2131301721;
        system_info_item9 = 2131301722;
        system_setting_editText = 2131301727;
        system_setting_summary_textView1 = 2131301728;
        // tab is set here to 2131301729, while the constant tabLayout gets 2131301733 in its
        // declaration, so values for one name range are split between this block and the field
        // list.
        tab = 2131301729;
        tabSearchThirdLeft = 2131301738;
        tabSearchThirdLeftCount = 2131301739;
        tabSearchThirdRight = 2131301741;
        tabSearchThirdRightCount = 2131301742;
        tabWarrentLeft = 2131301744;
        tabWarrentRight = 2131301745;

        tab_0 = 2131301746;
        tab_1 = 2131301747;
        tab_2 = 2131301748;
        tab_analysis = 2131301750;
        tab_average_vol = 2131301751;
        tab_buy = 2131301754;
        tab_buy_sell = 2131301755;
        tab_concentrate = 2131301757;
        tab_custom = 2131301758;
        tab_detail = 2131301759;
        tab_finance = 2131301760;
        tab_focus = 2131301761;
        tab_frequency = 2131301762;
        tab_future = 2131301763;
        tab_holder_count = 2131301764;
        tab_inout = 2131301765;
        tab_layer = 2131301767;
        tab_layout = 2131301770;
        tab_left_right_layout = 2131301772;
        tab_money = 2131301773;
        tab_option = 2131301780;
        tab_param = 2131301781;

        // The nine period fields get 2131301782 to 2131301790. tab_price_vol (2131301791) lies
        // between them and tab_pyramid (2131301792) but is a constant, so it is not assigned here.
        tab_param_day = 2131301782;
        tab_param_fifteen_minute = 2131301783;
        tab_param_five_minute = 2131301784;
        tab_param_minute = 2131301785;
        tab_param_month = 2131301786;
        tab_param_sixty_minute = 2131301787;
        tab_param_thirty_minute = 2131301788;
        tab_param_three_minute = 2131301789;
        tab_param_week = 2131301790;
        tab_pyramid = 2131301792;

        tab_pyramid_date0 = 2131301793;
        tab_pyramid_date1 = 2131301794;
        tab_pyramid_date2 = 2131301795;
        tab_pyramid_date3 = 2131301796;
        tab_pyramid_date4 = 2131301797;
        tab_rank = 2131301798;
        tab_ratio = 2131301799;
        tab_record = 2131301800;
        tab_search = 2131301802;
        tab_sell = 2131301803;
        tab_strength = 2131301808;
        tab_trend = 2131301809;
        tab_two_scrollview = 2131301817;
        tab_type = 2131301820;
        tab_warrant = 2131301822;
        tabcontent_01 = 2131301825;
        tabcontent_02 = 2131301826;
        tabcontent_03 = 2131301827;
        tabs = 2131301841;
        tabsLayout = 2131301846;
        taco_maunal = 2131301860;
        tag_tv = 2131301871;
        target_img = 2131301874;
        teb_layout = 2131301876;
        testTV = 2131301892;
        test_ip_enable_log = 2131301912;
        test_ip_enable_new_phone = 2131301913;
        test_ip_securities_webview_url_selector = 2131301928;
        test_ip_securities_webview_url_title = 2131301929;
        text = 2131301962;
        text2 = 2131301966;
        textInput = 2131301970;

        // textView0 to textView4 are assigned 2131301976, 2131301977, 2131301978, 2131301990,
        // 2131302002 and 2131302013. The constants textView14 to textView19 fill part of the gap.
        textView0 = 2131301976;
        textView01 = 2131301977;
        textView1 = 2131301978;
        textView2 = 2131301990;
        textView3 = 2131302002;
        textView4 = 2131302013;
        text_alert = 2131302049;
        text_alert_date = 2131302050;
        text_alert_name = 2131302051;
        text_alert_status = 2131302052;
        text_bg = 2131302060;
        text_cash = 2131302064;
        text_change_date = 2131302065;
        text_close = 2131302067;
        text_code = 2131302068;
        text_condition_denominator = 2131302070;
        text_condition_numerator = 2131302071;
        text_coupon_frequency = 2131302073;
        text_currency = 2131302075;
        text_data = 2131302076;
        text_date = 2131302077;
        text_delay_bubble = 2131302079;
        text_describe = 2131302080;
        text_dr_date = 2131302084;
        text_error = 2131302085;
        text_estimate_net_worth = 2131302086;
        text_estimate_price = 2131302087;
        text_estimate_range = 2131302088;
        text_finish = 2131302092;
        text_icon = 2131302101;
        text_id = 2131302102;
        text_item_circle = 2131302106;

        text_itemq1 = 2131302108;
        text_itemq2 = 2131302109;
        text_itemq3 = 2131302110;
        text_jornal_title = 2131302112;
        text_jornal_value = 2131302113;
        text_law = 2131302115;
        text_layout = 2131302116;
        text_leverage = 2131302117;
        text_line_closebar = 2131302118;
        text_line_kbar = 2131302119;
        text_line_usbar = 2131302120;
        text_main_title = 2131302123;
        text_man = 2131302124;
        text_money = 2131302127;
        text_name = 2131302129;
        text_name_sub_1 = 2131302130;
        text_name_sub_2 = 2131302131;
        text_name_sub_layout = 2131302132;
        text_no_alert_data = 2131302134;
        text_no_data = 2131302135;
        text_no_setting = 2131302136;
        text_number = 2131302137;
        text_pre_trade_day_net_worth = 2131302147;
        text_price = 2131302148;
        text_reserve = 2131302167;
        text_revers_number = 2131302168;
        text_revers_stock = 2131302169;
        text_reverser = 2131302170;
        text_search_result = 2131302171;
        text_select_all = 2131302174;
        text_set_number = 2131302175;
        text_set_stock = 2131302176;
        text_surplus = 2131302182;
        text_title = 2131302195;
        text_total = 2131302200;
        text_type = 2131302204;
        text_value = 2131302205;
        text_year_title = 2131302216;
        textview_item = 2131302226;
        tgroup = 2131302227;
        the_all = 2131302228;
        the_cash = 2131302229;
        the_income = 2131302230;
        the_month = 2131302231;
        the_year = 2131302233;
        third = 2131302241;
        third_title = 2131302246;
        third_tv = 2131302247;
        three = 2131302248;
        tick_column = 2131302250;
        time = 2131302251;
        time_tv = 2131302255;
        tips_left = 2131302257;
        tips_text = 2131302259;
        title = 2131302261;
        title1 = 2131302262;
        title2 = 2131302263;

        // Only title_0 and title_1 are assigned here. title_2 and title_3 already have values in
        // their declarations and would not compile if assigned again.
        title_0 = 2131302266;
        title_1 = 2131302267;

        title_Bottom = 2131302270;
        title_arrow = 2131302273;
        title_bar_main = 2131302274;
        title_bottom_layout = 2131302275;
        title_column = 2131302281;
        title_column_add = 2131302282;
        title_column_code = 2131302283;
        title_column_data = 2131302284;
        title_column_description = 2131302285;
        title_column_description_arrow = 2131302286;
        title_column_description_layout = 2131302287;
        title_column_name = 2131302289;
        title_column_name1 = 2131302290;
        title_column_name2 = 2131302291;
        title_column_name_arrow = 2131302292;
        title_column_name_layout = 2131302293;
        title_column_nowprice = 2131302294;
        title_column_other_price = 2131302295;
        title_column_selfchoose = 2131302296;
        title_date = 2131302297;
        title_layout = 2131302300;
        title_layout_2 = 2131302301;
        title_left = 2131302303;
        title_list1 = 2131302304;
        title_list2 = 2131302305;
        title_list3 = 2131302306;
        title_one = 2131302309;
        title_right = 2131302315;
        title_root = 2131302316;
        title_two = 2131302325;
        title_view = 2131302328;
        top = 2131302342;
        top_conditition_layout = 2131302348;
        top_conditition_textview = 2131302349;
        top_layout = 2131302352;
        totalTitle = 2131302366;
        totalVol = 2131302367;

    }

    // Read as IdRes2.x by callers but given in ViewIds: the same values.
    public static final int bg_view = 2131297584;
    /**
     * Every field from here to the end has a value in its declaration, so all are compile-time
     * constants. The range runs from 2131297584 up to 2131303176, and none of these values falls
     * inside the first block's 2131301711 to 2131302367.
     */
    public static final int btnFrequencySetChange = 2131297664;
    public static final int btnZoomToFull = 2131297674;
    public static final int btnZoomToFullStage2 = 2131297675;
    public static final int btnZoomToFullStage2Layout = 2131297676;
    public static final int btnZoomToFullStage3 = 2131297677;
    public static final int btnZoomToFullStage3Layout = 2131297678;
    /**
     * btn_chart_main is 2131297712 and main_point 2131297713. The sub1, sub2 and sub3 buttons sit
     * at 2131297714, 2131297717 and 2131297719.
     */
    public static final int btn_chart_main = 2131297712;
    public static final int btn_chart_main_point = 2131297713;
    public static final int btn_chart_sub1 = 2131297714;
    public static final int btn_chart_sub2 = 2131297717;
    public static final int btn_chart_sub3 = 2131297719;
    public static final int btn_close = 2131297723;
    public static final int btn_frequency = 2131297741;
    public static final int btn_function = 2131297742;
    public static final int btn_layout_right = 2131297756;
    public static final int btn_order = 2131297777;
    /**
     * chart_main is 2131297932, and chart_sub1, sub2 and sub3 are 2131297974, 2131297987 and
     * 2131298000, thirteen apart.
     */
    public static final int chart_main = 2131297932;
    public static final int chart_sub1 = 2131297974;
    public static final int chart_sub2 = 2131297987;
    public static final int chart_sub3 = 2131298000;
    public static final int chbox = 2131298017;
    public static final int cmpoint_function_layout = 2131298072;
    public static final int contentView = 2131298135;
    public static final int detail = 2131298305;
    public static final int divider = 2131298348;
    public static final int enter_btn = 2131298518;
    public static final int extra_content = 2131298649;
    public static final int extra_description = 2131298650;
    public static final int extra_layout = 2131298651;
    /**
     * The finance_list_ fields span 2131298709 to 2131298717. As spelled, the maamger names sort
     * before manager, so they take 2131298710 and 2131298711.
     */
    public static final int finance_list_item_row_layout = 2131298709;
    public static final int finance_list_maamger_header_progressbar = 2131298710;
    public static final int finance_list_maamger_header_text = 2131298711;
    public static final int finance_list_manager_header = 2131298712;
    public static final int finance_list_manager_main_body = 2131298715;
    public static final int finance_list_manager_main_layout = 2131298716;
    public static final int finance_list_manager_main_title = 2131298717;
    /**
     * The frequencySelect fields use 2131298801, 2131298802 and 2131298804, so 2131298803 is
     * skipped.
     */
    public static final int frequencySelectLayoutStage2 = 2131298801;
    public static final int frequencySelectLayoutStage3 = 2131298802;
    public static final int frequencySelectStage3 = 2131298804;
    public static final int headerName = 2131298994;
    public static final int hint = 2131299001;
    public static final int img_move_left = 2131299138;
    public static final int img_move_right = 2131299139;
    public static final int iv_order_back = 2131299355;
    public static final int key = 2131299369;
    /**
     * The lbl_ fields run from 2131299596 to 2131299603, skipping 2131299597 and 2131299602.
     */
    public static final int lbl_close = 2131299596;
    public static final int lbl_hi = 2131299598;
    public static final int lbl_low = 2131299599;
    public static final int lbl_open = 2131299600;
    public static final int lbl_time = 2131299601;
    public static final int lbl_vol = 2131299603;
    public static final int left = 2131299604;
    public static final int list = 2131299774;
    public static final int manager = 2131299946;
    public static final int manager_level = 2131299948;
    public static final int member = 2131299956;
    public static final int or_text = 2131300419;
    public static final int panel_data_bar = 2131300494;
    public static final int panel_data_box = 2131300495;
    public static final int panel_setup_bar = 2131300496;
    public static final int patentView = 2131300506;
    /**
     * pnl_chart_full is 2131300535, and the three sub control panels follow at 2131300541,
     * 2131300544 and 2131300547, three apart.
     */
    public static final int pnl_chart_full = 2131300535;
    public static final int pnl_chart_sub1_ctrl = 2131300541;
    public static final int pnl_chart_sub2_ctrl = 2131300544;
    public static final int pnl_chart_sub3_ctrl = 2131300547;
    public static final int pnl_data_bar_close = 2131300550;
    public static final int pnl_data_bar_hide = 2131300551;
    /**
     * Each pnl_ field with a _text partner sits one below it: date_type 2131300552 with
     * 2131300553, ftype 2131300556 with 2131300557, point 2131300572 with 2131300573.
     */
    public static final int pnl_date_type = 2131300552;
    public static final int pnl_date_type_text = 2131300553;
    public static final int pnl_ftype = 2131300556;
    public static final int pnl_ftype_text = 2131300557;
    public static final int pnl_inquiry = 2131300560;
    public static final int pnl_inquiry_findprice = 2131300561;
    public static final int pnl_point = 2131300572;
    public static final int pnl_point_text = 2131300573;
    public static final int pnl_popup_window = 2131300576;
    public static final int pnl_revert = 2131300578;
    public static final int pnl_rotate = 2131300579;
    public static final int pnl_space = 2131300583;
    public static final int pnl_time = 2131300585;
    public static final int pnl_time_scale = 2131300586;
    public static final int pnl_zoom = 2131300589;
    public static final int recycler_view = 2131300856;
    public static final int request = 2131300905;
    public static final int right_data = 2131300932;
    public static final int right_data_textview = 2131300935;
    public static final int room_id = 2131300980;
    public static final int room_name = 2131300981;
    /**
     * root_land is 2131300986 and root_port 2131300988, just after room_id and room_name at
     * 2131300980 and 2131300981.
     */
    public static final int root_land = 2131300986;
    public static final int root_port = 2131300988;
    public static final int stockinfo_root = 2131301620;
    /**
     * Each txt_ price field has a _fraction partner one higher: close 2131302839 with 2131302840,
     * hi 2131302844 with 2131302845, low 2131302846 with 2131302847, open 2131302851 with
     * 2131302852.
     */
    public static final int txt_close = 2131302839;
    public static final int txt_close_fraction = 2131302840;
    public static final int txt_hi = 2131302844;
    public static final int txt_hi_fraction = 2131302845;
    public static final int txt_low = 2131302846;
    public static final int txt_low_fraction = 2131302847;
    public static final int txt_open = 2131302851;
    public static final int txt_open_fraction = 2131302852;
    public static final int txt_time = 2131302861;
    public static final int txt_vol = 2131302863;
    /**
     * zoom_in and zoom_out, at 2131303175 and 2131303176, hold the highest values in this file.
     */
    public static final int zoom_in = 2131303175;
    public static final int zoom_out = 2131303176;
}
