package app.ui.ids;

/**
 * Holds int view IDs as public static final fields, one per name. Where a field is initialized
 * with a literal it is a compile-time constant. Java copies that value into every class that reads
 * it, so changing a number needs all users rebuilt. The same constant status is what lets these
 * fields serve as switch case labels.
 */
public final class ViewIds {
    /**
     * Fields are kept in plain character-code order of their names, and the assigned values rise
     * in that same order. A new name goes where its spelling sorts, not next to the feature it
     * belongs to.
     */
    public static final int et_candidate_id;
    public static final int et_candidate_name;
    public static final int et_candidate_votes;
    /**
     * Every assigned value here must stay distinct. A lookup by ID returns the first match, so two
     * names sharing one number would point at the same view.
     */
    public static final int et_cawd = 2131298591;
    public static final int et_etime = 2131298592;
    public static final int et_move_point = 2131298593;
    public static final int et_move_price = 2131298594;
    public static final int et_pass = 2131298595;
    public static final int et_show_mp = 2131298596;
    public static final int et_show_mp_eye;
    public static final int et_stime = 2131298598;
    public static final int et_text = 2131298599;
    public static final int et_touch_min;
    public static final int et_touch_price1;
    public static final int et_touch_price2;
    public static final int et_touch_price_end_date;
    public static final int et_touch_price_end_time;
    public static final int et_touch_price_start_date;
    public static final int et_touch_price_start_time;
    public static final int et_touch_sec;
    public static final int et_touch_time_end_date;
    public static final int et_touch_time_end_time;
    public static final int et_touch_time_every_vols;
    public static final int et_touch_time_start_date;
    public static final int et_touch_time_start_time;
    public static final int et_touch_time_total_vols;
    public static final int et_touch_vol_deal_price;
    public static final int et_touch_vol_end_date;
    public static final int et_touch_vol_end_time;
    public static final int et_touch_vol_start_date;
    public static final int et_touch_vol_start_time;
    /**
     * These two values happen to be adjacent, 2131298619 and 2131298620. Code should still
     * reference each field by name and never derive the second as the first plus one.
     */
    public static final int et_trigger_price_two1 = 2131298619;
    public static final int et_trigger_price_two2 = 2131298620;
    public static final int et_twca_order_birthday;
    public static final int et_vote_account_input;
    public static final int et_vote_main_query;
    public static final int et_vote_search = 2131298624;
    public static final int expand_activities_button = 2131298636;
    public static final int expandableListView;
    public static final int expanded_menu = 2131298641;
    public static final int extend_text;
    /**
     * The capital L sorts before the underscore by character code. That is why this name comes
     * after extend_text and before every f_ name.
     */
    public static final int fL_accounts = 2131298654;
    public static final int f_item_rb_buy;
    public static final int f_item_rb_buy2;
    public static final int f_item_rb_sell;
    public static final int f_item_rb_sell2;
    public static final int f_rb_buy;
    public static final int f_rb_buy1;
    public static final int f_rb_buy2;
    public static final int f_rb_fok;
    public static final int f_rb_fok2;
    public static final int f_rb_ioc;
    public static final int f_rb_ioc2;
    public static final int f_rb_otrade1;
    public static final int f_rb_otrade2;
    public static final int f_rb_otrade2_1;
    public static final int f_rb_otrade2_2;
    public static final int f_rb_otrade2_3;
    public static final int f_rb_otrade2_4;
    public static final int f_rb_otrade3;
    public static final int f_rb_otrade4;
    public static final int f_rb_rod;
    public static final int f_rb_sell;
    public static final int f_rb_sell1;
    public static final int f_rb_sell2;
    public static final int fade = 2131298678;
    public static final int fastscroller = 2131298679;
    public static final int favorite_list_title;
    public static final int fill = 2131298685;
    public static final int filled = 2131298688;
    public static final int filterBtn;
    public static final int filter_content = 2131298690;
    public static final int fingerprint_description = 2131298724;
    public static final int fingerprint_error = 2131298725;
    public static final int fingerprint_icon = 2131298726;
    public static final int fingerprint_subtitle = 2131298727;
    public static final int fixed = 2131298739;
    public static final int flap = 2131298740;
    public static final int flapSimple = 2131298741;
    public static final int flip = 2131298742;
    public static final int fliphorizontal = 2131298743;
    public static final int flipvertical = 2131298744;
    public static final int floating = 2131298745;
    public static final int fo_account_detail;
    public static final int fo_item_date;
    public static final int fo_item_deal;
    public static final int fo_item_title_name = 2131298749;
    public static final int fo_item_title_text = 2131298750;
    public static final int fo_item_title_text_center_3 = 2131298751;
    public static final int fo_item_title_text_left_3 = 2131298752;
    public static final int fo_item_title_text_right_3 = 2131298753;
    /**
     * This field and fo_layout_getprice_button below are separate names. They differ only by an
     * underscore, and only the second one is assigned 2131298755 here. Check which one a layout or
     * caller actually uses before merging or renaming either.
     */
    public static final int fo_layout_get_price_button;
    public static final int fo_layout_getprice_button = 2131298755;
    public static final int fo_layout_type;
    public static final int fo_orcn_status_ll = 2131298757;
    public static final int fo_order_stop_textview_stoploss;
    public static final int fo_order_stop_textview_takeprofit;
    public static final int fo_trading_time_afterhours;
    public static final int fo_trading_time_normal;
    public static final int fo_trading_time_radiogroup;
    public static final int fo_trading_time_title;
    public static final int fo_trigger_price_layout = 2131298764;
    public static final int fo_tv_type;
    public static final int forever = 2131298774;
    public static final int formula_name_title;
    public static final int formula_name_title_2;
    public static final int fragment_container_view_tag = 2131298787;
    public static final int frame;
    public static final int framelayout_counter = 2131298797;
    public static final int funcBTNLayout;
    public static final int func_bar = 2131298819;
    public static final int function_layout = 2131298820;
    public static final int fund_account = 2131298822;
    public static final int futures_order_amount;
    public static final int g_rb_buy;
    public static final int g_rb_sell;
    public static final int ghost_view = 2131298832;
    public static final int ghost_view_holder = 2131298833;
    public static final int glide_custom_view_target_tag = 2131298834;
    /**
     * Upper-case letters sort before lower-case ones, so go_SRG_BS and go_SRG_DELEGATE come before
     * go_account_detail. go_SRG_DELEGATE = 2131298837 is lower than go_currency_description_title
     * = 2131298842.
     */
    public static final int go_SRG_BS;
    public static final int go_SRG_DELEGATE = 2131298837;
    public static final int go_SRG_currency;
    public static final int go_account_detail;
    public static final int go_account_title;
    public static final int go_cb_gtc;
    public static final int go_currency_description_title = 2131298842;
    public static final int go_currency_setting;
    public static final int go_customize1_find_balance;
    public static final int go_customize1_find_in_stock;
    public static final int go_item_title = 2131298846;
    public static final int go_layout_bestfive;
    public static final int go_layout_bs = 2131298848;
    public static final int go_layout_curr = 2131298849;
    public static final int go_layout_currency;
    public static final int go_layout_customize1_find_balance_and__in_stock;
    public static final int go_layout_customize2_curr;
    public static final int go_layout_customize2_delegate_type;
    public static final int go_layout_customize3_currency_description;
    public static final int go_layout_customize3_preamount;
    public static final int go_layout_customize4_aon;
    public static final int go_layout_customize4_gtc;
    public static final int go_layout_estimated = 2131298858;
    public static final int go_layout_item = 2131298859;
    public static final int go_layout_market;
    public static final int go_layout_market_and_currency;
    public static final int go_layout_nowprice1;
    public static final int go_layout_nowprice2 = 2131298863;
    public static final int go_layout_nowprice_all;
    public static final int go_layout_price1;
    public static final int go_layout_price2;
    public static final int go_layout_price_hint = 2131298867;
    public static final int go_layout_price_hint2;
    public static final int go_layout_price_view;
    public static final int go_layout_pricebar = 2131298870;
    public static final int go_layout_unit_hint;
    public static final int go_layout_vol;
    public static final int go_market_and_currency_currency_heading = 2131298873;
    public static final int go_market_and_currency_currency_text;
    public static final int go_market_and_currency_market_text;
    public static final int go_market_and_currency_market_title = 2131298876;
    public static final int go_market_market_text;
    public static final int go_market_market_title = 2131298878;
    public static final int go_nowprice1_TV_YCLOSE;
    public static final int go_nowprice1_TV_YCLOSE_DATE;
    public static final int go_nowprice1_yclose_price_title;
    public static final int go_nowprice2_TV_NOWPRICE;
    public static final int go_nowprice2_TV_YCLOSE = 2131298883;
    public static final int go_nowprice2_nowprice_title;
    public static final int go_nowprice2_yclose_price_title = 2131298885;
    public static final int go_rb_any;
    public static final int go_rb_aon;
    public static final int go_rg_aon;
    public static final int go_sp_curr;
    public static final int go_title_currency = 2131298890;
    public static final int go_to_broker;
    public static final int go_tv_buy = 2131298892;
    public static final int go_tv_deal = 2131298893;
    public static final int go_tv_gtc_date;
    public static final int go_tv_preamount1;
    public static final int go_tv_preamount2;
    public static final int go_tv_sell = 2131298897;
    public static final int go_unit_title = 2131298898;
    public static final int gone = 2131298899;
    public static final int grid = 2131298902;
    public static final int gridView = 2131298903;
    public static final int gridView_area = 2131298904;
    public static final int group_divider = 2131298908;
    /**
     * Guideline values are not consecutive: 2131298931, then 2131298934, 2131298935, 2131298936,
     * and later 2131298940. A numeric suffix in the name says nothing about the value, so never
     * step through these by arithmetic.
     */
    public static final int guideline = 2131298931;
    public static final int guideline2 = 2131298934;
    public static final int guideline3 = 2131298935;
    public static final int guideline4 = 2131298936;
    public static final int guideline_bottom = 2131298940;
    public static final int guideline_v1 = 2131298962;
    public static final int guideline_v1_inside = 2131298963;
    public static final int guideline_v2 = 2131298964;
    public static final int guideline_v2_inside = 2131298965;
    public static final int guideline_v3 = 2131298966;
    public static final int guideline_v3_inside = 2131298967;
    public static final int guideline_v4 = 2131298968;
    public static final int guideline_v5 = 2131298969;
    public static final int head = 2131298980;
    public static final int head_back_button = 2131298982;
    public static final int head_close_button = 2131298985;
    public static final int head_layout = 2131298988;
    public static final int head_text = 2131298991;
    public static final int head_title = 2131298992;
    public static final int header = 2131298993;
    public static final int hi = 2131298998;
    public static final int hiSimple = 2131298999;
    public static final int hint_detail_title = 2131299003;
    public static final int history_func_btn = 2131299011;
    public static final int home = 2131299019;
    public static final int homeAsUp = 2131299020;
    public static final int honorRequest = 2131299026;
    public static final int horizontal_scroll_view = 2131299029;
    public static final int horn_img = 2131299030;
    public static final int hour = 2131299033;
    public static final int hsv_item_name;
    public static final int hybrid = 2131299035;
    public static final int ib_info;
    public static final int ib_info2;
    public static final int ib_tmp = 2131299040;
    public static final int ic_multi_account;
    public static final int icon;
    public static final int icon_group = 2131299064;
    public static final int icon_only = 2131299067;
    public static final int id_login;
    public static final int ifRoom = 2131299072;
    public static final int ignore = 2131299073;
    public static final int ignoreRequest = 2131299074;
    public static final int image;
    public static final int imageButton1 = 2131299080;
    public static final int imageButton_info_acc = 2131299081;
    /**
     * Names sort as text, not by their number suffix. imageView10 through imageView15 (2131299084
     * to 2131299089) come before imageView2 (2131299090). Iterating "imageView1..15" by value
     * would visit them out of suffix order.
     */
    public static final int imageView = 2131299082;
    public static final int imageView1 = 2131299083;
    /**
     * imageView10 = 2131299084 sits directly after imageView1 = 2131299083. Inserting another name
     * that sorts between them would land in that ordering slot, not at the end of the run.
     */
    public static final int imageView10 = 2131299084;
    public static final int imageView11 = 2131299085;
    public static final int imageView12 = 2131299086;
    public static final int imageView13 = 2131299087;
    public static final int imageView14 = 2131299088;
    public static final int imageView15 = 2131299089;
    public static final int imageView2 = 2131299090;
    public static final int imageView3 = 2131299091;
    public static final int imageView4 = 2131299092;
    public static final int imageView5 = 2131299093;
    /**
     * In the run from imageView5 = 2131299093 to imageView7 = 2131299095, this name has no value
     * given here. Its number cannot be assumed to be 2131299094 just because the neighbors leave
     * that gap.
     */
    public static final int imageView6;
    public static final int imageView7 = 2131299095;
    public static final int imageView8 = 2131299096;
    public static final int imageView9 = 2131299097;
    public static final int imageViewicon = 2131299099;
    public static final int img = 2131299109;
    public static final int imgUpDn = 2131299114;
    public static final int imgView;
    public static final int img_close = 2131299122;
    public static final int img_icon = 2131299128;
    public static final int img_read;
    public static final int img_search = 2131299143;
    public static final int img_type;
    public static final int img_vote_first = 2131299148;
    public static final int img_vote_menu;
    public static final int imv_show_mp = 2131299150;
    public static final int increment = 2131299155;
    public static final int index_name = 2131299159;
    public static final int index_price = 2131299160;
    public static final int index_price_change = 2131299161;
    public static final int info = 2131299173;
    public static final int info_image = 2131299180;
    public static final int inlayout = 2131299185;
    public static final int inside = 2131299194;
    public static final int insideSimple = 2131299195;
    public static final int invisible = 2131299207;
    public static final int invisible_view = 2131299209;
    public static final int invisible_view2 = 2131299210;
    public static final int io_account_detail;
    public static final int italic = 2131299214;
    public static final int item;
    public static final int item_imageview = 2131299279;
    public static final int item_name_animation_layout;
    public static final int item_touch_helper_previous_elevation = 2131299323;
    public static final int itemname = 2131299329;
    public static final int itemtype = 2131299330;
    public static final int ivMenuBackground = 2131299332;
    public static final int ivNextButton = 2131299333;
    public static final int ivPreviousButton = 2131299334;
    public static final int iv_back_inside_del;
    public static final int iv_back_inside_view;
    public static final int iv_base_fo_stop_move_add;
    public static final int iv_base_fo_stop_move_dec;
    public static final int iv_broker_number = 2131299339;
    public static final int iv_fo_move_add = 2131299340;
    public static final int iv_fo_move_dec = 2131299341;
    public static final int iv_fo_stop_add;
    public static final int iv_fo_stop_dec;
    public static final int iv_fo_stop_move_add;
    public static final int iv_fo_stop_move_dec;
    public static final int iv_fo_stop_two_add1;
    public static final int iv_fo_stop_two_add2;
    public static final int iv_fo_stop_two_dec1;
    public static final int iv_fo_stop_two_dec2;
    public static final int iv_item_list;
    public static final int iv_more;
    public static final int iv_option_state;
    public static final int iv_option_tactics_select;
    public static final int iv_order_back;
    public static final int iv_order_menu;
    public static final int iv_stm = 2131299357;
    public static final int iv_stop_two_add1 = 2131299358;
    public static final int iv_stop_two_add2 = 2131299359;
    public static final int iv_stop_two_dec1 = 2131299360;
    public static final int iv_stop_two_dec2 = 2131299361;
    public static final int iv_text_left;
    public static final int iv_text_right;
    public static final int jumpToEnd = 2131299365;
    public static final int jumpToStart = 2131299366;
    public static final int labeled = 2131299375;
    public static final int largeLabel = 2131299376;
    public static final int layout = 2131299382;
    public static final int layoutTop = 2131299388;
    /**
     * The capital T puts this name ahead of every lower-case layout_ field. That is why it appears
     * before layout_account_web_check = 2131299391.
     */
    public static final int layout_TabEoOrderOption;
    public static final int layout_account_web_check = 2131299391;
    public static final int layout_add_account_message = 2131299393;
    public static final int layout_back_inside;
    public static final int layout_back_inside_date;
    public static final int layout_back_inside_main = 2131299399;
    public static final int layout_back_inside_text;
    public static final int layout_back_inside_text_bottom;
    /**
     * Of the three layout_back_inside_text names, only the _up variant carries a value here
     * (2131299402). Code that needs the _bottom or plain variant must refer to those fields by
     * name, not by offset from this one.
     */
    public static final int layout_back_inside_text_up = 2131299402;
    public static final int layout_bar = 2131299403;
    public static final int layout_best5_title;
    public static final int layout_body = 2131299405;
    public static final int layout_bs = 2131299411;
    public static final int layout_bs1;
    public static final int layout_bs2;
    public static final int layout_btn_price = 2131299414;
    public static final int layout_button;
    public static final int layout_buy = 2131299416;
    public static final int layout_chairman_desc = 2131299417;
    public static final int layout_change_msg = 2131299418;
    public static final int layout_comfirm;
    public static final int layout_condition;
    public static final int layout_context_title = 2131299428;
    public static final int layout_curr = 2131299429;
    public static final int layout_curr_radio = 2131299430;
    public static final int layout_curracc = 2131299431;
    public static final int layout_deal_main;
    public static final int layout_describe = 2131299433;
    public static final int layout_detail_account_name = 2131299434;
    public static final int layout_detail_account_no = 2131299435;
    public static final int layout_detail_admit_matters_context;
    public static final int layout_detail_admit_matters_title;
    public static final int layout_detail_amount = 2131299438;
    public static final int layout_detail_discuss_matters_context;
    public static final int layout_detail_discuss_matters_title;
    public static final int layout_detail_item_vote = 2131299441;
    public static final int layout_detail_option_text;
    public static final int layout_detail_other_matters_context;
    public static final int layout_detail_other_matters_title;
    public static final int layout_detail_report_matters_context;
    public static final int layout_detail_report_matters_title;
    public static final int layout_detail_special_matters_context;
    public static final int layout_detail_special_matters_title;
    public static final int layout_detail_state;
    public static final int layout_detail_title;
    public static final int layout_detail_title_vote;
    public static final int layout_detail_vote_matters_context;
    public static final int layout_detail_vote_matters_title;
    public static final int layout_dialog_title_one = 2131299454;
    public static final int layout_dialog_title_three = 2131299455;
    public static final int layout_dialog_title_two = 2131299456;
    public static final int layout_direction = 2131299457;
    public static final int layout_edate = 2131299458;
    public static final int layout_entrust_main;
    public static final int layout_et_tpwd_eye = 2131299460;
    public static final int layout_experience;
    public static final int layout_fn_desc = 2131299464;
    public static final int layout_fn_name;
    public static final int layout_fo_price = 2131299466;
    public static final int layout_future;
    public static final int layout_future_best5 = 2131299469;
    public static final int layout_future_touch_best5 = 2131299470;
    public static final int layout_go_gtc = 2131299471;
    public static final int layout_go_market = 2131299472;
    public static final int layout_go_selset = 2131299473;
    public static final int layout_go_setupdeal = 2131299474;
    public static final int layout_gtcdate = 2131299475;
    public static final int layout_identity_type;
    public static final int layout_image1 = 2131299477;
    public static final int layout_in_out_bar;
    public static final int layout_kind = 2131299482;
    public static final int layout_last_revocation_time;
    public static final int layout_last_vote_time;
    public static final int layout_left = 2131299485;
    public static final int layout_load_info;
    public static final int layout_lottery;
    public static final int layout_month;
    public static final int layout_month2;
    public static final int layout_new_pw = 2131299492;
    public static final int layout_new_pw2 = 2131299493;
    public static final int layout_nowprice = 2131299494;
    public static final int layout_nowpriceinside;
    public static final int layout_option;
    public static final int layout_option_best5;
    public static final int layout_option_bs;
    public static final int layout_option_price;
    public static final int layout_option_tactics_title;
    public static final int layout_option_text = 2131299501;
    public static final int layout_option_type;
    public static final int layout_orcn = 2131299503;
    public static final int layout_orcn2;
    public static final int layout_ordertype;
    public static final int layout_orginalpw = 2131299506;
    public static final int layout_otrade = 2131299507;
    public static final int layout_otrade2;
    public static final int layout_preamount_tips = 2131299509;
    public static final int layout_preamount_value = 2131299510;
    public static final int layout_price;
    public static final int layout_price1;
    public static final int layout_price2;
    public static final int layout_priceseekbar;
    public static final int layout_productinside = 2131299515;
    public static final int layout_remind_text = 2131299516;
    public static final int layout_remind_text_move = 2131299517;
    public static final int layout_rule_option = 2131299520;
    public static final int layout_sdate = 2131299521;
    public static final int layout_sell = 2131299523;
    public static final int layout_showPWCB = 2131299525;
    public static final int layout_show_eo_price = 2131299526;
    public static final int layout_spreadsheet = 2131299527;
    public static final int layout_stop_move = 2131299528;
    public static final int layout_stprice;
    public static final int layout_stprice1;
    public static final int layout_stprice2;
    public static final int layout_tcurr = 2131299533;
    public static final int layout_text = 2131299534;
    public static final int layout_time_end;
    public static final int layout_time_start;
    public static final int layout_title_text = 2131299537;
    public static final int layout_touch = 2131299540;
    public static final int layout_touch1;
    public static final int layout_touch2;
    public static final int layout_touch3;
    public static final int layout_touch_end_date;
    public static final int layout_touch_end_time;
    public static final int layout_touch_min;
    public static final int layout_touch_price_fo;
    public static final int layout_touch_price_move;
    public static final int layout_touch_price_two;
    /**
     * The _V2 suffix is a separate field from layout_touch_price_two above. It has its own value,
     * 2131299550, and must not be treated as an alias of the unsuffixed name.
     */
    public static final int layout_touch_price_two_V2 = 2131299550;
    public static final int layout_touch_sec;
    public static final int layout_touch_start_date;
    public static final int layout_touch_start_time;
    public static final int layout_touch_time_end_date;
    public static final int layout_touch_time_end_time;
    public static final int layout_touch_time_start_date;
    public static final int layout_touch_time_start_time;
    public static final int layout_touch_vol_end_date;
    public static final int layout_touch_vol_end_time;
    public static final int layout_touch_vol_start_date;
    public static final int layout_touch_vol_start_time;
    public static final int layout_transaction_type = 2131299562;
    public static final int layout_twca_order_birthday = 2131299563;
    public static final int layout_twca_order_pw1 = 2131299564;
    public static final int layout_twca_order_pw2 = 2131299565;
    public static final int layout_type;
    public static final int layout_vol = 2131299567;
    public static final int layout_vol2;
    public static final int layout_vote_account_name = 2131299569;
    public static final int layout_vote_account_no = 2131299570;
    public static final int layout_vote_account_weight_votes = 2131299571;
    public static final int layout_vote_confirm_cancel;
    public static final int layout_vote_confirm_fix;
    public static final int layout_vote_confirm_fix_view;
    public static final int layout_vote_confirm_ok;
    public static final int layout_vote_confirm_view;
    public static final int layout_vote_delete;
    public static final int layout_vote_done_context = 2131299578;
    public static final int layout_vote_done_function;
    public static final int layout_vote_first_confirm;
    public static final int layout_vote_limit_function;
    public static final int layout_vote_main_context = 2131299582;
    public static final int layout_vote_main_option = 2131299583;
    public static final int layout_vote_matter_describe;
    public static final int layout_vote_no_function;
    public static final int layout_vote_query_load_info;
    public static final int layout_vote_query_title_name = 2131299587;
    public static final int layout_vote_rule_agree;
    public static final int layout_vote_rule_agree_no;
    public static final int layout_vote_search;
    public static final int layout_vote_select;
    public static final int layout_vote_time_limit = 2131299592;
    public static final int layout_vote_version = 2131299593;
    public static final int layout_weight_votes_infomation = 2131299594;
    public static final int layout_weights_vote = 2131299595;
    /**
     * Short names such as left and line sort before longer names that share their prefix. So left
     * comes before leftArrow = 2131299605, and line comes before line1, line2 and line3 =
     * 2131299727.
     */
    public static final int left;
    public static final int leftArrow = 2131299605;
    public static final int light = 2131299715;
    public static final int line;
    public static final int line1;
    public static final int line2;
    public static final int line3 = 2131299727;
    public static final int lineTxt = 2131299736;
}
