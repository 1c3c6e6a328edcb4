/*
 * Shows one grid page per market tab, listing that market's categories, and reuses the same grids
 * to show a paged keyword search. loadMarkets picks the tabs from the route states that
 * NetworkManager reports. setupTabs then builds one GridView and one GridMenuAdapter per tab, and
 * loadCatalog fills itemNames and itemIds for each tab, signalling handler message 13 when a
 * catalog arrives. A search goes out through RDXTelegram, and its parsed SearchData comes back as
 * handler message 9, which overwrites the current tab's itemNames row. Menu rows and search rows
 * therefore share one array, and isSearching decides what a tap means. The selected tab index is
 * saved under the preference key TypeQuoteV2TAB.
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PagerSlidingTabStrip;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;

public class TypeQuoteFragment3 extends BaseFragment2 {
    /**
     * Side length in dp of the speech button; onCreateView applies it to both width and height.
     */
    private static int speakButtonSize = 36;
    protected DratetoEditText searchEditText;
    /**
     * adapter of the view pager
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * gridView show all item list
     */
    private ArrayList<View> gridViews;

    /**
     * gridViewAdapter is a adapter of gridView.
     */
    private ArrayList<GridMenuAdapter> gridAdapters;

    /**
     * viewPager is the main view of the main page
     */
    private ViewPager viewPager;

    /**
     * rootView is the main view of the main page
     */
    private View rootView;

    /**
     * tabTitles contains the title of different ViewPager
     */
    private ArrayList<String> tabTitles;

    /**
     * pageSize is the limit per page
     */
    private int pageSize;

    /**
     * totalCount is the search result count
     */
    private int totalCount;

    /**
     * pageCount is the totalCount/pageSize
     */
    private int pageCount = 0;

    /**
     * market names shown as tab titles
     */
    private String[] marketNames;
    /**
     * Market codes of the tabs in tab order, parallel to marketNames; a tab index here is also the
     * index into itemNames, itemIds, gridViews and gridAdapters. It stays null until the catalog
     * callback in loadMarkets runs, and runSearch checks for that.
     */
    private String[] marketTypes;
    /**
     * Market code of the selected tab, copied from marketTypes in selectTab; the item click
     * listener branches on it.
     */
    private String currentTab;
    /**
     * Index of the selected tab; handler message 9 writes results into this tab's rows.
     */
    private int currentTabIndex = 0;
    /**
     * 市場代碼
     */
    private StringBuilder marketCodeBuilder = new StringBuilder();
    /**
     * 市場名
     */
    private StringBuilder marketNameBuilder = new StringBuilder();
    /**
     * 市場代碼
     */
    private String[] marketCodes;
    /**
     * Taken from the "IsTrade" argument; it disables the bottom menu and makes taps on search rows
     * return a code or open an order instead of a detail page.
     */
    private boolean isTrade = false;
    /**
     * Trimmed text from the edit box, set by the search button; runSearch sends a query only while
     * this is non-empty, and any grid tap sets it back to null.
     */
    private String searchKeyword;
    private SearchData searchData;
    /**
     * Copy of the last submitted keyword; runSearch copies it back into searchKeyword after a
     * return from a detail page, so onResume repeats that search.
     */
    private String pendingKeyword;
    /**
     * Taken from the "SearchId" argument; setupTabs types it into the edit box and clicks search
     * when "IsSearchNow" is true.
     */
    private String initialSearch = "";
    /**
     * One-based page number sent with each search request; the page buttons step it and resetPage
     * puts it back to 1.
     */
    private int currentPage = 1;
    /**
     * Set once a search row has opened StockDetail; together with isSearching it makes runSearch
     * reuse pendingKeyword and makes setupTabs and selectTab restore paging and two columns.
     */
    private boolean returnedFromDetail = false;
    /**
     * isSearching to indicate if it's a search result or not
     */
    private boolean isSearching;
    //是否直接触发查询
    private boolean searchNow = false;

    /**
     * handler of TypeQuoteFragment3
     */
    private Handler handler = new Handler(new Handler.Callback() {

        // Handles the what codes 1 (hide progress), 2 (show progress), 4 (paging), 5 (hide page
        // bar), 6 (page label), 9 (search result), 10 (timeout), 11 (empty keyword), 12 (speech
        // text) and 13 (catalog loaded for a tab). Every path returns false.
        @Override
        public boolean handleMessage(Message msg) {
            // Network and catalog callbacks can post messages after teardown; while destroyed is
            // set, each message is dropped before it touches a view.
            if (destroyed) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    progressHelper.dismissProgressDialog();
                    break;

                case 2:
                    progressHelper.showProgressDialog();
                    break;

                case 4:
                    updatePaging();
                    break;

                case 5:
                    hidePageBar();
                    break;
                case 6:
                    updatePageLabel();
                    break;
                case 9:
                    // Keeps the parsed result, so that in search mode a tap at grid position n
                    // reads searchData.stk entry n.
                    searchData = (SearchData) msg.obj;
                    // When the total is zero, the current tab's cache is cleared and the no-result
                    // text is shown, using the literal default if the property is missing. The
                    // method returns before itemNames is touched, so the grid keeps its previous
                    // rows.
                    if (searchData != null && searchData.total == 0) {
                        cachedItems[currentTabIndex] = null;
                        String strNoSearchItem = languageProperties.getProperty("TYPE_QUOTE_FRAME_NO_SEARCH_ITEM", "無搜尋結果");
                        showNoMatch(strNoSearchItem);
                        progressHelper.dismissProgressDialog();
                        return false;
                    }

                    if (searchData != null) {
                        totalCount = searchData.total;
                        // The tab's row is replaced with an array sized by the result's count and
                        // filled from stk in order; from now on this tab's grid lists search
                        // results instead of category names.
                        itemNames[currentTabIndex] = new String[searchData.count];
                        // A page bar is needed only when the total exceeds one page. For example,
                        // total 450 with pageSize 200 goes to updatePaging and gives 3 pages,
                        // while total 150 hides the bar.
                        if (totalCount > pageSize) {
                            // 上下頁
                            updatePaging();
                        } else {
                            hidePageBar();
                        }

                        // Each row shows the item's name, except for market types "11", "12" and
                        // "13", which show the code instead; a null market type also falls back to
                        // the name.
                        for (int i = 0; i < searchData.stk.size(); i++) {
                            if (searchData.stk.get(i).marketType == null) {
                                itemNames[currentTabIndex][i] = searchData.stk.get(i).name;
                            } else if (searchData.stk.get(i).marketType.equals("11")
                                    || searchData.stk.get(i).marketType.equals("12")
                                    || searchData.stk.get(i).marketType.equals("13")) {
                                itemNames[currentTabIndex][i] = searchData.stk.get(i).code;
                            } else {
                                itemNames[currentTabIndex][i] = searchData.stk.get(i).name;
                            }
                        }

                        // The adapter is refreshed only when at least one row came back.
                        if (searchData.stk.size() > 0) {
                            gridAdapters.get(currentTabIndex).notifyDataSetChanged();
                        }

                        noMatchLayout.setVisibility(View.GONE);
                        // isSearching was set in runSearch before the request, so updateColumns
                        // switches this grid to two columns.
                        updateColumns();

                        progressHelper.dismissProgressDialog();
                    }
                    break;
                case 10:
                    // Clears the tab cache and shows the timeout text, then removes every pending
                    // message and callback from the handler, which discards any update still
                    // queued.
                    cachedItems[currentTabIndex] = null;
                    // 資料查詢逾時
                    showNoMatch(languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    progressHelper.dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                    break;

                case 11:
                    // Sent when the search was triggered with an empty keyword; prompts for input
                    // and hides the progress dialog.
                    Toast.makeText(activity, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO"), Toast.LENGTH_SHORT).show();
                    progressHelper.dismissProgressDialog();
                    break;

                case 12:
                    if (msg.obj != null) {
                        // Takes the first recognition result and strips all whitespace, so "23 30"
                        // becomes "2330". This only fills the edit box; the user still has to
                        // press search.
                        ArrayList<String> matches = (ArrayList<String>) msg.obj;
                        searchEditText.setText(matches.get(0).replaceAll("\\s+", ""));
                    } else {
                        //語音辨識出現錯誤
                        ToastUtil.showMessage(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                    }
                    break;
                case 13:
                    // A tab's catalog has arrived; setting its adapter on that tab's GridView
                    // again makes the grid read the freshly filled itemNames row.
                    int tabIndex = (Integer) msg.obj;
                    GridMenuAdapter adapter = gridAdapters.get(tabIndex);
                    gridAdapters.add(adapter);
                    ((GridView) gridViews.get(tabIndex)).setAdapter(adapter);
                    break;
            }

            return false;
        }
    });

    /**
     * Per-tab snapshot of the itemNames rows, rebuilt by getTabItems on every tab change; the
     * current tab's entry is cleared on an empty or timed-out search.
     */
    private String[][] cachedItems;
    /**
     * 根据分类代码，存储各个分类下的名字集合
     */
    private String[][] itemNames;

    /**
     * 根据分类代码，存储各个分类下的标签集合
     */
    private String[][] itemIds;

    private DratetoButton searchButton;

    private TextView pageLabel;

    private LinearLayout pageLayout;

    private DratetoButton btnPageUp;

    private DratetoButton btnPageDown;

    private RelativeLayout noMatchLayout;

    /**
     * Taiwan catalog stored by loadMarkets; findCatalogById scans its L1 entries.
     */
    private AACat marketCatalog;

    private void hidePageBar() {
        pageLayout.setVisibility(View.GONE);
    }

    /**
     * Starts a new search at page 1. The page bar is hidden only outside search mode, so during a
     * repeated search it stays until the new result decides.
     */
    private void resetPage() {
        currentPage = 1;
        if (!isSearching) {
            hidePageBar();
        }
    }

    /**
     * Enables both buttons, then disables them at the ends. For example, page 1 of 3 disables page
     * up, page 3 of 3 disables page down, and page 1 of 1 disables both. The label is fitted into
     * a fifth of the screen width.
     */
    private void updatePageLabel() {
        btnPageUp.setEnabled(true);
        btnPageDown.setEnabled(true);

        String up = Integer.toString(currentPage);
        String down = Integer.toString(pageCount);

        DisplayUtil.fitText(pageLabel, String.format("%s/%s", up, down), (int) (DisplayUtil.getScreenWidth(activity)
                / 5), DisplayUtil.dpToPx(activity, 16));
        if (currentPage == 1) {
            btnPageUp.setEnabled(false);
        }

        if (currentPage == pageCount) {
            btnPageDown.setEnabled(false);
        }


        ((GridView) gridViews.get(currentTabIndex)).setNumColumns(2);
    }

    /**
     * Request code 1 is the speech request started by the speak button. A result is forwarded as
     * message 12, so the edit box is updated from the handler, and a null result list there shows
     * the error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> text = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                Message msg = Message.obtain();
                msg.what = 12;
                msg.obj = text;
                handler.sendMessage(msg);
            } else {
                //語音辨識出現錯誤
                ToastUtil.showMessage(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
            }
        }
    }

    /**
     * Builds parallel comma-joined lists of tab codes and names. TW always comes first; US, CN and
     * HK are added when route states 3, 2 and 1 are non-zero. For example, states {1:2, 2:0, 3:1}
     * give the codes "TW,US,HK", with the US name plus "(即時)" and the HK_MARKET_DELAY name. The
     * tabs are built only inside this callback.
     */
    private void loadMarkets() {
        marketCodeBuilder = new StringBuilder();
        marketNameBuilder = new StringBuilder();

        MarketCategoryUtil.getInstance().loadTWWithCallback(activity, true, new MarketCategoryUtil.CategoryCallback() {
            @Override
            public void onLoaded(AACat category) {
                marketCatalog = category;

                NetworkManager nm = NetworkManager.peekInstance();
                marketCodeBuilder.append("TW");
                marketNameBuilder.append(CommonUtility.loadMessageProperties(activity).getProperty("TW_MARKET"));

                // For US and HK, a route state of 2 selects the property whose key ends in _DELAY;
                // any other non-zero state selects the plain name.
                if (nm.getRouteState(3) != 0) {
                    marketCodeBuilder.append(",").append("US");
                    if (nm.getRouteState(3) == 2) {
                        marketNameBuilder.append(",").append(CommonUtility.loadMessageProperties(activity).getProperty("US_MARKET_DELAY"));
                    } else {
                        marketNameBuilder.append(",").append(CommonUtility.loadMessageProperties(activity).getProperty("US_MARKET") + "(即時)");
                    }
                }

                if (nm.getRouteState(2) != 0) {
                    marketCodeBuilder.append(",").append("CN");
                    marketNameBuilder.append(",").append(CommonUtility.loadMessageProperties(activity).getProperty("CHINA_MARKET"));
                }

                if (nm.getRouteState(1) != 0) {
                    marketCodeBuilder.append(",").append("HK");
                    if (nm.getRouteState(1) == 2) {
                        marketNameBuilder.append(",").append(CommonUtility.loadMessageProperties(activity).getProperty("HK_MARKET_DELAY"));
                    } else {
                        marketNameBuilder.append(",").append(CommonUtility.loadMessageProperties(activity).getProperty("HK_MARKET"));
                    }
                }

                marketTypes = marketCodeBuilder.toString().split(",");
                marketNames = marketNameBuilder.toString().split(",");

                setupTabs();
            }

            // On failure nothing is built: marketTypes stays null, so runSearch returns before
            // sending and no tab pages exist.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 获取列表点击后的菜单名称和标签
     *
     * @param type: 类别
     * @param pos:  列表位置
     */
    private MarketMenu buildMarketMenu(String type, int pos) {
        MarketMenu menu = new MarketMenu();

        // US, HK and CN map to their own catalogs; any other type, including the Taiwan item ids
        // passed for the TW tab, reads twCatalog.
        AACat cat;
        if (type.equals("US")) {
            cat = usCatalog;
        } else if (type.equals("HK")) {
            cat = hkCatalog;
        } else if (type.equals("CN")) {
            cat = cnCatalog;
        } else {
            cat = twCatalog;
        }

        // For US, HK and CN the L1 entry at pos is used directly; its L2 children become the
        // parallel names and codes arrays, and a null L2 means no submenu.
        if (type.equals("CN") || type.equals("HK") || type.equals("US")) {
            if (cat.L1.get(pos).L2 == null) {
                menu.hasSubMenu = false;
            } else {
                menu.hasSubMenu = true;
                menu.names = new String[cat.L1.get(pos).L2.size()];
                menu.codes = new String[cat.L1.get(pos).L2.size()];
                for (int i = 0; i < cat.L1.get(pos).L2.size(); i++) {
                    menu.names[i] = cat.L1.get(pos).L2.get(i).name;
                    menu.codes[i] = cat.L1.get(pos).L2.get(i).id;
                }
            }
        } else {
            // For the TW tab, type is the tapped item's id, so the entry at pos is used only if
            // its id matches. Otherwise the menu keeps hasSubMenu false and null arrays, and the
            // tap takes the FinanceListManager path.
            if (cat.L1.get(pos).id.equals(type)) {
                if (cat.L1.get(pos).L2 == null) {
                    menu.hasSubMenu = false;
                } else {
                    menu.hasSubMenu = true;
                    menu.names = new String[cat.L1.get(pos).L2.size()];
                    menu.codes = new String[cat.L1.get(pos).L2.size()];
                    for (int i = 0; i < cat.L1.get(pos).L2.size(); i++) {
                        menu.names[i] = cat.L1.get(pos).L2.get(i).name;
                        menu.codes[i] = cat.L1.get(pos).L2.get(i).id;
                    }
                }
            }
        }

        return menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments decide trade mode, the initial keyword, and whether that keyword is
        // searched as soon as the tabs are built.
        isTrade = fragmentArgs.getBoolean("IsTrade");
        initialSearch = fragmentArgs.getString("SearchId", "");
        searchNow = fragmentArgs.getBoolean("IsSearchNow", false);

        // 读取id为TypeQuoteV2TAB的本地储存的Integer数值
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        currentTabIndex = preferenceStore.getInt("TypeQuoteV2TAB", 0);

        gridAdapters = new ArrayList<GridMenuAdapter>();
        // Page size comes from the app config key "ListCount" and defaults to 200; Integer.valueOf
        // throws if the value is not numeric.
        pageSize = Integer.valueOf(appConfig.getProperty("ListCount", "200"));
        currentTabIndex = 0;

        if (languageProperties == null) {
            languageProperties = CommonUtility.loadMessageProperties(activity);
        }

        if (searchData == null) {
            searchData = new SearchData();
        }

        // Restores the search rows that onSaveInstanceState stored under "SearchItemSet".
        if (savedInstanceState != null) {
            searchData.stk = savedInstanceState.getParcelableArrayList("SearchItemSet");
        }
    }

    /**
     * 读取分类
     */
    private String[] getTabItems(int tabIndex) {
        // Starts a catalog load for the tab and returns that tab's itemNames row as it stands once
        // loadCatalog returns. Any exception is printed and null is returned.
        String[] strItems = null;
        try {
            //读取分类资料
            loadCatalog(tabIndex);

            strItems = itemNames[tabIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strItems;
    }

    /**
     * Linear scan of the Taiwan catalog's L1 list by id; returns null when no entry matches.
     */
    private AACat.Cat findCatalogById(String id) {
        for (int i = 0; i < marketCatalog.L1.size(); i++) {
            if (marketCatalog.L1.get(i).id.equals(id)) {
                return marketCatalog.L1.get(i);
            }
        }
        return null;
    }

    /**
     * Hook for subclasses; returning false makes the search button ignore the click. Here every
     * keyword is accepted.
     */
    protected boolean validateKeyword(String keyword) {
        return true;
    }

    private void runSearch() {
        // After returning from a detail page in search mode, the saved keyword is restored, so
        // onResume fetches the same keyword and page again.
        if (returnedFromDetail && isSearching) {
            returnedFromDetail = false;
            isSearching = true;
            if (pendingKeyword != null) {
                searchKeyword = pendingKeyword;
            }
        }

        // A null keyword does nothing, which is the case after any grid tap; an empty one posts
        // message 11 to prompt for input.
        if (searchKeyword != null) {
            if (searchKeyword.length() > 0) {
                if (searchData == null) {
                    searchData = new SearchData();
                }
                // Old rows are cleared before the request, so the grid never mixes pages.
                if (searchData.stk != null) {
                    searchData.stk.clear();
                }

                searchEditText.setText("");
                isSearching = true;
                // Before loadMarkets has built the tabs there is no market to filter by, so no
                // request is sent.
                if (marketTypes == null) {
                    return;
                }
                int result = 0;
                String searchPage;
                String type;
                // Maps the tab to the request's type filter: CN uses "07,08", HK "09" and US
                // "11,12,13", each with an empty searchPage. TW and any other code send searchPage
                // "0" and an empty type.
                switch (marketTypes[currentTabIndex]) {
                    case "CN":
                        type = "07,08";
                        searchPage = "";
                        break;
                    case "HK":
                        type = "09";
                        searchPage = "";
                        break;
                    case "US":
                        type = "11,12,13";
                        searchPage = "";
                        break;
                    default:
                        searchPage = "0";
                        type = "";
                        break;
                }
                // 查詢回調
                TelegramCallback netCallback = new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        // Only a response with status 0 and errorCode 0 and non-null text is
                        // parsed. The result is posted as message 9 so the grid is updated from
                        // the handler rather than in this callback.
                        if (response.status == 0 && response.errorCode == 0) {
                            if (response.text != null) {
                                if (searchData == null) {
                                    searchData = new SearchData();
                                }

                                SearchData parsed = RDXParser.parseSearchData(response.text);
                                if (parsed != null) {
                                    Message msg = TypeQuoteFragment3.this.handler.obtainMessage();
                                    msg.obj = parsed;
                                    msg.what = 9;

                                    TypeQuoteFragment3.this.handler.sendMessage(msg);
                                } else {
                                    ToastUtil.showMessage(activity, response.message);
                                    progressHelper.dismissProgressDialog();
                                }
                            }
                        } else {
                            ToastUtil.showMessage(activity, StockDetailHelper.getErrorMessage(response));
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showMessage(activity, "AAsn2stk : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
                    }
                };
                // 代號查數據
                result = RDXTelegram.sendGetRequest(RDXTelegram.buildSerialToStockUrl(CommonInfo.prodID, searchKeyword, searchPage, type, currentPage, pageSize), netCallback);
                // A negative return means the request was not sent; the raw number is shown and
                // the progress dialog is dismissed.
                if (result < 0) {
                    ToastUtil.showMessage(activity, String.valueOf(result));
                    progressHelper.dismissProgressDialog();
                }
            } else {
                handler.sendEmptyMessage(11);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // In trade mode the bottom menu is disabled; otherwise it is enabled.
        if (isTrade) {
            progressHelper.setBottomMenuEnable(false);
        } else {
            progressHelper.setBottomMenuEnable(true);
        }

        //action bar
        View actionbar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

        DratetoActionBarButton left = actionbar
                .findViewById(ViewIds.actionbar_left);
        left.setText(languageProperties.getProperty(
                "BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(left);
        StockDetailHelper.applyActionBarStyle(actionbar);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        DratetoTextView centerTitle = actionbar
                .findViewById(ViewIds.actionbar_title);
        centerTitle.setTextSize(DisplayUtil.dpToPx(activity, 20));
        centerTitle.setGravity(Gravity.CENTER);
        centerTitle.setText(languageProperties.getProperty(
                "TYPE_QUOTE_FRAME_TITLE",
                ""));

        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so the inflated custom view set on the next line is
        // what the action bar shows.
        getSupportActionBar().setDisplayOptions(16);

        getSupportActionBar().setCustomView(actionbar);

        rootView = inflater.inflate(LayoutRes.fragment_common_list, container, false);

        // 查無結果
        noMatchLayout = rootView.findViewById(ViewIds.no_match_result);
        noMatchLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.primaryColor));
        noMatchLayout.setVisibility(View.GONE);

        searchEditText = rootView.findViewById(ViewIds.search_edittext);
        searchEditText.setContentDescription("TypeQuoteEdit");

        ViewGroup.LayoutParams edittextParams = searchEditText.getLayoutParams();
        edittextParams.height = DisplayUtil.dpToPx(activity, 36);
        searchEditText.setHint(languageProperties.getProperty(
                "SEARCH_HINT",
                ""));
        searchEditText.setText("");

        searchEditText.setSingleLine();
        searchEditText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColorName));

        NetworkManager nm = NetworkManager.peekInstance();
        // The speech button is set up only when a recognizer is available for the current
        // connection type: telecom type 0 passes "INTERNET", anything else "TELECOM". Without it
        // the edit box uses 16dp text instead of 14dp.
        if (CommonUtility.isSpeechRecognizerAvailable(activity, nm.getTelecomType() == 0 ? "INTERNET" : "TELECOM")) {
            ImageButton mbutton = rootView.findViewById(ViewIds.speak_now);
            mbutton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.accentColorName));
            mbutton.getLayoutParams().height = mbutton.getLayoutParams().width = DisplayUtil.dpToPx(activity, speakButtonSize);
            mbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    try {
                        // Request code 1 must match the check in onActivityResult. If no activity
                        // handles speech recognition, a toast explains that and the edit box is
                        // left as it was.
                        startActivityForResult(intent, 1);
                        searchEditText.setText("");
                    } catch (ActivityNotFoundException exception) {
                        //設備不支援語音轉文字
                        ToastUtil.showMessage(activity, languageProperties.getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                    }
                }
            });
            mbutton.setVisibility(View.VISIBLE);
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            searchEditText.setPrivateImeOptions("nm");
        } else {
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        }

        LinearLayout searchLayout = rootView.findViewById(ViewIds.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);

        searchButton = rootView.findViewById(ViewIds.search_btn);
        searchButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
        searchButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColorName));
        searchButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.accentColorName));
        searchButton.setContentDescription("TypeQuoteSearchBtn");
        DisplayUtil.fitText(searchButton, languageProperties
                .getProperty("SEARCH",
                        ""), (int) (DisplayUtil.getScreenWidth(activity)
                / 5), DisplayUtil.dpToPx(activity, 16));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDetailHelper.hideKeyboard(activity, v);
                // The trimmed keyword is validated, then saved as pendingKeyword so a later return
                // from a detail page can repeat it.
                searchKeyword = searchEditText.getText().toString().trim();
                if (!validateKeyword(searchKeyword)) {
                    return;
                }
                pendingKeyword = searchKeyword;

                // resetPage runs before runSearch so the first request asks for page 1.
                if (searchKeyword.length() > 0) {
                    resetPage();
                    runSearch();
                    isSearching = true;
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        });

        pageLayout = rootView.findViewById(ViewIds.btnPageLayout);
        btnPageUp = pageLayout.findViewById(ViewIds.btnUp);

        btnPageUp.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColorName));
        btnPageUp.setText(StringResourceIds.BtnPageUp);
        btnPageUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page and re-queries with the keyword still held since the search
                // button was pressed; runSearch has already emptied the edit box. Page up is
                // disabled on page 1, which keeps currentPage at 1 or more.
                currentPage--;
                updatePageLabel();
                runSearch();
            }
        });

        btnPageDown = pageLayout.findViewById(ViewIds.btnDown);
        btnPageDown.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColorName));
        btnPageDown.setText(StringResourceIds.BtnPageDown);
        btnPageDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps forward one page; page down is disabled on the last page, which keeps
                // currentPage at pageCount or below.
                currentPage++;
                updatePageLabel();
                runSearch();
            }
        });

        // 頁碼顯示
        pageLabel = pageLayout.findViewById(ViewIds.upTxt);

        // Placeholder label until a search result sets the real page count.
        DisplayUtil.setFitText(
                pageLabel,
                "--/--",
                DisplayUtil.getScreenWidth(activity) / 5,
                DisplayUtil.dpToPx(activity, 16),
                SkinColorUtility.getSkinColor(ThemeColors.buttonTextColorName));

        //title list
        viewPager = rootView.findViewById(ViewIds.viewpager);
        // Filled one GridView per tab by setupTabs. loadMarkets starts that chain, so the root
        // view is returned before any tab exists.
        gridViews = new ArrayList<View>();

        loadMarkets();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard using pageLayout as the anchor view.
        StockDetailHelper.hideKeyboard(activity, pageLayout);
    }

    /**
     * Runs on the UI thread because it is called from the catalog callback in loadMarkets. It
     * builds one grid and adapter per market, restores the saved tab, wires tab and page
     * listeners, and may start the initial search.
     */
    void setupTabs() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cachedItems = new String[marketTypes.length][];

                PreferenceStore preferenceStore = new PreferenceStore(activity);
                preferenceStore.open();
                // Restores the saved tab index and falls back to 0 when it is out of range; for
                // example, a saved 3 with only TW and US tabs gives 0.
                currentTabIndex = preferenceStore.getInt("TypeQuoteV2TAB", 0);
                if (currentTabIndex >= marketTypes.length) {
                    currentTabIndex = 0;
                }
                currentTab = marketTypes[currentTabIndex];

                for (int i = 0; i < marketTypes.length; i++) {
                    final GridView gridView = new GridView(activity);
                    gridView.setContentDescription("GridView");
                    gridView.setCacheColorHint(0);

                    GridMenuAdapter adapter = new GridMenuAdapter();
                    adapter.setTabIndex(i);
                    // Each adapter reads the itemNames row of its own tab index, which loadCatalog
                    // fills for that index.
                    loadCatalog(i);

                    gridAdapters.add(adapter);

                    gridView.setNumColumns(1);

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // In menu mode, the TW tab passes the tapped item's id as the market
                            // type, while other tabs pass the tab code; both give the L1 position.
                            if (!isSearching) {
                                MarketMenu menu;
                                if (currentTab.equals("TW")) {
                                    menu = buildMarketMenu(marketCodes[position], position);
                                } else {
                                    menu = buildMarketMenu(currentTab, position);
                                }
                                if (menu.hasSubMenu) {
                                    Bundle event = new Bundle();
                                    event.putString("FunctionType",
                                            "EventManager");
                                    // This literal item name opens an alternative list event,
                                    // chosen between two events by CommonInfo.productType; every
                                    // other submenu opens TypeQuoteListFrame with the submenu
                                    // arrays.
                                    if (itemNames[currentTabIndex][position].equals("零股專區")) {

                                        if (CommonInfo.productType == 100001) {
                                            event.putString("FunctionEvent", "OddQuoteTabPageFrame");
                                        } else {
                                            event.putString("FunctionEvent", "TypeQuoteOdd");
                                        }

                                    } else {
                                        event.putString("FunctionEvent", "TypeQuoteListFrame");
                                    }

                                    Bundle config = new Bundle();
                                    config.putString("tabID", currentTab);
                                    config.putString("MarketType", marketCodes[position]);
                                    config.putString("FunctionName", itemNames[currentTabIndex][position]);
                                    config.putString("FunctionId", itemIds[currentTabIndex][position]);
                                    config.putStringArray("marketMenuCodes", menu.codes);
                                    config.putStringArray("marketMenuNames", menu.names);

                                    if (isTrade) {
                                        config.putBoolean("IsTrade", isTrade);
                                    }

                                    if (fragmentArgs.containsKey("TargetEventTypeName")) {
                                        config.putString("TargetEventTypeName", fragmentArgs.getString("TargetEventTypeName"));
                                    }

                                    event.putBundle("Config", config);
                                    // With a target fragment, the event carries the target and its
                                    // request code so a result can be routed back to it.
                                    if (getTargetFragment() == null) {
                                        progressHelper.doFunctionEvent(event);
                                    } else {
                                        progressHelper.doFunctionEvent(event, getTargetRequestCode(), getTargetFragment());
                                    }
                                } else {
                                    // Without a submenu, FinanceListManager receives the whole
                                    // tab's codes and names. When currentTab equals "11", the
                                    // lists are instead the leaf L2 entries (those with no
                                    // children of their own) of the Taiwan catalog entry with that
                                    // id.
                                    Bundle event = new Bundle();
                                    event.putString("FunctionType",
                                            "EventManager");
                                    Bundle config = new Bundle();
                                    config.putString("treeID", currentTab);
                                    config.putString("MarketType", marketCodes[position]);
                                    config.putString("FunctionName", itemNames[currentTabIndex][position]);

                                    if (currentTab.equals("11")) {
                                        ArrayList<String> names = new ArrayList<>();
                                        ArrayList<String> ids = new ArrayList<>();

                                        AACat.Cat cat = findCatalogById(currentTab);

                                        for (int j = 0; j < cat.L2.size(); j++) {
                                            if (cat.L2.get(j).L2 == null) {
                                                names.add(cat.L2.get(j).name);
                                                ids.add(cat.L2.get(j).id);
                                            }
                                        }

                                        config.putStringArray("marketMenuCodes", ids.toArray(new String[ids.size()]));
                                        config.putStringArray("marketMenuNames", names.toArray(new String[names.size()]));
                                    } else {
                                        config.putStringArray("marketMenuCodes", marketCodes);
                                        config.putStringArray("marketMenuNames", itemNames[currentTabIndex]);
                                    }

                                    event.putString("FunctionEvent",
                                            "FinanceListManager");
                                    event.putBundle("Config", config);
                                    progressHelper.doFunctionEvent(event);
                                }
                            } else {
                                // In trade mode, market types "01", "02" and "06" send a
                                // six-element array, with the code first, to the target fragment
                                // with result code 0 and then pop this fragment. Hong Kong types
                                // open a GO_Order event. Any other type does nothing.
                                if (isTrade) {
                                    if ("01".equals(searchData.stk.get(position).marketType)
                                            || "02".equals(searchData.stk.get(position).marketType)
                                            || "06".equals(searchData.stk.get(position).marketType)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("sodata", new String[]{searchData.stk.get(position).code, "", "", "", "", ""});

                                        Fragment targetFragment = getTargetFragment();
                                        if (targetFragment != null) {
                                            targetFragment.onActivityResult(getTargetRequestCode(), 0, intent);
                                        }

                                        getFragmentManager().popBackStack();
                                    } else if (MarketType.isHongKang(searchData.stk.get(position).marketType)) {//港股
                                        String[] GOData = TradeImpl.order.getGOOrderStr(searchData.stk.get(position), "", "", "");

                                        Bundle event = new Bundle();
                                        event.putString("FunctionType", "EventManager");
                                        event.putString("FunctionEvent", "GO_Order");

                                        Bundle config = new Bundle();
                                        config.putStringArray("GODATA", GOData);
                                        event.putBundle("Config", config);

                                        progressHelper.doFunctionEvent(event);
                                    }
                                } else {
                                    // Opens StockDetail with the whole result list and the tapped
                                    // position, and marks returnedFromDetail so onResume repeats
                                    // the search.
                                    if (searchData.total > 0) {
                                        Bundle event = new Bundle();
                                        event.putString("FunctionType", "EventManager");
                                        event.putString("FunctionEvent", "StockDetail");

                                        Bundle config = new Bundle();
                                        config.putParcelableArrayList("ItemSet", searchData.stk);
                                        config.putInt("ItemPosition", position);
                                        event.putBundle("Config", config);

                                        progressHelper.doFunctionEvent(event);

                                        returnedFromDetail = true;
                                    }
                                }
                            }

                            // Any tap clears the keyword, so onResume can repeat a search only
                            // through the returnedFromDetail path using pendingKeyword.
                            if (!TextUtils.isEmpty(searchKeyword)) {
                                searchKeyword = null;
                            }
                        }
                    });

                    gridViews.add(gridView);
                }

                // When the tabs are rebuilt after a detail page in search mode, the page bar and
                // label are restored from the existing counts.
                if (isSearching && returnedFromDetail) {
                    updatePaging();

                    updatePageLabel();
                }

                tabTitles = new ArrayList<>();
                for (int i = 0; i < marketNames.length; i++) {
                    tabTitles.add(marketNames[i]);
                }

                pagerAdapter = new TabPagerAdapter(gridViews, tabTitles);
                viewPager.setAdapter(pagerAdapter);

                PagerSlidingTabStrip tabs = rootView.findViewById(ViewIds.tabs);

                // A tab tap rebuilds the cache for every tab, leaves search mode, then selects the
                // tab; leaving search mode first means selectTab uses one column.
                tabs.setOnTabListener(new PagerSlidingTabStrip.OnTabListener() {
                    @Override
                    public void onTabClick(int position) {
                        StockDetailHelper.hideKeyboard(activity, pageLayout);
                        pageLayout.setVisibility(View.GONE);
                        noMatchLayout.setVisibility(View.GONE);
                        //clear cached items
                        cachedItems = new String[marketTypes.length][];
                        for (int i = 0; i < marketTypes.length; i++) {
                            cachedItems[i] = getTabItems(i);
                        }

                        isSearching = false;
                        selectTab(position);
                        hidePageBar();
                    }
                });
                // The strip is bound to the pager before its page listener is set.
                tabs.setViewPager(viewPager);

                tabs.setOnPageChangeListener(getPageListener());

                selectTab(currentTabIndex);

                // Auto-search when IsSearchNow is set: it fills the edit box and runs the same
                // click handler as the search button.
                if (searchNow) {
                    if (!TextUtils.isEmpty(initialSearch)) {
                        searchEditText.setText(initialSearch);
                        searchButton.performClick();
                    }
                }

                // Refreshes the current grid when rows survived from a saved instance state.
                if (searchData != null && searchData.stk != null && searchData.stk.size() > 0) {
                    if (gridAdapters != null) {
                        gridAdapters.get(currentTabIndex).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the pending search when returning to this fragment; with no keyword, runSearch
        // does nothing.
        runSearch();
    }

    /**
     * A swipe does the same as a tab tap, and also resets every grid to one column and clears
     * returnedFromDetail, so the new page starts in menu mode.
     */
    private ViewPager.OnPageChangeListener getPageListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int tabItem) {
                StockDetailHelper.hideKeyboard(activity, pageLayout);
                pageLayout.setVisibility(View.GONE);
                noMatchLayout.setVisibility(View.GONE);
                String[] strItems;
                //clear cached items
                cachedItems = new String[marketTypes.length][];
                for (int i = 0; i < marketTypes.length; i++) {
                    strItems = getTabItems(i);
                    cachedItems[i] = strItems;

                    ((GridView) gridViews.get(i)).setNumColumns(1);
                }

                returnedFromDetail = false;
                isSearching = false;

                selectTab(tabItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
    }

    private void selectTab(int position) {
        currentTabIndex = position;

        currentTab = marketTypes[position];
        // marketCodes is the selected tab's id row from itemIds, in the same order as its names,
        // so grid position n maps to id n.
        marketCodes = itemIds[position];
        if (currentTab.equals("US")) {
            String[] usexcode;
            try {
                // The extra US codes come from the app config key "US_EXTEND_ETF_CODE", read as a
                // comma-separated String. If the cast fails, the value is read as a String[]
                // instead, and it is appended after the catalog ids.
                usexcode = ((String) appConfig.get("US_EXTEND_ETF_CODE")).split(",");
            } catch (Exception e) {
                usexcode = (String[]) appConfig.get("US_EXTEND_ETF_CODE");
            }
            if (usexcode != null) {
                ArrayList<String> strarray = new ArrayList<String>(Arrays.asList(marketCodes));
                for (String s : usexcode) {
                    strarray.add(s);
                }
                // The list is longer than marketCodes, so toArray allocates a new array; the
                // itemIds row keeps only the catalog ids.
                marketCodes = strarray.toArray(marketCodes);
            }
        }
        viewPager.setCurrentItem(position);

        // Two columns are used only when coming back from a detail page in search mode; otherwise
        // the menu layout of one column applies.
        if (isSearching && returnedFromDetail) {
            ((GridView) gridViews.get(position)).setNumColumns(2);
        } else {
            ((GridView) gridViews.get(position)).setNumColumns(1);
        }
        ((GridView) gridViews.get(position)).setAdapter(gridAdapters.get(position));
        gridAdapters.get(position).notifyDataSetChanged();

        //save selected tab
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.open();
        preferenceStore.putInt("TypeQuoteV2TAB", position);
    }

    /**
     * One column for category menus, two for search results, applied to the current tab's grid.
     */
    private void updateColumns() {
        if (!isSearching) {
            ((GridView) gridViews.get(currentTabIndex)).setNumColumns(1);
        } else {
            ((GridView) gridViews.get(currentTabIndex)).setNumColumns(2);
        }

    }

    /**
     * A null message, such as a missing property, leaves the no-result panel as it was. Otherwise
     * the text is white and fitted to the full screen width.
     */
    private void showNoMatch(String msg) {
        if (msg == null) {
            return;
        }

        TextView noMatchText = noMatchLayout.findViewById(ViewIds.no_match_text);
        DisplayUtil.setFitText(noMatchText, msg, DisplayUtil.getScreenWidth(activity),
                DisplayUtil.dpToPx(activity, 16), Color.WHITE);
        noMatchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the page bar and computes pageCount as ceil(totalCount / pageSize) when the total
     * exceeds a non-zero page size; for example, 401 / 200 = 2.005 gives 3 pages. Otherwise
     * pageCount is 0 and the bar is hidden again.
     */
    private void updatePaging() {
        updateColumns();
        pageLayout.setVisibility(View.VISIBLE);

        String up = Integer.toString(currentPage);
        if (pageSize != 0 && totalCount > pageSize) {
            double pagecount = (double) totalCount / pageSize;
            pagecount = Math.ceil(pagecount);
            this.pageCount = (int) pagecount;
        } else {
            this.pageCount = 0;
            hidePageBar();
        }

        String down = Integer.toString(this.pageCount);

        DisplayUtil.fitText(pageLabel, String.format("%s/%s", up, down), (int) (DisplayUtil.getScreenWidth(activity)
                / 5), DisplayUtil.dpToPx(activity, 16));

        updatePageLabel();
    }

    /**
     * Catalogs kept by the loadCatalog callbacks; buildMarketMenu reads them, and each stays null
     * until its market's catalog arrives.
     */
    private AACat twCatalog;

    private AACat usCatalog;

    private AACat cnCatalog;

    private AACat hkCatalog;

    /**
     * On the first call, allocates one itemNames and one itemIds row per tab. It then loads the
     * catalog for the tab's market code, copies the L1 names and ids into that tab's rows in
     * order, and posts message 13 with the index. Unknown codes and load errors leave the rows as
     * they were.
     */
    private void loadCatalog(int index) {
        if (itemNames == null) {
            itemNames = new String[marketTypes.length][];
            itemIds = new String[marketTypes.length][];
        }

        if (marketTypes[index].equals("TW")) {
            MarketCategoryUtil.getInstance().loadTW(activity, new MarketCategoryUtil.CategoryCallback() {
                @Override
                public void onLoaded(AACat category) {
                    twCatalog = category;
                    itemNames[index] = new String[category.L1.size()];
                    itemIds[index] = new String[category.L1.size()];
                    for (int j = 0; j < category.L1.size(); j++) {
                        itemNames[index][j] = category.L1.get(j).name;
                        itemIds[index][j] = category.L1.get(j).id;
                    }

                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = index;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(String error) {
                }
            });
        } else if (marketTypes[index].equals("US")) {
            MarketCategoryUtil.getInstance().loadUS(activity, new MarketCategoryUtil.CategoryCallback() {
                @Override
                public void onLoaded(AACat category) {
                    usCatalog = category;
                    itemNames[index] = new String[category.L1.size()];
                    itemIds[index] = new String[category.L1.size()];
                    for (int j = 0; j < category.L1.size(); j++) {
                        itemNames[index][j] = category.L1.get(j).name;
                        itemIds[index][j] = category.L1.get(j).id;
                    }

                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = index;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(String error) {
                }
            });
        } else if (marketTypes[index].equals("CN")) {
            MarketCategoryUtil.getInstance().loadCN(activity, new MarketCategoryUtil.CategoryCallback() {
                @Override
                public void onLoaded(AACat category) {
                    cnCatalog = category;
                    itemNames[index] = new String[category.L1.size()];
                    itemIds[index] = new String[category.L1.size()];
                    for (int j = 0; j < category.L1.size(); j++) {
                        itemNames[index][j] = category.L1.get(j).name;
                        itemIds[index][j] = category.L1.get(j).id;
                    }

                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = index;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(String error) {
                }
            });
        } else if (marketTypes[index].equals("HK")) {
            MarketCategoryUtil.getInstance().loadHK(activity, new MarketCategoryUtil.CategoryCallback() {
                @Override
                public void onLoaded(AACat category) {
                    hkCatalog = category;
                    itemNames[index] = new String[category.L1.size()];
                    itemIds[index] = new String[category.L1.size()];
                    for (int j = 0; j < category.L1.size(); j++) {
                        itemNames[index][j] = category.L1.get(j).name;
                        itemIds[index][j] = category.L1.get(j).id;
                    }

                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = index;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current search rows so onCreate can restore them under the same key.
        outState.putParcelableArrayList("SearchItemSet", searchData.stk);
    }

    /**
     * Result of buildMarketMenu: names and codes are parallel arrays of one L1 entry's L2
     * children, and both stay null when hasSubMenu is false.
     */
    class MarketMenu {
        String[] names;
        String[] codes;

        boolean hasSubMenu;
    }

    /**
     * Pages the prebuilt grids. views and titles share an index, and the count comes from titles.
     */
    private class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private ArrayList<View> views;

        private ArrayList<String> titles;

        public TabPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            if (views == null) {
                return 0;
            }
            // The page count comes from titles but pages are taken from views, so both lists must
            // have one entry per tab.
            return titles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The existing page view is added to the container and returned as the page key, which
            // isViewFromObject compares by identity; destroyItem removes the same view, so pages
            // are reused, not recreated.
            container.addView(views.get(position), 0);
            return views.get(position);
        }
    }

    /**
     * GridMenuAdapter is a adapter of gridView.
     */
    private class GridMenuAdapter extends BaseAdapter {

        /**
         * Tab whose itemNames row this adapter shows. The row is read on every call, so after
         * notifyDataSetChanged it shows whichever content the handler last wrote there: category
         * names or search results.
         */
        private int tabIndex = 0;

        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public int getCount() {
            // Reports no rows until loadCatalog or a search result has filled this tab's row.
            if (itemNames == null || itemNames[tabIndex] == null) {
                return 0;
            }
            return itemNames[tabIndex].length;
        }

        @Override
        public Object getItem(int position) {
            return itemNames[tabIndex][position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled row views are reused, and only new ones are inflated; each row still gets
            // its colors, fixed 36dp height, full width and text size set again below.
            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(LayoutRes.item_menu_common_v2, parent, false);
            }

            DratetoTextView itemView = view
                    .findViewById(ViewIds.item);
            itemView.setTextColor(Color.BLACK);
            itemView.setBackgroundColor(Color.LTGRAY);
            itemView.setGravity(Gravity.CENTER);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            //高度每行都是一样的
            params.height = DisplayUtil.dpToPx(activity, 36);
            params.width = ViewGroup.LayoutParams.FILL_PARENT;

            // The font size is read as an integer resource in dp and converted to pixels before it
            // is applied.
            itemView.setTextSize(DisplayUtil.dpToPx(
                    activity,
                    getResources().getInteger(
                            DimenIds.list_font_size)));

            itemView.setText((String) getItem(position));

            view.findViewById(ViewIds.new_icon);
            itemView.invalidate();
            return view;
        }
    }
}
