/*
 * Shows the system information menu as a one-column list whose entries come from the
 * comma-separated INFO_Code and INFO_Name config values, and turns a tap into an EventManager
 * function event. onCreate loads the language and config properties that onCreateView then reads,
 * so the view must not be built before onCreate runs. The action bar is a custom view: with
 * showMode 3 a menu button toggles the left menu, otherwise a back button pops the back stack.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class SystemInfoFragment2 extends BaseFragment2 {

    private GridView gridView;
    private SystemInfoAdapter adapter;
    /**
     * Parallel arrays split from config; the grid is sized by names while a tap reads codes at the
     * same position, so both lists need the same number of entries. Example: INFO_Code
     * "PATENT,VERISION" with two names gives two rows.
     */
    private String[] menuNames;
    private String[] menuCodes;

    private View rootView = null;
    private View actionBarView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        languageProperties = CommonUtility.loadMessageProperties(activity);

        configProperties = CommonUtility.getConfigProperties(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bottom menu is enabled each time the view is created.
        progressHelper.setBottomMenuEnable(true);
        
        menuCodes = configProperties.getProperty("INFO_Code").split(",");
        menuNames = configProperties.getProperty("INFO_Name").split(",");

        rootView = inflater
                .inflate(LayoutRes.fragment_menu_common,container,false);

        // showMode 3 uses the v2 action bar with a 30dp menu button, 5dp from the left, and a
        // white title.
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);

            final Button btnLeft = actionBarView.findViewById(ViewIds.left);
            btnLeft.setBackgroundResource(DrawableIds.btn_menu);
            ((ViewGroup.MarginLayoutParams)btnLeft.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(activity, 5);
            ((ViewGroup.MarginLayoutParams)btnLeft.getLayoutParams()).width = DisplayUtil.dpToPx(activity, 30);
            ((ViewGroup.MarginLayoutParams)btnLeft.getLayoutParams()).height = DisplayUtil.dpToPx(activity, 30);
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    progressHelper.switchLeftMenu();
                }
            });

            TextView text = actionBarView.findViewById(ViewIds.text);
            text.setTextColor(Color.WHITE);
            text.setText(languageProperties.getProperty("SYSTEM_INFO_TITLE", ""));
        } else {
            // Any other mode uses the simple action bar with a localized back button and a
            // centered 20dp title.
            actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

            final DratetoActionBarButton btnLeft = actionBarView.findViewById(ViewIds.actionbar_left);
            btnLeft.setText(languageProperties.getProperty("BACK", ""));
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStack();
                }
            });

            DratetoTextView title = actionBarView.findViewById(ViewIds.actionbar_title);
            title.setTextSize(DisplayUtil.dpToPx(activity, 20));
            title.setGravity(Gravity.CENTER);

            title.setText(languageProperties.getProperty("SYSTEM_INFO_TITLE", ""));
        }

        // 16: show the custom view only
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        // One column with a transparent cache color hint.
        gridView = rootView.findViewById(ViewIds.content);
        adapter = new SystemInfoAdapter();
        gridView.setAdapter(adapter);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setNumColumns(1);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch by code: "PATENT" and "OfflinePushDescription" pass through as the
                // event, "VERISION" becomes "SYSTEM_VERSION", and a code starting with "L_MB_" is
                // sent as-is with a Config bundle holding its name and code. Any other code does
                // nothing.
                String code = menuCodes[position];
                
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");

                if (code.equals("PATENT")) {
                    bundle.putString("FunctionEvent", "PATENT");
                    progressHelper.doFunctionEvent(bundle);
                } else if (code.startsWith("L_MB_")) {
                    bundle.putString("FunctionEvent",code);

                    Bundle configBundle = new Bundle();
                    configBundle.putString("functionName", menuNames[position]);
                    configBundle.putString("functionID", menuCodes[position]);
                    bundle.putBundle("Config", configBundle);

                    progressHelper.doFunctionEvent(bundle);
                } else if (code.equals("VERISION")) {
                    bundle.putString("FunctionEvent", "SYSTEM_VERSION");
                    progressHelper.doFunctionEvent(bundle);
                } else if (code.equals("OfflinePushDescription")) {
                    bundle.putString("FunctionEvent", "OfflinePushDescription");
                    progressHelper.doFunctionEvent(bundle);
                }
            }
        });

        return rootView;
    }
    
    /**
     * Adapter over menuNames that reports zero rows before they are loaded.
     */
    class SystemInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuNames == null ? 0 : menuNames.length;
        }

        @Override
        public Object getItem(int position) {
            return menuNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given and inflates item_menu_common only otherwise; text and
            // style are reapplied on every call because a reused row may still show another entry.
            View view = convertView;
            if (view == null) {
                view = activity
                        .getLayoutInflater()
                        .inflate(
                                LayoutRes.item_menu_common,
                                parent, false);
            }

            DratetoTextView item = view.findViewById(ViewIds.item);
            item.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
            item.setGravity(Gravity.CENTER);
            // The text size is the integer list_font_size resource passed through dpToPx.
            item.setTextSize(DisplayUtil.dpToPx(activity,getResources().getInteger(DimenIds.list_font_size)));
            item.setTextColor(Color.BLACK);
            item.setBackgroundColor(Color.LTGRAY);
            item.setText(menuNames[position]);
            item.invalidate();
            
            return view;
        }
    }
}
