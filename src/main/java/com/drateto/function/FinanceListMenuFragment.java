/*
 * Shows market menu entries as a single list page inside a view pager, and turns a tapped row into
 * a "FinanceListManager" event for the function host. onCreateView reads the tab, market, title,
 * trade flag and the parallel code and name arrays from the fragment arguments on first creation,
 * or from the saved state after re-creation. onSaveInstanceState writes the same keys back,
 * keeping both paths in step. It also installs a custom action bar whose title is the function
 * name and whose back button pops the back stack.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;

public class FinanceListMenuFragment extends BaseFragment2 {

    private String tabId = "TW";
    private String marketType, functionName;
    private boolean isTrade = false;
    /**
     * Parallel to menuCodes: the click handler reads both arrays at the same position, so
     * menuCodes must be at least as long as menuNames.
     */
    private String menuNames[];
    private String menuCodes[];
    private DratetoViewPager viewPager;

    /**
     * Builds exactly one page, a ListView of menu names, which matches the fixed page count of one
     * in ListPagerAdapter.
     */
    private View[] createMenuViews() {
        View[] views = new View[1];
        ListView listView = new ListView(activity);
        views[0] = listView;

        listView.setAdapter(new MenuListAdapter(menuNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The outer bundle names the function type and the event, and the nested "Config"
                // bundle carries the selection, with the current tabId sent under "treeID".
                Bundle event = new Bundle();
                event.putString("FunctionType", "EventManager");
                Bundle config = new Bundle();
                config.putString("treeID", tabId);
                // For example, tapping row 2 sends menuCodes[2] as the market type and
                // menuNames[2] as the function name.
                config.putString("MarketType", menuCodes[position]);
                config.putString("FunctionName", menuNames[position]);
                // Passing both full arrays lets the receiving screen know the whole menu, not just
                // the chosen entry.
                config.putStringArray("marketMenuCodes", menuCodes);
                config.putStringArray("marketMenuNames", menuNames);
                event.putString("FunctionEvent", "FinanceListManager");
                event.putBundle("Config", config);
                functionHost.doFunctionEvent(event);
            }
        });

        return views;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null saved state means first creation, so values come from the arguments; otherwise
        // the keys written in onSaveInstanceState are read back.
        if (savedInstanceState == null) {
            tabId = fragmentArgs.getString("tabID");
            marketType = fragmentArgs.getString("MarketType");
            functionName = fragmentArgs.getString("FunctionName");
            isTrade = fragmentArgs.getBoolean("IsTrade");
            menuCodes = fragmentArgs.getStringArray("marketMenuCodes");
            menuNames = fragmentArgs.getStringArray("marketMenuNames");
        } else {
            tabId = savedInstanceState.getString("tabID");
            marketType = savedInstanceState.getString("MarketType");
            functionName = savedInstanceState.getString("FunctionName");
            isTrade = savedInstanceState.getBoolean("IsTrade");
            menuCodes = savedInstanceState.getStringArray("marketMenuCodes");
            menuNames = savedInstanceState.getStringArray("marketMenuNames");
        }
        Integer.valueOf(configProperties.getProperty("ListCount", "200")).intValue();
        View layout = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

        View mBack = layout.findViewById(ViewIds.actionbar_left);
        ((DratetoActionBarButton) mBack).setText(getLanguageProperties(activity).getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(mBack);
        // The back button text is a language property, with an empty string when "BACK" is not
        // defined.
        StockDetailHelper.setActionbarColor(layout);

        final DratetoTextView mtvTitle = layout.findViewById(ViewIds.actionbar_title);
        mtvTitle.setTextSize(DisplayUtil.dpToPx(activity, 20));
        mtvTitle.setGravity(Gravity.CENTER);
        mtvTitle.setText(functionName);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TypeQuoteOdd", getLanguageProperties(activity).getProperty("BACK", ""));
                // Going back pops this fragment off the back stack instead of finishing the
                // activity.
                getFragmentManager().popBackStack();
            }
        });

        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the bar shows just
        // the custom layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(layout);

        View view = inflater.inflate(LayoutRes.chat_room_lobby, container, false);
        // The pager gets its single list page only after the action bar is set up, and the
        // inflated view is returned as the fragment content.
        viewPager = (DratetoViewPager) view.findViewById(ViewIds.viewpager);
        ListPagerAdapter viewPagerAdapter = new ListPagerAdapter(createMenuViews());
        viewPager.setAdapter(viewPagerAdapter);

        return view;
    }

    class MenuListAdapter extends BaseAdapter {
        private String menuItems[];

        public MenuListAdapter(String[] items) {
            menuItems = items;
        }

        @Override
        public int getCount() {
            // A null menu array yields an empty list rather than a crash.
            return menuItems == null ? 0 : menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and every visual attribute below is reset on each call so a
            // reused row never keeps old text or styling.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.item_menu_common, parent, false);
            }
            DratetoTextView floor = convertView.findViewById(ViewIds.item);
            floor.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
            floor.setGravity(android.view.Gravity.CENTER);
            // each row takes a fourteenth of the screen height
            int ItemSize = DisplayUtil.getScreenHeight(activity) / 14;
            floor.setTextColor(Color.BLACK);
            floor.setBackgroundColor(Color.LTGRAY);
            floor.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
            floor.setText(menuItems[position]);
            // This replaces the 36 dp height set earlier; on a 1920 px tall screen each row
            // becomes 1920 / 14 = 137 px.
            floor.getLayoutParams().height = ItemSize;
            floor.invalidate();
            return convertView;
        }

    }

    private class ListPagerAdapter extends PagerAdapter {
        View pages[];

        public ListPagerAdapter(View[] pages) {
            this.pages = pages;
        }

        private View getPage(int position) {
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key returned to the pager, so isViewFromObject can
            // compare by identity; the single page is tagged "LIST0".
            View view = getPage(position);
            view.setTag("LIST" + position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Fixed at one page, matching the single view built in createMenuViews.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreateView reads when the saved state is not null, or
        // restored values come back as null or false.
        outState.putString("tabID", tabId);
        outState.putString("MarketType", marketType);
        outState.putString("FunctionName", functionName);
        outState.putBoolean("IsTrade", isTrade);
        outState.putStringArray("marketMenuCodes", menuCodes);
        outState.putStringArray("marketMenuNames", menuNames);
    }
}
