package app.ui.ids;

import com.drateto.kzh.R;

/**
 * Style resources of the speed-order pages.
 */
public final class StyleIds {
    public static final int MyFullScreenDialog = R.style.MyFullScreenDialog;

    private StyleIds() {
    }
}
