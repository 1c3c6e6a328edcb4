/*
 * Lets the user tick which stocks from the "ItemSet" argument belong to one chosen portfolio
 * group, and then uploads the result. onCreate builds the group list from local groups followed by
 * trading-account groups and picks the remembered group. onResume loads the items and marks the
 * ones already stored in that group. Tick changes live in checkedStates and are compared with the
 * initialStates snapshot, while editStk records every code the user touched. The back button, the
 * back key and the finish button all go through hasChanges, and may call submitSelection. The
 * Handler runs UI updates on the main thread for both the UI listeners and the network callbacks.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.PutPortfolio;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoCheckBox;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DialogFactory;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user tick stocks passed in the "ItemSet" argument and write them into one portfolio
 * group, either a local group or a trading-account group. The whole portfolio is then sent with
 * Calnodex.setPortfolio. The local store is updated first and is saved on a "00000" reply or reloaded
 * on failure.
 */
public class AddCustomListFragment2 extends BaseFragment2 {

    /**
     * Group display names: local groups first, then trading-account groups. The code reads this
     * list and groupSecIds with the same index, so the two must stay aligned.
     */
    private ArrayList<String> groupNames;
    /**
     * Group ids in the same order as groupNames, in the form "<prodId>_<groupId>". The part before
     * the first "_" tells a local group from a trading-account group.
     */
    private ArrayList<String> groupSecIds;

    /**
     * Labels shown in the group picker, one per group, rebuilt by refreshGroupLabels with the
     * current stored stock count.
     */
    private String[] itemLabels;
    private String[] newGroupNames;
    /**
     * Stocks the user can tick. They are reloaded from the "ItemSet" argument on every resume, and
     * an item's index here is its index in checkedStates and in the grid.
     */
    private ArrayList<STKItem> stockItems;
    private StockGridAdapter adapter;
    /**
     * Position picked in the group dialog; message 0 stores it in preferences under
     * "AddCustonListSelectedGroup".
     */
    private int selectedGroupIndex = 0;
    /**
     * Number of stockItems, or 0 when the arguments hold no "ItemSet". It bounds every loop over
     * checkedStates and is the grid's row count.
     */
    private int itemCount = 0;

    /**
     * Running count checked against the group size limit. It starts from the stored count for the
     * whole group, so it also counts group stocks that are not in stockItems.
     */
    private int selectedCount = 0;
    /**
     * Id of the group being edited. It decides local vs. trading-account upload, which size limit
     * applies, and whether the "PRS" path blocks submission.
     */
    private String multiSecId;
    private String tradeProdId;
    private Button groupButton;
    private Button selectAllButton;
    private Button cancelAllButton;

    /**
     * Text shown on the group button. At start it is a full "name(broker) (count)" label, and
     * after a dialog pick it is the plain group name.
     */
    private String currentGroupName;
    /**
     * Maps each multiSecId to its group name, used to build the first button label.
     */
    private Bundle itemNameBundle;

    /**
     * Maps each stock code the user touched to its latest tick value. submitSelection uses whether
     * a key is present to tell user edits from stored membership.
     */
    private Bundle editStk;
    /**
     * Maps each stock code to its index in stockItems. If a code appears twice, the last index
     * wins.
     */
    private Bundle itemPosition;

    /**
     * Current tick state per item, indexed like stockItems.
     */
    private boolean[] checkedStates;
    /**
     * Snapshot of checkedStates taken when a group is loaded with isModify; hasChanges compares
     * against it.
     */
    private boolean[] initialStates;

    private MessageDialog dlg;

    /**
     * Value passed to the store update in submitSelection, made from the network manager's
     * timeout.
     */
    private String tpId;

    /**
     * Blocks repeated taps on the action-bar buttons while a dialog or an upload is pending.
     */
    private boolean actionEnabled = true;

    private boolean changed;
    /**
     * Runs UI work on the main thread: 0 after a group switch, 1 for the size-limit toast, 2 and 6
     * for a toast plus dismissing progress, 3 to refresh and dismiss progress, and 4 to refresh
     * only.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The limit is worked out again for each message because multiSecId changes when the
            // user picks another group; an id made only of capital letters uses the letter-group
            // limit.
            int maxGroupStock;
            if (Pattern.compile("^[A-Z]+$").matcher(multiSecId).matches()) {
                maxGroupStock = AppConfig.maxLetterGroupSize;
            } else {
                maxGroupStock = AppConfig.maxGroupSize;
            }
            switch(msg.what) {
                // After a group switch: remember the index, relabel the button, redraw the ticks,
                // and warn at once if the group has no room left. For example, with a limit of 50
                // and selectedCount 50, 51 > 50 sends message 1.
                case 0:
                    PreferenceStore preferenceStore = new PreferenceStore(activity);
                    preferenceStore.open();
                    preferenceStore.putInt("AddCustonListSelectedGroup", selectedGroupIndex);

                    groupButton.setText(itemLabels[selectedGroupIndex]);

                    adapter.notifyDataSetChanged();
                    if ((selectedCount + 1) > maxGroupStock) {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                // Shows the limit in the toast and redraws the grid so a tick that was reverted
                // shows as unticked.
                case 1:

                    try{
                        ToastUtil.showMessage(activity, String.format(languageProperties.getProperty("CUSTOM_GROUP_SIZE_EXCEED_MAX"), maxGroupStock));

                        adapter.notifyDataSetChanged();
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    Toast.makeText(activity, msg.obj !=null?msg.obj.toString():"", Toast.LENGTH_SHORT).show();

                    progressHelper.dismissProgressDialog();
                    break;
                // Used after onResume and after every failed upload, so the progress dialog shown
                // for those steps is closed.
                case 3:
                    adapter.notifyDataSetChanged();
                    progressHelper.dismissProgressDialog();
                    break;
                case 4:
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    progressHelper.dismissProgressDialog();
                    Toast.makeText(activity, msg.obj != null?msg.obj.toString():"", Toast.LENGTH_SHORT).show();
                    // Only case 6 reports the message as handled; the others return false, so the
                    // Handler's own handleMessage also runs.
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Reports whether any tick differs from the snapshot. With no ticks it is false, and with
     * ticks but no snapshot it is true. Otherwise it compares index by index over
     * initialStates.length, so checkedStates must be at least that long.
     */
    public boolean hasChanges(){
        if((checkedStates == null)){

            return false;
        }
        if(initialStates == null){

            return true;
        }
        else{
            for(int i=0;i<initialStates.length;i++){

                if (initialStates[i] != checkedStates[i]) {

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);
        if (savedInstanceState == null) {
            groupNames = new ArrayList();
            // Local names are added before trading-account names to match the
            // getMultiSecIds(false) then getMultiSecIds(true) order below.
            groupNames.addAll(Arrays.asList(MtfPortfolioStore.getLocalItemNames(activity)));
            groupNames.addAll(Arrays.asList(MtfPortfolioStore.getTpGroupNames(activity)));
            // One label slot per group; refreshGroupLabels fills them.
            if (itemLabels == null) {
                itemLabels = new String[groupNames.size()];
            }

            if (stockItems == null) {
                stockItems = new ArrayList<>();
            }

            itemNameBundle = MtfPortfolioStore.getItemNamesBundle(activity);
            groupSecIds = MtfPortfolioStore.getMultiSecIds(activity, false);
            groupSecIds.addAll(MtfPortfolioStore.getMultiSecIds(activity, true));

            // The stored value is split on "_"; a missing value or one with fewer than two parts
            // is replaced by the first group. tradeProdId is taken from it before any fallback below.
            multiSecId = PreferenceUtil.getString(activity, "GID_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID());
            if (multiSecId == null || multiSecId.split("_").length < 2) {
                multiSecId = groupSecIds.get(0);
            }
            String[] splitSecId = multiSecId.split("_");
            tradeProdId = splitSecId[0];
            String brokerId = splitSecId[1];
            // A well-formed stored id that no longer names an existing group also falls back to
            // the first group.
            if (!groupSecIds.contains(multiSecId)) {
                multiSecId = groupSecIds.get(0);
            }

            String brokerName;
            // Groups of this product show the short app name. Other groups show the selected
            // broker's name with its last two characters dropped when it is longer than two; for
            // example "Broker12" becomes "Broker".
            if (tradeProdId.equals(CommonInfo.getProdId())) {
                brokerName = activity.getString(R.string.app_name_short);
            }
            else {
                brokerName = CommonInfo.mySelectedBroker.getName();
                if (brokerName.length() > 2) {
                    brokerName = brokerName.substring(0, brokerName.length() - 2);
                }
            }
            // Builds a label such as "Tech(App) (12)": group name, broker name, then the stored
            // stock count.
            currentGroupName = String.format("%s(%s) (%s)", new Object[]{itemNameBundle.getString(multiSecId), brokerName, String.valueOf(MtfPortfolioStore.getStockCountByMultiSecId(activity, multiSecId))});
            refreshGroupLabels();
            // Starts the limit counter from the stored count, before any items are loaded.
            selectedCount = MtfPortfolioStore.getStockCountByMultiSecId(activity, multiSecId);
            if (editStk == null) {
                editStk = new Bundle();
            }

            if (itemPosition == null) {
                itemPosition = new Bundle();
            }
        }
        else {
            // Restores the fields saved in onSaveInstanceState, key for key.
            groupNames = savedInstanceState.getStringArrayList("groupNames");
            itemLabels = savedInstanceState.getStringArray("items");
            newGroupNames = savedInstanceState.getStringArray("newGroupNames");
            stockItems = savedInstanceState.getParcelableArrayList("ItemSet");
            itemNameBundle = savedInstanceState.getBundle("mCustomGroupName");
            groupSecIds = savedInstanceState.getStringArrayList("groupMultiSecIDs");
            multiSecId = savedInstanceState.getString("multiSecId");
            currentGroupName = savedInstanceState.getString("currentGroupName");
            selectedCount = savedInstanceState.getInt("currentGroupSize");
            editStk = savedInstanceState.getBundle("editStk");
            itemPosition = savedInstanceState.getBundle("itemPosition");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each new view so the buttons work again after returning to this screen.
        actionEnabled = true;
        Log.d("AddCustomList", "onCreateView");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);

        // 按鈕
        View view = inflater.inflate(R.layout.actionbar_normal_v3, container, false);

        TextView title = (TextView)view.findViewWithTag("Text");

        title.setText(languageProperties.getProperty("ADD_CUSTOM_LIST_TITLE", "加入自選"));

        // Back with unsaved changes asks before leaving; back with no ticks or no changes leaves
        // at once.
        final Button BtnLeft = (Button) view.findViewWithTag("BtnLeft");
        BtnLeft.setText(languageProperties.getProperty("BACK", "返回"));
        BtnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cleared on first tap so repeated taps are ignored until a new view,
                // an alert, or the end of the upload sets it back.
                if (actionEnabled) {
                    actionEnabled = false;
                    Log.d("AddCustomList", languageProperties.getProperty("BACK", "返回"));
                    if (checkedStates != null) {

                        if(hasChanges()){
                            if(languageProperties== null)
                                languageProperties = CommonUtility.loadMessageProperties(activity) ;
                            // Changes to a group whose id contains "PRS" are not submitted. The
                            // notice only re-enables the buttons and the screen stays open.
                            if (multiSecId.contains("PRS")) {

                                DialogFactory.createMessageDialog(activity,
                                        languageProperties.getProperty("ADD_CUSTOM_CUSTOMERLIST_NOT_ADD"),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();
                                                actionEnabled = true;
                                            }
                                        }).show();
                            } else {
                                // "Yes" submits and leaves the screen only if the upload succeeds;
                                // "No" drops the edits and leaves.
                                DialogFactory.createConfirmDialog(activity,
                                        android.R.drawable.ic_dialog_alert,
                                        languageProperties.getProperty("MSG_NOTIFICATION"),
                                        languageProperties.getProperty("ADD_CUSTOM_CONFIRM_ADD_CUSTOMER"),
                                        languageProperties.getProperty("YES"),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                submitSelection();
                                            }
                                        }, languageProperties.getProperty("NO"),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();
                                                activity.onBackPressed();
                                            }
                                        }).show();
                            }
                        }
                        else{

                            activity.onBackPressed();
                        }
                    }else{
                        activity.onBackPressed();
                    }
                }
            }
        });
        // Finish submits without a confirm dialog. With no changes it just leaves, and with no
        // items it does nothing.
        Button BtnRight = (Button)view.findViewWithTag("BtnRight");
        BtnRight.setVisibility(View.VISIBLE);
        BtnRight.setText(languageProperties.getProperty("FINISH", "完成"));
        BtnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (actionEnabled) {
                    actionEnabled = false;
                    Log.d("AddCustomList", languageProperties.getProperty("FINISH", "完成"));
                    if (checkedStates != null) {

                        if(hasChanges()){
                            if (multiSecId.contains("PRS")) {

                                DialogFactory.createMessageDialog(activity, languageProperties.getProperty("ADD_CUSTOM_CUSTOMERLIST_NOT_ADD"),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();
                                                // Unlike the back button, dismissing this notice
                                                // also leaves the screen, and actionEnabled stays
                                                // false.
                                                activity.onBackPressed();
                                            }
                                        }).show();
                            } else {
                                submitSelection();
                            }
                        }
                        else{

                            activity.onBackPressed();
                            actionEnabled = true;
                        }
                    } else {
                        actionEnabled = true;
                    }
                }
            }
        });
        getSupportActionBar().setCustomView(view);

        view = inflater.inflate(R.layout.fragment_add_custom_list, container, false);

        // The group button shows the current group with a 15dp drop-down arrow, with its text
        // fitted into a third of the screen width.
        groupButton = (Button)view.findViewById(R.id.add_custom_list_group_btn);
        Resources res = activity.getResources();
        Drawable drawDown = res.getDrawable(R.drawable.btn_more_down_normal);
        drawDown.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
        groupButton.setCompoundDrawables(null, null, drawDown, null);
        groupButton.setTextColor(Color.WHITE);
        DisplayUtil.fitText(groupButton, currentGroupName, (int)(DisplayUtil.getScreenWidth(activity) / 3.0F), DisplayUtil.dpToPx(activity, 14));
        groupButton.setAllCaps(false);
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dlg = DialogFactory.createListDialog(activity, itemLabels, languageProperties.getProperty("CUSTOMER_GROUP_MENU",""), true, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Labels are rebuilt before switching, so the picker shows counts that
                        // match the store.
                        refreshGroupLabels();
                        selectedGroupIndex = pos;
                        multiSecId = groupSecIds.get(pos);
                        // Saves the pick under the same per-account key that onCreate reads, so
                        // the screen reopens on this group.
                        PreferenceUtil.putString(activity, "GID_" + TradeImpl.accInfo.getTPProdID() + "_" + TradeImpl.accInfo.getInputUserID(), multiSecId);
                        currentGroupName = groupNames.get(pos);
                        // Resets the ticks to the new group's stored members and takes a new
                        // snapshot, so edits made under the old group are not counted as changes
                        // by hasChanges.
                        loadSelection(true, true);
                        handler.sendEmptyMessage(0);
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        });

        selectAllButton = (Button)view.findViewById(R.id.add_custom_list_selectall_btn);
        selectAllButton.setTextColor(Color.WHITE);
        DisplayUtil.fitText(selectAllButton, languageProperties.getProperty("ADD_CUSTOM_SELECT_ALL", "全部選取"), (int)(DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, 14));
        selectAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("AddCustomList", "onClick selectAll");
                // Resets the ticks and selectedCount to the stored group first, so select-all adds
                // to the stored membership and not to earlier unsaved ticks.
                loadSelection(true, false);

                if(stockItems!=null && itemCount>0) {
                    // Ticks unticked items in order until the limit is reached. For example, with
                    // a limit of 3, a stored count of 2 and items A (ticked), B and C: B is ticked
                    // (count 3), then C would make 4, so the toast shows and the loop stops. C is
                    // not recorded in editStk.
                    for (int i = 0; i < itemCount; i++) {
                        if (checkedStates[i] != true) {

                            int maxSelectedItems = 0;
                            if (!Pattern.compile("^[A-Z]+$").matcher(multiSecId).matches()) {
                                maxSelectedItems = AppConfig.maxGroupSize;
                            } else {
                                maxSelectedItems = AppConfig.maxLetterGroupSize;
                            }

                            if ((selectedCount + 1) > maxSelectedItems) {
                                handler.sendEmptyMessage(1);
                                break;
                            }

                            selectedCount += 1;
                            checkedStates[i] = true;
                        }

                        // Each item visited is recorded, including ones that were already ticked,
                        // so submitSelection treats them as user choices.
                        editStk.putBoolean(stockItems.get(i).code, checkedStates[i]);
                    }

                    changed = true;
                    handler.sendEmptyMessage(4);
                }
            }
        });

        cancelAllButton = (Button)view.findViewById(R.id.add_custom_list_cancelall_btn);
        cancelAllButton.setTextColor(Color.WHITE);
        DisplayUtil.fitText(cancelAllButton, languageProperties.getProperty("ADD_CUSTOM_CANCEL_ALL", "全部取消"), (int)(DisplayUtil.getScreenWidth(activity) / 4.0F), DisplayUtil.dpToPx(activity, 14));
        cancelAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("AddCustomList", "onClick cancelAll");

                if(stockItems!=null && itemCount>0){
                    // Unticks every item and records false for each. selectedCount drops only for
                    // items that were ticked, so group stocks not shown here stay counted.
                    for (int i = 0; i < itemCount; i++) {
                        if (checkedStates[i] == true) {

                            selectedCount -= 1;
                        }
                        checkedStates[i] = false;

                        editStk.putBoolean(stockItems.get(i).code, checkedStates[i]);
                    }

                    changed = true;
                    handler.sendEmptyMessage(4);
                }
            }
        });

        // Two-column grid of checkboxes, one per stock, backed by checkedStates.
        GridView gv = view.findViewById(R.id.add_custom_list_gridiew);
        gv.requestFocus();
        gv.setNumColumns(2);
        gv.setClipChildren(false);
        adapter = new StockGridAdapter();
        gv.setAdapter(adapter);
        gv.setVerticalScrollBarEnabled(false);
        gv.setSelector(R.drawable.null_list_selector);

        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (checkedStates != null) {

                    if(hasChanges()){
                        // Here, dismissing the notice leaves the screen.
                        if (multiSecId.contains("PRS")) {

                            DialogFactory.createMessageDialog(activity, languageProperties.getProperty("ADD_CUSTOM_CUSTOMERLIST_NOT_ADD"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            activity.onBackPressed();
                                        }
                                    }).show();
                        } else {
                            DialogFactory.createConfirmDialog(activity,
                                    android.R.drawable.ic_dialog_alert,
                                    languageProperties.getProperty("MSG_NOTIFICATION"),
                                    languageProperties.getProperty("ADD_CUSTOM_CONFIRM_ADD_CUSTOMER"),
                                    languageProperties.getProperty("YES"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            submitSelection();
                                        }
                                    }, languageProperties.getProperty("NO"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            activity.onBackPressed();
                                        }
                                    }).show();
                        }
                    }
                    else{

                        activity.onBackPressed();
                    }
                }else{
                    activity.onBackPressed();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        progressHelper.showProgressDialog();
        if (args.containsKey("ItemSet")) {
            stockItems = args.getParcelableArrayList("ItemSet");
            itemCount = stockItems.size();
            for (int i = 0; i < itemCount; i++) {
                itemPosition.putInt(stockItems.get(i).code, i);
            }
        } else {
            itemCount = 0;
        }

        if (stockItems != null && itemCount > 0) {
            checkedStates = new boolean[itemCount];
            // The new array starts all false, so no reset is needed (isCustomList false), but the
            // snapshot is taken (isModify true).
            loadSelection(false, true);
        }
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields that onCreate's restore branch reads, under matching keys.
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("groupNames", groupNames);
        outState.putStringArray("items", itemLabels);
        outState.putStringArray("newGroupNames", newGroupNames);
        outState.putParcelableArrayList("ItemSet", stockItems);
        outState.putBundle("mCustomGroupName", itemNameBundle);
        outState.putStringArrayList("groupMultiSecIDs", groupSecIds);
        outState.putString("multiSecId", multiSecId);
        outState.putString("currentGroupName", currentGroupName);
        outState.putInt("currentGroupSize", selectedCount);
        outState.putBundle("editStk", editStk);
        outState.putBundle("itemPosition", itemPosition);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ticks each item whose code is stored in the current group. isCustomList clears all ticks
     * first, and isModify copies the result into initialStates as the hasChanges baseline. For
     * example, stored [A, C] with items [A, B] gives [true, false]. selectedCount becomes the
     * stored count for the whole group, or 0 when the store returns no list; in that case the
     * snapshot is left as it was.
     */
    private void loadSelection(boolean isCustomList, boolean isModify) {
        String[] stocks = MtfPortfolioStore.getStocksByMultiSecId(activity, multiSecId);

        if (isCustomList) {

            for (int i = 0; i < itemCount; i++) {
                checkedStates[i] = false;
            }
        }

        if (stocks != null) {
            for (int i = 0; i < stocks.length; i++) {
                for (int j = 0; j < itemCount; j++) {
                    if (stocks[i].equals(stockItems.get(j).code)) {

                        checkedStates[j] = true;
                    }
                }
            }

            if (isModify){
                try{
                    initialStates = new boolean[checkedStates.length];
                    for(int i=0;i<initialStates.length;i++){

                        initialStates[i] = checkedStates[i];
                    }

                }catch(Exception e){

                    e.printStackTrace();
                }
            }

            selectedCount = MtfPortfolioStore.getStockCountByMultiSecId(activity, multiSecId);
        }
        else {
            selectedCount = 0;
        }
    }

    private void navigateBack() {
        // Called from network callbacks, so leaving the screen is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Builds the group's new stock list, writes it to the local store, then uploads the whole
     * portfolio. Stored stocks keep their order and are dropped only if the user unticked them;
     * newly ticked items are added after them in grid order. For example, stored [A, B, C], items
     * [B, D], B unticked and D ticked gives "A,C,D,".
     */
    private void submitSelection() {
        progressHelper.showProgressDialog();
        PutPortfolio put;
        JSONObject request;
        String[] newStocks = MtfPortfolioStore.getStocksByMultiSecId(activity, multiSecId);
        StringBuilder sb = new StringBuilder();
        StringBuilder other = new StringBuilder();
        if (newStocks != null) {
            // First pass over stored stocks: untouched ones are kept, touched and ticked ones are
            // kept, and touched but unticked ones go to other.
            for (int i = 0; i < newStocks.length; i++) {
                if (!editStk.containsKey(newStocks[i])) {
                    sb.append(newStocks[i]);
                    sb.append(",");
                }
                else if (itemPosition.containsKey(newStocks[i]) && itemPosition.containsKey(newStocks[i]) && checkedStates[itemPosition.getInt(newStocks[i])]){
                    sb.append(stockItems.get(itemPosition.getInt(newStocks[i])).code);
                    sb.append(",");
                }
                else{

                    other.append(stockItems.get(itemPosition.getInt(newStocks[i])).code);
                    other.append(",");
                }
            }
        }

        // Codes already kept by the first pass, so the second pass does not add them twice. The
        // empty check avoids adding "" from splitting an empty string.
        HashSet<String> oldStkSet = new HashSet<String>();
        String oldStks = sb.toString();
        if (oldStks.length() != 0) {
            String[] oldStkList = oldStks.split(",");
            Collections.addAll(oldStkSet, oldStkList);
        }
        // Second pass over items: ticked codes not yet kept are added, and untouched unticked
        // codes go to other.
        for (int i = 0; i < itemCount; i++) {
            Log.d("AddCustomList", stockItems.get(i).code + ":" + checkedStates[i]);
            if(checkedStates[i] && !oldStkSet.contains(stockItems.get(i).code)){
                sb.append(stockItems.get(i).code);
                sb.append(",");
            }
            else if (!editStk.containsKey(stockItems.get(i).code)){
                other.append(stockItems.get(i).code);
                other.append(",");
            }
        }

        // 非本產品代碼開頭的群組屬於交易帳號的自選群組
        boolean isTpGroup = !multiSecId.startsWith(CommonInfo.getProdId() + "_");
        // The group id is everything after the first "_"; for example, "P1_G3" gives "G3".
        String groupId = multiSecId.substring(multiSecId.indexOf("_") + 1);
        tpId = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
        // The store is changed before the upload because the PutPortfolio read below is built from
        // it. Each failure path reloads the store to undo this.
        if (isTpGroup) {
            MtfPortfolioStore.updateTpItem(activity, tpId, groupId, String.valueOf(sb).split(","), null);
        } else {
            MtfPortfolioStore.updateLocalItem(activity, tpId, groupId, String.valueOf(sb).split(","), null);
        }

        if (isTpGroup) {
            // The trading-account request sends the whole portfolio (every group with its stocks),
            // tagged with the trading account's product id.
            put = MtfPortfolioStore.getTpPutPortfolio(activity);

            request = new JSONObject();
            try{
                request.put("mem", put.mem);
                request.put("gsn", put.gsn);
                request.put("pid", TradeImpl.accInfo.getTPProdID());
                request.put("platform", CommonInfo.platform);
                request.put("device", CommonInfo.device);
                request.put("hid", PhoneInfo.imei);
                // The "list" field is left out when the portfolio has no groups.
                if (put.list != null) {
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < put.list.length; i++) {
                        JSONObject json = new JSONObject();
                        json.put("id", put.list[i].id);
                        json.put("name", put.list[i].name);
                        JSONArray stksArr = new JSONArray();
                        for (int k = 0; k < put.list[i].stks.length; k++) {
                            stksArr.put(put.list[i].stks[k]);
                        }
                        json.put("stks", stksArr);
                        arr.put(json);
                    }
                    request.put("list", arr);
                }

                Calnodex.setPortfolio(request.toString(), new TelegramCallback() {

                    @Override
                    public void callback(Response response) {
                        try {
                            JSONObject reply = new JSONObject(response.text);
                            // On the code this treats as success, the store is saved and the
                            // screen closes. Any other code reloads the store and shows the server
                            // message.
                            if(reply.getString("code").equals("00000")) {
                                MtfPortfolioStore.saveTpPortfolio(activity);
                                onAddComplete();
                            }
                            else{
                                if(reply.getString("message")!= null){
                                    MtfPortfolioStore.loadTpPortfolio(activity);
                                    ToastUtil.showMessage(activity, reply.getString("message"));
                                }
                                // Every failure path re-enables the buttons and sends message 3 to
                                // close the progress dialog.
                                actionEnabled = true;
                                handler.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {

                            actionEnabled = true;
                            MtfPortfolioStore.loadTpPortfolio(activity);
                            handler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        // A timeout shows a toast, re-enables the buttons and reverts the store.
                        ToastUtil.showMessage(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
                        actionEnabled = true;
                        MtfPortfolioStore.loadTpPortfolio(activity);
                        handler.sendEmptyMessage(3);
                    }
                });
            } catch (JSONException e) {

                e.printStackTrace();
            }
        } else {
            // The local-group request has the same shape as the trading-account one, but uses this
            // product's id and the local store.
            put = MtfPortfolioStore.getLocalPutPortfolio(activity);

            request = new JSONObject();
            try{
                request.put("mem", put.mem);
                request.put("gsn", put.gsn);
                request.put("pid", CommonInfo.prodID);
                request.put("platform", CommonInfo.platform);
                request.put("device", CommonInfo.device);
                request.put("hid", PhoneInfo.imei);
                if (put.list != null) {
                    JSONArray arr2 = new JSONArray();
                    for (int i = 0; i < put.list.length; i++) {
                        JSONObject json = new JSONObject();
                        json.put("id", put.list[i].id);
                        json.put("name", put.list[i].name);
                        JSONArray stksArr = new JSONArray();
                        for (int k = 0; k < put.list[i].stks.length; k++) {
                            stksArr.put(put.list[i].stks[k]);
                        }
                        json.put("stks", stksArr);
                        arr2.put(json);
                    }
                    request.put("list", arr2);
                }

                Calnodex.setPortfolio(request.toString(), new TelegramCallback() {

                    @Override
                    public void callback(Response response) {
                        try {
                            JSONObject reply = new JSONObject(response.text);
                            // Same success and failure handling as the trading-account branch, but
                            // it saves or reloads the local portfolio.
                            if(reply.getString("code").equals("00000")) {

                                MtfPortfolioStore.saveLocalPortfolio(activity);
                                onAddComplete();
                            }
                            else{
                                if(reply.getString("message")!= null){
                                    MtfPortfolioStore.loadLocalPortfolio(activity);
                                    ToastUtil.showMessage(activity, reply.getString("message"));
                                }
                                actionEnabled = true;
                                handler.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            actionEnabled = true;
                            MtfPortfolioStore.loadLocalPortfolio(activity);
                            handler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showMessage(activity, CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
                        actionEnabled = true;
                        MtfPortfolioStore.loadLocalPortfolio(activity);
                        handler.sendEmptyMessage(3);
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a successful upload: refresh the home-screen widget, unlock the buttons, leave the
     * screen, then show the completion toast.
     */
    private void onAddComplete() {
        refreshWidget();
        actionEnabled = true;
        navigateBack();
        ToastUtil.showMessage(activity, CommonUtility.loadMessageProperties(activity).getProperty("ADD_PRODUCT_TO_GROUP_COMPLETE",""));
    }

    /**
     * Clears the widget's cached stock-name preference for this product and user, so the widget
     * rebuilds it on update. It does nothing when no widget exists.
     */
    private void refreshWidget() {
        if (true == CommonInfo.hasAppWidget) {
            PreferenceUtil.remove(activity, "LIST_STK_NAME_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
            CustomListUtil.updateAppWidget(activity);
        }
    }

    /**
     * Rewrites each picker label as "name(broker) (count)" from the current store, using the same
     * broker-name rule as onCreate. The product-prefix check here decides which broker name
     * applies.
     */
    private void refreshGroupLabels() {
        for (int i = 0; i < groupNames.size(); i++) {
            String brokerName;
            if (groupSecIds.get(i).startsWith(CommonInfo.getProdId() + "_")) {
                brokerName = activity.getString(R.string.app_name_short);
            } else {
                brokerName = CommonInfo.mySelectedBroker.getName();
                if (brokerName.length() > 2) {
                    brokerName = brokerName.substring(0, brokerName.length() - 2);
                }
            }

            itemLabels[i] = String.format("%s(%s) (%s)", groupNames.get(i), brokerName, Integer.valueOf(MtfPortfolioStore.getStockCountByMultiSecId(activity, groupSecIds.get(i))));
        }
    }

    /**
     * Grid adapter over stockItems. Rows are positions, and tick state is read from and written to
     * checkedStates.
     */
    private class StockGridAdapter extends BaseAdapter {
        private StockGridAdapter() {
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers use it only as an index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.item_list_add_custom_list, parent, false);
                holder.checkBox = (DratetoCheckBox)convertView.findViewById(R.id.add_custom_checkbox);
                holder.checkBox.setHeight(DisplayUtil.dpToPx(activity, 54));
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.checkBox.setGravity(Gravity.CENTER);
            // The tag carries the stock code for editStk, and the id carries the index into
            // checkedStates, so the shared listener can find both from the clicked view.
            holder.checkBox.setTag(stockItems.get(position).code);
            holder.checkBox.setId(position);
            holder.checkBox.setChecked(false);
            // Items with an error show "name,error" in red, fitted into two lines' worth of half
            // the screen width minus 30dp, at 18dp.
            if (stockItems.get(position).error != null) {
                holder.checkBox.setText(stockItems.get(position).name + "," + stockItems.get(position).error);
                String stockName = String.format("%s,%s", stockItems.get(position).name, stockItems.get(position).error);
                DisplayUtil.setFitText(holder.checkBox, stockName, (int) ((DisplayUtil.getScreenWidth(activity) / 2.0F) - DisplayUtil.dpToPx(activity, 30)) * 2, DisplayUtil.dpToPx(activity, 18), Color.RED);
            }
            else {
                String stockName = String.format("%s", stockItems.get(position).name);
                // Label rules: no marketType shows the name; "01", "02" or "06" shows "name
                // (code)"; "11", "12" or "13" shows the code only; any other type shows the name.
                if (stockItems.get(position).marketType == null) {
                    stockName = String.format("%s", stockItems.get(position).name);
                }
                else if (!stockItems.get(position).marketType.equals("01") && !stockItems.get(position).marketType.equals("02")
                        && !stockItems.get(position).marketType.equals("06")) {
                    if (stockItems.get(position).marketType.equals("11") || stockItems.get(position).marketType.equals("12")
                            || stockItems.get(position).marketType.equals("13")) {
                        stockName = String.format("%s", stockItems.get(position).code);
                    }
                }
                else {
                    stockName = String.format("%s (%s)", stockItems.get(position).name, stockItems.get(position).code);
                }

                DisplayUtil.setFitText(holder.checkBox, stockName,(int) ((DisplayUtil.getScreenWidth(activity) / 2.0F) - DisplayUtil.dpToPx(activity, 30)) * 2, DisplayUtil.dpToPx(activity, 18), Color.WHITE);
            }

            holder.checkBox.setChecked(checkedStates[position]);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the tick, records it in editStk and adjusts selectedCount. If that
                    // goes over the limit, all three are undone and message 1 redraws the grid.
                    // For example, with a limit of 50 and a count of 50, a tick makes 51, so it is
                    // reverted to 50 and unticked.
                    changed = true;
                    checkedStates[v.getId()] = !checkedStates[v.getId()];
                    editStk.putBoolean(v.getTag().toString(), checkedStates[v.getId()]);
                    Log.d("AddCustomList", "editStk=" + v.getTag().toString() + ":" + checkedStates[v.getId()]);
                    selectedCount = checkedStates[v.getId()] ? selectedCount + 1 : selectedCount - 1;
                    int maxSelectedItems = Pattern.compile("^[A-Z]+$").matcher(multiSecId).matches() ? AppConfig.maxLetterGroupSize
                            : AppConfig.maxGroupSize;
                    // 超過群組上限時還原勾選
                    if (selectedCount > maxSelectedItems) {
                        selectedCount--;
                        checkedStates[v.getId()] = false;
                        editStk.putBoolean(v.getTag().toString(), checkedStates[v.getId()]);
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's checkbox; see getView for why a cache is needed.
     */
    private class ItemViewHolder {
        DratetoCheckBox checkBox;
        private ItemViewHolder() {
        }
    }
}
