package app.ui.ids;

// Resource id constants for UI views.
public final class ViewIds {
    /**
     * Each field given a value is a compile-time constant, so javac copies that number into every
     * class that reads it. After changing a value here, every class that uses it must be
     * recompiled, or it keeps the old number. The fields run in ASCII name order, with uppercase
     * before underscore before lowercase, and the values rise strictly along that order. For
     * example, Available_text is 2131296257 and BOTTOM_END is 2131296258. Because the values
     * strictly rise, no two given values are equal, and any code that compares an id against these
     * names can tell every one of them apart.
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
     * BTN_SETUPTOUCH has no initializer, so it is not a constant expression. It cannot be used as
     * a switch case label, and callers read it at run time instead of having a number copied in.
     * The same holds for every other field here declared without a value.
     */
    public static final int BTN_SETUPTOUCH;
    public static final int BTN_SETUPTOUCH2 = 2131296272;
    /**
     * BTN_explain comes after BTN_SETUPTOUCH2 because lowercase letters sort after uppercase ones.
     * Its value, 2131296273, is one above 2131296272.
     */
    public static final int BTN_explain = 2131296273;
    public static final int B_CURR1;
    public static final int B_CURR2;
    public static final int B_CURR3;
    public static final int B_FO_DOPW;
    /**
     * BestFive comes after B_FO_DOPW because '_' sorts before 'e', the same ASCII rule that orders
     * the rest of the list.
     */
    public static final int BestFive;
    public static final int BestFiveForm = 2131296279;
    public static final int BestFiveTitle = 2131296280;
    public static final int BestTen;
    public static final int Btext = 2131296282;
    public static final int BtnLeft;
    public static final int Btn_Account_deal;
    public static final int Btn_Account_entrust;
    public static final int Btn_Account_modify;
    public static final int Btn_GetPrice;
    public static final int But_Cancel;
    public static final int But_Change;
    public static final int But_Confirm;
    public static final int But_GetPrice = 2131296296;
    public static final int But_GetPrice2 = 2131296297;
    public static final int But_QuerySM = 2131296298;
    public static final int But_SelectSEC;
    public static final int But_option1 = 2131296300;
    public static final int But_option2 = 2131296301;
    public static final int Button01 = 2131296302;
    public static final int CALL_BSGroup;
    public static final int CALL_HScroll;
    public static final int CALL_Month_Layout;
    public static final int CB_ALERT_CHECK = 2131296306;
    public static final int CB_RED = 2131296307;
    public static final int CB_RED_TEXT = 2131296308;
    public static final int CB_TPWD;
    /**
     * The values have gaps. CKB_FirstBuy is 2131296320, while the closest given value above it,
     * CB_RED_TEXT, is 2131296308. No id may be worked out from another by adding an offset.
     */
    public static final int CKB_FirstBuy = 2131296320;
    public static final int CKB_FirstSell;
    public static final int CKB_FirstSell_layout = 2131296322;
    public static final int CKB_SellStockForRepayment = 2131296323;
    public static final int CKB_SellStockForRepayment_layout = 2131296324;
    public static final int COST_PRICE;
    public static final int CURR_LinearLayout = 2131296327;
    public static final int CURR_Text = 2131296328;
    public static final int CancelBtn = 2131296329;
    public static final int ClearLayout;
    public static final int ClearOrderGroup = 2131296331;
    /**
     * ComfirmClose, ComfirmLayout, ComfirmOpen and ComfirmOrderGroup are spelled "Comfirm", while
     * ConfirmBtn and But_Confirm use "Confirm". A search for one spelling misses the other.
     */
    public static final int ComfirmClose;
    public static final int ComfirmLayout;
    public static final int ComfirmOpen;
    public static final int ComfirmOrderGroup = 2131296335;
    public static final int ConfirmBtn = 2131296337;
    public static final int DELEGATE_ALL = 2131296338;
    public static final int DELEGATE_PART = 2131296339;
    public static final int DefaultBSLayout;
    public static final int DefaultBSTitle = 2131296341;
    public static final int DefaultPriceLayout;
    public static final int DefaultPriceTitle = 2131296343;
    public static final int Dialog_Title = 2131296345;
    public static final int ED_CWatchPW;
    public static final int ED_UserPW;
    public static final int ED_WatchPW;
    public static final int EOVolLayout;
    public static final int EO_hiden_text;
    public static final int ET_2PRICE1 = 2131296351;
    public static final int ET_2PRICE2 = 2131296352;
    public static final int ET_Alter;
    public static final int ET_AlterPrice = 2131296354;
    public static final int ET_BPRICE = 2131296355;
    public static final int ET_Birthday = 2131296356;
    public static final int ET_CAComfirmpw = 2131296357;
    public static final int ET_CApw = 2131296358;
    public static final int ET_CApw_text_title = 2131296359;
    public static final int ET_CURR1;
    public static final int ET_CURR2;
    public static final int ET_CURR3;
    public static final int ET_ChangePrice;
    /**
     * ET_Comfirmpw and ET_CAComfirmpw use the "Comfirm" spelling. Refer to them exactly as
     * written.
     */
    public static final int ET_Comfirmpw;
    public static final int ET_Custom = 2131296365;
    public static final int ET_EMAIL = 2131296366;
    public static final int ET_EO_VOL;
    public static final int ET_FO_PRICE = 2131296368;
    public static final int ET_FO_PRICE2 = 2131296369;
    public static final int ET_FO_VOL = 2131296370;
    public static final int ET_FO_VOL2 = 2131296371;
    public static final int ET_FUTURE_VOL;
    public static final int ET_GO_VOL;
    public static final int ET_ITEMID_INPUT;
    public static final int ET_MPRICE = 2131296375;
    public static final int ET_Newpw;
    public static final int ET_OPTION_VOL;
    public static final int ET_Oldpw;
    public static final int ET_PHONE = 2131296379;
    public static final int ET_PRICE = 2131296380;
    public static final int ET_PRICE_FUTURE;
    public static final int ET_PRICE_M = 2131296382;
    public static final int ET_PRICE_MOVE;
    public static final int ET_PRICE_MOVE_BASE;
    public static final int ET_PRICE_TOUCH1 = 2131296385;
    public static final int ET_PRICE_TOUCH2 = 2131296386;
    public static final int ET_PRICE_TWO_1;
    public static final int ET_PRICE_TWO_2;
    /**
     * ET_Price and ET_PRICE differ only in case. Java names are case-sensitive, so they are
     * separate constants and must not be swapped for each other.
     */
    public static final int ET_Price;
    /**
     * ET_Price2 and ET_PRICE2-style names are not interchangeable either. Only the exact name
     * declared here compiles.
     */
    public static final int ET_Price2;
    public static final int ET_STOCK_VOL;
    public static final int ET_STOCK_ZERO_VOL;
    public static final int ET_SearchInput = 2131296393;
    public static final int ET_TPRICE = 2131296394;
    public static final int ET_TPRICE_M = 2131296395;
    public static final int ET_TPWD;
    public static final int ET_UNIT = 2131296397;
    public static final int ET_VOL;
    public static final int ET_VOL2;
    public static final int ET_checkid = 2131296400;
    public static final int EndDateViewId = 2131296402;
    public static final int FO_SRG_BS;
    public static final int FO_SRG_BS2;
    public static final int FO_hiden_text;
    public static final int Five_InRedGreen;
    public static final int Fr_layout = 2131296408;
    public static final int FutureVolLayout;
    public static final int GOVolLayout;
    public static final int GO_ItemName = 2131296421;
    public static final int GO_MarketGroup = 2131296422;
    public static final int GO_MarketLayout;
    public static final int GO_hiden_text;
    public static final int GO_scroll = 2131296425;
    public static final int GoPriceView;
    public static final int ID_spinner;
    public static final int IN_OUT_BAR;
    public static final int IV_DEC = 2131296429;
    public static final int IV_DEC2 = 2131296430;
    public static final int IV_IN = 2131296431;
    public static final int IV_IN2 = 2131296432;
    public static final int IV_PRICE_DEC = 2131296433;
    public static final int IV_PRICE_IN = 2131296434;
    public static final int IV_QuerySM;
    public static final int IV_TPRICE_DEC = 2131296436;
    public static final int IV_TPRICE_IN = 2131296437;
    public static final int IV_VOL_ADD;
    public static final int IV_VOL_ADD2;
    public static final int IV_VOL_DEC;
    public static final int IV_VOL_DEC2;
    public static final int ImageView01 = 2131296443;
    public static final int InGreen;
    public static final int InGreen_F = 2131296445;
    public static final int InRed;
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
    public static final int Layout_CA_APPLY;
    public static final int Layout_CA_DEL;
    public static final int Layout_CA_DOWNLOAD;
    public static final int Layout_CA_OPEN;
    public static final int Layout_CA_UPDATE;
    public static final int Layout_CA_UPLOAD;
    public static final int Layout_ChangePW = 2131296491;
    public static final int Layout_CheckEMAIL = 2131296492;
    public static final int Layout_CheckID = 2131296493;
    public static final int Layout_CheckPHONE = 2131296494;
    public static final int Layout_Custom = 2131296495;
    public static final int Layout_Hint = 2131296496;
    public static final int Layout_Modify_PW = 2131296497;
    public static final int Layout_Personal_EO;
    public static final int Layout_Personal_FO;
    public static final int Layout_Personal_GO;
    public static final int Layout_Personal_IO;
    public static final int Layout_Personal_SO;
    public static final int Layout_Personal_TO;
    public static final int Layout_SEC;
    public static final int Layout_SynPWD = 2131296505;
    public static final int Layout_Top_mpmsg = 2131296506;
    public static final int Layout_alert_check = 2131296507;
    public static final int Layout_changePWHintmsg = 2131296508;
    public static final int Layout_mpmsg = 2131296509;
    public static final int LinearLayout01 = 2131296510;
    public static final int LinearLayout02;
    public static final int LinearLayout03 = 2131296512;
    public static final int LinearLayout04 = 2131296513;
    public static final int LinearLayout05;
    public static final int LinearLayout06 = 2131296515;
    public static final int LinearLayout_SortBar = 2131296518;
    public static final int LinearLayout_WebButton = 2131296519;
    public static final int ListView1 = 2131296520;
    public static final int ListView2 = 2131296521;
    public static final int ListView3 = 2131296522;
    public static final int ListView_Accounts = 2131296523;
    public static final int ListView_EO;
    public static final int ListView_FO;
    public static final int ListView_GO;
    public static final int ListView_IO;
    public static final int ListView_SO;
    public static final int ListView_area = 2131296529;
    public static final int ListView_estock;
    public static final int ListView_fund;
    public static final int ListView_futures;
    public static final int ListView_hkstk;
    public static final int ListView_istock;
    public static final int ListView_ostock;
    public static final int ListView_securities;
    public static final int MODE1 = 2131296539;
    public static final int MODE2 = 2131296540;
    public static final int MarginTypeGroup = 2131296541;
    public static final int MarginTypeLayout;
    public static final int MarketValue_text = 2131296543;
    public static final int MyHScrollViewLeft = 2131296545;
    public static final int MyHScrollViewRight = 2131296546;
    public static final int NO_DEBUG = 2131296547;
    public static final int OFTEN_LIST;
    public static final int OFTEN_TEXT;
    public static final int OptionPriceView;
    public static final int OptionVolLayout;
    public static final int OrcnGroup = 2131296552;
    public static final int OrcnLayout;
    public static final int OrderConfirmViewGroup;
    public static final int OrderConfirmViewLayout;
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
    public static final int OrderMPLayout;
    public static final int Order_Go_ItemEdit = 2131296568;
    public static final int PRICE_Group;
    public static final int PUT_BSGroup;
    public static final int PUT_HScroll;
    public static final int PUT_Month_Layout;
    public static final int PriceDetailView = 2131296573;
    public static final int PriceView;
    public static final int PriceViewForm = 2131296575;
    public static final int PriceViewForm_V2;
    public static final int Price_Dec;
    public static final int Price_Dec2;
    public static final int Price_In;
    public static final int Price_In2;
    public static final int ProfitAndLoss_text = 2131296581;
    public static final int RB_AON_all = 2131296582;
    public static final int RB_AON_less = 2131296583;
    public static final int RB_After;
    public static final int RB_After_Odd_lot;
    public static final int RB_B1 = 2131296586;
    public static final int RB_B2 = 2131296587;
    public static final int RB_BUY;
    public static final int RB_BUY2 = 2131296589;
    public static final int RB_C1 = 2131296590;
    public static final int RB_C2 = 2131296591;
    public static final int RB_CALL;
    public static final int RB_CURRENCY_MUT;
    public static final int RB_CURRENCY_NT;
    public static final int RB_CheckAfterButton;
    public static final int RB_CheckAfterChange;
    public static final int RB_CheckAfterType;
    public static final int RB_ClearClose;
    public static final int RB_ClearOpen;
    public static final int RB_DEAL0 = 2131296600;
    public static final int RB_DEAL1 = 2131296601;
    public static final int RB_DIFF = 2131296602;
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
     * RB_MULT and RB_MUT differ by one letter and are separate constants. RB_MUT's value is
     * 2131296615.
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
    public static final int RB_SO_FOK;
    public static final int RB_SO_IOC;
    public static final int RB_SO_ROD;
    public static final int RB_Share;
    public static final int RB_SwitchItemClose;
    public static final int RB_SwitchItemOpen;
    public static final int RB_TouchBS_DIFF;
    public static final int RB_TouchBS_NO;
    public static final int RB_TouchBS_SAME;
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
    public static final int RadioGroup_BS;
    public static final int RadioGroup_CURR = 2131296672;
    public static final int RealTimeMarginLayout;
    public static final int SERVICE_LIST;
    public static final int SERVICE_TEXT;
    public static final int SHOW_ALL = 2131296679;
    public static final int SHOW_PATH = 2131296680;
    public static final int SHOW_PROGRESS = 2131296681;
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
    public static final int SRG_BS = 2131296693;
    public static final int SRG_MODE;
    public static final int SRG_ORCN;
    public static final int SRG_OTRADE;
    public static final int SaveTradePWFET;
    /**
     * SaveTradePWFL, SaveTradePWSL and SaveTradePWTL keep the ASCII order within their group. For
     * example, SaveTradePWTCB sorts before SaveTradePWTCBL, whose value is 2131296706.
     */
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
     * Spinner_KIND (2131296735) and Spinner_Kind (2131296736) are distinct ids that differ only by
     * case.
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
    /**
     * TL_newfive comes after SynPWD because 'L' sorts after 'y' only through the leading letter,
     * T, which is greater than S. Its value, 2131296792, keeps the rising order.
     */
    public static final int TL_newfive = 2131296792;
    public static final int TOP_END = 2131296793;
    public static final int TOP_START = 2131296794;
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
    public static final int TV_CADEL;
    public static final int TV_CAOPEN;
    public static final int TV_CAORDER;
    public static final int TV_CAUPDATE;
}
