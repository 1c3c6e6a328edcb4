package app.core.trade.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.securities.object.ActiveMessage;
import com.drateto.variable.object.IFunction;

/**
 * Shows the active reports (order/deal reports) the TP trade server pushes, and opens the order
 * page a report belongs to: its market type picks the page (S stock, F futures/options, E foreign
 * stock, G overseas futures), which gets the report under "ActiveMessage" and selects its
 * report tab and account.
 */
public class ActiveMessageHelper {

    /** The order page event of each market type; null for a market with no order page. */
    public static String orderEventOf(ActiveMessage data) {
        switch (data.marketType) {
            case "S": return "SO_Order";
            case "F": return "FO_Order_Future";
            case "E": return "EO_Order";
            case "G": return "GO_Order";
            default: return null;
        }
    }

    /** Opens the order page of the report. The activity must be an IFunction. */
    public static void handleActiveMessage(Activity activity, ActiveMessage data) {
        String event = orderEventOf(data);
        if (event == null || !(activity instanceof IFunction)) {
            return;
        }
        Bundle config = new Bundle();
        config.putParcelable("ActiveMessage", data);
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", event);
        b.putBundle("Config", config);
        ((IFunction) activity).doFunctionEvent(b);
    }

    /**
     * Shows the report in a strip at the top of anchor; tapping it opens the report's order page.
     * A disabled report, or one whose check flag is "N", is not shown.
     */
    public static PopupWindow showActiveMessage(final Activity activity, View anchor, final ActiveMessage data) {
        if (anchor == null || !data.isEnabled() || "N".equalsIgnoreCase(data.detail.checkFlag)) {
            return null;
        }
        TextView text = new TextView(activity);
        text.setPadding(24, 16, 24, 16);
        text.setText(("DEAL".equals(data.command) ? "成交回報 " : "委託回報 ") + data.getAccountKey() + " "
                + data.detail.stockId + " " + data.detail.state);
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                handleActiveMessage(activity, data);
            }
        });
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        return popup;
    }

    /** Tells the user a message for the account is waiting. */
    public static void showNotice(Activity activity, View anchor, String senderAccountId) {
        Toast.makeText(activity, "帳號 " + senderAccountId + " 有新訊息", Toast.LENGTH_LONG).show();
    }
}
