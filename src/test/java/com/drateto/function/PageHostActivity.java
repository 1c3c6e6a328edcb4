/*
 * Test activity that gives the pages a content root: a FrameLayout whose id is CONTAINER, set
 * after TradeHostActivity's own onCreate. setActionbarBack is the only IVariableFunction member
 * with an effect: it keeps its argument in backButton. Every other member returns null or false or
 * does nothing.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drateto.variable.object.IVariableFunction;

import app.account2.TradeHostActivity;

/**
 * Test host for the quote pages FragmentNavigator opens: TradeHostActivity (the IFunction that
 * records the function events a page sends) with one page container, and the IVariableFunction
 * the pages cast their activity to for the action bar's back button (kept); its data services
 * answer nothing.
 */
public class PageHostActivity extends TradeHostActivity implements IVariableFunction {
    /**
     * Id given to the content frame in onCreate, so code holding this activity can reach the
     * container through findViewById(CONTAINER).
     */
    public static final int CONTAINER = 0x7f0f0001;
    /**
     * The last view passed to setActionbarBack; it stays null until a page calls that method.
     */
    public Object backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws SuperNotCalledException unless super.onCreate is called. The frame set
        // afterwards becomes the content view.
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        setContentView(container);
    }

    @Override public void setActionbarBack(Object view) { backButton = view; }
    /**
     * The conversion and stock-list services answer null, so a page asking this host for data gets
     * nothing back.
     */
    @Override public String Convert9903Uto9907U(Context context, String data, String key) { return null; }
    @Override public String Convert9907Dto9903D(Context context, String data, String key) { return null; }
    @Override public String Convert9907Dto9903D(Context context, String data, String key, boolean flag) { return null; }
    @Override public String getCustomStockDataV3(Context context) { return null; }
    @Override public String getDelStock(Context context, String code) { return null; }
    @Override public void updateToPhoneDatabase(Context context, String productId, String name) { }
    @Override public void updateAndSaveData(Context context, String productName, String prodID, String issueType) { }
    @Override public void saveExceptionReportContent(String content) { }
    /**
     * With no main intent, and flags that always read false because their setters ignore the
     * value, isFirstMobileAuthorize stays false even after setFirstMobileAuthorize(true).
     */
    @Override public Intent getMainIntent() { return null; }
    @Override public boolean isFirstMobileAuthorize() { return false; }
    @Override public void setFirstMobileAuthorize(boolean first) { }
    @Override public boolean isWaitForDeclaration() { return false; }
    @Override public void setWaitForDeclaration(boolean wait) { }
    /**
     * Login does nothing and never invokes the callback, so a flow waiting on it does not
     * continue.
     */
    @Override public void doDratetoLogin(Activity activity, com.drateto.variable.object.ILoginFlowCallback callback) { }
    @Override public void setLoginView(LinearLayout view, String text) { }
    @Override public void setUseCustomLeftMenu(boolean customLeftMenu) { }
    @Override public void openSearchPage(com.drateto.variable.object.CommonSearchInterface searchInterface, String text, int sidetype) { }
}
