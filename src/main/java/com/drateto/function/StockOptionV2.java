/*
 * Lists menu entries read from two string arrays and, on a tap, opens the matching function screen
 * or, for `SOS`, a dialog of names. Building the view also requests a tree for list codes 254 and
 * 255 and stores the parsed result in `CommonInfo`. `showOptionList` then reads that shared tree,
 * falling back to app config values when the tree is absent or the product type is 100001.
 * Choosing a name in the dialog opens `StockOptionListV2` with a `WarrantParameter` holding the
 * matching code.
 */
package com.drateto.function;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.ACTree;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.WarrantParameter;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.MenuListAdapter;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

public class StockOptionV2 extends BaseFragment2 {
	/**
	 * The list code passed to the tree lookups in `showOptionList`; it matches the first code
	 * requested in `loadAcTree`.
	 */
	public static String listCode = "254";
	private String[] menuNames;
	private String[] menuCodes;
	
	/**
	 * Filled from the tree on every `showOptionList` call, but from config only while still null,
	 * so config values are read once per fragment instance.
	 */
	private String[] securityCodes;
	private String[] securityNames;
	private String[] defaultCodes;
	
	private MessageDialog listDialog;
	ListView listView;
	LinearLayout rootLayout;
	
	/**
	 * Menu codes from `MENU_I18_Code2` must match these names exactly, or `valueOf` in the item
	 * click handler throws; `RISK_HEDGING` reaches the default branch and does nothing.
	 */
	enum FunctionList{
		SOS,
		SOT,
		WARRANT_FILTER,
		WARRANT_CALCULATOR,
		WARRANT_HOT,
		RISK_HEDGING,
	}

	/**
	 * Loads the text and config properties before `onCreateView` and `showOptionList` read them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    languageProperties = CommonUtility.loadMessageProperties(activity);
	    appConfig = CommonUtility.getConfigProperties(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		progressDialog.setBottomMenuEnable(true);
		
		// A list position indexes both arrays, so names and codes must have the same length and
		// order.
		menuNames = getStringArray("MENU_I18_Name2");
		menuCodes = getStringArray("MENU_I18_Code2");

		for (int i = 0; i < menuNames.length; i++) {
		}

		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.LIST_BACKGROUND));
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		

		View actionbarView = inflater.inflate(R.layout.actionbar_style_simple, container, false);
		// 16 is the action bar show-custom flag used alone, so only the custom view is displayed.
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(actionbarView);
		DratetoTextView actionbarTitle = actionbarView.findViewById(R.id.actionbar_title);
		actionbarTitle.setTextSize(DisplayUtil.scaleSize(activity, 20));
		actionbarTitle.setGravity(Gravity.CENTER);
		actionbarTitle.setText(languageProperties.getProperty("STOCK_INFO_TITLE"));
		StockDetailHelper.setActionbarColor(actionbarView);
		
		DratetoActionBarButton btnBack = actionbarView.findViewById(R.id.actionbar_left);
		btnBack.setText(languageProperties.getProperty("BACK", ""));
		((IVariableFunction) activity).setActionbarBack(btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StockOptionV2.this.getFragmentManager().popBackStack();
			}
		});
		
		LinearLayout.LayoutParams parm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the list take the remaining height of the vertical root layout.
		parm1.weight = 1;
		
		MenuListAdapter adpCon = new MenuListAdapter(activity, menuNames);
		listView = new ListView(activity);
		listView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.LIST_BACKGROUND));
		listView.setContentDescription("ListView");
		listView.setAdapter(adpCon);
		// A transparent cache color hint keeps the skin background visible while scrolling.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(1);
		listView.setDivider(activity.getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String data = menuCodes[position];
				final String title = menuNames[position];

				switch (FunctionList.valueOf(data)) {
				case SOS:
					showOptionList(title, data);
					break;
				case SOT:
					Bundle args = new Bundle();
					args.putString("title", title);
					openFunction("StockOptionTarget", args);
					break;
				case WARRANT_FILTER:
					Bundle warrantfilter = new Bundle();
					warrantfilter.putString("title", title);
					openFunction("WarrantFilter", warrantfilter);
					break;
				case WARRANT_CALCULATOR:
					Bundle stockoptioncalculator = new Bundle();
					stockoptioncalculator.putString("title", title);
					openFunction("StockOptionCalculator", stockoptioncalculator);
					break;
				case WARRANT_HOT:
					Bundle warrantpopularrank = new Bundle();
					warrantpopularrank.putString("title", title);
					openFunction("WarrantPopularRank", warrantpopularrank);
					break;
				default:
					break;
				}
			}
		});
		rootLayout.addView(listView, parm1);
		loadAcTree();
		return rootLayout;
	}

	/**
	 * The `data` parameter is not read here. Names fill the dialog and a tap uses the same
	 * position in `securityCodes`, so both arrays must align.
	 */
	public void showOptionList(final String title, String data) {
		ACTree tree;
		// Product type 100001 always uses the config path, even when a tree is cached.
		if(CommonInfo.productType != 100001){
			tree = CommonInfo.getAcTree();
		}else{
			tree = null;							
		}
		String security_type = CommonInfo.prodID;
		if (tree != null ) {
			securityCodes = tree.getListCode(security_type, listCode);
			securityNames = tree.getListName(security_type, listCode);
		} else {
			if (securityCodes == null){
				// Config may hold a comma-separated string or a `String[]` object under the same
				// key; the string form is checked first through `getProperty`, which returns null
				// for non-string values.
				if(appConfig.getProperty("SOS_Code") != null){
					securityCodes = appConfig.getProperty("SOS_Code").split(",");
				}else if(appConfig.get("SOS_Code") != null){
					securityCodes = (String[]) appConfig.get("SOS_Code");
				}
			}
			if (securityNames == null){
				if(appConfig.getProperty("SOS_Name") != null){
					securityNames = appConfig.getProperty("SOS_Name").split(",");
				}else if(appConfig.get("SOS_Name") != null){
					securityNames = (String[]) appConfig.get("SOS_Name"); 
				}
			}
			if (defaultCodes == null){
				if(appConfig.getProperty("SOS_DEFAULT") != null){
					defaultCodes =appConfig.getProperty("SOS_DEFAULT").split(",");
				}else if(appConfig.get("SOS_DEFAULT") != null){
					defaultCodes =(String[]) appConfig.get("SOS_DEFAULT");
				}
			}
		}
		listDialog = DialogFactory.DialogBuilder.createListDialog(activity, title, securityNames,
				true, new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String code = "發行劵商：" + securityCodes[position];
						String name = "發行劵商：" + securityNames[position];
						
						// Query type 1 with the selected code is handed to `StockOptionListV2`,
						// and the dialog is closed after the new function opens.
						WarrantParameter filterData = new WarrantParameter();
						filterData.setSecurities(securityCodes[position]);
						filterData.setSendQRYType(1);
						Bundle paramBundle = new Bundle();
						paramBundle.putSerializable("StockOptionParam",
								filterData);
						paramBundle.putString("StockOptionListTitle", name);
						openFunction("StockOptionListV2", paramBundle);
						listDialog.dismiss();
					}
				});
		listDialog.show();
	}
	
	/**
	 * The tree request does not block; `showOptionList` sees the tree only after this callback has
	 * stored it, and until then uses the config fallback.
	 */
	private void loadAcTree(){
		ArrayList<Integer> listCodes = new ArrayList<Integer>();
		ArrayList<Integer> dates = new ArrayList<Integer>();
		listCodes.add(Integer.valueOf(254));
		listCodes.add(Integer.valueOf(255));
		String nowDate = DateUtil.getCurrentDate("yyyyMMdd");
		int nowDataInt = 0;
		// The current date as an 8-digit `yyyyMMdd` string is parsed to an int; an empty or null
		// string uses a fixed constant, and the same date is sent for both list codes.
		if (nowDate != null && !nowDate.equals("")) {
			nowDataInt = Integer.parseInt(nowDate);
		} else {
			nowDataInt = 201608080;
		}
		dates.add(nowDataInt);
		dates.add(nowDataInt);
		
		RDXTelegram.sendGetRequest(RDXTelegram.buildTreeUrl(listCodes, dates), new TelegramCallback() {
			@Override
			public void callback(Response response) {
				// Only a response with status 0 and error code 0 replaces the shared tree;
				// failures leave any earlier tree in place and show the server message.
				if (response.errorCode == 0 && response.status == 0) {
					CommonInfo.setAcTree(RDXParser.parseAcTree(com.drateto.util.ByteUtil.toBytes(response.text)));
				} else {
					ToastUtil.showMessage(activity, "ACtree :" + response.message);
				}
			}
			
			@Override
			public void callbackTimeout() {
				// A timeout also dismisses the progress dialog.
				ToastUtil.showMessage(activity, languageProperties.getProperty("SearchStockOptionOInfoTimeout"));
				progressDialog.dismissProgressDialog();
			}
		});
	}
}
