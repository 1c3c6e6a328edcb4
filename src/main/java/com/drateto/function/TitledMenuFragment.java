/*
 * Supplies the hooks that TypeQuoteFragment2 calls to build a plain menu list. Rows are full width
 * and wrap their content, use the item_menu_common_v4 layout and the skin's menu text color, and
 * all share a light gray background, with no extra binding and no arrow. inflateBody only sets up
 * the custom action bar, whose back button pops the fragment back stack, and stores that bar's
 * title view in the inherited titleView field.
 */
package com.drateto.function;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class TitledMenuFragment extends TypeQuoteFragment2 {
	@Override
	protected AbsListView.LayoutParams createItemLayoutParams() {
		return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int getItemLayoutId() {
		return LayoutRes.item_menu_common_v4;
	}

	@Override
	protected int getItemTextColor() {
		return SkinColorUtility.getSkinColor(ThemeColors.menuItemText);
	}

	@Override
	protected int getItemBackground(int position) {
		// The position is ignored, so every row gets the same background.
		return Color.LTGRAY;
	}

	@Override
	protected void bindItemView(View itemLayout, int position) {
	}

	@Override
	protected int getArrowVisibility() {
		return View.GONE;
	}

	@Override
	protected void inflateBody(LayoutInflater inflater, ViewGroup container) {
		View customizedActionbar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
		DratetoActionBarButton actionbarButton = (DratetoActionBarButton) customizedActionbar.
				findViewById(ViewIds.actionbar_left);
		actionbarButton.setText(languageProperties.getProperty("BACK", ""));
		actionbarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		// No title text is set here; the view is only sized and centered.
		titleView = (DratetoTextView) customizedActionbar.findViewById(ViewIds.actionbar_title);
		((DratetoTextView) titleView).setTextSize(DisplayUtil.dpToPx(activity, 20));
		((DratetoTextView) titleView).setGravity(Gravity.CENTER);

		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view is shown in the action bar.
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(customizedActionbar);
	}
}
