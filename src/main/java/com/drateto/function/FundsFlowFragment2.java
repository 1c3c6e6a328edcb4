/*
 * Adds its own action bar, with a back button, a rotate button and a title, on top of the
 * funds-flow content built by FundsFlowFragment. onAttach takes the title from fragmentArgs and
 * clears screenMode before any view exists. onCreateView first builds the inherited content and
 * then installs the bar. The rotate button asks progressHelper to open the landscape event for the
 * current marketType, and onResume requests data only while the "TACO" socket is connected.
 */
package com.drateto.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.appcompat.app.ActionBar;

import app.calnodex.NetworkManager;
import skin.theme.color.data.constants.ThemeColors;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

/**
 * 資金流向
 *
 */
public class FundsFlowFragment2 extends FundsFlowFragment {

    private View backButton;

    private ImageView rotateButton;

    private String functionName;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here so it is already set when onCreateView uses it as the title.
        functionName = fragmentArgs.getString("FunctionName");
        screenMode = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // The inherited content is built first, so fields set up by the superclass are ready
        // before the listeners below use them.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View actionbar = inflater.inflate(LayoutRes.actionbar_style_image, container, false);
        backButton = actionbar.findViewById(ViewIds.actionbar_left);
        ((DratetoActionBarButton) backButton).setText(LanguageProperties.getProperty("BACK",""));
        ((IVariableFunction) activity).setActionbarBack(backButton);

        StockDetailHelper.applyActionBarStyle(actionbar);

        rotateButton = (ImageView)actionbar.findViewById(ViewIds.actionbar_right);
        rotateButton.setImageResource(DrawableIds.ic_screen_rotate);
		rotateButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.actionBarButtonBackground));
        rotateButton.setContentDescription("旋轉按鈕");
        if (CommonInfo.showMode == 0) {
            // This runs after the skin background is set, so in show mode 0 the transparent
            // selector replaces it.
            rotateButton.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
        }

        DratetoTextView actionbarTitle = actionbar.findViewById(ViewIds.actionbar_title);
        actionbarTitle.setTextSize(DisplayUtil.scaleSize(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setText(functionName);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back pops this fragment's back stack entry rather than passing the press to the
                // activity.
                getFragmentManager().popBackStack();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                Bundle config = new Bundle();
                config.putString("MarketType", marketType);

                // Only "01ZZ" gets the POW_FUNDS_FLOW title. Any other market type gets
                // OTC_FUNDS_FLOW.
                if (marketType.equals("01ZZ")) {
                    config.putString("FunctionName", LanguageProperties.getProperty("POW_FUNDS_FLOW"));
                } else {
                    config.putString("FunctionName", LanguageProperties.getProperty("OTC_FUNDS_FLOW"));
                }
                bundle.putString("FunctionEvent", "IndexFundsFlowLandscape");

                bundle.putBundle("Config", config);
                // The event bundle carries FunctionType, FunctionEvent and a nested Config bundle
                // holding MarketType and FunctionName.
                progressHelper.doFunctionEvent(bundle);
            }
        });
        // setDisplayOptions replaces all display flags, so only the custom view set next is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionbar);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Request the funds flow data only while the TACO connection is up
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            // When the socket is down, no request is made on resume.
            requestFunds();
        }
    }
}
