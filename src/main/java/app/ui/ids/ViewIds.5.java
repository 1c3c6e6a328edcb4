package app.ui.ids;

/**
 * 畫面元件的資源 id。
 */
public final class ViewIds {

    /**
     * Each field given a value here is a compile-time constant, so javac copies that number into
     * every class that reads it. After changing a value, recompile those classes too, or they keep
     * the old number. Being constants, these initialized fields can also serve as case labels in a
     * switch.
     */
    public static final int line_four = 2131299739;

    /**
     * The initialized values rise in the text order of the field names, not in any meaning of the
     * name. line_four is 2131299739, line_one 2131299741, line_three 2131299748 and line_two
     * 2131299750. No two values shown here are equal, so a value maps back to exactly one name.
     */
    public static final int line_one = 2131299741;

    public static final int line_three = 2131299748;

    public static final int line_two = 2131299750;

    public static final int linear = 2131299756;

    /**
     * linearLayout01 (2131299757) and linearLayout1 (2131299758) are separate ids, not spellings
     * of one view. Finding a view by the wrong one looks up a different element.
     */
    public static final int linearLayout01 = 2131299757;

    public static final int linearLayout1 = 2131299758;

    public static final int linearLayout2;

    public static final int linearLayoutButton = 2131299760;

    public static final int linearLayoutContent = 2131299761;

    public static final int linearLayoutLine = 2131299762;

    public static final int linearLayoutSlideMenu = 2131299765;

    public static final int linearLayoutSlideMenu2 = 2131299766;

    public static final int linearLayout_cust_time = 2131299767;

    public static final int linearLayout_version = 2131299768;

    public static final int linearlayout_button;

    public static final int linearlayout_total_qty = 2131299772;

    public static final int listBtn = 2131299775;

    public static final int listMode = 2131299776;

    public static final int listView;

    public static final int listView1;

    public static final int list_item = 2131299780;

    public static final int list_item_image;

    public static final int list_item_textview;

    public static final int list_left = 2131299812;

    public static final int list_right = 2131299814;

    public static final int listitem4_image = 2131299823;

    public static final int listitem4_textv01 = 2131299824;

    public static final int listitem4_textv02 = 2131299825;

    public static final int listview;

    public static final int listview01;

    public static final int listview_footer = 2131299830;

    public static final int listview_header = 2131299835;

    public static final int ll_RB = 2131299840;

    public static final int ll_biggest = 2131299842;

    public static final int ll_bottom;

    public static final int ll_button;

    public static final int ll_overseas_futures = 2131299847;

    public static final int ll_overseas_options = 2131299848;

    public static final int ll_unit_comment = 2131299851;

    public static final int loading_spinner = 2131299854;

    public static final int lock_off_bg = 2131299855;

    public static final int lock_on_bg = 2131299856;

    public static final int loginLayout;

    public static final int login_account_title;

    public static final int login_check_overseas_account = 2131299860;

    public static final int login_custom_function = 2131299861;

    public static final int login_id_input;

    public static final int login_id_ll;

    public static final int login_id_title;

    public static final int login_keep_id = 2131299865;

    public static final int login_keep_password = 2131299866;

    public static final int login_layout;

    public static final int login_ll;

    public static final int login_passw_input;

    public static final int login_passw_ll;

    public static final int login_passw_title;

    public static final int login_setting_title;

    public static final int login_show_password = 2131299874;

    public static final int login_type_group;

    public static final int login_type_layout;

    public static final int logout_btn;

    public static final int low = 2131299880;

    public static final int lowSimple = 2131299881;

    public static final int lv_vote_query;

    public static final int lv_vote_select;

    public static final int main = 2131299911;

    /**
     * mainLayout (2131299912) and main_layout (2131299936) hold different values. One is not an
     * alias of the other, and swapping them changes which element is found.
     */
    public static final int mainLayout = 2131299912;

    public static final int main_check_block = 2131299915;

    public static final int main_check_box = 2131299916;

    public static final int main_layout = 2131299936;

    public static final int main_sliding_layout = 2131299941;

    public static final int main_table = 2131299943;

    public static final int map;

    public static final int map_webview_v3 = 2131299950;

    public static final int masked = 2131299951;

    public static final int media_actions = 2131299952;

    public static final int message = 2131299969;

    public static final int message_layout = 2131299972;

    public static final int middle = 2131299977;

    public static final int mini = 2131299979;

    public static final int minimal_tick_title = 2131299980;

    public static final int minimal_unit_title = 2131299981;

    public static final int mins = 2131299982;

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

    public static final int drateto_quote_view1 = 2131300009;

    public static final int drateto_quote_view2 = 2131300010;

    public static final int drateto_quote_view2_title_deal = 2131300011;

    public static final int mitakewebview = 2131300014;

    public static final int mitakewebview_progress_layout = 2131300015;

    public static final int month = 2131300028;

    public static final int month_grid = 2131300031;

    public static final int month_navigation_bar = 2131300034;

    public static final int month_navigation_fragment_toggle = 2131300035;

    public static final int month_navigation_next = 2131300036;

    public static final int month_navigation_previous = 2131300037;

    public static final int month_title = 2131300039;

    public static final int more;

    public static final int more_down = 2131300046;

    public static final int more_progressBar1 = 2131300047;

    public static final int more_refresh = 2131300048;

    public static final int more_row_layout = 2131300049;

    public static final int more_up = 2131300051;

    public static final int more_updatetime = 2131300052;

    public static final int moreaddgroupLayout = 2131300053;

    public static final int morerefreshLayout = 2131300054;

    public static final int motion_base = 2131300055;

    public static final int mtable_layout1;

    public static final int mtable_layout2;

    public static final int mtable_layout3;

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

    public static final int name = 2131300084;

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
     * Stepping by one from the name series does not carry across this point. name092 is 2131300118
     * but name10 is 2131300120, so code that computes an id as a neighbour plus one misses here.
     */
    public static final int name10 = 2131300120;

    public static final int name11 = 2131300121;

    public static final int name12 = 2131300122;

    public static final int name2 = 2131300129;

    public static final int navigation_header_container = 2131300156;

    public static final int nearMonth = 2131300157;

    public static final int negativeButton = 2131300159;

    public static final int never = 2131300184;

    public static final int new_data;

    public static final int nextPGButton;

    public static final int no_use = 2131300223;

    public static final int no_use_view = 2131300224;

    public static final int no_use_view1 = 2131300225;

    public static final int no_use_view2 = 2131300226;

    public static final int nobuynosell;

    public static final int noffset = 2131300228;

    public static final int none = 2131300230;

    public static final int normal = 2131300231;

    public static final int normal_txt = 2131300232;

    public static final int notification_background = 2131300244;

    public static final int notification_main_column = 2131300245;

    public static final int notification_main_column_container = 2131300246;

    public static final int nouse1;

    public static final int nowprice = 2131300262;

    public static final int nowpriceinside = 2131300263;

    public static final int o_btn_cancel;

    public static final int o_btn_ok;

    public static final int o_btn_reset;

    public static final int o_rb_fok;

    public static final int o_rb_ioc;

    public static final int o_rb_mult;

    public static final int o_rb_otrade1;

    public static final int o_rb_otrade2;

    public static final int o_rb_otrade3;

    public static final int o_rb_rod;

    public static final int o_rb_single;

    public static final int o_rg_mode;

    public static final int o_rg_orcn;

    public static final int o_rg_otrade;

    public static final int off = 2131300300;

    public static final int off_ball = 2131300301;

    public static final int off_bg = 2131300302;

    public static final int off_layout = 2131300303;

    public static final int off_text = 2131300304;

    public static final int often_broker_list;

    public static final int okButton = 2131300309;

    public static final int on = 2131300310;

    public static final int on_ball = 2131300313;

    public static final int on_bg = 2131300314;

    public static final int on_layout = 2131300315;

    public static final int on_text = 2131300316;

    public static final int open = 2131300361;

    public static final int openSimple = 2131300362;

    public static final int open_btn = 2131300363;

    public static final int optionName = 2131300365;

    public static final int optionName01 = 2131300366;

    public static final int optionName02 = 2131300367;

    public static final int optionName03 = 2131300368;

    public static final int optionName04 = 2131300369;

    public static final int optionName05 = 2131300370;

    public static final int optionName06 = 2131300371;

    public static final int optionName07 = 2131300372;

    public static final int optionName08 = 2131300373;

    public static final int optionName09 = 2131300374;

    /**
     * optionName1 sorts as text between optionName09 and optionName10, so its value 2131300375
     * lies between theirs (2131300374 and 2131300376). Do not read the trailing digits as a
     * position in the option list.
     */
    public static final int optionName1 = 2131300375;

    public static final int optionName10 = 2131300376;

    public static final int optionName11 = 2131300377;

    public static final int optionName12 = 2131300378;

    public static final int optionName2 = 2131300379;

    public static final int option_date_title_text = 2131300381;

    public static final int option_tactics_tabcontext1 = 2131300412;

    public static final int option_tactics_tabcontext2 = 2131300413;

    public static final int option_tr_item;

    public static final int option_tr_item1;

    public static final int option_tr_item2;

    public static final int options_order_amount;

    public static final int order_Title = 2131300420;

    public static final int order_afterhours_notify_message;

    public static final int order_afterhours_notify_message2 = 2131300422;

    public static final int order_amuount_tips = 2131300423;

    public static final int order_amuount_title = 2131300424;

    public static final int order_amuount_vale;

    public static final int order_best_bid_ask_header = 2131300426;

    public static final int order_best_bid_ask_header_info = 2131300427;

    public static final int order_best_bid_ask_layout = 2131300428;

    public static final int order_bestfive_listitem;

    public static final int order_check = 2131300431;

    public static final int order_count = 2131300432;

    public static final int order_function_layout = 2131300433;

    public static final int order_layout = 2131300434;

    public static final int order_layout_title;

    public static final int order_ll = 2131300436;

    public static final int order_main_layout = 2131300437;

    public static final int order_safty_care;

    public static final int order_safty_care_futures_option_order_condition;

    public static final int order_safty_care_futures_option_order_condition_rediogroup;

    public static final int order_safty_care_futures_option_order_condition_title = 2131300441;

    public static final int order_safty_care_futures_options_title;

    public static final int order_safty_care_futures_options_unit_restrict;

    public static final int order_safty_care_futures_options_unit_restrict_input;

    public static final int order_safty_care_futures_options_unit_restrict_title = 2131300445;

    public static final int order_safty_care_stock_single_order_money_restrict;

    public static final int order_safty_care_stock_single_order_money_restrict_input;

    public static final int order_safty_care_stock_single_order_money_restrict_title = 2131300448;

    public static final int order_safty_care_stock_single_order_unit_restrict;

    public static final int order_safty_care_stock_single_order_unit_restrict_input;

    public static final int order_safty_care_stock_single_order_unit_restrict_title = 2131300451;

    public static final int order_safty_care_stock_title;

    public static final int order_safty_care_title = 2131300453;

    public static final int order_text = 2131300455;

    public static final int order_time_period;

    public static final int order_tppwd;

    public static final int order_type_ll = 2131300458;

    public static final int order_validate_date;

    public static final int ordertitle = 2131300460;

    public static final int other_area = 2131300466;

    public static final int otherfunction_layout = 2131300468;

    public static final int outSide = 2131300470;

    public static final int outSideSimple = 2131300471;

    public static final int outline = 2131300472;

    public static final int outside_more_progressBar1 = 2131300473;

    public static final int outside_more_refresh = 2131300474;

    public static final int outside_more_row = 2131300475;

    public static final int outside_more_updatetime = 2131300476;

    public static final int overseas_futures_account;

    public static final int overseas_order_amount;

    public static final int packed = 2131300480;

    public static final int page_indicators = 2131300488;

    public static final int parallax = 2131300497;

    public static final int parent = 2131300500;

    public static final int parentPanel = 2131300501;

    public static final int parentRelative = 2131300502;

    public static final int parent_layout = 2131300503;

    public static final int parent_matrix = 2131300504;

    public static final int password_toggle = 2131300505;

    public static final int path = 2131300507;

    public static final int pathRelative = 2131300508;

    public static final int percent = 2131300510;

    public static final int percentlayout = 2131300511;

    public static final int pin = 2131300527;

    public static final int pivot_line = 2131300528;

    public static final int pivot_line_txt = 2131300529;

    public static final int pop_recycler;

    public static final int popup_view_cont = 2131300593;

    public static final int position = 2131300595;

    public static final int positiveButton = 2131300596;

    public static final int postLayout = 2131300597;

    public static final int prePGButton;

    public static final int price = 2131300608;

    /**
     * price01 to price12 run from 2131300609 to 2131300620 in steps of one. price_arrow,
     * price_change and price_change_percent each form a run of twelve in the same way. A loop that
     * adds an index to the 01 field depends on such a run staying unbroken. The run is only what
     * these values show; nothing here enforces it.
     */
    public static final int price01 = 2131300609;

    public static final int price02 = 2131300610;

    public static final int price03 = 2131300611;

    public static final int price04 = 2131300612;

    public static final int price05 = 2131300613;

    public static final int price06 = 2131300614;

    public static final int price07 = 2131300615;

    public static final int price08 = 2131300616;

    public static final int price09 = 2131300617;

    public static final int price10 = 2131300618;

    public static final int price11 = 2131300619;

    public static final int price12 = 2131300620;

    public static final int priceDiff = 2131300621;

    public static final int price_arrow = 2131300622;

    public static final int price_arrow01 = 2131300623;

    public static final int price_arrow02 = 2131300624;

    public static final int price_arrow03 = 2131300625;

    public static final int price_arrow04 = 2131300626;

    public static final int price_arrow05 = 2131300627;

    public static final int price_arrow06 = 2131300628;

    public static final int price_arrow07 = 2131300629;

    public static final int price_arrow08 = 2131300630;

    public static final int price_arrow09 = 2131300631;

    public static final int price_arrow10 = 2131300632;

    public static final int price_arrow11 = 2131300633;

    public static final int price_arrow12 = 2131300634;

    public static final int price_change = 2131300635;

    public static final int price_change01 = 2131300636;

    public static final int price_change02 = 2131300637;

    public static final int price_change03 = 2131300638;

    public static final int price_change04 = 2131300639;

    public static final int price_change05 = 2131300640;

    public static final int price_change06 = 2131300641;

    public static final int price_change07 = 2131300642;

    public static final int price_change08 = 2131300643;

    public static final int price_change09 = 2131300644;

    public static final int price_change10 = 2131300645;

    public static final int price_change11 = 2131300646;

    public static final int price_change12 = 2131300647;

    public static final int price_change_line01 = 2131300648;

    public static final int price_change_line01_01 = 2131300649;

    public static final int price_change_line01_02 = 2131300650;

    public static final int price_change_line01_03 = 2131300651;

    public static final int price_change_line02 = 2131300652;

    public static final int price_change_line02_01 = 2131300653;

    public static final int price_change_line02_02 = 2131300654;

    public static final int price_change_line02_03 = 2131300655;

    public static final int price_change_line03 = 2131300656;

    public static final int price_change_line03_01 = 2131300657;

    public static final int price_change_line03_02 = 2131300658;

    public static final int price_change_line03_03 = 2131300659;

    /**
     * There is no price_change_line04 field, only the _01 to _03 entries. Code that treats every
     * group as a parent id plus three children fits groups 01 to 03 only. Values still step by one
     * here: price_change_line03_03 is 2131300659 and this entry is 2131300660.
     */
    public static final int price_change_line04_01 = 2131300660;

    public static final int price_change_line04_02 = 2131300661;

    public static final int price_change_line04_03 = 2131300662;

    public static final int price_change_line05_01 = 2131300663;

    public static final int price_change_line05_02 = 2131300664;

    public static final int price_change_line05_03 = 2131300665;

    public static final int price_change_line06_01 = 2131300666;

    public static final int price_change_line06_02 = 2131300667;

    public static final int price_change_line06_03 = 2131300668;

    public static final int price_change_line07_01 = 2131300669;

    public static final int price_change_line07_02 = 2131300670;

    public static final int price_change_line07_03 = 2131300671;

    public static final int price_change_line08_01 = 2131300672;

    public static final int price_change_line08_02 = 2131300673;

    public static final int price_change_line08_03 = 2131300674;

    public static final int price_change_line09_01 = 2131300675;

    public static final int price_change_line09_02 = 2131300676;

    public static final int price_change_line09_03 = 2131300677;

    public static final int price_change_line10_01 = 2131300678;

    public static final int price_change_line10_02 = 2131300679;

    public static final int price_change_line10_03 = 2131300680;

    public static final int price_change_line11_01 = 2131300681;

    public static final int price_change_line11_02 = 2131300682;

    public static final int price_change_line11_03 = 2131300683;

    public static final int price_change_line12_01 = 2131300684;

    public static final int price_change_line12_02 = 2131300685;

    public static final int price_change_line12_03 = 2131300686;

    /**
     * price_change_line_01 sorts after price_change_line12_03 because '_' comes after the digits
     * in text order. Its value 2131300687 therefore follows 2131300686, despite the 01 in its
     * name.
     */
    public static final int price_change_line_01 = 2131300687;

    public static final int price_change_line_02 = 2131300688;

    public static final int price_change_line_03 = 2131300689;

    public static final int price_change_percent = 2131300690;

    public static final int price_change_percent01 = 2131300691;

    public static final int price_change_percent02 = 2131300692;

    public static final int price_change_percent03 = 2131300693;

    public static final int price_change_percent04 = 2131300694;

    public static final int price_change_percent05 = 2131300695;

    public static final int price_change_percent06 = 2131300696;

    public static final int price_change_percent07 = 2131300697;

    public static final int price_change_percent08 = 2131300698;

    public static final int price_change_percent09 = 2131300699;

    public static final int price_change_percent10 = 2131300700;

    public static final int price_change_percent11 = 2131300701;

    public static final int price_change_percent12 = 2131300702;

    public static final int price_order_title = 2131300707;

    public static final int probar_upload = 2131300716;

    public static final int product_name = 2131300720;

    public static final int product_order_title = 2131300721;

    public static final int productinside = 2131300729;

    public static final int progress = 2131300731;

    public static final int progressBar1 = 2131300733;

    public static final int progressBarLayout = 2131300734;

    public static final int progressDialog = 2131300735;

    public static final int progressTitle = 2131300736;

    public static final int progress_bar;

    public static final int progress_circular = 2131300740;

    public static final int progress_download_file = 2131300741;

    public static final int progress_horizontal = 2131300742;

    public static final int progress_number = 2131300743;

    public static final int progress_percent = 2131300744;

    public static final int progressbar;

    public static final int pull_to_refresh_head = 2131300749;

    public static final int pw = 2131300753;

    public static final int pw_label = 2131300754;

    public static final int pw_layout = 2131300755;

    public static final int pwd_type_title = 2131300757;

    public static final int radio = 2131300795;

    public static final int radiobutton1;

    public static final int radiobutton2;

    public static final int radiobutton3;

    public static final int radiobutton_close;

    public static final int radiobutton_open;

    public static final int range = 2131300811;

    public static final int rangeSimple = 2131300812;

    public static final int rb1;

    public static final int rb2;

    public static final int rb3;

    public static final int rb4;

    public static final int rb_buy;

    public static final int rb_choise1 = 2131300825;

    public static final int rb_choise2 = 2131300826;

    public static final int rb_daytrade_no = 2131300827;

    public static final int rb_daytrade_yes = 2131300828;

    public static final int rb_diff;

    public static final int rb_diff_direction = 2131300830;

    public static final int rb_same;

    public static final int rb_same_direction = 2131300832;

    public static final int rb_sell;

    public static final int rb_touch_price1;

    public static final int rb_touch_price2;

    public static final int reckon = 2131300840;

    public static final int recommend;

    public static final int recommendNote = 2131300845;

    public static final int record_function = 2131300848;

    public static final int record_function_content = 2131300849;

    public static final int rectangles = 2131300853;

    public static final int recurring_brokerage;

    public static final int recyclerView;

    public static final int refresh = 2131300859;

    public static final int refreshBtn;

    public static final int refresh_title = 2131300868;

    public static final int relativeLayoutAll = 2131300885;

    /**
     * This is the largest value here, 2131300886. Like every value in the class, it stays below
     * Integer.MAX_VALUE (2147483647), so each fits a plain int with no sign change.
     */
    public static final int relativeLayout_back_view = 2131300886;

    public static final int relative_layout_back_inside;

    public static final int reloadButton;

    public static final int remember_id_ll;

    public static final int remember_id_switch_button;

    public static final int remember_id_title;
}
