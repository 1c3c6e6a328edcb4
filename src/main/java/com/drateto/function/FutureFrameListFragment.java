/*
 * Shows futures market categories as swipeable tabs, one list per top-level category, above a
 * search box with optional voice input. onCreateView inflates the layout and sets up search and
 * speech, then asks MarketCategoryUtil to load the "FUT" category. Only that callback stores
 * category and calls initPages, which builds one ListView and MenuItemAdapter per L1 entry and
 * wires the ViewPager and tab strip. tabIndex is shared by the tab strip, selectTab and the row
 * click handler, so a tapped row is resolved against the selected tab. Searches and row taps both
 * end in progressHelper.doFunctionEvent with an EventManager bundle whose "Config" bundle holds
 * the parameters.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.NetworkManager;
import skin.theme.color.data.constants.ThemeColors;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Subclasses supply the title view, the search bar visibility and the per-row layout, colours and
 * binding through the abstract hooks below; the base class owns the paging and the click handling.
 */
public abstract class FutureFrameListFragment extends BaseFragment2{
    /**
     * Side of the square voice button, converted from dp when the button is shown.
     */
    static int iconSize = 36;

	protected abstract int getSearchLayoutVisibility();

	protected abstract void initTitleView(LayoutInflater inflater, ViewGroup container);

	protected abstract int getItemLayoutId();

	protected abstract AbsListView.LayoutParams getItemLayoutParams();

	protected abstract int getItemTextColor();

	protected abstract int getArrowVisibility();

	/**
	 * Called once per row with the row's position in its tab, so a subclass can vary the colour
	 * per row.
	 */
	protected abstract int getItemBackgroundColor(int index);

	/**
	 * Runs after the base class has set the row text and colours, so a subclass can override
	 * anything set there.
	 */
	protected abstract void bindItemView(View convertView, int position);

	/**
	 * Rebuilt from the two parallel arrays on a fresh start and restored as a whole from the saved
	 * state.
	 */
	private Bundle idNameMapping;
	ArrayList<View> pageViews;
	private ViewPager viewPager;
	private String[] functionIds;
	private String[] menuNames;
	/**
	 * Page currently shown; selectTab updates it, and onItemClick reads it to pick the L2 list.
	 */
	private int tabIndex = 0;
	/**
	 * One adapter per tab, in the same order as category.L1 and pageViews.
	 */
	private ArrayList<MenuItemAdapter> pageAdapters;
	private EditText searchEditText;
	View rootView;
	ArrayList<String> tabTitles;
	TabPagerAdapter pagerAdapter;
	protected View titleView;
	/**
	 * Stays null until the category load succeeds; MenuItemAdapter.getCount reports 0 until then.
	 */
	private com.drateto.variable.object.AACat category;

	/**
	 * Handles what 0 by writing the first recognition result into the search box with all
	 * whitespace removed; a null result shows the speech error toast instead.
	 */
	private Handler speechHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ArrayList<String> resultList = (ArrayList<String>) msg.obj;
					searchEditText.setText(resultList.get(0).replaceAll("\\s+", ""));
				} else {
					ToastUtil.showToast(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
				}
				return true;
			}
			return false;
		}
	});
	protected String[] tabNames;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1001, the one the voice button starts with, is handled here.
		switch (requestCode) {
		case 1001: {
			if (resultCode == Activity.RESULT_OK && null != data) {
				ArrayList<String> resultList = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The results are delivered through speechHandler, which puts the text into the
				// search box.
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = resultList;
				speechHandler.sendMessage(msg);
			} else {
				ToastUtil.showToast(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
			}
			break;
		}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start builds the state from scratch, and a recreated fragment restores it under
		// the same keys onSaveInstanceState writes.
		if (savedInstanceState == null) {
			functionIds = new String[4];
			menuNames = new String[4];

			int length = functionIds.length;

			idNameMapping = new Bundle();
			// Maps each function id to the menu name at the same index, so both arrays must have
			// equal length.
			for (int i = 0; i < length; i++) {
				idNameMapping.putString(functionIds[i], menuNames[i]);
			}
			PreferenceStore store = new PreferenceStore(activity);
			store.load();
			tabIndex = store.getInt(SharePreferenceKey.OPTION_FRAME_LIST_TAB_INDEX_RECORD, 0);
			// The stored index is read and then replaced with 0, so a fresh fragment always opens
			// on the first tab.
			tabIndex = 0;
		} else {
			functionIds = savedInstanceState.getStringArray("olderFunctionIDs");
			menuNames = savedInstanceState.getStringArray("olderMenuNames");
			idNameMapping = savedInstanceState.getBundle("idNameMapping");
			tabIndex = savedInstanceState.getInt("tabIndex");
			tabNames = savedInstanceState.getStringArray("tabNames");
		}
	}

	/**
	 * The keys here must match the ones onCreate reads when restoring.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("olderFunctionIDs", functionIds);
		outState.putStringArray("olderMenuNames", menuNames);
		outState.putBundle("idNameMapping", idNameMapping);
		outState.putInt("tabIndex", tabIndex);
		outState.putStringArray("tabNames", tabNames);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Enables the bottom menu as the view is created.
		progressHelper.setBottomMenuEnable(true);
		byte[] future = CommonUtility.readFileBytes(activity,
				"common_FUTCAT.txt");
		if (null != future) {
			try {
				StockDetailHelper.decodeUtf8(future);
			} catch (Exception e) {
			}
		}
		// initTitleView must assign titleView before the casts below, or they fail on null.
		initTitleView(inflater, container);
		// The cast must match the type initTitleView assigned to titleView. The order page and
		// showMode 3 expect a TextView, and every other mode expects a DratetoTextView.
		if (getArguments() != null && getArguments().getBoolean("isOrderPageV2", false)) {
			((TextView) titleView).setText(languageProperties.getProperty("SELECT_PLEASE", "請選擇"));
		} else if (CommonInfo.showMode == 3) {
			((TextView) titleView).setText(languageProperties.getProperty("FUTURE_TITLE"));
		} else {
			((DratetoTextView) titleView).setText(languageProperties.getProperty("FUTURE_TITLE"));
		}

		pageAdapters = new ArrayList<>();

		rootView = inflater.inflate(R.layout.fragment_option_frame_list_v3, container, false);
		// The subclass decides whether the search bar is shown; the search views are still
		// configured either way.
		rootView.findViewById(R.id.upper_search_layout).setVisibility(getSearchLayoutVisibility());
		searchEditText = (DratetoEditText) rootView.findViewById(R.id.search_edittext);
		searchEditText.setHint(languageProperties.getProperty("SEARCH_HINT", ""));
		searchEditText.setText("");
		searchEditText.setSingleLine();

		// The search box and the search button share the same 36 dp height so they line up.
		searchEditText.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
		rootView.findViewById(R.id.search_btn).getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
		rootView.findViewById(R.id.search_btn).setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.searchButtonBackground));
		// Fits the localized "SEARCH" label into a fifth of the screen width, starting from a 16
		// dp text size.
		DisplayUtil.setFitText((Button) rootView.findViewById(R.id.search_btn),
				languageProperties.getProperty("SEARCH", ""),(int) (DisplayUtil.getScreenWidth(activity)/5.0F),DisplayUtil.dpToPx(activity, 16),
				SkinColorUtility.getSkinColor(ThemeColors.searchButtonTextColor));
		rootView.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StockDetailHelper.hideKeyboard(activity,v);
				// Blank or whitespace-only input shows a prompt toast, and no search event is
				// sent.
				if (searchEditText.getText().toString().trim().length() > 0) {
					Bundle data = new Bundle();
					data.putString("FunctionType", "EventManager");
					data.putString("FunctionEvent", "FutureSearchFrame");
					Bundle config = new Bundle();
					// The trimmed query travels under key "in" in the Config bundle of a
					// FutureSearchFrame event.
					config.putString("in",
							searchEditText.getText().toString().trim());
					data.putBundle("Config", config);

					progressHelper.doFunctionEvent(data);
				} else {
					ToastUtil.makeToast(activity,
							languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO"))
							.show();
				}
			}
		});
		NetworkManager networkManager = NetworkManager.peekInstance();
		// A telecom type of 0 maps to "INTERNET" and any other value to "TELECOM"; this string
		// decides whether voice input is offered.
		String telecomType = (networkManager.getTelecomType() == 0) ? "INTERNET"
				: "TELECOM";
		if (CommonUtility.isSpeechRecognizerAvailable(activity, telecomType)) {

			ImageButton speakNow = rootView.findViewById(R.id.speak_now);
			speakNow.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.speakButtonBackground));
			// The button is made square, with width and height both iconSize dp.
			speakNow.getLayoutParams().height = speakNow.getLayoutParams().width = DisplayUtil.dpToPx(activity,iconSize);
			speakNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					try {
						// Request code 1001 must match the case in onActivityResult; the box is
						// cleared only after the recognizer has started.
						startActivityForResult(intent, 1001);
						searchEditText.setText("");
					} catch (ActivityNotFoundException a) {
						ToastUtil.showToast(activity,
								languageProperties.getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
					}
				}
			});
			speakNow.setVisibility(View.VISIBLE);
			// With the voice button beside it the search text shrinks to 14 dp; without it the
			// text stays at 16 dp.
			searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.dpToPx(activity, 14));
			searchEditText.setPrivateImeOptions("nm");
		} else {
			searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
		}

		// 載入期貨分類後建好分頁 Tab
		MarketCategoryUtil.getInstance().loadCategory(activity, "FUT", new MarketCategoryUtil.CategoryCallback() {
            @Override
            public void onLoaded(com.drateto.variable.object.AACat cat) {
                category = cat;
                // The pages can be built only here, because initPages and the adapters dereference
                // category.
                initPages();
            }

			@Override
			public void onError(String msg) {

			}
		});
		return rootView;
	}

	/**
	 * Expects category to be loaded and rootView to be inflated, since it reads category.L1 and
	 * looks up views in rootView.
	 */
	private void initPages() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		pageViews = new ArrayList<>();

		int size = category.L1.size();
		for (int i = 0; i < size; i++) {
			ListView listView = new ListView(activity);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setDividerHeight(0);

			MenuItemAdapter adapter = new MenuItemAdapter();
			// The tab index tells the adapter which L1 entry's L2 list it shows.
			adapter.setPosition(i);
			pageAdapters.add(adapter);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    Bundle config = new Bundle();

                    // Every tab's Config carries the full L2 id and name lists of the selected
                    // tab, plus the tapped entry, so the target screen can offer sibling markets.
                    int cnt = category.L1.get(tabIndex).L2.size();
                    String[] l2Ids = new String[cnt];
                    String[] l2Names = new String[cnt];
                    for (int i = 0; i < cnt; i++) {
                        l2Ids[i] = category.L1.get(tabIndex).L2.get(i).id;
                        l2Names[i] = category.L1.get(tabIndex).L2.get(i).name;
                    }

                    config.putStringArray("marketMenuCodes", l2Ids);
                    config.putStringArray("marketMenuNames", l2Names);

                    // The tapped row's position indexes the same L2 list, so for row 2 of tab 1
                    // MarketType is L1[1].L2[2].id.
                    config.putString("MarketType", category.L1.get(tabIndex).L2.get(position).id);
                    config.putString("FunctionName", category.L1.get(tabIndex).L2.get(position).name);


					bundle.putString("FunctionEvent", "FinanceListManager");
					bundle.putBundle("Config", config);
					progressHelper.doFunctionEvent(bundle);

				}
			});
			listView.setContentDescription("ListView");
			pageViews.add(listView);
		}

		tabTitles = new ArrayList<>();
		for (int i = 0; i < category.L1.size(); i++) {
			tabTitles.add(category.L1.get(i).name);
		}
		// Titles and pages come from the same L1 list, so their counts and order match.
		pagerAdapter = new TabPagerAdapter(pageViews, tabTitles);
		viewPager.setAdapter(pagerAdapter);

		PagerSlidingTabStrip tabs= rootView.findViewById(R.id.tabs);
		tabs.setVisibility(View.VISIBLE);
		tabs.setViewPager(viewPager);
		// Swiping or tapping a tab routes through selectTab, which keeps tabIndex in step with the
		// visible page.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Shows the starting tab once the pager exists; before initPages, viewPager is null.
		selectTab(tabIndex);
	}
	private void selectTab(int index) {
		// Persists the selection in the preference store each time the tab changes.
		tabIndex = index;
		viewPager.setCurrentItem(tabIndex);

		PreferenceStore store = new PreferenceStore(activity) ;
		store.load();
		store.putInt(SharePreferenceKey.FUTURE_FRAME_LIST_TAB_INDEX_RECORD, tabIndex) ;
	}

	/**
	 * Caches the row's views in its tag, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView titleText;
		ImageView arrowImage;
	}

	protected class MenuItemAdapter extends BaseAdapter {
		/**
		 * Index into category.L1, set once by initPages; it is separate from the row positions
		 * passed to the other methods.
		 */
		private int position = 0;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public int getCount() {
			// While category is null the list reports no rows, so getView, which casts items to
			// String, runs only after loading.
			return (category == null ? 0 : category.L1.get(position).L2.size());
		}

		@Override
		public Object getItem(int position) {
			return (category == null
					? Integer.valueOf(0)
					: category.L1.get(this.position).L2.get(position).name);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(getItemLayoutId(), parent, false);
				// A 48 dp height is set on inflation, but the subclass's params from
				// getItemLayoutParams replace it at the end of every getView call.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 48)));
				holder.titleText = (TextView) convertView.findViewById(R.id.item);
				holder.titleText.setTextColor(getItemTextColor());
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
				holder.arrowImage.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
				holder.arrowImage.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
				holder.arrowImage.setVisibility(getArrowVisibility());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setVisibility(View.VISIBLE);
			convertView.setContentDescription((String) getItem(position));
			// The text is cleared first, because a recycled row still shows its previous label.
			holder.titleText.setText("");
			convertView.setContentDescription((String) getItem(position));
			// The label is fitted into half the screen minus 10 dp: with a 1080 px screen and 10
			// dp equal to 30 px, the width is 540 − 30 = 510 px.
			DisplayUtil.fitText(holder.titleText, (String) getItem(position),
					(int) (DisplayUtil.getScreenWidth(activity) / 2.0F -  DisplayUtil.dpToPx(activity, 10)),
					DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
			holder.titleText.setBackgroundColor(getItemBackgroundColor(position));
			bindItemView(convertView, position);
			convertView.setLayoutParams(getItemLayoutParams());
			return convertView;
		}
	}

	/**
	 * Serves the prebuilt list views as pages; each page object is the view itself.
	 */
	private class TabPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		private ArrayList<String> titles;

		public TabPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
			this.views = views;
			this.titles = titles;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the very view it adds.
			return (view == object);
		}

		@Override
		public int getCount() {
			if (views == null)
				return 0;
			// The page count comes from titles, which initPages builds with the same size as
			// views.
			return titles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the cached view at child index 0 instead of creating a new one; destroyItem
			// removes the same view, so it can be added again later.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}
}
