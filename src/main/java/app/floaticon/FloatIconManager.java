package app.floaticon;

import android.view.View;

import com.drateto.securities.object.ACCInfo;

/**
 * The floating active-message icon of the trade pages: the host attaches the icon's view, and
 * refreshView shows it while a new active message (order/deal report) is waiting.
 */
public class FloatIconManager {
    private static FloatIconManager instance;
    private View iconView;

    public static synchronized FloatIconManager getInstance() {
        if (instance == null) {
            instance = new FloatIconManager();
        }
        return instance;
    }

    public void attach(View iconView) {
        this.iconView = iconView;
        refreshView();
    }

    public void refreshView() {
        if (iconView != null) {
            iconView.setVisibility(ACCInfo.getInstance().getIsNewActiveMessage() ? View.VISIBLE : View.GONE);
        }
    }
}
