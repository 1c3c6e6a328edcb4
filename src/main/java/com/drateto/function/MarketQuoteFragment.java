/*
 * Customizes a stock search fragment's action bars and menu rows through the base class's hooks.
 * Both bars use the same simple layout with a scaled, centred title from currentFunctionName. The
 * search bar's back button rebuilds first-layer menu state from aaCat and messages the handler,
 * while the menu bar's back button pops the back stack.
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

/**
 * Menu fragment whose search layout's back button returns to the US quote menu.
 */
public class MarketQuoteFragment extends StockSearchFragment2 {
    @Override
    protected void buildSearchLayout(LayoutInflater inflater, ViewGroup actionbarPanel) {
        View view = inflater.inflate(LayoutRes.actionbar_style_simple, actionbarPanel, false);
        StockDetailHelper.setActionbarColor(view);
        DratetoActionBarButton back = view
                .findViewById(ViewIds.actionbar_left);
        back.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) host).setActionbarBack(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets navigation to layer 1 with function id "US" before the arrays are
                // rebuilt.
                currentLayer = 1;
                currentFunctionId = "US";
                currentFunctionName = languageProperties
                        .getProperty("TYPE_QUOTE_US_TITLE");
                // Fresh arrays sized from aaCat.itemList keep ids and names index-aligned; an
                // empty list gives two empty arrays.
                int size = aaCat.itemList.size();
                functionIds = new String[size];
                functionNames = new String[size];
                for (int i = 0; i < size; i++) {
                    functionIds[i] = aaCat.itemList.get(i).id;
                    functionNames[i] = aaCat.itemList.get(i).name;
                }
                // Sent last, so the fields and arrays are already filled in when message 1 is
                // posted.
                handler.sendEmptyMessage(1);
            }
        });
        // The title text is set once here, from currentFunctionName as it is at build time; the
        // back click changes the field but not this text.
        titleView = view.findViewById(ViewIds.actionbar_title);
        ((DratetoTextView) titleView).setTextSize(DisplayUtil.scaleSize(activity,20));
        ((DratetoTextView) titleView).setGravity(Gravity.CENTER);
        ((DratetoTextView) titleView).setText(currentFunctionName);
        // 16: show custom view
        getSupportActionBar().setDisplayOptions(
                16);
        getSupportActionBar().setCustomView(view);

    }


    @Override
    protected void buildMenuLayout(LayoutInflater inflater, ViewGroup actionbarPanel) {
        View actionbarView = inflater.inflate(LayoutRes.actionbar_style_simple,
                actionbarPanel, false);

        StockDetailHelper.setActionbarColor(actionbarView);
        DratetoActionBarButton back = actionbarView
                .findViewById(ViewIds.actionbar_left);
        back.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) host).setActionbarBack(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the search bar's back button, this one leaves menu state untouched.
                getFragmentManager().popBackStack();
            }
        });

        titleView = actionbarView.findViewById(ViewIds.actionbar_title);
        ((DratetoTextView) titleView).setTextSize(DisplayUtil.scaleSize(activity,20));
        ((DratetoTextView) titleView).setGravity(Gravity.CENTER);
        ((DratetoTextView) titleView).setText(currentFunctionName);
        // 16: show custom view
        getSupportActionBar().setDisplayOptions(
                16);
        getSupportActionBar().setCustomView(actionbarView);

    }

    /**
     * Does nothing, so no per-row binding is added here.
     */
    @Override
    protected void bindItemView(View convertView, int position) {

    }

    @Override
    protected AbsListView.LayoutParams getItemLayoutParams() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the list width and sizes
        // its height to its content.
        return new AbsListView.LayoutParams(-1,-2);
    }

    @Override
    protected int getItemTextColor() {
        return SkinColorUtility.getSkinColor(ThemeColors.g0);
    }

    @Override
    protected int getArrowVisibility() {
        // GONE rather than INVISIBLE, so the hidden arrow takes no space in the row.
        return View.GONE;
    }

    @Override
    protected int getItemLayoutRes() {
        return LayoutRes.item_menu_common_v4;
    }

    @Override
    protected int getItemBackgroundColor(int position) {
        // Ignores position, so every row gets the same light grey background.
        return Color.LTGRAY;
    }
}
