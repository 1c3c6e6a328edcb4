/*
 * Drives a two-level menu of US market categories and a keyword stock search on one screen, with
 * subclasses supplying the menu and search layouts and the per-row styling through the abstract
 * hooks. onCreateView inflates the shared search bar, paging row, result grid and menu list, then
 * loads the "US" category tree and fills functionIds and functionNames from its top level. Picking
 * a top-level entry that has subcategories moves to layer 2; picking a leaf sends a
 * FinanceListManager event. Searches request 100 rows per page, store the parsed result in
 * searchData and post message 2 to swap the menu list for the result grid. Layout rebuilds after
 * the first build, result display and speech input go through numbered handler messages.
 */
package com.drateto.function;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;

abstract public class StockSearchFragment2 extends BaseFragment2 {

    /**
     * Category tree for the "US" market, set only when loadCategory returns a non-null result;
     * list clicks and the back key read its L1 entries.
     */
    protected AACat aaCat ;
    /**
     * functionIds and functionNames are parallel arrays, so index i of both describes the same
     * menu row. They are rebuilt together from aaCat.L1 or from one entry's L2 list, and both are
     * saved and restored across recreation.
     */
    protected String[] functionIds;
    protected String[] functionNames;
    /**
     * 1 shows the top-level categories and 2 shows the subcategories of a chosen entry; it selects
     * which build method onCreateView runs and what a list click does.
     */
    protected int currentLayer = 1;

    protected String currentFunctionId = "US";
    protected String currentFunctionName = "";
    protected View titleView;
    /**
     * Message codes: 1 rebuilds the menu layout, 0 the search layout, 2 shows search results, 3
     * shows a timeout text in the no-match area, 4 asks for input, and 5 applies speech text.
     * Because the Handler is created without a Looper argument, it delivers on the looper of the
     * thread that constructs the fragment.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Uses the inflater and container kept by onCreateView, so messages 0 and 1
                    // only make sense after onCreateView has run.
                    buildMenuLayout(layoutInflater, container);
                    menuAdapter.notifyDataSetChanged();
                    return true;
                case 0:
                    buildSearchLayout(layoutInflater, container);
                    menuAdapter.notifyDataSetChanged();
                    return true;
                case 2:
                    // The menu list is hidden so the result grid takes its place in the same area.
                    listView.setVisibility(View.GONE);
                    SearchData rst = msg.obj != null ? (SearchData) msg.obj : searchData;

                    // Search results travel through the searchData field. searchStocks posts 2
                    // without an object, so rst falls back to searchData. Only a
                    // non-null result with total 0 shows the no-match layout.
                    if(rst == null || rst != null && rst.total != 0){
                        noResultLayout.setVisibility(View.GONE);
                        // totalCount feeds both the page count in updatePageControls and the
                        // threshold test in computeOffset.
                        totalCount = searchData.total;
                        // Page controls appear only when the total exceeds one page of 100 rows.
                        if ( totalCount > 100) {
                            updatePageControls();
                        } else {
                            hidePageControls();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // A fresh StockAdapter is attached for every result, so the grid rebinds
                        // from position 0 of the current searchData.stk.
                        stockAdapter = new StockAdapter();
                        recyclerView.setAdapter(stockAdapter);
                    }else{
                        noResultLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    // The progress dialog is dismissed on both the result branch and the no-match
                    // branch.
                    progressHelper.dismissProgressDialog();

                    return true;
                case 3:
                    // The timeout text is fitted to the full screen width at a scaled size of 16
                    // and drawn in white.
                    DisplayUtil.setFitText( (TextView) noResultLayout.findViewById(R.id.no_match_text),
                            languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"), DisplayUtil.getScreenWidth(activity)
                            , DisplayUtil.scaleSize(activity, 16), Color.WHITE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    return true;
                case 4:
                    // Sent when search is pressed with an empty or whitespace-only box.
                    Toast.makeText(activity, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO"), Toast.LENGTH_SHORT).show();
                    progressHelper.dismissProgressDialog();
                    return true;
                case 5:
                    ArrayList<String> results;
                    if(msg.obj != null) {
                        results = (ArrayList<String>) msg.obj;
                        // Only the first recognition candidate is used.
                        String spokenText = results.get(0);
                        // All whitespace is removed, so a spoken "A A P L" becomes "AAPL". The
                        // text is only placed in the box; the user still has to press search.
                        spokenText = spokenText.replaceAll("\\s+","");
                        searchEditText.setText(spokenText);
                    } else {
                        ToastUtil.showToast(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                    }
                    return true;
                default:
                    return false;
            }
        }
    });

    private MenuAdapter menuAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<StockHolder> stockAdapter;
    private SearchData searchData;
    private ListView listView;

    private DratetoEditText searchEditText;
    /**
     * Read from the ListCount setting, 200 by default; it is used only as the threshold in
     * computeOffset.
     */
    private int pageSize;
    private int offset = 0;
    /**
     * 1-based page number sent with each request; the up and down buttons move it, and resetPaging
     * sets it back to 1 for a new keyword.
     */
    private int page = 1;
    /**
     * Number of pages for the current result, rounded up from totalCount; it stays 0 until
     * updatePageControls runs.
     */
    private int pageCount = 0;
    private int totalCount;
    private RelativeLayout noResultLayout;
    /**
     * Trimmed query captured when search is pressed. It stays set after the box is cleared, so the
     * paging buttons repeat the same query.
     */
    private String keyword;
    private LinearLayout pageLayout;
    private TextView pageText;
    private DratetoButton upButton,downButton;
    private String lastKeyword;
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    private View rootView;
    /**
     * Side length of the speech button before DisplayUtil scaling.
     */
    private static int speakButtonSize = 36;


    /**
     * Subclass hooks: the two build methods lay out the screen for layer 2 and layer 1 and set
     * titleView, and the remaining hooks style each menu row created in MenuAdapter.getView.
     */
    abstract protected void buildSearchLayout(LayoutInflater inflater, ViewGroup container);
    abstract protected void buildMenuLayout(LayoutInflater inflater, ViewGroup container);
    abstract protected int getArrowVisibility();
    abstract protected AbsListView.LayoutParams getItemLayoutParams();
    abstract protected int getItemLayoutRes();
    abstract protected int getItemBackgroundColor(int position);
    abstract protected int getItemTextColor();
    abstract protected void bindItemView(View convertView, int position);

    /**
     * Serves functionNames to the menu list and reuses row views through a MenuItemHolder stored
     * as the view tag.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null array, for example before the categories load, yields an empty list rather
            // than an exception.
            return functionNames == null ? 0 : functionNames.length;
        }

        @Override
        public Object getItem(int position) {
            return functionNames == null ? 0 : functionNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            MenuItemHolder itemHolder;
            // A row is inflated only when there is no recycled view. Styling that does not depend
            // on position (text colour, arrow size and arrow visibility) is applied once here.
            if(convertView == null){
                itemHolder = new MenuItemHolder();
                int itemLayoutRes = getItemLayoutRes();
                itemView = activity.getLayoutInflater().inflate(itemLayoutRes, parent, false);

                itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DisplayUtil.scaleSize(activity, 48)));

                itemHolder.titleView = (TextView) itemView.findViewById(R.id.item);
                itemHolder.titleView.setTextColor(getItemTextColor());
                itemHolder.arrowView = (ImageView) itemView.findViewById(R.id.arrow);
                itemHolder.arrowView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 16);
                itemHolder.arrowView.getLayoutParams().width = DisplayUtil.scaleSize(activity, 16);
                itemHolder.arrowView.setVisibility(getArrowVisibility());
                itemView.setTag(itemHolder);
            }else{
                itemHolder = (MenuItemHolder) convertView.getTag();
            }

            // The label is cleared before fitting, so a recycled row does not briefly keep its
            // previous text. The fit width is the screen width minus 10 scaled units.
            itemHolder.titleView.setText("");
            DisplayUtil.fitText(itemHolder.titleView, (String)getItem(position), (int)(DisplayUtil.getScreenWidth(activity) - DisplayUtil.scaleSize(activity, 10)),
                    DisplayUtil.scaleSize(activity, getResources().getInteger(R.integer.list_font_size)));
            itemHolder.titleView.setBackgroundColor(getItemBackgroundColor(position));

            // The subclass hook runs after the base styling, so it can override the colours and
            // text set above.
            bindItemView(itemView, position);
            // The layout params come from the subclass on every bind, including for recycled rows.
            itemView.setLayoutParams(getItemLayoutParams());

            return itemView;
        }
    }

    private class MenuItemHolder {
        TextView  titleView;
        ImageView  arrowView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            currentLayer = 1;
            currentFunctionId = "US";
            currentFunctionName = languageProperties.getProperty("TYPE_QUOTE_US_TITLE");
        } else {
            currentLayer = savedInstanceState.getInt("currentLayer");
            currentFunctionId = savedInstanceState.getString("currentFunctionId");
            currentFunctionName = savedInstanceState.getString("currentFunctionName");

            functionIds = savedInstanceState.getStringArray("functionId");
            functionNames = savedInstanceState.getStringArray("functionName");
        }
        // Integer.valueOf throws NumberFormatException if the ListCount setting is not a number.
        pageSize = Integer.valueOf(appConfig.getProperty("ListCount", "200"));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressHelper.setBottomMenuEnable(true);
        layoutInflater = inflater;
        this.container = container;
        if (currentLayer == 1) {
            buildMenuLayout( inflater, container);
        } else {
            buildSearchLayout(inflater, container);
        }

        // titleView is cast right after the build method has run. It must be a TextView in
        // showMode 3 and a DratetoTextView otherwise.
        if (CommonInfo.showMode == 3) {
            ((TextView) titleView).setText(currentFunctionName);
        } else {
            ((DratetoTextView) titleView).setText(currentFunctionName);
        }

        rootView = inflater.inflate(R.layout.fragment_type_quote_layout, container, false);

        searchEditText = rootView.findViewById(R.id.search_edittext);
        searchEditText.getLayoutParams().height = DisplayUtil.scaleSize(activity, 36);
        searchEditText.setHint(languageProperties.getProperty("SEARCH_HINT" ,""));
        searchEditText.setText("");
        searchEditText.setSingleLine();
        searchEditText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryColor));
        NetworkManager networkManager = NetworkManager.peekInstance();
        String patchType;
        // A telecom type of 0 selects "INTERNET" and any other value selects "TELECOM"; the value
        // is passed to the speech availability check.
        if (networkManager.getTelecomType() == 0) {
            patchType = "INTERNET";
        } else {
            patchType = "TELECOM";
        }
        // With the speech button shown, the box uses a text size of 14 to leave room for the
        // button; without it, the size is 16.
        if (CommonUtility.isSpeechRecognizerAvailable(activity,patchType)) {
            ImageButton speakButton = rootView.findViewById(R.id.speak_now);
            speakButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
            speakButton.getLayoutParams().height = speakButton.getLayoutParams().width = DisplayUtil.scaleSize(activity,speakButtonSize);
            speakButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent speechRecognitionIntent =
                            new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    try {
                        // Request code 1 matches the check in onActivityResult. The box is cleared
                        // only when the recognizer activity starts.
                        startActivityForResult(speechRecognitionIntent, 1);
                        searchEditText.setText("");
                    } catch (ActivityNotFoundException exception) {
                        ToastUtil.showToast(activity, languageProperties.getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                    }
                }
            });
            speakButton.setVisibility(View.VISIBLE);
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity,14));
            searchEditText.setPrivateImeOptions("nm");
        } else {
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity,16));
        }

        LinearLayout searchLayout = rootView.findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);

        DratetoButton searchButton = rootView.findViewById(R.id.search_btn);
        searchButton.getLayoutParams().height = DisplayUtil.scaleSize(activity, 36);
        searchButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        searchButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
        // The search label is fitted to one fifth of the screen width.
        DisplayUtil.fitText(searchButton, languageProperties.getProperty("SEARCH",""), (int)(DisplayUtil.getScreenWidth(activity) /5),
                DisplayUtil.scaleSize(activity, 16));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are trimmed, so input made only of spaces counts as
                // empty and posts message 4. Otherwise the search restarts at page 1.
                StockDetailHelper.hideKeyboard(activity, view);

                keyword = searchEditText.getText().toString().trim();
                lastKeyword = keyword;
                if (keyword.length() > 0) {
                    resetPaging();
                    searchStocks();
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        });

        pageLayout = rootView.findViewById(R.id.btnPageLayout);
        upButton = pageLayout.findViewById(R.id.btnUp);
        upButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        upButton.setText(R.string.BtnPageUp);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the enabled states are refreshed before the request. For example,
                // going up from page 2 of 5 shows "1/5" and disables up.
                page--;
                refreshPageButtons();
                searchStocks();
            }
        });

        downButton = (DratetoButton) pageLayout.findViewById(R.id.btnDown);
        downButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        downButton.setText(R.string.BtnPageDown);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going down from page 4 of 5 shows "5/5" and disables down.
                page++;
                refreshPageButtons();
                searchStocks();
            }
        });

        pageText = pageLayout.findViewById(R.id.upTxt);
        // The placeholder stays until the first result that spans more than one page.
        DisplayUtil.setFitText(pageText, "--/--", DisplayUtil.getScreenWidth(activity) / 5, DisplayUtil.scaleSize(activity, 16),
                SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));


        noResultLayout = rootView.findViewById(R.id.no_match_result);
        noResultLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.primaryColor));
        noResultLayout.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.Recyclerview);
        // Search results are laid out in two columns.
        RecyclerView.LayoutManager mgr = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(mgr);

        listView = rootView.findViewById(R.id.listview);
        // The position indexes functionIds and functionNames, and at layer 1 also aaCat.L1; these
        // line up because the arrays are built from L1 in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentLayer == 1) {
                    ArrayList<AACat.Cat> subCat = aaCat.L1.get(position).L2;
                    // A top-level entry without subcategories opens the finance list at once, with
                    // tree "11" and the tapped entry's id and name.
                    if (subCat == null) {
                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("FunctionType", "EventManager");

                        Bundle config = new Bundle();
                        config.putString("treeID", "11");
                        config.putString("MarketType", functionIds[position]);
                        config.putString("FunctionName", functionNames[position]);

                        // The menu passed on holds only leaf L1 entries. For example, with four L1
                        // entries where the second has subcategories, the menu gets three entries.
                        ArrayList<String> menuListItems = new ArrayList<>(), menuListItemsID = new ArrayList<>();
                        for (int itemIndex = 0, itemCount = aaCat.L1.size(); itemIndex < itemCount; itemIndex++) {
                            if (aaCat.L1.get(itemIndex).L2 == null) {
                                menuListItems.add(aaCat.L1.get(itemIndex).name);
                                menuListItemsID.add(aaCat.L1.get(itemIndex).id);
                            }
                        }
                        String[] menuListItemsArr = menuListItems.toArray(new String[menuListItems.size()]);
                        String[] menuListItemsIDArr = menuListItemsID.toArray(new String[menuListItemsID.size()]);

                        config.putStringArray("marketMenuCodes", menuListItemsIDArr);
                        config.putStringArray("marketMenuNames", menuListItemsArr);
                        config.putBoolean("isUSQuote", true);

                        eventBundle.putString("FunctionEvent", "FinanceListManager");
                        eventBundle.putBundle("Config", config);

                        progressHelper.doFunctionEvent(eventBundle);
                    } else {
                        // Entering a category replaces the menu arrays with its L2 ids and names
                        // and makes the category name the title. Message 0 then rebuilds the
                        // search layout.
                        currentLayer = 2;

                        int L2Size = aaCat.L1.get(position).L2.size();
                        functionIds = new String[L2Size];
                        functionNames = new String[L2Size];
                        for (int i = 0; i < L2Size; i++) {
                            functionIds[i] = aaCat.L1.get(position).L2.get(i).id;
                            functionNames[i] = aaCat.L1.get(position).L2.get(i).name;
                        }

                        currentFunctionName = aaCat.L1.get(position).name;
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    // At layer 2 the whole current subcategory list is passed as the menu, along
                    // with the tapped entry.
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("FunctionType", "EventManager");

                    Bundle config = new Bundle();
                    config.putString("treeID", "11");
                    config.putString("MarketType", functionIds[position]);
                    config.putString("FunctionName", functionNames[position]);
                    config.putStringArray("marketMenuCodes", functionIds);
                    config.putStringArray("marketMenuNames", functionNames);
                    config.putBoolean("isUSQuote", true);

                    eventBundle.putString("FunctionEvent", "FinanceListManager");
                    eventBundle.putBundle("Config", config);

                    progressHelper.doFunctionEvent(eventBundle);
                }
            }
        });

        // On success the tree is stored, and the arrays are rebuilt from L1 only at layer 1, so
        // restored layer-2 arrays are kept. A new MenuAdapter is attached in both cases.
        MarketCategoryUtil.getInstance().loadCategory(activity, "US", new MarketCategoryUtil.CategoryCallback() {
            @Override
            public void onLoaded(AACat catResult) {
                if (catResult != null) {
                    aaCat = catResult;
                    if (currentLayer == 1) {
                        int L1Size = aaCat.L1.size();
                        functionIds = new String[L1Size];
                        functionNames = new String[L1Size];
                        for (int i = 0; i < L1Size; i++) {
                            functionIds[i] = aaCat.L1.get(i).id;
                            functionNames[i] = aaCat.L1.get(i).name;
                        }
                    }

                    setMenuAdapter();
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        return rootView;
    }

    /**
     * Shows the paging row with a "page/pageCount" label; for example, page 3 of 450 results reads
     * "3/5". It then refreshes the button states.
     */
    private void updatePageControls() {
        pageLayout.setVisibility(View.VISIBLE);
        String current = Integer.toString(page);
        if (totalCount > 100) {
            // The page count rounds up. For example, 450 results at 100 rows per request give
            // 5 pages.
            pageCount = (int) Math.ceil(1.0 * totalCount / 100);
        } else {
            pageCount = 0;
            hidePageControls();
        }
        String all = Integer.toString(pageCount);
        StringBuffer pageStr = new StringBuffer();
        pageStr.append(current).append("/").append(all);
        DisplayUtil.fitText(pageText, pageStr.toString(), (int)(DisplayUtil.getScreenWidth(activity) /5),DisplayUtil.scaleSize(activity, 16));
        refreshPageButtons();
    }

    /**
     * When totalCount exceeds pageSize, offset is (page - 1) * 100, so page 3 gives 200; otherwise
     * it is 0. The request itself passes page and a row count of 100.
     */
    private int computeOffset() {
        if (totalCount > pageSize) {
            offset = (page - 1) * 100;
        } else {
            offset = 0;
        }
        return offset;
    }

    private void hidePageControls() {
        pageLayout.setVisibility(View.GONE);
    }

    private void setMenuAdapter() {
        // A new adapter is created so that the list reads the freshly built functionNames.
        menuAdapter = new MenuAdapter();
        listView.setAdapter(menuAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentLayer", currentLayer);
        outState.putString("currentFunctionId", currentFunctionId);
        outState.putString("currentFunctionName", currentFunctionName);

        outState.putStringArray("functionId", functionIds);
        outState.putStringArray("functionName", functionNames);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void resetPaging() {
        // Called only for a new keyword, before searchStocks, so that the request starts at page
        // 1.
        offset = 0;
        page = 1;
    }

    private void refreshPageButtons() {
        // Both buttons are enabled first and then disabled at the edges; on page 1 of 1 both end
        // up disabled.
        upButton.setEnabled(true);
        downButton.setEnabled(true);
        StringBuffer pageStr = new StringBuffer();
        pageStr.append(Integer.toString(page)).append("/").append(Integer.toString(pageCount));
        DisplayUtil.fitText(pageText, pageStr.toString(), (int)(DisplayUtil.getScreenWidth(activity) /5),DisplayUtil.scaleSize(activity, 16));
        if (page == 1) {
            upButton.setEnabled(false);
        }
        if (page == pageCount) {
            downButton.setEnabled(false);
        }
    }

    private void searchStocks() {
        // Nothing happens while keyword is null, that is, before search has been pressed. An empty
        // keyword posts message 4.
        if (keyword != null) {
            if (keyword.length() > 0) {

                if(searchData == null) {
                    searchData = new SearchData();
                }
                // The previous rows are cleared and the grid is notified, so old results disappear
                // while the request runs.
                if(searchData.stk != null){
                    searchData.stk.clear();
                }
                if (stockAdapter != null) {
                    stockAdapter.notifyDataSetChanged();
                }
                searchEditText.setText("");

                offset = computeOffset();
                // Requests market types "11,12,13" for the current page, with 100 rows per page.
                String encodeUrl = RDXTelegram.buildSerialToStockUrl(CommonInfo.prodID, keyword, "", "11,12,13", page, 100);
                RDXTelegram.sendGetRequest(encodeUrl, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        // Only a zero status with a zero error code and non-null text is parsed.
                        // Any other status shows a toast built from the response.
                        if (response.status == 0 && response.errorCode == 0) {
                            if(response.text != null){
                                if(searchData == null) {
                                    searchData = new SearchData();
                                }
                                // The parsed result replaces searchData, and handler message 2
                                // shows it. A null parse shows the response message and closes the
                                // progress dialog.
                                searchData = RDXParser.parseSearchData(response.text);
                                if(searchData != null){
                                    handler.sendEmptyMessage(2);
                                }else{
                                    ToastUtil.showToast(activity, response.message);
                                    progressHelper.dismissProgressDialog();
                                }
                            }
                        }else{
                            ToastUtil.showToast(activity, StockDetailHelper.formatNoticeTitle(response));
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showToast(activity, "AAsn2stk : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
                    }
                });
            } else {
                handler.sendEmptyMessage(4);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the speech request started by the speak button. The candidate list
        // goes to message 5, and a null list there leads to the error toast.
        if (requestCode == 1) {
            if (resultCode == this.activity.RESULT_OK && data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = results;
                handler.sendMessage(msg);
            } else {
                ToastUtil.showToast(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at layer 2, once the categories have loaded, returns to the top level; in any other
        // case the fragment is popped from the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from layer 2 restores the US top-level menu and rebuilds it through message 1,
            // once the categories have loaded. The back key is consumed on both layers.
            if (currentLayer == 2 && aaCat != null) {
                currentLayer = 1;
                currentFunctionId = "US";
                currentFunctionName = languageProperties.getProperty("TYPE_QUOTE_US_TITLE");

                int L1Size = aaCat.L1.size();
                functionIds = new String[L1Size];
                functionNames = new String[L1Size];
                for (int i = 0; i < L1Size; i++) {
                    functionIds[i] = aaCat.L1.get(i).id;
                    functionNames[i] = aaCat.L1.get(i).name;
                }

                handler.sendEmptyMessage(1);
            } else {
                getFragmentManager().popBackStack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds each search result to a grid cell.
     */
    private class StockAdapter extends RecyclerView.Adapter<StockHolder>{

        @Override
        public void onBindViewHolder(StockHolder holder, int position) {
            // Results with market type "11", "12" or "13" show their code, and all others,
            // including a null market type, show their name.
            if(searchData.stk.get(position).marketType == null){
                holder.textView.setText(searchData.stk.get(position).name);
            }else{
                if (searchData.stk.get(position).marketType.equals("11")
                        || searchData.stk.get(position).marketType.equals("12")
                        || searchData.stk.get(position).marketType.equals("13")){
                    holder.textView.setText(searchData.stk.get(position).code);
                }else {
                    holder.textView.setText(searchData.stk.get(position).name);
                }
            }

            // The position is kept on the holder so that onClick can find the tapped result.
            holder.position = position;
        }

        @Override
        public StockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_menu_common_v2, parent, false);
            return new StockHolder(view);
        }


        @Override
        public int getItemCount() {
            // The item count follows the parsed count field, bounded by the size of stk.
            return searchData == null ? 0 : Math.min(searchData.count, searchData.stk.size());
        }
    }

    /**
     * Each holder sets itself as its item view's tag, so onClick gets the holder back from the
     * clicked view.
     */
    private class StockHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        int position;
        DratetoTextView textView;
        public StockHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.LTGRAY);
            textView.setGravity(Gravity.CENTER);

            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.height = DisplayUtil.scaleSize(activity, 36);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setTextSize(DisplayUtil.scaleSize(activity, getResources().getInteger(R.integer.list_font_size)));

            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens StockDetail with the whole current result list and the tapped index, not only
            // the tapped item.
            StockHolder holder = (StockHolder)v.getTag();
            int position = holder.position;

            Bundle eventBundle = new Bundle();
            eventBundle.putString("FunctionType", "EventManager");
            eventBundle.putString("FunctionEvent", "StockDetail");

            Bundle config = new Bundle();
            config.putParcelableArrayList("ItemSet", searchData.stk);
            config.putInt("ItemPosition", position);

            eventBundle.putBundle("Config", config);
            progressHelper.doFunctionEvent(eventBundle);
        }
    }
}
