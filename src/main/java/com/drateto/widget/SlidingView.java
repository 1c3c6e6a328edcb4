package com.drateto.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stock name in a page's title bar that opens and closes a list under it (the group's other
 * stocks): a tap toggles it while sliding is enabled and tells the listener whether it is now
 * open. The arrow after the name shows the state.
 */
public class SlidingView extends LinearLayout
{
    public interface OnSlidingViewListener
    {
        void onSlidingChanged(boolean open);
    }

    private final TextView nameView;
    private final TextView arrowView;
    private OnSlidingViewListener listener;
    private boolean enabled = true;
    private boolean open;

    public SlidingView(Context context)
    {
        this(context, null);
    }

    public SlidingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        arrowView = new TextView(context);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (enabled)
                {
                    setOpen(!open);
                    if (listener != null)
                    {
                        listener.onSlidingChanged(open);
                    }
                }
            }
        });
        showState();
    }

    public void setTextName(String name)
    {
        nameView.setText(name);
    }

    public void setOnSlidingViewListener(OnSlidingViewListener listener)
    {
        this.listener = listener;
    }

    /** false: taps do nothing and no arrow is shown. */
    public void setEnableSliding(boolean enabled)
    {
        this.enabled = enabled;
        showState();
    }

    /** Back to closed without telling the listener (the caller closed the list itself). */
    public void reset()
    {
        setOpen(false);
    }

    public boolean isOpen()
    {
        return open;
    }

    private void setOpen(boolean open)
    {
        this.open = open;
        showState();
    }

    private void showState()
    {
        arrowView.setText(!enabled ? "" : open ? " ▲" : " ▼");
    }
}
