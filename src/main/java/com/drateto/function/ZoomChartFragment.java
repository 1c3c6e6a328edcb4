/*
 * Reuses the parent's view as a zoom-only screen. After the parent builds the view, the zoom
 * button group is centred and the page controls and page text are hidden. The BtnBack button
 * becomes a 50 dp wide CLOSE button at the right edge that pops the back stack. The zoom buttons
 * are bound to the inherited zoom listeners, and the bottom menu is disabled while the view is
 * built.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;

public class ZoomChartFragment extends NewsDetailFragment2 {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout zoom_button = v.findViewById(ViewIds.zoom_change_button_layout);
        RelativeLayout.LayoutParams RIP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RIP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RIP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        zoom_button.setLayoutParams(RIP);

        LinearLayout page_button = v.findViewById(ViewIds.page_change_layout);
        page_button.setVisibility(View.GONE);

        Button button = (DratetoButton) v.findViewWithTag("BtnBack");
        // The new layout keeps the button's existing height and changes only its width and
        // position.
        RelativeLayout.LayoutParams RIParg = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 50), button.getLayoutParams().height);
        RIParg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RIParg.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RIParg.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        RIParg.setMargins(0, 0, DisplayUtil.dpToPx(context, 5), 0);
        button.setLayoutParams(RIParg);
        button.setText(languageProperties.getProperty("CLOSE", ""));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        button.setBackgroundColor(Color.rgb(0x2D, 0x32, 0x36));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        // The zoom buttons are found by tag in the parent's view, and their listeners come from
        // the parent class.
        zoomUpButton = (DratetoButton) v.findViewWithTag("BtnZoomUp");
        zoomUpButton.setOnClickListener(zoomUpListener);
        zoomDownButton = (DratetoButton) v.findViewWithTag("BtnZoomDown");
        zoomDownButton.setOnClickListener(zoomDownListener);

        progressHelper.setBottomMenuEnable(false);
        v.findViewWithTag("TextPage").setVisibility(View.GONE);
        return v;
    }
}
