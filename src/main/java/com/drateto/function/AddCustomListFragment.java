/*
 * Lets the user tick which stock items, passed in through the fragment arguments, belong to a
 * local watchlist group, then sends the whole local portfolio to the server. onCreate loads the
 * group names and ids and picks the last used group. onResume reads the items, builds
 * selectedFlags, and marks the group's stored codes through loadSelection, which also snapshots
 * them into initialFlags. Checkbox taps, select all, cancel all and group switches change the
 * flags and move currentGroupSize, which is kept under a per-group limit. Back or Finish uses
 * hasChanges and then submitPortfolio, which rewrites the group locally, posts it with
 * Calnodex.setPortfolio, and saves or reloads the local store depending on the reply; UI refreshes
 * go through handler messages.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.PutPortfolio;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoCheckBox;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增自選Fragment
 */
public class AddCustomListFragment extends BaseFragment2 {

    /**
     * List dialog that is rebuilt on each tap of the group button; it is kept in a field so the
     * item click can dismiss it.
     */
    private MessageDialog groupPopup;
    private Button groupButton;
    private Button selectAllButton;
    private Button cancelAllButton;

    private ItemAdapter adapter;

    /**
     * Popup labels in the form "name (count)", index-aligned with groupNames and groupIds;
     * onCreate sizes the array once to the number of group names.
     */
    private String[] groupItemLabels;
    /**
     * groupNames and groupIds are parallel lists, so a popup position picks the name and the id at
     * the same index.
     */
    private ArrayList<String> groupNames;
    /**
     * Maps a group id to its name; used to build the first button label in onCreate.
     */
    private Bundle groupNameBundle;
    private ArrayList<String> groupIds;

    /**
     * Id of the group being edited. An id made only of uppercase letters gets ALPHA_GROUP_LIMIT,
     * and an id containing "PRS" blocks submitting.
     */
    private String groupId;
    private String currentGroupName;
    /**
     * Holds the timestamp string built in submitPortfolio, which is passed to updateLocalItem.
     */
    private String userId;

    /**
     * Same length and order as stockItems. It stays null until onResume finds items, and every
     * null check on it means "no items to save".
     */
    private boolean[] selectedFlags; // 格子選取狀態
    /**
     * Snapshot of selectedFlags taken by loadSelection when loadAll is true; hasChanges compares
     * the two arrays.
     */
    private boolean[] initialFlags;  // 原始選取狀態

    private ArrayList<STKItem> stockItems; // '全部'格子陣列
    private String[] newGroupNames;

    /**
     * Popup position picked last; message 0 stores it in preferences and uses it to pick the
     * button label.
     */
    private int selectedGroupIndex = 0;
    /**
     * Number of items taken from the "ItemSet" argument, or 0 when it is absent; the adapter's
     * getCount returns it.
     */
    private int itemCount = 0;
    /**
     * Running count of codes in the group during editing. It starts at the stored count, moves by
     * one per tick or untick, and is checked against the group limit.
     */
    private int currentGroupSize = 0;

    /**
     * Maps each code the user touched to its latest selected state. In submitPortfolio, the
     * presence of a key marks a stored code as edited.
     */
    private Bundle editedItems;
    /**
     * Filled in onResume; submitPortfolio uses it to find a stored code's grid position.
     */
    private Bundle itemPositions; // 股票代號 vs 格子位置

    private boolean modified;
    /**
     * Reset to true in onCreateView, so a recreated view accepts taps again.
     */
    private boolean clickEnabled = true;

    /***
     * 讀取自選表上次已選取/取消選取商品
     * @param loadAll
     */
    private void loadSelection(boolean isAll, boolean loadAll) {
        // Codes stored locally for the current group; null is treated as an empty group.
        String[] localFavStocks = MtfPortfolioStore.getLocalStocks(activity, groupId);

        // Clearing first makes the flags show only what the group holds. A group switch passes
        // true; onResume passes false because its array is freshly allocated and therefore all
        // false already.
        if(isAll)
        {
            // 全部取消選取
            for(int i = 0; i < itemCount; i++)
            {
                selectedFlags[i] = false;
            }
        }

        if(localFavStocks != null)
        {
            // 本機自選表有股票時做比對
            for(int i = 0; i < localFavStocks.length; i++)
            {
                // Each grid position whose code matches is marked, so repeated codes are all
                // ticked. Example: stored ["2330","0050"] with grid codes ["0050","2317"] gives
                // [true,false].
                for(int j = 0; j < itemCount; j++)
                {
                    // 找到相同股票，並改選取
                    if(localFavStocks[i].equals(stockItems.get(j).code))
                        selectedFlags[j] = true;
                }
            }

            // Select all passes false here, so the snapshot keeps the group's stored state rather
            // than the bulk edit.
            if(loadAll)
            {
                try {
                    // A separate array, so later taps on selectedFlags do not change the snapshot.
                    initialFlags = new boolean[selectedFlags.length];

                    // 比對完後記錄原始選取狀態
                    for(int i = 0; i < initialFlags.length; i++)
                    {
                        initialFlags[i] = selectedFlags[i];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // 取得群組訂閱數量
            currentGroupSize = MtfPortfolioStore.getLocalStockCount(activity, groupId);
        }
        else
        {
            // This branch leaves initialFlags as it was; with no earlier snapshot, hasChanges then
            // reports a change.
            currentGroupSize = 0;
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that creates the fragment. Message
     * codes: 0 after a group switch, 1 for the limit warning, 2 and 6 to show text, 3 to refresh
     * and close the progress dialog, and 4 to refresh only.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            int group_limit;
            // The limit is worked out for every message from the current groupId. For example,
            // "ABC" matches the pattern and uses ALPHA_GROUP_LIMIT, while "G1" does not and uses
            // GROUP_LIMIT.
            if (Pattern.compile("^[A-Z]+$").matcher(groupId).matches()) {
                group_limit = AppConfig.ALPHA_GROUP_LIMIT;
            } else {
                group_limit = AppConfig.GROUP_LIMIT;
            }

            switch(msg.what)
            {
                // Sent after a group is picked from the popup; loadSelection has already reset the
                // flags and the count.
                case 0:

                    // 記錄新的分組
                    PreferenceStore store = new PreferenceStore(activity);
                    store.open();
                    // Stores the popup position under the key "AddCustonListSelectedGroup",
                    // spelled exactly as it appears here.
                    store.putInt("AddCustonListSelectedGroup", selectedGroupIndex);

                    // 在Main跑 才能顯示
                    groupButton.setText(groupItemLabels[selectedGroupIndex]);
                    adapter.notifyDataSetChanged();

                    // 超過群組上限時提示
                    int count = currentGroupSize + 1;

                    // size + 1 > limit means the group is already full. With limit 50 and size 50,
                    // count is 51, so message 1 warns the user.
                    if(count > group_limit)
                        handler.sendEmptyMessage(1);

                    break;
                case 1:

                    try {

                        // The text from CUSTOM_GROUP_SIZE_EXCEED_MAX is formatted with the limit
                        // that applies to this group.
                        ToastUtil.showMessage(activity, String.format(languageProperties.getProperty("CUSTOM_GROUP_SIZE_EXCEED_MAX"), group_limit));

                        // Error 還原目前編輯狀態
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Shows msg.obj as text, or an empty string when obj is null, and closes the
                // progress dialog.
                case 2:

                    Toast.makeText(activity, msg.obj != null ? msg.obj.toString() : "", Toast.LENGTH_SHORT).show();
                    progressDialog.dismissProgressDialog();
                    break;
                // Closes the progress dialog opened by onResume or submitPortfolio; the failure
                // paths of submitPortfolio also send this message.
                case 3:
                    adapter.notifyDataSetChanged();
                    progressDialog.dismissProgressDialog();
                    break;
                case 4:
                    adapter.notifyDataSetChanged();
                    break;
                // Sent when the server reply cannot be parsed; obj carries the exception message.
                case 6:
                {
                    progressDialog.dismissProgressDialog();
                    Toast.makeText(activity, msg.obj != null ? msg.obj.toString() : "", Toast.LENGTH_SHORT).show();
                }
                // Only this case returns true. The others break and return false, which has no
                // further effect on a plain Handler.
                return true;
            }

            return false;
        }
    });

    /**
     * Returns false when there are no items and true when there is no snapshot. Otherwise it
     * returns true at the first index where the flags differ from initialFlags, checking only as
     * many indexes as the snapshot holds.
     */
    public boolean hasChanges()
    {
        boolean changed = false;
        if(selectedFlags == null)
            return changed;
        else if(initialFlags == null)
        {
            return true;
        }
        else
        {
            for(int i = 0; i < initialFlags.length; i++)
            {
                if(initialFlags[i] != selectedFlags[i])
                {
                    changed = true;
                    i = initialFlags.length; // exit for loop
                }
            }
        }

        return changed;
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.languageProperties = CommonUtility.loadMessageProperties(activity);
        this.appConfig = CommonUtility.getConfigProperties(activity);
        // A null state means a first creation, so the data is read from the local store; otherwise
        // every field is restored from the keys written in onSaveInstanceState. The flags are not
        // restored here, because onResume rebuilds them.
        if(savedInstanceState == null) {

            groupNames = new ArrayList<String>();
            // Group names come from the local portfolio store, in the same order as the ids read
            // below.
            groupNames.addAll(Arrays.asList(MtfPortfolioStore.getLocalItemNames(activity)));

            if(groupItemLabels == null)
            {
                // Only the size is set here; refreshGroupItemLabels fills the entries.
                groupItemLabels = new String[groupNames.size()];
            }

            if(stockItems == null)
            {
                stockItems = new ArrayList<STKItem>();
            }

            // 取得群組名稱Bundle
            groupNameBundle = MtfPortfolioStore.getLocalItemNamesBundle(activity);

            // 取得分組GID與選取GID
            groupIds = MtfPortfolioStore.getLocalItemIds(activity);
            // The preference key is scoped by product id and unique id; the popup writes the same
            // key, so the chosen group persists.
            String selectedGroupId = PreferenceUtil.getString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);

            // 選取GID不在分組中時，改用第一個分組
            if(groupIds.contains(selectedGroupId))
            {
                this.groupId = selectedGroupId;
            }
            else
            {
                // Falls back to the first group; this needs at least one local group, because
                // get(0) on an empty list throws.
                this.groupId = groupIds.get(0);
            }

            // Builds a button label such as "Tech (12)" from the group name and its stored code
            // count.
            currentGroupName = String.format("%s (%s)", groupNameBundle.getString(groupId), String.valueOf(MtfPortfolioStore.getLocalStockCount(activity, groupId)));

            // 重新讀取名稱
            refreshGroupItemLabels();

            // 計算群組數量
            currentGroupSize = MtfPortfolioStore.getLocalStockCount(activity, groupId);

            // 初始化
            if(editedItems == null)
                editedItems = new Bundle();

            if(itemPositions == null)
                itemPositions = new Bundle();
        }
        else {
            groupNames = savedInstanceState.getStringArrayList("groupNames");
            groupItemLabels = savedInstanceState.getStringArray("items");
            newGroupNames = savedInstanceState.getStringArray("newGroupNames");
            stockItems = savedInstanceState.getParcelableArrayList("ItemSet");
            groupNameBundle = savedInstanceState.getBundle("mCustomGroupName");
            groupIds = savedInstanceState.getStringArrayList("groupIDs");
            groupId = savedInstanceState.getString("groupindex");
            currentGroupName = savedInstanceState.getString("currentGroupName");
            currentGroupSize = savedInstanceState.getInt("currentGroupSize");
            editedItems = savedInstanceState.getBundle("editStk");
            itemPositions = savedInstanceState.getBundle("itemPosition");
        }
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view starts by accepting action bar taps, even if an earlier view left the guard
        // off.
        clickEnabled = true;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);

        // Custom action bar layout; its title and buttons are found by the tags "Text", "BtnLeft"
        // and "BtnRight".
        View actionBar = inflater.inflate(LayoutRes.actionbar_normal_v3, container, false);
        ((TextView) actionBar.findViewWithTag("Text")).setText(languageProperties.getProperty("ADD_CUSTOM_LIST_TITLE", "加入自選"));

        Button leftButton = (Button) actionBar.findViewWithTag("BtnLeft");
        leftButton.setText(languageProperties.getProperty("BACK", "返回"));

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clickEnabled blocks repeated taps while a dialog or a submit is pending. It is
                // set back to true in onCreateView, when a submit ends, when this button's "PRS"
                // alert closes, and when Finish is pressed with nothing changed.
                if (clickEnabled) {
                    clickEnabled = false;
                    // With no items there is nothing to save, so the button just leaves.
                    if(selectedFlags != null) {

                        if(hasChanges())
                        {
                            if(languageProperties == null)
                            {
                                languageProperties = CommonUtility.loadMessageProperties(activity);
                            }

                            // contains matches "PRS" anywhere in the id. The message only informs
                            // the user and re-enables taps; the edits stay unsaved.
                            if(groupId.contains("PRS")) { // 不能加入智能理財
                                DialogFactory.createMessageDialog(activity, languageProperties.getProperty("ADD_CUSTOM_CUSTOMERLIST_NOT_ADD"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int button) {
                                                dialog.dismiss();
                                                clickEnabled = true;
                                            }
                                        }).show();
                            }else {
                                // Yes submits, and the submit callbacks turn taps back on. No
                                // discards the edits and leaves without saving.
                                DialogFactory.createConfirmDialog(activity, android.R.drawable.ic_dialog_alert,
                                        languageProperties.getProperty("MSG_NOTIFICATION"), languageProperties.getProperty("ADD_CUSTOM_CONFIRM_ADD_CUSTOMER"),
                                        languageProperties.getProperty("YES"), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                submitPortfolio();
                                            }
                                        }, languageProperties.getProperty("NO"), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                activity.onBackPressed();
                                            }
                                        }).show();
                            }
                        }
                        else
                        {
                            activity.onBackPressed();
                        }
                    }
                    else
                        activity.onBackPressed();
                }
            }
        });


        Button rightButton = (Button) actionBar.findViewWithTag("BtnRight");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(languageProperties.getProperty("FINISH", "完成"));
        // Finish submits without asking for confirmation, unlike Back.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    clickEnabled = false;
                    if(selectedFlags != null) {

                        if(hasChanges())
                        {
                            if(groupId.contains("PRS")) { // 不能加入智能理財
                                DialogFactory.createMessageDialog(activity, languageProperties.getProperty("ADD_CUSTOM_CUSTOMERLIST_NOT_ADD"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int button) {
                                                dialog.dismiss();
                                                // For a "PRS" group, Finish leaves after the message
                                                // and drops the edits.
                                                activity.onBackPressed();
                                            }
                                        }).show();
                            }
                            else {
                                // clickEnabled stays false until a submit callback sets it back.
                                submitPortfolio();
                            }
                        }
                        else
                        {
                            activity.onBackPressed();
                            clickEnabled = true;
                        }
                    }
                    else
                    {
                        activity.onBackPressed();
                        clickEnabled = true;
                    }
                }
            }
        });
        getSupportActionBar().setCustomView(actionBar);

        View view = inflater.inflate(LayoutRes.fragment_add_custom_list, container, false);
        groupButton = (Button)view.findViewById(IdRes2.add_custom_list_group_btn);
        // setCompoundDrawables uses the drawable's own bounds, so the arrow is set to 15dp square
        // first.
        Drawable dl = activity.getResources().getDrawable(DrawableRes2.btn_more_down_normal);
        dl.setBounds(0,0,DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
        groupButton.setCompoundDrawables(null, null, dl, null);
        // 自選群組切換
        groupButton.setTextColor(Color.WHITE);
        DisplayUtil.fitText(groupButton, currentGroupName, (int)(DisplayUtil.getScreenWidth(activity) / 3.0F), DisplayUtil.dpToPx(activity, 14));

        groupButton.setAllCaps(false);

        groupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The list is built from groupItemLabels on every tap, so counts refreshed on a
                // switch appear the next time it opens.
                groupPopup = DialogFactory.createListDialog(activity, groupItemLabels, languageProperties.getProperty("CUSTOMER_GROUP_MENU", ""), true, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // 更新groupItemLabels文字
                                refreshGroupItemLabels();
                                // The popup position indexes groupIds and groupNames in parallel.
                                selectedGroupIndex = position;
                                groupId = groupIds.get(position);

                                // 記錄抓取預選id
                                PreferenceUtil.putString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, groupId);

                                // Holds the bare group name, while the button text set by message
                                // 0 also includes the count.
                                currentGroupName = groupNames.get(position);

                                // 切換群組，重新讀取選取狀況
                                loadSelection(true, true);
                                // Button text, grid refresh and the full-group warning run through
                                // the handler rather than directly in this listener.
                                handler.sendEmptyMessage(0);

                                groupPopup.dismiss();
                            }
                        });

                groupPopup.show();
            }
        });

        selectAllButton = (Button)view.findViewById(IdRes2.add_custom_list_selectall_btn);
        selectAllButton.setTextColor(Color.WHITE);
        DisplayUtil.fitText(selectAllButton, languageProperties.getProperty("ADD_CUSTOM_SELECT_ALL", "全部選取"), (int)(DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, 14));
        // First reloads the stored selection, which drops unsaved ticks but keeps the snapshot. It
        // then ticks unselected items while the count stays within the limit. Example: limit 50,
        // size 48, three unticked items; the first two become ticked (49, 50), the third would
        // make 51, so message 1 is sent and the loop stops.
        selectAllButton.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {

                // 重新讀取本機選取狀態
                loadSelection(true, false);

                if(stockItems != null && itemCount > 0)
                {
                    for(int i = 0 ; i < itemCount ; i++)
                    {
                        // 若沒有選取狀態，+1(因為是選取狀態反轉)
                        if(!selectedFlags[i])
                        {
                            int group_limit;
                            if (Pattern.compile("^[A-Z]+$").matcher(groupId).matches()) {
                                group_limit = AppConfig.ALPHA_GROUP_LIMIT;
                            } else {
                                group_limit = AppConfig.GROUP_LIMIT;
                            }
                            int count = currentGroupSize + 1;
                            if (count > group_limit) {
                                handler.sendEmptyMessage(1);
                                // Leaving here also skips recording this item and the later items
                                // in editedItems.
                                break;
                            } else {
                                currentGroupSize++;
                            }
                            selectedFlags[i] = true;
                        }

                        // 記錄選取狀態
                        editedItems.putBoolean(stockItems.get(i).code, selectedFlags[i]);

                    }
                    modified = true;
                    // Message 4 redraws the grid so the checkboxes show the new flags.
                    handler.sendEmptyMessage(4);
                }
            }
        });

        cancelAllButton = (Button)view.findViewById(IdRes2.add_custom_list_cancelall_btn);
        cancelAllButton.setTextColor(Color.WHITE);
        DisplayUtil.fitText(cancelAllButton, languageProperties.getProperty("ADD_CUSTOM_CANCEL_ALL", "全部取消"), (int)(DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, 14));
        // Works from the current flags without reloading. Each ticked item lowers the count by
        // one, and every code is recorded as false, so submitPortfolio treats all of them as
        // edited.
        cancelAllButton.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(stockItems != null && itemCount > 0)
                {
                    for(int i = 0 ; i < itemCount ; i++)
                    {
                        // 若有選取狀態，-1(因為是選取狀態反轉)
                        if(selectedFlags[i])
                            currentGroupSize--;

                        // 狀態反轉
                        selectedFlags[i] = false;

                        // 記錄選取狀態
                        editedItems.putBoolean(stockItems.get(i).code, selectedFlags[i]);
                    }

                    modified = true;
                    handler.sendEmptyMessage(4);

                }
            }
        });

        // Two-column grid; the adapter reads itemCount, stockItems and selectedFlags on each bind.
        GridView stocksGridView = view.findViewById(IdRes2.add_custom_list_gridiew);
        stocksGridView.requestFocus();
        stocksGridView.setNumColumns(2);
        stocksGridView.setClipChildren(false);
        adapter = new ItemAdapter();
        stocksGridView.setAdapter(adapter);
        stocksGridView.setVerticalScrollBarEnabled(false);
        stocksGridView.setSelector(DrawableRes2.null_list_selector);

        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * The hardware Back key follows the same decision path as the left action bar button, but
     * without the clickEnabled guard.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if(selectedFlags != null)
                {
                    // 判斷是否有修改過編輯
                    if(hasChanges())
                    {
                        if(groupId.contains("PRS")) { // 不能加入智能理財
                            DialogFactory.createMessageDialog(activity, languageProperties.getProperty("ADD_CUSTOM_CUSTOMERLIST_NOT_ADD"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int button) {
                                            dialog.dismiss();
                                            activity.onBackPressed();
                                        }
                                    }).show();
                        }
                        else {
                            DialogFactory.createConfirmDialog(activity, android.R.drawable.ic_dialog_alert,languageProperties.getProperty("MSG_NOTIFICATION"), languageProperties.getProperty("ADD_CUSTOM_CONFIRM_ADD_CUSTOMER"),
                                    languageProperties.getProperty("YES"), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            submitPortfolio();
                                        }
                                    }, languageProperties.getProperty("NO"), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            activity.onBackPressed();
                                        }
                                    }).show();
                        }
                    }
                    else
                    {
                        activity.onBackPressed();
                    }
                }
                else
                    activity.onBackPressed();

                // Returning true consumes Back here; other keys go to the default handling.
                return true;
            default:
                // 其他鍵沿用原本定義
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume () {
        super.onResume();

        // Closed by message 3 at the end of this method.
        progressDialog.showProgressDialog();

        // Each resume re-reads the items from the arguments. When a code repeats, itemPositions
        // keeps its last index: ["2330","2317","2330"] maps 2330 to 2.
        if (args.containsKey("ItemSet")) {
            stockItems = args.getParcelableArrayList("ItemSet");
            itemCount = stockItems.size();
            for(int i = 0; i < itemCount; i++) {
                itemPositions.putInt(stockItems.get(i).code, i);
            }
        }
        else
        {
            itemCount = 0;
        }

        if(stockItems != null && itemCount > 0)
        {
            // A fresh array on every resume, so unsaved ticks are replaced by the stored selection
            // and a new snapshot.
            selectedFlags = new boolean[itemCount];

            // 讀取自選表上次已選取商品並做記錄已選狀態
            loadSelection(false, true);
        }

        handler.sendEmptyMessage(3);
    }

    /**
     * These keys match the ones read in onCreate; the flags are left out because onResume
     * recomputes them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putStringArrayList("groupNames", groupNames);
        outState.putStringArray("items", groupItemLabels);
        outState.putStringArray("newGroupNames", newGroupNames);
        outState.putParcelableArrayList("ItemSet", stockItems);
        outState.putBundle("mCustomGroupName", groupNameBundle);
        outState.putStringArrayList("groupIDs", groupIds);
        outState.putString("groupindex", groupId);
        outState.putString("currentGroupName", currentGroupName);
        outState.putInt("currentGroupSize", currentGroupSize);
        outState.putBundle("editStk", editedItems);
        outState.putBundle("itemPosition", itemPositions);
    }

    public void onStop(){
        super.onStop();
    }

    /***
     * Gridview 加入自選表資料映射層
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; callers index stockItems and selectedFlags
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemViewHolder viewHolder;
            View view = null;

            // The holder on the row view lets recycled rows skip the inflate and findViewById.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                view = activity.getLayoutInflater().inflate(LayoutRes.item_list_add_custom_list, parent, false);
                viewHolder.checkBox = (DratetoCheckBox) view.findViewById(IdRes2.add_custom_checkbox);
                viewHolder.checkBox.setHeight(DisplayUtil.dpToPx(activity, 54));
                view.setTag(viewHolder);

            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
                view = convertView;
            }

            viewHolder.checkBox.setGravity(Gravity.CENTER);
            // The tag holds the code and the id holds the position. The click listener reads both
            // from the view, so a recycled checkbox always reports the row it now shows.
            viewHolder.checkBox.setTag(stockItems.get(position).code);
            viewHolder.checkBox.setId(position);
            viewHolder.checkBox.setChecked(false);

            String showText = "";

            // An item with an error shows "name,error" in red instead of its normal label.
            if(stockItems.get(position).error != null)
            {
                viewHolder.checkBox.setText(stockItems.get(position).name + "," + stockItems.get(position).error);
                String  errorText = String.format("%s,%s", stockItems.get(position).name, stockItems.get(position).error);
                // The width passed is (screen/2 − 30dp) × 2; on a 1080px screen at density 3 that
                // is (540 − 90) × 2 = 900px.
                DisplayUtil.setFitText(viewHolder.checkBox, errorText, (int) (DisplayUtil.getScreenWidth(activity) / 2.0F - DisplayUtil.dpToPx(activity, 30)) * 2, DisplayUtil.dpToPx(activity, 18), Color.RED);
            }
            else
            {
                // marketType sets the label. "01", "02" and "06" give "name (code)", for example
                // "TSMC (2330)". "11", "12" and "13" give the code alone, and null or any other
                // value gives the name.
                showText = String.format("%s", stockItems.get(position).name);
                if(stockItems.get(position).marketType == null) {

                    showText =  String.format("%s", stockItems.get(position).name);
                }
                else if(stockItems.get(position).marketType.equals("01") || stockItems.get(position).marketType.equals("02") || stockItems.get(position).marketType.equals("06"))
                {
                    showText =  String.format("%s (%s)", stockItems.get(position).name, stockItems.get(position).code);
                }
                else if(stockItems.get(position).marketType.equals("11") || stockItems.get(position).marketType.equals("12") || stockItems.get(position).marketType.equals("13"))
                {
                    showText =  String.format("%s", stockItems.get(position).code);
                }
                DisplayUtil.setFitText(viewHolder.checkBox, showText, (int)(DisplayUtil.getScreenWidth(activity)/2.0F - DisplayUtil.dpToPx(activity, 30))*2, DisplayUtil.dpToPx(activity, 18), Color.WHITE);
            }
            // Set after the text, so the box reflects the current flag even when the view is
            // reused.
            viewHolder.checkBox.setChecked(selectedFlags[position]);
            // A new listener is attached on every bind, replacing the one a recycled view had.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    modified = true;
                    // 取得目前狀態，並反轉儲存
                    selectedFlags[v.getId()] = !selectedFlags[v.getId()];
                    editedItems.putBoolean(v.getTag().toString(), selectedFlags[v.getId()]);

                    // 計算自選商品數量
                    if(selectedFlags[v.getId()])
                        currentGroupSize++;
                    else
                        currentGroupSize--;

                    // 如果超出自選上限，回復點選
                    int group_limit;
                    if (Pattern.compile("^[A-Z]+$").matcher(groupId).matches()) {
                        group_limit = AppConfig.ALPHA_GROUP_LIMIT;
                    } else {
                        group_limit = AppConfig.GROUP_LIMIT;
                    }
                    // Only a tick can push the count past the limit. Example: limit 50, size 50, a
                    // tick makes 51, so the count goes back to 50, the flag and editedItems are
                    // set to false, and message 1 redraws the grid to clear the box.
                    if(currentGroupSize > group_limit)
                    {
                        // Error 還原編輯狀態
                        currentGroupSize--;
                        selectedFlags[v.getId()] = false;
                        editedItems.putBoolean(v.getTag().toString(), selectedFlags[v.getId()]);
                        handler.sendEmptyMessage(1);
                    }
                }

            });
            return view;
        }
    }

    /**
     * Gridview ViewHolder
     */
    private class ItemViewHolder {
        DratetoCheckBox checkBox;
    }

    // 更新groupItemLabels
    private void refreshGroupItemLabels()
    {
        // Rebuilds every label as "name (count)" from the stored counts; index i is used in
        // groupNames, groupIds and groupItemLabels alike.
        for(int i = 0; i < groupNames.size(); i++)
        {
            groupItemLabels[i] = String.format("%s (%s)" , groupNames.get(i), MtfPortfolioStore.getLocalStockCount(activity, groupIds.get(i)));
        }
    }


    private void goBack() {
        // onBackPressed is posted through runOnUiThread so it can be called from the setPortfolio
        // callback.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        };
        activity.runOnUiThread(runnable);
    }

    private void onAddSuccess()
    {
        // The widget is refreshed and taps are re-enabled before the fragment leaves and the
        // completion toast is shown.
        refreshWidget();
        clickEnabled = true;
        goBack();
        Properties prop = CommonUtility.loadMessageProperties(activity);
        ToastUtil.showMessage(activity, prop.getProperty("ADD_PRODUCT_TO_GROUP_COMPLETE", ""));
    }


    /**
     * 送出更新自選表
     */
    private void submitPortfolio()
    {
        progressDialog.showProgressDialog();

        String[] localFavStocks = MtfPortfolioStore.getLocalStocks(activity, groupId);

        StringBuilder newItems = new StringBuilder();
        StringBuilder deleteItems = new StringBuilder();

        // A null stored list skips this pass, so only ticked grid items make up the new list.
        if(localFavStocks != null)
        {
            for(int i = 0; i < localFavStocks.length; i++)
            {
                // 若本機沒有修改則加入新增
                if(!editedItems.containsKey(localFavStocks[i]))
                {
                    newItems.append(localFavStocks[i]).append(",");
                }
                else
                {
                    // 若有編輯，檢查編輯狀態，仍為選取則保留
                    if(itemPositions.containsKey(localFavStocks[i]) && itemPositions.containsKey(localFavStocks[i])
                            && selectedFlags[itemPositions.getInt(localFavStocks[i])])
                    {
                        newItems.append(stockItems.get(itemPositions.getInt(localFavStocks[i])).code).append(",");
                    }
                    else // 找出要刪除
                        deleteItems.append(stockItems.get(itemPositions.getInt(localFavStocks[i])).code).append(",");
                }
            }
        }

        // Codes already kept are collected so the grid pass does not append them a second time.
        Set<String> newItemsSet = new HashSet<String>();
        String newItSt = newItems.toString();
        // Splitting an empty string gives [""], which would put an empty code in the set, so the
        // split runs only when the string is not empty.
        if (newItSt.length() != 0) {
            String[] codes = newItSt.split(",");
            Collections.addAll(newItemsSet, codes);
        }
        // 找出有選到，且本機不存在代表是新加入的
        for(int i = 0; i < itemCount; i++)
        {
            if(selectedFlags[i] && !newItemsSet.contains(stockItems.get(i).code))
            {
                newItems.append(stockItems.get(i).code).append(",");
            }
            else if(!editedItems.containsKey(stockItems.get(i).code))
            {
                deleteItems.append(stockItems.get(i).code).append(",");
            }
        }

        // userId
        userId = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());

        // 更新本機
        MtfPortfolioStore.updateLocalItem(activity, userId, groupId, String.valueOf(newItems).split(","), null);

        final PutPortfolio pp = MtfPortfolioStore.getLocalPutPortfolio(activity);
        final JSONObject requestData = new JSONObject();
        try {
            requestData.put("mem", pp.mem);
            requestData.put("gsn", pp.gsn);
            requestData.put("pid", CommonInfo.prodID);
            requestData.put("platform", CommonInfo.platform);
            requestData.put("device", CommonInfo.device);
            requestData.put("hid", PhoneInfo.imei);

            //pp.list = 自選表
            PortfolioItem[] pfItems = pp.list;
            if (pfItems != null) {
                JSONArray pfItemArr = new JSONArray();
                for (int i = 0; i < pfItems.length; i++) {
                    JSONObject pfItem = new JSONObject();
                    pfItem.put("id", pfItems[i].id);
                    pfItem.put("name", pfItems[i].name);

                    JSONArray stkArr = new JSONArray();
                    //每個自選表內容的物件

                    for (int j = 0; j < pfItems[i].stks.length; j++) {
                        stkArr.put(pfItems[i].stks[j]);
                    }

                    pfItem.put("stks", stkArr);
                    pfItemArr.put(pfItem);
                }
                requestData.put("list", pfItemArr);
            }


            Gson gsonObj = new Gson();
            // The body sent is the Gson form of the local portfolio, read after updateLocalItem,
            // so it carries the edited group.
            String requestStr = gsonObj.toJson(MtfPortfolioStore.getLocalPutPortfolio(activity));

            Calnodex.setPortfolio(requestStr, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    try {
                        // A reply that is not JSON, or that has no "code", throws JSONException;
                        // the catch below restores the local store and sends message 6.
                        JSONObject resultObj = new JSONObject(response.text);

                        // "00000" counts as success: the local portfolio is saved and the fragment
                        // leaves. Any other code re-enables taps, closes the progress dialog and
                        // reloads the local store.
                        if (resultObj.getString("code").equals("00000")) {
                            //新增成功，最新存檔
                            MtfPortfolioStore.saveLocalPortfolio(activity);

                            onAddSuccess();
                        } else {
                            clickEnabled = true;
                            handler.sendEmptyMessage(3);
                            // getString throws when "message" is absent, so that case ends in the
                            // catch as well.
                            if (resultObj.getString("message") != null) {
                                //發生錯誤還原原內容
                                MtfPortfolioStore.loadLocalPortfolio(activity);
                                ToastUtil.showMessage(activity, resultObj.getString("message"));
                            }
                        }
                    } catch (JSONException ex) {
                        clickEnabled = true;
                        //發生錯誤還原原內容
                        MtfPortfolioStore.loadLocalPortfolio(activity);
                        handler.sendMessage(handler.obtainMessage(6, ex.getMessage()));

                    }
                }

                @Override
                public void callbackTimeout() {
                    clickEnabled = true;
                    //發生錯誤還原原內容
                    MtfPortfolioStore.loadLocalPortfolio(activity);
                    handler.sendEmptyMessage(3);
                    Properties prop = CommonUtility.loadMessageProperties(activity);
                    ToastUtil.showMessage(activity, prop.getProperty("ERROR_PUBLISH_TIMEOUT"));
                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void refreshWidget() {
        // Runs only when an app widget exists. It removes the cached "LIST_STK_NAME_" preference
        // for this product and device and then asks the widget to refresh.
        if (CommonInfo.hasAppWidget) {
            PreferenceUtil.remove(activity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
            CustomListUtil.refreshAppWidget(activity);
        }
    }
}
