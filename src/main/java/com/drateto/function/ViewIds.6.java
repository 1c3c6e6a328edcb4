package com.drateto.function;

/**
 * Every initialized field is a primitive compile-time constant, so javac copies the value into
 * each class that reads it. Changing a number here has no effect on already compiled callers until
 * they are rebuilt too. The same property lets these fields serve as switch case labels.
 */
public final class ViewIds {
	
	/**
	 * Fields are kept in name order, compared character by character, and the assigned values rise
	 * in that same order. A new field must keep both orders, or the number-based runs noted below
	 * stop lining up with their names.
	 */
	public final static int on = 2131300310;
	public final static int onAttachStateChangeListener = 2131300311;
	public final static int onDateChanged = 2131300312;
	public final static int on_ball = 2131300313;
	public final static int on_bg = 2131300314;
	public final static int on_layout = 2131300315;
	public final static int on_text = 2131300316;
	/**
	 * The 15 oncabinet_ fields form one unbroken run from 2131300317 to 2131300331, in the order
	 * funds, strong, weak. Within each, the suffixes follow name order.
	 */
	public final static int oncabinet_funds_color = 2131300317;
	public final static int oncabinet_funds_icon = 2131300318;
	public final static int oncabinet_funds_layout = 2131300319;
	public final static int oncabinet_funds_listview = 2131300320;
	public final static int oncabinet_funds_title = 2131300321;
	public final static int oncabinet_strong_color = 2131300322;
	public final static int oncabinet_strong_gridview = 2131300323;
	public final static int oncabinet_strong_icon = 2131300324;
	public final static int oncabinet_strong_layout = 2131300325;
	public final static int oncabinet_strong_title = 2131300326;
	public final static int oncabinet_weak_color = 2131300327;
	public final static int oncabinet_weak_gridview = 2131300328;
	public final static int oncabinet_weak_icon = 2131300329;
	public final static int oncabinet_weak_layout = 2131300330;
	public final static int oncabinet_weak_title = 2131300331;
	public final static int one;
	public final static int one_main_one_sub;
	public final static int one_main_one_sub_icon;
	public final static int one_main_one_sub_layout;
	public final static int one_main_one_sub_select;
	public final static int one_main_three_sub;
	public final static int one_main_three_sub_icon;
	public final static int one_main_three_sub_layout;
	public final static int one_main_three_sub_select;
	public final static int one_main_two_sub;
	public final static int one_main_two_sub_icon;
	public final static int one_main_two_sub_layout;
	public final static int one_main_two_sub_select;
	public final static int online;
	/**
	 * Each onmarket_ field sits 29 above the oncabinet_ field with the same suffix. For example,
	 * oncabinet_funds_color 2131300317 + 29 = 2131300346, which is onmarket_funds_color. Likewise
	 * oncabinet_weak_title 2131300331 + 29 = 2131300360. Adding a field to only one group breaks
	 * this offset.
	 */
	public final static int onmarket_funds_color = 2131300346;
	public final static int onmarket_funds_icon = 2131300347;
	public final static int onmarket_funds_layout = 2131300348;
	public final static int onmarket_funds_listview = 2131300349;
	public final static int onmarket_funds_title = 2131300350;
	public final static int onmarket_strong_color = 2131300351;
	public final static int onmarket_strong_gridview = 2131300352;
	public final static int onmarket_strong_icon = 2131300353;
	public final static int onmarket_strong_layout = 2131300354;
	public final static int onmarket_strong_title = 2131300355;
	public final static int onmarket_weak_color = 2131300356;
	public final static int onmarket_weak_gridview = 2131300357;
	public final static int onmarket_weak_icon = 2131300358;
	public final static int onmarket_weak_layout = 2131300359;
	public final static int onmarket_weak_title = 2131300360;
	public final static int open;
	public final static int openSimple = 2131300362;
	public final static int option;
	public final static int optionName = 2131300365;
	/**
	 * optionName01 to optionName09 are consecutive, from 2131300366 to 2131300374. The run does
	 * not go on to optionName10. Because names sort as text, optionName1 sits between 09 and 10.
	 * So optionName01 + 9 = 2131300375, which is optionName1, not optionName10 (2131300376).
	 */
	public final static int optionName01 = 2131300366;
	public final static int optionName02 = 2131300367;
	public final static int optionName03 = 2131300368;
	public final static int optionName04 = 2131300369;
	public final static int optionName05 = 2131300370;
	public final static int optionName06 = 2131300371;
	public final static int optionName07 = 2131300372;
	public final static int optionName08 = 2131300373;
	public final static int optionName09 = 2131300374;
	/**
	 * optionName1 takes the slot after optionName09, and optionName2 (2131300379) comes after
	 * optionName12. Lookups by index must not assume a numeric sequence across this group.
	 */
	public final static int optionName1 = 2131300375;
	public final static int optionName10 = 2131300376;
	public final static int optionName11 = 2131300377;
	public final static int optionName12 = 2131300378;
	public final static int optionName2 = 2131300379;
	public final static int option_content;
	public final static int option_listview;
	public final static int option_t_frame_call;
	public final static int option_t_frame_call_put_layout;
	public final static int option_t_frame_change_month_btn;
	public final static int option_t_frame_column_left_title;
	public final static int option_t_frame_column_main_title;
	public final static int option_t_frame_column_middle_title;
	public final static int option_t_frame_column_right_title;
	public final static int option_t_frame_dvprice;
	public final static int option_t_frame_expanablelistview;
	public final static int option_t_frame_horizental_dn_btn;
	public final static int option_t_frame_horizental_rotate_btn;
	public final static int option_t_frame_horizental_sub_title;
	public final static int option_t_frame_horizental_sub_title_main_layout;
	public final static int option_t_frame_horizental_up_btn;
	public final static int option_t_frame_put;
	public final static int option_t_frame_title_price;
	public final static int option_t_frame_title_price_val;
	public final static int option_t_frame_title_price_val_under_line;
	public final static int option_t_frame_title_time;
	public final static int option_t_frame_title_time_layout;
	public final static int option_t_frame_title_time_val;
	public final static int option_t_frame_title_time_val_under_line;
	public final static int option_t_frame_up_dn_price_val;
	public final static int option_t_frame_up_dn_price_val_under_line;
	public final static int option_t_frame_vertical_rotate_btn;
	public final static int option_t_frame_vertical_sub_title;
	public final static int option_t_frame_vertical_sub_title_main_layout;
	/**
	 * option_t_header_group and option_t_header_group2 are adjacent, 2131300410 and 2131300411.
	 * group2 sorts directly after group.
	 */
	public final static int option_t_header_group = 2131300410;
	public final static int option_t_header_group2 = 2131300411;
	public final static int options_listview;
	public final static int or_text;
	public final static int order_buy;
	public final static int order_layout = 2131300434;
	public final static int order_layout_title = 2131300435;
	public final static int order_sell;
	public final static int order_text = 2131300455;
	public final static int osf_section = 2131300461;
	public final static int otherGridView = 2131300462;
	public final static int other_app_insidetitle = 2131300463;
	public final static int other_app_layout = 2131300464;
	public final static int other_app_txt = 2131300465;
	public final static int other_price_layout;
	public final static int outSide = 2131300470;
	public final static int outSideSimple = 2131300471;
	public final static int outline = 2131300472;
	/**
	 * The outside_more_ fields run from 2131300473 to 2131300476. outside_more_progressBar1 comes
	 * first because uppercase 'B' sorts before the lowercase letters of refresh, row and
	 * updatetime.
	 */
	public final static int outside_more_progressBar1 = 2131300473;
	public final static int outside_more_refresh = 2131300474;
	public final static int outside_more_row = 2131300475;
	public final static int outside_more_updatetime = 2131300476;
	public final static int overday_already_outitem;
	public final static int packed = 2131300480;
	public final static int page_change_layout;
	/**
	 * page_countA_txt, page_countB_txt and page_countC_txt run 2131300482 to 2131300484.
	 * page_count_layout follows at 2131300485 because uppercase letters sort before '_'.
	 */
	public final static int page_countA_txt = 2131300482;
	public final static int page_countB_txt = 2131300483;
	public final static int page_countC_txt = 2131300484;
	public final static int page_count_layout = 2131300485;
	public final static int page_down_btn = 2131300486;
	public final static int page_down_layout = 2131300487;
	public final static int page_indicators = 2131300488;
	public final static int page_list;
	public final static int page_up_btn = 2131300490;
	public final static int page_up_layout = 2131300491;
	public final static int paged_view = 2131300492;
	public final static int panel = 2131300493;
	public final static int panel_data_bar;
	public final static int panel_data_box;
	public final static int panel_setup_bar;
	public final static int parallax = 2131300497;
	public final static int param_data;
	public final static int param_index;
	public final static int parent = 2131300500;
	public final static int parentPanel = 2131300501;
	public final static int parentRelative = 2131300502;
	public final static int parent_layout = 2131300503;
	public final static int parent_matrix = 2131300504;
	public final static int password_toggle = 2131300505;
	public final static int patentView;
	public final static int path = 2131300507;
	public final static int pathRelative = 2131300508;
	public final static int percent = 2131300510;
	public final static int percentlayout = 2131300511;
	public final static int personal_message_cancel;
	public final static int personal_message_delete_all;
	public final static int personal_message_delete_ok;
	public final static int personal_message_edit_bar;
	public final static int personal_message_listview;
	public final static int phone_icon = 2131300517;
	public final static int phone_note_txt = 2131300518;
	public final static int phone_notelayout = 2131300519;
	public final static int phone_progress;
	public final static int photo;
	public final static int photopicker;
	public final static int pic;
	public final static int pic_zoom;
	public final static int picker_layout = 2131300525;
	public final static int picker_title;
	public final static int pin = 2131300527;
	public final static int pivot_line = 2131300528;
	public final static int pivot_line_txt = 2131300529;
	public final static int pnlTopInfoBar;
	public final static int pnl_chart;
	public final static int pnl_chart_bar_type = 2131300532;
	public final static int pnl_chart_ctrl;
	public final static int pnl_chart_dn;
	public final static int pnl_chart_full;
	public final static int pnl_chart_full_ctrl;
	public final static int pnl_chart_main_value;
	public final static int pnl_chart_main_value_layout;
	public final static int pnl_chart_main_value_ma_legal;
	public final static int pnl_chart_sub1;
	public final static int pnl_chart_sub1_ctrl;
	public final static int pnl_chart_sub1_value;
	public final static int pnl_chart_sub2;
	public final static int pnl_chart_sub2_ctrl;
	public final static int pnl_chart_sub2_value;
	public final static int pnl_chart_sub3;
	public final static int pnl_chart_sub3_ctrl;
	public final static int pnl_chart_sub3_value;
	public final static int pnl_chart_up;
	public final static int pnl_data_bar_close;
	public final static int pnl_data_bar_hide;
	public final static int pnl_date_type;
	public final static int pnl_date_type_text;
	public final static int pnl_delete = 2131300554;
	public final static int pnl_error;
	public final static int pnl_ftype;
	public final static int pnl_ftype_text;
	public final static int pnl_header;
	public final static int pnl_header_button;
	public final static int pnl_inquiry;
	public final static int pnl_inquiry_findprice;
	public final static int pnl_layer;
	public final static int pnl_layer_list = 2131300563;
	public final static int pnl_layer_preferred = 2131300564;
	public final static int pnl_layout;
	public final static int pnl_name2;
	public final static int pnl_param;
	public final static int pnl_param_head;
	public final static int pnl_param_scroll;
	public final static int pnl_param_value;
	public final static int pnl_params;
	public final static int pnl_point;
	public final static int pnl_point_text;
	public final static int pnl_popup_content;
	public final static int pnl_popup_content_full;
	public final static int pnl_popup_window;
	public final static int pnl_refresh = 2131300577;
	public final static int pnl_revert;
	public final static int pnl_rotate;
	public final static int pnl_setting_layout = 2131300580;
	public final static int pnl_setup;
	public final static int pnl_setup_setting;
	public final static int pnl_space;
	public final static int pnl_stock;
	public final static int pnl_time;
	public final static int pnl_time_scale;
	public final static int pnl_time_scale_ctrl;
	public final static int pnl_top = 2131300588;
	public final static int pnl_zoom;
	public final static int point_event_layout = 2131300590;
	public final static int popupView;
	public final static int popupwindow_productname = 2131300594;
	public final static int position = 2131300595;
	public final static int positiveButton = 2131300596;
	public final static int postLayout = 2131300597;
	public final static int post_layout = 2131300598;
	public final static int pre_content_page;
	public final static int pressureLinePrice;
	public final static int pressureLineTitle;
	public final static int pressureLineVolume;
	public final static int pressure_support_Text;
	public final static int pressure_support_layout;
	public final static int previous;
	public final static int prgPercent = 2131300607;
	public final static int price;
	/**
	 * price01 to price12 are consecutive, so price01 + (n - 1) gives priceNN for n from 1 to 12.
	 * For example, 2131300609 + 4 = 2131300613, which is price05. The same holds only inside this
	 * run. The bare price field and priceDiff do not belong to it.
	 */
	public final static int price01 = 2131300609;
	public final static int price02 = 2131300610;
	public final static int price03 = 2131300611;
	public final static int price04 = 2131300612;
	public final static int price05 = 2131300613;
	public final static int price06 = 2131300614;
	public final static int price07 = 2131300615;
	public final static int price08 = 2131300616;
	public final static int price09 = 2131300617;
	public final static int price10 = 2131300618;
	public final static int price11 = 2131300619;
	public final static int price12 = 2131300620;
	public final static int priceDiff = 2131300621;
	public final static int price_arrow = 2131300622;
	/**
	 * price_arrow01 to price_arrow12 are consecutive, from 2131300623 to 2131300634. The bare
	 * price_arrow is one below 01, at 2131300622.
	 */
	public final static int price_arrow01 = 2131300623;
	public final static int price_arrow02 = 2131300624;
	public final static int price_arrow03 = 2131300625;
	public final static int price_arrow04 = 2131300626;
	public final static int price_arrow05 = 2131300627;
	public final static int price_arrow06 = 2131300628;
	public final static int price_arrow07 = 2131300629;
	public final static int price_arrow08 = 2131300630;
	public final static int price_arrow09 = 2131300631;
	public final static int price_arrow10 = 2131300632;
	public final static int price_arrow11 = 2131300633;
	public final static int price_arrow12 = 2131300634;
	public final static int price_change = 2131300635;
	/**
	 * price_change01 to price_change12 are consecutive, from 2131300636 to 2131300647. The bare
	 * price_change comes directly before them, at 2131300635.
	 */
	public final static int price_change01 = 2131300636;
	public final static int price_change02 = 2131300637;
	public final static int price_change03 = 2131300638;
	public final static int price_change04 = 2131300639;
	public final static int price_change05 = 2131300640;
	public final static int price_change06 = 2131300641;
	public final static int price_change07 = 2131300642;
	public final static int price_change08 = 2131300643;
	public final static int price_change09 = 2131300644;
	public final static int price_change10 = 2131300645;
	public final static int price_change11 = 2131300646;
	public final static int price_change12 = 2131300647;
	/**
	 * In rows 01 to 03, each bare price_change_lineNN value is followed directly by its _01, _02
	 * and _03 values. For example, line01 is 2131300648 and line01_03 is 2131300651.
	 */
	public final static int price_change_line01 = 2131300648;
	public final static int price_change_line01_01 = 2131300649;
	public final static int price_change_line01_02 = 2131300650;
	public final static int price_change_line01_03 = 2131300651;
	public final static int price_change_line02 = 2131300652;
	public final static int price_change_line02_01 = 2131300653;
	public final static int price_change_line02_02 = 2131300654;
	public final static int price_change_line02_03 = 2131300655;
	public final static int price_change_line03 = 2131300656;
	public final static int price_change_line03_01 = 2131300657;
	public final static int price_change_line03_02 = 2131300658;
	public final static int price_change_line03_03 = 2131300659;
	/**
	 * From row 04 on there is no bare price_change_lineNN entry, so each row uses 3 values instead
	 * of 4. Rows 01 to 03 start at 2131300649, 2131300653 and 2131300657, with a stride of 4. Rows
	 * 04 to 12 start at 2131300660, 2131300663 and so on, with a stride of 3. A single formula
	 * over all twelve rows gives wrong ids after row 03.
	 */
	public final static int price_change_line04_01 = 2131300660;
	public final static int price_change_line04_02 = 2131300661;
	public final static int price_change_line04_03 = 2131300662;
	public final static int price_change_line05_01 = 2131300663;
	public final static int price_change_line05_02 = 2131300664;
	public final static int price_change_line05_03 = 2131300665;
	public final static int price_change_line06_01 = 2131300666;
	public final static int price_change_line06_02 = 2131300667;
	public final static int price_change_line06_03 = 2131300668;
	public final static int price_change_line07_01 = 2131300669;
	public final static int price_change_line07_02 = 2131300670;
	public final static int price_change_line07_03 = 2131300671;
	public final static int price_change_line08_01 = 2131300672;
	public final static int price_change_line08_02 = 2131300673;
	public final static int price_change_line08_03 = 2131300674;
	public final static int price_change_line09_01 = 2131300675;
	public final static int price_change_line09_02 = 2131300676;
	public final static int price_change_line09_03 = 2131300677;
	public final static int price_change_line10_01 = 2131300678;
	public final static int price_change_line10_02 = 2131300679;
	public final static int price_change_line10_03 = 2131300680;
	public final static int price_change_line11_01 = 2131300681;
	public final static int price_change_line11_02 = 2131300682;
	public final static int price_change_line11_03 = 2131300683;
	public final static int price_change_line12_01 = 2131300684;
	public final static int price_change_line12_02 = 2131300685;
	public final static int price_change_line12_03 = 2131300686;
	/**
	 * price_change_line_01 to _03 sort after all the numbered rows because '_' sorts after the
	 * digits. They continue the run at 2131300687 to 2131300689.
	 */
	public final static int price_change_line_01 = 2131300687;
	public final static int price_change_line_02 = 2131300688;
	public final static int price_change_line_03 = 2131300689;
	public final static int price_change_percent = 2131300690;
	/**
	 * price_change_percent01 to price_change_percent12 are consecutive, from 2131300691 to
	 * 2131300702. The bare price_change_percent is at 2131300690.
	 */
	public final static int price_change_percent01 = 2131300691;
	public final static int price_change_percent02 = 2131300692;
	public final static int price_change_percent03 = 2131300693;
	public final static int price_change_percent04 = 2131300694;
	public final static int price_change_percent05 = 2131300695;
	public final static int price_change_percent06 = 2131300696;
	public final static int price_change_percent07 = 2131300697;
	public final static int price_change_percent08 = 2131300698;
	public final static int price_change_percent09 = 2131300699;
	public final static int price_change_percent10 = 2131300700;
	public final static int price_change_percent11 = 2131300701;
	public final static int price_change_percent12 = 2131300702;
	/**
	 * The values are not dense. price_listview 2131300706 is followed by price_refreshline
	 * 2131300708. Only runs whose names differ by a trailing counter can be reached by adding to a
	 * base value.
	 */
	public final static int price_divide = 2131300703;
	public final static int price_edittext = 2131300704;
	public final static int price_expandlist = 2131300705;
	public final static int price_listview = 2131300706;
	public final static int price_refreshline = 2131300708;
	public final static int price_screen_insidetitle = 2131300709;
	public final static int price_screen_layout = 2131300710;
	public final static int price_title;
	public final static int price_update_insidetitle = 2131300712;
	public final static int price_update_layout = 2131300713;
	public final static int priceline_view;
	public final static int primary;
	public final static int product_deal = 2131300717;
	public final static int product_edittext = 2131300718;
	public final static int product_information_layout = 2131300719;
	public final static int product_name = 2131300720;
	public final static int product_range = 2131300722;
	public final static int product_search = 2131300723;
	public final static int product_show = 2131300724;
	public final static int product_sinmple = 2131300725;
	public final static int product_status_img;
	public final static int product_title;
	public final static int product_updown = 2131300728;
	public final static int profit_rate_layout;
	public final static int progress;
	public final static int progress1;
	public final static int progressBar1 = 2131300733;
	public final static int progressBarLayout;
	public final static int progressDialog = 2131300735;
	public final static int progressTitle;
	public final static int progress_bar;
	public final static int progress_bar_layout;
	public final static int progress_bar_main;
	public final static int progress_circular = 2131300740;
	public final static int progress_horizontal = 2131300742;
	public final static int progress_title;
	public final static int progressbar = 2131300746;
	public final static int provider = 2131300747;
	public final static int provider_name = 2131300748;
	public final static int pull_to_refresh_head = 2131300749;
	public final static int push_close_imageicon = 2131300750;
	public final static int push_imageicon = 2131300751;
	public final static int push_underline;
	public final static int pw;
	public final static int pw_label;
	/**
	 * The pyramid titles are not a run: center 2131300758, left 2131300759, right 2131300761. The
	 * value between left and right belongs to pyramid_listview's position in name order. So left +
	 * 1 is not right.
	 */
	public final static int pyramid_center_title = 2131300758;
	public final static int pyramid_left_title = 2131300759;
	public final static int pyramid_listview;
	public final static int pyramid_right_title = 2131300761;
	public final static int pyramid_set;
	public final static int pyramid_switch;
	public final static int pyramid_title;
	public final static int qgroup;
	public final static int qproduction;
	public final static int qtest;
	public final static int qtitle;
	public final static int quarter_item;
	public final static int quarter_layout;
	public final static int quat;
	public final static int query_view;
	public final static int question_report_icon = 2131300773;
	public final static int question_report_layout = 2131300774;
	public final static int question_report_txt = 2131300775;
	public final static int quoteLayout;
	public final static int quotePrice;
	public final static int quotePrice_under_line;
	public final static int quoteV3Item;
	public final static int quote_item_view_page = 2131300780;
	public final static int quote_price_left_panel;
	public final static int quote_price_simple_detail_price_view;
	public final static int quote_price_simple_five_price_view;
	public final static int quotes_center_frame = 2131300784;
	public final static int quotes_edit_column_choose;
	public final static int quotes_edit_column_group;
	public final static int quotes_edit_column_notice = 2131300787;
	public final static int quotes_edit_column_product = 2131300788;
	public final static int quotes_edit_column_sort;
	public final static int quotes_edit_column_voice = 2131300790;
	public final static int quotes_edit_name_layout = 2131300791;
	public final static int quotes_edit_title;
	public final static int quotes_up_frame = 2131300793;
	public final static int radiio_group;
	public final static int radio = 2131300795;
	public final static int radioButton;
	public final static int radioButton2;
	public final static int radioButton3;
	public final static int radio_group_range;
	public final static int radio_main_chart = 2131300800;
	/**
	 * radio_param_select_kdj1 and radio_param_select_kdj2 are adjacent, 2131300801 and 2131300802.
	 * They fall between radio_main_chart and radio_sub_chart in name order.
	 */
	public final static int radio_param_select_kdj1 = 2131300801;
	public final static int radio_param_select_kdj2 = 2131300802;
	public final static int radio_sub_chart = 2131300803;
	public final static int radiogroup = 2131300809;
	public final static int random_btn = 2131300810;
	public final static int range;
	public final static int rangeSimple = 2131300812;
	public final static int rate_item;
	public final static int rate_title;
	public final static int rating_bar;
	public final static int rating_bar_a;
	public final static int rating_bar_b;
	public final static int rating_bar_c;
	public final static int ratio;
	public final static int read_icon = 2131300836;
	public final static int realize_viewpager = 2131300837;
	public final static int really_want_to_exitapp = 2131300838;
	public final static int realtabcontent = 2131300839;
	public final static int reckon = 2131300840;
	public final static int recommand_share_icon = 2131300841;
	public final static int recommand_share_layout = 2131300842;
	public final static int recommand_share_txt = 2131300843;
	public final static int recommendNote = 2131300845;
	public final static int recommend_pic;
	public final static int record_content;
	public final static int record_function = 2131300848;
	public final static int record_function_content = 2131300849;
	public final static int record_listview;
	public final static int record_title;
	public final static int recovery_default_btn = 2131300852;
	public final static int rectangles = 2131300853;
	public final static int recycler_view;
	public final static int recyclerview;
	public final static int red_green_layout = 2131300858;
	public final static int refresh;
	/**
	 * The refresh_ interval names are in text order, not by size. So refresh_ten 2131300866 and
	 * refresh_thirty 2131300867 come before refresh_twenty 2131300869. Comparing these values does
	 * not rank the intervals.
	 */
	public final static int refresh_five = 2131300861;
	public final static int refresh_image = 2131300862;
	public final static int refresh_layout = 2131300863;
	public final static int refresh_layout_all;
	public final static int refresh_norefresh = 2131300865;
	public final static int refresh_ten = 2131300866;
	public final static int refresh_thirty = 2131300867;
	public final static int refresh_title = 2131300868;
	public final static int refresh_twenty = 2131300869;
	public final static int refreshable_view = 2131300870;
	public final static int refreshbtn;
	/**
	 * The region fields come in groups of three per number: drag_grid, item_layout, title. Group n
	 * starts at 2131300872 + 3 * (n - 1). For example, n = 4 gives 2131300881, which is
	 * region_4_drag_grid. Group n's title is its drag_grid + 2.
	 */
	public final static int region_1_drag_grid = 2131300872;
	public final static int region_1_item_layout = 2131300873;
	public final static int region_1_title = 2131300874;
	public final static int region_2_drag_grid = 2131300875;
	public final static int region_2_item_layout = 2131300876;
	public final static int region_2_title = 2131300877;
	public final static int region_3_drag_grid = 2131300878;
	public final static int region_3_item_layout = 2131300879;
	public final static int region_3_title = 2131300880;
	public final static int region_4_drag_grid = 2131300881;
	public final static int region_4_item_layout = 2131300882;
	public final static int region_4_title = 2131300883;
	public final static int relativeLayout = 2131300884;
	public final static int relative_layout = 2131300887;
	public final static int relative_title;
	public final static int releative_discuss = 2131300890;
	public final static int releative_post = 2131300891;
	public final static int releative_sort = 2131300892;
	public final static int releative_trans_page = 2131300893;
	public final static int rename_group_hintone;
	public final static int rename_group_hinttwo;

	
}
