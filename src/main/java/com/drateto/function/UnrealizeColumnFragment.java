/*
 * Lets the user reorder a list of columns by dragging rows, and stores the order separately for
 * each product. columns holds language-property keys. The adapter shows the text for each key, and
 * the drag callback reorders the array in place while setting columnsChanged. saveColumns turns
 * each key into its index in the default sort list, writes those codes to a preference and then
 * puts the keys back, so the screen does not change. Leaving with unsaved changes, through either
 * the left action bar button or the back key, asks whether to save first. The recovery button
 * swaps in the default column list and saves at once.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.TouchInterceptor;
import com.drateto.widget.DialogFactory;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

public class UnrealizeColumnFragment extends BaseFragment2 {
    private TouchInterceptor columnList;
    /**
     * The current order as language-property keys. The adapter and the drag callback both read and
     * write this array.
     */
    private String[] columns;
    /**
     * A copy of columns taken by saveColumns, so the keys can be restored after they are
     * overwritten with codes. It is allocated on the first save, with the length columns had at
     * that time.
     */
    private String[] savedColumns;
    /**
     * The reference order, taken from INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN_SORT. A column's
     * stored code is its index in this array.
     */
    private String[] defaultColumns;
    private ColumnAdapter columnAdapter;
    private View contentView = null;
    private View actionBarView = null;
    private View actionBarLeft;
    private View actionBarRight;
    private View actionBarTitle;
    private DratetoButton recoveryButton;
    /**
     * Set by any drag and cleared by saveColumns. It is kept across recreation through the saved
     * instance state, and it decides whether leaving asks to save.
     */
    private boolean columnsChanged = false;

    /**
     * Order matters here. The keys are copied out before being replaced by codes and copied back
     * afterwards, because the same array also backs the list on screen.
     */
    private void saveColumns(){
        columnsChanged = false;
        for(int i=0; i<columns.length; i++){
            if(savedColumns == null)
                savedColumns = new String[columns.length];
            savedColumns[i] = columns[i];
        }

        for(int i=0; i<columns.length; i++){//將欄位名稱轉為欄位代碼儲存
            for(int j=0; j<defaultColumns.length; j++) {
                // A key not found in defaultColumns keeps its text and is written as it is. If a
                // key occurs twice in defaultColumns, the later index wins.
                if(columns[i].equals(defaultColumns[j]))
                    columns[i] = Integer.toString(j);
            }
        }
        StringBuffer colValue = new StringBuffer();
        for(int i=0; i<columns.length; i++){//儲存欄位代碼
            // Separators group the codes in threes: codes 0 to 6 become "0,1,2;3,4,5;6". An empty
            // columns array writes an empty string.
            if (i != 0) {
                if (i % 3 == 0) {
                    colValue.append(";");
                } else {
                    colValue.append(",");
                }
            }
            colValue.append(columns[i]);
        }
        // The key includes CommonInfo.prodID, so each product keeps its own order.
        PreferenceUtil.putString(activity,
                CommonInfo.prodID + "_UnrealizeColumnSetting", colValue.toString());
        Toast.makeText(activity, LanguageProperties.getProperty("INVESTCALCULATING_UNREALIZE_SAVE_OK"), Toast.LENGTH_SHORT).show();
        for(int i=0; i<columns.length; i++){//復原畫面排序內容
            columns[i] = savedColumns[i];
        }
        // Redraws the list, which also picks up an array replaced by the recovery action.
        columnAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // defaultColumns is loaded before columns, so saveColumns always has the list that keys
        // are mapped against.
        String colSort = LanguageProperties.getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN_SORT", "");
        defaultColumns = colSort.split(",");
        // Columns are taken from saved state when present, otherwise loaded from settings.
        if(savedInstanceState != null){
            columns = savedInstanceState.getStringArray("unrealizeColumns");
            columnsChanged = savedInstanceState.getBoolean("unrealizeColumnsChanged", false);
        }
        // Also covers a saved state that lacks the array.
        if(columns == null){
            columns = CommonUtility.getUnrealizeColumns(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the key array itself, not the codes, which is what onCreate restores.
        outState.putStringArray("unrealizeColumns", columns);
        outState.putBoolean("unrealizeColumnsChanged", columnsChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Show mode 3 uses a different action bar layout with its own view ids. Both branches fill
        // the same three fields, so the listeners below work for either layout.
        if(CommonInfo.showMode == 3){
            actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2_long_button, container, false);
            actionBarLeft = actionBarView.findViewById(ViewIds.left);
            actionBarLeft.setBackgroundResource(DrawableIds.btn_back_2);

            actionBarTitle = actionBarView.findViewById(ViewIds.text);

            actionBarRight = actionBarView.findViewById(ViewIds.right);
            ((Button) actionBarRight).setText(LanguageProperties.getProperty("SAVE", "儲存"));

            ((TextView) actionBarTitle).setText(LanguageProperties.getProperty("INVESTCALCULATING_UNREALIZE_TITLE", ""));
        } else {
            actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
            StockDetailHelper.setActionbarColor(actionBarView);
            actionBarLeft = actionBarView.findViewById(ViewIds.actionbar_left);
            ((DratetoActionBarButton) actionBarLeft).setText(LanguageProperties.getProperty("BACK", ""));
            ((IVariableFunction) activity).setActionbarBack(actionBarLeft);

            actionBarRight = actionBarView.findViewById(ViewIds.actionbar_right);
            ((DratetoActionBarButton) actionBarRight).setText(LanguageProperties.getProperty("SAVE", "儲存"));
            actionBarRight.setVisibility(View.VISIBLE);
            actionBarTitle = actionBarView.findViewById(ViewIds.actionbar_title);
            ((DratetoTextView) actionBarTitle).setTextSize(DisplayUtil.dpToPx(activity, 20));
            ((DratetoTextView) actionBarTitle).setGravity(Gravity.CENTER);
            ((DratetoTextView) actionBarTitle).setText(LanguageProperties.getProperty("INVESTCALCULATING_UNREALIZE_TITLE", ""));
        }

        // Saving keeps the user on this screen; only the left button and the back key leave it.
        actionBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveColumns();
            }
        });

        actionBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog choices: Yes saves and then leaves, No leaves without saving, and
                // dismissing the dialog also leaves without saving.
                if(columnsChanged){
                    DialogFactory.createConfirmDialog(activity,
                            LanguageProperties.getProperty("INVESTCALCULATING_NO_SAVE_ALERT", ""),
                            LanguageProperties.getProperty("YES", "是"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    saveColumns();
                                    getFragmentManager().popBackStack();
                                }
                            }, LanguageProperties.getProperty("NO", "否"),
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
                }else
                    getFragmentManager().popBackStack();
            }
        });
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which setCustomView needs for the custom view to be
        // displayed.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        contentView = inflater.inflate(LayoutRes.fragment_finance_list_col_edit_view, container, false);

        DisplayUtil.fitText(((TextView) contentView.findViewById(ViewIds.title_0)), LanguageProperties.getProperty("COLUMN_NAME"), (int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.dpToPx(activity, 18));
        DisplayUtil.fitText(((TextView) contentView.findViewById(ViewIds.title_1)), LanguageProperties.getProperty("MOVE"), (int) (DisplayUtil.getScreenWidth(activity)), DisplayUtil.dpToPx(activity, 18));

        ViewGroup.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width  = ViewGroup.LayoutParams.FILL_PARENT;

        recoveryButton = contentView.findViewById(ViewIds.btnRecovery);
        // The recovery label is fitted to a quarter of the screen width.
        DisplayUtil.fitText(recoveryButton, LanguageProperties.getProperty("RECOVERY_DEFAULT"), DisplayUtil.getScreenWidth(activity) / 4, DisplayUtil.dpToPx(activity, 12));
        recoveryButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);

        recoveryButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonText));
        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming replaces columns with the INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN
                // list and saves at once, which also clears columnsChanged. Cancel and dismiss
                // change nothing.
                DialogFactory.createConfirmDialog(activity,
                        LanguageProperties.getProperty("INVESTCALCULATING_CONFIGM_RECOVERY"),
                        LanguageProperties.getProperty("OK"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                columns = null;
                                columns = LanguageProperties.getProperty("INVEST_CALCULATING_UNREALIZE_DEFAULT_COLUMN", "").split(",");
                                saveColumns();
                            }
                        }, LanguageProperties.getProperty("CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // The drag and drop callbacks below come from this TouchInterceptor.
        columnList = contentView.findViewById(android.R.id.list);
        columnList.setCacheColorHint(0);
        columnAdapter = new ColumnAdapter();
        columnList.setAdapter(columnAdapter);
        columnList.setDropListener(new TouchInterceptor.DropListener() {
            @Override
            public void onDrop(int from, int to) {
                // -100 matches no row, so every row is visible again after a drop. The array was
                // already reordered in onDrag.
                columnAdapter.hiddenPosition = -100;
                columnAdapter.notifyDataSetChanged();
            }
        });
        columnList.setDragListener(new TouchInterceptor.DragListener() {
            @Override
            public void onDrag(int from, int to) {
                // Reorders the array right away and hides the row at the target position, so the
                // list shows the new order with a gap where the dragged item goes.
                columnsChanged = true;
                moveItem(columns, from, to);
                columnAdapter.hiddenPosition = to;
                columnAdapter.notifyDataSetChanged();
            }
            // Example: for items {A,B,C,D} with from 0 and to 2, removing A gives [B,C,D] and
            // inserting it at 2 gives [B,C,A,D]. The result is copied back into the same array, so
            // the adapter sees it.
            private void moveItem(String[] items, int from, int to){
                ArrayList<String> columns = new ArrayList<String>();
                for(int i=0; i<items.length; i++){
                    columns.add(items[i]);
                } //to:目的地, from:原位置
                columns.add(to, columns.remove(from));
                for(int i=0; i<items.length; i++){
                    items[i] = columns.get(i);
                }
            }

        });

        // A black background, against which the rows draw white text.
        contentView.setBackgroundColor(Color.BLACK);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter reference together with the view. onCreateView builds a new adapter.
        if(columnAdapter != null)
            columnAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same save-or-leave flow as the left action bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(columnsChanged){
                DialogFactory.createConfirmDialog(activity,
                        LanguageProperties.getProperty("INVESTCALCULATING_NO_SAVE_ALERT", ""),
                        LanguageProperties.getProperty("YES", "是"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveColumns();
                                getFragmentManager().popBackStack();
                            }
                        }, LanguageProperties.getProperty("NO", "否"),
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
            }else
                getFragmentManager().popBackStack();
        }
        // Returns true for every key, not only the back key.
        return true;
    }

    /**
     * Builds one row per column key, and hides the row at hiddenPosition while a drag is under
     * way.
     */
    private class ColumnAdapter extends BaseAdapter {
        private final int itemLayout;
        private final LayoutInflater inflater;
        /**
         * -1 at first and -100 after a drop; neither value matches a row position.
         */
        private int hiddenPosition = -1;
        /**
         * 7 in dp, turned into pixels in the constructor: at density 2.0 it becomes 14.
         */
        private int columnWidth = 7;

        public ColumnAdapter(){
            inflater = LayoutInflater.from(activity);
            // Tablet mode picks a different row layout.
            if(StockDetailHelper.isTabletMode(activity)){
                itemLayout = LayoutRes.fragment_finance_list_col_item2;
            }else{
                itemLayout = LayoutRes.fragment_finance_list_col_item;
            }
            columnWidth = (int) (columnWidth * activity.getResources().getDisplayMetrics().density);

        }

        @Override
        public int getCount() {
            // Reads the fragment's current array, so a replaced array is picked up on the next
            // notifyDataSetChanged.
            return columns.length;
        }

        @Override
        public Object getItem(int position) {
            return columns[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view,ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing view, so the visibility set
            // below never carries over from another position.
            view = inflater.inflate(itemLayout, null);

            TextView txt = view.findViewById(ViewIds.text);
            // Each column entry is a language key, and a key with no property shows as empty text.
            String str = LanguageProperties.getProperty(columns[position], "");

            DisplayUtil.setFitText(txt, str, (int)(DisplayUtil.getScreenWidth(activity)/2.0F),
                    DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)), Color.WHITE);
            if(hiddenPosition == position){
                view.setVisibility(View.INVISIBLE);
            } else
                view.setVisibility(View.VISIBLE);

            return view;
        }

    }

}
