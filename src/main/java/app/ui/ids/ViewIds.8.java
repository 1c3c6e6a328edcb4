package app.ui.ids;

/**  系統內部用到的id
*/
public final class ViewIds {

	/**
	 * Every entry here is a static final int with a constant initializer, so javac copies its
	 * value into each class that reads it. A changed number only reaches callers once they are
	 * recompiled too. Being constants, these values can also serve as switch case labels, which a
	 * value computed at run time could not.
	 */
	public static final int IN_OUT_BAR = 2131296428;
	/**
	 * Layout_SEC and the six Layout_Personal_ entries below take 2131296498..2131296504 with no
	 * gap. Their declaration order does not follow their numeric order, which is harmless because
	 * each constant is read by name.
	 */
	public static final int Layout_SEC = 2131296504;
	/**
	 * A new Layout_Personal_ entry needs a number not used anywhere in this class. Two names
	 * sharing a value could not be told apart by code that matches on the int.
	 */
	public static final int Layout_Personal_SO = 2131296502;
	public static final int Layout_Personal_FO = 2131296499;
	public static final int Layout_Personal_EO = 2131296498;
	public static final int Layout_Personal_IO = 2131296501;
	public static final int Layout_Personal_GO = 2131296500;
	public static final int Layout_Personal_TO = 2131296503;
	
	public static final int OrderMPLayout = 2131296567;
	
	public static final int OFTEN_TEXT = 2131296549;
	/**
	 * ET_VOL2, declared further down at 2131296399, sits one above this value. The first and
	 * second volume fields therefore stay distinct and can be looked up independently.
	 */
	public static final int ET_VOL = 2131296398;
	/**
	 * This is the largest value among the declared constants, 2131297138. It still leaves
	 * 2147483647 − 2131297138 = 16186509 below Integer.MAX_VALUE, but adding an offset that large
	 * would wrap to a negative int. Treat these values as opaque keys and do no arithmetic on
	 * them.
	 */
	public static final int account = 2131297138;
	
	/**
	 * RB_CURRENCY_MUT, declared further down at 2131296593, is one below this value. The two names
	 * are far apart in the file, but their numbers must still differ.
	 */
	public static final int RB_CURRENCY_NT = 2131296594;

	public static final int But_Confirm = 2131296295;
	public static final int LinearLayout02 = 2131296511;
	public static final int GoPriceView = 2131296426;

	/**
	 * PriceViewForm_V2 (2131296576) lies just below the Price_Dec/Price_In values declared next.
	 * Keep any new price id clear of that run so no two names end up equal.
	 */
	public static final int PriceViewForm_V2 = 2131296576;

	/**
	 * ET_Price and ET_Price2 (2131296389 / 2131296390) form one of four first/second pairs, each
	 * one apart. The others are Price_In/Price_In2 (579/580), Price_Dec/Price_Dec2 (577/578) and
	 * ET_VOL/ET_VOL2 (398/399). Code that looks up the second set relies on these values differing
	 * from the first.
	 */
	public static final int ET_Price = 2131296389;
	public static final int Price_In = 2131296579;
	/**
	 * Price_Dec is numbered below Price_In even though it is declared after it. Only the values
	 * matter, not where the lines stand in the file.
	 */
	public static final int Price_Dec = 2131296577;
	public static final int ET_VOL2 = 2131296399;
	public static final int Price_In2 = 2131296580;
	public static final int Price_Dec2 = 2131296578;
	public static final int ET_Price2 = 2131296390;

	/**
	 * ET_CURR1..ET_CURR3 run 2131296360..2131296362 in step with B_CURR1..B_CURR3 at
	 * 2131296274..2131296276. B_CURR1 is declared further down, away from its neighbours, but
	 * keeps the lowest number of the three.
	 */
	public static final int ET_CURR1 = 2131296360;
	public static final int ET_CURR2 = 2131296361;
	public static final int B_CURR2 = 2131296275;
	public static final int ET_CURR3 = 2131296362;
	public static final int B_CURR3 = 2131296276;
	/**
	 * Btn_GetPrice is the only id in this group outside the CURR numbering. It has no counterpart
	 * with a 2 or 3 suffix.
	 */
	public static final int Btn_GetPrice = 2131296291;

	public static final int But_SelectSEC = 2131296299;

	/**
	 * The _hiden_text names keep their spelling as it stands. A renamed constant would break every
	 * caller that refers to it, while the number alone would keep matching.
	 */
	public static final int FO_hiden_text = 2131296405;
	public static final int EO_hiden_text = 2131296350;
	public static final int GO_hiden_text = 2131296424;

	/**
	 * The three password-field ids differ from one another: 2131296347, 2131296348 and 2131296346.
	 * This class holds only the ids and nothing of what is typed into those fields.
	 */
	public static final int ED_UserPW = 2131296347;
	public static final int ED_WatchPW = 2131296348;
	public static final int ED_CWatchPW = 2131296346;

	/**
	 * FO_SRG_BS2, declared further down at 2131296404, is one above this value and must stay
	 * distinct from it.
	 */
	public static final int FO_SRG_BS = 2131296403;
	/**
	 * ET_PRICE_MOVE and ET_PRICE_MOVE_BASE are consecutive (2131296383 / 2131296384). They are two
	 * separate keys, not one key with an offset.
	 */
	public static final int ET_PRICE_MOVE = 2131296383;
	public static final int ET_PRICE_MOVE_BASE = 2131296384;

	public static final int COST_PRICE = 2131296325;
	public static final int PUT_BSGroup = 2131296570;
	public static final int PUT_HScroll = 2131296571;

	/**
	 * ET_TPWD and CB_TPWD share a name stem but not a value (2131296396 vs 2131296309). Each one
	 * is looked up on its own.
	 */
	public static final int ET_TPWD = 2131296396;
	public static final int CB_TPWD = 2131296309;

	public static final int PRICE_Group = 2131296569;
	public static final int PriceView = 2131296574;
	public static final int RB_BUY = 2131296588;

	public static final int ET_Alter = 2131296353;

	/**
	 * DefaultPriceLayout, ClearLayout, the three Comfirm entries and DefaultBSLayout all fall
	 * within 2131296330..2131296342 and are all distinct. The Comfirm spelling is part of the
	 * names and has to match wherever they are used.
	 */
	public static final int DefaultPriceLayout = 2131296342;
	public static final int ClearLayout = 2131296330;

	public static final int ComfirmLayout = 2131296333;
	public static final int ComfirmOpen = 2131296334;
	public static final int ComfirmClose = 2131296332;

	public static final int DefaultBSLayout = 2131296340;

	public static final int LinearLayout05 = 2131296514;

	/**
	 * Each volume field below has its own id, 2131296367..2131296392, so one kind's volume entry
	 * is never mistaken for another's. ET_STOCK_VOL and ET_STOCK_ZERO_VOL are consecutive but
	 * separate.
	 */
	public static final int ET_EO_VOL = 2131296367;
	public static final int ET_STOCK_VOL = 2131296391;
	public static final int ET_STOCK_ZERO_VOL = 2131296392;
	public static final int ET_GO_VOL = 2131296373;
	public static final int ET_FUTURE_VOL = 2131296372;
	public static final int ET_OPTION_VOL = 2131296377;

	public static final int B_CURR1 = 2131296274;

	/**
	 * RB_After and RB_After_Odd_lot are consecutive (2131296584 / 2131296585). RB_CheckAfterButton
	 * at 2131296595 is not part of that run.
	 */
	public static final int RB_After = 2131296584;
	public static final int RB_After_Odd_lot = 2131296585;

	public static final int RB_CheckAfterButton = 2131296595;

	public static final int MarginTypeLayout = 2131296542;

	/**
	 * PUT_Month_Layout (2131296572) and CALL_Month_Layout (2131296305) are paired by name only.
	 * Their values are far apart, so neither can be derived from the other.
	 */
	public static final int PUT_Month_Layout = 2131296572;
	public static final int CALL_Month_Layout = 2131296305;
	public static final int CALL_HScroll = 2131296304;
	public static final int ID_spinner = 2131296427;

	public static final int B_FO_DOPW = 2131296277;
	public static final int ET_ChangePrice = 2131296363;

	public static final int RB_CURRENCY_MUT = 2131296593;

	/**
	 * The twelve ListView_ entries take 2131296524..2131296536. 2131296529 does not appear
	 * anywhere in this class, so a lookup by that number matches none of these names.
	 */
	public static final int ListView_estock = 2131296530;
	public static final int ListView_fund = 2131296531;
	public static final int ListView_futures = 2131296532;
	public static final int ListView_ostock = 2131296535;
	public static final int ListView_hkstk = 2131296533;
	public static final int ListView_istock = 2131296534;
	public static final int ListView_securities = 2131296536;
	/**
	 * The five two-letter ListView_ entries (EO, FO, GO, IO, SO) come first numerically,
	 * 2131296524..2131296528, in the same order as the Layout_Personal_ entries above. The longer
	 * names follow from 2131296530.
	 */
	public static final int ListView_SO = 2131296528;
	public static final int ListView_FO = 2131296525;
	public static final int ListView_IO = 2131296527;
	public static final int ListView_EO = 2131296524;
	public static final int ListView_GO = 2131296526;
	/**
	 * RB_CALL at 2131296592 falls between RB_BUY (2131296588) and the RB_CURRENCY_ pair
	 * (2131296593 / 2131296594). A new RB_ id must avoid all of them.
	 */
	public static final int RB_CALL = 2131296592;
	/**
	 * ET_PRICE_TWO_1 and ET_PRICE_TWO_2 are consecutive (2131296387 / 2131296388) and sit just
	 * below ET_Price (2131296389).
	 */
	public static final int ET_PRICE_TWO_1 = 2131296387;
	public static final int ET_PRICE_TWO_2 = 2131296388;

	public static final int IV_QuerySM = 2131296435;

	public static final int GO_MarketLayout = 2131296423;

	/**
	 * From here to the end of the declarations, the names are in character-code order and the
	 * values rise with them, from 2131296271 to 2131296555. Uppercase sorts before lowercase,
	 * which is why BTN_SETUPTOUCH precedes BestFive. Placing a new entry by that order keeps the
	 * run easy to check for a repeated value.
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
	/**
	 * The four IV_VOL_ buttons run 2131296438..2131296441 in name order. ADD and ADD2 come before
	 * DEC and DEC2, not interleaved by pair.
	 */
	public static final int IV_VOL_ADD = 2131296438;
	public static final int IV_VOL_ADD2 = 2131296439;
	public static final int IV_VOL_DEC = 2131296440;
	public static final int IV_VOL_DEC2 = 2131296441;
	public static final int InGreen = 2131296444;
	public static final int InRed = 2131296446;
	/**
	 * The six Layout_CA_ entries take 2131296485..2131296490 consecutively, in name order.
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
	/**
	 * OrderConfirmViewGroup and OrderConfirmViewLayout (2131296554 / 2131296555) are the highest
	 * values in this alphabetical run. An entry added after them by name needs a number above
	 * 2131296555 to keep the run rising.
	 */
	public static final int OrderConfirmViewGroup = 2131296554;
	public static final int OrderConfirmViewLayout = 2131296555;

	static {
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
		TV_URow10_0 = 2131296927;
		TV_URow10_1 = 2131296928;
		TV_URow10_2 = 2131296929;
		TV_URow10_3 = 2131296930;
		TV_URow10_4 = 2131296931;
		TV_URow10_5 = 2131296932;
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
		wv_vote = 2131303150;
	}
}
