/*
 * The e-voting code can take these R.string ids from here instead of from R directly.
 */
package app.ui.ids;

import com.drateto.kzh.R;

/**
 * String resources of the e-voting pages.
 */
public final class StringRes {
    public static final int elec_vote_ver = R.string.elec_vote_ver;
    public static final int elec_vote_rwd_ver = R.string.elec_vote_rwd_ver;
    public static final int elec_vote_os_type = R.string.elec_vote_os_type;
    public static final int elec_vote_debug = R.string.elec_vote_debug;

    /**
     * The private constructor keeps this class to constants only.
     */
    private StringRes() {
    }
}
