package app.ui.ids;

/**
 * Holds view identifiers as int constants, which lookups compare by value. Names run in ASCII
 * order: uppercase before underscore before lowercase, so rightArrow comes before right_icon, and
 * scrollView4 before scroll_height_by_keyboard before scrollable. Every assigned value is larger
 * than the one declared above it. Each value must stay distinct, or two names would find the same
 * view. These are compile-time constants, so callers hold a copy of each value. Changing a number
 * here means recompiling every class that reads it.
 */
public final class ViewIds {
    public static final int reverseSawtooth = 2131300909;
    public static final int rg;
    public static final int rg_bs;
    public static final int rg_bs1;
    public static final int rg_bs2;
    public static final int rg_orcn;
    public static final int rg_orcn2;
    public static final int rg_order_direction = 2131300916;
    public static final int rg_order_type;
    public static final int rg_otrade;
    public static final int rg_otrade2;
    /**
     * rg_questionaries is used as spelled.
     */
    public static final int rg_questionaries = 2131300920;
    public static final int right;
    public static final int rightArrow = 2131300928;
    public static final int right_icon = 2131300942;
    public static final int right_layout = 2131300943;
    public static final int right_price_info_area = 2131300950;
    public static final int right_side = 2131300954;
    public static final int right_two = 2131300973;
    public static final int ring = 2131300975;
    public static final int rl_multi_announcement;
    public static final int rl_multi_announcement_title;
    public static final int rl_subscribe = 2131300979;
    public static final int root;
    public static final int rootView;
    /**
     * root_view (2131300992) and rootlayout (2131300993) differ by one in value and are two
     * separate ids.
     */
    public static final int root_view = 2131300992;
    public static final int rootlayout = 2131300993;
    public static final int rotatedown = 2131300999;
    public static final int rotateup = 2131301000;
    public static final int rounded = 2131301001;
    public static final int row_index_key = 2131301008;
    public static final int rv_multi_announcement;
    public static final int s_rb_buy;
    public static final int s_rb_fok;
    public static final int s_rb_ioc;
    public static final int s_rb_price_type1;
    public static final int s_rb_price_type2;
    public static final int s_rb_rod;
    public static final int s_rb_sell;
    public static final int satellite = 2131301032;
    public static final int save_non_transition_alpha = 2131301033;
    public static final int save_ordersetup;
    public static final int save_overlay_view = 2131301035;
    public static final int sawtooth = 2131301036;
    public static final int scEditId = 2131301037;
    public static final int scale = 2131301038;
    public static final int screen = 2131301039;
    public static final int scrollIndicatorDown = 2131301043;
    public static final int scrollIndicatorUp = 2131301044;
    public static final int scrollView;
    /**
     * scrollView1 to scrollView4 are consecutive, from 2131301046 to 2131301049.
     */
    public static final int scrollView1 = 2131301046;
    public static final int scrollView2 = 2131301047;
    public static final int scrollView3 = 2131301048;
    public static final int scrollView4 = 2131301049;
    public static final int scroll_height_by_keyboard = 2131301051;
    /**
     * scroll_view (2131301052) is not the same id as scrollView1 (2131301046).
     */
    public static final int scroll_view = 2131301052;
    public static final int scroll_view_layout;
    public static final int scrollable = 2131301055;
    public static final int scroller = 2131301056;
    /**
     * scroollContainter_left and scroollContainter_right keep these spellings, at 2131301060 and
     * 2131301061. Lookups must use the same spelling.
     */
    public static final int scroollContainter_left = 2131301060;
    public static final int scroollContainter_right = 2131301061;
    public static final int scs_tv_header = 2131301062;
    public static final int search_badge = 2131301068;
    public static final int search_bar = 2131301069;
    public static final int search_branch;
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
    public static final int securitiesCheck;
    public static final int securitiesIcon;
    public static final int securitiesName;
    /**
     * securities_club_mainmenu_list is the only assigned id in the securities group.
     */
    public static final int securities_club_mainmenu_list = 2131301154;
    public static final int seekbar;
    public static final int seekbar_layout;
    public static final int seekbar_main_layout;
    public static final int select1;
    public static final int select2;
    public static final int select3;
    public static final int select_dialog_listview = 2131301165;
    public static final int select_layout;
    public static final int selected = 2131301167;
    /**
     * sell, sellAdv and sellSimple are three ids: 2131301175, 2131301176 and 2131301178.
     */
    public static final int sell = 2131301175;
    public static final int sellAdv = 2131301176;
    public static final int sellSimple = 2131301178;
    public static final int seppedorder_finance_list_item_view_stock_name;
    public static final int setting_click_function = 2131301194;
    public static final int setting_color = 2131301195;
    public static final int setting_color_list = 2131301196;
    public static final int setting_data = 2131301197;
    public static final int setting_data_expandlist = 2131301198;
    public static final int setting_data_list = 2131301199;
    public static final int setting_title_text = 2131301208;
    public static final int shadow_layout = 2131301210;
    public static final int shape = 2131301211;
    public static final int share_view_icon = 2131301215;
    public static final int short_cut_line = 2131301220;
    public static final int shortcut = 2131301224;
    public static final int showCustom = 2131301225;
    public static final int showData;
    public static final int showHome = 2131301227;
    public static final int showPWCB = 2131301228;
    public static final int showPWTX = 2131301229;
    public static final int showTitle = 2131301230;
    public static final int show_passw_ll;
    public static final int show_passw_switch_button;
    public static final int show_passw_title;
    public static final int simplePrice = 2131301237;
    public static final int simplePriceText = 2131301238;
    public static final int simpleUpdnPrice = 2131301239;
    public static final int simpleVolume = 2131301240;
    public static final int sin = 2131301241;
    public static final int singleName = 2131301242;
    public static final int slide = 2131301247;
    public static final int slideMenu = 2131301248;
    public static final int smallLabel = 2131301255;
    public static final int smart_stock_countshow_layout = 2131301277;
    public static final int snackbar_action = 2131301281;
    public static final int snackbar_text = 2131301282;
    /**
     * The first buy and first sell ids are adjacent, at 2131301286 and 2131301287.
     */
    public static final int so_best5_first_buy = 2131301286;
    public static final int so_best5_first_sell = 2131301287;
    public static final int so_layout_PriceView;
    public static final int so_layout_best5 = 2131301289;
    public static final int so_layout_bs = 2131301290;
    public static final int so_layout_curr = 2131301291;
    public static final int so_layout_firstbuy = 2131301292;
    public static final int so_layout_firstsell;
    public static final int so_layout_getprice_button;
    public static final int so_layout_item = 2131301295;
    public static final int so_layout_loan;
    public static final int so_layout_loantime = 2131301297;
    public static final int so_layout_nowprice = 2131301298;
    public static final int so_layout_price = 2131301299;
    public static final int so_layout_pricebar;
    public static final int so_layout_trade;
    public static final int so_layout_type = 2131301302;
    public static final int so_layout_unit = 2131301303;
    public static final int so_orcn_status_ll = 2131301304;
    public static final int sp = 2131301307;
    public static final int sp_changepw = 2131301308;
    public static final int sp_drop_text;
    public static final int sp_etime = 2131301310;
    public static final int sp_orcn;
    public static final int sp_otrade;
    public static final int sp_stime = 2131301314;
    public static final int sp_text = 2131301315;
    public static final int spacer = 2131301323;
    public static final int special_effects_controller_view_tag = 2131301325;
    public static final int speedorder_confirm_additional_message;
    public static final int speedorder_confirm_text;
    public static final int speedorder_finance_edit_add_button;
    public static final int speedorder_finance_edit_add_button_text;
    public static final int speedorder_finance_edit_history_item_list;
    public static final int speedorder_finance_edit_list_item_add;
    public static final int speedorder_finance_edit_list_item_btn_confirm_delete;
    public static final int speedorder_finance_edit_list_item_delete;
    public static final int speedorder_finance_edit_list_item_order;
    public static final int speedorder_finance_edit_list_item_stock_name;
    public static final int speedorder_finance_edit_online_item_list;
    public static final int speedorder_finance_list_item_view_dealprice;
    public static final int speedorder_finance_list_item_view_updnrange;
    public static final int speedorder_func_bottom_info_area;
    public static final int speedorder_func_quick_order_area;
    public static final int speedorder_func_title_menu_button;
    public static final int speedorder_func_title_menu_flag2 = 2131301342;
    public static final int speedorder_func_title_menu_flag3 = 2131301343;
    public static final int speedorder_func_title_menu_search_area;
    /**
     * speedorder_func_title_menu_stock_flag (2131301345) and stock_flag1 (2131301346) are distinct
     * ids. They are also separate from speedorder_stock_flag1 (2131301456).
     */
    public static final int speedorder_func_title_menu_stock_flag = 2131301345;
    public static final int speedorder_func_title_menu_stock_flag1 = 2131301346;
    public static final int speedorder_func_title_order_condition_area;
    public static final int speedorder_function;
    public static final int speedorder_function_decrease;
    public static final int speedorder_function_increase;
    public static final int speedorder_function_order_counts;
    public static final int speedorder_function_order_counts_unit;
    public static final int speedorder_function_order_volume;
    public static final int speedorder_function_quotation_layout;
    public static final int speedorder_function_stock_current_price;
    public static final int speedorder_function_stock_daytrade;
    public static final int speedorder_function_stock_updn_mark;
    public static final int speedorder_function_stock_updn_rate;
    public static final int speedorder_list_item_price_area;
    public static final int speedorder_list_item_text1;
    public static final int speedorder_listitem_ask_view;
    public static final int speedorder_listitem_bestfive_buy_volume;
    public static final int speedorder_listitem_bestfive_sell_volume;
    public static final int speedorder_listitem_bid_view;
    public static final int speedorder_listitem_bottom_line;
    public static final int speedorder_listitem_buy_delegate_and_deal_count;
    /**
     * The buy add and minus ids use the spelling signle, while their backgrounds use single and
     * the sell ids use func. References must match each spelling exactly, or they name a field
     * that does not exist.
     */
    public static final int speedorder_listitem_buy_signle_add = 2131301367;
    public static final int speedorder_listitem_buy_signle_minus = 2131301368;
    public static final int speedorder_listitem_buy_single_add_background = 2131301369;
    public static final int speedorder_listitem_buy_single_minus_background = 2131301370;
    public static final int speedorder_listitem_deal_price;
    public static final int speedorder_listitem_deal_price_hight_label;
    public static final int speedorder_listitem_deal_price_low_label;
    public static final int speedorder_listitem_deal_price_single_volume;
    public static final int speedorder_listitem_edittext = 2131301375;
    public static final int speedorder_listitem_sell_delegate_and_deal_count;
    /**
     * The sell-side add and minus ids are spelled sell_func_add and sell_func_minus, not
     * sell_single_add and sell_single_minus. Their backgrounds, at 2131301379 and 2131301380, use
     * single.
     */
    public static final int speedorder_listitem_sell_func_add = 2131301377;
    public static final int speedorder_listitem_sell_func_minus = 2131301378;
    public static final int speedorder_listitem_sell_single_add_background = 2131301379;
    public static final int speedorder_listitem_sell_single_minus_background = 2131301380;
    public static final int speedorder_listitem_textview01 = 2131301381;
    public static final int speedorder_listitem_textview02 = 2131301382;
    public static final int speedorder_listitem_top_line;
    public static final int speedorder_lock;
    public static final int speedorder_lock_layout = 2131301385;
    public static final int speedorder_main_buy_limit_down;
    public static final int speedorder_main_buy_limit_up;
    public static final int speedorder_main_content_layout = 2131301388;
    public static final int speedorder_main_content_top_hot_key_section;
    public static final int speedorder_main_delete_all_ask_contracts;
    public static final int speedorder_main_delete_all_bid_contracts;
    public static final int speedorder_main_list_title_ask_order;
    public static final int speedorder_main_list_title_ask_volume;
    public static final int speedorder_main_list_title_bid_order;
    public static final int speedorder_main_list_title_bid_volume;
    public static final int speedorder_main_list_title_price;
    public static final int speedorder_main_listview;
    public static final int speedorder_main_listview_parent = 2131301398;
    public static final int speedorder_main_position_center;
    public static final int speedorder_option_search_listitem_call = 2131301400;
    public static final int speedorder_option_search_listitem_call_radiobutton;
    public static final int speedorder_option_search_listitem_put = 2131301402;
    public static final int speedorder_option_search_listitem_put_radiobutton;
    public static final int speedorder_option_search_listitem_text;
    public static final int speedorder_option_search_window_condition = 2131301405;
    public static final int speedorder_preference_auto_logout = 2131301406;
    public static final int speedorder_preference_bottom_display_setup = 2131301407;
    public static final int speedorder_preference_bottom_display_setup_group = 2131301408;
    public static final int speedorder_preference_bottom_display_setup_group_radiogroup;
    public static final int speedorder_preference_common_use_order_counts_futures_segment = 2131301410;
    public static final int speedorder_preference_common_use_order_counts_segment_control = 2131301411;
    public static final int speedorder_preference_common_use_order_counts_stock_segment = 2131301412;
    public static final int speedorder_preference_common_use_order_counts_title_layout = 2131301413;
    public static final int speedorder_preference_common_use_order_counts_title_textview = 2131301414;
    /**
     * The two-digit condition01 and condition02 are consecutive, at 2131301415 and 2131301416.
     */
    public static final int speedorder_preference_condition01 = 2131301415;
    public static final int speedorder_preference_condition02 = 2131301416;
    /**
     * speedorder_preference_condition1 (2131301417) is a separate id from
     * speedorder_preference_condition01 (2131301415). Swapping one name for the other finds a
     * different view.
     */
    public static final int speedorder_preference_condition1 = 2131301417;
    public static final int speedorder_preference_condition_checkitem = 2131301418;
    public static final int speedorder_preference_condition_editor;
    public static final int speedorder_preference_condition_text;
    public static final int speedorder_preference_condition_unit;
    public static final int speedorder_preference_content_view;
    public static final int speedorder_preference_default_order_volume;
    public static final int speedorder_preference_default_order_volume_futures;
    public static final int speedorder_preference_default_order_volume_options;
    public static final int speedorder_preference_default_order_volume_overseasfutures;
    public static final int speedorder_preference_default_order_volume_section = 2131301427;
    public static final int speedorder_preference_default_order_volume_stock;
    public static final int speedorder_preference_delegate_limit_alert_unit = 2131301429;
    public static final int speedorder_preference_delete_condition_checkitem;
    public static final int speedorder_preference_delete_condition_text = 2131301431;
    public static final int speedorder_preference_delete_confirm_window = 2131301432;
    public static final int speedorder_preference_order_condition_checkitem;
    public static final int speedorder_preference_order_condition_text = 2131301434;
    public static final int speedorder_preference_order_confirm_window;
    /**
     * speedorder_preference_order_count1 to order_count5 run from 2131301436 to 2131301440, one
     * apart. Any loop over them that adds an index relies on this gap of exactly 1.
     */
    public static final int speedorder_preference_order_count1 = 2131301436;
    public static final int speedorder_preference_order_count2 = 2131301437;
    public static final int speedorder_preference_order_count3 = 2131301438;
    public static final int speedorder_preference_order_count4 = 2131301439;
    public static final int speedorder_preference_order_count5 = 2131301440;
    public static final int speedorder_preference_order_counts_dialog_unit = 2131301441;
    public static final int speedorder_preference_order_item_source = 2131301442;
    public static final int speedorder_preference_order_limit_alert = 2131301443;
    public static final int speedorder_preference_price_display_setup = 2131301444;
    public static final int speedorder_preference_price_strategy = 2131301445;
    public static final int speedorder_preference_quotation_display_setup_group = 2131301446;
    public static final int speedorder_preference_quotation_display_setup_group_radiogroup;
    /**
     * speedorder_preference_screen_settup is spelled with a double t. References must match it.
     */
    public static final int speedorder_preference_screen_settup = 2131301448;
    public static final int speedorder_preference_single_item_order_limit = 2131301449;
    public static final int speedorder_preference_single_item_order_limit_alert_unit = 2131301450;
    public static final int speedorder_preference_switch_product_list_setup = 2131301451;
    public static final int speedorder_preference_switch_product_list_setup_divider = 2131301452;
    /**
     * The three search window conditions are consecutive, from 2131301453 to 2131301455. The stock
     * flags that follow continue the run, from 2131301456 to 2131301458.
     */
    public static final int speedorder_search_window_condition1 = 2131301453;
    public static final int speedorder_search_window_condition2 = 2131301454;
    public static final int speedorder_search_window_condition3 = 2131301455;
    public static final int speedorder_stock_flag1 = 2131301456;
    public static final int speedorder_stock_flag2 = 2131301457;
    public static final int speedorder_stock_flag3 = 2131301458;
    public static final int speedorder_stock_orderinfo_column1_view1;
    public static final int speedorder_stock_orderinfo_column1_view2;
    public static final int speedorder_stock_orderinfo_column2_view1;
    public static final int speedorder_stock_orderinfo_column2_view2;
    public static final int speedorder_stock_orderinfo_column4_view1;
    public static final int speedorder_stock_orderinfo_column4_view2;
    public static final int speedorder_stock_orderinfo_column5_view1;
    public static final int speedorder_stock_orderinfo_column5_view2;
    public static final int speedorder_stock_orderinfo_column_left1;
    public static final int speedorder_stock_orderinfo_column_left2;
    public static final int speedorder_stock_orderinfo_column_right1;
    public static final int speedorder_stock_orderinfo_column_right2;
    public static final int speedorder_top_futures_condition_ordertype;
    public static final int speedorder_top_futures_condition_tradetype;
    public static final int speedorder_top_hotkey1;
    public static final int speedorder_top_hotkey2;
    public static final int speedorder_top_hotkey3;
    public static final int speedorder_top_osf_condition_daytrade;
    public static final int speedorder_top_osf_condition_price_type;
    public static final int speedorder_top_stock_condition_condition;
    public static final int speedorder_top_stock_condition_imageview;
    public static final int speedorder_top_stock_condition_ordertype;
    public static final int speedorder_top_stock_condition_unit;
    public static final int spinnerDateId = 2131301484;
    public static final int spinner_item_text;
    public static final int spline = 2131301488;
    public static final int split_action_bar = 2131301489;
    public static final int spread = 2131301490;
    public static final int spread_inside = 2131301494;
    public static final int square = 2131301497;
    public static final int src_atop = 2131301498;
    public static final int src_in = 2131301499;
    public static final int src_over = 2131301500;
    public static final int stack = 2131301508;
    public static final int standard = 2131301515;
    public static final int start = 2131301516;
    public static final int startDateViewId = 2131301522;
    public static final int startDay = 2131301523;
    public static final int startDaySimple = 2131301524;
    public static final int startHorizontal = 2131301526;
    public static final int startVertical = 2131301527;
    public static final int staticLayout = 2131301528;
    public static final int staticPostLayout = 2131301529;
    public static final int status_bar_latest_event_content = 2131301532;
    public static final int stkgroup_info = 2131301545;
    public static final int stkgroup_row = 2131301546;
    /**
     * stkgroup_row01 to stkgroup_row12 hold consecutive values, 2131301547 through 2131301558, and
     * stkgroup_row sits just below at 2131301546. So row n equals stkgroup_row + n, for example
     * 2131301546 + 5 = 2131301551 for stkgroup_row05. Code that adds an offset depends on this
     * exact spacing. Reading each field by name keeps working if the numbers move.
     */
    public static final int stkgroup_row01 = 2131301547;
    public static final int stkgroup_row02 = 2131301548;
    public static final int stkgroup_row03 = 2131301549;
    public static final int stkgroup_row04 = 2131301550;
    public static final int stkgroup_row05 = 2131301551;
    public static final int stkgroup_row06 = 2131301552;
    public static final int stkgroup_row07 = 2131301553;
    public static final int stkgroup_row08 = 2131301554;
    public static final int stkgroup_row09 = 2131301555;
    public static final int stkgroup_row10 = 2131301556;
    public static final int stkgroup_row11 = 2131301557;
    public static final int stkgroup_row12 = 2131301558;
    public static final int stkgroup_updatetime = 2131301559;
    public static final int stkgrouplistview = 2131301560;
    public static final int stkgrouplistviewlayout = 2131301561;
    public static final int stock_account_detail;
    public static final int stock_order_amount;
    public static final int stock_state_layout = 2131301617;
    public static final int stop = 2131301627;
    public static final int stretch = 2131301633;
    public static final int sub_check_block = 2131301650;
    public static final int sub_check_box = 2131301651;
    public static final int sub_check_id = 2131301652;
    public static final int sub_checkid_box = 2131301653;
    public static final int sub_checkid_title = 2131301654;
    public static final int submenuarrow = 2131301668;
    public static final int submit_area = 2131301669;
    public static final int surfaceView1 = 2131301680;
    public static final int switch_button;
    public static final int switch_button_disable_mask;
    /**
     * The order check, order clear and item clear switch ids are consecutive, from 2131301686 to
     * 2131301688. They are distinct from the other switch ids below them.
     */
    public static final int switch_button_order_check = 2131301686;
    public static final int switch_button_order_clear = 2131301687;
    public static final int switch_button_switch_item_clear = 2131301688;
    public static final int switch_layout = 2131301689;
    public static final int switch_ll = 2131301690;
    public static final int switchbtn_bs = 2131301691;
    public static final int switchbtn_fo_orcn_status = 2131301692;
    public static final int switchbtn_order_type = 2131301693;
    public static final int switchbtn_price = 2131301694;
    public static final int switchbtn_so_orcn_status = 2131301695;
    public static final int switchbtn_touch = 2131301696;
    public static final int sync_button = 2131301697;
    public static final int sync_button_layout = 2131301698;
    public static final int tabEoOrderOptionImgView;
    public static final int tabFloatingLayout;
    public static final int tabKYC = 2131301732;
    public static final int tabMode = 2131301734;
    public static final int tabOptionorder;
    public static final int tabOptionorderImgView;
    public static final int tabOptionorderView;
    public static final int tab_item_count = 2131301766;
    /**
     * tab_speedorder, with an underscore, is not tabspeedorder (2131301850).
     */
    public static final int tab_speedorder = 2131301807;
    public static final int tabaccount;
    public static final int tabaccount_tradetext;
    public static final int tabcontent_01;
    public static final int tabcontent_02;
    public static final int tabcontent_03;
    public static final int tabcontent_04;
    public static final int tabhost;
    /**
     * tableRow1 to tableRow3 are consecutive, from 2131301830 to 2131301832.
     */
    public static final int tableRow1 = 2131301830;
    public static final int tableRow2 = 2131301831;
    public static final int tableRow3 = 2131301832;
    public static final int tablelayout01;
    public static final int tablemainlayout;
    public static final int tablet = 2131301835;
    public static final int taboptionorder = 2131301836;
    public static final int taborder;
    public static final int taborderImgView;
    public static final int taborderView;
    public static final int tabperiodicorder = 2131301840;
    public static final int tabs;
    /**
     * tabspeedorder, tabspeedorderImgView and tabspeedorderView are consecutive, from 2131301850
     * to 2131301852. tab_speedorder (2131301807) is a different id.
     */
    public static final int tabspeedorder = 2131301850;
    public static final int tabspeedorderImgView = 2131301851;
    public static final int tabspeedorderView = 2131301852;
    public static final int tabstoporder;
    public static final int tabstoporderImgView;
    public static final int tabstoporderView;
    public static final int tabtouchorder;
    public static final int tabtouchorderImgView;
    public static final int tabtouchorderView;
    public static final int tactic_main_layout;
    public static final int tactics_icon;
    public static final int tactics_info;
    public static final int tactics_name;
    /**
     * A key passed to View.setTag(int, Object) must be a resource id, or the platform throws
     * IllegalArgumentException. Any id here used as such a key has to keep a value of that form.
     */
    public static final int tag_accessibility_actions = 2131301865;
    public static final int tag_accessibility_clickable_spans = 2131301866;
    public static final int tag_accessibility_heading = 2131301867;
    public static final int tag_accessibility_pane_title = 2131301868;
    public static final int tag_screen_reader_focusable = 2131301869;
    public static final int tag_transition_group = 2131301870;
    public static final int tag_unhandled_key_event_manager = 2131301872;
    public static final int tag_unhandled_key_listeners = 2131301873;
    public static final int terrain = 2131301891;
    public static final int test_checkbox_android_button_tint = 2131301893;
    public static final int test_checkbox_app_button_tint = 2131301894;
    public static final int test_radiobutton_android_button_tint = 2131301943;
    public static final int test_radiobutton_app_button_tint = 2131301944;
    public static final int tetxview_column1;
}
