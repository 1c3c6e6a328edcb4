/*
 * Binds a list row that, when tapped, opens a fixed external app, or its store listing when that
 * app is not installed.
 */
package com.drateto.function.mtksmart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.ViewIds;
import com.drateto.variable.utility.DisplayUtil;

public class StartAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    private RelativeLayout rootLayout;
    private TextView titleView;
    public TextView arrowView;

    /**
     * Styles the row once, at construction; the title is set only here.
     */
    public StartAppViewHolder(Context context, View itemView,String title) {
        super(itemView);

        this.context = context;

        itemView.setOnClickListener(this);
        rootLayout = itemView.findViewById(ViewIds.rl_startapp_root);
        titleView = itemView.findViewById(ViewIds.tv_startapp_title);
        arrowView = itemView.findViewById(ViewIds.tv_startapp_arrow);

        rootLayout.setBackgroundColor(-15657962);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.context, 18));
        titleView.setTextColor(Color.RED);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);

        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.context, 20));
        arrowView.setTextColor(Color.RED);
        arrowView.setGravity(Gravity.CENTER);
        arrowView.setText("〉");
    }

    @Override
    public void onClick(View v) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity, and that null selects the store link.
        Intent i = context.getPackageManager().getLaunchIntentForPackage("com.mtk.stockselection");
        if (i == null) {
            i = new Intent(Intent.ACTION_VIEW ,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mtk.stockselection"));
            context.startActivity(i);
        } else {
            context.startActivity(i);
        }

    }
}
