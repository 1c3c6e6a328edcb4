/*
 * Re-exports five R.anim ids as constants, so callers refer to these animations through this class
 * rather than through R.
 */
package com.drateto.function;

/**
 * Animation resource ids (res/anim), loaded with AnimationUtils.loadAnimation.
 */
public final class AnimRes {
    public static final int phone_i_anim_bottom_in_300 = R.anim.phone_i_anim_bottom_in_300;
    public static final int phone_i_anim_bottom_out_300 = R.anim.phone_i_anim_bottom_out_300;
    public static final int push_fade_in_out = R.anim.push_fade_in_out;
    public static final int push_fade_in_out_v2 = R.anim.push_fade_in_out_v2;
    public static final int rotate_ani = R.anim.rotate_ani;
}
