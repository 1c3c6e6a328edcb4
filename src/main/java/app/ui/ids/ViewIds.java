/*
 * Collects integer ids for screen views as public static final int fields of a final class that
 * declares no methods, so other code can name an id instead of repeating a raw number. Most fields
 * get a literal on their declaration, which makes them compile-time constants: Java copies their
 * values into the classes that use them. The other fields are declared blank and each receives one
 * value in the static block at the end, which runs when the class is first initialized. No field
 * reads another field, so neither the order of the declarations nor the order of the assignments
 * changes any value.
 */
package app.ui.ids;

// Resource id constants for UI views.
public final class ViewIds {
    /**
     * Because it has a literal initializer this is a constant variable in Java terms: it can be
     * used as a switch case label, and its value is copied into the classes that read it when they
     * are compiled, so a changed number reaches them only after they are recompiled too.
     */
    public static final int Available_text = 2131296257;
    public static final int BOTTOM_END = 2131296258;
    public static final int BOTTOM_START = 2131296259;
    public static final int BTNLayout = 2131296260;
    public static final int BTN_ALLSEARCH = 2131296261;
    public static final int BTN_CURRSETUP = 2131296262;
    public static final int BTN_DETAIL = 2131296263;
    public static final int BTN_F_CANCEL = 2131296264;
    public static final int BTN_F_OK = 2131296265;
    public static final int BTN_O_SETUP = 2131296266;
    public static final int BTN_QUERYPRICE = 2131296267;
    public static final int BTN_RESETUP = 2131296268;
    public static final int BTN_SEARCH = 2131296269;
    public static final int BTN_SETUP = 2131296270;
    /**
     * BTN_SETUPTOUCH, without the trailing digit, is declared among the unsorted declarations near
     * the end of the class with 2131296271, one below this field's 2131296272; where a field sits
     * in the class body does not affect its value.
     */
    public static final int BTN_SETUPTOUCH2 = 2131296272;
    public static final int BTN_explain = 2131296273;
    public static final int BestFiveForm = 2131296279;
    public static final int BestFiveTitle = 2131296280;
    public static final int Btext = 2131296282;
    public static final int But_GetPrice = 2131296296;
    public static final int But_GetPrice2 = 2131296297;
    public static final int But_QuerySM = 2131296298;
    public static final int But_option1 = 2131296300;
    public static final int But_option2 = 2131296301;
    /**
     * Java names are case-sensitive, so Button01 here and the blank-final button01 further down
     * are two fields with different values (2131296302 and 2131297830); getting the capitalisation
     * wrong still compiles and quietly yields the other id.
     */
    public static final int Button01 = 2131296302;
    public static final int CB_ALERT_CHECK = 2131296306;
    public static final int CB_RED = 2131296307;
    public static final int CB_RED_TEXT = 2131296308;
    public static final int CKB_FirstBuy = 2131296320;
    public static final int CKB_FirstSell_layout = 2131296322;
    public static final int CKB_SellStockForRepayment = 2131296323;
    public static final int CKB_SellStockForRepayment_layout = 2131296324;
    public static final int CURR_LinearLayout = 2131296327;
    public static final int CURR_Text = 2131296328;
    /**
     * CancelBtn, But_Cancel, cancelButton, cancel_button, btn_cancel, o_btn_cancel and cancel are
     * all separate fields with separate numbers, so one cannot stand in for another.
     */
    public static final int CancelBtn = 2131296329;
    public static final int ClearOrderGroup = 2131296331;
    public static final int ComfirmOrderGroup = 2131296335;
    public static final int ConfirmBtn = 2131296337;
    public static final int DELEGATE_ALL = 2131296338;
    public static final int DELEGATE_PART = 2131296339;
    public static final int DefaultBSTitle = 2131296341;
    public static final int DefaultPriceTitle = 2131296343;
    public static final int Dialog_Title = 2131296345;
    public static final int ET_2PRICE1 = 2131296351;
    public static final int ET_2PRICE2 = 2131296352;
    public static final int ET_AlterPrice = 2131296354;
    public static final int ET_BPRICE = 2131296355;
    /**
     * ET_Birthday (2131296356) and the lower-case et_birthday (2131298585) differ only in letter
     * case; btn_Birthday and tv_birthday are further distinct ids.
     */
    public static final int ET_Birthday = 2131296356;
    public static final int ET_CAComfirmpw = 2131296357;
    public static final int ET_CApw = 2131296358;
    public static final int ET_CApw_text_title = 2131296359;
    public static final int ET_Custom = 2131296365;
    public static final int ET_EMAIL = 2131296366;
    public static final int ET_FO_PRICE = 2131296368;
    public static final int ET_FO_PRICE2 = 2131296369;
    public static final int ET_FO_VOL = 2131296370;
    public static final int ET_FO_VOL2 = 2131296371;
    public static final int ET_MPRICE = 2131296375;
    public static final int ET_PHONE = 2131296379;
    /**
     * ET_PRICE (2131296380) and ET_Price, declared near the end of the class with 2131296389, are
     * distinct fields that differ only in case.
     */
    public static final int ET_PRICE = 2131296380;
    public static final int ET_PRICE_M = 2131296382;
    public static final int ET_PRICE_TOUCH1 = 2131296385;
    public static final int ET_PRICE_TOUCH2 = 2131296386;
    public static final int ET_SearchInput = 2131296393;
    public static final int ET_TPRICE = 2131296394;
    public static final int ET_TPRICE_M = 2131296395;
    public static final int ET_UNIT = 2131296397;
    public static final int ET_checkid = 2131296400;
    public static final int EndDateViewId = 2131296402;
    public static final int Fr_layout = 2131296408;
    public static final int GO_ItemName = 2131296421;
    public static final int GO_MarketGroup = 2131296422;
    public static final int GO_scroll = 2131296425;
    public static final int IV_DEC = 2131296429;
    public static final int IV_DEC2 = 2131296430;
    public static final int IV_IN = 2131296431;
    public static final int IV_IN2 = 2131296432;
    public static final int IV_PRICE_DEC = 2131296433;
    public static final int IV_PRICE_IN = 2131296434;
    public static final int IV_TPRICE_DEC = 2131296436;
    public static final int IV_TPRICE_IN = 2131296437;
    public static final int ImageView01 = 2131296443;
    public static final int InGreen_F = 2131296445;
    public static final int InRed_F = 2131296447;
    public static final int LAYOUT_ALERT = 2131296458;
    public static final int LAYOUT_BASICPRICE = 2131296459;
    public static final int LAYOUT_BASICPRICE2 = 2131296460;
    public static final int LAYOUT_BS2 = 2131296461;
    public static final int LAYOUT_CP = 2131296462;
    public static final int LAYOUT_FULLTOUCH = 2131296463;
    public static final int LAYOUT_FULLTOUCH2 = 2131296464;
    public static final int LAYOUT_MPRICE = 2131296465;
    public static final int LAYOUT_OITEM = 2131296466;
    public static final int LAYOUT_ORDER = 2131296467;
    public static final int LAYOUT_PRICE2 = 2131296468;
    public static final int LAYOUT_SETUP2PRICE = 2131296469;
    public static final int LAYOUT_SETUPMPRICE = 2131296470;
    public static final int LAYOUT_SETUPTPRICE = 2131296471;
    public static final int LAYOUT_SETUP_TOUCH_PRICE = 2131296472;
    public static final int LAYOUT_STOP_T1 = 2131296473;
    public static final int LAYOUT_STOP_T2 = 2131296474;
    public static final int LAYOUT_STPRICE = 2131296475;
    public static final int LAYOUT_TOUCH = 2131296476;
    public static final int LAYOUT_TRADE2 = 2131296477;
    public static final int LAYOUT_VOL2 = 2131296478;
    public static final int LINE_FB = 2131296479;
    public static final int LINE_FN = 2131296480;
    public static final int LINE_FS = 2131296481;
    public static final int LL_Estimate = 2131296482;
    public static final int LL_INOUT = 2131296483;
    public static final int Layout_Alert_Seq = 2131296484;
    public static final int Layout_ChangePW = 2131296491;
    public static final int Layout_CheckEMAIL = 2131296492;
    public static final int Layout_CheckID = 2131296493;
    public static final int Layout_CheckPHONE = 2131296494;
    public static final int Layout_Custom = 2131296495;
    public static final int Layout_Hint = 2131296496;
    public static final int Layout_Modify_PW = 2131296497;
    public static final int Layout_SynPWD = 2131296505;
    public static final int Layout_Top_mpmsg = 2131296506;
    public static final int Layout_alert_check = 2131296507;
    public static final int Layout_changePWHintmsg = 2131296508;
    public static final int Layout_mpmsg = 2131296509;
    /**
     * LinearLayout01 and linearLayout01 are separate fields; LinearLayout02 and LinearLayout05 are
     * declared near the end of the class, outside this alphabetical run, which has no effect on
     * their values.
     */
    public static final int LinearLayout01 = 2131296510;
    public static final int LinearLayout03 = 2131296512;
    public static final int LinearLayout04 = 2131296513;
    public static final int LinearLayout06 = 2131296515;
    public static final int LinearLayout_SortBar = 2131296518;
    public static final int LinearLayout_WebButton = 2131296519;
    /**
     * ListView1 is not the same field as listView1, listView, listview or listview01 declared
     * later; each has its own number, so callers have to use the exact spelling.
     */
    public static final int ListView1 = 2131296520;
    public static final int ListView2 = 2131296521;
    public static final int ListView3 = 2131296522;
    public static final int ListView_Accounts = 2131296523;
    public static final int ListView_area = 2131296529;
    public static final int MODE1 = 2131296539;
    public static final int MODE2 = 2131296540;
    public static final int MarginTypeGroup = 2131296541;
    public static final int MarketValue_text = 2131296543;
    public static final int MyHScrollViewLeft = 2131296545;
    public static final int MyHScrollViewRight = 2131296546;
    public static final int NO_DEBUG = 2131296547;
    public static final int OrcnGroup = 2131296552;
    public static final int OrderLayout00 = 2131296556;
    public static final int OrderLayout01 = 2131296557;
    public static final int OrderLayout02 = 2131296558;
    public static final int OrderLayout03 = 2131296559;
    public static final int OrderLayout04 = 2131296560;
    public static final int OrderLayout05 = 2131296561;
    public static final int OrderLayout06 = 2131296562;
    public static final int OrderLayout07 = 2131296563;
    public static final int OrderLayout08 = 2131296564;
    public static final int OrderLayout09 = 2131296565;
    public static final int OrderMPGroup = 2131296566;
    public static final int Order_Go_ItemEdit = 2131296568;
    public static final int PriceDetailView = 2131296573;
    public static final int PriceViewForm = 2131296575;
    public static final int ProfitAndLoss_text = 2131296581;
    public static final int RB_AON_all = 2131296582;
    public static final int RB_AON_less = 2131296583;
    public static final int RB_B1 = 2131296586;
    public static final int RB_B2 = 2131296587;
    public static final int RB_BUY2 = 2131296589;
    public static final int RB_C1 = 2131296590;
    public static final int RB_C2 = 2131296591;
    /**
     * The first field declared without a value: it is not a constant variable, so it cannot appear
     * in a switch case label and is read at run time; it gets its number in the static block at
     * the end of the class, and reading it from another class first triggers ViewIds'
     * initialization.
     */
    public static final int RB_CheckAfterChange;
    public static final int RB_CheckAfterType;
    public static final int RB_ClearClose;
    public static final int RB_ClearOpen;
    /**
     * Literal and blank-final declarations are interleaved all through the class, so whether a
     * field is a compile-time constant has to be checked at its own declaration, not guessed from
     * its neighbours.
     */
    public static final int RB_DEAL0 = 2131296600;
    public static final int RB_DEAL1 = 2131296601;
    public static final int RB_DIFF = 2131296602;
    /**
     * The three RB_DefaultBS fields are blank and get consecutive numbers in the static block,
     * while RG_DefaultBS and DefaultBSLayout carry literals; of this group only those two can be
     * used where Java requires a constant expression.
     */
    public static final int RB_DefaultBS_BUY;
    public static final int RB_DefaultBS_NO;
    public static final int RB_DefaultBS_SELL;
    public static final int RB_DefaultPrice_BUY;
    public static final int RB_DefaultPrice_DEAL;
    public static final int RB_DefaultPrice_SELL;
    public static final int RB_FOK;
    public static final int RB_GO_HK;
    public static final int RB_GO_US;
    public static final int RB_IOC;
    public static final int RB_Intraday_Odd_lot;
    /**
     * RB_MULT (blank, 2131296614) and RB_MUT (literal, 2131296615) differ by one letter;
     * RB_CURRENCY_MUT, declared later, is another separate id.
     */
    public static final int RB_MULT;
    public static final int RB_MUT = 2131296615;
    public static final int RB_NT = 2131296616;
    public static final int RB_Normal;
    public static final int RB_OrderConfirmView_CLOSE;
    public static final int RB_OrderConfirmView_OPEN;
    public static final int RB_OrderMP_ALL;
    public static final int RB_OrderMP_NO;
    public static final int RB_OrderMP_ONE;
    public static final int RB_P1 = 2131296623;
    public static final int RB_P2 = 2131296624;
    public static final int RB_PUT = 2131296625;
    /**
     * RB_PayAll, RB_PayLoan and RB_PayTicket are assigned 2131296626, 2131296627 and 2131296628 in
     * the static block, following the declaration order.
     */
    public static final int RB_PayAll;
    public static final int RB_PayLoan;
    public static final int RB_PayTicket;
    public static final int RB_ROD;
    public static final int RB_RealTimeMarginItemClose;
    public static final int RB_RealTimeMarginItemOpen;
    public static final int RB_S1 = 2131296632;
    public static final int RB_S2 = 2131296633;
    public static final int RB_SAME = 2131296634;
    public static final int RB_SELL = 2131296635;
    public static final int RB_SELL2 = 2131296636;
    public static final int RB_SINGLE;
    /**
     * RB_SO_FOK, RB_SO_IOC and RB_SO_ROD are distinct from RB_FOK, RB_IOC and RB_ROD and from the
     * f_rb_, o_rb_ and s_rb_ fields with the same endings; a shared suffix never means a shared
     * value here.
     */
    public static final int RB_SO_FOK;
    public static final int RB_SO_IOC;
    public static final int RB_SO_ROD;
    public static final int RB_Share;
    public static final int RB_SwitchItemClose;
    public static final int RB_SwitchItemOpen;
    public static final int RB_TouchBS_DIFF;
    public static final int RB_TouchBS_NO;
    public static final int RB_TouchBS_SAME;
    /**
     * RGTouchBSLayout is a literal constant, while TouchBSLayout is blank and assigned 2131297070
     * in the static block; they are different ids.
     */
    public static final int RGTouchBSLayout = 2131296647;
    public static final int RG_BS1 = 2131296648;
    public static final int RG_BS2 = 2131296649;
    public static final int RG_CP1 = 2131296650;
    public static final int RG_CP2 = 2131296651;
    public static final int RG_Change = 2131296652;
    public static final int RG_DefaultBS = 2131296653;
    public static final int RG_DefaultPrice = 2131296654;
    public static final int RG_OPTION_BS = 2131296655;
    public static final int RG_RealTimeMarginItemGroup = 2131296656;
    public static final int RG_SwitchItemGroup = 2131296657;
    public static final int RG_TOUCH_DEAL = 2131296658;
    public static final int RG_TouchBS = 2131296659;
    /**
     * RadioButton01 to RadioButton03 are blank and get 2131296660 to 2131296662 in the static
     * block, directly below RadioGroup01's literal 2131296663.
     */
    public static final int RadioButton01;
    public static final int RadioButton02;
    public static final int RadioButton03;
    public static final int RadioGroup01 = 2131296663;
    public static final int RadioGroup03 = 2131296664;
    public static final int RadioGroup04 = 2131296665;
    public static final int RadioGroupAON = 2131296666;
    public static final int RadioGroupBS = 2131296667;
    public static final int RadioGroupBS2 = 2131296668;
    public static final int RadioGroupCP;
    public static final int RadioGroupORDER = 2131296670;
    /**
     * RadioGroup_BS (blank, 2131296671) and RadioGroupBS (literal, 2131296667) differ only by the
     * underscore, and RadioGroupBS2 is a third id.
     */
    public static final int RadioGroup_BS;
    public static final int RadioGroup_CURR = 2131296672;
    public static final int RealTimeMarginLayout;
    public static final int SERVICE_LIST;
    public static final int SERVICE_TEXT;
    public static final int SHOW_ALL = 2131296679;
    public static final int SHOW_PATH = 2131296680;
    public static final int SHOW_PROGRESS = 2131296681;
    /**
     * SO_OrcnGroup has a literal while SO_OrcnLayout, declared next, is blank; OrcnGroup and
     * OrcnLayout without the prefix are separate ids again.
     */
    public static final int SO_OrcnGroup = 2131296682;
    public static final int SO_OrcnLayout;
    public static final int SO_SRG_BS;
    public static final int SO_SRG_CONDITION;
    public static final int SO_SRG_PRICE_TYPE;
    public static final int SO_SRG_TRADETYPE;
    public static final int SO_SRG_TYPE;
    public static final int SO_hiden_text;
    public static final int SP_BPrice = 2131296690;
    public static final int SP_CURR;
    public static final int SP_MPrice;
    /**
     * SRG_BS (literal) is distinct from SO_SRG_BS (blank), FO_SRG_BS, FO_SRG_BS2 and go_SRG_BS;
     * the prefixes mark different fields, not aliases.
     */
    public static final int SRG_BS = 2131296693;
    public static final int SRG_MODE;
    public static final int SRG_ORCN;
    public static final int SRG_OTRADE;
    /**
     * The SaveTradePW group mixes the two kinds of declaration; the blank members fill the gaps
     * between the literal ones, for example SaveTradePWFL is assigned 2131296699 in the static
     * block, just below SaveTradePWFTX's 2131296700 here.
     */
    public static final int SaveTradePWFET;
    public static final int SaveTradePWFL;
    public static final int SaveTradePWFTX = 2131296700;
    public static final int SaveTradePWLayout;
    public static final int SaveTradePWSCB;
    public static final int SaveTradePWSL = 2131296703;
    public static final int SaveTradePWSTX = 2131296704;
    public static final int SaveTradePWTCB;
    public static final int SaveTradePWTCBL = 2131296706;
    public static final int SaveTradePWTL = 2131296707;
    public static final int SaveTradePWTTX = 2131296708;
    public static final int SaveTradePWTTXHint;
    public static final int SaveTradePWTTXL = 2131296710;
    public static final int ScrollView_FO = 2131296713;
    public static final int ScrollView_dialog = 2131296714;
    /**
     * SeekBar and the lower-case seekbar declared later are both blank but are separate fields,
     * assigned 2131296715 and 2131301155 respectively in the static block.
     */
    public static final int SeekBar;
    public static final int Spinner_Account = 2131296716;
    public static final int Spinner_CurrType = 2131296719;
    public static final int Spinner_DATE;
    public static final int Spinner_Exchange = 2131296727;
    public static final int Spinner_FAccount = 2131296728;
    public static final int Spinner_FOKind = 2131296729;
    public static final int Spinner_FOTYPE = 2131296730;
    public static final int Spinner_ITEM;
    public static final int Spinner_ItemList = 2131296734;
    /**
     * Spinner_KIND (2131296735) and Spinner_Kind on the next line (2131296736) differ only in
     * letter case.
     */
    public static final int Spinner_KIND = 2131296735;
    public static final int Spinner_Kind = 2131296736;
    public static final int Spinner_M1 = 2131296737;
    public static final int Spinner_M2 = 2131296738;
    public static final int Spinner_ORCN = 2131296739;
    public static final int Spinner_ORCN2 = 2131296740;
    public static final int Spinner_OTRADE = 2131296743;
    public static final int Spinner_OTRADE2 = 2131296744;
    public static final int Spinner_O_PriceType = 2131296745;
    public static final int Spinner_Order = 2131296746;
    public static final int Spinner_P1 = 2131296747;
    public static final int Spinner_P2 = 2131296748;
    public static final int Spinner_PriceType = 2131296749;
    public static final int Spinner_SELECT = 2131296752;
    /**
     * Spinner_STPRICE is blank; TR_STPRICE, TV_STPRICE, LAYOUT_STPRICE and layout_stprice are all
     * separate ids.
     */
    public static final int Spinner_STPRICE;
    public static final int Spinner_STRATEGY = 2131296754;
    public static final int Spinner_TRADE = 2131296756;
    public static final int Stext = 2131296760;
    public static final int StockDayTradeMsg;
    public static final int StockNameTextView;
    public static final int StockTypeGroup = 2131296765;
    public static final int StockTypeLayout;
    public static final int StockVolLayout;
    public static final int StockVolZeroLayout;
    public static final int SwitchItemLayout;
    public static final int SynPWD = 2131296775;
    public static final int TL_newfive = 2131296792;
    public static final int TOP_END = 2131296793;
    public static final int TOP_START = 2131296794;
    /**
     * TO_hiden_text and SO_hiden_text are blank, while FO_hiden_text, EO_hiden_text and
     * GO_hiden_text, declared near the end of the class, carry literals; all five are different
     * ids.
     */
    public static final int TO_hiden_text;
    public static final int TR_STPRICE = 2131296796;
    public static final int TV_2PRICE_TITLE1 = 2131296797;
    public static final int TV_2PRICE_TITLE2 = 2131296798;
    public static final int TV_AlterTitle = 2131296799;
    public static final int TV_BS = 2131296800;
    public static final int TV_BS1 = 2131296801;
    public static final int TV_BS1_TITLE = 2131296802;
    public static final int TV_BS2 = 2131296803;
    public static final int TV_BS2_TITLE = 2131296804;
    public static final int TV_BUY = 2131296805;
    /**
     * TV_CADEL, TV_CAOPEN, TV_CAORDER and TV_CAUPDATE are blank (2131296806 to 2131296809 in the
     * static block) and are separate from the lower-case tv_cadel_tx, tv_caopen_tx, tv_caorder_tx
     * and tv_caupdate_tx.
     */
    public static final int TV_CADEL;
    public static final int TV_CAOPEN;
    public static final int TV_CAORDER;
    public static final int TV_CAUPDATE;

    /**
     * The empty lines between declarations from here on change nothing about the values or about
     * when the fields are initialized.
     */
    public static final int TV_CA_CHANGE_PWD;

    public static final int TV_CA_DETAIL;

    public static final int TV_CA_DOWNLOAD;

    public static final int TV_CA_Information;

    public static final int TV_CA_UPLOAD;

    /**
     * Literals from here are written in hexadecimal; this is only notation: 0x7f09022f equals
     * 2131296815, one above TV_CA_UPLOAD's 2131296814 assigned in the static block. Every hex
     * literal in this run is below 0x80000000 and therefore a positive int.
     */
    public static final int TV_CP = 0x7f09022f;

    public static final int TV_CP1 = 0x7f090230;

    public static final int TV_CP2 = 0x7f090231;

    public static final int TV_CURR1 = 0x7f090232;

    public static final int TV_CURR2 = 0x7f090233;

    public static final int TV_CURR3 = 0x7f090234;

    public static final int TV_CURRENCY = 0x7f090235;

    /**
     * TV_ChangePrice is blank, while ET_ChangePrice, declared near the end of the class, has a
     * literal; the two are separate ids.
     */
    public static final int TV_ChangePrice;

    public static final int TV_Comment;

    public static final int TV_DATE = 0x7f090238;

    public static final int TV_DATE1 = 0x7f090239;

    public static final int TV_DATE2 = 0x7f09023a;

    public static final int TV_DATTRADE;

    public static final int TV_DEAL = 0x7f09023c;

    public static final int TV_DETAIL = 0x7f09023d;

    public static final int TV_DO_TIMEMSG = 0x7f09023e;

    /**
     * TV_Data to TV_Data4 are blank, while TV_Data5 is written in hex; the static block gives
     * TV_Data4 2131296834 and 0x7f090243 equals 2131296835, so the five values are consecutive
     * even though they are declared two different ways.
     */
    public static final int TV_Data;

    public static final int TV_Data2;

    public static final int TV_Data3;

    public static final int TV_Data4;

    public static final int TV_Data5 = 0x7f090243;

    public static final int TV_Data_ctyalert = 0x7f090244;

    public static final int TV_DayTradeWarning;

    /**
     * Of the detail text views only TV_DETAIL carries a literal; TV_EO_DETAIL, TV_FO_DETAIL,
     * TV_GO_DETAIL, TV_IO_DETAIL, TV_O_DETAIL and TV_TO_DETAIL are blank, so none of them can be a
     * case label.
     */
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

    /**
     * TV_ID_SEQ and TV_NAME_SEQ are blank (2131296851 and 2131296868), unlike TextView_Alert_Seq,
     * which has a literal.
     */
    public static final int TV_ID_SEQ;

    /**
     * TV_IN and TV_OUT are blank and get 2131296852 and 2131296880 in the static block; IN_OUT_BAR
     * and layout_in_out_bar are other ids.
     */
    public static final int TV_IN;

    public static final int TV_IO_DETAIL;

    public static final int TV_ITEM = 0x7f090256;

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

    /**
     * TV_PRICE_INTERVAL, TV_PRICE_INTERVAL2 and TV_UNIT_INTERVAL are blank, assigned 2131296886,
     * 2131296887 and 2131296926.
     */
    public static final int TV_PRICE_INTERVAL;

    public static final int TV_PRICE_INTERVAL2;

    public static final int TV_PRICE_TITLE = 0x7f090278;

    public static final int TV_PRICE_TITLE2 = 0x7f090279;

    /**
     * TV_PriceBuy, TV_PriceDeal and TV_PriceSell are blank (2131296890 to 2131296892), while
     * TV_PriceYClose, declared after them, has a literal.
     */
    public static final int TV_PriceBuy;

    public static final int TV_PriceDeal;

    public static final int TV_PriceSell;

    public static final int TV_PriceYClose = 0x7f09027d;

    public static final int TV_QC = 0x7f09027e;

    public static final int TV_SELL = 0x7f09027f;

    public static final int TV_SRow_1;

    public static final int TV_SRow_2;

    /**
     * TV_STOCK and TV_Stock, declared a few lines below, differ only in case and hold different
     * numbers.
     */
    public static final int TV_STOCK = 0x7f090283;

    public static final int TV_STOCK_HINT = 0x7f090284;

    public static final int TV_STOCK_ZERO = 0x7f090285;

    public static final int TV_STOCK_ZERO_HINT = 0x7f090286;

    public static final int TV_STPRICE = 0x7f090287;

    public static final int TV_Sec;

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

    /**
     * TV_TPWD is blank; ET_TPWD and CB_TPWD, declared near the end of the class, are literal
     * constants with other values.
     */
    public static final int TV_TPWD;

    public static final int TV_TWCA_STATE;

    public static final int TV_Time = 0x7f09029b;

    public static final int TV_Top_mpmsg = 0x7f09029c;

    public static final int TV_Tradeunit = 0x7f09029d;

    public static final int TV_UNIT_INTERVAL;

    /**
     * The TV_URow fields form ten rows of six cells, all blank; their numbers follow the order in
     * which they are written, not the row digits: TV_URow10_0 gets 2131296927 while TV_URow1_0
     * gets 2131296933, so a cell's id cannot be computed by adding row and column offsets to one
     * base field.
     */
    public static final int TV_URow10_0;

    public static final int TV_URow10_1;

    public static final int TV_URow10_2;

    public static final int TV_URow10_3;

    public static final int TV_URow10_4;

    public static final int TV_URow10_5;

    /**
     * Rows 1 to 9 come after row 10 in the text and so receive higher numbers, running from
     * TV_URow1_0 at 2131296933 up to TV_URow9_5 at 2131296986.
     */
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

    /**
     * TV_Unit is blank and assigned 2131296987; TV_Tradeunit, tv_unit and tv_unit2 are separate
     * ids.
     */
    public static final int TV_Unit;

    public static final int TV_VOL = 0x7f0902dc;

    public static final int TV_VOL2 = 0x7f0902dd;

    public static final int TV_YCLOSE = 0x7f0902de;

    public static final int TV_YCLOSE_TEXT = 0x7f0902df;

    /**
     * TV_Yellow_Buy and TV_Yellow_Sell are blank and get 2131296992 and 2131296993 in the static
     * block.
     */
    public static final int TV_Yellow_Buy;

    public static final int TV_Yellow_Sell;

    public static final int TV_amt_estimated = 0x7f0902e2;

    public static final int TV_amt_estimated2 = 0x7f0902e3;

    /**
     * The TV_best5 fields are blank except TV_best5_voltitle, which has a hex literal; the blank
     * ones are assigned 2131296996 to 2131297000.
     */
    public static final int TV_best5_iteminfo;

    public static final int TV_best5_itemprice;

    public static final int TV_best5_pricerange;

    public static final int TV_best5_time;

    public static final int TV_best5_vol;

    public static final int TV_best5_voltitle = 0x7f0902e9;

    /**
     * TV_change_msg1 to TV_change_msg4 and TV_change_value are blank (2131297002 to 2131297006),
     * while layout_change_msg has a literal.
     */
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

    /**
     * TabEoOrderOption, layout_TabEoOrderOption and tabEoOrderOptionImgView are three blank fields
     * with different numbers; only the prefix or case tells them apart.
     */
    public static final int TabEoOrderOption;

    /**
     * TableRow and TableRow01 to TableRow10 are literals; tableRow1 to tableRow3 in lower case,
     * declared much later, are other ids.
     */
    public static final int TableRow = 0x7f0902ff;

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

    public static final int TextView01 = 0x7f09031a;

    public static final int TextView02 = 0x7f09031b;

    public static final int TextView03 = 0x7f09031c;

    public static final int TextView_Alert_Seq = 0x7f09031d;

    public static final int TextView_tmp = 0x7f09031e;

    /**
     * Title_Buy is blank (2131297065) while Title_Buy_Layout on the next declaration has a hex
     * literal.
     */
    public static final int Title_Buy;

    public static final int Title_Buy_Layout = 0x7f09032a;

    public static final int Title_Sell;

    /**
     * Title_Sell_Layout (0x7f09032c) and Title_sell_Layout (0x7f09032d) differ only in the case of
     * one letter.
     */
    public static final int Title_Sell_Layout = 0x7f09032c;

    public static final int Title_sell_Layout = 0x7f09032d;

    /**
     * TouchBSLayout is blank, but the TouchBSText1, TouchBSText2 and TouchBSTitle declared after
     * it have literals.
     */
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

    /**
     * Names beginning with a lower-case letter start here; in the text order used, every
     * capitalised name comes first, and the numbers keep rising across that boundary.
     */
    public static final int accelerate = 0x7f09034f;

    public static final int accessibility_action_clickable_span = 0x7f090350;

    /**
     * The 32 accessibility_custom_action fields are written in text order 0, 1, 10 to 19, 2, 20 to
     * 29, 3, 30, 31, 4 to 9, and their values follow that order, so the index in the name cannot
     * be added to _0's value to reach a field.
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
     * For example _19 holds 0x7f09035c and _2 holds 0x7f09035d, one above it rather than two above
     * _0.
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

    public static final int accessibility_custom_action_9 = 0x7f090370;

    public static final int accordion = 0x7f090371;

    /**
     * accountInfo, accountInfo_linearlayout, accountInfo_type and accountLayout are blank and get
     * 2131297139 to 2131297142; account, declared near the end of the class, has a literal
     * 2131297138, one below.
     */
    public static final int accountInfo;

    public static final int accountInfo_linearlayout;

    public static final int accountInfo_type;

    public static final int accountLayout;

    public static final int account_ca_state;

    public static final int account_clear_id;

    public static final int account_clear_pwd;

    public static final int account_detail_content;

    /**
     * account_detail_content is blank, but account_detail_content_layout and
     * account_detail_header_layout are literal constants.
     */
    public static final int account_detail_content_layout = 0x7f09037b;

    public static final int account_detail_header_layout = 0x7f09037c;

    public static final int account_editor_content_layout;

    public static final int account_editor_footer_layout;

    public static final int account_editor_header_layout = 0x7f09037f;

    public static final int account_editor_list;

    /**
     * account_editor_row_cheack_box is blank while account_editor_row_cheack_box_layout is a
     * literal constant; the similar names do not share a value.
     */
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

    /**
     * action_viewpager, actionbar and actionbar_back are blank, assigned 2131297208 to 2131297210;
     * viewpager, declared later, is another id.
     */
    public static final int action_viewpager;

    public static final int actionbar;

    public static final int actionbar_back;

    public static final int actionbar_button01 = 0x7f0903bb;

    public static final int actionbar_button02 = 0x7f0903bc;

    public static final int actionbar_button03 = 0x7f0903bd;

    public static final int actionbar_center = 0x7f0903be;

    public static final int actionbar_extend_right_item = 0x7f0903c1;

    public static final int actionbar_finger = 0x7f0903c2;

    public static final int actionbar_image01 = 0x7f0903c4;

    public static final int actionbar_image02 = 0x7f0903c5;

    public static final int actionbar_image03 = 0x7f0903c6;

    public static final int actionbar_img_lottery = 0x7f0903c7;

    /**
     * actionbar_left, actionbar_right and actionbar_title are blank inside a run of hex literals;
     * they get 2131297225, 2131297235 and 2131297249 in the static block.
     */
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

    /**
     * The three androidcht_ui_account_bottom_dialog fields are blank (2131297360 to 2131297362),
     * while the other androidcht_ui fields around them are literals.
     */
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

    /**
     * The declaration is wrapped onto the next line; it is still one statement with a single hex
     * literal.
     */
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

    /**
     * Decimal notation resumes here; 2131297442 comes after the last hex literal 0x7f090498, which
     * equals 2131297432.
     */
    public static final int androidcht_ui_listitem1_image = 2131297442;
    public static final int androidcht_ui_listitem1_text = 2131297443;
    public static final int animateToEnd = 2131297451;
    public static final int animateToStart = 2131297452;
    public static final int app_icon = 2131297453;
    public static final int app_micro = 2131297454;
    public static final int applyBtn = 2131297459;
    /**
     * arrow is blank (2131297461), while arrow_down and arrow_up are literals.
     */
    public static final int arrow;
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
    /**
     * backBtn and back_ordersetup are blank; save_ordersetup is also blank, while title_ordersetup
     * and tlabel_ordersetup are literals.
     */
    public static final int backBtn;
    public static final int back_ordersetup;
    public static final int backfunction_layout = 2131297522;
    public static final int background_image_bottom = 2131297525;
    public static final int background_image_middle = 2131297526;
    public static final int background_image_top = 2131297527;
    public static final int base_ll = 2131297540;
    public static final int baseline = 2131297543;
    public static final int beginning = 2131297554;
    /**
     * bestFive_layout and bestFive_title are blank, while bestFive_title_layout and BestFive are
     * literals; they are four different ids.
     */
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
    /**
     * The five borker_ fields are blank (2131297614 to 2131297618) and are separate from the
     * broker_ fields declared after them.
     */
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
    /**
     * branch_address, branch_name, branch_phone and branch_type are blank and get 2131297644 to
     * 2131297647 in that order.
     */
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
    /**
     * btnDown, btnUp, btnLeft, btnRight and btnMiddle are literals and separate from btn_dn,
     * btn_up and the other btn_ fields.
     */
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
    /**
     * btn_limit_down and btn_limit_up are blank (2131297758 and 2131297759) and are not the same
     * as speedorder_main_buy_limit_down and speedorder_main_buy_limit_up.
     */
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
    /**
     * The ten btn_price fields, from btn_price to btn_price_up, are blank and get the consecutive
     * values 2131297784 to 2131297793 in the static block.
     */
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
    /**
     * btnleft (2131297822), btnLeft (2131297665) and BtnLeft (2131296285) are three distinct
     * fields; btnright and btnRight are likewise two.
     */
    public static final int btnleft = 2131297822;
    public static final int btnnext = 2131297823;
    public static final int btnright = 2131297824;
    public static final int btnsearch = 2131297825;
    public static final int buttom_close_btn = 2131297827;
    public static final int button = 2131297829;
    /**
     * button01 is blank and assigned 2131297830 in the static block, unlike the literal Button01
     * declared near the start of the class.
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
    public static final int changePWHintmsg0 = 2131297919;
    public static final int changePWHintmsg1 = 2131297920;
    public static final int changePWHintmsg2 = 2131297921;
    public static final int charge_data_list = 2131297928;
    public static final int chart_image = 2131297930;
    /**
     * check_box is blank (2131298018) and checkbox is a literal (2131298020); they differ only by
     * the underscore.
     */
    public static final int check_box;
    public static final int checkbox = 2131298020;
    public static final int checked = 2131298022;
    public static final int chip = 2131298025;
    public static final int chip1 = 2131298026;
    public static final int chip2 = 2131298027;
    public static final int chip3 = 2131298028;
    public static final int chip_group = 2131298029;
    public static final int chronometer = 2131298043;
    public static final int cl_bottom = 2131298046;
    public static final int cl_detail;
    /**
     * clear_id and clear_pwd are blank, as are account_clear_id and account_clear_pwd; the four
     * hold four different values.
     */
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
    /**
     * The six company_ fields are blank and get 2131298094 to 2131298099 in the static block.
     */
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
    /**
     * content is blank (2131298126) while contentLayout, contentPanel and content_layout are
     * literals.
     */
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
    /**
     * detial_layout_PriceView and so_layout_PriceView are blank, while PriceView, PriceViewForm
     * and PriceViewForm_V2 have literals.
     */
    public static final int detial_layout_PriceView;
    public static final int dialog_button = 2131298321;
    public static final int dialog_button_cancel = 2131298322;
    public static final int dialog_button_center = 2131298323;
    public static final int dialog_button_confirm = 2131298324;
    public static final int dialog_button_divider = 2131298325;
    public static final int dialog_button_divider2 = 2131298326;
    /**
     * The ten dialog_finger_touch fields are blank and get the consecutive values 2131298327 to
     * 2131298336, in the order they are declared.
     */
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
     * The edge_index_panel groups use suffixes 1 to 4, except edge_index_panel_volume, which has
     * only 1 and 2.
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
    public static final int edge_index_panel_volume_1 = 2131298448;
    public static final int edge_index_panel_volume_2 = 2131298449;
    public static final int edge_index_root = 2131298450;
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
    /**
     * The eo_account_detail and eo_btn / eo_et fields are blank and assigned 2131298519 to
     * 2131298530, while eo_layout_bar after them has a literal.
     */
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
    /**
     * eo_rb_buy, eo_rb_sell, eo_rg_bs and the eo_rb_otrade fields are blank; eo_rg_daytrade
     * between them has a literal.
     */
    public static final int eo_rb_buy;
    public static final int eo_rb_otrade1;
    public static final int eo_rb_otrade2;
    public static final int eo_rb_otrade3;
    public static final int eo_rb_sell;
    public static final int eo_rg_bs;
    public static final int eo_rg_daytrade = 2131298564;
    public static final int eo_rg_otrade;
    public static final int eo_sp_eotread = 2131298566;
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
    public static final int et = 2131298584;
    public static final int et_birthday = 2131298585;
    public static final int et_candidate_account_no;
    public static final int et_candidate_agency_name;

    public static final int et_candidate_id;
    public static final int et_candidate_name;
    public static final int et_candidate_votes;
    public static final int et_cawd = 2131298591;
    public static final int et_etime = 2131298592;
    public static final int et_move_point = 2131298593;
    public static final int et_move_price = 2131298594;
    public static final int et_pass = 2131298595;
    public static final int et_show_mp = 2131298596;
    /**
     * et_show_mp_eye is blank (2131298597), one above et_show_mp's literal 2131298596.
     */
    public static final int et_show_mp_eye;
    public static final int et_stime = 2131298598;
    public static final int et_text = 2131298599;
    /**
     * The 19 et_touch fields from et_touch_min to et_touch_vol_start_time are blank and receive
     * the consecutive values 2131298600 to 2131298618.
     */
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
     * et_trigger_price_two1 and et_trigger_price_two2 are literals and separate from
     * ET_PRICE_TWO_1 and ET_PRICE_TWO_2 declared near the end of the class.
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
    public static final int fL_accounts = 2131298654;
    public static final int f_item_rb_buy;
    public static final int f_item_rb_buy2;
    public static final int f_item_rb_sell;
    public static final int f_item_rb_sell2;
    /**
     * The 19 f_rb fields are blank and get the consecutive values 2131298659 to 2131298677, in
     * declaration order from f_rb_buy to f_rb_sell2.
     */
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
     * fo_layout_get_price_button (blank, 2131298754) and fo_layout_getprice_button (literal,
     * 2131298755) differ only by one underscore.
     */
    public static final int fo_layout_get_price_button;
    public static final int fo_layout_getprice_button = 2131298755;
    public static final int fo_layout_type;
    public static final int fo_orcn_status_ll = 2131298757;
    public static final int fo_order_stop_textview_stoploss;
    public static final int fo_order_stop_textview_takeprofit;
    /**
     * The four fo_trading_time fields are blank and get 2131298760 to 2131298763.
     */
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
    /**
     * go_layout_nowprice1 is blank (2131298862) while go_layout_nowprice2 has the literal
     * 2131298863.
     */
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
    /**
     * go_nowprice1_TV_YCLOSE is blank (2131298879) while go_nowprice2_TV_YCLOSE has a literal
     * (2131298883); TV_YCLOSE alone is another id.
     */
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
    public static final int imageView = 2131299082;
    public static final int imageView1 = 2131299083;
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
     * imageView6 is the only blank member of the imageView1 to imageView15 run; it gets
     * 2131299094, between imageView5's 2131299093 and imageView7's 2131299095.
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
    /**
     * io_account_detail is blank, like eo_, fo_, go_, stock_ and to_account_detail; all six hold
     * different numbers.
     */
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
    /**
     * The iv_fo_stop fields are blank, while iv_stop_two_add1 and the others without fo_ are
     * literals with other values.
     */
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
    public static final int layout_TabEoOrderOption;
    public static final int layout_account_web_check = 2131299391;
    public static final int layout_add_account_message = 2131299393;
    public static final int layout_back_inside;
    public static final int layout_back_inside_date;
    public static final int layout_back_inside_main = 2131299399;
    public static final int layout_back_inside_text;
    public static final int layout_back_inside_text_bottom;
    public static final int layout_back_inside_text_up = 2131299402;
    public static final int layout_bar = 2131299403;
    public static final int layout_best5_title;
    public static final int layout_body = 2131299405;
    public static final int layout_bs = 2131299411;
    /**
     * layout_bs1 and layout_bs2 are blank, while layout_bs has a literal.
     */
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
    /**
     * The layout_detail matters fields are blank; the context field of each pair gets the lower
     * number, for example 2131299436 for layout_detail_admit_matters_context and 2131299437 for
     * its title.
     */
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
    /**
     * layout_month and layout_month2 are blank and get 2131299490 and 2131299491.
     */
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
    /**
     * layout_price, layout_price1, layout_price2 and layout_priceseekbar are blank, assigned
     * 2131299511 to 2131299514.
     */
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
    /**
     * layout_touch1 to layout_touch3 are blank, while layout_touch has a literal.
     */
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
     * layout_touch_price_two_V2 has the literal 2131299550, one above the blank
     * layout_touch_price_two's 2131299549.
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
    /**
     * The layout_vote confirm, delete and function fields are blank, while
     * layout_vote_done_context and the other context fields have literals.
     */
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
    public static final int left;
    public static final int leftArrow = 2131299605;
    public static final int light = 2131299715;
    /**
     * line, line1 and line2 are blank (2131299718, 2131299720 and 2131299726), while line3 has a
     * literal.
     */
    public static final int line;
    public static final int line1;
    public static final int line2;
    public static final int line3 = 2131299727;
    public static final int lineTxt = 2131299736;

    public static final int line_four = 2131299739;

    public static final int line_one = 2131299741;

    public static final int line_three = 2131299748;

    public static final int line_two = 2131299750;

    public static final int linear = 2131299756;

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

    /**
     * listView and listView1 are blank; listview and listview01, declared a few lines down, are
     * blank too but are other fields.
     */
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

    /**
     * loginLayout (blank) and login_layout (blank) are separate fields with 2131299858 and
     * 2131299867.
     */
    public static final int loginLayout;

    public static final int login_account_title;

    public static final int login_check_overseas_account = 2131299860;

    public static final int login_custom_function = 2131299861;

    /**
     * login_id_input, login_passw_input and their neighbours are distinct from the account_login_
     * fields with the same endings.
     */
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

    /**
     * The drateto fields are literals with consecutive values from 2131299998 to 2131300011.
     */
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

    /**
     * mtable_layout1 to mtable_layout3 are blank and get 2131300056 to 2131300058.
     */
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

    public static final int name10 = 2131300120;

    public static final int name11 = 2131300121;

    public static final int name12 = 2131300122;

    public static final int name2 = 2131300129;

    public static final int navigation_header_container = 2131300156;

    public static final int nearMonth = 2131300157;

    public static final int negativeButton = 2131300159;

    public static final int never = 2131300184;

    public static final int new_data;

    /**
     * nextPGButton and prePGButton are blank, assigned 2131300213 and 2131300599.
     */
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

    /**
     * The o_btn, o_rb and o_rg fields are blank and get the consecutive values 2131300267 to
     * 2131300280.
     */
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

    /**
     * often_broker_list is blank, while OFTEN_LIST and OFTEN_TEXT near the end of the class have
     * literals.
     */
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

    public static final int optionName1 = 2131300375;

    public static final int optionName10 = 2131300376;

    public static final int optionName11 = 2131300377;

    public static final int optionName12 = 2131300378;

    public static final int optionName2 = 2131300379;

    public static final int option_date_title_text = 2131300381;

    public static final int option_tactics_tabcontext1 = 2131300412;

    public static final int option_tactics_tabcontext2 = 2131300413;

    /**
     * option_tr_item, option_tr_item1 and option_tr_item2 are blank, as is eo_option_tr_item1; all
     * four are separate ids.
     */
    public static final int option_tr_item;

    public static final int option_tr_item1;

    public static final int option_tr_item2;

    /**
     * options_order_amount, futures_order_amount, stock_order_amount and overseas_order_amount are
     * blank and hold four different values.
     */
    public static final int options_order_amount;

    public static final int order_Title = 2131300420;

    /**
     * order_afterhours_notify_message is blank (2131300421), while
     * order_afterhours_notify_message2 has the literal 2131300422.
     */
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

    /**
     * In the order_safty_care group the _title fields have literals and the rest are blank; for
     * example the unit_restrict_input field gets 2131300444 and its _title is written 2131300445.
     */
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

    /**
     * progress_bar (2131300737) and progressbar (2131300746) are both blank and distinct.
     */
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

    /**
     * radiobutton1 to radiobutton3 and radiobutton_close and radiobutton_open are blank, assigned
     * 2131300804 to 2131300808.
     */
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

    /**
     * rb_buy, rb_diff, rb_same and rb_sell are blank, while rb_same_direction and
     * rb_diff_direction are literals with other numbers.
     */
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

    public static final int relativeLayout_back_view = 2131300886;

    /**
     * relative_layout_back_inside is blank and separate from layout_back_inside and
     * relativeLayout_back_view.
     */
    public static final int relative_layout_back_inside;

    public static final int reloadButton;

    /**
     * remember_id_ll, remember_id_switch_button and remember_id_title are blank and distinct from
     * the account_remember_id_ trio.
     */
    public static final int remember_id_ll;

    public static final int remember_id_switch_button;

    public static final int remember_id_title;

    public static final int reverseSawtooth = 2131300909;
    public static final int rg;
    public static final int rg_bs;
    public static final int rg_bs1;
    public static final int rg_bs2;
    public static final int rg_orcn;
    public static final int rg_orcn2;
    public static final int rg_order_direction = 2131300916;
    public static final int rg_order_type;
    public static final int rg_otrade;
    public static final int rg_otrade2;
    public static final int rg_questionaries = 2131300920;
    public static final int right;
    public static final int rightArrow = 2131300928;
    public static final int right_icon = 2131300942;
    public static final int right_layout = 2131300943;
    public static final int right_price_info_area = 2131300950;
    public static final int right_side = 2131300954;
    public static final int right_two = 2131300973;
    public static final int ring = 2131300975;
    public static final int rl_multi_announcement;
    public static final int rl_multi_announcement_title;
    public static final int rl_subscribe = 2131300979;
    /**
     * root and rootView are blank, while root_view and rootlayout are literals; four different
     * ids.
     */
    public static final int root;
    public static final int rootView;
    public static final int root_view = 2131300992;
    public static final int rootlayout = 2131300993;
    public static final int rotatedown = 2131300999;
    public static final int rotateup = 2131301000;
    public static final int rounded = 2131301001;
    public static final int row_index_key = 2131301008;
    public static final int rv_multi_announcement;
    public static final int s_rb_buy;
    public static final int s_rb_fok;
    public static final int s_rb_ioc;
    public static final int s_rb_price_type1;
    public static final int s_rb_price_type2;
    public static final int s_rb_rod;
    public static final int s_rb_sell;
    public static final int satellite = 2131301032;
    public static final int save_non_transition_alpha = 2131301033;
    public static final int save_ordersetup;
    public static final int save_overlay_view = 2131301035;
    public static final int sawtooth = 2131301036;
    public static final int scEditId = 2131301037;
    public static final int scale = 2131301038;
    public static final int screen = 2131301039;
    public static final int scrollIndicatorDown = 2131301043;
    public static final int scrollIndicatorUp = 2131301044;
    /**
     * scrollView is blank (2131301045), directly below scrollView1's literal 2131301046, and is
     * separate from scroll_view.
     */
    public static final int scrollView;
    public static final int scrollView1 = 2131301046;
    public static final int scrollView2 = 2131301047;
    public static final int scrollView3 = 2131301048;
    public static final int scrollView4 = 2131301049;
    public static final int scroll_height_by_keyboard = 2131301051;
    public static final int scroll_view = 2131301052;
    public static final int scroll_view_layout;
    public static final int scrollable = 2131301055;
    public static final int scroller = 2131301056;
    public static final int scroollContainter_left = 2131301060;
    public static final int scroollContainter_right = 2131301061;
    public static final int scs_tv_header = 2131301062;
    public static final int search_badge = 2131301068;
    public static final int search_bar = 2131301069;
    public static final int search_branch;
    public static final int search_btn = 2131301071;
    public static final int search_button = 2131301072;
    public static final int search_close_btn = 2131301075;
    public static final int search_edit_frame = 2131301080;
    public static final int search_edit_text = 2131301081;
    public static final int search_func_btn = 2131301083;
    public static final int search_function = 2131301084;
    public static final int search_function_content = 2131301085;
    public static final int search_go_btn = 2131301087;
    public static final int search_listview = 2131301097;
    public static final int search_mag_icon = 2131301098;
    public static final int search_plate = 2131301099;
    public static final int search_result_linearlayout = 2131301102;
    public static final int search_src_text = 2131301105;
    public static final int search_voice_btn = 2131301117;
    public static final int securitiesCheck;
    public static final int securitiesIcon;
    public static final int securitiesName;
    public static final int securities_club_mainmenu_list = 2131301154;
    public static final int seekbar;
    public static final int seekbar_layout;
    public static final int seekbar_main_layout;
    /**
     * select1 to select3 are blank and get 2131301159 to 2131301161.
     */
    public static final int select1;
    public static final int select2;
    public static final int select3;
    public static final int select_dialog_listview = 2131301165;
    public static final int select_layout;
    public static final int selected = 2131301167;
    public static final int sell = 2131301175;
    public static final int sellAdv = 2131301176;
    public static final int sellSimple = 2131301178;
    /**
     * The seppedorder_ prefix differs from speedorder_ in spelling, so this field sits apart from
     * the speedorder group in the sorted order.
     */
    public static final int seppedorder_finance_list_item_view_stock_name;
    public static final int setting_click_function = 2131301194;
    public static final int setting_color = 2131301195;
    public static final int setting_color_list = 2131301196;
    public static final int setting_data = 2131301197;
    public static final int setting_data_expandlist = 2131301198;
    public static final int setting_data_list = 2131301199;
    public static final int setting_title_text = 2131301208;
    public static final int shadow_layout = 2131301210;
    public static final int shape = 2131301211;
    public static final int share_view_icon = 2131301215;
    public static final int short_cut_line = 2131301220;
    public static final int shortcut = 2131301224;
    public static final int showCustom = 2131301225;
    public static final int showData;
    public static final int showHome = 2131301227;
    public static final int showPWCB = 2131301228;
    public static final int showPWTX = 2131301229;
    public static final int showTitle = 2131301230;
    public static final int show_passw_ll;
    public static final int show_passw_switch_button;
    public static final int show_passw_title;
    public static final int simplePrice = 2131301237;
    public static final int simplePriceText = 2131301238;
    public static final int simpleUpdnPrice = 2131301239;
    public static final int simpleVolume = 2131301240;
    public static final int sin = 2131301241;
    public static final int singleName = 2131301242;
    public static final int slide = 2131301247;
    public static final int slideMenu = 2131301248;
    public static final int smallLabel = 2131301255;
    public static final int smart_stock_countshow_layout = 2131301277;
    public static final int snackbar_action = 2131301281;
    public static final int snackbar_text = 2131301282;
    public static final int so_best5_first_buy = 2131301286;
    public static final int so_best5_first_sell = 2131301287;
    public static final int so_layout_PriceView;
    public static final int so_layout_best5 = 2131301289;
    public static final int so_layout_bs = 2131301290;
    public static final int so_layout_curr = 2131301291;
    public static final int so_layout_firstbuy = 2131301292;
    public static final int so_layout_firstsell;
    public static final int so_layout_getprice_button;
    public static final int so_layout_item = 2131301295;
    public static final int so_layout_loan;
    public static final int so_layout_loantime = 2131301297;
    public static final int so_layout_nowprice = 2131301298;
    public static final int so_layout_price = 2131301299;
    public static final int so_layout_pricebar;
    public static final int so_layout_trade;
    public static final int so_layout_type = 2131301302;
    public static final int so_layout_unit = 2131301303;
    public static final int so_orcn_status_ll = 2131301304;
    public static final int sp = 2131301307;
    public static final int sp_changepw = 2131301308;
    public static final int sp_drop_text;
    public static final int sp_etime = 2131301310;
    public static final int sp_orcn;
    public static final int sp_otrade;
    public static final int sp_stime = 2131301314;
    public static final int sp_text = 2131301315;
    public static final int spacer = 2131301323;
    public static final int special_effects_controller_view_tag = 2131301325;
    /**
     * Most speedorder fields from here are blank and take their numbers from the static block; the
     * ones with literals are mixed in, so each declaration has to be checked on its own.
     */
    public static final int speedorder_confirm_additional_message;
    public static final int speedorder_confirm_text;
    public static final int speedorder_finance_edit_add_button;
    public static final int speedorder_finance_edit_add_button_text;
    public static final int speedorder_finance_edit_history_item_list;
    public static final int speedorder_finance_edit_list_item_add;
    public static final int speedorder_finance_edit_list_item_btn_confirm_delete;
    public static final int speedorder_finance_edit_list_item_delete;
    public static final int speedorder_finance_edit_list_item_order;
    public static final int speedorder_finance_edit_list_item_stock_name;
    public static final int speedorder_finance_edit_online_item_list;
    public static final int speedorder_finance_list_item_view_dealprice;
    public static final int speedorder_finance_list_item_view_updnrange;
    public static final int speedorder_func_bottom_info_area;
    public static final int speedorder_func_quick_order_area;
    public static final int speedorder_func_title_menu_button;
    public static final int speedorder_func_title_menu_flag2 = 2131301342;
    public static final int speedorder_func_title_menu_flag3 = 2131301343;
    public static final int speedorder_func_title_menu_search_area;
    public static final int speedorder_func_title_menu_stock_flag = 2131301345;
    public static final int speedorder_func_title_menu_stock_flag1 = 2131301346;
    public static final int speedorder_func_title_order_condition_area;
    public static final int speedorder_function;
    public static final int speedorder_function_decrease;
    public static final int speedorder_function_increase;
    public static final int speedorder_function_order_counts;
    public static final int speedorder_function_order_counts_unit;
    public static final int speedorder_function_order_volume;
    public static final int speedorder_function_quotation_layout;
    public static final int speedorder_function_stock_current_price;
    public static final int speedorder_function_stock_daytrade;
    public static final int speedorder_function_stock_updn_mark;
    public static final int speedorder_function_stock_updn_rate;
    public static final int speedorder_list_item_price_area;
    public static final int speedorder_list_item_text1;
    public static final int speedorder_listitem_ask_view;
    public static final int speedorder_listitem_bestfive_buy_volume;
    public static final int speedorder_listitem_bestfive_sell_volume;
    public static final int speedorder_listitem_bid_view;
    public static final int speedorder_listitem_bottom_line;
    public static final int speedorder_listitem_buy_delegate_and_deal_count;
    /**
     * speedorder_listitem_buy_signle_add and _minus are literals, matched on the sell side by
     * speedorder_listitem_sell_func_add and _minus, which are also literals.
     */
    public static final int speedorder_listitem_buy_signle_add = 2131301367;
    public static final int speedorder_listitem_buy_signle_minus = 2131301368;
    public static final int speedorder_listitem_buy_single_add_background = 2131301369;
    public static final int speedorder_listitem_buy_single_minus_background = 2131301370;
    public static final int speedorder_listitem_deal_price;
    public static final int speedorder_listitem_deal_price_hight_label;
    public static final int speedorder_listitem_deal_price_low_label;
    public static final int speedorder_listitem_deal_price_single_volume;
    public static final int speedorder_listitem_edittext = 2131301375;
    public static final int speedorder_listitem_sell_delegate_and_deal_count;
    public static final int speedorder_listitem_sell_func_add = 2131301377;
    public static final int speedorder_listitem_sell_func_minus = 2131301378;
    public static final int speedorder_listitem_sell_single_add_background = 2131301379;
    public static final int speedorder_listitem_sell_single_minus_background = 2131301380;
    public static final int speedorder_listitem_textview01 = 2131301381;
    public static final int speedorder_listitem_textview02 = 2131301382;
    public static final int speedorder_listitem_top_line;
    public static final int speedorder_lock;
    public static final int speedorder_lock_layout = 2131301385;
    public static final int speedorder_main_buy_limit_down;
    public static final int speedorder_main_buy_limit_up;
    public static final int speedorder_main_content_layout = 2131301388;
    public static final int speedorder_main_content_top_hot_key_section;
    public static final int speedorder_main_delete_all_ask_contracts;
    public static final int speedorder_main_delete_all_bid_contracts;
    public static final int speedorder_main_list_title_ask_order;
    public static final int speedorder_main_list_title_ask_volume;
    public static final int speedorder_main_list_title_bid_order;
    public static final int speedorder_main_list_title_bid_volume;
    public static final int speedorder_main_list_title_price;
    public static final int speedorder_main_listview;
    public static final int speedorder_main_listview_parent = 2131301398;
    public static final int speedorder_main_position_center;
    public static final int speedorder_option_search_listitem_call = 2131301400;
    public static final int speedorder_option_search_listitem_call_radiobutton;
    public static final int speedorder_option_search_listitem_put = 2131301402;
    public static final int speedorder_option_search_listitem_put_radiobutton;
    public static final int speedorder_option_search_listitem_text;
    public static final int speedorder_option_search_window_condition = 2131301405;
    public static final int speedorder_preference_auto_logout = 2131301406;
    public static final int speedorder_preference_bottom_display_setup = 2131301407;
    public static final int speedorder_preference_bottom_display_setup_group = 2131301408;
    public static final int speedorder_preference_bottom_display_setup_group_radiogroup;
    public static final int speedorder_preference_common_use_order_counts_futures_segment = 2131301410;
    public static final int speedorder_preference_common_use_order_counts_segment_control = 2131301411;
    public static final int speedorder_preference_common_use_order_counts_stock_segment = 2131301412;
    public static final int speedorder_preference_common_use_order_counts_title_layout = 2131301413;
    public static final int speedorder_preference_common_use_order_counts_title_textview = 2131301414;
    public static final int speedorder_preference_condition01 = 2131301415;
    public static final int speedorder_preference_condition02 = 2131301416;
    public static final int speedorder_preference_condition1 = 2131301417;
    public static final int speedorder_preference_condition_checkitem = 2131301418;
    public static final int speedorder_preference_condition_editor;
    public static final int speedorder_preference_condition_text;
    public static final int speedorder_preference_condition_unit;
    public static final int speedorder_preference_content_view;
    public static final int speedorder_preference_default_order_volume;
    public static final int speedorder_preference_default_order_volume_futures;
    public static final int speedorder_preference_default_order_volume_options;
    public static final int speedorder_preference_default_order_volume_overseasfutures;
    public static final int speedorder_preference_default_order_volume_section = 2131301427;
    public static final int speedorder_preference_default_order_volume_stock;
    public static final int speedorder_preference_delegate_limit_alert_unit = 2131301429;
    public static final int speedorder_preference_delete_condition_checkitem;
    public static final int speedorder_preference_delete_condition_text = 2131301431;
    public static final int speedorder_preference_delete_confirm_window = 2131301432;
    public static final int speedorder_preference_order_condition_checkitem;
    public static final int speedorder_preference_order_condition_text = 2131301434;
    public static final int speedorder_preference_order_confirm_window;
    public static final int speedorder_preference_order_count1 = 2131301436;
    public static final int speedorder_preference_order_count2 = 2131301437;
    public static final int speedorder_preference_order_count3 = 2131301438;
    public static final int speedorder_preference_order_count4 = 2131301439;
    public static final int speedorder_preference_order_count5 = 2131301440;
    public static final int speedorder_preference_order_counts_dialog_unit = 2131301441;
    public static final int speedorder_preference_order_item_source = 2131301442;
    public static final int speedorder_preference_order_limit_alert = 2131301443;
    public static final int speedorder_preference_price_display_setup = 2131301444;
    public static final int speedorder_preference_price_strategy = 2131301445;
    public static final int speedorder_preference_quotation_display_setup_group = 2131301446;
    public static final int speedorder_preference_quotation_display_setup_group_radiogroup;
    public static final int speedorder_preference_screen_settup = 2131301448;
    public static final int speedorder_preference_single_item_order_limit = 2131301449;
    public static final int speedorder_preference_single_item_order_limit_alert_unit = 2131301450;
    public static final int speedorder_preference_switch_product_list_setup = 2131301451;
    public static final int speedorder_preference_switch_product_list_setup_divider = 2131301452;
    public static final int speedorder_search_window_condition1 = 2131301453;
    public static final int speedorder_search_window_condition2 = 2131301454;
    public static final int speedorder_search_window_condition3 = 2131301455;
    public static final int speedorder_stock_flag1 = 2131301456;
    public static final int speedorder_stock_flag2 = 2131301457;
    public static final int speedorder_stock_flag3 = 2131301458;
    /**
     * The twelve speedorder_stock_orderinfo fields have no column3 and get the consecutive values
     * 2131301459 to 2131301470.
     */
    public static final int speedorder_stock_orderinfo_column1_view1;
    public static final int speedorder_stock_orderinfo_column1_view2;
    public static final int speedorder_stock_orderinfo_column2_view1;
    public static final int speedorder_stock_orderinfo_column2_view2;
    public static final int speedorder_stock_orderinfo_column4_view1;
    public static final int speedorder_stock_orderinfo_column4_view2;
    public static final int speedorder_stock_orderinfo_column5_view1;
    public static final int speedorder_stock_orderinfo_column5_view2;
    public static final int speedorder_stock_orderinfo_column_left1;
    public static final int speedorder_stock_orderinfo_column_left2;
    public static final int speedorder_stock_orderinfo_column_right1;
    public static final int speedorder_stock_orderinfo_column_right2;
    public static final int speedorder_top_futures_condition_ordertype;
    public static final int speedorder_top_futures_condition_tradetype;
    public static final int speedorder_top_hotkey1;
    public static final int speedorder_top_hotkey2;
    public static final int speedorder_top_hotkey3;
    public static final int speedorder_top_osf_condition_daytrade;
    public static final int speedorder_top_osf_condition_price_type;
    public static final int speedorder_top_stock_condition_condition;
    public static final int speedorder_top_stock_condition_imageview;
    public static final int speedorder_top_stock_condition_ordertype;
    public static final int speedorder_top_stock_condition_unit;
    public static final int spinnerDateId = 2131301484;
    public static final int spinner_item_text;
    public static final int spline = 2131301488;
    public static final int split_action_bar = 2131301489;
    public static final int spread = 2131301490;
    public static final int spread_inside = 2131301494;
    public static final int square = 2131301497;
    public static final int src_atop = 2131301498;
    public static final int src_in = 2131301499;
    public static final int src_over = 2131301500;
    public static final int stack = 2131301508;
    public static final int standard = 2131301515;
    public static final int start = 2131301516;
    public static final int startDateViewId = 2131301522;
    public static final int startDay = 2131301523;
    public static final int startDaySimple = 2131301524;
    public static final int startHorizontal = 2131301526;
    public static final int startVertical = 2131301527;
    public static final int staticLayout = 2131301528;
    public static final int staticPostLayout = 2131301529;
    public static final int status_bar_latest_event_content = 2131301532;
    public static final int stkgroup_info = 2131301545;
    public static final int stkgroup_row = 2131301546;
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
    public static final int stock_account_detail;
    public static final int stock_order_amount;
    public static final int stock_state_layout = 2131301617;
    public static final int stop = 2131301627;
    public static final int stretch = 2131301633;
    public static final int sub_check_block = 2131301650;
    public static final int sub_check_box = 2131301651;
    public static final int sub_check_id = 2131301652;
    public static final int sub_checkid_box = 2131301653;
    public static final int sub_checkid_title = 2131301654;
    public static final int submenuarrow = 2131301668;
    public static final int submit_area = 2131301669;
    public static final int surfaceView1 = 2131301680;
    public static final int switch_button;
    public static final int switch_button_disable_mask;
    public static final int switch_button_order_check = 2131301686;
    public static final int switch_button_order_clear = 2131301687;
    public static final int switch_button_switch_item_clear = 2131301688;
    public static final int switch_layout = 2131301689;
    public static final int switch_ll = 2131301690;
    public static final int switchbtn_bs = 2131301691;
    public static final int switchbtn_fo_orcn_status = 2131301692;
    public static final int switchbtn_order_type = 2131301693;
    public static final int switchbtn_price = 2131301694;
    public static final int switchbtn_so_orcn_status = 2131301695;
    public static final int switchbtn_touch = 2131301696;
    public static final int sync_button = 2131301697;
    public static final int sync_button_layout = 2131301698;
    /**
     * tabEoOrderOptionImgView and tabFloatingLayout are blank, while tabKYC and tabMode are
     * literals.
     */
    public static final int tabEoOrderOptionImgView;
    public static final int tabFloatingLayout;
    public static final int tabKYC = 2131301732;
    public static final int tabMode = 2131301734;
    public static final int tabOptionorder;
    public static final int tabOptionorderImgView;
    public static final int tabOptionorderView;
    public static final int tab_item_count = 2131301766;
    public static final int tab_speedorder = 2131301807;
    public static final int tabaccount;
    public static final int tabaccount_tradetext;
    public static final int tabcontent_01;
    public static final int tabcontent_02;
    public static final int tabcontent_03;
    public static final int tabcontent_04;
    public static final int tabhost;
    public static final int tableRow1 = 2131301830;
    public static final int tableRow2 = 2131301831;
    public static final int tableRow3 = 2131301832;
    public static final int tablelayout01;
    public static final int tablemainlayout;
    public static final int tablet = 2131301835;
    public static final int taboptionorder = 2131301836;
    public static final int taborder;
    public static final int taborderImgView;
    public static final int taborderView;
    public static final int tabperiodicorder = 2131301840;
    public static final int tabs;
    public static final int tabspeedorder = 2131301850;
    public static final int tabspeedorderImgView = 2131301851;
    public static final int tabspeedorderView = 2131301852;
    public static final int tabstoporder;
    public static final int tabstoporderImgView;
    public static final int tabstoporderView;
    public static final int tabtouchorder;
    public static final int tabtouchorderImgView;
    public static final int tabtouchorderView;
    public static final int tactic_main_layout;
    public static final int tactics_icon;
    public static final int tactics_info;
    public static final int tactics_name;
    public static final int tag_accessibility_actions = 2131301865;
    public static final int tag_accessibility_clickable_spans = 2131301866;
    public static final int tag_accessibility_heading = 2131301867;
    public static final int tag_accessibility_pane_title = 2131301868;
    public static final int tag_screen_reader_focusable = 2131301869;
    public static final int tag_transition_group = 2131301870;
    public static final int tag_unhandled_key_event_manager = 2131301872;
    public static final int tag_unhandled_key_listeners = 2131301873;
    public static final int terrain = 2131301891;
    public static final int test_checkbox_android_button_tint = 2131301893;
    public static final int test_checkbox_app_button_tint = 2131301894;
    public static final int test_radiobutton_android_button_tint = 2131301943;
    public static final int test_radiobutton_app_button_tint = 2131301944;
    /**
     * tetxview_column1 is blank; the other column fields and most row and column fields after it
     * are blank too.
     */
    public static final int tetxview_column1;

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
		 * tetxview_r2c1 is the only literal in its group; its 2131301957 sits between the static
		 * block's tetxview_r1c5 at 2131301956 and tetxview_r2c2 at 2131301958.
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
		public static final int text01 = 2131301963;
		public static final int text02 = 2131301964;
		/**
		 * text and text1 are blank, while text01, text02, text2 and text3 are literals.
		 */
		public static final int text1;
		public static final int text2 = 2131301966;
		public static final int text3 = 2131301967;
		public static final int textInput;
		public static final int textSpacerNoButtons = 2131301971;
		public static final int textSpacerNoTitle = 2131301972;
		/**
		 * textView and textView1 are blank, while textView10 to textView60 are literals.
		 */
		public static final int textView;
		public static final int textView1;
		public static final int textView10 = 2131301979;
		public static final int textView11 = 2131301980;
		public static final int textView1111 = 2131301981;
		public static final int textView12 = 2131301982;
		public static final int textView13 = 2131301983;
		public static final int textView14 = 2131301984;
		public static final int textView15 = 2131301985;
		public static final int textView16 = 2131301986;
		public static final int textView17 = 2131301987;
		public static final int textView18 = 2131301988;
		public static final int textView19 = 2131301989;
		public static final int textView2 = 2131301990;
		public static final int textView20 = 2131301991;
		public static final int textView21 = 2131301992;
		public static final int textView22 = 2131301993;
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
		public static final int textView60 = 2131302036;
		public static final int textView7 = 2131302039;
		public static final int textView8 = 2131302040;
		public static final int textView9 = 2131302041;
		public static final int textViewButton = 2131302042;
		public static final int textViewTitle = 2131302043;
		public static final int text_cancel;

		/**
		 * Writing final static instead of static final changes nothing; Java accepts the modifiers
		 * in either order.
		 */
		public final static int text_input_end_icon = 2131302103;

		public final static int text_input_start_icon = 2131302104;

		public final static int text_item = 2131302105;

		public final static int text_item_name = 2131302107;

		public final static int text_warrant_name = 2131302214;

		public final static int textinput_counter = 2131302217;
		public final static int textinput_error = 2131302218;
		public final static int textinput_helper_text = 2131302219;
		public final static int textinput_placeholder = 2131302220;
		public final static int textinput_prefix_text = 2131302221;
		public final static int textinput_suffix_text = 2131302222;

		/**
		 * textview, textview_accName and textview_circle_number are blank and get 2131302223 to
		 * 2131302225.
		 */
		public final static int textview;
		public final static int textview_accName;
		public final static int textview_circle_number;

		public final static int textview_item = 2131302226;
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
		public final static int titileTv = 2131302260;
		/**
		 * title, title1 and title2 are blank and assigned 2131302261 to 2131302263.
		 */
		public final static int title;
		public final static int title1;
		public final static int title2;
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
		public static final int tl_eo_five = 2131302331;
		public final static int tlabel_ordersetup = 2131302332;
		public static final int tmp_layout;
		/**
		 * to_account_detail is blank (2131302334) and distinct from the other account_detail
		 * fields.
		 */
		public final static int to_account_detail;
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
		public static final int triangle = 2131302411; // 三角形
		public final static int triangleAndUpdnPrice = 2131302412;
		public final static int trust_account = 2131302413;
		public final static int tv = 2131302419;
		public final static int tv_MarginType = 2131302426;
		/**
		 * tv_OrderConfirmView is blank and distinct from RB_OrderConfirmView_OPEN and _CLOSE.
		 */
		public final static int tv_OrderConfirmView;

		public final static int tv_OrderMP = 2131302428;

		public final static int tv_acc;

		public final static int tv_account = 2131302432;
		public final static int tv_account_input = 2131302433;

		public final static int tv_account_title;

		public final static int tv_add_account_message;

		public final static int tv_add_account_message2;

		/**
		 * The eight tv_back_inside fields are blank and get the consecutive values 2131302442 to
		 * 2131302449.
		 */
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

		/**
		 * The seven tv_candidate fields up to tv_candidate_type_desc are blank (2131302483 to
		 * 2131302489), and tv_candidate_weight_votes has the literal 2131302490.
		 */
		public final static int tv_candidate_account_no;

		public final static int tv_candidate_agency_name;

		public final static int tv_candidate_id;

		public final static int tv_candidate_name;

		public final static int tv_candidate_state;

		public final static int tv_candidate_type;

		public final static int tv_candidate_type_desc;

		public static final int tv_candidate_weight_votes = 2131302490;

		/**
		 * tv_caopen_tx and tv_caupload_tx are blank (2131302491 and 2131302494), while
		 * tv_caorder_tx and tv_caupdate_tx between them have the literals 2131302492 and
		 * 2131302493.
		 */
		public final static int tv_caopen_tx;

		public static final int tv_caorder_tx = 2131302492;
		public final static int tv_caupdate_tx = 2131302493;

		public final static int tv_caupload_tx;

		public static final int tv_cawd = 2131302495;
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

		/**
		 * tv_cp (2131302517) differs from TV_CP (0x7f09022f) only in case; tv_cp1 and tv_cp2 are
		 * likewise distinct from TV_CP1 and TV_CP2.
		 */
		public final static int tv_cp;

		public final static int tv_cp1;

		public final static int tv_cp2;

		public final static int tv_curr;

		public final static int tv_curr_show1;

		public final static int tv_curr_show2;

		public final static int tv_curr_show3;

		public static final int tv_custom = 2131302524;
		/**
		 * tv_date and the other tv_date fields are blank and get 2131302525 to 2131302531.
		 */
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
		/**
		 * The fifteen tv_option fields from tv_option_buy1 to tv_option_text are blank and get the
		 * consecutive values 2131302626 to 2131302640.
		 */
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
		/**
		 * tv_original_price is blank (2131302642), while tv_original_price_title has the literal
		 * 2131302643.
		 */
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
		/**
		 * Two blank finals share this line; both are assigned in the static block, tv_sell
		 * 2131302672 and tv_sell_vol 2131302678.
		 */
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

		public static final int tv_title_buy_sell = 2131302704;
		public static final int tv_title_info = 2131302706;
		public static final int tv_title_info1 = 2131302707;
		public static final int tv_title_info2 = 2131302708;
		public static final int tv_title_info3 = 2131302709;
		public final static int tv_title_item = 2131302710;

		/**
		 * tv_title_month is blank (2131302711), while tv_title_month2 has the literal 2131302712.
		 */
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
		/**
		 * tv_unit is blank (2131302737), while tv_unit2 has the literal 2131302738.
		 */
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
		/**
		 * The tv_vote_detail matters fields and tv_vote_detail_title are blank (2131302759 to
		 * 2131302765), and tv_vote_detail_voteweight has the literal 2131302766.
		 */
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

		public final static int txt = 2131302809;
		public static final int type_function = 2131302868;
		public final static int type_function_content = 2131302869;

		public static final int uid = 2131302880;
		public static final int uid_label = 2131302881;
		public final static int unchecked = 2131302882;
		public static final int uniform = 2131302891;
		public static final int unlabeled = 2131302892;
		public static final int up = 2131302894;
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
		public static final int view = 2131302998;
		public static final int view1 = 2131302999;
		public static final int view_assist = 2131303002;
		public static final int view_column = 2131303005;
		public final static int view_inoutbar;

		public final static int view_inoutbar_RG;

		public static final int view_name = 2131303017;
		public static final int view_offset_helper = 2131303019;
		public final static int view_title;
		public static final int view_root = 2131303024;
		public static final int view_tree_lifecycle_owner = 2131303032;
		public static final int view_tree_saved_state_registry_owner = 2131303033;
		public static final int view_tree_view_model_store_owner = 2131303034;
		/**
		 * viewpager is blank (2131303037) and separate from action_viewpager.
		 */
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
		/**
		 * warning_US is blank and gets 2131303070, just above warningText_layout's literal
		 * 2131303069.
		 */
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
		public static final int withText = 2131303142;
		public static final int withinBounds = 2131303143;

		public static final int wrap = 2131303145;
		public static final int wrap_content = 2131303146;
		public static final int wv_issue_data = 2131303149;
		/**
		 * wv_vote is blank (2131303150), one below xlistview_footer_content's literal 2131303151.
		 */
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
		public final static int yClose = 2131303160;
		public final static int yClose2 = 2131303161;
		public final static int yCloseSimple = 2131303162;
		public static final int year = 2131303163;
		public static final int zero_corner_chip = 2131303172;
		public final static int zoomin = 2131303177;
		public final static int zoomout = 2131303178;

	/**
	 * From here the declarations are not in alphabetical order and their numbers are lower than
	 * those just above; position in the class body still has no effect on value.
	 */
	public static final int IN_OUT_BAR = 2131296428;
	public static final int Layout_SEC = 2131296504;
	/**
	 * The six Layout_Personal fields are written in the text as SO, FO, EO, IO, GO, TO, but their
	 * numbers run EO 2131296498, FO 2131296499, GO 2131296500, IO 2131296501, SO 2131296502, TO
	 * 2131296503.
	 */
	public static final int Layout_Personal_SO = 2131296502;
	public static final int Layout_Personal_FO = 2131296499;
	public static final int Layout_Personal_EO = 2131296498;
	public static final int Layout_Personal_IO = 2131296501;
	public static final int Layout_Personal_GO = 2131296500;
	public static final int Layout_Personal_TO = 2131296503;
	
	/**
	 * OrderMPLayout (2131296567) is separate from OrderMPGroup (2131296566) and from the
	 * tv_OrderMP and RB_OrderMP fields.
	 */
	public static final int OrderMPLayout = 2131296567;
	
	public static final int OFTEN_TEXT = 2131296549;
	public static final int ET_VOL = 2131296398;
	/**
	 * account has the literal 2131297138, one below accountInfo's 2131297139 assigned in the
	 * static block.
	 */
	public static final int account = 2131297138;
	
	/**
	 * RB_CURRENCY_NT and RB_NT are different ids, as are RB_CURRENCY_MUT and RB_MUT.
	 */
	public static final int RB_CURRENCY_NT = 2131296594;

	public static final int But_Confirm = 2131296295;
	public static final int LinearLayout02 = 2131296511;
	public static final int GoPriceView = 2131296426;

	public static final int PriceViewForm_V2 = 2131296576;

	/**
	 * ET_Price (2131296389) differs from ET_PRICE (2131296380) only in case; ET_Price2 is likewise
	 * separate.
	 */
	public static final int ET_Price = 2131296389;
	public static final int Price_In = 2131296579;
	public static final int Price_Dec = 2131296577;
	public static final int ET_VOL2 = 2131296399;
	public static final int Price_In2 = 2131296580;
	public static final int Price_Dec2 = 2131296578;
	public static final int ET_Price2 = 2131296390;

	/**
	 * The ET_CURR and B_CURR fields are declared out of step, but their literals do not depend on
	 * one another: B_CURR1 to B_CURR3 are 2131296274 to 2131296276.
	 */
	public static final int ET_CURR1 = 2131296360;
	public static final int ET_CURR2 = 2131296361;
	public static final int B_CURR2 = 2131296275;
	public static final int ET_CURR3 = 2131296362;
	public static final int B_CURR3 = 2131296276;
	public static final int Btn_GetPrice = 2131296291;

	public static final int But_SelectSEC = 2131296299;

	public static final int FO_hiden_text = 2131296405;
	public static final int EO_hiden_text = 2131296350;
	public static final int GO_hiden_text = 2131296424;

	public static final int ED_UserPW = 2131296347;
	public static final int ED_WatchPW = 2131296348;
	public static final int ED_CWatchPW = 2131296346;

	public static final int FO_SRG_BS = 2131296403;
	public static final int ET_PRICE_MOVE = 2131296383;
	public static final int ET_PRICE_MOVE_BASE = 2131296384;

	public static final int COST_PRICE = 2131296325;
	public static final int PUT_BSGroup = 2131296570;
	public static final int PUT_HScroll = 2131296571;

	public static final int ET_TPWD = 2131296396;
	public static final int CB_TPWD = 2131296309;

	public static final int PRICE_Group = 2131296569;
	public static final int PriceView = 2131296574;
	/**
	 * RB_BUY (2131296588) is distinct from RB_BUY2, from RB_SELL and from the lower-case rb_buy.
	 */
	public static final int RB_BUY = 2131296588;

	public static final int ET_Alter = 2131296353;

	public static final int DefaultPriceLayout = 2131296342;
	public static final int ClearLayout = 2131296330;

	public static final int ComfirmLayout = 2131296333;
	public static final int ComfirmOpen = 2131296334;
	public static final int ComfirmClose = 2131296332;

	public static final int DefaultBSLayout = 2131296340;

	public static final int LinearLayout05 = 2131296514;

	public static final int ET_EO_VOL = 2131296367;
	public static final int ET_STOCK_VOL = 2131296391;
	public static final int ET_STOCK_ZERO_VOL = 2131296392;
	public static final int ET_GO_VOL = 2131296373;
	public static final int ET_FUTURE_VOL = 2131296372;
	public static final int ET_OPTION_VOL = 2131296377;

	public static final int B_CURR1 = 2131296274;

	public static final int RB_After = 2131296584;
	public static final int RB_After_Odd_lot = 2131296585;

	/**
	 * RB_CheckAfterButton has a literal, while RB_CheckAfterChange and RB_CheckAfterType are blank
	 * and get 2131296596 and 2131296597.
	 */
	public static final int RB_CheckAfterButton = 2131296595;

	public static final int MarginTypeLayout = 2131296542;

	public static final int PUT_Month_Layout = 2131296572;
	public static final int CALL_Month_Layout = 2131296305;
	public static final int CALL_HScroll = 2131296304;
	public static final int ID_spinner = 2131296427;

	public static final int B_FO_DOPW = 2131296277;
	public static final int ET_ChangePrice = 2131296363;

	public static final int RB_CURRENCY_MUT = 2131296593;

	/**
	 * The twelve ListView_ fields here are literals and separate from ListView1 to ListView3,
	 * ListView_Accounts and ListView_area.
	 */
	public static final int ListView_estock = 2131296530;
	public static final int ListView_fund = 2131296531;
	public static final int ListView_futures = 2131296532;
	public static final int ListView_ostock = 2131296535;
	public static final int ListView_hkstk = 2131296533;
	public static final int ListView_istock = 2131296534;
	public static final int ListView_securities = 2131296536;
	public static final int ListView_SO = 2131296528;
	public static final int ListView_FO = 2131296525;
	public static final int ListView_IO = 2131296527;
	public static final int ListView_EO = 2131296524;
	public static final int ListView_GO = 2131296526;
	public static final int RB_CALL = 2131296592;
	public static final int ET_PRICE_TWO_1 = 2131296387;
	public static final int ET_PRICE_TWO_2 = 2131296388;

	public static final int IV_QuerySM = 2131296435;

	public static final int GO_MarketLayout = 2131296423;

	/**
	 * BTN_SETUPTOUCH is 2131296271, one below BTN_SETUPTOUCH2 near the start of the class.
	 */
	public static final int BTN_SETUPTOUCH = 2131296271;
	public static final int BestFive = 2131296278;
	public static final int BestTen = 2131296281;
	public static final int BtnLeft = 2131296285;
	public static final int Btn_Account_deal = 2131296287;
	public static final int Btn_Account_entrust = 2131296288;
	public static final int Btn_Account_modify = 2131296289;
	public static final int But_Cancel = 2131296293;
	public static final int But_Change = 2131296294;
	public static final int CALL_BSGroup = 2131296303;
	public static final int CKB_FirstSell = 2131296321;
	public static final int EOVolLayout = 2131296349;
	public static final int ET_Comfirmpw = 2131296364;
	public static final int ET_ITEMID_INPUT = 2131296374;
	public static final int ET_Newpw = 2131296376;
	public static final int ET_Oldpw = 2131296378;
	public static final int ET_PRICE_FUTURE = 2131296381;
	public static final int FO_SRG_BS2 = 2131296404;
	public static final int Five_InRedGreen = 2131296407;
	public static final int FutureVolLayout = 2131296419;
	public static final int GOVolLayout = 2131296420;
	public static final int IV_VOL_ADD = 2131296438;
	public static final int IV_VOL_ADD2 = 2131296439;
	public static final int IV_VOL_DEC = 2131296440;
	public static final int IV_VOL_DEC2 = 2131296441;
	public static final int InGreen = 2131296444;
	public static final int InRed = 2131296446;
	/**
	 * The six Layout_CA fields are literals 2131296485 to 2131296490 and are separate from the
	 * TV_CA and tv_ca fields.
	 */
	public static final int Layout_CA_APPLY = 2131296485;
	public static final int Layout_CA_DEL = 2131296486;
	public static final int Layout_CA_DOWNLOAD = 2131296487;
	public static final int Layout_CA_OPEN = 2131296488;
	public static final int Layout_CA_UPDATE = 2131296489;
	public static final int Layout_CA_UPLOAD = 2131296490;
	public static final int OFTEN_LIST = 2131296548;
	public static final int OptionPriceView = 2131296550;
	public static final int OptionVolLayout = 2131296551;
	public static final int OrcnLayout = 2131296553;
	public static final int OrderConfirmViewGroup = 2131296554;
	/**
	 * The last field with a literal initializer; the remaining fields get their values only from
	 * the static block that follows.
	 */
	public static final int OrderConfirmViewLayout = 2131296555;

    static {
		// Java requires every blank static final above to be assigned exactly once in this block:
		// a missing or second assignment fails to compile, and a static initializer placed before
		// this block that read one of these fields by simple name would also be rejected. No
		// assignment reads another field, so their order here does not matter.
		RB_CheckAfterChange = 2131296596;
		RB_CheckAfterType = 2131296597;
		RB_ClearClose = 2131296598;
		RB_ClearOpen = 2131296599;
		RB_DefaultBS_BUY = 2131296603;
		RB_DefaultBS_NO = 2131296604;
		RB_DefaultBS_SELL = 2131296605;
		RB_DefaultPrice_BUY = 2131296606;
		RB_DefaultPrice_DEAL = 2131296607;
		RB_DefaultPrice_SELL = 2131296608;
		RB_FOK = 2131296609;
		RB_GO_HK = 2131296610;
		RB_GO_US = 2131296611;
		RB_IOC = 2131296612;
		RB_Intraday_Odd_lot = 2131296613;
		RB_MULT = 2131296614;
		RB_Normal = 2131296617;
		RB_OrderConfirmView_CLOSE = 2131296618;
		RB_OrderConfirmView_OPEN = 2131296619;
		RB_OrderMP_ALL = 2131296620;
		RB_OrderMP_NO = 2131296621;
		RB_OrderMP_ONE = 2131296622;
		RB_PayAll = 2131296626;
		RB_PayLoan = 2131296627;
		RB_PayTicket = 2131296628;
		RB_ROD = 2131296629;
		RB_RealTimeMarginItemClose = 2131296630;
		RB_RealTimeMarginItemOpen = 2131296631;
		RB_SINGLE = 2131296637;
		RB_SO_FOK = 2131296638;
		RB_SO_IOC = 2131296639;
		RB_SO_ROD = 2131296640;
		RB_Share = 2131296641;
		RB_SwitchItemClose = 2131296642;
		RB_SwitchItemOpen = 2131296643;
		RB_TouchBS_DIFF = 2131296644;
		RB_TouchBS_NO = 2131296645;
		RB_TouchBS_SAME = 2131296646;
		// RadioButton01 to RadioButton03 receive three consecutive values here.
		RadioButton01 = 2131296660;
		RadioButton02 = 2131296661;
		RadioButton03 = 2131296662;
		RadioGroupCP = 2131296669;
		RadioGroup_BS = 2131296671;
		RealTimeMarginLayout = 2131296673;
		SERVICE_LIST = 2131296676;
		SERVICE_TEXT = 2131296677;
		SO_OrcnLayout = 2131296683;
		SO_SRG_BS = 2131296684;
		SO_SRG_CONDITION = 2131296685;
		SO_SRG_PRICE_TYPE = 2131296686;
		SO_SRG_TRADETYPE = 2131296687;
		SO_SRG_TYPE = 2131296688;
		SO_hiden_text = 2131296689;
		SP_CURR = 2131296691;
		SP_MPrice = 2131296692;
		SRG_MODE = 2131296694;
		SRG_ORCN = 2131296695;
		SRG_OTRADE = 2131296696;
		SaveTradePWFET = 2131296698;
		SaveTradePWFL = 2131296699;
		SaveTradePWLayout = 2131296701;
		SaveTradePWSCB = 2131296702;
		SaveTradePWTCB = 2131296705;
		SaveTradePWTTXHint = 2131296709;
		// SeekBar gets its value here; the lower-case seekbar gets a different one further down
		// this block.
		SeekBar = 2131296715;
		Spinner_DATE = 2131296720;
		Spinner_ITEM = 2131296733;
		Spinner_STPRICE = 2131296753;
		StockDayTradeMsg = 2131296761;
		StockNameTextView = 2131296764;
		StockTypeLayout = 2131296766;
		StockVolLayout = 2131296767;
		StockVolZeroLayout = 2131296768;
		SwitchItemLayout = 2131296774;
		TO_hiden_text = 2131296795;
		TV_CADEL = 2131296806;
		TV_CAOPEN = 2131296807;
		TV_CAORDER = 2131296808;
		TV_CAUPDATE = 2131296809;
		TV_CA_CHANGE_PWD = 2131296810;
		TV_CA_DETAIL = 2131296811;
		TV_CA_DOWNLOAD = 2131296812;
		TV_CA_Information = 2131296813;
		TV_CA_UPLOAD = 2131296814;
		TV_ChangePrice = 2131296822;
		TV_Comment = 2131296823;
		TV_DATTRADE = 2131296827;
		TV_Data = 2131296831;
		TV_Data2 = 2131296832;
		TV_Data3 = 2131296833;
		TV_Data4 = 2131296834;
		TV_DayTradeWarning = 2131296837;
		TV_EO_DETAIL = 2131296838;
		TV_FO_DETAIL = 2131296845;
		TV_GO_DETAIL = 2131296848;
		TV_ID_SEQ = 2131296851;
		TV_IN = 2131296852;
		TV_IO_DETAIL = 2131296853;
		TV_Loan = 2131296860;
		TV_Move_TouchPrice = 2131296867;
		TV_NAME_SEQ = 2131296868;
		TV_Notice = 2131296871;
		TV_OUT = 2131296880;
		TV_O_DETAIL = 2131296884;
		TV_PRICE_INTERVAL = 2131296886;
		TV_PRICE_INTERVAL2 = 2131296887;
		TV_PriceBuy = 2131296890;
		TV_PriceDeal = 2131296891;
		TV_PriceSell = 2131296892;
		TV_SRow_1 = 2131296897;
		TV_SRow_2 = 2131296898;
		TV_Sec = 2131296906;
		TV_TO_DETAIL = 2131296919;
		TV_TPWD = 2131296921;
		TV_TWCA_STATE = 2131296922;
		TV_UNIT_INTERVAL = 2131296926;
		// Row 10 of the TV_URow grid is assigned first, so its values are lower than those of rows
		// 1 to 9.
		TV_URow10_0 = 2131296927;
		TV_URow10_1 = 2131296928;
		TV_URow10_2 = 2131296929;
		TV_URow10_3 = 2131296930;
		TV_URow10_4 = 2131296931;
		TV_URow10_5 = 2131296932;
		// Row 1 starts at 2131296933, six above TV_URow10_0.
		TV_URow1_0 = 2131296933;
		TV_URow1_1 = 2131296934;
		TV_URow1_2 = 2131296935;
		TV_URow1_3 = 2131296936;
		TV_URow1_4 = 2131296937;
		TV_URow1_5 = 2131296938;
		TV_URow2_0 = 2131296939;
		TV_URow2_1 = 2131296940;
		TV_URow2_2 = 2131296941;
		TV_URow2_3 = 2131296942;
		TV_URow2_4 = 2131296943;
		TV_URow2_5 = 2131296944;
		TV_URow3_0 = 2131296945;
		TV_URow3_1 = 2131296946;
		TV_URow3_2 = 2131296947;
		TV_URow3_3 = 2131296948;
		TV_URow3_4 = 2131296949;
		TV_URow3_5 = 2131296950;
		TV_URow4_0 = 2131296951;
		TV_URow4_1 = 2131296952;
		TV_URow4_2 = 2131296953;
		TV_URow4_3 = 2131296954;
		TV_URow4_4 = 2131296955;
		TV_URow4_5 = 2131296956;
		TV_URow5_0 = 2131296957;
		TV_URow5_1 = 2131296958;
		TV_URow5_2 = 2131296959;
		TV_URow5_3 = 2131296960;
		TV_URow5_4 = 2131296961;
		TV_URow5_5 = 2131296962;
		TV_URow6_0 = 2131296963;
		TV_URow6_1 = 2131296964;
		TV_URow6_2 = 2131296965;
		TV_URow6_3 = 2131296966;
		TV_URow6_4 = 2131296967;
		TV_URow6_5 = 2131296968;
		TV_URow7_0 = 2131296969;
		TV_URow7_1 = 2131296970;
		TV_URow7_2 = 2131296971;
		TV_URow7_3 = 2131296972;
		TV_URow7_4 = 2131296973;
		TV_URow7_5 = 2131296974;
		TV_URow8_0 = 2131296975;
		TV_URow8_1 = 2131296976;
		TV_URow8_2 = 2131296977;
		TV_URow8_3 = 2131296978;
		TV_URow8_4 = 2131296979;
		TV_URow8_5 = 2131296980;
		TV_URow9_0 = 2131296981;
		TV_URow9_1 = 2131296982;
		TV_URow9_2 = 2131296983;
		TV_URow9_3 = 2131296984;
		TV_URow9_4 = 2131296985;
		TV_URow9_5 = 2131296986;
		TV_Unit = 2131296987;
		TV_Yellow_Buy = 2131296992;
		TV_Yellow_Sell = 2131296993;
		TV_best5_iteminfo = 2131296996;
		TV_best5_itemprice = 2131296997;
		TV_best5_pricerange = 2131296998;
		TV_best5_time = 2131296999;
		TV_best5_vol = 2131297000;
		TV_change_msg1 = 2131297002;
		TV_change_msg2 = 2131297003;
		TV_change_msg3 = 2131297004;
		TV_change_msg4 = 2131297005;
		TV_change_value = 2131297006;
		TabEoOrderOption = 2131297022;
		Title_Buy = 2131297065;
		Title_Sell = 2131297067;
		TouchBSLayout = 2131297070;
		TradeCommName = 2131297075;
		TradePWSettingLayout = 2131297076;
		VolLayout = 2131297090;
		W1000 = 2131297091;
		accountInfo = 2131297139;
		accountInfo_linearlayout = 2131297140;
		accountInfo_type = 2131297141;
		accountLayout = 2131297142;
		account_ca_state = 2131297143;
		account_clear_id = 2131297144;
		account_clear_pwd = 2131297145;
		account_detail_content = 2131297146;
		account_editor_content_layout = 2131297149;
		account_editor_footer_layout = 2131297150;
		account_editor_list = 2131297152;
		account_editor_row_cheack_box = 2131297153;
		account_editor_row_name = 2131297155;
		account_editor_row_number = 2131297156;
		account_listview = 2131297158;
		account_login = 2131297160;
		account_login_id_input = 2131297161;
		account_login_id_ll = 2131297162;
		account_login_id_title = 2131297163;
		account_login_passw_input = 2131297164;
		account_login_passw_ll = 2131297165;
		account_login_passw_title = 2131297166;
		account_login_setting_title = 2131297167;
		account_login_type = 2131297168;
		account_login_type_title = 2131297169;
		account_login_view = 2131297170;
		account_manager_content_layout = 2131297172;
		account_name = 2131297174;
		account_number = 2131297175;
		account_remember_id_ll = 2131297176;
		account_remember_id_switch_button = 2131297177;
		account_remember_id_title = 2131297178;
		account_show_passw_ll = 2131297179;
		account_show_passw_switch_button = 2131297180;
		account_show_passw_title = 2131297181;
		account_sign_in_button = 2131297182;
		account_table = 2131297184;
		accounts_detail_header = 2131297186;
		action_viewpager = 2131297208;
		actionbar = 2131297209;
		actionbar_back = 2131297210;
		actionbar_left = 2131297225;
		actionbar_right = 2131297235;
		actionbar_title = 2131297249;
		add_icon_title = 2131297301;
		add_remove_icon = 2131297305;
		add_remove_icon_title = 2131297306;
		after_order_time = 2131297325;
		afterhours_trading_selector = 2131297326;
		agreen_content = 2131297331;
		agreen_sigh_title_2 = 2131297333;
		agreen_title = 2131297334;
		alert_message = 2131297341;
		all_broker = 2131297347;
		all_brokerage = 2131297348;
		all_list = 2131297350;
		all_list_title = 2131297351;
		androidcht_ui_account_bottom_dialog_button = 2131297360;
		androidcht_ui_account_bottom_dialog_button_view = 2131297361;
		androidcht_ui_account_bottom_dialog_titleTextView = 2131297362;
		// arrow gets 2131297461 here, one below arrow_down's literal 2131297462.
		arrow = 2131297461;
		backBtn = 2131297518;
		back_ordersetup = 2131297520;
		bestFive_layout = 2131297555;
		bestFive_title = 2131297556;
		bestfive_go = 2131297570;
		bgLayout = 2131297571;
		bid_ask_ration_bar_layout = 2131297586;
		binst = 2131297593;
		borker_button_ll = 2131297614;
		borker_name_input = 2131297615;
		borker_name_ll = 2131297616;
		borker_name_title = 2131297617;
		borker_title = 2131297618;
		bottomLayout = 2131297620;
		branch_address = 2131297644;
		branch_name = 2131297645;
		branch_phone = 2131297646;
		branch_type = 2131297647;
		broker_img = 2131297650;
		broker_login_cancel = 2131297652;
		broker_login_submit = 2131297653;
		broker_name = 2131297654;
		broker_select_content = 2131297656;
		bsinst = 2131297662;
		btnView = 2131297673;
		btn_Right_dummy_view = 2131297692;
		btn_add = 2131297693;
		btn_approve = 2131297697;
		btn_back = 2131297698;
		btn_best = 2131297702;
		btn_browse_data = 2131297706;
		btn_cancel = 2131297707;
		btn_choice = 2131297721;
		btn_choice_avg = 2131297722;
		btn_current_price = 2131297726;
		btn_date_select = 2131297727;
		btn_dec = 2131297728;
		btn_detail_item_vote = 2131297731;
		btn_dn = 2131297732;
		btn_f_move_price = 2131297735;
		btn_forfeit = 2131297740;
		btn_info = 2131297749;
		btn_layout = 2131297754;
		btn_layout_right = 2131297756;
		btn_limit_down = 2131297758;
		btn_limit_up = 2131297759;
		btn_ok = 2131297773;
		btn_opposition = 2131297774;
		btn_orcn = 2131297776;
		btn_otrade = 2131297778;
		btn_price = 2131297784;
		btn_price1 = 2131297785;
		btn_price2 = 2131297786;
		btn_price_down = 2131297787;
		btn_price_limit = 2131297788;
		btn_price_market = 2131297789;
		btn_price_market_range = 2131297790;
		btn_price_type = 2131297791;
		btn_price_type0 = 2131297792;
		btn_price_up = 2131297793;
		btn_reset = 2131297796;
		btn_select = 2131297802;
		btn_tactic_cancel = 2131297812;
		btn_up = 2131297817;
		btn_vote_cancel = 2131297818;
		btn_vote_query = 2131297819;
		// button01 gets 2131297830 here, while Button01 has the literal 2131296302.
		button01 = 2131297830;
		button1 = 2131297835;
		button_PWCHANGE = 2131297841;
		button_sequence = 2131297851;
		caLayout = 2131297864;
		calendarView1 = 2131297868;
		cancel = 2131297870;
		cb_candidate = 2131297885;
		cb_daytrade = 2131297887;
		cb_vote = 2131297889;
		check_box = 2131298018;
		cl_detail = 2131298047;
		clear_id = 2131298052;
		clear_pwd = 2131298054;
		close = 2131298062;
		close_bg_view = 2131298063;
		close_btn = 2131298064;
		close_view = 2131298067;
		color_select_spinner = 2131298086;
		company_data = 2131298094;
		company_data_view = 2131298095;
		company_layout = 2131298096;
		company_name = 2131298097;
		company_search = 2131298098;
		company_title = 2131298099;
		confirm = 2131298117;
		content = 2131298126;
		costexplanation_layout = 2131298160;
		custom_flag_view = 2131298196;
		data = 2131298211;
		deal_price = 2131298263;
		delete = 2131298287;
		detial_layout_PriceView = 2131298311;
		dialog_finger_touch_biometric = 2131298327;
		dialog_finger_touch_button_enable = 2131298328;
		dialog_finger_touch_button_ignore = 2131298329;
		dialog_finger_touch_button_no_more_show = 2131298330;
		dialog_finger_touch_description = 2131298331;
		dialog_finger_touch_fingerprint = 2131298332;
		dialog_finger_touch_id = 2131298333;
		dialog_finger_touch_layout_switch = 2131298334;
		dialog_finger_touch_switch_button = 2131298335;
		dialog_finger_touch_switch_on = 2131298336;
		divider = 2131298348;
		divider01 = 2131298349;
		drag_icon = 2131298378;
		drag_icon_title = 2131298379;
		edittext_nickname = 2131298500;
		empty_row_item = 2131298512;
		empty_row_item_divider = 2131298513;
		eo_account_detail = 2131298519;
		eo_btn_price_add = 2131298520;
		eo_btn_price_dec = 2131298521;
		eo_btn_touch_price_add = 2131298522;
		eo_btn_touch_price_dec = 2131298523;
		eo_btn_vol_add = 2131298524;
		eo_btn_vol_dec = 2131298525;
		eo_et_price = 2131298526;
		eo_et_price_member = 2131298527;
		eo_et_touch_price = 2131298528;
		eo_et_touch_price_member = 2131298529;
		eo_et_vol = 2131298530;
		eo_layout_group_overseas_option = 2131298535;
		eo_layout_otrade2 = 2131298542;
		eo_layout_price_member = 2131298544;
		eo_layout_price_space = 2131298545;
		eo_layout_touch_price = 2131298547;
		eo_layout_touch_price_member = 2131298549;
		eo_layout_touch_price_space = 2131298550;
		eo_layout_type = 2131298553;
		eo_layout_type2 = 2131298554;
		eo_option_tr_item1 = 2131298557;
		eo_rb_buy = 2131298558;
		eo_rb_otrade1 = 2131298559;
		eo_rb_otrade2 = 2131298560;
		eo_rb_otrade3 = 2131298561;
		eo_rb_sell = 2131298562;
		eo_rg_bs = 2131298563;
		eo_rg_otrade = 2131298565;
		eo_tv_price_member = 2131298574;
		eo_tv_touch_price_member = 2131298576;
		error_layout = 2131298579;
		error_text = 2131298580;
		esun_company_data = 2131298581;
		esun_company_title = 2131298582;
		esun_id_login_layout = 2131298583;
		et_candidate_account_no = 2131298586;
		et_candidate_agency_name = 2131298587;
		et_candidate_id = 2131298588;
		et_candidate_name = 2131298589;
		et_candidate_votes = 2131298590;
		et_show_mp_eye = 2131298597;
		et_touch_min = 2131298600;
		et_touch_price1 = 2131298601;
		et_touch_price2 = 2131298602;
		et_touch_price_end_date = 2131298603;
		et_touch_price_end_time = 2131298604;
		et_touch_price_start_date = 2131298605;
		et_touch_price_start_time = 2131298606;
		et_touch_sec = 2131298607;
		et_touch_time_end_date = 2131298608;
		et_touch_time_end_time = 2131298609;
		et_touch_time_every_vols = 2131298610;
		et_touch_time_start_date = 2131298611;
		et_touch_time_start_time = 2131298612;
		et_touch_time_total_vols = 2131298613;
		et_touch_vol_deal_price = 2131298614;
		et_touch_vol_end_date = 2131298615;
		et_touch_vol_end_time = 2131298616;
		et_touch_vol_start_date = 2131298617;
		et_touch_vol_start_time = 2131298618;
		et_twca_order_birthday = 2131298621;
		et_vote_account_input = 2131298622;
		et_vote_main_query = 2131298623;
		expandableListView = 2131298639;
		extend_text = 2131298648;
		f_item_rb_buy = 2131298655;
		f_item_rb_buy2 = 2131298656;
		f_item_rb_sell = 2131298657;
		f_item_rb_sell2 = 2131298658;
		f_rb_buy = 2131298659;
		f_rb_buy1 = 2131298660;
		f_rb_buy2 = 2131298661;
		f_rb_fok = 2131298662;
		f_rb_fok2 = 2131298663;
		f_rb_ioc = 2131298664;
		f_rb_ioc2 = 2131298665;
		f_rb_otrade1 = 2131298666;
		f_rb_otrade2 = 2131298667;
		f_rb_otrade2_1 = 2131298668;
		f_rb_otrade2_2 = 2131298669;
		f_rb_otrade2_3 = 2131298670;
		f_rb_otrade2_4 = 2131298671;
		f_rb_otrade3 = 2131298672;
		f_rb_otrade4 = 2131298673;
		f_rb_rod = 2131298674;
		f_rb_sell = 2131298675;
		f_rb_sell1 = 2131298676;
		f_rb_sell2 = 2131298677;
		favorite_list_title = 2131298681;
		filterBtn = 2131298689;
		fo_account_detail = 2131298746;
		fo_item_date = 2131298747;
		fo_item_deal = 2131298748;
		fo_layout_get_price_button = 2131298754;
		fo_layout_type = 2131298756;
		fo_order_stop_textview_stoploss = 2131298758;
		fo_order_stop_textview_takeprofit = 2131298759;
		fo_trading_time_afterhours = 2131298760;
		fo_trading_time_normal = 2131298761;
		fo_trading_time_radiogroup = 2131298762;
		fo_trading_time_title = 2131298763;
		fo_tv_type = 2131298765;
		formula_name_title = 2131298776;
		formula_name_title_2 = 2131298777;
		frame = 2131298792;
		funcBTNLayout = 2131298818;
		futures_order_amount = 2131298829;
		g_rb_buy = 2131298830;
		g_rb_sell = 2131298831;
		go_SRG_BS = 2131298836;
		go_SRG_currency = 2131298838;
		go_account_detail = 2131298839;
		go_account_title = 2131298840;
		go_cb_gtc = 2131298841;
		go_currency_setting = 2131298843;
		go_customize1_find_balance = 2131298844;
		go_customize1_find_in_stock = 2131298845;
		go_layout_bestfive = 2131298847;
		go_layout_currency = 2131298850;
		go_layout_customize1_find_balance_and__in_stock = 2131298851;
		go_layout_customize2_curr = 2131298852;
		go_layout_customize2_delegate_type = 2131298853;
		go_layout_customize3_currency_description = 2131298854;
		go_layout_customize3_preamount = 2131298855;
		go_layout_customize4_aon = 2131298856;
		go_layout_customize4_gtc = 2131298857;
		go_layout_market = 2131298860;
		go_layout_market_and_currency = 2131298861;
		go_layout_nowprice1 = 2131298862;
		go_layout_nowprice_all = 2131298864;
		go_layout_price1 = 2131298865;
		go_layout_price2 = 2131298866;
		go_layout_price_hint2 = 2131298868;
		go_layout_price_view = 2131298869;
		go_layout_unit_hint = 2131298871;
		go_layout_vol = 2131298872;
		go_market_and_currency_currency_text = 2131298874;
		go_market_and_currency_market_text = 2131298875;
		go_market_market_text = 2131298877;
		go_nowprice1_TV_YCLOSE = 2131298879;
		go_nowprice1_TV_YCLOSE_DATE = 2131298880;
		go_nowprice1_yclose_price_title = 2131298881;
		go_nowprice2_TV_NOWPRICE = 2131298882;
		go_nowprice2_nowprice_title = 2131298884;
		go_rb_any = 2131298886;
		go_rb_aon = 2131298887;
		go_rg_aon = 2131298888;
		go_sp_curr = 2131298889;
		go_to_broker = 2131298891;
		go_tv_gtc_date = 2131298894;
		go_tv_preamount1 = 2131298895;
		go_tv_preamount2 = 2131298896;
		// hsv_item_name gets 2131299034 here.
		hsv_item_name = 2131299034;
		ib_info = 2131299038;
		ib_info2 = 2131299039;
		ic_multi_account = 2131299042;
		icon = 2131299045;
		id_login = 2131299071;
		image = 2131299075;
		imageView6 = 2131299094;
		imgView = 2131299115;
		img_read = 2131299141;
		img_type = 2131299147;
		img_vote_menu = 2131299149;
		io_account_detail = 2131299211;
		item = 2131299215;
		item_name_animation_layout = 2131299289;
		iv_back_inside_del = 2131299335;
		iv_back_inside_view = 2131299336;
		iv_base_fo_stop_move_add = 2131299337;
		iv_base_fo_stop_move_dec = 2131299338;
		iv_fo_stop_add = 2131299342;
		iv_fo_stop_dec = 2131299343;
		iv_fo_stop_move_add = 2131299344;
		iv_fo_stop_move_dec = 2131299345;
		iv_fo_stop_two_add1 = 2131299346;
		iv_fo_stop_two_add2 = 2131299347;
		iv_fo_stop_two_dec1 = 2131299348;
		iv_fo_stop_two_dec2 = 2131299349;
		iv_item_list = 2131299350;
		iv_more = 2131299352;
		iv_option_state = 2131299353;
		iv_option_tactics_select = 2131299354;
		iv_order_back = 2131299355;
		iv_order_menu = 2131299356;
		iv_text_left = 2131299362;
		iv_text_right = 2131299363;
		layout_TabEoOrderOption = 2131299390;
		layout_back_inside = 2131299397;
		layout_back_inside_date = 2131299398;
		layout_back_inside_text = 2131299400;
		layout_back_inside_text_bottom = 2131299401;
		layout_best5_title = 2131299404;
		layout_bs1 = 2131299412;
		layout_bs2 = 2131299413;
		layout_button = 2131299415;
		layout_comfirm = 2131299425;
		layout_condition = 2131299426;
		layout_deal_main = 2131299432;
		layout_detail_admit_matters_context = 2131299436;
		layout_detail_admit_matters_title = 2131299437;
		layout_detail_discuss_matters_context = 2131299439;
		layout_detail_discuss_matters_title = 2131299440;
		layout_detail_option_text = 2131299442;
		layout_detail_other_matters_context = 2131299443;
		layout_detail_other_matters_title = 2131299444;
		layout_detail_report_matters_context = 2131299445;
		layout_detail_report_matters_title = 2131299446;
		layout_detail_special_matters_context = 2131299447;
		layout_detail_special_matters_title = 2131299448;
		layout_detail_state = 2131299449;
		layout_detail_title = 2131299450;
		layout_detail_title_vote = 2131299451;
		layout_detail_vote_matters_context = 2131299452;
		layout_detail_vote_matters_title = 2131299453;
		layout_entrust_main = 2131299459;
		layout_experience = 2131299461;
		layout_fn_name = 2131299465;
		layout_future = 2131299468;
		layout_identity_type = 2131299476;
		layout_in_out_bar = 2131299478;
		layout_last_revocation_time = 2131299483;
		layout_last_vote_time = 2131299484;
		layout_load_info = 2131299487;
		layout_lottery = 2131299488;
		layout_month = 2131299490;
		layout_month2 = 2131299491;
		layout_nowpriceinside = 2131299495;
		layout_option = 2131299496;
		layout_option_best5 = 2131299497;
		layout_option_bs = 2131299498;
		layout_option_price = 2131299499;
		layout_option_tactics_title = 2131299500;
		layout_option_type = 2131299502;
		layout_orcn2 = 2131299504;
		layout_ordertype = 2131299505;
		layout_otrade2 = 2131299508;
		layout_price = 2131299511;
		layout_price1 = 2131299512;
		layout_price2 = 2131299513;
		layout_priceseekbar = 2131299514;
		layout_stprice = 2131299529;
		layout_stprice1 = 2131299530;
		layout_stprice2 = 2131299531;
		layout_time_end = 2131299535;
		layout_time_start = 2131299536;
		layout_touch1 = 2131299541;
		layout_touch2 = 2131299542;
		layout_touch3 = 2131299543;
		layout_touch_end_date = 2131299544;
		layout_touch_end_time = 2131299545;
		layout_touch_min = 2131299546;
		layout_touch_price_fo = 2131299547;
		layout_touch_price_move = 2131299548;
		layout_touch_price_two = 2131299549;
		layout_touch_sec = 2131299551;
		layout_touch_start_date = 2131299552;
		layout_touch_start_time = 2131299553;
		layout_touch_time_end_date = 2131299554;
		layout_touch_time_end_time = 2131299555;
		layout_touch_time_start_date = 2131299556;
		layout_touch_time_start_time = 2131299557;
		layout_touch_vol_end_date = 2131299558;
		layout_touch_vol_end_time = 2131299559;
		layout_touch_vol_start_date = 2131299560;
		layout_touch_vol_start_time = 2131299561;
		layout_type = 2131299566;
		layout_vol2 = 2131299568;
		layout_vote_confirm_cancel = 2131299572;
		layout_vote_confirm_fix = 2131299573;
		layout_vote_confirm_fix_view = 2131299574;
		layout_vote_confirm_ok = 2131299575;
		layout_vote_confirm_view = 2131299576;
		layout_vote_delete = 2131299577;
		layout_vote_done_function = 2131299579;
		layout_vote_first_confirm = 2131299580;
		layout_vote_limit_function = 2131299581;
		layout_vote_matter_describe = 2131299584;
		layout_vote_no_function = 2131299585;
		layout_vote_query_load_info = 2131299586;
		layout_vote_rule_agree = 2131299588;
		layout_vote_rule_agree_no = 2131299589;
		layout_vote_search = 2131299590;
		layout_vote_select = 2131299591;
		left = 2131299604;
		line = 2131299718;
		line1 = 2131299720;
		line2 = 2131299726;
		linearLayout2 = 2131299759;
		linearlayout_button = 2131299771;
		listView = 2131299777;
		listView1 = 2131299778;
		list_item_image = 2131299801;
		list_item_textview = 2131299811;
		listview = 2131299826;
		listview01 = 2131299827;
		ll_bottom = 2131299843;
		ll_button = 2131299844;
		loginLayout = 2131299858;
		login_account_title = 2131299859;
		login_id_input = 2131299862;
		login_id_ll = 2131299863;
		login_id_title = 2131299864;
		login_layout = 2131299867;
		login_ll = 2131299868;
		login_passw_input = 2131299870;
		login_passw_ll = 2131299871;
		login_passw_title = 2131299872;
		login_setting_title = 2131299873;
		login_type_group = 2131299876;
		login_type_layout = 2131299877;
		logout_btn = 2131299879;
		lv_vote_query = 2131299886;
		lv_vote_select = 2131299887;
		map = 2131299949;
		more = 2131300043;
		mtable_layout1 = 2131300056;
		mtable_layout2 = 2131300057;
		mtable_layout3 = 2131300058;
		new_data = 2131300185;
		nextPGButton = 2131300213;
		nobuynosell = 2131300227;
		nouse1 = 2131300254;
		o_btn_cancel = 2131300267;
		o_btn_ok = 2131300268;
		o_btn_reset = 2131300269;
		o_rb_fok = 2131300270;
		o_rb_ioc = 2131300271;
		o_rb_mult = 2131300272;
		o_rb_otrade1 = 2131300273;
		o_rb_otrade2 = 2131300274;
		o_rb_otrade3 = 2131300275;
		o_rb_rod = 2131300276;
		o_rb_single = 2131300277;
		o_rg_mode = 2131300278;
		o_rg_orcn = 2131300279;
		o_rg_otrade = 2131300280;
		often_broker_list = 2131300307;
		option_tr_item = 2131300414;
		option_tr_item1 = 2131300415;
		option_tr_item2 = 2131300416;
		options_order_amount = 2131300418;
		order_afterhours_notify_message = 2131300421;
		order_amuount_vale = 2131300425;
		order_bestfive_listitem = 2131300429;
		order_layout_title = 2131300435;
		order_safty_care = 2131300438;
		order_safty_care_futures_option_order_condition = 2131300439;
		order_safty_care_futures_option_order_condition_rediogroup = 2131300440;
		order_safty_care_futures_options_title = 2131300442;
		order_safty_care_futures_options_unit_restrict = 2131300443;
		order_safty_care_futures_options_unit_restrict_input = 2131300444;
		order_safty_care_stock_single_order_money_restrict = 2131300446;
		order_safty_care_stock_single_order_money_restrict_input = 2131300447;
		order_safty_care_stock_single_order_unit_restrict = 2131300449;
		order_safty_care_stock_single_order_unit_restrict_input = 2131300450;
		order_safty_care_stock_title = 2131300452;
		order_time_period = 2131300456;
		order_tppwd = 2131300457;
		order_validate_date = 2131300459;
		overseas_futures_account = 2131300478;
		overseas_order_amount = 2131300479;
		pop_recycler = 2131300591;
		prePGButton = 2131300599;
		progress_bar = 2131300737;
		progressbar = 2131300746;
		radiobutton1 = 2131300804;
		radiobutton2 = 2131300805;
		radiobutton3 = 2131300806;
		radiobutton_close = 2131300807;
		radiobutton_open = 2131300808;
		rb1 = 2131300820;
		rb2 = 2131300821;
		rb3 = 2131300822;
		rb4 = 2131300823;
		rb_buy = 2131300824;
		rb_diff = 2131300829;
		rb_same = 2131300831;
		rb_sell = 2131300833;
		rb_touch_price1 = 2131300834;
		rb_touch_price2 = 2131300835;
		recommend = 2131300844;
		recurring_brokerage = 2131300854;
		recyclerView = 2131300855;
		refreshBtn = 2131300860;
		relative_layout_back_inside = 2131300888;
		reloadButton = 2131300894;
		remember_id_ll = 2131300895;
		remember_id_switch_button = 2131300896;
		remember_id_title = 2131300897;
		rg = 2131300910;
		rg_bs = 2131300911;
		rg_bs1 = 2131300912;
		rg_bs2 = 2131300913;
		rg_orcn = 2131300914;
		rg_orcn2 = 2131300915;
		rg_order_type = 2131300917;
		rg_otrade = 2131300918;
		rg_otrade2 = 2131300919;
		right = 2131300927;
		rl_multi_announcement = 2131300976;
		rl_multi_announcement_title = 2131300977;
		root = 2131300982;
		rootView = 2131300983;
		rv_multi_announcement = 2131301019;
		s_rb_buy = 2131301020;
		s_rb_fok = 2131301021;
		s_rb_ioc = 2131301022;
		s_rb_price_type1 = 2131301023;
		s_rb_price_type2 = 2131301024;
		s_rb_rod = 2131301025;
		s_rb_sell = 2131301026;
		save_ordersetup = 2131301034;
		scrollView = 2131301045;
		scroll_view_layout = 2131301053;
		search_branch = 2131301070;
		securitiesCheck = 2131301151;
		securitiesIcon = 2131301152;
		securitiesName = 2131301153;
		seekbar = 2131301155;
		seekbar_layout = 2131301156;
		seekbar_main_layout = 2131301157;
		select1 = 2131301159;
		select2 = 2131301160;
		select3 = 2131301161;
		select_layout = 2131301166;
		seppedorder_finance_list_item_view_stock_name = 2131301190;
		showData = 2131301226;
		show_passw_ll = 2131301232;
		show_passw_switch_button = 2131301233;
		show_passw_title = 2131301234;
		so_layout_PriceView = 2131301288;
		so_layout_firstsell = 2131301293;
		so_layout_getprice_button = 2131301294;
		so_layout_loan = 2131301296;
		so_layout_pricebar = 2131301300;
		so_layout_trade = 2131301301;
		sp_drop_text = 2131301309;
		sp_orcn = 2131301311;
		sp_otrade = 2131301312;
		speedorder_confirm_additional_message = 2131301326;
		speedorder_confirm_text = 2131301327;
		speedorder_finance_edit_add_button = 2131301328;
		speedorder_finance_edit_add_button_text = 2131301329;
		speedorder_finance_edit_history_item_list = 2131301330;
		speedorder_finance_edit_list_item_add = 2131301331;
		speedorder_finance_edit_list_item_btn_confirm_delete = 2131301332;
		speedorder_finance_edit_list_item_delete = 2131301333;
		speedorder_finance_edit_list_item_order = 2131301334;
		speedorder_finance_edit_list_item_stock_name = 2131301335;
		speedorder_finance_edit_online_item_list = 2131301336;
		speedorder_finance_list_item_view_dealprice = 2131301337;
		speedorder_finance_list_item_view_updnrange = 2131301338;
		speedorder_func_bottom_info_area = 2131301339;
		speedorder_func_quick_order_area = 2131301340;
		speedorder_func_title_menu_button = 2131301341;
		speedorder_func_title_menu_search_area = 2131301344;
		speedorder_func_title_order_condition_area = 2131301347;
		speedorder_function = 2131301348;
		speedorder_function_decrease = 2131301349;
		speedorder_function_increase = 2131301350;
		speedorder_function_order_counts = 2131301351;
		speedorder_function_order_counts_unit = 2131301352;
		speedorder_function_order_volume = 2131301353;
		speedorder_function_quotation_layout = 2131301354;
		speedorder_function_stock_current_price = 2131301355;
		speedorder_function_stock_daytrade = 2131301356;
		speedorder_function_stock_updn_mark = 2131301357;
		speedorder_function_stock_updn_rate = 2131301358;
		speedorder_list_item_price_area = 2131301359;
		speedorder_list_item_text1 = 2131301360;
		speedorder_listitem_ask_view = 2131301361;
		speedorder_listitem_bestfive_buy_volume = 2131301362;
		speedorder_listitem_bestfive_sell_volume = 2131301363;
		speedorder_listitem_bid_view = 2131301364;
		speedorder_listitem_bottom_line = 2131301365;
		speedorder_listitem_buy_delegate_and_deal_count = 2131301366;
		speedorder_listitem_deal_price = 2131301371;
		speedorder_listitem_deal_price_hight_label = 2131301372;
		speedorder_listitem_deal_price_low_label = 2131301373;
		speedorder_listitem_deal_price_single_volume = 2131301374;
		speedorder_listitem_sell_delegate_and_deal_count = 2131301376;
		speedorder_listitem_top_line = 2131301383;
		speedorder_lock = 2131301384;
		speedorder_main_buy_limit_down = 2131301386;
		speedorder_main_buy_limit_up = 2131301387;
		speedorder_main_content_top_hot_key_section = 2131301389;
		speedorder_main_delete_all_ask_contracts = 2131301390;
		speedorder_main_delete_all_bid_contracts = 2131301391;
		speedorder_main_list_title_ask_order = 2131301392;
		speedorder_main_list_title_ask_volume = 2131301393;
		speedorder_main_list_title_bid_order = 2131301394;
		speedorder_main_list_title_bid_volume = 2131301395;
		speedorder_main_list_title_price = 2131301396;
		speedorder_main_listview = 2131301397;
		speedorder_main_position_center = 2131301399;
		speedorder_option_search_listitem_call_radiobutton = 2131301401;
		speedorder_option_search_listitem_put_radiobutton = 2131301403;
		speedorder_option_search_listitem_text = 2131301404;
		speedorder_preference_bottom_display_setup_group_radiogroup = 2131301409;
		speedorder_preference_condition_editor = 2131301419;
		speedorder_preference_condition_text = 2131301420;
		speedorder_preference_condition_unit = 2131301421;
		speedorder_preference_content_view = 2131301422;
		speedorder_preference_default_order_volume = 2131301423;
		speedorder_preference_default_order_volume_futures = 2131301424;
		speedorder_preference_default_order_volume_options = 2131301425;
		speedorder_preference_default_order_volume_overseasfutures = 2131301426;
		speedorder_preference_default_order_volume_stock = 2131301428;
		speedorder_preference_delete_condition_checkitem = 2131301430;
		speedorder_preference_order_condition_checkitem = 2131301433;
		speedorder_preference_order_confirm_window = 2131301435;
		speedorder_preference_quotation_display_setup_group_radiogroup = 2131301447;
		speedorder_stock_orderinfo_column1_view1 = 2131301459;
		speedorder_stock_orderinfo_column1_view2 = 2131301460;
		speedorder_stock_orderinfo_column2_view1 = 2131301461;
		speedorder_stock_orderinfo_column2_view2 = 2131301462;
		speedorder_stock_orderinfo_column4_view1 = 2131301463;
		speedorder_stock_orderinfo_column4_view2 = 2131301464;
		speedorder_stock_orderinfo_column5_view1 = 2131301465;
		speedorder_stock_orderinfo_column5_view2 = 2131301466;
		speedorder_stock_orderinfo_column_left1 = 2131301467;
		speedorder_stock_orderinfo_column_left2 = 2131301468;
		speedorder_stock_orderinfo_column_right1 = 2131301469;
		speedorder_stock_orderinfo_column_right2 = 2131301470;
		speedorder_top_futures_condition_ordertype = 2131301471;
		speedorder_top_futures_condition_tradetype = 2131301472;
		speedorder_top_hotkey1 = 2131301473;
		speedorder_top_hotkey2 = 2131301474;
		speedorder_top_hotkey3 = 2131301475;
		speedorder_top_osf_condition_daytrade = 2131301476;
		speedorder_top_osf_condition_price_type = 2131301477;
		speedorder_top_stock_condition_condition = 2131301478;
		speedorder_top_stock_condition_imageview = 2131301479;
		speedorder_top_stock_condition_ordertype = 2131301480;
		speedorder_top_stock_condition_unit = 2131301481;
		spinner_item_text = 2131301487;
		stock_account_detail = 2131301563;
		stock_order_amount = 2131301614;
		switch_button = 2131301684;
		switch_button_disable_mask = 2131301685;
		tabEoOrderOptionImgView = 2131301730;
		tabFloatingLayout = 2131301731;
		tabOptionorder = 2131301735;
		tabOptionorderImgView = 2131301736;
		tabOptionorderView = 2131301737;
		tabaccount = 2131301823;
		tabaccount_tradetext = 2131301824;
		tabcontent_01 = 2131301825;
		tabcontent_02 = 2131301826;
		tabcontent_03 = 2131301827;
		tabcontent_04 = 2131301828;
		tabhost = 2131301829;
		tablelayout01 = 2131301833;
		tablemainlayout = 2131301834;
		taborder = 2131301837;
		taborderImgView = 2131301838;
		taborderView = 2131301839;
		tabs = 2131301841;
		tabstoporder = 2131301853;
		tabstoporderImgView = 2131301854;
		tabstoporderView = 2131301855;
		tabtouchorder = 2131301856;
		tabtouchorderImgView = 2131301857;
		tabtouchorderView = 2131301858;
		tactic_main_layout = 2131301861;
		tactics_icon = 2131301862;
		tactics_info = 2131301863;
		tactics_name = 2131301864;
		tetxview_column1 = 2131301945;
		tetxview_column2 = 2131301946;
		tetxview_column3 = 2131301947;
		tetxview_column4 = 2131301948;
		tetxview_column5 = 2131301949;
		tetxview_r1c1 = 2131301950;
		tetxview_r1c1_1 = 2131301951;
		tetxview_r1c1_2 = 2131301952;
		tetxview_r1c2 = 2131301953;
		tetxview_r1c3 = 2131301954;
		tetxview_r1c4 = 2131301955;
		tetxview_r1c5 = 2131301956;
		tetxview_r2c2 = 2131301958;
		tetxview_r2c3 = 2131301959;
		tetxview_r2c4 = 2131301960;
		tetxview_r2c5 = 2131301961;
		// text gets 2131301962, one below text01's literal 2131301963.
		text = 2131301962;
		text1 = 2131301965;
		textInput = 2131301970;
		textView = 2131301975;
		textView1 = 2131301978;
		text_cancel = 2131302063;
		textview = 2131302223;
		textview_accName = 2131302224;
		textview_circle_number = 2131302225;
		three_percent_alert = 2131302249;
		title = 2131302261;
		title1 = 2131302262;
		title2 = 2131302263;
		title_account = 2131302271;
		title_ca = 2131302278;
		title_clear = 2131302280;
		title_delete = 2131302298;
		title_layout = 2131302300;
		title_layout_2 = 2131302301;
		title_login = 2131302307;
		title_pw = 2131302313;
		title_switch = 2131302320;
		tmp_layout = 2131302333;
		to_account_detail = 2131302334;
		tv_OrderConfirmView = 2131302427;
		tv_acc = 2131302431;
		tv_account_title = 2131302434;
		tv_add_account_message = 2131302435;
		tv_add_account_message2 = 2131302436;
		tv_back_inside_BS = 2131302442;
		tv_back_inside_account = 2131302443;
		tv_back_inside_amount = 2131302444;
		tv_back_inside_commodity = 2131302445;
		tv_back_inside_date = 2131302446;
		tv_back_inside_price = 2131302447;
		tv_back_inside_status = 2131302448;
		tv_back_inside_unread = 2131302449;
		tv_bs = 2131302455;
		tv_bs1 = 2131302456;
		tv_bs2 = 2131302457;
		tv_buy = 2131302472;
		tv_buy_sell = 2131302476;
		tv_buy_vol = 2131302479;
		tv_candidate_account_no = 2131302483;
		tv_candidate_agency_name = 2131302484;
		tv_candidate_id = 2131302485;
		tv_candidate_name = 2131302486;
		tv_candidate_state = 2131302487;
		tv_candidate_type = 2131302488;
		tv_candidate_type_desc = 2131302489;
		tv_caopen_tx = 2131302491;
		tv_caupload_tx = 2131302494;
		tv_chairman_desc = 2131302506;
		tv_cp = 2131302517;
		tv_cp1 = 2131302518;
		tv_cp2 = 2131302519;
		tv_curr = 2131302520;
		tv_curr_show1 = 2131302521;
		tv_curr_show2 = 2131302522;
		tv_curr_show3 = 2131302523;
		tv_date = 2131302525;
		tv_date1 = 2131302526;
		tv_date2 = 2131302527;
		tv_date_end = 2131302528;
		tv_date_o = 2131302529;
		tv_date_open = 2131302530;
		tv_date_start = 2131302531;
		tv_deal = 2131302532;
		tv_detail = 2131302536;
		tv_detail_expand = 2131302537;
		tv_detail_icon = 2131302538;
		tv_detail_item_text = 2131302540;
		tv_detail_state = 2131302541;
		tv_director_describe = 2131302542;
		tv_duplicate = 2131302544;
		tv_experience_cht = 2131302549;
		tv_experience_eng = 2131302550;
		tv_fn_desc = 2131302555;
		tv_fn_name = 2131302556;
		tv_function_title = 2131302561;
		tv_identity_type = 2131302567;
		tv_item = 2131302582;
		tv_item_f = 2131302585;
		tv_item_name = 2131302586;
		tv_item_name_animation1 = 2131302587;
		tv_item_name_animation2 = 2131302588;
		tv_item_o = 2131302589;
		tv_itemid = 2131302591;
		tv_itemname = 2131302592;
		tv_last_revocation_time = 2131302598;
		tv_last_vote_time = 2131302599;
		tv_load_info = 2131302602;
		tv_load_info_query = 2131302603;
		tv_market = 2131302608;
		tv_month = 2131302609;
		tv_month2 = 2131302610;
		tv_month_f = 2131302611;
		tv_multi_announcement_more = 2131302616;
		tv_multi_announcement_title = 2131302617;
		tv_now_price = 2131302621;
		tv_option_buy1 = 2131302626;
		tv_option_buy2 = 2131302627;
		tv_option_deal1 = 2131302628;
		tv_option_deal2 = 2131302629;
		tv_option_item1 = 2131302630;
		tv_option_item2 = 2131302631;
		tv_option_mark = 2131302632;
		tv_option_price1 = 2131302633;
		tv_option_price2 = 2131302634;
		tv_option_price_total = 2131302635;
		tv_option_sell1 = 2131302636;
		tv_option_sell2 = 2131302637;
		tv_option_state = 2131302638;
		tv_option_tactics_select = 2131302639;
		tv_option_text = 2131302640;
		tv_original_price = 2131302642;
		tv_price = 2131302650;
		tv_price_diff = 2131302651;
		tv_price_range = 2131302653;
		tv_price_updn = 2131302655;
		tv_query_itemid = 2131302656;
		tv_query_itemname = 2131302657;
		tv_query_state = 2131302659;
		tv_query_time = 2131302660;
		// tv_sell and tv_sell_vol, declared together on one line, are assigned separately here.
		tv_sell = 2131302672;
		tv_sell_vol = 2131302678;
		tv_spreadsheet = 2131302682;
		tv_state = 2131302685;
		tv_stock_name_for_calculate = 2131302687;
		tv_stprice = 2131302690;
		tv_stprice1 = 2131302691;
		tv_stprice2 = 2131302692;
		tv_tactics_info_text = 2131302694;
		tv_time = 2131302695;
		tv_time_end = 2131302696;
		tv_time_start = 2131302699;
		tv_title = 2131302702;
		tv_title_bs1 = 2131302703;
		tv_title_condition1 = 2131302705;
		tv_title_month = 2131302711;
		tv_title_otrade1 = 2131302713;
		tv_title_price1 = 2131302715;
		tv_title_vol1 = 2131302717;
		tv_total_qty = 2131302726;
		tv_touch_setup = 2131302730;
		tv_touch_total_batch = 2131302731;
		tv_touch_total_batch_min = 2131302732;
		tv_touch_total_batch_sec = 2131302733;
		tv_twca_order = 2131302734;
		tv_unit = 2131302737;
		tv_updn = 2131302740;
		tv_vol = 2131302748;
		tv_volume = 2131302751;
		tv_vote_account_input_text = 2131302752;
		tv_vote_account_name = 2131302753;
		tv_vote_account_no = 2131302754;
		tv_vote_account_weight_votes = 2131302755;
		tv_vote_detail_admit_matters = 2131302759;
		tv_vote_detail_discuss_matters = 2131302760;
		tv_vote_detail_other_matters = 2131302761;
		tv_vote_detail_report_matters = 2131302762;
		tv_vote_detail_special_matters = 2131302763;
		tv_vote_detail_title = 2131302764;
		tv_vote_detail_vote_matters = 2131302765;
		tv_vote_done_del = 2131302767;
		tv_vote_done_fix = 2131302768;
		tv_vote_done_query = 2131302769;
		tv_vote_done_tmp = 2131302770;
		tv_vote_first = 2131302771;
		tv_vote_limit_query = 2131302773;
		tv_vote_lottery_msg = 2131302774;
		tv_vote_matter_describe = 2131302775;
		tv_vote_menu = 2131302776;
		tv_vote_no = 2131302777;
		tv_vote_no_query = 2131302778;
		tv_vote_rule_context = 2131302779;
		tv_vote_rule_version = 2131302780;
		tv_vote_state = 2131302781;
		tv_vote_statu_context = 2131302782;
		tv_vote_statu_msg = 2131302783;
		tv_vote_title_meeting_date_text = 2131302784;
		tv_vote_title_text = 2131302785;
		tv_vote_version = 2131302786;
		tv_warning = 2131302787;
		tv_weight_votes_done = 2131302788;
		tv_weight_votes_not = 2131302789;
		tv_weights_vote = 2131302790;
		txtView = 2131302836;
		url_webview = 2131302925;
		v_space = 2131302936;
		view_inoutbar = 2131303010;
		view_inoutbar_RG = 2131303011;
		view_title = 2131303030;
		viewpager = 2131303037;
		voice_btn = 2131303052;
		vote_main_title_item1 = 2131303066;
		vote_table_list = 2131303067;
		warning_US = 2131303070;
		web_btn = 2131303119;
		// The last assignment in the static block; once the block finishes, every blank final in
		// the class holds its value for the rest of the run.
		wv_vote = 2131303150;
	}
}
