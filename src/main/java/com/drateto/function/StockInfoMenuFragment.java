/*
 * Shows the stock-information menu for the current stock as up to three tabs, each a list of
 * entries read from property arrays, and opens the chosen entry in the WebAfterViewV2 function.
 * onCreateView and onItemSelected build the same structure: pick the menu key, load the tab codes
 * and group names, load each tab's name, code and item arrays, then wire one list and one tab
 * indicator per group. Every list's adapter reads its rows from the shared tabIndex field, so a
 * tab change updates tabIndex and refreshes all lists. A click reads the parallel arrays at
 * selectedTab.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.TabHost;

public class StockInfoMenuFragment extends BaseStockDetailFragment {

    /**
     * Holds the adapter created last in the tab loop; the handler's message 0 re-binds and
     * refreshes only this one.
     */
    private StockInfoMenuAdapter menuAdapter;
    /**
     * Base property key; a version suffix such as "_V2" is appended on each build, so both
     * builders reset it first to keep suffixes from piling up.
     */
    private String menuKey = "DETAIL_MENU";
    /**
     * Parallel arrays indexed [tab][row] holding each entry's display name, function code and
     * function item; a click reads the same [selectedTab][position] cell from all three, so a
     * tab's three arrays must have matching lengths.
     */
    private String[][] menuNames;
    private String[][] menuCodes;
    private String[][] menuItems;
    private TabHost tabHost;
    private ListView menuListView2;
    /**
     * Tab whose rows every adapter currently shows; getCount and getView index the data by it.
     */
    private int tabIndex = 0;
    /**
     * Sent as "IsOld" with each opened function; set to true only for items whose type is "0C".
     */
    private boolean isOld;

    private RelativeLayout notSupportView;
    private STKItem stkItem;
    /**
     * Tab used to look up a clicked entry; the tab-change listener keeps it equal to tabIndex, and
     * onCreateView shows it first.
     */
    public int selectedTab;

    /**
     * Message 0 re-binds menuNames to menuAdapter and posts notifyDataSetChanged to the UI thread;
     * any other message code returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    menuAdapter.setData(menuNames);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            menuAdapter.notifyDataSetChanged();
                        }
                    });
                    return true;
            }
            return false;
        }
    });

    /**
     * Rebuilds the whole menu for a newly selected stock; the menu is shown only if the right-menu
     * codes for the item's market type, type and code contain "StockInfoMenu", otherwise the
     * not-supported view is shown.
     */
    @Override
    protected void onItemSelected(STKItem stkItem){
        //update curent menu and go back to first tab
    	menuKey = "DETAIL_MENU";
        this.stkItem = stkItem;
        String codes[] = StockDetailHelper.getRightMenuCodes(activity,
                stkItem.marketType, stkItem.type, stkItem.code);
        boolean inclouded = false;
        
        // A null code list counts as not included.
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].equals("StockInfoMenu")) {
                    inclouded = true;
                }
            }
        }

    	// The tab host goes back to the first tab before any rebuilding, even when the menu is not
    	// supported.
    	tabHost.setCurrentTab(0);
    	tabHost.reset();
    	
    	if(inclouded){
            notSupportView.setVisibility(View.INVISIBLE);

            // A "0C" item keeps the plain key; otherwise, with menuVersion above 1, the key gets
            // "_V2" when the first LoginType entry is "Y", else "_V" plus the version. Example:
            // menuVersion 3 and LoginType "N" give "DETAIL_MENU_V3".
            if(this.stkItem != null && stkItem.type.equalsIgnoreCase("0C")){
                isOld = true;
            }else if(AppConfig.menuVersion > 1){
                isOld = false;
                String[] loginV2 = getPropertyArray("LoginType");
                if(loginV2 != null && loginV2.length > 0 && loginV2[0].equals("Y")){
                    menuKey += "_V2";
                }else{
                    menuKey += "_V" + Integer.toString(AppConfig.menuVersion);
                }
            }else{
                isOld = false;
            }

        	// Keys pass through getItemPropertyKey, so the item can change which property is read;
        	// each tab code then names three more arrays: code + "_Name", "_Code" and "_Item".
        	String[] tabCodes = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, menuKey + "_Code", activity));
        	String[] groupNames = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, menuKey + "_Name", activity));
	
	        menuNames = new String[tabCodes.length][];
	        menuCodes = new String[tabCodes.length][];
	        menuItems = new String[tabCodes.length][];
	
	
	        for (int i = 0; i < groupNames.length; i++) {
	            String[] names = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, tabCodes[i] + "_Name", activity));
	            String[] codesTmp = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, tabCodes[i] + "_Code", activity));
	            String[] items = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, tabCodes[i] + "_Item", activity));
	            menuNames[i] = names;
	            menuCodes[i] = codesTmp;
	            menuItems[i] = items;
	        }
	
	        //加入 groupName
	        tabHost.reset();
	    	// Attaches the layout holding the three tab content containers that the loop below
	    	// looks up by id.
	    	LayoutInflater.from(activity).inflate(LayoutRes.include_stock_info_tabcontent, tabHost.getTabContentView(), true);
	    	tabHost.requestLayout();
	    	tabHost.invalidate();
	        tabIndex = 0;

	        // Group 0 uses tabcontent_01, group 1 tabcontent_02, and every later group shares
	        // tabcontent_03.
	        for (int i = 0; i < groupNames.length; i++) {
	            View tabContent;
	            if (i == 0) {
	                tabContent = tabHost.findViewById(IdRes2.tabcontent_01);
	            } else if (i == 1) {
	                tabContent = tabHost.findViewById(IdRes2.tabcontent_02);
	            } else {
	                tabContent = tabHost.findViewById(IdRes2.tabcontent_03);
	            }
	            menuListView2 = tabContent.findViewById(IdRes2.list);
	            // Each list gets its own adapter, but all of them read menuNames at tabIndex.
	            menuAdapter = new StockInfoMenuAdapter();
	            menuAdapter.setData(menuNames);
	            menuListView2.setAdapter(menuAdapter);
	
	            menuListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                    Bundle bundle = new Bundle();
	                    // Reads the clicked row from the selected tab's parallel arrays and opens
	                    // WebAfterViewV2 with the item, code, name, stock code, IsOld flag and
	                    // "StockInfoMenu" as the source.
	                    bundle.putString("functionItem", menuItems[selectedTab][position]);
	                    bundle.putString("functionID",menuCodes[selectedTab][position]);
	                    bundle.putString("functionName",menuNames[selectedTab][position]);
	
	                    bundle.putString("stkID", StockInfoMenuFragment.this.stkItem.code);
	
	                    bundle.putBoolean("IsOld", isOld);
	                    bundle.putString("eventFrom", "StockInfoMenu");
	                    openFunction("WebAfterViewV2", bundle);
	                }
	            });
	
	            menuListView2.requestFocus();
	            menuListView2.setVisibility(View.VISIBLE);
	
	            // Tab indicator: a 48dp-high centered label with 24dp text, using the shared tab
	            // background and the text color state list.
	            TextView tv = new TextView(activity);
	            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 24));
	            tv.setHeight(DisplayUtil.dpToPx(activity, 48));

	            tv.setText(groupNames[i]);
	            tv.setGravity(Gravity.CENTER);
	            tv.setBackgroundResource(DrawableIds.cht_tab_indicator_background);
	            tv.setTextColor(activity.getResources().getColorStateList(ColorRes.cht_tab_intent_indicator_text));
	            
	            // The group name also serves as the tab's tag.
	            TabHost.TabSpec tabSpec = tabHost.newTabSpec(groupNames[i]);
	            tabSpec.setIndicator(tv);
	            if (i == 0) {
	                tabSpec.setContent(IdRes2.tabcontent_01);
	            } else if (i == 1) {
	                tabSpec.setContent(IdRes2.tabcontent_02);
	            } else {
	                tabSpec.setContent(IdRes2.tabcontent_03);
	            }
	            tabHost.addTab(tabSpec);

		        tabHost.setCurrentTab(0);
	        }
        
	        // Asks the handler to re-bind and refresh the last-created adapter.
	        handler.sendEmptyMessage(0);
    	}else{
            notSupportView.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Loads the message properties here so onCreateView can build the not-supported text.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        languageProperties = CommonUtility.loadMessageProperties(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The stock item comes from stockItems at currentIndex inside the stock detail frame, from the
     * last function bundle's composite item when isComposite, and otherwise stays as setSTKItem
     * stored it. Unlike onItemSelected, this path does not check the right-menu codes, and it
     * installs the tab-change listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        menuKey = "DETAIL_MENU";
        super.onCreateView(inflater,container,savedInstanceState);

        if(fragmentArgs.getBoolean("IsStockDetailFrame")){
            viewCreated = true;
            super.onCreateView(inflater,container,savedInstanceState);

            stkItem = stockItems.get(currentIndex);
        }else if(isComposite){
                stkItem = (STKItem) StockDetailHelper.getLastFunctionBundle().getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
        }

        View root = inflater.inflate(LayoutRes.fragment_stock_info, null);

        tabHost = root.findViewById(android.R.id.tabhost);
        tabHost.init();

        notSupportView = root.findViewWithTag("ViewNotSupport");
        TextView textView = notSupportView.findViewWithTag("Text");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        textView = notSupportView.findViewWithTag("Text");
        // Fills the FUNCTION_NOT_SUPPORT_1 pattern with the STOCK_INFO_MENU text.
        textView.setText(String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"),
                languageProperties.getProperty("STOCK_INFO_MENU")));

        // Same key selection as in onItemSelected.
        if(this.stkItem != null && stkItem.type.equalsIgnoreCase("0C")){
            isOld = true;
        }else if(AppConfig.menuVersion > 1){
            isOld = false;
            String[] loginV2 = getPropertyArray("LoginType");
            if(loginV2 != null && loginV2.length > 0 && loginV2[0].equals("Y")){
                menuKey += "_V2";
            }else{
                menuKey += "_V" + Integer.toString(AppConfig.menuVersion);
            }
        }else{
            isOld = false;
        }

        String[] tabCodes = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, menuKey + "_Code", activity));
        String[] groupNames = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, menuKey + "_Name", activity));

        menuNames = new String[tabCodes.length][];
        menuCodes = new String[tabCodes.length][];
        menuItems = new String[tabCodes.length][];

        for (int i = 0; i < groupNames.length; i++) {
            String[] names = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, tabCodes[i] + "_Name", activity));
            String[] codes = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, tabCodes[i] + "_Code", activity));
            String[] items = getPropertyArray(StockDetailHelper.getItemPropertyKey(this.stkItem, tabCodes[i] + "_Item", activity));
            menuNames[i] = names;
            menuCodes[i] = codes;
            menuItems[i] = items;
        }

        //加入 groupName
        LayoutInflater.from(activity).inflate(LayoutRes.include_stock_info_tabcontent, tabHost.getTabContentView(), true);
        
        // Same per-group list and indicator setup as in onItemSelected.
        for (int i = 0; i < groupNames.length; i++) {
            View tabContent;
            if (i == 0) {
                tabContent = tabHost.findViewById(IdRes2.tabcontent_01);
            } else if (i == 1) {
                tabContent = tabHost.findViewById(IdRes2.tabcontent_02);
            } else {
                tabContent = tabHost.findViewById(IdRes2.tabcontent_03);
            }

            menuListView2 = tabContent.findViewById(IdRes2.list);
            menuAdapter = new StockInfoMenuAdapter();
            menuAdapter.setData(menuNames);
            menuListView2.setAdapter(menuAdapter);

            menuListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("functionItem", menuItems[selectedTab][position]);
                    bundle.putString("functionID",menuCodes[selectedTab][position]);
                    bundle.putString("functionName",menuNames[selectedTab][position]);

                    bundle.putString("stkID", StockInfoMenuFragment.this.stkItem.code);

                    bundle.putBoolean("IsOld", isOld);
                    bundle.putString("eventFrom", "StockInfoMenu");
                    openFunction("WebAfterViewV2", bundle);
                }
            });

            menuListView2.requestFocus();
            menuListView2.setVisibility(View.VISIBLE);

            TextView tv = new TextView(activity);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 24));
            tv.setHeight(DisplayUtil.dpToPx(activity, 48));

            tv.setText(groupNames[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(DrawableIds.cht_tab_indicator_background);
            tv.setTextColor(activity.getResources().getColorStateList(ColorRes.cht_tab_intent_indicator_text));
            
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(groupNames[i]);
            tabSpec.setIndicator(tv);
            if (i == 0) {
                tabSpec.setContent(IdRes2.tabcontent_01);
            } else if (i == 1) {
                tabSpec.setContent(IdRes2.tabcontent_02);
            } else {
                tabSpec.setContent(IdRes2.tabcontent_03);
            }
            tabHost.addTab(tabSpec);
        }

        // On a tab switch, tabIndex and selectedTab follow the new tab and every list is
        // refreshed, since each adapter reads its rows by tabIndex.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                tabIndex = tabHost.getCurrentTab();
                selectedTab = tabIndex;
                notifyTabLists();
            }
        });
        // Starts on selectedTab, which is 0 unless set earlier.
        tabIndex = selectedTab;

        tabHost.setCurrentTab(tabIndex);
        
        return root;
    }

    /**
     * Adapter over the [tab][row] names array; it has no tab of its own and always shows the rows
     * at tabIndex.
     */
    private class StockInfoMenuAdapter extends BaseAdapter {

        private String[][] data;
        
        public StockInfoMenuAdapter() {
        }

        public void setData(String[][] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Before setData the list is empty.
            if (data == null) {
                return 0;
            }
            
            return data[tabIndex].length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; clicks read the arrays directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new horizontal row with one white, centered 20dp label, 48dp high, padded 30px
         * on the left.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            TextView item = new TextView(activity);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 20));
            item.setHeight(DisplayUtil.dpToPx(activity, 48));

            item.setText(data[tabIndex][position]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(30,0,0,0);
            layout.addView(item);
            return layout;
        }
    }
    
    /**
     * Looks up the list in each of the three tab containers and refreshes any whose adapter is a
     * BaseAdapter; a missing container or list is skipped.
     */
    private void notifyTabLists() {
        int[] ids = {IdRes2.tabcontent_01, IdRes2.tabcontent_02, IdRes2.tabcontent_03};
        for (int id : ids) {
            View tabContent = tabHost.findViewById(id);
            if (tabContent != null) {
                ListView list = tabContent.findViewById(IdRes2.list);
                if (list != null && list.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only stores the item; the menu is rebuilt by onCreateView or onItemSelected.
     */
    @Override
    public void setSTKItem(STKItem stkItem){
        this.stkItem = stkItem;
    }


}
