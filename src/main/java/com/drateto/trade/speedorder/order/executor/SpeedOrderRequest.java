package com.drateto.trade.speedorder.order.executor;

import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.trade.speedorder.model.Price;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.variable.object.STKItem;

/**
 * One order (or one cancel) a speed-order page hands to OrderHandler: who (user and account),
 * what (item, market), where on the ladder (price) and the page's choices: side "B"/"S", count
 * (units of a new order), and for a cancel the order number and its cancelable quantity.
 */
public class SpeedOrderRequest {
    public final UserInfo userInfo;
    public final UserDetailInfo userDetail;
    public final STKItem item;
    public final SpeedOrderMarket market;
    public Price price;
    public String count = "";
    public String side = "";
    public String orderNumber = "";
    public String orderQuantity = "";
    public String orderSequence = "";
    /** TW futures/options: the order condition and position type (null elsewhere). */
    public FOOrderExecutor.Condition condition;
    public FOOrderExecutor.PositionType positionType;
    /** Overseas futures: the exchange, product and item picked, the order's price text and extras. */
    public com.drateto.trade.speedorder.widget.search.SpeedOrderSearchDialog.SearchParams searchParams;
    public com.drateto.securities.object.AccountRegistry.AccountEntry commodity;
    public com.drateto.trade.speedorder.widget.search.SpeedOrderSearchDialog.ItemInfo itemInfo;
    public String orderPrice = "";
    public com.drateto.trade.speedorder.order.executor.ext.OSFOrderExtInfo extInfo;

    public SpeedOrderRequest(UserInfo userInfo, UserDetailInfo userDetail, STKItem item, Price price,
            SpeedOrderMarket market) {
        this.userInfo = userInfo;
        this.userDetail = userDetail;
        this.item = item;
        this.price = price;
        this.market = market;
    }

    /** A cancel names the order it cancels. */
    public boolean isCancel() {
        return orderNumber != null && !orderNumber.isEmpty();
    }
}
