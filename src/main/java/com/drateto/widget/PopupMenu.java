package com.drateto.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.R;

/**
 * The actions offered for a stock ({code, name, marketType}) in a small dialog: its quote popup,
 * its detail page, trend and finance analysis, and, where the stock can be ordered
 * (customButtonsEnabled), buy and sell. The caller sets what each button does; text grows with
 * setScale.
 */
public class PopupMenu
{
    public final boolean customButtonsEnabled;
    private final Dialog dialog;
    private final TextView title;
    private final Button quote;
    private final Button detail;
    private final Button trend;
    private final Button finance;
    private final Button buy;
    private final Button sell;
    private float[] normalSizes;

    public PopupMenu(Context context, String[] stock, boolean orderSupported)
    {
        this.customButtonsEnabled = orderSupported;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setText(stock.length > 1 ? stock[1] + " " + stock[0] : stock.length > 0 ? stock[0] : "");
        title.setPadding(24, 24, 24, 24);
        column.addView(title);
        quote = add(context, column, R.string.popup_menu_quote);
        detail = add(context, column, R.string.popup_menu_detail);
        trend = add(context, column, R.string.popup_menu_trend);
        finance = add(context, column, R.string.popup_menu_finance);
        buy = add(context, column, R.string.popup_menu_buy);
        sell = add(context, column, R.string.popup_menu_sell);
        buy.setVisibility(orderSupported ? View.VISIBLE : View.GONE);
        sell.setVisibility(orderSupported ? View.VISIBLE : View.GONE);
        dialog.setContentView(column);
    }

    private static Button add(Context context, LinearLayout column, int text)
    {
        Button button = new Button(context);
        button.setText(text);
        column.addView(button);
        return button;
    }

    /** Text sizes times scale (1 is the normal size). */
    public void setScale(float scale)
    {
        TextView[] views = new TextView[] { title, quote, detail, trend, finance, buy, sell };
        if (normalSizes == null)
        {
            normalSizes = new float[views.length];
            for (int i = 0; i < views.length; i++)
            {
                normalSizes[i] = views[i].getTextSize();
            }
        }
        for (int i = 0; i < views.length; i++)
        {
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSizes[i] * scale);
        }
    }

    public void setOnStockPopupClickListener(View.OnClickListener listener)
    {
        quote.setOnClickListener(listener);
    }

    public void setOnStockDetailClickListener(View.OnClickListener listener)
    {
        detail.setOnClickListener(listener);
    }

    public void setOnTrendAnalysisClickListener(View.OnClickListener listener)
    {
        trend.setOnClickListener(listener);
    }

    public void setOnFinanceAnalysisClickListener(View.OnClickListener listener)
    {
        finance.setOnClickListener(listener);
    }

    /** The buy button (shown when the stock can be ordered). */
    public void setOnUpdateViewClickListener(View.OnClickListener listener)
    {
        buy.setOnClickListener(listener);
    }

    /** The sell button (shown when the stock can be ordered). */
    public void setOnCustomTrendClickListener(View.OnClickListener listener)
    {
        sell.setOnClickListener(listener);
    }

    public void show()
    {
        dialog.show();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
}
