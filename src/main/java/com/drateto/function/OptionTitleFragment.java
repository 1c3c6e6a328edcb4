/*
 * Fills the hooks of OptionTabFragment for a titled list screen: a custom action bar with a back
 * button and the OPTION_TITLE text, full-width wrap-height rows from item_menu_common_v4, skin
 * text color on light gray items, a visible search area, hidden arrows and no extra per-row
 * decoration.
 */
package com.drateto.function;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import skin.theme.color.data.constants.ThemeColors;

public class OptionTitleFragment extends OptionTabFragment {
    @Override
    protected AbsListView.LayoutParams getItemLayoutParams() {
        // Rows fill the list width and take the height their content needs.
        return new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutRes.item_menu_common_v4;
    }

    @Override
    protected int getItemTextColor() {
        return SkinColorUtility.getSkinColor(ThemeColors.itemTextColor);
    }

    @Override
    protected void initLayout(LayoutInflater inflater, ViewGroup container) {
        // The action bar is inflated fresh and installed as the custom view, with back text and
        // title read from languageProperties.
        View actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        StockDetailHelper.setActionbarColor(actionBarView);
        DratetoActionBarButton leftButton = actionBarView.findViewById(ViewIds.actionbar_left);
        leftButton.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });

        DratetoTextView titleView = actionBarView.findViewById(ViewIds.actionbar_title);
        titleView.setTextSize(DisplayUtil.dpToPx(activity, 20));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(languageProperties.getProperty("OPTION_TITLE", ""));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);
    }

    @Override
    protected int getItemBackgroundColor(int position) {
        // Every item uses the same background, whatever its position.
        return Color.LTGRAY;
    }

    @Override
    protected int getSearchVisibility() {
        return View.VISIBLE;
    }

    @Override
    protected int getArrowVisibility() {
        // GONE removes the arrow from layout instead of just hiding it.
        return View.GONE;
    }

    @Override
    protected void decorateItemView(View view, int position) {
        //do nothing
    }
}
