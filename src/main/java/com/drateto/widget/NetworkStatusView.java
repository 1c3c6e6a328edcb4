package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar that names the connections that are down: quote, trade (TP), IM and AI (RD2). Each
 * setter takes the connection's name while it is down and null once it is up again; the bar
 * shows the names and hides itself when none is down.
 */
public class NetworkStatusView extends TextView
{
    private String query;
    private String tp;
    private String im;
    private String rd2Smart;

    public NetworkStatusView(Context context)
    {
        super(context);
        init();
    }

    public NetworkStatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFAF0000);
        setTextColor(0xFFFFFFFF);
        update();
    }

    public void setStrQuery(String name)
    {
        query = name;
        update();
    }

    public void setStrTP(String name)
    {
        tp = name;
        update();
    }

    public void setStrIM(String name)
    {
        im = name;
        update();
    }

    public void setStrRD2Smart(String name)
    {
        rd2Smart = name;
        update();
    }

    private void update()
    {
        List<String> down = new ArrayList<String>();
        for (String name : new String[] { query, tp, im, rd2Smart })
        {
            if (name != null && name.length() > 0)
            {
                down.add(name);
            }
        }
        setText(android.text.TextUtils.join("、", down));
        setVisibility(down.isEmpty() ? GONE : VISIBLE);
    }
}
