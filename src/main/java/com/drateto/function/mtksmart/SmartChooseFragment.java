/*
 * Lists the saved condition groups in a one-column RecyclerView, each row showing the group title,
 * the names of its conditions and a match count fetched from the server, with action-bar buttons
 * to go back, add a group or edit all groups. onCreateView calls loadGroups, which parses the
 * stored group string into groupCount, sendIdBuilder and groupParts. onResume builds the action
 * bar and calls refreshGroupList, which sends the id lists as one query; its callback rebuilds
 * groups from groupParts and the returned counts, then posts message 0 so the handler passes the
 * list to GroupAdapter. The groups list is shared by the fragment, the adapter and the row click
 * handlers. loadGroups has to run first, because the callback indexes groupParts by the same
 * position as the query's id arrays.
 */
package com.drateto.function.mtksmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.SmallTrendParser;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.SmartSettingObj;
import com.drateto.variable.object.WSStrategyGroup;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

public class SmartChooseFragment extends BaseFragment2 {

    private View actionBarView;
    private DratetoActionBarButton actionbarLeftButton;
    private DratetoTextView actionbarTitle;
    private ImageView addConditionButton;
    private DratetoActionBarButton editButton;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private GroupAdapter adapter;
    /**
     * Row height in pixels, set in onCreate and used both for the row layout params and as the
     * height budget when fitting the row texts.
     */
    private int itemHeight;
    private int screenWidth;
    private int screenHeight;
    private int actionbarHeight;
    private int itemSpacing;
    private int textSizeLarge;
    private int textSizeMedium;
    private int textSizeSmall;
    private View emptyView;
    private TextView emptyTextView;
    private static String TAG = SmartChooseFragment.class.getSimpleName();
    private static boolean DEBUG = false;
    /**
     * Built in the refreshGroupList callback, one entry per saved group in stored order; after
     * message 0 the adapter holds this same list object.
     */
    private ArrayList<SmartFace> groups;
    /**
     * Number of saved entries found by the last loadGroups; it decides whether the list or the
     * empty layout is shown, whether counts are requested, and whether the add button is blocked
     * at 10.
     */
    private int groupCount = 0;
    /**
     * One comma-separated id list per group, each followed by ";", e.g. "1,2;3;"; refreshGroupList
     * splits it back apart to build the query.
     */
    private StringBuilder sendIdBuilder;
    /**
     * Each element is one stored entry split on ":", so index 0 is the title and index 1 the id
     * list; the callback reads it by group index.
     */
    private ArrayList<String[]> groupParts;


    /**
     * Message 0 passes the latest groups to the adapter and redraws it; sending it from the
     * network callback keeps the adapter update on this handler's looper rather than inside the
     * callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter != null) {

                        adapter.setGroups(groups);
                        adapter.notifyDataSetChanged();

                    }
                    return true;
            }

            return false;
        }
    });

    /**
     * Reads the saved groups, stored as "title:ids" entries separated by "@".
     */
    private void loadGroups() {

        // A new store is created and loaded on each call, so every call sees the current saved
        // value.
        PreferenceStore pref = new PreferenceStore(context);
        pref.load();

        if (pref.contains(SmartSettingsLoader.KEY_SelfChooseGroup)) {
            String groupDataString = pref.getString(SmartSettingsLoader.KEY_SelfChooseGroup, "");
            // The stored string ends with "@" after each entry; dropping the final one lets the
            // split below count only real entries. Example: "A:1,2@B:3@" becomes "A:1,2@B:3",
            // giving groupCount 2, groupParts [["A","1,2"],["B","3"]] and sendIdBuilder "1,2;3;".
            if (groupDataString.endsWith("@"))
                groupDataString = groupDataString.substring(0, groupDataString.length() - 1);
            if (DEBUG) Log.d(TAG, "$$$$   " + groupDataString);
            if (groupDataString == null) {
                groupCount = 0;
            } else if (groupDataString.equals("")) {
                groupCount = 0;
            } else {
                String[] groupDataStrings = groupDataString.split("@");
                groupCount = groupDataStrings.length;
                sendIdBuilder = new StringBuilder();
                // groupParts is cleared and then replaced, so entries left from an earlier load do
                // not mix with the new ones.
                if (groupParts != null) {
                    groupParts.clear();
                }
                groupParts = new ArrayList<String[]>();
                for (int i = 0; i < groupDataStrings.length; i++) {
                    // Each entry is expected to hold a title, a colon and then the id list; the id
                    // list at index 1 goes into sendIdBuilder.
                    String groupString[] = groupDataStrings[i].split(":");
                    sendIdBuilder.append(groupString[1]).append(";");
                    groupParts.add(groupString);
                }
                if (DEBUG) {
                    Log.d(TAG, " groupDataString = " + groupDataString.toString());
                    Log.d(TAG, " groupCount = " + groupCount);
                    Log.d(TAG, " sendIDString = " + sendIdBuilder.toString());
                }
            }

            // The count is also written back under the group-count key; this only happens when the
            // group key exists.
            pref.putInt(SmartSettingsLoader.KEY_GroupCount, groupCount);
        } else {
            // When no group key exists, only groupCount is reset; the old sendIdBuilder and
            // groupParts are kept, but refreshGroupList ignores them because it checks groupCount
            // first.
            groupCount = 0;

        }
    }

    /**
     * Sets the gaps around rows: the first row gets the full spacing on all sides except a half
     * gap below, the last row only a half gap above, and other rows full side gaps with half gaps
     * above and below. With itemSpacing 12 the first row gets (12,12,12,6), middle rows
     * (12,6,12,6) and the last row (0,6,0,0).
     */
    private class GroupSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // totalCount is the index of the last adapter position; with three groups the adapter
            // has 5 rows, so it is 4, the trailing TYPE_START_APP row.
            int totalCount = parent.getAdapter().getItemCount() - 1;
            int childPosition = parent.getChildAdapterPosition(view);
            if (childPosition == 0) {
                outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing / 2);
            } else if (childPosition == totalCount) {
                outRect.set(0, itemSpacing / 2, 0, 0);
            } else {
                outRect.set(itemSpacing, itemSpacing / 2, itemSpacing, itemSpacing / 2);
            }
        }
    }

    /**
     * Shows one row per group, then two trailing rows: position groups.size() is TYPE_EMPTY_VIEW
     * and groups.size() + 1 is TYPE_START_APP. When groups is null or empty, both rows report
     * TYPE_SELF_GROUP_CONDITION and only the count labels are bound.
     */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<SmartFace> groups;

        public static final int TYPE_SELF_GROUP_CONDITION = 2;
        public static final int TYPE_START_APP = 3;
        public final static int TYPE_EMPTY_VIEW = 4;

        public GroupAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;

            // TYPE_EMPTY_VIEW rows inflate the start-app layout with the start-app text; every
            // other type uses the group row layout, including TYPE_START_APP, which
            // onBindViewHolder turns into the hint row.
            if (viewType == TYPE_EMPTY_VIEW) {

                View view = LayoutInflater.from(SmartChooseFragment.this.context).inflate(LayoutRes.item_smart_type_startapp, parent, false);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.height = itemHeight;
                holder = new StartAppViewHolder(context, view, getLanguageProperties(SmartChooseFragment.this.context).getProperty("SMART_CHOOSE_START_APP"));

            } else {

                View view = LayoutInflater.from(SmartChooseFragment.this.context).inflate(LayoutRes.choose_gird_adapterholder_view, parent, false);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.height = itemHeight;
                holder = new GroupViewHolder(context, view);
                view.setBackgroundColor(-13880779);

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // Only the two trailing rows take this branch. The TYPE_EMPTY_VIEW row gets its arrow
            // at a scaled height of 50. The TYPE_START_APP row reuses the group layout, hides its
            // title and content, shrinks to its two hint texts and shows them.
            if (getItemViewType(position) != TYPE_SELF_GROUP_CONDITION) {

                // This branch is reached only when groups is non-empty, and the trailing rows
                // always sit at positions groups.size() or later, so the position check holds for
                // both of them.
                if (groups == null || position >= groups.size()) {

                    if (getItemViewType(position) == TYPE_EMPTY_VIEW) {

                        StartAppViewHolder holder = (StartAppViewHolder) viewHolder;
                        holder.arrowView.setVisibility(View.VISIBLE);
                        holder.arrowView.getLayoutParams().height = DisplayUtil.scaleSize(SmartChooseFragment.this.context, 50);
                        return;

                    }

                    GroupViewHolder holder = (GroupViewHolder) viewHolder;
                    holder.contentRoot.setVisibility(View.GONE);
                    holder.titleRoot.setVisibility(View.GONE);
                    holder.itemView.setVisibility(View.VISIBLE);
                    // Wrap content overrides the itemHeight set in onCreateViewHolder, so the hint
                    // row takes only the height of its hint texts.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    holder.itemView.setBackgroundColor(-13880779);
                    holder.itemView.setPadding(0, 0, 0, 0);
                    holder.hintRoot.setVisibility(View.VISIBLE);
                    return;

                }

            }

            GroupViewHolder holder = (GroupViewHolder) viewHolder;

            // Group rows fill the title, the joined condition names and the match count; rows
            // without a group skip this and keep whatever the layout or a recycled holder left.
            if (groups != null && position < groups.size() && groups.get(position) != null) {

                holder.hintRoot.setVisibility(View.GONE);
                DisplayUtil.fitTextToHeight(holder.titleView,
                        groups.get(position).grouptitle,
                        itemHeight * 4 / 10,
                        textSizeMedium,
                        -1184018);
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                StringBuilder cidAll = new StringBuilder();
                // uniqueId is the comma-separated id list from storage; each id is looked up in
                // SmartSettingsLoader.settingsMap, and ids with no entry there are left out of the
                // text.
                String[] uid = groups.get(position).uniqueId.split(",");
                for (int i = 0; i < uid.length; i++) {
                    SmartSettingObj setting = SmartSettingsLoader.settingsMap.get(uid[i]);
                    if (setting != null) {
                        String title = setting.childName;
                        cidAll.append(title).append("、");
                    }
                }
                String contents = cidAll.toString();
                // Removes the separator after the last name, e.g. "A、B、" becomes "A、B".
                if (contents.endsWith("、"))
                    contents = cidAll.toString().substring(0, cidAll.toString().length() - 1);
                holder.contentView.setMaxLines(3);
                holder.contentView.setText(contents);
                DisplayUtil.fitTextToHeight(holder.selfCountView,
                        groups.get(position).conformCount,
                        itemHeight * 2 / 5,
                        textSizeLarge,
                        -18944);

            }

            // The two fixed label texts are fitted into a fifth of the row height each and set on
            // every group-layout row, whether or not it has group data.
            DisplayUtil.fitTextToHeight(holder.totalCountView,
                    "\u5171",
                    itemHeight / 5,
                    textSizeMedium,
                    -1184018);

            DisplayUtil.fitTextToHeight(holder.stocksCountView,
                    "\u6A94",
                    itemHeight / 5,
                    textSizeMedium,
                    -1184018);

        }

        /**
         * Stores the reference itself, not a copy, so later changes to the fragment's list are
         * seen by the adapter on the next redraw.
         */
        public void setGroups(ArrayList<SmartFace> groups) {

            if (groups != null)
                this.groups = groups;
            else
                this.groups = null;

        }

        @Override
        public int getItemCount() {
            // The two extra rows are always counted, so even a null list gives 2 rows.
            return groups != null ? groups.size() + 2 : 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (groups == null || groups.size() <= 0) {
                return TYPE_SELF_GROUP_CONDITION;
            }
            if (position == groups.size()) {
                return TYPE_EMPTY_VIEW;
            } else if (position == groups.size() + 1) {
                return TYPE_START_APP;
            } else {
                return TYPE_SELF_GROUP_CONDITION;
            }
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, which matches setHasStableIds(true) set in
            // onCreateView.
            return position;
        }

    }

    /**
     * Holds the views of one group-layout row. The constructor fixes the widths of the three count
     * views from the screen width and sets colors and hint texts once; binding only changes text
     * and visibility.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView contentView;
        private TextView selfCountView;
        private TextView totalCountView;
        private TextView stocksCountView;
        private LinearLayout contentRoot;
        private RelativeLayout titleRoot;
        private View divider;
        private View itemView;
        private DratetoTextView versionCodeView;
        private DratetoTextView hintMessageView;
        private LinearLayout hintRoot;

        public GroupViewHolder(Context context, View owner) {
            super(owner);
            itemView = owner;
            owner.setOnClickListener(this);
            titleView = owner.findViewById(ViewIds.self_choose_each_title);
            contentView = owner.findViewById(ViewIds.self_choose_content);
            divider = owner.findViewById(ViewIds.divide_line);
            selfCountView = owner.findViewById(ViewIds.choose_self_stocks_count);
            totalCountView = owner.findViewById(ViewIds.count_total_txt);
            stocksCountView = owner.findViewById(ViewIds.count_stocks_txt);

            RelativeLayout.LayoutParams selfCountParams = (RelativeLayout.LayoutParams) selfCountView.getLayoutParams();
            // Width shares of the screen: with a 1080 px screen the match count gets 162 px and
            // each label gets 108 px.
            selfCountParams.width = screenWidth * 15 / 100;
            selfCountView.setLayoutParams(selfCountParams);
            RelativeLayout.LayoutParams totalParams = (RelativeLayout.LayoutParams) totalCountView.getLayoutParams();
            totalParams.width = screenWidth / 10;
            totalCountView.setLayoutParams(totalParams);
            RelativeLayout.LayoutParams stocksParams = (RelativeLayout.LayoutParams) stocksCountView.getLayoutParams();
            stocksParams.width = screenWidth / 10;
            stocksCountView.setLayoutParams(stocksParams);
            titleRoot = owner.findViewById(ViewIds.title_root);
            contentRoot = owner.findViewById(ViewIds.content_root);

            itemView.setBackgroundColor(-13880779);
            titleView.setTextColor(-1184018);
            contentView.setTextColor(-6050126);
            divider.setBackgroundColor(-11380645);
            selfCountView.setTextColor(-18944);
            totalCountView.setTextColor(-1184018);
            stocksCountView.setTextColor(-1184018);
            hintRoot = owner.findViewById(ViewIds.hint_root);
            versionCodeView = owner.findViewById(ViewIds.version_code);
            // The size from scaleSize is passed without a unit, so TextView treats it as scaled
            // pixels.
            versionCodeView.setTextSize(DisplayUtil.scaleSize(SmartChooseFragment.this.context, 12));
            versionCodeView.setText(getLanguageProperties(SmartChooseFragment.this.context).getProperty("SMART_CHOOSE_HINT"));
            versionCodeView.setGravity(Gravity.CENTER);
            versionCodeView.setTextColor(-8419445);
            hintMessageView = owner.findViewById(ViewIds.hint_message);
            hintMessageView.setTextSize(DisplayUtil.scaleSize(SmartChooseFragment.this.context, 12));
            hintMessageView.setText(getLanguageProperties(SmartChooseFragment.this.context).getProperty("SMART_CHOOSE_HINT_1"));
            hintMessageView.setGravity(Gravity.CENTER);
            hintMessageView.setTextColor(-8419445);
        }

        @Override
        public void onClick(View owner) {
            if (groups == null) {
                return;
            }
            // Clicks on the two trailing rows, whose positions are groups.size() or later, are
            // ignored; only group rows open the group editor.
            if (getAdapterPosition() >= groups.size()) {
                return;
            }
            Bundle bundle = new Bundle();
            // The whole list and the clicked position are sent, so the editor gets every group and
            // knows which one was chosen.
            bundle.putParcelableArrayList("SmartEditConditionList", groups);
            bundle.putInt("SmartEditPosition", getAdapterPosition());
            bundle.putBoolean("SMART_SAVED_GROUP_BOL",true);
            bundle.putBoolean("SMART_IS_SHOW_TOOLBAR",true);
            startFunction("EventManager", "SmartGroupChangeFram", bundle, false, 0, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 triggers a count refresh; it reuses the ids parsed by the last
        // loadGroups, which runs only in onCreateView.
        if(resultCode == 100){
            refreshGroupList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixel sizes are worked out once here, before onCreateView and the holders use them.
        actionbarHeight = DisplayUtil.dpToPx(context, 48);
        screenHeight = DisplayUtil.getScreenHeight(context);
        DisplayUtil.getRealScreenHeight(context);
        context.getResources().getDimensionPixelSize(DimenRes.actionbar_height);
        context.getResources().getDimensionPixelSize(DimenRes.toolbar_height);

        itemSpacing = DisplayUtil.scaleSize(context, 6);
        // Row height is a fixed share of the real screen height: 1136 px gives 1136 * 118 / 568 =
        // 236 px.
        itemHeight = DisplayUtil.getRealScreenHeight(context) * 118 / 568;

        screenWidth = DisplayUtil.getScreenWidth(context);
        textSizeLarge = DisplayUtil.scaleSize(context, 24);
        textSizeMedium = DisplayUtil.scaleSize(context, 16);
        textSizeSmall = DisplayUtil.scaleSize(context, 12);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData(); // this page's action bar (back, add, edit): nothing else starts refreshData
        SmartSettingsLoader.loadIfNewer(TelegramRequest.serverVersion, TelegramRequest.serverTime); // the rows name the conditions, as the other smart pages load them
        refreshGroupList(); // the saved groups with their match counts: nothing else starts it either
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language and config properties are loaded before any view is built, since the empty
        // text, the row hints and refreshData all read them.
        languageProperties = CommonUtility.loadMessageProperties(context);
        configProperties = CommonUtility.getConfigProperties(context);
        // loadGroups must run here so groupCount can choose between the empty layout and the list
        // below.
        loadGroups();
        emptyView = LayoutInflater.from(context).inflate(LayoutRes.smartcustom_frame_layout, container, false);
        emptyLayout = emptyView.findViewById(ViewIds.empty_layout);
        emptyTextView = emptyView.findViewById(ViewIds.empty_custom_txtone);
        DisplayUtil.setFitText(emptyTextView,
                languageProperties.getProperty("SMART_EMPTY_CUSTOM_ONE", "點選右上角的「+」") + "\n" +
                        languageProperties.getProperty("SMART_EMPTY_CUSTOM_TWO", "為自己量身訂做一組選股策略吧!"),
                DisplayUtil.getScreenWidth(context),DisplayUtil.scaleSize(context,18),-8287603);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) emptyTextView.getLayoutParams();
        // The top margin is a share of the real screen height: 1136 px gives 82 px.
        mp.topMargin = DisplayUtil.getRealScreenHeight(context) * 41 / 568;
        emptyTextView.setLayoutParams(mp);
        recyclerView = emptyView.findViewById(ViewIds.smart_custom_fram_layout);
        recyclerView.setBackgroundColor(-15723497);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupAdapter(context);
        // Stable ids come from getItemId, which returns the position.
        adapter.setHasStableIds(true);
        recyclerView.addItemDecoration(new GroupSpacingDecoration());
        // Removing the item animator means notifyDataSetChanged redraws rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Visibility is chosen once, from the group count at view creation; later refreshes update
        // the adapter but do not switch these two views.
        if(groupCount == 0 ){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        return emptyView;
    }

    /**
     * Requests the match counts of the saved groups and refreshes the list,
     * or clears the list when no group is saved.
     */
    private void refreshGroupList() {
        // Needs both a positive count and parsed ids; otherwise the list is emptied and no request
        // is sent.
        if (groupCount > 0 && sendIdBuilder != null) {
            // Trailing empty strings are dropped by split, so "1,2;3;" gives two id lists, [1,2]
            // and [3].
            String[] idStrings = sendIdBuilder.toString().split(";");
            final ArrayList<int[]> idArrays = new ArrayList<int[]>();
            for (String s : idStrings) {
                String[] ids = s.split(",");
                int[] list = new int[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    // An empty id string leaves its slot at 0 instead of being parsed.
                    if (ids[i].length() > 0)
                        list[i] = (Integer.parseInt(ids[i]));
                }
                idArrays.add(list);
            }
            TelegramRequest.send(
                    TelegramRequest.buildGroupMatchQuery(idArrays),
                    new TelegramCallback() {

                        @Override
                        public void callback(Response res) {
                            // The reply's groupMatchNums is read by the same index as idArrays and
                            // groupParts, so the i-th count goes to the i-th stored group.
                            WSStrategyGroup group = SmallTrendParser.parseStrategyGroup(res.data);
                            // The existing list is cleared rather than replaced, so the adapter,
                            // which holds the same reference, sees the new entries.
                            if(groups != null){
                                groups.clear();
                            }else{
                                groups = new ArrayList<SmartFace>();
                            }

                            // If the reply has no counts, groups stays empty and the redraw below
                            // shows only the trailing rows.
                            if (group.groupMatchNums != null) {

                                for (int i = 0; i < idArrays.size(); i++) {
                                    SmartFace item = new SmartFace();
                                    String[] str = groupParts.get(i);
                                    item.gid = i;
                                    item.grouptitle = str[0];
                                    item.uniqueId = str[1];
                                    item.conformCount = Integer.toString(group.groupMatchNums[i]);
                                    groups.add(item);
                                }

                            }
                            // Sent whether or not counts were found, so the adapter always
                            // receives the rebuilt list.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void callbackTimeout() {
                        }

                    }
            );
        } else {
            // With no groups the list is emptied but no message is sent, so the adapter redraws
            // only when something else triggers it.
            if(groups!=null){
                groups.clear();
            }else{
                groups = new ArrayList<SmartFace>();
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // A new action-bar view is inflated on every call and installed as the custom view at the
        // end.
        actionBarView = LayoutInflater.from(context).inflate(LayoutRes.smart_choose_actionbar_layout, null);
        StockDetailHelper.setActionbarColor(actionBarView);
        actionbarLeftButton = actionBarView.findViewById(ViewIds.actionbar_left);
        actionbarLeftButton.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) context).setActionbarBack(actionbarLeftButton);
        actionbarLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty back stack there is no page to return to, so the menu function is
                // opened with Back set to false; otherwise the top entry is popped.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    Bundle argument = new Bundle();
                    argument.putBoolean("Back", false);
                    goToFunction("Menu", argument);
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        actionbarTitle = actionBarView.findViewById(ViewIds.actionbar_title);
        actionbarTitle.setTextSize(DisplayUtil.scaleSize(context, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setText(configProperties.getProperty("SMART_CHOOSE_MAIN_TITLE", "選股"));

        addConditionButton = actionBarView.findViewById(ViewIds.actionbar_smart_addnewcondition_home);

        // The image button is the add button in use; the text add button is hidden below.
        addConditionButton.setBackgroundResource(DrawableIds.b_btn_splus_mid_n);
        PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) addConditionButton.getLayoutParams();
        lp.height = DisplayUtil.scaleSize(context, 20);
        lp.width = DisplayUtil.scaleSize(context, 20);
        addConditionButton.setLayoutParams(lp);
        addConditionButton.setVisibility(View.VISIBLE);

        DratetoActionBarButton btn_addConditionButton = actionBarView.findViewById(ViewIds.actionbar_smart_addnewcondition);
        btn_addConditionButton.setVisibility(View.GONE);

        addConditionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding is blocked once ten groups are loaded, and a dialog with the limit
                // message is shown instead.
                if (groupCount >= 10) {
                    DialogFactory.createMessageDialog(context, CommonUtility.loadMessageProperties(context).getProperty("SMART_LIMIT_OF_GROUP_COUNT", "自訂已達上限組數10組"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                Bundle argument = new Bundle();
                // The add flag tells the opened page that it is creating a new group.
                argument.putBoolean(SmartKeys.CHOOSE_ADD_FLAG, true);
                startFunction("EventManager", "SmartChooseAdd", argument, false, 0, null);
            }
        });
        editButton = actionBarView.findViewById(ViewIds.actionbar_smart_edit);
        editButton.setBackgroundResource(DrawableIds.btn_edit);
        editButton.getLayoutParams().height = editButton.getLayoutParams().width = DisplayUtil.scaleSize(context, 25);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StringBuilder groudID = new StringBuilder();
                if(groups!=null){
                    for (int i = 0; i < groups.size(); i++) {
                        String title = groups.get(i).grouptitle;
                        groudID.append(title).append(",");
                    }
                }
                Bundle argument = new Bundle();
                // The current groups list, which may be empty, is passed to the edit page as one
                // list.
                argument.putParcelableArrayList("EditAllData", groups);
                startFunction("EventManager", "SmartChooseEdit", argument, false, 0, null);
            }
        });

        // 16 is the action bar's show-custom-view flag; setting it alone turns the other display
        // options off, so only the custom view is shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);
    }

}
