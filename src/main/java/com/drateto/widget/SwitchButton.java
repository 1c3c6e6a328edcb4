/*
 * A two-state switch that shows its state by making either the on_* child views or the off_* child
 * views visible, never by a stored flag, so the views themselves are the state. initView picks one
 * layout from a global mode, a Phone_Style string resource and flags set beforehand, inflates it
 * into this view, then either fixes a locked state or wires each on-side view to switchToOff and
 * each off-side view to switchToOn. switchToOn and switchToOff swap visibility and notify the
 * CheckedChangeListener, while showOnState and showOffState swap it silently. setenable infers the
 * current side from visibility, then swaps in lock backgrounds and routes clicks to the
 * LockedClickListener, or undoes that.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.function.LayoutRes;

/**
 * This is an on/off switch drawn by showing one of two view sets, on_* or off_*, and hiding the
 * other. Drateto mode has only the on_bg and off_bg backgrounds.
 */
public class SwitchButton extends LinearLayout {

    /**
     * Both flags are only ever set to true, and only in initView, so calling initView a second
     * time cannot clear them; every later method branches on dratetoMode to decide which child ids
     * it may touch.
     */
    private boolean style3 = false, dratetoMode = false;

    /**
     * Called only from switchToOn and switchToOff, never from the show*State methods; with no
     * listener set, state changes go unreported.
     */
    private CheckedChangeListener checkedChangeListener;
    /**
     * Reached only through notifyLockedClick, whose handlers are installed by setenable(false)
     * outside drateto mode.
     */
    private LockedClickListener lockedClickListener;

    /**
     * inflate with a non-null root attaches the layout to that root and returns the root, so this
     * ends up referring to the switch itself, with the inflated children beneath it.
     */
    private View rootView;
    /**
     * Used only by setSwitchWidth, which casts it to Activity; initView uses getContext() instead.
     */
    private Context context;
    private boolean titleSize = false;

    /**
     * The on-text fields are cached so setOnText and setSwitchONText can reuse the last size and
     * color; they change only when on_text exists, otherwise they keep these defaults.
     */
    private String onText = "";
    private int onTextColor = Color.WHITE;
    private int onTextSize = 16;

    private String offText = "";
    private int offTextColor = Color.WHITE;
    private int offTextSize = 16;

    /**
     * Read only by initView; the constructors set 0, which leaves the switch clickable.
     */
    private int lockStatus;

    /**
     * Width in dp; 0 means the child widths are left as the layout declares them.
     */
    private int switchWidth=0;

    public interface LockedClickListener {
        void onLockedClick(View view);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isOn);
    }

    private void notifyLockedClick(View view) {
        if (null != lockedClickListener) {
            lockedClickListener.onLockedClick(view);
        }
    }

    /**
     * Defaults to false; like titleSize it only matters if set before initView.
     */
    private boolean screenSize;

    /**
     * For a switch declared in XML, onFinishInflate runs initView during inflation, before code
     * can obtain a reference, so the layout flags and lockStatus stay at their defaults.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.lockStatus = 0;
    }

    /**
     * A switch built here has no children until the caller sets any flags and then calls initView.
     */
    public SwitchButton(Context context) {
        super(context);
        this.context = context;
        this.lockStatus = 0;
    }

    /**
     * rootView is assigned only here, and every other method dereferences it. Calling any of them
     * before initView throws NullPointerException. onFinishInflate calls this for XML-inflated
     * views; a switch built with the one-argument constructor must call it itself. setScreenSize,
     * setTitleSize and setLockStatus take effect only if called before this runs.
     */
    public void initView() {
        // showMode is read once per initView call, so later changes to it do not affect a switch
        // that is already built.
        if (CommonInfo.showMode==3) {
            this.dratetoMode = true;
        }

        if (getContext().getString(ResourceIds.Phone_Style).equals("3")) {
            this.style3 = true;
        }
        // Layout precedence is dratetoMode, then screenSize, then titleSize, then style3, then the
        // default. Only the first true flag counts.
        if (true == this.dratetoMode) {
            // Each call inflates a fresh copy of the layout into this view, so a second initView
            // call adds a second set of children.
            this.rootView =  inflate(getContext(), LayoutRes.drateto_switch_button, this);
        }else if (true == this.screenSize) {
            this.rootView =  inflate(getContext(), LayoutRes.switch_button2, this);
        }else if (this.titleSize) {
            this.rootView =  inflate(getContext(), LayoutRes.switch_button3_title, this);
        }else if (this.style3) {
            this.rootView =  inflate(getContext(), LayoutRes.switch_button3, this);
        }else {
            this.rootView =  inflate(getContext(), LayoutRes.switch_button, this);
        }

        if (true == dratetoMode) {
            // The drateto layout gets a fixed 60 by 40 dp box; the cast requires the context to be
            // an Activity, otherwise a ClassCastException is thrown here.
            this.rootView.findViewById(ViewIds.switch_layout).getLayoutParams().width = DisplayUtil.dpToPx((Activity) getContext(), 60);
            this.rootView.findViewById(ViewIds.switch_layout).getLayoutParams().height = DisplayUtil.dpToPx((Activity) getContext(), 40);
        }

        // lockStatus 1 fixes the on state, 2 the off state; any other value makes the switch clickable
        if (1 == lockStatus) {
            // A locked switch gets no click handlers at all, so clicks change nothing and neither
            // listener fires.
            if (true == dratetoMode) {
                this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.VISIBLE);
                this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
            }else {
                this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.VISIBLE);
                this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.VISIBLE);
                this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.GONE);
            }
        }else if (2 == lockStatus) {
            if (true == dratetoMode) {
                this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.VISIBLE);
            }else {
                this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.VISIBLE);
                this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.VISIBLE);
            }
        }else {
            // The unlocked case sets no visibility, so the starting state is whatever the inflated
            // layout declares until showOnState or showOffState is called.
            if (true == dratetoMode) {
                this.rootView.findViewById(ViewIds.on_bg).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOff();
                    }
                });
                this.rootView.findViewById(ViewIds.off_bg).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOn();
                    }
                });
            }else {
                // Every view on the on side leads to switchToOff and every view on the off side to
                // switchToOn, so a tap always moves to the opposite state; e.g. tapping on_ball
                // while on hides on_bg and on_layout, shows off_bg and off_layout, and reports
                // false.
                this.rootView.findViewById(ViewIds.on_bg).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOff();
                    }
                });
                this.rootView.findViewById(ViewIds.on_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOff();
                    }
                });
                // When style3 is set, the text views get no handler of their own here, and a tap
                // on them is handled, if at all, by whatever handler an enclosing view has.
                if (!style3) {
                    this.rootView.findViewById(ViewIds.on_text).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchToOff();
                        }
                    });
                }
                this.rootView.findViewById(ViewIds.on_ball).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOff();
                    }
                });

                this.rootView.findViewById(ViewIds.off_bg).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOn();
                    }
                });
                this.rootView.findViewById(ViewIds.off_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOn();
                    }
                });
                if (!style3) {
                    this.rootView.findViewById(ViewIds.off_text).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchToOn();
                        }
                    });
                }
                this.rootView.findViewById(ViewIds.off_ball).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOn();
                    }
                });
            }
        }
    }

    /**
     * The current text size is kept; only text and color change.
     */
    public void setOffText(String offText, int offTextColor) {
        updateOffText(offText, offTextColor, this.offTextSize);
    }

    public void updateOffText(String offText, int offTextColor, int offTextSize) {
        // If the layout has no off_text, nothing is stored, so the cached text, color and size
        // keep their old values while a layout pass is still requested.
        if (rootView.findViewById(ViewIds.off_text)!=null) {
            this.offText = offText;
            this.offTextColor = offTextColor;
            this.offTextSize = offTextSize;

            ((TextView) this.rootView.findViewById(ViewIds.off_text)).setText(this.offText);
            ((TextView) this.rootView.findViewById(ViewIds.off_text)).setTextColor(this.offTextColor);
            ((TextView) this.rootView.findViewById(ViewIds.off_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.offTextSize);
        }

        // A new text or size can change the measured width, hence a layout request as well as a
        // redraw.
        requestLayout();
        postInvalidate();
    }

    /**
     * Same as setOffText, but for the on side, keeping the current on-text size.
     */
    public void setOnText(String onText, int onTextColor) {
        updateOnText(onText, onTextColor, this.onTextSize);
    }

    public void updateOnText(String onText, int onTextColor, int onTextSize) {
        // Mirrors updateOffText for the on side: without on_text the cache stays unchanged.
        if (rootView.findViewById(ViewIds.on_text)!=null) {
            this.onText = onText;
            this.onTextColor = onTextColor;
            this.onTextSize = onTextSize;

            ((TextView) this.rootView.findViewById(ViewIds.on_text)).setText(this.onText);
            ((TextView) this.rootView.findViewById(ViewIds.on_text)).setTextColor(this.onTextColor);
            ((TextView) this.rootView.findViewById(ViewIds.on_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.onTextSize);
        }

        requestLayout();
        postInvalidate();
    }

    /**
     * This returns null in drateto mode, whose switch is toggled through on_bg and off_bg only.
     */
    public View getOffLayout() {
        if (true == dratetoMode) {
            return null;
        }
        return this.rootView.findViewById(ViewIds.off_layout);
    }

    /**
     * Null in drateto mode for the same reason as getOffLayout.
     */
    public View getOnLayout() {
        if (true == dratetoMode) {
            return null;
        }
        return this.rootView.findViewById(ViewIds.on_layout);
    }

    /**
     * No check of the current state is made, so calling this while already off still reports false
     * to the listener.
     */
    public void switchToOff() {
        if (true == dratetoMode) {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.VISIBLE);
        }else {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.VISIBLE);
        }

        if (null != this.checkedChangeListener) {
            this.checkedChangeListener.onCheckedChanged(false);
        }
    }

    /**
     * Same visibility changes as switchToOff without notifying, for setting the state from code
     * without the listener reacting to it.
     */
    public void showOffState() {
        if (true == dratetoMode) {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.VISIBLE);
        }else {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like switchToOff, this reports true even if the switch already shows on.
     */
    public void switchToOn() {
        if (true == dratetoMode) {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
        }else {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.GONE);
        }

        if (null != this.checkedChangeListener) {
            this.checkedChangeListener.onCheckedChanged(true);
        }
    }

    /**
     * Silent counterpart of switchToOn.
     */
    public void showOnState() {
        if (true == dratetoMode) {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
        }else {
            this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.VISIBLE);
            this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Children declared in XML are inflated before this runs, and initView then adds the
        // chosen layout alongside them.
        super.onFinishInflate();
        this.initView();
    }

    /**
     * Only 1 (fixed on) and 2 (fixed off) have an effect, and only if set before initView.
     */
    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setLockedClickedListener(LockedClickListener listener) {
        lockedClickListener = listener;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * This chooses the switch_button2 layout at initView unless drateto mode wins.
     */
    public void setScreenSize(boolean screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * Keeps the current color and size; like setOffText it does nothing when off_text is absent.
     */
    public void setSwitchOFFText(String text) {
        setOffText(text, this.offTextColor);
    }

    public void setSwitchONText(String text) {
        setOnText(text, this.onTextColor);
    }

    /**
     * Must run after initView; dpToPx is given the context cast to Activity.
     */
    public void setSwitchWidth(int width){
        this.switchWidth = width;
        // findViewById returns null for ids missing from the chosen layout, so each side is
        // resized only if all three of its views exist; main is set by both blocks to the same
        // width.
        if (this.rootView.findViewById(ViewIds.on_bg)!=null&&this.rootView.findViewById(ViewIds.on_layout)!=null&&this.rootView.findViewById(ViewIds.main)!=null) {
            // With width 0 the value is stored but no widths change, e.g. setSwitchWidth(60) gives
            // on_bg, on_layout, off_bg, off_layout and main the pixel width of 60 dp.
            if(this.switchWidth != 0){
                this.rootView.findViewById(ViewIds.on_bg).getLayoutParams().width = DisplayUtil.dpToPx((Activity)this.context, this.switchWidth);
                this.rootView.findViewById(ViewIds.on_layout).getLayoutParams().width = DisplayUtil.dpToPx((Activity)this.context, this.switchWidth);
                this.rootView.findViewById(ViewIds.main).getLayoutParams().width = DisplayUtil.dpToPx((Activity)this.context, this.switchWidth);
            }
        }
        if (this.rootView.findViewById(ViewIds.off_bg)!=null&&this.rootView.findViewById(ViewIds.off_layout)!=null&&this.rootView.findViewById(ViewIds.main)!=null) {
            if(this.switchWidth != 0){
                this.rootView.findViewById(ViewIds.off_bg).getLayoutParams().width = DisplayUtil.dpToPx((Activity)this.context, this.switchWidth);
                this.rootView.findViewById(ViewIds.off_layout).getLayoutParams().width = DisplayUtil.dpToPx((Activity)this.context, this.switchWidth);
                this.rootView.findViewById(ViewIds.main).getLayoutParams().width = DisplayUtil.dpToPx((Activity)this.context, this.switchWidth);
            }
        }
        // Layout params are edited in place, so a layout pass is needed for the new widths to
        // apply.
        requestLayout();
        postInvalidate();
    }
    /**
     * This chooses the switch_button3_title layout at initView unless drateto mode or screenSize
     * wins.
     */
    public void setTitleSize(boolean titleSize){
        this.titleSize = titleSize;
    }

    /**
     * In drateto mode, enabling only restores the click handlers; the visible state is left as it
     * is. In other layouts, the lock backgrounds are swapped for the normal ones and the ball
     * drawable is reset.
     */
    public void setenable(boolean enable) {
        if (enable) {
            if (true == dratetoMode) {
                this.rootView.findViewById(ViewIds.on_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOff();
                    }
                });
                this.rootView.findViewById(ViewIds.off_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOn();
                    }
                });
            }else {
                // The side is inferred from visibility; checking lock_on_bg covers a switch that
                // was disabled while on, and checking on_bg covers one that is still enabled, e.g.
                // enabling twice keeps it on.
                if (this.rootView.findViewById(ViewIds.lock_on_bg).getVisibility() == View.VISIBLE || this.rootView.findViewById(ViewIds.on_bg).getVisibility() == View.VISIBLE) {
                    this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
                    this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.GONE);
                } else {
                    this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
                    this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.GONE);
                }

                // Every non-drateto layout must contain lock_on_bg, lock_off_bg and both balls,
                // since findViewById results here are used without null checks.
                this.rootView.findViewById(ViewIds.lock_off_bg).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.lock_on_bg).setVisibility(View.GONE);
                (this.rootView.findViewById(ViewIds.off_ball)).setBackgroundResource(TrendIcons.btn_switch_ball3);
                (this.rootView.findViewById(ViewIds.on_ball)).setBackgroundResource(TrendIcons.btn_switch_ball3);
                if (!style3) {
                    this.rootView.findViewById(ViewIds.on_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchToOff();
                        }
                    });
                    this.rootView.findViewById(ViewIds.off_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchToOn();
                        }
                    });
                }

                // These replace the locked-click handlers; on_bg and off_bg are not rewired
                // because disabling only hid them, so they keep whatever handler initView gave
                // them.
                this.rootView.findViewById(ViewIds.off_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOn();
                    }
                });
                this.rootView.findViewById(ViewIds.on_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOff();
                    }
                });
                this.rootView.findViewById(ViewIds.off_ball).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOn();
                    }
                });
                this.rootView.findViewById(ViewIds.on_ball).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchToOff();
                    }
                });
            }
        } else {
            // Disabling in drateto mode only drops the handlers, so lockedClickListener is never
            // notified in that mode.
            if (true == dratetoMode) {
                // Clearing the handlers leaves the visible state unchanged; enabling installs them
                // again.
                this.rootView.findViewById(ViewIds.on_bg).setOnClickListener(null);
                this.rootView.findViewById(ViewIds.off_bg).setOnClickListener(null);
            }else {
                // lock_on_bg is checked too so that disabling a switch that is already disabled
                // and on still finds the on side.
                if (this.rootView.findViewById(ViewIds.on_bg).getVisibility() == View.VISIBLE || this.rootView.findViewById(ViewIds.lock_on_bg).getVisibility() == View.VISIBLE) {
                    this.rootView.findViewById(ViewIds.lock_on_bg).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.on_layout).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.lock_off_bg).setVisibility(View.GONE);
                    // While locked, the ball, layout and text report to lockedClickListener
                    // instead of toggling.
                    this.rootView.findViewById(ViewIds.on_ball).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyLockedClick(v);
                        }
                    });
                    this.rootView.findViewById(ViewIds.on_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyLockedClick(v);
                        }
                    });
                } else {
                    // Disabling while off shows the off lock background beside off_layout, and the
                    // off-side ball and layout report to lockedClickListener.
                    this.rootView.findViewById(ViewIds.lock_on_bg).setVisibility(View.GONE);
                    this.rootView.findViewById(ViewIds.lock_off_bg).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.off_layout).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.off_ball).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyLockedClick(v);
                        }
                    });
                    this.rootView.findViewById(ViewIds.off_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyLockedClick(v);
                        }
                    });
                }

                // This must come after the check above, which reads on_bg's visibility; hiding it
                // first would make every switch lock on the off side.
                this.rootView.findViewById(ViewIds.on_bg).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.off_bg).setVisibility(View.GONE);
                (this.rootView.findViewById(ViewIds.off_ball)).setBackgroundResource(TrendIcons.btn_switch_lock_ball3);
                (this.rootView.findViewById(ViewIds.on_ball)).setBackgroundResource(TrendIcons.btn_switch_lock_ball3);
                // Without style3 the texts also report locked clicks, replacing the toggling
                // handlers set by initView or by enabling.
                if (!style3) {
                    this.rootView.findViewById(ViewIds.on_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyLockedClick(v);
                        }
                    });
                    this.rootView.findViewById(ViewIds.off_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyLockedClick(v);
                        }
                    });
                }
            }
        }
    }
}
