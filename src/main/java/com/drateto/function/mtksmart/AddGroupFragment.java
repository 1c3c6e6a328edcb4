/*
 * Builds a screen where the user names a group and picks strategies across a tab pager of child
 * pages, then opens another page with the name and the chosen ids. Selections come back from child
 * pages through onActivityResult as bundles, or arrive as an id list in the fragment arguments
 * when an existing group is edited. loadSelectedStrategies rebuilds the per-category face lists
 * from those ids and asks the server for match counts. All work is sequenced through
 * messageHandler, whose numbered messages refresh the bottom counters and push the current
 * selection into the visible child page. The fields shared by all these paths are featureBundle,
 * indexFlagBundle, chosenIds and the counts.
 */
package com.drateto.function.mtksmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.SmartSettingObj;
import com.drateto.variable.object.WSStrategySelected;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.SmartTabLayout;
import com.drateto.widget.MaxLengthTextWatcher;
import com.drateto.widget.DialogFactory;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.telegram.TelegramRequest;
import com.drateto.parser.SmallTrendParser;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Hashtable;

public class AddGroupFragment extends BaseFragment2 {
    private static String logTag = AddGroupFragment.class.getSimpleName();
    /**
     * Gates every Log.d call in this class; while it is false nothing is logged.
     */
    private static boolean debugEnabled = false;

    private View rootView;
    /**
     * Key used both in the fragment arguments and in the saved instance state to carry
     * addChooseStock.
     */
    public static String actionIsAdd = "Action_IsAdd";
    /**
     * True in add mode, where selections are read from the child-page bundles; false in edit mode,
     * where they come from chosenIds. onActivityResult forces it to true whenever a child page
     * returns data.
     */
    private boolean addChooseStock;// 判断是新增还是设置按钮

    private View actionBarView;
    private DratetoActionBarButton backButton, editButton, addConditionButton;

    private EditText nameEditText;
    /**
     * Both are set in onCreateView: columnWidth is 30% of the screen width and screenHeightUnit is
     * a tenth of the screen height. For example, 1080x1920 gives 324 and 192.
     */
    private int columnWidth, screenHeightUnit;
    /**
     * Parallel arrays read from config: tabCodes picks the fragment class for each page and
     * tabNames supplies titles, so entry i of each describes the same tab.
     */
    private String tabCodes[], tabNames[];
    private ArrayList<String> tabNameList;

    private TextView chooseNameText, conditionText, chooseCountText, confirmText, confirmCountText, knowText;
    private LinearLayout bottomLayout;
    private ImageView deleteImage;
    private SmartTabLayout tabLayout;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    private DratetoViewPager viewPager;
    private TabPagerAdapter pageAdapter;
    /**
     * Page count reported by the adapter, equal to tabCodes.length.
     */
    private int tabCount;

    private DratetoTextView titleText;
    /**
     * Holds "isCheckID" (comma-joined ids) and "isCheckCount" for the first tab, either returned
     * by a child page or rebuilt in edit mode.
     */
    private Bundle featureBundle;// 精选
    /**
     * Holds "isCheckID_Flag" and "isCheckCount_Flag" for the second tab, with the same origin as
     * featureBundle.
     */
    private Bundle indexFlagBundle;// 指标
    private ArrayList<SmartFace> featureFaces; // 精选
    /**
     * Always four sub-lists after loadSelectedStrategies, one per deputyID bucket. The handler
     * relies on this when it reads indices 0 to 3.
     */
    private ArrayList<ArrayList<SmartFace>> indexFlagSets;// 指标
    private TabLayout.Tab selectedTab;
    /**
     * When true, the first idle settle of the pager after entry is swallowed instead of re-pushing
     * data, and edit-mode loading picks the initial tab by count.
     */
    private boolean fromIndexFlag = false;// 标识是否从指标功能中跳转点击tab到该界面
    /**
     * Despite its name, this holds the last ViewPager scroll state from onPageScrollStateChanged;
     * 0 is the idle state.
     */
    private int currentPosition;
    private int currentTab;// 当前tab位置
    /**
     * Set when the second tab is auto-selected on entry. It is forwarded once as
     * "isOtherPageClick" and then cleared.
     */
    private boolean otherPageClick = false;
    /**
     * When true, the handler also passes matchCanNotClickIds to the child page.
     */
    private boolean otherPageEnter;// 标记是否从其他页面进入此页面
    private String existingName = "選股群組";
    private boolean savedGroupFlag;

    /**
     * Set by onPageSelected and consumed when scrolling becomes idle, so data is pushed only after
     * the swipe settles.
     */
    private boolean pendingTabChange = false;// 标记pageSelector事件是否挂起
    /**
     * Comma-separated strategy ids. In add mode it is rebuilt from the bundles with the trailing
     * comma removed; in edit mode it comes from the arguments or saved state.
     */
    private String chosenIds = "";// 进入此页面之时方案被选的ID
    /**
     * Number of chosen strategies, computed by message 2. The next-step button refuses to proceed
     * while it is 0.
     */
    private int alreadyChooseCount = 0;
    /**
     * Total match count returned by the server, shown in confirmCountText; it is reset to 0 when
     * nothing is chosen.
     */
    private int matchCount = 0;
    /**
     * Updated on every text change of the name field and checked by the next-step button.
     */
    private boolean hasSpecialChars = false;// 判断方案名称是否包含特殊字符

    /**
     * ARGB colour used for both bottom counters.
     */
    private int countColor = 0xFFF3AE00;// 数量提示颜色
    /**
     * Per-tab selection counts, used for the badges and, in add mode, summed into
     * alreadyChooseCount.
     */
    private int featureCount = 0, indexFlagCount = 0;// 精选和指标初始个数为0

    /**
     * Copied from the "alreadyChooseUid" argument and passed to child pages only when
     * otherPageEnter is true.
     */
    private String matchCanNotClickIds = "";// 不可修改选中状态的方案ID
    /**
     * Carried through to the next page as "SMART_SAVED_GROUP_COUNT" and saved with the instance
     * state.
     */
    private int savedGroupCount = 0;// 记录选股群组数量

    /**
     * Serialises the screen's updates on the handler's looper. Message 1 pushes the current tab's
     * data into its page, 2 recomputes and redraws the counters, 3 reloads the selection, and 4
     * tells the current page there is nothing selected. Messages are handled in the order they
     * were sent, which the network callback depends on.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Delivers selection data to a child page by calling its onActivityResult with
                // requestCode 10. The resultCode tells the page what arrived: 1000 or 2000 carry
                // data, 100 means empty, and 3 goes to the third page.
                case 1:
                    switch (currentTab) {
                        case 0:// 精选
                            if (featureFaces != null && featureFaces.size() > 0) {
                                if (debugEnabled) Log.d(logTag, " featureSet.size() = " + featureFaces.size());
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // Passes the whole first-tab face list, including both the checked
                                // entries and the entries that carry server match counts.
                                bundle.putParcelableArrayList("ChangeData", featureFaces);
                                if (otherPageEnter) {
                                    bundle.putString("matchCanNotClick", matchCanNotClickIds);
                                }
                                if (debugEnabled) {
                                    Log.d(logTag, "alreadyChooseCount = " + alreadyChooseCount);
                                    Log.d(logTag, " featureCount = " + featureCount);
                                    Log.d(logTag, " indexFlagCount = " + indexFlagCount);
                                }
                                bundle.putInt("alreadyChooseCount", alreadyChooseCount);
                                intent.putExtra("CheckIDBundle", bundle);
                                // getPageFragment finds the page by its pager tag, so this reaches
                                // only a page the adapter has already created.
                                pageAdapter.getPageFragment(0).onActivityResult(10, 1000, intent);
                            } else {
                                pageAdapter.getPageFragment(0).onActivityResult(10, 100, null);
                            }
                            break;
                        case 1:// 指标
                            // The four sub-lists are passed under separate keys in deputyID order
                            // 101 to 104.
                            if (indexFlagSets != null && indexFlagSets.size() > 0) {

                                for (int i = 0; i < indexFlagSets.size(); i++) {
                                    if (debugEnabled) Log.d(logTag, " indexFlagSet.size() = " + indexFlagSets.get(i).size());
                                }

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();

                                bundle.putParcelableArrayList("ChangeData_type", indexFlagSets.get(0));
                                bundle.putParcelableArrayList("ChangeData_chips", indexFlagSets.get(1));
                                bundle.putParcelableArrayList("ChangeData_tech", indexFlagSets.get(2));
                                bundle.putParcelableArrayList("ChangeData_finance", indexFlagSets.get(3));

                                bundle.putBoolean("isOtherPageClick", otherPageClick);
                                if (otherPageEnter) {
                                    bundle.putString("matchCanNotClick", matchCanNotClickIds);
                                }
                                // Clears the flag after it has been sent once, so later pushes
                                // report false.
                                if (otherPageClick) {// 从其他分页切换过来
                                    otherPageClick = false;
                                }
                                if (debugEnabled) {
                                    Log.d(logTag, "alreadyChooseCount = " + alreadyChooseCount);
                                    Log.d(logTag, " featureCount = " + featureCount);
                                    Log.d(logTag, " indexFlagCount = " + indexFlagCount);
                                }
                                bundle.putInt("alreadyChooseCount", alreadyChooseCount);
                                intent.putExtra("CheckIDBundle", bundle);
                                pageAdapter.getPageFragment(1).onActivityResult(10, 2000, intent);
                            } else {
                                pageAdapter.getPageFragment(1).onActivityResult(10, 100, null);
                            }
                            break;
                        // The third tab gets no selection data, only resultCode 3.
                        case 2:
                            pageAdapter.getPageFragment(2).onActivityResult(10, 3, null);
                            break;
                        default:
                            // Any other tab index falls back to telling the first page there is
                            // nothing selected.
                            pageAdapter.getPageFragment(0).onActivityResult(10, 100, null);
                            break;
                    }
                    return true;
                // In add mode the count is the sum of the two tab counts. In edit mode it is
                // derived from chosenIds: "12,34," is trimmed to "12,34" and gives 2, and "" gives
                // 0. The empty check is needed because splitting "" yields one element.
                case 2:
                    String uniqueIDS;
                    if (addChooseStock) { // 选股
                        alreadyChooseCount = featureCount + indexFlagCount;
                    } else { // 编辑
                        uniqueIDS = chosenIds.endsWith(",") ?
                                chosenIds.substring(0, chosenIds.length() - 1) : chosenIds.toString();
                        String[] chosenUids = uniqueIDS.split(",");
                        // 没有已选ID时个数为0
                        alreadyChooseCount = uniqueIDS.equals("") ? 0 : chosenUids.length;
                    }
                    // Both counters are redrawn with the same width and text size so the bottom
                    // bar stays aligned.
                    DisplayUtil.setFitText(chooseCountText,
                            Integer.toString(alreadyChooseCount), columnWidth / 2, DisplayUtil.scaleSize(activity, 26), countColor);
                    DisplayUtil.setFitText(confirmCountText,
                            Integer.toString(matchCount), columnWidth / 2, DisplayUtil.scaleSize(activity, 26), countColor);
                    return true;
                case 3:
                    loadSelectedStrategies();
                    return true;
                // Used when chosenIds is empty, so the visible page resets instead of waiting for
                // server data.
                case 4:
                    pageAdapter.getPageFragment(currentTab).onActivityResult(10, 100, null);
                    return true;
            }
            return false;
        }
    });

    // 取得已选择方案id列表以及匹配股票数
    private void loadSelectedStrategies() {
        // Lists are cleared in place rather than replaced, so the same instances are reused across
        // reloads.
        if (featureFaces != null) {
            featureFaces.clear();
        } else {
            featureFaces = new ArrayList<>();
        }
        if (indexFlagSets != null) {
            indexFlagSets.clear();
        } else {
            indexFlagSets = new ArrayList<>();
        }
        // Creates exactly four buckets; addFace indexes them 0 to 3 by deputyID.
        for (int i = 0; i < 4; i++) {
            ArrayList<SmartFace> faceSet = new ArrayList<>();
            indexFlagSets.add(faceSet);
        }

        // 选股：从子页面返回的数据中读取已选方案
        if (addChooseStock) {
            // Add mode: each bundle's id string is split and classified into faces with isCheck 1,
            // then the raw strings are concatenated into chosenIds.
            StringBuilder uniqueIds = new StringBuilder();
            if (featureBundle != null) {
                String[] id = featureBundle.getString("isCheckID", "").split(",");
                for (int i = 0; i < id.length; i++) {
                    addFace(id[i], "", 1);
                }
                uniqueIds.append(featureBundle.getString("isCheckID", ""));
            }
            if (indexFlagBundle != null) {
                String[] idF = indexFlagBundle.getString("isCheckID_Flag", "").split(",");
                for (int i = 0; i < idF.length; i++) {
                    addFace(idF[i], "", 1);
                }
                uniqueIds.append(indexFlagBundle.getString("isCheckID_Flag", ""));
            }
            // Strips one trailing comma. For example, "5,7," plus "9," gives "5,7,9," and then
            // "5,7,9".
            if (uniqueIds.toString().endsWith(",")) {
                chosenIds = uniqueIds.substring(0, uniqueIds.length() - 1).toString();
            } else {
                chosenIds = uniqueIds.toString();
            }
        } else {
            // 编辑：按已选ID分类
            String[] idMult = chosenIds.split(",");
            // Edit mode: chosenIds is classified first, and the per-tab bundles, counts and badges
            // are then rebuilt from the resulting lists so the child pages see the same shape as
            // in add mode.
            for (int i = 0; i < idMult.length; i++) {
                addFace(idMult[i], "", 1);
            }
            // 读取被选中的指标数据
            indexFlagBundle = new Bundle();
            // Each id is followed by a comma. Split drops trailing empty strings, so "3,8," counts
            // as 2.
            StringBuilder indexIdFlag = new StringBuilder();
            for (int i = 0; i < indexFlagSets.size(); i++) {
                for (int j = 0; j < indexFlagSets.get(i).size(); j++) {
                    indexIdFlag.append(indexFlagSets.get(i).get(j).uniqueId);
                    indexIdFlag.append(",");
                }
            }
            indexFlagBundle.putString("isCheckID_Flag", indexIdFlag.toString());
            if (indexIdFlag.toString().equals("")) {
                indexFlagCount = 0;
            } else {
                indexFlagCount = indexIdFlag.toString().split(",").length;
            }
            indexFlagBundle.putInt("isCheckCount_Flag", indexFlagCount);
            // Badge index 1 is the second tab and index 0 is the first, matching the bundle each
            // count came from.
            tabLayout.setTabBadge(activity, 1, indexFlagCount);

            // 读取被选中的精选数据
            featureBundle = new Bundle();
            StringBuilder featureIdFlag = new StringBuilder();
            for (int i = 0; i < featureFaces.size(); i++) {
                featureIdFlag.append(featureFaces.get(i).uniqueId);
                featureIdFlag.append(",");
            }
            featureBundle.putString("isCheckID", featureIdFlag.toString());
            if (featureIdFlag.toString().equals("")) {
                featureCount = 0;
            } else {
                featureCount = featureIdFlag.toString().split(",").length;
            }
            featureBundle.putInt("isCheckCount", featureCount);
            tabLayout.setTabBadge(activity, 0, featureCount);
            // On entry from another page with fromIndexFlag set, the first tab is shown if it has
            // selections. Otherwise the second tab is shown if it has any, and the first tab is
            // the default. For example, featureCount 0 and indexFlagCount 2 selects tab 1.
            if (otherPageEnter) {
                if (fromIndexFlag) {
                    otherPageClick = true;
                    // 没有精选收藏而有指标收藏时，进入页面先显示指标分页
                    if (featureCount != 0) {
                        currentTab = 0;
                    } else {
                        if (indexFlagCount != 0) {
                            currentTab = 1;
                        } else {
                            currentTab = 0;
                        }
                    }
                    tabLayout.getTabAt(currentTab).select();
                    tabLayout.refreshTabStyle(activity, currentTab);
                }
            }
        }
        if (debugEnabled) Log.d(logTag, " matchSubString = " + chosenIds.toString());
        // Split before the emptiness check; the array is used only in the branch that sends a
        // request.
        String[] uidArr = chosenIds.toString().split(",");
        // With no ids, no request is sent. The dialog is dismissed and messages 2 then 4 zero the
        // counters and reset the current page.
        if (chosenIds == null || chosenIds.toString().equals("")) {
            matchCount = 0;
            progressDialogHelper.dismissProgressDialog();
            messageHandler.sendEmptyMessage(2);
            // 无已选项目时通知当前分页
            messageHandler.sendEmptyMessage(4);
        } else {
            // Segments of zero length stay 0 in the int array. For example, "5,,7" gives {5, 0,
            // 7}.
            int[] uniqueIds = new int[uidArr.length];

            for (int i = 0; i < uidArr.length; i++) {
                if (uidArr[i].length() > 0) {
                    uniqueIds[i] = Integer.parseInt(uidArr[i]);
                }
            }

            // The request body is built from the numeric ids and the reply is handled
            // asynchronously in the callback below.
            String body = TelegramRequest.buildStrategySelectedQuery(uniqueIds);
            TelegramRequest.send(body, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    WSStrategySelected wd = SmallTrendParser.parseStrategySelected(response.data);
                    // matchCount is reset before parsing, so a reply with no selected list shows
                    // 0.
                    matchCount = 0;
                    if (wd.selectedList != null) {
                        matchCount = wd.matchNums;

                        // Each matched strategy is added again as a face with isCheck 0 and its
                        // own match count. The lists therefore hold both the checked entries and
                        // the count entries.
                        for (WSStrategySelected.SelectedStrategyMatch smm : wd.selectedList) {
                            String uid = Integer.toString(smm.uniqueId);
                            String count = Integer.toString(smm.matchNums);
                            addFace(uid, count, 0);
                        }
                    }
                    // Message 2 must come before 1. Message 1 sends alreadyChooseCount, which
                    // message 2 computes, and the handler processes them in this order.
                    messageHandler.sendEmptyMessage(2);
                    messageHandler.sendEmptyMessage(1);
                    progressDialogHelper.dismissProgressDialog();
                }

                @Override
                public void callbackTimeout() {
                }
            });
        }
    }

    /**
     * Classifies a strategy id by its entry in SmartSettingsLoader.settingsMap. mainID "101" goes
     * to featureFaces, and mainID "102" goes to one of the four indexFlagSets buckets by deputyID
     * "101" to "104". Ids not in the map, entries without a mainID, "102" entries with a blank
     * deputyID, and any other values are dropped.
     */
    private void addFace(String uniqueId, String conformCount, int isCheck) {
        // Read on every call rather than cached, so a reload of the map between calls is picked
        // up.
        Hashtable<String, SmartSettingObj> map = SmartSettingsLoader.settingsMap;
        if (map != null) {
            SmartSettingObj sso = map.get(uniqueId);
            if (sso != null && sso.mainID != null) {
                SmartFace face = new SmartFace();
                if (sso.mainID.equals("101")) {//精选
                    face.uniqueId = uniqueId;
                    face.conformCount = conformCount;
                    face.grouptitle = sso.childName;
                    face.isCheck = isCheck;
                    featureFaces.add(face);
                } else if (sso.mainID.equals("102")) {//指标
                    if (sso.deputyID == null || sso.deputyID.equals(""))
                        return;
                    face.uniqueId = uniqueId;
                    face.conformCount = conformCount;
                    face.grouptitle = sso.childName;
                    face.isCheck = isCheck;
                    if (sso.deputyID.equals("101")) {
                        indexFlagSets.get(0).add(face);
                    } else if (sso.deputyID.equals("102")) {
                        indexFlagSets.get(1).add(face);
                    } else if (sso.deputyID.equals("103")) {
                        indexFlagSets.get(2).add(face);
                    } else if (sso.deputyID.equals("104")) {
                        indexFlagSets.get(3).add(face);
                    }
                } else if (sso.mainID.equals("103")) {

                }
            }
        }
    }

    /**
     * Builds one child page per tab code and finds existing pages by the tag FragmentPagerAdapter
     * assigns.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<String> titles;

        public TabPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Reads the outer field, so it matches tabCodes.length as set in onCreateView.
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment2 fragment = createPageFragment(tabCodes[position]);

            Bundle args = new Bundle();
            // Every page is created with "isAddChooseStock" true, whatever the mode of this
            // screen.
            args.putBoolean("isAddChooseStock", true);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // This is PagerAdapter.POSITION_NONE, so notifyDataSetChanged treats every page as
            // gone and the pager rebuilds its pages.
            return -2;
        }

        public BaseFragment2 getPageFragment(int pageIndex) {
            // Reproduces the "android:switcher:<viewId>:<position>" tag that FragmentPagerAdapter
            // gives its fragments, using the pager's view id.
            String tag = "android:switcher:" + ViewIds.add_smartchoose_viewpager + ":" + pageIndex;
            return (BaseFragment2) fragmentManager.findFragmentByTag(tag);
        }
    }

    /**
     * Maps a tab code to a page: "Featured" and "IndexFlag" get their own fragments, and any other
     * code gets a plain BaseFragment2.
     */
    private BaseFragment2 createPageFragment(String tabType) {
        if (tabType.equals("Featured")) {
            return new FeaturedFragment();
        } else if (tabType.equals("IndexFlag")) {
            return new SmartIndexFlagFragment();
        } else if (tabType.equals("SmartRank")) {
            return new BaseFragment2();
        } else {
            return new BaseFragment2();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 收回键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden on every return from a child page, before the result is examined.
        if (nameEditText != null) {
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
        if (data != null) {
            // Any returned data switches this screen to add mode, so later reloads read the
            // bundles instead of chosenIds.
            addChooseStock = true; // 从子界面过来 强制走选股流程
            // Each bundle is replaced only if its extra is present, so a page that returns only
            // its own tab's data leaves the other tab's bundle and count untouched.
            if (data.hasExtra("featureCount")) {
                featureBundle = data.getBundleExtra("featureCount");
                if (featureBundle != null) {
                    featureCount = featureBundle.getInt("isCheckCount", 0);
                }
            }
            if (data.hasExtra("indexFlagCount")) {
                indexFlagBundle = data.getBundleExtra("indexFlagCount");
                if (indexFlagBundle != null) {
                    indexFlagCount = indexFlagBundle.getInt("isCheckCount_Flag", 0);
                }
            }
            // requestCode 0 refreshes the first tab's badge and 1 refreshes the second; other
            // codes update no badge.
            switch (requestCode) {
                case 0:
                    tabLayout.setTabBadge(activity, 0, featureCount);
                    break;
                case 1:
                    tabLayout.setTabBadge(activity, 1, indexFlagCount);
                    break;
            }
            // A resultCode of 0 triggers a full reload through message 3; other codes only update
            // the bundles and badges.
            if (resultCode == 0) {
                messageHandler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        // Restored state takes priority over the arguments. Every key read here is written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("recordedAddTab");
            addChooseStock = savedInstanceState.getBoolean(actionIsAdd);// 是否为新增
            savedGroupFlag = savedInstanceState.getBoolean("CustomBoolean");
            otherPageEnter = savedInstanceState.getBoolean("OtherPageBol");
            fromIndexFlag = savedInstanceState.getBoolean("FromIndexFlag");
            existingName = savedInstanceState.getString("existOldName");
            chosenIds = savedInstanceState.getString("alreadyChooseUid");
            savedGroupCount = savedInstanceState.getInt("SaveListPosition");
        } else {
            // Each optional argument is read only if present, so missing keys keep the field
            // defaults.
            addChooseStock = fragmentArgs.getBoolean(actionIsAdd, false);
            if (fragmentArgs.containsKey("existOldName")) {
                existingName = fragmentArgs.getString("existOldName", "");
            }
            if (fragmentArgs.containsKey("alreadyChooseUid")) {
                chosenIds = fragmentArgs.getString("alreadyChooseUid", "");
                // Both fields start from the same id list; matchCanNotClickIds is set only here.
                matchCanNotClickIds = fragmentArgs.getString("alreadyChooseUid", "");
            }
            if (fragmentArgs.containsKey("SMART_SAVED_GROUP_COUNT")) {
                savedGroupCount = fragmentArgs.getInt("SMART_SAVED_GROUP_COUNT", 0);
            }
            if (fragmentArgs.containsKey("SMART_SAVED_GROUP_BOL")) {
                savedGroupFlag = fragmentArgs.getBoolean("SMART_SAVED_GROUP_BOL", false);
            }
            if (fragmentArgs.containsKey("SMART_OTHER_PAGE_ENTER")) {
                otherPageEnter = fragmentArgs.getBoolean("SMART_OTHER_PAGE_ENTER", false);
            }
            if (fragmentArgs.containsKey("SMART_FROM_INDEX_ENTER")) {
                fromIndexFlag = fragmentArgs.getBoolean("SMART_FROM_INDEX_ENTER", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For example, a width of 1080 gives 324, which then sizes the counters (half), the labels
        // (a third or two thirds) and the delete icon (a fifth).
        columnWidth = DisplayUtil.getScreenWidth(activity) * 3 / 10;
        screenHeightUnit = DisplayUtil.getScreenHeight(activity) / 10;

        progressDialogHelper.setBottomMenu();
        progressDialogHelper.setBottomMenuEnable(false);

        // Titles and codes are split from separate config values with two-entry defaults. The
        // adapter's count follows the codes, and titles are looked up by the same index.
        tabNames = CommonUtility.getConfigProperties(activity).getProperty("SMART_ADD_NAME", "精選,指標").split(",");
        tabNameList = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            tabNameList.add(tabNames[i]);
        }
        tabCodes = CommonUtility.getConfigProperties(activity).getProperty("SMART_ADD_CODE", "Featured,IndexFlag").split(",");
        this.tabCount = tabCodes.length;

        // 初始化ActionBar的样式
        actionBarView = LayoutInflater.from(activity).inflate(LayoutRes.smart_addgruop_actionbar_layout, null);
        StockDetailHelper.setActionbarColor(actionBarView);
        backButton = actionBarView.findViewById(ViewIds.actionbar_left);
        backButton.setText(languageProperties.getProperty("CANCEL", ""));
        ((IVariableFunction) activity).setActionbarBack(backButton);
        // With no back-stack entry to pop, this switches to the "Menu" page with "Back" false;
        // otherwise it pops the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    Bundle args = new Bundle();
                    args.putBoolean("Back", false);
                    switchPage("Menu", args);
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        titleText = actionBarView.findViewById(ViewIds.actionbar_title);
        titleText.setTextSize(DisplayUtil.scaleSize(activity, 20));
        titleText.setGravity(Gravity.CENTER);
        // The title depends on the mode. Add mode has one text, and edit mode chooses between two
        // texts by savedGroupFlag.
        if (addChooseStock) {
            titleText.setText(configProperties.getProperty("SMART_ADD_CHOOSE_STOCK", "新增選股"));
        } else {
            // 编辑/进阶筛选按钮标题文字
            titleText.setText(savedGroupFlag ?
                    languageProperties.getProperty("SMART_EDIT_CONDITION_BTN_TEXT", "編輯條件") :
                    languageProperties.getProperty("SMART_EDIT_OTHER_CONDITION_BTN_TEXT", "進階篩選"));
        }
        editButton = actionBarView.findViewById(ViewIds.actionbar_smart_edit);
        // Only the next-step button is shown on the right of the action bar.
        editButton.setVisibility(View.GONE);
        addConditionButton = actionBarView.findViewById(ViewIds.actionbar_smart_addnewcondition);
        addConditionButton.setVisibility(View.VISIBLE);
        addConditionButton.setBackgroundResource(
                DrawableIds.smart_actionbar_bg_default_res);
        addConditionButton.setTextColor(0xffffffff);
        addConditionButton.setText(configProperties.getProperty("ADD_NEXT_STEP", "下一步"));
        // Validates, then hands off. The checks run in order: empty name together with no chosen
        // strategies, empty name, forbidden characters, and no chosen strategies. Only the first
        // failing check shows a dialog and stops.
        addConditionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ((nameEditText.getText().toString().equals("") || nameEditText.getText().toString() == null) &&
                        alreadyChooseCount == 0) {
                    DialogFactory.createMessageDialog(
                            activity,
                            CommonUtility.
                                    loadMessageProperties(activity).getProperty("SMART_HINT_CONTENT", "選股名稱與條件不得為空"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                if (nameEditText.getText().toString().equals("") ||
                        nameEditText.getText().toString() == null) {
                    DialogFactory.createMessageDialog(
                            activity,
                            CommonUtility.
                                    loadMessageProperties(activity).getProperty("SMART_HINE_NAME_CONTENT", "選股名稱不得為空"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                if (hasSpecialChars) {
                    DialogFactory.createMessageDialog(
                            activity,
                            CommonUtility.
                                    loadMessageProperties(activity).getProperty("SMART_DONOT_USE_LIMIT_WORD", "請勿使用「=」、「;」  、「:」、「@」等特殊符號"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                if (alreadyChooseCount == 0) {
                    DialogFactory.createMessageDialog(
                            activity,
                            CommonUtility.
                                    loadMessageProperties(activity).getProperty("SMART_HINE_CHOOSE_CONTENT", "選股條件不得為空"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                StringBuilder checkID = new StringBuilder();
                // In add mode the id string is the raw concatenation of both bundles' strings. In
                // edit mode it is chosenIds.
                if (addChooseStock) {
                    if (featureBundle != null) {
                        String pull1 = featureBundle.getString("isCheckID", "");
                        checkID.append(pull1);
                    }
                    if (indexFlagBundle != null) {
                        String pull2 = indexFlagBundle.getString("isCheckID_Flag", "");
                        checkID.append(pull2);
                    }
                } else {
                    checkID.append(chosenIds);
                }

                // The next page receives a single face whose title is the typed name and whose
                // uniqueId holds the whole comma-separated id list.
                ArrayList<SmartFace> gatherList = new ArrayList<SmartFace>();
                SmartFace face = new SmartFace();
                face.grouptitle = nameEditText.getText().toString();
                face.uniqueId = checkID.toString();
                gatherList.add(face);
                Bundle args = new Bundle();
                args.putParcelableArrayList("SmartEditConditionList", gatherList);
                args.putInt("SMART_SAVED_GROUP_COUNT", savedGroupCount);
                args.putBoolean("SMART_SAVED_GROUP_BOL", savedGroupFlag);
                // "SMART_OTHER_PAGE_ENTER" is always false for the next page, whatever
                // otherPageEnter is here.
                args.putBoolean("SMART_OTHER_PAGE_ENTER", false);
                args.putBoolean("isAddStock", true);
                openPage("EventManager",
                        "SmartGroupChangeFram", args, false, 0, null);
            }
        });

        // Replaces the action bar contents with the custom view inflated above.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView);

        rootView = LayoutInflater.from(activity).inflate(LayoutRes.smart_add_choose_group_mainlayout, container, false);
        // 选股名称
        chooseNameText = rootView.findViewById(ViewIds.choose_name_txt);
        DisplayUtil.fitText(chooseNameText,
                configProperties.getProperty("SMART_ADD_CHOOSE_STOCK_NAME", "選股名稱"), columnWidth, DisplayUtil.scaleSize(activity, 16));
        // 输入框
        nameEditText = rootView.findViewById(ViewIds.name_to_enternumber);
        String name = "";// 新增选股群组默认"选股群组"+选股群组数量(群组数量读取本地)
        // A new group gets a default name from the stored group count plus one, so a stored 3
        // gives the suffix 4, and an absent key gives 1. An existing saved group keeps
        // existingName.
        if (!savedGroupFlag) {
            PreferenceStore pStore = new PreferenceStore(activity);
            pStore.open();
            if (pStore.contains(SmartSettingsLoader.KEY_GroupCount)) {
                int count = pStore.getInt(SmartSettingsLoader.KEY_GroupCount, 0) + 1;
                name = "選股群組" + count;
            } else {
                name = "選股群組" + "1";
            }
        } else {
            name = existingName;
        }
        nameEditText.setText(name);
        // 默认打开输入框则首先显示软键盘
        InputMethodManager imm2 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard as soon as the name field is set up.
        imm2.showSoftInput(nameEditText, 0);

        nameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setFocusable(true);
                nameEditText.requestFocus();
            }
        });

        // 设置按键监听事件
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and consumes the key; it does not submit.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // 设置焦点监听事件
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard.
                if (!hasFocus) {
                    InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                }
            }
        });

        // 设置EditText能输入的最大长度
        nameEditText.addTextChangedListener(new MaxLengthTextWatcher(20) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The flag is true when the name contains any of "@", ":", ";" or "=". Length is
                // limited to 20 by the superclass watcher.
                if (nameEditText.getText().toString().indexOf("@") == -1 && nameEditText.getText().toString().indexOf(":") == -1 &&
                        nameEditText.getText().toString().indexOf(";") == -1 && nameEditText.getText().toString().indexOf("=") == -1) {
                    hasSpecialChars = false;
                } else {
                    hasSpecialChars = true;
                }
            }
        });

        // 删除图标
        deleteImage = rootView.findViewById(ViewIds.deletecontent_number_imgview);
        deleteImage.setBackgroundResource(DrawableIds.smart_add_newgroup_delete);
        ViewGroup.LayoutParams deleteParams = deleteImage.getLayoutParams();
        // The delete icon is a square a fifth of columnWidth on each side, for example 324 / 5 =
        // 64.
        deleteParams.width = columnWidth / 5;
        deleteParams.height = columnWidth / 5;
        deleteImage.setLayoutParams(deleteParams);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setText("");
                nameEditText.setFocusable(true);
                nameEditText.requestFocus();
            }
        });

        viewPager = rootView.findViewById(ViewIds.add_smartchoose_viewpager);
        // Pages are created by the child fragment manager, which is where getPageFragment looks
        // them up.
        pageAdapter = new TabPagerAdapter(getChildFragmentManager(), tabNameList);
        viewPager.setAdapter(pageAdapter);
        tabLayout = rootView.findViewById(ViewIds.add_new_tabs);
        tabLayout.setSelectedTabIndicatorColor(0xFF00B4FF);
        tabLayout.setBackgroundColor(0xFF1A2125);
        tabLayout.setTabsFromPagerAdapter(pageAdapter);
        // The tab style is applied for currentTab, which may have been restored from saved state.
        tabLayout.refreshTabStyle(activity, currentTab);
        // ViewPager左右滑动的事件，监听到切换时的事件
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            // Syncs the tabs with the pager and pushes data only once a swipe has settled.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                super.onPageScrollStateChanged(position);
                // Stores the scroll state; 0 means idle.
                currentPosition = position;
                // When the pager settles after a selection, message 1 is sent if any ids are
                // chosen and message 4 otherwise, and the tab strip is aligned to currentTab.
                // After an entry flagged by fromIndexFlag, the first settle only clears the flag.
                if (currentPosition == 0 && pendingTabChange) {
                    pendingTabChange = false;
                    if (!fromIndexFlag) {
                        if (chosenIds.equals("")) {
                            messageHandler.sendEmptyMessage(4);
                        } else {
                            messageHandler.sendEmptyMessage(1);
                        }
                        if (selectedTab != null && selectedTab.getPosition() != currentTab) {
                            tabLayout.getTabAt(currentTab).select();
                        }
                        tabLayout.refreshTabStyle(activity, currentTab);
                    } else {
                        fromIndexFlag = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // If the pager is already idle, as with a programmatic page change, the tab is
                // synced here and the pending flag is cleared. Otherwise the work waits for the
                // idle state.
                pendingTabChange = true;
                currentTab = position;
                if (currentPosition == 0) {
                    pendingTabChange = false;
                    if (selectedTab == null || selectedTab.getPosition() != currentTab) {
                        tabLayout.getTabAt(currentTab).select();
                    }
                    tabLayout.refreshTabStyle(activity, currentTab);
                }
            }
        };
        // Selects the restored tab before the custom tab listener is attached, so this selection
        // does not pass through onTabSelected below.
        tabLayout.getTabAt(currentTab).select();
        // Tabs被选着时的事件
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Remembers the tab so the pager listener can tell whether the tab strip already
                // matches currentTab.
                selectedTab = tab;
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        };
        // The tab and pager listeners are attached last, after the initial selection, so setup
        // does not set off their logic.
        tabLayout.setOnTabSelectedListener(tabSelectedListener);

        // Each listener updates the other widget: a tab tap moves the pager, and a pager change
        // selects the tab.
        viewPager.setOnPageChangeListener(pageChangeListener);
        // 底部结果
        bottomLayout = rootView.findViewById(ViewIds.addstock_bottom_sureconfirm);
        bottomLayout.setBackgroundColor(0xbb000000);
        PercentRelativeLayout.LayoutParams bottomParams = (PercentRelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom bar is nine tenths of a screen-height unit, for example 192 * 9 / 10 = 172.
        bottomParams.height = (screenHeightUnit * 9 / 10);

        // 已选
        knowText = rootView.findViewById(ViewIds.addstock_bottom_know);
        DisplayUtil.fitText(knowText,
                configProperties.getProperty("ADD_STOCK_KNOW", "已選"), columnWidth / 3, DisplayUtil.scaleSize(activity, 16));
        // 已选择个数
        chooseCountText = rootView.findViewById(ViewIds.already_choose_condition_count);
        // Both counters start from the current field values, which are 0 until the handler's
        // message 2 runs.
        DisplayUtil.setFitText(chooseCountText,
                Integer.toString(alreadyChooseCount), columnWidth / 2, DisplayUtil.scaleSize(activity, 26), countColor);
        // 个条件
        conditionText = rootView.findViewById(ViewIds.addstock_bottom_codition);
        DisplayUtil.fitText(conditionText,
                configProperties.getProperty("ADD_STOCK_CONDITION", "條件，"), columnWidth * 2 / 3, DisplayUtil.scaleSize(activity, 16));
        // 契合个数
        confirmCountText = rootView.findViewById(ViewIds.already_confirm_condition_count);
        DisplayUtil.setFitText(confirmCountText,
                Integer.toString(matchCount), columnWidth / 2, DisplayUtil.scaleSize(activity, 26), countColor);
        // 档符合
        confirmText = rootView.findViewById(ViewIds.addstock_bottom_confirm);
        DisplayUtil.fitText(confirmText,
                configProperties.getProperty("ADD_STOCK_CONFIRM_TXT", "檔符合"), columnWidth * 2 / 3, DisplayUtil.scaleSize(activity, 16));

        // 完成选择按钮
        DratetoActionBarButton oAffirmButton = rootView.findViewById(ViewIds.choose_new_stock_sure);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Tab belongs to the destroyed view's TabLayout, so the reference is cleared.
        selectedTab = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the server version and time to SmartSettingsLoader before any message handled
        // here reads its settings map.
        SmartSettingsLoader.loadIfNewer(TelegramRequest.serverVersion, TelegramRequest.serverTime);
        // Add mode pushes the current bundle data straight to the page, and edit mode first
        // rebuilds everything from chosenIds through message 3.
        if (addChooseStock) {
            messageHandler.sendEmptyMessage(1);
        } else {
            messageHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here is read back in onCreate when savedInstanceState is not null.
        outState.putInt("recordedAddTab", currentTab);
        outState.putBoolean(actionIsAdd, addChooseStock);
        outState.putBoolean("CustomBoolean", savedGroupFlag);
        outState.putBoolean("OtherPageBol", otherPageEnter);
        outState.putBoolean("FromIndexFlag", fromIndexFlag);
        outState.putString("existOldName", existingName);
        outState.putString("alreadyChooseUid", chosenIds);
        outState.putInt("SaveListPosition", savedGroupCount);
    }
}
