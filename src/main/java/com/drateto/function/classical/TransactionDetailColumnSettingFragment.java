/*
 * Screen for reordering the columns of the transaction detail table. On create it picks one of two
 * column sets: ZZ, for ZZ-type items in market 01 or 02, or the general set. It loads that set's
 * saved comma-separated order from preferences, or the config default if none is saved. Dragging
 * rows through TouchInterceptor reorders columnTitles in place, and saving writes the order back
 * under the same set's key. Dragging or restoring defaults marks unsaved changes, so leaving by
 * the back button or back key asks whether to save before popping the back stack.
 */
package com.drateto.function.classical;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.TouchInterceptor;
import com.drateto.widget.draw.DialogBuilder;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

public class TransactionDetailColumnSettingFragment extends BaseFragment2
{
  private DratetoButton recoveryButton;
  /**
   * Reads columnTitles directly, so any change to that array must be followed by
   * notifyDataSetChanged to show up.
   */
  private TransactionDetailColumnSettingFragment.ColumnAdapter adapter;
  /**
   * Column keys in display order. Each key is also the language property key for its row text.
   * Load and restore replace the array; dragging reorders it in place.
   */
  private String[] columnTitles;
  private Button leftButton;
  private TouchInterceptor listView;
  private View rootView = null;
  private Button rightButton;
  private STKItem stockItem;
  private TextView titleView;
  /**
   * Set by loadColumnOrder. It decides which preference key saveColumnOrder writes to.
   */
  private boolean isZzMarket;
  /**
   * Set by dragging and by restoring defaults, and cleared only by saveColumnOrder. While it is
   * set, leaving shows the save prompt.
   */
  private boolean hasUnsavedChanges = false;

  /**
   * Fills columnTitles for the chosen set. A saved value such as "A,B,C" is split on commas and
   * copied into a new three-element array. A null or empty saved value falls back to the config
   * default for the same set.
   */
  private void loadColumnOrder(boolean zzMarket) {
    String columnOrder;
    int i;
    if (zzMarket) {
      this.isZzMarket = true;
      columnOrder = PreferenceUtil.getString(this.activity, CommonInfo.prodID + "_TRANSACTIONDETAIL_COLUMN_ORDER_ZZ_OLD");
      if ((columnOrder == null) || (columnOrder.equals(""))) {
        columnOrder = configProperties.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ_OLD");
        this.columnTitles = columnOrder.split(",");
        return;
      }
      String[] savedColumns = columnOrder.split(",");
      this.columnTitles = null;
      this.columnTitles = new String[savedColumns.length];
      // The loop ends through the return once every saved entry has been copied.
      for (i = 0; ; i++) {
        if (i >= savedColumns.length) {
          return;
        }
        this.columnTitles[i] = savedColumns[i];
      }
    }
    // Non-ZZ path: the same steps using the general preference and config keys.
    this.isZzMarket = false;
    columnOrder = PreferenceUtil.getString(this.activity, CommonInfo.prodID + "_TRANSACTIONDETAIL_COLUMN_ORDER_OLD");
    if ((columnOrder == null) || (columnOrder.equals(""))) {
      columnOrder = configProperties.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_OLD");
      this.columnTitles = columnOrder.split(",");
      return;
    }
    String[] savedColumns = columnOrder.split(",");
    this.columnTitles = null;
    this.columnTitles = new String[savedColumns.length];
    for (i = 0; ; i++) {
      if (i >= savedColumns.length) {
        return;
      }
      this.columnTitles[i] = savedColumns[i];
    }
  }

  private void saveColumnOrder() {
    // The flag is cleared first, so a back press after saving leaves without a prompt.
    this.hasUnsavedChanges = false;
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    // the column order is stored as a comma separated list
    while (i < this.columnTitles.length) {
      buffer.append(this.columnTitles[i]);
      // A comma follows every title except the last, so [A,B,C] is written as "A,B,C", which
      // loadColumnOrder splits back into the same three titles.
      if (i < -1 + this.columnTitles.length) {
        buffer.append(",");
      }
      i++;
    }
    // The key matches the set chosen in loadColumnOrder, so ZZ and general orders never overwrite
    // each other.
    if (this.isZzMarket) {
      PreferenceUtil.putString(this.activity, CommonInfo.prodID + "_TRANSACTIONDETAIL_COLUMN_ORDER_ZZ_OLD", buffer.toString());
    } else {
      PreferenceUtil.putString(this.activity, CommonInfo.prodID + "_TRANSACTIONDETAIL_COLUMN_ORDER_OLD", buffer.toString());
    }
    // Duration 0 is Toast.LENGTH_SHORT. The second argument is the text used when the language
    // property is missing.
    Toast.makeText(this.activity, LanguageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_COLUMNSETTING_SAVE", "明細欄位設定完成"), 0).show();
    this.adapter.notifyDataSetChanged();
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    StockDetailHelper.setActionbarColor(this.rootView.findViewById(ViewIds.title_root));
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // stkItem comes from the fragment arguments. A missing item, a null type or market, or any
    // type other than ZZ in markets 01 and 02 selects the general set.
    this.stockItem = ((STKItem)FragmentArgs.getParcelable("stkItem"));
    if ((this.stockItem != null) && (this.stockItem.marketType != null) && (this.stockItem.type != null) && (this.stockItem.type.equals("ZZ")) && ((this.stockItem.marketType.equals("01")) || (this.stockItem.marketType.equals("02"))))
      loadColumnOrder(true);
    else
      loadColumnOrder(false);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(LayoutRes.transactiondetail_column_setting_classic, container, false);
    StockDetailHelper.setActionbarColor(this.rootView.findViewById(ViewIds.title_root));
    StockDetailHelper.setActionbarColor(this.rootView.findViewById(ViewIds.title_root));
    // Title bar buttons and text are found by their tags (BtnLeft, BtnRight, Text) in the inflated
    // layout.
    this.leftButton = ((Button)this.rootView.findViewWithTag("BtnLeft"));
    this.leftButton.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
    this.leftButton.setText(LanguageProperties.getProperty("BACK", ""));
    ((IVariableFunction)this.activity).setActionbarBack(this.leftButton);
    this.leftButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // With unsaved changes, Confirm saves and then closes, while Cancel or dismissing the
        // dialog closes without saving. With none, the screen closes at once.
        if (TransactionDetailColumnSettingFragment.this.hasUnsavedChanges)
        {
          DialogBuilder.unsavedChangesDialog(TransactionDetailColumnSettingFragment.this.activity, LanguageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_COLUMNSETTING_NOT_SAVE", "您尚未儲存設定,是否要儲存?"), LanguageProperties.getProperty("CONFIRM", "確定"), new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
              TransactionDetailColumnSettingFragment.this.saveColumnOrder();
              TransactionDetailColumnSettingFragment.this.getFragmentManager().popBackStack();
            }
          }
          , LanguageProperties.getProperty("CANCEL", "取消"), new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
              TransactionDetailColumnSettingFragment.this.getFragmentManager().popBackStack();
            }
          }
          , new DialogInterface.OnCancelListener()
          {
            public void onCancel(DialogInterface dialog)
            {
              dialog.dismiss();
              TransactionDetailColumnSettingFragment.this.getFragmentManager().popBackStack();
            }
          }).show();
        }
        else
        {
          TransactionDetailColumnSettingFragment.this.getFragmentManager().popBackStack();
        }
      }
    });
    this.rightButton = ((Button)this.rootView.findViewWithTag("BtnRight"));
    this.rightButton.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
    this.rightButton.setText(LanguageProperties.getProperty("SAVE", "儲存"));
    // Save always writes the current order and closes, whether or not anything changed.
    this.rightButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        TransactionDetailColumnSettingFragment.this.saveColumnOrder();
        TransactionDetailColumnSettingFragment.this.getFragmentManager().popBackStack();
      }
    });
    this.titleView = ((TextView)this.rootView.findViewWithTag("Text"));
    this.titleView.setTextColor(Color.WHITE);
    this.titleView.setText(LanguageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_COLUMNSETTING_TITLE", "明細欄位設定"));
    DisplayUtil.fitText((TextView)this.rootView.findViewById(ViewIds.title_0), LanguageProperties.getProperty("COLUMN_NAME"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 18));
    DisplayUtil.fitText((TextView)this.rootView.findViewById(ViewIds.title_1), LanguageProperties.getProperty("MOVE"), DisplayUtil.getScreenWidth(this.activity), DisplayUtil.dpToPx(this.activity, 18));
    ViewGroup.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    this.recoveryButton = ((DratetoButton)this.rootView.findViewById(ViewIds.btnRecovery));
    this.recoveryButton.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
    // The restore button is a quarter of the screen width wide and 36dp high.
    DisplayUtil.fitText(this.recoveryButton, LanguageProperties.getProperty("RECOVERY_DEFAULT"), DisplayUtil.getScreenWidth(this.activity) / 4, DisplayUtil.dpToPx(this.activity, 12));
    this.recoveryButton.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 36);
    this.recoveryButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
    this.recoveryButton.getLayoutParams().width = (DisplayUtil.getScreenWidth(this.activity) / 4);
    this.recoveryButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        DialogBuilder.recoveryDialog(TransactionDetailColumnSettingFragment.this.activity, android.R.drawable.ic_dialog_alert, LanguageProperties.getProperty("MSG_NOTIFICATION"), LanguageProperties.getProperty("FINANCE_LIST_COLUMN_CONFIGM_RECOVERY"), LanguageProperties.getProperty("OK"), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
            // Uses the same test as onCreate to pick the default for the current set. Nothing is
            // written here; restoring only marks unsaved changes, so the defaults persist through
            // Save or the leave prompt.
            TransactionDetailColumnSettingFragment.this.columnTitles = null;
            if ((TransactionDetailColumnSettingFragment.this.stockItem != null) && (TransactionDetailColumnSettingFragment.this.stockItem.marketType != null) && (TransactionDetailColumnSettingFragment.this.stockItem.type != null) && (TransactionDetailColumnSettingFragment.this.stockItem.type.equals("ZZ")) && ((TransactionDetailColumnSettingFragment.this.stockItem.marketType.equals("01")) || (TransactionDetailColumnSettingFragment.this.stockItem.marketType.equals("02"))))
            {
              String defaultColumns = configProperties.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_ZZ_OLD");
              TransactionDetailColumnSettingFragment.this.columnTitles = defaultColumns.split(",");
            }
            else
            {
              String defaultColumns = configProperties.getProperty("TRANSACTION_DETAIL_TITLE_COLUMN_NAME_OLD");
              TransactionDetailColumnSettingFragment.this.columnTitles = defaultColumns.split(",");
            }
            TransactionDetailColumnSettingFragment.this.adapter.notifyDataSetChanged();
            TransactionDetailColumnSettingFragment.this.hasUnsavedChanges = true;
          }
        }
        , LanguageProperties.getProperty("CANCEL"), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        }).show();
      }
    });
    // The list view is a TouchInterceptor, which reports drag steps and the final drop to the two
    // listeners set below.
    this.listView = ((TouchInterceptor)this.rootView.findViewById(android.R.id.list));
    this.listView.setCacheColorHint(0);
    this.adapter = new TransactionDetailColumnSettingFragment.ColumnAdapter();
    this.listView.setAdapter(this.adapter);
    this.listView.setDropListener(new TouchInterceptor.DropListener()
    {
      public void onDrop(int from, int to)
      {
        // -100 matches no row index, so after a drop every row is drawn visible again.
        TransactionDetailColumnSettingFragment.this.adapter.hiddenPosition = -100;
        TransactionDetailColumnSettingFragment.this.adapter.notifyDataSetChanged();
      }
    });
    this.listView.setDragListener(new TouchInterceptor.DragListener()
    {
      // Moves one title and shifts the rest. For [A,B,C,D] with from 0 and to 2, removing index 0
      // gives [B,C,D], and inserting at 2 gives [B,C,A,D]. The length stays the same and the
      // result is copied back into the same array, so the adapter sees the new order.
      private void moveItem(String[] titles, int from, int to)
      {
        ArrayList list = new ArrayList();
        for (int i = 0; i < titles.length; i++)
          list.add(titles[i]);
        list.add(to, list.remove(from));
        for (int j = 0; j < titles.length; j++)
          titles[j] = ((String)list.get(j));
      }

      // Each drag step reorders the titles and hides the row at to, where the dragged title now
      // sits, until onDrop clears it.
      public void onDrag(int from, int to)
      {
        TransactionDetailColumnSettingFragment.this.hasUnsavedChanges = true;
        moveItem(TransactionDetailColumnSettingFragment.this.columnTitles, from, to);
        TransactionDetailColumnSettingFragment.this.adapter.hiddenPosition = to;
        TransactionDetailColumnSettingFragment.this.adapter.notifyDataSetChanged();
      }
    });
    this.rootView.setBackgroundColor(Color.BLACK);
    return this.rootView;
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    if (this.adapter != null)
      this.adapter = null;
  }

  public void onDetach()
  {
    super.onDetach();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The same unsaved-changes prompt as the left button is shown for the back key.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (this.hasUnsavedChanges)
      {
        DialogBuilder.unsavedChangesDialog(this.activity, LanguageProperties.getProperty("CLASSIC_TRANSACTIONDETAIL_COLUMNSETTING_NOT_SAVE", "您尚未儲存設定,是否要儲存?"), LanguageProperties.getProperty("CONFIRM", "確定"), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
            TransactionDetailColumnSettingFragment.this.saveColumnOrder();
            getFragmentManager().popBackStack();
          }
        }
        , LanguageProperties.getProperty("CANCEL", "取消"), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
            getFragmentManager().popBackStack();
          }
        }
        , new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialog)
          {
            dialog.dismiss();
            getFragmentManager().popBackStack();
          }
        }).show();
      }
      else
      {
        // Without unsaved changes the back key closes the screen at once, as the left button does.
        getFragmentManager().popBackStack();
      }
    }
    // True is returned for every key code, not only for back.
    return true;
  }

  public void onResume()
  {
    super.onResume();
    // The title bar color is reapplied on resume only when CommonInfo.showMode is 0.
    if (CommonInfo.showMode == 0)
      StockDetailHelper.setActionbarColor(this.rootView.findViewById(ViewIds.title_root));
  }

  /**
   * Lists columnTitles as rows, one per column key, and hides the row being dragged.
   */
  private class ColumnAdapter extends BaseAdapter
  {
    private final LayoutInflater inflater;
    private final int itemLayout;
    /**
     * Row index drawn invisible while dragging. It is -1 at start and -100 after a drop, and
     * neither matches a row.
     */
    private int hiddenPosition = -1;
    private int padding = 7;

    public ColumnAdapter()
    {
      this.inflater = LayoutInflater.from(TransactionDetailColumnSettingFragment.this.activity);
      // Tablet mode uses a different row layout from phones.
      if (StockDetailHelper.isTabletMode(TransactionDetailColumnSettingFragment.this.activity))
        this.itemLayout = LayoutRes.fragment_finance_list_col_item2;
      else
        this.itemLayout = LayoutRes.fragment_finance_list_col_item;
      // Converts 7dp to pixels using the screen density, for example 14 px at density 2.0. The int
      // cast truncates any fraction.
      this.padding = ((int)(this.padding * TransactionDetailColumnSettingFragment.this.activity.getResources().getDisplayMetrics().density));
    }

    public int getCount()
    {
      // The row count follows whichever array columnTitles currently holds, so replacing it
      // changes the rows after the next notify.
      return TransactionDetailColumnSettingFragment.this.columnTitles.length;
    }

    public Object getItem(int position)
    {
      return TransactionDetailColumnSettingFragment.this.columnTitles[position];
    }

    public long getItemId(int position)
    {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Each row shows the language property value for its column key, or empty text when the key
      // has no entry.
      View itemView = this.inflater.inflate(this.itemLayout, null);
      ((TextView)itemView.findViewById(ViewIds.text)).setText(LanguageProperties.getProperty(TransactionDetailColumnSettingFragment.this.columnTitles[position], ""));
      // the row being dragged stays invisible
      if (this.hiddenPosition == position)
        itemView.setVisibility(View.INVISIBLE);
      else
        itemView.setVisibility(View.VISIBLE);
      return itemView;
    }
  }
}
