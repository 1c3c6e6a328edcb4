/*
 * Shows the user group as a table of account rows and sends taps either to a login dialog or to
 * per-account functions. onCreate caches the activity, the ACCInfo singleton and the TPLibAdapter,
 * and onCreateView then builds a custom action bar and fills the table through
 * populateAccountTable. That method picks one of two AccountInfo builders by login type. Actions
 * other than login are sent as EventManager bundles through function.doFunctionEvent, and
 * refreshAccountList rebuilds the rows later by posting to the handler.
 */
package com.drateto.trade.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountInfo;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.LoginResult;
import com.drateto.securities.phone.login.TPLoginDialog;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.trade.setup.FingerprintSetup;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.draw.DialogBuilder;

import java.util.List;

public class AccountManagerFragment extends com.drateto.trade.account.AccountBaseFragment2 implements LoginResult {
	
	/**
	 * Inflated in onCreateView and read by populateAccountTable and the handler, so neither may
	 * run before onCreateView.
	 */
	protected ViewGroup contentView;
	/**
	 * Re-read from the singleton in onCreateView and populateAccountTable, so product ID, sequence
	 * and multi-account flags reflect current state.
	 */
	protected ACCInfo accInfo;
	/**
	 * Supplies the login helper and CA operator that showLoginDialog hands to each new login
	 * dialog.
	 */
	protected TPLibAdapter tpLibAdapter;
	protected Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.activity = getActivity();
		this.accInfo = ACCInfo.getInstance();
		this.tpLibAdapter = TPLibAdapter.getInstanceWithActivity(activity);
	}
	/**
	 * A Handler built with no Looper is bound to the thread that constructs the fragment, so the
	 * rebuild runs there. removeViews keeps only child 0, the header row, and drops every account
	 * row, separator bar and the trailing hint before repopulating. For example, two accounts give
	 * header, row, bar, row, bar and hint, which is six children, so five are removed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message message) {
			
			TableLayout table = contentView.findViewById(ViewIds.account_table);
			if(table != null) {
				table.removeViews(1, table.getChildCount() - 1);			
				populateAccountTable();
				table.requestLayout();
			}		
		}
	};
	
    /**
     * Returns "N" when no certificate exists and "Y" when one exists but its date string is 13
     * characters or fewer. Otherwise it returns "E" when no days remain, "D" when the days left
     * are within CA_CHECK_DATE_RANGE (default 30) and "Y" beyond that. For example, 12 days left
     * with the default gives "D".
     */
    private String getCaStatus(UserInfo user) {
    	
	    String productType = accInfo.getTPProdID();
		String digestId = user.getAccountId();

		String caStatus;
		if(true == CertificateUtil.hasCertificate(activity, productType, digestId)) {

		    String caDate = CertificateUtil.getCertificateDate(activity, productType, digestId);
		    if(caDate != null && caDate.length() > 13) {
			    float remainDays = DialogUtil.getRemainingDays(CommonUtility.getMargin(), caDate);
			    if(remainDays <= 0)
				    caStatus = "E";
			    else if(remainDays <= Integer.parseInt(messageProperties.getProperty("CA_CHECK_DATE_RANGE", "30")))
				    caStatus = "D";
			    else caStatus = "Y";
		    }
		    else
		        caStatus = "Y";
	    }
	    else
		    caStatus = "N";
	
		return caStatus;
	}
    
    /**
     * Added as the table's last child after every row, so the handler's removeViews clears it
     * along with the rows.
     */
    protected View createDetailHintView() {
    	TextView detailHintView;
    	detailHintView = new TextView(this.activity);
    	detailHintView.setTextColor(Color.WHITE);
    	detailHintView.setText(this.messageProperties.getProperty("ACCOUNT_INTO_DETAIL_DESCRIPTION", "★ 點選帳號列即可進入子功能項目"));
    	detailHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(this.activity, 16));
    	return detailHintView;
    }
    
    /**
     * When no user is given, the key falls back to the first user in the group while setUserInfo
     * still receives null.
     */
    protected void showLoginDialog(UserInfo selectedUserInfo, AccountInfo accountInfo) {
		
		String ID = "";
		if(selectedUserInfo != null)
			ID = selectedUserInfo.getKey();
		else
			ID = UserGroup.getInstance().getUser(0).getKey(); // default userinfo selected.
		
		TPLoginDialog loginDialog;

		loginDialog = tpLibAdapter.loginHelper.createLoginDialog(this, null, tpLibAdapter.caOperator);
	
		loginDialog.setAccountInfo(accountInfo);
		loginDialog.setUserKey(ID);
		loginDialog.setDialogType(2);
		loginDialog.setFromAccountList(true);
		loginDialog.setUserInfo(selectedUserInfo);

		loginDialog.showDialog();
    }

	/**
	 * The index i passed to each AccountInfo is the UserGroup position that onAccountSelected
	 * later resolves. Each user needs at least one detail entry, because the first entry supplies
	 * the account and branch.
	 */
	protected AccountInfo[] buildAccountItemsByDetail() {
		AccountInfo[] items;
		UserGroup userGroup = UserGroup.getInstance();
		
		int count = userGroup.getUserList().size();
		
		items = new AccountInfo[count];
		
		for (int i = 0; i < count; i++) {
            UserInfo userInfo = userGroup.getUser(i);
            List<UserDetailInfo> uis = userInfo.getAllUDIs();
            items[i] = new AccountInfo(userInfo.getDecodedPersonalID(), userInfo.getNameTest(), uis.get(0).getAccount(), uis.get(0).getBid(), getCaStatus(userInfo), userInfo.isLogin(), i);
		}
		
		return items;
	}

	/**
	 * Same positional indexing as the detail builder, with the account ID taken straight from the
	 * user. For product "SUN" the display name comes from getFirstNonEmptyValue(0) rather than
	 * getNameTest().
	 */
	public AccountInfo[] buildAccountItems() {
		AccountInfo[] items;
		List<UserInfo> userInfos = UserGroup.getInstance().getUserList();
		
		items = new AccountInfo[userInfos.size()];
		for (int i = 0; i < userInfos.size(); i++) {
			UserInfo userInfo = userInfos.get(i);
			if (this.accInfo.getTPProdID().equals("SUN")) {
				items[i] = new AccountInfo(userInfo.getDecodedPersonalID(), userInfo.getFirstNonEmptyValue(0), userInfo.getAccountId(), getCaStatus(userInfo), userInfo.isLogin(), i);
			} else {
				items[i] = new AccountInfo(userInfo.getDecodedPersonalID(), userInfo.getNameTest(), userInfo.getAccountId(), getCaStatus(userInfo), userInfo.isLogin(), i);
			}
		}
		
		return items;
	}
	
	/**
	 * Posts instead of rebuilding directly, so the table is changed on the handler's thread.
	 */
	public void refreshAccountList() {
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Applies padding and fitted text to the three header columns, appends one row per account
	 * followed by a separator, then sets the sequence button and appends the hint.
	 */
	protected void populateAccountTable() {
		AccountInfo[] items;
		
		this.accInfo = ACCInfo.getInstance();

		TableLayout table = contentView.findViewById(ViewIds.account_table);
			
		LinearLayout shipLayout = table.findViewById(ViewIds.accountLayout);
		shipLayout.setPadding(2, 4, 2, 4);
		
		TextView title = table.findViewById(ViewIds.title_account);
		DisplayUtil.fitText(title, title.getText().toString(), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 20));
		
		LinearLayout shipLayout_ca = table.findViewById(ViewIds.caLayout);
		shipLayout_ca.setPadding(2, 4, 2, 4);
		
		TextView title_ca = table.findViewById(ViewIds.title_ca);
		DisplayUtil.fitText(title_ca, title_ca.getText().toString(), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 20));
		
		LinearLayout shipLayout_login = table.findViewById(ViewIds.loginLayout);
		shipLayout_login.setPadding(2, 4, 2, 4);
		
		TextView title_login = table.findViewById(ViewIds.title_login);
		DisplayUtil.fitText(title_login, title_login.getText().toString(), DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, 20));
		
		// login types 6 and 5 list accounts by their detail info
		if (ACCInfo.getInstance().getLoginType() == 6 || ACCInfo.getInstance().getLoginType() == 5) {
			items = buildAccountItemsByDetail();

		}else {
			items = buildAccountItems();
		}


		ImageView bar;
		AccountRow row;
		// Shared by every separator bar so that each bar is exactly one pixel high and full width.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		for (int i = 0; i < items.length; i++) {
			
			bar = new ImageView(this.activity);
			bar.setBackgroundResource(DrawableIds.main);
			
			row = new AccountRow(this.activity);
			row.setAccountInfo(items[i]);
			row.setTextSizes(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(this.activity, 16));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AccountRow accountRow = (AccountRow) v;
					// The stored index is used directly as a UserGroup position, so item order
					// must match getUserList().
					int itemIndex = accountRow.getUserInfoIndex();
					onAccountSelected(itemIndex, accountRow.getAccountInfo());	
				}
			});
			// The listener expects the clicked view's tag to be the row's AccountInfo, and it
			// looks the user up by personal, branch and account ID instead of by position.
			row.setSignInButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AccountInfo o = (AccountInfo) v.getTag();
					UserInfo selectedUserInfo = UserGroup.getInstance().findUser(o.getPersonalId(), o.getBranchId(), o.getAccountId());
					showLoginDialog(selectedUserInfo, o);
				}
			});
			
			// The row is added before its bar, so the table alternates row and separator after the
			// header.
			table.addView(row);
			table.addView(bar, params);
		}
		
		if (this.accInfo.isAcSequence()) {
			Button seqButton = this.contentView.findViewById(ViewIds.button_sequence);
			if (seqButton != null) {
				seqButton.setVisibility(View.VISIBLE);
				seqButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle msgData = new Bundle();
						msgData.putString("FunctionType", "EventManager");
						msgData.putString("FunctionEvent", "AccountSequence");
						msgData.putBundle("Config", new Bundle());
						function.doFunctionEvent(msgData);	
					}
				});
			}
		} else {
			// A missing sequence button is tolerated in both branches.
			Button seqButton = this.contentView.findViewById(ViewIds.button_sequence);
			if (seqButton != null) seqButton.setVisibility(View.GONE);
		}
		
		View detailHintView = createDetailHintView();
		
		table.addView(detailHintView);
	}
	
	/**
	 * A null user shows an error dialog. A logged-in user opens PersonalInfo with the serialized
	 * UserInfo under "user" in Config, and any other user gets the login dialog.
	 */
	protected void onAccountSelected(int itemIndex, AccountInfo accountInfoItem) {
		UserInfo user = UserGroup.getInstance().getUser(itemIndex);
		String currentUserId = "";
		if (user != null) {
			currentUserId = user.getKey();
		} else {
			currentUserId = UserGroup.getInstance().getUser(0).getKey(); // default login first select.
		}

		if(user != null)
		{
			if(true == user.isLogin())
			{
				Bundle msgData;
				msgData = new Bundle();
				msgData.putString("FunctionType", "EventManager");
				msgData.putString("FunctionEvent", "PersonalInfo");
				
				Bundle configData = new Bundle();
				configData.putSerializable("user", user);
				msgData.putBundle("Config", configData);
				function.doFunctionEvent(msgData);
			}
			else
			{
				showLoginDialog(user, accountInfoItem);
			}
		}
		else
		{
			DialogBuilder.createMessageDialog(activity, this.messageProperties.getProperty("NO_ACCOUNT_ERROR_MESSAGE", "無可使用的帳號,請查明後再試!")).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.accInfo = ACCInfo.getInstance();

		LayoutInflater actionbarInflater = this.activity.getLayoutInflater();
		// Inflated without a parent because the fragment returns it from this method as its root
		// view.
		this.contentView = (ViewGroup) actionbarInflater.inflate(LayoutRes.account_manager, null);
		View actionbar = actionbarInflater.inflate(LayoutRes.account_manager_actionbar, container, false);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.getSupportActionBar().setBackgroundDrawable(null);
		this.getSupportActionBar().setCustomView(actionbar);
		
		((TextView) actionbar.findViewWithTag("Text")).setText(
				this.messageProperties.getProperty("ACCOUNT_MANAGER", "帳號管理"));
		actionbar.setBackgroundColor(CommonInfo.ActionbarColor);

		((Button) actionbar.findViewWithTag("BtnLeft")).setText(
				this.messageProperties.getProperty("BACK", "返回"));
		if(CommonInfo.showMode == 0){
			((Button) actionbar.findViewWithTag("BtnLeft")).setBackgroundResource(DrawableIds.phn_btn_selector_transparent) ;
		}
		((IVariableFunction)this.activity).setActionbarBack(actionbar.findViewWithTag("BtnLeft"));
		// Back is delegated to the activity, matching onKeyDown.
		actionbar.findViewWithTag("BtnLeft").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		
		int btnWidth = DisplayUtil.scaleSize(this.activity, 30);

		// The edit button is shown only for multi-account management, resized to the scaled
		// 30-unit width, and opens AccountEditor.
		if (true == this.accInfo.getMultiAccountManage()) {
			
			ViewGroup.LayoutParams params = ((Button) actionbar.findViewWithTag("BtnRight")).getLayoutParams();
			params.width = btnWidth;
			((Button) actionbar.findViewWithTag("BtnRight")).setBackgroundResource(DrawableIds.btn_edit);
			((Button) actionbar.findViewWithTag("BtnRight")).setLayoutParams(params);
			
			actionbar.findViewWithTag("BtnRight").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Bundle msgData = new Bundle();
					msgData.putString("FunctionType", "EventManager");
					msgData.putString("FunctionEvent", "AccountEditor");
					msgData.putBundle("Config", new Bundle());
					function.doFunctionEvent(msgData);
				}
			});
		} else {

			actionbar.findViewWithTag("BtnRight").setVisibility(View.GONE);
		}

		// The fingerprint button is kept only when FingerprintSetup.active is true and the product
		// type differs from this value, and it is hidden in every other case.
		if(CommonInfo.productType != 100001){
			if(FingerprintSetup.active)
			{
				ViewGroup.LayoutParams params = ((Button) actionbar.findViewWithTag("FingerBtn")).getLayoutParams();
				params.width = btnWidth;
				((Button) actionbar.findViewWithTag("FingerBtn")).setLayoutParams(params);
				((Button) actionbar.findViewWithTag("FingerBtn")).setBackgroundResource(DrawableIds.btn_finger);
				((Button) actionbar.findViewWithTag("FingerBtn")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle msgData = new Bundle();
						msgData.putString("FunctionType", "EventManager");
						msgData.putString("FunctionEvent", "FingerTouchAccount");
						function.doFunctionEvent(msgData);
					}
				});
			}
			else
				((Button) actionbar.findViewWithTag("FingerBtn")).setVisibility(View.GONE);
		}
		else
			((Button) actionbar.findViewWithTag("FingerBtn")).setVisibility(View.GONE);

		this.setHasOptionsMenu(true);
		// Runs last, after accInfo has been refreshed, and needs contentView, which is set above.
		populateAccountTable();
		
		return this.contentView;
	}
	
	/**
	 * Back is consumed here by returning true after delegating to the activity, and other keys
	 * fall through to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activity.onBackPressed();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
