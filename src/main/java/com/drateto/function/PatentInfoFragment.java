/*
 * Shows a list of patent entries, one text line each, under a custom action bar with a title and a
 * back button. onCreate loads the message properties and text size that onCreateView later reads,
 * so onCreate must run first. The action bar layout depends on CommonInfo.showMode. The list comes
 * from a comma-separated config value that has a built-in default.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class PatentInfoFragment extends BaseFragment2 {
	private View contentRoot = null;
	private int textSize;
	private View backButton;
	private View titleView;
	
	private void initTextSize()
	{
		// The size comes from an integer resource and is scaled later, when each line is fitted.
		textSize = StockDetailHelper.getActivityInteger(activity, DimenIds.patent_frame_context_text_size);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageProperties = CommonUtility.loadMessageProperties(activity);
		initTextSize();
	}


	private View actionBarView = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses a shared layout: its contentView section is hidden below, and patentView is
		// filled instead.
		contentRoot = inflater.inflate(LayoutRes.fragment_system_info_common, container, false);

		// Mode 3 uses the v2 bar with a drawable back icon and a white title. Other modes use the
		// simple bar with a text back button registered with the host activity, which must
		// implement IVariableFunction.
		if(CommonInfo.showMode==3)
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
			backButton = actionBarView.findViewById(IdRes2.left);
			backButton.setBackgroundResource(DrawableRes2.btn_back_2);
			titleView = actionBarView.findViewById(IdRes2.text);
			((TextView)titleView).setTextColor(Color.WHITE);
			((TextView)titleView).setText(LanguageProperties.getProperty("PATENT_TITLE", ""));
		}
		else
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
			StockDetailHelper.setActionbarColor(actionBarView);
			backButton = actionBarView.findViewById(IdRes2.actionbar_left);
			((DratetoActionBarButton)backButton).setText(LanguageProperties.getProperty("BACK", ""));
			((IVariableFunction)activity).setActionbarBack(backButton);
			titleView = actionBarView.findViewById(IdRes2.actionbar_title);
			((DratetoTextView)titleView).setTextSize(DisplayUtil.scaleSize(activity, 20));
			((DratetoTextView)titleView).setGravity(Gravity.CENTER);
			((DratetoTextView)titleView).setText(LanguageProperties.getProperty("PATENT_TITLE", ""));
		}
		// Both layouts share this handler: back pops the fragment back stack.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		// Only the custom view is shown, replacing the standard title and icon display options.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(actionBarView);


		((LinearLayout) contentRoot.findViewById(IdRes2.contentView)).setVisibility(View.GONE);
		LinearLayout patentLayout = contentRoot.findViewById(IdRes2.patentView);
		// The config value is used when present, otherwise the built-in list. Every
		// comma-separated entry, the first included, becomes one line.
		String[] patents = appConfig.getProperty("PATENTS", "本系統已取得之專利如下：,台灣發明第286007號,台灣發明第I-360762號,台灣發明第I-382656號,台灣發明第I-395134號,台灣發明第I-402763號,台灣發明第I-404436號,台灣發明第I-410858號,台灣發明第I-410861號,台灣發明第I-410883號,台灣發明第I-413012號,台灣發明第I-413013號,台灣發明第I-416427號,台灣發明第I-417802號,台灣發明第I-421735號,台灣發明第I-423072號,台灣發明第I-425437號,台灣發明第I-425438號,台灣發明第I-426442號,台灣發明第I-426443號,台灣發明第I-433044號,台灣發明第I-435284號,台灣發明第I-435285號,台灣發明第I-447640號,台灣發明第I-447666號,台灣發明第I-459191號,台灣發明第I-467509號,台灣發明第I-467510號,台灣發明第I-474274號,台灣發明第I-478090號,台灣發明第I-480827號,台灣發明第I-482112號,台灣發明第I-483208號,台灣發明第I-486898號,台灣發明第I-488114號,台灣發明第I-488115號,台灣發明第I-488137號,台灣發明第I-488138號,台灣發明第I-494883號,台灣發明第I-496100號,台灣發明第I-498839號,台灣發明第I-499993號,台灣發明第I-499994號").split(",");
		for(int i = 0; i < patents.length; i++)
		{
			TextView textView = new TextView(activity);
			textView.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			textView.setLayoutParams(lp);
			// Each line is fitted to the full screen width at the scaled resource size, with
			// 5-pixel side margins.
			DisplayUtil.fitText(textView, patents[i], DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, textSize));
			patentLayout.addView(textView);
		}
		return contentRoot;
	}
}
