package com.drateto.function;

// Static final int view and resource identifiers used by the UI code.
public final class ViewIds {
    /**
     * Every initialized field here is a compile-time constant, so Java copies its value into each
     * class that reads it. After changing a number, recompile every class that uses the name, or
     * the old value stays in effect there.
     */
    public static final int BOTTOM_END = 2131296258;
    public static final int BOTTOM_START = 2131296259;
    /**
     * A static final field with no value here is a blank final. Java requires exactly one
     * assignment to it during class initialization. It is not a constant expression, so it is read
     * at run time rather than copied into callers, and it cannot be used as a switch case label.
     */
    public static final int BtnConditionValue;
    /**
     * The values are not contiguous. BtnDelete is 2131296284 and the next initialized field,
     * CB_ALERT_CHECK, is 2131296306, a gap of 22. Never derive one id by adding an offset to
     * another.
     */
    public static final int BtnDelete = 2131296284;
    public static final int BtnLeft;
    public static final int BtnRight;
    public static final int Btn_Alert_Add;
    public static final int Btn_left;
    /**
     * All initialized values shown are distinct, and they must stay distinct. If two names shared
     * a value, code comparing ids could not tell them apart. A switch using both names as case
     * labels would fail to compile with a duplicate label.
     */
    public static final int CB_ALERT_CHECK = 2131296306;
    public static final int CHECK_CN_FUNCTION = 2131296310;
    public static final int CHECK_CN_FUNCTION_DELAY = 2131296311;
    public static final int CHECK_HK_FUNCTION = 2131296312;
    public static final int CHECK_HK_FUNCTION_DELAY = 2131296313;
    public static final int CHECK_NGINX_TEST_SERVER = 2131296314;
    public static final int CHECK_OSF_FUNCTION = 2131296315;
    public static final int CHECK_TP_FUNCTION = 2131296316;
    public static final int CHECK_US_FUNCTION = 2131296317;
    public static final int CHECK_US_FUNCTION_DELAY = 2131296318;
    public static final int CHECK_WS_FUNCTION = 2131296319;
    public static final int Condition_Text = 2131296336;
    public static final int Description = 2131296344;
    public static final int EditConditionValue;
    public static final int FrameLayout1 = 2131296409;
    /**
     * Func_1 to Func_9 and Title_1 to Title_9 are separate blank finals, not an array. Code that
     * picks one by index has to name each field, for example in a switch or an explicit table.
     */
    public static final int Func_1;
    public static final int Func_2;
    public static final int Func_3;
    public static final int Func_4;
    public static final int Func_5;
    public static final int Func_6;
    public static final int Func_7;
    public static final int Func_8;
    public static final int Func_9;
    public static final int ImageDelete = 2131296442;
    public static final int ItemDate_Query = 2131296448;
    public static final int ItemDate_Selection = 2131296449;
    public static final int ItemDate_Text = 2131296450;
    public static final int ItemID_Input = 2131296451;
    public static final int ItemID_Text = 2131296452;
    public static final int ItemName_Text = 2131296453;
    public static final int ItemUnit_Decrease = 2131296454;
    public static final int ItemUnit_Increase = 2131296455;
    public static final int ItemUnit_Input = 2131296456;
    public static final int ItemUnit_Text = 2131296457;
    public static final int Layout_alert_check = 2131296507;
    public static final int LinearLayout1 = 2131296516;
    public static final int LinearLayout2 = 2131296517;
    public static final int Login_Message_ID = 2131296537;
    public static final int MinutePriceView;
    public static final int NO_DEBUG = 2131296547;
    public static final int Recyclerview;
    public static final int RelativeLayout1 = 2131296675;
    public static final int SHOW_ALL = 2131296679;
    public static final int SHOW_PATH = 2131296680;
    public static final int SHOW_PROGRESS = 2131296681;
    public static final int ScreenshotCacheBitmapDirtyKey = 2131296711;
    public static final int ScreenshotCacheBitmapKey = 2131296712;
    public static final int Spinner_CNPUSH = 2131296717;
    public static final int Spinner_CNQUERY = 2131296718;
    public static final int Spinner_DCNPUSH = 2131296721;
    public static final int Spinner_DCNQUERY = 2131296722;
    public static final int Spinner_DHKPUSH = 2131296723;
    public static final int Spinner_DHKQUERY = 2131296724;
    public static final int Spinner_DUSPUSH = 2131296725;
    public static final int Spinner_DUSQUERY = 2131296726;
    public static final int Spinner_HKPUSH = 2131296731;
    public static final int Spinner_HKQUERY = 2131296732;
    public static final int Spinner_OSFPUSH = 2131296741;
    public static final int Spinner_OSFQUERY = 2131296742;
    public static final int Spinner_Push = 2131296750;
    public static final int Spinner_Query = 2131296751;
    public static final int Spinner_TP = 2131296755;
    public static final int Spinner_USPUSH = 2131296757;
    public static final int Spinner_USQUERY = 2131296758;
    public static final int Spinner_WS = 2131296759;
    public static final int StockDetailContent;
    public static final int StockDetailScrollView;
    public static final int Stock_type_list;
    public static final int Strategy_Button1 = 2131296770;
    public static final int Strategy_Button2 = 2131296771;
    public static final int Strategy_Text = 2131296772;
    public static final int SubBtnLeft;
    public static final int TEXT_CNPUSH = 2131296776;
    public static final int TEXT_CNQUERY = 2131296777;
    public static final int TEXT_DCNPUSH = 2131296778;
    public static final int TEXT_DCNQUERY = 2131296779;
    public static final int TEXT_DHKPUSH = 2131296780;
    public static final int TEXT_DHKQUERY = 2131296781;
    public static final int TEXT_DUSPUSH = 2131296782;
    public static final int TEXT_DUSQUERY = 2131296783;
    public static final int TEXT_HKPUSH = 2131296784;
    public static final int TEXT_HKQUERY = 2131296785;
    public static final int TEXT_OSFPUSH = 2131296786;
    public static final int TEXT_OSFQUERY = 2131296787;
    public static final int TEXT_TP = 2131296788;
    public static final int TEXT_USPUSH = 2131296789;
    public static final int TEXT_USQUERY = 2131296790;
    public static final int TEXT_WS = 2131296791;
    public static final int TOP_END = 2131296793;
    public static final int TOP_START = 2131296794;
    public static final int TV_HIDE_STR = 2131296850;
    public static final int TV_MSG = 2131296866;
    public static final int TV_SHOW_STR = 2131296896;
    public static final int TV_STR = 2131296904;
    public static final int TV_STR2 = 2131296905;
    /**
     * TableRow01 to TableRow03 happen to be consecutive (2131297024, 2131297025, 2131297026).
     * Still, look each one up by name, because inserting a new name here can break that run.
     */
    public static final int TableRow01 = 2131297024;
    public static final int TableRow02 = 2131297025;
    public static final int TableRow03 = 2131297026;
    public static final int TextConditionCount = 2131297038;
    public static final int TextConditionCountSelect;
    public static final int TextConditionName = 2131297040;
    public static final int TextConditionSelect;
    public static final int TextConditionUnit;
    public static final int TextConditionValue = 2131297043;
    public static final int TextConditionValueFraction = 2131297044;
    public static final int TextNotificationCondition;
    public static final int TextNotificationCount;
    public static final int TextNotificationValue;
    public static final int TextStockID;
    public static final int TextStockTime;
    public static final int Text_Back;
    public static final int Title_1;
    public static final int Title_2;
    public static final int Title_3;
    public static final int Title_4;
    public static final int Title_5;
    public static final int Title_6;
    public static final int Title_7;
    public static final int Title_8;
    public static final int Title_9;
    public static final int TradeUnit_Query = 2131297078;
    public static final int TradeUnit_Selection = 2131297079;
    public static final int TradeUnit_Text = 2131297080;
    public static final int ViewAddAlert;
    public static final int ViewCount;
    public static final int ViewNotify;
    public static final int ViewShowAlert;
    public static final int ViewShowAlertList;
    public static final int ViewSubTitleAddAlert;
    public static final int ViewSubTitleShowAlert;
    public static final int ViewValue;
    public static final int ZoomBtnStage3Right;
    public static final int ability;
    public static final int aboutme_alert_txt = 2131297095;
    public static final int aboutme_alertlayout = 2131297096;
    public static final int aboutme_investment_txt = 2131297097;
    public static final int aboutme_investmentlayout = 2131297098;
    public static final int aboutme_message_txt = 2131297099;
    public static final int aboutme_messagelayout = 2131297100;
    public static final int aboutme_note_txt = 2131297101;
    public static final int aboutme_notelayout = 2131297102;
    public static final int accelerate = 2131297103;
    public static final int accessibility_action_clickable_span = 2131297104;
    /**
     * Because names sort as strings, the numbered ids do not follow numeric order.
     * accessibility_custom_action_0 is 2131297105, and adding 2 gives 2131297107, which is
     * accessibility_custom_action_10, not _2. _2 is 2131297117. To map an index to one of these
     * ids, use an explicit table.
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
    public static final int accessibility_custom_action_4 = 2131297131;
    public static final int accessibility_custom_action_5 = 2131297132;
    public static final int accessibility_custom_action_6 = 2131297133;
    public static final int accessibility_custom_action_7 = 2131297134;
    public static final int accessibility_custom_action_8 = 2131297135;
    public static final int accessibility_custom_action_9 = 2131297136;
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
     * action_layout has no value here, while its neighbours action_image (2131297198) and
     * action_menu_divider (2131297200) do. Its value is therefore fixed at class initialization
     * rather than at compile time. A switch over the action_* ids cannot include it as a case, so
     * compare it with if/else.
     */
    public static final int action_layout;
    public static final int action_menu_divider = 2131297200;
    public static final int action_menu_linearlayout = 2131297201;
    public static final int action_menu_listview1 = 2131297202;
    public static final int action_menu_presenter = 2131297203;
    public static final int action_mode_bar = 2131297204;
    public static final int action_mode_bar_stub = 2131297205;
    public static final int action_mode_close_button = 2131297206;
    public static final int action_text = 2131297207;
    /**
     * Many actionbar_* names mix blank finals with initialized constants. Check which kind a field
     * is before using it as a switch case label or inside another constant expression. Only the
     * initialized ones qualify.
     */
    public static final int actionbar;
    public static final int actionbar_back;
    public static final int actionbar_center = 2131297214;
    public static final int actionbar_close;
    public static final int actionbar_edit;
    public static final int actionbar_icon;
    public static final int actionbar_img_lottery;
    public static final int actionbar_layout = 2131297224;
    public static final int actionbar_left;
    public static final int actionbar_link = 2131297226;
    public static final int actionbar_main_layout = 2131297227;
    public static final int actionbar_mode;
    public static final int actionbar_page_left = 2131297229;
    public static final int actionbar_page_right = 2131297230;
    public static final int actionbar_price_title = 2131297231;
    public static final int actionbar_pricerefresh_btn = 2131297232;
    public static final int actionbar_radio;
    public static final int actionbar_refresh_btn = 2131297234;
    public static final int actionbar_right;
    public static final int actionbar_right_tv;
    public static final int actionbar_search_btn = 2131297239;
    public static final int actionbar_self_title = 2131297240;
    public static final int actionbar_showmode_btn = 2131297241;
    public static final int actionbar_smart_addnewcondition;
    public static final int actionbar_smart_addnewcondition_home;
    public static final int actionbar_smart_condition_edit;
    public static final int actionbar_smart_edit;
    public static final int actionbar_subtitle = 2131297247;
    public static final int actionbar_textTitle;
    public static final int actionbar_title;
    public static final int actionbar_title_sub;
    public static final int actionbar_zoom_left;
    public static final int actionbar_zoom_right;
    public static final int actionbar_zoom_smart_left;
    public static final int actionbar_zoom_smart_right;
    public static final int actions = 2131297261;
    public static final int activity_baseline;
    public static final int activity_chooser_view_content = 2131297269;
    public static final int activity_delay_hint;
    public static final int activity_full_screen_progress_bar;
    public static final int activity_live_video_view = 2131297272;
    public static final int activity_progress_bar;
    public static final int activity_root;
    public static final int activity_toolbar;
    public static final int ad_app_icon;
    public static final int ad_badge = 2131297277;
    public static final int ad_body;
    public static final int ad_headline;
    public static final int ad_notification_view;
    public static final int ad_template;
    public static final int adapter_nowprice_textview;
    public static final int adapter_otherprice_textview;
    public static final int adapter_range_textview;
    public static final int adapter_selfchoose_textview;
    public static final int add;
    public static final int add_btn;
    public static final int add_condition;
    public static final int add_custom;
    public static final int add_custom_checkbox;
    public static final int add_custom_dialog_content_edit_text;
    public static final int add_custom_dialog_content_title;
    public static final int add_custom_list_cancelall_btn;
    public static final int add_custom_list_gridiew;
    public static final int add_custom_list_group_btn;
    public static final int add_custom_list_selectall_btn;
    public static final int add_custom_list_top_layout = 2131297297;
    public static final int add_delete_news_imgview;
    public static final int add_excute__listview;
    public static final int add_excute_header = 2131297300;
    public static final int add_icon_title;
    public static final int add_layout;
    public static final int add_new_tabs;
    public static final int add_newstock_confirm_layout = 2131297304;
    public static final int add_remove_icon;
    public static final int add_remove_icon_title;
    public static final int add_smartchoose_viewpager;
    public static final int add_to_selfchoose = 2131297308;
    public static final int adddata_layout = 2131297309;
    public static final int addfriend;
    public static final int addgroup_popuplistview = 2131297311;
    public static final int addgroup_popuptitle = 2131297312;
    public static final int addition_news_count;
    public static final int addstock_bottom_codition;
    public static final int addstock_bottom_confirm;
    public static final int addstock_bottom_know;
    public static final int addstock_bottom_sureconfirm;
    public static final int adjornal_listview;
    public static final int adjust_height = 2131297319;
    public static final int adjust_width = 2131297320;
    public static final int advPrice = 2131297321;
    public static final int advPriceSimple = 2131297322;
    public static final int adview;
    public static final int adview_root;
    public static final int agree;
    public static final int agree_content1;
    public static final int agree_content3;
    public static final int agree_ok;
    public static final int alarm_setting_number_btn = 2131297335;
    public static final int alarm_setting_number_imgview;
    public static final int alert;
    public static final int alertTitle = 2131297338;
    public static final int alert_count = 2131297339;
    public static final int alert_icon = 2131297340;
    public static final int alert_name_layout;
    public static final int alignBounds = 2131297343;
    public static final int alignMargins = 2131297344;
    public static final int aligned = 2131297345;
    public static final int all_layout = 2131297349;
    public static final int all_list;
    public static final int all_list_title;
    public static final int allcol;
    public static final int already_choose_condition_count;
    public static final int already_confirm_condition_count;
    public static final int analysis_listview;
    public static final int analysis_top_title_layout;
    public static final int androidcht_ui_alerm_setting_confirm_button = 2131297363;
    public static final int androidcht_ui_alerm_setting_delete_button = 2131297364;
    /**
     * The androidcht_ui_* ids follow the same rules as the rest of the file. Initialized ones such
     * as androidcht_ui_calculating_tabcontent1 (2131297365) are constants, while blank ones such
     * as androidcht_ui_calculating_tabcontent1_calculating are read at run time. A rename must
     * update every reference by hand, because nothing ties a name to a layout element except its
     * value.
     */
    public static final int androidcht_ui_calculating_tabcontent1 = 2131297365;
    public static final int androidcht_ui_calculating_tabcontent1_calculating;
    public static final int androidcht_ui_calculating_tabcontent1_cash_dividends;
    public static final int androidcht_ui_calculating_tabcontent1_last_closing_price;
    public static final int androidcht_ui_calculating_tabcontent1_reference_price;
    public static final int androidcht_ui_calculating_tabcontent1_reference_price_title = 2131297370;
    public static final int androidcht_ui_calculating_tabcontent1_stock_dividends;
    public static final int androidcht_ui_calculating_tabcontent1_up = 2131297372;
    public static final int androidcht_ui_calculating_tabcontent2 = 2131297373;
    public static final int androidcht_ui_calculating_tabcontent2_buy_average_price;
    public static final int androidcht_ui_calculating_tabcontent2_buy_average_price_title = 2131297375;
    public static final int androidcht_ui_calculating_tabcontent2_buy_stock_amount;
    public static final int androidcht_ui_calculating_tabcontent2_buy_stock_amount_title = 2131297377;
    public static final int androidcht_ui_calculating_tabcontent2_calculating;
    public static final int androidcht_ui_calculating_tabcontent2_cash_dividends;
    public static final int androidcht_ui_calculating_tabcontent2_cash_dividends_title = 2131297380;
    public static final int androidcht_ui_calculating_tabcontent2_listitem_result = 2131297381;
    public static final int androidcht_ui_calculating_tabcontent2_listitem_title = 2131297382;
    public static final int androidcht_ui_calculating_tabcontent2_listview;
    public static final int androidcht_ui_calculating_tabcontent2_sell_average_price;
    public static final int androidcht_ui_calculating_tabcontent2_sell_average_price_title = 2131297385;
    public static final int androidcht_ui_calculating_tabcontent2_stock_dividends;
    public static final int androidcht_ui_calculating_tabcontent2_stock_dividends_title = 2131297387;
    public static final int androidcht_ui_custom_bottom_dialog = 2131297388;
    public static final int androidcht_ui_custom_bottom_dialog_button;
    public static final int androidcht_ui_custom_bottom_dialog_button_view = 2131297390;
    public static final int androidcht_ui_custom_bottom_dialog_button_view_control1;
    public static final int androidcht_ui_custom_bottom_dialog_button_view_control2;
    public static final int androidcht_ui_custom_bottom_dialog_button_view_control3;
    public static final int androidcht_ui_custom_bottom_dialog_button_view_control4;
    public static final int androidcht_ui_custom_bottom_dialog_listview = 2131297395;
    public static final int androidcht_ui_custom_bottom_dialog_titleTextView;
    public static final int androidcht_ui_finance_edit_confirm_button = 2131297397;
    public static final int androidcht_ui_finance_edit_delete_button = 2131297398;
    public static final int androidcht_ui_finance_edit_layout;
    public static final int androidcht_ui_input_type_alert_dialog = 2131297400;
    public static final int androidcht_ui_input_type_alert_dialog_edittext;
    public static final int androidcht_ui_invest_calculating_add_product_cancel_button;
    public static final int androidcht_ui_invest_calculating_add_product_confirm_button;
    public static final int androidcht_ui_invest_calculating_add_product_content_layout;
    public static final int androidcht_ui_invest_calculating_add_product_price;
    public static final int androidcht_ui_invest_calculating_add_product_prodinput;
    public static final int androidcht_ui_invest_calculating_add_product_prodname;
    public static final int androidcht_ui_invest_calculating_add_product_prodsearch;
    public static final int androidcht_ui_invest_calculating_add_product_stock_amount;
    public static final int androidcht_ui_invest_calculating_add_product_toolbar = 2131297410;
    public static final int androidcht_ui_invest_calculating_add_product_toolbar_buy;
    public static final int androidcht_ui_invest_calculating_add_product_toolbar_sell;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_amount = 2131297413;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_btn_cancel = 2131297414;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_btn_confirm = 2131297415;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_net_price = 2131297416;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_productname = 2131297417;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_title = 2131297418;
    public static final int androidcht_ui_invest_calculating_adjust_stocks_type = 2131297419;
    public static final int androidcht_ui_invest_calculating_fee_setting_btn_cancel = 2131297420;
    public static final int androidcht_ui_invest_calculating_fee_setting_btn_confirm = 2131297421;
    public static final int androidcht_ui_invest_calculating_fee_setting_btn_resetdefault = 2131297422;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount = 2131297423;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount_rail = 2131297424;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount_title = 2131297425;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_fee = 2131297426;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_fee_title = 2131297427;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax = 2131297428;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_loan = 2131297429;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_loan_title = 2131297430;
    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_title = 2131297431;
    public static final int androidcht_ui_invest_calculating_fee_setting_title = 2131297432;
    public static final int androidcht_ui_invest_calculating_indicator = 2131297433;
    public static final int androidcht_ui_invest_calculating_tabcontent1 = 2131297434;
    public static final int androidcht_ui_invest_calculating_tabcontent1_viewfliper_view = 2131297435;
    public static final int androidcht_ui_invest_calculating_tabcontent2 = 2131297436;
    public static final int androidcht_ui_invest_calculating_tabcontent_listview = 2131297437;
    /**
     * The last field is a blank final. Any field added after it must keep string order, so a name
     * starting with androidcht_ui_invest_calculating_t or later in that order belongs here or
     * below.
     */
    public static final int androidcht_ui_invest_calculating_title_totalprofitloss;
}
