package com.drateto.function;

// View identifiers.
public final class ViewIds {

    /**
     * Fields declared without an initializer, like this one, are not constant expressions. Classes
     * that read them load the value when they run instead of having a number copied in when they
     * compile. Java requires each such blank final field to be assigned exactly once while the
     * class initializes; leaving it unassigned or assigning it twice fails to compile.
     */
    public final static int frequency_minute_60;
    public final static int frequency_month;
    public final static int frequency_week;
    /**
     * A field given a literal, like this one, is a compile-time constant. Every class that reads
     * full_screen_progress has 2131298814 copied into it when that class is compiled. Changing the
     * number here reaches those classes only after they are rebuilt. Only fields like this can
     * serve as switch case labels; the blank ones cannot.
     */
    public final static int full_screen_progress = 2131298814;
    public final static int full_screen_progress_text;
    public final static int fullbtn;
    public final static int fun_btn;
    /**
     * Each literal in this class is larger than the one before it, and the order follows the field
     * names. For example, full_screen_progress is 2131298814 and func_bar is 2131298819. Keep
     * every value distinct, because a lookup by id finds whichever view carries that number.
     */
    public final static int func_bar = 2131298819;
    public final static int function_layout = 2131298820;
    public final static int function_no_support;
    public final static int fundeasy_productdeal = 2131298823;
    public final static int fundeasy_productname = 2131298824;
    public final static int fundeasy_productrange = 2131298825;
    public final static int fundeasy_progressBarLayout = 2131298826;
    public final static int future_content;
    public final static int future_listview;
    public final static int ghost_view = 2131298832;
    public final static int ghost_view_holder = 2131298833;
    public final static int glide_custom_view_target_tag = 2131298834;
    public final static int go;
    /**
     * The gap between go (no literal) and gone at 2131298899 is large; guideline0 before it is
     * 2131298932. Numbers here are not spaced by position, so do not infer a missing value from
     * its neighbours.
     */
    public final static int gone = 2131298899;
    public final static int grid = 2131298902;
    public final static int gridView = 2131298903;
    public final static int gridproduct_code = 2131298905;
    public final static int gridproduct_name = 2131298906;
    public final static int group1;
    public final static int group_divider = 2131298908;
    public final static int group_name_change_edit;
    public final static int group_name_change_txt;
    public final static int group_net_worth_info_down;
    public final static int group_net_worth_info_up;
    public final static int group_nocomposite;
    public final static int group_search_type;
    public final static int group_title;
    public final static int group_topbar;
    public final static int group_video;
    public final static int guba_author_pic = 2131298920;
    public final static int guba_column_layout = 2131298921;
    public final static int guba_content = 2131298922;
    public final static int guba_content_ftab = 2131298923;
    public final static int guba_content_title = 2131298924;
    public final static int guba_content_webview = 2131298925;
    public final static int guba_finance_list_manager_main_body = 2131298926;
    public final static int guba_right_btns = 2131298927;
    public final static int guide_layout;
    public final static int guide_tv;
    public final static int guide_view = 2131298930;
    public final static int guideline;
    public final static int guideline0 = 2131298932;
    public final static int guideline1;
    public final static int guideline2;
    public final static int guideline3;
    public final static int guideline4;
    public final static int guideline5;
    public final static int guideline6;
    public final static int guideline7;
    public final static int guideline_center = 2131298941;
    public final static int guideline_function1 = 2131298942;
    public final static int guideline_function2 = 2131298943;
    public final static int guideline_function3 = 2131298944;
    public final static int guideline_h1;
    public final static int guideline_h2 = 2131298946;
    public final static int guideline_h3 = 2131298947;
    public final static int guideline_h4 = 2131298948;
    public final static int guideline_h5 = 2131298949;
    public final static int guideline_h6 = 2131298950;
    public final static int guideline_h7 = 2131298951;
    public final static int guideline_horizontal0;
    public final static int guideline_horizontal1;
    public final static int guideline_horizontal2;
    public final static int guideline_horizontal3;
    public final static int guideline_horizontal4;
    public final static int guideline_horizontal5;
    public final static int guideline_title1 = 2131298958;
    public final static int guideline_title2 = 2131298959;
    public final static int guideline_title3 = 2131298960;
    public final static int guideline_title4 = 2131298961;
    public final static int guideline_v1 = 2131298962;
    /**
     * Adjacent names do not get adjacent numbers. guideline_v1, guideline_v2 and guideline_v3 are
     * 2131298962, 2131298964 and 2131298966, which step by two. Never derive one id by adding an
     * offset to another.
     */
    public final static int guideline_v2 = 2131298964;
    public final static int guideline_v3 = 2131298966;
    public final static int guideline_vertical1;
    public final static int guideline_vertical2;
    public final static int guideline_vertical3;
    public final static int guideline_vertical4;
    public final static int hScl_chart_main_value = 2131298974;
    public final static int hScl_chart_sub1_value = 2131298975;
    public final static int hScl_chart_sub2_value = 2131298976;
    public final static int hScl_chart_sub3_value = 2131298977;
    public final static int handle;
    public final static int have_other_price_btn;
    public final static int head;
    public final static int head_add_custom;
    public final static int head_back_button;
    public final static int head_buy_in;
    public final static int head_buy_price;
    public final static int head_close_button;
    public final static int head_code;
    public final static int head_img;
    public final static int head_layout = 2131298988;
    public final static int head_name;
    public final static int head_sell_out;
    public final static int head_text;
    public final static int head_title = 2131298992;
    public final static int header;
    public final static int headerName;
    public final static int header_textview = 2131298995;
    public final static int headline = 2131298996;
    public final static int height_anchor;
    public final static int hi = 2131298998;
    public final static int hiSimple = 2131298999;
    public final static int hint;
    public final static int hint1;
    public final static int hint_detail_title = 2131299003;
    public final static int hint_dot_layout;
    public final static int hint_img;
    public final static int hint_message;
    public final static int hint_root;
    public final static int hint_text = 2131299008;
    public final static int hint_tv;
    public final static int hintview = 2131299010;
    public final static int history_func_btn;
    public final static int history_message;
    public final static int hk_section = 2131299013;
    public final static int hold;
    public final static int hold_ratio_info1;
    public final static int hold_ratio_info2;
    public final static int hold_ratio_info_layout;
    public final static int hold_title;
    public final static int home = 2131299019;
    public final static int home_news1 = 2131299021;
    public final static int home_news2 = 2131299022;
    public final static int homepage_bargaining_chip = 2131299023;
    public final static int homepage_point_event = 2131299024;
    public final static int homepage_today_trend = 2131299025;
    public final static int honorRequest = 2131299026;
    public final static int horizontal = 2131299027;
    public final static int horizontalScrollView1 = 2131299028;
    public final static int horn_img = 2131299030;
    public final static int hot_stock_down_buttons = 2131299031;
    public final static int hot_stock_header = 2131299032;
    public final static int i_investor_l_trader_bar_main;
    public final static int i_investor_query_view;
    public final static int ic_alert_delete;
    public final static int ic_news_subscribe;
    public final static int ic_news_subscribe_layout;
    public final static int icon;
    public final static int icon_a;
    public final static int icon_a_layout;
    public final static int icon_a_text;
    public final static int icon_arrow;
    public final static int icon_b;
    public final static int icon_b_layout;
    public final static int icon_b_text;
    public final static int icon_background;
    public final static int icon_c;
    public final static int icon_c_layout;
    public final static int icon_c_text;
    public final static int icon_d;
    public final static int icon_d_layout;
    public final static int icon_delete = 2131299059;
    public final static int icon_diagram_list_switch;
    public final static int icon_diagram_switch;
    public final static int icon_e;
    public final static int icon_e_layout;
    public final static int icon_group = 2131299064;
    public final static int icon_imageView;
    public final static int icon_layout = 2131299066;
    public final static int icon_only = 2131299067;
    public final static int icon_search;
    public final static int icon_select;
    public final static int icon_select_all;
    public final static int ignore;
    public final static int ignoreRequest = 2131299074;
    public final static int image;
    public final static int image01;
    public final static int image1 = 2131299077;
    public final static int image2 = 2131299078;
    public final static int image3 = 2131299079;
    public final static int imageView1;
    public final static int imageView2;
    public final static int imageViewMiddle;
    public final static int imageViewicon = 2131299099;
    public final static int image_delete_action;
    public final static int image_horn;
    public final static int image_name = 2131299102;
    public final static int image_product_states_1;
    public final static int image_product_states_2;
    public final static int image_pw = 2131299105;
    public final static int image_reg_icon1 = 2131299106;
    public final static int image_rotate;
    public final static int image_video = 2131299108;
    public final static int img = 2131299109;
    public final static int imgAdd = 2131299110;
    public final static int imgAddCustom;
    public final static int imgAlert;
    public final static int imgAlert_layout = 2131299113;
    public final static int imgUpDn;
    public final static int img_alert;
    public final static int img_author = 2131299117;
    public final static int img_btn;
    public final static int img_btn_arrow = 2131299119;
    public final static int img_change = 2131299120;
    public final static int img_chg_page = 2131299121;
    public final static int img_close;
    public final static int img_collect = 2131299123;
    public final static int img_expand;
    public final static int img_file_arrow;
    public final static int img_file_icon;
    public final static int img_frequency_select = 2131299127;
    public final static int img_icon = 2131299128;
    public final static int img_in_out_diff;
    public final static int img_info_btn;
    public final static int img_investor;
    public final static int img_large_trader;
    public final static int img_layer_select;
    public final static int img_line;
    public final static int img_line_closebar;
    public final static int img_line_kbar;
    public final static int img_line_usbar;
    public final static int img_move_left;
    public final static int img_move_right;
    public final static int img_param_select;
    public final static int img_read;
    public final static int img_remove = 2131299142;
    public final static int img_tick;
    public final static int img_title_pic = 2131299145;
    public final static int img_total_in_out_diff;
    public final static int img_type;
    public final static int in_out_diff_root = 2131299151;
    public final static int include;
    public final static int include_alert_setting;
    public final static int income_item;
    public final static int index_chips;
    public final static int index_finance;
    public final static int index_horizontal_tablayout;
    public final static int index_name = 2131299159;
    public final static int index_price = 2131299160;
    public final static int index_price_change = 2131299161;
    public final static int index_techs;
    public final static int index_type;
    public final static int indexflag_condition_group;
    public final static int indexflag_conform_condition_count;
    public final static int indicator = 2131299166;
    /**
     * indicator_1 through indicator_5 run 2131299167 to 2131299171 with no gaps. That holds only
     * inside this group, since guideline_v1 to guideline_v3 step by two.
     */
    public final static int indicator_1 = 2131299167;
    public final static int indicator_2 = 2131299168;
    public final static int indicator_3 = 2131299169;
    public final static int indicator_4 = 2131299170;
    public final static int indicator_5 = 2131299171;
    public final static int industry_type;
    public final static int info;
    public final static int info_date;
    public final static int info_description;
    public final static int info_header_layout = 2131299176;
    public final static int info_header_name = 2131299177;
    public final static int info_icon;
    public final static int info_icon_layout;
    public final static int info_image = 2131299180;
    public final static int info_layout;
    public final static int info_tab_layout = 2131299182;
    public final static int info_text;
    public final static int info_title;
    public final static int inout;
    public final static int inout_page_data;
    public final static int inout_page_title;
    public final static int inout_percent_data;
    public final static int inout_percent_title;
    public final static int input;
    public final static int inputConfirmCode;
    public final static int inputview;
    public final static int inside = 2131299194;
    public final static int insideSimple = 2131299195;
    public final static int internation_default;
    public final static int internationstock_close_imageicon = 2131299197;
    public final static int internationstock_divide = 2131299198;
    public final static int internationstock_imageicon = 2131299199;
    public final static int internationstock_lightlayout = 2131299200;
    public final static int internationstock_txt = 2131299201;
    public final static int interrelated;
    public final static int invest_calculating_item_row_layout;
    public final static int invest_title;
    public final static int investment_icon = 2131299205;
    public final static int investment_usercount = 2131299206;
    public final static int invisible = 2131299207;
    public final static int invisibleView = 2131299208;
    public final static int isRead;
    public final static int isuser_layout = 2131299213;
    public final static int italic = 2131299214;
    public final static int item;
    public final static int itemBarArea = 2131299216;
    public final static int itemBarData = 2131299217;
    public final static int itemGoToNextFragmentArrow;
    public final static int itemGoToNextFragmentLayout;
    public final static int itemName;
    public final static int itemPercentBar = 2131299221;
    public final static int itemTypeDescription = 2131299222;
    public final static int item_0;
    public final static int item_1;
    public final static int item_1_bottom;
    public final static int item_1_layout;
    public final static int item_1_sub;
    public final static int item_1_top;
    public final static int item_2;
    public final static int item_2_bottom;
    public final static int item_2_layout;
    public final static int item_2_sub;
    public final static int item_2_top;
    public final static int item_3;
    public final static int item_3_bottom;
    public final static int item_3_layout;
    public final static int item_3_sub;
    public final static int item_3_top;
    public final static int item_4;
    public final static int item_4_bottom;
    public final static int item_4_top;
    public final static int item_5;
    public final static int item_add_rate;
    public final static int item_arrow;
    public final static int item_buy;
    public final static int item_cash;
    public final static int item_conten_count;
    public final static int item_conten_number;
    public final static int item_conten_rate;
    public final static int item_conten_type;
    public final static int item_content;
    public final static int item_content2;
    public final static int item_count_layout;
    public final static int item_date;
    public final static int item_date_range;
    public final static int item_dealer;
    public final static int item_dealer_sub;
    public final static int item_evaluation;
    public final static int item_finance_diagram_root = 2131299259;
    public final static int item_finance_grid_body;
    public final static int item_finance_grid_delay;
    public final static int item_finance_grid_error;
    public final static int item_finance_grid_root = 2131299263;
    public final static int item_finance_grid_stock_change_price;
    public final static int item_finance_grid_stock_change_status;
    public final static int item_finance_grid_stock_code;
    public final static int item_finance_grid_stock_name;
    public final static int item_finance_grid_stock_price;
    public final static int item_finance_grid_stock_range;
    public final static int item_finance_grid_stock_status;
    public final static int item_finance_grid_stock_voice;
    public final static int item_finance_grid_title;
    public final static int item_finance_grid_under_line;
    public final static int item_foreign;
    public final static int item_foreign_sub;
    public final static int item_four;
    public final static int item_hit = 2131299277;
    public final static int item_hold;
    public final static int item_imageview = 2131299279;
    public final static int item_income;
    public final static int item_invest;
    public final static int item_invest_sub;
    public final static int item_list;
    public final static int item_man_number;
    public final static int item_money;
    public final static int item_month;
    public final static int item_month_year;
    /**
     * item_name and iten_name (further down) are separate fields. Using one in place of the other
     * refers to a different view.
     */
    public final static int item_name;
    public final static int item_net;
    public final static int item_number_layout;
    public final static int item_one;
    public final static int item_one_sub;
    public final static int item_pm_name;
    public final static int item_price;
    public final static int item_price_updn;
    public final static int item_q1;
    public final static int item_q2;
    public final static int item_q3;
    public final static int item_q4;
    public final static int item_q_list;
    public final static int item_q_list_layout;
    public final static int item_range_date;
    public final static int item_rate;
    public final static int item_rate_layout;
    public final static int item_reserve;
    public final static int item_season;
    public final static int item_second_subject;
    public final static int item_sell;
    public final static int item_seltab1;
    public final static int item_seltab2;
    public final static int item_source = 2131299312;
    public final static int item_stock_number;
    public final static int item_subject;
    public final static int item_surplus;
    public final static int item_three;
    public final static int item_title;
    public final static int item_title_count;
    public final static int item_title_number;
    public final static int item_title_rate;
    public final static int item_title_type;
    public final static int item_total;
    public final static int item_touch_helper_previous_elevation = 2131299323;
    public final static int item_two;
    public final static int item_type;
    public final static int item_type_price;
    public final static int item_updn_price;
    public final static int item_year;
    /**
     * This field is distinct from item_name; the two names differ by one letter but are not
     * interchangeable.
     */
    public final static int iten_name;
    public final static int iv_linearlayout = 2131299351;
    public final static int iv_order_back;
    public final static int iv_order_menu = 2131299356;
    public final static int jornal_list;
    public final static int jumpToEnd = 2131299365;
    public final static int jumpToStart = 2131299366;
    public final static int kbar = 2131299367;
    public final static int keep_screen_light_txt = 2131299368;
    public final static int key;
    public final static int keyboard_outside_layout = 2131299370;
    public final static int lab_item1;
    public final static int lab_item2;
    public final static int lab_item3;
    public final static int lab_item4;
    public final static int labeled = 2131299375;
    public final static int largeLabel = 2131299376;
    public final static int large_trader_main;
    public final static int large_trader_query_view;
    public final static int large_trader_root = 2131299379;
    public final static int last_update;
    public final static int lastbtn;
    public final static int layout = 2131299382;
    public final static int layout1;
    public final static int layout2 = 2131299384;
    public final static int layoutAlert = 2131299385;
    public final static int layoutBody;
    public final static int layoutDown = 2131299387;
    public final static int layoutTop = 2131299388;
    /**
     * layout_Bottom (2131299389) and layout_bottom (2131299406) differ only in letter case. Java
     * treats them as separate fields with separate numbers.
     */
    public final static int layout_Bottom = 2131299389;
    public final static int layout_add = 2131299392;
    public final static int layout_add_alter = 2131299394;
    public final static int layout_attention = 2131299395;
    public final static int layout_author = 2131299396;
    /**
     * layout_body here (2131299405) and layoutBody (no literal) are separate fields, so the
     * spelling chosen decides which view is meant.
     */
    public final static int layout_body = 2131299405;
    public final static int layout_bottom = 2131299406;
    public final static int layout_bottom_add = 2131299407;
    public final static int layout_bottom_menu = 2131299408;
    public final static int layout_bottom_pin = 2131299409;
    public final static int layout_bottom_share = 2131299410;
    public final static int layout_change_page = 2131299419;
    public final static int layout_col_edit_hide_title = 2131299420;
    public final static int layout_col_edit_recovery = 2131299421;
    public final static int layout_col_edit_show_title = 2131299422;
    public final static int layout_col_edit_title = 2131299423;
    public final static int layout_collect = 2131299424;
    public final static int layout_content = 2131299427;
    public final static int layout_dialog_title_one = 2131299454;
    public final static int layout_dialog_title_three = 2131299455;
    public final static int layout_dialog_title_two = 2131299456;
    public final static int layout_fans = 2131299462;
    public final static int layout_firstview;
    public final static int layout_full_content = 2131299467;
    public final static int layout_indicator = 2131299479;
    public final static int layout_item;
    public final static int layout_item1 = 2131299481;
    public final static int layout_listview;
    public final static int layout_mainchart_type_title;
    public final static int layout_right;
    public final static int layout_root = 2131299519;
    public final static int layout_select = 2131299522;
    public final static int layout_setting_title;
    public final static int layout_tab_3 = 2131299532;
    public final static int layout_text;
    public final static int layout_top = 2131299538;
    public final static int layout_top_item;
    public final static int lbl_close;
    public final static int lbl_description = 2131299597;
    public final static int lbl_hi;
    public final static int lbl_low;
    public final static int lbl_open;
    public final static int lbl_time;
    public final static int lbl_title;
    public final static int lbl_vol;
    public final static int left;
    public final static int left_bottom_main_layout = 2131299607;
    public final static int left_content = 2131299608;
    public final static int left_diagram = 2131299609;
    public final static int left_diagram_layout = 2131299610;
    public final static int left_divide_line = 2131299611;
    public final static int left_down = 2131299612;
    public final static int left_edit_confirm_button = 2131299613;
    public final static int left_head = 2131299614;
    public final static int left_layout = 2131299615;
    public final static int left_layout_empty;
    public final static int left_listview = 2131299617;
    public final static int left_listview_down = 2131299618;
    public final static int left_listview_up = 2131299619;
    public final static int left_menu_function_list = 2131299620;
    public final static int left_menu_function_list_text = 2131299621;
    public final static int left_menu_head_img = 2131299622;
    public final static int left_menu_left = 2131299623;
    public final static int left_menu_personal_info = 2131299624;
    public final static int left_menu_personal_info_account = 2131299625;
    public final static int left_menu_personal_info_name = 2131299626;
    public final static int left_menu_personal_info_sub = 2131299627;
    public final static int left_menu_right = 2131299628;
    public final static int left_name;
    public final static int left_name_bar;
    public final static int left_name_title = 2131299631;
    public final static int left_range = 2131299632;
    public final static int left_range_title = 2131299633;
    public final static int left_right_middle = 2131299634;
    public final static int left_root;
    public final static int left_show_img_layout;
    public final static int left_tab_layout = 2131299637;
    public final static int left_tab_main_layout = 2131299638;
    public final static int left_tab_one_twenty_down = 2131299639;
    public final static int left_tab_one_twenty_layout = 2131299640;
    public final static int left_tab_one_twenty_up = 2131299641;
    public final static int left_tab_sixty_down = 2131299642;
    public final static int left_tab_sixty_layout = 2131299643;
    public final static int left_tab_sixty_up = 2131299644;
    public final static int left_tab_twenty_down = 2131299645;
    public final static int left_tab_twenty_layout = 2131299646;
    public final static int left_tab_twenty_up = 2131299647;
    public final static int left_tab_two_fourty_down = 2131299648;
    public final static int left_tab_two_fourty_layout = 2131299649;
    public final static int left_tab_two_fourty_up = 2131299650;
    public final static int left_title = 2131299651;
    public final static int left_title_layout = 2131299652;
    public final static int left_title_layout_data = 2131299653;
    public final static int left_up = 2131299654;
    public final static int leftchild_listview = 2131299655;
    public final static int leftmain_listview = 2131299656;
    public final static int legal_person_baseline;
    public final static int legal_person_choose_dealer_image;
    public final static int legal_person_choose_dealer_root = 2131299659;
    public final static int legal_person_choose_dealer_text;
    public final static int legal_person_choose_foreign_investors_image;
    public final static int legal_person_choose_foreign_investors_root = 2131299662;
    public final static int legal_person_choose_foreign_investors_text;
    public final static int legal_person_choose_func_type_image;
    public final static int legal_person_choose_func_type_root = 2131299665;
    public final static int legal_person_choose_func_type_text;
    public final static int legal_person_choose_investment_trust_image;
    public final static int legal_person_choose_investment_trust_root = 2131299668;
    public final static int legal_person_choose_investment_trust_text;
    public final static int legal_person_choose_total_image;
    public final static int legal_person_choose_total_root = 2131299671;
    public final static int legal_person_choose_total_text;
    public final static int legal_person_click_more;
    public final static int legal_person_date_text;
    public final static int legal_person_date_value;
    public final static int legal_person_dealer_text;
    public final static int legal_person_dealer_value;
    public final static int legal_person_diagram;
    public final static int legal_person_empty = 2131299679;
    public final static int legal_person_foreign_investors_text;
    public final static int legal_person_foreign_investors_value;
    /**
     * legal_person_full_screen and legal_person_full_srceen are two separate fields. Only
     * legal_person_full_srceen carries a literal here, 2131299683, so only that one is inlined
     * into callers.
     */
    public final static int legal_person_full_screen;
    /**
     * This spelling, not legal_person_full_screen, is the constant 2131299683; swapping the two
     * names changes which id a caller gets.
     */
    public final static int legal_person_full_srceen = 2131299683;
    /**
     * legal_person_fullscreen_image and legal_person_fullsrceen_image are separate fields. Only
     * legal_person_fullsrceen_image has a literal, 2131299685.
     */
    public final static int legal_person_fullscreen_image;
    public final static int legal_person_fullsrceen_image = 2131299685;
    public final static int legal_person_function_date;
    public final static int legal_person_function_date_image;
    public final static int legal_person_function_date_image_root;
}
