/*
 * Shows the inherited FundsFlowFragment view in landscape with the action bar hidden. onAttach
 * sets screenMode, and each onResume forces landscape, hides the bar and calls requestFunds only
 * while the "TACO" socket is connected. onDetach puts portrait orientation and the action bar back
 * for the host activity.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import app.calnodex.NetworkManager;

public class LandscapeFragment extends FundsFlowFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().hide();
    }

    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        screenMode = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().show();
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (NetworkManager.peekInstance().isSocketConnected("TACO"))
            requestFunds();
        getSupportActionBar().hide();
    }
}
