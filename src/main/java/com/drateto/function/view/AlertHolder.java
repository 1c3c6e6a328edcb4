package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;

/**
 * One alert row under a stock of the watch-list grid (FinanceDiagramAdapter's child rows), bound
 * from the alert's Bundle as the list page shows alerts: the condition's name (TYPE), the
 * message and its time (MONTH/DAY HOUR:MINUTE:SECOND). A tap on the name asks to change the
 * alert, a tap on the message to dismiss it; both name the alert's index among its stock's
 * alerts ("childPosition") and its stock (ITEM_CODE).
 */
public class AlertHolder extends RecyclerView.ViewHolder {

    public interface AlertListener {
        void onAlertDeleted(int index, String symbol);

        void onAlertChanged(int index, String symbol);
    }

    private final Activity activity;
    private final AlertListener listener;
    private final TextView nameText;
    private final TextView statusText;
    private final TextView dateText;

    public AlertHolder(View itemView, Activity activity, AlertListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        nameText = (TextView) itemView.findViewById(ViewIds.text_alert_name);
        statusText = (TextView) itemView.findViewById(ViewIds.text_alert_status);
        dateText = (TextView) itemView.findViewById(ViewIds.text_alert_date);
    }

    public void bind(final Bundle alert) {
        nameText.setText(StockDetailHelper.getAlertTypeName(activity, alert.getString("TYPE")));
        statusText.setText(String.format("%s", alert.getString("MESSAGE")));
        dateText.setText(String.format("%s/%s %s:%s:%s", alert.getString("MONTH"), alert.getString("DAY"),
                alert.getString("HOUR"), alert.getString("MINUTE"), alert.getString("SECOND")));
        itemView.findViewById(ViewIds.alert_name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlertChanged(alert.getInt("childPosition"), alert.getString("ITEM_CODE"));
                }
            }
        });
        itemView.findViewById(ViewIds.text_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlertDeleted(alert.getInt("childPosition"), alert.getString("ITEM_CODE"));
                }
            }
        });
    }
}
