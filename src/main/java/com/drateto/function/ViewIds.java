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

    /**
     * Each assigned value is an Android resource ID that the build generates, and the build can
     * renumber IDs whenever resources are added or removed. Compare these values only within the
     * running app, and never store them or send them anywhere as stable keys.
     */
    public static final int comprehensive_view_empty = R.id.comprehensive_view_empty;
    public static final int comprehensive_view_image_drag = R.id.comprehensive_view_image_drag;
    public static final int comprehensive_view_page_down;
    public static final int comprehensive_view_page_up;
    public static final int comprehensive_view_real_drag = R.id.comprehensive_view_real_drag;
    public static final int comprehensive_view_root = R.id.comprehensive_view_root;
    public static final int comprehensive_view_text_stock_id;
    public static final int comprehensive_view_text_stock_time;
    public static final int comprehensive_view_top;
    public static final int condition_counter_tv;
    public static final int condition_dialog_content = R.id.condition_dialog_content;
    public static final int confirmCode;
    public static final int confirm_btn;
    public static final int confirm_button = R.id.confirm_button;
    public static final int confirm_number_txt = R.id.confirm_number_txt;
    public static final int confirm_ps1 = R.id.confirm_ps1;
    public static final int constraintLayout;
    public static final int contain_upkey = R.id.contain_upkey;
    public static final int container = R.id.container;
    public static final int content;
    public static final int content01;
    public static final int content02 = R.id.content02;
    public static final int content03 = R.id.content03;
    public static final int content1 = R.id.content1;
    public static final int contentLayout;
    public static final int contentMsg;
    public static final int contentMsgLayout;
    public static final int contentPanel = R.id.contentPanel;
    public static final int contentView;
    public static final int content_analysis;
    public static final int content_author = R.id.content_author;
    public static final int content_background_color_view;
    public static final int content_bottom_menu;
    public static final int content_center = R.id.content_center;
    public static final int content_finance;
    public static final int content_frame;
    public static final int content_image = R.id.content_image;
    public static final int content_layout;
    public static final int content_left = R.id.content_left;
    public static final int content_left_layout = R.id.content_left_layout;
    public static final int content_listview;
    public static final int content_money;
    public static final int content_right = R.id.content_right;
    public static final int content_right_layout = R.id.content_right_layout;
    public static final int content_root;
    public static final int content_scrollview;
    public static final int content_title_bar_layout = R.id.content_title_bar_layout;
    public static final int content_type;
    public static final int content_view;
    public static final int contentfram_smart_viewpager;
    public static final int coordinator = R.id.coordinator;
    public static final int cos = R.id.cos;
    public static final int count;
    public static final int count_edittext = R.id.count_edittext;
    public static final int count_of_delete_stocks;
    public static final int count_of_stocks;
    public static final int count_stocks_txt;
    public static final int count_title = R.id.count_title;
    public static final int count_total_txt;
    public static final int coverflow = R.id.coverflow;
    public static final int cpchange_page_layout = R.id.cpchange_page_layout;
    public static final int cpleft_content_layout = R.id.cpleft_content_layout;
    public static final int cppage_countA_txt = R.id.cppage_countA_txt;
    public static final int cppage_countB_txt = R.id.cppage_countB_txt;
    public static final int cppage_countC_txt = R.id.cppage_countC_txt;
    public static final int cppage_count_layout = R.id.cppage_count_layout;
    public static final int cppage_down_btn = R.id.cppage_down_btn;
    public static final int cppage_down_layout = R.id.cppage_down_layout;
    public static final int cppage_up_btn = R.id.cppage_up_btn;
    public static final int cppage_up_layout = R.id.cppage_up_layout;
    public static final int cross_day_listview;
    public static final int cross_exchange_expanablelistview;
    public static final int cross_exchange_main_title;
    public static final int cross_exchange_title_column_data;
    public static final int cross_exchange_title_column_name;
    public static final int cross_view = R.id.cross_view;
    public static final int csVolume = R.id.csVolume;
    public static final int csVolumeSimple = R.id.csVolumeSimple;
    public static final int cta;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int custom_alertdialog_view_edit;
    public static final int custom_content = R.id.custom_content;
    public static final int custom_contentv3;
    public static final int custom_divide_under_line = R.id.custom_divide_under_line;
    public static final int custom_function = R.id.custom_function;
    public static final int custom_function_content = R.id.custom_function_content;
    public static final int custom_horizontalScrollView1 = R.id.custom_horizontalScrollView1;
    public static final int custom_ip_button_cancel = R.id.custom_ip_button_cancel;
    public static final int custom_ip_button_layout = R.id.custom_ip_button_layout;
    public static final int custom_ip_button_offical_site = R.id.custom_ip_button_offical_site;
    public static final int custom_ip_button_test_site = R.id.custom_ip_button_test_site;
    public static final int custom_list_func_btn;
    public static final int custom_listview;
    public static final int custom_scrollview_layout = R.id.custom_scrollview_layout;
    public static final int customlist = R.id.customlist;
    public static final int cut = R.id.cut;
    public static final int dark = R.id.dark;
    public static final int dataBinding = R.id.dataBinding;
    public static final int dataLayout;
    public static final int dataName = R.id.dataName;
    public static final int dataValue = R.id.dataValue;
    public static final int data_a = R.id.data_a;
    public static final int data_a_down = R.id.data_a_down;
    public static final int data_a_up = R.id.data_a_up;
    public static final int data_b = R.id.data_b;
    public static final int data_b_down = R.id.data_b_down;
    public static final int data_b_up = R.id.data_b_up;
    public static final int data_c = R.id.data_c;
    public static final int data_c_down = R.id.data_c_down;
    public static final int data_c_up = R.id.data_c_up;
    public static final int data_d = R.id.data_d;
    public static final int data_d_down = R.id.data_d_down;
    public static final int data_d_up = R.id.data_d_up;
    public static final int data_layout = R.id.data_layout;
    public static final int date;
    public static final int date1_title;
    public static final int date2_title;
    public static final int dateSimple = R.id.dateSimple;
    public static final int date_down = R.id.date_down;
    public static final int date_picker_actions = R.id.date_picker_actions;
    public static final int date_select_layout;
    public static final int date_select_layout2;
    public static final int date_title;
    public static final int date_up = R.id.date_up;
    public static final int day_list;
    public static final int day_trend_date;
    public static final int day_trend_title;
    public static final int daytrade_icon;
    public static final int deal;
    public static final int dealAdv = R.id.dealAdv;
    public static final int dealLand = R.id.dealLand;
    public static final int dealLandGrid = R.id.dealLandGrid;
    public static final int dealMinute = R.id.dealMinute;
    public static final int deal_count = R.id.deal_count;
    public static final int deal_count_title = R.id.deal_count_title;
    public static final int deal_extend_notift_checkbox_layout;
    public static final int deal_extend_notift_checkbox_title;
    public static final int deal_extend_notify_off;
    public static final int deal_extend_notify_on;
    public static final int deal_music_checkbox;
    public static final int deal_notify_off;
    public static final int deal_notify_on;
    public static final int deal_price = R.id.deal_price;
    public static final int deal_price_line = R.id.deal_price_line;
    public static final int deal_price_title = R.id.deal_price_title;
    public static final int deal_tv;
    public static final int deal_vibrate_checkbox;
    public static final int deal_vol_option_list = R.id.deal_vol_option_list;
    public static final int dealer_title;
    public static final int dec = R.id.dec;
    public static final int decelerate = R.id.decelerate;
    public static final int decelerateAndComplete = R.id.decelerateAndComplete;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int deduction_layout = R.id.deduction_layout;
    public static final int deduction_switch;
    public static final int deduction_tv;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int delay_item = R.id.delay_item;
    public static final int delay_message;
    public static final int delay_text_msg;
    public static final int delete;
    public static final int delete_alarm_imgview;
    public static final int delete_all;
    public static final int delete_layout;
    public static final int delete_total;
    public static final int delete_trash_icon = R.id.delete_trash_icon;
    public static final int deletecontent_number_imgview;
    public static final int delimg_layout = R.id.delimg_layout;
    public static final int deltaRelative = R.id.deltaRelative;
    public static final int deny;
    public static final int description;
    public static final int description_ll = R.id.description_ll;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = R.id.design_navigation_view;
    public static final int detail;
    public static final int detail_quote_down;
    public static final int detail_quote_up;
    public static final int detail_title = R.id.detail_title;
    public static final int detailpage_down_btn = R.id.detailpage_down_btn;
    public static final int detailpage_up_btn = R.id.detailpage_up_btn;
    public static final int diagram = R.id.diagram;
    public static final int diagramNC1;
    public static final int diagramNC_investor_vol;
    public static final int diagramNC_total_vol;
    public static final int diagramNC_vol;
    public static final int diagram_big_nc = R.id.diagram_big_nc;
    public static final int diagram_layout;
    public static final int diagram_nc;
    public static final int diagram_small_nc;
    public static final int dialog_button = R.id.dialog_button;
    public static final int dialog_button_cancel;
    public static final int dialog_button_center = R.id.dialog_button_center;
    public static final int dialog_button_confirm;
    public static final int dialog_button_divider = R.id.dialog_button_divider;
    public static final int dialog_button_divider2 = R.id.dialog_button_divider2;
    public static final int dialog_textView_to_show = R.id.dialog_textView_to_show;
    public static final int difference;
    public static final int divide;
    public static final int divide_line;
    public static final int divide_under_line = R.id.divide_under_line;
    public static final int divider;
    public static final int dn_btn;
    public static final int dn_layout;
    public static final int dot_layout;
    public static final int down;
    public static final int downTxt = R.id.downTxt;
    public static final int down_forkey = R.id.down_forkey;
    public static final int down_last_msg;
    public static final int down_refresh_layout = R.id.down_refresh_layout;
    public static final int down_title;
    public static final int down_trend_data_one_layout;
    public static final int down_trend_data_two_layout;
    public static final int down_trend_top_title_layout;
    public static final int down_update_time;
    public static final int down_update_time_layout;
    public static final int down_update_time_value;
    public static final int download_threebambao_layout = R.id.download_threebambao_layout;
    public static final int download_threebambao_phone_layout = R.id.download_threebambao_phone_layout;
    public static final int download_threebambao_phone_subtxt = R.id.download_threebambao_phone_subtxt;
    public static final int download_threebambao_phone_txt = R.id.download_threebambao_phone_txt;
    public static final int download_threebambao_subtxt = R.id.download_threebambao_subtxt;
    public static final int download_threebambao_txt = R.id.download_threebambao_txt;
    public static final int dragDown = R.id.dragDown;
    public static final int dragEnd = R.id.dragEnd;
    public static final int dragLayer;
    public static final int dragLeft = R.id.dragLeft;
    public static final int dragRight = R.id.dragRight;
    public static final int dragStart = R.id.dragStart;
    public static final int dragUp = R.id.dragUp;
    public static final int drag_icon;
    public static final int drag_icon_title;
    public static final int drawer;
    public static final int drawerLayout;
    public static final int dropdown_menu = R.id.dropdown_menu;
    public static final int easeIn = R.id.easeIn;
    public static final int easeInOut = R.id.easeInOut;
    public static final int easeOut = R.id.easeOut;
    public static final int easy_action_center_title = R.id.easy_action_center_title;
    public static final int easy_deatil_rtdiagram = R.id.easy_deatil_rtdiagram;
    public static final int easy_detail_viewpager = R.id.easy_detail_viewpager;
    public static final int easy_gridchangepercent = R.id.easy_gridchangepercent;
    public static final int easy_gridupdn = R.id.easy_gridupdn;
    public static final int easy_left = R.id.easy_left;
    public static final int easy_list_productcode = R.id.easy_list_productcode;
    public static final int easy_list_productname = R.id.easy_list_productname;
    public static final int easy_price_line = R.id.easy_price_line;
    public static final int easy_product_price = R.id.easy_product_price;
    public static final int easy_range_line = R.id.easy_range_line;
    public static final int easy_right = R.id.easy_right;
    public static final int easy_updn_line = R.id.easy_updn_line;
    public static final int easyfund_adapter_mainlayout = R.id.easyfund_adapter_mainlayout;
    public static final int easyfund_volumeProgressBar = R.id.easyfund_volumeProgressBar;
    public static final int easytabs2 = R.id.easytabs2;
    public static final int easytabs_detail = R.id.easytabs_detail;
    public static final int easytabs_self = R.id.easytabs_self;
    /**
     * The edge_index_panel_* IDs form numbered sets, where the suffix selects one panel slot. Code
     * that builds these names from a slot number can only reach a suffix that is declared below.
     * For example, volume has only _1 and _2, while most other sets run from _1 to _4.
     */
    public static final int edge_index_panel_deal_1 = R.id.edge_index_panel_deal_1;
    public static final int edge_index_panel_deal_2 = R.id.edge_index_panel_deal_2;
    public static final int edge_index_panel_deal_3 = R.id.edge_index_panel_deal_3;
    public static final int edge_index_panel_deal_4 = R.id.edge_index_panel_deal_4;
    public static final int edge_index_panel_item_status_1 = R.id.edge_index_panel_item_status_1;
    public static final int edge_index_panel_item_status_2 = R.id.edge_index_panel_item_status_2;
    public static final int edge_index_panel_item_status_3 = R.id.edge_index_panel_item_status_3;
    public static final int edge_index_panel_item_status_4 = R.id.edge_index_panel_item_status_4;
    public static final int edge_index_panel_name_1 = R.id.edge_index_panel_name_1;
    public static final int edge_index_panel_name_2 = R.id.edge_index_panel_name_2;
    public static final int edge_index_panel_name_3 = R.id.edge_index_panel_name_3;
    public static final int edge_index_panel_name_4 = R.id.edge_index_panel_name_4;
    public static final int edge_index_panel_name_zone_1 = R.id.edge_index_panel_name_zone_1;
    public static final int edge_index_panel_name_zone_2 = R.id.edge_index_panel_name_zone_2;
    public static final int edge_index_panel_name_zone_3 = R.id.edge_index_panel_name_zone_3;
    public static final int edge_index_panel_name_zone_4 = R.id.edge_index_panel_name_zone_4;
    public static final int edge_index_panel_normal_1 = R.id.edge_index_panel_normal_1;
    public static final int edge_index_panel_normal_2 = R.id.edge_index_panel_normal_2;
    public static final int edge_index_panel_normal_3 = R.id.edge_index_panel_normal_3;
    public static final int edge_index_panel_normal_4 = R.id.edge_index_panel_normal_4;
    public static final int edge_index_panel_pin_1 = R.id.edge_index_panel_pin_1;
    public static final int edge_index_panel_pin_2 = R.id.edge_index_panel_pin_2;
    public static final int edge_index_panel_pin_3 = R.id.edge_index_panel_pin_3;
    public static final int edge_index_panel_pin_4 = R.id.edge_index_panel_pin_4;
    public static final int edge_index_panel_price_status_1 = R.id.edge_index_panel_price_status_1;
    public static final int edge_index_panel_price_status_2 = R.id.edge_index_panel_price_status_2;
    public static final int edge_index_panel_price_status_3 = R.id.edge_index_panel_price_status_3;
    public static final int edge_index_panel_price_status_4 = R.id.edge_index_panel_price_status_4;
    public static final int edge_index_panel_progressbar_1 = R.id.edge_index_panel_progressbar_1;
    public static final int edge_index_panel_progressbar_2 = R.id.edge_index_panel_progressbar_2;
    public static final int edge_index_panel_progressbar_3 = R.id.edge_index_panel_progressbar_3;
    public static final int edge_index_panel_progressbar_4 = R.id.edge_index_panel_progressbar_4;
    public static final int edge_index_panel_range_1 = R.id.edge_index_panel_range_1;
    public static final int edge_index_panel_range_2 = R.id.edge_index_panel_range_2;
    public static final int edge_index_panel_range_3 = R.id.edge_index_panel_range_3;
    public static final int edge_index_panel_range_4 = R.id.edge_index_panel_range_4;
    public static final int edge_index_panel_refresh_zone_1 = R.id.edge_index_panel_refresh_zone_1;
    public static final int edge_index_panel_refresh_zone_2 = R.id.edge_index_panel_refresh_zone_2;
    public static final int edge_index_panel_refresh_zone_3 = R.id.edge_index_panel_refresh_zone_3;
    public static final int edge_index_panel_refresh_zone_4 = R.id.edge_index_panel_refresh_zone_4;
    public static final int edge_index_panel_time_1 = R.id.edge_index_panel_time_1;
    public static final int edge_index_panel_time_2 = R.id.edge_index_panel_time_2;
    public static final int edge_index_panel_time_3 = R.id.edge_index_panel_time_3;
    public static final int edge_index_panel_time_4 = R.id.edge_index_panel_time_4;
    public static final int edge_index_panel_volume_1 = R.id.edge_index_panel_volume_1;
    public static final int edge_index_panel_volume_2 = R.id.edge_index_panel_volume_2;
    public static final int edge_index_root = R.id.edge_index_root;
    public static final int edge_news_date_1 = R.id.edge_news_date_1;
    public static final int edge_news_date_2 = R.id.edge_news_date_2;
    public static final int edge_news_no_1 = R.id.edge_news_no_1;
    public static final int edge_news_no_2 = R.id.edge_news_no_2;
    public static final int edge_news_panel_progressbar = R.id.edge_news_panel_progressbar;
    public static final int edge_news_panel_refresh = R.id.edge_news_panel_refresh;
    public static final int edge_news_panel_refresh_zone = R.id.edge_news_panel_refresh_zone;
    public static final int edge_news_panel_root = R.id.edge_news_panel_root;
    public static final int edge_news_root = R.id.edge_news_root;
    public static final int edge_news_title_1 = R.id.edge_news_title_1;
    public static final int edge_news_title_2 = R.id.edge_news_title_2;
    public static final int edge_no_group_view_text = R.id.edge_no_group_view_text;
    public static final int edge_root = R.id.edge_root;
    public static final int edit;
    public static final int editText;
    public static final int edit_address = R.id.edit_address;
    public static final int edit_answer = R.id.edit_answer;
    public static final int edit_back_btn;
    public static final int edit_birthday = R.id.edit_birthday;
    public static final int edit_content = R.id.edit_content;
    public static final int edit_description = R.id.edit_description;
    public static final int edit_group_rightbtn = R.id.edit_group_rightbtn;
    public static final int edit_id = R.id.edit_id;
    public static final int edit_job = R.id.edit_job;
    public static final int edit_mail = R.id.edit_mail;
    public static final int edit_mobile = R.id.edit_mobile;
    public static final int edit_name = R.id.edit_name;
    public static final int edit_nickname = R.id.edit_nickname;
    public static final int edit_old_password = R.id.edit_old_password;
    public static final int edit_page = R.id.edit_page;
    public static final int edit_password = R.id.edit_password;
    public static final int edit_password2 = R.id.edit_password2;
    public static final int edit_photo = R.id.edit_photo;
    public static final int edit_post = R.id.edit_post;
    public static final int edit_post_title = R.id.edit_post_title;
    public static final int edit_privacy = R.id.edit_privacy;
    public static final int edit_pw = R.id.edit_pw;
    public static final int edit_pw2 = R.id.edit_pw2;
    public static final int edit_qq = R.id.edit_qq;
    public static final int edit_query = R.id.edit_query;
    public static final int edit_question = R.id.edit_question;
    public static final int edit_remind_add_fans = R.id.edit_remind_add_fans;
    public static final int edit_remind_comment = R.id.edit_remind_comment;
    public static final int edit_remind_talk_me = R.id.edit_remind_talk_me;
    public static final int edit_repost = R.id.edit_repost;
    public static final int edit_sex = R.id.edit_sex;
    public static final int edit_weibo = R.id.edit_weibo;
    public static final int editext = R.id.editext;
    public static final int editlist = R.id.editlist;
    public static final int edittext_search;
    public static final int edittv;
    public static final int edt_param_value;
    public static final int effect_text = R.id.effect_text;
    public static final int eight;
    public static final int empty;
    public static final int empty_custom_txtone;
    public static final int empty_layout;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int enter_btn;
    public static final int error;
    public static final int example1 = R.id.example1;
    public static final int example2 = R.id.example2;
    public static final int example3 = R.id.example3;
    public static final int example4 = R.id.example4;
    public static final int example5 = R.id.example5;
    public static final int exit_text = R.id.exit_text;
    public static final int expanable_group_img = R.id.expanable_group_img;
    public static final int expanable_grouptitle_txt = R.id.expanable_grouptitle_txt;
    public static final int expanablelistview;
    public static final int expand;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expand_list = R.id.expand_list;
    public static final int expand_tv;
    public static final int expandable_listview;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int expandlistview = R.id.expandlistview;
    public static final int expendlistview;
    public static final int extend_notift_checkbox_layout;
    public static final int extend_notift_checkbox_title;
    public static final int extend_notify_off;
    public static final int extend_notify_on;
    public static final int extra_content;
    public static final int extra_description;
    public static final int extra_layout;
    public static final int extra_setting_title = R.id.extra_setting_title;
    public static final int f10_list;
    public static final int fade = R.id.fade;
    public static final int favorite_list;
    public static final int favorite_list_title;
    public static final int featured_condition_confirm;
    public static final int featured_condition_group;
    public static final int features_listview;
    public static final int fill = R.id.fill;
    public static final int filled = R.id.filled;
    public static final int finance_analysis_list = R.id.finance_analysis_list;
    public static final int finance_content = R.id.finance_content;
    public static final int finance_content_0;
    public static final int finance_content_1;
    public static final int finance_content_2;
    public static final int finance_content_3;
    public static final int finance_content_4;
    public static final int finance_content_5;
    public static final int finance_content_6;
    public static final int finance_content_layout = R.id.finance_content_layout;
    public static final int finance_drawer;
    public static final int finance_handle;
    public static final int finance_list_column_one = R.id.finance_list_column_one;
    public static final int finance_list_column_three = R.id.finance_list_column_three;
    public static final int finance_list_column_two = R.id.finance_list_column_two;
    public static final int finance_list_expandlistview = R.id.finance_list_expandlistview;
    public static final int finance_list_item_code;
    public static final int finance_list_item_description;
    public static final int finance_list_item_row_layout;
    public static final int finance_list_maamger_header_progressbar;
    public static final int finance_list_maamger_header_text;
    public static final int finance_list_manager_header;
    public static final int finance_list_manager_header_group;
    public static final int finance_list_manager_header_group2;
    public static final int finance_list_manager_main_body;
    public static final int finance_list_manager_main_layout;
    public static final int finance_list_manager_main_title;
    public static final int finance_list_manager_viewpager;
    public static final int finance_list_manager_viewpager_indicator = R.id.finance_list_manager_viewpager_indicator;
    public static final int finance_list_manager_viewpager_main_body = R.id.finance_list_manager_viewpager_main_body;
    public static final int finance_list_no_data = R.id.finance_list_no_data;
    public static final int finance_list_title = R.id.finance_list_title;
    public static final int finance_listview;
    public static final int first;
    public static final int first_layout = R.id.first_layout;
    public static final int first_layout_author = R.id.first_layout_author;
    public static final int first_tick_column;
    public static final int first_tick_title;
    public static final int first_title;
    public static final int first_top_stocklayout = R.id.first_top_stocklayout;
    public static final int first_tv;
    public static final int five;
    public static final int five_min_up_dn_stock = R.id.five_min_up_dn_stock;
    public static final int fixed = R.id.fixed;
    public static final int flap = R.id.flap;
    public static final int flapSimple = R.id.flapSimple;
    public static final int flip = R.id.flip;
    public static final int floating = R.id.floating;
    public static final int fo_item_title_text_center_3 = R.id.fo_item_title_text_center_3;
    public static final int fo_item_title_text_left_3 = R.id.fo_item_title_text_left_3;
    public static final int fo_item_title_text_right_3 = R.id.fo_item_title_text_right_3;
    public static final int focus_frequency_title;
    public static final int focusline_id;
    public static final int font;
    public static final int font_minus;
    public static final int font_plus;
    public static final int footer = R.id.footer;
    public static final int for_keyboard_layout = R.id.for_keyboard_layout;
    public static final int foreign_title;
    public static final int forever = R.id.forever;
    public static final int formula_name;
    public static final int formula_name_title;
    public static final int formula_name_title_2;
    public static final int formula_setting_icon;
    public static final int formula_setting_icon_title;
    public static final int four;
    public static final int four_season_end_arrow_icon;
    public static final int four_season_time_arrow_icon;
    public static final int four_season_title_layout;
    public static final int fourth_title;
    public static final int fragment;
    public static final int fragmentLayoutCenter1 = R.id.fragmentLayoutCenter1;
    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
    public static final int fragment_detail_quote = R.id.fragment_detail_quote;
    public static final int fragment_detail_quote_frame = R.id.fragment_detail_quote_frame;
    public static final int fragment_frame;
    public static final int fragment_stock_detail_old;
    public static final int frame_frequency;
    public static final int frame_layer;
    public static final int frame_layout;
    public static final int frame_param;
    public static final int frequencySelect;
    public static final int frequencySelectInnerLayout;
    public static final int frequencySelectLayout;
    public static final int frequencySelectLayoutStage2;
    public static final int frequencySelectLayoutStage3;
    public static final int frequencySelectStage2 = R.id.frequencySelectStage2;
    public static final int frequencySelectStage3;
    public static final int frequency_day;
    public static final int frequency_minute_1;
    public static final int frequency_minute_15;
    public static final int frequency_minute_3;
    public static final int frequency_minute_30;
    public static final int frequency_minute_5;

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

	/**
	 * Every value given in this class is distinct and larger than the value declared before it. A
	 * repeated number would make two names look up the same widget, so a new entry needs a number
	 * no other name uses.
	 */
	public static final int legal_person_function_name;
	public static final int legal_person_function_root;
	public static final int legal_person_function_type_open_interest;
	/**
	 * Fields given a literal value are compile-time constants. javac copies the number into every
	 * class that reads them, and they can serve as switch case labels. After changing one here,
	 * every class that reads it has to be recompiled, or it keeps the old number.
	 */
	public static final int legal_person_function_type_root = 2131299692;
	public static final int legal_person_function_type_volume;
	public static final int legal_person_image_button_root;
	public static final int legal_person_investment_trust_text;
	public static final int legal_person_investment_trust_value;
	public static final int legal_person_list;
	public static final int legal_person_rotation;
	public static final int legal_person_rotation_image;
	public static final int legal_person_show_diagram_mode = 2131299700;
	public static final int legal_person_title;
	public static final int legal_person_title_date;
	public static final int legal_person_title_dealer;
	public static final int legal_person_title_foreign_investors;
	public static final int legal_person_title_investment_trust;
	public static final int legal_person_title_total;
	public static final int legal_person_title_total_image;
	public static final int legal_person_title_total_image_root;
	public static final int legal_person_total_image;
	public static final int legal_person_total_image_root;
	public static final int legal_person_total_text;
	public static final int legal_person_total_value;
	public static final int legal_person_type;
	public static final int legal_person_type_image;
	public static final int light = 2131299715;
	public static final int light_deal;
	public static final int light_updn;
	public static final int line;
	/**
	 * Numbers follow name order, not the digit in the name. line0 = 2131299719 and line10 =
	 * 2131299721 both come before line4 = 2131299728, so line0 plus an offset does not reach
	 * lineN. Only line4 through line9 step by one, from 2131299728 to 2131299733.
	 */
	public static final int line0 = 2131299719;
	public static final int line1;
	public static final int line10 = 2131299721;
	public static final int line11 = 2131299722;
	public static final int line12 = 2131299723;
	public static final int line13 = 2131299724;
	public static final int line14 = 2131299725;
	public static final int line2;
	public static final int line3;
	public static final int line4 = 2131299728;
	public static final int line5 = 2131299729;
	public static final int line6 = 2131299730;
	public static final int line7 = 2131299731;
	public static final int line8 = 2131299732;
	public static final int line9 = 2131299733;
	public static final int lineLA = 2131299734;
	public static final int lineRA = 2131299735;
	public static final int lineTxt = 2131299736;
	public static final int line_bottom;
	public static final int line_closebar = 2131299738;
	public static final int line_four = 2131299739;
	public static final int line_kbar = 2131299740;
	/**
	 * line_one (2131299741) is a different id from line1, and line_two (2131299750) from line2. A
	 * lookup by one name does not find a view declared under the other.
	 */
	public static final int line_one = 2131299741;
	public static final int line_one_left_title;
	public static final int line_one_left_value;
	public static final int line_one_right_title;
	public static final int line_one_right_value;
	public static final int line_switch_down = 2131299746;
	public static final int line_switch_up = 2131299747;
	public static final int line_three = 2131299748;
	public static final int line_top;
	public static final int line_two = 2131299750;
	public static final int line_two_left_title;
	public static final int line_two_left_value;
	public static final int line_two_right_title;
	public static final int line_two_right_value;
	public static final int line_usbar = 2131299755;
	public static final int linear = 2131299756;
	public static final int linearLayout1 = 2131299758;
	public static final int linearLayoutPage = 2131299763;
	public static final int linearLayoutRight;
	public static final int linear_layout = 2131299769;
	public static final int linear_stock_tab = 2131299770;
	public static final int link;
	public static final int list;
	public static final int listMode = 2131299776;
	public static final int listView;
	public static final int listView1;
	public static final int list_bar = 2131299779;
	public static final int list_item;
	/**
	 * Columns 10 to 15 (2131299782 to 2131299787) sit between list_item_column_1 = 2131299781 and
	 * list_item_column_2 = 2131299788. Column 2 is therefore column_1 + 7, not column_1 + 1. Only
	 * columns 2 to 9 run consecutively, so picking a column by index needs its own mapping to
	 * these constants.
	 */
	public static final int list_item_column_1 = 2131299781;
	public static final int list_item_column_10 = 2131299782;
	public static final int list_item_column_11 = 2131299783;
	public static final int list_item_column_12 = 2131299784;
	public static final int list_item_column_13 = 2131299785;
	public static final int list_item_column_14 = 2131299786;
	public static final int list_item_column_15 = 2131299787;
	public static final int list_item_column_2 = 2131299788;
	public static final int list_item_column_3 = 2131299789;
	public static final int list_item_column_4 = 2131299790;
	public static final int list_item_column_5 = 2131299791;
	public static final int list_item_column_6 = 2131299792;
	public static final int list_item_column_7 = 2131299793;
	public static final int list_item_column_8 = 2131299794;
	public static final int list_item_column_9 = 2131299795;
	public static final int list_item_cross_exchange_column_data;
	public static final int list_item_cross_exchange_column_name;
	public static final int list_item_cross_exchange_column_name_line;
	public static final int list_item_cross_exchange_main_title;
	public static final int list_item_cross_exchange_right_data_textview;
	public static final int list_item_option_t_frame_column_row;
	public static final int list_item_option_t_left_column_data;
	public static final int list_item_option_t_middle_column_data;
	public static final int list_item_option_t_right_column_data;
	public static final int list_item_stock_warrant_list_column_data;
	public static final int list_item_stock_warrant_list_column_name;
	public static final int list_item_stock_warrant_list_column_name_line;
	public static final int list_item_stock_warrant_list_main_title;
	public static final int list_item_stock_warrant_list_right_data_textview;
	public static final int list_left = 2131299812;
	public static final int list_main_title;
	public static final int list_right = 2131299814;
	public static final int list_set;
	public static final int list_subject1;
	public static final int list_subject2;
	public static final int list_subject3;
	public static final int list_subject4;
	public static final int list_title;
	public static final int list_view_title;
	public static final int listiew;
	public static final int listitem4_image = 2131299823;
	public static final int listitem4_textv01 = 2131299824;
	public static final int listitem4_textv02 = 2131299825;
	/**
	 * listview differs from listView only in case, and Java treats them as separate constants.
	 * listView1, listiew and the listview_ names are separate fields as well, so each has to be
	 * used by its exact spelling.
	 */
	public static final int listview;
	public static final int listview_all = 2131299828;
	public static final int listview_down = 2131299829;
	public static final int listview_friend = 2131299831;
	public static final int listview_guba_author = 2131299832;
	public static final int listview_guba_bar = 2131299833;
	public static final int listview_guba_content = 2131299834;
	public static final int listview_hot = 2131299836;
	public static final int listview_layout;
	public static final int listview_title_tab_arrow;
	public static final int listview_up = 2131299839;
	public static final int ll_announcement_go;
	public static final int ll_date = 2131299845;
	public static final int ll_net_worth_list_2;
	public static final int ll_page_controlbar;
	public static final int ll_point_root;
	public static final int llist_item_option_t_left_data_textview;
	public static final int llist_item_option_t_right_data_textview;
	public static final int loading_spinner;
	public static final int lock_off_bg = 2131299855;
	public static final int lock_on_bg = 2131299856;
	public static final int lockicon;
	public static final int login_keep_id = 2131299865;
	public static final int login_keep_password = 2131299866;
	public static final int login_message = 2131299869;
	public static final int login_title = 2131299875;
	public static final int login_version = 2131299878;
	public static final int low = 2131299880;
	public static final int lowSimple = 2131299881;
	public static final int lst_layer_list;
	public static final int lst_layer_preferred = 2131299883;
	public static final int lst_option = 2131299884;
	public static final int lst_stock = 2131299885;
	public static final int lyo_in;
	public static final int lyo_in_investor_block;
	public static final int lyo_in_out;
	public static final int lyo_in_out_diff;
	public static final int lyo_in_out_main;
	public static final int lyo_investor_in_out;
	public static final int lyo_investor_main;
	public static final int lyo_large_trader_block;
	public static final int lyo_out;
	public static final int lyo_total_in;
	public static final int lyo_total_in_out;
	public static final int lyo_total_in_out_diff;
	public static final int lyo_total_in_out_main;
	public static final int lyo_total_out;
	public static final int lyo_value1;
	public static final int lyo_value2;
	public static final int lyo_value3;
	public static final int lyo_value_main;
	public static final int mail_date;
	public static final int mail_delete_action = 2131299907;
	public static final int mail_record_action = 2131299908;
	public static final int mail_title;
	public static final int mail_type;
	public static final int main = 2131299911;
	public static final int mainLayout;
	public static final int main_cell_toolbar;
	public static final int main_chart_value_layout = 2131299914;
	public static final int main_deal;
	public static final int main_deal_layout;
	public static final int main_deal_title;
	public static final int main_force;
	public static final int main_force_title;
	public static final int main_formula_close_layout;
	public static final int main_formula_close_select;
	public static final int main_formula_close_tv;
	public static final int main_formula_k_layout;
	public static final int main_formula_k_select;
	public static final int main_formula_k_tv;
	public static final int main_formula_us_layout;
	public static final int main_formula_us_select;
	public static final int main_formula_us_tv;
	public static final int main_fullright_layout = 2131299931;
	public static final int main_guide_chart;
	public static final int main_guide_layout;
	public static final int main_guide_switch;
	public static final int main_guide_title;
	public static final int main_layout;
	public static final int main_navigation = 2131299937;
	public static final int main_new_content_text = 2131299938;
	public static final int main_new_datetext = 2131299939;
	public static final int main_select;
	public static final int main_sub_layout;
	public static final int main_table = 2131299943;
	public static final int main_title;
	public static final int mainactivity_layout = 2131299945;
	public static final int manager;
	public static final int manager_btn = 2131299947;
	public static final int manager_level;
	public static final int masked = 2131299951;
	public static final int media_actions = 2131299952;
	public static final int media_view;
	public static final int mem;
	public static final int mem_counts;
	public static final int member;
	public static final int menber;
	public static final int menu_ads_layout;
	public static final int menu_iconlayout;
	public static final int menu_image = 2131299960;
	public static final int menu_item;
	public static final int menu_iv;
	public static final int menu_layout;
	public static final int menu_new_icon;
	public static final int menu_stage3_listview;
	public static final int menu_text = 2131299966;
	public static final int menu_tv;
	public static final int menutablayout = 2131299968;
	public static final int message;
	public static final int message_icon = 2131299971;
	public static final int message_layout = 2131299972;
	public static final int message_magcount = 2131299973;
	public static final int message_view;
	public static final int middle = 2131299977;
	public static final int middle_frame_layout;
	public static final int mini = 2131299979;
	public static final int minute_dateText = 2131299983;
	public static final int minute_price_combine_volumeText;
	public static final int minute_price_dealText;
	public static final int minute_price_error;
	public static final int minute_price_listview;
	public static final int minute_price_main;
	public static final int minute_price_menu_tab;
	public static final int minute_price_progress;
	public static final int minute_price_progress_bar;
	public static final int minute_price_statusText;
	public static final int minute_price_title;
	public static final int minute_price_volumeText;
	public static final int minute_price_volumebar = 2131299995;
	public static final int minute_volumnText = 2131299996;
	public static final int dratetoIcon = 2131299997;
	public static final int drateto_dialog_context = 2131299998;
	public static final int drateto_dialog_context_divider = 2131299999;
	public static final int drateto_dialog_context_message = 2131300000;
	public static final int drateto_dialog_layout_button = 2131300001;
	public static final int drateto_dialog_layout_title = 2131300002;
	public static final int drateto_dialog_title = 2131300003;
	public static final int drateto_dialog_title2_left = 2131300004;
	public static final int drateto_dialog_title2_right = 2131300005;
	public static final int drateto_dialog_title3_center = 2131300006;
	public static final int drateto_dialog_title3_left = 2131300007;
	public static final int drateto_dialog_title3_right = 2131300008;
	public static final int drateto_tabs;
	public static final int drateto_text = 2131300013;
	public static final int mobile;
	public static final int mobile_authorize_phone_number;
	public static final int mobile_authorize_setting_description_content;
	public static final int mobile_authorize_setting_description_title;
	public static final int mobile_authorize_setting_left_button;
	public static final int mobile_authorize_setting_right_button;
	public static final int mobile_authorize_setting_root = 2131300022;
	public static final int mobile_authorize_setting_title;
	public static final int money;
	public static final int money_item;
	public static final int money_listview;
	public static final int money_top_title_layout;
	public static final int month_end_arrow_icon;
	public static final int month_end_layout;
	public static final int month_grid = 2131300031;
	public static final int month_layout;
	public static final int month_list;
	public static final int month_navigation_bar = 2131300034;
	public static final int month_navigation_fragment_toggle = 2131300035;
	/**
	 * Name order puts next (2131300036) before previous (2131300037). The previous-month button is
	 * one above the next-month button, not one below it.
	 */
	public static final int month_navigation_next = 2131300036;
	public static final int month_navigation_previous = 2131300037;
	public static final int month_price_item;
	public static final int month_title;
	public static final int month_trend_date;
	public static final int month_trend_title;
	public static final int month_year_rate_item;
	public static final int more;
	public static final int more_btn;
	public static final int more_change = 2131300045;
	public static final int more_down = 2131300046;
	public static final int more_progressBar1 = 2131300047;
	public static final int more_refresh = 2131300048;
	public static final int more_row_layout = 2131300049;
	public static final int more_tv;
	public static final int more_up = 2131300051;
	public static final int more_updatetime = 2131300052;
	public static final int moreaddgroupLayout = 2131300053;
	public static final int morerefreshLayout = 2131300054;
	public static final int motion_base = 2131300055;
	public static final int mtrl_calendar_day_selector_frame = 2131300059;
	public static final int mtrl_calendar_days_of_week = 2131300060;
	public static final int mtrl_calendar_frame = 2131300061;
	public static final int mtrl_calendar_main_pane = 2131300062;
	public static final int mtrl_calendar_months = 2131300063;
	public static final int mtrl_calendar_selection_frame = 2131300064;
	public static final int mtrl_calendar_text_input_frame = 2131300065;
	public static final int mtrl_calendar_year_selector_frame = 2131300066;
	public static final int mtrl_card_checked_layer_id = 2131300067;
	public static final int mtrl_child_content_container = 2131300068;
	public static final int mtrl_internal_children_alpha_tag = 2131300069;
	public static final int mtrl_motion_snapshot_view = 2131300070;
	public static final int mtrl_picker_fullscreen = 2131300071;
	public static final int mtrl_picker_header = 2131300072;
	public static final int mtrl_picker_header_selection_text = 2131300073;
	public static final int mtrl_picker_header_title_and_selection = 2131300074;
	public static final int mtrl_picker_header_toggle = 2131300075;
	public static final int mtrl_picker_text_input_date = 2131300076;
	public static final int mtrl_picker_text_input_range_end = 2131300077;
	public static final int mtrl_picker_text_input_range_start = 2131300078;
	public static final int mtrl_picker_title_text = 2131300079;
	public static final int multiply = 2131300080;
	public static final int music_checkbox;
	public static final int myExpandableListView;
	public static final int myimage;
	public static final int name;
	/**
	 * The same name-order numbering applies here. name0 = 2131300085 through name092 = 2131300118
	 * come first, then name1 = 2131300119, then name10 to name18, then name2 = 2131300129. name2 -
	 * name1 is 10, so nameN cannot be reached from name1 by adding N - 1.
	 */
	public static final int name0 = 2131300085;
	public static final int name01 = 2131300086;
	public static final int name0101 = 2131300087;
	public static final int name0102 = 2131300088;
	public static final int name011 = 2131300089;
	public static final int name0111 = 2131300090;
	public static final int name0112 = 2131300091;
	public static final int name012 = 2131300092;
	public static final int name0121 = 2131300093;
	public static final int name0122 = 2131300094;
	public static final int name02 = 2131300095;
	public static final int name021 = 2131300096;
	public static final int name022 = 2131300097;
	public static final int name03 = 2131300098;
	public static final int name031 = 2131300099;
	public static final int name032 = 2131300100;
	public static final int name04 = 2131300101;
	public static final int name041 = 2131300102;
	public static final int name042 = 2131300103;
	public static final int name05 = 2131300104;
	public static final int name051 = 2131300105;
	public static final int name052 = 2131300106;
	public static final int name06 = 2131300107;
	public static final int name061 = 2131300108;
	public static final int name062 = 2131300109;
	public static final int name07 = 2131300110;
	public static final int name071 = 2131300111;
	public static final int name072 = 2131300112;
	public static final int name08 = 2131300113;
	public static final int name081 = 2131300114;
	public static final int name082 = 2131300115;
	public static final int name09 = 2131300116;
	public static final int name091 = 2131300117;
	public static final int name092 = 2131300118;
	/**
	 * name1 to name9 are not evenly spaced. name1 = 2131300119 and name2 = 2131300129 are ten
	 * apart, while name2 to name9 then step by one, up to 2131300136.
	 */
	public static final int name1 = 2131300119;
	public static final int name10 = 2131300120;
	public static final int name11 = 2131300121;
	public static final int name12 = 2131300122;
	public static final int name13 = 2131300123;
	public static final int name14 = 2131300124;
	public static final int name15 = 2131300125;
	public static final int name16 = 2131300126;
	public static final int name17 = 2131300127;
	public static final int name18 = 2131300128;
	public static final int name2 = 2131300129;
	public static final int name3 = 2131300130;
	public static final int name4 = 2131300131;
	public static final int name5 = 2131300132;
	public static final int name6 = 2131300133;
	public static final int name7 = 2131300134;
	public static final int name8 = 2131300135;
	public static final int name9 = 2131300136;
	public static final int name_column_framlayout = 2131300137;
	public static final int name_edit;
	public static final int name_to_enternumber;
	public static final int namelight_range = 2131300140;
	public static final int nametv;
	public static final int native_ad_view;
	public static final int native_app_install_ad_badge = 2131300143;
	public static final int native_app_install_ad_body = 2131300144;
	public static final int native_app_install_ad_call_to_action = 2131300145;
	public static final int native_app_install_ad_icon = 2131300146;
	public static final int native_app_install_ad_title = 2131300147;
	public static final int native_app_install_ad_view = 2131300148;
	public static final int native_content_ad_badge = 2131300149;
	public static final int native_content_ad_body;
	public static final int native_content_ad_call_to_action = 2131300151;
	public static final int native_content_ad_image = 2131300152;
	public static final int native_content_ad_title;
	public static final int native_content_ad_view;
	public static final int nav_view;
	public static final int navigation_header_container = 2131300156;
	public static final int nearMonth = 2131300157;
	public static final int need_focus_line = 2131300158;
	public static final int negativeButton = 2131300159;
	public static final int net_buy_buy;
	public static final int net_buy_date_tv;
	public static final int net_buy_holder;
	public static final int net_buy_layout;
	public static final int net_buy_listview;
	public static final int net_buy_net;
	public static final int net_buy_sell;
	public static final int net_buy_title_layout = 2131300167;
	public static final int net_date_tv;
	public static final int net_sell_buy;
	public static final int net_sell_date_tv;
	public static final int net_sell_holder;
	public static final int net_sell_layout;
	public static final int net_sell_listview;
	public static final int net_sell_net;
	public static final int net_sell_sell;
	public static final int net_sell_title_layout = 2131300176;
	public static final int net_title_layout;
	public static final int net_worth_hint;
	public static final int net_worth_list_1;
	public static final int net_worth_list_2;
	public static final int net_worth_list_3;
	public static final int net_worth_list_date;
	public static final int network_status_bar;
	public static final int new_icon;
	public static final int new_main_listview = 2131300187;
	public static final int new_minute_price_mainlayout = 2131300188;
	public static final int new_minute_price_tab_layout;
	public static final int new_note;
	public static final int new_priceline_view;
	public static final int news;
	public static final int news1_layout = 2131300193;
	public static final int news2_layout = 2131300194;
	public static final int news_categoryTitle = 2131300195;
	public static final int news_content;
	public static final int news_date;
	public static final int news_date_layout;
	public static final int news_detail;
	public static final int news_detail_html;
	public static final int news_detail_layout;
	public static final int news_details = 2131300202;
	public static final int news_details_content;
	public static final int news_details_line = 2131300204;
	public static final int news_details_scroll;
	public static final int news_details_title;
	public static final int news_list_textsize_layout;
	public static final int news_list_textsize_stage3_layout;
	public static final int news_number = 2131300209;
	public static final int newspage_down_btn = 2131300210;
	public static final int newspage_up_btn = 2131300211;
	public static final int next;
	public static final int next_button = 2131300214;
	public static final int next_content_page;
	public static final int nice_icon = 2131300216;
	public static final int no_data;
	public static final int no_data_text;
	public static final int no_for_exit_app = 2131300220;
	public static final int no_match_result;
	public static final int no_match_text;
	public static final int noffset = 2131300228;
	public static final int non_spinner_item_text = 2131300229;
	public static final int none = 2131300230;
	public static final int normal = 2131300231;
	public static final int normal_txt = 2131300232;
	public static final int not_support;
	public static final int not_support_layout;
	public static final int not_support_view;
	public static final int note;
	public static final int note_icon = 2131300237;
	public static final int notice_visible_close_imageicon = 2131300238;
	public static final int notice_visibleicon_divide = 2131300239;
	public static final int notice_visibleicon_imageicon = 2131300240;
	public static final int notice_visibleicon_layout = 2131300241;
	public static final int notice_visibleicon_txt = 2131300242;
	public static final int notification;
	public static final int notification_background = 2131300244;
	public static final int notification_main_column = 2131300245;
	public static final int notification_main_column_container = 2131300246;
	public static final int notification_patent_layout;
	public static final int notification_patent_text;
	public static final int notification_setting;
	public static final int notification_setting_layout = 2131300250;
	public static final int notification_setting_text;
	public static final int notify_off;
	public static final int notify_on;
	public static final int nowPrice;
	public static final int nowPricePrice;
	public static final int nowPriceTitle;
	public static final int nowPriceVolume;
	public static final int now_group_choose = 2131300259;
	public static final int now_page_count_txt;
	public static final int now_page_txt_layout = 2131300261;
	public static final int num = 2131300264;
	public static final int number;
	public static final int number_change_content_layout = 2131300266;
	public static final int odd_deal;
	public static final int odd_deal_btn_layout = 2131300282;
	public static final int odd_deal_content;
	public static final int odd_deal_title;
	public static final int odd_info_column_1;
	public static final int odd_info_layout;
	public static final int odd_lot_status;
	public static final int odd_single;
	public static final int odd_single_layout;
	public static final int odd_single_title;
	public static final int odd_spread_layout;
	public static final int odd_time;
	public static final int odd_undn_range;
	public static final int odd_volume;
	public static final int odd_volume_layout;
	public static final int odd_volume_title;
	public static final int oddlot_listview;
	public static final int oddlot_notsupport;
	public static final int oddlots_layout;
	public static final int off = 2131300300;
	public static final int off_ball = 2131300301;
	public static final int off_bg = 2131300302;
	public static final int off_layout = 2131300303;
	public static final int off_text = 2131300304;
	public static final int offical;
	public static final int offical_layout;
	public static final int ok;
	/**
	 * The largest value here, 2131300309, is 16183338 below Integer.MAX_VALUE (2147483647). Adding
	 * an offset of that size or more to these ids wraps to a negative int.
	 */
	public static final int okButton = 2131300309;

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

	/**
	 * The assigned values rise with the alphabetical order of the field names, and none repeats,
	 * but the sequence has gaps. For example, report_author_img is this value plus 1 (2131300901),
	 * while reverseSawtooth jumps to 2131300909. Comparisons with == depend on each value being
	 * distinct, so a new entry must not reuse a number already listed.
	 */
	public static final int renewable_table_layout001 = 2131300900;
	public static final int report_author_img = 2131300901;
	public static final int report_author_name = 2131300902;
	public static final int report_laud = 2131300903;
	public static final int report_reply = 2131300904;
	/**
	 * A field without an initializer is not a constant expression. It cannot serve as a case label
	 * in a switch, and readers get its value at run time rather than a copy inlined when they are
	 * compiled.
	 */
	public static final int request;
	public static final int reserve_item;
	public static final int resetMobile;
	public static final int reuse_hint;
	public static final int reverseSawtooth = 2131300909;
	public static final int rgp_param_value;
	public static final int rgp_param_value_kdj = 2131300922;
	public static final int rgroup1;
	public static final int rgroup2;
	public static final int rgroup3;
	public static final int rgroup4;
	public static final int right;
	public static final int right_bottom_main_layout = 2131300930;
	public static final int right_content = 2131300931;
	public static final int right_data;
	public static final int right_data2;
	public static final int right_data_relativy;
	public static final int right_data_textview;
	public static final int right_diagram = 2131300936;
	public static final int right_diagram_layout = 2131300937;
	public static final int right_divide_line = 2131300938;
	public static final int right_down = 2131300939;
	public static final int right_edit_delete_button;
	public static final int right_head = 2131300941;
	public static final int right_icon = 2131300942;
	public static final int right_layout = 2131300943;
	public static final int right_layout_empty;
	public static final int right_listview = 2131300945;
	public static final int right_listview_down = 2131300946;
	public static final int right_listview_up = 2131300947;
	public static final int right_name = 2131300948;
	public static final int right_name_title = 2131300949;
	public static final int right_range = 2131300951;
	public static final int right_range_title = 2131300952;
	public static final int right_root;
	public static final int right_side = 2131300954;
	public static final int right_status_layout = 2131300955;
	public static final int right_tab_layout = 2131300956;
	public static final int right_tab_main_layout = 2131300957;
	/**
	 * Each right_tab group runs down, layout, up in consecutive steps, which matches the order of
	 * the names: 2131300958, 2131300959, 2131300960 for one_twenty. The next group, sixty, starts
	 * at 2131300961. No relation between groups is defined here beyond this ordering, so name each
	 * field rather than adding offsets to another one.
	 */
	public static final int right_tab_one_twenty_down = 2131300958;
	public static final int right_tab_one_twenty_layout = 2131300959;
	public static final int right_tab_one_twenty_up = 2131300960;
	public static final int right_tab_sixty_down = 2131300961;
	public static final int right_tab_sixty_layout = 2131300962;
	public static final int right_tab_sixty_up = 2131300963;
	public static final int right_tab_twenty_down = 2131300964;
	public static final int right_tab_twenty_layout = 2131300965;
	public static final int right_tab_twenty_up = 2131300966;
	public static final int right_tab_two_fourty_down = 2131300967;
	public static final int right_tab_two_fourty_layout = 2131300968;
	public static final int right_tab_two_fourty_up = 2131300969;
	public static final int right_three;
	public static final int right_title_layout = 2131300971;
	public static final int right_title_layout_data = 2131300972;
	public static final int right_two;
	public static final int right_up = 2131300974;
	public static final int rl_startapp_root;
	public static final int rl_subscribe = 2131300979;
	public static final int room_id;
	public static final int room_name;
	public static final int root;
	public static final int root_agree;
	public static final int root_data;
	public static final int root_land;
	public static final int root_menu_common = 2131300987;
	public static final int root_port;
	public static final int root_tab;
	public static final int root_title;
	public static final int root_video;
	public static final int rootlayout = 2131300993;
	public static final int rotate_screen_left = 2131300994;
	public static final int rotate_screen_lock = 2131300995;
	public static final int rotate_screen_popup = 2131300996;
	public static final int rotate_screen_right = 2131300997;
	public static final int rotate_screen_unlock = 2131300998;
	public static final int rounded = 2131301001;
	public static final int row1;
	public static final int row2;
	public static final int row3;
	public static final int row4;
	public static final int row5;
	public static final int row6;
	public static final int row_index_key = 2131301008;
	public static final int row_layout;
	public static final int row_refresh = 2131301010;
	public static final int row_two = 2131301011;
	public static final int rt_layout;
	public static final int rule_authorize_button = 2131301013;
	public static final int rule_authorize_content_layout = 2131301014;
	public static final int rule_authorize_listview = 2131301015;
	public static final int rule_authorize_title = 2131301016;
	public static final int rv;
	public static final int rv_menu;
	public static final int sample_content1;
	public static final int sample_content2;
	public static final int sample_content3;
	public static final int sample_title;
	public static final int san_hu_up_dn_stock = 2131301031;
	public static final int save_non_transition_alpha = 2131301033;
	public static final int save_overlay_view = 2131301035;
	public static final int sawtooth = 2131301036;
	public static final int scale = 2131301038;
	public static final int screen = 2131301039;
	public static final int screen_lightlayout = 2131301040;
	public static final int scroll = 2131301041;
	public static final int scrollContent = 2131301042;
	public static final int scrollIndicatorDown = 2131301043;
	public static final int scrollIndicatorUp = 2131301044;
	public static final int scrollView;
	public static final int scrollView1;
	public static final int scrollView2 = 2131301047;
	public static final int scroll_bar_img = 2131301050;
	public static final int scroll_view;
	public static final int scroll_view_root;
	public static final int scrollable = 2131301055;
	public static final int scroller = 2131301056;
	public static final int scrollview_bar_layout = 2131301057;
	public static final int scrollview_layout = 2131301058;
	public static final int scroollContainter = 2131301059;
	public static final int scs_tv_header;
	public static final int scs_tv_item_icon;
	public static final int scs_tv_item_name;
	public static final int sdz_quote_price = 2131301065;
	public static final int search;
	public static final int searchLayout;
	public static final int search_badge = 2131301068;
	public static final int search_bar = 2131301069;
	public static final int search_btn;
	public static final int search_button;
	public static final int search_cancel = 2131301073;
	public static final int search_clear;
	public static final int search_close_btn;
	public static final int search_content = 2131301076;
	public static final int search_contentv3;
	public static final int search_divide_under_line;
	public static final int search_edit = 2131301079;
	public static final int search_edit_frame;
	public static final int search_edit_text = 2131301081;
	public static final int search_edittext;
	public static final int search_func_btn;
	public static final int search_function = 2131301084;
	public static final int search_function_content = 2131301085;
	public static final int search_function_header;
	public static final int search_go_btn = 2131301087;
	public static final int search_guba_author = 2131301088;
	public static final int search_guba_bar = 2131301089;
	public static final int search_guba_content = 2131301090;
	public static final int search_horizontalScrollView1;
	public static final int search_icon;
	public static final int search_image = 2131301093;
	public static final int search_layout;
	public static final int search_layout_2;
	public static final int search_list;
	public static final int search_listview;
	public static final int search_mag_icon;
	public static final int search_plate = 2131301099;
	public static final int search_result_count;
	public static final int search_result_layout = 2131301101;
	public static final int search_result_linearlayout;
	public static final int search_result_listview;
	public static final int search_scrollview_layout = 2131301104;
	public static final int search_src_text;
	public static final int search_tab_layout = 2131301106;
	public static final int search_text;
	public static final int search_title = 2131301108;
	public static final int search_type_etf;
	public static final int search_type_feature_change;
	public static final int search_type_feature_stock;
	public static final int search_type_feature_value;
	public static final int search_type_opt_change;
	public static final int search_type_opt_etf;
	public static final int search_type_opt_stock;
	public static final int search_type_opt_value;
	public static final int search_voice_btn = 2131301117;
	public static final int searchcode;
	public static final int searchtv;
	public static final int searchview;
	public static final int season_content_title1;
	public static final int season_content_title2;
	public static final int season_content_title3;
	public static final int season_content_title4;
	public static final int season_content_title5;
	public static final int season_content_title6;
	public static final int season_content_title7;
	public static final int season_content_title7_layout;
	public static final int season_content_title_layout;
	public static final int season_title;
	public static final int season_title_layout;
	public static final int sec_layout = 2131301132;
	public static final int sec_layout_author = 2131301133;
	public static final int second;
	public static final int second_bottom_stocklayout = 2131301135;
	public static final int second_cell_toolbar = 2131301136;
	public static final int second_layout = 2131301137;
	public static final int second_title;
	public static final int second_top_layout;
	public static final int second_tv;
	public static final int secondary;
	public static final int section_cn = 2131301142;
	public static final int section_cn_delay = 2131301143;
	public static final int section_hk = 2131301144;
	public static final int section_hk_delay = 2131301145;
	public static final int section_osf = 2131301146;
	public static final int section_tp = 2131301147;
	public static final int section_us = 2131301148;
	public static final int section_us_delay = 2131301149;
	public static final int section_ws = 2131301150;
	public static final int select;
	public static final int select_button = 2131301164;
	public static final int select_dialog_listview = 2131301165;
	public static final int selected = 2131301167;
	public static final int self_choose_content;
	public static final int self_choose_each_title;
	public static final int self_group_gridview = 2131301170;
	public static final int self_group_listview = 2131301171;
	public static final int self_price_txt = 2131301172;
	public static final int self_range_txt = 2131301173;
	public static final int self_updn_txt = 2131301174;
	public static final int sell;
	public static final int sellAdv = 2131301176;
	public static final int sellPrice;
	public static final int sellSimple = 2131301178;
	public static final int sellTitle;
	public static final int sellTotal;
	public static final int sell_btn;
	public static final int sell_content;
	public static final int sell_count_layout = 2131301183;
	public static final int send;
	public static final int sendConfirmCode;
	public static final int send_btn;
	public static final int send_layout;
	public static final int separate = 2131301189;
	public static final int set_all_default;
	public static final int set_all_default_layout = 2131301192;
	public static final int setting_arrow;
	public static final int setting_click_function = 2131301194;
	public static final int setting_color = 2131301195;
	public static final int setting_color_list = 2131301196;
	public static final int setting_data = 2131301197;
	public static final int setting_data_expandlist = 2131301198;
	public static final int setting_data_list = 2131301199;
	public static final int setting_description;
	public static final int setting_header_layout;
	public static final int setting_header_name;
	public static final int setting_insidetitle = 2131301203;
	public static final int setting_name;
	public static final int setting_sb;
	public static final int setting_sync_layout = 2131301206;
	public static final int setting_sync_update = 2131301207;
	public static final int setting_title_text = 2131301208;
	public static final int seven;
	public static final int shape = 2131301211;
	public static final int share;
	public static final int share_btn;
	public static final int share_icon = 2131301214;
	public static final int share_view_icon = 2131301215;
	public static final int shareview = 2131301216;
	public static final int shield;
	public static final int short_cut_edit_popup_colse;
	public static final int short_cut_edit_popup_title;
	public static final int short_cut_line = 2131301220;
	public static final int short_cut_title;
	public static final int short_cut_title_edit;
	public static final int short_cut_title_text;
	public static final int shortcut = 2131301224;
	public static final int show_all_product_listView = 2131301231;
	public static final int show_product_name = 2131301235;
	public static final int simpel_table_layout = 2131301236;
	public static final int simplePrice = 2131301237;
	public static final int simplePriceText = 2131301238;
	public static final int simpleUpdnPrice = 2131301239;
	public static final int simpleVolume = 2131301240;
	public static final int sin = 2131301241;
	public static final int singleName = 2131301242;
	public static final int singleVolumeLayout;
	public static final int six;
	public static final int skip_button = 2131301246;
	public static final int slide = 2131301247;
	public static final int slidingDownTabLayout;
	public static final int slidingDownTabLine;
	public static final int slidingTabLayout = 2131301251;
	public static final int slidingTitle;
	public static final int slidingUpTabLayout;
	public static final int slidingUpTabLine;
	public static final int smallLabel = 2131301255;
	public static final int small_before_match_icon;
	public static final int small_img_updn;
	public static final int small_odd_content_layout;
	public static final int small_odd_deal;
	public static final int small_range;
	public static final int small_time;
	public static final int small_up_dn;
	public static final int smart_choose_stock_area_1;
	public static final int smart_choose_stock_area_2;
	public static final int smart_choose_stock_image_1;
	public static final int smart_choose_stock_image_2;
	public static final int smart_choose_stock_text_1;
	public static final int smart_choose_stock_text_2;
	public static final int smart_content_bottom_layout;
	public static final int smart_content_scrollview;
	public static final int smart_crossday_bar_layout;
	public static final int smart_crossday_bottom_layout;
	public static final int smart_custom_fram_layout;
	public static final int smart_detail_listview;
	public static final int smart_indexflag_fram_layout;
	public static final int smart_range_status_icon;
	public static final int smart_stock_countshow_layout = 2131301277;
	public static final int smart_update_date;
	public static final int smart_update_time;
	public static final int smartchoose_viewpager;
	public static final int snackbar_action = 2131301281;
	public static final int snackbar_text = 2131301282;
	public static final int snapshot;
	public static final int sort = 2131301305;
	public static final int sortbtn;
	public static final int sp_rdx = 2131301313;
	public static final int space1 = 2131301316;
	public static final int space2 = 2131301317;
	public static final int space_down;
	public static final int space_layout;
	public static final int space_left = 2131301320;
	public static final int space_right = 2131301321;
	public static final int space_up;
	public static final int spacer = 2131301323;
	public static final int speak_now;
	public static final int special_effects_controller_view_tag = 2131301325;
	/**
	 * The value jumps from 2131301325 at special_effects_controller_view_tag to 2131301482 here, a
	 * gap of 157. The numbers are not dense, so subtracting the first value to index an array
	 * would leave many unused slots.
	 */
	public static final int spinner = 2131301482;
	public static final int spinner1;
	public static final int spinner_date1;
	public static final int spinner_date2;
	public static final int spinner_item_text;
	public static final int spline = 2131301488;
	public static final int split_action_bar = 2131301489;
	public static final int spread = 2131301490;
	public static final int spread_btn_layout;
	public static final int spread_content;
	public static final int spread_deal;
	public static final int spread_inside = 2131301494;
	public static final int spread_select_icon;
	public static final int spread_title;
	public static final int square = 2131301497;
	public static final int src_atop = 2131301498;
	public static final int src_in = 2131301499;
	public static final int src_over = 2131301500;
	public static final int srg_frequency = 2131301501;
	public static final int srg_layer_chart = 2131301502;
	public static final int srg_layer_group;
	public static final int srg_layer_type = 2131301504;
	public static final int srg_param_chart = 2131301505;
	public static final int srg_param_chart_main;
	public static final int srg_param_chart_sub;
	public static final int stage3_common_item;
	public static final int stage3_share_button;
	public static final int stage3_webview;
	public static final int stage3_webview_left_button;
	public static final int stage3_webview_right_button;
	public static final int stage3_zoom_button;
	public static final int standard = 2131301515;
	public static final int start = 2131301516;
	public static final int start1 = 2131301517;
	public static final int start2 = 2131301518;
	public static final int start3 = 2131301519;
	public static final int start4 = 2131301520;
	public static final int start5 = 2131301521;
	public static final int startDay;
	public static final int startDaySimple = 2131301524;
	public static final int startDayTitle;
	public static final int startHorizontal = 2131301526;
	public static final int startVertical = 2131301527;
	public static final int staticLayout = 2131301528;
	public static final int staticPostLayout = 2131301529;
	public static final int statistics_layout;
	public static final int status;
	public static final int status_bar_latest_event_content = 2131301532;
	public static final int status_count;
	public static final int status_expand_list = 2131301534;
	public static final int status_main;
	public static final int status_text;
	public static final int status_view_title = 2131301537;
	public static final int stick_bar_layout;
	public static final int stk_code_tv = 2131301539;
	public static final int stk_data;
	public static final int stk_description_tv = 2131301541;
	public static final int stk_name;
	public static final int stk_name_layout;
	public static final int stk_name_tv = 2131301544;
	public static final int stkgroup_info = 2131301545;
	public static final int stkgroup_row = 2131301546;
	/**
	 * The values for stkgroup_row01 through stkgroup_row12 are consecutive, 2131301547 to
	 * 2131301558. Row n therefore equals stkgroup_row01 + n - 1 for n from 1 to 12, but only as
	 * long as every row keeps the number it has here.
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
	public static final int stock;
	public static final int stock_card_view;
	public static final int stock_code;
	public static final int stock_code_name;
	public static final int stock_column_three = 2131301567;
	public static final int stock_content;
	public static final int stock_count_title;
	public static final int stock_data_layout = 2131301570;
	public static final int stock_detail_frame_bottom = 2131301571;
	public static final int stock_detail_frame_bottom_1 = 2131301572;
	public static final int stock_detail_frame_bottom_2 = 2131301573;
	public static final int stock_detail_frame_bottom_3 = 2131301574;
	public static final int stock_detail_frame_bottom_4 = 2131301575;
	public static final int stock_detail_frame_bottom_5 = 2131301576;
	public static final int stock_detail_frame_id_time;
	public static final int stock_detail_frame_tab;
	public static final int stock_detail_frame_text_stock_id;
	public static final int stock_detail_frame_text_stock_time;
	public static final int stock_detail_frame_type;
	public static final int stock_detail_frame_view_page;
	public static final int stock_detail_frame_view_top;
	public static final int stock_detail_hint_button;
	public static final int stock_detail_large_order_type;
	public static final int stock_detail_name_code;
	public static final int stock_detail_name_code_menu;
	public static final int stock_detail_name_code_root;
	public static final int stock_detail_setting_button;
	public static final int stock_detail_setting_list;
	public static final int stock_detail_setting_title;
	public static final int stock_detail_setting_title_function;
	public static final int stock_detail_setting_title_move;
	public static final int stock_error = 2131301594;
	public static final int stock_info_root = 2131301595;
	public static final int stock_info_view;
	public static final int stock_info_viewpage;
	public static final int stock_item_layout = 2131301598;
	public static final int stock_item_listview;
	public static final int stock_item_title;
	public static final int stock_name;
	public static final int stock_name_code_layout = 2131301602;
	public static final int stock_note_add;
	public static final int stock_note_delete;
	public static final int stock_note_listview;
	public static final int stock_note_none = 2131301606;
	public static final int stock_note_simple;
	public static final int stock_note_stock = 2131301608;
	public static final int stock_note_stock_name = 2131301609;
	public static final int stock_note_stock_tag = 2131301610;
	public static final int stock_note_title;
	public static final int stock_note_title_layout;
	public static final int stock_offers_contents = 2131301613;
	public static final int stock_progressbar = 2131301615;
	public static final int stock_quote;
	public static final int stock_weight_data;
	public static final int stock_weight_title;
	public static final int stockinfo_root;
	public static final int stockpage_count_layout = 2131301621;
	public static final int stockpage_count_txt = 2131301622;
	public static final int stockpage_down_btn = 2131301623;
	public static final int stockpage_down_layout = 2131301624;
	public static final int stockpage_up_btn = 2131301625;
	public static final int stockpage_up_layout = 2131301626;
	public static final int stop = 2131301627;
	public static final int strategy_show_img;
	public static final int strength_date;
	public static final int strength_layout;
	public static final int strength_list;
	public static final int strength_title;
	public static final int stretch = 2131301633;
	public static final int strongroweak_name_txt = 2131301634;
	public static final int strongroweak_price_txt = 2131301635;
	public static final int subTitle;
	public static final int subTitle1;
	public static final int subTitle2;
	public static final int subTitle2_layout;
	public static final int subTitle_layout;
	public static final int sub_actionbar_layout;
	public static final int sub_chart_index_title1 = 2131301642;
	public static final int sub_chart_index_title2 = 2131301643;
	public static final int sub_chart_index_title3 = 2131301644;
	public static final int sub_chart_index_title4 = 2131301645;
	public static final int sub_chart_index_title5 = 2131301646;
	public static final int sub_chart_type_button1 = 2131301647;
	public static final int sub_chart_type_button2 = 2131301648;
	public static final int sub_chart_type_button3 = 2131301649;
	public static final int sub_head_text;
	public static final int sub_select;
	public static final int sub_tab_layout;
	public static final int sub_tab_one_text = 2131301658;
	public static final int sub_tab_two_text = 2131301659;
	public static final int sub_title;
	public static final int sub_title_layout = 2131301661;
	public static final int sub_type_chip;
	public static final int sub_type_finance;
	public static final int sub_type_layout;
	public static final int sub_type_price;
	public static final int subcontent;
	public static final int subject_icon;
	public static final int submenuarrow = 2131301668;
	public static final int submit_area = 2131301669;
	public static final int subscribe_context_title = 2131301670;
	public static final int subscribe_main_layout = 2131301671;
	public static final int subtabs;
	public static final int subtitile;
	public static final int subviewpager;
	public static final int summary = 2131301675;
	public static final int supportLinePrice;
	public static final int supportLineTitle;
	public static final int supportLineVolume;
	public static final int sure_to_addstock_btn = 2131301679;
	public static final int surplus_item;
	public static final int swipeRefreshLayout;
	public static final int switch_btn;
	public static final int switch_layout = 2131301689;
	public static final int sync_button = 2131301697;
	public static final int sync_button_layout = 2131301698;
	public static final int systemSettingMain;
	public static final int systemSettingScrollView;
	public static final int system_default_icon = 2131301701;
	public static final int system_default_layout = 2131301702;
	public static final int system_default_txt = 2131301703;
	/**
	 * The names sort as text, so item10 through item15 come right after item1 and before any
	 * item2. The numeric suffix is not an ordering key.
	 */
	public static final int system_info_item1;
	public static final int system_info_item10;
	public static final int system_info_item11;
	public static final int system_info_item12;
	public static final int system_info_item13;
	public static final int system_info_item14;
	public static final int system_info_item15;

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

    static {
        // Every assignment in this block runs once, when the class is initialized. Reading a
        // compile-time constant such as BtnLeft does not start that initialization, but reading a
        // field assigned here does. These values are not constant expressions, so they cannot be
        // switch case labels; comparisons against them need if/else. If the fields are declared
        // final, each must be assigned exactly once in this block or the class will not compile.
        // The order of statements has no effect, since each one stores a literal. Values continue
        // from the declarations above: tabcontent2_buy_average_price = 2131297374 follows
        // tabcontent1_stock_dividends = 2131297371.
        androidcht_ui_calculating_tabcontent2_buy_average_price = 2131297374;
        androidcht_ui_calculating_tabcontent2_buy_stock_amount = 2131297376;
        androidcht_ui_calculating_tabcontent2_calculating = 2131297378;
        androidcht_ui_calculating_tabcontent2_cash_dividends = 2131297379;
        androidcht_ui_calculating_tabcontent2_listview = 2131297383;
        androidcht_ui_calculating_tabcontent2_sell_average_price = 2131297384;
        androidcht_ui_calculating_tabcontent2_stock_dividends = 2131297386;
        androidcht_ui_custom_bottom_dialog_button = 2131297389;
        androidcht_ui_custom_bottom_dialog_button_view_control1 = 2131297391;
        androidcht_ui_custom_bottom_dialog_button_view_control2 = 2131297392;
        androidcht_ui_custom_bottom_dialog_button_view_control3 = 2131297393;
        androidcht_ui_custom_bottom_dialog_button_view_control4 = 2131297394;
        androidcht_ui_custom_bottom_dialog_titleTextView = 2131297396;
        androidcht_ui_finance_edit_layout = 2131297399;
        androidcht_ui_input_type_alert_dialog_edittext = 2131297401;
        androidcht_ui_invest_calculating_add_product_cancel_button = 2131297402;
        androidcht_ui_invest_calculating_add_product_confirm_button = 2131297403;
        androidcht_ui_invest_calculating_add_product_content_layout = 2131297404;
        androidcht_ui_invest_calculating_add_product_price = 2131297405;
        androidcht_ui_invest_calculating_add_product_prodinput = 2131297406;
        androidcht_ui_invest_calculating_add_product_prodname = 2131297407;
        androidcht_ui_invest_calculating_add_product_prodsearch = 2131297408;
        androidcht_ui_invest_calculating_add_product_stock_amount = 2131297409;
        androidcht_ui_invest_calculating_add_product_toolbar_buy = 2131297411;
        androidcht_ui_invest_calculating_add_product_toolbar_sell = 2131297412;
        androidcht_ui_invest_calculating_title_totalprofitloss = 2131297438;
        androidcht_ui_invest_calculating_title_totalprofitlossrate = 2131297439;
        androidcht_ui_invest_calculating_totalprofitloss = 2131297440;
        androidcht_ui_invest_calculating_totalprofitlossrate = 2131297441;
        androidcht_ui_listitem1_image = 2131297442;
        androidcht_ui_listitem1_text = 2131297443;
        androidcht_ui_popular_stock_warrant_rank_content_list = 2131297445;
        androidcht_ui_webview_framelayout_webview = 2131297450;
        appraise = 2131297460;
        arrow = 2131297461;
        arrow_down = 2131297462;
        arrow_layout = 2131297463;
        arrow_left = 2131297464;
        arrow_left_hint = 2131297465;
        arrow_right = 2131297466;
        arrow_up = 2131297467;
        att_btn = 2131297474;
        auction_balance = 2131297475;
        auction_balance_root = 2131297476;
        auction_balance_text = 2131297477;
        auction_conform = 2131297478;
        auction_count_decrease = 2131297479;
        auction_count_decrease_root = 2131297480;
        auction_count_edit = 2131297481;
        auction_count_increase = 2131297482;
        auction_count_increase_root = 2131297483;
        auction_count_text = 2131297484;
        auction_get_money = 2131297485;
        auction_get_money_root = 2131297486;
        auction_get_money_text = 2131297487;
        auction_give_money = 2131297488;
        auction_give_money_root = 2131297489;
        auction_give_money_text = 2131297490;
        auction_hint_1 = 2131297491;
        auction_hint_2 = 2131297492;
        auction_hint_root = 2131297493;
        auction_lowest_count_text = 2131297494;
        auction_lowest_price_text = 2131297495;
        auction_margin = 2131297496;
        auction_margin_root = 2131297497;
        auction_margin_text = 2131297498;
        auction_price_edit = 2131297499;
        auction_price_text = 2131297500;
        auction_price_text2 = 2131297501;
        auction_process_fee = 2131297502;
        auction_process_fee_root = 2131297503;
        auction_process_fee_text = 2131297504;
        auction_transaction_fee = 2131297506;
        auction_transaction_fee_root = 2131297507;
        auction_transaction_fee_text = 2131297508;
        authorizeDescText = 2131297509;
        authorizeText = 2131297510;
        avg = 2131297516;
        back = 2131297517;
        back_to_former_layer_button = 2131297521;
        background = 2131297523;
        background_color_layout = 2131297524;
        bantv = 2131297528;
        bar_layout = 2131297529;
        basedata_listview = 2131297542;
        before_match = 2131297549;
        before_match1 = 2131297550;
        before_match_icon = 2131297551;
        before_match_img = 2131297552;
        best_five_frame_view_best_five = 2131297559;
        best_five_frame_view_detail_quote = 2131297560;
        best_five_frame_view_inout_bar = 2131297562;
        best_five_frame_view_progress_bar_in_out = 2131297563;
        best_five_frame_view_scrollview_root = 2131297564;
        best_five_frame_view_text_in = 2131297565;
        best_five_frame_view_text_in_out = 2131297566;
        best_five_frame_view_text_out = 2131297567;
        best_five_frame_view_transaction_detail = 2131297568;
        best_five_view = 2131297569;
        bg_agree = 2131297572;
        bg_bottom = 2131297573;
        bg_expand = 2131297575;
        bg_list_title = 2131297576;
        bg_login_view = 2131297577;
        bg_net_worth_info_down = 2131297578;
        bg_net_worth_info_up = 2131297579;
        bg_select_all = 2131297580;
        bg_stock_detail = 2131297581;
        bg_top = 2131297583;
        bg_view = 2131297584;
        board_deal_btn_layout = 2131297604;
        board_deal_content = 2131297605;
        board_deal_select_icon = 2131297606;
        board_deal_title = 2131297607;
        body = 2131297608;
        bottom_close_button = 2131297623;
        bottom_close_button_layout = 2131297624;
        bottom_close_button_layout_underline = 2131297625;
        bottom_line = 2131297630;
        box_txt_close = 2131297634;
        box_txt_close_fraction = 2131297635;
        box_txt_hi = 2131297636;
        box_txt_hi_fraction = 2131297637;
        box_txt_low = 2131297638;
        box_txt_low_fraction = 2131297639;
        box_txt_open = 2131297640;
        box_txt_open_fraction = 2131297641;
        box_txt_time = 2131297642;
        box_txt_vol = 2131297643;
        // btnDown and btnUp sort before btn_0 because 'D' and 'U' come before '_'. The same rule
        // places btnZoomToFull* above btn_* even though the names begin alike.
        btnDown = 2131297663;
        btnFrequencySetChange = 2131297664;
        btnPageLayout = 2131297667;
        btnRecovery = 2131297670;
        btnUp = 2131297672;
        btnZoomToFull = 2131297674;
        btnZoomToFullStage2 = 2131297675;
        btnZoomToFullStage2Layout = 2131297676;
        btnZoomToFullStage3 = 2131297677;
        btnZoomToFullStage3Layout = 2131297678;
        // Lexical order puts btn_10 and btn_11 between btn_1 and btn_2. So btn_2 = 2131297683 is
        // btn_0 + 4, not btn_0 + 2, and btn_9 = 2131297690 is btn_0 + 11. A digit cannot be turned
        // into its id by adding it to btn_0; the mapping has to name each field.
        btn_0 = 2131297679;
        btn_1 = 2131297680;
        btn_10 = 2131297681;
        btn_11 = 2131297682;
        btn_2 = 2131297683;
        btn_3 = 2131297684;
        btn_4 = 2131297685;
        btn_5 = 2131297686;
        btn_6 = 2131297687;
        btn_7 = 2131297688;
        btn_8 = 2131297689;
        btn_9 = 2131297690;
        btn_announcement_go = 2131297695;
        btn_bargaining_chip = 2131297700;
        btn_base = 2131297701;
        // The chart buttons do not step evenly. btn_chart_sub1_zoom is btn_chart_sub1 + 2
        // (2131297716 against 2131297714), while btn_chart_sub2 is btn_chart_sub1 + 3.
        // btn_chart_sub3_zoom = 2131297720 comes right after btn_chart_sub3.
        btn_chart_main = 2131297712;
        btn_chart_main_point = 2131297713;
        btn_chart_sub1 = 2131297714;
        btn_chart_sub1_zoom = 2131297716;
        btn_chart_sub2 = 2131297717;
        btn_chart_sub2_zoom = 2131297718;
        btn_chart_sub3 = 2131297719;
        btn_chart_sub3_zoom = 2131297720;
        btn_close = 2131297723;
        btn_default = 2131297729;
        btn_default_all = 2131297730;
        btn_extend = 2131297734;
        btn_features = 2131297737;
        btn_finance = 2131297738;
        btn_first = 2131297739;
        btn_frequency = 2131297741;
        btn_function = 2131297742;
        btn_investor_time = 2131297750;
        btn_investor_total_time = 2131297751;
        btn_layout = 2131297754;
        btn_layout_right = 2131297756;
        // btn_left, button_left, BtnLeft and Btn_left are four distinct ids. Only BtnLeft and
        // Btn_left are compile-time constants.
        btn_left = 2131297757;
        btn_minus = 2131297765;
        btn_news_subscribe = 2131297768;
        btn_next = 2131297769;
        btn_options = 2131297775;
        btn_order = 2131297777;
        btn_page_down = 2131297779;
        btn_page_up = 2131297780;
        btn_plus = 2131297782;
        btn_prev = 2131297783;
        btn_revert = 2131297797;
        btn_right = 2131297799;
        btn_setting = 2131297804;
        btn_shrink = 2131297806;
        btn_split = 2131297807;
        btn_switch_hot = 2131297810;
        btn_switch_record = 2131297811;
        btn_time = 2131297813;
        btn_total_time = 2131297814;
        btn_type0 = 2131297815;
        btn_type1 = 2131297816;
        btn_warrants = 2131297820;
        bullbear_icon = 2131297826;
        button01 = 2131297830;
        button02 = 2131297831;
        buttonGroup = 2131297839;
        button_layout = 2131297846;
        button_left = 2131297847;
        button_right = 2131297849;
        button_search_confirm = 2131297850;
        buy = 2131297853;
        buyPrice = 2131297855;
        buyTitle = 2131297857;
        buy_btn = 2131297858;
        buy_content = 2131297859;
        buy_icon = 2131297861;
        buy_layout = 2131297862;
        buy_sell_title = 2131297863;
        calculute_howmany_stock_layout = 2131297866;
        calendar = 2131297867;
        canBuyCount = 2131297869;
        cancel = 2131297870;
        cap_login_actionbar_link = 2131297874;
        cash_item = 2131297876;
        category_channel = 2131297877;
        category_func_btn = 2131297878;
        category_mtk = 2131297879;
        category_name = 2131297880;
        category_new = 2131297881;
        category_video = 2131297882;
        cbox = 2131297890;
        cell_layout = 2131297893;
        cell_layout_2 = 2131297894;
        center = 2131297898;
        center_bar = 2131297899;
        center_bottom = 2131297900;
        center_date_data = 2131297901;
        center_date_title = 2131297902;
        center_line = 2131297904;
        center_top = 2131297906;
        change_btn = 2131297922;
        channel = 2131297925;
        channel_layout = 2131297926;
        channel_name = 2131297927;
        chart_full = 2131297929;
        chart_layout = 2131297931;
        chart_main = 2131297932;
        // chart_sub1, chart_sub2 and chart_sub3 are 2131297974, 2131297987 and 2131298000, 13
        // apart. That spacing comes only from their position in the list and is not a fixed
        // relation between them.
        chart_sub1 = 2131297974;
        chart_sub2 = 2131297987;
        chart_sub3 = 2131298000;
        chart_title = 2131298013;
        chart_view_layout = 2131298014;
        chat_content = 2131298015;
        chatview = 2131298016;
        chbox = 2131298017;
        checkbox01 = 2131298021;
        child_divider = 2131298023;
        child_icon = 2131298024;
        chk = 2131298030;
        choose_condition_conform = 2131298031;
        choose_condition_message = 2131298032;
        choose_condition_name = 2131298033;
        choose_condition_remainder = 2131298034;
        choose_group_condition_count = 2131298035;
        choose_group_message = 2131298036;
        choose_group_name = 2131298037;
        choose_group_remainder = 2131298038;
        choose_name_txt = 2131298040;
        choose_new_stock_sure = 2131298041;
        choose_self_stocks_count = 2131298042;
        circle_layout = 2131298044;
        circle_pie = 2131298045;
        classic_stock_main_fragment = 2131298048;
        classic_stock_main_layout = 2131298049;
        clear_edittext = 2131298051;
        clickLayout = 2131298056;
        click_choose_img = 2131298057;
        click_select_all = 2131298059;
        close = 2131298062;
        close_btn = 2131298064;
        closebtn = 2131298068;
        cmpoint_function_layout = 2131298072;
        code = 2131298074;
        codeAndTimeLayout = 2131298075;
        command = 2131298091;
        commun_info = 2131298093;
        company_data = 2131298094;
        composite_title = 2131298101;
        comprehensive_view_page_down = 2131298107;
        comprehensive_view_page_up = 2131298108;
        comprehensive_view_text_stock_id = 2131298111;
        comprehensive_view_text_stock_time = 2131298112;
        comprehensive_view_top = 2131298113;
        condition_counter_tv = 2131298115;
        confirmCode = 2131298118;
        confirm_btn = 2131298119;
        constraintLayout = 2131298123;
        content = 2131298126;
        content01 = 2131298127;
        contentLayout = 2131298131;
        contentMsg = 2131298132;
        contentMsgLayout = 2131298133;
        contentView = 2131298135;
        content_analysis = 2131298136;
        content_background_color_view = 2131298138;
        content_bottom_menu = 2131298139;
        content_finance = 2131298141;
        content_frame = 2131298142;
        content_layout = 2131298144;
        content_listview = 2131298147;
        content_money = 2131298148;
        content_root = 2131298151;
        content_scrollview = 2131298152;
        content_type = 2131298154;
        content_view = 2131298155;
        contentfram_smart_viewpager = 2131298156;
        count = 2131298161;
        count_of_delete_stocks = 2131298163;
        count_of_stocks = 2131298164;
        count_stocks_txt = 2131298165;
        count_total_txt = 2131298167;
        cross_day_listview = 2131298179;
        cross_exchange_expanablelistview = 2131298180;
        cross_exchange_main_title = 2131298181;
        cross_exchange_title_column_data = 2131298182;
        cross_exchange_title_column_name = 2131298183;
        cta = 2131298187;
        custom_alertdialog_view_edit = 2131298192;
        custom_contentv3 = 2131298194;
        custom_list_func_btn = 2131298205;
        custom_listview = 2131298206;
        dataLayout = 2131298213;
        date = 2131298229;
        date1_title = 2131298230;
        date2_title = 2131298231;
        date_select_layout = 2131298237;
        date_select_layout2 = 2131298238;
        date_title = 2131298241;
        day_list = 2131298244;
        day_trend_date = 2131298245;
        day_trend_title = 2131298246;
        daytrade_icon = 2131298247;
        deal = 2131298248;
        deal_extend_notift_checkbox_layout = 2131298255;
        deal_extend_notift_checkbox_title = 2131298256;
        deal_extend_notify_off = 2131298257;
        deal_extend_notify_on = 2131298258;
        deal_music_checkbox = 2131298260;
        deal_notify_off = 2131298261;
        deal_notify_on = 2131298262;
        deal_tv = 2131298267;
        deal_vibrate_checkbox = 2131298268;
        dealer_title = 2131298270;
        deduction_switch = 2131298277;
        deduction_tv = 2131298278;
        delay_message = 2131298283;
        delay_text_msg = 2131298284;
        delete = 2131298287;
        delete_alarm_imgview = 2131298288;
        delete_all = 2131298289;
        delete_layout = 2131298290;
        delete_total = 2131298291;
        deletecontent_number_imgview = 2131298293;
        deny = 2131298296;
        description = 2131298298;
        detail = 2131298305;
        detail_quote_down = 2131298306;
        detail_quote_up = 2131298307;
        diagramNC1 = 2131298313;
        diagramNC_investor_vol = 2131298314;
        diagramNC_total_vol = 2131298315;
        diagramNC_vol = 2131298316;
        diagram_layout = 2131298318;
        diagram_nc = 2131298319;
        diagram_small_nc = 2131298320;
        dialog_button_cancel = 2131298322;
        dialog_button_confirm = 2131298324;
        difference = 2131298339;
        divide = 2131298345;
        divide_line = 2131298346;
        divider = 2131298348;
        dn_btn = 2131298350;
        dn_layout = 2131298351;
        dot_layout = 2131298352;
        down = 2131298353;
        down_last_msg = 2131298356;
        down_title = 2131298358;
        down_trend_data_one_layout = 2131298359;
        down_trend_data_two_layout = 2131298360;
        down_trend_top_title_layout = 2131298361;
        down_update_time = 2131298362;
        down_update_time_layout = 2131298363;
        down_update_time_value = 2131298364;
        dragLayer = 2131298373;
        drag_icon = 2131298378;
        drag_icon_title = 2131298379;
        drawer = 2131298380;
        drawerLayout = 2131298381;
        edit = 2131298464;
        editText = 2131298465;
        edit_back_btn = 2131298468;
        edittext_search = 2131298501;
        edittv = 2131298502;
        edt_param_value = 2131298503;
        // The number words eight, five, four, one, seven, six, three and two are placed by
        // spelling, so their values do not rise with the number they spell. eight = 2131298505 is
        // less than one = 2131300332, and three = 2131302248 is less than two = 2131302795.
        eight = 2131298505;
        empty = 2131298509;
        empty_custom_txtone = 2131298510;
        empty_layout = 2131298511;
        enter_btn = 2131298518;
        error = 2131298578;
        expanablelistview = 2131298634;
        expand = 2131298635;
        expand_tv = 2131298638;
        expandable_listview = 2131298640;
        expendlistview = 2131298643;
        extend_notift_checkbox_layout = 2131298644;
        extend_notift_checkbox_title = 2131298645;
        extend_notify_off = 2131298646;
        extend_notify_on = 2131298647;
        extra_content = 2131298649;
        extra_description = 2131298650;
        extra_layout = 2131298651;
        f10_list = 2131298653;
        favorite_list = 2131298680;
        favorite_list_title = 2131298681;
        featured_condition_confirm = 2131298682;
        featured_condition_group = 2131298683;
        features_listview = 2131298684;
        // finance_content_0 to finance_content_6 are consecutive, from 2131298693 to 2131298699.
        // finance_drawer = 2131298701 follows them with a gap of two.
        finance_content_0 = 2131298693;
        finance_content_1 = 2131298694;
        finance_content_2 = 2131298695;
        finance_content_3 = 2131298696;
        finance_content_4 = 2131298697;
        finance_content_5 = 2131298698;
        finance_content_6 = 2131298699;
        finance_drawer = 2131298701;
        finance_handle = 2131298702;
        finance_list_item_code = 2131298707;
        finance_list_item_description = 2131298708;
        finance_list_item_row_layout = 2131298709;
        finance_list_maamger_header_progressbar = 2131298710;
        finance_list_maamger_header_text = 2131298711;
        finance_list_manager_header = 2131298712;
        finance_list_manager_header_group = 2131298713;
        finance_list_manager_header_group2 = 2131298714;
        finance_list_manager_main_body = 2131298715;
        finance_list_manager_main_layout = 2131298716;
        finance_list_manager_main_title = 2131298717;
        finance_list_manager_viewpager = 2131298718;
        finance_listview = 2131298723;
        first = 2131298728;
        first_tick_column = 2131298731;
        first_tick_title = 2131298732;
        first_title = 2131298733;
        first_tv = 2131298735;
        five = 2131298737;
        focus_frequency_title = 2131298766;
        focusline_id = 2131298767;
        font = 2131298768;
        font_minus = 2131298769;
        font_plus = 2131298770;
        foreign_title = 2131298773;
        formula_name = 2131298775;
        formula_name_title = 2131298776;
        formula_name_title_2 = 2131298777;
        formula_setting_icon = 2131298778;
        formula_setting_icon_title = 2131298779;
        four = 2131298780;
        four_season_end_arrow_icon = 2131298781;
        four_season_time_arrow_icon = 2131298782;
        four_season_title_layout = 2131298783;
        fourth_title = 2131298784;
        fragment = 2131298785;
        fragment_frame = 2131298790;
        fragment_stock_detail_old = 2131298791;
        frame_frequency = 2131298793;
        frame_layer = 2131298794;
        frame_layout = 2131298795;
        frame_param = 2131298796;
        frequencySelect = 2131298798;
        frequencySelectInnerLayout = 2131298799;
        frequencySelectLayout = 2131298800;
        frequencySelectLayoutStage2 = 2131298801;
        frequencySelectLayoutStage3 = 2131298802;
        frequencySelectStage3 = 2131298804;
        // The frequency_minute_ ids follow spelling, not minutes: _1, _15, _3, _30, _5, _60 take
        // 2131298806 to 2131298811 in that order. So frequency_minute_15 is smaller than
        // frequency_minute_3. Sorting these ids does not sort the periods.
        frequency_day = 2131298805;
        frequency_minute_1 = 2131298806;
        frequency_minute_15 = 2131298807;
        frequency_minute_3 = 2131298808;
        frequency_minute_30 = 2131298809;
        frequency_minute_5 = 2131298810;
        frequency_minute_60 = 2131298811;
        frequency_month = 2131298812;
        frequency_week = 2131298813;
        full_screen_progress_text = 2131298815;
        fullbtn = 2131298816;
        fun_btn = 2131298817;
        function_no_support = 2131298821;
        future_content = 2131298827;
        future_listview = 2131298828;
        go = 2131298835;
        group1 = 2131298907;
        group_name_change_edit = 2131298909;
        group_name_change_txt = 2131298910;
        group_net_worth_info_down = 2131298911;
        group_net_worth_info_up = 2131298912;
        group_nocomposite = 2131298913;
        group_search_type = 2131298914;
        group_title = 2131298915;
        group_topbar = 2131298916;
        group_video = 2131298917;
        guide_layout = 2131298928;
        guide_tv = 2131298929;
        // guideline1 to guideline7 are consecutive, from 2131298933 to 2131298939. The plain
        // guideline = 2131298931 is two below guideline1, not one.
        guideline = 2131298931;
        guideline1 = 2131298933;
        guideline2 = 2131298934;
        guideline3 = 2131298935;
        guideline4 = 2131298936;
        guideline5 = 2131298937;
        guideline6 = 2131298938;
        guideline7 = 2131298939;
        guideline_h1 = 2131298945;
        // guideline_horizontal0 to guideline_horizontal5 run from 2131298952 to 2131298957.
        // guideline_vertical1 to guideline_vertical4 run from 2131298970 to 2131298973. The two
        // runs share no offset: horizontal1 and vertical1 are 17 apart.
        guideline_horizontal0 = 2131298952;
        guideline_horizontal1 = 2131298953;
        guideline_horizontal2 = 2131298954;
        guideline_horizontal3 = 2131298955;
        guideline_horizontal4 = 2131298956;
        guideline_horizontal5 = 2131298957;
        guideline_vertical1 = 2131298970;
        guideline_vertical2 = 2131298971;
        guideline_vertical3 = 2131298972;
        guideline_vertical4 = 2131298973;
        handle = 2131298978;
        have_other_price_btn = 2131298979;
        head = 2131298980;
        head_add_custom = 2131298981;
        head_back_button = 2131298982;
        head_buy_in = 2131298983;
        head_buy_price = 2131298984;
        head_close_button = 2131298985;
        head_code = 2131298986;
        head_img = 2131298987;
        head_name = 2131298989;
        head_sell_out = 2131298990;
        head_text = 2131298991;
        header = 2131298993;
        headerName = 2131298994;
        height_anchor = 2131298997;
        hint = 2131299001;
        hint1 = 2131299002;
        hint_dot_layout = 2131299004;
        hint_img = 2131299005;
        hint_message = 2131299006;
        hint_root = 2131299007;
        hint_tv = 2131299009;
        history_func_btn = 2131299011;
        history_message = 2131299012;
        hold = 2131299014;
        hold_ratio_info1 = 2131299015;
        hold_ratio_info2 = 2131299016;
        hold_ratio_info_layout = 2131299017;
        hold_title = 2131299018;
        i_investor_l_trader_bar_main = 2131299036;
        i_investor_query_view = 2131299037;
        ic_alert_delete = 2131299041;
        ic_news_subscribe = 2131299043;
        ic_news_subscribe_layout = 2131299044;
        icon = 2131299045;
        icon_a = 2131299046;
        icon_a_layout = 2131299047;
        icon_a_text = 2131299048;
        icon_arrow = 2131299049;
        icon_b = 2131299050;
        icon_b_layout = 2131299051;
        icon_b_text = 2131299052;
        icon_background = 2131299053;
        icon_c = 2131299054;
        icon_c_layout = 2131299055;
        icon_c_text = 2131299056;
        icon_d = 2131299057;
        icon_d_layout = 2131299058;
        icon_diagram_list_switch = 2131299060;
        icon_diagram_switch = 2131299061;
        icon_e = 2131299062;
        icon_e_layout = 2131299063;
        icon_imageView = 2131299065;
        icon_search = 2131299068;
        icon_select = 2131299069;
        icon_select_all = 2131299070;
        ignore = 2131299073;
        image = 2131299075;
        image01 = 2131299076;
        imageView1 = 2131299083;
        imageView2 = 2131299090;
        imageViewMiddle = 2131299098;
        image_delete_action = 2131299100;
        image_horn = 2131299101;
        image_product_states_1 = 2131299103;
        image_product_states_2 = 2131299104;
        image_rotate = 2131299107;
        imgAddCustom = 2131299111;
        imgAlert = 2131299112;
        imgUpDn = 2131299114;
        img_alert = 2131299116;
        img_btn = 2131299118;
        img_close = 2131299122;
        img_expand = 2131299124;
        img_file_arrow = 2131299125;
        img_file_icon = 2131299126;
        img_in_out_diff = 2131299129;
        img_info_btn = 2131299130;
        img_investor = 2131299131;
        img_large_trader = 2131299132;
        img_layer_select = 2131299133;
        img_line = 2131299134;
        img_line_closebar = 2131299135;
        img_line_kbar = 2131299136;
        img_line_usbar = 2131299137;
        img_move_left = 2131299138;
        img_move_right = 2131299139;
        img_param_select = 2131299140;
        img_read = 2131299141;
        img_tick = 2131299144;
        img_total_in_out_diff = 2131299146;
        img_type = 2131299147;
        include = 2131299152;
        include_alert_setting = 2131299153;
        income_item = 2131299154;
        index_chips = 2131299156;
        index_finance = 2131299157;
        index_horizontal_tablayout = 2131299158;
        index_techs = 2131299162;
        index_type = 2131299163;
        indexflag_condition_group = 2131299164;
        indexflag_conform_condition_count = 2131299165;
        industry_type = 2131299172;
        info = 2131299173;
        info_date = 2131299174;
        info_description = 2131299175;
        info_icon = 2131299178;
        info_icon_layout = 2131299179;
        info_layout = 2131299181;
        info_text = 2131299183;
        info_title = 2131299184;
        inout = 2131299186;
        inout_page_data = 2131299187;
        inout_page_title = 2131299188;
        inout_percent_data = 2131299189;
        inout_percent_title = 2131299190;
        input = 2131299191;
        inputConfirmCode = 2131299192;
        inputview = 2131299193;
        internation_default = 2131299196;
        interrelated = 2131299202;
        invest_calculating_item_row_layout = 2131299203;
        invest_title = 2131299204;
        isRead = 2131299212;
        item = 2131299215;
        itemGoToNextFragmentArrow = 2131299218;
        itemGoToNextFragmentLayout = 2131299219;
        itemName = 2131299220;
        // item_1, item_2 and item_3 each have five ids (itself, _bottom, _layout, _sub, _top), so
        // item_2 - item_1 = 5 (2131299229 - 2131299224). item_4 is followed only by _bottom and
        // _top, so item_5 = 2131299242 is item_4 + 3. A stride worked out from the first items
        // does not hold for later ones.
        item_0 = 2131299223;
        item_1 = 2131299224;
        item_1_bottom = 2131299225;
        item_1_layout = 2131299226;
        item_1_sub = 2131299227;
        item_1_top = 2131299228;
        item_2 = 2131299229;
        item_2_bottom = 2131299230;
        item_2_layout = 2131299231;
        item_2_sub = 2131299232;
        item_2_top = 2131299233;
        item_3 = 2131299234;
        item_3_bottom = 2131299235;
        item_3_layout = 2131299236;
        item_3_sub = 2131299237;
        item_3_top = 2131299238;
        item_4 = 2131299239;
        item_4_bottom = 2131299240;
        item_4_top = 2131299241;
        item_5 = 2131299242;
        item_add_rate = 2131299243;
        item_arrow = 2131299244;
        item_buy = 2131299245;
        item_cash = 2131299246;
        item_conten_count = 2131299247;
        item_conten_number = 2131299248;
        item_conten_rate = 2131299249;
        item_conten_type = 2131299250;
        item_content = 2131299251;
        item_content2 = 2131299252;
        item_count_layout = 2131299253;
        item_date = 2131299254;
        item_date_range = 2131299255;
        item_dealer = 2131299256;
        item_dealer_sub = 2131299257;
        item_evaluation = 2131299258;
        item_finance_grid_body = 2131299260;
        item_finance_grid_delay = 2131299261;
        item_finance_grid_error = 2131299262;
        item_finance_grid_stock_change_price = 2131299264;
        item_finance_grid_stock_change_status = 2131299265;
        item_finance_grid_stock_code = 2131299266;
        item_finance_grid_stock_name = 2131299267;
        item_finance_grid_stock_price = 2131299268;
        item_finance_grid_stock_range = 2131299269;
        item_finance_grid_stock_status = 2131299270;
        item_finance_grid_stock_voice = 2131299271;
        item_finance_grid_title = 2131299272;
        item_finance_grid_under_line = 2131299273;
        item_foreign = 2131299274;
        item_foreign_sub = 2131299275;
        // item_four, item_one, item_three and item_two are ordered by spelling: 2131299276,
        // 2131299292, 2131299316, 2131299324. item_two is therefore the largest of the four.
        item_four = 2131299276;
        item_hold = 2131299278;
        item_income = 2131299280;
        item_invest = 2131299281;
        item_invest_sub = 2131299282;
        item_list = 2131299283;
        item_man_number = 2131299284;
        item_money = 2131299285;
        item_month = 2131299286;
        item_month_year = 2131299287;
        // item_name = 2131299288 and iten_name = 2131299331 are separate fields.
        item_name = 2131299288;
        item_net = 2131299290;
        item_number_layout = 2131299291;
        item_one = 2131299292;
        item_one_sub = 2131299293;
        item_pm_name = 2131299294;
        item_price = 2131299295;
        item_price_updn = 2131299296;
        // item_q1 to item_q4 are consecutive, from 2131299297 to 2131299300. item_q_list comes
        // next at 2131299301 because '_' sorts after every digit.
        item_q1 = 2131299297;
        item_q2 = 2131299298;
        item_q3 = 2131299299;
        item_q4 = 2131299300;
        item_q_list = 2131299301;
        item_q_list_layout = 2131299302;
        item_range_date = 2131299303;
        item_rate = 2131299304;
        item_rate_layout = 2131299305;
        item_reserve = 2131299306;
        item_season = 2131299307;
        item_second_subject = 2131299308;
        item_sell = 2131299309;
        item_seltab1 = 2131299310;
        item_seltab2 = 2131299311;
        item_stock_number = 2131299313;
        item_subject = 2131299314;
        item_surplus = 2131299315;
        item_three = 2131299316;
        item_title = 2131299317;
        item_title_count = 2131299318;
        item_title_number = 2131299319;
        item_title_rate = 2131299320;
        item_title_type = 2131299321;
        item_total = 2131299322;
        item_two = 2131299324;
        item_type = 2131299325;
        item_type_price = 2131299326;
        item_updn_price = 2131299327;
        item_year = 2131299328;
        iten_name = 2131299331;
        iv_order_back = 2131299355;
        jornal_list = 2131299364;
        key = 2131299369;
        lab_item1 = 2131299371;
        lab_item2 = 2131299372;
        lab_item3 = 2131299373;
        lab_item4 = 2131299374;
        large_trader_main = 2131299377;
        large_trader_query_view = 2131299378;
        last_update = 2131299380;
        lastbtn = 2131299381;
        layout1 = 2131299383;
        layoutBody = 2131299386;
        layout_firstview = 2131299463;
        layout_item = 2131299480;
        layout_listview = 2131299486;
        layout_mainchart_type_title = 2131299489;
        layout_right = 2131299518;
        layout_setting_title = 2131299524;
        layout_text = 2131299534;
        layout_top_item = 2131299539;
        lbl_close = 2131299596;
        lbl_hi = 2131299598;
        lbl_low = 2131299599;
        lbl_open = 2131299600;
        lbl_time = 2131299601;
        lbl_title = 2131299602;
        lbl_vol = 2131299603;
        left = 2131299604;
        left_layout_empty = 2131299616;
        left_name = 2131299629;
        left_name_bar = 2131299630;
        left_root = 2131299635;
        left_show_img_layout = 2131299636;
        legal_person_baseline = 2131299657;
        legal_person_choose_dealer_image = 2131299658;
        legal_person_choose_dealer_text = 2131299660;
        legal_person_choose_foreign_investors_image = 2131299661;
        legal_person_choose_foreign_investors_text = 2131299663;
        legal_person_choose_func_type_image = 2131299664;
        legal_person_choose_func_type_text = 2131299666;
        legal_person_choose_investment_trust_image = 2131299667;
        legal_person_choose_investment_trust_text = 2131299669;
        legal_person_choose_total_image = 2131299670;
        legal_person_choose_total_text = 2131299672;
        legal_person_click_more = 2131299673;
        legal_person_date_text = 2131299674;
        legal_person_date_value = 2131299675;
        legal_person_dealer_text = 2131299676;
        legal_person_dealer_value = 2131299677;
        legal_person_diagram = 2131299678;
        legal_person_foreign_investors_text = 2131299680;
        legal_person_foreign_investors_value = 2131299681;
        legal_person_full_screen = 2131299682;
        legal_person_fullscreen_image = 2131299684;
        legal_person_function_date = 2131299686;
        legal_person_function_date_image = 2131299687;
        legal_person_function_date_image_root = 2131299688;
        legal_person_function_name = 2131299689;
        legal_person_function_root = 2131299690;
        legal_person_function_type_open_interest = 2131299691;
        legal_person_function_type_volume = 2131299693;
        legal_person_image_button_root = 2131299694;
        legal_person_investment_trust_text = 2131299695;
        legal_person_investment_trust_value = 2131299696;
        legal_person_list = 2131299697;
        legal_person_rotation = 2131299698;
        legal_person_rotation_image = 2131299699;
        legal_person_title = 2131299701;
        legal_person_title_date = 2131299702;
        legal_person_title_dealer = 2131299703;
        legal_person_title_foreign_investors = 2131299704;
        legal_person_title_investment_trust = 2131299705;
        legal_person_title_total = 2131299706;
        legal_person_title_total_image = 2131299707;
        legal_person_title_total_image_root = 2131299708;
        legal_person_total_image = 2131299709;
        legal_person_total_image_root = 2131299710;
        legal_person_total_text = 2131299711;
        legal_person_total_value = 2131299712;
        legal_person_type = 2131299713;
        legal_person_type_image = 2131299714;
        light_deal = 2131299716;
        light_updn = 2131299717;
        line = 2131299718;
        line1 = 2131299720;
        line2 = 2131299726;
        line3 = 2131299727;
        line_bottom = 2131299737;
        line_one_left_title = 2131299742;
        line_one_left_value = 2131299743;
        line_one_right_title = 2131299744;
        line_one_right_value = 2131299745;
        line_top = 2131299749;
        line_two_left_title = 2131299751;
        line_two_left_value = 2131299752;
        line_two_right_title = 2131299753;
        line_two_right_value = 2131299754;
        linearLayoutRight = 2131299764;
        link = 2131299773;
        list = 2131299774;
        // listView = 2131299777, listiew = 2131299822 and listview = 2131299826 are three separate
        // fields. listView1 = 2131299778 directly follows listView.
        listView = 2131299777;
        listView1 = 2131299778;
        list_item = 2131299780;
        list_item_cross_exchange_column_data = 2131299796;
        list_item_cross_exchange_column_name = 2131299797;
        list_item_cross_exchange_column_name_line = 2131299798;
        list_item_cross_exchange_main_title = 2131299799;
        list_item_cross_exchange_right_data_textview = 2131299800;
        list_item_option_t_frame_column_row = 2131299802;
        list_item_option_t_left_column_data = 2131299803;
        list_item_option_t_middle_column_data = 2131299804;
        list_item_option_t_right_column_data = 2131299805;
        list_item_stock_warrant_list_column_data = 2131299806;
        list_item_stock_warrant_list_column_name = 2131299807;
        list_item_stock_warrant_list_column_name_line = 2131299808;
        list_item_stock_warrant_list_main_title = 2131299809;
        list_item_stock_warrant_list_right_data_textview = 2131299810;
        list_main_title = 2131299813;
        list_set = 2131299815;
        list_subject1 = 2131299816;
        list_subject2 = 2131299817;
        list_subject3 = 2131299818;
        list_subject4 = 2131299819;
        list_title = 2131299820;
        list_view_title = 2131299821;
        listiew = 2131299822;
        listview = 2131299826;
        listview_layout = 2131299837;
        listview_title_tab_arrow = 2131299838;
        ll_announcement_go = 2131299841;
        ll_net_worth_list_2 = 2131299846;
        ll_page_controlbar = 2131299849;
        ll_point_root = 2131299850;
        llist_item_option_t_left_data_textview = 2131299852;
        llist_item_option_t_right_data_textview = 2131299853;
        loading_spinner = 2131299854;
        lockicon = 2131299857;
        lst_layer_list = 2131299882;
        lyo_in = 2131299888;
        lyo_in_investor_block = 2131299889;
        lyo_in_out = 2131299890;
        lyo_in_out_diff = 2131299891;
        lyo_in_out_main = 2131299892;
        lyo_investor_in_out = 2131299893;
        lyo_investor_main = 2131299894;
        lyo_large_trader_block = 2131299895;
        lyo_out = 2131299896;
        lyo_total_in = 2131299897;
        lyo_total_in_out = 2131299898;
        lyo_total_in_out_diff = 2131299899;
        lyo_total_in_out_main = 2131299900;
        lyo_total_out = 2131299901;
        lyo_value1 = 2131299902;
        lyo_value2 = 2131299903;
        lyo_value3 = 2131299904;
        lyo_value_main = 2131299905;
        mail_date = 2131299906;
        mail_title = 2131299909;
        mail_type = 2131299910;
        mainLayout = 2131299912;
        main_cell_toolbar = 2131299913;
        main_deal = 2131299917;
        main_deal_layout = 2131299918;
        main_deal_title = 2131299919;
        main_force = 2131299920;
        main_force_title = 2131299921;
        main_formula_close_layout = 2131299922;
        main_formula_close_select = 2131299923;
        main_formula_close_tv = 2131299924;
        main_formula_k_layout = 2131299925;
        main_formula_k_select = 2131299926;
        main_formula_k_tv = 2131299927;
        main_formula_us_layout = 2131299928;
        main_formula_us_select = 2131299929;
        main_formula_us_tv = 2131299930;
        main_guide_chart = 2131299932;
        main_guide_layout = 2131299933;
        main_guide_switch = 2131299934;
        main_guide_title = 2131299935;
        main_layout = 2131299936;
        main_select = 2131299940;
        main_sub_layout = 2131299942;
        main_title = 2131299944;
        manager = 2131299946;
        manager_level = 2131299948;
        media_view = 2131299953;
        mem = 2131299954;
        mem_counts = 2131299955;
        // member = 2131299956 and menber = 2131299957 are separate fields with adjacent values.
        member = 2131299956;
        menber = 2131299957;
        menu_ads_layout = 2131299958;
        menu_iconlayout = 2131299959;
        menu_item = 2131299961;
        menu_iv = 2131299962;
        menu_layout = 2131299963;
        menu_new_icon = 2131299964;
        menu_stage3_listview = 2131299965;
        menu_tv = 2131299967;
        message = 2131299969;
        message_view = 2131299976;
        middle_frame_layout = 2131299978;
        minute_price_combine_volumeText = 2131299984;
        minute_price_dealText = 2131299985;
        minute_price_error = 2131299986;
        minute_price_listview = 2131299987;
        minute_price_main = 2131299988;
        minute_price_menu_tab = 2131299989;
        minute_price_progress = 2131299990;
        minute_price_progress_bar = 2131299991;
        minute_price_statusText = 2131299992;
        minute_price_title = 2131299993;
        minute_price_volumeText = 2131299994;
        drateto_tabs = 2131300012;
        mobile = 2131300016;
        mobile_authorize_phone_number = 2131300017;
        mobile_authorize_setting_description_content = 2131300018;
        mobile_authorize_setting_description_title = 2131300019;
        mobile_authorize_setting_left_button = 2131300020;
        mobile_authorize_setting_right_button = 2131300021;
        mobile_authorize_setting_title = 2131300023;
        money = 2131300024;
        money_item = 2131300025;
        money_listview = 2131300026;
        money_top_title_layout = 2131300027;
        month_end_arrow_icon = 2131300029;
        month_end_layout = 2131300030;
        month_layout = 2131300032;
        month_list = 2131300033;
        month_price_item = 2131300038;
        month_title = 2131300039;
        month_trend_date = 2131300040;
        month_trend_title = 2131300041;
        month_year_rate_item = 2131300042;
        more = 2131300043;
        more_btn = 2131300044;
        more_tv = 2131300050;
        music_checkbox = 2131300081;
        myExpandableListView = 2131300082;
        myimage = 2131300083;
        name = 2131300084;
        name_edit = 2131300138;
        name_to_enternumber = 2131300139;
        nametv = 2131300141;
        native_ad_view = 2131300142;
        native_content_ad_body = 2131300150;
        native_content_ad_title = 2131300153;
        native_content_ad_view = 2131300154;
        nav_view = 2131300155;
        // In this list each net_buy_ id is 9 below its net_sell_ counterpart. For example
        // net_buy_buy = 2131300160 and net_sell_buy = 2131300169, and net_buy_net = 2131300165 and
        // net_sell_net = 2131300174. The shared step depends on how many names sort between the
        // two families.
        net_buy_buy = 2131300160;
        net_buy_date_tv = 2131300161;
        net_buy_holder = 2131300162;
        net_buy_layout = 2131300163;
        net_buy_listview = 2131300164;
        net_buy_net = 2131300165;
        net_buy_sell = 2131300166;
        net_date_tv = 2131300168;
        net_sell_buy = 2131300169;
        net_sell_date_tv = 2131300170;
        net_sell_holder = 2131300171;
        net_sell_layout = 2131300172;
        net_sell_listview = 2131300173;
        net_sell_net = 2131300174;
        net_sell_sell = 2131300175;
        net_title_layout = 2131300177;
        net_worth_hint = 2131300178;
        net_worth_list_1 = 2131300179;
        net_worth_list_2 = 2131300180;
        net_worth_list_3 = 2131300181;
        net_worth_list_date = 2131300182;
        network_status_bar = 2131300183;
        new_icon = 2131300186;
        new_minute_price_tab_layout = 2131300189;
        new_note = 2131300190;
        new_priceline_view = 2131300191;
        news = 2131300192;
        news_content = 2131300196;
        news_date = 2131300197;
        news_date_layout = 2131300198;
        news_detail = 2131300199;
        news_detail_html = 2131300200;
        news_detail_layout = 2131300201;
        news_details_content = 2131300203;
        news_details_scroll = 2131300205;
        news_details_title = 2131300206;
        news_list_textsize_layout = 2131300207;
        news_list_textsize_stage3_layout = 2131300208;
        next = 2131300212;
        next_content_page = 2131300215;
        no_data = 2131300218;
        no_data_text = 2131300219;
        no_match_result = 2131300221;
        no_match_text = 2131300222;
        not_support = 2131300233;
        not_support_layout = 2131300234;
        not_support_view = 2131300235;
        note = 2131300236;
        notification = 2131300243;
        notification_patent_layout = 2131300247;
        notification_patent_text = 2131300248;
        notification_setting = 2131300249;
        notification_setting_text = 2131300251;
        notify_off = 2131300252;
        notify_on = 2131300253;
        nowPrice = 2131300255;
        nowPricePrice = 2131300256;
        nowPriceTitle = 2131300257;
        nowPriceVolume = 2131300258;
        now_page_count_txt = 2131300260;
        number = 2131300265;
        odd_deal = 2131300281;
        odd_deal_content = 2131300283;
        odd_deal_title = 2131300284;
        odd_info_column_1 = 2131300285;
        odd_info_layout = 2131300286;
        odd_lot_status = 2131300287;
        odd_single = 2131300288;
        odd_single_layout = 2131300289;
        odd_single_title = 2131300290;
        odd_spread_layout = 2131300291;
        odd_time = 2131300292;
        odd_undn_range = 2131300293;
        odd_volume = 2131300294;
        odd_volume_layout = 2131300295;
        odd_volume_title = 2131300296;
        oddlot_listview = 2131300297;
        oddlot_notsupport = 2131300298;
        oddlots_layout = 2131300299;
        offical = 2131300305;
        offical_layout = 2131300306;
        ok = 2131300308;
        one = 2131300332;
        one_main_one_sub = 2131300333;
        one_main_one_sub_icon = 2131300334;
        one_main_one_sub_layout = 2131300335;
        one_main_one_sub_select = 2131300336;
        one_main_three_sub = 2131300337;
        one_main_three_sub_icon = 2131300338;
        one_main_three_sub_layout = 2131300339;
        one_main_three_sub_select = 2131300340;
        one_main_two_sub = 2131300341;
        one_main_two_sub_icon = 2131300342;
        one_main_two_sub_layout = 2131300343;
        one_main_two_sub_select = 2131300344;
        online = 2131300345;
        open = 2131300361;
        option = 2131300364;
        option_content = 2131300380;
        option_listview = 2131300382;
        option_t_frame_call = 2131300383;
        option_t_frame_call_put_layout = 2131300384;
        option_t_frame_change_month_btn = 2131300385;
        option_t_frame_column_left_title = 2131300386;
        option_t_frame_column_main_title = 2131300387;
        option_t_frame_column_middle_title = 2131300388;
        option_t_frame_column_right_title = 2131300389;
        option_t_frame_dvprice = 2131300390;
        option_t_frame_expanablelistview = 2131300391;
        option_t_frame_horizental_dn_btn = 2131300392;
        option_t_frame_horizental_rotate_btn = 2131300393;
        option_t_frame_horizental_sub_title = 2131300394;
        option_t_frame_horizental_sub_title_main_layout = 2131300395;
        option_t_frame_horizental_up_btn = 2131300396;
        option_t_frame_put = 2131300397;
        option_t_frame_title_price = 2131300398;
        option_t_frame_title_price_val = 2131300399;
        option_t_frame_title_price_val_under_line = 2131300400;
        option_t_frame_title_time = 2131300401;
        option_t_frame_title_time_layout = 2131300402;
        option_t_frame_title_time_val = 2131300403;
        option_t_frame_title_time_val_under_line = 2131300404;
        option_t_frame_up_dn_price_val = 2131300405;
        option_t_frame_up_dn_price_val_under_line = 2131300406;
        option_t_frame_vertical_rotate_btn = 2131300407;
        option_t_frame_vertical_sub_title = 2131300408;
        option_t_frame_vertical_sub_title_main_layout = 2131300409;
        options_listview = 2131300417;
        or_text = 2131300419;
        order_buy = 2131300430;
        order_sell = 2131300454;
        other_price_layout = 2131300467;
        overday_already_outitem = 2131300477;
        page_change_layout = 2131300481;
        page_list = 2131300489;
        panel_data_bar = 2131300494;
        panel_data_box = 2131300495;
        panel_setup_bar = 2131300496;
        param_data = 2131300498;
        param_index = 2131300499;
        patentView = 2131300506;
        personal_message_cancel = 2131300512;
        personal_message_delete_all = 2131300513;
        personal_message_delete_ok = 2131300514;
        personal_message_edit_bar = 2131300515;
        personal_message_listview = 2131300516;
        phone_progress = 2131300520;
        photo = 2131300521;
        photopicker = 2131300522;
        pic = 2131300523;
        pic_zoom = 2131300524;
        picker_title = 2131300526;
        pnlTopInfoBar = 2131300530;
        pnl_chart = 2131300531;
        pnl_chart_ctrl = 2131300533;
        pnl_chart_dn = 2131300534;
        pnl_chart_full = 2131300535;
        pnl_chart_full_ctrl = 2131300536;
        pnl_chart_main_value = 2131300537;
        pnl_chart_main_value_layout = 2131300538;
        pnl_chart_main_value_ma_legal = 2131300539;
        // pnl_chart_sub1, sub2 and sub3 each form a run of three (the panel, _ctrl, _value). So
        // pnl_chart_sub2 = pnl_chart_sub1 + 3 and pnl_chart_sub3 = pnl_chart_sub1 + 6. These are
        // separate from chart_sub1 to chart_sub3.
        pnl_chart_sub1 = 2131300540;
        pnl_chart_sub1_ctrl = 2131300541;
        pnl_chart_sub1_value = 2131300542;
        pnl_chart_sub2 = 2131300543;
        pnl_chart_sub2_ctrl = 2131300544;
        pnl_chart_sub2_value = 2131300545;
        pnl_chart_sub3 = 2131300546;
        pnl_chart_sub3_ctrl = 2131300547;
        pnl_chart_sub3_value = 2131300548;
        pnl_chart_up = 2131300549;
        pnl_data_bar_close = 2131300550;
        pnl_data_bar_hide = 2131300551;
        pnl_date_type = 2131300552;
        pnl_date_type_text = 2131300553;
        pnl_error = 2131300555;
        pnl_ftype = 2131300556;
        pnl_ftype_text = 2131300557;
        pnl_header = 2131300558;
        pnl_header_button = 2131300559;
        pnl_inquiry = 2131300560;
        pnl_inquiry_findprice = 2131300561;
        pnl_layer = 2131300562;
        pnl_layout = 2131300565;
        pnl_name2 = 2131300566;
        pnl_param = 2131300567;
        pnl_param_head = 2131300568;
        pnl_param_scroll = 2131300569;
        pnl_param_value = 2131300570;
        pnl_params = 2131300571;
        pnl_point = 2131300572;
        pnl_point_text = 2131300573;
        pnl_popup_content = 2131300574;
        pnl_popup_content_full = 2131300575;
        pnl_popup_window = 2131300576;
        pnl_revert = 2131300578;
        pnl_rotate = 2131300579;
        pnl_setup = 2131300581;
        pnl_setup_setting = 2131300582;
        pnl_space = 2131300583;
        pnl_stock = 2131300584;
        pnl_time = 2131300585;
        pnl_time_scale = 2131300586;
        pnl_time_scale_ctrl = 2131300587;
        pnl_zoom = 2131300589;
        popupView = 2131300592;
        pre_content_page = 2131300600;
        pressureLinePrice = 2131300601;
        pressureLineTitle = 2131300602;
        pressureLineVolume = 2131300603;
        pressure_support_Text = 2131300604;
        pressure_support_layout = 2131300605;
        previous = 2131300606;
        price = 2131300608;
        price_title = 2131300711;
        priceline_view = 2131300714;
        primary = 2131300715;
        product_status_img = 2131300726;
        product_title = 2131300727;
        profit_rate_layout = 2131300730;
        progress = 2131300731;
        progress1 = 2131300732;
        progressBarLayout = 2131300734;
        progressTitle = 2131300736;
        progress_bar = 2131300737;
        progress_bar_layout = 2131300738;
        progress_bar_main = 2131300739;
        progress_title = 2131300745;
        push_underline = 2131300752;
        pw = 2131300753;
        pw_label = 2131300754;
        pyramid_listview = 2131300760;
        pyramid_set = 2131300762;
        pyramid_switch = 2131300763;
        pyramid_title = 2131300764;
        qgroup = 2131300765;
        qproduction = 2131300766;
        qtest = 2131300767;
        qtitle = 2131300768;
        quarter_item = 2131300769;
        quarter_layout = 2131300770;
        quat = 2131300771;
        query_view = 2131300772;
        quoteLayout = 2131300776;
        quotePrice = 2131300777;
        quotePrice_under_line = 2131300778;
        quoteV3Item = 2131300779;
        quote_price_left_panel = 2131300781;
        quote_price_simple_detail_price_view = 2131300782;
        quote_price_simple_five_price_view = 2131300783;
        quotes_edit_column_choose = 2131300785;
        quotes_edit_column_group = 2131300786;
        quotes_edit_column_sort = 2131300789;
        quotes_edit_title = 2131300792;
        radiio_group = 2131300794;
        radioButton = 2131300796;
        radioButton2 = 2131300797;
        radioButton3 = 2131300798;
        radio_group_range = 2131300799;
        range = 2131300811;
        rate_item = 2131300813;
        rate_title = 2131300814;
        // rating_bar_a, _b and _c are consecutive, from 2131300816 to 2131300818, and come right
        // after rating_bar = 2131300815.
        rating_bar = 2131300815;
        rating_bar_a = 2131300816;
        rating_bar_b = 2131300817;
        rating_bar_c = 2131300818;
        ratio = 2131300819;
        recommend_pic = 2131300846;
        record_content = 2131300847;
        record_listview = 2131300850;
        record_title = 2131300851;
        recycler_view = 2131300856;
        recyclerview = 2131300857;
        refresh = 2131300859;
        refresh_layout_all = 2131300864;
        refreshbtn = 2131300871;
        relative_title = 2131300889;
        rename_group_hintone = 2131300898;
        rename_group_hinttwo = 2131300899;
        request = 2131300905;
        reserve_item = 2131300906;
        resetMobile = 2131300907;
        reuse_hint = 2131300908;
        rgp_param_value = 2131300921;
        // rgroup1 to rgroup4 are consecutive, from 2131300923 to 2131300926.
        rgroup1 = 2131300923;
        rgroup2 = 2131300924;
        rgroup3 = 2131300925;
        rgroup4 = 2131300926;
        right = 2131300927;
        right_data = 2131300932;
        right_data2 = 2131300933;
        right_data_relativy = 2131300934;
        right_data_textview = 2131300935;
        right_edit_delete_button = 2131300940;
        right_layout_empty = 2131300944;
        right_root = 2131300953;
        right_three = 2131300970;
        right_two = 2131300973;
        rl_startapp_root = 2131300978;
        room_id = 2131300980;
        room_name = 2131300981;
        root = 2131300982;
        root_agree = 2131300984;
        root_data = 2131300985;
        root_land = 2131300986;
        root_port = 2131300988;
        root_tab = 2131300989;
        root_title = 2131300990;
        root_video = 2131300991;
        // row1 to row6 are consecutive, from 2131301002 to 2131301007. row_layout = 2131301009 is
        // two past row6.
        row1 = 2131301002;
        row2 = 2131301003;
        row3 = 2131301004;
        row4 = 2131301005;
        row5 = 2131301006;
        row6 = 2131301007;
        row_layout = 2131301009;
        rt_layout = 2131301012;
        rv = 2131301017;
        rv_menu = 2131301018;
        sample_content1 = 2131301027;
        sample_content2 = 2131301028;
        sample_content3 = 2131301029;
        sample_title = 2131301030;
        scrollView = 2131301045;
        scrollView1 = 2131301046;
        scroll_view = 2131301052;
        scroll_view_root = 2131301054;
        scs_tv_header = 2131301062;
        scs_tv_item_icon = 2131301063;
        scs_tv_item_name = 2131301064;
        search = 2131301066;
        searchLayout = 2131301067;
        search_btn = 2131301071;
        search_button = 2131301072;
        search_clear = 2131301074;
        search_close_btn = 2131301075;
        search_contentv3 = 2131301077;
        search_divide_under_line = 2131301078;
        search_edit_frame = 2131301080;
        search_edittext = 2131301082;
        search_func_btn = 2131301083;
        search_function_header = 2131301086;
        search_horizontalScrollView1 = 2131301091;
        search_icon = 2131301092;
        search_layout = 2131301094;
        search_layout_2 = 2131301095;
        search_list = 2131301096;
        search_listview = 2131301097;
        search_mag_icon = 2131301098;
        search_result_count = 2131301100;
        search_result_linearlayout = 2131301102;
        search_result_listview = 2131301103;
        search_src_text = 2131301105;
        search_text = 2131301107;
        search_type_etf = 2131301109;
        search_type_feature_change = 2131301110;
        search_type_feature_stock = 2131301111;
        search_type_feature_value = 2131301112;
        search_type_opt_change = 2131301113;
        search_type_opt_etf = 2131301114;
        search_type_opt_stock = 2131301115;
        search_type_opt_value = 2131301116;
        searchcode = 2131301118;
        searchtv = 2131301119;
        searchview = 2131301120;
        // season_content_title1 to season_content_title7 are consecutive, from 2131301121 to
        // 2131301127. season_content_title7_layout = 2131301128 comes right after title7 and
        // before season_content_title_layout, because '7' sorts before '_'.
        season_content_title1 = 2131301121;
        season_content_title2 = 2131301122;
        season_content_title3 = 2131301123;
        season_content_title4 = 2131301124;
        season_content_title5 = 2131301125;
        season_content_title6 = 2131301126;
        season_content_title7 = 2131301127;
        season_content_title7_layout = 2131301128;
        season_content_title_layout = 2131301129;
        season_title = 2131301130;
        season_title_layout = 2131301131;
        second = 2131301134;
        second_title = 2131301138;
        second_top_layout = 2131301139;
        second_tv = 2131301140;
        secondary = 2131301141;
        select = 2131301158;
        self_choose_content = 2131301168;
        self_choose_each_title = 2131301169;
        sell = 2131301175;
        sellPrice = 2131301177;
        sellTitle = 2131301179;
        sellTotal = 2131301180;
        sell_btn = 2131301181;
        sell_content = 2131301182;
        send = 2131301184;
        sendConfirmCode = 2131301186;
        send_btn = 2131301187;
        send_layout = 2131301188;
        set_all_default = 2131301191;
        setting_arrow = 2131301193;
        setting_description = 2131301200;
        setting_header_layout = 2131301201;
        setting_header_name = 2131301202;
        setting_name = 2131301204;
        setting_sb = 2131301205;
        seven = 2131301209;
        share = 2131301212;
        share_btn = 2131301213;
        shield = 2131301217;
        short_cut_edit_popup_colse = 2131301218;
        short_cut_edit_popup_title = 2131301219;
        short_cut_title = 2131301221;
        short_cut_title_edit = 2131301222;
        short_cut_title_text = 2131301223;
        singleVolumeLayout = 2131301243;
        six = 2131301244;
        slidingDownTabLayout = 2131301249;
        slidingDownTabLine = 2131301250;
        slidingTitle = 2131301252;
        slidingUpTabLayout = 2131301253;
        slidingUpTabLine = 2131301254;
        small_before_match_icon = 2131301256;
        small_img_updn = 2131301257;
        small_odd_content_layout = 2131301258;
        small_odd_deal = 2131301259;
        small_range = 2131301260;
        small_time = 2131301261;
        small_up_dn = 2131301262;
        smart_choose_stock_area_1 = 2131301263;
        smart_choose_stock_area_2 = 2131301264;
        smart_choose_stock_image_1 = 2131301265;
        smart_choose_stock_image_2 = 2131301266;
        smart_choose_stock_text_1 = 2131301267;
        smart_choose_stock_text_2 = 2131301268;
        smart_content_bottom_layout = 2131301269;
        smart_content_scrollview = 2131301270;
        smart_crossday_bar_layout = 2131301271;
        smart_crossday_bottom_layout = 2131301272;
        smart_custom_fram_layout = 2131301273;
        smart_detail_listview = 2131301274;
        smart_indexflag_fram_layout = 2131301275;
        smart_range_status_icon = 2131301276;
        smart_update_date = 2131301278;
        smart_update_time = 2131301279;
        smartchoose_viewpager = 2131301280;
        snapshot = 2131301285;
        sortbtn = 2131301306;
        space_down = 2131301318;
        space_layout = 2131301319;
        space_up = 2131301322;
        speak_now = 2131301324;
        spinner1 = 2131301483;
        spinner_date1 = 2131301485;
        spinner_date2 = 2131301486;
        spinner_item_text = 2131301487;
        spread_btn_layout = 2131301491;
        spread_content = 2131301492;
        spread_deal = 2131301493;
        spread_select_icon = 2131301495;
        spread_title = 2131301496;
        srg_layer_group = 2131301503;
        srg_param_chart_main = 2131301506;
        srg_param_chart_sub = 2131301507;
        stage3_common_item = 2131301509;
        stage3_share_button = 2131301510;
        stage3_webview = 2131301511;
        stage3_webview_left_button = 2131301512;
        stage3_webview_right_button = 2131301513;
        stage3_zoom_button = 2131301514;
        startDay = 2131301523;
        startDayTitle = 2131301525;
        statistics_layout = 2131301530;
        status = 2131301531;
        status_count = 2131301533;
        status_main = 2131301535;
        status_text = 2131301536;
        stick_bar_layout = 2131301538;
        stk_data = 2131301540;
        stk_name = 2131301542;
        stk_name_layout = 2131301543;
        stock = 2131301562;
        stock_card_view = 2131301564;
        stock_code = 2131301565;
        stock_code_name = 2131301566;
        stock_content = 2131301568;
        stock_count_title = 2131301569;
        stock_detail_frame_id_time = 2131301577;
        stock_detail_frame_tab = 2131301578;
        stock_detail_frame_text_stock_id = 2131301579;
        stock_detail_frame_text_stock_time = 2131301580;
        stock_detail_frame_type = 2131301581;
        stock_detail_frame_view_page = 2131301582;
        stock_detail_frame_view_top = 2131301583;
        stock_detail_hint_button = 2131301584;
        stock_detail_large_order_type = 2131301585;
        stock_detail_name_code = 2131301586;
        stock_detail_name_code_menu = 2131301587;
        stock_detail_name_code_root = 2131301588;
        stock_detail_setting_button = 2131301589;
        stock_detail_setting_list = 2131301590;
        stock_detail_setting_title = 2131301591;
        stock_detail_setting_title_function = 2131301592;
        stock_detail_setting_title_move = 2131301593;
        stock_info_view = 2131301596;
        stock_info_viewpage = 2131301597;
        stock_item_listview = 2131301599;
        stock_item_title = 2131301600;
        stock_name = 2131301601;
        stock_note_add = 2131301603;
        stock_note_delete = 2131301604;
        stock_note_listview = 2131301605;
        stock_note_simple = 2131301607;
        stock_note_title = 2131301611;
        stock_note_title_layout = 2131301612;
        stock_quote = 2131301616;
        stock_weight_data = 2131301618;
        stock_weight_title = 2131301619;
        stockinfo_root = 2131301620;
        strategy_show_img = 2131301628;
        strength_date = 2131301629;
        strength_layout = 2131301630;
        strength_list = 2131301631;
        strength_title = 2131301632;
        subTitle = 2131301636;
        subTitle1 = 2131301637;
        subTitle2 = 2131301638;
        subTitle2_layout = 2131301639;
        subTitle_layout = 2131301640;
        sub_actionbar_layout = 2131301641;
        sub_head_text = 2131301655;
        sub_select = 2131301656;
        sub_tab_layout = 2131301657;
        sub_title = 2131301660;
        sub_type_chip = 2131301662;
        sub_type_finance = 2131301663;
        sub_type_layout = 2131301664;
        sub_type_price = 2131301665;
        subcontent = 2131301666;
        subject_icon = 2131301667;
        subtabs = 2131301672;
        subtitile = 2131301673;
        subviewpager = 2131301674;
        supportLinePrice = 2131301676;
        supportLineTitle = 2131301677;
        supportLineVolume = 2131301678;
        surplus_item = 2131301681;
        swipeRefreshLayout = 2131301682;
        switch_btn = 2131301683;
        systemSettingMain = 2131301699;
        systemSettingScrollView = 2131301700;
        // system_info_item10 to system_info_item19 sort between item1 and item2. So item2 =
        // 2131301715 is item1 + 11, not item1 + 1. The values also skip 2131301718 between item4 =
        // 2131301717 and item6 = 2131301719. Any index-to-id mapping for these must list each
        // field.
        system_info_item1 = 2131301704;
        system_info_item10 = 2131301705;
        system_info_item11 = 2131301706;
        system_info_item12 = 2131301707;
        system_info_item13 = 2131301708;
        system_info_item14 = 2131301709;
        system_info_item15 = 2131301710;
        // tab_0, tab_1 and tab_2 are consecutive, from 2131301746 to 2131301748.
        // The tab_param_ ids are spelled-out periods in alphabetical order: day, fifteen_minute,
        // five_minute, minute, month, sixty_minute, thirty_minute, three_minute, week. No single
        // offset links them to the frequency_ ids. tab_param_day - frequency_day = 2977
        // (2131301782 - 2131298805), but tab_param_five_minute - frequency_minute_5 = 2974
        // (2131301784 - 2131298810). Pairing the two families needs an explicit mapping.
        // tab_pyramid_date0 to tab_pyramid_date4 are consecutive, from 2131301793 to 2131301797,
        // and follow tab_pyramid directly.
        // textView01 sorts between textView0 and textView1, taking 2131301976, 2131301977 and
        // 2131301978. After that the steps widen: textView2 = 2131301990 and textView3 =
        // 2131302002.
        // text_itemq1 to text_itemq3 are consecutive, from 2131302108 to 2131302110.
        // title_0 and title_1 (2131302266 and 2131302267) are distinct from the capitalised
        // Title_1 to Title_9 declared with constant initializers above.
        // title_Bottom sorts before title_arrow because the capital 'B' comes before every
        // lower-case letter. title_Bottom and title_bottom_layout are unrelated fields.
        total_hold = 2131302369;
        total_item = 2131302370;
        total_layout = 2131302371;
        total_query_view = 2131302372;
        total_title = 2131302373;
        tproduction = 2131302378;
        trans_invest_company = 2131302385;
        transaction_detail_title_deal_val_under_line = 2131302387;
        transaction_detail_title_time_val_under_line = 2131302388;
        transaction_detail_title_updnl_val_under_line = 2131302389;
        trendContent = 2131302398;
        trendContentHeader = 2131302399;
        trendContentHeaderShort = 2131302400;
        trendContentHeaderTall = 2131302401;
        trendContentHeaderTime = 2131302402;
        trendContentItems = 2131302403;
        trendTimeline = 2131302404;
        trendTitle = 2131302405;
        trend_layout = 2131302407;
        ttest = 2131302414;
        ttitle = 2131302415;
        tuat = 2131302416;
        turnover_data = 2131302417;
        turnover_title = 2131302418;
        tv = 2131302419;
        // tv1 to tv3 are consecutive, from 2131302420 to 2131302422, right after tv = 2131302419.
        tv1 = 2131302420;
        tv2 = 2131302421;
        tv3 = 2131302422;
        tv_announcement_date = 2131302437;
        tv_announcement_title = 2131302438;
        tv_date = 2131302525;
        tv_deal = 2131302532;
        tv_deal_line = 2131302533;
        tv_deal_title = 2131302534;
        tv_disposal = 2131302543;
        tv_error_desc = 2131302548;
        tv_file_expirationdate = 2131302551;
        tv_file_size = 2131302552;
        tv_file_title = 2131302553;
        tv_in_out_diff_title = 2131302568;
        tv_in_out_diff_value = 2131302569;
        tv_in_out_title = 2131302570;
        tv_in_out_unit = 2131302571;
        tv_in_out_value = 2131302572;
        tv_in_title = 2131302573;
        tv_in_value = 2131302574;
        tv_investor = 2131302578;
        tv_investor_in_out_title = 2131302579;
        tv_investor_in_out_unit = 2131302580;
        tv_investor_in_out_value = 2131302581;
        tv_l_trader = 2131302597;
        tv_not_provided = 2131302620;
        tv_out_title = 2131302645;
        tv_out_value = 2131302646;
        tv_query_line_time = 2131302658;
        tv_range = 2131302663;
        tv_startapp_arrow = 2131302683;
        tv_startapp_title = 2131302684;
        tv_status = 2131302686;
        tv_time = 2131302695;
        tv_time_line = 2131302698;
        tv_time_title = 2131302700;
        tv_time_value = 2131302701;
        tv_title = 2131302702;
        tv_total_in_out_diff_title = 2131302720;
        tv_total_in_out_diff_value = 2131302721;
        tv_total_in_title = 2131302722;
        tv_total_in_value = 2131302723;
        tv_total_out_title = 2131302724;
        tv_total_out_value = 2131302725;
        tv_updn = 2131302740;
        tv_updn_range_line = 2131302741;
        tv_value1 = 2131302742;
        tv_value1_title = 2131302743;
        tv_value2 = 2131302744;
        tv_value2_title = 2131302745;
        tv_value3 = 2131302746;
        tv_value3_title = 2131302747;
        tv_vol_i_investors = 2131302749;
        tv_vol_l_trader = 2131302750;
        twelve_month_title_layout = 2131302794;
        two = 2131302795;
        txt_close = 2131302839;
        txt_close_fraction = 2131302840;
        txt_delete = 2131302841;
        txt_error = 2131302842;
        txt_header = 2131302843;
        txt_hi = 2131302844;
        txt_hi_fraction = 2131302845;
        txt_low = 2131302846;
        txt_low_fraction = 2131302847;
        txt_name = 2131302848;
        txt_name2_1 = 2131302849;
        txt_name2_2 = 2131302850;
        txt_open = 2131302851;
        txt_open_fraction = 2131302852;
        txt_param_description = 2131302853;
        txt_param_name = 2131302854;
        txt_param_name2 = 2131302855;
        txt_param_not_support = 2131302856;
        txt_preferred = 2131302857;
        txt_stocks = 2131302859;
        txt_support = 2131302860;
        txt_time = 2131302861;
        txt_total = 2131302862;
        txt_vol = 2131302863;
        type = 2131302864;
        type_contentv3 = 2131302866;
        type_listview = 2131302871;
        type_top_empty = 2131302876;
        type_top_left_text = 2131302877;
        type_top_right_text = 2131302878;
        type_top_title_layout = 2131302879;
        uid = 2131302880;
        uid_label = 2131302881;
        under_line = 2131302886;
        underline = 2131302887;
        underline_deal = 2131302888;
        underline_time = 2131302889;
        underline_updn = 2131302890;
        // upDnPrice = 2131302897 comes before upDnlayout = 2131302898 because 'P' sorts before
        // 'l'.
        upDn = 2131302896;
        upDnPrice = 2131302897;
        upDnlayout = 2131302898;
        upTxt = 2131302899;
        up_down_value = 2131302901;
        up_title = 2131302903;
        up_trend_listview = 2131302904;
        up_trend_top_title_layout = 2131302905;
        up_update_time = 2131302906;
        up_update_time_layout = 2131302907;
        up_update_time_value = 2131302908;
        update_time = 2131302909;
        upmove_text = 2131302921;
        upper_search_layout = 2131302924;
        user_img = 2131302930;
        user_pic = 2131302931;
        v_agree_line = 2131302933;
        v_line = 2131302934;
        v_line2 = 2131302935;
        value_coupon_frequency = 2131302981;
        value_currency = 2131302982;
        value_estimate_net_worth = 2131302983;
        value_estimate_price = 2131302984;
        value_estimate_range = 2131302985;
        value_leverage = 2131302986;
        value_mtv = 2131302987;
        value_pre_trade_day_net_worth = 2131302988;
        value_type = 2131302989;
        version_code = 2131302991;
        vibrate_checkbox = 2131302994;
        video_relative_text = 2131302997;
        view = 2131302998;
        viewBottom = 2131303000;
        view_before_match = 2131303003;
        view_divide = 2131303008;
        view_inoutbar = 2131303010;
        view_kbar = 2131303012;
        view_line_title = 2131303015;
        view_main = 2131303016;
        view_name = 2131303017;
        view_not_support = 2131303018;
        view_price = 2131303020;
        view_range = 2131303022;
        view_root = 2131303024;
        view_show_mode_title = 2131303025;
        view_show_mode_title_option = 2131303026;
        view_stock_info = 2131303028;
        view_stock_info_main = 2131303029;
        view_transaction_detail_title = 2131303031;
        view_updn_price = 2131303035;
        viewpager = 2131303037;
        vocal = 2131303050;
        voice = 2131303051;
        vol = 2131303055;
        vol_tv = 2131303056;
        volumeProgressBar = 2131303058;
        volume_data = 2131303060;
        volume_title = 2131303061;
        warn = 2131303068;
        warrant_calculator_button_submit = 2131303071;
        // warrant_calculator_input_edit1 to edit7 are consecutive, from 2131303072 to 2131303078.
        // The title ids are interleaved with _subhint and _image entries, so edit n and title n
        // are not a fixed distance apart. title1 - edit1 = 7 (2131303079 - 2131303072), but title7
        // - edit7 = 9 (2131303087 - 2131303078).
        warrant_calculator_input_edit1 = 2131303072;
        warrant_calculator_input_edit2 = 2131303073;
        warrant_calculator_input_edit3 = 2131303074;
        warrant_calculator_input_edit4 = 2131303075;
        warrant_calculator_input_edit5 = 2131303076;
        warrant_calculator_input_edit6 = 2131303077;
        warrant_calculator_input_edit7 = 2131303078;
        warrant_calculator_input_title1 = 2131303079;
        warrant_calculator_input_title2 = 2131303080;
        warrant_calculator_input_title3 = 2131303081;
        warrant_calculator_input_title4 = 2131303082;
        warrant_calculator_input_title5 = 2131303083;
        warrant_calculator_input_title5_subhint = 2131303084;
        warrant_calculator_input_title6 = 2131303085;
        warrant_calculator_input_title6_subhint = 2131303086;
        warrant_calculator_input_title7 = 2131303087;
        warrant_calculator_input_title7_image = 2131303088;
        warrant_calculator_search_button = 2131303089;
        warrant_calculator_search_title_edit = 2131303090;
        warrant_calculator_search_title_text = 2131303092;
        warrant_content = 2131303093;
        warrant_filter_button = 2131303095;
        warrant_filter_list = 2131303096;
        warrant_list_expanablelistview = 2131303097;
        warrant_list_main_title = 2131303098;
        warrant_list_title_column_data = 2131303099;
        warrant_list_title_column_name = 2131303100;
        warrant_listview = 2131303101;
        warrants_listview = 2131303111;
        // webView = 2131303112 and webview = 2131303125 are separate fields, and wv_content =
        // 2131303148 is a third.
        webView = 2131303112;
        webViewLayout = 2131303113;
        web_after_webview_layout = 2131303118;
        webview = 2131303125;
        webview_layout = 2131303127;
        webview_stage3_layout = 2131303129;
        week_list = 2131303130;
        week_trend_date = 2131303131;
        week_trend_title = 2131303132;
        weight = 2131303133;
        wv_content = 2131303148;
        year_item = 2131303164;
        year_layout = 2131303165;
        // year_title_1 to year_title_4 are consecutive, from 2131303166 to 2131303169.
        year_title_1 = 2131303166;
        year_title_2 = 2131303167;
        year_title_3 = 2131303168;
        year_title_4 = 2131303169;
        youtube_player_fragment = 2131303171;
        zoom_button_stage3_layout = 2131303173;
        zoom_change_button_layout = 2131303174;
        zoom_in = 2131303175;
        zoom_out = 2131303176;
    }

    static {
        BtnConditionValue = 2131296283;
        BtnLeft = 2131296285;
        BtnRight = 2131296286;
        Btn_Alert_Add = 2131296290;
        Btn_left = 2131296292;
        EditConditionValue = 2131296401;
        Func_1 = 2131296410;
        Func_2 = 2131296411;
        Func_3 = 2131296412;
        Func_4 = 2131296413;
        Func_5 = 2131296414;
        Func_6 = 2131296415;
        Func_7 = 2131296416;
        Func_8 = 2131296417;
        Func_9 = 2131296418;
        MinutePriceView = 2131296544;
        Recyclerview = 2131296674;
        StockDetailContent = 2131296762;
        StockDetailScrollView = 2131296763;
        Stock_type_list = 2131296769;
        SubBtnLeft = 2131296773;
        TextConditionCountSelect = 2131297039;
        TextConditionSelect = 2131297041;
        TextConditionUnit = 2131297042;
        TextNotificationCondition = 2131297045;
        TextNotificationCount = 2131297046;
        TextNotificationValue = 2131297047;
        TextStockID = 2131297048;
        TextStockTime = 2131297049;
        Text_Back = 2131297055;
        Title_1 = 2131297056;
        Title_2 = 2131297057;
        Title_3 = 2131297058;
        Title_4 = 2131297059;
        Title_5 = 2131297060;
        Title_6 = 2131297061;
        Title_7 = 2131297062;
        Title_8 = 2131297063;
        Title_9 = 2131297064;
        ViewAddAlert = 2131297081;
        ViewCount = 2131297082;
        ViewNotify = 2131297083;
        ViewShowAlert = 2131297084;
        ViewShowAlertList = 2131297085;
        ViewSubTitleAddAlert = 2131297086;
        ViewSubTitleShowAlert = 2131297087;
        ViewValue = 2131297088;
        ZoomBtnStage3Right = 2131297093;
        ability = 2131297094;
        action_layout = 2131297199;
        actionbar = 2131297209;
        actionbar_back = 2131297210;
        actionbar_close = 2131297215;
        actionbar_edit = 2131297216;
        actionbar_icon = 2131297219;
        actionbar_img_lottery = 2131297223;
        actionbar_left = 2131297225;
        actionbar_mode = 2131297228;
        actionbar_radio = 2131297233;
        actionbar_right = 2131297235;
        actionbar_right_tv = 2131297238;
        actionbar_smart_addnewcondition = 2131297242;
        actionbar_smart_addnewcondition_home = 2131297243;
        actionbar_smart_condition_edit = 2131297244;
        actionbar_smart_edit = 2131297245;
        actionbar_textTitle = 2131297248;
        actionbar_title = 2131297249;
        actionbar_title_sub = 2131297254;
        actionbar_zoom_left = 2131297257;
        actionbar_zoom_right = 2131297258;
        actionbar_zoom_smart_left = 2131297259;
        actionbar_zoom_smart_right = 2131297260;
        activity_baseline = 2131297268;
        activity_delay_hint = 2131297270;
        activity_full_screen_progress_bar = 2131297271;
        activity_progress_bar = 2131297273;
        activity_root = 2131297274;
        activity_toolbar = 2131297275;
        ad_app_icon = 2131297276;
        ad_body = 2131297278;
        ad_headline = 2131297279;
        ad_notification_view = 2131297280;
        ad_template = 2131297281;
        adapter_nowprice_textview = 2131297282;
        adapter_otherprice_textview = 2131297283;
        adapter_range_textview = 2131297284;
        adapter_selfchoose_textview = 2131297285;
        add = 2131297286;
        add_btn = 2131297287;
        add_condition = 2131297288;
        add_custom = 2131297289;
        add_custom_checkbox = 2131297290;
        add_custom_dialog_content_edit_text = 2131297291;
        add_custom_dialog_content_title = 2131297292;
        add_custom_list_cancelall_btn = 2131297293;
        add_custom_list_gridiew = 2131297294;
        add_custom_list_group_btn = 2131297295;
        add_custom_list_selectall_btn = 2131297296;
        add_delete_news_imgview = 2131297298;
        add_excute__listview = 2131297299;
        add_icon_title = 2131297301;
        add_layout = 2131297302;
        add_new_tabs = 2131297303;
        add_remove_icon = 2131297305;
        add_remove_icon_title = 2131297306;
        add_smartchoose_viewpager = 2131297307;
        addfriend = 2131297310;
        addition_news_count = 2131297313;
        addstock_bottom_codition = 2131297314;
        addstock_bottom_confirm = 2131297315;
        addstock_bottom_know = 2131297316;
        addstock_bottom_sureconfirm = 2131297317;
        adjornal_listview = 2131297318;
        adview = 2131297323;
        adview_root = 2131297324;
        agree = 2131297327;
        agree_content1 = 2131297328;
        agree_content3 = 2131297329;
        agree_ok = 2131297330;
        alarm_setting_number_imgview = 2131297336;
        alert = 2131297337;
        alert_name_layout = 2131297342;
        all_list = 2131297350;
        all_list_title = 2131297351;
        allcol = 2131297352;
        already_choose_condition_count = 2131297353;
        already_confirm_condition_count = 2131297354;
        analysis_listview = 2131297357;
        analysis_top_title_layout = 2131297358;
        androidcht_ui_calculating_tabcontent1_calculating = 2131297366;
        androidcht_ui_calculating_tabcontent1_cash_dividends = 2131297367;
        androidcht_ui_calculating_tabcontent1_last_closing_price = 2131297368;
        androidcht_ui_calculating_tabcontent1_reference_price = 2131297369;
        androidcht_ui_calculating_tabcontent1_stock_dividends = 2131297371;
    }

    // Read as ViewIds_fn.x by callers but given in IdRes2: the same values.
    public static final int system_info_item2 = 2131301715;
    public static final int system_info_item3 = 2131301716;
    public static final int system_info_item4 = 2131301717;
    public static final int system_info_item6 = 2131301719;
    public static final int system_info_item7 = 2131301720;
    public static final int system_info_item8 = 2131301721;
    public static final int system_info_item9 = 2131301722;
    public static final int tab = 2131301729;
    public static final int tab_average_vol = 2131301751;
    public static final int tab_buy = 2131301754;
    public static final int tab_buy_sell = 2131301755;
    public static final int tab_concentrate = 2131301757;
    public static final int tab_custom = 2131301758;
    public static final int tab_detail = 2131301759;
    public static final int tab_focus = 2131301761;
    public static final int tab_frequency = 2131301762;
    public static final int tab_holder_count = 2131301764;
    public static final int tab_inout = 2131301765;
    public static final int tab_layer = 2131301767;
    public static final int tab_layout = 2131301770;
    public static final int tab_param = 2131301781;
    public static final int tab_param_day = 2131301782;
    public static final int tab_param_fifteen_minute = 2131301783;
    public static final int tab_param_five_minute = 2131301784;
    public static final int tab_param_minute = 2131301785;
    public static final int tab_param_month = 2131301786;
    public static final int tab_param_sixty_minute = 2131301787;
    public static final int tab_param_thirty_minute = 2131301788;
    public static final int tab_param_three_minute = 2131301789;
    public static final int tab_param_week = 2131301790;
    public static final int tab_pyramid = 2131301792;
    public static final int tab_pyramid_date0 = 2131301793;
    public static final int tab_pyramid_date1 = 2131301794;
    public static final int tab_pyramid_date2 = 2131301795;
    public static final int tab_pyramid_date3 = 2131301796;
    public static final int tab_pyramid_date4 = 2131301797;
    public static final int tab_rank = 2131301798;
    public static final int tab_ratio = 2131301799;
    public static final int tab_record = 2131301800;
    public static final int tab_search = 2131301802;
    public static final int tab_sell = 2131301803;
    public static final int tab_strength = 2131301808;
    public static final int tab_trend = 2131301809;
    public static final int tab_type = 2131301820;
    public static final int tabcontent_01 = 2131301825;
    public static final int tabcontent_02 = 2131301826;
    public static final int tabcontent_03 = 2131301827;
    public static final int tabs = 2131301841;
    public static final int tabsLayout = 2131301846;
    public static final int taco_maunal = 2131301860;
    public static final int tag_tv = 2131301871;
    public static final int target_img = 2131301874;
    public static final int test_ip_enable_log = 2131301912;
    public static final int test_ip_enable_new_phone = 2131301913;
    public static final int test_ip_securities_webview_url_selector = 2131301928;
    public static final int test_ip_securities_webview_url_title = 2131301929;
    public static final int text = 2131301962;
    public static final int text2 = 2131301966;
    public static final int textInput = 2131301970;
    public static final int textView01 = 2131301977;
    public static final int textView1 = 2131301978;
    public static final int textView2 = 2131301990;
    public static final int textView3 = 2131302002;
    public static final int textView4 = 2131302013;
    public static final int text_alert = 2131302049;
    public static final int text_alert_date = 2131302050;
    public static final int text_alert_name = 2131302051;
    public static final int text_alert_status = 2131302052;
    public static final int text_bg = 2131302060;
    public static final int text_cash = 2131302064;
    public static final int text_code = 2131302068;
    public static final int text_condition_denominator = 2131302070;
    public static final int text_condition_numerator = 2131302071;
    public static final int text_data = 2131302076;
    public static final int text_date = 2131302077;
    public static final int text_delay_bubble = 2131302079;
    public static final int text_describe = 2131302080;
    public static final int text_dr_date = 2131302084;
    public static final int text_error = 2131302085;
    public static final int text_law = 2131302115;
    public static final int text_line_closebar = 2131302118;
    public static final int text_line_kbar = 2131302119;
    public static final int text_line_usbar = 2131302120;
    public static final int text_money = 2131302127;
    public static final int text_name = 2131302129;
    public static final int text_name_sub_1 = 2131302130;
    public static final int text_name_sub_2 = 2131302131;
    public static final int text_name_sub_layout = 2131302132;
    public static final int text_no_alert_data = 2131302134;
    public static final int text_no_data = 2131302135;
    public static final int text_no_setting = 2131302136;
    public static final int text_price = 2131302148;
    public static final int text_reserve = 2131302167;
    public static final int text_search_result = 2131302171;
    public static final int text_select_all = 2131302174;
    public static final int text_surplus = 2131302182;
    public static final int text_title = 2131302195;
    public static final int text_total = 2131302200;
    public static final int text_type = 2131302204;
    public static final int text_value = 2131302205;
    public static final int textview_item = 2131302226;
    public static final int tgroup = 2131302227;
    public static final int third = 2131302241;
    public static final int third_title = 2131302246;
    public static final int third_tv = 2131302247;
    public static final int tick_column = 2131302250;
    public static final int time = 2131302251;
    public static final int time_tv = 2131302255;
    public static final int title = 2131302261;
    public static final int title_0 = 2131302266;
    public static final int title_1 = 2131302267;
    public static final int title_Bottom = 2131302270;
    public static final int title_bar_main = 2131302274;
    public static final int title_column = 2131302281;
    public static final int title_column_code = 2131302283;
    public static final int title_column_data = 2131302284;
    public static final int title_column_description = 2131302285;
    public static final int title_column_description_arrow = 2131302286;
    public static final int title_column_description_layout = 2131302287;
    public static final int title_column_name = 2131302289;
    public static final int title_column_name_arrow = 2131302292;
    public static final int title_column_name_layout = 2131302293;
    public static final int title_layout = 2131302300;
    public static final int title_layout_2 = 2131302301;
    public static final int title_left = 2131302303;
    public static final int title_one = 2131302309;
    public static final int title_right = 2131302315;
    public static final int title_root = 2131302316;
    public static final int title_two = 2131302325;
    public static final int title_view = 2131302328;
    public static final int top = 2131302342;
    public static final int top_layout = 2131302352;
    public static final int totalTitle = 2131302366;
    public static final int totalVol = 2131302367;
}
