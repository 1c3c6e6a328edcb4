/*
 * Shows a stock's shareholding-distribution data in four tabs: 持股比, 金字塔, 股東均張 and 股東人數. Each tab
 * is backed by its own SpCMCentral server query, and the 金字塔 tab can use either query 3 or query
 * 4. A tab click, option change or refresh stores the new selection, then calls
 * requestCmCentralData, whose callback hands the parsed object to messageHandler. Handler message
 * 0 caches that object and redraws headers, chart, pyramid date buttons and lists for the current
 * mainTab. The chart and the four-column list share selectedBarIndex, so touching a bar highlights
 * and scrolls to the row, and clicking a row highlights the bar. Tab, chart/list mode and option
 * indexes are persisted under keys prefixed with TAG, and the STOCK_AFTER_NOTIFY_OTHER observer
 * event makes registered fragments re-read the tab and chart mode.
 */
package com.drateto.function.aftermarket;

import android.graphics.Typeface;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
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
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery1Item;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery1Object;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery3Object;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery4Object;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery5Item;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery5Object;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery6Item;
import com.drateto.variable.object.nativeafter.spCMCentral.SpCMCentralQuery6Object;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.chart.CentralQueryChart;
import com.drateto.widget.chart.PyramidBarView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.DecimalFormat;

public class CmCentralFragment extends DetailBaseFragment implements ObserverCallback {
    /**
     * Made visible, with contentLayout hidden, by handler message 4 after a response fails the
     * status, error-code or "000" check.
     */
    private TextView noDataView;
    /** Bars the chart draws; a selection at or past it clears the highlight. Set in onCreate. */
    private int barCount;
    /**
     * Inflated once in onCreateView; every view lookup in this class goes through it.
     */
    protected View rootView;
    /**
     * Holds the tabs, chart and lists. It is hidden when the stock's item list lacks the function
     * code checked in onResume and refreshData, and when message 4 reports no data.
     */
    private LinearLayout contentLayout;

    // 頂層TAB
    private DratetoButton ratioTab, pyramidTab, averageVolTab, holderCountTab;

    // 切換TAB
    private RelativeLayout iconBackground;
    /**
     * Toggles showChart and its icon reflects the current mode. It is hidden on the 金字塔 tab, where
     * pyramidSwitch takes its place.
     */
    private ImageView diagramSwitch;
    /**
     * Flips pyramidType between 0 (query=3) and 1 (query=4). Its label reads 詳 while the type is 0
     * and 簡 while it is 1.
     */
    private DratetoButton pyramidSwitch;

    //日期選擇區
    private LinearLayout dateSelectLayout;
    /**
     * On the 持股比 tab these choose the 大戶 threshold: the spinner text is majorOptions[majorIndex],
     * and tapping it opens date1Popup.
     */
    private TextView date1Title, date1Spinner;
    /**
     * Same pair for the 散戶 threshold, showing retailOptions[retailIndex] and opening date2Popup.
     */
    private TextView date2Title, date2Spinner;
    /**
     * Built in onCreateView as modal lists anchored to their spinners. Each dismiss listener puts
     * the open icon and the default text color back on its spinner.
     */
    private ListPopupWindow date1Popup, date2Popup;

    // 圖表
    private LinearLayout chartLayout, chartContainer;
    /**
     * Built in code rather than inflated. Its height sizes chartContainer, and fillCentralChart
     * receives whichever cached query object matches mainTab.
     */
    private CentralQueryChart chartView;

    //持股比
    private LinearLayout holdRatioInfoLayout;
    /**
     * Show the query1Data.max and .min texts, colored by a trailing 增 or 減 and fitted to the
     * view's current width.
     */
    private TextView holdRatioInfo1, holdRatioInfo2;

    //金字塔日期選擇區
    private LinearLayout dateSelectLayout2;
    /**
     * Five buttons tagged 0 to 4. Their labels come from daylistArray of the active pyramid query,
     * and the button at pyramidSelectedDay gets the selected background and bold text.
     */
    private DratetoButton[] pyramidDateButtons;
    private LinearLayout listSetLayout;
    private LinearLayout pyramidSetLayout;
    /**
     * Each spinner has its own drawable instances, bounded to 15x12 dp. They are swapped in as the
     * right compound drawable when that spinner's popup opens or closes.
     */
    private Drawable date1OpenIcon, date1CloseIcon, date2OpenIcon, date2CloseIcon;

    // 列表標題
    private LinearLayout listTitleLayout;
    private RelativeLayout infoIconLayout;
    private ImageView infoIcon;
    /**
     * Column headers above basedataListView. Message 0 rewrites their text and colors per tab so
     * that they line up with the fields BaseDataAdapter puts in each row column.
     */
    private TextView listMainTitle, listSubject1, listSubject2, listSubject3, listSubject4;
    /**
     * Visible only on the 持股比 tab, where tapping listSubject4 opens listTitlePopup to choose
     * between 股價 and 股價幅度.
     */
    private ImageView listArrow;
    private Drawable listOpenIcon, listCloseIcon;
    private ListPopupWindow listTitlePopup;

    // 金字塔標題
    private LinearLayout pyramidTitleLayout;
    private TextView pyramidHeader1, pyramidHeader2, pyramidHeader3;

    /**
     * basedataListView serves tabs 0, 2 and 3 through baseDataAdapter, and pyramidListView serves
     * tab 1 through pyramidAdapter. Their parents, listSetLayout and pyramidSetLayout, are shown
     * or hidden per tab.
     */
    protected ListView basedataListView, pyramidListView;

    // 資料
    private SpCMCentralQuery1Object query1Data; // 持股比
    /**
     * The latest parsed results, one field per query type. A field is replaced only when message 0
     * carries an object of its type, and setSTKItem clears all of them. Switching tabs therefore
     * keeps a tab's older data on screen until its new response lands.
     */
    private SpCMCentralQuery3Object query3Data; // 金字塔 (query=3)
    private SpCMCentralQuery4Object query4Data; // 金字塔 (query=4)
    private SpCMCentralQuery5Object query5Data; // 股東均張
    private SpCMCentralQuery6Object query6Data; // 股東人數
    /**
     * Created in onCreateView. Message 0, the option pickers and row clicks all call
     * notifyDataSetChanged on them after changing the shared state they read.
     */
    protected BaseDataAdapter baseDataAdapter;
    protected PyramidAdapter pyramidAdapter;
    /**
     * Code of the stock being queried. It comes from the "stkID" argument or from saved state, and
     * setSTKItem later replaces it. requestCmCentralData sends nothing while it is null.
     */
    protected String stockId;

    /**
     * Replaces contentLayout when the stock's function list lacks the code checked in onResume and
     * refreshData.
     */
    private View notSupportView;

    /**
     * Also the prefix of every stored preference key; for example, the tab is stored under
     * "CmCentralFragment" + "mainTabType".
     */
    private static String TAG = CmCentralFragment.class.getSimpleName();
    /**
     * Gates the response and touch logging.
     */
    private static boolean DEBUG = false;

    /**
     * Indexed by mainTab. The 持股比 entry has two colors for its two series, matching the header
     * colors of listSubject1 and listSubject3; the other tabs pass one color each.
     */
    final int[][] barColors = new int[][]{new int[]{0xFFE64D3E, 0xFF0C8BCF}, new int[]{0xFF0C8BCF}, new int[]{0xFF0C8BCF}, new int[]{0xFF0C8BCF}};
    /**
     * Per-tab chart text colors, indexed like barColors, with a single color for every tab.
     */
    final int[][] barTextColors = new int[][]{new int[]{0xFFFFB600}, new int[]{0xFFFFB600}, new int[]{0xFFFFB600}, new int[]{0xFFFFB600}};
    /**
     * Shared by the chart and the list, with -1 meaning no selection. A bar touch or a row click
     * sets it, and it drives both the chart highlight and the row background.
     */
    private int selectedBarIndex = -1;
    /**
     * Index into the active pyramid query's daylistArray and item arrays. It stays -1 until the
     * first pyramid response; message 0 then defaults it to the last day and clamps it when a
     * shorter list arrives. Both pyramid types share this one value.
     */
    private int pyramidSelectedDay = -1;

    // 本地變數
    private boolean showChart = true;
    /**
     * Fallback used by onCreate when no isShowChart flag is stored.
     */
    private boolean defaultShowChart = true;

    /**
     * Restored from storage in onCreate and onObserverChanged, and written by each tab click. It
     * selects the request, the header set, the chart data and the adapter that has rows.
     */
    protected int mainTab = 0; // 0.持股比 1.金字塔 2.股東均張 3.股東人數
    /**
     * Sent to the server as max=majorIndex+1, so the default 3 requests max=4.
     */
    protected int majorIndex = 3; // (0)1000張以上 (1)800張以上 (2)600張以上 (3)400張以上 (4)200張以上 (5)100張以上
    private final String[] majorOptions = new String[]{"1000張以上", "800張以上", "600張以上", "400張以上", "200張以上", "100張以上"};
    /**
     * Sent as min=retailIndex+1, so the default 4 (400張以下) requests min=5.
     */
    protected int retailIndex = 4; // (0)30張以下 (1)50張以下 (2)100張以下 (3)200張以下 (4)400張以下 (5)600張以下
    private final String[] retailOptions = new String[]{"30張以下", "50張以下", "100張以下", "200張以下", "400張以下", "600張以下"};
    /**
     * Persisted. It also decides whether the pyramid adapter and the date buttons read query3Data
     * or query4Data.
     */
    protected int pyramidType = 0; // (0)query=3 (1)query=4
    /**
     * Chooses whether the fourth 持股比 column shows data4 (股價) or data5 with a "%" suffix (股價幅度).
     */
    private int listTitleIndex = 0; // (0)股價 (1)股價幅度

    private final DecimalFormat NUM_FORMAT = new DecimalFormat("#,###");

    /**
     * Network callbacks and click handlers post here instead of touching views directly. Code 0
     * caches a result and redraws the whole page for mainTab. Code 1 pushes selectedBarIndex to
     * the chart, and code 2 scrolls the list after a chart touch and then posts 1. Code 3 shows
     * msg.obj as a toast, and code 4 swaps in the no-data view. Unknown codes return false and are
     * not consumed. The Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 收到資料後更新UI
                    // Only the cache field matching the object's type is replaced. A null obj, as
                    // from sendEmptyMessage(0) after a click, just redraws from whatever is
                    // cached.
                    if (msg.obj != null && msg.obj instanceof SpCMCentralQuery1Object) {
                        query1Data = (SpCMCentralQuery1Object) msg.obj;
                    } else if (msg.obj != null && msg.obj instanceof SpCMCentralQuery3Object) {
                        query3Data = (SpCMCentralQuery3Object) msg.obj;
                    } else if (msg.obj != null && msg.obj instanceof SpCMCentralQuery4Object) {
                        query4Data = (SpCMCentralQuery4Object) msg.obj;
                    } else if (msg.obj != null && msg.obj instanceof SpCMCentralQuery5Object) {
                        query5Data = (SpCMCentralQuery5Object) msg.obj;
                    } else if (msg.obj != null && msg.obj instanceof SpCMCentralQuery6Object) {
                        query6Data = (SpCMCentralQuery6Object) msg.obj;
                    }

                    // Sections shown per tab: the threshold spinners and max/min info appear only
                    // on 持股比, and the pyramid date row, pyramid switch and pyramid list only on
                    // 金字塔. Tabs 2 and 3 take the last branch.
                    if (mainTab == 0) {
                        dateSelectLayout.setVisibility(View.VISIBLE);
                        holdRatioInfoLayout.setVisibility(View.VISIBLE);
                        dateSelectLayout2.setVisibility(View.GONE);
                        diagramSwitch.setVisibility(View.VISIBLE);
                        pyramidSwitch.setVisibility(View.GONE);
                        listSetLayout.setVisibility(View.VISIBLE);
                        pyramidSetLayout.setVisibility(View.GONE);

                        date1Title.setText("大戶");
                        date2Title.setText("散戶");
                        date1Spinner.setText(majorOptions[majorIndex]);
                        date2Spinner.setText(retailOptions[retailIndex]);
                    } else if (mainTab == 1) {
                        dateSelectLayout.setVisibility(View.GONE);
                        holdRatioInfoLayout.setVisibility(View.GONE);
                        dateSelectLayout2.setVisibility(View.VISIBLE);
                        diagramSwitch.setVisibility(View.GONE);
                        pyramidSwitch.setVisibility(View.VISIBLE);
                        listSetLayout.setVisibility(View.GONE);
                        pyramidSetLayout.setVisibility(View.VISIBLE);

                        if (pyramidType == 0) {
                            pyramidSwitch.setText("詳");
                            // Worked example: a first query3 response with five days moves -1 to
                            // 4. If a later response has three days while 4 is selected, the index
                            // is clamped to 2. A value already inside the range is kept.
                            if (pyramidSelectedDay == -1 && query3Data != null && query3Data.daylistArray != null) {
                                pyramidSelectedDay = query3Data.daylistArray.length - 1;
                            } else if (query3Data != null && query3Data.daylistArray != null && query3Data.daylistArray.length <= pyramidSelectedDay) {
                                pyramidSelectedDay = query3Data.daylistArray.length - 1;
                            }
                        } else {
                            pyramidSwitch.setText("簡");
                            // Same default-and-clamp for query4Data. Because pyramidSelectedDay is
                            // shared, switching types keeps the chosen day whenever the other
                            // type's list is long enough.
                            if (pyramidSelectedDay == -1 && query4Data != null && query4Data.daylistArray != null) {
                                pyramidSelectedDay = query4Data.daylistArray.length - 1;
                            } else if (query4Data != null && query4Data.daylistArray != null && query4Data.daylistArray.length <= pyramidSelectedDay) {
                                pyramidSelectedDay = query4Data.daylistArray.length - 1;
                            }

                        }

                        // Every button is restyled on each pass, so only the one at
                        // pyramidSelectedDay shows the selected look. With -1, before any data,
                        // none is selected.
                        for (int i = 0; i < pyramidDateButtons.length; i++) {
                            if (i == pyramidSelectedDay) {
                                pyramidDateButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
                                pyramidDateButtons[i].setTextColor(0xFFE1E1E1);
                                pyramidDateButtons[i].setBackgroundResource(DrawableIds.btn_cmcentral_pyramid_select);
                                pyramidDateButtons[i].setTypeface(null, Typeface.BOLD);
                            } else {
                                pyramidDateButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
                                pyramidDateButtons[i].setTextColor(0xFFE1E1E1);
                                pyramidDateButtons[i].setBackgroundResource(DrawableIds.btn_cmcentral_pyramid_default);
                                pyramidDateButtons[i].setTypeface(null, Typeface.NORMAL);
                            }
                        }
                    } else {
                        dateSelectLayout.setVisibility(View.GONE);
                        holdRatioInfoLayout.setVisibility(View.GONE);
                        dateSelectLayout2.setVisibility(View.GONE);
                        diagramSwitch.setVisibility(View.VISIBLE);
                        pyramidSwitch.setVisibility(View.GONE);
                        listSetLayout.setVisibility(View.VISIBLE);
                        pyramidSetLayout.setVisibility(View.GONE);
                    }

                    // 圖形 / 列表
                    if (showChart && mainTab != 1) {
                        diagramSwitch.setImageResource(DrawableIds.b_btn_swchart_small_n);
                        chartLayout.setVisibility(View.VISIBLE);
                    } else {
                        diagramSwitch.setImageResource(DrawableIds.b_btn_swlist_small_n);
                        chartLayout.setVisibility(View.GONE);
                    }

                    // These headers must match the column fields BaseDataAdapter renders for the
                    // same tab.
                    if (mainTab == 0) {
                        // 列表標題
                        listMainTitle.setText("日期");
                        listSubject1.setText("大戶持股");
                        listSubject1.setTextColor(0xFFE64D3E);
                        listSubject2.setText("大戶變動");
                        listSubject2.setTextColor(0xFFA3AEB2);
                        listSubject3.setText("散戶持股");
                        listSubject3.setTextColor(0xFF0C8BCF);
                        listArrow.setVisibility(View.VISIBLE);
                        listSubject4.setBackgroundColor(0xFF182125);
                        if(listTitleIndex == 0){
                            listSubject4.setText("股價");
                            listSubject4.setTextColor(0xFFFFB600);
                        } else {
                            listSubject4.setText("股價幅度");
                            listSubject4.setTextColor(0xFFFFB600);
                        }

                        // Rebinds the rows against the newly cached query1Data before the chart is
                        // refilled.
                        baseDataAdapter.notifyDataSetChanged();

                        // 圖形
                        chartView.fillCentralChart(query1Data, barColors[mainTab], barTextColors[mainTab], mainTab);
                        chartView.setVisibility(View.VISIBLE);

                        if (query1Data != null) {
                            // An empty string, "-" and "--" all display as "--" in the default
                            // grey.
                            if (query1Data.max != null && !query1Data.max.equals("") && !query1Data.max.equals("-") && !query1Data.max.equals("--")) {
                                int color = 0xFFA3AEB2;
                                if (query1Data.max.endsWith("增")) {
                                    color = 0xFFFF0000;
                                } else if (query1Data.max.endsWith("減")) {
                                    color = 0xFF00C800;
                                }
                                // The width passed is the view's current measured width, which is
                                // 0 before the first layout pass.
                                DisplayUtil.setFitText(holdRatioInfo1, query1Data.max, holdRatioInfo1.getWidth(), DisplayUtil.dpToPx(activity, 11), color);
                            } else {
                                DisplayUtil.setFitText(holdRatioInfo1, "--", holdRatioInfo1.getWidth(), DisplayUtil.dpToPx(activity, 11), 0xFFA3AEB2);
                            }

                            if (query1Data.min != null && !query1Data.min.equals("") && !query1Data.min.equals("-") && !query1Data.min.equals("--")) {
                                int color = 0xFFA3AEB2;
                                if (query1Data.min.endsWith("增")) {
                                    color = 0xFFFF0000;
                                } else if (query1Data.min.endsWith("減")) {
                                    color = 0xFF00C800;
                                }
                                DisplayUtil.setFitText(holdRatioInfo2, query1Data.min, holdRatioInfo2.getWidth(), DisplayUtil.dpToPx(activity, 11), color);
                            } else {
                                DisplayUtil.setFitText(holdRatioInfo2, "--", holdRatioInfo2.getWidth(), DisplayUtil.dpToPx(activity, 11), 0xFFA3AEB2);
                            }

                            // The highlight is kept only when the index is below the 30 bars set
                            // in onCreate: 12 stays selected, while 35 becomes -1. A -1 index
                            // passes through unchanged.
                            if (selectedBarIndex < barCount) {
                                chartView.setSelectBarItem(selectedBarIndex);
                            } else {
                                chartView.setSelectBarItem(-1);
                            }
                        } else {
                            chartView.setSelectBarItem(-1);
                        }

                        chartView.invalidate();
                    } else if (mainTab == 1) {
                        // Button labels come from the active type's daylistArray. Buttons beyond
                        // its length show "-", and so do all five when there is no data.
                        if (pyramidType == 0) {
                            for (int i = 0; i < pyramidDateButtons.length; i++) {
                                if (query3Data != null && query3Data.daylistArray != null) {
                                    if (query3Data.daylistArray.length > i) {
                                        pyramidDateButtons[i].setText(query3Data.daylistArray[i]);
                                    } else {
                                        pyramidDateButtons[i].setText("-");
                                    }
                                } else {
                                    pyramidDateButtons[i].setText("-");
                                }
                            }
                        } else if (pyramidType == 1) {
                            for (int i = 0; i < pyramidDateButtons.length; i++) {
                                if (query4Data != null && query4Data.daylistArray != null) {
                                    if (query4Data.daylistArray.length > i) {
                                        pyramidDateButtons[i].setText(query4Data.daylistArray[i]);
                                    } else {
                                        pyramidDateButtons[i].setText("-");
                                    }
                                } else {
                                    pyramidDateButtons[i].setText("-");
                                }
                            }
                        }

                        // PyramidAdapter reads pyramidType and pyramidSelectedDay at bind time, so
                        // this refresh picks up a new day or type.
                        pyramidAdapter.notifyDataSetChanged();
                    } else if (mainTab == 2) {
                        // 列表標題
                        listMainTitle.setText("日期");
                        listSubject1.setText("股東均張");
                        listSubject1.setTextColor(0xFF0C8BCF);
                        listSubject2.setText("均張增減");
                        listSubject2.setTextColor(0xFFA3AEB2);
                        listSubject3.setText("週轉率");
                        listSubject3.setTextColor(0xFFA3AEB2);
                        listArrow.setVisibility(View.GONE);
                        listSubject4.setBackgroundColor(0xFF090A0B);
                        listSubject4.setText("股價");
                        listSubject4.setTextColor(0xFFFFB600);

                        baseDataAdapter.notifyDataSetChanged();

                        // 圖形
                        chartView.fillCentralChart(query5Data, barColors[mainTab], barTextColors[mainTab], mainTab);
                        chartView.setVisibility(View.VISIBLE);
                        if (query5Data != null) {
                            if (selectedBarIndex < barCount) {
                                chartView.setSelectBarItem(selectedBarIndex);
                            } else {
                                chartView.setSelectBarItem(-1);
                            }
                        } else {
                            chartView.setSelectBarItem(-1);
                        }

                        chartView.invalidate();
                    } else if (mainTab == 3) {
                        // 列表標題
                        listMainTitle.setText("日期");
                        listSubject1.setText("總股東人數");
                        listSubject1.setTextColor(0xFF0C8BCF);
                        listSubject2.setText("人數增減");
                        listSubject2.setTextColor(0xFFA3AEB2);
                        listSubject3.setText("股價");
                        listSubject3.setTextColor(0xFFFFB600);
                        listArrow.setVisibility(View.GONE);
                        listSubject4.setBackgroundColor(0xFF090A0B);
                        listSubject4.setText("成交量");
                        listSubject4.setTextColor(0xFFA3AEB2);

                        baseDataAdapter.notifyDataSetChanged();

                        // 圖形
                        chartView.fillCentralChart(query6Data, barColors[mainTab], barTextColors[mainTab], mainTab);
                        chartView.setVisibility(View.VISIBLE);
                        if (query6Data != null) {
                            if (selectedBarIndex < barCount) {
                                chartView.setSelectBarItem(selectedBarIndex);
                            } else {
                                chartView.setSelectBarItem(-1);
                            }
                        } else {
                            chartView.setSelectBarItem(-1);
                        }

                        chartView.invalidate();
                    }

                    break;
                // Posted after a row click and after message 2. It only redraws the chart
                // highlight; the sender refreshes the list itself.
                case 1: // 點擊列表項目後更新圖表
                    if (selectedBarIndex < barCount) {
                        chartView.setSelectBarItem(selectedBarIndex);
                    } else {
                        chartView.setSelectBarItem(-1);
                    }
                    chartView.invalidate();
                    break;
                // Runs after a chart touch. It scrolls the list to the selected row and rebuilds
                // all rows so their backgrounds follow selectedBarIndex, then hands off to message
                // 1 for the chart.
                case 2: // Ui, 點圖後更新UI
                    basedataListView.setSelection(selectedBarIndex);
                    baseDataAdapter.notifyDataSetInvalidated();
                    messageHandler.sendEmptyMessage(1);
                    break;
                // The payload is cast to String; the timeout callbacks pass the localized timeout
                // text.
                case 3: // 顯示提示訊息
                    if (msg.obj != null) {
                        ToastUtil.show(activity, (String) msg.obj);
                    }
                    break;
                // Posted by every request callback whose response fails the status, error-code or
                // "000" check.
                case 4: // 顯示無資料
                    contentLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    break;
                default:
                    return false;
            }

            return true;
        }
    });

    /**
     * 收到其他頁面通知後, 重新讀取儲存的分頁與圖表設定
     *
     * @param eventType EVENT TYPE
     * @param bFrom     source Bundle object
     * @param bTo       target Bundle object
     */
    @Override
    public void onObserverChanged(EnumSet.ObserverType eventType, Bundle bFrom, Bundle bTo) {
        // Reloads only mainTab and showChart from storage; pyramidType, majorIndex and retailIndex
        // keep their in-memory values. The tab styling below mirrors the tab click listeners, and
        // any stored value outside 0 to 2 is styled as 股東人數.
        mainTab = getStoredInt(TAG + "mainTabType", 0);
        if (mainTab == 0) {
            ratioTab.setTextColor(0xFFE1E1E1);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            pyramidTab.setTextColor(0xFFA3AEB2);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            averageVolTab.setTextColor(0xFFA3AEB2);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            holderCountTab.setTextColor(0xFFA3AEB2);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else if (mainTab == 1) {
            ratioTab.setTextColor(0xFFA3AEB2);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            pyramidTab.setTextColor(0xFFE1E1E1);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            averageVolTab.setTextColor(0xFFA3AEB2);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            holderCountTab.setTextColor(0xFFA3AEB2);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else if (mainTab == 2) {
            ratioTab.setTextColor(0xFFA3AEB2);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            pyramidTab.setTextColor(0xFFA3AEB2);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            averageVolTab.setTextColor(0xFFE1E1E1);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            holderCountTab.setTextColor(0xFFA3AEB2);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else {
            ratioTab.setTextColor(0xFFA3AEB2);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            pyramidTab.setTextColor(0xFFA3AEB2);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            averageVolTab.setTextColor(0xFFA3AEB2);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            holderCountTab.setTextColor(0xFFE1E1E1);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
        }

        // Redraws without sending a request, so only data this instance has already cached for the
        // reloaded tab appears.
        showChart = getStoredBoolean(TAG + "isShowChart", true);
        messageHandler.sendEmptyMessage(0);
    }

    /**
     * Sends one asynchronous GET for the current mainTab, and on tab 1 for the current
     * pyramidType. Nothing is returned; the parsed result arrives later through message 0. It
     * returns without a request unless CommonInfo.isPaidAfter is set and stockId is non-null,
     * though an empty stockId still sends. Calls are not deduplicated, so each click issues a new
     * request.
     */
    public void requestCmCentralData() {
        if (!CommonInfo.isPaidAfter) {
            return;
        }

        if (stockId == null) {
            return;
        }

        if (mainTab == 0) {
            // Worked example: majorIndex 3 and retailIndex 4 produce the query suffix
            // "&query=1&max=4&min=5" for the current stockId.
            RDXTelegram.sendGetRequest(
                    RDXTelegram.buildBaseStkUrl("SpCMCentral", stockId, "&query=1&max=" + (majorIndex + 1) + "&min=" + (retailIndex + 1)),
                    new TelegramCallback() {
                        @Override
                        public void callback(Response telegramData) {
                            // Success requires status 0, errorCode 0 and "000" found at an index
                            // above zero in text. Anything else shows the server message as a
                            // toast and posts message 4.
                            if (telegramData.status == 0 && telegramData.errorCode == 0 && telegramData.text.indexOf("000") > 0) {
                                if (DEBUG) {
                                    Log.d(TAG, "telegramData.content=" + telegramData.text);
                                }

                                SpCMCentralQuery1Object result = RDXParser.parseSpCMCentralQuery1(telegramData.text);

                                // Parsing happens on the callback's thread, and only the resulting
                                // object crosses over to the handler.
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 0;
                                msg.obj = result;
                                messageHandler.sendMessage(msg);
                            } else {
                                ToastUtil.show(activity, telegramData.message);
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 4;
                                messageHandler.sendMessage(msg);
                            }
                        }

                        // A timeout posts message 3 with the localized timeout string and leaves
                        // the current view and cached data untouched.
                        @Override
                        public void callbackTimeout() {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 3;
                            msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                            messageHandler.sendMessage(msg);
                        }
                    }
            );
        } else if (mainTab == 1) {
            // The 金字塔 tab has two server variants: pyramidType picks query=3 or query=4. Each is
            // parsed into its own object type so that message 0 can tell them apart.
            if (pyramidType == 0) {
                RDXTelegram.sendGetRequest(
                        RDXTelegram.buildBaseStkUrl("SpCMCentral", stockId, "&query=3"),
                        new TelegramCallback() {
                            @Override
                            public void callback(Response telegramData) {
                                if (telegramData.status == 0 && telegramData.errorCode == 0 && telegramData.text.indexOf("000") > 0) {
                                    if (DEBUG) {
                                        Log.d(TAG, "telegramData.content=" + telegramData.text);
                                    }

                                    SpCMCentralQuery3Object result = RDXParser.parseSpCMCentralQuery3(telegramData.text);

                                    Message msg = messageHandler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = result;
                                    messageHandler.sendMessage(msg);
                                } else {
                                    ToastUtil.show(activity, telegramData.message);
                                    Message msg = messageHandler.obtainMessage();
                                    msg.what = 4;
                                    messageHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void callbackTimeout() {
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 3;
                                msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                                messageHandler.sendMessage(msg);
                            }
                        }
                );
            } else {
                RDXTelegram.sendGetRequest(
                        RDXTelegram.buildBaseStkUrl("SpCMCentral", stockId, "&query=4"),
                        new TelegramCallback() {
                            @Override
                            public void callback(Response telegramData) {
                                if (telegramData.status == 0 && telegramData.errorCode == 0 && telegramData.text.indexOf("000") > 0) {
                                    if (DEBUG) {
                                        Log.d(TAG, "telegramData.content=" + telegramData.text);
                                    }

                                    SpCMCentralQuery4Object result = RDXParser.parseSpCMCentralQuery4(telegramData.text);

                                    Message msg = messageHandler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = result;
                                    messageHandler.sendMessage(msg);
                                } else {
                                    ToastUtil.show(activity, telegramData.message);
                                    Message msg = messageHandler.obtainMessage();
                                    msg.what = 4;
                                    messageHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void callbackTimeout() {
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 3;
                                msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                                messageHandler.sendMessage(msg);
                            }
                        }
                );
            }
        } else if (mainTab == 2) {
            // 股東均張 uses query=5 with no extra parameters, and its result lands in query5Data.
            RDXTelegram.sendGetRequest(
                    RDXTelegram.buildBaseStkUrl("SpCMCentral", stockId, "&query=5"),
                    new TelegramCallback() {
                        @Override
                        public void callback(Response telegramData) {
                            if (telegramData.status == 0 && telegramData.errorCode == 0 && telegramData.text.indexOf("000") > 0) {
                                if (DEBUG) {
                                    Log.d(TAG, "telegramData.content=" + telegramData.text);
                                }

                                SpCMCentralQuery5Object result = RDXParser.parseSpCMCentralQuery5(telegramData.text);

                                Message msg = messageHandler.obtainMessage();
                                msg.what = 0;
                                msg.obj = result;
                                messageHandler.sendMessage(msg);
                            } else {
                                ToastUtil.show(activity, telegramData.message);
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 4;
                                messageHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void callbackTimeout() {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 3;
                            msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                            messageHandler.sendMessage(msg);
                        }
                    }
            );
        } else if (mainTab == 3) {
            // 股東人數 uses query=6 with no extra parameters, and its result lands in query6Data.
            RDXTelegram.sendGetRequest(
                    RDXTelegram.buildBaseStkUrl("SpCMCentral", stockId, "&query=6"),
                    new TelegramCallback() {
                        @Override
                        public void callback(Response telegramData) {
                            if (telegramData.status == 0 && telegramData.errorCode == 0 && telegramData.text.indexOf("000") > 0) {
                                if (DEBUG) {
                                    Log.d(TAG, "telegramData.content=" + telegramData.text);
                                }

                                SpCMCentralQuery6Object result = RDXParser.parseSpCMCentralQuery6(telegramData.text);

                                Message msg = messageHandler.obtainMessage();
                                msg.what = 0;
                                msg.obj = result;
                                messageHandler.sendMessage(msg);
                            } else {
                                ToastUtil.show(activity, telegramData.message);
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 4;
                                messageHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void callbackTimeout() {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 3;
                            msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                            messageHandler.sendMessage(msg);
                        }
                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads "stkID" from the arguments, defaulting to an empty string, so
        // arguments must be set. A recreated fragment reads the value written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle stockBundle = getArguments();
            stockId = stockBundle.getString("stkID", "");
        } else {
            stockId = savedInstanceState.getString("stkID");
        }

        // Every setting is keyed by TAG plus a suffix, so all instances of this class share the
        // same stored tab, thresholds, pyramid type and chart mode.
        mainTab = getStoredIntAtLeast(TAG + "mainTabType", 0, 4);
        majorIndex = getStoredIntAtLeast(TAG + "holdRatioMajorIndex", 3, 6);
        retailIndex = getStoredIntAtLeast(TAG + "holdRatioRetailIndex", 4, 7);
        pyramidType = getStoredIntAtLeast(TAG + "pyramidType", 0, 2);
        // Falls back to defaultShowChart when nothing has been stored yet.
        showChart = getStoredBoolean(TAG + "isShowChart", defaultShowChart);

        listTitleIndex = getStoredIntAtLeast(TAG + "listviewTitleIndex",  0,  2);

        // Must be set before any handler message compares selectedBarIndex against it.
        barCount = 30;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The string tables are loaded first because the no-data and not-supported texts later in
        // this method read from languageProperties.
        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        rootView = inflater.inflate(LayoutRes.native_cm_central_paid, container, false);
        rootView.setBackgroundColor(0xFF111416);

        // 頂層tab
        LinearLayout tabLayout = rootView.findViewById(ViewIds.tab_layout);
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);

        date1OpenIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        date1OpenIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        date1CloseIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        date1CloseIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));

        date2OpenIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        date2OpenIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        date2CloseIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        date2CloseIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));

        infoIconLayout = rootView.findViewById(ViewIds.info_icon_layout);
        infoIconLayout.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
        // The info icon opens a help page, named by file, through showPopupPage.
        infoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupPage("aftermarket_chips_08.html");
            }
        });

        infoIcon = rootView.findViewById(ViewIds.info_icon);
        infoIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 17);
        infoIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 17);

        ratioTab = rootView.findViewById(ViewIds.tab_ratio);
        pyramidTab = rootView.findViewById(ViewIds.tab_pyramid);
        averageVolTab = rootView.findViewById(ViewIds.tab_average_vol);
        holderCountTab = rootView.findViewById(ViewIds.tab_holder_count);

        ratioTab.setText("持股比");
        ratioTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        ratioTab.setTextColor(0xffE1E1E1);
        // Each tab listener restyles all four tabs, stores mainTab, redraws from the cache,
        // broadcasts the change and then requests fresh data via onReady. The redraw runs before
        // the response arrives, so the tab briefly shows its earlier result, if any. refreshData
        // also reaches this sequence through performClick.
        ratioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioTab.setTextColor(0xFFE1E1E1);
                ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                pyramidTab.setTextColor(0xFFA3AEB2);
                pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                averageVolTab.setTextColor(0xFFA3AEB2);
                averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                holderCountTab.setTextColor(0xFFA3AEB2);
                holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                mainTab = 0;
                putStoredInt(TAG + "mainTabType", mainTab);

                messageHandler.sendEmptyMessage(0);
                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });

        pyramidTab.setText("金字塔");
        pyramidTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        pyramidTab.setTextColor(0xFFA3AEB2);
        // Same sequence as the 持股比 tab with mainTab 1; the redraw also defaults or clamps
        // pyramidSelectedDay.
        pyramidTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioTab.setTextColor(0xFFA3AEB2);
                ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                pyramidTab.setTextColor(0xFFE1E1E1);
                pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                averageVolTab.setTextColor(0xFFA3AEB2);
                averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                holderCountTab.setTextColor(0xFFA3AEB2);
                holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                mainTab = 1;
                putStoredInt(TAG + "mainTabType", mainTab);

                messageHandler.sendEmptyMessage(0);
                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });

        averageVolTab.setText("股東均張");
        averageVolTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        averageVolTab.setTextColor(0xFFA3AEB2);
        // Same sequence with mainTab 2.
        averageVolTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioTab.setTextColor(0xFFA3AEB2);
                ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                pyramidTab.setTextColor(0xFFA3AEB2);
                pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                averageVolTab.setTextColor(0xFFE1E1E1);
                averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
                holderCountTab.setTextColor(0xFFA3AEB2);
                holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                mainTab = 2;
                putStoredInt(TAG + "mainTabType", mainTab);

                messageHandler.sendEmptyMessage(0);
                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });

        holderCountTab.setText("股東人數");
        holderCountTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        holderCountTab.setTextColor(0xFFA3AEB2);
        // Same sequence with mainTab 3.
        holderCountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioTab.setTextColor(0xFFA3AEB2);
                ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                pyramidTab.setTextColor(0xFFA3AEB2);
                pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                averageVolTab.setTextColor(0xFFA3AEB2);
                averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                holderCountTab.setTextColor(0xFFE1E1E1);
                holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);

                mainTab = 3;
                putStoredInt(TAG + "mainTabType", mainTab);

                messageHandler.sendEmptyMessage(0);
                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                onReady();
            }
        });

        // 初始化, ratio, pyramid, average_vol, holder_count
        if (mainTab == 0) {
            // Initial styling for the tab restored in onCreate; any value other than 0, 1 or 2
            // highlights 股東人數.
            ratioTab.setTextColor(0xFFE1E1E1);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            pyramidTab.setTextColor(0xFFA3AEB2);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            averageVolTab.setTextColor(0xFFA3AEB2);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            holderCountTab.setTextColor(0xFFA3AEB2);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else if (mainTab == 1) {
            ratioTab.setTextColor(0xFFA3AEB2);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            pyramidTab.setTextColor(0xFFE1E1E1);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            averageVolTab.setTextColor(0xFFA3AEB2);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            holderCountTab.setTextColor(0xFFA3AEB2);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else if (mainTab == 2) {
            ratioTab.setTextColor(0xFFA3AEB2);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            pyramidTab.setTextColor(0xFFA3AEB2);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            averageVolTab.setTextColor(0xFFE1E1E1);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            holderCountTab.setTextColor(0xFFA3AEB2);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else {
            ratioTab.setTextColor(0xFFA3AEB2);
            ratioTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            pyramidTab.setTextColor(0xFFA3AEB2);
            pyramidTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            averageVolTab.setTextColor(0xFFA3AEB2);
            averageVolTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
            holderCountTab.setTextColor(0xFFE1E1E1);
            holderCountTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
        }

        // 圖形列表切換
        iconBackground = rootView.findViewById(ViewIds.icon_background);
        // A fixed 26dp square behind the chart/list switch icon.
        iconBackground.getLayoutParams().width = DisplayUtil.dpToPx(activity, 26);
        iconBackground.getLayoutParams().height = DisplayUtil.dpToPx(activity, 26);
        iconBackground.setBackgroundColor(0xFF2C3235);

        diagramSwitch = rootView.findViewById(ViewIds.icon_diagram_switch);
        diagramSwitch.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
        diagramSwitch.getLayoutParams().height = DisplayUtil.dpToPx(activity, 12);

        if (showChart) {
            diagramSwitch.setImageResource(DrawableIds.b_btn_swchart_small_n);
        } else {
            diagramSwitch.setImageResource(DrawableIds.b_btn_swlist_small_n);
        }

        // Toggles and stores showChart, broadcasts it, then posts message 0 so the chart area
        // shows or hides. No request is sent because the data has not changed.
        diagramSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切換圖形 / 列表
                showChart = !showChart;
                putStoredBoolean(TAG + "isShowChart", showChart);

                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessage(0);
                    }
                });
            }
        });

        pyramidSwitch = rootView.findViewById(ViewIds.pyramid_switch);
        pyramidSwitch.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        pyramidSwitch.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        pyramidSwitch.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
        pyramidSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));

        if (pyramidType == 0) {
            pyramidSwitch.setText("詳");
        } else {
            pyramidSwitch.setText("簡");
        }

        // Unlike the chart switch, this also calls onReady, because the other pyramid type needs
        // its own query. The redraw in message 0 then clamps pyramidSelectedDay against the type
        // now selected.
        pyramidSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pyramidType == 0) {
                    pyramidType = 1;
                } else {
                    pyramidType = 0;
                }
                putStoredInt(TAG + "pyramidType", pyramidType);

                AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, null, null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessage(0);
                        onReady();
                    }
                });
            }
        });

        // The 金字塔 tab swaps the chart/list switch for the pyramid type switch.
        if (mainTab == 1) {
            diagramSwitch.setVisibility(View.GONE);
            pyramidSwitch.setVisibility(View.VISIBLE);
        } else {
            diagramSwitch.setVisibility(View.VISIBLE);
            pyramidSwitch.setVisibility(View.GONE);
        }

        // 圖形
        chartLayout = rootView.findViewById(ViewIds.chart_layout);
        // chartLayout and chartContainer are looked up with the same id, so the view that hosts
        // the chart is also the one shown or hidden by showChart.
        chartContainer = rootView.findViewById(ViewIds.chart_layout);

        chartView = new CentralQueryChart(activity);

        // The container takes its height from the chart before the chart is added to it.
        chartContainer.getLayoutParams().height = chartView.getchartHeight();
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (DEBUG) {
                    Log.d(TAG, "layout onTouch");
                }

                // A getTouchIndex result of -1 keeps the previous selection. Every touch event,
                // including moves and releases, still posts message 2 so the list follows.
                int index = chartView.getTouchIndex(motionEvent);
                if (index != -1) {
                    selectedBarIndex = index;
                }
                messageHandler.sendEmptyMessage(2);

                // The chart's own onTouchEvent result decides whether the gesture is consumed.
                return chartView.onTouchEvent(motionEvent);
            }
        });

        chartContainer.addView(chartView);

        if (showChart) {
            chartLayout.setVisibility(View.VISIBLE);
        } else {
            chartLayout.setVisibility(View.GONE);
        }

        // 日期選擇區
        dateSelectLayout = rootView.findViewById(ViewIds.date_select_layout);
        dateSelectLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);

        date1Title = rootView.findViewById(ViewIds.date1_title);
        date1Spinner = rootView.findViewById(ViewIds.spinner_date1);
        date2Title = rootView.findViewById(ViewIds.date2_title);
        date2Spinner = rootView.findViewById(ViewIds.spinner_date2);

        // 持股比資訊
        holdRatioInfoLayout = rootView.findViewById(ViewIds.hold_ratio_info_layout);
        holdRatioInfoLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);

        holdRatioInfo1 = rootView.findViewById(ViewIds.hold_ratio_info1);
        holdRatioInfo2 = rootView.findViewById(ViewIds.hold_ratio_info2);

        // 金字塔日期選擇區
        dateSelectLayout2 = rootView.findViewById(ViewIds.date_select_layout2);
        dateSelectLayout2.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);

        // Five fixed buttons, so message 0 can show at most the first five entries of
        // daylistArray.
        pyramidDateButtons = new DratetoButton[5];
        pyramidDateButtons[0] = rootView.findViewById(ViewIds.tab_pyramid_date0);
        pyramidDateButtons[1] = rootView.findViewById(ViewIds.tab_pyramid_date1);
        pyramidDateButtons[2] = rootView.findViewById(ViewIds.tab_pyramid_date2);
        pyramidDateButtons[3] = rootView.findViewById(ViewIds.tab_pyramid_date3);
        pyramidDateButtons[4] = rootView.findViewById(ViewIds.tab_pyramid_date4);
        for (int i = 0; i < pyramidDateButtons.length; i++) {
            // The tag carries the button's index so one listener body serves all five.
            pyramidDateButtons[i].setTag(i);
            pyramidDateButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
            pyramidDateButtons[i].setTextColor(0xFFE1E1E1);
            pyramidDateButtons[i].setBackgroundResource(DrawableIds.btn_cmcentral_pyramid_default);
            pyramidDateButtons[i].setTypeface(null, Typeface.NORMAL);

            pyramidDateButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored unless the 金字塔 tab is showing and the active type has a day at this
                    // index. For example, with three days loaded, tapping the fourth or fifth
                    // button does nothing.
                    if (mainTab != 1) {
                        return;
                    }

                    int tempDay = (int) view.getTag();
                    if (pyramidType == 0) {
                        if (query3Data == null) {
                            return;
                        } else if (query3Data.daylistArray == null || query3Data.daylistArray.length <= tempDay) {
                            return;
                        }
                    } else if (pyramidType == 1) {
                        if (query4Data == null) {
                            return;
                        } else if (query4Data.daylistArray == null || query4Data.daylistArray.length <= tempDay) {
                            return;
                        }
                    }
                    pyramidSelectedDay = tempDay;

                    // Only a redraw is needed, since the chosen day's rows are already in the
                    // cached object.
                    messageHandler.sendEmptyMessage(0);
                }
            });
        }

        // 大戶 spinner
        date1Title.setBackgroundColor(0);
        date1Title.setTextColor(0xffE1E1E1);
        date1Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));

        date1Spinner.setBackgroundColor(0xFF2C3235);
        date1Spinner.setTextColor(0xffE1E1E1);
        date1Spinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        // Opening the popup swaps in the close icon and the highlight text color; the popup's
        // dismiss listener restores both.
        date1Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date1Popup.show();

                date1Spinner.setCompoundDrawables(null, null, date1CloseIcon, null);
                date1Spinner.setTextColor(0xFF0C8BCF);
            }
        });

        // The popup is modal and anchored to the spinner. Dismissing it by any means runs the
        // listener that resets the spinner's look.
        date1Popup = new ListPopupWindow(activity);
        date1Popup.setWidth(DisplayUtil.dpToPx(activity, 95));
        date1Popup.setModal(true);
        date1Popup.setAnchorView(date1Spinner);
        date1Spinner.setCompoundDrawables(null, null, date1OpenIcon, null);
        // The adapter is built once, so majorIndex at this moment becomes its initially
        // highlighted row.
        date1Popup.setAdapter(new MajorOptionAdapter(majorOptions, true));
        date1Popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                date1Spinner.setCompoundDrawables(null, null, date1OpenIcon, null);
                date1Spinner.setTextColor(0xffE1E1E1);
            }
        });

        // 散戶 spinner
        date2Title.setBackgroundColor(0);
        date2Title.setTextColor(0xffE1E1E1);
        date2Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));

        date2Spinner.setBackgroundColor(0xFF2C3235);
        date2Spinner.setTextColor(0xffE1E1E1);
        date2Spinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        date2Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date2Popup.show();

                date2Spinner.setCompoundDrawables(null, null, date2CloseIcon, null);
                date2Spinner.setTextColor(0xFF0C8BCF);
            }
        });
        date2Popup = new ListPopupWindow(activity);
        date2Popup.setWidth(DisplayUtil.dpToPx(activity, 85));
        date2Popup.setModal(true);
        date2Popup.setAnchorView(date2Spinner);
        date2Spinner.setCompoundDrawables(null, null, date2OpenIcon, null);
        date2Popup.setAdapter(new RetailOptionAdapter(retailOptions, true));
        date2Popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                date2Spinner.setCompoundDrawables(null, null, date2OpenIcon, null);
                date2Spinner.setTextColor(0xffE1E1E1);
            }
        });

        date1Title.setText("大戶");
        date2Title.setText("散戶");
        // Both labels index the six-option arrays with the restored indexes, so those indexes must
        // lie within 0 to 5.
        date1Spinner.setText(majorOptions[majorIndex]);
        date2Spinner.setText(retailOptions[retailIndex]);

        // 列表標題
        listSetLayout = rootView.findViewById(ViewIds.list_set);

        listTitleLayout = rootView.findViewById(ViewIds.list_title);
        listTitleLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);

        listMainTitle = rootView.findViewById(ViewIds.list_main_title);
        listMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listMainTitle.setTextColor(0xFFA3AEB2);
        listMainTitle.setBackgroundColor(0xFF090A0B);
        listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(activity, 50);

        listSubject1 = rootView.findViewById(ViewIds.list_subject1);
        listSubject2 = rootView.findViewById(ViewIds.list_subject2);
        listSubject3 = rootView.findViewById(ViewIds.list_subject3);
        // This right padding matches the one BaseDataAdapter puts on valueThree in each row, so
        // the header and column text end at the same point.
        listSubject3.setPadding(0, 0, 5, 0);
        listSubject4 = rootView.findViewById(ViewIds.list_subject4);

        listSubject1.setBackgroundColor(0xFF090A0B);
        listSubject1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listSubject2.setBackgroundColor(0xFF090A0B);
        listSubject2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listSubject3.setBackgroundColor(0xFF090A0B);
        listSubject3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listSubject4.setBackgroundColor(0xFF182125);
        listSubject4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        listSubject4.setTextColor(0xFFFFB600);
        listSubject4.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

        listArrow = rootView.findViewById(ViewIds.listview_title_tab_arrow);
        listArrow.setBackgroundColor(0xFF182125);

        // Header setup for the restored tab. The 金字塔 branch is empty because that tab shows
        // pyramidSetLayout instead, and message 0 later rewrites these same headers.
        if (mainTab == 0) { // 持股比
            listMainTitle.setText("日期");
            listSubject1.setText("大戶持股");
            listSubject1.setTextColor(0xFFE64D3E);
            listSubject2.setText("大戶變動");
            listSubject2.setTextColor(0xFFA3AEB2);
            listSubject3.setText("散戶持股");
            listSubject3.setTextColor(0xFF0C8BCF);
            listArrow.setVisibility(View.VISIBLE);
            listSubject4.setBackgroundColor(0xFF182125);

            if(listTitleIndex == 0){
                listSubject4.setText("股價");
                listSubject4.setTextColor(0xFFFFB600);
            } else {
                listSubject4.setText("股價幅度");
                listSubject4.setTextColor(0xFFFFB600);
            }
        } else if (mainTab == 1) { // 金字塔
        } else if (mainTab == 2) { // 股東均張
            listMainTitle.setText("日期");
            listSubject1.setText("股東均張");
            listSubject1.setTextColor(0xFF0C8BCF);
            listSubject2.setText("平均增減");
            listSubject2.setTextColor(0xFFA3AEB2);
            listSubject3.setText("週轉率");
            listSubject3.setTextColor(0xFFA3AEB2);
            listArrow.setVisibility(View.GONE);
            listSubject4.setBackgroundColor(0xFF090A0B);

            listSubject4.setText("股價");
            listSubject4.setTextColor(0xFFFFB600);
        } else { // 股東人數
            listMainTitle.setText("日期");
            listSubject1.setText("總股東人數");
            listSubject1.setTextColor(0xFF0C8BCF);
            listSubject2.setText("人數增減");
            listSubject2.setTextColor(0xFFA3AEB2);
            listSubject3.setText("股價");
            listSubject3.setTextColor(0xFFFFB600);
            listArrow.setVisibility(View.GONE);
            listSubject4.setBackgroundColor(0xFF090A0B);

            listSubject4.setText("成交量");
            listSubject4.setTextColor(0xFFA3AEB2);
        }

        // The fourth header opens the 股價/股價幅度 picker only on 持股比; on other tabs the click does
        // nothing.
        listSubject4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainTab == 0) {
                    listTitlePopup.show();
                    listArrow.setImageDrawable(listCloseIcon);
                }
            }
        });

        listOpenIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        listOpenIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));
        listCloseIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        listCloseIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 12));

        // Worked example: on a 1080px-wide screen the popup is 270px wide and shifted 810px right
        // of listMainTitle, which places it over the fourth column.
        listTitlePopup = new ListPopupWindow(activity);
        listTitlePopup.setWidth(DisplayUtil.getScreenWidth(activity) / 4);
        listTitlePopup.setModal(true);
        listTitlePopup.setAnchorView(listMainTitle);
        listTitlePopup.setHorizontalOffset(DisplayUtil.getScreenWidth(activity) * 3 / 4);
        listTitlePopup.setAdapter(new TitleOptionAdapter(new String[] { "股價", "股價幅度"}, false));
        listTitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listArrow.setImageDrawable(listOpenIcon);
            }
        });

        // 金字塔標題
        pyramidSetLayout = rootView.findViewById(ViewIds.pyramid_set);

        pyramidTitleLayout = rootView.findViewById(ViewIds.pyramid_title);
        pyramidTitleLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);

        pyramidHeader1 = rootView.findViewById(ViewIds.list_subject1);
        pyramidHeader2 = rootView.findViewById(ViewIds.list_subject1);
        pyramidHeader3 = rootView.findViewById(ViewIds.list_subject1);

        pyramidHeader1.setBackgroundColor(0xFF090A0B);
        pyramidHeader1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        pyramidHeader2.setBackgroundColor(0xFF090A0B);
        pyramidHeader2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        pyramidHeader3.setBackgroundColor(0xFF090A0B);
        pyramidHeader3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

        // 列表
        basedataListView = rootView.findViewById(ViewIds.basedata_listview);
        // BaseDataAdapter computes its column widths once, when it is constructed here.
        baseDataAdapter = new BaseDataAdapter();
        basedataListView.setAdapter(baseDataAdapter);

        // 金字塔列表
        pyramidListView = rootView.findViewById(ViewIds.pyramid_listview);
        // Without dividers the 21dp pyramid bars stack without gaps.
        pyramidListView.setDivider(null);
        pyramidAdapter = new PyramidAdapter();
        pyramidListView.setAdapter(pyramidAdapter);

        contentLayout = rootView.findViewById(ViewIds.content_layout);

        // 「無資料」時顯示
        noDataView = rootView.findViewById(ViewIds.no_data_text);
        noDataView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
        noDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        // 不支援此功能時顯示
        notSupportView = rootView.findViewById(ViewIds.view_not_support);
        notSupportView.setBackgroundColor(0xFF000000);
        ((TextView) notSupportView.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        ((TextView) notSupportView.findViewById(ViewIds.text)).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));

        // 註冊頁面狀態通知
        AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);

        // Final visibility pass for the restored tab; message 0 repeats the same rules whenever
        // the data or the tab changes.
        if (mainTab == 0) { // 持股比
            dateSelectLayout.setVisibility(View.VISIBLE);
            holdRatioInfoLayout.setVisibility(View.VISIBLE);
            dateSelectLayout2.setVisibility(View.GONE);
            diagramSwitch.setVisibility(View.VISIBLE);
            pyramidSwitch.setVisibility(View.GONE);
            listSetLayout.setVisibility(View.VISIBLE);
            pyramidSetLayout.setVisibility(View.GONE);
        } else if (mainTab == 1) { // 金字塔
            dateSelectLayout.setVisibility(View.GONE);
            holdRatioInfoLayout.setVisibility(View.GONE);
            dateSelectLayout2.setVisibility(View.VISIBLE);
            diagramSwitch.setVisibility(View.GONE);
            pyramidSwitch.setVisibility(View.VISIBLE);
            listSetLayout.setVisibility(View.GONE);
            pyramidSetLayout.setVisibility(View.VISIBLE);
        } else {
            dateSelectLayout.setVisibility(View.GONE);
            holdRatioInfoLayout.setVisibility(View.GONE);
            dateSelectLayout2.setVisibility(View.GONE);
            diagramSwitch.setVisibility(View.VISIBLE);
            pyramidSwitch.setVisibility(View.GONE);
            listSetLayout.setVisibility(View.VISIBLE);
            pyramidSetLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping queued messages keeps a late network result from reaching the views of the
        // destroyed layout. The observer registration made in onCreateView is undone alongside it.
        messageHandler.removeCallbacksAndMessages(null);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is requested only once the views exist and the fragment is the visible page. The
        // stock's item list must contain the "100054" function code, otherwise the not-supported
        // view replaces the content.
        if (!viewCreated) return;
        if (!getUserVisibleHint()) return;

        if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
            contentLayout.setVisibility(View.VISIBLE);
            notSupportView.setVisibility(View.GONE);

            onReady();
        } else {
            contentLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when savedInstanceState is non-null.
        outState.putString("stkID", stockId);
    }

    @Override
    public void refreshData() {
        // Re-runs the current tab's click listener, which restyles, stores, redraws, broadcasts
        // and requests; this is how a refresh fetches new data.
        super.refreshData();

        if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
            contentLayout.setVisibility(View.VISIBLE);
            notSupportView.setVisibility(View.GONE);

            if (mainTab == 0) { // 持股比
                ratioTab.performClick();
            } else if (mainTab == 1) { // 金字塔
                pyramidTab.performClick();
            } else if (mainTab == 2) { // 股東均張
                averageVolTab.performClick();
            } else if (mainTab == 3) { // 股東人數
                holderCountTab.performClick();
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);

        if (DEBUG) {
            Log.d(TAG, "setSTKItem");
        }

        // Switching stocks clears every cached query so the next redraw cannot show the previous
        // stock's rows. A null code becomes an empty string, which still passes the null check in
        // requestCmCentralData.
        if (item.code != null) {
            stockId = item.code;
        } else {
            stockId = "";
        }

        query1Data = null;
        query3Data = null;
        query4Data = null;
        query5Data = null;
        query6Data = null;
    }

    @Override
    protected void onReady() {
        // The single fetch entry point, reached from tab clicks, the pyramid switch, threshold
        // picks, onResume and refreshData.
        requestCmCentralData();
    }

    /**
     * Backs listTitlePopup with the two choices for the fourth 持股比 column. selectedIndex starts
     * from listTitleIndex and changes only on a new pick, so tapping the current choice leaves the
     * popup open.
     */
    private class TitleOptionAdapter extends BaseAdapter {
        String[] options;
        int selectedIndex;
        String prefix = "";

        public TitleOptionAdapter(String[] options, boolean showPrefix) {
            this.options = options;
            selectedIndex = listTitleIndex;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int i) {
            return options[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }

            TextView renderText = convertView.findViewById(ViewIds.textview_item);
            renderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            renderText.setText(prefix + options[position]);

            // The row matching selectedIndex is drawn with the highlight background; all others
            // use the plain popup background.
            if (position == selectedIndex) {
                renderText.setBackgroundColor(0xFF0C8BCE);
            } else {
                renderText.setBackgroundColor(0xFF2D3236);
            }

            renderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new pick stores the index, closes the popup, relabels the header and
                    // rebinds rows so the column switches between data4 and data5. No request is
                    // needed because query1Data already holds both fields.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        outerFragment().listTitleIndex = position;
                        CmCentralFragment.this.putStoredInt(TAG + "listviewTitleIndex", listTitleIndex);

                        listTitlePopup.dismiss();

                        if(listTitleIndex == 0){
                            listSubject4.setText("股價");
                            listSubject4.setTextColor(0xFFFFB600);
                        } else {
                            listSubject4.setText("股價幅度");
                            listSubject4.setTextColor(0xFFFFB600);
                        }

                        baseDataAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        final CmCentralFragment outerFragment() {
            return CmCentralFragment.this;
        }
    }

    /**
     * Backs date2Popup with the six 散戶 thresholds, starting with retailIndex highlighted.
     */
    private class RetailOptionAdapter extends BaseAdapter {
        String[] options;
        int selectedIndex;
        String prefix = "";

        public RetailOptionAdapter(String[] options, boolean showPrefix) {
            this.options = options;
            selectedIndex = retailIndex;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int i) {
            return options[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }

            TextView renderText = convertView.findViewById(ViewIds.textview_item);
            renderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            renderText.setText(prefix + options[position]);

            if (position == selectedIndex) {
                renderText.setBackgroundColor(0xFF0C8BCE);
            } else {
                renderText.setBackgroundColor(0xFF2D3236);
            }

            renderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new choice is applied only on the 持股比 tab: it stores retailIndex, relabels
                    // both spinners, redraws and requests query=1 with the new min parameter. The
                    // popup closes on any new choice.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        CmCentralFragment fragment = outerFragment();
                        if (fragment.mainTab == 0) {
                            fragment.retailIndex = position;
                            CmCentralFragment.this.putStoredInt(TAG + "holdRatioRetailIndex", retailIndex);

                            date1Spinner.setText(majorOptions[majorIndex]);
                            date2Spinner.setText(retailOptions[retailIndex]);

                            messageHandler.sendEmptyMessage(0);
                            onReady();
                        }

                        date2Popup.dismiss();
                    }
                }
            });

            return convertView;
        }

        final CmCentralFragment outerFragment() {
            return CmCentralFragment.this;
        }
    }

    /**
     * Backs date1Popup with the six 大戶 thresholds, starting with majorIndex highlighted.
     */
    private class MajorOptionAdapter extends BaseAdapter {
        String[] options;
        int selectedIndex;
        String prefix = "";

        public MajorOptionAdapter(String[] options, boolean showPrefix) {
            this.options = options;
            selectedIndex = majorIndex;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int i) {
            return options[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item, parent, false);
            }

            TextView renderText = convertView.findViewById(ViewIds.textview_item);
            renderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            renderText.setText(prefix + options[position]);

            if (position == selectedIndex) {
                renderText.setBackgroundColor(0xFF0C8BCE);
            } else {
                renderText.setBackgroundColor(0xFF2D3236);
            }

            renderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the 散戶 picker, but it stores majorIndex, which becomes the max
                    // parameter of the next query=1 request.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        CmCentralFragment fragment = outerFragment();
                        if (fragment.mainTab == 0) {
                            fragment.majorIndex = position;
                            CmCentralFragment.this.putStoredInt(TAG + "holdRatioMajorIndex", majorIndex);

                            date1Spinner.setText(majorOptions[majorIndex]);
                            date2Spinner.setText(retailOptions[retailIndex]);

                            messageHandler.sendEmptyMessage(0);
                            onReady();
                        }

                        date1Popup.dismiss();
                    }
                }
            });

            return convertView;
        }

        final CmCentralFragment outerFragment() {
            return CmCentralFragment.this;
        }
    }

    /**
     * Lists the rows of item[pyramidSelectedDay] from whichever pyramid object pyramidType
     * selects, each drawn as a PyramidBarView.
     */
    public class PyramidAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (pyramidType == 0) {
                if (query3Data == null) {
                    return 0;
                }

                // The try block turns a missing day, a null item array or a null list into zero
                // rows. This covers pyramidSelectedDay still being -1, since indexing with -1
                // throws and is caught.
                try {
                    return query3Data.item[pyramidSelectedDay].list.length;
                } catch(Exception e) {
                    return 0;
                }
            } else if (pyramidType == 1) {
                if (query4Data == null) {
                    return 0;
                }

                try {
                    return query4Data.item[pyramidSelectedDay].list.length;
                } catch(Exception e) {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (pyramidType == 0) {
                if (query3Data == null) {
                    return null;
                }

                try {
                    // Same fallback: any failed lookup returns null instead of throwing.
                    return query3Data.item[pyramidSelectedDay].list[position];
                } catch(Exception e) {
                    return null;
                }
            } else if (pyramidType == 1) {
                if (query4Data == null) {
                    return null;
                }

                try {
                    return query4Data.item[pyramidSelectedDay].list[position];
                } catch(Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PyramidViewHolder viewHolder;

            View view;
            if (convertView == null) {
                viewHolder = new PyramidViewHolder();

                // ListView 框架
                PyramidBarView pyramidBar = new PyramidBarView(activity, position);
                pyramidBar.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 21)));
                view = pyramidBar;

                view.setTag(viewHolder);

                viewHolder.pyramidView = pyramidBar;
            } else {
                view = convertView;
                viewHolder = (PyramidViewHolder) view.getTag();
            }

            // Each bind hands the bar view the whole item for the selected day plus the row
            // position, then forces a redraw.
            if (pyramidType ==  0 && query3Data.item != null && query3Data.item.length > pyramidSelectedDay) {
                viewHolder.pyramidView.setPyramidData(query3Data.item[pyramidSelectedDay], position);
                viewHolder.pyramidView.invalidate();
            } else if (pyramidType ==  1 && query4Data.item != null && query4Data.item.length > pyramidSelectedDay) {
                viewHolder.pyramidView.setPyramidData(query4Data.item[pyramidSelectedDay], position);
                viewHolder.pyramidView.invalidate();
            } else {
                Log.d(TAG, "ERR");
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PyramidViewHolder holder = (PyramidViewHolder) view.getTag();
                }
            });

            return view;
        }
    }

    private class PyramidViewHolder {
        PyramidBarView pyramidView;
    }

    /**
     * Four-column rows for tabs 0, 2 and 3; tab 1 has zero rows here. Column widths come from the
     * screen width at construction and are not recomputed.
     */
    public class BaseDataAdapter extends BaseAdapter {
        private int textSize = DisplayUtil.dpToPx(activity, 13);
        private int dateWidth = DisplayUtil.dpToPx(activity, 50);
        /**
         * Worked example: on a 1080px-wide screen where dpToPx(50) returns 150, contentWidth is
         * 930 and columnWidth is 232 after integer division.
         */
        private int contentWidth = DisplayUtil.getScreenWidth(activity) - dateWidth;
        private int columnWidth = contentWidth / 4;

        @Override
        public int getCount() {
            if (mainTab == 0) { // 持股比
                if (query1Data == null) {
                    return 0;
                } else {
                    // Assumes the item array is non-null whenever the query object exists.
                    return query1Data.item.length;
                }
            } else if (mainTab == 2) { // 股東均張
                if (query5Data == null) {
                    return 0;
                } else {
                    return query5Data.item.length;
                }
            } else if (mainTab == 3) { // 股東人數
                if (query6Data == null) {
                    return 0;
                } else {
                    return query6Data.item.length;
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Valid only for positions within getCount; tab 1 returns null.
            if (mainTab == 0) { // 持股比
                return query1Data.item[position];
            } else if (mainTab == 2) { // 股東均張
                return query5Data.item[position];
            } else if (mainTab == 3) { // 股東人數
                return query6Data.item[position];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BaseDataViewHolder viewHolder;

            View view;
            if (convertView == null) {
                viewHolder = new BaseDataViewHolder();

                // ListView 框架
                view = activity.getLayoutInflater().inflate(LayoutRes.sp_native_cmpoint_listview_four_item, parent, false);
                // Rows are 32dp tall. dateText gets the fixed date width, and valueFour gets a
                // layout weight of 1.2 so the last column comes out slightly wider.
                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 32);
                view.setTag(viewHolder);

                viewHolder.dateText = view.findViewById(ViewIds.item_date);
                viewHolder.dateText.getLayoutParams().width = dateWidth;
                viewHolder.valueOne = view.findViewById(ViewIds.item_one);
                viewHolder.valueTwo = view.findViewById(ViewIds.item_two);
                viewHolder.valueThree = view.findViewById(ViewIds.item_three);
                viewHolder.valueThree.setPadding(0, 0, 5, 0);
                viewHolder.valueFour = view.findViewById(ViewIds.item_four);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.valueFour.getLayoutParams();
                param.weight = 1.2f;

                viewHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                viewHolder.valueOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                viewHolder.valueTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                viewHolder.valueThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                viewHolder.valueFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                view = convertView;
                viewHolder = (BaseDataViewHolder) view.getTag();
            }

            // Render

            if (selectedBarIndex == -1 || position != selectedBarIndex) {
                // Only the row at selectedBarIndex gets the highlight background. Every other row,
                // and all rows when nothing is selected, uses the page background.
                view.setBackgroundColor(0xFF111416);
            } else {
                view.setBackgroundColor(0xFF283337);
            }

            // Each clause checks only the data of its own tab. Rows render when the current tab's
            // object and item array exist, and otherwise every column shows "--".
            if ((mainTab != 0 || (query1Data != null && query1Data.item != null)) &&
                    (mainTab != 2 || (query5Data != null && query5Data.item != null)) &&
                    (mainTab != 3 || (query6Data != null && query6Data.item != null))) {

                if (mainTab == 0) {
                    SpCMCentralQuery1Item item = query1Data.item[position];

                    // 持股比 columns: date from data2, 大戶持股 from data0, 大戶變動 from data1 colored
                    // against "0", 散戶持股 from data3, and data4 or data5 chosen by listTitleIndex.
                    // The "%" suffixes are appended here.
                    DisplayUtil.setFitText(viewHolder.dateText, item.data2, calcColumnWidth(viewHolder.dateText, dateWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueOne, item.data0 + "%", calcColumnWidth(viewHolder.valueOne, columnWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueTwo, item.data1 + "%", calcColumnWidth(viewHolder.valueTwo, columnWidth), textSize, PriceFormatter.getPriceColor("0", item.data1));
                    DisplayUtil.setFitText(viewHolder.valueThree, item.data3 + "%", calcColumnWidth(viewHolder.valueThree, columnWidth), textSize, 0xFFE1E1E1);
                    if(listTitleIndex == 0) {
                        DisplayUtil.setFitText(viewHolder.valueFour, item.data4, calcColumnWidth(viewHolder.valueFour, columnWidth), textSize, 0xFFE1E1E1);
                    } else {
                        DisplayUtil.setFitText(viewHolder.valueFour, item.data5 + "%", calcColumnWidth(viewHolder.valueFour, columnWidth), textSize,  PriceFormatter.getPriceColor("0", item.data5));
                    }
                } else if (mainTab == 2) {
                    SpCMCentralQuery5Item item = query5Data.item[position];

                    // 股東均張 columns: date from data6, then data0, data1 colored against "0", data3
                    // under 週轉率 and data2 under 股價.
                    DisplayUtil.setFitText(viewHolder.dateText, item.data6, calcColumnWidth(viewHolder.dateText, dateWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueOne, item.data0, calcColumnWidth(viewHolder.valueOne, columnWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueTwo, item.data1, calcColumnWidth(viewHolder.valueTwo, columnWidth), textSize, PriceFormatter.getPriceColor("0", item.data1));
                    DisplayUtil.setFitText(viewHolder.valueThree, item.data3, calcColumnWidth(viewHolder.valueThree, columnWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueFour, item.data2, calcColumnWidth(viewHolder.valueFour, columnWidth), textSize, 0xFFE1E1E1);
                } else if (mainTab == 3) {
                    SpCMCentralQuery6Item item = query6Data.item[position];
                    // 股東人數 columns: date from data5, data0 under 總股東人數, data2 colored under 人數增減,
                    // data1 under 股價 and data4 under 成交量.
                    DisplayUtil.setFitText(viewHolder.dateText, item.data5, calcColumnWidth(viewHolder.dateText, dateWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueOne, item.data0, calcColumnWidth(viewHolder.valueOne, columnWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueTwo, item.data2, calcColumnWidth(viewHolder.valueTwo, columnWidth), textSize, PriceFormatter.getPriceColor("0", item.data2));
                    DisplayUtil.setFitText(viewHolder.valueThree, item.data1, calcColumnWidth(viewHolder.valueThree, columnWidth), textSize, 0xFFE1E1E1);
                    DisplayUtil.setFitText(viewHolder.valueFour, item.data4, calcColumnWidth(viewHolder.valueFour, columnWidth), textSize , 0xFFE1E1E1);
                }
            } else {
                viewHolder.dateText.setText("--");
                viewHolder.valueOne.setText("--");
                viewHolder.valueTwo.setText("--");
                viewHolder.valueThree.setText("--");
                viewHolder.valueFour.setText("--");
            }

            viewHolder.dateText.invalidate();
            viewHolder.valueOne.invalidate();
            viewHolder.valueTwo.invalidate();
            viewHolder.valueThree.invalidate();
            viewHolder.valueFour.invalidate();

            // A row click selects the matching chart bar through message 1 and rebinds the rows so
            // the highlight moves; the list does not scroll.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDataViewHolder holder = (BaseDataViewHolder) v.getTag();

                    selectedBarIndex = position;
                    messageHandler.sendEmptyMessage(1);
                    baseDataAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    private class BaseDataViewHolder {
        TextView dateText;
        TextView valueOne;
        TextView valueTwo;
        TextView valueThree;
        TextView valueFour;
    }

    /**
     * Gives DisplayUtil.setFitText a width budget: 90% of the view's measured width once it is
     * laid out, otherwise 85% of the fallback passed in. For example, a 200px view gives 180, and
     * an unmeasured view with fallback 232 gives 197.
     */
    private int calcColumnWidth(TextView textView, int columnWidth){
        double resultWidth = 0.0;

        if (textView != null && textView.getWidth() != 0) {
            resultWidth = (textView.getWidth() * 0.9);
        } else {
            resultWidth = (columnWidth * 0.85);
        }

        return (int) resultWidth;
    }
}
