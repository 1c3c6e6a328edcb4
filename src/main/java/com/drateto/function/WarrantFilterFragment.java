/*
 * Shows a list of warrant filter rows. Tapping a row opens a dialog of that row's options, and the
 * chosen position is stored in the shared FilterListAdapter. Option lists come from properties,
 * but the SOS and SOT rows take names from the product's ACTree when one exists, each with a fixed
 * first entry inserted. The filter button builds a WarrantParameter from the adapter's selections
 * and opens StockOptionListV2, or shows a message when no row has a non-zero selection. The action
 * bar layout and behaviour depend on CommonInfo.showMode, and the title survives recreation
 * through the saved state.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.ACTree;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.WarrantParameter;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.FilterListAdapter;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class WarrantFilterFragment extends BaseFragment2 {
    /**
     * Shared by the list, the option dialogs and the filter button; it is created in onCreateView.
     */
    private FilterListAdapter filterAdapter;
    private View actionBarView;
    private String title;
    /**
     * The latest option dialog; its item listener dismisses whatever dialog this field holds when
     * tapped.
     */
    private MessageDialog popupDialog;
    LinearLayout filterLayout;
    /**
     * Market code passed to the ACTree when SOT names are loaded.
     */
    String marketCode = "255";
    /**
     * Last SOT names read from the tree.
     */
    String[] marketNames;

    /**
     * Returns a copy one entry longer, with item at location and the later entries shifted right;
     * e.g. [a, b] with x at 0 gives [x, a, b]. location must lie between 0 and srcArray.length, or
     * arraycopy throws.
     */
    private String[] insertItem(String[] srcArray, String item, int location) {
        String[] result = new String[srcArray.length + 1];
        System.arraycopy(srcArray, 0, result, 0, location);
        System.arraycopy(srcArray, location, result, location + 1, srcArray.length - location);
        result[location] = item;

        return result;
    }

    /**
     * True if any entry is non-zero, so an index of 0 counts as no choice; e.g. {0, 0, 2} gives
     * true and an empty array gives false.
     */
    private boolean hasSelection(int[] params) {
        boolean ret = false;
        for (int i = 0; i < params.length; i++) {
            if (params[i] != 0) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * actionBarView must already hold the layout that matches the current showMode, because each
     * branch looks up that layout's own ids.
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        if (CommonInfo.showMode == 3) {
            TextView title = actionBarView.findViewById(ViewIds.text);
            View left = actionBarView.findViewById(ViewIds.left);
            // In mode 3 the left icon opens the side menu instead of going back, and the right
            // icon is hidden but still takes its space.
            left.setBackgroundResource(R.drawable.btn_menu);
            View rightImage = actionBarView.findViewById(ViewIds.right);
            rightImage.setVisibility(View.INVISIBLE);
            ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(context, 5);
            ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).width = DisplayUtil.dpToPx(context, 30);
            ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).height = DisplayUtil.dpToPx(context, 30);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressHelper.switchLeftMenu();
                }
            });
            title.setTextColor(Color.WHITE);
            title.setText(this.title);
        } else {
            StockDetailHelper.setActionbarColor(actionBarView);
            DratetoTextView title = actionBarView.findViewById(ViewIds.actionbar_title);
            View left = actionBarView.findViewById(ViewIds.actionbar_left);
            ((DratetoActionBarButton) left).setText(languageProperties.getProperty("BACK", ""));
            ((IVariableFunction) context).setActionbarBack(left);

            // Outside mode 3 the left button pops this fragment off the back stack.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStack();
                }
            });

            title.setTextSize(DisplayUtil.dpToPx(context, 20));
            title.setGravity(Gravity.CENTER);
            title.setText(this.title);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(context);
        appConfig = CommonUtility.getConfigProperties(context);

        // A fresh start takes the title from properties in mode 3 or from the title argument
        // otherwise; a recreated fragment reuses the title saved by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (CommonInfo.showMode == 3) {
                title = languageProperties.getProperty("STOCK_INFO_TITLE");
            } else {
                title = fragmentArgs.getString("title");
            }
        } else {
            title = savedInstanceState.getString("title");
        }
    }

    /**
     * The dialog list is the filterName + "_Name" property array; if that array is missing no
     * dialog opens, even for SOS or SOT.
     */
    private void showOptionDialog(final int itemIndex, final String filterName, FilterListAdapter filterAdapter) {
        String[] list = getPropertyArray(filterName + "_Name");

        if (list == null) return;

        // For SOS and SOT the fixed entry is prepended, so dialog position 0 is that entry and the
        // real names start at 1.
        if (filterName.equals("SOS")) {
            ACTree acTree = CommonInfo.getAcTree();
            if (acTree != null) {
                list = acTree.getListName(CommonInfo.prodID, StockOptionV2.listCode);
            }
            list = insertItem(list, "不限", 0);
        } else if (filterName.equals("SOT")) {
            // Like SOS, this branch falls back to the loaded string array when no tree is available.
            ACTree acTree = CommonInfo.getAcTree();
            if (acTree != null) {
                marketNames = acTree.getListName(CommonInfo.prodID, marketCode);
                list = marketNames;
            }
            list = insertItem(list, "\u5168\u90e8\u7522\u696d", 0);
        }

        popupDialog = null;

        popupDialog = DialogFactory.DialogBuilder.createListDialog(context, null, list, true, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped dialog position is stored as the selection for the row at itemIndex.
                filterAdapter.setSelectedIndex(itemIndex, position);
                popupDialog.dismiss();
            }
        });
        popupDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
        } else {
            actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        }
        setupActionBar();

        filterLayout = (LinearLayout) inflater.inflate(LayoutRes.fragment_warrant_filter, container, false);

        Button button = filterLayout.findViewById(ViewIds.warrant_filter_button);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 17));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query is built only if at least one row has a non-zero selected index; the
                // second constructor argument is an empty string and the last two are 0 and 100.
                int[] selectedIndices = filterAdapter.getSelectedIndices();
                if (hasSelection(selectedIndices)) {
                    WarrantParameter param = new WarrantParameter(filterAdapter.getSelectedSosCode(), "", filterAdapter.getSelectedSotCode(), filterAdapter.getTypeValue(), filterAdapter.getSideValue(),
                            filterAdapter.getDayValue(), filterAdapter.getLeverageValue(), filterAdapter.getRatioValue(), 0, 100);

                    Bundle argument = new Bundle();
                    argument.putString("StockOptionListTitle", "權證篩選");
                    argument.putSerializable("StockOptionParam", param);
                    openFunction("StockOptionListV2", argument);
                } else {
                    System.err.println(languageProperties.getProperty("WARRANT_FILTER_NOTHING_SELECTED"));
                    DialogFactory.DialogBuilder.createMessageDialog(context, languageProperties.getProperty("WARRANT_FILTER_NOTHING_SELECTED")).show();
                }
            }
        });

        // Created after the button listener is attached, which is fine because the listener reads
        // the field only when clicked.
        filterAdapter = new FilterListAdapter(context, appConfig);
        ListView lvFilter = filterLayout.findViewById(ViewIds.warrant_filter_list);
        lvFilter.setBackgroundColor(Color.WHITE);
        lvFilter.setCacheColorHint(Color.TRANSPARENT);
        lvFilter.setAdapter(filterAdapter);
        lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position doubles as the item index under which the dialog stores its
                // choice.
                FilterListAdapter filterAdapter = (FilterListAdapter) parent.getAdapter();
                String filterName = (String) filterAdapter.getFilterCode(position);
                showOptionDialog(position, filterName, filterAdapter);
            }
        });

        // Size the list to show all filter rows without scrolling
        if (filterAdapter != null) {
            int totalHeight = 0;
            // Each row is measured no wider than the list, with unbounded height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(lvFilter.getWidth(), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < filterAdapter.getCount(); i++) {
                View listItem = filterAdapter.getView(i, null, lvFilter);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = lvFilter.getLayoutParams();
            // Row heights plus the dividers between rows; e.g. five rows of 100 px with 2 px
            // dividers give 500 + 2 × 4 = 508 px.
            params.height = totalHeight
                    + (lvFilter.getDividerHeight() * (filterAdapter.getCount() - 1));
            lvFilter.setLayoutParams(params);
            lvFilter.requestLayout();
            lvFilter.invalidate();
        }

        return filterLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the title so that onCreate can restore it after recreation.
        outState.putString("title", title);
    }

}
