package com.drateto.function;

/*
 * Public static final int constants that hold view resource IDs.
 */
public final class ViewIds {
    /**
     * The constants here with an initializer are compile-time constants, so Java copies their
     * literal values into every class compiled against them. If one of those values changes, every
     * caller must be recompiled, or it keeps the old number. The constants with no initializer are
     * blank finals. Java requires each one to be assigned exactly once while the class
     * initializes, and a caller reads it at run time rather than inlining it.
     */
    public static final int androidcht_ui_invest_calculating_title_totalprofitlossrate;
    public static final int androidcht_ui_invest_calculating_totalprofitloss;
    public static final int androidcht_ui_invest_calculating_totalprofitlossrate;
    public static final int androidcht_ui_listitem1_image;
    public static final int androidcht_ui_listitem1_text;
    /**
     * This is the first constant here with a literal value, 2131297444. Because it is a constant
     * expression, it can be used as a switch case label, for example when dispatching on a clicked
     * view's ID. The blank finals around it cannot be case labels, so callers must compare against
     * them with if/else instead.
     */
    public static final int androidcht_ui_listitem1_text2 = 2131297444;
    /**
     * A blank final like this one gets its value only when the class initializes. Code that reads
     * it from another class's static initializer during that window can see 0. Adding "= value"
     * here would turn it into an inlined compile-time constant, which changes how dependent
     * classes must be rebuilt.
     */
    public static final int androidcht_ui_popular_stock_warrant_rank_content_list;
    public static final int androidcht_ui_smart_choose_sotock_content_list = 2131297446;
    public static final int androidcht_ui_smart_choose_stock_item_listview = 2131297447;
    public static final int androidcht_ui_smart_choose_stock_item_title = 2131297448;
    public static final int androidcht_ui_webview_framelayout = 2131297449;
    public static final int androidcht_ui_webview_framelayout_webview;
    public static final int animateToEnd = 2131297451;
    public static final int animateToStart = 2131297452;
    public static final int app_icon = 2131297453;
    public static final int app_micro = 2131297454;
    public static final int app_update_configtxt = 2131297455;
    public static final int app_update_layout = 2131297456;
    public static final int app_update_sec = 2131297457;
    public static final int app_update_txt = 2131297458;
    public static final int appraise;
    public static final int arrow;
    public static final int arrow_down;
    public static final int arrow_layout;
    public static final int arrow_left;
    public static final int arrow_left_hint;
    public static final int arrow_right;
    public static final int arrow_up;
    /**
     * The initialized values rise in the same order as the names, but not always by one. For
     * example, asConfigured is 2131297468 and async is 2131297473, a step of 5. A new constant
     * cannot be given "the next number" by adding 1 to the one above it, because that number may
     * already belong to another ID.
     */
    public static final int asConfigured = 2131297468;
    public static final int async = 2131297473;
    public static final int att_btn;
    public static final int auction_balance;
    public static final int auction_balance_root;
    public static final int auction_balance_text;
    public static final int auction_conform;
    public static final int auction_count_decrease;
    public static final int auction_count_decrease_root;
    public static final int auction_count_edit;
    public static final int auction_count_increase;
    public static final int auction_count_increase_root;
    public static final int auction_count_text;
    public static final int auction_get_money;
    public static final int auction_get_money_root;
    public static final int auction_get_money_text;
    public static final int auction_give_money;
    public static final int auction_give_money_root;
    public static final int auction_give_money_text;
    public static final int auction_hint_1;
    public static final int auction_hint_2;
    public static final int auction_hint_root;
    public static final int auction_lowest_count_text;
    public static final int auction_lowest_price_text;
    public static final int auction_margin;
    public static final int auction_margin_root;
    public static final int auction_margin_text;
    public static final int auction_price_edit;
    public static final int auction_price_text;
    public static final int auction_price_text2;
    public static final int auction_process_fee;
    public static final int auction_process_fee_root;
    public static final int auction_process_fee_text;
    public static final int auction_root = 2131297505;
    public static final int auction_transaction_fee;
    public static final int auction_transaction_fee_root;
    public static final int auction_transaction_fee_text;
    public static final int authorizeDescText;
    public static final int authorizeText;
    public static final int authorize_content_text = 2131297511;
    public static final int auto = 2131297512;
    public static final int autoComplete = 2131297513;
    public static final int autoCompleteToEnd = 2131297514;
    public static final int autoCompleteToStart = 2131297515;
    public static final int avg;
    public static final int back;
    public static final int back_button = 2131297519;
    public static final int back_to_former_layer_button;
    public static final int background;
    public static final int background_color_layout;
    public static final int background_image_bottom = 2131297525;
    public static final int background_image_middle = 2131297526;
    public static final int background_image_top = 2131297527;
    public static final int bantv;
    public static final int bar_layout;
    public static final int barfinance_together = 2131297530;
    public static final int bargaining_listview = 2131297531;
    public static final int bargaining_row_layout = 2131297532;
    public static final int barpage_together = 2131297533;
    public static final int bartaichan_never = 2131297535;
    public static final int bartaiindex_never = 2131297536;
    public static final int bartext = 2131297537;
    public static final int barthree_large = 2131297538;
    public static final int base_linearlayout = 2131297539;
    public static final int base_ll = 2131297540;
    public static final int base_relative_layout = 2131297541;
    public static final int basedata_listview;
    public static final int baseline = 2131297543;
    public static final int baseline1 = 2131297544;
    public static final int baseline2 = 2131297545;
    public static final int baseline3 = 2131297546;
    public static final int baseline4 = 2131297547;
    public static final int baseline5 = 2131297548;
    public static final int before_match;
    public static final int before_match1;
    public static final int before_match_icon;
    public static final int before_match_img;
    /**
     * Names are ordered by character code, so capitals sort before underscores. That is why
     * bestPrice (2131297558) sits above best_five_frame_view_imageview_in_out (2131297561), even
     * though it reads later alphabetically. Any new entry should follow the same ordering so the
     * rising values stay aligned with the names.
     */
    public static final int bestPrice = 2131297558;
    public static final int best_five_frame_view_best_five;
    public static final int best_five_frame_view_detail_quote;
    public static final int best_five_frame_view_imageview_in_out = 2131297561;
    public static final int best_five_frame_view_inout_bar;
    public static final int best_five_frame_view_progress_bar_in_out;
    public static final int best_five_frame_view_scrollview_root;
    public static final int best_five_frame_view_text_in;
    public static final int best_five_frame_view_text_in_out;
    public static final int best_five_frame_view_text_out;
    public static final int best_five_frame_view_transaction_detail;
    public static final int best_five_view;
    public static final int bg_agree;
    public static final int bg_bottom;
    public static final int bg_estimate_net_worth = 2131297574;
    public static final int bg_expand;
    public static final int bg_list_title;
    public static final int bg_login_view;
    public static final int bg_net_worth_info_down;
    public static final int bg_net_worth_info_up;
    public static final int bg_select_all;
    public static final int bg_stock_detail;
    public static final int bg_switch = 2131297582;
    public static final int bg_top;
    public static final int bg_view;
    public static final int big_down_layout = 2131297591;
    public static final int bkfubon_custom_progress_dialog = 2131297597;
    public static final int bktcb_custom_progress_dialog_body = 2131297598;
    public static final int bktcb_custom_progress_dialog_progress = 2131297599;
    public static final int blackTheme_layout = 2131297600;
    public static final int black_block_keyboard_layout = 2131297601;
    public static final int black_theme_txt = 2131297602;
    public static final int blocking = 2131297603;
    public static final int board_deal_btn_layout;
    public static final int board_deal_content;
    public static final int board_deal_select_icon;
    public static final int board_deal_title;
    public static final int body;
    public static final int body_left_layout = 2131297609;
    public static final int body_left_progressbar_layout = 2131297610;
    public static final int body_right_layout = 2131297611;
    public static final int body_top_layout = 2131297612;
    /**
     * Every initialized value here is distinct and strictly greater than the one before it.
     * Android's findViewById returns a view whose ID equals the requested number, so two names
     * sharing a value could not be told apart by that lookup. Keep each value unique.
     */
    public static final int bottom = 2131297619;
    public static final int bottomLayout = 2131297620;
    public static final int bottomLine = 2131297621;
    public static final int bottom_close_button;
    public static final int bottom_close_button_layout;
    public static final int bottom_close_button_layout_underline;
    public static final int bottom_content_layout = 2131297626;
    public static final int bottom_frame_layout = 2131297627;
    public static final int bottom_framelayout = 2131297628;
    public static final int bottom_layout = 2131297629;
    public static final int bottom_line;
    public static final int bottom_linearlayout = 2131297631;
    public static final int bottom_main_layout = 2131297632;
    public static final int bounce = 2131297633;
    public static final int box_txt_close;
    public static final int box_txt_close_fraction;
    public static final int box_txt_hi;
    public static final int box_txt_hi_fraction;
    public static final int box_txt_low;
    public static final int box_txt_low_fraction;
    public static final int box_txt_open;
    public static final int box_txt_open_fraction;
    public static final int box_txt_time;
    public static final int box_txt_vol;
    public static final int browser_actions_header_text = 2131297657;
    public static final int browser_actions_menu_item_icon = 2131297658;
    public static final int browser_actions_menu_item_text = 2131297659;
    public static final int browser_actions_menu_items = 2131297660;
    public static final int browser_actions_menu_view = 2131297661;
    public static final int btnDown;
    public static final int btnFrequencySetChange;
    public static final int btnPageLayout;
    public static final int btnPause = 2131297668;
    public static final int btnPlay = 2131297669;
    public static final int btnRecovery;
    public static final int btnUp;
    public static final int btnZoomToFull;
    public static final int btnZoomToFullStage2;
    public static final int btnZoomToFullStage2Layout;
    public static final int btnZoomToFullStage3;
    public static final int btnZoomToFullStage3Layout;
    public static final int btn_0;
    public static final int btn_1;
    public static final int btn_10;
    public static final int btn_11;
    public static final int btn_2;
    public static final int btn_3;
    public static final int btn_4;
    public static final int btn_5;
    public static final int btn_6;
    public static final int btn_7;
    public static final int btn_8;
    public static final int btn_9;
    public static final int btn_add = 2131297693;
    public static final int btn_after = 2131297694;
    public static final int btn_announcement_go;
    public static final int btn_back = 2131297698;
    public static final int btn_back2 = 2131297699;
    public static final int btn_bargaining_chip;
    public static final int btn_base;
    public static final int btn_cancel = 2131297707;
    public static final int btn_chart_full = 2131297710;
    public static final int btn_chart_full_close = 2131297711;
    public static final int btn_chart_main;
    public static final int btn_chart_main_point;
    public static final int btn_chart_sub1;
    public static final int btn_chart_sub1_text = 2131297715;
    public static final int btn_chart_sub1_zoom;
    public static final int btn_chart_sub2;
    public static final int btn_chart_sub2_zoom;
    public static final int btn_chart_sub3;
    public static final int btn_chart_sub3_zoom;
    public static final int btn_close;
    public static final int btn_confirm = 2131297725;
    public static final int btn_default;
    public static final int btn_default_all;
    public static final int btn_extend;
    public static final int btn_features;
    public static final int btn_finance;
    public static final int btn_first;
    public static final int btn_frequency;
    public static final int btn_function;
    public static final int btn_good = 2131297743;
    public static final int btn_img_1 = 2131297744;
    public static final int btn_img_2 = 2131297745;
    public static final int btn_img_3 = 2131297746;
    public static final int btn_img_4 = 2131297747;
    public static final int btn_img_5 = 2131297748;
    public static final int btn_investor_time;
    public static final int btn_investor_total_time;
    public static final int btn_k = 2131297753;
    public static final int btn_layout;
    public static final int btn_layout_left = 2131297755;
    public static final int btn_layout_right;
    public static final int btn_left;
    public static final int btn_login = 2131297760;
    public static final int btn_menu = 2131297764;
    public static final int btn_minus;
    public static final int btn_move_next = 2131297766;
    public static final int btn_move_prev = 2131297767;
    public static final int btn_news_subscribe;
    public static final int btn_next;
    public static final int btn_note_cancel = 2131297770;
    public static final int btn_note_finish = 2131297771;
    public static final int btn_options;
    public static final int btn_order;
    public static final int btn_page_down;
    public static final int btn_page_up;
    public static final int btn_plus;
    public static final int btn_prev;
    public static final int btn_read = 2131297794;
    public static final int btn_reg = 2131297795;
    public static final int btn_revert;
    public static final int btn_reviews = 2131297798;
    public static final int btn_right;
    public static final int btn_rotate = 2131297800;
    public static final int btn_send = 2131297803;
    public static final int btn_setting;
    public static final int btn_share = 2131297805;
    public static final int btn_shrink;
    public static final int btn_split;
    public static final int btn_stock_list = 2131297809;
    public static final int btn_switch_hot;
    public static final int btn_switch_record;
    public static final int btn_time;
    public static final int btn_total_time;
    public static final int btn_type0;
    public static final int btn_type1;
    public static final int btn_warrants;
    public static final int btn_zoom = 2131297821;
    public static final int btnleft = 2131297822;
    public static final int btnright = 2131297824;
    public static final int bullbear_icon;
    public static final int buttom_close_btn = 2131297827;
    public static final int buttom_post = 2131297828;
    public static final int button01;
    public static final int button02;
    public static final int button03 = 2131297832;
    public static final int button04 = 2131297833;
    public static final int button05 = 2131297834;
    public static final int button1 = 2131297835;
    public static final int button2 = 2131297836;
    public static final int button3 = 2131297837;
    public static final int button4 = 2131297838;
    public static final int buttonGroup;
    public static final int buttonPanel = 2131297840;
    public static final int button_bar = 2131297843;
    public static final int button_cancel = 2131297844;
    public static final int button_layout;
    public static final int button_left;
    public static final int button_ok = 2131297848;
    public static final int button_right;
    public static final int button_search_confirm;
    public static final int button_title_tv = 2131297852;
    public static final int buy;
    public static final int buyAdv = 2131297854;
    public static final int buyPrice;
    public static final int buySimple = 2131297856;
    public static final int buyTitle;
    public static final int buy_btn;
    public static final int buy_content;
    public static final int buy_count_layout = 2131297860;
    public static final int buy_icon;
    public static final int buy_layout;
    public static final int buy_sell_title;
    public static final int calculute_howmany_stock_layout;
    public static final int calendar;
    public static final int canBuyCount;
    public static final int cancel;
    public static final int cancelButton = 2131297871;
    public static final int cancel_action = 2131297872;
    public static final int cancel_button = 2131297873;
    public static final int cap_login_actionbar_link;
    public static final int cash_item;
    public static final int category_channel;
    public static final int category_func_btn;
    public static final int category_mtk;
    public static final int category_name;
    public static final int category_new;
    public static final int category_video;
    public static final int cbVolume = 2131297883;
    public static final int cbVolumeSimple = 2131297884;
    public static final int cbox;
    public static final int cdp_line = 2131297891;
    public static final int cdp_line_txt = 2131297892;
    public static final int cell_layout;
    public static final int cell_layout_2;
    public static final int cell_toolbar = 2131297895;
    public static final int center;
    public static final int center_bar;
    public static final int center_bottom;
    public static final int center_date_data;
    public static final int center_date_title;
    public static final int center_line;
    public static final int center_listview = 2131297905;
    public static final int center_top;
    public static final int chagre_data = 2131297916;
    public static final int chain = 2131297917;
    public static final int change_btn;
    public static final int change_group_layout = 2131297923;
    public static final int change_page_layout = 2131297924;
    public static final int channel;
    public static final int channel_layout;
    public static final int channel_name;
    public static final int charge_data_list = 2131297928;
    public static final int chart_full;
    public static final int chart_image = 2131297930;
    public static final int chart_layout;
    public static final int chart_main;
    /**
     * These chart groups follow a fixed pattern: each indicator has a base ID, then "_layout",
     * then "_value", on consecutive numbers. For example, chart_main_ma1 is 2131297948,
     * chart_main_ma1_layout is 2131297949 and chart_main_ma1_value is 2131297950. Code that
     * computes one of these IDs from another by offset depends on this spacing. Any such code
     * would break if a value is moved, so look up each name directly instead.
     */
    public static final int chart_main_img_value1 = 2131297933;
    public static final int chart_main_img_value2 = 2131297934;
    public static final int chart_main_img_value3 = 2131297935;
    public static final int chart_main_img_value4 = 2131297936;
    public static final int chart_main_img_value5 = 2131297937;
    public static final int chart_main_img_value6 = 2131297938;
    /**
     * The legal and ma groups share one contiguous run, from chart_main_legal1 at 2131297939
     * through chart_main_ma_kbar_layout at 2131297967. Because there is no gap, inserting a value
     * inside the run would collide with an existing ID.
     */
    public static final int chart_main_legal1 = 2131297939;
    public static final int chart_main_legal1_layout = 2131297940;
    public static final int chart_main_legal1_value = 2131297941;
    public static final int chart_main_legal2 = 2131297942;
    public static final int chart_main_legal2_layout = 2131297943;
    public static final int chart_main_legal2_value = 2131297944;
    public static final int chart_main_legal3 = 2131297945;
    public static final int chart_main_legal3_layout = 2131297946;
    public static final int chart_main_legal3_value = 2131297947;
    public static final int chart_main_ma1 = 2131297948;
    public static final int chart_main_ma1_layout = 2131297949;
    public static final int chart_main_ma1_value = 2131297950;
    public static final int chart_main_ma2 = 2131297951;
    public static final int chart_main_ma2_layout = 2131297952;
    public static final int chart_main_ma2_value = 2131297953;
    public static final int chart_main_ma3 = 2131297954;
    public static final int chart_main_ma3_layout = 2131297955;
    public static final int chart_main_ma3_value = 2131297956;
    public static final int chart_main_ma4 = 2131297957;
    public static final int chart_main_ma4_layout = 2131297958;
    public static final int chart_main_ma4_value = 2131297959;
    public static final int chart_main_ma5 = 2131297960;
    public static final int chart_main_ma5_layout = 2131297961;
    public static final int chart_main_ma5_value = 2131297962;
    public static final int chart_main_ma6 = 2131297963;
    public static final int chart_main_ma6_layout = 2131297964;
    public static final int chart_main_ma6_value = 2131297965;
    public static final int chart_main_ma_kbar = 2131297966;
    public static final int chart_main_ma_kbar_layout = 2131297967;
    /**
     * The six txt_value IDs (2131297968 to 2131297973) come directly after the six img_value IDs
     * (2131297933 to 2131297938) only in name order, not in number order. A loop over indexes 1 to
     * 6 should use the constants themselves, not arithmetic from chart_main_img_value1.
     */
    public static final int chart_main_txt_value1 = 2131297968;
    public static final int chart_main_txt_value2 = 2131297969;
    public static final int chart_main_txt_value3 = 2131297970;
    public static final int chart_main_txt_value4 = 2131297971;
    public static final int chart_main_txt_value5 = 2131297972;
    public static final int chart_main_txt_value6 = 2131297973;
    public static final int chart_sub1;
    /**
     * Each sub-chart block has the same shape as the main one: img_value1 to 6, then txt_value1 to
     * 6, on twelve consecutive values. For sub1 that is 2131297975 to 2131297986, and the sub2
     * block starts 13 higher at 2131297988. The blank chart_sub2 entry sits between the two
     * blocks.
     */
    public static final int chart_sub1_img_value1 = 2131297975;
    public static final int chart_sub1_img_value2 = 2131297976;
    public static final int chart_sub1_img_value3 = 2131297977;
    public static final int chart_sub1_img_value4 = 2131297978;
    public static final int chart_sub1_img_value5 = 2131297979;
    public static final int chart_sub1_img_value6 = 2131297980;
    public static final int chart_sub1_txt_value1 = 2131297981;
    public static final int chart_sub1_txt_value2 = 2131297982;
    public static final int chart_sub1_txt_value3 = 2131297983;
    public static final int chart_sub1_txt_value4 = 2131297984;
    public static final int chart_sub1_txt_value5 = 2131297985;
    public static final int chart_sub1_txt_value6 = 2131297986;
    public static final int chart_sub2;
    public static final int chart_sub2_img_value1 = 2131297988;
    public static final int chart_sub2_img_value2 = 2131297989;
    public static final int chart_sub2_img_value3 = 2131297990;
    public static final int chart_sub2_img_value4 = 2131297991;
    public static final int chart_sub2_img_value5 = 2131297992;
    public static final int chart_sub2_img_value6 = 2131297993;
    public static final int chart_sub2_txt_value1 = 2131297994;
    public static final int chart_sub2_txt_value2 = 2131297995;
    public static final int chart_sub2_txt_value3 = 2131297996;
    public static final int chart_sub2_txt_value4 = 2131297997;
    public static final int chart_sub2_txt_value5 = 2131297998;
    public static final int chart_sub2_txt_value6 = 2131297999;
    public static final int chart_sub3;
    public static final int chart_sub3_img_value1 = 2131298001;
    public static final int chart_sub3_img_value2 = 2131298002;
    public static final int chart_sub3_img_value3 = 2131298003;
    public static final int chart_sub3_img_value4 = 2131298004;
    public static final int chart_sub3_img_value5 = 2131298005;
    public static final int chart_sub3_img_value6 = 2131298006;
    public static final int chart_sub3_txt_value1 = 2131298007;
    public static final int chart_sub3_txt_value2 = 2131298008;
    public static final int chart_sub3_txt_value3 = 2131298009;
    public static final int chart_sub3_txt_value4 = 2131298010;
    public static final int chart_sub3_txt_value5 = 2131298011;
    public static final int chart_sub3_txt_value6 = 2131298012;
    public static final int chart_title;
    public static final int chart_view_layout;
    public static final int chat_content;
    public static final int chatview;
    public static final int chbox;
    public static final int check_box_trans_my_page = 2131298019;
    public static final int checkbox = 2131298020;
    public static final int checkbox01;
    public static final int checked = 2131298022;
    public static final int child_divider;
    public static final int child_icon;
    public static final int chip = 2131298025;
    public static final int chip1 = 2131298026;
    public static final int chip2 = 2131298027;
    public static final int chip3 = 2131298028;
    public static final int chip_group = 2131298029;
    public static final int chk;
    public static final int choose_condition_conform;
    public static final int choose_condition_message;
    public static final int choose_condition_name;
    public static final int choose_condition_remainder;
    public static final int choose_group_condition_count;
    public static final int choose_group_message;
    public static final int choose_group_name;
    public static final int choose_group_remainder;
    public static final int choose_item = 2131298039;
    public static final int choose_name_txt;
    public static final int choose_new_stock_sure;
    public static final int choose_self_stocks_count;
    public static final int chronometer = 2131298043;
    public static final int circle_layout;
    public static final int circle_pie;
    public static final int classic_stock_main_fragment;
    public static final int classic_stock_main_layout;
    public static final int clean_btn = 2131298050;
    public static final int clear_edittext;
    public static final int clear_text = 2131298055;
    public static final int clickLayout;
    public static final int click_choose_img;
    public static final int click_layout = 2131298058;
    public static final int click_select_all;
    public static final int close;
    public static final int close_btn;
    public static final int close_img = 2131298065;
    public static final int closebtn;
    public static final int cloud_sync_insidetitle = 2131298069;
    public static final int cloud_sync_layout = 2131298070;
    public static final int cloud_sync_update = 2131298071;
    public static final int cmpoint_function_layout;
    public static final int cn_section = 2131298073;
    public static final int code;
    public static final int codeAndTimeLayout;
    public static final int code_number_edit = 2131298078;
    public static final int coindeal_number = 2131298079;
    public static final int coinrange_number = 2131298080;
    public static final int coinsimple_number = 2131298081;
    public static final int coinupdn_number = 2131298082;
    public static final int color_alpha = 2131298084;
    public static final int color_rect = 2131298085;
    public static final int color_text = 2131298087;
    public static final int color_theme = 2131298088;
    public static final int color_theme_black = 2131298089;
    public static final int color_theme_white = 2131298090;
    public static final int command;
    public static final int command_icon = 2131298092;
    public static final int commun_info;
    public static final int company_data;
    public static final int complex_down_layout = 2131298100;
    public static final int composite_title;
    public static final int comprehensive_view_dot_down = 2131298102;
    public static final int comprehensive_view_dot_up = 2131298103;
    /**
     * This is the largest value here, 2131298104. It is still below Integer.MAX_VALUE (2147483647)
     * by about 16.2 million, so every literal fits in an int without wrapping to a negative
     * number.
     */
    public static final int comprehensive_view_drag = 2131298104;
}
