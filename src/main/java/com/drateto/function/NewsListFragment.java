/*
 * Shows the list of news headlines for one stock item and opens a selected headline in a detail
 * view. loadNews sends a GET request through RDXTelegram, parses the reply with RDXParser and
 * fills two lists. newsData holds the full parcelable rows and survives save and restore. newsRows
 * holds the {time, column 2} pairs that the adapter draws. Network callbacks and observer events
 * post numbered messages to uiHandler, which changes progress, header and list views on its
 * looper. In window mode the fragment registers for WINDOW_CHANGE and WINDOW_TOUCH in onCreateView
 * and unregisters in onDestroyView.
 */
package com.drateto.function;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.ParcelStringArray;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 新聞列表
 */
public class NewsListFragment extends BaseListFragment implements ObserverCallback
{
    /**
     * Window layout state: 2 hides the title and underline. It is read from the "STATUS" argument
     * in onCreate, from preferences in onCreateView and from AFTER_STATUS in observer events, and
     * toggleFrame sets it to 0 or 1.
     */
    private int windowStatus;

    /**
     * The stock whose news is listed; when it is null, loadNews shows notSupportLayout instead of
     * sending a request.
     */
    protected STKItem stockItem;
    /**
     * Full parsed rows, where column 0 is the time, column 1 is the news id matched in
     * onActivityResult and column 2 is shown in the list; saved under "NewData" and passed whole
     * to the detail view.
     */
    protected ArrayList<ParcelStringArray> newsData;
    /**
     * Built in the same loop as newsData, so index i in both lists is the same news item; may be
     * null before the first load or after a parse failure.
     */
    protected List<String[]> newsRows;

    /**
     * Cached at the end of onCreateView so handler case 0 can hide or show them later.
     */
    private View newsTitleView, newsLineView;
    // 外層根物件
    private View rootView;
    // 記錄是否需要還原
    private boolean restoreFlag = true;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment; network
     * callbacks post here instead of touching views themselves.
     */
    private Handler uiHandler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            // Codes: 0 window layout change, 1 show progress, 2 hide progress, 3 rebind rows, 4
            // reload and rebind, 5 touch visibility; any other code returns false so Handler's own
            // handleMessage gets it.
            switch (msg.what)
            {
                // 更換佈局
                case 0:
                    // arg2 carries AFTER_STATUS; status 2 hides title and underline and sets
                    // hideHeader, then the list is redrawn under the new header state.
                    newsTitleView.setVisibility(msg.arg2 == 2 ?
                            View.GONE : View.VISIBLE);
                    newsLineView.setVisibility(msg.arg2 == 2 ?
                            View.GONE : View.VISIBLE);
                    hideHeader = msg.arg2 == 2;
                    listAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Posted by loadNews just before the request is sent.
                    progressView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Posted on a response, on a timeout, on a failed send and on a non-zero port
                    // in onServerResponse.
                    progressDialogHelper.dismissProgressDialog();
                    progressView.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    // setData is needed, not only a notify, because the load callback assigns a
                    // new list to newsRows and the adapter would still hold the old one.
                    getAdapter().setData(newsRows);
                    getAdapter().notifyDataSetChanged();
                    break;
                case 4:
                    // loadNews only starts an asynchronous request, so this rebind shows the rows
                    // already held; the response later posts code 3.
                    loadNews();
                    getAdapter().setData(newsRows);
                    getAdapter().notifyDataSetChanged();
                    break;
                case 5:
                    // Acts only when this fragment's "PAGE " argument differs from the current
                    // page: a "TOUCH_DOWN " touch hides the root view, any other touch value shows
                    // it again.
                    if (fragmentArgs.getInt("PAGE ") != StockDetailHelper.getCurrentPage(fragmentArgs))
                        if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN "))
                            rootView.setVisibility(View.GONE);
                        else
                            rootView.setVisibility(View.VISIBLE);
                    break;
                default:
                    return false;
            }
            // true tells Handler the message is handled.
            return true;
        }
    });


    /**
     * Chooses one of three start paths: a fresh start, a restore in window mode or a restore
     * outside it; the last two rebuild newsRows from the saved raw rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window mode reads its starting layout state from arguments, 0 if absent.
        if (isWindowMode)
            windowStatus = fragmentArgs.getInt("STATUS", 0);

        // On a fresh start, window mode leaves stockItem for onCreateView, which takes it from the
        // shared function bundle.
        if (savedInstanceState == null)
        {
            // 窗格模式不用處理restore問題
            if (!isWindowMode)
                stockItem = new STKItem();
            newsData = new ArrayList<>();
        }
        else if (isWindowMode)
        {
            // Window mode takes the item from the same shared bundle that onCreateView reads, not
            // from saved state.
            stockItem = StockDetailHelper.getLastFunctionBundle()
                    .getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            restoreFlag = isWindowMode || savedInstanceState.getBoolean("Flag");
            // Reads the list written under "NewData" by onSaveInstanceState.
            newsData = savedInstanceState.getParcelableArrayList("NewData");
            // This rebuilds the adapter rows from the saved raw arrays. Each saved array needs at
            // least three entries.
            String[][] news = new String[newsData.size()][];
            for (int i = 0; i < newsData.size(); i++)
                news[i] = newsData.get(i).getStringArray();

            // Same row shape as loadNews: a saved {"t", "id", "title"} becomes the row {"t",
            // "title"}.
            newsRows = new ArrayList<>(news.length);
            for (int i = 0; i < news.length; i++)
            {
                String[] buff = {news[i][0], news[i][2]};
                newsRows.add(buff);
            }
        }
        else
        {
            // Outside window mode the item comes from the "stkItem" key this fragment saved
            // itself.
            stockItem = savedInstanceState.getParcelable("stkItem");
            restoreFlag = isWindowMode || savedInstanceState.getBoolean("Flag");
            newsData = savedInstanceState.getParcelableArrayList("NewData");
            String[][] news = new String[newsData.size()][];
            for (int i = 0; i < newsData.size(); i++)
                news[i] = newsData.get(i).getStringArray();

            newsRows = new ArrayList<>(news.length);
            for (int i = 0; i < news.length; i++)
            {
                String[] buff = {news[i][0], news[i][2]};
                newsRows.add(buff);
            }
        }
    }

    // region Open News Detail

    private void toggleFrame()
    {
        // Acts only with a "FRAME" argument and window status 2: it switches to 0 for "FRAME_UP "
        // or to 1 for any other frame, then broadcasts NOTIFICATION_WINDOW_CHANGE with the frame
        // name.
        String frame = fragmentArgs.getString("FRAME");
        if (frame == null)
            return;

        if (windowStatus == 2)
        {
            Bundle bundle = new Bundle();
            bundle.putString("FRAME", frame);
            windowStatus = frame.equals("FRAME_UP ") ? 0 : 1;
            AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
        }
    }

    /**
     * position indexes newsData, which openNewsDetail passes whole so the detail view can move
     * between items. showMode 3 and 0 go through the function event manager; other modes show a
     * child fragment.
     */
    @Override
    protected void openNewsDetail(int position)
    {
        Fragment newNewsDetail = new NewsDetailFragment2();

        Bundle newInstanceArgs = new Bundle();

        // The request code 100 passed to doFunctionEvent is the code onActivityResult checks for
        // the detail result.
        if (CommonInfo.showMode == 3 ||
                CommonInfo.showMode == 0)
        {
            Bundle stockDetailFunctionArgs = new Bundle();
            stockDetailFunctionArgs.putString("FRAME", fragmentArgs.getString("FRAME"));
            stockDetailFunctionArgs.putParcelable("stkItem", stockItem);
            stockDetailFunctionArgs.putParcelableArrayList("NewsData", newsData);
            stockDetailFunctionArgs.putInt("NewsDataPosition", position);
            stockDetailFunctionArgs.putInt("RestoreWindowState", windowStatus);
            stockDetailFunctionArgs.putInt("STATUS", windowStatus);
            stockDetailFunctionArgs.putBoolean("Composite", true);

            String stockType;
            // Title is the stock name, with the code appended only when marketType is listed in
            // the comma-separated STOCK_DETAIL_FRAME_V3_SHOW_ITEM_CODE; e.g. list "A,B",
            // marketType "B", name "Foo", code "123" gives "Foo123".
            String tmpCodeArray[] = appConfig.getProperty("STOCK_DETAIL_FRAME_V3_SHOW_ITEM_CODE", "").split(",");
            HashSet<String> tmpCodeSet = new HashSet<>();
            for (String tmpS : tmpCodeArray)
            {
                tmpCodeSet.add(tmpS);
            }
            if (stockItem.name != null)
            {
                stockType = stockItem.name + ((stockItem.marketType != null
                        && tmpCodeSet.contains(stockItem.marketType)) ? stockItem.code : "");
            }
            else
            {
                stockType = "";
            }

            stockDetailFunctionArgs.putString("TitleName", stockType);

            newInstanceArgs.putString("FunctionEvent", "StockNewsDetail");
            newInstanceArgs.putString("FunctionType", "EventManager");
            newInstanceArgs.putBundle("Config",
                    stockDetailFunctionArgs);
            progressDialogHelper.doFunctionEvent(newInstanceArgs,
                    getParentFragment().getFragmentManager(),
                    progressDialogHelper.getCurrentFragment().getId(),
                    100,
                    progressDialogHelper.getCurrentFragment());
        }
        else
        {
            // The container is made visible first, so the detail added below has a visible place
            // to draw.
            rootView.findViewById(ViewIds.news_detail).setVisibility(View.VISIBLE);
            newInstanceArgs.putString("FRAME", fragmentArgs.getString("FRAME"));
            newInstanceArgs.putParcelable("stkItem", stockItem);
            newInstanceArgs.putParcelableArrayList("NewsData", newsData);
            newInstanceArgs.putInt("NewsDataPosition", position);
            newInstanceArgs.putInt("RestoreWindowState", windowStatus);
            // toggleFrame runs after RestoreWindowState is stored and before STATUS, so the detail
            // gets the old state to restore and the new state to use.
            toggleFrame();
            newInstanceArgs.putInt("STATUS", windowStatus);
            newInstanceArgs.putBoolean("Composite", true);
            newNewsDetail.setArguments(newInstanceArgs);
            try
            {
                // showMode 1 replaces this fragment's id in the child manager and adds a
                // back-stack entry, so Back returns to the list; other modes add the detail into
                // news_detail without one. commitAllowingStateLoss lets the commit run even after
                // state has been saved, without throwing.
                if (CommonInfo.showMode == 1)
                {
                    FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                    transaction.replace(this.getId(),
                            newNewsDetail, "StockNewsDetail");
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                else
                {
                    FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                    transaction.add(ViewIds.news_detail, newNewsDetail,
                            "StockNewsDetail");
                    transaction.commitAllowingStateLoss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // endregion

    // region Override ObserverCallback

    @Override
    public void refreshData()
    {
    }

    @Override
    public void changeStock()
    {
        // Before onCreateView there are no views to clear.
        if (rootView == null)
            return;
        // Both lists are emptied first, so no rows of the previous stock stay behind.
        newsData.clear();

        if (newsRows != null)
            newsRows.clear();

        // 如果有開啟新聞內容的FragmentManager則只關閉新聞內容
        if (this.getChildFragmentManager().findFragmentByTag(
                "StockNewsDetail") != null)
        {
            // In showMode 2 a visible detail container is only hidden, and the method returns
            // without popping the back stack.
            if (CommonInfo.showMode == 2)
            {
                if (rootView.findViewById(ViewIds.news_detail).getVisibility() == View.VISIBLE)
                {
                    rootView.findViewById(ViewIds.news_detail).setVisibility(View.INVISIBLE);
                    return;
                }
            }
            try
            {
                this.getChildFragmentManager().popBackStack();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else
        {
            // With no detail open, the emptied rows are rebound so the list shows blank at once.
            newsData.clear();

            if (newsRows != null)
                newsRows.clear();
            getAdapter().setData(newsRows);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void pushStock(STKItem stock, STKItem backup)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_REFRESH expects data with a "NEWS_ID" extra; the first row whose column 1 matches
        // is used, and no match leaves the list as it is.
        if (resultCode == BaseListFragment.RESULT_REFRESH)
        {
            selectedNewsId = data.getStringExtra("NEWS_ID");
            int size = newsData.size();
            for (int i = 0; i < size; i++)
            {
                if (newsData.get(i).getStringArray()[1].equals(selectedNewsId))
                {
                    if (CommonInfo.showMode == 3 ||
                            CommonInfo.showMode == 0)
                    {
                        // In showMode 3 and 0 the match is only recorded as selectedIndex; other
                        // modes scroll that row to the top, offset 0.
                        selectedIndex = i;
                    }
                    else
                    {
                        ((LinearLayoutManager) getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    }
                    break;
                }
            }
        }
        // Code 100 matches the request code given to doFunctionEvent in openNewsDetail.
        if (requestCode == 100)
        {
            if (resultCode == 100)
            {
                // In showMode 2 window mode the font size may have changed in the detail view, so
                // the zoom level is reloaded from "NEWS_FONT_SIZE"; a missing or non-numeric value
                // falls back to level 0.
                if (CommonInfo.showMode == 2 && isWindowMode)
                {
                    String attr = PreferenceUtil.getString(activity,
                            "NEWS_FONT_SIZE");
                    int level;
                    try
                    {
                        level = Integer.parseInt(attr);
                        setZoomLevel(level);
                    }
                    catch (Exception e)
                    {
                        setZoomLevel(0);
                    }

                    // A zoom button is disabled only at its bound, the same rule onCreateView
                    // applies.
                    zoomUpButton.setEnabled(getZoomLevel() == zoomMax ? false : true);
                    zoomDownButton.setEnabled(getZoomLevel() == zoomMin ? false : true);
                    listAdapter.notifyDataSetChanged();
                    rootView.findViewById(ViewIds.news_detail).setVisibility(View.INVISIBLE);
                }

            }
        }
        else if (requestCode == BehaviorUtility.seedValue)
        {
            // Any other request code equal to seedValue logs a StockNewsList event with that
            // index.
            BehaviorUtility.getInstance().logEventWithIndex(activity,
                    "StockNewsList", BehaviorUtility.seedValue);
        }
    }

    @Override
    protected void onServerResponse(Endpoint ipAndPort)
    {
        // Port 0 with host "TACO" calls refreshData; any non-zero port posts code 2 to hide the
        // progress views.
        if (ipAndPort.port == 0)
        {
            if (ipAndPort.host.equals("TACO"))
            {
                refreshData();
            }
        }
        else
        {
            Message msg = new Message();
            msg.what = 2;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onObserverEvent(EnumSet.ObserverType event, Bundle param, Bundle touchData)
    {
        // windowStatus is updated on the calling thread at once, while the view change waits for
        // handler case 0.
        if (event == EnumSet.ObserverType.WINDOW_CHANGE)
        {
            Message message = new Message();
            message.what = 0;
            message.arg1 = param.getInt("BEFORE_STATUS");
            message.arg2 = param.getInt("AFTER_STATUS");
            windowStatus = message.arg2;
            uiHandler.sendMessage(message);
        }
        else if (event == EnumSet.ObserverType.WINDOW_TOUCH)
        {
            // The touch bundle is passed unchanged to handler case 5, which reads its "TOUCH "
            // entry.
            Message message = new Message();
            message.what = 5;
            message.setData(touchData);
            uiHandler.sendMessage(message);
        }
    }

    // endregion

    // region Functions

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // showMode 0 sets up the window helper; window mode in other show modes calls refreshData
        // only while the fragment is visible to the user.
        if (CommonInfo.showMode == 0)
            getWindowHelper().setup();

        if (isWindowMode && CommonInfo.showMode != 0 &&
                getUserVisibleHint())
            refreshData();
    }

    /**
     * 載入新聞
     */
    protected void loadNews()
    {
        // Checks run in this order: a null item, then a missing code, marketType or type, then an
        // unsupported market unless marketType is "06"; each failure shows notSupportLayout and
        // sends nothing.
        if (stockItem == null)
        {
            notSupportLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // 防呆～
            String stockCode = stockItem.code;

            if (stockCode == null || stockItem.marketType == null || stockItem.type == null)
            {
                notSupportLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // 非支援的商品種類
                if (!CommonUtility.isSupportedMarket(stockItem) &&
                        !stockItem.marketType.equals("06"))
                {
                    notSupportLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    notSupportLayout.setVisibility(View.INVISIBLE);
                    // 開始讀取
                    uiHandler.sendEmptyMessage(1);

                    // Requests news for the product ID and stock code with "30" as the fourth
                    // argument; the callback runs off the UI path, so view work goes through
                    // uiHandler.
                    int reqResult = RDXTelegram.sendGetRequest(
                            RDXTelegram.buildNewsExportHtmlUrl("", CommonInfo.prodID, stockCode, "30", ""),
                            new TelegramCallback()
                            {
                                @Override
                                public void callback(Response response)
                                {
                                    // 停止顯示讀取
                                    uiHandler.sendEmptyMessage(2);
                                    // 通知載入完成
                                    dataLoaded = true;

                                    // Rows are rebuilt only when both status and errorCode are 0.
                                    if (response.status == 0 && response.errorCode == 0)
                                    {
                                        try
                                        {
                                            RDXParser parser = RDXParser.parse(response.text);

                                            String[][] result = parser.content;
                                            // 組合資料
                                            newsData.clear();

                                            // 開空間
                                            newsRows = new ArrayList<>(result.length);
                                            for (int i = 0; i < result.length; i++)
                                            {
                                                // 時間
                                                String time = result[i][0];
                                                // Dashes become slashes, e.g. "a-b-c" becomes
                                                // "a/b/c", and the result is written back into
                                                // result[i], so newsData and newsRows show the same
                                                // time text.
                                                time = time.replaceAll("-", "/");
                                                result[i][0] = time;

                                                // to ParcelStringArray object
                                                ParcelStringArray stringArray = new ParcelStringArray();
                                                // The parser's row array is stored as it is, so
                                                // newsData keeps every column, including the id in
                                                // column 1.
                                                stringArray.setStringArray(result[i]);
                                                newsData.add(stringArray);

                                                // to adapter used.

                                                String[] buff = {time, result[i][2]};
                                                newsRows.add(buff);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            // After a parse error newsRows is null, so code 3
                                            // binds a null list; newsData keeps the entries added
                                            // before the error.
                                            if (newsRows != null)
                                                newsRows = null;
                                        }

                                        // Posted after success and after a parse error alike.
                                        uiHandler.sendEmptyMessage(3);
                                    }
                                    else
                                    {
                                        // 顯示失敗訊息
                                        ToastUtil.showMessage(activity, response.message);
                                    }
                                }

                                @Override
                                public void callbackTimeout()
                                {
                                    // A timeout also marks loading done and hides progress, so the
                                    // spinner does not stay up.
                                    dataLoaded = true;
                                    ToastUtil.showMessage(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                                    // 通知關閉讀取
                                    uiHandler.sendEmptyMessage(2);
                                }
                            });
                    // A negative return from sendGetRequest is shown as a number and hides the
                    // progress started above.
                    if (reqResult < 0)
                    {
                        ToastUtil.showMessage(activity, String.valueOf(reqResult));
                        uiHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys match what onCreate reads back; newsRows is not saved, because onCreate rebuilds it
        // from "NewData".
        outState.putParcelable("stkItem", stockItem);
        outState.putParcelableArrayList("NewData", newsData);
        outState.putBoolean("Flag", restoreFlag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState)
    {
        // In window mode the status, header state and stock item are set before the root view is
        // built; registering here pairs with unregistering in onDestroyView.
        viewCreated = true;

        if (isWindowMode)
        {
            // In showMode 2, status 2 starts the list with its header hidden, the same rule
            // handler case 0 applies later.
            windowStatus = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);

            if (CommonInfo.showMode == 2)
                hideHeader = windowStatus == 2;
            stockItem = StockDetailHelper.getLastFunctionBundle()
                    .getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.ObserverRegistry.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }

        // 由父類別產生根物件
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Layout timing is logged only when the layout debug setting is on.
        if (CommonUtility.isShowLayoutResponseDebug(activity))
            CommonUtility.logLayoutTime("StockNewsList", rootView);

        // 新聞列表
        rootView.findViewWithTag("ViewNewsTitle").setVisibility(View.VISIBLE);
        // 下標線
        rootView.findViewWithTag("ViewLine").setVisibility(View.VISIBLE);

        // 標題
        if (fragmentArgs.containsKey("Title"))
        {
            ((TextView) rootView.findViewWithTag("TextNewsList"))
                    .setText(fragmentArgs.getString("Title"));
        }
        else
        {
            ((TextView) rootView.findViewWithTag("TextNewsList"))
                    .setText(languageProperties.getProperty("NEWS_LIST", "")); // no_translate
        }

        // In showMode 0 the stock name replaces whatever title was set above.
        if (CommonInfo.showMode == 0 && stockItem != null)
        {
            ((TextView) rootView.findViewWithTag("TextNewsList"))
                    .setText(stockItem.name);
        }

        //#region 不支援頁面的主標題
        ((TextView) notSupportLayout.findViewWithTag("Text")).setTextSize
                (TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, 16));
        ((TextView) notSupportLayout.findViewWithTag("Text")).setText(
                String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"),
                        languageProperties.getProperty("NEWS_LIST"))); // no_translate
        //#endregion

        if (CommonInfo.showMode == 3)
        {
            // 隱藏放大縮小
            rootView.findViewById(ViewIds.news_list_textsize_layout).setVisibility(View.GONE);
            // showMode 3 swaps the zoom buttons for one stage-3 zoom button, with its text size
            // read from preferences, default 3.
            rootView.findViewById(ViewIds.news_list_textsize_stage3_layout).setVisibility(View.VISIBLE);
            PreferenceStore prefStore = new PreferenceStore(activity);
            prefStore.open();
            stage3TextSize = prefStore.getInt("NewsDetailStage3Textsize", 3);
            stage3ZoomButton = (ImageButton) rootView.findViewById(ViewIds.stage3_zoom_button);
            stage3ZoomButton.setOnClickListener(stage3ZoomListener);
        }
        else
        {
            // 放大縮小
            zoomUpButton = rootView.findViewWithTag("BtnZoomUp");
            // Only the Zoom In and Zoom Out controls are set up outside showMode 3.
            zoomUpButton.setContentDescription("ZoomUp"); // no_translate
            zoomDownButton = rootView.findViewWithTag("BtnZoomDown");
            zoomDownButton.setContentDescription("ZoomDown"); // no_translate
            zoomUpButton.setOnClickListener(zoomUpListener);
            zoomDownButton.setOnClickListener(zoomDownListener);

            // A zoom button is disabled only at its bound, so a level between zoomMin and zoomMax
            // enables both.
            if (getZoomLevel() == zoomMax)
            {
                zoomUpButton.setEnabled(false);
            }
            else
            {
                zoomUpButton.setEnabled(true);
            }

            if (getZoomLevel() == zoomMin)
            {
                zoomDownButton.setEnabled(false);
            }
            else
            {
                zoomDownButton.setEnabled(true);
            }
        }

        // On a fresh start newsRows may still be null here; the rows come later through handler
        // code 3.
        getAdapter().setData(newsRows);
        getAdapter().notifyDataSetChanged();

        // Views are cached after setup so handler case 0 can toggle them; hideHeader may already
        // be true from the window status above.
        newsTitleView = rootView.findViewWithTag("ViewNewsTitle");
        newsLineView = rootView.findViewWithTag("ViewLine");

        if (hideHeader)
        {
            newsTitleView.setVisibility(View.GONE);
            newsLineView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loads when showMode is 0 or the "Reload" argument is true; the flag is reset, so each
        // request reloads only once, and nothing loads unless the "TACO" socket is connected.
        if (CommonInfo.showMode == 0 || fragmentArgs.getBoolean("Reload"))
        {
            if (fragmentArgs.containsKey("Reload"))
                fragmentArgs.putBoolean("Reload", false);
            if (NetworkManager.peekInstance().isSocketConnected("TACO"))
                loadNews();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering pairs with the registration in onCreateView and uses the same window-mode
        // condition.
        if (isWindowMode)
        {
            AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }
        // Dropping queued messages keeps handler cases from touching views that have been
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setSTKItem(STKItem stkItem)
    {
        // stkItem must not be null, because its type, marketType and code are read below.
        this.stockItem = stkItem;

        // The title is updated only in showMode 0 and only once the root view exists.
        if (CommonInfo.showMode == 0 && stockItem != null && rootView != null)
        {
            ((TextView) rootView.findViewWithTag("TextNewsList"))
                    .setText(this.stockItem.name);
        }

        // check support or not
        String[] pageIDList = CommonUtility.getStockDetailMenuCode(activity,
                this.stockItem.type, this.stockItem.marketType, this.stockItem.code);

        boolean isSupport = false;

        // The item is supported only if its menu code list contains "100023"; a null list counts
        // as unsupported.
        if (pageIDList != null)
        {
            for (String pageID : pageIDList)
            {
                if (pageID.equals("100023"))
                {
                    isSupport = true;
                    break;
                }
            }
        }

        // A supported item hides the notice and reloads the news; otherwise the notice is shown
        // and the old rows stay.
        if (isSupport)
        {
            notSupportLayout.setVisibility(View.GONE);
            loadNews();
        }
        else
        {
            notSupportLayout.setVisibility(View.VISIBLE);
        }
    }

    // endregion
}
