package com.drateto.function;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.ScrollerCompat;
import app.calnodex.NetworkManager;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.sound.StockSoundPlayer;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.video.VideoPlayerManager;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.DiagramSmallNC;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextViewSimple;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.MultipleOrientationSlidingDrawer;

import java.util.ArrayList;

public class FinanceListFragment extends BaseFragment2 {

    private View rootView;
    private ArrayList<STKItem> stockItems;
    private Bundle arguments;
    private Bundle stockBundle;
    private Bundle positionBundle;
    private LinearLayout headerLayout;
    private FinanceDataLayout dataLayout;
    private Bundle deletedBundle;

    private int columnWidth;
    private boolean columnsVisible = true;
    private boolean errorHidden = false;
    private boolean isMarket0502 = false;
    private boolean isMarket0504 = false;
    private boolean pullDownEnabled = false;
    private boolean crossExchangeEnabled = false;
    private int firstVisible = 0;
    private int scrollYTop = 0;
    private int mode = 0;
    String[] customTabKeys;
    private boolean isHidden = false;
    private MessageDialog dataListView;
    private boolean isProcessing = true;
    private int mode2 = 0;
    private String sortColumn;
    private String[] columnKeys;
    private int textColor;
    private String currentKey;
    private Boolean columnEditing = Boolean.FALSE;
    private String sortKey;
    private boolean keepQuoteAlive = false;
    private boolean animateFlash = true;
    private String groupId;
    private boolean dataReady = false;
    private int columnThreeIndex = 2;
    private ExpandableListView listView;
    int groupIndex = 0;
    private ArrayList<STKItem> allItems;
    private CategoryExpandableAdapter listAdapter;
    private int lastPushIndex = 0;
    private String[] internationalTabCodes;
    private FinanceListExpanableListView listView2;
    private StockSoundPlayer customListStore;

    private String[] internationalTabNames;
    private String savedShowList;
    private String extraKey;
    private boolean isMarket0501 = false;
    View headerView;
    private int retryCount = 0;
    private boolean isVisible = true;
    private int focusPosition = 0;
    private int count = 0;
    private int pageCount = 0;
    private int len = 0;
    private int startIndex = 0;
    private boolean hasSmallNc = false;
    private String[] columnNames;
    String[][] columnValues;
    String[] hotCodes = null;
    String[] sortKeys = null;
    private String[] filterNames;
    private boolean isBackground = false;
    private ArrayList<NCData> ncDataList;
    private String[] itemKeys;
    private String[] cachedItemCodes;
    private String internationalGroupCode = null;

    Bundle groupNames;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private ScrollerCompat scroller;

    private Handler dataHandler = new DataHandler(this);
    private Handler itemHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any message sent to this handler must carry an STKItem in obj; the cast fails for
            // any other object.
            STKItem item = (STKItem) message.obj;
            updateStockItem(item);
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreatingView = true;
        super.onCreateView(inflater, container, savedInstanceState);
        isMarket0502 = false;
        columnKeys = StockItemUtil.getColumnKeys(activity, 1);

        // Leaving column editing restores the default third-column index of 2.
        if (columnEditing) {
            columnEditing = Boolean.FALSE;
            columnThreeIndex = 2;
        }

        hasSmallNc = false;
        String[] keys = columnKeys;
        for (String key : keys) {
            // The flag is set when any column key equals SMALL_NC. It is reset to false first so a
            // previous layout does not carry over.
            if (key.equals("SMALL_NC")) {
                hasSmallNc = true;
            }
        }
        functionHelper.setBottomMenu();
        functionHelper.setBottomMenuEnable(true);

        if (fragmentArgs.getBoolean("Internation", false)) {
            internationalTabCodes = appConfig.getProperty("INTERNATIONAL_Code").split(",");
            internationalTabNames = appConfig.getProperty("INTERNATIONAL_Name").split(",");
            appConfig.getProperty("INTERNATIONAL_Code").split(",");
            // lastPushIndex indexes both INTERNATIONAL_Code and INTERNATIONAL_Name, so the two
            // lists must have the same length and the index must stay in range.
            fragmentArgs.putString("MarketType", internationalTabCodes[lastPushIndex]);
            fragmentArgs.putString("FunctionName", internationalTabNames[lastPushIndex]);
            // The three checks set isMarket0502, isMarket0504 and isMarket0501, which pick the
            // preference keys used further down. Only the 0502 and 0504 flags are cleared here
            // when the code does not match.
            if (internationalTabCodes[lastPushIndex].equals("0502")) {
                isMarket0502 = true;
                internationalGroupCode = "0502";
            } else {
                isMarket0502 = false;
            }

            if (internationalTabCodes[lastPushIndex].equals("0504")) {
                isMarket0504 = true;
                internationalGroupCode = "0504";
            } else {
                isMarket0504 = false;
            }

            if (internationalTabCodes[lastPushIndex].equals("0501")) {
                isMarket0501 = true;
                internationalGroupCode = "0501";
            }
        }

        // Each column is a quarter of the screen. On a 1080 px screen this gives 270 px, a 1080 px
        // header, and a 67 px square progress bar.
        columnWidth = (int)(DisplayUtil.getScreenWidth(activity) / 4.0F);
        headerView = inflater.inflate(LayoutRes2.fragment_finance_list_manager_v3, container, false);
        headerView.findViewById(IdRes2.finance_list_manager_main_layout).getLayoutParams().width = (int)DisplayUtil.getScreenWidth(activity);
        RelativeLayout maintabLayout = null;
        headerView.setBackgroundColor(Color.BLACK);
        maintabLayout = (RelativeLayout)headerView.findViewById(IdRes2.finance_list_manager_main_body);
        headerLayout = (LinearLayout)headerView.findViewById(IdRes2.finance_list_manager_header);
        // The header is one eighth of the screen height, for example 240 px on a 1920 px screen.
        headerLayout.getLayoutParams().height = (int)(DisplayUtil.getScreenHeight(activity) / 8.0F);
        headerLayout.getLayoutParams().width = columnWidth * 4;
        ProgressBar progressBar = (ProgressBar)headerLayout.findViewById(IdRes2.finance_list_maamger_header_progressbar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
        layoutParams.width = columnWidth / 4;
        layoutParams.height = columnWidth / 4;
        progressBar.setLayoutParams(layoutParams);

        TextView alterTextView = (TextView)headerLayout.findViewById(IdRes2.finance_list_maamger_header_text);

        DisplayUtil.setAutoFitText(alterTextView, languageProperties.getProperty("PULL_REFRESH_HEADER_PULL_TO_UPDATE", "下拉可刷新"), columnWidth * 2, DisplayUtil.toPixel(activity, 14));

        if (fragmentArgs.getBoolean("Custom", false)) {
            // IS_CUSTOM stays true while the custom list is shown. onDestroyView sets it back to
            // false.
            AppConfig.AppPreferences.putBoolean("IS_CUSTOM", true);
            loadGroupData();
            groupNames = CustomListUtil.getGroupNames(activity, EnumSet.CustomListType.ALL);
            ArrayList<String> groupListArr = CustomListUtil.getGroupIds(activity, EnumSet.CustomListType.ALL);
            customTabKeys = (String[])groupListArr.toArray(new String[groupListArr.size()]);

            StockSoundPlayer soundPlayer = customListStore;
            if (soundPlayer != null) {
                soundPlayer.start2();
            }
        } else {

            // A 0502 market takes precedence, then 0501, then 0504. Each market reads its own pair
            // of preference keys. When a key has no saved value, columnNames and filterNames keep
            // whatever they held before.
            if (!isMarket0502) {
                if (!isMarket0501) {
                    if (isMarket0504) {

                        sortKey = PreferenceUtil.loadString(activity, "CUSTOMERINTERNATIONLIST0504");
                        savedShowList = PreferenceUtil.loadString(activity, "SHOWINTERNATIONLIST0504");
                        if (sortKey != null) {
                            columnNames = sortKey.split(",");
                        }

                        if (savedShowList != null) {
                            filterNames = savedShowList.split(",");
                        }
                    }
                } else {

                    sortKey = PreferenceUtil.loadString(activity, "CUSTOMERINTERNATIONLIST0501");
                    savedShowList = PreferenceUtil.loadString(activity, "SHOWINTERNATIONLIST0501");
                    if (sortKey != null) {
                        columnNames = sortKey.split(",");
                    }

                    if (savedShowList != null) {
                        filterNames = savedShowList.split(",");
                    }
                }
            } else {

                sortKey = PreferenceUtil.loadString(activity, "CUSTOMERINTERNATIONLIST");
                savedShowList = PreferenceUtil.loadString(activity, "SHOWINTERNATIONLIST");
                if (sortKey != null) {
                    columnNames = sortKey.split(",");
                }

                if (savedShowList != null) {
                    filterNames = savedShowList.split(",");
                }
            }

            // The list is kept across view recreation and emptied here, so old quotes never mix
            // with the new market.
            if (stockItems == null) {
                stockItems = new ArrayList();
            }

            if (stockItems.size() > 0) {
                stockItems.clear();
            }

            String crossExchangeSwitch;
            // getString is tried first. If it throws, the raw value is read and cast to String.
            if (fragmentArgs.containsKey("MarketType")) {
                try {
                    currentKey = fragmentArgs.getString("MarketType");
                } catch (Exception e) {
                    currentKey = (String)fragmentArgs.get("MarketType");
                }
            }

            if (fragmentArgs.containsKey("isOverSea")) {
                fragmentArgs.getBoolean("isOverSea");
            }

            try {
                crossExchangeSwitch = (String)appConfig.get("CROSS_EXCHANGE_DEFAULT_SWITCH");
            } catch (Exception e) {
                crossExchangeSwitch = appConfig.getProperty("CROSS_EXCHANGE_DEFAULT_SWITCH", "false");
            }

            // A missing setting turns cross-exchange off. parseBoolean also returns false for any
            // text other than "true", ignoring case.
            if (crossExchangeSwitch == null) {
                crossExchangeEnabled = false;
            } else {
                crossExchangeEnabled = Boolean.parseBoolean(crossExchangeSwitch);
            }

            functionHelper.showProgressDialog();

        }
        // Boolean.parseBoolean returns false for null or unrecognised text instead of throwing, so
        // a missing setting disables the name flashing.
        String flashSetting = PreferenceUtil.loadString(activity, "FlashingItemNameSetting");

        try {
            animateFlash = Boolean.parseBoolean(flashSetting);
        } catch (Exception e) {
            animateFlash = false;
        }

        initTabs();
        setupActionBar(inflater, container);
        initLeftButton();
        initTitleLayout();
        initHeader();
        // The list view and its dialog are built only while listView is null. When the view is
        // recreated in the same fragment instance, the existing list is reused.
        if (fragmentArgs.getBoolean("Custom", false) && listView == null) {
            listView = new ExpandableListView(activity);
            listAdapter = new CategoryExpandableAdapter();
            listView.setGroupIndicator(null);
            listView.setOnGroupClickListener(groupClickListener);
            listView.setCacheColorHint(0);
            listView.setOnGroupExpandListener(null);
            listView.setOnChildClickListener(childClickListener);
            Drawable drawable = new ColorDrawable(Color.LTGRAY);
            listView.setChildDivider(drawable);
            listView.setAdapter(listAdapter);
            listView.setBackgroundColor(Color.WHITE);
            if (dataListView == null) {
                MessageDialog.DialogBuilder mBuilder = DialogFactory.Builders.create(activity);
                mBuilder.setView(listView);
                mBuilder.setNegativeButton(languageProperties.getProperty("BACK", ""), null);
                dataListView = (MessageDialog) mBuilder.create();
            }
        }

        if (CommonInfo.prodID.equalsIgnoreCase("MTK") && fragmentArgs.getBoolean("Custom") && CommonInfo.VideoShow) {
            VideoPlayerManager.getInstance().prepare(activity);
        }

        ((FinanceRowLayout)headerView.findViewById(IdRes2.finance_list_manager_main_title))
                .scrollTo(errorHidden ? 0 : (int)(DisplayUtil.getScreenWidth(activity) * 3.0F / 4.0F), 0);
        // When isHidden is set, the data layout jumps straight to the saved x offset; otherwise it
        // is moved by that amount from where it is.
        if (!isHidden) {
            dataLayout.scrollBy(mode, 0);
        } else {
            dataLayout.scrollTo(mode, 0);
        }

        uiHandler.sendEmptyMessage(14);

        refreshTitle((String)null, false);

        uiHandler.sendEmptyMessage(3);
        return headerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        functionHelper.switchDelayHint(false);
        keepQuoteAlive = false;
        if (fragmentArgs.getBoolean("Custom")) {
            CommonInfo.isSoundSettingChanged = false;
            if (customListStore != null) {
                customListStore.stop();
                customListStore.setItems((ArrayList)null);
            }

            if (allItems != null) {
                allItems.clear();
            }
        }

        AppConfig.AppPreferences.putBoolean("IS_CUSTOM", false);
        // Listeners and all queued handler work are removed so no callback touches views after
        // they are destroyed.
        flushPendingCodes();
        NetworkManager.peekInstance().removeMonitorListener(pushCallback);
        ncDataHandler.removeCallbacksAndMessages((Object)null);
        itemHandler.removeCallbacksAndMessages((Object)null);
        if (deletedBundle != null) {
            deletedBundle.clear();
        }

        dataHandler.removeCallbacksAndMessages((Object)null);
        uiHandler.removeCallbacksAndMessages((Object)null);
        priceHandler.removeCallbacksAndMessages((Object)null);
        flashHandler.removeCallbacksAndMessages((Object)null);
        ncDataHandler.removeCallbacksAndMessages((Object)null);
        isProcessing = true;
        columnsVisible = true;
        int n = 0;
        if (columnValues != null) {
            for(int size = columnValues.length; n < size; ++n) {
                // Resets the third entry of every row to "NO", so each row of columnValues must
                // hold at least three entries. onDetach repeats the same reset.
                columnValues[n][2] = "NO";
            }
        }

        isVisible = true;
        functionHelper.dismissProgressDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (columnValues != null) {
            int n = 0;
            for (int columnValues1 = this.columnValues.length; n < columnValues1; n++) {
                this.columnValues[n][2] = "NO";
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key code 4 is the Android back key. While errorHidden is set, the first back press
            // only scrolls the name column back and is consumed; a later press leaves the screen.
            case 4:
                if (errorHidden) {
                    errorHidden = !errorHidden;
                    // 8 and 0 are View.GONE and View.VISIBLE.
                    arrowUp.setVisibility(8);
                    arrowDown.setVisibility(0);
                    // Scrolls three quarters of the screen width over 1500 ms, matching the offset
                    // used for the title row in onCreateView.
                    scroller.startScroll(0, 0, (int)(DisplayUtil.getScreenWidth(activity) * 3.0F / 4.0F), 0,1500);
                    if (PhoneInfo.sdkVersionCode >= 17) {
                        listView2.invalidateViews();
                    }

                    return true;
                }
                flushPendingCodes();
                uiHandler.removeCallbacksAndMessages((Object)null);
                priceHandler.removeCallbacksAndMessages((Object)null);
                flashHandler.removeCallbacksAndMessages((Object)null);
                ncDataHandler.removeCallbacksAndMessages((Object)null);
                itemHandler.removeCallbacksAndMessages((Object)null);
                navigateBack();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView listView, View view, int i, long l) {
            // Returning true consumes the group click, so groups never expand or collapse when
            // tapped.
            return true;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The removeCallbacksAndMessages call below clears message 0 as well. Nothing from
        // ncDataHandler stays queued while paused.
        if (ncDataHandler.hasMessages(0)) {
            ncDataHandler.removeMessages(0);
        }

        ncDataHandler.removeCallbacksAndMessages((Object)null);
        if (deletedBundle != null) {
            deletedBundle.clear();
        }

        if (!keepQuoteAlive) {
            VideoPlayerManager.getInstance().setActive(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hasMessages check keeps a second 60-second message 0 from being queued when one is
        // already pending. onPause removes it again.
        if (!ncDataHandler.hasMessages(0)) {
            ncDataHandler.sendEmptyMessageDelayed(0, 60000L);
        }

        VideoPlayerManager.getInstance().setActive(true);
        if (fragmentArgs.getBoolean("Custom", false)) {
            refreshData();
        }

        if (TradeImpl.accInfo.getTendyInfo() && fragmentArgs.getBoolean("Custom", false)) {
            checkTendyInfo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Several keys differ from their field names, for example "isScrollTo" holds isHidden and
        // "total" holds focusPosition. Code that restores this state must read the same keys.
        outState.putStringArray("ColumnName", columnKeys);
        outState.putBundle("PositionTW", arguments);
        outState.putBundle("mCustomItemData", stockBundle);
        outState.putBundle("Position", positionBundle);
        outState.putSerializable("SoundData", allItems);
        outState.putBoolean("isScrollTo", isHidden);
        outState.putInt("scrollYPos", firstVisible);
        outState.putInt("scrollYTop", scrollYTop);
        outState.putInt("scrollXPos", mode);
        outState.putBoolean("isTouchName", errorHidden);
        outState.putBoolean("enablePullDown", pullDownEnabled);
        outState.putInt("titleTapCount", mode2);
        outState.putString("titleTag", sortColumn);
        outState.putInt("total", focusPosition);
        outState.putInt("count", count);
        outState.putInt("len", len);
        outState.putInt("startIndex", startIndex);
        outState.putInt("totalPage", pageCount);
        outState.putBoolean("isUSQuote", isBackground);
        outState.putParcelableArrayList("ncDatas", ncDataList);
    }

    public boolean selectTab(int index) {
        if (deletedBundle != null) {
            deletedBundle.clear();
        }

        if (fragmentArgs.getBoolean("Custom", false)) {
            groupIndex = index;
            dataReady = false;
            // The index selects the group id from customTabKeys, which is filled in onCreateView
            // only for custom lists. This branch therefore relies on onCreateView having run
            // first.
            groupId = customTabKeys[index];
            // The selected group is saved under a key that combines the product id and unique id,
            // so each pair keeps its own last group.
            PreferenceUtil.saveString(activity, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID, this.groupId);

            ((TextView)rootView.findViewById(IdRes2.text)).setText(this.groupNames.getString(this.groupId));
            final PreferenceStore crossWidgetStore = new PreferenceStore(activity);
            crossWidgetStore.open();

            if (index == 0) {
                crossWidgetStore.putInt(SharePreferenceKey.FINANCE_LIST_V3_GROUP_TITLE_X, 0);
            } else {
                // Tab 0 resets the saved title offset to zero. Other tabs store (index - 1) × name
                // length × 14 dp in pixels. For example, tab 3 with a four-character name and 14
                // dp = 42 px gives 2 × 4 × 42 = 336.
                crossWidgetStore.putInt(SharePreferenceKey.FINANCE_LIST_V3_GROUP_TITLE_X, (int)((index - 1) * groupNames.getString(groupId).length() * DisplayUtil.toPixel(activity, 14)));
            }

            itemKeys = GroupItemUtil.getGroupItems(activity).getStringArray(groupId);
            // cachedItemCodes refers to the same array as itemKeys, not a separate copy.
            cachedItemCodes = itemKeys;
            pullDownEnabled = false;
            listView2.setPullDownEnable(false);

            loadGroupData();

            requestQuotes(true);
            if (dataListView != null && dataListView.isShowing()) {
                dataListView.dismiss();
            }
            refreshTitle((String)null, false);
        } else if (fragmentArgs.getBoolean("Hot", false)) {
            extraKey = fragmentArgs.getString("HotTab");
            Bundle bundle1 = new Bundle();
            bundle1.putString("FunctionType", "EventManager");
            hotCodes = appConfig.getProperty("HOT_SUB_Code").split(",");
            sortKeys = appConfig.getProperty("HOT_SUB_Name").split(",");
            Bundle bundle = new Bundle();
            // HOT_SUB_Code and HOT_SUB_Name are indexed together and must be parallel lists. The
            // market type is "HT", then the hot tab, then the sub code.
            bundle.putString("MarketType", "HT" + extraKey + hotCodes[index]);
            bundle.putString("FunctionName", sortKeys[index]);
            bundle.putString("HotTab", extraKey);
            bundle.putBoolean("Hot", true);
            bundle1.putString("FunctionEvent", "FinanceListManager");
            bundle1.putBundle("Config", bundle);
            bundle.putBoolean("Back", false);

            functionHelper.doFunctionEvent(bundle1);
        } else {
            lastPushIndex = index;

            final PreferenceStore crossWidgetStore = new PreferenceStore(activity);
            crossWidgetStore.open();

            // The chosen tab index is stored under INTERNATION_TAB_INDEX before the list is
            // rebuilt for that market.
            crossWidgetStore.putInt("INTERNATION_TAB_INDEX", lastPushIndex);

            // Every international tab n must have views tagged "tabindex1" + n and "tabindex2" + n
            // in headerView. Otherwise findViewWithTag returns null and the call fails.
            for (int n = 0; n < internationalTabNames.length; n++) {
                if (n == index) {
                    ((TextView)headerView.findViewWithTag("tabindex1" + n)).setTextColor(0xFF01ABFB);
                    headerView.findViewWithTag("tabindex2" + n).setVisibility(View.VISIBLE);
                } else {
                    ((TextView)headerView.findViewWithTag("tabindex1" + n)).setTextColor(textColor);
                    headerView.findViewWithTag("tabindex2" + n).setVisibility(View.INVISIBLE);
                }
            }
            functionHelper.showProgressDialog();
            Bundle bundle1 = new Bundle();
            bundle1.putString("FunctionType", "EventManager");
            Bundle bundle2 = new Bundle();
            bundle2.putString("MarketType", internationalTabCodes[index]);
            bundle2.putString("FunctionName", internationalTabNames[index]);
            bundle2.putBoolean("Internation", true);
            bundle2.putInt("tabIndex", lastPushIndex);
            // Only the 0502 market is marked as Global in the config passed on.
            if (internationalTabCodes[index].equals("0502")) {
                bundle2.putBoolean("Global", true);
            }
            bundle1.putString("FunctionEvent", "FinanceListManager");
            bundle2.putBoolean("Back", false);

            bundle1.putBundle("Config", bundle2);

            functionHelper.doFunctionEvent(bundle1);
        }

        // The tab request is always reported as handled.
        return true;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    /**
     * Holds the name, price and change views of one group row.
     */
    private class GroupViewHolder
    {
        DratetoTextView nameView;
        DratetoTextView priceView;
        DratetoTextView changeView;
    }

    /**
     * Holds the views of one stock row, including its chart, bars, icons and delay bubble.
     */
    private class ItemViewHolder
    {
        TextView errorText;
        DratetoTextView closePriceView;
        LinearLayout rowLayout;
        KBar kBar;
        InOutBar inOutBar;
        TextView changeView;
        DratetoTextView changeView2;
        DratetoTextView changeView3;
        DratetoTextView codeView;
        ImageView arrowIcon;
        ImageView upIcon;
        ImageView downIcon;
        FinanceTextViewSimple summaryView;
        MultipleOrientationSlidingDrawer drawer;
        View headerView;
        ImageView flatIcon;
        ImageView alertIcon;
        ImageView alertIcon2;
        ImageView contentImage2;
        ImageView contentImage3;
        ImageView contentImage4;
        ImageView contentImage5;
        DiagramSmallNC chart;
        RelativeLayout chartContainer;
        TextView delayBubble;
        TextView titleView;
    }
}
