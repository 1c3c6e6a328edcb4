/*
 * Re-exports string resource IDs from the generated R class as constants, so other code can refer
 * to them without importing R.
 */
package app.ui.ids;

import com.drateto.kzh.R;

/**
 * String resources of the trading account rows.
 */
public final class StringIds {
    public static final int ca_ok = R.string.ca_ok;
    public static final int confirm = R.string.confirm;
    public static final int ca_null = R.string.ca_null;
    public static final int ca_overdue = R.string.ca_overdue;
    public static final int ca_short_life = R.string.ca_short_life;
    public static final int ca_recorded = R.string.ca_recorded;
    public static final int sign_in = R.string.sign_in;
    public static final int sign_out = R.string.sign_out;

    /**
     * A private constructor prevents instances; the class only holds constants.
     */
    private StringIds() {
    }
}
