/*
 * Shows a list of customer-service centers read from two comma-separated config entries, one row
 * per center with its name, its code and a right arrow, and opens the phone dialer for the tapped
 * row. onCreate fills two index-aligned lists before onCreateView reads them, so name i always
 * pairs with code i. onCreateView also installs a custom action bar whose left button pops the
 * fragment back stack. Each row stores its code as its view tag, and one shared click listener
 * reads that tag back to build the dial number.
 */
package com.drateto.function.view.commonsearch;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenIds;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

public class CustomerServiceFragment extends BaseFragment2 {
    private LinearLayout contentLayout = null;

    private View actionBarView = null;
    private DratetoActionBarButton actionBarButton;
    private DratetoTextView titleView;
    /**
     * Parallel to centerCodes: entry i of each list describes the same center. Both are filled in
     * onCreate and read by index in onCreateView.
     */
    private ArrayList<String> centerNames = new ArrayList<String>();
    private ArrayList<String> centerCodes = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] codes = ConfigProperties.getProperty("CS_CENTER_SET_CODE", "").split(",");
        String[] names = ConfigProperties.getProperty("CS_CENTER_SET_NAME", "").split(",");
        // The loop runs over the name count and reads codes at the same index, so the code entry
        // needs at least as many comma-separated values as the name entry; names "A,B" with codes
        // "1,2" give the lists [A,B] and [1,2].
        for (int i = 0; i < names.length; i++) {
            centerCodes.add(i, codes[i]);
            centerNames.add(i, names[i]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

        actionBarButton = (DratetoActionBarButton) actionBarView.findViewById(ViewIds.actionbar_left);
        actionBarButton.setText(getLanguageProperties(activity).getProperty("BACK", ""));
        actionBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        titleView = (DratetoTextView) actionBarView.findViewById(ViewIds.actionbar_title);
        titleView.setTextSize(DisplayUtil.dpToPx(activity, 20));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(LanguageProperties.getProperty("CS_CENTER_TITLE", ""));

        // DISPLAY_SHOW_CUSTOM alone clears the other display flags, so the standard title and home
        // views are hidden and only the inflated bar layout shows.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView);

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        int size = centerNames.size();
        for (int i = 0; i < size; i++) {
            View centerSetView = inflater.inflate(LayoutRes.system_setting_custom_item, container, false);
            TextView item = centerSetView.findViewById(ViewIds.item);
            // Name and code get the same width budget, three quarters of the screen less 10 dp; on
            // a 1080 px wide screen where 10 dp is 30 px this is 810 - 30 = 780 px.
            DisplayUtil.setFitText(
                    item,
                    centerNames.get(i),
                    (int) ((DisplayUtil.getScreenWidth(activity) * 3.0F) / 4.0F - DisplayUtil.dpToPx(activity, 10)),
                    DisplayUtil.scaleByDensity(activity, StockDetailHelper.getDimension(activity, DimenIds.system_setting_custom_main_text_size), true),
                    Color.WHITE
            );

            TextView hintView = centerSetView.findViewById(ViewIds.hint);
            DisplayUtil.fitText(
                    hintView,
                    centerCodes.get(i),
                    (int) ((DisplayUtil.getScreenWidth(activity) * 3.0F) / 4.0F - DisplayUtil.dpToPx(activity, 10)),
                    DisplayUtil.scaleByDensity(activity, StockDetailHelper.getDimension(activity, DimenIds.system_setting_custom_hint_text_size), true)
            );
            // Setting the text after fitting means the hint ends up showing the code string
            // itself.
            hintView.setText(centerCodes.get(i));

            LinearLayout rightContainer = centerSetView.findViewById(ViewIds.right);
            // A 15 by 15 dp arrow is centered in the row's right container, and FIT_XY stretches
            // the drawable to fill that square.
            LinearLayout.LayoutParams imgViewLayoutParam = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
            imgViewLayoutParam.gravity = Gravity.CENTER;
            ImageView imgView = new ImageView(activity);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setImageResource(DrawableIds.btn_more_right);
            rightContainer.addView(imgView, imgViewLayoutParam);

            centerSetView.setOnClickListener(dialClickListener);
            // The tag is the only link between a row and its number; dialClickListener reads it
            // back on tap.
            centerSetView.setTag(centerCodes.get(i));

            contentLayout.addView(centerSetView);
        }

        return contentLayout;
    }

    /**
     * Shared by every row; when the telephony check fails the tap does nothing. ACTION_DIAL only
     * opens the dialer with the number filled in, and the user still places the call.
     */
    private View.OnClickListener dialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String callCode = v.getTag().toString();
            if (DateUtil.isTelephonyAvailable(activity)) {
                // '#' in the configured code becomes a dial pause
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callCode.replace("#", ",")));
                startActivity(intent);
            }
        }

    };


}
