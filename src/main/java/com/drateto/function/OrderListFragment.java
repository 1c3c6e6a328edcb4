/*
 * Configures a FutureFrameListFragment subclass for an order list by answering the base class's
 * hooks: skin-based text and alternating row colors, a 48dp row using item_menu_common_v3, a
 * hidden search area and visible arrows. The base class calls these hooks; this class holds no
 * state of its own. initTitleView builds one of two custom action bars depending on
 * CommonInfo.isUsingOrderScreenV2, installs it, and assigns titleView in both cases.
 */
package com.drateto.function;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;

import skin.theme.color.data.constants.ThemeColors;

public class OrderListFragment extends FutureFrameListFragment {
    @Override
    protected int getItemBackgroundColor(int position) {
        // Returns 0 because each row's background is painted in bindItemView from the skin
        // instead.
        return 0;
    }

    @Override
    protected int getItemTextColor() {
        return SkinColorUtility.getSkinColor(ThemeColors.itemText);
    }

    @Override
    protected void bindItemView(View view, int position) {
        // Row colors alternate by position parity: positions 0 and 2 get rowBackgroundEven, and
        // positions 1 and 3 get rowBackgroundOdd. The color is set on every bind, so a row always
        // matches its current position.
        if (position % 2 == 0) {
            view.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.rowBackgroundEven));
        } else {
            view.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.rowBackgroundOdd));
        }

    }

    @Override
    protected void initTitleView(LayoutInflater inflater, ViewGroup container) {
        View actionbar;
        // The classic layout gets a menu button that toggles the side menu, with the right button
        // hidden. The V2 layout gets a back icon that pops the fragment back stack.
        if (!CommonInfo.isUsingOrderScreenV2) {
            actionbar = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
            Button btn = actionbar.findViewById(ViewIds.left);
            // The button is then made 30dp square with a 5dp left margin, converted to pixels for
            // the current screen density.
            btn.setBackgroundResource(DrawableIds.btn_menu);
            ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(activity, 5);
            ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).width = DisplayUtil.dpToPx(activity, 30);
            ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).height = DisplayUtil.dpToPx(activity, 30);
            ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(activity, 5);
            ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).width = DisplayUtil.dpToPx(activity, 30);
            ((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).height = DisplayUtil.dpToPx(activity, 30);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    functionHost.switchLeftMenu();
                }
            });
            titleView = actionbar.findViewById(ViewIds.text);
            View rightBtn = actionbar.findViewById(ViewIds.right);
            rightBtn.setVisibility(View.GONE);
        } else {
            actionbar = inflater.inflate(LayoutRes.actionbar_style_simple2, container, false);
            ImageView ivActionbarBack = actionbar.findViewById(ViewIds.iv_order_back);
            ivActionbarBack.setBackgroundResource(DrawableIds.btn_back);
            ivActionbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
            // The 14dp title size is converted to pixels and applied with COMPLEX_UNIT_PX, so it
            // is not scaled a second time.
            titleView = actionbar.findViewById(ViewIds.actionbar_title);
            ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
        }
        // Shows the inflated bar as the action bar's custom view, with no home icon and no
        // background drawable.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionbar);
    }

    @Override
    protected AbsListView.LayoutParams getItemLayoutParams() {
        // Rows fill the list width and have a fixed height of 48dp, converted to pixels for the
        // device.
        return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48));
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutRes.item_menu_common_v3;
    }

    @Override
    protected int getSearchLayoutVisibility() {
        return View.GONE;
    }

    @Override
    protected int getArrowVisibility() {
        return  View.VISIBLE;
    }

}
