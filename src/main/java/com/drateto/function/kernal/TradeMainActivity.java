/*
 * Abstract main activity for trading builds that implements TradeFunction. For product type
 * 100001, onCreate may show a screen capture notice. That notice reads the stored screenshot
 * setting and a shown-before marker, then either shows a confirm dialog whose buttons save a
 * choice or applies the current screenshot flag directly. Other product types use MainActivity's
 * notice. It also opens a stock detail popup to add a code to the custom list. Its three
 * certificate-step methods all end the CA check through TPLibAdapter.
 */
package com.drateto.function.kernal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.ResourceConstants;
import com.drateto.function.StringResourceIds;
import com.drateto.function.util.PopupDialogs;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.TradeFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DialogFactory;

public abstract class TradeMainActivity extends MainActivity implements TradeFunction {

    @Override
    public void showScreenCaptureNotice(DialogInterface.OnDismissListener dismissListener) {
        // Any other product type uses MainActivity's version and skips everything below.
        if (CommonInfo.productType != 100001) {
            super.showScreenCaptureNotice(dismissListener);
            return;
        }

        // 設定為只顯示一次時，已顯示過就不再顯示
        boolean bShowOnlyOnce = getResources().getBoolean(ResourceConstants.showOnlyOnce);
        PreferenceStore store = new PreferenceStore(this);
        store.open();

        // Only the presence of the key counts, not its stored value.
        boolean hasShow = store.containsKey("hasShowScreenCaptureNotify") ? true : false;
        // The stored SCREENSHOT value wins when present; otherwise the build's default allowance
        // is used.
        boolean isAllowScreenCapture = store.containsKey(SharePreferenceKey.SCREENSHOT) ? store.getBoolean(SharePreferenceKey.SCREENSHOT, isScreenshotAllowedByDefault()) : isScreenshotAllowedByDefault();

        // The dialog appears only when capture is not allowed and either it was never shown or it
        // may repeat; not allowed, shown before, and show-once true goes to applyScreenshotFlag.
        if (!isAllowScreenCapture && (!hasShow || !bShowOnlyOnce)) {
            String message = getResources().getString(StringResourceIds.securities_msg_screen_capture_notify);

            String positiveButtonText = getResources().getString(StringResourceIds.btn_screen_capture_notify_positive);
            String negativeButtonText = getResources().getString(StringResourceIds.btn_screen_capture_notify_negative);


            DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 開放截圖
                    if (isScreenshotAllowedByDefault()) {
                        saveScreenshotSetting(true);
                    } else {
                        saveScreenshotSetting(true);
                    }

                    dialog.dismiss();
                }

            };
            DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button and cancel both save the default allowance: true if the
                    // default allows capture, false otherwise.
                    if (isScreenshotAllowedByDefault()) {
                        saveScreenshotSetting(true);
                    } else {
                        // 不開放截圖
                        saveScreenshotSetting(false);
                    }

                    dialog.dismiss();
                }
            };


            // The HTML message is flattened to plain text for the dialog body.
            Dialog dialog = DialogFactory.createConfirmDialog(this, "系統公告", Html.fromHtml(message).toString(), positiveButtonText, positiveOnClickListener, negativeButtonText, negativeOnClickListener, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (isScreenshotAllowedByDefault()) {
                        saveScreenshotSetting(true);
                    } else {
                        // 不開放截圖
                        saveScreenshotSetting(false);
                    }
                    dialog.dismiss();

                }
            });
            // Touching outside does not close it, but the back key still reaches the cancel
            // listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The width is 70% of the screen, set after show so it applies to the window.
            dialog.getWindow().setLayout((int) (DisplayUtil.getScreenWidth(this) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The marker is written as soon as the dialog shows, whatever the user then picks.
            store.putBoolean("hasShowScreenCaptureNotify", true);
        } else {
            // Without a dialog, the current screenshot flag is applied right away.
            applyScreenshotFlag();
        }
    }


    @Override
    public void addCustomList(String code, String name, Activity act) {
        // Only name and code are set, and an empty bundle is passed.
        STKItem stk = new STKItem();
        stk.name = name;
        stk.code = code;
        Bundle bu = new Bundle();
        PopupDialogs.showStockDetailPopup(act, CommonInfo.function, bu, stk, false);
    }

    /**
     * The certificate step of the trade login is over (MyDrateto's CA dialogs, or the CA reply
     * code 101): the login goes on to the menu.
     */
    public void endCaCheck() {
        TPLibAdapter.getInstance().endCaCheck();
    }

    /** "Not now" with a saved CA serial: the saved certificate stays and the login goes on. */
    public void skipCaApply() {
        TPLibAdapter.getInstance().endCaCheck();
    }

    /**
     * "Apply now": the caller left the "otpBundle" in GlobalParams (= AppInfo), from which the
     * login flow's ShowOTP step opens the host's OTP page once this step ends.
     */
    public void openOtpApply() {
        TPLibAdapter.getInstance().endCaCheck();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only product type 100001 with the resource flag on shows the notice here, with no
        // dismiss listener.
        if (CommonInfo.productType == 100001) {
            if (getResources().getBoolean(ResourceConstants.showScreenCaptureAlertDialog)) {
                showScreenCaptureNotice(null);
            }
        }
    }
}
