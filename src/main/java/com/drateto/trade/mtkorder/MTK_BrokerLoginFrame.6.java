package com.drateto.trade.mtkorder;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.SQLiteHelperFactory;
import com.drateto.finance.sqlite.util.AesCipher;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.finance.sqlite.util.SecureByteStorage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.securities.phone.login.TPLoginInfo;
import com.drateto.securities.utility.CertificateChecker;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.LotteryApi;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.setup.FingerTouchConfig;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.calnodex.Response_134;
import com.drateto.variable.object.lottery.LotteryLoginData;
import com.drateto.variable.object.trade.ITradeLoginCallBack;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.FloatingLotteryButton;

import app.account.AccountState;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
	public static String brokerPid = "";
	public static String brokerName = "";
	public static String brokerCode = "";

	private Boolean userCheckId = true;
	private Boolean userCheckAcc = true;

	private static int loginStep = 0;
	private List<String> companyArray;

	private String[] ForeignParm = new String[]{"",""};
	private boolean ForeignLoginCheck = false;
	private boolean isw7006 = ACCInfo.getInstance().isW7006;


	protected String PWDTYPE = "";
	protected String CASNO = "";
	protected String CACN = "";
	protected String CADATE = "";
	protected String userKeys = "";
	private String userKeyInBID = "";

	private int companyPosition = -1;

	protected ACCInfo accInfo;
	protected ITPLoginHelper itlHelper;
	protected TPLoginInfo tpLogininfo;
	public String tpLoginTelegram;
	protected String userKeyInUID;
	protected String userKeyInPWD;
	private String userKeyInACC;

	private EditText accLoginPwdInput;
	private EditText etLoginPwdInput;

	private boolean isAccountLogin;

	private Handler handler;

	private String esunIDLoginBID = "";
	private String esunIDLoginAC = "";
	private String esunIDLoginCompanyName = "";

	/**
	 * 組成登入資訊與登入電文，並設定登入成功後的處理
	 */
	protected void startLogin(boolean isTradeLogin) {
		// Nothing is built or sent when an enforced update is pending, so the callback below is
		// not registered either.
		if (checkEnforceUpdate()) return;

		tpLogininfo = new TPLoginInfo();
		tpLogininfo.SN = "G:" + accInfo.getTPProdID()
				+ CommonInfo.getSimpleSN();

		tpLogininfo.TimeMargin = NetworkManager.peekInstance()
				.getTimeoutMillis();

		tpLogininfo.PhoneModel = PhoneInfo.model;
		tpLogininfo.PhoneIMEI = PhoneInfo.imei;

		itlHelper.setProgressVisible(false);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				TradeImpl.login.setTPLoginCallback(new ITradeLoginCallBack() {

					@Override
					public void doDratetoLogin() {
						// The callback clears itself first so that it runs only once for this
						// login attempt.
						TradeImpl.login.setTPLoginCallback(null);

						if (!TextUtils.isEmpty(brokerPid)) {

							PreferenceStore preferenceStore = new PreferenceStore(MTK_BrokerLoginFrame.this.activity);

							preferenceStore.open();

							preferenceStore.put("lastLoginPID", brokerPid);
						}

						// The remembered login key follows the mode: the account number in account
						// login, the personal ID otherwise.
						String userKeyInACCTmp = isAccountLogin ? userKeyInACC : userKeyInUID;

						if (!TextUtils.isEmpty(userKeyInACCTmp)) {
							// Every cached value below is keyed by the broker PID, so nothing is
							// saved or deleted when the PID is empty.
							if ((!brokerPid.isEmpty())) {

								// 登入者記住密碼=true，才做儲存
								if (userCheckId) {

									byte[] byteId = CacheUtil.encode(userKeyInUID);

									CacheUtil.save(
											MTK_BrokerLoginFrame.this.activity,
											brokerPid + "_mtklast_id_login", byteId);
										if (brokerPid.equals("ESUN")) {
											byte[] byteBid = CacheUtil.encode(esunIDLoginBID);
											CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_bid", byteBid);
											byte[] byteAc = CacheUtil.encode(esunIDLoginAC);
											CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_ac", byteAc);
											byte[] byteCompanyName = CacheUtil.encode(esunIDLoginCompanyName);
											CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_company_name", byteCompanyName);
										}

								} else {
									CacheUtil
											.delete(
													MTK_BrokerLoginFrame.this.activity,
													brokerPid + "_mtklast_id_login", true);
									if (brokerPid.equals("ESUN")) {
										CacheUtil.delete(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_bid", true);
										CacheUtil.delete(MTK_BrokerLoginFrame.this.activity, brokerPid+"esun_login_ac", true);
									}
								}

								/* 給帳號登入使用，紀錄登入帳號 */
								if (userCheckAcc) {

									byte[] byteAcc = CacheUtil.encode(userKeyInACC);
									CacheUtil.save(
											MTK_BrokerLoginFrame.this.activity,
											brokerPid + "_mtklast_acc_login", byteAcc);

									if (!TextUtils.isEmpty(PWDTYPE)) {
										byte[] bytePwdType = CacheUtil.encode(PWDTYPE);
										CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid + "_pwdType", bytePwdType);
									}

									if (companyPosition != -1) {
										byte[] byteBid = CacheUtil.encode(String.valueOf(companyPosition));
										CacheUtil.save(MTK_BrokerLoginFrame.this.activity, brokerPid + "_mtk_lastBID", byteBid);
									}

								} else {
									CacheUtil
											.delete(
													MTK_BrokerLoginFrame.this.activity,
													brokerPid + "_mtklast_acc_login", true);
									CacheUtil.delete(MTK_BrokerLoginFrame.this.activity,brokerPid + "_pwdType",true);
									CacheUtil.delete(MTK_BrokerLoginFrame.this.activity,brokerPid + "_mtk_lastBID",true);
								}

								// The mode is saved as "0" for account login and "1" for ID login.
								byte[] byteAcc = CacheUtil.encode(isAccountLogin ? "0": "1");
								CacheUtil.save(MTK_BrokerLoginFrame.this.activity,brokerPid + "_mtkLoginMode", byteAcc);

								// For ESUN the user's account-login flag is set either way; other
								// brokers only ever set it to true.
								if (brokerPid.equals("ESUN")) {
									UserGroup userGroup =  UserGroup.getInstance();
									UserInfo userInfo =  userGroup.getUserInfo(0);
									userInfo.setAccountLogin(isAccountLogin);
								}else {
									if(isAccountLogin){
										UserGroup userGroup =  UserGroup.getInstance();
										UserInfo userInfo =  userGroup.getUserInfo(0);
										userInfo.setAccountLogin(true);
									}
								}
							}
						}

						// The account is passed only in account mode; ID login sends null.
						Calnodex.secLogin(MTK_BrokerLoginFrame.this.activity, CommonInfo.mySelectedBroker, accInfo.getTPUniqueID(), isAccountMode()?userKeyInACCTmp:null, new TelegramCallback() {
							@Override
							public void callback(Response response) {
								// The response body is parsed as a 134 response and stored before
								// the flags and the UI message are set.
								Response_134 res = new Gson().fromJson(response.text, Response_134.class);
								Calnodex.setSecLoginData(MTK_BrokerLoginFrame.this.activity, res, accInfo.getTPProdID(), accInfo.getTPUniqueID());
								CommonInfo.productType = 100005;
								handler.sendEmptyMessage(9);
								CommonInfo.isTrade = true;
								// 發威樂發電報
								if(CommonUtility.getConfigProperties(activity).getProperty("LOTTERY_ENABLE","").equals("Y")){
									String[] bids = null;
									// With more than one lottery user, all their IDs are posted;
									// otherwise only the current unique ID is.
									if (TradeImpl.account.getLotteryUserSize() > 1) {
										bids = TradeImpl.account.getLotteryUsersID();
									}else{
										bids = new String[]{TradeImpl.accInfo.getTPUniqueID()};
									}
									LotteryApi.postLogin(TradeImpl.accInfo.getTPProdID(), bids, AccountState.getPhone(), new Callback() {
										@Override
										public void onFailure(Call call, IOException e) {}
										@Override
										public void onResponse(Call call, app.calnodex.Response response) throws IOException {
											// Only a 200 reply whose code is "0000" and that still
											// has draws left shows the floating button. The show
											// call is posted back to the UI thread.
											if (response.code() == 200) {
												LotteryLoginData lotteryLoginData = LotteryApi.parseLoginData(response.body().string());
												if (lotteryLoginData != null && lotteryLoginData.code != null && lotteryLoginData.code.equals("0000")) {
													if (LotteryApi.hasTimes(lotteryLoginData.lotteryUserList)) {
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																FloatingLotteryButton.getInstance(activity).show();
															}
														});
													}
													boolean showFirstMsg = lotteryLoginData.showFirstMsg;
													boolean showGGRMsg = lotteryLoginData.showGGRMsg;
												}
											}
										}
									});
								}

								String prodID = ACCInfo.getInstance().getTPProdID();
								if (!TextUtils.isEmpty(prodID) && prodID.equals("ESUN")) {
									UserGroup m = UserGroup.getInstance();
									UserInfo userInfo = m.getCurrentUser();
									String bid = userInfo.getAccountId();

									// If an ESUN account needs a certificate but has no generated
									// key yet, the password save mode is set to 0.
									if (CertificateChecker.isCertificateRequired(MTK_BrokerLoginFrame.this.activity, prodID, bid)
											&& !CertificateUtil.contains(MTK_BrokerLoginFrame.this.activity, prodID + "_" +
											bid + "_TWCA_GENKEY")) {
										TPParameters.getInstance()
												.setPwdSaveMode(0);
									}
								}

								// The fingerprint flow runs only when a FingerTouch certificate
								// exists and the feature is supported and enabled; otherwise login
								// goes straight to its target.
								if (CertificateUtil.get(activity, "FingerTouch") != null && FingerTouchConfig.supported && FingerTouchConfig.isEnabled()){
									FinanceDatabase financeDatabase = (FinanceDatabase) SQLiteHelperFactory.getHelper(activity, SQLiteHelperFactory.Database.FinanceDatabase);

									String byteID = "";
									String byteIDorACC = "";
									boolean cacheOnLocal = false;

									// Two encrypted forms of the same login key are made with
									// different ciphers, and a stored account may sit under either
									// one.
									if (TradeImpl.account.isAccountLogin()) {
										byteID = TradeImpl.other.encryptByAES(TradeImpl.account.getKeyInBID() + "-" + TradeImpl.account.getKeyInAC());
										byteIDorACC = AesCipher.encrypt(TradeImpl.account.getKeyInBID() + "-" + TradeImpl.account.getKeyInAC());
										if (TradeImpl.accInfo.getTPProdID().equals("ESUN")) {
											if (!isAccountLogin) {
												byteID = TradeImpl.other.encryptByAES(TradeImpl.account.getPersonalID());
												byteIDorACC = AesCipher.encrypt(TradeImpl.account.getPersonalID());
											}
										}
									} else {
										byteID = TradeImpl.other.encryptByAES(TradeImpl.account.getPersonalID());
										byteIDorACC = AesCipher.encrypt(TradeImpl.account.getPersonalID());
									}

									boolean hasEncryptKey = financeDatabase.containsAccount(byteID, ACCInfo.getInstance().getTPProdID())
											|| financeDatabase.containsAccount(byteIDorACC, ACCInfo.getInstance().getTPProdID());
									if (hasEncryptKey) {
										cacheOnLocal = financeDatabase.isEnabled(byteID, ACCInfo.getInstance().getTPProdID())
												|| financeDatabase.isEnabled(byteIDorACC, ACCInfo.getInstance().getTPProdID());
										// When the two forms differ, a password stored under the
										// first form is removed. The current password is written
										// under the second form if it is missing or has changed.
										if (!TextUtils.isEmpty(byteID) && !byteID.equals(byteIDorACC)) {
											String pwd = AesCipher.encrypt(TradeImpl.account.getPWD());
											String cachePwd = financeDatabase.getPassword(byteIDorACC, ACCInfo.getInstance().getTPProdID());
											if (!TextUtils.isEmpty(financeDatabase.getPassword(byteID, ACCInfo.getInstance().getTPProdID()))) {
												financeDatabase.deleteAccount(byteID, ACCInfo.getInstance().getTPProdID());
											}
											if (TextUtils.isEmpty(cachePwd) || !pwd.equals(cachePwd)) {
												// replace old pwd with new
												financeDatabase.savePassword(byteIDorACC, pwd, ACCInfo.getInstance().getTPProdID(), cacheOnLocal ? "1" : "0");
											}
										}
									}
									// When local caching is enabled, the password is refreshed and
									// the menu opens directly.
									if (cacheOnLocal) {
										String pwd = AesCipher.encrypt(TradeImpl.account.getPWD());
										financeDatabase.savePassword(byteIDorACC, pwd, ACCInfo.getInstance().getTPProdID(), cacheOnLocal ? "1" : "0");
										intoMenu();
									} else {
										// Otherwise the fingerprint prompt (message 17) is shown
										// unless the user turned it off; the preference defaults
										// to showing.
										boolean showFingerDialog = TradeUtility.getPreferenceHelper(activity).getBoolean(SharePreferenceKey.FINGER_TOUCH_SHOW, true);
										if (showFingerDialog) {
											handler.sendEmptyMessage(17);
										} else {
											intoMenu();
										}
									}
								}
								else {
									handleLoginTarget();
								}
							}

							@Override
							public void callbackTimeout() {
								ToastUtil.show(MTK_BrokerLoginFrame.this.activity, CommonUtility.loadMessageProperties(MTK_BrokerLoginFrame.this.activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
							}
						});
					}

					@Override
					public void intoMenu() {
						// This path also clears the callback before leaving, so a later login must
						// register a new one.
						TradeImpl.login.setTPLoginCallback(null);
						handleLoginTarget();
					}
				});

			}
		});

		if (true == accInfo.isShowLoading()
				|| !itlHelper.isReadyToLogin()
				|| isTradeLogin) {
			itlHelper.showProgress(ACCInfo.getMessage("DATA_LOAD"));
		}

		// The company entry's text before the first space is the BID. This needs a valid
		// companyPosition, because -1 would make get() throw.
		if (isAccountMode())
			userKeyInBID = companyArray.get(companyPosition).split(" ")[0];

		ForeignParm = getAccountParts();

		// For these two tags the second part is forced to "Y" and stored on accInfo as "tag:Y".
		if (ForeignParm[0].equals("#EACCHK")
				||ForeignParm[0].equals("#CBS1")
				) {
			ForeignLoginCheck = true;
			ForeignParm[1] = "Y";
			accInfo.setVar(ForeignParm[0].concat(":").concat(ForeignParm[1]));
		}

		// 取得輸入的密碼
		userKeyInPWD = isAccountMode() ? accLoginPwdInput.getText().toString().trim()
				: etLoginPwdInput.getText().toString().trim();

		syncLoginVarCheck();

		// The telegram is built only when the inputs pass validation; otherwise tpLoginTelegram
		// keeps its earlier value and no message is sent.
		if (validateLoginInputs(userKeyInBID, this.isAccountLogin ? userKeyInACC : userKeyInUID, userKeyInPWD, 0)) {

			if(accInfo.getLoginType() == 8 ||
					accInfo.getLoginType() == 5 ||
					accInfo.getLoginType() == 6 ||
					accInfo.getLoginType() == 9
			) {

				if (accInfo.Login_7005_Mode == 1){
					UserInfo[] list = null;
					list = DialogUtil.loadUserInfos(activity,
							this.accInfo.getTPProdID() + userKeyInBID +
									(this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID) + "MAM");

					accInfo.setKeyInBID(userKeyInBID);
					accInfo.setKeyInAC(this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID);

					if (list != null) {
						//判斷子帳號的上限數量，如果設定為true
						if (list.length + 1 > accInfo.getMULTI_ACCOUNTS_MAX() && accInfo.getDeleteOverMaxAccounts()) {
							int max = accInfo.getMULTI_ACCOUNTS_MAX() - 1;
							UserInfo[] delete_user = new UserInfo[max];
							System.arraycopy(list, 0, delete_user, 0, max);
							DialogUtil
									.saveUserInfos(activity, accInfo.getTPProdID(),
											this.isAccountLogin ? userKeyInACC
													: userKeyInUID, delete_user);
							list = delete_user;
						}

						if (accInfo.isLoginCombineAccountId()){
							String BID = userKeyInBID;
							String ACC = (this.isAccountLogin ? userKeyInACC : userKeyInUID);
							String MP = userKeyInPWD;

							// Only saved accounts with a non-empty password are appended. BID,
							// account and password stay aligned by ";", e.g. "A" and "B" give
							// "A;B".
							for (int i = 0; i < list.length; i++)
								if (!list[i].getMp().equals("")) {
									BID += ";" + list[i].getDecodedLoginBID();
									ACC += ";" + list[i].getDecodedLoginAC();
									MP += ";" + list[i].getMp();
								}

							tpLoginTelegram = TelegramBuilder.buildBidLogin(BID, ACC, MP, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID());


						}else{

							String ID = (isAccountLogin ? userKeyInACC : userKeyInUID);

							String MP = userKeyInPWD;
							for (int i = 0; i < list.length; i++)
								if (! list[i].getMp().equals("")){
									ID+=";"+list[i].getAccountId();
									MP+=";"+list[i].getMp();
								}

							tpLoginTelegram = TelegramBuilder.buildBidLogin(userKeyInBID, ID, MP, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID());
						}
					}else{
						tpLoginTelegram = TelegramBuilder.buildBidLogin(userKeyInBID, (isAccountLogin ? userKeyInACC : userKeyInUID), userKeyInPWD, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID());
					}
				}else{
					loadAccountInfo();
					if(isAccountMode()){
						tpLoginTelegram = TelegramBuilder.buildLogin("", userKeyInBID, userKeyInACC, userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
					}else{
						// ESUN ID login sends the stored ESUN BID and account instead of the typed
						// ID.
						if (brokerPid.equals("ESUN")) {
							tpLoginTelegram = TelegramBuilder.buildLogin("", esunIDLoginBID, esunIDLoginAC, userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
						}else {
							// This assignment stays in the field, so later saves of PWDTYPE see
							// "N".
							PWDTYPE = "N";
							tpLoginTelegram = TelegramBuilder.buildLogin(userKeyInUID, "", "", userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
						}
					}
				}
			}else if(accInfo.getLoginType() == 13){
				loadAccountInfo();
				tpLoginTelegram = TelegramBuilder.buildLogin((isAccountLogin ? userKeyInACC : userKeyInUID), userKeyInBID, "", userKeyInPWD,
						PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin,
						accInfo.getTPProdID(), userKeys, "", UserGroup.getInstance().getLoginAccounts());
			}
			// GCSC、KGI 等多帳號登入電文
			else if(accInfo.getTPProdID().toUpperCase().equals("GCSC")
					|| accInfo.getTPProdID().toUpperCase().equals("KGI")
					|| accInfo.isLogin7005()
			){
				UserInfo[] list = DialogUtil.loadUserInfos(this.activity,
						this.accInfo.getTPProdID() + (this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID) + "MAM");
				if (list != null) {
					if (list.length + 1 > accInfo.getMULTI_ACCOUNTS_MAX() && accInfo.getDeleteOverMaxAccounts()) {
						int max = accInfo.getMULTI_ACCOUNTS_MAX() - 1;
						UserInfo[] newList = new UserInfo[max];
						System.arraycopy(list, 0, newList, 0, max);
						DialogUtil.saveUserInfos(this.activity, this.accInfo.getTPProdID(), this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID, newList);
						list = newList;
					}
					String ID = (this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID);
					String MP = userKeyInPWD;
					String productType = PWDTYPE;
					// ID, password and password type are joined in the same order, so the server
					// can pair each ";"-separated entry.
					for (int i = 0; i < list.length; i++) {
						if (! list[i].getMp().equals("")) {
							ID = ID + ";" + list[i].getAccountId();
							MP = MP + ";" + list[i].getMp();
							productType = productType + ";" + list[i].getMpType();
						}
					}
					tpLoginTelegram = TelegramBuilder.buildMultiAccountLogin(ID, MP, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), productType);
				} else {
					tpLoginTelegram = TelegramBuilder.buildMultiAccountLogin((this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID), userKeyInPWD, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), PWDTYPE);
				}
			}
			else {
				String udiString = "";
				// The typed password is kept in UserGroup only when password saving is on.
				if (accInfo.isSavePassword()) {
					UserGroup.getInstance().setPassword(userKeyInPWD);
				}
				loadAccountInfo();
				if (this.isw7006) {
					UserInfo[] list = DialogUtil.loadUserInfos(this.activity,
							this.accInfo.getTPProdID() + (this.isAccountLogin ? this.userKeyInACC : this.userKeyInUID) + "MAM");
					if (list != null && list.length > 0) {
						// 依已存帳號的產品別組出 S/F/G 字串
						boolean haveS = false, haveF = false, haveG = false;
						StringBuffer sbProductType = new StringBuffer();
						for (int i = 0; i < list.length; i++) {
							if (!haveS && list[i].getUDIList(0).size() > 0) {
								sbProductType.append("S");
								haveS = true;
							} else if (!haveF && list[i].getUDIList(1).size() > 0) {
								sbProductType.append("F");
								haveF = true;
							} else if (!haveG && list[i].getUDIList(2).size() > 0) {
								sbProductType.append("G");
								haveG = true;
							}
						}
						udiString = sbProductType.toString();
					}
				}
				String accId = UserGroup.getInstance().getLoginAccounts();

				String lastData = "";
				// When a product string exists, it is sent in place of the plain login telegram.
				if (!TextUtils.isEmpty(udiString)) {
					lastData = udiString;
					String loginId = (this.isAccountLogin) ? this.userKeyInACC : this.userKeyInUID;
					tpLoginTelegram = TelegramBuilder.buildLoginWithProducts(loginId, "", "", userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", accId, lastData);
				} else {

					// For FBS the account list comes from secure storage instead of UserGroup.
					if (this.accInfo.getTPProdID().equals("FBS")) {
						accId = CacheUtil.decode(SecureByteStorage.read(this.activity, "FBSMKEY"));
					}
					String loginId = (this.isAccountLogin) ? this.userKeyInACC : this.userKeyInUID;
					tpLoginTelegram = TelegramBuilder.buildLogin(loginId, "", "", userKeyInPWD, PWDTYPE, CASNO, CACN, CADATE, tpLogininfo.SN, tpLogininfo.PhoneIMEI, tpLogininfo.TimeMargin, accInfo.getTPProdID(), userKeys, "", accId);
				}
			}

			// Login type 11 also persists the password type that was used.
			if(accInfo.getLoginType() == 11){
				DialogUtil.saveData(activity, "LOGIN__ACCOUNT_PWDTYPE", CacheUtil.encode(PWDTYPE));
			}

			// The built telegram is handed on through message 99.
			Message msg = Message.obtain();
			msg.what = 99;
			notification(msg);
		}
	}








}
