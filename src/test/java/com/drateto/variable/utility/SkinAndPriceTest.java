/*
 * Checks that SkinColorUtility picks colours from prodID and the skin mode, and that button keys
 * give a state-list drawable under every product and mode. It also checks PriceFormatter's rules
 * for prices, volumes, comparisons, ticks and fraction labels. prodID and the skin mode are
 * global, so reset clears the product and restores the default mode after each test.
 */
package com.drateto.variable.utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.drateto.variable.object.CommonInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import skin.theme.color.data.constants.AlternateThemeColors;
import skin.theme.color.data.constants.DefaultThemeColors;
import skin.theme.color.data.constants.SkinMode;
import skin.theme.color.data.constants.ThemeColors;

/** Skin colour tables and price display rules. */
@RunWith(RobolectricTestRunner.class)
public class SkinAndPriceTest {
    @After
    public void reset() {
        CommonInfo.prodID = null;
        CommonInfo.setSkinMode(SkinMode.DEFAULT);
    }

    @Test
    public void skinTablesFollowProductAndMode() {
        // a product outside the themed prefix keeps the default table, whatever the mode
        CommonInfo.prodID = "CHT";
        CommonInfo.setSkinMode(SkinMode.ALTERNATE);
        // For CHT the alternate mode still yields the default table's colour, and an unknown key
        // falls back to black.
        assertEquals(DefaultThemeColors.COLOR_45, SkinColorUtility.getSkinColor(ThemeColors.KEY_49));
        assertEquals(Color.BLACK, SkinColorUtility.getSkinColor("no such key"));

        CommonInfo.prodID = "MTK";
        // For MTK the alternate table is used and an unknown key falls back to white. Switching
        // back to the default mode returns the default table.
        assertEquals(AlternateThemeColors.COLOR_02, SkinColorUtility.getSkinColor(ThemeColors.BACKGROUND));
        assertEquals(Color.WHITE, SkinColorUtility.getSkinColor("no such key"));
        CommonInfo.setSkinMode(SkinMode.DEFAULT);
        assertEquals(DefaultThemeColors.COLOR_01, SkinColorUtility.getSkinColor(ThemeColors.BACKGROUND));
    }

    /** Every caller of the button keys hands the value to setBackgroundResource: a drawable with a distinct disabled state, in both skins. */
    @Test
    public void buttonKeysAnswerADrawableInEverySkin() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        for (String prod : new String[]{"CHT", "MTK"}) {
            for (int mode : new int[]{SkinMode.DEFAULT, SkinMode.ALTERNATE}) {
                CommonInfo.prodID = prod;
                CommonInfo.setSkinMode(mode);
                android.widget.Button button = new android.widget.Button(context);
                // For this key getSkinColor yields a drawable resource id, not a colour. The
                // background must be a StateListDrawable with different entries for enabled and
                // disabled, in all four product and mode pairs.
                button.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.leftButtonColor));
                android.graphics.drawable.StateListDrawable states = (android.graphics.drawable.StateListDrawable) button.getBackground();
                int enabled = states.findStateDrawableIndex(new int[]{android.R.attr.state_enabled});
                // A negated attribute id matches the absence of that state, so this finds the
                // entry used when the button is disabled.
                int disabled = states.findStateDrawableIndex(new int[]{-android.R.attr.state_enabled});
                org.junit.Assert.assertNotEquals(prod + " " + mode, enabled, disabled);
            }
        }
    }

    @Test
    public void pricesKeepTheirMarketsDecimals() {
        // Market 01 pads to two decimals and market 03 drops them; "-" is shown as "--", and
        // volumes get thousands commas.
        assertEquals("612.00", PriceFormatter.formatPrice("01", "612"));
        assertEquals("17850", PriceFormatter.formatPrice("03", "17850.00"));
        assertEquals("--", PriceFormatter.formatPrice("01", "-"));
        assertEquals("1,234,567", PriceFormatter.formatVolume("01", "1234567"));
        // 612 above 600 gives the up colour, compareDeal of the lower 590 against 600 gives -1,
        // and the tick size at 250 is 0.5.
        assertEquals(SkinColorUtility.getSkinColor(ThemeColors.PRICE_UP), PriceFormatter.compare("600", "612"));
        assertEquals(-1, PriceFormatter.compareDeal("590", "600"));
        assertEquals(0.5, PriceFormatter.getTickSize(250), 0);
    }

    /** A fraction-quoted label (denominator 4) of a price between -1 and 0 keeps its minus sign. */
    @Test
    public void fractionLabelOfASmallNegativePriceKeepsItsSign() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // -0.5 has whole part 0 and 0.5 × 4 = 2 quarters, so the label is 0 2/4 with the sign
        // kept. -1.5 likewise gives whole part 1 and 2/4.
        assertEquals("-0 2/4", PriceFormatter.formatPriceLabel(context, "-0.5", "4", -1, null));
        assertEquals("-1 2/4", PriceFormatter.formatPriceLabel(context, "-1.5", "4", -1, null));
    }
}
