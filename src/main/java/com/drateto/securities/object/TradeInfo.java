package com.drateto.securities.object;

/**
 * One order as an order page fills it before sending: the account, the product, side, price and
 * quantity, the trading session and the trade password the user typed.
 */
public class TradeInfo {
    private String accountNumber = "";
    private String stockId = "";
    private String side = "";
    private String price = "";
    private String quantity = "";
    private String tpPassword = "";
    /** "0" regular session, "1" after-hours. */
    public String tradingSession = "0";
    /** Futures/options contract month, strike price and call/put code ("" for futures). */
    private String contractMonth = "";
    private String strikePrice = "";
    private String callPut = "";
    /**
     * What the stock order confirmation shows: the price as the user chose it (a number or a
     * keyword such as 漲停), the order type text (e.g. 現股, 零股), the condition (ROD/IOC/FOK),
     * shares per lot, the product as "code name" and an emerging order's recommending broker.
     */
    private String priceText = "";
    private String orderType = "";
    private String condition = "ROD";
    private String lotSize = "1000";
    private String productName = "";
    private String recommendBroker = "";

    public String getContractMonth() {
        return contractMonth;
    }

    public void setContractMonth(String contractMonth) {
        this.contractMonth = contractMonth;
    }

    public String getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        this.strikePrice = strikePrice;
    }

    public String getCallPut() {
        return callPut;
    }

    public void setCallPut(String callPut) {
        this.callPut = callPut;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    /** "B" buy, "S" sell. */
    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTpPassword() {
        return tpPassword;
    }

    public void setTpPassword(String tpPassword) {
        this.tpPassword = tpPassword;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLotSize() {
        return lotSize;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRecommendBroker() {
        return recommendBroker;
    }

    public void setRecommendBroker(String recommendBroker) {
        this.recommendBroker = recommendBroker;
    }
}
