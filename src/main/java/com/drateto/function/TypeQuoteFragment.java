/*
 * Builds a quote screen with two parts: a two-level menu of market categories read from app
 * config, and a keyword search whose results fill a paged, two-column grid of stock names. Row
 * taps on the menu either open a level-2 menu or dispatch a FinanceListManager event. Grid taps
 * dispatch a StockDetail event through progressDialogHelper. UI changes are funnelled through one
 * Handler keyed by message numbers 0 to 5. The current level, function id, title and the parallel
 * id/name arrays are saved in onSaveInstanceState and restored in onCreate. Subclasses build each
 * level's view and style the menu rows through the abstract hooks.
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
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.function.util.StockDetailHelper;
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

public abstract class TypeQuoteFragment extends BaseFragment2
{
	/**
	 * Edge length, in dp, of the square speech-input button; it is converted to pixels when the
	 * button is laid out.
	 */
	private static int speakButtonSize = 36;

	/**
	 * Result offset for the requested page, set only by computeOffset and resetPaging.
	 */
	private int offset = 0;
	/**
	 * One-based page number; the up and down buttons change it by one before the offset is
	 * recomputed.
	 */
	private int currentPage = 1;
	/**
	 * Results per page, read from the ListCount config entry in onCreate, with 200 as the default;
	 * a non-numeric value makes Integer.valueOf throw.
	 */
	private int pageSize;
	private int totalCount;
	/**
	 * Number of result pages, or 0 when everything fits on one page; refreshPageButtons compares
	 * currentPage against it to disable the down button.
	 */
	private int pageCount = 0;

	/**
	 * Menu level: 1 shows categories, 2 shows the sub-list of one category. The row-click listener
	 * and the back key switch between the two.
	 */
	protected int layer = 1;
	protected View titleView;
	/**
	 * Prefix for the config lookups "<id>_Code" and "<id>_Name"; "CN" selects the level-1 menu.
	 */
	protected String currentFunctionId = "CN";
	protected String currentFunctionName = "";
	/**
	 * Parallel arrays indexed by list position: functionId[i] decides what a tap on row i does,
	 * and functionName[i] is its label. Both are replaced together whenever the level changes.
	 */
	protected String[] functionId;
	protected String[] functionName;

	private RelativeLayout noMatchLayout;
	private RecyclerView  recyclerView;
	private ListView      listView;
	private DratetoButton  upButton;
	private DratetoButton  downButton;
	private TextView      pageText;
	private LinearLayout  pageLayout;

	private DratetoEditText     searchEditText;
	private String             searchKeyword;
    
    private SearchData                               searchData;
    private String                                   lastKeyword;
    private RecyclerView.Adapter<StockViewHolder> recyclerAdapter;
    private FunctionListAdapter listAdapter;
    /**
     * Kept from onCreateView so that handler messages 0 and 1 can rebuild a level's view later,
     * outside the lifecycle call.
     */
    private LayoutInflater      layoutInflater;
    private ViewGroup           container;
    private View                rootView;

	/**
	 * Every branch returns true once it handles a message; unknown codes fall through and return
	 * false. Cases 0 and 1 use listAdapter, which only exists after onCreateView, so they must not
	 * be sent before the view is built.
	 */
	protected Handler handler = new Handler(new Handler.Callback()
	{
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // 進入第二層
                    createListView(layoutInflater, container);
                    // functionId and functionName were already swapped before message 0 was sent,
                    // so this refresh redraws the rows from the new level's arrays.
                    listAdapter.notifyDataSetChanged();
                    return true;
                case 1:
                    // 回到第一層
                    createCategoryView(layoutInflater, container);
                    listAdapter.notifyDataSetChanged();
                    return true;
                case 2:
                    // Message 2 carries the SearchData in obj. The category list is hidden either
                    // way, and the grid or the no-match panel takes its place.
                    SearchData tempSearch = (SearchData) msg.obj;
                    listView.setVisibility(View.GONE);
                    if(tempSearch!=null&&tempSearch.total ==0)
                    {
                        noMatchLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else 
                    {
                        noMatchLayout.setVisibility(View.GONE);
                        // The page count uses searchData.total. For example, a total of 450 with
                        // pageSize 200 shows the pager, while a total of 150 hides it.
                        totalCount = searchData.total;
                        if(totalCount> pageSize)
                        {
                            updatePaging();
                        } else 
                        {
                            hidePaging();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // A fresh adapter is set for each result, so the grid rebinds from
                        // searchData.stk starting at the first item.
                        recyclerAdapter = new StockResultAdapter();
                        recyclerView.setAdapter(recyclerAdapter);
                    }
                    // Both outcomes dismiss the progress dialog, so it closes whether or not
                    // anything matched.
                    progressDialogHelper.dismissProgressDialog();
                    return true;
                // A timeout reuses the no-match panel and writes the timeout text, fitted to the
                // screen width at 16dp in white.
                case 3:
	            	// 提示與伺服器交換資料逾時
					DisplayUtil.setFitText((TextView) noMatchLayout.findViewById(ViewIds.no_match_text),
							languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"),
							DisplayUtil.getScreenWidth(context), DisplayUtil.dpToPx(context, 16), Color.WHITE);
	            	noMatchLayout.setVisibility(View.VISIBLE);
	            	return true;
                case 4:
                    Toast.makeText(context, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO"), Toast.LENGTH_SHORT).show();
                    progressDialogHelper.dismissProgressDialog();
                    return true;
                case 5:
                    // Message 5 carries the speech recognizer's list of candidates. Only the first
                    // is used, with all whitespace removed, so "AB 12" becomes "AB12" in the
                    // search box.
                    ArrayList<String> result = (ArrayList<String>) msg.obj;
                    if(result != null)
                    {
                        searchEditText.setText(result.get(0).replaceAll("\\s+", ""));
                    }
                    else
                    {
                        ToastUtil.show(context, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
	});

	/**
	 * The pager is made visible first and then hidden again when pageSize is 0 or the results fit
	 * on one page. The label reads "currentPage/pageCount"; for example, 450 results with pageSize
	 * 200 give ceil(2.25) = 3 pages, so the label is "1/3".
	 */
	private void updatePaging()
	{
		pageLayout.setVisibility(View.VISIBLE);
		String currentPageStr = Integer.toString(currentPage);

		// The pageSize check keeps a zero page size out of the division, and pageCount stays 0 in
		// that case.
		if (pageSize != 0 && totalCount > pageSize)
			pageCount = (int) Math.ceil((double) totalCount / pageSize);
		else
		{
			pageCount = 0;
			hidePaging();
		}

		String pageCountStr = Integer.toString(pageCount);
		StringBuffer buffer = new StringBuffer().append(currentPageStr).append("/").append(pageCountStr);

		DisplayUtil.fitText(pageText, buffer.toString(), (int) (DisplayUtil.getScreenWidth(context) / 5), DisplayUtil.dpToPx(context, 16));

		// refreshPageButtons rewrites the same label and then sets which arrows are enabled for
		// the current page.
		refreshPageButtons();
	}

	/**
	 * Offset is 0 when all results fit on one page. Otherwise it is (currentPage - 1) * pageSize,
	 * e.g. page 3 with pageSize 200 gives 400.
	 */
	private int computeOffset()
	{
		if (totalCount > pageSize)
			offset = (currentPage - 1) * pageSize;
		else
			offset = 0;

		return offset;
	}

	private void hidePaging()
	{
		pageLayout.setVisibility(View.GONE);
	}

	private void resetPaging()
	{
		offset = 0;
		currentPage = 1;
	}

	protected abstract void createListView(LayoutInflater inflater, ViewGroup container);
	protected abstract void createCategoryView(LayoutInflater inflater, ViewGroup container);
	protected abstract int getArrowVisibility();
	protected abstract int getItemLayoutId();
	protected abstract AbsListView.LayoutParams getItemLayoutParams();
	protected abstract int getItemBackgroundColor(int position);
	protected abstract int getItemTextColor();
	protected abstract void bindItemView(View view, int position);

	/**
	 * Both buttons are enabled first, and then the ones at the bounds are disabled. This keeps
	 * currentPage between 1 and pageCount when paging through more than one page.
	 */
	private void refreshPageButtons()
	{
		upButton.setEnabled(true);
		downButton.setEnabled(true);

		StringBuffer buffer = new StringBuffer().append(Integer.toString(currentPage)).append("/").append(Integer.toString(pageCount));

		DisplayUtil.fitText(pageText, buffer.toString(), (int) (DisplayUtil.getScreenWidth(context) / 5),
				DisplayUtil.dpToPx(context, 16));

		// On page 1 the up button is disabled; with pageCount 3, page 3 disables the down button
		// and page 2 leaves both enabled.
		if (currentPage == 1)
			upButton.setEnabled(false);

		if (currentPage == pageCount)
			downButton.setEnabled(false);
	}

	/**
	 * 清除前次搜尋結果並計算分頁位移
	 */
	private void searchStocks()
	{
        // A null keyword does nothing; an empty keyword sends message 4, which shows the prompt
        // toast and dismisses the progress dialog.
        if(searchKeyword != null)
        {
            if(searchKeyword.length()>0)
            {
                // searchData is created lazily and its stock list is cleared. This empties the
                // previous results while reusing the same object that the grid adapter reads.
                if(searchData ==null)
                {
                    searchData = new SearchData();
                }
                
                if(searchData.stk != null)
                {
                    searchData.stk.clear();
                }
                
                searchEditText.setText("");
                String sourceType = CommonInfo.getMarketString();
                String tempSourceType = "";

                // The market string is checked for the "07" and "08" codes, and the matching ones
                // are collected comma-joined into tempSourceType.
                if (sourceType.indexOf("07") > -1)
                    tempSourceType += "07";

                if (sourceType.indexOf("08") > -1)
                    tempSourceType += ",08";

                // computeOffset reads the totalCount from the previous result. For example, moving
                // to page 3 of 450 results with pageSize 200 gives an offset of 400.
                offset = computeOffset();
            } else 
            {
                handler.sendEmptyMessage(4);
            }
        }
	}

	/**
	 * Request code 1 matches the startActivityForResult call made by the speech button. Any other
	 * request code is passed to the superclass only.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    // 取得語言辨識結果
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The recognizer result is posted as message 5 rather than written directly,
                    // so the edit box is updated from the handler like every other UI change.
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = result;
                    handler.sendMessage(message);
                }
                else
                {
                    ToastUtil.show(context, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                }
                break;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // A fresh start opens level 1 with the CN arrays from config. A recreated fragment
        // restores the level, id, title and arrays under the same keys that onSaveInstanceState
        // writes.
        if (savedInstanceState == null)
		{
			layer = 1;
			currentFunctionId = "CN";
			currentFunctionName = languageProperties.getProperty("TYPE_QUOTE_CN_TITLE");
			functionId = appConfig.getProperty(currentFunctionId + "_Code").split(",");
			functionName = appConfig.getProperty(currentFunctionId + "_Name").split(",");
		} 
		else 
		{
			layer = savedInstanceState.getInt("currentLayer");
			currentFunctionId = savedInstanceState.getString("currentFunctionId");
			currentFunctionName = savedInstanceState.getString("currentFunctionName");
			functionId = savedInstanceState.getStringArray("functionId");
			functionName = savedInstanceState.getStringArray("functionName");
		}
		
		// The page size is read on both paths, because it is not part of the saved state.
		pageSize = Integer.valueOf(appConfig.getProperty("ListCount", "200"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // The inflater and container are stored before the level view is built, because the
        // handler reuses them later when the level changes.
        progressDialogHelper.setBottomMenuEnable(true);
        layoutInflater = inflater;
        this.container = container; 
		// The subclass's createCategoryView or createListView runs before titleView is cast below,
		// so it must assign titleView.
		if (layer == 1)
			createCategoryView(inflater, container);
        else
            createListView(inflater, container);
		
		// In showMode 3 titleView is a plain TextView; in every other mode it must be a
		// DratetoTextView, or the cast fails.
		if (CommonInfo.showMode == 3)
		{
			TextView tvTitleText = (TextView) titleView;
			tvTitleText.setText(currentFunctionName);
		} else
		{
			DratetoTextView cpTitleText = (DratetoTextView) titleView;
			cpTitleText.setText(currentFunctionName);
		}

		// SearchLayout
		rootView = inflater.inflate(LayoutRes.fragment_type_quote_layout, container, false);
		searchEditText = (DratetoEditText) rootView.findViewById(ViewIds.search_edittext);
		searchEditText.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);
		searchEditText.setHint(languageProperties.getProperty("SEARCH_HINT", ""));
		searchEditText.setText("");
		searchEditText.setSingleLine();
		searchEditText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));

        // The network type picks the mode string passed to the speech availability check: 0 means
        // "INTERNET" and any other value means "TELECOM".
        NetworkManager networkManager = NetworkManager.peekInstance();
        int netMode = networkManager.getTelecomType();
        final String mode = netMode == 0 ? "INTERNET" : "TELECOM";
        if(CommonUtility.isSpeechRecognizerAvailable(context, mode))
        {
	        ImageButton speakNow = rootView.findViewById(ViewIds.speak_now);
	        speakNow.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
	        // Height and width are set to the same pixel value, which keeps the speech button
	        // square.
	        speakNow.getLayoutParams().height = speakNow.getLayoutParams().width = DisplayUtil.dpToPx(context, speakButtonSize);
	        speakNow.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    // The free-form language model is requested. If no activity can handle the
                    // intent, the catch shows an unsupported-device toast and the edit box is left
                    // untouched.
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    try 
                    {
                        startActivityForResult(intent, 1);
                        searchEditText.setText("");
                    } catch (ActivityNotFoundException e)
                    {
                        ToastUtil.show(context, languageProperties.getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                    }
                }
	        	
	        });
	        speakNow.setVisibility(View.VISIBLE);

	        //有麥克風時，調整字體大小和形式
			searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 14));
	        searchEditText.setPrivateImeOptions("nm");
        }
        else
        {
        	// Without the speech button, the edit box uses the larger 16dp text size.
        	searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
        }

		LinearLayout actionBar = rootView.findViewById(ViewIds.searchLayout);
		actionBar.setVisibility(View.VISIBLE);

		DratetoButton searchButton = rootView.findViewById(ViewIds.search_btn);
		searchButton.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);
		searchButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
		searchButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
		DisplayUtil.fitText(searchButton, languageProperties.getProperty("SEARCH", ""), (int) (DisplayUtil.getScreenWidth(context) / 5), DisplayUtil.dpToPx(context, 16));
		// The keyboard is hidden before the keyword is read. The trimmed text is also copied into
		// lastKeyword.
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                StockDetailHelper.hideKeyboard(context, v);  

				searchKeyword = searchEditText.getText().toString().trim();
                lastKeyword = searchKeyword;
                
                if(searchKeyword.length()>0)
				{
					// A new keyword always starts from page 1 with offset 0, before searchStocks
					// computes the offset again.
					resetPaging();
					searchStocks();
				} 
				else 
				{
					// 顯示提示：輸入商品資訊
					handler.sendEmptyMessage(4);
				}
			}
		});

		pageLayout = (LinearLayout) rootView.findViewById(ViewIds.btnPageLayout);
		upButton = (DratetoButton) pageLayout.findViewById(ViewIds.btnUp);
		upButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
		upButton.setText(StringResourceIds.BtnPageUp);
		// Both page buttons change currentPage first, so the label, the enabled state and the
		// recomputed offset all reflect the new page.
		upButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentPage--;
				refreshPageButtons();
				searchStocks();
			}
		});

		downButton = (DratetoButton) pageLayout.findViewById(ViewIds.btnDown);
		downButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
		downButton.setText(StringResourceIds.BtnPageDown);
		downButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				currentPage++;
				refreshPageButtons();
				searchStocks();
			}
		});

		pageText = (TextView) pageLayout.findViewById(ViewIds.upTxt);
		// "--/--" is the placeholder shown until the first updatePaging call writes real page
		// numbers.
		DisplayUtil.setFitText(pageText, "--/--", DisplayUtil.getScreenWidth(context) / 5,
				DisplayUtil.dpToPx(context, 16), SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));
		
		noMatchLayout = rootView.findViewById(ViewIds.no_match_result);
		noMatchLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
		noMatchLayout.setVisibility(View.GONE);
		
		recyclerView = (RecyclerView) rootView.findViewById(ViewIds.Recyclerview);
		// The search results are laid out as a grid with two columns.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
		
        listView = (ListView) rootView.findViewById(ViewIds.listview);
        listAdapter = new FunctionListAdapter();
        listView.setAdapter(listAdapter);

		// Five ids ("07", "08", "46", "47", "48") open a sub-list at level 1 and dispatch a
		// FinanceListManager event at level 2. Every other id dispatches that event straight away.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (functionId[position].equals("07"))
				{
					if (layer == 1)
					{
						layer = 2;
						currentFunctionId = "07";
						// The title is taken from functionName before the arrays are replaced,
						// because the old position indexes the old arrays.
						currentFunctionName = functionName[position];
						functionId = appConfig.getProperty("07_Code").split(",");
						functionName = appConfig.getProperty("07_Name").split(",");
						// Message 0 rebuilds the view as the level-2 list through createListView,
						// using the arrays loaded just above.
						handler.sendEmptyMessage(0);
					} 
					else 
					{
						Bundle bundle = new Bundle();
						bundle.putString("FunctionType", "EventManager");

						Bundle config = new Bundle();
						// The config bundle carries the tapped row's id as MarketType and its
						// label as FunctionName, with isCNQuote set to true.
						config.putString("MarketType", functionId[position]);
						config.putString("FunctionName", functionName[position]);
						config.putBoolean("isCNQuote", true);

						bundle.putString("FunctionEvent", "FinanceListManager");
						bundle.putBundle("Config", config);

						progressDialogHelper.doFunctionEvent(bundle);
					}
				}else if(functionId[position].equals("08"))
				{
					if (layer == 1)
					{
						layer = 2;
						currentFunctionId = "08";
						currentFunctionName = functionName[position];
						functionId = appConfig.getProperty("08_Code").split(",");
						functionName = appConfig.getProperty("08_Name").split(",");
						handler.sendEmptyMessage(0);
					} 
					else 
					{
						Bundle bundle = new Bundle();
						bundle.putString("FunctionType", "EventManager");

						Bundle config = new Bundle();
						config.putString("MarketType", functionId[position]);
						config.putString("FunctionName", functionName[position]);
						config.putBoolean("isCNQuote", true);

						bundle.putString("FunctionEvent", "FinanceListManager");
						bundle.putBundle("Config", config);

						progressDialogHelper.doFunctionEvent(bundle);
					}
                }else if (functionId[position].equals("46"))
                {
                    if (layer == 1)
                    {
                        layer = 2;
                        currentFunctionId = "46";
                        currentFunctionName = functionName[position];
                        functionId = appConfig.getProperty("46_Code").split(",");
                        functionName = appConfig.getProperty("46_Name").split(",");
                        handler.sendEmptyMessage(0);
                    } else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");

                        Bundle config = new Bundle();
                        config.putString("MarketType", functionId[position]);
                        config.putString("FunctionName", functionName[position]);
                        config.putBoolean("isCNQuote", true);

                        bundle.putString("FunctionEvent", "FinanceListManager");
                        bundle.putBundle("Config", config);

                        progressDialogHelper.doFunctionEvent(bundle);
                    }
                }else if (functionId[position].equals("47"))
                {
                    if (layer == 1)
                    {
                        layer = 2;
                        currentFunctionId = "47";
                        currentFunctionName = functionName[position];
                        functionId = appConfig.getProperty("47_Code").split(",");
                        functionName = appConfig.getProperty("47_Name").split(",");
                        handler.sendEmptyMessage(0);
                    } else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");

                        Bundle config = new Bundle();
                        config.putString("MarketType", functionId[position]);
                        config.putString("FunctionName", functionName[position]);
                        config.putBoolean("isCNQuote", true);

                        bundle.putString("FunctionEvent", "FinanceListManager");
                        bundle.putBundle("Config", config);

                        progressDialogHelper.doFunctionEvent(bundle);
                    }
                }
                else if (functionId[position].equals("48"))
                {
                    if (layer == 1)
                    {
                        layer = 2;
                        currentFunctionId = "48";
                        currentFunctionName = functionName[position];
                        functionId = appConfig.getProperty("48_Code").split(",");
                        functionName = appConfig.getProperty("48_Name").split(",");
                        handler.sendEmptyMessage(0);
                    } else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");

                        Bundle config = new Bundle();
                        config.putString("MarketType", functionId[position]);
                        config.putString("FunctionName", functionName[position]);
                        config.putBoolean("isCNQuote", true);

                        bundle.putString("FunctionEvent", "FinanceListManager");
                        bundle.putBundle("Config", config);

                        progressDialogHelper.doFunctionEvent(bundle);
                    }
                }
                else 
				{
					// On level 1, the level, id and CN title are set again before the event is
					// dispatched. On level 2, the current sub-list state is kept.
					if (layer != 2)
					{
						layer = 1;
						currentFunctionId = "CN";
						currentFunctionName = languageProperties.getProperty("TYPE_QUOTE_CN_TITLE");
					}

					Bundle bundle = new Bundle();
					bundle.putString("FunctionType", "EventManager");

					Bundle config = new Bundle();
					config.putString("MarketType", functionId[position]);
					config.putString("FunctionName", functionName[position]);
					config.putBoolean("isCNQuote", true);

					bundle.putString("FunctionEvent", "FinanceListManager");
					bundle.putBundle("Config", config);

					progressDialogHelper.doFunctionEvent(bundle);
				}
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
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed. Level 2 reloads the CN arrays and sends message 1 to
		// rebuild the category view; level 1 pops the fragment back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (layer == 2)
			{
				layer = 1;
				currentFunctionId = "CN";
				currentFunctionName = languageProperties.getProperty("TYPE_QUOTE_CN_TITLE");
				functionId = appConfig.getProperty(currentFunctionId + "_Code").split(",");
				functionName = appConfig.getProperty(currentFunctionId + "_Name").split(",");
				handler.sendEmptyMessage(1);
			} else
			{
				getFragmentManager().popBackStack();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate; otherwise a recreated fragment would
		// restore null values.
		outState.putInt("currentLayer", layer);
		outState.putString("currentFunctionId", currentFunctionId);
		outState.putString("currentFunctionName", currentFunctionName);
		outState.putStringArray("functionId", functionId);
		outState.putStringArray("functionName", functionName);
	}
	
	/**
	 * Shows functionName as menu rows. It reads the outer arrays on every call, so
	 * notifyDataSetChanged is enough after the arrays are replaced.
	 */
	class FunctionListAdapter extends BaseAdapter
	{
        @Override
		public int getCount() 
		{
			// A null name array shows an empty list instead of failing.
			return functionName != null ? functionName.length : 0;
		}
		
        @Override
		public Object getItem(int position) 
		{
			return functionName[position];
		}

        @Override
		public long getItemId(int position) 
		{
			return position;
		}

        @Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
            View view;
			ItemViewHolder viewHolder;
			// New rows are inflated once and their holder is stored in the tag. Recycled rows
			// reuse that holder and skip the findViewById calls.
			if (convertView == null)
			{
				viewHolder = new ItemViewHolder();
                int layoutId = getItemLayoutId();
				view = context.getLayoutInflater().inflate(layoutId, parent, false);
				
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 48));
				view.setLayoutParams(layoutParams);
				
				viewHolder.titleView = (TextView) view.findViewById(ViewIds.item);
				viewHolder.titleView.setTextColor(getItemTextColor());
				
				viewHolder.arrowView = (ImageView) view.findViewById(ViewIds.arrow);
				viewHolder.arrowView.getLayoutParams().height = DisplayUtil.dpToPx(context, 16);
				viewHolder.arrowView.getLayoutParams().width = DisplayUtil.dpToPx(context, 16);
				viewHolder.arrowView.setVisibility(getArrowVisibility());
				
				view.setTag(viewHolder);
			}
			else
			{
				view = convertView;
				viewHolder = (ItemViewHolder) view.getTag();
			}
			
			// The text is cleared before fitText writes the label, which is fitted to the screen
			// width minus 10dp.
			viewHolder.titleView.setText("");
			DisplayUtil.fitText(viewHolder.titleView, (String) getItem(position), (int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 10)),
					DisplayUtil.dpToPx(context, getResources().getInteger(DimenIds.list_font_size)));
            viewHolder.titleView.setBackgroundColor(getItemBackgroundColor(position));
			// 自訂 item view
            bindItemView(view, position);
			// The 48dp-high params set when the row was inflated are replaced here by the
			// subclass's params on every bind.
			view.setLayoutParams(getItemLayoutParams());
			return view;
		}
		
	}

	/**
	 * Caches the title and arrow views of a menu row.
	 */
	private class ItemViewHolder
	{
		TextView titleView;
		ImageView arrowView;
	}
    
	/**
	 * Fills the result grid from searchData.stk, one name per cell.
	 */
	private class StockResultAdapter extends RecyclerView.Adapter<StockViewHolder>
    {
        @Override
        public void onBindViewHolder(StockViewHolder holder, int position)
        {
            // getItemCount uses searchData.count, so stk must hold at least that many entries, or
            // this get call throws.
            String name = searchData.stk.get(position).name;
            holder.nameView.setText(name);
            holder.position = position;
        }

        @Override
        public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = context.getLayoutInflater().inflate(LayoutRes.item_menu_common_v2, parent, false);
            StockViewHolder viewHolder = new StockViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount()
        {
            // With no search yet (searchData is null), the grid has no items.
            return searchData==null?0:searchData.count;
        }

    }
    
    /**
     * Each result cell stores its own position so that a tap can report which stock was chosen.
     */
    private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        DratetoTextView nameView;
        int position;
        
        public StockViewHolder(View itemView)
        {
            super(itemView);
            
            nameView = itemView.findViewById(ViewIds.item);
            nameView.setTextColor(Color.BLACK);
            nameView.setBackgroundColor(Color.LTGRAY);
            nameView.setGravity(android.view.Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = nameView.getLayoutParams();
            layoutParams.height = DisplayUtil.dpToPx(context, 36);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            nameView.setTextSize(DisplayUtil.dpToPx(context, getResources().getInteger(DimenIds.list_font_size)));
            // The holder puts itself in the view's tag, and onClick reads the position back from
            // that tag.
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v)
        {
            StockViewHolder viewHolder = (StockViewHolder) v.getTag();
            int position = viewHolder.position;
            
            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "StockDetail");
            
            Bundle config = new Bundle();
            // The whole result list and the tapped index are passed in the StockDetail config.
            config.putParcelableArrayList("ItemSet", searchData.stk);
            config.putInt("ItemPosition", position);
            
            bundle.putBundle("Config", config);
            
            progressDialogHelper.doFunctionEvent(bundle);
        }
    }
}
