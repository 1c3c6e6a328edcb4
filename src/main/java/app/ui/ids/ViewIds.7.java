package app.ui.ids;

/**
 * Each field given a literal here is a compile-time constant, so javac copies its value into every
 * class that reads it. Changing a value has no effect on callers that were already compiled until
 * they are rebuilt. Such fields can also serve as switch case labels. Among the fields that have
 * values, the values rise in the same order as the names sort by character code: uppercase
 * letters, then underscore, then lowercase letters. No two of them share a value.
 */
public final class ViewIds {

	// tetxview区域

		public static final int tetxview_r1c1;
		public static final int tetxview_r1c1_1;
		public static final int tetxview_r1c1_2;
		public static final int tetxview_r1c2;
		public static final int tetxview_r1c3;
		public static final int tetxview_r1c4;
		public static final int tetxview_r1c5;
		public static final int tetxview_column2;
		public static final int tetxview_column3;
		/**
		 * At 2131301957 this is the smallest value in the class. The next one, text01 at
		 * 2131301963, is six higher, so the values are not contiguous.
		 */
		public static final int tetxview_r2c1 = 2131301957;
		public static final int tetxview_r2c2;
		public static final int tetxview_r2c3;
		public static final int tetxview_r2c4;
		public static final int tetxview_r2c5;
		public static final int tetxview_column4;
		public static final int tetxview_column5;

		// text区域

		public static final int text;
		/**
		 * text01 and text02 come before text1 because the character 0 sorts ahead of 1.
		 */
		public static final int text01 = 2131301963;
		public static final int text02 = 2131301964;
		public static final int text1;
		public static final int text2 = 2131301966;
		public static final int text3 = 2131301967;
		public static final int textInput;
		public static final int textSpacerNoButtons = 2131301971;
		public static final int textSpacerNoTitle = 2131301972;
		public static final int textView;
		public static final int textView1;
		/**
		 * The textView numbers follow string order, not numeric order. textView10 (2131301979) is
		 * lower than textView1111 (2131301981), which is lower than textView12 (2131301982). All
		 * of them are lower than textView2 (2131301990).
		 */
		public static final int textView10 = 2131301979;
		public static final int textView11 = 2131301980;
		/**
		 * textView1111 sits between textView11 and textView12 because it shares the "textView11"
		 * prefix and is longer.
		 */
		public static final int textView1111 = 2131301981;
		public static final int textView12 = 2131301982;
		public static final int textView13 = 2131301983;
		public static final int textView14 = 2131301984;
		public static final int textView15 = 2131301985;
		public static final int textView16 = 2131301986;
		public static final int textView17 = 2131301987;
		public static final int textView18 = 2131301988;
		public static final int textView19 = 2131301989;
		/**
		 * textView2 comes after textView19 and before textView20, one above 2131301989 and one
		 * below 2131301991.
		 */
		public static final int textView2 = 2131301990;
		public static final int textView20 = 2131301991;
		public static final int textView21 = 2131301992;
		public static final int textView22 = 2131301993;
		/**
		 * textView2222 follows the same rule as textView1111 and slots in between textView22 and
		 * textView23.
		 */
		public static final int textView2222 = 2131301994;
		public static final int textView23 = 2131301995;
		public static final int textView24 = 2131301996;
		public static final int textView25 = 2131301997;
		public static final int textView26 = 2131301998;
		public static final int textView27 = 2131301999;
		public static final int textView28 = 2131302000;
		public static final int textView29 = 2131302001;
		public static final int textView3 = 2131302002;
		public static final int textView30 = 2131302003;
		public static final int textView31 = 2131302004;
		public static final int textView32 = 2131302005;
		public static final int textView33 = 2131302006;
		public static final int textView34 = 2131302007;
		public static final int textView35 = 2131302008;
		public static final int textView36 = 2131302009;
		public static final int textView37 = 2131302010;
		public static final int textView38 = 2131302011;
		public static final int textView39 = 2131302012;
		public static final int textView4 = 2131302013;
		public static final int textView40 = 2131302014;
		public static final int textView41 = 2131302015;
		public static final int textView42 = 2131302016;
		public static final int textView43 = 2131302017;
		public static final int textView44 = 2131302018;
		public static final int textView45 = 2131302019;
		public static final int textView46 = 2131302020;
		public static final int textView47 = 2131302021;
		public static final int textView48 = 2131302022;
		public static final int textView49 = 2131302023;
		public static final int textView5 = 2131302024;
		public static final int textView50 = 2131302025;
		public static final int textView51 = 2131302026;
		public static final int textView52 = 2131302027;
		public static final int textView53 = 2131302028;
		public static final int textView54 = 2131302029;
		public static final int textView55 = 2131302030;
		public static final int textView56 = 2131302031;
		public static final int textView57 = 2131302032;
		public static final int textView58 = 2131302033;
		public static final int textView59 = 2131302034;
		public static final int textView6 = 2131302035;
		/**
		 * textView60 (2131302036) and textView7 (2131302039) are three apart, so only two unused
		 * values lie between them.
		 */
		public static final int textView60 = 2131302036;
		public static final int textView7 = 2131302039;
		public static final int textView8 = 2131302040;
		public static final int textView9 = 2131302041;
		/**
		 * textViewButton comes after textView9 because the digit 9 sorts before the uppercase
		 * letter B.
		 */
		public static final int textViewButton = 2131302042;
		public static final int textViewTitle = 2131302043;
		public static final int text_cancel;

		/**
		 * The value jumps from 2131302043 (textViewTitle) to 2131302103 here, a gap of 60. Names
		 * with an underscore after "text" sort after every "textView" name.
		 */
		public final static int text_input_end_icon = 2131302103;

		public final static int text_input_start_icon = 2131302104;

		public final static int text_item = 2131302105;

		public final static int text_item_name = 2131302107;

		public final static int text_warrant_name = 2131302214;

		/**
		 * textinput_ comes after text_ because underscore sorts before the lowercase letter i.
		 */
		public final static int textinput_counter = 2131302217;
		public final static int textinput_error = 2131302218;
		public final static int textinput_helper_text = 2131302219;
		public final static int textinput_placeholder = 2131302220;
		public final static int textinput_prefix_text = 2131302221;
		public final static int textinput_suffix_text = 2131302222;

		public final static int textview;
		public final static int textview_accName;
		public final static int textview_circle_number;

		public final static int textview_item = 2131302226;
		/**
		 * the_soundplay_layout (2131302232) follows textview_item (2131302226) with a gap of six.
		 */
		public final static int the_soundplay_layout = 2131302232;
		public static final int third_stage_line = 2131302244;
		public static final int third_stage_line_txt = 2131302245;
		public final static int three_percent_alert;
		public static final int time = 2131302251;
		public static final int time2_monthday = 2131302252;
		public final static int time_picker = 2131302254;
		public static final int time_tv = 2131302255;
		public final static int timepicker_input = 2131302256;
		public static final int tips_left = 2131302257;
		public static final int tips_right = 2131302258;
		public static final int tips_text = 2131302259;
		/**
		 * titileTv comes before title because the letter i sorts before l at the fourth character.
		 */
		public final static int titileTv = 2131302260;
		public final static int title;
		public final static int title1;
		public final static int title2;
		/**
		 * titleDividerNoCustom and titleLayout come before every title_ name because uppercase
		 * letters sort before underscore.
		 */
		public final static int titleDividerNoCustom = 2131302264;
		public final static int titleLayout = 2131302265;
		public final static int title_account;
		public final static int title_button_buy = 2131302276;
		public final static int title_button_sell = 2131302277;
		public final static int title_ca;
		public static final int title_center = 2131302279;
		public final static int title_clear;
		public final static int title_delete;
		public final static int title_layout;
		public final static int title_layout_2;
		public final static int title_left = 2131302303;
		public final static int title_login;
		public final static int title_ordersetup = 2131302310;
		public final static int title_pw;
		public final static int title_realtime = 2131302314;
		public static final int title_right = 2131302315;
		public final static int title_switch;
		public final static int title_template = 2131302321;
		public final static int title_text = 2131302322;
		/**
		 * tl_eo_five comes before tlabel_ordersetup because underscore sorts before lowercase a.
		 * That is why the two differ by one.
		 */
		public static final int tl_eo_five = 2131302331;
		public final static int tlabel_ordersetup = 2131302332;
		public static final int tmp_layout;
		public final static int to_account_detail;
		/**
		 * In the "top" group, plain top comes first, then the camelCase names, then the top_
		 * names, then topaddgroupLayout. Their values are 2131302342, 2131302343, 2131302344,
		 * 2131302346, 2131302352 and 2131302357.
		 */
		public final static int top = 2131302342;
		public final static int topLayout = 2131302343;
		public final static int topLefttouchLayout = 2131302344;
		public final static int topPanel = 2131302346;
		public final static int top_layout = 2131302352;
		public final static int top_layout_close = 2131302353;
		public final static int top_title = 2131302356;
		public final static int topaddgroupLayout = 2131302357;
		public static final int toprefreshLayout = 2131302365;
		public static final int totalVolume = 2131302368;
		public final static int total_value = 2131302374;
		public final static int touch_bs_ll = 2131302375;
		public static final int touch_outside = 2131302376;
		public final static int tppwd_layout = 2131302377;
		public static final int tr_title = 2131302379;
		public static final int trade_comfirm_height_layout = 2131302380;
		public static final int trade_comfirm_height_view = 2131302381;
		public static final int trade_comfirm_layout = 2131302382;
		public final static int trade_function = 2131302383;
		public static final int transition_current_scene = 2131302392;
		public static final int transition_layout_save = 2131302393;
		public static final int transition_position = 2131302394;
		public static final int transition_scene_layoutid_cache = 2131302395;
		public static final int transition_transform = 2131302396;
		/**
		 * triangleAndUpdnPrice is one above triangle because it extends the same name.
		 */
		public static final int triangle = 2131302411; // 三角形
		public final static int triangleAndUpdnPrice = 2131302412;
		public final static int trust_account = 2131302413;
		public final static int tv = 2131302419;
		/**
		 * tv_MarginType comes ahead of every lowercase tv_ name because uppercase letters sort
		 * first.
		 */
		public final static int tv_MarginType = 2131302426;
		public final static int tv_OrderConfirmView;

		public final static int tv_OrderMP = 2131302428;

		public final static int tv_acc;

		/**
		 * tv_account_input is one above tv_account, the name it extends.
		 */
		public final static int tv_account = 2131302432;
		public final static int tv_account_input = 2131302433;

		public final static int tv_account_title;

		public final static int tv_add_account_message;

		public final static int tv_add_account_message2;

		public final static int tv_back_inside_BS;

		public final static int tv_back_inside_account;

		public final static int tv_back_inside_amount;

		public final static int tv_back_inside_commodity;

		public final static int tv_back_inside_date;

		public final static int tv_back_inside_price;

		public final static int tv_back_inside_status;

		public final static int tv_back_inside_unread;

		public final static int tv_birthday = 2131302450;
		public final static int tv_broker_account = 2131302452;
		public final static int tv_broker_account_input = 2131302453;
		public final static int tv_broker_number = 2131302454;
		public final static int tv_bs;
		public final static int tv_bs1;
		public final static int tv_bs2;
		public final static int tv_bs_diff_text = 2131302458;
		public final static int tv_bs_same_text = 2131302459;
		public final static int tv_buy;
		public final static int tv_buy_sell;
		public final static int tv_buy_vol;

		public final static int tv_ca_change_pwd_tx = 2131302480;

		public final static int tv_cadel_tx = 2131302481;

		public final static int tv_cadownload_tx = 2131302482;

		public final static int tv_candidate_account_no;

		public final static int tv_candidate_agency_name;

		public final static int tv_candidate_id;

		public final static int tv_candidate_name;

		public final static int tv_candidate_state;

		public final static int tv_candidate_type;

		public final static int tv_candidate_type_desc;

		public static final int tv_candidate_weight_votes = 2131302490;

		public final static int tv_caopen_tx;

		public static final int tv_caorder_tx = 2131302492;
		public final static int tv_caupdate_tx = 2131302493;

		public final static int tv_caupload_tx;

		public static final int tv_cawd = 2131302495;
		/**
		 * Each certificate pair follows the same pattern: the plain name, then its _input variant
		 * one higher. tv_certificate_status2 (2131302503) comes before tv_certificate_status_input
		 * (2131302505) because the digit 2 sorts before underscore.
		 */
		public static final int tv_certificate_application_date = 2131302496;
		public static final int tv_certificate_application_date_input = 2131302497;
		public static final int tv_certificate_expiry_date = 2131302498;
		public static final int tv_certificate_expiry_date_input = 2131302499;
		public static final int tv_certificate_number = 2131302500;
		public static final int tv_certificate_number_input = 2131302501;
		public static final int tv_certificate_status = 2131302502;
		public static final int tv_certificate_status2 = 2131302503;
		public static final int tv_certificate_status2_input = 2131302504;
		public static final int tv_certificate_status_input = 2131302505;

		public final static int tv_chairman_desc;

		public static final int tv_check_title = 2131302507;

		public static final int tv_clear_title = 2131302508;

		public static final int tv_condition = 2131302513;

		public static final int tv_content = 2131302516;

		public final static int tv_cp;

		public final static int tv_cp1;

		public final static int tv_cp2;

		public final static int tv_curr;

		public final static int tv_curr_show1;

		public final static int tv_curr_show2;

		public final static int tv_curr_show3;

		public static final int tv_custom = 2131302524;
		public final static int tv_date;

		public final static int tv_date1;

		public final static int tv_date2;

		public final static int tv_date_end;

		public final static int tv_date_o;

		public final static int tv_date_open;

		public final static int tv_date_start;

		public final static int tv_deal;

		public static final int tv_default_bs_title = 2131302535;

		public final static int tv_detail;

		public final static int tv_detail_expand;

		public final static int tv_detail_icon;

		public static final int tv_detail_icon_ll = 2131302539;

		public final static int tv_detail_item_text;

		public final static int tv_detail_state;

		public final static int tv_director_describe;

		public final static int tv_duplicate;

		public static final int tv_edate_data = 2131302545;
		public static final int tv_edate_title = 2131302546;
		public static final int tv_eo_five = 2131302547;
		public final static int tv_experience_cht;

		public final static int tv_experience_eng;

		public final static int tv_fn_desc;

		public final static int tv_fn_name;

		public static final int tv_fo_orcn_status_title = 2131302557;
		public static final int tv_fo_stop_point = 2131302558;
		public static final int tv_fo_stop_point_price = 2131302559;
		public final static int tv_function_title;

		public static final int tv_gtcdate = 2131302562;

		public static final int tv_gtcdate_title = 2131302563;

		public final static int tv_identity_type;

		public final static int tv_item;

		public final static int tv_item_f;

		public final static int tv_item_name;

		public final static int tv_item_name_animation1;

		public final static int tv_item_name_animation2;

		public final static int tv_item_o;

		public final static int tv_itemid;

		public final static int tv_itemname;

		public final static int tv_last_revocation_time;

		public final static int tv_last_vote_time;

		public final static int tv_load_info;

		public final static int tv_load_info_query;

		public final static int tv_market;

		public final static int tv_month;

		public final static int tv_month2;

		public final static int tv_month_f;

		public static final int tv_move_points_text = 2131302612;

		public static final int tv_move_points_text2 = 2131302613;

		public static final int tv_msg = 2131302614;
		public static final int tv_msg2 = 2131302615;
		public final static int tv_multi_announcement_more;

		public final static int tv_multi_announcement_title;

		public final static int tv_name = 2131302618;
		public final static int tv_now_price;

		public final static int tv_nowprice = 2131302622;
		public final static int tv_option_buy1;

		public final static int tv_option_buy2;

		public final static int tv_option_deal1;

		public final static int tv_option_deal2;

		public final static int tv_option_item1;

		public final static int tv_option_item2;

		public final static int tv_option_mark;

		public final static int tv_option_price1;

		public final static int tv_option_price2;

		public final static int tv_option_price_total;

		public final static int tv_option_sell1;

		public final static int tv_option_sell2;

		public final static int tv_option_state;

		public final static int tv_option_tactics_select;

		public final static int tv_option_text;

		public static final int tv_order_type_title = 2131302641;
		public final static int tv_original_price;

		public static final int tv_original_price_title = 2131302643;
		public static final int tv_otrade = 2131302644;

		public final static int tv_pass = 2131302649;

		public final static int tv_price;

		public static final int tv_price_diff;

		public static final int tv_price_diff_title = 2131302652;
		public final static int tv_price_range;

		public static final int tv_price_title = 2131302654;
		public final static int tv_price_updn;

		public final static int tv_query_itemid;

		public final static int tv_query_itemname;

		public final static int tv_query_state;
		public final static int tv_query_time;

		public static final int tv_remind_text = 2131302666;
		public static final int tv_remind_text_move = 2131302667;

		public static final int tv_sdate_data = 2131302670;
		public static final int tv_sdate_title = 2131302671;
		public final static int tv_sell;public final static int tv_sell_vol;

		public static final int tv_so_orcn_status_title = 2131302681;
		public final static int tv_spreadsheet;

		public final static int tv_state;
		public final static int tv_stock_name_for_calculate;

		public static final int tv_stop_loss = 2131302688;
		public static final int tv_stop_profit = 2131302689;
		public final static int tv_stprice;

		public final static int tv_stprice1;

		public final static int tv_stprice2;

		public static final int tv_switch_title = 2131302693;
		public final static int tv_tactics_info_text;

		public final static int tv_time;

		public final static int tv_time_end;

		public final static int tv_time_start;

		public final static int tv_title;

		public final static int tv_title_bs1;

		public final static int tv_title_condition1;

		/**
		 * tv_title_buy_sell (2131302704) comes before tv_title_info (2131302706), since b sorts
		 * before i.
		 */
		public static final int tv_title_buy_sell = 2131302704;
		public static final int tv_title_info = 2131302706;
		public static final int tv_title_info1 = 2131302707;
		public static final int tv_title_info2 = 2131302708;
		public static final int tv_title_info3 = 2131302709;
		public final static int tv_title_item = 2131302710;

		public final static int tv_title_month;

		public static final int tv_title_month2 = 2131302712;
		public final static int tv_title_otrade1;

		public static final int tv_title_price = 2131302714;

		public final static int tv_title_price1;
		public static final int tv_title_vol = 2131302716;

		public final static int tv_title_vol1;
		public static final int tv_title_vol2 = 2131302718;

		public final static int tv_total_qty;

		public static final int tv_touch_bs_title = 2131302729;
		public final static int tv_touch_setup;

		public final static int tv_touch_total_batch;

		public final static int tv_touch_total_batch_min;

		public final static int tv_touch_total_batch_sec;

		public final static int tv_twca_order;

		public static final int tv_two_text1 = 2131302735;
		public static final int tv_type = 2131302736;
		public final static int tv_unit;

		public static final int tv_unit2 = 2131302738;
		public final static int tv_updn;
		public final static int tv_vol;

		public final static int tv_volume;
		public final static int tv_vote_account_input_text;

		public final static int tv_vote_account_name;

		public final static int tv_vote_account_no;

		public final static int tv_vote_account_weight_votes;

		public static final int tv_vote_confirm_text = 2131302756;
		public static final int tv_vote_detail_account_id = 2131302757;
		public static final int tv_vote_detail_account_name = 2131302758;
		public final static int tv_vote_detail_admit_matters;

		public final static int tv_vote_detail_discuss_matters;

		public final static int tv_vote_detail_other_matters;

		public final static int tv_vote_detail_report_matters;

		public final static int tv_vote_detail_special_matters;

		public final static int tv_vote_detail_title;

		public final static int tv_vote_detail_vote_matters;
		public static final int tv_vote_detail_voteweight = 2131302766;

		public final static int tv_vote_done_del;
		public final static int tv_vote_done_fix;

		public final static int tv_vote_done_query;

		public final static int tv_vote_done_tmp;

		public final static int tv_vote_first;

		public static final int tv_vote_first_version = 2131302772;

		public final static int tv_vote_limit_query;

		public final static int tv_vote_lottery_msg;

		public final static int tv_vote_matter_describe;

		public final static int tv_vote_menu;

		public final static int tv_vote_no;

		public final static int tv_vote_no_query;

		public final static int tv_vote_rule_context;

		public final static int tv_vote_rule_version;

		public final static int tv_vote_state;

		public final static int tv_vote_statu_context;

		public final static int tv_vote_statu_msg;

		public final static int tv_vote_title_meeting_date_text;

		public final static int tv_vote_title_text;

		public final static int tv_vote_version;

		public final static int tv_warning;

		public final static int tv_weight_votes_done;

		public final static int tv_weight_votes_not;

		public final static int tv_weights_vote;

		public final static int txtView;

		/**
		 * txt (2131302809) is followed by type_function (2131302868), a gap of 59.
		 */
		public final static int txt = 2131302809;
		public static final int type_function = 2131302868;
		public final static int type_function_content = 2131302869;

		public static final int uid = 2131302880;
		public static final int uid_label = 2131302881;
		public final static int unchecked = 2131302882;
		public static final int uniform = 2131302891;
		public static final int unlabeled = 2131302892;
		public static final int up = 2131302894;
		/**
		 * In this group the order is upDnPrice, then upTxt, then updatetime, then updnPrice. D and
		 * T are uppercase, so they sort before d.
		 */
		public final static int upDnPrice = 2131302897;
		public static final int upTxt = 2131302899;
		public static final int updatetime = 2131302910;
		public final static int updnPrice = 2131302911;
		public final static int updnPriceAndRange = 2131302912;
		public final static int updnPriceLand = 2131302913;
		public final static int updnPriceLandGrid = 2131302914;
		public static final int upload_layout = 2131302919;
		public static final int upload_text = 2131302920;
		public static final int upper_ll = 2131302922;
		public final static int url_webview;
		public final static int useLogo = 2131302927;
		public final static int v_space;
		/**
		 * view and view1 are adjacent, at 2131302998 and 2131302999.
		 */
		public static final int view = 2131302998;
		public static final int view1 = 2131302999;
		public static final int view_assist = 2131303002;
		public static final int view_column = 2131303005;
		public final static int view_inoutbar;

		public final static int view_inoutbar_RG;

		public static final int view_name = 2131303017;
		public static final int view_offset_helper = 2131303019;
		public final static int view_title;
		/**
		 * view_root (2131303024) comes after view_offset_helper (2131303019), since o sorts before
		 * r.
		 */
		public static final int view_root = 2131303024;
		public static final int view_tree_lifecycle_owner = 2131303032;
		public static final int view_tree_saved_state_registry_owner = 2131303033;
		public static final int view_tree_view_model_store_owner = 2131303034;
		public final static int viewpager;
		public static final int visible = 2131303048;
		public static final int visible_removing_fragment_view_tag = 2131303049;
		public final static int voice_btn;
		public static final int voice_off = 2131303053;
		public static final int voice_open = 2131303054;
		public static final int vol = 2131303055;
		public static final int vol_tv = 2131303056;
		public static final int volume = 2131303057;
		public final static int volumeSimple = 2131303059;

		public final static int vote_account_data_view = 2131303062;

		public final static int vote_candidate_style = 2131303063;

		public final static int vote_context_describe_view = 2131303064;

		public final static int vote_main_content_layout = 2131303065;

		public final static int vote_main_title_item1;

		public final static int vote_table_list;

		/* 警告 */
		public static final int warningText_layout = 2131303069;
		public final static int warning_US;
		public static final int warrant_title_warrant_BS = 2131303102;
		public static final int warrant_title_warrant_calculate = 2131303103;
		public static final int warrant_title_warrant_name = 2131303104;
		public static final int warrant_title_warrant_note = 2131303105;
		public static final int warrant_title_warrant_price = 2131303106;
		public static final int warrant_title_warrant_price_for_now = 2131303107;
		public static final int warrant_title_warrant_trade = 2131303108;
		public static final int warrant_title_warrant_type2 = 2131303109;
		public static final int warrant_title_warrant_unit = 2131303110;
		public static final int webView_loan = 2131303114;
		public static final int webView_loan_ll = 2131303115;
		public final static int web_btn;
		public static final int web_btn_layout = 2131303120;
		public static final int web_setting_spinner = 2131303124;
		public static final int webview_progressbar = 2131303128;
		public static final int wide = 2131303136;
		/**
		 * withText comes before withinBounds because uppercase T sorts before lowercase i. The two
		 * are one apart.
		 */
		public static final int withText = 2131303142;
		public static final int withinBounds = 2131303143;

		/**
		 * wrap comes before wrap_content because a name that is a prefix of another sorts first.
		 * The values are 2131303145 and 2131303146.
		 */
		public static final int wrap = 2131303145;
		public static final int wrap_content = 2131303146;
		public static final int wv_issue_data = 2131303149;
		public final static int wv_vote;
		public static final int xlistview_footer_content = 2131303151;
		public static final int xlistview_footer_hint_textview = 2131303152;
		public static final int xlistview_footer_progressbar = 2131303153;
		public static final int xlistview_header_arrow = 2131303154;
		public static final int xlistview_header_content = 2131303155;
		public static final int xlistview_header_hint_textview = 2131303156;
		public static final int xlistview_header_progressbar = 2131303157;
		public static final int xlistview_header_text = 2131303158;
		public static final int xlistview_header_time = 2131303159;
		/**
		 * yClose comes before year because uppercase C sorts before lowercase e. yClose2 and
		 * yCloseSimple follow as extensions of yClose.
		 */
		public final static int yClose = 2131303160;
		public final static int yClose2 = 2131303161;
		public final static int yCloseSimple = 2131303162;
		public static final int year = 2131303163;
		public static final int zero_corner_chip = 2131303172;
		public final static int zoomin = 2131303177;
		/**
		 * At 2131303178 this is the largest value in the class. The values span 2131301957 to
		 * 2131303178, a range of 1221.
		 */
		public final static int zoomout = 2131303178;

	}
