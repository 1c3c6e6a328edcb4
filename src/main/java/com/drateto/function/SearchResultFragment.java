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

/**
 * Shows search results as a two-column grid of stock names. In trade mode, tapping a result hands
 * the picked code back to the target fragment.
 */
public class SearchResultFragment extends BaseFragment2 {

    private View rootView = null;
    private LinearLayout searchLayout = null;
    private View actionBarView = null;
    private LinearLayout btnPageLayout = null;
    private LinearLayout contentLayout = null;
    private GridView gridView;
    private Button backButton;
    private Button rightButton;
    private TextView titleView;
    private String functionName;
    private ResultAdapter adapter;
    private SearchData searchData;
    private String marketType;
    private boolean isTrade = false;
    /**
     * what 0 means results are ready, 1 means a server timeout, and 2 asks for product input.
     * Every handled case dismisses the progress dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message paramMessage) {
            switch (paramMessage.what) {

                case 0:
                    if ((searchData != null) && (searchData.stk != null)) {
                        // Child 1 is the overlay added by showMessage; it is removed so the result
                        // grid is visible again.
                        if ((contentLayout != null) && (contentLayout.getChildCount() == 2)) {
                            contentLayout.removeViewAt(1);
                        }
                        hideButtonBar();

                        StringBuffer localStringBuffer = new StringBuffer();
                        for (int i = 0; i < searchData.stk.size(); i++) {
                            localStringBuffer.append(searchData.stk.get(i).code);
                            localStringBuffer.append(",");
                        }
                        adapter.notifyDataSetChanged();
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
                    // Drops every queued message and callback, so results already queued behind a
                    // timeout are never shown.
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

            return false;
        }
    });

    /**
     * Does nothing without a message or a layout. Any previous overlay is removed first, so at
     * most one message sits at child index 1.
     */
    private void showMessage(String message) {
        if ((message == null) || (contentLayout == null)) {
            return;
        }

        if ((contentLayout != null) && (contentLayout.getChildCount() == 2)) {
            contentLayout.removeViewAt(1);
        }
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout localFrameLayout = new FrameLayout(activity);
        localFrameLayout.setBackgroundColor(Color.BLACK);
        localFrameLayout.setLayoutParams(localLayoutParams);
        TextView localTextView = new TextView(activity);
        localTextView
                .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        localTextView.setGravity(Gravity.CENTER);
        DisplayUtil.setTextToFit(localTextView, message,
                (int) DisplayUtil.getScreenWidth(activity), DisplayUtil
                        .dpToPx(activity, 16), Color.WHITE);
        localFrameLayout.addView(localTextView, localLayoutParams);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(localFrameLayout);
    }

    private void initGrid() {
        gridView = (GridView) rootView.findViewById(ViewIds.content);
        adapter = new ResultAdapter();
        gridView.setAdapter(adapter);
        gridView.setCacheColorHint(0);
        // Grid positions map directly to searchData.stk indices.
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> paramAnonymousAdapterView,
                                    View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
                // Taps are ignored outside trade mode.
                if (isTrade) {
                    STKItem paramAnonymous = searchData.stk.get(paramAnonymousInt);
                    // The item is rejected on any of these conditions; its own error text, when
                    // present, replaces the generic message.
                    if (((TradeImpl.account != null)
                            && (TradeImpl.account.hasStockAccount(paramAnonymous)) && (paramAnonymous.type
                            .equals("ZZ")))
                            || (paramAnonymous.marketType.equals("07"))
                            || (paramAnonymous.marketType.equals("08"))
                            || (paramAnonymous.marketType.equals("09"))
                            || (!TextUtils.isEmpty(paramAnonymous.error))) {
                        String str = TradeImpl.accInfo
                                .getMessage("O_STOCK_UNAVAILBLE");
                        if (!TextUtils.isEmpty(paramAnonymous.error)) {
                            str = paramAnonymous.error;
                        }
                        ToastUtil.show(activity, str);
                    } else {
                        Fragment localFragment = getTargetFragment();
                        if (localFragment != null) {
                            // Six-element array with the code first and the rest empty, passed
                            // under "sodata".
                            String[] arrayOfString = {
                                    searchData.stk.get(paramAnonymousInt).code, "", "",
                                    "", "", ""};
                            Intent localIntent = new Intent();
                            localIntent.putExtra("sodata", arrayOfString);
                            // The result is delivered by calling the target fragment directly with
                            // result code 0.
                            localFragment.onActivityResult(
                                    getTargetRequestCode(), 0, localIntent);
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
    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        languageProperties = CommonUtility.loadMessageProperties(paramActivity);
        appConfig = CommonUtility.getConfigProperties(paramActivity);
        args.getString("tabID");
        marketType = args.getString("MarketType");
        functionName = args.getString("FunctionName");
        // Bundle.getBoolean gives false when the key is absent, so trade mode is off by default.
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
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        rootView = paramLayoutInflater.inflate(LayoutRes.fragment_menu_common, paramViewGroup,
                false);
        StockDetailHelper.hideKeyboard(activity, rootView);
        btnPageLayout = (LinearLayout) rootView.findViewById(ViewIds.btnPageLayout);
        // Mode 3 finds its action-bar views by id; other modes find them by tag.
        if (CommonInfo.showMode == 3) {
            actionBarView = paramLayoutInflater.inflate(LayoutRes.actionbar_normal_v2, paramViewGroup, false);
            backButton = (Button) actionBarView.findViewById(ViewIds.left);
            backButton.setBackgroundResource(DrawableIds.btn_back_2);
            titleView = (TextView) actionBarView.findViewById(ViewIds.text);
        } else {
            actionBarView = paramLayoutInflater.inflate(LayoutRes.actionbar_normal_v3, paramViewGroup, false);
            backButton = (Button) actionBarView.findViewWithTag("BtnLeft");
            backButton.setText(this.languageProperties.getProperty("BACK", ""));
            rightButton = (Button) actionBarView.findViewWithTag("BtnRight");
            // INVISIBLE keeps the right button's space, so the title stays placed as in layouts
            // that show it.
            rightButton.setVisibility(View.INVISIBLE);
            titleView = (TextView) actionBarView.findViewWithTag("Text");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                getFragmentManager().popBackStack();
            }
        });
        titleView.setTextColor(Color.WHITE);
        titleView.setText(functionName);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionBarView);

        searchLayout = ((LinearLayout) rootView.findViewById(ViewIds.searchLayout));
        if (searchLayout != null) {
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

    /**
     * Returns true for every key, so no key event passes on from here.
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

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
            // Count is 0 until search data with a stock list is present.
            return (searchData != null) && (searchData.stk != null) ? searchData.stk.size() : 0;
        }

        @Override
        public Object getItem(int paramInt) {
            // Returns the position, not the stock item.
            return paramInt;
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int paramInt, View paramView,
                            ViewGroup paramViewGroup) {
            View localObject;
            if (paramView == null) {
                localObject = activity.getLayoutInflater()
                        .inflate(LayoutRes.item_menu_common, paramViewGroup, false);
            } else {
                localObject = paramView;
            }

            DratetoTextView localDratetoTextView = (DratetoTextView) ((View) localObject)
                    .findViewById(ViewIds.item);
            localDratetoTextView.getLayoutParams().height = (int) DisplayUtil.dpToPx(activity, 36);
            localDratetoTextView.setGravity(Gravity.CENTER);
            localDratetoTextView.setTextColor(Color.BLACK);
            localDratetoTextView.setBackgroundColor(Color.LTGRAY);
            localDratetoTextView.setTextSize(DisplayUtil.dpToPx(activity,
                    getResources().getInteger(DimenIds.list_font_size)));
            localDratetoTextView.setText(searchData.stk.get(paramInt).name);
            // The tag is "code_name" for the stock at this position.
            localDratetoTextView.setTag(searchData.stk.get(paramInt).code + "_"
                    + searchData.stk.get(paramInt).name);
            localDratetoTextView.invalidate();

            return localObject;
        }
    }
}
