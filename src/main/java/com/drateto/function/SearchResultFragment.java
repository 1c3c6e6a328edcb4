/*
 * Shows stock search results as a two-column grid of names and, in trade mode, returns a tapped
 * stock to the target fragment. Arguments read in onAttach supply the market type, the title and
 * the trade flag. onCreateView builds a custom action bar whose form depends on
 * CommonInfo.showMode, hides the search layout and wires the grid. The handler turns message codes
 * into UI updates: 0 refreshes from searchData or shows a no-result notice, 1 shows a timeout
 * notice, and 2 shows a toast. showMessage puts notices on a full-size overlay as the second child
 * of contentLayout.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTextView;

public class SearchResultFragment extends BaseFragment2 {

    private View rootView = null;
    private LinearLayout searchLayout = null;
    private View actionBarView = null;
    private LinearLayout btnPageLayout = null;
    /**
     * A child count of 2 here means a notice overlay added by showMessage is present.
     */
    private LinearLayout contentLayout = null;
    private GridView gridView;
    private Button backButton;
    private Button rightButton;
    private TextView titleView;
    private String functionName;
    private ResultAdapter adapter;
    /**
     * Read by both the adapter and the handler; when it or its stk list is null, the grid is empty
     * and message 0 shows the no-result notice.
     */
    private SearchData searchData;
    private String marketType;
    /**
     * Grid taps are acted on only when this is true.
     */
    private boolean isTrade = false;
    /**
     * Dispatches on msg.what: 0 is a finished search, 1 is a timeout and 2 is a missing-input
     * prompt. Unknown codes are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if ((searchData != null) && (searchData.stk != null)) {
                        // Child 1 is the overlay added by showMessage; it is removed, and the panel
                        // wraps again, so the result grid is visible again.
                        if ((contentLayout != null) && (contentLayout.getChildCount() == 2)) {
                            contentLayout.removeViewAt(1);
                            // showMessage stretched the layout to match the parent, so the
                            // wrap-content height is restored once the overlay is gone.
                            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        hideButtonBar();

                        StringBuffer codeList = new StringBuffer();
                        for (int i = 0; i < searchData.stk.size(); i++) {
                            codeList.append(searchData.stk.get(i).code);
                            codeList.append(",");
                        }
                        adapter.notifyDataSetChanged();
                        // An empty result still notifies the grid first, then covers it with the
                        // no-result notice.
                        if (searchData.stk.size() == 0) {
                            showMessage(languageProperties.getProperty("TYPE_QUOTE_FRAME_NO_SEARCH_ITEM", "無搜尋結果"));
                        }
                        progressHelper.dismissProgressDialog();
                    } else {
                        showMessage(languageProperties.getProperty("TYPE_QUOTE_FRAME_NO_SEARCH_ITEM", "無搜尋結果"));
                        progressHelper.dismissProgressDialog();
                    }
                    break;

                case 1:
                    showMessage(languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT", "與伺服器交換資料逾時!"));
                    progressHelper.dismissProgressDialog();
                    // Clearing every pending callback and message drops anything still queued,
                    // such as a late code 0 arriving after the timeout.
                    handler.removeCallbacksAndMessages(null);
                    break;

                case 2:
                    Toast.makeText(activity, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO"),
                            Toast.LENGTH_SHORT).show();
                    progressHelper.dismissProgressDialog();
                    break;

                default:
                    break;
            }

            // Returning false means the Handler's own handleMessage also runs after this callback.
            return false;
        }
    });

    private void showMessage(String message) {
        // A null message, or a missing content layout, leaves the screen unchanged.
        if ((message == null) || (contentLayout == null)) {
            return;
        }

        // An earlier overlay is removed first, so at most one notice is ever shown.
        if ((contentLayout != null) && (contentLayout.getChildCount() == 2)) {
            contentLayout.removeViewAt(1);
        }
        FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setLayoutParams(fillParams);
        TextView messageText = new TextView(activity);
        messageText
                .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        messageText.setGravity(Gravity.CENTER);
        // The text is fitted to the screen width at 16 dp, in white.
        DisplayUtil.setFitText(messageText, message,
                DisplayUtil.getScreenWidth(activity), DisplayUtil
                        .dpToPx(activity, 16), Color.WHITE);
        overlay.addView(messageText, fillParams);
        // The layout is stretched to the full parent size so the black overlay covers it.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(overlay);
    }

    private void initGrid() {
        gridView = rootView.findViewById(ViewIds.content);
        adapter = new ResultAdapter();
        gridView.setAdapter(adapter);
        gridView.setCacheColorHint(0);
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Without trade mode, a tap does nothing.
                if (isTrade) {
                    STKItem item = searchData.stk.get(position);
                    // The item is refused if the account has a stock account for it and its type
                    // is "ZZ", if its market type is 07, 08 or 09, or if it carries an error text.
                    if (((TradeImpl.account != null)
                            && (TradeImpl.account.hasStockAccount(item)) && (item.type
                            .equals("ZZ")))
                            || (item.marketType.equals("07"))
                            || (item.marketType.equals("08"))
                            || (item.marketType.equals("09"))
                            || (!TextUtils.isEmpty(item.error))) {
                        String str = TradeImpl.accInfo
                                .getMessage("O_STOCK_UNAVAILBLE");
                        // The item's own error text takes priority over the generic unavailable
                        // message.
                        if (!TextUtils.isEmpty(item.error)) {
                            str = item.error;
                        }
                        ToastUtil.show(activity, str);
                    } else {
                        // With no target fragment, the tap has no effect.
                        Fragment target = getTargetFragment();
                        if (target != null) {
                            // Six slots: the stock code first, the rest empty. They are delivered
                            // straight to the target's onActivityResult with result code 0.
                            String[] soData = {
                                    searchData.stk.get(position).code, "", "",
                                    "", "", ""};
                            Intent intent = new Intent();
                            intent.putExtra("sodata", soData);
                            target.onActivityResult(
                                    getTargetRequestCode(), 0, intent);
                            // With a TargetEventTypeName argument, the back stack is popped down
                            // to that named entry, which is kept because flags are 0. Otherwise
                            // exactly one entry is popped.
                            if (args.containsKey("TargetEventTypeName")) {
                                getFragmentManager().popBackStack(args.getString("TargetEventTypeName"), 0);
                            } else {
                                getFragmentManager().popBackStack();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Properties and arguments are read here, before onCreateView uses functionName and the
        // click listener uses isTrade. args must already be set at attach time.
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);
        args.getString("tabID");
        marketType = args.getString("MarketType");
        functionName = args.getString("FunctionName");
        // getBoolean yields false when IsTrade is absent, which turns off trade handling.
        isTrade = args.getBoolean("IsTrade");
        if ((appConfig.getProperty(marketType + "_Code") != null)
                || (appConfig.getProperty(marketType + "_Name") != null)) {
            appConfig.getProperty(marketType + "_Code", "").split(",");
            appConfig.getProperty(marketType + "_Name", "").split(",");
        } else if (((String[]) appConfig.get(marketType + "_Code") != null)
                || ((String[]) appConfig.get(marketType + "_Name") != null)) {
            String[] codes = (String[]) appConfig.get(marketType + "_Code");
            String[] names = (String[]) appConfig.get(marketType + "_Name");
        }
        Integer.valueOf(appConfig.getProperty("ListCount", "200")).intValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_menu_common, container,
                false);
        StockDetailHelper.hideKeyboard(activity, rootView);
        btnPageLayout = rootView.findViewById(ViewIds.btnPageLayout);
        contentLayout = rootView.findViewById(ViewIds.down);
        // Mode 3 uses the v2 bar, found by view ids and given a back-button drawable. Other modes
        // use the v3 bar, found by tags, with a text back button and a right button that is hidden
        // but still takes up space.
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
            backButton = actionBarView.findViewById(ViewIds.left);
            backButton.setBackgroundResource(DrawableIds.btn_back_2);
            titleView = actionBarView.findViewById(ViewIds.text);
        } else {
            actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v3, container, false);
            backButton = actionBarView.findViewWithTag("BtnLeft");
            backButton.setText(this.languageProperties.getProperty("BACK", ""));
            rightButton = actionBarView.findViewWithTag("BtnRight");
            rightButton.setVisibility(View.INVISIBLE);
            titleView = actionBarView.findViewWithTag("Text");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        titleView.setTextColor(Color.WHITE);
        titleView.setText(functionName);
        // The action bar shows only the custom view, with no home icon and no background drawable.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionBarView);

        searchLayout = ((LinearLayout) rootView.findViewById(ViewIds.searchLayout));
        if (searchLayout != null) {
            // The search input of the shared layout is hidden on this screen.
            searchLayout.setVisibility(View.GONE);
        }
        initGrid();

        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StockDetailHelper.hideKeyboard(activity, btnPageLayout);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one fragment, and true is returned for every key code, the back key or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    /**
     * The keyboard is hidden before the button bar is removed from layout.
     */
    protected void hideButtonBar() {
        StockDetailHelper.hideKeyboard(activity, btnPageLayout);
        btnPageLayout.setVisibility(View.GONE);
    }

    private void setupViews() {
    }

    class ResultAdapter extends BaseAdapter {
        ResultAdapter() {
        }

        @Override
        public int getCount() {
            // Missing data gives a count of 0, so getView is never asked for a row it cannot read.
            return (searchData != null) && (searchData.stk != null) ? searchData.stk.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the STKItem at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View itemView;
            if (convertView == null) {
                itemView = activity.getLayoutInflater()
                        .inflate(LayoutRes.item_menu_common, parent, false);
            } else {
                itemView = convertView;
            }

            // Size, colors and text are set again on every call, so recycled views are restyled
            // too.
            DratetoTextView nameText = itemView.findViewById(ViewIds.item);
            nameText.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
            nameText.setGravity(Gravity.CENTER);
            nameText.setTextColor(Color.BLACK);
            nameText.setBackgroundColor(Color.LTGRAY);
            // The size is the list_font_size integer, treated as dp and converted to pixels.
            nameText.setTextSize(DisplayUtil.dpToPx(activity,
                    getResources().getInteger(DimenIds.list_font_size)));
            nameText.setText(searchData.stk.get(position).name);
            // The tag joins code and name with an underscore, so code "A1" and name "Foo" give
            // "A1_Foo".
            nameText.setTag(searchData.stk.get(position).code + "_"
                    + searchData.stk.get(position).name);
            nameText.invalidate();

            return itemView;
        }
    }
}
