package com.drateto.securities.utility;

/** EventBus event: the account the web auction page (WebAuction) is opened for. */
public class WebAuctionAccountEvent {
    public final String account;

    public WebAuctionAccountEvent(String account) {
        this.account = account;
    }
}
