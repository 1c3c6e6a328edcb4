package com.drateto.function;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.video.VideoOverlayManager;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DiagramSmallNC;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceTextViewSimple;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.MultipleOrientationSlidingDrawer;
import app.calnodex.NetworkManager;

import java.util.ArrayList;

public class FinanceListFragment extends BaseFragment2 {

    private String[] cachedItemCodes;
    private int startIndex = 0;
    private int pageCount = 0;
    private ArrayList<STKItem> defaultItems;
    private ArrayList<STKItem> stockItems;
    private ArrayList<STKItem> allItems2;
    private ArrayList<STKItem> queryItems;
    private Bundle stockBundle;
    private String sortColumn;
    private Bundle positionBundle;
    /**
     * Sort state for the tapped column: 0 unsorted, 1 descending, 2 ascending.
     */
    private int mode2 = 0;
    private boolean columnsVisible = true;
    private int columnCount = 3;
    private Boolean columnEditing = false;
    private DratetoButton leftButton;
    private DratetoButton nextPageButton;
    private boolean errorHidden = false;
    private boolean clickable = false;
    private TextView headerLeftView;
    private int columnWidth;
    private int arrowSize;
    private boolean dataReady = false;
    View headerView;
    private View rootView;
    private String sortKey;
    private MultipleOrientationSlidingDrawer activeDrawer;
    private boolean hotTabsLoaded = false;
    private String loadedSymbols = "";
    private boolean isVisible = true;
    private FinanceDataLayout dataLayout;
    private String[] columnKeys;
    /**
     * Index into columnKeys of the field the third header column sorts by.
     */
    private int columnThreeIndex = 2;
    private FinanceListAdapter adapter;
    private FinanceListExpanableListView listView2;
    private int textColor;
    private String[] itemKeys;

    private class GroupViewHolder {
        DratetoTextView nameView;
        DratetoTextView priceView;
        DratetoTextView changeView;
    }

    private class ItemViewHolder {
        TextView titleView;
        DratetoTextView codeView;
        LinearLayout rowLayout;
        KBar kBar;
        InOutBar inOutBar;
        TextView changeView;
        DratetoTextView closePriceView;
        DratetoTextView changeView2;
        DratetoTextView changeView3;
        ImageView upIcon;
        ImageView downIcon;
        ImageView flatIcon;
        FinanceTextViewSimple summaryView;
        MultipleOrientationSlidingDrawer drawer;
        View divider;
        ImageView contentImage2;
        ImageView contentImage3;
        ImageView contentImage4;
        ImageView contentImage5;
        ImageView alertIcon;
        ImageView alertIcon2;
        ImageView arrowIcon;
        DiagramSmallNC chart;
        RelativeLayout chartContainer;
        TextView delayBubble;
        TextView errorText;
    }

    // Cycles the sort arrow of the tapped column: none -> down -> up; "SMALL_NC" has no arrow.
    private void updateSortIndicator(String key, boolean ascending, boolean skip) {
        Drawable icon;
        if (key == null) {
            // Each header child must carry a columnKeys tag, as initHeader sets it; an untagged
            // child makes findViewWithTag return null here.
            for (int i = 0; i < dataLayout.getChildCount(); i++) {
                TextView column = (TextView) dataLayout.findViewWithTag(columnKeys[i]);
                column.setCompoundDrawables(null, null, null, null);
            }
            mode2 = 0;
            sortColumn = null;
        } else {
            String sortField;
            // Any key other than DEAL or UPDN_PRICE is shown on the third header column, tagged
            // columnKeys[2], but sorted by columnKeys[columnThreeIndex], so that column's sort
            // field can differ from its tag.
            if (!key.equals("DEAL") && !key.equals("UPDN_PRICE")) {
                sortField = columnKeys[columnThreeIndex];
                key = columnKeys[2];
            } else {
                sortField = key;
            }
            if (sortColumn == null || !sortColumn.equals(key)) {
                // On a column that is not the current sort column, an ascending or skip request
                // returns early and leaves sortColumn and mode2 unchanged.
                if (ascending || skip) {
                    return;
                }
                for (int j = 0; j < dataLayout.getChildCount(); j++) {
                    TextView column2 = (TextView) dataLayout.findViewWithTag(columnKeys[j]);
                    column2.setCompoundDrawables(null, null, null, null);
                }
                if (sortField.equals("SMALL_NC")) {
                    sortItems(sortField, false);
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, null, null);
                    mode2 = 0;
                } else {
                    sortItems(sortField, false);
                    mode2 = 1;
                    icon = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
                    icon.setBounds(0, 0, arrowSize, arrowSize);
                    TextView sc = (TextView) dataLayout.findViewWithTag(key);
                    sc.setCompoundDrawables(null, null, icon, null);
                }
            } else {
                for (int i = 0; i < dataLayout.getChildCount(); i++) {
                    TextView column2 = (TextView) dataLayout.findViewWithTag(columnKeys[i]);
                    column2.setCompoundDrawables(null, null, null, null);
                }
                // Same column again: mode2 0 means unsorted, 1 descending and 2 ascending.
                if (mode2 == 0) {
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, null, null);
                    if (!args.getBoolean("Custom", false)) {
                        // For non-Custom lists without hot tabs, unsorted means defaultItems
                        // order, copied back into stockItems.
                        if (!hotTabsLoaded && defaultItems != null) {
                            stockItems.clear();
                            for (int i = 0; i < defaultItems.size(); i++) {
                                stockItems.add(defaultItems.get(i));
                            }
                        }
                    }

                } else if (mode2 == 1) {
                    if (sortField.equals("SMALL_NC")) {
                        TextView tv = (TextView) dataLayout.findViewWithTag(key);
                        tv.setCompoundDrawables(null, null, null, null);
                        mode2 = 0;
                    } else {
                        icon = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_down);
                        icon.setBounds(0, 0, arrowSize, arrowSize);
                        TextView tv = (TextView) dataLayout.findViewWithTag(key);
                        tv.setCompoundDrawables(null, null, icon, null);
                        sortItems(sortField, false);
                    }
                } else if (sortField.equals("SMALL_NC")) {
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, null, null);
                    mode2 = 0;
                } else {
                    icon = activity.getResources().getDrawable(DrawableIds.ic_arrow_toward_up);
                    icon.setBounds(0, 0, arrowSize, arrowSize);
                    TextView tv = (TextView) dataLayout.findViewWithTag(key);
                    tv.setCompoundDrawables(null, null, icon, null);
                    sortItems(sortField, true);
                }
            }
        }
        sortColumn = key;
    }

    private void refreshErrorViews() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            STKItem item = (STKItem) adapter.getGroup(i);
            if (item.error != null) {
                // Assumes row i of the list view belongs to group i; getChildAt only reaches rows
                // currently laid out.
                View child = listView2.getChildAt(i);
                ItemViewHolder holder = (ItemViewHolder) child.getTag();
                if (errorHidden) {
                    holder.errorText.setVisibility(View.GONE);
                } else {
                    holder.errorText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initZoomButtons() {
        View zoomRight = rootView.findViewWithTag("ZoomBtnRight");
        zoomRight.setVisibility(View.VISIBLE);
        leftButton = (DratetoButton) rootView.findViewWithTag("BtnZoomDown");
        // One tenth of the screen width, for example 108 px on a 1080 px screen.
        leftButton.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) / 10.0f);
        leftButton.setText(StringResourceIds.BtnPageUp);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both paging buttons stay disabled until updateZoomButtons runs; that method is
                // the only place in this class that turns them back on.
                leftButton.setEnabled(false);
                nextPageButton.setEnabled(false);
                refreshTitle(null, false);
                columnsVisible = true;
                cachedItemCodes = null;
                startIndex--;
                uiHandler.sendEmptyMessageDelayed(6, 500);
                uiHandler.removeCallbacksAndMessages(null);
                ncDataHandler.removeCallbacksAndMessages(null);

                refreshData();
            }
        });
        nextPageButton = (DratetoButton) rootView.findViewWithTag("BtnZoomUp");
        nextPageButton.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth(activity) / 10.0f);
        nextPageButton.setText(StringResourceIds.BtnPageDown);
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                leftButton.setEnabled(false);
                nextPageButton.setEnabled(false);
                refreshTitle(null, false);
                columnsVisible = true;
                cachedItemCodes = null;
                startIndex++;
                uiHandler.sendEmptyMessageDelayed(6, 500);
                uiHandler.removeCallbacksAndMessages(null);
                ncDataHandler.removeCallbacksAndMessages(null);
                refreshData();
            }
        });
        // Both start disabled until the page position is known.
        leftButton.setEnabled(false);
        nextPageButton.setEnabled(false);
    }

    private void toggleListMode() {
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        int mode = preferenceStore.getInt("FinanceListMode", 0);
        // Cycles FinanceListMode 0 -> 1 -> 2 -> 0; any other stored value also resets to 0.
        if (mode == 0) {
            preferenceStore.putInt("FinanceListMode", 1);
        } else if (mode == 1) {
            preferenceStore.putInt("FinanceListMode", 2);
        } else {
            preferenceStore.putInt("FinanceListMode", 0);
        }
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", "FinanceListManager");
        // args may be null here, unlike elsewhere in this class where it is read without a check.
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("Back", false);
        // Writes Custom back explicitly, so the key is present in Config even when it was absent,
        // with value false.
        args.putBoolean("Custom", args.getBoolean("Custom", false));
        bundle.putBundle("Config", args);
        eventHelper.doFunctionEvent(bundle);
    }

    private void openColumnSettings() {
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        int mode = preferenceStore.getInt("FinanceListMode", 0);
        // Multiple mode only when the stored list mode is 0.
        boolean multipleMode = mode == 0;
        // Set before the column-settings function is launched.
        columnEditing = true;
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", "FinanceListColumn");
        Bundle config = new Bundle();
        config.putString("functionName", properties.getProperty("FinanceListColumn"));
        config.putString("functionID", "FinanceListColumn");
        config.putBoolean("MutipleMode", multipleMode);
        bundle.putBundle("Config", config);
        eventHelper.doFunctionEvent(bundle);
    }

    private void updateZoomButtons() {
        // With pageCount 3: index 0 enables only next, index 1 enables both, index 2 enables only
        // previous.
        if (startIndex == 0) {
            leftButton.setEnabled(false);
            nextPageButton.setEnabled(true);
        } else if (startIndex == pageCount - 1) {
            leftButton.setEnabled(true);
            nextPageButton.setEnabled(false);
        } else {
            leftButton.setEnabled(true);
            nextPageButton.setEnabled(true);
        }
    }

    // Maps each item code to its list position for the current sort mode.
    private void rebuildColumnCodes() {
        if (positionBundle != null) {
            positionBundle.clear();
        }
        if (args.getBoolean("Custom", false)) {
            // Custom lists reuse itemKeys once allocated; other lists reallocate it on every call,
            // sized from allItems2.
            if (itemKeys == null) {
                itemKeys = new String[stockBundle.size()];
            }
        } else {
            itemKeys = new String[allItems2.size()];
        }
        // Unsorted: positions follow the cachedItemCodes order, which must hold at least size
        // entries.
        if (mode2 == 0) {
            int size;
            if (args.getBoolean("Custom", false)) {
                size = stockBundle.size();
            } else {
                size = stockItems.size();
            }
            for (int i = 0; i < size; i++) {
                positionBundle.putInt(cachedItemCodes[i], i);
                itemKeys[i] = cachedItemCodes[i];
            }
            // With hot tabs loaded, the unsorted list is rebuilt from queryItems.
            if (hotTabsLoaded) {
                stockItems.clear();
                for (int j = 0; j < queryItems.size(); j++) {
                    stockItems.add(queryItems.get(j));
                }
            }
        } else {
            // Sorted: positions follow the current allItems2 order.
            for (int i = 0; i < allItems2.size(); i++) {
                positionBundle.putInt(allItems2.get(i).code, i);
                itemKeys[i] = allItems2.get(i).code;
            }
        }
    }

    private Boolean closeDrawer() {
        // Returns true only when a drawer was open; the list's touch lock is released with it.
        if (activeDrawer != null) {
            activeDrawer.collapse();
            activeDrawer = null;
            listView2.setUnlockTouch(false);
            return true;
        }
        return false;
    }

    private int compareValues(String a, String b, boolean ascending) {
        // No unit scaling.
        return compareValuesWithUnit(a, b, ascending, 0);
    }

    // unitType: 1 scales the first value, 2 the second, 3 both by 1/1000 before comparing.
    private int compareValuesWithUnit(String a, String b, boolean ascending, int unitType) {
        try {
            Double d1;
            Double d2;
            try {
                // Null or unparsable text counts as 0.0, since parseDouble throws and the
                // exception is caught.
                d1 = Double.parseDouble(a);
            } catch (Exception ignored) {
                d1 = 0.0;
            }
            try {
                d2 = Double.parseDouble(b);
            } catch (Exception ignored) {
                d2 = 0.0;
            }
            // Example, unitType 1, a "2500", b "3": 2.5 against 3.0, so ascending returns -1.
            if (unitType == 1) {
                d1 /= 1000;
            }
            if (unitType == 2) {
                d2 /= 1000;
            }
            if (unitType == 3) {
                d1 /= 1000;
                d2 /= 1000;
            }
            // Descending swaps the operands instead of negating the result. Double.compareTo puts
            // NaN above every number and -0.0 below 0.0.
            if (ascending) {
                return d1.compareTo(d2);
            }
            return d2.compareTo(d1);
        } catch (Exception ignored) {
            return 0;
        }
    }

    private void initHeader() {
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLeftView.getLayoutParams();
        headerParams.width = columnWidth;
        headerLeftView.setLayoutParams(headerParams);
        DisplayUtil.setFittedColoredText(headerLeftView, properties.getProperty("STKITEM_PRODUCT", "商品"), columnWidth, DisplayUtil.toPixels(activity, getResources().getInteger(DimenIds.list_font_size)), textColor);
        ((LinearLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_description_layout).getLayoutParams()).width = columnWidth * 2;
        ((TextView) headerView.findViewById(ViewIds.title_column_description)).setText(properties.getProperty("DESCRIPTION", ""));
        ((TextView) headerView.findViewById(ViewIds.title_column_description)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPixels(activity, getResources().getInteger(DimenIds.list_font_size)));
        ((TextView) headerView.findViewById(ViewIds.title_column_description)).setPadding(5, 0, 0, 0);
        RelativeLayout.LayoutParams descArrowParams = (RelativeLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_description_arrow).getLayoutParams();
        headerView.findViewById(ViewIds.title_column_description_arrow).setBackgroundResource(DrawableIds.btn_more_left);
        descArrowParams.leftMargin = 15;
        descArrowParams.height = (int) DisplayUtil.toPixels(activity, 18);
        descArrowParams.width = (int) DisplayUtil.toPixels(activity, 12);
        RelativeLayout.LayoutParams nameArrowParams = (RelativeLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_name_arrow).getLayoutParams();
        headerView.findViewById(ViewIds.title_column_name_arrow).setBackgroundResource(DrawableIds.btn_more_right);
        nameArrowParams.leftMargin = 15;
        nameArrowParams.height = (int) DisplayUtil.toPixels(activity, 18);
        nameArrowParams.width = (int) DisplayUtil.toPixels(activity, 12);
        ((LinearLayout.LayoutParams) headerView.findViewById(ViewIds.title_column_code).getLayoutParams()).width = columnWidth;
        ((TextView) headerView.findViewById(ViewIds.title_column_code)).setText(properties.getProperty("STKITEM_CODE", ""));
        ((TextView) headerView.findViewById(ViewIds.title_column_code)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.toPixels(activity, getResources().getInteger(DimenIds.list_font_size)));
        headerView.findViewById(ViewIds.title_column_code).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openColumnSettings();
                return true;
            }
        });
        for (int i = 0; i < columnCount; i++) {
            final TextView column = new TextView(activity);
            column.setTextColor(textColor);
            // 17 is Gravity.CENTER.
            column.setGravity(17);
            DisplayUtil.setFittedText(column, properties.getProperty(columnKeys[i], ""), columnWidth, DisplayUtil.toPixels(activity, getResources().getInteger(DimenIds.list_font_size)));
            // updateSortIndicator finds header columns by this tag.
            column.setTag(columnKeys[i]);
            LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            column.setLayoutParams(colParams);
            column.setCompoundDrawables(null, null, null, null);
            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any open drawer is collapsed even when header clicks are not yet accepted.
                    closeDrawer();
                    if (!clickable) {
                        return;
                    }
                    // Custom lists reset pushes and drop the push listener before resorting.
                    // requestQuotes then fetches the data again, while other lists refresh through
                    // message 21.
                    if (args.getBoolean("Custom", false)) {
                        flushPendingCodes();
                        NetworkManager.peekInstance().removeMonitorListener(pushCallback);
                    }
                    // Advances the cycle 0 -> 1 -> 2 -> 0 before the title and position map are
                    // rebuilt, so both see the new mode.
                    mode2++;
                    if (mode2 > 2) {
                        mode2 = 0;
                    }
                    refreshTitle(v.getTag().toString(), false);
                    rebuildColumnCodes();
                    if (!args.getBoolean("Custom", false)) {
                        uiHandler.sendEmptyMessage(21);
                    } else {
                        requestQuotes(true);
                    }
                }
            });
            column.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openColumnSettings();
                    return true;
                }
            });
            dataLayout.addView(column);
        }
    }

    private void flushPendingCodes() {
        // Cleared before the resets go out.
        dataReady = false;
        if (loadedSymbols != null) {
            // For "2330,,2317" the split yields three entries and two resets are sent. An empty
            // string yields one empty entry and no reset.
            String[] symbols = loadedSymbols.split(",");
            for (int i = 0; i < symbols.length; i++) {
                if (symbols[i].length() > 0) {
                    // The call takes no symbol, so only the number of non-empty entries matters.
                    RDXTelegram.sendPushReset();
                }
            }
        }
    }

    /**
     * Joins with commas and adds none after the last entry. {"A","B"} gives "A,B", and an empty
     * array gives "". A null entry is appended as "null".
     */
    private String joinColumnCodes() {
        String result = "";
        for (int i = 0; i < itemKeys.length; i++) {
            result += itemKeys[i];
            if (i != itemKeys.length - 1) {
                result += ",";
            }
        }
        return result;
    }

    private void navigateBack() {
        // At p0() equal to 0 this opens Menu with Back false; otherwise it calls Z0().
        if (getFragmentManager().p0() == 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Back", false);
            switchToFunction("Menu", bundle);
        } else {
            getFragmentManager().Z0();
        }
    }

    private void hideZoomButtons() {
        View zoomRight = rootView.findViewWithTag("ZoomBtnRight");
        zoomRight.setVisibility(View.GONE);
    }

    private void initLeftButton() {
        Button leftBtn = (Button) rootView.findViewById(ViewIds.left);
        // Custom and Internation lists show a 30 dp menu button with a 5 dp left margin; all
        // others show a back button.
        if (args.getBoolean("Custom", false) || args.getBoolean("Internation", false)) {
            leftBtn.setBackgroundResource(DrawableIds.btn_menu);
            ((ViewGroup.MarginLayoutParams) leftBtn.getLayoutParams()).leftMargin = (int) DisplayUtil.toPixels(activity, 5);
            ((ViewGroup.MarginLayoutParams) leftBtn.getLayoutParams()).width = (int) DisplayUtil.toPixels(activity, 30);
            ((ViewGroup.MarginLayoutParams) leftBtn.getLayoutParams()).height = (int) DisplayUtil.toPixels(activity, 30);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventHelper.switchLeftMenu();
                }
            });
        } else {
            leftBtn.setBackgroundResource(DrawableIds.btn_back_2);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video overlay is stopped before it is released.
                    if (CommonInfo.VideoShow) {
                        VideoOverlayManager.getInstance().stop();
                        VideoOverlayManager.getInstance().release();
                    }
                    // Pushes are reset before leaving, while loadedSymbols still holds this list's
                    // symbols.
                    FinanceListFragment.this.flushPendingCodes();
                    FinanceListFragment.this.navigateBack();
                    activity.onBackPressed();
                }
            });
        }
    }
}
