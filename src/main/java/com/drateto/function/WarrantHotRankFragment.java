/*
 * Shows the warrant hot-rank menu from config properties: the WARRANT_HOT_Name and
 * WARRANT_HOT_Code arrays become RankGroups. Each group is shown as a heading over a ListView of
 * entries. For each code, <code>_Name supplies display names and <code>_Code supplies "item@id"
 * pairs, both with "$" entries dropped. Each list is resized to show all its rows, and tapping a
 * row starts WebAfterView with that row's item, id and name. In mode 3 the action bar uses a
 * menu-button layout; otherwise a simple bar with a back button.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.widget.ChtItemAdapter;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;
import java.util.List;

public class WarrantHotRankFragment extends BaseFragment2 {

    private String[] titles, codes;
    private View actionBarView;
    private List<RankGroup> rankGroups;
    /**
     * Only a loop variable in onCreateView; after the loop it holds the last group, which is why
     * click handling reads the group from the list tag.
     */
    private RankGroup currentGroup;
    /**
     * Action-bar title chosen in onCreate and saved across recreation.
     */
    private String title;

    /**
     * 取出各類別的代碼及名稱.
     *
     * @param titles 類別.
     * @param codes  對應類別的key.
     * @return Arraylist for Rankgroup...
     */
    private List<RankGroup> buildRankGroups(String[] titles, String[] codes) {
        // A null code array yields null, and onCreateView then adds no lists.
        if (codes == null)
            return null;
        List<RankGroup> rankGroups = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // Arrays are looked up per code, e.g. code HOT1 reads HOT1_Name and HOT1_Code.
            String[] names = getPropertyArray(codes[i] + "_Name");
            String[] transParames = getPropertyArray(codes[i] + "_Code");

            RankGroup rankGroup = new RankGroup();
            // titles is indexed by the codes position, so it must have at least as many entries as
            // codes.
            rankGroup.title = titles[i];
            // Names and code entries are filtered separately; row j pairs names[j] with items[j]
            // and ids[j] only if both arrays drop matching entries.
            rankGroup.names = filterValidKeys(names);
            transParames = filterValidKeys(transParames);
            String[] ids, items;
            ids = new String[transParames.length];
            items = new String[transParames.length];
            if (transParames.length > 0) {
                for (int j = 0; j < transParames.length; j++) {
                    String entry = transParames[j];
                    // Each entry splits at its first "@": "A@101" gives item "A" and id "101", and
                    // "A@1@2" gives id "1@2". An entry without "@" makes substring(0, -1) throw.
                    int pos = entry.indexOf("@");
                    items[j] = entry.substring(0, pos);
                    ids[j] = entry.substring(pos + 1);
                }
            }
            rankGroup.ids = ids;
            rankGroup.items = items;
            rankGroups.add(rankGroup);
        }
        return rankGroups;
    }

    /**
     * 去除含「$」的key.
     *
     * @param keys The keys to filter by.
     * @return The filtered key.
     */
    private String[] filterValidKeys(String[] keys) {
        // Null and empty arrays are returned as given, not copied.
        if (keys == null || keys.length == 0)
            return keys;

        ArrayList<String> filteredKeys = new ArrayList<>();

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Entries containing "$" anywhere are dropped, e.g. {"X", "Y$", "Z"} becomes {"X",
            // "Z"}.
            if (key.contains("$")) {
                continue;
            }
            filteredKeys.add(key);
        }

        String[] filtered = (String[]) filteredKeys.toArray(new String[filteredKeys.size()]);
        return filtered;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.messageProperties = CommonUtility.loadMessageProperties(activity);
        this.configProperties = CommonUtility.getConfigProperties(activity);
        if (savedInstanceState == null) {
            // In mode 3 the title is the STOCK_INFO_TITLE message; otherwise it is the title
            // argument from the caller.
            if (CommonInfo.showMode == 3) {
                title = messageProperties
                        .getProperty("STOCK_INFO_TITLE");
            } else {
                title = fragmentArguments
                        .getString("title");
            }
        } else {
            title = savedInstanceState.getString("title");
        }
    }

    /**
     * 利用smart_choose_stock_item中的項目pattern。
     *
     * @param inflater           父級layout inflater.
     * @param container         父級view.
     * @param savedInstanceState savedInstance.
     * @return View instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout depends on mode 3, and setupActionBar looks up different view IDs in each
        // layout.
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
        } else {
            actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        }

        setupActionBar();

        titles = getPropertyArray("WARRANT_HOT_Name");
        codes = getPropertyArray("WARRANT_HOT_Code");
        View view = inflater.inflate(LayoutRes.fragment_hot_stock_rank, container, false);
        LinearLayout listContainer = view
                .findViewById(R.id.androidcht_ui_popular_stock_warrant_rank_content_list);
        rankGroups = buildRankGroups(titles, codes);
        if (rankGroups != null) {
            for (int i = 0; i < rankGroups.size(); i++) {
                currentGroup = rankGroups.get(i);
                // Inflated with a null parent, so the layout_ attributes on the item's root are
                // not applied before addView.
                View itemView = inflater.inflate(LayoutRes.include_smart_choose_stock_item, null);
                TextView textView = itemView
                        .findViewById(R.id.stock_item_title);
                final ListView listView = itemView
                        .findViewById(R.id.stock_item_listview);
                textView.setText(currentGroup.title);
                listView.setAdapter(new ChtItemAdapter(activity, currentGroup.names,
                        currentGroup.ids));
                // This first pass runs before layout, when getWidth() is 0, so rows are measured
                // against an AT_MOST width of 0; the delayed call below repeats it 50 ms later
                // once the list has a width.
                adjustListHeight(listView);
                listView.setTag(currentGroup);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The group comes from the list's tag because currentGroup has moved on to
                        // the last group by the time a row is tapped; position indexes the
                        // parallel arrays.
                        RankGroup group = (RankGroup) parent.getTag();
                        Bundle args = new Bundle();
                        args.putString("functionItem", group.items[position]);
                        args.putString("functionID", group.ids[position]);
                        args.putString("functionName", group.names[position]);
                        args.putString("eventFrom", "WarrantPopularRank");
                        startFunction("WebAfterView",
                                args);
                    }
                });
                listContainer.addView(itemView);
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adjustListHeight(listView);
                    }
                }, 50);
            }
        }
        listContainer.invalidate();
        return view;
    }

    /**
     * Sets the list height to its rows' measured heights plus the dividers between them, so every
     * row shows without the list scrolling; e.g. 3 rows of 48 px with a 2 px divider give 144 + 2
     * * 2 = 148 px.
     */
    private void adjustListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView, with no recycled view, only to be measured.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        listView.invalidate();
    }

    private void setupActionBar() {
        // 16 = DISPLAY_SHOW_CUSTOM
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        // Mode 3 layout: the left button opens the side menu through mainFunction, and the right
        // button is INVISIBLE, so it still takes its space. The title is white.
        if (CommonInfo.showMode == 3) {
            TextView title = actionBarView.findViewById(R.id.text);
            Button menu = actionBarView.findViewById(R.id.left);
            menu.setBackgroundResource(R.drawable.btn_menu);
            ((Button) actionBarView.findViewById(R.id.right)).setVisibility(View.INVISIBLE);
            ((ViewGroup.MarginLayoutParams) menu.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(activity, 5);
            ((ViewGroup.MarginLayoutParams) menu.getLayoutParams()).width = DisplayUtil.dpToPx(activity, 30);
            ((ViewGroup.MarginLayoutParams) menu.getLayoutParams()).height = DisplayUtil.dpToPx(activity, 30);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainFunction.switchLeftMenu();
                }
            });

            title.setTextColor(Color.WHITE);
            title.setText(this.title);

        } else {
            final DratetoTextView title;

            StockDetailHelper.setActionbarColor(actionBarView);

            title = (DratetoTextView) actionBarView.findViewById(R.id.actionbar_title);
            View left = actionBarView.findViewById(R.id.actionbar_left);
            ((DratetoActionBarButton) left).setText(messageProperties.getProperty("BACK", ""));
            ((IVariableFunction) activity).setActionbarBack(left);
            left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The back button pops this fragment off the back stack.
                    getFragmentManager().popBackStack();
                }
            });

            title.setTextSize(DisplayUtil.dpToPx(activity, 20));
            title.setGravity(Gravity.CENTER);
            title.setText(this.title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the title is saved; the groups and lists are rebuilt from properties in
        // onCreateView.
        outState.putString("title", title);
    }

    /**
     * One category, with names, ids and items parallel by row index.
     */
    private class RankGroup {
        String title;
        String[] names, ids, items;
    }
}
