package com.drateto.trade.account;

import android.content.Context;
import android.view.View;

/** The account pages' view helper: the views it fills report to their page through Callback. */
public class AccountViewHelper {

    public interface Callback {
        /** A row's data is to be shown in view. */
        void onShowData(Context context, View view, String[] data);

        void onDataChanged(String[] data);

        void onItemSelected(String[] item, View view);

        void onMessage(String first, String second, String third, Object object);

        void onViewAction(View view, String action, boolean isReverse);

        void onViewData(View line, String[] keys);

        void onAlert(String module, String message);
    }
}
