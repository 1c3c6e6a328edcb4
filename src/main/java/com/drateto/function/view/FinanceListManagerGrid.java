/*
 * Shows a watch list as a paged, two-column grid of stock tiles. A ViewPager holds one
 * RecyclerView per entry of itemCodes, and each RecyclerView is driven by a GridAdapter that draws
 * an optional ad row, the stock tiles and a full-width footer. The host pushes data with
 * addStocks, which stores copies plus an empty footer item. setSortable or reload then hand that
 * list to the adapter of the page now shown, which is found by its "RecyclerView#" tag. addStock
 * patches one tile in place, but only after one of those two has run since the last page change.
 * Page selection, clicks, long clicks and the first layout are reported to listener.onDataEvent
 * with codes 6, 2, 3 and 1, and the scroll position is kept in scrollYPos and resetY across
 * release, init and the bundle written by restoreState.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.NetworkManager;

import com.google.android.gms.ads.AdView;
import com.drateto.function.AnimRes;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.GraphView;
import com.drateto.widget.KBar;
import com.drateto.widget.DratetoTextView;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

public class FinanceListManagerGrid extends BaseCommonView {

    /**
     * Pager whose pages are the RecyclerViews built by GridPagerAdapter.instantiateItem, one per
     * entry of itemCodes.
     */
    private ViewPager pager;

    /**
     * Adapter that creates the pages and looks up the RecyclerView of the current page for
     * setSortable, addStock, reload, release and getMode.
     */
    private GridPagerAdapter pagerAdapter;

    /**
     * Number of tile rows meant to fill one screen height; it sets the count of spacing gaps
     * subtracted when init computes itemHeight.
     */
    private int rowCount = 5;

    private boolean pageScrolling;

    /**
     * Screen height left for the grid after the action bar, toolbar and status bar are taken off;
     * computed in init.
     */
    private int contentHeight;
    private int statusBarHeight;
    private int itemHeight;
    /**
     * Gap in pixels that GridSpacingDecoration puts around tiles, also counted when itemHeight is
     * derived.
     */
    private int itemSpacing;
    /**
     * Width of the frame around each tile's title and body, in pixels, never less than 1.
     */
    private int gridMargin;

    /**
     * Text sizes from DisplayUtil.scaleSize, set in init and applied again on every bind.
     */
    private float nameTextSize;
    private float codeTextSize;
    private float priceTextSize;
    private float changePriceTextSize;
    private float rangeTextSize;
    private float statusTextSize;
    private float delayTextSize;
    private float hintTextSize;
    /**
     * Corner radius passed to each tile's change graph when its holder is created.
     */
    private float graphRadius;

    /**
     * True once setSortable or reload has pushed items to the current page; onPageSelected clears
     * it, and addStock does nothing while it is false.
     */
    private boolean gridReady = false;

    /**
     * Set by isSupported so that the page change it triggers itself is not reported back as event
     * 6.
     */
    private boolean skipPageEvent = false;

    /**
     * Copies built by addStocks, whose last element is always an empty STKItem that becomes the
     * footer.
     */
    private ArrayList<STKItem> items;
    /**
     * Parallel to items, with one flag per entry including the footer; addStock sets a flag, and
     * onBindViewHolder flashes the push underline only for flagged entries.
     */
    private ArrayList<Boolean> itemChecked;

    /**
     * First visible adapter position to return to, and whether setSortable should scroll there
     * once.
     */
    private int scrollYPos = 0;
    private boolean resetY = false;

    /**
     * Index of the pager page chosen in attachTo or passed to isSupported or setCurrentPage.
     */
    private int currentPage = 0;

    /**
     * Bundle used as a set of stock codes whose delay tag should flash once on their next bind.
     */
    private Bundle pendingAnimations;
    /**
     * Whether the footer shows its delay message; addStocks sets it when any code was flagged.
     */
    private boolean showDelayTag = false;

    /**
     * View type ids: the ad is at adapter position 0 when adEnabled, and the footer is always the
     * last position.
     */
    private int typeItem = 1;
    private int typeAd = 2;
    private int typeFooter = 3;

    @Override
    public void onCreate(Bundle extra) {

    }

    @Override
    public void attachTo(ViewGroup container) {

        // The layout is inflated without attaching, so the host adds view to its container.
        view = LayoutInflater.from(activity).inflate(LayoutRes.fragment_finance_list_manager_grid, container, false);

        pager = view.findViewById(ViewIds.finance_list_manager_viewpager);
        pagerAdapter = new GridPagerAdapter(activity);
        // One pager page per code; each page's grid is built lazily by instantiateItem.
        pagerAdapter.setCount(itemCodes == null ? 0 : itemCodes.length);
        pager.setAdapter(pagerAdapter);

        // The paused and loaded checks sit inside the loop, so they only take effect when
        // itemCodes has at least one entry, and they decide on the first pass. Otherwise the first
        // code equal to tabName is chosen, and if none matches, currentPage keeps its previous
        // value.
        for (int i = 0; i < itemCodes.length; i++) {
            if (paused) {
                int pagePosition = findMyStockIndex();
                // When findMyStockIndex gives -1, the last page is used, for example page 3 when
                // there are 4 codes.
                currentPage = pagePosition == -1? itemCodes.length - 1 : pagePosition;
                break;
            }

            if (loaded) {
                // This index is one past the last page; ViewPager.setCurrentItem clamps an
                // out-of-range index to the last page.
                currentPage = itemCodes.length;
                break;
            }

            if (tabName.equals(itemCodes[i])) {
                currentPage = i;
                break;
            }
        }

        // The page is selected before the change listener is added, so this initial selection is
        // not reported as event 6.
        pager.setCurrentItem(currentPage);

        pager.addOnPageChangeListener(pageChangeListener);

        // Only on a first, unpaused show does the one-shot layout listener run, sending event 1
        // after the first layout pass.
        if (!shown && !paused) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void init(Activity activity, Bundle extra) {
        super.init(activity, extra);

        // The status bar height is kept as a field and is also one of the amounts taken off the
        // screen height.
        statusBarHeight = DisplayUtil.getStatusBarHeight(activity);

        // Example: a 1920 px screen with a 144 px action bar, a 120 px toolbar and a 72 px status
        // bar leaves 1584 px.
        contentHeight = DisplayUtil.getScreenHeight(activity)
                - activity.getResources().getDimensionPixelSize(DimenRes.actionbar_height)
                - activity.getResources().getDimensionPixelSize(DimenRes.toolbar_height)
                - statusBarHeight;
        itemSpacing = DisplayUtil.scaleSize(activity, 4);
        gridMargin = DisplayUtil.scaleSize(activity, 1);
        // The margin is clamped to 1 px so the coloured frame stays visible when scaling rounds it
        // down to 0.
        gridMargin = gridMargin < 1 ? 1 : gridMargin;

        // rowCount+1 gaps are removed and the rest is split into five rows. Example: (1584 - 6*8)
        // / 5 = 1536 / 5 = 307 px with integer division.
        itemHeight = (contentHeight - (rowCount + 1) * itemSpacing) / 5;

        nameTextSize = DisplayUtil.scaleSize(activity, 17);
        codeTextSize = DisplayUtil.scaleSize(activity, 13);
        DisplayUtil.scaleSize(activity, 12);
        priceTextSize = DisplayUtil.scaleSize(activity, 32);
        changePriceTextSize = DisplayUtil.scaleSize(activity, 17);
        rangeTextSize = DisplayUtil.scaleSize(activity, 17);

        statusTextSize = DisplayUtil.scaleSize(activity, 17);
        delayTextSize = DisplayUtil.scaleSize(activity, 17);
        hintTextSize = DisplayUtil.scaleSize(activity, 17);

        graphRadius = DisplayUtil.scaleSize(activity, 5);
        DisplayUtil.scaleSize(activity, 2);

        // With no bundle, a positive scrollYPos left by release asks for a scroll on the next
        // setSortable. With a bundle, the values written by restoreState are used instead.
        if (extra == null) {
            if (scrollYPos > 0) {
                resetY = true;
            } else {
                scrollYPos = 0;
                resetY = false;
            }
        } else {
            scrollYPos = extra.getInt("scrollYPos");
            resetY = extra.getBoolean("ResetY");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setPage(int page) {
        // The argument is stored as the scroll position to restore, not as a pager page.
        scrollYPos = page;
    }

    /**
     * This only records the index; it neither moves the pager nor reports an event.
     */
    public void setCurrentPage(int page) {
        if (page != currentPage) {
            currentPage = page;
        }
    }

    @Override
    public void setPageVisible(boolean visible) {

    }

    @Override
    public void setSortable(boolean sortable) {
        // Marks the grid ready so that later addStock calls are applied.
        gridReady = true;
        // The page is found by its tag for the pager's current item; if that page is not
        // instantiated yet, only the flag is set.
        RecyclerView pageRV = (RecyclerView) pagerAdapter.findPageRecyclerView(pager);
        if (pageRV != null) {
            GridAdapter adapter = (GridAdapter) pageRV.getAdapter();
            adapter.setItems(items);
            // A size above 1 means at least one stock besides the footer. The scroll happens once,
            // after which resetY and scrollYPos are cleared.
            if (resetY && items != null && (items.size() > 1)) {
                resetY = false;
                ((GridLayoutManager) pageRV.getLayoutManager()).scrollToPositionWithOffset(scrollYPos, 0);
                scrollYPos = 0;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSupported(int page) {
        // The flag is consumed by onPageSelected, so only user-driven page changes reach the
        // listener as event 6.
        skipPageEvent = true;
        currentPage = page;
        pager.setCurrentItem(page);
        return true;
    }

    @Override
    public void setStockList(ArrayList<STKItem> items) {
    }


    @Override
    public void addStocks(ArrayList<STKItem> list) {

        // The Bundle is reused and cleared, so codes flagged for an older list do not carry over.
        if (pendingAnimations == null) {
            pendingAnimations = new Bundle();
        } else {
            pendingAnimations.clear();
        }

        if (list != null) {
            ArrayList<STKItem> items = new ArrayList<STKItem>();
            // NetworkManager.peekInstance is called once per pass and reused for every code.
            NetworkManager networkManager = NetworkManager.peekInstance();
            for(int i = 0; i < list.size() ; i++) {
                STKItem cloneItem;
                STKItem item = list.get(i);
                cloneItem = new STKItem();
                // Each entry is a new STKItem filled by StockItemUtil.copyStockItem and stored in
                // place of the caller's object.
                StockItemUtil.copyStockItem(cloneItem, item);
                items.add(cloneItem);

                // Codes disabled by NetworkManager are recorded so that their tile's delay tag
                // flashes once when bound.
                if (networkManager.isSymbolDisabled(item.code)) {
                    pendingAnimations.putBoolean(item.code, true);
                }
            }

            // The empty footer item is appended in both branches, so items is never empty; a null
            // list gives a footer-only grid.
            items.add(new STKItem());
            this.items = items;
        } else {
            ArrayList<STKItem> items = new ArrayList<STKItem>();
            // add empty footer
            items.add(new STKItem());
            this.items = items;
        }

        // The footer's delay message follows whether this pass flagged any code.
        if (pendingAnimations.size() > 0) {
            showDelayTag = true;
        } else {
            showDelayTag = false;
        }

        // One false flag is added per entry including the footer, so the indexes of itemChecked
        // match those of items.
        itemChecked = new ArrayList<Boolean>();

        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            itemChecked.add(false);
        }
    }

    @Override
    public void addStock(int position, STKItem item, boolean isEditable) {

        // Updates are dropped between a page change and the next setSortable or reload.
        if (!gridReady ) {
            return;
        }

        RecyclerView pageRV = (RecyclerView) pagerAdapter.findPageRecyclerView(pager);
        if (pageRV  != null) {
            GridAdapter adapter = (GridAdapter) pageRV.getAdapter();

            if (items != null) {
                // position indexes items without the ad offset. The update applies only when the
                // entry there has the same code; otherwise the call changes nothing.
                STKItem old = items.get(position);
                if (old != null && old.code.equals(item.code)) {
                    // The new values are merged into the stored object, so the tile keeps its
                    // identity and its pushFlag is read on rebind.
                    StockItemUtil.updateStockItem(old, item);
                    items.set(position, old);
                    // This flag decides whether the DEAL push underline flashes when the tile is
                    // rebound.
                    itemChecked.set(position, isEditable);
                    adapter.setItems(items);

                    // Adapter positions are one higher than item indexes when the ad row takes
                    // position 0; for example, item 2 is rebound at adapter position 3.
                    adapter.notifyItemChanged(adEnabled? position + 1 : position);
                }
            }
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void release() {
        // The first visible adapter position is remembered; any failure, such as no page being
        // found, leaves scrollYPos as it was.
        RecyclerView pageRV = (RecyclerView) pagerAdapter.findPageRecyclerView(pager);
        try {
            scrollYPos = ((GridLayoutManager) pageRV.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
        }

        // resetY makes the next setSortable scroll back to the remembered position.
        resetY = true;
        pager.removeOnPageChangeListener(pageChangeListener);
        // Before API 16 the removal method has the older name removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void saveState(Bundle extra) {

    }

    @Override
    public void restoreState(Bundle extra) {
        // Writes the scroll state under the same keys that init reads back.
        extra.putInt("scrollYPos", scrollYPos);
        extra.putBoolean("ResetY", resetY);
    }

    @Override
    public int getMode() {
        // Returns and stores the first visible adapter position, or 0 when the page or its layout
        // manager cannot be read.
        RecyclerView pageRV = (RecyclerView) pagerAdapter.findPageRecyclerView(pager);
        try {
            scrollYPos = ((GridLayoutManager) pageRV.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            scrollYPos = 0;
        }
        return scrollYPos;
    }

    @Override
    public void clearSelection() {

        // The set of pending flashes is rebuilt from scratch from the current items.
        if (pendingAnimations == null) {
            pendingAnimations = new Bundle();
        } else {
            pendingAnimations.clear();
        }

        NetworkManager networkManager = NetworkManager.peekInstance();
        if(items != null) {
            for(int i = 0 ; i< items.size() ; i++) {
                // Nothing is flagged unless the view is shown. The footer item has a null code and
                // is skipped, and isDelayTagShown is cleared for each flagged item.
                if (shown && items.get(i).code != null && networkManager.isSymbolDisabled(items.get(i).code)) {
                    pendingAnimations.putBoolean(items.get(i).code, true);
                    items.get(i).isDelayTagShown = false;
                }
            }
        }
    }

    @Override
    public void reload() {
        // Like setSortable but without the scroll restore: the current page gets the full list and
        // is fully redrawn.
        gridReady = true;
        RecyclerView pageRV = (RecyclerView) pagerAdapter.findPageRecyclerView(pager);
        if (pageRV != null) {
            GridAdapter adapter = (GridAdapter) pageRV.getAdapter();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one RecyclerView grid per code and finds the current one by its tag.
     */
    private class GridPagerAdapter extends PagerAdapter {

        private Context context;
        private int count;

        public GridPagerAdapter(Context context) {
            this.context = context;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is created in code, not inflated, on a black background that shows through
            // the spacing gaps.
            RecyclerView page = new RecyclerView(context);
            page.setBackgroundColor(Color.BLACK);
            page.setHasFixedSize(true);
            GridAdapter gridAdapter = new GridAdapter(activity);
            // A code made only of the digits 1 to 9 is treated as a group. Its member codes become
            // placeholder items that carry only a code, plus a footer, so tiles appear before any
            // data is pushed. With no group codes, the adapter starts with null items and shows
            // only the ad row, if any.
            final String itemCode = itemCodes[position];
            if (itemCode.matches("^[1-9]+$")) {
                String[] groupCodes = GroupItemUtil.getGroupCodes(activity, itemCode);
                if (groupCodes != null && groupCodes.length > 0) {
                    ArrayList<STKItem> groupItems = new ArrayList<>();
                    for (String code : groupCodes) {
                        STKItem item = new STKItem();
                        item.code = code;
                        groupItems.add(item);
                    }
                    groupItems.add(new STKItem());
                    gridAdapter.setItems(groupItems);
                }
            }

            // Two columns; the ad row and the footer each span both columns.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if ((adEnabled && (position == 0)) || (gridAdapter.getItemViewType(position) == typeFooter)) {
                        return 2;
                    }

                    return 1;
                }
            });
            page.setLayoutManager(layoutManager);

            // Ids are positions, as returned by getItemId.
            gridAdapter.setHasStableIds(true);

            page.addItemDecoration(new GridSpacingDecoration());

            // With no item animator, notifyItemChanged redraws a tile without a change animation.
            page.setItemAnimator(null);
            page.setAdapter(gridAdapter);
            // This tag is what findPageRecyclerView searches for, keyed by the pager position.
            page.setTag("RecyclerView#" + position);

            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // When a tile leaves the window, a running delay animation is cleared and the tag is
            // hidden, so a recycled holder does not show it.
            page.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    DratetoTextView textView = view.findViewById(ViewIds.item_finance_grid_delay);

                    if (textView != null && textView.getAnimation() != null) {
                        textView.setVisibility(View.INVISIBLE);
                        textView.clearAnimation();
                    }


                }

                @Override
                public void onChildViewAttachedToWindow(View view) {

                }
            });

            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        /**
         * Searches the pager's children for the current item's tag, and returns null when that
         * page has not been instantiated.
         */
        public View findPageRecyclerView(ViewPager parent) {
            return parent.findViewWithTag("RecyclerView#" + parent.getCurrentItem());
        }
    }

    /**
     * Binds ad, stock and footer rows, with item indexes shifted by one when adEnabled.
     */
    private class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {

        private ArrayList<STKItem> items;

        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
        }

        /**
         * Makes a new list holding the same STKItem references. Field changes to those objects
         * show on rebind, but added or removed entries need another call.
         */
        public void setItems(ArrayList<STKItem> items) {
            if (items != null) {
                ArrayList<STKItem> result = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    result.add(items.get(i));
                }
                this.items = result;
            } else {
                this.items = null;
            }
        }

        /**
         * With ads, one extra row is counted, so null items gives just the ad row. Example: 3
         * stocks plus the footer give 5 rows.
         */
        @Override
        public int getItemCount() {
            if (adEnabled) {
                return items == null ? 1 : items.size() + 1;
            } else {
                return items == null ? 0 : items.size();
            }
        }

        /**
         * In that example, position 0 is the ad, positions 1 to 3 are stocks and position 4 is the
         * footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (adEnabled && position == 0) {
                return typeAd;
            } else if (position == getItemCount() - 1) {
                return typeFooter;
            } else {
                return typeItem;
            }
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GridViewHolder holder = null;
            View view = null;

            if (viewType == typeAd) {
                // The ad unit id is read from the config property
                // GOOGLE_AD_FINANCE_LIST_MANAGER_ID.
                view = LayoutInflater.from(activity).inflate(LayoutRes.item_finance_list_manager_ad, parent, false);
                ((AdView) view).setAdUnitId(CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_LIST_MANAGER_ID"));
                holder = new GridViewHolder(context, view, viewType);
            } else if (viewType == typeFooter) {
                view = LayoutInflater.from(activity).inflate(LayoutRes.diagram_footer, parent, false);
                holder = new GridViewHolder(activity, view, viewType);
            } else {
                view = LayoutInflater.from(activity).inflate(LayoutRes.item_finance_grid, parent, false);
                ((RecyclerView.LayoutParams) view.getLayoutParams()).height = itemHeight;
                holder = new GridViewHolder(context, view, viewType);
                view.setBackgroundColor(0xFF464D4F);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {

            if (getItemViewType(position) == typeAd) {
                // A request is only started when none is loading, so rebinding the ad row does not
                // stack loads.
                if (!holder.adView.isLoading()) {
                    holder.adView.loadAd(adRequest);
                }

                return;
            } else if (getItemViewType(position) == typeFooter) {
                // The footer shows the delay message only when addStocks flagged a disabled
                // symbol.
                if (showDelayTag) {
                    holder.delayMessage.setVisibility(View.VISIBLE);
                } else {
                    holder.delayMessage.setVisibility(View.GONE);
                }

                return;
            }


            // Without an ad row, adapter position and item index are the same.
            STKItem item = adEnabled ? items.get(position - 1) : items.get(position);
            holder.codeView.setText(item.code);

            if (item.name != null) {
                // The code is shown instead of the name for market types 11, 12 and 13, and
                // whenever the name is missing.
                if(item.marketType != null && (item.marketType.equals("11") || item.marketType.equals("12") || item.marketType.equals("13"))) {
                    holder.nameView.setText(item.code);
                } else {
                    holder.nameView.setText(item.name);
                }
            } else {
                holder.nameView.setText(item.code);
            }

            holder.rootView.setContentDescription("SelfGrid" + position);
            holder.nameView.setTextSize(nameTextSize);
            holder.codeView.setTextSize(codeTextSize);
            holder.priceView.setTextSize(priceTextSize);
            holder.changePriceView.setTextSize(changePriceTextSize);
            holder.rangeView.setTextSize(rangeTextSize);
            holder.errorView.setTextSize(statusTextSize);
            holder.delayView.setTextSize(delayTextSize);
            holder.notProvidedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);


            // Delay Tag Animation
            NetworkManager networkManager = NetworkManager.peekInstance();
            // For a disabled symbol, a running delay animation is left to finish; an ended one is
            // cleared and hidden, and a tag with no animation stays hidden until it is flashed
            // below. For other symbols the tag is hidden and any animation is cleared.
            if (networkManager.isSymbolDisabled(item.code)) {
                if (holder.delayView.getAnimation() != null) {
                    if (holder.delayView.getAnimation().hasEnded()) {
                        holder.delayView.setVisibility(View.INVISIBLE);
                        holder.delayView.clearAnimation();
                    }
                } else {
                    holder.delayView.setVisibility(View.INVISIBLE);
                }

            } else {
                holder.delayView.setVisibility(View.INVISIBLE);
                holder.delayView.clearAnimation();
            }

            holder.nameView.setVisibility(View.VISIBLE);

            // A null error means a normal quote tile; otherwise the error branch hides every quote
            // part.
            if (item.error == null) {
                holder.errorView.setVisibility(View.INVISIBLE);
                holder.notProvidedView.setVisibility(View.INVISIBLE);
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.changeGraph.setVisibility(View.VISIBLE);
                holder.rangeView.setVisibility(View.VISIBLE);
                holder.changePriceView.setVisibility(View.VISIBLE);

                int bgColorPrim = 0xFFE1E1E1;
                int bgColorRed = 0xFFFF0000;
                int bgColorYellow = 0xFFFFFF00;

                int textColor = 0xFFE1E1E1;

                // The base name colour comes from the skin for market types 05 and 04 and is light
                // grey otherwise.
                if (item.marketType != null) {
                    if(item.marketType.equals("05")) {
                        bgColorPrim = SkinColorUtility.getSkinColor(ThemeColors.STOCK_NAME_MARKET_05);
                    } else if (item.marketType.equals("04")) {
                        bgColorPrim = SkinColorUtility.getSkinColor(ThemeColors.STOCK_NAME_MARKET_04);
                    }  else {
                        bgColorPrim = 0xFFE1E1E1;
                    }
                }
                // Disposal or warning items get a red name. Otherwise classes is read as bit
                // flags: "256" sets bit 8 and gives red, and "4096" sets bit 12 and gives yellow,
                // or light grey when CommonInfo.isNewLaw is set. An unparsable value counts as 0
                // and gives the base colour.
                if (!item.isRealDisposal() && !item.isWarning()) {
                    long classes = 0;
                    try{
                        classes = Long.parseLong(item.classes);
                    }catch(Exception e){}
                    if ((classes>>8&1) > 0 || (classes>>9&1) > 0) {
                        textColor = bgColorRed;
                    }else if ((classes>>12&1) > 0 ) {
                        textColor = CommonInfo.isNewLaw ? textColor :bgColorYellow;
                    }
                    else  {
                        textColor = bgColorPrim;
                    }
                } else {
                    textColor = bgColorRed;
                }
                holder.nameView.setTextColor(textColor);


                int bgColor = 0xFF464D4F;
                int priceColor = 0xFFFFFFFF;

                // upDnFlag selects the colour of rootView, which shows as the border around the
                // inset title and body, along with the graph direction and the change texts.
                if (item.upDnFlag == null) {
                    holder.changeGraph.setVisibility(View.INVISIBLE);
                    holder.changePriceView.setText("--");
                    holder.rangeView.setText("--");
                    bgColor = 0xFF464D4F;

                    holder.rootView.setBackgroundColor(bgColor);
                    holder.titleView.setBackgroundColor(0xFF292B2D);
                    holder.bodyView.setBackgroundColor(0xFF111416);

                } else if (item.upDnFlag.equals("+") || item.upDnFlag.equals("*")) {
                    holder.changeGraph.setVisibility(View.VISIBLE);
                    holder.changeGraph.setType(GraphView.TYPE_CHANGE);
                    holder.changeGraph.setDirection(GraphView.DIRECTION_UP);
                    holder.changePriceView.setText(PriceFormatter.formatPrice(activity, item, item.upDnPrice));
                    holder.rangeView.setText(item.range);
                    bgColor = 0xFF812823;
                    holder.rootView.setBackgroundColor(bgColor);

                    holder.titleView.setBackgroundColor(0xFF292B2D);
                    if (item.upDnFlag.equals("*")) {
                        holder.bodyView.setBackgroundColor(0xFF7B0000);
                    } else {
                        holder.bodyView.setBackgroundColor(0xFF111416);
                    }
                    priceColor = 0xFFFF0000;

                } else if (item.upDnFlag.equals("-") || item.upDnFlag.equals("/")) {
                    holder.changeGraph.setType(GraphView.TYPE_CHANGE);
                    holder.changeGraph.setVisibility(View.VISIBLE);
                    holder.changeGraph.setDirection(GraphView.DIRECTION_DOWN);
                    holder.changePriceView.setText(PriceFormatter.formatPrice(activity, item, item.upDnPrice));
                    holder.rangeView.setText(item.range);
                    bgColor = 0xFF0C4603;
                    holder.rootView.setBackgroundColor(bgColor);

                    holder.titleView.setBackgroundColor(0xFF292B2D);
                    if (item.upDnFlag.equals("/")) {
                        holder.bodyView.setBackgroundColor(0xFF005900);
                    } else {
                        holder.bodyView.setBackgroundColor(0xFF111416);
                    }
                    priceColor = 0xFF00FF00;

                } else if (item.upDnFlag.equals("=")) {
                    // For "=", a deal of "0" gives a neutral grey tile; any other deal gives an
                    // amber frame and price colour.
                    if (item.deal != null && item.deal.equals("0")) {
                        holder.rootView.setBackgroundColor(0xFF464D4F);
                        priceColor = 0xffffffff;
                    } else {
                        priceColor = 0xFFFFB600;
                        holder.rootView.setBackgroundColor(0xFF6D4E00);
                    }
                    holder.changeGraph.setType(GraphView.TYPE_UNCHANGED);
                    holder.changeGraph.setVisibility(View.VISIBLE);
                    holder.changePriceView.setText("--");
                    holder.rangeView.setText("--");

                    holder.titleView.setBackgroundColor(0xFF292B2D);
                    holder.bodyView.setBackgroundColor(0xFF111416);
                } else {
                    holder.changeGraph.setVisibility(View.INVISIBLE);
                    holder.changePriceView.setText("--");
                    holder.rangeView.setText("--");
                    bgColor = 0xFF464D4F;

                    holder.rootView.setBackgroundColor(bgColor);
                    holder.titleView.setBackgroundColor(0xFF292B2D);
                    holder.bodyView.setBackgroundColor(0xFF111416);
                }

                // If the deal price formats to null or "--", the change graph and texts are white.
                // On filled "*" and "/" bodies they are also white; otherwise they take the
                // direction colour, and only in that case is notProvidedView recoloured too.
                String dealPrice = PriceFormatter.formatPrice(activity, item, item.deal);
                if (dealPrice == null || dealPrice.equals("--")) {
                    holder.changeGraph.setColor(0xFFFFFFFF);
                    holder.changePriceView.setTextColor(0xFFFFFFFF);
                    holder.rangeView.setTextColor(0xFFFFFFFF);
                } else {
                    if (item.upDnFlag != null && (item.upDnFlag.equals("*") || item.upDnFlag.equals("/"))) {
                        holder.changeGraph.setColor(0xFFFFFFFF);
                        holder.changePriceView.setTextColor(0xFFFFFFFF);
                        holder.rangeView.setTextColor(0xFFFFFFFF);
                    } else {
                        holder.changeGraph.setColor(priceColor);
                        holder.changePriceView.setTextColor(priceColor);
                        holder.rangeView.setTextColor(priceColor);

                        holder.notProvidedView.setTextColor(priceColor);
                    }
                }

                holder.priceView.setSTKItem(item);
                // The key is passed to the price view along with the item; its use lies inside
                // DratetoTextView.
                holder.priceView.setStkItemKey("DEAL_LAND_GRID");

                holder.voiceIcon.setVisibility(View.INVISIBLE);

                // Status tags, the K bar and the day-trade icon are set by the helper, which also
                // receives the edit mode.
                StockStatusHelper.updateStockTag(activity, item, holder.statusLayout, holder.kBar, holder.dayTradeIcon, isEditMode());
                // Quotes cannot be shown for a DJI code under a telecom login, or for any code
                // whose market code is 0. The hint is chosen by the code's suffix in the order
                // checked here and stays empty when none matches. The price area is then hidden
                // and neutral colours are restored.
                if ((CommonInfo.isLoginInTelecom && item.code.contains("DJI")) || RDXTelegram.getMarketCode(item.code) == 0) {
                    String hint = "";

                    if (item.code.contains(".HK")) {
                        hint = "不支援港股報價";
                    } else if (item.code.contains(".US")) {
                        hint = "不支援美股報價";
                    } else if (item.code.contains(".SH") || item.code.contains(".SZ")) {
                        hint = "不支援陸股報價";
                    } else if (item.code.contains("DJI")) {
                        hint = "券商帳號\n暫無法提供";
                    } else if (item.code.contains(".IF")) {
                        hint = "不支援海期報價";
                    }
                    holder.notProvidedView.setText(hint);
                    holder.notProvidedView.setTextColor(0xffff0000);

                    holder.notProvidedView.setVisibility(View.VISIBLE);
                    holder.rootView.setBackgroundColor(0xFF464D4F);
                    holder.titleView.setBackgroundColor(0xFF292B2D);
                    holder.bodyView.setBackgroundColor(0xFF111416);

                    holder.priceView.setVisibility(View.INVISIBLE);
                    holder.changePriceView.setVisibility(View.INVISIBLE);
                    holder.changeGraph.setVisibility(View.INVISIBLE);
                    holder.rangeView.setVisibility(View.INVISIBLE);

                    holder.voiceIcon.setVisibility(View.INVISIBLE);
                    holder.statusLayout.setVisibility(View.INVISIBLE);
                    holder.kBar.setVisibility(View.INVISIBLE);
                    holder.dayTradeIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // Error tiles show item.error in place of the quote and use the neutral colours.
                holder.errorView.setText(item.error);
                holder.errorView.setVisibility(View.VISIBLE);
                holder.rootView.setBackgroundColor(0xFF464D4F);
                holder.titleView.setBackgroundColor(0xFF292B2D);
                holder.bodyView.setBackgroundColor(0xFF111416);
                holder.priceView.setVisibility(View.INVISIBLE);
                holder.changePriceView.setVisibility(View.INVISIBLE);
                holder.changeGraph.setVisibility(View.INVISIBLE);
                holder.rangeView.setVisibility(View.INVISIBLE);
                holder.voiceIcon.setVisibility(View.INVISIBLE);
                holder.statusLayout.setVisibility(View.INVISIBLE);
                holder.kBar.setVisibility(View.INVISIBLE);
                holder.dayTradeIcon.setVisibility(View.INVISIBLE);
            }

            // The voice icon shows only when sound play is available, the view is shown, and the
            // tab stores a voice setting for this code; its image follows the on or off state.
            if (CommonInfo.isOpenSoundPlay && shown) {
                if (MtfPortfolioStore.hasLocalVoiceCode(context, tabName, item.code)) {
                    holder.voiceIcon.setVisibility(View.VISIBLE);
                    holder.voiceIcon.setImageResource(CommonInfo.isSoundPlayOn ? DrawableIds.ic_voice_on : DrawableIds.ic_voice_off);
                } else {
                    holder.voiceIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.voiceIcon.setVisibility(View.INVISIBLE);
            }

            holder.nameView.invalidate();
            holder.codeView.invalidate();
            holder.priceView.invalidate();
            holder.changePriceView.invalidate();
            holder.rangeView.invalidate();
            holder.changeGraph.invalidate();
            holder.errorView.invalidate();
            holder.dayTradeIcon.invalidate();
            holder.kBar.invalidate();
            holder.notProvidedView.invalidate();
            // The push underline starts hidden on every bind and appears only through the flash
            // below.
            holder.underLine.setVisibility(View.INVISIBLE);

            boolean isPushUpdated = false;

            // The DEAL push flag is removed as it is read, so a later rebind of the same item does
            // not replay the flash.
            if (item.pushFlag != null && item.pushFlag.containsKey("DEAL")) {
                isPushUpdated = true;
                item.pushFlag.remove("DEAL");
            }

            int checkedIndex = adEnabled ? position - 1 : position;
            // The bound size()-1 leaves out the footer slot. Example: with 5 entries, only indexes
            // 0 to 3 can flash.
            if (isPushUpdated && (checkedIndex < itemChecked.size() - 1) && itemChecked.get(checkedIndex)) {
                StockDetailHelper.showViewTemporarily(context, holder.underLine, AnimRes.push_fade_in_out);
            }

            // Each pending code flashes once: it is removed before the animation starts, and codes
            // with market code 0 are skipped.
            if (pendingAnimations != null && pendingAnimations.containsKey(item.code) && (RDXTelegram.getMarketCode(item.code) != 0)) {

                pendingAnimations.remove(item.code);
                holder.delayView.clearAnimation();
                StockDetailHelper.flashView(context, holder.delayView, AnimRes.push_fade_in_out_v2);
            }
        }

        @Override
        public long getItemId(int position) {
            // The stable id is the adapter position, so ids follow positions and not stock codes.
            return position;
        }

    }

    /**
     * Sets each tile's spacing by its column and by whether it is in the last two positions.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Returns 0 for top and right spacing, 1 for left, top and right, 2 for top, right and
         * bottom, 3 for all sides, and 4 for none (the ad). Left-column tiles are at odd positions
         * with an ad and even positions without one. Left tiles get spacing on both sides and
         * right tiles only on the right, so every column gap and both outer edges are one
         * itemSpacing wide. Example without an ad and a count of 4: position 0 gives 1, 1 gives 0,
         * 2 is count-2 and gives 3, and the footer at 3 is last and gives 2.
         */
        private int getSpacingType(int postion, int itemCount) {

            if (adEnabled) {
                if (postion == 0) {
                    return 4;
                } else if (postion % 2 == 1) {
                    if (postion == itemCount - 1 || postion == itemCount - 2) {
                        return 3;
                    } else {
                        return 1;
                    }
                } else {
                    if (postion == itemCount - 1) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            } else {
                if (postion % 2 == 0) {
                    if (postion == itemCount - 1 || postion == itemCount - 2) {
                        return 3;
                    } else {
                        return 1;
                    }
                } else {
                    if (postion == itemCount - 1) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The total includes the ad row and the footer, matching the positions used in
            // getSpacingType.
            int totalCount = parent.getAdapter().getItemCount();
            int position = parent.getChildAdapterPosition(view);

            switch (getSpacingType(position, totalCount)) {
                case 0: // top and right spacing
                    outRect.set(0, itemSpacing, itemSpacing, 0);
                    break;

                case 1: // left, top and right spacing
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
                    break;

                case 2: // top, right and bottom spacing
                    outRect.set(0, itemSpacing, itemSpacing, itemSpacing);
                    break;

                case 3: // spacing on all sides
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                    break;

                case 4: // Only For Ad block
                    outRect.set(0, 0, 0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One-shot: the listener removes itself on the first layout pass, then sends event 1 if a
     * listener is set.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < 16) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            if (listener != null)
                listener.onDataEvent(1, null, null);
        }
    };

    /**
     * Which fields are set depends on the view type: the ad holder has only adView, the footer has
     * only delayMessage, and a tile has all the others.
     */
    private class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private DratetoTextView nameView;
        private DratetoTextView codeView;

        private LinearLayout statusLayout;

        private DratetoTextView priceView;

        private View bodyView;

        private GraphView changeGraph;
        private DratetoTextView changePriceView;
        private DratetoTextView rangeView;

        private DratetoTextView errorView;

        private DratetoTextView delayView;

        private View rootView;

        private View titleView;

        private ImageView voiceIcon;
        private ImageView dayTradeIcon;

        private View underLine;
        private KBar kBar;
        private TextView delayMessage;
        private TextView notProvidedView;

        private AdView adView;

        public GridViewHolder(Context context, View itemView, int viewType) {
            super(itemView);

            // adView is looked up only when ads are enabled; in any other case it stays null.
            if (adEnabled && viewType == typeAd) {
                adView = (AdView) itemView.findViewById(ViewIds.adview);
            }

            // The footer's patent text is hidden and its backgrounds are cleared. Its swipe hint
            // and delay message come from the message properties, defaulting to empty.
            if (viewType == typeFooter) {
                itemView.findViewById(ViewIds.notification_patent_layout).setBackgroundColor(0x0);
                itemView.findViewById(ViewIds.notification_patent_text).setVisibility(View.GONE);
                TextView hintMessage = itemView.findViewById(ViewIds.hint_message);
                hintMessage.setText(CommonUtility.loadMessageProperties(activity).getProperty("SWIPE_HINT", ""));
                hintMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));

                delayMessage = (TextView) itemView.findViewById(ViewIds.delay_message);
                delayMessage.setBackgroundColor(0x0);
                delayMessage.setText(CommonUtility.loadMessageProperties(activity).getProperty("DELAY_MESSAGE", ""));
                delayMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
            } else if (viewType != typeAd) {
                // Clicks and long clicks on the whole tile go to this holder.
                rootView = itemView;
                rootView.setOnClickListener(this);
                rootView.setOnLongClickListener(this);

                titleView = itemView.findViewById(ViewIds.item_finance_grid_title);

                nameView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_name);
                codeView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_code);

                statusLayout = (LinearLayout) itemView.findViewById(ViewIds.item_finance_grid_stock_status);

                TextView beforeMatch = itemView.findViewById(ViewIds.before_match);
                TextView beforeMatch1 = itemView.findViewById(ViewIds.before_match1);

                priceView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_price);

                changeGraph = (GraphView) itemView.findViewById(ViewIds.item_finance_grid_stock_change_status);
                changePriceView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_change_price);
                rangeView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_stock_range);

                voiceIcon = (ImageView) itemView.findViewById(ViewIds.item_finance_grid_stock_voice);

                underLine = itemView.findViewById(ViewIds.item_finance_grid_under_line);

                bodyView = itemView.findViewById(ViewIds.item_finance_grid_body);

                errorView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_error);

                delayView = (DratetoTextView) itemView.findViewById(ViewIds.item_finance_grid_delay);

                notProvidedView = (TextView) itemView.findViewById(ViewIds.tv_not_provided);

                dayTradeIcon = (ImageView) itemView.findViewById(ViewIds.daytrade_icon);
                // The day-trade icon is made square at 10 scaled units.
                dayTradeIcon.getLayoutParams().width = DisplayUtil.scaleSize(activity, 10);
                dayTradeIcon.getLayoutParams().height = dayTradeIcon.getLayoutParams().width;

                kBar = (KBar) itemView.findViewById(ViewIds.view_kbar);

                // The title and body are inset by gridMargin, so the background of rootView, set
                // in onBind from the price direction, shows as a frame around them.
                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                titleParams.setMargins(gridMargin, gridMargin, gridMargin, 0);
                titleView.setLayoutParams(titleParams);

                // The delay tag sits against the top and right edges, inside the frame.
                ViewGroup.MarginLayoutParams delayParams = (ViewGroup.MarginLayoutParams) delayView.getLayoutParams();
                delayParams.setMargins(0, gridMargin, gridMargin, 0);
                delayView.setLayoutParams(delayParams);

                ViewGroup.MarginLayoutParams bodyParams = (ViewGroup.MarginLayoutParams) bodyView.getLayoutParams();
                bodyParams.setMargins(gridMargin, 0, gridMargin, gridMargin);
                bodyView.setLayoutParams(bodyParams);

                ViewGroup.MarginLayoutParams errorParams = (ViewGroup.MarginLayoutParams) errorView.getLayoutParams();
                // The error text is inset five frame widths on each side.
                errorParams.setMargins(gridMargin * 5, 0, gridMargin * 5, gridMargin);
                errorView.setLayoutParams(errorParams);

                titleView.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);

                nameView.setTextColor(0xffE1E1E1);
                nameView.setGravity(Gravity.LEFT);

                codeView.setTextColor(0xFFA3AEB2);

                priceView.setGravity(Gravity.CENTER);

                rangeView.setGravity(Gravity.LEFT);

                changeGraph.setRadius(graphRadius);

                // Default texts are used when the message property is missing.
                errorView.setText(CommonUtility.loadMessageProperties(context).getProperty("ERROR_ITEM", "無此商品或停止交易"));
                errorView.setTextColor(0xFFFF0000);
                errorView.setGravity(Gravity.CENTER);

                delayView.setTextColor(0xFFFF6200);
                delayView.setText(CommonUtility.loadMessageProperties(context).getProperty("DELAY_TEXT2", "延遲15分鐘"));

                errorView.setTextColor(0xFFFF0000);
                errorView.setGravity(Gravity.CENTER);

                notProvidedView.setGravity(Gravity.CENTER);

            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                Bundle data = new Bundle();
                // The reported position leaves out the ad row, so it indexes the host's item list.
                data.putInt("ItemPosition", adEnabled ? getAdapterPosition() - 1 : getAdapterPosition());
                listener.onDataEvent(2, data, null);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                Bundle data = new Bundle();
                data.putInt("ItemPosition", adEnabled ? getAdapterPosition() - 1 : getAdapterPosition());
                // Long press sends event 3 with the voice icon, and is consumed only when a
                // listener is set.
                listener.onDataEvent(3, data, voiceIcon);
                return true;
            }

            return false;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clearing gridReady drops addStock calls meant for the previous page until the host
            // calls setSortable or reload for the new one.
            gridReady = false;
            pageScrolling = true;
            pageScrolling = false;

            if (listener != null) {
                // A skip requested by isSupported is consumed here once, and only when a listener
                // is set; every other selection sends event 6 with the new position.
                if (skipPageEvent) {
                    skipPageEvent = false;
                } else {
                    Bundle data = new Bundle();
                    data.putInt("PagePosition", position);
                    listener.onDataEvent(6, data, null);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
