/*
 * Shows a static help screen about offline push, made of a custom action bar and three indented
 * paragraphs. onCreate loads the language properties and the base text size that onCreateView
 * later reads to build both parts. Which action bar is built depends on CommonInfo.showMode, but
 * both kinds share one back handler that pops the fragment back stack.
 */
package com.drateto.function;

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

/**
 * Offline push help screen: an action bar with a back button and title, and three description
 * paragraphs, all taken from languageProperties.
 */
public class OfflinePushDescriptionFragment extends BaseFragment2
{
	/**
	 * Holds whichever back control the chosen action bar layout provides, so one click listener
	 * can be attached after either branch.
	 */
	private View backButton;
	private View rootView = null;
	private View actionBarView = null;
	
	/**
	 * Read once in onCreate and applied, after scaling, to all three description items.
	 */
	private int descriptionTextSize;
	private TextView item1View;
	private TextView item2View;
	private TextView item3View;
	
	private void initTextSize()
	{		
		// The dimen value is kept unscaled here and scaled for the device with scaleSize when
		// each item is sized.
		descriptionTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.offline_push_description_context_text_size);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Loaded here because every label and paragraph in onCreateView is read from it; a missing
		// key falls back to an empty string.
		languageProperties = CommonUtility.loadMessageProperties(activity);		
		initTextSize();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(LayoutRes.fragment_system_info_common, container, false);
		// Mode 3 uses the v2 bar with a drawable back button and a white title. Any other mode
		// uses the simple bar, tinted by setActionbarColor, with a text back button that is also
		// registered with the activity through IVariableFunction.
		if(CommonInfo.showMode == 3)
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
			//返回
			backButton = actionBarView.findViewById(ViewIds.left);
			backButton.setBackgroundResource(DrawableIds.btn_back_2);
			// title
			TextView title_actionbar = actionBarView.findViewById(ViewIds.text);
			title_actionbar.setTextColor(Color.WHITE);
			title_actionbar.setText(languageProperties.getProperty("OFFLINE_PUSH_DESCRIPTION_TITLE", ""));
		}
		else
		{
			actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
			StockDetailHelper.setActionbarColor(actionBarView);
			backButton =  (DratetoActionBarButton) actionBarView.findViewById(ViewIds.actionbar_left);
			((DratetoActionBarButton)backButton).setText(languageProperties.getProperty("BACK", ""));
			((IVariableFunction)activity).setActionbarBack(backButton);
			DratetoTextView titleTextView = actionBarView.findViewById(ViewIds.actionbar_title);
			titleTextView.setTextSize(DisplayUtil.scaleSize(activity, 20));
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setText(languageProperties.getProperty("OFFLINE_PUSH_DESCRIPTION_TITLE", ""));
		}
		
		//返回點擊事件
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both action bar variants end up here, so back always pops the fragment back
				// stack.
				getFragmentManager().popBackStack();
			}
		});
		
		LinearLayout contentView = rootView.findViewById(ViewIds.contentView);
		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM; passing it alone clears the other display options,
		// so only the custom view set on the next line is shown.
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(actionBarView);
		
		//項目一
		item1View = contentView.findViewById(ViewIds.system_info_item1);
		// Each item is fitted with an empty string against the full screen width and the
		// device-scaled size before its real text is set.
		DisplayUtil.fitText(item1View, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, descriptionTextSize));
		// The two full-width ideographic spaces indent the paragraph; if the key is missing only
		// the indent remains.
		item1View.setText("　　" + languageProperties.getProperty("OFFLINE_PUSH_ITEM1", ""));
		
		//項目二
		item2View = contentView.findViewById(ViewIds.system_info_item2);		
		DisplayUtil.fitText(item2View, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, descriptionTextSize));
		item2View.setText("　　" +languageProperties.getProperty("OFFLINE_PUSH_ITEM2", ""));
		
		//項目三
		item3View = contentView.findViewById(ViewIds.system_info_item3);
		DisplayUtil.fitText(item3View, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, descriptionTextSize));
		item3View.setText("　　" +languageProperties.getProperty("OFFLINE_PUSH_ITEM3", ""));
		
		
		return rootView;
	}
}
