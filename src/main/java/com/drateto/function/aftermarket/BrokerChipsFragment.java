/*
 * Shows one stock's broker trading figures in two modes picked by mainTabType: mode 0 is a
 * per-broker totals list with a summary panel for the chosen period and side, and mode 1 is a grid
 * with three brokers per status row. onReady calls loadTotalData or loadFocusData, and each
 * request callback posts a Message to handler. handler stores the parsed reply and calls
 * refreshViews, which rewrites headers, visibility and the RecyclerView adapter for the current
 * mode. Tab, period, side, column set and chart choices are stored under TAG4-prefixed keys and
 * read back in onCreate, and a pending detail popup request survives recreation through the saved
 * state bundle.
 */
package com.drateto.function.aftermarket;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.DrawableIds;
import com.drateto.function.FinanceBaseView;
import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet.ObserverType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMPointAgentData;
import com.drateto.variable.object.nativeafter.NativeCMPointFocusData;
import com.drateto.variable.object.nativeafter.NativeCMPointFocusTotalData;
import com.drateto.variable.object.nativeafter.NativeCMPointTotalData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.DecimalFormat;

/**
 * Listens on two ObserverType channels, registered in onCreateView and dropped in onDestroyView.
 * STOCK_AFTER_NOTIFY_OTHER keeps the tab highlight in step with the stored tab.
 * CHILDFRAGMENT_NOTIFY_FRAM can arm the detail popup for this stock.
 */
public class BrokerChipsFragment extends DetailBaseFragment implements ObserverCallback {
    /**
     * Prefixes every stored preference key used here (mainTabType, frequencyIndex, subTabType,
     * listviewTitleIndex, isShowChart). Changing this value or the class name makes earlier saved
     * choices unreachable, so every setting falls back to its default. It is also the Log tag.
     */
    private static String TAG4 = BrokerChipsFragment.class.getSimpleName();
    /**
     * Gates the Log.d calls, including those that dump the raw reply text; with false they cost
     * only the check.
     */
    private static boolean DEBUG4 = false;

    /**
     * Stock code used in requests and in matching observer bundles. It comes from the "stkID"
     * argument or saved state, and setSTKItem later replaces it with the item's code, or with an
     * empty string when the item has none. loadTotalData and loadFocusData test it only for null.
     */
    protected String stockCode2;

    protected View rootView5;
    protected LinearLayout contentLayout4;
    protected View notSupportView3;
    protected TextView frequencyText;
    protected TextView focusFrequencyText;
    /**
     * Loaded from the frequency_text string array and indexed by frequencyIndex for the summary
     * heading. The array needs at least as many entries as frequencyOptions has (seven), or
     * updateMainForceTitle and onCreateView index past its end.
     */
    protected String[] frequencyLabels;
    /**
     * Holds the dialog returned by PopupDialogs.showFinancialReport, so the next showDetailPopup
     * call can dismiss one still showing before it opens another.
     */
    private PopupWindow detailPopup;
    /**
     * One-shot request to open the detail popup. It is set from the arguments, from saved state or
     * from a matching CHILDFRAGMENT_NOTIFY_FRAM broadcast. onResume and setSTKItem clear it just
     * before calling showDetailPopup, so each request opens the popup once.
     */
    private boolean needShowPopup;
    /**
     * popDType, popFType and popPosition carry the period, type and position into the popup
     * intent. The popup's click callback overwrites them, showDetailPopup sets all three back to
     * zero after creating the popup, and onSaveInstanceState saves whatever they hold at that
     * moment.
     */
    private int popDType;
    private int popFType;
    private int popPosition;

    //tab view
    protected DratetoButton buySellTab;
    protected DratetoButton focusTab;
    private DratetoButton detailTab;

    //title view
    private RelativeLayout iconBackground2;
    private ImageView diagramSwitch;
    protected LinearLayout infoLayout;
    private ImageView infoIcon;
    protected TextView infoTitle;
    protected TextView infoDate;

    /**
     * Matters only in mode 0; refreshViews hides the summary panel in mode 1 whatever this holds.
     */
    private boolean chartVisible = true; //圖表顯示
    private boolean defaultChartVisible = true;
    /**
     * Period choices shown in the picker. The selected index plus one is sent as the count
     * argument of the totals request, so index 0 sends "1" and index 6 sends "7".
     */
    protected String[] frequencyOptions = {"近日", "5日", "10日", "20日", "60日", "120日", "240日"};
    protected int frequencyIndex = 0; // 0 - 近日
    protected int defaultFrequencyIndex = 0; // 0 - 近日
    /**
     * 0 selects the totals list and 1 selects the focus grid. It is read from storage with 2
     * passed as the bound. Most visibility branches test only for 0, while the adapter choices
     * test for 1 explicitly.
     */
    protected int mainTabType = 0; // 買賣超, 焦點券商
    /**
     * 0 is the buy side and 1 the sell side. Plus one, it becomes the second query argument of the
     * totals request, and it is passed unchanged as f_type when a broker row opens its chart.
     */
    protected int subTabType = 0; // 買, 賣
    /**
     * Each entry is a comma-separated set of column headers for the totals list, chosen by
     * listTitleIndex. Entries 0 to 3 hold four headers and entry 4 holds three, which is why both
     * row adapters hide the fourth value cell and widen the third when listTitleIndex is 4.
     * SortPopupAdapter reads the first three parts of every entry, so each entry needs at least
     * three.
     */
    protected String[] listTitleOptions = {
            "買賣超,買張,賣張,成交比重",
            "買成交比,賣成交比,買均價,賣均價",
            "買賣超額,買金額,賣金額,損益",
            "買均張,賣均張,買筆數,賣筆數",
            "買均值,賣均值,交易量"};
    /**
     * Fixed headers for the focus grid. With three parts, the fourth header view is hidden in mode
     * 1.
     */
    protected String subjectTitles = "券商1,券商2,券商3";
    /**
     * Chooses both the listTitleOptions entry and the set of agent fields each row binds. A value
     * outside 0 to 4 makes every row show "--".
     */
    protected int listTitleIndex = 0;

    //list view
    protected Drawable openArrow;
    protected Drawable closeArrow;
    protected Drawable openArrowSmall;
    protected Drawable closeArrowSmall;
    protected TextView listMainTitle;
    protected TextView listSubject1;
    protected TextView listSubject2;
    protected TextView listSubject3;
    protected TextView listSubject4;
    protected TextView[] listSubjectViews;
    protected ImageView listArrow;
    protected LinearLayout listTitleLayout3;

    protected ListView listView5;
    protected RecyclerView recyclerView;
    protected ListPopupWindow frequencyPopup;
    protected ListPopupWindow listTitlePopup;

    LinearLayout diagramLayout;
    TextView[] mainForceTitles;
    TextView[] mainForceValues;
    protected LinearLayout subTabLayout;
    protected DratetoButton buyTab;
    protected DratetoButton sellTab;

    /**
     * Last totals reply, shared by refreshViews, bindTotalData and totalAdapter (through setData).
     * setSTKItem clears it, so the next refresh does not reuse the previous stock's figures.
     */
    protected NativeCMPointTotalData totalData;
    /**
     * Last focus reply; it is cleared by setSTKItem and handed to focusAdapter by refreshViews in
     * mode 1.
     */
    private NativeCMPointFocusTotalData focusTotalData;

    protected TotalAgentAdapter agentAdapter;
    protected TotalAgentRecyclerAdapter totalAdapter;
    protected FocusAgentAdapter focusAdapter;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs this
     * fragment. The request callbacks post through it to get back onto that thread before touching
     * views. what 0 shows the content and refreshes it, 1 shows the toast text carried in obj, and
     * 2 hides the content and shows the no-data text.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    contentLayout4.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    // Tab taps and the chart toggle send what 0 with no obj, so the cached replies
                    // stay and only the views are redrawn. A reply is stored in the field matching
                    // its type, so a late reply from the other mode updates only its own cache.
                    if (msg.obj != null) {
                        if (msg.obj instanceof NativeCMPointTotalData) {
                            totalData = (NativeCMPointTotalData) msg.obj;
                        } else if (msg.obj instanceof NativeCMPointFocusTotalData) {
                            focusTotalData = (NativeCMPointFocusTotalData) msg.obj;
                        }
                    }
                    // Runs for every what 0, even when obj is of neither type, and then redraws
                    // with whatever is cached.
                    refreshViews();
                    return true;
                case 1:
                    if (msg.obj != null) {
                        ToastUtil.showMessage(activity, (String) msg.obj);
                    }
                    return true;
                case 2:
                    contentLayout4.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    return true;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the arguments, so getArguments must return a
        // bundle here. After recreation they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            stockCode2 = this.getArguments().getString("stkID", "");
            needShowPopup = this.getArguments().getBoolean("needShowCMPintPop", false);
            popDType = this.getArguments().getInt("CMPintPopDType", 0);
            popFType = this.getArguments().getInt("CMPintPopFType", 0);
            popPosition = this.getArguments().getInt("CMPintPopPosition", 0);
        } else {
            stockCode2 = savedInstanceState.getString("stkID");
            needShowPopup = savedInstanceState.getBoolean("needShowCMPintPop", false);
            popDType = savedInstanceState.getInt("CMPintPopDType", 0);
            popFType = savedInstanceState.getInt("CMPintPopFType", 0);
            popPosition = savedInstanceState.getInt("CMPintPopPosition", 0);
        }
        // Preferences are read again on every creation, whatever the saved state holds. The third
        // argument is the option count of each setting: 2 for each tab pair and the array lengths
        // for period and column set.
        mainTabType = getStoredIntAtLeast(TAG4 + "mainTabType", 0, 2);
        frequencyIndex = getStoredIntAtLeast(TAG4 + "frequencyIndex", defaultFrequencyIndex, frequencyOptions.length);
        subTabType = getStoredIntAtLeast(TAG4 + "subTabType", 0, 2);
        listTitleIndex = getStoredIntAtLeast(TAG4 + "listviewTitleIndex", 0, listTitleOptions.length);
        // Falls back to defaultChartVisible (true) when nothing has been stored yet.
        chartVisible = getStoredBoolean(TAG4 + "isShowChart", defaultChartVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        // Pairs with the unregister calls in onDestroyView, so notifications reach this fragment
        // only while it has a view.
        AppConfig.ObserverRegistry.register(this, ObserverType.CHILDFRAGMENT_NOTIFY_FRAM);
        AppConfig.ObserverRegistry.register(this, ObserverType.STOCK_AFTER_NOTIFY_OTHER);
        View convertView = inflater.inflate(LayoutRes.native_brokerage_buy_sell_paid_v2, container, false);
        rootView5 = convertView;
        convertView.setBackgroundColor(-15657962);

        // tab
        LinearLayout tabLayout = rootView5.findViewById(ViewIds.tab_layout);
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        frequencyLabels = activity.getResources().getStringArray(ResourceIds.frequency_text);
        frequencyText = rootView5.findViewById(ViewIds.spinner_item_text);
        frequencyText.setBackgroundColor(-13880779);
        frequencyText.setTextColor(-1973791);
        frequencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        frequencyText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 85);
        // Opening the period picker swaps in closeArrow and recolours the label. The picker's
        // dismiss listener restores openArrow and the normal colour, whether or not an item was
        // picked.
        frequencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frequencyPopup.show();
                frequencyText.setCompoundDrawables(null, null, closeArrow, null);
                frequencyText.setTextColor(-15954993);
            }
        });
        focusFrequencyText = rootView5.findViewById(ViewIds.focus_frequency_title);
        focusFrequencyText.setBackgroundColor(0);
        focusFrequencyText.setTextColor(-1973791);
        focusFrequencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        focusFrequencyText.getLayoutParams().width = DisplayUtil.dpToPx(activity, 85);
        // Exactly one of the two period labels is visible: the tappable one in mode 0 and the
        // fixed one in mode 1.
        if (mainTabType == 0) {
            frequencyText.setVisibility(View.VISIBLE);
            focusFrequencyText.setVisibility(View.GONE);
        } else {
            frequencyText.setVisibility(View.GONE);
            focusFrequencyText.setVisibility(View.VISIBLE);
        }

        // frequency popup
        openArrow = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openArrow.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        closeArrow = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeArrow.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        frequencyPopup = new ListPopupWindow(activity);
        // Half the screen width in pixels; for example, 1080 gives 540. Being modal, the popup
        // takes touch and key input while it shows.
        frequencyPopup.setWidth(DisplayUtil.getScreenWidth(activity) * 1 / 2);
        frequencyPopup.setModal(true); //設置是否是模式
        frequencyPopup.setAnchorView(frequencyText); //設置ListPopupWindow的錨,彈出框的位置是相對當前這個view來定位的
        frequencyPopup.setHorizontalOffset(DisplayUtil.dpToPx(activity, 12)); //設置ListPopupWindow的水平偏移
        // The mode 1 label is fixed and does not follow frequencyIndex; loadFocusData likewise
        // sends a fixed argument rather than the period.
        focusFrequencyText.setText("120日");
        frequencyText.setText(frequencyOptions[frequencyIndex]);
        frequencyText.setCompoundDrawables(null, null, openArrow, null);
        // The adapter copies frequencyIndex as its selected row when it is built here, once per
        // view.
        frequencyPopup.setAdapter(new FrequencyPopupAdapter(frequencyOptions, true));
        frequencyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                frequencyText.setCompoundDrawables(null, null, openArrow, null);
                frequencyText.setTextColor(-1973791);
            }
        });

        // tabs for switching main type
        buySellTab = rootView5.findViewById(ViewIds.tab_buy_sell);
        focusTab = rootView5.findViewById(ViewIds.tab_focus);
        detailTab = rootView5.findViewById(ViewIds.tab_detail);
        buySellTab.setText("買賣超");
        buySellTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        buySellTab.getLayoutParams().width = DisplayUtil.dpToPx(activity, 62);
        buySellTab.setTextColor(-1973791);
        // The new mode is stored before notifyObservers because onObserverChanged reads the stored
        // mainTabType, not the field. The what 0 message redraws with the cached reply of the new
        // mode. onReady then requests fresh data, which arrives later as another what 0.
        buySellTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                buySellTab.setTextColor(-1973791);
                focusTab.setTextColor(-6050126);
                focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                mainTabType = 0;
                putStoredInt(TAG4 + "mainTabType", mainTabType);
                handler.sendEmptyMessage(0);
                AppConfig.ObserverRegistry.notifyObservers(ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });

        focusTab.setText("焦點");
        focusTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        focusTab.setTextColor(-6050126);
        focusTab.getLayoutParams().width = DisplayUtil.dpToPx(activity, 62);
        // Mirror of the buy/sell tab for mode 1, with the same order of store, redraw, broadcast
        // and fetch.
        focusTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                focusTab.setTextColor(-1973791);
                buySellTab.setTextColor(-6050126);
                buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                mainTabType = 1;
                putStoredInt(TAG4 + "mainTabType", mainTabType);
                handler.sendEmptyMessage(0);
                AppConfig.ObserverRegistry.notifyObservers(ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });
        // Restores the tab highlight to match the mainTabType read in onCreate.
        if (mainTabType == 0) {
            buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            buySellTab.setTextColor(-1973791);
            focusTab.setTextColor(-6050126);
            focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else {
            focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            focusTab.setTextColor(-1973791);
            buySellTab.setTextColor(-6050126);
            buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        }

        detailTab.setText("明細");
        detailTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        detailTab.setTextColor(-6050126);
        detailTab.getLayoutParams().width = DisplayUtil.dpToPx(activity, 62);
        // Opens the detail popup using the current mode and period; see showDetailPopup.
        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopup();
            }
        });

        // title
        iconBackground2 = rootView5.findViewById(ViewIds.icon_background);
        iconBackground2.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
        iconBackground2.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        iconBackground2.setBackgroundColor(-13880779);
        // The chart switch applies only to mode 0. INVISIBLE rather than GONE keeps its 26dp
        // square in the title row, so the other title views do not shift between modes.
        if (mainTabType == 0) {
            iconBackground2.setVisibility(View.VISIBLE);
        } else {
            iconBackground2.setVisibility(View.INVISIBLE);
        }
        diagramSwitch = rootView5.findViewById(ViewIds.icon_diagram_switch);
        diagramSwitch.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
        diagramSwitch.getLayoutParams().height = DisplayUtil.dpToPx(activity, 12);
        if (chartVisible) {
            diagramSwitch.setImageResource(DrawableIds.b_btn_swchart_small_n);
        } else {
            diagramSwitch.setImageResource(DrawableIds.b_btn_swlist_small_n);
        }
        // The new state is stored at once. The click already runs on the UI thread, so
        // runOnUiThread runs the action immediately, and the queued what 0 applies the visibility
        // in refreshViews.
        iconBackground2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartVisible = !chartVisible;
                putStoredBoolean(TAG4 + "isShowChart", chartVisible);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        });

        int padding5 = DisplayUtil.dpToPx(activity, 10);
        infoLayout = rootView5.findViewById(ViewIds.info_layout);
        infoLayout.setPadding(padding5, 0, padding5, 0);
        infoIcon = rootView5.findViewById(ViewIds.info_icon);
        infoIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 17);
        infoIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 17);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the explanatory page through showPopupPage.
                showPopupPage("aftermarket_chips_01.html");
            }
        });
        infoTitle = rootView5.findViewById(ViewIds.info_title);
        infoTitle.setTextColor(-1711276033);
        infoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        infoDate = rootView5.findViewById(ViewIds.info_date);
        infoDate.setTextColor(-1711276033);
        infoDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));

        diagramLayout = rootView5.findViewById(ViewIds.diagram_layout);
        if (chartVisible) {
            diagramLayout.setVisibility(View.VISIBLE);
        } else {
            diagramLayout.setVisibility(View.GONE);
        }
        diagramLayout.setPadding(padding5, 0, padding5, 0);
        // Summary panel cells. Slot 0 holds the period heading and the large title value. Slots 1
        // to 6 are the detail rows that bindTotalData fills in this order: page count, percent,
        // volume, weight, turnover, concentration days.
        mainForceTitles = new TextView[7];
        mainForceTitles[0] = rootView5.findViewById(ViewIds.main_force_title);
        mainForceTitles[0].getLayoutParams().height = DisplayUtil.dpToPx(activity, 45);
        mainForceTitles[1] = rootView5.findViewById(ViewIds.inout_page_title);
        mainForceTitles[2] = rootView5.findViewById(ViewIds.inout_percent_title);
        mainForceTitles[3] = rootView5.findViewById(ViewIds.volume_title);
        mainForceTitles[4] = rootView5.findViewById(ViewIds.stock_weight_title);
        mainForceTitles[5] = rootView5.findViewById(ViewIds.turnover_title);
        mainForceTitles[6] = rootView5.findViewById(ViewIds.center_date_title);
        mainForceTitles[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        mainForceTitles[0].setTextColor(-1973791);
        // Indexed with the restored frequencyIndex, so a stored index beyond frequencyLabels would
        // throw here.
        mainForceTitles[0].setText(frequencyLabels[frequencyIndex]);
        for (int i = 1; i < mainForceTitles.length; i++) {
            mainForceTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
            mainForceTitles[i].setTextColor(-6050126);
        }

        // Value slots matching mainForceTitles one for one; only slot 0 uses the 32dp size.
        mainForceValues = new TextView[7];
        mainForceValues[0] = rootView5.findViewById(ViewIds.main_force);
        mainForceValues[0].getLayoutParams().height = DisplayUtil.dpToPx(activity, 45);
        mainForceValues[1] = rootView5.findViewById(ViewIds.inout_page_data);
        mainForceValues[2] = rootView5.findViewById(ViewIds.inout_percent_data);
        mainForceValues[3] = rootView5.findViewById(ViewIds.volume_data);
        mainForceValues[4] = rootView5.findViewById(ViewIds.stock_weight_data);
        mainForceValues[5] = rootView5.findViewById(ViewIds.turnover_data);
        mainForceValues[6] = rootView5.findViewById(ViewIds.center_date_data);
        mainForceValues[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 32));
        mainForceValues[0].setTextColor(0xffffffff);
        for (int i = 1; i < mainForceValues.length; i++) {
            mainForceValues[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
            mainForceValues[i].setTextColor(-1973791);
        }

        // tab2
        subTabLayout = rootView5.findViewById(ViewIds.sub_tab_layout);
        subTabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        buyTab = rootView5.findViewById(ViewIds.tab_buy);
        buyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        buyTab.setTextColor(-6050126);
        // Stores subTabType before onReady, so loadTotalData reads the new side for its query. It
        // posts no what 0, so the list keeps its old rows until the reply arrives.
        buyTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyTab.setBackgroundResource(DrawableIds.btn_after_red_pressed);
                buyTab.setTextColor(-1973791);
                sellTab.setTextColor(-6050126);
                sellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                subTabType = 0;
                putStoredInt(TAG4 + "subTabType", subTabType);
                onReady();
            }
        });
        sellTab = rootView5.findViewById(ViewIds.tab_sell);
        sellTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        sellTab.setTextColor(-6050126);
        // Mirror of the buy tab for side 1, with its own pressed background.
        sellTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sellTab.setBackgroundResource(DrawableIds.btn_after_green_pressed);
                sellTab.setTextColor(-1973791);
                buyTab.setTextColor(-6050126);
                buyTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                subTabType = 1;
                putStoredInt(TAG4 + "subTabType", subTabType);
                onReady();
            }
        });
        // Restores the side highlight to match the subTabType read in onCreate.
        if (subTabType == 0) {
            buyTab.setBackgroundResource(DrawableIds.btn_after_red_pressed);
            buyTab.setTextColor(-1973791);
            sellTab.setTextColor(-6050126);
            sellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            subTabType = 0;
        } else {
            sellTab.setBackgroundResource(DrawableIds.btn_after_green_pressed);
            sellTab.setTextColor(-1973791);
            buyTab.setTextColor(-6050126);
            buyTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        }

        // list title
        listTitleLayout3 = rootView5.findViewById(ViewIds.list_title);
        listTitleLayout3.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        listMainTitle = rootView5.findViewById(ViewIds.list_main_title);
        listMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listMainTitle.setTextColor(-6050126);
        listMainTitle.setBackgroundColor(-16184821);
        // 75dp matches the columnWidth of the totals row adapters and 40dp matches the focus
        // holder, so the header lines up with the first column of each row layout.
        if (mainTabType == 0) {
            listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(activity, 75);
            listMainTitle.setText("券商分點");
        } else {
            listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(activity, 40);
            listMainTitle.setText("屬性");
        }
        listSubjectViews = new TextView[4];
        listSubject1 = rootView5.findViewById(ViewIds.list_subject1);
        listSubject2 = rootView5.findViewById(ViewIds.list_subject2);
        listSubject3 = rootView5.findViewById(ViewIds.list_subject3);
        listSubject4 = rootView5.findViewById(ViewIds.list_subject4);
        listSubjectViews[0] = listSubject1;
        listSubjectViews[1] = listSubject2;
        listSubjectViews[2] = listSubject3;
        listSubjectViews[3] = listSubject4;
        // Header cells come from the active option. For example, listTitleIndex 4 splits into
        // three titles, so listSubject4 is set GONE, while entries 0 to 3 fill all four cells.
        // refreshViews repeats this, because a mode switch changes the header set without
        // rebuilding the view.
        String[] subjectTitle;
        if (mainTabType == 0) {
            subjectTitle = listTitleOptions[listTitleIndex].split(",");
        } else {
            subjectTitle = subjectTitles.split(",");
        }
        for (int j = 0; j < listSubjectViews.length; j++) {
            listSubjectViews[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            listSubjectViews[j].setTextColor(-6050126);
            if (mainTabType == 0) {
                listSubjectViews[j].setBackgroundColor(-15195867);
                listSubjectViews[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else if (mainTabType == 1) {
                listSubjectViews[j].setBackgroundColor(-16184821);
                listSubjectViews[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }
            if (j >= subjectTitle.length) {
                listSubjectViews[j].setVisibility(View.GONE);
            } else {
                listSubjectViews[j].setVisibility(View.VISIBLE);
                listSubjectViews[j].setText(subjectTitle[j]);
            }
        }
        listArrow = rootView5.findViewById(ViewIds.listview_title_tab_arrow);
        listArrow.setBackgroundColor(-15195867);
        // Only mode 0 has a column picker; the focus headers are fixed.
        listTitleLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainTabType == 0) {
                    listTitlePopup.show();
                    listArrow.setImageDrawable(closeArrowSmall);
                }
            }
        });
        openArrowSmall = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openArrowSmall.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        closeArrowSmall = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeArrowSmall.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        listTitlePopup = new ListPopupWindow(activity);
        // Screen width minus the 75dp broker column, so the picker spans the value columns. It is
        // anchored on the first value header.
        listTitlePopup.setWidth(DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 75));
        listTitlePopup.setModal(true); //設置是否是模式
        listTitlePopup.setAnchorView(listSubject1); //設置ListPopupWindow的錨,彈出框的位置是相對當前這個view來定位的
        listTitlePopup.setAdapter(new SortPopupAdapter(listTitleOptions, false));
        listTitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listArrow.setImageDrawable(openArrowSmall);
            }
        });

        // list view
        recyclerView = rootView5.findViewById(ViewIds.basedata_listview);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager1);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        Drawable verticalDivider = activity.getResources().getDrawable(DrawableIds.recyclerview_divider);
        ((DividerItemDecoration) itemDecoration).setDrawable(verticalDivider);
        recyclerView.addItemDecoration(itemDecoration);
        // Both adapters are built here and then swapped by refreshViews. Their sizes stay zero
        // until setData, and until then no row exists, because getItemCount returns 0 while their
        // data is null.
        totalAdapter = new TotalAgentRecyclerAdapter();
        focusAdapter = new FocusAgentAdapter();
        if (mainTabType == 0) {
            recyclerView.setAdapter(totalAdapter);
        } else if (mainTabType == 1) {
            recyclerView.setAdapter(focusAdapter);
        }

        // handler switches between these two: contentLayout4 for replies and titleView, which
        // holds the no-data text, for failed replies.
        contentLayout4 = rootView5.findViewById(ViewIds.content_layout);
        titleView = rootView5.findViewById(ViewIds.no_data_text);
        titleView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        // Shown in place of the content when StockDetailHelper.isFunctionInItemList rejects the
        // stock in onResume or refreshData.
        notSupportView3 = rootView5.findViewById(ViewIds.view_not_support);
        notSupportView3.setBackgroundColor(0xff000000);
        ((TextView) notSupportView3.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        ((TextView) notSupportView3.findViewById(ViewIds.text)).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));
        return rootView5;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages, so no pending refresh runs against the destroyed views.
        handler.removeCallbacksAndMessages(null);
        AppConfig.ObserverRegistry.unregister(this, ObserverType.CHILDFRAGMENT_NOTIFY_FRAM);
        AppConfig.ObserverRegistry.unregister(this, ObserverType.STOCK_AFTER_NOTIFY_OTHER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads when savedInstanceState is present.
        outState.putString("stkID", stockCode2);
        outState.putBoolean("needShowCMPintPop", needShowPopup);
        outState.putInt("CMPintPopDType", popDType);
        outState.putInt("CMPintPopFType", popFType);
        outState.putInt("CMPintPopPosition", popPosition);
    }

    /**
     * update the content of views
     */
    protected void refreshViews() {
        // The date line is built as the reply date followed by a tag. The tag switches to the
        // second form only when stockItem's year, month and day, joined with slashes, equal the
        // reply date exactly, so any difference in zero padding keeps the first tag. For a
        // 10-character date, the first colour spans 0 to 10 and the second spans 10 to 13.
        if (mainTabType == 0) {
            infoTitle.setText("買賣超15大 ");
            if (totalData != null) {
                SpannableStringBuilder style = new SpannableStringBuilder(totalData.date);
                String tag = "(昨)";
                if (stockItem != null && stockItem.year != null && stockItem.month != null && stockItem.day != null) {
                    String date = String.format("%1$s/%2$s/%3$s", stockItem.year, stockItem.month, stockItem.day);
                    if (date.equals(totalData.date)) {
                        tag = "(今)";
                    }
                }
                style.append(tag);
                style.setSpan(new ForegroundColorSpan(0x99FFFFFF), 0, style.length() - tag.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(0xFFffb600), style.length() - tag.length(), style.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                infoDate.setText(style);

                // Fills the summary panel from the same reply that the list shows.
                bindTotalData(totalData);

            } else {
                // With no totals reply, the date is cleared and bindTotalData(null) blanks all
                // seven summary values.
                infoDate.setText("");
                bindTotalData(null);
            }
        } else if (mainTabType == 1) {
            // The focus branch sets only the title and date. The summary panel is hidden further
            // down for this mode.
            infoTitle.setText("焦點券商 ");
            if (focusTotalData != null) {
                SpannableStringBuilder style = new SpannableStringBuilder(focusTotalData.date);
                String tag = "(昨)";
                if (stockItem != null && stockItem.year != null && stockItem.month != null && stockItem.day != null) {
                    String date = String.format("%1$s/%2$s/%3$s", stockItem.year, stockItem.month, stockItem.day);
                    if (date.equals(focusTotalData.date)) {
                        tag = "(今)";
                    }
                }
                style.append(tag);
                style.setSpan(new ForegroundColorSpan(0x99FFFFFF), 0, style.length() - tag.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(0xFFffb600), style.length() - tag.length(), style.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                infoDate.setText(style);
            } else {
                infoDate.setText("");
            }
        } else {
            infoDate.setText("");
        }

        // Resets the period labels on each refresh, because a mode switch redraws without
        // rebuilding the view.
        if (mainTabType == 0) {
            frequencyText.setVisibility(View.VISIBLE);
            frequencyText.setText(frequencyOptions[frequencyIndex]);
            focusFrequencyText.setVisibility(View.GONE);
        } else {
            frequencyText.setVisibility(View.GONE);
            focusFrequencyText.setText("120日");
            focusFrequencyText.setVisibility(View.VISIBLE);
        }

        // Mode 0 shows the chart switch, the side tabs and the column arrow, and applies
        // chartVisible to the panel. Mode 1 hides all of them.
        if (mainTabType == 0) {
            iconBackground2.setVisibility(View.VISIBLE);
            subTabLayout.setVisibility(View.VISIBLE);
            listArrow.setVisibility(View.VISIBLE);
            if (chartVisible) {
                diagramSwitch.setImageResource(DrawableIds.b_btn_swchart_small_n);
                diagramLayout.setVisibility(View.VISIBLE);
            } else {
                diagramSwitch.setImageResource(DrawableIds.b_btn_swlist_small_n);
                diagramLayout.setVisibility(View.GONE);
            }
        } else {
            iconBackground2.setVisibility(View.INVISIBLE);
            diagramLayout.setVisibility(View.GONE);
            subTabLayout.setVisibility(View.GONE);
            listArrow.setVisibility(View.GONE);
        }
        // init list titles
        String[] subjectTitle;
        if (mainTabType == 0) {
            subjectTitle = listTitleOptions[listTitleIndex].split(",");
        } else {
            subjectTitle = subjectTitles.split(",");
        }

        for (int j = 0; j < listSubjectViews.length; j++) {
            listSubjectViews[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            listSubjectViews[j].setTextColor(-6050126);

            if (mainTabType == 0) {
                listSubjectViews[j].setBackgroundColor(-15195867);
                listSubjectViews[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else if (mainTabType == 1) {
                listSubjectViews[j].setBackgroundColor(-16184821);
                listSubjectViews[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }
            if (j >= subjectTitle.length) {
                listSubjectViews[j].setVisibility(View.GONE);
            } else {
                listSubjectViews[j].setVisibility(View.VISIBLE);
                listSubjectViews[j].setText(subjectTitle[j]);
            }
        }

        // set adapter
        if (mainTabType == 0) {
            listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(activity, 75);
            listMainTitle.setText("券商分點");
            recyclerView.setAdapter(totalAdapter);
            totalAdapter.setData(totalData);
            totalAdapter.notifyDataSetChanged();
        } else if (mainTabType == 1) {
            listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(activity, 40);
            listMainTitle.setText("屬性");
            recyclerView.setAdapter(focusAdapter);
            focusAdapter.setData(focusTotalData);
            focusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onObserverChanged(ObserverType type, Bundle bundle, Bundle extraInfo) {
        // The bundle must be non-null for this type. Only a bundle whose idCode equals stockCode2
        // may set needShowPopup. Bundles from notifyChildFragmentReset carry no idCode and are
        // ignored.
        if (type == ObserverType.CHILDFRAGMENT_NOTIFY_FRAM) {
            if (bundle.containsKey("idCode") && bundle.getString("idCode").equals(stockCode2)) {//只有對應畫面的popback才會處理
                if (bundle.containsKey("needPopback")) {
                    needShowPopup = bundle.getBoolean("needPopback");
                }
            }
        } else if (type == ObserverType.STOCK_AFTER_NOTIFY_OTHER) {
            // Rereads the stored tab and fixes only the tab highlight. Data, lists and headers are
            // left to the handler message and onReady of the tab that was tapped.
            mainTabType = getStoredInt(TAG4 + "mainTabType", 0);
            if (mainTabType == 0) {
                buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                buySellTab.setTextColor(-1973791);
                focusTab.setTextColor(-6050126);
                focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            } else {
                focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                focusTab.setTextColor(-1973791);
                buySellTab.setTextColor(-6050126);
                buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The content is checked and fetched only when seeMore is set and the page is visible to
        // the user. The function code decides between the content and the not-supported view.
        if (seeMore && getUserVisibleHint()) {
            if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
                contentLayout4.setVisibility(View.VISIBLE);
                notSupportView3.setVisibility(View.GONE);
                onReady();
            } else {
                contentLayout4.setVisibility(View.GONE);
                notSupportView3.setVisibility(View.VISIBLE);
            }
        }
        // The pending popup opens even when the function check above hid the content, as long as a
        // stock code is known.
        if (needShowPopup && stockCode2 != null && stockCode2.length() > 0) {
            needShowPopup = false;
            showDetailPopup();
        }
    }

    /**
     * An open popup is dismissed first. Mode 0 passes fType 0 and the current frequencyIndex as
     * dType; for example, frequencyIndex 3 gives popDType 3. Mode 1 passes fType 9 and dType 5,
     * the same d_type that focus cells send.
     */
    public void showDetailPopup() {
        if (detailPopup != null && detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
        Intent intent = new Intent();
        if (mainTabType == 0) {
            popFType = 0;
            popDType = frequencyIndex;
        } else {
            popFType = 9;
            popDType = 5;
        }
        intent.putExtra("popFType", popFType);
        intent.putExtra("popDType", popDType);
        intent.putExtra("popPosition", popPosition);

        // The parent is captured now and used inside the click callback, so it must be non-null by
        // the time a popup item is clicked. The callback reports twice, in order: request 1031
        // with groupPos and pagePos, then 1032 with the picked dtype, ftype and position.
        Fragment parent = this.getParentFragment();
        detailPopup = PopupDialogs.showFinancialReport(activity, stockItem, stockCode2, "Stockinfo_financial_cm_point", new FinanceBaseView.CustomClickListener() {
            @Override
            public void onCustomClick(int dtype, int ftype, int position) {
                popDType = dtype;
                popFType = ftype;
                popPosition = position;
                Intent intent1 = new Intent();
                intent1.putExtra("NativeBackGroup", groupPos);
                intent1.putExtra("NativeBackIndex", pagePos);
                parent.onActivityResult(1031, 0, intent1);
                Intent intent2 = new Intent();
                intent2.putExtra("popDType", popDType);
                intent2.putExtra("popFType", popFType);
                intent2.putExtra("popPosition", popPosition);
                parent.onActivityResult(1032, 0, intent2);
            }
        }, intent);
        // Reset right after the popup is created. From now on only a popup click sets them again,
        // and those values are what onSaveInstanceState saves and what the next call sends as
        // popPosition.
        popDType = 0;
        popFType = 0;
        popPosition = 0;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
            contentLayout4.setVisibility(View.VISIBLE);
            notSupportView3.setVisibility(View.GONE);
            if (mainTabType == 0) {
                buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                buySellTab.setTextColor(-1973791);
                focusTab.setTextColor(-6050126);
                focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            } else {
                focusTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                focusTab.setTextColor(-1973791);
                buySellTab.setTextColor(-6050126);
                buySellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            }
        } else {
            contentLayout4.setVisibility(View.GONE);
            notSupportView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * update the title of main forces
     */
    /** A period was picked in the frequency list: it is kept for the next visit (pages that share it broadcast it). */
    protected void notifySelectionChanged(int selectionIndex) {
        putStoredInt(TAG4 + "frequencyIndex", selectionIndex);
    }

    /**
     * Sets the summary heading; mfTimePos must be a valid index into frequencyLabels.
     */
    protected void updateMainForceTitle(int mfTimePos) {
        mainForceTitles[0].setText(frequencyLabels[mfTimePos]);
    }


    @Override
    public void setSTKItem(STKItem stkItem) {
        super.setSTKItem(stkItem);
        totalData = null;
        focusTotalData = null;
        if (DEBUG4) Log.d(TAG4, "setSTKItem");
        if (stkItem.code != null) {
            this.stockCode2 = stkItem.code;
        } else {
            this.stockCode2 = "";
        }
        if (needShowPopup && stockCode2 != null && stockCode2.length() > 0) {
            needShowPopup = false;
            showDetailPopup();
        } else {
            onReady();
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        if (mainTabType == 0) {
            loadTotalData();
        } else {
            loadFocusData();
        }
    }

    /**
     * Hook run after a row or cell has fired its chart event; it is empty here.
     */
    protected void onDetailShown() {

    }

    /**
     * Returns without a request when NetworkManager reports the "TACO" socket as not connected.
     * The request also needs CommonInfo.isPaidAfter and mode 0. For example, frequencyIndex 3 and
     * subTabType 1 send count "4" and side "2".
     */
    public void loadTotalData() {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }
        // send telegram from here
        if (CommonInfo.isPaidAfter && stockCode2 != null && mainTabType == 0) {
            String countString = String.valueOf(frequencyIndex + 1);
            String udpString = String.valueOf(subTabType + 1);
            String url = RDXTelegram.buildStksQueryWithDateUrl("SpCMPoint", stockCode2, udpString, countString);
            RDXTelegram.sendGetRequest(url, new TelegramCallback() {
                @Override
                public void callback(Response telegramData) {
                    // Success requires status 0, errorCode 0 and result code "000", and it posts
                    // the parsed reply as what 0. Anything else posts what 2, which swaps the
                    // content for the no-data text. A timeout posts what 1 with the timeout
                    // message and leaves the current view as it is.
                    String flag = RDXParser.getResultCode(telegramData.text);
                    if (telegramData.status == 0 && telegramData.errorCode == 0 && flag.equals("000")) {
                        if (DEBUG4) Log.d(TAG4, "telegramData.content=" + telegramData.text);
                        NativeCMPointTotalData tmpData = RDXParser.parseCMPointTotalData(telegramData.text);
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = tmpData;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void callbackTimeout() {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * The focus request takes neither period nor side; it always sends the fixed argument "16". It
     * needs the same socket, paid flag and mode checks as loadTotalData.
     */
    public void loadFocusData() {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }
        // send telegram from here
        if (CommonInfo.isPaidAfter && stockCode2 != null && mainTabType == 1) {
            String url = RDXTelegram.buildStksQueryUrl("SpCMPoint", stockCode2, "16");
            RDXTelegram.sendGetRequest(url, new TelegramCallback() {
                @Override
                public void callback(Response telegramData) {
                    // Same success test and message codes as the totals request; only the parser
                    // and reply type differ.
                    String flag = RDXParser.getResultCode(telegramData.text);
                    if (telegramData.status == 0 && telegramData.errorCode == 0 && flag.equals("000")) {
                        if (DEBUG4) Log.d(TAG4, "telegramData.content=" + telegramData.text);
                        NativeCMPointFocusTotalData tmpData = RDXParser.parseCMPointFocusTotalData(telegramData.text);
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = tmpData;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void callbackTimeout() {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * A null reply blanks all seven values. A title containing 買 is coloured first, otherwise one
     * containing 賣 gets a second colour, otherwise a third; because 買 is tested first, a title
     * holding both takes the first colour.
     */
    public void bindTotalData(NativeCMPointTotalData totalData1) {
        if (totalData1 == null) {
            for (TextView mainForceValue : mainForceValues) {
                mainForceValue.setText("");
            }
        } else {
            if (totalData1.title.contains("買")) {
                mainForceValues[0].setTextColor(-5308416);
            } else if (totalData1.title.contains("賣")) {
                mainForceValues[0].setTextColor(-16743424);
            } else {
                mainForceValues[0].setTextColor(-5736448);
            }
            mainForceValues[0].setText(totalData1.title);
            // The colour comes from PriceFormatter.getUpDownColor comparing the value with "0".
            // The text goes through formatNumber, and on any exception the raw string is shown
            // instead.
            int pageColor = PriceFormatter.getUpDownColor("0", totalData1.mainBuySellPage);
            mainForceValues[1].setTextColor(pageColor);
            DecimalFormat numberFormat = new DecimalFormat("#,###");
            try {
                String pageString = formatNumber(totalData1.mainBuySellPage, numberFormat);
                mainForceValues[1].setText(pageString);
            } catch (Exception e) {
                mainForceValues[1].setText(totalData1.mainBuySellPage);
            }

            int percentColor = PriceFormatter.getUpDownColor("0", totalData1.mainBuySellPercent);
            mainForceValues[2].setTextColor(percentColor);
            mainForceValues[2].setText(totalData1.mainBuySellPercent);

            // Only volume gets thousands grouping; weight, turnover and concentration days are
            // shown exactly as received.
            mainForceValues[3].setText(formatNumber(totalData1.dealVol, numberFormat));
            mainForceValues[4].setText(totalData1.captialWeight);
            mainForceValues[5].setText(totalData1.turnover);
            mainForceValues[6].setText(totalData1.concentrateDay);
        }
    }

    /**
     * Backs the period picker. selectedIndex starts as frequencyIndex when the adapter is built,
     * and is then changed only by clicks here, which also set frequencyIndex, so the two stay
     * equal.
     */
    protected class FrequencyPopupAdapter extends BaseAdapter {

        String prefix = "";
        int selectedIndex;
        String[] items;

        public FrequencyPopupAdapter(String[] items, boolean fromRecommend) {
            this.items = items;
            this.selectedIndex = frequencyIndex;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView; the highlight colour is set on every bind, so a
            // reused row never keeps the previous row's highlight.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }
            TextView label = convertView.findViewById(ViewIds.textview_item);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            label.setText(prefix + items[position]);
            if (position == selectedIndex) {
                label.setBackgroundColor(-15954994);
            } else {
                label.setBackgroundColor(-13815242);
            }

            label.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the already selected period does nothing and leaves the picker open.
                    // Otherwise the order is: queue a redraw, update label and heading, store the
                    // index, request new data, and close the picker.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        frequencyIndex = position;
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                        frequencyText.setText(frequencyOptions[selectedIndex]);
                        updateMainForceTitle(frequencyIndex);
                        notifySelectionChanged(frequencyIndex);

                        onReady();
                        frequencyPopup.dismiss();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Backs the column-set picker. Each row shows the parts of one listTitleOptions entry, and
     * selectedIndex starts as listTitleIndex.
     */
    protected class SortPopupAdapter extends BaseAdapter {

        String prefix = "";
        int selectedIndex;
        String[] items;

        public SortPopupAdapter(String[] items, boolean fromRecommend) {
            this.items = items;
            this.selectedIndex = listTitleIndex;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item_tab_v2, parent, false);
            }
            // For example, entry 4 splits into three parts, so lab_item4 is hidden; entries with
            // four parts show all four. Each entry needs at least three parts, because the first
            // three are read without a length check.
            String[] itemString = items[position].split(",");
            TextView label = convertView.findViewById(ViewIds.lab_item1);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            label.setText(prefix + itemString[0]);

            label = convertView.findViewById(ViewIds.lab_item2);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            label.setText(prefix + itemString[1]);

            label = convertView.findViewById(ViewIds.lab_item3);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            label.setText(prefix + itemString[2]);
            label = convertView.findViewById(ViewIds.lab_item4);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            if (itemString.length > 3) {
                label.setVisibility(View.VISIBLE);
                label.setText(prefix + itemString[3]);
            } else {
                label.setVisibility(View.GONE);
            }
            if (position == selectedIndex) {
                convertView.setBackgroundColor(-15954994);
            } else {
                convertView.setBackgroundColor(-13815242);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new column set needs no request, because each agent record already holds
                    // every field. The choice is stored, the headers are rewritten directly, the
                    // picker closes and the rows rebind with the new fields.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        String[] subjectTitle = items[selectedIndex].split(",");
                        listTitleIndex = position;
                        putStoredInt(TAG4 + "listviewTitleIndex", listTitleIndex);

                        for (int j = 0; j < listSubjectViews.length; j++) {
                            if (j >= subjectTitle.length) {
                                listSubjectViews[j].setVisibility(View.GONE);
                            } else {
                                listSubjectViews[j].setVisibility(View.VISIBLE);
                                listSubjectViews[j].setText(subjectTitle[j]);
                            }
                        }

                        listTitlePopup.dismiss();
                        if (totalAdapter != null)
                            totalAdapter.notifyDataSetChanged();
                        else if (agentAdapter != null)
                            agentAdapter.notifyDataSetChanged();

                        // Reapplies the heading for the current period; the period itself is
                        // unchanged here.
                        updateMainForceTitle(frequencyIndex);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * RecyclerView adapter for the totals list. setData sets the text size and column widths that
     * the holder constructor reads. Holders are created only once rows exist, which needs data set
     * through setData.
     */
    public class TotalAgentRecyclerAdapter extends RecyclerView.Adapter<TotalAgentRecyclerAdapter.TotalAgentRecyclerHolder> {
        private int textSize;
        private int columnWidth;
        private int valueSpace;
        private int cellWidth;
        protected NativeCMPointTotalData totalData;

        DecimalFormat numberFormat = new DecimalFormat("#,###");

        @NonNull
        @Override
        public TotalAgentRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rowView = activity.getLayoutInflater().inflate(LayoutRes.sp_native_cmpoint_listview_four_item, parent, false);
            return new TotalAgentRecyclerHolder(rowView);
        }

        @Override
        public void onBindViewHolder(@NonNull TotalAgentRecyclerHolder holder, int position) {
            // cellWidth is a shared field, recomputed on every bind from valueSpace, the screen
            // width minus the 75dp broker column. For example, valueSpace 800 gives 250 for
            // listTitleIndex 4, where the third cell gets weight 1.2 and a 300 bar width, and 200
            // otherwise.
            if (listTitleIndex == 4) {
                holder.valueView4.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) holder.valueView3.getLayoutParams()).weight = 1.2f;
                cellWidth = (int) (valueSpace / 3.2);
            } else {
                holder.valueView4.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) holder.valueView3.getLayoutParams()).weight = 1.0f;
                cellWidth = valueSpace / 4;
            }
            // Positions past the list, or a missing reply, show dashes in all five cells.
            if (totalData == null || totalData.agentDatas == null || position >= totalData.agentDatas.size()) {
                holder.dateView.setText("--");
                holder.valueView1.setText("--");
                holder.valueView2.setText("--");
                holder.valueView3.setText("--");
                holder.valueView4.setText("--");
            } else {
                NativeCMPointAgentData agentData = totalData.agentDatas.get(position);
                holder.dateView.setText(agentData.agentName);
                // The broker code travels as the name cell's tag and is read back as "point" when
                // the row is tapped.
                holder.dateView.setTag(agentData.agentCode);
                if (listTitleIndex == 0) {
                    DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.netBuySellStr, numberFormat),
                            barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.netBuySellStr));
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.buyStr, numberFormat),
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.sellStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, agentData.dealWeightStr + "%",
                            barWidth(holder.valueView4, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.dealWeightStr));
                } else if (listTitleIndex == 1) {
                    DisplayUtil.setFitText(holder.valueView1, agentData.buyWeightStr + "%",
                            barWidth(holder.valueView1, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView2, agentData.sellWeightStr + "%",
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.averageBuyPriceStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, formatNumber(agentData.averageSellPriceStr, numberFormat),
                            barWidth(holder.valueView4, cellWidth), textSize, -1973791);
                } else if (listTitleIndex == 2) {
                    // If colouring the net amount throws, the colour is chosen from the formatted
                    // text instead. For example, "-1,234" takes the falling colour and "1,234" the
                    // rising one, while "0", "-" or "--" take the neutral one. Any other text,
                    // such as an empty string, also gets neutral after the stack trace is printed.
                    try {
                        DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.buySellTotalPriceStr));
                    } catch (Exception e) {
                        String valueStr = formatNumber(agentData.buySellTotalPriceStr, numberFormat);
                        if (valueStr != null && valueStr.length() > 0
                                && !valueStr.equals("0") && !valueStr.equals("-") && !valueStr.equals("--")) {
                            if (valueStr.startsWith("-")) {
                                DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                        barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, -1.00));
                            } else {
                                DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                        barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, 1.00));
                            }
                        } else if (valueStr != null && valueStr.length() > 0
                                && (valueStr.equals("0") || valueStr.equals("-") || valueStr.equals("--"))) {
                            DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                    barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, 0.00));
                        } else {
                            e.printStackTrace();
                            DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                    barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, 0.00));
                        }
                    }
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.buyTotalPriceStr, numberFormat),
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.sellTotalPriceStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, formatNumber(agentData.netProfitStr, numberFormat),
                            barWidth(holder.valueView4, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.netProfitStr));
                } else if (listTitleIndex == 3) {
                    DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.averageBuyVolStr, numberFormat),
                            barWidth(holder.valueView1, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.averageSellVolStr, numberFormat),
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.buyTransctionCountStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, formatNumber(agentData.sellTransctionCountStr, numberFormat),
                            barWidth(holder.valueView4, cellWidth), textSize, -1973791);
                } else if (listTitleIndex == 4) {
                    DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.averageBuyDataStr, numberFormat), barWidth(holder.valueView1, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.averageSellDataStr, numberFormat), barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    // The third cell carries the volume and gets the widened width, while the
                    // fourth cell, hidden for this set, is emptied.
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.volumeStr, numberFormat), barWidth(holder.valueView3, (int) (cellWidth * 1.2)), textSize, -1973791);
                    holder.valueView4.setText("");
                } else {
                    holder.dateView.setText("--");
                    holder.valueView1.setText("--");
                    holder.valueView2.setText("--");
                    holder.valueView3.setText("--");
                    holder.valueView4.setText("--");
                }
            }
            // Forces a redraw of cells whose text may have been set by DisplayUtil.setFitText.
            holder.dateView.invalidate();
            holder.valueView1.invalidate();
            holder.valueView2.invalidate();
            holder.valueView3.invalidate();
            holder.valueView4.invalidate();
            // A new listener is set on every bind. It first reports request 1099 to the parent
            // fragment, so getParentFragment must be non-null. It then sends the
            // TechniqueDiagramAfter event with the stock, period index, side and broker code, and
            // finally runs onDetailShown and broadcasts the reset.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BrokerChipsFragment.this.getParentFragment().onActivityResult(1099, 0, null);

                    Bundle show = new Bundle();
                    show.putString("FunctionType", "EventManager");

                    Bundle data = new Bundle();
                    data.putParcelable("stkItem", stockItem);
                    data.putInt("d_type", frequencyIndex);
                    data.putInt("f_type", subTabType);
                    data.putString("point", (String) holder.dateView.getTag());
                    data.putBoolean("NewStockDetail", true);

                    show.putString("FunctionEvent", "TechniqueDiagramAfter");
                    show.putBundle("Config", data);
                    function.doFunctionEvent(show);
                    onDetailShown();
                    notifyChildFragmentReset();

                }
            });
        }

        @Override
        public int getItemCount() {
            if (totalData == null || totalData.agentDatas == null) {
                return 0;
            } else {
                return totalData.agentDatas.size();
            }
        }

        class TotalAgentRecyclerHolder extends RecyclerView.ViewHolder {
            TextView dateView;
            TextView valueView1;
            TextView valueView2;
            TextView valueView3;
            TextView valueView4;

            /**
             * Reads columnWidth and textSize from the enclosing adapter, so those must already be
             * set by setData when the first holder is built.
             */
            public TotalAgentRecyclerHolder(@NonNull View itemView) {
                super(itemView);
                dateView = itemView.findViewById(ViewIds.item_date);
                dateView.getLayoutParams().width = columnWidth;
                valueView1 = itemView.findViewById(ViewIds.item_one);
                valueView1.setMaxLines(1);
                valueView2 = itemView.findViewById(ViewIds.item_two);
                valueView2.setMaxLines(1);
                valueView3 = itemView.findViewById(ViewIds.item_three);
                valueView3.setMaxLines(1);
                valueView4 = itemView.findViewById(ViewIds.item_four);
                valueView4.setMaxLines(1);
                ((LinearLayout.LayoutParams) valueView4.getLayoutParams()).weight = 1.2f;

                dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                valueView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                valueView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                valueView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                valueView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                itemView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
                int padding = DisplayUtil.dpToPx(activity, 5);
                itemView.setPadding(padding, 0, padding, 0);
            }
        }

        /**
         * Besides storing the reply, it recomputes the sizes from the current screen width, so a
         * width change is picked up on the next refresh.
         */
        public void setData(NativeCMPointTotalData data) {
            this.totalData = data;
            textSize = DisplayUtil.dpToPx(activity, 13);
            columnWidth = DisplayUtil.dpToPx(activity, 75);
            valueSpace = DisplayUtil.getScreenWidth(activity) - columnWidth;
        }
    }

    /**
     * ListView version of the totals adapter, with the same column rules and click event. The row
     * holder is kept in the row's tag.
     */
    public class TotalAgentAdapter extends BaseAdapter {

        private int textSize;
        private int columnWidth;
        private int valueSpace;
        private int cellWidth;

        protected NativeCMPointTotalData totalData;

        public void setData(NativeCMPointTotalData data) {
            this.totalData = data;
            textSize = DisplayUtil.dpToPx(activity, 13);
            columnWidth = DisplayUtil.dpToPx(activity, 75);
            valueSpace = DisplayUtil.getScreenWidth(activity) - columnWidth;
        }

        DecimalFormat numberFormat = new DecimalFormat("#,###");

        @Override
        public int getCount() {
            if (totalData == null || totalData.agentDatas == null) {
                return 0;
            } else {
                return totalData.agentDatas.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return totalData.agentDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AgentRowHolder holder = null;
            // Styling and child lookups happen once per inflated row. Reused rows get their holder
            // back from the tag.
            if (convertView == null) {
                holder = new AgentRowHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.sp_native_cmpoint_listview_four_item, parent, false);
                convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
                int padding = DisplayUtil.dpToPx(activity, 5);
                convertView.setPadding(padding, 0, padding, 0);
                convertView.setTag(holder);
                holder.dateView = (TextView) convertView.findViewById(ViewIds.item_date);
                holder.dateView.getLayoutParams().width = columnWidth;
                holder.valueView1 = (TextView) convertView.findViewById(ViewIds.item_one);
                holder.valueView1.setMaxLines(1);
                holder.valueView2 = (TextView) convertView.findViewById(ViewIds.item_two);
                holder.valueView2.setMaxLines(1);
                holder.valueView3 = (TextView) convertView.findViewById(ViewIds.item_three);
                holder.valueView3.setMaxLines(1);
                holder.valueView4 = (TextView) convertView.findViewById(ViewIds.item_four);
                holder.valueView4.setMaxLines(1);
                ((LinearLayout.LayoutParams) holder.valueView4.getLayoutParams()).weight = 1.2f;

                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                holder = (AgentRowHolder) convertView.getTag();
            }

            // Same width rule as the recycler adapter: valueSpace / 3.2 for listTitleIndex 4,
            // valueSpace / 4 otherwise.
            if (listTitleIndex == 4) {
                holder.valueView4.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) holder.valueView3.getLayoutParams()).weight = 1.2f;
                cellWidth = (int) (valueSpace / 3.2);
            } else {
                holder.valueView4.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) holder.valueView3.getLayoutParams()).weight = 1.0f;
                cellWidth = valueSpace / 4;
            }

            if (totalData == null || totalData.agentDatas == null || position >= totalData.agentDatas.size()) {
                holder.dateView.setText("--");
                holder.valueView1.setText("--");
                holder.valueView2.setText("--");
                holder.valueView3.setText("--");
                holder.valueView4.setText("--");
            } else {
                NativeCMPointAgentData agentData = totalData.agentDatas.get(position);
                holder.dateView.setText(agentData.agentName);
                holder.dateView.setTag(agentData.agentCode);
                if (listTitleIndex == 0) {
                    DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.netBuySellStr, numberFormat),
                            barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.netBuySellStr));
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.buyStr, numberFormat),
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.sellStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, agentData.dealWeightStr + "%",
                            barWidth(holder.valueView4, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.dealWeightStr));
                } else if (listTitleIndex == 1) {
                    DisplayUtil.setFitText(holder.valueView1, agentData.buyWeightStr + "%",
                            barWidth(holder.valueView1, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView2, agentData.sellWeightStr + "%",
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.averageBuyPriceStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, formatNumber(agentData.averageSellPriceStr, numberFormat),
                            barWidth(holder.valueView4, cellWidth), textSize, -1973791);
                } else if (listTitleIndex == 2) {
                    try {
                        DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.buySellTotalPriceStr));
                    } catch (Exception e) {
                        String valueStr = formatNumber(agentData.buySellTotalPriceStr, numberFormat);
                        if (valueStr != null && valueStr.length() > 0
                                && !valueStr.equals("0") && !valueStr.equals("-") && !valueStr.equals("--")) {
                            if (valueStr.startsWith("-")) {
                                DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                        barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, -1.00));
                            } else {
                                DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                        barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, 1.00));
                            }
                        } else if (valueStr != null && valueStr.length() > 0
                                && (valueStr.equals("0") || valueStr.equals("-") || valueStr.equals("--"))) {
                            DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                    barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, 0.00));
                        } else {
                            e.printStackTrace();
                            DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.buySellTotalPriceStr, numberFormat),
                                    barWidth(holder.valueView1, cellWidth), textSize, PriceFormatter.getUpDownColorByValue(0.00, 0.00));
                        }
                    }
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.buyTotalPriceStr, numberFormat),
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.sellTotalPriceStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, formatNumber(agentData.netProfitStr, numberFormat),
                            barWidth(holder.valueView4, cellWidth), textSize, PriceFormatter.getUpDownColor("0", agentData.netProfitStr));
                } else if (listTitleIndex == 3) {
                    DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.averageBuyVolStr, numberFormat),
                            barWidth(holder.valueView1, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.averageSellVolStr, numberFormat),
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.buyTransctionCountStr, numberFormat),
                            barWidth(holder.valueView3, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView4, formatNumber(agentData.sellTransctionCountStr, numberFormat),
                            barWidth(holder.valueView4, cellWidth), textSize, -1973791);
                } else if (listTitleIndex == 4) {
                    DisplayUtil.setFitText(holder.valueView1, formatNumber(agentData.averageBuyDataStr, numberFormat),
                            barWidth(holder.valueView1, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView2, formatNumber(agentData.averageSellDataStr, numberFormat),
                            barWidth(holder.valueView2, cellWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueView3, formatNumber(agentData.volumeStr, numberFormat),
                            barWidth(holder.valueView3, (int) (cellWidth * 1.2)), textSize, -1973791);
                    holder.valueView4.setText("");
                } else {
                    holder.dateView.setText("--");
                    holder.valueView1.setText("--");
                    holder.valueView2.setText("--");
                    holder.valueView3.setText("--");
                    holder.valueView4.setText("--");
                }
            }
            holder.dateView.invalidate();
            holder.valueView1.invalidate();
            holder.valueView2.invalidate();
            holder.valueView3.invalidate();
            holder.valueView4.invalidate();
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BrokerChipsFragment.this.getParentFragment().onActivityResult(1099, 0, null);
                    // v is the row itself, whose tag is the AgentRowHolder set when the row was
                    // inflated. Its name cell holds the broker code.
                    AgentRowHolder rowHolder = (AgentRowHolder) v.getTag();

                    Bundle show = new Bundle();
                    show.putString("FunctionType", "EventManager");

                    Bundle data = new Bundle();
                    data.putParcelable("stkItem", stockItem);
                    data.putInt("d_type", frequencyIndex);
                    data.putInt("f_type", subTabType);
                    data.putString("point", (String) rowHolder.dateView.getTag());
                    data.putBoolean("NewStockDetail", true);

                    show.putString("FunctionEvent", "TechniqueDiagramAfter");
                    show.putBundle("Config", data);
                    function.doFunctionEvent(show);
                    onDetailShown();
                    notifyChildFragmentReset();

                }
            });
            return convertView;
        }
    }

    /**
     * Focus grid adapter. Each row shows a status and three brokers with their net amounts, and
     * tapping a broker cell opens that broker's chart for the row's status.
     */
    public class FocusAgentAdapter extends RecyclerView.Adapter<FocusAgentAdapter.FocusAgentHolder> {
        private int textSize;
        private int columnWidth;
        private NativeCMPointFocusTotalData focusData;
        private String[] statusLabels = new String[]{
                "買超", "賣超", "買張", "賣張", "買金額", "賣金額", "交易量", "獲利", "虧損", "囤貨", "出貨", "贏家", "輸家", "作量"};

        DecimalFormat numberFormat = new DecimalFormat("#,###");

        @NonNull
        @Override
        public FocusAgentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = activity.getLayoutInflater().inflate(LayoutRes.sp_native_cmpoint_focus_listview_item, parent, false);
            return new FocusAgentHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull FocusAgentHolder holder, int position) {
            // Positions past the list clear the texts and remove the cell listeners, so a reused
            // row cannot fire an event with an old broker.
            if (focusData == null || focusData.focusDatas == null || position >= focusData.focusDatas.size()) {
                holder.statusView.setText("--");
                holder.agentName1.setText("--");
                holder.agentName2.setText("--");
                holder.agentName3.setText("--");
                holder.netValue1.setText("--");
                holder.netValue2.setText("--");
                holder.netValue3.setText("--");
                holder.layout1.setOnClickListener(null);
                holder.layout2.setOnClickListener(null);
                holder.layout3.setOnClickListener(null);
            } else {
                // Each focus entry must hold at least three focusAgents, since indices 0 to 2 are
                // read without a check. The status cell is fitted to its current width, which is 0
                // until the row has been laid out once.
                final NativeCMPointFocusData data = focusData.focusDatas.get(position);
                DisplayUtil.fitText(holder.statusView, data.status, holder.statusView.getWidth(), textSize);
                int valueWidth = DisplayUtil.dpToPx(activity, 85);
                DisplayUtil.setFitText(holder.agentName1, data.focusAgents[0].agentName, valueWidth, textSize, -1973791);
                DisplayUtil.setFitText(holder.agentName2, data.focusAgents[1].agentName, valueWidth, textSize, -1973791);
                DisplayUtil.setFitText(holder.agentName3, data.focusAgents[2].agentName, valueWidth, textSize, -1973791);
                DisplayUtil.setFitText(holder.netValue1, formatNumber(data.focusAgents[0].netBuySellStr, numberFormat),
                        valueWidth, textSize, PriceFormatter.getUpDownColor("0", data.focusAgents[0].netBuySellStr));
                DisplayUtil.setFitText(holder.netValue2, formatNumber(data.focusAgents[1].netBuySellStr, numberFormat),
                        valueWidth, textSize, PriceFormatter.getUpDownColor("0", data.focusAgents[1].netBuySellStr));
                DisplayUtil.setFitText(holder.netValue3, formatNumber(data.focusAgents[2].netBuySellStr, numberFormat),
                        valueWidth, textSize, PriceFormatter.getUpDownColor("0", data.focusAgents[2].netBuySellStr));
                // Each broker cell carries two keyed tags: the broker code, and the index of the
                // row status in statusLabels. For example, a status equal to the third label gives
                // index 2, which becomes f_type on click.
                holder.layout1.setTag(0x10000002, data.focusAgents[0].agentCode);
                holder.layout2.setTag(0x10000002, data.focusAgents[1].agentCode);
                holder.layout3.setTag(0x10000002, data.focusAgents[2].agentCode);
                // An unknown status stores -1 and a null status stores null. The click listener
                // ignores both, so such cells do nothing when tapped.
                if (data.status != null) {
                    holder.layout1.setTag(0x10000001, -1);
                    holder.layout2.setTag(0x10000001, -1);
                    holder.layout3.setTag(0x10000001, -1);
                    for (int i = 0; i < statusLabels.length; i++) {
                        if (statusLabels[i].equals(data.status)) {
                            holder.layout1.setTag(0x10000001, i);
                            holder.layout2.setTag(0x10000001, i);
                            holder.layout3.setTag(0x10000001, i);
                            break;
                        }
                    }
                } else {
                    holder.layout1.setTag(0x10000001, null);
                    holder.layout2.setTag(0x10000001, null);
                    holder.layout3.setTag(0x10000001, null);
                }
                holder.layout1.setOnClickListener(itemClickListener);
                holder.layout2.setOnClickListener(itemClickListener);
                holder.layout3.setOnClickListener(itemClickListener);
            }
            holder.statusView.invalidate();
            holder.agentName1.invalidate();
            holder.agentName2.invalidate();
            holder.agentName3.invalidate();
            holder.netValue1.invalidate();
            holder.netValue2.invalidate();
            holder.netValue3.invalidate();
        }

        @Override
        public int getItemCount() {
            if (focusData == null || focusData.focusDatas == null) {
                return 0;
            } else {
                return focusData.focusDatas.size();
            }
        }

        /**
         * Holds the status cell and three broker cells, each with a name and a net amount.
         */
        class FocusAgentHolder extends RecyclerView.ViewHolder {
            TextView statusView;
            LinearLayout layout1;
            LinearLayout layout2;
            LinearLayout layout3;
            TextView agentName1;
            TextView agentName2;
            TextView agentName3;
            TextView netValue1;
            TextView netValue2;
            TextView netValue3;

            /**
             * Rows are 50dp high. The status column takes columnWidth (40dp), matching the "屬性"
             * header width, which setData must set before the first holder is built.
             */
            public FocusAgentHolder(@NonNull View itemView) {
                super(itemView);
                itemView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 50);
                statusView = itemView.findViewById(ViewIds.item_subject);
                statusView.getLayoutParams().width = columnWidth;
                layout1 = itemView.findViewById(ViewIds.item_1_layout);
                layout2 = itemView.findViewById(ViewIds.item_2_layout);
                layout3 = itemView.findViewById(ViewIds.item_3_layout);
                agentName1 = itemView.findViewById(ViewIds.item_1);
                agentName2 = itemView.findViewById(ViewIds.item_2);
                agentName3 = itemView.findViewById(ViewIds.item_3);
                netValue1 = itemView.findViewById(ViewIds.item_1_sub);
                netValue2 = itemView.findViewById(ViewIds.item_2_sub);
                netValue3 = itemView.findViewById(ViewIds.item_3_sub);
                statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                agentName1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                agentName2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                agentName3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                netValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                netValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                netValue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        /**
         * Besides storing the reply, it sets the text size to 15dp and the status column to 40dp.
         */
        public void setData(NativeCMPointFocusTotalData data) {
            this.focusData = data;
            textSize = DisplayUtil.dpToPx(activity, 15);
            columnWidth = DisplayUtil.dpToPx(activity, 40);
        }

        /**
         * A single listener is shared by every cell. It reads the status index and broker code
         * from the tapped cell's tags. d_type is fixed at 5, the same value showDetailPopup sends
         * in mode 1.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer fType = (Integer) v.getTag(0x10000001);
                String brokerCode = (String) v.getTag(0x10000002);
                if (fType != null && fType > -1) {
                    Bundle show = new Bundle();
                    show.putString("FunctionType", "EventManager");

                    Bundle data = new Bundle();
                    data.putParcelable("stkItem", stockItem);
                    data.putInt("d_type", 5);
                    data.putInt("f_type", fType);
                    data.putString("point", brokerCode);
                    data.putBoolean("NewStockDetail", true);

                    show.putString("FunctionEvent", "TechniqueDiagramAfter");
                    show.putBundle("Config", data);
                    function.doFunctionEvent(show);
                    onDetailShown();
                    notifyChildFragmentReset();
                }
            }
        };
    }

    /**
     * Row holder for TotalAgentAdapter, stored as the row view's tag.
     */
    private class AgentRowHolder {
        TextView dateView;
        TextView valueView1;
        TextView valueView2;
        TextView valueView3;
        TextView valueView4;
    }

    /**
     * Broadcasts ResetFragment false on CHILDFRAGMENT_NOTIFY_FRAM. The bundle has no idCode, so
     * this fragment's own onObserverChanged ignores it.
     */
    private void notifyChildFragmentReset() {
        Bundle data = new Bundle();
        data.putBoolean("ResetFragment", false);
        AppConfig.ObserverRegistry.notifyObservers(ObserverType.CHILDFRAGMENT_NOTIFY_FRAM, data, null);
    }

    /**
     * Uses 90% of the view's measured width once it has been laid out, otherwise 85% of the given
     * cell width. For example, a 200px view gives 180, and an unmeasured view with cellWidth 250
     * gives 212.
     */
    private int barWidth(TextView textView, int parentWidth) {
        if (textView != null && textView.getWidth() != 0)
            return (int) (textView.getWidth() * 0.9);
        return (int) (parentWidth * 0.85);
    }

    /**
     * Integer text gets thousands grouping: "1234567" becomes "1,234,567". Any value
     * Integer.parseInt rejects is returned unchanged, such as null, "12.5", "-", "+" or numbers
     * outside int range like "3000000000".
     */
    private String formatNumber(String value, DecimalFormat numberFormat) {
        try {
            int number = Integer.parseInt(value);
            value = numberFormat.format(number);
        } catch (Exception e) {
        }
        return value;
    }
}
