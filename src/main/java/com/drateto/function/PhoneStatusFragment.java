/*
 * Shows a read-only, scrollable text listing of device, network and connection status under a
 * custom action bar whose back button pops the back stack. onCreate loads the language and config
 * properties and the title, which onCreateView then uses to build the action bar and a black
 * layout holding one TextView inside a ScrollView. The text is built once, when the view is
 * created, from static PhoneInfo and CommonInfo fields plus one line for each socket in
 * NetworkManager, so it is not refreshed while the page stays open.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.calnodex.Connection;
import app.calnodex.NetworkManager;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

/**
 * 手機狀態頁
 */
public class PhoneStatusFragment extends BaseFragment2 {
	/**
	 * Taken from the "functionName" argument and shown as the action bar title.
	 */
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// save property
		languageProperties = CommonUtility.loadMessageProperties(activity);
		// Both property sets are loaded here because onCreateView and buildPhoneStatusText read
		// languageProperties.
		appConfig = CommonUtility.getConfigProperties(activity);
		title = fragmentArgs.getString("functionName");
		String functionID = fragmentArgs.getString("functionID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化 ActionBar
		View actionbar = inflater.inflate(R.layout.actionbar_style_simple, container, false);

		DratetoActionBarButton backBtn = actionbar.findViewById(R.id.actionbar_left);
		backBtn.setText(languageProperties.getProperty("BACK", ""));
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back pops this fragment's manager back stack and does not finish the
				// activity.
				getFragmentManager().popBackStack();
			}
		});

		DratetoTextView titleTxt = actionbar.findViewById(R.id.actionbar_title);
		titleTxt.setTextSize(DisplayUtil.dpToPx(activity, 20));
		titleTxt.setGravity(Gravity.CENTER);
		titleTxt.setText(title);

		// setDisplayOptions with one flag replaces all options, so only the custom view is shown
		// in the action bar.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(actionbar);

		LinearLayout layout = new LinearLayout(activity);
		layout.setBackgroundColor(Color.BLACK);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		ScrollView scrlVw = new ScrollView(activity);
		scrlVw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView txtVw = new TextView(activity);
		// The 10 is raw pixels, not converted from dp like the text size below.
		txtVw.setPadding(10, 0, 0, 0);
		txtVw.setTextColor(Color.WHITE);
		txtVw.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		txtVw.setText(buildPhoneStatusText());

		scrlVw.addView(txtVw);
		layout.addView(scrlVw);
		return layout;
	}

	/**
	 * Each line is a label looked up with an empty default, then its value and a newline; mem and
	 * registrationID show as empty when null, and sdkVersionCode shows as empty when it is 0.
	 */
	private StringBuffer buildPhoneStatusText() {
		StringBuffer buff = new StringBuffer();

		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM1", "")).append(PhoneInfo.countryIso);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM2", "")).append(PhoneInfo.operator);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM3", "")).append(PhoneInfo.operatorName);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM4", "")).append(PhoneInfo.phoneType);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM5", "")).append(PhoneInfo.networkType);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM6", "")).append(PhoneInfo.networkRoaming);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM20", "")).append(CommonInfo.mem != null ? (CommonInfo.mem) : (""));
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM7", "")).append(PhoneInfo.imei);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM8", "")).append(PhoneInfo.sdkVersionCode != 0 ? (PhoneInfo.sdkVersionCode) : (""));
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM9", "")).append(PhoneInfo.imsi);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM10", "")).append(PhoneInfo.bluetooth);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM11", "")).append(PhoneInfo.wifiStatusText);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM12", "")).append(PhoneInfo.airMode);
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM13", "")).append(PhoneInfo.dataRoaming);
		buff.append("\n");

		// Each open connection adds a line of the form "password=shortHostName", and nothing is
		// added when getSockets returns null.
		NetworkManager nm = NetworkManager.peekInstance();
		Connection[] sockets = nm.getSockets();
		if (sockets != null) {
			for (final Connection socket : sockets) {
				buff.append(socket.getPassword()).append("=");
				buff.append(nm.shortHostName(socket.getServerName()));
				buff.append("\n");
			}
		}

		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM15", "")).append(CommonInfo.prodID);
		buff.append("\n");
		// The current time when the view is built, as 14 digits in the pattern yyyyMMddHHmmss.
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM16", "")).append(DateUtil.formatDate("yyyyMMddHHmmss"));
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM17", "")).append(CommonInfo.registrationID != null ? (CommonInfo.registrationID) : (""));
		buff.append("\n");
		buff.append(languageProperties.getProperty("PHONE_STATUS_ITEM19", "")).append(PhoneInfo.clientIp);
		buff.append("\n");

		return buff;
	}
}
