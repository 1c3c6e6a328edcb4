package app.ui.ids;

/**
 * View ID constants, mostly for text views (TV_), text fields (TX_) and table rows and layouts.
 */
public final class ViewIds {

    public static final int TV_CA_CHANGE_PWD;

    public static final int TV_CA_DETAIL;

    public static final int TV_CA_DOWNLOAD;

    public static final int TV_CA_Information;

    public static final int TV_CA_UPLOAD;

    /**
     * Fields given a literal value are compile-time constants, so javac copies the number into
     * every class that reads them. A changed value here reaches a caller only once that caller is
     * recompiled as well.
     */
    public static final int TV_CP = 0x7f09022f;

    public static final int TV_CP1 = 0x7f090230;

    public static final int TV_CP2 = 0x7f090231;

    /**
     * TV_CURR1 to TV_CURR3 are consecutive, 0x7f090232 to 0x7f090234, and TV_CURRENCY follows at
     * 0x7f090235.
     */
    public static final int TV_CURR1 = 0x7f090232;

    public static final int TV_CURR2 = 0x7f090233;

    public static final int TV_CURR3 = 0x7f090234;

    public static final int TV_CURRENCY = 0x7f090235;

    public static final int TV_ChangePrice;

    public static final int TV_Comment;

    /**
     * TV_DATE, TV_DATE1 and TV_DATE2 are consecutive: 0x7f090238, 0x7f090239 and 0x7f09023a.
     */
    public static final int TV_DATE = 0x7f090238;

    public static final int TV_DATE1 = 0x7f090239;

    public static final int TV_DATE2 = 0x7f09023a;

    public static final int TV_DATTRADE;

    public static final int TV_DEAL = 0x7f09023c;

    public static final int TV_DETAIL = 0x7f09023d;

    public static final int TV_DO_TIMEMSG = 0x7f09023e;

    public static final int TV_Data;

    public static final int TV_Data2;

    public static final int TV_Data3;

    public static final int TV_Data4;

    public static final int TV_Data5 = 0x7f090243;

    public static final int TV_Data_ctyalert = 0x7f090244;

    public static final int TV_DayTradeWarning;

    public static final int TV_EO_DETAIL;

    public static final int TV_EO_VOL = 0x7f090247;

    public static final int TV_EXCHANGE = 0x7f090248;

    public static final int TV_Estimate = 0x7f090249;

    public static final int TV_Estimate_Cost = 0x7f09024a;

    public static final int TV_FB_PRICE = 0x7f09024b;

    public static final int TV_FN_PRICE = 0x7f09024c;

    public static final int TV_FO_DETAIL;

    public static final int TV_FS_PRICE = 0x7f09024e;

    public static final int TV_FUTURE = 0x7f09024f;

    public static final int TV_GO_DETAIL;

    public static final int TV_GO_VOL = 0x7f090251;

    public static final int TV_ID_SEQ;

    public static final int TV_IN;

    public static final int TV_IO_DETAIL;

    public static final int TV_ITEM = 0x7f090256;

    /**
     * TV_ITEM_TITLE1 to TV_ITEM_TITLE4 take consecutive values, 0x7f090257 to 0x7f09025a. TV_ITEM
     * sits just before them at 0x7f090256.
     */
    public static final int TV_ITEM_TITLE1 = 0x7f090257;

    public static final int TV_ITEM_TITLE2 = 0x7f090258;

    public static final int TV_ITEM_TITLE3 = 0x7f090259;

    public static final int TV_ITEM_TITLE4 = 0x7f09025a;

    public static final int TV_Jpos = 0x7f09025b;

    public static final int TV_Loan;

    public static final int TV_LoanTime = 0x7f09025d;

    public static final int TV_M1 = 0x7f09025e;

    public static final int TV_M2 = 0x7f09025f;

    public static final int TV_MONEY1 = 0x7f090260;

    public static final int TV_MONEY2 = 0x7f090261;

    public static final int TV_MSG = 0x7f090262;

    public static final int TV_Move_TouchPrice;

    public static final int TV_NAME_SEQ;

    public static final int TV_NOWPRICE = 0x7f090265;

    public static final int TV_NOWPRICE_TEXT = 0x7f090266;

    public static final int TV_Notice;

    public static final int TV_OPTION = 0x7f090268;

    public static final int TV_ORCN = 0x7f090269;

    public static final int TV_ORCN2 = 0x7f09026a;

    /**
     * TV_ORDER1 to TV_ORDER3 are consecutive, 0x7f09026b to 0x7f09026d.
     */
    public static final int TV_ORDER1 = 0x7f09026b;

    public static final int TV_ORDER2 = 0x7f09026c;

    public static final int TV_ORDER3 = 0x7f09026d;

    public static final int TV_OTRADE = 0x7f09026e;

    public static final int TV_OTRADE2 = 0x7f09026f;

    public static final int TV_OUT;

    public static final int TV_O_BS = 0x7f090271;

    public static final int TV_O_CALLPUT = 0x7f090272;

    public static final int TV_O_DATE = 0x7f090273;

    public static final int TV_O_DETAIL;

    public static final int TV_O_PRICE = 0x7f090275;

    public static final int TV_PRICE_INTERVAL;

    public static final int TV_PRICE_INTERVAL2;

    public static final int TV_PRICE_TITLE = 0x7f090278;

    public static final int TV_PRICE_TITLE2 = 0x7f090279;

    public static final int TV_PriceBuy;

    public static final int TV_PriceDeal;

    public static final int TV_PriceSell;

    public static final int TV_PriceYClose = 0x7f09027d;

    public static final int TV_QC = 0x7f09027e;

    public static final int TV_SELL = 0x7f09027f;

    public static final int TV_SRow_1;

    public static final int TV_SRow_2;

    /**
     * Values climb with the names in string order, but not every step is one. From TV_STPRICE at
     * 0x7f090287, the next literal in this listing is TV_Stock at 0x7f09028b. A new name placed
     * between two others therefore does not settle its value.
     */
    public static final int TV_STOCK = 0x7f090283;

    public static final int TV_STOCK_HINT = 0x7f090284;

    public static final int TV_STOCK_ZERO = 0x7f090285;

    public static final int TV_STOCK_ZERO_HINT = 0x7f090286;

    public static final int TV_STPRICE = 0x7f090287;

    public static final int TV_Sec;

    /**
     * TV_Stock and TV_STOCK differ only in letter case, and their values differ too (0x7f09028b
     * and 0x7f090283). They are not interchangeable.
     */
    public static final int TV_Stock = 0x7f09028b;

    public static final int TV_StockAlert = 0x7f09028c;

    public static final int TV_StockTitle = 0x7f09028d;

    public static final int TV_TITLE = 0x7f09028e;

    public static final int TV_TITLE_NAME = 0x7f09028f;

    public static final int TV_TOUCH = 0x7f090290;

    public static final int TV_TOUCHBASIC = 0x7f090291;

    public static final int TV_TOUCHPOINT = 0x7f090292;

    public static final int TV_TOUCH_HIGH = 0x7f090293;

    public static final int TV_TOUCH_HIGH_NAME = 0x7f090294;

    public static final int TV_TOUCH_LOW = 0x7f090295;

    public static final int TV_TOUCH_LOW_NAME = 0x7f090296;

    public static final int TV_TO_DETAIL;

    public static final int TV_TPRICE = 0x7f090298;

    public static final int TV_TPWD;

    public static final int TV_TWCA_STATE;

    public static final int TV_Time = 0x7f09029b;

    public static final int TV_Top_mpmsg = 0x7f09029c;

    public static final int TV_Tradeunit = 0x7f09029d;

    public static final int TV_UNIT_INTERVAL;

    /**
     * The rows appear in string order, so row 10 is listed ahead of row 1. Each row has columns
     * with suffixes _0 through _5.
     */
    public static final int TV_URow10_0;

    public static final int TV_URow10_1;

    public static final int TV_URow10_2;

    public static final int TV_URow10_3;

    public static final int TV_URow10_4;

    public static final int TV_URow10_5;

    public static final int TV_URow1_0;

    public static final int TV_URow1_1;

    public static final int TV_URow1_2;

    public static final int TV_URow1_3;

    public static final int TV_URow1_4;

    public static final int TV_URow1_5;

    public static final int TV_URow2_0;

    public static final int TV_URow2_1;

    public static final int TV_URow2_2;

    public static final int TV_URow2_3;

    public static final int TV_URow2_4;

    public static final int TV_URow2_5;

    public static final int TV_URow3_0;

    public static final int TV_URow3_1;

    public static final int TV_URow3_2;

    public static final int TV_URow3_3;

    public static final int TV_URow3_4;

    public static final int TV_URow3_5;

    public static final int TV_URow4_0;

    public static final int TV_URow4_1;

    public static final int TV_URow4_2;

    public static final int TV_URow4_3;

    public static final int TV_URow4_4;

    public static final int TV_URow4_5;

    public static final int TV_URow5_0;

    public static final int TV_URow5_1;

    public static final int TV_URow5_2;

    public static final int TV_URow5_3;

    public static final int TV_URow5_4;

    public static final int TV_URow5_5;

    public static final int TV_URow6_0;

    public static final int TV_URow6_1;

    public static final int TV_URow6_2;

    public static final int TV_URow6_3;

    public static final int TV_URow6_4;

    public static final int TV_URow6_5;

    public static final int TV_URow7_0;

    public static final int TV_URow7_1;

    public static final int TV_URow7_2;

    public static final int TV_URow7_3;

    public static final int TV_URow7_4;

    public static final int TV_URow7_5;

    public static final int TV_URow8_0;

    public static final int TV_URow8_1;

    public static final int TV_URow8_2;

    public static final int TV_URow8_3;

    public static final int TV_URow8_4;

    public static final int TV_URow8_5;

    public static final int TV_URow9_0;

    public static final int TV_URow9_1;

    public static final int TV_URow9_2;

    public static final int TV_URow9_3;

    public static final int TV_URow9_4;

    public static final int TV_URow9_5;

    public static final int TV_Unit;

    public static final int TV_VOL = 0x7f0902dc;

    public static final int TV_VOL2 = 0x7f0902dd;

    public static final int TV_YCLOSE = 0x7f0902de;

    public static final int TV_YCLOSE_TEXT = 0x7f0902df;

    public static final int TV_Yellow_Buy;

    public static final int TV_Yellow_Sell;

    public static final int TV_amt_estimated = 0x7f0902e2;

    public static final int TV_amt_estimated2 = 0x7f0902e3;

    public static final int TV_best5_iteminfo;

    public static final int TV_best5_itemprice;

    public static final int TV_best5_pricerange;

    public static final int TV_best5_time;

    public static final int TV_best5_vol;

    public static final int TV_best5_voltitle = 0x7f0902e9;

    public static final int TV_change_msg1;

    public static final int TV_change_msg2;

    public static final int TV_change_msg3;

    public static final int TV_change_msg4;

    public static final int TV_change_value;

    public static final int TV_charge = 0x7f0902ef;

    public static final int TV_description = 0x7f0902f0;

    public static final int TV_mainmsg = 0x7f0902f1;

    public static final int TV_mpmsg = 0x7f0902f2;

    public static final int TV_newfive_text = 0x7f0902f3;

    public static final int TV_warningText = 0x7f0902f4;

    public static final int TX_CHANGEPW_ACCOUNT = 0x7f0902f5;

    public static final int TX_CHANGEPW_ID = 0x7f0902f6;

    public static final int TX_Custom = 0x7f0902f7;

    public static final int TX_Custom_Explain = 0x7f0902f8;

    public static final int TX_EMAIL = 0x7f0902f9;

    public static final int TX_NEW_PW = 0x7f0902fa;

    public static final int TX_NEW_PW2 = 0x7f0902fb;

    public static final int TX_PHONE = 0x7f0902fc;

    public static final int TX_SOURCE_PW = 0x7f0902fd;

    public static final int TabEoOrderOption;

    public static final int TableRow = 0x7f0902ff;

    /**
     * The zero-padded suffix keeps string order and numeric order the same here. TableRow01
     * through TableRow10 are 0x7f090300 through 0x7f090309, so TableRowNN equals TableRow01 + (NN
     * - 1) for NN from 1 to 10. TableRow, without a suffix, sits just before at 0x7f0902ff.
     */
    public static final int TableRow01 = 0x7f090300;

    public static final int TableRow02 = 0x7f090301;

    public static final int TableRow03 = 0x7f090302;

    public static final int TableRow04 = 0x7f090303;

    public static final int TableRow05 = 0x7f090304;

    public static final int TableRow06 = 0x7f090305;

    public static final int TableRow07 = 0x7f090306;

    public static final int TableRow08 = 0x7f090307;

    public static final int TableRow09 = 0x7f090308;

    public static final int TableRow10 = 0x7f090309;

    public static final int TableRowMath = 0x7f09030a;

    public static final int TableRowTitle = 0x7f09030b;

    public static final int TableRowValue = 0x7f09030c;

    public static final int TenViewTable = 0x7f09030d;

    /**
     * TextView01 to TextView03 take consecutive values 0x7f09031a to 0x7f09031c.
     */
    public static final int TextView01 = 0x7f09031a;

    public static final int TextView02 = 0x7f09031b;

    public static final int TextView03 = 0x7f09031c;

    public static final int TextView_Alert_Seq = 0x7f09031d;

    public static final int TextView_tmp = 0x7f09031e;

    public static final int Title_Buy;

    public static final int Title_Buy_Layout = 0x7f09032a;

    public static final int Title_Sell;

    public static final int Title_Sell_Layout = 0x7f09032c;

    /**
     * This name differs from Title_Sell_Layout only in the case of one letter, and the two hold
     * different values (0x7f09032d here, 0x7f09032c there). A view looked up with the wrong one is
     * a different view, or none at all.
     */
    public static final int Title_sell_Layout = 0x7f09032d;

    public static final int TouchBSLayout;

    public static final int TouchBSText1 = 0x7f09032f;

    public static final int TouchBSText2 = 0x7f090330;

    public static final int TouchBSTitle = 0x7f090331;

    public static final int TouchLayout = 0x7f090332;

    public static final int TradeCommName;

    public static final int TradePWSettingLayout;

    public static final int TradePWSettingLayoutTX = 0x7f090335;

    public static final int View_tool = 0x7f090341;

    public static final int VolLayout;

    public static final int W1000;

    public static final int WV_Accounts = 0x7f090344;

    public static final int accelerate = 0x7f09034f;

    public static final int accessibility_action_clickable_span = 0x7f090350;

    /**
     * The custom action ids run in plain string order of their names, not in numeric order. So _0
     * = 0x7f090351 and _1 = 0x7f090352, but the next value, 0x7f090353, belongs to _10. Adding an
     * index to _0 therefore gives the wrong id for every index from 2 upward.
     */
    public static final int accessibility_custom_action_0 = 0x7f090351;

    public static final int accessibility_custom_action_1 = 0x7f090352;

    public static final int accessibility_custom_action_10 = 0x7f090353;

    public static final int accessibility_custom_action_11 = 0x7f090354;

    public static final int accessibility_custom_action_12 = 0x7f090355;

    public static final int accessibility_custom_action_13 = 0x7f090356;

    public static final int accessibility_custom_action_14 = 0x7f090357;

    public static final int accessibility_custom_action_15 = 0x7f090358;

    public static final int accessibility_custom_action_16 = 0x7f090359;

    public static final int accessibility_custom_action_17 = 0x7f09035a;

    public static final int accessibility_custom_action_18 = 0x7f09035b;

    public static final int accessibility_custom_action_19 = 0x7f09035c;

    /**
     * This name sorts after _19, so _2 sits at 0x7f09035d, eleven past _1 rather than one past it.
     */
    public static final int accessibility_custom_action_2 = 0x7f09035d;

    public static final int accessibility_custom_action_20 = 0x7f09035e;

    public static final int accessibility_custom_action_21 = 0x7f09035f;

    public static final int accessibility_custom_action_22 = 0x7f090360;

    public static final int accessibility_custom_action_23 = 0x7f090361;

    public static final int accessibility_custom_action_24 = 0x7f090362;

    public static final int accessibility_custom_action_25 = 0x7f090363;

    public static final int accessibility_custom_action_26 = 0x7f090364;

    public static final int accessibility_custom_action_27 = 0x7f090365;

    public static final int accessibility_custom_action_28 = 0x7f090366;

    public static final int accessibility_custom_action_29 = 0x7f090367;

    public static final int accessibility_custom_action_3 = 0x7f090368;

    public static final int accessibility_custom_action_30 = 0x7f090369;

    public static final int accessibility_custom_action_31 = 0x7f09036a;

    public static final int accessibility_custom_action_4 = 0x7f09036b;

    public static final int accessibility_custom_action_5 = 0x7f09036c;

    public static final int accessibility_custom_action_6 = 0x7f09036d;

    public static final int accessibility_custom_action_7 = 0x7f09036e;

    public static final int accessibility_custom_action_8 = 0x7f09036f;

    /**
     * _9 sorts last, so it holds the highest value of the run, 0x7f090370, even though 31 is the
     * largest index. The whole run 0x7f090350 to 0x7f090370 is contiguous, with the clickable span
     * entry first.
     */
    public static final int accessibility_custom_action_9 = 0x7f090370;

    public static final int accordion = 0x7f090371;

    public static final int account;

    public static final int accountInfo;

    public static final int accountInfo_linearlayout;

    public static final int accountInfo_type;

    public static final int accountLayout;

    public static final int account_ca_state;

    public static final int account_clear_id;

    public static final int account_clear_pwd;

    public static final int account_detail_content;

    public static final int account_detail_content_layout = 0x7f09037b;

    public static final int account_detail_header_layout = 0x7f09037c;

    public static final int account_editor_content_layout;

    public static final int account_editor_footer_layout;

    public static final int account_editor_header_layout = 0x7f09037f;

    public static final int account_editor_list;

    public static final int account_editor_row_cheack_box;

    public static final int account_editor_row_cheack_box_layout = 0x7f090382;

    public static final int account_editor_row_name;

    public static final int account_editor_row_number;

    public static final int account_editor_title_layout = 0x7f090385;

    public static final int account_listview;

    public static final int account_ll = 0x7f090387;

    public static final int account_login;

    public static final int account_login_id_input;

    public static final int account_login_id_ll;

    public static final int account_login_id_title;

    public static final int account_login_passw_input;

    public static final int account_login_passw_ll;

    public static final int account_login_passw_title;

    public static final int account_login_setting_title;

    public static final int account_login_type;

    public static final int account_login_type_title;

    public static final int account_login_view;

    public static final int account_manager_btn = 0x7f090393;

    public static final int account_manager_content_layout;

    public static final int account_manager_ll = 0x7f090395;

    public static final int account_name;

    public static final int account_number;

    public static final int account_remember_id_ll;

    public static final int account_remember_id_switch_button;

    public static final int account_remember_id_title;

    public static final int account_show_passw_ll;

    public static final int account_show_passw_switch_button;

    public static final int account_show_passw_title;

    public static final int account_sign_in_button;

    public static final int account_sign_in_button_layout = 0x7f09039f;

    public static final int account_table;

    public static final int account_title = 0x7f0903a1;

    public static final int accounts_detail_header;

    public static final int action0 = 0x7f0903a3;

    public static final int action_bar = 0x7f0903a4;

    public static final int action_bar_activity_content = 0x7f0903a5;

    public static final int action_bar_container = 0x7f0903a6;

    public static final int action_bar_root = 0x7f0903a7;

    public static final int action_bar_spinner = 0x7f0903a8;

    public static final int action_bar_subtitle = 0x7f0903a9;

    public static final int action_bar_title = 0x7f0903aa;

    public static final int action_container = 0x7f0903ab;

    public static final int action_context_bar = 0x7f0903ac;

    public static final int action_divider = 0x7f0903ad;

    public static final int action_image = 0x7f0903ae;

    public static final int action_menu_divider = 0x7f0903b0;

    public static final int action_menu_linearlayout = 0x7f0903b1;

    public static final int action_menu_listview1 = 0x7f0903b2;

    public static final int action_menu_presenter = 0x7f0903b3;

    public static final int action_mode_bar = 0x7f0903b4;

    public static final int action_mode_bar_stub = 0x7f0903b5;

    public static final int action_mode_close_button = 0x7f0903b6;

    public static final int action_text = 0x7f0903b7;

    public static final int action_viewpager;

    public static final int actionbar;

    public static final int actionbar_back;

    /**
     * actionbar_button01 to actionbar_button03 are consecutive, 0x7f0903bb to 0x7f0903bd.
     */
    public static final int actionbar_button01 = 0x7f0903bb;

    public static final int actionbar_button02 = 0x7f0903bc;

    public static final int actionbar_button03 = 0x7f0903bd;

    public static final int actionbar_center = 0x7f0903be;

    public static final int actionbar_extend_right_item = 0x7f0903c1;

    public static final int actionbar_finger = 0x7f0903c2;

    /**
     * actionbar_image01 to actionbar_image03 are consecutive, 0x7f0903c4 to 0x7f0903c6.
     */
    public static final int actionbar_image01 = 0x7f0903c4;

    public static final int actionbar_image02 = 0x7f0903c5;

    public static final int actionbar_image03 = 0x7f0903c6;

    public static final int actionbar_img_lottery = 0x7f0903c7;

    public static final int actionbar_left;

    public static final int actionbar_link = 0x7f0903ca;

    public static final int actionbar_main_layout = 0x7f0903cb;

    public static final int actionbar_radio = 0x7f0903d1;

    public static final int actionbar_right;

    public static final int actionbar_right_item = 0x7f0903d4;

    public static final int actionbar_right_layout = 0x7f0903d5;

    public static final int actionbar_sub_title_text = 0x7f0903de;

    public static final int actionbar_subtitle = 0x7f0903df;

    public static final int actionbar_textTitle = 0x7f0903e0;

    public static final int actionbar_title;

    public static final int actionbar_title_left_icon = 0x7f0903e2;

    public static final int actionbar_title_left_icon_x = 0x7f0903e3;

    public static final int actionbar_title_right_icon = 0x7f0903e4;

    public static final int actionbar_title_right_tv = 0x7f0903e5;

    public static final int actionbar_title_text = 0x7f0903e7;

    public static final int actionbar_title_text_layout = 0x7f0903e8;

    public static final int actionbar_zoom_left = 0x7f0903e9;

    public static final int actionbar_zoom_right = 0x7f0903ea;

    public static final int actions = 0x7f0903ed;

    public static final int active_pop_msg1 = 0x7f0903ee;

    public static final int active_pop_msg2 = 0x7f0903ef;

    public static final int active_pop_msg_flipper = 0x7f0903f0;

    public static final int active_pop_msg_item = 0x7f0903f1;

    public static final int active_pop_msg_layout = 0x7f0903f2;

    public static final int active_pop_msg_order_type = 0x7f0903f3;

    public static final int activity_chooser_view_content = 0x7f0903f5;

    public static final int add = 0x7f090406;

    public static final int add_icon_title;

    public static final int add_remove_icon;

    public static final int add_remove_icon_title;

    public static final int add_to_selfchoose = 0x7f09041c;

    public static final int adjust_height = 0x7f090427;

    public static final int adjust_width = 0x7f090428;

    public static final int advPrice = 0x7f090429;

    public static final int advPriceSimple = 0x7f09042a;

    public static final int after_order_time;

    public static final int afterhours_trading_selector;

    public static final int agreen_content;

    public static final int agreen_scrollview = 0x7f090434;

    public static final int agreen_sigh_title_2;

    public static final int agreen_title;

    public static final int alertTitle = 0x7f09043a;

    public static final int alert_message;

    public static final int aligned = 0x7f090441;

    public static final int all_broker;

    public static final int all_brokerage;

    public static final int all_layout = 0x7f090445;

    public static final int all_list;

    public static final int all_list_title;

    public static final int always = 0x7f09044b;

    public static final int ampm = 0x7f09044c;

    public static final int anchor_view = 0x7f09044f;

    public static final int androidcht_ui_account_bottom_dialog_button;

    public static final int androidcht_ui_account_bottom_dialog_button_view;

    public static final int androidcht_ui_account_bottom_dialog_titleTextView;

    public static final int androidcht_ui_calculating_tabcontent2_listitem_result = 0x7f090465;

    public static final int androidcht_ui_calculating_tabcontent2_listitem_title = 0x7f090466;

    public static final int androidcht_ui_custom_bottom_dialog = 0x7f09046c;

    public static final int androidcht_ui_invest_calculating_adjust_stocks_amount = 0x7f090485;

    public static final int androidcht_ui_invest_calculating_adjust_stocks_btn_cancel = 0x7f090486;

    public static final int androidcht_ui_invest_calculating_adjust_stocks_btn_confirm = 0x7f090487;

    public static final int androidcht_ui_invest_calculating_adjust_stocks_net_price = 0x7f090488;

    public static final int androidcht_ui_invest_calculating_adjust_stocks_productname = 0x7f090489;

    public static final int androidcht_ui_invest_calculating_adjust_stocks_title = 0x7f09048a;

    public static final int androidcht_ui_invest_calculating_adjust_stocks_type = 0x7f09048b;

    public static final int androidcht_ui_invest_calculating_fee_setting_btn_cancel = 0x7f09048c;

    public static final int androidcht_ui_invest_calculating_fee_setting_btn_confirm = 0x7f09048d;

    public static final int androidcht_ui_invest_calculating_fee_setting_btn_resetdefault =
            0x7f09048e;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount = 0x7f09048f;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount_rail =
            0x7f090490;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_discount_title =
            0x7f090491;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_fee = 0x7f090492;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_fee_title = 0x7f090493;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax = 0x7f090494;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_loan = 0x7f090495;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_loan_title = 0x7f090496;

    public static final int androidcht_ui_invest_calculating_fee_setting_edit_tax_title = 0x7f090497;

    public static final int androidcht_ui_invest_calculating_fee_setting_title = 0x7f090498;
}
