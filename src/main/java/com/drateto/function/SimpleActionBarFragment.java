/*
 * Replaces the inherited content inflation with the simple action bar layout: it colours the bar,
 * gives the title a centred 20 dp size, and labels the left button with the localized BACK text
 * before handing that button to the host as its back control.
 */
package com.drateto.function;

import android.view.View;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class SimpleActionBarFragment extends SubscriptionPrefectureAlertFragment {
    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup container) {
        headerView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        StockDetailHelper.setActionbarColor(headerView);
        titleView = headerView.findViewById(ViewIds.actionbar_title);
        ((DratetoTextView) titleView).setTextSize(DisplayUtil.dpToPx(context, 20));
        ((DratetoTextView) titleView).setGravity(Gravity.CENTER);

        // The host context must implement IVariableFunction, or the cast two lines down throws
        // ClassCastException.
        backButton = headerView.findViewById(ViewIds.actionbar_left);
        ((DratetoActionBarButton) backButton).setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) context).setActionbarBack(backButton);
    }

}
