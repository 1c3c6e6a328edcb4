/*
 * Serves as a base fragment for a quote screen. It has a search box with optional speech input and
 * a menu of first-level market categories that loads asynchronously for "HK". Subclasses supply
 * the title view and the row styling through the abstract hooks. View updates go through
 * uiHandler: 2 shows a SearchData page in a two-column grid, 3 shows a timeout note, 4 prompts for
 * input and 5 fills the box with recognized speech. The paging fields are shared by the page
 * buttons, showPaging, updatePageButtons and runSearch.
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
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.function.util.StockDetailHelper;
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

public abstract class TypeQuoteFragment2 extends BaseFragment2
{
    protected View titleView;
    private View rootView;
    private DratetoEditText searchEdit;
    private RelativeLayout noMatchLayout;
    /**
     * Height in dp shared by the search box, the speak button and the search button.
     */
    private static int searchBarHeight = 36;

    private ListView listView;
    private MarketMenuAdapter marketMenuAdapter;

    /**
     * pageCount stays 0 until showPaging computes it. currentPage is 1-based, and offset is the
     * zero-based index of the first row of currentPage.
     */
    private int pageCount = 0;
    /**
     * Set in onCreate from the ListCount config, which defaults to 200.
     */
    private int pageSize;
    private int totalCount;
    private int currentPage = 1;
    private int offset = 0;

    /**
     * The trimmed text captured by the last search click. runSearch reads it after the box has
     * been cleared.
     */
    private String keyword;
    private String lastKeyword;

    private TextView pageLabel;
    private DratetoButton pageUpButton;
    private DratetoButton pageDownButton;
    private LinearLayout pageLayout;

    /**
     * The page shown in the grid. Message 2 replaces it, and runSearch empties its stk list and
     * count.
     */
    private SearchData searchData;
    private RecyclerView.Adapter<StockViewHolder> stockListAdapter;
    private RecyclerView recyclerView;

    // 子類別
    protected AACat category;
    /**
     * marketTypes and functionNames run in parallel: index i holds the id and name of category.L1
     * entry i. Both stay null until the category loads, so the menu starts with no rows.
     */
    private String[] marketTypes;
    private String[] functionNames;

    /**
     * The Handler is built with the looper of the thread that constructs the fragment. The
     * callback returns true for codes 2, 3, 4 and 5 and false for any other code.
     */
    protected Handler uiHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            boolean handled = false;

            switch(msg.what)
            {
                case 2 :
                    SearchData data = (SearchData) msg.obj;

                    listView.setVisibility(View.GONE);

                    // A result whose total is 0 shows only the no-match panel. A null result takes
                    // the else branch, where totalCount becomes 0 and the adapter reports no rows.
                    if( data != null && data.total == 0 )
                    {
                        noMatchLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    else
                    {
                        noMatchLayout.setVisibility(View.GONE);
                        searchData = data;
                        // total drives paging while count drives the rows. For example, a total of
                        // 450 with a pageSize of 200 shows the page bar, and the grid shows only
                        // the count rows of the current page.
                        totalCount = data == null ? 0 : data.total;

                        // 如果總筆數 > pageSize 就顯示頁面按鈕
                        if ( totalCount > pageSize )
                            showPaging();
                        else
                            hidePaging();

                        // A new adapter for each result rebinds the grid from the first cell
                        // instead of reusing old positions.
                        recyclerView.setVisibility(View.VISIBLE);
                        stockListAdapter = new StockListAdapter();
                        recyclerView.setAdapter(stockListAdapter);
                    }

                    // Runs for both the no-match and the result branch, so the progress dialog
                    // closes either way.
                    progressHelper.dismissProgressDialog();

                    handled = true;
                    break;

                case 4 :
                    Toast.makeText(activity, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO"), Toast.LENGTH_SHORT).show();
                    progressHelper.dismissProgressDialog();
                    handled = true;
                    break;

                case 3 :

                    // The timeout text is fitted to the full screen width at 16 dp in white. This
                    // case only shows the panel; the grid and the menu keep their visibility.
                    DisplayUtil.setFitText((TextView) noMatchLayout.findViewById(ViewIds.no_match_text), languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"),
                                    DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, 16), Color.WHITE);
                    noMatchLayout.setVisibility(View.VISIBLE);
                    handled = true;
                    break;

                case 5 :
                    if(null != msg.obj)
                    {
                        // Only the first recognition result is used, and all whitespace is
                        // removed, so "0 0 7 0 0" becomes "00700".
                        ArrayList<String> arr = (ArrayList<String>) msg.obj;
                        String speechtoText = arr.get(0).replaceAll("\\s+","");
                        searchEdit.setText(speechtoText);
                    }
                    else
                    {
                        ToastUtil.showMessage(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                    }
                    handled = true;
                    break;
            }

            return handled;
        }
    });

    /**
     * Grid cell for one stock name. The holder is stored as the item view's tag so that the click
     * handler can read the position bound last.
     */
    private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Written by onBindViewHolder each time the cell is reused.
         */
        int position;
        DratetoTextView nameText;

        public StockViewHolder(View itemView)
        {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.item);
            nameText.setTextColor(Color.BLACK);
            nameText.setBackgroundColor(Color.LTGRAY);
            nameText.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

            // The inflated layout params are changed in place: the height becomes 36 dp and the
            // width fills the grid cell.
            ViewGroup.LayoutParams params = nameText.getLayoutParams();
            params.height = DisplayUtil.dpToPx(activity, 36);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // The integer resource is converted with dpToPx and then passed to the single-argument
            // setTextSize.
            nameText.setTextSize(
                    DisplayUtil.dpToPx(
                            activity, getResources().getInteger(DimenIds.list_font_size)));

            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The tag is this same holder, so position is the one from the latest bind.
            StockViewHolder holder = (StockViewHolder)view.getTag();

            int position = holder.position;

            // 呼叫 StockDetail

            Bundle stockDetailEvent = new Bundle();
            stockDetailEvent.putString("FunctionType", "EventManager");
            stockDetailEvent.putString("FunctionEvent", "StockDetail");

            // The detail event receives the whole current page's stk list together with the tapped
            // index, not just a single stock.
            Bundle config = new Bundle();
            config.putParcelableArrayList("ItemSet", searchData.stk);
            config.putInt("ItemPosition", position);
            stockDetailEvent.putBundle("Config", config);

            progressHelper.doFunctionEvent(stockDetailEvent);
        }
    }

    private class StockListAdapter extends RecyclerView.Adapter<StockViewHolder>
    {
        @Override
        public void onBindViewHolder(StockViewHolder holder, int position)
        {
            // Reads the name at the same index as the grid position, so stk must hold at least
            // count entries.
            holder.nameText.setText(searchData.stk.get(position).name);
            holder.position = position;
        }

        @Override
        public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = activity.getLayoutInflater().inflate(LayoutRes.item_menu_common_v2, parent, false);
            StockViewHolder holder = new StockViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount()
        {
            // Returns count, the rows on this page, and never total, which only drives paging.
            return searchData == null ? 0 : searchData.count;
        }
    }

    /**
     * Shows the page bar and computes pageCount by rounding up: a totalCount of 450 with a
     * pageSize of 200 gives ceil(2.25) = 3 and the label "1/3".
     */
    private void showPaging()
    {
        pageLayout.setVisibility(View.VISIBLE);

        String pageStr = Integer.toString(currentPage);

        // The division is done in double because integer division would round 450/200 down to 2
        // before the ceiling. A pageSize of 0 is also excluded here.
        if ( pageSize != 0 && totalCount > pageSize )
            pageCount = (int) Math.ceil( totalCount / (double)pageSize );
        else {
            pageCount = 0;
            hidePaging();
        }
        String pageCountStr = Integer.toString(pageCount);

        StringBuffer sb = new StringBuffer();
        sb.append(pageStr).append("/").append(pageCountStr);

        // The label is fitted to one fifth of the screen width at 16 dp.
        DisplayUtil.fitText(pageLabel, sb.toString(), (int) (DisplayUtil.getScreenWidth(activity) / 5.0F), DisplayUtil.dpToPx(activity, 16));

        // Writes the same label again and sets the enabled state of both page buttons.
        updatePageButtons();
    }

    /**
     * Page 3 with a pageSize of 200 gives 400. A single page always gives 0, and the result is
     * also stored in offset.
     */
    private int computeOffset()
    {
        if ( totalCount > pageSize )
            offset = (currentPage - 1) * pageSize;
        else
            offset = 0;
        return offset;
    }

    private void hidePaging()
    {
        pageLayout.setVisibility(View.GONE);
    }

    /**
     * A new search starts at page 1 and row 0, whatever page the previous search was showing.
     */
    private void resetPaging()
    {
        offset = 0;
        currentPage = 1;
    }

    /**
     * Both buttons are enabled first, so each call starts from the same state before the end-page
     * checks run.
     */
    private void updatePageButtons()
    {
        pageUpButton.setEnabled(true);
        pageDownButton.setEnabled(true);
        StringBuffer sb = new StringBuffer();
        sb.append(Integer.toString(currentPage)).append("/").append( Integer.toString(pageCount) );
        DisplayUtil.fitText(pageLabel, sb.toString(), (int)(DisplayUtil.getScreenWidth(activity) / 5.0F), DisplayUtil.dpToPx(activity, 16));
        // Up is disabled on page 1 and Down on page pageCount, so a single page disables both.
        // When pageCount is 0, currentPage never equals it and Down stays enabled.
        if ( currentPage == 1 )
            pageUpButton.setEnabled(false);
        if ( currentPage == pageCount )
            pageDownButton.setEnabled(false);
    }

    /**
     * For a non-empty keyword, clears the shown results and the search box, then recomputes offset
     * for currentPage. An empty keyword gets the message 4 prompt, and a null keyword does
     * nothing.
     */
    private void runSearch()
    {
        if ( keyword != null )
        {
            if(keyword.length()>0)
            {
                if(searchData == null)
                    searchData = new SearchData();

                // Clearing stk and count and then notifying the adapter empties the grid, so the
                // old page's names stay off screen.
                if(searchData.stk != null)
                {
                    searchData.stk.clear();
                    searchData.count = 0;
                    if(stockListAdapter != null)
                        stockListAdapter.notifyDataSetChanged();
                }

                // The box is cleared only after the search click has stored the text in keyword,
                // so the page buttons still search the same keyword.
                searchEdit.setText("");
                offset = computeOffset();
            }   // 有輸入關鍵字的執行代碼
            else    // 沒有輸入關鍵字的執行代碼
                uiHandler.sendEmptyMessage(4);
        }   // if (keyword != null)
    }

    /**
     * Request code 1 is the recognizer launched by the speak button. Its result list, which may be
     * null, goes to message 5, and case 5 shows the error toast for a null list. A cancelled
     * result or missing data shows the toast here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK && null != data)
            {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            }
            else
            {
                ToastUtil.showMessage(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A ListCount value that is not numeric makes Integer.valueOf throw a
        // NumberFormatException.
        pageSize = Integer.valueOf(appConfig.getProperty("ListCount", "200"));
    }

    @Override
    public View onCreateView(
            LayoutInflater pInflater,
            ViewGroup pContainer,
            Bundle pSavedInstanceState)
    {
        //最下方的狀況一樣功能標籤要開啟
        progressHelper.setBottomMenuEnable(true);

        // inflateBody must set titleView before the casts below. In showMode 3 it is cast to
        // TextView, otherwise to DratetoTextView, so the subclass must supply a matching type.
        inflateBody(pInflater, pContainer);
        if(CommonInfo.showMode == 3)
            ((TextView)titleView).setText(languageProperties.getProperty("TYPE_QUOTE_HK_TITLE"));
        else
            ((DratetoTextView)titleView).setText(languageProperties.getProperty("TYPE_QUOTE_HK_TITLE"));

        // The method returns rootView, a layout inflated separately from what inflateBody creates.
        rootView = pInflater.inflate(LayoutRes.fragment_type_quote_layout, pContainer, false);

        searchEdit = rootView.findViewById(ViewIds.search_edittext);
        searchEdit.getLayoutParams().height = DisplayUtil.dpToPx(activity, searchBarHeight);
        searchEdit.setHint(languageProperties.getProperty("SEARCH_HINT", ""));
        searchEdit.setText("");
        searchEdit.setSingleLine();
        searchEdit.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.themeColor));

        // Telecom type 0 maps to "INTERNET" and any other type to "TELECOM". That string, together
        // with the activity, decides whether speech input is offered.
        NetworkManager conn = NetworkManager.peekInstance();
        int telecom = conn.getTelecomType();

        String TelecomStr = (telecom == 0) ? "INTERNET" : "TELECOM";
        boolean isSpeechRecognizerAvailable = CommonUtility.isSpeechRecognizerAvailable(activity, TelecomStr);
        // With speech available, a square 36 dp speak button appears and the box text drops to 14
        // dp. Without it, the box text stays at 16 dp.
        if(isSpeechRecognizerAvailable)
        {
            ImageButton speakButton = rootView.findViewById(ViewIds.speak_now);
            speakButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));

            ViewGroup.LayoutParams params = speakButton.getLayoutParams();
            params.height = DisplayUtil.dpToPx(activity, searchBarHeight);
            params.width = DisplayUtil.dpToPx(activity, searchBarHeight);

            speakButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    try
                    {
                        // Request code 1 must match the check in onActivityResult. The box is
                        // cleared only when the launch succeeds, and a missing recognizer activity
                        // shows a toast instead.
                        startActivityForResult(intent, 1);
                        searchEdit.setText("");
                    }
                    catch (ActivityNotFoundException a)
                    {
                        ToastUtil.showMessage(activity, languageProperties.getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                    }
                }
            });

            speakButton.setVisibility(View.VISIBLE);
            searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            searchEdit.setPrivateImeOptions("nm");
        }
        else
            searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        LinearLayout searchLayout = rootView.findViewById(ViewIds.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);

        DratetoButton searchButton = rootView.findViewById(ViewIds.search_btn);
        searchButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, searchBarHeight);
        searchButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        searchButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
        DisplayUtil.fitText(searchButton, languageProperties.getProperty("SEARCH", ""), (int)(DisplayUtil.getScreenWidth(activity) / 5.0F), DisplayUtil.dpToPx(activity, 16));

        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the keyboard and stores the trimmed text. Only a non-empty keyword resets
                // to page 1 before runSearch, and blank input shows the message 4 prompt.
                StockDetailHelper.hideKeyboard(activity, v);

                // 取得輸入內容，進行搜尋
                keyword = searchEdit.getText().toString().trim();
                lastKeyword = keyword;

                if(keyword.length() > 0)
                {
                    resetPaging();
                    runSearch();
                }   // 有輸入關鍵字的執行代碼
                else    // 沒有輸入關鍵字的執行代碼
                    uiHandler.sendEmptyMessage(4);
            }
        });

        pageLayout = rootView.findViewById(ViewIds.btnPageLayout);
        pageUpButton = pageLayout.findViewById(ViewIds.btnUp);
        pageUpButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        pageUpButton.setText(StringResourceIds.BtnPageUp);
        // currentPage changes before updatePageButtons and runSearch, so the label, the buttons
        // and the offset all use the new page. The page's bounds depend on the enabled state set
        // by updatePageButtons.
        pageUpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentPage--;
                updatePageButtons();
                runSearch();
            }
        });

        pageDownButton = pageLayout.findViewById(ViewIds.btnDown);
        pageDownButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
        pageDownButton.setText(StringResourceIds.BtnPageDown);
        pageDownButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentPage++;
                updatePageButtons();
                runSearch();
            }
        });

        pageLabel = pageLayout.findViewById(ViewIds.upTxt);

        // Placeholder label until showPaging writes the real current and total page numbers.
        DisplayUtil.setFitText(pageLabel, "--/--", DisplayUtil.getScreenWidth(activity) / 5, DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));

        noMatchLayout = rootView.findViewById(ViewIds.no_match_result);
        noMatchLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.themeColor));
        noMatchLayout.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(ViewIds.Recyclerview);
        // Search results are laid out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

        // The market menu list. Message 2 hides it when a search result arrives.
        listView = rootView.findViewById(ViewIds.listview);
        // Starts with no rows because functionNames is null until the category loads.
        marketMenuAdapter = new MarketMenuAdapter();
        listView.setAdapter(marketMenuAdapter);

        // Opens FinanceListManager for the tapped entry with tree "09", its id and name, and
        // isUSQuote set to true. The tap position indexes marketTypes, which covers every L1
        // entry, including those that have an L2 level.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pId)
            {
                Bundle eventManagerBundle = new Bundle();
                eventManagerBundle.putString("FunctionType", "EventManager");
                Bundle financeParamBundle = new Bundle();
                financeParamBundle.putString("treeID", "09");
                financeParamBundle.putString("MarketType", marketTypes[pPosition]);
                financeParamBundle.putString("FunctionName", functionNames[pPosition]);
                financeParamBundle.putStringArray("marketMenuCodes", getFirstLevelCodes(category));
                financeParamBundle.putStringArray("marketMenuNames", getFirstLevelNames(category));
                financeParamBundle.putBoolean("isUSQuote", true );
                eventManagerBundle.putString("FunctionEvent", "FinanceListManager");
                eventManagerBundle.putBundle("Config", financeParamBundle);
                progressHelper.doFunctionEvent(eventManagerBundle);
            }

            // Keeps, in order, the ids of L1 entries whose L2 is null. With L1 = [A without L2, B
            // with L2, C without L2], it returns [A.id, C.id].
            private String[] getFirstLevelCodes(AACat category)
            {
                ArrayList<String> code = new ArrayList<>();
                int size = category.L1.size();

                for(int i = 0; i < size; i++)
                {
                    if(category.L1.get(i).L2 != null)
                        continue;

                    code.add(category.L1.get(i).id);
                }

                return code.toArray(new String[code.size()]);
            }

            // Uses the same filter as getFirstLevelCodes, so the names line up index by index with
            // the codes.
            private String[] getFirstLevelNames(AACat category)
            {
                ArrayList<String> name = new ArrayList<>();
                int size = category.L1.size();

                for(int i = 0; i < size; i++)
                {
                    if(category.L1.get(i).L2 != null)
                        continue;

                    name.add(category.L1.get(i).name);
                }

                return name.toArray(new String[name.size()]);
            }
        });

        // When the category arrives, the parallel arrays are filled from every L1 entry and a new
        // adapter makes the menu show them. A null category or an error leaves the menu empty.
        MarketCategoryUtil.getInstance().loadCategory(activity, "HK",
                new MarketCategoryUtil.CategoryCallback()
                {
                   @Override
                   public void onLoaded (AACat AACat)
                   {
                       if(null != AACat)
                       {
                           category = AACat;
                           int size = AACat.L1.size();

                           marketTypes = new String[size];
                           functionNames = new String[size];
                           for(int i = 0; i < size; i++)
                           {
                               marketTypes[i] = category.L1.get(i).id;
                               functionNames[i] = category.L1.get(i).name;
                           }

                           // Setting a new adapter makes the list read getCount again with the
                           // filled arrays.
                           marketMenuAdapter = new MarketMenuAdapter();
                           listView.setAdapter(marketMenuAdapter);
                       }
                   }

                   @Override
                   public void onError (String msg)
                   {
                   }
                });

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Menu rows come from functionNames, and the layout, colours, arrow and extra binding come
     * from the subclass hooks.
     */
    private class MarketMenuAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return functionNames != null ? functionNames.length : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return functionNames[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A row is inflated only when no recycled view is given. The holder kept in the tag
            // saves the label and arrow lookups for reused rows.
            ItemViewHolder holder = null;
            if(null == convertView)
            {
                holder = new ItemViewHolder();
                int layoutId = getItemLayoutId();

                convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);

                // This 48 dp height applies only until the end of this call, where
                // createItemLayoutParams replaces the params on every bind.
                convertView.setLayoutParams(
                        new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                                DisplayUtil.dpToPx(activity, 48)));

                holder.label = (TextView)convertView.findViewById(ViewIds.item);
                holder.label.setTextColor(getItemTextColor());

                holder.arrow = (ImageView) convertView.findViewById(ViewIds.arrow);
                holder.arrow.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
                holder.arrow.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                holder.arrow.setVisibility(getArrowVisibility());

                convertView.setTag(holder);
            }
            else
                holder = (ItemViewHolder)convertView.getTag();
            // The label is cleared and then fitted to half the screen width minus 10 dp. Text,
            // background and bindItemView run on every call because a recycled row may still show
            // another position.
            holder.label.setText("");
            DisplayUtil.fitText(
                    holder.label,
                    (String)getItem(position),
                    (int)(DisplayUtil.getScreenWidth(activity) / 2F - DisplayUtil.dpToPx(activity, 10)),
                    DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
            holder.label.setBackgroundColor(getItemBackground(position));
            bindItemView(convertView, position);

            // The subclass's params replace the 48 dp params set when the row was created.
            convertView.setLayoutParams(createItemLayoutParams());
            return convertView;
        }
    }

    /**
     * Caches the row's label and arrow so that recycled rows skip findViewById.
     */
    private class ItemViewHolder
    {
        TextView label;
        ImageView arrow;
    }

    /**
     * Receives the same inflater and container as onCreateView and is called before rootView is
     * inflated.
     */
    protected abstract void inflateBody(LayoutInflater pInflater, ViewGroup pContainer);

    /**
     * getArrowVisibility, getItemLayoutId and getItemTextColor are called only when a row is first
     * inflated. getItemBackground, bindItemView and createItemLayoutParams run on every getView
     * call.
     */
    protected abstract int getArrowVisibility();

    protected abstract AbsListView.LayoutParams createItemLayoutParams();

    protected abstract int getItemLayoutId();

    protected abstract int getItemBackground(int position);

    protected abstract int getItemTextColor();

    /**
     * Called after the label text and background are set, so the subclass can change them per
     * position.
     */
    protected abstract void bindItemView(View convertView, int position);
}
