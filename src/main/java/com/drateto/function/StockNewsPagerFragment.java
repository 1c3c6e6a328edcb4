/*
 * Shows a stock's news list that can be paged to the previous or next stock of a list taken from
 * the last function bundle, and opens a news detail event when a row is tapped. Paging state and
 * the custom action bar with back and page buttons are set up only when CommonInfo.showMode is 0.
 * Each page change writes the new position and stock back into that shared bundle, clears the list
 * and reloads news for the new stock.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 功能：可左右翻页的新聞列表頁
 */
public class StockNewsPagerFragment extends NewsListFragment {
    /**
     * Position of stockItem within stockItems, kept equal to the position stored in the last
     * function bundle.
     */
    private int currentIndex;
    private ArrayList<STKItem> stockItems;
    /**
     * Passes the current stock, the whole news list and the tapped position to the detail event.
     * The title is the stock name, with the code added when the stock's market type is listed in
     * the comma-separated STOCK_DETAIL_FRAME_V3_SHOW_ITEM_CODE setting. For example, with the
     * setting "A,B", marketType "B", name "X" and code "123", the title is "X123"; with no name
     * the title is empty.
     */
    private DratetoRecyclerView.OnItemClickListener itemClickListener=new DratetoRecyclerView.OnItemClickListener(){

        @Override
        public void onItemClick(View view, int position) {
            new NewsDetailFragment2();
            Bundle bundle=new Bundle();
            Bundle configBundle=new Bundle();
            configBundle.putParcelable("stkItem",stockItem);
            configBundle.putParcelableArrayList("NewsData",newsData);
            configBundle.putInt("NewsDataPosition",position);
            configBundle.putBoolean("Composite",true);
            HashSet<String> stockDetailFrameV3ShowItemSet = new HashSet<>();
            String stockDetailFrameV3ShowItemCode = appConfig.getProperty("STOCK_DETAIL_FRAME_V3_SHOW_ITEM_CODE", "");
            String[] stockItemArr = stockDetailFrameV3ShowItemCode.split(",");
            for (int i = 0; i < stockItemArr.length; i++) {
                stockDetailFrameV3ShowItemSet.add(stockItemArr[i]);
            }
            String title = "";
            if (stockItem.name != null) {
                title = stockItem.name;
                if(stockItem.marketType != null && stockDetailFrameV3ShowItemSet.contains(stockItem.marketType)) {
                    title += stockItem.code;
                }
            }
            configBundle.putString("TitleName", title);
            bundle.putString("FunctionEvent", "StockNewsDetail");
            bundle.putString("FunctionType", "EventManager");
            bundle.putBundle("Config", configBundle);
            // Dispatches the event through progressHelper into this fragment's container, with
            // this fragment as the caller.
            progressHelper.doFunctionEvent(bundle, getFragmentManager(), getId(), 100, StockNewsPagerFragment.this);
        }
    };
    /**
     * The view from the parent's onCreateView, kept so paging can update the title text tagged
     * TextNewsList.
     */
    private View rootView2;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().show();
    }

    /**
     * Steps back one stock, wrapping from the first to the last: with 3 items, index 0 becomes 3 -
     * 1 = 2 and index 2 becomes 1. Does nothing with one stock or none. The old rows are cleared
     * and handed to the adapter before loadNews, so the previous stock's news is not shown while
     * the new list loads.
     */
    private void showPreviousItem(){
        if(stockItems.size() >1) {
            currentIndex = (currentIndex == 0 ? stockItems.size() : currentIndex) - 1;
            Bundle functionBundle = StockDetailHelper.getLastFunctionBundle();
            functionBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
            stockItem = stockItems.get(currentIndex);
            functionBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, stockItem);
            if (newsRows != null) {
                newsRows.clear();
            }
            getAdapter().setData(newsRows);
            loadNews();
            if(CommonInfo.showMode == 0&&stockItem!=null&&rootView2!=null) {
                ((TextView) rootView2.findViewWithTag("TextNewsList")).setText(stockItem.name);
            }
        }
    }
    private void showNextItem(){
        if(stockItems.size() >1) {
            // Wraps forward: with 3 items, index 2 maps to -1 + 1 = 0 and index 0 maps to 1; the
            // rest mirrors showPreviousItem.
            currentIndex = (currentIndex == stockItems.size()-1 ? -1 : currentIndex) + 1;
            Bundle functionBundle = StockDetailHelper.getLastFunctionBundle();
            functionBundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
            stockItem = stockItems.get(currentIndex);
            functionBundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, stockItem);
            if (newsRows != null) {
                newsRows.clear();
            }
            getAdapter().setData(newsRows);
            loadNews();
            if(CommonInfo.showMode == 0&&stockItem!=null&&rootView2!=null) {
                ((TextView) rootView2.findViewWithTag("TextNewsList")).setText(stockItem.name);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside showMode 0 stockItems is not set, and any exception while reading the bundle is
        // only printed, leaving the fields as they were.
        if(CommonInfo.showMode == 0) {
            Bundle functionBundle = StockDetailHelper.getLastFunctionBundle();
            try {
                stockItem = functionBundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                stockItems = functionBundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                currentIndex = functionBundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the news list view; this method only adds the paging action bar for
        // showMode 0.
        rootView2=super.onCreateView(inflater, container, savedInstanceState);
        if(CommonInfo.showMode == 0) {
            View actionbarLayout = inflater.inflate(R.layout.actionbar_new_normal, container, false);
            //左上角
            Button btnLeft = (DratetoButton) actionbarLayout.findViewById(R.id.BtnLeft);
            btnLeft.setText(getLanguageProperties(context).getProperty("BACK"));
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
            TextView headerName = actionbarLayout.findViewById(R.id.headerName);
            headerName.setGravity(Gravity.CENTER);
            headerName.setTextColor(Color.WHITE);
            headerName.setText(getLanguageProperties(context).getProperty("NewsList"));
            // The right button is hidden and the page control bar is shown and pinned to the right
            // edge instead.
            actionbarLayout.findViewById(R.id.BtnRight).setVisibility(View.GONE);
            actionbarLayout.findViewWithTag("PageControlBar").setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) actionbarLayout.findViewWithTag("PageControlBar").getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            DratetoButton btnPageUp = actionbarLayout.findViewWithTag("BtnPageUp");
            btnPageUp.setText(getResources().getString(R.string.menu_header_pre));
            btnPageUp.setTextColor(Color.WHITE);
            btnPageUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousItem();
                }
            });
            DratetoButton btnPageDown = actionbarLayout.findViewWithTag("BtnPageDown");
            btnPageDown.setText(getResources().getString(R.string.menu_header_next));
            btnPageDown.setTextColor(Color.WHITE);
            btnPageDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextItem();
                }
            });
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(actionbarLayout);
            // The bottom menu is disabled while this paging header is in use.
            progressHelper.setBottomMenuEnable(false);
        }
        return rootView2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is attached again on each resume, after the parent's onResume has
        // run.
        getRecyclerView().setOnItemClickListener(itemClickListener);
    }
}
