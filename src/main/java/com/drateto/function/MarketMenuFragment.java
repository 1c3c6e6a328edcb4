/*
 * Shows a one-column menu of market categories loaded through MarketCategoryUtil and opens the
 * finance list for the tapped category. onCreateView starts the category load, then builds a
 * custom action bar with a back button and the grid. The load callback fills the parallel
 * menuCodes and menuNames arrays and refreshes the grid adapter if it already exists. Until they
 * are filled the arrays are null and the adapter reports no rows. A click sends both whole arrays
 * plus the chosen code and name in a Config bundle to the FinanceListManager event.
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
import android.widget.GridView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

public class MarketMenuFragment extends BaseFragment2 {

    private View rootView = null;
    private View actionBarView = null;

    /**
     * Parallel arrays: menuNames[i] is the label of category menuCodes[i]; both are replaced
     * together by the load callback.
     */
    private String[] menuNames = null;
    private String[] menuCodes = null;

    private GridView gridView = null;
    private MarketMenuAdapter gridAdapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited language and config properties are reloaded here because onCreateView
        // reads button and title text from them.
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        progressHelper.setBottomMenuEnable(true);
        // The load starts before the adapter is created, so the callback may arrive either before
        // or after the grid exists.
        com.drateto.util.MarketCategoryUtil.getInstance().loadAB(activity, new MarketCategoryUtil.CategoryCallback() {
            @Override
            public void onLoaded(AACat aaCat) {
                ArrayList<AACat.Cat> L1 = aaCat.L1;

                // A null L1 list leaves the arrays as they were, so the menu keeps its previous
                // rows or stays empty.
                if (L1 != null) {
                    int size = L1.size();
                    menuCodes = new String[size];
                    menuNames = new String[size];

                    for (int i = 0; i < size; i++) {
                        AACat.Cat cat = aaCat.L1.get(i);
                        menuCodes[i] = cat.id;
                        menuNames[i] = cat.name;
                    }

                    // Without an adapter yet there is nothing to refresh; the adapter created
                    // later reads the filled arrays directly.
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

        rootView = inflater.inflate(LayoutRes.fragment_menu_common, container, false);

        actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

        StockDetailHelper.setActionbarColor(actionBarView);

        DratetoActionBarButton leftButton = actionBarView.findViewById(ViewIds.actionbar_left);
        leftButton.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });

        DratetoTextView titleView = actionBarView.findViewById(ViewIds.actionbar_title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(DisplayUtil.dpToPx(activity, 20));
        titleView.setText(languageProperties.getProperty("INTERNATIONAL_TITLE", ""));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);


        gridView = rootView.findViewById(ViewIds.content);
        gridView.setContentDescription("GridView");

        gridAdapter = new MarketMenuAdapter();

        gridView.setAdapter(gridAdapter);

        gridView.setCacheColorHint(Color.TRANSPARENT);

        gridView.setNumColumns(1);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");

                Bundle config = new Bundle();

                // The whole code and name arrays travel with the selection so the next screen can
                // offer the other categories too.
                config.putStringArray("marketMenuCodes", menuCodes);
                config.putStringArray("marketMenuNames", menuNames);
                config.putString("MarketType", menuCodes[position]);
                config.putString("FunctionName", menuNames[position]);
                config.putBoolean("Internation", true);

                // Only category code 0502 adds the Global flag; all other codes omit the key.
                if (menuCodes[position].equals("0502")) {
                    config.putBoolean("Global", true);
                }

                bundle.putString("FunctionEvent", "FinanceListManager");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);

            }
        });

        return rootView;
    }

    class MarketMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            if (menuNames != null) {
                count = menuNames.length;
            }
            return count;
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
            if (convertView == null) {
                // A row layout is inflated only when no recycled view is given.
                convertView = activity.getLayoutInflater().inflate(LayoutRes.item_menu_common_v2, parent, false);
            }
            DratetoTextView nameView = convertView.findViewById(ViewIds.item);
            nameView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
            nameView.setGravity(Gravity.CENTER);

            nameView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));

            nameView.setTextColor(Color.BLACK);
            nameView.setBackgroundColor(Color.LTGRAY);

            nameView.setText(menuNames[position]);

            View newIconView = convertView.findViewById(ViewIds.new_icon);
            // The new icon is shown only for code AB08 and hidden for every other row, so a
            // recycled row never keeps the icon from an earlier position.
            if (menuCodes[position].equals("AB08")) {
                // The icon view is looked up and may be absent from the layout, so both branches
                // check for null.
                if(newIconView != null){
                    newIconView.setVisibility(View.VISIBLE);
                }
            }
            else{
                if(newIconView != null){
                    newIconView.setVisibility(View.INVISIBLE);
                }
            }

            nameView.invalidate();
            return convertView;
        }
    }


}
