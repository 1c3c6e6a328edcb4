/*
 * Abstract screen that lists option categories as tabs, with a search bar and optional voice
 * input. onCreateView sets up the search field and asks MarketCategoryUtil for the category tree.
 * On success loadTabs flattens it into tab names and per-tab lists of ids and names, then
 * setupViews builds one ListView page per tab inside a ViewPager with a tab strip; on error
 * setupViews runs with whatever tab names were restored. The chosen tab index is stored in the
 * PreferenceStore and in saved state, and speech results go through a Handler into the search
 * field. Subclasses supply row layout, colors, visibility and per-row decoration through abstract
 * hooks.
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
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.util.MarketCategoryUtil;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.PagerSlidingTabStrip;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

public abstract class OptionTabFragment extends BaseFragment2
{
    View rootView;
    ArrayList<View> pageViews;
    ArrayList<String> pageTitles;
    TabPagerAdapter pagerAdapter;

    /**
     * Size in dp applied to both width and height of the speech button.
     */
    static int speakButtonSize = 36;

    // for menu
    private String[] tabNames;
    /**
     * Outer index is the tab and inner index is the row; loadTabs builds functionIds and
     * functionNames together, so their shapes match. Both stay null until loadTabs succeeds.
     */
    private ArrayList<ArrayList<String>> functionIds;
    private ArrayList<ArrayList<String>> functionNames;
    /**
     * Created on a fresh start and carried across recreation through the saved-state bundle.
     */
    private ArrayList<String> olderFunctionIds;
    private ArrayList<String> olderMenuNames;
    /**
     * One adapter per tab, in the same order as pageViews; onCreateView replaces it with an empty
     * list and setupViews fills it.
     */
    private ArrayList<TabListAdapter> listAdapters;

    private ViewPager viewPager;

    /**
     * Starts at 0 and is replaced in onCreate by the stored preference or the saved value;
     * setupViews clamps it to the tab range.
     */
    private int selectedTab = 0;
    private Handler speechHandler;
    private EditText searchEditText;
    private Bundle idNameMapping;

    public OptionTabFragment()
    {
        super();
        speechHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                // Only what == 0 is handled, carrying the recognizer's result list; any other
                // message returns false.
                switch (msg.what)
                {
                    case 0:
                        if (msg.obj != null)
                        {
                            ArrayList<String> result = (ArrayList) msg.obj;
                            // Takes the first candidate and removes all whitespace, so "ab c 12"
                            // becomes "abc12".
                            String text = result.get(0);
                            text = text.replaceAll("\\s+", "");
                            searchEditText.setText(text);
                        } else
                        {
                            ToastUtil.showToast(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                        }
                        return true;
                }
                return false;
            }
        });
    }

    private void selectTab(final int index)
    {
        // Moves the pager and persists the index, so the next fresh onCreate reopens the same tab.
        selectedTab = index;
        viewPager.setCurrentItem(index);
        // record preference
        PreferenceStore store = new PreferenceStore(activity);
        store.open();
        store.putInt(SharePreferenceKey.OPTION_FRAME_LIST_TAB_INDEX_RECORD, index);
    }

    private void setupViews()
    {
        //SEARCH
        // search button
        rootView.findViewById(ViewIds.search_btn).setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.BUTTON_BACKGROUND));
        // The button text is fitted to one fifth of the screen width, for example 216 px on a 1080
        // px screen, with a 16 dp text size.
        DisplayUtil.setFitText((Button) rootView.findViewById(ViewIds.search_btn), languageProperties.getProperty("SEARCH", ""), (int) (DisplayUtil.getScreenWidth(activity) / 5.0f), DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.BUTTON_TEXT));
        rootView.findViewById(ViewIds.search_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // hide keyboard
                StockDetailHelper.hideKeyboard(activity, view);

                // A query of only spaces trims to empty and gives the prompt toast instead of a
                // search.
                if (searchEditText.getText().toString().trim().length() > 0)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "OptionSearchFrame");
                    Bundle config = new Bundle();
                    // The trimmed query goes under the key "in".
                    config.putString("in", searchEditText.getText().toString().trim());
                    bundle.putBundle("Config", config);
                    progressHelper.doFunctionEvent(bundle);
                } else
                {
                    ToastUtil.makeToast(activity, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO")).show();
                }
            }
        });

        // speak button
        NetworkManager networkManager = NetworkManager.peekInstance();
        // The speech button is configured only when a recognizer is reported for the network kind:
        // telecom type 0 asks about "INTERNET", any other value about "TELECOM". Otherwise the
        // button is left as inflated and the search text is 16 dp instead of 14 dp.
        if (CommonUtility.isSpeechRecognizerAvailable(activity, networkManager.getTelecomType() == 0 ? "INTERNET" : "TELECOM"))
        {
            ImageButton speakNow = rootView.findViewById(ViewIds.speak_now);
            speakNow.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.SPEECH_BUTTON_BACKGROUND));
            speakNow.getLayoutParams().height = speakNow.getLayoutParams().width = DisplayUtil.dpToPx(activity, speakButtonSize);
            speakNow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent speakIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speakIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    try
                    {
                        // Request code 1001 is matched in onActivityResult; the field is cleared
                        // only when the launch does not throw.
                        startActivityForResult(speakIntent, 1001);
                        searchEditText.setText("");
                    } catch (ActivityNotFoundException ex)
                    {
                        ToastUtil.showToast(activity, languageProperties.getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                    }
                }
            });
            speakNow.setVisibility(View.VISIBLE);
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            searchEditText.setPrivateImeOptions("nm");
        } else
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

        // With no tab names, for example when loading failed and nothing was restored, only the
        // search bar is set up and no pager adapter is attached.
        if (tabNames == null)
            return;
        viewPager = rootView.findViewById(ViewIds.viewpager);
        pageViews = new ArrayList<View>();
        int count = tabNames.length;
        for (int index = 0; index < count; index++)
        {
            ListView page = new ListView(activity);
            page.setCacheColorHint(Color.TRANSPARENT);
            page.setDividerHeight(0);
            TabListAdapter adapter = new TabListAdapter();
            // Binds the adapter to this tab's row lists.
            adapter.setTabIndex(index);
            listAdapters.add(adapter);
            page.setAdapter(adapter);
            page.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    Bundle config = new Bundle();
                    // Uses selectedTab, the index last passed to selectTab, and sends the tab's
                    // full id and name lists with the tapped row's id, name and position.
                    config.putStringArrayList("functionIDs", functionIds.get(selectedTab));
                    config.putStringArrayList("functionNames", functionNames.get(selectedTab));
                    config.putString("functionID", functionIds.get(selectedTab).get(position));
                    config.putString("functionName", (String) listAdapters.get(selectedTab).getItem(position));
                    config.putInt("selected", position);
                    bundle.putString("FunctionEvent", "OptionTFrame");
                    bundle.putBundle("Config", config);
                    progressHelper.doFunctionEvent(bundle);
                }
            });
            page.setContentDescription("ListView");
            pageViews.add(page);
        }


        pageTitles = new ArrayList<String>();
        // set tab header content
        for (int i = 0; i < tabNames.length; i++)
        {
            pageTitles.add(tabNames[i]);
        }

        pagerAdapter = new TabPagerAdapter(pageViews, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        PagerSlidingTabStrip tabs = rootView.findViewById(ViewIds.tabs);
        tabs.setVisibility(View.VISIBLE);
        tabs.setViewPager(viewPager);
        // Page changes reported by the tab strip go through selectTab, which also persists the
        // index.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // blank
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // blank
            }
        });

        // Clamps the restored index into range: a stored 5 with 3 tabs gives min(5, 2) = 2, and
        // with no tabs max(-1, 0) gives 0.
        selectTab(Math.min(selectedTab, Math.max(count - 1, 0)));
    }

    private void loadTabs(AACat aaCat)
    {
        // Each top-level entry in L1 becomes a tab, and each entry in its L2 list becomes a row
        // with a name and an id.
        int outSize = aaCat.L1.size();

        tabNames = new String[outSize];
        String[][] menuNames = new String[outSize][];
        String[][] functionIDs = new String[outSize][];
        // start load data
        try
        {
            // copy category data into array structure
            for (int i = 0; i < outSize; i++)
            {
                // set tab title
                tabNames[i] = aaCat.L1.get(i).name;
                ArrayList<AACat.Cat> menu = aaCat.L1.get(i).L2;
                // set menu name
                menuNames[i] = new String[menu.size()];
                // set menu id
                functionIDs[i] = new String[menu.size()];
                for (int j = 0; j < menu.size(); j++)
                {
                    menuNames[i][j] = menu.get(j).name;
                    functionIDs[i][j] = menu.get(j).id;
                }
            }
        } catch (Exception e)
        {
            // Any failure while copying leaves tabNames null and the earlier row lists unchanged,
            // so setupViews stops after the search bar.
            e.printStackTrace();
            tabNames = null;
            return;
        }

        // convert to arraylist
        this.functionIds = new ArrayList<ArrayList<String>>();
        this.functionNames = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < outSize; i++)
        {
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();
            for (int j = 0; j < functionIDs[i].length; j++)
            {
                ids.add(functionIDs[i][j]);
                names.add(menuNames[i][j]);
            }
            this.functionIds.add(ids);
            this.functionNames.add(names);
        }    // end of for
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1001:
                // On success the result list goes to speechHandler as what 0; a missing results
                // extra arrives there as a null obj and shows the error toast.
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = result;
                    speechHandler.sendMessage(msg);
                } else
                {
                    ToastUtil.showToast(activity, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh start creates empty containers and reads the tab index from preferences,
        // defaulting to 0. A recreation restores tabNames too, so setupViews can build the pages
        // after a load error while functionNames is still null and each adapter reports zero rows.
        if (savedInstanceState == null)
        {
            idNameMapping = new Bundle();
            olderFunctionIds = new ArrayList<>();
            olderMenuNames = new ArrayList<>();
            PreferenceStore store = new PreferenceStore(activity);
            store.open();
            selectedTab = store.getInt(SharePreferenceKey.OPTION_FRAME_LIST_TAB_INDEX_RECORD, 0);
        } else
        {
            olderFunctionIds = savedInstanceState.getStringArrayList("olderFunctionIDs");
            olderMenuNames = savedInstanceState.getStringArrayList("olderMenuNames");
            idNameMapping = savedInstanceState.getBundle("idNameMapping");
            selectedTab = savedInstanceState.getInt("tabIndex");
            tabNames = savedInstanceState.getStringArray("tabNames");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        progressHelper.setBottomMenuEnable(true);

        // Subclass hook, run before this fragment inflates its own layout.
        initLayout(inflater, container);

        // Reset here because setupViews adds one adapter per tab to it.
        listAdapters = new ArrayList<>();
        rootView = inflater.inflate(LayoutRes.fragment_option_frame_list_v3, container, false);

        // SEARCH
        rootView.findViewById(ViewIds.upper_search_layout).setVisibility(getSearchVisibility());
        searchEditText = (DratetoEditText) rootView.findViewById(ViewIds.search_edittext);
        searchEditText.setHint(languageProperties.getProperty("SEARCH_HINT", ""));
        searchEditText.setText("");
        searchEditText.setSingleLine();
        searchEditText.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
        rootView.findViewById(ViewIds.search_btn).getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);

        // LOAD OPT DATA + setup
        MarketCategoryUtil.getInstance().loadOPT(activity, new MarketCategoryUtil.CategoryCallback() {
            @Override
            public void onLoaded(AACat cat) {
                loadTabs(cat);
                setupViews();
            }
            @Override
            public void onError(String e) {
                setupViews();
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("olderFunctionIDs", olderFunctionIds);
        outState.putStringArrayList("olderMenuNames", olderMenuNames);
        outState.putBundle("idNameMapping", idNameMapping);
        outState.putInt("tabIndex", selectedTab);
        outState.putStringArray("tabNames", tabNames);
    }

    /**
     * Called at the start of onCreateView, before this fragment inflates its layout.
     */
    protected abstract void initLayout(LayoutInflater inflater, ViewGroup container);

    /**
     * Visibility constant applied to the upper search layout.
     */
    protected abstract int getSearchVisibility();

    /**
     * Layout inflated for each new row; it must contain views with the ids item and arrow.
     */
    protected abstract int getItemLayoutId();

    /**
     * Applied once, when a row view is first created.
     */
    protected abstract int getItemTextColor();

    /**
     * Applied to the arrow once, when a row view is first created.
     */
    protected abstract int getArrowVisibility();

    /**
     * Applied to the title on every bind, so it can vary by position.
     */
    protected abstract int getItemBackgroundColor(int position);

    /**
     * Replaces the row's layout params on every bind, after decoration.
     */
    protected abstract AbsListView.LayoutParams getItemLayoutParams();

    /**
     * Called on every bind after the title text and background are set, and before the layout
     * params and the empty-title check.
     */
    protected abstract void decorateItemView(View convertView, int position);

    /**
     * Stored as the row view's tag so recycled rows skip the findViewById lookups.
     */
    private class TabItemViewHolder
    {
        TextView titleView;
        ImageView arrowView;
    }

    protected class TabListAdapter extends BaseAdapter
    {
        private int tabIndex = 0;

        public void setTabIndex(int index)
        {
            tabIndex = index;
        }

        @Override
        public int getCount()
        {
            // Zero until loadTabs has built functionNames; after that it is the size of this tab's
            // name list.
            return functionNames == null ? 0 : functionNames.get(tabIndex).size();
        }

        @Override
        public Object getItem(int position)
        {
            return functionNames.get(tabIndex).get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent)
        {
            TabItemViewHolder holder;
            if (convertView == null)
            {
                holder = new TabItemViewHolder();
                int layoutId = getItemLayoutId();
                convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
                // Initial 48 dp height; getItemLayoutParams replaces these params on every bind.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil
                        .dpToPx(activity, 48)));
                holder.titleView = (TextView) convertView
                        .findViewById(ViewIds.item);
                holder.titleView.setTextColor(getItemTextColor());
                holder.arrowView = (ImageView) convertView
                        .findViewById(ViewIds.arrow);
                holder.arrowView.getLayoutParams().height = DisplayUtil.dpToPx(
                        activity, 16);
                holder.arrowView.getLayoutParams().width = DisplayUtil.dpToPx(
                        activity, 16);
                holder.arrowView.setVisibility(getArrowVisibility());
                convertView.setTag(holder);

            } else
            {
                holder = (TabItemViewHolder) convertView.getTag();
            }
            // A recycled row may have been hidden on an earlier bind, so it is made visible again
            // first.
            convertView.setVisibility(View.VISIBLE);
            convertView.setContentDescription((String) getItem(i));
            // Cleared first so the empty check below only sees text set during this bind. The
            // width limit is half the screen minus 10 dp, for example 540 - 30 = 510 px on a 1080
            // px screen at density 3.
            holder.titleView.setText("");
            DisplayUtil.fitText(holder.titleView, (String) getItem(i),
                    (int) (DisplayUtil.getScreenWidth(activity) / 2.0f - DisplayUtil.dpToPx(activity, 10)),
                    DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));

            holder.titleView.setBackgroundColor(getItemBackgroundColor(i));

            decorateItemView(convertView, i);

            convertView.setLayoutParams(getItemLayoutParams());

            // A row whose title is still empty after fitting and decoration is removed from the
            // layout.
            if (holder.titleView.getText().toString().equals(""))
                convertView.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Pager over pre-built page views. instantiateItem adds a page to the container and returns
     * the view itself as the key, so isViewFromObject can compare by identity.
     */
    private class TabPagerAdapter extends PagerAdapter
    {
        private ArrayList<View> pageViews;
        private ArrayList<String> pageTitles;

        public TabPagerAdapter(ArrayList<View> pages, ArrayList<String> pageTitles)
        {
            this.pageViews = pages;
            this.pageTitles = pageTitles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount()
        {
            // The count comes from the titles, which setupViews builds with the same length as the
            // page list.
            if (pageViews == null)
            {
                return 0;
            }

            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return pageTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

}
