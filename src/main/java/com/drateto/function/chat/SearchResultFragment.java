/*
 * Shows the results of a stock search whose keyword and market code come in the fragment
 * arguments, and hands the chosen item's code back to the target fragment. onCreateView builds a
 * one-page ViewPager that holds a GridView, then starts the first search. searchStocks sends a GET
 * request with the keyword, market code, pageNo and 100, and its callback parses the reply into
 * searchData and posts SEARCH_DATA to messageHandler. The handler turns searchData into display
 * text in itemNames, which ResultAdapter reads, and shows or hides the paging bar. The up and down
 * buttons change pageNo and search again, while updatePaging keeps the buttons and the page label
 * in step.
 */
package com.drateto.function.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment2 {

    /**
     * Values of Message.what that messageHandler switches on.
     */
    private static final int CANCEL_PROGRESS = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEARCH_DATA = 3;
    private static final int WITH_SERVER_TIMEOUT = 4;

    private View rootView;
    private RelativeLayout noMatchLayout;
    private LinearLayout pagingLayout;
    private DratetoButton upButton, downButton;
    private TextView pageLabel;
    private TextView countLabel;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private PagePagerAdapter pagerAdapter;

    /**
     * Display text for each result row, rebuilt on every non-empty SEARCH_DATA message;
     * ResultAdapter takes its length as the row count and treats null as no rows.
     */
    private String[] itemNames;
    /**
     * Latest parsed reply: the search callback replaces it, and the item click reads codes from
     * its stk list.
     */
    private SearchData searchData;
    private String searchCode;
    private String searchType;
    /**
     * Total matches from the last non-empty reply; it decides pageCount and, in calculateOffset,
     * whether a non-zero offset applies.
     */
    private int totalCount;
    private ResultAdapter resultAdapter;
    /**
     * Set once onCreateView has started the first search; updateColumns uses it to pick one or two
     * columns, and resetSearch hides paging only while it is false.
     */
    private boolean searched;
    /**
     * Read from the ListCount config entry, or 200 when that entry is absent; it is used only for
     * the comparison with totalCount in calculateOffset.
     */
    private int pageSize;
    /**
     * Current page, starting at 1; the paging buttons move it by one and it goes into each
     * request.
     */
    private int pageNo = 1;
    /**
     * Number of 100-result pages, set in showPaging; it stays 0 until paging has been shown.
     */
    private int pageCount = 0;
    private int offset = 0;

    /**
     * The handler is bound to the looper of the thread that creates the fragment, so the view
     * updates below run on that thread, whatever thread the network callback uses.
     */
    private Handler messageHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(final Message message)
        {
            switch (message.what)
            {
                case SHOW_PROGRESS:
                    progressDialog.showProgressDialog();
                    break;

                case CANCEL_PROGRESS:
                    progressDialog.dismissProgressDialog();

                    break;
                case SEARCH_DATA:

                    // A reply with total 0 shows the no-match text and leaves itemNames, and so
                    // the listed rows, as they were.
                    if (searchData != null && searchData.total == 0)
                    {
                        showNoMatch(properties.getProperty("TYPE_QUOTE_FRAME_NO_SEARCH_ITEM", "無搜尋結果"));
                        progressDialog.dismissProgressDialog();
                    }
                    else if (searchData != null)
                    {

                        // totalCount must be set before showPaging runs, because showPaging
                        // derives pageCount from it.
                        totalCount = searchData.total;
                        itemNames = new String[searchData.count];

                        // Paging shows only when there are more results than one request of 100
                        // returns, e.g. 150 results.
                        if (totalCount > 100)
                            showPaging();
                        else
                            hidePaging();


                        for (int i = 0; i < searchData.stk.size(); i++)
                        {
                            if (searchData.stk.get(i).marketType == null)
                            {
                                itemNames[i] = searchData.stk.get(i).name;
                            }
                            else
                            {
                                // Market types 11, 12 and 13 list the item by its code; every
                                // other type, and a missing type, list it by name.
                                if (searchData.stk.get(i).marketType.equals("11") || searchData.stk.get(i).marketType.equals("12") || searchData.stk.get(i).marketType.equals("13"))
                                    itemNames[i] = searchData.stk.get(i).code;
                                else
                                    itemNames[i] = searchData.stk.get(i).name;
                            }
                        }

                        // The label counts the rows in this reply, not totalCount, so with 150
                        // matches the first page reads as the size of stk.
                        if (searchData.stk != null && searchData.stk.size() > 0)
                        {
                            countLabel.setText(searchData.stk.size() + " 搜尋結果" );
                            resultAdapter.notifyDataSetInvalidated();

                        }

                        noMatchLayout.setVisibility(View.GONE);
                        // onCreateView sets searched as soon as it has sent the request, so by the
                        // time a reply is handled this switches the grid to two columns.
                        updateColumns();
                        progressDialog.dismissProgressDialog();
                    }
                    break;

                // After showing the timeout text, every pending message and callback is removed,
                // so no queued result can replace it.
                case WITH_SERVER_TIMEOUT:
                    showNoMatch(properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    progressDialog.dismissProgressDialog();
                    messageHandler.removeCallbacksAndMessages(null);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SEARCH_CODE must be present, since onCreateView calls length() on it; SEARCH_TYPE
        // becomes the market code of each request.
        searchCode = args.getString("SEARCH_CODE");
        searchType = args.getString("SEARCH_TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.chat_room_search, container, false);

        noMatchLayout = rootView.findViewById(ViewIds.no_match_result);
        noMatchLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.BACKGROUND_COLOR));
        noMatchLayout.setVisibility(View.GONE);
        pagingLayout = rootView.findViewById(ViewIds.btnPageLayout);

        countLabel = rootView.findViewById(ViewIds.search_result_count);

        Button close = rootView.findViewById(ViewIds.search_close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pops this fragment without sending any result to the target fragment.
                getFragmentManager().popBackStack();
            }
        });

        upButton = pagingLayout.findViewById(ViewIds.btnUp);
        upButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TEXT_COLOR));
        upButton.setText(StringResourceIds.BtnPageUp);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each page turn updates the buttons and label first, then requests the new page;
                // the rows change only once its reply arrives.
                --pageNo;
                updatePaging();
                searchStocks(searchCode, searchType);

            }
        });

        downButton = pagingLayout.findViewById(ViewIds.btnDown);
        downButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TEXT_COLOR));
        downButton.setText(StringResourceIds.BtnPageDown);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ++pageNo;
                updatePaging();
                searchStocks(searchCode, searchType);
            }
        });

        pageLabel = pagingLayout.findViewById(ViewIds.upTxt);
        // The label starts as --/-- until a reply with more than 100 results shows real page
        // numbers.
        DisplayUtil.setFitText(pageLabel, "--/--", (int) (DisplayUtil.getScreenWidth(context) / 5), DisplayUtil.dpToPx(context, 16), SkinColorUtility.getSkinColor(ThemeColors.TEXT_COLOR));

        viewPager = rootView.findViewById(ViewIds.viewpager);

        pageViews = new ArrayList<>();
        // The grid is the ViewPager's only page; updateColumns and updatePaging reach it as
        // pageViews.get(0).
        final GridView gridView = new GridView(context);
        gridView.setContentDescription("GridView");

        // remove scroll color hint
        gridView.setCacheColorHint(0);

        resultAdapter = new ResultAdapter();
        resultAdapter.setStartIndex(0);

        // One column until a search has run; updateColumns and updatePaging switch it to two.
        gridView.setNumColumns(1);
        gridView.setAdapter(resultAdapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Fragment fragment = getTargetFragment();

                // The position is checked against stk rather than itemNames, so a click on a row
                // with no matching stk entry does nothing.
                if (fragment != null && searchData != null && searchData.stk != null && position < searchData.stk.size())
                {
                    Intent intent = new Intent();
                    // The result carries the item's code, not its displayed text, under
                    // FUNCTION_CODE; the target fragment gets it through onActivityResult with
                    // result code 0 before this fragment is popped.
                    intent.putExtra("FUNCTION_CODE", searchData.stk.get((int) position).code);
                    fragment.onActivityResult(getTargetRequestCode(), 0, intent);

                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null)
                        fragmentManager.popBackStack();
                }

            }
        });


        pageViews.add(gridView);


        pagerAdapter = new PagePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // Integer.valueOf throws NumberFormatException if ListCount is not a whole number.
        pageSize = Integer.valueOf(appConfig.getProperty("ListCount", "200"));

        // An empty search code skips the search, which leaves the grid empty and searched false.
        if (searchCode.length() > 0) {
            resetSearch();
            searchStocks(searchCode, searchType);
            searched = true;

        }

        //隱藏虛擬鍵盤
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        viewPager.setCurrentItem(0);

        // searchData is still null on first creation, so this refresh matters only when the view
        // is rebuilt while the fragment still holds earlier results.
        if (searchData != null && searchData.stk != null && searchData.stk.size() > 0) {
            if (resultAdapter != null)
                resultAdapter.notifyDataSetInvalidated();

        }

        return rootView;
    }

    /**
     * A null text, such as a missing WITH_SERVER_EXCHANGE_DATA_TIMEOUT property, leaves the
     * no-match layout hidden.
     */
    private void showNoMatch(String noMatchText) {
        if (noMatchText == null)
            return;

        TextView noMatchResult = noMatchLayout.findViewById(ViewIds.no_match_text);
        DisplayUtil.setFitText(noMatchResult, noMatchText, DisplayUtil.getScreenWidth(context), DisplayUtil.dpToPx(context, 16), Color.WHITE);

        noMatchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lists itemNames one per row; getView reuses convertView when the grid offers one and
     * restyles every row the same way.
     */
    private class ResultAdapter extends BaseAdapter {

        public ResultAdapter() {
        }

        @Override
        public int getCount() {
            return itemNames == null ? 0 : itemNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Relies on the grid asking only for positions below getCount.
            return itemNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(LayoutRes.item_menu_common_v2, parent, false);

            DratetoTextView item = convertView.findViewById(ViewIds.item);
            item.setTextColor(Color.BLACK);
            item.setBackgroundColor(Color.LTGRAY);
            item.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            params.height = DisplayUtil.dpToPx(context, 36);
            // Each row spans the cell width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            item.setTextSize(DisplayUtil.dpToPx(context, getResources().getInteger(DimenIds.list_font_size)));
            item.setText((String) getItem(position));
            item.invalidate();

            return convertView;
        }

        public void setStartIndex(int index) {

        }

    }

    /**
     * Holds a fixed list of page views and uses each view as its own page key, which is why
     * isViewFromObject compares by identity.
     */
    private class PagePagerAdapter extends PagerAdapter {

        private ArrayList<View> pages;

        public PagePagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view at index 0 of the container and returns that same view as the key that
            // isViewFromObject and destroyItem later receive.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

    }

    /**
     * Does nothing for a null or empty keyword. Otherwise it empties the current stk list, updates
     * offset and sends the request; the reply replaces searchData as a whole and reaches the views
     * only through SEARCH_DATA.
     */
    private void searchStocks(final String keyWord, String marketCode) {

        if (keyWord != null && keyWord.length() > 0) {

            if (searchData == null)
                searchData = new SearchData();

            if (searchData.stk != null)
                searchData.stk.clear();

            offset = calculateOffset();

            int sessionID = RDXTelegram.sendGetRequest(RDXTelegram.buildSerialToStockUrl(CommonInfo.prodID, keyWord, "", marketCode, pageNo, 100),
                    new TelegramCallback() {
                        @Override
                        public void callback(Response response) {
                            // Only a reply with status 0 and errorCode 0 is parsed, and one whose
                            // text is null is dropped; a failed parse toasts the server message,
                            // and any other status toasts it with the AAsn2stk prefix.
                            if (response.status == 0 && response.errorCode == 0) {
                                if (response.text != null) {
                                    if (searchData == null)
                                        searchData = new SearchData();

                                    searchData = RDXParser.parseSearchData(response.text);
                                    if (searchData != null) {
                                        messageHandler.sendEmptyMessage(SEARCH_DATA);

                                    } else {
                                        ToastUtil.showMessage(context, response.message);
                                    }

                                }

                            } else {
                                ToastUtil.showMessage(context, "AAsn2stk : " + response.message);
                            }
                        }

                        @Override
                        public void callbackTimeout() {
                            ToastUtil.showMessage(context, "AAsn2stk : " + properties.getProperty("QUERY_DATA_TIMEOUT"));
                        }

                    });

            // A negative session id is shown as a toast with its number.
            if (sessionID < 0) {
                ToastUtil.showMessage(context, String.valueOf(sessionID));
            }
        }
    }

    /**
     * Returns 0 unless totalCount exceeds pageSize; beyond that, pages step by 100, so with 450
     * matches and pageSize 200, pageNo 3 gives offset 200. On the first search totalCount is still
     * 0, so the offset is 0.
     */
    private int calculateOffset() {

        if (totalCount > pageSize) {
            this.offset = (pageNo - 1) * 100;
        } else
            this.offset = 0;

        return offset;
    }

    /**
     * Sets the grid columns and pageCount, writes the label, then leaves the button states to
     * updatePaging. For example, with 250 results on page 1 the label reads 1/3, up is disabled
     * and down stays enabled.
     */
    private void showPaging() {

        updateColumns();
        pagingLayout.setVisibility(View.VISIBLE);

        String pageCurName = Integer.toString(pageNo);

        if (totalCount > 100) {
            // Rounded up so a partial last page counts, e.g. 450 / 100 gives 5 pages.
            this.pageCount = (int) Math.ceil((double) totalCount / 100.0);

        } else {
            this.pageCount = 0;
            hidePaging();
        }

        String pageCountName = Integer.toString(pageCount);

        DisplayUtil.fitText(
                pageLabel, pageCurName + "/" + pageCountName,
                (int) (DisplayUtil.getScreenWidth(context) / 5),
                DisplayUtil.dpToPx(context, 16)
        );

        updatePaging();
    }

    private void hidePaging() {
        pagingLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the next search back to page 1. Paging is hidden only before the first search, so
     * later resets leave the bar as it is.
     */
    private void resetSearch() {
        this.offset = 0;
        this.pageNo = 1;

        if (!searched)
            hidePaging();
    }

    /**
     * Both buttons are enabled first so that one disabled on an edge page comes back once pageNo
     * moves away from that edge. The method ends by setting the grid to two columns and
     * invalidating the adapter.
     */
    private void updatePaging() {
        upButton.setEnabled(true);
        downButton.setEnabled(true);
        String pageCurName = Integer.toString(pageNo);
        String pageCountName = Integer.toString(pageCount);

        DisplayUtil.fitText(
                pageLabel, pageCurName + "/" + pageCountName,
                (int) (DisplayUtil.getScreenWidth(context) / 5),
                DisplayUtil.dpToPx(context, 16)
        );

        if (pageNo == 1) { // 第一頁
            // 停用上一頁
            upButton.setEnabled(false);
        }

        if (pageNo == pageCount) { // 最後一頁
            // 停用下一頁
            downButton.setEnabled(false);
        }


        GridView itemGrid = (GridView) pageViews.get(0);
        itemGrid.setNumColumns(2);

        resultAdapter.notifyDataSetInvalidated();
    }

    /**
     * One column before any search has started, and two after.
     */
    private void updateColumns() {
        if (!searched)
            ((GridView) pageViews.get(0)).setNumColumns(1);
        else
            ((GridView) pageViews.get(0)).setNumColumns(2);
    }
}
