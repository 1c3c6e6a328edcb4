/*
 * A two-column menu list screen built on Stock. The custom action bar is installed before
 * super.onCreateView builds the list content, and its back button pops the fragment back stack.
 * The remaining overrides supply the hooks Stock asks for: item layout parameters, the item
 * layout, colors and the column count. The per-item binding hook is left empty.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import skin.theme.color.data.constants.ThemeColors;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class MenuListFragment2 extends Stock {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // setup actionbar
        View actionbar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        // The style is applied right after inflation, before the title and button are configured.
        StockDetailHelper.applyActionBarStyle(actionbar);

        DratetoActionBarButton actionbarBack = actionbar.findViewById(ViewIds.actionbar_left);
        actionbarBack.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(actionbarBack);

        actionbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the back stack entry instead of finishing the activity.
                MenuListFragment2.this.getFragmentManager().popBackStack();
            }
        });

        DratetoTextView actionbarTitle = actionbar.findViewById(ViewIds.actionbar_title);
        actionbarTitle.setTextSize(DisplayUtil.scaleSize(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setText(languageProperties.getProperty("DECISION_FRAME_TITLE", ""));

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionbar);

        // Build the content view through super.onCreateView()
        view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    protected void onItemBound(final View itemView, final int position) {
        // Nothing to bind
    }


    @Override
    public AbsListView.LayoutParams createItemLayoutParams() {
        // Items fill the column width, and their height follows their content.
        return new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemLayoutRes() {
        return LayoutRes.item_menu_common_v4;
    }

    @Override
    public int getItemColumnHeight() {
        // Returns the same skin color value as getItemPaddingColor.
        return SkinColorUtility.getSkinColor(ThemeColors.menuItemColor);
    }


    @Override
    protected int getItemPaddingColor() {
        return SkinColorUtility.getSkinColor(ThemeColors.menuItemColor);
    }

    @Override
    public int getColumnCount() {
        // A fixed two columns. getDividerColor gives the same light gray for either column index.
        return 2;
    }

    @Override
    public int getDividerColor(int column) {
        return Color.LTGRAY;
    }
}
