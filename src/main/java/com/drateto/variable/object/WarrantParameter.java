package com.drateto.variable.object;

import java.io.Serializable;

/**
 * A warrant query (RDXTelegram.buildWarrantFilterUrl / buildWarrantListUrl): the issuer
 * (securities), the underlying stock's name or the market category, the filters (call/put type,
 * side, days to expiry, leverage and exercise ratio classes, 0 meaning any), the page and page
 * size, and which query it is sent as (sendQRYType: 1 by issuer); no stock name is "", a query by filters.
 */
public class WarrantParameter implements Serializable
{
    private String securities;
    private String queryStockName = "";
    private String productMarketType;
    private int type;
    private int side;
    private int days;
    private int leverage;
    private int ratio;
    private int page;
    private int pcnt;
    private int sendQRYType;

    public WarrantParameter()
    {
    }

    public WarrantParameter(String securities, String queryStockName, String productMarketType, int type, int side,
                            int days, int leverage, int ratio, int page, int pcnt)
    {
        this.securities = securities;
        this.queryStockName = queryStockName;
        this.productMarketType = productMarketType;
        this.type = type;
        this.side = side;
        this.days = days;
        this.leverage = leverage;
        this.ratio = ratio;
        this.page = page;
        this.pcnt = pcnt;
    }

    public String getSecurities()
    {
        return securities;
    }

    public void setSecurities(String securities)
    {
        this.securities = securities;
    }

    public String getQueryStockName()
    {
        return queryStockName;
    }

    public String getProductMarketType()
    {
        return productMarketType;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getSide()
    {
        return side;
    }

    public int getDays()
    {
        return days;
    }

    public int getLeverage()
    {
        return leverage;
    }

    public int getRatio()
    {
        return ratio;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public int getPCNT()
    {
        return pcnt;
    }

    public void setSendQRYType(int sendQRYType)
    {
        this.sendQRYType = sendQRYType;
    }
}
