/*
 * Builds a settings-style list of notice entries taken from configuration, with a custom action
 * bar. onCreate splits the NOTICE_SET_CODE and NOTICE_SET_NAME properties into two parallel lists.
 * onCreateView then inflates one row per name and tags each row with the code at the same index.
 * Tapping a row sends an EventManager event bundle to functionCallback for the two MTK codes, or
 * shows a toast for LoginHtml. onCreate must fill the lists before onCreateView runs, or the
 * screen shows no rows.
 */
package com.drateto.function.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.DimenIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

public class NoticeSettingFragment extends BaseFragment2 {
    private LinearLayout itemContainer = null;
    private View actionBarView = null;
    private DratetoActionBarButton backButton;
    private DratetoTextView titleText;
    private int textSize;
    /**
     * Parallel to noticeCodes: entry i in both lists describes the same row.
     */
    private ArrayList<String> noticeNames = new ArrayList<String>();
    private ArrayList<String> noticeCodes = new ArrayList<String>();

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the configuration code stored on the row in onCreateView, so it is never
            // a display name.
            String code = v.getTag().toString();

            // Matches either the fixed code or a product-specific one built from
            // CommonInfo.prodID; if prodID were "X", then "L_MB_X1" also lands here. FunctionEvent
            // is always L_MB_MTK1, and functionID carries whichever code actually matched.
            if(code.equals("L_MB_MTK1") || code.equals("L_MB_" + CommonInfo.prodID + "1")){
                Bundle eventData = new Bundle();
                eventData.putString("FunctionType", "EventManager");
                eventData.putString("FunctionEvent", "L_MB_MTK1");

                Bundle bundle = new Bundle();
                bundle.putString("functionName",
                        getMessageProperties(activity).getProperty("L_MB_MTK1"));
                bundle.putString("functionID",
                        code);

                eventData.putBundle("Config", bundle);

                // The whole event (type, event name, and the Config bundle with name and ID) is
                // handed to functionCallback, which decides what to open.
                functionCallback.doFunctionEvent(eventData);
            }
            else if(code.equals("L_MB_MTK2") || code.equals("L_MB_" + CommonInfo.prodID + "2")) {
                Bundle eventData = new Bundle();
                eventData.putString("FunctionType", "EventManager");
                eventData.putString("FunctionEvent", "L_MB_MTK2");

                Bundle bundle = new Bundle();
                bundle.putString("functionName",
                        getMessageProperties(activity).getProperty("L_MB_MTK2"));
                bundle.putString("functionID",
                        code);
                eventData.putBundle("Config", bundle);
                functionCallback.doFunctionEvent(eventData);
            }

            // A separate check from the MTK chain above; a row whose code matches none of these
            // does nothing when tapped.
            if(code.equals("LoginHtml")){
                ToastUtil.showMessage(activity, "目前無任何公告!");
            }
        }
    };

    /**
     * Only the main text size is kept; onCreateView scales each row label by it.
     */
    private void applyTextSizes() {
        textSize = StockDetailHelper.getActivityInteger(activity, DimenIds.system_setting_custom_main_text_size);
        StockDetailHelper.getActivityInteger(activity, DimenIds.system_setting_custom_hint_text_size);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing property gives the default "", and "".split(",") yields a one-element array
        // holding "", so one empty row is produced. The loop runs over name.length, so the code
        // list must have at least as many entries as the name list, or code[i] throws.
        String[] code = configProperties.getProperty("NOTICE_SET_CODE", "").split(",");
        String[] name = configProperties.getProperty("NOTICE_SET_NAME","").split(",");

        for(int i = 0; i < name.length; i++){
            // Inserting at index i into a list that already holds exactly i items is the same as
            // appending.
            noticeCodes.add(i, code[i]);
            noticeNames.add(i, name[i]);
        }

        applyTextSizes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container only for layout params (attachToRoot is false); the view goes
        // to the support action bar, not into this fragment's hierarchy.
        actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        StockDetailHelper.setActionbarColor(actionBarView);
        backButton = (DratetoActionBarButton) actionBarView.findViewById(ViewIds.actionbar_left);
        backButton.setText(getMessageProperties(activity).getProperty("BACK", ""));
        ((IVariableFunction)activity).setActionbarBack(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        DratetoActionBarButton refreshButton = actionBarView.findViewById(ViewIds.actionbar_right);

        titleText = (DratetoTextView) actionBarView.findViewById(ViewIds.actionbar_title);
        titleText.setTextSize(DisplayUtil.dpToPx(activity, 20));
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(getMessageProperties(activity).getProperty("NOTICEINFORMATION"));
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM. setDisplayOptions(int) replaces every flag, so only
        // the custom view set on the next line is shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        // The root view is built in code rather than inflated; the rows are stacked vertically in
        // it on black.
        itemContainer = new LinearLayout(activity);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemContainer.setLayoutParams(layoutParams);

        int size = noticeNames.size();
        for (int i = 0; i < size; i++) {
            View item = inflater.inflate(LayoutRes.system_setting_custom_item, container, false);
            TextView itemName = item.findViewById(ViewIds.item);

            // The label is fitted to three quarters of the screen width minus 10dp. For example, a
            // 1080px screen at density 3 gives 810 − 30 = 780px.
            DisplayUtil.setFitText(itemName, noticeNames.get(i),
                    (int) (DisplayUtil.getScreenWidth(activity) * 3f / 4 - DisplayUtil.dpToPx(activity, 10)),
                    DisplayUtil.scaleByDensity(activity, textSize, true),
                    Color.WHITE);

            ((TextView) item.findViewById(ViewIds.hint)).setVisibility(View.GONE);

            LinearLayout rightLayout = item.findViewById(ViewIds.right);
            // A 15dp square arrow, centred in the row's right-hand slot.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
            lp.gravity = Gravity.CENTER;
            ImageView rightImage = new ImageView(activity);
            rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
            rightImage.setImageResource(DrawableIds.btn_more_right);
            rightLayout.addView(rightImage, lp);

            item.setOnClickListener(itemClickListener);
            // This code is what itemClickListener reads back through getTag().
            item.setTag(noticeCodes.get(i));

            itemContainer.addView(item);
        }

        return itemContainer;
    }
}
