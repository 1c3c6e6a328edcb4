/*
 * Shows the system version and agreement screen. onCreate loads localized strings and the text
 * size before the view is built. onCreateView then installs a custom action bar whose back button
 * pops the back stack, and fills the info rows. Rows 1 to 4 and 6 receive app name, product id,
 * version code, version name and OS release text but are hidden. Rows 7 to 9 stay visible and show
 * indented localized text only.
 */
package com.drateto.function;

import java.util.Properties;
import android.app.ActionBar;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class SystemInfoFragment extends BaseFragment
{
	/**
	 * Inflated and returned by onCreateView; the info rows are looked up under its content view.
	 */
	private View rootView = null;
	/**
	 * Loaded once in onCreate. Each lookup below falls back to an empty string for a missing key.
	 */
	private Properties languageProperties;
	private View backButton;
	private View actionBarView = null;
	private TextView versionItem1;
	private TextView versionItem2;
	private TextView versionItem3;
	private TextView versionItem4;
	private TextView versionItem6;
	private TextView versionItem7;
	private TextView versionItem8;
	private TextView versionItem9;
	/**
	 * Read through StockDetailHelper in onCreate and scaled for the activity before each fitText
	 * call.
	 */
	private int textSize;

	private void initTextSize()
	{
		textSize = StockDetailHelper.getActivityInteger(activity, DimenIds.system_version_frame_context_text_size);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before onCreateView, which reads every label and title from these properties.
		languageProperties = CommonUtility.loadMessageProperties(activity);

		initTextSize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(LayoutRes.fragment_system_info_common, container, false);

		// 初始化Action Bar
		if (CommonInfo.showMode == 3)
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
			backButton = actionBarView.findViewById(ViewIds.left);
			backButton.setBackgroundResource(DrawableIds.btn_back_2);

			TextView info_name = actionBarView.findViewById(ViewIds.text);
			info_name.setTextColor(Color.WHITE);
			info_name.setText(languageProperties.getProperty("SYSTEM_AGREEMENT_TITLE", ""));
		} else
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
			backButton = actionBarView.findViewById(ViewIds.actionbar_left);
			((DratetoActionBarButton) backButton).setText(languageProperties.getProperty("BACK", ""));

			DratetoTextView tv = actionBarView.findViewById(ViewIds.actionbar_title);
			tv.setTextSize(DisplayUtil.scaleSize(activity, 20));
			tv.setGravity(Gravity.CENTER);
			tv.setText(languageProperties.getProperty("SYSTEM_AGREEMENT_TITLE", ""));
		}

		// Back pops the fragment back stack instead of finishing the activity.
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getFragmentManager().popBackStack();
			}
		});
		// Only DISPLAY_SHOW_CUSTOM is set, which clears the other display options so the custom
		// view replaces the default title.
		getActionBarCompat().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBarCompat().setCustomView(actionBarView);

		LinearLayout contentLayout = rootView.findViewById(ViewIds.contentView);
		// Rows 1 to 4 and 6 are set to GONE, so they take no space, yet their text is still filled
		// in. Showing one only needs its visibility changed.
		versionItem1 = contentLayout.findViewById(ViewIds.system_info_item1);
		versionItem1.setVisibility(View.GONE);
		// fitText is called with empty text, the full screen width and the scaled textSize before
		// the real text is set.
		DisplayUtil.fitText(versionItem1, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		versionItem1.setText(languageProperties.getProperty("SYSTEM_VERSION_ITEM1", "") //
				+ activity.getString(StringResourceIds.app_name));
		versionItem2 = contentLayout.findViewById(ViewIds.system_info_item2);
		versionItem2.setVisibility(View.GONE);
		DisplayUtil.fitText(versionItem2, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		versionItem2.setText(languageProperties.getProperty("SYSTEM_VERSION_ITEM2", "") //
				+ CommonInfo.prodID);// 程式代碼
		versionItem3 = contentLayout.findViewById(ViewIds.system_info_item3);
		versionItem3.setVisibility(View.GONE);
		DisplayUtil.fitText(versionItem3, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		versionItem3
				.setText(languageProperties.getProperty("SYSTEM_VERSION_ITEM3", "") + CommonInfo.versionCode);// 版本代碼
		versionItem4 = contentLayout.findViewById(ViewIds.system_info_item4);
		versionItem4.setVisibility(View.GONE);
		DisplayUtil.fitText(versionItem4, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		versionItem4.setText(languageProperties.getProperty("SYSTEM_VERSION_ITEM4", "") //
				+ CommonInfo.versionName);// 版本名稱
		versionItem6 = contentLayout.findViewById(ViewIds.system_info_item6);
		versionItem6.setVisibility(View.GONE);
		DisplayUtil.fitText(versionItem6, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		versionItem6.setText(languageProperties.getProperty("SYSTEM_VERSION_ITEM6", "") //
				+ Build.VERSION.RELEASE);// 作業系統版本
		versionItem7 = contentLayout.findViewById(ViewIds.system_info_item7);
		DisplayUtil.fitText(versionItem7, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		// Rows 7 to 9 keep their layout visibility and start with two full-width spaces as an
		// indent before the localized text.
		versionItem7.setText("　　" + languageProperties.getProperty("SYSTEM_VERSION_ITEM7", ""));
		versionItem8 = contentLayout.findViewById(ViewIds.system_info_item8);
		DisplayUtil.fitText(versionItem8, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		versionItem8.setText("　　" + languageProperties.getProperty("SYSTEM_VERSION_ITEM8", ""));
		versionItem9 = contentLayout.findViewById(ViewIds.system_info_item9);
		DisplayUtil.fitText(versionItem9, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
		versionItem9.setText("　　" + languageProperties.getProperty("SYSTEM_VERSION_ITEM9", ""));
		return rootView;
	}
}
