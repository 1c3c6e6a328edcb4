/*
 * Builds the action bar for the inherited detail screen: a centered SUBSCRIPTION_PREFECTURE_TITLE
 * title, a left back button registered with the activity, and the right button kept for the parent
 * as menuView.
 */
package com.drateto.function;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class SubscriptionPrefectureFragment extends SubscriptionPrefectureDetailFragment {

    @Override
    protected void createLayout(LayoutInflater inflater, ViewGroup container) {
        this.topView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        StockDetailHelper.setActionbarColor(topView);
        // contentView holds the title text view, so each use below casts it to DratetoTextView.
        this.contentView = topView.findViewById(ViewIds.actionbar_title);
        ((DratetoTextView) contentView).setTextSize(DisplayUtil.dpToPx(activity, 20));
        ((DratetoTextView) contentView).setText(messageProperties.getProperty("SUBSCRIPTION_PREFECTURE_TITLE"));
        ((DratetoTextView) contentView).setGravity(Gravity.CENTER);
        this.headView = topView.findViewById(ViewIds.actionbar_left);
        ((DratetoActionBarButton) headView).setText(messageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(headView);
        this.menuView = topView.findViewById(ViewIds.actionbar_right);
    }

}
