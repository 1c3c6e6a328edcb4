package com.drateto.function;

/**
 * Holds int identifiers as static final fields and has no instance state. Each field given a
 * literal value is a compile-time constant, so javac copies the number into every class that reads
 * it. A changed value therefore reaches other classes only once they are recompiled as well.
 */
public final class ViewIds {
    /**
     * The literal values rise strictly from one assigned field to the next, ending at
     * zero_corner_chip with 2131303172, so no two are equal. That means any of them can serve as
     * distinct case labels in one switch statement; a repeated value would make such a switch fail
     * to compile. All of them lie within 2131302368..2131303172, below Integer.MAX_VALUE
     * (2147483647).
     */
    public static final int totalVolume = 2131302368;

    public static final int total_hold;

    public static final int total_item;

    public static final int total_layout;

    public static final int total_query_view;

    public static final int total_title;

    public static final int touch_outside = 2131302376;

    public static final int tproduction;

    public static final int trade_function = 2131302383;

    public static final int trans_arrow = 2131302384;

    public static final int trans_invest_company;

    public static final int trans_report = 2131302386;

    public static final int transaction_detail_title_deal_val_under_line;

    public static final int transaction_detail_title_time_val_under_line;

    public static final int transaction_detail_title_updnl_val_under_line;

    public static final int transition_current_scene = 2131302392;

    public static final int transition_layout_save = 2131302393;

    public static final int transition_position = 2131302394;

    public static final int transition_scene_layoutid_cache = 2131302395;

    public static final int transition_transform = 2131302396;

    public static final int transparent_view = 2131302397;

    public static final int trendContent;

    public static final int trendContentHeader;

    public static final int trendContentHeaderShort;

    public static final int trendContentHeaderTall;

    public static final int trendContentHeaderTime;

    public static final int trendContentItems;

    public static final int trendTimeline;

    public static final int trendTitle;

    public static final int trend_analysis_list = 2131302406;

    public static final int trend_layout;

    public static final int trendtabC = 2131302408;

    public static final int trendtabL = 2131302409;

    public static final int trendtabR = 2131302410;

    public static final int triangle = 2131302411;

    public static final int triangleAndUpdnPrice = 2131302412;

    public static final int ttest;

    public static final int ttitle;

    public static final int tuat;

    public static final int turnover_data;

    public static final int turnover_title;

    public static final int tv;

    public static final int tv1;

    public static final int tv2;

    public static final int tv3;

    /**
     * Uppercase letters sort before lowercase ones, so the capitalized tv_ names come ahead of
     * tv_average_txt (2131302439). The numbers are not contiguous here either: tv_Left_layout is
     * 2131302425 and the next field, tv_Right_forComplex_layout, is 2131302429.
     */
    public static final int tv_Center_forComplex_layout = 2131302423;

    public static final int tv_Center_layout = 2131302424;

    public static final int tv_Left_layout = 2131302425;

    public static final int tv_Right_forComplex_layout = 2131302429;

    public static final int tv_Right_layout = 2131302430;

    public static final int tv_announcement_date;

    public static final int tv_announcement_title;

    public static final int tv_average_txt = 2131302439;

    public static final int tv_average_value = 2131302440;

    public static final int tv_back_button = 2131302441;

    public static final int tv_bottom_view = 2131302451;

    /**
     * tv_button0 through tv_button9 are consecutive, 2131302460 to 2131302469, so tv_button0 + n
     * lands on tv_buttonN for n from 0 to 9. tv_button_confirm (2131302470) and tv_button_delete
     * (2131302471) follow directly. An offset of 10 or 11 therefore silently yields one of those
     * two rather than a value outside the set.
     */
    public static final int tv_button0 = 2131302460;

    public static final int tv_button1 = 2131302461;

    public static final int tv_button2 = 2131302462;

    public static final int tv_button3 = 2131302463;

    public static final int tv_button4 = 2131302464;

    public static final int tv_button5 = 2131302465;

    public static final int tv_button6 = 2131302466;

    public static final int tv_button7 = 2131302467;

    public static final int tv_button8 = 2131302468;

    public static final int tv_button9 = 2131302469;

    public static final int tv_button_confirm = 2131302470;

    public static final int tv_button_delete = 2131302471;

    public static final int tv_buy_count = 2131302473;

    public static final int tv_buy_count_layout = 2131302474;

    public static final int tv_buy_price = 2131302475;

    public static final int tv_buy_txt = 2131302477;

    public static final int tv_buy_txt_layout = 2131302478;

    public static final int tv_close_layout = 2131302509;

    public static final int tv_compitem_code = 2131302510;

    public static final int tv_compitem_name = 2131302511;

    public static final int tv_compitem_time = 2131302512;

    public static final int tv_confirm_edittext = 2131302514;

    public static final int tv_confirm_layout = 2131302515;

    public static final int tv_date;

    public static final int tv_deal;

    public static final int tv_deal_line;

    public static final int tv_deal_title;

    public static final int tv_disposal;

    public static final int tv_error_desc;

    public static final int tv_file_expirationdate;

    public static final int tv_file_size;

    public static final int tv_file_title;

    public static final int tv_finance_listview = 2131302554;

    public static final int tv_fulllayout = 2131302560;

    public static final int tv_high_layout = 2131302564;

    public static final int tv_highest_txt = 2131302565;

    public static final int tv_highest_value = 2131302566;

    public static final int tv_in_out_diff_title;

    public static final int tv_in_out_diff_value;

    public static final int tv_in_out_title;

    public static final int tv_in_out_unit;

    public static final int tv_in_out_value;

    public static final int tv_in_title;

    public static final int tv_in_value;

    public static final int tv_inner_txt = 2131302575;

    public static final int tv_inner_value = 2131302576;

    public static final int tv_inter_view_kbar = 2131302577;

    public static final int tv_investor;

    public static final int tv_investor_in_out_title;

    public static final int tv_investor_in_out_unit;

    public static final int tv_investor_in_out_value;

    public static final int tv_item_code = 2131302583;

    public static final int tv_item_count = 2131302584;

    public static final int tv_item_name = 2131302586;

    public static final int tv_item_time = 2131302590;

    /**
     * The four keyboard-row ids are consecutive, 2131302593 to 2131302596, so row n is
     * tv_keyBoard_row1 + (n - 1) for n from 1 to 4.
     */
    public static final int tv_keyBoard_row1 = 2131302593;

    public static final int tv_keyBoard_row2 = 2131302594;

    public static final int tv_keyBoard_row3 = 2131302595;

    public static final int tv_keyBoard_row4 = 2131302596;

    public static final int tv_l_trader;

    public static final int tv_left_downpart = 2131302600;

    public static final int tv_left_uppart = 2131302601;

    public static final int tv_logo = 2131302604;

    public static final int tv_low_layout = 2131302605;

    public static final int tv_lowest_txt = 2131302606;

    public static final int tv_lowest_value = 2131302607;

    public static final int tv_news_listview = 2131302619;

    public static final int tv_not_provided;

    public static final int tv_open_layout = 2131302623;

    public static final int tv_open_txt = 2131302624;

    public static final int tv_open_value = 2131302625;

    public static final int tv_out_title;

    public static final int tv_out_value;

    public static final int tv_outer_txt = 2131302647;

    public static final int tv_outer_value = 2131302648;

    public static final int tv_query_line_time;

    public static final int tv_quotePrice = 2131302661;

    public static final int tv_quotePrice_under_line = 2131302662;

    public static final int tv_range;

    public static final int tv_range_txt = 2131302664;

    public static final int tv_range_value = 2131302665;

    public static final int tv_right_downpart = 2131302668;

    public static final int tv_right_uppart = 2131302669;

    public static final int tv_sell_count = 2131302673;

    public static final int tv_sell_count_layout = 2131302674;

    public static final int tv_sell_price = 2131302675;

    public static final int tv_sell_txt = 2131302676;

    public static final int tv_sell_txt_layout = 2131302677;

    public static final int tv_simple_txt = 2131302679;

    public static final int tv_simple_value = 2131302680;

    public static final int tv_startapp_arrow;

    public static final int tv_startapp_title;

    public static final int tv_status;

    public static final int tv_time;

    public static final int tv_time_layout = 2131302697;

    public static final int tv_time_line;

    public static final int tv_time_title;

    public static final int tv_time_value;

    public static final int tv_title;

    public static final int tv_top_info_layout = 2131302719;

    public static final int tv_total_in_out_diff_title;

    public static final int tv_total_in_out_diff_value;

    public static final int tv_total_in_title;

    public static final int tv_total_in_value;

    public static final int tv_total_out_title;

    public static final int tv_total_out_value;

    public static final int tv_total_txt = 2131302727;

    public static final int tv_total_value = 2131302728;

    public static final int tv_upDnPrice = 2131302739;

    public static final int tv_updn;

    public static final int tv_updn_range_line;

    public static final int tv_value1;

    public static final int tv_value1_title;

    public static final int tv_value2;

    public static final int tv_value2_title;

    public static final int tv_value3;

    public static final int tv_value3_title;

    public static final int tv_vol_i_investors;

    public static final int tv_vol_l_trader;

    public static final int tv_whatsnews = 2131302791;

    public static final int tv_yesterday_txt = 2131302792;

    public static final int tv_yesterday_value = 2131302793;

    public static final int twelve_month_title_layout;

    public static final int two;

    public static final int twstock_close_imageicon = 2131302796;

    public static final int twstock_divide = 2131302797;

    public static final int twstock_first_product_name = 2131302798;

    public static final int twstock_first_product_percent = 2131302799;

    public static final int twstock_first_product_price = 2131302800;

    public static final int twstock_first_product_updn = 2131302801;

    public static final int twstock_imageicon = 2131302802;

    public static final int twstock_layout = 2131302803;

    public static final int twstock_second_product_name = 2131302804;

    public static final int twstock_second_product_percent = 2131302805;

    public static final int twstock_second_product_price = 2131302806;

    public static final int twstock_second_product_updn = 2131302807;

    public static final int twstock_txt = 2131302808;

    /**
     * The numbers follow the character order of the names, not the numeric suffix. txt1 is
     * 2131302810, txt10 through txt15 are 2131302811..2131302816, and only then comes txt2 at
     * 2131302817. So txtN is not txt1 + (N - 1): for txt5 that sum gives 2131302814, which is
     * txt13.
     */
    public static final int txt1 = 2131302810;

    public static final int txt10 = 2131302811;

    public static final int txt11 = 2131302812;

    public static final int txt12 = 2131302813;

    public static final int txt13 = 2131302814;

    public static final int txt14 = 2131302815;

    public static final int txt15 = 2131302816;

    public static final int txt2 = 2131302817;

    public static final int txt3 = 2131302818;

    public static final int txt4 = 2131302819;

    public static final int txt5 = 2131302820;

    public static final int txt6 = 2131302821;

    public static final int txt7 = 2131302822;

    public static final int txt8 = 2131302823;

    public static final int txt9 = 2131302824;

    /**
     * txtBuy through txtVol sit between txt9 (2131302824) and txt_change (2131302838). In
     * character order, digits come before uppercase letters, and uppercase letters come before the
     * underscore. The run has a gap: txtTitle is 2131302835 and txtVol is 2131302837, with no
     * field at 2131302836.
     */
    public static final int txtBuy = 2131302825;

    public static final int txtLeft = 2131302826;

    public static final int txtOption = 2131302827;

    public static final int txtOrder = 2131302828;

    public static final int txtPercent = 2131302829;

    public static final int txtPrice = 2131302830;

    public static final int txtRight = 2131302831;

    public static final int txtSell = 2131302832;

    public static final int txtStartDay = 2131302833;

    public static final int txtStatus = 2131302834;

    public static final int txtTitle = 2131302835;

    public static final int txtVol = 2131302837;

    public static final int txt_change = 2131302838;

    public static final int txt_close;

    public static final int txt_close_fraction;

    public static final int txt_delete;

    public static final int txt_error;

    public static final int txt_header;

    public static final int txt_hi;

    public static final int txt_hi_fraction;

    public static final int txt_low;

    public static final int txt_low_fraction;

    public static final int txt_name;

    public static final int txt_name2_1;

    public static final int txt_name2_2;

    public static final int txt_open;

    public static final int txt_open_fraction;

    public static final int txt_param_description;

    public static final int txt_param_name;

    public static final int txt_param_name2;

    public static final int txt_param_not_support;

    public static final int txt_preferred;

    public static final int txt_price = 2131302858;

    public static final int txt_stocks;

    public static final int txt_support;

    public static final int txt_time;

    public static final int txt_total;

    public static final int txt_vol;

    public static final int type;

    public static final int type_content = 2131302865;

    public static final int type_contentv3;

    public static final int type_divide_under_line = 2131302867;

    public static final int type_function = 2131302868;

    public static final int type_function_content = 2131302869;

    public static final int type_horizontalScrollView1 = 2131302870;

    public static final int type_listview;

    public static final int type_quote_v3_header_group = 2131302872;

    public static final int type_quote_v3_header_group2 = 2131302873;

    public static final int type_quote_v3_listview = 2131302874;

    public static final int type_scrollview_layout = 2131302875;

    public static final int type_top_empty;

    public static final int type_top_left_text;

    public static final int type_top_right_text;

    public static final int type_top_title_layout;

    public static final int uid;

    public static final int uid_label;

    public static final int unchecked = 2131302882;

    public static final int underAllView = 2131302883;

    public static final int under_0 = 2131302884;

    public static final int under_layout = 2131302885;

    public static final int under_line;

    public static final int underline;

    public static final int underline_deal;

    public static final int underline_time;

    public static final int underline_updn;

    public static final int uniform = 2131302891;

    public static final int unlabeled = 2131302892;

    public static final int unrealize_viewpager = 2131302893;

    public static final int up = 2131302894;

    public static final int upAllView = 2131302895;

    public static final int upDn;

    public static final int upDnPrice;

    public static final int upDnlayout;

    public static final int upTxt;

    public static final int up_detail_layout = 2131302900;

    public static final int up_down_value;

    public static final int up_layout = 2131302902;

    public static final int up_title;

    public static final int up_trend_listview;

    public static final int up_trend_top_title_layout;

    public static final int up_update_time;

    public static final int up_update_time_layout;

    public static final int up_update_time_value;

    public static final int update_time;

    public static final int updatetime = 2131302910;

    public static final int updnPrice = 2131302911;

    public static final int updnPriceAndRange = 2131302912;

    public static final int updnPriceLand = 2131302913;

    public static final int updnPriceLandGrid = 2131302914;

    public static final int updn_img = 2131302915;

    public static final int updn_layout = 2131302916;

    public static final int updn_percent_txt = 2131302917;

    public static final int updn_price_txt = 2131302918;

    public static final int upmove_text;

    public static final int upper_ll = 2131302922;

    public static final int upper_relativelayout = 2131302923;

    public static final int upper_search_layout;

    public static final int us_section = 2131302926;

    public static final int userGridView = 2131302928;

    public static final int user_icon_image = 2131302929;

    public static final int user_img;

    public static final int user_pic;

    public static final int vPager = 2131302932;

    public static final int v_agree_line;

    public static final int v_line;

    public static final int v_line2;

    /**
     * This series has the same ordering as the txt series. val1 is 2131302937, val10..val15 are
     * 2131302938..2131302943, and val2 is 2131302944, so val2 - val1 is 7, not 1.
     */
    public static final int val1 = 2131302937;

    public static final int val10 = 2131302938;

    public static final int val11 = 2131302939;

    public static final int val12 = 2131302940;

    public static final int val13 = 2131302941;

    public static final int val14 = 2131302942;

    public static final int val15 = 2131302943;

    public static final int val2 = 2131302944;

    public static final int val3 = 2131302945;

    public static final int val4 = 2131302946;

    public static final int val5 = 2131302947;

    public static final int val6 = 2131302948;

    public static final int val7 = 2131302949;

    public static final int val8 = 2131302950;

    public static final int val9 = 2131302951;

    public static final int valBuy = 2131302952;

    public static final int valDeal = 2131302953;

    public static final int valName = 2131302954;

    public static final int valRange = 2131302955;

    public static final int valSell = 2131302956;

    public static final int valStartDay = 2131302957;

    public static final int valSymbol = 2131302958;

    public static final int valUpDnPrice = 2131302959;

    public static final int valValue = 2131302960;

    public static final int valVol = 2131302961;

    /**
     * value0 is 2131302962 and value1 is 2131302963, but then value10 through value18 take
     * 2131302964..2131302972, and value2 is 2131302973. An id computed as value0 + n is therefore
     * correct only for n of 0 and 1.
     */
    public static final int value0 = 2131302962;

    public static final int value1 = 2131302963;

    public static final int value10 = 2131302964;

    public static final int value11 = 2131302965;

    public static final int value12 = 2131302966;

    public static final int value13 = 2131302967;

    public static final int value14 = 2131302968;

    public static final int value15 = 2131302969;

    public static final int value16 = 2131302970;

    public static final int value17 = 2131302971;

    public static final int value18 = 2131302972;

    public static final int value2 = 2131302973;

    public static final int value3 = 2131302974;

    public static final int value4 = 2131302975;

    public static final int value5 = 2131302976;

    public static final int value6 = 2131302977;

    public static final int value7 = 2131302978;

    public static final int value8 = 2131302979;

    public static final int value9 = 2131302980;

    public static final int value_coupon_frequency;

    public static final int value_currency;

    public static final int value_estimate_net_worth;

    public static final int value_estimate_price;

    public static final int value_estimate_range;

    public static final int value_leverage;

    public static final int value_mtv;

    public static final int value_pre_trade_day_net_worth;

    public static final int value_type;

    public static final int version_code;

    public static final int version_download_divide = 2131302992;

    public static final int vertical = 2131302993;

    public static final int vibrate_checkbox;

    public static final int video_platform_live = 2131302995;

    public static final int video_platform_view = 2131302996;

    public static final int video_relative_text;

    public static final int view;

    public static final int viewBottom;

    public static final int view_arrow = 2131303001;

    public static final int view_before_match;

    public static final int view_best_five_frame = 2131303004;

    public static final int view_column = 2131303005;

    public static final int view_data = 2131303006;

    public static final int view_deline = 2131303007;

    public static final int view_divide;

    public static final int view_guideline = 2131303009;

    public static final int view_inoutbar;

    public static final int view_kbar;

    public static final int view_left = 2131303013;

    public static final int view_line = 2131303014;

    public static final int view_line_title;

    public static final int view_main;

    public static final int view_name;

    public static final int view_not_support;

    public static final int view_offset_helper = 2131303019;

    public static final int view_price;

    public static final int view_quote_price = 2131303021;

    public static final int view_range;

    public static final int view_right = 2131303023;

    public static final int view_root;

    public static final int view_show_mode_title;

    public static final int view_show_mode_title_option;

    public static final int view_stock_context = 2131303027;

    public static final int view_stock_info;

    public static final int view_stock_info_main;

    public static final int view_title = 2131303030;

    public static final int view_transaction_detail_title;

    public static final int view_tree_lifecycle_owner = 2131303032;

    public static final int view_tree_saved_state_registry_owner = 2131303033;

    public static final int view_tree_view_model_store_owner = 2131303034;

    public static final int view_updn_price;

    public static final int view_window = 2131303036;

    public static final int viewpager;

    /**
     * viewpager1 to viewpager4 are consecutive, 2131303038 to 2131303041, and viewpagerCenter2
     * follows at 2131303042. An offset of 4 or more from viewpager1 therefore reaches that field
     * instead of a fifth pager.
     */
    public static final int viewpager1 = 2131303038;

    public static final int viewpager2 = 2131303039;

    public static final int viewpager3 = 2131303040;

    public static final int viewpager4 = 2131303041;

    public static final int viewpagerCenter2 = 2131303042;

    public static final int viewpagerCenter_self = 2131303043;

    public static final int viewpagerTop = 2131303044;

    public static final int viewpager_down = 2131303045;

    public static final int viewpager_list = 2131303046;

    public static final int viewpager_up = 2131303047;

    public static final int visible = 2131303048;

    public static final int visible_removing_fragment_view_tag = 2131303049;

    public static final int vocal;

    public static final int voice;

    public static final int voice_off = 2131303053;

    public static final int voice_open = 2131303054;

    public static final int vol;

    public static final int vol_tv;

    public static final int volume = 2131303057;

    public static final int volumeProgressBar;

    public static final int volumeSimple = 2131303059;

    public static final int volume_data;

    public static final int volume_title;

    public static final int warn;

    public static final int warrant_calculator_button_submit;

    public static final int warrant_calculator_input_edit1;

    public static final int warrant_calculator_input_edit2;

    public static final int warrant_calculator_input_edit3;

    public static final int warrant_calculator_input_edit4;

    public static final int warrant_calculator_input_edit5;

    public static final int warrant_calculator_input_edit6;

    public static final int warrant_calculator_input_edit7;

    public static final int warrant_calculator_input_title1;

    public static final int warrant_calculator_input_title2;

    public static final int warrant_calculator_input_title3;

    public static final int warrant_calculator_input_title4;

    public static final int warrant_calculator_input_title5;

    public static final int warrant_calculator_input_title5_subhint;

    public static final int warrant_calculator_input_title6;

    public static final int warrant_calculator_input_title6_subhint;

    public static final int warrant_calculator_input_title7;

    public static final int warrant_calculator_input_title7_image;

    public static final int warrant_calculator_search_button;

    public static final int warrant_calculator_search_title_edit;

    public static final int warrant_calculator_search_title_name = 2131303091;

    public static final int warrant_calculator_search_title_text;

    public static final int warrant_content;

    public static final int warrant_content_layout = 2131303094;

    public static final int warrant_filter_button;

    public static final int warrant_filter_list;

    public static final int warrant_list_expanablelistview;

    public static final int warrant_list_main_title;

    public static final int warrant_list_title_column_data;

    public static final int warrant_list_title_column_name;

    public static final int warrant_listview;

    public static final int warrants_listview;

    public static final int webView;

    public static final int webViewLayout;

    public static final int web_after_down_buttons = 2131303116;

    public static final int web_after_header = 2131303117;

    public static final int web_after_webview_layout;

    public static final int web_scroll_bar_img = 2131303122;

    public static final int web_scrollview_bar_layout = 2131303123;

    public static final int webview;

    public static final int webview_img = 2131303126;

    public static final int webview_layout;

    public static final int webview_stage3_layout;

    public static final int week_list;

    public static final int week_trend_date;

    public static final int week_trend_title;

    public static final int weight;

    public static final int whiteTheme_layout = 2131303134;

    public static final int white_theme_txt = 2131303135;

    public static final int wide = 2131303136;

    public static final int widget_frame = 2131303137;

    public static final int widget_update_configtxt = 2131303138;

    public static final int widget_update_layout = 2131303139;

    public static final int widget_update_sec = 2131303140;

    public static final int widget_update_txt = 2131303141;

    public static final int withinBounds = 2131303143;

    public static final int would_add_productname = 2131303144;

    public static final int wrap = 2131303145;

    public static final int wrap_content = 2131303146;

    public static final int ws_section = 2131303147;

    public static final int wv_content;

    public static final int xlistview_footer_content = 2131303151;

    public static final int xlistview_footer_hint_textview = 2131303152;

    public static final int xlistview_footer_progressbar = 2131303153;

    public static final int xlistview_header_arrow = 2131303154;

    public static final int xlistview_header_content = 2131303155;

    public static final int xlistview_header_hint_textview = 2131303156;

    public static final int xlistview_header_progressbar = 2131303157;

    public static final int xlistview_header_text = 2131303158;

    public static final int xlistview_header_time = 2131303159;

    public static final int yClose = 2131303160;

    public static final int yClose2 = 2131303161;

    public static final int yCloseSimple = 2131303162;

    public static final int year_item;

    public static final int year_layout;

    public static final int year_title_1;

    public static final int year_title_2;

    public static final int year_title_3;

    public static final int year_title_4;

    public static final int yes_for_exit_app = 2131303170;

    public static final int youtube_player_fragment;

    public static final int zero_corner_chip = 2131303172;

    public static final int zoom_button_stage3_layout;

    public static final int zoom_change_button_layout;

    public static final int zoom_in;

    public static final int zoom_out;

}
