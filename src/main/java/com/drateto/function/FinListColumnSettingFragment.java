/*
 * Lets the user choose which finance-list columns are shown and in what order. onCreate builds
 * columnNames (the display order) and selectedColumns (the ticked names) from saved preferences or
 * from language-property defaults, adding or removing odd-lot intraday columns to match
 * CommonInfo.enableOddQuote. onCreateView builds a custom action bar with back and restore-default
 * buttons, a select-all checkbox and a RecyclerView. The list's adapter reads columnNames
 * directly, and the drag handle reorders that same array. saveColumnSettings writes the order and
 * the ticks to two preference keys prefixed with CommonInfo.prodID, and settingChanged decides
 * whether leaving the screen saves.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoCheckBox;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.draw.DialogBuilder;
import com.drateto.widget.DialogFactory;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class FinListColumnSettingFragment extends BaseFragment2 {

    /**
     * Static switch that gates every Log call in this class; it is false, so nothing is logged.
     */
    private static boolean debugEnabled = false;
    private RecyclerView columnRecyclerView;
    private View rootView = null;
    private ColumnAdapter columnAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Display order of the columns. The adapter indexes this array directly and moveItem swaps
     * entries in place, so it must be set before the view is created.
     */
    private String[] columnNames;
    /**
     * Default order from the language properties. It is used only to turn a saved list of integer
     * indexes into column names.
     */
    private String[] defaultColumnNames;
    /**
     * Ticked column names, kept as a raw list. The adapter is handed this same instance, so row
     * clicks change it directly.
     */
    private ArrayList selectedColumns;
    private DratetoCheckBox allCheckBox;
    /**
     * Built from oddIntraItemKeys in onCreateView. getItemViewType checks it to choose the
     * highlight colour for odd intraday rows.
     */
    private ArrayList<String> oddIntraItems;
    /**
     * Odd intraday columns appended, in this order, to the end of a saved order that lacks them
     * when odd quotes are enabled.
     */
    private String[] oddIntraItemKeys = {"ODD_INTRA_DEAL", "ODD_INTRA_UPDN_PRICE", "ODD_INTRA_RANGE",
            "ODD_INTRA_STARTDAY", "ODD_INTRA_VOLUME", "ODD_INTRA_SPREAD", "ODD_INTRA_SPREAD_RATE",
            "ODD_INTRA_TIME"};
    /**
     * ARGB colours: the normal one is for plain rows and the select-all label, the highlight one
     * for odd intraday rows.
     */
    private int normalTextColor = 0xFFE1E1E1, highlightTextColor = 0xFF376FA9;
    /**
     * Set by row checkbox clicks, drag starts and the select-all box. Only saveColumnSettings
     * clears it, and both back paths read it to decide whether to save.
     */
    private boolean settingChanged = false; // Has anything been changed in this page?

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取得預設第一次進入欄位設定
        defaultColumnNames = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_COLUMN_SORT", "").split(",");
        // 取得先前儲存的欄位設定
        String customSetting = PreferenceUtil.getString(activity, CommonInfo.prodID + "_ColumnSetting_MutipleMode");

        if (debugEnabled) {
            Log.d("FinListColumnSetting", "customSetting:" + customSetting);
        }

        // A missing or empty saved order falls through to the defaults branch below.
        if (customSetting != null && !customSetting.equals("")) {
            try {
                //  將欄位以;與,分割
                String[] regularExpression = customSetting.replaceAll(";", ",").split(",");

                // A saved order can be in one of two forms: indexes into defaultColumnNames or
                // column names. Only the first token decides which form is used.
                boolean isInteger = true;
                try {
                    // 首個字串轉成Integer
                    Integer.parseInt(regularExpression[0]);
                } catch (NumberFormatException ignored) {
                    // 非數字形式格式表為有修改過的欄位
                    isInteger = false;
                }

                if (isInteger) {
                    // Integer形式，代表原本未調整過欄位，將Integer轉為欄位名字畫面顯示使用
                    columnNames = new String[regularExpression.length];
                    for (int i = 0; i < regularExpression.length; i++) {
                        // Every token is parsed and used as an index, so all of them must be
                        // integers within the bounds of defaultColumnNames. For example, "2,0,1"
                        // with defaults "DEAL,UPDN_PRICE,RANGE" gives RANGE, DEAL, UPDN_PRICE.
                        columnNames[i] = defaultColumnNames[Integer.parseInt(regularExpression[i])];
                    }
                } else {
                    // 字串名字形式，代表調整過欄位，直接顯示於畫面即可
                    columnNames = customSetting.replaceAll(";", ",").split(",");
                }


                // Odd column names from the property file. They are used only to detect and strip
                // odd columns; the ones appended come from oddIntraItemKeys instead.
                ArrayList<String> oddKeys = new ArrayList<>(Arrays.asList(languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_ODDTYPE_COLUMN", "").split(",")));

                boolean hasOdd = false;

                // 判斷是否有儲存過奇盤資料
                for (int i = 0; i < columnNames.length; i++) {
                    // One match is enough to treat the saved order as already holding odd columns.
                    if (oddKeys.contains(columnNames[i])) {
                        hasOdd = true;
                        break;
                    }
                }
                // 在開啟奇盤功能且沒有儲存過奇盤資料的情況下，將預設奇盤欄位加入欄位
                if (CommonInfo.enableOddQuote && !hasOdd) {
                    // For example, 10 saved columns plus the 8 odd keys give an 18-element array,
                    // with the odd keys at the end.
                    String[] withOddColumns = new String[columnNames.length + oddIntraItemKeys.length];
                    System.arraycopy(columnNames, 0, withOddColumns, 0, columnNames.length);
                    System.arraycopy(oddIntraItemKeys, 0, withOddColumns, columnNames.length,
                            oddIntraItemKeys.length);
                    columnNames = withOddColumns;
                } else if (!CommonInfo.enableOddQuote && hasOdd) {
                    // 沒有開啟奇盤卻儲存過奇盤資料，取出來並移除沒開啟的奇盤設定
                    ArrayList<String> leftOver = new ArrayList<>(Arrays.asList(columnNames));

                    // Every occurrence of each odd key is removed, duplicates included, and the
                    // remaining columns keep their order.
                    for (int i = 0; i < oddKeys.size(); i++) {
                        Iterator<String> iterator = leftOver.iterator();
                        while (iterator.hasNext()) {
                            String intraItemName = iterator.next();
                            if (intraItemName.equals(oddKeys.get(i))) {
                                iterator.remove();
                            }
                        }
                    }

                    columnNames = leftOver.toArray(new String[leftOver.size()]);
                }

                // 取得原本修改後的清單來賦值勾選的邏輯
                String preSelected = PreferenceUtil.getString(activity, CommonInfo.prodID + "_ColumnSetting_MutipleMode_Check");

                // Ticks are stored with a trailing comma, and String.split drops trailing empty
                // strings, so "DEAL,RANGE," yields two names. The saved ticks are used as they are
                // and are not filtered against the adjusted columnNames. With no saved ticks,
                // every column starts ticked.
                if (preSelected != null && !preSelected.isEmpty()) {
                    String[] split = preSelected.split(",");
                    selectedColumns = new ArrayList<>(Arrays.asList(split));
                } else {
                    selectedColumns = new ArrayList<> (Arrays.asList(columnNames));
                }
            } catch (NullPointerException e) {
                if (debugEnabled) {
                    Log.e("FinListColumnSetting", "regularExpression == null->" +
                            e.toString());
                }
            }
        } else { /* 沒有儲存過資料 */
            // 有開奇盤下的預設欄位
            if (CommonInfo.enableOddQuote) {
                columnNames = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_ODD_COLUMN", "")
                        .split(",");

                String[] split = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_ODD_COLUMN_SELECTED", "").split(",");
                // 有開奇盤時勾選項目
                selectedColumns = new ArrayList<> (Arrays.asList(split));
            } else { // 沒開奇盤時，以及沒儲存過資料的預設欄位
                // Without odd quotes and with no saved data, every default column starts ticked.
                columnNames = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_COLUMN", "")
                            .split(",");
                selectedColumns = new ArrayList<> (Arrays.asList(columnNames));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be built before the adapter binds, because getItemViewType reads it.
        oddIntraItems = new ArrayList<>(Arrays.asList(oddIntraItemKeys));
        //標題欄部分
        View actionbar = inflater.inflate(
                LayoutRes.actionbar_style_simple, container,
                false);
        StockDetailHelper.setActionbarColor(actionbar);

        final DratetoActionBarButton actionbarLeft = (DratetoActionBarButton) actionbar
                .findViewById(IdRes2.actionbar_left);
        actionbarLeft.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(actionbarLeft);
        // The back button saves only when something changed, then pops the back stack in both
        // cases without asking.
        actionbarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (settingChanged) {
                    saveColumnSettings();
                    getFragmentManager().popBackStack();
                } else {
                    if (debugEnabled) {
                        Log.d("FinListColumnSetting", languageProperties.getProperty("BACK", ""));
                    }

                    getFragmentManager().popBackStack();
                }
            }
        });
        // The restore-default button is sized to a fifth of the screen width and a scaled height
        // of 30.
        final DratetoActionBarButton actionbarRight = (DratetoActionBarButton) actionbar
                .findViewById(IdRes2.actionbar_right);
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRight.setText(languageProperties.getProperty("RECOVERY_DEFAULT"));
        actionbarRight.setTextSize(DisplayUtil.scaleSize(activity, 12));
        actionbarRight.getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);
        actionbarRight.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.actionBarButtonText));
        actionbarRight.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 5;
        // Only showMode 0 gets the transparent selector; other modes keep the layout's background.
        if (CommonInfo.showMode == 0) {
            actionbarRight.setBackgroundResource(DrawableRes2.phn_btn_selector_transparent);
        }
        actionbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (debugEnabled) {
                    Log.d("FinListColumnSetting", languageProperties.getProperty("RECOVERY_DEFAULT"));
                }

                DialogBuilder.createDialog(activity,
                        android.R.drawable.ic_dialog_alert,
                        languageProperties.getProperty("MSG_NOTIFICATION"),
                        languageProperties.getProperty("FINANCE_LIST_COLUMN_CONFIGM_RECOVERY"),
                        languageProperties.getProperty("OK"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // 確認則將欄位設定復原
                                columnNames = null;
                                String[] selection = null;

                                // The defaults match onCreate's no-saved-data branch: with odd
                                // quotes a separate tick list is used, otherwise every default
                                // column is ticked.
                                if (CommonInfo.enableOddQuote) {
                                    columnNames = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_ODD_COLUMN", "").split(",");
                                    selection = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_ODD_COLUMN_SELECTED", "").split(",");
                                } else {
                                    columnNames = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_COLUMN", "").split(",");
                                    selection = languageProperties.getProperty("FINANCE_LIST_MANAGER_DEFAULT_COLUMN", "").split(",");
                                }

                                // Unticking programmatically does not reset the selection, because
                                // the select-all listener returns early when the box is not
                                // pressed.
                                allCheckBox.setChecked(false);

                                selectedColumns = new ArrayList<> (Arrays.asList(selection));
                                // columnNames now points to a new array. The adapter reads the
                                // field on each bind, so notifyDataSetChanged shows the restored
                                // order.
                                columnAdapter.setSelectedItems(selectedColumns);
                                columnAdapter.notifyDataSetChanged();
                                // Saving right away clears settingChanged, so leaving afterwards
                                // does not save or prompt again.
                                saveColumnSettings();
                            }
                        },
                        languageProperties.getProperty("CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (debugEnabled) {
                                    Log.d("FinListColumnSetting", languageProperties.getProperty("CANCEL"));
                                }
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        final DratetoTextView actionbarTitle = actionbar.findViewById(IdRes2.actionbar_title);
        actionbarTitle.setText(languageProperties.getProperty("FINANCE_LIST_COLUMN_TITLE", ""));
        actionbarTitle.setTextSize(DisplayUtil.scaleSize(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);


        // Replaces the activity's action bar content with the custom view built above.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionbar);

        rootView = inflater.inflate(LayoutRes.fragment_finance_list_col_edit_view_v2, container, false);
        final TextView allColumnText = rootView.findViewById(IdRes2.allcol);
        allColumnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
        allColumnText.setTextColor(normalTextColor);
        allCheckBox = (DratetoCheckBox) rootView.findViewById(IdRes2.chbox);
        // Width and height are set to the same scaled size of 25.
        allCheckBox.getLayoutParams().width = allCheckBox.getLayoutParams().height = DisplayUtil.scaleSize(activity, 25) ;

        // 有儲存資料時，依勾選數量決定全選狀態
        String preSelected = PreferenceUtil.getString(activity, CommonInfo.prodID + "_ColumnSetting_MutipleMode");
        // This reads the saved-order key, not the ticks key. With saved data, the box starts
        // ticked only when the tick count equals the column count. With defaults it starts
        // unticked, even when every column is ticked.
        if ((preSelected != null && !preSelected.isEmpty())) {
            allCheckBox.setChecked((selectedColumns != null && selectedColumns.size() == columnNames.length));
        } else {
            allCheckBox.setChecked(false);
        }

        // Ticking selects a fresh list of every column. Unticking acts only on a user press, so
        // the programmatic unticks from rows and from restore leave the selection untouched.
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean isCheck) {
                if (isCheck) { /* 勾起時則勾選所有的項目 */
                    settingChanged = true;
                    selectedColumns = new ArrayList<> (Arrays.asList(columnNames));
                    columnAdapter.setSelectedItems(selectedColumns);
                    columnAdapter.notifyDataSetChanged();
                } else { /* 取消時若是touch則取消現價、漲跌、漲跌幅之外所有勾選項目 */
                    if (!view.isPressed()) { /* 忽略程式動作，讓onCheckedChanged事件只允許touch動作 */
                        return;
                    }

                    settingChanged = true;
                    // These three stay ticked because their row checkboxes are disabled in
                    // onBindViewHolder.
                    selectedColumns = new ArrayList<> (Arrays.asList("DEAL", "UPDN_PRICE", "RANGE"));
                    columnAdapter.setSelectedItems(selectedColumns);
                    columnAdapter.notifyDataSetChanged();
                }
            }
        });

        columnRecyclerView = (RecyclerView) rootView.findViewById(IdRes2.list);
        columnRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter shares the selectedColumns instance. It is created after allCheckBox because
        // binding a row may untick that box.
        columnAdapter = new ColumnAdapter();
        columnAdapter.setSelectedItems(selectedColumns);
        columnRecyclerView.setAdapter(columnAdapter);

        // Long-press drag is disabled in the callback, so dragging starts only from each row's
        // handle.
        ColumnTouchCallback touchCallback = new ColumnTouchCallback(columnAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(columnRecyclerView);

        rootView.setBackgroundColor(Color.BLACK);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 將現在勾選的資料與列表順序儲存
    private void saveColumnSettings() {
        // Cleared first, so later back handling neither saves again nor prompts.
        settingChanged = false;

        // Order is joined without a trailing comma, e.g. {DEAL, RANGE} gives "DEAL,RANGE". It is
        // always written as names, so the next onCreate takes the name branch.
        StringBuffer ori = new StringBuffer();
        for (int i = 0; i < columnNames.length; i++) {
            ori.append(columnNames[i]);
            // 除了最後一個以外都加入分隔符
            if (i < columnNames.length - 1) {
                ori.append(",");
            }
        }

        StringBuilder buffer = new StringBuilder();
        // Reads the adapter's list, which is the selectedColumns instance in every flow that sets
        // it. Each name gets a comma, the last one included, e.g. "DEAL,RANGE,".
        ArrayList selectedList = columnAdapter.getSelectedItems();
        for (int i = 0; i < selectedList.size(); i++) {
            buffer.append(selectedList.get(i) + ",");
        }

        // 將順序資料記錄，是否勾選資料記錄
        PreferenceUtil.putString(activity, CommonInfo.prodID + "_ColumnSetting_MutipleMode", ori.toString());
        PreferenceUtil.putString(activity, CommonInfo.prodID + "_ColumnSetting_MutipleMode_Check", buffer.toString());

        // 提示儲存成功
        Toast.makeText(activity, CommonUtility.loadMessageProperties(activity).getProperty("LIST_COLUMN_SETTING_OK"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the back key is handled, and true is always returned, so every key is consumed. When
     * something changed, a dialog asks first: yes saves and pops, while no or cancel pops without
     * saving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (debugEnabled) {
                Log.d("FinListColumnSetting", "KEYCODE_BACK");
            }

            if (settingChanged) {
                DialogFactory.createConfirmDialog(activity,
                        languageProperties.getProperty("CONFIRM_ADD_CUSTOMER", ""),
                        languageProperties.getProperty("YES", "是"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                saveColumnSettings();
                                getFragmentManager().popBackStack();
                            }
                        },
                        languageProperties.getProperty("NO", "否"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                getFragmentManager().popBackStack();
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();

                                getFragmentManager().popBackStack();
                            }
                        }).show();
            } else {
                if (debugEnabled) {
                    Log.d("FinListColumnSetting", "no change!");
                }

                // 沒有變更，直接返回
                getFragmentManager().popBackStack();
            }

        } else {
            // Keys other than back are only logged, yet they are still consumed.
            if (debugEnabled) {
                Log.d("FinListColumnSetting", "onKeyDown:" + Integer.toString(keyCode));
            }
        }
        return true;
    }

    /**
     * Has no copy of the order; it reads the outer columnNames on every call and holds only a
     * reference to the tick list.
     */
    private class ColumnAdapter
            extends RecyclerView.Adapter<ColumnViewHolder> {

        /**
         * Must be set through setSelectedItems before the first bind, because every bind calls
         * contains on it.
         */
        private ArrayList selectedItems;

        @Override
        public ColumnViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(LayoutRes.fragment_finance_list_col_item, parent,
                            false);

            // 設定item高度為30
            itemView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);

            return new ColumnViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ColumnViewHolder holder,
                                     int listPosition) {

            // 限制不能勾選現價、漲跌、漲跌幅三項
            if (columnNames[listPosition].equals("DEAL") || columnNames[listPosition].equals("UPDN_PRICE") || columnNames[listPosition].equals("RANGE")) {
                // Disabled rows still show their tick state from selectedItems. Restore and
                // unticking select-all both keep these three ticked.
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
            }

            String firstPart = columnNames[listPosition];
            // Binding an unticked row unticks select-all. The select-all listener ignores this
            // because the box was not pressed.
            if (selectedItems.contains(firstPart)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
                allCheckBox.setChecked(false);
            }

            // Type 1 marks an odd intraday column, set by getItemViewType.
            if (getItemViewType(listPosition) == 1) {
                holder.titleText.setTextColor(highlightTextColor);
            } else {
                holder.titleText.setTextColor(normalTextColor);
            }

            // The label is looked up by column name; a name missing from the properties shows as
            // empty text.
            holder.titleText.setText(languageProperties.getProperty(firstPart, ""));
            holder.dragIcon.setTag(holder);
            // The tag carries the column name for the click listener, because holders are rebound
            // to other positions as the list scrolls.
            holder.checkBox.setTag(firstPart);

            // A new listener is set on each bind and replaces the one from the holder's previous
            // position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingChanged = true;
                    CheckBox box = (DratetoCheckBox) v;
                    String name = box.getTag().toString();
                    // The all box is ticked when the selected count equals the number of listed
                    // columns.
                    if (box.isChecked()) {
                        // The contains check keeps duplicates out. Select-all is re-evaluated only
                        // when a name is added.
                        if (!selectedItems.contains(name)) {
                            selectedItems.add(name);
                            allCheckBox
                                    .setChecked((selectedItems.size() ==
                                            columnNames.length));
                        }
                    } else {
                        // remove(Object) removes only the first matching entry.
                        if (selectedItems.contains(name)){
                            selectedItems.remove(name);
                        }

                        box.setChecked(false);
                        allCheckBox.setChecked(false);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return columnNames.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Compares against oddIntraItemKeys, not the odd list from the property file.
            if (oddIntraItems.contains(columnNames[position])) {
                return 1;
            }

            return 0;
        }

        /**
         * Arrays.asList returns a fixed-size view backed by the array, so each swap writes into
         * columnNames. Adjacent swaps shift the moved item, e.g. moving 1 to 3 in [A,B,C,D] swaps
         * (1,2) then (2,3), giving [A,C,D,B].
         */
        public void moveItem(int from, int to) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(Arrays.asList(columnNames), i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(Arrays.asList(columnNames), i, i - 1);
                }
            }

            notifyItemMoved(from, to);
        }

        /**
         * Returns the shared list itself, so callers see and change the live selection.
         */
        public ArrayList getSelectedItems() {
            return selectedItems;
        }

        public void setSelectedItems(ArrayList selected) {
            this.selectedItems = selected;
        }
    }


    /**
     * Sizes the row's checkbox and drag handle, and starts a drag when the handle is touched.
     */
    private class ColumnViewHolder
            extends RecyclerView.ViewHolder implements View.OnTouchListener {
        DratetoCheckBox checkBox;
        TextView titleText;
        ImageView dragIcon;

        private int iconSize = DisplayUtil.scaleSize(activity, 30);
        private int checkBoxSize = DisplayUtil.scaleSize(activity, 25);

        public ColumnViewHolder(View itemView) {
            super(itemView);
            // 取得checkBox再指定畫面上的元件
            checkBox = (DratetoCheckBox) itemView.findViewById(IdRes2.chbox);
            // The drag handle is the view with android.R.id.icon in the row layout.
            dragIcon = (ImageView) itemView.findViewById(android.R.id.icon);
            titleText = (TextView) itemView.findViewById(IdRes2.text);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));

            ViewGroup.LayoutParams param = checkBox.getLayoutParams();
            param.width = checkBoxSize;
            param.height = checkBoxSize;
            checkBox.setLayoutParams(param);

            ViewGroup.LayoutParams param2 = dragIcon.getLayoutParams();
            param2.width = iconSize;
            param2.height = iconSize;
            dragIcon.setLayoutParams(param2);

            // 指定icon開始拖曳
            dragIcon.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch-down on the handle starts the drag and marks the page changed, even if the
            // row ends up where it began. Other actions return false and are not consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                settingChanged = true;
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Allows vertical dragging only. The swipe flags are zero, so onSwiped is never reached.
     */
    private class ColumnTouchCallback
            extends ItemTouchHelper.Callback {
        private final ColumnAdapter adapter;

        ColumnTouchCallback(ColumnAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                     RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    0);
            return dragFlags;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // False, so a long press on the row does not start a drag; only the handle's touch
            // listener does.
            return false;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // ItemTouchHelper calls this each time the dragged row passes a neighbour. Returning
            // true accepts every step, and moveItem updates columnNames to match.
            adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

}
