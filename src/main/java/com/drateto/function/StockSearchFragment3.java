/*
 * Shows a two-column grid that starts as a market menu built from the fragment arguments and,
 * after a keyword search, switches to a paged list of matching stocks. The search button, or
 * speech input followed by the search button, stores the keyword, and queryStocks builds a request
 * URL and sends it asynchronously. The callback parses the reply into searchData and posts message
 * 9, and the handler then refreshes the adapter, the pagination bar and any empty-result message.
 * The searchActive flag is shared by the adapter, the grid click listener and the pagination code,
 * and it decides between menu mode and result mode. The page buttons move currentPage and send the
 * stored keyword again.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

/**
 * 股票搜尋
 */
public class StockSearchFragment3 extends BaseFragment2 {
    /**
     * Inflated in onCreateView; setupGridView looks up the grid through it, so setupGridView must
     * run after this is assigned.
     */
    private View rootView = null;
    /** Fragment 自提供的Actionbar */
    private View actionBarView = null;
    /** 股票查詢 關鍵字 */
    private String keyword;

    /** 標題字串 */
    private String title;

    /** 搜尋輸入框 */
    protected DratetoEditText searchEditText;

    /** 上下頁目前頁數 */
    private int currentPage = 1;
    /**
     * Copied from searchData.total when a result arrives (message 9) and compared with pageSize to
     * decide whether paging is shown.
     */
    private int totalCount = 0;
    /**
     * Rows per page, read from the "ListCount" config entry (default 200) and sent with every
     * request; onDetach sets it back to 0 and onCreate reloads it.
     */
    private int pageSize = 0;
    /**
     * Computed in showPagination as the ceiling of totalCount / pageSize, or 0 when everything
     * fits on one page; updatePageButtons compares currentPage with it.
     */
    private int totalPages = 0;

    /** 搜尋結果 資料型態 */
    private SearchData searchData;
    /** 是否顯示搜尋結果（否則顯示市場選單） */
    private Boolean searchActive = false;

    private DratetoButton pageUpButton;
    private DratetoButton pageDownButton;
    private TextView pageIndicator;

    /**
     * Replaced in onCreate by the "tabID" argument; it picks the market string in queryStocks and
     * the quote flag passed on when a menu item is tapped.
     */
    private String tabId = "TW";

    /**
     * Menu labels, parallel to menuCodes; in menu mode the adapter count comes from this array
     * alone.
     */
    private String[] menuNames;

    /**
     * Market codes matched by index to menuNames; getView and the click listener index both arrays
     * with the same position, so this array needs at least as many entries as menuNames.
     */
    private String[] menuCodes;

    /**
     * Shows both menu items and search results; both modes use two columns.
     */
    private GridView gridView;

    /**
     * A single adapter serves both modes and checks searchActive on every call, so flipping the
     * flag and calling notifyDataSetChanged switches what the grid shows.
     */
    private ResultAdapter resultAdapter;

    /** 左上角 actionbar 返回按鈕 */
    private View actionBarBackView;

    /** -----分頁區塊---- */
    private LinearLayout pageLayout = null;
    /** 結果區容器，用於顯示訊息 */
    private LinearLayout resultLayout = null;

    /**
     * Side length in dp for the square speech button, scaled to pixels for both width and height.
     */
    private static int speakButtonSize=36; 
    /**
     * Read from the "IsTrade" argument; in menu mode it chooses which function event a tap
     * dispatches.
     */
    private boolean isTrade = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);
        // fragmentArgs and activity come from the base class and must already be set when onCreate
        // runs.
        tabId = fragmentArgs.getString("tabID");
        fragmentArgs.getString("packageID");
        fragmentArgs.getString("MarketType");
        title = fragmentArgs.getString("FunctionName");
        isTrade = fragmentArgs.getBoolean("IsTrade");
        menuCodes = fragmentArgs.getStringArray("marketMenuCodes");
        menuNames = fragmentArgs.getStringArray("marketMenuNames");
        // 一頁顯示幾筆
        pageSize = Integer.valueOf(appConfig.getProperty("ListCount", "200"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_common, container, false);
        // Hides the soft keyboard as the view is built, so it does not stay open from the previous
        // screen.
        StockDetailHelper.hideKeyboard(activity, rootView);
        pageLayout = rootView.findViewById(R.id.btnPageLayout);
        resultLayout = rootView.findViewById(R.id.down);

        // 上一頁
        pageUpButton = pageLayout.findViewById(R.id.btnUp);
        pageUpButton.setTextColor(android.graphics.Color.WHITE);
        pageUpButton.setText(StringResourceIds.BtnPageUp);
        pageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements the page, refreshes the label and the enabled states, then sends the
                // stored keyword again; queryStocks clears the edit text, so the keyword field,
                // not the input box, carries the term from page to page.
                currentPage--;
                updatePageButtons();
                searchPage();
            }
        });

        // 下一頁
        pageDownButton = pageLayout.findViewById(R.id.btnDown);
        pageDownButton.setTextColor(android.graphics.Color.WHITE);
        pageDownButton.setText(StringResourceIds.BtnPageDown);
        pageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the previous-page button but moves forward; updatePageButtons disables
                // this button once currentPage reaches totalPages.
                currentPage++;
                updatePageButtons();
                searchPage();
            }
        });

        // 當前 / 總頁面
        pageIndicator = pageLayout.findViewById(R.id.upTxt);
        // Placeholder until a result supplies real counts; the label is fitted to one fifth of the
        // screen width at a 16dp base size.
        DisplayUtil.setFitText(pageIndicator, "--/--", DisplayUtil.getScreenWidth(activity) / 5,
                DisplayUtil.scaleSize(activity, 16), -1);
        // searchActive stays on the fragment instance across view recreation, for example when
        // returning from the back stack, so the pagination bar is restored for an earlier search.
        if (searchActive) {
            showPagination();
            updatePageButtons();
        }

        /* 根據 CommonInfo.showMode 設定左上按鈕 */
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, container, false);
            actionBarBackView = actionBarView.findViewById(R.id.left);
            actionBarBackView.setBackgroundResource(DrawableIds.btn_back_2);
            TextView textView = actionBarView.findViewById(R.id.text);
            textView.setTextColor(Color.WHITE);
            textView.setText(title);
        } else {
            actionBarView = inflater.inflate(R.layout.actionbar_style_simple, container, false);
            actionBarBackView = actionBarView.findViewById(R.id.actionbar_left);
            ((DratetoActionBarButton) actionBarBackView).setText(getLanguageProperties(activity).getProperty("BACK",
                    ""));
            ((IVariableFunction) activity).setActionbarBack(actionBarBackView);
            StockDetailHelper.setActionbarColor(actionBarView);
            DratetoTextView actionBarTitle = actionBarView.findViewById(R.id.actionbar_title);
            actionBarTitle.setTextSize(DisplayUtil.scaleSize(activity, 20));
            actionBarTitle.setGravity(Gravity.CENTER);
            actionBarTitle.setText(title);
        }

        // 設定 action bar 返回按鈕事件
        actionBarBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // 16: 顯示自訂 action bar
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        rootView.findViewById(R.id.upper_search_layout).setVisibility(View.VISIBLE);
        searchEditText = rootView.findViewById(R.id.search_edittext);
        searchEditText.setHint(getLanguageProperties(activity).getProperty("SEARCH_HINT", ""));
        searchEditText.setText("");
        searchEditText.setSingleLine();
        // height fixed in 36dp
        searchEditText.getLayoutParams().height = DisplayUtil.scaleSize(activity, 36);
        // Search button height matches the 36dp edit text so the two line up in the search row.
        rootView.findViewById(R.id.search_btn).getLayoutParams().height = DisplayUtil.scaleSize(activity, 36);
        rootView.findViewById(R.id.search_btn).setBackgroundResource(
                SkinColorUtility.getSkinColor(ThemeColors.searchButtonBg));
        DisplayUtil.setFitText((Button) rootView.findViewById(R.id.search_btn),
                getLanguageProperties(activity).getProperty("SEARCH", ""), (int) (DisplayUtil.getScreenWidth(activity) / 5),
                DisplayUtil.scaleSize(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.searchButtonText));
        ((Button) rootView.findViewById(R.id.search_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDetailHelper.hideKeyboard(activity, v);
                // Input is trimmed before use, so text made only of spaces counts as empty and
                // posts message 11, which shows the "enter a product" prompt instead of searching.
                keyword = searchEditText.getText().toString().trim();
                if (!validateKeyword(keyword)) {
                    return;
                }
                if (keyword.length() > 0) {
                    // Resetting first makes every new keyword start at page 1 with the old
                    // pagination bar hidden.
                    resetPaging();
                    searchPage();
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        });

        final NetworkManager networkManager = NetworkManager.peekInstance();
        // Telecom type 0 is reported as "INTERNET" and every other value as "TELECOM"; the helper
        // uses this string to decide whether speech input is offered.
        String networkType = networkManager.getTelecomType() == 0 ? "INTERNET" : "TELECOM";
        boolean isSpeechRecognizerAvailable = CommonUtility.isSpeechRecognizerAvailable(activity, networkType);
        if (isSpeechRecognizerAvailable) {
            ImageButton speakNowButton = rootView.findViewById(R.id.speak_now);
            speakNowButton.getLayoutParams().height = speakNowButton.getLayoutParams().width = (int) DisplayUtil
                    .scaleSize(activity, speakButtonSize);
            
            speakNowButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.speakButtonBg));
            speakNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    try {
                        // Request code 1001 is matched in onActivityResult. The field is cleared
                        // so the recognized text replaces the old input, and
                        // ActivityNotFoundException means no recognizer activity can handle the
                        // intent.
                        startActivityForResult(intent, 1001);
                        searchEditText.setText("");
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.show(activity, getLanguageProperties(activity).getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                    }
                }
            });
            speakNowButton.setVisibility(View.VISIBLE);
            // With the speech button shown, the input text drops to 14dip to leave room beside it;
            // without the button it stays at 16dip.
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            searchEditText.setPrivateImeOptions("nm");
        } else {
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        // Needs rootView to be assigned, so it runs at the end, after the search row is set up.
        setupGridView();

        return rootView;
    }

    /**
     * 執行搜尋
     */
    private void searchPage() {
        // Every search and page change goes through this wrapper into queryStocks.
        queryStocks();
    }

    /**
     * 協議查詢
     */
    private void queryStocks() {
        // A null keyword means no search has been made yet, so nothing happens; an empty keyword
        // posts message 11 instead.
        if (keyword != null) {
            if (keyword.length() > 0) {
                if (searchData == null)
                    searchData = new SearchData();
                // Clears the previous stocks and notifies the adapter, so the grid is empty in
                // result mode while the request is in flight.
                if (searchData.stk != null)
                    searchData.stk.clear();

                gridView.setNumColumns(2);
                searchEditText.setText("");

                // 初始設定
                searchActive = true;
                resultAdapter.notifyDataSetChanged();
                String searchType = "";
                String market = "";
                // Builds the market filter from the tab. For TW, the prefix of menuCodes[0] picks
                // a code, or the title "興櫃類股" forces "06"; with no usable menu code, market is
                // empty and searchType becomes "0". For example, a first code of "0201" gives
                // market "02" and an empty searchType. An unlisted tab leaves both strings empty.
                switch (tabId) {
                case "TW":
                    if (menuCodes != null && menuCodes[0] != null) {
                        if (menuCodes[0].startsWith("06") || (title != null && title.equals("興櫃類股"))) {
                            market = "06";
                        } else if (menuCodes != null && menuCodes[0] != null && menuCodes[0].startsWith("02")) {
                            market = "02";
                        } else if (menuCodes != null && menuCodes[0] != null && menuCodes[0].startsWith("01")) {
                            market = "01";
                        } else {
                            market = "";
                            searchType = "0";
                        }
                    } else {
                        market = "";
                        searchType = "0";
                    }
                    break;
                case "CN":
                    market = "07,08";
                    break;
                case "HK":
                    market = "09";
                    break;
                case "US":
                    market = "11,12,13";
                    break;
                }
                // currentPage is sent as the page to fetch, and pageSize goes in the last argument.
                String url = RDXTelegram.buildSerialToStockUrl(CommonInfo.prodID, keyword, searchType, market,
                        currentPage, pageSize);
                // A negative return means the request was not sent; that value is shown in a toast
                // and the progress dialog is dismissed.
                int reqID = RDXTelegram.sendGetRequest(url, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        // Any nonzero status or errorCode shows a notice and stops, so the grid
                        // stays empty from the earlier clear.
                        if (response.status != 0 || response.errorCode != 0) {
                            ToastUtil.show(activity, StockDetailHelper.formatNoticeTitle(response));
                            return;
                        }

                        if (response.text != null) {
                            if (searchData == null)
                                searchData = new SearchData();
                            // The parsed object replaces searchData; the grid is updated through
                            // the handler's message 9 branch, and a null parse shows the server
                            // message instead.
                            searchData = RDXParser.parseSearchData(response.text);
                            if (searchData != null) {
                                handler.sendEmptyMessage(9);
                            } else {
                                ToastUtil.show(activity, response.message);
                                progressHelper.dismissProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.show(activity, "AAsn2stk : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
                        // Drops every pending handler message, including a queued message 9, after
                        // a timeout.
                        handler.removeCallbacksAndMessages(null);
                    }
                });
                if (reqID < 0) {
                    ToastUtil.show(activity, String.valueOf(reqID));
                    progressHelper.dismissProgressDialog();
                }
            } else {
                handler.sendEmptyMessage(11);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only speech results (1001) are handled. The candidate list is passed to the handler as
        // message 12, which fills the input box; the user still has to press search.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> searchWords = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
                Message msg = Message.obtain();
                msg.what = 12;
                msg.obj = searchWords;
                handler.sendMessage(msg);
            } else {
                ToastUtil.show(activity, getLanguageProperties(activity).getProperty("SPEECH_TO_TEXT_ERROR"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard when the view is torn down so it does not stay over the next
        // screen.
        StockDetailHelper.hideKeyboard(activity, pageLayout);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Returns the fragment to menu mode with no paging, so a reattached instance starts fresh;
        // pageSize is read again in the next onCreate.
        currentPage = 1;
        totalCount = 0;
        pageSize = 0;
        totalPages = 0;
        searchActive = false;
    }

    /**
     * 顯示分頁按鈕
     */
    protected void showPagination() {
        pageLayout.setVisibility(View.VISIBLE);
        // 目前頁數
        String currPageStr = Integer.toString(currentPage);
        // 總頁數
        if (pageSize != 0 && totalCount > pageSize) {
            totalPages = (int) Math.ceil(totalCount / (double) pageSize);
        } else {
            totalPages = 0;
            hidePagination();
        }

        String totalPagesStr = Integer.toString(totalPages);
        StringBuffer str = new StringBuffer();
        str.append(currPageStr).append("/").append(totalPagesStr);
        DisplayUtil.setFitText(pageIndicator, str.toString(), (int) (DisplayUtil.getScreenWidth(activity) / 5),
                DisplayUtil.scaleSize(activity, 16), -1);
        // Also sets the button states; the label written above is rewritten there with fitText.
        updatePageButtons();
    }

    /**
     * 隱藏分頁按鈕
     */
    protected void hidePagination() {
        StockDetailHelper.hideKeyboard(activity, pageLayout);
        pageLayout.setVisibility(View.GONE);
    }

    /**
     * 重置頁碼並切換為搜尋結果顯示
     */
    protected void resetPaging() {
        // Only the page number and the mode are reset; totalPages keeps its old value until the
        // next result runs showPagination.
        currentPage = 1;
        hidePagination();
        searchActive = true;
    }

    /**
     * 更新分頁按鈕狀態
     */
    private void updatePageButtons() {
        // 還原設定
        pageUpButton.setEnabled(true);
        pageDownButton.setEnabled(true);

        // 目前頁數
        String currPageStr = Integer.toString(currentPage);
        // 總頁數
        String totalPagesStr = Integer.toString(totalPages);

        StringBuffer str = new StringBuffer();
        str.append(currPageStr).append("/").append(totalPagesStr);
        DisplayUtil.fitText(pageIndicator, str.toString(), (int) (DisplayUtil.getScreenWidth(activity) / 5),
                DisplayUtil.scaleSize(activity, 16));

        // 判斷上/下一頁
        if (currentPage == 1) {
            pageUpButton.setEnabled(false);
        }
        if (currentPage == totalPages) {
            pageDownButton.setEnabled(false);
        }
    }

    /**
     * 按下返回鍵時返回上一頁
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed because true is always returned; only BACK also pops the fragment
        // back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getFragmentManager().popBackStack();
        }
        return true; // 一律攔截按鍵事件
    }

    private void setupGridView() {
        // The grid starts in menu mode with an adapter that has no search data; the empty cache
        // color hint avoids a background tint during scrolling.
        gridView = rootView.findViewById(R.id.content);
        gridView.setContentDescription("GridView");
        resultAdapter = new ResultAdapter(null);
        gridView.setAdapter(resultAdapter);
        gridView.setCacheColorHint(0);
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // In menu mode the tapped index selects the entry in both parallel arrays. For
                // trade, a TypeQuoteListFrameKind event is sent and any TargetEventTypeName is
                // passed on; when a target fragment is set, the request code and target go with
                // the event so the result returns to that fragment.
                if (!searchActive) {
                    if (isTrade) {
                        Bundle args = new Bundle();
                        args.putString("FunctionType", "EventManager");
                        Bundle config = new Bundle();
                        config.putString("MarketType", menuCodes[pos]);
                        config.putString("FunctionName", menuNames[pos]);
                        config.putBoolean("IsTrade", isTrade);
                        if (fragmentArgs.containsKey("TargetEventTypeName"))
                            config.putString("TargetEventTypeName", fragmentArgs.getString("TargetEventTypeName"));
                        args.putString("FunctionEvent", "TypeQuoteListFrameKind");

                        args.putBundle("Config", config);
                        if(getTargetFragment() == null){
                            progressHelper.doFunctionEvent(args);
                        }else{
                            progressHelper.doFunctionEvent(args,getTargetRequestCode(), getTargetFragment());
                        }
                    } else {
                        // For non-trade, a FinanceListManager event is sent with the tree id, the
                        // chosen market and both full menu arrays; HK, CN and US each add their
                        // own quote flag, and TW adds none.
                        Bundle args = new Bundle();
                        args.putString("FunctionType", "EventManager");
                        Bundle config = new Bundle();
                        config.putString("treeID", tabId);
                        config.putString("MarketType", menuCodes[pos]);
                        config.putString("FunctionName", menuNames[pos]);
                        config.putStringArray("marketMenuCodes", menuCodes);
                        config.putStringArray("marketMenuNames", menuNames);
                        if (tabId != null) {
                            if (tabId.equals("HK")) {
                                config.putBoolean("isHKQuote", true);
                            } else if (tabId.equals("CN")) {
                                config.putBoolean("isCNQuote", true);
                            } else if (tabId.equals("US")) {
                                config.putBoolean("isUSQuote", true);
                            }
                        }
                        args.putString("FunctionEvent", "FinanceListManager");
                        args.putBundle("Config", config);
                        progressHelper.doFunctionEvent(args);
                    }
                } else { // change to single item detail
                    // In result mode the whole result list and the tapped index are sent in a
                    // StockDetail event, so the detail screen gets every stock on the current
                    // page.
                    Bundle params = new Bundle();
                    params.putString("FunctionType", "EventManager");
                    params.putString("FunctionEvent", "StockDetail");
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("ItemSet", searchData.stk);
                    args.putInt("ItemPosition", pos);
                    params.putBundle("Config", args);
                    progressHelper.doFunctionEvent(params);
                }
            }
        });
    }

    /**
     * Message codes used here: 9 applies a parsed result, 11 prompts for input and 12 fills in
     * speech text; the others show or hide progress and paging. Returning false lets Handler's own
     * handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 2: // 顯示讀取中
                progressHelper.showProgressDialog();
                break;
            case 7: // 關閉讀取中
                progressHelper.dismissProgressDialog();
                break;
            case 9: // 取得搜尋結果
                if (searchData != null && searchData.stk != null) {
                    // Two children mean showMessage added a message frame at index 1; it is
                    // removed and the container goes back to wrap-content height before the new
                    // results are shown.
                    if (resultLayout != null && resultLayout.getChildCount() == 2) {
                        resultLayout.removeViewAt(1);
                        resultLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    totalCount = searchData.total;
                    // 如果總筆數超過一頁的筆數則顯示分頁
                    if (totalCount > pageSize) {
                        showPagination();
                    } else {
                        hidePagination();
                    }
                    // 使用字串構造器組合成逗號分隔的商品代碼字串
                    StringBuffer stockStr = new StringBuffer();
                    for (int i = 0; i < searchData.stk.size(); i++) {
                        stockStr.append(searchData.stk.get(i).code);
                        stockStr.append(",");
                    }
                    // The adapter keeps its own reference, so it must be given the new object each
                    // time the fragment's searchData is replaced by parsing.
                    resultAdapter.setSearchData(searchData);
                    resultAdapter.notifyDataSetChanged();
                    // A successful but empty list still shows the no-result message over the grid.
                    if (searchData.stk.size() == 0) {
                        showMessage(getLanguageProperties(activity).getProperty("TYPE_QUOTE_FRAME_NO_SEARCH_ITEM", "無搜尋結果"));
                    }
                    progressHelper.dismissProgressDialog();
                } else {
                    showMessage(getLanguageProperties(activity).getProperty("TYPE_QUOTE_FRAME_NO_SEARCH_ITEM", "無搜尋結果"));
                    progressHelper.dismissProgressDialog();
                }
                break;
            case 5: // 隱藏分頁
                hidePagination();
                break;
            case 4: // 顯示分頁
                showPagination();
                break;
            case 11: // 提示輸入商品
                Toast.makeText(activity,
                        getLanguageProperties(activity).getProperty("PROMPT_INPOUT_PRODUCT_INFO"), Toast.LENGTH_SHORT)
                        .show();
                progressHelper.dismissProgressDialog();
                break;
            case 6: // 更新分頁按鈕
                updatePageButtons();
                break;
            case 12: // 語音辨識結果
                if (msg.obj != null) {
                    ArrayList searchWords = (ArrayList)msg.obj;
                    // Only the first recognition candidate is used, with all whitespace removed,
                    // because stock keywords are entered without spaces.
                    searchEditText.setText(((String) searchWords.get(0)).replaceAll("\\s+", ""));
                } else {
                    ToastUtil.show(activity, getLanguageProperties(activity).getProperty("SPEECH_TO_TEXT_ERROR"));
                }
                break;
            }
            return false;
        }
    });

    /**
     * keyword查詢檢查
     */
    protected boolean validateKeyword(String str) {
        return true;
    }

    /**
     * Replaces any earlier message frame at index 1 with a black full-size frame holding centered
     * white text fitted to the screen width, and stretches resultLayout to fill the parent so the
     * frame covers the result area.
     */
    private void showMessage(String msg) {
        if (msg == null) return;
        if (resultLayout != null && resultLayout.getChildCount() == 2) {
            resultLayout.removeViewAt(1);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        frame.setLayoutParams(params);
        TextView txt = new TextView(activity);
        txt.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        txt.setGravity(Gravity.CENTER);
        float fontSize = DisplayUtil.scaleSize(activity, 16);
        DisplayUtil.setFitText(txt, msg, DisplayUtil.getScreenWidth(activity), fontSize, Color.WHITE);
        frame.addView(txt , params);
        resultLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        resultLayout.addView(frame);
    }

    /**
     * Keeps its own searchData reference, separate from the fragment's field; it starts as null
     * and is set through setSearchData.
     */
    class ResultAdapter extends BaseAdapter {
        private SearchData searchData;

        public ResultAdapter(SearchData data) {
            this.searchData = data;
        }

        public void setSearchData(SearchData data) {
            this.searchData = data;
        }

        @Override
        public int getCount() {
            // Menu mode counts menu names; result mode counts stocks, with 0 when there is no data
            // or no list.
            if (!searchActive) {
                return menuNames != null ? menuNames.length : 0;
            } else {
                return searchData != null && searchData.stk != null ? searchData.stk.size() : 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (!searchActive) {
                return menuNames[position];
            } else {
                // Result mode returns the position itself; callers take stock data from
                // searchData.stk by index, not from this value.
                return position;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled between menu and result mode, so height, colors and text size are
            // set again on every call.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_menu_common, parent, false);
            }
            DratetoTextView itemName = ((DratetoTextView) convertView.findViewById(R.id.item));

            itemName.getLayoutParams().height = DisplayUtil.scaleSize(activity, 36);
            itemName.setGravity(Gravity.CENTER);
            // Menu rows use one fourteenth of the screen height, for example 100px on a 1400px
            // screen; result rows keep the 36dp set above.
            int itemLayoutHeight = DisplayUtil.getScreenHeight(activity) / 14;
            itemName.setTextColor(Color.BLACK);
            itemName.setBackgroundColor(Color.LTGRAY);
            itemName.setTextSize(DisplayUtil.scaleSize(activity, getResources().getInteger(DimenIds.list_font_size)));
            if (!searchActive) {
                itemName.setText(menuNames[position]);
                itemName.getLayoutParams().height = itemLayoutHeight;
                // The tag joins code and name with "_", for example a code "01" and name "A" give
                // "01_A"; result rows use the same pattern.
                itemName.setTag(menuCodes[position] + "_" + menuNames[position]);
            } else {
                itemName.setText(searchData.stk.get(position).name);
                itemName.setTag(searchData.stk.get(position).code + "_" + searchData.stk.get(position).name);
            }
            itemName.invalidate();
            return convertView;
        }
    }
}
