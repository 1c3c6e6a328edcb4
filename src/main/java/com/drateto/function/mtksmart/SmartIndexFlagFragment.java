/*
 * Shows the smart stock-picking conditions as a two-column RecyclerView grid split into four tabs,
 * where each cell shows a condition's title, an optional type icon and how many stocks currently
 * match it. Condition groups arrive in two ways: onActivityResult unpacks four per-tab lists from
 * a bundle, and loadSmartData sends a request and rebuilds the groups from the parsed reply. Every
 * UI update goes through messageHandler: what 0 stores fetched data, 1 repaints tabs after a tab
 * click, 2 and 3 report the checked ids to the parent fragment and refresh tab counts, and 4
 * applies data handed back from another page. In add-to-picking mode a cell click toggles its
 * isCheck flag; otherwise it opens the condition editor at that position.
 */
package com.drateto.function.mtksmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.SmallTrendParser;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.SmartSettingObj;
import com.drateto.variable.object.WSGetItemData;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds view references, pixel sizes computed in onCreate, the four-tab data and the mode flags.
 * The adapter, view holder and spacing decoration read these directly as outer-class fields, so
 * changing one and rebinding is how the grid reacts.
 */
public class SmartIndexFlagFragment extends BaseFragment2 {

    private DratetoActionBarButton backButton;
    private DratetoTextView titleText;
    private DratetoActionBarButton editButton;
    private DratetoActionBarButton addConditionButton;
    private View actionBarView;
    private View rootView;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private IndexFlagAdapter adapter;

    /**
     * Pixel sizes. margin and textSize are set in onCreateView and the rest in onCreate, so all of
     * them exist before the adapter binds any cell.
     */
    private int margin;
    private int textSize;
    private int availableHeight;
    private int groupNameWidth;
    private int itemHeight;
    private int smallTextSize;
    private int largeTextSize;
    /**
     * Number of grid gaps used in the reserved-height sum in onCreate; with 5 the sum counts six
     * gridSpacing gaps.
     */
    private int gutterCount = 5;
    private int gridSpacing;

    private TextView typeTab;
    private TextView chipsTab;
    private TextView techTab;
    private TextView financeTab;

    /**
     * One inner list per tab, in the order type, chips, tech, finance. After setData,
     * adapter.groups points at this same list, so changes made here show in the adapter too.
     */
    private ArrayList<ArrayList<SmartFace>> faceGroups;
    /**
     * Tab labels split from config. Index i labels tab child i and is the prefix for the "(n)"
     * checked-count suffix.
     */
    private String[] tabTitles;

    /**
     * Read from the arguments or from saved state in onCreate; it changes the item count, the view
     * types, the spacing and what a cell click does.
     */
    private boolean addChooseStock = false; //是否為加入選股模式，是就可以勾選條件
    private boolean otherPageClick = false; //是否從其他頁面點擊進來的，若是true，selectedTab要改為從其他page點的那個tab
    private LinearLayout tabLayout;
    private int selectedTab = 0; //當前選擇的tab
    private String unclickableId = ""; //不可點選的條件id
    private int statusBarHeight;
    /**
     * Compared against the limit of 10 before a new check is allowed, and any value above 0
     * switches cells to the "餘 n 檔符合" count style.
     */
    private int chosenCount = 0; //已經選單到的數量
    private int actionBarPadding;

    /**
     * Created with the Handler constructor that takes no Looper, so it runs on the looper of the
     * thread that constructs the fragment. The network callback posts message 0 here instead of
     * touching views itself.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0: //取得條件
                    // A null obj leaves the current groups and the adapter untouched.
                    if (message.obj != null) {
                        faceGroups = (ArrayList<ArrayList<SmartFace>>) message.obj;
                        adapter.setData(faceGroups);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                case 1: //分tab
                    // Greys all four tabs first, so only selectedTab ends up highlighted.
                    resetTabColors();
                    TextView selectedView = (TextView) tabLayout.getChildAt(selectedTab);
                    selectedView.setBackgroundColor(0xff282d30);
                    selectedView.setTextColor(0xffffffff);
                    // Rebinding with the same groups is enough, because getItemCount and
                    // onBindViewHolder read selectedTab directly.
                    if (faceGroups != null) {
                        adapter.setData(faceGroups);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                case 2: //點選條件後通知上層，並更新目前tab的勾選數量
                    Intent resultIntent02 = new Intent();
                    Bundle bundle02 = new Bundle();
                    // Collects every checked uniqueId across all tabs, each followed by a comma:
                    // checked ids 12 and 34 give "12,34," and a count of 2.
                    StringBuilder builder02 = new StringBuilder();
                    int clickCount02 = 0;

                    if (adapter.groups != null) {
                        for (int j = 0; j < adapter.groups.size(); j++) {
                            for (SmartFace f : adapter.groups.get(j)) {
                                if (f.isCheck == 1) {
                                    clickCount02 += 1;
                                    builder02.append(f.uniqueId);
                                    builder02.append(",");
                                }
                            }
                        }

                        bundle02.putString("isCheckID_Flag", builder02.toString());
                        bundle02.putInt("isCheckCount_Flag", clickCount02);
                        resultIntent02.putExtra("indexFlagCount", bundle02);
                        // Reports to the parent with requestCode 1 and resultCode 0; message 3
                        // sends the same bundle with resultCode 1. getParentFragment is called
                        // directly, so this fragment is expected to sit inside a parent fragment.
                        getParentFragment().onActivityResult(1, 0, resultIntent02);

                        // Only the current tab's label is recounted, because message 2 is sent
                        // only after a click toggles an item on that tab. Three checked items on a
                        // tab titled X show as "X(3)".
                        int count = 0;
                        for (int i = 0; i < adapter.groups.get(selectedTab).size(); i++) {
                            if (adapter.groups.get(selectedTab).get(i).isCheck == 1) {
                                count += 1;
                            }
                        }
                        if (count != 0) {
                            ((TextView) tabLayout.getChildAt(selectedTab)).setText(tabTitles[selectedTab] + "(" + count + ")");
                        } else {
                            ((TextView) tabLayout.getChildAt(selectedTab)).setText(tabTitles[selectedTab]);
                        }
                    }
                    return true;
                case 3: //回到畫面時通知上層，並更新所有tab的勾選數量
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    StringBuilder builder = new StringBuilder();
                    int clickCount = 0;

                    if (adapter.groups != null) {
                        for (int j = 0; j < adapter.groups.size(); j++) {
                            for (SmartFace f : adapter.groups.get(j)) {
                                if (f.isCheck == 1) {
                                    clickCount += 1;
                                    builder.append(f.uniqueId);
                                    builder.append(",");
                                }
                            }
                        }

                        bundle.putString("isCheckID_Flag", builder.toString());
                        bundle.putInt("isCheckCount_Flag", clickCount);
                        resultIntent.putExtra("indexFlagCount", bundle);
                        // Same payload as message 2 but with resultCode 1, sent each time the
                        // fragment resumes.
                        getParentFragment().onActivityResult(1, 1, resultIntent);

                        // Recounts every tab, because checks may have changed on any tab while
                        // this fragment was hidden.
                        for (int j = 0; j < adapter.groups.size(); j++) {
                            int count = 0;
                            for (int i = 0; i < adapter.groups.get(j).size(); i++) {
                                if (adapter.groups.get(j).get(i).isCheck == 1) {
                                    count += 1;
                                }
                            }
                            if (count != 0) {
                                ((TextView) tabLayout.getChildAt(j)).setText(tabTitles[j] + "(" + count + ")");
                            } else {
                                ((TextView) tabLayout.getChildAt(j)).setText(tabTitles[j]);
                            }
                        }
                    }
                    return true;
                case 4: //其他頁面點進來時
                    // Applies the groups filled by onActivityResult, then recounts the label of
                    // each tab.
                    if (faceGroups != null) {
                        adapter.setData(faceGroups);
                        adapter.notifyDataSetChanged();

                        for (int j = 0; j < adapter.groups.size(); j++) {
                            int count = 0;
                            for (int i = 0; i < adapter.groups.get(j).size(); i++) {
                                if (adapter.groups.get(j).get(i).isCheck == 1) {
                                    count += 1;
                                    // When entered from another page, selectedTab moves to the
                                    // last tab index that has a checked item; with checks on tabs
                                    // 0 and 2 it ends at 2.
                                    if (otherPageClick) {
                                        selectedTab = j;
                                    }
                                }
                            }

                            if (count != 0) {
                                ((TextView) tabLayout.getChildAt(j)).setText(tabTitles[j] + "(" + count + ")");
                            } else {
                                ((TextView) tabLayout.getChildAt(j)).setText(tabTitles[j]);
                            }
                        }

                        // Highlighting runs after the loop, so it follows the possibly changed
                        // selectedTab.
                        resetTabColors();
                        TextView selectedView04 = (TextView) tabLayout.getChildAt(selectedTab);
                        selectedView04.setBackgroundColor(0xff282d30);
                        selectedView04.setTextColor(0xffffffff);
                    }
                    return true;
                // Unknown codes return false, which lets the Handler fall through to its own
                // handleMessage.
                default:
                    return false;
            }
        }
    });

    /**
     * Unselected style for all four tabs; callers then restyle the selected one.
     */
    private void resetTabColors() {
        typeTab.setBackgroundColor(0xff111416);
        chipsTab.setBackgroundColor(0xff111416);
        techTab.setBackgroundColor(0xff111416);
        financeTab.setBackgroundColor(0xff111416);

        typeTab.setTextColor(0xff777e81);
        chipsTab.setTextColor(0xff777e81);
        techTab.setTextColor(0xff777e81);
        financeTab.setTextColor(0xff777e81);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on each tab view's tag holding its index as text, matching the child order
            // used by getChildAt.
            selectedTab = Integer.parseInt(v.getTag().toString());
            messageHandler.sendEmptyMessage(1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // availableHeight is the full screen height minus the action bar, the toolbar, the status
        // bar and a 48dp padding.
        actionBarPadding = DisplayUtil.dpToPx(activity, 48);
        statusBarHeight = DisplayUtil.getStatusBarHeight(activity);
        availableHeight = DisplayUtil.getScreenHeight(activity) - activity.getResources().getDimensionPixelSize(DimenRes.actionbar_height)
                        - activity.getResources().getDimensionPixelSize(DimenRes.toolbar_height) - statusBarHeight - actionBarPadding;
        gridSpacing = DisplayUtil.dpToPx(activity, 2);
        // These lines compute a fifth of 85% of availableHeight after six gaps are taken away; for
        // availableHeight 1000 and gridSpacing 4 that is (850 - 24) / 5 = 165.
        int availableContentHeight = availableHeight * 85 / 100;
        int reservedHeight = gridSpacing * (gutterCount + 1);
        int conditionRowHeight = (availableContentHeight - reservedHeight) / 5;
        // Both are proportions of the screen. On a 1080 x 1136 px screen, groupNameWidth is 1080 *
        // 11 / 24 = 495 and itemHeight is 1136 * 76 / 568 = 152, the height every grid cell is
        // created with.
        groupNameWidth = DisplayUtil.getScreenWidth(activity) * 11 / 24;
        itemHeight = DisplayUtil.getScreenHeight(activity) * 76 / 568;
        smallTextSize = DisplayUtil.dpToPx(activity, 14);
        largeTextSize = DisplayUtil.dpToPx(activity, 16);
        // A fresh creation reads the mode from fragmentArguments; a recreated fragment reads the
        // value that onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            Bundle data = fragmentArguments;
            if (data != null) {
                addChooseStock = data.getBoolean("isAddChooseStock", false);
            }
        } else {
            addChooseStock = savedInstanceState.getBoolean("isAddChooseStock");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Properties are reloaded on each view creation; refreshData later reads messageProperties
        // and configProperties for the action bar texts.
        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        textSize = DisplayUtil.dpToPx(activity, 14);
        margin = DisplayUtil.dpToPx(activity, 3);
        rootView = LayoutInflater.from(activity).inflate(LayoutRes.smart_index_flag_mainlayout, container, false);
        rootView.setBackgroundColor(0xff111416);

        tabLayout = rootView.findViewById(ViewIds.index_horizontal_tablayout);
        // The margins are changed on the existing params object, which the layout reads the next
        // time it measures.
        RelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        params.setMargins(margin, margin, margin, 0);
        typeTab = rootView.findViewById(ViewIds.index_type);
        chipsTab = rootView.findViewById(ViewIds.index_chips);
        techTab = rootView.findViewById(ViewIds.index_techs);
        financeTab = rootView.findViewById(ViewIds.index_finance);
        // Fixed content descriptions give each tab a stable label for accessibility and UI
        // lookups.
        typeTab.setContentDescription("tabType");
        chipsTab.setContentDescription("tabChips");
        techTab.setContentDescription("tabTech");
        financeTab.setContentDescription("tabFinance");

        recyclerView = rootView.findViewById(ViewIds.smart_indexflag_fram_layout);

        recyclerView.setBackgroundColor(0xff111416);
        // Spacing comes from IndexFlagSpacingDecoration rather than cell margins. Item animations
        // are turned off so that notifyItemChanged redraws a cell in place.
        recyclerView.addItemDecoration(new IndexFlagSpacingDecoration());
        recyclerView.setItemAnimator(null);
        // Must run after the tabs are found, because it labels them and sends message 1, which
        // restyles them.
        setupRecycler();

        return rootView;
    }


    private void setupRecycler() {
        //取出各個類別
        String nameString = CommonUtility.getConfigProperties(activity).getProperty("SMART_INDEX_FLAG_TITLE", "型態,籌碼,技術,財務");

        tabTitles = nameString.split(",");
        int size = tabTitles.length;
        for (int i = 0; i < size; i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setText(tabTitles[i]);
            tab.setOnClickListener(tabClickListener);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Two columns: data and blank cells take one span each, while hint (3) and start-app (4)
        // cells fill the whole row.
        adapter = new IndexFlagAdapter(activity);
        layoutManager = new GridLayoutManager(activity, 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);

                if (type != 3 && type != 4) {
                    return 1;// 確保每行只有 2 個項目
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Paints the initial tab highlight; selectedTab is 0 unless it was set earlier.
        messageHandler.sendEmptyMessage(1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // The bundle is expected whenever data is present. Its keys carry the
            // entered-from-another-page flag, the blocked id, the chosen count and the four
            // per-tab lists.
            Bundle bundle = data.getBundleExtra("CheckIDBundle");

            // Clears the list in place rather than replacing it, so an adapter already holding
            // this list sees it empty until message 4 rebinds it.
            if (faceGroups != null) {
                faceGroups.clear();
            } else {
                faceGroups = new ArrayList<>();
            }

            //是否從其他頁面點擊進來的
            otherPageClick = bundle.getBoolean("isOtherPageClick", false);

            //不可點選的唯一id
            unclickableId = bundle.getString("matchCanNotClick", "");

            //已選擇的條件數量
            chosenCount = bundle.getInt("alreadyChooseCount", 0);

            // Each list passes through SmartSettingsLoader.filterByOrder and is added in tab
            // order, so indexes 0 to 3 line up with tabTitles and the tab children.
            ArrayList<SmartFace> getTypeData = bundle.getParcelableArrayList("ChangeData_type");
            ArrayList<SmartFace> getChipsData = bundle.getParcelableArrayList("ChangeData_chips");
            ArrayList<SmartFace> getTechData = bundle.getParcelableArrayList("ChangeData_tech");
            ArrayList<SmartFace> getFinanceData = bundle.getParcelableArrayList("ChangeData_finance");

            getTypeData = SmartSettingsLoader.filterByOrder(getTypeData);
            getChipsData = SmartSettingsLoader.filterByOrder(getChipsData);
            getTechData = SmartSettingsLoader.filterByOrder(getTechData);
            getFinanceData = SmartSettingsLoader.filterByOrder(getFinanceData);

            faceGroups.add(getTypeData);
            faceGroups.add(getChipsData);
            faceGroups.add(getTechData);
            faceGroups.add(getFinanceData);
            // View updates are left to the handler, which rebinds the adapter and recounts the
            // labels.
            messageHandler.sendEmptyMessage(4);

        } else {
            // Without data, the "餘" remainder style is turned off on the next bind.
            chosenCount = 0;
        }

        // resultCode 100 also requests fresh match counts, whether or not data was present.
        if (resultCode == 100) {
            loadSmartData();
        }
    }

    private void loadSmartData() {
        // Request code 102. The reply's subList gives one group per SubItem, and each group holds
        // one SmartFace per strategy with its match count.
        TelegramRequest.send(TelegramRequest.buildRequest(102), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                ArrayList<ArrayList<SmartFace>> groups = new ArrayList<>();
                ArrayList<WSGetItemData.SubItem> indexes = SmallTrendParser.parseItemData(response.data).subList;
                if (indexes != null) {
                    for (WSGetItemData.SubItem item : indexes) {
                        ArrayList<SmartFace> strategies = new ArrayList<>();
                        ArrayList<WSGetItemData.StrategyMatch> match = item.straList;
                        if (match != null){
                            for (WSGetItemData.StrategyMatch strategy : match) {
                                SmartFace entry = new SmartFace();
                                // Title and type come from the cached settings keyed by the
                                // strategy id as text. An id with no setting shows "--" and type
                                // "0", which bindTypeIcon maps to no icon.
                                String uniqueId = Integer.toString(strategy.uniqueId);
                                entry.uniqueId = uniqueId;
                                Hashtable<String, SmartSettingObj> settingsMap = SmartSettingsLoader.settingsMap;
                                SmartSettingObj setting = settingsMap != null ? settingsMap.get(uniqueId) : null;
                                if (setting != null){
                                    entry.grouptitle = setting.childName;
                                    entry.type = setting.type;
                                }else{
                                    entry.grouptitle = "--";
                                    entry.type = "0";
                                }

                                // Stored as text because the cells print it and compare it with
                                // "0".
                                entry.conformCount = Integer.toString(strategy.matchCount);
                                strategies.add(entry);
                                strategies = SmartSettingsLoader.filterByOrder(strategies);
                            }
                        }
                        // A SubItem with no strategy list still adds an empty group, so group
                        // indexes stay aligned with the tabs.
                        groups.add(strategies);
                    }

                }
                // Posts the groups as message 0 so the adapter is updated on the handler's thread,
                // then closes the progress dialog.
                Message msg = new Message();
                msg.obj = groups;
                msg.what = 0;
                messageHandler.sendMessage(msg);
                functionCallback.dismissProgressDialog();
            }

            @Override
            public void callbackTimeout() {}
        });

    }

    /**
     * Reads selectedTab, addChooseStock, chosenCount and unclickableId from the fragment at bind
     * time, so setting those and calling notifyDataSetChanged is how the grid changes tab or mode.
     */
    private class IndexFlagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private ArrayList<ArrayList<SmartFace>> groups;

        public IndexFlagAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            // Only the start-app cell has its own layout. Data, hint and blank cells share the
            // grid holder layout and differ only in how they are bound.
            if (viewType == 4) {//4.app超連結頁

                View view = LayoutInflater
                        .from(activity)
                        .inflate(
                                LayoutRes.item_smart_type_startapp,
                                parent,
                                false
                        );
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) view.getLayoutParams();


                // Fixed cell height from onCreate; onBindViewHolder later overrides it for hint,
                // start-app and blank cells.
                layoutParams.height = itemHeight;

                // The start-app cell's label text comes from the text properties and is passed
                // into its holder.
                String literal = getTextProperties(activity).getProperty("SMART_CHOOSE_START_APP");
                holder = new StartAppViewHolder(context, view, literal);


            } else {
                View view = LayoutInflater.
                        from(activity).
                        inflate(
                                LayoutRes.indexflag_grid_adapterholder_view,
                                parent,
                                false
                        );
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) view.getLayoutParams();

                layoutParams.height = itemHeight;

                holder = new IndexFlagViewHolder(context, view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);

            // Data cell. The shared layout also carries the hint block, which is hidden here.
            if (type == 2) {

                IndexFlagViewHolder IndexFlagHolder = (IndexFlagViewHolder) holder;
                IndexFlagHolder.itemView.setContentDescription("SmartGridIndex" + position);
                IndexFlagHolder.itemView.setVisibility(View.VISIBLE);
                IndexFlagHolder.hintRoot.setVisibility(View.GONE);

                // With no groups the cell stays blank apart from the visibility changes above.
                if (groups != null && groups.size() > 0) {

                    bindTypeIcon(groups.get(selectedTab).get(position), IndexFlagHolder);

                    // Once any condition is chosen, counts read as "餘 n 檔符合". A count of "0" is
                    // drawn all grey; any other count is white with blue labels.
                    if (chosenCount > 0) {
                        IndexFlagHolder.remainderText.setVisibility(View.VISIBLE);

                        if (groups.get(selectedTab).get(position).conformCount != null && groups.get(selectedTab).get(position).conformCount.equals("0")) {
                            DisplayUtil.setFitText(IndexFlagHolder.remainderText, "餘", itemHeight / 2, smallTextSize, 0xffa3aeb2);
                            DisplayUtil.setFitText(IndexFlagHolder.conformCountText, (groups.get(selectedTab).get(position).conformCount == null) ? "" : groups.get(selectedTab).get(position).conformCount, itemHeight / 2, smallTextSize, 0xffa3aeb2);
                            DisplayUtil.setFitText(IndexFlagHolder.conformLabel, "檔符合", itemHeight / 2, smallTextSize, 0xffa3aeb2);
                        } else {
                            DisplayUtil.setFitText(IndexFlagHolder.remainderText, "餘", itemHeight / 2, smallTextSize, 0xff0c7fbc);
                            DisplayUtil.setFitText(IndexFlagHolder.conformCountText, (groups.get(selectedTab).get(position).conformCount == null) ? "" : groups.get(selectedTab).get(position).conformCount, itemHeight / 2, smallTextSize, 0xffffffff);
                            DisplayUtil.setFitText(IndexFlagHolder.conformLabel, "檔符合", itemHeight / 2, smallTextSize, 0xff0c7fbc);
                        }

                    } else {
                        // With no chosen conditions, the "餘" prefix is hidden and the count stays
                        // grey.
                        IndexFlagHolder.remainderText.setVisibility(View.GONE);
                        DisplayUtil.setFitText(IndexFlagHolder.conformCountText, (groups.get(selectedTab).get(position).conformCount == null) ? "" : groups.get(selectedTab).get(position).conformCount, itemHeight / 2, smallTextSize, 0xffa3aeb2);
                        DisplayUtil.setFitText(IndexFlagHolder.conformLabel, "檔符合", itemHeight / 2, smallTextSize, 0xffa3aeb2);
                    }

                    // Picking mode styles cells three ways: the blocked id gets a light frame and
                    // no counts, checked cells get a blue frame and the check icon, and unchecked
                    // cells look as they do in normal mode.
                    if (addChooseStock) {
                        if (adapter.groups == null || position < 0) {
                            IndexFlagHolder.itemView.setBackgroundColor(0xff282d30);
                            IndexFlagHolder.groupLayout.setBackgroundColor(0xff111416);
                            IndexFlagHolder.countLayout.setVisibility(View.VISIBLE);
                            IndexFlagHolder.checkIcon.setVisibility(View.GONE);

                            IndexFlagHolder.groupName.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                            DisplayUtil.setFitText(IndexFlagHolder.groupName, groups.get(selectedTab).get(position).grouptitle!= null? groups.get(selectedTab).get(position).grouptitle:"", itemHeight / 2, smallTextSize, getGroupColor(groups.get(selectedTab).get(position).uniqueId));

                        } else {
                            // uniqueId must be non-null here. Only the cell whose id equals
                            // unclickableId is styled as disabled, and onClick ignores that cell
                            // too.
                            if (adapter.groups.get(selectedTab).get(position).uniqueId.equals(unclickableId)) {
                                IndexFlagHolder.itemView.setBackgroundColor(0xffe1e1e1);
                                IndexFlagHolder.groupLayout.setBackgroundColor(0xff1a2125);
                                IndexFlagHolder.countLayout.setVisibility(View.GONE);
                                IndexFlagHolder.checkIcon.setVisibility(View.GONE);
                                IndexFlagHolder.groupName.setGravity(Gravity.CENTER);
                                DisplayUtil.setFitText(IndexFlagHolder.groupName, groups.get(selectedTab).get(position).grouptitle!= null? groups.get(selectedTab).get(position).grouptitle:"", groupNameWidth, largeTextSize, getGroupColor(groups.get(selectedTab).get(position).uniqueId));
                            } else {
                                // isCheck 0 is drawn as unchecked and any other value as checked;
                                // onClick only ever sets 0 or 1.
                                if (adapter.groups.get(selectedTab).get(position).isCheck == 0) {
                                    //未選中
                                    IndexFlagHolder.itemView.setBackgroundColor(0xff282d30);
                                    IndexFlagHolder.groupLayout.setBackgroundColor(0xff111416);
                                    IndexFlagHolder.countLayout.setVisibility(View.VISIBLE);
                                    IndexFlagHolder.checkIcon.setVisibility(View.GONE);
                                    IndexFlagHolder.groupName.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                                    DisplayUtil.setFitText(IndexFlagHolder.groupName, groups.get(selectedTab).get(position).grouptitle!= null? groups.get(selectedTab).get(position).grouptitle:"", itemHeight / 2, smallTextSize, getGroupColor(groups.get(selectedTab).get(position).uniqueId));

                                } else {
                                    //選中
                                    IndexFlagHolder.itemView.setBackgroundColor(0xff0c8bcf);
                                    IndexFlagHolder.groupLayout.setBackgroundColor(0xff111416);
                                    IndexFlagHolder.countLayout.setVisibility(View.GONE);
                                    IndexFlagHolder.checkIcon.setVisibility(View.VISIBLE);
                                    IndexFlagHolder.groupName.setGravity(Gravity.CENTER);
                                    DisplayUtil.setFitText(IndexFlagHolder.groupName, groups.get(selectedTab).get(position).grouptitle!= null? groups.get(selectedTab).get(position).grouptitle:"", groupNameWidth, largeTextSize, getGroupColor(groups.get(selectedTab).get(position).uniqueId));
                                }
                            }
                        }
                    } else {
                        // Normal mode: the title sits at the bottom and the counts stay as set
                        // above.
                        IndexFlagHolder.groupName.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                        DisplayUtil.setFitText(IndexFlagHolder.groupName, groups.get(selectedTab).get(position).grouptitle!= null? groups.get(selectedTab).get(position).grouptitle:"", itemHeight / 2, smallTextSize, getGroupColor(groups.get(selectedTab).get(position).uniqueId));

                    }

                }

            } else if (type == 3) {//提示區塊
                // Hint cell: hides the title and count blocks and shows the hint texts in a 28dp
                // row across both columns.
                IndexFlagViewHolder IndexFlagHolder = (IndexFlagViewHolder) holder;
                IndexFlagHolder.groupLayout.setVisibility(View.GONE);
                IndexFlagHolder.countLayout.setVisibility(View.GONE);
                IndexFlagHolder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams ChooselayoutParams = IndexFlagHolder.itemView.getLayoutParams();
                ChooselayoutParams.height = DisplayUtil.dpToPx(activity, 28);
                IndexFlagHolder.itemView.setBackgroundColor(0xff111416);

                IndexFlagHolder.hintRoot.setVisibility(View.VISIBLE);
            } else if (type == 4) {//啟動App項目
                // The start-app cell gets a 50dp height; its content was set when the holder was
                // created.
                StartAppViewHolder IndexFlagHolder = (StartAppViewHolder) holder;
                IndexFlagHolder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams ChooselayoutParams = IndexFlagHolder.itemView.getLayoutParams();
                ChooselayoutParams.height = DisplayUtil.dpToPx(activity, 50);
            } else {
                // Blank trailing cell: it is invisible but 9% of the screen high, which leaves
                // scroll room below the last real cell; on a 1136 px screen that is 102 px.
                IndexFlagViewHolder IndexFlagHolder = (IndexFlagViewHolder) holder;
                IndexFlagHolder.itemView.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams ChooselayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (DisplayUtil.getScreenHeight(activity) * 9 / 100
                        ));
                IndexFlagHolder.itemView.setLayoutParams(ChooselayoutParams);
            }
        }

        /**
         * Falls back to grey 0xffa3aeb2 when the id, the settings map or the entry is missing;
         * otherwise the colour comes from colorForType on the setting's HorL value.
         */
        private int getGroupColor(String trategyId) {
            int color = 0xffa3aeb2;

            if (trategyId != null) {
                Hashtable<String, SmartSettingObj> settingsMap = SmartSettingsLoader.settingsMap;
                if (settingsMap != null){
                    SmartSettingObj so = settingsMap.get(trategyId);
                    if (so != null){
                        color = SmartSettingsLoader.colorForType(so.HorL);
                    }
                }

            }
            return color;
        }


        /**
         * Maps the numeric type to an icon: 1, 2, 3 and 4 each have one, and any other value or
         * null hides it. A non-null type must parse as an integer.
         */
        private void bindTypeIcon(SmartFace data, IndexFlagViewHolder holder) {

            // Hidden first so a recycled holder never keeps the previous cell's icon.
            holder.targetImage.setVisibility(View.INVISIBLE);
            if (data.type != null) {
                int type = Integer.valueOf(data.type).intValue();
                if (type == 1) {
                    holder.targetImage.setVisibility(View.VISIBLE);
                    holder.targetImage.setImageDrawable(SmartIndexFlagFragment.this.getActivity().getResources().getDrawable(DrawableIds.icon_latest));
                } else if (type == 2) {
                    holder.targetImage.setVisibility(View.VISIBLE);
                    holder.targetImage.setImageDrawable(SmartIndexFlagFragment.this.getActivity().getResources().getDrawable(DrawableIds.icon_hot));
                } else if (type == 4) {
                    holder.targetImage.setVisibility(View.VISIBLE);
                    holder.targetImage.setImageDrawable(SmartIndexFlagFragment.this.getActivity().getResources().getDrawable(DrawableIds.icon_paid));
                } else if (type == 3) {
                    holder.targetImage.setVisibility(View.VISIBLE);
                    holder.targetImage.setImageDrawable(SmartIndexFlagFragment.this.getActivity().getResources().getDrawable(DrawableIds.icon_experience));
                } else {
                    holder.targetImage.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.targetImage.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Stores the reference, not a copy, so later edits to the caller's list show here.
         */
        public void setData(ArrayList<ArrayList<SmartFace>> newGroups) {
            if (newGroups != null) {
                this.groups = newGroups;
            } else {
                this.groups = null;
            }
        }

        @Override
        public int getItemCount() {
            // Adds trailing cells after the tab's items: in picking mode a hint and two blanks (6
            // items give 9 cells), otherwise a start-app cell and a hint (6 items give 8 cells).
            // No groups, or a null list for the tab, gives 0.
            if (addChooseStock) {
                //防呆
                if (groups == null || groups.size() <= 0 || (groups.size() > 0 && groups.get(selectedTab) == null)) {
                    return 0;
                }

                return groups.get(selectedTab).size() + 3;
            } else {
                //防呆
                if (groups == null || groups.size() <= 0 || (groups.size() > 0 && groups.get(selectedTab) == null)) {
                    return 0;
                }

                return groups.get(selectedTab).size() + 2;
            }
        }

        /**
         * Maps positions past the data. With 6 items in picking mode, position 6 is the hint (3)
         * and 7 and 8 are blank (1); in normal mode 6 is start-app (4) and 7 is the hint (3).
         * Positions below the data size are data cells (2).
         */
        @Override
        public int getItemViewType(int position) {
            // 確保數據不為空
            if (groups == null || groups.size() <= 0) {
                // Reported as a data cell when no groups exist; getItemCount is 0 then, so no cell
                // is requested.
                return 2;
            }

            int dataSize = groups.get(selectedTab).size();

            // 資料後的第一格：加入選股模式為提示區塊，否則為啟動App項目
            if (position == dataSize) {
                if (addChooseStock) {
                    return 3;
                } else {
                    return 4;
                }
            }

            // 資料後的第二格：加入選股模式為空白區域，否則為提示區塊
            if (position == dataSize + 1) {
                if (addChooseStock) {
                    return 1;
                } else {
                    return 3;
                }
            }

            // 其餘為空白區域
            if ((position > dataSize)) {
                return 1;
            }

            // 正常資料區域
            return 2;
        }

    }

    /**
     * One holder class serves data, hint and blank cells. The constructor wires click handling,
     * sizes the icons and fills the hint texts once per holder.
     */
    public class IndexFlagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View itemView;
        private ImageView targetImage;
        private RelativeLayout groupLayout;
        private RelativeLayout countLayout;
        private TextView groupName;
        private TextView conformCountText;
        private TextView remainderText;
        private TextView conformLabel;
        private ImageView checkIcon;
        private View centerLine;
        private LinearLayout hintRoot;
        private DratetoTextView hintTitle;
        private DratetoTextView hintMessage;

        public IndexFlagViewHolder(Context context, View ItemView) {
            super(ItemView);
            // A click anywhere on the cell goes to onClick below.
            ItemView.setOnClickListener(this);
            itemView = ItemView;

            groupLayout = ItemView.findViewById(ViewIds.indexflag_condition_group);
            groupLayout.setBackgroundColor(0xff111416);
            groupLayout.setVisibility(View.VISIBLE);

            countLayout = ItemView.findViewById(ViewIds.indexflag_conform_condition_count);
            countLayout.setBackgroundColor(0xff111416);
            countLayout.setVisibility(View.VISIBLE);

            groupName = ItemView.findViewById(ViewIds.choose_group_name);
            checkIcon = ItemView.findViewById(ViewIds.click_choose_img);
            checkIcon.setVisibility(View.GONE);
            // The check icon and the center line are resized to 15dp in code, replacing the sizes
            // from the layout.
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) checkIcon.getLayoutParams();
            iconParams.height = DisplayUtil.dpToPx(activity, 15);
            iconParams.width = DisplayUtil.dpToPx(activity, 15);
            checkIcon.setLayoutParams(iconParams);

            conformCountText = ItemView.findViewById(ViewIds.choose_group_condition_count);
            remainderText = ItemView.findViewById(ViewIds.choose_group_remainder);
            conformLabel = ItemView.findViewById(ViewIds.choose_group_message);
            centerLine = ItemView.findViewById(ViewIds.center_line);
            RelativeLayout.LayoutParams parameter = ((RelativeLayout.LayoutParams) centerLine.getLayoutParams());
            parameter.width = DisplayUtil.dpToPx(activity, 15);
            centerLine.setLayoutParams(parameter);

            hintRoot = ItemView.findViewById(ViewIds.hint_root);

            // Both hint texts come from the text properties and share one style; hintRoot shows
            // them only in hint cells.
            hintTitle = ItemView.findViewById(ViewIds.version_code);
            hintTitle.setTextSize(DisplayUtil.dpToPx(activity, 12));
            hintTitle.setText(getTextProperties(activity).getProperty("SMART_CHOOSE_HINT"));
            hintTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            hintTitle.setTextColor(0xff7f878b);
            hintMessage = ItemView.findViewById(ViewIds.hint_message);
            hintMessage.setTextSize(DisplayUtil.dpToPx(activity, 12));
            hintMessage.setText(getTextProperties(activity).getProperty("SMART_CHOOSE_HINT_1"));
            hintMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            hintMessage.setTextColor(0xff7f878b);
            targetImage = ItemView.findViewById(ViewIds.target_img);

            // The type icon is sized to a 30dp square by changing the existing params in place.
            ViewGroup.LayoutParams lp = targetImage.getLayoutParams();
            lp.width = lp.height = DisplayUtil.dpToPx(activity, 30);
        }

        /**
         * Toggles selection in picking mode, or opens the editor otherwise; both branches use
         * getLayoutPosition as the index into the current tab's list.
         */
        @Override
        public void onClick(View view) {
            // Only cells whose getLayoutPosition() index falls inside the current tab's data react. The trailing
            // hint and blank cells use this same holder class.
            if (getLayoutPosition() < adapter.groups.get(selectedTab).size()) {

                if (addChooseStock) {

                    // Clicking the blocked condition does nothing.
                    if (!adapter.groups.get(selectedTab).get(getLayoutPosition()).uniqueId.equals(unclickableId)) {
                        if (adapter.groups.get(selectedTab).get(getLayoutPosition()).isCheck == 0) {

                            //已選條件數達上限時提示
                            if (chosenCount >= 10) {
                                // Adding a check is refused once chosenCount reaches 10;
                                // unchecking has no limit.
                                DialogFactory.createMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty(
                                        "SMART_LIMIT_OF_CONDITION_COUNT", "選擇條件數已達上限"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();

                            } else {
                                // Shows progress, flips the flag, redraws only this cell, and lets
                                // message 2 report every checked id to the parent.
                                functionCallback.showProgressDialog();
                                adapter.groups.get(selectedTab).get(getLayoutPosition()).isCheck = 1;
                                adapter.notifyItemChanged(getLayoutPosition());

                                messageHandler.sendEmptyMessage(2);
                            }

                        } else {
                            functionCallback.showProgressDialog();
                            adapter.groups.get(selectedTab).get(getLayoutPosition()).isCheck = 0;
                            adapter.notifyItemChanged(getLayoutPosition());

                            messageHandler.sendEmptyMessage(2);
                        }

                    }

                } else {

                    //到條件編輯畫面，同時傳回該點擊的位置
                    Bundle bundle_09 = new Bundle();
                    // Passes the current tab's list from faceGroups and the tapped position to the
                    // editor. The flags mark the entry as coming from this index page, with the
                    // toolbar shown.
                    ArrayList<SmartFace> list = new ArrayList<SmartFace>();
                    list = faceGroups.get(selectedTab);

                    bundle_09.putParcelableArrayList("SmartEditConditionList", (ArrayList) list);
                    bundle_09.putInt("SmartEditPosition", getLayoutPosition());
                    bundle_09.putBoolean("SMART_SAVED_GROUP_BOL", false);
                    bundle_09.putBoolean("SMART_OTHER_PAGE_ENTER", true);
                    bundle_09.putBoolean("SMART_FROM_INDEX_ENTER", true);
                    bundle_09.putBoolean("SMART_IS_SHOW_TOOLBAR", true);
                    startEventFragment("EventManager", "SmartGroupChangeFram", bundle_09, false, 0, null);
                }
            }
        }

    }

    /**
     * Gives each column a full gap on its outer edge and half a gap on its inner edge, so two
     * neighbours together leave one full gap between them, matching the outer edges.
     */
    private class IndexFlagSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Codes: 0 is the right column and 1 the left; 2 and 3 are the same with a bottom gap for
         * the last row; 4 is a full-row cell with only half a gap on top. In normal mode with 8
         * cells, positions 7, 6, 5 and 4 give 4, 3, 0 and 1; in picking mode with 9 cells,
         * position 6 gives 4.
         */
        private int getSpacingType(int position, int itemCount) {
            if (addChooseStock) {
                if (position == itemCount - 3) {
                    return 4;
                }
            } else {
                if (position == itemCount - 1) {
                    return 4;
                }
            }
            // 偶數索引項目 (左側 Item)
            if (position % 2 == 0) {
                if (position == itemCount - 1 || position == itemCount - 2) {
                    return 3;
                } else {
                    return 1;
                }
            } else { // 奇數索引項目 (右側 Item)
                if (position == itemCount - 1) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int itemCount = parent.getAdapter().getItemCount();
            // A view being removed can report position -1, which falls into the odd branch and
            // gets right-column offsets.
            int position = parent.getChildAdapterPosition(view);
            int itemType = getSpacingType(position, itemCount);

            switch (itemType) {
                case 4:
                    outRect.set(0, gridSpacing / 2, 0, 0);
                    break;
                case 0:
                    outRect.set(gridSpacing / 2, gridSpacing, gridSpacing, 0);
                    break;
                case 1:
                    outRect.set(gridSpacing, gridSpacing, gridSpacing / 2, 0);
                    break;
                case 2:
                    outRect.set(gridSpacing / 2, gridSpacing, gridSpacing, gridSpacing);
                    break;
                case 3:
                    outRect.set(gridSpacing, gridSpacing, gridSpacing / 2, gridSpacing);
                    break;


            }
        }
    }


    /**
     * Message 3 reports the current checks to the parent and refreshes every tab count each time
     * the fragment comes back on screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        messageHandler.sendEmptyMessage(3);
    }

    /**
     * Saves the mode so onCreate can restore it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isAddChooseStock", addChooseStock);
    }

    /**
     * Resets chosenCount and builds the custom action bar: a back button, a centred title from
     * config, and edit and add buttons that stay invisible.
     */
    @Override
    public void refreshData() {
        super.refreshData();

        chosenCount = 0;

        actionBarView = LayoutInflater.from(activity).inflate(LayoutRes.smart_choose_actionbar_layout, null);
        StockDetailHelper.setActionbarColor(actionBarView);
        backButton = actionBarView.findViewById(ViewIds.actionbar_left);
        backButton.setText(messageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty back stack it switches to the menu fragment with Back set to
                // false; otherwise it pops the last entry.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Back", false);

                    switchToFragment("Menu", bundle);
                }else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        titleText = actionBarView.findViewById(ViewIds.actionbar_title);
        titleText.setTextSize(DisplayUtil.dpToPx(activity, 20));


        titleText.setGravity(Gravity.CENTER);
        titleText.setText(configProperties.getProperty("SMART_CHOOSE_MAIN_TITLE", "選股"));

        editButton = actionBarView.findViewById(ViewIds.actionbar_smart_edit);
        editButton.setVisibility(View.INVISIBLE);
        addConditionButton = actionBarView.findViewById(ViewIds.actionbar_smart_addnewcondition);
        addConditionButton.setVisibility(View.INVISIBLE);

        //使用自訂的actionbar畫面
        getSupportActionBar().setDisplayOptions(16);
        // Display option 16 is ActionBar.DISPLAY_SHOW_CUSTOM, set on its own, so only this custom
        // view is shown in the bar.
        getSupportActionBar().setCustomView(actionBarView);

    }

}
