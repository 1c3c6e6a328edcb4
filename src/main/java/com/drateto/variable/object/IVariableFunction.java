package com.drateto.variable.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * The host activity's data services as pages see them (MainActivity): the action-bar back button,
 * code conversions of the trading platform, the saved watch lists, the login hooks, and the
 * search page.
 */
public interface IVariableFunction
{
    /** Makes view the action bar's back button. */
    void setActionbarBack(Object view);

    String Convert9903Uto9907U(Context context, String data, String key);

    String Convert9907Dto9903D(Context context, String data, String key);

    String Convert9907Dto9903D(Context context, String data, String key, boolean flag);

    String getCustomStockDataV3(Context context);

    String getDelStock(Context context, String code);

    void updateToPhoneDatabase(Context context, String productId, String name);

    void updateAndSaveData(Context context, String productName, String prodID, String issueType);

    void saveExceptionReportContent(String content);

    Intent getMainIntent();

    boolean isFirstMobileAuthorize();

    void setFirstMobileAuthorize(boolean first);

    boolean isWaitForDeclaration();

    void setWaitForDeclaration(boolean wait);

    void doDratetoLogin(Activity activity, ILoginFlowCallback callback);

    void setLoginView(LinearLayout view, String text);

    void setUseCustomLeftMenu(boolean customLeftMenu);

    void openSearchPage(CommonSearchInterface searchInterface, String text, int sidetype);
}
