package com.drateto.securities.accounts;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The icons of the account page's menu rows: an order row shows the drawable named "order" + its
 * 1-based position, an account row the one named "trade" + its number. A row whose drawable the
 * app does not have shows its number in the circle instead.
 */
public class AccountIconHelper {
    private final Activity activity;

    public AccountIconHelper(Activity activity) {
        this.activity = activity;
    }

    private int drawableId(String key) {
        return activity.getResources().getIdentifier(key, "drawable", activity.getPackageName());
    }

    /** The icon of an order row (key "order" + position). */
    public void setOrderIcon(String key, ImageView icon) {
        int id = drawableId(key);
        if (id != 0) {
            icon.setImageResource(id);
        } else {
            icon.setImageDrawable(null);
        }
    }

    /** The icon of an account function row (key "trade" + number); the number when there is none. */
    public void setTradeIcon(String key, ViewHolder holder, int position) {
        holder.position = position;
        int id = drawableId(key);
        if (id != 0) {
            holder.icon.setImageResource(id);
            holder.icon.setVisibility(View.VISIBLE);
            holder.circleNumber.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.circleNumber.setText(key.replaceAll("[^0-9]", ""));
            holder.circleNumber.setVisibility(View.VISIBLE);
        }
    }

    /** The views of one menu row (layout account_list_item). */
    public static class ViewHolder {
        public LinearLayout frame;
        public ImageView icon;
        public TextView title;
        public View divider;
        public TextView circleNumber;
        public int position;
    }
}
