/*
 * Renders a vertical best-bid/ask panel with an inflated layout that holds a row container, a
 * ratio bar and buy/sell header buttons. XML attributes set the starting row count, whether the
 * ratio bar is enabled and the divider height. Rows come from a BestBidAskAdapter, or from a
 * default row layout when no adapter is set. Rows and divider views alternate in the container, so
 * existing rows can be reused by index. Header clicks go to one optional listener, and setAdapter
 * re-derives the row count, then rebuilds the rows and the ratio bar.
 */
package com.drateto.trade.classic.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.ids.ViewIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.StyleableIds;

/**
 * 委託最佳前五買賣View
 *
 */
public class OrderBestBidAskView extends LinearLayout {
    private LayoutInflater inflater;
    private AdapterDataObserver dataObserver;//資料監聽器
    private View rootView;//根視圖
    private ViewGroup listContainer; // 儲存內容的容器
    private OnHeaderClickListener headerClickListener;//回傳監聽器
    private BestBidAskAdapter adapter;// 最佳前五買賣Adapter
    private int itemCounts, dividerHeight;//顯示項目數量、分隔線高度
    private boolean bidAskRationEnabled;//內外盤比

    private View ratioBarLayout;//內外盤比取得

    private Context context;

    private AttributeSet attrs;

    public OrderBestBidAskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attrs = attrs;

        // The attrs field must be set before this call, because initAttributes reads the field
        // rather than taking it as a parameter.
        initAttributes(context);
    }

    /**
     * @Description: 載入xml屬性
     */
    private void initAttributes(Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.OrderBestBidAskView);

        // The defaults are 5 rows, the ratio bar enabled and a 1 dp divider. The divider height is
        // stored in dp and converted to pixels only when a divider is built.
        itemCounts = a.getInt(StyleableIds.OrderBestBidAskView_itemCounts, 5);
        bidAskRationEnabled = a.getBoolean(StyleableIds.OrderBestBidAskView_enableInOutBar, true);
        dividerHeight = a.getInt(StyleableIds.OrderBestBidAskView_dividerHeight, 1);

        a.recycle();

        // The inflater has to exist before initViews, which uses it for the root layout and for
        // default rows.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews(context);

        setOrientation(VERTICAL);
    }

    /**
     * Inflating with attachToRoot true adds the layout under this view, so findViewById on this
     * view reaches the row container and the header buttons.
     */
    private void initViews(Context context) {
        // the root container
        rootView = inflater.inflate(LayoutRes.order_bestfive, this, true);

        // the list container
        listContainer = (ViewGroup) findViewById(ViewIds.order_bestfive_listitem);

        ratioBarLayout = rootView.findViewById(ViewIds.bid_ask_ration_bar_layout);

        View buyTitleButton = findViewById(ViewIds.Title_Buy);
        View sellTitleButton = findViewById(ViewIds.Title_Sell);

        // The buy and sell headers forward to the same listener, which tells them apart by the
        // view it receives. The listener field is read at click time, so it can be set after
        // construction.
        buyTitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 回傳監聽事件
                if (headerClickListener != null)
                    headerClickListener.onClick(view);
            }
        });

        sellTitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 回傳監聽事件
                if (headerClickListener != null)
                    headerClickListener.onClick(view);
            }
        });

        // No adapter exists yet, so this fills the container with itemCounts default rows inflated
        // from the item layout.
        refreshItems();

        // With no adapter, updateRatioBar hides the bar even when it is enabled. The bar only
        // shows once an adapter is set.
        setBidAskRationEnable(bidAskRationEnabled);
    }

    //-------------------方法---------------
    public void setBidAskRationEnable(boolean isEnable) {
        this.bidAskRationEnabled = isEnable;

        // Before inflation this only stores the flag, and initViews applies it later.
        if (ratioBarLayout != null) {
            updateRatioBar();
        }
    }

    /**
     * @Description: 設置當前adapter
     */
    public void setAdapter(BestBidAskAdapter newAdapter) {
        if (adapter != null && dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }

        if (newAdapter != null) {
            this.adapter = newAdapter;
            dataObserver = new AdapterDataObserver();

            // The row count follows the new adapter. Clearing the adapter resets the count to the
            // default of 5 rows.
            itemCounts = adapter.getCount();
        } else {
            this.adapter = null;
            itemCounts = 5;
        }

        // The rows are rebuilt before the ratio bar so both reflect the same adapter. A relayout
        // and redraw follow.
        refreshItems();
        updateRatioBar();

        requestLayout();
        invalidate();
    }

    /**
     * @Description: 更新內外盤比
     */
    private void updateRatioBar() {
        if (ratioBarLayout == null)
            return;

        if (bidAskRationEnabled) {
            if (!ratioBarLayout.isShown())
                ratioBarLayout.setVisibility(View.VISIBLE);

            // When the bar is enabled and an adapter is present, the adapter's ratio bar view is
            // redrawn. When no adapter is present, the bar stays hidden.
            if (adapter != null) {
                ((View) this.adapter.getRatioBarView()).invalidate();
            } else
                ratioBarLayout.setVisibility(View.GONE);
        } else {
            if (ratioBarLayout.getVisibility() != View.GONE)
                ratioBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 依照adapter更新最佳前五買賣項目
     */
    private void refreshItems() {
        // Rows sit at even child indexes and dividers at odd ones, so n rows need 2n-1 children.
        // For example, 5 rows use children 0 to 8, with rows at 0, 2, 4, 6 and 8.
        if (listContainer == null)
            return;

        if (adapter != null) {
            // Any mismatch with 2n-1 children clears the container, so cached rows keep lining up
            // with even indexes.
            int adapterCounts = adapter.getCount();

            // 項目數量不等於adapter計算出來的，直接清空重建
            if (itemCounts != adapterCounts || listContainer.getChildCount() != adapterCounts * 2 - 1)
                listContainer.removeAllViews();

            itemCounts = adapterCounts;
        } else if (itemCounts == 0) {
            listContainer.removeAllViews();
        }

        for (int i = 0; i < itemCounts; i++) {
            int childIndex = i * 2;

            // getChildAt returns null past the end, which marks row i as new.
            View cacheView = listContainer.getChildAt(childIndex);
            boolean hasViewCache = cacheView != null;

            View view = getItemView(listContainer, cacheView, i);

            // When the returned view differs from the cached row, it replaces that row at the same
            // index and the following divider stays in place. The view is first detached from any
            // parent, because addView rejects a child that already has one.
            if (hasViewCache) {
                if (view != cacheView) {
                    ((ViewGroup) cacheView.getParent()).removeView(cacheView);

                    if (view.getParent() != null)
                        ((ViewGroup) view.getParent()).removeView(view);

                    listContainer.addView(view, childIndex);
                }
            } else if (view != null) {
                if (view.getParent() == null)
                    listContainer.addView(view);

                if (i != itemCounts - 1)
                    addDivider(getContext(), listContainer);
            }
        }
        listContainer.requestLayout();
    }

    /**
     * @Description: 添加分隔線
     */
    private void addDivider(Context context, ViewGroup parent) {
        View divider = new View(context);
        float height = dpToPx(context, dividerHeight);
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1 dp at density
        // 1.5 gives 1.5 + 0.5 = 2.0, which becomes 2 px.
        height += 0.5f;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) height);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(0xff909090);
        divider.setTag("divider");

        parent.addView(divider);
    }

    protected View getItemView(ViewGroup parent, View cacheView, int position) {
        // Out-of-range positions return null, and refreshItems appends only non-null views.
        if (position < 0 || position >= itemCounts)
            return null;

        // The adapter may reuse cacheView. Without an adapter, a fresh unattached row is inflated
        // every time, so cached rows get replaced.
        return (adapter != null ? adapter.getView(position, cacheView, parent)
                : inflater.inflate(LayoutRes.order_bestfive_item, parent, false));
    }

    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 內部類，資料監聽器
     */
    class AdapterDataObserver extends DataSetObserver {
    }

    /**
     * 點選(買進/賣出)回傳事件
     */
    public interface OnHeaderClickListener {
        void onClick(View view);
    }

    //----------get/set
    public BestBidAskAdapter getAdapter() {
        return this.adapter;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public OnHeaderClickListener getOnHeaderClickListener() {
        return this.headerClickListener;
    }
}
