/*
 * Shows after-market dealer chip data for one stock as a chart above a four-column table, under
 * three tabs: in/out, concentration and share-capital ratio. Tab clicks, the period popups, the
 * list-title popup and the chart/table toggle store their choice under TAG-prefixed preference
 * keys. They then post to one Handler, whose message 0 merges any fetched data into dealerData and
 * redraws the titles, chart and table from the fragment fields. requestData asks the server for
 * the current tab and posts the parsed result back as message 0, so server data reaches the views
 * only through that handler. Chart touches and row clicks share selectedRow, which messages 1 and
 * 2 keep in step. Observers registered for STOCK_AFTER_NOTIFY_OTHER reload the tab and chart mode
 * from storage when notified.
 */
package com.drateto.function.aftermarket;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMMDealerConcentrateData;
import com.drateto.variable.object.nativeafter.NativeCMMDealerInoutData;
import com.drateto.variable.object.nativeafter.NativeCMMDealerRatioData;
import com.drateto.variable.object.nativeafter.NativeCMMDealerTotalData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.chart.DealerChart;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.DecimalFormat;

/**
 * 自營商進出、集中度、股本比
 *
 * @see DealerChart
 */
public class AfterMarketChipsFragment extends DetailBaseFragment implements ObserverCallback {
    /**
     * Prefix of every stored preference key in this class, so every instance of the class uses the
     * same keys.
     */
    private static String TAG = AfterMarketChipsFragment.class.getSimpleName();
    private static boolean DEBUG = false;
    protected String stockCode;
    /**
     * Cached server data for the current stock. Message 0 merges each response into it, and
     * setSTKItem resets it to null so that the next response replaces it instead of merging.
     */
    private NativeCMMDealerTotalData dealerData;
    protected DealerTableAdapter dealerAdapter;
    protected View rootView;
    private DratetoButton inoutTab;
    private DratetoButton concentrateTab;
    private DratetoButton ratioTab;
    private ImageView diagramSwitchIcon;
    private LinearLayout chartLayout;
    private LinearLayout contentLayout;
    private LinearLayout chartContainer;
    private DealerChart chartView;
    /**
     * Indexed by mainTab. The in/out tab has one line colour; the concentration and ratio tabs
     * have two, matching the two period indexes copied onto dealerData before fillDealerChart
     * runs. The values are ARGB colour ints.
     */
    final int[][] lineColors = {{-15954993}, {-15954993, -1684162}, {-15954993, -1684162}};
    /**
     * One fill colour per tab, also picked by mainTab when the chart is filled.
     */
    final int[][] fillColors = {{-18944}, {-18944}, {-18944}};
    private View notSupportView;
    /**
     * Row highlighted in both the table and the chart; -1 means none. Chart touches and row clicks
     * set it, and messages 1 and 2 propagate it.
     */
    private int selectedRow = -1;
    /**
     * 0 is in/out, 1 concentration and 2 ratio. It chooses the parser, the request type (mainTab +
     * 1), the table columns, the colour arrays and which period indexes the popups edit.
     */
    protected int mainTab = 0;
    private boolean showChart = true;
    private boolean defaultShowChart = true;
    /**
     * Positions in dateList, also used as indexes into each concentration row's
     * inoutConcentratePercent. The defaults 1 and 3 pick the "5日" and "20日" entries.
     */
    protected int concentrateIndex1 = 1;
    protected int concentrateIndex2 = 3;
    /**
     * Same scheme for the ratio tab, indexing ratioDayPercent, with the same defaults of 1 and 3.
     */
    protected int ratioIndex1 = 1;
    protected int ratioIndex2 = 3;
    /**
     * Labels offered by both period popups. Its length is the bound passed when the stored period
     * indexes are read in onCreate, so the indexes stay tied to this array.
     */
    private final String[] dateList = {"1日", "5日", "10日", "20日", "60日", "120日", "240日",};
    private LinearLayout dateSelectLayout;
    private TextView date1Title;
    private TextView date1Spinner;
    private TextView date2Title;
    private TextView date2Spinner;
    private ListPopupWindow date1Popup;
    private ListPopupWindow date2Popup;
    private RelativeLayout iconBackground;
    private ImageView infoIcon;
    private RelativeLayout infoIconLayout;
    private Drawable arrowOpenDate1;
    private Drawable arrowCloseDate1;
    private Drawable arrowOpenDate2;
    private Drawable arrowCloseDate2;
    private LinearLayout listTitleLayout;
    private TextView listMainTitle;
    private TextView listSubject1;
    private TextView listSubject2;
    private TextView listSubject3;
    private TextView listSubject4;
    private ListPopupWindow listTitlePopup;
    private ImageView listTitleArrow;
    private Drawable arrowOpenList;
    private Drawable arrowCloseList;
    /**
     * 0 shows the closing price in the fourth column and 1 shows the price range with a percent
     * sign. It is switched by ListTitleAdapter and stored under "listviewTitleIndex".
     */
    private int listTitleIndex = 0;
    protected ListView basedataListView;
    /**
     * Groups thousands with no decimals. formatNumber uses it for the whole-number columns.
     */
    DecimalFormat numberFormat = new DecimalFormat("#,###");
    /**
     * All view updates triggered by server callbacks, tabs, popups and touches pass through here.
     * Message 0 merges data and redraws everything, 1 syncs the chart highlight with selectedRow,
     * 2 scrolls the table to selectedRow and then queues 1, 3 toasts the string in obj, and 4
     * hides the content and shows the empty-state text.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //從server取得資料後呼叫的handler
                    NativeCMMDealerTotalData result = null;
                    // Only a NativeCMMDealerTotalData payload is used. A null obj, as sent by
                    // plain sendEmptyMessage(0) calls, leaves dealerData unchanged while the rest
                    // of this case still redraws from the fields.
                    if (msg.obj != null && msg.obj instanceof NativeCMMDealerTotalData) {
                        result = (NativeCMMDealerTotalData) msg.obj;
                    }
                    if (result != null) {
                        try {
                            // A matching name means a reply for another tab of the same stock, so
                            // only the non-null lists are copied over. For example, after the
                            // in/out rows are fetched, a concentration reply adds concentrateData
                            // and keeps the in/out rows. A different name, or no cache yet,
                            // replaces the cache and stamps it with stockCode.
                            if (dealerData != null && dealerData.name.equals(result.name)) {
                                if (result.inoutData != null) {
                                    dealerData.inoutData = result.inoutData;
                                }
                                if (result.concentrateData != null) {
                                    dealerData.concentrateData = result.concentrateData;
                                }
                                if (result.ratioData != null) {
                                    dealerData.ratioData = result.ratioData;
                                }
                            } else {
                                dealerData = result;
                                dealerData.idCode = stockCode;
                            }
                        } catch (Exception e) {
                            // Any failure while merging, such as a cached object whose name is
                            // null, falls back to replacing the cache with the new result.
                            e.printStackTrace();
                            dealerData = result;
                        }
                    }
                    // 根據類型設置日期選單
                    if (mainTab == 0) {
                        dateSelectLayout.setVisibility(View.GONE);
                    } else if (mainTab == 1) {
                        dateSelectLayout.setVisibility(View.VISIBLE);
                        date1Title.setText("集中度一");
                        date2Title.setText("集中度二");
                        date1Spinner.setText(dateList[concentrateIndex1]);
                        date2Spinner.setText(dateList[concentrateIndex2]);
                    } else {
                        dateSelectLayout.setVisibility(View.VISIBLE);
                        date1Title.setText("股本比一");
                        date2Title.setText("股本比二");
                        date1Spinner.setText(dateList[ratioIndex1]);
                        date2Spinner.setText(dateList[ratioIndex2]);
                    }

                    // In chart mode the switch icon, chart visibility and highlight are refreshed.
                    // In table mode only the icon changes and chartLayout is removed from layout
                    // with GONE.
                    if (showChart) {
                        diagramSwitchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
                        chartLayout.setVisibility(View.VISIBLE);
                        chartLayout.invalidate();
                        if (dealerData != null) {
                            // The chosen periods are copied onto the data before fillDealerChart
                            // reads it, so the two chart lines match the table's second and third
                            // columns.
                            dealerData.concentrateIndex1 = concentrateIndex1;
                            dealerData.concentrateIndex2 = concentrateIndex2;
                            dealerData.radioIndex1 = ratioIndex1;
                            dealerData.radioIndex2 = ratioIndex2;
                        }
                        chartView.fillDealerChart(dealerData, lineColors[mainTab], fillColors[mainTab], mainTab);
                        chartView.setVisibility(View.VISIBLE);
                        if (dealerData != null) {
                            // Rows at index defaultTextSize or above clear the chart highlight
                            // with -1; onCreate sets defaultTextSize to 15. For example,
                            // selectedRow 20 gives -1, while selectedRow 4 highlights bar 4. With
                            // no cached data the highlight is also cleared.
                            if (selectedRow < defaultTextSize) {
                                chartView.setSelectBarItem(selectedRow);
                            } else {
                                chartView.setSelectBarItem(-1);
                            }
                        } else {
                            chartView.setSelectBarItem(-1);
                        }
                        chartView.invalidate();
                    } else {
                        diagramSwitchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
                        chartLayout.setVisibility(View.GONE);
                    }
                    // Column titles and colours follow the tab. onCreateView has the same three
                    // branches for the first draw, before any message is handled.
                    if (mainTab == 0) {
                        listSubject1.setText("買賣超");
                        listSubject1.setTextColor(-15954993);
                        listSubject2.setText("10日累計");
                        listSubject2.setTextColor(-1684162);
                        listSubject3.setText("買賣家數差");
                        listSubject3.setTextColor(-6050126);
                    } else if (mainTab == 1) {
                        listSubject1.setText("買賣超");
                        listSubject1.setTextColor(-6050126);
                        listSubject2.setText("集中度一");
                        listSubject2.setTextColor(-15954993);
                        listSubject3.setText("集中度二");
                        listSubject3.setTextColor(-1684162);
                    } else {
                        listSubject1.setText("買賣超");
                        listSubject1.setTextColor(-6050126);
                        listSubject2.setText("股本比一");
                        listSubject2.setTextColor(-15954993);
                        listSubject3.setText("股本比二");
                        listSubject3.setTextColor(-1684162);
                    }
                    // setData also recomputes the column widths from the screen width before the
                    // list is told to rebind.
                    dealerAdapter.setData(dealerData);
                    dealerAdapter.notifyDataSetChanged();
                    return true;
                // Redraws only the chart highlight after a row click. It does nothing while no
                // data is cached.
                case 1:
                    if (dealerData == null) {
                        return true;
                    }
                    if (selectedRow < defaultTextSize) {
                        chartView.setSelectBarItem(selectedRow);
                    } else {
                        chartView.setSelectBarItem(-1);
                    }
                    chartView.invalidate();
                    return true;
                // Posted after a chart touch. It scrolls the table so that selectedRow is in view,
                // forces every row to rebind for the new highlight, and then queues case 1 so the
                // chart matches.
                case 2:
                    basedataListView.setSelection(selectedRow);
                    dealerAdapter.notifyDataSetInvalidated();
                    handler.sendEmptyMessage(1);
                    return true;
                // Timeout path from requestData, where obj is the localized timeout text. Cached
                // data and views are left as they are.
                case 3:
                    if (msg.obj != null) {
                        ToastUtil.showMessage(activity, (String) msg.obj);
                    }
                    return true;
                // Error path from requestData. It hides the content area and shows titleView,
                // which onCreateView fills with the "LISTVIEW_NO_DATA" text.
                case 4:
                    contentLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    return true;
            }
            return false;
        }
    });

    /**
     * On first creation the stock code comes from the "stkID" argument; on recreation it comes
     * from the state written by onSaveInstanceState. The tab, periods, chart mode and list title
     * are then read back under the TAG-prefixed keys that the click handlers write. Each read
     * passes the field's initial value and a bound sized to its range: 3 tabs, dateList.length
     * periods, 2 list titles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            stockCode = getArguments().getString("stkID", "");
        } else {
            stockCode = savedInstanceState.getString("stkID");
        }

        mainTab = getStoredIntAtLeast(TAG + "mainTabType", 0, 3);
        concentrateIndex1 = getStoredIntAtLeast(TAG + "concentrateDate1Index", 1, dateList.length);
        concentrateIndex2 = getStoredIntAtLeast(TAG + "concentrateDate2Index", 3, dateList.length);
        ratioIndex1 = getStoredIntAtLeast(TAG + "ratioDate1Index", 1, dateList.length);
        ratioIndex2 = getStoredIntAtLeast(TAG + "ratioDate2Index", 3, dateList.length);
        // Falls back to defaultShowChart, which is true, so a first run opens in chart mode.
        showChart = getStoredBoolean(TAG + "isShowChart", defaultShowChart);
        listTitleIndex = getStoredIntAtLeast(TAG + "listviewTitleIndex", 0, 2);
        // In this class defaultTextSize is only read as the row-index threshold in handler cases 0
        // and 1.
        defaultTextSize = 15;
    }       // [end] onCreate

    /**
     * Builds and styles every view, wires the listeners that feed the handler, and registers this
     * fragment as an observer as the last step. Sizes are given in dp and converted with
     * DisplayUtil.dpToPx, so they scale with screen density.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        rootView = inflater.inflate(LayoutRes.native_cm_dealer_paid, container, false);
        rootView.setBackgroundColor(-15657962);

        //tab
        LinearLayout tabLayout = rootView.findViewById(ViewIds.tab_layout);
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        // Each date spinner and the list title get their own pair of arrow drawables. setBounds is
        // needed because setCompoundDrawables draws a drawable with the bounds already set on it.
        arrowOpenDate1 = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        arrowOpenDate1.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        arrowCloseDate1 = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        arrowCloseDate1.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        arrowOpenDate2 = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        arrowOpenDate2.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        arrowCloseDate2 = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        arrowCloseDate2.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        //本頁說明
        infoIconLayout = rootView.findViewById(ViewIds.info_icon_layout);
        infoIconLayout.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
        // The info icon opens a help page by file name through showPopupPage.
        infoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupPage("aftermarket_chips_06.html");
            }
        });
        infoIcon = rootView.findViewById(ViewIds.info_icon);
        infoIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 17);
        infoIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 17);
        // tab button
        inoutTab = rootView.findViewById(ViewIds.tab_inout);
        concentrateTab = rootView.findViewById(ViewIds.tab_concentrate);
        ratioTab = rootView.findViewById(ViewIds.tab_ratio);
        inoutTab.setText("進出");
        inoutTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        inoutTab.setTextColor(-1973791);
        // Each tab listener restyles the three buttons and stores the tab. It redraws at once from
        // cached data through message 0, notifies observers, and then calls onReady to fetch fresh
        // data for the tab. refreshData reuses this whole path through performClick.
        inoutTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                inoutTab.setTextColor(-1973791);
                concentrateTab.setTextColor(-6050126);
                concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                ratioTab.setTextColor(-6050126);
                ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                mainTab = 0;
                // The stored tab must be written before the notification, because
                // onObserverChanged reads mainTab back from storage rather than from this field.
                putStoredInt(TAG + "mainTabType", mainTab);
                handler.sendEmptyMessage(0);
                AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });
        concentrateTab.setText("集中度");
        concentrateTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        concentrateTab.setTextColor(-6050126);
        concentrateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inoutTab.setTextColor(-6050126);
                inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                concentrateTab.setTextColor(-1973791);

                ratioTab.setTextColor(-6050126);
                ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                mainTab = 1;
                putStoredInt(TAG + "mainTabType", mainTab);
                handler.sendEmptyMessage(0);
                AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });
        ratioTab.setText("股本比");
        ratioTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        ratioTab.setTextColor(-6050126);
        ratioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inoutTab.setTextColor(-6050126);
                inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                concentrateTab.setTextColor(-6050126);
                concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                ratioTab.setTextColor(-1973791);
                mainTab = 2;
                putStoredInt(TAG + "mainTabType", mainTab);
                handler.sendEmptyMessage(0);
                AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });
        // Applies the selected style to the stored tab for the first draw. onObserverChanged
        // repeats the same branches after a notification.
        if (mainTab == 0) {
            inoutTab.setTextColor(-1973791);
            inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            concentrateTab.setTextColor(-6050126);
            concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            ratioTab.setTextColor(-6050126);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else if (mainTab == 1) {
            inoutTab.setTextColor(-6050126);
            inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            concentrateTab.setTextColor(-1973791);
            concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            ratioTab.setTextColor(-6050126);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else {
            inoutTab.setTextColor(-6050126);
            inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            concentrateTab.setTextColor(-6050126);
            concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            ratioTab.setTextColor(-1973791);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
        }

        // icon: 切換行情圖
        iconBackground = rootView.findViewById(ViewIds.icon_background);
        iconBackground.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
        iconBackground.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        iconBackground.setBackgroundColor(-13880779);
        diagramSwitchIcon = rootView.findViewById(ViewIds.icon_diagram_switch);
        diagramSwitchIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
        diagramSwitchIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 12);
        if (showChart) {
            diagramSwitchIcon.setImageResource(DrawableIds.b_btn_swchart_small_n);
        } else {
            diagramSwitchIcon.setImageResource(DrawableIds.b_btn_swlist_small_n);
        }
        // Flips between chart and table mode, stores the choice and notifies observers. Message 0
        // then shows or hides chartLayout and swaps the switch icon.
        iconBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChart = !showChart;
                putStoredBoolean(TAG + "isShowChart", showChart);
                AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                // The message is posted from the UI thread, and message 0 does the actual view
                // work.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        });

        //chart
        chartLayout = rootView.findViewById(ViewIds.chart_layout);
        // Looked up with the same id as chartLayout. Its height is set from
        // chartView.getchartHeight() before the chart view is added to it.
        chartContainer = rootView.findViewById(ViewIds.chart_layout);
        chartView = new DealerChart(activity);
        chartContainer.getLayoutParams().height = chartView.getchartHeight();
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (DEBUG) {
                    Log.d(TAG, "layout onTouch");
                }
                // A touch that maps to no bar (-1) keeps the previous selection instead of
                // clearing it.
                int newSelectedIndex = chartView.getTouchIndex(event);
                if (newSelectedIndex != -1) {
                    selectedRow = newSelectedIndex;
                }
                // Sent on every touch event, not only on hits, so the table scroll and chart
                // highlight are refreshed together.
                handler.sendEmptyMessage(2);
                // The chart's own onTouchEvent result is returned, so its gesture handling still
                // runs after the selection is taken.
                return chartView.onTouchEvent(event);
            }
        });
        chartContainer.addView(chartView);
        if (showChart) {
            chartLayout.setVisibility(View.VISIBLE);
        } else {
            chartLayout.setVisibility(View.GONE);
        }

        //select date layout
        dateSelectLayout = rootView.findViewById(ViewIds.date_select_layout);
        dateSelectLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);
        date1Title = rootView.findViewById(ViewIds.date1_title);
        date1Spinner = rootView.findViewById(ViewIds.spinner_date1);
        date2Title = rootView.findViewById(ViewIds.date2_title);
        date2Spinner = rootView.findViewById(ViewIds.spinner_date2);
        date1Title.setBackgroundColor(Color.TRANSPARENT);
        date1Title.setTextColor(-1973791);
        date1Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        date1Spinner.setBackgroundColor(-13880779);
        date1Spinner.setTextColor(-1973791);
        date1Spinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        // The adapter is rebuilt on each open so that its highlighted entry reflects the current
        // tab's index, which may have changed since the last open. The arrow and text colour
        // switch while the popup is open, and the dismiss listener restores them.
        date1Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date1Popup.setAdapter(new Date1Adapter(dateList, true));
                date1Popup.show();
                date1Spinner.setCompoundDrawables(null, null, arrowCloseDate1, null);
                date1Spinner.setTextColor(-15954993);
            }
        });
        // The popup is 85 dp wide, modal and anchored to the first spinner. Its adapter is also
        // set once here so the popup has content before the first click.
        date1Popup = new ListPopupWindow(activity);
        int date1PopupWidth = DisplayUtil.dpToPx(activity, 85);
        date1Popup.setWidth(date1PopupWidth);
        date1Popup.setModal(true);
        date1Popup.setAnchorView(date1Spinner);
        date1Spinner.setCompoundDrawables(null, null, arrowOpenDate1, null);
        date1Popup.setAdapter(new Date1Adapter(dateList, true));
        date1Popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                date1Spinner.setCompoundDrawables(null, null, arrowOpenDate1, null);
                date1Spinner.setTextColor(-1973791);
            }
        });
        date2Title.setBackgroundColor(Color.TRANSPARENT);
        date2Title.setTextColor(-1973791);
        date2Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        date2Spinner.setBackgroundColor(-13880779);
        date2Spinner.setTextColor(-1973791);
        date2Spinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        date2Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date2Popup.setAdapter(new Date2Adapter(dateList, true));
                date2Popup.show();
                date2Spinner.setCompoundDrawables(null, null, arrowCloseDate2, null);
                date2Spinner.setTextColor(-15954993);
            }
        });
        // Set up the same way as date1Popup, but anchored to the second spinner and backed by
        // Date2Adapter.
        date2Popup = new ListPopupWindow(activity);
        int date2PopupWidth = DisplayUtil.dpToPx(activity, 85);
        date2Popup.setWidth(date2PopupWidth);
        date2Popup.setModal(true);
        date2Popup.setAnchorView(date2Spinner);
        date2Spinner.setCompoundDrawables(null, null, arrowOpenDate2, null);
        date2Popup.setAdapter(new Date2Adapter(dateList, true));
        date2Popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                date2Spinner.setCompoundDrawables(null, null, arrowOpenDate2, null);
                date2Spinner.setTextColor(-1973791);
            }
        });

        // Tab 0 gets the ratio labels here. Message 0 hides the whole date row for that tab, so
        // these labels are not seen there.
        if (mainTab == 1) {
            date1Title.setText("集中度一");
            date2Title.setText("集中度二");
            date1Spinner.setText(dateList[concentrateIndex1]);
            date2Spinner.setText(dateList[concentrateIndex2]);
        } else {
            date1Title.setText("股本比一");
            date2Title.setText("股本比二");
            date1Spinner.setText(dateList[ratioIndex1]);
            date2Spinner.setText(dateList[ratioIndex2]);
        }

        //list title
        listTitleLayout = rootView.findViewById(ViewIds.list_title);
        listTitleLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        listMainTitle = rootView.findViewById(ViewIds.list_main_title);
        listMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listMainTitle.setTextColor(-6050126);
        listMainTitle.setBackgroundColor(-16184821);
        listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);
        listMainTitle.setText("日期");
        listSubject1 = rootView.findViewById(ViewIds.list_subject1);
        listSubject2 = rootView.findViewById(ViewIds.list_subject2);
        listSubject3 = rootView.findViewById(ViewIds.list_subject3);
        // The 5 px right padding matches the third cell of each table row, set in getView, so the
        // header and values line up.
        listSubject3.setPadding(0, 0, 5, 0);
        listSubject4 = rootView.findViewById(ViewIds.list_subject4);
        listSubject1.setBackgroundColor(-16184821);
        listSubject1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listSubject2.setBackgroundColor(-16184821);
        listSubject2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listSubject3.setBackgroundColor(-16184821);
        listSubject3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listSubject4.setBackgroundColor(-15195867);
        listSubject4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject4.setTextColor(-18944);
        listSubject4.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        if (mainTab == 0) {
            listSubject1.setText("買賣超");
            listSubject1.setTextColor(-15954993);
            listSubject2.setText("10日累計");
            listSubject2.setTextColor(-1684162);
            listSubject3.setText("買賣家數差");
            listSubject3.setTextColor(-6050126);
        } else if (mainTab == 1) {
            listSubject1.setText("買賣超");
            listSubject1.setTextColor(-6050126);
            listSubject2.setText("集中度一");
            listSubject2.setTextColor(-15954993);
            listSubject3.setText("集中度二");
            listSubject3.setTextColor(-1684162);
        } else {
            listSubject1.setText("買賣超");
            listSubject1.setTextColor(-6050126);
            listSubject2.setText("股本比一");
            listSubject2.setTextColor(-15954993);
            listSubject3.setText("股本比二");
            listSubject3.setTextColor(-1684162);
        }
        // The fourth header follows listTitleIndex. Tapping it opens listTitlePopup, which
        // switches between the two values.
        if (listTitleIndex == 0) {
            listSubject4.setText("股價");
            listSubject4.setTextColor(-18944);
        } else {
            listSubject4.setText("股價幅度");
            listSubject4.setTextColor(-18944);
        }
        listTitleArrow = rootView.findViewById(ViewIds.listview_title_tab_arrow);
        listTitleArrow.setBackgroundColor(-15195867);
        listSubject4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listTitlePopup.show();
                listTitleArrow.setImageDrawable(arrowCloseList);
            }
        });
        arrowOpenList = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        arrowOpenList.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        arrowCloseList = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        arrowCloseList.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        listTitlePopup = new ListPopupWindow(activity);
        // The popup is a quarter of the screen wide and offset by three quarters, so it sits over
        // the fourth column. On a 1080 px screen it is 270 px wide at 810 px from listMainTitle.
        int listTitlePopupWidth = DisplayUtil.getScreenWidth(activity) / 4;
        listTitlePopup.setWidth(listTitlePopupWidth);
        listTitlePopup.setModal(true);
        listTitlePopup.setAnchorView(listMainTitle);
        listTitlePopup.setHorizontalOffset(DisplayUtil.getScreenWidth(activity) * 3 / 4);
        listTitlePopup.setAdapter(new ListTitleAdapter(new String[]{"股價", "股價幅度"}, false));
        listTitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listTitleArrow.setImageDrawable(arrowOpenList);
            }
        });

        basedataListView = rootView.findViewById(ViewIds.basedata_listview);
        // The adapter starts with no data, so getCount returns 0 until message 0 calls setData.
        dealerAdapter = new DealerTableAdapter();
        basedataListView.setAdapter(dealerAdapter);
        contentLayout = rootView.findViewById(ViewIds.content_layout);
        titleView = rootView.findViewById(ViewIds.no_data_text);
        titleView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        // Shown instead of contentLayout when the stock's function list lacks "100054", in
        // onResume and refreshData.
        notSupportView = rootView.findViewById(ViewIds.view_not_support);
        notSupportView.setBackgroundColor(Color.BLACK);
        ((TextView) notSupportView.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        ((TextView) notSupportView.findViewById(ViewIds.text)).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));
        // Registered here and removed in onDestroyView, matching the lifetime of the views that
        // onObserverChanged touches.
        AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued handler messages so that none touch views after they are destroyed,
        // including replies that arrive late.
        handler.removeCallbacksAndMessages(null);
        AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only when seeMore is set and the fragment is visible to the user. It fetches only
        // when StockDetailHelper finds "100054" in the stock's function list; otherwise it shows
        // the not-supported view.
        if (seeMore && getUserVisibleHint()) {
            if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
                contentLayout.setVisibility(View.VISIBLE);
                notSupportView.setVisibility(View.GONE);
                onReady();
            } else {
                contentLayout.setVisibility(View.GONE);
                notSupportView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate when the fragment is recreated.
        outState.putString("stkID", stockCode);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Same support check as onResume. When supported, it clicks the stored tab, which re-runs
        // that tab's whole path: restyle, store, redraw, notify and fetch.
        if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
            contentLayout.setVisibility(View.VISIBLE);
            notSupportView.setVisibility(View.GONE);
            if (mainTab == 0) {
                inoutTab.performClick();
            } else if (mainTab == 1) {
                concentrateTab.performClick();
            } else if (mainTab == 2) {
                ratioTab.performClick();
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSTKItem(STKItem stkItem) {
        super.setSTKItem(stkItem);
        if (DEBUG) {
            Log.d(TAG, "setSTKItem");
        }
        // Clears the cache for any new item, so a reply for this stock replaces the data of the
        // previous one instead of merging with it. A null code becomes an empty string.
        String stockId = stkItem.code;
        if (stockId != null) {
            this.stockCode = stockId;
            dealerData = null;
        } else {
            this.stockCode = "";
            dealerData = null;
        }
    }

    /**
     * Width budget for DisplayUtil.setFitText: 90% of the cell's measured width, or 85% of the
     * supplied minimum while the cell is still unmeasured (width 0). With columnWidth 232, an
     * unmeasured cell gets 197 px and a 240 px cell gets 216 px.
     */
    private int getTextColumnWidth(TextView column, int minimumWidth) {
        double result;
        if (column == null || column.getWidth() == 0) {
            result = minimumWidth * 0.85;
        } else {
            result = column.getWidth() * 0.9;
        }
        return (int) result;
    }

    /**
     * Adds thousands separators to whole numbers, so "1234567" gives "1,234,567" and "-1500" gives
     * "-1,500". Anything Integer.parseInt rejects, such as "12.5", "--", null or a value beyond
     * the int range, is returned unchanged.
     */
    private String formatNumber(String string) {
        try {
            int number = Integer.parseInt(string);
            return numberFormat.format(number);
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * Here onReady only fetches, so every tab click and every supported onResume issues a request.
     */
    @Override
    protected void onReady() {
        requestData();
    }

    public void requestData() {
        // Skipped unless CommonInfo.isPaidAfter is set and stockCode is not null. The URL uses
        // stockItem.code and type mainTab + 1, so the ratio tab sends "3".
        if (CommonInfo.isPaidAfter && stockCode != null) {
            // Captured at send time, so a reply that arrives after the user switches tabs is still
            // parsed with the parser for the tab it was requested for.
            final int requestTab = mainTab;
            RDXTelegram.sendGetRequest(RDXTelegram.buildStkTypeUrl("SpCMMDealer", stockItem.code, String.valueOf(mainTab + 1)), new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // Success needs status and errorCode both 0, and the text must contain "000"
                    // after its first character. An indexOf result of 0 or -1 falls to the error
                    // branch.
                    if (!(response.status != 0 || response.errorCode != 0) && response.text.indexOf("000") > 0) {
                        if (DEBUG) {
                            Log.d(TAG, "telegramData.content=" + response.text);
                        }
                        NativeCMMDealerTotalData processed = null;
                        // The tab is taken when the request is sent, so the parser matches the
                        // type that was requested.
                        if (requestTab == 0) {
                            processed = RDXParser.parseDealerInout(response.text);
                        } else if (requestTab == 1) {
                            processed = RDXParser.parseDealerConcentrate(response.text);
                        } else if (requestTab == 2) {
                            processed = RDXParser.parseDealerRatio(response.text);
                        }

                        // The parsed data goes through the handler rather than touching views from
                        // the callback. A null result still triggers a redraw.
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = processed;
                        handler.sendMessage(message);
                    } else {
                        // A failed reply shows the server message and then posts message 4, which
                        // hides the content.
                        ToastUtil.showMessage(activity, response.message);
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void callbackTimeout() {
                    // A timeout only posts message 3 with the localized timeout text.
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void onObserverChanged(EnumSet.ObserverType observerTye, Bundle bundle, Bundle local) {
        // Reloads the tab and chart mode that a notifier stored under the shared keys, then
        // restyles the tabs. No request is made here, so message 0 redraws with whatever data is
        // cached for the newly stored tab.
        mainTab = getStoredInt(TAG + "mainTabType", 0);
        if (mainTab == 0) {
            inoutTab.setTextColor(-1973791);
            inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            concentrateTab.setTextColor(-6050126);
            concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            ratioTab.setTextColor(-6050126);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else if (mainTab == 1) {
            inoutTab.setTextColor(-6050126);
            inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            concentrateTab.setTextColor(-1973791);
            concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            ratioTab.setTextColor(-6050126);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else {
            inoutTab.setTextColor(-6050126);
            inoutTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            concentrateTab.setTextColor(-6050126);
            concentrateTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            ratioTab.setTextColor(-1973791);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
        }
        // The default here is the literal true rather than defaultShowChart; both are true.
        showChart = getStoredBoolean(TAG + "isShowChart", true);
        handler.sendEmptyMessage(0);
    }

    /**
     * Binds dealerData to rows of a date plus four values. mainTab and listTitleIndex are read on
     * every call, so a tab or title change only needs a rebind once setData has run.
     */
    public class DealerTableAdapter extends BaseAdapter {
        private NativeCMMDealerTotalData data;
        private int textSize;
        private int availableWidth;
        private int dateColumnWidth;
        private int columnWidth;

        /**
         * Besides storing the data, sizes the columns: the date column is 50 dp and the remaining
         * width is split in four. On a 1080 px screen at 3x density, the date column is 150 px and
         * each other column is 232 px.
         */
        public void setData(NativeCMMDealerTotalData data) {
            this.data = data;
            textSize = DisplayUtil.dpToPx(activity, 13);
            dateColumnWidth = DisplayUtil.dpToPx(activity, 50);
            availableWidth = DisplayUtil.getScreenWidth(activity) - dateColumnWidth;
            columnWidth = availableWidth / 4;
        }

        /**
         * Size of the current tab's list. It is 0 when there is no data or that tab's list has not
         * been fetched yet.
         */
        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            if (mainTab == 0) {
                if (data.inoutData == null) {
                    return 0;
                }
                return data.inoutData.size();
            } else if (mainTab == 1) {
                if (data.concentrateData == null) {
                    return 0;
                }
                return data.concentrateData.size();
            } else if (mainTab == 2) {
                if (data.ratioData == null) {
                    return 0;
                }
                return data.ratioData.size();
            }
            return 0;
        }

        /**
         * Picks the row from the current tab's list, or null for any other tab value.
         */
        @Override
        public Object getItem(int position) {
            if (mainTab == 0) {
                return data.inoutData.get(position);
            } else if (mainTab == 1) {
                return data.concentrateData.get(position);
            } else if (mainTab == 2) {
                return data.ratioData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a row's ViewHolder through its tag. Fixed layout settings are applied once when a
         * row is inflated; text, colours and background are reapplied on every bind because rows
         * are recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();

                view = activity.getLayoutInflater().inflate(LayoutRes.sp_native_cmpoint_listview_four_item, parent, false);
                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
                view.setTag(holder);

                holder.dateText = (TextView) view.findViewById(ViewIds.item_date);
                holder.dateText.getLayoutParams().width = dateColumnWidth;
                holder.valueOne = (TextView) view.findViewById(ViewIds.item_one);
                holder.valueTwo = (TextView) view.findViewById(ViewIds.item_two);
                holder.valueThree = (TextView) view.findViewById(ViewIds.item_three);
                holder.valueThree.setPadding(0, 0, 5, 0);
                holder.valueFour = (TextView) view.findViewById(ViewIds.item_four);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.valueFour.getLayoutParams();
                // Weight 1.2 on the fourth cell's LinearLayout params gives it a larger share of
                // the row than a weight of 1 would.
                params.weight = 1.2F;
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.valueFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // The selected row gets the highlight background and every other row is reset to the
            // base colour, which a recycled row needs.
            if (selectedRow != -1 && position == selectedRow) {
                view.setBackgroundColor(-14142665);
            } else {
                view.setBackgroundColor(-15657962);
            }
            // Every cell shows "--" when the current tab has no list to read from.
            if (data == null || (mainTab == 0 && data.inoutData == null) || (mainTab == 1 && data.concentrateData == null) || (mainTab == 2 && data.ratioData == null)) {
                holder.dateText.setText("--");
                holder.valueOne.setText("--");
                holder.valueTwo.setText("--");
                holder.valueThree.setText("--");
                holder.valueFour.setText("--");
            } else {
                if (mainTab == 0) {
                    NativeCMMDealerInoutData inoutData = data.inoutData.get(position);
                    DisplayUtil.setFitText(holder.dateText, inoutData.date, getTextColumnWidth(holder.dateText, dateColumnWidth), textSize, -1973791);
                    // Whole numbers pass through formatNumber and are coloured by
                    // PriceFormatter.getUpDownColor with "0" as the reference. Dates and closing
                    // prices use a fixed colour.
                    DisplayUtil.setFitText(holder.valueOne, formatNumber(inoutData.inout), getTextColumnWidth(holder.valueOne, columnWidth), textSize, PriceFormatter.getUpDownColor("0", inoutData.inout));
                    DisplayUtil.setFitText(holder.valueTwo, formatNumber(inoutData.inoutTenDay), getTextColumnWidth(holder.valueTwo, columnWidth), textSize, PriceFormatter.getUpDownColor("0", inoutData.inoutTenDay));
                    DisplayUtil.setFitText(holder.valueThree, formatNumber(inoutData.buySellDiffenence), getTextColumnWidth(holder.valueThree, columnWidth), textSize, PriceFormatter.getUpDownColor("0", inoutData.buySellDiffenence));
                    // The fourth column shows the closing price when listTitleIndex is 0, and
                    // otherwise the range with a percent sign and an up/down colour.
                    if (listTitleIndex == 0) {
                        DisplayUtil.setFitText(holder.valueFour, inoutData.close, getTextColumnWidth(holder.valueFour, columnWidth), textSize, -1973791);
                    } else {
                        DisplayUtil.setFitText(holder.valueFour, inoutData.range + "%", getTextColumnWidth(holder.valueFour, columnWidth), textSize, PriceFormatter.getUpDownColor("0", inoutData.range));
                    }
                } else if (mainTab == 1) {
                    NativeCMMDealerConcentrateData concentrateData = data.concentrateData.get(position);
                    DisplayUtil.setFitText(holder.dateText, concentrateData.date, getTextColumnWidth(holder.dateText, dateColumnWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueOne, formatNumber(concentrateData.inout1Day), getTextColumnWidth(holder.valueOne, columnWidth), textSize, PriceFormatter.getUpDownColor("0", concentrateData.inout1Day));
                    // The second and third columns read the percentages at the two chosen period
                    // indexes. With the defaults 1 and 3, they show the "5日" and "20日" values.
                    DisplayUtil.setFitText(holder.valueTwo, concentrateData.inoutConcentratePercent[concentrateIndex1] + "%", getTextColumnWidth(holder.valueTwo, columnWidth), textSize, PriceFormatter.getUpDownColor("0", concentrateData.inoutConcentratePercent[concentrateIndex1]));
                    DisplayUtil.setFitText(holder.valueThree, concentrateData.inoutConcentratePercent[concentrateIndex2] + "%", getTextColumnWidth(holder.valueThree, columnWidth), textSize, PriceFormatter.getUpDownColor("0", concentrateData.inoutConcentratePercent[concentrateIndex2]));
                    if (listTitleIndex == 0) {
                        DisplayUtil.setFitText(holder.valueFour, concentrateData.close, getTextColumnWidth(holder.valueFour, columnWidth), textSize, -1973791);
                    } else {
                        DisplayUtil.setFitText(holder.valueFour, concentrateData.range + "%", getTextColumnWidth(holder.valueFour, columnWidth), textSize, PriceFormatter.getUpDownColor("0", concentrateData.range));
                    }
                } else if (mainTab == 2) {
                    NativeCMMDealerRatioData ratioData = data.ratioData.get(position);
                    DisplayUtil.setFitText(holder.dateText, ratioData.date, getTextColumnWidth(holder.dateText, dateColumnWidth), textSize, -1973791);
                    DisplayUtil.setFitText(holder.valueOne, formatNumber(ratioData.inout1Day), getTextColumnWidth(holder.valueOne, columnWidth), textSize, PriceFormatter.getUpDownColor("0", ratioData.inout1Day));
                    // The ratio tab uses the same layout with ratioDayPercent and
                    // ratioIndex1/ratioIndex2.
                    DisplayUtil.setFitText(holder.valueTwo, ratioData.ratioDayPercent[ratioIndex1] + "%", getTextColumnWidth(holder.valueTwo, columnWidth), textSize, PriceFormatter.getUpDownColor("0", ratioData.ratioDayPercent[ratioIndex1]));
                    DisplayUtil.setFitText(holder.valueThree, ratioData.ratioDayPercent[ratioIndex2] + "%", getTextColumnWidth(holder.valueThree, columnWidth), textSize, PriceFormatter.getUpDownColor("0", ratioData.ratioDayPercent[ratioIndex2]));
                    if (listTitleIndex == 0) {
                        DisplayUtil.setFitText(holder.valueFour, ratioData.close, getTextColumnWidth(holder.valueFour, columnWidth), textSize, -1973791);
                    } else {
                        DisplayUtil.setFitText(holder.valueFour, ratioData.range + "%", getTextColumnWidth(holder.valueFour, columnWidth), textSize, PriceFormatter.getUpDownColor("0", ratioData.range));
                    }
                }
            }
            holder.dateText.invalidate();
            holder.valueOne.invalidate();
            holder.valueTwo.invalidate();
            holder.valueThree.invalidate();
            holder.valueFour.invalidate();
            // A row click selects the row, syncs the chart through message 1, and rebinds the rows
            // so the highlight moves.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    selectedRow = position;
                    handler.sendEmptyMessage(1);
                    dealerAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Caches the five cells of a row layout so that getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        TextView dateText;
        TextView valueOne;
        TextView valueTwo;
        TextView valueThree;
        TextView valueFour;
    }

    /**
     * Popup list for the first period. selectedIndex is taken from the tab active when the popup
     * is opened, and afterwards follows clicks.
     */
    private class Date1Adapter extends BaseAdapter {
        String[] list;
        String prefix = "";
        /**
         * Neither constructor branch runs on tab 0, so selectedIndex keeps its default of 0 there.
         */
        int selectedIndex;

        public Date1Adapter(String[] list, boolean correctPrefix) {
            this.list = list;
            if (mainTab == 1) {
                selectedIndex = concentrateIndex1;
            } else if (mainTab == 2) {
                selectedIndex = ratioIndex1;
            }
        }

        public int getCount() {
            return list.length;
        }

        public Object getItem(int position) {
            return list[position];
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Highlights the entry at selectedIndex.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }
            TextView textView = convertView.findViewById(ViewIds.textview_item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            textView.setText(prefix + list[position]);
            if (position == selectedIndex) {
                textView.setBackgroundColor(-15954994);
            } else {
                textView.setBackgroundColor(-13815242);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a different entry updates the current tab's first period, stores
                    // it, refreshes both spinner labels, redraws through message 0 and closes the
                    // popup. Clicking the entry that is already highlighted does nothing and
                    // leaves the popup open.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        if (mainTab == 1) {
                            // The table's second column and the chart's first line both read this
                            // index during the redraw.
                            concentrateIndex1 = position;
                            putStoredInt(TAG + "concentrateDate1Index", concentrateIndex1);

                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);

                            date1Spinner.setText(dateList[concentrateIndex1]);
                            date2Spinner.setText(dateList[concentrateIndex2]);
                            handler.sendEmptyMessage(0);
                        } else if (mainTab == 2) {
                            ratioIndex1 = position;
                            putStoredInt(TAG + "ratioDate1Index", ratioIndex1);

                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);

                            date1Spinner.setText(dateList[ratioIndex1]);
                            date2Spinner.setText(dateList[ratioIndex2]);
                            handler.sendEmptyMessage(0);
                        }
                        date1Popup.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Popup list for the second period, with the same behaviour as Date1Adapter. It writes
     * concentrateIndex2 or ratioIndex2 and their stored keys, and closes date2Popup.
     */
    private class Date2Adapter extends BaseAdapter {
        String[] list;
        String prefix = "";
        int selectedIndex;

        public Date2Adapter(String[] list, boolean correctPrefix) {
            this.list = list;
            if (mainTab == 1) {
                // Seeded from the current tab's second index; on tab 0 it stays 0.
                selectedIndex = concentrateIndex2;
            } else if (mainTab == 2) {
                selectedIndex = ratioIndex2;
            }
        }

        public int getCount() {
            return list.length;
        }

        public Object getItem(int position) {
            return list[position];
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }
            TextView textView = convertView.findViewById(ViewIds.textview_item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            textView.setText(prefix + list[position]);
            if (position == selectedIndex) {
                textView.setBackgroundColor(-15954994);
            } else {
                textView.setBackgroundColor(-13815242);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the highlighted entry changes nothing. Otherwise the third table
                    // column and the chart's second line follow the new index after message 0.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        if (mainTab == 1) {
                            concentrateIndex2 = position;
                            putStoredInt(TAG + "concentrateDate2Index", concentrateIndex2);

                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);

                            date1Spinner.setText(dateList[concentrateIndex1]);
                            date2Spinner.setText(dateList[concentrateIndex2]);
                            handler.sendEmptyMessage(0);
                        } else if (mainTab == 2) {
                            ratioIndex2 = position;
                            putStoredInt(TAG + "ratioDate2Index", ratioIndex2);

                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);

                            date1Spinner.setText(dateList[ratioIndex1]);
                            date2Spinner.setText(dateList[ratioIndex2]);
                            handler.sendEmptyMessage(0);
                        }
                        date2Popup.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Popup list that switches the fourth column between closing price and price range.
     * selectedIndex starts at the stored listTitleIndex.
     */
    private class ListTitleAdapter extends BaseAdapter {
        String[] list;
        String prefix = "";
        int selectedIndex;

        public ListTitleAdapter(String[] list, boolean correctPrefix) {
            this.list = list;
            selectedIndex = listTitleIndex;
        }

        public int getCount() {
            return list.length;
        }

        public Object getItem(int position) {
            return list[position];
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }
            TextView textView = convertView.findViewById(ViewIds.textview_item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            textView.setText(prefix + list[position]);
            if (position == selectedIndex) {
                textView.setBackgroundColor(-15954994);
            } else {
                textView.setBackgroundColor(-13815242);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        // Stored, so onCreate restores the same fourth column next time.
                        listTitleIndex = position;
                        putStoredInt(TAG + "listviewTitleIndex", listTitleIndex);
                        listTitlePopup.dismiss();
                        if (listTitleIndex == 0) {
                            listSubject4.setText("股價");
                            listSubject4.setTextColor(-18944);
                        } else {
                            listSubject4.setText("股價幅度");
                            listSubject4.setTextColor(-18944);
                        }
                        // A rebind is enough because every row already holds both close and range.
                        // No new request is made.
                        dealerAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }
}
