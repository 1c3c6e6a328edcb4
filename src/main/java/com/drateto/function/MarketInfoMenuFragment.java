/*
 * Builds the market-info menu screen: onCreateView sets up a custom action bar with a localized
 * back button and a centered white title, then returns whatever the parent class's onCreateView
 * builds. The other overrides supply fixed styling: one row colour for every position, full-width
 * wrap-height items, a common menu item layout, skin text colour for titles, light grey title
 * backgrounds, and a solid black divider whose height is scaled from 3.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import skin.theme.color.data.constants.ThemeColors;

/**
 * 市場info主選單
 */
public class MarketInfoMenuFragment extends AfterMarketInfoFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The action bar view is configured before super.onCreateView runs. It is then installed
		// with only DISPLAY_SHOW_CUSTOM set, so this layout replaces the default title and home
		// views.
		View backBtn = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
		StockDetailHelper.setActionbarColor(backBtn);

		DratetoActionBarButton backBtn2 = backBtn.findViewById(ViewIds.actionbar_left);
		backBtn2.setText(languageProperties.getProperty("BACK", ""));
		((IVariableFunction) activity).setActionbarBack(backBtn2);
		backBtn2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back pops the top entry of the fragment back stack rather than finishing the
				// activity.
				getFragmentManager().popBackStack();
			}
		});

		// 動態設定標題
		DratetoTextView tv = backBtn.findViewById(ViewIds.actionbar_title);
		tv.setTextColor(Color.WHITE);
		tv.setText(languageProperties.getProperty("MARKET_INFO_TITLE", ""));
		tv.setTextSize(DisplayUtil.scaleSize(activity, 20));
		tv.setGravity(Gravity.CENTER);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(backBtn);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getRowBackgroundColor(int position)
	{
		// The position is ignored, so every row gets the same colour.
		return Color.parseColor("#cecfce");
	}

	@Override
	protected LayoutParams getItemLayoutParams()
	{
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int getItemLayoutRes()
	{
		return LayoutRes.item_menu_common;
	}

	@Override
	protected int getTitleTextColor()
	{
		return SkinColorUtility.getSkinColor(ThemeColors.textColor);
	}

	@Override
	protected int getTitleBackgroundColor(int position)
	{
		return Color.LTGRAY;
	}

	@Override
	protected Drawable getDividerDrawable()
	{
		// All three gradient stops are black, so the divider draws as a solid black bar and the
		// orientation has no visible effect.
		return new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { Color.BLACK, Color.BLACK, Color.BLACK });
	}

	@Override
	protected int getDividerHeight()
	{
		// The height is 3 passed through DisplayUtil.scaleSize for this activity, not used as a
		// raw value.
		return DisplayUtil.scaleSize(activity, 3);
	}

	@Override
	public String getMenuId()
	{
		return "MENU_I9";
	}
}
