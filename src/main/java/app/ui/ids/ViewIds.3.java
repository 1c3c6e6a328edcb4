package app.ui.ids;

// View resource ids.
public final class ViewIds {
    /**
     * Each initialized field is a compile-time constant, so Java copies its value into every class
     * that reads it when that class is compiled. Changing a number here has no effect on already
     * compiled callers until they are rebuilt as well. These constants are also valid as switch
     * case labels, which a non-constant value would not be.
     */
    public static final int androidcht_ui_listitem1_image = 2131297442;
    public static final int androidcht_ui_listitem1_text = 2131297443;
    public static final int animateToEnd = 2131297451;
    public static final int animateToStart = 2131297452;
    public static final int app_icon = 2131297453;
    public static final int app_micro = 2131297454;
    public static final int applyBtn = 2131297459;
    public static final int arrow;
    /**
     * The two arrow entries are adjacent by name but not by value: 2131297462 versus 2131297467.
     * Code should reference each field by name rather than adding an offset to the other.
     */
    public static final int arrow_down = 2131297462;
    public static final int arrow_up = 2131297467;
    public static final int asConfigured = 2131297468;
    public static final int ask_hi_low_mark = 2131297469;
    public static final int ask_item_layout = 2131297470;
    public static final int ask_price = 2131297471;
    public static final int ask_volume = 2131297472;
    public static final int async = 2131297473;
    public static final int auto = 2131297512;
    public static final int autoComplete = 2131297513;
    public static final int autoCompleteToEnd = 2131297514;
    public static final int autoCompleteToStart = 2131297515;
    public static final int backBtn;
    public static final int back_ordersetup;
    public static final int backfunction_layout = 2131297522;
    public static final int background_image_bottom = 2131297525;
    public static final int background_image_middle = 2131297526;
    public static final int background_image_top = 2131297527;
    public static final int base_ll = 2131297540;
    public static final int baseline = 2131297543;
    public static final int beginning = 2131297554;
    public static final int bestFive_layout;
    public static final int bestFive_title;
    public static final int bestFive_title_layout = 2131297557;
    public static final int bestPrice = 2131297558;
    public static final int bestfive_go;
    public static final int bgLayout;
    public static final int bg_view = 2131297584;
    public static final int bg_webview_progress = 2131297585;
    public static final int bid_ask_ration_bar_layout;
    public static final int bid_hi_low_mark = 2131297587;
    public static final int bid_item_layout = 2131297588;
    public static final int bid_price = 2131297589;
    public static final int bid_volume = 2131297590;
    public static final int bind_keyboard_2_editor = 2131297592;
    public static final int binst;
    public static final int biometrics_ll = 2131297594;
    public static final int biometrics_title = 2131297595;
    public static final int bk_view_mapview = 2131297596;
    public static final int bkfubon_custom_progress_dialog = 2131297597;
    public static final int bktcb_custom_progress_dialog_body = 2131297598;
    public static final int bktcb_custom_progress_dialog_progress = 2131297599;
    public static final int blocking = 2131297603;
    public static final int body = 2131297608;
    public static final int body_left_layout = 2131297609;
    public static final int body_left_progressbar_layout = 2131297610;
    public static final int body_right_layout = 2131297611;
    public static final int body_top_layout = 2131297612;
    public static final int borker_button_ll;
    public static final int borker_name_input;
    public static final int borker_name_ll;
    public static final int borker_name_title;
    public static final int borker_title;
    public static final int bottom = 2131297619;
    public static final int bottomLayout;
    public static final int bottom_buttons = 2131297622;
    public static final int bottom_close_button = 2131297623;
    public static final int bottom_close_button_layout = 2131297624;
    public static final int bottom_close_button_layout_underline = 2131297625;
    public static final int bottom_linearlayout = 2131297631;
    public static final int bounce = 2131297633;
    public static final int branch_address;
    public static final int branch_name;
    public static final int branch_phone;
    public static final int branch_type;
    public static final int broker_account_ll = 2131297648;
    public static final int broker_account_title = 2131297649;
    public static final int broker_img;
    public static final int broker_info = 2131297651;
    public static final int broker_login_cancel;
    public static final int broker_login_submit;
    public static final int broker_name;
    public static final int broker_number_ll = 2131297655;
    public static final int broker_select_content;
    public static final int bsinst;
    public static final int btnDown = 2131297663;
    public static final int btnLeft = 2131297665;
    public static final int btnMiddle = 2131297666;
    public static final int btnPageLayout = 2131297667;
    public static final int btnRight = 2131297671;
    public static final int btnUp = 2131297672;
    public static final int btnView;
    public static final int btn_Birthday = 2131297691;
    public static final int btn_Right_dummy_view;
    public static final int btn_add;
    public static final int btn_apply = 2131297696;
    public static final int btn_approve;
    public static final int btn_back;
    public static final int btn_best;
    /**
     * The three best5 buttons happen to hold consecutive values, 2131297703 through 2131297705.
     * Nothing in this class requires that, so indexing into them by arithmetic would depend on the
     * numbering staying as it is.
     */
    public static final int btn_best5 = 2131297703;
    public static final int btn_best5_1 = 2131297704;
    public static final int btn_best5_2 = 2131297705;
    public static final int btn_browse_data;
    public static final int btn_cancel;
    public static final int btn_certificate_status = 2131297708;
    public static final int btn_change_type = 2131297709;
    public static final int btn_choice;
    public static final int btn_choice_avg;
    public static final int btn_close = 2131297723;
    public static final int btn_complete_continue = 2131297724;
    public static final int btn_current_price;
    public static final int btn_date_select;
    public static final int btn_dec;
    public static final int btn_detail_item_vote;
    public static final int btn_dn;
    public static final int btn_edate = 2131297733;
    public static final int btn_f_move_price;
    public static final int btn_f_setprice = 2131297736;
    public static final int btn_forfeit;
    public static final int btn_info;
    public static final int btn_item = 2131297752;
    public static final int btn_layout;
    public static final int btn_layout_left = 2131297755;
    public static final int btn_layout_right;
    public static final int btn_limit_down;
    public static final int btn_limit_up;
    public static final int btn_market = 2131297761;
    public static final int btn_market_price = 2131297762;
    public static final int btn_market_range = 2131297763;
    public static final int btn_note_cancel = 2131297770;
    public static final int btn_note_finish = 2131297771;
    public static final int btn_o_setprice = 2131297772;
    public static final int btn_ok;
    public static final int btn_opposition;
    public static final int btn_orcn;
    public static final int btn_otrade;
    public static final int btn_payment_amount = 2131297781;
    public static final int btn_price;
    public static final int btn_price1;
    public static final int btn_price2;
    public static final int btn_price_down;
    public static final int btn_price_limit;
    public static final int btn_price_market;
    public static final int btn_price_market_range;
    public static final int btn_price_type;
    public static final int btn_price_type0;
    public static final int btn_price_up;
    public static final int btn_reset;
    public static final int btn_sdate = 2131297801;
    public static final int btn_select;
    public static final int btn_send = 2131297803;
    public static final int btn_spreadsheet = 2131297808;
    public static final int btn_tactic_cancel;
    public static final int btn_up;
    public static final int btn_vote_cancel;
    public static final int btn_vote_query;
    public static final int btnleft = 2131297822;
    public static final int btnnext = 2131297823;
    public static final int btnright = 2131297824;
    public static final int btnsearch = 2131297825;
    public static final int buttom_close_btn = 2131297827;
    public static final int button = 2131297829;
    /**
     * The button02 to button05 entries run from 2131297831 to 2131297834, one apart. If they are
     * looked up by computed index, inserting or removing an id would shift every value after it.
     */
    public static final int button01;
    public static final int button02 = 2131297831;
    public static final int button03 = 2131297832;
    public static final int button04 = 2131297833;
    public static final int button05 = 2131297834;
    public static final int button1;
    public static final int buttonPanel = 2131297840;
    public static final int button_PWCHANGE;
    public static final int button_alldo = 2131297842;
    public static final int button_delete_certificate = 2131297845;
    public static final int button_layout = 2131297846;
    public static final int button_sequence;
    public static final int button_title_tv = 2131297852;
    public static final int buy = 2131297853;
    public static final int buyAdv = 2131297854;
    public static final int buySimple = 2131297856;
    public static final int caLayout;
    public static final int calendarView1;
    public static final int cancel;
    public static final int cancelButton = 2131297871;
    public static final int cancel_action = 2131297872;
    public static final int cancel_button = 2131297873;
    public static final int capw_layout = 2131297875;
    public static final int category_func_btn = 2131297878;
    public static final int cbVolume = 2131297883;
    public static final int cbVolumeSimple = 2131297884;
    public static final int cb_candidate;
    public static final int cb_cawd = 2131297886;
    public static final int cb_daytrade;
    public static final int cb_gtc = 2131297888;
    public static final int cb_vote;
    public static final int cdp_line = 2131297891;
    public static final int cdp_line_txt = 2131297892;
    public static final int center = 2131297898;
    public static final int center_line = 2131297904;
    public static final int certificate_application_date_ll = 2131297908;
    public static final int certificate_expiry_date_ll = 2131297909;
    public static final int certificate_number_ll = 2131297910;
    public static final int certificate_status2_ll = 2131297911;
    public static final int certificate_status_ll = 2131297912;
    public static final int certificate_title = 2131297913;
    public static final int cgca_layout_birthday = 2131297914;
    public static final int cgca_layout_capw = 2131297915;
    public static final int chagre_data = 2131297916;
    public static final int chain = 2131297917;
    /**
     * The three hint ids are numbered by suffix 0, 1 and 2 and hold 2131297919 to 2131297921. A
     * loop over the suffix must stop at 2, because no fourth entry exists here.
     */
    public static final int changePWHintmsg0 = 2131297919;
    public static final int changePWHintmsg1 = 2131297920;
    public static final int changePWHintmsg2 = 2131297921;
    public static final int charge_data_list = 2131297928;
    public static final int chart_image = 2131297930;
    public static final int check_box;
    public static final int checkbox = 2131298020;
    public static final int checked = 2131298022;
    /**
     * The chip, chip1, chip2 and chip3 entries take 2131298025 through 2131298028. The group id
     * chip_group follows directly at 2131298029, so a range test on the chip values that runs one
     * too far would also match the group.
     */
    public static final int chip = 2131298025;
    public static final int chip1 = 2131298026;
    public static final int chip2 = 2131298027;
    public static final int chip3 = 2131298028;
    public static final int chip_group = 2131298029;
    public static final int chronometer = 2131298043;
    public static final int cl_bottom = 2131298046;
    public static final int cl_detail;
    public static final int clear_id;
    public static final int clear_ll = 2131298053;
    public static final int clear_pwd;
    public static final int clear_text = 2131298055;
    public static final int close;
    public static final int close_bg_view;
    public static final int close_btn;
    public static final int close_img = 2131298065;
    public static final int close_layout = 2131298066;
    public static final int close_view;
    public static final int code = 2131298074;
    public static final int collapseActionView = 2131298083;
    public static final int color_alpha = 2131298084;
    public static final int color_rect = 2131298085;
    public static final int color_select_spinner;
    public static final int color_text = 2131298087;
    public static final int color_theme = 2131298088;
    public static final int color_theme_black = 2131298089;
    public static final int color_theme_white = 2131298090;
    public static final int company_data;
    public static final int company_data_view;
    public static final int company_layout;
    public static final int company_name;
    public static final int company_search;
    public static final int company_title;
    public static final int condition = 2131298114;
    public static final int condition_dialog_content = 2131298116;
    public static final int confirm;
    public static final int confirm_button = 2131298120;
    public static final int container = 2131298125;
    public static final int content;
    public static final int contentLayout = 2131298131;
    public static final int contentPanel = 2131298134;
    public static final int content_center = 2131298140;
    public static final int content_layout = 2131298144;
    public static final int content_left = 2131298145;
    public static final int content_left_layout = 2131298146;
    public static final int content_right = 2131298149;
    public static final int content_right_layout = 2131298150;
    public static final int context = 2131298157;
    public static final int coordinator = 2131298158;
    public static final int cos = 2131298159;
    public static final int costexplanation_layout;
    public static final int count = 2131298161;
    public static final int coverflow = 2131298168;
    public static final int csVolume = 2131298185;
    public static final int csVolumeSimple = 2131298186;
    public static final int cubein = 2131298188;
    public static final int cubeout = 2131298189;
    public static final int custom = 2131298190;
    public static final int customPanel = 2131298191;
    public static final int custom_flag_view;
    public static final int custom_function = 2131298197;
    public static final int custom_function_content = 2131298198;
    public static final int custom_layout = 2131298204;
    public static final int custom_list_func_btn = 2131298205;
    public static final int cut = 2131298209;
    public static final int dark = 2131298210;
    public static final int data;
    public static final int date = 2131298229;
    public static final int datePicker = 2131298232;
    public static final int dateSimple = 2131298233;
    public static final int date_picker = 2131298235;
    public static final int date_picker_actions = 2131298236;
    public static final int date_time_cancel = 2131298239;
    public static final int date_time_set = 2131298240;
    public static final int day = 2131298243;
    public static final int deal = 2131298248;
    public static final int dealAdv = 2131298249;
    public static final int dealLand = 2131298250;
    public static final int dealLandGrid = 2131298251;
    public static final int dealMinute = 2131298252;
    public static final int deal_count = 2131298253;
    public static final int deal_ll = 2131298259;
    public static final int deal_price;
    public static final int deal_text = 2131298266;
    public static final int deal_tv = 2131298267;
    public static final int decelerate = 2131298272;
    public static final int decelerateAndComplete = 2131298273;
    public static final int decor_content_parent = 2131298274;
    public static final int decrement = 2131298275;
    public static final int default_activity_button = 2131298279;
    public static final int default_bs_ll = 2131298280;
    public static final int default_price_title_ll = 2131298281;
    public static final int delegate_type = 2131298285;
    public static final int delegate_type_title = 2131298286;
    public static final int delete;
    public static final int deltaRelative = 2131298295;
    public static final int description = 2131298298;
    public static final int design_bottom_sheet = 2131298300;
    public static final int design_menu_item_action_area = 2131298301;
    public static final int design_menu_item_action_area_stub = 2131298302;
    public static final int design_menu_item_text = 2131298303;
    public static final int design_navigation_view = 2131298304;
    public static final int detail_title = 2131298308;
    public static final int detial_layout_PriceView;
    public static final int dialog_button = 2131298321;
    public static final int dialog_button_cancel = 2131298322;
    public static final int dialog_button_center = 2131298323;
    public static final int dialog_button_confirm = 2131298324;
    public static final int dialog_button_divider = 2131298325;
    public static final int dialog_button_divider2 = 2131298326;
    public static final int dialog_finger_touch_biometric;
    public static final int dialog_finger_touch_button_enable;
    public static final int dialog_finger_touch_button_ignore;
    public static final int dialog_finger_touch_button_no_more_show;
    public static final int dialog_finger_touch_description;
    public static final int dialog_finger_touch_fingerprint;
    public static final int dialog_finger_touch_id;
    public static final int dialog_finger_touch_layout_switch;
    public static final int dialog_finger_touch_switch_button;
    public static final int dialog_finger_touch_switch_on;
    public static final int dialog_title_icon = 2131298338;
    public static final int disableHome = 2131298342;
    public static final int divider;
    public static final int divider01;
    public static final int down = 2131298353;
    public static final int downTxt = 2131298354;
    public static final int down_refresh_layout = 2131298357;
    public static final int dragDown = 2131298371;
    public static final int dragEnd = 2131298372;
    public static final int dragLeft = 2131298374;
    public static final int dragRight = 2131298375;
    public static final int dragStart = 2131298376;
    public static final int dragUp = 2131298377;
    public static final int drag_icon;
    public static final int drag_icon_title;
    public static final int dropdown_menu = 2131298382;
    public static final int easeIn = 2131298383;
    public static final int easeInOut = 2131298384;
    public static final int easeOut = 2131298385;
    /**
     * Each edge_index_panel series is suffixed 1 to 4. Within a series the values are consecutive;
     * for example, deal_1 to deal_4 hold 2131298404 to 2131298407. The next series starts right
     * after, so item_status_1 is 2131298408. Adding 4 to a deal id therefore lands on an
     * item_status id rather than failing.
     */
    public static final int edge_index_panel_deal_1 = 2131298404;
    public static final int edge_index_panel_deal_2 = 2131298405;
    public static final int edge_index_panel_deal_3 = 2131298406;
    public static final int edge_index_panel_deal_4 = 2131298407;
    public static final int edge_index_panel_item_status_1 = 2131298408;
    public static final int edge_index_panel_item_status_2 = 2131298409;
    public static final int edge_index_panel_item_status_3 = 2131298410;
    public static final int edge_index_panel_item_status_4 = 2131298411;
    public static final int edge_index_panel_name_1 = 2131298412;
    public static final int edge_index_panel_name_2 = 2131298413;
    public static final int edge_index_panel_name_3 = 2131298414;
    public static final int edge_index_panel_name_4 = 2131298415;
    public static final int edge_index_panel_name_zone_1 = 2131298416;
    public static final int edge_index_panel_name_zone_2 = 2131298417;
    public static final int edge_index_panel_name_zone_3 = 2131298418;
    public static final int edge_index_panel_name_zone_4 = 2131298419;
    public static final int edge_index_panel_normal_1 = 2131298420;
    public static final int edge_index_panel_normal_2 = 2131298421;
    public static final int edge_index_panel_normal_3 = 2131298422;
    public static final int edge_index_panel_normal_4 = 2131298423;
    public static final int edge_index_panel_pin_1 = 2131298424;
    public static final int edge_index_panel_pin_2 = 2131298425;
    public static final int edge_index_panel_pin_3 = 2131298426;
    public static final int edge_index_panel_pin_4 = 2131298427;
    public static final int edge_index_panel_price_status_1 = 2131298428;
    public static final int edge_index_panel_price_status_2 = 2131298429;
    public static final int edge_index_panel_price_status_3 = 2131298430;
    public static final int edge_index_panel_price_status_4 = 2131298431;
    public static final int edge_index_panel_progressbar_1 = 2131298432;
    public static final int edge_index_panel_progressbar_2 = 2131298433;
    public static final int edge_index_panel_progressbar_3 = 2131298434;
    public static final int edge_index_panel_progressbar_4 = 2131298435;
    public static final int edge_index_panel_range_1 = 2131298436;
    public static final int edge_index_panel_range_2 = 2131298437;
    public static final int edge_index_panel_range_3 = 2131298438;
    public static final int edge_index_panel_range_4 = 2131298439;
    public static final int edge_index_panel_refresh_zone_1 = 2131298440;
    public static final int edge_index_panel_refresh_zone_2 = 2131298441;
    public static final int edge_index_panel_refresh_zone_3 = 2131298442;
    public static final int edge_index_panel_refresh_zone_4 = 2131298443;
    public static final int edge_index_panel_time_1 = 2131298444;
    public static final int edge_index_panel_time_2 = 2131298445;
    public static final int edge_index_panel_time_3 = 2131298446;
    public static final int edge_index_panel_time_4 = 2131298447;
    /**
     * The volume series stops at suffix 2, unlike the other panel series, which run to 4. Code
     * that loops from 1 to 4 over all series must skip volume_3 and volume_4, since no such fields
     * exist.
     */
    public static final int edge_index_panel_volume_1 = 2131298448;
    public static final int edge_index_panel_volume_2 = 2131298449;
    public static final int edge_index_root = 2131298450;
    /**
     * The edge news ids come in pairs suffixed 1 and 2 for date, number and title. Each pair is
     * consecutive, but the pairs are not grouped by suffix, so the ids for the first item are not
     * a contiguous block.
     */
    public static final int edge_news_date_1 = 2131298451;
    public static final int edge_news_date_2 = 2131298452;
    public static final int edge_news_no_1 = 2131298453;
    public static final int edge_news_no_2 = 2131298454;
    public static final int edge_news_panel_progressbar = 2131298455;
    public static final int edge_news_panel_refresh = 2131298456;
    public static final int edge_news_panel_refresh_zone = 2131298457;
    public static final int edge_news_panel_root = 2131298458;
    public static final int edge_news_root = 2131298459;
    public static final int edge_news_title_1 = 2131298460;
    public static final int edge_news_title_2 = 2131298461;
    public static final int edge_no_group_view_text = 2131298462;
    public static final int edge_root = 2131298463;
    public static final int edit_query = 2131298490;
    public static final int edittext_nickname;
    public static final int empty_row_item;
    public static final int empty_row_item_divider;
    public static final int end = 2131298514;
    public static final int end_padder = 2131298515;
    public static final int eo_account_detail;
    public static final int eo_btn_price_add;
    public static final int eo_btn_price_dec;
    public static final int eo_btn_touch_price_add;
    public static final int eo_btn_touch_price_dec;
    public static final int eo_btn_vol_add;
    public static final int eo_btn_vol_dec;
    public static final int eo_et_price;
    public static final int eo_et_price_member;
    public static final int eo_et_touch_price;
    public static final int eo_et_touch_price_member;
    public static final int eo_et_vol;
    /**
     * Most eo_layout ids that carry a value are one apart, from 2131298531 for eo_layout_bar up to
     * 2131298543 for eo_layout_price. They are still separate constants and should be referenced
     * by name.
     */
    public static final int eo_layout_bar = 2131298531;
    public static final int eo_layout_best5 = 2131298532;
    public static final int eo_layout_daytrade = 2131298533;
    public static final int eo_layout_group_overseas_future = 2131298534;
    public static final int eo_layout_group_overseas_option;
    public static final int eo_layout_item = 2131298536;
    public static final int eo_layout_market = 2131298537;
    public static final int eo_layout_month = 2131298538;
    public static final int eo_layout_nowprice_all = 2131298539;
    public static final int eo_layout_order_type = 2131298540;
    public static final int eo_layout_otrade = 2131298541;
    public static final int eo_layout_otrade2;
    public static final int eo_layout_price = 2131298543;
    public static final int eo_layout_price_member;
    public static final int eo_layout_price_space;
    public static final int eo_layout_priceseekbar = 2131298546;
    public static final int eo_layout_touch_price;
    public static final int eo_layout_touch_price_edit_layout = 2131298548;
    public static final int eo_layout_touch_price_member;
    public static final int eo_layout_touch_price_space;
    public static final int eo_layout_trade_checkbox_type = 2131298551;
    public static final int eo_layout_trade_multi_type = 2131298552;
    public static final int eo_layout_type;
    public static final int eo_layout_type2;
    public static final int eo_layout_type_option = 2131298555;
    public static final int eo_layout_vol = 2131298556;
    public static final int eo_option_tr_item1;
    public static final int eo_rb_buy;
    public static final int eo_rb_otrade1;
    public static final int eo_rb_otrade2;
    public static final int eo_rb_otrade3;
    public static final int eo_rb_sell;
    public static final int eo_rg_bs;
    public static final int eo_rg_daytrade = 2131298564;
    public static final int eo_rg_otrade;
    public static final int eo_sp_eotread = 2131298566;
    /**
     * The eo_sp spinner ids shown run from 2131298566 to 2131298571 without a gap, in name order.
     * Code that keeps per-spinner state keyed on these values must handle each one, because no two
     * of them share a value.
     */
    public static final int eo_sp_order_type = 2131298567;
    public static final int eo_sp_otrade = 2131298568;
    public static final int eo_sp_type = 2131298569;
    public static final int eo_sp_type2 = 2131298570;
    public static final int eo_sp_type_option = 2131298571;
    public static final int eo_tv_buy = 2131298572;
    public static final int eo_tv_deal = 2131298573;
    public static final int eo_tv_price_member;
    public static final int eo_tv_sell = 2131298575;
    public static final int eo_tv_touch_price_member;
    public static final int eo_unit_title = 2131298577;
    public static final int error_layout;
    public static final int error_text;
    public static final int esun_company_data;
    public static final int esun_company_title;
    public static final int esun_id_login_layout;
    /**
     * The short name et is an ordinary entry with its own value, 2131298584, and it sits directly
     * before et_birthday at 2131298585. A prefix match on the field name would select both
     * entries.
     */
    public static final int et = 2131298584;
    public static final int et_birthday = 2131298585;
    public static final int et_candidate_account_no;
    public static final int et_candidate_agency_name;
}
