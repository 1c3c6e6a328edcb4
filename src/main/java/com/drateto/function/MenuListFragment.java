/*
 * Fills in the hooks of FutureFrameListFragment for a menu list. It builds a custom action bar
 * whose Back button pops the fragment back stack. It gives the rows fixed styling: a light gray
 * background, the skin's text color, full-width rows of wrapped height and a set item layout. It
 * shows the search layout and hides the arrow. bindItemView adds no binding of its own.
 */
package com.drateto.function;

import android.graphics.Color;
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

public class MenuListFragment extends FutureFrameListFragment {

    @Override
    protected void initTitleView(LayoutInflater inflater, ViewGroup drawerListView) {
        View actionbarSimple = inflater.inflate(LayoutRes.actionbar_style_simple, drawerListView, false);

        StockDetailHelper.setActionbarColor(actionbarSimple);

        // The host activity must implement IVariableFunction, or the cast below throws.
        DratetoActionBarButton actionbarBack = actionbarSimple.findViewById(ViewIds.actionbar_left);
        actionbarBack.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(actionbarBack);
        actionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back pops this fragment off the back stack rather than calling the activity's
                // onBackPressed.
                getFragmentManager().popBackStack();
            }

        });

        // Assigns the inherited titleView field. Only size and gravity are set here, not the title
        // text.
        titleView = actionbarSimple.findViewById(ViewIds.actionbar_title);
        ((DratetoTextView) titleView).setTextSize(DisplayUtil.scaleSize(activity, 20));
        ((DratetoTextView) titleView).setGravity(Gravity.CENTER);

        getSupportActionBar().setDisplayOptions(Gravity.CENTER_VERTICAL);
        getSupportActionBar().setCustomView(actionbarSimple);
    }

    @Override
    protected void bindItemView(View convertView, int position) {

    }

    @Override
    protected int getItemBackgroundColor(int position) {
        // Every row gets the same background, whatever its position.
        return Color.LTGRAY;
    }

    @Override
    protected int getItemTextColor() {
        // The text color follows the current skin theme, unlike the fixed background.
        return SkinColorUtility.getSkinColor(ThemeColors.textColor);
    }

    @Override
    protected AbsListView.LayoutParams getItemLayoutParams() {
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutRes.item_menu_common_v4;
    }

    @Override
    protected int getSearchLayoutVisibility() {
        return View.VISIBLE;
    }

    @Override
    protected int getArrowVisibility() {
        return View.GONE;
    }



}
