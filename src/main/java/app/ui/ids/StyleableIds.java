/*
 * Holds the styleable array together with its attribute indexes, all taken from R.styleable.
 */
package app.ui.ids;

import com.drateto.kzh.R;

/**
 * Styleable attributes of the classic order page's best bid/ask view.
 */
public final class StyleableIds {
    /**
     * This array is the attribute set passed to obtainStyledAttributes. The three constants below
     * are indexes into what that call returns.
     */
    public static final int[] OrderBestBidAskView = R.styleable.OrderBestBidAskView;
    public static final int OrderBestBidAskView_itemCounts = R.styleable.OrderBestBidAskView_itemCounts;
    public static final int OrderBestBidAskView_enableInOutBar = R.styleable.OrderBestBidAskView_enableInOutBar;
    public static final int OrderBestBidAskView_dividerHeight = R.styleable.OrderBestBidAskView_dividerHeight;

    private StyleableIds() {
    }
}
