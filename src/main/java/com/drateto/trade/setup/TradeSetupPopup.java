package com.drateto.trade.setup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.OrderRecord;

/**
 * 委託前設定: the order settings popup of an order page's action bar. Each switch of the broker's
 * OrderRecord is a check box written to the phone as it is ticked; the page rebuilds its
 * OrderRecord when the popup closes (OnDismissListener).
 */
public class TradeSetupPopup extends PopupWindow {

    public interface OnDismissListener {
        void dismiss();
    }

    public TradeSetupPopup(final Activity activity) {
        super(activity);
        final String broker = ACCInfo.getInstance().getTPProdID();
        OrderRecord record = new OrderRecord(activity, broker);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.DKGRAY);
        String[] labels = {"使用交易密碼", "使用憑證簽章", "略過委託確認", "快速下單", "下單後清空股票下單資料", "下單後清空期權下單資料"};
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            CheckBox box = new CheckBox(activity);
            box.setText(labels[i]);
            box.setTextColor(Color.WHITE);
            box.setChecked("1".equals(record.getFlag(i)));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    OrderRecord.saveFlag(activity, broker, index, isChecked ? "1" : "0");
                }
            });
            content.addView(box);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** A cancelable popup closes on a touch outside it. */
    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
        setFocusable(cancelable);
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.dismiss();
            }
        });
    }
}
