/*
 * Shows a ViewPager with one RecyclerView page per entry of itemCodes, and keeps the rows of the
 * visible page supplied with quote subscriptions and small trend charts. addStocks must run first:
 * it builds the shared stockItems list, which ends in a row whose STKItem is null, and a matching
 * itemSelected list. attachTo then builds the pager and selects the page that matches tabName.
 * reload, clear and onEndpointEvent put stockItems into the current page's adapter, directly or
 * through handler message 4, and resubscribe; a successful subscribe posts message 1, which
 * fetches trends. The network callbacks post messages 0, 7, 8 or 9, so every row update runs in
 * handleMessage on the handler's looper, and only the visible page's adapter ever receives data.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.NetworkManager;
import app.calnodex.Endpoint;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.calnodex.PacketListener;

import com.drateto.function.DimenRes;
import com.drateto.function.ViewIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.parser.RDXParser;
import com.drateto.parser.SmallTrendParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallTrendData;
import com.drateto.variable.object.nativeafter.NativeCMPointTrendData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;

import lib.list.expandable.model.ListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FinanceListGridFragment extends BaseCommonView{

    /**
     * Row height passed to every page adapter, computed in init so that five rows and their
     * spacing fill availableHeight.
     */
    private int cellHeight;
    /**
     * Screen height in pixels minus the action bar, the toolbar and the status bar.
     */
    private int availableHeight;
    /**
     * 4dp in pixels, applied by SpacingDecoration to each row and subtracted in the cellHeight
     * formula.
     */
    private int itemSpacing;
    /**
     * 1dp in pixels, clamped in init to at least 1.
     */
    private int lineWidth;
    private int statusBarHeight;
   /**
    * Used as the row count in the spacing part of cellHeight; the divisor in that formula is a
    * literal 5.
    */
   private int pageCount=5;
   /**
    * Receives the ViewPager scroll state from onPageScrollStateChanged, not a page index.
    */
   private int currentPage ;
   /**
    * First visible row index, saved by release and restoreState, written by setPage and read back
    * by message 5 and init.
    */
   private int scrollPosition = 0;
   private boolean pageDragging ;
   /**
    * Gate for addStock: cleared when a page is selected and set again once items are applied
    * (message 3 after a user swipe, message 4, reload, setSortable).
    */
   private boolean needsRefresh = false;
   /**
    * Set only for user-driven page changes, so that message 3 knows to set needsRefresh again.
    */
   private boolean pageSelectPending ;
   /**
    * Set by isSupported when it moves the pager itself, so the next onPageSelected returns early.
    */
   private boolean programmaticSelect = false;
   /**
    * One-shot request for message 5 to scroll the current list to scrollPosition; it is cleared
    * when consumed.
    */
   private boolean restoreScroll = false;
   /**
    * clear schedules a reload only while this is true; onPause sets it true and onResume sets it
    * false.
    */
   private boolean active = true;

    private ViewPager viewPager;
    private GridPagerAdapter adapter;
    /**
     * Comma-joined codes last sent in a subscribe request, such as "A,B,"; refreshSubscription
     * unsubscribes them first, and a successful subscribeQuotes request empties the string.
     */
    private String lastSyncCodes;
    /**
     * Bundle keyed by stock code that holds parcelable lists to restore into matching rows;
     * onCreate sets it and saveState replaces it with an empty bundle.
     */
    private Bundle savedState;
    /**
     * Rebuilt by reload so that it holds true for each code NetworkManager reports as disabled,
     * and passed to the adapter with the rows.
     */
    private Bundle quoteBundle;
    /**
     * One flag per row of stockItems, always created alongside it in addStocks; addStock indexes
     * it by row position.
     */
    private ArrayList<Boolean> itemSelected;
    /**
     * Rows shared by whichever page is current; the last row built by addStocks has a null
     * STKItem, which is why every loop checks stkItem.
     */
    private List<StockRow> stockItems;

    /**
     * Set when a page is selected and cleared by message 3.
     */
    private boolean pageSettling;
    /**
     * Creates pages on demand; the page count comes from setCount, which attachTo sets to the
     * length of itemCodes.
     */
    private class GridPagerAdapter extends PagerAdapter {

       private Context context;
      private  int count;

        public GridPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the RecyclerView that instantiateItem returned, so it can be removed
            // directly.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return count;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is its own RecyclerView, tagged with its position so that
            // getCurrentRecycler can find it later.
            RecyclerView recyclerView = new RecyclerView(context);

            recyclerView.setBackgroundColor(Color.BLACK);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(manager);

            // A new page starts with rows built from group codes only, each a fresh STKItem with
            // just the code set; stockItems arrives later through setItems.
            List<StockRow> stockRows = new ArrayList<>();
            String code = itemCodes[position];
            // Only codes made solely of digits 1 to 9 are looked up as groups: "12" matches, while
            // "10" or "A1" do not and leave the page with no rows.
            if(code.matches("^[1-9]+$")) {
                String[] codes = GroupItemUtil.getGroupCodes(activity, code);
                if (codes!=null && codes.length > 0) {

                    for (String itemCode : codes) {
                        STKItem stkItem = new STKItem();
                        stkItem.code = itemCode;
                        StockRow stockRow = new StockRow(stkItem, null);
                        stockRows.add(stockRow);
                    }

                }
            }
            // This local variable shadows the pager adapter field; cellHeight fixes each row's
            // height.
            FinanceDiagramAdapter adapter = new FinanceDiagramAdapter(activity, stockRows, code, cellHeight,listener, null);

            recyclerView.addItemDecoration(new SpacingDecoration());
            // With no item animator, row refreshes redraw in place without change animations.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            // The tag format must match the one getCurrentRecycler builds.
            recyclerView.setTag("RecyclerView#"+position);
            container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return recyclerView;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view ==object;
        }

        /**
         * Finds the current page's RecyclerView by tag, so the result is null while that page is
         * not attached to the pager.
         */
        public View getCurrentRecycler(ViewPager container){
            return container.findViewWithTag("RecyclerView#"+container.getCurrentItem());
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // There is no bottom inset, so adjacent rows are separated by a single itemSpacing,
            // the top inset of the lower row.
            outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
        }
    }

    /**
     * Every data update goes through this method, so only the visible page gets new rows; it
     * returns null when that page's view is missing, and it casts on the assumption that viewPager
     * holds a GridPagerAdapter.
     */
    private FinanceDiagramAdapter getCurrentAdapter() {
        FinanceDiagramAdapter financeDiagramAdapter = null;
        RecyclerView currentRecycler = (RecyclerView) ((GridPagerAdapter) viewPager.getAdapter()).getCurrentRecycler(viewPager);
        if (currentRecycler!=null){
            financeDiagramAdapter = (FinanceDiagramAdapter) currentRecycler.getAdapter();
        }
        return financeDiagramAdapter;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

                // Selecting a page makes addStock ignore updates until message 3 runs.
                needsRefresh = false;
                pageDragging = true;
                pageSettling = true;
                pageDragging = false;
                 if (listener != null) {
                    // A change made through isSupported consumes the flag and skips message 3, so
                    // no unsubscribe is sent and the listener gets no event 6.
                    if (programmaticSelect) {
                        programmaticSelect = false;
                        return;
                    }


                    Bundle data = new Bundle();
                    data.putInt("PagePosition" ,position);
                    pageSelectPending = true;



                    // Dropping any pending message 3 means a burst of swipes delivers only the
                    // last position.
                    handler.removeMessages(3);
                    Message msg = handler.obtainMessage(3);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            currentPage =state;
        }
    };


    private PacketListener dataListener = new PacketListener() {

        @Override
        public void onPacket(String topic, int key, byte[] cap) {

            // Packets with any other key are ignored.
            if (key == 1130) {
                    // A single parsed trend is wrapped in a one-element list so that it follows
                    // the same applyTrendData path as the batch reply; a failed parse posts 7,
                    // which clears the trends on the rows.
                    SmallTrendData data = SmallTrendParser.parseTrend(cap);
                    if(data != null) {
                        ArrayList<SmallTrendData> list = new ArrayList<>();
                        list.add(data);
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }else{
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        handler.sendMessage(msg);
                    }
            }

        }

    };

    /**
     * Handler used to process delayed messages.
     *
     */
    private Handler handler =new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes handled: 0 trend list, 7 trend failure, 8 CM point list, 9 CM point failure, 1
            // fetch trends, 6 toast, 3 page selected, 4 reload the current page, 5 restore the
            // scroll position.
            switch (msg.what) {

                case 0:
                    // The unchecked cast relies on every sender of code 0 putting an ArrayList of
                    // SmallTrendData in obj.
                    ArrayList<SmallTrendData> list = (ArrayList)msg.obj;
                    if(list != null) {
                        applyTrendData(list);
                    }else{
                        applyTrendData(null);
                    }
                    break;
                case 7:
                    applyTrendData(null);
                    break;
                case 8:
                    ArrayList<NativeCMPointTrendData> pointData = (ArrayList)msg.obj;
                    if(pointData != null) {
                        applyCMPointData(pointData);
                    }else{
                        applyCMPointData(null);
                    }
                    break;
                case 9:
                    applyCMPointData(null);
                    break;
                case 1: {
                    // Posted only after refreshSubscription's subscribe reply reports success, so
                    // trends are fetched once the subscription is accepted.
                    requestTrendData(stockItems);
                }
                    break;
                case 6:
                    ToastUtil.makeToast(activity,CommonUtility.loadMessageProperties(activity).getProperty("URLS_ARE_NO_RESPONSE"),1).show();
                    break;

                case 3: {
                    // Sends the unsubscribe request for every current code before the listener
                    // hears of the new page.
                    subscribeQuotes(stockItems);
                    // Only a user swipe sets pageSelectPending, so a message 3 without it leaves
                    // needsRefresh as it was.
                    if (pageSelectPending) {
                        needsRefresh = true;
                        pageSettling = false;
                        pageSelectPending = false;
                    }
                    Bundle data = msg.getData();
                    // listener is not checked here, but onPageSelected posts code 3 only when
                    // listener is non-null; the bundle carries "PagePosition".
                    listener.onDataEvent(6, data, null);
                }
                    break;
                case 4: {
                    Bundle data = msg.getData();
                    // The data is quoteBundle when reload posted the message; the messages from
                    // clear and onEndpointEvent carry no data, so getData yields an empty bundle.
                    FinanceDiagramAdapter diagramAdapter = getCurrentAdapter();
                    if (diagramAdapter != null) {
                        diagramAdapter.setShowAllItems(shown);
                        // After the rows are set, addStock is opened again and quotes are
                        // resubscribed, which in turn triggers a trend fetch.
                        diagramAdapter.setItems(stockItems,data);
                        needsRefresh = true;
                        refreshSubscription(stockItems);
                        // Restores saved parcelable lists into rows whose code equals a bundle
                        // key, scanning all rows for each key.
                        if (savedState != null) {
                            Iterator<String> keys = savedState.keySet().iterator();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                for (int i = 0; i < stockItems.size(); i++) {
                                    StockRow stockRow = stockItems.get(i);
                                    STKItem stkItem = stockRow.stkItem;
                                    if (stkItem != null && stkItem.code.equals(key)) {
                                        ArrayList parcels = savedState.getParcelableArrayList(key);
                                        // A row whose saved list is empty keeps its current data
                                        // and is not refreshed.
                                        if (parcels.size() > 0) {
                                            stockRow.setItemData(parcels);

                                            diagramAdapter.refreshRow(stockRow);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                    break;
                    case 5:
                        final RecyclerView currentRecycler = (RecyclerView) ((GridPagerAdapter) viewPager.getAdapter()).getCurrentRecycler(viewPager);
                        if(currentRecycler != null && restoreScroll) {
                                restoreScroll = false;
                                LinearLayoutManager mLayoutManager =
                                        (LinearLayoutManager) currentRecycler.getLayoutManager();
                                // Puts row scrollPosition at the very top of the list, with no
                                // pixel offset.
                                mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                        }

                        break;

            }
            // Returning true marks every message as handled, so Handler's own handleMessage is not
            // called.
            return true;
        }
    });


    /**
     * Applies one incoming quote, but only while needsRefresh is true and only if the row at
     * position already has the same code; for example, a quote for code B at a position that holds
     * A is dropped.
     */
    @Override
    public void addStock(int position, STKItem stkItem, boolean selected) {
        if (needsRefresh) {
            FinanceDiagramAdapter adapter = getCurrentAdapter();
            if (adapter!=null){
                if (stockItems != null && stockItems.size() > 0) {
                    if (position < stockItems.size()) {
                        StockRow stockRow = stockItems.get(position);
                        STKItem stkItemTemp = stockRow.stkItem;

                        if (stkItemTemp != null && stkItemTemp.code.equals(stkItem.code)) {
                            // Fields are copied into the existing STKItem, so the row object and
                            // its index stay the same.
                            StockItemUtil.updateStockItem(stockRow.stkItem, stkItem);
                            stockItems.set(position, stockRow);

                            // position is below stockItems.size() here, and itemSelected has the
                            // same size, so this set stays in range.
                            itemSelected.set(position, selected);
                            adapter.setShowAllItems(shown);
                            adapter.setExpandedStates(itemSelected);
                            // An adapter with no items gets the whole list at once; otherwise only
                            // the changed row is redrawn.
                            if (adapter.getItems().size() == 0) {
                                adapter.setItems(stockItems, quoteBundle);
                            } else {
                                adapter.refreshItem(position);
                            }
                        }
                    }
                }
            }
        }

    }


    @Override
    public void setStockList(ArrayList<STKItem> stockInfos) {

    }

    /**
     * Writes the first visible row of the current page into outState and marks it for restoring on
     * the next init.
     */
    @Override
    public void restoreState(Bundle outState) {
        View currentRecycler= null;
        if (viewPager != null
                && viewPager.getAdapter()!=null
                && viewPager.getAdapter() instanceof GridPagerAdapter) {
            currentRecycler= ((GridPagerAdapter) viewPager.getAdapter()).getCurrentRecycler(viewPager);
        }
        if (currentRecycler!=null) {
            if (currentRecycler instanceof RecyclerView) {

                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) ((RecyclerView) currentRecycler).getLayoutManager();
                scrollPosition = mLayoutManager.findFirstVisibleItemPosition();
                restoreScroll = true;
            }
        }

        // init reads these two keys back when it receives a bundle.
        outState.putInt("scrollYPos",scrollPosition);
        outState.putBoolean("ResetY",restoreScroll);
    }



    @Override
    public void clearSelection() {
        FinanceDiagramAdapter diagramAdapter = getCurrentAdapter();
        if (diagramAdapter != null) {
            diagramAdapter.refreshDelayTags();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns the current page's first visible row index, 0 when that page's view is not found,
     * and the layout manager's -1 when the list shows no rows.
     */
    @Override
    public int getMode() {
        RecyclerView recyclerView = (RecyclerView) ((GridPagerAdapter) viewPager.getAdapter()).getCurrentRecycler(viewPager);
        int result =0;
        if (recyclerView!=null){
            result = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return  result;
    }

    /**
     * savedState is reset to an empty bundle, so putAll adds no entries to outState, and later
     * reloads find no keys to restore.
     */
    @Override
    public void saveState(Bundle outState) {
        savedState = new Bundle();
        outState.putAll(savedState);
    }


    /**
     * Joins the codes of all rows that have an STKItem, each followed by a comma, and requests
     * their trends; with no rows, or only the null-STKItem row, nothing is sent.
     */
    private void requestTrendData(List<StockRow>data){

        final StringBuilder codes = new StringBuilder();

        int count = data.size();
        if (count > 0) {
            for (int j = 0; j < count ; j++) {
                if (data.get(j).stkItem != null) {
                    codes.append(data.get(j).getCode());
                    codes.append(',');
                }
            }
            if (codes.length() > 0) {
             String url = TelegramRequest.buildTrendUrl(codes.toString());
             TelegramRequest.sendRequest(url, new TelegramCallback() {
                 @Override
                 public void callback(Response response) {
                     // A parse that yields null posts 7, which clears every row's trend.
                     ArrayList<SmallTrendData> list = SmallTrendParser.parseTrendList(response.data);
                     if(list != null) {
                         Message msg = handler.obtainMessage();
                         msg.what = 0;
                         msg.obj = list;
                         handler.sendMessage(msg);
                     }else{
                         Message msg = handler.obtainMessage();
                         msg.what = 7;
                         handler.sendMessage(msg);
                     }
                 }

                 @Override
                 public void callbackTimeout() {
                     // A timeout shows a toast and then posts 7, so rows drop stale trends rather
                     // than keep them.
                     ToastUtil.showToast(activity,"\u8da8\u52e2"+ CommonUtility.loadMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                     Message msg = handler.obtainMessage();
                     msg.what = 7;
                     handler.sendMessage(msg);
                 }
             });
                //盤後
              if(CommonInfo.isPaidAfter) {
                  // Runs only when CommonInfo.isPaidAfter is set, with the same code list as the
                  // trend request; its reply goes to message 8 or 9.
                  String afterUrl = RDXTelegram.buildStksQueryUrl("SpCMPoint", codes.toString(), "19");
                  RDXTelegram.sendGetRequest(afterUrl, new TelegramCallback() {
                      @Override
                      public void callback(Response response) {
                          // A reply counts as success only when status and errorCode are both 0
                          // and "000" occurs in the text at an index above 0; a text that starts
                          // with "000" and contains it nowhere else fails this check.
                          if (response.status == 0 && response.errorCode == 0 && response.text.indexOf("000") > 0) {
                                  ArrayList<NativeCMPointTrendData> list = RDXParser.parseCmPointTrend(response.text);
                                  Message msg = handler.obtainMessage();
                                  msg.what = 8;
                                  msg.obj = list;
                                  handler.sendMessage(msg);
                          } else {
                              // On failure the server's message is shown and code 9 is posted.
                              ToastUtil.showToast(activity, response.message);
                              Message msg = handler.obtainMessage();
                              msg.what = 9;
                              handler.sendMessage(msg);
                          }
                      }

                      @Override
                      public void callbackTimeout() {
                          ToastUtil.showToast(activity, "\u76e4\u5f8c" + CommonUtility.loadMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                          Message msg = handler.obtainMessage();
                          msg.what = 9;
                          handler.sendMessage(msg);
                      }
                  });
              }
            }
        }
    }

    /**
     * Copies trends onto matching rows of the current adapter; null clears the trend on every row.
     * If the adapter already holds as many items as stockItems, each changed row is notified;
     * otherwise the whole list is set once at the end. With no current adapter the data is
     * dropped.
     */
    private void applyTrendData(ArrayList<SmallTrendData> trendDatas){

        FinanceDiagramAdapter adapter = getCurrentAdapter();

        if (adapter!=null){
            adapter.setShowAllItems(shown);
            List<? extends ListItem> adaptorItems =adapter.getItems();
            int count = stockItems.size();
            if (trendDatas == null) {
            for (int j = 0; j < count ; j++) {
                StockRow stockRow = stockItems.get(j);
                STKItem stkItem = stockRow.stkItem;
                if (stkItem != null) {
                    stockRow.setSmallTrendData(null);
                    if (adaptorItems.size()==stockItems.size()) {
                        adapter.notifyRowUpdated(j, "update right");
                    }
                }
            }
                if (adaptorItems.size()!=stockItems.size()) {
                    adapter.setItems(stockItems,quoteBundle);
                }
                return;
            }
                // For each row, the first trend entry with the same code wins. For rows A, B and
                // the null-STKItem row with trends [B], only index 1 is updated and notified.
                for (int j = 0; j < count; j++) {
                    int trendSize = trendDatas.size();
                    for (int i = 0; i < trendSize; i++) {
                        StockRow stockRow = stockItems.get(j);
                        STKItem stkItem = stockRow.stkItem;
                        if (stkItem != null && stockRow.getCode().equals(trendDatas.get(i).itemCode)) {
                            if (stockRow.getSmallTrendData() == null) {
                                stockRow.setSmallTrendData(trendDatas.get(i));
                            } else {
                                stockRow.setSmallTrendData(trendDatas.get(i));
                            }

                            // A per-row notify is only sent when the adapter's items line up with
                            // stockItems; if they don't, the setItems call below redraws
                            // everything.
                            if (adaptorItems.size()==stockItems.size()) {
                                adapter.notifyRowUpdated(j, "update right");
                            }
                            break;
                        }
                    }
                }
                if (adaptorItems.size()!=stockItems.size()) {
                    adapter.setItems(stockItems, quoteBundle);
                }
        }

    }

    /**
     * 重新訂閱報價需要先取消訂閱，所以先取消上一次的訂閱代碼後再重新訂閱
     */
    private void refreshSubscription(List<StockRow> stockItems){
        // The previous code list is unsubscribed without a callback, before the new subscribe.
        if (lastSyncCodes!=null &&!lastSyncCodes.isEmpty()) {
            String url = TelegramRequest.buildUnsubscribeUrl(lastSyncCodes);
            TelegramRequest.sendRequest(url, null);
        }
        final StringBuilder codes = new StringBuilder();

        int size = stockItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (stockItems.get(i).stkItem != null) {
                    codes.append(stockItems.get(i).getCode());
                    codes.append(',');
                }
            }
        // This runs only when stockItems is non-empty; with no rows, the old codes have already
        // been unsubscribed and lastSyncCodes keeps its old value.
        lastSyncCodes = codes.toString();
        if (codes.length() > 0) {
            String url = TelegramRequest.buildSubscribeUrl(codes.toString());
            TelegramRequest.sendRequest(url, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // Only a successful subscribe leads to a trend request, through message 1; a
                    // timeout does nothing.
                    if(SmallTrendParser.isSuccess(response.data)) {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void callbackTimeout() {

                }
            });
        }
        }
    }

    /**
     * Sends the unsubscribe request for every row code; on success lastSyncCodes is emptied, so
     * the next refreshSubscription skips its own unsubscribe step.
     */
    private void subscribeQuotes(List<StockRow> data){

        final StringBuilder codes = new StringBuilder();


        int count = data.size();
        if (count > 0) {
            for (int j = 0; j < count ; j++) {
                if (data.get(j).stkItem != null) {
                    codes.append(data.get(j).getCode());
                    codes.append(',');
                }
            }
            if (codes.length() > 0) {
                String url = TelegramRequest.buildUnsubscribeUrl(codes.toString());
                TelegramRequest.sendRequest(url, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        if (SmallTrendParser.isSuccess(response.data)) {
                            lastSyncCodes = "";
                        }
                    }

                    @Override
                    public void callbackTimeout() {

                    }
                });
            }
        }

    }

    /**
     * Copies CM point data onto rows by code, but only when the entry count equals the adapter's
     * item count minus one. With four adapter items (three stocks and the null-STKItem row), three
     * entries are applied and two are ignored entirely. A null list leaves the rows unchanged.
     */
    private void applyCMPointData(ArrayList<NativeCMPointTrendData> trendDatas){
        FinanceDiagramAdapter adapter = this.getCurrentAdapter();

        if (adapter!=null){
            adapter.setShowAllItems(shown);
            List<? extends ListItem> adaptorItems =adapter.getItems();
        int count = stockItems.size();
        if (trendDatas == null) {
            for (int j = 0; j < count ; j++) {
                STKItem stkItem = stockItems.get(j).stkItem;
            }
            return;
        }
        if(trendDatas.size()==(adaptorItems.size()-1)){
            for (int j = 0; j < count ; j++){
                int trendSize = trendDatas.size();
                for (int i =0;i<trendSize;i++){
                    StockRow stockRow = stockItems.get(j);
                    STKItem stkItem = stockRow.stkItem;
                    // Entries match on their code field, and the first match for each row wins.
                    if (stkItem !=null && stockRow.getCode().equals(trendDatas.get(i).code)){
                        if(stockRow.getCMPointTrendData() == null) {
                            stockRow.setCMPointTrendData(trendDatas.get(i));
                        }else{
                            stockRow.setCMPointTrendData(trendDatas.get(i));
                        }
                        if (adaptorItems.size()==stockItems.size()) {
                            adapter.notifyRowUpdated(j, "update right");
                        }
                           break;
                    }
                }
            }
            if (adaptorItems.size()!=stockItems.size()) {
                adapter.setItems(stockItems, quoteBundle);
            }
        }
    }
}

    /**
     * Walks the keys of the bundle but reads each list from savedState; onCreate sets savedState
     * to that same bundle just before calling this.
     */
    private void restoreItemData(Bundle bundle) {
        FinanceDiagramAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            adapter.setShowAllItems(shown);
            int count = stockItems.size();
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                for (int i = 0; i < count; i++) {
                    StockRow stockRow = stockItems.get(i);
                    STKItem stkItem = stockRow.stkItem;
                    if (stkItem != null && stkItem.code.equals(key)) {
                        ArrayList parcels = savedState.getParcelableArrayList(key);
                        if (parcels.size() > 0) {
                            stockRow.setItemData(parcels);

                            adapter.refreshRow(stockRow);
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits one second and reloads through message 4, but only while active is true and the "ai"
     * socket is connected; removing the pending message first means a run of calls yields a single
     * reload.
     */
    @Override
    public void clear() {
        if(active) {
            handler.removeMessages(4);
            if (NetworkManager.peekInstance().isSocketConnected("ai")) {
                handler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }
    /**
     * stockItems must already be set by addStocks. When the current page has no adapter yet, the
     * work is handed to message 4 after 500 ms; message 4 does not post again if the adapter is
     * still missing.
     */
    @Override
    public void reload() {

        if (quoteBundle == null) {
            quoteBundle = new Bundle();
        } else {
            quoteBundle.clear();
        }

        NetworkManager nm = NetworkManager.peekInstance();
        for (int i = 0; i < stockItems.size(); i++) {
            STKItem stkItem = stockItems.get(i).stkItem;
            // Only disabled codes are put in the bundle, as true; every other code is absent.
            if ( stkItem !=null && nm.isSymbolDisabled(stkItem.code)) {
                quoteBundle.putBoolean(stkItem.code, true);
            }
        }

        FinanceDiagramAdapter adapter = getCurrentAdapter();
        if (adapter!=null){
            adapter.setItems(stockItems,quoteBundle);
            adapter.setShowAllItems(shown);
            adapter.setExpandedStates(itemSelected);
            // Resubscribing leads, on success, to message 1 and a fresh trend fetch.
            refreshSubscription(stockItems);
            needsRefresh = true;
            if (savedState != null){
                Iterator<String> keys = savedState.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    for (int i = 0; i < stockItems.size(); i++) {
                        StockRow stockRow = stockItems.get(i);
                        STKItem stkItem = stockRow.stkItem;
                        if (stkItem != null && stkItem.code.equals(key)) {
                            ArrayList parcels = savedState.getParcelableArrayList(key);
                            if (parcels.size() > 0) {
                                stockRow.setItemData(parcels);

                                adapter.refreshRow(stockRow);
                            }
                        }
                    }
                }
            }
        }else {
            Message msg = handler.obtainMessage(4);
            msg.setData(quoteBundle);
            handler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
       savedState = bundle;
       restoreItemData(bundle);
    }

    @Override
    public void setPageVisible(boolean visible) {

    }

    @Override
    public void refresh() {

    }

    /**
     * Only records the row; message 5 scrolls to it when restoreScroll is set.
     */
    @Override
    public void setPage(int position) {
        scrollPosition = position;
    }

    /**
     * The argument is not used; addStock is opened again and, when there is more than one row (any
     * stock besides the null-STKItem row), the saved scroll is restored.
     */
    @Override
    public void setSortable(boolean sortable) {
        needsRefresh = true;
        if(stockItems.size() > 1)
        handler.sendEmptyMessage(5);
    }

    /**
     * Moves the pager and marks the change as programmatic when the page actually changes, so
     * onPageSelected skips message 3; reselecting the current page leaves the flag false. It
     * always returns true.
     */
    @Override
    public boolean isSupported(int position) {
        programmaticSelect = position != viewPager.getCurrentItem();
        viewPager.setCurrentItem(position);
        return true;
    }

    /**
     * On port 0 of host "ai" with rows present, this schedules the same debounced one-second
     * reload as clear, without clear's active and connection checks.
     */
    public void onEndpointEvent(Endpoint event) {

        if (event.port == 0 && event.host.equals("ai") && stockItems != null) {
                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(4, 1000);
        }
    }

    /**
     * Stops push packets, saves the scroll row for the next attach and drops every pending handler
     * message, so no queued update reaches this view after release.
     */
    @Override
    public void release() {
        NetworkManager.peekInstance().removePushListener(dataListener);
        RecyclerView recyclerView = (RecyclerView) ((GridPagerAdapter) viewPager.getAdapter()).getCurrentRecycler(viewPager);
        if (recyclerView !=null){
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        restoreScroll = true;
        handler.removeCallbacksAndMessages(null);
        viewPager.removeOnPageChangeListener(pageChangeListener);

        // Before API 16 the listener removal method has the older name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Computes the row geometry from screen metrics, then restores scroll state from the keys that
     * restoreState writes.
     */
    @Override
    public void init(Activity activity, Bundle bundle) {
        super.init(activity,  bundle);
        statusBarHeight = DisplayUtil.getStatusBarHeight(activity);
        availableHeight = DisplayUtil.getScreenHeight(activity) - activity.getResources().getDimensionPixelSize(DimenRes.actionbar_height) - activity.getResources().getDimensionPixelSize(DimenRes.toolbar_height) - statusBarHeight;
        itemSpacing = DisplayUtil.dpToPx(activity, 4);
        lineWidth = DisplayUtil.dpToPx(activity, 1);
        if(this.lineWidth < 1) {
            this.lineWidth = 1;
        }
        // For example, availableHeight 1600 and itemSpacing 12 give (1600 - 12 * 6) / 5 = 1528 / 5
        // = 305 pixels, with integer division.
        cellHeight = (availableHeight - (itemSpacing * (pageCount + 1))) / 5;


        // Without a bundle, a position already set by setPage or release is kept and restored only
        // when it is above 0.
        if (bundle == null){
            if (scrollPosition >0){
                restoreScroll = true;
            }else {
                scrollPosition =0;
                restoreScroll = false;
            }

        }else{
            scrollPosition = bundle.getInt("scrollYPos");
            restoreScroll = bundle.getBoolean("ResetY");
        }
    }

    /**
     * Inflates the layout, gives the pager one page per itemCodes entry and selects the page whose
     * code equals tabName; the last match wins, and page 0 is used when nothing matches.
     */
    @Override
    public void attachTo(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(activity);
         view = inflater.inflate(LayoutRes.fragment_finance_list_manager_grid,container, false);
         int selectedIndex = 0;
        viewPager=(ViewPager)view.findViewById(ViewIds.finance_list_manager_viewpager);
        adapter = new GridPagerAdapter(activity);
        adapter.setCount((itemCodes == null ? 0 : itemCodes.length));
        viewPager.setAdapter(adapter);
        for (int i = 0;itemCodes != null && i<itemCodes.length;i++) {
            if (tabName.equals(itemCodes[i])) {
                selectedIndex = i;
            }
        }
        // The page is selected before the change listener is added, so this initial selection
        // posts no message 3.
        viewPager.setCurrentItem(selectedIndex);

        viewPager.addOnPageChangeListener(pageChangeListener);
            // When the view is neither shown nor paused, the listener waits for the first layout
            // to send event 1.
            if (!shown &&!paused) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

    }

    /**
     * Checking first keeps dataListener from being registered twice.
     */
    @Override
    public void onResume() {
        if (!NetworkManager.peekInstance().hasPushListener(dataListener)) {
            NetworkManager.peekInstance().addPushListener(dataListener);
        }
        active = false;
    }
    /**
     * Runs only when rows and a current adapter both exist: it unsubscribes the quotes, drops
     * every trend, redraws and sets active, so that clear can schedule reloads again.
     */
    @Override
    public void onPause() {
        if(stockItems != null && getCurrentAdapter()!=null) {
                subscribeQuotes(stockItems);
                int size = stockItems.size();
                for (int i=0;i<size ;i++){
                    stockItems.get(i).setSmallTrendData(null);
                }
                getCurrentAdapter().notifyDataSetChanged();
                active = true;
        }

    }

    /**
     * One-shot listener: on the first global layout it removes itself and sends event 1 to the
     * listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (listener != null) {
                listener.onDataEvent(1, null, null);
            }
        }
    };

    /**
     * Each STKItem is copied into a new object, so updates to the rows never touch the caller's
     * items. A null list gives an empty row list with no trailing row; itemSelected is always
     * rebuilt to the same size with every flag false.
     */
    @Override
    public void addStocks(ArrayList<STKItem> stocks) {
        if(stocks != null) {
            ArrayList<StockRow> items =new ArrayList<>();
            for (int i=0;i<stocks.size();i++){
                STKItem stkItem;
                STKItem dataItem = stocks.get(i);
                stkItem=new STKItem();
                StockItemUtil.copyStockItem(stkItem,dataItem);
                items.add(new StockRow(stkItem,null));
            }
            // This trailing row has no STKItem and is skipped by every loop over stockItems; the
            // minus one in applyCMPointData's count check matches it.
            items.add(new StockRow(null,null));
            stockItems = items;

        }else{
            stockItems = new ArrayList<>();
        }
        itemSelected = new ArrayList<>();
        for (int i = 0, size = stockItems.size(); i < size; i++) {
            itemSelected.add(Boolean.FALSE);
        }
    }


}
