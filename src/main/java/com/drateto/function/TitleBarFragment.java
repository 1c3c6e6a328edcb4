/*
 * Builds a custom header for this subscription screen and routes every back action through one
 * routine. It inflates the header layout, centres the title and sets its size, and wires the left
 * button to goBack. It also removes the percent-based top and bottom margins from the right
 * button. The same goBack runs for the on-screen button and for the hardware back key.
 */
package com.drateto.function;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

/**
 * 自定義 titlebar 元件
 */
public class TitleBarFragment extends SubscriptionPrefectureFragment2 {

    @Override protected void inflateContent(LayoutInflater inflater, ViewGroup container) {

        // Assigns the inherited header field, and every lookup below searches inside this view, so
        // it must be inflated first.
        pageHeaderView = inflater.inflate(LayoutRes.actionbar_style_image, container, false);

        titleView = pageHeaderView.findViewById(ViewIds.actionbar_title);

        ((DratetoTextView) titleView).setTextSize(DisplayUtil.getTextSizePx(activity, 20));

        ((DratetoTextView) titleView).setGravity(Gravity.CENTER);

        // The action-bar colour is applied to the whole header after the title has been styled.
        StockDetailHelper.setActionbarColor(pageHeaderView);

        DratetoActionBarButton btn = pageHeaderView.findViewById(ViewIds.actionbar_left);

        // The empty-string default means a missing "BACK" entry gives a blank label rather than
        // null.
        btn.setText(messageProperties.getProperty("BACK", ""));

        ((IVariableFunction) activity).setActionbarBack(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        // settingButton is inherited; the cast below assumes its layout params are
        // PercentRelativeLayout params, otherwise a ClassCastException is thrown.
        settingButton = pageHeaderView.findViewById(ViewIds.actionbar_right);

        settingButton.setContentDescription("申購鬧鐘");

        androidx.percentlayout.widget.PercentRelativeLayout.LayoutParams layoutParams = (androidx.percentlayout.widget.PercentRelativeLayout.LayoutParams) settingButton.getLayoutParams();

        // With both vertical margin percentages at zero, the button is no longer inset from the
        // top and bottom of the header.
        layoutParams.getPercentLayoutInfo().topMarginPercent = 0;

        layoutParams.getPercentLayoutInfo().bottomMarginPercent = 0;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * When getBackStackEntryCount() reports 0, switches to "Menu" with Back=false instead of calling
     * popBackStack().
     */
    private void goBack() {
        if(getFragmentManager().getBackStackEntryCount() == 0) {
            Bundle args = new Bundle();
            args.putBoolean("Back", false);
            openFunction("Menu", args);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Only the ACTION_DOWN of the back key is handled, and returning true consumes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (e.getAction() == KeyEvent.ACTION_DOWN)) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }
}
