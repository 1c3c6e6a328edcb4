package com.drateto.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grid menu of functions (the decision menu, MenuListFragment2). The items are the
 * "menuCodes"/"menuNames" the opener hands over, else the configuration lists named
 * "&lt;functionID&gt;_Code" and "&lt;functionID&gt;_Name"; a tapped item opens its function with
 * its code and name. The subclass gives the item layout, the columns and the colours.
 */
public abstract class Stock extends BaseFragment2 {

    protected String[] menuCodes = new String[0];
    protected String[] menuNames = new String[0];
    protected GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadMenu();
        View view = inflater.inflate(LayoutRes.fragment_menu_common, container, false);
        gridView = view.findViewById(ViewIds.content);
        gridView.setNumColumns(getColumnCount());
        gridView.setBackgroundColor(getDividerColor(0));
        gridView.setAdapter(new MenuAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Bundle config = new Bundle();
                config.putString("FunctionCode", menuCodes[position]);
                config.putString("FunctionName", menuNames[position]);
                openFunction(menuCodes[position], config);
            }
        });
        return view;
    }

    private void loadMenu() {
        Bundle args = fragmentArgs != null ? fragmentArgs : new Bundle();
        String[] codes = args.getStringArray("menuCodes");
        String[] names = args.getStringArray("menuNames");
        if (codes == null || names == null) {
            String functionId = args.getString("functionID", "DECISION");
            codes = getConfigArray(functionId + "_Code");
            names = getConfigArray(functionId + "_Name");
        }
        if (codes != null && names != null) {
            int count = Math.min(codes.length, names.length);
            menuCodes = java.util.Arrays.copyOf(codes, count);
            menuNames = java.util.Arrays.copyOf(names, count);
        }
    }

    /** Called for every bound item, after its name is set. */
    protected abstract void onItemBound(View itemView, int position);

    public abstract AbsListView.LayoutParams createItemLayoutParams();

    public abstract int getItemLayoutRes();

    /** The colour of an item's name cell. */
    public abstract int getItemColumnHeight();

    /** The colour around an item's name cell. */
    protected abstract int getItemPaddingColor();

    public abstract int getColumnCount();

    /** The colour of the lines between the columns (the grid's own background). */
    public abstract int getDividerColor(int column);

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuNames.length;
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
            TextView name;
            if (convertView == null) {
                ViewGroup item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
                name = new TextView(parent.getContext());
                name.setTag("itemName");
                item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = item;
            } else {
                name = convertView.findViewWithTag("itemName");
            }
            convertView.setLayoutParams(createItemLayoutParams());
            convertView.setBackgroundColor(getItemPaddingColor());
            name.setBackgroundColor(getItemColumnHeight());
            name.setText(menuNames[position]);
            onItemBound(convertView, position);
            return convertView;
        }
    }
}
