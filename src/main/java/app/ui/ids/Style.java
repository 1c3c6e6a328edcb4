package app.ui.ids;

import com.drateto.kzh.R;

/**
 * Style resources of the trading dialogs.
 */
public final class Style {
    public static final int DialogTheme = R.style.DialogTheme;

    private Style() {
    }
}
