/*
 * Each constant repeats the matching R.color id. The order code can then take its colour ids from
 * this one class instead of from R itself.
 */
package app.ui.ids;

import com.drateto.kzh.R;

/**
 * Colour resources of the order and speed-order pages.
 */
public final class ColorIds {
    public static final int green = R.color.green;
    public static final int red = R.color.red;
    public static final int white = R.color.white;
    public static final int order_page_background_buy = R.color.order_page_background_buy;
    public static final int order_page_background_sell = R.color.order_page_background_sell;
    public static final int order_page_background_none = R.color.order_page_background_none;
    public static final int speedorder_hotkey_text_normal_color = R.color.speedorder_hotkey_text_normal_color;
    public static final int speedorder_hotkey_text_pressed_color = R.color.speedorder_hotkey_text_pressed_color;
    public static final int speedorder_tooltip_background = R.color.speedorder_tooltip_background;

    /**
     * The private constructor keeps this class to constants only.
     */
    private ColorIds() {
    }
}
