/*
 * Shows the user's smart stock-picking groups (SmartFace items) one per page in a ViewPager and
 * lets the user switch groups, edit them or save them. The action bar shows the current group and
 * switches groups through a sliding view in trade mode, or through arrows and a popup list
 * otherwise. Outside add-stock mode the pager exposes 500 virtual pages per group and starts 250
 * cycles in, so each page index maps to a group by "% m_conditionSet.size()" and swiping wraps
 * around. Saving writes the groups into a preference string of "title:uid@" entries and then
 * publishes that list to the server through Calnodex. Every group change, and every onResume,
 * posts ONCHANGEGROUP_RESPONSE to the handler, which forwards the event to the visible page
 * fragment through onActivityResult.
 */
package com.drateto.function.mtksmart;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.BigPortfolio;
import com.drateto.variable.object.PutRobotPortfolio;
import com.drateto.variable.object.RobotPortfolioItem;
import com.drateto.variable.utility.ActivityHelper;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.SlidingView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the group list, the current virtual page index and the popup and action-bar views that the
 * handler, the listeners and the adapters below all read and write. onCreate must run before
 * onCreateView, because the views are built from the list and flags that onCreate restores.
 */
public class SmartGroupFragment extends BaseFragment2 {
    private static String TAG = SmartGroupFragment.class.getSimpleName();
    /**
     * When true, the preference strings and save slots are written to Log.d.
     */
    private static boolean DEBUG = false; // 是否印log

    //Response Code
    private static final byte ONCREATE_RESPONSE = 0;
    /**
     * These are the two "what" codes for handler: 0 opens the group popup and 1 refreshes the
     * visible page.
     */
    private static final byte ONCHANGEGROUP_RESPONSE = 1;

    //Adapter
    private GroupPagerAdapter mPagerAdapter;

    /* 路由*/
    private boolean isAddStock = false;       		  //新增股票：true  選股：false
    /**
     * Together with isAddStock, this picks the edit button's label and which save path its click
     * takes.
     */
    private boolean isSavedGroup = false;             //已儲存群組：true
    /**
     * This value is only passed on, to every page's arguments and to the "SmartChooseAdd" event
     * bundle.
     */
    private boolean isOtherPageEnter = false;         //外部進入
    /**
     * This value is only read back from the arguments and put into the "SmartChooseAdd" event
     * bundle.
     */
    private boolean isFromIndexEnter = false;         //首頁跳轉過來
    /**
     * Decides in onCreateView whether the bottom menu is enabled.
     */
    private boolean isShowToolbar = false;            //是否要顯示下方的tab

    //主模組
    private View mRootView;

    //actionbar模組
    private View mContentView;                        //主內容view
    private Button mLeftBtn;                          //返回鍵
    private DratetoActionBarButton mEditButton;        //編輯按鈕(改為儲存)

    /**
     * Its adapter is GroupPagerAdapter, whose page indexes are the virtual positions held in
     * mGroupPosition.
     */
    private DratetoViewPager mViewPager;              //單個群組頁面

    //群組模組
    private int mPopupWidth;
    /**
     * Applied to the title only while the popup is open; the dismiss listener sets the title back
     * to white.
     */
    protected int mHighLightColor = 0xFF0C8BCF;    //群組燈燈號
    /**
     * This is a virtual pager index, not a list index. With 4 groups, position 1003 shows group
     * 1003 % 4 = 3.
     */
    protected int mGroupPosition;                  //當前群組position編號
    /**
     * The index in the stored group string that saveGroupData overwrites. Each group change resets
     * it to mGroupPosition % size.
     */
    private int mSaveGroupPosition = 0;              //要儲存的群組編號
    protected ArrayList<SmartFace> m_conditionSet; //群組集合
    /**
     * Set when a page is selected during a drag or settle, so that selectGroup runs once the pager
     * returns to idle.
     */
    private boolean isPageScrolling = false;         //ViewPager是否滑動(Message處理第一次取第一頁資料避免重複)
    /**
     * Holds the last state given to onPageScrollStateChanged, which onPageSelected reads.
     */
    private int mPageScrollState;                    //ViewPager稿動狀態
    /**
     * Read from preferences in onCreateView and checked against the limit of 10 when a new group
     * is added.
     */
    private int mGroupCount = 0;                         //群組總數

    //actionbar模組-股票群組版本
    protected SlidingView mSlidingView; 					  //左滑右滑
    /**
     * The group list anchored under the action bar. It is shown by the ONCREATE_RESPONSE message
     * and closed on item click or on a slide toggle.
     */
    protected ListPopupWindow mGroupLPW;		  //popupwindow內容/位置
    private DratetoTextView mTitle;                   //股票名稱(群組名稱)
    /**
     * Its background switches between the up and down arrow drawables while the popup opens and
     * closes.
     */
    private DratetoActionBarButton mTitleBottom;      //彈出鍵
    /**
     * Reads m_conditionSet on every call, so notifyDataSetChanged before each show is enough to
     * refresh it.
     */
    protected GroupListAdapter mGroupListAdapter;         //popupwindow adapter

    //Action bar-群組版本
    private ImageView mArraowLeft;                   //前一群組(股票)
    /**
     * Both arrows are hidden when there is at most one group.
     */
    private ImageView mArraowRight;                  //後一群組(股票)

    /**
     * Built with the no-argument Looper form, so messages run on the thread that created the
     * fragment. sendMessage queues work, so the popup and page refresh run after the current
     * callback returns.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ONCREATE_RESPONSE://PopupWindow和ActionBar顯示
                    // Refreshing first makes the highlighted row follow the current mGroupPosition
                    // before the popup is shown.
                    mGroupListAdapter.notifyDataSetChanged();
                    if (mGroupLPW != null && mContentView != null) {
                        // The horizontal offset is two thirds of the screen width and the width is
                        // the 3/7 set in onCreateView. On a 1080 px screen that gives an offset of
                        // 720 and a width of 462.
                        mGroupLPW.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(activity) * 2 / 3.0f));
                        mGroupLPW.setWidth(mPopupWidth);
                        mGroupLPW.setAnchorView(mContentView);
                        mGroupLPW.show();

                        // Highlights the title and turns the arrow up while the popup is open;
                        // onDismiss restores both.
                        mTitle.setTextColor(mHighLightColor);
                        mTitle.setText(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
                        mTitleBottom.setBackgroundResource(DrawableIds.bk_icon_arrow_up_solid_5_p);

                        // These calls come after show() because ListPopupWindow only has a
                        // ListView while it is showing. The selection is the list index, so the
                        // rows scroll to the current group.
                        mGroupLPW.getListView().setSelection(mGroupPosition % m_conditionSet.size());
                        mGroupLPW.getListView().setDivider(new ColorDrawable(Color.BLACK)); //設置cell的分隔線
                        mGroupLPW.getListView().setDividerHeight(DisplayUtil.dpToPx(activity, 1)); //設置cell的分隔線
                        mGroupLPW.getListView().setCacheColorHint(Color.TRANSPARENT); //設置cell的快取背景色
                        mGroupLPW.getListView().setPadding(DisplayUtil.dpToPx(activity, 5), 0, DisplayUtil.dpToPx(activity, 5), 0);
                    }
                    break;
                case ONCHANGEGROUP_RESPONSE://通知當前Fragment更新裡面的群組內容
                    if (mPagerAdapter != null) {
                        // Defaults to false, which is also what onResume sends, so the page can
                        // tell a user switch from a resume.
                        boolean isOnChangeGroup = msg.getData().getBoolean("onChangeGroup", false);
                        // findFragmentByTag gives null when no fragment has been created yet for
                        // this virtual index; then nothing is forwarded.
                        if (mPagerAdapter.getFragmentAt(mGroupPosition) != null) {
                            Intent intent = new Intent();
                            intent.putExtra("isOnChangeGroup", isOnChangeGroup);
                            // The result codes 0/0 carry no meaning here; the page reads only the
                            // "isOnChangeGroup" extra.
                            mPagerAdapter.getFragmentAt(mGroupPosition).onActivityResult(0, 0, intent);
                        }
                    }
                    break;
                default:
                    // Unknown codes return false so the Handler's own handleMessage can still run.
                    return false;
            }
            return true;
        }

    });
    /**
     * Maps a popup row (a list index) to a virtual page in the same block of groups, so the pager
     * moves only within the current cycle.
     */
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (m_conditionSet != null) {
                // With 4 groups, mGroupPosition 1001 and row 3 clicked, the target is 1001 - 1 + 3
                // = 1003. Clicking the current group just closes the popup.
                if (mGroupPosition % m_conditionSet.size() != position % m_conditionSet.size()) { //判斷ViewPage位置不一樣
                    mGroupLPW.dismiss();
                    selectGroup(mGroupPosition - mGroupPosition % m_conditionSet.size() + position % m_conditionSet.size());
                } else {
                    mGroupLPW.dismiss();
                }
            } else {
                if (mGroupPosition != position) { //判斷ViewPage位置不一樣
                    mGroupLPW.dismiss();
                    selectGroup(position);
                } else {
                    mGroupLPW.dismiss();
                }
            }
        }

    };

    /**
     * Each page gets its own new SmartGroupPageFragment instance; GroupPagerAdapter.getItem fills
     * its arguments.
     */
    private BaseFragment2 createGroupFragment() {
        return new SmartGroupPageFragment();
    }

    /**
     * Replaces one entry of the stored "title:uid@..." string with the current group and writes it
     * back. For example, "A:1@B:2@" with slot 1 and current group C:3 becomes "A:1@C:3@". When the
     * key is absent, the current group alone is stored, as "C:3@".
     */
    private void saveGroupData() {
        PreferenceStore preference = new PreferenceStore(activity);
        preference.load();
        if (preference.contains(SmartSettingsLoader.KEY_SelfChooseGroup)) {
            String saveGroup = preference.getString(SmartSettingsLoader.KEY_SelfChooseGroup, "");
            if (saveGroup.endsWith("@")) {
                saveGroup.substring(0, saveGroup.length() - 1);
            }
            // String.split drops trailing empty strings, so a value ending in "@" yields no empty
            // last entry.
            String[] entries = saveGroup.split("@");
            if (DEBUG) {
                Log.d(TAG, " groupDataString = " + saveGroup.toString());
                Log.d(TAG, " saveGroupPosition = " + mSaveGroupPosition);
            }
            ArrayList<SmartFace> newSmartFaceList = new ArrayList<>();
            //resume
            for (int i = 0; i < entries.length; i++) {
                // Each entry has to contain ":" so that data[1] exists.
                String[] data = entries[i].split(":");
                SmartFace smartFace = new SmartFace();
                smartFace.grouptitle = data[0];
                smartFace.uniqueId = data[1];
                newSmartFaceList.add(smartFace);
            }
            SmartFace newData = new SmartFace();
            newData.grouptitle = m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle;
            newData.uniqueId = m_conditionSet.get(mGroupPosition % m_conditionSet.size()).uniqueId;
            // mSaveGroupPosition must be below the number of stored entries, or ArrayList.set
            // throws IndexOutOfBoundsException.
            newSmartFaceList.set(mSaveGroupPosition, newData);

            // Every entry, the last one included, gets a trailing "@", which keeps the format that
            // both the reader above and publishRobotPortfolio expect.
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < newSmartFaceList.size(); j++) {
                sb.append(newSmartFaceList.get(j).grouptitle);
                sb.append(":");
                sb.append(newSmartFaceList.get(j).uniqueId);
                sb.append("@");
            }
            if (DEBUG) Log.d(TAG, " newSave = " + sb.toString());
            preference.putString(SmartSettingsLoader.KEY_SelfChooseGroup, sb.toString());
        } else {//first time
            if (m_conditionSet != null) {
                if (m_conditionSet.get(mGroupPosition % m_conditionSet.size()) != null) {
                    String tmpName = m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle;
                    String tmpUid = m_conditionSet.get(mGroupPosition % m_conditionSet.size()).uniqueId;
                    preference.putString(SmartSettingsLoader.KEY_SelfChooseGroup, tmpName + ":" + tmpUid + "@");
                }
            }
        }
    }

    /**
     * Shared by the popup click and the pager's page-change listener. It updates the position, the
     * save slot and both title views, moves the pager, and then queues a refresh with
     * onChangeGroup=true.
     */
    private void selectGroup(int groupPosition) {
        mGroupPosition = groupPosition;
        // Choosing a group also makes it the slot that saveGroupData will overwrite.
        mSaveGroupPosition = mGroupPosition % m_conditionSet.size();
        mSlidingView.setTextName(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
        mTitle.setText(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
        // The page-change listener calls this method too, and it has already set mGroupPosition to
        // the same index before that call.
        mViewPager.setCurrentItem(groupPosition);
        Message message = new Message();
        message.what = ONCHANGEGROUP_RESPONSE;
        Bundle bundle = new Bundle();
        bundle.putBoolean("onChangeGroup", true);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 呼叫app API，通知機器人送策略至server。
     */
    private void publishRobotPortfolio() {
        // Builds the request in steps. It starts from the cached PutRobotPortfolio when one
        // exists, fills in missing rsn and mem, and then rebuilds list from the stored group
        // string.
        Gson gson = new Gson();
        PutRobotPortfolio data;

        // 從快取取PutRobotPortfolio，若沒有則產生新的。
        byte[] cache = ActivityHelper.readRobotPortfolioCache(activity);
        if (cache == null) {
            data = new PutRobotPortfolio();
        } else {
            String content = CacheUtil.bytesToString(cache);
            // The cached bytes are the JSON form of PutRobotPortfolio, so Gson maps them back onto
            // the same class.
            data = gson.fromJson(content, PutRobotPortfolio.class);
        }

        // 將PutRobotPortfolio.rsn填入，撈不到就給固定14個0字串。
        if (data.rsn == null || data.rsn.length() == 0) {
            data.rsn = "00000000000000";
        }

        // 將PutRobotPortfolio.mem填入，優先從global variable撈，撈不到從快取撈。
        if (data.mem == null || data.mem.length() == 0) {
            if (CommonInfo.mem != null) {
                data.mem = CommonInfo.mem;
            } else {
                // This path uses the portfolio cache only when CommonInfo.mem is null.
                String content = CacheUtil.bytesToString(ActivityHelper.readPortfolioCache(activity));
                BigPortfolio portfolio = gson.fromJson(content, BigPortfolio.class);
                data.mem = portfolio.portfolio.mem;
            }
        }

        PreferenceStore preference = new PreferenceStore(activity);
        preference.load();

        // 從SharedPreferences撈取群組填入PutRobotPortfolio.list，並送出。
        if (preference.contains(SmartSettingsLoader.KEY_SelfChooseGroup)) {
            String saveGroup = preference.getString(SmartSettingsLoader.KEY_SelfChooseGroup, "");
            if (saveGroup.endsWith("@")) {
                // Taking off the final "@" means the split below works on "A:1@B:2" and gives the
                // entries A:1 and B:2. Each becomes a RobotPortfolioItem with name "A" and c "1",
                // and so on.
                saveGroup = saveGroup.substring(0, saveGroup.length() - 1); // remove the last "@"
            }
            // If the stored value is empty, list keeps whatever the cached request held; the
            // request is sent anyway.
            if (saveGroup != null && !saveGroup.equals("")) {
                String[] items = saveGroup.split("@");
                // A new array replaces any list that came from the cache, so the request matches
                // the preference string exactly.
                data.list = new RobotPortfolioItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    String[] item = items[i].split(":");
                    RobotPortfolioItem robotPortfolioItem = new RobotPortfolioItem();
                    robotPortfolioItem.name = item[0];
                    robotPortfolioItem.c = item[1];
                    data.list[i] = robotPortfolioItem;
                }
            }

            // The request is sent only when the group key exists in preferences; otherwise nothing
            // is sent.
            Calnodex.setRobotPortfolio(gson.toJson(data),
                    new TelegramCallback() {
                        @Override
                        public void callback(Response response) {
                            // The response text is parsed only to read "code". The code "00000"
                            // returns at once, any other code falls through, and a JSONException
                            // is swallowed, so none of these shows anything to the user.
                            try {
                                JSONObject jsonObject = new JSONObject(response.text);
                                if (jsonObject.getString("code").equals("00000")) {
                                    return;
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void callbackTimeout() {
                            ToastUtil.showMessage(activity,
                                    CommonUtility.loadMessageProperties(activity)
                                            .getProperty("ERROR_PUBLISH_TIMEOUT"));
                        }
                    });
        }
    }

    /**
     * The limit size * 500 - 1 is the last virtual page. With 4 groups, this stops at 1999.
     */
    protected void showNextGroup() {
        if (mGroupPosition < m_conditionSet.size() * 500 - 1) {
            mGroupPosition++;
            // Moving to a new page also makes its group the save slot, as selectGroup does.
            mSaveGroupPosition = mGroupPosition%m_conditionSet.size();
            mViewPager.setCurrentItem(mGroupPosition);
            //刷新数据
            mSlidingView.setTextName(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
            mTitle.setText(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
            // A new Message is built for each call because a Message can be queued only once;
            // onChangeGroup=true marks a user switch.
            Message message = new Message();
            message.what=ONCHANGEGROUP_RESPONSE;
            Bundle bundle = new Bundle();
            bundle.putBoolean("onChangeGroup", true);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Stops at virtual page 0; in arrow mode that takes about 250 full cycles of presses from the
     * start position.
     */
    protected void showPreviousGroup() {
        if (mGroupPosition > 0) {
            mGroupPosition--;
            mSaveGroupPosition = mGroupPosition%m_conditionSet.size();
            mViewPager.setCurrentItem(mGroupPosition);
            //更新数据
            mSlidingView.setTextName(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
            mTitle.setText(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
            Message message = new Message();
            message.what=ONCHANGEGROUP_RESPONSE;
            Bundle bundle = new Bundle();
            bundle.putBoolean("onChangeGroup", true);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.languageProperties = CommonUtility.loadMessageProperties(activity);
        this.configProperties = CommonUtility.getConfigProperties(activity);

        if (savedInstanceState == null) {
            try {
                // "SmartEditPosition" is a list index. onCreateView then moves it into the middle
                // of the virtual range. Any exception is printed, and the fields keep their
                // defaults.
                m_conditionSet = fragmentArgs.getParcelableArrayList("SmartEditConditionList");
                mGroupPosition = fragmentArgs.getInt("SmartEditPosition", 0);
                isAddStock = fragmentArgs.getBoolean("isAddStock", false);
                // The containsKey checks keep a missing key from overwriting a default.
                if (fragmentArgs.containsKey("SMART_SAVED_GROUP_BOL")) {
                    isSavedGroup = fragmentArgs.getBoolean("SMART_SAVED_GROUP_BOL", false);
                }
                if (fragmentArgs.containsKey("SMART_SAVED_GROUP_COUNT")) {
                    mSaveGroupPosition = fragmentArgs.getInt("SMART_SAVED_GROUP_COUNT", 0);
                }
                if (fragmentArgs.containsKey("SMART_OTHER_PAGE_ENTER")) {
                    isOtherPageEnter = fragmentArgs.getBoolean("SMART_OTHER_PAGE_ENTER", false);
                }
                if (fragmentArgs.containsKey("SMART_FROM_INDEX_ENTER")) {
                    isFromIndexEnter = fragmentArgs.getBoolean("SMART_FROM_INDEX_ENTER", false);
                }
                if (fragmentArgs.containsKey("SMART_IS_SHOW_TOOLBAR")) {
                    isShowToolbar = fragmentArgs.getBoolean("SMART_IS_SHOW_TOOLBAR", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only the group list, position, add-stock flag, saved-group flag and save slot
            // survive recreation. isOtherPageEnter, isFromIndexEnter and isShowToolbar fall back
            // to their defaults.
            m_conditionSet = savedInstanceState.getParcelableArrayList("ItemSet");
            mGroupPosition = savedInstanceState.getInt("ItemPosition");
            isAddStock = savedInstanceState.getBoolean("isAddStock");
            isSavedGroup = savedInstanceState.getBoolean("isSavedGroup", false);
            mSaveGroupPosition = savedInstanceState.getInt("SaveGroupPosition", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceStore preference = new PreferenceStore(activity);
        preference.load();
        // The bottom menu is set up every time and only enabled when the caller asked for the
        // toolbar.
        progressDialogHelper.setBottomMenu();
        if (isShowToolbar) {
            progressDialogHelper.setBottomMenuEnable(true);
        } else {
            progressDialogHelper.setBottomMenuEnable(false);
        }
        //popup window
        mPopupWidth = (int) (DisplayUtil.getScreenWidth(activity) * 3 / 7.0f);
        //取得現階段群組總數
        mGroupCount = preference.getInt(SmartSettingsLoader.KEY_GroupCount, 0);

        /********************************************* ActionBar內容Start *******************************************************/
        //1.設置視圖
        mContentView = LayoutInflater.from(activity).inflate(LayoutRes.actionbar_condition_content_layout, null);
        // This single call sets the colour of the whole custom action-bar view.
        StockDetailHelper.setActionbarColor(mContentView); //設置actionbar顏色

        //2.1 返回按鈕
        mLeftBtn = mContentView.findViewById(ViewIds.actionbar_left);
        ((IVariableFunction) activity).setActionbarBack(mLeftBtn);
        // A fixed content description gives the back button an accessible label.
        mLeftBtn.setContentDescription("BtnBack");
        // When the back stack is empty, the app goes to the "Menu" page with Back=false. Otherwise
        // it pops one entry.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //返回鍵->首頁已儲存條件選股
                if ((getFragmentManager().getBackStackEntryCount() == 0)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Back", false);
                    switchToPage("Menu", bundle);
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        //2.2中間尾隨按鈕設定 ("新增股票頁" 用儲存 ; "已儲存群組頁"用編輯 ; "選股頁"用進階篩選)
        mEditButton = mContentView.findViewById(ViewIds.actionbar_smart_condition_edit);

        // The third argument of each getProperty call is the label used when the property file has
        // no such key.
        if (isAddStock) {
            mEditButton.setText(languageProperties.getProperty("SMART_EDIT_SELFCHOOSE_CONDITION_BTN_TEXT", "儲存"));
            //塗白文字顏色
            mEditButton.setBackgroundResource(DrawableIds.smart_actionbar_bg_default_res);
            mEditButton.setTextColor(Color.WHITE);
        } else {
            if (isSavedGroup) {
                mEditButton.setText(languageProperties.getProperty("SMART_EDIT_CONDITION_BTN_TEXT", "編輯"));
                mEditButton.setTextColor(Color.WHITE);
            } else {
                mEditButton.setText(languageProperties.getProperty("SMART_EDIT_OTHER_CONDITION_BTN_TEXT", "進階篩選"));
            }
        }

        // There are three paths. Adding a new group prepends it, subject to the limit of 10.
        // Saving from a saved group replaces its slot. Otherwise an event is sent to open the
        // advanced filter.
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //編輯條件頁面如果群組條件已滿
                //儲存條件頁面則是儲存已儲存群組跳過
                if (isAddStock) {
                    if (!isSavedGroup) {//當新增
                        // The count comes from the preference read when the view was created, so
                        // groups saved later in this view's lifetime are not counted.
                        if (mGroupCount >= 10) {
                            DialogFactory.createMessageDialog(activity, CommonUtility.loadMessageProperties(activity).getProperty("SMART_LIMIT_OF_GROUP_COUNT", "自訂已達上限組數10組"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                        } else {
                            PreferenceStore preference = new PreferenceStore(activity);
                            preference.load();
                            if (preference.contains(SmartSettingsLoader.KEY_SelfChooseGroup)) {
                                String saveGroup = preference.getString(SmartSettingsLoader.KEY_SelfChooseGroup, "");
                                // The new group is put in front of the stored list. With "A:1@"
                                // stored and current group B:2, the value becomes "B:2@A:1@".
                                StringBuilder sb = new StringBuilder();
                                sb.append(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
                                sb.append(":");
                                sb.append(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).uniqueId);
                                sb.append("@");
                                sb.append(saveGroup);
                                if (DEBUG) Log.d(TAG, sb.toString());
                                preference.putString(SmartSettingsLoader.KEY_SelfChooseGroup, sb.toString());
                            } else {//first time
                                if (m_conditionSet != null) {
                                    if (m_conditionSet.get(mGroupPosition % m_conditionSet.size()) != null) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
                                        sb.append(":");
                                        sb.append(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).uniqueId);
                                        sb.append("@");
                                        if (DEBUG) Log.d(TAG, " empty to one" + sb.toString());
                                        preference.putString(SmartSettingsLoader.KEY_SelfChooseGroup, sb.toString());
                                    }
                                }
                            }
                            // publishRobotPortfolio reads the preference key that was just
                            // written, so the write has to come first.
                            publishRobotPortfolio();
                            SmartSettingsLoader.loaded = true; //必須要先存入preference，才能重設群組
                            // popBackStack with the flag 0 removes the entries above
                            // "SMART_HOME_PAGE" and leaves that entry on top.
                            getFragmentManager().popBackStack(
                                    "SMART_HOME_PAGE",
                                    0);
                        }
                    } else {//當已儲存群組
                        // This path skips the 10-group limit because it replaces an existing entry
                        // and the count does not change.
                        saveGroupData();
                        publishRobotPortfolio();
                        SmartSettingsLoader.loaded = true; //必須要先存入preference，才能重設群組
                        getFragmentManager().popBackStack(
                                "SMART_HOME_PAGE",
                                0);
                    }

                } else {
                    // The event bundle carries the current group's list index, title and uid plus
                    // the entry flags. If there is no list, only CHOOSE_ADD_FLAG=false is sent.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(SmartKeys.CHOOSE_ADD_FLAG, false);
                    if (m_conditionSet != null) {
                        if (m_conditionSet.get(mGroupPosition % m_conditionSet.size()) != null) {
                            bundle.putInt("SMART_SAVED_GROUP_COUNT", mGroupPosition % m_conditionSet.size());
                            bundle.putBoolean("SMART_SAVED_GROUP_BOL", isSavedGroup);
                            bundle.putBoolean("SMART_OTHER_PAGE_ENTER", isOtherPageEnter);
                            bundle.putBoolean("SMART_FROM_INDEX_ENTER", isFromIndexEnter);
                            bundle.putString("existOldName", m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
                            bundle.putString("alreadyChooseUid", m_conditionSet.get(mGroupPosition % m_conditionSet.size()).uniqueId);
                        }
                    }
                    sendEvent("EventManager", "SmartChooseAdd", bundle, false, 0, null);
                }
            }
        });
        //3.1 中間群組
        mSlidingView = (SlidingView) mContentView.findViewWithTag("SlidingView");
        // These views exist in both modes; which ones are visible depends on the branch below.
        mTitle = mContentView.findViewById(ViewIds.actionbar_title);
        mTitleBottom = mContentView.findViewById(ViewIds.title_Bottom);
        mArraowLeft = mContentView.findViewById(ViewIds.title_left);
        mArraowRight = mContentView.findViewById(ViewIds.title_right);

        //3.2 交易版：左右滑動切換群組
        if (CommonInfo.isTrade && CommonInfo.productType != 100005) {
            if (m_conditionSet != null) {
                mSlidingView.setTextName(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
            }
            ((View) mTitle.getParent()).setVisibility(View.GONE);
            mContentView.findViewById(ViewIds.left_root).setVisibility(View.GONE);
            mContentView.findViewById(ViewIds.right_root).setVisibility(View.GONE);
            // Sliding is only enabled when there is more than one group.
            mSlidingView.setEnableSliding((m_conditionSet.size() > 1));
            mSlidingView.setOnSlidingViewListener(new SlidingView.OnSlidingViewListener() {
                @Override
                public void onSlidingChanged(boolean toggle) {
                    // Opening the slide queues ONCREATE_RESPONSE to show the popup, and closing it
                    // dismisses the popup. Any exception from dismiss is printed and ignored.
                    if (toggle) { //展开groupList
                        handler.sendEmptyMessage(ONCREATE_RESPONSE);
                    } else {
                        try {
                            mGroupLPW.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onSlidePrevious() {
                    showPreviousGroup();
                }
                @Override
                public void onSlideNext() {
                    showNextGroup();
                }
            });
        }
        //3.3 其他版本：箭頭切換群組
        else {
            // Arrow mode fixes the title to a third of the screen width, centred, in white.
            mSlidingView.setVisibility(View.GONE);
            mTitle.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 3; //設置長度
            mTitle.setTextSize(activity.getResources().getDimensionPixelSize(DimenRes.actionbar_stock_name_text_size));
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setTextColor(Color.WHITE);
            mTitle.setText(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);

            //PopupList (減號縮小)
            mTitleBottom.getLayoutParams().height = mTitleBottom.getLayoutParams().width = DisplayUtil.dpToPx(activity, 8);
            // The down arrow marks that the title opens the popup; the handler swaps in the up
            // arrow while the popup is open.
            mTitleBottom.setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);

            // Arraow Left & Rigth
            if (m_conditionSet == null || m_conditionSet.size() <= 1) {
                mArraowLeft.setVisibility(View.GONE);
                mArraowRight.setVisibility(View.GONE);
                mTitleBottom.setVisibility(View.GONE);
            } else {
                // Both arrows are 20 dp wide.
                int margin = DisplayUtil.dpToPx(activity, 20);
                mArraowLeft.getLayoutParams().width = mArraowRight.getLayoutParams().width = margin;
                // 前一個
                mArraowLeft.setImageResource(DrawableIds.bk_icon_arrow_left_solid_20_n);
                mArraowLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPreviousGroup();
                    }
                });

                // 後一個
                mArraowRight.setImageResource(DrawableIds.bk_icon_arrow_right_solid_20_n);
                mArraowRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextGroup();
                    }
                });
                // The areas around the arrows respond the same way, giving larger tap targets for
                // previous and next.
                mContentView.findViewById(ViewIds.left_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPreviousGroup();
                    }
                });
                mContentView.findViewById(ViewIds.right_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextGroup();
                    }
                });
                // A tap on the title goes through the handler, like the sliding toggle, to open
                // the popup.
                mTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(ONCREATE_RESPONSE);
                    }
                });
            }
        }

        //4.0 popupwindow內容 Start
        mGroupLPW = new ListPopupWindow(activity);
        // The adapter reads the fragment's m_conditionSet on each call.
        mGroupListAdapter = new GroupListAdapter();
        mGroupListAdapter.setData(m_conditionSet);
        mGroupLPW.setAdapter(mGroupListAdapter);
        // As a modal popup, it takes touch input itself, so a touch outside closes it instead of
        // reaching the views below.
        mGroupLPW.setModal(true);
        mGroupLPW.setOnItemClickListener(itemClickListener);
        // Undoes what ONCREATE_RESPONSE set: the title colour, its text and the up arrow. It also
        // resets the sliding view so its toggle matches the closed popup.
        mGroupLPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSlidingView.reset();
                mTitle.setTextColor(Color.WHITE);
                mTitle.setText(m_conditionSet.get(mGroupPosition % m_conditionSet.size()).grouptitle);
                mTitleBottom.setBackgroundResource(DrawableIds.bk_icon_arrow_down_solid_5_p);
            }
        });
        // The ARGB value has alpha 0xF0, which gives a nearly opaque dark background.
        ColorDrawable cd = new ColorDrawable(0xF0505050);
        mGroupLPW.setBackgroundDrawable(cd);//采用半透明背景色

        //5. 設置actionbar (16: 顯示自訂view)
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(mContentView);
        /********************************************* ActionBar內容End *******************************************************/
        //6. 主模組
        mRootView = LayoutInflater.from(activity).inflate(LayoutRes.main_smart_group_framlayout, container, false);
        // The pager's view id is also part of the fragment tags that getFragmentAt looks up.
        mViewPager = mRootView.findViewById(ViewIds.contentfram_smart_viewpager);
        // The pages are child fragments, so getFragmentAt has to search the child FragmentManager.
        mPagerAdapter = new GroupPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Moving 250 cycles in lets the user swipe backwards at once. With 4 groups and a start
        // index of 2, the pager opens at 1002, and 1002 % 4 is still 2. Add-stock mode has one
        // page per group and no offset.
        if (!isAddStock) {
            mGroupPosition += (m_conditionSet.size() * 250);
        }
        mViewPager.setCurrentItem(mGroupPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { //頁數滑動
                isPageScrolling = true;
                mGroupPosition = position;
                //Page在onPageScrollStateChanged會被呼叫兩次且會先跟PAGER_SCROLL_STATE_IDLE一起被需叫一次，
                /**故當Page滑動的時候記錄當前的狀態，並且初始化第一次滑動的狀況**/
                if (mPageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    isPageScrolling = false;
                    selectGroup(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) { //判斷ViewPager状态
                // Recording the state here is what onPageSelected checks to decide whether to
                // defer.
                mPageScrollState = state;
                //如果Page正在滑動且滑動第一個頁面
                if (state == ViewPager.SCROLL_STATE_IDLE && isPageScrolling) {
                    isPageScrolling = false;
                    selectGroup(mGroupPosition);
                }
            }
        });
        return mRootView;
    }

    /**
     * This only calls through to super; the action bar and popup objects stay referenced by the
     * fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are reloaded only when the server version and time are newer, and this happens
        // before the page refresh is queued.
        SmartSettingsLoader.loadIfNewer(TelegramRequest.serverVersion, TelegramRequest.serverTime);
        Message message = new Message();
        message.what = ONCHANGEGROUP_RESPONSE;
        Bundle bundle = new Bundle();
        // false tells the page that this refresh comes from a resume, not a group switch.
        bundle.putBoolean("onChangeGroup", false);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Saves the keys that onCreate reads back after recreation; mGroupPosition is stored as a
     * virtual index.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) { //保存狀態
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("ItemSet", m_conditionSet);
        outState.putInt("ItemPosition", mGroupPosition);
        outState.putBoolean("isAddStock", isAddStock);
        outState.putBoolean("isSavedGroup", isSavedGroup);
        outState.putInt("SaveGroupPosition", mSaveGroupPosition);
    }

    //------------------- PageFragment -------------------
    private class GroupPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept so that getFragmentAt can look pages up by their tags.
         */
        private FragmentManager fragmentManager;

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        /**
         * Add-stock mode shows one page per group. Otherwise there are 500 virtual pages per
         * group, 2000 for 4 groups. A null list gives no pages.
         */
        @Override
        public int getCount() { //總共頁數
            if (isAddStock) {
                return m_conditionSet == null ? 0 : m_conditionSet.size();
            }
            return m_conditionSet == null ? 0 : (m_conditionSet.size() * 500);
        }

        /**
         * Pages whose indexes are equal modulo the list size show the same group: with 4 groups,
         * pages 2, 6 and 1002 all get group 2.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment2 fragment = createGroupFragment();
            Bundle arg = new Bundle();
            arg.putBoolean("SMART_OTHER_PAGE_ENTER", isOtherPageEnter);
            if (m_conditionSet != null) {
                arg.putParcelable("SmartItem", m_conditionSet.get(position % m_conditionSet.size()));
            }
            fragment.setArguments(arg);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed when notifyDataSetChanged is called, so the pager
            // removes and re-instantiates each one.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * FragmentPagerAdapter tags each page "android:switcher:<viewId>:<itemId>", and the
         * default item id is the position. Page 1002 is therefore found as
         * "android:switcher:<id>:1002"; if it was never created, the result is null.
         */
        public BaseFragment2 getFragmentAt(int position) {
            return (BaseFragment2) fragmentManager.findFragmentByTag(
                    "android:switcher:" + ViewIds.contentfram_smart_viewpager + ":" + position);
        }

    }
    //------------------- End PageFragment -------------------

    //------------------- PopupList Content -------------------
    protected class GroupListAdapter extends BaseAdapter {
        public void setData(ArrayList<SmartFace> m_conditionSet) {
        }

        @Override
        public int getCount() {
            // The popup rows are real list indexes, one per group, with no virtual repetition.
            return m_conditionSet == null ? 0 : m_conditionSet.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read directly by list index; the mapping to pages happens in
            // itemClickListener.
            return m_conditionSet == null ? null : m_conditionSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A row is inflated and styled once, with its pressed background, left-aligned text and 48
         * dp height, and its holder is stored in the tag. Reused views skip straight to setting
         * the text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ItemViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.smart_list_title_popup, parent, false);
                convertView.setBackgroundDrawable(SmartGroupFragment.this.getResources().getDrawable(
                        DrawableIds.popupwindow_listview_pressdrawable));
                itemHolder.titleView = ((TextView) convertView.findViewWithTag("TextName"));
                itemHolder.titleView.setTextSize(DisplayUtil.dpToPx(activity, 16));
                itemHolder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemViewHolder) convertView.getTag();

            }
            if (m_conditionSet != null) {
                // The row for the current group, mGroupPosition modulo the size, gets the
                // highlight colour; every other row uses the grey one. Both are fitted to the
                // popup width at 14 dp.
                if (position == mGroupPosition % m_conditionSet.size()) {
                    DisplayUtil.setFitText(itemHolder.titleView,
                            m_conditionSet.get(position).grouptitle, mPopupWidth,
                            DisplayUtil.dpToPx(activity, 14), 0xFFEADB22);
                } else {
                    DisplayUtil.setFitText(itemHolder.titleView,
                            m_conditionSet.get(position).grouptitle, mPopupWidth,
                            DisplayUtil.dpToPx(activity, 14), 0xFFD3D4D4);
                }
            }
            return convertView;
        }

        /**
         * Caches the title TextView so that recycled rows don't call findViewWithTag again.
         */
        private class ItemViewHolder {
            TextView titleView;
        }
    }
}
